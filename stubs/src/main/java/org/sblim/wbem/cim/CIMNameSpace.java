// Stand-in for the closed SBLIM CIM client library: the address of a CIM server and the
// namespace on it. The host is either a URL ("https://node:5989") or a bare host name; a bare
// host, or a URL without a port, takes the standard CIM-XML port of its scheme (5988 for http,
// 5989 for https).
package org.sblim.wbem.cim;

public class CIMNameSpace
{
	public static final int DEFAULT_HTTP_PORT = 5988;
	public static final int DEFAULT_HTTPS_PORT = 5989;

	private final String _protocol;
	private final String _host;
	private final int _port;
	private final String _nameSpace;

	public CIMNameSpace(String host, String nameSpace)
	{
		String rest = host == null ? "" : host.trim();
		String protocol = "http";
		int schemeEnd = rest.indexOf("://");
		if (schemeEnd >= 0)
		{
			protocol = rest.substring(0, schemeEnd).toLowerCase();
			rest = rest.substring(schemeEnd + 3);
		}
		int slash = rest.indexOf('/');
		if (slash >= 0)
			rest = rest.substring(0, slash);
		int port = "https".equals(protocol) ? DEFAULT_HTTPS_PORT : DEFAULT_HTTP_PORT;
		// A colon that is not inside an IPv6 literal separates the port.
		int colon = rest.lastIndexOf(':');
		if (colon > 0 && rest.indexOf(']') < colon && (rest.indexOf(':') == colon || rest.startsWith("[")))
		{
			port = Integer.parseInt(rest.substring(colon + 1));
			rest = rest.substring(0, colon);
		}
		_protocol = protocol;
		_host = rest;
		_port = port;
		_nameSpace = nameSpace;
	}

	public String getHost()
	{
		return _host;
	}

	public int getPort()
	{
		return _port;
	}

	public String getProtocol()
	{
		return _protocol;
	}

	public String getNameSpace()
	{
		return _nameSpace;
	}

	public String toString()
	{
		return _protocol + "://" + _host + ":" + _port + (_nameSpace == null ? "" : _nameSpace);
	}
}
