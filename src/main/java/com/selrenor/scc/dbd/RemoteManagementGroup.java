/*
 * Decodes a remote management group from a DbdMessage and renders it as localized, indented text.
 * The constructor pops fields in this order: the NameId header, an MD5, a counted list of
 * RemoteManager entries, then the connected flag and the bandwidth. The last two are read only
 * when Global reports the matching protocol support. Every count passes through checkedCount
 * before an array is sized, and group equality compares ids alone.
 */
package com.selrenor.scc.dbd;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

public class RemoteManagementGroup extends NameId implements java.io.Serializable {

	private static final long serialVersionUID = 6488410277040587977L;
	
	private MD5 md5;
	private long bandwidth = 0;
	private boolean connected = false;
    private RemoteManager[] remote_manager;
    
    public Name getRMGName() {
    	return getNameIdName();
    }
    
    public long getBandwidth() {
    	return bandwidth;
    }

    public void setBandwidth(long bandwidth) {
        this.bandwidth = bandwidth;
    }

    public boolean isConnected() {
    	return connected;
    }

    public RemoteManager[] getManagers() {
    	return remote_manager;
    }
    
    public MD5 getMD5() {
    	return md5;
    }

    /**
     * Inner (non-static) class, so each instance is tied to its enclosing group; its
     * package-visible fields are filled by the message constructor from a login name, a password
     * and a counted address list.
     */
    public class RemoteManager implements java.io.Serializable {
        
        private static final long serialVersionUID = 8318912266777294857L;
        
        Name login_user_name;
        Name login_user_password;
        SystemAddress[] address;
        
        public RemoteManager(DbdMessage msg, Global global) throws Exception {
        	login_user_name = new Name(msg, global);
        	login_user_password = new Name(msg, global);
        	// The address count arrives as a long and must pass checkedCount before the array is
        	// created; the addresses are then popped one after another.
        	long many_adds = msg.pop_uint32();

        	address = new SystemAddress[checkedCount(many_adds, msg)];

        	for(int i=0; i<address.length; i++)
        		address[i] = new SystemAddress(msg);

            return;
        }
        
        public SystemAddress[] getSysAddress(){
        	return address;
        }
        
        /**
         * True only when this manager has exactly one address and that address equals m.ipAndPort;
         * a manager with zero or several addresses never matches.
         */
        public boolean equals(Manager m){
        	
        	if(address.length != 1)
        		return false;
        	
    		for (int i = 0; i < address.length; i++) {
    			if(!address[i].equals(m.ipAndPort))
    				return false;
    		}
        	
        	return true;
        }
        
        
        /**
         * Builds one line per address, each indented by nspaces; an empty address list yields an
         * empty string.
         */
        public String toString(int nspaces) {
        	String S = "";
        	for (int i = 0; i < address.length; i++) {
        		S += Global.createXSpaces(nspaces) + address[i].toString() + "\n"; 
        	}
        	return S;
        }
    }    
    
    public RemoteManagementGroup(DbdMessage msg, Global global) throws Exception {
    	super(msg, global);

    	md5 = new MD5(msg);
    	
    	long allremotemgr = msg.pop_uint32();
    	remote_manager = new RemoteManager[checkedCount(allremotemgr, msg)];
    	for(int i=0; i<remote_manager.length; i++)
    		remote_manager[i] = new RemoteManager(msg, global);
    	
    	// For protocols without these fields nothing is popped, so connected stays false and
    	// bandwidth stays 0.
    	if(global.canDo42Stuff()) {
    		connected = msg.pop_bool();
    	}
    	
    	if(global.canDo50Stuff()) {
    		bandwidth = msg.pop_uint64();
    	}
    	
    	return;
    }

    /**
     * Throws on a negative count or one larger than msg.sizeof() before any array is sized, so a
     * corrupt count fails here instead of allocating a huge array.
     */
    private static int checkedCount(long count, DbdMessage msg) throws Exception {
    	if (count < 0 || count > msg.sizeof()) {
    		throw new Exception("Invalid element count: " + count);
    	}
    	return (int) count;
    }

    public String toString(int nspaces) { 
    	
    	StringBuffer buffer = new StringBuffer();
    	
		buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getFormattedString("RemoteManagementGroup.nameFormat", new Object[]{getRMGName().toString()}) + "\n"); 
		
		UnitConversion unitConversion = new UnitConversion();

		LengthUnitCombo lengthUnitCombo = unitConversion.fromBytesToLargestUnits(bandwidth, UnitConversion.UNITS.Kb);
		
		// localization problem (translators could want it as <unit> <number>)
		buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getFormattedString("RemoteManagementGroup.bandwidthFormat", new Object[]{lengthUnitCombo.toString()}) + "\n");
		
		// The manager heading is printed only when at least one manager exists, and each manager's
		// addresses are indented one level deeper than the group lines.
		if (remote_manager.length > 0) {
			buffer.append(Global.createXSpaces(nspaces) + ApplicationMessages.getString("RemoteManagementGroup.managerList") + "\n");
			
			for(int i=0; i<remote_manager.length; i++) {
				buffer.append(remote_manager[i].toString(nspaces+1));
			}		
		}
		
		return buffer.toString();
    } 
    
    public boolean equals(Object obj){
		if(obj == null)
			return false;

		// A non-group argument gives false and is logged only when the debug preference is on;
		// otherwise two groups are equal exactly when their ids are equal.
		if (!(obj instanceof RemoteManagementGroup)){
			if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY)) {
				System.out.println("equals method in RemoteManagementGroup - tried to compare non RemoteManagementGroup class!");
			}
			return false;
		}
		
		if (getId().equals(((RemoteManagementGroup)obj).getId())) {
			return true;
		}
		
		return false;
	}
	
	public int hashcode(){
		return getId().hashCode();
	}
}
