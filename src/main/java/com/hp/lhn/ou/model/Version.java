package com.hp.lhn.ou.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted software version such as "12", "11.5.00" or "9.5.00.1215.0".
 * <p>
 * Versions compare part by part (numerically where both parts are numbers) over the parts both
 * have, so a shorter version stands for the whole family it begins: "12" equals
 * "12.0.00.0101.0" and is above "11.5.00". The empty version, new Version(), is below all others.
 */
public class Version implements Comparable<Version>
{
	private final List<String> parts = new ArrayList<String>();

	/**
	 * The lowest version.
	 */
	public Version()
	{
	}

	public Version(String version)
	{
		if (version != null)
		{
			for (String part : version.trim().split("\\."))
			{
				if (part.length() > 0)
					parts.add(part);
			}
		}
	}

	public int compareTo(Version other)
	{
		if (parts.isEmpty() || other.parts.isEmpty())
			return Boolean.compare(!parts.isEmpty(), !other.parts.isEmpty());
		int n = Math.min(parts.size(), other.parts.size());
		for (int i = 0; i < n; i++)
		{
			int c = comparePart(parts.get(i), other.parts.get(i));
			if (c != 0)
				return c;
		}
		return 0;
	}

	public boolean equals(Object other)
	{
		return (other instanceof Version) && compareTo((Version) other) == 0;
	}

	public int hashCode()
	{
		// equal versions share their first part at least
		return parts.isEmpty() ? 0 : Long.valueOf(number(parts.get(0))).hashCode();
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (String part : parts)
		{
			if (sb.length() > 0)
				sb.append('.');
			sb.append(part);
		}
		return sb.toString();
	}

	private static int comparePart(String a, String b)
	{
		long na = number(a);
		long nb = number(b);
		if (na >= 0 && nb >= 0)
			return Long.compare(na, nb);
		return a.compareTo(b);
	}

	/**
	 * The part as a number, or -1 when it is not one.
	 */
	private static long number(String part)
	{
		if (part.length() == 0 || part.length() > 18)
			return -1;
		for (int i = 0; i < part.length(); i++)
		{
			if (!Character.isDigit(part.charAt(i)))
				return -1;
		}
		return Long.parseLong(part);
	}
}
