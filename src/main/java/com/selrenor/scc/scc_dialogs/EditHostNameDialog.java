package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Edits the hostname of the storage node identified by a serial number. It reuses the name-editing
 * layout of EditStorageSystemNameDialog with hostname-specific title, label and checks.
 */
public class EditHostNameDialog extends EditStorageSystemNameDialog {

	private static final long serialVersionUID = 8707211956280704317L;

	/**
	 * Creates a Name/Hostname editing dialog (either type -- Dialog or Frame) as required for the given calling window 
	 * @param callerComponent
	 * @param inNsmSn
	 * @return dialog
	 */
	public static EditHostNameDialog create(Component callerComponent, String inNsmSn) {
		// The dialog needs a Dialog or Frame owner, so the window holding the caller decides which
		// constructor runs. Any window that is not a Dialog is cast to Frame.
		Window parentWindow = new GUI_Utilities().getWindowForComponent(callerComponent);
		if (parentWindow instanceof Dialog) {
			return new EditHostNameDialog((Dialog)parentWindow, inNsmSn);
		} else {
			return new EditHostNameDialog((Frame)parentWindow, inNsmSn);
		}
	}	

	/**
	 * Private constructors -- so that user can only use <code>create</code> static method to create dialogs
	 * @param frame
	 * @param inNsmSn
	 */
	private EditHostNameDialog(Frame frame, String inNsmSn) {
		super(frame, ApplicationMessages.getString("EditHostNameDialog.editHostnameTitle"), "ModuleEditHostname");
		init(inNsmSn);
	}
	private EditHostNameDialog(Dialog dialog, String inNsmSn) {
		super(dialog, ApplicationMessages.getString("EditHostNameDialog.editHostnameTitle"), "ModuleEditHostname");
		init(inNsmSn);
	}
	
	/**
	 * If login is refused, this returns before jbInit, so the dialog is never built or shown.
	 */
	private void init(String inNsmSn) {
	    _strNasSN = inNsmSn;
	    
	    // log in (if required)
	    if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(_strNasSN, this)) {return;};
	    
	    jbInit();
	    
	    // specify the SN for the hostname field to decide what is valid and what is not
	    this.txtStorageSystemName.setNsmSerialNumbers(_strNasSN);
	    
	    this.lblStorageSystemName.setText(ApplicationMessages.getString("EditHostNameDialog.enterHostnameLabelText")); 
	    
	    // The node may have left the data model meanwhile. In that case the field keeps whatever
	    // jbInit put there.
	    CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(_strNasSN);
	    if (nsmDevice != null) {         
	            this.txtStorageSystemName.setText(nsmDevice.getHostname().trim()); 
	    }
	    CenterFrame.CenterThisComponent(this);
	    this.setVisible(true);
	} 
	
	/**
	 * Checks run in this order: node still present, valid name, long-name confirmation,
	 * uniqueness, change confirmation, then the write. Any failure or "no" answer returns with the
	 * dialog still open.
	 */
	@Override
	protected void apply() {
        // check to see if NSM is still in tree... else show error
        CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(_strNasSN); 
        if (nsmDevice == null) {
            new GUI_ErrorDialog().ShowErrorDlg(this,
                            ApplicationMessages.getFormattedString("EditHostNameDialog.cannotFindSnNodeError", new Object[]{_strNasSN}),
                            JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Trimmed here so that surrounding blanks count toward neither validity, length nor
        // duplicate matching.
        String strNewHostname = this.txtStorageSystemName.getText().trim();
        
        // check to see if the name is valid
        if (!checkNameValidity(this, strNewHostname, ApplicationMessages.getString("EditHostNameDialog.enterHostname"),
                ApplicationMessages.getString("EditHostNameDialog.hyphenError"))) {
            return; // exit if name is invalid...
        }
        
        // Names over 15 characters are accepted only after an explicit OK. Cancel or closing the
        // prompt returns to the editor.
        if (strNewHostname.length() > 15) {
            // if hostname is longer than 15 then confirm that user wants this
            if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                        new GUI_ErrorDialog().CreateHtmlBrokenString(
                                ApplicationMessages.getFormattedHtmlString("EditHostNameDialog.hostnameLengthConfirm", new Object[]{15, ApplicationMessages.getString("EditHostNameDialog.editHostnameTitle")}),
                                110, 
                                false), // it is html
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                            != JOptionPane.OK_OPTION) {
                return ;
            }
        }
        
        // count devices by host name that match the new host name i.e. new host name already exists on another node 
        // if hostnames are the same -- countDevices returns "1" instead of 0
        // so initialize to that value if hostnames match
        int nInitialNumDevicesMatchingHostnameValue = strNewHostname.equals(nsmDevice.getHostname()) ? 1 : 0;  // 1 if same host name, 0 if different host name, 
        // An unchanged name is already counted once for this node, hence the threshold. For
        // example, keeping "a" gives count 1, which is not > 1, so it passes. Renaming to "b" when
        // another node holds "b" gives 1 > 0, so it is rejected.
        if (HydraDataModel.getOurDataModel().CountDevicesByHostname(strNewHostname) > nInitialNumDevicesMatchingHostnameValue) {
            String strMsg = ApplicationMessages.getFormattedHtmlStringWithoutTags("EditHostNameDialog.nodeExistsError", new Object[]{strNewHostname});
            // The pane shows each array element on its own line, so the message is split near 90
            // characters instead of showing as one long line.
            String strMsgBroken[] = new GUI_ErrorDialog().BreakStringIntoArray(strMsg, 90, GUI_ErrorDialog.HardBreakType.Html);
            JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), 
                                          strMsgBroken,
                                          Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                          JOptionPane.WARNING_MESSAGE);
            return ;
        }
        
       
        // confirm that user wants to change hostname
        if (!strNewHostname.equals(nsmDevice.getHostname())) { // if they are same then we proceed without confirmation...
            // Only a real change asks for confirmation. Any answer but Yes leaves the dialog open.
            if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                            new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("EditHostNameDialog.changeHostnameConfirm")),
                            Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                                != JOptionPane.YES_OPTION) {
                return ;
            }
            
            // Sets the hostname, reads it back from the node, then notifies listeners. Any
            // Throwable, Errors included, lands in the catch.
            try {
                GUIDataSetter_ModulePanel modulePanel = new GUIDataSetter_ModulePanel(nsmDevice);
                modulePanel.setHostName(this, strNewHostname);
                
                // read back to make sure
                nsmDevice.getHDR_ModulePanel(this).getHostName();
                
                // fire device changed
                HydraDataModel.getOurDataModel().fireNsmChanged(_strNasSN);
            }
            catch (Throwable ex) {
                new GUI_ErrorDialog().ShowErrorDlg(this,
                        ApplicationMessages.getFormattedString("EditHostNameDialog.setHostnameError", new Object[]{ex.getMessage()}),
                        JOptionPane.WARNING_MESSAGE);
                // This runs after the error message, with the node's serial number. The return
                // keeps the dialog open.
                MainForm.onIOExceptionClose(ex, this, nsmDevice.getSerialNumber());
                return ;
            }
        }
        
        // Reached only when the name was unchanged or the write succeeded.
        this.dispose(); // exit dialog
	}
}
