/*
 * Holds a port number and a magic-number string. Both are fixed in the constructor and have no
 * setters.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_InstallSoftware {

	private int port;
	private String magicNumber;
	
	public Info_InstallSoftware (int port, String magicNumber) {
		this.port = port;
		this.magicNumber = magicNumber;
	}
	
	public int getPort() {
		return this.port;
	}
	
	public String getMagicNumber() {
		return this.magicNumber;
	}	
}
