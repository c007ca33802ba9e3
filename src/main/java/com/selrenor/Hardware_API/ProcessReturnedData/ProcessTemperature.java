/*
 * Builds a list of temperature sensor readings. It first asks the device for the sensor count,
 * then for each index fetches the name, state and status into an Info_Temperature, appended in
 * index order.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Temperature;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessTemperature {
	public ArrayList<Info_Temperature> doProcess(NetworkConnection connection, String hardwareVersion) throws IOException, CommandFailedException {
		ArrayList<Info_Temperature> arrayList = new ArrayList<Info_Temperature>();
		// Per-sensor queries get the index and a trailing slash appended, so index 2 asks for
		// temperature/name/2/.
		String count = "get:/lhn/private/hal/info/temperature/count/";
		String name = "get:/lhn/private/hal/info/temperature/name/";
		String state = "get:/lhn/private/hal/status/temperature/state/";
		String status = "get:/lhn/private/hal/status/temperature/status/";
		
		// A count of zero or less skips the loop and returns an empty list; each sensor costs
		// three more requests, so three sensors make ten requests in all.
		int i = new ProcessInt().doProcess(connection, count);
		for (int j = 0; j < i; j++) {
			Info_Temperature temperature = new Info_Temperature();
			temperature.setTempName(new ProcessString().doProcess(connection, name + j + "/"));
			temperature.setTempState(new ProcessString().doProcess(connection, state + j + "/"));
			temperature.setTempStatus(new ProcessString().doProcess(connection, status + j + "/"));
			arrayList.add(temperature);
		}
		return arrayList;
	}
}
