// Stand-in for the closed SBLIM CIM client library: a named property of a CIM instance or a key
// of an object path.
package org.sblim.wbem.cim;

public class CIMProperty
{
	private final String _name;
	private CIMValue _value;
	private boolean _isKey;

	public CIMProperty(String name, CIMValue value)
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

	public void setValue(CIMValue value)
	{
		_value = value;
	}

	public boolean isKey()
	{
		return _isKey;
	}

	public void setKey(boolean isKey)
	{
		_isKey = isKey;
	}

	public String toString()
	{
		return _name + "=" + _value;
	}
}
