package com.selrenor.scc.framework;

import java.io.Serializable;

public class ByteArraySerialized implements Serializable {
	
	private static final long serialVersionUID = 5859855033990459217L;
	private byte[] theseBytes;
	
	/**
	 * Take a single byte, and a byte array, and store in a single array
	 * 
	 * @param first
	 * @param second
	 */
	public ByteArraySerialized(byte first, byte[] second)
	{
		// The result is one byte longer than second: first goes at index 0, and second follows
		// from index 1.
		theseBytes = new byte[1+second.length];
		theseBytes[0] = first;
		for (int i = 0; i < second.length; i++)
		{
			theseBytes[i+1] = second[i];
		}
	}

	/**
	 * Request to retrieve the array
	 * @return
	 */
	public byte[] getBytes(){
		// Returns the stored array itself, not a copy.
		return theseBytes;
	}

}
