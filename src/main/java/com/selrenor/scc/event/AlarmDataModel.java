/*
 * Keeps alarm lists for management groups, keyed by system ID, and for standalone storage nodes,
 * keyed by serial number, in one static map of AlarmDataModel instances. A refresh call starts a
 * CIM_GetAlarmsThread for a model, and setAlarms replaces that model's list and clears its cache.
 * The nested AlarmItem classes are filters: getAlarmsForItem runs one over every event, using the
 * system's Global from HydraDataModel, and caches the result under the item's equals/hashCode.
 * Static initializers start three timers when the class loads. The 4 s timer retries
 * subscriptions, retries failed fetches or consumes alarm signals, the 60 s timer polls logged-in
 * groups, and the 10 s timer polls available nodes.
 */
package com.selrenor.scc.event;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.scc.cim.CIM_GetAlarmsThread;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.RCPair;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.TransportPort;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_details.tableInfoForRC;
import com.selrenor.scc.scc_interface.AlarmAlertsPanel;
import com.selrenor.scc.scc_interface.AlarmViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one alarm snapshot for either a management group or a single available node. The
 * constructor sets exactly one of _systemID and _serialNumber and leaves the other null, and the
 * static helpers use that null to tell the two kinds apart.
 */
public class AlarmDataModel
{
    //maps SystemID (or serial number of an available node) -> AlarmDataModel
    private static HashMap<String, AlarmDataModel> _alarmDataModels = new HashMap<String, AlarmDataModel>();
    
    /**
     * Replaced as a whole by setAlarms and read through getAlarms. Both methods hold the instance
     * lock and copy the vector, so readers never see a half-built list.
     */
    private Vector<SystemEvent> _alarms = new Vector<SystemEvent>();
    private String _systemID;
    /**
     * A second fetch is not started while this thread is still alive, so there is at most one
     * running fetch per model that these methods started.
     */
    private CIM_GetAlarmsThread _getAlarmsThread = null;
    /**
     * Filtered event lists keyed by AlarmItem, so hits depend on the item classes' equals and
     * hashCode. setAlarms clears it, so an entry lives only as long as the current alarm list.
     */
    private Map<AlarmItem, Vector<SystemEvent>> _alarmCache = new HashMap<AlarmItem, Vector<SystemEvent>>();
    /**
     * Time zone used for node models, and for group models whose Global has no globalTime.
     */
    private static final String strGMT = "GMT";
    private String _timezone = strGMT; //default time zone
    private String _serialNumber;
    /**
     * Set by updateAlarms or setAlarmsSignal(String). The 4 s timer task clears it and then starts
     * a fetch, so each signal causes one refresh.
     */
    private boolean _alarmsSignal = false;
    
    public AlarmDataModel(String systemID)
    {
        // Passing false makes the argument a system ID, so this model is treated as a management
        // group model.
        this(systemID, false);
    }
    
    public AlarmDataModel(String id, boolean isSerialNumber)
    {
        // Only one identifier is stored. A node model keeps a null _systemID, which makes
        // getSystemsWithErrors skip it and makes hasSubscriptionError return false.
        if (isSerialNumber)
        {
            _serialNumber = id;
        }
        else
        {
            _systemID = id;
        }
    }
    
    /**
     * Returns null both for an ID never stored and for an ID whose entry was set to null by
     * logout, refreshAlarms or the node timer.
     */
    public static synchronized AlarmDataModel getAlarmDataModel(String id)
    {
        return _alarmDataModels.get(id);
    }
    
    /**
     * A null value is accepted. The available-node timer stores null to drop a node that no longer
     * qualifies.
     */
    public static synchronized void setAlarmDataModel(String id, AlarmDataModel alarmDataModel)
    {
        _alarmDataModels.put(id, alarmDataModel);
    }
    
    public String getSystemID()
    {
        return _systemID;
    }
    
    public String getSerialNumber()
    {
        return _serialNumber;
    }
    
    public String getTimeZone()
    {
        return _timezone;
    }
    
    public void setTimeZone(String timezone)
    {
        _timezone = timezone;
    }
    
    /**
     * Reformats every stored timestamp into the current _timezone, so call it after setTimeZone.
     * Each event is cloned before it is changed, so events already handed out in earlier getAlarms
     * copies keep their old text. setAlarms then also throws away cached filtered lists.
     */
    public void updateAlarmTimestamps()
    {
        Vector<SystemEvent> events = new Vector<SystemEvent>();
        Vector<SystemEvent> oldEvents = getAlarms();
        for (SystemEvent e : oldEvents)
        {
            SystemEvent newEvent = (SystemEvent) e.clone();
            // The raw timestamp substring is parsed again and formatted with this model's zone.
            newEvent.setTimestampFormatted(newEvent.getTimesampSubstring(), _timezone);
            events.add(newEvent);
        }
        setAlarms(events);
    }
    
    /**
     * Returns a copy, so callers can iterate it while another thread swaps _alarms through
     * setAlarms.
     */
    public synchronized Vector<SystemEvent> getAlarms()
    {
        return new Vector<SystemEvent>(_alarms);
    }
    
    /**
     * Walks every key in the static map. Entries whose system isPre90Alarms are set to null and
     * skipped. For each group model with hasError, it collects the listener's own error list and
     * then this model's NSM label. Only the NSM label is checked for duplicates; listener entries
     * are appended as they come.
     */
    public static ArrayList<String> getSystemsWithErrors()
    {
        ArrayList<String> results = new ArrayList<String>();
        for (String sysID : _alarmDataModels.keySet())
        {
            if (isPre90Alarms(sysID))
            {
                // Putting a value for a key that already exists changes no keys, so iterating the
                // key set continues past this step.
                _alarmDataModels.put(sysID, null);
                continue;
            }
            
            AlarmDataModel model = _alarmDataModels.get(sysID);
            // Node models have a null system ID and are left out, as are entries already set to
            // null.
            if (model != null && model.getSystemID() != null)
            {
                if (model.hasError())
                {
                    AlarmEventListener listener = AlarmEventListener.getAlarmEventListener(sysID);
                    if (listener != null)
                    {
                        results.addAll(listener.getSystemsWithErrors());
                    }
                    
                    // Produces a label such as "MG1: Rack 3", built by getAlarmErrorNSM from the
                    // failing NSM's device location.
                    String hostname = model.getAlarmErrorNSM();
                    if ((hostname != null) && (!results.contains(hostname)))
                    {
                        results.add(hostname);
                    }
                }
            }
        }
        return results;
    }
    
    /**
     * True when HydraDataModel has a systemIdDataModel for this system and that model has a loaded
     * Global.
     */
    public boolean hasGlobal()
    {
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
        
        if (systemIdModel != null && systemIdModel.getGlobal() != null) return true;
        else return false;
    }
    
    /**
     * True if the last fetch failed or if the event subscription is missing. The 4 s timer checks
     * these two causes separately.
     */
    public boolean hasError()
    {
        return (hasGetAlarmsError() || hasSubscriptionError());
    }
    
    /**
     * Set by whoever runs the fetch through the setter. The 4 s timer task starts a new fetch each
     * tick while it stays true.
     */
    private boolean _hasGetAlarmsError = false;
    public boolean hasGetAlarmsError()
    {
        return _hasGetAlarmsError;
    }
    
    public void setHasGetAlarmsError(boolean getAlarmsError)
    {
        _hasGetAlarmsError = getAlarmsError;
    }
    
    /**
     * Address of the NSM tied to the alarm error. getAlarmErrorNSM looks it up first as an IP and
     * then as a hostname.
     */
    private String _hasAlarmsErrorNsmAddress = null;
    public String getAlarmErrorNsmAddress()
    {
        return _hasAlarmsErrorNsmAddress;
    }
    
    public void setAlarmErrorNsmAddress(String hasAlarmsErrorNsmAddress)
    {
        _hasAlarmsErrorNsmAddress = hasAlarmsErrorNsmAddress;
    }
    
    /**
     * Example: system "MG1" and a device found by the address with location "Rack 3" give "MG1:
     * Rack 3". A node model has no system ID, so it gets just "Rack 3". The result is null when no
     * address is set or no device matches it.
     */
    public String getAlarmErrorNSM()
    {
        String result = null;
        
        if (_hasAlarmsErrorNsmAddress != null)
        {
            String sysID = "";
            if (_systemID != null) sysID = _systemID + ": ";
            
            CNUSDevice ourDev = null;
            ourDev = HydraDataModel.getOurDataModel().GetDeviceByIP(_hasAlarmsErrorNsmAddress);
            // Falls back to a hostname lookup when the stored address does not match any device
            // IP.
            if (ourDev == null) ourDev = HydraDataModel.getOurDataModel().GetDeviceByHostname(_hasAlarmsErrorNsmAddress);
            
            if (ourDev != null)
            {
                result = sysID + ourDev.getLocation();
            }
        }
        
        return result;
    }
    
    /**
     * Returns true only when the model has a system ID, isPre90Alarms is false, a Global is
     * loaded, and AlarmEventListener reports no registration. An unknown system or a missing
     * Global gives false, so no resubscribe is attempted before the database loads.
     */
    public boolean hasSubscriptionError()
    {
        boolean pre90Alarms = false;
        
        if (_systemID != null)
        {
            pre90Alarms = isPre90Alarms(_systemID);
            
            // only systems with 9.0 alarms and a loaded global database subscribe to alarm events
            if (!pre90Alarms)
            {
                if (hasGlobal())
                {
                    return !AlarmEventListener.isRegisteredAlarmsEvents(_systemID);
                }
            }
        }
        
        return false;
    }
    
    /**
     * Scans the cached filtered list in stored order and returns the first event whose severity
     * equals the argument. Returns null for null arguments or when nothing matches.
     */
    public SystemEvent getFirstAlarmSeverityForItem(AlarmItem alarmItem, SystemEvent.SeverityLevel severity)
    {
        if (alarmItem == null || severity == null) return null;
        
        Vector<SystemEvent> alarmsVect = getAlarmsForItem(alarmItem);
        for (SystemEvent e : alarmsVect)
        {
            if (e.getSeverityLevel() == severity) return e;
        }
        return null;
    }
    
    /**
     * Ranks CRITICAL above WARNING above INFORMATIONAL and ignores any other level. Example:
     * [INFORMATIONAL, WARNING, INFORMATIONAL] gives INFORMATIONAL, then WARNING, and WARNING is
     * kept. An empty list returns null.
     */
    public SystemEvent.SeverityLevel getHighestAlarmSeverityForItem(AlarmItem alarmItem)
    {
        if (alarmItem == null) return null;
        
        SystemEvent.SeverityLevel highestSeverityFound = null;
        
        Vector<SystemEvent> alarmsVect = getAlarmsForItem(alarmItem);
        for (SystemEvent e : alarmsVect)
        {
            if (e.getSeverityLevel() == SystemEvent.SeverityLevel.CRITICAL)
            {
                // already at highest level, no need to continue
                highestSeverityFound = SystemEvent.SeverityLevel.CRITICAL;
                // Nothing can rank higher than CRITICAL, so the rest of the list is skipped.
                break;
            }
            else if (e.getSeverityLevel() == SystemEvent.SeverityLevel.WARNING)
            {
                // warning trumps info, so continue
                highestSeverityFound = SystemEvent.SeverityLevel.WARNING;
            }
            else if (e.getSeverityLevel() == SystemEvent.SeverityLevel.INFORMATIONAL)
            {
                // set to INFO only if no other severity has been found,
                //   otherwise just ignore this severity
                if (highestSeverityFound == null)
                {
                    highestSeverityFound = SystemEvent.SeverityLevel.INFORMATIONAL;
                }
            }
        }
        return highestSeverityFound;
    }
    
    /**
     * On a cache hit this returns the same Vector instance as earlier calls, so changes a caller
     * makes to it are seen by later callers. On a miss it filters a fresh copy of the alarms with
     * item.matchesEvent and caches the result.
     */
    public Vector<SystemEvent> getAlarmsForItem(AlarmItem item)
    {
        if (item == null) return null;
        
        if (_alarmCache.containsKey(item))
        {
            return _alarmCache.get(item);
        }
        
        Vector<SystemEvent> filteredEvents = new Vector<SystemEvent>();
        Vector<SystemEvent> events = getAlarms();
        for (SystemEvent current : events)
        {
            Global oGlobal = null;
            // The Global is read from HydraDataModel again for each event, so the filter uses
            // whatever database is currently loaded.
            systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
            if (systemIdModel != null) oGlobal = systemIdModel.getGlobal();
            
            // With no Global, no event matches, and the empty result is still cached until the
            // next setAlarms.
            if (oGlobal != null && item.matchesEvent(current, oGlobal))
            {
                filteredEvents.add(current);
            }
        }
        
        // Even an empty list is cached, so later calls with an equal item skip filtering until
        // setAlarms clears the cache.
        _alarmCache.put(item, filteredEvents);
        return filteredEvents;
    }
    
    /**
     * Copies the argument, so later changes the caller makes to its vector do not reach this
     * model. Clearing the cache stops filtered lists built from the old alarms from being
     * returned.
     */
    public synchronized void setAlarms(Vector<SystemEvent> alarms)
    {
        _alarms = new Vector<SystemEvent>(alarms);
        // Must run with every replacement of _alarms, or getAlarmsForItem would keep serving
        // events from the previous list.
        _alarmCache.clear();
    }
    
    /**
     * Starts refresh threads first, then gathers the alarms currently stored.
     */
    public static Vector<SystemEvent> getAllMGAlarms()
    {
        return getAllMGAlarms(true);
    }
    
    /**
     * With refresh set, fetch threads are started, but they run in the background, so this call
     * returns what the models hold now rather than waiting for new results. Systems for which
     * isPre90Alarms is true, and systems with no stored model, add nothing.
     */
    public static Vector<SystemEvent> getAllMGAlarms(boolean refresh)
    {
        Vector<SystemEvent> allAlarms = new Vector<SystemEvent>();
        
        if (refresh)
        {
            refreshAllMGAlarms();
        }
        
        String systemID;
        AlarmDataModel alarmDataModel;
        for (Iterator<String> iter = HydraDataModel.getOurDataModel().getSystemIdList().iterator(); iter.hasNext();)
        {
            systemID = iter.next();
            
            // Pre90 systems keep no model, so they are left out of the combined list.
            if (isPre90Alarms(systemID))
            {
                continue;
            }
            
            alarmDataModel = getAlarmDataModel(systemID);
            if (alarmDataModel != null)
            {
                allAlarms.addAll(alarmDataModel.getAlarms());
            }
        }
        // Sorted in the reverse of SystemEvent.DATE_COMPARATOR order, so the result order is the
        // opposite of that comparator's.
        Collections.sort(allAlarms, Collections.reverseOrder(SystemEvent.DATE_COMPARATOR));
        return allAlarms;
    }
    
    /**
     * Same as getAllMGAlarms but for devices that pass isAvailableNode and isWarrior1_1, whose
     * models are looked up by serial number.
     */
    public static Vector<SystemEvent> getAllAvailNSMAlarms(boolean refresh)
    {
        Vector<SystemEvent> allAlarms = new Vector<SystemEvent>();
        
        if (refresh)
        {
            refreshAllAvailNSMAlarms();
        }
        
        CNUSDevice device;
        AlarmDataModel alarmDataModel;
        String serialNumber;
        for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
        {
            device = HydraDataModel.getOurDataModel().GetDevice(i);
            
            if (device != null)
            {
                if (isAvailableNode(device) && isWarrior1_1(device))
                {
                    serialNumber = device.getSerialNumber();
                    alarmDataModel = getAlarmDataModel(serialNumber);
                    if (alarmDataModel != null)
                    {
                        allAlarms.addAll(alarmDataModel.getAlarms());
                    }
                }
            }
        }
        Collections.sort(allAlarms, Collections.reverseOrder(SystemEvent.DATE_COMPARATOR));
        return allAlarms;
    }
    
    /**
     * Calls refreshAlarms(systemID, false) for each listed system that is not pre90, so the flag
     * passed to each thread is false.
     */
    public static void refreshAllMGAlarms()
    {
        for (Iterator<String> iter = HydraDataModel.getOurDataModel().getSystemIdList().iterator(); iter.hasNext();)
        {
            String systemID = iter.next();
            
            if (isPre90Alarms(systemID)) continue;
            
            refreshAlarms(systemID, false);
        }
    }
    
    /**
     * Returns true only when a Global is loaded and its canDo90Stuff is false. An unknown system
     * or a missing Global gives false.
     */
    public static boolean isPre90Alarms(String systemID)
    {
        boolean pre90Alarms = false;
        
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
        if (systemIdModel != null && systemIdModel.getGlobal() != null)
        {            
            pre90Alarms = !systemIdModel.getGlobal().canDo90Stuff();
        }
        
        return pre90Alarms;
    }
    
    public static void refreshAlarms(String systemID)
    {
        refreshAlarms(systemID, true);
    }
    
    /**
     * For a pre90 system, the entry is set to null and no fetch starts. Otherwise it reuses or
     * creates the model, sets its zone from the Global, starts a fetch and stores the model.
     */
    public static void refreshAlarms(String systemID, boolean refresh)
    {
        if (isPre90Alarms(systemID))
        {
            _alarmDataModels.put(systemID, null);
            return;
        }
        
        AlarmDataModel alarmDataModel = _alarmDataModels.get(systemID);
        if (alarmDataModel == null)
        {
            alarmDataModel = new AlarmDataModel(systemID);
        }
        
        // Must come before refreshAlarms(refresh), because the zone is passed to the thread's
        // constructor when the thread is created.
        alarmDataModel.setTimeZone(getGlobalTimeZone(systemID));
        alarmDataModel.refreshAlarms(refresh);
        _alarmDataModels.put(systemID, alarmDataModel);
    }
    
    /**
     * Starts a node fetch with refresh false for each device that passes both node checks, as
     * getAllAvailNSMAlarms does.
     */
    public static void refreshAllAvailNSMAlarms()
    {
        CNUSDevice device;
        for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
        {
            device = HydraDataModel.getOurDataModel().GetDevice(i);
            
            if (device != null)
            {
                if (isAvailableNode(device) && isWarrior1_1(device))
                {
                    refreshAlarmsNSM(device.getSerialNumber(), false);
                }
            }
        }
    }
    
    /**
     * A null device is not available. Otherwise a device counts only if it is outside any
     * management group, its module is logged in, and HardwareVersion accepts its software version
     * as 90-capable. The checks stop at the first that fails.
     */
    public static boolean isAvailableNode(CNUSDevice ourDev)
    {
        if (ourDev == null) return false;
        
        boolean isAvail = true;
        
        if (ourDev.isInManagementGroup()) isAvail = false;
        else if (!ourDev.moduleIsLogedIn()) isAvail = false;
        else
        {
            HardwareVersion hwVer = new HardwareVersion();
            if (!hwVer.isHardwareVersion90Capable(ourDev.getNsmSoftwareVersion())) isAvail = false;
        }
        
        return isAvail;
    }
    
    /**
     * True only for two exact model-name strings. The comparison is case-sensitive, and a null
     * model name gives false.
     */
    public static boolean isWarrior1_1(CNUSDevice ourDev)
    {
        if (ourDev == null) return false;
        
        boolean isWarrior1_1 = false;
        
        String model = ourDev.getModelName();
        if (model != null)
        {
            if (model.equals("P4460sb G2") || model.equals("P4000sb")) isWarrior1_1 = true;
        }
        
        return isWarrior1_1;
    }
    
    /**
     * Node models are created with isSerialNumber set to true and are pinned to GMT, since they
     * have no Global to take a zone from.
     */
    public static void refreshAlarmsNSM(String serialNumber, boolean refresh)
    {
        AlarmDataModel alarmDataModel = _alarmDataModels.get(serialNumber);
        if (alarmDataModel == null)
        {
            alarmDataModel = new AlarmDataModel(serialNumber, true);
        }
        
        alarmDataModel.setTimeZone(strGMT);
        alarmDataModel.refreshAlarmsNSM(refresh);
        _alarmDataModels.put(serialNumber, alarmDataModel);
    }
    
    /**
     * Stores null rather than removing the key, so getAlarmDataModel returns null and the next
     * refresh for this system builds a new model.
     */
    public static void logout(String systemID)
    {
        _alarmDataModels.put(systemID, null);
    }
    
    /**
     * Uses Global.globalTime.zone when the system model, its Global and globalTime all exist.
     * Otherwise it returns GMT.
     */
    public static String getGlobalTimeZone(String systemID)
    {
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
        boolean isGlobalTimeZoneValid = (systemIdModel != null && systemIdModel.getGlobal() != null && systemIdModel.getGlobal().globalTime != null);
        return (isGlobalTimeZoneValid) ? systemIdModel.getGlobal().globalTime.zone : strGMT;
    }
    
    /**
     * Starts no fetch itself. It only raises the signal, which the 4 s timer consumes on its next
     * tick. Pre90 systems are ignored.
     */
    public static void updateAlarms(String systemID)
    {
        if (isPre90Alarms(systemID)) return;
        
        AlarmDataModel alarmDataModel = _alarmDataModels.get(systemID);
        if (alarmDataModel == null)
        {
            alarmDataModel = new AlarmDataModel(systemID);
        }
        
        alarmDataModel.setAlarmsSignal(true);
        
        _alarmDataModels.put(systemID, alarmDataModel);
    }
    
    public synchronized boolean hasAlarmsSignal()
    {
        return _alarmsSignal;
    }
    
    public synchronized void setAlarmsSignal(boolean alarmsSignal)
    {
        _alarmsSignal = alarmsSignal;
    }
    
    /**
     * Same as updateAlarms except that it does not check isPre90Alarms first.
     */
    public static void setAlarmsSignal(String systemID)
    {
        AlarmDataModel alarmDataModel = _alarmDataModels.get(systemID);
        if (alarmDataModel == null)
        {
            alarmDataModel = new AlarmDataModel(systemID);
        }
        
        alarmDataModel.setAlarmsSignal(true);
        
        _alarmDataModels.put(systemID, alarmDataModel);
    }
    
    /**
     * Starts a new fetch only when no earlier thread exists or the earlier one has finished. If
     * building or starting the thread throws, the handle is cleared so the next call can try
     * again.
     */
    public void refreshAlarms(boolean refresh)
    {
        if (_getAlarmsThread == null || !_getAlarmsThread.isAlive())
        {
            try
            {
                // The group fetch gets the system ID, the current zone and the refresh flag.
                _getAlarmsThread = new CIM_GetAlarmsThread(_systemID, _timezone, refresh);
                _getAlarmsThread.start();
            }
            catch (Throwable e)
            {
                _getAlarmsThread = null;
            }
        }
    }
    
    public void refreshAlarmsNSM(boolean refresh)
    {
        if (_getAlarmsThread == null || !_getAlarmsThread.isAlive())
        {
            try
            {
                // The node fetch is built from the serial number and the flag only, with no zone
                // argument.
                _getAlarmsThread = new CIM_GetAlarmsThread(_serialNumber, refresh);
                _getAlarmsThread.start();
            }
            catch (Throwable e)
            {
                _getAlarmsThread = null;
            }
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class NetworkTreeNodeAlarmItem extends StorageNodeAlarmItem
    {
        /**
         * Matches any NIC alarm on the node. It uses the base class equals, so two items are equal
         * when they have the same serial and the same class.
         */
        public NetworkTreeNodeAlarmItem(String serialNumber)
        {
            super(serialNumber);
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            // A null NIC name means any network interface tag is accepted.
            if (isNicAlarm(event, global, null)) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class NicAlarmItem extends StorageNodeAlarmItem
    {
        /**
         * Must be non-null, because equals and hashCode call methods on it.
         */
        private String nicName;
        
        public NicAlarmItem(String serialNumber, String nicName)
        {
            super(serialNumber);
            this.nicName = nicName;
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (isNicAlarm(event, global, nicName)) return true;
            return false;
        }
        
        /**
         * Equal only when the other object is a NicAlarmItem with the same NIC name
         * (case-sensitive) and the base check also passes, which needs the same class and serial.
         */
        public boolean equals(Object rhs)
        {
            if (rhs instanceof NicAlarmItem)
            {
                NicAlarmItem rhsNic = (NicAlarmItem) rhs;
                if (nicName.equals(rhsNic.nicName)) return super.equals(rhs);
            }
            return false;
        }
        
        public int hashCode()
        {
            // XORs the NIC name hash into the serial hash, so equal items hash the same.
            return nicName.hashCode() ^ super.hashCode();
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class BootDevicesTabAlarmItem extends StorageNodeAlarmItem implements AlarmItem
    {
        /**
         * Filter for every boot device alarm on the node with this serial.
         */
        public BootDevicesTabAlarmItem(String serialNumber)
        {
            super(serialNumber);
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            // Passing null as the device name accepts any Boot Device event.
            if (isBootDeviceAlarm(event, global, null)) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class BootDeviceAlarmItem extends StorageNodeAlarmItem
    {
        /**
         * Must be non-null, because equals and hashCode call methods on it.
         */
        private String bootDevice;
        
        public BootDeviceAlarmItem(String serialNumber, String bootDevice)
        {
            super(serialNumber);
            this.bootDevice = bootDevice;
        }
        
        /**
         * Matches only events whose tag equals this device name exactly.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (isBootDeviceAlarm(event, global, bootDevice)) return true;
            return false;
        }
        
        /**
         * Equality needs the same boot device name plus the base class and serial check.
         */
        public boolean equals(Object rhs)
        {
            if (rhs instanceof BootDeviceAlarmItem)
            {
                BootDeviceAlarmItem rhsBootItem = (BootDeviceAlarmItem) rhs;
                if (bootDevice.equals(rhsBootItem.bootDevice)) return super.equals(rhs);
            }
            return false;
        }
        
        public int hashCode()
        {
            // Combines the device name hash with the serial hash, as NicAlarmItem does.
            return bootDevice.hashCode() ^ super.hashCode();
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class TcpIpTabAlarmItem extends StorageNodeAlarmItem
    {
        public TcpIpTabAlarmItem(String serialNumber)
        {
            super(serialNumber);
        }
        
        /**
         * Uses the same test as NetworkTreeNodeAlarmItem. Because the base equals compares class
         * names, the two classes still get separate cache entries.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (isNicAlarm(event, global, null)) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class StorageTreeNodeAlarmItem extends StorageNodeAlarmItem
    {
        public StorageTreeNodeAlarmItem(String serialNumber)
        {
            super(serialNumber);
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            // matches RAID setup alarms, any data or O/S array alarm and any disk alarm
            if (isRaidSetupAlarm(event, global)) return true;
            if (isArrayAlarm(event, global, null)) return true;
            if (isDiskAlarm(event, global, null)) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class RaidSetupTabAlarmItem extends StorageNodeAlarmItem
    {
        public RaidSetupTabAlarmItem(String serialNumber)
        {
            super(serialNumber);
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            // special case for RaidSetupPanel, since we are checking to see whether any DataArray or OSArray exist
            if (isRaidSetupAlarm(event, global)) return true;
            // A null array name accepts both data and O/S array tags of any name.
            if (isArrayAlarm(event, global, null)) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class DiskSetupTabAlarmItem extends StorageNodeAlarmItem
    {
        public DiskSetupTabAlarmItem(String serialNumber)
        {
            super(serialNumber);
        }
        
        /**
         * Passing null accepts a tag for any drive number.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (isDiskAlarm(event, global, null)) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    public static class DiskAlarmItem extends StorageNodeAlarmItem
    {
        /**
         * Compared as an Integer against the number parsed from a "Drive N" tag.
         */
        private int diskIndex;
        
        public DiskAlarmItem(String serialNumber, int diskIndex)
        {
            super(serialNumber);
            this.diskIndex = diskIndex;
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            // The int is autoboxed, so isDiskAlarm looks for this exact drive number rather than
            // any drive.
            if (isDiskAlarm(event, global, diskIndex)) return true;
            return false;
        }
        
        public boolean equals(Object rhs)
        {
            if (rhs instanceof DiskAlarmItem)
            {
                DiskAlarmItem rhsDisk = (DiskAlarmItem) rhs;
                // Equal only with the same disk index plus the base class and serial check.
                if (diskIndex == rhsDisk.diskIndex) return super.equals(rhs);
            }
            return false;
        }
        
        public int hashCode()
        {
            // XORs the index into the serial hash.
            return diskIndex ^ super.hashCode();
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class StorageNodeAlarmItem implements AlarmItem
    {
        /**
         * Turned into a device through GetDeviceBySN on each check. Every helper returns false
         * when that device or its hostname is unknown.
         */
        private String serialNumber;
        /**
         * Used with matches(), so the whole tag must fit. For example, "Data Array 2" gives group
         * "2", and "o/s boot array" gives "boot" because matching ignores case.
         */
        private static final Pattern dataArrayTagPattern = Pattern.compile("Data Array (.*)", Pattern.CASE_INSENSITIVE);
        private static final Pattern osArrayTagPattern = Pattern.compile("O/S (.*) Array", Pattern.CASE_INSENSITIVE);
        /**
         * For example, "Drive 7" gives group "7". The group is parsed as an integer only when a
         * specific disk is wanted.
         */
        private static final Pattern diskTagPattern = Pattern.compile("Drive (.*)", Pattern.CASE_INSENSITIVE);
        
        public StorageNodeAlarmItem(String serialNumber)
        {
            this.serialNumber = serialNumber;
        }
        
        /**
         * Two kinds of event match the node. For a saniq or san/iq component, the tag is resolved
         * to a Store or Manager in the Global and that object's hostname is compared with the
         * node's. For a storage system, system or hw component, the event's own hostname is
         * compared, and status attributes starting with "Global Config" are excluded.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
            if (cnus == null || cnus.getHostname() == null) return false;
            
            String hostname = cnus.getHostname();
            if ("saniq".equalsIgnoreCase(event.getComponent()) || "san/iq".equalsIgnoreCase(event.getComponent()))
            {
                String eventHostName = null;
                if ("Storage Server".equalsIgnoreCase(event.getObjectType()))
                {
                    String ssName = event.getTag();
                    // For a Storage Server event, the tag is used as a Store id, and the hostname
                    // comes from the Store for this Global's system.
                    Store store = global.getStore(new Id(ssName));
                    if (store != null)
                    {
                        eventHostName = store.getHostName(global.getSystemId());
                    }
                }
                else if ("Manager".equalsIgnoreCase(event.getObjectType()))
                {
                    String tag = event.getTag();
                    // For a Manager event, the tag is used as a Manager id in the same way.
                    Manager mgr = global.getManager(new Id(tag));
                    if (mgr != null)
                    {
                        eventHostName = mgr.getHostName(global.getSystemId());
                    }
                }
                
                // Hostnames are compared ignoring case. A tag that does not resolve leaves
                // eventHostName null, so the event does not match.
                if (eventHostName != null && hostname.equalsIgnoreCase(eventHostName)) return true;
            }
            else if ("storage system".equalsIgnoreCase(event.getComponent()) || "system".equalsIgnoreCase(event.getComponent()) || "hw".equalsIgnoreCase(event.getComponent()))
            {
                // check if event hostname matches our hostname
                if (hostname.equalsIgnoreCase(event.getHostname()))
                {
                    // A null status attribute also counts as a match.
                    if (event.getObjectStatusAttribute() == null || !event.getObjectStatusAttribute().startsWith("Global Config")) return true;
                }
            }
            return false;
        }
        
        /**
         * Matches hw events on this node's hostname whose tag is DataRaid or OSRaid, ignoring
         * case.
         */
        protected boolean isRaidSetupAlarm(SystemEvent event, Global global)
        {
            CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
            if (cnus == null || cnus.getHostname() == null) return false;
            
            // check if event hostname matches our hostname
            boolean hostnameMatches = cnus.getHostname().equalsIgnoreCase(event.getHostname());
            if (hostnameMatches && "hw".equalsIgnoreCase(event.getComponent()) && ("DataRaid".equalsIgnoreCase(event.getTag()) || "OSRaid".equalsIgnoreCase(event.getTag()))) return true;
            return false;
        }
        
        /**
         * Requires an hw event on this hostname. The data-array pattern is tried before the O/S
         * pattern. Example: tag "Data Array 1" with arrayName "1" matches, with arrayName "2" does
         * not, and with arrayName null matches.
         */
        protected boolean isArrayAlarm(SystemEvent event, Global global, String arrayName)
        {
            CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
            if (cnus == null || cnus.getHostname() == null) return false;
            
            // check if event hostname matches our hostname
            String hostname = cnus.getHostname();
            boolean hostnameMatches = hostname.equalsIgnoreCase(event.getHostname());
            if ("hw".equalsIgnoreCase(event.getComponent()) && hostnameMatches)
            {
                Matcher dataArrayMatcher = dataArrayTagPattern.matcher(event.getTag());
                Matcher osArrayMatcher = osArrayTagPattern.matcher(event.getTag());
                if (dataArrayMatcher.matches())
                {
                    // any array is wanted, or the wanted array name matches
                    if (arrayName == null || arrayName.equalsIgnoreCase(dataArrayMatcher.group(1))) return true;
                }
                else if (osArrayMatcher.matches())
                {
                    // any array is wanted, or the wanted array name matches
                    if (arrayName == null || arrayName.equalsIgnoreCase(osArrayMatcher.group(1))) return true;
                }
            }
            return false;
        }
        
        /**
         * Example: tag "Drive 4" with diskNum 4 parses to 4 and matches. Tag "Drive A" with
         * diskNum 4 fails to parse, so the stack trace is printed, driveNum stays null and the
         * event does not match. With diskNum null, any "Drive ..." tag matches before any parsing.
         */
        protected boolean isDiskAlarm(SystemEvent event, Global global, Integer diskNum)
        {
            CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
            if (cnus == null || cnus.getHostname() == null) return false;
            
            // check if event hostname matches our hostname
            String hostname = cnus.getHostname();
            boolean hostnameMatches = hostname.equalsIgnoreCase(event.getHostname());
            if ("hw".equalsIgnoreCase(event.getComponent()) && hostnameMatches)
            {
                Matcher diskMatcher = diskTagPattern.matcher(event.getTag());
                if (diskMatcher.matches())
                {
                    // check if we are interested in any disk
                    if (diskNum == null) return true;
                    
                    String driveNumStr = diskMatcher.group(1);
                    Integer driveNum = null;
                    try
                    {
                        driveNum = Integer.parseInt(driveNumStr);
                    }
                    catch (NumberFormatException nfe)
                    {
                        nfe.printStackTrace();
                        driveNum = null;
                    }
                    
                    // check if we have the wanted disk
                    if (diskNum.equals(driveNum)) return true;
                }
            }
            return false;
        }
        
        /**
         * Requires an hw event on this hostname with object type "Boot Device". The device name is
         * compared with the tag case-sensitively, while the other strings are compared ignoring
         * case.
         */
        protected boolean isBootDeviceAlarm(SystemEvent event, Global global, String deviceName)
        {
            CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
            if (cnus == null || cnus.getHostname() == null) return false;
            
            String hostname = cnus.getHostname();
            
            // check if event hostname matches our hostname
            if ("hw".equalsIgnoreCase(event.getComponent()) && hostname.equalsIgnoreCase(event.getHostname()) && "Boot Device".equalsIgnoreCase(event.getObjectType()))
            {
                // if no particular device name given, just return true
                if (deviceName == null) return true;
                
                if (deviceName.equals(event.getTag())) return true;
            }
            return false;
        }
        
        /**
         * Same structure as isBootDeviceAlarm, with object type "Network" and the NIC name
         * compared case-sensitively with the tag.
         */
        protected boolean isNicAlarm(SystemEvent event, Global global, String nicName)
        {
            CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
            if (cnus == null || cnus.getHostname() == null) return false;
            
            String hostname = cnus.getHostname();
            
            // check if event hostname matches our hostname
            if ("hw".equalsIgnoreCase(event.getComponent()) && hostname.equalsIgnoreCase(event.getHostname()) && "Network".equalsIgnoreCase(event.getObjectType()))
            {
                // if no particular nic name given, just return true
                if (nicName == null) return true;
                
                if (nicName.equals(event.getTag())) return true;
            }
            return false;
        }
        
        /**
         * Needs the same runtime class name as well as the same serial. For example, a
         * DiskSetupTabAlarmItem and a StorageTreeNodeAlarmItem for one node are different cache
         * keys.
         */
        public boolean equals(Object rhs)
        {
            if (rhs instanceof StorageNodeAlarmItem && rhs.getClass().getName().equals(getClass().getName()))
            {
                StorageNodeAlarmItem rhsStorage = (StorageNodeAlarmItem) rhs;
                return serialNumber.equals(rhsStorage.serialNumber);
            }
            return false;
        }
        
        public int hashCode()
        {
            // Subclasses that add a field XOR its hash into this value, so it stays consistent
            // with their equals.
            return serialNumber.hashCode();
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static interface AlarmItem
    {
        /**
         * getAlarmsForItem calls this once per event, and only with a non-null Global.
         * Implementations used as cache keys need matching equals and hashCode to get cache hits.
         */
        boolean matchesEvent(SystemEvent event, Global global);
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class FibreChannelLinkAlarmItem implements AlarmItem
    {
        /**
         * No equals or hashCode is overridden, so _alarmCache keys this item by object identity
         * and only the same instance reuses a cached list.
         */
        private String serialNumber;
        
        public FibreChannelLinkAlarmItem(String serialNumber)
        {
            this.serialNumber = serialNumber;
        }
        
        /**
         * Matches only Fibre Channel Link events. The node must be in a management group and the
         * Global must canDo100Stuff. The tag must then equal, ignoring case, the name of one of
         * the FC ports of this serial's TransportServer.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if ("Fibre Channel Link".equalsIgnoreCase(event.getObjectType()))
            {
                // check if cnus is in a MG
                CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
                if (cnus == null || !cnus.isInManagementGroup()) return false;
                
                if (!global.canDo100Stuff()) return false;
                
                TransportServer transportServer = global.getTransportServer(serialNumber);
                if (transportServer != null)
                {
                    // checking specific fibre channel port name
                    String linkName = event.getTag();
                    for (TransportPort tp : transportServer.getFCPorts())
                    {
                        String portName = tp.getName().toString();
                        if (portName != null && portName.equalsIgnoreCase(linkName))
                        {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public abstract static class GlobalDatabaseAlarmItem implements AlarmItem
    {
        /**
         * Both fields take part in equals and hashCode. objectId is null for group-wide items.
         */
        protected String systemId;
        protected Id objectId;
        
        public GlobalDatabaseAlarmItem(Id objectId, String systemId)
        {
            this.objectId = objectId;
            this.systemId = systemId;
        }
        
        /**
         * Accepts only saniq or san/iq component events, and only when the Global passed in
         * belongs to this item's system.
         */
        protected boolean matchesSystem(SystemEvent event, Global global)
        {
            // check if we have the right system
            if (systemId.equals(global.getSystemId()))
            {
                // check if we get only saniq events
                if ("saniq".equalsIgnoreCase(event.getComponent()) || "san/iq".equalsIgnoreCase(event.getComponent()))
                {
                    return true;
                }
            }
            
            return false;
        }
        
        public boolean equals(Object obj)
        {
            // Needs the same runtime class name and the same systemId, with objectId compared
            // through UIUtilities.equalsOrNull.
            if (obj instanceof GlobalDatabaseAlarmItem && obj.getClass().getName().equals(getClass().getName()))
            {
                GlobalDatabaseAlarmItem diskAlarm = (GlobalDatabaseAlarmItem) obj;
                return systemId.equals(diskAlarm.systemId) && UIUtilities.equalsOrNull(objectId, diskAlarm.objectId);
            }
            return false;
        }
        
        public int hashCode()
        {
            // A null objectId adds nothing, so group-wide items hash on systemId alone.
            int hash = systemId.hashCode();
            if (objectId != null)
            {
                hash ^= objectId.hashCode();
            }
            return hash;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class ManagementGroupAlarmItem extends GlobalDatabaseAlarmItem
    {
        
        /**
         * Has no object id and matches events about the group itself.
         */
        public ManagementGroupAlarmItem(String systemId)
        {
            super(null, systemId);
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (matchesManagementGroup(event, global)) return true;
            return false;
        }
        
        protected boolean matchesManagementGroup(SystemEvent event, Global global)
        {
            // The tag must be "-" followed by the system ID. For example, system "MG1" needs tag
            // "-MG1".
            if (matchesSystem(event, global) && "Management Group".equalsIgnoreCase(event.getObjectType()) && ("-" + systemId).equals(event.getTag())) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class FibreChannelManagementGroupAlarmItem extends ManagementGroupAlarmItem
    {
        public FibreChannelManagementGroupAlarmItem(String systemId)
        {
            super(systemId);
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            // Needs the management group match and a status attribute that starts with "Fibre
            // Channel".
            if (super.matchesEvent(event, global) && isFibreChannelEvent(event, global)) return true;
            return false;
        }
        
        protected boolean isFibreChannelEvent(SystemEvent event, Global global)
        {
            if (event.getObjectStatusAttribute().startsWith("Fibre Channel")) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class VirtualManagerAlarmItem extends GlobalDatabaseAlarmItem
    {
        public VirtualManagerAlarmItem(String systemId)
        {
            super(null, systemId);
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            // Accepts any Virtual Manager event in this system, because no object id is checked.
            if (matchesSystem(event, global) && "Virtual Manager".equalsIgnoreCase(event.getObjectType())) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class FailoverManagerAlarmItem extends GlobalDatabaseAlarmItem
    {
        public FailoverManagerAlarmItem(String systemId)
        {
            super(null, systemId);
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            // Accepts any Failover Manager event in this system.
            if (matchesSystem(event, global) && "Failover Manager".equalsIgnoreCase(event.getObjectType())) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class VolumeAlarmItem extends GlobalDatabaseAlarmItem
    {
        public VolumeAlarmItem(Id id, String systemId)
        {
            super(id, systemId);
        }
        
        /**
         * Matches Volume events whose tag equals the volume id string, and also snapshot schedule
         * events whose Schedule belongs to this volume.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (matchesSystem(event, global))
            {
                if ("Volume".equalsIgnoreCase(event.getObjectType()) && objectId.getIdAsString().equals(event.getTag())) return true;
                if (isSnapshotScheduleAlarm(event, global, objectId)) return true;
            }
            return false;
        }
        
        /**
         * Checks the object type only. The overload below also checks which volume owns the
         * schedule.
         */
        static boolean isSnapshotScheduleAlarm(SystemEvent event)
        {
            return "Snapshot Schedule".equalsIgnoreCase(event.getObjectType());
        }
        
        /**
         * Looks up the tag as a Schedule id in the Global and matches when that schedule's
         * volumeId equals the given volume id.
         */
        static boolean isSnapshotScheduleAlarm(SystemEvent event, Global global, Id volumeId)
        {
            if (isSnapshotScheduleAlarm(event))
            {
                Schedule sched = global.getSchedule(new Id(event.getTag()));
                if (sched != null && volumeId.equals(sched.volumeId)) return true;
            }
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class FibreChannelServerAlarmItem extends GlobalDatabaseAlarmItem
    {
        public FibreChannelServerAlarmItem(Id id, String systemId)
        {
            super(id, systemId);
        }
        
        /**
         * Matches Fibre Channel Server events whose tag equals this server's id string.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (matchesSystem(event, global))
            {
                if ("Fibre Channel Server".equalsIgnoreCase(event.getObjectType()) && objectId.getIdAsString().equals(event.getTag())) return true;
            }
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class SnapshotAlarmItem extends GlobalDatabaseAlarmItem
    {
        public SnapshotAlarmItem(Id id, String systemId)
        {
            super(id, systemId);
        }
        
        /**
         * Snapshot and Remote Copy events match by tag against the snapshot id. Events of any
         * other type are tested as remote management group alarms linked to this snapshot.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (matchesSystem(event, global))
            {
                if ("Snapshot".equalsIgnoreCase(event.getObjectType()) || "Remote Copy".equalsIgnoreCase(event.getObjectType()))
                {
                    if (objectId.getIdAsString().equals(event.getTag())) return true;
                }
                else
                {
                    if (isRemoteManagementGroupAlarmInSnapshot(event, global)) return true;
                }
            }
            return false;
        }
        
        /**
         * Only a VolumeStack can match. For each of its snapshots that are copies, the pair's
         * group name is turned into a remote group id, and the check succeeds if that id equals
         * the event tag as an Id.
         */
        boolean isRemoteManagementGroupAlarmInSnapshot(SystemEvent event, Global global)
        {
            if (!isRemoteManagementGroupAlarm(event, global, null)) return false;
            boolean result = false;
            Volume vol = global.getVolume(objectId);
            if (vol instanceof VolumeStack)
            {
                for (RCPair rcp : ((VolumeStack) vol).getListOfSnapshotsThatAreCopies(global))
                {
                    Id remoteMgId = RemoteSnapshotAlarmItem.getRemoteManagementGroupId(rcp.getMgName(), global);
                    if (remoteMgId != null && remoteMgId.equals(new Id(event.getTag())))
                    {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }
        
        /**
         * With a null id, any Remote Management Group event matches. Otherwise the tag, read as an
         * Id, must equal the given id.
         */
        static boolean isRemoteManagementGroupAlarm(SystemEvent event, Global global, Id id)
        {
            if ("Remote Management Group".equalsIgnoreCase(event.getObjectType()))
            {
                if (id == null) return true;
                if (id.equals(new Id(event.getTag()))) return true;
            }
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class SchedulesTabAlarmItem extends GlobalDatabaseAlarmItem
    {
        public SchedulesTabAlarmItem(Id id, String systemId)
        {
            super(id, systemId);
        }
        
        /**
         * Uses objectId as a volume id and matches that volume's snapshot schedule events.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (matchesSystem(event, global))
            {
                if (VolumeAlarmItem.isSnapshotScheduleAlarm(event, global, objectId)) return true;
            }
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class SnapshotRemoteSnapshotsTabAlarmItem extends SnapshotAlarmItem
    {
        public SnapshotRemoteSnapshotsTabAlarmItem(Id snapshotId, String systemId)
        {
            super(snapshotId, systemId);
        }
        
        /**
         * Keeps only the remote group part of SnapshotAlarmItem, so Snapshot and Remote Copy
         * events for the snapshot itself are not matched here.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (matchesSystem(event, global))
            {
                if (isRemoteManagementGroupAlarmInSnapshot(event, global)) return true;
            }
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class RemoteSnapshotAlarmItem extends GlobalDatabaseAlarmItem
    {
        /**
         * Must be non-null, because matchesEvent, equals and hashCode call methods on it.
         */
        private tableInfoForRC remoteSnapshotInfo;
        
        public RemoteSnapshotAlarmItem(tableInfoForRC remoteSnapshotInfo, String systemID)
        {
            super(null, systemID);
            this.remoteSnapshotInfo = remoteSnapshotInfo;
        }
        
        /**
         * Works only when the remote snapshot's primary group name equals this Global's system ID.
         * The remote group name is then turned into an id, and Remote Management Group events with
         * that id as tag match.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (!matchesSystem(event, global)) return false;
            Id rmgId = null;
            if (remoteSnapshotInfo.getPrimaryManagementGroup().equals(global.getSystemId()))
            {
                rmgId = getRemoteManagementGroupId(remoteSnapshotInfo.getRemoteManagementGroup(), global);
            }
            if (rmgId != null && SnapshotAlarmItem.isRemoteManagementGroupAlarm(event, global, rmgId)) return true;
            return false;
        }
        
        /**
         * Linear search of the Global's remote group array, comparing names case-sensitively.
         * Returns the first matching id, or null when no group has that name.
         */
        public static Id getRemoteManagementGroupId(String rmgName, Global global)
        {
            Id remoteManagementGroupId = null;
            Iterator<RemoteManagementGroup> iter = Arrays.asList(global.getRemoteGrpArray()).iterator();
            while (iter.hasNext())
            {
                RemoteManagementGroup rmg = iter.next();
                if (rmg.getRMGName() != null && rmg.getRMGName().toString().equals(rmgName))
                {
                    remoteManagementGroupId = rmg.getId();
                    break;
                }
            }
            return remoteManagementGroupId;
        }
        
        public boolean equals(Object obj)
        {
            if (obj instanceof RemoteSnapshotAlarmItem)
            {
                RemoteSnapshotAlarmItem rhs = (RemoteSnapshotAlarmItem) obj;
                // Also needs the base check, meaning the same class and systemId, with objectId
                // null on both sides here.
                return remoteSnapshotInfo.equals(rhs.remoteSnapshotInfo) && super.equals(obj);
            }
            return false;
        }
        
        public int hashCode()
        {
            // Combines the info object's hash with the systemId hash from the base class.
            return remoteSnapshotInfo.hashCode() ^ super.hashCode();
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class ClusterAlarmItem extends GlobalDatabaseAlarmItem
    {
        
        public ClusterAlarmItem(Id id, String systemId)
        {
            super(id, systemId);
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (!matchesSystem(event, global)) return false;
            // Matches Cluster events whose tag equals this cluster's id string.
            if ("Cluster".equalsIgnoreCase(event.getObjectType()) && objectId.getIdAsString().equals(event.getTag())) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class RegistrationTabAlarmItem extends ManagementGroupAlarmItem
    {
        
        public RegistrationTabAlarmItem(String systemId)
        {
            super(systemId);
        }
        
        /**
         * Needs the management group tag match plus a status attribute of "License Status",
         * ignoring case.
         */
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            if (!matchesManagementGroup(event, global)) return false;
            if ("License Status".equalsIgnoreCase(event.getObjectStatusAttribute())) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    public static class SnapshotScheduleAlarmItem extends GlobalDatabaseAlarmItem
    {
        
        public SnapshotScheduleAlarmItem(Id id, String systemId)
        {
            super(id, systemId);
        }
        
        public boolean matchesEvent(SystemEvent event, Global global)
        {
            // Matches snapshot schedule events whose tag, read as an Id, equals this schedule's
            // id.
            if (matchesSystem(event, global) && VolumeAlarmItem.isSnapshotScheduleAlarm(event) && objectId.equals(new Id(event.getTag()))) return true;
            return false;
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    // Timer that periodically checks whether alarms need to be updated
    private static Timer _alarmTimer = null;
    /**
     * Kept so the task object lives alongside the timer that runs it.
     */
    private static TimerTask _alarmTimerTask;
    
    /**
     * Runs when the class loads, so the first use of AlarmDataModel also starts all three timers.
     */
    static
    {
        startAlarmTimer();
    }
    
    /**
     * Stops only the 4 s timer. The 60 s polling timer and the available-node timer keep running.
     */
    public static void cancelTimer()
    {
        if (_alarmTimer != null)
        {
            _alarmTimer.cancel();
            _alarmTimer = null;
        }
    }
    
    /**
     * The null check means repeated calls schedule the task only once.
     */
    private static synchronized void startAlarmTimer()
    {
        if (_alarmTimer == null)
        {
            _alarmTimerTask = new TimerTask()
            {
                // For each listed system that is not pre90, one action is taken per tick, in this
                // priority order. A subscription error leads to a resubscribe and a refresh,
                // otherwise a failed fetch is retried, otherwise a pending signal is consumed with
                // a fetch, and otherwise the alarm view is redrawn.
                public void run()
                {
                    ArrayList<String> allSystemIDs = HydraDataModel.getOurDataModel().getSystemIdList();
                    for (int i = 0; i < allSystemIDs.size(); i++)
                    {
                        String systemID = allSystemIDs.get(i);
                        
                        if (isPre90Alarms(systemID))
                        {
                            continue;
                        }
                        
                        AlarmDataModel alarmDataModel = _alarmDataModels.get(systemID);
                        if (alarmDataModel == null)
                        {
                            alarmDataModel = new AlarmDataModel(systemID);
                        }
                        
                        // Resubscribing comes first, because while a subscription is missing a
                        // fetch alone would not bring in pushed updates.
                        if (alarmDataModel.hasSubscriptionError())
                        {
                            AlarmEventListener oAlarmEventListener = AlarmEventListener.getAlarmEventListener(systemID);
                            // The null argument is passed to subscribeAlarmEventIndications
                            // unchanged.
                            oAlarmEventListener.subscribeAlarmEventIndications(null);
                            refreshAlarms(systemID, true);
                        }
                        else if (alarmDataModel.hasGetAlarmsError())
                        {
                            alarmDataModel.refreshAlarms(true);
                        }
                        else if (alarmDataModel.hasAlarmsSignal())
                        {
                            // The signal is cleared before the fetch starts, so a signal raised
                            // during the fetch is kept and handled on a later tick.
                            alarmDataModel.setAlarmsSignal(false);
                            alarmDataModel.refreshAlarms(true);
                        }
                        else
                        {
                            // Redraws happen only on ticks with nothing else to do, and they run
                            // on this timer's thread.
                            refreshAlarmViewPanel();
                        }
                        
                        // Stores the model, so a model created in this tick stays in the map for
                        // later ticks.
                        _alarmDataModels.put(systemID, alarmDataModel);
                    }
                }
            };
            
            _alarmTimer = new Timer("HP AlarmDataModel Timer");
            // First run has no delay, then repeats every 4000 ms.
            _alarmTimer.schedule(_alarmTimerTask, 0, 4000);
        }
    }
    
    private static Timer _alarmMGPollingTimer = null;
    private static TimerTask _alarmMGPollingTimerTask;
    
    static
    {
        startAlarmMGPollingTimer();
    }
    
    /**
     * Every 60 s, each non-pre90 system that has a loaded Global and is logged in gets a full
     * refresh with refresh set to true.
     */
    private static synchronized void startAlarmMGPollingTimer()
    {
        if (_alarmMGPollingTimer == null)
        {
            _alarmMGPollingTimerTask = new TimerTask()
            {
                public void run()
                {
                    ArrayList<String> allSystemIDs = HydraDataModel.getOurDataModel().getSystemIdList();
                    for (int i = 0; i < allSystemIDs.size(); i++)
                    {
                        String systemID = allSystemIDs.get(i);
                        
                        if (isPre90Alarms(systemID))
                        {
                            continue;
                        }
                        
                        AlarmDataModel alarmDataModel = _alarmDataModels.get(systemID);
                        if (alarmDataModel == null)
                        {
                            alarmDataModel = new AlarmDataModel(systemID);
                        }
                        
                        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);

                        if (systemIdModel != null && systemIdModel.getGlobal() != null && systemIdModel.isLoggedIn())
                        {
                            // Goes through the static refreshAlarms, which also sets the zone from
                            // the Global before starting the thread.
                            refreshAlarms(systemID, true);
                        }
                        
                        // Stores the model, so the system has a map entry after this tick.
                        _alarmDataModels.put(systemID, alarmDataModel);
                    }
                }
            };
            
            // polling timer, refresh alarms every 60 seconds
            _alarmMGPollingTimer = new Timer("HP AlarmDataModel Polling Timer");
            // The first poll runs at once because the delay is 0.
            _alarmMGPollingTimer.schedule(_alarmMGPollingTimerTask, 0, 60000);
        }
    }
    
    /**
     * Follows MasterComponent to AlarmAlertsPanel to AlarmViewPanel and returns quietly if any
     * link is missing, such as before the UI exists.
     */
    public static void refreshAlarmViewPanel()
    {
        MasterComponent self = MasterComponent.getMasterComponent();
        if (self == null) return;

        AlarmAlertsPanel alarmAlertsPanel = self.getAlarmAlertsPanel();
        if (alarmAlertsPanel == null) return;

        AlarmViewPanel alarmViewPanel = alarmAlertsPanel.getAlarmViewPanel();
        if (alarmViewPanel != null)
        {
            // Panel values are reset first and then the alarm window is refreshed.
            alarmViewPanel.setAllValuesInThisPanel();
            alarmViewPanel.refreshAlarmsWindow();
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    // AvailNodes Polling Timer
    // ///////////////////////////////////////////////////////////////////////////
    // Timer that periodically refreshes the alarms of available nodes
    private static Timer _availNodeAlarmTimer = null;
    private static TimerTask _availNodeAlarmTimerTask;
    
    static
    {
        startAvailNodeAlarmTimer();
    }
    
    /**
     * Every 10 s, each listed device is checked. A qualifying node has its model created and
     * registered if needed, then a fetch is started. Any other device has its serial entry set to
     * null, which drops the model for nodes that joined a group or logged out.
     */
    private static synchronized void startAvailNodeAlarmTimer()
    {
        if (_availNodeAlarmTimer == null)
        {
            _availNodeAlarmTimerTask = new TimerTask()
            {
                public void run()
                {
                    CNUSDevice ourDev;
                    AlarmDataModel alarmDataModel;
                    String serialNumber;
                    
                    for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
                    {
                        ourDev = HydraDataModel.getOurDataModel().GetDevice(i);
                        
                        if (ourDev != null)
                        {
                            serialNumber = ourDev.getSerialNumber();
                            
                            if (isAvailableNode(ourDev) && isWarrior1_1(ourDev))
                            {
                                alarmDataModel = getAlarmDataModel(serialNumber);
                                if (alarmDataModel == null)
                                {
                                    alarmDataModel = new AlarmDataModel(serialNumber, true);
                                    // Registered before the fetch starts, so getAllAvailNSMAlarms
                                    // can find the model right away.
                                    setAlarmDataModel(serialNumber, alarmDataModel);
                                }
                                
                                alarmDataModel.refreshAlarmsNSM(true);
                            }
                            else
                            {
                                // Also runs for devices that never had a model, leaving a null
                                // entry under their serial.
                                setAlarmDataModel(serialNumber, null);
                            }
                        }
                    }
                }
            };
            
            _availNodeAlarmTimer = new Timer("HP AlarmDataModel Timer, Avail Nodes");
            // First run has no delay, then repeats every 10000 ms.
            _availNodeAlarmTimer.schedule(_availNodeAlarmTimerTask, 0, 10000);
        }
    }
}
