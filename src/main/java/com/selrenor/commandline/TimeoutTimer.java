package com.selrenor.commandline;

/**
 * After timeToWait seconds, unless cease was called, prints a timeout and exits the whole process
 * with status 1.
 */
class TimeoutTimer extends Thread
	{
	private final String CVS_INFO_STR = "$Id: TimeoutTimer.java,v 1.4 2005/08/23 15:11:02 dev1 Exp $";	
	public TimeoutTimer(long timeToWait)
		{
		super();

		this.timeToWait = timeToWait;
		}

	public void run()

		{
		long startTime = System.currentTimeMillis();

		// Checked every 2 seconds on whole elapsed seconds, so a 5-second wait exits at about 6
		// seconds. A wait of 0 exits at once unless cease was called first.
		while(!stopped && this.timeToWait > ((System.currentTimeMillis() - startTime)/1000))
			{
			try
				{
				this.sleep(2000);
				}
			catch (Exception e)
				{
				}
			}

		if(!stopped)
		{
		System.out.println("response timed out.");

		System.exit(1);
		}
		}

	public void
	cease()
		{
		this.stopped = true;
		}


	// NOTE:  All times in this file are in seconds.
	private long timeToWait = 0;	//total time to wait for a response
	private volatile boolean stopped = false;
	}
