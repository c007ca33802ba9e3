package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.i18n.ApplicationMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessSensorLevels {
	/**
	 * Flattens the reply into one ordered list of trimmed elements, split first on ":" and then on
	 * ",". An empty reply gives an empty list.
	 */
	public ArrayList <String> doProcess(NetworkConnection connection) throws IOException,
		CommandFailedException {
		ArrayList <String> arrayList = new ArrayList<String>();
		String results = new ProcessString().doProcess(connection, "get:/lhn/public/system/info/sensors/currentlevels/");
		StringTokenizer sTok = new StringTokenizer(results, ":");
		while (sTok.hasMoreTokens()) {
			String stemp = sTok.nextToken().toString().trim();
			// each ":" part is split again on "," and every element is added to the list.
			StringTokenizer sTok2 = new StringTokenizer(stemp, ",");
			while (sTok2.hasMoreTokens()) {
				String eleName = sTok2.nextToken().toString().trim();
				arrayList.add(eleName);
				// fan1 is reported as not present, and the rest of this part is skipped
				if (eleName.equals("fan1")) {
					arrayList.add(ApplicationMessages.getString("ProcessSensorLevels.notPresent"));
					// This break only leaves the inner loop, so later ":" parts are still
					// processed.
					break;
				}
			}
		}
		return arrayList;	
	}
}
