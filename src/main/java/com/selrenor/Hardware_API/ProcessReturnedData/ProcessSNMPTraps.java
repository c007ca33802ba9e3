/*
 * Reads the trap sink count, then fetches each sink string by index and parses it into an
 * Info_SNMPTrap. A sink string is split at its first slash into two parts when it has one.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SNMPTrap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessSNMPTraps {

    public ProcessSNMPTraps() {
    }

    public List<Info_SNMPTrap> doProcess(NetworkConnection conn)
            throws IOException, CommandFailedException {
        List<Info_SNMPTrap> infos = new ArrayList<Info_SNMPTrap>();
        int count = ( new ProcessInt().doProcess(conn, "get:/lhn/public/network/snmp/traps/sink-count/") );
        for (int i = 0; i < count; i++) {
            String str = (new ProcessString().doProcess(conn, "get:/lhn/public/network/snmp/traps/sink/" + i + "/") );
            Info_SNMPTrap info = parseTrapInfo(str);
            infos.add(info);
        }
        
        return infos;
    }

    private Info_SNMPTrap parseTrapInfo(String str) {
        assert str != null;
        
        // For example, "host/public" becomes "host" and "public", "host" alone uses the
        // one-argument constructor, and "a/b/c" becomes "a" and "b/c", since only the first slash
        // splits.
        int i = str.indexOf('/');
        if( i == -1 ) {
            return new Info_SNMPTrap(str);
        } else {
            // Assertions run only when enabled with -ea; without them a trailing slash passes an
            // empty second part.
            assert str.length() > i + 1 : "Invalid trap information format returning from Hydra: " + str;
            return new Info_SNMPTrap(str.substring(0, i), str.substring(i+1));
        }
    }
}
