/*
 * Returns one temperature string per bay, with bays numbered from 1, or an empty list when the
 * unit reports that drive temperatures are not available.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessDriveTemp {
	public ArrayList<String> doProcess(NetworkConnection networkpipe, int maxBays, String version)
			throws IOException, CommandFailedException {
		ArrayList<String> diskTemp = new ArrayList<String>();

		// Defaults to true, so a version that is not 64-capable skips the passive-report check and
		// every bay is queried.
		boolean reportableTemps = true;
		if ((new HardwareVersion()).isHardwareVersion64Capable(version))
			reportableTemps = (new ProcessBoolean()).doProcess(networkpipe,
					"get:/lhn/public/system/info/passiveReport/driveTemperatures/");

		// When this is false no bay is queried, and callers get an empty list instead of one entry
		// per bay.
		if (reportableTemps) {
			for (int i = 1; i <= maxBays; i++) {
				String command = "get:/lhn/public/system/dsp/temperatureDrive/";
				command += i + "/";
				diskTemp.add((new ProcessString()).doProcess(networkpipe, command));
			}
		}

		return (diskTemp);
	}

}
