/*
 * Reads the node's external log types as one plus-separated string and returns the trimmed
 * entries; hardware that is not 5.0 capable gets an empty list and no command is sent.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * ProcessRemotetypes
 */
public class ProcessRemoteTypes {
    /**
     * Returns list of log types Internal system messages, Loss of contact messages, etc.
     */
    public ArrayList<String> doProcess(NetworkConnection conn, String hwVersion) throws IOException, CommandFailedException { 

        ArrayList<String> list = new ArrayList<String>();
        
        if (new HardwareVersion().isHardwareVersion50Capable(hwVersion) ) {
            ProcessString procstr = new ProcessString();
            String str = (procstr.doProcess(conn, "get:/lhn/public/system/info/externalLogTypes/") );                    
            
            // there can be multiple types delimited with '+'
            StringTokenizer typeTokenizer = new StringTokenizer(str, "+");
            while (typeTokenizer.hasMoreTokens()) {
                // StringTokenizer skips empty tokens, so "A++B" gives two entries, and trim strips
                // padding, so " Internal + Loss " gives "Internal" and "Loss".
                list.add(typeTokenizer.nextToken().trim());
            }
        }
        
        return list;  
    }
}
