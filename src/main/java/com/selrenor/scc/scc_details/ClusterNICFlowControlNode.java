/*
 * Checks that the network interfaces in each cluster use consistent flow-control settings, and
 * reports each cluster that doesn't as a BPObject with one message per interface.
 * checkBestPractices first rejects a cluster whose stores mix 9.5-capable and older software. It
 * then resolves each store to its CNUSDevice and collects its enabled non-parent NICs together
 * with display messages. These go to check95Flows or checkOlderFlows, depending on whether any
 * store is 9.5 capable. The message builders and checkers read nsmNames and write haveViolations,
 * so they rely on checkBestPractices having sized those arrays for the current clusters.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.util.ArrayList;

import javax.swing.Icon;

public class ClusterNICFlowControlNode extends BestPracticeAnalyzerTreeNode {

		/**
		 * Host names by cluster index and store index; the message builders read them, so a slot
		 * is filled before any NIC of that store is described.
		 */
		private String [][] nsmNames;
		/**
		 * Marks the cluster indexes flagged by checkOlderFlows or flagViolation in the last check.
		 */
		private boolean [] haveViolations;
	    
	    public ClusterNICFlowControlNode(String name,BestPracticeAnalyzerTreeNode parent)
	    {
	        super(name, parent);
	      
	    }
	       
	    public String getBestPracticeText()
	    {
	    	return (ApplicationMessages.getString("ClusterNICFlowControlNode.bestPracticeText"));
	    }
	    
	    public String getBelowItemText()
	    {
	    	return (ApplicationMessages.getString("ClusterNICFlowControlNode.belowItemText"));
	    }


	    /**
	     * @return Help ID String
	     */
	    public String getHelpID() {
			LhnJavaHelpStrings.getLhnJavaHelpStrings();

	    	return "BestPracticeFlowControlConsistency";    	
	    }        
	    
    
    	public String getName()
    	{
    		return ApplicationMessages.getString("ClusterNICFlowControlNode.name");
    	}
	    
	    /**
	     * Check that the NICs in each cluster have consistent flow control settings
	     *
	     */
	    public void checkBestPractices() {
	    	ArrayList violations = new ArrayList();

	    	HardwareVersion hversionQuery = new HardwareVersion();

	    	
	    	Global tmpGlobalDataModel = getGlobalDataModel(_systemId);
	    	
	    	if (tmpGlobalDataModel != null) {
	    		Cluster tmpCluster[] = tmpGlobalDataModel.getClusters();

	    		haveViolations = new boolean[tmpCluster.length];
	    		nsmNames = new String[tmpCluster.length][];
	    		for (int a = 0; a < tmpCluster.length; a++) {
	    			if (tmpCluster[a] != null) {
	    				
	    				//nodes with and without 9.5 capability mixed in one cluster
	    				BPObject mpViolation = checkForMixedMG(_systemId, tmpGlobalDataModel, tmpCluster[a]);
	    				if (mpViolation != null) {
	    					// Violations from earlier clusters are kept, but clusters after this
	    					// one are not examined.
	    					violations.add(mpViolation);
	    					//report only the mixed cluster and stop
	    					setObjectViolations(violations);
	    					return;
	    				}
	    				
	    				
	    				
	    				Cluster.Store tmpClusterStores[] = tmpCluster[a].getStores();
	    				ArrayList validNics = new ArrayList();
	    				nsmNames[a] = new String[tmpClusterStores.length];
	    				boolean haveNsmsThatSupportFlowControl = false;
	    				boolean haveNsmsThatSupport95 = false;
	    				HALReport_XML mpStatusReport = null;

	    				ArrayList flowMessageArray = new ArrayList();
	    				
		    			for (int b = 0; b < tmpClusterStores.length; b++) {
	    					Store localStore = tmpGlobalDataModel.getStore (tmpClusterStores[b].getStore());

	    					CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceByHostname(localStore.getHostName(                   		tmpGlobalDataModel.getSystemId()));
	    					if (nsmDevice != null) {
	    						String modelString = nsmDevice.getModelName();
	    						// A store whose model name is in this list marks the cluster as
	    						// having flow-control capable nodes. For such a device that is
	    						// also 9.5 capable, its TCP/IP status report is kept, and a later
	    						// matching store overwrites an earlier one.
	    						if (modelString != null && (modelString.equals("4300") || modelString.equals("4300fc") || modelString.equals("P4300G2") || modelString.equals("P4500G2") || 
	    								modelString.equals("P4900G2") || modelString.equals("4530") || modelString.equals("4330") || modelString.equals("P4300G2") || modelString.equals("P4500G2") || 
	    								modelString.equals("P4460 sb") || modelString.equals("P4900G2") || modelString.equals("4330FC") || modelString.equals("4630") || modelString.equals("4730") || 
	    								modelString.equals("4730FC"))) {
	    							haveNsmsThatSupportFlowControl = true;
	    							if (hversionQuery.isHardwareVersion95Capable(nsmDevice.getNsmSoftwareVersion())) {
	    								mpStatusReport = nsmDevice.getHDR_NetworkPanel(MasterComponent.getMasterComponent().getMainDetails()).getTCPIPStatusReport();
	    							}

	    						}
	    						// Having passed checkForMixedMG, either every store resolved to a
	    						// 9.5-capable device or no resolved store is 9.5 capable, so this
	    						// flag reflects the whole cluster.
	    						if (hversionQuery.isHardwareVersion95Capable(nsmDevice.getNsmSoftwareVersion())) {
	    							haveNsmsThatSupport95 = true;
	    						}

	    						nsmNames[a][b] = nsmDevice.getHostname();
	   							ArrayList nicList = null;
	    						try
	    						{
	    							// The panel is requested with the master component here, while
	    							// the status report above is requested with its main details.
	    							nicList = nsmDevice.getHDR_NetworkPanel(MasterComponent.getMasterComponent()).getNicList();
		    						for (Info_Network nextNic : (ArrayList<Info_Network>)nicList) {
		    							// Interfaces that Info_Network.isParent reports as parents
		    							// within this list are skipped, as are disabled ones;
		    							// every other NIC joins validNics for the cluster-wide
		    							// comparison.
		    							if (Info_Network.isParent(nextNic.getInterfaceName(), nicList)) {
		    								continue;
		    							}
		    			    			if (nextNic.getIMode().equals("disabled")) {
		    			    					continue;
		    		    				} else {
		    			    				validNics.add(nextNic);
		    			    				// The message format follows the device's capability:
		    			    				// auto-negotiation or separate Rx/Tx for 9.5, a single
		    			    				// on/off setting otherwise.
		    			    				if (hversionQuery.isHardwareVersion95Capable(nsmDevice.getNsmSoftwareVersion())) {
		    			    					String message = get95FlowMessage(nextNic, nicList, b, a, nsmDevice);
		    			    					if (message != null)
		    			    						flowMessageArray.add(message);
		    			    				} else {
		    			    					String message = getOldFlowMessage(nextNic, nicList, b, a, nsmDevice);
		    			    					if (message != null)
		    			    						flowMessageArray.add(message);
		    			    				}
		    							}
		    		    			}
	    						}
	    						catch (Throwable e)
	    						{
	    						    //in case there's no nic list
	    						}

		    		    	} else {
		    					// Unresolved stores contribute no NICs, only an entry with empty
		    					// parentheses in the report.
		    					nsmNames[a][b] = localStore.getHostName(_systemId);
	    						flowMessageArray.add(nsmNames[a][b] + "()");
	    					}

	    				}
			    			// Only validNics decide the outcome; the collected messages are
			    			// attached unchanged as the report text.
			    			if (haveNsmsThatSupport95) {
			    				BPObject nicViolation = check95Flows(flowMessageArray, a, validNics, tmpCluster, haveNsmsThatSupportFlowControl, mpStatusReport);
			    				if (nicViolation != null)
			    					violations.add(nicViolation);
			    			} else {
			    				BPObject nicViolation = checkOlderFlows(flowMessageArray, a, validNics, tmpCluster);
			    				if (nicViolation != null)
			    					violations.add(nicViolation);

			    			}
	    			}
	    		}
	    	}
	    	
	    	// report the violations found
	    	setObjectViolations(violations);
	    }
	    

	    /**
	     * Returns a violation for the first store whose 9.5 capability differs from the first
	     * store's, or null when all agree; empty and single-store clusters give null. Example:
	     * capabilities [true, true, false] are flagged at the third store.
	     */
	    public static BPObject checkForMixedMG(String mSystemId, Global gdm, Cluster cluster) {
	    	
	    	Cluster.Store [] stores = cluster.getStores();

	    	boolean [] isVersion95 = new boolean[stores.length];

	    	HardwareVersion hversionQuery = new HardwareVersion();
	    	
	    	for (int a = 0; a < stores.length; a++) {
	    		Store localStore = gdm.getStore(stores[a].getStore());
	    		CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceByHostname(localStore.getHostName(gdm.getSystemId()));
	    		if (nsmDevice != null) {
	    			if (hversionQuery.isHardwareVersion95Capable(nsmDevice.getNsmSoftwareVersion())) {
	    				isVersion95[a] = true;
	    			} else {
	    				isVersion95[a] = false;
	    			}
	    		} else {
	    			isVersion95[a] = false;
	    		}
	    	}
	    	
	    	boolean lastVersion95 = true;
	    	
	    	int loopCount = 0;
	    	for (int a = 0; a < isVersion95.length; a++) {
	    		if (loopCount == 0) {
	    			lastVersion95 = isVersion95[a];
	    			loopCount++;
	    			continue;
	    		}
	    		if (isVersion95[a] != lastVersion95) {
	    			String clusterName = cluster.getNameIdName().toString();
					Icon IDontKnow = IconNames.getIconNames().clusterTreeNode;
					BPObject newObject = new BPObject(mSystemId, clusterName, IDontKnow);
					ArrayList rArray = new ArrayList();
					rArray.add(ApplicationMessages.getString("ClusterNICFlowControlNode.mixedMG"));
					newObject.setNICFlowControls(rArray);
					return newObject;
	    		}
	    	}
	    	return null;
	    }
	    
    /**
     * Returns null for devices below 7.0 capability, so their NICs are still compared in
     * checkOlderFlows but get no line in the report.
     */
    private String getOldFlowMessage(Info_Network nextNic, ArrayList nicList, int b, int a, CNUSDevice nsmDevice) {
    	// 7.0 firmware and above
    	HardwareVersion hversionQuery = new HardwareVersion();
    	String message = null;
    	if (hversionQuery.isHardwareVersion70Capable(nsmDevice.getNsmSoftwareVersion())) {
    		// These parent and disabled checks repeat the caller's filters, so NICs passed from
    		// checkBestPractices get through them.
    		if (!Info_Network.isParent(nextNic.getInterfaceName(), nicList)) {
    			if (nextNic.getIMode().equals("disabled") == false) {
    				String tmpFlowControl = null;
    				if (nextNic.getFlowControl()) {
    					tmpFlowControl = ApplicationMessages.getString("JPnl_TCP_Status.flowControlOn");
    				} else {
    					tmpFlowControl = ApplicationMessages.getString("JPnl_TCP_Status.flowControlOff");
    				}
    				StringBuffer bufMessage = new StringBuffer(nsmNames[a][b] + " (");
    				bufMessage.append(nextNic.getInterfaceName());
    				bufMessage.append(" - ");
    				bufMessage.append(tmpFlowControl);
    				bufMessage.append(")");
    				message = bufMessage.toString();
    			}
    		}
    	}
    	return(message);
    }
    
    /**
     * Auto-negotiating NICs are described by that state alone; the others show separate Rx and Tx
     * settings, matching the fields check95Flows compares.
     */
    private String get95FlowMessage(Info_Network nextNic, ArrayList nicList, int b, int a, CNUSDevice nsmDevice) {
    	String message = null;
		if (!Info_Network.isParent(nextNic.getInterfaceName(), nicList)) {
			if (!nextNic.getIMode().equals("disabled")) {
				StringBuffer bufMessage = null;
				if (nextNic.isFlowControlAuto()) {
					//auto negotiate on
					bufMessage = new StringBuffer(nsmNames[a][b] + " (");
					bufMessage.append(nextNic.getInterfaceName());
					bufMessage.append(" - ");
					bufMessage.append(ApplicationMessages.getString("ClusterNICFlowControlNode.autonegotiateOn"));
					bufMessage.append(")");
				} else {
					//auto negotiate off
					bufMessage = new StringBuffer(nsmNames[a][b] + " (");
					bufMessage.append(nextNic.getInterfaceName());
					bufMessage.append(" - Rx:");
					if (nextNic.getRxFlowControl())
						bufMessage.append(ApplicationMessages.getString("JPnl_TCP_Status.flowControlOn"));
					else
						bufMessage.append(ApplicationMessages.getString("JPnl_TCP_Status.flowControlOff"));
					bufMessage.append(" Tx: ");
					if (nextNic.getTxFlowControl())
						bufMessage.append(ApplicationMessages.getString("JPnl_TCP_Status.flowControlOn"));
					else
						bufMessage.append(ApplicationMessages.getString("JPnl_TCP_Status.flowControlOff"));
					bufMessage.append(")");
				}
				message = bufMessage.toString();
			}
		}
    	return(message);
    }
    
    /**
     * The first valid NIC sets the baseline, and the first NIC differing from it flags the cluster
     * with every collected message. Example: flow control [on, on, off] is flagged at the third
     * NIC, while an empty list or a single NIC yields null.
     */
    private BPObject checkOlderFlows(ArrayList flowMessageArray, int a, ArrayList validNics, Cluster [] tmpCluster) {
    	BPObject violation = null;
		boolean globalFlowSetting = false;
		int violationCheck = 0;
		for (int c = 0; c < validNics.size(); c++) {
			Info_Network tmpNic = (Info_Network) validNics.get(c);
			boolean tmpFlowControl = tmpNic.getFlowControl();
			if (violationCheck == 0) {
				globalFlowSetting = tmpFlowControl;
				violationCheck++;
			} else {
				if (tmpFlowControl != globalFlowSetting) {
					//we found a violation
					String clusterName = tmpCluster[a].getNameIdName().toString();
					Icon IDontKnow = IconNames.getIconNames().clusterTreeNode;
					violation = new BPObject(_systemId, clusterName, IDontKnow);
					violation.setNICFlowControls(flowMessageArray);
					haveViolations[a] = true;
					break;
				}
			}
		}
		
		return(violation);
    }
    
	/**
	 * NICs are compared only within groups sharing the same speed/duplex string from the status
	 * report, so settings may differ between speeds.
	 */
	private BPObject check95Flows(ArrayList flowMessageArray, int a, ArrayList validNics, Cluster [] tmpCluster, boolean haveNsmsThatSupportFlowControl, HALReport_XML mpStatusReport)
	{

		String clusterName = tmpCluster[a].getNameIdName().toString();
		int validNicsSize = validNics.size();
		// Indexed by position in speedsFound; each NIC adds at most one speed, so positions stay
		// below validNicsSize. A null slot means no NIC of that speed has been seen yet.
		Boolean[] flowControl95AtAutoneg = new Boolean[validNicsSize];
		Boolean[] rxFlowControl95AtOff = new Boolean[validNicsSize];
		Boolean[] txFlowControl95AtOff = new Boolean[validNicsSize];
		ArrayList speedsFound = new ArrayList();

    	for (Info_Network nextNic : (ArrayList<Info_Network>)validNics)
    	{

			// NICs with no speed in the report, those not Active, parents within validNics and
			// disabled ones are left out of the comparison.
			String speedDuplexString = Info_Network.getSpeedFromReport(mpStatusReport, nextNic);
			if (speedDuplexString == null)
				continue;
			if (!nextNic.getStatus().equals("Active"))
    			continue;

			// Exclude parent from consideration
			if (Info_Network.isParent(nextNic.getInterfaceName(), validNics))
    			continue;
    		
			//rule out disabled network modes from consideration
			if (nextNic.getIMode().equals("disabled"))
				continue;

			int speedPosition = speedsFound.indexOf(speedDuplexString);
			if (speedPosition == -1) {
				speedsFound.add(speedDuplexString);
			}
			speedPosition = speedsFound.indexOf(speedDuplexString);
    		
			boolean isAutoNegotiateOn = nextNic.isFlowControlAuto();

    		// All NICs in a speed group must agree on auto-negotiation. Example: two 1000/full
    		// NICs, the first auto and the second manual, flag the cluster; the same pair at
    		// different speeds does not.
    		if (flowControl95AtAutoneg[speedPosition] == null) {
    			flowControl95AtAutoneg[speedPosition] = isAutoNegotiateOn;
				} else {
    			if (flowControl95AtAutoneg[speedPosition].booleanValue() != isAutoNegotiateOn) {
					//we found a violation
					return(flagViolation(flowMessageArray, a, clusterName));
				}
			}
    		
    		// Auto-negotiating NICs have no Rx/Tx values to compare, so the Rx/Tx baselines below
    		// come only from manual NICs.
    		if (isAutoNegotiateOn) {
    			continue;
    		}

    		boolean isRxOn = nextNic.getRxFlowControl();
    		boolean isTxOn = nextNic.getTxFlowControl();

    		// The first manual NIC of a speed sets both baselines and so matches itself; a later
    		// NIC with a different Rx or Tx setting flags the cluster.
    		if (rxFlowControl95AtOff[speedPosition] == null)
    			rxFlowControl95AtOff[speedPosition] = isRxOn;
    		if (txFlowControl95AtOff[speedPosition] == null)
    			txFlowControl95AtOff[speedPosition] = isTxOn;

    		if (rxFlowControl95AtOff[speedPosition].booleanValue() != isRxOn || txFlowControl95AtOff[speedPosition].booleanValue() != isTxOn) {
				//we found a violation
				return(flagViolation(flowMessageArray, a, clusterName));
			}
		}
		
		return null;
    	
	}
    
	/**
	 * Shared by both violation exits of check95Flows; it marks the cluster in haveViolations and
	 * attaches every collected flow message, not only the conflicting ones.
	 */
	private BPObject flagViolation(ArrayList flowMessageArray, int a, String clusterName) {
		Icon IDontKnow = IconNames.getIconNames().clusterTreeNode;
		BPObject violation = new BPObject(_systemId, clusterName, IDontKnow);
		violation.setNICFlowControls(flowMessageArray);
		haveViolations[a] = true;
		return(violation);

	}
    
    

}
