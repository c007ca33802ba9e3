/*
 * Returns the manager port the device reports, choosing by version between a direct query and a
 * query guarded by a running check.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

public class ProcessManagerPort
{
	/**
	 * Returned when the running check does not report TRUE.
	 */
	final static public int NO_MANAGER_PORT = -1;

	public Integer doProcess(NetworkConnection nc, String hardwareVersion) throws java.io.IOException, CommandFailedException
	{
		//Older firmware only reports the port while the manager is running
		if(new HardwareVersion().isHardwareVersion41Capable(hardwareVersion))
		{
			String cmd = "get:/lhn/public/system/saniq/gui2mgrPort/";
			return new ProcessInt().doProcess(nc, cmd);
		}
		else
		{
			String cmd = "get:/lhn/public/system/saniq/manager/running/";
			String cmdResponse = new ProcessString().doProcess(nc, cmd);
			// The match is exact and case-sensitive: any reply other than TRUE, including one with
			// surrounding whitespace, yields NO_MANAGER_PORT.
			if (cmdResponse.equals("TRUE"))
			{
				cmd = "get:/lhn/public/system/saniq/gui2mgrPort/";
				return new ProcessInt().doProcess(nc, cmd);
			}
			else
				return(new Integer(NO_MANAGER_PORT));
		}
	}	
}
