/*
 * Holds the four names of one remote snapshot row and compares rows by value. There are no
 * setters; the package-private fields are filled from within the package. equals and hashCode both
 * treat a null name as a value of its own, so two rows match only when each of the four names
 * matches, nulls included.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

/**
 * Class used to store all info that can fill out a row in the
 * MG System Details | Remote Snapshot tab.
 */
public class tableInfoForRC
{
    String priMgName;
    String priSnapName;
    String bkMgName;
    String bkVolName;
    
    /**
     * Null-safe equality: two nulls are equal, one null never equals a string, and otherwise
     * String.equals decides.
     */
    private boolean stringEqu(String a , String b)
    {
        if (a == null && b!=null)
            return false;
        if (a != null && b==null)
            return false;
        
        if (a == null && b==null)
            return true;
        
        return a.equals(b);
    }
    
    public String getPrimaryManagementGroup()
    {
    	return priMgName;
    }
    
    public String getPrimarySnapshot()
    {
    	return priSnapName;
    }
    
    public String getRemoteManagementGroup()
    {
    	return bkMgName;
    }
    
    public String getRemoteSnapshot()
    {
    	return bkVolName;
    }
    
    
    public boolean equals(Object x)
    {
        if (x == null)
            return false;
        
        // Comparing with another type returns false, printing a note only when the debug
        // preference is on.
        if(x instanceof tableInfoForRC == false)
        {
        	if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
        	{
        		System.out.println("equals method in tableInfoForRC - tried to compare non tableInfoForRC class!");
        	}
            return false;
        }
        
        if(stringEqu(priMgName, ((tableInfoForRC)x).priMgName) == false)
            return false;
        
        if(stringEqu(priSnapName, ((tableInfoForRC)x).priSnapName) == false)
            return false;
        
        if(stringEqu(bkMgName, ((tableInfoForRC)x).bkMgName) == false)
            return false;
        
        if(stringEqu(bkVolName, ((tableInfoForRC)x).bkVolName) == false)
            return false;
        
        return true;
    }
    
    public int hashCode()
    {
        // XOR of the hashes of the non-null names, where a null adds nothing. Equal rows have
        // equal names and so equal hashes. Swapping two names between fields gives the same hash,
        // which only causes a collision.
        int hc = 0x00;
        
        if (priMgName != null)
            hc ^= priMgName.hashCode();
        
        if (priSnapName != null)
            hc ^= priSnapName.hashCode();
        
        if (bkMgName != null)
            hc ^= bkMgName.hashCode();
        
        if (bkVolName != null)
            hc ^= bkVolName.hashCode();
        
        return hc;
    }
}
