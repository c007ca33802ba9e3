package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;

public class ProcessOneWay {
    /**
     * Call to this method will execute the command passed into it, without
     * waiting for a response.
     *
     * @param cmd
     *            the command to be sent
     */
    public void doProcess(NetworkConnection lhnConn, String cmd) throws IOException, CommandFailedException {

        // Whatever sendHydraCmd returns is dropped; only an IOException or CommandFailedException
        // reaches the caller.
        lhnConn.sendHydraCmd(cmd, false);
    }
}
