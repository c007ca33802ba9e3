/*
 * Collects NVRAM details for each device counted by the device into one flat list of strings. For
 * each device the order is model, serial number, status, hardware version, firmware version,
 * driver version, memory size and battery voltage. Model and battery voltage are present only when
 * the version passes the 50 check. Callers must therefore read the list in steps of eight or six
 * entries, depending on the version.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.util.ArrayList;

public class ProcessNVRAM
{
	public ArrayList<String> doProcess(NetworkConnection nc, String hardwareVersion) throws java.io.IOException, CommandFailedException
	{
		ArrayList<String> nvram = new ArrayList<String>();
		int i = 0;
		//Get NVRAM info
		String cmd = "get:/lhn/public/system/info/nvram/count/";
		int nvramCount = new ProcessInt().doProcess(nc, cmd);
		for (i = 0; i < nvramCount; i++)
		{
			if (new HardwareVersion().isHardwareVersion50Capable(hardwareVersion))
			{
				cmd = "get:/lhn/public/system/info/nvram/model/" + i + "/";
				nvram.add(new ProcessString().doProcess(nc, cmd));
			}

			cmd = "get:/lhn/public/system/info/nvram/serialnumber/" + i + "/";
			nvram.add(new ProcessString().doProcess(nc, cmd));

			cmd = "get:/lhn/public/system/info/nvram/status/" + i + "/";
			nvram.add(new ProcessString().doProcess(nc, cmd));

			cmd = "get:/lhn/public/system/info/nvram/hwversion/" + i + "/";
			nvram.add(new ProcessString().doProcess(nc, cmd));

			cmd = "get:/lhn/public/system/info/nvram/fwversion/" + i + "/";
			nvram.add(new ProcessString().doProcess(nc, cmd));

			cmd = "get:/lhn/public/system/info/nvram/driver-version/" + i + "/";
			nvram.add(new ProcessString().doProcess(nc, cmd));

			cmd = "get:/lhn/public/system/info/nvram/memory-size/" + i + "/";
			nvram.add(new ProcessString().doProcess(nc, cmd));

			if (new HardwareVersion().isHardwareVersion50Capable(hardwareVersion))
			{
				cmd = "get:/lhn/public/system/info/nvram/battery-voltage/" + i + "/";
				nvram.add(new ProcessString().doProcess(nc, cmd));
			}
		}
		return nvram;
	}
}
