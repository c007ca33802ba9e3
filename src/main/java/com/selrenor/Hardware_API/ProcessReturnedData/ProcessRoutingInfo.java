/*
 * Reads the node's routing table as one string, splits it into routes on '/', and splits each
 * route into five comma-separated fields. The result holds one five-element vector per route, in
 * the order of the reply.
 */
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

        // Empty segments between two slashes are skipped by the tokenizer and produce no route.
        StringTokenizer routeTokenizer = new StringTokenizer(str, "/");
        while (routeTokenizer.hasMoreTokens()) {
            String route = routeTokenizer.nextToken();

            StringTokenizer fieldTokenizer = new StringTokenizer(route, ",");
            // Only the first field is checked before reading. A route with fewer than five fields
            // makes nextToken throw NoSuchElementException, and any fields after the fifth are
            // ignored.
            if (fieldTokenizer.hasMoreTokens()) {
                Vector<String> v_rawrouteinfo = new Vector<String>();
                v_rawrouteinfo.add(fieldTokenizer.nextToken());
                v_rawrouteinfo.add(fieldTokenizer.nextToken());
                v_rawrouteinfo.add(fieldTokenizer.nextToken());
                v_rawrouteinfo.add(fieldTokenizer.nextToken());
                v_rawrouteinfo.add(fieldTokenizer.nextToken());

                v_routinginfo.add(v_rawrouteinfo);
            }
        }
        
        return v_routinginfo;
    }
}
