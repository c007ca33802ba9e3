/*
 * Reads the boot controller details from a node over a NetworkConnection and packs them into a
 * list of Info_BootController. A presence query runs first, and six more string queries go out
 * only when it answers "true", all through one shared ProcessString, so the result holds either no
 * entry or exactly one.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootController;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessBootController {

	/**
	 * Given a NetworkConnection retrieves the information in the "Boot Controllers"
	 * list
	 * 
	 * @param nc - NetworkConnection to Hydra
	 * @return ArrayList of Info_BootController objects
	 * @throws IOException			All socket read/write errors
	 * @throws CommandFailedException 	Return code from Node wasn't 0
	 */
	public ArrayList<Info_BootController> doProcess(NetworkConnection nc, String hardwareVersion) throws IOException,CommandFailedException
	{
		// A missing controller comes back as an empty list rather than null.
		ArrayList<Info_BootController> pv = new ArrayList<Info_BootController>();
		ProcessString ui_String = new ProcessString();

		String cmd_BootControllerBiosVersion="get:/lhn/private/hal/info/bootdev/bootControllerBiosVersion/";
		String cmd_BootControllerName="get:/lhn/private/hal/info/bootdev/bootControllerName/";
		String cmd_BootControllerDriverVersion="get:/lhn/private/hal/info/bootdev/bootControllerDriverVersion/";
		String cmd_BootControllerFirmwareVersion="get:/lhn/private/hal/info/bootdev/bootControllerFirmwareVersion/";
		String cmd_BootControllerModelNumber="get:/lhn/private/hal/info/bootdev/bootControllerModelNumber/";
		String cmd_BootControllerSerialNumber="get:/lhn/private/hal/info/bootdev/bootControllerSerialNumber/";
		String cmd_BootControllerPresent="get:/lhn/private/hal/info/bootdev/bootControllerPresent/";
		String s = "";
		
		// The presence query must come first; the comparison ignores case, so "TRUE" passes, but a
		// reply such as " true" with padding leaves the list empty.
		s = ui_String.doProcess(nc, cmd_BootControllerPresent);
		if(s.equalsIgnoreCase("true"))
		{			
			Info_BootController p = new Info_BootController();
	        // Each setter call is a separate round trip, and if any query throws, the partly
	        // filled object is dropped and nothing is returned.
	        p.setVersion(ui_String.doProcess(nc, cmd_BootControllerBiosVersion));
			p.setName(ui_String.doProcess(nc, cmd_BootControllerName));
			p.setDriver(ui_String.doProcess(nc, cmd_BootControllerDriverVersion));
			p.setFirmware(ui_String.doProcess(nc, cmd_BootControllerFirmwareVersion));
			p.setModel(ui_String.doProcess(nc, cmd_BootControllerModelNumber));
			p.setSerialNumber(ui_String.doProcess(nc, cmd_BootControllerSerialNumber));
			
			pv.add(p);
		}
		return pv;
	}
	
}
