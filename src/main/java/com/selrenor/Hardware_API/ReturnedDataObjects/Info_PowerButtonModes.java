/*
 * Splits two comma-separated mode strings into lists. It then decides whether the power and
 * add-to-RAID buttons appear for a RAID state by checking whether that state is in the matching
 * list.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Info_PowerButtonModes {
	private static final String ADD_TO_RAID_ALL = "all";

	private ArrayList<String> raidList;
	private ArrayList<String> atrList;

	public Info_PowerButtonModes(String raidStringModes, String atrStringModes){
		
		raidList = new ArrayList<String>();
		atrList = new ArrayList<String>();
		
		// Tokens are trimmed and empty ones dropped, so "a, ,b" gives [a, b]. A null argument
		// makes StringTokenizer throw NullPointerException.
		StringTokenizer tokRaid = new StringTokenizer(raidStringModes, ",");
		while (tokRaid.hasMoreTokens()){
			String oneToken = tokRaid.nextToken().trim();
			if (oneToken !=null && oneToken.length() >0){
				raidList.add(oneToken);
			}
		}
		
		StringTokenizer tokAddToraid = new StringTokenizer(atrStringModes, ",");
		while (tokAddToraid.hasMoreTokens()){
			String oneToken = tokAddToraid.nextToken().trim();
			if (oneToken !=null && oneToken.length() >0){
				atrList.add(oneToken);
			}
		}

	}
 
	/**
	 * Power-off and power-on both check raidList with an exact, case-sensitive match.
	 */
	public boolean showPowerOffButton(String raidState){
		if (raidList.contains(raidState)) return true;
		return false;
	}
	public boolean showPowerOnButton(String raidState){
		if (raidList.contains(raidState)) return true;
		return false;
	}
	/**
	 * An "all" token in the add-to-RAID list shows the button for every state, whatever raidState
	 * is.
	 */
	public boolean showAddToRaidButton(String raidState){
		if (atrList.contains(ADD_TO_RAID_ALL)) return true;
		if (atrList.contains(raidState)) return true;
		return false;
	}
	

}
