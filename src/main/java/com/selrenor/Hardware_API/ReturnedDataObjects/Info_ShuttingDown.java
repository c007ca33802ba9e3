/*
 * Decodes a shutdown status into powering off, rebooting or none, with an optional time text. The
 * boolean selects between a "type:time" string and a plain true/false string.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import java.util.StringTokenizer;

/**
 * ReturnedDataObject containing information about the current shutting down operation
 * 
 *
 */

public class Info_ShuttingDown {

	/**
	 * none stays the state unless a constructor recognizes the input.
	 */
	private SHUT_DOWN_TYPE currentType = SHUT_DOWN_TYPE.none;
	private static final String poweringoff = "poweringoff";
	private static final String rebooting = "rebooting";

	private String time = "";
		
	public Info_ShuttingDown(){
		
	}
	
	/**
	 * When old_param1 is true the input is split on ":"; an unrecognized type leaves none but
	 * still records the time. A null attrVal throws NullPointerException in this form.
	 */
	public Info_ShuttingDown(String attrVal, boolean old_param1) {
		if (old_param1){
			StringTokenizer tok = new StringTokenizer(attrVal, ":");
			if (tok.hasMoreTokens()){
				String type = tok.nextToken().toString().trim();
				if (poweringoff.equals(type)){
					currentType = SHUT_DOWN_TYPE.poweroff; 
				}
				else if (rebooting.equals(type)){
					currentType = SHUT_DOWN_TYPE.reboot; 
				}
				// Only the second token is kept, so "rebooting:12:30" stores just "12".
				if (tok.hasMoreTokens()){
					time = tok.nextToken().toString().trim();
				}
			}
		}
		else {
			// Boolean.valueOf is true only for "true" in any letter case, and false for null; this
			// form never yields reboot.
			if (Boolean.valueOf(attrVal)){
				currentType = SHUT_DOWN_TYPE.poweroff; 
			}
			
		}
	}
	
	private enum SHUT_DOWN_TYPE {
		poweroff,reboot,none
	}

	/**
	 * @return the time given after the shutdown type, or an empty string
	 */
	public String getTime() {
		return time;
	}



	/**
	 * @return the isRebooting
	 */
	public boolean isRebooting() {
		return currentType == SHUT_DOWN_TYPE.reboot;
	}



	/**
	 * @return the isPoweringOff
	 */
	public boolean isPoweringOff() {
		return currentType == SHUT_DOWN_TYPE.poweroff;
	}


}
