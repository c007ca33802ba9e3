package com.selrenor.commandline.SrmCommand;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * The initiator list is created in the constructor and never replaced, so it is never null. The id
 * starts null.
 */
public class InitiatorGroup implements java.io.Serializable {
	private java.lang.String _id;

	private java.util.Vector<Initiator> _initiatorList;

	public InitiatorGroup() {
		super();
		_initiatorList = new java.util.Vector<Initiator>();
	}

	/**
	 * Always appends. The same Initiator may be added more than once.
	 */
	public void addInitiator(Initiator vInitiator) throws java.lang.IndexOutOfBoundsException {
		_initiatorList.addElement(vInitiator);
	}

	/**
	 * Method addInitiator.
	 * 
	 * @param index
	 * @param vInitiator
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addInitiator(int index, Initiator vInitiator)
			throws java.lang.IndexOutOfBoundsException {
		// The index may equal the current size, which appends. Vector throws for an index below 0
		// or above the size.
		_initiatorList.add(index, vInitiator);
	}

	/**
	 * Method enumerateInitiator.
	 * 
	 * @return an Enumeration over all elements of this collection
	 */
	public java.util.Enumeration<Initiator> enumerateInitiator() {
		// Enumerates the live Vector, so changes made during enumeration can skip or repeat
		// initiators.
		return _initiatorList.elements();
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
	 * Method getInitiator.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the element at the given index
	 */
	public Initiator getInitiator(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _initiatorList.size()) {
			// With no initiators the message reads "[0..-1]".
			throw new IndexOutOfBoundsException("getInitiator: Index value '" + index
					+ "' not in range [0.." + (_initiatorList.size() - 1) + "]");
		}

		return _initiatorList.get(index);
	}

	/**
	 * Method getInitiator.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public Initiator[] getInitiator() {
		// Returns a new array sized to the list, empty rather than null when the group has no
		// initiators. The Initiator objects are shared, not copied.
		Initiator[] array = new Initiator[0];
		return this._initiatorList.toArray(array);
	}

	/**
	 * Method getInitiatorCount.
	 * 
	 * @return the size of this collection
	 */
	public int getInitiatorCount() {
		return this._initiatorList.size();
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

	public void removeAllInitiator() {
		_initiatorList.clear();
	}

	/**
	 * Method removeInitiator.
	 * 
	 * @param vInitiator
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeInitiator(Initiator vInitiator) {
		// Initiator does not override equals, so this removes only the first occurrence of the
		// identical object. Returns false if it is absent.
		boolean removed = _initiatorList.remove(vInitiator);
		return removed;
	}

	/**
	 * Method removeInitiatorAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public Initiator removeInitiatorAt(int index) {
		// There is no explicit check here. Vector throws ArrayIndexOutOfBoundsException outside 0
		// to size minus one.
		Object obj = _initiatorList.remove(index);
		return (Initiator) obj;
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
	 * Method setInitiator.
	 * 
	 * @param index
	 * @param vInitiator
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setInitiator(int index, Initiator vInitiator)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _initiatorList.size()) {
			// Only existing positions can be replaced, so an index equal to the size is rejected.
			throw new IndexOutOfBoundsException("setInitiator: Index value '" + index
					+ "' not in range [0.." + (_initiatorList.size() - 1) + "]");
		}

		_initiatorList.set(index, vInitiator);
	}

	/**
	 * Clears first, then copies in order, so a null array empties the group before throwing
	 * NullPointerException.
	 */
	public void setInitiator(Initiator[] vInitiatorArray) {
		// -- copy array
		_initiatorList.clear();

		for (int i = 0; i < vInitiatorArray.length; i++) {
			_initiatorList.add(vInitiatorArray[i]);
		}
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled com.selrenor.commandline.SrmCommand.InitiatorGroup
	 */
	public static com.selrenor.commandline.SrmCommand.InitiatorGroup unmarshal(
			java.io.Reader reader) throws MarshalException, ValidationException {
		return (com.selrenor.commandline.SrmCommand.InitiatorGroup) Unmarshaller
				.unmarshal(com.selrenor.commandline.SrmCommand.InitiatorGroup.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
