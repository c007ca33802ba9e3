package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Gets the list of time zones the box can be set to.
 */
public class ProcessTimeZoneList {
    /**
     * Returns the time zone IDs that settimezone takes, such as "America/New_York". The node sends
     * them separated by commas, spaces or line breaks. The software version is not used.
     */
    public ArrayList<String> doProcess(NetworkConnection conn, String swVersion) throws IOException, CommandFailedException {

        ArrayList<String> list = new ArrayList<String>();

        String str = new ProcessString().doProcess(conn, "get:/lhn/public/network/time/gettimezonelist/");

        StringTokenizer zoneTokenizer = new StringTokenizer(str, ", \t\r\n");
        while (zoneTokenizer.hasMoreTokens()) {
            list.add(zoneTokenizer.nextToken());
        }

        return list;
    }
}
