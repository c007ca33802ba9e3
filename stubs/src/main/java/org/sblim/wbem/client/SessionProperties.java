// Stand-in for the closed SBLIM CIM client library: settings of one client's HTTP session.
package org.sblim.wbem.client;

public class SessionProperties
{
	/** Read timeout of a CIM call in milliseconds; 0 waits without limit. */
	private int _httpTimeOut = 0;

	public int getHttpTimeOut()
	{
		return _httpTimeOut;
	}

	public void setHttpTimeOut(int milliseconds)
	{
		_httpTimeOut = milliseconds;
	}
}
