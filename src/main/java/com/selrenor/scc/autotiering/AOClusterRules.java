package com.selrenor.scc.autotiering;

import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;

import java.util.List;

/**
 * Rules for Auto-tiering Cluster Changes
 *
 */
public class AOClusterRules
{

	public enum AOClusterResult
	{
		INCREASE,
		DECREASE,
		ENABLE,
		DISABLE,
		FULL_SUPPORT,
		NO_CHANGE;
	}
	
	/**
	 * Determines how the removal of the NSM(s) changes auto-tiering support in the cluster
	 * 
	 * @param globalHelper
	 * @param cHelper
	 * @param nsmsRemoved - These NSMs are expected to be fully populated in SCC.
	 * @return - The resulting change in auto-tiering support.
	 */
	public static AOClusterResult removeNsmFromCluster(Global globalHelper, Cluster cHelper, List<String> nsmsRemoved)
	{
		// nsmsRemoved is not checked. It must be non-null once the cluster is auto-tiering
		// capable.
		if(globalHelper == null)
			throw new IllegalArgumentException("The global cannot be null");
			
		if(cHelper == null)
			throw new IllegalArgumentException("The cluster cannot be null");
		
		// No change possible if the cluster is not auto-tiering capable
		if(!cHelper.isAutoTieringCapable())
			return AOClusterResult.NO_CHANGE;
		
		// Store IDs to check rules against
		List<Store> storesIdList = globalHelper.getAutoTierStoresForCluster(cHelper);
		// Assertions run only with -ea. Without them, an empty list leaves no auto-tier stores and
		// the method returns DISABLE below.
		assert(storesIdList != null);
		assert(storesIdList.size() > 0);
		
		int ssdStores = storesIdList.size();
		int maxStores = cHelper.getStores().length;

		// This is the ratio of auto-tier stores to all stores, for example 2 of 4 = 0.5.
		double currentRatio = (double) ssdStores / maxStores;
		
		// Iterate over the list looking to see if any of the NSMs should have SSDs excluded
		for(String nsmSn : nsmsRemoved)
		{
			// Each removed serial lowers the auto-tier count at most once because of the break. A
			// serial listed twice is counted twice here and in maxStores.
			for(Store store : storesIdList)
			{
				if(store.getNsmSN().toString().equals(nsmSn))
				{
					ssdStores--;
					break;
				}
			}
		}
		
		// Every removed NSM lowers the total by one, whether or not it had an auto-tier store.
		// From 2 of 4, removing a plain store gives 2/3 (INCREASE), and removing an auto-tier
		// store gives 1/3 (DECREASE).
		maxStores -= nsmsRemoved.size();
		
		// If there are no more SSDs in the cluster, we will now be in DISABLE state which is more severe than INCREASE state
		if(ssdStores == 0)
			return AOClusterResult.DISABLE;
		
		// If there are SSDs in the cluster but no data nodes, this is in DISABLE state
		if(maxStores == 0)
			return AOClusterResult.DISABLE;
		
		double newRatio = (double) ssdStores / maxStores;
		
		// Exact comparison works for equal fractions: 1/2 and 2/4 give the same double because
		// division is correctly rounded.
		if (currentRatio == newRatio)
		{
			return AOClusterResult.NO_CHANGE;
		}
		
		// If the new SSD ratio has increased, we are going to be in INCREASE state which is less severe than DECREASE state
		if (currentRatio > newRatio)
		{
			return AOClusterResult.DECREASE;
		}
		
		return AOClusterResult.INCREASE;
	}
	
	/**
	 * Determines how the addition of the NSM(s) changes auto-tiering support in the cluster
	 * 
	 * @param globalHelper
	 * @param cHelper
	 * @param nsmsAdded - These NSMs are expected to be fully populated in SCC.
	 * @return - The resulting change in auto-tiering support.
	 */
	public static AOClusterResult addNsmToCluster(Global globalHelper, Cluster cHelper, List<Store> nsmsAdded)
	{
		if(globalHelper == null)
			throw new IllegalArgumentException("The global cannot be null");
			
		if(cHelper == null)
			throw new IllegalArgumentException("The cluster cannot be null");
		
		if(nsmsAdded == null || nsmsAdded.size() == 0)
			throw new IllegalArgumentException("There must be at least one NSM you are adding to the cluster");
		
		// If the cluster is not auto-tiering capable, any added auto-tier store enables it
		if(!cHelper.isAutoTieringCapable())
		{
			// In a cluster that is not capable, one enabled store among those added is enough for
			// ENABLE.
			for(Store store : nsmsAdded)
			{
				if(store.isAutoTierEnabled())
					return AOClusterResult.ENABLE;
			}
			
			return AOClusterResult.NO_CHANGE;
		}
		
		// Store IDs to check rules against
		List<Store> storesIdList = globalHelper.getAutoTierStoresForCluster(cHelper);
		assert(storesIdList != null);
		
		int ssdStores = storesIdList.size();
		assert(ssdStores > 0);
		
		int maxStores = cHelper.getStores().length;

		double currentRatio = (double) ssdStores / maxStores;
		
		// Iterate over the list looking to see if any of the NSMs should have SSDs included
		for(Store store : nsmsAdded)
		{
			if(store.isAutoTierEnabled())
				ssdStores++;
		}
		
		// Each added store raises the total by one, so adding can never reach DISABLE. From 1 of
		// 3, adding an enabled store gives 2/4 (INCREASE), and adding a plain store gives 1/4
		// (DECREASE).
		maxStores += nsmsAdded.size();
		double newRatio = (double) ssdStores / maxStores;
		
		if (currentRatio == newRatio)
		{
			return AOClusterResult.NO_CHANGE;
		}
		
		// If the new SSD ratio has increased, we are going to be in INCREASE state which is less severe than DECREASE state
		if (currentRatio > newRatio)
		{
			return AOClusterResult.DECREASE;
		}
		
		return AOClusterResult.INCREASE;
	}
	
	/**
	 * Determines how the swapping of the NSM(s) changes auto-tiering support in the cluster
	 * 
	 * @param globalHelper
	 * @param cHelper
	 * @param nsmsUpdated - These NSMs are expected to be fully populated in SCC.
	 * @return - The resulting change in auto-tiering support.
	 */
	public static AOClusterResult swapNsmsInCluster(Global globalHelper, Cluster cHelper, List<Store> nsmsUpdated)
	{
		if(globalHelper == null)
			throw new IllegalArgumentException("The global cannot be null");
			
		if(cHelper == null)
			throw new IllegalArgumentException("The cluster cannot be null");
		
		if(nsmsUpdated == null || nsmsUpdated.size() == 0)
			throw new IllegalArgumentException("There must be at least one swapped NSM in the cluster");
		
		// If the cluster is not auto-tiering capable, any swapped-in auto-tier store enables it
		if(!cHelper.isAutoTieringCapable())
		{
			for(Store store : nsmsUpdated)
			{
				if(store.isAutoTierEnabled())
					return AOClusterResult.ENABLE;
			}
			
			return AOClusterResult.NO_CHANGE;
		}
		
		// Store IDs to check rules against
		List<Store> storesIdList = globalHelper.getAutoTierStoresForCluster(cHelper);
		assert(storesIdList != null);
		
		// A swap compares counts, not ratios. The enabled count in nsmsUpdated is measured against
		// the cluster's whole current auto-tier count; 3 before and 2 enabled gives DECREASE.
		int previousLowSpeedStoreCount = storesIdList.size();
		assert(previousLowSpeedStoreCount > 0);
		
		int updatedLowSpeedStoreCount = 0;
		
		// Iterate over the list looking to see if any of the NSMs should have SSDs included
		for(Store store : nsmsUpdated)
		{
			if(store.isAutoTierEnabled())
				updatedLowSpeedStoreCount++;
		}
		
		// This check comes before the equality test, so a swap that leaves no enabled store always
		// returns DISABLE.
		if(updatedLowSpeedStoreCount == 0)
			return AOClusterResult.DISABLE;
		
		if(updatedLowSpeedStoreCount == previousLowSpeedStoreCount)
			return AOClusterResult.NO_CHANGE;
		
		// If the auto-tier store count has increased, we are going to be in INCREASE state which is less severe than DECREASE state
		if (previousLowSpeedStoreCount > updatedLowSpeedStoreCount)
		{
			return AOClusterResult.DECREASE;
		}
		
		return AOClusterResult.INCREASE;
	}    
}
