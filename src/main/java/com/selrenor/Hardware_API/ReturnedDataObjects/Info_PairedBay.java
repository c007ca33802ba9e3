/*
 * Mutable holder for a paired bay: a support flag, a name, a chassis and an ordered list of
 * integer bay ids. addBays appends to whatever list is current, and setBayIds replaces that list
 * by reference.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import java.util.ArrayList;

public class Info_PairedBay {
	private Boolean support = false;
	private String name = "";
	private String chassis = "";
	private ArrayList<Integer> bayIds = new ArrayList<Integer>();
	
	public Info_PairedBay(){
	}
	
	public Boolean getSupport() {
		return support;
	}
	public void setSupport(Boolean support) {
		this.support = support;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	public void setChassis(String chassis) {
		this.chassis = chassis;
	}
	public String getChassis() {
		return chassis;
	}
	public void setBayIds(ArrayList<Integer> bayIds) {
		this.bayIds = bayIds;
	}
	public ArrayList<Integer> getBayIds() {
		return bayIds;
	}	
	public void addBays(Integer bayId) {
		this.bayIds.add(bayId);
	}
	/**
	 * Returns null instead of throwing when i is at or past the end; a negative i still throws
	 * IndexOutOfBoundsException.
	 */
	public Integer getBayByIndex(int i) {
		Integer result = null;
		if (i<bayIds.size()) {
			result = bayIds.get(i);
		}
		return result;
	}
}
