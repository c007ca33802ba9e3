package com.selrenor.Hardware_API.Utilities;

/**
 * Declares no methods, so implementing it adds no obligations to a class.
 */
public interface ITableSortable{
	// Marker interface
}
