/*
 * Panel that carries a device identity (id, system id and serial number) in a unique_Id_Base and
 * compares it with a serial number or with another panel's identity.
 */
package com.selrenor.scc.scc_interface;

public class uniqueId_panel extends updateUI_panel
{
	private static final long serialVersionUID = 6059621216532705594L;
	public unique_Id_Base ubase = new unique_Id_Base();
	
    public uniqueId_panel(String id, String systemID, String serialNum)
    {
    	super();
  	    setOpaque(false);
  	    
        ubase.setId(id);
        ubase.systemID = systemID;
        ubase.serialNum = serialNum;
    }
    
    /**
     * Matches only a non-empty id that equals the stored serial number.
     */
    public boolean isEqualToSN(String id) {
    	if( id.length() > 0 && id.equals(ubase.serialNum))
    		return true;
    	return false;
    }
    
    /**
     * The other panel's id string must be non-empty; an empty one never matches, even against an
     * empty id here.
     */
    public boolean isEqualToUniqueOnly(uniqueId_panel unique_only) {
    	if( unique_only.ubase.getIdString().length() > 0 && unique_only.ubase.getIdString().equals(ubase.getIdString()))
    		return true;
    	return false;
    }
    
    /**
     * The other panel's id and system id must both be non-empty and equal to this panel's.
     */
    public boolean isEqualToUniqueAndSystemId(uniqueId_panel unique_only) {
    	if( unique_only.ubase.getIdString().length() > 0 && unique_only.ubase.getIdString().equals(ubase.getIdString()) &&
    		unique_only.ubase.systemID.length() > 0 && unique_only.ubase.systemID.equals(ubase.systemID))
    		return true;
    	return false;
    }
    
    public void setUniqueID(String id, String systemID, String serialNum) {
 		ubase.setId(id);
        ubase.systemID = systemID;
        ubase.serialNum = serialNum;
 	}
    
}
