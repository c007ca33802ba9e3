/*
 * Device point decoded from a DbdMessage; fields are popped in the wire order status, available
 * flag, RAID type, length, device Id, format device point Id and name, which differs from the
 * declaration order, so reordering the constructor misreads the message.
 */
package com.selrenor.scc.dbd;

import java.io.Serializable;

public class DevicePoint extends NameId implements Serializable {
	private static final long serialVersionUID = -3664286647598184958L;
	
	private Name RAIDtype;
	private Name status;
	private boolean available;
	private Id deviceId;
	private long len;
	private Id formatDevicePointId;
	private Name formatDevicePointName;
	
	DevicePoint (DbdMessage p,Global global) throws Exception {
		super(p,global);
		status = new Name(p,global);
		available = p.pop_bool();
		RAIDtype = new Name(p,global);
		len = p.pop_uint64();
		deviceId = new Id(p);
		formatDevicePointId = new Id(p);
		formatDevicePointName = new Name(p,global);
	}
	
	public Name getRAIDType() { return RAIDtype; }
	public Name getStatus() { return status; }
	public long getLen() { return len; }
	public boolean getAvailable() { return available; }
	public Id getDeviceId() {return deviceId;}
	public Id getFormatDevicePointId() {return formatDevicePointId;}
	public Name getFormatDevicePointName() {return formatDevicePointName;}
	

	
}
