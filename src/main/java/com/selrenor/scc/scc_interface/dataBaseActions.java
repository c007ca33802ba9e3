/*
 * Checks the preconditions of user actions on storage nodes and management groups, then hands each
 * action to the dialog or command that performs it. Node actions look up a CNUSDevice by serial
 * number, and group actions look up a systemIdDataModel by system id, both in HydraDataModel. A
 * group action normally also needs getGlobal() to be non-null, and many add a version gate
 * (canDo41Stuff and its siblings), a permission level or a check that an object is a VolumeStack.
 * The first check that fails shows a warning through GUI_ErrorDialog and ends the action. Starting
 * a manager chains pre-flight, software version, RAID, login and start in that order. Actions
 * whose dialogs can rebuild the tree record the selection before the dialog runs and restore it
 * afterwards.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.Hardware_API_GUI.GUIDataRetriever_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ManagementGroup;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.Notifications.OneTBVSANotification;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RCPair;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.SystemAddress;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.AbortRemoteCopyOneOff_Dialog;
import com.selrenor.scc.dialog.AssociatedVolumesInfo;
import com.selrenor.scc.dialog.AutoSnapDelete;
import com.selrenor.scc.dialog.AutoSnapPolicyConfigure_Dialog;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.ClientAssociationDelete;
import com.selrenor.scc.dialog.ClientDelete;
import com.selrenor.scc.dialog.ClusterAdd;
import com.selrenor.scc.dialog.ClusterDelete;
import com.selrenor.scc.dialog.ClusterModify;
import com.selrenor.scc.dialog.ConvertTemporarySpace;
import com.selrenor.scc.dialog.DeleteActiveDirectoryInfo_Invis;
import com.selrenor.scc.dialog.DeleteBootVolumeFromServer;
import com.selrenor.scc.dialog.DeleteVolumeFromVolumeList;
import com.selrenor.scc.dialog.GetActiveDirectoryGroups_Invis;
import com.selrenor.scc.dialog.GetActiveDirectoryInfo_Invis;
import com.selrenor.scc.dialog.GetBaseDNs_Invis;
import com.selrenor.scc.dialog.GlobalTimeSet_Dialog;
import com.selrenor.scc.dialog.NewSmartCloneDialog;
import com.selrenor.scc.dialog.Rc_Sch_Dialog;
import com.selrenor.scc.dialog.Registration_Dialog;
import com.selrenor.scc.dialog.RemoteCopyAssociatedSnapshotsDialog;
import com.selrenor.scc.dialog.RemoteCopyAssociatedSnapshotsPanel;
import com.selrenor.scc.dialog.RemoteCopyOneOff_Dialog;
import com.selrenor.scc.dialog.Remote_MG_Table_Panel;
import com.selrenor.scc.dialog.RollbackVolume_Invis;
import com.selrenor.scc.dialog.ServerClusterDelete;
import com.selrenor.scc.dialog.ServerClusterEdit;
import com.selrenor.scc.dialog.ServerClusterLoadBalancingEdit;
import com.selrenor.scc.dialog.SetActiveDirectoryInfo_Invis;
import com.selrenor.scc.dialog.SnapshotAdd_1;
import com.selrenor.scc.dialog.SnapshotAdd_2;
import com.selrenor.scc.dialog.SnapshotDelete;
import com.selrenor.scc.dialog.SnapshotProperty_1;
import com.selrenor.scc.dialog.SnapshotProperty_2;
import com.selrenor.scc.dialog.SnapshotRestore_1;
import com.selrenor.scc.dialog.SnapshotRestore_2;
import com.selrenor.scc.dialog.SnapshotScratchDelete;
import com.selrenor.scc.dialog.TestActiveDirectory_Invis;
import com.selrenor.scc.dialog.UserCreateModify_dialog;
import com.selrenor.scc.dialog.VolumeAdd_1;
import com.selrenor.scc.dialog.VolumeAdd_2;
import com.selrenor.scc.dialog.VolumeDelete;
import com.selrenor.scc.dialog.VolumeListDelete;
import com.selrenor.scc.dialog.VolumeListDialog;
import com.selrenor.scc.dialog.VolumePermission_Dialog;
import com.selrenor.scc.dialog.VolumeProperty_1;
import com.selrenor.scc.dialog.VolumeProperty_2;
import com.selrenor.scc.dialog.bk_rc_schedule_info;
import com.selrenor.scc.dialog.rc_schedule_delete;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.ActiveSearch;
import com.selrenor.scc.nsmConfigGUI.ApplyConfigDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.UpdateCommMode;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_dialogs.DeleteManGroupConfirm_Dialog;
import com.selrenor.scc.scc_dialogs.EditRmtManGrpBandwidth_dialog;
import com.selrenor.scc.scc_dialogs.NsmLogin_dialog;
import com.selrenor.scc.scc_dialogs.RemoteCopyMGSetBandwidth_Invis;
import com.selrenor.scc.scc_dialogs.SaveToContentsToFile_Dialog;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_dialogs.clientAccessRights_dialog;
import com.selrenor.scc.scc_dialogs.loginManagerList_dialog;
import com.selrenor.scc.scc_dialogs.managementGroupProperties_Dialog;
import com.selrenor.scc.scc_display.ClusterTreeNode;
import com.selrenor.scc.scc_display.ClusterVolumesTreeNode;
import com.selrenor.scc.scc_display.ManagementGroupTreeNode;
import com.selrenor.scc.scc_display.SnapshotTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_display.VolumeBaseTreeNode;
import com.selrenor.scc.scc_display.VolumeTreeNode;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The class keeps no per-instance state; the private constructor and getdataBaseActions give every
 * caller the same object, and each method works only from its arguments and the shared data model.
 */
public class dataBaseActions
{
	// //////////////////////////////////////////////////////////////////////////
	// Class Data
	// //////////////////////////////////////////////////////////////////////////
	
	private static dataBaseActions	ourdataBaseActions	= null;
	
	// ///////////////////////////////////////////////////////////////////////
	// public methods
	// ///////////////////////////////////////////////////////////////////////
	
	public static dataBaseActions getdataBaseActions()
	{
		// The instance is created on the first call and returned unchanged on every later call;
		// the test and the assignment are plain statements with no locking around them.
		if (ourdataBaseActions == null)
		{
			ourdataBaseActions = new dataBaseActions();
		}
		
		return ourdataBaseActions;
	}
	
	/**
	 * Private, so the only instance is the one built inside getdataBaseActions.
	 */
	private dataBaseActions()
	{
	} // end of dataBaseActions constructor
	
	/**
	 * Logs in to the named node and then to its partner in the couplet, returning true only if
	 * both sessions end up logged in. A missing node, a node with no couplet, or a couplet with no
	 * partner is written to SCC.commFile, shown as a warning with its own message key, and returns
	 * false.
	 */
	public boolean ensureCoupletLoggedIn(String serialNumber, Component parent)
	{
		// The named node is logged in first. If that fails or the user cancels, false is returned
		// at once; ensureLoggedIn has already shown any message, so none is added here.
		if (!this.ensureLoggedIn(serialNumber, parent)) return false;
		
		CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
		
		if (dev != null)
		{
			Couplet couplet = dev.getCouplet();
			if (couplet == null)
			{
				SCC.commFile.writeStringWithNewLine("dataBaseActions tried to ensure couplet login and failed. Parent: "+parent, null);
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.cannotFindCoupletError", new Object[]{serialNumber});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// getOtherDevice is asked for the member that is not dev. A null partner gets a
			// different message key from a null couplet, so the user can tell which of the two
			// lookups failed.
			CNUSDevice pairedDev = couplet.getOtherDevice(dev);
			if (pairedDev == null)
			{
				SCC.commFile.writeStringWithNewLine("dataBaseActions tried to ensure couplet login and failed. Parent: "+parent, null);
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.cannotFindCoupletPairedSnNodeError", new Object[]{serialNumber});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// The partner's login decides the result. If the user cancels it, false is returned
			// even though the first node stays logged in; nothing here undoes that first login.
			return this.ensureLoggedIn(pairedDev.getSerialNumber(), parent);
		}else
		{
			SCC.commFile.writeStringWithNewLine("dataBaseActions tried to ensure couplet login and failed. Parent: "+parent, null);
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.cannotFindSnNodeError", new Object[]{serialNumber});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
	} // end of ensureCoupletLoggedIn
	
	/**
	 * Uses the defaults: group not ignored, an existing session trusted without a round trip, a
	 * login dialog that can be cancelled, and its check box shown.
	 */
	public boolean ensureLoggedIn(String serialNumber, Component parent)
	{
		return this.ensureLoggedIn(serialNumber, parent, false, false, true, true);
	} // end of ensureLoggedIn
	
	/**
	 * Returns true when the node ends up with a usable session, and shows NsmLogin_dialog when it
	 * has none. canCancel also controls whether a missing node is reported: with canCancel false,
	 * a failed lookup returns false without any dialog. verifyLogin makes an already logged-in
	 * node prove it is still reachable before it counts as logged in.
	 */
	public boolean ensureLoggedIn(String serialNumber, Component parent, boolean ignoreGroup, boolean verifyLogin, boolean canCancel, boolean displayAgainCheckBox)
	{
		CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
		
		if (dev == null)
		{
			if (canCancel)
			{
				SCC.commFile.writeStringWithNewLine("dataBaseActions tried to ensure login and failed. Parent: "+parent, null);
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.cannotFindSnNodeError", new Object[]{serialNumber});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			
			return false;
		}
		
		// Without verifyLogin, the cached login flag is trusted and no request is sent to the
		// node.
		if (dev.moduleIsLogedIn())
		{
			if (!verifyLogin) { return true; }
			
			// need to verify that we are still logged in
			dev.resetHostName();
			
			// The host name was cleared just above, so a non-null name after this fetch can only
			// come from a fresh reply.
			GUIDataRetriever_ModulePanel hdr_hModulePanel = dev.getHDR_ModulePanel(parent);
			
			// A failure recorded during the fetch returns false straight away; the login dialog is
			// not offered in that case.
			if (hdr_hModulePanel.getFailedThrowable() != null)
			{
				return false;
			}
			// If the fetch recorded no failure but also brought back no host name, control falls
			// through to the login dialog as if the node were logged out.
			if (hdr_hModulePanel.getHostName() != null) { return true; }
		}
		
		// Reached when the node is not logged in, or when verification got no host name back.
		int loginstatus = NsmLogin_dialog.showNsmLoginDialog(parent, dev, ignoreGroup, canCancel, displayAgainCheckBox);
		
		// Only status 1 from the dialog is treated as success. Any other status returns false
		// without a further message.
		if (loginstatus != 1) { return false; }
		
		// The dialog status alone is not enough: the node's own login flag must also be set
		// afterwards for the method to return true.
		if (dev.moduleIsLogedIn()) { return true; }
		
		return false;
	} // end of ensureLoggedIn
	
	// Ensures that the NSM's software version is compatable with SCC's version.
	public boolean ensureSoftwareVersionCompatable(String serialNumber, Component parent)
	{
		CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
		
		if (dev == null)
		{
			SCC.commFile.writeStringWithNewLine("dataBaseActions tried to ensureSoftwareVersionCompatable and failed. Parent: "+parent, null);
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.cannotFindSnNodeError", new Object[]{serialNumber});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// basicTest is given the node's software version and host name. A non-null result is shown
		// as the warning text and fails the check; null lets it pass.
		String errMsg = CNUSDevice.basicTest(dev.getNsmSoftwareVersion(), dev.getHostname());
		if (errMsg != null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
	} // end of ensureSoftwareVersionCompatable
	
	/**
	 * managerOperation only chooses which pair of messages is shown, either the start-manager
	 * wording or the add-node wording; the checks are the same in both cases. Returns false at the
	 * first failure.
	 */
	public boolean ensureRaidIsOK(String serialNumber, Component parent, boolean managerOperation)
	{
		CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
		
		if (dev == null)
		{
			SCC.commFile.writeStringWithNewLine("dataBaseActions tried to ensureRaidIsOk and failed. Parent: "+parent, null);
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.cannotFindSnNodeError", new Object[]{serialNumber});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// With ALLOW_BAD_RAID_KEY set, both RAID tests are skipped, but the node lookup above
		// still has to succeed.
		if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.ALLOW_BAD_RAID_KEY)) return true;
		
		// The status test is an exact, case-sensitive string comparison with "Off" on the Hydra
		// string; any other text passes this test.
		if (dev.getRAIDStatus().getHydraString().equals("Off"))
		{
			if (managerOperation)
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.startManagerRaidOffError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}else
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.addNodeRaidOffError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		
		// The configuration test is likewise an exact match on "None". It runs only after the
		// status test has passed.
		if (dev.getRAIDConfig().GetHydraString().equals("None"))
		{
			if (managerOperation)
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.startMgrRaidNotConfiguredError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}else
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.addNodeRaidNotConfiguredError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Confirms the node exists, makes sure it is logged in, and then opens the apply-configuration
	 * dialog. The method returns nothing, so callers cannot tell whether the dialog was shown.
	 */
	public void applyNsmConfiguration(String serialNumber, Component parent)
	{
		// sanity check
		if (HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber) == null)
		{
			SCC.commFile.writeStringWithNewLine("dataBaseActions tried to applyNsmConfiguration and failed. Parent: "+parent, null);
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.cannotFindSnNodeError", new Object[]{serialNumber});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// ensureLoggedIn reports its own failures, so a false result here simply skips the dialog
		// with no added message.
		if (this.ensureLoggedIn(serialNumber, parent))
		{
			ApplyConfigDialog.createApplyConfigDialog(parent, serialNumber);
		}
	} // end of applyNsmConfiguration
	
	/**
	 * Returns false only when the node is missing from the data model. A node that is already
	 * logged out gets a warning, but moduleLogout(true) still runs after it, and true is returned
	 * in both cases.
	 */
	public boolean LogoutOfNSM(String serialNumber, Component parent)
	{
		CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
		
		if (dev == null)
		{
			SCC.commFile.writeStringWithNewLine("dataBaseActions tried to LogoutOfNSM and failed. Parent: "+parent, null);
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.cannotFindSnNodeError", new Object[]{serialNumber});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// if already logged out then put up a dialog box letting them know...
		if (!dev.moduleIsLogedIn())
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.alreadyLoggedOutError", new Object[]{GuiClient.formatStorageModuleAndAddress(dev.getHostname(), dev.getConnectionAddress())});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
		}
		dev.moduleLogout(true);
		return true;
	}

	/**
	 * Overload for the usual case, where the node joins its existing group instead of creating a
	 * new one.
	 */
	public StartManInfo CanDoStartManager(Component parent, String serialNumber, boolean force, boolean displayError)
	{
		return CanDoStartManager(parent, serialNumber, force, displayError, false);
	}
	
	/**
	 * Pre-flight for starting a regular manager. It returns a StartManInfo holding the device and,
	 * when fetched, the group model, or null after the first failed check. displayError only turns
	 * the warning dialogs on or off and never changes the result. The checks are: the node exists,
	 * it is in a group, isNonVManager is false for it, and, unless force is set, the group is
	 * known and logged in. Last, the group must list fewer than five managers unless support mode
	 * is on.
	 */
	public StartManInfo CanDoStartManager(Component parent, String serialNumber, boolean force, boolean displayError, boolean isCreateNewGroup)
	{
		StartManInfo retval = new StartManInfo();
		
		retval.dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
		
		if (retval.dev == null)
		{
			if (displayError)
			{
				SCC.commFile.writeStringWithNewLine("dataBaseActions tried to CanDoStartManager and failed. Parent: "+parent, null);
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.cannotFindSnNodeError", new Object[]{serialNumber});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}
		
		// Creating a new group skips every remaining check. tempSysIdModel then stays null and the
		// caller gets only the device.
		if (isCreateNewGroup) return retval;
		
		// if we are not in a management group then we cannot start a manager
		if (!retval.dev.isInManagementGroup())
		{
			if (displayError)
			{
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.nodeNotInGroupError", new Object[]{GuiClient.formatStorageModuleAndAddress(retval.dev.getHostname(), retval.dev.getConnectionAddress())});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			
			return null;
		}
		
		// if sn is already running a non v manager then do not allow this
		if (HydraDataModel.getOurDataModel().isNonVManager(retval.dev.getSerialNumber()))
		{
			if (displayError)
			{
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.nodeAlreadyRunningManagerError", new Object[]{GuiClient.formatStorageModuleAndAddress(retval.dev.getHostname(), retval.dev.getConnectionAddress())});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			
			return null;
		}
		
		// if we are not to ignore group then we need to ensure a few items
		if (!isCreateNewGroup)
		{
			// With force set, the group model is never fetched. tempSysIdModel stays null, and
			// that also skips the manager-count limit further down.
			if (force == false)
			{
				// The node's getDBManagerId value is the key used to find its group in the data
				// model.
				retval.tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(retval.dev.getDBManagerId());
				
				if (retval.tempSysIdModel == null)
				{
					if (displayError)
					{
						String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{retval.dev.getDBManagerId()});
						new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
					}
					return null;
				}
				
				// A known group whose getGlobal() is null is refused with the login-to-start
				// message.
				if (retval.tempSysIdModel.getGlobal() == null)
				{
					if (displayError)
					{
						String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.loginToStartMgrError", new Object[]{retval.dev.getDBManagerId()});
						new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
					}
					
					return null;
				}
			}
		}
		
		// This block runs only when the model was fetched above, which excludes both force and
		// new-group starts.
		if (retval.tempSysIdModel != null && retval.tempSysIdModel.getGlobal() != null)
		{
			// Example: a group that already lists 5 managers fails here because 5 >= 5, unless
			// SUPPORT_MODE_KEY is true. A group with 4 managers passes this check.
			if (retval.tempSysIdModel.getGlobal().getManagerArray().length >= 5)
			{
				if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY) == false)
				{
					if (displayError)
					{
						String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.tooManyManagers", new Object[]{retval.tempSysIdModel.getSystemID()});
						new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.ERROR_MESSAGE);
					}
					
					return null;
				}
			}
		}
		
		return retval;
	} // end of CanDoStartManager
	
	/**
	 * Defaults to joining the existing group; the empty mgName is not read on that path.
	 */
	public boolean startManager(Component parent, String serialNumber, boolean force)
	{
		return this.startManager(parent, serialNumber, force, false, "");
	} // end of startManager
	
	/**
	 * Runs CanDoStartManager, the software version check, the RAID check with manager wording,
	 * node login and quorum validation, in that order. It stops at the first failure, and each
	 * step shows its own message. It then issues the start through GUIDataSetter_ManagementGroup,
	 * re-reads the node's group data and updates the communications mode. Returns true only if
	 * every step succeeded.
	 */
	public boolean startManager(Component parent, String serialNumber, boolean force, boolean isCreateNewGroup, String mgName)
	{
		StartManInfo sminfo = this.CanDoStartManager(parent, serialNumber, force, true, isCreateNewGroup);
		
		if (sminfo == null) return false;
		
		if (!this.ensureSoftwareVersionCompatable(serialNumber, parent)) return false;
		
		if (!this.ensureRaidIsOK(serialNumber, parent, true)) return false;
		
		if (!ensureLoggedIn(serialNumber, parent)) return false;
		
		// Quorum validation needs tempSysIdModel, which CanDoStartManager fills only when neither
		// force nor isCreateNewGroup is set. The same condition therefore guards this call.
		if (force == false && !isCreateNewGroup)
		{
			try
			{
				// Any exception from validateGlobalAndQuorm counts as a refusal, and its message
				// is shown as it is.
				Operation.validateGlobalAndQuorm(sminfo.tempSysIdModel);
			}catch (Exception e)
			{
				new GUI_ErrorDialog().ShowErrorDlg(parent, e.getMessage(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		
		try
		{
			// A new group is named by mgName. Otherwise the node's current manager id names the
			// group whose manager is started.
			if (isCreateNewGroup)
			{
				new GUIDataSetter_ManagementGroup(sminfo.dev).startManager(parent, serialNumber, sminfo.dev.getHostname(), mgName, force);
			}
			else
			{
				new GUIDataSetter_ManagementGroup(sminfo.dev).startManager(parent, serialNumber, sminfo.dev.getHostname(), sminfo.dev.getDBManagerId(), force);
			}
			// Re-reads the node's management group data after a successful start.
			sminfo.dev.getHDR_ManagementGroup(parent);
			
		}catch (Throwable e)
		{
			// The same re-read runs after a failure, before the error is shown. The throwable is
			// then passed to MainForm.onIOExceptionClose together with the node's serial number.
			sminfo.dev.getHDR_ManagementGroup(parent);
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.nodeManagerStartError", new Object[]{sminfo.dev.getHostname(), e.getMessage()});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, parent, sminfo.dev.getSerialNumber());
			return false;
		}
		
		// update communications mode
		if (!UpdateCommMode.getSetCommMode(parent, sminfo.dev.getDBManagerId())) return false;
		
		return true;
	} // end of startManager
	
	/**
	 * Pre-flight for starting the group's virtual manager on this node. There is no force option
	 * here. The group must be known, logged in and pass canDo41Stuff, and it must already contain
	 * a virtual manager that is not running. No node of the group may be running a virtual
	 * manager, and the count check below must pass. Returns a StartManInfo carrying dev,
	 * tempSysIdModel and vManager, or null.
	 */
	public StartManInfo CanDoStartVirtualManager(Component parent, String serialNumber, boolean displayError)
	{
		StartManInfo retval = new StartManInfo();
		
		retval.dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
		
		if (retval.dev == null)
		{
			if (displayError)
			{
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.cannotFindSnNodeError", new Object[]{serialNumber});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}
		
		// if we are not in a management group then we cannot start a manager
		if (!retval.dev.isInManagementGroup())
		{
			if (displayError)
			{
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.nodeNotInGroupError", new Object[]{GuiClient.formatStorageModuleAndAddress(retval.dev.getHostname(), retval.dev.getConnectionAddress())});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			
			return null;
		}
		
		retval.tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(retval.dev.getDBManagerId());
		
		if (retval.tempSysIdModel == null)
		{
			if (displayError)
			{
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{retval.dev.getDBManagerId()});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}
		
		if (retval.tempSysIdModel.getGlobal() == null)
		{
			if (displayError)
			{
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{retval.dev.getDBManagerId()});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			
			return null;
		}
		
		// virtual managers need a group that can do 4.1 or later
		if (retval.tempSysIdModel.getGlobal().canDo41Stuff() == false)
		{
			if (displayError)
			{
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeForVirtualManagerError", new Object[]{retval.tempSysIdModel.getSystemID(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.1"});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}
		
		// vManager is kept for the start command, which sends its manager name and MD5.
		retval.vManager = retval.tempSysIdModel.getGlobal().getVirtualManager();
		
		// a virtual manager must be part of the management group
		if (retval.vManager == null)
		{
			if (displayError)
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.notVirtMgrInGroupError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			
			return null;
		}
		
		// Allows the process to continue for non-running virtual managers.
		if (retval.vManager != null && retval.vManager.isVirtualAndRunning())
		{
			// If the manager returned is different from the node, we do not allow.
			if (!retval.vManager.getSerialId().toString().equals(retval.dev.getSerialNumber()))
			{
				// Only a running virtual manager gets this far. When its serial id differs from
				// this node's serial number, another node is running it and the start is refused.
				if (displayError)
				{
					String errMsg = ApplicationMessages.getString("dataBaseActions.virManagerExistsError");
					new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				}
				return null;
			}
			// Same serial number: this node is already running the virtual manager, so null is
			// returned with a different message.
			if (displayError)
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.nodeRunningVirManagerError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			
			return null;
		}
		
		// do not allow if there is another node in this group with a virtual
		// manager currently running.
		for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
		{
			// Walks every device in the data model and treats those with this node's manager id as
			// members of the group. Null entries are skipped, and one member for which
			// isVirtualManager is true refuses the start.
			CNUSDevice tempDev = HydraDataModel.getOurDataModel().GetDevice(i);
			
			if (tempDev != null)
			{
				if (tempDev.getDBManagerId().equals(retval.dev.getDBManagerId()))
				{
					if (HydraDataModel.getOurDataModel().isVirtualManager(tempDev.getSerialNumber()))
					{
						if (displayError)
						{
							String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.nodeNameRunningVirManagerError", new Object[]{tempDev.getHostname()});
							new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
						}
						return null;
					}
				}
			}
		} // end of for i
		
		// do not allow start unless less than the maximum number of
		// managers for the management group
		int managerCount = retval.tempSysIdModel.getGlobal().getManagerArray().length;
		
		// if we have the manager in hand but it is not running then
		// this manager should not be counted towards the maximum
		if (retval.vManager != null && !retval.vManager.isVirtualAndRunning())
		{
			// Every path that reaches this point has a non-null vManager that is not running, so
			// the count always drops by one here. Example: 5 managers listed, including the
			// stopped virtual one, gives 4, which is below the limit of 5.
			managerCount--;
		}
		
		// Support mode lifts this limit, just as it does in CanDoStartManager.
		if (managerCount >= 5)
		{
			if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY) == false)
			{
				if (displayError)
				{
					String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.tooManyManagers", new Object[]{retval.tempSysIdModel.getSystemID()});
					new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.INFORMATION_MESSAGE);
				}
				
				return null;
			}
		}
		
		return retval;
	} // end of CanDoStartVirtualManager
	
	/**
	 * Follows the same chain as startManager: pre-flight, software version, RAID, then login. It
	 * adds a check that this node's store version is compatible with the group database. The start
	 * command sends the virtual manager's name and its MD5 in hex.
	 */
	public boolean startVirtualManager(Component parent, String serialNumber)
	{
		StartManInfo sminfo = this.CanDoStartVirtualManager(parent, serialNumber, true);
		
		if (sminfo == null) return false;
		
		if (!this.ensureSoftwareVersionCompatable(serialNumber, parent)) return false;
		
		if (!this.ensureRaidIsOK(serialNumber, parent, true)) return false;
		
		if (!ensureLoggedIn(serialNumber, parent)) return false;
		
		// make sure the CMC and the GDB are matching
		String version = sminfo.tempSysIdModel.getGlobal().getStoreBySn(sminfo.dev.getSerialNumber()).getStoreVersion().toString();
		// The version is that of the store whose serial matches this node in the group database,
		// and Global_Upgrade_Paths decides compatibility. An exception from the check is shown and
		// fails the start.
		try
		{
			if (new Global_Upgrade_Paths().isVersions2CompatableWithGDB(version, sminfo.tempSysIdModel.getGlobal()) == false)
			{
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.versionMismatchError", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return false;
			}
		} catch (Exception e)
		{
			new GUI_ErrorDialog().ShowErrorDlg(parent, e.getMessage(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		try
		{
			// The name and MD5 come from the StartManInfo built by CanDoStartVirtualManager and
			// are not re-read after the login prompt.
			new GUIDataSetter_ManagementGroup(sminfo.dev).startVirtualManager(parent, serialNumber, sminfo.dev.getHostname(), sminfo.dev.getDBManagerId(), sminfo.vManager.getManagerName().toString(), sminfo.vManager.getMD5().toHexString());
			
			sminfo.dev.getHDR_ManagementGroup(parent);
			
		}catch (Throwable e)
		{
			// On failure the group data is still re-read. The error is then shown and the
			// throwable goes to MainForm.onIOExceptionClose, as in startManager.
			sminfo.dev.getHDR_ManagementGroup(parent);
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.virtManagerNotStartError", new Object[]{sminfo.dev.getHostname(), e.getMessage()});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, parent, sminfo.dev.getSerialNumber());
			return false;
		}
		
		// update communications mode
		if (!UpdateCommMode.getSetCommMode(parent, sminfo.dev.getDBManagerId())) return false;
		
		return true;
	} // end of startVirtualManager
	
	/** Management Group actions */
	public void doMGBackup(String systemId, Component parent)
	{
		// Requires a known, logged-in group. The whole group database is turned into text with
		// getGlobal().toString for the group's connected address, then passed to the save-to-file
		// dialog together with the model.
		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (sysIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (sysIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		String GlobalStr = sysIdModel.getGlobal().toString(sysIdModel.getConnectedAddress(), parent, "", "");
		
		SaveToContentsToFile_Dialog.Create_SaveToContentsToFile_Dialog(parent, GlobalStr, sysIdModel);
	} // end of doMGBackup
	
	/**
	 * Order of steps: group lookup, then permission level 3, then the confirmation dialog, then
	 * KillManagementGroupHydraCommand. No getGlobal() check is made before the command.
	 */
	public void deleteManagementGroup(String systemId, Component parent)
	{
		
		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (sysIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (sysIdModel.havePermissionFor(3) == false)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.noPermsissionForDeleteMg");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// if the user does not do the delete confirmation
		if (DeleteManGroupConfirm_Dialog.Show_DeleteManGroupConfirm_Dialog(parent, systemId) == false) return;
		
		// Reached only after the confirmation dialog returned true; a false answer returns above
		// without a message.
		KillManagementGroupHydraCommand hcmd = new KillManagementGroupHydraCommand(systemId);
		
		// The command runs with parent as the owner of its dialogs, and its outcome is not passed
		// back to the caller.
		hcmd.doHydraCommand(parent);
	} // end of deleteManagementGroup
	
	/** Cluster actions */
	public void createCluster(String systemId, Component parent)
	{
		// The two checks that follow, for a known group and then a non-null getGlobal(), open
		// nearly every group action below with the same message keys. When both pass, ClusterAdd
		// opens for the group.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		ClusterAdd.Create(parent, systemIdModel);
	} // end of createCluster
	
	/**
	 * Overload without a preset name; ClusterModify receives null for newName.
	 */
	public void editCluster(String systemId, String clusterId, Component parent)
	{
		editCluster(systemId, clusterId, parent, null);
	}
	
	/**
	 * Validates the group and the cluster, then opens ClusterModify with newName passed through
	 * unchanged.
	 */
	public void editCluster(String systemId, String clusterId, Component parent, String newName)
	{
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Cluster cluster;
		// Any exception from building the Id or from the lookup is folded into the null case, so a
		// malformed id and a missing cluster get the same message. The same pattern recurs in the
		// lookups further down.
		try
		{
			cluster = systemIdModel.getGlobal().getCluster(new Id(clusterId));
		}catch (Exception e)
		{
			cluster = null;
		}
		if (cluster == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.clusterNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		ClusterModify.Create(parent, systemIdModel, cluster, newName);
	} // end of editCluster
	
	/** delete cluster */
	public void deleteCluster(String systemId, String clusterId, Component parent)
	{
		// After validation, the management group node above the cluster's tree node is remembered,
		// so it can be selected once the cluster has been deleted.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Cluster cluster;
		try
		{
			cluster = systemIdModel.getGlobal().getCluster(new Id(clusterId));
		}catch (Exception e)
		{
			cluster = null;
		}
		if (cluster == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.clusterNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The parent is read before the dialog runs because the delete can remove the cluster's
		// node from the tree. The cast requires that node's parent to be a
		// ManagementGroupTreeNode.
		ManagementGroupTreeNode mgRoot = null;
		TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
		ClusterTreeNode node = treeView.getClusterNode(systemId, clusterId);
		if (node != null)
		{
			mgRoot = (ManagementGroupTreeNode) node.getParent();
		}
		
		ClusterDelete dialog = ClusterDelete.Create(parent, systemIdModel, systemIdModel.getGlobal(), cluster);
		
		// The group node is selected only after a delete that was neither cancelled nor failed. If
		// the cluster had no tree node, mgRoot is still null when it is passed.
		if (!dialog.wasCancelled() && !dialog.anyFaliures())
		{
			treeView.selectTreeNode(mgRoot);
		}
	} // end of deleteCluster
	
	/** logout of management group */
	public void logoutOfSystem(String systemId, Component parent)
	{
		// Logs out of the group model only. Node sessions stay open, unlike in
		// logoutOfManagemetGroupAndNsms, which also logs out every node.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		systemIdModel.logout();
	}
	
	/**
	 * Logs in through loginToSystem and then waits for the group's health in
	 * WaitForMGHealth_Dialog. Returns true only if both succeed, and a null model returns false
	 * with no message.
	 */
	public boolean attemptLogin(systemIdDataModel sysIdDdlx, Component parent)
	{
		if (sysIdDdlx != null)
		{
			if (getdataBaseActions().loginToSystem(sysIdDdlx.getSystemID(), parent))
			{
				WaitFor waitData = new WaitFor(parent, sysIdDdlx.getSystemID(), 0, 0, false, false, false, 0L, false, false, null, null, false, false, true, false, false);
				WaitForMGHealth_Dialog mgHealthRep = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(waitData);
				
				// A non-null errorString from the health wait turns a successful login into a
				// failure. The error is shown together with the group id.
				if (mgHealthRep.errorString != null)
				{
					String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.unableToLoginToGroupError", new Object[]{sysIdDdlx.getSystemID(), mgHealthRep.errorString});
					new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
					return false;
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	/** login to system */
	public boolean loginToSystem(String systemId, Component parent)
	{
		// Login flow: refuse if the group's nodes report different MD5 values. If the database is
		// already loaded, just log in each node and return. Otherwise connect through a matching
		// sim_object entry or through loginManagerList_dialog, then run basicTest on every node,
		// store and active manager, and log out of everything at the first mismatch. On success
		// the group's tree node is expanded, and a background thread may show a notification.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// check to see if these managers are in a bad situation or not
		if (existMultipleMd5sForMg(systemIdModel.getSystemID()))
		{
			// Shown before any connection is attempted, so a group with an MD5 conflict is never
			// logged in to.
			displayMultipleMd5sForMgErrorDialog(parent, systemIdModel.getSystemID());
			return false;
		}
		
		// The database is already loaded: each node is passed to ensureLoggedIn, its result is
		// ignored, and true is returned without the version checks below.
		if (systemIdModel.getGlobal() != null)
		{
			ArrayList snList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemIdModel.getSystemID());
			
			for (int i=0; i<snList.size(); i++) {
				CNUSDevice theDev = HydraDataModel.getOurDataModel().GetDeviceBySN((String)snList.get(i));
				if (theDev!=null) {
					ensureLoggedIn(theDev.getSerialNumber(), parent);
				}
			}
			return true;
		}
		sim_instance temp_sim_instance = null;
		
		// Looks through the list of sim_object for an entry whose sim_name equals the group id;
		// the first match is used.
		for (int i = 0; i < sim_object.getsim_object(parent).sim_list.size(); i++)
		{
			if (sim_object.getsim_object(parent).sim_list.get(i).sim_name.equals(systemIdModel.getSystemID()))
			{
				temp_sim_instance = sim_object.getsim_object(parent).sim_list.get(i);
				break;
			}
		}
		
		// With a matching entry, login uses its sim_port and sim_ip and counts as successful when
		// login returns null. The version checks and the tree work below are skipped on this path.
		if (temp_sim_instance != null) return systemIdModel.login(temp_sim_instance.sim_port, temp_sim_instance.sim_ip, parent, true) == null;
		
		// Otherwise the user picks a manager in loginManagerList_dialog. retval becomes the
		// method's result if the later checks pass.
		boolean retval = new loginManagerList_dialog().connectToMg(parent, systemIdModel, true);
		
		if (retval == false) return retval;
		
		// verify the version of CNUS is compatable with the NSM version.
		ArrayList snList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemIdModel.getSystemID());
		// Every node of the group must pass basicTest. The first failure logs out of the group and
		// all of its nodes before the message is shown, so no partly checked session is left open.
		for (int i = 0; i < snList.size(); i++)
		{
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN((String) snList.get(i));
			
			if (dev != null)
			{
				String errMsg = CNUSDevice.basicTest(dev.getNsmSoftwareVersion(), dev.getHostname());
				if (errMsg != null)
				{
					getdataBaseActions().logoutOfManagemetGroupAndNsms(systemIdModel);
					new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}
		
		// The store and manager checks need the group database. If connectToMg succeeded but
		// getGlobal() is still null, these checks and the UI follow-ups are skipped, and retval is
		// returned as it is.
		if (systemIdModel.getGlobal() != null)
		{
			// verify that each store and manager is compatable with this version of CNUS.
			Store[] st_a = systemIdModel.getGlobal().getStores();
			
			// Each store is tested by its store version and store address.
			for (int i = 0; i < st_a.length; i++)
			{
				String errMsg = CNUSDevice.basicTest(st_a[i].getStoreVersion().toString(), st_a[i].getStoreAddress());
				
				if (errMsg != null)
				{
					getdataBaseActions().logoutOfManagemetGroupAndNsms(systemIdModel);
					new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
			
			Manager[] manArray = systemIdModel.getGlobal().getManagerArray();
			
			// Stopped virtual managers are skipped. Non-virtual managers and a running virtual
			// manager are tested by manager version and address.
			for (int i = 0; i < manArray.length; i++)
			{
				if (manArray[i].isVirtualAndRunning() || !manArray[i].isVirtual())
				{
					String errMsg = CNUSDevice.basicTest(manArray[i].getManagerVersion().toString(), manArray[i].ipAndPort.getSystemInet().fromLongToString());
					if (errMsg != null)
					{
						getdataBaseActions().logoutOfManagemetGroupAndNsms(systemIdModel);
						new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
			}
			
			//expand the tree so we can see which devices are logged in 
			final String sysId = systemId;
			// Expanding the tree is posted to the Swing event thread. The group's node is looked
			// up there, so nothing happens if the node does not exist by then, and an already
			// expanded path is left as it is.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
					ManagementGroupTreeNode mgRoot = treeView.getMgTreeNode(sysId);
					if (mgRoot!=null)
					{
						TreePath treePath = new TreePath(mgRoot.getPath());
						if (treeView.isCollapsed(treePath))
						{
							treeView.expandPath(treePath);
						}
					}             
				}
			});

			// The file checks run on a new thread rather than the caller's thread. They go ahead
			// only when the stored ONE_TB_VSA_NOTIFICATION_BLOCK_EXPIRE_KEY value, compared in
			// milliseconds, is earlier than the current time.
			new Thread(new Runnable()
			{
				public void run()
				{
					if (PreferenceService.get().getPreferenceValueAsLong(CmcSystemPreference.ONE_TB_VSA_NOTIFICATION_BLOCK_EXPIRE_KEY) < Calendar.getInstance().getTimeInMillis())
					{
						String ftpPath = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");
						String ftpFileName = PreferenceService.get().getPreferenceValue(CmcSystemPreference.ONE_TB_VSA_NOTIFICATION_FTP_FILE_KEY);
						String defaultFileName = PreferenceService.get().getPreferenceValue(CmcSystemPreference.ONE_TB_VSA_NOTIFICATION_DEFAULT_FILE_KEY);
						// There are two candidate files: one in the download directory preference
						// and one in a Documentation folder under SCC.currentCmcDir, with
						// file.separator joining the parts. Either one existing as a regular file
						// is enough.
						final File ftpFile = new File(ftpPath + System.getProperty("file.separator") + ftpFileName);
						final File defaultFile = new File(SCC.currentCmcDir + System.getProperty("file.separator") + "Documentation" + System.getProperty("file.separator") + defaultFileName);
						if ((ftpFile.exists() && ftpFile.isFile())
								|| (defaultFile.exists() && defaultFile.isFile()))
						{
							// The group model is read again inside the thread. If the user logged
							// out in the meantime, getGlobal() is null and no notification is
							// shown; has1TBVSA must also be true.
							systemIdDataModel mgModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
							if (mgModel!=null && mgModel.getGlobal()!=null && mgModel.getGlobal().has1TBVSA())
							{
								// The notification is created on the event thread. The downloaded
								// file is preferred, and the default file is used only when the
								// downloaded one no longer exists at that moment.
								SwingUtilities.invokeLater(new Runnable()
								{
									public void run()
									{
										if (ftpFile.exists())
										{
											OneTBVSANotification.createOneTBVSANotification(MasterComponent.getMasterComponent(), ftpFile);
										}
										else if (defaultFile.exists())
										{
											OneTBVSANotification.createOneTBVSANotification(MasterComponent.getMasterComponent(), defaultFile);
										}
									}
								});
							}
						}
					}
				}
			}).start();
		}

		return retval;
	} // end of loginToSystem

	/**
	 * Builds an HTML message: an intro naming the group, a numbered list of four items from
	 * md5ConflictMsg2 to md5ConflictMsg5, and a closing line. It is shown as a warning owned by
	 * the window that contains parent.
	 */
	private static void displayMultipleMd5sForMgErrorDialog(Component parent, String mgName)
	{
		StringBuffer msg = new StringBuffer();
		msg.append(ApplicationMessages.getFormattedString("dataBaseActions.md5ConflictMsg1", new Object[] { mgName }));
		msg.append("<br>");
		msg.append("<br>");

		// Build the list in HTML.
		msg.append("<ol>");
		msg.append("<li>");
		msg.append(ApplicationMessages.getString("dataBaseActions.md5ConflictMsg2"));
		msg.append("<li>");
		msg.append(ApplicationMessages.getString("dataBaseActions.md5ConflictMsg3"));
		msg.append("<li>");
		msg.append(ApplicationMessages.getString("dataBaseActions.md5ConflictMsg4"));
		msg.append("<li>");
		msg.append(ApplicationMessages.getString("dataBaseActions.md5ConflictMsg5"));
		msg.append("</ol>");
		msg.append("<br>");
		msg.append("<br>");
		msg.append(ApplicationMessages.getString("dataBaseActions.md5ConflictMsg6"));

		// Make the message wrap at 90 char per line.
		GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
		// The text is wrapped at 90 characters and placed in a JLabel, which is then given to
		// JOptionPane as the message component.
		String html = errorDialog.CreateHtmlBrokenString(msg.toString(), 90, false);
		JLabel label = new JLabel(html);

		// Display the dialog.
		JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(parent), label, ApplicationMessages.getString("dataBaseActions.md5ConflictTitle"), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Returns true as soon as two nodes of the group report different non-blank MD5 strings.
	 * Missing devices and null or blank MD5 values are ignored, and a null node list gives false.
	 * Example: the sequence A, blank, A, B returns true at B, while A, blank, A returns false.
	 */
	private static boolean existMultipleMd5sForMg(String mgName)
	{
		String md5 = null;
		ArrayList snList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(mgName);
		if (snList != null)
		{
			for (Iterator iter = snList.iterator(); iter.hasNext();)
			{
				String sn = (String) iter.next();
				CNUSDevice temp = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
				if (temp != null && temp.getMd5() != null && temp.getMd5().trim().length() > 0)
				{
					if (md5 != null)
					{
						// Each later value is compared with the first non-blank MD5 seen, so the
						// first value that differs reports the conflict.
						if (!md5.equals(temp.getMd5())) { return true; }
						continue;
					}
					else
					{
						md5 = temp.getMd5();
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Logs out of the group model, then logs out every device whose getDBManagerId equals the
	 * group's system id.
	 */
	public void logoutOfManagemetGroupAndNsms(systemIdDataModel sysIdModel)
	{
		sysIdModel.logout();
		// Scans the whole device list in the data model, matching members by manager id instead of
		// using getDeviceListForSystemId.
		for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
		{
			if (HydraDataModel.getOurDataModel().GetDevice(i).getDBManagerId().equals(sysIdModel.getSystemID()))
			{
				HydraDataModel.getOurDataModel().GetDevice(i).moduleLogout(true);
			}
		}
	}
	
	/** createClient that invokes the Server wizard*/
	public void createClient(String systemId, Component parent)
	{
		// Delegates with a null host name and initialAuthMethod 0.
		createClient(systemId, parent, null, 0);
	} // end of createClient
	
	/**
	 * Requires a known, logged-in group that passes canDo61Stuff. Then opens
	 * UserCreateModify_dialog in create mode (false) with no client id, and initialHostName and
	 * initialAuthMethod passed through.
	 */
	public void createClient(String systemId, Component parent, String initialHostName, int initialAuthMethod)
	{
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal().canDo61Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeVersionError", new Object[]{"6.1"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		UserCreateModify_dialog.Create(parent, systemIdModel, ApplicationMessages.getString("dataBaseActions.newServerTitle"), false, null, initialHostName, initialAuthMethod);
	} // end of createClient
	
	/** createClient that invokes the Server wizard and returns dialog object. */
	public UserCreateModify_dialog createClientDialog(String systemId, Component parent, String initialHostName, int initialAuthMethod)
	{
		// Makes the same checks as createClient but returns the created dialog. It returns null
		// when any check fails, so callers must test for null.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return null;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return null;
		}
		
		if (systemIdModel.getGlobal().canDo61Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeVersionError", new Object[]{"6.1"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return null;
		}
		
		return UserCreateModify_dialog.Create(parent, systemIdModel, ApplicationMessages.getString("dataBaseActions.newServerTitle"), false, null, initialHostName, initialAuthMethod);
	} // end of createClientDialog
	
	/** editClient*/
	public void editClient(String systemId, Id clientId, Component parent)
	{
		// The client is looked up before the canDo61Stuff test, so a missing client is reported
		// ahead of a version that is too old.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Client_Auth cliAuth;
		try
		{
			cliAuth = systemIdModel.getGlobal().getClientAuth(clientId);
		}catch (Exception e)
		{
			cliAuth = null;
		}
		if (cliAuth == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.serverNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal().canDo61Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeVersionError", new Object[]{"6.1"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Opens the same dialog in edit mode (true) for the id of the client that was found.
		UserCreateModify_dialog.Create(parent, systemIdModel, ApplicationMessages.getString("dataBaseActions.editServerTitle"), true, cliAuth.getId());
	} // end of editClient
	
	/** deleteClient */
	public void deleteClient(String systemId, Id clientId, boolean multipleClientDelete, Component parent)
	{
		// Refuses a client whose isDeleting() is already true, then hands its id to ClientDelete
		// with multipleClientDelete passed through unchanged.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("ManagementGroupMenu.groupDoesNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Client_Auth cliAuth;
		try
		{
			cliAuth = systemIdModel.getGlobal().getClientAuth(clientId);
		}catch (Exception e)
		{
			cliAuth = null;
		}
		
		if (cliAuth == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.serverNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// A delete already in progress for this client is refused, and the message is wrapped at
		// 80 characters before it is shown.
		if (cliAuth.isDeleting())
		{
			String msg = ApplicationMessages.getFormattedString("dataBaseActions.warningServerIsDeleting", new Object[]{cliAuth.getNameIdName().toString()});
			String brokenString = new GUI_ErrorDialog().BreakStringIntoStrings(msg, false, 80);
			new GUI_ErrorDialog().ShowErrorDlg(parent, brokenString, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		ClientDelete.Create(parent, systemIdModel, systemIdModel.getGlobal(), cliAuth.getId(), multipleClientDelete);
	} // end of deleteClient
	
	/** createAssociationForClient */
	public void createAssociationForClient(String volumeOrSnapId, String systemId, Component parent)
	{
		// The id may name a volume or a snapshot; it must resolve to a VolumeStack, and
		// volumeIsTop decides which form of the dialog opens.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// A top-level volume opens the CreateVolume form with the last flag false. Anything below
		// the top opens the CreateSnapshot form with it true.
		if (vs.volumeIsTop(systemIdModel.getGlobal()))
		{
			// create a dialog which can do client Association for volume stack.
			clientAccessRights_dialog.Create(parent, systemIdModel, vs, clientAccessRights_dialog.DialogType.CreateVolume, false, null, false);
		}
		else
		{
			clientAccessRights_dialog.Create(parent, systemIdModel, vs, clientAccessRights_dialog.DialogType.CreateSnapshot, false, null, true);
		}
	} // end of createAssociationForClient
	
	/** editAssociationForClient */
	public void editAssociationForClient(String volumeOrSnapId, String clientId, String systemId, Component parent)
	{
		// Works like createAssociationForClient, but the client must also exist. The dialog opens
		// in edit mode with that client's id, choosing EditVolume or EditSnapshot the same way.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Client_Auth cliAuth;
		try
		{
			cliAuth = systemIdModel.getGlobal().getClientAuth(new Id(clientId));
		}catch (Exception e)
		{
			cliAuth = null;
		}
		if (cliAuth == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.serverNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (vs.volumeIsTop(systemIdModel.getGlobal()))
		{
			clientAccessRights_dialog.Create(parent, systemIdModel, vs, clientAccessRights_dialog.DialogType.EditVolume, true, cliAuth.getId(), false);
		}
		else
		{
			clientAccessRights_dialog.Create(parent, systemIdModel, vs, clientAccessRights_dialog.DialogType.EditSnapshot, true, cliAuth.getId(), true);
		}
	} // end of editAssociationForClient
	
	/**
	 * Validates the group, the volume (which must be a VolumeStack) and the client, then passes
	 * both ids to ClientAssociationDelete.
	 */
	public void deleteAssociationForClient(String volumeOrSnapId, String clientId, String systemId, Component parent)
	{
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Client_Auth cliAuth;
		try
		{
			cliAuth = systemIdModel.getGlobal().getClientAuth(new Id(clientId));
		}catch (Exception e)
		{
			cliAuth = null;
		}
		if (cliAuth == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.serverNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		ClientAssociationDelete.Create(parent, systemIdModel, cliAuth.getId(), vs.getId());
	} // end of deleteAssociationForClient
	
	/** create Volume */
	public void createVolume(String systemId, String clusterId, StringBuffer buf, Component parent)
	{
		// After the group and cluster checks, the dialog generation depends on the group:
		// canDo70Stuff() selects VolumeAdd_2, otherwise VolumeAdd_1 is used. Both receive the
		// cluster name as text and buf unchanged.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Cluster cluster;
		try
		{
			cluster = systemIdModel.getGlobal().getCluster(new Id(clusterId));
		}catch (Exception e)
		{
			cluster = null;
		}
		if (cluster == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.clusterNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// VolumeAdd_1 also gets a fixed false flag that VolumeAdd_2 does not take.
		if (systemIdModel.getGlobal().canDo70Stuff())
		{
			VolumeAdd_2.Create(parent, systemIdModel, cluster.getClusterName().toString(), buf);
		}
		else
		{
			VolumeAdd_1.Create(parent, systemIdModel, cluster.getClusterName().toString(), false, buf);
		}
		
		return;
	} // end of createVolume
	
	/** edit Volume */
	public void editVolume(String systemId, String volumeOrSnapId, Component parent)
	{
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The selection is read before the dialog because the dialog can rebuild tree paths.
		TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
		VolumeTreeNode node = treeView.getVolumeNode(systemId, volumeOrSnapId);
		
		// the dialog can alter treePaths so record the selection from before it was shown
		boolean isSelected = false;
		
		if (treeView.isSelectedNode(node))
		{
			isSelected = true;
		}

		BaseDialog dialog = null;

		// canDo70Stuff() again chooses the dialog generation. The older dialog also receives the
		// volume's isRemoteBackup_RC flag.
		if (systemIdModel.getGlobal().canDo70Stuff())
		{
			dialog = VolumeProperty_2.Create(parent, systemIdModel, (VolumeStack) vs);
		}
		else
		{
			dialog = VolumeProperty_1.Create(parent, systemIdModel, (VolumeStack) vs, ((VolumeStack) vs).isRemoteBackup_RC());
		}

		// reselect the volume only if it was previously selected
		if (!dialog.wasCancelled() && isSelected)
		{
			// The node is fetched again by id because the object read before the dialog may no
			// longer be in the tree.
			node = treeView.getVolumeNode(systemId, volumeOrSnapId);
			treeView.selectTreeNode(node);
		}

		return;
	} // end of editVolume
	
	/** delete Volume */
	public void deleteVolume(String systemId, String volumeOrSnapId, Component parent)
	{
		// Defaults to showing the delete confirmation.
		deleteVolume(systemId, volumeOrSnapId, false, parent);
	} // end of deleteVolume

	/**
	 * After validation, the cluster's volumes node is remembered and the delete dialog runs. The
	 * volume is then looked up again, and the remembered node is selected only if the volume is
	 * gone, was selected before and the dialog was not cancelled.
	 */
	public void deleteVolume(String systemId, String volumeOrSnapId, boolean bypassConfirmation, Component parent)
	{
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		ClusterVolumesTreeNode clusterRoot = null;
		TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
		VolumeTreeNode node = treeView.getVolumeNode(systemId, volumeOrSnapId);
		if (node != null)
		{
			// The cast requires the volume's tree parent to be a ClusterVolumesTreeNode.
			clusterRoot = (ClusterVolumesTreeNode) node.getParent();
		}

		boolean isSelected = false;
		if (treeView.isSelectedNode(node))
		{
			isSelected = true;
		}
		
		VolumeDelete volDelete = VolumeDelete.Create(parent, systemIdModel, (VolumeStack) vs, bypassConfirmation);
		
		//If this volume Stack was successfully deleted select the parent in the tree.
		try
		{
			// Success is judged by the volume no longer being in the group database, not by a
			// failure flag on the dialog. Any exception during this check is ignored and leaves
			// the selection as it was.
			if(systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId)) == null)
			{
				if (isSelected)
				{
					if (!volDelete.wasCancelled())
					{
						treeView.selectTreeNode(clusterRoot);	
					}
				}
			}		
		} catch (Exception e)
		{
			// ignored
		}
		return;
	} // end of deleteVolume

	/**
	 * sets the active directory info
	 * 
	 * @return a CIMOperation_GetInterface object
	 */
	public CIMOperation.CIMOperation_GetInterface setActiveDirectoryInformation(Component parent, systemIdDataModel sysID, String grpBase, String userBase, List<String> activeDirectoryAuthenticationServers, String authenticationDomainId, List<String> activeDirectoryAuthenticationServerFQDN)
	{
		// Create runs the operation, and its CIM interface is returned as it is. None of the
		// directory helpers in this group checks the group model before calling its dialog class.
		return SetActiveDirectoryInfo_Invis.Create(parent, sysID, grpBase, userBase, activeDirectoryAuthenticationServers, authenticationDomainId, activeDirectoryAuthenticationServerFQDN).getCIMOperation_Interface();
	}

	/**
	 * deletes the active directory information
	 * 
	 * @return a CIMOperation_GetInterface object
	 */
	public CIMOperation.CIMOperation_GetInterface deleteActiveDirectoryInformation(Component parent, systemIdDataModel sysID)
	{
		// Returns the interface of the delete operation; its outcome is read from that object by
		// the caller.
		return DeleteActiveDirectoryInfo_Invis.Create(parent, sysID).getCIMOperation_Interface();
	}

	/**
	 * gets the active directory information
	 * 
	 * @return a GetActiveDirectoryInformation_CIMOperation_Interface object
	 */
	public CIMOperation.GetActiveDirectoryInformation_CIMOperation_Interface getActiveDirectoryInformation(Component parent, systemIdDataModel sysID)
	{
		// Returns the directory information object produced by the get operation.
		return GetActiveDirectoryInfo_Invis.Create(parent, sysID).getActiveDirectoryInfo();
	}

	/**
	 * gets the result of a test of the active directory information
	 * 
	 * @return the result of the active directory test
	 */
	public String getActiveDirectoryTestResult(Component parent, systemIdDataModel sysID, String grpBase, String userBase, List<String> activeDirectoryAuthenticationServers, String authenticationDomainId, List<String> activeDirectoryAuthenticationServerFQDN)
	{
		// The test takes the same arguments as setActiveDirectoryInformation but returns only its
		// result text.
		return TestActiveDirectory_Invis.Create(parent, sysID, grpBase, userBase, activeDirectoryAuthenticationServers, authenticationDomainId, activeDirectoryAuthenticationServerFQDN).getTestResult();
	}

	/**
	 * gets the base DNs for a user
	 * 
	 * @param parent
	 * @param sysId
	 * @param username
	 * @return the base DN operation
	 */
	public CIMOperation.GetBaseDn_CIMOperation_Interface getBaseDn(Component parent, systemIdDataModel sysId, String username)
	{
		// Returns the operation object from GetBaseDNs_Invis for the given user name.
		return GetBaseDNs_Invis.Create(parent, sysId, username).getCimOperation();
	}

	/**
	 * gets the active directory groups under a base DN
	 * 
	 * @param parent
	 * @param sysId
	 * @param baseDN
	 * @return the active directory groups operation
	 */
	public CIMOperation.GetAdGroups_CIMOperation_Interface getAdGroups(Component parent, systemIdDataModel sysId, String baseDN)
	{
		// Returns the operation object listing the groups under baseDN.
		return GetActiveDirectoryGroups_Invis.Create(parent, sysId, baseDN).getCimOperation();
	}

	/**
	 * Delegates with null associatedVolumes.
	 */
	public boolean createSnapshot(String systemId, String volumeOrSnapId, StringBuffer snapshotName, Component parent, boolean takeMultipleSnapshotsAtSameTime)
	{
		return createSnapshot(systemId, volumeOrSnapId, snapshotName, null, parent, takeMultipleSnapshotsAtSameTime);
	}

	/**
	 * Returns false when a check fails or the dialog reports failures, and true otherwise,
	 * including after a cancel. It needs permission level 2 and a VolumeStack for which
	 * isRemoteBackup_RC is false. After a successful, uncancelled dialog on a volume that was
	 * selected, the new snapshot is found by the name left in snapshotName and its first tree node
	 * is selected.
	 */
	public boolean createSnapshot(String systemId, String volumeOrSnapId, StringBuffer snapshotName, List<AssociatedVolumesInfo> associatedVolumes, Component parent, boolean takeMultipleSnapshotsAtSameTime)
	{
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// Permission level 2 is checked before the volume lookup, so a user without it gets the
		// permission message even for an unknown id.
		if (systemIdModel.havePermissionFor(2) == false)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.createSnapshotPermissionError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// Snapshots are refused on a volume for which isRemoteBackup_RC is true.
		if (((VolumeStack) vs).isRemoteBackup_RC())
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.removeVolumeCreateSnapshotError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// Whether the volume is selected is recorded before the dialog, because creating the
		// snapshot can change tree paths.
		TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
		//create can alter treePaths so record them from before the create was done.
		boolean isSelected = false;
		VolumeTreeNode node = treeView.getVolumeNode(systemId, volumeOrSnapId);
		if (treeView.isSelectedNode(node))
		{
			isSelected = true;
		}
		BaseDialog dialog;
		// canDo70Stuff() selects SnapshotAdd_2, which also receives associatedVolumes and
		// takeMultipleSnapshotsAtSameTime. SnapshotAdd_1 gets only the name buffer.
		if (systemIdModel.getGlobal().canDo70Stuff())
		{
			dialog = SnapshotAdd_2.Create(parent, systemIdModel, (VolumeStack) vs, snapshotName, associatedVolumes, takeMultipleSnapshotsAtSameTime);
		}
		else
		{
			dialog = SnapshotAdd_1.Create(parent, systemIdModel, (VolumeStack) vs, snapshotName);
		}
		
		// Failures return false before any tree work. A cancelled dialog without failures falls
		// through and returns true.
		if (dialog.anyFaliures())
		{
			return false;
		}
		
		// select the tree path to the new Snapshot: only do this if
		// the volumeStack was previously selected
		if (!dialog.wasCancelled() && isSelected)
		{
			// snapshotName is read after the dialog, so the name of the new snapshot must be in
			// the buffer by then. The snapshot is found by name, then its tree nodes by id, and
			// the first node is selected.
			List snapshotNodes = treeView.getSnapshotNodes(systemId, systemIdModel.getGlobal().getVolume(new Name(snapshotName.toString())).getId().getIdAsString());
			treeView.selectTreeNode((DefaultMutableTreeNode) snapshotNodes.get(0));
			
		}
		return true;
	} // end of createSnapshot
	
	/**
	 * Needs permission level 2. The snapshot must be a VolumeStack, and the parent may be missing
	 * but, if found, must also be a VolumeStack.
	 */
	public void editSnapshot(String systemId, String snapshotId, String parentVolumeOrSnapId, Component parent)
	{
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.havePermissionFor(2) == false)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.editSnapshotPermissionError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(snapshotId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// A failed parent lookup leaves parentVs null, which is passed to SnapshotProperty_2 as
		// null rather than reported.
		Volume parentVs;
		try
		{
			parentVs = systemIdModel.getGlobal().getVolume(new Id(parentVolumeOrSnapId));
		}catch (Exception e)
		{
			parentVs = null;
		}
		if (parentVs != null && !(parentVs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotParentNotStackError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal().canDo70Stuff())
		{
			SnapshotProperty_2.Create(parent, systemIdModel, (VolumeStack) vs, (VolumeStack) parentVs);
		}
		else
		{
			// The older dialog receives only the snapshot and the fixed label "Snapshot"; the
			// parent is not passed.
			SnapshotProperty_1.Create(parent, systemIdModel, (VolumeStack) vs, "Snapshot");
		}
	} // end of editSnapshot
	
	/**
	 * Defaults to showing the single confirmation for several snapshots.
	 */
	public void deleteSnapshot(List<unique_Id_Base> uniqueIdsList, Component parent)
	{
		deleteSnapshot(uniqueIdsList, parent, true);
	}
	
	/**
	 * Handles one or several snapshots through a SnapshotDeleteVerification. One id: its
	 * verification conditions run, and if none aborts, it is deleted. Several ids: one shared
	 * confirmation first, then every id is verified and all are deleted only if every one passed.
	 * Finally, associated snapshots that were not selected are deleted with force.
	 */
	public void deleteSnapshot(List<unique_Id_Base> uniqueIdsList, Component parent, boolean displayConfirmMsgForSeveralSnapShots)
	{
		// Holds the id of every snapshot in uniqueIdsList; the list is handed to each
		// SnapshotDeleteVerification.
		List unSelectedSnapshots = new ArrayList();
		for (unique_Id_Base idWrapper : uniqueIdsList)
		{
			unSelectedSnapshots.add(idWrapper.getIdString());
		}
		SnapshotDeleteVerification deleteVerification = null;
		// For a single id, the verification's confirmation flag is the inverse of
		// displayConfirmMsgForSeveralSnapShots, and the delete runs with bypassConfirmation false.
		if (uniqueIdsList.size() == 1)
		{
			unique_Id_Base idWrapper = uniqueIdsList.get(0);
			deleteVerification = new SnapshotDeleteVerification(idWrapper.systemID, idWrapper.getIdString(), !displayConfirmMsgForSeveralSnapShots, parent, unSelectedSnapshots);
			if (verifyDeletion(deleteVerification) == false)
			{
				return;
			}
			this.deleteSnapshot(deleteVerification, false);
		}
		else
		{
			// The Fibre Channel flag for the confirmation text is taken from the group of the
			// first id only.
			boolean isFibreChannel = false;
			if (uniqueIdsList.size() > 0)
			{
				unique_Id_Base idWrapper = uniqueIdsList.get(0);
				systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(idWrapper.systemID);
				isFibreChannel = systemIdModel.canDoFibreChannel();
			}
			if (displayConfirmMsgForSeveralSnapShots)
			{
				if (SnapshotDelete.confirmDeleteOfMultipleSnapshots(parent, isFibreChannel) == false) { return; }
			}
			
			// First pass, verification only. One object is reused and reset for each id with
			// setNewSnapshotInfo. A failure aborts the whole batch before anything is deleted.
			for (int i = 0; i < uniqueIdsList.size(); i++)
			{
				unique_Id_Base idWrapper = uniqueIdsList.get(i);
				if (i == 0)
				{
					deleteVerification = new SnapshotDeleteVerification(idWrapper.systemID, idWrapper.getIdString(), true, parent, unSelectedSnapshots);
				}
				else
				{
					assert deleteVerification != null;
					deleteVerification.setNewSnapshotInfo(idWrapper.systemID, idWrapper.getIdString(), true);
				}
				// If the failed verification has not already shown its own dialog, a generic
				// warning wrapped at 90 characters is shown instead.
				if (verifyDeletion(deleteVerification) == false)
				{
					if (deleteVerification.hasDialogBeenDisplayed() == false)
					{
						String msg = ApplicationMessages.getHtmlStringWithoutTags("dataBaseActions.cannotDeleteMultipleSnapshotsError");
						msg = new GUI_ErrorDialog().CreateHtmlBrokenString(msg, 90, false);
						JLabel label = new JLabel(msg);
						
						// Display the dialog
						JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent()), label, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);
					}
					return;
				}
				
			}
			if (deleteVerification != null)
			{
				// Second pass: the shared verification is pointed at each id and its Volume in
				// turn, and each is deleted through the private deleteSnapshot.
				for (int i = 0; i < uniqueIdsList.size(); i++)
				{
					unique_Id_Base idWrapper = uniqueIdsList.get(i);
					deleteVerification.setNewSnapshotInfo(idWrapper.systemID, idWrapper.getIdString(), true);
					Volume volume = deleteVerification.getGlobal().getVolume(new Id(idWrapper.getIdString()));
					assert volume != null;
					deleteVerification.setSnapshot(volume);
					this.deleteSnapshot(deleteVerification, false);
				}
			}
		}
		// Delete the associated snapshots that were not selected.
		if(deleteVerification!=null)
		{
			// Only the first entry of the unselected associated list is set as the snapshot. Force
			// and bypassConfirmation are both true for this last call.
			List unremovedAssociatedSnapshots = deleteVerification.getUnselectedAssociatedSnapshots();
			
			if (unremovedAssociatedSnapshots != null && unremovedAssociatedSnapshots.size() > 0)
			{
				deleteVerification.setForce(true);
				deleteVerification.setSnapshot((Volume)unremovedAssociatedSnapshots.get(0));
				this.deleteSnapshot(deleteVerification, true);
			}
		}
	}

	/**
	 * Runs each DoNotPromptAgainCondition in order and stops at the first whose
	 * shouldAbortOperation() is true; conditions after it do not run. An empty list verifies as
	 * true.
	 */
	private boolean verifyDeletion(SnapshotDeleteVerification deleteVerification)
	{
		for (Iterator it = deleteVerification.getVerificationInstances().iterator(); it.hasNext();)
		{
			SnapshotDeleteVerification.DoNotPromptAgainCondition condition = (SnapshotDeleteVerification.DoNotPromptAgainCondition) it.next();
			condition.run();
			if (condition.shouldAbortOperation())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Remembers the parent of whichever tree node of the snapshot is selected, runs
	 * SnapshotDelete, and selects that parent only when the dialog had no failures and was not
	 * cancelled.
	 */
	private void deleteSnapshot(SnapshotDeleteVerification deleteVerification, boolean bypassConfirmation)
	{
		TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
		//delete can alter treePaths so record them from before the delete was done
		List snapshotNodes = treeView.getSnapshotNodes(deleteVerification.getDataModel().getSystemID(), deleteVerification.getSnapshot().getId().getIdAsString());
		VolumeBaseTreeNode selectNode = null;
		if (snapshotNodes != null)
		{
			for (Iterator iter = snapshotNodes.iterator(); iter.hasNext();)
			{
				// remember the parent of a selected snapshot node
				SnapshotTreeNode snapNode = (SnapshotTreeNode)iter.next();
				// Only the first selected node counts; if none of the snapshot's nodes is
				// selected, the selection is left alone.
				if (treeView.isSelectedNode(snapNode))
				{
					selectNode = (VolumeBaseTreeNode) snapNode.getParent();
					break;
				}
			}
		}

		SnapshotDelete delDialog = SnapshotDelete.Create_SnapshotDelete(deleteVerification, bypassConfirmation);

		if (!delDialog.anyFaliures() && selectNode != null && !delDialog.wasCancelled())
		{
			treeView.selectTreeNode(selectNode);
		} 
	}
	
	public void deleteSnapshotScratch(String systemId, String volumeOrSnapId, boolean autoScratchApplicable, Component parent)
	{
		// Validates the group and the snapshot, which must be a VolumeStack, then hands it and
		// autoScratchApplicable to SnapshotScratchDelete. No permission level is checked here.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		SnapshotScratchDelete.Create(parent, systemIdModel, (VolumeStack) vs, autoScratchApplicable);
	} // end of deleteSnapshotScratch
	
	public void convertTemporarySpace(String systemId, String volumeOrSnapId, Component parent)
	{
		// Requires canDo80Stuff() in addition to the usual group and volume checks.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal().canDo80Stuff() == false)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.mgmtGroupUpgradeRequiredError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The selection path is saved before the dialog and put back afterwards whatever the
		// outcome.
		TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
		TreePath parentPath = treeView.getSelectionPath();
		
		// The dialog receives a new Id built from the string, not the Volume that was looked up.
		ConvertTemporarySpace.Create(parent, systemIdModel, new Id(volumeOrSnapId));
		
		MasterComponent.getMasterComponent().getTreeView().setSelectionPath(parentPath);
		
		return;
	} // end of convertTemporarySpace
	
	public void restoreFromSnapshot(String systemId, String snapshotId, String parentVolumeOrSnapId, Component parent)
	{
		// Rolls a top-level volume back to one of its snapshots. snapshotId must name a
		// VolumeStack below the top, and parentVolumeOrSnapId a top-level VolumeStack. The volume
		// that results is selected afterwards only if one of the snapshot's tree nodes was
		// selected before.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume snapShot;
		try
		{
			snapShot = systemIdModel.getGlobal().getVolume(new Id(snapshotId));
		}catch (Exception e)
		{
			snapShot = null;
		}
		if (snapShot == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(snapShot instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// A top-level volume cannot be used as the snapshot to roll back from.
		if (snapShot.volumeIsTop(systemIdModel.getGlobal()))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.canOnlyRollbackSnapshotError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume targetVolume;
		try
		{
			targetVolume = systemIdModel.getGlobal().getVolume(new Id(parentVolumeOrSnapId));
		}catch (Exception e)
		{
			targetVolume = null;
		}
		if (targetVolume == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(targetVolume instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The target must be a top-level volume, the reverse of the snapshot test above.
		if (!targetVolume.volumeIsTop(systemIdModel.getGlobal()))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotTopLevelError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The snapshot's tree nodes are read before the restore, because the restore can change
		// tree paths.
		TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
		
		// restore can alter treePaths so record them from before the restore was done
		List snapshotNodes = treeView.getSnapshotNodes(systemId, snapshotId);
		
		boolean isSelected = false;
		
		if (snapshotNodes != null)
		{
			for (Iterator iter = snapshotNodes.iterator(); iter.hasNext();)
			{
				SnapshotTreeNode snapNode = (SnapshotTreeNode) iter.next();
				// select the restored volume only if the snapshot was previously selected
				if (treeView.isSelectedNode(snapNode))
				{
					isSelected = true;
					break;
				}
			}
		}
		
		String newVolumeName = null;
		// Three paths by group version. canDo80Stuff uses RollbackVolume_Invis and keeps the
		// target's own name. canDo70Stuff uses SnapshotRestore_2 with only the snapshot. Older
		// groups use SnapshotRestore_1 with both volumes. A path that reports failures leaves
		// newVolumeName null.
		if (systemIdModel.getGlobal().canDo80Stuff())
		{
			RollbackVolume_Invis rollback = RollbackVolume_Invis.Create(parent, systemIdModel, ((VolumeStack) targetVolume).getId(), ((VolumeStack) snapShot).getId());
			if (!rollback.anyFaliures())
			{
				newVolumeName = targetVolume.getVolumeName().toString();
			}
		}
		else if (systemIdModel.getGlobal().canDo70Stuff())
		{
			SnapshotRestore_2 restorer = SnapshotRestore_2.Create(parent, systemIdModel, ((VolumeStack) snapShot));
			if (!restorer.anyFaliures())
			{
				newVolumeName = restorer.getVolumeName();
			}
		}
		else
		{
			SnapshotRestore_1 restorer = SnapshotRestore_1.Create(parent, systemIdModel, ((VolumeStack) snapShot), ((VolumeStack) targetVolume));
			if (!restorer.anyFaliures())
			{
				newVolumeName = restorer.getVolumeName();
			}
		}
		
		// The volume node is looked up by the name obtained above; a null node selects nothing.
		VolumeTreeNode node = treeView.getVolumeNode(systemId, newVolumeName, true);
		if (node != null && isSelected)
		{
			treeView.selectTreeNode(node);
		}
		return;
	} // end of restoreFromSnapshot
	
	public void createSnapSchedual(String volumeOrSnapId, String systemID, Component parent)
	{
		// Checks in order: group, login, permission level 2, canDo41Stuff, volume found and a
		// VolumeStack, and not a remote backup. The schedule dialog then opens in New mode with no
		// existing schedule.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemID});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemID});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.havePermissionFor(2) == false)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.createSnapshotSchedulePermissionError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// can't schedule if the software is too old
		if (systemIdModel.getGlobal().canDo41Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeSoftwareForSnapshotScheduleError", new Object[]{systemID, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.1"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// A volume for which isRemoteBackup_RC is true cannot get a snapshot schedule.
		if (((VolumeStack) vs).isRemoteBackup_RC())
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.remoteVolumeNoSnapshotScheduleError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		AutoSnapPolicyConfigure_Dialog.Create(parent, systemIdModel, AutoSnapPolicyConfigure_Dialog.SnapPolicyConfigureType.New, (VolumeStack) vs, null, true);
		
		return;
	} // end of createSnapSchedual
	
	public void editSnapSchedual(String scheduleId, String systemID, String volumeOrSnapId, Component parent)
	{
		// Makes the same checks as createSnapSchedual, and the schedule must also exist with type
		// 0. The dialog then opens in Edit mode with that schedule.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemID});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemID});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.havePermissionFor(2) == false)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.editSnapshotSchedulePermissionError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// can't schedule if the software is too old
		if (systemIdModel.getGlobal().canDo41Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeSoftwareForSnapshotScheduleError", new Object[]{systemID, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.1"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Schedule scheduler;
		try
		{
			scheduler = systemIdModel.getGlobal().getSchedule(new Id(scheduleId));
		}catch (Exception e)
		{
			scheduler = null;
		}
		if (scheduler == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotScheduleNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// type 0 is a volume snapshot schedule
		if (scheduler.GetScheduleType() != 0)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.notSnapshotScheduleError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		AutoSnapPolicyConfigure_Dialog.Create(parent, systemIdModel, AutoSnapPolicyConfigure_Dialog.SnapPolicyConfigureType.Edit, (VolumeStack) vs, scheduler, false);
		return;
	} // end of editSnapSchedual
	
	public void deleteSnapSchedual(String scheduleId, String systemID, String volumeStackOrSnapId, Component parent)
	{
		// Needs permission level 3 rather than 2. The schedule is looked up and type-checked, but
		// no volume is resolved before AutoSnapDelete runs.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemID});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemID});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The level 3 check is made before the version gate and the schedule lookup.
		if (systemIdModel.havePermissionFor(3) == false)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.deleteSnapshotSchedulePermissionError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// can't schedule if the software is too old
		if (systemIdModel.getGlobal().canDo41Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeSoftwareForSnapshotScheduleError", new Object[]{systemID, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.1"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Schedule scheduler;
		try
		{
			scheduler = systemIdModel.getGlobal().getSchedule(new Id(scheduleId));
		}catch (Exception e)
		{
			scheduler = null;
		}
		if (scheduler == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotScheduleNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// type 0 is a volume snapshot schedule
		if (scheduler.GetScheduleType() != 0)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.notSnapshotScheduleError");
			// The literal 2 is the value of JOptionPane.WARNING_MESSAGE, so this shows the same
			// message type as the other checks.
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, 2);
			return;
		}
		
		AutoSnapDelete.Create(parent, systemIdModel, scheduler);
		return;
	} // end of deleteSnapSchedual
	
	// Returns true if the registration dialog completed without failures.
	public boolean createRegisterVManDialog(String systemId, Component parent)
	{
		// Uses the literal 2, equal to JOptionPane.WARNING_MESSAGE, for its warnings.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, 2);
			return false;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, 2);
			return false;
		}
		
		// The result is the negation of anyFaliures(); a cancelled dialog is not told apart from a
		// completed one.
		return !Registration_Dialog.Create(parent, systemIdModel).anyFaliures();
	} // end of createRegisterVManDialog
	
	public void SetGlobalTime(Component parent, String systemId)
	{
		// Requires a known, logged-in group that passes canDo41Stuff, then opens
		// GlobalTimeSet_Dialog.
		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (sysIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, 2);
			return;
		}
		
		if (sysIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, 2);
			return;
		}
		
		// can't set time if the software is too old
		if (sysIdModel.getGlobal().canDo41Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeSoftwareForResetTimeError", new Object[]{systemId, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.1"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, 2);
			return;
		}
		
		GlobalTimeSet_Dialog.Create(parent, sysIdModel);
	} // end of SetGlobalTime
	
	/** new SmartClone Dialog */
	public void newSmartClone(String volumeStackId, String systemId, String volumeId, Component parent)
	{
		// Either id may be null, but not both. volumeStackId, when given, must resolve to a
		// VolumeStack below the top. volumeId, when it resolves, must be a top-level VolumeStack.
		// With no snapshot, the volume must exist and must not be a remote backup.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, 2);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// This guard only looks at the ids. The later test on the resolved objects catches a
		// volumeId that was given but did not resolve.
		if ((volumeStackId == null) && (volumeId == null))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotVolumeMissingError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume snapVs = null;
		
		if (volumeStackId != null)
		{
			
			try
			{
				snapVs = systemIdModel.getGlobal().getVolume(new Id(volumeStackId));
			}catch (Exception e)
			{
				snapVs = null;
			}
			if (snapVs == null)
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			if (!(snapVs instanceof VolumeStack))
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			if (snapVs.volumeIsTop(systemIdModel.getGlobal()))
			{
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.canOnlyCreateCloneVolumeError", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		
		Volume vs;
		try
		{
			// A null or unknown volumeId leaves vs null, either through the catch or through a
			// null result. That is allowed as long as a snapshot was given.
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeId));
		}catch (Exception e)
		{
			vs = null;
		}
		if ((vs != null) && !(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.topVolumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if ((vs != null) && !vs.volumeIsTop(systemIdModel.getGlobal()))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.topVolumeNotVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Example: volumeStackId null and a volumeId that does not resolve passes the first guard
		// but fails here.
		if ((snapVs == null) && (vs == null))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotVolumeMissingError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Reached with snapVs null only when vs is non-null, because of the check above, so the
		// cast and call are made on a resolved volume.
		if ((snapVs == null) && ((VolumeStack) vs).isRemoteBackup_RC())
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.cannotCreateCloneVolumeError", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The selection path is saved around the dialog and restored afterwards whatever happens.
		TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
		TreePath origPath = treeView.getSelectionPath();
		
		// snapVs may be null here, in which case the dialog receives only the volume id.
		NewSmartCloneDialog.Create(parent, systemIdModel, (VolumeStack) snapVs, (vs != null) ? vs.getId() : null);
		
		treeView.setSelectionPath(origPath);
	} // end of newSmartClone
	
	/** new Remote Copy Dialog */
	public void remoteCopyOneOff(String volumeStackId, String systemId, String volumeId, Component parent)
	{
		// Applies the same id rules as newSmartClone plus permission level 2. If the snapshot has
		// associated snapshots, a summary dialog opens instead of the one-off copy dialog, and the
		// method returns after it.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.havePermissionFor(2) == false)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.createRemoteSnapshotPermissionError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if ((volumeStackId == null) && (volumeId == null))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotVolumeMissingError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume snapVs = null;
		
		if (volumeStackId != null)
		{
			
			try
			{
				snapVs = systemIdModel.getGlobal().getVolume(new Id(volumeStackId));
			}catch (Exception e)
			{
				snapVs = null;
			}
			if (snapVs == null)
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			if (!(snapVs instanceof VolumeStack))
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			if (snapVs.volumeIsTop(systemIdModel.getGlobal()))
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.canOnlyCreateRemoteSnapshotError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeId));
		}catch (Exception e)
		{
			vs = null;
		}
		if ((vs != null) && !(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.topVolumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if ((vs != null) && !vs.volumeIsTop(systemIdModel.getGlobal()))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.topVolumeNotVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if ((snapVs == null) && (vs == null))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotVolumeMissingError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if ((snapVs == null) && ((VolumeStack) vs).isRemoteBackup_RC())
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.mustChangeVolumeToPrimaryError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Only a given snapshot can lead to the summary dialog; a null snapVs goes straight to the
		// one-off dialog.
		if (snapVs != null)
		{
			List associatedVols = ((VolumeStack) snapVs).getAssociatedSnapshots(systemIdModel.getGlobal());
			if ((associatedVols != null) && (associatedVols.size() > 0))
			{
				List volumeNames = new ArrayList();
				List snapshotNames = new ArrayList();
				List descriptions = new ArrayList();

				for (int i = 0; i < associatedVols.size(); i++)
				{
					VolumeStack vStack = ((VolumeStack) associatedVols.get(i));
					Volume topVS = null;
					// The top volume's id comes from MasterComponent.getVolumeIdAsString. When
					// that returns null, the first of the snapshot's top-level volume stacks is
					// used instead.
					String volumeIdAsString = MasterComponent.getVolumeIdAsString(systemId,vStack.getId().getIdAsString());
					if (volumeIdAsString==null)
					{
						VolumeStack[] searchVolStacks = vStack.getTopLevelVolumeStacks(systemIdModel.getGlobal());
						volumeIdAsString = searchVolStacks[0].getId().getIdAsString();
					}
					topVS = systemIdModel.getGlobal().getVolume(new Id(volumeIdAsString));
					volumeNames.add(topVS.getNameIdName().toString());
					snapshotNames.add(vStack.getVolumeName().toString());
					descriptions.add(vStack.getDescription().toString());
				}
				// The three lists are filled in the same order, so index i in each describes the
				// same associated snapshot.
				RemoteCopyAssociatedSnapshotsDialog.create(parent, systemIdModel, new RemoteCopyAssociatedSnapshotsPanel.PrimarySnapshotsInfo(systemId, volumeNames, snapshotNames, descriptions), true);
				return;
			}
		}
		// Reached when no snapshot was given, or when the snapshot has no associated snapshots.
		RemoteCopyOneOff_Dialog.Create(parent, systemIdModel, (VolumeStack) snapVs, (vs != null) ? vs.getId() : null);
	} // end of remoteCopyOneOff
	
	/** editRemoteBandwidthDialog */
	public void showEditRemoteBandwidthDialog(String volumeOrSnapId, String systemId, Component parent)
	{
		// A missing group and a group that is not logged in share one message here. The group must
		// also pass canDo42Stuff.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if ((systemIdModel == null) || (systemIdModel.getGlobal() == null))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.logInToEditRemoteBandwidthError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal().canDo42Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeForFeatureError", new Object[]{systemIdModel.getSystemID(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.2"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Gathers the distinct management group names of the RCPair entries that are not this
		// group, and counts the entries that are. No names: an error whose text depends on that
		// count. One name: the bandwidth between the two groups is edited. More than one: the
		// management group properties dialog opens.
		List assocSnapshots = ((VolumeStack) vs).getListOfSnapshotsThatAreCopies(systemIdModel.getGlobal());
		List pGroups = new ArrayList();
		int primaryGroupCount = 0;
		
		if (assocSnapshots != null)
		{
			for (int i = 0; i < assocSnapshots.size(); i++)
			{
				// The comparison with systemId ignores case, but the duplicate test on pGroups
				// does not. Example: entries mgA, MGA and mgB with systemId mga give
				// primaryGroupCount 2 and pGroups containing only mgB.
				if (!systemId.equalsIgnoreCase(((RCPair) assocSnapshots.get(i)).getMgName()))
				{
					if (!pGroups.contains(((RCPair) assocSnapshots.get(i)).getMgName()))
					{
						pGroups.add(((RCPair) assocSnapshots.get(i)).getMgName());
					}
				}
				else
				{
					primaryGroupCount++;
				}
			}
		}
		
		if (pGroups.size() == 0)
		{
			if (primaryGroupCount > 0)
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotNotAssociatedWithOutsidePrimaryError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return;
			}
			else
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.snapshotNotAssociatedWithPrimaryError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		else if (pGroups.size() == 1)
		{
			// The one remote group must be known, logged in and pass canDo42Stuff before its
			// bandwidth can be edited.
			systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel((String) pGroups.get(0));
			if ((sysIdModel == null) || (sysIdModel.getGlobal() == null))
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.loginForBandwidthRemoteError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			if (sysIdModel.getGlobal().canDo42Stuff() == false)
			{
				String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeForFeatureError", new Object[]{sysIdModel.getSystemID(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.2"});
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			handleSnapshotAssociatedWithOneRemoteSnapshot(systemIdModel, sysIdModel, parent);
		}
		else
		{
			// Several remote groups are handled by the properties dialog for this group instead of
			// a direct edit.
			managementGroupProperties_Dialog.create_MGP_Dialog(parent, systemId, false);
		}
	} // end showEditRemoteBandwidth
	
	/**
	 * Edits the bandwidth this group uses toward the other group. sameBW, which offers to apply
	 * the value to the other side too, stays true only if this group passes canDo50Stuff and the
	 * other group already has a bandwidth entry for this one. The value the user enters is then
	 * applied by version.
	 */
	private void handleSnapshotAssociatedWithOneRemoteSnapshot(systemIdDataModel sysIdDdlx, systemIdDataModel otherSysIdDdlx, Component parent)
	{
		boolean sameBW = true;
		
		// On older groups the warning is shown first, and the edit dialog still opens afterwards
		// with sameBW false.
		if (sysIdDdlx.getGlobal().canDo50Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.sameBandwidthForAllGroupsError", new Object[]{"4.2", "5.0"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			sameBW = false;
		}
		
		// only offer applying to the associated group when it has a bandwidth for this group
		if (sameBW && (getRemoteAssocBandwidth(sysIdDdlx, otherSysIdDdlx) == null))
		{
			// With no bandwidth entry on the other side, the option to mirror the value is not
			// offered.
			sameBW = false;
		}
		
		// Each side's record of the other is found by the other group's system id used as a Name.
		RemoteManagementGroup editRmtMgGrp = sysIdDdlx.getGlobal().getRemoteMGInfo(new Name(otherSysIdDdlx.getSystemID()));
		RemoteManagementGroup associatedGroup = otherSysIdDdlx.getGlobal().getRemoteMGInfo(new Name(sysIdDdlx.getSystemID()));
		
		// The dialog shows both current bandwidths and both group names, and returns the chosen
		// value together with whether to apply it to the other group.
		EditRmtManGrpBandwidth_dialog.BandwidthResult result = EditRmtManGrpBandwidth_dialog.Show_EditRmtManGrpBandwidth_dialog(parent, ApplicationMessages.getString("dataBaseActions.editRemoteBandwidthTitle"), editRmtMgGrp.getBandwidth(), associatedGroup.getBandwidth(), associatedGroup.getNameIdName().toString(), editRmtMgGrp.getNameIdName().toString(), sameBW);
		
		Long newBW = result.getBandwidthValue();
		boolean applyToAssociatedMG = result.getApplyToAssocMG();

		// A null value leaves every bandwidth unchanged.
		if (newBW != null)
		{
			if (sysIdDdlx.getGlobal().canDo50Stuff())
			{
				// The local record is updated before RemoteCopyMGSetBandwidth_Invis sends the
				// change. The other side is changed only when the user asked for it.
				editRmtMgGrp.setBandwidth(newBW.longValue());
				RemoteCopyMGSetBandwidth_Invis.Create(parent, sysIdDdlx, editRmtMgGrp.getId(), newBW.longValue());
				if (applyToAssociatedMG)
				{
					associatedGroup.setBandwidth(newBW.longValue());
					RemoteCopyMGSetBandwidth_Invis.Create(parent, otherSysIdDdlx, associatedGroup.getId(), newBW.longValue());
				}
			}
			else
			{
				// Groups that fail canDo50Stuff set the one value on every remote group they list,
				// which matches the warning shown above. Null entries are skipped.
				RemoteManagementGroup[] remoteMgArray = sysIdDdlx.getGlobal().getRemoteGrpArray();
				if (remoteMgArray != null)
				{
					for (int i = 0; i < remoteMgArray.length; i++)
					{
						RemoteManagementGroup theManGrp = remoteMgArray[i];
						if (theManGrp != null)
						{
							theManGrp.setBandwidth(newBW.longValue());
							RemoteCopyMGSetBandwidth_Invis.Create(parent, sysIdDdlx, theManGrp.getId(), newBW.longValue());
						}
					}
				}
			}
		}
	} // end of handleSnapshotAssociatedWithOneRemoteSnapshot

	/**
	 * Looks through the other group's remote groups for an entry named exactly this group's system
	 * id and returns its bandwidth. Returns null when the other group is null, not logged in or
	 * has no database, or when there is no such entry. Only the first match is used.
	 */
	private Long getRemoteAssocBandwidth(systemIdDataModel sysIdDdlx, systemIdDataModel otherSysIdDdlx)
	{
		Long longBw = null;

		// find the bandwidth the other group has set for this group
		if ((otherSysIdDdlx != null) && otherSysIdDdlx.isLoggedIn() && (otherSysIdDdlx.getGlobal() != null))
		{
			RemoteManagementGroup[] useRemoteManGrpArray = otherSysIdDdlx.getGlobal().getRemoteGrpArray();

			// The comparison is case-sensitive, unlike the name test in
			// showEditRemoteBandwidthDialog.
			for (int j = 0; j < useRemoteManGrpArray.length; j++)
			{
				String rmgName = useRemoteManGrpArray[j].getRMGName().toString();
				if (sysIdDdlx.getSystemID().equals(rmgName))
				{
					longBw = new Long(useRemoteManGrpArray[j].getBandwidth());
					break;
				}
			}
		}
		return longBw;
	}

	/** abort Remote Copy Dialog */
	public void abortRemoteCopyOneOff(String volumeStackOrSnapId, String systemId, Component parent)
	{
		// The id must name a VolumeStack below the top for which isRemoteCopy_RC is true in this
		// group and whose copy is not finished. The parent of the selected snapshot node is
		// remembered and selected after the dialog, whatever the dialog's outcome.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume snapshot;
		try
		{
			snapshot = systemIdModel.getGlobal().getVolume(new Id(volumeStackOrSnapId));
		}catch (Exception e)
		{
			snapshot = null;
		}
		if (snapshot == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(snapshot instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// A top-level volume is refused; only snapshots can be cancelled.
		if (snapshot.volumeIsTop(systemIdModel.getGlobal()))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.canOnlyCancelRemoteSnapshotError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (((VolumeStack) snapshot).isRemoteCopy_RC(systemIdModel.getGlobal()) == false)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.nonRemoteSnapshotCannotCancelError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// cannot abort this copy if it is done
		if (((VolumeStack) snapshot).getPercentDone_RC() >= 100)
		{
			// getPercentDone_RC of 100 or more means the copy is finished. Example: 99 can still
			// be cancelled, 100 cannot.
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.snapshotDoneCannotCancelError", new Object[]{snapshot.getVolumeName().toString()});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The tree nodes are read before the abort because the abort can change tree paths.
		TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
		
		// abort can alter treePaths so record them from before the abort was done
		List snapshotNodes = treeView.getSnapshotNodes(systemId, volumeStackOrSnapId);
		VolumeBaseTreeNode selectNode = null;
		if (snapshotNodes != null)
		{
			for (Iterator iter = snapshotNodes.iterator(); iter.hasNext();)
			{
				SnapshotTreeNode snapNode = (SnapshotTreeNode) iter.next();
				// remember the parent of a selected snapshot node
				if (treeView.isSelectedNode(snapNode))
				{
					selectNode = (VolumeBaseTreeNode) snapNode.getParent();
					break;
				}
			}
		}
		
		AbortRemoteCopyOneOff_Dialog.Create(parent, systemIdModel, (VolumeStack) snapshot);
		
		// The parent is selected without checking whether the dialog was cancelled or failed.
		if (selectNode != null)
		{
			treeView.selectTreeNode(selectNode);
		}
	} // end of abortRemoteCopyOneOff
	
	public void NewRemoteCopySchedual(String systemId, Component parent, String volumeStackOrSnapId)
	{
		// Requires permission level 2, canDo42Stuff, and a VolumeStack for which isRemoteBackup_RC
		// is false. Rc_Sch_Dialog then opens with a null schedule.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.havePermissionFor(2) == false)
		{
			String errMsg = ApplicationMessages.getString("databaseActions.createRemoteSnapshotSchedulePermissionError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// can't schedule if the software is too old
		if (systemIdModel.getGlobal().canDo42Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeForRemoteSnapshotError", new Object[]{systemId, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.2"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs;
		try
		{
			vs = systemIdModel.getGlobal().getVolume(new Id(volumeStackOrSnapId));
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (((VolumeStack) vs).isRemoteBackup_RC())
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.changeToPrimaryForRemoteSnapshotError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Rc_Sch_Dialog.Create(parent, systemIdModel, ApplicationMessages.getString("dataBaseActions.newRemoteScheduleTitle"), (VolumeStack) vs, null);
		return;
	} // end of NewRemoteCopySchedual
	
	public void EditRemoteCopySchedual(String systemId, Component parent, String scheduleId)
	{
		// Accepts a schedule of type 1 or 2. For type 2, findPriRcSceduleInfo supplies a group and
		// a schedule that replace the given ones, and the result must then be type 1. The volume
		// is taken from that schedule and edited in that group.
		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (sysIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (sysIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (sysIdModel.havePermissionFor(2) == false)
		{
			String errMsg = ApplicationMessages.getString("databaseActions.editRemoteSnapshotSchedulePermissionError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (sysIdModel.getGlobal().canDo42Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeForRemoteSnapshotError", new Object[]{systemId, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.2"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Schedule sch;
		try
		{
			sch = sysIdModel.getGlobal().getSchedule(new Id(scheduleId));
		}catch (Exception e)
		{
			sch = null;
		}
		if (sch == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.remoteSnapshotVolumeScheduleNotExistError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// type 1 is a primary remote copy schedule, type 2 a backup one
		if ((sch.GetScheduleType() != 1) && (sch.GetScheduleType() != 2))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.notRemoteSnapshotScheduleError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Only a type 2 schedule goes through the lookup; a type 1 schedule is edited directly.
		if (sch.GetScheduleType() == 2)
		{
			// A null result returns without any message from this method.
			bk_rc_schedule_info bkscheduleinfo = bk_rc_schedule_info.findPriRcSceduleInfo(parent, sysIdModel, sch, true);
			
			if (bkscheduleinfo == null)
			{
				return;
			}
			
			// From here on sysIdModel and sch are the fields of the returned info, so the type
			// test and the volume lookup below use them.
			sysIdModel = bkscheduleinfo.bk_mg;
			sch = bkscheduleinfo.BkEditSch;
		}
		
		// The schedule obtained for a type 2 input must itself be type 1, or the edit is refused.
		if (sch.GetScheduleType() != 1)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.notRemoteSnapshotPrimaryScheduleError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume vs;
		try
		{
			// The volume comes from the schedule's volumeId field, not from an id passed by the
			// caller.
			vs = sysIdModel.getGlobal().getVolume(sch.volumeId);
		}catch (Exception e)
		{
			vs = null;
		}
		if (vs == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (!(vs instanceof VolumeStack))
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotStackTypeError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The dialog gets the resolved group, which may differ from systemId, together with the
		// schedule.
		Rc_Sch_Dialog.Create(parent, sysIdModel, ApplicationMessages.getString("dataBaseActions.editSnapshotScheduleTitle"), (VolumeStack) vs, sch);
	} // end of EditRemoteCopySchedual
	
	public void DeleteRemoteCopySchedual(String systemId, Component parent, String scheduleId)
	{
		// Defaults to showing the confirmations and the missing-schedule message.
		DeleteRemoteCopySchedual(systemId, parent, scheduleId, true);
	}
	
	public void DeleteRemoteCopySchedual(String systemId, Component parent, String scheduleId, boolean displayConfirmMsg)
	{
		// Deletes a remote copy schedule together with its counterpart when one is found.
		// displayConfirmMsg also controls the missing-schedule message and the confirmations asked
		// when no counterpart exists. With it false, a missing counterpart simply leaves the
		// backup_ variables null.
		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (sysIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (sysIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (sysIdModel.havePermissionFor(2) == false)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.deleteRemoteSnapshotSchedulePermissionError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (sysIdModel.getGlobal().canDo42Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.upgradeForRemoteSnapshotError", new Object[]{systemId, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName, "4.2"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Schedule schedule;
		try
		{
			schedule = sysIdModel.getGlobal().getSchedule(new Id(scheduleId));
		}catch (Exception e)
		{
			schedule = null;
		}
		// Without displayConfirmMsg, a missing schedule returns silently.
		if (schedule == null)
		{
			if (displayConfirmMsg)
			{
				String errMsg = ApplicationMessages.getString("dataBaseActions.remoteSnapshotVolumeScheduleNotExistError");
				new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			}
			return;
		}
		
		// The backup_ variables stay null unless a counterpart is found, and they are passed to
		// rc_schedule_delete as they are.
		systemIdDataModel backup_sysIdModl = null;
		Schedule backup_sch = null;
		
		systemIdDataModel primary_sysIdModl = null;
		Schedule primary_sch = null;
		
		// type 1 is a primary remote copy schedule, type 2 a backup one
		if (schedule.GetScheduleType() == 1)
		{
			// For type 1 the given schedule is the primary side, and findBackUpRcSceduleInfo looks
			// for its backup.
			primary_sysIdModl = sysIdModel;
			primary_sch = schedule;
			
			bk_rc_schedule_info bkscheduleinfo = bk_rc_schedule_info.findBackUpRcSceduleInfo(parent, primary_sysIdModl, primary_sch, false);
			// No counterpart was found: the user must answer yes to go on with only this schedule.
			// Without displayConfirmMsg the delete goes on without asking.
			if (bkscheduleinfo == null)
			{
				if (displayConfirmMsg)
				{
					String errMsg = ApplicationMessages.getString("dataBaseActions.deletePrimaryScheduleOnlyError");
					if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(parent),
							new GUI_ErrorDialog().BreakStringIntoArray(errMsg),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) { return; }
				}
			}
			else
			{
				backup_sysIdModl = bkscheduleinfo.bk_mg;
				backup_sch = bkscheduleinfo.BkEditSch;
			}

			// The false flag here and the true flag in the type 2 branch are the only difference
			// between the two calls.
			rc_schedule_delete.Create(parent, primary_sysIdModl, primary_sch, backup_sysIdModl, backup_sch, false, displayConfirmMsg);
		}
		else if (schedule.GetScheduleType() == 2)
		{
			// For type 2 the given schedule still goes into the primary_ variables. The
			// counterpart found by findPriRcSceduleInfo goes into the backup_ variables.
			primary_sysIdModl = sysIdModel;
			primary_sch = schedule;
			
			// Here the user is asked before deleting only the given schedule, using a different
			// message key from the type 1 branch.
			bk_rc_schedule_info pri_shedule_info = bk_rc_schedule_info.findPriRcSceduleInfo(parent, primary_sysIdModl, primary_sch, false);
			
			if (pri_shedule_info == null)
			{
				if (displayConfirmMsg)
				{
					String errMsg = ApplicationMessages.getString("dataBaseActions.deleteOnlyRemoteScheduleConfirm");
					if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(parent),
							new GUI_ErrorDialog().BreakStringIntoArray(errMsg),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) { return; }
				}
			}
			else
			{
				backup_sysIdModl = pri_shedule_info.bk_mg;
				backup_sch = pri_shedule_info.BkEditSch;
			}
			
			rc_schedule_delete.Create(parent, primary_sysIdModl, primary_sch, backup_sysIdModl, backup_sch, true, displayConfirmMsg);
		}
		else
		{
			// Any type other than 1 or 2 is refused after the lookup.
			String errMsg = ApplicationMessages.getString("dataBaseActions.notRemoteSnapshotScheduleError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		return;
	} // end of DeleteRemoteCopySchedual
	
	/** create Volume List*/
	public void createVolumeList(String systemId, Component parent)
	{
		// Volume lists need canDo61Stuff(). The dialog opens in create mode (false) with no list
		// id.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal().canDo61Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.volumeListsNotSupportedError", new Object[]{"6.1"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		VolumeListDialog.Create(parent, systemIdModel, false, ApplicationMessages.getString("dataBaseActions.newVolumeListTitle"), null);
	} // end of createVolumeList
	
	/**edit Volume List*/
	public void editVolumeList(String systemId, Id volumeListId, Component parent)
	{
		// No version check and no list lookup: the list id goes straight to VolumeListDialog in
		// edit mode.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		VolumeListDialog.Create(parent, systemIdModel, true, ApplicationMessages.getString("dataBaseActions.editVolumeListTitle"), volumeListId);
	} // end of editVolumeList
	
	/**delete Volume List*/
	public void deleteVolumeList(String systemId, Id volumeListId, Component parent)
	{
		// VolumeListDelete gets the group database and the list id; the list is not looked up
		// first.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		VolumeListDelete.Create(parent, systemIdModel, systemIdModel.getGlobal(), volumeListId);
	} // end of deleteVolumeList
	
	/**add Volume To Volume List*/
	public void addVolumeToVolumeList(String systemId, Id volumeListId, String volumeOrSnapId, Component parent)
	{
		// VolumePermission_Dialog opens in add mode (false). volumeOrSnapId is passed as a string
		// without being resolved.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		VolumePermission_Dialog.Create(parent, systemIdModel, ApplicationMessages.getString("dataBaseActions.addVolumeOrSnapshot"), volumeListId, volumeOrSnapId, false);
	} // end of addVolumeToVolumeList
	
	/**edit Permissions Of Volume  In Volume List */
	public void editPermissionsOfVolumeInVolumeList(String systemId, Id volumeListId, String volumeOrSnapId, Component parent)
	{
		// Uses the same dialog as the add action, with the edit flag true and the edit title.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		VolumePermission_Dialog.Create(parent, systemIdModel, ApplicationMessages.getString("dataBaseActions.editVolumeOrSnapshotTitle"), volumeListId, volumeOrSnapId, true);
	} // end of editPermissionsOfVolumeInVolumeList
	
	/**remove Volume From Volume List*/
	public void removeVolumeFromVolumeList(String systemId, Id volumeListId, String volumeOrSnapId, Component parent)
	{
		// Unlike the add and edit actions, this resolves both the list and the volume before
		// DeleteVolumeFromVolumeList runs, so each missing object gets its own message.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("ManagementGroupMenu.groupDoesNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// A null list is reported with the missing-list message.
		VolumeList volList = systemIdModel.getGlobal().getVolumeList(volumeListId);
		if (volList == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.missingVolumeListError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		Volume volOrSnap;
		try
		{
			volOrSnap = systemIdModel.getGlobal().getVolume(new Id(volumeOrSnapId));
		}catch (Exception e)
		{
			volOrSnap = null;
		}
		if (volOrSnap == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotFoundError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		DeleteVolumeFromVolumeList.Create(parent, systemIdModel, volList, volOrSnap);
		return;
	} // end of removeVolumeFromVolumeList
	
	/**remove Boot Volume From Server*/
	public void removeBootVolumeFromServer(String systemId, Client_Auth cliAuth, String volumeId, Component parent)
	{
		// Only the group and the volume are validated; cliAuth is passed to
		// DeleteBootVolumeFromServer as given.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("ManagementGroupMenu.groupDoesNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		Volume vol;
		try
		{
			vol = systemIdModel.getGlobal().getVolume(new Id(volumeId));
		}catch (Exception e)
		{
			vol = null;
		}

		if (vol == null)
		{
			String errMsg = ApplicationMessages.getString("dataBaseActions.volumeNotFoundError");
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}
		DeleteBootVolumeFromServer.Create(parent, systemIdModel, cliAuth, vol);
		return;
	} // end of removeBootVolumeFromServer
	
	public void createServerCluster(String systemId, Component parent)
	{
		// Gated by canDo61Stuff(). ServerClusterEdit opens in create mode with no server id.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (systemIdModel.getGlobal().canDo61Stuff() == false)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.serverClusterNotSupportedError", new Object[]{"9.0"});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		ServerClusterEdit.Create(parent, systemIdModel, ApplicationMessages.getString("dataBaseActions.newServerClusterTitle"), false, null);
	} // end of createServerCluster
	
	public void editServerCluster(String systemId, Id serverId, Component parent)
	{
		// No version check here; ServerClusterEdit opens in edit mode for serverId.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		ServerClusterEdit.Create(parent, systemIdModel, ApplicationMessages.getString("dataBaseActions.editServerClusterTitle"), true, serverId);
	} // end of editServerCluster
	
	public void deleteServerCluster(String systemId, Id serverId, Component parent)
	{
		// Verify system Model
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		// ServerClusterDelete gets the group database and serverId; the id is not looked up first.
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		ServerClusterDelete.Create(parent, systemIdModel, systemIdModel.getGlobal(), serverId);
	} // end of deleteServerCluster
	
	/** An easy way to edit the Volume ACLs from editing the load balancing
	 * @param systemId
	 * @param clientOrClusterId The cluster unique idString
	 * @param cas An array of the client auths  
	 * @param loadBalancingAcls A Treemap
	 * @param parent
	 */
	public void editServerClusterLBVolAcl(String systemId, String clientOrClusterId, Client_Auth[] cas, TreeMap<VolumeStack, ArrayList<VolumeAcl>> loadBalancingAcls, Component parent)
	{
		// Verify system Model
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		// Only the group is validated. cas and loadBalancingAcls go to
		// ServerClusterLoadBalancingEdit unchanged.
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError", new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		ServerClusterLoadBalancingEdit.Create(parent, systemIdModel, clientOrClusterId, cas, loadBalancingAcls);
	} // end of editServerClusterLBVolAcl
	
	public void findAssociatedRemoteMG(String systemId, Component parent)
	{
		//verify systemIdModel
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		// Lists every group linked to this one through remote copies and probes the managers of
		// those that are not logged in. Names are collected without duplicates. For groups without
		// a loaded database, each manager address not seen before is recorded. ActiveSearch probes
		// those addresses, and a group whose recorded addresses were all not found is reported
		// with them. Finally the sorted names appear in a scrolling dialog, or a message says
		// there are none.
		if (systemIdModel == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mgmtGroupNotExistError",
					new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (systemIdModel.getGlobal() == null)
		{
			String errMsg = ApplicationMessages.getFormattedString("dataBaseActions.mustLoginToGroupError",
					new Object[]{systemId});
			new GUI_ErrorDialog().ShowErrorDlg(parent, errMsg, JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Returns a HashSet merging both remote associated MGs and primary MGs.
		HashSet<RemoteManagementGroup> allRemoteMgs = 
			dataBaseActions.getdataBaseActions().getAllAssociatedMGs(systemIdModel);

		// The set comes from getAllAssociatedMGs, which returns an empty set rather than null.
		int numberOfRemotes = allRemoteMgs.size();
		ArrayList<String> associatedMGnames = new ArrayList<String>();

		if (numberOfRemotes > 0)
		{
			// Maps each group name to the addresses recorded for it, in insertion order.
			Map<String, LinkedHashSet<String>> failedRemMgsAndIps = new HashMap<String, LinkedHashSet<String>>();
			// Collects all recorded addresses across every group, without duplicates.
			Set<String> failedIps = new LinkedHashSet<String>();

			for (RemoteManagementGroup rGroup : allRemoteMgs)
			{
				String currentRemoteMgName = rGroup.getRMGName().toString();
				if (!associatedMGnames.contains(currentRemoteMgName)) associatedMGnames.add(currentRemoteMgName);

				// The remote group's model is looked up by its MD5, not by its name.
				systemIdDataModel rMGmodel = HydraDataModel.getOurDataModel().getSystemIdModel(rGroup.getMD5());

				// Only groups that are not logged in need their manager addresses searched.
				if (rMGmodel == null || rMGmodel.getGlobal() == null)
				{
					RemoteManagementGroup.RemoteManager[] rManagers = rGroup.getManagers();

					for (RemoteManagementGroup.RemoteManager mgr : rManagers)
					{
						SystemAddress[] sysAddresses = mgr.getSysAddress();

						for (SystemAddress sysAddr : sysAddresses)
						{
							String currentIpAddr = sysAddr.getSystemInet().fromLongToString();

							// failedIps is shared across groups, so an address already recorded
							// for an earlier group is not recorded again for a later one. Example:
							// groups X and Y both list address A; only X gets it, and if Y has no
							// other address it has no map entry and cannot be reported.
							if (!failedIps.contains(currentIpAddr))
							{
								failedIps.add(currentIpAddr);
								if (failedRemMgsAndIps.get(rGroup.getRMGName().toString()) == null)
								{
									LinkedHashSet<String> tmpIps = new LinkedHashSet<String>();
									tmpIps.add(currentIpAddr);
									failedRemMgsAndIps.put(rGroup.getRMGName().toString(), tmpIps);
								}
								else
								{
									failedRemMgsAndIps.get(rGroup.getRMGName().toString()).add(currentIpAddr);
								}
							}
						}
					}
				}
			}

			// With no recorded addresses, ActiveSearch is not run at all.
			if (failedIps.size() > 0)
			{
				// ActiveSearch is given an empty first list and the recorded addresses. The
				// addresses in getIpNotFoundByDD() are then treated as not found.
				ActiveSearch activeSearcher = new ActiveSearch(MasterComponent.getMasterComponent(), new ArrayList(), 
						new ArrayList<String>(failedIps), false, true, false);
				if (activeSearcher.getIpNotFoundByDD() != null && activeSearcher.getIpNotFoundByDD().size() > 0)
				{
					ArrayList<String> ipNotFoundByDD = activeSearcher.getIpNotFoundByDD();
					Set<String> ipNotFoundSet = new LinkedHashSet<String>(ipNotFoundByDD);
					ArrayList<String> notFoundMgNames = new ArrayList<String>();

					for (String str : failedRemMgsAndIps.keySet())
					{
						// A group is reported only if every recorded address is in the not-found
						// set. Example: a group with addresses A and B where only A was not found
						// is not reported.
						if (ipNotFoundSet.containsAll(failedRemMgsAndIps.get(str)))
						{
							notFoundMgNames.add(str);
						}
					}

					if (notFoundMgNames.size() > 0)
					{
						String delim = ", ";
						StringBuffer finalMessage = new StringBuffer();
						// The heading text is chosen by PluralMessage from the number of
						// unreachable groups.
						finalMessage.append(PluralMessage.getFormattedString("dataBaseActions.cannotFindAssociatedMGs", notFoundMgNames.size()));
						for (int i=0;i<notFoundMgNames.size();i++)
						{
							Set<String> ips = failedRemMgsAndIps.get(notFoundMgNames.get(i));
							StringBuffer failedIpStr = new StringBuffer();
							for (String str: ips)
							{
								failedIpStr.append(str + delim);
							}
							// Removes the trailing delimiter. Each set has at least one entry,
							// because it is created together with its first address, so
							// lastIndexOf always finds the delimiter.
							failedIpStr.delete(failedIpStr.lastIndexOf(delim), failedIpStr.length());
							finalMessage.append(ApplicationMessages.getFormattedString("dataBaseActions.notFoundAssociatedMG", 
									new Object[]{notFoundMgNames.get(i), failedIpStr}));
						}
						// The message is wrapped at 60 characters, with hard breaks at newlines.
						String[] messagesToBeBroken = new GUI_ErrorDialog().BreakStringIntoArray(finalMessage.toString(), 60, GUI_ErrorDialog.HardBreakType.Newline);
						new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), messagesToBeBroken, JOptionPane.INFORMATION_MESSAGE, true);
					}
				}
			}
			// Every group in allRemoteMgs adds its name, so this list is non-empty whenever the
			// set is.
			if (associatedMGnames.size() > 0)
			{
				String[] groupNames = associatedMGnames.toArray(new String[]{});
				// Names are sorted in natural String order before they are shown.
				Arrays.sort(groupNames);
				String mgNameStr = ApplicationMessages.getString("dataBaseActions.associatedMGsFoundHeading");
				new GUI_ErrorDialog().ShowErrorCloseDlgWithScrollText(MasterComponent.getMasterComponent(), mgNameStr, 
						groupNames, JOptionPane.INFORMATION_MESSAGE);
			}
		}else
		{
			// Shown when getAllAssociatedMGs returned an empty set.
			String message = ApplicationMessages.getString("dataBaseActions.noAssociatedMGs");
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), message, JOptionPane.INFORMATION_MESSAGE);
		}
		return;
	}

	/**
	 * Returns all the remote and primary remote Management Groups.
	 * @param sys The {@link systemIdDataModel} model representing the current Management Group.
	 * @return A {@link HashSet} of {@link RemoteManagementGroup}s
	 */
	@SuppressWarnings("unchecked")
	public HashSet<RemoteManagementGroup> getAllAssociatedMGs(systemIdDataModel sys)
	{
		// Every path returns a non-null set. A null model or one without a loaded database yields
		// an empty set.
		if (sys==null || sys.getGlobal() == null) return new HashSet<RemoteManagementGroup>();

		// Both helpers below receive this same array and filter it in different ways.
		RemoteManagementGroup[] remoteGrpArray = sys.getGlobal().getRemoteGrpArray();

		// Grabs only the remote management group that are associated with
		// a remote management volume.
		ArrayList<RemoteManagementGroup> rmtHasRmtVolArray = 
			Remote_MG_Table_Panel.getRemoteGrpHasRemoteVol(sys.getSystemID(), remoteGrpArray);

		// Merging into HashSets collapses duplicates according to the equals and hashCode of
		// RemoteManagementGroup.
		HashSet<RemoteManagementGroup> uniqueRemoteHasRemote = new HashSet<RemoteManagementGroup>(rmtHasRmtVolArray);
		// Determines if the current MG is associated with a remote MG.
		ArrayList<RemoteManagementGroup> pmgAssocWithRmt = 
			Remote_MG_Table_Panel.getPrimaryGrpForRemoteVol(sys, remoteGrpArray);

		// The second set holds the groups that getPrimaryGrpForRemoteVol returns for this group
		// and the same array.
		HashSet<RemoteManagementGroup> uniquePmgAssocWithRmt = new HashSet<RemoteManagementGroup>(pmgAssocWithRmt);

		// When either set has entries, the first set, now holding both, is returned; otherwise a
		// fresh empty set is returned.
		if (uniqueRemoteHasRemote.size() > 0 || uniquePmgAssocWithRmt.size() > 0)
		{
			uniqueRemoteHasRemote.addAll(uniquePmgAssocWithRmt);
			return uniqueRemoteHasRemote;
		}
		return new HashSet<RemoteManagementGroup>();
	}

}
