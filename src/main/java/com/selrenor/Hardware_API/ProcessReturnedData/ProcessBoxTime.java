/*
 * Fetches the node's GMT time as text and parses it into an Info_BoxTime. doProcess splits the
 * reply on both colons and spaces and reads the fields in a fixed order. It uses
 * convertMonthNameToNumber to turn the month abbreviation into 1 to 12, then shifts that to
 * zero-based before building the result.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BoxTime;

import java.io.IOException;
import java.util.StringTokenizer;

public class ProcessBoxTime 
{
	public Info_BoxTime doProcess(NetworkConnection nc) throws IOException, CommandFailedException 
	{
		StringTokenizer st = null;
		String cmd_GetGMTime = "get:/lhn/public/network/time/getgmttime/"; 
		int year;
		int month;
		int day;
		int hour;
		int min;
		int sec;

		ProcessString ui_String = new ProcessString();
		
		String boxTimeCommand = ui_String.doProcess(nc, cmd_GetGMTime);
		
		// ignore the weekday parameter in the string at position 1 in the list
		st = new StringTokenizer(boxTimeCommand, ": ");
		// Tokens are consumed strictly by position (weekday, month, day, hour, minute, second,
		// time zone, year). A reply with fewer tokens throws NoSuchElementException, and a
		// non-numeric field throws NumberFormatException.
		st.nextToken();
		
		// month
		month = this.convertMonthNameToNumber(st.nextToken());
		// convertMonthNameToNumber returns 1-12 but Calendar months are 0-11 
		month -= 1;

		// day		
		day = Integer.parseInt(st.nextToken());
		
		// hours
		hour  = Integer.parseInt(st.nextToken());
		
		// min
		min  = Integer.parseInt(st.nextToken());
		
		// sec
		sec  = Integer.parseInt(st.nextToken());
		
		// ignore time zone
		st.nextToken().trim();
		
		// year
		year  = Integer.parseInt(st.nextToken());

		return new Info_BoxTime(year, month, day, hour, min, sec);
	}	
	
	private int convertMonthNameToNumber(String monthName)
	{
		// Stays -1 for any name outside the twelve abbreviations, so doProcess would then pass -2
		// as the month. Matching ignores case, so "mar" and "MAR" both give 3, which doProcess
		// turns into 2.
		int result = -1;
		
	    if (monthName.equalsIgnoreCase("Jan")) result = 1;
	    else if (monthName.equalsIgnoreCase("Feb")) result = 2;
	    else if (monthName.equalsIgnoreCase("Mar")) result = 3;
	    else if (monthName.equalsIgnoreCase("Apr")) result = 4;
	    else if (monthName.equalsIgnoreCase("May")) result = 5;
	    else if (monthName.equalsIgnoreCase("Jun")) result = 6;
	    else if (monthName.equalsIgnoreCase("Jul")) result = 7;
	    else if (monthName.equalsIgnoreCase("Aug")) result = 8;
	    else if (monthName.equalsIgnoreCase("Sep")) result = 9;
	    else if (monthName.equalsIgnoreCase("Oct")) result = 10;
	    else if (monthName.equalsIgnoreCase("Nov")) result = 11;
	    else if (monthName.equalsIgnoreCase("Dec")) result = 12;
	    
	    return result;
	}
}
