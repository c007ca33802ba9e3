/*
 * Pairs a numeric size with a UNITS value, parses one from user-entered text, and formats it for
 * display in the current user locale. Ordering, equality and hashing all go through
 * UnitConversion.fromLargestUnitsToPages, so two combos in different units are equal when that
 * conversion gives the same number for both.
 */
package com.selrenor.Hardware_API.Utilities;

import com.selrenor.Hardware_API.Utilities.UnitConversion.UNITS;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;

import java.math.RoundingMode;
import java.security.InvalidParameterException;
import java.text.NumberFormat;
import java.util.StringTokenizer;

/**
 * Keeps a double and a UNITS together; 
 * 
 */
public class LengthUnitCombo implements Comparable<LengthUnitCombo> {
	
	private double value = 0;
	private UNITS unit = null;
	
	public LengthUnitCombo(double value, UNITS unit) {
		this.value = value;
		this.unit = unit;
	}
	
	/**
	 * Returns null for null input, for text that is not exactly one number and one unit separated
	 * by spaces, for an unknown unit spelling, or for a number the locale format cannot parse; a
	 * negative number instead throws InvalidParameterException. In a US locale, "1.5 GB" gives 1.5
	 * with GB, while "1.5GB" is a single token and gives null.
	 */
	public static LengthUnitCombo parseLUC(String input) {
		if (input == null)
			return null;
		double newValue = -1;
		UNITS newUnit = null;
		//first tokenize based on spaces
		final String delim = " ";
		StringTokenizer injectSpaceTokens = new StringTokenizer(input.trim(), delim, false);
		//validate number of space tokens.  We only want 2 - input and units.
		if(injectSpaceTokens.countTokens() == 2) {
			try {
				//first token is localized input.
				newValue = NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale()).parse(injectSpaceTokens.nextToken()).doubleValue();
				final String unitString = injectSpaceTokens.nextToken();
				// Unit spellings are matched case-sensitively against the listed forms, so "mb" is
				// rejected while "Mb" and "MB" map to different units.
				if(unitString.equals("Kb") || unitString.equals("kb"))
				{
					newUnit = UNITS.Kb;
				} else if( unitString.equals("KB") || unitString.equals("kB") || unitString.equals("ko") || unitString.equals("Ko")) {
					newUnit = UNITS.KB;
				} else if( unitString.equals("Mb")) {
					newUnit = UNITS.Mb;
				} else if( unitString.equals("MB") || unitString.equals("Mo")) {
					newUnit = UNITS.MB;
				} else if( unitString.equals("Gb")) {
					newUnit = UNITS.Gb;
				} else if( unitString.equals("GB") || unitString.equals("Go")) {
					newUnit = UNITS.GB;
				} else if( unitString.equals("TB") || unitString.equals("To")) {
					newUnit = UNITS.TB;
				} else {
					return null;
				}
			} catch(Exception e) {
				return null;
			}
			// This test sits outside the try, so the exception it throws reaches the caller
			// instead of being turned into null.
			if (newUnit == null || newValue < 0) {
				//throw an exception
				String[] embedStrings = { input };
				throw new InvalidParameterException(ApplicationMessages.getFormattedString("LengthUnitCombo.parseError", embedStrings));
			}
			return new LengthUnitCombo(newValue, newUnit);

		}
		//invalid data in the input string.  Return null
		return null;
	}
	
	public double getValueDouble() {
		return value;
	}

	public UNITS getUnit() {
		return unit;
	}
	
	public String toString(int maxFractionDigits, RoundingMode rounding) {
		NumberFormat numberFormat = NumberFormat.getNumberInstance(UserLocale.getInstance().getCurrentLocale());
		numberFormat.setMaximumFractionDigits(maxFractionDigits);
		numberFormat.setGroupingUsed(true);
		if (rounding != null) {
			// The base NumberFormat.setRoundingMode throws UnsupportedOperationException; catching
			// it lets formatting go on with the format's own rounding.
			try {
				numberFormat.setRoundingMode(rounding);
			} catch (UnsupportedOperationException e1) {
				//ignore. the default rounding mode is used.
			}
		}		
		// With two fraction digits, 1234.567 in a US locale formats as "1,234.57" before it is
		// embedded with the unit text in the localized message.
		String[] embedStrings = { numberFormat.format(value),
				UnitConversion.UnitsToString(unit)};
		return ApplicationMessages.getFormattedString("LengthUnitCombo.toStringFormat", embedStrings);
	}
	
	@Override
	public String toString() {
		//default to 2 decimal places and no rounding mode specification.
		return toString(2, null);
	}
	
	@Override
	public int compareTo(LengthUnitCombo that) {
		 // Both sides go through the same conversion and are compared only with < and >, so any
		 // pair that is neither less nor greater, including NaN against anything, returns 0.
		 double thisTemp = new UnitConversion().fromLargestUnitsToPages(this);
		 double thatTemp = new UnitConversion().fromLargestUnitsToPages(that);
		 if (thisTemp < thatTemp) {
			 return -1;
		 }
		 if (thisTemp > thatTemp) {
			 return 1;
		 }
		 return 0;
	}
	
	@Override
	public boolean equals( Object o ) {
		// Any argument that is not a LengthUnitCombo, including null, falls back to Object.equals
		// and so is never equal.
		if( o instanceof LengthUnitCombo )
			return this.compareTo( (LengthUnitCombo) o ) == 0;
		else
			return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Hash the common measure used by compareTo, so equal sizes in different units match.
		double temp = new UnitConversion().fromLargestUnitsToPages(this) + 0.0;
		return Double.valueOf(temp).hashCode();
	}
}
