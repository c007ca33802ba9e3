/*
 * Fetches the sensor current-limits string and flattens it into a list of trimmed values. The
 * reply is split on ':' into groups and each group on ',', so 'a,b:c' gives [a, b, c], and groups
 * without values add nothing.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessLevelLimits
{
	public ArrayList<String> doProcess(NetworkConnection nc) throws java.io.IOException, CommandFailedException
	{
		ArrayList<String> array = new ArrayList<String>();

		String cmd = "get:/lhn/public/system/info/sensors/currentlimits/";
		String info_currentlimits = new ProcessString().doProcess(nc, cmd);
		StringTokenizer device_list = new StringTokenizer(info_currentlimits, ":");

		StringTokenizer device_list2;
		while (device_list.hasMoreTokens())
		{
			device_list2 = new StringTokenizer(device_list.nextToken().toString().trim(), ",");

			while (device_list2.hasMoreTokens())
				array.add(device_list2.nextToken().toString().trim());
		}

		return (array);
	}

}
