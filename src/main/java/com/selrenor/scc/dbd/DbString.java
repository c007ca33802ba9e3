/*
 * Wraps a string carried in a DBD message. init reads a 32-bit length and then that many bytes
 * decoded as UTF-8. push writes the UTF-8 bytes and then their length, mirroring the order in
 * which init pops them.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.io.Serializable;

public class DbString implements Serializable {
	
    private static final long serialVersionUID = 1895298001599538604L;
	private String internalString = null;
	
	public DbString(String string) {
		this.internalString = string;
	}
	
	public DbString(DbdMessage msg) throws Exception {
		init(msg);
	}

	/**
	 * A length above 10000, or one that is negative after the int cast, throws before any buffer
	 * is allocated; for example 10001 is rejected while 10000 is accepted.
	 */
	public void init(DbdMessage msg) throws Exception {
		// length of string
		int length = (int) msg.pop_uint32();

        // Sanity check - no fields in DBD should ever be that long
        if (length < 0 || length > 10000) {
            Thread.dumpStack();
            throw new Exception(
                    ApplicationMessages.getFormattedString("DbString.byteAllocationError",
                            new Object[] {Global.missMatch, Integer.valueOf(length)}));
        }

		// string
		byte buffer[] = null;
		// Allocation errors are turned into the same checked exception as a bad length.
		try {
			buffer = new byte[length];
		}
		catch (Throwable t) {
			throw new Exception(
					ApplicationMessages.getFormattedString("DbString.byteAllocationError",
							new Object[] {Global.missMatch, Integer.valueOf(length)}));
		}
		
        msg.pop( buffer );
        this.internalString = new String(buffer,"UTF8");
	}

	/**
	 * Two arrays are equal only if both are non-null, have the same length and match element by
	 * element; two null arrays compare as unequal.
	 */
	public static boolean equals(DbString [] dbString1, DbString [] dbString2) {
		boolean result = true;
		if ((dbString1 == null && dbString2 == null) ||
			(dbString1 == null && dbString2 != null) ||
			(dbString1 != null && dbString2 == null) ||
		    (dbString1.length != dbString2.length)) {
			result = false;
		}
		else {
			for (int i = 0; i < dbString1.length ; i++) {
				 if (dbString1[i].equals(dbString2[i]) == false) {
					 result = false;
					 break;
				 }
			 }
		}
		return result;
	}
	
	public boolean equals(Object other) {
		if (other == null) {
		    return false;
		}
		if (other instanceof DbString == false) {
		  if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
		      System.out.println("equals method in DbString - tried to compare non DbString class!");
		  return false;
		}

		return internalString.equals(((DbString)other).internalString);
	}
	
	// return the internal string
	public String toString() {
		return internalString;
	}

	
	public void setString(String string) {
	    this.internalString = string;;
	}

	/**
	 * The pushed length counts encoded bytes, not characters, matching what init pops.
	 */
	public void push(DbdMessage msg) throws Exception {
	    byte buffer [];
        buffer = internalString.getBytes("UTF8");
        msg.push(buffer);
        msg.push_uint32(buffer.length);
	}
	
	
}
