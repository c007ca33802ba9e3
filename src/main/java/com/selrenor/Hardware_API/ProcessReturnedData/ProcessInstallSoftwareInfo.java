/*
 * Asks the device for the state of a software bundle upgrade and parses the reply into an
 * Info_InstallSoftware. Versions passing the 64 check send a set command and others a get command,
 * and both replies go through the same parser.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_InstallSoftware;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.util.StringTokenizer;

public class ProcessInstallSoftwareInfo
{
	public Info_InstallSoftware doProcess(NetworkConnection nc, String bundle, String hardwareVersion) throws java.io.IOException, CommandFailedException
	{
		Info_InstallSoftware install_software = null;

		String cmdResponse = null;
		if(new HardwareVersion().isHardwareVersion64Capable(hardwareVersion))
		{
			String cmd = "set:/lhn/public/version/upgrade/" + bundle;
			cmdResponse = new ProcessString().doProcess(nc, cmd);
		}
		else
		{
			String cmd = "get:/lhn/public/version/upgrade/" + bundle + "/";
			cmdResponse = new ProcessString().doProcess(nc, cmd);
		}

		if (cmdResponse == null)
			return null;

		// The reply is prefix/state/version. The prefix is skipped and the state must parse as an
		// int. A missing field or a bad number returns null instead of throwing, while 'x/2/v1'
		// yields state 2 and version v1.
		StringTokenizer download_response = new StringTokenizer(cmdResponse);

		if (!download_response.hasMoreTokens())       
			return null;

		// The delimiter passed here replaces the default whitespace delimiters for this call and
		// every later one.
		download_response.nextToken("/");   //ignore

		int install_state;
		String firmware_version;	  

		try
		{
			if (!download_response.hasMoreTokens())        
				return null;      
			install_state = Integer.parseInt(download_response.nextToken("/"));
		}
		catch (NumberFormatException nfe)
		{
			return null;
		}

		if (!download_response.hasMoreTokens())        
			return null;
		firmware_version = download_response.nextToken("/"); //firmware version string

		install_software = new Info_InstallSoftware(install_state, firmware_version);

		return install_software;

	}
}
