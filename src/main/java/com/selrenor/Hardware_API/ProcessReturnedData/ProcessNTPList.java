/*
 * Reads the configured NTP servers as a count followed by one entry per index, each yielding a
 * server name and a prefer flag.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessNTPList
{
	public ArrayList<Info_NTP> doProcess(NetworkConnection nc) throws java.io.IOException, CommandFailedException
	{
		ArrayList<Info_NTP> array = new ArrayList<Info_NTP>();

		String cmd = "get:/lhn/public/network/ntp/count/";
		int ntpCount = new ProcessInt().doProcess(nc, cmd);
		int i = 0;
		for (i = 0; i < ntpCount; i++)
		{
			Info_NTP ntpInfo = new Info_NTP();
			array.add(ntpInfo);
			cmd = "get:/lhn/public/network/ntp/server/" + i + "/";
			String ntpEntry = new ProcessString().doProcess(nc, cmd);
			String server_name = strParse(ntpEntry);
			ntpInfo.setServer(server_name);
			// The prefer flag is the text after the last '/': 'server/ntp1/prefer' gives server
			// ntp1 and prefer true, and any other ending gives false.
			String preferFlag = ntpEntry.substring(ntpEntry.lastIndexOf("/") + 1);
			if (preferFlag.equals("prefer"))
				ntpInfo.setPrefer(true);
			else
				ntpInfo.setPrefer(false);
		}
												
		
		return array;
	}
	
	/**
	 * Returns the second '/'-separated token, trimmed, or an empty string when the input has fewer
	 * than two tokens.
	 */
	private String strParse(String s)
	{
		//Strip off the prefix before the server name
		StringTokenizer st = new StringTokenizer(s, "/");
		if(st.hasMoreTokens())
		{
			st.nextToken();
			if(st.hasMoreTokens())
				return st.nextToken().toString().trim();
		}
		return new String();
	}
}
