/*
 * Reads a system's e-mail notification setup over CIM. The mail server address, sender and port
 * come from the first server-setting instance, and each notification-policy instance adds one
 * recipient with its severities, message type and locale. execute runs the read inside a
 * progress-dialog callback, guarded by a 30-minute timer that calls interrupt() and closes the
 * client. It stores the result in _emailConfig and any failure in _exception. getExceptionMessage
 * and getCommLogDetailMessage turn that exception into user text and log text, and because the
 * client is closed after every attempt, each execute needs a fresh CIMClient.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.event.EmailConfiguration;
import com.selrenor.scc.event.EmailRecipient;
import com.selrenor.scc.event.SystemEvent;

import java.awt.Component;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.cim.UnsignedInt32;
import org.sblim.wbem.client.CIMClient;

public class CIM_GetEmailConfiguration extends GUI_Thread implements CIMOperation_Interface
{
	private static final String strNAMESPACE = "/root/cimv2";
	private static final String strEMAIL_SERVER_SETTING = "LHN_EmailServerSetting";
	private static final String strEMAIL_NOTIFICATION_RECIPIENT = "LHN_EmailNotificationPolicy";
	private static final String strIPADDRESS_OR_HOSTNAME = "IPAddressOrHostname";
	private static final String strPORT_NUMBER = "PortNumber";
	private static final String strSENDER_ADDRESS = "SenderAddress";
	private static final String strEMAIL_ADDRESS = "EmailAddress";
	private static final String strSEVERITIES = "Severities";
	private static final String strVERBOSITY = "Verbosity";
    private static final String strLOCALE = "Locale";

	/**
	 * Fixed at construction and stamped into every EmailConfiguration this class builds.
	 */
	private String _systemID;
	/**
	 * Starts as an empty configuration carrying only the system ID, and is replaced only when the
	 * callback in execute finishes without an exception.
	 */
	private EmailConfiguration _emailConfig = new EmailConfiguration();
	/**
	 * Null after a successful execute; otherwise it holds the failure or a cancellation exception,
	 * and getException and both message methods read it.
	 */
	private Exception _exception;
	private Timer _timeoutTimer;
	private TimeoutTimerTask _timeoutTimerTask;

	public CIM_GetEmailConfiguration(String systemID)
	{
		setName("HP CIM_GetEmailConfiguration");
		_systemID = systemID;
		_emailConfig.setSystemID(_systemID);
	}

	public EmailConfiguration getEmailConfig()
	{
		return _emailConfig;
	}

	public String getSystemID()
	{
		return _systemID;
	}

	/**
	 * Returns true only when the read completed and the dialog was not cancelled. The callback is
	 * placed in the inherited al field before the dialog is created, and the timer is cancelled
	 * after the dialog returns on every path.
	 */
	public boolean execute( Component parent, CIMClient cimClient)
	{
		// Starting the timer first cuts off a hung CIM request after 1000 * 1800 ms = 1,800,000
		// ms, which is 30 minutes.
		startTimeoutTimer(cimClient);
		// Cleared so that a failure from an earlier execute on this object does not decide this
		// call's result.
		_exception = null;
		
		al = new GUI_Interface()
		{
			public boolean actionPerformed()
			{
				try
				{
					updateState(ApplicationMessages.getString("CIM_GetEmailConfiguration.stateGettingConfig"));
					_emailConfig = getEmailConfig(cimClient);
				}
				catch ( CIMException e )
				{
					// Only CIM failures are written to the communication log file; other
					// exceptions go only to updateError.
					CmcCommFile.get().writeThrowable(e);
					_exception = e;
					updateError(ApplicationMessages.getString("CIM_GetEmailConfiguration.errorFailedCIM"), e);
					return false;
				}
				catch ( Exception e )
				{
					_exception = e;
					updateError(ApplicationMessages.getString("CIM_GetEmailConfiguration.errorFailedException"), e);
					return false;
				}
				catch ( Throwable e )
				{
					// A Throwable that is not an Exception, such as an Error, is kept only by its
					// message, so getExceptionMessage later treats it as a non-CIM failure.
					_exception = new Exception( e.getMessage() );
					updateError(ApplicationMessages.getString("CIM_GetEmailConfiguration.errorFailedException"), e);
					return false;
				}
				finally
				{
					// Runs after success and failure alike, so the client cannot be reused after
					// this call.
					closeCimClient( cimClient );
				}
				updateState(ApplicationMessages.getString("CIM_GetEmailConfiguration.stateCompleted"));
				return true;
			}
		};

		// A true result from the dialog is treated as cancellation and overrides any outcome of
		// the callback with a cancellation exception.
		if ( GUIProgressDialog.Create( parent, this, false, false ) )
			_exception = new Exception(ApplicationMessages.getString("CIM_GetEmailConfiguration.exceptionCancelled"));
		
		cancelTimer();
		return (_exception == null);
	}

    /**
     * Any exception from close is swallowed, since the callback and the timeout task may both
     * close the same client.
     */
    private void closeCimClient( CIMClient cimClient )
    {
        try
        {
            if ( cimClient != null )
                cimClient.close();
        }
        catch ( Exception e ) {}
    }

    /**
     * Builds a new configuration without touching _emailConfig; only execute stores the result.
     * Fields with no matching CIM property keep the defaults of a new EmailConfiguration, and
     * exceptions from the client reach the caller.
     */
    public EmailConfiguration getEmailConfig( CIMClient cimClient )
	{
		EmailConfiguration emailConfig = new EmailConfiguration();
		emailConfig.setSystemID(_systemID);
		String emailServerSetting = strEMAIL_SERVER_SETTING;

		// Get the email server settings
		{
			CIMProperty cimProperty = null;
			Enumeration enumer = cimClient.enumerateInstances(new CIMObjectPath(emailServerSetting, strNAMESPACE));
			if ( enumer != null )
			{
				CIMInstance cimInstance;
				while ( enumer.hasMoreElements() )
				{
					cimInstance = (CIMInstance) enumer.nextElement();
					if ( cimInstance != null )
					{
						// IP Address or Hostname
						if (( cimProperty = cimInstance.getProperty( strIPADDRESS_OR_HOSTNAME )) != null )
							emailConfig.setServerAddress(cimProperty.getValue().getValue().toString());

						// Sender Address
						if (( cimProperty = cimInstance.getProperty( strSENDER_ADDRESS )) != null )
							emailConfig.setSenderAddress(cimProperty.getValue().getValue().toString());

						// Port Number
						if (( cimProperty = cimInstance.getProperty( strPORT_NUMBER )) != null )
						{
							// The port is read as an unsigned 32-bit value and narrowed with
							// intValue(); a null value leaves the default port.
							UnsignedInt32 port = (UnsignedInt32)cimProperty.getValue().getValue();
							if ( port != null )
								emailConfig.setServerPort(port.intValue());
						}

						// Only the first server setting instance is used
						break;
					}
				}
			}
		}

		// Get the email recipients
		{
			CIMProperty cimProperty = null;
			Enumeration enumer = cimClient.enumerateInstances(new CIMObjectPath(strEMAIL_NOTIFICATION_RECIPIENT, strNAMESPACE));
			if ( enumer != null )
			{
				CIMInstance cimInstance;
				// Every non-null instance adds a recipient, even one that has none of the expected
				// properties.
				ArrayList recipientList = new ArrayList();
				while ( enumer.hasMoreElements() )
				{
					cimInstance = (CIMInstance) enumer.nextElement();
					if ( cimInstance != null )
					{
						EmailRecipient emailRecipient = new EmailRecipient();

						// Email Address
						if (( cimProperty = cimInstance.getProperty( strEMAIL_ADDRESS )) != null )
							emailRecipient.setAddress(cimProperty.getValue().getValue().toString());

						// Severities
						if (( cimProperty = cimInstance.getProperty( strSEVERITIES )) != null && cimProperty.getValue().getValue() != null )
						{
							// Severities arrive as a Vector of UnsignedInt16 codes, and a code for
							// which getSeverityLevel returns null is dropped. For example, codes 2
							// and 99 yield only the level for 2 when 99 has no level.
							Vector v = (Vector)cimProperty.getValue().getValue();
							ArrayList severityList = new ArrayList();
							SystemEvent.SeverityLevel severity;
							Iterator itr = v.iterator();
							while ( itr.hasNext())
							{
								UnsignedInt16 level = (UnsignedInt16)itr.next();
								if (( severity = SystemEvent.SeverityLevel.getSeverityLevel(level.intValue())) != null )
									severityList.add( severity );
							}
							emailRecipient.setSeverityList(severityList);
						}

						// Message Type
						if (( cimProperty = cimInstance.getProperty( strVERBOSITY )) != null )
						{
							UnsignedInt16 msgType = (UnsignedInt16)cimProperty.getValue().getValue();
							if ( msgType != null )
								emailRecipient.setMessageType( SystemEvent.MessageType.getMessageType(msgType.intValue()));
						}

                        // Locale
                        if (( cimProperty = cimInstance.getProperty( strLOCALE)) != null)
                        {
                            String localeStr = (String)cimProperty.getValue().getValue();
                            if ( localeStr != null )
                            {
                                try
                                {
                                    // A locale string that parseLocale rejects is printed and
                                    // skipped; the recipient is still added, just without a
                                    // locale.
                                    emailRecipient.setLocale( UserLocale.parseLocale( localeStr ));
                                }
                                catch ( InvalidParameterException ipe )
                                {
                                    ipe.printStackTrace();
                                }
                            }
                        }
						
						recipientList.add(emailRecipient);
					}
				}
				// Set whenever the enumeration is non-null, even if it is empty; a null
				// enumeration leaves the new configuration's recipient list as it was.
				emailConfig.setEmailRecipients(recipientList);
			}
		}
		
		return emailConfig;
	}

	public String getCIMOperationDescription()
	{
		return "CIM GET EMAIL SERVER CONFIGURATION";
	}
	
	public Exception getException()
	{
		return _exception;
	}

	private void startTimeoutTimer(CIMClient cimClient)
	{
		_timeoutTimerTask = new TimeoutTimerTask(cimClient);
		_timeoutTimer = new Timer("HP CIM_GetEmailConfiguration");
		_timeoutTimer.schedule(_timeoutTimerTask, 1000 * 1800); // 30 minutes
	}

	private void cancelTimer()
	{
		if ( _timeoutTimer != null )
		{
			_timeoutTimer.cancel();
			_timeoutTimer = null;
		}
	}

	/**
	 * Fires once if the operation is still running after 30 minutes; cancelTimer stops it
	 * otherwise.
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
			// Calls the inherited interrupt() first and then closes the client the callback is
			// using.
			interrupt();
			closeCimClient( _cimClient);
		}
	}
	
	/**
	 * User-facing text. For CIM_ERR_INVALID_PARAMETER it returns the text between the first and
	 * last double quote of the description, e.g. bad value "Port" given gives Port, or the whole
	 * description when it has no quote pair. Other CIM errors, or a missing description, map to a
	 * generic gateway message.
	 */
	public String getExceptionMessage()
	{
		if ( _exception != null )
		{
			if ( _exception instanceof CIMException )
			{
				CIMException e = (CIMException)_exception;
				String errMsg = _exception.getMessage();
				String errDescription = e.getDescription();
				
				if ( errMsg.equalsIgnoreCase("CIM_ERR_INVALID_PARAMETER") && errDescription != null )
				{
					int startIdx = errDescription.indexOf('\"');
					int endIdx = errDescription.lastIndexOf('\"');
					// A description with a single quote, such as bad "Port, has startIdx equal to
					// endIdx and is returned whole.
					if ( startIdx < 0 || endIdx <= startIdx )
						return errDescription;
					return errDescription.substring( startIdx + 1, endIdx );
				}
				else
				{
					return ApplicationMessages.getString("CIM_GetEmailConfiguration.failureCimGateway");
				}
			}
			else
			{
				// A non-CIM failure shows the failure text followed by its message, or the bare
				// failure text when the message is null.
				return ApplicationMessages.getString("CIM_GetEmailConfiguration.failure").concat(_exception.getMessage() == null ? "" : _exception.getMessage());
			}
		}
		return "";
	}
	
	public String getCommLogDetailMessage()
	{
		if ( _exception != null )
		{
			if ( _exception instanceof CIMException )
			{
				CIMException e = (CIMException)_exception;
				String errMsg = _exception.getMessage();
				String errDescription = e.getDescription();
				// Code and description are joined by a space, so a missing description leaves a
				// trailing space, as in "CIM_ERR_FAILED ".
				return errMsg + " " + (errDescription != null ? errDescription : "");
			}
			else
			{
				return _exception.getMessage();
			}
		}
		return "";
	}
}
