package com.selrenor.Hardware_API.beans;

/**
 * Implemented by beans whose state round-trips through an XML string.
 */
public interface StringLoadable{
	// This method takes an XML string as input and prepares the current class
	// instance to be used in generating the string version.
	// This method should cause the toString method to return the passed in string
	// if the toString method is called.
	abstract void loadString(String s) throws Exception;
} // StringLoadable
