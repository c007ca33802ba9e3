package com.selrenor.commandline.SrmCommand;

/**
 * The ReplicaLun list is created in the constructor and never replaced, so it is never null.
 */
public class LunAccess implements java.io.Serializable {
	private java.util.Vector<ReplicaLun> _replicaLunList;

	public LunAccess() {
		super();
		_replicaLunList = new java.util.Vector<ReplicaLun>();
	}

	public void addReplicaLun(ReplicaLun vReplicaLun) throws java.lang.IndexOutOfBoundsException {
		_replicaLunList.addElement(vReplicaLun);
	}

	/**
	 * Method getReplicaLun.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public ReplicaLun[] getReplicaLun() {
		ReplicaLun[] array = new ReplicaLun[0];
		return this._replicaLunList.toArray(array);
	}

	/**
	 * Method getReplicaLun.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the element at the given index
	 */
	public ReplicaLun getReplicaLun(int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _replicaLunList.size()) {
			throw new IndexOutOfBoundsException("getReplicaLun: Index value '" + index
					+ "' not in range [0.." + (_replicaLunList.size() - 1) + "]");
		}

		return _replicaLunList.get(index);
	}

	/**
	 * Method getReplicaLunCount.
	 * 
	 * @return the size of this collection
	 */
	public int getReplicaLunCount() {
		return this._replicaLunList.size();
	}

	public void removeAllReplicaLun() {
		_replicaLunList.clear();
	}

}
