/*
 * Builds a window that wraps a DiscoveredNSMs_Panel listing discovery results, with an explanatory
 * label and a Close button underneath. The static factory picks a Dialog or Frame owner from the
 * parent component's window, and both constructors then give the panel the list of sought
 * addresses, lay out the content, size the window and center it. registerListeners and
 * unRegisterListeners only forward to the panel, so the caller decides when the table follows data
 * model changes.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;

public class DiscoveredNSMs_Dialog extends CancelOpOnClose_dialog {

    private static final long serialVersionUID = -1208269751541240529L;

    /**
     * A window that is a Dialog gets the Dialog constructor; any other result goes through the
     * Frame cast, and a null window passes that cast and becomes a null owner.
     */
    public static DiscoveredNSMs_Dialog Create_DiscoveredNSMs_Dialog(Component parentComponent, ArrayList<String> nsmsTryingToFind){
  	    Window window = new GUI_Utilities().getWindowForComponent(parentComponent);
	  	if (window instanceof Dialog)  {
	  		return new DiscoveredNSMs_Dialog((Dialog)window, nsmsTryingToFind);
	  	}else{
	  		return new DiscoveredNSMs_Dialog((Frame)window, nsmsTryingToFind);
	  	}
      }


    // names for DiscoverdNSM states
    public final static String Newly_Discovered =
        ApplicationMessages.getString("DiscoveredNSMs_Dialog.newlyFoundState");
    /**
     * These texts are loaded from the message bundle once, at class initialization; the panel
     * writes Newly_Discovered, Not_Discovered and _Discovered into its Status column.
     */
    public final static String Not_Discovered =
        ApplicationMessages.getString("DiscoveredNSMs_Dialog.notFoundState");
    public final static String Pending =
        ApplicationMessages.getString("DiscoveredNSMs_Dialog.pendingState");
    public static final String _Discovered =
        ApplicationMessages.getString("DiscoveredNSMs_Dialog.foundState");
    public final static String MODEL_UNKNOWN = "";


    private DiscoveredNSMs_Panel panel1 = null;
    private JLabel text2Nsms = new JLabel();
    /**
     * Keep this field without an initializer: it is created in childInitEnterAndEscBehavior, and
     * if that runs inside the super constructor, an initializer would run afterwards and discard
     * the button.
     */
    private JButton jButtonOK;


    private DiscoveredNSMs_Dialog(Frame parent, ArrayList<String> nsmsTryingToFind) {
        super(parent, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
        try {
            panel1 = new DiscoveredNSMs_Panel();
            panel1.setNsmsTryingToFind(nsmsTryingToFind);
            // jbInit uses jButtonOK, which only childInitEnterAndEscBehavior creates, so that
            // override must already have run. pack comes before centering so the window is
            // positioned by its final size.
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
        }
        catch(Exception e) {
            // The failure is shown but not rethrown, so the factory still returns the dialog even
            // if it was only partly built.
            SCC.DisplayAndWriteException(e);
        }
    }


    private DiscoveredNSMs_Dialog(Dialog parent, ArrayList<String> nsmsTryingToFind) {
        super(parent, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
        try {
            panel1 = new DiscoveredNSMs_Panel();
            panel1.setNsmsTryingToFind(nsmsTryingToFind);
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
        }
        catch(Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }

    @Override
	public void childInitEnterAndEscBehavior(){
    	jButtonOK = new JButton();
		// The one button is passed for both the Enter and the Escape role.
		parentInitEnterAndEscBehavior(jButtonOK,jButtonOK);
	}

    /**
     * Forwards to the panel so its table is rebuilt when devices are added. Pair it with
     * unRegisterListeners so the panel stops receiving updates once the dialog is gone.
     */
    public void registerListeners() {
        panel1.registerListeners();
    }
    public void unRegisterListeners() {
        panel1.unRegisterListeners();
    }
    private void jbInit() throws Exception {
        getContentPane().setLayout(new GridBagLayout());

        text2Nsms.setText(
            ApplicationMessages.getFormattedHtmlString(
                "DiscoveredNSMs_Dialog.disableAutoDiscoverLabelText",
                new Object[] {DeviceIPList_Dialog.title}));

        jButtonOK.setText(ApplicationMessages.getString("CommonText.Close"));

        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
          });
        // The panel spans both columns of row 0 and takes all extra space. The label stretches
        // across column 0 of row 1, and the button keeps its own size at the right of column 1.
        getContentPane().add(panel1, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
             ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(text2Nsms, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(jButtonOK, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5, 5, 4), 0, 0));
    }

}
