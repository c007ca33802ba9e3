/*
 * Writes one UDP communication setting, the fixed mode "off" plus a unicast address list, to the
 * devices of a system that can be logged into. getSetCommMode drives the sequence. It logs into
 * the system's devices under a shortened connect timeout, collects the managers that ended up
 * logged in, and builds a '/'-prefixed list of their addresses. It then writes the mode and list
 * to each logged-in device whose current options differ. Each of its returns is preceded by
 * fireNsmChanged(""). The helper methods parse, merge and compare '/'-separated lists, trimming
 * tokens and ignoring empty ones.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_Login;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class UpdateCommMode {
    
    /**
     * Returns true only when both login stages yield at least one entry and no device write throws
     * inside setUdpOptions.
     */
    public static boolean getSetCommMode(Component parent, String systemID) {
        ArrayList nodesFromGTDataModel = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemID);
        
        // The timeout is switched only around the login pass and is reset before anything else
        // runs.
        GUIDataSetter_Login.setConnectTimeOutToFast();
        ArrayList<String> loggedInCNUSSerialNumbers = new ArrayList<String>();
        // The initial empty list is discarded and replaced by the serial numbers returned for
        // devices that were logged into.
        loggedInCNUSSerialNumbers = HydraDataModel.getOurDataModel().logIntoAllDevicesOrTry(nodesFromGTDataModel, parent, false, false);
        GUIDataSetter_Login.resetConnectTimeOut();
        if (loggedInCNUSSerialNumbers.size( ) < 1) {
            GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
            errorDialog.ShowErrorDlg(parent, ApplicationMessages.getString("UpdateCommMode.noNodesUpdatedError"), JOptionPane.WARNING_MESSAGE);
            
            HydraDataModel.getOurDataModel().fireNsmChanged("");
            
            return false;
        }
        // Manager login state is read from the model after the login pass above, so that pass must
        // come first.
        ManArrayLoggedInArray managersAfterLogin_ManagerArrayLoggedInArray = GetManagersCouldLogintoArray(parent, systemID);
        if (managersAfterLogin_ManagerArrayLoggedInArray.managerLoggedInList.size( ) < 1) {
            GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
            errorDialog.ShowErrorDlg(parent, ApplicationMessages.getString("UpdateCommMode.noUnicastUpdatedError"), JOptionPane.WARNING_MESSAGE);
            
            HydraDataModel.getOurDataModel().fireNsmChanged("");
            
            return false;
        }
        String ipList = BuildUnicastListFromManagerArray(parent, managersAfterLogin_ManagerArrayLoggedInArray.managerLoggedInList);
        
        // When some manager is not logged in, the flag makes each device keep its existing unicast
        // entries and gain the new ones, instead of having its list replaced.
        if (setUdpOptions(parent, loggedInCNUSSerialNumbers, ipList, !managersAfterLogin_ManagerArrayLoggedInArray.wasAbleToLogInToAllManagers)) {
            
            // actually do the refresh
            HydraDataModel.getOurDataModel().fireNsmChanged("");
            
            return true;
        }
        HydraDataModel.getOurDataModel().fireNsmChanged("");
        
        return false;
    }
    
    private static ManArrayLoggedInArray GetManagersCouldLogintoArray(Component parent, String systemID) {

        // wasAbleToLogInToAllManagers is only set to false here, by the count comparison below.
        ManArrayLoggedInArray m = new ManArrayLoggedInArray();
        ArrayList systemsManagerNodes = HydraDataModel.getOurDataModel().getManagerListForSystemId(systemID);

        for (int i = 0; i < systemsManagerNodes.size(); i++) {
            CNUSDevice firstDevice = HydraDataModel.getOurDataModel().GetDeviceBySN((String) systemsManagerNodes.get(i));
            // A serial number that the model cannot resolve counts the same as a manager that is
            // not logged in.
            if ((firstDevice != null) && firstDevice.moduleIsLogedIn()) {
                m.managerLoggedInList.add(firstDevice.getSerialNumber());
            }
        }
        // Example: three managers listed and two logged in gives a list of two and the flag false.
        if (m.managerLoggedInList.size() != systemsManagerNodes.size()) {
            m.wasAbleToLogInToAllManagers = false;
        }

        return m;

    }


    /**
     * Collects the usable unicast addresses of the given managers (and of
     * their couplet partners) into a '/'-separated list.
     * @param parent the parent component
     * @param managerIdentifierList serial numbers of the managers
     * @return the unicast list, each address preceded by '/'
     */
    private static String BuildUnicastListFromManagerArray(Component parent, ArrayList<String> managerIdentifierList) {
        // build the list of IP addresses to send
        ArrayList<String> ipAddresses = new ArrayList<String>();
        
        for (int i = 0; i < managerIdentifierList.size(); i++) {
            String currentSerialNo = managerIdentifierList.get(i);
            CNUSDevice currentDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(currentSerialNo);
            if (currentDevice != null) {
                // Set only when this device actually adds an address, so NIC addresses already
                // contributed by an earlier manager do not count.
                boolean foundNIC = false;
                // add all the nic addresses to the unicast list.
                ArrayList nicList = currentDevice.getHDR_NetworkPanel(parent).getNicList();
                if (nicList != null) {
                    for (int j = 0; j < nicList.size(); j++) {
                        Info_Network nic = (Info_Network) nicList.get(j);
                        // Eligibility depends on the device's NSM software version as well as on
                        // the NIC; the contains check keeps the list free of duplicates across
                        // managers.
                        if ((nic != null) && (nic.isOKToUseForUnicastList(currentDevice.getNsmSoftwareVersion())) && (!ipAddresses.contains(new String(nic.getNicAddress())))) {
                            ipAddresses.add(new String(nic.getNicAddress()));
                            foundNIC = true;
                        }
                    }
                }
                // This branch is also taken when every usable NIC address of this device was
                // already in the list.
                if (!foundNIC) {
                    // no usable NIC address was found; fall back to
                    // the connection address which is what the CNUSDevice was created
                    // with.
                    if (!ipAddresses.contains(currentDevice.getConnectionAddress())) {
                        ipAddresses.add(new String(currentDevice.getConnectionAddress()));
                    }
                }
                if (currentDevice.isInCouplet()) {
                    Couplet c = currentDevice.getCouplet();
                    if (c != null) {
                        // Only the partner's connection address is added, never its NIC addresses.
                        CNUSDevice currentDummyNode = c.getOtherDevice(currentDevice);
                        if (currentDummyNode != null) {
                            if (!ipAddresses.contains(currentDummyNode.getConnectionAddress())) {
                                ipAddresses.add(currentDummyNode.getConnectionAddress());
                            }
                        }
                    }
                }
            }
            
        }
        String returnValue = "";
        for (int i = 0; i < ipAddresses.size(); i++) {
            returnValue = returnValue + "/";
            returnValue = returnValue + ipAddresses.get(i);
        }
        return returnValue;
    }
    
    // Splits the device's UDP options at the first '/' into the mode (sb) and the unicast list (sb2).
    public static boolean getSpecificNSMUdpOptions(Component parent, CNUSDevice n, StringBuffer sb, StringBuffer sb2) {
        // Both buffers are cleared first, so a false return (null device or null options) leaves
        // two empty strings.
        sb.setLength(0);
        sb2.setLength(0);
        if (n != null) {
            String rawOptions = n.getHDR_NetworkPanel(parent).getUdpOptions();
            if (rawOptions != null) {
                // The mode is the text before the first '/'. The list runs from that '/' up to,
                // but not including, the last character of the raw string. For "off/a/b;" this
                // gives "off" and "/a/b".
                // With no '/' the mode runs up to the last character and the list is left empty.
                int slash = rawOptions.indexOf('/');
                if (slash < 0)
                    slash = rawOptions.length() - 1;
                sb.append(rawOptions.substring(0, slash));
                sb2.append(rawOptions.substring(slash, rawOptions.length() - 1));
                return true;
            }
        }
        return false;
    }
    
    /**
     * Sets the UDP options on every listed device whose current options differ.
     * Returns false if setting the options failed on any device.
     */
    public static boolean setUdpOptions(Component parent, ArrayList<String> devicesToBeChanged, String unicastList, boolean alwaysAddToUnicastList) {
        // The mode written to every device is fixed; only the unicast list varies.
        String mode = "off";
        boolean retVal = true;
        for (int i = 0; i < devicesToBeChanged.size(); i++) {
            // A serial that the model cannot resolve yields null and empty buffers; because ""
            // differs from "off", a write is still attempted for it.
            CNUSDevice currentDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(devicesToBeChanged.get(i));
            StringBuffer currentMode = new StringBuffer();
            StringBuffer currentUnicastList = new StringBuffer();
            UpdateCommMode.getSpecificNSMUdpOptions(parent, currentDevice, currentMode, currentUnicastList);
            // unicastList is reassigned, so merged entries accumulate: each later device is
            // compared against, and receives, the union of the new list and every earlier device's
            // list.
            if (alwaysAddToUnicastList) {
                unicastList = onlyAdd(currentUnicastList.toString(), unicastList);
            }
            // Devices are skipped when mode and address set already match, regardless of address
            // order.
            if (theyAreDifferent(currentMode.toString(), currentUnicastList.toString(), mode, unicastList)) {
                try {
                    GUIDataSetter_NetworkPanel nspanel = new GUIDataSetter_NetworkPanel(currentDevice);
                    nspanel.setSpecificNsmUdpOptions(parent, mode, unicastList);
                }
                catch (Throwable e) {
                    // Falls back to the serial number when the device could not be resolved.
                    String hostname = devicesToBeChanged.get(i);
                    if (currentDevice != null) {
                        hostname = currentDevice.getHostname();
                    }
                    GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
                    errorDialog.ShowErrorDlg(parent, ApplicationMessages.getFormattedString("UpdateCommMode.setCommOptionsFailedError", new Object[] {
                            hostname, e.getMessage() }), JOptionPane.WARNING_MESSAGE);
                    retVal = false;
                    // Called after the dialog is shown, with the serial number of the failing
                    // device.
                    MainForm.onIOExceptionClose(e, parent, devicesToBeChanged.get(i));
                }
            }
        }
        
        return retVal;
    }
    
    /**
     * Returns current's entries in their original order, followed by those mustAdd entries that
     * are not already present. Example: "/a/b" and "/b/c" give "/a/b/c"; two empty inputs give "".
     */
    private static String onlyAdd(String current, String mustAdd) {
        ArrayList currentArray = new ArrayList();
        // StringTokenizer skips empty tokens, so a leading, doubled or trailing '/' adds no
        // entries.
        StringTokenizer currentParser = new StringTokenizer(current, "/");
        while (currentParser.hasMoreTokens( )) {
            currentArray.add(currentParser.nextToken().trim());
        }
        ArrayList mustAddArray = new ArrayList();
        StringTokenizer mustAddParser = new StringTokenizer(mustAdd, "/");
        while (mustAddParser.hasMoreTokens( )) {
            mustAddArray.add(mustAddParser.nextToken().trim());
        }
        for (int i = 0; i < mustAddArray.size(); i++) {
            // The check runs against the growing list, so a value repeated in mustAdd is added
            // only once.
            if (!currentArray.contains(mustAddArray.get(i))) {
                currentArray.add(mustAddArray.get(i));
            }
            
        }
        String result = "";
        for (int i = 0; i < currentArray.size(); i++) {
            result = result + "/";
            result = result + (String) currentArray.get(i);
        }
        return result;
    }
    
    /**
     * Compares the mode first and then the lists as unordered sets of trimmed entries, returning
     * true at the first difference found.
     */
    private static boolean theyAreDifferent(String currentMode, String currentUnicastList, String newMode, String newUnicastList) {
        // A mode mismatch alone decides the result, without parsing either list.
        if (!currentMode.trim().equals(newMode.trim())) {
            return true;
        }
        ArrayList currentArray = new ArrayList();
        StringTokenizer currentParser = new StringTokenizer(currentUnicastList, "/");
        while (currentParser.hasMoreTokens( )) {
            currentArray.add(currentParser.nextToken().trim());
        }
        ArrayList newArray = new ArrayList();
        StringTokenizer newParser = new StringTokenizer(newUnicastList, "/");
        while (newParser.hasMoreTokens( )) {
            newArray.add(newParser.nextToken().trim());
        }
        // Equal sizes, plus every new entry present in the current list, counts as no difference,
        // so "/a/b" against "/b/a" is not different.
        if (currentArray.size() != newArray.size()) {
            return true;
        }
        
        for (int i = 0; i < newArray.size(); i++) {
            if (!currentArray.contains(newArray.get(i))) {
                return true;
            }
        }
        return false;
    }
}
