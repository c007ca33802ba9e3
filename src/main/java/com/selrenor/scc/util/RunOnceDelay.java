/*
 * Runs a task at most once per delay window. The first call runs it at once on the caller's thread
 * and starts a timer thread. Calls made during the window only set a flag. When the window ends,
 * one run is queued on the Swing event thread.
 */
package com.selrenor.scc.util;

import javax.swing.SwingUtilities;

public class RunOnceDelay {
    private int delay;
    private Runnable runnable;
    private boolean isDelaying;
    private boolean runRequestedDuringDelay;

    public RunOnceDelay(int delay, Runnable runnable) {
	this.delay = delay;
	this.runnable = runnable;
    }

    /**
     * Returns true when the task ran now, and false when the call was folded into the single
     * queued run.
     */
    public boolean run() {
	synchronized (this) {
	    if (this.isDelaying) {
		this.runRequestedDuringDelay = true;
		return false;
	    } 
	    this.isDelaying = true;
	    new DelayThread().start();
	}
	this.runnable.run();
	return true;
    }

    private class DelayThread extends Thread {
	public void run() {
	    try {
		Thread.sleep(delay);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	    synchronized (RunOnceDelay.this) {
		RunOnceDelay.this.isDelaying = false;
		if (RunOnceDelay.this.runRequestedDuringDelay) {
		    SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				runnable.run();
			    }
			});
		    RunOnceDelay.this.runRequestedDuringDelay = false;
		}
	    }
	}
    }

}
