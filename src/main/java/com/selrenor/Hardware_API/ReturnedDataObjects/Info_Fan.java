/*
 * Holds a fan's name, status and state. isOk is true only when the status is "pass", ignoring
 * case, and is false for null. toString formats a localized message with the fan name whatever the
 * status.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.i18n.ApplicationMessages;

public class Info_Fan {

	private String fanName_;
	private String fanStatus_;
	private String fanState_;

	public boolean isOk() {
		if (fanStatus_ != null && fanStatus_.equalsIgnoreCase("pass")) {
			return true;
		}
		return false;
	}

	public String getFanName() {
		return fanName_;
	}

	public void setFanName(String fanName) {
		this.fanName_ = fanName;
	}

	public String getFanStatus() {
		return fanStatus_;
	}

	public void setFanStatus(String fanStatus) {
		this.fanStatus_ = fanStatus;
	}

	public String getFanState() {
		return fanState_;
	}

	public void setFanState(String fanState) {
		this.fanState_ = fanState;
	}

	public String toString() {
		String[] tmp = new String[1];
		tmp[0] = fanName_;
		return ApplicationMessages.getFormattedString("InfoFan.displayString", tmp);
	}
}
