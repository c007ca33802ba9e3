/*
 * Asks the device whether a split-brain process is running and turns the text reply into a
 * boolean, matching TRUE without regard to case.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;

public class ProcessSplitbrainProcess {
	public boolean doProcess(NetworkConnection connection) throws IOException, CommandFailedException {

		String results = new ProcessString().doProcess(connection, "get:/lhn/public/system/saniq/splitbrain/running/");
		// Any other reply, including FALSE, an empty string or unexpected text, yields false.
		if (results.equalsIgnoreCase("TRUE")) {
			return true;
		} else if (results.equalsIgnoreCase("FALSE")) {
			return false;
		} else {
			return false;
		}
	}
}
