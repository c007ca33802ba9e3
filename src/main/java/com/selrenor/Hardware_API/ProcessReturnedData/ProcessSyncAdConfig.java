package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;

public class ProcessSyncAdConfig {
	/**
	 * The value becomes the last path segment, after the final "/". The trimmed reply is returned
	 * unchecked.
	 */
	public String doProcess(NetworkConnection connection, String value) throws IOException, CommandFailedException {
		// don't check the rc - just pass it back to the application
		return new ProcessString().doProcess(connection, "set:/lhn/public/network/ldap/sync/master/" + value);
	}
}
