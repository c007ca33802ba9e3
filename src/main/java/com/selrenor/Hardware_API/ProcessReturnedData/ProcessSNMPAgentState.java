/*
 * Maps the node's SNMP reply to one of three states. Hardware that is 8.5 capable returns status
 * text, which is matched by keyword. Older hardware reports only an enabled flag, so on that
 * hardware the result is never EnabledNotRunning.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.DataRetriever;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

/**
 * ProcessSNMPAgentState
 *
 */
public class ProcessSNMPAgentState {
    /**
     * Retrieves SNMP status
     *
     * @param conn
     * @return
     */
    public DataRetriever.SNMP_STATE doProcess(NetworkConnection conn, String hwVersion) throws IOException, CommandFailedException {
        if( new HardwareVersion().isHardwareVersion85Capable(hwVersion) ) {
            byte[] echoBytes = conn.sendHydraCmd("get:/lhn/public/network/snmp/status/", false);
            // The bytes are decoded with the platform default charset, then trimmed and
            // lower-cased, so the keyword matches ignore case.
            String returnString = (new String(echoBytes)).trim().toLowerCase();
            if (returnString.contains("disabled")) {
                return DataRetriever.SNMP_STATE.Disabled;
            }
            // The "disabled" test comes first and wins. Otherwise the reply counts as not running
            // when it holds "dead" together with "locked", or holds "not running"; any other text
            // counts as running.
            if ((returnString.contains("dead") &&
                 returnString.contains("locked")) ||
                returnString.contains("not running")) {
                return DataRetriever.SNMP_STATE.EnabledNotRunning;
            }
            return DataRetriever.SNMP_STATE.EnabledAndRunning;
        }

        boolean result = ( new ProcessBoolean().doProcess(conn, "get:/lhn/public/network/snmp/enabled/") );
        return (result) ? DataRetriever.SNMP_STATE.EnabledAndRunning : DataRetriever.SNMP_STATE.Disabled;
    }
}
