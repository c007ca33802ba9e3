/*
 * Fetches the active power supply reading as one string from the system dsp powerSupply key
 * through ProcessString and returns it unchanged; failures surface as IOException or
 * CommandFailedException.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;

import java.io.IOException;

public class ProcessActivePowerSupply
{
    public ProcessActivePowerSupply()
    {

    }

    public String doProcess(NetworkConnection conn, String hardwareVersionStr) throws IOException, CommandFailedException
    {
        ProcessString p = new ProcessString();
        return p.doProcess(conn, "get:/lhn/public/system/dsp/powerSupply/");
    }
}
