/*
 * Sends a command string over the connection and returns the reply bytes decoded as UTF-8, with
 * leading and trailing whitespace removed; the other Process classes here issue their queries
 * through it.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;

public class ProcessString {
	public String doProcess(NetworkConnection connection, String hydra) throws IOException, CommandFailedException {
		// The two-argument form always sends asynchronously by passing false.
		return doProcess(connection, hydra, false);
	}
	
	public String doProcess(NetworkConnection connection, String hydra, boolean synchronous) throws IOException, CommandFailedException {
		// The third argument is always null here.
		byte[] data = connection.sendHydraCmd(hydra, synchronous, null);
		return (new String(data, "UTF8")).trim();
	}
}
