package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessBondTypes
{
	public ProcessBondTypes()
	{
	}

	public ArrayList<String>  doProcess(NetworkConnection conn, String hardwareVersionStr) throws IOException, CommandFailedException
	{
		// add all of the possible bonding types to an array of strings called "bondTypeList"
		ArrayList<String> bondTypeList = new ArrayList<String>();

		// it is expected that any hardware version 5.0 and above will support the "get:/lhn/public/network/bondTypes/" command 
		// older versions of the hardware don't support this key so therefore manually add the bond types to the list
        HardwareVersion hwvsObj = new HardwareVersion();
        // Hardware below 5.0 is not queried, so its list holds only FAILOVER.
        if(hwvsObj.isHardwareVersion50Capable(hardwareVersionStr)== true)
        {
		    ProcessString p = new ProcessString();
		    String returnStr = p.doProcess(conn, "get:/lhn/public/network/bondTypes/");
    		
		    // Tokens are not trimmed, so spaces after commas stay in the bond type names.
		    StringTokenizer st = new StringTokenizer(returnStr, ",");
		    while(st.hasMoreTokens())
		    {
			    bondTypeList.add(st.nextToken());
		    }
	    }

		// should at least have the failover option available to choose
		if(bondTypeList.size() < 1)
			bondTypeList.add("FAILOVER");

		// An empty reply on 5.0 hardware also falls back to FAILOVER.
		return bondTypeList;
	}
}
