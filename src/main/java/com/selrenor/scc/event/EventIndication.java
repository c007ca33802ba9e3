/*
 * Subscribes to alert-and-event indications from a CIM server and turns each delivered indication
 * into a refresh of alarms, events or a device panel. One static HTTP server, shared by every
 * instance, receives indications and passes them through a dispatcher to the static listener list,
 * which each instance joins after a successful setup. A caller builds an instance with an open
 * client, calls listenForIndications so that run does the setup on a new thread, polls isBusy
 * until setup ends, then checks isListening; stopListening leaves the list, deletes the
 * server-side objects and closes the client. Setup finds a local address, deletes leftover filter,
 * handler and subscription instances with the same name, creates fresh ones that point at this
 * instance's URL, and makes sure an alarm model exists for the system ID.
 */
package com.selrenor.scc.event;

import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.cim.CIMConnection;
import com.selrenor.scc.nsmConfigGUI.AlertRefreshDm;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcAlarmEventPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.EventsDetailsPanel;
import com.selrenor.scc.scc_interface.AlarmViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.client.CIMClient;
import org.sblim.wbem.client.indications.CIMEvent;
import org.sblim.wbem.client.indications.CIMEventDispatcher;
import org.sblim.wbem.client.indications.CIMIndicationHandler;
import org.sblim.wbem.client.indications.CIMIndicationListenertList;
import org.sblim.wbem.client.indications.CIMListener;
import org.sblim.wbem.http.HttpConnectionHandler;
import org.sblim.wbem.http.HttpServerConnection;

/**
 * The cim listener.
 */
public class EventIndication implements Runnable, CIMListener {

    /**
     * Index into indicationTypeStrings for the class used in the filter query; 1 selects the
     * second entry, so the query is "SELECT * FROM LHN_AlertAndEventIndication".
     */
    public static final int ALARM_EVENT_LISTENER_TYPE = 1;

    /**
     * Indication class names for the filter query; only the entry at ALARM_EVENT_LISTENER_TYPE is
     * read here.
     */
    private String indicationTypeStrings[] = { "LHN_MgmtGroupUpdateIndication",
            "LHN_AlertAndEventIndication", };

    /**
     * The client passed in; failed setups and removeIndicationListener close it, so after
     * stopListening this instance has no open connection.
     */
    private CIMClient _client = null;

    private String _namespace = "/root/cimv2";

    /**
     * Path returned by createInstance for the filter; null means not created, and
     * getIndicationObjects resets it and the two paths below to null.
     */
    private CIMObjectPath _filterRef = null;

    /**
     * Path of the created CIM_ListenerDestinationCIMXML handler, whose Destination is this
     * instance's URL.
     */
    private CIMObjectPath _handlerRef = null;

    /**
     * Path of the subscription that binds _filterRef to _handlerRef; it must be deleted before
     * either of them.
     */
    private CIMObjectPath _subRef = null;

    /**
     * Static and shared by all instances: the one dispatcher built in startServer delivers into
     * this list, and instances add themselves only after setup succeeds.
     */
    private static CIMIndicationListenertList indicationListenerList = new CIMIndicationListenertList();

    /**
     * One server per process; non-null once startServer has bound a port, and nothing in this
     * class sets it back to null.
     */
    private static HttpServerConnection httpServerConnection = null;

    // port for listener
    private static int CIM_LISTENER_PORT = PreferenceService.get().getPreferenceValueAsInt(
            CmcAlarmEventPreference.CIM_LISTENER_PORT_KEY);

    // max number of ports to try
    private static int MAX_CIM_LISTENERS = PreferenceService.get().getPreferenceValueAsInt(
            CmcAlarmEventPreference.MAX_CIM_LISTENERS_KEY);

    /**
     * Thread that runs the setup in run; null before listenForIndications and again after
     * stopListening.
     */
    private Thread _listenThread;

    /**
     * Volatile because the setup thread writes it while other threads poll it; it becomes true
     * only after every setup step has succeeded.
     */
    private volatile boolean _isListeningComplete = false;

    /**
     * Set when setup gives up; with _isListeningComplete this gives three states: both false means
     * busy, one of the two true means finished.
     */
    private volatile boolean _isListeningFailed = false;

    private String _nsmAddress;

    private String _serialNumber;

    // the system ID, could be the mgmt group name
    private String _systemID;

    // the user name, used to distinguish one CIM listener from another
    private String _user;

    /**
     * SignalType values that indicationOccured compares against the incoming indication.
     */
    private static final String CLIENT_SIG_REFRESH_ALARMS = "alarm";

    private static final String CLIENT_SIG_REFRESH_EVENTS = "event";

    private static final String CLIENT_SIG_REFRESH_RAID_SETUP = "raid";

    private static final String CLIENT_SIG_REFRESH_DISK_SETUP = "disk";

    private static final String CLIENT_SIG_REFRESH_BOOT_PANEL = "boot";

    private static final String CLIENT_SIG_REFRESH_NIC_PANEL = "nic";

    /**
     * This value and CLIENT_SIG_REFRESH_NO_CONN are recognised by indicationOccured but trigger
     * nothing.
     */
    private static final String CLIENT_SIG_REFRESH_CONN_LOST = "connection-lost";

    private static final String CLIENT_SIG_REFRESH_NO_CONN = "connection-fail";

    private static final String CLIENT_SIG_FIBRE_CHANNEL = "fibre-channel";

    // used by command line interface
    private boolean _isCommandLine = false;

    // the local host, on which indication listener listens
    private String _localHost = null;

    /**
     * Constructor.
     * 
     * @param client
     * @param nsmAddress
     * @param serialNumber
     * @param systemID
     *            - for management group
     * @param user
     */
    public EventIndication(CIMClient client, String nsmAddress, String serialNumber, String systemID, String user) {

        // Delegates with isCommandLine false, so the local address comes from the device data
        // model and failures refresh the Swing alarm panel.
        this(client, nsmAddress, serialNumber, systemID, user, false);
    }

    /**
     * Constructor.
     * 
     * @param client
     * @param nsmAddress
     * @param serialNumber
     * @param systemID
     * @param user
     * @param isCommandLine
     */
    public EventIndication(CIMClient client, String nsmAddress, String serialNumber, String systemID, String user,
            boolean isCommandLine) {

        // Only stores references; nothing talks to the server until listenForIndications starts
        // run.
        _client = client;
        _nsmAddress = nsmAddress;
        _serialNumber = serialNumber;
        _systemID = systemID;
        _user = user;
        _isCommandLine = isCommandLine;
    }

    /**
     * @return address of gateway
     */
    public String getNsmAddress() {

        return _nsmAddress;
    }

    /**
     * @return serial number of node
     */
    public String getSerialNumber() {

        return _serialNumber;
    }

    /**
     * Returns at once; callers learn the outcome through isBusy and isListening. A second call
     * starts another thread and overwrites _listenThread.
     */
    public void listenForIndications() {
        _listenThread = new Thread(this, "HP EventIndication");
        _listenThread.start();
    }

    /**
     * True once any instance has started the shared server.
     */
    public static boolean isHttpServerRunning() {

        return httpServerConnection != null;
    }

    public boolean isListening() {

        // Thread liveness is not checked: run returns as soon as setup ends, and indications then
        // arrive through the shared HTTP server, so a finished thread still counts as listening.
        if (_listenThread == null || _listenThread.isInterrupted() || !_isListeningComplete)
            return false;
        return true;
    }

    public boolean isBusy() {
        // Both flags start false, so this also reports busy between construction and the moment
        // run begins.
        if (!_isListeningComplete && !_isListeningFailed)
            return true;
        return false;
    }

    public void stopListening() {

        // Messages are built in every mode but printed only for the command line.
        String message = "EventIndication.stopListening(), system ID = " + _systemID + ", NSM address = "
                + _nsmAddress;
        if (_isCommandLine)
            System.out.println(message);

        try {
            // Leaves the shared list first so no more indications reach this instance, then
            // deletes its server objects; an exception here is logged and the thread cleanup below
            // still runs.
            indicationListenerList.removeListener(this);
            removeIndicationListener();
        } catch (Exception e) {
            SCC.commFile.writeThrowable(e);
            message = "EventIndication.stopListening(), exception = " + e.getMessage() + ", system ID = " + _systemID
                    + ", NSM address = " + _nsmAddress;
            if (_isCommandLine)
                System.out.println(message);
        }

        if (_listenThread != null && !_listenThread.isInterrupted()) {
            _listenThread.interrupt();
        }
        _listenThread = null;

        // Clearing this and _listenThread makes isListening return false.
        _isListeningComplete = false;
    }

    /**
     * Three stages, each ending in a failed state on error: make sure the shared server is up,
     * find the local address, then create the subscription and register.
     */
    public void run() {

        // Reset at the start so that a repeated run reports busy until it finishes.
        _isListeningComplete = false;
        _isListeningFailed = false;

        try {
            // Only the first instance starts the server; if two threads both see null, the
            // synchronized startServer checks again and builds just one.
            if (httpServerConnection == null) {
                if (!startServer()) {
                    String message = "EventIndication start HTTP server failed, system ID = " + _systemID
                            + ", NSM address = " + _nsmAddress;
                    if (_isCommandLine)
                        System.out.println(message);

                    // at this point _client is already instantiated, so we need to close it
                    closeCimClient();

                    // Setting failed to true makes isBusy return false, so a caller that is
                    // polling stops waiting.
                    _isListeningComplete = false;
                    _isListeningFailed = true;
                    return;
                }
            }
        } catch (Exception e) {
            SCC.commFile.writeThrowable(e);

            String message = "EventIndication start HTTP server exception = " + e.getMessage() + ", system ID = "
                    + _systemID + ", NSM address = " + _nsmAddress;
            if (_isCommandLine)
                System.out.println(message);

            // at this point _client is already instantiated, so we need to close it
            closeCimClient();

            _isListeningComplete = false;
            _isListeningFailed = true;
            return;
        }

        try {
            // Null when no device reports this computer's address, or in command-line mode when
            // setLocalHost was not called.
            String localHost = getLocalHost();
            String message = "EventIndication localhost = " + localHost + ", system ID = " + _systemID
                    + ", NSM address = " + _nsmAddress;
            if (_isCommandLine)
                System.out.println(message);

            if (localHost == null) {

                // at this point _client is already instantiated, so we need to close it
                closeCimClient();

                _isListeningComplete = false;
                _isListeningFailed = true;
                return;
            }

            // Throws on any CIM error; the catch below then undoes a partial setup.
            listenForIndication(localHost);

            message = "EventIndication add listener, system ID = " + _systemID + ", NSM address = " + _nsmAddress;
            if (_isCommandLine)
                System.out.println(message);

            // Registered only after the subscription exists, so indications meant for this
            // instance have somewhere to go.
            indicationListenerList.addListener(this);

            // if the AlarmDataModel for this system ID has not been created yet,
            // create it
            if (AlarmDataModel.getAlarmDataModel(_systemID) == null) {
                // One alarm model per system ID; a later instance for the same ID reuses it.
                AlarmDataModel alarmDataModel = new AlarmDataModel(_systemID);
                AlarmDataModel.setAlarmDataModel(_systemID, alarmDataModel);
            }

            // Set last, so isListening turns true only after every step above has succeeded.
            _isListeningComplete = true;
            _isListeningFailed = false;

            message = "EventIndication listening for indications at host = " + localHost + ", port = "
                    + CIM_LISTENER_PORT + ", system ID = " + _systemID + ", NSM address = " + _nsmAddress;
            if (_isCommandLine)
                System.out.println(message);

        } catch (Exception e) {
            // Failure path: the instance is removed from the list, its objects are deleted, an
            // empty alarm model is supplied if none exists, and the panel is redrawn.
            SCC.commFile.writeThrowable(e);
            _isListeningComplete = false;
            _isListeningFailed = true;

            String message = "EventIndication exception listening = " + e.getMessage() + ", system ID = " + _systemID
                    + ", NSM address = " + _nsmAddress;
            if (_isCommandLine)
                System.out.println(message);

            // if we could not establish a CIMListener we don't want a half initialized CIMListener in
            // the HashMap
            stopListening();

            // check if the AlarmDataModel for this system id has not been created
            if (AlarmDataModel.getAlarmDataModel(_systemID) == null) {
                // Construct alarm data model with a blank table to
                // trigger a redraw.
                AlarmDataModel alarmDataModel = new AlarmDataModel(_systemID);
                AlarmDataModel.setAlarmDataModel(_systemID, alarmDataModel);
            }

            // in case the panel is shown-up when launch scc,
            // first, change the icon in the alert tree for alarms
            if (!_isCommandLine) {
                // Queued onto the Swing event thread because this code runs on the setup thread;
                // skipped on the command line, where no panels exist.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        AlarmViewPanel alarmViewPanel = MasterComponent.getMasterComponent().getAlarmAlertsPanel()
                                .getAlarmViewPanel();
                        alarmViewPanel.setAllValuesInThisPanel(); // set values according to the alarm model
                        // refresh alarm window
                        alarmViewPanel.refreshAlarmsWindow();
                    }
                });
            }

            // at this point _client is already instantiated, so we need to close it
            closeCimClient();
        }
    }

    /**
     * Close errors are logged and swallowed so that failure paths go on; it can run twice on one
     * failure, once through stopListening and once directly.
     */
    private void closeCimClient() {

        try {
            if (_client != null) {
                _client.close();
            }
        } catch (Exception e) {
            SCC.commFile.writeThrowable(e);
        }

    }

    /**
     * Read only in command-line mode, and only if set before listenForIndications.
     */
    public void setLocalHost(String localHost) {
        _localHost = localHost;
    }

    private String getLocalHost() {

        String address = null;

        // in case it's used by command line interace
        if (_isCommandLine)
            return _localHost;

        // get the data model, iterate over its devices, to get get the local computer's physical IP address
        ArrayList<String> alDevices = HydraDataModel.getOurDataModel().getDeviceListForSystemId(_systemID);
        for (String serialNumber : alDevices) {
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
            if (device != null) {
                address = device.getThisComputersIP(); // it could be null
                if (address != null && address.trim().length() > 0)
                    return address;
            }
        }

        return null;
    }

    /**
     * getIndicationObjects deletes leftovers with the same name and sets all three paths to null,
     * so each block below then runs and creates a fresh object. The filter and handler come first
     * because the subscription refers to both.
     */
    private void listenForIndication(String localhost) throws Exception {

        // get indication objects (even if we have them, get the same over again in case they are
        // changed externally)
        getIndicationObjects(localhost);

        String hostportName = getHostPortName(localhost, CIM_LISTENER_PORT);
        // The server sends indications to this URL; the hash part tells apart instances that share
        // one host and port.
        String hostportUrl = getHashedHostPort(localhost, CIM_LISTENER_PORT);

        if (_filterRef == null) {
            // create the IndicationFilter object
            CIMInstance filterInst = _client.getClass(new CIMObjectPath("CIM_IndicationFilter"), true, true, true,
                    null).newInstance();
            filterInst.setProperty("CreationClassName", new CIMValue("CIM_IndicationFilter", new CIMDataType(
                    CIMDataType.STRING)));
            filterInst.setProperty("Name", new CIMValue(hostportName, new CIMDataType(CIMDataType.STRING)));
            // With ALARM_EVENT_LISTENER_TYPE at 1, the filter selects every
            // LHN_AlertAndEventIndication.
            String indicationType = indicationTypeStrings[ALARM_EVENT_LISTENER_TYPE];
            String queryString = "SELECT * FROM " + indicationType;
            filterInst.setProperty("Query", new CIMValue(queryString, new CIMDataType(CIMDataType.STRING)));
            filterInst.setProperty("QueryLanguage", new CIMValue("WQL", new CIMDataType(CIMDataType.STRING)));

            // An empty object path is passed; the returned path is what the subscription later
            // refers to and what removeIndicationListener deletes.
            _filterRef = _client.createInstance(new CIMObjectPath(), filterInst);
        }

        if (_handlerRef == null) {
            CIMInstance handlerInst = _client.getClass(new CIMObjectPath("CIM_ListenerDestinationCIMXML"), true, true,
                    true, null).newInstance();
            handlerInst.setProperty("Name", new CIMValue(hostportName, new CIMDataType(CIMDataType.STRING)));
            handlerInst.setProperty("Destination", new CIMValue(hostportUrl, new CIMDataType(CIMDataType.STRING)));
            handlerInst.setProperty("PersistenceType", new CIMValue(new UnsignedInt16(3), new CIMDataType(
                    CIMDataType.UINT16)));

            _handlerRef = _client.createInstance(new CIMObjectPath(), handlerInst);
        }

        if (_subRef == null) {
            CIMInstance subInst = _client.getClass(new CIMObjectPath("CIM_IndicationSubscription"), true, true, true,
                    null).newInstance();
            _filterRef.setHost("");
            _handlerRef.setHost("");
            subInst.setProperty("Filter", new CIMValue(_filterRef, CIMDataType.getPredefinedType(CIMDataType.REFERENCE)));
            subInst.setProperty("Handler", new CIMValue(_handlerRef, CIMDataType.getPredefinedType(CIMDataType.REFERENCE)));

            // Once this is created, the server sends matching indications to the handler's
            // Destination URL.
            _subRef = _client.createInstance(new CIMObjectPath(), subInst);
        }
    }

    /**
     * @param host -
     *            localhost
     * @param port -
     *            listener port
     * @return - url destination http://localhost:port/hashCode
     */
    private String getHashedHostPort(String host, int port) {
        int hash = this.hashCode();
        return "http://" + host + ":" + port + "/" + hash;
    }

    /**
     * 
     * @param host -
     *            localhost
     * @param port -
     *            listener port
     * @return - host:port/userName
     */
    private String getHostPortName(String host, int port) {

        // Only the user part varies per listener, so two instances for the same user, host and
        // port get the same name, and setting up the second deletes the objects of the first.
        return host + ":" + port + "/" + _user;
    }

    /**
     * The three paths are not set to null here; the next listenForIndication on this instance
     * clears them through getIndicationObjects.
     */
    public void removeIndicationListener() throws Exception {

        // Deletes the subscription before the handler and filter it refers to; any failure aborts
        // the rest, but the client is still closed.
        try {
            _client.removeCIMListener(this);
            if (_subRef != null) {
                _client.deleteInstance(_subRef);
            }
            if (_handlerRef != null) {
                _client.deleteInstance(_handlerRef);
            }
            if (_filterRef != null) {
                _client.deleteInstance(_filterRef);
            }
        } finally {
            closeCimClient();
        }
    }

    /**
     * Tries up to MAX_CIM_LISTENERS ports in a row, starting at CIM_LISTENER_PORT. With 5990 and a
     * maximum of 3, if 5990 and 5991 are taken it binds 5992, and CIM_LISTENER_PORT stays 5992 for
     * the names and URLs built later. If all three are taken, it ends at 5993 and returns false. A
     * maximum of zero or less skips the loop.
     */
    private static synchronized boolean startServer() {

        // A new dispatcher for the shared list on every call; it is killed on each path that does
        // not hand it to a new server.
        CIMEventDispatcher edisp = new CIMEventDispatcher(indicationListenerList);
        CIMIndicationHandler ihdlr = new CIMIndicationHandler(edisp);

        for (int i = 1; i <= MAX_CIM_LISTENERS; i++) {
            try {
                if (httpServerConnection == null) {
                    httpServerConnection = new HttpServerConnection(new HttpConnectionHandler(ihdlr),
                            CIM_LISTENER_PORT);

                    httpServerConnection.setName("CIMListener - Http Server");
                    httpServerConnection.start();
                } else {
                    // Another thread started the server between run's check and this call, so the
                    // new dispatcher is not needed.
                    edisp.kill();
                }
                break; // starts httpserver and leaves loop
            } catch (BindException be) {
                // port in use, try the next one
                if (i == MAX_CIM_LISTENERS) {
                    edisp.kill();
                }
                // The static port moves on for the whole process, so later attempts start past the
                // ports already found busy.
                CIM_LISTENER_PORT++;
            } catch (Exception ex) {
                SCC.commFile.writeThrowable(ex);
                edisp.kill();

                return false;
            }
        }

        if (httpServerConnection == null)
            return false;

        return true;
    }

    /**
     * Method to stop http server before SCC gets closed
     */
    public static void stopServer() {
        // Close errors are logged only; the field keeps its value.
        try {
            if (httpServerConnection != null) {
                httpServerConnection.close();
            }
        } catch (Exception e) {
            SCC.commFile.writeThrowable(e);
        }
    }

    /**
     * Collects handlers and filters whose Name key equals host:port/user, and subscriptions whose
     * referenced filter and handler both carry that name. It deletes the subscriptions, then the
     * filters, then the handlers, and finally clears the three paths. A failing delete throws out
     * of the method and leaves the paths as they were; an enumeration that returns null is
     * skipped.
     */
    @SuppressWarnings("unchecked")
    public void getIndicationObjects(String localhostaddress) throws Exception {

        // Built with the same formula as in listenForIndication, so objects left by an earlier run
        // of this user on this host and port are found.
        String hostportName = getHostPortName(localhostaddress, CIM_LISTENER_PORT);

        Enumeration enumeration = null;

        ArrayList<CIMObjectPath> alHandlers = new ArrayList<CIMObjectPath>();
        ArrayList<CIMObjectPath> alFilters = new ArrayList<CIMObjectPath>();
        ArrayList<CIMObjectPath> alSubs = new ArrayList<CIMObjectPath>();
        CIMObjectPath cimPath;
        CIMProperty cimProperty;
        CIMValue cimValue;

        // if there are some handlers, and if they are for the given host port name, track them
        enumeration = _client.enumerateInstanceNames(new CIMObjectPath("CIM_ListenerDestinationCIMXML", _namespace));
        // The Name key is read from the object path alone, so no full instance is fetched.
        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                cimPath = (CIMObjectPath) enumeration.nextElement();
                cimProperty = cimPath.getKey("Name");
                if (cimProperty != null) {
                    cimValue = cimProperty.getValue();
                    if (cimValue != null) {
                        String key = (String) cimValue.getValue();
                        if (key != null) {
                            if (key.equals(hostportName)) {
                                alHandlers.add(cimPath);
                            }
                         }
                    }
                }
            }
        }

        // find all the filters for the host port
        enumeration = _client.enumerateInstanceNames(new CIMObjectPath("CIM_IndicationFilter", _namespace));
        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                cimPath = (CIMObjectPath) enumeration.nextElement();
                if (cimPath != null) {
                    cimProperty = cimPath.getKey("Name");
                    if (cimProperty != null) {
                        cimValue = cimProperty.getValue();
                        if (cimValue != null) {
                            String key = (String) cimValue.getValue();
                            if (key != null) {
                                if (key.equals(hostportName)) {
                                    alFilters.add(cimPath);
                                }
                            }
                        }
                    }
                }
            }
        }

        // if the filter and the handler have matching keys, track the subscription
        enumeration = _client.enumerateInstanceNames(new CIMObjectPath("CIM_IndicationSubscription", _namespace));
        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                cimPath = (CIMObjectPath) enumeration.nextElement();
                if (cimPath != null) { // get an enum of filters from the subscription
                    // Find the key for the filter
                    cimProperty = cimPath.getKey("Filter");
                    if (cimProperty != null) {
                        cimValue = cimProperty.getValue();
                        if (cimValue != null) {
                            CIMObjectPath value = (CIMObjectPath) cimValue.getValue();
                            // Find the key for name of the filter
                            if (value != null) {
                                cimProperty = value.getKey("Name");
                                if (cimProperty != null) {
                                    cimValue = cimProperty.getValue();
                                    if (cimValue != null) {
                                        String key = (String) cimValue.getValue();
                                        // if that name key matches
                                        if (key != null) {
                                            // The filter name must match before the handler is
                                            // checked; a subscription whose handler carries
                                            // another name is kept.
                                            if (key.equals(hostportName)) {
                                                // Then find the handler for this subscription
                                                cimProperty = cimPath.getKey("Handler");
                                                if (cimProperty != null) {
                                                    cimValue = cimProperty.getValue();
                                                    if (cimValue != null) {
                                                        value = (CIMObjectPath) cimValue.getValue();
                                                        if (value != null) {
                                                            cimProperty = value.getKey("Name");
                                                            if (cimProperty != null) {
                                                                cimValue = cimProperty.getValue();
                                                                if (cimValue != null) {
                                                                    key = (String) cimValue.getValue();
                                                                    // if that name key matches
                                                                    if (key != null) {
                                                                        if (key.equals(hostportName)) {
                                                                            alSubs.add(cimPath);
                                                                        }                                
                                                                    }
                                                                 }
                                                            }
                                                        }
                                                     }
                                                }
                                             }
                                         }
                                     }
                                 }
                             }
                         }
                    }
                }
            }
        }

        // Delete the instances
        CIMProperty temp;

        // Remove subs from the CIMOM
        for (CIMObjectPath _path : alSubs) {

            // Subscriptions are deleted first because they refer to the filters and handlers
            // deleted below.
            CIMValue secondTemp = null;

            // get the name of the filter
            temp = _path.getKey("Filter");
            if (temp != null) {
                secondTemp = temp.getValue();
                if (secondTemp != null) {
                    CIMObjectPath value = (CIMObjectPath) secondTemp.getValue();
                    if (value != null) {
                        CIMProperty nameProperty = value.getKey("Name");
                        if (nameProperty != null) {
                            secondTemp = nameProperty.getValue();
                            if (secondTemp != null) {
                                String name = (String) secondTemp.getValue();
                            }
                         }
                     }
                 }
             }

            // remove the subscription instance
            _client.deleteInstance(_path);
        }

        // Remove filters from the CIMOM
        for (CIMObjectPath _path : alFilters) {

            CIMValue secondTemp = null;

            // get the name of the filter
            temp = _path.getKey("Name");
            if (temp != null) {
                secondTemp = temp.getValue();
                if (secondTemp != null) {
                    String name = (String) secondTemp.getValue();
                }
             }

            _client.deleteInstance(_path);
        }

        // Remove handlers from the CIMOM
        for (CIMObjectPath _path : alHandlers) {

            CIMValue secondTemp = null;

            // get the name of the handler
            temp = _path.getKey("Name");
            if (temp != null) {
                secondTemp = temp.getValue();
                if (secondTemp != null) {
                    String name = (String) secondTemp.getValue();
                }
             }

            _client.deleteInstance(_path);

        }

        // Clear variables here:

        _subRef = null;
        // With the paths null, listenForIndication creates all three objects again.
        _handlerRef = null;
        _filterRef = null;
    }

    /**
     * This method is called when a trap from the management gateway is receives. According to the signal type in the
     * trap information, it calles appropriate handling.
     * 
     * There is a filter created when the EventIndication starts. The query of the filter explicitly says condition to
     * trigger the call.
     */
    public void indicationOccured(CIMEvent eventSignal) {

        // Reads the string SignalType property and branches on it; a null or unknown value does
        // nothing. This does not run on the Swing event thread, so panel refreshes are queued with
        // invokeLater.
        CIMValue cv = null;

        String id = null;

        cv = eventSignal.getIndication().getProperty("SignalType").getValue();
        id = (String) cv.getValue();

        if (id != null) {

            // Handle events signal
            if (id.equals(CLIENT_SIG_REFRESH_EVENTS)) {

                if (_isCommandLine)
                    System.out.println("-> handle New Events signal nsm gateway IP = " + _nsmAddress + "\n");
                updateEvents();
            } else if (id.equals(CLIENT_SIG_REFRESH_ALARMS)) {

                if (_isCommandLine)
                    System.out.println("-> handle alarm signal: nsm gateway IP = " + _nsmAddress + "\n");
                // For alarms only a signal is set on the alarm model for this system ID; there is
                // no hop to the Swing thread here.
                updateAlarms();

            } else if ((id.equals(CLIENT_SIG_REFRESH_RAID_SETUP))) {

                if (_isCommandLine)
                    System.out.println("-> handle RAID signal: nsm gateway IP = " + _nsmAddress + "\n");

                // The RAID, disk, boot and NIC branches differ only in the RefreshVar passed to
                // refreshPanel.
                AlertRefreshDm refresh = new AlertRefreshDm(AlertRefreshDm.RefreshVar.RAID);
                refreshPanel(_nsmAddress, refresh);

            } else if (id.equals(CLIENT_SIG_REFRESH_DISK_SETUP)) {

                if (_isCommandLine)
                    System.out.println("-> handle disk signal: nsm gateway IP = " + _nsmAddress + "\n");

                AlertRefreshDm refresh = new AlertRefreshDm(AlertRefreshDm.RefreshVar.DRIVE);
                refreshPanel(_nsmAddress, refresh);

            } else if (id.equals(CLIENT_SIG_REFRESH_BOOT_PANEL)) {

                if (_isCommandLine)
                    System.out.println("-> handle boot signal: nsm gateway IP = " + _nsmAddress + "\n");

                AlertRefreshDm refresh = new AlertRefreshDm(AlertRefreshDm.RefreshVar.BOOT);
                refreshPanel(_nsmAddress, refresh);

            } else if (id.equals(CLIENT_SIG_REFRESH_NIC_PANEL)) {

                if (_isCommandLine)
                    System.out.println("-> handle NIC Signal: nsm gateway IP = " + _nsmAddress + "\n");
                AlertRefreshDm refresh = new AlertRefreshDm(AlertRefreshDm.RefreshVar.NIC);
                refreshPanel(_nsmAddress, refresh);

            } else if (id.equals(CLIENT_SIG_REFRESH_CONN_LOST)) {

                // nothing to do for this signal

            } else if (id.equals(CLIENT_SIG_REFRESH_NO_CONN)) {

                // nothing to do for this signal

            } else if (id.equals(CLIENT_SIG_FIBRE_CHANNEL)) {

                if (_isCommandLine)
                    System.out.println("-> handle Fibre-Channel Signal: nsm gateway IP = " + _nsmAddress + "\n");

                // Run next logic in the SwingUtilities thread
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        AlertRefreshDm refresh = new AlertRefreshDm(AlertRefreshDm.RefreshVar.FIBRE);
                        refreshPanel(_nsmAddress, refresh);
                    }
                });

            }

        }
    }

    private void updateAlarms() {

        // The alarm model keyed by _systemID gets the signal; it exists because run creates one on
        // success and on failure.
        AlarmDataModel.setAlarmsSignal(_systemID);
    }

    private void updateEvents() {

        // Run next logic in the SwingUtilities thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Events are updated by system ID, whereas the panel refreshes below look the
                // device up by gateway address.
                EventsDetailsPanel.getEventDetails().updateNewEvents(_systemID);
            }
        });

    }

    /**
     * @param deviceIP:
     *            IP address for specific device
     * @param refresh:
     *            describes the specific panel data model to refresh
     */
    private void refreshPanel(String deviceIP, final AlertRefreshDm refresh) {
        // Copied into a final local so the anonymous Runnable can capture it, since the parameter
        // is not final.
        final String nsmAddr = deviceIP;

        // Run logic in the SwingUtilities thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The lookup runs on the event thread when the task executes; if no device matches
                // the address, nothing is refreshed.
                CNUSDevice thisCnus = HydraDataModel.getOurDataModel().GetDeviceByIP(nsmAddr);
                if (thisCnus != null) {
                    refresh.setRefeshFlags(thisCnus);
                    ArrayList<String> nsmsToRefresh = new ArrayList<String>();

                    // Only this one device's serial number is announced as changed.
                    nsmsToRefresh.add(thisCnus.getSerialNumber());

                    HydraDataModel.getOurDataModel().fireNsmChanged(nsmsToRefresh);
                }
            }
        });
    }

    /**
     * @param args
     */
    public static void main(String[] args) {

        // Exactly four arguments are needed; any other count prints the usage line.
        if (args.length == 4) {
            String localAddr = args[0];
            String user = args[1];
            String password = args[2];
            String nsmAddr = args[3];

            System.out.println("EventIndication ...");
            CIMConnection connection = new CIMConnection(nsmAddr, user, password);
            CIMClient client = connection.getCIMClient();
            client.setLocale(UserLocale.getInstance().getCurrentLocale());

            // The user name the connection reports replaces the one typed, and it becomes part of
            // the filter and handler names.
            user = connection.getUser();

            // No serial number and a fixed system ID; command-line mode makes getLocalHost return
            // localAddr and prints progress to standard output.
            EventIndication cimListener = new EventIndication(client, nsmAddr, null, "testMG", user, true);
            cimListener.setLocalHost(localAddr);
            cimListener.listenForIndications();
            // Setup runs on the listener's thread: wait until it has succeeded or failed.
            while (cimListener.isBusy()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // If the wait is interrupted it ends early, and isListening decides what
                    // happens next.
                    break;
                }
            }
            if (cimListener.isListening()) {
                // Keeps the process alive while indications arrive through the shared HTTP server.
                while (true) {
                    // the CIMListener listens for indications in the background
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        cimListener.stopListening();
                        SCC.commFile.writeThrowable(e);
                    }
                }
            }

        } else {
            System.out
                    .println("usage: java -cp UI.jar com.selrenor.scc.event.EventIndication <localhost> <username> <password> <mgmt gateway IP>");
        }
    }

}
