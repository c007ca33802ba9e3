package com.selrenor.commandline.SrmFailover;

import com.selrenor.commandline.SrmFailover.types.InitiatorTypeType;

/**
 * One initiator: its id and type.
 */
public class Initiator implements java.io.Serializable {
	private java.lang.String _id;

	private InitiatorTypeType _type;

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
	public InitiatorTypeType getType() {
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
	public void setType(InitiatorTypeType type) {
		this._type = type;
	}

}
