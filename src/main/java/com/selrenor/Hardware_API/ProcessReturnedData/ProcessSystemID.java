/*
 * Reads the system ID from the device, choosing the query path by hardware version. When
 * isHardwareVersion41Capable accepts the version, the ID is fetched directly; otherwise it is
 * fetched only if storage reports running, and NOT_IN_MG is returned in its place.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

public class ProcessSystemID {
	/**
	 * Sentinel returned instead of an ID when the storage check does not answer TRUE.
	 */
	public static final String NOT_IN_MG = "NO_SYSTEM_ID";
	
	public String doProcess(NetworkConnection connection, String hardwareVersion) throws IOException, CommandFailedException {
		String sys_id;
		if (new HardwareVersion().isHardwareVersion41Capable(hardwareVersion)) {
			sys_id = new ProcessString().doProcess(connection, "get:/lhn/public/system/saniq/system_id/");
		} else {
			String rc;
			rc = new ProcessString().doProcess(connection, "get:/lhn/public/system/saniq/storage/running/");

			// The match is exact and case-sensitive, so a reply of true or an empty reply gives
			// NOT_IN_MG.
			if (rc.equals("TRUE")) {
				sys_id = new ProcessString().doProcess(connection, "get:/lhn/public/system/saniq/system_id/");
			} else {
				sys_id = NOT_IN_MG;
			}
		}
		return sys_id;
	}
}
