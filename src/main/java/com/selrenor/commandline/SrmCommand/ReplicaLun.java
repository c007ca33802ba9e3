package com.selrenor.commandline.SrmCommand;

/**
 * A replica LUN key and the initiator groups that may see the LUN after a failover. The list
 * is created in the constructor and never replaced, so it is never null.
 */
public class ReplicaLun implements java.io.Serializable {
	private java.lang.String _key;

	private java.util.Vector<CommandLunAccessReplicaLunInitiatorGroup> _initiatorGroupList;

	public ReplicaLun() {
		super();
		_initiatorGroupList = new java.util.Vector<CommandLunAccessReplicaLunInitiatorGroup>();
	}

	public void addInitiatorGroup(CommandLunAccessReplicaLunInitiatorGroup vInitiatorGroup) throws java.lang.IndexOutOfBoundsException {
		_initiatorGroupList.addElement(vInitiatorGroup);
	}

	/**
	 * Method getInitiatorGroup.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public CommandLunAccessReplicaLunInitiatorGroup[] getInitiatorGroup() {
		CommandLunAccessReplicaLunInitiatorGroup[] array = new CommandLunAccessReplicaLunInitiatorGroup[0];
		return this._initiatorGroupList.toArray(array);
	}

	/**
	 * Method getInitiatorGroup.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the element at the given index
	 */
	public CommandLunAccessReplicaLunInitiatorGroup getInitiatorGroup(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _initiatorGroupList.size()) {
			throw new IndexOutOfBoundsException("getInitiatorGroup: Index value '" + index
					+ "' not in range [0.." + (_initiatorGroupList.size() - 1) + "]");
		}

		return _initiatorGroupList.get(index);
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
	 * Returns the value of field 'key'.
	 * 
	 * @return the value of field 'key'.
	 */
	public java.lang.String getKey() {
		return this._key;
	}

	public void removeAllInitiatorGroup() {
		_initiatorGroupList.clear();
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
