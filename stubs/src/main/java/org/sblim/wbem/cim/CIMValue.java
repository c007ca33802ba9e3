// Stand-in for the closed SBLIM CIM client library: a CIM value and its type. An array value is
// held as given (a Vector or an Object[]); values read from a CIM server hold arrays as Vectors.
package org.sblim.wbem.cim;

public class CIMValue
{
	private final Object _value;
	private final CIMDataType _type;

	public CIMValue(Object value, CIMDataType type)
	{
		_value = value;
		_type = type;
	}

	public Object getValue()
	{
		return _value;
	}

	public CIMDataType getType()
	{
		return _type;
	}

	public String toString()
	{
		return String.valueOf(_value);
	}
}
