package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootDevices;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessBootDeviceList 
{
	/**
	 * Returns an ArrayList of Info_BootDevices objects - one for each device
	 * 
	 * @param nc - NetworkConnection to Hydra
	 * @return ArrayList of Info_BootDevices objects
	 * @throws IOException 			All socket read/write errors
	 * @throws CommandFailedException 	Return code from Node wasn't 0
	 */
	public ArrayList<Info_BootDevices> doProcess(NetworkConnection nc, String hardwareVersion) throws IOException,CommandFailedException
	{
		ArrayList<Info_BootDevices> devices = new ArrayList<Info_BootDevices>();

		// Capable boxes are queried by index from a count under the private hal tree. Older boxes
		// return one comma-separated name list, and each name is then asked for its status.
		if (new HardwareVersion().isHardwareVersion90Capable(hardwareVersion))
		{			
			String cmd_DeviceCount="get:/lhn/private/hal/info/bootdev/count/";
			String cmd_DeviceName="get:/lhn/private/hal/info/bootdev/name/";
			String cmd_DeviceStatus="get:/lhn/private/hal/status/bootdev/status/";
			int deviceCount = new ProcessInt().doProcess(nc, cmd_DeviceCount);
			
			// A count of zero or less yields an empty list.
			for(int i=0; i < deviceCount; i++)
			{
				String deviceName = new ProcessString().doProcess(nc, cmd_DeviceName + i + "/");
				Info_BootDevices newDevice = new Info_BootDevices();
				newDevice.setDeviceName(deviceName);
				newDevice.setDeviceStatus(new ProcessString().doProcess(nc, cmd_DeviceStatus + i + "/"));
				devices.add(newDevice);
			}
		}
		else
		{
			String s = new ProcessString().doProcess(nc, "get:/lhn/public/boot/device/list/");
			
			StringTokenizer st = null;
			// Consecutive commas produce no token, so "a,,b" gives two devices.
			st = new StringTokenizer(s, ",");

			// Ask for the device status for each of the devices
			while (st.hasMoreTokens()) 
			{
				String token = st.nextToken();
				if( (token != null) && (token.length() > 0) )
				{
					Info_BootDevices i = new Info_BootDevices();
					i.setDeviceName(token);
					// On this path the status is looked up by the device name itself, not by an
					// index.
					i.setDeviceStatus(new ProcessString().doProcess(nc, "get:/lhn/public/boot/device/status/" + i.getDeviceName() + "/"));		
					devices.add(i);
				}
			}
		}
		return devices;
	}
	/**
	 * Returns an ArrayList of Info_BootDevices objects - one for each device
	 * 
	 * @param nc - NetworkConnection to Hydra
	 * @return ArrayList of Info_BootDevices objects
	 * @throws IOException 			All socket read/write errors
	 * @throws CommandFailedException 	Return code from Node wasn't 0
	 */
	public ArrayList<Info_BootDevices> doProcessPreQual(NetworkConnection nc, String hardwareVersion) throws IOException,CommandFailedException
	{
		// Unlike doProcess, this always uses the indexed private hal queries whatever the hardware
		// version. It fills status and state as well as name, which is three round trips per
		// device after the count.
		ArrayList<Info_BootDevices> devices = new ArrayList<Info_BootDevices>();
			
		String cmd_BootDevCount="get:/lhn/private/hal/info/bootdev/count/";
		String cmd_BootDeviceName="get:/lhn/private/hal/info/bootdev/name/";
		String cmd_BootDeviceState="get:/lhn/private/hal/status/bootdev/state/";
		String cmd_BootDeviceStatus="get:/lhn/private/hal/status/bootdev/status/";
		
		int BootDevCount = new ProcessInt().doProcess(nc, cmd_BootDevCount);
		
		for(int i=0; i < BootDevCount; i++)
		{
			Info_BootDevices bootDev = new Info_BootDevices();
			
			String name = new ProcessString().doProcess(nc, cmd_BootDeviceName + i + "/");
			bootDev.setDeviceName(name);
		
			String status = new ProcessString().doProcess(nc, cmd_BootDeviceStatus + i + "/");
			bootDev.setDeviceStatus(status);
			
			String state = new ProcessString().doProcess(nc, cmd_BootDeviceState + i + "/");
			bootDev.setDeviceState(state);
			devices.add(bootDev);
		}

		return devices;
	}
}
