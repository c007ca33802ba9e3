package com.selrenor.scc.util;

import com.hp.lhn.util.CmcCommFile;

/**
 * Class is responsible for writing timing information through CmcCommFile.
 * You can specify on create if the timer should run or not, with
 * the default when using the basic constructor being to run the timing events...
 *
 */
public class PerformanceTimer {
	
	private String outputPrefix;
	private boolean runTimer = false;

	/**
	 * Stays -1 when runTimer is false. finish then writes nothing, so the -1 is never reported.
	 */
	private long startTime = -1;

	public PerformanceTimer(String outputPrefix) {
		this(outputPrefix, true);
	}
	
	public PerformanceTimer(String outputPrefix, boolean runTimer) {
		this.runTimer = runTimer;
		this.outputPrefix = outputPrefix;
	    
		if (this.runTimer) {
			startTime = System.currentTimeMillis();
		}
	}
	
	
	/**
	 * Time is measured from construction. Calling this again reports the total since construction,
	 * and each call writes its own line.
	 */
	public void finish(String outputMessage) {
		
		if (runTimer) {
			long endTime = System.currentTimeMillis();
			CmcCommFile.get().writeStringWithNewLine(outputPrefix + outputMessage + " took " + (endTime-startTime) + "ms", null);
		}
		
	
	}
}
