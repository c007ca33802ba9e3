package com.selrenor.scc.dbd;

import java.io.Serializable;

public class DbdClient extends NameId implements Serializable {

	private static final long serialVersionUID = -1073768547776633054L;
	
	private DbString version;
	
	/**
	 * The NameId fields are read first, then the version, then a trailing uint32 that is
	 * discarded. This order must match the message layout.
	 */
	public DbdClient(DbdMessage msg, Global global) throws Exception {
		super(msg, global);
		
		version = new DbString(msg);

		// skip the trailing value
		msg.pop_uint32();
	}

	/**
	 * version
	 * 
	 * @return version of the DbString
	 */
	public DbString getVersion() {
        return version;
    }
	
	/**
	 * return the name/id name of this client
	 */
	public Name getDbdClientName() {
	    return getNameIdName();
	}
}
