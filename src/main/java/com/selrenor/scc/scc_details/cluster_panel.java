/*
 * Tabbed container for one cluster's detail views. It owns a fixed set of child panels, all
 * created with empty ids, and forwards each new id through setUniqueID and each refresh through
 * setAllValuesInThisPanel. doTabbedPanel rebuilds the tab list from scratch, using the system's
 * global object to decide which optional tabs appear. The iSCSI, FC active-paths and IET sessions
 * tabs need canDo70Stuff, and the last two need further capability checks. The tab that was
 * selected before a rebuild is selected again if it is still present.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JTabbedPane;

public class cluster_panel extends uniqueId_panel implements updatePanel_interface
{
  private static final long serialVersionUID = 4220753902458318356L;
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private BorderLayout borderLayout1 = new BorderLayout();

 /**
  * Every child starts with empty ids and only shows a real cluster after setUniqueID forwards the
  * ids to it.
  */
 private clusterPanelDetails_panel detailsPanel = new clusterPanelDetails_panel(new unique_Id_Base("","",""));
 private DiskUsageSummaryPanel     pnlDiskUsageSummary = new DiskUsageSummaryPanel(new unique_Id_Base("","",""));
 private DiskUsageDetailsPanel     pnlDiskUsageDetails = new DiskUsageDetailsPanel(new unique_Id_Base("","",""));
 private DiskUsageDetailsPanel2     pnlDiskUsageDetails2 = new DiskUsageDetailsPanel2(new unique_Id_Base("","",""));
 private appServersList_Panel appservs = new appServersList_Panel(new unique_Id_Base("","",""), appServersList_Panel.PanelType.ForClusterPanel);
 private appServersList_Panel appservsFC = new appServersList_Panel(new unique_Id_Base("","",""), appServersList_Panel.PanelType.ForClusterPanel, (byte) 1);
 private appServersList_Panel appservsIET = new appServersList_Panel(new unique_Id_Base("","",""), appServersList_Panel.PanelType.ForClusterPanel, (byte) 2);
 private snapshot_rc_List_panel rcList = new snapshot_rc_List_panel(new unique_Id_Base("","",""), 1);
 private clusterPanel_iScsiPanel clusterIscsiPanel = new clusterPanel_iScsiPanel(new unique_Id_Base("","",""));
 private ClusterMapView_Panel mapViewPanel= new ClusterMapView_Panel(new unique_Id_Base("","",""));
 /**
  * Fixed insertion indices that assume the order built by doTabbedPanel: details 0, summary 1,
  * volume use 2, node use 3, remote snapshots 4, appservs 5. The FC tab goes in at 6. The IET tab
  * then goes in at 5, pushing appservs to 6 and FC to 7, and removing appservs leaves IET at 5 and
  * FC at 6.
  */
 private static int iTAB_APP_SERVERS_FC_SESSIONS_PATHS=6;
 private static int iTab_APP_SERVERS_IET_SESSIONS_PATHS=5;

  public cluster_panel(unique_Id_Base ub)
  {
    super(ub.getIdString(), ub.systemID, ub.serialNum);
		try
		{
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
    this.add(jTabbedPane1, BorderLayout.CENTER); 
    doTabbedPanel();
  }
  
  //This is to be called when the data model is using different objects which shouldn't
  //object != new object, even if they represent the same thing
  public void setUniqueID(String idString, String systemID, String svSerialNum)
  {
    // Forwards the ids to every child, giving the iSCSI panel its ids only when canDo70Stuff
    // holds, then rebuilds the tabs so that capability changes for the new system are reflected.
    super.setUniqueID(idString, systemID, svSerialNum);
    detailsPanel.setUniqueID(idString, systemID, svSerialNum);
    pnlDiskUsageSummary.setUniqueID(idString, systemID, svSerialNum);
    pnlDiskUsageDetails.setUniqueID(idString, systemID, svSerialNum);
    pnlDiskUsageDetails2.setUniqueID(idString, systemID, svSerialNum);
    appservs.setUniqueID(idString, systemID, svSerialNum);
    appservsFC.setUniqueID(idString, systemID, svSerialNum);
    appservsIET.setUniqueID(idString, systemID, svSerialNum);
    addRemoveFcActivePathsTab();
    addRemoveIETSessionTab();
    rcList.setUniqueID(idString, systemID, svSerialNum);
    mapViewPanel.setUniqueID(idString, systemID, svSerialNum);
    systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
    if(sidm!=null && sidm.getGlobal()!=null && sidm.getGlobal().canDo70Stuff())
    {
      clusterIscsiPanel.setUniqueID(idString, systemID, svSerialNum);
    }
    doTabbedPanel();
  }
  
  public void setAllValuesInThisPanel()
  {
    //Check to make sure this is an object that is still the actual object as the data model
    systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
    if (sidm == null || sidm.getGlobal() == null) return;
    // Children are refreshed only while the cluster still exists in the model.
    Cluster cl = sidm.getGlobal().getCluster(ubase.getId());
    if (cl == null)
    {
      //Cluster may not be found if someone has just deleted this cluster.
      return;
    }
    
    pnlDiskUsageSummary.setAllValuesInThisPanel();
    pnlDiskUsageDetails.setAllValuesInThisPanel();
    pnlDiskUsageDetails2.setAllValuesInThisPanel();
    detailsPanel.setAllValuesInThisPanel();
    appservs.setAllValuesInThisPanel();
    appservsFC.setAllValuesInThisPanel();
    appservsIET.setAllValuesInThisPanel();
    rcList.setAllValuesInThisPanel();
    mapViewPanel.setAllValuesInThisPanel();
    // The iSCSI panel is refreshed under the same canDo70Stuff condition that decides whether its
    // tab is shown.
    if(sidm!=null && sidm.getGlobal()!=null && sidm.getGlobal().canDo70Stuff())
    {
      clusterIscsiPanel.setAllValuesInThisPanel();
    }
  }
  
  private void doTabbedPanel()
  {
     // The selection is remembered before removeAll. If that tab is not added back, the first tab
     // added stays selected.
     Component selected = jTabbedPane1.getSelectedComponent();
     jTabbedPane1.removeAll();
     jTabbedPane1.add(detailsPanel,           ApplicationMessages.getString("cluster_panel.detailsTabHeader")); //$NON-NLS-1$
     jTabbedPane1.add(pnlDiskUsageSummary,    ApplicationMessages.getString("cluster_panel.useSummaryTabHeader")); //$NON-NLS-1$
     jTabbedPane1.add(pnlDiskUsageDetails,    ApplicationMessages.getString("cluster_panel.volumeUseTabHeader")); //$NON-NLS-1$
     jTabbedPane1.add(pnlDiskUsageDetails2,    ApplicationMessages.getString("cluster_panel.nodeUseTabHeader")); //$NON-NLS-1$
     jTabbedPane1.add(rcList,           ApplicationMessages.getString("cluster_panel.remoteSnapshotsTabHeader")); //$NON-NLS-1$
     jTabbedPane1.add(appservs,           ApplicationMessages.getString("cluster_panel.FCSessionsTabHeader")); //$NON-NLS-1$
     systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
     if(sidm!=null && sidm.getGlobal()!=null && sidm.getGlobal().canDo70Stuff())
     {
        // Called after appservs is at index 5, which the fixed insertion indices depend on.
        addRemoveFcActivePathsTab();
        addRemoveIETSessionTab();
        jTabbedPane1.add(clusterIscsiPanel,           ApplicationMessages.getString("cluster_panel.iSCSITabHeader")); //$NON-NLS-1$
     }
     
     jTabbedPane1.add(mapViewPanel,  ApplicationMessages.getString("cluster_panel.mapViewHeader")); //$NON-NLS-1$
     if (selected != null && jTabbedPane1.indexOfComponent(selected) >= 0)
      jTabbedPane1.setSelectedComponent(selected);     
  }

  private void addRemoveFcActivePathsTab(){
     systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
     // The active-paths tab appears only when canDo100Stuff, the system-level FC check and the
     // cluster-level FC check all hold. Otherwise it is removed, and removing a panel that is not
     // in the pane does nothing.
     if(sidm!=null && sidm.getGlobal()!=null && sidm.getGlobal().canDo100Stuff()&& sidm.canDoFibreChannel() && canDoFibreChannel(sidm.getGlobal())){
        jTabbedPane1.insertTab(ApplicationMessages.getString("volume_Panel.activePathsLabel"), null, appservsFC, ApplicationMessages.getString("volume_Panel.activePathsLabel"), iTAB_APP_SERVERS_FC_SESSIONS_PATHS);//$NON-NLS-2$
     }
     else{
        jTabbedPane1.remove(appservsFC);
     }
  }
  
  private void addRemoveIETSessionTab(){
     systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
     // When canDo120Stuff holds and IET is enabled, appservsIET replaces appservs under the same
     // header.
     if(sidm!=null && sidm.getGlobal()!=null && sidm.getGlobal().canDo120Stuff()&& sidm.isIETEnabled()){
        jTabbedPane1.insertTab(ApplicationMessages.getString("cluster_panel.FCSessionsTabHeader"), null, appservsIET, ApplicationMessages.getString("cluster_panel.FCSessionsTabHeader"), iTab_APP_SERVERS_IET_SESSIONS_PATHS);//$NON-NLS-2$
        jTabbedPane1.remove(appservs);
     }
     else{
        jTabbedPane1.remove(appservsIET);
     }
     
  }
   
  /**
   * A failed lookup or a missing cluster counts as false.
   */
  private boolean canDoFibreChannel(Global g){
     Cluster cl = null;
     try{cl = g.getCluster(new Id(ubase.getIdString()));}catch(Exception e){}
     if(cl!=null && cl.canDoFibreChannel(g))
        return true;
     return false;
  }

  /**
   * Selects appservs, or the IET sessions panel when the IET tab has taken its place in the pane.
   */
  public void selectSessionsTab(){
     assert (jTabbedPane1 !=null);
     // If neither panel is in the pane, JTabbedPane.setSelectedComponent throws
     // IllegalArgumentException.
     jTabbedPane1.setSelectedComponent(jTabbedPane1.indexOfComponent(appservs) >= 0 ? appservs : appservsIET);
   }
  
  public void selectDetailsTab(){
     assert (jTabbedPane1 !=null);
     // detailsPanel is added first by every doTabbedPanel call, so it is present after
     // construction.
     jTabbedPane1.setSelectedComponent(detailsPanel);
   }
}
