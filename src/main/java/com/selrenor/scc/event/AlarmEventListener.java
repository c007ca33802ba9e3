/*
 * Keeps one alarm listener per system ID and registers for CIM event indications on the system's
 * gateway nodes, or on one given IP, storing each EventIndication under the node's serial.
 * subscribeAlarmEventIndications returns early when there is nothing to do or a node is busy, and
 * otherwise starts a SubscriptionThread if none is alive. The thread registers each node that is
 * not yet listening, and every return path of its run method calls doneThread, which clears the
 * thread field and refreshes the alarm view. The busy and listening queries read the per-serial
 * indications map, and stopListening removes and stops indications on separate threads.
 */
package com.selrenor.scc.event;

import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.AlarmAlertsPanel;
import com.selrenor.scc.scc_interface.AlarmViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class AlarmEventListener {
    // Private data members
    private String _systemID;
    /**
     * Shared by all instances and changed only in static synchronized methods; a deregistered
     * system keeps its key mapped to null, which getAlarmEventListener treats as absent and
     * replaces.
     */
    private static HashMap<String, AlarmEventListener> _alarmEventListeners = new HashMap<String, AlarmEventListener>();
    /**
     * Keyed by node serial; Hashtable synchronizes access between the subscription thread, the
     * stop threads and callers, and rejects null keys and values.
     */
    private Hashtable<String, EventIndication> _indications = new Hashtable<String, EventIndication>();
    /**
     * At most one subscription thread is kept per listener; doneThread sets this back to null.
     */
    private SubscriptionThread _subscribeThread;

    /**
     * Constructor
     */
    public AlarmEventListener(String inSystemID) {
        _systemID = inSystemID;
    }

    /**
     * Creates and caches the listener on first use, so repeated calls for an ID return the same
     * object and the result is never null.
     */
    public synchronized static AlarmEventListener getAlarmEventListener(String inSystemID) {
    	AlarmEventListener asl = _alarmEventListeners.get(inSystemID);
    	if (asl == null) {
    		asl = new AlarmEventListener(inSystemID);
    		_alarmEventListeners.put(inSystemID, asl);
    	}
    	return asl;
    }
    
    /**
     * A null ip means all gateway nodes of the system, and nothing happens when there are none or
     * any of them is busy; a non-null ip must map to a known device whose serial is not busy.
     */
    public synchronized void subscribeAlarmEventIndications(String ip) {
        if (ip == null) {
            ArrayList<String> NetIPs = CIMEventManager.getGatewayAddresses(_systemID, true);
            if (NetIPs.size() == 0) {
                return;
            }
            if (isBusy()) {
                return;
            }
        } else {
            CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceByIP(ip);
            if (node != null) {
                String serial = node.getSerialNumber();
                if (serial == null) {
                    return;
                }
                if (isBusy(serial)) {
                    return;
                }
            } else {
                return;
            }
        }
        // A new SubscriptionThread is made only when none exists or the last one has finished.
        // The thread is started, so the work happens off the calling thread.
        if ((_subscribeThread == null) || !_subscribeThread.isAlive()) {
            _subscribeThread = new SubscriptionThread(ip);
            _subscribeThread.start();
        }
    }

    /**
     * True when any gateway node with a known serial has a busy indication; IPs with no device or
     * no serial are skipped.
     */
    public boolean isBusy() {
        ArrayList<String> gatewayAddresses = CIMEventManager.getGatewayAddresses(_systemID, true);
        Iterator<String> i = gatewayAddresses.iterator();
        while (i.hasNext()) {
            String NetIP = i.next();
            CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceByIP(NetIP);
            if (node != null) {
                String serial = node.getSerialNumber();
                if (serial == null) {
                    continue;
                }
                if (isBusy(serial)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isBusy(String serial) {
    	EventIndication ei = _indications.get(serial);
    	if (ei != null) {
            if (ei.isBusy()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Connects with the stored credentials and keeps the returned indication under the serial,
     * replacing any earlier one; a null indication or null serial leaves the map unchanged.
     */
    public void registerNSM(String ip, String serial, CIMCredentials info) {
    	CIMEventManager em = new CIMEventManager(_systemID, ip, info.getUsername(), info.getPassword());
    	EventIndication ei = em.registerForIndications(serial);

    	if ((ei != null) && (ei.isListening())) {
        }
        if ((ei != null) && (serial != null)) {
            _indications.put(serial, ei);
        }
    }

    /**
     * Looking up the listener creates one when none exists, so calling this for an unknown system
     * ID also caches an empty listener.
     */
    public static boolean isRegisteredAlarmsEvents(String inSystemID) {
        AlarmEventListener asl = null;
        asl = getAlarmEventListener(inSystemID);
        return (asl != null) && (asl.isListening());
    }
    
    /**
     * Stricter than isBusy: false when there are no gateways or when any gateway IP has no device,
     * no serial or no listening indication, and true only when every gateway passes.
     */
    public boolean isListening() {
        ArrayList gatewayAddresses = CIMEventManager.getGatewayAddresses(_systemID, true);
        if (gatewayAddresses.size() == 0) {
            return false;
        }
        int i = 0;
        Iterator iter = gatewayAddresses.iterator();
        while (iter.hasNext()) {
            String NetIP = (String)iter.next();
            CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceByIP(NetIP);
            if (node != null) {
                String serial = node.getSerialNumber();
                if (serial == null) {
                    return false;
                }
                if (!(isListening(serial))) {
                    return false;
                }
                ++i;
                continue;
            }
            return false;
        }
        return true;
    }
    
    /**
     * Lists each device of the system that has no listening indication as "systemID: location";
     * serials with no device are left out, and a null system ID drops the prefix.
     */
    public ArrayList<String> getSystemsWithErrors() {
        ArrayList<String> nsmArry = new ArrayList<String>();
        String sysRow = "";
        if(_systemID != null)
            sysRow = _systemID + ": ";
        List<String> serials = HydraDataModel.getOurDataModel().getDeviceListForSystemId(_systemID, false);
        Iterator<String> si = serials.iterator();
        
        while (si.hasNext()) {
            String serial = si.next();
            if (!(isListening(serial))) {
                CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);
                if (node != null) {
                    nsmArry.add(sysRow + node.getLocation());
                }
            }
        }
        return nsmArry;
    }

    /**
     * Blank or null IDs are ignored; the stops run on their own threads, so indications may still
     * be present when the map entry is set to null.
     */
    public synchronized static void deregisterAlarmsEvents(String inSystemID) {
    	if(inSystemID == null || inSystemID.trim().equals(""))
    	    return;
        AlarmEventListener asl = null;
        asl = getAlarmEventListener(inSystemID);
        if (asl != null) {
            asl.stopListening();
            _alarmEventListeners.put(inSystemID, null);
        }
    }

    public boolean isListening(String serial) {
    	if (serial == null) {
            return false;
        }
        EventIndication ei = _indications.get(serial);
        if (ei != null) {
            if (ei.isListening()) {
                return true;
            }
        }
        return false;
    }

    public void stopListening() {
        // Loops over a copy of the keys because each stop thread removes its key from the
        // Hashtable while this loop may still be running.
        for (Iterator itr = new ArrayList(_indications.keySet()).iterator(); itr.hasNext(); ) {
            final String serial = (String) itr.next();
            stopListening(serial);
        }
    }
    
    /**
     * The removal and stop run on a new thread so the caller does not wait on ei.stopListening();
     * because remove runs first, a second stop for the same serial finds nothing.
     */
    public void stopListening(final String serial) {
        Runnable r = new Runnable() {
            public void run() {
                if (serial == null) {
                    return;
                }
                EventIndication ei = _indications.remove(serial);
                if (ei != null)
                    ei.stopListening();
            }
        };
        Thread t = new Thread(r, "HP AlarmEventListener, stopListening");
        t.start();
    }

    /**
     * Called from SubscriptionThread.run on that thread itself, so isAlive is true and the thread
     * interrupts itself before the field is cleared; the next subscribe call can then start a new
     * thread.
     */
    public void doneThread() {
        if (_subscribeThread != null) {
            try {
                if (_subscribeThread.isAlive()) {
                    _subscribeThread.interrupt();
                }
            } catch (Exception e) {
              		SCC.commFile.writeThrowable(e);
            }
            _subscribeThread = null;
        }
        refreshAlarmViewPanel();
    }
    
    /**
     * Each link of the master component chain may be null, and any missing one ends the refresh
     * without error.
     */
    public void refreshAlarmViewPanel() {
    	MasterComponent masterComponent = MasterComponent.getMasterComponent();
    	if (masterComponent == null)
    		return;
    	
        AlarmAlertsPanel alarmPanel = masterComponent.getAlarmAlertsPanel();
        if (alarmPanel == null)
        	return;

        AlarmViewPanel alarmViewPanel = alarmPanel.getAlarmViewPanel();
        if (alarmViewPanel == null)
        	return;
        
        alarmViewPanel.setAllValuesInThisPanel();
        alarmViewPanel.refreshAlarmsWindow();
    }
    
    /**
     * Inner class, so it reads the outer _systemID and calls doneThread on the outer listener.
     */
    class SubscriptionThread extends Thread {
        private String _nsmAddress;
        public SubscriptionThread(String ip) {
            _nsmAddress = ip;
        }
        public void run() {
            String serial = null;
            if(_systemID == null || _systemID.trim().equals("")) {
                doneThread();
                return;
            }
            // The listener comes from the static map rather than the outer instance; the two
            // differ only after the outer one was deregistered and replaced.
            AlarmEventListener asl = AlarmEventListener.getAlarmEventListener(_systemID);
            if (asl == null || !asl.isListening()) {
                systemIdDataModel local = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
                // Registration happens only when the system model and its global part exist and
                // canDo90Stuff() is true; otherwise the thread goes straight to doneThread.
                if (local == null || local.getGlobal() == null ||
                    !local.getGlobal().canDo90Stuff()) {
                    if (local == null || local.getGlobal() == null
                            || !local.getGlobal().canDo90Stuff()) {
                    }
                } else {
                    // Without stored credentials the thread ends without registering anything.
                    CIMCredentials info = CIMCredentials.getCIMCredentials(_systemID);
                    if (info == null) {
                        doneThread();
                        return;
                    }
                    if (_nsmAddress != null) {
                        CNUSDevice node = HydraDataModel.getOurDataModel()
                                .GetDeviceByIP(_nsmAddress);
                        if (node != null) {
                            serial = node.getSerialNumber();
                            if(serial != null && !(asl.isListening(serial))) {
                                asl.registerNSM(_nsmAddress, serial, info);
                            }
                        }
                    } else {
                        ArrayList<String> gatewayAddresses = CIMEventManager.getGatewayAddresses(_systemID, true);
                        if (gatewayAddresses.size() == 0) {
                            doneThread();
                            return;
                        }
                        Iterator<String> i = gatewayAddresses.iterator();
                        while (i.hasNext()) {
                            String NetIP = i.next();
                            CNUSDevice node = HydraDataModel.getOurDataModel()
                                    .GetDeviceByIP(NetIP);
                            if (node != null) {
                                serial = node.getSerialNumber();
                                if (serial == null) {
                                    continue;
                                }
                                // Only nodes not yet listening are registered, with a 500 ms pause
                                // after each one; an interrupt during the pause is logged and the
                                // loop goes on.
                                if(!(asl.isListening(serial))) {
                                    asl.registerNSM(NetIP, serial, info);
                                    try {
                                        sleep(500);
                                    } catch (Exception e) {
                                        SCC.commFile.writeThrowable(e);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            doneThread();
        }
    }

}
