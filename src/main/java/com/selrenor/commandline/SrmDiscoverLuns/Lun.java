package com.selrenor.commandline.SrmDiscoverLuns;

/**
 * One replicated LUN: its id, its peer and its numbers. The Number list is created in the
 * constructor and never replaced, so it is never null.
 */
public class Lun implements java.io.Serializable {
	private java.lang.String _id;

	private Peer _peer;

	private java.util.Vector<Number> _numberList;

	public Lun() {
		super();
		_numberList = new java.util.Vector<Number>();
	}

	public void addNumber(Number vNumber) throws java.lang.IndexOutOfBoundsException {
		_numberList.addElement(vNumber);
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
	 * Method getNumber.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public Number[] getNumber() {
		Number[] array = new Number[0];
		return this._numberList.toArray(array);
	}

	/**
	 * Returns the value of field 'peer'.
	 * 
	 * @return the value of field 'peer'.
	 */
	public Peer getPeer() {
		return this._peer;
	}

	public void removeAllNumber() {
		_numberList.clear();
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
	 * Sets the value of field 'peer'.
	 * 
	 * @param peer
	 *            the value of field 'peer'.
	 */
	public void setPeer(Peer peer) {
		this._peer = peer;
	}

}
