/*
 * Groups three views of one authentication group (details, volumes and snapshots, and a map view)
 * as tabs of a JTabbedPane. The sub-panels start with empty ids; setUniqueID passes the group's
 * ids to each one. setAllValuesInThisPanel refreshes all three whether or not their tab is
 * showing. A change listener records the last selected tab index, so callers can read it back and
 * restore it with setSelectTab.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class authGroup_panel extends uniqueId_panel implements updatePanel_interface
{
    private static final long serialVersionUID = 1080956609599785596L;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();

	private AuthGroupDetails_Panel agdp = new AuthGroupDetails_Panel(new unique_Id_Base());
	private AuthGroupVolumes_Panel agvp = new AuthGroupVolumes_Panel(new unique_Id_Base());
    private AuthGroupMapView_Panel agmvp = new AuthGroupMapView_Panel(new unique_Id_Base(), MapViewPanel.Context.Server);

	/**
	 * Stays -1 until the first tab change after construction, because the listener is added only
	 * after jbInit has selected tab 1.
	 */
	private int selectTabPref = -1;

    public authGroup_panel(unique_Id_Base ubase)
    {
        super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
        try
        {
            jbInit();

            jTabbedPane1.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    selectTabPref = jTabbedPane1.getSelectedIndex();
                }
            });
        }
        catch (Exception e)
        {
        	SCC.DisplayAndWriteException(e);
        }
    }

    void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        this.add(jTabbedPane1, BorderLayout.CENTER);

        jTabbedPane1.add(agdp, ApplicationMessages.getString("authGroup_panel.detailsTabHeader"));
        jTabbedPane1.add(agvp, ApplicationMessages.getString("authGroup_panel.volumesAndSnapshotsTabHeader"));
        jTabbedPane1.add(agmvp, ApplicationMessages.getString("authGroup_panel.mapViewHeader"));
        // Opens on the volumes and snapshots tab.
        jTabbedPane1.setSelectedIndex(1);
    }
    
    @Override
    public void setUniqueID(String uniqueIDString, String systemID, String serialNumber)
    {
    	super.setUniqueID(uniqueIDString, systemID, serialNumber);
        agdp.setUniqueID(uniqueIDString, systemID, serialNumber);
        agvp.setUniqueID(uniqueIDString, systemID, serialNumber);
        agmvp.setUniqueID(uniqueIDString, systemID, serialNumber);
    }

    @Override
    public void setAllValuesInThisPanel()
    {
        agdp.setAllValuesInThisPanel();
        agvp.setAllValuesInThisPanel();
        agmvp.setAllValuesInThisPanel();
    }

    public int getSelectTab()
	{
		return selectTabPref;
	}

	public void setSelectTab(int  tabNum)
	{
		// Indexes at or beyond the tab count are ignored; e.g. 3 with three tabs leaves the
		// selection as it is.
		if (tabNum < jTabbedPane1.getTabCount()) jTabbedPane1.setSelectedIndex(tabNum);
	}
	
	public void selectDetailsTab() {
		assert jTabbedPane1 != null;
		jTabbedPane1.setSelectedComponent(agdp);
	}
}
