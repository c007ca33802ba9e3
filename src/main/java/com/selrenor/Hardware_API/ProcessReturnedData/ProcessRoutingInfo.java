package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ProcessRoutingInfo
 */
public class ProcessRoutingInfo {

    public ProcessRoutingInfo() {
        super();
    }

    public Vector<Vector<String>> doProcess(NetworkConnection conn) throws IOException, CommandFailedException {
        
        Vector<Vector<String>> v_routinginfo = new Vector<Vector<String>>();

        String str = ( new ProcessString().doProcess(conn, "get:/lhn/public/network/routing/list/") );

        // Routes are separated by '/' and fields by ',', so "a,b,c,d,e/f,g,h,i,j" gives two rows
        // of five.
        StringTokenizer stringtokenizer = new StringTokenizer(str, "/");
        while (stringtokenizer.hasMoreTokens()) {
            String str1 = stringtokenizer.nextToken();

            StringTokenizer stringtokenizer1 = new StringTokenizer(str1, ",");
            // Every non-empty route must hold at least five fields. Fewer throws
            // NoSuchElementException, and any extra fields are dropped.
            if (stringtokenizer1.hasMoreTokens()) {
                Vector<String> v_rawrouteinfo = new Vector<String>();
                v_rawrouteinfo.add(stringtokenizer1.nextToken());
                v_rawrouteinfo.add(stringtokenizer1.nextToken());
                v_rawrouteinfo.add(stringtokenizer1.nextToken());
                v_rawrouteinfo.add(stringtokenizer1.nextToken());
                v_rawrouteinfo.add(stringtokenizer1.nextToken());

                v_routinginfo.add(v_rawrouteinfo);
            }
        }
        
        return v_routinginfo;
    }
}
