/*
 * Fills an ILODetails with the iLO type and the iLO firmware version, and returns it even when
 * fetching them fails.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;

public class ProcessILOFirmware {
	public ILODetails doProcess(NetworkConnection networkpipe, String version)
			throws IOException, CommandFailedException {
		ILODetails iloArray = new ILODetails();
		// Any exception here, including a version reply that Float.parseFloat rejects, is written
		// through CmcCommFile and caught. The type is set first, so it survives a failed version
		// fetch, and the partly filled object is still returned.
		try {
			String commandILOType = "get:/lhn/public/system/info/iLOType/";
			iloArray.setILOType((new ProcessString()).doProcess(networkpipe, commandILOType));
			
			String commandILOFwVersion = "get:/lhn/public/system/info/iLOFwVersion/";
			iloArray.setILOFwVersion(Float.parseFloat((new ProcessString())
					.doProcess(networkpipe, commandILOFwVersion)));
		} catch(Exception e) {
			CmcCommFile.get().writeThrowable(e);
		}
			
		return (iloArray);
	}
}
