/*
 * Collects voltage sensor readings. One query returns the sensor count, then for each index the
 * name, state and status are fetched into an Info_Voltage and appended in index order.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Voltage;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessVoltage {
	public ArrayList<Info_Voltage> doProcess(NetworkConnection connection, String hardwareVersion) throws IOException, CommandFailedException {
		ArrayList<Info_Voltage> arrayList = new ArrayList<Info_Voltage>();
		String count = "get:/lhn/private/hal/info/voltage/count/";
		// The index and a trailing slash are appended per sensor, so sensor 0's name query ends in
		// voltage/name/0/.
		String name = "get:/lhn/private/hal/info/voltage/name/";
		String state = "get:/lhn/private/hal/status/voltage/state/";
		String status = "get:/lhn/private/hal/status/voltage/status/";
		// A count of zero or less skips the loop and returns an empty list; if any query throws,
		// the exception propagates and no partial list is returned.
		int i = new ProcessInt().doProcess(connection, count);
		for (int j = 0; j < i; j++) {
			Info_Voltage voltage = new Info_Voltage();
			voltage.setVoltName(new ProcessString().doProcess(connection, name + j + "/"));
			voltage.setVoltState(new ProcessString().doProcess(connection, state + j + "/"));
			voltage.setVoltStatus(new ProcessString().doProcess(connection, status + j + "/"));
			arrayList.add(voltage);
		}
		return arrayList;
	}
}
