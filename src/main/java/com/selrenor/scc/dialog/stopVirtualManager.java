/*
 * Decides whether the virtual manager on a chosen node can be stopped, asks the user to confirm,
 * then sends the stop operation and waits for the management group to recover.
 * CanDoStopVirtualManager resolves the node's serial and system ID and runs a chain of checks,
 * giving back the system model or null. Create runs those checks with warnings shown and builds
 * the dialog under the help button's owner window. init stores the node serial and system ID,
 * fills in the prompt and cancels if stopping would break quorum. The OK handler re-reads the
 * model, checks again, queues the stop messages for the base dialog and then waits for group
 * health.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeEngine.UpgradeProcess;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.UpdateCommMode;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class stopVirtualManager extends BaseDialog {

    private static final long serialVersionUID = 8067670606248798427L;
	/**
	 * Serial of the target node, set in init and compared with the virtual manager's serial when
	 * OK is pressed.
	 */
	private String NsmSn = "";
	/**
	 * System ID used to look the model up again on OK; Create passes its currentManagementGroup
	 * value here, not its sysId argument.
	 */
	private String sysId = "";

    /**
     * The two StringBuffers are in/out parameters: an empty serial is filled from sysId and the
     * system ID buffer, and an empty system ID is filled from the found device's DB manager ID, so
     * the caller sees the resolved values even when null is returned.
     */
    public static systemIdDataModel CanDoStopVirtualManager(Component helpJButton, StringBuffer startClusterWizardSn, StringBuffer startClusterWizardSysId, StringBuffer sysId, boolean showGui, String hostname, String netAddress) {
		
		if (startClusterWizardSn.toString().equals("")) {
			startClusterWizardSn.setLength(0);
			startClusterWizardSn.append(HydraDataModel.getOurDataModel().GetDeviceSnBySystemAndID(sysId.toString(), startClusterWizardSysId.toString()));
		}
		
		CNUSDevice entry = HydraDataModel.getOurDataModel().GetDeviceBySN(startClusterWizardSn.toString());
		if (entry != null) {
			if (startClusterWizardSysId.toString().equals("")) {
				startClusterWizardSysId.setLength(0);
				startClusterWizardSysId.append(entry.getDBManagerId());
			}
		}

		// The checks run in order and the first failure returns null; showGui only decides whether
		// a warning appears, not the result.
		if (!(HydraDataModel.getOurDataModel().isInManagementGroup(startClusterWizardSn.toString()))) {
			if (showGui) {
				(new GUI_ErrorDialog()).ShowErrorDlg(helpJButton, ApplicationMessages.getFormattedString("stopVirtualManager.nodeNotInManagementGroupError", new Object[] {GuiClient.formatStorageModuleAndAddress(hostname,netAddress)}), JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}

		systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(startClusterWizardSysId.toString());
		// A missing model or missing global part is reported as a login error, because every later
		// check reads from getGlobal().
		if (sm == null || sm.getGlobal() == null) {
			if (showGui) {
				(new GUI_ErrorDialog()).ShowErrorDlg(helpJButton, ApplicationMessages.getFormattedString("stopVirtualManager.logInError", new Object[] {startClusterWizardSysId}), JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}

		if (!sm.getGlobal().canDo41Stuff()) {
			if (showGui) {
				(new GUI_ErrorDialog()).ShowErrorDlg(helpJButton, ApplicationMessages.getFormattedString("stopVirtualManager.upgradeForVirtualManagerError", new Object[] {sm.getSystemID(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.1"}), JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}
		
		Manager vm = sm.getGlobal().getVirtualManager();
		if (vm == null) {
			if (showGui) {
				(new GUI_ErrorDialog()).ShowErrorDlg(helpJButton, ApplicationMessages.getString("stopVirtualManager.noVirtualManagerRunningError"), JOptionPane.WARNING_MESSAGE); 
			}
			return null;
		}
		
		// A node whose serial differs from the running virtual manager's still passes if it has
		// the same system ID and the data model marks it as a virtual manager; for example, with
		// manager serial A and target B, B passes only when its DB manager ID equals the system ID
		// buffer and isVirtualManager(B) is true.
		if (!(vm.getSerialId().toString().equals(startClusterWizardSn.toString()))) {
			CNUSDevice vmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(startClusterWizardSn.toString());
			if (vmDev == null || !vmDev.getDBManagerId().equals(startClusterWizardSysId.toString()) || !HydraDataModel.getOurDataModel().isVirtualManager(vmDev.getSerialNumber())) {
				if (showGui) {
					(new GUI_ErrorDialog()).ShowErrorDlg(helpJButton, ApplicationMessages.getString("stopVirtualManager.noVirtualManagerRunningOnNodeError"), JOptionPane.WARNING_MESSAGE);
				}
				return null;
			}
		}

		return sm;
	}
    
    /**
     * Runs the checks with showGui forced to true whatever nogui says, and returns null without
     * building a dialog when any check fails.
     */
    public static stopVirtualManager Create(Component helpJButton, StringBuffer startClusterWizardSn, StringBuffer currentManagementGroup, StringBuffer sysId, boolean nogui) {
    	
		String currentMoudleName = HydraDataModel.getOurDataModel().getNsmOrStoreHostName (startClusterWizardSn.toString(), sysId.toString(), currentManagementGroup.toString());
		String currentNetworkAddress = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(startClusterWizardSn.toString(), sysId.toString(), currentManagementGroup.toString());
		systemIdDataModel sm = CanDoStopVirtualManager(helpJButton, startClusterWizardSn, currentManagementGroup, sysId, true, currentMoudleName, currentNetworkAddress);
		if (sm == null) {
			return null;
		}

		// The help button's owner window becomes the parent: a Dialog owner goes to the Dialog
		// constructor, and any other window is cast to Frame.
		Window versionChecker = (new GUI_Utilities()).getWindowForComponent(helpJButton);
		if (versionChecker instanceof java.awt.Dialog) {
			return new stopVirtualManager((java.awt.Dialog)versionChecker, sm, startClusterWizardSn.toString(), currentManagementGroup.toString(), currentMoudleName, currentNetworkAddress, nogui);
		} else {
			return new stopVirtualManager((java.awt.Frame)versionChecker, sm, startClusterWizardSn.toString(), currentManagementGroup.toString(), currentMoudleName, currentNetworkAddress, nogui);
		}
	}

	/**
	 * Both constructors hand the model to BaseDialog and then share their setup through init.
	 */
	private stopVirtualManager(java.awt.Frame newDeviceWizardParent, systemIdDataModel sm, String sn, String sysId, String currentMoudleName, String currentNetworkAddress, boolean nogui) {
		super(newDeviceWizardParent, sm, ApplicationMessages.getString("stopVirtualManager.title"));
		init(sm, sn, sysId, currentMoudleName, currentNetworkAddress, nogui);
	}
	
	private stopVirtualManager(java.awt.Dialog newDeviceWizardParent, systemIdDataModel sm, String sn, String sysId, String currentModuleName, String currentNetworkAddress, boolean nogui) {
		super(newDeviceWizardParent, sm, ApplicationMessages.getString("stopVirtualManager.title"));				

		init(sm, sn, sysId, currentModuleName, currentNetworkAddress, nogui);
	}
	

	private void init(systemIdDataModel tSm, String sn, String sysId, String currentMoudleName, String currentNetworkAddress, boolean nogui)
	{
		this.NsmSn = sn;
		this.sysId = sysId;
		this.jButtonHelp.setHelpID("MgtGroupStopVirtMgr");
		String msg = ApplicationMessages.getFormattedHtmlString("stopVirtualManager.confimPrompt", new Object[] {GuiClient.formatStorageModuleAndAddress(currentMoudleName, currentNetworkAddress)});
		
		topTextJLabel.setText(msg);
		
		this.close_even_on_error = true;

		Manager vm = tSm.getGlobal().getVirtualManager();
		// If the model no longer has a virtual manager, init warns and returns before the dialog
		// is positioned or OK is run.
		if (vm == null) {
			(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("stopVirtualManager.noVirtualManagerRunningError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Stopping is refused when the virtual manager is running and the status says that
		// removing it would break quorum; the dialog is then cancelled.
		if (vm != null && vm.isVirtualAndRunning() //if VM is actually running
				&& ((systemIdDataModel) this.dialogDone).getStatus().willOperationBreakQuorum(((systemIdDataModel) this.dialogDone).getGlobal(), false, new Manager[]{vm})) {
			String error = ApplicationMessages.getString("stopVirtualManager.quorumRequiredError");
			// The more specific message is used when the virtual manager itself runs and every
			// manager in the array is running, for example 3 running out of 3; with 2 out of 3 the
			// general quorum message stays.
			if (((systemIdDataModel) this.dialogDone).getStatus().isManagerRunning(vm) && 
				((systemIdDataModel) this.dialogDone).getStatus().getNumberOfManagersRunning(((systemIdDataModel) this.dialogDone).getGlobal()) == ((systemIdDataModel) this.dialogDone).getGlobal().getManagerArray().length) {
				error = ApplicationMessages.getString("stopVirtualManager.virtualManagerRequiredForQuorumError");
			}
			(new GUI_ErrorDialog()).ShowErrorDlg(this, error, JOptionPane.WARNING_MESSAGE);
			b_cancel_actionPerformed(null);
			return;
		}

		// With nogui the OK handler runs at once from inside the constructor, so Create returns a
		// dialog whose stop has already been tried.
		if (nogui) {
			this.b_ok_actionPerformed(null);
		} else {
			this.setPosition();
		}
	}
	
	


	// Stops the virtual manager on this node and waits for the management group to settle.
	@Override
	protected void b_ok_actionPerformed(java.awt.event.ActionEvent evt) {
		
		// The model is fetched again by system ID instead of reusing the constructor's model, so
		// the checks below see its state at OK time.
		systemIdDataModel tdM =  HydraDataModel.getOurDataModel().getSystemIdModel(this.sysId);
		if (tdM == null || tdM.getGlobal() == null) {
			(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getFormattedString("stopVirtualManager.logInError", new Object[] {sysId}), JOptionPane.WARNING_MESSAGE);
			return;
		}

		Manager vm = tdM.getGlobal().getVirtualManager();
		if (vm == null) {
			(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("stopVirtualManager.noVirtualManagerRunningError"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		WaitFor waitFor;
		// Unlike CanDoStopVirtualManager, a serial that differs always ends here; a node that is a
		// virtual manager of this system gets the starting warning, and any other node gets the
		// not-running-on-node warning.
		if (!vm.getSerialId().toString().equals(this.NsmSn)) {
			CNUSDevice vmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(this.NsmSn);
			if (vmDev != null && vmDev.getDBManagerId().equals(this.sysId) && HydraDataModel.getOurDataModel().isVirtualManager(vmDev.getSerialNumber())) {
				(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("stopVirtualManager.startingVirtualManagerError"), JOptionPane.WARNING_MESSAGE);
			} else {
				(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("stopVirtualManager.noVirtualManagerRunningOnNodeError"), JOptionPane.WARNING_MESSAGE);
			}
			return;
		}
		
		// waits until the virtual manager has stopped
		waitFor = new WaitFor(this, 
							tdM.getSystemID(), 
							0, 
							tdM.getGlobal().getManagerArray().length,
							false,
							true,
							true,
							0L, 
							false,
							false,
							null,
							null,
							false,
							false,
							true,
							false,
							false,
							(UpgradeProcess)null);  
		
		// These fields tell WaitFor which virtual manager it must see stopped; they are set before
		// the stop is sent.
		waitFor.waitForVmToStop_id = vm.getId();
		waitFor.waitForVmToStop_sn = this.NsmSn;
		
		try  {
			// Each message built for the stop is queued with addActionToDo for the base OK
			// processing below; an exception aborts through bailBecauseCommunicationFailed, and
			// the base OK processing is skipped.
			DbdMessage msg[] = Operation.virtualManagerStop(vm.getId(), (systemIdDataModel) dialogDone, false);
			for (int i = 0; i < msg.length; i++) {
				addActionToDo(msg[i]);
			}
		}
		catch (Exception e) {
			bailBecauseCommunicationFailed(e);
			return;
		}

		super.b_ok_actionPerformed(evt);
		
		// The health wait runs only when no queued action failed; a non-null errorString from it
		// marks the dialog failed and reports the stop as failed.
		if (!anyFaliures()) { 
			WaitForMGHealth_Dialog hd = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(waitFor);
			
			if(hd.errorString!=null){
				anyFailure = true;
				error(ApplicationMessages.getFormattedString("stopVirtualManager.stopVirtManagerFailed", new Object[]{hd.errorString}));
			}
		
			else {
				// After a successful wait the communication mode is refreshed for this system ID.
				if (!UpdateCommMode.getSetCommMode(this, tdM.getSystemID())) {
				}
			}
		}
	}	
}
