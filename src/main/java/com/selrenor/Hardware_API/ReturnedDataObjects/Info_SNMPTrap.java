/*
 * Holds an SNMP trap target, given as an address or host name, and a protocol version string; the
 * version defaults to "v2c" when only the target is given.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

/**
 * ReturnedDataObject containing information about an SNMP trap configuration
 * 
 *
 */
public class Info_SNMPTrap {

	/**
	 * Leaves both fields null, unlike the other constructors, which reject null.
	 */
	public Info_SNMPTrap(){
		
	}
	
	public Info_SNMPTrap(String ipAddressOrHost) {
		this(ipAddressOrHost, DEFAULT_VERSION);
	}

	/**
	 * Both arguments must be non-null; the setters below do not repeat these checks.
	 */
	public Info_SNMPTrap(String ipAddressOrHost, String version) {
		super();
		if (ipAddressOrHost == null)
		{
			throw new IllegalArgumentException("The ipAddress cannot be null");
		}
		if (version == null)
		{
			throw new IllegalArgumentException("The version cannot be null");
		}
		this.ipAddressOrHost = ipAddressOrHost;
		this.version = version;
	}

	public static final String V2C_VERSION_STR = "v2c";
	public static final String V1_VERSION_STR = "v1";
	/**
	 * DEFAULT_VERSION is what the one-argument constructor passes on.
	 */
	public final static String DEFAULT_VERSION = V2C_VERSION_STR;
	
	private String ipAddressOrHost;
	private String version;
	
	public String getIpAddressOrHost() {
		return ipAddressOrHost;
	}

	public void setIpAddressOrHost(String ipAddressOrHost) {
		this.ipAddressOrHost = ipAddressOrHost;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
