package com.selrenor.commandline.SrmDiscoverArrays;

/**
 * The Array list is created in the constructor and never replaced, so it is never null.
 */
public class ArrayList implements java.io.Serializable {
	private java.util.Vector<Array> _arrayList;

	public ArrayList() {
		super();
		_arrayList = new java.util.Vector<Array>();
	}

	public void addArray(Array vArray) throws java.lang.IndexOutOfBoundsException {
		_arrayList.addElement(vArray);
	}

	/**
	 * Method getArray.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public Array[] getArray() {
		Array[] array = new Array[0];
		return this._arrayList.toArray(array);
	}

	public void removeAllArray() {
		_arrayList.clear();
	}

}
