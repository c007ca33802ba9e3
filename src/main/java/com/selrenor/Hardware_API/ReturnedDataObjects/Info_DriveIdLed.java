/*
 * Stores three Boolean flags: support, disk-off and status. Each starts false. Because the type is
 * the wrapper Boolean, a setter can store null.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_DriveIdLed
{

	private Boolean support = false; 
	private Boolean diskOff = false; 
	private Boolean	status = false; 
	public Boolean getSupport() { return support; }
	public Boolean getDiskOff() { return diskOff; }
	public Boolean getStatus() { return status; }
	public void    setSupport(Boolean newSupport) { support = newSupport; }
	public void    setDiskOff(Boolean newDiskOff) { diskOff = newDiskOff; }
	public void    setStatus(Boolean newStatus) { status = newStatus; }

}
