/*
 * Collects drive ID LED states from every backplane whose support reply names drive ID LEDs,
 * giving one flat list with an entry per drive across all backplanes. A version that is not
 * 85SP1-capable gets an empty list and no query is sent.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DriveIdLed;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessDriveIdLedInformation {
	public ArrayList<Info_DriveIdLed> doProcess(NetworkConnection networkpipe, String version)
			throws IOException, CommandFailedException {
		ArrayList<Info_DriveIdLed> driveIdLedArray = new ArrayList<Info_DriveIdLed>();

		if (!(new HardwareVersion()).isHardwareVersion85SP1Capable(version))
			return driveIdLedArray;

		final String backPlaneCountCommand = "get:/lhn/private/hal/info/backplane/count/";
		String ledSupportCommand = "get:/lhn/private/hal/info/backplane/ledSupport/";
		String ledStatusAllCommand = "get:/lhn/private/hal/status/backplane/led/";

		int backPlaneCount = (new ProcessInt()).doProcess(networkpipe, backPlaneCountCommand);
		for (int i = 0; i < backPlaneCount; i++) {
			Info_DriveIdLed driveIdLed = new Info_DriveIdLed();
			String ledSupport = (new ProcessString()).doProcess(networkpipe, ledSupportCommand + i + "/");
			// Support is decided by a case-sensitive substring match on the backplane's support
			// reply.
			if (ledSupport != null && ledSupport.contains("driveIdLed")) {
				driveIdLed.setSupport(true);
			}

			// The backplane-level object only holds the support flag and is never added to the
			// list; only the per-drive entries below are added.
			if (driveIdLed.getSupport()) {
				String status = (new ProcessString()).doProcess(networkpipe, ledStatusAllCommand + i + "/driveIdLed/all/");
				// A reply of "ON,OFF,on" adds three entries with status true, false, true; entries
				// carry no backplane index, only their order in the list.
				StringTokenizer st = new StringTokenizer(status, ",");
				Info_DriveIdLed driveIdLedDrive = null;
				while (st.hasMoreTokens()) {
					String stStatus = st.nextToken();
					driveIdLedDrive = new Info_DriveIdLed();
					driveIdLedDrive.setSupport(true);
					if (stStatus.compareToIgnoreCase("ON") == 0) {
						driveIdLedDrive.setStatus(true);
					}
					driveIdLedArray.add(driveIdLedDrive);
				}
				
			}
		}

		return (driveIdLedArray);
	}
}
