/*
 * Turns a refresh hint into a refresh mode, then clears the matching cached values on a
 * CNUSDevice. The hint is either one RefreshVar or a comma-separated list of their names from a
 * UDP message. The String constructor parses the list into varList and picks All, None or
 * Specific, and setRefeshFlags later reads both to decide which reset calls to make.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AlertRefreshDm {
	public static enum RefreshVar {	NONE, DRIVE, RAID, NIC, BOOT, SNMPD, FIBRE };
	private static enum RefreshMethod {	All, None, Specific };
	private RefreshMethod refreshMethod = RefreshMethod.All;
	private String origFromUdpMessage;
	private ArrayList<RefreshVar> varList = new ArrayList<RefreshVar>();
	
	/**
	 * Passing NONE here still selects Specific, and no branch in setRefeshFlags handles NONE, so
	 * nothing is reset.
	 */
	public AlertRefreshDm(RefreshVar var) {
		varList.add(var);
		refreshMethod = RefreshMethod.Specific;
		origFromUdpMessage = null;
	}
	
	/**
	 * "DRIVE, RAID" gives Specific with two vars; "NONE" gives None; "NONE,DRIVE" gives All.
	 * "drive" and "DRIVE,FOO" fail the exact, case-sensitive name match and give All, though
	 * varList keeps any names parsed before the bad one. ",," yields no tokens and gives All.
	 */
	public AlertRefreshDm(String type) {
		origFromUdpMessage = type;
		String splitType = origFromUdpMessage.trim();
		boolean okay = getListOfVars(splitType, varList);
		if (!okay) {
			//matching enum not found
			refreshMethod = RefreshMethod.All;
		} else if (varList.size() < 1) {
			//no items listed
			refreshMethod = RefreshMethod.All;
		} else if (varList.size() == 1) {
			//single item in list
			if (varList.contains(RefreshVar.NONE)) {
				refreshMethod = RefreshMethod.None;
			} else {
				refreshMethod = RefreshMethod.Specific;
			}
		} else if (varList.size() > 1) {
			//multiple items in list
			if (varList.contains(RefreshVar.NONE)) {
				refreshMethod = RefreshMethod.All;
			} else {
				refreshMethod = RefreshMethod.Specific;
			}
		}
	}
	
	/**
	 * Compares the raw text, so "DRIVE,RAID" and "RAID,DRIVE" differ; this object needs the String
	 * constructor, as the other one leaves the text null.
	 */
	public boolean origStringMatch(AlertRefreshDm dm) {
		return origFromUdpMessage.equals(dm.origFromUdpMessage);
	}
	
	/**
	 * Returns false on empty input or at the first token that is not a RefreshVar name; each token
	 * is trimmed first.
	 */
	private boolean getListOfVars(String listString, ArrayList<RefreshVar> l) {
		if (listString.length() <= 0) {
			return false;
		}
		String delim = ",";
		StringTokenizer tokenizer = new StringTokenizer(listString, delim);
		while (tokenizer.hasMoreTokens()) {
			if (!addEnumToArray(l, tokenizer.nextToken().trim())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Duplicate names count as found but are stored once.
	 */
	private boolean addEnumToArray(ArrayList<RefreshVar> l, String str) {
		final RefreshVar[] EnumArray = RefreshVar.values();
		for (RefreshVar enumVal : EnumArray) {
			if (str.equals(enumVal.name())) {
				if (!l.contains(enumVal)) {
					l.add(enumVal);
				}
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		String str = "udp msg string:\"";
		str += origFromUdpMessage;
		str += "\", enums \"";
		if (varList != null) {
			for (int i = 0; i < varList.size(); i++) {
				str += varList.get(i).name();
				if (i < (varList.size() - 1)) {
					str += " ";
				}
			}
		}
		str += "\", refresh method \"";
		str += refreshMethod.name();
		str += "\"";
		return str;
	}
	
	public void setRefeshFlags(CNUSDevice device) {
		//use the parameters and set the flags in the device.
		if (refreshMethod.equals(RefreshMethod.None)) {
			return;
		}
		if (refreshMethod.equals(RefreshMethod.Specific)) {
				for (int i = 0; i < varList.size(); i++) {
					// DRIVE and RAID both reset the drive ID LED data, so listing both resets it
					// twice.
					if (varList.get(i).equals(RefreshVar.DRIVE)) {
						device.resetDiskList();
						device.resetReportDiskSetup();
						device.resetDriveIdLedInformation();
						device.resetDiskListPreQual();
					} else if (varList.get(i).equals(RefreshVar.RAID)) {
						device.resetRaidStatus();
						device.resetRaidType();
						device.resetRAIDInfo();
						device.resetReportRaidSetup();
						device.resetSaniqPartitionSize();
						device.resetSaniqNumberOfDevices();
						device.resetDriveIdLedInformation();
					} else if (varList.get(i).equals(RefreshVar.NIC)) {
						//nodes without 9.5 support only have the nic list
						boolean supported9_5Nsm =(new HardwareVersion()).isHardwareVersion95Capable(device.getNsmSoftwareVersion());
						if(supported9_5Nsm){
							device.resetReportTCPIP();
							device.resetReportTCPIPStatus();
						}else{
							device.resetNicList();
						}
					} else if (varList.get(i).equals(RefreshVar.BOOT)) {
						device.resetBootDevices();			
					} else if (varList.get(i).equals(RefreshVar.SNMPD)) {
						device.resetSnmpButtonShow();
						device.resetSnmpCommunityList();
						device.resetSnmpEnabled();
						device.resetSnmpSystemContact();
						device.resetSnmpSystemLocation();
						device.resetSnmpUserName();
						device.resetSNMPTraps();
					} else if (varList.get(i).equals(RefreshVar.FIBRE)) {
						device.resetFibreChannel();
					}
				}
			
		} else {
			//must be refresh all
			device.resetAllValues();
		}
	}
}
