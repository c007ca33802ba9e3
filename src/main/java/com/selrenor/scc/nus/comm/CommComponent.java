/*
 * Pairs a hardware data connection with a serial number; both are set only by the constructor and
 * read through getters.
 */
package com.selrenor.scc.nus.comm;

import com.selrenor.Hardware_API.DataRetrieverAndSetter;

public class CommComponent
{	
	private DataRetrieverAndSetter _networkConnection = null;
	private String serialNumber = "";
	
	/**
	 * Arguments are stored unchecked, so a null passes straight through to the getters.
	 */
	public CommComponent(DataRetrieverAndSetter in_networkConnection, String in_serialNumber)
	{
		_networkConnection = in_networkConnection;
		serialNumber = in_serialNumber;		
	}
	
	public String getSerialNumber() { return serialNumber;}
	public DataRetrieverAndSetter getNetworkConnection() { return _networkConnection;}
}
