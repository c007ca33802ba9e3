package com.selrenor.commandline.SrmCommand;

/**
 * An InitiatorGroup inside a LunAccess ReplicaLun: only the id of a group listed in the
 * Command's InitiatorGroupList.
 */
public class CommandLunAccessReplicaLunInitiatorGroup implements java.io.Serializable {
	private java.lang.String _id;

	/**
	 * Returns the value of field 'id'.
	 * 
	 * @return the value of field 'id'.
	 */
	public java.lang.String getId() {
		return this._id;
	}

	/**
	 * Sets the value of field 'id'.
	 * 
	 * @param id
	 *            the value of field 'id'.
	 */
	public void setId(java.lang.String id) {
		this._id = id;
	}

}
