/*
 * Finds clusters in one system whose store array has exactly one entry and records them as
 * violations of this best practice. checkBestPractices reads the system's Global model and walks
 * its clusters. For each match it builds a BPObject from the cluster's name and the cluster icon,
 * then passes the list to setObjectViolations. The getters supply fixed localized text and a help
 * key for display.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.IconNames;

import java.util.ArrayList;

import javax.swing.Icon;

public class ClusterDataProtectionNode extends BestPracticeAnalyzerTreeNode
{
	public ClusterDataProtectionNode(String systemID, BestPracticeAnalyzerTreeNode parent){
		super(systemID, parent);
	}
	
	@Override
	public String getBestPracticeText(){
		return ApplicationMessages.getString("BestPracticesTreeTableNode.clusterLevelProtectionText"); //$NON-NLS-1$
	}
		
	@Override
	public String getBelowItemText(){
		return ApplicationMessages.getString("BestPracticesTreeTableNode.clusterLevelProtectionBelowText"); //$NON-NLS-1$
	}
	
	@Override 
	public String getHelpID(){
		return "BestPracticeClusterDataProt";
	}

	@Override
	public String getName(){
		return ApplicationMessages.getString("BestPracticesTreeTableNodeType.clusterLevelProtection"); //$NON-NLS-1$
	}
	
	@Override
	public void checkBestPractices()
	{
		ArrayList<BPObject> cluster4Plus = new ArrayList<BPObject>(); 
		// If no Global is returned, the list stays empty. It is still passed on, so earlier
		// violations are replaced by none.
		Global g = getGlobalDataModel(_systemId);
		if (g != null){
			Cluster clusters[] = g.getClusters();;
			for (int i = 0; i < clusters.length; i++){
				if (clusters[i] != null){
					// check server replication level
					Cluster.Store[] stores = clusters[i].getStores();//stores count number of replication level
					if (stores != null ){
						// Only a length of exactly 1 is flagged. A cluster with 1 store is added,
						// while one with 2 or more passes. A null cluster or null store array is
						// skipped.
						if(stores.length==1){
							String jVolName = clusters[i].getNameIdName().toString();
							Icon jVolIcon = IconNames.getIconNames().clusterTreeNode;
							cluster4Plus.add(new BPObject(_systemId, jVolName,jVolIcon));
						}
					}
				}
			}
		}
		setObjectViolations(cluster4Plus);
	}

		
}
