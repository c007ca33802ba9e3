/*
 * Tabbed view of a single snapshot with five tabs: details, remote snapshots, assigned servers,
 * sessions or paths, and map view. Each child panel starts with an empty id. setUniqueID passes
 * the real id to every child, and setAllValuesInThisPanel refreshes each one. The fourth tab's
 * title changes with the connection type that the application server panel reports once it has the
 * id.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class snapshot_panel extends uniqueId_panel implements
		com.selrenor.scc.scc_details.updatePanel_interface {

	private static final long serialVersionUID = 1090956609599785596L;

	private BorderLayout borderLayout1 = new BorderLayout();

	private JTabbedPane jTabbedPane1 = new JTabbedPane();

	private snapshotDetails_panel detailsPanel = new snapshotDetails_panel(new unique_Id_Base("",
			"", ""));

	private appServersList_Panel appservs = new appServersList_Panel(new unique_Id_Base("", "", ""),
			appServersList_Panel.PanelType.ForSnapPanel);

	private snapshot_rc_List_panel rcList = new snapshot_rc_List_panel(
			new unique_Id_Base("", "", ""), 3);

	private volume_serverList_panel serverListPanel = new volume_serverList_panel(
			new unique_Id_Base("", "", ""));

	private VolumeMapView_Panel pnlSmartCloneView = new VolumeMapView_Panel(new unique_Id_Base("",
			"", ""));

	/**
	 * Index of the sessions or paths tab. It must match the position where doTabbedPane adds
	 * appservs, which is the fourth add, index 3. Reordering the tabs means updating this value.
	 */
	private static int iTAB_APP_SERVERS_SESSIONS_PATHS = 3;

	/** Main constructor. */
	public snapshot_panel(unique_Id_Base ubase) {
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);

		try {
			// Layout failures are shown and logged rather than thrown, so construction still
			// returns a panel, possibly without tabs.
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}

	}

	/** Inititalize component. */
	void jbInit() throws Exception {
		setLayout(borderLayout1);
		add(jTabbedPane1, java.awt.BorderLayout.CENTER);

		doTabbedPane();
	}

	/** Populates the tabbed pane. */
	private void doTabbedPane() {
		// Clearing first means calling this again rebuilds the tabs instead of adding duplicates.
		jTabbedPane1.removeAll();
		jTabbedPane1.add(detailsPanel, ApplicationMessages.getString("snapshot_panel.Details"));
		jTabbedPane1.add(rcList, ApplicationMessages.getString("snapshot_panel.RemoteSnapshots"));
		jTabbedPane1
				.add(serverListPanel, ApplicationMessages.getString("snapshot_panel.AssignedServers"));
		jTabbedPane1.add(appservs, ApplicationMessages.getString("snapshot_panel.iSCSISessions"));
		jTabbedPane1.add(pnlSmartCloneView, ApplicationMessages.getString("snapshot_panel.MapView"));
	}

	/** Sets the unique ID. */
	public void setUniqueID(String idString, String systemID, String serialNum) {
		super.setUniqueID(idString, systemID, serialNum);
		detailsPanel.setUniqueID(idString, systemID, serialNum);
		appservs.setUniqueID(idString, systemID, serialNum);
		// This check runs after appservs has received the new id, so it reads that id's connection
		// type. Type 1 gives the active paths title. Any other value gives the iSCSI sessions
		// title.
		if (appservs.getConnectionType() == 1)
			jTabbedPane1.setTitleAt(iTAB_APP_SERVERS_SESSIONS_PATHS, ApplicationMessages
					.getString("volume_Panel.activePathsLabel"));
		else
			jTabbedPane1.setTitleAt(iTAB_APP_SERVERS_SESSIONS_PATHS, ApplicationMessages
					.getString("volume_Panel.iSCSISessionsTabHeader"));
		rcList.setUniqueID(idString, systemID, serialNum);
		serverListPanel.setUniqueID(idString, systemID, serialNum);
		pnlSmartCloneView.setUniqueID(idString, systemID, serialNum);
	}

	/*
	 * This method iterates over all panels that make up the tabs, and causes the
	 * data in those panels to be refreshed.
	 * 
	 * 
	 * @see scc_details.updatePanel_interface#setAllValuesInThisPanel()
	 */
	public void setAllValuesInThisPanel() {
		detailsPanel.setAllValuesInThisPanel();
		appservs.setAllValuesInThisPanel();
		rcList.setAllValuesInThisPanel();
		serverListPanel.setAllValuesInThisPanel();
		pnlSmartCloneView.setAllValuesInThisPanel();
	}

	/**
	 * Selecting by component rather than index keeps this correct even if the tab order changes.
	 */
	public void selectDetailsTab() {
		assert jTabbedPane1 != null;
		jTabbedPane1.setSelectedComponent(detailsPanel);
	}

}
