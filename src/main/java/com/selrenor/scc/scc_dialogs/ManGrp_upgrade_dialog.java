/*
 * Shows a management group's upgrade panel in a dialog with a single Close button, and refreshes
 * that panel when the shared HydraDataModel reports changes. Create picks the owning Dialog or
 * Frame. The constructor stores the system id, builds the contents with jbInit, then packs,
 * centers and shows the dialog. jbInit stops early, leaving the dialog unshown, when the group's
 * model is missing or has no global data. Once the dialog is built it registers as a model
 * listener, and dispose unregisters it.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.ManagementGroup_Upgrade_Panel;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ManGrp_upgrade_dialog extends CancelOpOnClose_dialog implements dataModelChangedListener_Interface
{
	private static final long serialVersionUID = -905335543610038724L;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private ManagementGroup_Upgrade_Panel manUpgrade =  new ManagementGroup_Upgrade_Panel(new unique_Id_Base("","",""));
	private JButton jButton_cancel;
	private String sysID = "";
	/**
	 * Construction also shows the dialog. The returned object exists even when jbInit refused to
	 * build the contents.
	 */
	public static ManGrp_upgrade_dialog Create( Component parent, String sysID)
	{
		Window w = (new GUI_Utilities()).getWindowForComponent(parent);
		if ( w instanceof Dialog)
		{
            return ( new ManGrp_upgrade_dialog( (Dialog)w, sysID));
		}
		else
		{
			return( new ManGrp_upgrade_dialog( (Frame)w, sysID));
		}
	}

	private ManGrp_upgrade_dialog(Frame frame, String sysID)
	{
		super(frame, "");
		try
		{
              this.sysID=sysID;
			  // When jbInit returns false the user has already seen a warning, so the dialog is
			  // neither packed nor shown. Any exception during building goes to
			  // SCC.DisplayAndWriteException and does not reach the caller.
			  if ( !jbInit()) return;
			  pack();
			  CenterFrame.CenterThisComponent(this);
	          this.setVisible(true);
			
		}
		catch(Exception ex)
		{
			SCC.DisplayAndWriteException(ex);
		}
	}

	private ManGrp_upgrade_dialog(Dialog dialog, String sysID)
	{
		super(dialog, "");
		try
		{
            // The same steps as the Frame constructor; sysID must be set before jbInit because
            // jbInit looks it up.
            this.sysID=sysID;
			if ( !jbInit()) return;
			pack();
			CenterFrame.CenterThisComponent(this);
	        this.setVisible(true);
			
		}
		catch(Exception ex)
		{
			SCC.DisplayAndWriteException(ex);
		}
	}
		
	/**
	 * Initialize the button used by the Enter/Esc behavior.
	 * 
	 * This provides for allowing the user to use the Return key for the this jButton_cancel
	 * and the Esc key for the Cancel button. For this key combination to work, the
	 * respective buttons need to be declared here.
	 */

	@Override
	public void childInitEnterAndEscBehavior()
	{
		// instantiate the buttons on which the functions are given.
		jButton_cancel = new JButton();
		
		// This is superclass call to register the buttons being both:
		// - The default command (bound to Return key) and;
		// - Esc key behavior.
		super.parentInitEnterAndEscBehavior(jButton_cancel, jButton_cancel);
	}

	/**
     * Builds the dialog contents; returns false if the management group is not logged in.
     * @throws Exception
     */
    private boolean jbInit() throws Exception
    {
    	// A model with global data for sysID is required. Without it, the method warns and returns
    	// false before touching the layout or registering as a listener.
    	systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysID);
		if (systemIdModel == null || systemIdModel.getGlobal() == null)
		{
			GUI_ErrorDialog gd = new GUI_ErrorDialog();
			gd.ShowErrorDlg(this, ApplicationMessages.getString("ManGrp_upgrade_dialog.mustLoginToNode"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
        getContentPane().setLayout(gridBagLayout1);
        
        manUpgrade.setUniqueID(sysID,"","");
        manUpgrade.setAllValuesInThisPanel();
        setTitle(ApplicationMessages.getFormattedString("ManGrp_upgrade_dialog.registration", new Object[]{sysID}));
        // jButton_cancel must already exist here, created in childInitEnterAndEscBehavior, where
        // it is registered for both the Enter key and the Esc key.
        jButton_cancel.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e)
			{
			  b_cancel_actionPerformed(e);
			}
		});

        
        jButton_cancel.setText(ApplicationMessages.getString("CommonText.Close"));
        
        manUpgrade.setPreferredSize(new Dimension(600, 500));
        this.getContentPane().add(manUpgrade, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 2, 2, 2), 0, 0));
        
        // The Close button goes into the upgrade panel's own grid at column 2, row 3, not into the
        // dialog's content pane.
        manUpgrade.add(jButton_cancel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 5, 3, 1), 0, 0));
        
	    // Registered last, so change callbacks start only after the panel is fully set up.
	    HydraDataModel.getOurDataModel().addModelChangedListener(this);
	    return true;
        
    }

    /**
     * Unregisters from the shared model before disposing, so a closed dialog's panel stops being
     * refreshed.
     */
    public void dispose()
    {
        HydraDataModel.getOurDataModel().removeModelChangedListener(this);
        super.dispose();
    }
    

	/*
	 * Model changed methods
	 */

    public void modelChanged_NsmAdded(ArrayList<String> arrSystemIds)
    {
    	// Any NSM add, remove or change reloads the whole panel, whatever system ids are listed.
    	// SystemIdChanged does the same, and the other callbacks do nothing.
    	manUpgrade.setAllValuesInThisPanel();
    }

    public void modelChanged_NsmRemoved(ArrayList<String> arrSystemIds)
    {
    	manUpgrade.setAllValuesInThisPanel();
    }

    public void modelChanged_NsmSystemIdChanged(ArrayList<String> arrSystemIds)
    {
    }

    public void modelChanged_NsmChanged(ArrayList<String> arrSystemIds)
    {
    	manUpgrade.setAllValuesInThisPanel();
    }

    public void modelChanged_SystemIdRemoved(String systemID)
    {
    }

    public void modelChanged_SystemIdChanged(String systemID)
    {
    	manUpgrade.setAllValuesInThisPanel();
    }

    public void modelChanged_SystemStatusChanged(String systemID)
    {   
    }

    public void modelChanged_SystemIdLogin(String systemID)
    {   
    }

    public void modelChanged_SystemStatisticsChanged(String systemID)
    {
    }

    public void modelChanged_SystemInfoChanged(String systemID)
    {
    }

    //jButton_cancel action
   public void b_cancel_actionPerformed(ActionEvent e)
   {
       // This goes through the overridden dispose, so the model listener is removed as well.
       this.dispose();
   }
}
