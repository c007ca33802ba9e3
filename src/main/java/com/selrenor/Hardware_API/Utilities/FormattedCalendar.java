package com.selrenor.Hardware_API.Utilities;

import com.selrenor.i18n.UserLocale;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Class that allows for easy manipulation of a date+time. It provides facilities to save and restore
 * date/time from a non-locale specific format, and to display a date/time in a user's locale.
 * 
 */


public class FormattedCalendar implements ITableSortable{

    // Used to output Date
    private static final String CALENDAR_CHAR = "MM/dd/yyyy";
    /**
     * Together these give the stored form "MM/dd/yyyy HH:mm:ss z". Changing either pattern stops
     * strings written earlier from parsing.
     */
    private static final String HOURS_24 = "HH:mm:ss";

    // Fields
    private Calendar calendar;

    /**
     * The calendar is kept as given, so a null one fails only later, in the string methods.
     */
    private FormattedCalendar(Calendar calendar){
        this.calendar = calendar;
    }

    /** Creates an object from the given calendar */
    public static FormattedCalendar fromCalendar(Calendar cal){
        return new FormattedCalendar(cal);
    }

    /** Makes a FormattedCalendar object from the given string. Returns null if
        the string is unparseable. */
    public static FormattedCalendar fromLocaleIndependentString(String input){
        // Null and unparseable input both give null rather than an exception.
        if (input == null) return null;
        try {
            // A fresh format per call avoids sharing a SimpleDateFormat, which is not thread-safe.
            // Parsing is lenient, so out-of-range fields roll over instead of failing.
            DateFormat df =
                new SimpleDateFormat(CALENDAR_CHAR + ' ' + HOURS_24 + ' ' + "z");
            Date date = df.parse(input);
            if (date == null) return null;
            // The new calendar takes the default zone. The parsed zone only fixes the instant, so
            // a round trip may print a different zone name.
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            return fromCalendar(calendar);
        } catch (ParseException e) {
            return null;
        }
    }


    /** @return the calendar*/
    public Calendar getCalendar() {
        return this.calendar;
    }

    /** Converts the date/time form of this object to a locale-independent
        String in its own time zone. The time zone is appended to the date/time. */
    public String toLocaleIndependentString(){
        DateFormat df =
            new SimpleDateFormat(CALENDAR_CHAR + ' ' + HOURS_24 + ' ' + "z");
        // Formatting in the calendar's own zone keeps the appended zone name matching the time
        // shown.
        df.setTimeZone(calendar.getTimeZone());
        return df.format(calendar.getTime());
    }

    /** Converts this calendar/time into a locale-appropriate string for display
     to the user. */
    @Override
    public String toString() {
        // Short date and full time in the user's locale. This is display only and cannot be read
        // back by fromLocaleIndependentString.
        DateFormat dfmt = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                   DateFormat.FULL, UserLocale.getInstance().getCurrentLocale());
        dfmt.setTimeZone(calendar.getTimeZone());
        return dfmt.format(calendar.getTime());
    }
}
