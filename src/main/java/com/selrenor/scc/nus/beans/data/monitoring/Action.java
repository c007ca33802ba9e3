/*
 * Plain data holder for a monitoring action: a maximum frequency, on/off flags for log, shutdown,
 * trap, drive power-off and UDP, and an array of email addresses. It does no validation, and each
 * flag is independent of the others.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

public class Action {
    
    private int maxFrequency;
    private boolean log;
    private boolean shutdown;
    private boolean trap;
    private boolean powerOffDrive;
    private String[] emails;
    private boolean udp; 
    private int emailListSize;
    
    public int getMaxFrequency() {
        return maxFrequency;
    }
    public void setMaxFrequency(int maxFrequency) {
        this.maxFrequency = maxFrequency;
    }
    public boolean isLog() {
        return log;
    }
    public void setLog(boolean log) {
        this.log = log;
    }
    public boolean isShutdown() {
        return shutdown;
    }
    public void setShutdown(boolean shutdown) {
        this.shutdown = shutdown;
    }
    public boolean isTrap() {
        return trap;
    }
    public void setTrap(boolean trap) {
        this.trap = trap;
    }
    public boolean isPowerOffDrive() {
        return powerOffDrive;
    }
    public void setPowerOffDrive(boolean powerOffDrive) {
        this.powerOffDrive = powerOffDrive;
    }
    /**
     * Indexes the stored array directly, so it throws if no array has been set or if i is outside
     * 0..length-1.
     */
    public String getEmails(int i) {
        return emails[i];
    }
    public String[] getEmails() {
    	return emails;
    }
    /**
     * Replaces one slot of the existing array and cannot grow it, so set an array of the needed
     * length first.
     */
    public void setEmails(int i, String newEmail) {
    	emails[i] = newEmail;
    }
    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show
     * through here.
     */
    public void setEmails(String[] emails) {
        this.emails = emails;
    }
    public boolean isUdp() {
        return udp;
    }
    public void setUdp(boolean udp) {
        this.udp = udp;
    }
    /**
     * Derives the count from the array itself: no array gives 0, and an array of three addresses
     * gives 3.
     */
    public int getEmailListSize() {
    	if (emails == null) {
    		return 0;
    	} else {
    		return emails.length;
    	}
    }
}
