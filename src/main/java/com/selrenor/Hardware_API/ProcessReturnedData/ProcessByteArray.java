package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.FileOutputStream;
import java.io.IOException;

public class ProcessByteArray 
{
	/**
	 * Given a NetworkConnection and command, returns the data sent back by Hydra
	 * as a byte array
	 * 
	 * @param nc				- NetworkConnection to Hydra
	 * @param hydraCommand		- command to pass to Hydra
	 * @param fOut				- File output stream passed on to the connection
	 * 
	 * @return 					- byte array returned by the connection
	 */
	public byte[] doProcess(NetworkConnection nc, String hydraCommand, FileOutputStream fOut) throws IOException, CommandFailedException
	{
		// The command, a false flag and fOut go unchanged to sendHydraCmd. Its bytes are returned
		// as-is and its exceptions propagate.
		return nc.sendHydraCmd(hydraCommand, false, fOut);
	}
}
