package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskPreQual;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessDiskFirmware 
{
	/**
	 * Takes a NetworkConnection and returns an ArrayList of Info_DiskPreQual
	 * objects holding the name, firmware and model number of each disk.
	 * Disks that are off or removed get empty values.
	 * 
	 * @return ArrayList containing the disk firmware results
	 * 
	 * @throws IOException
	 * @throws CommandFailedException
	 */
	public ArrayList<Info_DiskPreQual> doProcess(NetworkConnection nc, String hardwareVersion) throws IOException,CommandFailedException
	{
		ArrayList<Info_DiskPreQual> devices = new ArrayList<Info_DiskPreQual>();
		
		String cmd_DiskCount = "get:/lhn/private/hal/info/disk/count/";
		String cmd_DiskStatus = "get:/lhn/private/hal/status/disk/state/";
		String cmd_DiskName = "get:/lhn/private/hal/info/disk/name/"; 
		String cmd_DiskFirmwareVersion = "get:/lhn/private/hal/info/disk/firmwareVersion/";
		String cmd_DiskModelNumber = "get:/lhn/private/hal/info/disk/modelNumber/";
		
		// Every index gets an entry, so positions in the list match disk slots even for absent
		// disks.
		int diskCount = new ProcessInt().doProcess(nc, cmd_DiskCount);
		ProcessString ui_String = new ProcessString();

		for(int i=0; i < diskCount; i++)
		{
			Info_DiskPreQual tmpInfo = new Info_DiskPreQual();
			
			String diskStatus = ui_String.doProcess(nc, cmd_DiskStatus + i + "/");
			// "off or removed" is matched anywhere in the state, ignoring case. Such disks skip
			// the three detail queries and get empty strings rather than null.
			if(!diskStatus.toLowerCase().contains("off or removed"))
			{
				tmpInfo.setDiskName(ui_String.doProcess(nc,cmd_DiskName + i + "/"));
				tmpInfo.setFirmware(ui_String.doProcess(nc, cmd_DiskFirmwareVersion + i + "/"));
				tmpInfo.setModelNumber(ui_String.doProcess(nc, cmd_DiskModelNumber + i + "/"));
			}
			else
			{
				tmpInfo.setDiskName("");
				tmpInfo.setFirmware("");
				tmpInfo.setModelNumber("");
			}
			devices.add(tmpInfo);
		}
		return devices;
	}
}
