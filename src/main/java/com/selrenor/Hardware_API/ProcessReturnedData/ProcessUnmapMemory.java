/*
 * Queries the unmap memory check and parses its colon-separated reply into an Info_UnmapMemory. It
 * returns null when isHardwareVersion120Capable rejects the version or the reply does not split
 * into exactly four parts.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_UnmapMemory;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.StringTokenizer;

public class ProcessUnmapMemory {

	public Info_UnmapMemory doProcess(NetworkConnection connection, String hardwareVersion) throws IOException, CommandFailedException {
		// Null remains the result for every case other than a four-part reply, so callers must
		// check for it.
		Info_UnmapMemory memory = null;
		if (new HardwareVersion().isHardwareVersion120Capable(hardwareVersion)) {
			String results = new ProcessString().doProcess(connection, "get:/lhn/public/system/saniq/unmap/memCheck/");
			StringTokenizer st = new StringTokenizer(results, ":");
			if (st.hasMoreTokens()) {
				// we need exactly four tokens, otherwise no result is returned.
				if (st.countTokens() == 4) {
					// For a reply A:8:16:8 countTokens is 4, since nothing has been consumed yet,
					// and the parts go in order to model name, current, required and memory to
					// add. Empty fields such as A::16:8 are skipped by the tokenizer, which gives
					// 3 and so null. Only the first part is left untrimmed.
					memory = new Info_UnmapMemory();
					memory.setMktgModelName(st.nextToken());
					memory.setCurrentMemory(st.nextToken().trim());
					memory.setRequiredMemory(st.nextToken().trim());
					memory.setMemoryToAdd(st.nextToken().trim());
				}
			}
		}		
		return memory;
	}
}
