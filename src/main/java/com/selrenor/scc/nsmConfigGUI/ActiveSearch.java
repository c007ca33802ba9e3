/*
 * Runs a network search for devices in a background GUI thread. It sends a UDP broadcast to each
 * given subnet, starts a DirectDiscover thread for each given IP, and sends a directed UDP request
 * to each IP that yielded no data. The constructor builds this work as a GUI_Interface assigned to
 * al. It then either hands this thread to a progress dialog and applies the results right after,
 * or starts the thread and posts the results to the Swing event thread once the work ends. Every
 * probed IP is also recorded in a static list shared by all instances.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ActiveSearch extends GUI_Thread {
	/**
	 * IPs from the constructor's list whose probe was never started or returned no data; null
	 * until the search reaches that step.
	 */
	private ArrayList<String> ipNotFoundByDD;
	//keep a master list of all ips ever searched
	private static final List<String> searchedIPs = new ArrayList<String>();
	/**
	 * @param parent
	 * @param rawSubnets
	 * @param ips
	 * @param showDiscoveredDialog
	 * @param showProgressBar 
	 * @param filterSearchByDM
	 */
	public ActiveSearch(final Component parent, final ArrayList<String> rawSubnets, final ArrayList<String> ips, final boolean showDiscoveredDialog, final boolean showProgressBar, final boolean filterSearchByDM) {
		final MasterComponent mc = MasterComponent.getMasterComponent();
		if (mc != null) {
			mc.useAllUdpMessages(parent, filterSearchByDM);
		}
		final ArrayList<String> errorStrings = new ArrayList<String>();
		DiscoveredNSMs_Dialog discoveredDialog = null;
		// The dialog exists only when both flags are set, which is also the only case in which it
		// is shown further down.
		if (showDiscoveredDialog && showProgressBar) {
			discoveredDialog = DiscoveredNSMs_Dialog.Create_DiscoveredNSMs_Dialog(parent, ips);
			discoveredDialog.registerListeners();
		}
		// Slot i holds the probe for ips.get(i); a slot stays null if creating or starting its
		// thread threw.
		final DirectDiscover[] ddArray = new DirectDiscover[ips.size()];
		al = new GUI_Interface() {

			@Override
			public boolean actionPerformed() {
				final UDPSearch udpSearch = new UDPSearch();
				//first, send broadcast udp message to all of the subnets that the user has supplied
				for (int i = 0; i < rawSubnets.size(); i++) {						
					// The inner catch traps send failures; the outer one only sees exceptions from
					// building the status text.
					try {
						updateState(ApplicationMessages.getFormattedString("ActiveSearch.searchingBroadcastState", new Object[]{rawSubnets.get(i)}));

						try {
							udpSearch.SendRequest(parent, UDPSearch.TYPES.UDP_BROADCAST, rawSubnets.get(i));
						} catch (Throwable t) {
							CmcCommFile.get().writeStringWithNewLine("EXCEPTION + " + t + " AFTER sending udp request to : " + rawSubnets.get(i) + " at time : " + System.currentTimeMillis(), null);
							errorStrings.add(ApplicationMessages.getFormattedString("ActiveSearch.searchingBroadcastFailedError", new Object[]{rawSubnets.get(i), t.getMessage()}));
						}
					} catch (Exception e) {
						errorStrings.add(ApplicationMessages.getFormattedString("ActiveSearch.searchingBroadcastNotAbleError", new Object[]{rawSubnets.get(i), e.getMessage()}));
					}
				}
				
				if (ips.size() >= 1) {
					updateState(PluralMessage.getFormattedString("ActiveSearch.searchingForNodeTcpStatus", ips.size()));
				}
				for (int i = 0; i < ips.size(); i++) {
					synchronized (searchedIPs) {
						if (!searchedIPs.contains(ips.get(i))) {
							searchedIPs.add(ips.get(i));
						}
					}
					//each direct discover runs in its own thread
					try {
						ddArray[i] = new DirectDiscover(ips.get(i), parent);
						ddArray[i].start();
					} catch (Throwable t) {
						errorStrings.add(ApplicationMessages.getFormattedString("ActiveSearch.searchingForNodeTcpFailedError", new Object[]{ips.get(i), t.getMessage()}));
					}
				}
				//now wait for all of our threads to return
				for (DirectDiscover ddItem : ddArray) {
					if (ddItem != null) {
						try {
							ddItem.join();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				ipNotFoundByDD = new ArrayList<String>();
				for (int i = 0; i < ips.size(); i++) {
					// Example: with ips [A, B] where B's thread failed to start, ddArray[1] is
					// null, so B is retried by directed UDP.
					if (ddArray[i] == null || !ddArray[i].didWeGetData()) {
						ipNotFoundByDD.add(new String(ips.get(i)));
					}
				}
				
				//these are devices that didn't respond to direct discover. lets send out directed udp to these
				if (ipNotFoundByDD.size() >= 1) {
					updateState(PluralMessage.getFormattedString("ActiveSearch.searchingForNodeUdpStatus", ipNotFoundByDD.size()));
				}
				for (int i = 0; i < ipNotFoundByDD.size(); i++) {
					try {
						udpSearch.SendRequest(parent, UDPSearch.TYPES.UDP_DIRECT, ipNotFoundByDD.get(i));
					} catch (Throwable t) {
						CmcCommFile.get().writeStringWithNewLine("NOT FOUND BY DD::   EXCEPTION + " + t + " AFTER sending udp request to : " + ipNotFoundByDD.get(i) + " at time : " + System.currentTimeMillis(), null);
						errorStrings.add(ApplicationMessages.getFormattedString("ActiveSearch.searchingForNodeUdpFailedError", new Object[]{ipNotFoundByDD.get(i), t.getMessage()}));
					}
				}
				udpSearch.dispose();
				// Without a progress dialog this code runs off the event thread, so the results
				// are posted with invokeLater.
				if (!showProgressBar) {
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							updateWithDdNsms(ddArray);
						}
					});
				}
				updateState(ApplicationMessages.getString("ActiveSearch.searchingForNodesCompleteStatus"));
				return true;
			}
		};
		if (showProgressBar) {
			GUIProgressDialog.Create(parent, this, false);
			// This runs as soon as Create returns and reads whatever the probes have stored in
			// ddArray by then.
			updateWithDdNsms(ddArray);
			if (showDiscoveredDialog) {
				discoveredDialog.setVisible(true);
				discoveredDialog.unRegisterListeners();
			}
		} else {
			start();
		}
		if (mc != null) {
			mc.useAllUdpMessages(parent, filterSearchByDM);
		}
	}
	
	/**
	 * Lets each probe append its device to the added or changed list, skipping null slots, then
	 * fires one added and one changed event on the shared data model.
	 */
	private void updateWithDdNsms(DirectDiscover[] ddArray) {
		ArrayList<String> devicesAdded = new ArrayList<String>();
		ArrayList<String> devicesChanged = new ArrayList<String>();
		for (DirectDiscover ddItem : ddArray) {
			if (ddItem != null) {
				ddItem.addDevice(devicesAdded, devicesChanged);
			}
		}
		HydraDataModel.getOurDataModel().fireNsmAdded(devicesAdded);
		HydraDataModel.getOurDataModel().fireNsmChanged(devicesChanged);
	}
	
	public static List<String> getSearchedIPs() {
		synchronized (searchedIPs) {
			// Returns a copy, so callers can iterate without holding the lock.
			return new ArrayList<String>(searchedIPs);
		}
	}
	
	public static void clearSearchedIPs() {
		synchronized (searchedIPs) {
			searchedIPs.clear();
		}
	}
	
	public ArrayList<String> getIpNotFoundByDD() {
		return ipNotFoundByDD;
	}

}
