/*
 * Checks that the storage nodes of each cluster in the system report the same network bond type.
 * Each cluster that does not is recorded as a BPObject listing every node with its bond type or a
 * no-bond or unknown marker. checkBestPractices reads clusters and stores from the global data
 * model, resolves each store to a CNUSDevice by host name and scans that device's NIC list. The
 * other methods supply the localized texts and help ID shown in the best-practice tree. The
 * violations collected in one pass are handed to setObjectViolations at the end of the check.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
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

public class ClusterNICBondingNode extends BestPracticeAnalyzerTreeNode {

		/**
		 * Per cluster index, the host names of its stores in store order; rebuilt on every check
		 * and left null for null clusters.
		 */
		private String [][] nsmNames;
		/**
		 * Set for a cluster index when that cluster was flagged in the last check.
		 */
		private boolean [] haveViolations;
	
	    public ClusterNICBondingNode(String name,BestPracticeAnalyzerTreeNode parent)
	    {
	        super(name, parent);
	        
	    }
	       
	    public String getBestPracticeText()
	    {
	    	StringBuffer tmpBuf = new StringBuffer();
	    	tmpBuf.append(ApplicationMessages.getString("ClusterNICBondingNode.bestPracticeText"));
	    	
	    	return tmpBuf.toString();
	    }
	    
	    public String getBelowItemText()
	    {
	    	StringBuffer tmpBuf = new StringBuffer(ApplicationMessages.getString("ClusterNICBondingNode.belowText"));
	    	tmpBuf.append("\n\n");
	    	tmpBuf.append(ApplicationMessages.getString("ClusterNICBondingNode.viewDetailsInstructions"));

	    	return tmpBuf.toString();
	    }
	    

	    /**
	     * @return Help ID String
	     */
	    public String getHelpID() {
	    	LhnJavaHelpStrings.getLhnJavaHelpStrings();
			
	    	return "BestPracticeNetworkBondConsistency";    	
	    }    
	    

	    
	    
    	public String getName()
    	{
    		return ApplicationMessages.getString("ClusterNICBondingNode.name");
    	}
	    
	    /**
	     * Check that the storage nodes in each cluster use the same bonding type
	     *
	     */
	    public void checkBestPractices() {
	    	ArrayList violations = new ArrayList();

	    	
	    	Global tmpGlobalDataModel = getGlobalDataModel(_systemId);
	    	
	    	if (tmpGlobalDataModel != null) {
	    		Cluster tmpCluster[] = tmpGlobalDataModel.getClusters();

	    		// Both arrays are sized to the cluster array so that index a refers to the same
	    		// cluster in each.
	    		haveViolations = new boolean[tmpCluster.length];
	    		nsmNames = new String[tmpCluster.length][];
	    		for (int a = 0; a < tmpCluster.length; a++) {
	    			if (tmpCluster[a] != null) {
	    				boolean foundBond = false;
	    				Cluster.Store tmpClusterStores[] = tmpCluster[a].getStores();
	    				nsmNames[a] = new String[tmpClusterStores.length];
	    				ArrayList foundTypes = new ArrayList();
	    				ArrayList reasonList = new ArrayList();
	    				for (int b = 0; b < tmpClusterStores.length; b++) {
	    					Store localStore = tmpGlobalDataModel.getStore (tmpClusterStores[b].getStore());
	    					CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceByHostname(localStore.getHostName(                   		tmpGlobalDataModel.getSystemId()));
	    					if (nsmDevice != null) {
	    		    			nsmNames[a][b] = nsmDevice.getHostname();
	    		    			// VSA devices add no entry, so they take no part in the
	    		    			// comparison.
	    		    			if (!nsmDevice.isVsa()) {
	    		    				ArrayList nicList = nsmDevice.getHDR_NetworkPanel(new GUI_Utilities().getFrameForComponent(MasterComponent.getMasterComponent())).getNicList();
	    		    				if (nicList != null && nicList.size() > 0) {	    			    			
	    			    				boolean storeHasBond = false;
	    			    				for (int c = 0; c < nicList.size(); c++) {
	    			    					Info_Network tmpNic = (Info_Network) nicList.get(c);
	    			    					// Plain NICs and disabled interfaces are skipped; any
	    			    					// other interface counts as a bond, and its interface
	    			    					// type becomes the value compared.
	    			    					if (tmpNic.getInterfaceType().equals("NIC") || tmpNic.getIMode().equals("disabled")) {
	    			    						//nothing
	    			    					} else {
	    			    						StringBuffer reason = new StringBuffer(nsmNames[a][b] + " (");
	    			    						reason.append(tmpNic.getInterfaceType());
	    			    						reason.append(")");
	    			    						foundTypes.add(tmpNic.getInterfaceType());
	    			    						reasonList.add(reason.toString());
	    			    						foundBond = true;
	    			    						storeHasBond = true;
	    			    					}
	    			    				}
	    			    				// Adds a no-bond entry when this store has reported no bond.
	    			    				if (!storeHasBond) {
	    			    					StringBuffer reason = new StringBuffer(nsmNames[a][b] + " (");
	    			    					reason.append(ApplicationMessages.getString("ClusterNICBondingNode.noBond"));
	    			    					reason.append(")");
	    				    				// Because this entry embeds the host name, it differs
	    				    				// from a bare interface type, so one bonded store plus
	    				    				// one unbonded store flags the cluster.
	    				    				foundTypes.add(reason.toString());
	    				    				reasonList.add(reason.toString());
	    			    				}
	    		    				} else {
	    		    					// An empty or missing NIC list is recorded as an unknown
	    		    					// bond for this host.
	    		    					StringBuffer reason = new StringBuffer(nsmNames[a][b] + " (");
	    		    					reason.append(ApplicationMessages.getString("ClusterNICBondingNode.unknownBond"));
	    		    					reason.append(")");
	    			    				foundTypes.add(reason.toString());
	    			    				reasonList.add(reason.toString());
	    		    				}
	    		    			}
	    					} else {
		    					// A store with no matching device falls back to the store's own
		    					// host name and is also marked unknown.
		    					nsmNames[a][b] = localStore.getHostName(_systemId);
    	                    	StringBuffer reason = new StringBuffer(nsmNames[a][b] + " (");
    	    					reason.append(ApplicationMessages.getString("ClusterNICBondingNode.unknownBond"));
    	    					reason.append(")");
	    	    				foundTypes.add(reason.toString());
	    	    				reasonList.add(reason.toString());
	    					}
	    				}
	    				// Clusters with no bond on any node are not reported, even when unknown or
	    				// no-bond entries were collected; this also ensures foundTypes is
	    				// non-empty below.
	    				if (!foundBond)
	    					continue;

	    				
	    				// Every entry is compared with the first. Example: entries [X, X, host2
	    				// (no bond)] differ at index 2, so the cluster gets one BPObject carrying
	    				// all reasons, and break stops further comparisons.
	    				String str = (String) foundTypes.get(0);
	    				for (int d = 1; d < foundTypes.size(); d++) {
	    					if (!str.equals((String) foundTypes.get(d))) {
	    						String clusterName = tmpCluster[a].getNameIdName().toString();
	    						Icon IDontKnow = IconNames.getIconNames().clusterTreeNode;
	    						BPObject newObject = new BPObject(_systemId, clusterName, IDontKnow);
	    						newObject.setNICBonds(reasonList);
	    						violations.add(newObject);
	    						haveViolations[a] = true;
	    						break;
	    					}
	    				}
	    			}
	    		}
	    	}
	    	
	    	// report the violations found
	    	setObjectViolations(violations);
	    }


}
