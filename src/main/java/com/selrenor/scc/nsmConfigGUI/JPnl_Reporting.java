package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * Email setup is always shown. The alert setup and alert log tabs exist only when 9.0 events are
 * unsupported.
 */
public class JPnl_Reporting extends uniqueId_panel implements updatePanel_interface{

	private static final long serialVersionUID = -698309415140633417L;
	private BorderLayout borderLayout1 = new BorderLayout();
    protected JTabbedPane sysInfoTabbedPane = new JTabbedPane();
    private  JPnl_SMTP smtpPanel=null;
    private JPnl_ActiveReporting activePanel = null;
    private JPnl_Reporting_Alerts alert_panel = null;
    
    public JPnl_Reporting(unique_Id_Base ubase) {
        super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
        try {
        	// In 9.0 mode activePanel and alert_panel stay null, so every later use must check for
        	// null.
        	boolean can90 = canDo90Events(); // based on Management Group capabilities
        	if (! can90) {
        		this.activePanel = new JPnl_ActiveReporting(ubase);
        	}
        	smtpPanel = new JPnl_SMTP(ubase);
        	if (! can90) {
        		alert_panel = new JPnl_Reporting_Alerts(ubase);
        	}
            jbInit();
        } catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }
    
    /**This method determines if this device can do the 90 advance life cycle events or not
     * It does this by checking to see if the management group of which this device is a member
     * of supports it or if it is not a member of a management group then it queries itself 
     * to see if it is a 90 or better device.
     * 
     * @return true if the 9.0 events are supported
     */
    private boolean canDo90Events(){
        // First try to get the management group settings.
        systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
        
        // If the sysIdModel is not null and has a valid GlobalSettings object then return it's verision of canDo90Stuff()
        if(sysIdModel != null 
                && sysIdModel.getGlobal() != null
                && sysIdModel.getGlobal().canDo90Stuff()){ // get the sysId if managed.
            return true;
        }else{
            // Try to get the local device to query if it can do it or not.
            CNUSDevice currentDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
            
            // If the current device is valid(not null) then check to see if it isn't in a management group
            // and then check the hardware version to determine if it is a 90 or better device.
        	if (currentDevice != null && ! currentDevice.isInManagementGroup()) {
        		// Reached when the group lacks 9.0 support or has no model. Only a known device
        		// outside any management group falls back to its software version. Any other case
        		// gives false.
        		HardwareVersion hv = new HardwareVersion();
        		return hv.isHardwareVersion90Capable(currentDevice.getNsmSoftwareVersion());
        	}
        }
        
        return false;
    }
    
    public JPnl_SMTP getSmtpPanel(){
        return this.smtpPanel;
    }
    
    /**
     * This returns null while 9.0 events are supported.
     */
    public JPnl_Reporting_Alerts getReportingAlertsPanel(){
    	// will be null when using advanced alerting
        return this.alert_panel;
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.add(sysInfoTabbedPane,  BorderLayout.CENTER);
        
        // The resulting order is alert setup 0, email 1, alert log 2, or email alone.
        boolean can90 = canDo90Events(); 
        
        if(! can90) {
            sysInfoTabbedPane.add(activePanel, ApplicationMessages.getString("JPnl_Reporting.alertSetup"));
        }
        sysInfoTabbedPane.add(smtpPanel, ApplicationMessages.getString("JPnl_Reporting.emailSetup"));
        if(! can90) {
            sysInfoTabbedPane.add(alert_panel, ApplicationMessages.getString("JPnl_Reporting.alertLogFile"));
        }

    }

    @Override
	public void setUniqueID(String IdStr, String systemID, String serialNum) {
        super.setUniqueID(IdStr, systemID, serialNum);
        smtpPanel.setUniqueID(IdStr, systemID, serialNum);
        // These panels are absent in 9.0 mode.
        if(this.activePanel != null){
            activePanel.setUniqueID(IdStr, systemID, serialNum);
        }
        if(this.alert_panel != null){
            alert_panel.setUniqueID(IdStr, systemID, serialNum);
        }
    }
    
    @Override
	public void setAllValuesInThisPanel() {
        // If the device is no longer in the data model, nothing is refreshed and the tabs stay as
        // they are.
        CNUSDevice currentDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        
        if(currentDevice == null){ // If the device is gone then get out of here.
            return;
        }
        
        smtpPanel.setAllValuesInThisPanel();
        if (canDo90Events()) {
            if(this.activePanel != null){
                sysInfoTabbedPane.remove(activePanel);
                // Nulling the field lets the else branch rebuild the panel if support is later
                // lost.
                this.activePanel = null;
            }
            if(this.alert_panel != null){
                sysInfoTabbedPane.remove(alert_panel);
                this.alert_panel = null;
            }
        }else { // 9.0 loses the alerts and replaces them with 'advanced alerts'
            if(this.activePanel == null){
                this.activePanel = new JPnl_ActiveReporting(ubase);
                // Index 0 puts alert setup back ahead of email.
                sysInfoTabbedPane.insertTab(ApplicationMessages.getString("JPnl_Reporting.alertSetup"), null, activePanel, null, 0);
            }
            activePanel.setAllValuesInThisPanel();
            
            if(alert_panel == null){
                alert_panel = new JPnl_Reporting_Alerts(ubase);
                // Index 2 follows alert setup (0) and email (1). At least two tabs exist here
                // because activePanel was just ensured.
                sysInfoTabbedPane.insertTab(ApplicationMessages.getString("JPnl_Reporting.alertLogFile"), null, alert_panel, null, 2);
            }
            alert_panel.setAllValuesInThisPanel();
        }
        
        MainForm.ensureSelectedTabIsEnabled(sysInfoTabbedPane);
        
    }
}
