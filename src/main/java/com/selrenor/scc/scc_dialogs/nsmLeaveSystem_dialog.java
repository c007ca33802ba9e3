/*
 * Removes a storage node from its management group through a confirm-style dialog. The static
 * Create factory runs a chain of checks and confirmations against HydraDataModel and the system's
 * message layer. It returns null whenever the user cancels or a precondition fails; otherwise it
 * builds the dialog with two flags. runCommandSaniq turns on the node's storeDelete operation, and
 * runCommandHydra turns on logging in to the node and stopping it directly. Pressing OK runs
 * b_ok_actionPerformed, which uses those flags to delete the store, wait for group health, queue
 * the stop command, run the queue through the base class and finally update the tree or device
 * list.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.stopManager;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class nsmLeaveSystem_dialog extends BaseDialog
{
	private static final long serialVersionUID = -2884330334140076050L;
	
    /**
     * Both flags start true and are overwritten by init with the values Create settled on;
     * runCommandSaniq guards the storeDelete path and runCommandHydra guards node login and the
     * stop command.
     */
    private boolean runCommandSaniq = true;
	private boolean runCommandHydra = true;
	/**
	 * Node serial number, system id and store id as resolved by Create; b_ok_actionPerformed and
	 * doTheSaniqStuff look the data model up again with these instead of holding model objects.
	 */
	private String NsmSn = "";
    private String sysId = "";
    private String storeId = "";
    /**
     * Used only to format the node's name and address in messages.
     */
    private String hostName = "";
    private String connAddr = "";
    
    
	/**
	 * Returns null whenever the user cancels a prompt or a check fails, so callers must
	 * null-check. An empty nsmId or systemId is filled in from the other ids where the code can.
	 */
	public static nsmLeaveSystem_dialog Create(Component c, String nsmId, String systemId, String storeId)
	{
		boolean doSaniqStuff = true;
		boolean doHydra = true;
		
		// Looked up with nsmId as passed, before an empty nsmId is resolved below, so in that case
		// these depend on storeId and systemId alone.
		String hostName = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(nsmId, storeId, systemId);
		String connAddr = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(nsmId, storeId, systemId);
		
		// An empty serial is resolved from storeId within systemId.
		if (nsmId.equals(""))
			nsmId = HydraDataModel.getOurDataModel().GetDeviceSnBySystemAndID(storeId, systemId);
		
		CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmId);
		// No device is known for this serial. A store marked as a ghost skips the confirmation,
		// and in every case the direct stop is dropped because there is no device to reach.
		if (nsmDevice == null)
		{
			boolean isAGhost = false;
			systemIdDataModel messageLayer = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
			if (messageLayer != null && messageLayer.getGlobal() != null)
			{
                // Tries the store id first and falls back to the serial only when the id finds
                // nothing.
                final Store nsmStoreById = messageLayer.getGlobal().getStore(new Id(storeId));
			    Store nsmStoreBySn = null;
			    if (nsmStoreById == null)
			        nsmStoreBySn = messageLayer.getGlobal().getStoreBySn(nsmId);
			    final Store nsmStore = nsmStoreById == null ? nsmStoreBySn : nsmStoreById;
				if (nsmStore != null)
				    isAGhost = nsmStore.isAGhost();
			}
			if (!isAGhost)
			{
			    GUI_Utilities utils = new GUI_Utilities();
			    Window parentWindow = utils.getWindowForComponent(c);
			    int answer = JOptionPane.showConfirmDialog(parentWindow, new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("nsmLeaveSystem_dialog.removeNodeConfirm")), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			    if (answer != JOptionPane.OK_OPTION)
			        return null;
			}
			doHydra = false;
		}
		else
		{
		    // Known device: its connection is tested first, and an empty systemId is taken from
		    // the device's DB manager id.
		    nsmDevice.testNetworkConnectionAndLogoutIfInvalid(c);
		    
		    if (systemId.equals(""))
				systemId = nsmDevice.getDBManagerId();
		}
		
		if (!HydraDataModel.getOurDataModel().isInManagementGroup(nsmId))
		{
			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("nsmLeaveSystem_dialog.nodeNotInManagementGroupError", new Object[] { GuiClient.formatStorageModuleAndAddress(hostName, connAddr) }), JOptionPane.WARNING_MESSAGE);
			return null;
		}
		
		
		// Fetched here because systemId may only now have been filled in from the device.
		systemIdDataModel messageLayer = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		
		// No loaded global state for the system. If any manager is listed a login is demanded;
		// with none, the user may confirm removal anyway with the store delete turned off, so
		// messageLayer can stay null for the rest of Create.
		if (messageLayer == null || messageLayer.getGlobal() == null)
		{
			// if there are managers for this group, a login is needed first
			if (HydraDataModel.getOurDataModel().getManagerListForSystemId(systemId).size() >= 1)
			{
				new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("nsmLeaveSystem_dialog.loginRequiredError", new Object[] {systemId}), JOptionPane.WARNING_MESSAGE);
				return null;
			}
		    GUI_Utilities utils = new GUI_Utilities();
		    Window parentWindow = utils.getWindowForComponent(c);
            int answer = JOptionPane.showConfirmDialog(parentWindow, new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("nsmLeaveSystem_dialog.noNodesRemoveConfirm", new Object[] { systemId } )), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (answer != JOptionPane.OK_OPTION)
				return null;
			doSaniqStuff = false;
		}
		
		// A node running a manager that is neither the failover nor a non-virtual one must stop it
		// through stopManager first; a null or cancelled dialog aborts.
		if (!HydraDataModel.getOurDataModel().isFailoverManager(nsmId) && HydraDataModel.getOurDataModel().isNonVManager(nsmId))
		{
			stopManager dlg = stopManager.CreateStopManager(c, new StringBuffer(nsmId), new StringBuffer(systemId), new StringBuffer(storeId), ApplicationMessages.getFormattedString("nsmLeaveSystem_dialog.stopManagerFirst", new Object[] { GuiClient.formatStorageModuleAndAddress(hostName, connAddr) }));
			if (dlg == null || dlg.wasCancelled())
				return null;
		}

		// A virtual manager is not stopped here; the user is told to stop it and the removal
		// aborts.
		if (HydraDataModel.getOurDataModel().isVirtualManager(nsmId))
		{
			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("nsmLeaveSystem_dialog.stopVirtualMgrRequiredError", new Object[] { GuiClient.formatStorageModuleAndAddress(hostName, connAddr) }), JOptionPane.WARNING_MESSAGE);
			return null;
		}

		// doSaniqStuff is tested first so that messageLayer, which may be null when it is false,
		// is never dereferenced. Removing a non-failover node is blocked when the group has a
		// failover manager and exactly two stores.
		if (doSaniqStuff && !HydraDataModel.getOurDataModel().isFailoverManager(nsmId) && messageLayer.getGlobal().getFailoverManager() != null && messageLayer.getGlobal().getStores().length == 2)
		{
			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("nsmLeaveSystem_dialog.removeFailoverMgrRequired", new Object[] { GuiClient.formatStorageModuleAndAddress(hostName, connAddr) }), JOptionPane.WARNING_MESSAGE);
			return null;
		}
		
		if (doHydra)
		{
		    // If logging in to the node fails, the user can still go on without the direct stop
		    // command; cancel aborts.
		    if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(nsmId, c))
		    {
		        GUI_Utilities utils = new GUI_Utilities();
	            Window parentWindow = utils.getWindowForComponent(c);
	            int answer = JOptionPane.showConfirmDialog(parentWindow, new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("nsmLeaveSystem_dialog.removeNodeFromGroupConnectConfirm", new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name} )), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
	            if (answer != JOptionPane.OK_OPTION)
	                return null;
	            else
	                doHydra = false;
		    }
		    
		}
		
		if (doSaniqStuff && !HydraDataModel.getOurDataModel().isFailoverManager(nsmId))
		{
			// The store is found by serial; if none exists the user may confirm and continue with
			// the store delete turned off.
			Store thisStore = messageLayer.getGlobal().getStoreBySn(nsmId);
			if (thisStore == null)
			{
				GUI_Utilities utils = new GUI_Utilities();
	            Window parentWindow = utils.getWindowForComponent(c);
				int answer = JOptionPane.showConfirmDialog(parentWindow, new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("nsmLeaveSystem_dialog.removeDeviceConfirm", new Object[] {GuiClient.formatStorageModuleAndAddress(hostName, connAddr), messageLayer.getSystemID() })), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				if (answer != JOptionPane.OK_OPTION)
					return null;
				doSaniqStuff = false;
			}
				
			// thisStore is non-null inside this branch because a null store has just set
			// doSaniqStuff to false. A store still attached to a cluster blocks the removal.
			if (doSaniqStuff)
				if (messageLayer.getGlobal().isStoreConnectedToCluster(thisStore.getId()) != null)
				{
					new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("nsmLeaveSystem_dialog.removeFromClusterRequired", new Object[] {GuiClient.formatStorageModuleAndAddress(hostName, connAddr)}), JOptionPane.WARNING_MESSAGE);
					return null;
				}
		}			
			
		GUI_Utilities utils = new GUI_Utilities();
		Frame parentFrame = null;
		Dialog parentDialog = null;

		// The dialog is parented to the window holding c: a Dialog parent uses the Dialog
		// constructor, and any other window is cast to Frame.
		Window parentWindow = utils.getWindowForComponent(c);
		if (parentWindow instanceof Dialog) {
			parentDialog = (Dialog) parentWindow;
			return new nsmLeaveSystem_dialog(parentDialog, messageLayer, nsmId, systemId, storeId, doSaniqStuff,
					doHydra, hostName, connAddr);
		} else {
			parentFrame = (Frame) parentWindow;
			return new nsmLeaveSystem_dialog(parentFrame, messageLayer, nsmId, systemId, storeId, doSaniqStuff,
					doHydra, hostName, connAddr);
		}
	}
		
	
	/**
	 * The two constructors differ only in the parent type passed to BaseDialog; init does the
	 * shared setup.
	 */
	private nsmLeaveSystem_dialog(Frame frm, systemIdDataModel messageLayer, String nsmId, String systemId, String storeId, boolean doSaniqStuff, boolean doHydra, String hostName, String connAddr)
	{		
		super(frm, messageLayer, ApplicationMessages.getString("nsmLeaveSystem_dialog.removeNodeTitle"));
		init(messageLayer, nsmId, systemId, storeId, doSaniqStuff, doHydra, hostName, connAddr);
	}
	
	private nsmLeaveSystem_dialog(Dialog dlg, systemIdDataModel messageLayer, String nsmId, String systemId, String storeId, boolean doSaniqStuff, boolean doHydra, String hostName, String connAddr)
	{		
		super(dlg, messageLayer, ApplicationMessages.getString("nsmLeaveSystem_dialog.removeNodeTitle"));
		init(messageLayer, nsmId, systemId, storeId, doSaniqStuff, doHydra, hostName, connAddr);		
	}
	
	private void init(systemIdDataModel messageLayer, String nsmId, String systemId, String storeId, boolean doSaniqStuff, boolean doHydra, String hostName, String connAddr)
	{
		this.NsmSn = nsmId;
	    this.sysId = systemId;
	    this.storeId = storeId;
		runCommandSaniq = doSaniqStuff;
		runCommandHydra = doHydra;
        this.hostName = hostName;
        this.connAddr = connAddr;
		
        jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupNSMLeave);
        
		// The prompt names the node by its formatted host name and connection address.
		String msg = ApplicationMessages.getFormattedHtmlString("nsmLeaveSystem_dialog.removeNodeFromGroupConfirm", new Object[] { GuiClient.formatStorageModuleAndAddress(this.hostName, this.connAddr) });
		topTextJLabel.setText(msg);
		
		close_even_on_error = true;
		setPosition();
	}
		
	
	/**
	 * Order matters here: login and any failover-manager stop come first, then the store delete,
	 * the health wait, the queued stop command, a quiet second pass of the delete and finally the
	 * view update.
	 */
	@Override
	protected void b_ok_actionPerformed(ActionEvent e)
	{
	    // The IET warning is informational only; processing goes on after it is dismissed.
	    systemIdDataModel messageLayer = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
        if (messageLayer != null && messageLayer.isIETEnabled())
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("nsmAddRemoveSwap.warningMessage"), JOptionPane.WARNING_MESSAGE);
        }
	    
		if (runCommandHydra)
			if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(NsmSn, this))
			{
				return;
			}
		
		// A failover manager is stopped here, whereas Create only stops managers that are neither
		// failover nor virtual.
		if (HydraDataModel.getOurDataModel().isFailoverManager(NsmSn))
		{
			stopManager dlg = stopManager.CreateStopManager(this, new StringBuffer(NsmSn), new StringBuffer(sysId), new StringBuffer(storeId), null);
			if (dlg == null || dlg.wasCancelled())
				return;
		}
		
		// Stays 0 unless the delete path runs; it is read before the delete, so the wait receives
		// the store count from before removal.
		int numStores = 0;
		
		if (runCommandSaniq)
		{
		    if (messageLayer == null || messageLayer.getGlobal() == null)
		    {
		        new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("nsmLeaveSystem_dialog.mustLoginToRemove", new Object[] {sysId} ), JOptionPane.WARNING_MESSAGE);
		        return;
		    }
		    
			numStores = messageLayer.getGlobal().getStores().length;
			// doTheSaniqStuff queues and runs the storeDelete and shows any error; a false result
			// stops the whole removal.
			if (!doTheSaniqStuff(false, e))
				return;
		
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(NsmSn);
			
			// The health wait runs only when the node is also being stopped directly and the
			// device is still in a management group.
			if (runCommandHydra && device != null && device.isInManagementGroup())
			{
				boolean checkVolumeReserve = false;
				WaitFor waitFor = new WaitFor(this,
						checkVolumeReserve, messageLayer.getSystemID(),
						numStores, 0,
						true,
						false, false, 0, false, false, null,
						null, false, false,
						true,
						false, false);
				waitFor.waitForStoresStatus = false;
				WaitForMGHealth_Dialog dlg = WaitForMGHealth_Dialog
						.Create_WaitForMGHealth_Dialog(waitFor);
				if (dlg.errorString != null) {
				}
			}
		}
		
		if (runCommandHydra)
		{
			// Queued only; it runs in the base-class call below, together with anything else still
			// queued.
			stopStoreHydraCommand sshc = new stopStoreHydraCommand(NsmSn, hostName, connAddr, ApplicationMessages.getString("nsmLeaveSystem_dialog.nodeCannotLeaveGroup"));
			addHydraCommand(sshc);
		}
		
		super.b_ok_actionPerformed(e);  // runs the queued commands (if any)
		
		// With no failures and the delete path on, the delete step runs again in quiet mode; if
		// the store is no longer found it returns false without showing anything, and the result
		// is ignored.
		if (!anyFaliures() && runCommandSaniq)
		{
			
			if (doTheSaniqStuff(true, e))
			{
			}
		}
		
		// The device is looked up again after the commands. A missing or still logged-in device is
		// reselected in the tree; otherwise it is removed from the data model and fireNsmRemoved
		// is given the devices that RemoveDevice collected.
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(NsmSn);
		if (device == null || device.moduleIsLogedIn())
		{
			// reselect the node in the tree view
			TreeViewPanel tvp = MasterComponent.getMasterComponent().getTreeView();
			tvp.selectTreeNode(tvp.getNsmNode(NsmSn), false);
		}
		else
		{
			ArrayList devices = new ArrayList();
			HydraDataModel.getOurDataModel().RemoveDevice(device, true, this, devices);
			HydraDataModel.getOurDataModel().fireNsmRemoved(devices);			
		}
	}
	
	/**
	 * Deletes the store for NsmSn through the base-class queue and returns true only if no
	 * failures are recorded. quiet suppresses the error dialogs for a missing login or a missing
	 * store. A failover manager returns true with nothing queued. Any exception while building or
	 * running the operation goes to bailBecauseCommunicationFailed and yields false.
	 */
	private boolean doTheSaniqStuff(boolean quiet, ActionEvent e)
	{
		systemIdDataModel msgLayer = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
		if (msgLayer == null || msgLayer.getGlobal() == null)
		{
		    if (!quiet)
		        new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("nsmLeaveSystem_dialog.mustLoginToRemove", new Object[] {sysId} ), JOptionPane.WARNING_MESSAGE);
        	return false;
		}
		
		if (HydraDataModel.getOurDataModel().isFailoverManager(NsmSn))
			return true;
		
		Store store = msgLayer.getGlobal().getStoreBySn(NsmSn);
		if (store == null)
		{
			if (!quiet)
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("nsmLeaveSystem_dialog.notInMgmtGroupError"), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		try
		{
			DbdMessage op = Operation.storeDelete(store.getId(), (systemIdDataModel) dialogDone, false);
			addActionToDo(op);
			super.b_ok_actionPerformed(e);
		}
		catch(Exception ex) { bailBecauseCommunicationFailed(ex); return false; }			
		return !anyFaliures();
	}
	
	
	/**
	 * Returns the system id, which Create may have taken from the device when the caller passed an
	 * empty one.
	 */
	public String getRemovedFromManagementGroup()
	{
		return sysId;
	}
}
