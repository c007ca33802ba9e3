/*
 * Sends a pcStatus request on the connection, then sends the firmware version request, and returns
 * the reply to that second request.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;

public class ProcessFirmwareVersion {
	public String doProcess(NetworkConnection networkpipe) throws IOException,
			CommandFailedException {
		String command = "get:/lhn/public/system/dsp/pcStatus/";
		(new ProcessString()).doProcess(networkpipe, command);

		command = "get:/lhn/public/system/dsp/firmwareVersion/";
		return ((new ProcessString()).doProcess(networkpipe, command));
	}
}
