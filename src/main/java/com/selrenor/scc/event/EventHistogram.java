package com.selrenor.scc.event;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EventHistogram
{
    // Constants
    private final static int iDEFAULT_EVENTS_1000   = 1000;
    private final static int iDEFAULT_DAYS_90       = 90;
    private final static long lDAY_MILLIS           = 60 * 60 * 24 * 1000;
    
    // Members
    private Hashtable<String, EventDay> hashEventDays; // Event days keyed by date
    /**
     * Every lookup formats dates with this pattern, so parsed day keys are found only if they use
     * the same form.
     */
    private static java.text.SimpleDateFormat fmtDATE_FORMAT = new java.text.SimpleDateFormat("yyyyMMdd"); // Date format
    
    private int _totalEvents = 0;
    
    // Static methods
    public static EventHistogram mergeHistograms(EventHistogram ehHistogram1In, EventHistogram ehHistogram2In)
    {
        // Create a new histogram
        EventHistogram ehHistogramMerged = new EventHistogram();
        
        // Only days present in both histograms go into the result. Its total is the sum of those
        // days, not of the two input totals.
        int iTotalEvents = 0;
        
        // Loop thru the first histogram and find the 2nd histogram value
        // Add them together and put in the merged histogram
        Enumeration eEventDays = ehHistogram1In.getDayKeys();
        EventDay ed1, ed2;
        while (eEventDays.hasMoreElements())
        {
            String strDate = (String) eEventDays.nextElement();
            
            // Get the first day's event data
            ed1 = ehHistogram1In.getEventDay(strDate);
            
            // Get the second day's event data
            ed2 = ehHistogram2In.getEventDay(strDate);
            
            // Merge the days
            if (ed1 != null && ed2 != null)
            {
                // mergeEventDay reads only its two arguments, so the histogram it is called on
                // does not matter.
                EventDay edMerged = ehHistogram1In.mergeEventDay(ed1, ed2);
                
                // Put the merged day in the Histogram
                ehHistogramMerged.setEventDay(strDate, edMerged);
                
                // Increment the count of events
                iTotalEvents += edMerged.getEvents();
            }
        }
        
        // Set the total events
        ehHistogramMerged.setTotalEvents(iTotalEvents);
        
        return ehHistogramMerged;
    }
    
    // Constructor - new empty histogram
    public EventHistogram()
    {
        hashEventDays = new Hashtable<String, EventDay>();
    }

    // Constructor - new histogram from string
    public EventHistogram(String strHistogramDataIn)
    {
        hashEventDays = new Hashtable<String, EventDay>();
        parseHistogram(strHistogramDataIn);
    }
    
    /**
     * Null or blank data leaves the histogram empty; otherwise each entry, the entries being
     * separated by white space such as line ends, is handed to parseEventDay.
     */
    public void parseHistogram(String strHistogramDataIn)
    {
        // If there is a histogram specified, break it up
        // and populate the event days
        if (strHistogramDataIn != null && strHistogramDataIn.trim().length() != 0)
        {
            StringTokenizer st = new StringTokenizer(strHistogramDataIn);
            while (st.hasMoreTokens())
            {
                parseEventDay(st.nextToken());
            }
        }
    }
    
    // Methods
    
    public Enumeration<String> getDayKeys()
    {
        return hashEventDays.keys();
    }
    
    public EventDay getEventDay(String strDateIn)
    {
        if (strDateIn != null)
        {
            return hashEventDays.get(strDateIn);
        }
        
        return null;
    }
    
    public void setEventDay(String strDateIn, EventDay edIn)
    {
        if (strDateIn != null)
        {
            hashEventDays.put(strDateIn, edIn);
        }
    }
    
    public int getTotalEvents() { return _totalEvents; }
    
    public void setTotalEvents(int iEventsIn) { _totalEvents = iEventsIn; }
    
    /**
     * Walks back from the day of cal for at most 90 days, adding the events of each day that has
     * an entry, and stops once the running total reaches 1000. It returns how many days back the
     * last day with events lies, that day included, never less than 1. Example: entries today
     * with 0 events, yesterday with 5 and two days ago with 0 give 2; entries today with 3 events
     * and three days ago with 4 give 4.
     */
    public int getDefaultEventsInDays(Calendar cal)
    {
        final int iDEFAULT_EVENTS = this.iDEFAULT_EVENTS_1000;
        final int iDEFAULT_DAYS = this.iDEFAULT_DAYS_90;
        
        int iCurrDays = 1; // Current days to default
        long lGetEvents = 0;
        
        // Starting at today, go back in time starting at zero
        // Add up all of the events, unless there are no entries
        // Go back until we reach the IEvents count or ninety
        // days ago has been hit (Defaults)
        
        long lTimeMillis = cal.getTimeInMillis();
        
        // Each step subtracts 86,400,000 ms from cal's instant and formats the result in the
        // formatter's default time zone.
        for (int i = 0; i < iDEFAULT_DAYS; i++)
        {
            // Go back i days...
            long outerLoopTime = lTimeMillis - lDAY_MILLIS * i;
            Date outDate = new Date(outerLoopTime);
            
            // Format this date and get the day for it (if available)
            String strCurrDate = fmtDATE_FORMAT.format(outDate);
            
            // Get the Event day with the day key
            EventDay bd = getEventDay(strCurrDate);
            
            if (bd != null)
            {
                int iEvents = bd.getEvents();
                lGetEvents += iEvents;
                
                // If this day has events, then extend the
                // default days up to it
                if (iEvents > 0)
                {
                    // Days with no entry count as well, since the caller turns the result into a
                    // time range.
                    iCurrDays = i + 1;
                }
            }
            
            // Have we reached the default event count?  Done!
            if (lGetEvents >= iDEFAULT_EVENTS)
            {
                break;
            }
        }
        
        int iReturnDays = iCurrDays;
        
        return iReturnDays;
    }
    
    public void dumpDays(int iDaysIn, Calendar cal)
    {
        // Starting at today, go back in time one day at a time
        // and print each day's entry
        
        long lTimeMillis = cal.getTimeInMillis();
        
        // Visits iDaysIn - 1 days backwards from the day of cal; a value of 1 or less prints
        // nothing.
        for (int i = 0; i < iDaysIn - 1; i++)
        {
            // Go back i days...
            long outerLoopTime = lTimeMillis - lDAY_MILLIS * i;
            Date outDate = new Date(outerLoopTime);
            
            // Format this date and get the day for it (if available)
            String strCurrDate = fmtDATE_FORMAT.format(outDate);
            
            // Get the Event day with the day key
            EventDay bd = getEventDay(strCurrDate);
            
            if (bd != null)
            {
                bd.debugPrint();
            }
            else
            {
                System.out.println("dump null for " + strCurrDate);
            }
        }
    }
    
    /**
     *  
     *  parseEventDay
     *  Parses a "day|events|bytes" entry and adds it to the histogram.
     */
    public void parseEventDay(String strEventDayIn)
    {
        // Make sure there is data to parse
        if (strEventDayIn == null || strEventDayIn.length() <= 0)
        {
            return;
        }
        
        // Create the day
        EventDay ed = null;
        
        // Tokens are read by position: day key, then event count, then byte count, and any further
        // tokens are ignored. StringTokenizer skips empty fields, so "k||5" reads 5 as the event
        // count.
        int iTokenCount = 0;
        
        // Parse the string...
        StringTokenizer st = new StringTokenizer(strEventDayIn, "|", false);
        
        while (st.hasMoreTokens())
        {
            String strToken = st.nextToken();
            iTokenCount++;
            
            if (iTokenCount == 1)
            {
                // Get the day key
                // First find the day, if it exists, the last parse could've created it
                // out of order
                ed = hashEventDays.get(strToken);
                
                if (ed == null)
                {
                    ed = new EventDay(strToken);
                }
            }
            
            if (iTokenCount == 2)
            {
                // Get the Events
                int iEvents = parseInt(strToken);
                // parseInt reports failure as -1, so a literal "-1" is rejected as well.
                if (iEvents == -1 || ed == null)
                {
                    // Something wrong with this day
                    return;
                }
                else
                {
                    // Increment the events
                    _totalEvents += iEvents;
                    
                    ed.addEvents(iEvents);
                }
            }
            
            // The day enters the table only after its bytes token is read; an entry of two tokens
            // still adds to _totalEvents but stores no day.
            if (iTokenCount == 3)
            {
                // Get the number of bytes
                int iBytes = parseInt(strToken);
                // By this point the event count is already in _totalEvents, and also in ed if ed
                // came from the table.
                if (iBytes == -1 || ed == null)
                {
                    // Something wrong with this day
                    return;
                }
                else
                {
                    ed.addBytes(iBytes);

                    // This is really the end, so add it to the history,
                    // adding in any entry already stored for this day
                    
                    EventDay edDup = hashEventDays.get(ed.getDayKey());
                    
                    if (edDup != null && edDup != ed)
                    {
                        ed.addEvents(edDup.getEvents());
                        ed.addBytes(edDup.getBytes());
                    }
                    
                    // Put it in the hash
                    hashEventDays.put(ed.getDayKey(), ed);
                }
            }
        }
    }
    
    
    /**
     * Returns -1 for text that is not an int, after printing the stack trace.
     */
    private int parseInt(String strNumIn)
    {
        try
        {
            int iNumIn = Integer.parseInt(strNumIn);
            return iNumIn;
        }
        catch (NumberFormatException nfe)
        {
            nfe.printStackTrace();
        }
        
        return -1;
    }
    
    /**
     * Returns a new day under the first day's key with events and bytes summed; a null argument
     * gives null.
     */
    public EventDay mergeEventDay(EventDay edFirstIn, EventDay edSecondIn)
    {
        if (edFirstIn == null || edSecondIn == null)
        {
            return null;
        }
        
        EventDay eMerged = new EventDay(edFirstIn.getDayKey());
        
        // Merge the events
        eMerged.addEvents(edFirstIn.getEvents());
        eMerged.addEvents(edSecondIn.getEvents());
        
        // Merge the bytes
        eMerged.addBytes(edFirstIn.getBytes());
        eMerged.addBytes(edSecondIn.getBytes());
        
        return eMerged;
    }
    
    
    private class EventDay
    {
        private String  _dayKey;
        private int     _events;
        private int     _bytes;
        
        public EventDay(String strDayIn)
        {
            _dayKey = strDayIn;
        }
        
        public void debugPrint()
        {
            System.out.println ("EventDay: " + _dayKey + ", events = " + _events + ", bytes = " + _bytes);
        }
        
        public String getDayKey()
        {
            return _dayKey;
        }
        
        public void addEvents(int iEventsIn)
        {
            _events += iEventsIn;
        }
        
        public int getEvents()
        {
            return _events;
        }
        
        public void addBytes(int iBytesIn)
        {
            _bytes += iBytesIn;
        }
        
        public int getBytes()
        {
            return _bytes;
        }
    }
}
