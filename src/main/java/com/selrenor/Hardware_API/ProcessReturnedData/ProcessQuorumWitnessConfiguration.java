/*
 * Reads the quorum witness setting from firmware that passes isHardwareVersion125Capable and wraps
 * the reply in Info_QuorumWitness. Older firmware, or a reply of "Not Configured", returns the
 * instance built by the no-argument constructor.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_QuorumWitness;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

public class ProcessQuorumWitnessConfiguration {	
  public Info_QuorumWitness doProcess( NetworkConnection aDNCLI, String inFWVersion ) throws IOException, CommandFailedException {
	  Info_QuorumWitness result = new Info_QuorumWitness();
	    
	    HardwareVersion hv = new HardwareVersion();
	    if(hv.isHardwareVersion125Capable(inFWVersion)) {
			ProcessString ps = new ProcessString();
			String tnqConfigString = ps.doProcess(aDNCLI, "get:/lhn/public/system/saniq/tnqConfig/");
			// The comparison ignores case and surrounding whitespace, so " not configured " also
			// counts as unconfigured.
			if (!tnqConfigString.trim().equalsIgnoreCase("Not Configured")) {
				result = new Info_QuorumWitness(tnqConfigString);
			}
	    }
	    
	    return result;
	  }
}
