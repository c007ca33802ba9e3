/*
 * Reads the RAID count, then for each index fetches the device name and uses that name, not the
 * index, to fetch the RAID level and the disk number. One Info_RAID is collected per device. Each
 * device costs three commands, which must run in this order because the last two need the name.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID;

import java.io.IOException;
import java.util.ArrayList;

/**
 * ProcessRaidInfo
 */
public class ProcessRaidInfo {
    /**
     * Get RAID info for all RAIDs on given server
     *
     * @param lhnConn
     * @return
     */
    public ArrayList<Info_RAID> doProcess(NetworkConnection lhnConn) throws IOException, CommandFailedException {
        ArrayList<Info_RAID> raids = new ArrayList<Info_RAID>();
        ProcessString procStr = new ProcessString();
        ProcessInt procInt = new ProcessInt();

        int raidCount = procInt.doProcess( lhnConn, "get:/lhn/public/storage/raid/count/" );
        if (raidCount > 0) {
            for (int i = 0; i < raidCount; i++) {
                Info_RAID infoRaid = new Info_RAID();
                raids.add(infoRaid);
                String mib = "get:/lhn/public/storage/raid/device_name/" + i + "/"; 
                // The first character of the reply is dropped, so "xabc" becomes "abc"; an empty
                // reply makes substring(1) throw StringIndexOutOfBoundsException.
                String name = ( procStr.doProcess( lhnConn, mib ) ).substring(1);
                infoRaid.setDeviceName(name);
                
                mib = "get:/lhn/public/storage/raid/raid_level/" + infoRaid.getDeviceName() + "/";
                // Spaces are removed before parsing, so "level / 5" becomes "level/5" and then
                // "5".
                String levelReply = ( procStr.doProcess( lhnConn, mib ) ).replaceAll(" ", "");
                infoRaid.setRaidLevel(strRAIDParse(levelReply));

                mib = "get:/lhn/public/storage/raid/raid_diskno/" + infoRaid.getDeviceName() + "/";
                String diskNoReply = ( procStr.doProcess( lhnConn, mib ) );
                infoRaid.setRaidDiskNo(strRAIDParse(diskNoReply));
            }
        }
        return raids;
    }

    /**
     * Looks for last occurrence of the slash and returns the substring starting
     * just after the slash
     *
     * @param str
     */
    private String strRAIDParse(String str) {
        // With no slash, lastIndexOf returns -1 and the whole string comes back; a trailing slash
        // gives an empty string.
        return str.substring(str.lastIndexOf("/") + 1);
    }
}
