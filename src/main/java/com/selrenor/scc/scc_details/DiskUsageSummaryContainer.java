package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;

/**
 * Container class to centralize all conversions from "pages" to GB or
 * other units if needed.
 */
public class DiskUsageSummaryContainer {

	/**
	 * This is the main function to convert from pages to GB.
	 *
	 * @param oPages The number of pages to convert
	 * @return The value converted to GBs
	 */
	public static LengthUnitCombo getInGBs(long oPages) {
		// 262144 bytes per page
		return (new UnitConversion()).fromBytesToLargestUnits(
				oPages * 262144.0, UnitConversion.UNITS.GB);
	}
}
