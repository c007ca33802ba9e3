// Stand-in for the closed SBLIM CIM client library: the password sent to the CIM server.
package org.sblim.wbem.client;

public class PasswordCredential
{
	private final char[] _password;

	public PasswordCredential(char[] password)
	{
		_password = password;
	}

	public char[] getUserPassword()
	{
		return _password;
	}
}
