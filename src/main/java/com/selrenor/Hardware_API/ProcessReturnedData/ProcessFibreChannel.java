/*
 * Returns a flat list: the fibre channel model comes first when at least one adapter exists,
 * followed by each adapter's comma-separated status values, trimmed, in index order. A version
 * that is not 60-capable gets an empty list.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessFibreChannel {
	public ArrayList<String> doProcess(NetworkConnection networkpipe, String version)
			throws IOException, CommandFailedException {
		ArrayList<String> result = new ArrayList<String>();

		if ((new HardwareVersion()).isHardwareVersion60Capable(version)) {
			String commandMOD = "get:/lhn/public/system/info/fc/count/";
			int count = (new ProcessInt()).doProcess(networkpipe, commandMOD);
			// The model is fetched once, not per adapter; count 2 with model "M" and status
			// replies "a, b" and "c" gives [M, a, b, c].
			if (count > 0) {
				commandMOD = "get:/lhn/public/system/info/fc/model/";
				result.add((new ProcessString()).doProcess(networkpipe, commandMOD));
			}

			String commandSTA = "get:/lhn/public/system/info/fc/status/";
			// Adapter indices start at 0, and a count of zero or less adds nothing here.
			for (int i = 0; i < count; i++) {
				StringTokenizer st = new StringTokenizer((new ProcessString()).doProcess(networkpipe,
						commandSTA + i + "/"), ",");
				while (st.hasMoreTokens()) {
					result.add(st.nextToken().toString().trim());
				}
			}
		}

		return (result);
	}

}
