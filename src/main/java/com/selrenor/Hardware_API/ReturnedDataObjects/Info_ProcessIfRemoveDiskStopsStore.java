/*
 * Turns a textual reply into one of four outcomes by testing its prefix, with ABORT as the
 * fallback.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_ProcessIfRemoveDiskStopsStore {
	private RemoveDiskResults result = RemoveDiskResults.ABORT;

	public enum RemoveDiskResults {
		TRUE, FALSE, FAIL, ABORT;
	}

	public Info_ProcessIfRemoveDiskStopsStore(String strResult) {
		// indexOf(...) == 0 works as a startsWith test on only the all-lowercase and all-uppercase
		// spellings, so "True..." falls through to ABORT. A null argument throws
		// NullPointerException.
		if (strResult.indexOf("true") == 0 || strResult.indexOf("TRUE") == 0)
			result = RemoveDiskResults.TRUE;
		else if (strResult.indexOf("false") == 0 || strResult.indexOf("FALSE") == 0)
			result = RemoveDiskResults.FALSE;
		else if (strResult.indexOf("fail") == 0 || strResult.indexOf("FAIL") == 0)
			result = RemoveDiskResults.FAIL;
		else
			result = RemoveDiskResults.ABORT;
	}
	public RemoveDiskResults getResult() {
		return result;
	}

}
