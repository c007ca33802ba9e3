/*
 * Lets callers read whether the most recent login attempt succeeded.
 */
package com.selrenor.scc.scc_details;

public interface LoginListener
{
	public boolean isLoggedIn();
}
