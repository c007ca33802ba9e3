package com.selrenor.scc.nsmConfigGUI;

/**
 * Holds an integer parsed from a percent string. Instances are ordered by that integer.
 */
public class NumberPercent implements Comparable<NumberPercent>{

	private Integer _number;
	
	private NumberPercent(Integer number){
		_number = number;
	}
	
	/**
	 * Examples: " 42 % " gives 42 and "-5%" gives -5. Null, a missing trailing '%', a bare "%" or
	 * a non-integer body all give null. The value is not range-checked, so "150%" gives 150.
	 */
	public static NumberPercent parseNumberPercent(String numPercentString){
		
		if(numPercentString == null)
			return null;
		
		numPercentString = numPercentString.trim();
		
		//There must be at least 2 chars if last char is %
		if(numPercentString.length() < 2)
			return null;
		
		//If the last char is not %, return null
		char temp = numPercentString.charAt(numPercentString.length() - 1);
		if(temp != '%')
			return null;
		
		//get rid of the % character
		numPercentString = numPercentString.substring(0, numPercentString.length() - 1).trim();
		//There must be at least one integer char if last char is % already
		if(numPercentString.length() < 1)
			return null;
		
		Integer i;
		try{
			// A non-decimal body or a value outside int range, such as "99999999999%", throws here
			// and makes the method return null.
			i = new Integer(numPercentString);
		}catch( NumberFormatException nfe){
			return null;
		}
		
		return new NumberPercent(i);
	}

	
	// Note: this class has a natural ordering that is inconsistent with equals.
	  public int compareTo(NumberPercent s) {
	    // A null argument throws NullPointerException.
	    return _number.compareTo(s._number);
	  }
}
