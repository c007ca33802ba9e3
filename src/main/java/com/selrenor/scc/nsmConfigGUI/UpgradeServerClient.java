/*
 * Upgrades the node whose serial number is given, reporting each step as ActionEvents on three
 * listener lists: server progress, script status, and a done list that carries the final cancel or
 * finish event. doPreQualTest must run first: it checks the node, logs in, settles the local IP
 * address, checks management group health, quorum and RAID state, and fills userName, password and
 * Local_IP. On any refusal it reports the reason and throws. StartWork then pushes credentials if
 * the node supports it and fetches the install port and magic number. It logs out of the
 * management group when that session runs through this node, and starts the DoItProcess worker.
 * The worker opens a socket, sends the magic number and the upgrade file, and reads status records
 * until the server finishes, reports an error, or stays silent for an hour. Its done() step
 * launches the post-qualification dialog, whose MyRunnable callback rejoins the management group
 * for serial upgrades and fires the closing done event.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_InstallSoftware;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.upgrade.InterProcessCom;
import com.selrenor.upgrade.MagicNumber;
import com.selrenor.upgrade.PercentCompleteInterface;
import com.selrenor.upgrade.Status;
import com.selrenor.upgrade.StreamRecord;
import com.selrenor.upgrade.UpgradeFile;
import com.selrenor.upgrade.UpgradeFinished;
import com.selrenor.upgrade.UpgradeScriptStatus;
import com.selrenor.upgrade.UpgradeServerStatus;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.EventListenerList;

/**
 * UpgradeServerClient class
 * 
 * class to do upgrades for a NSM using the concept of managers
 * 
 * Also, this class creates and uses a client of the UpgradeServer
 */

public class UpgradeServerClient implements PercentCompleteInterface
{
	/**
	 * fields for the upgrade file, the serial number of the NSM and the ip address of the system
	 * running the GUI
	 */
	private String upgradeFileName = "";
	/**
	 * Serial number of the target node, used as the key for each HydraDataModel lookup and stamped
	 * on every ActionPackage through getSerialNumber.
	 */
	private String nasSN = "";
	/**
	 * Filled by doPreQualTest from the device record, or from the user when the record gives the
	 * loopback address; StartWork sends it with getUpgradeSoftwareInfo, so it is still the empty
	 * string if doPreQualTest was never run.
	 */
	private String Local_IP = "";

	/**
	 * Copied from the device record in doPreQualTest and handed to UpgradePostQualDialog in
	 * DoItProcess.done(); both stay empty when pre-qualification has not run.
	 */
	private String userName = "";
	private String password = "";
	
	/**
	 * Set in StartWork only when the management group session was logged out because it was
	 * connected through this node; MyRunnable reads it to decide whether to log back in after the
	 * install.
	 */
	private boolean didLogOutOfMG = false;
	/**
	 * Selects strict or interactive handling: true cancels outright on management group health or
	 * RAID problems and makes MyRunnable rejoin the management group afterwards; false asks the
	 * user whether to install anyway and skips the rejoin step.
	 */
	private boolean	isSerial	= false;

	/**
	 * Result of DoItProcess.doInBackground. DoNotContinue means the failure and the cancel event
	 * were already fired, so done() stops. OkToContinue means the server sent UpgradeFinished.
	 * FailedButContine means a script or server status record reported an error:
	 * post-qualification still runs, but the closing done event carries the cancel message.
	 */
	private enum ConstructReturn
	{
		DoNotContinue, OkToContinue, FailedButContine
	};

	/**
	 * The constructor for the UpgradeServerClient, saves the values from the calling parameters
	 * 
	 * @param upgradeFileName
	 *            the name of the upgrade file- this should be the fully qualified file name
	 * @param nasSN
	 *            the serial number of the NSM to be upgraded
	 */
	public UpgradeServerClient(String upgradeFileName, String nasSN, boolean isSerial)
	{
		// Only stores the values; no lookup, login or connection happens until doPreQualTest and
		// StartWork are called.
		this.upgradeFileName = upgradeFileName;
		this.nasSN = nasSN;
		this.isSerial = isSerial;
	};

	/** A pointer to the top level component- used to parent dialogs */
	private Component _component;

	/**
	 * function to set the Component, so it can be used to parent dialogs
	 * 
	 * @param component
	 *            the component to parent the dialogs
	 */
	public void setComponent(Component component)
	{
		// Becomes the parent of the UpgradePostQualDialog created in DoItProcess.done(); it is
		// null there if this setter was never called.
		_component = component;
	}

	/** A pointer to the UpgradeDialog so that progression updates can be between the Server Client and the Dialog */
	private UpgradePostQualDialog.UpdateListener _updateListener;

	/**
	 * function to set the Listener
	 * 
	 * @param updateListener
	 *            the listener to provide progression update information about the post installation qualification
	 */
	public void setUpdateListener(UpgradePostQualDialog.UpdateListener updateListener)
	{
		// Passed unchanged to UpgradePostQualDialog; this class never calls the listener itself.
		_updateListener = updateListener;
	}

	/**
	 * Fired on the server list when post-qualification starts, finishes or fails; they are public
	 * constants, so a listener can compare an ActionPackage msg against them.
	 */
	public static final String	POST_QUAL_STARTED = ApplicationMessages.getString("UpgradeServerClient.postQualStarted"); //$NON-NLS-1$
	public static final String	POST_QUAL_FINISHED = ApplicationMessages.getString("UpgradeServerClient.postQualFinished"); //$NON-NLS-1$
	public static final String	POST_QUAL_FAILED = ApplicationMessages.getString("UpgradeServerClient.postQualFailed"); //$NON-NLS-1$

	/**
	 * Runs the checks in a fixed order: device lookup, node login, local IP, management group
	 * login, two health waits, quorum, then RAID. Every refusal follows one pattern: an optional
	 * error dialog, then the reason and preQualFailed on the server list, then
	 * cancellingAllInstalls on the done list, then a plain Exception with no message. Callers
	 * should read the exception only as "stop", because the reason has already been delivered to
	 * the listeners.
	 */
	public void doPreQualTest(Component dialog) throws Exception
	{
		// All events here use fireOnEDT false, so listeners run synchronously on whatever thread
		// called this method.
		fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
								ApplicationMessages.getString("UpgradeServerClient.preQualStarted"), true); //$NON-NLS-1$
		CNUSDevice preqmetersDeviceData;
		// check if Target node - we already know it exists, but check for it again
		preqmetersDeviceData = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSN);
		// A null lookup shows an error dialog, reports the failure and throws; nothing has been
		// changed yet, so there is nothing to undo.
		if (preqmetersDeviceData == null)
		{
			// can't find the nsm to install on, quit this install
			new GUI_ErrorDialog().ShowErrorDlg(dialog, ApplicationMessages.getString("UpgradeServerClient.failInstallOnNodeError"), //$NON-NLS-1$
					2);
			fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.failInstallOnNodeError"), true); //$NON-NLS-1$
			fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
			fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
			// The exception carries no message; the listeners have already been told why
			// pre-qualification failed.
			throw new Exception();
		}

		// see if we need to log into this node.
		if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(nasSN, dialog, false, true, true, true))
		{
			// can't see this node, quit this install
			fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.cannotLogIntoNode"), true); //$NON-NLS-1$
			// Unlike the missing-device and bad-IP branches, a failed node login shows no error
			// dialog of its own here; only the listeners are told.
			fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
			fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
			throw new Exception();
		}

		// new String builds separate String objects from the getters' results; these fields are
		// read later, when the post-qualification dialog logs in.
		userName = new String(preqmetersDeviceData.getNsmUserName());
		password = new String(preqmetersDeviceData.getNsmUserPassword());

		// need to get the current computers IP address - it may have changed and we don't keep this in the node class
		Local_IP = preqmetersDeviceData.getThisComputersIP();

		// An empty address cannot be handed to getUpgradeSoftwareInfo in StartWork, so
		// pre-qualification stops here.
		if (Local_IP.length() <= 0)
		{
			// can't see this node, quit this install
			new GUI_ErrorDialog().ShowErrorDlg(dialog, ApplicationMessages.getString("UpgradeServerClient.failInstallOnNodeIPError"), //$NON-NLS-1$
					2);
			fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.failInstallOnNodeIPError"), true); //$NON-NLS-1$
			fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
			fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
			throw new Exception();
		}

		// test if we ended up with the loopback address
		if (Local_IP.equals("127.0.0.1")) //$NON-NLS-1$
		{
			// Button 0 enters an IP address and button 1 cancels; buttonStrings[1] is the default,
			// so pressing Enter does not start the entry path.
			Object[] buttonStrings =	{
											ApplicationMessages.getString("UpgradeServerClient.enterIPButtonText"), ApplicationMessages.getString("CommonText.Cancel") //$NON-NLS-1$ //$NON-NLS-2$
										};

			Object strArray[] =	{
										ApplicationMessages.getString("UpgradeServerClient.ipAddressIncorrectlyConfigured"), //$NON-NLS-1$
										ApplicationMessages.getString("UpgradeServerClient.fixIPorCancelConfirm") //$NON-NLS-1$
									};
			// showOptionDialog returns the index of the chosen button, or -1 when the window is
			// closed; only 0 continues, so closing the dialog cancels the install like the Cancel
			// button.
			int answer =
							JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(dialog), strArray,
															Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
															JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
															null, buttonStrings, buttonStrings[1]);
			// The entered address replaces Local_IP as given; it is not tested again for the
			// loopback value.
			if (answer == 0)
			{ // button 0's action
				// get an entered IP address
				Local_IP =
							IPAddEditDialog.ShowIPAddEditDialog(dialog, ApplicationMessages.getString("UpgradeServerClient.IPAddEditDialogTitle"), //$NON-NLS-1$
																													""); //$NON-NLS-1$
				// check for cancel
				if ((Local_IP == null) || Local_IP.equals(""))
				{ //$NON-NLS-1$
					// cancel the whole install
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancelledEnteringNewIP"), true); //$NON-NLS-1$
					// Reached when the entry dialog returned null or an empty string; both are
					// treated as the user cancelling.
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
					fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
					throw new Exception();
				}
			}
			else
			{
				// cancel the whole install
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.ipIncorrectAndInstallCancelled"), true); //$NON-NLS-1$
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
				fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
				// Cancel or a closed warning dialog ends pre-qualification for every install.
				throw new Exception();
			}
		}

		// Ensure that the management group containing this nsm is healthy and keeps quorum
		if (preqmetersDeviceData.isInManagementGroup())
		{
			// The group model is found through the device's DB manager id; null means the GUI
			// holds no model for that group, and the install stops.
			systemIdDataModel tempSystemIdDataModel =
							HydraDataModel.getOurDataModel().getSystemIdModel(preqmetersDeviceData.getDBManagerId());
			if (tempSystemIdDataModel == null)
			{
				new GUI_ErrorDialog().ShowErrorDlg(dialog,
						ApplicationMessages.getFormattedString("UpgradeServerClient.cannotFindMgmtGroup", preqmetersDeviceData.getDBManagerId()), //$NON-NLS-1$
						2);
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getFormattedString("UpgradeServerClient.cannotFindMgmtGroup", preqmetersDeviceData.getDBManagerId()), //$NON-NLS-1$
										true);
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
				fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
				throw new Exception();
			}

			// Without a login or global state the manager and store arrays used by the quorum
			// check can't be read, so a login is attempted first.
			if (!tempSystemIdDataModel.isLoggedIn() || tempSystemIdDataModel.getGlobal() == null)
			{
				// The consistency checker is switched off for the login and the first health wait;
				// it is switched back on if the login fails and again right after the first wait.
				DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
				if (!dataBaseActions.getdataBaseActions().loginToSystem(tempSystemIdDataModel.getSystemID(), dialog))
				{
					DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getFormattedString("UpgradeServerClient.failLoginToMgmtGroup", preqmetersDeviceData.getDBManagerId()), //$NON-NLS-1$
											true);
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
					fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
					throw new Exception();
				}
			}
			// Blocks while the health dialog waits on the group; a non-null errorString on the
			// returned dialog means the group did not reach a healthy state.
			WaitForMGHealth_Dialog dlg =
											WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(
																												dialog,
																												tempSystemIdDataModel.getSystemID(),
																												0, 0, false,
																												true, false, 0,
																												false, false,
																												null, null,
																												false, false,
																												true, false,
																												false));
			DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
			// Serial upgrades stop on any health error; parallel upgrades let the user choose,
			// with Cancel as the default button.
			if (dlg.errorString != null)
			{
				if (isSerial)
				{
					new GUI_ErrorDialog().ShowErrorDlg(dialog,
							ApplicationMessages.getFormattedString("UpgradeServerClient.installErrorMgmtGroupIssues", preqmetersDeviceData.getDBManagerId(), dlg.errorString), //$NON-NLS-1$
							2);
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getFormattedString("UpgradeServerClient.installErrorMgmtGroupIssues", preqmetersDeviceData.getDBManagerId(), dlg.errorString), //$NON-NLS-1$
											true);
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
					fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
					throw new Exception();

				}
				// Index 0 is Install; any other result, including -1 from closing the window,
				// cancels every install.
				Object[] options =	{
										ApplicationMessages.getString("UpgradeServerClient.Install"), ApplicationMessages.getString("CommonText.Cancel") //$NON-NLS-1$ //$NON-NLS-2$
									};

				int opt =
								JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(dialog),
																new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("UpgradeServerClient.installConfirmWithMgmtGroupIssues", preqmetersDeviceData.getDBManagerId(), dlg.errorString)), //$NON-NLS-1$
																Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
																JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
																null, options, options[1]);
				if (opt != 0)
				{
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getFormattedString("UpgradeServerClient.installErrorMgmtGroupIssues", preqmetersDeviceData.getDBManagerId(), dlg.errorString), //$NON-NLS-1$
											true);
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
					fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
					throw new Exception();
				}
			}
			// second health check of the management group
			WaitForMGHealth_Dialog wait4MGHealth =
										WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(
																											dialog,
																											tempSystemIdDataModel.getSystemID(),
																											0, 0, true, true,
																											true, 0, true,
																											false, null,
																											null, false,
																											false, false,
																											false, false));
			// Same rule as after the first wait: serial stops at once, parallel asks the user.
			if (wait4MGHealth.errorString != null)
			{
				// don't blindly ignore health errors for serial upgrades
				if (isSerial)
				{
					new GUI_ErrorDialog().ShowErrorDlg(dialog,
							ApplicationMessages.getFormattedString("UpgradeServerClient.installErrorMgmtGroupIssues", preqmetersDeviceData.getDBManagerId(), wait4MGHealth.errorString), //$NON-NLS-1$
							2);
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getFormattedString("UpgradeServerClient.installErrorMgmtGroupIssues", preqmetersDeviceData.getDBManagerId(), wait4MGHealth.errorString), //$NON-NLS-1$
											true);
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
					fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
					throw new Exception();

				}
				Object[] options =	{
										ApplicationMessages.getString("UpgradeServerClient.Install"), ApplicationMessages.getString("CommonText.Cancel") //$NON-NLS-1$ //$NON-NLS-2$
									};

				int opt =
								JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(dialog),
																new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("UpgradeServerClient.installConfirmWithMgmtGroupIssues", preqmetersDeviceData.getDBManagerId(), wait4MGHealth.errorString)), //$NON-NLS-1$
																Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
																JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
																null, options, options[1]);
				if (opt != 0)
				{
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getFormattedString("UpgradeServerClient.installErrorMgmtGroupIssues", preqmetersDeviceData.getDBManagerId(), wait4MGHealth.errorString), //$NON-NLS-1$
											true);
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
					fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
					throw new Exception();
				}
			}

			/*
			 * Now ensure we will still have quorum if we do this.
			 */
			if ((tempSystemIdDataModel.getGlobal().getManagerArray().length == 1) && preqmetersDeviceData.isManager()) // special
																														// case
																														// this
																														// nsm
																														// is
																														// the
																														// only
																														// manager
				{
					
					// and the current state has 2 managers quorum
					if (tempSystemIdDataModel.getGlobal().getStores().length == 2)
					{
						// Reached when this node is the only entry in getManagerArray and
						// getStores has exactly 2 entries. Any other store count falls to the next
						// test or, for 1 or fewer stores, passes without a quorum check, because
						// the willOperationBreakQuorum branch belongs to the outer if.
						fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getFormattedString("UpgradeServerClient.installErrorLossOfQuorumAddManagerWarning", preqmetersDeviceData.getDBManagerId(), preqmetersDeviceData.getHostname()), //$NON-NLS-1$
									true);
						fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
						fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$

						throw new Exception();
					}
					// already have at least 3 managers
					else if (tempSystemIdDataModel.getGlobal().getStores().length > 2)
					{
						// Example: one manager which is this node, with 3 stores, lands here and
						// is refused with the start-managers warning.
						fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
												ApplicationMessages.getFormattedString("UpgradeServerClient.installErrorLossOfQuorumStartManagersWarning", preqmetersDeviceData.getDBManagerId(), preqmetersDeviceData.getHostname()), //$NON-NLS-1$
												true);
						fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
												ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
						fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
												ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
						throw new Exception();
					}
			}

			else if (tempSystemIdDataModel.getStatus().willOperationBreakQuorum(	tempSystemIdDataModel.getGlobal(),
																							nasSN))
			{
				// Every case other than "this node is the sole manager" asks the status model
				// whether taking this node down would break quorum.
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getFormattedString("UpgradeServerClient.installErrorLossOfQuorumWarning", preqmetersDeviceData.getDBManagerId(), preqmetersDeviceData.getHostname()), //$NON-NLS-1$
										true);
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
				fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
				throw new Exception();
			}
		}
		// Runs whether or not the node belongs to a management group; isRAIDok returns text
		// describing the problem, and an empty string is read as healthy.
		String statusStr = UpgradePostQualDialog.isRAIDok(dialog, preqmetersDeviceData.getSerialNumber());

		// If there is a status text, then we know that something is wrong
		if (statusStr.length() > 0)
		{
			String errStr =
								ApplicationMessages.getFormattedString("UpgradeServerClient.raidStatusNotSatisfactoryCancelAllInstalls", statusStr, preqmetersDeviceData.getHostname(), preqmetersDeviceData.getConnectionAddress()); //$NON-NLS-1$

			if (isSerial)
			{
				// Serial upgrades show a warning and cancel; the same errStr is used for the
				// dialog and for the listener message.
				new GUI_ErrorDialog().ShowErrorDlg(dialog, errStr, JOptionPane.WARNING_MESSAGE);
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class), errStr, true);
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
				fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
				throw new Exception();
			}
			else // parallel upgrades: let the user decide whether to continue
			{
				Object[] options =	{
										ApplicationMessages.getString("UpgradeServerClient.Install"), ApplicationMessages.getString("CommonText.Cancel") //$NON-NLS-1$ //$NON-NLS-2$
									};

				int opt =
								JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(dialog),
																new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("UpgradeServerClient.raidStatusNotSatisfactoryInstallConfirm", statusStr, preqmetersDeviceData.getHostname(), preqmetersDeviceData.getConnectionAddress())), //$NON-NLS-1$
																Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
																JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
																null, options, options[1]);
				if (opt != 0) // indicates installation cancelled
				{
					String msg =
									ApplicationMessages.getFormattedString("UpgradeServerClient.raidStatusNotSatisfactoryCancelAllInstalls", statusStr, preqmetersDeviceData.getHostname(), preqmetersDeviceData.getConnectionAddress()); //$NON-NLS-1$
					// Rebuilt with the same key and arguments as errStr, so listeners see the same
					// text in the serial and parallel cancel paths.
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class), msg, true);
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.preQualFailed"), true); //$NON-NLS-1$
					fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
					throw new Exception();
				}
			}
		}
		// finished with pre-installation qualification
		fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
								ApplicationMessages.getString("UpgradeServerClient.preQualTestsFinished"), true); //$NON-NLS-1$
	}

	/**
	 * function to start the upgrade on the server if it is able
	 * 
	 * @param dialog
	 *            - the dialog controlling this server
	 */
	public void StartWork(UpgradeServerStatusDialog dialog)
	{
		// Failures here return after firing the reason and cancellingAllInstalls instead of
		// throwing. Only a run that passes every step reaches DoItProcess; events fire on the
		// caller's thread.
		CNUSDevice preinstalldeviceData;

		// check if Target node - we already know it exists, but check for it again
		preinstalldeviceData = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSN);

		// The device is looked up again because pre-qualification and this call are separate
		// steps; if it has gone, the install is cancelled.
		if (preinstalldeviceData == null)
		{
			// can't find the nsm to install on, quit this install
			fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.cannotFindNode"), true); //$NON-NLS-1$
			fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
			return;
		}

		// Only nodes whose software version passes isHardwareVersion63Capable get the user name
		// and password sent before the install; other nodes skip this step without any event.
		if ((new HardwareVersion()).isHardwareVersion63Capable(preinstalldeviceData.getNsmSoftwareVersion()))
		{
			fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.setUserInstallInfoStarted"), true); //$NON-NLS-1$
			try
			{
				GUIDataSetter_ModulePanel guiDS_MP = new GUIDataSetter_ModulePanel(preinstalldeviceData);

				guiDS_MP.setUserNameAndPasswordForUpgrade(dialog, preinstalldeviceData.getNsmUserName(),
															preinstalldeviceData.getNsmUserPassword());
			}
			catch (Throwable e)
			{
				// Any Throwable, not only an IO error, goes to onIOExceptionClose with the node
				// serial before the failure is reported with the exception's message.
				MainForm.onIOExceptionClose(e, dialog, preinstalldeviceData.getSerialNumber());
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getFormattedString("UpgradeServerClient.setUserInstallInfoFailed", e.getMessage()), true); //$NON-NLS-1$
				fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
				return;
			}
			fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.setUserInstallInfoFinished"), true); //$NON-NLS-1$

		}

		fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
								ApplicationMessages.getString("UpgradeServerClient.gatherInstallDestInfoStarted"), true); //$NON-NLS-1$
		Info_InstallSoftware info_Install = null;
		try
		{
			GUIDataRetriever_Misc guiD_M = new GUIDataRetriever_Misc(preinstalldeviceData);

			// The local address settled in doPreQualTest goes with the request; the returned info
			// supplies the port and magic number that DoItProcess uses to connect.
			info_Install = guiD_M.getUpgradeSoftwareInfo(Local_IP, dialog);
		}
		catch (Throwable e)
		{
			MainForm.onIOExceptionClose(e, dialog, preinstalldeviceData.getSerialNumber());
			fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
					ApplicationMessages.getFormattedString("UpgradeServerClient.gatherInstallDestInfoFailedError", e.getMessage()), true); //$NON-NLS-1$
			fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
					ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
			return;
		}

		// if we got here and have no install info there was a problem
		if (info_Install == null)
		{
			// A null result without an exception is reported with its own message key, separate
			// from the exception path above.
			fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.gatherInstallDestInfoFailed"), true); //$NON-NLS-1$
			fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
			return;
		}
		
		fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.gatherInstallDestInfoFinished"), true); //$NON-NLS-1$

		/*
		 * disconnect from management group if I am in one
		 */
		if (preinstalldeviceData.isInManagementGroup())
		{
			systemIdDataModel mgSystemId =
											HydraDataModel.getOurDataModel().getSystemIdModel(	preinstalldeviceData.getDBManagerId());
			// Unlike in doPreQualTest, a missing management group model here is reported as a
			// disconnect failure.
			if (mgSystemId == null)
			{
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("UpgradeServerClient.disconnectFromMgmtGroupFailed"), true); //$NON-NLS-1$
				fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
				return;
			}

			// log out of the management group if our connection to it goes through this node
			if (	(mgSystemId.isLoggedIn() || (mgSystemId.getGlobal() != null)) &&
					mgSystemId.getConnectedAddress().equals(preinstalldeviceData.getConnectionAddress()))
			{
				// Only a session that is logged in or holds global state, and whose connected
				// address equals this node's address, is dropped; a session through another node
				// stays open while this node upgrades.
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.loggingOutOfMgmtGroupDuringInstall"), true); //$NON-NLS-1$
				// The flag is set before logout is called, so MyRunnable will try to log back in
				// even if the logout itself fails.
				didLogOutOfMG = true;
				// After this the work moves to the SwingWorker; StartWork returns at once and all
				// later results arrive through the listeners.
				mgSystemId.logout();
			}
		}

		(new DoItProcess(dialog, preinstalldeviceData, info_Install)).execute();
	}

	/**
	 * Function to fire the action listener event
	 * 
	 * @param actionListeners
	 *            the array of action listeners
	 * @param message
	 *            the message to include in the event caused by the firing
	 */
	private void fireActionListenerEvent(	final boolean fireOnEDT, final ActionListener[] actionListeners,
											final String message, final boolean wasSuccess)
	{

		// One ActionPackage holding the message, the node serial and the success flag goes to the
		// listener array snapshot. With fireOnEDT true, invokeAndWait blocks the calling thread
		// until every listener has run on the event dispatch thread, and any exception it throws
		// is ignored. With false, the listeners run on the current thread. Only doInBackground,
		// updatePercentComplete and copyComplete pass true.
		Runnable runMe =
				new DoDeliver(actionListeners, new ActionPackage(message, this.getSerialNumber(), wasSuccess));

		if (fireOnEDT)
		{
			try
			{
				SwingUtilities.invokeAndWait(runMe);
			}
			catch (Exception e)
			{ // move on
			}
		}
		else
		{
			runMe.run();
		}
	}

	/**
	 * Event source of every ActionEvent this class fires. On the server and script lists success
	 * is always true, even for failure messages; only the done list carries false, for
	 * cancellingAllInstalls, and true for MyRunnable.Finished.
	 */
	public class ActionPackage
	{
		public ActionPackage(String message, String SN, boolean wasSuccess)
		{
			msg = message;
			this.SN = SN;
			success = wasSuccess;
		}

		public boolean	success	= true;
		public String	msg		= "";
		public String	SN		= "";
	}

	/**
	 * getListeners returns an array copied when an event is fired, so a listener added later
	 * misses events already sent.
	 */
	private EventListenerList	serverListenerList	= new EventListenerList();
	private EventListenerList	scriptListenerList	= new EventListenerList();
	private EventListenerList	doneListenerList	= new EventListenerList();

	/**
	 * Registers on the done list, which receives cancellingAllInstalls with success false or
	 * MyRunnable.Finished with success true.
	 */
	public void addScriptDoneListenerList(ActionListener listener)
	{
		doneListenerList.add(ActionListener.class, listener);
	}

	/**
	 * Registers on the server list, which receives step-by-step progress and failure reasons, all
	 * with success true.
	 */
	public void addServerStatusListener(ActionListener listener)
	{
		serverListenerList.add(ActionListener.class, listener);
	}

	/**
	 * Registers on the script list, which receives only the text of UpgradeScriptStatus records
	 * from the server.
	 */
	public void addScriptStatusListener(ActionListener listener)
	{
		scriptListenerList.add(ActionListener.class, listener);
	}

	private class DoDeliver implements Runnable
	{
		ActionListener[]	actionListeners	= null;
		ActionPackage		actionPackage	= null;

		public DoDeliver(ActionListener[] actionListeners, ActionPackage actionPackage)
		{
			this.actionListeners = actionListeners;
			this.actionPackage = actionPackage;
		}

		/**
		 * Calls each listener in array order with the ActionPackage as source, id 0 and a null
		 * command; a listener that throws stops the ones after it.
		 */
		public void run()
		{
			for (int i = 0; i < actionListeners.length; i++)
			{
				actionListeners[i].actionPerformed(new ActionEvent(actionPackage, 0, null));
			}
		}
	};

	/**
	 * One connection per client, created with the object and shared by doInBackground,
	 * UpgradeFile.send and closeTheUpgradeSocket.
	 */
	private InterProcessCom	interProcessCom	= new InterProcessCom();

	/**
	 * doInBackground runs off the event dispatch thread and returns a ConstructReturn; SwingWorker
	 * then calls done() on the event dispatch thread, which reads that result and starts
	 * post-qualification, and MyRunnable reads it again for the closing event.
	 */
	private class DoItProcess extends SwingWorker<Object, Object>
	{
		private UpgradeServerStatusDialog	displayDlg		= null;
		private CNUSDevice					nas				= null;
		private Info_InstallSoftware		info_install	= null;

		public DoItProcess(UpgradeServerStatusDialog dialog, CNUSDevice nSystem, Info_InstallSoftware info)
		{
			displayDlg = dialog;
			nas = nSystem;
			info_install = info;
		}

		/**
		 * Every failure exit in doInBackground calls this before reporting, and the normal exits
		 * call it once the server has answered, so any exception from closing is dropped.
		 */
		private void closeTheUpgradeSocket()
		{
			try
			{
				if (interProcessCom != null)
				{
					interProcessCom.closeSocket();
				}
			}
			catch (Exception ex)
			{ // if a simple operation fails, silent is safest
			}
		}

		/**
		 * Three phases, each in its own try: handshake, file send, status loop. Any failure closes
		 * the socket, fires the reason and the cancel event, and returns DoNotContinue. Only the
		 * loop can return OkToContinue or FailedButContine.
		 */
		public Object doInBackground()
		{
			try
			{
				fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("DoItProcess.openConnectionStarted"), true); //$NON-NLS-1$

				// Handshake: connect to the node's address on the port from the install info, send
				// the magic number string as bytes, and expect a Status back whose error
				// description is in getData.
				interProcessCom.setSocketIP(nas.getConnectionAddress());
				interProcessCom.setPort(info_install.getPort());
				interProcessCom.openSocket();
				MagicNumber m = new MagicNumber();
				m.setData(info_install.getMagicNumber().getBytes());
				interProcessCom.send(m);
				// A reply of another record type fails the cast, and the catch below reports it as
				// an open-connection failure.
				Status status = (Status) interProcessCom.receive();
				if (status.isError())
				{
					closeTheUpgradeSocket();
					String errDescription = new String(status.getData());
					fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getFormattedString("DoItProcess.openConnectionFailed", errDescription), true); //$NON-NLS-1$
					fireActionListenerEvent(true, doneListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
					return ConstructReturn.DoNotContinue;
				}

				fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("DoItProcess.openConnectionFinished"), true); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				closeTheUpgradeSocket();
				fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
						ApplicationMessages.getFormattedString("DoItProcess.openConnectionFailedError", e.getMessage()), true); //$NON-NLS-1$
				fireActionListenerEvent(true, doneListenerList.getListeners(ActionListener.class),
						ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
				return ConstructReturn.DoNotContinue;
			}

			try
			{
				fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("DoItProcess.sendInstallFileStarted"), true); //$NON-NLS-1$
				UpgradeFile uf = new UpgradeFile();
				// The last arguments are passed as null. The client itself, which implements
				// PercentCompleteInterface, is passed too, and its progress callbacks fire through
				// invokeAndWait from this worker thread.
				uf.send(upgradeFileName, interProcessCom, UpgradeServerClient.this, null, null);
				// The node confirms the whole file with one Status record; an error status ends
				// the install before any progress records are read.
				Status status = (Status) interProcessCom.receive();
				if (status.isError())
				{
					closeTheUpgradeSocket();
					String errDescription = new String(status.getData());
					fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getFormattedString("DoItProcess.sendInstallFileFailedError", errDescription), true); //$NON-NLS-1$
					fireActionListenerEvent(true, doneListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
					return ConstructReturn.DoNotContinue;
				}

				fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("DoItProcess.sendInstallFileFinished"), true); //$NON-NLS-1$

			}
			catch (Exception e)
			{
				closeTheUpgradeSocket();
			fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
					ApplicationMessages.getFormattedString("DoItProcess.sendInstallFileFailedError", e.getMessage()), true); //$NON-NLS-1$
				fireActionListenerEvent(true, doneListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
				return ConstructReturn.DoNotContinue;
			}

			// listen for status back from the server

			int intervalMinutes = 5;	// wait for messages from the server in 5 minute intervals
			// Each receive waits one interval plus a second: 5 × 60 × 1000 = 300000 ms, plus 1000,
			// gives 301000 ms.
			int msInThirdOfHour = 60 * 1000 * intervalMinutes;
			StreamRecord record = null;
			// The silence clock resets only when a record actually arrives, so timed-out receives
			// add up; a timeout before the first record is measured from here.
			long lastTimeNSMSentMessage = System.currentTimeMillis();
			try
			{
				try
				{
					// wait 5 minutes + 1 second for the server for the first response
					record = (StreamRecord) interProcessCom.receive(msInThirdOfHour + 1000);
					// set if a response was received
					lastTimeNSMSentMessage = System.currentTimeMillis();
				}
				catch (SocketTimeoutException ste)
				{
					// this indicates that the server didn't respond always- this is ok, it
					// may be sending a large data record, but wait for more to make sure
				}
				while (true)
				{
					// Measured before the record is handled, so a record that just arrived gives
					// an elapsed time near 0. After a timeout the record is null and no branch
					// matches. Example: 12 silent receives of 301 s each total 3612 s, which
					// passes 3600 s and ends the install.
					long elapsed = System.currentTimeMillis() - lastTimeNSMSentMessage;
					// we are waiting over an hour for a response, something is wrong
					if (elapsed >= 1000 * 60 * 60)
					{
						// timed out after an hour of nothing
						String msg = ApplicationMessages.getFormattedString("DoItProcess.elapsedTimeSinceServerResponded", FormattedCalendar.fromCalendar(new GregorianCalendar()), (elapsed / 60) / 1000, 60); //$NON-NLS-1$
						// elapsed / 60 / 1000 gives whole minutes; 3612000 ms shows as 60.
						closeTheUpgradeSocket();
						fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class), msg, true);
						fireActionListenerEvent(true, doneListenerList.getListeners(ActionListener.class),
												ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$

						return ConstructReturn.DoNotContinue;
					}
					// Fires a waiting message only once silence reaches at least 5 minutes, so
					// each timed-out receive after that produces one message.
					showElapsedTime(elapsed);
					// UpgradeFinished is the only successful exit; its data text is sent to the
					// server list as a summary.
					if (record instanceof UpgradeFinished)
					{
						// all finished, list what happened
						fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
												new String(record.getData()), true);
						closeTheUpgradeSocket();
						return ConstructReturn.OkToContinue;
					}
					else if (record instanceof UpgradeScriptStatus)
					{
						// Script status text goes to the script list; an error status ends the
						// loop with FailedButContine, so post-qualification still runs but the
						// closing event is the cancel message.
						fireActionListenerEvent(true, scriptListenerList.getListeners(ActionListener.class),
												new String(record.getData()), true);
						UpgradeScriptStatus uss = (UpgradeScriptStatus) record;
						if (uss.isError())
						{
							closeTheUpgradeSocket();
							return ConstructReturn.FailedButContine;
						}
					}
					else if (record instanceof UpgradeServerStatus)
					{
						// Server status is handled the same way but reported on the server list.
						fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
												new String(record.getData()), true);
						UpgradeServerStatus uss = (UpgradeServerStatus) record;
						if (uss.isError())
						{
							closeTheUpgradeSocket();
							return ConstructReturn.FailedButContine;
						}
					}
					// Records of any other StreamRecord type match no branch and are skipped; the
					// loop simply receives again.
					try
					{
						record = (StreamRecord) interProcessCom.receive(msInThirdOfHour + 1000);
						// set that a response was received
						lastTimeNSMSentMessage = System.currentTimeMillis();
					}
					catch (SocketTimeoutException ste)
					{
						// this indicates that the server didn't respond always- this is ok, it
						// may be sending a large data record, but wait for more to make sure
						record = null;
					}
				}
			}

			catch (Exception e)
			{
				// Exceptions other than the receive timeouts caught inside the loop end up here; a
				// null or empty message is replaced by one that names the exception class.
				String errDescription = e.getMessage();
				if ((errDescription == null) || errDescription.length() <= 0)
				{
					errDescription =
							ApplicationMessages.getFormattedString("DoItProcess.receivedErrorbeforeInstallFinished", e.getClass()); //$NON-NLS-1$
				}
				closeTheUpgradeSocket();
				fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getFormattedString("DoItProcess.installEndedError", errDescription), true); //$NON-NLS-1$
				fireActionListenerEvent(true, doneListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
				return ConstructReturn.DoNotContinue;
			}
		}

		/**
		 * Tests thresholds from 14 intervals (70 minutes) down to 1 (5 minutes) and reports once,
		 * for the highest threshold reached. Example: 903000 ms first passes 3 intervals (900000
		 * ms), so one message shows 15 minutes; below 300000 ms nothing is fired.
		 */
		private void showElapsedTime(long timeElapsedOnServer)
		{
			int intervalMinutes = 5;		// report in 5 minute steps
			int intervalsWaiting = 14;
			while (intervalsWaiting >= 1)
			{

				if (timeElapsedOnServer >= (intervalMinutes * 60 * 1000 * intervalsWaiting))
				{

					String msg =
							ApplicationMessages.getFormattedString("DoItProcess.serverDidntSendMessageIn", FormattedCalendar.fromCalendar(new GregorianCalendar()), (timeElapsedOnServer / 60) / 1000, 15, 60); //$NON-NLS-1$
					fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class), msg, true);
					return;
				}
				intervalsWaiting--;
			}
			return;
		}

		/**
		 * Runs the post installation qualification once the install has finished, unless the install was aborted.
		 */
		public void done()
		{
			// Runs on the event dispatch thread after doInBackground returns, so get() does not
			// wait; an exception from the worker is rethrown as a RuntimeException that keeps only
			// its message.
			Object status = null;

			try
			{
				status = get();
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex.getMessage());
			}
			// DoNotContinue has already fired its reason and cancel event; both other results go
			// on to post-qualification.
			if (status.equals(ConstructReturn.DoNotContinue))
			{
				return;
			}
			// Without the status dialog there is no way to ask whether the node rebooted, so the
			// install is cancelled rather than qualified.
			if (displayDlg == null)
			{
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
					ApplicationMessages.getString("DoItProcess.unableToDetermineReboot"), true); //$NON-NLS-1$
				fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
				return;
			}
			else
			{

				// For a rebooted node, its session is logged out and the device is removed from
				// the data model; fireNsmRemoved then reports the serials gathered in endList by
				// RemoveDevice.
				if (displayDlg.NSM_was_rebooted(getSerialNumber()))
				{
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("DoItProcess.waitingForNodeReboot"), true); //$NON-NLS-1$
					nas.moduleLogout(true);

					// remove the nas from the list
					ArrayList<String> endList = new ArrayList<String>();
					HydraDataModel.getOurDataModel().RemoveDevice(nas, true, displayDlg, endList);
					HydraDataModel.getOurDataModel().fireNsmRemoved(endList);
				}
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
						POST_QUAL_STARTED, true);
				// The dialog takes the serial, hostname and address read from nas together with
				// the saved credentials. itProcess is assigned before execute, so MyRunnable,
				// which the dialog receives, can read its errorString.
				itProcess =
								new UpgradePostQualDialog(	_component, new MyRunnable(), _updateListener,
												nas.getSerialNumber(), nas.getHostname(), nas.getConnectionAddress(), userName, password, isSerial);
				itProcess.execute();
			}
		}

		private UpgradePostQualDialog	itProcess	= null;

		private class MyRunnable implements Runnable
		{
			public void run()
			{
				// A null itProcess or a non-null errorString counts as failed post-qualification
				// and produces the cancel event.
				if (itProcess == null || itProcess.errorString != null)
				{
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											(itProcess != null) ? itProcess.errorString : ApplicationMessages.getString("MyRunnable.unknownThreadState"), true); //$NON-NLS-1$
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),	POST_QUAL_FAILED, true);
					fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
					return;
				}
				
				fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
						POST_QUAL_FINISHED, true);
				// The reboot check here only adds an informational message; it changes nothing
				// else.
				if (displayDlg.NSM_was_rebooted(getSerialNumber()))
				{
					fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("MyRunnable.nodeRebootedAndFound"), true); //$NON-NLS-1$

				}
				/*
				 * Add the nsm we were on back into it's Management group, if we were in a MG
				 */
				if (isSerial)
				{ 
				
					// The device is looked up afresh by nasSN rather than through nas, which
					// done() may have removed from the model.
					CNUSDevice postInstallDeviceData =
							HydraDataModel.getOurDataModel().GetDeviceBySN(nasSN);
					if (postInstallDeviceData == null)
					{
						fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("MyRunnable.reconnectToMgmtGroupNodeError"), true); //$NON-NLS-1$
						fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
											ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
						return;
					}
					if (postInstallDeviceData.isInManagementGroup())
					{
						systemIdDataModel sIdDataModel =
										HydraDataModel.getOurDataModel().getSystemIdModel(postInstallDeviceData.getDBManagerId());
						if (sIdDataModel == null)
						{
							fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
												ApplicationMessages.getString("MyRunnable.reconnectToMgmtGroupFailed"), true); //$NON-NLS-1$
							fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
												ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
							return;
						}
		
						// the upgrade server client logged out of this management group before the install
						if (didLogOutOfMG)
						{
							// The consistency checker is off during the login and health wait; it
							// is restored on login failure and again after the wait.
							DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
							// log back in unless already logged in; a non-null login result means it failed
							if (!sIdDataModel.isLoggedIn() && (sIdDataModel.login(postInstallDeviceData.getDBManagerPortNumber(), postInstallDeviceData.getConnectionAddress(), displayDlg, true) != null))
							{
								DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
								fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
													ApplicationMessages.getString("MyRunnable.reconnectToMgmtGroupLoginError"), true); //$NON-NLS-1$
								fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
													ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
								return;
							}
							fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("MyRunnable.loggedBackIntoMgmtGroup"), true); //$NON-NLS-1$
						}
		
						// wait for the management group to recover for the user,
						// with the test time out value switched off meanwhile
						sIdDataModel.setTestTimeOutValue(false);
						// Health wait after rejoining, with the test timeout value turned off;
						// both the failure and success paths turn it back on.
						WaitForMGHealth_Dialog dlg =
															WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(
																												displayDlg,
																												sIdDataModel.getSystemID(),
																												0, 0, true,
																												true, true,
																												0, true,
																												false, null,
																												null, false,
																												false, true,
																												false, false));
						DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
		
						if (dlg.errorString != null)
						{
							fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
												ApplicationMessages.getFormattedString("MyRunnable.reconnectToMgmtGroupFailIssue", dlg.errorString), true); //$NON-NLS-1$
							fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
												ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
							// On failure the group session is logged out again before returning,
							// after the cancel event has been fired.
							sIdDataModel.logout();
							// reset test time out value
							sIdDataModel.setTestTimeOutValue(true);
							return;
						}
						else
						{
							sIdDataModel.setTestTimeOutValue(true);
							fireActionListenerEvent(false, serverListenerList.getListeners(ActionListener.class),
									ApplicationMessages.getString("MyRunnable.mgmtGroupWorkingCorrectly"), true); //$NON-NLS-1$
						}
					}
				}
			
				// A second get() on the finished worker returns the same ConstructReturn that
				// done() saw.
				Object status = null;

				try
				{
					status = DoItProcess.this.get();
				}
				catch (Exception ex)
				{
					throw new RuntimeException(ex.getMessage());
				}
				
				// A script or server error during the install turns an otherwise successful
				// post-qualification into the cancel event; anything else ends with
				// MyRunnable.Finished and success true.
				if (status.equals(ConstructReturn.FailedButContine))
				{
					fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
										ApplicationMessages.getString("UpgradeServerClient.cancellingAllInstalls"), false); //$NON-NLS-1$
				}
				else						
				{
						fireActionListenerEvent(false, doneListenerList.getListeners(ActionListener.class),
												ApplicationMessages.getString("MyRunnable.Finished"), true); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Supplies the SN of every ActionPackage and the serial passed to NSM_was_rebooted.
	 */
	public String getSerialNumber()
	{
		return nasSN;
	}

	/**
	 * Runs during the file send on the worker thread, hence fireOnEDT true; each call fires one
	 * server-list message built from percentComplete.
	 */
	public void updatePercentComplete(long percentComplete)
	{
		String msg =
						ApplicationMessages.getFormattedString("UpgradeServerClient.sendingInstallFilePercentComplete", percentComplete, 10); //$NON-NLS-1$
		fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class), msg, true);
	}

	/**
	 * Fired once the file copy reports completion, before doInBackground reads the node's
	 * confirming Status record.
	 */
	public void copyComplete()
	{
		fireActionListenerEvent(true, serverListenerList.getListeners(ActionListener.class),
								ApplicationMessages.getString("UpgradeServerClient.sendingInstallFileCopyComplete"), true); //$NON-NLS-1$
	}
}
