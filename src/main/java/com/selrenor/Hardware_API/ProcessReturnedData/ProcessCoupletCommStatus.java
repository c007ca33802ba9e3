/*
 * Reads the couplet communication status string from a node, but only when
 * isHardwareVersion120Capable accepts the version string. The class also exposes four status text
 * constants.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

public class ProcessCoupletCommStatus 
{
	public final static String COUPLET_COMM_STATUS_UP="OK";
	public final static String COUPLET_COMM_STATUS_DOWN="Down";
	public final static String COUPLET_COMM_STATUS_MISMATCH="Mismatch";
	public final static String COUPLET_COMM_STATUS_NOT_PAIRED="Not Paired";

	public String doProcess(NetworkConnection nc, String hardwareVersion) throws IOException,CommandFailedException
	{
		// Stays null on hardware that fails the version check, so callers must handle a null
		// result as well as the returned text.
		String coupletCommStatus=null;

		if (new HardwareVersion().isHardwareVersion120Capable(hardwareVersion))
		{
			ProcessString processBootNum = new ProcessString();
			coupletCommStatus = processBootNum.doProcess(nc, "get:/lhn/private/hal/status/system/coupletCommStatus/");
		}

		return coupletCommStatus;
	}
}
