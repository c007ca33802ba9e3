/*
 * Holds one disk's prequalification results: disk, SMART and temperature status and state, plus
 * name, firmware and model. isOk passes only when all three statuses are "pass". toString reports
 * the first failing check among disk and SMART, in that order. Otherwise it shows the name with
 * the temperature state.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.i18n.ApplicationMessages;

public class Info_DiskPreQual {
	
	private String diskName_;
	private String diskStatus_;
	private String diskState_;
	private String smartStatus_;
	private String smartState_;
	private String tempStatus_;
	private String tempState_;
	private String firmware_;
	private String modelNumber_;

	/**
	 * The comparison ignores case, so "PASS" counts. Any null status makes the result false.
	 */
	public boolean isOk() {
		if (diskStatus_ != null && diskStatus_.equalsIgnoreCase("pass")) {
			if (smartStatus_ != null && smartStatus_.equalsIgnoreCase("pass")) {
				if (tempStatus_ != null && tempStatus_.equalsIgnoreCase("pass")) {
					return true;
				}
			}
		}
		return false;
	}

	
	public String getTempStatus() {
		return tempStatus_;
	}
	
	public void setTempStatus(String tempStatus) {
		this.tempStatus_ = tempStatus;
	}

	public String getTempState() {
		return tempState_;
	}
	
	public void setTempState(String tempState) {
		this.tempState_ = tempState;
	}
	
	public String getSmartStatus() {
		return smartStatus_;
	}

	public void setSmartStatus(String smartStatus) {
		this.smartStatus_ = smartStatus;
	}

	public String getSmartState() {
		return smartState_;
	}

	public void setSmartState(String smartState) {
		this.smartState_ = smartState;
	}

	public String getDiskName() {
		return diskName_;
	}

	public void setDiskName(String diskName) {
		this.diskName_ = diskName;
	}

	public String getDiskStatus() {
		return diskStatus_;
	}

	public void setDiskStatus(String diskStatus) {
		this.diskStatus_ = diskStatus;
	}

	public String getDiskState() {
		return diskState_;
	}

	public void setDiskState(String diskState) {
		this.diskState_ = diskState;
	}

	public String getFirmware() {
		return firmware_;
	}

	public void setFirmware(String firmware) {
		this.firmware_ = firmware;
	}

	public String getModelNumber() {
		return modelNumber_;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber_ = modelNumber;
	}

	public String toString() {
		// A null status does not count as failing here, unlike in isOk. For example, a null disk
		// status with a "fail" SMART status gives the SMART message.
		if (diskStatus_ != null && !diskStatus_.equalsIgnoreCase("pass")) {
			String[] tmp = new String[1];
			tmp[0] = diskName_;
			return ApplicationMessages.getFormattedString("InfoDiskPreQual.displayString", tmp);
		} else if (smartStatus_ != null && !smartStatus_.equalsIgnoreCase("pass")) {			
			String[] tmp = new String[1];
			tmp[0] = diskName_;
			return ApplicationMessages.getFormattedString("InfoDiskPreQualSmart.displayString", tmp);
		} else {
			// Reached when neither disk nor SMART status is a non-pass value, even if the
			// temperature status failed. For example, "pass", "pass", "fail" gives the name
			// followed by the temperature state.
			return diskName_ + " " + tempState_;
		}
	}
}
