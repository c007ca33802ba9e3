/*
 * Runs the checks that follow an online upgrade of each storage node, waiting until each node is
 * reachable and sound again. performPostUpgradeTest creates one PostUpgradeTest per node. runTest
 * hands a polling loop to the progress dialog, and that loop runs doTest on the Swing event thread
 * once a second until doTest leaves errorString null or stores an exception in slot 0 of retElist.
 * Once the node passes, runTest logs back in to the management group if the pre-upgrade step
 * logged out through this node, and with post-qualification on it waits for group health. Cancel
 * checks throughout turn a cancel into a thrown exception.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.UpgradeMessageDialog;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.ActiveSearch;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.UpgradePostQualDialog;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.util.PerformanceTimer;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

class PostUpgradeTest extends GUI_Thread {

	/**
	 * Set by doTest to the reason the node is not ready yet, and cleared to null only when every
	 * check passes; the polling loop retries while it is non-null.
	 */
	private String errorString = null;

	/**
	 * Time of the first failed device lookup in this instance, -1 until then; kept across doTest
	 * retries so the overdue notice measures from the first miss.
	 */
	private long startDiscoverTime = -1;

	private int nsmIndex = -1;

	private int packageLayer = -1;

	private ArrayList<NsmAndItsPackages> nsmAndPackages = null;

	private Component _component = null;

	/**
	 * Slot 0 holds the exception from doTest or the polling loop; runTest adds a null there before
	 * polling and rethrows whatever ends up in it.
	 */
	private ArrayList<Exception> retElist = new ArrayList<Exception>();

	private UpgradeProcess upProc = null;

	/**
	 * runTest sets this from BasePackage.doPostQualTest, not from its parameter of the same name;
	 * it gates the RAID check and the group health wait.
	 */
	private boolean do_post_qual = true;

	/**
	 * Tests the given node indexes one at a time. The first node whose package logged out of the
	 * management group before install goes first, so its group login in runTest comes before the
	 * other nodes are tested. Example: indexes [4, 7, 9] where only 7 logged out run in the order
	 * 7, 4, 9.
	 */
	public static void performPostUpgradeTest(Component component, boolean do_post_qual, ArrayList<Integer> nsmIndexes,
			UpgradeProcess u, ArrayList<NsmAndItsPackages> nsmAndPackages, int packageLayer)
			throws Exception {

		// Find one that needs to log in while installing.
		int oneThatNeedsToLogin = -1;
		for (int i = 0; i < nsmIndexes.size(); i++) {
			final BasePackage packToTest = nsmAndPackages.get(nsmIndexes.get(i)).getPackage(packageLayer);
			if (packToTest.upInfo.didLogOutOfMG()) {
				oneThatNeedsToLogin = i;
				u.checkCancelState();
				new PostUpgradeTest().runTest(component, do_post_qual, nsmIndexes.get(i), packageLayer, u,
						nsmAndPackages);
				break;
			}
		}

		// Now try the remaining ones.
		for (int i = 0; i < nsmIndexes.size(); i++) {
			// Skips the node already tested by the first loop; when none logged out, the marker
			// stays -1 and every node runs here.
			if (i == oneThatNeedsToLogin) {
				continue;
			}
			u.checkCancelState();
			new PostUpgradeTest().runTest(component, do_post_qual, nsmIndexes.get(i), packageLayer, u, nsmAndPackages);
		}
	}

	/**
	 * Tests one node: polls until doTest passes, then looks the node up again and, if it is in a
	 * management group, logs back in and waits for group health as needed. Any failure or cancel
	 * is thrown to the caller.
	 */
	private void runTest(Component component, boolean do_post_qual, int nsmIndex, int packageLayer, UpgradeProcess u,
			ArrayList<NsmAndItsPackages> nsmAndPackages)
			throws Exception {

		UpgradeMessageDialog upMessage = UpgradeMessageDialog.getInstance();
		SCC.commFile.writeStringWithNewLine("Online Upgrade: preparing for post-qualification analysis.", null);
		upMessage.append("Online Upgrade: preparing for post-qualification analysis.");

		this.nsmIndex = nsmIndex;
		this.packageLayer = packageLayer;
		this.nsmAndPackages = nsmAndPackages;

		_component = component;

		// Creates slot 0 of retElist, which must exist before the polling loop and doTest call
		// set(0, ...); each instance is new, so this add lands at index 0.
		retElist.add(null);
		upProc = u;
		this.do_post_qual = BasePackage.doPostQualTest(_component, nsmAndPackages);

		doTest test = new doTest();
		updateState(ApplicationMessages.getFormattedString(
				"PostUpgradeTest.checkingNode",
                new Object[] { GuiClient.formatStorageModuleAndAddress(
						nsmAndPackages.get(nsmIndex).getHostname(),
						nsmAndPackages.get(nsmIndex).getIP()) }));

		// Polling loop for this thread; it returns true once doTest passes, and false on any
		// exception, which it stores in slot 0.
		al = new GUI_Interface() {
			public boolean actionPerformed() {

				PerformanceTimer timer = new UpgradePerformanceTimer();

				try {
					while (true) {
						upProc.checkCancelState();

						updateState(ApplicationMessages.getString(
								"PostUpgradeTest.postInstallTest"));
						PerformanceTimer timer2 = new UpgradePerformanceTimer();
						// invokeAndWait blocks this thread until doTest returns on the Swing event
						// thread, so errorString and retElist are read only after doTest has
						// written them.
						SwingUtilities.invokeAndWait(test);
						timer2.finish("time to complete invokeAndWait test in PostUpgradeTest.runTest");

						if (retElist.get(0) != null) {
							return false;
						}
						if (errorString == null) {
							return true;
						}
						upProc.checkCancelState();
						// Node not ready yet, for example still rebooting or unreachable: wait one
						// second and run doTest again. There is no retry limit here; only a pass,
						// an exception or a cancel ends the loop.
						Thread.sleep(1000);
					}
				} catch (Exception ex) {
					retElist.set(0, ex);
					return false;
				} finally {
					timer.finish("time to complete main loop in PostUpgradeTest.runTest");
				}
			}

		};
		GUIProgressDialog.Create(_component, this, false);

		// Results the polling loop left behind are read right after the dialog call.
		if (retElist.get(0) != null) {
			throw retElist.get(0);
		}
		// An errorString still set becomes a failure exception carrying its text.
		if (errorString != null) {
			throw new Exception(ApplicationMessages.getFormattedString(
					"PostUpgradeTest.postInstallTestFailedError",
					new Object[] { errorString }));
		}

		// Looks the node up by serial number now that doTest has found it and may have updated its
		// address.
		CNUSDevice theModule = HydraDataModel.getOurDataModel().GetDeviceBySN(
				nsmAndPackages.get(nsmIndex)
						.getSerialNumber());
		if (theModule == null) {
			throw new Exception(ApplicationMessages.getString(
					"PostUpgradeTest.postInstallTestNodeNotFoundError"));
		}
		if (theModule.isInManagementGroup()) {
			systemIdDataModel mg = HydraDataModel
					.getOurDataModel()
					.getSystemIdModel(theModule.getDBManagerId());
			if (mg == null) {
				throw new Exception(ApplicationMessages.getString(
						"PostUpgradeTest.postInstallTestReconnectError"));
			}

			upProc.checkCancelState();

			int loopCntr = 0;
			while (true) {

				// loopCntr is reset on each pass; 1 means the version packet was missing and the
				// pass must repeat.
				loopCntr = 0;

				// Logs back in only if PreUpgradeMgLogout logged out of the group through this
				// node and the group is not already logged in.
				if (nsmAndPackages.get(nsmIndex).getPackage(packageLayer).upInfo.didLogOutOfMG()
						&& !mg.isLoggedIn()) {
					String s = "Logging in to management group '"
							+ mg.getSystemID() + "' via "
							+ theModule.getConnectionAddress()
							+ " now that install is finished...";
					System.out.println(s);
					SCC.commFile.writeStringWithNewLine("Online Upgrade: " + s, null);
					upMessage.append(s);
					// The consistency check is off during login and the health wait. It is turned
					// back on when login fails, when health fails, on a cancel, and after either
					// branch below.
					DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
					PerformanceTimer timer2 = new UpgradePerformanceTimer();
					// A non-null return from login means failure; the checker is switched back on
					// before throwing.
					if (mg.login(theModule.getDBManagerPortNumber(),
							theModule.getConnectionAddress(), _component, true) != null) {
						DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
						throw new Exception(ApplicationMessages.getString(
								"PostUpgradeTest.postInstallTestLoginError"));
					}
					timer2.finish("PostUpgradeTest.runTest MG login");
					updateState(ApplicationMessages.getString(
							"PostUpgradeTest.loggedBackIntoMgmtGroup"));
				}

				// A cancel here must restore the consistency check, which the login above may have
				// left off.
				try {
					upProc.checkCancelState();
				} catch (Exception e) {
					DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
					throw e;
				}

				if (this.do_post_qual) {
					SCC.commFile.writeStringWithNewLine("Online Upgrade: Starting Post-Qualification Test for device with ip address: " + theModule.getConnectionAddress(), null);
					upMessage.append("Starting Post-Qualification Test for device with ip address: " + theModule.getConnectionAddress());
					PerformanceTimer timer2 = new UpgradePerformanceTimer();
					// Switched off for the health wait. A cancel, a health failure and the success
					// path below each switch it back on.
					mg.setTestTimeOutValue(false);
					WaitFor wf = new WaitFor(this._component, mg.getSystemID(), 0, 0, true, true, true, 0, true, false, null, null, false, false, true, false, false, upProc);
					wf.bailOutIfNoVersion = true;
					wf.waitForStoreDataMigration = true;
					wf.waitForAlarms = true;
					WaitForMGHealth_Dialog hd = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(wf);
					
					// Logged in but with no version packet and no health error: log out and set
					// loopCntr so the whole pass repeats. That repeat logs in again only when
					// didLogOutOfMG is true for this package.
					if (mg.isLoggedIn() && ( mg.getVersion() == null) && (hd.errorString == null) ) {
						mg.logout();
						loopCntr = 1;
						String s = "Online Upgrade: Could not get the Version packet from the manager - trying to login again";
						SCC.commFile.writeStringWithNewLine(s, null);
						System.out.println(s);
						upMessage.append(s);
						}

					
					timer2.finish("PostUpgradeTest.runTest WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog");
					try {
						upProc.checkCancelState();
					} catch (Exception e) {
						DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
						mg.setTestTimeOutValue(true);
						throw e;
					}
					// A health error from the dialog fails this node after logging out of the
					// group.
					if (hd.errorString != null) {
						mg.logout();
						DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
						mg.setTestTimeOutValue(true);
						throw new Exception(ApplicationMessages.getFormattedString(
								"PostUpgradeTest.postInstallTestGroupHasIssuesError",
								new Object[] { hd.errorString }));
					}
					// Also reached on the version retry, so the success messages are written
					// before the loop runs again.
					DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
					mg.setTestTimeOutValue(true);
					updateState(ApplicationMessages.getString(
							"PostUpgradeTest.mgmtGroupWorkingCorrectly"));
					SCC.commFile.writeStringWithNewLine("Online Upgrade: Successful Completion of Post-Qualification Test for device with ip address: " + theModule.getConnectionAddress(), null);
					upMessage.append("Successful Completion of Post-Qualification Test for device with ip address: " + theModule.getConnectionAddress());
				} else {
					// The login above may have switched the check off, so it is switched back on
					// even without post-qualification.
					DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
					SCC.commFile.writeStringWithNewLine("Online Upgrade: Post-Qualification Test Has Been Disabled for device with ip address: " + theModule.getConnectionAddress(), null);
					upMessage.append("Post-Qualification Test Has Been Disabled for device with ip address: " + theModule.getConnectionAddress());
				}

				// Retry the login when the version packet was missing.
				if (loopCntr == 1)
					continue;

				break;
			}
		}

		// Final cancel check before the node is reported finished.
		upProc.checkCancelState();

		updateState(ApplicationMessages.getString(
				"PostUpgradeTest.postInstallTestFinished"));
		SCC.commFile.writeStringWithNewLine("Online Upgrade: Completed post-qualification test analysis.", null);
		upMessage.append("Completed post-qualification test analysis.");
	}

	/**
	 * One attempt to bring the node back into reach, run on the Swing event thread by the polling
	 * loop. It finds the device, searching for a new address if needed, logs in to it, checks
	 * permission and, with do_post_qual, RAID status. Each failed step sets errorString and
	 * returns so the loop retries. errorString becomes null only after every step passes, and an
	 * exception goes to slot 0 of retElist.
	 */
	private class doTest implements Runnable {
		public void run() {
			try {
				if (nsmAndPackages.get(nsmIndex)
						.findDeviceEvenIfSerialNumberHasChanged() == null) {

					// if we can't find the node, get the updated IP address

					// Search for the modified nodes.
					if (startDiscoverTime < 0) {
						// Set only on the first miss, so later retries keep the original start
						// time.
						startDiscoverTime = System.currentTimeMillis();
					}
					ArrayList<String> oldIpsToSearchAt = new ArrayList<String>();
					oldIpsToSearchAt
							.add(nsmAndPackages.get(nsmIndex)
									.getIP());
					// The old address list goes to findOtherIpToSearchAt with the node's group
					// model and serial number, and the list is then searched below.
					DataConsistancyChecker.getDataConsistancyChecker()
							.findOtherIpToSearchAt(
									HydraDataModel.getOurDataModel()
											.getSystemIdModel(
													nsmAndPackages.get(nsmIndex)
															.getMGNamed()),
									nsmAndPackages.get(nsmIndex)
											.getSerialNumber(),
									oldIpsToSearchAt);

					String s = "Searching for node "
							+ nsmAndPackages.get(nsmIndex).getHostname() + ", "
							+ nsmAndPackages.get(nsmIndex)
									.getSerialNumber() + ", at "
							+ oldIpsToSearchAt.toString()
							+ " while installing...";
					SCC.commFile.writeStringWithNewLine("Online Upgrade: " + s, null);
					System.out.println(s);

					PerformanceTimer timer2 = new UpgradePerformanceTimer();
					// Blocking search at the collected addresses.
					new ActiveSearch(_component,
							new ArrayList<String>(), oldIpsToSearchAt, false, true, false);
					timer2.finish("PostUpgradeTest$doTest.run ActiveSearch");
				}

				upProc.checkCancelState();

				// Second lookup, after any search above; a null result means the node is still not
				// reachable.
				CNUSDevice addedNas = nsmAndPackages.get(nsmIndex)
						.findDeviceEvenIfSerialNumberHasChanged();
				if (addedNas != null) {

					// If we found the device:
					upProc.checkCancelState();
					// Later steps and packages use the address the device was found at.
					nsmAndPackages.get(nsmIndex)
							.changeIpInAllPackages(addedNas.getConnectionAddress());
					if (!addedNas.moduleIsLogedIn()) {

						// Nodes outside a management group that are 7.0
						// capable get an empty user name and password.
						if (!addedNas.isInManagementGroup()
								&& (new HardwareVersion().isHardwareVersion70Capable(addedNas
										.getNsmSoftwareVersion()))) {
							// The empty user name and password stored here are the ones used by
							// the login below.
							nsmAndPackages.get(nsmIndex)
									.setUser("");
							nsmAndPackages.get(nsmIndex)
									.setPass("");
							String s = "Setting user name and password to empty for "
									+ addedNas.getSerialNumber() + ", "
									+ addedNas.getHostname() + ", "
									+ addedNas.getConnectionAddress()
									+ " while installing...";
							System.out.println(s);
							SCC.commFile.writeStringWithNewLine("Online Upgrade: " + s, null);
						}

						// Login
						String s = "Logging in to node "
								+ addedNas.getSerialNumber() + ", "
								+ addedNas.getHostname() + ", "
								+ addedNas.getConnectionAddress()
								+ " while installing...";
						System.out.println(s);
						SCC.commFile.writeStringWithNewLine("Online Upgrade: " + s, null);

						StringBuffer errReturn = new StringBuffer();

						PerformanceTimer timer2 = new UpgradePerformanceTimer();
						// Any result other than OK is a failed attempt; errReturn carries the
						// reason into both messages, and the loop retries after a second.
						if (addedNas.moduleLogin(
                                nsmAndPackages.get(nsmIndex).getUser(),
                                nsmAndPackages.get(nsmIndex).getPass(),
								errReturn, _component, true) != CNUSDevice.LOGIN_RETURNS.OK) {
							updateState(ApplicationMessages.getFormattedString(
									"doTest.logIntoNodeFailed",
                                    new Object[] { GuiClient.formatStorageModuleAndAddress(
											nsmAndPackages
													.get(nsmIndex)
                                                    .getHostname(),
											nsmAndPackages
													.get(nsmIndex)
                                                    .getIP()), errReturn }));
							errorString = ApplicationMessages.getFormattedString(
									"doTest.nodeLoginFailed",
									new Object[] { errReturn });
							return;
						}
						timer2.finish("PostUpgradeTest$doTest.run newNas.moduleLogin");
					}
				} else {

					updateState(ApplicationMessages.getFormattedString(
							"doTest.waitingForReboot",
                            new Object[] { GuiClient.formatStorageModuleAndAddress(
									nsmAndPackages
											.get(nsmIndex)
                                            .getHostname(),
									nsmAndPackages
											.get(nsmIndex)
                                            .getIP()) }));
					// Example: 60 minutes gives 60 * 60 * 1000 = 3,600,000 ms after
					// startDiscoverTime. Past that the overdue notice is shown on each retry, but
					// the loop keeps waiting.
					int overdueMinutes = 60;
					if (System.currentTimeMillis() - startDiscoverTime >= overdueMinutes
							* 60 * 1000) {
						updateState(ApplicationMessages.getFormattedString(
								"doTest.nodeNotRebootedInMinutes",
								new Object[] { overdueMinutes }));
					}
					// A missing node does not end the test: the set errorString makes the loop run
					// doTest again.
					errorString = ApplicationMessages.getString(
							"doTest.nodeNotFound");
					return;
				}

				upProc.checkCancelState();

				StringBuffer sb = new StringBuffer();
				// sb receives the reason text that both failure messages use.
				if (!addedNas.userHavePermission(3, _component, sb)) {

					// Failed permission test: log out and go back into
					// wait mode.
					addedNas.moduleLogout(true);

					String s = GuiClient.formatStorageModuleAndAddress(
							addedNas.getHostname(), addedNas
									.getConnectionAddress())
							+ " has permission issue: " + sb;
					System.out.println(s);
					SCC.commFile.writeStringWithNewLine("Online Upgrade: " + s, null);

					updateState(ApplicationMessages.getFormattedString(
							"doTest.permissionProblemOnNodeWaiting",
							new Object[] { sb,
                                    GuiClient.formatStorageModuleAndAddress(
											addedNas.getHostname(),
											addedNas.getConnectionAddress()) }));
					errorString = ApplicationMessages.getFormattedString(
							"doTest.permissionProblemOnNodeDone",
							new Object[] { sb,
                                    GuiClient.formatStorageModuleAndAddress(
											addedNas.getHostname(),
											addedNas.getConnectionAddress()) });
					return;
				}

				upProc.checkCancelState();

				if (do_post_qual) {

					// Now make sure the RAID is okay
					upProc.checkCancelState();
					PerformanceTimer timer2 = new UpgradePerformanceTimer();
					// An empty string from isRAIDok means the RAID passed; any text is the problem
					// report, trimmed for the status line and kept whole in errorString.
					String raidLines = UpgradePostQualDialog
							.isRAIDok(
									_component,
									addedNas.getSerialNumber());

					timer2.finish("PostUpgradeTest$doTest.run UpgradePostQualDialog.isRAIDok (do_post_qual)");

					if (raidLines.length() > 0) {
						updateState(ApplicationMessages.getFormattedString(
								"doTest.raidStatusNotSatisfactoryForNode",
                                new Object[] { GuiClient.formatStorageModuleAndAddress(
										nsmAndPackages
												.get(nsmIndex)
                                                .getHostname(),
										nsmAndPackages
												.get(nsmIndex)
                                                .getIP()),
										raidLines.trim() }));
						errorString = ApplicationMessages.getFormattedString(
								"doTest.raidStatusNotSatisfactory",
								new Object[] { raidLines });
						return;
					}
					upProc.checkCancelState();
				}

				// Only full success clears errorString, which makes the polling loop return true.
				errorString = null;
			} catch (Exception ex) {
				// Exceptions, including a cancel, go to slot 0 so the polling loop stops and
				// runTest rethrows them.
				retElist.set(0, ex);
			}
		}
	}
}
