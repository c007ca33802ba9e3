/*
 * Reads a system's event-log aging policy over CIM. The AgingMonths value of the first non-null
 * LHN_AlertAndEventPolicy instance, raised to at least 1, goes into a new
 * EventLogPolicyConfiguration. execute runs the read inside a progress-dialog callback with a
 * 30-minute timeout timer, stores the result in _eventLogPolicy, and keeps any failure or
 * cancellation in _exception. The client is closed after every attempt, so each execute needs a
 * fresh one.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.EventLogPolicyConfiguration;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.client.CIMClient;

public class CIM_GetEventLogPolicy extends GUI_Thread implements CIMOperation_Interface
{
    private static final String strNAMESPACE = "/root/cimv2";
    private static final String strEVENT_LOG_POLICY = "LHN_AlertAndEventPolicy";
    private static final String strAGING_MONTHS = "AgingMonths";
        
    private String _systemID;
    /**
     * Starts with a null system ID that the constructor then sets; execute replaces it only after
     * a read without exception.
     */
    private EventLogPolicyConfiguration _eventLogPolicy = new EventLogPolicyConfiguration( null );
    private Exception _exception;
    private Timer _timeoutTimer;
    private TimeoutTimerTask _timeoutTimerTask;
    
    public CIM_GetEventLogPolicy(String systemID)
    {
        setName("HP CIM_GetEventLogPolicy");
        _systemID = systemID;
        _eventLogPolicy.setSystemID(_systemID);
    }
        
    public EventLogPolicyConfiguration getEventLogPolicy()
    {
        return _eventLogPolicy;
    }
    
    public String getSystemID()
    {
        return _systemID;
    }
    
    /**
     * Returns true only when _exception stays null: no failure in the callback and no cancellation
     * from the dialog, whose true result counts as cancellation.
     */
    public boolean execute( Component parent, CIMClient cimClient)
    {
        // The timer fires after 1000 * 1800 ms, which is 30 minutes, and then interrupts the
        // thread and closes the client.
        startTimeoutTimer(cimClient);
        _exception = null;
        
        al = new GUI_Interface()
        {
            public boolean actionPerformed()
            {
                try
                {
                    updateState(ApplicationMessages.getString("CIM_GetEventLogPolicy.stateGettingPolicy"));
                    _eventLogPolicy = getEventLogPolicy(cimClient);
                }
                catch ( CIMException e )
                {
                    // Only CIM failures are written to the communication log file.
                    CmcCommFile.get().writeThrowable(e);
                    _exception = e;
                    updateError(ApplicationMessages.getString("CIM_GetEventLogPolicy.errorFailedCIM"), e);
                    return false;
                }
                catch ( Exception e )
                {
                    _exception = e;
                    updateError(ApplicationMessages.getString("CIM_GetEventLogPolicy.errorFailedException"), e);
                    return false;
                }
                catch ( Throwable e )
                {
                    // A non-Exception Throwable is kept only by its message.
                    _exception = new Exception( e.getMessage() );
                    updateError(ApplicationMessages.getString("CIM_GetEventLogPolicy.errorFailedException"), e);
                    return false;
                }
                finally
                {
                    // Runs after both success and failure, so the client is closed whenever the
                    // callback ends.
                    closeCimClient( cimClient );
                }
                updateState(ApplicationMessages.getString("CIM_GetEventLogPolicy.stateCompleted"));
                return true;
            }
        };

        if ( GUIProgressDialog.Create( parent, this, false, false ))
            _exception = new Exception(ApplicationMessages.getString("CIM_GetEventLogPolicy.cancelledException"));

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
     * With no instance, or no AgingMonths property or value, the policy keeps the aging value a
     * new EventLogPolicyConfiguration starts with. Exceptions from the client reach execute.
     */
    private EventLogPolicyConfiguration getEventLogPolicy( CIMClient cimClient )
    {
        EventLogPolicyConfiguration eventLogPolicy = new EventLogPolicyConfiguration( _systemID );
        String eventLogPolicyName = strEVENT_LOG_POLICY;
        Enumeration enumer = cimClient.enumerateInstances(new CIMObjectPath(eventLogPolicyName, strNAMESPACE));
        if ( enumer != null )
        {
            CIMInstance cimInstance;
            CIMProperty cimProperty;

            while ( enumer.hasMoreElements() )
            {
                cimInstance = (CIMInstance) enumer.nextElement();
                if ( cimInstance != null )
                {
                    if (( cimProperty = cimInstance.getProperty( strAGING_MONTHS )) != null )
                    {
                        UnsignedInt16 val = (UnsignedInt16)cimProperty.getValue().getValue(); 
                        if ( val != null )
                        {
                            int agingMonths = val.intValue();
                            // An UnsignedInt16 is never negative, so only 0 is raised here: a
                            // stored 0 becomes 1, while 6 stays 6.
                            if ( agingMonths < 1 )
                                agingMonths = 1;
                            eventLogPolicy.setAgingMonths(agingMonths);
                        }
                    }

                    // Only the first policy instance is used
                    break;
                }
            }
        }
        return eventLogPolicy;
    }

    public String getCIMOperationDescription()
    {
        return "CIM GET EVENT LOG POLICY";
    }

    public Exception getException()
    {
        return _exception;
    }

    private void startTimeoutTimer(CIMClient cimClient)
    {
        _timeoutTimerTask = new TimeoutTimerTask(cimClient);
        _timeoutTimer = new Timer("HP CIM_GetEventLogPolicy Timer");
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
     * Fires once after the timeout; it calls the inherited interrupt() and closes the client
     * passed to execute.
     */
    class TimeoutTimerTask extends TimerTask
    {
        CIMClient _cimClient;

        public TimeoutTimerTask( CIMClient cimClient )
        {
            _cimClient = cimClient;
        }

        public void run()
        {
            interrupt();
            closeCimClient( _cimClient );
        }
    }
}
