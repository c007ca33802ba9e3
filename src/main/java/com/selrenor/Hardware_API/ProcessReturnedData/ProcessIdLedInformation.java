/*
 * Reports ID LED support and state. On 90-capable versions it builds one Info_IdLed per backplane
 * from the backplane queries. On other versions it builds a single entry from a numeric LED
 * support mask and the ID LED status.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IdLed;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessIdLedInformation {
	public ArrayList<Info_IdLed> doProcess(NetworkConnection networkpipe, String version)
			throws IOException, CommandFailedException {
		ArrayList<Info_IdLed> idLedArray = new ArrayList<Info_IdLed>();

		if ((new HardwareVersion()).isHardwareVersion90Capable(version)) {

			final String backPlaneCountCommand = "get:/lhn/private/hal/info/backplane/count/";
			String ledSupportCommand = "get:/lhn/private/hal/info/backplane/ledSupport/";
			String ledStatusCommand = "get:/lhn/private/hal/status/backplane/led/";

			int backPlaneCount = (new ProcessInt()).doProcess(networkpipe, backPlaneCountCommand);

			for (int i = 0; i < backPlaneCount; i++) {
				Info_IdLed idLed = new Info_IdLed();
				String ledSupport = (new ProcessString()).doProcess(networkpipe, ledSupportCommand
						+ i + "/");
				// The match is case-sensitive, so a reply that holds only "driveIdLed" does not
				// count as support.
				if (ledSupport != null && ledSupport.contains("idLed")) {
					idLed.setSupport(true);
				}

				if (idLed.getSupport()) {
					String status = (new ProcessString()).doProcess(networkpipe, ledStatusCommand + i
							+ "/idLed/0/");
					if (status.compareToIgnoreCase("ON") == 0) {
						idLed.setStatus(true);
					}
				}
				// Added whether or not the backplane supports the LED, so there is one entry per
				// backplane index.
				idLedArray.add(idLed);
			}

		} else {

			Info_IdLed idLed = new Info_IdLed();

			// A non-numeric reply throws NumberFormatException; a value of 0 leaves support unset.
			int ledSupportID = Integer.parseInt((new ProcessString()).doProcess(networkpipe,
					"get:/lhn/public/system/dsp/ledSupport/"));

			if (ledSupportID != 0) {
				// For mask 6 the string is "110" and the checked character is '1', so support is
				// set. For 5 ("101") the character is '0', and for 1 the string is too short, so
				// neither sets support.
				String ledSupport = Integer.toBinaryString(ledSupportID);

				// the ID LED is bit 1 of the support mask
				if (ledSupport.length() >= 2 && ledSupport.charAt(ledSupport.length() - 2) != '0') {
					idLed.setSupport(true);
				}
			}

			if (idLed.getSupport()) {
				String status = (new ProcessString()).doProcess(networkpipe,
						"get:/lhn/public/system/dsp/ledStatus/ID/");
				if (status.compareToIgnoreCase("ON") == 0) {
					idLed.setStatus(true);
				}
			}

			// This path always returns exactly one entry.
			idLedArray.add(idLed);
		}

		return (idLedArray);
	}

}
