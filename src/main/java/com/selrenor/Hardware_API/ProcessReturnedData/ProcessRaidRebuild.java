/*
 * Fetches the RAID rebuild display text, from the feature path on 9.0-capable hardware or from the
 * storage path otherwise, and wraps it in an Info_RAID_Rebuild.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

/**
 * ProcessRaidRebuild
 *
 */
public class ProcessRaidRebuild {
    /**
     * Gets the current RAID rebuild status
     *
     * @param conn
     * @return
     */
    public Info_RAID_Rebuild doProcess(NetworkConnection conn, String hwVersion) throws IOException, CommandFailedException {
        String mib = "get:/lhn/public/storage/raid/rebuild_display/";
        if( new HardwareVersion().isHardwareVersion90Capable(hwVersion) ) {
            mib = "get:/lhn/public/system/info/feature/RAID/rebuild_display/";
        }

        // Exactly one command is sent, whichever path was chosen, and the reply goes to the
        // Info_RAID_Rebuild constructor without being parsed here.
        String str = (new ProcessString().doProcess( conn, mib ) );
        return new Info_RAID_Rebuild( str );
    }
}
