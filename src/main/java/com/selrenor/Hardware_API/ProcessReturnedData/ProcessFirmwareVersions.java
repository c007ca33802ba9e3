/*
 * Lists the firmware version of each controller when the version is 66-capable, and returns an
 * empty list otherwise.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;

public class ProcessFirmwareVersions {
  public ArrayList<String> doProcess(NetworkConnection networkpipe, String version)
      throws IOException, CommandFailedException {
    ArrayList<String> result = new ArrayList<String>();
    String command;

    if ((new HardwareVersion()).isHardwareVersion66Capable(version)) {
      int coresCount;
      command = "get:/lhn/private/hal/info/controller/count/";
      // Controller indices run from 0 up to this count; a count of zero or less returns an empty
      // list.
      coresCount = (new ProcessInt()).doProcess(networkpipe, command);

      for (int index = 0; index < coresCount; index++) {
        command = "get:/lhn/private/hal/info/controller/firmwareVersion/" + index + "/";
        // Replies are trimmed and only non-empty ones are kept; with three controllers where one
        // reply is blank, the list has two entries, and positions no longer match controller
        // indices.
        String currentFirmwareVersion = (new ProcessString()).doProcess(networkpipe, command).trim();

        if (currentFirmwareVersion.length() > 0) {
          result.add(currentFirmwareVersion);
        }
      }

    }

    return (result);
  }

}
