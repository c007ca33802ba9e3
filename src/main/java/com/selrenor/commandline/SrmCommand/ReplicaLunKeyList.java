package com.selrenor.commandline.SrmCommand;

/**
 * The key list is created in the constructor and never replaced, so it is never null.
 */
public class ReplicaLunKeyList implements java.io.Serializable {
	private java.util.Vector<java.lang.String> _replicaLunKeyList;

	public ReplicaLunKeyList() {
		super();
		_replicaLunKeyList = new java.util.Vector<java.lang.String>();
	}

	public void addReplicaLunKey(java.lang.String vReplicaLunKey) throws java.lang.IndexOutOfBoundsException {
		_replicaLunKeyList.addElement(vReplicaLunKey);
	}

	/**
	 * Method getReplicaLunKey.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public java.lang.String[] getReplicaLunKey() {
		java.lang.String[] array = new java.lang.String[0];
		return this._replicaLunKeyList.toArray(array);
	}

	/**
	 * Method getReplicaLunKey.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the element at the given index
	 */
	public java.lang.String getReplicaLunKey(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _replicaLunKeyList.size()) {
			throw new IndexOutOfBoundsException("getReplicaLunKey: Index value '" + index
					+ "' not in range [0.." + (_replicaLunKeyList.size() - 1) + "]");
		}

		return _replicaLunKeyList.get(index);
	}

	/**
	 * Method getReplicaLunKeyCount.
	 * 
	 * @return the size of this collection
	 */
	public int getReplicaLunKeyCount() {
		return this._replicaLunKeyList.size();
	}

	public void removeAllReplicaLunKey() {
		_replicaLunKeyList.clear();
	}

}
