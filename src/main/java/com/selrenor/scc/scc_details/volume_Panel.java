/*
 * Holds the volume's detail views as tabs: details, snapshots, remote snapshots, schedules,
 * assigned servers, sessions/paths and map view. Each sub-panel is built once with empty ids.
 * setUniqueID passes the real volume ids to all of them, and setAllValuesInThisPanel asks each to
 * refresh from its own ids. The sessions tab title depends on the connection type, which is read
 * right after that panel receives its ids.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class volume_Panel extends uniqueId_panel implements updatePanel_interface
{

   private static final long         serialVersionUID                    = 4651799997083363144L;
   private BorderLayout              borderLayout1                       = new BorderLayout();

   private JTabbedPane               jTabbedPane1                        = new JTabbedPane();

   /**
    * All sub-panels start with empty ids. They show nothing useful until setUniqueID passes in the
    * real volume.
    */
   private volumeDetails_Panel        detailsPanel           = new volumeDetails_Panel(new unique_Id_Base("", "", ""));

   private appServersList_Panel      appservs                     = new appServersList_Panel(new unique_Id_Base("", "", ""), appServersList_Panel.PanelType.ForVolPanel);
   private snapshot_rc_List_panel    rcList                       = new snapshot_rc_List_panel(new unique_Id_Base("","",""), 2);
   private volume_serverList_panel         serverListPanel              = new volume_serverList_panel(new unique_Id_Base("", "", ""));
   private volumeSnapshot_Panel snapshotPanel = new volumeSnapshot_Panel(new unique_Id_Base("", "", ""));
   private Volume_AutoSnap_Panel     autoSnap               = new Volume_AutoSnap_Panel(new unique_Id_Base("", "", ""));
   private VolumeMapView_Panel       pnlSmartCloneView      = new VolumeMapView_Panel(new unique_Id_Base("", "", ""));


   /**
    * Tab index of appservs in the order doTabbedPanel adds tabs (details 0 through appservs 5). It
    * must be changed if tabs are added, removed or reordered above that tab.
    */
   private static int                iTAB_APP_SERVERS_SESSIONS_PATHS     = 5;


   public volume_Panel(unique_Id_Base ubase)
   {
      super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         SCC.DisplayAndWriteException(ex);
      }
   }

   void jbInit() throws Exception
   {
      this.setLayout(borderLayout1);

      this.add(jTabbedPane1, BorderLayout.CENTER);

      doTabbedPanel();

   }

   /**
    * removeAll first makes repeated calls rebuild the tabs instead of adding duplicates. The add
    * order sets each tab's index.
    */
   private void doTabbedPanel()
   {
       jTabbedPane1.removeAll();

       jTabbedPane1.add(detailsPanel, ApplicationMessages.getString("volume_Panel.detailsTabHeader")); //$NON-NLS-1$
       jTabbedPane1.add(snapshotPanel, ApplicationMessages.getString("volume_Panel.snapshotsTabHeader")); //$NON-NLS-1$
       jTabbedPane1.add(rcList, ApplicationMessages.getString("volume_Panel.remoteSnapshotsTabHeader")); //$NON-NLS-1$
       jTabbedPane1.add(autoSnap, ApplicationMessages.getString("volume_Panel.schedulesTabHeader")); //$NON-NLS-1$
       jTabbedPane1.add(serverListPanel, ApplicationMessages.getString("volume_Panel.assignedServersTabHeader")); //$NON-NLS-1$
       jTabbedPane1.add(appservs, ApplicationMessages.getString("volume_Panel.iSCSISessionsTabHeader")); //$NON-NLS-1$
       jTabbedPane1.add(pnlSmartCloneView, ApplicationMessages.getString("volume_Panel.mapViewHeader")); //$NON-NLS-1$
   }

   @Override
   public void setUniqueID(String uniqueID, String systemID, String serialNum)
   {
      super.setUniqueID(uniqueID, systemID, serialNum);
      detailsPanel.setUniqueID(uniqueID, systemID, serialNum);
      // appservs has to receive its ids before getConnectionType is read below, so that the title
      // reflects the new volume and not the previous one.
      appservs.setUniqueID(uniqueID, systemID, serialNum);
      // connection type 1 shows active paths instead of iSCSI sessions
      if (appservs.getConnectionType() == 1)
         jTabbedPane1.setTitleAt(iTAB_APP_SERVERS_SESSIONS_PATHS, ApplicationMessages
               .getString("volume_Panel.activePathsLabel")); //$NON-NLS-1$
      else
         jTabbedPane1.setTitleAt(iTAB_APP_SERVERS_SESSIONS_PATHS, ApplicationMessages
               .getString("volume_Panel.iSCSISessionsTabHeader")); //$NON-NLS-1$

      rcList.setUniqueID(uniqueID, systemID, serialNum);
      serverListPanel.setUniqueID(uniqueID, systemID, serialNum);
      snapshotPanel.setUniqueID(uniqueID, systemID, serialNum);
      autoSnap.setUniqueID(uniqueID, systemID, serialNum);
      pnlSmartCloneView.setUniqueID(uniqueID, systemID, serialNum);
   }

   /**
    * Each sub-panel is refreshed in turn, each from its own ids, so setUniqueID needs to have run
    * first for the content to match the current volume.
    */
   @Override
   public void setAllValuesInThisPanel()
   {
      detailsPanel.setAllValuesInThisPanel();
      appservs.setAllValuesInThisPanel();
      rcList.setAllValuesInThisPanel();
      serverListPanel.setAllValuesInThisPanel();
      snapshotPanel.setAllValuesInThisPanel();
      autoSnap.setAllValuesInThisPanel();
      pnlSmartCloneView.setAllValuesInThisPanel();
   }

   public void selectDetailsTab()
   {
      // The assert only runs with assertions enabled. The call selects the tab by component, so it
      // does not depend on the details tab's index.
      assert jTabbedPane1 != null;
      jTabbedPane1.setSelectedComponent(detailsPanel);
   }

}
