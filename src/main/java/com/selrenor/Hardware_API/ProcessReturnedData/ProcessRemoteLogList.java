package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * ProcessRemoteLogList
 */
public class ProcessRemoteLogList {
    /**
     * Returns list of remote log hosts
     * @param lhnConn
     * @return the entries of all remote log hosts
     */
    public ArrayList<String> doProcess(NetworkConnection lhnConn, String hwVersion) throws IOException, CommandFailedException {

        ArrayList<String> list = new ArrayList<String>();
        

        // Hardware failing the 5.0 check gets an empty list without a query.
        if ( new HardwareVersion().isHardwareVersion50Capable(hwVersion) ) {
            ProcessString procStr = new ProcessString();
            String mib = "get:/lhn/public/system/info/externalLogHostList/";
            String str = ( procStr.doProcess( lhnConn, mib ) );

            // there can be multiple remote hosts delimted with '+'
            StringTokenizer hostTokenizer = new StringTokenizer(str, "+");
            while (hostTokenizer.hasMoreTokens()) {

                // each remote host has its arguments delimited with '~'
                String host = hostTokenizer.nextToken();
                StringTokenizer fieldTokenizer = new StringTokenizer(host, "~");

                // Fields of all hosts go into one flat list, so "h1~a+h2~b" gives [h1, a, h2, b].
                // Host boundaries are not kept, and empty fields are skipped.
                while (fieldTokenizer.hasMoreTokens()) {
                    list.add(fieldTokenizer.nextToken());
                }
            }
        }
        return list;
    }
}
