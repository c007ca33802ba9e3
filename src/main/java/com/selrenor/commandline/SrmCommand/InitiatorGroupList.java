package com.selrenor.commandline.SrmCommand;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Wraps a single list of InitiatorGroup. The list is made in the constructor and never replaced,
 * so it is never null.
 */
public class InitiatorGroupList implements java.io.Serializable {
	private java.util.Vector<InitiatorGroup> _initiatorGroupList;

	public InitiatorGroupList() {
		super();
		_initiatorGroupList = new java.util.Vector<InitiatorGroup>();
	}

	public void addInitiatorGroup(InitiatorGroup vInitiatorGroup)
			throws java.lang.IndexOutOfBoundsException {
		// Always appends. The same group may appear more than once.
		_initiatorGroupList.addElement(vInitiatorGroup);
	}

	/**
	 * Method addInitiatorGroup.
	 * 
	 * @param index
	 * @param vInitiatorGroup
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addInitiatorGroup(int index, InitiatorGroup vInitiatorGroup)
			throws java.lang.IndexOutOfBoundsException {
		// The index runs from 0 to size inclusive, and size appends. Vector throws outside that
		// range.
		_initiatorGroupList.add(index, vInitiatorGroup);
	}

	/**
	 * Method enumerateInitiatorGroup.
	 * 
	 * @return an Enumeration over all elements of this collection
	 */
	public java.util.Enumeration<InitiatorGroup> enumerateInitiatorGroup() {
		// Enumerates the live Vector, not a copy. Adding or removing groups meanwhile can skip or
		// repeat entries.
		return _initiatorGroupList.elements();
	}

	/**
	 * Method getInitiatorGroup.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the element at the given index
	 */
	public InitiatorGroup getInitiatorGroup(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _initiatorGroupList.size()) {
			// With no groups the message reads "[0..-1]".
			throw new IndexOutOfBoundsException("getInitiatorGroup: Index value '" + index
					+ "' not in range [0.." + (_initiatorGroupList.size() - 1) + "]");
		}

		return _initiatorGroupList.get(index);
	}

	/**
	 * Method getInitiatorGroup.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public InitiatorGroup[] getInitiatorGroup() {
		// Returns a new array sized to the list, empty rather than null when there are no groups.
		// The groups themselves are shared.
		InitiatorGroup[] array = new InitiatorGroup[0];
		return this._initiatorGroupList.toArray(array);
	}

	/**
	 * Method getInitiatorGroupCount.
	 * 
	 * @return the size of this collection
	 */
	public int getInitiatorGroupCount() {
		return this._initiatorGroupList.size();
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

	public void removeAllInitiatorGroup() {
		_initiatorGroupList.clear();
	}

	/**
	 * Method removeInitiatorGroup.
	 * 
	 * @param vInitiatorGroup
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeInitiatorGroup(InitiatorGroup vInitiatorGroup) {
		// InitiatorGroup does not override equals, so only the first occurrence of the identical
		// object is removed.
		boolean removed = _initiatorGroupList.remove(vInitiatorGroup);
		return removed;
	}

	/**
	 * Method removeInitiatorGroupAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public InitiatorGroup removeInitiatorGroupAt(int index) {
		// There is no explicit range check here. Vector throws ArrayIndexOutOfBoundsException for
		// an index outside 0 to size minus one.
		Object obj = _initiatorGroupList.remove(index);
		return (InitiatorGroup) obj;
	}

	/**
	 * Method setInitiatorGroup.
	 * 
	 * @param index
	 * @param vInitiatorGroup
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setInitiatorGroup(int index, InitiatorGroup vInitiatorGroup)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _initiatorGroupList.size()) {
			// Only existing positions can be replaced. Use addInitiatorGroup to append.
			throw new IndexOutOfBoundsException("setInitiatorGroup: Index value '" + index
					+ "' not in range [0.." + (_initiatorGroupList.size() - 1) + "]");
		}

		_initiatorGroupList.set(index, vInitiatorGroup);
	}

	/**
	 * Clears first, then copies in order, so a null array empties the list before throwing
	 * NullPointerException.
	 */
	public void setInitiatorGroup(InitiatorGroup[] vInitiatorGroupArray) {
		// -- copy array
		_initiatorGroupList.clear();

		for (int i = 0; i < vInitiatorGroupArray.length; i++) {
			_initiatorGroupList.add(vInitiatorGroupArray[i]);
		}
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled com.selrenor.commandline.SrmCommand.InitiatorGroupList
	 */
	public static com.selrenor.commandline.SrmCommand.InitiatorGroupList unmarshal(
			java.io.Reader reader) throws MarshalException, ValidationException {
		// The cast assumes Unmarshaller returns an instance of the class passed in.
		return (com.selrenor.commandline.SrmCommand.InitiatorGroupList) Unmarshaller
				.unmarshal(com.selrenor.commandline.SrmCommand.InitiatorGroupList.class,
						reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
