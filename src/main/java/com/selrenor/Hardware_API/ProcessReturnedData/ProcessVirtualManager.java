/*
 * Reports whether a virtual manager is configured, returning FALSE without any query when
 * isHardwareVersion41Capable rejects the hardware version.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

public class ProcessVirtualManager {
	public Boolean doProcess(NetworkConnection connection, String hardwareVersion) throws IOException, CommandFailedException {

		
		if (!new HardwareVersion().isHardwareVersion41Capable(hardwareVersion)) {
			return Boolean.FALSE;
		}		
		
		// Any reply other than true, ignoring case, counts as not configured, an empty reply
		// included.
		if (new ProcessString().doProcess(connection, "get:/lhn/public/system/saniq/virtualmgrConfigured/").compareToIgnoreCase("true") == 0) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}
}
