/*
 * Parses a node's blade bay pairing reply into an Info_PairedBay when HardwareVersion reports 8.5
 * SP1 capability. ProcessString runs the query, then one StringTokenizer yields the fields in
 * order: support flag, name, chassis and two bay numbers.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PairedBay;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.StringTokenizer;

public class ProcessPairedBayInformation {

	public ProcessPairedBayInformation() {
	}

	/**
	 * Hardware failing the 8.5 SP1 check gets a default Info_PairedBay, and nothing is sent.
	 */
	public Info_PairedBay doProcess(NetworkConnection conn, String hwver) throws IOException,
			CommandFailedException {
		Info_PairedBay info = new Info_PairedBay();

		if( new HardwareVersion().isHardwareVersion85SP1Capable(hwver) ) {
			String str = ( new ProcessString().doProcess(conn, "get:/lhn/public/system/info/bladeBay/") );
			// Splits on space, comma and colon, so "Yes name chassis 3 4" gives support, name,
			// chassis and bays 3 and 4.
			StringTokenizer fieldTokenizer = new StringTokenizer(str, " ,:");
			// Two or more tokens take the "Yes" path, and a first token other than "Yes" leaves
			// the defaults. Name and chassis are read outside the try, so "Yes name" throws
			// NoSuchElementException.
			if (fieldTokenizer.countTokens() > 1) {
				if (fieldTokenizer.nextToken().equalsIgnoreCase("Yes")) {
					info.setSupport(true);
					info.setName(fieldTokenizer.nextToken());
					info.setChassis(fieldTokenizer.nextToken());
					// A missing or non-numeric bay token becomes a CommandFailedException carrying
					// the raw reply.
					try {
						info.addBays( Integer.parseInt(fieldTokenizer.nextToken()) );
						info.addBays( Integer.parseInt(fieldTokenizer.nextToken()) );
						
					} catch ( Exception except ) {
					    assert false;
					    throw new CommandFailedException("Invalid paired bay information: " + str);
						
					}
				}
			} else if (fieldTokenizer.countTokens() == 1) {
				if (fieldTokenizer.nextToken().equalsIgnoreCase("No")) {
					info.setSupport(false);
				}
			}
		}
		
		return info;
	}

}
