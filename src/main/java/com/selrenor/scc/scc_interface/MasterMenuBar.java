/*
 * Builds the console's main menu bar. It holds File, Devices, Actions and Help menus, followed by
 * a toolbar with an upgrade-status button and a notifications button. The constructor works in a
 * fixed order: mnemonics and accelerators from resource keys, then labels, top-level menus, the
 * two buttons, the Actions tree (setUpTaskMainMenus, then setUpTaskSubMenus), listeners, and last
 * the toolbar. Most Actions listeners open a selection dialog parented on the MasterComponent
 * singleton, read its result once Create returns, and hand each chosen item to dataBaseActions or
 * a follow-up dialog. The public setters let other code update the two toolbar buttons after
 * construction.
 */
package com.selrenor.scc.scc_interface;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.Hardware_API_GUI.MyEventQueue;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.Notifications.NotificationFrame;
import com.selrenor.scc.Notifications.NotificationsRetrievalRunnable;
import com.selrenor.scc.Notifications.NotificationsXMLReader;
import com.selrenor.scc.UpgradeXML.UpgradePanelWorker;
import com.selrenor.scc.UpgradeXML.XMLReader;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.AssignVolumesToServerCluster_Dialog;
import com.selrenor.scc.dialog.AssignVolumesToServer_Dialog;
import com.selrenor.scc.dialog.ClientDelete;
import com.selrenor.scc.dialog.EditClusterPropertiesDialog;
import com.selrenor.scc.dialog.EditIscsiDialog;
import com.selrenor.scc.dialog.EditIsnsServersDialog;
import com.selrenor.scc.dialog.ExchangeClusterSystemsDialog;
import com.selrenor.scc.dialog.ShutDownMG_Dialog;
import com.selrenor.scc.dialog.SnapshotScratchDelete;
import com.selrenor.scc.dialog.VManAddDelete_Invis;
import com.selrenor.scc.dialog.stopManager;
import com.selrenor.scc.dialog.stopVirtualManager;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPadPanel;
import com.selrenor.scc.nsmConfigGUI.AboutDialog;
import com.selrenor.scc.nsmConfigGUI.ApplyConfigDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.DeviceIPList_Dialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.performance.PerformanceDashboard;
import com.selrenor.scc.prefs.CmcPreferencesDialog;
import com.selrenor.scc.prefs.DownloadAllFilesDialog;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.DownloadUpgradeManifestAction;
import com.selrenor.scc.scc_dialogs.AddFomToManagementGroupDialog;
import com.selrenor.scc.scc_dialogs.AddRemoveReorderSystemsFromClusterDialog;
import com.selrenor.scc.scc_dialogs.Bury_NSM_Dialog;
import com.selrenor.scc.scc_dialogs.DeleteVolumesConfirm_Dialog;
import com.selrenor.scc.scc_dialogs.EditNsmList_dialog;
import com.selrenor.scc.scc_dialogs.Graphical_legend_Dialog;
import com.selrenor.scc.scc_dialogs.ManGrp_upgrade_dialog;
import com.selrenor.scc.scc_dialogs.ReorderClusterNsmsDialog;
import com.selrenor.scc.scc_dialogs.StorageNodeSummaryDialog;
import com.selrenor.scc.scc_dialogs.SwapSystemsInClusterDialog;
import com.selrenor.scc.scc_dialogs.managementGroupProperties_Dialog;
import com.selrenor.scc.scc_dialogs.nsmJoinSystem_dialog;
import com.selrenor.scc.scc_dialogs.nsmLeaveSystem_dialog;
import com.selrenor.scc.scc_dialogs.nsmMultipleJoinSystem_dialog;
import com.selrenor.scc.scc_dialogs.nsmMultipleLeaveSystem_dialog;
import com.selrenor.scc.scc_dialogs.selectClientList_dialog;
import com.selrenor.scc.scc_dialogs.selectClusterList_dialog;
import com.selrenor.scc.scc_dialogs.selectScheduleList_dialog;
import com.selrenor.scc.scc_dialogs.selectSnapshotList_dialog;
import com.selrenor.scc.scc_dialogs.selectSnapshotOrVolumeList_dialog;
import com.selrenor.scc.scc_dialogs.selectSystemList_dialog;
import com.selrenor.scc.scc_dialogs.selectVolumeListList_dialog;
import com.selrenor.scc.scc_dialogs.selectVolumeList_dialog;
import com.selrenor.scc.scc_dialogs.select_rc_schedule_List_dialog;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_display.CreateNewClusterAction;
import com.selrenor.scc.scc_display.ExportServiceBundleAction;
import com.selrenor.scc.scc_display.ManagementGroupLogoutAction;
import com.selrenor.scc.scc_display.ManagementGroupTreeNode;
import com.selrenor.scc.scc_display.VirtualManagerTreeNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class MasterMenuBar extends JMenuBar {

	private static final long serialVersionUID = -2944813070023019378L;
	
	/**
	 * FancyMenu is used for the four menus that sit directly on the bar: File, Help, Devices and
	 * Actions. Its only override passes painting straight to JMenu, so these menus render the same
	 * as plain JMenus.
	 */
	private FancyMenu jMenuFile = new FancyMenu();
	private JMenuItem jMenuFileExit = new JMenuItem();
	private FancyMenu jMenuHelp = new FancyMenu();
	private JMenuItem jMenuItemHelpTopics = new JMenuItem(); 
	private JMenu jMenuWizards = new JMenu();
	private JMenuItem jMenuUpgrades = new JMenuItem();
	private JMenuItem mnuPreferences = new JMenuItem();
	private JMenuItem jMenuLegend = new JMenuItem();
	private JMenuItem jMenuHelpAbout = new JMenuItem();
	private FancyMenu jMenuDevices = new FancyMenu();
	private JMenuItem jMenuItemSearch_IP = new JMenuItem();
	private JMenuItem jMenuItemSearch_Clear = new JMenuItem();
	private FancyMenu jMenuActions = new FancyMenu();
    private JMenuItem jMenuCommonTaskLaunchPad = new JMenuItem();
    private JMenuItem jMenuFindNSMWIz = new JMenuItem();
    private JMenuItem jMenuCreateVolWIz = new JMenuItem();
    /**
     * These JMenu fields are the submenus hung under Actions. setUpTaskMainMenus places them in
     * the Actions menu and fills Snapshots and NSMs itself. setUpTaskSubMenus fills the other
     * eight once, so their contents are set only at construction.
     */
    private JMenu jMenuActionsNsms = new JMenu();
    private JMenu jMenuActionsSystems = new JMenu();
    private JMenu jMenuActionsClusters = new JMenu();
    private JMenu jMenuActionsVolumes = new JMenu();
    private JMenu jMenuActionsSnapshots = new JMenu();
    private JMenu jMenuActionsSnapshotSchedule = new JMenu();
    private JMenu jMenuActionsRemoteCopy = new JMenu();
    private JMenu jMenuActionsRemoteCopySchedule = new JMenu();
    private JMenu jMenuActionsClients = new JMenu();
    private JMenu jMenuActionsServerClusters = new JMenu();        
    private JMenuItem jMenuActionsApplyNsms = new JMenuItem();  
    private JMenuItem jMenuActionsLogoutNsm = new JMenuItem();    
    private JMenuItem jMenuActionsNsmCreateSys = new JMenuItem();    
    private JMenuItem jMenuActionsNsmJoinSys = new JMenuItem(); 
    private JMenuItem jMenuActionsNsmLeaveSys = new JMenuItem(); 
    private JMenuItem jMenuActionsStartManager = new JMenuItem();        
    private JMenuItem jMenuActionsStopManager = new JMenuItem();     
    private JMenuItem jMenuActionsStartVirtManager = new JMenuItem();        
    private JMenuItem jMenuActionsStopVirtManager = new JMenuItem();     
    private JMenuItem jMenuActionsBuryNSM = new JMenuItem();        
    private JMenuItem jMenuActionsUpgradeNSM = new JMenuItem();  
    private JMenuItem jMenuActionsExportNsmSupportBundle = new JMenuItem();      

    /**
     * Items from Create System onward are built as PaintedJMenuItem, which adds nothing to
     * JMenuItem, so they behave like the plain items above. Storage Node Summary and Download All
     * Files stay plain JMenuItems, and Edit Cluster is a submenu.
     */
    private JMenuItem jMenuActionsCreateSystem = new PaintedJMenuItem();  
    private JMenuItem jMenuActionsEditSystem = new PaintedJMenuItem();  
    private JMenuItem jMenuActionsDeleteSystem = new PaintedJMenuItem();  
    private JMenuItem jMenuActionsLoginSystem = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsLogoutSystem = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsBackupSystem = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsFindAssociatedRemoteMG = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsVman = new PaintedJMenuItem();
    private JMenuItem jMenuActionsUpgradeSystem = new PaintedJMenuItem();
    private JMenuItem jMenuActionsShutDownSystem = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsExportSupportBundle = new PaintedJMenuItem();
    private JMenuItem jMenuActionsStorageNodeSummary = new JMenuItem(); 
    private JMenuItem jMenuActionsDownloadAllFiles = new JMenuItem();


    private JMenuItem jMenuActionsCreateCluster = new PaintedJMenuItem();   
    /**
     * Edit Cluster is a submenu rather than an item. setUpTaskSubMenus creates its seven entries
     * as locals, each with its own cluster-selection listener, so none of them has a field here.
     */
    private JMenu jMenuActionsEditCluster = new JMenu();
    private JMenuItem jMenuActionsDeleteCluster = new PaintedJMenuItem();
    private JMenuItem jMenuActionsClusterPerformance = new PaintedJMenuItem();
    
    private JMenuItem jMenuActionsCreateVolume = new PaintedJMenuItem();     
    private JMenuItem jMenuActionsEditVolume = new PaintedJMenuItem();   
    private JMenuItem jMenuActionsDeleteVolumesAndSnapshots = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsVolumeNewSmartClone = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsCreateSnapshot = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsEditSnapshot = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsDeleteSnapshot = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsDeleteScratchSpace = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsSnapshotNewSmartClone = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsRestoreFromSnapshot = new PaintedJMenuItem(); 

    private JMenuItem jMenuActionsCreateSnapshotSchedule = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsEditSnapshotSchedule = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsDeleteSnapshotSchedule = new PaintedJMenuItem(); 
    
    private JMenuItem jMenuActionsCreateRemoteCopy = new PaintedJMenuItem();
    private JMenuItem jMenuActionsAbortRemoteCopy = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsEditRemoteBandwidth = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsCreateRemoteCopySchedule = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsEditRemoteCopySchedule = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsDeleteRemoteCopySchedule = new PaintedJMenuItem(); 

    private JMenuItem jMenuActionsCreateClient = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsEditClient = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsDeleteClient = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsAssignClient = new PaintedJMenuItem();     
    
    private JMenuItem jMenuActionsCreateServerCluster = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsEditServerCluster = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsDeleteServerCluster = new PaintedJMenuItem(); 
    private JMenuItem jMenuActionsAssignServerCluster = new PaintedJMenuItem();   
	
	
	/**
	 * While wiring the download-manifest item, setUpTaskMainMenus calls
	 * MasterComponent.getMasterComponent() during construction, so that singleton must already be
	 * obtainable when the bar is built. The inline listeners in this file look it up only when
	 * clicked. Construction also reads PreferenceService to decide whether the old NSM upgrade
	 * item is added.
	 */
	public MasterMenuBar() 
	{
		        
        //////  Mnemonics
		jMenuFile.setMnemonic(getMnemonic("file"));
		jMenuDevices.setMnemonic(getMnemonic("devices"));
		jMenuActions.setMnemonic(getMnemonic("actions"));
		jMenuHelp.setMnemonic(getMnemonic("help"));
        jMenuFileExit.setMnemonic(getMnemonic("fileExit"));
        jMenuItemSearch_IP.setMnemonic(getMnemonic("itemSearchIP"));
        jMenuItemSearch_Clear.setMnemonic(getMnemonic("itemSearchClear"));
        jMenuCommonTaskLaunchPad.setMnemonic(getMnemonic("commonTaskLaunchPad"));
        jMenuFindNSMWIz.setMnemonic(getMnemonic("findNSMWIz"));
        jMenuCreateVolWIz.setMnemonic(getMnemonic("createVolWIz"));
        jMenuActionsNsms.setMnemonic(getMnemonic("actionsNsms"));
        jMenuActionsSystems.setMnemonic(getMnemonic("actionsSystems"));
        jMenuActionsClusters.setMnemonic(getMnemonic("actionsClusters"));
        jMenuActionsVolumes.setMnemonic(getMnemonic("actionsVolumes"));
        jMenuActionsSnapshots.setMnemonic(getMnemonic("actionsSnapshots"));
        jMenuActionsSnapshotSchedule.setMnemonic(getMnemonic("actionsSnapshotSchedule"));
        jMenuActionsClients.setMnemonic(getMnemonic("actionsClients"));
        jMenuActionsServerClusters.setMnemonic(getMnemonic("actionsServerClusters"));
        jMenuActionsStorageNodeSummary.setMnemonic(getMnemonic("actionsStorageNodeSummary")); 
        jMenuActionsDownloadAllFiles.setMnemonic(getMnemonic("actionsDownloadAllFiles"));
        jMenuActionsNsmCreateSys.setMnemonic(getMnemonic("actionsNsmCreateSys"));
        jMenuActionsNsmJoinSys.setMnemonic(getMnemonic("actionsNsmJoinSys"));
        jMenuActionsNsmLeaveSys.setMnemonic(getMnemonic("actionsNsmLeaveSys"));
        jMenuActionsStartManager.setMnemonic(getMnemonic("actionsStartManager"));
        jMenuActionsStopManager.setMnemonic(getMnemonic("actionsStopManager"));
        jMenuActionsStartVirtManager.setMnemonic(getMnemonic("actionsStartVirtManager"));
        jMenuActionsStopVirtManager.setMnemonic(getMnemonic("actionsStopVirtManager"));
        jMenuActionsBuryNSM.setMnemonic(getMnemonic("actionsBuryNSM"));
        jMenuActionsApplyNsms.setMnemonic(getMnemonic("actionsApplyNsms"));
        jMenuActionsUpgradeNSM.setMnemonic(getMnemonic("actionsUpgradeNSM"));
        jMenuActionsLogoutNsm.setMnemonic(getMnemonic("actionsLogoutNsm"));   
        jMenuActionsExportNsmSupportBundle.setMnemonic(getMnemonic("exportNSMSupportBundle"));        
        
        jMenuActionsCreateSystem.setMnemonic(getMnemonic("actionsCreateSystem"));
        jMenuActionsEditSystem.setMnemonic(getMnemonic("actionsEditSystem"));
        jMenuActionsDeleteSystem.setMnemonic(getMnemonic("actionsDeleteSystem"));
        jMenuActionsLoginSystem.setMnemonic(getMnemonic("actionsLoginSystem"));
        jMenuActionsLogoutSystem.setMnemonic(getMnemonic("actionsLogoutSystem"));
        jMenuActionsBackupSystem.setMnemonic(getMnemonic("actionsBackupSystem"));
        jMenuActionsFindAssociatedRemoteMG.setMnemonic(getMnemonic("actionsFindAssociatedRemoteMGs"));
        jMenuActionsVman.setMnemonic(getMnemonic("actionsVman"));
        jMenuActionsUpgradeSystem.setMnemonic(getMnemonic("actionsUpgradeSystem"));
        jMenuActionsShutDownSystem.setMnemonic(getMnemonic("actionsShutDownSystem"));
        jMenuActionsExportSupportBundle.setMnemonic(getMnemonic("exportManagementGroupSupportBundle"));

        jMenuActionsCreateCluster.setMnemonic(getMnemonic("actionsCreateCluster"));
        jMenuActionsEditCluster.setMnemonic(getMnemonic("actionsEditCluster"));
        jMenuActionsDeleteCluster.setMnemonic(getMnemonic("actionsDeleteCluster"));
        jMenuActionsClusterPerformance.setMnemonic(getMnemonic("actionsClusterPerformance"));
        
        jMenuActionsCreateVolume.setMnemonic(getMnemonic("actionsCreateVolume"));
        jMenuActionsEditVolume.setMnemonic(getMnemonic("actionsEditVolume"));
        jMenuActionsDeleteVolumesAndSnapshots.setMnemonic(getMnemonic("actionsDeleteVolumesAndSnapshots"));
        jMenuActionsVolumeNewSmartClone.setMnemonic(getMnemonic("actionsVolumeNewSmartClone"));
        
        jMenuActionsCreateSnapshot.setMnemonic(getMnemonic("actionsCreateSnapshot"));
        jMenuActionsEditSnapshot.setMnemonic(getMnemonic("actionsEditSnapshot"));
        jMenuActionsDeleteSnapshot.setMnemonic(getMnemonic("actionsDeleteSnapshot"));
        jMenuActionsDeleteScratchSpace.setMnemonic(getMnemonic("actionsDeleteScratchSpace"));
        jMenuActionsSnapshotNewSmartClone.setMnemonic(getMnemonic("actionsSnapshotNewSmartClone"));
        jMenuActionsRestoreFromSnapshot.setMnemonic(getMnemonic("actionsRestoreFromSnapshot"));

        jMenuActionsCreateSnapshotSchedule.setMnemonic(getMnemonic("actionsCreateSnapshotSchedule"));
        jMenuActionsEditSnapshotSchedule.setMnemonic(getMnemonic("actionsEditSnapshotSchedule"));
        jMenuActionsDeleteSnapshotSchedule.setMnemonic(getMnemonic("actionsDeleteSnapshotSchedule"));
        
        jMenuActionsCreateClient.setMnemonic(getMnemonic("actionsCreateClient"));
        jMenuActionsEditClient.setMnemonic(getMnemonic("actionsEditClient"));
        jMenuActionsDeleteClient.setMnemonic(getMnemonic("actionsDeleteClient"));
        jMenuActionsAssignClient.setMnemonic(getMnemonic("actionsAssignClient"));  
        
        jMenuActionsCreateServerCluster.setMnemonic(getMnemonic("actionsCreateServerCluster"));
        jMenuActionsEditServerCluster.setMnemonic(getMnemonic("actionsEditServerCluster"));
        jMenuActionsDeleteServerCluster.setMnemonic(getMnemonic("actionsDeleteServerCluster"));
        jMenuActionsAssignServerCluster.setMnemonic(getMnemonic("actionsAssignServerCluster"));    
        
        jMenuActionsRemoteCopy.setMnemonic(getMnemonic("actionsRemoteCopy"));
        jMenuActionsRemoteCopySchedule.setMnemonic(getMnemonic("actionsRemoteCopySchedule"));
        jMenuActionsCreateRemoteCopy.setMnemonic(getMnemonic("actionsCreateRemoteCopy"));
        jMenuActionsAbortRemoteCopy.setMnemonic(getMnemonic("actionsAbortRemoteCopy"));
        jMenuActionsEditRemoteBandwidth.setMnemonic(getMnemonic("actionsEditRemoteBandwidth"));
        jMenuActionsCreateRemoteCopySchedule.setMnemonic(getMnemonic("actionsCreateRemoteCopySchedule"));
        jMenuActionsEditRemoteCopySchedule.setMnemonic(getMnemonic("actionsEditRemoteCopySchedule"));
        jMenuActionsDeleteRemoteCopySchedule.setMnemonic(getMnemonic("actionsDeleteRemoteCopySchedule"));
        
        jMenuItemHelpTopics.setMnemonic(getMnemonic("itemHelpTopics"));
        jMenuWizards.setMnemonic(getMnemonic("wizards"));
        jMenuUpgrades.setMnemonic(getMnemonic("upgrades"));
        mnuPreferences.setMnemonic(getMnemonic("preferences"));
        jMenuLegend.setMnemonic(getMnemonic("legend"));
        jMenuHelpAbout.setMnemonic(getMnemonic("helpAbout"));
        
        // Accelerators
        jMenuActionsCreateVolume.setAccelerator(KeyStroke
                .getKeyStroke(getAccelerator("actionsCreateVolume"),
                        KeyEvent.CTRL_MASK,false));
        // This accelerator and the four around it bind Ctrl shortcuts to the Create items for
        // volume, snapshot, snapshot schedule, server and server cluster. getAccelerator returns
        // the first character of "MasterMenuBar.<key>MenuAccelerator" widened to an int key code.
        // For an upper-case letter that value equals the KeyEvent VK code, so a resource value "V"
        // gives 86, VK_V, and the item answers Ctrl+V. The false argument binds the stroke to key
        // press rather than release.
        jMenuActionsCreateSnapshot.setAccelerator(KeyStroke
                .getKeyStroke(getAccelerator("actionsCreateSnapshot"),
                        KeyEvent.CTRL_MASK,false));
        jMenuActionsCreateSnapshotSchedule.setAccelerator(KeyStroke
                .getKeyStroke(getAccelerator("actionsCreateSnapshotSchedule"),
                        KeyEvent.CTRL_MASK,false));
        jMenuActionsCreateClient.setAccelerator(KeyStroke
                .getKeyStroke(getAccelerator("actionsCreateClient"),
                        KeyEvent.CTRL_MASK,false));
        jMenuActionsCreateServerCluster.setAccelerator(KeyStroke
                .getKeyStroke(getAccelerator("actionsCreateServerCluster"),
                        KeyEvent.CTRL_MASK,false));  
		
		
		// format for ellipses in menu labels (...)
        String message = ApplicationMessages.getStringForFormat("CommonText.ellipsisFormat");              
		
        ///// Labels
		jMenuFile.setText(ApplicationMessages.getString("MasterMenuBar.fileMenuText"));
        jMenuFileExit.setText(ApplicationMessages.getString("MasterMenuBar.fileExitMenuText"));
        jMenuHelp.setText(ApplicationMessages.getString("MasterMenuBar.helpMenuText"));
        jMenuItemHelpTopics.setText(ApplicationMessages.getString("MasterMenuBar.itemHelpTopicsMenuText"));
        jMenuWizards.setText(ApplicationMessages.getString("MasterMenuBar.wizardsMenuText"));
        jMenuUpgrades.setText(ApplicationMessages.getString("MasterMenuBar.upgradesMenuText"));
        mnuPreferences.setText(ApplicationMessages.getString("MasterMenuBar.preferencesMenuText"));
        jMenuLegend.setText(ApplicationMessages.getString("MasterMenuBar.legendMenuText"));
        jMenuHelpAbout.setText(ApplicationMessages.getString("MasterMenuBar.helpAboutMenuText"));
        jMenuDevices.setText(ApplicationMessages.getString("MasterMenuBar.devicesMenuText"));
        jMenuItemSearch_IP.setText(ApplicationMessages.getString("MasterMenuBar.findSystems"));
        jMenuItemSearch_Clear.setText(ApplicationMessages.getString("MasterMenuBar.itemSearchClearMenuText"));
        jMenuActions.setText(ApplicationMessages.getString("MasterMenuBar.actionsMenuText"));
        jMenuCommonTaskLaunchPad.setText(UserLocaleMessageFormat.format(message,new Object[] { LaunchPadPanel.strTITLE }));
        jMenuCommonTaskLaunchPad.setText(ApplicationMessages.getString("MasterMenuBar.gettingStartedLaunchPad"));
        jMenuFindNSMWIz.setText(ApplicationMessages.getString("MasterMenuBar.findSystems"));
        jMenuCreateVolWIz.setText(ApplicationMessages.getString("MasterMenuBar.createVolumeWizard"));        
        jMenuActionsNsms.setText(ApplicationMessages.getString("MasterMenuBar.actionsNsmsMenuText"));
        jMenuActionsSystems.setText(ApplicationMessages.getString("MasterMenuBar.actionsSystemsMenuText"));
        jMenuActionsClusters.setText(ApplicationMessages.getString("MasterMenuBar.actionsClustersMenuText"));
        jMenuActionsVolumes.setText(ApplicationMessages.getString("MasterMenuBar.actionsVolumesMenuText"));
        jMenuActionsSnapshots.setText(ApplicationMessages.getString("MasterMenuBar.actionsSnapshotsMenuText"));
        jMenuActionsSnapshotSchedule.setText(ApplicationMessages.getString("MasterMenuBar.actionsSnapshotScheduleMenuText"));
        jMenuActionsRemoteCopy.setText(ApplicationMessages.getString("MasterMenuBar.actionsRemoteCopyMenuText"));
        jMenuActionsRemoteCopySchedule.setText(ApplicationMessages.getString("MasterMenuBar.actionsRemoteCopyScheduleMenuText"));
        jMenuActionsClients.setText(ApplicationMessages.getString("MasterMenuBar.actionsClientsMenuText"));
        jMenuActionsServerClusters.setText(ApplicationMessages.getString("MasterMenuBar.serverClustersMenuText"));
        jMenuActionsNsmCreateSys.setText(ApplicationMessages.getString("MasterMenuBar.actionsNsmCreateSysMenuText"));
        jMenuActionsNsmJoinSys.setText(ApplicationMessages.getString("MasterMenuBar.actionsNsmJoinSysMenuText"));
        jMenuActionsNsmLeaveSys.setText(ApplicationMessages.getString("MasterMenuBar.actionsNsmLeaveSysMenuText"));
        jMenuActionsStartManager.setText(ApplicationMessages.getString("MasterMenuBar.actionsStartManagerMenuText"));
        jMenuActionsStopManager.setText(ApplicationMessages.getString("MasterMenuBar.actionsStopManagerMenuText"));
        jMenuActionsApplyNsms.setText(ApplicationMessages.getString("MasterMenuBar.actionsApplyNsmsMenuText"));     
        jMenuActionsLogoutNsm.setText(ApplicationMessages.getString("MasterMenuBar.actionsLogoutNsmMenuText"));            
        jMenuActionsStartVirtManager.setText(ApplicationMessages.getString("MasterMenuBar.actionsStartVirtManagerMenuText"));
        jMenuActionsStopVirtManager.setText(ApplicationMessages.getString("MasterMenuBar.actionsStopVirtManagerMenuText"));    
        jMenuActionsBuryNSM.setText(ApplicationMessages.getString("MasterMenuBar.actionsBuryNSMMenuText"));    
        // The NSM upgrade item reuses the upgrade button's check-for-upgrades text. Its listener
        // runs the same navigation as that button, so both lead to the same upgrade panel.
        jMenuActionsUpgradeNSM.setText(ApplicationMessages.getString("UpgradesPanel.checkForUpgradesButton"));   
        jMenuActionsExportNsmSupportBundle.setText(ApplicationMessages.getString("ExportServiceBundleAction.exportNodeBundleName")); 
        
        jMenuActionsLoginSystem.setText(ApplicationMessages.getString("MasterMenuBar.actionsLoginSystemMenuText"));  
        jMenuActionsLogoutSystem.setText(ApplicationMessages.getString("MasterMenuBar.actionsLogoutSystemMenuText")); 
        jMenuActionsVman.setText(ApplicationMessages.getString("MasterMenuBar.actionsVmanMenuText")); 
        
        jMenuActionsCreateSystem.setText(ApplicationMessages.getString("MasterMenuBar.actionsCreateSystemMenuText"));  
        jMenuActionsEditSystem.setText(ApplicationMessages.getString("MasterMenuBar.actionsEditSystemMenuText1"));  
        jMenuActionsDeleteSystem.setText(ApplicationMessages.getString("MasterMenuBar.actionsDeleteSystemMenuText"));      
        jMenuActionsBackupSystem.setText(ApplicationMessages.getString("MasterMenuBar.actionsBackupSystemMenuText"));
        jMenuActionsFindAssociatedRemoteMG.setText(ApplicationMessages.getString("ManagementGroupMenu.findAssociatedMGMenuText"));
        jMenuActionsExportSupportBundle.setText(ApplicationMessages.getString("MasterMenuBar.ExportManagementGroupSupportBundle"));
        jMenuActionsUpgradeSystem.setText(ApplicationMessages.getString("MasterMenuBar.actionsUpgradeSystemMenuText"));  
        jMenuActionsShutDownSystem.setText(ApplicationMessages.getString("MasterMenuBar.actionsShutDownSystemMenuText"));  
        
        jMenuActionsCreateCluster.setText(ApplicationMessages.getString("MasterMenuBar.actionsCreateClusterMenuText")); 
        jMenuActionsEditCluster.setText(ApplicationMessages.getString("MasterMenuBar.actionsEditClusterMenuText2"));   
        jMenuActionsDeleteCluster.setText(ApplicationMessages.getString("MasterMenuBar.actionsDeleteClusterMenuText"));
        jMenuActionsClusterPerformance.setText(ApplicationMessages.getString("MasterMenuBar.actionsClusterPerformanceMenuText"));
                
        jMenuActionsCreateVolume.setText(ApplicationMessages.getString("MasterMenuBar.actionsCreateVolumeMenuText"));     
        jMenuActionsEditVolume.setText(ApplicationMessages.getString("MasterMenuBar.actionsEditVolumeMenuText"));   
        jMenuActionsDeleteVolumesAndSnapshots.setText(ApplicationMessages.getString("MasterMenuBar.actionsDeleteVolumesAndSnapshotsMenuText"));
        Multi_Use_Strings_Res resource = Multi_Use_Strings_Res.getMulti_Use_Strings_Res();
        // The SmartClone term from Multi_Use_Strings_Res is substituted into the message pattern,
        // so the label and the product term come from separate resources. The snapshot clone label
        // below is built with the same value.
        jMenuActionsVolumeNewSmartClone.setText(ApplicationMessages.getFormattedString("MasterMenuBar.actionsVolumeNewSmartCloneMenuText",new Object[] { resource.SmartClone }));
        
        jMenuActionsCreateSnapshot.setText(ApplicationMessages.getString("MasterMenuBar.actionsCreateSnapshotMenuText"));
        jMenuActionsEditSnapshot.setText(ApplicationMessages.getString("MasterMenuBar.actionsEditSnapshotMenuText"));
        jMenuActionsDeleteSnapshot.setText(ApplicationMessages.getString("MasterMenuBar.actionsDeleteSnapshotMenuText"));
        jMenuActionsDeleteScratchSpace.setText(ApplicationMessages.getString("MasterMenuBar.actionsDeleteScratchSpaceMenuText"));
        jMenuActionsSnapshotNewSmartClone.setText(ApplicationMessages.getFormattedString("MasterMenuBar.actionsSnapshotNewSmartCloneMenuText",new Object[] { resource.SmartClone }));
        jMenuActionsRestoreFromSnapshot.setText(ApplicationMessages.getString("MasterMenuBar.actionsRestoreFromSnapshotMenuText"));

        jMenuActionsCreateSnapshotSchedule.setText(ApplicationMessages.getString("MasterMenuBar.actionsCreateSnapshotScheduleMenuText")); 
        jMenuActionsEditSnapshotSchedule.setText(ApplicationMessages.getString("MasterMenuBar.actionsEditSnapshotScheduleMenuText")); 
        jMenuActionsDeleteSnapshotSchedule.setText(ApplicationMessages.getString("MasterMenuBar.actionsDeleteSnapshotScheduleMenuText")); 
        
        jMenuActionsCreateRemoteCopy.setText(ApplicationMessages.getString("MasterMenuBar.actionsCreateRemoteCopyMenuText")); 
        jMenuActionsAbortRemoteCopy.setText(ApplicationMessages.getString("MasterMenuBar.actionsAbortRemoteCopyMenuText")); 
        jMenuActionsEditRemoteBandwidth.setText(ApplicationMessages.getString("MasterMenuBar.actionsEditRemoteBandwidthMenuText")); 
        jMenuActionsCreateRemoteCopySchedule.setText(ApplicationMessages.getString("MasterMenuBar.actionsCreateRemoteCopyScheduleMenuText")); 
        jMenuActionsEditRemoteCopySchedule.setText(ApplicationMessages.getString("MasterMenuBar.actionsEditRemoteCopyScheduleMenuText")); 
        jMenuActionsDeleteRemoteCopySchedule.setText(ApplicationMessages.getString("MasterMenuBar.actionsDeleteRemoteCopyScheduleMenuText")); 
        
        jMenuActionsCreateClient.setText(ApplicationMessages.getString("MasterMenuBar.actionsCreateClientMenuText")); 
        jMenuActionsEditClient.setText(ApplicationMessages.getString("MasterMenuBar.actionsEditClientMenuText")); 
        jMenuActionsDeleteClient.setText(ApplicationMessages.getString("MasterMenuBar.actionsDeleteClientMenuText")); 
        // The Assign label is the assign dialog's own title passed through the ellipsis format
        // read above, so the menu text follows that dialog's title. The server-cluster Assign
        // label is built the same way from its dialog.
        jMenuActionsAssignClient.setText(UserLocaleMessageFormat.format(message,new Object[] { AssignVolumesToServer_Dialog.titleText }));
        
        jMenuActionsCreateServerCluster.setText(ApplicationMessages.getString("MasterMenuBar.actionsCreateServerClusterMenuText")); 
        jMenuActionsEditServerCluster.setText(ApplicationMessages.getString("MasterMenuBar.actionsEditServerClusterMenuText")); 
        jMenuActionsDeleteServerCluster.setText(ApplicationMessages.getString("MasterMenuBar.actionsDeleteServerClusterMenuText")); 
        jMenuActionsAssignServerCluster.setText(UserLocaleMessageFormat.format(message,new Object[] { AssignVolumesToServerCluster_Dialog.titleText }));
        
        jMenuActionsStorageNodeSummary.setText(ApplicationMessages.getString("MasterMenuBar.actionsStorageNodeSummaryMenuText"));
        jMenuActionsDownloadAllFiles.setText(ApplicationMessages.getString("MasterMenuBar.actionsDownloadAllFilesMenuText"));

        // The four menus are added here. The toolbar is added only at the end of the constructor,
        // so it lands after Help on the bar.
        this.add(jMenuFile);     
        this.add(jMenuDevices);
        this.add(jMenuActions);        
        this.add(jMenuHelp);
        
        
        // The upgrade button starts with the check-for-upgrades text and the unknown icon.
        // setUpdatesAvailable later replaces both according to the reported upgrade status.
        upgradesAvailableButton = new JButton(
        		ApplicationMessages.getString("UpgradesPanel.checkForUpgradesButton"), IconNames.getIconNames().unknown11Icon);
        upgradesAvailableButton.setName("MenuCheckForUpgradesButton");
        upgradesAvailableButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
            	// These three steps match the Upgrades help item and the NSM upgrade item, and run
            	// in this order: select the Status node in the tree, mark the upgrade panel
            	// selected in the status panel, then refresh that panel.
            	MasterComponent.getMasterComponent().getTreeView().selectStatus();
            	MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().setUpgradePanelSelected();
                MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().getUpgradePanelNew().UpDatePanel();
            }
        });
        
        // The notifications button either fetches notifications again or reuses the existing
        // notification window. Which it does depends on whether the last parse succeeded and
        // whether that window is showing.
        notificationsButton = new JButton(ApplicationMessages.getString("MasterMenuBar.viewNotifications"), IconNames.getIconNames().notification11Icon);
        notificationsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // Only update the notifications if it wasn't parsed successfully the last time.
                if (!NotificationsXMLReader.isXmlFileGood())
                {
                	// Retrieval runs on a new thread, so the event thread stays free while the
                	// data is fetched and parsed. Each click in this state starts another thread.
                	new Thread(new NotificationsRetrievalRunnable()).start();
                }
                else
                {                    	
                	// If the frame is already visible, bring it forward instead of reparsing.
            		NotificationFrame frame = NotificationFrame.getInstance(true);
            		// A visible frame is either restored from the iconified state or raised. A
            		// hidden frame is not simply shown: a fresh retrieval thread is started, as in
            		// the failed-parse case.
            		if (frame.isVisible()) {
            			// Window is visible...
            			int state;
            			// state keeps the full extended state, so clearing ICONIFIED leaves any
            			// maximized bits in place.
            			if (((state = frame.getExtendedState()) & Frame.ICONIFIED) != 0) {
            				// Window is iconified.  Restore it.
            				frame.setExtendedState(state & ~Frame.ICONIFIED);
            			}
            			else {
            				// Raising a visible, non-iconified frame reparses nothing.
            				frame.toFront();
            			}
            		}
            		else {
                    	// Even after a good parse, a hidden frame leads to a new retrieval thread
                    	// rather than re-showing the old window directly.
                    	new Thread(new NotificationsRetrievalRunnable()).start();
            		}
                }
            }
        });
        
        /////// Main Menu. For the JMenuBar itself

        // File
        jMenuFile.add(jMenuFileExit);        
        // Devices
        jMenuDevices.add(jMenuItemSearch_IP);
        jMenuDevices.add(jMenuItemSearch_Clear);        
        // Actions     
        // for dynamic task subMenus
        setUpTaskMainMenus();
        //for dynamic task subMenus submenus
        setUpTaskSubMenus();       
        // Help
        jMenuHelp.add(jMenuItemHelpTopics); 
        // Wizards hangs under Help, not Actions, so the launch pad and the two wizards are reached
        // from Help. The Upgrades entry here runs the same navigation as the toolbar button.
        jMenuHelp.addSeparator();
        jMenuHelp.add(jMenuWizards);
        jMenuWizards.add(jMenuCommonTaskLaunchPad); 
        jMenuWizards.add(jMenuFindNSMWIz);  
        jMenuWizards.add(jMenuCreateVolWIz);  
        jMenuHelp.add(jMenuUpgrades);
        jMenuHelp.addSeparator();
        jMenuHelp.add(mnuPreferences);
        jMenuHelp.addSeparator();
        jMenuHelp.add(jMenuLegend);
        jMenuHelp.add(jMenuHelpAbout);
             
        // ///////////////////////////
        // add listeners
        // ///////////////////////////
        // ///////
        // File
        // ///////
        jMenuFileExit.addActionListener(new ActionListener() 
        {
        	public void actionPerformed(ActionEvent e) 
        	{
                // Exit passes the event to MasterComponent's own handler, and the menu bar does no
                // work of its own before or after.
                MasterComponent.getMasterComponent().jMenuFileExit_actionPerformed(e);
        	}
        });
        
        // ///////
        // Help
        // ///////
        jMenuLegend.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                Graphical_legend_Dialog.Create(MasterComponent.getMasterComponent());
            }
        });
        
        jMenuUpgrades.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
            	MasterComponent.getMasterComponent().getTreeView().selectStatus();
            	MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().setUpgradePanelSelected();
                MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().getUpgradePanelNew().UpDatePanel();
            }
        });
        
        mnuPreferences.addActionListener(new ActionListener()
        {
        	// Calling PreferenceService.get() first makes the preferences load before the dialog
        	// is created, whichever of the two is first to touch them.
        	public void actionPerformed(ActionEvent e)
        	{
        		// ensure that the preferences are loaded
        		PreferenceService.get();
          
        		// show preferences dialog
        		CmcPreferencesDialog.showCmcPreferencesDialog(MasterComponent.getMasterComponent());
        	}
        });
        
        jMenuHelpAbout.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
            	AboutDialog.Create(MasterComponent.getMasterComponent());
            }
        });
 
        
        // ///////
        // Devices
        // ///////
        jMenuItemSearch_IP.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Find Systems under Devices opens the IP-list dialog. The wizard entry with the
                // same label calls LaunchPad.launchDiscovery instead, so the two paths differ
                // despite the shared text.
                DeviceIPList_Dialog.Create(MasterComponent.getMasterComponent());
            }
        });
        
        //Clear found systems
        jMenuItemSearch_Clear.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
       			// Glass panes are set on all windows during this event and cleared only at the end
       			// of the deferred runnable. They therefore stay up across the whole clear, which
       			// runs after the current event returns.
       			MyEventQueue.getMyEventQueue().setAllGlassPanes();
       			
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                            // The data model is cleared before MasterComponent's found list, and
                            // the glass panes come off last. If either clear throws,
                            // clearAllGlassPanes is not reached, because the three calls are not
                            // in a finally block.
                            HydraDataModel.getOurDataModel().clearAll(MasterComponent.getMasterComponent());
                            MasterComponent.getMasterComponent().clearAllFound();
                            MyEventQueue.getMyEventQueue().clearAllGlassPanes();
                    }
                });
            }                                                
        });

       // ///////
        // Actions
        // ///////
        // specific to getting started tasks
        jMenuCommonTaskLaunchPad.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
            	// The launch pad, the find-systems wizard and the create-volume wizard all take
            	// MasterComponent as their parent and need no prior selection.
            	LaunchPad.Create(MasterComponent.getMasterComponent());
            }
        });    
        
        jMenuFindNSMWIz.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
              LaunchPad.launchDiscovery(MasterComponent.getMasterComponent());
            }
        }); 
        
        jMenuCreateVolWIz.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // The create wizard gets false, false, an empty string, false and an empty string.
                // The Create System items under NSMs and under Systems pass the same arguments, so
                // all three entries launch it identically.
                LaunchPad.launchCreate(MasterComponent.getMasterComponent(), false,false, "",false,"");                
            }
        });
       // nsm tasks
        jMenuActionsLogoutNsm.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // selectedDevList is read as soon as Create returns. Every selected NSM is then
                // logged out in list order, one LogoutOfNSM call each, and an empty list does
                // nothing.
                EditNsmList_dialog EditNSMs_dialog_Obj = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(),
                        false ,"", 3);
                int g = 0;
                for (; g < EditNSMs_dialog_Obj.selectedDevList.size(); g++) 
                {
                    dataBaseActions.getdataBaseActions().LogoutOfNSM(EditNSMs_dialog_Obj.selectedDevList.get(g), MasterComponent.getMasterComponent());
                }
            }
        }); 
        
        jMenuActionsApplyNsms.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Only the first selected NSM gets the apply-configuration dialog. Extra
                // selections are ignored, and an empty list opens nothing.
                EditNsmList_dialog EditNSMs_dialog_Obj = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(),
                        true,"",13);
                if(EditNSMs_dialog_Obj.selectedDevList.size() > 0)
                {
                    ApplyConfigDialog.createApplyConfigDialog(MasterComponent.getMasterComponent(),
                            EditNSMs_dialog_Obj.selectedDevList.get(0));
                }
            }
        });           
        
        jMenuActionsNsmCreateSys.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                LaunchPad.launchCreate(MasterComponent.getMasterComponent(), false,false, "",false,"");
            }
        });    
        
        
        // This listener instance lives as long as the menu bar; nsmAddedToMgs is emptied at each
        // join. The deferred runnable below reads it at run time, not as a copy taken when it is
        // queued.
        jMenuActionsNsmJoinSys.addActionListener (new ActionListener() 
        {
        	// Pairs of NSM serial number and group name from the latest join, with at most one
        	// pair per group (see updateNsmMgList). The runnable queued by actionPerformed reads
        	// this list when it runs, after the join event has finished.
        	private List<Pair<String, String>>   nsmAddedToMgs     = new ArrayList<Pair<String, String>>();
            public void actionPerformed(ActionEvent e) 
            {
                // Entries of selectedDevList are NSM serial numbers, which the leave and export
                // listeners pass straight to GetDeviceBySN. Here they are first screened for a
                // configuration mismatch before any join dialog opens.
                EditNsmList_dialog EditNSMs_dialog_Obj  = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(),
                    false,"",4);

                // make sure the selected NSMs have compatible sanIQ
                if (CNUSDevice.isAnySanIqConfiMismatch(MasterComponent.getMasterComponent(), EditNSMs_dialog_Obj.selectedDevList))
                {
                    return;
                }
                
                // The count is tested after the mismatch check, so isAnySanIqConfiMismatch is also
                // called with an empty selection. An empty selection then ends here without a join
                // dialog.
                int numNsms = EditNSMs_dialog_Obj.selectedDevList.size();

                if (numNsms == 0)
                {
                   return;
                }

                
                // The multiple-join dialog is used even for a single NSM. isNsmAdded tells whether
                // any join happened, and only then are the pairs rebuilt and the follower check
                // queued.
                nsmMultipleJoinSystem_dialog nsmMultipleJoinSystem_dialog_Obj = nsmMultipleJoinSystem_dialog.Create(MasterComponent.getMasterComponent(),
                                                                                EditNSMs_dialog_Obj.selectedDevList, false, "");
                if (nsmMultipleJoinSystem_dialog_Obj.isNsmAdded())
                {
                    
                    // A single group name is read and paired with every NSM the dialog reports as
                    // added, so each join action targets one group.
                    String addedToManagementGroup = nsmMultipleJoinSystem_dialog_Obj.getAddedToManagementGroup();
                    assert !StringUtils.isEmpty(addedToManagementGroup);
                    List<String> adddNSMs = nsmMultipleJoinSystem_dialog_Obj.getadddNSMs();
                    // Clearing drops the pairs from the previous join, so the check below only
                    // sees the group joined this time.
                    nsmAddedToMgs.clear();
                    for (String addedNsm : adddNSMs)
                    {   
                        // updateNsmMgList keeps only the first NSM per group. If A and B both join
                        // group G, the list ends as (A, G) alone, so the follower check runs once
                        // for G, with A's serial.
                        updateNsmMgList(addedNsm, addedToManagementGroup);
                    }
                    
                    /* Now see if we need to add any followers */
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        // invokeLater defers the follower prompt until the join event has
                        // returned. The group model is then read after the join, and each group in
                        // the list gets at most one AddFomToManagementGroupDialog.
                        public void run() 
                        {
                            // Go through all the NSMs added to their MG, and see if we need to automatically prompt the user to
                            // add/select a follower.
                            for (Pair<String, String> nsm2mg : nsmAddedToMgs)
                            {
                                String     nsmSerialNum    = nsm2mg.getFirst();
                                String     mgName          = nsm2mg.getSecond();
                                
                                // The group model is looked up by name when the runnable runs. A
                                // group that is not found, or has no global data, gets no prompt
                                // and the loop moves on.
                                systemIdDataModel mgModel = HydraDataModel.getOurDataModel().getSystemIdModel(mgName);
                                
                                if (mgModel!= null && mgModel.getGlobal()!= null)
                                {
                                    
                                    // doesMgNeedAFom receives the group model, the paired NSM
                                    // serial and true. The leave listener passes false in the same
                                    // position.
                                    if (AddFomToManagementGroupDialog.doesMgNeedAFom(mgModel, nsmSerialNum, true))
                                    {
                                        // The window holding MasterComponent is cast to Frame
                                        // because the follower dialog takes a Frame owner. A
                                        // window of another type would make this cast throw
                                        // ClassCastException.
                                        Frame    parentFrame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                                        AddFomToManagementGroupDialog  selectFomDlg       = new AddFomToManagementGroupDialog(parentFrame, mgModel);
                                        selectFomDlg.setPosition();
                                        // Cancelling, or confirming with no follower chosen
                                        // (getSelectedFom returning null), adds nothing to the
                                        // group.
                                        if (!selectFomDlg.wasCancelled())
                                        {
                                            String     fomSn        = selectFomDlg.getSelectedFom();
                                            if (fomSn != null)
                                            {
                                                // The chosen follower is added through
                                                // nsmJoinSystem_dialog's static add handler, with
                                                // MasterComponent as parent, the group name and the
                                                // follower's serial.
                                                nsmJoinSystem_dialog.jButton_add_actionPerformed(MasterComponent.getMasterComponent(), mgName, fomSn);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });                   
                }
            }
            
            /**
             * Updates the data structure containing the info about the MGs that have just had new NSMs added to them.
             * @param nsmSn The serial number of the nsm that was added.
             * @param mgName The MG that has had a NSM added to it.
             */
            private void updateNsmMgList(String nsmSn, String mgName) {
                // The scan compares group names only. The serial in an existing pair is never
                // replaced, so the first NSM added to a group is the one checked later. Both
                // arguments must be non-null, which the asserts enforce only when assertions are
                // enabled.
                assert nsmSn != null;
                assert mgName != null;

                
                // Search for existing Nsm/Mg pair.
                for (Iterator it = nsmAddedToMgs.iterator(); it.hasNext();) 
                {
                    Pair existingNsmMgPair = (Pair)it.next();

                    // mgName is the receiver of equals, so a stored pair with a null second value
                    // compares false rather than throwing.
                    if (mgName.equals(existingNsmMgPair.getSecond())) {
                        // A pair for this MG already exists: keep it and don't add a new one.
                        return;
                    }
                }

                // No pair for this MG yet, so add the NSM/Mg pair.
                Pair nsmMgPair = new Pair(nsmSn, mgName);
                // This point is reached only for a group not yet in the list, so the list never
                // holds two pairs with the same group name.
                nsmAddedToMgs.add(nsmMgPair);                
            }
        });
        
        jMenuActionsNsmLeaveSys.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Leaving uses two dialogs: one selected NSM goes through the single leave dialog,
                // several through the multiple one. Both paths fill removedNsms and
                // removedFromManagementGroup as parallel lists, so index i of the group list names
                // the group the NSM at index i left.
                EditNsmList_dialog EditNSMs_dialog_Obj = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(),
                        false,"",5);
                
                if (EditNSMs_dialog_Obj.selectedDevList.size() > 0)
                {
                    List<String> removedFromManagementGroup = new ArrayList<String>();
                    List<String> removedNsms = new ArrayList<String>(); 
                    
                    // This uses the singular "leave" selection dialog
                    if (EditNSMs_dialog_Obj.selectedDevList.size() == 1)
                    {
                        // The two trailing empty strings are passed as given. The group the NSM
                        // left is read back from the dialog afterwards, not taken from these
                        // arguments.
                        nsmLeaveSystem_dialog nsmLeaveSystem_dialog_obj = nsmLeaveSystem_dialog.Create(MasterComponent.getMasterComponent(),
                                EditNSMs_dialog_Obj.selectedDevList.get(0), "", "");
                        String removedFromGroup = nsmLeaveSystem_dialog_obj.getRemovedFromManagementGroup();
                        assert !StringUtils.isEmpty(removedFromGroup);
                        // Only a completed leave adds to the two lists. After a cancel both stay
                        // empty, and the follower check below is skipped because removedNsms has
                        // no entries.
                        if (!nsmLeaveSystem_dialog_obj.wasCancelled())
                        {
                            removedFromManagementGroup.add(removedFromGroup);
                            removedNsms.add(EditNSMs_dialog_Obj.selectedDevList.get(0)); 
                        }
                    }
                    else
                    {
                        // Use the multiple "leave" dialog for several NSMs.
                        ArrayList<String> blankGroupList = new ArrayList<String>();
                        // One empty entry per selected NSM keeps both blank lists the same length
                        // as the selection when they are handed to the multiple-leave dialog.
                        ArrayList<String> blankNsmList = new ArrayList<String>();
                        // Initialize the lists to blank since we know we won't have any.
                        for (int i = 0; i < EditNSMs_dialog_Obj.selectedDevList.size(); ++i)
                        {
                            blankGroupList.add("");
                            blankNsmList.add("");
                        }
                        nsmMultipleLeaveSystem_dialog nsmMultipleLeaveSystem_dialog_obj = nsmMultipleLeaveSystem_dialog.Create(MasterComponent.getMasterComponent(),
                                EditNSMs_dialog_Obj.selectedDevList, blankGroupList, blankNsmList);
                        // After a cancel the empty lists from above remain, so no follower check
                        // runs. Otherwise both lists are replaced by the dialog's results, which
                        // must stay index-aligned for the loop below.
                        if (!nsmMultipleLeaveSystem_dialog_obj.wasCancelled())
                        {
                            removedFromManagementGroup = nsmMultipleLeaveSystem_dialog_obj.getRemovedFromManagementGroup();
                            removedNsms = nsmMultipleLeaveSystem_dialog_obj.getRemovedNSMs();
                        }
                    }
                    
                    /* Now see if we need to automatically prompt the user to
                     * add/select a follower */
                    if (removedNsms.size() > 0)
                    {
                        // Final copies allow use inside the loop. Each queued runnable captures
                        // only its own final mgName and removedNsmSn, not these lists.
                        final List<String> finalRemovedFromManagementGroup = removedFromManagementGroup;
                        final List<String> finalRemovedNsms                = removedNsms; 
                        
                        // checkedGroups makes the follower check run once per group. If
                        // non-manager NSMs A and B both left G1 and C left G2, two runnables are
                        // queued: one for G1 with A's serial and one for G2 with C's.
                        Set<String> checkedGroups = new HashSet<String>();
                        
                        for (int i = 0; i < finalRemovedNsms.size(); ++i)
                        {
                            final String     removedNsmSn                  = finalRemovedNsms.get(i);
                            final String     mgName                        = finalRemovedFromManagementGroup.get(i);                            
                            CNUSDevice       nsmThatLeft                  = HydraDataModel.getOurDataModel().GetDeviceBySN(removedNsmSn);
                            
                            // The NSM is looked up by serial to test its role. One that is itself
                            // a failover manager queues no check and does not mark its group as
                            // checked, so a later NSM from the same group can still queue one.
                            if (!nsmThatLeft.isFailoverManager())
                            {
                                // Set.add returns true only the first time a group name is seen,
                                // so the group's first qualifying NSM queues the runnable.
                                if (checkedGroups.add(mgName))
                                {
                                    // One deferred check is queued per group left. Each runs
                                    // after the current event finishes and reads the group model
                                    // as it is then.
                                    SwingUtilities.invokeLater(new Runnable()
                                    {
                                        public void run() 
                                        {
                                            // The model is read when the runnable runs, after the
                                            // leave event has returned, so it reflects the group
                                            // after the departure. A missing model or missing
                                            // global data means no prompt.
                                            systemIdDataModel mgModel = HydraDataModel.getOurDataModel().getSystemIdModel(mgName);
                                            
                                            if (mgModel!= null && mgModel.getGlobal()!= null)
                                            {
                                                // doesMgNeedAFom gets false here where the join
                                                // listener passes true. The prompt, cancel handling
                                                // and add call that follow match the join
                                                // listener's.
                                                if (AddFomToManagementGroupDialog.doesMgNeedAFom(mgModel, removedNsmSn, false))
                                                {
                                                    Frame    parentFrame = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                                                    AddFomToManagementGroupDialog  selectFomDlg       = new AddFomToManagementGroupDialog(parentFrame, mgModel);
                                                    selectFomDlg.setPosition();
                                                    if (!selectFomDlg.wasCancelled())
                                                    {
                                                        String     fomSn        = selectFomDlg.getSelectedFom();
                                                        if (fomSn != null)
                                                        {
                                                            nsmJoinSystem_dialog.jButton_add_actionPerformed(MasterComponent.getMasterComponent(), mgName, fomSn);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });                            
                                }
                                else
                                {
                                    checkedGroups.add(finalRemovedFromManagementGroup.get(i));
                                }
                            }
                        }
                    }
                }
            }
        }); 
        
        jMenuActionsStartManager.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Start manager, stop manager, start and stop virtual manager, bury and export all
                // act on the first selected NSM only. Further selections are ignored, and an empty
                // selection does nothing.
                EditNsmList_dialog EditNSMs_dialog_Obj  = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(),
                        true,"",6);                
                if(EditNSMs_dialog_Obj.selectedDevList.size() > 0)
                {
                    dataBaseActions.getdataBaseActions().startManager(MasterComponent.getMasterComponent(),
                            EditNSMs_dialog_Obj.selectedDevList.get(0), false);
                }
            }
        });

        jMenuActionsStopManager.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                EditNsmList_dialog EditNSMs_dialog_Obj = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(),
                        true, "",7);                
                if(EditNSMs_dialog_Obj.selectedDevList.size() > 0)
                {
                    // stopManager receives the serial in a new StringBuffer, two empty
                    // StringBuffers and null. The buffers are created fresh on each click, so
                    // nothing carries over between calls.
                    stopManager.CreateStopManager(MasterComponent.getMasterComponent(),
                            new StringBuffer(EditNSMs_dialog_Obj.selectedDevList.get(0)),
                            new StringBuffer(""), new StringBuffer(""), null);
                }
            }
        });        
          
        jMenuActionsStartVirtManager.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {   
            EditNsmList_dialog EditNSMs_dialog_Obj = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(),
                    true,"",8); 
                if(EditNSMs_dialog_Obj.selectedDevList.size() > 0)
                {
                // The virtual manager is started on the first selected NSM only, with
                // MasterComponent as parent.
                dataBaseActions.getdataBaseActions().startVirtualManager(MasterComponent.getMasterComponent(), EditNSMs_dialog_Obj.selectedDevList.get(0));
                }
            }
        });        
        
        jMenuActionsStopVirtManager.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                EditNsmList_dialog EditNSMs_dialog_Obj = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(),
                        true, "",9);                
                if(EditNSMs_dialog_Obj.selectedDevList.size() > 0)
                {
                    // The call shape matches stopManager, except that the last argument is false
                    // where stopManager receives null.
                    stopVirtualManager.Create(MasterComponent.getMasterComponent(),
                            new StringBuffer(EditNSMs_dialog_Obj.selectedDevList.get(0)), 
                            new StringBuffer(""), new StringBuffer(""), false);
                }
            }
        });
        
        jMenuActionsBuryNSM.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e) 
        	{
        		EditNsmList_dialog EditNSMs_dialog_Obj = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(),
        				true, "",11);
        		if (EditNSMs_dialog_Obj.selectedDevList.size() > 0)
        		{
        			// Bury gets the serial and two empty StringBuffers, each created fresh for
        			// this call.
        			Bury_NSM_Dialog.Create(MasterComponent.getMasterComponent(),
        					new StringBuffer(EditNSMs_dialog_Obj.selectedDevList.get(0)), new StringBuffer(""),
        					new StringBuffer(""));
        		}
        	}
        });
        
        jMenuActionsUpgradeNSM.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e) 
        	{
        		// This is the same status-then-upgrade-panel navigation as the toolbar button. The
        		// item is in the NSM menu only when useOldUpgrades was true when
        		// setUpTaskMainMenus ran.
        		MasterComponent.getMasterComponent().getTreeView().selectStatus();
        		MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().setUpgradePanelSelected();
                MasterComponent.getMasterComponent().getMainDetails().getAllStatusPanel().getUpgradePanelNew().UpDatePanel();        		
        	}
        });
        
        jMenuActionsExportNsmSupportBundle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {   
                EditNsmList_dialog EditNSMs_dialog_Obj = EditNsmList_dialog.Create_EditNsmList_dialog(MasterComponent.getMasterComponent(),
                        true,"",18);  

                if(EditNSMs_dialog_Obj.selectedDevList.size() > 0)
                {                    
                    
                    // The device is looked up by serial to test its software version. When a
                    // device is found whose version isHardwareVersion85Capable rejects, a warning
                    // with a single Close button is shown and nothing is exported.
                    CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(EditNSMs_dialog_Obj.selectedDevList.get(0));                   
                    if(dev != null && !new HardwareVersion().isHardwareVersion85Capable(dev.getNsmSoftwareVersion()))
                    {
                        JOptionPane.showOptionDialog(MasterComponent.getMasterComponent(),
                                new JLabel(ApplicationMessages.getString("MasterMenuBar.ExportSupportBundlePrior85ErrorMessage")),
                                ApplicationMessages.getString("MasterMenuBar.ErrorExportResourceBundle"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                                new Object[]{ApplicationMessages.getString("CommonText.Close")},""); 
                    }
                    else
                    {
                        // This branch is also taken when no device matches the serial, so the
                        // export action is then built with a null device. isEnabled decides
                        // between an access warning and running the export.
                        ExportServiceBundleAction exportServiceBundleAction = new ExportServiceBundleAction(dev);                    
                        if (!exportServiceBundleAction.isEnabled())
                        {
                            String errorMessage = ApplicationMessages.getString("MasterMenuBar.AccessResourceBundleErrorMessage");
                            JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
                                    new JLabel(errorMessage), 
                                            ApplicationMessages
                                            .getString("MasterMenuBar.ExportSupportBundleErrorCondition"),
                                            JOptionPane.WARNING_MESSAGE);                        
                        }
                        else
                        {
                            // The original menu event is forwarded, so the export action runs as
                            // though it had been triggered directly.
                            exportServiceBundleAction.actionPerformed(e);
                        }
                    }
                }
            }
        });
               
        
        // Login uses the LogIntoMgAction listener rather than an inline class.
        jMenuActionsLoginSystem.addActionListener(new LogIntoMgAction());                  
      
        jMenuActionsLogoutSystem.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Every selected group is logged out in turn through its own
                // ManagementGroupLogoutAction, which is invoked directly with a null event.
                ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(),
					ApplicationMessages.getString("MasterMenuBar.selectGroupsToLogout"),
                    selectSystemList_dialog.LIST_TYPE.LOG_OUT,true).getSelectedSystemList();
                
               for (int i = 0; i < selectedSystemList.size(); i++) 
                {
                    ManagementGroupLogoutAction logoutAction = new ManagementGroupLogoutAction(selectedSystemList.get(i), MasterComponent.getMasterComponent());
                    logoutAction.actionPerformed(null);                        
                }                        
            }
        });

        jMenuActionsShutDownSystem.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // A shutdown dialog opens for each selected group in order. The model is looked up
                // by id first and passed as found, together with true.
                ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectGroupToShutdown"),
                        selectSystemList_dialog.LIST_TYPE.SHUTDOWN, false).getSelectedSystemList();

                for (int i=0 ; i<selectedSystemList.size() ; ++i) {
                    systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(selectedSystemList.get(i));
                    ShutDownMG_Dialog.Create(MasterComponent.getMasterComponent(), model, true);
                }
            }
        });        
 
        jMenuActionsCreateSystem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                LaunchPad.launchCreate(MasterComponent.getMasterComponent(), false,false, "",false,"");
            }
        });
        
        jMenuActionsEditSystem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Each selected group gets its own properties dialog, opened one after another in
                // selection order.
                ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(),
                		ApplicationMessages.getString("MasterMenuBar.selectGroupToEdit"),
                        selectSystemList_dialog.LIST_TYPE.EDIT,false).getSelectedSystemList();
                for (int i = 0; i < selectedSystemList.size(); i++) 
                {
                    managementGroupProperties_Dialog.create_MGP_Dialog(MasterComponent.getMasterComponent(),selectedSystemList.get(i));
                }
            }
        });         

        
        jMenuActionsDeleteSystem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(),
				ApplicationMessages.getString("MasterMenuBar.selectGroupToDelete"),
                                selectSystemList_dialog.LIST_TYPE.DELETE, true).getSelectedSystemList();
                for (int i = 0; i < selectedSystemList.size(); i++) 
                {
                    // Groups are deleted in selection order, each through deleteManagementGroup
                    // with MasterComponent as parent.
                    dataBaseActions.getdataBaseActions().deleteManagementGroup(selectedSystemList.get(i), MasterComponent.getMasterComponent());
                }
            }
        });

        jMenuActionsBackupSystem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                                ApplicationMessages.getString("MasterMenuBar.selectGroupToView"),
                                selectSystemList_dialog.LIST_TYPE.BACKUP, false).getSelectedSystemList();
                for (int i = 0; i < selectedSystemList.size(); i++) 
                {
                    // Backup and Find Associated Remote Groups share the same prompt text but use
                    // different list types. Both act on every selected group in turn.
                    dataBaseActions.getdataBaseActions().doMGBackup(selectedSystemList.get(i), MasterComponent.getMasterComponent());
                }
            }
        }); 
        
        jMenuActionsFindAssociatedRemoteMG.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                                ApplicationMessages.getString("MasterMenuBar.selectGroupToView"),
                                selectSystemList_dialog.LIST_TYPE.FIND_ASSOCIATED_REMOTE_MG, false).getSelectedSystemList();
                for (int i = 0; i < selectedSystemList.size(); i++) 
                {
                    dataBaseActions.getdataBaseActions().findAssociatedRemoteMG(selectedSystemList.get(i), MasterComponent.getMasterComponent());
                }
            }
        }); 

        jMenuActionsExportSupportBundle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Only the first selected group is exported. The null and size checks cover a
                // dialog that returns no list or an empty one.
                List<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                        ApplicationMessages.getString("MasterMenuBar.SelectManagementGroupToExport"),
                        selectSystemList_dialog.LIST_TYPE.EXPORT_SUPPORT_BUDNLE, false).getSelectedSystemList();
                
                if ((selectedSystemList != null) && (selectedSystemList.size() > 0)) 
                {
                    systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(selectedSystemList.get(0));
                    
                    // The warning appears only when the group's global data exists and
                    // canDo85Stuff is false. A missing model or missing global data falls through
                    // to building the export action.
                    if (model != null && model.getGlobal() != null && !model.getGlobal().canDo85Stuff())
                    {
                        JOptionPane.showOptionDialog(MasterComponent.getMasterComponent(),
                                new JLabel(ApplicationMessages.getString("MasterMenuBar.ExportSupportBundlePrior85ErrorMessage")),
                                ApplicationMessages.getString("MasterMenuBar.ErrorExportResourceBundle"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                                new Object[]{ApplicationMessages.getString("CommonText.Close")},"");                     
                    }
                    else
                    {
                        // isEnabled gates the export the same way as the NSM export above. On
                        // success the original event is forwarded.
                        ExportServiceBundleAction exportServiceBundleAction = new ExportServiceBundleAction(model);                    
                        if (!exportServiceBundleAction.isEnabled())
                        {
                            String errorMessage = ApplicationMessages.getString("MasterMenuBar.AccessResourceBundleErrorMessage");
                            JOptionPane.showMessageDialog(MasterComponent.getMasterComponent(),
                                    new JLabel(errorMessage), 
                                            ApplicationMessages
                                            .getString("MasterMenuBar.ExportSupportBundleErrorCondition"),
                                            JOptionPane.WARNING_MESSAGE);                        
                        }
                        else
                        {
                            exportServiceBundleAction.actionPerformed(e);
                        }
                    }
                }                            
            }
        }); 
          
       jMenuActionsVman.addActionListener(new ActionListener() 
{
    public void actionPerformed(ActionEvent e) 
    {     
        // Before any selection, every logged-in group is scanned. allNonCouplet stays true unless
        // some group's model exists and reports isCoupletMG false; the loop stops at the first
        // such group.
        ArrayList<String> loggedInGroups = HydraDataModel.getOurDataModel()
                .getSystemIdList();
    
        boolean allNonCouplet = true;
        for (String loggedInGroup : loggedInGroups)
        {
            systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(
                    loggedInGroup);
            
            if (mg != null && !mg.isCoupletMG())
            {
                allNonCouplet = false;
                break;
            }
        }
        
        // With at least one group logged in and none found non-couplet, a warning is shown and no
        // selection dialog opens. With no groups logged in, the selection dialog still opens.
        if (allNonCouplet && loggedInGroups.size() > 0)
        {
            new GUI_ErrorDialog().ShowErrorDlg(
                    MasterComponent.getMasterComponent(),
                    ApplicationMessages
                            .getString("MasterMenuBar.createNonCoupletGroupForVirtualManagerError"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The prompt text is converted to HTML before the dialog shows it.
        ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                ApplicationMessages.convertToHtml(ApplicationMessages.getString(
                        "MasterMenuBar.selectGroupForVirtualManager"), true),
                selectSystemList_dialog.LIST_TYPE.VMAN, true).getSelectedSystemList();
        systemIdDataModel model = null;
        
        for (int i = 0; i < selectedSystemList.size(); i++) 
        {
            model =  HydraDataModel.getOurDataModel().getSystemIdModel(
                                selectedSystemList.get(i));
            // A selected id that no longer resolves to a model gets a warning naming it, and the
            // loop continues with the next id.
            if (model == null)
            {
                new GUI_ErrorDialog().ShowErrorDlg(
                        MasterComponent.getMasterComponent(),
                        ApplicationMessages.getFormattedString("MasterMenuBar.mgmtGroupNotExistError",
                                new Object[] { selectedSystemList.get(i) }),
                        JOptionPane.WARNING_MESSAGE);                    
            }
            else
            {
                ManagementGroupTreeNode selectedMg = null;
                // The group's tree node is remembered only when the tree's current selection is a
                // virtual manager node whose ubase.systemID equals this group's id.
                TreePath selectedPath = MasterComponent.getMasterComponent().getTreeView().getSelectionPath();
                if (selectedPath != null && selectedPath.getLastPathComponent() instanceof VirtualManagerTreeNode &&
                        model != null && ((VirtualManagerTreeNode)selectedPath.getLastPathComponent()).ubase != null &&
                        ((VirtualManagerTreeNode)selectedPath.getLastPathComponent()).ubase.systemID != null &&
                        ((VirtualManagerTreeNode)selectedPath.getLastPathComponent()).ubase.systemID.equals(
                                model.getSystemID()))
                {
                    selectedMg = MasterComponent.getMasterComponent().getTreeView().getMgTreeNode(model.getSystemID());
                }
                // The model is read again after VManAddDelete_Invis returns, so the check below
                // sees the group's virtual manager state as it stands after the dialog.
                VManAddDelete_Invis.Create(MasterComponent.getMasterComponent(),model);
                // When the remembered node exists and the group now reports no virtual manager,
                // selection moves to the group's node, with false passed to selectTreeNode.
                if (selectedMg != null && model != null && model.getGlobal() != null &&
                                        model.getGlobal().getVirtualManager() == null)
                {
                    MasterComponent.getMasterComponent().getTreeView().selectTreeNode(selectedMg,false);
                }
            }
        }        
    }
});
       
        jMenuActionsUpgradeSystem.addActionListener (new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Each selected group gets its own upgrade dialog, in selection order.
                ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectGroupsToUpgrade"),
                        selectSystemList_dialog.LIST_TYPE.UPGRADE, true).getSelectedSystemList();
                for (int i = 0; i < selectedSystemList.size(); i++) 
                {
                    ManGrp_upgrade_dialog.Create(MasterComponent.getMasterComponent(),
                            selectedSystemList.get(i));
                }
            }
        }); 
        
         // *****CLUSTER*********
        //Create cluster
        jMenuActionsCreateCluster.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // A CreateNewClusterAction is built and run for each selected group, with the menu
                // event passed on.
                ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectGroupForCluster"),
                        selectSystemList_dialog.LIST_TYPE.CLUSTER, false).getSelectedSystemList();
                for (String sysId : selectedSystemList)                 
                {
                    CreateNewClusterAction createAction = new CreateNewClusterAction(sysId);
                    createAction.actionPerformed(e);   
                }
            }
        });
        
        // Delete cluster
        jMenuActionsDeleteCluster.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // The cluster dialog returns one group-and-cluster pair or null. Null means
                // nothing was chosen, and no delete is sent.
                selectClusterList_dialog.clusterSysCombo comboData = selectClusterList_dialog.Create(MasterComponent.getMasterComponent(), 
                        ApplicationMessages.getString("MasterMenuBar.selectClusterToDelete"),
                        false, selectClusterList_dialog.DIALOG_TYPE.DELETE, null).getSelectedCombo();
                if (comboData != null)
                {
                    dataBaseActions.getdataBaseActions().deleteCluster(comboData.sysId, comboData.clusterId.getIdAsString()
                            , MasterComponent.getMasterComponent());
                }  
            }
        });  
        
        // Open the cluster performance monitor
        jMenuActionsClusterPerformance.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                selectClusterList_dialog.clusterSysCombo comboData = selectClusterList_dialog.Create(MasterComponent.getMasterComponent(), 
                        ApplicationMessages.getString("MasterMenuBar.selectClusterToMonitor"),
                        false, selectClusterList_dialog.DIALOG_TYPE.PERFORMANCE, null).getSelectedCombo();
                if (comboData != null)
                {
                	// The cluster opens in a new dashboard window only when a main dashboard
                	// exists. The id passed holds the cluster id string, the group id and an empty
                	// string.
                	PerformanceDashboard dashboard = PerformanceDashboard.getMainDashboard();
                	
                	if (dashboard != null) {
                		dashboard.openInNewWindow(new unique_Id_Base(comboData.clusterId.getIdAsString(), comboData.sysId, ""));
                    }
                }  
            }
        });  
        
        // *****VOLUMES*********
        // Create Volume
        jMenuActionsCreateVolume.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Creating a volume needs two choices: logged-in groups first, then one cluster
                // within them. An empty group list ends the action before the cluster dialog
                // opens.
                selectSystemList_dialog ssl_dialog = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.loginToGroup"),
                        selectSystemList_dialog.LIST_TYPE.VOLUME, true);                
                ArrayList<String> selectedSystemList = ssl_dialog.getSelectedSystemList();
                
                if(selectedSystemList.size() <= 0)
                {
                    return;
                }
                selectClusterList_dialog.clusterSysCombo comboData = selectClusterList_dialog.Create(MasterComponent.getMasterComponent(), 
                        ApplicationMessages.getString("MasterMenuBar.selectClusterForVolume"),
                        true, selectClusterList_dialog.DIALOG_TYPE.VOLUME, selectedSystemList).getSelectedCombo();
                if (comboData != null)
                {
                    // Each create call gets a fresh, empty StringBuffer.
                    dataBaseActions.getdataBaseActions().createVolume(comboData.sysId, comboData.clusterId.getIdAsString(),
                            new StringBuffer(), MasterComponent.getMasterComponent());
                }         
                return;
            }
        });
        
        // Edit Volume
        jMenuActionsEditVolume.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // A null result skips the loop. Otherwise every selected volume is opened for
                // editing in turn.
                selectVolumeList_dialog v_list_dialog = selectVolumeList_dialog.Create(MasterComponent.getMasterComponent(),
                 		ApplicationMessages.getString("MasterMenuBar.selectVolumeToEdit"),0, null);
                
                ArrayList<selectVolumeList_dialog.volumeSysCombo> comboList = v_list_dialog.getSelectedComboArray();
                if (comboList != null)
                {
                    for (int i=0 ; i<comboList.size() ; ++i) {
                        selectVolumeList_dialog.volumeSysCombo combo = comboList.get(i);
                        dataBaseActions.getdataBaseActions().editVolume(combo.sysId, combo.volumeId.getIdAsString(), MasterComponent.getMasterComponent());
                    }
                }
            }
        });
        
        // Delete Volumes
        jMenuActionsDeleteVolumesAndSnapshots.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // The delete dialog may return volumes, snapshots or a mix. An empty or null
                // result ends here, before any delete or refresh.
                selectSnapshotOrVolumeList_dialog v_list_dialog = selectSnapshotOrVolumeList_dialog.Create(MasterComponent.getMasterComponent(),
                        selectSnapshotOrVolumeList_dialog.MessageType.DeleteVolumeOrSnapshot, null, null, true);

                ArrayList<unique_Id_Base> volSnapIdArray = v_list_dialog.getSelectedVolSnapIDArray();
                
                if (volSnapIdArray == null || volSnapIdArray.size() <= 0)
                {
                    return;
                }
                // There are three outcomes. When isVolumeNoSnapshots or
                // isVolumeWithAtLeastOneSnapshotPre80 holds, only the first id is passed to
                // deleteVolume. When areAllSnapshots holds, every id goes to deleteSnapshot at
                // once. Any other mix opens the confirmation dialog with the full list.
                if (DeleteVolumesConfirm_Dialog.isVolumeNoSnapshots(volSnapIdArray)
                        || DeleteVolumesConfirm_Dialog.isVolumeWithAtLeastOneSnapshotPre80(volSnapIdArray))
                {
                	unique_Id_Base unique_Id_Base = volSnapIdArray.get(0);
                    dataBaseActions.getdataBaseActions().deleteVolume(unique_Id_Base.systemID, unique_Id_Base.getIdString(),MasterComponent.getMasterComponent());
                }
                else if (DeleteVolumesConfirm_Dialog.areAllSnapshots(volSnapIdArray))
                {
                	dataBaseActions.getdataBaseActions().deleteSnapshot(volSnapIdArray,MasterComponent.getMasterComponent());
                }
                else
                {
                    DeleteVolumesConfirm_Dialog.createDeleteVolumesConfirm_Dialog(MasterComponent.getMasterComponent(),volSnapIdArray);
                }                                        

                // Whichever branch ran, each distinct group among the selected ids gets one
                // deliverServerInfoLater call. Ids from groups A, A and B give the list [A, B] and
                // two calls; a group with no model is skipped.
                List<String> sysIds = new ArrayList<String>();
                for (unique_Id_Base id : volSnapIdArray)
                {
                    String sysId = id.systemID;
                    if (!sysIds.contains(sysId))
                            sysIds.add(sysId);
                }
                for(String sysId : sysIds)
                {
                    systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
                    if (sysModel != null)
                        sysModel.deliverServerInfoLater();
                }
            }
        });       
        
        // new smartclone from a volume
        jMenuActionsVolumeNewSmartClone.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {
                // The volume clone runs in steps: choose logged-in groups, then volumes within
                // them, then one newSmartClone per volume. An empty group list ends it early.
                selectSystemList_dialog s_list_dialog = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(),
                        ApplicationMessages.getFormattedString("MasterMenuBar.loginToGroupForClone",
                                new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone }),
                        selectSystemList_dialog.LIST_TYPE.VOLUMESMARTCLONE, true);
                
                ArrayList<String> selectedGroupList = s_list_dialog.getSelectedSystemList();
                if(selectedGroupList.size() <= 0)
                {
                    return;
                }
                
                selectVolumeList_dialog v_list_dialog = selectVolumeList_dialog.Create(MasterComponent.getMasterComponent(),
                        ApplicationMessages.getFormattedString("MasterMenuBar.selectVolumeForClone",
                                new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone }),
                        9, selectedGroupList);
                
                ArrayList<selectVolumeList_dialog.volumeSysCombo> comboList = v_list_dialog.getSelectedComboArray();
                if (comboList != null)
                {
                    for (selectVolumeList_dialog.volumeSysCombo combo : comboList) {
                        // The volume clone passes null first and the volume id third. The snapshot
                        // clone below passes the snapshot id first and a stack id or null third.
                        dataBaseActions.getdataBaseActions().newSmartClone(null, combo.sysId,
                                combo.volumeId.getIdAsString(), MasterComponent.getMasterComponent());
                    }
                }
            }
        });
        
        // **** Snapshots *********
    // create snapshots
        jMenuActionsCreateSnapshot.addActionListener(new ActionListener() 
        {
             public void actionPerformed(ActionEvent e) 
            {
                 // This is the same two-step pattern as Create Volume: groups, then volumes within
                 // them. Each selected volume gets its own createSnapshot call with a fresh
                 // StringBuffer and true.
                 selectSystemList_dialog s_list_dialog = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(),
                                   ApplicationMessages.getString("MasterMenuBar.loginToGroupForSnapshot"),
                                   selectSystemList_dialog.LIST_TYPE.SNAPSHOT,true);
                
                ArrayList<String> selectedGroupList = s_list_dialog.getSelectedSystemList();
                
		if(selectedGroupList.size() <= 0)
                {
                    return;
                }
                selectVolumeList_dialog v_list_dialog = selectVolumeList_dialog.Create(MasterComponent.getMasterComponent(),
                        ApplicationMessages.getString("MasterMenuBar.selectVolumeForSnapshot"),
                        1, selectedGroupList);
                
                ArrayList<selectVolumeList_dialog.volumeSysCombo> comboList = v_list_dialog.getSelectedComboArray();
                if (comboList != null)
                {
                    for (int i=0 ; i<comboList.size() ; ++i) {
                        selectVolumeList_dialog.volumeSysCombo combo = comboList.get(i);
                        dataBaseActions.getdataBaseActions().createSnapshot(combo.sysId, combo.volumeId.getIdAsString(),
                                new StringBuffer(), MasterComponent.getMasterComponent(), true);
                    }
                }
            }
        });
        
    // edit snapshot
        jMenuActionsEditSnapshot.addActionListener(new ActionListener() 
        {
             public void actionPerformed(ActionEvent e) 
            {
                // For each selected snapshot, its id (held in volumeId) is looked up in its
                // group's global data to count its top-level volume stacks. A missing model or
                // missing global data skips that snapshot.
                selectSnapshotList_dialog s_list_dialog = selectSnapshotList_dialog.Create(MasterComponent.getMasterComponent(),
                        selectSnapshotList_dialog.DialogTypes.EDIT, null);
                
                ArrayList<selectSnapshotList_dialog.volumeSysCombo> comboList = s_list_dialog.getSelectedComboArray();
                if (comboList != null)
                {
                    for (int i=0 ; i<comboList.size() ; ++i) {
                        selectSnapshotList_dialog.volumeSysCombo combo = comboList.get(i);
                        systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(combo.sysId);
                        if (model != null && model.getGlobal() != null)
                        {
                            VolumeStack[] stacks = model.getGlobal().getVolume(combo.volumeId).getTopLevelVolumeStacks(model.getGlobal());
                            // With exactly one top-level stack, that stack's id is passed to
                            // editSnapshot. With none or several, null goes in its place.
                            if (stacks.length == 1)
                            {
                                dataBaseActions.getdataBaseActions().editSnapshot(combo.sysId, combo.volumeId.getIdAsString(),
                                        stacks[0].getId().getIdAsString(),MasterComponent.getMasterComponent());                                
                            }
                            else
                            {
                                dataBaseActions.getdataBaseActions().editSnapshot(combo.sysId, combo.volumeId.getIdAsString(),
                                        null,MasterComponent.getMasterComponent());
                            }
                        }
                    }
                }
            }
        });  
       
    // delete snapshot
        jMenuActionsDeleteSnapshot.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                selectSnapshotList_dialog s_list_dialog = selectSnapshotList_dialog.Create(MasterComponent.getMasterComponent(),
                        selectSnapshotList_dialog.DialogTypes.DELETE, null);
                ArrayList<selectSnapshotList_dialog.volumeSysCombo> comboList = s_list_dialog.getSelectedComboArray();
                if (comboList != null && comboList.size() > 0)
                {
                    List<unique_Id_Base> idList = new ArrayList<unique_Id_Base>();
                    for (int i=0 ; i<comboList.size() ; ++i) {
                        selectSnapshotList_dialog.volumeSysCombo combo = comboList.get(i);
                        // Each selection becomes a unique_Id_Base of group and snapshot id, so all
                        // of them go to deleteSnapshot in a single call.
                        idList.add(new unique_Id_Base(combo.sysId, combo.volumeId));
                    }
                    dataBaseActions.getdataBaseActions().deleteSnapshot(idList, MasterComponent.getMasterComponent());
                    // As in Delete Volumes, each distinct group among the deleted snapshots is
                    // refreshed once after the delete call.
                    List<String> sysIds = new ArrayList<String>();
                    for (unique_Id_Base id : idList)
                    {
                        String sysId = id.systemID;
                        if (!sysIds.contains(sysId))
                        {
                            sysIds.add(sysId);
                        }
                    }
                    for (String systemId : sysIds)
                    {
                        systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
                        if (sysModel != null)
                        {
                            sysModel.deliverServerInfoLater();
                        }
                    }
                }
            }
        });
        
    // del scratch
        jMenuActionsDeleteScratchSpace.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // A single scratch space is deleted at once with false. Several need one
                // confirmation first, then each is deleted with true; declining deletes none.
                selectSnapshotList_dialog s_list_dialog = selectSnapshotList_dialog.Create(MasterComponent.getMasterComponent(),
                        selectSnapshotList_dialog.DialogTypes.DELETE_TEMPORARY, null);
                
                ArrayList<selectSnapshotList_dialog.volumeSysCombo> comboList = s_list_dialog.getSelectedComboArray();
                
                if (comboList == null || comboList.size() <= 0)
                {
                    return;
                }
                
                if (comboList.size() == 1)
                {
                    selectSnapshotList_dialog.volumeSysCombo combo = comboList.get(0);
                    dataBaseActions.getdataBaseActions().deleteSnapshotScratch(combo.sysId, combo.volumeId.getIdAsString()
                            , false, MasterComponent.getMasterComponent());
                }
                else
                {
                     if(SnapshotScratchDelete.confirmDeleteOfMultipleScratchSpaces(MasterComponent.getMasterComponent()))
                     {
                        for(int i = 0; i < comboList.size(); i++)
                        {
                            dataBaseActions.getdataBaseActions().deleteSnapshotScratch(comboList.get(i).sysId, comboList.get(i).volumeId.getIdAsString()
                                    , true, MasterComponent.getMasterComponent());
                        }
                    }
                }
                
            }
        });
        
        // new smartclone
        jMenuActionsSnapshotNewSmartClone.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                
                // This is the same group-then-snapshot pattern as the other clone flows, with the
                // snapshot chooser opened only for the selected groups.
                selectSystemList_dialog s_list_dialog = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(),
                        ApplicationMessages.getFormattedString("MasterMenuBar.loginToGroupForSnapshotClone",
                                new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone }),
                        selectSystemList_dialog.LIST_TYPE.SNAPSHOTSMARTCLONE, true);
                
                ArrayList<String> selectedGroupList = s_list_dialog.getSelectedSystemList();
                if(selectedGroupList.size() <= 0)
                {
                    return;
                }
                
                selectSnapshotList_dialog v_list_dialog = selectSnapshotList_dialog.Create(MasterComponent.getMasterComponent(),
                        selectSnapshotList_dialog.DialogTypes.NEW_SMARTCLONE, selectedGroupList);
                
                
                ArrayList<selectSnapshotList_dialog.volumeSysCombo> comboList = v_list_dialog.getSelectedComboArray();
                if (comboList != null)
                {
                    for (int i=0 ; i<comboList.size() ; ++i) {
                        selectSnapshotList_dialog.volumeSysCombo combo = comboList.get(i);
                        systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(combo.sysId);
                        if (model != null && model.getGlobal() != null)
                        {
                            VolumeStack[] stacks = model.getGlobal().getVolume(combo.volumeId).getTopLevelVolumeStacks(model.getGlobal());
                            // When there are several top-level stacks, null is the third argument.
                            // Otherwise the id of the first stack is passed.
                            if (stacks.length > 1)
                            {
                                dataBaseActions.getdataBaseActions().newSmartClone(combo.volumeId.getIdAsString(),
                                    combo.sysId, null, MasterComponent.getMasterComponent());
                            }
                            else
                            {
                                dataBaseActions.getdataBaseActions().newSmartClone(combo.volumeId.getIdAsString(),
                                        combo.sysId, stacks[0].getId().getIdAsString(), 
                                        MasterComponent.getMasterComponent());
                            }
                        }
                    }
                }
            }
        });
        

        // restore (rollback) from snapshot
        jMenuActionsRestoreFromSnapshot.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Restore counts each selected snapshot's top-level stacks. When there are
                // several, getSpecificParent asks which volume to roll back.
                selectSnapshotList_dialog s_list_dialog = selectSnapshotList_dialog.Create(MasterComponent.getMasterComponent(),
                        selectSnapshotList_dialog.DialogTypes.ROLLBACK, null);
                ArrayList<selectSnapshotList_dialog.volumeSysCombo> comboList = s_list_dialog.getSelectedComboArray();
                
                if (comboList != null)
                {
                    for (int i=0 ; i<comboList.size() ; ++i) {
                        selectSnapshotList_dialog.volumeSysCombo combo = comboList.get(i);
                        systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(combo.sysId);
                        if (model != null && model.getGlobal() != null)
                        {
                            VolumeStack[] stacks = model.getGlobal().getVolume(combo.volumeId).getTopLevelVolumeStacks(model.getGlobal());
                            if (stacks.length > 1)
                            {
                                String rollbackId = getSpecificParent(combo.sysId, combo.volumeId.getIdAsString(), ApplicationMessages
                                        .getString("MasterMenuBar.selectVolumeForRollback"), MasterComponent.getMasterComponent());
                                // A null or blank result from getSpecificParent skips this
                                // snapshot, and the loop continues with the next one.
                                if (rollbackId != null && rollbackId.trim().length() > 0)
                                {
                                    dataBaseActions.getdataBaseActions().restoreFromSnapshot(combo.sysId, combo.volumeId.getIdAsString()
                                            , rollbackId, MasterComponent.getMasterComponent());
                                }
                            }
                            else
                            {
                                // With a single stack, its id is used directly and no further
                                // dialog opens.
                                dataBaseActions.getdataBaseActions().restoreFromSnapshot(combo.sysId, combo.volumeId.getIdAsString()
                                        , stacks[0].getId().getIdAsString(), MasterComponent.getMasterComponent());
                            }
                        }
                    }
                }
            }
        });
        
        // **********snapshot schedules **********
        // create snap schedules
        jMenuActionsCreateSnapshotSchedule.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Again the pattern is logged-in groups, then volumes within them, then one
                // createSnapSchedual per selected volume. An empty group list ends it early.
                selectSystemList_dialog ssl_dialog = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(),
                                ApplicationMessages.getString("MasterMenuBar.loginToGroupForSchedule"),
                                selectSystemList_dialog.LIST_TYPE.SNAPSHOTSCHEDULE,true);
                ArrayList<String> selectedSystemList = ssl_dialog.getSelectedSystemList();
                
                if(selectedSystemList.size() <= 0)
                {
                    return;
                }
                selectVolumeList_dialog v_list_dialog = selectVolumeList_dialog.Create(MasterComponent.getMasterComponent(),
                        ApplicationMessages.getString("MasterMenuBar.selectVolumeForSchedule"),
                        2, selectedSystemList);
                
                ArrayList<selectVolumeList_dialog.volumeSysCombo> comboList = v_list_dialog.getSelectedComboArray();
                if (comboList != null)
                {
                    for (int i=0 ; i<comboList.size() ; ++i) {
                        selectVolumeList_dialog.volumeSysCombo combo = comboList.get(i);
                        dataBaseActions.getdataBaseActions().createSnapSchedual(combo.volumeId.getIdAsString(),
                                combo.sysId, MasterComponent.getMasterComponent());
                    }
                }
            }
        }); 

            // edit a snapshot schedule 
        jMenuActionsEditSnapshotSchedule.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {   

                // Only the first returned schedule is edited. The Delete item below passes true to
                // the same dialog and acts on every schedule it returns.
                List<selectScheduleList_dialog.scheduleSysCombo> combo = selectScheduleList_dialog.Create(MasterComponent.getMasterComponent(),
                        ApplicationMessages.getString("MasterMenuBar.selectScheduleToEdit"), false,
                        selectScheduleList_dialog.DIALOG_TYPE.EDIT).getSelectedCombo();
                if (combo != null && combo.size() > 0)
                {
                    selectScheduleList_dialog.scheduleSysCombo oneCombo = combo.get(0);
                    dataBaseActions.getdataBaseActions().editSnapSchedual(oneCombo.schedualId.getIdAsString(), oneCombo.sysId,
                            oneCombo.volId.getIdAsString(), MasterComponent.getMasterComponent());
                }
            }
        });
        
                  // delete a snapshot schedule 
        jMenuActionsDeleteSnapshotSchedule.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {   
                List<selectScheduleList_dialog.scheduleSysCombo> combo = selectScheduleList_dialog.Create(MasterComponent.getMasterComponent(),
                        ApplicationMessages.getString("MasterMenuBar.selectScheduleToDelete"), true,
                        selectScheduleList_dialog.DIALOG_TYPE.DELETE).getSelectedCombo();
                if (combo != null)
                {
                    for(selectScheduleList_dialog.scheduleSysCombo oneCombo: combo)
                    {
                        dataBaseActions.getdataBaseActions().deleteSnapSchedual(oneCombo.schedualId.getIdAsString(), oneCombo.sysId,
                                oneCombo.volId.getIdAsString(), MasterComponent.getMasterComponent());
                    }
                }
            }
        });  
        
        //*******Remote Copy******
        // create remote copy
        jMenuActionsCreateRemoteCopy.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {   
                // A remote copy needs logged-in groups, then one volume or snapshot chosen from
                // them. A null choice ends the action.
                selectSystemList_dialog ssl_dialog = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(),
                        ApplicationMessages.getString("MasterMenuBar.loginToGroupForRemoteSnapshot"),
                        selectSystemList_dialog.LIST_TYPE.REMOTECOPY, true);
                ArrayList<String> selectedSystemList = ssl_dialog.getSelectedSystemList();

                if(selectedSystemList.size() <= 0)
                {
                    return;
                }
                selectSnapshotOrVolumeList_dialog v_list_dialog = selectSnapshotOrVolumeList_dialog.
                        Create(MasterComponent.getMasterComponent(),
                        selectSnapshotOrVolumeList_dialog.MessageType.CreateRemoteSnapshot, selectedSystemList, null, false);

                unique_Id_Base snapOrVolId = v_list_dialog.getSelectedSnapOrVol();
                if (snapOrVolId != null)
                {    
                    // A serialNum equal to "volume" marks a selected volume. Any other value is
                    // handled as a snapshot.
                    if (snapOrVolId.serialNum.equals("volume"))
                    {
                        // For a volume, getSnapshotIdForRemoteVolume supplies the id used as the
                        // first argument, and the volume id goes third.
                        String temporaryId = MasterComponent.getSnapshotIdForRemoteVolume(snapOrVolId.getIdString(), snapOrVolId.systemID);
                        
                        dataBaseActions.getdataBaseActions().remoteCopyOneOff(temporaryId, 
                                snapOrVolId.systemID, snapOrVolId.getIdString(), MasterComponent.getMasterComponent());
                    }
                    else
                    {
                        systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(snapOrVolId.systemID);
                        if (model != null && model.getGlobal() != null)
                        {
                            VolumeStack[] stacks = model.getGlobal().getVolume(new Id(snapOrVolId.getIdString())).getTopLevelVolumeStacks(model.getGlobal());
                            // For a snapshot, exactly one top-level stack passes that stack's id
                            // as the third argument. None or several pass null.
                            if (stacks.length == 1)
                            {
                                dataBaseActions.getdataBaseActions().remoteCopyOneOff(snapOrVolId.getIdString(), 
                                        snapOrVolId.systemID, stacks[0].getId().getIdAsString()
                                        , MasterComponent.getMasterComponent()); 
                            }
                            else
                            {
                                dataBaseActions.getdataBaseActions().remoteCopyOneOff(snapOrVolId .getIdString(), 
                                        snapOrVolId.systemID, null, MasterComponent.getMasterComponent());
                            }
                        }
                    }
                }
            }
        });        
        
        //abort remote copy
        jMenuActionsAbortRemoteCopy.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                                
                selectSnapshotList_dialog s_list_dialog = selectSnapshotList_dialog.Create(MasterComponent.getMasterComponent(),
                        selectSnapshotList_dialog.DialogTypes.ABORT_RMT_COPY, null);
                ArrayList<selectSnapshotList_dialog.volumeSysCombo> comboList = s_list_dialog.getSelectedComboArray();
                
                if (comboList != null)
                {
                    for (int i=0 ; i<comboList.size() ; ++i) {
                        selectSnapshotList_dialog.volumeSysCombo combo = comboList.get(i);
                        // Every selected remote copy is aborted in turn, using its id and group.
                        dataBaseActions.getdataBaseActions().abortRemoteCopyOneOff(combo.volumeId.getIdAsString(), 
                                combo.sysId, MasterComponent.getMasterComponent());
                    }
                }
            }
        });

        // edit BW limit
        jMenuActionsEditRemoteBandwidth.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectGroupForBandwidth"),
                        selectSystemList_dialog.LIST_TYPE.REMOTE_BANDWIDTH, false).getSelectedSystemList();
                // Properties open only when exactly one group is chosen; zero or several do
                // nothing. The false argument is passed to the properties dialog as given.
                if (selectedSystemList != null && selectedSystemList.size() == 1)
                {
                    managementGroupProperties_Dialog.create_MGP_Dialog(MasterComponent.getMasterComponent(), 
                            selectedSystemList.get(0),false);
                }
            } 
        }); 
        // create remote copy schedule
        jMenuActionsCreateRemoteCopySchedule.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // This is the same group-then-volume pattern, with one NewRemoteCopySchedual call
                // per selected volume.
                selectSystemList_dialog ssl_dialog = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.loginToGroupForRemoteSchedule"),
                        selectSystemList_dialog.LIST_TYPE.REMOTECOPYSCHEDULE, true);
                ArrayList<String> selectedSystemList = ssl_dialog.getSelectedSystemList();
                if(selectedSystemList.size() <= 0)
                {
                    return;
                }
                selectVolumeList_dialog v_list_dialog = selectVolumeList_dialog.Create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectVolumeForRemoteSchedule"),
                        4, selectedSystemList);
                
                ArrayList<selectVolumeList_dialog.volumeSysCombo> comboList = v_list_dialog.getSelectedComboArray();
                if (comboList != null)
                {
                    for (int i=0 ; i<comboList.size() ; ++i) {
                        selectVolumeList_dialog.volumeSysCombo combo = comboList.get(i);
                        dataBaseActions.getdataBaseActions().NewRemoteCopySchedual(combo.sysId, 
                                MasterComponent.getMasterComponent(), combo.volumeId.getIdAsString());
                    }
                }
            }
        });
        
        //edit remote copy schedule
        jMenuActionsEditRemoteCopySchedule.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Only the first selected remote copy schedule is edited.
                List<select_rc_schedule_List_dialog.rc_schedule_Combo> combo = select_rc_schedule_List_dialog.Create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectScheduleToEdit"),
                        false, select_rc_schedule_List_dialog.DIALOG_TYPE.EDIT).getSelectedCombo();
                if (combo != null && combo.size() > 0)
                {
                    select_rc_schedule_List_dialog.rc_schedule_Combo oneCombo = combo.get(0);
                    dataBaseActions.getdataBaseActions().EditRemoteCopySchedual(oneCombo.sysId, 
                    MasterComponent.getMasterComponent(), oneCombo.schedualId.getIdAsString());
                }
            }
        });
        
        // delete a remote copy schedual (one or more)
        jMenuActionsDeleteRemoteCopySchedule.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {  
                List<select_rc_schedule_List_dialog.rc_schedule_Combo> combo = select_rc_schedule_List_dialog.Create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectScheduleToDelete"),
                        true, select_rc_schedule_List_dialog.DIALOG_TYPE.DELETE).getSelectedCombo();
                if (combo != null && combo.size() > 0)
                {
                    // A single schedule is deleted with the three-argument call. Several need one
                    // OK first, and then each is deleted with an extra false argument.
                    if (combo.size() == 1)
                    {
                        select_rc_schedule_List_dialog.rc_schedule_Combo oneCombo = combo.get(0);
                        dataBaseActions.getdataBaseActions().DeleteRemoteCopySchedual(oneCombo.sysId, 
                                MasterComponent.getMasterComponent(), oneCombo.schedualId.getIdAsString());
                    }
                    else
                    {
                        // showConfirmDialog returns OK_OPTION only when OK is pressed. Cancel, or
                        // closing the box, returns another value and deletes nothing.
                        int selection = JOptionPane.showConfirmDialog(
                                        MasterComponent.getMasterComponent(),
                                        ApplicationMessages.getString("MasterMenuBar.deleteScheduleRemoteConfirm"), 
                                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                        if (selection == JOptionPane.OK_OPTION)
                        {
                            for (select_rc_schedule_List_dialog.rc_schedule_Combo oneCombo : combo)
                            {
                                dataBaseActions.getdataBaseActions().DeleteRemoteCopySchedual(oneCombo.sysId, 
                                        MasterComponent.getMasterComponent(), oneCombo.schedualId.getIdAsString(), false);
                            }
                        }
                    }
                }
            }
        });
          
 //******Server menus&sub menu
       // ****** Clients *****
            // create
        jMenuActionsCreateClient.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // A createClient call runs for each selected group in turn.
                ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectGroupForServer"),
                        selectSystemList_dialog.LIST_TYPE.CLIENT, false).getSelectedSystemList();
                for (int i = 0; i < selectedSystemList.size(); i++) 
                {
                    dataBaseActions.getdataBaseActions().createClient(selectedSystemList.get(i), MasterComponent.getMasterComponent());
                }
            }
        });
        
            // edit
        jMenuActionsEditClient.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Only the first selected server is edited. Its id string is wrapped in a new Id
                // for the call.
                List<unique_Id_Base> selectedClients = selectClientList_dialog.create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectServerToEdit"),
                        0).getSelectedClients();
                if (selectedClients != null && selectedClients.size() > 0)
                {
                        //just take the first one
                    unique_Id_Base selectedClient = selectedClients.get(0);
                    dataBaseActions.getdataBaseActions().editClient(selectedClient.systemID, 
                            new Id(selectedClient.getIdString()), MasterComponent.getMasterComponent());
                }
            }
        });
      
            // assign
        jMenuActionsAssignClient.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                List<unique_Id_Base> selectedClients = selectClientList_dialog.create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectServerToAssign"),
                        0).getSelectedClients();
                if (selectedClients != null && selectedClients.size() > 0)
                {
                        //just take the first one
                    unique_Id_Base selectedClient = selectedClients.get(0);
                    // The assignment dialog opens only when canDoVolumeServerAssignment allows it
                    // for the server's group. Otherwise nothing is shown from here.
                    if (AuthGroupPopupMenu.canDoVolumeServerAssignment(selectedClient.systemID))
                    {
                        AssignVolumesToServer_Dialog.Create(MasterComponent.getMasterComponent(), 
                           HydraDataModel.getOurDataModel().getSystemIdModel(selectedClient.systemID), selectedClient.getId());
                    }
                }
            }
        });
       
            // delete
        jMenuActionsDeleteClient.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                List<unique_Id_Base> selectedClients = selectClientList_dialog.create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectServersToDelete"),
                        1).getSelectedClients();
                if (selectedClients != null && selectedClients.size() > 0)
                {
                    if (selectedClients.size() == 1)
                    {
                        unique_Id_Base selectedClient = selectedClients.get(0);
                        dataBaseActions.getdataBaseActions().deleteClient(selectedClient.systemID, 
                                new Id(selectedClient.getIdString()), false, MasterComponent.getMasterComponent());
                    }
                    else
                    {
                    	// Several servers need one confirmation, and each is then deleted with
                    	// true. A single server is deleted with false, with no confirmation from
                    	// this listener.
                    	if (ClientDelete.confirmDeleteOfMultipleServers())
                    	{
                            for (int i=0 ; i<selectedClients.size() ; ++i) {
                                unique_Id_Base selectedClient = selectedClients.get(i);
                                dataBaseActions.getdataBaseActions().deleteClient(selectedClient.systemID, 
                                        new Id(selectedClient.getIdString()), true, MasterComponent.getMasterComponent());
                            }
                    	}
                    }
                }
            }
        });  
        

  
        // ****** Server Clusters *****
            // create
        jMenuActionsCreateServerCluster.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // A createServerCluster call runs for each selected group in turn.
                ArrayList<String> selectedSystemList = selectSystemList_dialog.Create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectGroupForServerCluster"),
                        selectSystemList_dialog.LIST_TYPE.VOL_LIST, false).getSelectedSystemList();
                for (int i = 0; i < selectedSystemList.size(); i++) 
                {
                    dataBaseActions.getdataBaseActions().createServerCluster(selectedSystemList.get(i), MasterComponent.getMasterComponent());
                }
            }
        });
        
            // edit
        jMenuActionsEditServerCluster.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Edit and Assign both take only the first selected server cluster and pass its
                // sysName and volListId.
                List<selectVolumeListList_dialog.volList_sys_combo> selectedVolumeLists = selectVolumeListList_dialog.create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectServerClusterToEdit"),
                                false, null, null, selectVolumeListList_dialog.DIALOG_TYPE.EDIT).getSelectedVolumeLists();
                if (selectedVolumeLists != null && selectedVolumeLists.size() > 0)
                {
                        //just take the first one
                    selectVolumeListList_dialog.volList_sys_combo oneCombo = selectedVolumeLists.get(0);
                    dataBaseActions.getdataBaseActions().editServerCluster(oneCombo.sysName, oneCombo.volListId
                            , MasterComponent.getMasterComponent());
                }
            }
        });   
            // assign
        jMenuActionsAssignServerCluster.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                List<selectVolumeListList_dialog.volList_sys_combo> selectedVolumeLists = selectVolumeListList_dialog.create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectServerClusterToAssign"),
                                false, null, null, selectVolumeListList_dialog.DIALOG_TYPE.EDIT).getSelectedVolumeLists();
                if (selectedVolumeLists != null && selectedVolumeLists.size() > 0)
                {
                        //just take the first one
                    selectVolumeListList_dialog.volList_sys_combo oneCombo = selectedVolumeLists.get(0);
                    // This is the same permission check as the server Assign item, made against
                    // the server cluster's group.
                    if(AuthGroupPopupMenu.canDoVolumeServerAssignment(oneCombo.sysName))
                    {
                        AssignVolumesToServerCluster_Dialog.Create(MasterComponent.getMasterComponent(), 
                            HydraDataModel.getOurDataModel().getSystemIdModel(oneCombo.sysName), oneCombo.volListId);
                    }
                }
            }
        });
        
            //delete
        jMenuActionsDeleteServerCluster.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                List<selectVolumeListList_dialog.volList_sys_combo> selectedVolumeLists = selectVolumeListList_dialog.create(MasterComponent.getMasterComponent(), 
                		ApplicationMessages.getString("MasterMenuBar.selectServerClustersToDelete"),
                                true, null, null, selectVolumeListList_dialog.DIALOG_TYPE.DELETE).getSelectedVolumeLists();
                if (selectedVolumeLists != null && selectedVolumeLists.size() > 0)
                {
                    if (selectedVolumeLists.size() == 1)
                    {
                        selectVolumeListList_dialog.volList_sys_combo oneCombo = selectedVolumeLists.get(0);
                        dataBaseActions.getdataBaseActions().deleteServerCluster(oneCombo.sysName, oneCombo.volListId
                                , MasterComponent.getMasterComponent());
                    }
                    else
                    {
                    	// Several server clusters need the same multi-server confirmation as
                    	// servers. The delete call takes no flag in either branch.
                    	if (ClientDelete.confirmDeleteOfMultipleServers())
                    	{
                            for (int i=0 ; i<selectedVolumeLists.size() ; ++i) {
                                selectVolumeListList_dialog.volList_sys_combo oneCombo = selectedVolumeLists.get(i);
                                dataBaseActions.getdataBaseActions().deleteServerCluster(oneCombo.sysName, oneCombo.volListId
                                        , MasterComponent.getMasterComponent());
                            }
                    	}
                    }
                }
            }
        });        

       // show the welcome help topic
        jMenuItemHelpTopics.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                // Help Topics opens the WelcomeConsole topic with MasterComponent as parent.
                ExternalHelp_Utils.getExternalHelp_Utils()
                   .showSpecificHelp("WelcomeConsole", MasterComponent.getMasterComponent());
            }
        }); 
        
        jMenuActionsStorageNodeSummary.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e) 
          {
        	  // Storage Node Summary and Download All Files open directly, with no prior selection
        	  // dialog.
        	  StorageNodeSummaryDialog.create(MasterComponent.getMasterComponent(), ApplicationMessages.getString("MasterMenuBar.NodeSummary"));
          }
        });
        
        jMenuActionsDownloadAllFiles.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		DownloadAllFilesDialog.showDownloadAllFilesDialog();
        	}
        });

        
        // ///////////////////////////////////
        // add buttons etc.
        // ///////////////////////////////////
        JToolBar toolBar = null;
        
        JLabel separator1 = new JLabel(IconNames.getIconNames().toolbarSeparator);
        JLabel separator2 = new JLabel(IconNames.getIconNames().toolbarSeparator);
        separator1.setOpaque(false);
        separator2.setOpaque(false);
        separator1.setFocusable(false);
        separator2.setFocusable(false);
        separator1.setPreferredSize(new Dimension(7, 24));
        separator2.setPreferredSize(new Dimension(7, 24));
        separator1.setMinimumSize(new Dimension(7, 24));
        separator2.setMinimumSize(new Dimension(7, 24));
        separator1.setMaximumSize(new Dimension(7, 24));
        separator2.setMaximumSize(new Dimension(7, 24));

        //Create the needed buttons
        toolBar = new JToolBar(ApplicationMessages.getString("MasterMenuBar.ToolBar"))
        {
			private static final long serialVersionUID = -2844812470023019378L;
        };
        	// The upgrade button comes before the notifications button, so it sits leftmost on the
        	// toolbar.
        	toolBar.add(upgradesAvailableButton);
        	toolBar.add(notificationsButton);

        this.add(toolBar);
        
        // A non-opaque toolbar lets the menu bar's background show through. Rollover mode draws
        // button borders only under the mouse pointer.
        toolBar.setOpaque(false);       
        toolBar.setRollover(true);
       
	}
	
	
    
	/**
	 * Both buttons are assigned in the constructor and read later by the public methods below.
	 * Only the notifications methods test for null.
	 */
	private JButton upgradesAvailableButton;
	private JButton notificationsButton;
    

	/**
	 * The checks run in a fixed order. If the upgrade XML did not parse, the button shows the
	 * check-for-upgrades text with the info icon, whatever status is passed. Otherwise each named
	 * status picks its own text and icon, and any other value, null included, shows the up-to-date
	 * text with the normal icon.
	 */
	public void setUpdatesAvailable(UpgradePanelWorker.UpgradeStatus updatesAvailable)
    {
        if (!XMLReader.isXmlFileGood())
        {
            upgradesAvailableButton.setText(ApplicationMessages.getString("UpgradesPanel.checkForUpgradesButton"));
            upgradesAvailableButton.setIcon(IconNames.getIconNames().info11Icon);
        }
        else if (updatesAvailable == UpgradePanelWorker.UpgradeStatus.UPGRADES_AVAILABLE)
        {
            // new Boolean(String) is true only for the text "true" in any letter case, so a
            // missing preference counts as false. With ignoreMajorUpgrades unset, the button shows
            // the upgrades text; when it is set, it shows the patches text. Both cases use the
            // minor icon.
            if (!new Boolean(PreferenceService.get().getPreferenceValue("CmcUpgradePreference.ignoreMajorUpgrades")))
            {
                upgradesAvailableButton.setText(ApplicationMessages.getString("UpgradesPanel.upgradesAvailableButton"));
            }
            else
            {
                upgradesAvailableButton.setText(ApplicationMessages.getString("MasterMenuBar.patchesAvailable"));
            }
            upgradesAvailableButton.setIcon(IconNames.getIconNames().minor11Icon);
        }
        else if (updatesAvailable == UpgradePanelWorker.UpgradeStatus.PATCHES_URGENT)
        {
            upgradesAvailableButton.setText(ApplicationMessages.getString("MasterMenuBar.urgentAvailable"));
            upgradesAvailableButton.setIcon(IconNames.getIconNames().urgentIcon);
        }
        else if (updatesAvailable == UpgradePanelWorker.UpgradeStatus.PATCHES_RECOMMENDED)
        {
            upgradesAvailableButton.setText(ApplicationMessages.getString("MasterMenuBar.recommendedAvailable"));
            upgradesAvailableButton.setIcon(IconNames.getIconNames().minor11Icon);
        }
        else if (updatesAvailable == UpgradePanelWorker.UpgradeStatus.UPGRADES_UNKNOWN)
        {
            upgradesAvailableButton.setText(ApplicationMessages.getString("UpgradesPanel.checkForUpgradesButton"));
            upgradesAvailableButton.setIcon(IconNames.getIconNames().unknown11Icon);
        }
        else
        {
            upgradesAvailableButton.setText(ApplicationMessages.getString("UpgradesPanel.upToDate"));
            upgradesAvailableButton.setIcon(IconNames.getIconNames().normal11Icon);
        }
    }

    
    // ///////////////////////
    // Mnemonics and Accelerators
    // ///////////////////////
    /**
     * Returns a Mnemonic for the specified key.
     */
    private static char getMnemonic(String masterKey)
    {
        // MessageFormat inserts the key at {0}, so "devices" becomes
        // "MasterMenuBar.devicesMenuMnemonic" before the lookup.
        String keyPattern = "MasterMenuBar.{0}MenuMnemonic";
        return getSingleCharacterMessage(MessageFormat.format(keyPattern, masterKey));
    }

    /**
     * Returns an Accelerator for the specified key.
     */
    private static int getAccelerator(String masterKey)
    {
        // This is the same lookup with the MenuAccelerator suffix. The returned char is widened to
        // int so KeyStroke can take it as a key code.
        String keyPattern = "MasterMenuBar.{0}MenuAccelerator";
        return getSingleCharacterMessage(MessageFormat.format(keyPattern, masterKey));
    }

    /**
     * Returns a character from the resource bundle
     */
    private static char getSingleCharacterMessage(String key)
    {
        // '?' is the fallback when the resource value is null or empty. Otherwise only the first
        // character is used, so a value "File" yields 'F'.
        char resultChar = (char) 63; // ?
        String string = ApplicationMessages.getString(key);
        if (string != null && string.length() > 0)
        {
            resultChar = string.charAt(0);
        }
        return resultChar;
    }
    // **********MENUS
    private class FancyMenu extends JMenu
    {
        private static final long serialVersionUID = -2844813070023019378L;

        public FancyMenu()
        {
        }
        
        /**
         * The override only calls super, so painting matches JMenu exactly.
         */
        @Override
        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
        }
    }

    //*****method to set main menus
    private void setUpTaskMainMenus()
    {      
        //just completely recreate it here now
        jMenuActions.removeAll();        
        
            // The Actions menu is rebuilt from scratch here. removeAll clears Actions, Snapshots
            // and NSMs before refilling them, so another call would not duplicate their entries,
            // though each call creates a new download-manifest item. The other submenus are not
            // cleared; the constructor fills them once through setUpTaskSubMenus after this
            // method.
            jMenuActions.add(jMenuActionsVolumes);
            jMenuActions.add(jMenuActionsClients);
            jMenuActions.add(jMenuActionsServerClusters);
              jMenuActions.addSeparator();
            jMenuActions.add(jMenuActionsSnapshotSchedule); 
            jMenuActions.add(jMenuActionsSnapshots);            
            jMenuActions.add(jMenuActionsRemoteCopySchedule);      
            jMenuActions.add(jMenuActionsRemoteCopy);
              jMenuActions.addSeparator();  
            jMenuActions.add(jMenuActionsClusters);            
            jMenuActions.add(jMenuActionsNsms);
            jMenuActions.add(jMenuActionsSystems);  
              jMenuActions.addSeparator();  
            jMenuActions.add(jMenuActionsStorageNodeSummary);
        
        // The Snapshots submenu is filled here rather than in setUpTaskSubMenus, so it is cleared
        // and rebuilt along with Actions.
        jMenuActionsSnapshots.removeAll();
        jMenuActionsSnapshots.add(jMenuActionsCreateSnapshot);
        jMenuActionsSnapshots.add(jMenuActionsEditSnapshot);
        jMenuActionsSnapshots.add(jMenuActionsDeleteSnapshot);
            jMenuActionsSnapshots.add(jMenuActionsDeleteScratchSpace);
        jMenuActionsSnapshots.addSeparator();
        jMenuActionsSnapshots.add(jMenuActionsSnapshotNewSmartClone);
        jMenuActionsSnapshots.addSeparator();
        jMenuActionsSnapshots.add(jMenuActionsRestoreFromSnapshot);
        //****jMenuActionsNsms
                 
        jMenuActionsNsms.removeAll();
             
        jMenuActionsNsms.add(jMenuActionsNsmJoinSys);
        jMenuActionsNsms.add(jMenuActionsNsmCreateSys);
        jMenuActionsNsms.add(jMenuActionsNsmLeaveSys);
        jMenuActionsNsms.addSeparator();
        jMenuActionsNsms.add(jMenuActionsStartManager);
        jMenuActionsNsms.add(jMenuActionsStopManager);
        jMenuActionsNsms.add(jMenuActionsStartVirtManager);
        jMenuActionsNsms.add(jMenuActionsStopVirtManager);        
        jMenuActionsNsms.addSeparator();
        jMenuActionsNsms.add(jMenuActionsExportNsmSupportBundle);
        jMenuActionsNsms.addSeparator();        
        jMenuActionsNsms.add(jMenuActionsBuryNSM);
        jMenuActionsNsms.add(jMenuActionsApplyNsms);       
        // The old upgrade item is added only when useOldUpgrades is true at the moment this method
        // runs. A later change to the preference shows no effect until the menu is rebuilt.
        if (PreferenceService.get().getPreferenceValueAsBoolean("CmcUpgradePreference.useOldUpgrades"))
        {
            jMenuActionsNsms.add(jMenuActionsUpgradeNSM);
        }
        jMenuActionsNsms.add(jMenuActionsLogoutNsm);

        // The manifest item is built here, not kept in a field. Its action takes MasterComponent
        // and both messages when the menu is built, not when the item is clicked.
        JMenuItem   downloadManifestMenu    = new JMenuItem(ApplicationMessages.getString("MasterMenuBar.downloadManifestMenuItem"));

        jMenuActions.addSeparator();
        jMenuActions.add(downloadManifestMenu);
        downloadManifestMenu.addActionListener(
                new DownloadUpgradeManifestAction(MasterComponent.getMasterComponent(), 
                        ApplicationMessages.getString("MasterMenuBar.downloadManifestMsg"), 
                        ApplicationMessages.getString("MasterMenuBar.downloadManifestSuccessMsg")));
               
        // Download All Files is the last Actions entry, after the manifest item and its separator.
        jMenuActions.add(jMenuActionsDownloadAllFiles);                  

    }

    /**
     * Opens the volume list dialog for one group and volume, and returns the id string of the
     * first entry chosen. It returns null when the dialog gives no list or an empty one, and the
     * restore listener treats null or blank as no choice.
     */
    private static String getSpecificParent(String sysId, String volId, String messageString, Component parentComp)
    {
        String parent = null;
        
        ArrayList<selectVolumeList_dialog.volumeSysCombo> rollbackAbleSnaps = selectVolumeList_dialog.Create(parentComp, messageString,
                8, sysId, null, volId).getSelectedComboArray();
        if (rollbackAbleSnaps != null)
        {
            Iterator<selectVolumeList_dialog.volumeSysCombo> it = rollbackAbleSnaps.iterator();
            if(it.hasNext())
            {
                selectVolumeList_dialog.volumeSysCombo combo = it.next();
                parent = combo.volumeId.getIdAsString();
            }
        }
        
        return parent; 
    }

    // ///////////////////////////
    // ///////////////////////////
    private void setUpTaskSubMenus()
    {
            // Items are only added here, never cleared, so the method is called once, from the
            // constructor, after setUpTaskMainMenus has placed these submenus in Actions.
            jMenuActionsVolumes.add(jMenuActionsCreateVolume);
            jMenuActionsVolumes.add(jMenuActionsEditVolume);
            jMenuActionsVolumes.add(jMenuActionsDeleteVolumesAndSnapshots);
            jMenuActionsVolumes.addSeparator();
            jMenuActionsVolumes.add(jMenuActionsVolumeNewSmartClone);    
            
            jMenuActionsServerClusters.add(jMenuActionsCreateServerCluster);
            jMenuActionsServerClusters.add(jMenuActionsEditServerCluster);
            jMenuActionsServerClusters.add(jMenuActionsDeleteServerCluster);
            jMenuActionsServerClusters.addSeparator();
            jMenuActionsServerClusters.add(jMenuActionsAssignServerCluster);
            
            jMenuActionsClients.add(jMenuActionsCreateClient);
            jMenuActionsClients.add(jMenuActionsEditClient);
            jMenuActionsClients.add(jMenuActionsDeleteClient);
            jMenuActionsClients.addSeparator();
            jMenuActionsClients.add(jMenuActionsAssignClient);    
            
            jMenuActionsSnapshotSchedule.add(jMenuActionsCreateSnapshotSchedule);
            jMenuActionsSnapshotSchedule.add(jMenuActionsEditSnapshotSchedule);
            jMenuActionsSnapshotSchedule.add(jMenuActionsDeleteSnapshotSchedule);            

            jMenuActionsRemoteCopy.add(jMenuActionsCreateRemoteCopy);
            jMenuActionsRemoteCopy.add(jMenuActionsAbortRemoteCopy);
            jMenuActionsRemoteCopy.addSeparator();
            jMenuActionsRemoteCopy.add(jMenuActionsEditRemoteBandwidth);
            
            jMenuActionsRemoteCopySchedule.add(jMenuActionsCreateRemoteCopySchedule);
            jMenuActionsRemoteCopySchedule.add(jMenuActionsEditRemoteCopySchedule);
            jMenuActionsRemoteCopySchedule.add(jMenuActionsDeleteRemoteCopySchedule);    
                        
            // The Clusters submenu gets Create, then the Edit Cluster submenu built below, then
            // Delete and Performance after it.
            jMenuActionsClusters.add(jMenuActionsCreateCluster);
            jMenuActionsClusters.add(jMenuActionsEditCluster);
            
                // Each Edit Cluster entry follows one chain: pick one cluster with a dialog type,
                // resolve the group model, its global data and the cluster, then open the matching
                // dialog owned by the console's Frame. A null at any step ends the action without
                // a message.
                JMenuItem   editClusterMenu    = new JMenuItem(ApplicationMessages.getString("ClusterMenu.editClusterPropertiesMenuText"));
                jMenuActionsEditCluster.add(editClusterMenu);
                editClusterMenu.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e) 
                    {
                        selectClusterList_dialog.clusterSysCombo combo = selectClusterList_dialog.Create(MasterComponent.getMasterComponent(), 
                                ApplicationMessages.getString("MasterMenuBar.selectClusterToEdit"),
                                false, selectClusterList_dialog.DIALOG_TYPE.EDIT_PROPERTIES, null).getSelectedCombo();
                        if (combo != null)
                        {
                            // The group is looked up by the id the cluster dialog returned. The
                            // cluster is then fetched from that group's global data by clusterId.
                            systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(combo.sysId);
                            if (mg != null && mg.getGlobal() != null)
                            {
                                Cluster cluster = mg.getGlobal().getCluster(combo.clusterId);
                                if (cluster != null)
                                {                                 
                                    // The Frame cast has the same requirement as in the join
                                    // listener: the window holding MasterComponent must be a
                                    // Frame.
                                    Frame    frame       = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                                    new EditClusterPropertiesDialog(frame, mg, cluster).setPosition();
                                }
                            }
                        }
                    }
                });                 
                
                jMenuActionsEditCluster.addSeparator();
                
                JMenuItem   addRemoveReorderMenu    = new JMenuItem(ApplicationMessages.getString("ClusterMenu.addRemoveReorderSystemsMenuTex"));
                jMenuActionsEditCluster.add(addRemoveReorderMenu);
                addRemoveReorderMenu.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e) 
                    {
                        selectClusterList_dialog.clusterSysCombo combo = selectClusterList_dialog.Create(MasterComponent.getMasterComponent(), 
                                ApplicationMessages.getString("MasterMenuBar.selectClusterToEdit"),
                                false, selectClusterList_dialog.DIALOG_TYPE.REMOVE_SYSTEMS, null).getSelectedCombo();
                        if (combo != null)
                        {
                            systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(combo.sysId);
                            if (mg != null && mg.getGlobal() != null)
                            {
                                Cluster cluster = mg.getGlobal().getCluster(combo.clusterId);
                                if (cluster != null)
                                {                                 
                                    Frame    frame       = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                                    new AddRemoveReorderSystemsFromClusterDialog(frame, mg, cluster).setPosition();
                                }
                            }
                        }
                    }
                });                 

                JMenuItem   exchangeSystemsMenu    = new JMenuItem(ApplicationMessages.getString("ClusterMenu.exchangeSystemsMenuText"));
                jMenuActionsEditCluster.add(exchangeSystemsMenu);
                exchangeSystemsMenu.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e) 
                    {
                        selectClusterList_dialog.clusterSysCombo combo = selectClusterList_dialog.Create(MasterComponent.getMasterComponent(), 
                                ApplicationMessages.getString("MasterMenuBar.selectClusterToEdit"),
                                false, selectClusterList_dialog.DIALOG_TYPE.EXCHANGE_SYSTEMS, null).getSelectedCombo();
                        if (combo != null)
                        {
                            systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(combo.sysId);
                            if (mg != null && mg.getGlobal() != null)
                            {
                                Cluster cluster = mg.getGlobal().getCluster(combo.clusterId);
                                if (cluster != null)
                                {                                 
                                    Frame    frame       = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                                    new ExchangeClusterSystemsDialog(frame, mg, cluster).setPosition();
                                }
                            }
                        }
                    }
                });                 
                
                JMenuItem   swapSystemsInClusterMenu   = new JMenuItem(ApplicationMessages.getString("ClusterMenu.swapSystemsText"));
                jMenuActionsEditCluster.add(swapSystemsInClusterMenu);
                swapSystemsInClusterMenu.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e) 
                    {
                        selectClusterList_dialog.clusterSysCombo combo = selectClusterList_dialog.Create(MasterComponent.getMasterComponent(), 
                                ApplicationMessages.getString("MasterMenuBar.selectClusterToEdit"),
                                false, selectClusterList_dialog.DIALOG_TYPE.EXCHANGE_SYSTEMS, null).getSelectedCombo();
                        if (combo != null)
                        {
                            systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(combo.sysId);
                            if (mg != null && mg.getGlobal() != null)
                            {
                                Cluster cluster = mg.getGlobal().getCluster(combo.clusterId);
                                if (cluster != null)
                                {                                 
                                    Frame    frame       = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                                    new SwapSystemsInClusterDialog(frame, mg, cluster).setPosition();
                                }
                            }
                        }
                    }
                });   
                
                // The reorder entry uses the same cluster lookup chain and opens
                // ReorderClusterNsmsDialog.
                JMenuItem   reorderRecorderSystemsMenu    = new JMenuItem(ApplicationMessages.getString("ClusterMenu.recorderSystemMenuItemText"));
                jMenuActionsEditCluster.add(reorderRecorderSystemsMenu);
                reorderRecorderSystemsMenu.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e) 
                    {
                        selectClusterList_dialog.clusterSysCombo combo = selectClusterList_dialog.Create(MasterComponent.getMasterComponent(), 
                                ApplicationMessages.getString("MasterMenuBar.selectClusterToEdit"),
                                false, selectClusterList_dialog.DIALOG_TYPE.EXCHANGE_SYSTEMS, null).getSelectedCombo();
                        if (combo != null)
                        {
                            systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(combo.sysId);
                            if (mg != null && mg.getGlobal() != null)
                            {
                                Cluster cluster = mg.getGlobal().getCluster(combo.clusterId);
                                if (cluster != null)
                                {                                 
                                    Frame    frame       = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                                    new ReorderClusterNsmsDialog(frame, mg, cluster).setPosition();
                                }
                            }
                        }
                    }
                });  
                
                // The second separator sets the virtual IP and iSNS entries apart from the
                // membership entries above.
                jMenuActionsEditCluster.addSeparator();
                
                JMenuItem   editVipsMenu    = new JMenuItem(ApplicationMessages.getString("ClusterMenu.editVirtualIpsMenuText"));
                jMenuActionsEditCluster.add(editVipsMenu);
                editVipsMenu.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e) 
                    {
                        selectClusterList_dialog.clusterSysCombo combo = selectClusterList_dialog.Create(MasterComponent.getMasterComponent(), 
                                ApplicationMessages.getString("MasterMenuBar.selectClusterToEdit"),
                                false, selectClusterList_dialog.DIALOG_TYPE.EDIT_VIP, null).getSelectedCombo();
                        if (combo != null)
                        {
                            systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(combo.sysId);
                            if (mg != null && mg.getGlobal() != null)
                            {
                                Cluster cluster = mg.getGlobal().getCluster(combo.clusterId);
                                if (cluster != null)
                                {                                 
                                    Frame    frame       = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                                    new EditIscsiDialog(frame, mg, cluster).setPosition();
                                }
                            }
                        }
                    }
                });                
                
                JMenuItem   editIsnsMenu    = new JMenuItem(ApplicationMessages.getString("ClusterMenu.editIsnsServersMenuText"));
                jMenuActionsEditCluster.add(editIsnsMenu);
                editIsnsMenu.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e) 
                    {
                        selectClusterList_dialog.clusterSysCombo combo = selectClusterList_dialog.Create(MasterComponent.getMasterComponent(), 
                                ApplicationMessages.getString("MasterMenuBar.selectClusterToEdit"),
                                false, selectClusterList_dialog.DIALOG_TYPE.EDIT_ISNS, null).getSelectedCombo();
                        if (combo != null)
                        {
                            systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(combo.sysId);
                            if (mg != null && mg.getGlobal() != null)
                            {
                                Cluster cluster = mg.getGlobal().getCluster(combo.clusterId);
                                if (cluster != null)
                                {                                 
                                    Frame    frame       = (Frame) new GUI_Utilities().getWindowForComponent(MasterComponent.getMasterComponent());
                                    new EditIsnsServersDialog(frame, mg, cluster).setPosition();
                                }
                            }
                        }
                    }
                });                  
            
            jMenuActionsClusters.add(jMenuActionsDeleteCluster);
                jMenuActionsClusters.addSeparator();
            jMenuActionsClusters.add(jMenuActionsClusterPerformance);
            
        //jMenuActionsSystems       
            jMenuActionsSystems.add(jMenuActionsLoginSystem);
            // The Systems submenu groups login, logout and shutdown first; then create, edit and
            // delete; then backup, the remote group search and virtual manager; then export; and
            // upgrade last.
            jMenuActionsSystems.add(jMenuActionsLogoutSystem);
            jMenuActionsSystems.add(jMenuActionsShutDownSystem);
            jMenuActionsSystems.addSeparator();
            jMenuActionsSystems.add(jMenuActionsCreateSystem);
            jMenuActionsSystems.add(jMenuActionsEditSystem);            
            jMenuActionsSystems.add(jMenuActionsDeleteSystem);
            jMenuActionsSystems.addSeparator();
            jMenuActionsSystems.add(jMenuActionsBackupSystem);
            jMenuActionsSystems.add(jMenuActionsFindAssociatedRemoteMG);
            jMenuActionsSystems.add(jMenuActionsVman);  
            jMenuActionsSystems.addSeparator();
            jMenuActionsSystems.add(jMenuActionsExportSupportBundle);
            jMenuActionsSystems.addSeparator();
            jMenuActionsSystems.add(jMenuActionsUpgradeSystem);                       
            
    }

    /**
     * PaintedJMenuItem adds no behaviour beyond JMenuItem; only the type differs.
     */
    private class PaintedJMenuItem extends JMenuItem 
    {
        private static final long serialVersionUID = -2844812470023229378L;
  
        public PaintedJMenuItem()
        {
        }
    }
    
    // set whether the notifications button is enabled
    public void setNotificationsButtonEnabled(boolean enable)
    {
    	// The null test lets this be called before the button exists. Once the constructor has
    	// finished, the button is set, because the constructor assigns it unconditionally.
    	if (notificationsButton != null)
    	{
    		notificationsButton.setEnabled(enable);
    	}
    }
    
    /**
     * Returns true when there is no button, and otherwise the button's own enabled state.
     */
    public boolean isNotificationsButtonEnabled()
    {
    	boolean enabled = true;
    	if (notificationsButton != null)
    	{
    		enabled = notificationsButton.isEnabled();
    	}
    	
    	return enabled;
    }
    
}
