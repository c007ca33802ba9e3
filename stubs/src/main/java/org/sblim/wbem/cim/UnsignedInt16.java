// Stand-in for the closed SBLIM CIM client library: the CIM uint16 value type.
package org.sblim.wbem.cim;

public class UnsignedInt16 extends Number
{
	private static final long serialVersionUID = 1L;

	public static final int MAX_VALUE = 0xFFFF;

	private final int _value;

	public UnsignedInt16(int value)
	{
		if (value < 0 || value > MAX_VALUE)
			throw new NumberFormatException("uint16 out of range: " + value);
		_value = value;
	}

	public int intValue()
	{
		return _value;
	}

	public long longValue()
	{
		return _value;
	}

	public float floatValue()
	{
		return _value;
	}

	public double doubleValue()
	{
		return _value;
	}

	public boolean equals(Object o)
	{
		return (o instanceof UnsignedInt16) && ((UnsignedInt16) o)._value == _value;
	}

	public int hashCode()
	{
		return _value;
	}

	public String toString()
	{
		return Integer.toString(_value);
	}
}
