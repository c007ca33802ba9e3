package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;

/**
 * Object to store Store Device statistics.
 */
public class StoreDeviceStats implements Serializable
 {
    private static final long serialVersionUID = 5607111324088374470L;
    private Id device_id;
    private Id store_id;
    private long pagesTotal;
    private long pagesUsed;
    private long len; // Number of bytes under diskset
    private Time oldest_outstanding = null;
    /**
     * -1 means no tiering data was read; toString appends the tiering fields only when tierNum is
     * not negative.
     */
    private long tierNum = -1;
    private long autoTieringOps = 0;


    private long autoTieringMigrations = 0;
    
    

    /**
     * Constructor using DbdMessage object.
     * @param message the DBD message
     * @param dbdStackVersion the DBD version number
     * @throws Exception if an error occurs
     */
    public StoreDeviceStats(DbdMessage message, Version dbdStackVersion)
	    throws Exception {
	// Get the item values from the DbdMessage object.
	store_id = new Id(message);
	device_id = new Id(message);
	// Fields are popped in wire order: store id, device id, len, pagesTotal, pagesUsed. Reordering
	// these shifts every later read.
	len = message.pop_uint64();
	pagesTotal = message.pop_uint64();
	pagesUsed = message.pop_uint64();
	if (dbdStackVersion.canGetAdvancedStatistics()) {
	    @SuppressWarnings("unused")
	    long device_type;
	    // device_type, both timestamps, io_cnt and node_id are read only to move past them in the
	    // message; their values are discarded.
	    device_type = message.pop_uint64();
	    Time timestamp;
	    timestamp = new Time(message);
	    // Two Time values follow each other in the message. Both must be consumed even though only
	    // the second is kept.
	    timestamp = new Time(message);
	    @SuppressWarnings("unused")
	    long io_cnt;
	    io_cnt = message.pop_uint64();
	    // oldest_outstanding is set only here. Without advanced statistics, or when built from a
	    // table, it stays null.
	    oldest_outstanding = new Time(message);
	    if (dbdStackVersion.canGetTableSessionStatistics()) {
		@SuppressWarnings("unused")
		Id node_id;
		node_id = new Id(message);
	    } // endif can get table session statistics
	} // endif can get advanced statistics
    } // constructor using DbdMessage object

    /**
     * Constructor using Table object.
     * @param table the table of Store Device statistics
     * @param dbdStackVersion the DBD version number
     * @param row index of current row in the table
     * @throws Exception if table is null or dbdStackVersion is
     * not compatible
     */
    public StoreDeviceStats(Table table, Version dbdStackVersion,
            int row) throws Exception {
        // Check version is compatible to use table object
        if (table == null) {
            throw new Exception(ApplicationMessages
                    .getString("StoreDeviceStats.tableNullError"));
        } else
            if (!dbdStackVersion.canGetTableSessionStatistics()) {
                throw new Exception(ApplicationMessages
                        .getString("StoreDeviceStats.badVersionError"));
            }
            
        
        // Get the column values from the Table object.
        this.store_id = table.getId(row, 0);
    	this.device_id = table.getId(row, 1);	
    	this.len = table.getLong(row, 2);
    	this.pagesTotal = table.getLong(row, 3);
    	this.pagesUsed = table.getLong(row, 4);

    	
    	//Get the tiering statistics if supported.
    	if(dbdStackVersion.canGetAutoTieringStatistics()) {
    		
    	    // Tiering values sit in columns 11 to 13. Columns 5 to 10 are not read by this class.
    	    this.tierNum = table.getLong(row, 11);
    	    this.autoTieringOps= table.getLong(row, 12);
    	    this.autoTieringMigrations= table.getLong(row, 13);
    	}
    } 

    /**
     * Overriding Object.toString
     * @return string representation of this object
     */
    public String toString() {
        String str = "StoreDeviceStats{device_id=" + device_id.toString()
                + ";store_id=" + store_id.toString() + ";len=" + getLen()
                + ";pagesTotal=" + getPagesTotal() + ";pagesUsed="
                + getPagesUsed();
        // With the default tierNum of -1, the tiering part is left out entirely.
        if (tierNum >= 0) {
            str = str.concat(";tierNum=" + getTierNum() + ";autoTieringOps="
                    + getAutoTieringOps() + ";autoTieringMigrations="
                    + getAutoTieringMigrations());
        }
        return str.concat("}");
    } // toString

    /**
     * Returns true if any outstanding I/O is waiting for 60 seconds or longer.
     * A return of true is an indication that a device is slow.
     * @return Whether or not any device is slow
     */
    public boolean anySlowDevices() {
        if (oldest_outstanding == null) {
            return false;
        }
        // Slow means the oldest outstanding I/O has waited at least 60 seconds. A null time counts
        // as not slow.
        return (oldest_outstanding.getAsSeconds() >= (60));
    }

    /**
     * Returns the StorageNode_id.
     * 
     * @return Id of the associated store.
     */
    public Id getStoreId() {
        return store_id;
    }

    /**
     * Returns the device_id.
     * 
     * @return Id of device.
     */
    public Id getDeviceId() {
        return device_id;
    }

    /**
     * Returns the pagesTotal.
     * 
     * @return total number of pages.
     */
    public long getPagesTotal() {
        return pagesTotal;
    }

    /**
     * Returns the pagesUsed.
     * 
     * @return total number of pages used.
     */
    public long getPagesUsed() {
        return pagesUsed;
    }

    /**
     * Returns the len.
     * 
     * @return total number of bytes used.
     */
    public long getLen() {
        return len;
    }

    /**
     * Returns the tierNum.
     * 
     * @return tier number, or -1 if not available.
     */
    public long getTierNum() {
        return tierNum;
    }

    /**
     * Returns the autoTieringOps.
     * 
     * @return total number of auto tiering ops.
     */
    public long getAutoTieringOps() {
        return autoTieringOps;
    }

    /**
     * Returns the autoTieringMigrations.
     * 
     * @return Returns the total number of auto tiering migrations.
     */
    public long getAutoTieringMigrations() {
        return autoTieringMigrations;
    }

}
