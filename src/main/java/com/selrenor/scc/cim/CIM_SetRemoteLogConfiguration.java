/*
 * Replaces the syslog notification policy instances on a managed system through a CIM client, with
 * the work run by this thread under a progress dialog. execute starts a 30-minute timeout timer,
 * then installs a callback that checks permission 2 for the system ID and calls
 * setRemoteLogConfiguration, which deletes every existing policy instance before creating one per
 * non-blank destination. Any failure or cancel is kept in _exception, which getException,
 * getExceptionMessage and getCommLogDetailMessage read once execute has returned. If the timer
 * fires first, it interrupts the thread and closes the client.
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
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.sblim.wbem.cim.CIMClass;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.client.CIMClient;

/**
 * This class is used to apply all changes made to the remote log configuration. 
 * The changes are applied by setting a configuration for the remote logs.
 * If the update of the remote log configuration fails it can be determined by calling any of the methods:<ul>
 * <li>getException(): that returns the exception thrown</li>
 * <li>getCommLogDetailMessage(): that returns details for logging for the cause of the failure</li>
 * <li>getExceptionMessage(): Returns the CIMException message</li>
 *
 */

public class CIM_SetRemoteLogConfiguration extends GUI_Thread implements CIMOperation_Interface
{
	//====================================================================================================
	//	Paramerters
	//==================================================================================================== 
    private static final String strNAMESPACE = "/root/cimv2";
    /**
     * The same class path is used both to enumerate the existing instances and to fetch the class
     * definition that the new instances are built from.
     */
    private static final String strSYSLOG_POLICY = "LHN_SyslogNotificationPolicy";
    private static final String strSEVERITIES = "Severities";
    private static final String strIP_ADDRESS_HOSTNAME = "IPAddressOrHostname";
    
    /**
     * The constructor replaces this default with its argument, which may be null;
     * setRemoteLogConfiguration rejects a null configuration by throwing.
     */
    private RemoteLogConfiguration    _remoteLogConfiguration = new RemoteLogConfiguration();
    private String              _systemID;
    /**
     * Null means success; only the catch blocks in the callback or a cancelled dialog set it.
     */
    private Exception           _exception ;
    private Timer               _timeoutTimer ;
    private TimeoutTimerTask    _timeoutTimerTask ;
    
    //====================================================================================================
    //	Constructor
    //====================================================================================================
    
	public CIM_SetRemoteLogConfiguration(RemoteLogConfiguration remoteLogConfig, String systemID) 
	{
		super(); 
		setName("HP CIM_SetRemoteLogConfiguration");
		_remoteLogConfiguration = remoteLogConfig ;
		_systemID = systemID ;
	}
	
	//====================================================================================================
	//	Methods
	//==================================================================================================== 
	public boolean execute(Component parent, CIMClient cimClient)
	{
		// Start the timeout timer
		startTimeoutTimer(cimClient);

		// Reset so that calling execute again on the same object does not report an earlier
		// failure.
		_exception = (Exception)null ;
		// In the callback, each catch records the failure in _exception and returns false, and the
		// finally block closes the client on every exit path.
		al = new GUI_Interface() 
		{ 
			public boolean actionPerformed() 
			{ 
				try 
				{   
					//Check privileges	
					systemIdDataModel systID = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
					// An unknown system ID gives a null model and is treated like a missing
					// permission; the plain Exception thrown here lands in the generic catch, so
					// nothing is written to the comm log.
					if((systID != null) && systID.havePermissionFor(2)) 
					{
						//has sufficient privileges	
						updateState( ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.updateGettingRemoteLogConfig") );						
						setRemoteLogConfiguration(cimClient) ;
					}
					else
					{
						//doesn't have sufficient privileges	
						String strError = ApplicationMessages.getString("CIM_SetRemoteLogConfiguration.permissionsWarning") ; 
						throw new Exception(strError) ;
					}
				}
				catch(CIMException ce)
				{
					// Only CIM errors are written to the comm log file; the other catches just
					// record and report the failure.
					CmcCommFile.get().writeThrowable(ce) ;
					_exception = ce ;
					updateError(ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.errorFailedCimException"), ce);
					return false;
				}
				catch(Exception e)
				{
					_exception = e ;
					updateError(ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.errorFailedException"), e) ;
					return false ;
				}
				catch(java.lang.Throwable t)
				{
					// A Throwable is wrapped so that _exception stays an Exception; only its
					// message is kept, not its type or stack.
					_exception = new Exception(t.getMessage()) ;
					updateError(ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.errorFailedException"), t) ;
					return false ;
				}
				finally
				{
					// The timer task may close the same client again later, which closeCimClient
					// tolerates because it swallows every exception.
					closeCimClient(cimClient);
				}
				updateState( ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.stateCompletedGettingConfig" ));
				return true ;
			}
		};
		
		// A true result is treated as a cancel and overwrites any exception the callback stored
		// with the cancel message.
		if (GUIProgressDialog.Create(parent,this,false,false)) {
			_exception = new Exception(ApplicationMessages.getString("CIM_GetRemoteLogConfiguration.cancelledGettingConfig"));
		}
		
		// Cancel the timer
		cancelTimer();
		// The timer is already cancelled here, so only a stored failure or a cancel makes this
		// false.
		return (_exception == null) ;
	}
	
	private void closeCimClient(CIMClient cimClient)
	{
		try 
		{
			if (cimClient != null)
				cimClient.close();
		} 
		catch (Exception e) {}
		return ;
	}
	
	public void setRemoteLogConfiguration(CIMClient client) throws Exception 
	{
		//Check if the configuration received is null
		if (_remoteLogConfiguration == null)
		{
			throw new Exception(ApplicationMessages.getString("CIM_SetRemoteLogConfiguration.nullConfigException"));
		}
		//delete the existing  configuration
		CIMObjectPath cimOp = new CIMObjectPath(strSYSLOG_POLICY,strNAMESPACE);
		// All deletions finish before any creation starts, so a failure while creating leaves only
		// the instances made so far on the system.
		Enumeration allRemLogs = client.enumerateInstanceNames(cimOp);
		if(allRemLogs!=null)
		{
			while(allRemLogs.hasMoreElements())
			{
				CIMObjectPath deleteRemLog = (CIMObjectPath)allRemLogs.nextElement();
				client.deleteInstance(deleteRemLog);
			}
		}
		//add the new configuration
		ArrayList<SyslogPolicy> remoteLogConfig = _remoteLogConfiguration.getRemoteLogs();
		Iterator<SyslogPolicy> remoteLogIter = remoteLogConfig.iterator();
		while(remoteLogIter.hasNext())
		{
			SyslogPolicy newRemoteLog = remoteLogIter.next();
			
			//throw out the empty destinations
			String destination = newRemoteLog.getDestinationAddress();
			// Whitespace-only destinations such as "  " trim to length 0 and produce no instance,
			// and neither does a null one.
			if(destination != null && destination.trim().length() > 0)
			{
				Vector<CIMProperty> instanceProperties = new Vector<CIMProperty>();
				
				//Add Destination
				instanceProperties.add(new CIMProperty(strIP_ADDRESS_HOSTNAME, 
			   									       new CIMValue(destination,new CIMDataType(CIMDataType.STRING))));
				//Add Severity Levels
				ArrayList<SystemEvent.SeverityLevel> severities = newRemoteLog.getSeverities() ;
				// Each level's getValue becomes one uint16 in list order; an empty severity list
				// still yields an instance with an empty Severities array.
				Iterator<SystemEvent.SeverityLevel> levels = severities.iterator() ;
				Vector<UnsignedInt16> properties = new Vector<UnsignedInt16>() ;
				while (levels.hasNext())
				{
					SystemEvent.SeverityLevel severity = levels.next() ;
					properties.add(new UnsignedInt16(severity.getValue())) ;
				
				}
				// 18 is the uint16 array data type
				instanceProperties.add(new CIMProperty(strSEVERITIES,new CIMValue(properties,new CIMDataType(18))));

				// The class definition is fetched again for each destination, from the same path
				// that was enumerated above.
				CIMClass syslogPolicyClass = client.getClass(cimOp,true,true,true,null) ;
				CIMInstance syslogPolicyInstance = syslogPolicyClass.newInstance() ;
				syslogPolicyInstance.setProperties(instanceProperties) ;
				client.createInstance(new CIMObjectPath(), syslogPolicyInstance);
			}
		}

	}

	public String getCIMOperationDescription() 
	{
		return "CIM SET REMOTE LOG CONFIGURATION";
	}

	public Exception getException() 
	{
		return _exception;
	}
	
	private void startTimeoutTimer(CIMClient cimClient)
	{
		_timeoutTimerTask = this.new TimeoutTimerTask(cimClient);
		_timeoutTimer = new java.util.Timer("HP CIM_SetRemoteLogConfiguration Timer");
		// Each execute call creates a new non-daemon timer thread, and cancelTimer is what ends
		// it; 1800 × 1000 = 1,800,000 ms.
		long timeout = 1800 * 1000;		// 30 minutes
		_timeoutTimer.schedule(_timeoutTimerTask, timeout);
	}

	private void cancelTimer() 
	{
		// The null check makes a second call harmless.
		if ( _timeoutTimer != null ) 
		{
			_timeoutTimer.cancel();
			_timeoutTimer = null;
		}
	}
	public String getExceptionMessage()
	{
		String message = "";
		if ( _exception != null )
		{
			if (_exception instanceof CIMException)
			{
				CIMException ce = (CIMException)_exception;
				String description = (ce.getDescription() == null) ? "" : ce.getDescription();
				// For an invalid-parameter error, only the quoted part of the description is
				// shown; every other CIM error gets the gateway prefix.
				if (_exception.getMessage().equalsIgnoreCase("CIM_ERR_INVALID_PARAMETER")) 
				{
					// The description may include quotes in which case summary
					// text should be inside the quotes
					String overloadMessage = description;
					int digit = overloadMessage.indexOf('"');
					// With the description `value "name too long" rejected`, the first quote is at
					// index 6, so the result is `name too long`; a description starting with a
					// quote at index 0, or with a single quote, is returned whole.
					if ( digit > 0 && digit < overloadMessage.lastIndexOf('"') ) 
					{
						overloadMessage = description.substring(description.indexOf('"')+1, description.lastIndexOf('"'));
					}
					message = overloadMessage;		
				} else 
				{
					message = ApplicationMessages.getString("CIM_RemoteLogDestination.failureCimGateway").concat(" ");
					message = message.concat(description);
				}
			} 
			else
				message = ApplicationMessages.getString("CIM_RemoteLogDestination.failure").concat((_exception.getMessage() == null) ? "" : _exception.getMessage());
		}
		return message;
	}

    // Details for logging message
   	public String getCommLogDetailMessage()
   	{
   		String message = "";
   		if ( _exception != null )
   		{
   			if (_exception instanceof CIMException)
   			{
   				CIMException ce = (CIMException)_exception;
   				String exceptionID = _exception.getMessage();
   	   			String description = ce.getDescription();
   	   			// With a null description, the result is the exception ID followed by one trailing
   	   			// space.
   	   			message = exceptionID + " " + ((description==null) ? "":description);
   			}
   			else
   				message = _exception.getMessage();
   		}
   		return message;
   	}

	/**
	 * Holds its own reference to the client passed to execute, so it can close it from the timer
	 * thread.
	 */
	class TimeoutTimerTask extends TimerTask 
	{
		CIMClient _cimClient;
		public TimeoutTimerTask(CIMClient cimClient) 
		{
			_cimClient = cimClient;
		}
		public void run() 
		{
			// The operation's thread is interrupted before the client is closed; this runs only
			// when cancelTimer was not reached within the 30 minutes.
			CIM_SetRemoteLogConfiguration.this.interrupt();
			closeCimClient(_cimClient);
			return;
		}
	}
}
