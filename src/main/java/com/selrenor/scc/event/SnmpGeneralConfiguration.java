package com.selrenor.scc.event;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class SnmpGeneralConfiguration
{

    private String _systemID;
    private boolean _isEnabled;
    /**
     * Keyed by IP address. Each value list holds a Boolean enabled flag at enabled_index and a
     * String status at status_index. The list methods below cast to these types, so other element
     * types throw ClassCastException, and a null flag throws NullPointerException on unboxing.
     * Result order follows this map's iteration order; the default LinkedHashMap keeps insertion
     * order, but set_snmpNsms can swap in any map.
     */
    private Map<String, ArrayList<Object>> _snmpNsms = new LinkedHashMap<String, ArrayList<Object>>();
    private String _communityString;
    private String _systemLocation;
    private String _systemContact;
    private ArrayList<SnmpCommunity> _allCommunities = new ArrayList<SnmpCommunity>();
    private static final int enabled_index = 0;
    private static final int status_index = 1;

    public SnmpGeneralConfiguration()
    {

    }

    /**
     * Constructor setting the SystemId. 
     * 
     * @param pSystemID
     */
    public SnmpGeneralConfiguration(String pSystemID)
    {
        _systemID = pSystemID;
    }

    /**
     * Get the systemId associated. 
     * 
     * @return SystemID
     */
    public String getSystemID()
    {
        return _systemID;
    }

    /**
     * Associate SystemID to this configuration. 
     * 
     * @param pSystemID
     */
    public void setSystemID(String pSystemID)
    {
        _systemID = pSystemID;
    }

    /**
     * Check if the SnmpGeneralConfiguration is enabled.
     * 
     * @return true if SNMP is enabled
     */
    public boolean isEnabled()
    {
        return _isEnabled;
    }

    /**
     * Set the SnmpGeneral status.
     * 
     * @param isEnabled true to Enable SNMP, false to disable the SNMP.
     */
    public void setEnabled(boolean isEnabled)
    {
        _isEnabled = isEnabled;
    }

    /**
     * Returns formatted name-and-address labels, not bare IPs, for modules whose flag is false.
     * The result is empty when the system ID has no model, the model has no global data, or no
     * modules are recorded. IPs with no matching device are skipped.
     */
    public ArrayList<String> getDisabledSnmpHostIPs()
    {
        ArrayList<String> snmpHostIPs = new ArrayList<String>();
        systemIdDataModel localSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);

        if ((localSystemIdDataModel == null) || (localSystemIdDataModel.getGlobal() == null)
                || (_snmpNsms.size() <= 0)) {
            return snmpHostIPs;
        }

        for (String ip : _snmpNsms.keySet()) {
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByIP(ip);
            Boolean enabled = (Boolean) (_snmpNsms.get(ip)).get(enabled_index);
            if ((device != null) && enabled == false) {
                snmpHostIPs.add(GuiClient.formatStorageModuleAndAddress(device.getHostname(), ip));
            }
        }
        return snmpHostIPs;
    }
    
    /**
     * Get the Community string.
     * 
     * @return the Community string
     */
    public String getCommunityString()
    {
        return _communityString;
    }

    /**
     * Set the Community string.
     * 
     * @param pStrCommunityString Set this Community string
     */
    public void setCommunityString(String pStrCommunityString)
    {
        _communityString = pStrCommunityString;
    }

    /**
     * Get the System Location string.
     * 
     * @return the System Location string
     */
    public String getSystemLocation()
    {
        return _systemLocation;
    }

    /**
     * Set the System Location string.
     * 
     * @param pSystemLocation Set this System Location string
     */
    public void setSystemLocation(String pSystemLocation)
    {
        _systemLocation = pSystemLocation;
    }

    /**
     * Get the System Contact string.
     * 
     * @return the System Contact string
     */
    public String getSystemContact()
    {
        return _systemContact;
    }

    /**
     * Set the System Contact string.
     * 
     * @param pSystemContact Set this System Contact string
     */
    public void setSystemContact(String pSystemContact)
    {
        _systemContact = pSystemContact;
    }
    
    /**
     * Returns the stored list itself, so changes made by a caller alter this configuration.
     */
    public ArrayList<SnmpCommunity> getAllComunities()
    {
        return _allCommunities;
    }
    
    /**
     * The list is stored as given, not copied, and must not be null. An empty list leaves the
     * earlier community string untouched.
     */
    public void setAllComunities(ArrayList<SnmpCommunity> communities)
    {
        _allCommunities = communities;
        
        // the first community in the list supplies the communityString
        if(communities.size() > 0)
        {
            SnmpCommunity community = communities.get(0);
            String commStr = community.getCommunity();
            setCommunityString(commStr);
        }
    }
    
    /**
     * Return whether all the settings contained in here are empty, that
     * is SNMP is disabled, the fields are null or blank and there are no communities.
     * 
     * @return true if nothing is set
     */
    public boolean isEmpty()
    {
        // Whitespace-only strings count as blank, so a location of "  " still leaves the settings
        // empty.
        if (isEnabled()
                || (_communityString != null && _communityString.trim().length() != 0)
                || (_systemLocation != null && _systemLocation.trim().length() != 0)
                || (_systemContact != null && _systemContact.trim().length() != 0)
                || _allCommunities.size() != 0)
            return false;
        
        return true;
    }

    /**
     * Validates without showing any dialog.
     */
    public boolean isValid()
    {
        return isValid(null);
    }
    /**
     * Make sure the submitting data is okay.
     * 
     * @return true if all settings are valid
     */
    public boolean isValid(java.awt.Component parentToRenderDialogFrom)
    {
        // Checks run in order and stop at the first failure, so at most one error dialog appears.
        // A null field is skipped and passes.
        if (_communityString != null)
        {
            final int MAX_COMMUNITY_STRING_LENGTH = 127;

            // Check the community string is between 1 and 127 characters
            if (_communityString.length() < 1 || _communityString.length() > MAX_COMMUNITY_STRING_LENGTH)
            {
                if (parentToRenderDialogFrom != null)
                {
                    String error = ApplicationMessages.getFormattedString("EditSNMPSettings_Dialog.communityTooLongError1", new Object[] { MAX_COMMUNITY_STRING_LENGTH });
                    GUI_ErrorDialog oDlgErr = new GUI_ErrorDialog();
                    oDlgErr.ShowErrorDlg(parentToRenderDialogFrom, error, JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }
        }
        
        if (_systemLocation != null)
        { 
            final int MAX_SYS_LOCATION_LENGTH = 80;

            // Counted after trimming, so 80 characters followed by trailing spaces pass, while 81
            // non-blank characters fail.
            if (_systemLocation.trim().length() > MAX_SYS_LOCATION_LENGTH)
            {
                if (parentToRenderDialogFrom != null)
                {
                    // The system location string must be at most MAX_SYS_LOCATION_LENGTH characters in length.
                    String error = ApplicationMessages.getFormattedString("EditSNMPSettings_Dialog.locationTooLongError", new Object[] {MAX_SYS_LOCATION_LENGTH} );
                    GUI_ErrorDialog oDlgErr = new GUI_ErrorDialog();
                    oDlgErr.ShowErrorDlg( parentToRenderDialogFrom, error, JOptionPane.INFORMATION_MESSAGE );
                }
                return false;
            }
        }

        if (_systemContact != null)
        {
            final int MAX_SYS_CONTACT_LENGTH = 80;

            if (_systemContact.trim().length() > MAX_SYS_CONTACT_LENGTH)
            {
                if (parentToRenderDialogFrom != null)
                {
                    // The system contact string must be at most MAX_SYS_CONTACT_LENGTH characters in length.
                    String error = ApplicationMessages.getFormattedString("EditSNMPSettings_Dialog.contactTooLongError", new Object[] {MAX_SYS_CONTACT_LENGTH} );
                    GUI_ErrorDialog oDlgErr = new GUI_ErrorDialog();
                    oDlgErr.ShowErrorDlg( parentToRenderDialogFrom, error, JOptionPane.INFORMATION_MESSAGE );
                }
                return false;
            }
        }
        
        // Each community validates itself against the same parent, in list order, and the first
        // invalid one ends the check.
        for(SnmpCommunity community : _allCommunities)
        {
            if(!community.isValid(parentToRenderDialogFrom))
                return false;
        }
        
        return true;
    }

    /** 
     * Set the snmp Nsms, keyed by IP, each holding the enabled flag and the running status.
     * 
     * @param _snmpNsms
     */
    public void set_snmpNsms(Map<String, ArrayList<Object>> _snmpNsms)
    {
        // Stored by reference, not copied; see the field for the layout each value list needs.
        this._snmpNsms = _snmpNsms;
    }

    /**  
     * Get the snmp Nsms.
     * 
     * @return snmp Nsms
     */
    public Map<String, ArrayList<Object>> get_snmpNsms()
    {
        return _snmpNsms;
    }
    
    /**
     * Return the list of NSMs with SNMP enabled that are running SNMP.
     */
    public ArrayList<String> getEnabledRunningNsmIps()
    {
        ArrayList<String> snmpEnabledHostIPs = new ArrayList<String>();

        systemIdDataModel localSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);

        if ((localSystemIdDataModel == null) || (localSystemIdDataModel.getGlobal() == null)) {
            return snmpEnabledHostIPs;
        }

        for (String ip : _snmpNsms.keySet()) {
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByIP(ip);

            ArrayList<Object> info = _snmpNsms.get(ip);

            Boolean enabled = (Boolean) info.get(enabled_index);

            if ((device != null) && enabled == true) {
                String nsmName = GuiClient.formatStorageModuleAndAddress(device.getHostname(), ip);
                // Status must be non-null for enabled modules the data model knows, or
                // equalsIgnoreCase throws.
                String status = (String) info.get(status_index);
                if (status.equalsIgnoreCase(ApplicationMessages.getString("CIM_GETSnmpStarted.SNMPAgentRunning"))) {
                    snmpEnabledHostIPs.add(nsmName);
                }
            }
        }
        return snmpEnabledHostIPs;
    }

    /**
     * Return the list of NSMs with SNMP enabled that are not running SNMP, along with their statuses
     * @return map of NSM name to status
     */
    public Map<String, String> getEnabledNotRunningNsms()
    {
        Map<String, String> snmpNSMs = new LinkedHashMap<String, String>();

        systemIdDataModel localSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);

        if ((localSystemIdDataModel != null) && (localSystemIdDataModel.getGlobal() != null)) {
            for (String ip : _snmpNsms.keySet()) {
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByIP(ip);

                ArrayList<Object> info = _snmpNsms.get(ip);

                Boolean enabled = (Boolean) info.get(enabled_index);
                if ((device != null && enabled)) {
                    String nsmName = GuiClient.formatStorageModuleAndAddress(device.getHostname(), ip);
                    String status = (String) info.get(status_index);
                    if (!status.equalsIgnoreCase(ApplicationMessages.getString("CIM_GETSnmpStarted.SNMPAgentRunning"))) {
                        snmpNSMs.put(nsmName, status);
                    }
                }
            }
        }

        return snmpNSMs;
    }

}
