// Stand-in for the closed SBLIM CIM client library: the user name sent to the CIM server.
package org.sblim.wbem.client;

public class UserPrincipal
{
	private final String _userName;

	public UserPrincipal(String userName)
	{
		_userName = userName;
	}

	public String getUserName()
	{
		return _userName;
	}
}
