/*
 * Builds a tabbed container holding a status tab and an upgrades tab for the item identified by
 * the parent id. The constructor reads the "CmcUpgradePreference.useOldUpgrades" preference, and
 * only the value "true", in any letter case, adds an old-style upgrades tab between those two.
 * showOldStyleUpgrades can add or remove that tab later, and showingOldUpgrades records whether it
 * is currently in the pane. setAllValuesInThisPanel refreshes each child panel.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.UpgradeSoftwarePanelOldStyle;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class allStatusPanel extends uniqueId_panel implements updatePanel_interface
{
    /**
	 * generated serial number--change if new fields added which affect serialization
	 */
	private static final long serialVersionUID = -1071439202974212142L;

	private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * toString returns a fixed name instead of Swing's default description of the pane.
     */
    private JTabbedPane jTabbedPane1 = new JTabbedPane()
    {
    	@Override
    	public String toString()
    	{
    		return "ConfigSummaryTabbedPane";
    	}
    };
    private StatusPanel statusPanel = new StatusPanel();
    private UpgradeSoftwarePanelOldStyle upgradePanel;
    private UpgradesPanel upgradePanelNew = new UpgradesPanel();
    /**
     * oldUpgrades keeps the preference as read at construction, while showingOldUpgrades tracks
     * whether the old-style tab is currently in the pane.
     */
    private boolean oldUpgrades = false;
    private boolean showingOldUpgrades = false;

    public allStatusPanel(unique_Id_Base parent)
    {
        super(parent.getIdString(), parent.systemID, parent.serialNum);
        
        String oldUpgradesPref;
		try 
		{
			// If the preference lookup throws, the exception is reported and jbInit is skipped, so
			// the panel ends up with no tabs.
			oldUpgradesPref = PreferenceService.get().getPreferenceValue(
					"CmcUpgradePreference.useOldUpgrades");
	        oldUpgrades = false;
	        if ( oldUpgradesPref != null ) {
	        	if ( oldUpgradesPref.equalsIgnoreCase("true") ) {
	        		oldUpgrades = true;
	        	}
	        }
	        if (oldUpgrades) {
	        	upgradePanel = new UpgradeSoftwarePanelOldStyle();
	        	upgradePanel.setName("OldStyleUpgradesTab");
	        }
			jbInit();
        }
        catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        add(jTabbedPane1, BorderLayout.CENTER);
        jTabbedPane1.add(statusPanel, ApplicationMessages.getString("allStatusPanel.statusPanelTabHeader"));
        if (oldUpgrades){
        	jTabbedPane1.add(upgradePanel, ApplicationMessages.getString("allStatusPanel.supportUpgrades"));
        	showingOldUpgrades = true;
        }
        jTabbedPane1.add(upgradePanelNew, ApplicationMessages.getString("allStatusPanel.upgradePanelTabHeader"));
        statusPanel.setName(ApplicationMessages.getString("allStatusPanel.statusPanelTabHeader"));
        
    }
    
    /**
     * The old-style panel is refreshed only when the preference enabled it at construction; a
     * panel added later through showOldStyleUpgrades is not refreshed here.
     */
    public void setAllValuesInThisPanel()
    {
        statusPanel.setAllValuesInThisPanel();
        if (oldUpgrades){
        	upgradePanel.setAllValuesInThisPanel();
        }
        upgradePanelNew.setAllValuesInThisPanel();
    }
    
    public void setUpgradePanelSelected(){
    	jTabbedPane1.setSelectedComponent(upgradePanelNew);
    }
    
    public StatusPanel getStatusPanel(){
    	return statusPanel;
    }
    
    public UpgradeSoftwarePanelOldStyle getUpgradePanel(){
    	return upgradePanel;
    }
    
    public UpgradesPanel getUpgradePanelNew()
    {
    	return upgradePanelNew;
    }
    
    /**
     * Index 1 places the old-style tab right after the status tab. The panel is created on first
     * need and reused on later shows, and a call that matches the current state does nothing.
     */
    public void showOldStyleUpgrades(boolean show)
    {
    	if ( show && !showingOldUpgrades ) {
    		if (upgradePanel == null) {
    			upgradePanel = new UpgradeSoftwarePanelOldStyle();
    		}
    		jTabbedPane1.add(upgradePanel, ApplicationMessages.getString("allStatusPanel.supportUpgrades"), 1);
    		showingOldUpgrades = true;
    	} else if ( !show && showingOldUpgrades ) {
    		jTabbedPane1.remove(upgradePanel);
    		showingOldUpgrades = false;
    	}
    }
}
