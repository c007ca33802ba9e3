/*
 * Returns the couplet name read from a node, or null without any network call when
 * isHardwareVersion120Capable rejects the version string.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

public class ProcessCoupletName 
{
	public String doProcess(NetworkConnection nc, String hardwareVersion) throws IOException,CommandFailedException
	{
		String name=null;

		if (new HardwareVersion().isHardwareVersion120Capable(hardwareVersion))
		{
			ProcessString processBootNum = new ProcessString();
			name = processBootNum.doProcess(nc, "get:/lhn/private/hal/info/system/coupletName/");
		}

		return name;
	}
}
