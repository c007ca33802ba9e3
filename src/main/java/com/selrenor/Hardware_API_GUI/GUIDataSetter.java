package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.DataRetrieverAndSetter;

/**
 * Supplies the object behind every dr call and the location string used in progress messages.
 */
public interface GUIDataSetter
{
	/**
	 * Get property method
	 * 
	 * @return DataRetrieverAndSetter
	 */
	DataRetrieverAndSetter getDataRetrieverAndSetter();

	/**
	 * Get property method
	 * 
	 * @return String
	 */
	String getLocation();
}
