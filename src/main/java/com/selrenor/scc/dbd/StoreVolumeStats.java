package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Object to store Store Volume statistics.
 */

public class StoreVolumeStats implements Serializable
 {
    private static final long serialVersionUID = 2391693706293051749L;
    private Id store_id;
    private Id volume_id;
    private long totalPages;
    /**
     * When the version lacks these fields, pagesToResync stays 0 and validResyncData stays true.
     */
    private long pagesToResync = 0;
    private boolean validResyncData = true;
    private long numTiers = 0;
    /**
     * Built only by the table constructor when tiering is supported; otherwise null, and the tier
     * getters return -1.
     */
    private StoreVolumeStatsTierInfo[] tierStatsInfo = null;
    private long totalNonPhysPages = 0;

    private class StoreVolumeStatsTierInfo {
	private long npages;
	private long nreads;
	private long nwrites;
	private long nmigrations;

	StoreVolumeStatsTierInfo(long npages, long nreads, long nwrites,
		long nmigrations) {
		this.npages = npages;
		this.nreads = nreads;
		this.nwrites = nwrites;
		this.nmigrations = nmigrations;
	}

	protected long getNPages() {
	    return this.npages; 
	}

	protected long getNReads() {
	    return this.nreads; 
	}

	protected long getNWrites() {
	    return this.nwrites; 
	}

	protected long getNMigrations() {
	    return this.nmigrations; 
	}
    }

	/**
	 * Constructor using DbdMessage object.
	 * 
	 * @param msg the DBD message
	 * @param v the DBD version number
	 * @throws Exception if an error occurs
	 */

    public StoreVolumeStats(DbdMessage msg, Version v)
	    throws Exception {
	// Get the item values from the DbdMessage object.
	store_id = new Id(msg);
	volume_id = new Id(msg);
	totalPages = msg.pop_uint64();

	if (v.canGetAdvancedStatistics()) {
	    this.pagesToResync = msg.pop_uint64();
	}

	// validResyncData follows pagesToResync in the message, so the two reads must keep this order.
	if (v.canGetResyncFieldFix()) {
	    this.validResyncData = msg.pop_bool();
	}
    }

    /**
     * Constructor using Table object.
     * 
     * @param tbl the table of Store Volume statistics
     * @param v the DBD version number
     * @param row1 index of current row in table of Store Volumes
     * @throws Exception if tbl is null or v is not compatible
     */

    public StoreVolumeStats(Table tbl, Version v, int row1)
	    throws Exception {
	// Check version is compatible to use table object
	if (tbl == null) {
	    throw new Exception(ApplicationMessages.getString(
		    "StoreVolumeStats.tableNullError"));
	} else if (!v.canGetTableSessionStatistics()) {
	    throw new Exception(ApplicationMessages.getString(
		    "StoreVolumeStats.badVersionError"));
	}

	// Get the column values from the Table object.
	this.store_id = tbl.getId(row1, 0);  
	this.volume_id = tbl.getId(row1, 1); 
	this.totalPages = tbl.getLong(row1, 2);  
	this.pagesToResync = tbl.getLong(row1, 3);   
	this.validResyncData = tbl.getBoolean(row1, 4);  

	// Get the tiering statistics if supported.
	if (v.canGetAutoTieringStatistics()) {
	    // Column 5 holds the tier count. Each tier then takes four columns from 6 onward: npages,
	    // nreads, nwrites, nmigrations. For example, 2 tiers use columns 6 to 13, and the
	    // non-physical page count is read from column 14.
	    int col = 6;
	    this.numTiers = tbl.getLong(row1, 5);

	    // The tier count must fit an int, because the list and array are indexed by int.
	    if (numTiers < 0 || numTiers > Integer.MAX_VALUE) {
		throw new Exception("Invalid number of tiers: " + numTiers);
	    }

	    List<StoreVolumeStatsTierInfo> tiers =
		new ArrayList<StoreVolumeStatsTierInfo>();

	    for (long i = 0; i < numTiers; i++) {
		// Java evaluates arguments left to right, so col++ reads the four columns in order.
		tiers.add(new StoreVolumeStatsTierInfo(
           	tbl.getLong(row1, col++), tbl.getLong(row1, col++),
           	tbl.getLong(row1, col++), tbl.getLong(row1, col++)));
	    }
	    // Reversed, so tier_index 0 refers to the last group of tier columns in the row.
	    Collections.reverse(tiers);
	    this.tierStatsInfo = tiers.toArray(new StoreVolumeStatsTierInfo[0]);

	    // The column after the last tier may be absent; totalNonPhysPages then stays 0.
	    if ((tbl.getTableData(row1, col)) != null) {
		this.totalNonPhysPages = tbl.getLong(row1, col);
	    }
	}
    } 

    /**
     * Overriding Object.toString
     * 
     * @return string representation of this object
     */
    public String toString() {
	String str = "StoreVolumeStats {volume_id=" + volume_id.toString()
		+ ", store_id=" + store_id.toString() + ", totalPages="
		+ totalPages + ", pagesToResync=" + pagesToResync
		+ ", validResyncData=" + validResyncData;
	// Tier details and the non-physical page count appear only when tiers were read.
	if (numTiers > 0 && tierStatsInfo != null) {
	    str = str.concat(", numTiers=" + numTiers);
	    for (int i = 0; i < tierStatsInfo.length; i++) {
		str = str.concat(", tier[" + i + "].npages="
			+ tierStatsInfo[i].getNPages() + ", tier[" + i
				+ "].nreads=" + tierStatsInfo[i].getNReads()
				+ ", tier[" + i + "].nwrites="
				+ tierStatsInfo[i].getNWrites() + ", tier[" + i
				+ "].nmigrations="
				+ tierStatsInfo[i].getNMigrations());
	    } // endfor each tier
	    str = str.concat(", npages_nonphys=" + totalNonPhysPages);
	} //endif
	return str.concat("}");
    } 

    /**
     * Returns volume_id.
     * 
     * @return Id of volume
     */
    public Id getVolumeId() {
        return volume_id;
    }

    /**
     * Returns store_id.
     * 
     * @return Id of store
     */
    public Id getStoreId() {
        return store_id;
    }

    /**
     * Returns totalPages.
     * 
     * @return total number of pages
     */
    public long getTotalPages() {
        return totalPages;
    }

    /**
     * Returns numTiers.
     * 
     * @return number of tiers
     */
    public long getNumTiers() {
        return numTiers;
    }

    /**
     * Returns pagesToResync.
     * 
     * @return pages left to resync, or -1 if the resync data is not valid
     */
    public long getPagesToResync() {
    	// Returns -1 when the message or row marked the resync data as invalid.
    	if(validResyncData) {
    		return pagesToResync;
    	}
    	return -1;
    }

    /**
     * Returns npages based on tier number.
     * 
     * @param tier_index tier number
     * @return npages in specified tier
     */
    public long getTierBasedNPages(long tier_index) {
    	// Returns -1 for an index out of range or when no tier data was read. Indices refer to the
    	// reversed order.
    	if(tierStatsInfo != null && tier_index>=0 && tier_index < tierStatsInfo.length) {
    		return tierStatsInfo[(int) tier_index].getNPages();
    	}
    	return -1;
    }

    /**
     * Returns nreads based on tier number.
     * 
     * @return nreads in specified tier
     */
    public long getTierBasedNReads(long tier_index) {
    	if(tierStatsInfo != null && tier_index>=0 && tier_index < tierStatsInfo.length) {
    		return tierStatsInfo[(int) tier_index].getNReads();
    	}
    	return -1;
    }

    /**
     * Returns nwrites based on tier number.
     * 
     * @return nwrites in specified tier
     */
    public long getTierBasedNWrites(long tier_index) {
    	if(tierStatsInfo != null && tier_index>=0 && tier_index < tierStatsInfo.length) {
    		return tierStatsInfo[(int) tier_index].getNWrites();
    	}
    	return -1;
    }

    /**
     * Returns nmigrations based on tier number.
     * 
     * @return nmigrations in specified tier
     */
    public long getTierBasedNMigrations(long tier_index) {
    	if(tierStatsInfo != null && tier_index>=0 && tier_index < tierStatsInfo.length) {
    		return tierStatsInfo[(int) tier_index].getNMigrations();
    	}
    	return -1;
    }

}
