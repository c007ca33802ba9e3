/*
 * Pairs a list of strings with a date string given at construction. The list reference is kept as
 * passed, so later changes to that list show through getList.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import java.util.ArrayList;

public class Info_FileList
{
	private ArrayList<String>list	= null;
	private String			date 	= "";
	
	public Info_FileList(ArrayList<String> fileList, String date)
	{
		this.list 	= fileList;
		this.date	= date;
	}

	public ArrayList<String> getList() 	{ return list; }
	public String getDate()	 			{ return date; }
}
