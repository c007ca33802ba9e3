/*
 * Reads the fan count, then for each fan index from 0 queries its name, state and status. Each set
 * of replies goes into an Info_Fan, and the fans are returned in index order.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Fan;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessFan {
	public ArrayList<Info_Fan> doProcess(NetworkConnection networkpipe, String hwvecore)
			throws IOException, CommandFailedException {
		ArrayList<Info_Fan> fanArray = new ArrayList<Info_Fan>();

		String fancountcommand = "get:/lhn/private/hal/info/fan/count/";
		String fanNamecommand = "get:/lhn/private/hal/info/fan/name/";
		String fanStateCommand = "get:/lhn/private/hal/status/fan/state/";
		String fanStatusCommand = "get:/lhn/private/hal/status/fan/status/";

		// A count of zero or less skips the loop and returns an empty list.
		int fancount = (new ProcessInt()).doProcess(networkpipe, fancountcommand);

		for (int i = 0; i < fancount; i++) {
			Info_Fan fan = new Info_Fan();
			// Each fan takes three separate requests, so the total is one count query plus three
			// per fan; for example, two fans need seven requests.
			fan.setFanName((new ProcessString()).doProcess(networkpipe, fanNamecommand + i + "/"));
			fan.setFanState((new ProcessString()).doProcess(networkpipe, fanStateCommand + i + "/"));
			fan.setFanStatus((new ProcessString()).doProcess(networkpipe, fanStatusCommand + i + "/"));

			fanArray.add(fan);
		}

		return (fanArray);
	}

}
