/*
 * Fetches the node's saniq config reply through ProcessString and returns it unparsed, gated on
 * the 9.0 SP1 hardware check. The public constants hold config names and model names kept
 * alongside it.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ProcessSanIqConfig {

    public static final String SANIQ_CONFIG_NORMAL = "Normal";
    public static final String SANIQ_CONFIG_MISMATCH = "Mismatch";
    public static final String SANIQ_CONFIG_MEMORY = "Memory";
    public static final String SANIQ_CONFIG_CACHE = "Cache";
    
    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<String> POSSIBLE_SANIQ_CONFIG_MISMATCH_MODEL_NAMES = 
        Arrays.asList( "P4460sb G2", "P4000sb");

    public ProcessSanIqConfig() {
        super();
    }

    public String doProcess(NetworkConnection conn, String hwVersion) throws IOException, CommandFailedException {
        
        // Stays null when the check fails, so callers must tell null apart from any returned
        // reply, including an empty one.
        String config = null;
        // Returns null without a query when the hardware fails the 9.0 SP1 check.
        if( new HardwareVersion().isHardwareVersion90SP1Capable(hwVersion) ) {
            ProcessString procStr = new ProcessString();
            // The reply is returned as is and is not compared with the SANIQ_CONFIG constants
            // here.
            config = (procStr.doProcess(conn, "get:/lhn/public/system/saniq/config/") );
        }
        return config;
    }
}
