package com.selrenor.scc.scc_dialogs;

/**
 * BandwidthParseException is used to indicate a parsing error occurred.
 */
class BandwidthParseException 
extends Exception
{
	/**
	 * A fixed serial ID keeps serialized instances readable after this class is recompiled.
	 */
	private static final long serialVersionUID = -7787682828351006781L;
}
