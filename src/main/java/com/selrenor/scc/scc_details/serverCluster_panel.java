package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** This class represents the tabbed panel for a server cluster. **/
public class serverCluster_panel extends uniqueId_panel implements
		com.selrenor.scc.scc_details.updatePanel_interface {

	/**
	 * Fixed serialization version for this panel class.
	 */
	private static final long serialVersionUID = -7664962198937049637L;

	private BorderLayout borderLayout1 = new BorderLayout();

	private JTabbedPane jTabbedPane1 = new JTabbedPane();

	private ServerClusterPanelDetails_Panel agdp = new ServerClusterPanelDetails_Panel(
			new unique_Id_Base());

	private ServerClusterVolumes_Panel agvp = new ServerClusterVolumes_Panel(
			new unique_Id_Base());

	private ServerClusterMapView_Panel scmvp = new ServerClusterMapView_Panel(
			new unique_Id_Base());

	/**
	 * Holds -1 until the user changes tabs after construction, so getSelectTab can return -1.
	 */
	private int selectTabPref = -1;

	/** Main constructor. */
	public serverCluster_panel(unique_Id_Base ubase) {
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		try {
			jbInit();

			// Add a listener so we remember the most recently selected tab.
			jTabbedPane1.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					selectTabPref = jTabbedPane1.getSelectedIndex();
				}
			});
		} catch (Exception e) {
			// Construction errors are shown and logged, not thrown, so the panel may be only
			// partly built.
			SCC.DisplayAndWriteException(e);
		}
	}

	/** Initialize component. */
	void jbInit() throws Exception {
		setLayout(borderLayout1);
		add(jTabbedPane1, BorderLayout.CENTER);
		jTabbedPane1.add(agdp, ApplicationMessages
				.getString("serverCluster_panel.detailsTabHeader"));
		jTabbedPane1.add(agvp, ApplicationMessages
				.getString("serverCluster_panel.volumesAndSnapshotsTabHeader"));
		jTabbedPane1.add(scmvp, ApplicationMessages
				.getString("serverCluster_panel.mapViewHeader"));
		// Opens on the volumes and snapshots tab, the second one added.
		jTabbedPane1.setSelectedIndex(1);
	}

	/** Sets the unique ID. */
	public void setUniqueID(String idString, String systemID, String serialNum) {
		super.setUniqueID(idString, systemID, serialNum);
		agdp.setUniqueID(idString, systemID, serialNum);
		agvp.setUniqueID(idString, systemID, serialNum);
		scmvp.setUniqueID(idString, systemID, serialNum);

		// Only the details panel re-lays out its table after an ID change.
		agdp.relayoutTable();
	}

	/*
	 * This method iterates over all panels that make up the tabs, and causes the
	 * data in those panels to be refreshed.
	 * 
	 * 
	 * @see scc_details.updatePanel_interface#setAllValuesInThisPanel()
	 */
	public void setAllValuesInThisPanel() {
		agdp.setAllValuesInThisPanel();
		agvp.setAllValuesInThisPanel();
		scmvp.setAllValuesInThisPanel();
	}

	/** Returns the selected tab. */
	public int getSelectTab() {
		return selectTabPref;
	}

	/** Sets the selected tab. */
	public void setSelectTab(int index) {
		// Indices at or past the tab count are ignored. A -1 from getSelectTab passes through and
		// clears the selection.
		if (index < jTabbedPane1.getTabCount())
			jTabbedPane1.setSelectedIndex(index);
	}

	public void selectDetailsTab() {
		assert jTabbedPane1 != null;
		jTabbedPane1.setSelectedComponent(agdp);
	}

}
