/*
 * Reads the remote syslog forwarding setup of one system over CIM and exposes it as a
 * RemoteLogConfiguration. execute starts a 30-minute watchdog timer, stores a GUI_Interface
 * callback in the inherited al field, and passes this thread to GUIProgressDialog.Create. The
 * callback runs getRemoteLogConfiguration, records any failure in _exception and closes the client
 * in a finally block. Once the dialog returns, the watchdog is cancelled and the outcome is judged
 * only by whether _exception is set. If the watchdog fires first, it interrupts this thread and
 * closes the same client.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.RemoteLogConfiguration;
import com.selrenor.scc.event.SyslogPolicy;
import com.selrenor.scc.event.SystemEvent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.client.CIMClient;

public class CIM_GetRemoteLogConfiguration extends GUI_Thread implements
		CIMOperation_Interface {
	
	private static final String strNAMESPACE = "/root/cimv2";
	private static final String strSYSLOG_POLICY = "LHN_SyslogNotificationPolicy";
	private static final String strSEVERITIES = "Severities";
	private static final String strIP_ADDRESS_HOSTNAME = "IPAddressOrHostname";
	
	private String _systemID;
	/**
	 * Pre-filled with the system ID so that getConfiguration returns a usable object before
	 * execute runs or when it fails. A successful run replaces it with a freshly built instance.
	 */
	private RemoteLogConfiguration _remoteLogConfig = new RemoteLogConfiguration();
	
	/**
	 * Null means success. It is cleared at the start of each execute, and set either by the
	 * callback on any throwable or by execute on cancellation.
	 */
	private Exception _exception;
	
    private Timer _timeoutTimer;
    private TimeoutTimerTask _timeoutTimerTask;
	
	
	public CIM_GetRemoteLogConfiguration (String systemID) {
		super.setName("HP CIM_GetRemoteLogConfiguration");
		
		_systemID = systemID;
		_remoteLogConfig.setSystemID(_systemID);
		
	}
	
	public RemoteLogConfiguration getConfiguration() {
		return _remoteLogConfig;
	}
	
	public String getSystemID() {
		return _systemID;
	}
	
	/**
	 * Returns false when the fetch threw or the dialog reported cancellation. The callback's own
	 * success flag is not read here, so _exception is the only channel back to this method.
	 */
	public boolean execute(final java.awt.Component parentGUI, final CIMClient cimClient) {
		
		startTimeoutTimer(cimClient);
		_exception = null;
		
		al = new GUI_Interface() {
			
			public boolean actionPerformed() {
				boolean success = true;
				
				try {
					updateState(ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.updateGettingRemoteLogConfig"));
					_remoteLogConfig = getRemoteLogConfiguration(cimClient);
				}
				catch (CIMException e) {
					// Only CIM errors are written to the communication log; other exceptions are
					// reported to the dialog alone.
					CmcCommFile.get().writeThrowable(e);
					_exception = e;
					updateError(ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.errorFailedCimException"), e);
					success = false;
				}
				catch (Exception e) {
					_exception = e;
					updateError(ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.errorFailedException"), e);
					success = false;
				}
				catch (Throwable t) {
					// Wraps non-Exception throwables so that getException has one type to return.
					// Only the message survives, not the stack or the cause.
					_exception = new Exception(t.getMessage());
					updateError(ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.errorFailedException"), t);
					success = false;
				}
				finally {
					// Runs whatever the outcome, so the client is always closed after a run. The
					// timer task may close it again, and closeCimClient tolerates that.
					closeCimClient(cimClient);
				}

				if (success) {
					updateState(ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.stateCompletedGettingConfig"));
				}
				
				return success;
			}
			
		};

		// A true result is treated as cancellation and overrides any outcome the callback
		// recorded.
		if (GUIProgressDialog.Create(parentGUI, this, false, false)) {
			_exception = new Exception(ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.cancelledGettingConfig"));
		}
		
		// Stops the watchdog so that it cannot interrupt this thread or close the client later.
		cancelTimer();

		if (_exception != null) {
			return(false);
		}
		
		return(true);
	}
	
	/**
	 * Errors from close are swallowed because this runs from a finally block and from the timer
	 * thread, where a throw would mask the real result.
	 */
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
	 * Builds one SyslogPolicy per enumerated element, in enumeration order. The destination comes
	 * from IPAddressOrHostname and the severities from an array of UnsignedInt16 codes. If the
	 * enumeration is null, no remote-log list is set.
	 */
	private RemoteLogConfiguration getRemoteLogConfiguration(CIMClient cimClient) {
		
		RemoteLogConfiguration rlc = new RemoteLogConfiguration(_systemID);
		CIMInstance cimInstance;
		
		Enumeration enmr = cimClient.enumerateInstances(new CIMObjectPath(strSYSLOG_POLICY, strNAMESPACE));
		
		if (enmr != null) {
			
			ArrayList list = new ArrayList();
			SyslogPolicy slp;
			CIMProperty property;
			CIMValue cimValue;
	
			while (enmr.hasMoreElements()) {
		        slp = new SyslogPolicy();
		        cimInstance = (CIMInstance)enmr.nextElement();
		        if (cimInstance != null) {

					property = cimInstance.getProperty(strIP_ADDRESS_HOSTNAME);
					if (property != null) {
						cimValue = property.getValue();
						slp.setDestinationAddress(cimValue.getValue().toString());
					}
					
					property = cimInstance.getProperty(strSEVERITIES);
					if (property != null) {
						cimValue = property.getValue();
						Vector vec = (Vector)cimValue.getValue();
						ArrayList severities = new ArrayList();
						UnsignedInt16 ui16;
						SystemEvent.SeverityLevel sevLevel;
						for (Iterator iter = vec.iterator() ; iter.hasNext() ; ) {
							ui16 = (UnsignedInt16)iter.next();						
							// Codes that getSeverityLevel maps to null are dropped, so an array of
							// three codes with one unknown code yields two levels.
							sevLevel = SystemEvent.SeverityLevel.getSeverityLevel(ui16.intValue());
							if (sevLevel != null) { 
								severities.add(sevLevel);
							}
						}
						slp.setSeverities(severities);
					}
		        }
				
		        // A policy is appended even for a null element or one lacking both properties, so
		        // the list length always equals the number of enumerated elements.
		        list.add(slp);
			}
		
			rlc.setRemoteLogs(list);
			
		}
	
		return rlc;
	}

	public String getCIMOperationDescription() {
		return("CIM GET REMOTE LOG CONFIGURATION");
	}
	
	
	public Exception getException() {
		return(_exception);
	}
	
	
    private void startTimeoutTimer(CIMClient cimClient) {
    	_timeoutTimerTask = new TimeoutTimerTask(cimClient);
        _timeoutTimer = new Timer("HP CIM_GetRemoteLogConfiguration Timer");
        
        // 30 * 60 * 1000 = 1,800,000 ms, well within int range.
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
    	
    	/**
    	 * Runs on the timer thread. It interrupts this GUI_Thread and then closes its client,
    	 * using the same closeCimClient as the callback's finally block.
    	 */
    	public void run() {
    		CIM_GetRemoteLogConfiguration.this.interrupt();
        	closeCimClient(_cimClient);
    	}    
    }	

}
