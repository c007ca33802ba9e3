package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.SnmpTrapRecipient;
import com.selrenor.scc.event.SnmpTrapsConfiguration;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JOptionPane;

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
 * This Cim gateway operation can be used to Set
 * SNMP Trap configuration like
 * TRAP Target, Event Verbosity and Event Severities.
 * 
 */
public class CIM_SetSnmpTrapsConfiguration extends GUI_Thread implements
        CIMOperation_Interface {
    // Target class
    private static final String strSNMP_TRAP_TARGET = "LHN_SNMPTrapTarget";

    // Target class
    private static final String strSNMP_TRAP_NOTIFICATION = "LHN_SnmpNotificationPolicy";

    // Namespace
    private static final String strNAMESPACE = "/root/cimv2";

    // Properties
    private static final String strVERBOSITY = "Verbosity";

    private static final String strSEVERITIES = "Severities";

    private static final String strSNMP_VERSION = "SNMPVersion";

    private static final String strACCESS_INFO = "AccessInfo";

    private static final String strCOMMUNITY_STRING = "CommunityString";

    // used to form key value to store in the Hash Map
    private static final String strDelimiter = "-";

    // We will use this to configure the traps for a system
    private final SnmpTrapsConfiguration _snmpTrapsConfig;

    private static final String updateTimeWarning = ApplicationMessages
            .getString("EventsSnmpMenu.updateSnmpTime");

    private static final String[] str_INFO_MSG = new GUI_ErrorDialog()
            .BreakStringIntoArray(updateTimeWarning);

    private Exception _exception;

    private Timer _timeoutTimer;

    private TimeoutTimerTask _timeoutTimerTask;

    public CIM_SetSnmpTrapsConfiguration(SnmpTrapsConfiguration snmpTrapsConfig) {
        setName("HP CIM_SetSnmpTrapsConfiguration");

        if (snmpTrapsConfig == null) {
            throw new IllegalArgumentException(ApplicationMessages
                    .getString("CIM_SetSnmpTrapsConfiguration.strNullConfigException"));
        }
        // keep the given configuration
        _snmpTrapsConfig = snmpTrapsConfig;
    }

    public Exception getException() {
        return _exception;
    }

    public String getCIMOperationDescription() {
        return "CIM GET SNMP TRAPS CONFIGURATION";
    }

    /**
     * Executes the wbem operation. For CIM - the method runs asynchronously. The
     * execution status is returned in the status variable.
     * 
     * @param cimClient -
     *            The cim client - who will make the wbem call over the network.
     *            This gets passed into the AL, so for anything - but cim over
     *            http, the object can be left null.
     * @param component -
     *            The parent component who is the father of this progress dialog
     * 
     * @return boolean indicating the success/failure. true indicates success.
     *         In case of false, the Exception object gives specific error about
     *         why the operation failed.
     * 
     */
    public boolean execute(final Component component, final CIMClient cimClient) {
        if (cimClient == null) {
            throw new IllegalArgumentException(ApplicationMessages
                    .getString("CIM_SetSnmpTrapsConfiguration.strNullClientException"));
        }
        // The timeout is armed before the progress dialog starts the work, so a call that hangs is
        // cut off after 30 minutes. A null client was already rejected above, so no timer thread
        // is started for a call that cannot run.
        startTimeoutTimer(cimClient);
        // Reset so a reused instance does not report a failure from an earlier run.
        _exception = null;
        super.al = new GUI_Interface() {
            public boolean actionPerformed() {
                try {
                    // if the current system has user permissions,
                    // we can make this cim gateway call.
                    systemIdDataModel systemIdModel = HydraDataModel
                            .getOurDataModel().getSystemIdModel(
                                    _snmpTrapsConfig.getSystemID());
                    // A missing system model and a missing permission both end in the permission
                    // exception below.
                    if ((systemIdModel != null)
                            && systemIdModel.havePermissionFor(2)) {
                        // give progress status to the user
                        updateState(ApplicationMessages
                                .getString("CIM_SetSnmpTrapsConfiguration.strUpdateState"));

                        setSnmpTrapsConfig(cimClient);

                        // okay , everything went fine.. warn to the user
                        Object[] options = { ApplicationMessages
                                .getString("CommonText.OK") };
                        JOptionPane
                                .showOptionDialog(
                                        new GUI_Utilities()
                                                .getWindowForComponent(component),
                                        str_INFO_MSG,
                                        ApplicationMessages
                                                .getString("EditSNMPTrapsDialog.title"),
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.INFORMATION_MESSAGE, null,
                                        options, options[0]);
                    } else {
                        // Uh-Oh, user has no permissions on the given system.
                        // Warn the user and return from here
                        String permWarning = ApplicationMessages
                                .getString("CIM_SetSnmpTrapsConfiguration.permissionsWarning");
                        // Caught by the Exception handler below, so it is stored in _exception and
                        // shown through updateError. The client is still closed in finally.
                        throw new Exception(permWarning);
                    }
                } catch (CIMException ciEx) {
                    // Only CIM errors are written to the comm log.
                    CmcCommFile.get().writeThrowable(ciEx);
                    _exception = ciEx;
                    updateError(
                            ApplicationMessages
                                    .getString("CIM_SetSnmpTrapsConfiguration.strUpdateErrorCIMException"),
                            ciEx);
                    return false;
                } catch (Exception ex) {
                    _exception = ex;
                    updateError(
                            ApplicationMessages
                                    .getString("CIM_SetSnmpTrapsConfiguration.strUpdateErrorException"),
                            ex);
                    return false;
                } catch (Throwable th) {
                    // Only the message is kept, and it may be null.
                    _exception = new Exception(th.getMessage());
                    updateError(
                            ApplicationMessages
                                    .getString("CIM_SetSnmpTrapsConfiguration.strUpdateErrorException"),
                            th);
                    return false;
                } finally {
                    // Runs on every path, including success, so the client cannot be used again
                    // after execute returns.
                    closeCimClient(cimClient);
                }
                // Reached only when no handler returned, that is, when the update finished.
                updateState(ApplicationMessages
                        .getString("CIM_SetSnmpTrapsConfiguration.strUpdateStateSuccess"));
                return true;
            }
        };

        boolean canceled = GUIProgressDialog.Create(component, this, false,
                false);
        // A cancel replaces any exception already recorded by actionPerformed.
        if (canceled) {
            // User Cancel, should go as exception as well
            _exception = new Exception(
                    ApplicationMessages
                            .getString("CIM_SetSnmpTrapsConfiguration.strCancelException"));
        }

        // Cancel the timeout timer.
        cancelTimer();
        // True only when the work recorded no exception and the user did not cancel.
        return (_exception == null);
    }

    /**
     * @param cimClient
     */
    private void closeCimClient(CIMClient cimClient) {
        try {
            if (cimClient != null) {
                cimClient.close();
            }
        } catch (Exception e) {
            // No Cleanup of the connection. So, ignore the exception.
        }
    }

    /**
     * @param cimClient -
     *            The cim client - who will make the wbem call over the network
     * 
     * 
     * @throws Exception -
     *             if there are any errors
     */
    private void setSnmpTrapsConfig(final CIMClient cimClient) throws Exception {
        CmcCommFile
                .get()
                .writeStringWithNewLine(
                        "Updating the Traps Configuration for the System ["
                                + _snmpTrapsConfig.getSystemID() + "]", null);
        // The traps Community String and List of Recipients !
        if (_snmpTrapsConfig.isTrapTargetChanged()) {
            updateTrapsTarget(cimClient);
        }

        // The messageType(Event Verbosity) and Severities !
        if (_snmpTrapsConfig.isTrapNotificationChanged()) {
            updateTrapNotification(cimClient);
        }
        CmcCommFile.get().writeStringWithNewLine(
                "successfully updated the Traps Configuration for the System ["
                        + _snmpTrapsConfig.getSystemID() + "]", null);
    }

    /**
     * This method is used to create a HashMap of the properties of the
     * SNMPTrapTarget class and then calls the method to update it accordingly
     * @param cimClient -
     *            The cim client - who will make the wbem call over the network
     * 
     * @throws Exception -
     *             if there are any errors.
     */
    private void updateTrapsTarget(final CIMClient cimClient) throws Exception {
        // We use a unique composite key to put it in to the HashMap
        HashMap<String, Vector<CIMProperty>> trapsHashMap = new HashMap<String, Vector<CIMProperty>>();
        // An empty configuration leaves the map empty. updateSNMPTrapsTarget then deletes every
        // trap target on the server and creates none.
        if (!_snmpTrapsConfig.isEmpty()) {
            ArrayList<SnmpTrapRecipient> trapRecipients = _snmpTrapsConfig
                    .getTrapRecipients();
            // One buffer is reused for every recipient. It is cleared after each entry is stored.
            StringBuffer key = new StringBuffer();
            for (SnmpTrapRecipient trapRecipient : trapRecipients) {
                key.append(_snmpTrapsConfig.getTrapsCommunityString()).append(
                        strDelimiter);
                key.append(trapRecipient.getIpHostAddress()).append(
                        strDelimiter);
                key.append(trapRecipient.getVersion());

                // Create the Properties
                Vector<CIMProperty> sysProperties = new Vector<CIMProperty>();
                sysProperties.add(new CIMProperty(strCOMMUNITY_STRING,
                        new CIMValue(_snmpTrapsConfig.getTrapsCommunityString(),
                                new CIMDataType(8))));
                sysProperties.add(new CIMProperty(strACCESS_INFO, new CIMValue(
                        trapRecipient.getIpHostAddress(), new CIMDataType(8))));
                sysProperties.add(new CIMProperty(strSNMP_VERSION, new CIMValue(
                        Integer.valueOf(trapRecipient.getVersion()),
                        new CIMDataType(2))));
                // Add it to the Hashmap with the key string
                trapsHashMap.put(key.toString(), sysProperties);
                // Clears the key so the next recipient starts from an empty buffer.
                key.delete(0, key.length());
            }
        }
        // Called even when the map is empty, because an empty map is how all targets get removed.
        updateSNMPTrapsTarget(cimClient, trapsHashMap);
    }

    /**
     * This method is called to create the properties of
     * SNMPNotificationPolicy class and further invokes a method to update the
     * Trap Notification.
     * @param cimClient -
     *            The cim client - who will make the wbem call over the network
     * 
     * @throws Exception -
     *             if there are any errors.
     */

    @SuppressWarnings("unchecked")
    private void updateTrapNotification(final CIMClient cimClient)
            throws Exception {
        // holds the properties for SNMPNotificationPolicy class !
        Vector<CIMProperty> sysProperties;
        // Holds the different instance of Notification Policy
        ArrayList<Vector<CIMProperty>> trapsVector = new ArrayList<Vector<CIMProperty>>();

        Vector severityVals = new Vector();
        int messageType = _snmpTrapsConfig.getMessageType().getValue();

        sysProperties = new Vector<CIMProperty>();
        // When the configuration is empty, nothing is added. Every notification policy instance is
        // then deleted and none is created.
        if (!_snmpTrapsConfig.isEmpty()) {
            for (SystemEvent.SeverityLevel severity : _snmpTrapsConfig.getSeverities()) {
                // One UnsignedInt16 per severity, in the order getSeverities returns them.
                severityVals.add(new UnsignedInt16(severity.getValue()));
            }
            // Add it to the property Vector
            sysProperties.add(new CIMProperty(strSEVERITIES, new CIMValue(
                    severityVals, new CIMDataType(18))));
            // Add it to the property Vector
            sysProperties.add(new CIMProperty(strVERBOSITY, new CIMValue(
                    Integer.valueOf(messageType), new CIMDataType(2))));
            // At most one policy instance is ever built.
            trapsVector.add(sysProperties);
        }
        updateSNMPTrapsByCIMOperation(strSNMP_TRAP_NOTIFICATION, cimClient,
                trapsVector);
    }

    /**
     * This method is used to update the Properties of SNMPTrapTarget class
     * @param cimClient -
     *            The cim client - who will make the wbem call over the network
     * @param trapsHashMap -
     *            The HashMap which holds the properties of configured snmp traps
     * 
     * @throws Exception -
     *             if there are any errors.
     */
    private void updateSNMPTrapsTarget(final CIMClient cimClient,
            final HashMap<String, Vector<CIMProperty>> trapsHashMap)
            throws Exception {
        // Returns silently, so a null argument leaves the server unchanged.
        if (cimClient == null || trapsHashMap == null)
            return;

        // Step -1
        // Obtain the CIMObjectPath by using the class name
        CIMObjectPath objectPath = new CIMObjectPath(strSNMP_TRAP_TARGET,
                strNAMESPACE);

        // Get the list of SNMPTrapTarget. Remove the entries which are not
        // there locally
        // Step - 2
        // Enumerate the instances by passing in the CIMObjectPath
        Enumeration<CIMObjectPath> snmpTrapTargets = cimClient
                .enumerateInstanceNames(objectPath);
        // The server side of the reconciliation: each existing target's key is rebuilt in the same
        // community-host-version form used in updateTrapsTarget.
        StringBuffer key = new StringBuffer();
        if (snmpTrapTargets != null) {
            while (snmpTrapTargets.hasMoreElements()) {
                CIMObjectPath trapTarget = snmpTrapTargets.nextElement();
                // One extra round trip per target, because the key properties come from the full
                // instance.
                CIMInstance trapInstance = cimClient.getInstance(trapTarget);
                key.append(
                        trapInstance.getProperty(strCOMMUNITY_STRING)
                                .getValue().toString()).append(strDelimiter);
                key.append(
                        trapInstance.getProperty(strACCESS_INFO).getValue().toString())
                        .append(strDelimiter);
                key.append(trapInstance.getProperty(strSNMP_VERSION).getValue()
                        .toString());
                String keyStr = key.toString();
                // Double quotes are removed so the key compares equal to the unquoted one built
                // locally.
                keyStr = keyStr.replace("\"", "");
                Vector<CIMProperty> vProp = trapsHashMap.get(keyStr);
                // A target on the server with no local match is deleted. A matching one is taken
                // out of the map, so it is left untouched rather than recreated. Whatever stays in
                // the map is created below.
                if (vProp == null) {
                    cimClient.deleteInstance(trapTarget);
                } else {
                    // Remove the entry as we have already configured it.
                    trapsHashMap.remove(keyStr);
                }
                // Cleared so the next instance's key does not append to this one.
                key.delete(0, key.length());
            }
        }

        // We have to create instances - on the remaining entries
        //
        for (Vector<CIMProperty> sysProp : trapsHashMap.values()) {
            // Step -1
            // Obtain the CIMClass by using the object path
            CIMClass cimClass = cimClient.getClass(objectPath, true, true, true,
                    null);
            // Step -2
            // Create a new instance by using newInstance method from CIMClass
            CIMInstance instance = cimClass.newInstance();
            // Set the properties
            instance.setProperties(sysProp);
            // Create a CIMObjectPath for the instance
            CIMObjectPath objPath = new CIMObjectPath();
            // Create the instance on the server
            cimClient.createInstance(objPath, instance);
        }
    }

    /**
     * This method is used to update the Properties of SNMPNotificationPolicy
     * class
     * @param className -
     *            The name of the class for which the Properties are updated
     * @param cimClient -
     *            The cim client - who will make the wbem call over the network
     * @param trapsVector -
     *            The Vector which holds the properties of configured snmp traps
     * 
     * @throws Exception -
     *             if there are any errors thrown
     */
    private void updateSNMPTrapsByCIMOperation(final String className,
            final CIMClient cimClient, final ArrayList<Vector<CIMProperty>> trapsVector)
            throws Exception {
        if (className == null || cimClient == null || trapsVector == null)
            return;

        // Replace-all: every existing instance of the class is deleted before the new ones are
        // created. A failure while creating therefore leaves the class with fewer instances than
        // before, possibly none.
        CIMObjectPath objectPath = new CIMObjectPath(className, strNAMESPACE);
        Enumeration<CIMObjectPath> snmpTrapTargets = cimClient
                .enumerateInstanceNames(objectPath);

        if (snmpTrapTargets != null) {
            while (snmpTrapTargets.hasMoreElements()) {
                CIMObjectPath trapTarget = snmpTrapTargets.nextElement();
                cimClient.deleteInstance(trapTarget);
            }
        }
        // create the instances
        for (Vector<CIMProperty> sysProp : trapsVector) {
            // Step -1
            // Obtain the CIMClass by using the object path
            CIMClass cimClass = cimClient.getClass(objectPath, true, true, true,
                    null);
            // Step -2
            // Create a new instance by using newInstance method from CIMClass
            CIMInstance instance = cimClass.newInstance();
            // Set the properties
            instance.setProperties(sysProp);
            // Create a CIMObjectPath for the instance
            CIMObjectPath objPath = new CIMObjectPath();
            // Create the instance on the server
            cimClient.createInstance(objPath, instance);
        }
    }

    /**
     * This starts the timer task for forcefully timing out the cim call
     * 
     * @param cimClient
     */
    private void startTimeoutTimer(CIMClient cimClient) {
        // Each execute creates a new timer thread. cancelTimer must run afterwards to release it.
        _timeoutTimerTask = new TimeoutTimerTask(cimClient);
        _timeoutTimer = new Timer("HP CIM_SetSnmpTrapsConfiguration Timer");
        // (1000 * 60) * 30 = 1,800,000 ms, which is 30 minutes.
        _timeoutTimer.schedule(_timeoutTimerTask, (1000 * 60) * 30);
    }

    /**
     * This cancels the Timeout Timer if it has started.
     * 
     */
    private void cancelTimer() {
        if (_timeoutTimer != null) {
            // Cancelling does not stop a task that is already running. Setting the field to null
            // makes a second call a no-op.
            _timeoutTimer.cancel();
            _timeoutTimer = null;
        }
    }

    /**
     * Returns an empty string when no exception was recorded.
     */
    public String getExceptionMessage() {
        String message = "";
        if (_exception != null) {
            if (_exception instanceof CIMException) {
                CIMException ce = (CIMException) _exception;
                String ceMes = ce.getDescription() == null ? "" : ce.getDescription();
                if (_exception.getMessage().equalsIgnoreCase(
                        "CIM_ERR_INVALID_PARAMETER")) {
                    // For an invalid parameter, the text between the first and last double quote
                    // is shown. For example, bad value "name too long" gives name too long. A
                    // quote at position 0 fails the > 0 test, so the whole description is used.
                    if(ceMes.indexOf('"')>0 && ceMes.indexOf('"') < ceMes.lastIndexOf('"')) {
                        message = ceMes.substring(ceMes.indexOf('"')+1, ceMes.lastIndexOf('"'));
                    }
                    else {
                        message = ceMes;
                    }
                } else {
                    // Other CIM errors get the localized prefix followed by the server
                    // description.
                    message = ApplicationMessages
                            .getString("CIM_SetSNMPTrapsConfiguration.failureCimGateway")
                            .concat(ceMes);
                }
            } else {
                message = ApplicationMessages
                        .getString("CIM_SetSNMPTrapsConfiguration.failure")
                        .concat(_exception.getMessage() == null ? "" : _exception.getMessage());
            }
        }
        return message;
    }

    public String getCommLogDetailMessage() {
        String message = "";
        if (_exception != null) {
            if (_exception instanceof CIMException) {
                CIMException ce = (CIMException) _exception;
                String mes = _exception.getMessage();
                String ceMes = ce.getDescription();
                // A null description becomes empty, leaving a trailing space after the message.
                mes += " " + (ceMes == null ? "" : ceMes);
                message = mes;
            } else {
                message = _exception.getMessage();
            }
        }
        return message;
    }

    /**
     * This class is to help in timing out the cim call.
     * 
     */
    class TimeoutTimerTask extends TimerTask {
        /**
         * Holds the same client that execute uses, so the timer can close it from its own thread.
         */
        CIMClient _cimClient = null;

        public TimeoutTimerTask(CIMClient cimClient) {
            _cimClient = cimClient;
        }

        public void run() {
            // Interrupts the worker and closes the client so a blocked call ends with an error.
            // This can run alongside the close in finally; both ignore close failures.
            CIM_SetSnmpTrapsConfiguration.this.interrupt();
            closeCimClient(_cimClient);
        }
    }

}
