package com.selrenor.commandline.SrmCommand;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Holds a username and password as plain strings. Neither field is transient, so default Java
 * serialization writes both out with the object.
 */
public class CREDENTIALS implements java.io.Serializable {
	private java.lang.String _username;

	private java.lang.String _password;

	/**
	 * Returns the value of field 'password'.
	 * 
	 * @return the value of field 'password'.
	 */
	public java.lang.String getPassword() {
		return this._password;
	}

	/**
	 * Returns the value of field 'username'.
	 * 
	 * @return the value of field 'username'.
	 */
	public java.lang.String getUsername() {
		return this._username;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// Any validation failure becomes false and its message is discarded. Call validate()
			// to find out why.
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

	/**
	 * Sets the value of field 'password'.
	 * 
	 * @param password
	 *            the value of field 'password'.
	 */
	public void setPassword(java.lang.String password) {
		this._password = password;
	}

	/**
	 * Sets the value of field 'username'.
	 * 
	 * @param username
	 *            the value of field 'username'.
	 */
	public void setUsername(java.lang.String username) {
		this._username = username;
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled com.selrenor.commandline.SrmCommand.CREDENTIALS
	 */
	public static com.selrenor.commandline.SrmCommand.CREDENTIALS unmarshal(
			java.io.Reader reader) throws MarshalException, ValidationException {
		// The cast assumes Unmarshaller returns an instance of the class passed in.
		return (com.selrenor.commandline.SrmCommand.CREDENTIALS) Unmarshaller.unmarshal(
				com.selrenor.commandline.SrmCommand.CREDENTIALS.class, reader);
	}

	public void validate() throws ValidationException {
		// A new Validator is built on each call, so no state carries over between validations.
		Validator validator = new Validator();
		validator.validate(this);
	}

}
