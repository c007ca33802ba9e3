package com.selrenor.scc.dbd;

/**
 * Holds a total page count and whether a status message was missing.
 *
 */
public class TotalPages {
	/**
	 * Both fields are public and mutable. The defaults mean zero pages and no missing status
	 * message.
	 */
	public long pages = 0;
	public boolean missingStatusMessage = false;
}
