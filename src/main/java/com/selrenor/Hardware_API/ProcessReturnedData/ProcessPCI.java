/*
 * Reads the PCI entry count from the node, then fetches each indexed PCI entry as a string and
 * returns them in index order.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessPCI {
    public ArrayList<String> doProcess(NetworkConnection conn) throws IOException, CommandFailedException {

        ArrayList<String> pci = new ArrayList<String>();

         // A count of zero or less skips the loop and returns an empty list; each entry costs one
         // more command to the node.
         int pcicount = (new ProcessInt().doProcess(conn, "get:/lhn/public/system/info/pci/count/"));
         for(int i=0;i<pcicount;i++)
         {
             String mib = "get:/lhn/public/system/info/pci/" + i + "/";
             String str = (new ProcessString().doProcess(conn, mib));
             pci.add(str);
         }

        return pci;
    }
}
