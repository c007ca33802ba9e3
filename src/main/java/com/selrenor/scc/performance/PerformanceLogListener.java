/*
 * Callbacks an export sends as it starts, fails, stops, reports percent progress, completes,
 * pauses, resumes or warns; each call names the export by its data model's unique ID base.
 */
package com.selrenor.scc.performance;

import com.selrenor.scc.scc_interface.unique_Id_Base;

public interface PerformanceLogListener
{
	public void logStarted (unique_Id_Base baseId);
	
	public void logFailed (unique_Id_Base baseId);
	
	public void logStopped (unique_Id_Base baseId);
	
	public void logUpdate(unique_Id_Base baseId, int percentComplete);
	
	public void logComplete (unique_Id_Base baseId);
	
	public void logPaused (unique_Id_Base baseId);
	
	public void logResumed (unique_Id_Base baseId);
	
	public void logWarning(unique_Id_Base baseId);
}
