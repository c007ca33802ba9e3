/*
 * A 64-bit identifier read from and written to a DbdMessage as a uint64, where 0 means none.
 * Equality and hashing use only the value, so Ids work as map keys, and a string that is null,
 * empty or not a number yields 0.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.io.Serializable;

public class Id implements Serializable {
    
	private static final long serialVersionUID = 8726996182764927846L;

	public Id(long n) { i = n; }
	protected Id(DbdMessage p) throws Exception {
		i = p.pop_uint64();
	}

    /* constructor that gets the id from a string */
    public Id(String s) {
    	if(s!=null && s.length()>0) {
    		try {
    			i = Long.parseLong(s);
    		} catch (NumberFormatException nfe) {
    			// bad number just leaves it at 0
    		}
    	}
    }
    
    public String getIdAsString(){
    	return i + "";
    }

    public static Id none() {
    	return new Id(0);
    }

    public boolean isNone() {
    	return i == 0;
    }

    public long getLong () {
    	return i;
    }

    public int hashCode () {
    	Long lo = new Long(i);
    	return lo.hashCode();
    }

    /**
     * Overload used when the static type is Id; equals(Object) delegates here for Id arguments.
     */
    public boolean equals(Id id) {
    	if (id == null)
    		return false;
    	return i == id.i;
    }

    
    public boolean equals(Object o) {
    	if (o == null)
    		return false;
    	
    	if(o instanceof Id) {
    		return equals((Id) o);
    	}
    	else {
    		// Non-Id comparisons return false, printing a note only when the debug preference is
    		// on.
    		if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
    			System.out.println("equals method in Id - tried to compare non Id class!");
    		return false;
    	}
    }

    public String toString () {
		return ApplicationMessages.getFormattedString("Id.toStringFormat", new Object[] {i}); //$NON-NLS-1$
    }
    
    /* returns a hexadecimal representation of the id */
    public String toHexString() {
    	return Long.toHexString( i ).toUpperCase();
    }

    public void push(DbdMessage p) throws Exception {
    	p.push_uint64(i);
    }

    /**
     * Matches the 8 bytes pushed and popped as a uint64.
     */
    public static int sizeof() {
    	return 8;
    }

    private long i;
}
