/*
 * Returns the fibre channel firmware version when the version is 10-capable, and the localized
 * not-applicable text otherwise.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;

import java.io.IOException;

public class ProcessFibreChannelFirmwareVersion {
	public String doProcess(NetworkConnection networkpipe, String version)
			throws IOException, CommandFailedException {
		// Set before the try block, so the caller gets this text both for older versions and when
		// the version check or the query throws inside the try.
		String result = ApplicationMessages.getString("CommonText.notApplicable");
		try {
			if ((new HardwareVersion()).isHardwareVersion10Capable(version)) {
				String command = "get:/lhn/public/network/fc/info/fwversion/";
				result = (new ProcessString()).doProcess(networkpipe, command);
			}
		}
		catch (Exception e) {
			// on failure the not-applicable text is returned
		}

		return (result);
	}
}
