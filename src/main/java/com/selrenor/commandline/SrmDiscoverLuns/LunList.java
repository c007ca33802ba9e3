package com.selrenor.commandline.SrmDiscoverLuns;

/**
 * The Lun list is created in the constructor and never replaced, so it is never null.
 */
public class LunList implements java.io.Serializable {
	private java.lang.String _arrayId;

	private java.util.Vector<Lun> _lunList;

	public LunList() {
		super();
		_lunList = new java.util.Vector<Lun>();
	}

	public void addLun(Lun vLun) throws java.lang.IndexOutOfBoundsException {
		_lunList.addElement(vLun);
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
	 * Method getLun.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public Lun[] getLun() {
		Lun[] array = new Lun[0];
		return this._lunList.toArray(array);
	}

	public void removeAllLun() {
		_lunList.clear();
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

}
