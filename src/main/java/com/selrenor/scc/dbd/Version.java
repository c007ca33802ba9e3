/*
 * Decodes the peer's protocol version from a message that must hold only that uint32. Feature
 * checks then compare it against fixed thresholds.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;

public class Version implements Serializable {
	private static final long serialVersionUID = 6204765405947525271L;
	private static final long SCRIPT_FLAG_INTRODUCED = 2;
	private static final long INFO_MESSAGE_INTRODUCED = 3;
	private static final long ALWAYS_GET_RESPONSE = 4;
	private static final long ADVANCED = 5;
	/**
	 * Shares the value 6 with TABLE_SESSION_STATISTICS, so canGetResyncFieldFix and
	 * canGetTableSessionStatistics always agree.
	 */
	private static final long RESYNCFIELDFIX = 6;
	private static final long TABLE_SESSION_STATISTICS = 6;
	private static final long MAX_VERSION_WE_SPEAK = 8;
	private static final long USER_AND_LOCALE_INTRODUCED = 7;
	private static final long AUTO_TIERING_ADDED = 8;
	private long versionNumber = 1;
	
	public Version(DbdMessage message) throws Exception {
		versionNumber = message.pop_uint32(); // version number of the server we're talking to
		// Any bytes left after the version make construction fail.
		if (message.sizeof() > 0) { // shouldn't be anything in buffer
			throw new Exception(ApplicationMessages.getFormattedString("Version.extraBytesError", new Object[] {Global.missMatch, message.sizeof()}));
		}
	}

	/**
	 * True when the peer's version is at most 8, for example 7 or 8 but not 9.
	 */
	public boolean isOK() {
		return versionNumber <= MAX_VERSION_WE_SPEAK;
	}

	/**
	 * Negotiates down to the lower side, so peer 10 gives 8 and peer 5 gives 5.
	 */
	public long calcMaxVersionWeSpeak() {
		return Math.min(MAX_VERSION_WE_SPEAK, versionNumber);
	}

	public boolean canDoScriptFlag() {
		return versionNumber >= SCRIPT_FLAG_INTRODUCED;
	}

	public boolean canDoInfoMessages() {
		return versionNumber >= INFO_MESSAGE_INTRODUCED;
	}

	public boolean canAlwaysGetResonse() {
		return versionNumber >= ALWAYS_GET_RESPONSE;
	}
	
	public boolean canGetAdvancedStatistics() {
		return versionNumber >= ADVANCED;
	}
	
	public boolean canGetResyncFieldFix() {
		return versionNumber >= RESYNCFIELDFIX;
	}
	
	public boolean canGetTableSessionStatistics() {
		return versionNumber >= TABLE_SESSION_STATISTICS;
	}

	public boolean canDoUserAndLocale() {
		return versionNumber >= USER_AND_LOCALE_INTRODUCED;
	}

	public boolean canGetAutoTieringStatistics() {
		return versionNumber >= AUTO_TIERING_ADDED;
	}

	public String getVersionNumber() {
		// Returns the number as a decimal string, such as "7".
		return "" + versionNumber;
	}
}
