package com.selrenor.scc.nus.beans.data.monitoring;

/**
 * Frequency that repeats every given number of days at a set time of day.
 */
public class Daily extends Frequency {
    
	private TimeOfDay timeOfDay;
    private int every;
    
    public TimeOfDay getTimeOfDay() {
        return timeOfDay;
    }
    public void setTimeOfDay(TimeOfDay timeOfDay) {
        this.timeOfDay = timeOfDay;
    }
    public void setEvery(int days) {
        every = days;
    }
    public int getEvery() {
        return every;
    }
    /**
     * Equal only to another Daily with the same day count and an equal time of day. The other
     * object's time must be non-null, or the call throws.
     */
    public boolean equals(Frequency f) {
        if (f instanceof Daily) {
            Daily d = (Daily) f;
            if (d.every != every) {
                return false;
            }
            if (!d.getTimeOfDay().equals(timeOfDay)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
