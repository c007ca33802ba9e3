/*
 * Builds one Info_DiskPreQual per disk. It reads the disk count, then sends name, state, status,
 * SMART and temperature queries for each disk index over the same connection. The
 * drive-temperature feature flag is read once, before the loop, and for every disk it decides
 * whether temperatures are queried or filled with fixed values.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskPreQual;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessDiskPreQual {
	public ArrayList<Info_DiskPreQual> doProcess(NetworkConnection networkpipe, String version)
			throws IOException, CommandFailedException {
		ArrayList<Info_DiskPreQual> diskArray = new ArrayList<Info_DiskPreQual>();

		String diskcountcommand = "get:/lhn/private/hal/info/disk/count/";
		String diskNamecommand = "get:/lhn/private/hal/info/disk/name/";
		String diskStateCommand = "get:/lhn/private/hal/status/disk/state/";
		String diskStatusCommand = "get:/lhn/private/hal/status/disk/status/";
		String smartStateCommand = "get:/lhn/private/hal/status/disk/smartHealth/";
		String smartStatusCommand = "get:/lhn/private/hal/status/disk/smartHealthStatus/";
		String tempStateCommand = "get:/lhn/private/hal/status/disk/temperature/";
		String tempStatusCommand = "get:/lhn/private/hal/status/disk/temperatureStatus/";
		// Read once rather than per disk; only a reply equal to "true", ignoring case, turns on
		// the per-disk temperature queries below.
		String checkTemp = (new ProcessString()).doProcess(networkpipe, "get:/lhn/public/system/info/feature/PASSIVE_REPORT/driveTemperatures/");

		int diskcount = (new ProcessInt()).doProcess(networkpipe, diskcountcommand);
		String tempState = "0";

		// Disk indices start at 0 and are appended as a path segment, so disk 2 is requested as
		// ".../disk/name/2/"; a count of zero or less returns an empty list.
		for (int i = 0; i < diskcount; i++) {
			Info_DiskPreQual disks = new Info_DiskPreQual();
			disks.setDiskName((new ProcessString()).doProcess(networkpipe,
					diskNamecommand + i + "/"));
			disks.setDiskState((new ProcessString()).doProcess(networkpipe,
					diskStateCommand + i + "/"));
			disks.setDiskStatus((new ProcessString()).doProcess(networkpipe,
					diskStatusCommand + i + "/"));
			disks.setSmartState((new ProcessString()).doProcess(networkpipe,
					smartStateCommand + i + "/"));
			disks.setSmartStatus((new ProcessString()).doProcess(networkpipe,
					smartStatusCommand + i + "/"));
			if (checkTemp.equalsIgnoreCase("true")) {
				disks.setTempState((new ProcessString()).doProcess(networkpipe,
						tempStateCommand + i + "/"));
				disks.setTempStatus((new ProcessString()).doProcess(networkpipe,
						tempStatusCommand + i + "/"));
			} else {
				// With temperature reporting off, each disk gets state "0" and status "pass", so
				// these two fields are still set on every entry.
				disks.setTempState(tempState);
				disks.setTempStatus("pass");
			}
			
			diskArray.add(disks);

		}

		return (diskArray);
	}

}
