/*
 * Sends the iSCSI mode set command only when the version passes the 120 check; for any other
 * version the call does nothing, and in both cases the device's reply is discarded.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

public class ProcessIscsiMode
{
	public void setIscsiMode(NetworkConnection nc, String iscsiMode, String hardwareVersion) throws java.io.IOException, CommandFailedException
	{
		//Set iSCSI mode
		if(new HardwareVersion().isHardwareVersion120Capable(hardwareVersion)) 
			new ProcessString().doProcess(nc, ("set:/lhn/public/system/saniq/iscsiMode/" + iscsiMode));
	}
}
