/*
 * Decodes an upgrade client record: an Id, a discarded type byte, a Name, then a uint32 count of
 * uint32 versions kept in versions.
 */
package com.selrenor.scc.dbd;

import java.io.Serializable;

public class UpgradeClient implements Serializable {
	private static final long serialVersionUID = -1564602696629788903L;

	public UpgradeClient(DbdMessage m, Global global) throws Exception {
		Id id = new Id(m);
		m.pop(); // type
		Name name = new Name(m, global);
		long count = m.pop_uint32();
		// Each version takes four bytes, so the count cannot exceed a quarter of what remains.
		if (count < 0 || count > m.sizeof() / 4) {
			throw new Exception("Invalid version count: " + count);
		}
		int nVersions = (int) count;
		versions = new long[nVersions];
		for (int i = 0; i < nVersions; i++) {
			versions[i] = m.pop_uint32();
		}
	}

	private long[] versions;

}
