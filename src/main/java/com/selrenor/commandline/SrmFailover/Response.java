package com.selrenor.commandline.SrmFailover;

/**
 * The response to failover and testFailover: a return code, the replica LUNs and the
 * initiator groups.
 */
public class Response implements java.io.Serializable {
	private int _returnCode;

	/**
	 * keeps track of state for field: _returnCode
	 */
	private boolean _has_returnCode;

	private ReplicaLunList _replicaLunList;

	private InitiatorGroupList _initiatorGroupList;

	public void deleteReturnCode() {
		this._has_returnCode = false;
	}

	/**
	 * Returns the value of field 'initiatorGroupList'.
	 * 
	 * @return the value of field 'initiatorGroupList'.
	 */
	public InitiatorGroupList getInitiatorGroupList() {
		return this._initiatorGroupList;
	}

	/**
	 * Returns the value of field 'replicaLunList'.
	 * 
	 * @return the value of field 'replicaLunList'.
	 */
	public ReplicaLunList getReplicaLunList() {
		return this._replicaLunList;
	}

	/**
	 * Returns the value of field 'returnCode'.
	 * 
	 * @return the value of field 'returnCode'.
	 */
	public int getReturnCode() {
		return this._returnCode;
	}

	/**
	 * Method hasReturnCode.
	 * 
	 * @return true if at least one ReturnCode has been added
	 */
	public boolean hasReturnCode() {
		return this._has_returnCode;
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

	/**
	 * Sets the value of field 'replicaLunList'.
	 * 
	 * @param replicaLunList
	 *            the value of field 'replicaLunList'.
	 */
	public void setReplicaLunList(ReplicaLunList replicaLunList) {
		this._replicaLunList = replicaLunList;
	}

	/**
	 * Sets the value of field 'returnCode'.
	 * 
	 * @param returnCode
	 *            the value of field 'returnCode'.
	 */
	public void setReturnCode(int returnCode) {
		this._returnCode = returnCode;
		this._has_returnCode = true;
	}

}
