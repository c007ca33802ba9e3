package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

/**
 * Utility class to get the peer node's IP address
 *
 */
public class ProcessPeerIP {

    /**
     * Get the IP address of the peer node
     *
     * @param conn
     * @return
     */
    public String doProcess(NetworkConnection conn, String hwVersion) throws IOException, CommandFailedException {

        /*
         * Only hardware that is 12.0 capable reports a peer node.
         */
        String mib = null;

        if( new HardwareVersion().isHardwareVersion120Capable(hwVersion) ) {
            mib = "get:/lhn/private/hal/info/system/peerNode/";
        }

        // Null comes back without a round trip when the hardware fails the 12.0 check. Otherwise
        // the reply string is returned as is.
        return ( mib == null ) ? null 
                               : (new ProcessString().doProcess(conn, mib));
    }
}
