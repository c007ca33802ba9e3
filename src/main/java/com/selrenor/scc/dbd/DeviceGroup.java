/*
 * Device group decoded as its NameId fields, then a uint32 count and that many device Ids, read in
 * order.
 */
package com.selrenor.scc.dbd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceGroup extends NameId implements Serializable {

	private static final long serialVersionUID = 2928962247175209570L;

	private Id devices[];
	DeviceGroup(DbdMessage p,Global global) throws Exception {
		super(p,global);
		long nDevices = p.pop_uint32();
		// The count must fit an int to become an array length.
		if (nDevices < 0 || nDevices > Integer.MAX_VALUE) {
			throw new Exception("Invalid device count " + nDevices);
		}
		// grow with the ids actually read, so a short message fails on pop
		List<Id> ids = new ArrayList<Id>();
		for (long i = 0; i < nDevices; i++) {
			ids.add(new Id(p));
		}
		devices = ids.toArray(new Id[ids.size()]);
	}
	
	public Id[] getDevices() { return devices; }
	
}
