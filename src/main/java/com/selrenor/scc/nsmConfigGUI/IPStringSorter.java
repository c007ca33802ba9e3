/*
 * Parses a dotted-quad IPv4 string into four octet values and orders instances octet by octet.
 * Parsing trims the text, optionally strips HTML formatting first, and checks each octet against
 * 0..255 via IPJTextField.isValidIP, returning null when invalid.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;

public class IPStringSorter implements Comparable<IPStringSorter> {
	
	/**
	 * Four octets in address order, as returned by isValidIP.
	 */
	private Integer [] _ints;

	private IPStringSorter(Integer [] theIps){
		_ints = theIps;
	}
	
	public static IPStringSorter parseIPStringSorterRemoveHtml(String ipCandidate) {
		return parseIPStringSorter(GUI_ErrorDialog.removeHtmlFormatting(ipCandidate));
	}
	
	public static IPStringSorter parseIPStringSorter(String ipCandidate) {
		if (ipCandidate == null) return null;
		ipCandidate = ipCandidate.trim();
		// Text shorter than seven characters cannot hold four octets and three dots.
		if (ipCandidate.length() < "0.0.0.0".length()) return null;
		Integer [] ints = IPJTextField.isValidIP(ipCandidate, IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE,
				IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE,
				IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE);
		// Invalid input yields null rather than an instance, so callers must handle null.
		if (ints == null) return null;
		try {
			return new IPStringSorter(ints);
		} catch(NumberFormatException e) {
			return null;
		}
	}
	
	@Override
	public int compareTo(IPStringSorter b) {
		for (int i = 0; i < 4; i++) {
			int k = TableSorter.NUMBER_GROUPING_COMPARATOR.compare(this._ints[i], b._ints[i]);
			// The first octet that differs decides the order, with the comparator's result reduced
			// to -1 or 1.
			if (k < 0) return -1;
			if (k > 0) return 1;
		}
		return 0;
	}

}
