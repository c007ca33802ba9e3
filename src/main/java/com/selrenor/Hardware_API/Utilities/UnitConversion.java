package com.selrenor.Hardware_API.Utilities;

import com.selrenor.i18n.ApplicationMessages;

/**
 * The Class UnitConversion.
 */
public class UnitConversion {
	
	/** The Kb_ string. */
	private static final String Kb_STRING = ApplicationMessages.getString( "UnitConversion.kilobit" ); //$NON-NLS-1$
	
	/** The K b_ string. */
	private static final String KB_STRING = ApplicationMessages.getString( "UnitConversion.kilobyte" ); //$NON-NLS-1$
	
	/** The Mb_ string. */
	private static final String Mb_STRING = ApplicationMessages.getString( "UnitConversion.megabit" ); //$NON-NLS-1$
	
	/** The M b_ string. */
	private static final String MB_STRING = ApplicationMessages.getString( "UnitConversion.megabyte" ); //$NON-NLS-1$
	
	/** The Gb_ string. */
	private static final String Gb_STRING = ApplicationMessages.getString( "UnitConversion.gigabit" ); //$NON-NLS-1$
	
	/** The G b_ string. */
	private static final String GB_STRING = ApplicationMessages.getString( "UnitConversion.gigabyte" ); //$NON-NLS-1$
	
	/** The T b_ string. */
	private static final String TB_STRING = ApplicationMessages.getString( "UnitConversion.terrabyte" ); //$NON-NLS-1$

	/**
	 * The Enum UNITS.
	 */
	public enum UNITS
	{
		/** The Kb. */
		Kb, 
 /** The KB. */
 KB,
		/** The Mb. */
		Mb,
		/** The MB. */
		MB,
		/** The g b. */
		GB,
		/** The gb. */
		Gb,
		/** The tb. */
		TB, 
	};
	
	/** The Constant PAGE_LENGTH. */
	public static final double PAGE_LENGTH = 256 * 1024;
	
	/** The Constant ONE_TWENTY_EIGHT. */
	public static final long ONE_TWENTY_EIGHT = 128;
	
	/** The Constant THOUSAND. */
	public static final long THOUSAND = 1024;
	
	/** The Constant MILLION_BITS. */
	public static final long MILLION_BITS = 128 * 1024;
	
	/** The Constant MILLION. */
	public static final long MILLION = 1024 * 1024;
	
	/** The Constant BILLION_BITS. */
	public static final long BILLION_BITS = 128 * 1024 * 1024;
	
	/** The Constant BILLION. */
	public static final long BILLION = 1024 * 1024 * 1024;
	
	/** The Constant TRILLION. */
	public static final long TRILLION = 1024 * 1024 * 1024 * 1024L;

	/**
	 * Units to string.
	 *
	 * @param a_unit the a_unit
	 * @return the string
	 */
	public static String UnitsToString( UNITS a_unit ){
		String string = "?";
		
		// A null unit throws NullPointerException here; "?" is returned only for a constant that
		// has no case.
		switch( a_unit ){
			case Kb :
				string = Kb_STRING;
				break;
				
			case KB :
				string = KB_STRING;
				break;
				
			case Mb :
				string = Mb_STRING;
				break;
			case MB :
				string = MB_STRING;
				break;
				
			case Gb :
				string = Gb_STRING;
				break;
				
			case GB :
				string = GB_STRING;
				break;
				
			case TB :
				string = TB_STRING;
				break;
		}

		return( string );
	}

	/**
	 * Gets the in specified unit.
	 *
	 * @param a_pages the a_pages
	 * @param a_toUnit the a_to unit
	 * @return the in specified unit
	 */
	public static LengthUnitCombo getInSpecifiedUnit( long a_pages, UNITS a_toUnit ){
		// The conversions are instance methods, so a throwaway instance is used.
		UnitConversion utils = new UnitConversion();
		// A page is 256 * 1024 bytes, and the product is computed in double; 4096 pages give
		// 1073741824 bytes, which is 1.0 GB.
		return( utils.fromBytesToLargestUnits( (double)a_pages * PAGE_LENGTH, a_toUnit ));
	}

	/**
	 * From pages to largest units.
	 *
	 * @param a_pages the a_pages
	 * @return the length unit combo
	 */
	public LengthUnitCombo fromPagesToLargestUnits(long a_pages)
	{
		// A null unit selects the unit automatically.
		return( fromBytesToLargestUnits( (double)a_pages * PAGE_LENGTH, null ));
	}
	
	/**
	 * From pages to largest units.
	 *
	 * @param a_pages the a_pages
	 * @param a_toUnit the a_to unit
	 * @return the length unit combo
	 */
	public LengthUnitCombo fromPagesToLargestUnits(long a_pages, UNITS a_toUnit)
	{
		return( fromBytesToLargestUnits( (double)a_pages * PAGE_LENGTH, a_toUnit ));
	}
	
	/**
	 * From pages to g b ceiling units.
	 *
	 * @param a_pages the a_pages
	 * @return the length unit combo
	 */
	public LengthUnitCombo fromPagesToGBCeilingUnits(long a_pages)
	{
		double a_bytes = (double)a_pages * PAGE_LENGTH;
		long divisor = 1024L * 1024L * 1024L;
		double result = a_bytes / ((double)divisor);
		// At 1 GB or more the result is always in GB, never TB; 4194304 pages give 1024.0 GB.
		// Below that, automatic selection reports MB.
		if (result >= 1.0)
		{
			return fromBytesToLargestUnits(a_bytes, UNITS.GB, false);
		} else {
			return fromBytesToLargestUnits(a_bytes, null, false);
		}
	}
	
	/**
	 * From largest units to pages.
	 *
	 * @param a_combo the a_combo
	 * @return the double
	 */
	public double fromLargestUnitsToPages(LengthUnitCombo a_combo)
	{
		// The result is a double and may hold a fractional page count.
		return( fromLargestUnitsToBytes(a_combo)/PAGE_LENGTH );
	}
	
	/**
	 * From bytes to largest units.
	 *
	 * @param a_bytes the a_bytes
	 * @param a_toUnit the a_to unit
	 * @return the length unit combo
	 */
	public LengthUnitCombo fromBytesToLargestUnits(double a_bytes, UNITS a_toUnit)
	{
		return( fromBytesToLargestUnits( a_bytes, a_toUnit, false ));
	}
	
	/**
	 * From bytes to largest units.
	 *
	 * @param a_bytes the a_bytes
	 * @param a_toUnit the a_to unit
	 * @param a_bPermitbits the a_b permitbits
	 * @return the length unit combo
	 */
	public LengthUnitCombo fromBytesToLargestUnits(double a_bytes, UNITS a_toUnit, boolean a_bPermitbits)
	{
		// All units are powers of 1024 with 8 bits per byte, so a Kb is 1024 / 8 = 128 bytes and
		// an Mb is 131072 bytes.
		double TBs = a_bytes / (double)TRILLION;
		double GBs = a_bytes / (double)BILLION;
		double bits = a_bytes / (double)BILLION_BITS;
		double MBs = a_bytes / (double)MILLION;
		double Mbits = a_bytes / (double)MILLION_BITS;
		double KBs = a_bytes / (double)THOUSAND;
		double Kbits = a_bytes / (double)ONE_TWENTY_EIGHT;
		double value = Double.NaN;
		UNITS unit = null;

		boolean bAutomatic = false;

		if(a_toUnit == null )
			bAutomatic = true;
		
		
		if(UNITS.Kb.equals(a_toUnit))
		{
			unit = UNITS.Kb;
			value = Kbits;
		}
		else if(UNITS.KB.equals(a_toUnit))
		{
			unit = UNITS.KB;
			value = KBs;
		}
		else if((a_bPermitbits) && UNITS.Mb.equals(a_toUnit))
		{
			unit = UNITS.Mb;
			value = Mbits;
		}
		else if(UNITS.MB.equals(a_toUnit))
		{
			unit = UNITS.MB;
			value = MBs;
		}
		else if((a_bPermitbits) && UNITS.Gb.equals(a_toUnit))
		{
			unit = UNITS.Gb;
			value = bits;
		}
		else if(UNITS.GB.equals(a_toUnit))
		{
			unit = UNITS.GB;
			value = GBs;
		}
		else if(UNITS.TB.equals(a_toUnit))
		{
			unit = UNITS.TB;
			value = TBs;
		}
		else if(TBs >= 1.0)
		{
			unit = UNITS.TB;
			value = TBs;
		}
		else if (GBs >= 1.0)
		{
			unit = UNITS.GB;
			value = GBs;
		}
		else if(bAutomatic || (MBs >= 1.0))
		{
			unit = UNITS.MB;
			value = MBs;
		}
		else 
		{
			// Only a refused Mb or Gb request under 1 MB reaches this point.
			unit = UNITS.Kb;
			value = Kbits;
		}
		
		return( new LengthUnitCombo( value, unit ));
	}
	
	/**
	 * From largest units to bytes.
	 *
	 * @param a_combo the a_combo
	 * @return the double
	 */
	public double fromLargestUnitsToBytes(LengthUnitCombo a_combo)
	{
		return( fromLargestUnitsToBytes(a_combo, false));
	}

	/**
	 * From largest units to bytes.
	 *
	 * @param a_combo the a_combo
	 * @param a_bPermitbits the a_b permitbits
	 * @return the double
	 */
	public double fromLargestUnitsToBytes(LengthUnitCombo a_combo, boolean a_bPermitbits)
	{
		double returnVal = a_combo.getValueDouble();
		// Mb and Gb are multiplied only when a_bPermitbits is true. A null combo or null unit
		// throws NullPointerException.
		if( a_combo.getUnit().compareTo( UNITS.Kb ) == 0 )
			returnVal *= (double)ONE_TWENTY_EIGHT;
		else if( a_combo.getUnit().compareTo( UNITS.KB ) == 0 )
			returnVal *= (double)THOUSAND;
		else if( a_bPermitbits && ( a_combo.getUnit().compareTo( UNITS.Mb ) == 0 ))
			returnVal *= (double)MILLION_BITS;
		else if( a_combo.getUnit().compareTo( UNITS.MB ) == 0 )
			returnVal *= (double)MILLION;
		else if( a_bPermitbits && ( a_combo.getUnit().compareTo( UNITS.Gb ) == 0 ))
			returnVal *= (double)BILLION_BITS;
		else if( a_combo.getUnit().compareTo( UNITS.GB ) == 0 )
			returnVal *= (double)BILLION;
		else if( a_combo.getUnit().compareTo( UNITS.TB ) == 0 )
			returnVal *= (double)TRILLION;
		return( returnVal );
	}

}
