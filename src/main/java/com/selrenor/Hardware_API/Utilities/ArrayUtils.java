package com.selrenor.Hardware_API.Utilities;

import java.util.ArrayList;

/**
 * List helpers for the admin user and group commands, which take comma separated lists.
 */
public class ArrayUtils
{
	/**
	 * Joins the items with the separator: [a, b, c] and "," give "a,b,c". No list gives "".
	 */
	public String ConvertToStr(ArrayList<?> list, String separator)
	{
		StringBuilder result = new StringBuilder();
		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				if (i > 0)
					result.append(separator);
				result.append(list.get(i));
			}
		}
		return result.toString();
	}

	/**
	 * @return the items of from that are not in without, in the order of from
	 */
	public ArrayList<String> createDeltaList(ArrayList<String> from, ArrayList<String> without)
	{
		ArrayList<String> delta = new ArrayList<String>();
		for (String item : from)
		{
			if (!without.contains(item))
				delta.add(item);
		}
		return delta;
	}
}
