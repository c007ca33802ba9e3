package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.client.CIMClient;

/**
 * This Cim gateway operation can be used to Start/Stop
 * SNMP Service.
 * 
 */
public class CIM_SnmpStartStopService extends GUI_Thread {
    // Namespace
    private static final String strNAMESPACE = "/root/cimv2";

    // Target class
    private static final String strSNMP_SERVICE = "LHN_SNMPService";

    /* Constant Strings used to start/stop the SNMP service */
    public static final String strSNMP_START_SERVICE = "StartService";

    /**
     * Either constant is passed unchanged as the CIM method name. Any value other than StopService
     * gets the start wording in messages.
     */
    public static final String strSNMP_STOP_SERVICE = "StopService";

    private String _startStopMethod;

    private String _systemID;

    private static final String strSnmpSettings = ApplicationMessages
            .getString("EditSNMPSettings_Dialog.snmpSettingsBorderText");

    private static final String updateTimeWarning = ApplicationMessages
            .getString("EventsSnmpMenu.updateSnmpTime");

    private static final String[] str_INFO_MSG = new GUI_ErrorDialog()
            .BreakStringIntoArray(updateTimeWarning);

    private Exception _exception;

    private Timer _timeoutTimer;

    private TimeoutTimerTask _timeoutTimerTask;

    /**
     * Controls only the informational dialog after success; errors are reported either way.
     */
    private boolean _showTimeWarning = true;

    public CIM_SnmpStartStopService(String startStopMethod, String systemID) {
        // The short form always shows the update-time warning.
        this(startStopMethod, systemID, true);
    }

    public CIM_SnmpStartStopService(String startStopMethod, String systemID,
            boolean showTimeWarning) {
        setName("HP CIM_SnmpStartStopService");
        _startStopMethod = startStopMethod;
        // save the system ID
        _systemID = systemID;
        _showTimeWarning = showTimeWarning;
    }

    public Exception getException() {
        return _exception;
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
        // There is no null check on the client here. A null client fails inside startSnmpService
        // and is reported through the Exception handler.
        startTimeoutTimer(cimClient);
        _exception = null;
        super.al = new GUI_Interface() {
            public boolean actionPerformed() {
                try {
                    // if the current system has user permissions,
                    // we can make this cim gateway call.
                    systemIdDataModel systemIdModel = HydraDataModel
                            .getOurDataModel().getSystemIdModel(_systemID);
                    if ((systemIdModel != null)
                            && systemIdModel.havePermissionFor(2)) {
                        // give progress status to the user based on the
                        // starting or stopping of SNMP service
                        String strStartUpdateState = ApplicationMessages
                                .getString("CIM_SnmpStartStopService.strUpdateStateStart");
                        if (_startStopMethod.equals(strSNMP_STOP_SERVICE)) {
                            strStartUpdateState = ApplicationMessages
                                    .getString("CIM_SnmpStartStopService.strUpdateStateStop");
                        }
                        updateState(strStartUpdateState);

                        /*Method from where the SNMP gets started|Stopeed */
                        startSnmpService(cimClient);

                        // okay , everything went fine.. warn to the user
                        if (_showTimeWarning) {
                            // Shown only after the service call returned without error.
                            Object[] options = { ApplicationMessages
                                    .getString("CommonText.OK") };
                            JOptionPane
                                    .showOptionDialog(
                                            new GUI_Utilities()
                                                    .getWindowForComponent(component),
                                            str_INFO_MSG,
                                            strSnmpSettings,
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.INFORMATION_MESSAGE,
                                            null, options, options[0]);
                        }
                    } else {
                        // Uh-Oh, user has no permissions on the given system.
                        // Warn the user and return from here
                        // check if we are throwing error while enabling |
                        // disabling the snmp service
                        String permWarning = ApplicationMessages
                                .getString("CIM_SnmpStartStopService.permissionsWarningEnable");
                        if (_startStopMethod.equals(strSNMP_STOP_SERVICE)) {
                            permWarning = ApplicationMessages
                                    .getString("CIM_SnmpStartStopService.permissionsWarningDisable");
                        }
                        // Caught by the Exception handler below, so it becomes _exception. The
                        // client is still closed in finally.
                        throw new Exception(permWarning);
                    }
                } catch (CIMException ciEx) {
                    CmcCommFile.get().writeThrowable(ciEx);
                    _exception = ciEx;
                    String strErrorUpdateState = ApplicationMessages
                            .getString("CIM_SnmpStartStopService.strUpdateErrorCIMExceptionStart");
                    if (_startStopMethod.equals(strSNMP_STOP_SERVICE)) {
                        strErrorUpdateState = ApplicationMessages
                                .getString("CIM_SnmpStartStopService.strUpdateErrorCIMExceptionStop");
                    }
                    updateError(strErrorUpdateState, ciEx);
                    return false;
                } catch (Exception ex) {
                    _exception = ex;
                    String strErrorUpdateState = ApplicationMessages
                            .getString("CIM_SnmpStartStopService.strUpdateErrorExceptionStart");
                    if (_startStopMethod.equals(strSNMP_STOP_SERVICE)) {
                        strErrorUpdateState = ApplicationMessages
                                .getString("CIM_SnmpStartStopService.strUpdateErrorExceptionStop");
                    }
                    updateError(strErrorUpdateState, ex);
                    return false;
                } catch (Throwable th) {
                    // Only the message is kept, and it may be null.
                    _exception = new Exception(th.getMessage());
                    String strErrorUpdateState = ApplicationMessages
                            .getString("CIM_SnmpStartStopService.strUpdateErrorExceptionStart");
                    if (_startStopMethod.equals(strSNMP_STOP_SERVICE)) {
                        strErrorUpdateState = ApplicationMessages
                                .getString("CIM_SnmpStartStopService.strUpdateErrorExceptionStop");
                    }
                    updateError(strErrorUpdateState, th);
                    return false;
                } finally {
                    // Runs on every path, so the client is closed after both success and failure.
                    closeCimClient(cimClient);
                }
                String strUpdateState = ApplicationMessages
                        .getString("CIM_SnmpStartStopService.strUpdateStateSuccessStart");
                if (_startStopMethod.equals(strSNMP_STOP_SERVICE)) {
                    strUpdateState = ApplicationMessages
                            .getString("CIM_SnmpStartStopService.strUpdateStateSuccessStop");
                }
                updateState(strUpdateState);
                return true;
            }
        };

        boolean canceled = GUIProgressDialog.Create(component, this, false,
                false);
        if (canceled) {
            // User Cancel, should go as exception as well
            String cancelMessage = ApplicationMessages
                    .getString("CIM_SnmpStartStopService.strCancelExceptionStart");
            if (_startStopMethod.equals(strSNMP_STOP_SERVICE)) {
                cancelMessage = ApplicationMessages
                        .getString("CIM_SnmpStartStopService.strCancelExceptionStop");
            }
            // Replaces any exception recorded by actionPerformed.
            _exception = new Exception(cancelMessage);
        }

        // Cancel the timeout timer.
        cancelTimer();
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
     * @param cimClient
     * @throws Exception
     */
    private void startSnmpService(CIMClient cimClient) throws Exception {
        // In and out arguments of the method call
        Vector inPut = new Vector();
        // No arguments are passed, and the output vector is never read.
        Vector output = new Vector();
        // Invoke the Cim method based on its Action
        CIMObjectPath objectPath = new CIMObjectPath(strSNMP_SERVICE, strNAMESPACE);
        Enumeration<CIMObjectPath> snmpService = cimClient.enumerateInstanceNames(objectPath);
        // No service instance on the server is reported as an error instead of a silent no-op.
        if (snmpService == null || !snmpService.hasMoreElements()) {
            throw new Exception(
                    ApplicationMessages
                            .getString("CIM_SnmpStartStopService.strNoServiceFoundException"));
        }
        // Only the first enumerated instance is called. The returned value is not checked, so only
        // a thrown exception marks failure.
        cimClient.invokeMethod(snmpService.nextElement(), _startStopMethod,
                inPut, output);
    }

    /**
     * This starts the timer task for forcefully timing out the cim call
     * 
     * @param cimClient
     */
    private void startTimeoutTimer(CIMClient cimClient) {
        _timeoutTimerTask = new TimeoutTimerTask(cimClient);
        _timeoutTimer = new Timer("HP CIM_SnmpStartStopService Timer");
        // (1000 * 60) * 30 = 1,800,000 ms, which is 30 minutes.
        _timeoutTimer.schedule(_timeoutTimerTask, (1000 * 60) * 30);
    }

    /**
     * This cancels the Timeout Timer if it has started.
     * 
     */
    private void cancelTimer() {
        if (_timeoutTimer != null) {
            _timeoutTimer.cancel();
            _timeoutTimer = null;
        }
    }

    /**
     * This class is to help in timing out the cim call.
     * 
     */
    class TimeoutTimerTask extends TimerTask {
        CIMClient _cimClient = null;

        public TimeoutTimerTask(CIMClient cimClient) {
            _cimClient = cimClient;
        }

        public void run() {
            // Runs on the timer thread. It interrupts the worker and closes the client so a hung
            // call ends.
            CIM_SnmpStartStopService.this.interrupt();
            closeCimClient(_cimClient);
        }
    }

}
