/*
 * Decodes a statistics reply into per-store device and volume statistics, and the message layout
 * depends on what the peer Version supports. With table session statistics each section is a Table
 * read row by row; without it each section is a uint32 count followed by that many records. Only
 * device and volume arrays are kept.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

public class Statistics {

	private StoreVolumeStats[] storeVolumes;
	private StoreDeviceStats[] storeDevices;

	/**
	 * Sections must be popped in this order: header values, device stats, volume stats, then
	 * session stats; leftover bytes at the end raise an exception, so any layout mismatch surfaces
	 * there.
	 */
	public Statistics(DbdMessage msg, Version ourVersion) throws Exception {
		msg.pop_uint64(); // skipped
		if (ourVersion.canGetAdvancedStatistics())
			msg.pop_uint32(); // skipped
		if (ourVersion.canGetTableSessionStatistics()) {
			// The Time is read only to move past it in the message.
			new Time(msg);
			Table t = new Table(msg);
			int n = t.getNumRows();
			storeDevices = new StoreDeviceStats[n];
			for (int lcv = 0; lcv < storeDevices.length; ++lcv) {
				storeDevices[lcv] = new StoreDeviceStats(t, ourVersion, lcv);
			}
		} else {
			int n = (int) msg.pop_uint32();  // store device stats:
			storeDevices = new StoreDeviceStats[n];
			for (int lcv = 0; lcv < storeDevices.length; ++lcv) {
				storeDevices[lcv] = new StoreDeviceStats(msg, ourVersion);
			}
		}
		if (ourVersion.canGetTableSessionStatistics()) {
			Table t = new Table(msg);
			int n = t.getNumRows();
			storeVolumes = new StoreVolumeStats[n];
			for (int lcv = 0; lcv < storeVolumes.length; ++lcv) {
				storeVolumes[lcv] = new StoreVolumeStats(t, ourVersion, lcv);
			}
		} else {
			int n = (int) msg.pop_uint32();  // store volume stats:
			storeVolumes = new StoreVolumeStats[n];
			for (int lcv = 0; lcv < storeVolumes.length; ++lcv) {
				storeVolumes[lcv] = new StoreVolumeStats(msg, ourVersion);
			}
		}
		if (ourVersion.canGetTableSessionStatistics()) {
			// session stats are read but not kept
			Table t = new Table(msg);
			int n = t.getNumRows();
			for (int lcv = 0; lcv < n; ++lcv) {
				new IserverSessionStats(t, ourVersion, lcv);
			}
		}
		// The message must be fully consumed; the error text includes the number of bytes left.
		if (msg.sizeof() > 0)
			throw new Exception(ApplicationMessages.getFormattedString("Statistics.extraBytesError", new Object[]{Global.missMatch, msg.sizeof()}));
	}

	public StoreVolumeStats[] getVolumeStatistics() {
		return storeVolumes;
	}

	public StoreDeviceStats[] getDeviceStatistics() {
		return storeDevices;
	}
}
