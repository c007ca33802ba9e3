package com.selrenor.commandline.SrmFailover;

/**
 * The ReplicaLun list is created in the constructor and never replaced, so it is never null.
 */
public class ReplicaLunList implements java.io.Serializable {
	private java.util.Vector<ReplicaLun> _replicaLunList;

	public ReplicaLunList() {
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

	public void removeAllReplicaLun() {
		_replicaLunList.clear();
	}

}
