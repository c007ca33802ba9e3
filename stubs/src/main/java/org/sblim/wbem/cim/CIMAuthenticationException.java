// Stand-in for the closed SBLIM CIM client library: the CIM server refused the user and password
// (HTTP 401).
package org.sblim.wbem.cim;

public class CIMAuthenticationException extends CIMException
{
	private static final long serialVersionUID = 1L;

	public CIMAuthenticationException(String description)
	{
		super("CIM_ERR_ACCESS_DENIED", description);
	}
}
