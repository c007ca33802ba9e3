/*
 * Carries one background action together with the status and error text that a progress display
 * reads while the action runs. A caller stores the action in al and starts the thread; run()
 * clears earlier status and then invokes the action. Each updateState or updateError call notifies
 * the registered listener so the display refreshes. The status fields are volatile because the
 * worker writes them while the listener's update reads them from the Swing event thread.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;

import java.io.IOException;

import javax.swing.JDialog;

/**
 * GUI_Thread is simply a specialized thread for the GUIProgressDialog.
 * Its protected members can be used by subclasses of GUI_Thread
 * to set the error and state strings.
 */
public abstract class GUI_Thread extends Thread {

    protected GUI_Interface al                = null;
    protected GUI_Interface closeButtonAction = null;
    
    /**
     * Confirmation dialog opened by the cancel handler; disposing it in run()'s finally closes it
     * once the action ends.
     */
    protected JDialog	_dlgWarning = null; 
    
    private volatile String    state          	     = ApplicationMessages.getString("GUI_Thread.starting");
    private volatile String    error_action   	     = "";
    private volatile String    error_reason   	     = "";
    private volatile Throwable failedThrowable       = null;
        
    /**
     * Delay in milliseconds before the cancel label appears (300000 is five minutes);
     * GUIProgressDialog overwrites it when given a delay of 0 or more.
     */
    public int timeBeforeShowCloseBtn = 300000;

    private volatile ThreadListener threadListener = null;

    /**
     * Resets the state and error information, runs the action stored in al
     * and disposes any open warning dialog afterwards.
     */
    public void run() {

        state = ApplicationMessages.getString("GUI_Thread.starting");
        error_action = ""; error_reason = ""; failedThrowable = null;

        try {
            al.actionPerformed();
        } catch (RuntimeException e) {
            updateError("", e);
        } finally {
            al = null;
            
            if (_dlgWarning != null) {
            	_dlgWarning.dispose();
            	_dlgWarning = null;
            }
        }
    }

    /**
     * Interrupts the thread via super.interrupt()
     */
    public void interrupt() {
        super.interrupt();
    }
    
    public void setThreadListener(ThreadListener threadListener) {
    	this.threadListener = threadListener;
    }
    
    public Throwable getFailedThrowable() {
    	return failedThrowable;
    }
    
    public void ThrowExceptionIfItWasSet() throws Throwable {
    	
    	if (failedThrowable != null) {
    		throw failedThrowable;
    	}
    }
    
    protected void updateError(String action, Throwable error) {
    	
        this.error_action = action;
        
        // An IOException with no message gets a localized connection-closed text, and a new
        // IOException carrying that text replaces the original.
        if (error instanceof IOException && error.getMessage() == null) {
        	
        	error_reason = ApplicationMessages.getString("GUI_Thread.connectionClosedError");
            failedThrowable = new IOException(error_reason);
        	
        } else {
        	
            error_reason = error.getMessage();
            failedThrowable = error;
        }
        
        // update GUI
        if (threadListener != null) {
        	threadListener.update();
        }
    }
    
    public void updateState(String state) {
        
    	this.state = state;
	
        // update GUI
        if (threadListener != null) {
        	threadListener.update();
        }
    }

    public String getStateString() {
        return this.state;
    }

    /**
     * Example: action "Save failed" with an empty reason yields "Save failed"; if both are set,
     * they are joined by the GUI_Thread.errorFormat pattern. An empty action with a null or empty
     * reason yields "".
     */
    public String getErrorString() {
    	
    	String rString = "";
    	
        if(error_action == null || error_action.equals(""))
            rString = error_reason;
        else if(error_reason == null || error_reason.equals(""))
            rString = error_action;
        else
        	rString = UserLocaleMessageFormat.format(ApplicationMessages.getStringForFormat("GUI_Thread.errorFormat"), 
        			new Object[]{error_action, error_reason});
        
        if (rString == null) {
        	rString = "";
        }
        
        return rString.trim();
    }
}
