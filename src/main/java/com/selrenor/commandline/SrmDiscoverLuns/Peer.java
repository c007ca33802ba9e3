package com.selrenor.commandline.SrmDiscoverLuns;

/**
 * The array a LUN replicates to, and the key that names the replica.
 */
public class Peer implements java.io.Serializable {
	private java.lang.String _arrayKey;

	private java.lang.String _replicaLunKey;

	/**
	 * Returns the value of field 'arrayKey'.
	 * 
	 * @return the value of field 'arrayKey'.
	 */
	public java.lang.String getArrayKey() {
		return this._arrayKey;
	}

	/**
	 * Returns the value of field 'replicaLunKey'.
	 * 
	 * @return the value of field 'replicaLunKey'.
	 */
	public java.lang.String getReplicaLunKey() {
		return this._replicaLunKey;
	}

	/**
	 * Sets the value of field 'arrayKey'.
	 * 
	 * @param arrayKey
	 *            the value of field 'arrayKey'.
	 */
	public void setArrayKey(java.lang.String arrayKey) {
		this._arrayKey = arrayKey;
	}

	/**
	 * Sets the value of field 'replicaLunKey'.
	 * 
	 * @param replicaLunKey
	 *            the value of field 'replicaLunKey'.
	 */
	public void setReplicaLunKey(java.lang.String replicaLunKey) {
		this._replicaLunKey = replicaLunKey;
	}

}
