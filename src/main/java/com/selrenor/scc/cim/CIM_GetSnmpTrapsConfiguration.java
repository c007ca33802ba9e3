/*
 * Reads a managed system's SNMP trap settings over CIM and returns them as an
 * SnmpTrapsConfiguration. execute starts a 30-minute timeout timer, runs the read through a
 * GUI_Interface callback inside a progress dialog, then cancels the timer. It reports success only
 * if no error or cancellation was recorded in _exception. getSnmpTrapsConfig does the CIM work:
 * each trap target instance becomes one recipient, and the first notification policy instance
 * supplies the severities and message type. The client is closed when the callback ends, whatever
 * the outcome, and also by the timeout task, so it cannot be reused after execute.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.SnmpTrapRecipient;
import com.selrenor.scc.event.SnmpTrapsConfiguration;
import com.selrenor.scc.event.SystemEvent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.client.CIMClient;

public class CIM_GetSnmpTrapsConfiguration extends GUI_Thread implements CIMOperation_Interface
{
    
    private static final String LHNNAMESPACE = "/root/cimv2";

    private static final String SNMP_TRAP_TARGET = "LHN_SNMPTrapTarget";
    private static final String SNMP_TRAP_NOTIFICATION = "LHN_SnmpNotificationPolicy";
    
    private static final String VERBOSITY = "Verbosity";
    private static final String SEVERITIES = "Severities";
    
    private static final String SNMPVERSION = "SNMPVersion";
    private static final String ACCESS_INFO = "AccessInfo";
    private static final String COMMUNITY_STRING = "CommunityString";
    
    /**
     * Starts as an empty configuration carrying only the system ID. It is replaced only when
     * getSnmpTrapsConfig returns normally, so after a failure getConfiguration still returns this
     * near-empty object.
     */
    private SnmpTrapsConfiguration _snmpTrapsConfig = new SnmpTrapsConfiguration();
    
    /**
     * Set by execute on any failure or cancellation; null means the last execute succeeded.
     */
    private Exception _exception;
    
    private String _systemID;
    
    private Timer _timeoutTimer;
    private TimeoutTimerTask _timeoutTimerTask;

    public CIM_GetSnmpTrapsConfiguration(String systemID)
    {
        super();
        setName("CIM_GetSnmpTrapsConfiguration");
        _systemID = systemID;
        _snmpTrapsConfig.setSystemID(systemID);
    }
    
    public SnmpTrapsConfiguration getConfiguration()
    {
        return _snmpTrapsConfig;
    }
    
    public Exception getException()
    {
        return _exception;
    }

    public String getCIMOperationDescription()
    {
        return "CIM GET SNMP TRAPS CONFIGURATION";
    }

    /**
     * Returns true only when _exception is still null after the dialog finishes; any exception
     * from the read, or a cancelled dialog, leaves it set. The timer is started before the dialog
     * and cancelled after it on every path.
     */
    public boolean execute(Component parent, final CIMClient cimClient)
    {
        
        // create and start the timeout timer
        startTimeoutTimer(cimClient);

        // Reset so that an error from a previous execute on this object does not carry into this
        // one.
        _exception = null;

        al = new GUI_Interface() {
            public boolean actionPerformed() {
                try
                {
                    updateState(ApplicationMessages.getString("CIM_GetSnmpTrapsConfiguration.strUpdateState"));
                    
                    _snmpTrapsConfig = getSnmpTrapsConfig(cimClient);
                }
                catch (CIMException cimE)
                {
                    // Only CIM errors are written to the comm log; other failures are recorded and
                    // shown but not logged there.
                    CmcCommFile.get().writeThrowable(cimE);
                    _exception = cimE;
                    updateError(ApplicationMessages.getString("CIM_GetSnmpTrapsConfiguration.strUpdateErrorCIMException"), cimE);
                    return false;
                }
                catch (Exception e)
                {
                    _exception = e;
                    updateError(ApplicationMessages.getString("CIM_GetSnmpTrapsConfiguration.strUpdateErrorException"), e);
                    return false;
                }
                catch (Throwable err)
                {
                    // Because _exception is typed as Exception, a Throwable is wrapped in a new
                    // Exception that keeps only its message, not its stack trace.
                    _exception = new Exception(err.getMessage());
                    updateError(ApplicationMessages.getString("CIM_GetSnmpTrapsConfiguration.strUpdateErrorException"), err);
                    return false;
                }
                finally
                {
                    // Runs on success and on every caught failure, so the client is already closed
                    // when the success message is posted.
                    closeCimClient(cimClient);
                }
                updateState(ApplicationMessages.getString("CIM_GetSnmpTrapsConfiguration.strUpdateStateSuccess"));
                return true;
            }
          };

        // A true result is handled as the user cancelling, and it overwrites any error the
        // callback already recorded.
        if(GUIProgressDialog.Create(parent, this, false, false))
        {
            _exception = new Exception(ApplicationMessages.getString("CIM_GetSnmpTrapsConfiguration.strCancelException")); // gui interrupt
        }

        cancelTimer();
        
        return _exception == null;
    }
    
    /**
     * Errors from close are discarded. This runs inside a finally block and from the timer thread,
     * and an exception escaping the finally would replace the callback's return value.
     */
    private void closeCimClient(CIMClient cimClient)
    {
        try
        {
            if (cimClient != null)
            {
                cimClient.close();
            }
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Builds a fresh configuration rather than filling _snmpTrapsConfig, so a partial read never
     * reaches the shared field. Exceptions from the client calls propagate to the callback in
     * execute.
     */
    public SnmpTrapsConfiguration getSnmpTrapsConfig(CIMClient cimClient)
    {
        SnmpTrapsConfiguration snmpTrapsConfig = new SnmpTrapsConfiguration(_systemID);

        Enumeration e = cimClient.enumerateInstances(new CIMObjectPath(SNMP_TRAP_TARGET, LHNNAMESPACE));    
        if (e != null) {
            ArrayList trapRecipients = new ArrayList();
            while (e.hasMoreElements()) {

                // A recipient is added even when the instance is null or has none of the
                // properties, so the list length always equals the number of enumerated instances.
                SnmpTrapRecipient trapRecipient = new SnmpTrapRecipient();
                CIMInstance inst = (CIMInstance) e.nextElement();
                if (inst != null) {
                    CIMProperty communityStringProperty = inst.getProperty(COMMUNITY_STRING);
                    if (communityStringProperty != null) {
                      // The community string applies to the whole configuration, so with several
                      // targets the last instance that has one wins: targets A then B with
                      // different strings leave B's.
                      String communityString = communityStringProperty.getValue().getValue().toString();
                      snmpTrapsConfig.setTrapsCommunityString(communityString);
                    }
                    CIMProperty ipProperty = inst.getProperty(ACCESS_INFO);
                    if (ipProperty != null) {
                      String ipHostAddress = ipProperty.getValue().getValue().toString();
                      trapRecipient.setIpHostAddress(ipHostAddress);
                    }
                    CIMProperty snmpVersionProperty = inst.getProperty(SNMPVERSION);
                    if (snmpVersionProperty != null) {
                      String snmpVersionString = snmpVersionProperty.getValue().getValue().toString();
                      trapRecipient.parseVersion(snmpVersionString);
                    }
                }
                trapRecipients.add(trapRecipient);
            }
            snmpTrapsConfig.setTrapRecipients(trapRecipients);
        }
        
        Enumeration snmpNotification = cimClient.enumerateInstances(new CIMObjectPath(SNMP_TRAP_NOTIFICATION, LHNNAMESPACE));    
        // Only the first policy instance is read. With none, the severities and message type keep
        // the defaults of a new SnmpTrapsConfiguration.
        if (snmpNotification != null && snmpNotification.hasMoreElements()) {
            
            CIMInstance inst = (CIMInstance) snmpNotification.nextElement();
            if (inst != null) {
                CIMProperty severitiesProp = inst.getProperty(SEVERITIES);
                if (severitiesProp != null && severitiesProp.getValue().getValue() != null) {
                  Vector severities = (Vector) severitiesProp.getValue().getValue();
                  ArrayList severityList = new ArrayList();
                  for (Object object : severities) {
                    UnsignedInt16 ushort = (UnsignedInt16) object;
                    // Codes with no matching SeverityLevel are dropped: a policy with three codes,
                    // one of them unknown, yields a list of two.
                    SystemEvent.SeverityLevel severityLevel = SystemEvent.SeverityLevel.getSeverityLevel(ushort.intValue());
                    if (severityLevel != null) {
                        severityList.add(severityLevel);
                    }
                  }
                  snmpTrapsConfig.setSeverities(severityList);
                }
                CIMProperty verbosityProp = inst.getProperty(VERBOSITY);
                if (verbosityProp != null) {
                    UnsignedInt16 _verbosity = (UnsignedInt16) verbosityProp.getValue().getValue();
                    
                    if (_verbosity != null) {
                        // A missing Verbosity property or a null value leaves the message type at
                        // its default.
                        snmpTrapsConfig.setMessageType(SystemEvent.MessageType.getMessageType(_verbosity.intValue()));
                    }
                }
            }
        }
        
        return snmpTrapsConfig;
    }
    
    /**
     * Runs once if execute has not cancelled the timer in time. It calls the enclosing operation's
     * interrupt and closes the same client the callback uses.
     */
    class TimeoutTimerTask extends TimerTask
    {
        CIMClient _cimClient;

        public TimeoutTimerTask(CIMClient cimClient)
        {
            super();

            _cimClient = cimClient;
        }
        
        public void run()
        {
            interrupt();
            closeCimClient(_cimClient);
        }
    }

    private void startTimeoutTimer(CIMClient cimClient)
    {
       // 1000 ms × 30 × 60 = 1,800,000 ms, that is 30 minutes.
       int iTimeout = 1000 * 30 * 60; // timeout in msec
  
       _timeoutTimerTask = new TimeoutTimerTask(cimClient);
       
       // A new Timer, and with it a new timer thread, is created on every execute; cancelTimer has
       // to run so that this thread can end.
       _timeoutTimer = new Timer("CIM_GetSnmpTrapsConfiguration Timer");
       _timeoutTimer.schedule(_timeoutTimerTask, iTimeout);
    }
    
    private void cancelTimer()
    {
        // Nulling the field after cancel makes a second call a no-op.
        if (_timeoutTimer != null) {
            _timeoutTimer.cancel();
            _timeoutTimer = null;
        }
    }

}
