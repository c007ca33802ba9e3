/*
 * Splits the NSMs that have a package at one index into NsmGroup batches of list indexes. If the
 * first NSM's device is in a management group, groups are filled one at a time from the system-id
 * model until every such NSM is placed. Each group then takes at most managers-minus-quorum
 * managers and one member per cluster. Otherwise all of them go into a single group. The first
 * list entry must exist and resolve to a device.
 */
package com.selrenor.scc.UpgradeEngine;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;

public class UpgradeLayer {
	private ArrayList<NsmGroup> groups = new ArrayList<NsmGroup>();
	
	public void addNsmGroup(NsmGroup nsmGroup){
		groups.add(nsmGroup);
	}
	
	public ArrayList<NsmGroup> getGroups(){
		return groups;
	}
	
	/**
	 * Sums the indexes held by all groups. Since fillGroupForMax skips indexes already placed,
	 * this equals the number of NSMs placed so far.
	 */
	public int getMaxInstalationsForThisPackageDepth(){
		int numberOfInstallations = 0;
		for(int i = 0; i < groups.size(); i++){
			numberOfInstallations += groups.get(i).getIndexes().size();
		}	
		return numberOfInstallations;		
	}
	
	private boolean hasThisNsmIndexAlready(int modIndex){
		for(int i = 0; i < groups.size(); i++){
			if(groups.get(i).hasThisNsmIndexAlready(modIndex) == true){
				return true;
			}				
		}		
		return false;
	}
	
	private void printLayer(ArrayList<NsmAndItsPackages> nsmsAndItsPackages, int packageIndexThatNeedsToBeApplied){
		SCC.commFile.writeStringWithNewLine("****************** LAYER start *********************************", null);
		System.out.println("****************** LAYER start *********************************");		
		for(int i = 0; i < groups.size(); i++){
			groups.get(i).printNSMs(nsmsAndItsPackages, packageIndexThatNeedsToBeApplied);
		}
		SCC.commFile.writeStringWithNewLine("****************** LAYER end ***********************************", null);
		System.out.println("****************** LAYER end ***********************************");		
	}

	public static UpgradeLayer createUpgradeLayer(ArrayList<NsmAndItsPackages> nsmsAndItsPackages, int packageIndexThatNeedsToBeApplied) throws Exception{
		// Only the first NSM's device decides the grouping mode for the whole list. An empty list
		// throws, and a null lookup result makes the next line throw NullPointerException.
		CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmsAndItsPackages.get(0).getSerialNumber());
		if(cnus.isInManagementGroup() == true){
			return UpgradeLayer.doMaxManagementGroupGrouping(
					nsmsAndItsPackages,
					packageIndexThatNeedsToBeApplied, cnus);		
		} else{
			return UpgradeLayer.doMaxAvailableCatGrouping(
					nsmsAndItsPackages,
					packageIndexThatNeedsToBeApplied);
		}			
	}
	
	private static UpgradeLayer doMaxManagementGroupGrouping(
			ArrayList<NsmAndItsPackages> nsmsAndItsPackages,
			int packageIndexThatNeedsToBeApplied,
			CNUSDevice deviceFromWhichToSearchForManagementGroup) throws Exception{	
		
		// Counts the NSMs that have a package at this index; the group loop runs until this many
		// are placed.
		int numberOfModulesThatRequireThisUpgradeToBeApplied = 0;
		for(int i = 0; i < nsmsAndItsPackages.size(); i ++){			
			BasePackage bp = nsmsAndItsPackages.get(i).getPackage(packageIndexThatNeedsToBeApplied);
			if(bp != null)
				numberOfModulesThatRequireThisUpgradeToBeApplied++;
		}
		systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(deviceFromWhichToSearchForManagementGroup.getDBManagerId());
		UpgradeLayer upgradeLayer = new UpgradeLayer();
		// The loop ends because each fillGroupForMax call either adds at least one unplaced index
		// or throws.
		while(upgradeLayer.getMaxInstalationsForThisPackageDepth() < numberOfModulesThatRequireThisUpgradeToBeApplied){
			NsmGroup nsmGroup = UpgradeLayer.fillGroupForMax(nsmsAndItsPackages, packageIndexThatNeedsToBeApplied, sidm, upgradeLayer);
			upgradeLayer.addNsmGroup(nsmGroup);
		}
		
		upgradeLayer.printLayer(nsmsAndItsPackages, packageIndexThatNeedsToBeApplied);
		
		return upgradeLayer;
	}
	
	private static NsmGroup fillGroupForMax(ArrayList<NsmAndItsPackages> nsmsAndItsPackages, int packageIndexThatNeedsToBeApplied, systemIdDataModel systemidModel, UpgradeLayer ul) throws Exception{
		NsmGroup nsmGroup = new NsmGroup();
		
		ArrayList<Cluster> clustersAlreadyAdded = new ArrayList<Cluster>();
		
		// The per-group manager limit is the manager count minus the quorum number, floored at 1.
		// For example, 5 managers with quorum 3 allow 2 per group, and 3 managers with quorum 3
		// give 0, which is raised to 1.
		int numVolsOnManagerEachStoreHasAVolumeOn = systemidModel.getGlobal().getManagerArray().length - systemidModel.getStatus().getQuorumNumber(systemidModel.getGlobal());
		if(numVolsOnManagerEachStoreHasAVolumeOn <= 0) numVolsOnManagerEachStoreHasAVolumeOn = 1;
		
		int numVolsAlreadyOnAManager = 0;
		
		for(int i = 0; i < nsmsAndItsPackages.size(); i++){
			BasePackage bc = nsmsAndItsPackages.get(i).getPackage(packageIndexThatNeedsToBeApplied);
			boolean hasThisNsmIndexAlready = ul.hasThisNsmIndexAlready(i);
			
			// Skipped when the NSM has no package here or an earlier group of this layer already
			// holds it.
			if(bc != null && hasThisNsmIndexAlready == false){
				Store store = systemidModel.getGlobal().getStoreBySn(nsmsAndItsPackages.get(i).getSerialNumber());
				Manager manager = systemidModel.getGlobal().getAnyManagerBySn(nsmsAndItsPackages.get(i).getSerialNumber());
				Cluster tempCluster = null;
				if(store != null){
					tempCluster = systemidModel.getGlobal().isStoreConnectedToCluster(store.getId());
				}
					
				// if it is just a manager
				if(manager != null && tempCluster == null && numVolsAlreadyOnAManager < numVolsOnManagerEachStoreHasAVolumeOn){
					// Standalone and clustered managers share the per-group manager limit. A
					// clustered manager also claims its cluster, so no other member of that
					// cluster joins this group.
					numVolsAlreadyOnAManager++;
					nsmGroup.addNsmIndex(i);
				// if it a manager in a cluster
				} else if(manager != null && tempCluster != null && clustersAlreadyAdded.contains(tempCluster) == false && numVolsAlreadyOnAManager < numVolsOnManagerEachStoreHasAVolumeOn){
					numVolsAlreadyOnAManager++;
					clustersAlreadyAdded.add(tempCluster);
					nsmGroup.addNsmIndex(i);
				// if it is just a store without a cluster
				} else if(manager == null && store != null && tempCluster == null){
					// Standalone stores have no limit. Clustered stores take one slot per cluster,
					// whether a store or a manager claimed it, and an entry that is neither store
					// nor manager matches no branch.
					nsmGroup.addNsmIndex(i);
				// if it is a store in a cluster
				} else if(manager == null && store != null && tempCluster != null && clustersAlreadyAdded.contains(tempCluster) == false){
					clustersAlreadyAdded.add(tempCluster);
					nsmGroup.addNsmIndex(i);
				}
			}
		}
		// A fresh group accepts any unplaced store or manager, so an empty group means every
		// remaining entry is neither. Throwing here ends the caller's loop.
		if(nsmGroup.getIndexes().size() <= 0){
			throw new Exception(ApplicationMessages.getString("UpgradeLayer.fillingNsmGroupFailed"));
		}
		
		return nsmGroup;
	}
	
	/**
	 * Mode used outside management groups: one group with every NSM that has a package at this
	 * index, and no printout. If no NSM has one, the layer holds a single empty group.
	 */
	private static UpgradeLayer doMaxAvailableCatGrouping(ArrayList<NsmAndItsPackages> nsmsAndItsPackages, int packageIndexThatNeedsToBeApplied){
		UpgradeLayer upgradeLayer = new UpgradeLayer();
		NsmGroup nsmGroup = new NsmGroup();
		for(int i = 0; i < nsmsAndItsPackages.size(); i ++){			
			BasePackage bp = nsmsAndItsPackages.get(i).getPackage(packageIndexThatNeedsToBeApplied);
			if(bp != null)
				nsmGroup.addNsmIndex(i);
		}
		upgradeLayer.addNsmGroup(nsmGroup);
		
		return upgradeLayer;
	}
	
}
