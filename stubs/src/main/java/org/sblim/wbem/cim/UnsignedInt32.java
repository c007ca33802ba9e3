// Stand-in for the closed SBLIM CIM client library: the CIM uint32 value type.
package org.sblim.wbem.cim;

public class UnsignedInt32 extends Number
{
	private static final long serialVersionUID = 1L;

	public static final long MAX_VALUE = 0xFFFFFFFFL;

	private final long _value;

	public UnsignedInt32(long value)
	{
		if (value < 0 || value > MAX_VALUE)
			throw new NumberFormatException("uint32 out of range: " + value);
		_value = value;
	}

	public int intValue()
	{
		return (int) _value;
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
		return (o instanceof UnsignedInt32) && ((UnsignedInt32) o)._value == _value;
	}

	public int hashCode()
	{
		return (int) _value;
	}

	public String toString()
	{
		return Long.toString(_value);
	}
}
