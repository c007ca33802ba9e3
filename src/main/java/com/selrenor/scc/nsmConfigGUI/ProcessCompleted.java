/*
 * Contract for a unit of work that is started once and then polled.
 */
package com.selrenor.scc.nsmConfigGUI;

public interface ProcessCompleted
{
	public boolean isProcessCompleted();
	public void startWork();
}
