/*
 * Sends the path as a Hydra command and parses the trimmed reply with Boolean.valueOf, so only
 * "true" in any letter case yields true and any other text yields false.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;

public class ProcessBoolean
{
	public ProcessBoolean()
	{

	}

	public Boolean  doProcess(NetworkConnection conn, String path) throws IOException, CommandFailedException
	{
		byte[] bytes = conn.sendHydraCmd( path, false, null );
		String outputStr = new String(bytes);
		return Boolean.valueOf(outputStr.trim());
	}
}
