/*
 * Reads a three-address record from a DbdMessage, keeps the middle address, and renders it as
 * localized text.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;

public class Addr implements Serializable {

	private static final long serialVersionUID = 9057434314207706694L;

	private SystemAddress tcp;

	/**
	 * The three SystemAddress constructions run in message order, so the middle one is the second
	 * read.
	 */
	Addr(DbdMessage msg) throws Exception {

		// The message holds three addresses; only the middle one is kept
		new SystemAddress(msg);

		tcp = new SystemAddress(msg);

		SystemAddress dummyUnusedAddress = new SystemAddress(msg);
	}


	public SystemAddress getSystemAddress() {
	   return tcp;
	}
	
	public String getThisAddress() {
		// A zero address is shown as the localized not-applicable text rather than formatted.
		if (tcp.getSystemInet().isNonZero())
			return tcp.getSystemInet().fromLongToString();
		else 
			return ApplicationMessages.getString("CommonText.notApplicable");	
	}
	

	public String toString(int leftPad) {

		StringBuffer sb = new StringBuffer();
		sb.append(Global.createXSpaces(leftPad));
		// Unlike getThisAddress, no zero check is made, so a zero address is formatted as is.
		sb.append(ApplicationMessages.getFormattedString("Addr.toStringFormat", new Object[] { tcp.getSystemInet().fromLongToString() }) + "\n");

		return sb.toString();
	}

}
