/*
 * Runs the details area of the main window: one BorderLayout panel whose center shows one of many
 * pre-built sub-panels, chosen by the type of the tree node the user selects. selectionChanged
 * passes the node to changeSelection on the Swing event thread. changeSelection clears the panel,
 * points the matching sub-panel at the node's id, system id and serial number through setUniqueID,
 * and records it in selectedPanel. It then refreshes, sizes and repaints. HydraDataModel change
 * events and resize events reuse the same refresh and sizing paths, and the getters hand the
 * long-lived sub-panels to other code.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.autotiering.AODashboard;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPadPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_General;
import com.selrenor.scc.nsmConfigGUI.JPnl_Hardware;
import com.selrenor.scc.nsmConfigGUI.JPnl_NUSAdministration;
import com.selrenor.scc.nsmConfigGUI.JPnl_Network;
import com.selrenor.scc.nsmConfigGUI.JPnl_Reporting;
import com.selrenor.scc.nsmConfigGUI.JPnl_SNMP;
import com.selrenor.scc.nsmConfigGUI.JPnl_Storage;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.performance.PerformanceDashboard;
import com.selrenor.scc.scc_details.homestatus.HomeStatusPage;
import com.selrenor.scc.scc_display.AdminNode;
import com.selrenor.scc.scc_display.AlertsNode;
import com.selrenor.scc.scc_display.AuthGroupTreeNode;
import com.selrenor.scc.scc_display.AvailableGroupTreeNode;
import com.selrenor.scc.scc_display.ClusterAOTreeNode;
import com.selrenor.scc.scc_display.ClusterModulesTreeNode;
import com.selrenor.scc.scc_display.ClusterPerformanceTreeNode;
import com.selrenor.scc.scc_display.ClusterTreeNode;
import com.selrenor.scc.scc_display.ClusterVolumesTreeNode;
import com.selrenor.scc.scc_display.CoupletBaseNode;
import com.selrenor.scc.scc_display.EventsEmailTreeNode;
import com.selrenor.scc.scc_display.EventsSnmpTreeNode;
import com.selrenor.scc.scc_display.EventsTreeNode;
import com.selrenor.scc.scc_display.GettingStartedTreeNode;
import com.selrenor.scc.scc_display.HardwareNode;
import com.selrenor.scc.scc_display.HomeStatusPageTreeNode;
import com.selrenor.scc.scc_display.ManGroupAuthGroupTreeNode;
import com.selrenor.scc.scc_display.ManagementGroupTreeNode;
import com.selrenor.scc.scc_display.MessageTreeNode;
import com.selrenor.scc.scc_display.NetworkNode;
import com.selrenor.scc.scc_display.NsmBaseNode;
import com.selrenor.scc.scc_display.ServerClusterTreeNode;
import com.selrenor.scc.scc_display.SitesTreeNode;
import com.selrenor.scc.scc_display.SnapshotTreeNode;
import com.selrenor.scc.scc_display.SnmpNode;
import com.selrenor.scc.scc_display.StatusTreeNode;
import com.selrenor.scc.scc_display.StorageNode;
import com.selrenor.scc.scc_display.TimeNode;
import com.selrenor.scc.scc_display.VirtualManagerTreeNode;
import com.selrenor.scc.scc_display.VolumeTreeNode;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.selectionListener_Interface;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Listens both to tree selection and to data-model changes, so the shown panel follows the user's
 * choice and stays current as the model changes.
 */
public class mainDetails_Panel extends JPanel implements selectionListener_Interface,
		dataModelChangedListener_Interface
{

	private static final long serialVersionUID = 594433430195028942L;

    /**
     * Every sub-panel is built once here, most with an empty unique id, and reused for the panel's
     * whole life. Selecting a node re-targets a panel with setUniqueID rather than creating a new
     * one, so state such as a selected tab survives between selections.
     */
    private LaunchPadPanel pnlLaunchPad = new LaunchPadPanel(true); 
	private allStatusPanel					allStatus				= new allStatusPanel(new unique_Id_Base("", "", ""));
	private systemId_panel					sysIdPanel				= new systemId_panel(new unique_Id_Base("", "", ""));	
	private Sites_Panel						sitesPanel				= new Sites_Panel(new unique_Id_Base("","",""));
	private cluster_panel					clusterPanel			= new cluster_panel(new unique_Id_Base("", "", ""));
	private Modules_Panel					clusterModulesPanel		= new Modules_Panel(new unique_Id_Base("", "", ""));
	private PerformanceDashboard clusterPerformanceDashboard = new PerformanceDashboard(new unique_Id_Base("", "", ""));
	private AODashboard clusterAODashboard = new AODashboard(new unique_Id_Base("", "", ""));
	private ClusterVolumes_Panel			clusterVolumesPanel		= new ClusterVolumes_Panel(new unique_Id_Base("", "", ""));
	private volume_Panel					volumePanel				= new volume_Panel(new unique_Id_Base("", "", ""));
	private snapshot_panel					snapshotPanel			= new snapshot_panel(new unique_Id_Base("", "", ""));
	private aebsModeList_Panel				aebsModePanel			= new aebsModeList_Panel();
	private Nsm_Panel						nsmPanel				= new Nsm_Panel(new unique_Id_Base("", "", ""));
	private CoupletPanel					coupletPanel			= new CoupletPanel(new unique_Id_Base("", "", ""));
	private FailoverManagerPanel			failoverManager			= new FailoverManagerPanel(new unique_Id_Base("", "", ""));
	private VirtualManagerDetails_panel		virtualManagerPanel		= new VirtualManagerDetails_panel(new unique_Id_Base("", "", ""));	
	private systemIdClients_panel			clientsPanel			= new systemIdClients_panel(new unique_Id_Base("", "", ""));
	private authGroup_panel					authGroupPanel			= new authGroup_panel(new unique_Id_Base("", "", ""));
	private serverCluster_panel				serverClusterPanel		= new serverCluster_panel(new unique_Id_Base("", "", ""));
	private EventsDetailsPanel				mgEventsPanel			= new EventsDetailsPanel(new unique_Id_Base("", "", ""));
	private EventsEmailDetailsPanel			mgEventsEmailPanel		= new EventsEmailDetailsPanel(new unique_Id_Base("", "", ""));
	private EventsSnmpDetailsPanel			mgEventsSnmpPanel		= new EventsSnmpDetailsPanel(new unique_Id_Base("", "", ""));

	private JPnl_General					jPanel_General			= new JPnl_General(new unique_Id_Base("", "", ""));
	private JPnl_NUSAdministration			jPanel_NUSAdministration= new JPnl_NUSAdministration(new unique_Id_Base("", "", ""));
	private JPnl_Hardware					jPanel_Hardware			= new JPnl_Hardware(new unique_Id_Base("", "", ""));
	private JPnl_SNMP						jPanel_SNMP				= new JPnl_SNMP(new unique_Id_Base("", "", ""));
	private JPnl_Reporting					jPanel_Reporting		= new JPnl_Reporting(new unique_Id_Base("", "", ""));
	private JPnl_Storage					jPanel_Storage			= new JPnl_Storage(new unique_Id_Base("", "", ""));
	private JPnl_Network					jPanel_Network			= new JPnl_Network(new unique_Id_Base("", "", ""));

	private HomeStatusPage					homeStatusPage			= new HomeStatusPage();
	/**
	 * The component currently in the center, or null before the first selection.
	 * handleSelectedPanelSize sizes the panel from it, and refreshPanels uses it to decide whether
	 * to recompute upgrade status.
	 */
	private JComponent selectedPanel = null;

/**
 * Construction does not fail on a setup error: jbInit's exception is reported through SCC and the
 * panel is returned as far as it got.
 */
public mainDetails_Panel()
{
	try
	{
		// If this throws after listener registration, later steps such as the resize listener and
		// the startup screen are skipped.
		jbInit();
	}
	catch (Exception e)
	{
		SCC.DisplayAndWriteException(e);
	}
}

/**
 * Returns the status panel shown for StatusTreeNode selections; calculateUpgradeStatus also reads
 * its upgrade panel.
 */
public allStatusPanel getAllStatusPanel()
{
	return allStatus;
}

/**
 * Forwards to the storage panel so callers can pick its disk tab without holding that panel.
 */
public void setDiskTabSelected()
{
	jPanel_Storage.setDiskTabSelected();
}

public PerformanceDashboard getClusterPerformanceDashboard()
{
	return clusterPerformanceDashboard;
}

public AODashboard getClusterAODashboard()
{
	return clusterAODashboard;
}

public EventsDetailsPanel getEventDetailsPanel()
{
	return mgEventsPanel;
}

public EventsEmailDetailsPanel getEventEmailPanel()
{
	return mgEventsEmailPanel;
}

public EventsSnmpDetailsPanel getEventSnmpPanel()
{
	return mgEventsSnmpPanel;
}

public systemId_panel getSystemIdPanel()
{
	return sysIdPanel;
}

public cluster_panel getClusterPanel()
{
	return clusterPanel;
}

/**
 * Returns the clients panel, the one changeSelection shows for ManGroupAuthGroupTreeNode, not
 * authGroupPanel.
 */
public systemIdClients_panel getAuthGroupPanel()
{
	return clientsPanel;
}


public JPnl_NUSAdministration getAdminPanel()
{
	return jPanel_NUSAdministration;
}


public JPnl_Reporting getReportingPanel()
{
	return jPanel_Reporting;
}

public JPnl_Hardware getHardwarePanel()
{
	return jPanel_Hardware;
}

public JPnl_SNMP getSnmpPanel()
{
	return jPanel_SNMP;
}

public JPnl_Storage getStoragePanel()
{
	return jPanel_Storage;
}

public JPnl_Network getNetworkPanel()
{
	return jPanel_Network;
}


public LaunchPadPanel getLaunchPadPanel()
{
	return pnlLaunchPad;
}

/**
 * Sets up layout and listeners, then shows the home status page as the startup screen.
 */
private void jbInit() throws Exception
{
	this.setLayout(new BorderLayout(0, 0));
	// After this registration, the model's change events reach the modelChanged_ methods below,
	// most of which call refreshPanels.
	HydraDataModel.getOurDataModel().addModelChangedListener(this);
	// Each resize re-applies the sizing rules for whatever panel is selected. Until the first
	// selection selectedPanel is null, so a resize does nothing.
	this.addComponentListener(new ComponentAdapter() {
        @Override
		public void componentResized(ComponentEvent event)
        {
			handleSelectedPanelSize();
		}
	});

	// The startup screen is added without setting selectedPanel, so it gets no special sizing
	// until a node is selected.
	handleStartupScreen();
	return;
}

/**
 * Also the fallback for unknown or null nodes in changeSelection.
 */
private void handleStartupScreen()
{
	add("Center", homeStatusPage.getMainContainer());
}

/**
 * Refreshes the shown content and, unless the status panel is selected, recomputes upgrade status.
 */
public void refreshPanels()
{
	// After changeSelection the only child is the selected panel, so in practice this loop
	// refreshes at most that one component.
	Component components[] = this.getComponents();
	for (int i = 0; i < components.length; i++)
	{
		// Only children implementing updatePanel_interface are refreshed; the dashboards and other
		// components are left as they are.
		if (components[i] instanceof updatePanel_interface)
		{
			((updatePanel_interface) components[i]).setAllValuesInThisPanel();
		}
	}
	
	// This also runs when selectedPanel is null, because instanceof on null is false.
	if (!(selectedPanel instanceof allStatusPanel))
	{
		calculateUpgradeStatus();		
	}
}

/**
 * Finds the upgrade panel held by the status panel and asks its worker to compute upgrade status,
 * passing this panel as the caller. If the status panel has no upgrade panel yet, nothing happens.
 */
public void calculateUpgradeStatus()
{
	com.selrenor.scc.scc_details.UpgradesPanel upgradePanelNew = allStatus.getUpgradePanelNew();
	if (upgradePanelNew != null)
	{
		com.selrenor.scc.UpgradeXML.UpgradePanelWorker upgradePanelWorker = 
			upgradePanelNew.getUpgradePanelWorker();
		if (upgradePanelNew != null)
		{
			upgradePanelWorker.calculateUpgradeStatus(this);
		}
	}
}

/**
 * Adding or removing an NSM refreshes the shown panel; the id list itself is not read.
 */
public void modelChanged_NsmAdded(ArrayList <String> systemIds)
{
	refreshPanels();
}

public void modelChanged_NsmRemoved(ArrayList <String> systemIds)
{
	refreshPanels();
}

/**
 * No refresh for this event; the method body is empty.
 */
public void modelChanged_NsmSystemIdChanged(ArrayList <String> systemIds)
{
	
}

public void modelChanged_NsmChanged( ArrayList <String> systemIds)
{
	refreshPanels();
	
}

public void modelChanged_SystemIdRemoved(String ul_SystemId)
{
	refreshPanels();
	
}

public void modelChanged_SystemIdChanged(String ul_SystemId)
{
	refreshPanels();
	
}

/**
 * Login events cause no refresh here.
 */
public void modelChanged_SystemIdLogin(String ul_SystemID)
{
	
}

/**
 * Status and statistics changes refresh the shown panel on each event, so frequent events mean
 * frequent refreshes.
 */
public void modelChanged_SystemStatusChanged(String ul_SystemId)
{
	refreshPanels();
	
}

public void modelChanged_SystemStatisticsChanged( String ul_SystemId)
{
	refreshPanels();
	
}

public void modelChanged_SystemInfoChanged(String ul_SystemId)
{
	refreshPanels();
}

/**
 * Selection events may arrive while the tree is still handling the click. invokeLater moves the
 * panel swap to the Swing event thread after the current event finishes.
 */
public void selectionChanged(final DefaultMutableTreeNode selectedTreeNode)
{
	SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					changeSelection(selectedTreeNode);
					// Focus goes back to the tree after the swap, so keyboard navigation in the
					// tree keeps working while the details change.
					MasterComponent.getMasterComponent().getTreeView().requestFocusInWindow();
				}
			});
}

/**
 * Swaps the center content for the panel that matches the node's runtime type. The first matching
 * instanceof branch wins, so a node type that extends a later-listed type is taken by the earlier
 * branch. Moving branches can change which panel a node gets.
 */
public void changeSelection(DefaultMutableTreeNode node)
{
	// Removes the previous panel before a new one is added at Center, so at most one detail panel
	// is a child at a time.
	this.removeAll();
	// Cleared first so no stale panel stays selected if a branch adds nothing.
	selectedPanel = null;
	if (node instanceof AvailableGroupTreeNode)
	{
		add("Center", aebsModePanel);
		selectedPanel = aebsModePanel;
	}
	else if (node instanceof ManagementGroupTreeNode)
	{
		sysIdPanel.setUniqueID(((ManagementGroupTreeNode) node).ubase.getIdString(),
			((ManagementGroupTreeNode) node).ubase.systemID, 
			((ManagementGroupTreeNode) node).ubase.serialNum);
		add("Center", sysIdPanel);
		selectedPanel = sysIdPanel;
	}
	else if (node instanceof NsmBaseNode)
	{
		// The data model decides by serial number whether this NSM is a failover manager. The same
		// node type then gets one of two different panels.
		if (HydraDataModel.getOurDataModel().isFailoverManager(((NsmBaseNode) node).ubase.serialNum))
		{

			failoverManager.setUniqueID(((NsmBaseNode) node).ubase.getIdString(),
				((NsmBaseNode) node).ubase.systemID,
				((NsmBaseNode) node).ubase.serialNum);
			add("Center", failoverManager);
			selectedPanel = failoverManager;
		}
		else
		{
			nsmPanel.setUniqueID(((NsmBaseNode) node).ubase.getIdString(),
				((NsmBaseNode) node).ubase.systemID,
				((NsmBaseNode) node).ubase.serialNum);
			add("Center", nsmPanel);
			selectedPanel = nsmPanel;
		}
	}
	else if (node instanceof CoupletBaseNode)
	{
		// Unlike the other branches, the serial number comes from chooseDevSN() on the node rather
		// than from ubase.serialNum.
		coupletPanel.setUniqueID(((CoupletBaseNode) node).ubase.getIdString(),
			((CoupletBaseNode) node).ubase.systemID,
			((CoupletBaseNode) node).chooseDevSN());
		add("Center", coupletPanel);
		selectedPanel = coupletPanel;
	}
	else if (node instanceof SitesTreeNode)
	{
		sitesPanel.setUniqueID(((SitesTreeNode) node).ubase.getIdString(),
			((SitesTreeNode) node).ubase.systemID, 
			((SitesTreeNode) node).ubase.serialNum);
		add("Center", sitesPanel);
		selectedPanel = sitesPanel;
	}
	else if (node instanceof ManGroupAuthGroupTreeNode)
	{
		clientsPanel.setUniqueID(((ManGroupAuthGroupTreeNode) node).ubase.getIdString(),
			((ManGroupAuthGroupTreeNode) node).ubase.systemID,
			((ManGroupAuthGroupTreeNode) node).ubase.serialNum);
		add("Center", clientsPanel);
		selectedPanel = clientsPanel;
	}
	else if (node instanceof EventsTreeNode)
	{
		mgEventsPanel.setUniqueID(((EventsTreeNode) node).ubase.getIdString(),
			((EventsTreeNode) node).ubase.systemID,
			((EventsTreeNode) node).ubase.serialNum);
		add("Center", mgEventsPanel);
		selectedPanel = mgEventsPanel;
	}
	else if (node instanceof EventsEmailTreeNode)
	{
		mgEventsEmailPanel.setUniqueID(((EventsEmailTreeNode) node).ubase.getIdString(),
			((EventsEmailTreeNode) node).ubase.systemID,
			((EventsEmailTreeNode) node).ubase.serialNum);
		add("Center", mgEventsEmailPanel);
		selectedPanel = mgEventsEmailPanel;
	}
	else if (node instanceof EventsSnmpTreeNode)
	{
		mgEventsSnmpPanel.setUniqueID(((EventsSnmpTreeNode) node).ubase.getIdString(),
			((EventsSnmpTreeNode) node).ubase.systemID,
			((EventsSnmpTreeNode) node).ubase.serialNum);
		// This panel is filled explicitly before it is added; refreshPanels below then runs as
		// well.
		mgEventsSnmpPanel.setAllValuesInThisPanel();
		add("Center", mgEventsSnmpPanel);
		selectedPanel = mgEventsSnmpPanel;
	}
	else if (node instanceof MessageTreeNode)
	{
		// A message node reuses the system-id panel but passes only its system id, in the id
		// position, with empty system id and serial number.
		sysIdPanel.setUniqueID(((MessageTreeNode) node).ubase.systemID, "", "");
		add("Center", sysIdPanel);
		selectedPanel = sysIdPanel;
	}
	else if (node instanceof ServerClusterTreeNode)
	{
		serverClusterPanel.setUniqueID(((ServerClusterTreeNode) node).ubase.getIdString(),
			((ServerClusterTreeNode) node).ubase.systemID,
			((ServerClusterTreeNode) node).ubase.serialNum);
		add("Center", serverClusterPanel);
		// Keeps the same tab when moving between the auth-group and server-cluster views: if
		// authGroupPanel has tab 2 selected, serverClusterPanel opens on tab 2. A negative index
		// is not copied.
		if (authGroupPanel.getSelectTab() >= 0)
			serverClusterPanel.setSelectTab(authGroupPanel.getSelectTab());
		selectedPanel = serverClusterPanel;
	}
	else if (node instanceof AuthGroupTreeNode)
	{
		authGroupPanel.setUniqueID(((AuthGroupTreeNode) node).ubase.getIdString(),
			((AuthGroupTreeNode) node).ubase.systemID,
			((AuthGroupTreeNode) node).ubase.serialNum);
		add("Center", authGroupPanel);
		// The mirror of the server-cluster branch: a non-negative tab index from
		// serverClusterPanel is carried over to authGroupPanel.
		if (serverClusterPanel.getSelectTab() >= 0)
			authGroupPanel.setSelectTab(serverClusterPanel.getSelectTab());
		selectedPanel = authGroupPanel;
	}
	else if (node instanceof ClusterTreeNode)
	{
		clusterPanel.setUniqueID(((ClusterTreeNode) node).ubase.getIdString(),
			((ClusterTreeNode) node).ubase.systemID, 
			((ClusterTreeNode) node).ubase.serialNum);
		add("Center", clusterPanel);
		selectedPanel = clusterPanel;
	}
	else if (node instanceof ClusterPerformanceTreeNode)
	{
	 	clusterPerformanceDashboard.setUniqueID(((ClusterPerformanceTreeNode) node).ubase.getIdString(), 
			((ClusterPerformanceTreeNode) node).ubase.systemID, 
			((ClusterPerformanceTreeNode) node).ubase.serialNum);
		add("Center", clusterPerformanceDashboard);
		selectedPanel = clusterPerformanceDashboard;
	}
	else if (node instanceof ClusterAOTreeNode)
	{
	 	clusterAODashboard.setUniqueID(((ClusterAOTreeNode) node).ubase.getIdString(), 
			((ClusterAOTreeNode) node).ubase.systemID, 
			((ClusterAOTreeNode) node).ubase.serialNum);
		add("Center", clusterAODashboard);
		selectedPanel = clusterAODashboard;
	}
	else if (node instanceof ClusterModulesTreeNode)
	{
		clusterModulesPanel.setUniqueID(((ClusterModulesTreeNode) node).ubase.getIdString(),
			((ClusterModulesTreeNode) node).ubase.systemID, 
			((ClusterModulesTreeNode) node).ubase.serialNum);
		add("Center", clusterModulesPanel);
		selectedPanel = clusterModulesPanel;
	}
	else if (node instanceof ClusterVolumesTreeNode)
	{
		clusterVolumesPanel.setUniqueID(((ClusterVolumesTreeNode) node).ubase.getIdString(),
			((ClusterVolumesTreeNode) node).ubase.systemID,
			((ClusterVolumesTreeNode) node).ubase.serialNum);
		add("Center", clusterVolumesPanel);
		selectedPanel = clusterVolumesPanel;
	}
	else if (node instanceof VolumeTreeNode)
	{
		volumePanel.setUniqueID(((VolumeTreeNode) node).ubase.getIdString(),
			((VolumeTreeNode) node).ubase.systemID, 
			((VolumeTreeNode) node).ubase.serialNum);
		add("Center", volumePanel);
		selectedPanel = volumePanel;
	}
	else if (node instanceof SnapshotTreeNode)
	{
		snapshotPanel.setUniqueID(((SnapshotTreeNode) node).ubase.getIdString(),
			((SnapshotTreeNode) node).ubase.systemID,
			((SnapshotTreeNode) node).ubase.serialNum);
		add("Center", snapshotPanel);
		selectedPanel = snapshotPanel;
	}
	else if (node instanceof VirtualManagerTreeNode)
	{
		virtualManagerPanel.setUniqueID(((VirtualManagerTreeNode) node).ubase.getIdString(),
			((VirtualManagerTreeNode) node).ubase.systemID, 
			((VirtualManagerTreeNode) node).ubase.serialNum);
		add("Center", virtualManagerPanel);
		selectedPanel = virtualManagerPanel;
	}
	else if (node instanceof TimeNode)
	{
		jPanel_General.setUniqueID(((TimeNode) node).ubase.getIdString(),
			((TimeNode) node).ubase.systemID,
			((TimeNode) node).ubase.serialNum);
		add("Center", jPanel_General);
		selectedPanel = jPanel_General;
	}
	else if (node instanceof AdminNode)
	{
		jPanel_NUSAdministration.setUniqueID(((AdminNode) node).ubase.getIdString(),
			((AdminNode) node).ubase.systemID,
			((AdminNode) node).ubase.serialNum);
		add("Center", jPanel_NUSAdministration);
		selectedPanel = jPanel_NUSAdministration;
	}
	else if (node instanceof HardwareNode)
	{
		jPanel_Hardware.setUniqueID(((HardwareNode) node).ubase.getIdString(),
			((HardwareNode) node).ubase.systemID,
			((HardwareNode) node).ubase.serialNum);
		add("Center", jPanel_Hardware);
		selectedPanel = jPanel_Hardware;
	}
	else if (node instanceof SnmpNode)
	{
		jPanel_SNMP.setUniqueID(((SnmpNode) node).ubase.getIdString(),
			((SnmpNode) node).ubase.systemID,
			((SnmpNode) node).ubase.serialNum);
		add("Center", jPanel_SNMP);
		selectedPanel = jPanel_SNMP;
	}
	else if (node instanceof AlertsNode)
	{
		jPanel_Reporting.setUniqueID(((AlertsNode) node).ubase.getIdString(),
			((AlertsNode) node).ubase.systemID,
			((AlertsNode) node).ubase.serialNum);
		add("Center", jPanel_Reporting);
		selectedPanel = jPanel_Reporting;
	}
	else if (node instanceof StorageNode)
	{
		jPanel_Storage.setUniqueID(((StorageNode) node).ubase.getIdString(),
			((StorageNode) node).ubase.systemID,
			((StorageNode) node).ubase.serialNum);
		add("Center", jPanel_Storage);
		selectedPanel = jPanel_Storage;
	}
	else if (node instanceof NetworkNode)
	{
		jPanel_Network.setUniqueID(((NetworkNode) node).ubase.getIdString(),
			((NetworkNode) node).ubase.systemID,
			((NetworkNode) node).ubase.serialNum);
		add("Center", jPanel_Network);
		selectedPanel = jPanel_Network;
	}
	else if (node instanceof StatusTreeNode)
	{
		// The status panel needs no unique id; it is shown as it is, and refreshPanels then skips
		// the upgrade recalculation for it.
		add("Center", allStatus);
		selectedPanel = allStatus;
	}
	else if (node instanceof HomeStatusPageTreeNode)
	{
		// selectedPanel is the page's container, not the HomeStatusPage itself, because the
		// container is what is added and sized.
		JComponent mainContainer = this.homeStatusPage.getMainContainer();
		add("Center", mainContainer);
		selectedPanel = mainContainer;
		// The home page is forced to update each time it is selected, in addition to the generic
		// refresh below.
		this.homeStatusPage.forceUpdate();
	}
	else if (node instanceof GettingStartedTreeNode)
    {
      add("Center", pnlLaunchPad);
      selectedPanel = pnlLaunchPad;
    }
	else
	{
		// Any other node type, and a null node (instanceof is false for null), falls back to the
		// home status page.
		handleStartupScreen();
		selectedPanel = homeStatusPage.getMainContainer();
	}
	// Order matters: content is refreshed first, then sized from the new panel's preferred and
	// minimum sizes, then laid out and repainted. Calling revalidate is needed because the
	// children were swapped.
	refreshPanels();
	handleSelectedPanelSize();
	revalidate();
	repaint();
}

/**
 * Sizes this panel around the selected one, reports the chosen details size to MasterComponent,
 * and does nothing when selectedPanel is null.
 */
protected void handleSelectedPanelSize()
{
	// Panels implementing PanelSpecificLayoutHandler keep their own sizes. This panel grows in
	// both directions to hold their minimum size: a 400 by 300 minimum gives 420 by 320.
	if (selectedPanel instanceof  PanelSpecificLayoutHandler)
	{
		// Reports the selected panel's own preferred size, not this panel's new size.
		MasterComponent.getMasterComponent().setDetailsDimension(selectedPanel.getPreferredSize());
		//  A fudge factor of 20 pixels.
		Dimension newDimension = new Dimension(selectedPanel.getMinimumSize().width + 20, selectedPanel.getMinimumSize().height + 20);
		if (!newDimension.equals(getPreferredSize()))
		{
			// Preferred and actual size are set only when they differ from the current preferred
			// size. Without this check, each resize would reset the size again, even when it had
			// not changed.
			setPreferredSize(newDimension);
			setSize(newDimension);
		}
	}
	else if (selectedPanel != null)
	{
		// Make the component thinner and let the scroll bars do their work.  Let the layout manager handle the width.
		selectedPanel.setPreferredSize(getSize());
		// At this point the reported size is this panel's current size, because the line above
		// copied it into the selected panel.
		MasterComponent.getMasterComponent().setDetailsDimension(selectedPanel.getPreferredSize());
		
		//  A fudge factor of 20 pixels.
		Dimension newDimension = new Dimension(0, selectedPanel.getMinimumSize().height + 20);
		// Width 0 leaves the width to the enclosing layout, and only the height follows the
		// selected panel: a 250-pixel minimum height gives a preferred size of 0 by 270.
		if (!newDimension.equals(getPreferredSize()))
		{
			setPreferredSize(newDimension);
			setSize(newDimension);
		}
		
	}
}

/**
 * Returns the home page whose container is the startup screen and the fallback view.
 */
public HomeStatusPage getHomeStatusPage()
{
	return homeStatusPage;
}


public snapshot_panel getSnapshotPanel()
{
	return snapshotPanel;
}

public volume_Panel getVolumePanel()
{
	return volumePanel;
}

public Sites_Panel getSitesPanel()
{
	return sitesPanel;
}

public Nsm_Panel getNsmPanel()
{
	return nsmPanel;
}

public serverCluster_panel getServerClusterPanel()
{
	return serverClusterPanel;
}

/**
 * Returns authGroupPanel, the panel shown for AuthGroupTreeNode, despite the getter's name.
 */
public authGroup_panel getServerPanel()
{
	return authGroupPanel;
}

/**
 * Returns null until the first changeSelection call. Afterwards it holds the shown component, the
 * home page container for the fallback case.
 */
public JComponent getSelectedPanel()
{
	return selectedPanel;
}


}
