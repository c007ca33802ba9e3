/*
 * Supplies the string topic IDs that the configuration GUI passes to its help system, with one
 * public final field per screen, dialog, panel, tab or right-click entry point. Most fields hold a
 * literal. The AO* fields and the long block near the end take their values from earlier fields by
 * simple name, so those names follow whatever the earlier field holds. Instances keep no state
 * that changes after construction, and callers usually read the values through the instance cached
 * by the static getter. Many fields hold equal literals, which lets several screens open one
 * topic.
 */
package com.selrenor.scc.nsmConfigGUI;

/**
 * Holds the help topic IDs that screens, dialogs and panels pass to the help system. The fields
 * are instance fields, not static, so callers read them through an instance, normally the one from
 * getLhnJavaHelpStrings(). Values are not unique: many fields share one topic, so a topic ID
 * cannot be mapped back to a single field. Changing one field's value does not move the other
 * fields that hold the same literal.
 */
public class LhnJavaHelpStrings {

	/**
	 * Cached instance for getLhnJavaHelpStrings(). It stays null until the first call. Every
	 * instance holds the same constant values, so which instance a caller reads makes no
	 * difference to the strings it gets.
	 */
	private static LhnJavaHelpStrings ourLhnJavaHelpStrings = null;
	
	/**
	 * Shares "FindNSMIPHostName" with DeviceIPListHS, so the discovery wizard and the device IP
	 * list open the same topic.
	 */
	public final String Wizard_Discover = "FindNSMIPHostName";
	/**
	 * WizardCreateVol near the end of the class reads this field, so editing this literal changes
	 * the topic under both names at once.
	 */
	public final String Wizard_Create_Vol = "WizardCreateVol";
	/**
	 * The value "WizardAccessVolume" does not echo the field name, so to trace which screen opens
	 * that topic, search for the field name rather than the topic text.
	 */
	public final String Wizard_connect_Vol = "WizardAccessVolume";
	public final String Wizard_disasterRecovery = "DisasterRecovWiz";
	
	/**
	 * UpgradeWizardModel_010 near the end reads this field, so both names always carry the same
	 * value.
	 */
	public final String UpgradeWizard70HS = "*************************";
	
	/**
	 * This is an independent copy of the literal. The FindNSMIPHostName alias near the end reads
	 * Wizard_Discover, not this field, so editing only this literal leaves that alias on the old
	 * topic.
	 */
	public final String DeviceIPListHS = "FindNSMIPHostName";
	/**
	 * BaseDialogHS uses the same "WelcomeConsole" topic, so this is also the help shown for the
	 * base dialog.
	 */
	public final String MainFormMenuHS = "WelcomeConsole";
	/**
	 * The value equals the field name. No alias in this class reads it, so it can be changed
	 * without moving any other name.
	 */
	public final String GettingStartedLaunchPad = "GettingStartedLaunchPad";
	
	/**
	 * WelcomeConsole and Welcome_Console near the end read MainFormMenuHS, not this field. If the
	 * two literals ever differ, those aliases follow MainFormMenuHS.
	 */
	public final String BaseDialogHS = "WelcomeConsole";
	/**
	 * AddSNMPClient_HS holds the same literal as a separate copy. Both must change together to
	 * keep the SNMP host dialog and the add-client entry on one topic.
	 */
	public final String SNMPHostDialogHS = "AddSNMPClient";
	public final String UpgradeSoftwareDialogHS = "UpgradeSoftware";
	/**
	 * UpgradesAvailable near the end reads this field, so this literal also sets that alias.
	 */
	public final String PotentialUpgrades_dialog_HS = "UpgradesAvailable";
	public final String UpgradeStorageSystems = "UpgradeStorageSystems";
	public final String UpgradeProgress = "UpgradeProgress";
	public final String PotentialVideos_dialog_HS = "*****************";

	/**
	 * Several unrelated screens point at the same "FeatureNotAvailable" topic: this field,
	 * JPnl_DeviceInfo_BR_HS, AuthGroupOverview_HS, selectClientList_dialog_HS and
	 * EditNsmList_dialog_HS. Giving one of them its own topic means changing only that field's
	 * literal.
	 */
	public final String BackUpRestoreDialogHS = "FeatureNotAvailable";	
	
	/**
	 * The add form and the edit form of the monitoring-variable dialog open different topics, so a
	 * dialog that serves both modes must pick the field that matches its current mode.
	 */
	public final String MonitorVariableDialogHS = "ActiveRptAddVariable" ;
	public final String MonitorVariable_editing = "ActiveRptEditVariable";
	
	/**
	 * Each admin group and admin user dialog has an ADD field and an EDIT field with separate
	 * topics. Opening the add topic from an edit screen shows the wrong page even though both
	 * fields exist.
	 */
	public final String JPnl_AddAdminGroup_ADD_HS = "AddAdmGroup";
	public final String JPnl_AddAdminGroup_EDIT_HS = "EditAdmGroup";
	public final String JPnl_AddAdminUser_ADD_HS = "AddAdmUser";
	public final String JPnl_AddAdminUser_EDIT_HS = "EditAdmUser";
	
	public final String DeleteAdmUser_HS = "DeleteAdmUser";
	public final String DeleteAdmGroup_HS = "DeleteAdmGroup";
	/**
	 * AuthGroupConfigExternal near the end reads this field, which gives the topic a second name
	 * equal to its value.
	 */
	public final String ConfigureExternalAuth_HS = "AuthGroupConfigExternal";

	/**
	 * UseNTP near the end reads this field, so the NTP panel and that alias always open one topic.
	 */
	public final String JPnl_AddNTPServerHS = "UseNTP";
	/**
	 * Adding a route and editing a route have separate topics. The routing overview panel has its
	 * own field, JPnl_RoutingHS, which the RoutingOverview alias reads.
	 */
	public final String JPnl_AddRoutingInfoHS = "NetworkAddRouting";
	public final String JPnl_EditingRoutingInfoHS = "NetworkEditRouting";
	
	/**
	 * Shutdown and power-off open different topics. Only the power-off field has an alias near the
	 * end, PowerOff.
	 */
	public final String JPnl_DeviceInfo_ShutdownHS = "ShutdownHardware";
	public final String JPnl_DeviceInfo_PowerOffHS = "PowerOff";
	public final String JPnl_DeviceInfo_BR_HS = "FeatureNotAvailable";
	
	/**
	 * UseDNSServer near the end reads this field. The DNS setup dialog, SetUpDNSServer_dialog_HS,
	 * holds a different topic, so the DNS panel and that dialog do not share help.
	 */
	public final String JPnl_Network_DNS_HS =  "UseDNSServer"; 
	/**
	 * hypNetworkOverview near the end reads this field. The edit variant below has its own topic,
	 * which NetworkEditTCPIPConfig and hypNetworkEditTCPIPConfig both read.
	 */
	public final String JPnl_Network_TCPIP_HS = "NetworkOverview";
	public final String JPnl_Network_TCPIP_EDIT_HS = "NetworkEditTCPIPConfig";
	
	/**
	 * The TCP status view and the speed-editing view open different topics. NetworkTCPStatus near
	 * the end reads this field, and no alias reads the speed-editing field.
	 */
	public final String JPnl_Network_TCP_LSPEED_HS = "NetworkTCPStatus";
	public final String JPnl_Network_Multi_Uni_HS = "UpdateCommunicationMode";
	
	public final String JPnl_RoutingHS = "RoutingOverview";
	public final String JPnl_Network_TCP_ESPEED_HS = "NetworkEditTCPDuplexSpeed";

	/**
	 * Both NetworkCreateNICBond and hypNetworkCreateNICBond near the end read this field, so this
	 * one literal supplies the topic under three names.
	 */
	public final String JPnl_Network_CreateNICBond_HS = "NetworkCreateNICBond"; 
	public final String JPnl_Network_SelectSANiQIF_HS = "NetworkSelectSANiQInterface";
	
	/**
	 * Registering features and editing a license open separate topics. The RegisterFeatures alias
	 * reads only this field.
	 */
	public final String RegisterFeatures_HS = "RegisterFeatures";
	public final String RegisterFeaturesEditLic_HS = "RegisterFeaturesEditLicense";
	      
	/**
	 * SetDateTime near the end reads this field. Time zone help is the separate SetTimeZone field
	 * further down, with its own topic.
	 */
	public final String JPnl_NSMTimeHS = "SetDateTime";
	public final String ChangeAdmGroupPerm_HS  ="ChangeAdmGroupPerm";
	
	public final String JPnl_NUSAdministrationGHS = "ManageAdmGroups";
	/**
	 * ManageAdmUsers near the end reads this field. No alias reads the ManageAdmGroups field
	 * above.
	 */
	public final String JPnl_NUSAdministrationUHS = "ManageAdmUsers";

	public final String JPnl_ReportingHS = "ReportHardwareInfo";
	public final String JPnl_ReportingLogHS = "SaveLogFiles";
	public final String JPnl_ReportingActiveHS = "UseActiveMonitoring";
	public final String JPnl_ReportingEmailHS = "SetEmailNotify";
	/**
	 * The diagnostics and alerts reporting topics carry the same text as their field names, unlike
	 * the other reporting fields above.
	 */
	public final String JPnl_ReportingDiagnostics = "ReportingDiagnostics";
	/**
	 * ReportingAlerts near the end reads this field. AlertsPanel_HS holds the same literal as an
	 * independent copy, so editing one does not move the other.
	 */
	public final String JPnl_ReportingAlerts = "ReportingAlerts";
	
	public final String JPnl_Storage_RS_HS = "ConfigManageRAID";
	public final String JPnl_Storage_DS_HS = "ManageDisks";
	/**
	 * RAIDRebuild near the end reads this field. The reconfigure field below has no alias.
	 */
	public final String JPnl_Storage_RAIDRebuild_HS = "RAIDRebuild";	
	public final String JPnl_Storage_RAIDReconfigure_HS = "RAIDReconfigure";
	
	public final String JPnl_SNMPSettingsHS = "SNMPOverview";
	/**
	 * The SNMP settings, SNMP user, and the add, edit and select SNMP user fields all resolve to
	 * "SNMPOverview", as does snmpOverviewHelp.
	 */
	public final String JPnl_SNMPUserHS = "SNMPOverview";
	/**
	 * EnableSNMPTraps near the end reads this field. Adding a trap uses the separate
	 * AddSNMPTraps_HS topic.
	 */
	public final String JPnl_SNMPTrapsHS = "EnableSNMPTraps";
	/**
	 * Editing the general SNMP settings opens its own topic, while the SNMP panels noted above all
	 * open SNMPOverview.
	 */
	public final String EditSNMPGeneralSettingsHS = "EditSNMPSettings";

	/**
	 * "AvailableModules" is reused by aebsModeList_Panel_HS and ConfigureStorageSystems_HS, so
	 * these three entry points show one topic.
	 */
	public final String rtClick_aebsNsmGraphItem = "AvailableModules";
	/**
	 * The value "VolumeOverview" is also held by VolumeOverview_HS and
	 * selectSnapshotOrVolumeList_HS. The VolumeOverview alias near the end reads
	 * VolumeOverview_HS.
	 */
	public final String rtClick_volumeGraphItem = "VolumeOverview";
	/**
	 * The right-click help on a configured node and on the system ID container shares
	 * "MgtGroupOverview" with MgtGroupOverview_HS and selectSystemList_dialog_HS.
	 */
	public final String rtClick_configuredNsmGraphItem = "MgtGroupOverview";
	public final String rtClick_sysIdGraphCont_Panel = "MgtGroupOverview";
	public final String ModuleFailoverManager = "ModuleFailoverManager";
	/**
	 * ClusterOverview_HS holds the same literal, so the right-click menu on a cluster container
	 * and the cluster overview share help.
	 */
	public final String rtClick_clusterCont_Panel = "ClusterOverview";
	/**
	 * SnapshotOverview_HS and selectSnapshotList_dialog_HS hold the same literal. The
	 * SnapshotOverview alias near the end reads SnapshotOverview_HS.
	 */
	public final String rtClick_snapshotGraphItem = "SnapshotOverview";
	
	/**
	 * Only the management group and server map views have aliases near the end. The sites, volumes
	 * and cluster map views are read under these names alone.
	 */
	public final String ManagementGroupMapView_HS = "ManagementGroupMapView";
	public final String SitesMapView_HS = "SitesMapView";
	public final String ServerMapView_HS = "ServerMapView";
	public final String VolumesMapView_HS = "VolumesMapView";
	public final String ClusterMapView_HS = "ClusterMapView";
	
	/**
	 * Three aliases near the end read this field: MgtGroupOverview, MgtGroupOverviewTopicId and
	 * mgtGroupHelp. Editing this literal moves all three, but not the literal copies named in the
	 * comment above.
	 */
	public final String MgtGroupOverview_HS = "MgtGroupOverview";
	public final String ClusterOverview_HS = "ClusterOverview";
	public final String VolumeOverview_HS = "VolumeOverview";
	public final String SnapshotOverview_HS = "SnapshotOverview";
	/**
	 * ClusterVolSnapList_HS repeats this "ClusterVolSnapList" value under a second name.
	 */
	public final String ClusterVolSnapList = "ClusterVolSnapList";
	
	/**
	 * New-permission, new-access-rights and association-delete all open
	 * "assigning_server_connections_volume_access". The two edit variants open "EditServer", the
	 * same topic as EditServer_HS.
	 */
	public final String VolumeListPermission_new_HS = "assigning_server_connections_volume_access";
	public final String VolumeListPermission_edit_HS = "EditServer";
	public final String clientAccessRights_dialog_NEW = "assigning_server_connections_volume_access";
	public final String clientAccessRights_dialog_EDIT = "EditServer";
	/**
	 * Deleting a server-volume association opens the same assigning topic as creating one, not a
	 * delete-specific page.
	 */
	public final String ClientAssociationDelete_dialog = "assigning_server_connections_volume_access";
	
	public final String AuthGroupOverview_HS = "FeatureNotAvailable";
	/**
	 * The topic ID is used exactly as written, including its trailing digits. It must match the
	 * help system's topic ID character for character, or the lookup finds nothing.
	 */
	public final String AuthGroupiSCSI_HS =  "s__server_connections_to_management_groups_201206211507";
	/**
	 * SetGlobalTime uses "MgtGroupSetGlobalTime", and MgtGroupSetGlobalTime near the end reads
	 * this field.
	 */
	public final String SetGlobalTime_dialog_HS = "MgtGroupSetGlobalTime";
	public final String Global_Version_dialog_HS = "MgtGroupSetVersion";
	public final String MgtGroupCustInfo_HS = "MgtGroupCustInfo"; 
	public final String MgtGroupNew_HS = "MgtGroupNew";
	/**
	 * The value says "ModuleAdd" even though the field name says "NSMAdd". The help system sees
	 * only the value.
	 */
	public final String MgtGroupNSMAdd_HS = "MgtGroupModuleAdd";
	public final String MgtGroupStartMgr_HS = "MgtGroupStartMgr";
	public final String nsmLeaveSystem_dialog_HS = "MgtGroupNSMLeave";
	public final String stopManager_HS = "MgtGroupStopMgr";
	public final String stopVirtualManager_HS = "MgtGroupStopVirtMgr";
	/**
	 * The value begins "MgGroup" rather than the "MgtGroup" used by its neighbours. The
	 * MgGroupAddVirtMan alias copies it exactly, and it must match the help topic ID character for
	 * character.
	 */
	public final String AddVMan_Dialog_HS = "MgGroupAddVirtMan";
	public final String DelVMan_Dialog_HS = "MgtGroupDelVirtMan";
	public final String VirtManDetails_HS = "VirtManDetails";
	public final String MgtGroupLogIn_HS = "MgtGroupLogIn";
	public final String MgtGroupLogOut_HS = "MgtGroupLogOut";
	/**
	 * ShutDownMG_Dialog_dialog_HS holds the same "MgtGroupShutDown" topic, so the menu action and
	 * the dialog share help.
	 */
	public final String MgtGroupShutDown_HS = "MgtGroupShutDown";
	public final String MgtGroupDelete_HS = "MgtGroupDelete";
	public final String MgtGroupStartVirtMgr_HS = "MgtGroupStartVirtMgr";
	public final String MgtGroupFindAssociatedRemoteMG_HS = "MgtGroupFindAssociatedRemoteMG";
	
	/**
	 * VolumeNew near the end reads the NEW field. The EDIT and delete fields have no alias.
	 */
	public final String VolumeBase_NEW = "VolumeNew";
	public final String VolumeBase_EDIT = "VolumeEdit";
	public final String VolumeDelete_HS = "VolumeDelete";
	/**
	 * ClusterNew near the end reads this NEW field. Cluster editing keeps its own topic under
	 * ClusterEdit_EDIT only.
	 */
	public final String ClusterEdit_NEW = "ClusterNew";
	public final String ClusterEdit_EDIT = "ClusterEdit";
	public final String ClusterDelete_HS = "ClusterDelete";
	public final String ClusterVIP_HS = "ClusterVIP";
	/**
	 * These New, Edit and Del values are repeated in ServerClusterEdit_NEW, ServerClusterEdit_EDIT
	 * and ServerClusterEdit_Del. Both sets must change together if the two names are to keep
	 * opening the same topics.
	 */
	public final String VolumeList_New_HS = "ServerClusterNew";
	public final String VolumeList_Edit_HS = "ServerClusterEdit";
	public final String VolumeList_Del_HS = "ServerClusterDel";
	/**
	 * The add-volume, add-users, delete-volume and select-list dialogs all open
	 * "ServerClusterOverview", the same as ServerClusterOverview_HS and
	 * selectVolumeList_dialog_HS.
	 */
	public final String VolumeListAddVol_HS = "ServerClusterOverview";
	public final String VolumeListUsers_add_HS = "ServerClusterOverview";
	public final String DeleteVolFromVolList_HS = "ServerClusterOverview";
	public final String selectVolumeListList_dialog_HS = "ServerClusterOverview";
	
	public final String JPnl_SNMPUserAdd_HS = "SNMPOverview";
	public final String JPnl_SNMPUserEdit_HS = "SNMPOverview";
	public final String JPnl_SNMPUserSelect_HS =  "SNMPOverview";
	/**
	 * HardwareCopyConfig near the end reads this field, so the apply-config dialog opens the topic
	 * named by that alias.
	 */
	public final String ApplyConfig_Dialog_HS = "HardwareCopyConfig" ;
	public final String HardwareLogOut_HS = "HardwareLogOut" ;
	public final String SNMPIntro_HS = "SNMPIntro";
	public final String AddSNMPTraps_HS = "AddSNMPTraps"; 
	public final String  AddSNMPClient_HS = "AddSNMPClient"; 
	
	/**
	 * The SnapshotNew, SnapshotEdit, SnapshotDelete, SnapshotRollback and SnapshotScratchDelete
	 * aliases near the end read these five fields one to one.
	 */
	public final String SnapshotBase_NEW = "SnapshotNew";
	public final String SnapshotBase_EDIT = "SnapshotEdit";
	public final String SnapshotDelete_HS = "SnapshotDelete";
	/**
	 * The field says Restore but the topic says Rollback. The alias near the end is named
	 * SnapshotRollback, after the value.
	 */
	public final String SnapshotRestore_HS = "SnapshotRollback";
	public final String SnapshotScratchDelete_HS = "SnapshotScratchDelete";
	public final String ShutDownMG_Dialog_dialog_HS = "MgtGroupShutDown" ;
	public final String RestartMGMaintMode_Dialog_dialog_HS = "MgtGroupRestartMaintMode";
	public final String ChangeMGModeNormalManually_Dialog_dialog_HS = "MgtGroupChangeNormalManually";
	/**
	 * The field name mentions a metadata restore while the value is "MgtGroupSaveConfig". The
	 * MgtGroupSaveConfig alias near the end reads this field.
	 */
	public final String MetaDataRestore_dialog_HS = "MgtGroupSaveConfig";
	/**
	 * ModuleBootDevices near the end reads this field.
	 */
	public final String BOOT_DEVICES_HS = "ModuleBootDevices" ;
	
	public final String ModuleEditHostname_HS = "ModuleEditHostname";

	public final String selectVolumeList_dialog_HS =  "ServerClusterOverview" ;
	/**
	 * A list that may show snapshots or volumes opens the volume overview, not a snapshot topic.
	 */
	public final String selectSnapshotOrVolumeList_HS =  "VolumeOverview";
	     
	public final String selectClientList_dialog_HS = "FeatureNotAvailable";
	public final String EditNsmList_dialog_HS = "FeatureNotAvailable";
	/**
	 * MgtGroupEdit near the end reads this field, so the management group properties dialog and
	 * that alias share a topic.
	 */
	public final String managementGroupProperties_e_HS =  "MgtGroupEdit";
	public final String RemoteCopySetBandwidth_HS = "RemoteCopySetBandwidth";
	public final String RemoteCopyCalculateCustomBandwidth_HS = "RemoteCopyCalculateCustomBandwidth";  
	/**
	 * The node login dialog opens "HardwareLogIn", which pairs with HardwareLogOut_HS above.
	 */
	public final String NsmLogin_dialog_HS = "HardwareLogIn" ;
	public final String selectSystemList_dialog_HS = "MgtGroupOverview" ;
	public final String selectSnapshotList_dialog_HS = "SnapshotOverview";
	public final String selectClusterList_dialog_HS = "SelectClusterList" ;
	/**
	 * Selecting from a schedule list opens the schedule edit topic, the same literal that
	 * ScheduleEdit_HS holds.
	 */
	public final String selectScheduleList_dialog_HS = "SnapshotScheduleEdit";
	/**
	 * siteOverview_HS holds the same literal. The SiteOverview alias near the end reads
	 * siteOverview_HS, not this field.
	 */
	public final String selectSiteList_dialog_HS = "SiteOverview";  
	public final String LicenseViolation_dialog_HS = "LicenseViolationMsg";
	
	public final String Bury_NSM_Dialog_HS = "RepairHardwareConfirm";	
	
	/**
	 * Adding and editing a remote log host open different topics. RemoteLogDestinationDialog_HS
	 * further down is a third, separate topic.
	 */
	public final String Add_Remote_Log_Dialog_HS = "AddRemoteLogHost"; 
	public final String Edit_Remote_Log_Dialog_HS = "EditRemoteLogHost";  
    
	/**
	 * ExportSuppotBundles_HS carries the same "ExportSupportBundles" value under a different field
	 * name. Callers may use either field.
	 */
	public final String Export_Support_Bundle_HS = "ExportSupportBundles";
	
	/**
	 * RemoteCopySnapshotScheduleCreate near the end reads this field. The edit and delete schedule
	 * fields have no alias.
	 */
	public final String RC_ScheduleCreate_HS = "RemoteCopySnapshotScheduleCreate";   
	public final String RC_ScheduleEdit_HS = "RemoteCopySnapshotScheduleEdit";   
	public final String RC_ScheduleDelete_HS = "RemoteCopySnapshotScheduleDelete";  
	/**
	 * RemoteCopySnapshotManualCreate and RemoteCopySnapshotManualCancel near the end read this
	 * field and the abort field below, so each alias is named after its topic value.
	 */
	public final String RemoteCopyOneOff_Dialog_HS = "RemoteCopySnapshotManualCreate";    
	public final String AbortRemoteCopyOneOff_Dialog_HS = "RemoteCopySnapshotManualCancel";  
	public final String ChangePriVolumeToSec_Dialog_HS = "RemoteCopyVolumeChangePrimaryToSecondary";
   
	/**
	 * SnapshotScheduleDelete, SnapshotScheduleCreate and SnapshotScheduleEdit near the end read
	 * these three fields.
	 */
	public final String ScheduleDelete_HS = "SnapshotScheduleDelete";
	public final String ScheduleCreate_HS = "SnapshotScheduleCreate";
	public final String ScheduleEdit_HS = "SnapshotScheduleEdit";
	
	public final String aebsModeList_Panel_HS = "AvailableModules";
	/**
	 * ModuleDetailsTab near the end reads this field, and ModuleAvailabilityTab reads the
	 * availability field below it.
	 */
	public final String unconfiguredNsmPanel_HS = "ModuleDetailsTab";
	public final String NsmPanel_vol_avail_HS = "ModuleAvailabilityTab";
	/**
	 * This is "ModuleAvailability" without the "Tab" suffix, so it names a different topic from
	 * NsmPanel_vol_avail_HS.
	 */
	public final String NodeAvailability  = "ModuleAvailability";
	/**
	 * ModuleRegistrationTab near the end reads this field. The management group registration tab
	 * uses ManagementGroup_Upgrade_Panel_HS, whose field name mentions upgrade while its value
	 * names a registration tab.
	 */
	public final String ModuleRegistrationTab_HS = "ModuleRegistrationTab";  
	
	/**
	 * MgtGroupDetailsTab near the end reads this field.
	 */
	public final String systemIdDetails_panel_HS = "MgtGroupDetailsTab";
	public final String ManagementGroup_Upgrade_Panel_HS = "MgtGroupRegistrationTab";
	
	public final String systemIdTimes_panel_HS = "MgtGroupTimeTab";
	
	/**
	 * ServersTopNode, ServerDetailsTab, ServerVolumeandSnapshotTab, NewServer, EditServer and
	 * DeleteServer near the end read the matching fields here.
	 */
	public final String ServersTopNode_HS = "ServersTopNode";     
	public final String ServerDetailsTab_HS = "ServerDetailsTab"; 
	public final String ServerVolumeandSnapshotTab_HS = "ServerVolumeandSnapshotTab";
	public final String VolumeAssignedServersTab_HS = "VolumeAssignedServersTab"; 
	public final String NewServer_HS = "NewServer";
	/**
	 * The two volume permission edit fields above hold independent copies of this literal. The
	 * EditServer alias reads this field only.
	 */
	public final String EditServer_HS = "EditServer";
	public final String DeleteServer_HS = "DeleteServer"; 
	public final String AssignUnassignVolumesSnapshots_HS = "AssignUnassignVolumesSnapshots";
	public final String AssignUnassignServers_HS = "AssignUnassignServers";
	public final String NodeName_HS = "NodeName";
	
	/**
	 * Every iSCSI sessions panel opens one shared "iSCSISessionsTab" topic: management group,
	 * snapshot, volume and cluster.
	 */
	public final String mg_AppServers_panel_HS = "iSCSISessionsTab";      
	
	/**
	 * Each object type has its own details tab topic, while the iSCSI sessions tab topic is shared
	 * across them.
	 */
	public final String snapshot_Details_Panel_HS = "SnapshotDetailsTab";
	public final String snapshot_AppServers_panel_HS = "iSCSISessionsTab"; 
	/**
	 * Volume_rc_List_HS uses the same "RemoteSnapshotsTab", so the snapshot and volume remote
	 * lists show one topic.
	 */
	public final String snapshot_rc_List_HS = "RemoteSnapshotsTab";       
	/**
	 * RemoteCopySnapDetails near the end reads this field.
	 */
	public final String RemoteCopySnapDetails_HS = "RemoteCopySnapDetails";                                
	
	/**
	 * VolumeDetailsTab, VolumeSnapshotsTab and VolumeSchedulesTab near the end read these volume
	 * tab fields.
	 */
	public final String volume_Details_Panel_HS = "VolumeDetailsTab";
	public final String volume_Snapshot_Panel_HS = "VolumeSnapshotsTab"; 
	public final String Volume_AutoSnap_Panel_HS = "VolumeSchedulesTab";  
	public final String volume_AppServers_panel_HS = "iSCSISessionsTab";   
	public final String Volume_rc_List_HS = "RemoteSnapshotsTab"; 
	
	public final String clusterPanelDetails_panel_HS = "ClusterDetailsTab";
	public final String cluster_AppServers_panel_HS = "iSCSISessionsTab";   
	/**
	 * The volumes panel, nodes panel and statistics panel of a cluster all open "ClusterTabView".
	 * They differ only in which field the caller reads.
	 */
	public final String clusterPanelVolumes_panel_HS = "ClusterTabView";
	public final String clusterPanelNsms_panel_HS = "ClusterTabView";
	public final String systemIdStatistics2_panel_HS = "ClusterTabView";
	
	/**
	 * The cluster use summary, volume use and module use tabs each open their own topic, unlike
	 * the cluster volumes and nodes panels above, which share one.
	 */
	public final String ClusterUseSummaryTab = "ClusterUseSummaryTab"; 
	public final String ClusterVolumeUseTab = "ClusterVolumeUseTab"; 
	public final String ClusterModuleUseTab = "ClusterModuleUseTab" ; 
	
	public final String clusterPaneliSCSI_panel_HS = "iSCSITab";
	
	/**
	 * The value equals the field name. No alias near the end reads it.
	 */
	public final String ClusterModulesList_HS = "ClusterModulesList" ;
	
	/**
	 * The ClusterVolSnapList field above holds the same literal as a separate copy, so editing one
	 * leaves the other unchanged.
	 */
	public final String ClusterVolSnapList_HS = "ClusterVolSnapList";
	
	/**
	 * The status tab opens "ConfigurationSummary". The ConfigurationSummary alias near the end
	 * reads this field.
	 */
	public final String StatusTab_HS = "ConfigurationSummary";
	public final String SystemSummary_HS = "SystemSummary";
	
	/**
	 * SiteOverview near the end reads this field. The new, edit and delete site fields have no
	 * alias.
	 */
	public final String siteOverview_HS = "SiteOverview";
	public final String siteNew_HS = "SiteNew";
	public final String siteEdit_HS = "SiteEdit";
	public final String siteDelete_HS = "SiteDelete";
	/**
	 * AdmUserGroupOverview near the end reads this field, and REPORT_ALERTS_OVERVIEW reads the
	 * next one.
	 */
	public final String admUserGroupOverviewHelp = "AdmUserGroupOverview";
	public final String reportAlertsOverviewHelp = "ReportAlertsOverview";
	/**
	 * reportOverviewHelp opens the same "ReportHardwareInfo" topic as JPnl_ReportingHS.
	 * configManageRAIDHelp likewise matches JPnl_Storage_RS_HS.
	 */
	public final String reportOverviewHelp = "ReportHardwareInfo"; 
	/**
	 * SNMPOverview and SNMP_OVERVIEW_PAGE near the end read this field. The earlier SNMP panel
	 * fields hold their own copies of the literal.
	 */
	public final String snmpOverviewHelp = "SNMPOverview"; 
	/**
	 * The ConfigManageRAID alias near the end reads this field, not JPnl_Storage_RS_HS.
	 */
	public final String configManageRAIDHelp = "ConfigManageRAID";
	public final String networkRightClickHelp = "NetworkRightClickHelp"; 
	public final String volumeSizeBlockFile = "VolumeSizeBlockFile";
	/**
	 * The value equals the field name. Date and time help is the separate SetDateTime topic.
	 */
	public final String SetTimeZone = "SetTimeZone";
	
	public final String PerfMonOverview_HS = "PerfMonOverview";
	public final String AddStat_HS = "AddStat";
	public final String ViewStatDetail_HS = "ViewStatDetail";
	/**
	 * The value is "EditLine" while the field name ends in "Linew". AOEditLinew_HS copies this
	 * value.
	 */
	public final String EditLinew_HS = "EditLine";
	/**
	 * ExportStat and ViewStatDetail near the end read this field and ViewStatDetail_HS, so they
	 * also stay equal to the AO* copies.
	 */
	public final String ExportStat_HS = "ExportStat";
	public final String PerfMonWindow_HS = "PerfMonWindow";

	/**
	 * The AO* fields are not separate literals. Each takes the value of the matching PerfMon*
	 * field by simple name, so both are compile-time constants with equal values. Editing a
	 * PerfMon* value here also changes its AO* counterpart, for example AOAddStat_HS follows
	 * AddStat_HS.
	 */
	public final String AOMonOverview_HS = PerfMonOverview_HS;
	public final String AOAddStat_HS = AddStat_HS;
	public final String AOViewStatDetail_HS = ViewStatDetail_HS;
	public final String AOEditLinew_HS = EditLinew_HS;
	public final String AOExportStat_HS = ExportStat_HS;
	public final String AOMonWindow_HS = PerfMonWindow_HS;
	
	public final String CONVERT_TEMP_SPACE				= "SmartCloneConvertTempSpace";
	/**
	 * SmartCloneNewSmartClone near the end reads this field, so this literal sets three names.
	 */
	public final String NEW_SMART_CLONE					= "SmartCloneNewSmartClone";
	public final String MAP_VIEW						= "SmartCloneMapView";
	/**
	 * Opening SmartClone from a snapshot list shows the same "SmartCloneNewSmartClone" topic as
	 * NEW_SMART_CLONE. The volume-list entry point has its own topic.
	 */
	public final String SNAPSHOT_LIST_TO_SMARTCLONE 	= "SmartCloneNewSmartClone";
	public final String SNAPSHOT_PARENT_VOLUMES_FOR_SM 	= "SmartCloneSnapshotRollbackFromVolumeList";
	/**
	 * The volume-list entry point and the rollback-from-volume-list entry each have a topic of
	 * their own.
	 */
	public final String VOLUME_LIST_TO_SMARTCLONE 		= "SmartCloneFromVolumeList";
	

	/**
	 * The field name ends in "Overview" but the topic ends in "OverviewProt". Callers get the
	 * literal value, not a topic built from the field name.
	 */
	public final String BestPracticeMGOverview_HS = "BestPracticeMGOverviewProt";
	/**
	 * The best-practice names hold the same text as their values apart from the suffix. Only five
	 * of them, 12DiskSATAClust, DiskProtParent, DiskRAIDLargeDrives, DiskRAIDProt and
	 * FrameSizeConsistency, get aliases near the end.
	 */
	public final String BestPracticeDiskProtParent_HS = "BestPracticeDiskProtParent";
	public final String BestPracticeDiskRAIDProt_HS = "BestPracticeDiskRAIDProt";
	public final String BestPractice12DiskSATAClust_HS = "BestPractice12DiskSATAClust";
	public final String BestPracticeClusterDataProt_HS = "BestPracticeClusterDataProt";
	public final String BestPracticeVolumeDataProt_HS = "BestPracticeVolumeDataProt";
	public final String BestPracticeQuorumMgmtAvail_HS = "BestPracticeQuorumMgmtAvail";
	public final String BestPracticeNetworkSpeedBW_HS = "BestPracticeNetworkSpeedBW";
	public final String BestPracticeVolumeAccess_HS = "BestPracticeVolumeAccess";
	public final String BestPracticeDiskRAIDConsistency_HS = "BestPracticeDiskRAIDConsistency";
	public final String BestPracticeNetworkBondConsistency_HS = "BestPracticeNetworkBondConsistency";
	public final String BestPracticeFlowControlConsistency_HS = "BestPracticeFlowControlConsistency";
	public final String BestPracticeFrameSizeConsistency_HS = "BestPracticeFrameSizeConsistency";
	public final String BestPracticeDiskRAIDLargeDrives_HS = "BestPracticeDiskRAIDLargeDrives";
	
	/**
	 * The local and remote scheduled snapshot topics differ only by their "Remote" prefix, so
	 * callers must pick the field that matches the schedule kind.
	 */
	public final String ScheduleSnapshotAssociatedVolumes_HS = "ScheduleSnapshotAssociatedVolumes";
	public final String RemoteScheduleSnapshotAssociatedVolumes_HS = "RemoteScheduleSnapshotAssociatedVolumes";

	/**
	 * Only the Export_Support_Bundle_HS field feeds the ExportSupportBundles alias near the end.
	 * Editing this copy changes no alias.
	 */
	public final String ExportSuppotBundles_HS = "ExportSupportBundles";
	public final String ServerClusterEdit_EDIT = "ServerClusterEdit";
	/**
	 * The ServerClusterNew alias near the end reads this field, not VolumeList_New_HS, although
	 * both hold the same literal.
	 */
	public final String ServerClusterEdit_NEW = "ServerClusterNew";
	public final String ServerClusterEdit_Del = "ServerClusterDel";
	/**
	 * The details tab is "ServerClusterDetailsTab", a topic separate from the shared
	 * "ServerClusterOverview".
	 */
	public final String ServerClusterDetails_panel_HS = "ServerClusterDetailsTab";
	/**
	 * ServerClusterOverview near the end reads this field.
	 */
	public final String ServerClusterOverview_HS = "ServerClusterOverview";
	
	public final String AlarmPanel_HS = "AlarmPanel";
	/**
	 * The alerts panel reuses "ReportingAlerts", the topic also held by JPnl_ReportingAlerts.
	 */
	public final String AlertsPanel_HS = "ReportingAlerts";
	public final String AlarmDetailsDialog_HS = "AlarmDetailsDialog";
	public final String AlarmExportDialog_HS = "AlarmExportDialog";
	/**
	 * The event details panel opens "EventOverview". The EventOverview alias reads this field,
	 * while the event details dialog has its own topic.
	 */
	public final String EventDetailsPanel_HS = "EventOverview";
	public final String EventDetailsDialog_HS = "EventDetailsDialog";
	public final String EventFilter_HS = "EventFilter";
	public final String EventSaveFilterDialog_HS = "EventSaveFilterDialog";
	public final String DeleteFilterListDialog_HS = "DeleteFilterListDialog";
	public final String EventExportDialog_HS = "EventExportDialog";
	public final String EventLogPolicyDialog_HS = "EventLogPolicyDialog";
	public final String RemoteLogDestinationDialog_HS = "RemoteLogDestinationDialog";
	public final String EmailRecipientDialog_HS = "EmailRecipientDialog";
	/**
	 * The field name mentions configuration but the value is "EmailSettings". EmailSettings near
	 * the end reads this field.
	 */
	public final String EmailConfiguration_HS = "EmailSettings";
	/**
	 * TOP_LEVEL_PREFERENCE, FONT_AND_LOCALE_PREFERENCE_HELP_ID and SystemPreference near the end
	 * read preference fields here. The naming and upgrade preference fields have no alias.
	 */
	public final String TopLevelPreference_HS = "TopLevelPreference";
	public final String FontAndLocalePreference_HS = "FontAndLocalePreference";
	public final String NamingPreference_HS = "NamingPreference";
	public final String UpgradePreference_HS = "UpgradePreference";
	public final String SystemPreference_HS = "SystemPreference";
	public final String UpgradeVSA90_HS = "UpgradeVSA90"; 	
	/**
	 * AddRemoveReorderSystemsToCluster and SwapSystemsInCluster near the end read their fields
	 * here. The add, remove, exchange and reorder fields have no alias.
	 */
	public final String AddRemoveReorderSystemsToCluster_HS = "AddRemoveReorderSystemsToCluster";
	public final String AddSystemsToCluster_HS = "AddSystemsToCluster";
	public final String RemoveSystemsFromCluster_HS = "RemoveSystemsFromCluster";
	public final String ExchangeClusterSystems_HS = "ExchangeClusterSystems";
	public final String SwapSystemsInCluster_HS = "SwapSystemsInCluster";
	public final String ReorderClusterSystems_HS = "ReorderClusterSystems";
	public final String EditClusterProperties_HS = "EditClusterProperties";
	public final String EditIsnsServers_HS = "EditIsnsServers";
	public final String HomeStatusPage_HS = "HomeStatusPage";
	public final String AddFomtToMg_HS = "AddFomtToMg";
	public final String BestPracticeDetailsDialog_HS = "";
	public final String BestPracticeNICBondConsistency_HS = "";
	public final String VolumeListPermissionsDialog_HS = "";
	public final String VolSnapDetailsBase_HS = "";
	
	/**
	 * MgmtGroupFibreChannel_HS feeds MGMT_GROUP_FIBRE_CHANNEL near the end.
	 * StorageSystemFibreChannel_HS feeds two aliases, STORAGE_SYSTEM_FIBRE_CHANNEL and
	 * StorageSystemFibreChannel.
	 */
	public final String MgmtGroupFibreChannel_HS = "MgmtGroupFibreChannel";
	public final String StorageSystemFibreChannel_HS  = "StorageSystemFibreChannel";
	public final String ServerFCManualAddInitiator_HS = "ServerFCManualAddInitiator";
	public final String ServerIETManualAddInitiator_HS = "ServerIETManualAddInitiator";
	public final String ServerAssignFCBootVolume_HS ="ServerAssignFCBootVolume";
	/**
	 * VolumeFCActivePaths near the end reads this field.
	 */
	public final String VolumeFCActivePaths_HS = "VolumeFCActivePaths";

	public final String ReconfigureTier_HS = "ReconfigureTier";
	/**
	 * The field name and its value share the doubled "Cc" spelling. Both are kept as they stand,
	 * and the value must still match the help system's topic ID exactly.
	 */
	public final String AddDiskAndCconfigureTier_HS = "AddDiskAndCconfigureTier";

	/**
	 * CoupletDetailsPanel and ModuleEditCoupletName near the end read the first two couplet
	 * fields. The configure, add, remove and maintenance couplet fields have no alias.
	 */
	public final String CoupletDetailsPanel_HS = "CoupletDetailsPanel";
	public final String  ModuleEditCoupletName_HS = "ModuleEditCoupletName";
	public final String ModuleConfigureCoupletHS = "ModuleConfigureCouplet";
	/**
	 * The value spells "Coupletadd" as "MgtGroupCoupletAdd" in mixed case, unlike the upper-case
	 * "COUPLET" in the field name. Only the value has to match the help system.
	 */
	public final String  MgtGroupCOUPLETAdd_HS = "MgtGroupCoupletAdd";
	public final String  MgtGroupCOUPLETRemove_HS = "MgtGroupCoupletRemove";
	public final String  COUPLETInMGMaintenance_HS = "CoupletInMGMaintenance";
	public final String PingDialog_HS = "PingDialog";
	/**
	 * STORAGE_SYSTEM_ISCSI near the end reads this field.
	 */
	public final String StorageSystemiSCSI_HS = "StorageSystemiSCSI";
	public final String ConfigureStorageSystems_HS = "AvailableModules";
	public final String CreateClusterWiz_HS = "CreateClusterWiz";
	/**
	 * The iSCSI and Fibre Channel transport detail fields and the transport details tab each feed
	 * an alias of the same or upper-case name near the end.
	 */
	public final String MgmtGroupiSCSITransportDetails_HS = "MgmtGroupiSCSITransportDetails";
	public final String MgmtGroupFCTransportDetails_HS = "MgmtGroupFCTransportDetails";
	public final String MgmtGroupTransportDetailsTab_HS = "MgmtGroupTransportDetailsTab";
	public final String CreateVolFinishWiz_HS = "CreateVolFinishWiz";
	/**
	 * _JHID_SetUpDNSServer and _JHID_SetupEmailNotification near the end read these two dialog
	 * fields.
	 */
	public final String SetUpDNSServer_dialog_HS = "SetUpDNSServer";
	public final String SetupEmailNotification_dialog_HS = "SetupEmailNotification";
	public final String SpaceRecEnable = "SpaceRecEnable";
	public final String SpaceRecAddIMemReq = "SpaceRecAddIMemReq";
	public final String MgtGroupDowngrade = "MgtGroupDowngrade";
	
	/*
	 * The topic IDs under the names that screens read them by, joined to the fields above that
	 * hold the same topic.
	 */
	public final String AddRemoveReorderSystemsToCluster = AddRemoveReorderSystemsToCluster_HS;
	public final String AdmUserGroupOverview = admUserGroupOverviewHelp;
	public final String AuthGroupConfigExternal = ConfigureExternalAuth_HS;
	/**
	 * This alias follows aebsModeList_Panel_HS only. The two other fields holding
	 * "AvailableModules" are independent literals.
	 */
	public final String AvailableModules = aebsModeList_Panel_HS;
	public final String BestPractice12DiskSATAClust = BestPractice12DiskSATAClust_HS;
	public final String BestPracticeDiskProtParent = BestPracticeDiskProtParent_HS;
	public final String BestPracticeDiskRAIDLargeDrives = BestPracticeDiskRAIDLargeDrives_HS;
	public final String BestPracticeDiskRAIDProt = BestPracticeDiskRAIDProt_HS;
	public final String BestPracticeFrameSizeConsistency = BestPracticeFrameSizeConsistency_HS;
	public final String ClusterNew = ClusterEdit_NEW;
	/**
	 * This alias reads configManageRAIDHelp, so editing JPnl_Storage_RS_HS alone leaves it
	 * unchanged.
	 */
	public final String ConfigManageRAID = configManageRAIDHelp;
	public final String ConfigurationSummary = StatusTab_HS;
	public final String CoupletDetailsPanel = CoupletDetailsPanel_HS;
	public final String CreateVolFinishWiz = CreateVolFinishWiz_HS;
	public final String DeleteServer = DeleteServer_HS;
	public final String DeleteFilterListDialog = DeleteFilterListDialog_HS;
	public final String EditServer = EditServer_HS;
	public final String EmailSettings = EmailConfiguration_HS;
	public final String EnableSNMPTraps = JPnl_SNMPTrapsHS;
	public final String EventOverview = EventDetailsPanel_HS;
	public final String ExportStat = ExportStat_HS;
	public final String ExportSupportBundles = Export_Support_Bundle_HS;
	public final String FONT_AND_LOCALE_PREFERENCE_HELP_ID = FontAndLocalePreference_HS;
	/**
	 * This alias follows only BackUpRestoreDialogHS. If that field later gets its own topic,
	 * FeatureNotAvailable moves with it while the other four fields keep "FeatureNotAvailable".
	 */
	public final String FeatureNotAvailable = BackUpRestoreDialogHS;
	/**
	 * This alias follows Wizard_Discover only, so it stays equal to DeviceIPListHS just as long as
	 * both literals are kept the same.
	 */
	public final String FindNSMIPHostName = Wizard_Discover;
	public final String HardwareCopyConfig = ApplyConfig_Dialog_HS;
	public final String MGMT_GROUP_FIBRE_CHANNEL = MgmtGroupFibreChannel_HS;
	public final String MGMT_GROUP_TRANSPORT_DETAILS_TAB = MgmtGroupTransportDetailsTab_HS;
	public final String ManageAdmUsers = JPnl_NUSAdministrationUHS;
	public final String ManagementGroupMapView = ManagementGroupMapView_HS;
	public final String MgGroupAddVirtMan = AddVMan_Dialog_HS;
	public final String MgmtGroupFCTransportDetails = MgmtGroupFCTransportDetails_HS;
	public final String MgmtGroupiSCSITransportDetails = MgmtGroupiSCSITransportDetails_HS;
	public final String MgtGroupDelete = MgtGroupDelete_HS;
	public final String MgtGroupDetailsTab = systemIdDetails_panel_HS;
	public final String MgtGroupEdit = managementGroupProperties_e_HS;
	public final String MgtGroupFindAssociatedRemoteMG = MgtGroupFindAssociatedRemoteMG_HS;
	public final String MgtGroupLogIn = MgtGroupLogIn_HS;
	public final String MgtGroupLogOut = MgtGroupLogOut_HS;
	public final String MgtGroupNSMLeave = nsmLeaveSystem_dialog_HS;
	public final String MgtGroupNew = MgtGroupNew_HS;
	public final String MgtGroupOverview = MgtGroupOverview_HS;
	/**
	 * MgtGroupOverview, MgtGroupOverviewTopicId and mgtGroupHelp all resolve to one value through
	 * MgtGroupOverview_HS.
	 */
	public final String MgtGroupOverviewTopicId = MgtGroupOverview_HS;
	public final String MgtGroupSaveConfig = MetaDataRestore_dialog_HS;
	public final String MgtGroupSetGlobalTime = SetGlobalTime_dialog_HS;
	public final String MgtGroupShutDown = MgtGroupShutDown_HS;
	/**
	 * This reads "ModuleAvailability", while the next alias reads "ModuleAvailabilityTab". The two
	 * differ, as the NodeAvailability comment notes.
	 */
	public final String ModuleAvailability = NodeAvailability;
	public final String ModuleAvailabilityTab = NsmPanel_vol_avail_HS;
	public final String ModuleBootDevices = BOOT_DEVICES_HS;
	public final String ModuleDetailsTab = unconfiguredNsmPanel_HS;
	public final String ModuleEditCoupletName = ModuleEditCoupletName_HS;
	public final String ModuleRegistrationTab = ModuleRegistrationTab_HS;
	public final String NetworkCreateNICBond = JPnl_Network_CreateNICBond_HS;
	public final String NetworkEditTCPIPConfig = JPnl_Network_TCPIP_EDIT_HS;
	public final String NetworkTCPStatus = JPnl_Network_TCP_LSPEED_HS;
	public final String NewServer = NewServer_HS;
	public final String PingDialog = PingDialog_HS;
	public final String PowerOff = JPnl_DeviceInfo_PowerOffHS;
	public final String RAIDRebuild = JPnl_Storage_RAIDRebuild_HS;
	public final String REPORT_ALERTS_OVERVIEW = reportAlertsOverviewHelp;
	public final String RegisterFeatures = RegisterFeatures_HS;
	public final String RemoteCopySetBandwidth = RemoteCopySetBandwidth_HS;
	public final String RemoteCopySnapDetails = RemoteCopySnapDetails_HS;
	public final String RemoteCopySnapshotManualCancel = AbortRemoteCopyOneOff_Dialog_HS;
	public final String RemoteCopySnapshotManualCreate = RemoteCopyOneOff_Dialog_HS;
	public final String RemoteCopySnapshotScheduleCreate = RC_ScheduleCreate_HS;
	/**
	 * This alias reads JPnl_ReportingAlerts, not AlertsPanel_HS, although both hold
	 * "ReportingAlerts".
	 */
	public final String ReportingAlerts = JPnl_ReportingAlerts;
	public final String RoutingOverview = JPnl_RoutingHS;
	public final String SNMPIntro = SNMPIntro_HS;
	/**
	 * Both SNMP overview aliases read snmpOverviewHelp, so the six SNMP fields holding their own
	 * copies of the literal do not move with them.
	 */
	public final String SNMPOverview = snmpOverviewHelp;
	public final String SNMP_OVERVIEW_PAGE = snmpOverviewHelp;
	public final String STORAGE_SYSTEM_FIBRE_CHANNEL = StorageSystemFibreChannel_HS;
	public final String STORAGE_SYSTEM_ISCSI = StorageSystemiSCSI_HS;
	public final String SelectClusterList = selectClusterList_dialog_HS;
	/**
	 * This alias reads ServerClusterEdit_NEW rather than VolumeList_New_HS. Editing the VolumeList
	 * copy alone leaves this alias on the old topic.
	 */
	public final String ServerClusterNew = ServerClusterEdit_NEW;
	public final String ServerClusterOverview = ServerClusterOverview_HS;
	public final String ServerDetailsTab = ServerDetailsTab_HS;
	public final String ServerMapView = ServerMapView_HS;
	public final String ServerVolumeandSnapshotTab = ServerVolumeandSnapshotTab_HS;
	public final String ServersTopNode = ServersTopNode_HS;
	public final String SetDateTime = JPnl_NSMTimeHS;
	public final String SetEmailNotify = JPnl_ReportingEmailHS;
	public final String SiteOverview = siteOverview_HS;
	public final String SmartCloneNewSmartClone = NEW_SMART_CLONE;
	public final String SnapshotDelete = SnapshotDelete_HS;
	public final String SnapshotEdit = SnapshotBase_EDIT;
	public final String SnapshotNew = SnapshotBase_NEW;
	public final String SnapshotOverview = SnapshotOverview_HS;
	public final String SnapshotRollback = SnapshotRestore_HS;
	public final String SnapshotScheduleCreate = ScheduleCreate_HS;
	public final String SnapshotScheduleDelete = ScheduleDelete_HS;
	public final String SnapshotScheduleEdit = ScheduleEdit_HS;
	public final String SnapshotScratchDelete = SnapshotScratchDelete_HS;
	public final String StorageSystemFibreChannel = StorageSystemFibreChannel_HS;
	public final String SwapSystemsInCluster = SwapSystemsInCluster_HS;
	public final String SystemPreference = SystemPreference_HS;
	public final String TOP_LEVEL_PREFERENCE = TopLevelPreference_HS;
	public final String UpdateCommunicationMode = JPnl_Network_Multi_Uni_HS;
	public final String UpgradeVSA90 = UpgradeVSA90_HS;
	/**
	 * This alias follows UpgradeWizard70HS, so its value is whatever that field holds.
	 */
	public final String UpgradeWizardModel_010 = UpgradeWizard70HS;
	public final String UpgradesAvailable = PotentialUpgrades_dialog_HS;
	public final String UseActiveMonitoring = JPnl_ReportingActiveHS;
	public final String UseDNSServer = JPnl_Network_DNS_HS;
	public final String UseNTP = JPnl_AddNTPServerHS;
	public final String ViewStatDetail = ViewStatDetail_HS;
	public final String VolumeDetailsTab = volume_Details_Panel_HS;
	public final String VolumeFCActivePaths = VolumeFCActivePaths_HS;
	public final String VolumeNew = VolumeBase_NEW;
	public final String VolumeOverview = VolumeOverview_HS;
	public final String VolumeSchedulesTab = Volume_AutoSnap_Panel_HS;
	public final String VolumeSnapshotsTab = volume_Snapshot_Panel_HS;
	/**
	 * WelcomeConsole and Welcome_Console both read MainFormMenuHS, giving the welcome topic two
	 * spellings for callers.
	 */
	public final String WelcomeConsole = MainFormMenuHS;
	public final String Welcome_Console = MainFormMenuHS;
	public final String WizardCreateVol = Wizard_Create_Vol;
	public final String _JHID_SetUpDNSServer = SetUpDNSServer_dialog_HS;
	public final String _JHID_SetupEmailNotification = SetupEmailNotification_dialog_HS;
	public final String hypNetworkCreateNICBond = JPnl_Network_CreateNICBond_HS;
	public final String hypNetworkEditTCPIPConfig = JPnl_Network_TCPIP_EDIT_HS;
	public final String hypNetworkOverview = JPnl_Network_TCPIP_HS;
	/**
	 * This alias reads the management group sessions field. The snapshot, volume and cluster
	 * session fields hold separate copies of the literal.
	 */
	public final String iSCSISessionsTab = mg_AppServers_panel_HS;
	public final String mgtGroupHelp = MgtGroupOverview_HS;
	
	
	/**
	 * Returns the cached instance, creating it on the first call when the field is still null.
	 * Later calls return that same object. The instance has no mutable state, only final String
	 * fields set from literals or from other fields of this class.
	 */
	public static LhnJavaHelpStrings getLhnJavaHelpStrings() {
		// A call that finds the field null builds an instance and stores it, so calls made after
		// that skip construction.
		if (ourLhnJavaHelpStrings == null)
			ourLhnJavaHelpStrings = new LhnJavaHelpStrings();
		// Callers read topic IDs from the returned object's fields. For example,
		// getLhnJavaHelpStrings().VolumeNew yields "VolumeNew", copied from VolumeBase_NEW.
		return ourLhnJavaHelpStrings;
	}
	
	
	}
