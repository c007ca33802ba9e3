// Stand-in for the closed SBLIM CIM client library: a CIM datetime value that is a point in time,
// written as yyyymmddhhmmss.mmmmmmsutc (DMTF).
package org.sblim.wbem.cim;

public class CIMSimpleDateTime
{
	private final String _text;

	public CIMSimpleDateTime(String text)
	{
		if (text == null || text.length() < 14)
			throw new IllegalArgumentException("not a CIM datetime: " + text);
		_text = text;
	}

	private int field(int start, int end)
	{
		return Integer.parseInt(_text.substring(start, end));
	}

	public int getYear()
	{
		return field(0, 4);
	}

	public int getMonth()
	{
		return field(4, 6);
	}

	public int getDay()
	{
		return field(6, 8);
	}

	public int getHour()
	{
		return field(8, 10);
	}

	public int getMinute()
	{
		return field(10, 12);
	}

	public int getSeconds()
	{
		return field(12, 14);
	}

	public String toString()
	{
		return _text;
	}
}
