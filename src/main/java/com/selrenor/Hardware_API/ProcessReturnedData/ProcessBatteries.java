/*
 * Reads battery information by index from a connected system in two forms. doProcess returns only
 * the state string of each battery, choosing between the dsp battery keys and the cache keys by
 * hardware version. doProcessPreQual always uses the cache keys and fills one Info_BBU with name,
 * status and state per cache index. Both read a count first and then issue per-index queries, so
 * list position equals battery index.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BBU;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessBatteries
{
    public ProcessBatteries()
    {

    }

    public ArrayList<String> doProcess(NetworkConnection  conn, String hardwareVersionStr) throws IOException, CommandFailedException
    {
        ArrayList<String> infoBatteryList = new ArrayList<String>();

        String keyStr = "get:/lhn/public/system/dsp/nbatteries/";
        String stateKeyStr = "get:/lhn/public/system/dsp/batteryStatus/";

        // hardware version 9.0 capable systems report the batteries through the cache keys
        HardwareVersion hwvsObj = new HardwareVersion();
        // When isHardwareVersion90Capable returns true, the count key and the state key are
        // switched together, so the count and the per-index states come from the same key set.
        if(hwvsObj.isHardwareVersion90Capable(hardwareVersionStr) == true)
        {
             keyStr = "get:/lhn/private/hal/info/cache/count/";
             stateKeyStr = "get:/lhn/private/hal/status/cache/bbuState/";
        }
        // the cache number also happens to be the battery number
        ProcessInt p = new ProcessInt();
        int count = p.doProcess(conn, keyStr);
        // With a count of 2 the state queries end in /0/ and /1/ and the list holds two strings in
        // that order; a count of zero or less gives an empty list.
        for(int i=0; i < count; i++)
        {
            ProcessString ps = new ProcessString();
            String strBatteryStatus = ps.doProcess(conn,stateKeyStr+i+"/");
            infoBatteryList.add(strBatteryStatus);
        }
        return infoBatteryList;
    }

    public ArrayList<Info_BBU> doProcessPreQual(NetworkConnection  conn, String hardwareVersionStr) throws IOException, CommandFailedException
    {
        ArrayList<Info_BBU> infoBBUList = new ArrayList<Info_BBU>();  // create an array to hold the battery data

         String keyStr = "get:/lhn/private/hal/info/cache/count/";
        String nameKeyStr = "get:/lhn/private/hal/info/cache/name/";
         String stateKeyStr = "get:/lhn/private/hal/status/cache/bbuState/";
        String statusKeyStr = "get:/lhn/private/hal/status/cache/bbuStatus/";

        // the cache number also happens to be the battery number
        ProcessInt p = new ProcessInt();
        int count = p.doProcess(conn, keyStr);
        // Three queries are made per index; a failure in any of them ends the call and discards
        // the list built so far.
        for(int i=0; i < count; i++)
        {
            Info_BBU infoBBUObj = new Info_BBU();
            ProcessString ps = new ProcessString();
            infoBBUObj.setBbuName(ps.doProcess(conn,nameKeyStr+i+"/"));
            ps = new ProcessString();
            infoBBUObj.setBbuStatus(ps.doProcess(conn,statusKeyStr+i+"/"));
            ps = new ProcessString();
            infoBBUObj.setBbuState(ps.doProcess(conn,stateKeyStr+i+"/"));
            infoBBUList.add(infoBBUObj);
        }
        return infoBBUList;
    }

}
