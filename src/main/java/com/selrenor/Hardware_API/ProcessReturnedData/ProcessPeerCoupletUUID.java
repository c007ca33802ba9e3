/*
 * Returns the peer UUID string at slot 0, or null without sending anything when the hardware
 * version is not 12.0 capable.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

public class ProcessPeerCoupletUUID {
	
    public String doProcess(NetworkConnection conn, String hwVersion) throws IOException, CommandFailedException {
        String mib = null;

        if ( new HardwareVersion().isHardwareVersion120Capable(hwVersion) ) {
            mib = "get:/lhn/private/hal/info/controller/peerUuid/"+"0/";
        }
    
        // mib is still null only when the version check failed, and then no command is sent.
        return ( mib == null ) ? null 
                               : (new ProcessString().doProcess(conn, mib));
    }
}
