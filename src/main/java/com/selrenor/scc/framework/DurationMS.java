/*
 * Turns a millisecond count into text made of days, hours, minutes and seconds, each unit carrying
 * its size in milliseconds. formatTime starts at days, and formatTime1 recurses down through hours
 * and minutes to seconds, passing each step the remainder and the text built so far. Units with a
 * zero count add nothing, and leftover milliseconds below one second are dropped. Unit labels and
 * the joining pattern come from localized messages.
 */
package com.selrenor.scc.framework;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;

/* Class to manage printing of timeframes as x days, y hours, z minutes, etc. */

public enum DurationMS {
    seconds(1000),
    minutes(1000 * 60),
    hours(1000 * 60 * 60),
    days(1000 * 60 * 60 * 24);

    public static final int TYPE_1 = 1;

    /**
     * The value
     */
    private final int value;

    /**
     * Loaded at class initialization; it receives the text built so far and the next unit's text
     * as its two arguments.
     */
    private final static String timeSeparatorFormat = ApplicationMessages
            .getString("DurationMS.separatorFormat");

    private DurationMS(final int value) {
        this.value = value;
    }

    /**
     * Returns the value of this unit of time in ms
     */
    public int value() {
        return value;
    }

    /**
     * Static conversion method for the maximum configured value of ms. Units with value 0 will not be returned
     */
    public static String formatTime(final long ms1) {
        final String str;
        // Under one second there is no non-zero unit to show, so zero seconds is printed instead.
        if (ms1 < 1000) {
            str = seconds.toString(0);
        } else {
            str = formatTime1(ms1, days, "");
        }
        return str;
    }

    private static String formatTime1(final long lms1, final DurationMS durationMS1,
            final String str1) {
        final String strLocal;

        // Example: 90061000 ms against days gives 1 with remainder 3661000. That remainder yields
        // 1 hour, then 61000 gives 1 minute, and 1000 gives 1 second.
        final long l = lms1 / durationMS1.value;
        final long lms2 = lms1 % durationMS1.value;
        final String str2;
        if (l > 0) {
            final String strS = durationMS1.toString(l);
            // The first non-zero unit starts the text without a separator.
            if (str1.length() == 0) {
                str2 = strS;
            } else {
                str2 = UserLocaleMessageFormat.format(DurationMS.timeSeparatorFormat, new Object[] {
                        str1, durationMS1.toString(l) });
            }
        } else {
            str2 = str1;
        }
        switch (durationMS1) {
            case seconds:
                // Seconds is the smallest unit, so the recursion ends here.
                strLocal = str2.toString().trim();
                break;
            case minutes:
                strLocal = formatTime1(lms2, seconds, str2);
                break;
            case hours:
                strLocal = formatTime1(lms2, minutes, str2);
                break;
            case days:
                strLocal = formatTime1(lms2, hours, str2);
                break;
            default:
                strLocal = ApplicationMessages.getString("CommonText.notApplicable");
        }
        return strLocal;
    }

    /**
     * For the indicated value (and label) determine the correct way to denote the unit of time.
     */
    public String toString(final long lMS) {
        final String strT;
        // Each unit picks its own message key, and the count is the pattern's only argument.
        switch (this) {
            case seconds:
                strT = "DurationMS.secondsFormat";
                break;
            case minutes:
                strT = "DurationMS.minutesFormat";
                break;
            case hours:
                strT = "DurationMS.hoursFormat";
                break;
            case days:
                strT = "DurationMS.daysFormat";
                break;
            default:
                strT = null;
        }
        return strT == null ? ApplicationMessages.getString("CommonText.notApplicable")
                : UserLocaleMessageFormat.format(ApplicationMessages.getString(strT),
                        new Object[] { lMS });
    }
}
