/*
 * Sends the witness settings as one set command through ProcessString and prints the device's
 * reply to standard output. For firmware failing isHardwareVersion125Capable, nothing is sent.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

public class ProcessSplitBrainConfiguration
{
  public ProcessSplitBrainConfiguration()
  {
  }

  public void SetSplitBrainConfiguration( NetworkConnection aDNCLI, String nodeNumber,
  		                                        String witnessType, String nicName, String subnetAddress, 
  		                                        String subnetMask, String gateway, String connectivityHost, String inFirmwareVersion) throws IOException, CommandFailedException
  {
		HardwareVersion hv = new HardwareVersion();
		if(hv.isHardwareVersion125Capable(inFirmwareVersion)) {
	    // The arguments are joined in this fixed order with "/" between them and no escaping. A
	    // null argument is appended as the text null, and connectivityHost has no trailing slash.
	    String command = "set:/lhn/public/system/saniq/tnqConfig/" 
	    	+ nodeNumber + "/" 
	    	+ witnessType + "/"
	    	+ nicName + "/" 
	    	+ subnetAddress + "/" 
	    	+ subnetMask + "/" 
	    	+ gateway + "/" 
	    	+ connectivityHost;
	    
	    ProcessString procStr = new ProcessString();
		String result = procStr.doProcess(aDNCLI, command);
		System.out.println(result);
		}
  }
}
