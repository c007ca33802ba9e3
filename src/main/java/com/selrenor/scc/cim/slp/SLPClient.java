/*
 * Discovers WBEM services over SLP in the default scope and picks the one whose host equals a
 * given address. findServiceViaIP asks a locator for every service:wbem URL and prints each one.
 * On the first host match it prints that service's attributes and returns an SLPConnectInfo built
 * from the URL; otherwise it returns one built from the address alone.
 */
package com.selrenor.scc.cim.slp;

import java.util.Locale;
import java.util.Vector;

import org.sblim.slp.Locator;
import org.sblim.slp.ServiceLocationEnumeration;
import org.sblim.slp.ServiceLocationException;
import org.sblim.slp.ServiceLocationManager;
import org.sblim.slp.ServiceType;
import org.sblim.slp.ServiceURL;

public class SLPClient {

	/**
	 * The only scope passed to both findServices and findAttributes.
	 */
	public static final String SCOPE = "default";

	public static SLPConnectInfo findServiceViaIP(String serverAddress)
			throws ServiceLocationException {

		Vector attrs;
		Locator locator;
		ServiceType serviceType;
		ServiceLocationEnumeration scopenum;
		ServiceLocationEnumeration attrsnum;

		locator = ServiceLocationManager.getLocator(Locale.US);
		// scopes - user defined scopes
		Vector scopes = new Vector();
		scopes.add(SCOPE);
		serviceType = new ServiceType("service:wbem");	
		String criteria = ""; // empty criteria matches all services in the scope
		
		scopenum = locator.findServices(serviceType, scopes, criteria);
		while (scopenum.hasMoreElements()) {
			ServiceURL url = (ServiceURL) scopenum.nextElement();
			attrs = new Vector(); // no lower- or upper-bound restriction on
			// attributes
			System.out.println("Host: " + url.getHost() + " Port: "
					+ url.getPort() + " Type: " + url.getServiceType());
			// Exact string comparison, so a host name will not match a numeric address for the
			// same machine; the first match ends the search.
			if (url.getHost().equals(serverAddress)) {

				attrsnum = locator.findAttributes(url, scopes, attrs);
				while (attrsnum.hasMoreElements()) {
					System.out.println("    " + attrsnum.nextElement());
				}
				// The attributes are only printed; the returned info carries just the URL's host
				// and port.
				return new SLPConnectInfo(serverAddress, url);
			}
		}
		// Reached when no URL's host matches, including when discovery finds nothing; this
		// constructor defaults to https on port 5989.
		return new SLPConnectInfo(serverAddress);

	}

	// Test driver
	public static void main(String args[]) {
		try {
			SLPConnectInfo slpinfo= findServiceViaIP("10.20.65.48");
			slpinfo= findServiceViaIP("10.0.14.137");
	         }catch (ServiceLocationException sle) {
			sle.printStackTrace();
		}
	}

}
