package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

/**
 * This panel holds a JTabbedPane with up to 3 tabs that contain jPanels - one for view/set basic snmp attributes, such as community string, one for viewing snmp
 * users, and one for displaying snmp traps.
 */

public class JPnl_SNMP extends uniqueId_panel implements updatePanel_interface {
	private static final long serialVersionUID = -8533961095206408182L;

	private JTabbedPane jTabbedPane1 = new JTabbedPane();

	private JPnl_SNMPUser snmpUser = null;
	private JPnl_SNMPSettings snmpSettings = null;
	private JPnl_SNMPTraps snmpTraps = null;

    /**
     * Bring in the 3 sub-panels
     * @param i - Unique id details
     */
    public JPnl_SNMP( unique_Id_Base i ) {
        // The id string, system id and serial number are passed on from the unique id details; the
        // sub-panels below receive the same details.
        super(i.getIdString(), i.systemID, i.serialNum);
        // An exception from any sub-panel constructor is only reported, so the fields after the
        // failing one stay null while later methods still dereference all three.
        try {
            snmpUser = new JPnl_SNMPUser(i);
            snmpSettings = new JPnl_SNMPSettings(i);
            snmpTraps = new JPnl_SNMPTraps(i);
            jbInit();
        } catch (Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }

	public JPnl_SNMPSettings getSnmpSettingsPanel() {
        return snmpSettings;
	}

	public JPnl_SNMPTraps getSnmpTrapsPanel() {
        return snmpTraps;
	}

	/**
	 * SNMP User is not available on NSMs capable of version 6.3, so check version:
	 * @param snSN
	 */
    private boolean isSnmpUserEnabled(String snSN){
        // With no device for this serial number, the user tab stays hidden.
        CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(snSN);
        if (nsm == null) 
            return false;

        HardwareVersion hwVersion = new HardwareVersion();
        // Devices whose software version HardwareVersion reports as 6.3 capable get no user tab;
        // other versions show it.
        if (hwVersion.isHardwareVersion63Capable(nsm.getNsmSoftwareVersion())){
            return false;
        }
        return true;
    }

    /////////////////////////////////////
    // Component Initialization
    /////////////////////////////////////
	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		
		// Weights of 1.0 with BOTH fill make the tabbed pane take all space in this panel.
		add(jTabbedPane1, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		jTabbedPane1.addTab(ApplicationMessages.getString("JPnl_SNMP.generalTab"), snmpSettings);
		jTabbedPane1.addTab(ApplicationMessages.getString("JPnl_SNMP.trapsTab"), snmpTraps);
		// snmpUser - Tab is added in method "setAllValuesInThisPanel()", if the sn is qualified
	}
    
    /**
     * Propagate ID and serial number to central panel and child panels
     * @param id_String
     * @param systemID
     * @param serialNum
     */
    public void setUniqueID( String id_String, String systemID, String serialNum ) {
        super.setUniqueID(id_String, systemID, serialNum);
        snmpSettings.setUniqueID(id_String,systemID,serialNum);
        snmpUser.setUniqueID(id_String,systemID,serialNum);
        snmpTraps.setUniqueID(id_String,systemID,serialNum);
        return;
    }
    
	public void setAllValuesInThisPanel() {
		//	Add SNMP User to panel only if supported by this software release
		jTabbedPane1.remove(snmpUser);
		if(isSnmpUserEnabled(ubase.serialNum)){
			jTabbedPane1.addTab(ApplicationMessages.getString("JPnl_SNMP.userTab"), snmpUser);
		}
		snmpSettings.setAllValuesInThisPanel();
		// The user panel is refreshed even when its tab is hidden.
		snmpUser.setAllValuesInThisPanel();
		snmpTraps.setAllValuesInThisPanel();
		
		// Runs last, after the set of tabs may have changed.
		MainForm.ensureSelectedTabIsEnabled(jTabbedPane1);
	}
}
