package com.selrenor.commandline.SrmFailover;

/**
 * One failed-over replica LUN: its key and numbers. The Number list is created in the
 * constructor and never replaced, so it is never null.
 */
public class ReplicaLun implements java.io.Serializable {
	private java.lang.String _key;

	private java.util.Vector<Number> _numberList;

	public ReplicaLun() {
		super();
		_numberList = new java.util.Vector<Number>();
	}

	public void addNumber(Number vNumber) throws java.lang.IndexOutOfBoundsException {
		_numberList.addElement(vNumber);
	}

	/**
	 * Returns the value of field 'key'.
	 * 
	 * @return the value of field 'key'.
	 */
	public java.lang.String getKey() {
		return this._key;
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
	 * Method getNumberCount.
	 * 
	 * @return the size of this collection
	 */
	public int getNumberCount() {
		return this._numberList.size();
	}

	public void removeAllNumber() {
		_numberList.clear();
	}

	/**
	 * Sets the value of field 'key'.
	 * 
	 * @param key
	 *            the value of field 'key'.
	 */
	public void setKey(java.lang.String key) {
		this._key = key;
	}

}
