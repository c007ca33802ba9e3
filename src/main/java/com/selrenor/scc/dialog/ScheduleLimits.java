/*
 * Supplies two schedule limits, a minimum recurrence interval and a maximum number of retained
 * snapshots. Each method reads its own preference and falls back to a built-in default when the
 * value is missing, empty, not a whole number, or below 1. The recurrence limit is returned in
 * microseconds and the retention limit as a plain count.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.prefs.CmcSchedulePreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.Component;

public class ScheduleLimits
{
    private long MIN_SCHEDULE_RECUR = 30; // (minutes)
    private long MAX_SCHEDULE_RETAIN = 50; // number
    
    public long getMinScheduleRecur(Component owner)
    {
        // The minimum recurrence limit may be overridden through a preference
        final String minRecurrence = PreferenceService.get().getPreferenceValue(CmcSchedulePreference.MINIMUM_MINUTES_FOR_SCHEDULE_RECURRENCE_KEY);
        
        long min;
        if((minRecurrence == null) || (minRecurrence.length() <= 0))
        {
            min = MIN_SCHEDULE_RECUR;
        }
        else
        {
            try
            {
                min = Long.parseLong(minRecurrence);
                // Zero or negative values are rejected, so a preference of "0" yields the default
                // of 30 minutes.
                if (min < 1)
                {
                    min = MIN_SCHEDULE_RECUR;
                }
            }
            catch(final Exception ex)
            {
                // Catches NumberFormatException from text such as "abc" or "1.5", which falls back
                // to the default.
                min = MIN_SCHEDULE_RECUR;
            }
        }
        
        // Converts minutes to microseconds, e.g. the default 30 gives 30 * 60 * 1,000,000 =
        // 1,800,000,000.
        return min * 60 * 1000000; // (microseconds)
    }

    public long getMaxScheduleRetain(Component owner)
    {
        // The maximum retention limit may be overridden through a preference
        final String maxRetain = PreferenceService.get().getPreferenceValue(CmcSchedulePreference.MAXIMUM_SNAPSHOTS_FOR_SCHEDULE_RECURRENCE_KEY);
        
        long max;
        if((maxRetain == null) || (maxRetain.length() <= 0))
        {
            max = MAX_SCHEDULE_RETAIN;
        }
        else
        {
            try
            {
                max = Long.parseLong(maxRetain);
                // Same rule as the recurrence limit: a value of "0" or "-3" yields the default of
                // 50.
                if (max < 1)
                {
                    max = MAX_SCHEDULE_RETAIN;
                }
            }
            catch(final Exception ex)
            {
                max = MAX_SCHEDULE_RETAIN;
            }
        }
        
        return max; // Maximum # of snapshots retained
    }
}
