/*
 * Waits for upgraded nodes to restart and reappear after an online upgrade, then checks their
 * reported software versions against the installed package. runTest stores its inputs in fields,
 * then builds a progress-dialog action that runs waitForHydraDisconnect once and repeatedly runs
 * the doTest pass on the Swing thread until errorString is cleared. waitForHydraDisconnect calls
 * detectHydraDisconnect for each node whose package file name contains .upgrade and has no patch
 * category, polling that node until its Hydra connection fails or already reports the new version.
 * doTest looks each node up, searches for missing ones with ActiveSearch and marks found ones
 * finished; exceptions from these background steps come back through slot 0 of retElist. After the
 * dialog, runTest throws the stored exception or a failure message, otherwise logs any version
 * mismatches from verifyNewNsmVersion.
 */
package com.selrenor.scc.UpgradeEngine;

import com.hp.lhn.hydra.HydraAdapter;
import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.UpgradeMessageDialog;
import com.selrenor.scc.UpgradeXML.VersionCompare;
import com.selrenor.scc.nsmConfigGUI.ActiveSearch;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.util.PerformanceTimer;

import java.awt.Component;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class PostUpgradeDiscovery extends GUI_Thread {
	
	// Disconnect timeout when waiting for the node to shut down after upgrade.
	private static int HYDRA_DISCONNECT_TIMEOUT = 5 * 60 * 1000;  // 5 minutes
	
	/**
	 * Null when the latest doTest pass found every node or had nothing to search for; otherwise
	 * the not-found message that runTest turns into an exception if it is still set after the
	 * dialog.
	 */
	private String errorString = null;
	/**
	 * Positions into nsmAndPackages of the nodes being upgraded; every loop here resolves nodes
	 * through this list rather than walking nsmAndPackages directly.
	 */
	private ArrayList<Integer> nsmIndexes;
	/**
	 * Single-slot holder: slot 0 carries an exception from the worker action or the Swing-thread
	 * pass back to runTest.
	 */
	private ArrayList<Exception> retElist;
	/**
	 * Index passed to getPackage to pick which of a node's packages this run checks.
	 */
	private int packageLayer = -1;
	private ArrayList<NsmAndItsPackages> nsmAndPackages = null;
	private Component _component = null;
	/**
	 * Stays -1 until the first doTest pass records the wall-clock start, which the 60-minute
	 * message measures from.
	 */
	private long startDiscoverTime = -1;
	private UpgradeProcess upProc = null;
	/**
	 * Set only when the second doTest pass finds all nodes, making the worker sleep 10 seconds
	 * before finishing.
	 */
	private boolean settleAfterDiscovery = false;

	
	public PostUpgradeDiscovery() {
		timeBeforeShowCloseBtn = 900000;  // 15 minutes
		retElist = new ArrayList<Exception>();
	}

	
	/**
	 * Expects every index to be valid for nap and every indexed node to have a package at layer; a
	 * stored exception is thrown first, then a not-found failure, and a version mismatch only gets
	 * logged.
	 */
	public void runTest(Component c, ArrayList<Integer> indexes, UpgradeProcess proc, ArrayList<NsmAndItsPackages> nap, int layer) throws Exception {
		// Initialize some things
		SCC.commFile.writeStringWithNewLine("Online Upgrade: preparing for post-qualification analysis.", null);
		nsmIndexes = indexes;
		packageLayer = layer;
		nsmAndPackages = nap;
		_component = c;
		// Reserves slot 0 as null, meaning no error; both workers later replace it with set(0,
		// ...).
		retElist.add(null);
		upProc = proc;
		
		// Wrapper so we can cancel from GUIProgressDialog
		doTest test = new doTest();
		al = new GUI_Interface() {
			@Override
			public boolean actionPerformed() {
				PerformanceTimer maintimer = new UpgradePerformanceTimer();
				try {
					upProc.checkCancelState();
					updateState(ApplicationMessages.getString("PostUpgradeTest.postInstallDiscovery"));
					// Runs once, before the first search, so discovery starts only after every
					// checked node has stopped answering Hydra or already reports the new version;
					// a node that does neither raises a RuntimeException that the catch below
					// stores.
					waitForHydraDisconnect();
					while (true) {
						upProc.checkCancelState();
						PerformanceTimer pt = new UpgradePerformanceTimer();
						// invokeAndWait blocks until doTest finishes on the Swing thread, so
						// errorString and retElist read below reflect that pass.
						SwingUtilities.invokeAndWait(test);
						pt.finish("time to complete invokeAndWait test in PostUpgradeDiscovery.runTest");
						// doTest catches its own exceptions and stores them here instead of
						// throwing, so this check is how they end the loop.
						if (!(retElist.get(0) == null)) {
							return false;
						}
						if (errorString == null) {
							// The extra 10-second pause happens only when all nodes were found
							// after an ActiveSearch, not when none were missing to begin with.
							if (settleAfterDiscovery) { Thread.sleep(10000); }
							break;
						}
						// Otherwise retry after one second; there is no retry limit here, so the
						// loop ends only on success or an exception.
						upProc.checkCancelState();
						Thread.sleep(1000);
					}
				} 
				catch (Exception clone) {
					// Includes the RuntimeException from waitForHydraDisconnect and an
					// InterruptedException from the sleeps.
					retElist.set(0, clone);
					return false;
				}
				finally {
					maintimer.finish("time to complete main loop in PostUpgradeDiscovery.runTest");
				}
				return true;
			}
		};  

		// Launch it
		GUIProgressDialog.Create(_component, this,false);  
		
		// A stored exception takes precedence over errorString and is rethrown as is.
		if (!(retElist.get(0) == null)) { throw retElist.get(0) ; }
		
		// Handle the error string. If it is still there, throw an exception.
		if (errorString != null) {
			throw new Exception(ApplicationMessages.getFormattedString("PostUpgradeTest.postInstallTestFailedError", new Object[]{ errorString }));
		}
		
		// Verify NSM versions
		String nsmWrongVersion = verifyNewNsmVersion();
		// verifyNewNsmVersion returns an empty string when every checked node matches, so only a
		// non-empty list is reported; a mismatch is logged and shown in the dialog but does not
		// fail the run.
		if (nsmWrongVersion != null && !nsmWrongVersion.isEmpty()) {
			String mess = ApplicationMessages.getFormattedString("PostUpgradeDiscovery.versionMismatch", new Object[] {nsmWrongVersion});
			SCC.commFile.writeStringWithNewLine("Online Upgrade: " + mess, null);
			UpgradeMessageDialog.getInstance().append("Online Upgrade: " + mess);
		}
		
		upProc.checkCancelState();
		updateState(ApplicationMessages.getString("PostUpgradeTest.postInstallTestFinished"));
		SCC.commFile.writeStringWithNewLine("Online Upgrade: Completed post-qualification test analysis.", null);
	}
	

	// Verify the software version of each upgraded NSM matches the upgrade package version.
	private String verifyNewNsmVersion() {
		UpgradeMessageDialog commFile = UpgradeMessageDialog.getInstance();
		VersionCompare vc = new VersionCompare(false);

		// Go through all the NSMs
		int count = 0;
		String nsmList = "";
		while (count < this.nsmIndexes.size()) {
			NsmAndItsPackages nsmData = this.nsmAndPackages.get(nsmIndexes.get(count));
			// The logged IP is the device's current connection address, not the one stored before
			// the upgrade.
			CNUSDevice ourDevice = nsmData.findDeviceEvenIfSerialNumberHasChanged();
			String nsmIpAddress = ourDevice.getConnectionAddress();
			String nsmModelName = ourDevice.getHostname();
			BasePackage pack = nsmData.getPackage(packageLayer);
			String patchName = pack.getPackageFileName();
			// Same filter as waitForHydraDisconnect: only packages whose file name contains
			// .upgrade and that have no patch category are compared; other nodes are skipped.
			if (patchName.contains(".upgrade") && pack.getPatchCategory() == null) {
				String patchVersion = pack.getVersionName();
				String nsmVersion = ourDevice.getNsmSoftwareVersion();
				SCC.commFile.writeStringWithNewLine("Online Upgrade: " + "NSMVersion: "+nsmVersion, null);
				commFile.append(nsmIpAddress + " NSMVersion: "+nsmVersion);
				SCC.commFile.writeStringWithNewLine("Online Upgrade: " + "PkgVersion: "+patchVersion, null);
				commFile.append(nsmIpAddress + " PkgVersion: "+patchVersion);
				// Test version
				int ret = vc.compareVersions(patchVersion, nsmVersion);
				// Any non-zero result counts as a mismatch, whichever version is newer.
				if (ret != 0) {
					// The separator goes before every name but the first, e.g. names A and B give
					// A, separator, B.
					if (!nsmList.isEmpty())
						nsmList += ApplicationMessages.getString("doTest.commaSep");
					nsmList += nsmModelName;
				}
			}
			count++;
		}
		return nsmList;
	}
	
	
	/*
	 * Wait until Hydra disconnects on every upgraded node before attempting discovery.
	 */
	private void waitForHydraDisconnect() {
		for (int i = 0; i < nsmIndexes.size(); i++) {
			NsmAndItsPackages nsmAndPkgs = nsmAndPackages.get(nsmIndexes.get(i));
			BasePackage pkg = nsmAndPkgs.getPackage(packageLayer);
			String patchName = pkg.getPackageFileName();
			if (patchName.contains(".upgrade") && pkg.getPatchCategory() == null) {
				// Uses the IP stored in nsmAndPkgs rather than a discovered device.
				String nsmIp = nsmAndPkgs.getIP();
				String upgVersion = pkg.getVersionName();
				boolean disconnected = detectHydraDisconnect(nsmIp, upgVersion, HYDRA_DISCONNECT_TIMEOUT);
				// A node that neither drops its connection nor shows the new version within
				// HYDRA_DISCONNECT_TIMEOUT (300000 ms) ends the wait with a RuntimeException,
				// leaving later nodes unchecked.
				if (!disconnected) {
					String error = ApplicationMessages.getFormattedString("PostUpgradeDiscovery.hydraRebootProblem", new Object[] {nsmIp});
					throw new RuntimeException(error);
				}
			}
		}
		
		// Pause before searching for the nodes.
		try {
			// Interruption is logged and swallowed, so the caller goes on to discovery.
			Thread.sleep(1000 * 10);  // 10 seconds
		} catch (InterruptedException ex) {
			CmcCommFile commlog = CmcCommFile.get();
			commlog.writeStringWithNewLine("Exception while sleeping for Hydra disconnect: " + ex.toString(), null);
		}
	}
	
	
	// Polls Hydra on the node until it disconnects or the timeout expires:
	// 1) Connection times out, is refused or drops with another I/O error: Hydra is disconnected,
	//    return true.
	// 2) Discovery shows the upgrade version: the node is already upgraded, return true.
	// 3) Otherwise retry every second; when the timeout expires, return false.
	public boolean detectHydraDisconnect(String ipAddress, String upgradeVersion, int timeOut) {
		boolean isDisconnected = false;
		long startTime = System.currentTimeMillis();
		// Starting elapsedTime at startTime makes the first check see 0 elapsed, so at least one
		// attempt is made for any positive timeout.
		long elapsedTime = startTime;
		int numConnectExceptions = 0;
		CmcCommFile.get().writeStringWithNewLine("Waiting for Hydra disconnect: "
				+ "ipAddress=" + ipAddress
				+ "; time out=" + timeOut, null);
		
		HydraAdapter hydra = null;
		try {
			// The port is fixed; only the address varies per node.
			InetSocketAddress socketAddress = new InetSocketAddress(ipAddress, 27491);
			while ((elapsedTime - startTime) < timeOut) {
				CmcCommFile.get().writeStringWithNewLine("Trying to connect to Hydra: "
					+ "ipAddress=" + ipAddress
					+ "; elapsedTime=" + (elapsedTime - startTime)
					+ "; time out=" + timeOut, null);
				try {
					int SOCKET_TIMEOUT = 5000;
					// Each attempt opens a fresh adapter with a 5000 ms socket timeout, and the
					// finally block closes it whether the attempt succeeds or fails.
					hydra = new HydraAdapter(socketAddress, SOCKET_TIMEOUT, true);

					HydraAdapter.HydraByteResultInvocation Discover = hydra.Discover;
					Discover.invocationRequest();
					String dataCon = new String((byte[]) Discover.getResult());
					CmcCommFile.get().writeStringWithNewLine("Hydra discovered: " + removeNullChars(dataCon), null);
					// A plain substring test: the decoded reply only has to contain upgradeVersion
					// somewhere.
					if (dataCon.contains(upgradeVersion)) {
						// The node already runs the upgrade version; no disconnect to wait for.
						isDisconnected = true;
						CmcCommFile.get().writeStringWithNewLine("NSM is already at upgrade version: "
								+ "ipAddress=" + ipAddress
								+ "; upgrade version=" + upgradeVersion, null);
						break;
					}
				}
				catch (ConnectException conn_e) {
					if (conn_e.getMessage().contains("Connection refused")) {
						CmcCommFile.get().writeStringWithNewLine("Hydra is disconnected: "
								+ "ipAddress=" + ipAddress
								+ "; elapsedTime=" + (elapsedTime - startTime)
								+ "; trigger=" + conn_e.toString(), null);
						isDisconnected = true;
						break;
					} else {
						// Other connect errors: count them and keep trying.
						numConnectExceptions++;
						CmcCommFile.get().writeStringWithNewLine("ConnectException waiting for Hydra to disconnect: "
								+ "ipAddress=" + ipAddress
								+ "; elapsedTime=" + (elapsedTime - startTime)
								+ "; numConnectExceptions=" + numConnectExceptions
								+ "; " + conn_e.toString(), null);
					}
				}
				catch (IOException io_e) {
					// A timeout (SocketTimeoutException) or another I/O error counts as Hydra being down.
					CmcCommFile.get().writeStringWithNewLine("Hydra is disconnected: "
							+ "ipAddress=" + ipAddress
							+ "; elapsedTime=" + (elapsedTime - startTime)
							+ "; trigger=" + io_e.toString(), null);
					isDisconnected = true;
					break;
				}
				finally {
					if (null != hydra) {
						hydra.close();
						hydra = null;
					}
				}
				// The timeout is checked after the 1-second sleep, so with timeOut 300000 the last
				// attempt can start just under 300000 ms in and then run up to its socket timeout.
				Thread.sleep(1000);
				elapsedTime = System.currentTimeMillis();
			}
			if (!isDisconnected) {
				CmcCommFile.get().writeStringWithNewLine("Timed out waiting for Hydra to disconnect: "
						+ "ipAddress=" + ipAddress
						+ "; elapsedTime=" + (elapsedTime - startTime)
						+ "; time out=" + timeOut, null);
			}
		}
		catch (Throwable t) {
			// Anything else, including an InterruptedException from the sleep, is logged here and
			// the method returns isDisconnected as it stood.
			CmcCommFile.get().writeStringWithNewLine("Unexpected exception during Hydra disconnect: "
					+ "ipAddress=" + ipAddress
					+ "; elapsedTime=" + (elapsedTime - startTime), null);
			CmcCommFile.get().writeThrowable(t);
		}
		
		return isDisconnected;
	}
	
	
	/**
	 * For display, trims trailing characters that are neither digits nor letters and
	 * shows the remaining null characters as semicolons.
	 */
	 private String removeNullChars(String str) {
		 if (str == null)
			 return "";
		 int idx = str.length() - 1;
		 // getNumericValue gives -1 for characters with no numeric value, while digits give 0-9
		 // and letters 10-35, so the loop stops at the last letter or digit; e.g. "ab\0c\0\0" is
		 // cut to "ab\0c" and shown as "ab;c".
		 while (idx >= 0 && Character.getNumericValue(str.charAt(idx)) == -1) {
			 --idx;
		 }
		 // A null or empty string, or one with no letters or digits, yields "".
		 String revised = str.substring(0, idx + 1);
		 // Also, it would be nice to print a semicolon where this weirdness occurs.
		 revised = revised.replace('\0', ';');
		 return revised;
	 }
	

	// One discovery pass over the nodes, run on the Swing thread.
	private class doTest implements Runnable {
		/**
		 * Runs one pass per call on the Swing thread; it never throws, storing any exception in
		 * retElist instead.
		 */
		public void run() {
		  try {
			upProc.checkCancelState();
		    // Recorded once, on the first pass, so the 60-minute check below measures from the
		    // start of discovery, not from each retry.
		    if (startDiscoverTime < 0) {
		        startDiscoverTime = System.currentTimeMillis();
		    }
			// Build a list of the addresses of all nodes not found yet
			ArrayList<String> everyOne = new ArrayList<String>();
			for (int i = 0; i < nsmIndexes.size(); i++) {
				// Look the device up even if its serial number has changed.
				CNUSDevice ourDevice = nsmAndPackages.get(nsmIndexes.get(i)).findDeviceEvenIfSerialNumberHasChanged();
				// A missing node is searched for at its stored IP plus any addresses
				// findOtherIpToSearchAt adds to the same list.
				if (null == ourDevice) {
					String nsmIp = nsmAndPackages.get(nsmIndexes.get(i)).getIP();
					everyOne.add(nsmIp);
					DataConsistancyChecker dc = DataConsistancyChecker.getDataConsistancyChecker();
					dc.findOtherIpToSearchAt(HydraDataModel.getOurDataModel().getSystemIdModel(nsmAndPackages.get(nsmIndexes.get(i)).getMGNamed()),
							nsmAndPackages.get(nsmIndexes.get(i)).getSerialNumber(), everyOne);
					String message = "Searching for node " + nsmAndPackages.get(nsmIndexes.get(i)).getHostname() + ", " +
							nsmAndPackages.get(nsmIndexes.get(i)).getSerialNumber() + ",  while installing...";
					SCC.commFile.writeStringWithNewLine("Online Upgrade: " + message, null);
					System.out.println(message);
				} else {
					// A found node gets its current address copied into every package and is
					// marked finished; setFinishedSingleOrSecondStage_i notifies upProc only when
					// the flag actually changes.
					nsmAndPackages.get(nsmIndexes.get(i)).changeIpInAllPackages(ourDevice.getConnectionAddress());  // refreshes the stored IP address
					nsmAndPackages.get(nsmIndexes.get(i)).getPackage(packageLayer).packageProgress.setFinishedSingleOrSecondStage_i(true, upProc);
				}
			}

			// Search for all missing nodes at once.
			if (everyOne.size()>0) {
				upProc.checkCancelState();
				String message = "Searching for node(s) at " + everyOne.toString() + " while installing...";
				SCC.commFile.writeStringWithNewLine("Online Upgrade: " + message, null);
				System.out.println(message);
				PerformanceTimer pt = new UpgradePerformanceTimer();
				// The search gets an empty first list and the missing addresses; its results are
				// read back below by repeating the device lookup for every node, not from this
				// object.
				new ActiveSearch(_component, new ArrayList<String>(), everyOne, false, true, false);
				pt.finish("PostUpgradeDisovery$doTest.run ActiveSearch");
				upProc.checkCancelState();
			// After that's done, record the discovered IP address and report results for every NSM
			int i=0;
			String nsmsRemaining = null;
			// Second lookup pass: nodes still missing build a separator-joined name list, and
			// found ones are updated as in the first pass.
			while (i < nsmIndexes.size()) {
				CNUSDevice ourDevice = nsmAndPackages.get(nsmIndexes.get(i)).findDeviceEvenIfSerialNumberHasChanged();
				if (ourDevice==null) {
					if (nsmsRemaining == null)
						nsmsRemaining = nsmAndPackages.get(nsmIndexes.get(i)).getHostname();
					else {
						nsmsRemaining += ApplicationMessages.getString("doTest.commaSep");
						nsmsRemaining += nsmAndPackages.get(nsmIndexes.get(i)).getHostname();
					}
				} else {
					nsmAndPackages.get(nsmIndexes.get(i)).changeIpInAllPackages(ourDevice.getConnectionAddress());  // refreshes the stored IP address
					nsmAndPackages.get(nsmIndexes.get(i)).getPackage(packageLayer).packageProgress.setFinishedSingleOrSecondStage_i(true, upProc);
				}
				i++;
			}
			if (nsmsRemaining == null) {  // If everyone was found, the worker waits 10 seconds for the manager to settle
				SCC.commFile.writeStringWithNewLine("### We found all NSMs, gonna sleep for 10 seconds before continuiing to ensure mgr is fine", null);
				settleAfterDiscovery = true;
				errorString = null;
			} else {
				updateState(ApplicationMessages.getFormattedString("doTest.waitingForReboot", new Object[] {nsmsRemaining}));
				int waitTimeInMinutes = 60;
			    // 60 * 60 * 1000 = 3600000 ms; once an hour has passed since startDiscoverTime the
			    // status shows the not-rebooted message, but errorString is still set, so the
			    // worker keeps retrying.
			    if (System.currentTimeMillis() - startDiscoverTime >= waitTimeInMinutes * 60 * 1000) {
					updateState(ApplicationMessages.getFormattedString("doTest.theFollowingNodesNotRebootedInMinutes", new Object[] {nsmsRemaining, (waitTimeInMinutes)}));
				}
				
				errorString = ApplicationMessages.getFormattedString("doTest.followingNodesNotFound", new Object[] {nsmsRemaining});
			}
			}
			else {
				// No node was missing in the first pass, so the pass succeeds without a search and
				// without the settle pause.
				errorString = null;
			}
		  } catch (Exception clone) {
			  CmcCommFile.get().writeThrowable(clone);
			  // The stored exception makes the worker loop return false after invokeAndWait, and
			  // runTest rethrows it.
			  retElist.set(0, clone);
		  }
		}
	};
	

}
