/*
 * Fetches the comma-separated log list and splits it into names kept in reply order. The names are
 * returned with a timestamp from GregorianCalendar.getInstance() at the moment the list is built,
 * formatted through FormattedCalendar.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_FileList;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class ProcessFileList {
	public Info_FileList doProcess(NetworkConnection networkpipe) throws IOException,
			CommandFailedException {
		ArrayList<String> list = new ArrayList<String>();
		String command = "get:/lhn/public/system/info/loglist/";
		String temp = (new ProcessString()).doProcess(networkpipe, command);
		// Tokens are not trimmed, and empty segments between commas produce no entries; for
		// example, "a,,b" gives [a, b].
		StringTokenizer st = new StringTokenizer(temp, ",");
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}

		return (new Info_FileList(list, FormattedCalendar
				.fromCalendar(GregorianCalendar.getInstance()).toString()));
	}
}
