/*
 * Asks whether removing the disk at the given index would cause a failure and wraps the raw reply
 * unchanged in an Info_ProcessIfRemoveDiskStopsStore; an index of "3" is sent as
 * ".../willCauseFailure/3/".
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ProcessIfRemoveDiskStopsStore;

import java.io.IOException;

public class ProcessIfRemoveDiskStopsStore {
	public Info_ProcessIfRemoveDiskStopsStore doProcess(NetworkConnection networkpipe, String index)
			throws IOException,
			CommandFailedException {

		String command = "get:/lhn/public/storage/raid/willCauseFailure/" + index + "/";

		String willCauseFailure = (new ProcessString()).doProcess(networkpipe, command);

		return (new Info_ProcessIfRemoveDiskStopsStore(willCauseFailure));
	}

}
