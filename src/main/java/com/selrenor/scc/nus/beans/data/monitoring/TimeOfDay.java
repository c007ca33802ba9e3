/*
 * Holds a time of day as an hour and a minute count, and returns each part as text zero-padded to
 * at least two digits.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

public class TimeOfDay {

    private int hour;

    private int minutes;

    public TimeOfDay() {
        // default constructor
    }

    public TimeOfDay(int hour, int minutes) {
        this.hour = hour;
        this.minutes = minutes;
    }

    public String getHour() {
        // Values below 10 get a leading zero, so 7 gives "07", and 14 is returned as "14".
        return (hour < 10) ? ("0" + hour) : Integer.toString(hour);
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public String getMinutes() {
        return (minutes < 10) ? ("0" + minutes) : Integer.toString(minutes);
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    /**
     * Two times match when both hour and minutes are equal; other must not be null.
     */
    public boolean equals(TimeOfDay other) {
        return (other.hour == hour && other.minutes == minutes);
    }
}
