/*
 * Holds per-store statistics for volumes and devices, keyed by a store/id pair, and derives page
 * totals, resync counts, tier usage, quota flags and cluster capacity from them. The put methods
 * fill the tables. Volume queries start at a VolumeStack's child and follow volumeChild while the
 * current volume is a VolumeChain, looking up each chain store's stats. Cluster and store figures
 * sum per-device values, and the static helpers use only the model objects, not the tables.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.Serializable;
import java.util.Hashtable;

public class All implements java.io.Serializable {

	private static final long serialVersionUID = -8218298568896687924L;
	/**
	 * Keyed by (store id, volume id).
	 */
	private Hashtable<IdPair, StoreVolumeStats> storeVolumeStatsHashMap;
	/**
	 * Keyed by (store id, device id).
	 */
	private Hashtable<IdPair, StoreDeviceStats> storeDeviceStatsHashMap;

	public All() {
		storeVolumeStatsHashMap = new Hashtable<IdPair, StoreVolumeStats> ();
		storeDeviceStatsHashMap = new Hashtable<IdPair, StoreDeviceStats> ();
	}

	private StoreDeviceStats getStoreDeviceStats(Id storeId, Id deviceId) {
		return storeDeviceStatsHashMap.get(new IdPair(storeId, deviceId));
	}

	/**
	 * Returns false and changes nothing when an equal entry already exists for this store and
	 * volume; otherwise inserts or replaces and returns true, so true means the table changed.
	 */
	public boolean putStoreVolumeStats(StoreVolumeStats storeVolumeStats) {
		IdPair idPair = new IdPair(storeVolumeStats.getStoreId(), storeVolumeStats.getVolumeId());
		StoreVolumeStats oldStoreVolumeStats = storeVolumeStatsHashMap.get(idPair);
		if ((oldStoreVolumeStats != null) && (oldStoreVolumeStats.equals(storeVolumeStats)))
			return false;
		storeVolumeStatsHashMap.put(idPair, storeVolumeStats);
		return true;
	}
	
	
	/**
	 * Same rule as putStoreVolumeStats, keyed by store and device.
	 */
	public boolean putStoreDeviceStats(StoreDeviceStats storeDeviceStats) {
		IdPair idPair = new IdPair(storeDeviceStats.getStoreId(), storeDeviceStats.getDeviceId());
		StoreDeviceStats oldStoreDeviceStats = storeDeviceStatsHashMap.get(idPair);
		if ((oldStoreDeviceStats != null) && (oldStoreDeviceStats.equals(storeDeviceStats)))
			return false;
		storeDeviceStatsHashMap.put(idPair, storeDeviceStats);
		return true;
	}

	/**
	 * Only devices currently listed on the store are checked; a device without stats is skipped
	 * rather than treated as slow.
	 */
	public boolean anySlowDeviceOnThisStore(Global global, Store store) {
		Device[] devices = store.getDevices();
		
		for (int j = 0; j < devices.length; j++) {  
			IdPair idPair = new IdPair(store.getId(), devices[j].getId());
			
			StoreDeviceStats storeDeviceStats = storeDeviceStatsHashMap.get(idPair);
			if (storeDeviceStats != null) { 
				if (storeDeviceStats.anySlowDevices())
					return true;
			}
		}
		return false;		
	}
	

	/**
	 * A null stack yields an empty result. A store with no stats adds nothing but sets
	 * missingStatusMessage, and firstChainOnly stops after the first chain.
	 */
	public TotalPages getTotalPagesForAllChains(Global global, VolumeStack volumeStack, boolean firstChainOnly) {
		
		TotalPages totalPages = new TotalPages();
		
		if (volumeStack != null) {
			Volume volume = volumeStack.volumeChild(global);
			// instanceof is false for null too, so the walk ends at the first child that is
			// missing or not a chain.
			while (volume instanceof VolumeChain) {
				VolumeChain volumeChain = (VolumeChain) volume;
				VolumeChain.Store[] stores = volumeChain.getChainStores();
				for (int i = 0; i < stores.length; i++) {
					IdPair idPair = new IdPair(stores[i].getId(), volume.getId());
					StoreVolumeStats storeVolumeStats = storeVolumeStatsHashMap.get(idPair);
					if (storeVolumeStats != null)
						totalPages.pages += storeVolumeStats.getTotalPages();
					else
						totalPages.missingStatusMessage = true;
				}
				if (firstChainOnly)
					return totalPages;
				volume = volume.volumeChild(global);
			}
		}
		return totalPages;
	}

	/**
	 * Sums pages to resync only for stores that are currently syncing, across every chain under
	 * the stack.
	 */
	public long getPagesToResyncForAllChains (Global global, VolumeStack volumeStack) {

		long pagesToResync = 0;
	
		if (volumeStack != null) {
			Volume volume = volumeStack.volumeChild(global);
			while (volume != null && volume instanceof VolumeChain) {
				VolumeChain volumeChain = (VolumeChain) volume;
				VolumeChain.Store[] storeArray = volumeChain.getChainStores();
	
				for (int i = 0; i < storeArray.length; i++) {
					Store store = global.getStore(storeArray[i].getId()); 
					if (storeArray[i].isSyncing(global, store)) {
						IdPair idPair = new IdPair(storeArray[i].getId(), volume.getId());
						StoreVolumeStats storeVolumeStats = storeVolumeStatsHashMap.get(idPair);
						if (storeVolumeStats != null) {
							long newPagesToResync =  storeVolumeStats.getPagesToResync();
							// A negative value is returned at once as the whole result, discarding
							// the partial sum: stores reporting 100 then -1 give -1.
							if (newPagesToResync < 0)
								return newPagesToResync;
							else
								pagesToResync += newPagesToResync;
	
						}
					}
				}
				volume = volume.volumeChild(global);
			}
		}
	
		return pagesToResync;
	}

	/**
	 * Unlike the other walks, volumeStack must not be null.
	 */
	public long getVolumeStackPagesOnTier (Global global, VolumeStack volumeStack, long tierNumber) throws Exception {

		long NumberPagesuedOnTier = 0;

		Volume volume = volumeStack.volumeChild(global);
		while (volume != null && volume instanceof VolumeChain) {
			VolumeChain volumeChain = (VolumeChain) volume;
			VolumeChain.Store[] storeArray = volumeChain.getChainStores();

			for (int i = 0; i < storeArray.length; i++) {
				IdPair idPair = new IdPair(storeArray[i].getId(), volume.getId());
				StoreVolumeStats storeVolumeStats = storeVolumeStatsHashMap.get(idPair);
				if (storeVolumeStats != null) {
					// Tiers are numbered from zero: with 3 tiers, tiers 0 to 2 pass and tier 3
					// throws.
					if (tierNumber > storeVolumeStats.getNumTiers() -1 )
						throw new Exception(ApplicationMessages.getFormattedString("All.tierNumberError", new Object[] { Long.valueOf(tierNumber), Long.valueOf(storeVolumeStats.getNumTiers()) })
                                );
					long newPagesUsedOnTId =  storeVolumeStats.getTierBasedNPages (tierNumber);
					// A negative per-tier count aborts the whole sum with an exception.
					if (newPagesUsedOnTId < 0)
						throw new Exception(ApplicationMessages.getFormattedString("All.tierPageError", new Object[] {Long.valueOf(tierNumber), Long.valueOf(newPagesUsedOnTId)}
								));
					else
						NumberPagesuedOnTier  += newPagesUsedOnTId;
				}
			}
			volume = volume.volumeChild(global);
		}
		return NumberPagesuedOnTier ;

	}

	/**
	 * Only the first chain is checked, and no flags are set when canDo70Stuff is true. Each flag
	 * turns on if any store in that chain exceeds its share.
	 */
	public HqAndSqExceeded Quota_exceed(Global global, VolumeStack volumeStack) {
		HqAndSqExceeded return_value = new HqAndSqExceeded();
		if (global.canDo70Stuff()) 
			return return_value;
	
		Volume volume = volumeStack.volumeChild(global);
		if ((volume != null) && (volume instanceof VolumeChain)) {
			VolumeChain volumeChain = (VolumeChain) volume;
			
			VolumeChain.Store[] storeArray = volumeChain.getChainStores();
			
			for (int i = 0; i < storeArray.length; i++) {
				IdPair idPair = new IdPair(storeArray[i].getId(), volume.getId());
				StoreVolumeStats storeVolumeStats = storeVolumeStatsHashMap.get(idPair);
				if (storeVolumeStats != null) {
					long total_pages=  storeVolumeStats.getTotalPages();
					// per-store share of the quota, rounded up
					long total_hard_pages = (volumeChain.getChainQuotaHard() * volumeChain.getChainNReplica()) + storeArray.length -1;
					total_hard_pages= total_hard_pages/ storeArray.length;
					long total_soft_pages = (volumeStack.getQuotaSoft() * volumeChain.getChainNReplica()) + storeArray.length -1;
					total_soft_pages= total_soft_pages/ storeArray.length;
					
					// The hard flag needs the chain's hard quota below its length and usage at or
					// above the share.
					if ((volumeChain.getChainQuotaHard() < volumeChain.getChainLength()) && (total_pages >= total_hard_pages))
						return_value.quota_hard_exceed=true;
					// The soft limit counts only when its share is below the hard share, and usage
					// must be strictly above it.
					if (total_soft_pages < total_hard_pages)
						if (total_pages > total_soft_pages)
							return_value.quota_soft_exceed=true;
						
				}
			}
		}
		
		return  return_value;
	}
	
	/**
	 * Non-static inner class; both flags start false and are read directly by the enclosing code.
	 */
	class HqAndSqExceeded implements Serializable {	
		private static final long serialVersionUID = 7982068465079473487L;		
		boolean quota_hard_exceed = false;
		boolean quota_soft_exceed = false;
	}


	/**
	 * Counting is delegated to Global with the volume stats table; the logical page count is then
	 * replaced in place by its physical equivalent.
	 */
	public ChainInStorePages VolumePagesUsedInStores(VolumeStack volume, Global global, Store[] stores) {
		ChainInStorePages cm =  global.volumeNPagesInStores(volume, storeVolumeStatsHashMap, stores);
		cm.pages= volume.getPhysicalPages(cm.pages, global);
		return cm;
	}

	/**
	 * The stack's hard quota expressed in physical pages.
	 */
	public static long VolumePagesTotalHQ(VolumeStack volume, Global global) {
		return volume.getPhysicalPages(volume.getQuota(global), global); 
	}

	/**
	 * Returns 0 for any null input. When canDo70Stuff is true and a create-size entry exists for
	 * the cluster, that entry decides; otherwise the page arithmetic below is used.
	 */
	public static long clusterPagesAvailableForHQ(Cluster cluster, systemIdDataModel currentModel, long unit_size) {

		if (cluster == null || currentModel == null || currentModel.getGlobal() == null) return 0;
		
		if (currentModel.getGlobal().canDo70Stuff()) { 
			VolumeCreateSize volumeCreateSize =  currentModel.getVolCreate(cluster.getId());
			if (volumeCreateSize != null) 
				return volumeCreateSize.getMaxSize((int)unit_size);
		}
		// Integer division truncates and a negative result is clamped to 0: usable 1000,
		// provisioned 300, unit 100 gives 7.
		long availablePages = (cluster.getUsablePages(currentModel) - cluster.getProvisionedPages(currentModel)) / unit_size;
		if (availablePages < 0)
			availablePages = 0;
		return availablePages;
	}

	/**
	 * Adds the physical hard quota of every regular and scratch stack in this cluster; volumes
	 * that are not stacks are ignored.
	 */
	public static long clusterPagesAllocatedForHQ(Cluster cluster, Global global) {

		long pages = 0;

		Volume[] volumes = global.getVolumes();
		for (int i = 0; i < volumes.length; i++) {
			if (volumes[i] instanceof VolumeStack) {
				if (((VolumeStack) volumes[i]).getCluster(global).equals(cluster.getId()))
					pages += VolumePagesTotalHQ((VolumeStack) volumes[i], global);
			}
		}
		Volume[] scratchVolumes = global.getScratchVolumes();
		for (int i = 0; i < scratchVolumes.length; i++) {
			if (scratchVolumes[i] instanceof VolumeStack) {
				if (((VolumeStack) scratchVolumes[i]).getCluster(global).equals(cluster.getId()))
					pages += VolumePagesTotalHQ((VolumeStack) scratchVolumes[i], global);
			}
		}
		return pages;
	}

	/**
	 * Capacity is limited by the smallest store: stores of 500, 800 and 600 pages give 500 × 3 =
	 * 1500, and an empty cluster gives 0.
	 */
	public static long clusterPagesTotal(Cluster cluster, Global global) {

		long minimumPages = Long.MAX_VALUE;
		Cluster.Store[] stores = cluster.getStores();
		for (int i = 0; i < stores.length; i++) {
			Store store = global.getStore(stores[i].getStore());
			if (storePagesTotal(store) < minimumPages)
				minimumPages = storePagesTotal(store);
		}
		return minimumPages * stores.length;
	}

	/**
	 * A plain sum over the cluster's stores, with no smallest-store rule.
	 */
	public long clusterPagesUsed(Cluster cluster, Global global) {

		long pages = 0;
		Cluster.Store[] stores = cluster.getStores();
		for (int i = 0; i < stores.length; i++) {
			Store store = global.getStore(stores[i].getStore());
			pages += storePagesUsed(store);
		}
		return pages;
	}

	/**
	 * Devices without stats count as 0 used pages.
	 */
	public long storePagesUsed(Store store) {

		long pages = 0;
		Device[] devices = store.getDevices();
		for (int i = 0; i < devices.length; i++) {
			pages += getDevicePagesUsed(store, devices[i]);
		}
		return pages;
	}
	
	/**
	 * Static because totals come from device page counts, not from the stats tables.
	 */
	public static long storePagesTotal(Store store) {

		long pages = 0;
		Device[] devices = store.getDevices();
		for (int i = 0; i < devices.length; i++)
			pages += getDevicePagesTotal(store, devices[i]);
		return pages;
	}

	private long getDevicePagesUsed(Store store, Device device) {
		StoreDeviceStats storeDeviceStats = getStoreDeviceStats(store.getId(), device.getId());
		if (storeDeviceStats == null)
			return 0;
		return storeDeviceStats.getPagesUsed();
	}

	/**
	 * A device's tier comes from its stats, so devices without stats are excluded here and in
	 * getDevicePagesTotalByTier.
	 */
	public long getDevicePagesUsedByTier(Store store, long tier) {
		long pages = 0;
		Device[] devices = store.getDevices();
		for (int i = 0; i < devices.length; i++) {
			StoreDeviceStats storeDeviceStats = getStoreDeviceStats(store.getId(), devices[i].getId());
			if ((storeDeviceStats != null) && (storeDeviceStats.getTierNum() == tier))
				pages += storeDeviceStats.getPagesUsed();
		}
		return pages;
	}
	
	private static long getDevicePagesTotal(Store store, Device device) {
		return device.getNumberOfPages();
	}

	/**
	 * Stats only select the tier; the pages added are the device's total page count.
	 */
	public long getDevicePagesTotalByTier(Store store, long tier) {
		long pages = 0;
		Device[] devices = store.getDevices();
		for (int i = 0; i < devices.length; i++) {
			StoreDeviceStats storeDeviceStats = getStoreDeviceStats(store.getId(), devices[i].getId());
			if ((storeDeviceStats != null) && (storeDeviceStats.getTierNum() == tier)) {
				pages += getDevicePagesTotal(store, devices[i]);
			}
		}
		return pages;
	}

}
