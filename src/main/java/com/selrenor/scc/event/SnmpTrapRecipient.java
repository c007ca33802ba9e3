package com.selrenor.scc.event;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SNMPTrap;

import java.awt.Component;

/** 
 * This class encapsulates an SNMP trap recipient, its version, and its host address (either a hostname or IP).
 */
public class SnmpTrapRecipient
{
    /** The ip host address. */
    private String  _ipHostAddress;
    
    /** The version. */
    private int     _version;
    
    /**
     * Create a default empty recipient.
     */
    public SnmpTrapRecipient()
    {
    }

    /**
     * Create a recipient from a trap.
     * 
     * @param trap
     */
    public SnmpTrapRecipient(Info_SNMPTrap trap)
    {
        // A null trap yields a recipient with a null address and version 0.
        if(trap != null)
        {
            setIpHostAddress(trap.getIpAddressOrHost());
            setVersionS(trap.getVersion());
        }
    }
    
    public String getIpHostAddress() {
        return _ipHostAddress;
    }

    public void setIpHostAddress(String addr) {
        _ipHostAddress = addr;
    }

    /**
     * Maps 1 to "v1" and 2 to "v2c". Any other number, including the default 0, gives "".
     */
    public String getVersionS() {
        switch( _version ) {
        case 1:
            return "v1";
        case 2:
            return "v2c";
        default:
            return "";
        }
    }

    /**
     * Expects a number such as "2", not "v2c". Text that is not a number sets the version to 0.
     */
    public void parseVersion( String ver ) {
        try{
            setVersion( Integer.parseInt( ver ));
        } catch( NumberFormatException e ) {
            e.printStackTrace();
            setVersion( 0 );
        }
    }
    
    /**
     * Only "v1" and "v2c" are recognized, case-sensitively. Anything else, including null, keeps
     * the current version.
     */
    public void setVersionS( String ver ) {
        if( ver != null ) {
            if( ver.equals( "v1" )) {
                _version = 1;
            } else if( ver.equals( "v2c" ) ) {
                _version = 2;
            }
        }
    }
    
    public int getVersion() {
        return _version;
    }

    public void setVersion(int vers) {
        _version = vers;
    }

    public boolean isValid()
    {
        return isValid(null);
    }
    
    // Validation methods
    public boolean isValid(java.awt.Component c)
    {
        // no validation is performed; every recipient is accepted
        
        return true;
    }

}
