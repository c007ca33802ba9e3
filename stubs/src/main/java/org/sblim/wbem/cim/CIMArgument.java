// Stand-in for the closed SBLIM CIM client library: a named in or out parameter of a CIM method.
package org.sblim.wbem.cim;

public class CIMArgument
{
	private final String _name;
	private final CIMValue _value;

	public CIMArgument(String name, CIMValue value)
	{
		_name = name;
		_value = value;
	}

	public String getName()
	{
		return _name;
	}

	public CIMValue getValue()
	{
		return _value;
	}

	public String toString()
	{
		return _name + "=" + _value;
	}
}
