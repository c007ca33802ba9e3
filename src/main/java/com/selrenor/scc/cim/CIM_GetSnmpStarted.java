/*
 * Asks a system's SNMP service over CIM whether it is started, and turns its status text into one
 * of two localized labels. execute runs the query through the same watchdog, progress-dialog and
 * close-in-finally sequence as the sibling operations, and reports success when no exception was
 * recorded. getStartedEnabled and getStatus return the answers. The status keeps its previous
 * value, initially empty, when the service reports no status descriptions.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;

import java.util.Enumeration;
import java.util.Timer;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.client.CIMClient;

public class CIM_GetSnmpStarted extends GUI_Thread implements
		CIMOperation_Interface {
	
	private static final String strNAMESPACE = "/root/cimv2";
	private static final String strSNMP_SERVICE = "LHN_SNMPService";
	private static final String strSTARTED = "Started";
	private static final String strSTATUS = "StatusDescriptions";
	/**
	 * Replaced by each successful fetch and left unchanged when the fetch throws.
	 */
	private boolean _startedEnabled;
	private String _status="";
	private Exception _exception;
	
    private Timer _timeoutTimer;
    private TimeoutTimerTask _timeoutTimerTask;
    /**
     * Evaluated once when the class loads. getSnmpStarted stores one of these two strings in
     * _status, though setStatus can store any value.
     */
    public static final String SNMPRunning = ApplicationMessages.getString("CIM_GETSnmpStarted.SNMPAgentRunning");
	public static final String SNMPNotRunning = ApplicationMessages.getString("CIM_GETSnmpStarted.SNMPAgentNotRunning");
	
	public CIM_GetSnmpStarted() {
		super.setName("HP CIM_GetSnmpStarted");
	}
	
	public boolean getStartedEnabled() {
		return _startedEnabled;
	}
	
	public Exception getException() {
		return(_exception);
	}
	
	public String getCIMOperationDescription() {
		return("CIM GET SNMP STARTED");
	}
	

	/**
	 * Returns true only if the callback recorded no exception and the dialog did not report
	 * cancellation.
	 */
	public boolean execute(final java.awt.Component parentGUI, final CIMClient cimClient) {
	
		boolean success = true;
		
		startTimeoutTimer(cimClient);
		_exception = null;    

		al = new GUI_Interface() {
			
			public boolean actionPerformed() {
				boolean success = true;
				try {
					updateState(ApplicationMessages.getString("CIM_GetSnmpStarted.stateGettingStarted1"));
					_startedEnabled = getSnmpStarted(cimClient);
				}
				catch (CIMException e) {
					// Only CIM errors are written to the communication log.
					CmcCommFile.get().writeThrowable(e);
					_exception = e;
					updateError(ApplicationMessages.getString("CIM_GetSnmpStarted.failedGettingStartedCIM"), e);
					success = false;
				}
				catch (Exception e) {
					_exception = e;
					updateError(ApplicationMessages.getString("CIM_GetSnmpStarted.errorFailedException"), e);
					success = false;
				}
				catch (Throwable t) {
					_exception = new Exception(t.getMessage());
					updateError(ApplicationMessages.getString("CIM_GetSnmpStarted.errorFailedException"), t);
					success = false;
				}
				finally {
					closeCimClient(cimClient);  				
				}

				if (success) {
					updateState(ApplicationMessages.getString("CIM_GetSnmpStarted.completedGettingStarted"));
				}

				return success;
			}
		};

		// A true result is treated as cancellation.
		if (GUIProgressDialog.Create(parentGUI, this, false, false) ) {
			_exception = new Exception(ApplicationMessages.getString("CIM_GetSnmpStarted.cancelledGettingStarted"));
			success = false;
		}

		cancelTimer();

		if (_exception != null) {
			return(false);
		}

		return(success);
	}

	
	private void closeCimClient(CIMClient cimClient) { 
		try {
			if (cimClient != null) {
				 cimClient.close();
			}
		}
		catch (Exception ex) {
		}
	}
	
	/**
	 * Reads only the first non-null service instance, then breaks. The Started value is cast
	 * directly to Boolean. A missing Started property leaves the result false.
	 */
	private boolean getSnmpStarted(CIMClient cimClient) {
		
		boolean started = false;
		CIMInstance cimInstance;
		CIMProperty property;
		Enumeration enmr = cimClient.enumerateInstances(new CIMObjectPath(strSNMP_SERVICE, strNAMESPACE));
		if (enmr != null) {
	        while (enmr.hasMoreElements()) {
	            cimInstance = (CIMInstance)enmr.nextElement();
	            if (cimInstance != null) {
					property = cimInstance.getProperty(strSTARTED);
					if (property != null) {
						Boolean temp = (Boolean)property.getValue().getValue();
						started = temp.booleanValue();
					}
					// When StatusDescriptions is absent, _status keeps whatever an earlier run or
					// setStatus left there.
					property = cimInstance.getProperty(strSTATUS);
					if (property != null) {
						String status = property.getValue().getValue().toString();
						if (status != null) {
							if(status.length()>0)
							{
								// If '(' is absent or sits at index 0, this test fails and the
								// status is not running. So "(x)" and "running" both map to
								// SNMPNotRunning.
								if(status.indexOf('(')>0)
								{
									// If the first ':' lies after the first '(', it is ignored and
									// the cut starts at 0.
									int parenIndex = status.indexOf('(');
									int colonIndex = status.indexOf(':');
									if (colonIndex > parenIndex)
										colonIndex = -1;
									// Example: in "State: Running (x)", ':' is at 5 and '(' is at
									// 15, so substring(6, 15) trims to "Running". That matches
									// case-insensitively and gives SNMPRunning.
									status = status.substring(colonIndex+1,parenIndex).trim();
									if (status.equalsIgnoreCase("running"))
										this._status = SNMPRunning;
									else
										this._status = SNMPNotRunning;
								}
								else
									this._status = SNMPNotRunning;
							}
							else
								this._status = SNMPNotRunning;
						}
						else 
						this._status = SNMPNotRunning;
					}
					break;
	            }
	        }
		}
		return started;
	}
	
    /**
     * Schedules a 1,800,000 ms watchdog, which execute cancels once the dialog returns.
     */
    private void startTimeoutTimer(CIMClient cimClient) {
    	_timeoutTimerTask = new TimeoutTimerTask(cimClient);
        _timeoutTimer = new Timer("HP CIM_GetSnmpStarted Timer");
        
        int minutesInMilliSeconds = 30 * 60 * 1000; /* 30 minutes */
        _timeoutTimer.schedule(_timeoutTimerTask, minutesInMilliSeconds);
    }
    
    private void cancelTimer() {
        if (_timeoutTimer != null) {
        	_timeoutTimer.cancel();
        	_timeoutTimer = null;
        }
    }
    
 
    class TimeoutTimerTask extends java.util.TimerTask {
        CIMClient _cimClient;

    	public TimeoutTimerTask(CIMClient cimClient) {
    		_cimClient = cimClient;
    	}
    	
    	public void run() {
    		CIM_GetSnmpStarted.this.interrupt();
           	closeCimClient(_cimClient);
    	}    	    	
    }
	/**
	 * Lets callers overwrite the parsed label. The next fetch that finds a status description
	 * replaces it.
	 */
	public void setStatus(String status)
	{
		this._status =status;
	}
	public String getStatus()
	{
		return this._status;
	}
   
}
