/*
 * Lists the backplanes reported by the hardware layer, one Info_Backplane per index. doProcess
 * reads the backplane count, then for each index from 0 queries the name, state and status keys,
 * appending the index and a slash to each base key, so list order matches the device's indexes.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Backplane;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessBackplane
{
    public ProcessBackplane()
    {

    }

    public ArrayList<Info_Backplane> doProcess(NetworkConnection conn, String hardwareVersionStr) throws IOException, CommandFailedException
    {
        ArrayList<Info_Backplane> infoBackPlaneList = new ArrayList<Info_Backplane>();

        String keyStr = "get:/lhn/private/hal/info/backplane/count/";
        String nameKeyStr = "get:/lhn/private/hal/info/backplane/name/";
        String stateKeyStr = "get:/lhn/private/hal/status/backplane/state/";
        String statusKeyStr = "get:/lhn/private/hal/status/backplane/status/";

        ProcessInt p = new ProcessInt();
        // A count of zero or less gives an empty list; any failed query ends the whole call, and
        // no partial list is returned.
        int count = p.doProcess(conn,keyStr);
        for(int i=0; i < count; i++)
        {
            Info_Backplane infoBackplaneObj = new Info_Backplane();
            ProcessString ps = new ProcessString();
            // For index 0 the name query is get:/lhn/private/hal/info/backplane/name/0/.
            infoBackplaneObj.setBackplaneName(ps.doProcess(conn,nameKeyStr+i+"/"));

            ps = new ProcessString();
            infoBackplaneObj.setBackplaneState(ps.doProcess(conn,stateKeyStr+i+"/"));

            ps = new ProcessString();
            infoBackplaneObj.setBackplaneStatus(ps.doProcess(conn,statusKeyStr+i+"/"));

            infoBackPlaneList.add(infoBackplaneObj);
        }
        return infoBackPlaneList;
    }
}
