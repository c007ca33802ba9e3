package com.selrenor.commandline.SrmCommand;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Both string lists are created in the constructor and never replaced, so they are never null. The
 * name and connectSpecChoice fields start null.
 */
public class ConnectSpec implements java.io.Serializable {
	private java.lang.String _name;

	private java.util.Vector<String> _addressList;

	private ConnectSpecChoice _connectSpecChoice;

	private java.util.Vector<String> _opaqueList;


	public ConnectSpec() {
		super();
		_addressList = new java.util.Vector<String>();
		_opaqueList = new java.util.Vector<String>();
	}

	/**
	 * Always appends at the end. Duplicates and null are accepted.
	 */
	public void addAddress(java.lang.String vAddress) throws java.lang.IndexOutOfBoundsException {
		_addressList.addElement(vAddress);
	}

	/**
	 * Method addAddress.
	 * 
	 * @param index
	 * @param vAddress
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addAddress(int index, java.lang.String vAddress)
			throws java.lang.IndexOutOfBoundsException {
		// The index may equal the current size, which appends. Vector throws for an index below 0
		// or above the size.
		_addressList.add(index, vAddress);
	}

	public void addOpaque(java.lang.String vOpaque) throws java.lang.IndexOutOfBoundsException {
		_opaqueList.addElement(vOpaque);
	}

	/**
	 * Method addOpaque.
	 * 
	 * @param index
	 * @param vOpaque
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addOpaque(int index, java.lang.String vOpaque)
			throws java.lang.IndexOutOfBoundsException {
		// Same index rule as addAddress(int, String): 0 to size inclusive.
		_opaqueList.add(index, vOpaque);
	}

	/**
	 * Method enumerateAddress.
	 * 
	 * @return an Enumeration over all elements of this collection
	 */
	public java.util.Enumeration<String> enumerateAddress() {
		// Enumerates the live Vector, not a copy. Changing the addresses meanwhile can skip or
		// repeat entries.
		return _addressList.elements();
	}

	/**
	 * Method enumerateOpaque.
	 * 
	 * @return an Enumeration over all elements of this collection
	 */
	public java.util.Enumeration<String> enumerateOpaque() {
		// Also a live view, with the same caveat as enumerateAddress().
		return _opaqueList.elements();
	}

	/**
	 * Method getAddress.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the element at the given index
	 */
	public java.lang.String getAddress(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _addressList.size()) {
			// With no addresses the message reads "[0..-1]".
			throw new IndexOutOfBoundsException("getAddress: Index value '" + index
					+ "' not in range [0.." + (_addressList.size() - 1) + "]");
		}

		return _addressList.get(index);
	}

	/**
	 * Method getAddress.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public java.lang.String[] getAddress() {
		// toArray sizes a new array to the list, so an empty list gives an empty array rather than
		// null. Writes to the array do not reach the list.
		java.lang.String[] array = new java.lang.String[0];
		return this._addressList.toArray(array);
	}

	/**
	 * Method getAddressCount.
	 * 
	 * @return the size of this collection
	 */
	public int getAddressCount() {
		return this._addressList.size();
	}

	/**
	 * Returns the value of field 'connectSpecChoice'.
	 * 
	 * @return the value of field 'connectSpecChoice'.
	 */
	public ConnectSpecChoice getConnectSpecChoice() {
		return this._connectSpecChoice;
	}

	/**
	 * Returns the value of field 'name'.
	 * 
	 * @return the value of field 'name'.
	 */
	public java.lang.String getName() {
		return this._name;
	}

	/**
	 * Method getOpaque.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the element at the given index
	 */
	public java.lang.String getOpaque(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _opaqueList.size()) {
			throw new IndexOutOfBoundsException("getOpaque: Index value '" + index
					+ "' not in range [0.." + (_opaqueList.size() - 1) + "]");
		}

		return _opaqueList.get(index);
	}

	/**
	 * Method getOpaque.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public java.lang.String[] getOpaque() {
		// Same as getAddress(): a new array, empty rather than null when there are no entries.
		java.lang.String[] array = new java.lang.String[0];
		return this._opaqueList.toArray(array);
	}

	/**
	 * Method getOpaqueCount.
	 * 
	 * @return the size of this collection
	 */
	public int getOpaqueCount() {
		return this._opaqueList.size();
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (ValidationException vex) {
			// The exception's message is dropped. Call validate() for the reason.
			return false;
		}
		return true;
	}

	public void marshal(java.io.Writer out) throws MarshalException, ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	/**
	 * Method removeAddress.
	 * 
	 * @param vAddress
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeAddress(java.lang.String vAddress) {
		// Matches by String.equals and removes only the first match. Returns false if there is
		// none.
		boolean removed = _addressList.remove(vAddress);
		return removed;
	}

	/**
	 * Method removeAddressAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public java.lang.String removeAddressAt(int index) {
		// There is no explicit check here. Vector throws ArrayIndexOutOfBoundsException for an
		// index outside 0 to size minus one.
		Object obj = _addressList.remove(index);
		return (java.lang.String) obj;
	}

	public void removeAllAddress() {
		_addressList.clear();
	}

	public void removeAllOpaque() {
		_opaqueList.clear();
	}

	/**
	 * Method removeOpaque.
	 * 
	 * @param vOpaque
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeOpaque(java.lang.String vOpaque) {
		boolean removed = _opaqueList.remove(vOpaque);
		return removed;
	}

	/**
	 * Method removeOpaqueAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public java.lang.String removeOpaqueAt(int index) {
		// Same as removeAddressAt: Vector itself rejects a bad index.
		Object obj = _opaqueList.remove(index);
		return (java.lang.String) obj;
	}

	/**
	 * Method setAddress.
	 * 
	 * @param index
	 * @param vAddress
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setAddress(int index, java.lang.String vAddress)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _addressList.size()) {
			// Replaces an existing entry only. Unlike addAddress(int, String), an index equal to
			// the size is rejected.
			throw new IndexOutOfBoundsException("setAddress: Index value '" + index
					+ "' not in range [0.." + (_addressList.size() - 1) + "]");
		}

		_addressList.set(index, vAddress);
	}

	/**
	 * Clears first, then copies in order, so a null array leaves the list empty before throwing
	 * NullPointerException.
	 */
	public void setAddress(java.lang.String[] vAddressArray) {
		// -- copy array
		_addressList.clear();

		for (int i = 0; i < vAddressArray.length; i++) {
			_addressList.add(vAddressArray[i]);
		}
	}

	/**
	 * Sets the value of field 'connectSpecChoice'.
	 * 
	 * @param connectSpecChoice
	 *            the value of field 'connectSpecChoice'.
	 */
	public void setConnectSpecChoice(ConnectSpecChoice connectSpecChoice) {
		this._connectSpecChoice = connectSpecChoice;
	}

	/**
	 * Sets the value of field 'name'.
	 * 
	 * @param name
	 *            the value of field 'name'.
	 */
	public void setName(java.lang.String name) {
		this._name = name;
	}

	/**
	 * Method setOpaque.
	 * 
	 * @param index
	 * @param vOpaque
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setOpaque(int index, java.lang.String vOpaque)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _opaqueList.size()) {
			throw new IndexOutOfBoundsException("setOpaque: Index value '" + index
					+ "' not in range [0.." + (_opaqueList.size() - 1) + "]");
		}

		_opaqueList.set(index, vOpaque);
	}

	/**
	 * Same clear-then-copy order as setAddress(String[]), with the same result on a null array.
	 */
	public void setOpaque(java.lang.String[] vOpaqueArray) {
		// -- copy array
		_opaqueList.clear();

		for (int i = 0; i < vOpaqueArray.length; i++) {
			_opaqueList.add(vOpaqueArray[i]);
		}
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled com.selrenor.commandline.SrmCommand.ConnectSpec
	 */
	public static com.selrenor.commandline.SrmCommand.ConnectSpec unmarshal(
			java.io.Reader reader) throws MarshalException, ValidationException {
		// The cast assumes Unmarshaller returns an instance of the class passed in.
		return (com.selrenor.commandline.SrmCommand.ConnectSpec) Unmarshaller
				.unmarshal(com.selrenor.commandline.SrmCommand.ConnectSpec.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
