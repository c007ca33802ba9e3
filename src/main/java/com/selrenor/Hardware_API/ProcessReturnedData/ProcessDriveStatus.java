/*
 * Returns the drive status string of each bay, one entry per bay in bay order.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessDriveStatus {

	public ArrayList<String> doProcess(NetworkConnection networkpipe, int maxBays) throws IOException, CommandFailedException 
	{
		ArrayList<String> results = new ArrayList<String> ();
		
		// Bays are numbered from 1, so index 0 of the result holds bay 1; maxBays 3 queries
		// driveStatus/1/ through /3/, and maxBays 0 returns an empty list.
		for (int i = 1; i <= maxBays; i++) 
		{
            String command = "get:/lhn/public/system/dsp/driveStatus/";
            command +=  i + "/";
            results.add( (new ProcessString()).doProcess(networkpipe, command) );
        }

		return( results );
	}

}
