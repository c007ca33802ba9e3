/*
 * Holds two Boolean flags, support and status. Both start false and are stored and returned
 * unchanged.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_IdLed
{

	private Boolean support = false; 
	private Boolean	status = false; 
	public Boolean getSupport() { return support; }
	public Boolean getStatus() { return status; }
	public void setSupport(Boolean newSupport) { support = newSupport; }
	public void setStatus(Boolean newStatus) { status = newStatus; }

}
