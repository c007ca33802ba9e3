/*
 * Converts between a calendar and the colon-separated time-settings property value described in
 * the token comment. The constructor splits a stored value into string fields, and
 * getPropertyValue builds such a value from a GregorianCalendar, in GMT with the calendar's zone
 * ID appended.
 */
package com.selrenor.scc.dbd;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class GlobalTime {
	/*
	 * Tokens (text-types)
	 * time
	 *  month(01-12),day(01-31),year(0000-9999),hour(00-23),
	 *  minute (00-59),second(00-59),GMT/Loc,TimeZone ID as per Java
	 */

	public static final String NAME_HEADER = "time-settings";
	public String month = "";
	public String day = "";
	public String year = "";
	public String hour = "";
	public String min = "";
	public String sec = "";
	public String zone = "";

	private Id id;
	private Time lTime;
	
	/**
	 * Fields are filled left to right and parsing stops at the first missing token, so absent
	 * parts stay empty strings; after the seconds the remainder is split on commas, the first part
	 * (GMT or local) is discarded and the second becomes zone.
	 */
	public GlobalTime(String kval,Id id, Time lt){
		this.id = id;
		lTime = lt;
		StringTokenizer st = new StringTokenizer(kval,":");
		if (st.hasMoreTokens()){
			month = st.nextToken().toString().trim();
			if (st.hasMoreTokens()) {
				day = st.nextToken().toString().trim();
				if (st.hasMoreTokens()) {
					year = st.nextToken().toString().trim();
					if (st.hasMoreTokens()) {
						hour = st.nextToken().toString().trim();
						if (st.hasMoreTokens()) {
							min = st.nextToken().toString().trim();
							if (st.hasMoreTokens()){
								sec = st.nextToken().toString().trim();
								if (st.hasMoreTokens()) {
									// Rest of the value, so a zone ID containing colons stays whole.
									String useZoneTimeString = st.nextToken("").toString().trim();
									StringTokenizer st1 = new StringTokenizer(useZoneTimeString,",");
									if (st1.hasMoreTokens()){
										st1.nextToken().toString().trim();
										if (st1.hasMoreTokens()){
											zone = st1.nextToken().toString().trim();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	public static String getPropertyName(){
		return NAME_HEADER;
	}
	
	public static String getPropertyValue(GregorianCalendar gc){
		return getPropertyValue(gc,false);
	}
	
	public static String getPropertyValue(GregorianCalendar gc, boolean zeroTime){
		
		// The zone ID is taken before the calendar is switched to GMT, so the value names the
		// caller's zone, while the passed calendar itself is left in GMT.
		String z = gc.getTimeZone().getID();
		if(zeroTime) {
			String pv = "00:00:0000:00:00:00:GMT," + z;
			return pv;
		}

		// forces the calendar fields to be computed before the time zone changes
		gc.get(Calendar.ZONE_OFFSET);
		gc.setTimeZone(TimeZone.getTimeZone("GMT"));
		String gcts = FormattedCalendar.fromCalendar(gc).toLocaleIndependentString();
		// Spaces and slashes in the locale-independent text become colons to match the token
		// layout.
		String ttz = gcts.replaceAll(" " , ":").replaceAll("/", ":");
		String pv = ttz+"," + z;
        return pv;
	}	
	
	public Time getlTime() { return lTime; }
	public Id getId() { return id; }
	
	

}
