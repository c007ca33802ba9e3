/*
 * Returns the RAID status reply wrapped in an Info_RAID_Status, reading the HAL raid state on
 * 9.0-capable hardware and the public storage status otherwise.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Status;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

/**
 * ProcessRaidStatus
 *
 */
public class ProcessRaidStatus {
    /**
     * Returns the status of the RAID device
     * @param conn
     * @return
     */
    public Info_RAID_Status doProcess(NetworkConnection conn, String hwVersion) throws IOException, CommandFailedException {    
        ProcessString procstr = new ProcessString();
        
        // Both branches build the same type from a single string reply, so callers cannot tell
        // which path produced it.
        if( new HardwareVersion().isHardwareVersion90Capable(hwVersion) ) {
             return new Info_RAID_Status( procstr.doProcess( conn, "get:/lhn/private/hal/status/system/raidState/" ));
        } else {
            return new Info_RAID_Status( procstr.doProcess( conn, "get:/lhn/public/storage/raid/status/" ));
        }
    }
}
