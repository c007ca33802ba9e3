/*
 * Returns the UUID string read from the private controller path at index 0, or null when the
 * version does not pass the 120 check, so callers must handle null.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

public class ProcessLocalCoupletUUID
{
	public String doProcess(NetworkConnection nc, String hardwareVersion) throws java.io.IOException, CommandFailedException
	{
		String localCoupletUUID = null;

		String cmd = null;
		//Get CoupletUUID
		if(new HardwareVersion().isHardwareVersion120Capable(hardwareVersion))
		{
			cmd = "get:/lhn/private/hal/info/controller/uuid/0/";
			localCoupletUUID = new ProcessString().doProcess(nc, cmd);
		}

		return localCoupletUUID;
	}
}
