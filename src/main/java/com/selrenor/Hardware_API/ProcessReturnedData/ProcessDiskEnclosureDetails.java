/*
 * Reads the enclosure group string from a node on hardware that passes
 * isHardwareVersion120Capable. Each run of three semicolon-separated fields becomes one
 * Info_DiskEnclosure.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskEnclosure;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessDiskEnclosureDetails 
{
		public ArrayList<Info_DiskEnclosure> doProcess(NetworkConnection nc, String hardwareVersion) throws IOException, CommandFailedException
		{
			ArrayList<Info_DiskEnclosure> devices = new ArrayList<Info_DiskEnclosure>();
			String s = null;
			String[] sArray = null;
			
			if (new HardwareVersion().isHardwareVersion120Capable(hardwareVersion))
			{	
				s = new ProcessString().doProcess(nc, "get:/lhn/private/hal/info/system/enclosureGroup/");
				// split drops trailing empty strings, and an empty reply yields one empty element.
				// Since 1 is not a multiple of three, that reply gives an empty list, as does any
				// reply with, say, four or five fields.
				sArray = s.split(";");

				// Entries come in groups of three fields per enclosure
				if(sArray.length % 3 == 0)
				{
					for(int i=0; i < sArray.length; i+=3)
					{
						Info_DiskEnclosure tmp = new Info_DiskEnclosure(sArray[i],sArray[i+1],sArray[i+2]);
						devices.add(tmp);
					}
				}
			}

			return devices;
		}
}
