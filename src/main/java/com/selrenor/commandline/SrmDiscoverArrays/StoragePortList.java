package com.selrenor.commandline.SrmDiscoverArrays;

/**
 * The StoragePort list is created in the constructor and never replaced, so it is never null.
 */
public class StoragePortList implements java.io.Serializable {
	private java.util.Vector<StoragePort> _storagePortList;

	public StoragePortList() {
		super();
		_storagePortList = new java.util.Vector<StoragePort>();
	}

	public void addStoragePort(StoragePort vStoragePort) throws java.lang.IndexOutOfBoundsException {
		_storagePortList.addElement(vStoragePort);
	}

	/**
	 * Method getStoragePort.Returns the contents of the collection in an Array.
	 * 
	 * @return this collection as an Array
	 */
	public StoragePort[] getStoragePort() {
		StoragePort[] array = new StoragePort[0];
		return this._storagePortList.toArray(array);
	}

	public void removeAllStoragePort() {
		_storagePortList.clear();
	}

}
