/*
 * Reads the power-supply count, then each power-supply string by index, and returns them in index
 * order; hardware that is not 5.1 capable gets an empty list and no command is sent.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;

/**
 * ProcessPowerSupplies.java
 */
public class ProcessPowerSupplies {
    public ProcessPowerSupplies() {
        super();
    }

    public ArrayList<String> doProcess(NetworkConnection conn, String hwVersion) throws IOException,
            CommandFailedException {
        ArrayList<String> supplies = new ArrayList<String>();
        if( new HardwareVersion().isHardwareVersion51Capable(hwVersion) ) {
            int count = ( new ProcessInt().doProcess(conn, "get:/lhn/public/system/dsp/npwrsupp/") );
            for( int i = 0; i < count; i++ ) {
                // The concatenation puts a double slash before the index, so index 2 sends
                // "get:/lhn/public/system/dsp/powerSupply//2/".
                String mib = "get:/lhn/public/system/dsp/powerSupply/" + "/" + i + "/";
                String str = ( new ProcessString().doProcess(conn, mib) );
                supplies.add(str);
            }
        }
        // Empty when the version check fails or the count is zero.
        return supplies;
    }
}
