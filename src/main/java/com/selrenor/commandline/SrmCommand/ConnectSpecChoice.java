package com.selrenor.commandline.SrmCommand;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Holds a security file name and a CREDENTIALS object side by side. The setters are independent,
 * so nothing here stops both, or neither, from being set.
 */
public class ConnectSpecChoice implements java.io.Serializable {
	private java.lang.String _securityFile;

	private CREDENTIALS _CREDENTIALS;

	/**
	 * Returns the value of field 'CREDENTIALS'.
	 * 
	 * @return the value of field 'CREDENTIALS'.
	 */
	public CREDENTIALS getCREDENTIALS() {
		return this._CREDENTIALS;
	}

	/**
	 * Returns the value of field 'securityFile'.
	 * 
	 * @return the value of field 'securityFile'.
	 */
	public java.lang.String getSecurityFile() {
		return this._securityFile;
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
			// Validation failures become false and the reason is discarded.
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
	 * Sets the value of field 'CREDENTIALS'.
	 * 
	 * @param CREDENTIALS
	 *            the value of field 'CREDENTIALS'.
	 */
	public void setCREDENTIALS(CREDENTIALS CREDENTIALS) {
		// Stores the reference itself, so later changes made through the caller's CREDENTIALS
		// object show up here.
		this._CREDENTIALS = CREDENTIALS;
	}

	/**
	 * Sets the value of field 'securityFile'.
	 * 
	 * @param securityFile
	 *            the value of field 'securityFile'.
	 */
	public void setSecurityFile(java.lang.String securityFile) {
		this._securityFile = securityFile;
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled com.selrenor.commandline.SrmCommand.ConnectSpecChoice
	 */
	public static com.selrenor.commandline.SrmCommand.ConnectSpecChoice unmarshal(
			java.io.Reader reader) throws MarshalException, ValidationException {
		// The cast assumes Unmarshaller returns an instance of the class passed in.
		return (com.selrenor.commandline.SrmCommand.ConnectSpecChoice) Unmarshaller
				.unmarshal(
						com.selrenor.commandline.SrmCommand.ConnectSpecChoice.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
