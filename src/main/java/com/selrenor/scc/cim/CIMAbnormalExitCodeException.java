/*
 * Checked exception that carries only a message and adds no state of its own.
 */
package com.selrenor.scc.cim;

public class CIMAbnormalExitCodeException extends Exception
{
	private static final long serialVersionUID = 3083641007904903571L;

	public CIMAbnormalExitCodeException(String paramString)
	{
		super(paramString);
	}
}
