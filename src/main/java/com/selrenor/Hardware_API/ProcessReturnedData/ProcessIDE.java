/*
 * Builds one Info_IDE for each drive number in the comma-separated IDE list. Each object is filled
 * from a series of per-drive queries addressed by that trimmed number. The raw capacity reply is
 * converted to a readable size before it is stored.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IDE;
import com.selrenor.Hardware_API.Utilities.UnitConversion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessIDE {
	public ArrayList<Info_IDE> doProcess(NetworkConnection networkpipe) throws IOException,
			CommandFailedException {
		ArrayList<Info_IDE> IDEarray = new ArrayList<Info_IDE>();

		String commandList = "get:/lhn/public/system/info/ide/list/";
		String list = (new ProcessString()).doProcess(networkpipe, commandList);
		StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens()) {
			Info_IDE ide = new Info_IDE();
			// The object is added before its fields are set; the list holds the same reference, so
			// it sees every later setter.
			IDEarray.add(ide);
			ide.setIdeDiskNumber(st.nextToken().trim());
			ide.setIdeDriveName((new ProcessString()).doProcess(networkpipe,
					"get:/lhn/public/system/info/ide/drive/" + ide.getIdeDiskNumber() + "/cache/"));

			ide.setCache((new ProcessString()).doProcess(networkpipe,
					"get:/lhn/public/system/info/ide/drive/" + ide.getIdeDiskNumber() + "/cache/"));
			ide.setIdeCapacity((new ProcessString()).doProcess(networkpipe,
					"get:/lhn/public/system/info/ide/drive/" + ide.getIdeDiskNumber() + "/capacity/"));
			// The raw capacity is multiplied by 0.5 and then by 1024, a net factor of 512; a reply
			// of "2048" becomes 1048576 bytes. A non-numeric reply throws NumberFormatException,
			// which ends the whole call.
			double convertToBytes = Double.parseDouble(ide.getIdeCapacity()) * .5;
			UnitConversion uc = new UnitConversion();
			// The converted text replaces the raw capacity value stored just above.
			ide.setIdeCapacity(uc.fromBytesToLargestUnits(convertToBytes * 1024, null).toString());
			ide.setDriver((new ProcessString()).doProcess(networkpipe,
					"get:/lhn/public/system/info/ide/drive/" + ide.getIdeDiskNumber() + "/driver/"));
			ide.setGeometry((new ProcessString()).doProcess(networkpipe,
					"get:/lhn/public/system/info/ide/drive/" + ide.getIdeDiskNumber() + "/geometry/"));
			ide.setMedia((new ProcessString()).doProcess(networkpipe,
					"get:/lhn/public/system/info/ide/drive/" + ide.getIdeDiskNumber() + "/media/"));
			ide.setModel((new ProcessString()).doProcess(networkpipe,
					"get:/lhn/public/system/info/ide/drive/" + ide.getIdeDiskNumber() + "/model/"));
		}

		return (IDEarray);
	}

}
