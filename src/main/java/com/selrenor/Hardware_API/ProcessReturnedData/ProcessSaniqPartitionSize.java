package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ProcessSaniqPartitionSize {
	
	/**
	 * Picks one source by hardware capability, checking the 90 capability first, then 64, then 60
	 * and older. The result stays 0 when a reply does not split into exactly two "/" tokens.
	 */
	public Double doProcess(NetworkConnection connection, String hardwareVersion) throws IOException, CommandFailedException {
		
		double partitionsize = 0;
		if (new HardwareVersion().isHardwareVersion90Capable(hardwareVersion)) {
			// The reply must be a plain integer or Long.parseLong throws. For example, 2048
			// becomes 2097152.0.
			partitionsize = (double) Long.parseLong(new ProcessString().doProcess(connection, "get:/lhn/private/hal/info/system/saniqCapacity/")) * 1024;
		} else if (new HardwareVersion().isHardwareVersion64Capable(hardwareVersion)) {
			// the capacity returned is in 512-byte blocks, and it's a string that includes the mntpt.
			String sizeString = new ProcessString().doProcess(connection, "get:/lhn/public/storage/raid/saniq_partition/");
			StringTokenizer st = new StringTokenizer(sizeString, "/");
			// there are two tokens, the md device name, and the size in blocks.  the size is returned in kilobytes
			if (st.countTokens() == 2) {
				st.nextToken();
				// Halving the block count gives the size, so 4096 blocks become 2048.0.
				partitionsize = Double.parseDouble(st.nextToken()) * 0.5;
			}
		} else {
			// what we're going to do here is that we'll get the raid count, and then for each device we'll get the
			// total blocks, and add them all up.

			ArrayList<String> arrayOfDevices = new ArrayList<String>();
			if (new HardwareVersion().isHardwareVersion60Capable(hardwareVersion)) {
				Integer i = new ProcessInt().doProcess(connection, "get:/lhn/public/storage/raid/root/count/");
				for (int j = 0; j < i; j++) {
					arrayOfDevices.add(new ProcessString().doProcess(connection, "get:/lhn/public/storage/raid/root/device_name/" + j + "/"));
				}
			} else {
				// for earlier hardware, it's always on md4
				arrayOfDevices.add("dev/md4");
			}
			// Sizes of all devices are summed. A device whose reply is not two tokens adds
			// nothing. A count of 0 leaves the total at 0.
			for (int ctr = 0; ctr < arrayOfDevices.size(); ctr++) {
				String sizeString = new ProcessString().doProcess(connection, "get:/lhn/public/storage/raid/total_blocks/" + arrayOfDevices.get(ctr) + "/");
				StringTokenizer st = new StringTokenizer(sizeString, "/");
				// there are two tokens, the md device name, and the size in blocks.  the size is returned in kilobytes
				if (st.countTokens() == 2) {
					st.nextToken();
					partitionsize += Double.parseDouble(st.nextToken()) * 0.5;
				}
			}
		}
		
		return new Double (partitionsize);
	}
}
