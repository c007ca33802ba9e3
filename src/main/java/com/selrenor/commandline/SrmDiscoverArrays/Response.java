package com.selrenor.commandline.SrmDiscoverArrays;

/**
 * The response to discoverArrays: a return code and the arrays found.
 */
public class Response implements java.io.Serializable {
	private int _returnCode;

	/**
	 * keeps track of state for field: _returnCode
	 */
	private boolean _has_returnCode;

	private ArrayList _arrayList;

	public void deleteReturnCode() {
		this._has_returnCode = false;
	}

	/**
	 * Returns the value of field 'arrayList'.
	 * 
	 * @return the value of field 'arrayList'.
	 */
	public ArrayList getArrayList() {
		return this._arrayList;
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
	 * Sets the value of field 'arrayList'.
	 * 
	 * @param arrayList
	 *            the value of field 'arrayList'.
	 */
	public void setArrayList(ArrayList arrayList) {
		this._arrayList = arrayList;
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
