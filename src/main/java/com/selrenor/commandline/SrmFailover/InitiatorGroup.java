package com.selrenor.commandline.SrmFailover;

/**
 * The Initiator list is created in the constructor and never replaced, so it is never null.
 */
public class InitiatorGroup implements java.io.Serializable {
	private java.lang.String _id;

	private java.util.Vector<Initiator> _initiatorList;

	public InitiatorGroup() {
		super();
		_initiatorList = new java.util.Vector<Initiator>();
	}

	public void addInitiator(Initiator vInitiator) throws java.lang.IndexOutOfBoundsException {
		_initiatorList.addElement(vInitiator);
	}

	/**
	 * Returns the value of field 'id'.
	 * 
	 * @return the value of field 'id'.
	 */
	public java.lang.String getId() {
		return this._id;
	}

	/**
	 * Method getInitiator.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public Initiator[] getInitiator() {
		Initiator[] array = new Initiator[0];
		return this._initiatorList.toArray(array);
	}

	public void removeAllInitiator() {
		_initiatorList.clear();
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
