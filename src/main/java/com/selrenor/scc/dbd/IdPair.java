/*
 * Ordered pair of Ids compared element by element, so <a,b> and <b,a> are different keys even
 * though XOR gives them equal hashes.
 */
package com.selrenor.scc.dbd;

import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.io.Serializable;

/** a pair of Ids */

public class IdPair implements Serializable {
	
	private static final long serialVersionUID = -3315626942736287616L;
	
	public Id id0, id1;

    public IdPair(Id id0, Id id1) {
        this.id0 = id0;
        this.id1 = id1;
    }

    public int hashCode() {
        // Both ids must be non-null, since hashCode and equals call them directly.
        return id0.hashCode() ^ id1.hashCode();
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        
        if (o instanceof IdPair) {
        	IdPair idpair = (IdPair) o;
        	return id0.equals(idpair.id0) && id1.equals(idpair.id1);
        } else {
        	if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY)) {
        		System.out.println("equals method in IdPair - tried to compare non IdPair class!");
        	}
        	return false;
        }
    }

    public String toString() {
        return "<" + id0 + "," + id1 + ">";
    }
}
