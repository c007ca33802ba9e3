package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

/**
 * Network configuration tabs. The DNS and fibre channel tabs are added or removed to match the
 * device's and group's capabilities.
 */
public class JPnl_Network extends uniqueId_panel implements updatePanel_interface{

	private static final long serialVersionUID = 917580794250826621L;
	private JTabbedPane jTabbedPane_Network = new JTabbedPane();

    private JPnl_TCP_DeviceList jPanel_TCP_devList = null;
    private JPnl_TCP_Status jPanel_TCP_status = null;
    private JPnl_DNS jPanel_DNS = null;
    private JPnl_Routing jPanel_Routing = null;
    private JPnl_Multi_Uni jPanel_multi_uni = null;
    private NsmFibreChannelPanel fibreChannelPanel = null;
    
    /**
     * This must match the order in jbInit: TCP/IP at 0, TCP status at 1, DNS at 2.
     */
    private static final int iDNS_TAB = 2;  // this is the third tab in the configuration tab
    
    /**
     * Every sub-panel is built here, including fibre channel, even though its tab is only added
     * later when supported.
     */
    public JPnl_Network(unique_Id_Base ubase) {
        super(ubase.getIdString(), ubase.systemID, ubase.serialNum);

        try {

            this.jPanel_TCP_status = new JPnl_TCP_Status(ubase);
            this.jPanel_TCP_devList = new JPnl_TCP_DeviceList(ubase);
            this.jPanel_DNS         = new JPnl_DNS(ubase);
            this.jPanel_Routing     = new JPnl_Routing(ubase);
            this.jPanel_multi_uni   = new JPnl_Multi_Uni(ubase);
            this.fibreChannelPanel  = new NsmFibreChannelPanel(ubase);
            jbInit();

        } catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }
    
    public JPnl_DNS getDnsPanel(){
        return this.jPanel_DNS;
    }
    
    public JPnl_Routing getRoutingPanel(){
        return this.jPanel_Routing;
    }
    
    public JPnl_Multi_Uni getMulti_Uni_Panel(){
        return this.jPanel_multi_uni;
    }

    /**
     * The fibre channel panel is not added here. addRemoveFCTab appends it once the device is
     * known to support it.
     */
    void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        // A zero preferred size lets the parent give this panel whatever space it has instead of
        // growing to fit the tabs.
        this.setPreferredSize(new Dimension(0,0));

        jTabbedPane_Network.addTab(ApplicationMessages.getString("JPnl_Network.tcpipTab"), jPanel_TCP_devList);
        jTabbedPane_Network.addTab(ApplicationMessages.getString("JPnl_Network.tcpStatusTab"), jPanel_TCP_status);
        jTabbedPane_Network.addTab(ApplicationMessages.getString("JPnl_Network.dnsTab"), jPanel_DNS);
        jTabbedPane_Network.addTab(ApplicationMessages.getString("JPnl_Network.routingTab"), jPanel_Routing);
        jTabbedPane_Network.addTab(ApplicationMessages.getString("JPnl_Network.communicationTab"), jPanel_multi_uni);
        this.add(jTabbedPane_Network, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
	public void setUniqueID(String IdStr, String systemID, String serialNum) {
        super.setUniqueID(IdStr, systemID, serialNum);
        this.jPanel_TCP_devList.setUniqueID(IdStr, systemID, serialNum);
        this.jPanel_TCP_status.setUniqueID(IdStr, systemID, serialNum);
        this.jPanel_DNS.setUniqueID(IdStr, systemID, serialNum);
        this.jPanel_Routing.setUniqueID(IdStr, systemID, serialNum);
        this.jPanel_multi_uni.setUniqueID(IdStr, systemID, serialNum);
        this.fibreChannelPanel.setUniqueID(IdStr, systemID, serialNum);
        // Tab reconciliation runs last, after every sub-panel has received the new ids.
        addRemoveDNSTab();
        addRemoveFCTab();
    }

    /**This method determines if the DNS tab is to be added or removed based on the canDo90()
     * method.  If this device can do the 9.0 stuff then the tab will be removed else it will be
     * added back in.
     */
    private void addRemoveDNSTab(){
        // JTabbedPane.remove does nothing when the DNS panel is not currently a tab, so this can
        // run on every refresh.
        if(canDo90()){  // Can do 90 stuff, take it out
            // The DNS tab shouldn't be there
            jTabbedPane_Network.remove(jPanel_DNS);
        }else{          // Cannot do 90 stuff, add it
            // Does it already exist?  If so leave it else add it back in before the next tab
            if(!dnsTabExists()){
                // add(Component, int) titles the tab with the component name, so the localized
                // title is set separately. Index 2 is valid because the two TCP tabs are always
                // present.
                jTabbedPane_Network.add(jPanel_DNS, iDNS_TAB);  // make sure to add it in the Right place
                jTabbedPane_Network.setTitleAt(iDNS_TAB, ApplicationMessages.getString("JPnl_Network.dnsTab"));
            }
        }
    }
    
    /**Helper method to determine if the DNS tab already exists. Looks at the titles of the tabs and sees if one is the DNS tab title
    * @return boolean value representing whether or not the tab exists
    */
    private boolean dnsTabExists(){
        boolean bFound = false;
        
        for(int i = 0; i < jTabbedPane_Network.getTabCount(); i++){
            // A tab counts as DNS by its localized title, not by its component.
            if(jTabbedPane_Network.getTitleAt(i).equals(ApplicationMessages.getString("JPnl_Network.dnsTab"))){
                bFound = true;
                break;
            }
        }
        
        return bFound;
    }
    
    /**This method determines if the management group of this unit can do 
     * the 90 stuff.
     * 
     * @return true if the 9.0 features are supported
     */
    private boolean canDo90(){
        // There is no model for an unmanaged or unknown systemID, so this returns false and the
        // DNS tab is kept.
        systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

        if(sysIdModel != null 
                && sysIdModel.getGlobal() != null
                && sysIdModel.getGlobal().canDo90Stuff()){ // get the sysId if managed.
            return true;
        }
        
        return false;
    }
    
    /**This method determines if the Fibre Channel tab is to be added or removed based on the canDoFibreChannel()
     * method.  If this device supports the FC functions then the tab will be added else it will be
     * removed.
     */
    private void addRemoveFCTab(){
        if(!canDoFibreChannel()){       // Cannot do fibre channel so definitley make sure the tab isn't here
            jTabbedPane_Network.remove(fibreChannelPanel);
        }else{                      // Can do fibre channel still need to check if the tab is there
            // If the tab doesn't exist then add it in to the end (remember the DNS tab might be in there)
            if(!fcTabExists()){
                // The tab is appended at the current end. For example, with DNS present there are
                // 5 tabs, so fibre channel goes to index 5. Without DNS it goes to 4.
                int iNumTabs = jTabbedPane_Network.getTabCount();
                jTabbedPane_Network.add(fibreChannelPanel, iNumTabs);
                jTabbedPane_Network.setTitleAt(iNumTabs, ApplicationMessages.getString("JPnl_Network.FibreChannel"));
            }
        }
    }
    
    /**This method determines if this unit is greater than or equal to version 10.0 and if it can do the
     * fibre channel stuff
     * 
     * @return true if the fibre channel features are supported
     */
    private boolean canDoFibreChannel() {
        // First determine if this device is a hydra device or not.
        CNUSDevice curDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

        // If this device isn't null and meets this criteria then it is a Hydra device and we should get the appropriate sysId
        // from it so that we can see what version it is.
        if(curDevice != null){
            // A non-blank systemID means the device is managed, so the group's capability decides.
            // If the group lacks canDo100Stuff, the result is false whatever the device reports.
            if(ubase.systemID != null && ubase.systemID.trim().length() > 0){
                systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

                if(sysIdModel != null 
                        && sysIdModel.getGlobal() != null
                        && sysIdModel.getGlobal().canDo100Stuff()){ // get the sysId if managed.
                    return curDevice.isFibreChannelCapable();
                }  // 100 stuff
            }else{
                // An unmanaged device falls back to its own software version plus its fibre
                // channel flag.
                HardwareVersion hv = new HardwareVersion();
                
                if(hv.isHardwareVersion10Capable(curDevice.getNsmSoftwareVersion()) && curDevice.isFibreChannelCapable()){
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**Helper method to determine if the Fibre Channel tab already exists.
     * 
     * @return boolean value representing whether or not the tab exists
     */
    private boolean fcTabExists(){
        boolean bFound = false;
        
        for(int i = 0; i < jTabbedPane_Network.getTabCount(); i++){
            if(jTabbedPane_Network.getTitleAt(i).equals(ApplicationMessages.getString("JPnl_Network.FibreChannel"))){
                bFound = true;
                break;
            }
        }
        
        return bFound;
    }
    
    @Override
	public void setAllValuesInThisPanel() {
        this.addRemoveDNSTab();
        this.addRemoveFCTab();
        this.jPanel_TCP_devList.setAllValuesInThisPanel();
        this.jPanel_TCP_status.setAllValuesInThisPanel();
        this.jPanel_DNS.setAllValuesInThisPanel();
        this.jPanel_Routing.setAllValuesInThisPanel();
        this.jPanel_multi_uni.setAllValuesInThisPanel();
        // Fibre channel values are loaded only when the tab can be shown.
        if(this.canDoFibreChannel()){
            this.fibreChannelPanel.setAllValuesInThisPanel();
        }

        // This runs after tabs may have been removed during this refresh.
        MainForm.ensureSelectedTabIsEnabled( jTabbedPane_Network);
    }
}
