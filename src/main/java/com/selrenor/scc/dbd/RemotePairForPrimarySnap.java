/*
 * Holds a remote name pair that is set once in the constructor and compared by value.
 */
package com.selrenor.scc.dbd;

public class RemotePairForPrimarySnap {
    private String remoteMgName = "";
    private String remoteSnapName = ""; //for primary snap only

    
    /**
     * Each argument is copied with new String, so a null argument throws NullPointerException.
     */
    public RemotePairForPrimarySnap(String s1, String s2) {
    	remoteMgName = new String(s1);
    	remoteSnapName = new String(s2);

    }
    
    public String getRemoteMgName() {
    	return remoteMgName;
    }
    
    public String getRemoteSnapName() {
    	return remoteSnapName;
    }
    
    /**
     * Null or non-pair arguments fail instanceof; otherwise both names must match exactly, case
     * included.
     */
    public boolean equals(Object o) {
    	if (!(o instanceof RemotePairForPrimarySnap)) 
    		return false;
    	
    	if ((this.getRemoteMgName().equals(((RemotePairForPrimarySnap)o).getRemoteMgName())) && (this.getRemoteSnapName().equals(((RemotePairForPrimarySnap)o).getRemoteSnapName())) )
    		return true;
    	else
    		return false;
    }
}
