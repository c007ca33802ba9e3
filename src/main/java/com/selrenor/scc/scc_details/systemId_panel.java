/*
 * Builds the tabbed view for one system and keeps its set of tabs in step with what the data model
 * says that system supports. The constructor adds the fixed tabs and, if the model already allows
 * it, a DNS tab. setUniqueID passes the new identity down to every child panel.
 * setAllValuesInThisPanel adds or removes the transport and DNS tabs, refreshes every child and
 * then enables or disables tabs. Whether a tab is present is found by matching tab titles against
 * localized message strings, so titles must come from the same message keys. Every model lookup
 * goes through HydraDataModel by this panel's id string.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_DNS;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is the container for the various tabs that make up the system
 * identification portion of the GUI. One tab will contain general system
 * information, others hold remote snapshots, the map view, time information
 * and registrations, and if the system supports it, a DNS tab and a
 * transport details tab.
 */
public class systemId_panel extends uniqueId_panel implements updatePanel_interface {
	private static final long serialVersionUID = -1072639202974212142L;
	private BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * The overridden toString gives the tabbed pane a fixed text form instead of the default
	 * object description.
	 */
	private JTabbedPane jTabbedPane1 = new JTabbedPane() {
		public String toString() {
			return "MGTabbedPane";
		}
	};
	/**
	 * Each child panel starts with an empty id; the real identity arrives later through
	 * setUniqueID.
	 */
	private systemIdDetails_panel detailsPanel = new systemIdDetails_panel(new unique_Id_Base("","",""));
	private SystemIdFibreChannelPanel fibreChannelPanel = new SystemIdFibreChannelPanel(new unique_Id_Base("","",""));
	private SystemIdIscsiPanel iSCSIPanel = new SystemIdIscsiPanel(new unique_Id_Base("","",""));
	/**
	 * The transport tab wraps the fibre channel and iSCSI panels, which are never added as tabs of
	 * their own here but still receive ids and refreshes below.
	 */
	private TransportDetailsPanel transportPanel=new TransportDetailsPanel(new unique_Id_Base("","",""),fibreChannelPanel,iSCSIPanel);
	private ManagementGroup_Upgrade_Panel manUpgrade = new ManagementGroup_Upgrade_Panel(new unique_Id_Base("","",""));
	private systemIdTimes_panel times_panel = new systemIdTimes_panel(new unique_Id_Base("","",""));
	private snapshot_rc_List_panel rcList = new snapshot_rc_List_panel(new unique_Id_Base("","",""),0);
	private ManagementGroupMapView_Panel mapView = new ManagementGroupMapView_Panel(new unique_Id_Base("","",""));
	private JPnl_DNS jPanel_DNS = new JPnl_DNS(new unique_Id_Base("","",""));
	
	/**
	 * Insert positions: 1 puts the transport tab right after details, and 4 is the slot after
	 * details, remote snapshots, map view and times (indexes 0 to 3).
	 */
	private static final int iFC_TAB = 1;
	private static final int iDNS_TAB = 4;
	
	/**
	 * 
	 * @param ubase
	 *            Identifies this GUI component and its system.
	 * 
	 */
	public systemId_panel (unique_Id_Base ubase)
	{
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);

		// A failure while building the tabs is reported and swallowed, so the panel can exist with
		// only some of its tabs.
		try{
			jbInit();
		}
		catch(Exception ex){
			SCC.DisplayAndWriteException(ex );
		}
	}
	
	private void jbInit() throws Exception{
		this.setLayout(borderLayout1);
		this.add(jTabbedPane1,java.awt.BorderLayout.CENTER);
		
		jTabbedPane1.add(detailsPanel, ApplicationMessages.getString("systemId_panel.detailsTabHeader"));
		jTabbedPane1.add(rcList, ApplicationMessages.getString("systemId_panel.remoteSnapshotsTabHeader"));
		jTabbedPane1.add(mapView, ApplicationMessages.getString("systemId_panel.mapViewHeader"));
		jTabbedPane1.add(times_panel, ApplicationMessages.getString("systemId_panel.timeTabHeader"));
		
		// At construction the DNS tab is appended before registrations only if the model already
		// allows it; later changes go through addRemoveDNSTab.
		if (canDo90())
			jTabbedPane1.add(jPanel_DNS,ApplicationMessages.getString("JPnl_Network.dnsTab"));
		jTabbedPane1.add(manUpgrade, ApplicationMessages.getString("systemId_panel.registrationsTabHeader"));
		manUpgrade.setName("MGRegistrationTabbedPane");//$NON-NLS-1$
		// Each time the DNS tab becomes the selected tab, its settings are checked again.
		jTabbedPane1.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				Component selComp = ((JTabbedPane)e.getSource()).getSelectedComponent();
				if(selComp instanceof JPnl_DNS)
					((JPnl_DNS)selComp).checkDnsSettings();
			}
		});		
	}
	
	public void setUniqueID(String idStr, String system, String serial)
	{
		super.setUniqueID(idStr, system, serial);

		detailsPanel.setUniqueID(idStr, system, serial);
		fibreChannelPanel.setUniqueID(idStr,system,serial);
		transportPanel.setUniqueID(idStr,system,serial);
		iSCSIPanel.setUniqueID(idStr,system,serial);
		manUpgrade.setUniqueID(idStr,system,serial);
		times_panel.setUniqueID(idStr,idStr,serial);
		jPanel_DNS.setUniqueID(idStr,idStr,serial);
		rcList.setUniqueID(system, idStr, serial);
		mapView.setUniqueID(idStr,idStr,serial);
		// Rechecked after the ids change because DNS support is read from the model entry for the
		// new id.
		addRemoveDNSTab();
	} // end of setUniqueId

	public void selectDetailsPanel(){
		assert (jTabbedPane1 != null);
		jTabbedPane1. setSelectedComponent(detailsPanel);
	}
	public boolean isDnsTabSelected(){
		if((jTabbedPane1.getSelectedComponent()) instanceof JPnl_DNS)
			return true;
		
		return false;
	}
	public void setAllValuesInThisPanel()
	{
		// Transport is handled before DNS because the DNS insert index depends on whether the
		// transport tab is present.
		addRemoveTransportDetailsTab();
		addRemoveDNSTab();
		detailsPanel.setAllValuesInThisPanel();
		fibreChannelPanel.setAllValuesInThisPanel();
		transportPanel.setAllValuesInThisPanel();
		iSCSIPanel.setAllValuesInThisPanel();
		manUpgrade.setAllValuesInThisPanel();
		times_panel.setAllValuesInThisPanel();
		jPanel_DNS.setAllValuesInThisPanel();
		rcList.setAllValuesInThisPanel();
		mapView.setAllValuesInThisPanel();

		systemIdDataModel sys = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		// Without global data for the system only the first tab, details, stays usable, and every
		// other tab is disabled.
		if(sys!=null && sys.getGlobal()!=null)
		{
			for (int i = 0; i < jTabbedPane1.getTabCount(); i++){
				 // Enable tab
				 jTabbedPane1.setEnabledAt(i, true);
			}
		}
		else
		{
			jTabbedPane1.setEnabledAt(0, true);
			for (int i = 1; i < jTabbedPane1.getTabCount(); i++){
		        // Disable tab
		        jTabbedPane1.setEnabledAt(i, false);
		    }
		}
		// Called last so it sees the final enabled flags.
		MainForm.ensureSelectedTabIsEnabled(jTabbedPane1);   
	} // end of setAllValuesInThisPanel
	
	private void addRemoveDNSTab()
	{
		if(!canDo90())
			jTabbedPane1.remove(jPanel_DNS);
		else
			if(!dnsTabExists())
			{
				// Example: with no transport tab the index is 4, right after times; with transport
				// at index 1 every later tab shifts by one, so the index is 5.
				int index = !fcTabExists() && !transportTabExists() ? iDNS_TAB : iDNS_TAB + 1;
				jTabbedPane1.add(jPanel_DNS, index);	
				jTabbedPane1.setTitleAt(index,ApplicationMessages.getString("JPnl_Network.dnsTab"));
			}
		
	}
	
	private boolean canDo90(){
		// True only when the model has an entry for this id, that entry has global data, and it
		// reports canDo90Stuff.
		systemIdDataModel sys = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		if(sys!=null && sys.getGlobal()!=null && sys.getGlobal().canDo90Stuff())
		{
			return true;
		}
		return false;			
	}
	
	private boolean dnsTabExists(){
		
		for(int i=0;i<jTabbedPane1.getTabCount();i++)
		{
			
			// Matching by title relies on the DNS tab being titled from this same message key, as
			// both insert paths do.
			if(jTabbedPane1.getTitleAt(i).equals(ApplicationMessages.getString("JPnl_Network.dnsTab")))
				return true;
		}
		return false;			
	}
	
	
	private void addRemoveTransportDetailsTab(){
		// The tab is taken out only when neither fibre channel nor IET is reported; a missing
		// model entry counts as neither.
		if(!canDoFibreChannel() && !isIETEnabled())
			jTabbedPane1.remove(transportPanel);
		else{
			if(!transportTabExists()){
				int index = iFC_TAB;
				jTabbedPane1.add(transportPanel,index);
				jTabbedPane1.setTitleAt(index, ApplicationMessages.getString("systemId_panel.TransportDetails"));
			}
		}
	}
	
	private boolean canDoFibreChannel()
	{
		systemIdDataModel sys = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		if(sys !=null)
			return sys.canDoFibreChannel();
		else
			return false;
		
	}
	
	private boolean isIETEnabled()
	{
		systemIdDataModel sys = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		if(sys !=null)
			return sys.isIETEnabled();
		else
			return false;
		
	}
	
	private boolean fcTabExists()
	{
		for(int i=0;i<jTabbedPane1.getTabCount();i++)
		{
			
			if(jTabbedPane1.getTitleAt(i).equals(ApplicationMessages.getString("systemId_panel.FibreChannel")))
				return true;
		}
		return false;
		
	}
	
	private boolean transportTabExists()
	{
		for(int i=0;i<jTabbedPane1.getTabCount();i++)
		{
			
			if(jTabbedPane1.getTitleAt(i).equals(ApplicationMessages.getString("systemId_panel.TransportDetails")))
				return true;
		}
		return false;
		
	}
} // end of systemId_panel
