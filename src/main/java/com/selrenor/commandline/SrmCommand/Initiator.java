package com.selrenor.commandline.SrmCommand;

import com.selrenor.commandline.SrmCommand.types.InitiatorTypeType;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * All three fields start null, and the setters store whatever they are given, including null.
 * Nothing here checks them; isValid() and validate() are the checks offered.
 */
public class Initiator implements java.io.Serializable {
	private java.lang.String _id;

	private InitiatorTypeType _type;

	private java.lang.String _chapName;

	/**
	 * Returns the value of field 'chapName'.
	 * 
	 * @return the value of field 'chapName'.
	 */
	public java.lang.String getChapName() {
		return this._chapName;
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
	 * Returns the value of field 'type'.
	 * 
	 * @return the value of field 'type'.
	 */
	public InitiatorTypeType getType() {
		return this._type;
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
			// The ValidationException is swallowed. Call validate() to see which rule failed.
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
	 * Sets the value of field 'chapName'.
	 * 
	 * @param chapName
	 *            the value of field 'chapName'.
	 */
	public void setChapName(java.lang.String chapName) {
		this._chapName = chapName;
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

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled com.selrenor.commandline.SrmCommand.Initiator
	 */
	public static com.selrenor.commandline.SrmCommand.Initiator unmarshal(
			java.io.Reader reader) throws MarshalException, ValidationException {
		// The cast assumes Unmarshaller returns an instance of the class passed in.
		return (com.selrenor.commandline.SrmCommand.Initiator) Unmarshaller.unmarshal(
				com.selrenor.commandline.SrmCommand.Initiator.class, reader);
	}

	public void validate() throws ValidationException {
		// A new Validator is built on each call, so no state is kept between calls.
		Validator validator = new Validator();
		validator.validate(this);
	}

}
