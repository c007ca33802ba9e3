/*
 * Sends one command and parses the reply bytes, decoded with the platform default charset and
 * trimmed, as a decimal int; a non-numeric reply throws NumberFormatException.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

public class ProcessInt {

	public Integer doProcess(NetworkConnection nc, String command)
		throws java.io.IOException, CommandFailedException {

		byte[] cmdResponse = nc.sendHydraCmd(command, false, null);
		String response = new String(cmdResponse);

		return Integer.parseInt(response.trim());
	}
}
