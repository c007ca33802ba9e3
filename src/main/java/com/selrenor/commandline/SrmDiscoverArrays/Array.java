package com.selrenor.commandline.SrmDiscoverArrays;

/**
 * One management group: its id, product, model and storage ports.
 */
public class Array implements java.io.Serializable {
	private java.lang.String _id;

	private java.lang.String _product;

	private java.lang.String _model;

	private StoragePortList _storagePortList;

	/**
	 * Returns the value of field 'id'.
	 * 
	 * @return the value of field 'id'.
	 */
	public java.lang.String getId() {
		return this._id;
	}

	/**
	 * Returns the value of field 'model'.
	 * 
	 * @return the value of field 'model'.
	 */
	public java.lang.String getModel() {
		return this._model;
	}

	/**
	 * Returns the value of field 'product'.
	 * 
	 * @return the value of field 'product'.
	 */
	public java.lang.String getProduct() {
		return this._product;
	}

	/**
	 * Returns the value of field 'storagePortList'.
	 * 
	 * @return the value of field 'storagePortList'.
	 */
	public StoragePortList getStoragePortList() {
		return this._storagePortList;
	}

	/**
	 * Sets the value of field 'id'.
	 * 
	 * @param id
	 *            the value of field 'id'.
	 */
	public void setId(java.lang.String id) {
		this._id = id;
	}

	/**
	 * Sets the value of field 'model'.
	 * 
	 * @param model
	 *            the value of field 'model'.
	 */
	public void setModel(java.lang.String model) {
		this._model = model;
	}

	/**
	 * Sets the value of field 'product'.
	 * 
	 * @param product
	 *            the value of field 'product'.
	 */
	public void setProduct(java.lang.String product) {
		this._product = product;
	}

	/**
	 * Sets the value of field 'storagePortList'.
	 * 
	 * @param storagePortList
	 *            the value of field 'storagePortList'.
	 */
	public void setStoragePortList(StoragePortList storagePortList) {
		this._storagePortList = storagePortList;
	}

}
