/*
 * Builds and runs a small window that collects a remote log type and a destination address for the
 * device with a given serial number, in either add or edit mode. Create picks the constructor that
 * matches the caller's owning window. Each constructor stores the inputs, calls jbInit to lay out
 * the controls and fill the type list, and shows the dialog only when jbInit returns true. The OK
 * handler validates the destination, records the chosen values and disposes the window, while
 * Cancel just disposes it. Callers then read wasOKHit, getTypeString and getDestString from the
 * returned object.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;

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
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog used to add or edit a remote log type/destination.
 */
public class RemoteLog_Dialog extends CancelOpOnClose_dialog {

	private static final long serialVersionUID = 604637225829804938L;
	
    private JPanel panel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LhnHelpBtn jButton_Help = new LhnHelpBtn("AddRemoteLogHost");
    private LHN_Label_Highlight jLabel_type = new LHN_Label_Highlight();
    private LHN_ComboBox jComboBox1 = new LHN_ComboBox();
    private LHN_Label_Highlight jLabel_destination = new LHN_Label_Highlight();
    private IPJTextField jTextField_dest_val = new IPJTextField();
    /**
     * Set only by an OK press that passes validation; it stays false after Cancel or a failed
     * setup.
     */
    private boolean        OK_Hit                 = false;
    /**
     * Both return strings stay empty unless OK succeeds.
     */
    private String         returnTypeString       = "";
    private String         returnDestString       = "";
    /**
     * Copied in by the constructor before jbInit runs, because jbInit reads all three.
     */
    private String         inDestString = "", inTypeString = "", nasSn = "";
    private boolean editing = false;

    /**
     * These have no initializer: childInitEnterAndEscBehavior creates them, and jbInit
     * dereferences them, so they must exist before jbInit runs.
     */
    private JButton jButton_ok;
    private JButton jButton_cancel;
    
    /**
     * Resolves the owning window of pc and passes it on as a Dialog or a Frame, the two owner
     * types the constructors accept. The constructor has already shown the dialog before this
     * returns the instance.
     */
    public static RemoteLog_Dialog Create(Component pc, String typeString, String destString, String sn, boolean edit) {
    	RemoteLog_Dialog dlg = null;
    	GUI_Utilities u = new GUI_Utilities();
    	Window w = u.getWindowForComponent(pc);
    	if(w instanceof Dialog) {
        	dlg = new RemoteLog_Dialog((Dialog) w, typeString, destString, sn, edit);	    		
    	} else {
        	dlg = new RemoteLog_Dialog((Frame) w, typeString, destString, sn, edit);
    	}
    	return dlg;
    }

    /**
     * Edit mode switches the help topic before jbInit. Pack, centering and showing happen only
     * when jbInit accepts the type list. Any exception during setup is reported through SCC and
     * leaves OK_Hit false.
     */
    private RemoteLog_Dialog(Dialog parent, String typeString, String destString, String sn, boolean edit)
    {
        super(parent, "");

        try
        {
        	editing = edit;
        	if(editing) 
        		this.jButton_Help.setHelpID("EditRemoteLogHost");        		
        	inDestString = destString;
        	inTypeString = typeString;
        	nasSn = sn;
            if(jbInit())
            {
                pack();
                CenterFrame.CenterThisComponent(this);
                setVisible(true);            	
            }
        } catch(Exception ex) {
        	SCC.DisplayAndWriteException(ex);
        }
    }

    /**
     * Same steps as the Dialog-owned constructor, for a Frame owner.
     */
    private RemoteLog_Dialog(Frame parent, String typeString, String destString, String sn, boolean edit)
    {
        super(parent, "");

        try
        {
        	editing = edit;
        	if(editing) 
        		this.jButton_Help.setHelpID("EditRemoteLogHost");        		
        	inDestString = destString;
        	inTypeString = typeString;
        	nasSn = sn;
            if(jbInit())
            {
                pack();
                CenterFrame.CenterThisComponent(this);
                setVisible(true);            	
            }
        } catch(Exception ex) {
        	SCC.DisplayAndWriteException(ex);
        }
    }

    /**
     * Creates the OK and Cancel buttons and hands them to the base class's Enter/Escape setup;
     * jbInit later only labels and wires these same instances.
     */
    @Override
    public void childInitEnterAndEscBehavior()
    {
    	jButton_ok = new JButton();
    	jButton_cancel = new JButton();
    	parentInitEnterAndEscBehavior(jButton_ok, jButton_cancel);
    }

    /**
     * Returns false after showing a warning when no type list can be offered, and the constructor
     * then never shows the dialog.
     */
    private boolean jbInit() throws Exception
    {
    	if(editing) {
    		this.setTitle(ApplicationMessages.getString("RemoteLog_Dialog.EditRemoteLog"));
    	} else {
    		this.setTitle(ApplicationMessages.getString("RemoteLog_Dialog.AddRemoteLog"));    		
    	}

        panel1.setLayout(gridBagLayout1);
        
        jLabel_type.setText(ApplicationMessages.getString("RemoteLog_Dialog.LogTypeText"));
        jLabel_destination.setText(ApplicationMessages.getString("RemoteLog_Dialog.destinationLabel"));

        jButton_ok.setText(ApplicationMessages.getString("CommonText.OK"));
        jButton_ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_ok_actionPerformed(e);
            }
        });

        jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
        jButton_cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                b_cancel_actionPerformed(e);
            }
        });
        this.getContentPane().add(panel1);

        // Grid rows are: help button at top right in row 0, type label and combo in row 1, and the
        // destination in row 2 with 150 pixels of extra width. A spacer spans both columns in row
        // 3, and OK sits left with Cancel right in row 4.
        panel1.add(jLabel_type, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jLabel_destination, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jTextField_dest_val, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 150, 0));
        panel1.add(jButton_Help, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jComboBox1, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        UIUtilities.addSpacerComponent(panel1, 0, 3, 2, 1);

        panel1.add(jButton_ok, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
        panel1.add(jButton_cancel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
        
        String[] typeList = null;
        Object[] inTypeList = null;

        // build a list of available types
        ArrayList common_names = new ArrayList();
    	// An unknown serial leaves common_names as the empty list rather than null, so that case
    	// skips the null check and reaches the length check below.
    	CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
    	if(dev != null)
    		common_names = dev.getHDR_ReportPanel_logMain(this).getRemoteTypeList();        		
    	if(common_names == null) {
    		new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("RemoteLog_Dialog.noDestTypeError"), JOptionPane.WARNING_MESSAGE);
    		return(false);
    	}
    	
        if(editing && !common_names.contains(inTypeString))
        {
        	// When the device no longer lists the current type, edit mode sizes the array one larger
        	// than the list and appends the current type in the last slot, so it is always offered.
        	// Either way edit mode never reaches the empty-list error below.
        	typeList = (String[])common_names.toArray(new String[common_names.size()+1]);
        	// For example, a device listing syslog and snmp while mail is being edited: toArray
        	// fills slots 0 and 1 of a length-3 array, and mail lands in slot 2. The sort below
        	// then moves it to its alphabetical place.
        	typeList[typeList.length-1] = new String(inTypeString);
        }
        else
        {
        	typeList = (String[])common_names.toArray(new String[common_names.size()]);
        }

        // The length can be zero only in add mode, when the device is unknown or reports no types.
        if(typeList.length < 1)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("RemoteLog_Dialog.noDestTypeError"), JOptionPane.WARNING_MESSAGE);
            return(false);
        }
        else
        {	
	        // Sorting ignores case, so "b", "A", "c" is shown as A, b, c.
	        Arrays.sort(typeList, new Comparator<String>() {
	            @Override
	            public int compare(String s1, String s2) {
	                return s1.compareToIgnoreCase(s2);
	            }
	        });
        	
        	for(int i=0;i<typeList.length;i++)
        		jComboBox1.addItem(typeList[i]);
	
	        // Preselects the incoming type, which edit mode guarantees is in the list.
	        jComboBox1.setSelectedItem(inTypeString);
	        jTextField_dest_val.setText(inDestString);
	
	        if(!editing)
	        {
	        	// Focus is requested through the event queue so it runs after the constructor has
	        	// packed and shown the window; add mode starts the user in the destination field.
	        	SwingUtilities.invokeLater(new Runnable()
	        	{
					@Override
					public void run() {
			        	jTextField_dest_val.requestFocus();
					}
	        	});
	        }
    	}

        return(true);
    }

    /**
     * True only after OK passed both destination checks.
     */
    public boolean wasOKHit()
    {
        return(OK_Hit);
    }

    public String getTypeString()
    {
        return(returnTypeString);
    }

    public String getDestString()
    {
        return(returnDestString);
    }

    private void jButton_ok_actionPerformed(ActionEvent e)
    {
        // An empty destination keeps the dialog open with OK_Hit unchanged and puts focus back in
        // the field.
        if(jTextField_dest_val.getText().length() < 1)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("RemoteLog_Dialog.destinationMissingError"), JOptionPane.WARNING_MESSAGE);
            jTextField_dest_val.requestFocus();
            return;
        }

        // A null result means the text failed the four-section address check, and the dialog stays
        // open so the user can correct it.
        Object validType = jTextField_dest_val.isValidIP(
                IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE,
                IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE,
                IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE,
                IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE);
        if (validType == null) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("RemoteLogConfiguration.warnInvalidDestination1"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Results are recorded only after both checks pass, and then the window is disposed.
        OK_Hit = true;
        returnTypeString = (String) jComboBox1.getSelectedItem();
        returnDestString = jTextField_dest_val.getText();

        this.dispose();
    }

    /**
     * Disposes without recording anything, so wasOKHit stays false and both getters return empty
     * strings.
     */
    public void b_cancel_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }
}
