/*
 * Builds readable storage-space strings for clusters, stores, volume stacks and single devices,
 * often with a per-tier breakdown. Page counts come from the All model and are converted with
 * UnitConversion. Byte capacities come from a device's hardware report, but only when its module
 * panel reports HAL enabled. Each per-tier method appends entries through appendPagesToTierString
 * or appendCapacityToTierString, which put a delimiter between tiers, then wraps the result once
 * with encapsulateTierString. Couplet-aware variants scale a device's value through
 * getCoupletOneSideValue. Every method is static and no fields are kept.
 */
package com.selrenor.scc.dbd.util;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_details.DiskUsageSummaryChart;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.Iterator;
import java.util.concurrent.ConcurrentSkipListSet;

public class SpaceAndTierUtilities {
	/**
	 * Joins the consumed space and its tier breakdown with a single space; when the breakdown is
	 * empty, the consumed space is returned alone.
	 */
	static public String getVolumeConsumedSpaceWithTiers(VolumeStack volumeStack){
		String space = volumeStack.getConsumedSpace();
		if(!StringUtils.isEmpty(volumeStack.getConsumedSpaceByTier()))
			space = space + " " + volumeStack.getConsumedSpaceByTier();
		
		return space;
	}
	
    /**
     * Returns the string in MBytes/GBytes/or TBytes dependent on how large
     * the number of bytes is 2^10=1K, 2^20=1M, 2^30=1G, 2^40=1T
     * @return Used space for all tiers string
     */
    static public String getClusterUsedSpaceByTierString(Global globModel, Cluster clusModel, All allModel)
    {
         String ret = "";

         // Without an All model there are no page counts, so the empty string is returned before
         // any wrapping.
         if(allModel == null)
        	 return ret;
         
         // A breakdown is built only for more than one tier; otherwise ret stays empty and
         // encapsulateTierString leaves it empty.
         long tiers = clusModel.getMaxNumberOfTiers();
         if(tiers > 1)
         {
	         Cluster.Store stores[] = clusModel.getStores();
	         Store s;
	         long pages;
	         // For each tier index 0..tiers-1, sums the pages used on that tier by the cluster's
	         // auto-tier-enabled stores, skipping the others, so a tier can show zero. Example:
	         // with 2 tiers, store A (auto-tier, 100 pages on tier 0) and store B (not auto-tier),
	         // tier 0 reports A's 100 pages.
	         for(int i = 0; i < tiers; i++)
	         {
	        	 pages = 0;
	        	 for(int j = 0; j < stores.length; j++)
	        	 {
	        		 // Cluster.Store entries only reference a store, so the full Store is looked
	        		 // up through Global for each tier.
	        		 s = globModel.getStore(stores[j].getStore());
	        		 if(s.isAutoTierEnabled())
	        			 pages += allModel.getDevicePagesUsedByTier(s, i);
	        	 }
	        	 
	        	 // tiers is passed as a count, so a delimiter follows every entry except index
	        	 // tiers-1.
	        	 ret = appendPagesToTierString(pages, ret, i, tiers);
	         }
         }
         
         ret = encapsulateTierString(ret);

         return ret;
    }

    /**
     * Returns the string in MBytes/GBytes/or TBytes dependent on how large
     * the number of bytes is 2^10=1K, 2^20=1M, 2^30=1G, 2^40=1T
     * @return Consumed space by tiers
     */
    static public String getWrittenVolumeSpaceByTierString(VolumeStack volumeStackModel)
    {
         String ret = "";
         
         // A null tier array produces no breakdown, and an empty array appends nothing, so both
         // give an empty string.
         if(volumeStackModel.getTierPages() != null)
         {
	         long[] pagesByTier = volumeStackModel.getTierPages();
	         
	         for(int i = 0; i < pagesByTier.length; i++)
	        	 ret = appendPagesToTierString(pagesByTier[i], ret, i, pagesByTier.length);
         }
		 
         ret = encapsulateTierString(ret);

         return ret;
    }
    
    /**
     * Adds the pages thisVSModel holds on each tier into the aggregate stack's per-tier counters,
     * with the tier count taken from the aggregate's array length. Nothing is done when the
     * aggregate has no tier array or All is null.
     */
    static public void aggregateWrittenVolumeSpaceByTier(Global globModel, VolumeStack aggVSModel, VolumeStack thisVSModel, All allModel)
    {
    	if(aggVSModel.getTierPages() != null && allModel != null)
        {
	        // The try block is the loop body, so a failure on one tier is printed, written to
	        // CmcCommFile and skipped, and the remaining tiers are still added.
	        for(int i = 0; i < aggVSModel.getTierPages().length; i++)
	        try {
				aggVSModel.appendTierPagesAtTierIndex(i, allModel.getVolumeStackPagesOnTier(globModel, thisVSModel, i));
	        } catch(Exception e) {
	            System.err.println(e.getMessage());
	            e.printStackTrace();
	            CmcCommFile.get().writeThrowable(e);
	        }
        }
    }
    
    /**
     * Returns the string in MBytes/GBytes/or TBytes dependent on how large
     * the number of bytes is 2^10=1K, 2^20=1M, 2^30=1G, 2^40=1T
     * @return Usable space for all tiers string
     */
    static public String getClusterSystemsUsableSpaceByTierString(Global globModel,  Cluster clusterModel, All allModel)
    {
         String ret = "";
         
         if(clusterModel.getMaxNumberOfTiers() > 1)
         {
             // Resolves the cluster's store references into full Stores so the shared store-array
             // routine can be reused. With one tier or fewer, the result is an empty string.
             Store stores[] = new Store[clusterModel.getStores().length];
             for(int i = 0; i < stores.length; i++)
            	 stores[i] = globModel.getStore(clusterModel.getStores()[i].getStore());
             
             ret = getSystemsUsableSpaceByTierString(stores, allModel, clusterModel.getMaxNumberOfTiers());
         }

         return ret;
    }

    /**
     * Returns the string in MBytes/GBytes/or TBytes dependent on how large
     * the number of bytes is 2^10=1K, 2^20=1M, 2^30=1G, 2^40=1T
     * @return Usable space for all tiers string
     */
    static public String getSystemsUsableSpaceByTierString(Store stores[], All allModel, long numTiers)
    {
         String ret = "";
         long   pages;
         
		 if(allModel == null)
			 return ret;

		 if(numTiers > 1)
         {
        	 // Same per-tier summation as the used-space method, but it adds each auto-tier
        	 // store's total device pages, giving usable capacity rather than used pages.
        	 for(int i = 0; i < numTiers; i++)
        	 {
        		 pages = 0;
        		 for(int j = 0; j < stores.length; j++)
        	 	 {
        			 if(stores[j].isAutoTierEnabled())
        			 {
	            		 pages += allModel.getDevicePagesTotalByTier(stores[j], i);
        			 }        			 
        	 	 }
        		 
        		 ret = appendPagesToTierString(pages, ret, i, numTiers);
        	 }
         }

         ret = encapsulateTierString(ret);
         
         return ret;
    }    

    /**
     * Returns the string in MBytes/GBytes/or TBytes dependent on how large
     * the number of bytes is 2^10=1K, 2^20=1M, 2^30=1G, 2^40=1T
     * @return HDR Setup Storage Panel's Disk Setup for this device by Tier
     */
    static public String getRawSpaceByTierString(Component comp, CNUSDevice nsm)
    {
    	// Defaults oneSide to true, so a couplet node reports only its own share.
    	return getRawSpaceByTierString(comp, nsm, true);
    }

    /**
     * Returns the string in MBytes/GBytes/or TBytes dependent on how large
     * the number of bytes is 2^10=1K, 2^20=1M, 2^30=1G, 2^40=1T
     * @param oneSide This is used to determine if we are only getting data for one node, if in a couplet
     * @return HDR Setup Storage Panel's Disk Setup for this device by Tier (one node side if couplet)
     */
    static public String getRawSpaceByTierString(Component comp, CNUSDevice nsm, boolean oneSide)
    {
        String ret = "";
        
        // The Boolean is checked for null before being compared with true, so an unset HAL flag
        // yields an empty string rather than an unboxing exception.
        if(nsm != null && nsm.moduleIsLogedIn() && nsm.getHDR_ModulePanel(comp).getHalEnabled() != null && nsm.getHDR_ModulePanel(comp).getHalEnabled() == true)
        {
        	Iterator<Long> tierListIterator;
        	long tierNum;
        	long lastTier;
        	
        	HALReport_XML devices = nsm.getHDR_StoragePanel(comp).getReportDiskSetup();
        	if(devices != null)
        	{
        		// Tier numbers come from the report's tier column and iterate in ascending order.
        		// lastTier is the largest, so no delimiter follows the final entry. Example: tiers
        		// {0, 2} give two entries with one delimiter between them; a single tier gives no
        		// breakdown.
        		ConcurrentSkipListSet<Long> tierList = devices.getTierColumnTierList();
        		if(tierList.size() > 1)
        		{
		            tierListIterator = tierList.iterator();
		            lastTier = tierList.last();
			        while(tierListIterator.hasNext())
			        {
			        	tierNum = tierListIterator.next();
			            double rawSpaceByTier = Double.valueOf(devices.getTotalDiskCapacityNumberByTier((int)tierNum));
			            // With oneSide set, each tier's capacity is scaled separately by the
			            // couplet rules before it is formatted.
			            ret = appendCapacityToTierString(oneSide ? getCoupletOneSideValue(nsm, rawSpaceByTier) : rawSpaceByTier, ret, tierNum, lastTier);
			        }
        		}
        	}
        }

        ret = encapsulateTierString(ret);
        
        return ret;
    }

    /**
     * Returns the string in MBytes/GBytes/or TBytes dependent on how large
     * the number of bytes is 2^10=1K, 2^20=1M, 2^30=1G, 2^40=1T
     * @return Raw space of all devices in the Cluster, summed by Tier
     */
    static public String getTotalRawSpaceByTierString(Component comp, Global globalModel, Cluster clusModel)
    {
        // Tiers are indexed 0..tiers-1 from the cluster's maximum, not from a report's tier set.
        // For each tier, every store's device is found by serial number through HydraDataModel.
        // Devices that are not found, are not HAL-enabled or have no disk report add nothing.
        // Values are not split for couplets.
        String ret = "";
        
        if(clusModel != null)
        {
	        Cluster.Store devicesInCluster[] = clusModel.getStores();
	
	        long tiers = clusModel.getMaxNumberOfTiers();
	        
	        if(tiers > 1 && devicesInCluster != null)
	        {
	        	double rawSpaceByTier;
        
		        for(int tierIdx = 0; tierIdx < tiers; tierIdx++)
		        {
		        	rawSpaceByTier = 0.0;
		            
		            /*
		             * Sum this tier's raw space in bytes over all devices in the Cluster
		             */
		
		            for (int j = 0; j < devicesInCluster.length; j++)
		            {
		                String devicesInClusterSN = globalModel.getStore(devicesInCluster[j].getStore()).getNsmSN().toString();
		                CNUSDevice NsmReporting = HydraDataModel.getOurDataModel().GetDeviceBySN(devicesInClusterSN);
		                if(NsmReporting != null && NsmReporting.getHDR_ModulePanel(comp).getHalEnabled() != null && NsmReporting.getHDR_ModulePanel(comp).getHalEnabled() == true)
		                {
		                	HALReport_XML devices = NsmReporting.getHDR_StoragePanel(comp).getReportDiskSetup();
		                	if(devices != null)
		                		rawSpaceByTier += devices.getTotalDiskCapacityNumberByTier(tierIdx);
		                }
		            }
		            
		            // tiers - 1 is passed because appendCapacityToTierString compares against the
		            // last tier number, while appendPagesToTierString takes a count.
		            ret = appendCapacityToTierString(rawSpaceByTier, ret, tierIdx, tiers - 1);
		        }
	        }
        }
        
        ret = encapsulateTierString(ret);
        
        return ret;
    }

    /**
     * With a node serial number, returns only that node's share of the cluster's usable pages
     */
    static public long getUsableSpace(systemIdDataModel systemIdModel, Cluster clusMdl, String nodeSN)
    {
    	// A null nodeSN returns the whole cluster's usable pages; a serial number returns that
    	// node's share under the couplet rules.
    	long usablePgs = clusMdl.getUsablePages(systemIdModel);
    	
    	if(nodeSN == null)
    		return usablePgs;
    	else
    		return getCoupletUsableSpace(systemIdModel, clusMdl, nodeSN, usablePgs);
    }

    /**
     * Defaults couplet to true, so a couplet member reports only its share.
     */
    static public double getRawSpace(Component comp, CNUSDevice nsm)
    {
    	return getRawSpace(comp, nsm, true);
    }

    static public double getRawSpace(Component comp, CNUSDevice nsm, boolean couplet)
    {
        // NaN marks a device that is absent or not logged in. This keeps it apart from a
        // HAL-disabled or report-less device, which returns 0.0.
        if ( nsm == null || !nsm.moduleIsLogedIn() )
        {
            return Double.NaN;
        }
        if (nsm.getHDR_ModulePanel(comp).getHalEnabled() != null && nsm.getHDR_ModulePanel(comp).getHalEnabled() == true)
        {
        	HALReport_XML devices = nsm.getHDR_StoragePanel(comp).getReportDiskSetup();
        	if(devices != null)
        		return couplet ? getCoupletOneSideValue(nsm, devices.getTotalDiskCapacityNumber()) : devices.getTotalDiskCapacityNumber();
        	else
        		return 0.0;
        }else
            return 0.0;
    }
  
    /**
     * Sums total pages over all stores for the headline value, then appends the usable tier
     * breakdown using stores[0]'s tier count. An empty array therefore fails on stores[0], and a
     * null All gives no breakdown.
     */
    static public String getStoresUsableSpaceWithTiers(Store[] stores, systemIdDataModel systemIdModel)
    {
        long storesPages = 0;
        for (int i = 0; i < stores.length; i++)
        	storesPages += All.storePagesTotal(stores[i]);

        String usableSpaceWithTiers = new UnitConversion().fromPagesToLargestUnits(storesPages).toString();
        
        String usedSpaceTierString = SpaceAndTierUtilities.getSystemsUsableSpaceByTierString(stores, systemIdModel.getAll(), stores[0].getNumTiers());
        if(!StringUtils.isEmpty(usedSpaceTierString))
        	usableSpaceWithTiers = usableSpaceWithTiers + " " + usedSpaceTierString;
        
        return usableSpaceWithTiers;
    } 
    static public long getNsmUsablePages(Component comp, CNUSDevice nsm)
    {
    	return getNsmUsablePages(comp, nsm, true);
    }

    /**
     * Uses the RAID setup report, that is device capacity after RAID rather than raw disk
     * capacity. Returns 0 when the device is missing, not logged in, HAL-disabled or has no
     * report.
     */
    static public long getNsmUsablePages(Component comp, CNUSDevice nsm, boolean couplet)
    {
        long n = 0;
        
        if (nsm != null && nsm.moduleIsLogedIn() && nsm.getHDR_ModulePanel(comp).getHalEnabled() != null && nsm.getHDR_ModulePanel(comp).getHalEnabled() == true)
        {
        	HALReport_XML devices = nsm.getHDR_StoragePanel(comp).getReportRaidSetup();
        	if(devices != null)
        	{
        		double bytes = couplet ? getCoupletOneSideValue(nsm, devices.getTotalDeviceCapacityNumber()) : devices.getTotalDeviceCapacityNumber();
        		// Bytes are converted to the largest unit first, and that unit value is then
        		// turned into pages; the cast drops any fractional page.
        		LengthUnitCombo b = new UnitConversion().fromBytesToLargestUnits(bytes, null);
        		n = (long)new UnitConversion().fromLargestUnitsToPages(b);
        	}
        }
        
        return n;
    }
    static public String getNsmUsableSpaceByTierString(Component comp, CNUSDevice nsm)
    {
    	return getNsmUsableSpaceByTierString(comp, nsm, true);
    }
    /**
     * Builds the usable tier breakdown from the RAID report's tier cells. It formats entries
     * inline with the same message keys and last-tier delimiter rule as
     * appendCapacityToTierString.
     */
    static public String getNsmUsableSpaceByTierString(Component comp, CNUSDevice nsm, boolean couplet)
    {
        String ret = "";

        if(nsm != null && nsm.getHDR_ModulePanel(comp).getHalEnabled() != null && nsm.getHDR_ModulePanel(comp).getHalEnabled() == true)
        {
        	Iterator<Long> tierListIterator;
        	long tierNum;
        	long lastTier;
        	
        	HALReport_XML devices = nsm.getHDR_StoragePanel(comp).getReportRaidSetup();
        	if(devices != null)
        	{
        		ConcurrentSkipListSet<Long> tierList = devices.getTierCellTierList();
		        if(tierList.size() > 1)
		        {
		            tierListIterator = tierList.iterator();
		            lastTier = tierList.last();
			        while(tierListIterator.hasNext())
			        {
			        	tierNum = tierListIterator.next();
			            double usableSpaceByTier = devices.getTotalDeviceCapacityNumberByTier((int)tierNum);
			            usableSpaceByTier = couplet ? getCoupletOneSideValue(nsm, usableSpaceByTier) : usableSpaceByTier;
			            LengthUnitCombo b = new UnitConversion().fromBytesToLargestUnits(usableSpaceByTier, null);
				        ret = ret.concat(ApplicationMessages.getFormattedString("Global.tierString", new Object[] {tierNum, b.toString()}));
				        
				        if(tierNum < lastTier)
				        	ret = ret + ApplicationMessages.getString("Global.tierStringDelimiter");
			        }
		        }
        	}
        }

        ret = encapsulateTierString(ret);
        
		return ret;
    }

    /**
     * The node's base share is the usable pages divided evenly by the number of stores; for
     * example, 1000 pages over 2 stores gives 500. In failover, the surviving node gets 500 if the
     * couplet is active-passive, or 1000 because it carries both halves, and the down node gets 0.
     * Without failover, the passive node of an active-passive couplet gets 0. In every other case
     * the base share of 500 is returned.
     */
    static public long getCoupletUsableSpace(systemIdDataModel systemIdModel, Cluster clusMdl, String nodeSN, long usablePgs)
    {
    	// A cluster with no stores makes this integer division throw ArithmeticException.
    	long coupletUsablePgs = usablePgs / clusMdl.getStores().length;
    	if(systemIdModel.getGlobal() != null && systemIdModel.getGlobal().isCoupletMG())
    	{
    		CoupletStores cl = systemIdModel.getGlobal().getCoupletStoreBySn(nodeSN);
    		if(cl != null)
    		{
    			if(cl.isInFailover() == true && cl.getFailoverUpNodeSn().equals(nodeSN))
    				return cl.isActivePassive() ? coupletUsablePgs : coupletUsablePgs * 2;
    			else if(cl.isInFailover() == true)
    				return 0;
    			
    			if(cl.isActivePassive() == true && !cl.getActiveNodeSn().equals(nodeSN))
    				return 0;
    		}
    	}
    	return coupletUsablePgs;
    }

    /**
     * Returns the part of a device-wide value that belongs to this node. A device not in a
     * couplet, or one with no matching couplet record, keeps the full value. When the system model
     * or Global is missing, the value is halved. In failover, only the surviving node keeps the
     * value; in active-passive, only the active node does. Otherwise, for active-active, each node
     * gets half, so 8 TB becomes 4 TB.
     */
    static public double getCoupletOneSideValue(CNUSDevice nsm, double value) 
    {
    	double retVal = value;
    	if(nsm != null && nsm.isInCouplet() && nsm.getCouplet() != null)
    	{
	    	systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(nsm.getDBManagerId());
	    	if(systemIdModel == null || systemIdModel.getGlobal() == null)
	    		return value / 2;
	    	
	    	CoupletStores cl = systemIdModel.getGlobal().getCoupletStoreBySn(nsm.getSerialNumber());
    		if(cl != null)
    		{
    			if(cl.isInFailover() == true)
    			{
    				retVal = 0.0;
    				if(cl.getFailoverUpNodeSn().equals(nsm.getSerialNumber()))
    					retVal = value;
    			}
    			else if(cl.isActivePassive() == true)
    			{
    				retVal = 0.0;
    				if(cl.getActiveNodeSn().equals(nsm.getSerialNumber()))
    					retVal = value;
    			}
	    		else
	    			retVal = value / 2;
	    	}
    	}
		return retVal;
    }
    
    private static String encapsulateTierString(String TierString)
    {
    	// When no tier entry was appended, the string is returned as it is; otherwise it is
    	// wrapped with the Global.tierStringEncapsulation message so callers can append it after a
    	// total.
    	return (TierString != "") ? ApplicationMessages.getFormattedString("Global.tierStringEncapsulation", new Object[] {TierString}) : TierString;
    }

    private static String appendPagesToTierString(long pages, String TierString, long tierNum, long numTiers)
    {
	   // Converts pages to the largest fitting unit, formats it the way the disk-usage chart does,
	   // and appends a Global.tierString entry. A delimiter follows unless tierNum is the last
	   // index; with numTiers 3, delimiters follow tiers 0 and 1.
	   LengthUnitCombo b = new UnitConversion().fromPagesToLargestUnits(pages);
	   String bs = DiskUsageSummaryChart.formatValue(b);
	   
	   String ts = TierString.concat(ApplicationMessages.getFormattedString("Global.tierString", new Object[] {tierNum, bs}));
	   if(tierNum < (numTiers - 1))
		   ts = ts + ApplicationMessages.getString("Global.tierStringDelimiter");
	   
	   return ts;
    }

    private static String appendCapacityToTierString(double rawSpaceByTier, String TierString, long tierNum, long lastTier)
    {
        // Works on bytes and takes lastTier as the inclusive last tier number, so a delimiter is
        // added only while tierNum is below it.
        LengthUnitCombo b = new UnitConversion().fromBytesToLargestUnits(rawSpaceByTier, null);
        
        String ts = TierString.concat(ApplicationMessages.getFormattedString("Global.tierString", new Object[] {tierNum, b.toString()}));
        if(tierNum < lastTier)
     	   ts = ts + ApplicationMessages.getString("Global.tierStringDelimiter");
        
        return ts;
    }
}
