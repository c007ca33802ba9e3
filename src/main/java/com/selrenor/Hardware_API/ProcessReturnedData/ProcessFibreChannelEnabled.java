/*
 * Returns false without sending a query when the version is not 10-capable; otherwise returns the
 * ProcessBoolean result of the enabled-status query.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

public class ProcessFibreChannelEnabled {
	public Boolean doProcess(NetworkConnection networkpipe, String version)
			throws IOException, CommandFailedException {
		Boolean result = false;
		if ((new HardwareVersion()).isHardwareVersion10Capable(version)) {
			String command = "get:/lhn/public/network/fc/status/enabled/";
			result = (new ProcessBoolean()).doProcess(networkpipe, command);
		}

		return (result);
	}
}
