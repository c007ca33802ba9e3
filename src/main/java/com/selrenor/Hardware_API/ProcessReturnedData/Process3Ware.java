/*
 * Collects model, BIOS and firmware strings for every 3ware controller on a connected system into
 * one flat list. doProcess first reads the controller count, then issues three string queries per
 * controller index, so the list holds three entries per controller in a fixed order. The hardware
 * version string only decides how a failed query is handled: when isHardwareVersion63Capable
 * returns true a CommandFailedException reaches the caller, otherwise it is caught and an empty
 * list comes back.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;

public class Process3Ware
{
	public Process3Ware()
	{
	}

	public ArrayList<String>  doProcess(NetworkConnection conn, String hardwareVersionStr) throws IOException, CommandFailedException
	{
        HardwareVersion hwvsObj = new HardwareVersion();
        if(hwvsObj.isHardwareVersion63Capable(hardwareVersionStr) == true)
        {
		    // add all of the 3ware controller information to an array of strings named "controllerInfoList"
		    ArrayList<String> controllerInfoList = new ArrayList<String>();
		    
		    ProcessInt p = new ProcessInt();
		    int controllersCount = p.doProcess(conn, "get:/lhn/public/system/info/3ware/count/");
		    // Entries for controller i sit at indexes 3*i (model), 3*i+1 (BIOS) and 3*i+2
		    // (firmware), so two controllers give six entries; a count of zero or less leaves the
		    // list empty.
		    for (int i=0;i<controllersCount;i++)
		    {
			    ProcessString ps = new ProcessString();
			    controllerInfoList.add(ps.doProcess(conn, "get:/lhn/public/system/info/3ware/model/" + i + "/"));
			    controllerInfoList.add(ps.doProcess(conn, "get:/lhn/public/system/info/3ware/bios/" + i + "/"));
			    controllerInfoList.add(ps.doProcess(conn, "get:/lhn/public/system/info/3ware/firmware/" + i + "/"));
		    }
		    return controllerInfoList;
        }
        else
        {
            try
            {
    		    // add all of the 3ware controller information to an array of strings named "controllerInfoList"
    		    ArrayList<String> controllerInfoList = new ArrayList<String>();
    		    
    		    ProcessInt p = new ProcessInt();
    		    int controllersCount = p.doProcess(conn, "get:/lhn/public/system/info/3ware/count/");
    		    for (int i=0;i<controllersCount;i++)
    		    {
    			    ProcessString ps = new ProcessString();
    			    controllerInfoList.add(ps.doProcess(conn, "get:/lhn/public/system/info/3ware/model/" + i + "/"));
    			    controllerInfoList.add(ps.doProcess(conn, "get:/lhn/public/system/info/3ware/bios/" + i + "/"));
    			    controllerInfoList.add(ps.doProcess(conn, "get:/lhn/public/system/info/3ware/firmware/" + i + "/"));
    		    }
    		    return controllerInfoList;
           }
            catch (CommandFailedException cfe)
            {
                // A failed query in this branch, even after some controllers were read, drops the
                // partial results and returns a new empty list.
                ArrayList<String> controllerInfoList = new ArrayList<String>();
                return controllerInfoList;
            }
        }
	}
}
