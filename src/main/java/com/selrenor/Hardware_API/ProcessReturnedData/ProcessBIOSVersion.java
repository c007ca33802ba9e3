/*
 * Returns a one-element list of Info_BIOS whose version field holds the string read from the DMI
 * BIOS Information Release Date key. The key path contains spaces and is sent as written. If the
 * query fails, the exception propagates and no list is returned.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BIOS;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessBIOSVersion
{
	public ProcessBIOSVersion()
	{
	}

	public ArrayList<Info_BIOS> doProcess(NetworkConnection conn, String hardwareVersionStr) throws IOException, CommandFailedException
	{
        ArrayList<Info_BIOS> infoBIOSList = new ArrayList<Info_BIOS>();
        String keyStr = "get:/lhn/private/hal/info/system/dmi/BIOS Information/Release Date/";
        Info_BIOS infoBIOSObj = new Info_BIOS();
        ProcessString p = new ProcessString();
        infoBIOSObj.setVersion(p.doProcess(conn,keyStr));
        infoBIOSList.add(infoBIOSObj);
        return infoBIOSList;
	}
}
