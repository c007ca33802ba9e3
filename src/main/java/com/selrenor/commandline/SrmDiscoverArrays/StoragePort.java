package com.selrenor.commandline.SrmDiscoverArrays;

import com.selrenor.commandline.SrmDiscoverArrays.types.StoragePortTypeType;

/**
 * One storage port: its id and type.
 */
public class StoragePort implements java.io.Serializable {
	private java.lang.String _id;

	private StoragePortTypeType _type;

	/**
	 * Returns the value of field 'id'.
	 * 
	 * @return the value of field 'id'.
	 */
	public java.lang.String getId() {
		return this._id;
	}

	/**
	 * Returns the value of field 'type'.
	 * 
	 * @return the value of field 'type'.
	 */
	public StoragePortTypeType getType() {
		return this._type;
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

	/**
	 * Sets the value of field 'type'.
	 * 
	 * @param type
	 *            the value of field 'type'.
	 */
	public void setType(StoragePortTypeType type) {
		this._type = type;
	}

}
