/*
 * Sends the given command through ProcessString and splits the reply on spaces into a list of DNS
 * server strings.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Gets the list of DNS servers configured on the box.
 */
public class ProcessDNSList 
{
	public ArrayList<String> doProcess(NetworkConnection nc, String hydraCommand) throws IOException, CommandFailedException
	{
		ArrayList<String> DNSList = new ArrayList<String>();
		
		ProcessString ui_String = new ProcessString();

		String dnsStr = ui_String.doProcess(nc,hydraCommand);
		
		// StringTokenizer skips runs of spaces, so "a  b" gives two entries, and an empty or
		// all-space reply gives an empty list.
		StringTokenizer st = new StringTokenizer(dnsStr, " ");
		while (st.hasMoreTokens())
		{
			DNSList.add(st.nextToken());
		}		
		
		return DNSList;
	}
}
