package com.selrenor.Hardware_API.beans;

/**
 * Stored as ints but read back as at least two-digit strings, so 7 and 5 give "07" and "05".
 */
public class TimeOfDay{
    private int hour;
    private int minutes;
    
    public TimeOfDay() {
    }

    public TimeOfDay(int hour, int minutes){
	this.hour = hour;
	this.minutes = minutes;
    }
    

    /** Getter for property hour.
     * @return Value of property hour.
     */
    public String getHour() {
	//if hr is less than 10, then::0hr
	if(hour < 10)
	    return "0" + hour;
	else
	    return "" + hour;
    }
    
    /** Setter for property hour.
     * @param hour New value of property hour.
     */
    public void setHour(int hour) {
	this.hour = hour;
    }
    
    /** Getter for property minutes.
     * @return Value of property minutes.
     */
    public String getMinutes() {
	//if min is less than 10, then::0min
	if(minutes < 10)
	    return "0" + minutes;
	else
	    return ""+minutes;
    }
    
    /** Setter for property minutes.
     * @param minutes New value of property minutes.
     */
    public void setMinutes(int minutes) {
	this.minutes = minutes;
    }

    /**
     * Compares the stored ints directly. other must be non-null.
     */
    public boolean equals(TimeOfDay other){
	return(other.hour == hour &&
	    other.minutes == minutes);
    }
}
