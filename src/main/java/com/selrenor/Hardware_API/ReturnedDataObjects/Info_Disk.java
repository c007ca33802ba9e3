/*
 * Holds one disk's model, serial number, class, raw capacity, status and signature status as
 * strings, and turns them into RAID membership checks, a capacity figure and a localized display
 * line. Setters fill the fields, which all start empty except the bay position, which starts as
 * "?". The boolean checks compare the status with the three RAID constants and the signature
 * status with the fixed codes. getDisplayString combines those checks to choose a message key.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;

public class Info_Disk
{

    /**
     * Status values are matched with exact, case-sensitive equals, so "active" does not count as
     * "Active".
     */
    private static final String DISK_ACTIVE_IN_RAID = "Active";
    private static final String DISK_NOT_ACTIVE_IN_RAID = "Inactive";
    private static final String DISK_HOT_SPARE_IN_RAID = "Hot spare";
    
    /**
     * Signature status codes, also matched exactly; getSigStatus is compared against these in the
     * checks below.
     */
    private static final String FROM_DIFF_NSM = "LHNUNIT_NSM";
    private static final String WRONG_BAY = "LHNUNIT_POSITION";
    private static final String UNINITIALIZED_DRIVE = "UNINITIALIZEDUNIT";
    private static final String UNKNOWN_DRIVE = "UNKNOWNUNIT";
    private static final String NOT_LHN_DRIVE = "FOREIGNUNIT";
    private static final String DMA_OFF = "DMAOFF";
    
    private  String sModel		= "";
    private  String dSerialNumber	= "";
    private  String sClass		= "";
    private  String diskCapacity	= "";
    private String sStatus = "";
    private String sSigStatus = "";
    /**
     * Starts as "?", so the wrong-bay message shows "?" unless setOutPosition was called.
     */
    private String outPosition = "?";

    public String getModel() {
	return sModel;
    }
    
    public String getSerialNumber() {
	return dSerialNumber;
    }
    
    public String getClassString()  {
	return sClass;
    }

    private String getStatus() {
        return sStatus;
    }
    
    private String getSigStatus() {
    	return sSigStatus;
    }

    private String getOutPosition() {
		return outPosition;
	}
    
    public String getDiskCapacityString(){
    	// A value containing a dash, such as "----", is returned unchanged and never parsed or
    	// converted.
    	if (diskCapacity.indexOf("-") >= 0){
    		return diskCapacity;
    	}else{
    	UnitConversion unitConverter =  new UnitConversion();
    	return unitConverter.fromBytesToLargestUnits(getDiskCapacityNumber(), null).toString();
    	}
    }
    
    public double getDiskCapacityNumber(){
    	double capacity = 0.0;
    	try {
			// Multiplies the raw value by 512, so "2" gives 1024.0. A value that does not parse,
			// such as "" or "abc", leaves the result at 0.0.
			capacity = Double.parseDouble(diskCapacity) * 0.5 * 1024;
		} catch (Exception e) {
			//No real error handling,  just return 0.0 for the capacity of this disk
		}
		
		return capacity;
    	
    }

	public  void setModel(String model) {
		sModel = model;
    }
    
    public void setSerialNumber(String serialNumber) {
		this.dSerialNumber = serialNumber;
    }
    
    public void setClassString(String classString) {
		this.sClass = classString;
    }
    
    public void setStatus(String status) {
		this.sStatus = status;
    }
    
	public void setChain(String chain) {

    }
	
	public void setSigStatus(String signatureStatus) {
		this.sSigStatus = signatureStatus;
	}

	public void setOutPosition(String outPosition) {
		this.outPosition = outPosition;
	}
    
    public void setDiskCapacityRaw(String diskSize) {
    	this.diskCapacity = diskSize;
    }
    
    /**
     * Also true while the signature status is still empty, because isAllDashes returns true for a
     * zero-length string.
     */
    public boolean diskUnknownOrSigStatusIsAllDashes(){
    	return (unknownDrive() || isAllDashes(getSigStatus()));
    }
    
    
    /**
     * diskNotUsedAfterConfigureRaid()
     * function used to determine whether a disk is excluded from the array
     */
    public boolean diskNotUsedAfterConfigureRaid(){
    	// Any status other than exactly "Active" or "Hot spare" counts as excluded. This includes
    	// "Inactive", an empty status and a status made only of dashes.
    	return (!activeInRaid() && !hotSpareInRaid());
    }
    
    public boolean activeInRaid(){
    	return getStatus().equals(DISK_ACTIVE_IN_RAID);
    }
    
    public boolean notActiveInRaid(){
    	return getStatus().equals(DISK_NOT_ACTIVE_IN_RAID);
    }
    
    public boolean hotSpareInRaid(){
    	return getStatus().equals(DISK_HOT_SPARE_IN_RAID);
    }
    
    public boolean notLhnDrive(){
    	return getSigStatus().equals(NOT_LHN_DRIVE);
    }
    
    public boolean fromWrongBay(){
    	return getSigStatus().equals(WRONG_BAY);
    }
    
    public boolean fromDifferentNSM(){
    	return getSigStatus().equals(FROM_DIFF_NSM);
    }
    
    private boolean unknownDrive() {
    	return getSigStatus().equals(UNKNOWN_DRIVE);
    }
    
    private boolean uninitializedDrive(){
    	return getSigStatus().equals(UNINITIALIZED_DRIVE);
    }
    
    private boolean dmaOff() {
    	return getSigStatus().equals(DMA_OFF);
    }
    
	public String getDisplayString() {
		/*if an inactive drive then the signature status describes the disk,...
		if not then the status may be all dashes..
		**/
		
		 if (notActiveInRaid()) {
			 // For an "Inactive" disk, the signature codes are tried in this order. If none
			 // matches, control falls through and the raw status is returned.
			 if (notLhnDrive()) {
				 return ApplicationMessages.getString("Info_Disk.driveStatusForeign");
			 }else if (fromDifferentNSM()) {
				 return ApplicationMessages.getString("Info_Disk.driveStatusDifferentNode");

			 }else if (fromWrongBay()) {
				 // The bay position is passed as the single format argument to the message.
				 String[] tmp = new String[1];
				 tmp[0] = getOutPosition();
				 return ApplicationMessages.getFormattedString("Info_Disk.driveStatusBayDrive", (Object[]) tmp);

			 }else if (uninitializedDrive()) {
				 return ApplicationMessages.getString("Info_Disk.driveStatusUninitialized");
			 }else if (unknownDrive()){
				 return ApplicationMessages.getString("Info_Disk.driveStatusNoPower");
			 }else if (dmaOff()) {
				 return ApplicationMessages.getString("Info_Disk.driveStatusDmaOff");
			 }
		 }else {
			 //if this is not an inactive drive the disk status could be all dashes
			if (isAllDashes(getStatus()) ){
				// Any status other than "Inactive" that is empty or made only of dashes gets the
				// off-or-missing message.
				return ApplicationMessages.getString("Info_Disk.driveStatusOffOrMissing");
			}
		 }
		 // Reached for "Inactive" disks with an unmatched signature code and for other statuses
		 // that are not all dashes, such as "Active".
		 return getStatus();
	}
	
    /**
     * Returns true for an empty string, since the loop never runs.
     */
    public boolean isAllDashes(String str){
    	
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '-') return false;
        }
        return true;
    }
}//Info_Disk
