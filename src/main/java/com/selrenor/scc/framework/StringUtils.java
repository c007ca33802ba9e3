package com.selrenor.scc.framework;

import com.selrenor.i18n.UserLocaleMessageFormat;

import java.io.UnsupportedEncodingException;

public class StringUtils
{
	/**
	 * Zero replications gives ""; a negative count fails when the buffer is sized. Example: ("ab",
	 * 3) gives "ababab".
	 */
	public static String getXRepeatingStrings( String str, int replications )
	{
		StringBuffer buf = new StringBuffer(str.length()* replications);
		for( int i=0; i < replications; i ++)
		{
			buf.append( str );
		}
		
		return buf.toString();
	}
	
	/**
	 * The limit is 127 UTF-8 bytes; exactly 127 passes.
	 */
	public static boolean safeLengthString(String s)
	{
		return safeLengthString( s, 127 );
	}

	// Checks that the UTF-8 encoded length of s does not exceed inMaxSize bytes.
	public static boolean safeLengthString( String s, int inMaxSize )
	{
		int size = 0;
		try{
			// Counts bytes, not characters: 64 copies of "é" make 128 bytes and fail the 127
			// limit.
			byte[] bytes = s.getBytes("UTF8");
			size = bytes.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Fall back to the character count.
			size = s.length();
		}
		if (size > inMaxSize) {
			return false;
		}
		return true;
	}

	/**
	 * The separator is applied only when both strings are non-empty.
	 */
	public static String add(String firstStr, String secondStr, String separator )
	{
		// no string1
		if (firstStr.length() <= 0)
		{
			return secondStr; // only return string 2
		}

		// no string2
		if (secondStr.length() <= 0)
		{
			return firstStr; // only return string 1

		}

		// else blend them using separator as a format string
		String iso8859_2 = UserLocaleMessageFormat.format(separator, (Object[])
				new String[] { firstStr, secondStr });
		return iso8859_2;
	}
	
	/**
	 * A null string counts as no matches, so it never matches a positive count.
	 */
	public static boolean isCharacterCountMatch( String str, char chr, int count )
	{
	    assert( count > 0 );
	    
	    int numFound = 0;
		if( str != null )
		{
		    for( int i = 0; i < str.length(); i++ )
		    {
		        if( str.charAt( i ) == chr )
		            numFound += 1;
		    }
		}
		
		return numFound == count;
	}
	
	/**
	 * Determines if a string is empty.
	 * @param str The string to test.
	 * @return true if the string is empty, and false otherwise.
	 * @preconditions none.
	 * @postconditions none.
	 */
	public static boolean isEmpty(
		String str )
	{
		if( str == null )
		{
			return true;
		}
		
		if( str.length() == 0 )
		{
			return true;
		}
		
		return false;
	}

}
