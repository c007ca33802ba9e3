package com.selrenor.commandline.SrmCommand;

import com.selrenor.commandline.SrmCommand.types.ActionType;
import com.selrenor.commandline.SrmCommand.types.LogLevelType;
import com.selrenor.commandline.SrmCommand.types.NameType;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * The ConnectSpec list is created in the constructor and never replaced, so it is never null.
 * Every other field starts null and stays null until its setter is called.
 */
public class Command implements java.io.Serializable {
	private NameType _name;

	private java.util.Vector<ConnectSpec> _connectSpecList;

	private ActionType _action;

	private java.lang.String _arrayId;

	private InitiatorGroupList _initiatorGroupList;

	private LunAccess _lunAccess;

	private ReplicaLunKeyList _replicaLunKeyList;

	/**
	 * Typed as Object, so any value is accepted and stored as given. Nothing here checks its type.
	 */
	private java.lang.Object _splitReplication;

	private java.lang.String _outputFile;

	private LogLevelType _logLevel;


	public Command() {
		super();
		_connectSpecList = new java.util.Vector<ConnectSpec>();
	}

	/**
	 * Always appends at the end, so no index can be out of range here. Duplicates and null are
	 * accepted.
	 */
	public void addConnectSpec(ConnectSpec vConnectSpec)
			throws java.lang.IndexOutOfBoundsException {
		_connectSpecList.addElement(vConnectSpec);
	}

	/**
	 * Method addConnectSpec.
	 * 
	 * @param index
	 * @param vConnectSpec
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addConnectSpec(int index, ConnectSpec vConnectSpec)
			throws java.lang.IndexOutOfBoundsException {
		// The index may equal the current size, which appends. Vector throws for an index below 0
		// or above the size.
		_connectSpecList.add(index, vConnectSpec);
	}

	/**
	 * Method enumerateConnectSpec.
	 * 
	 * @return an Enumeration over all elements of this collection
	 */
	public java.util.Enumeration<ConnectSpec> enumerateConnectSpec() {
		// The Enumeration reads the live Vector rather than a copy. Adding or removing
		// ConnectSpecs while enumerating can skip or repeat elements.
		return _connectSpecList.elements();
	}

	/**
	 * Returns the value of field 'action'.
	 * 
	 * @return the value of field 'action'.
	 */
	public ActionType getAction() {
		return this._action;
	}

	/**
	 * Returns the value of field 'arrayId'.
	 * 
	 * @return the value of field 'arrayId'.
	 */
	public java.lang.String getArrayId() {
		return this._arrayId;
	}

	/**
	 * Method getConnectSpec.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the element at the given index
	 */
	public ConnectSpec getConnectSpec(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _connectSpecList.size()) {
			// On an empty list the message reads "[0..-1]", because the upper bound is size minus
			// one.
			throw new IndexOutOfBoundsException("getConnectSpec: Index value '" + index
					+ "' not in range [0.." + (_connectSpecList.size() - 1) + "]");
		}

		return _connectSpecList.get(index);
	}

	/**
	 * Method getConnectSpec.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public ConnectSpec[] getConnectSpec() {
		// A zero-length array makes toArray allocate a new one of exactly the list size. Changing
		// the result leaves the list alone, but the ConnectSpec objects are shared. An empty list
		// yields an empty array, never null.
		ConnectSpec[] array = new ConnectSpec[0];
		return this._connectSpecList.toArray(array);
	}

	/**
	 * Method getConnectSpecCount.
	 * 
	 * @return the size of this collection
	 */
	public int getConnectSpecCount() {
		return this._connectSpecList.size();
	}

	/**
	 * Returns the value of field 'initiatorGroupList'.
	 * 
	 * @return the value of field 'initiatorGroupList'.
	 */
	public InitiatorGroupList getInitiatorGroupList() {
		return this._initiatorGroupList;
	}

	public LogLevelType getLogLevel() {
		return this._logLevel;
	}

	/**
	 * Returns the value of field 'lunAccess'.
	 * 
	 * @return the value of field 'lunAccess'.
	 */
	public LunAccess getLunAccess() {
		return this._lunAccess;
	}

	/**
	 * Returns the value of field 'name'.
	 * 
	 * @return the value of field 'name'.
	 */
	public NameType getName() {
		return this._name;
	}

	public java.lang.String getOutputFile() {
		return this._outputFile;
	}

	/**
	 * Returns the value of field 'replicaLunKeyList'.
	 * 
	 * @return the value of field 'replicaLunKeyList'.
	 */
	public ReplicaLunKeyList getReplicaLunKeyList() {
		return this._replicaLunKeyList;
	}

	/**
	 * Returns the value of field 'splitReplication'.
	 * 
	 * @return the value of field 'splitReplication'.
	 */
	public java.lang.Object getSplitReplication() {
		return this._splitReplication;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// Any validation failure becomes false and its message is lost. Call validate() to get
			// the reason.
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

	public void removeAllConnectSpec() {
		_connectSpecList.clear();
	}

	/**
	 * Method removeConnectSpec.
	 * 
	 * @param vConnectSpec
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeConnectSpec(ConnectSpec vConnectSpec) {
		// Only the first element equal to the argument is removed, and later duplicates stay.
		// Returns false if nothing matched.
		boolean removed = _connectSpecList.remove(vConnectSpec);
		return removed;
	}

	/**
	 * Method removeConnectSpecAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public ConnectSpec removeConnectSpecAt(int index) {
		// Unlike getConnectSpec, there is no explicit range check here. Vector throws
		// ArrayIndexOutOfBoundsException for an index outside 0 to size minus one.
		Object obj = _connectSpecList.remove(index);
		return (ConnectSpec) obj;
	}

	/**
	 * Sets the value of field 'action'.
	 * 
	 * @param action
	 *            the value of field 'action'.
	 */
	public void setAction(ActionType action) {
		this._action = action;
	}

	/**
	 * Sets the value of field 'arrayId'.
	 * 
	 * @param arrayId
	 *            the value of field 'arrayId'.
	 */
	public void setArrayId(java.lang.String arrayId) {
		this._arrayId = arrayId;
	}

	/**
	 * Method setConnectSpec.
	 * 
	 * @param index
	 * @param vConnectSpec
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setConnectSpec(int index, ConnectSpec vConnectSpec)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _connectSpecList.size()) {
			// Only existing positions can be replaced, so an index equal to the size is rejected.
			// Use addConnectSpec to append.
			throw new IndexOutOfBoundsException("setConnectSpec: Index value '" + index
					+ "' not in range [0.." + (_connectSpecList.size() - 1) + "]");
		}

		_connectSpecList.set(index, vConnectSpec);
	}

	/**
	 * Replaces the whole list with the array's elements in order. The list is cleared before the
	 * array is read, so a null array leaves the list empty and then throws NullPointerException.
	 */
	public void setConnectSpec(ConnectSpec[] vConnectSpecArray) {
		// -- copy array
		_connectSpecList.clear();

		for (int i = 0; i < vConnectSpecArray.length; i++) {
			_connectSpecList.add(vConnectSpecArray[i]);
		}
	}

	/**
	 * Sets the value of field 'initiatorGroupList'.
	 * 
	 * @param initiatorGroupList
	 *            the value of field 'initiatorGroupList'.
	 */
	public void setInitiatorGroupList(InitiatorGroupList initiatorGroupList) {
		this._initiatorGroupList = initiatorGroupList;
	}

	public void setLogLevel(LogLevelType logLevel) {
		this._logLevel = logLevel;
	}

	/**
	 * Sets the value of field 'lunAccess'.
	 * 
	 * @param lunAccess
	 *            the value of field 'lunAccess'.
	 */
	public void setLunAccess(LunAccess lunAccess) {
		this._lunAccess = lunAccess;
	}

	/**
	 * Sets the value of field 'name'.
	 * 
	 * @param name
	 *            the value of field 'name'.
	 */
	public void setName(NameType name) {
		this._name = name;
	}

	public void setOutputFile(java.lang.String outputFile) {
		this._outputFile = outputFile;
	}

	/**
	 * Sets the value of field 'replicaLunKeyList'.
	 * 
	 * @param replicaLunKeyList
	 *            the value of field 'replicaLunKeyList'.
	 */
	public void setReplicaLunKeyList(ReplicaLunKeyList replicaLunKeyList) {
		this._replicaLunKeyList = replicaLunKeyList;
	}

	/**
	 * Sets the value of field 'splitReplication'.
	 * 
	 * @param splitReplication
	 *            the value of field 'splitReplication'.
	 */
	public void setSplitReplication(java.lang.Object splitReplication) {
		this._splitReplication = splitReplication;
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled com.selrenor.commandline.SrmCommand.Command
	 */
	public static com.selrenor.commandline.SrmCommand.Command unmarshal(java.io.Reader reader)
			throws MarshalException, ValidationException {
		// The cast assumes Unmarshaller returns an instance of the class passed in.
		return (com.selrenor.commandline.SrmCommand.Command) Unmarshaller.unmarshal(
				com.selrenor.commandline.SrmCommand.Command.class, reader);
	}

	public void validate() throws ValidationException {
		// A new Validator is built on each call, so nothing carries over between validations.
		Validator validator = new Validator();
		validator.validate(this);
	}

}
