package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.ChainInStorePages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;

/**
 * Helpers that build the text shown alongside the disk usage summary chart.
 */
public class DiskUsageSummaryChartPanel {
	
	/**
	 * Converts a page count to a string in the largest fitting unit.
	 */
	public static String doLongWithUnits(long lInputPages, boolean bVolume) {
		return (new UnitConversion()).fromPagesToLargestUnits(lInputPages).toString();  
	}
	
	/**
	 * This will calculate what is displayed in the other volumes field
	 */
	public static String  otherVolumesString(Global global, Store currentStore, All all, Cluster currentCluster) {
    	// Without global or all, migration state cannot be computed. currentStore and
    	// currentCluster may be null.
    	if ((global == null) || (all == null))
    		return ApplicationMessages.getString("DiskUsageSummaryChartPanel.migrationStateUnknown");
    	else { 
			ChainInStorePages cdp;
	    	
			// A one-element array limits the page counts to the current store.
			Store[] myStoreInArray = {currentStore};
			
			//keep a count of migrating volumes not on the current cluster
			int numberOfC0_C1_NotOnThisCluster = 0;
			
			// Compute the number of pages migrating fro/to/within the store that are not on this cluster
			long lTotalPages = 0;
	    	Volume[] volumes = global.getAnyVolumes();
			// Only VolumeStack volumes off the current cluster are counted. With no current
			// cluster, every VolumeStack counts.
			for(int i = 0 ; i < volumes.length ; i++) {
				// Check to see its a Virtual Volume and is not on the "current cluster".
				if (volumes[i] instanceof VolumeStack 
	    				&& (currentCluster == null
	    						|| !((VolumeStack)volumes[i]).getCluster(global).equals(currentCluster.getId()))) {

	    			// Chains and pages are checked separately, so a volume can add pages without
	    			// being counted as migrating, and the reverse.
	    			cdp = all.VolumePagesUsedInStores((VolumeStack)volumes[i], global, myStoreInArray);
					
					// This volume is in some transient migration state, we need to keep a count of number of volumes
					if ( cdp.numOfChains > 0 )
						numberOfC0_C1_NotOnThisCluster++;
					// If there are pages of this volume somewhere in this store, add the page count for those
					if ( cdp.pages > 0 )
						lTotalPages += cdp.pages;
				}
			}

			// Report the space used by the other volumes, or just that a migration is in progress
    		if (lTotalPages > 0) {
    			// display count and units of disk space used by other volumes being migrated
        		String strPages = doLongWithUnits(lTotalPages, false);
    			// The message has a cluster name only when a cluster is selected; otherwise the
    			// variant without a cluster is used.
    			if (currentCluster != null) {
    				return ApplicationMessages.getFormattedString("DiskUsageSummaryChartPanel.otherVolumesCluster",new Object[] {strPages, numberOfC0_C1_NotOnThisCluster, currentCluster.getClusterName()});       			
    			} else {
        			return ApplicationMessages.getFormattedString("DiskUsageSummaryChartPanel.otherVolumes2",new Object[] {strPages, numberOfC0_C1_NotOnThisCluster});
    			}
    		} else if (numberOfC0_C1_NotOnThisCluster > 0) {
    			// Volumes are migrating, but none of their pages are in this store.
    			return ApplicationMessages.getString("DiskUsageSummaryChartPanel.migrationInProgress");
    		}
    	}
    	// Empty means there is nothing to report.
    	return "";
	}
}
