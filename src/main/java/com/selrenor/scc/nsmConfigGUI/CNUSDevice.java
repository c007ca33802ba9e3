/*
 * Keeps the GUI's picture of one storage module. Identity, version, RAID, management-group and
 * couplet fields are first filled from a UDPMessage by setUDPInfo, then refreshed by the getHDR_
 * methods, which rebuild a per-panel retriever and copy selected values back. The change-detecting
 * setters ignore unchanged values (and null where the argument is boxed) and return whether they
 * changed anything, so callers can fire one fireNsmChanged for a whole batch. Live data flows
 * through dr, a DataRetrieverAndSetter rebuilt whenever the software version changes; moduleLogin
 * connects it, and moduleLogout disconnects it and resets every retriever and cache. Static
 * helpers check paired bays and SAN configuration mismatches across devices, and the rest builds
 * status strings and tooltips from these fields and the management group database.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.DataRetrieverAndSetter;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSanIqConfig;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Diag;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PairedBay;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Status;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_AdminPanel;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_LoginStuff;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_ManagementGroup;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_MonitoringDialog;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_PassiveReporting;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_PreQual;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_ReportingPanel;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_SnmpPanel;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_StoragePanel;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_TimePanel;
import com.selrenor.Hardware_API_GUI.GUIDataSetter;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_Login;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_SyncAdConfig;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.featureregistration.KeyBuilder;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.create_volume.new_volume_panel;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.unconfiguredNsmPanel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JOptionPane;

/**
 * A storage module (storage node) as seen by the GUI.
 * 
 */
public class CNUSDevice implements GUIDataSetter {
	/**
	 * Starting value of NsmSoftwareVersion. setDMNsmSoftwareVersion rebuilds dr only when the
	 * version changes, so a UDP message that reports exactly this string leaves dr null, and
	 * moduleIsLogedIn then stays false.
	 */
	public static final String DEF_NSM_SOFTWARE_VER = "0.0.0.0.0";
	/**
	 * Replaced only through setConnectionAddress, which logs out first. It starts non-empty, so
	 * getLocation returns at least this text until a UDP message supplies the real address.
	 * moduleLogin connects, and registers for alerts, at this address.
	 */
	private String connectedAddress = "0.0.0.0"; //<--we should fill in any complete connection address, if we can.
	private String sHostname = "";
	/**
	 * Plain port handed to ConnectAndLogin together with _iSecurePortNumber. The default stays
	 * until a UDP message carries a different value.
	 */
	private int _iOpenPortNumber = 13838;
	/**
	 * Identity of the device. Every fireNsmChanged and fireNsmSystemIdChanged call passes it, and
	 * management-group lookups such as getStoreBySn and site membership match on it (site
	 * membership case-insensitively).
	 */
	private String sSerialNumber = ""; // key
	private String partnerSn = ""; 
	/**
	 * Only ever holds one of Normal, Rebuilding, Degraded, Rebuilding Halted or Off, because
	 * setDMRAIDStatus turns any other incoming string into Off. getAutoTiering and getUsableSpace
	 * treat Off as not applicable.
	 */
	private Info_RAID_Status RAIDStatus = new Info_RAID_Status("Off");
	/**
	 * Starts as None. getAutoTiering and getUsableSpace show the configure-RAID hint while a
	 * logged-in module that is not a failover manager still reports None.
	 */
	private Info_RAID_Choices sRaidConfigMode = new Info_RAID_Choices("None", Info_RAID.None_display);
	private String NsmSoftwareVersion = DEF_NSM_SOFTWARE_VER;
	/**
	 * The literal NO_SYSTEM_ID is the not-in-a-group sentinel tested by isInManagementGroup. Any
	 * other value is used as the key into the data model's system-id models.
	 */
	private String managerSysId = "NO_SYSTEM_ID";
	/**
	 * -1 means the module runs no manager; isManager tests exactly this value.
	 */
	private int managerPort = -1; 
	private String modelName = "";
	private boolean virtualManager = false; 
	/**
	 * isFailoverManager drives several branches: the 32/64-bit model suffix, the short tooltip,
	 * the empty connection type, and skipping the RAID capacity text.
	 */
	private boolean failoverManager = false;
	
	private int _iSecurePortNumber = 13845;

	private String _strMd5 = "";
	private String marketingModelName = "";
	// Admin user/password
	private String NsmUserName = "";
	/**
	 * Both credential fields are written by moduleLogin only when both arguments are non-empty,
	 * and are cleared by a failed login and by moduleLogout. On a 7.0-capable module,
	 * userHavePermission reads an empty user name as a credential-less session that skips the
	 * group checks.
	 */
	private String NsmUserPassword = "";
	/**
	 * Admin user returned by ConnectAndLogin; null before a successful login and after logout.
	 * userHavePermission falls back to its group list when the retrieved user list yields none.
	 */
	private Info_AdminUser _adminUser;
	/**
	 * Filled from the module panel retrieval. isSanIqConfigMismatch reads this stored copy instead
	 * of asking the module again.
	 */
	private String NSMSanIqConfig = "";
	
	private String   chassisType               = "";
	/**
	 * The couplet fields start with placeholder values and are overwritten through the same
	 * change-detecting setters by getHDR_ModulePanel and, except for the comm status and the peer
	 * IP, by setUDPInfo.
	 */
	private String   coupletCommStatus         = "Down";
	private String   coupletName               = "";
	private String   localCoupletUUID          = "";
	private String   peerCoupletUUID           = "";
	private String   peerCoupletIP             = "0.0.0.0";
	/**
	 * Set only from outside, through setCouplet. getCoupletName falls back to the two members'
	 * local UUIDs while coupletName is empty.
	 */
	private Couplet couplet = null;
	/**
	 * Updated only from the module panel; setUDPInfo does not touch it.
	 */
	private boolean  splitbrainRunning = false;
	
	/**
	 * Null until the software version first changes. setDMNsmSoftwareVersion then creates it with
	 * the secure flag from isSecureCapable. The reset wrappers and moduleIsLogedIn check it for
	 * null before use.
	 */
	private DataRetrieverAndSetter dr;	
	// Each getHDR_<foo> method rebuilds its data retriever, unless a retrieval is already
	// running or the caller is a cell renderer; then the last retriever is returned.
	
	private boolean inAdminGetter = false;
	/**
	 * The single-argument constructors give placeholder retrievers, which renderers and nested
	 * calls receive before any real retrieval. moduleLogout puts the same kind of placeholder
	 * back. Each retriever field is paired with the in…Getter flag just above it.
	 */
	private GUIDataRetriever_AdminPanel adminPanel = new GUIDataRetriever_AdminPanel(this);
	private boolean inManagementGetter = false;
	private GUIDataRetriever_ManagementGroup mg_info = new GUIDataRetriever_ManagementGroup(this);
	private boolean inModuleGetter = false;
	private GUIDataRetriever_ModulePanel modulePanel = new GUIDataRetriever_ModulePanel(this);
	private boolean inMonitoringGetter = false;
	private GUIDataRetriever_MonitoringDialog monitoringDlg = new GUIDataRetriever_MonitoringDialog(this);
	private boolean inNetworkGetter = false;
	private GUIDataRetriever_NetworkPanel networkPanel = new GUIDataRetriever_NetworkPanel(this);
	private boolean inLoginStuffGetter = false;
	private GUIDataRetriever_LoginStuff loginStuff = new GUIDataRetriever_LoginStuff(this);
	private boolean inPassiveGetter = false;
	private GUIDataRetriever_PassiveReporting passivePanel = new GUIDataRetriever_PassiveReporting(this);
	/**
	 * Declared volatile, unlike the other flags, so a write by one thread is visible to another
	 * thread reading it in getHDR_ReportPanel_logMain.
	 */
	private volatile boolean inReportingGetter = false;
	/**
	 * Field initializers run before the constructor body. canDo90 here therefore sees managerSysId
	 * still NO_SYSTEM_ID and NsmSoftwareVersion still the default, and unless a system-id model
	 * exists under that key, the answer comes from the default version.
	 */
	private GUIDataRetriever_ReportingPanel reportingPanel = new GUIDataRetriever_ReportingPanel(this, canDo90());
	private boolean inSnmpGetter = false;
	private GUIDataRetriever_SnmpPanel snmpPanel = new GUIDataRetriever_SnmpPanel(this);
	
	private boolean inInfoDiskPreQualGetter = false;
	private GUIDataRetriever_PreQual preQualDiskPanel = new GUIDataRetriever_PreQual(this);
	private boolean inStorageGetter = false;
	private GUIDataRetriever_StoragePanel storagePanel = new GUIDataRetriever_StoragePanel(this);
	private boolean inTimeGetter = false;
	private GUIDataRetriever_TimePanel timePanel = new GUIDataRetriever_TimePanel(this);
	
	// Cached Last Refresh and Cache Data Type
	private String lastRefreshedForAlertFile = ApplicationMessages.getString("CommonText.notApplicable");
	/**
	 * This array and lastRefreshedForAlertFile are set together by getAlertFileContent: a time
	 * stamp with content, or the not-applicable text with null. Logout and a lost session reset
	 * both.
	 */
	private byte AlertFileContent_cached[] = null;		// Cached value of the
														// information got
														// last.

	private ArrayList<Info_Diag> DiagResultList_cached = null;		// Cached value of the information got last time.
	
	/**
	 * Paired with PassiveReportInfo_cached the same way: a time stamp after a successful fetch,
	 * otherwise the not-applicable text.
	 */
	private String lastRefreshedForPassiveReportInfo = ApplicationMessages.getString("CommonText.notApplicable");

	private PassiveReport_Cache PassiveReportInfo_cached = null;	// Cached value of the information got last time.

	/**
	 * Returns null until the software version first changes from its default.
	 */
	public DataRetrieverAndSetter getDataRetrieverAndSetter(){
		return dr;
	}
	
	/**
	 * Location for use in GUI: hostname and/or connection address.
	 */
	public String getLocation(){		
		if(sHostname.length() > 0 && connectedAddress.length() > 0){
			return ApplicationMessages.getFormattedString("CNUSDevice.locationFormat", new Object[] { sHostname, connectedAddress });
		} else if(sHostname.length() > 0  && connectedAddress.length() <= 0){
			return sHostname;
		} else if(sHostname.length() <= 0  && connectedAddress.length() > 0){
			return connectedAddress;
		} else if(sHostname.length() <=0  && connectedAddress.length() <= 0){
			return "";
		}
		return "";
	}
	
	/**
	 * Walks the current stack and returns true when any frame is Swing's
	 * getTreeCellRendererComponent or getTableCellRendererComponent. The getHDR_ methods use this
	 * to hand renderers the last retriever, so painting a tree or table cell never rebuilds one.
	 * The check builds a full stack trace on every getter call.
	 */
	private boolean calledFromRenderer() {
		boolean calledFromSwingRendered = false;
		
		StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		if (stackTrace != null) {
			boolean foundIt = false;
			for (int i = 0; (i < stackTrace.length) && !foundIt; i++) {
				String s = stackTrace[i].getMethodName();
				if (s != null) {
					if (s.equals("getTreeCellRendererComponent") // true when invoked by a tree renderer
							|| s.equals("getTableCellRendererComponent")) // true when invoked by a table renderer
					{
						foundIt = true;
						calledFromSwingRendered = true;
					}					
				}
			}
		}
		return calledFromSwingRendered;
	}
	//DataGetters
	
	public GUIDataRetriever_AdminPanel getHDR_AdminUsersAndGroupsPanel(Component parent, boolean useNewValue) {
		// Pattern shared by every getHDR_ method: the flag is true only while the new retriever is
		// being constructed, so a call that re-enters during construction, or comes from a
		// renderer, gets the previous object. The new retriever replaces the field before
		// onIOExceptionClose sees its failure, so callers receive it even when it failed.
		if (inAdminGetter || calledFromRenderer()) {
			//It is already getting the info
			return adminPanel;
		} else {
			inAdminGetter = true;
			adminPanel = new GUIDataRetriever_AdminPanel(this, parent, useNewValue);
			inAdminGetter = false;
			MainForm.onIOExceptionClose(adminPanel.getFailedThrowable(), parent, getSerialNumber());
			return adminPanel;
		}
	}
	
	/**
	 * Besides rebuilding the retriever, copies the manager port, system id and virtual-manager
	 * flag into this device with fireChange false, then fires one fireNsmChanged if any of them
	 * changed. setDBManagerId still fires its own system-id event on a change.
	 */
	public GUIDataRetriever_ManagementGroup getHDR_ManagementGroup(Component parent) {
		if (inManagementGetter ||  calledFromRenderer()) {
			return mg_info;
		} else {
			boolean fireDmChange = false;
			
			inManagementGetter = true;
			mg_info = new GUIDataRetriever_ManagementGroup(this, parent);
			inManagementGetter = false;
			if (setDBManagerPortNumber(mg_info.getManagerPort(), false)) {
				fireDmChange = true;
			}

			if (setDBManagerId(mg_info.getSystemID(), false)) {
				fireDmChange = true;
			}
			
			if (setVirtualManager(mg_info.getVirtualManager(), false)) {
				fireDmChange = true;
			}
			
			// One event for the whole batch instead of one per field.
			if (fireDmChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			MainForm.onIOExceptionClose(mg_info.getFailedThrowable(), parent, getSerialNumber());
			return mg_info;
		}
	}
	
	/**
	 * Same batching as getHDR_ManagementGroup, here for hostname, software version, SAN
	 * configuration, the couplet fields and the split-brain flag. A changed software version also
	 * replaces dr through setDMNsmSoftwareVersion.
	 */
	public GUIDataRetriever_ModulePanel getHDR_ModulePanel(Component parent) {
		if(inModuleGetter  ||  calledFromRenderer()) {
			return modulePanel;
		} else {
			boolean fireDmChange = false;
			
			inModuleGetter = true;
			modulePanel = new GUIDataRetriever_ModulePanel(this, parent);
			inModuleGetter = false;
			
			// Hostname
			if (setDMHostname(modulePanel.getHostName(), false)) {
				fireDmChange = true;
			}
			
			// software version
			if (setDMNsmSoftwareVersion(modulePanel.getSoftwareVersion(), false)) {
				fireDmChange = true;
			}
			
			// SAN IQ Config
			if (setDMNSMSanIqConfig(modulePanel.getSanIqConfig(), false)) {
				fireDmChange = true;
			}
			// Couplet Comm Status
			if(setCoupletCommStatus(modulePanel.getCoupletCommStatus(), false)) {
				fireDmChange = true;
			}
			// Couplet Name
			if(setCoupletName(modulePanel.getCoupletName(), false)) {
				fireDmChange = true;
			}
			// local Couplet UUID
			if(setLocalCoupletUUID(modulePanel.getLocalCoupletUUID(), false)) {
				fireDmChange = true;
			}
			// Peer Couplet UUID
			if(setPeerCoupletUUID(modulePanel.getPeerCoupletUUID(), false)){
				fireDmChange = true;
			}
			// Peer Couplet IP
			if(setPeerCoupletIP(modulePanel.getPeerIP(), false)) {
				fireDmChange = true;
			}
			// splitbrain running
			if(setSlitbrainRunning(modulePanel.isSplitbrainRunning(), false)) {
				fireDmChange = true;
			}
			
			if (fireDmChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			MainForm.onIOExceptionClose(modulePanel.getFailedThrowable(), parent, getSerialNumber());
			return modulePanel;
		}
	}

	/**
	 * The monitoring, network, login, SNMP and pre-qualification getters follow the same rebuild
	 * rule and copy no values into this device.
	 */
	public GUIDataRetriever_MonitoringDialog getHDR_MonitoringDialog(Component parent) {
		if(inMonitoringGetter || calledFromRenderer()) {
			return monitoringDlg;
		} else {
			inMonitoringGetter = true;
			monitoringDlg = new GUIDataRetriever_MonitoringDialog(this, parent);
			inMonitoringGetter = false;
			
			MainForm.onIOExceptionClose(monitoringDlg.getFailedThrowable(), parent, getSerialNumber());
			return monitoringDlg;
		}
	}

	public GUIDataRetriever_NetworkPanel getHDR_NetworkPanel(Component parent) {
		if (inNetworkGetter || calledFromRenderer()) {
			return networkPanel;
		} else {
			inNetworkGetter = true;
			networkPanel = new GUIDataRetriever_NetworkPanel(this, parent);
			inNetworkGetter = false;
			MainForm.onIOExceptionClose(networkPanel.getFailedThrowable(), parent, getSerialNumber());
			return networkPanel;
		}
	}
	
	public GUIDataRetriever_LoginStuff getHDR_LoginStuff(Component parent) {
		if (inLoginStuffGetter || calledFromRenderer()) {
			return loginStuff;
		} else {
			inLoginStuffGetter = true;
			loginStuff = new GUIDataRetriever_LoginStuff(this, parent);
			inLoginStuffGetter = false;
			MainForm.onIOExceptionClose(loginStuff.getFailedThrowable(), parent, getSerialNumber());
			return loginStuff;
		}
	}
	
	/**
	 * The disk count is needed only below 7.0 and comes from getHDR_StoragePanel, which may itself
	 * return its cached retriever. numberOfDisks stays 0 on 7.0-capable versions or when the disk
	 * list is null. This step runs before the re-entry check, so even a renderer call reads the
	 * storage panel.
	 */
	public GUIDataRetriever_PassiveReporting getHDR_ReportPanel_Passive(Component parent) {
		int numberOfDisks = 0;
		
		if(!new HardwareVersion().isHardwareVersion70Capable(getNsmSoftwareVersion())){
			//in order to get disk capacities, such as free and used, I need to know the total number of disks
			GUIDataRetriever_StoragePanel rebp = getHDR_StoragePanel(parent);
			ArrayList diskInformation = rebp.getDiskList();
			if (diskInformation != null) {
				numberOfDisks = diskInformation.size();
			}
		}
		if (inPassiveGetter || calledFromRenderer()) {
			return passivePanel;
		} else {
			inPassiveGetter = true;
			passivePanel = new GUIDataRetriever_PassiveReporting(this, parent, numberOfDisks, getNsmSoftwareVersion());
			inPassiveGetter = false;
			MainForm.onIOExceptionClose(passivePanel.getFailedThrowable(), parent, getSerialNumber());
			return passivePanel;
		}
	}
	
	public GUIDataRetriever_ReportingPanel getHDR_ReportPanel_logMain(Component parent) {
		if (inReportingGetter || calledFromRenderer()) {
			return reportingPanel;
		} else {
			inReportingGetter = true;
			// The retriever gets the negation of the SUPPORT_DIAG_KEY preference plus the current
			// canDo90 answer; both are read again on every rebuild.
			reportingPanel = new GUIDataRetriever_ReportingPanel(this, parent, !PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_DIAG_KEY), canDo90());
			inReportingGetter = false;
			MainForm.onIOExceptionClose(reportingPanel.getFailedThrowable(), parent, getSerialNumber());
			return  reportingPanel;
		}
	}
	
	/**
	 * Returns if we should do 90 stuff here. The management group database decides when available, otherwise the SW version.
	 * @return true if we should do 90 stuff
	 */
	private boolean canDo90() {
		systemIdDataModel dmSystemId = HydraDataModel.getOurDataModel().getSystemIdModel(managerSysId);
		if (dmSystemId != null) {
			Global gSystemId = dmSystemId.getGlobal();
			if (gSystemId != null) {
				return gSystemId.canDo90Stuff(); 
			}
		}
		return new HardwareVersion().isHardwareVersion90Capable(getNsmSoftwareVersion());
	}
	
	public GUIDataRetriever_SnmpPanel getHDR_SnmpPanel(Component parent) {
		if (inSnmpGetter || calledFromRenderer()) {
			return snmpPanel;
		} else {
			inSnmpGetter = true;
			snmpPanel = new GUIDataRetriever_SnmpPanel(this, parent);
			inSnmpGetter = false;
			MainForm.onIOExceptionClose(snmpPanel.getFailedThrowable(), parent, getSerialNumber());
			return snmpPanel;
		}
	}

	public GUIDataRetriever_PreQual getHDR_PreQualDiskPanel(Component parent) {
		if (inInfoDiskPreQualGetter || calledFromRenderer()) {
			return preQualDiskPanel;
		} else {
			inInfoDiskPreQualGetter = true;
			preQualDiskPanel = new GUIDataRetriever_PreQual(this, parent);
			inInfoDiskPreQualGetter = false;
			MainForm.onIOExceptionClose(preQualDiskPanel.getFailedThrowable(), parent, getSerialNumber());
			return preQualDiskPanel;
		}
	}
	
	/**
	 * When a session already exists, the credential arguments are ignored. Otherwise moduleLogin
	 * runs with fireChange true, and any result other than OK becomes an Exception carrying the
	 * message moduleLogin wrote into loginError, including basic-test and connection failures.
	 */
	public GUIDataSetter_SyncAdConfig syncAdConfig(Component parent,final String adConfigName, final String NsmAdminName, final String NsmAdminPassword)throws Throwable {
		
		if(moduleIsLogedIn()) {
			return new GUIDataSetter_SyncAdConfig(this,parent,adConfigName);
		}
		//will login work?
		final StringBuffer loginError = new StringBuffer();
		LOGIN_RETURNS loginReturnedError = moduleLogin(NsmAdminName, NsmAdminPassword, loginError, parent, true); //true: fire change.
		if(loginReturnedError == LOGIN_RETURNS.OK) { 
			return new GUIDataSetter_SyncAdConfig(this,parent,adConfigName);
		} else {
			throw new Exception(loginError.toString());
		}
	}
	
	/**
	 * Pushes the retrieved RAID status and configuration into the device fields. setDMRAIDStatus
	 * normalizes unknown statuses to Off before comparing, and one event covers both changes.
	 */
	public GUIDataRetriever_StoragePanel getHDR_StoragePanel(Component parent) {
		if (inStorageGetter || calledFromRenderer()) {
			return storagePanel;
		} else {
			boolean fireDmChange = false;

			inStorageGetter = true;
			storagePanel = new GUIDataRetriever_StoragePanel(this, parent);
			inStorageGetter = false;
			
			if (setDMRAIDStatus(storagePanel.getRaidStatus(), false)) {
				fireDmChange = true;
			}
			
			if (setDMRAIDConfig(storagePanel.getRAIDConfig(), false)) {
				fireDmChange = true;
			}

			if (fireDmChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			MainForm.onIOExceptionClose(storagePanel.getFailedThrowable(), parent, getSerialNumber());
			return storagePanel;
		}
	}
	
	public GUIDataRetriever_TimePanel getHDR_TimePanel(Component parent) {
		if (inTimeGetter || calledFromRenderer()) {
			return timePanel;
		} else {
			inTimeGetter = true;
			// Passes ApplyConfigDialog.canGetNtpFromNsm for this serial number, evaluated again on
			// each rebuild.
			timePanel = new GUIDataRetriever_TimePanel(this, parent, ApplyConfigDialog.canGetNtpFromNsm(this.getSerialNumber()));
			inTimeGetter = false;
			MainForm.onIOExceptionClose(timePanel.getFailedThrowable(), parent, getSerialNumber());
			return timePanel;
		}
	}
	
	public String getLastRefreshedForAlertFile() {
		return lastRefreshedForAlertFile;
	}
	
	byte[] getAlertFileContent_cached() {
		return AlertFileContent_cached;
	}

	/**
	 * Clears the cache before fetching, so a throwing fetch leaves null and the not-applicable
	 * text. The session check after the fetch also clears a result when the session is gone by
	 * then, so this call leaves no content without a session.
	 */
	protected void getAlertFileContent(Component parent, String alertFile){	
		AlertFileContent_cached = null;
		lastRefreshedForAlertFile = ApplicationMessages.getString("CommonText.notApplicable");
		try{
			// Passes null as the third argument; the log file name comes from the caller.
			AlertFileContent_cached = new GUIDataRetriever_Misc(this).getLogFile(alertFile, parent, null);
			lastRefreshedForAlertFile = FormattedCalendar.fromCalendar(GregorianCalendar.getInstance()).toString();
		} catch (Throwable e) {
			MainForm.onIOExceptionClose(e, parent, getSerialNumber());
		}
		if (!moduleIsLogedIn()) {
			AlertFileContent_cached = null;
			lastRefreshedForAlertFile = ApplicationMessages.getString("CommonText.notApplicable");
		}
	}
	
	public ArrayList<Info_Diag> getDiagResultList_cached() {
		return DiagResultList_cached;
	}

	/**
	 * Same reset, fetch and session check as getAlertFileContent, but without a time stamp.
	 * Callers read the result afterwards through getDiagResultList_cached.
	 */
	public void getDiagResultList(Component parent, ArrayList<Info_Diag> diagList) {
		DiagResultList_cached = null;
		try {
			DiagResultList_cached = new GUIDataRetriever_Misc(this).getDiagTestResults(diagList, parent);
		} catch (Throwable e) {
			MainForm.onIOExceptionClose(e, parent, getSerialNumber());
		}

		if (!moduleIsLogedIn()) {
			DiagResultList_cached = null;
		}
	}

	
	public String getLastRefreshedForPassiveReportInfo() {
		return lastRefreshedForPassiveReportInfo;
	}
	
	public PassiveReport_Cache getPassiveReportInfo_cached() {
		return PassiveReportInfo_cached;
	}

	/**
	 * Builds a PassiveReport_Cache for the current software version. The reset, time stamp and
	 * session check follow getAlertFileContent.
	 */
	public void getPassiveReportInfo(Component parent){
		PassiveReportInfo_cached = null;
		lastRefreshedForPassiveReportInfo = ApplicationMessages.getString("CommonText.notApplicable");
		try{
			PassiveReportInfo_cached = new PassiveReport_Cache(this, parent, getNsmSoftwareVersion());
			lastRefreshedForPassiveReportInfo = FormattedCalendar.fromCalendar(GregorianCalendar.getInstance()).toString();
		} catch (Throwable e) {
			MainForm.onIOExceptionClose(e, parent, getSerialNumber());
		}
		if (!moduleIsLogedIn()) {
			PassiveReportInfo_cached = null;
			lastRefreshedForPassiveReportInfo = ApplicationMessages.getString("CommonText.notApplicable");
		}
	}

	/**
	 * Clears the passive report without touching the connection; moduleLogout does the same as
	 * part of its reset.
	 */
	public void resetPassiveReportInfo(){
		PassiveReportInfo_cached = null;
		lastRefreshedForPassiveReportInfo = ApplicationMessages.getString("CommonText.notApplicable");
	}
	
	public String getNsmUserName(){
		return NsmUserName;
	}
	
	public String getNsmUserPassword(){
		return NsmUserPassword;
	}

	/**
	 * The only credential setter outside moduleLogin and moduleLogout; it leaves NsmUserName
	 * unchanged.
	 */
	public void setNsmUserPassword(String newNsmUserPassword){
		NsmUserPassword = newNsmUserPassword;
	}

	public Info_AdminUser getAdminUser() {
		return _adminUser;
	}

	// Raid Status 
	public Info_RAID_Status getRAIDStatus() {
		return RAIDStatus;
	}

	/**
	 * Normalizes first, then compares Hydra strings. Example: current Off and incoming Rebuilding,
	 * so it stores the value and returns true. An incoming Unknown becomes Off, which equals the
	 * current Off, so it returns false. Null input returns false with no change.
	 */
	private boolean setDMRAIDStatus(Info_RAID_Status newRaidStatus, boolean fireChange) {
		if (newRaidStatus != null) {
			// Standardize some values
			if (newRaidStatus.getHydraString().equals("Normal") ||
							newRaidStatus.getHydraString().equals("Rebuilding") ||
							newRaidStatus.getHydraString().equals("Degraded") ||
							newRaidStatus.getHydraString().equals("Rebuilding Halted") ||
							newRaidStatus.getHydraString().equals("Off")) {
				// Nothing to do
			} else {
				newRaidStatus = new Info_RAID_Status("Off");
			}
			
			if (RAIDStatus.getHydraString().equals(newRaidStatus.getHydraString()) == false){

				RAIDStatus = newRaidStatus;
				if (fireChange) {
					HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
				}

				return true;
			}
		}
		
		return false;
	}

	public Info_RAID_Choices getRAIDConfig() {
		return sRaidConfigMode;
	}
	
	private boolean setDMRAIDConfig(Info_RAID_Choices newRaidConfigMode, boolean fireChange) {
		// Compares by GetHydraString, so two choice objects with the same Hydra string count as
		// unchanged even if their display strings differ.
		if( (newRaidConfigMode != null) && (sRaidConfigMode.GetHydraString().equals(newRaidConfigMode.GetHydraString()) == false)) {
			sRaidConfigMode = newRaidConfigMode;

			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}
	
	public String getHostname() {
		return sHostname;
	}
	
	//set is private and fires the change event when asked to
	private boolean setDMHostname(String newHostname, boolean fireChange) {
		// Null and equal values are ignored and return false. The boolean result lets setUDPInfo
		// and the getHDR_ methods fire one event after several setters instead of one each.
		if ((newHostname != null) && (this.sHostname.equals(newHostname) == false)) {
			this.sHostname = newHostname;

			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}
	
	/**
	 * @return the model name; for failover managers the bit architecture is appended
	 */
	public String getModelNameAndBitArchForUpgrades() {
		// Only failover managers get a suffix, and working it out needs the login retriever, which
		// may be rebuilt here. getIs64Bit TRUE appends 64-bit, while null or FALSE append 32-bit.
		// Example: model M on a 64-bit failover manager yields "M 64-bit".
		String displayModelName = getModelName();
		if(isFailoverManager()) {
			Boolean is64 = getHDR_LoginStuff(MasterComponent.getMasterComponent()).getIs64Bit();
			String bitArch = "";
			if(is64 != null && is64.booleanValue()){
				bitArch = " 64-bit";
				displayModelName = displayModelName + bitArch;
			} else {
				bitArch = " 32-bit";
				displayModelName = displayModelName + bitArch;
			}
		}
		return displayModelName;
	}
			
	/**
	 * @return Marketing name if available, otherwise model name. 
	 */
	public String getDisplayMarketingModelName() {
		// A null or empty marketing name falls back to modelName.
		if (marketingModelName != null && marketingModelName.length() > 0) {
			return marketingModelName;
		}
		return modelName;
	}

	public String getModelName() {
		return modelName;
	}
	
	private boolean setModelName(String newModelName, boolean fireChange) {
		if( (newModelName != null) && (this.modelName.equals(newModelName) == false)) {
			modelName = newModelName;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}
			
			return true;
		}
		
		return false;
	}
		
	public String getNsmSoftwareVersion() {
		return NsmSoftwareVersion;
	}

	private boolean setDMNsmSoftwareVersion(String newNsmSoftwareVersion, boolean fireChange) {
		// Every version change creates a new dr, with secure mode chosen by isSecureCapable of the
		// new version. setUDPInfo sets the version before the address, so dr exists when
		// setConnectionAddress calls moduleLogout and dr.disconnect.
		if ((newNsmSoftwareVersion != null) && (this.NsmSoftwareVersion.equals(newNsmSoftwareVersion) == false)) {
			this.NsmSoftwareVersion = newNsmSoftwareVersion;
			dr = new DataRetrieverAndSetter(isSecureCapable(NsmSoftwareVersion));

			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}

	public static boolean isSecureCapable(String softwareVersion){
		// Reads only the first dot-separated section as an integer; the -1 limit keeps empty
		// trailing sections but does not change section 0. Examples: 10.0.0 gives 10, so true;
		// 9.5.0 gives false; the default 0.0.0.0.0 gives false. A non-numeric first section makes
		// Integer.parseInt throw NumberFormatException.
		String[] swVer = softwareVersion.split("\\.", -1);
		int majorVersion = Integer.parseInt(swVer[0]);
		if(majorVersion >= 10){
			return true;
		}
		return false;
	}
	
	public boolean isInManagementGroup() {

		return !managerSysId.equals("NO_SYSTEM_ID");
	}
	
	/**
	 * @return Management group ID of this storage module
	 */
	public String getDBManagerId() {
		return managerSysId;
	}
	
	/**
	 * Unlike the other setters, a change here always fires fireNsmSystemIdChanged, even when
	 * fireChange is false, since every lookup of the group's system-id model uses this value.
	 */
	private boolean setDBManagerId(String newManagerId, boolean fireChange) {
		if ((newManagerId != null) && (this.managerSysId.equals(newManagerId) == false)) {
			this.managerSysId = newManagerId;

			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}
			
			HydraDataModel.getOurDataModel().fireNsmSystemIdChanged(getSerialNumber());			

			return true;
		}
		
		return false;
	}
	
	public boolean isManager() {
		return getDBManagerPortNumber() != -1;
	}
	
	/**
	 * @return Manager's port address of this storage module
	 */
	public int getDBManagerPortNumber() {
		return managerPort;
	}
	
	/**
	 * Public, unlike most setters. The null check runs before intValue unboxes the Integer.
	 */
	public boolean setDBManagerPortNumber(Integer newManagerPortNumber, boolean fireChange) {
		if ((newManagerPortNumber != null) && (managerPort != newManagerPortNumber.intValue())) {	
			this.managerPort = newManagerPortNumber.intValue();
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}
	
	
	public boolean isVirtualManager() {
		return virtualManager;
	}
	
	private boolean setVirtualManager(Boolean newVirtualManager, boolean fireChange) {
		// The null check comes first, so the != comparison only unboxes a non-null Boolean.
		if ((newVirtualManager != null) && (virtualManager != newVirtualManager)) {
			virtualManager = newVirtualManager;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}
	
	public boolean isFailoverManager() {
		return failoverManager;
	}
	
	private boolean setFailoverManager(Boolean newFailoverManager, boolean fireChange) {
		if ((newFailoverManager != null) && (failoverManager != newFailoverManager)) {
			failoverManager = newFailoverManager;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}
	
	public int getOpenPortNumber() {
		return _iOpenPortNumber;
	}
	
	private boolean setOpenPortNumber(Integer newOpenPortNumber, boolean fireChange) {
		if ((newOpenPortNumber != null) && (_iOpenPortNumber != newOpenPortNumber.intValue())) {	
			_iOpenPortNumber = newOpenPortNumber.intValue();
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}
	
	public int getSecurePortNumber() {
		return _iSecurePortNumber;
	}
	
	private boolean setSecurePortNumber(Integer newSecurePortNumber, boolean fireChange) {
		if ((newSecurePortNumber != null) && (_iSecurePortNumber != newSecurePortNumber.intValue())) {	
			_iSecurePortNumber = newSecurePortNumber.intValue();
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}
	
	/**
	 * @return Physical connection address of the CNUSDevice
	 */
	public String getConnectionAddress() {
		return connectedAddress;
	}
	
	/**
	 * Logs out before switching, so no session or cached data from the old address survives. The
	 * duplicate check runs after the new address is stored: a count above 1 shows a warning naming
	 * count minus one other devices, so a count of 3 reports 2. The event, if requested, carries
	 * the serial number current at that moment.
	 */
	private boolean setConnectionAddress(String newConnectionAddress, Component parentComponent, boolean fireChange) {
		if ((newConnectionAddress != null) && (this.connectedAddress.equals(newConnectionAddress) == false)) {
			moduleLogout(fireChange);
			this.connectedAddress = newConnectionAddress;
			
			// Make sure no one has connected to this device before
			int nNumDevicesWithSameIP = HydraDataModel.getOurDataModel().CountDevicesByIP(connectedAddress);
			if (nNumDevicesWithSameIP > 1){
				GUI_ErrorDialog err_dlg = new GUI_ErrorDialog();
				err_dlg.ShowErrorDlg(parentComponent, PluralMessage.getFormattedString("CNUSDevice.ipConflictError", nNumDevicesWithSameIP - 1, new Object[] { sHostname, connectedAddress, Integer.valueOf(nNumDevicesWithSameIP - 1), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name }), JOptionPane.WARNING_MESSAGE);
			}
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}
	
	/**
	 * serial number
	 * @return
	 */
	public String getSerialNumber() {
		return sSerialNumber;
	}

	/**
	 * Writes the serial number directly, without the change check or event that setSerialNumber
	 * provides.
	 */
	public void simHackToSetSN(String sn){
		sSerialNumber = sn;
	}
	
	private boolean setSerialNumber(String newSn, boolean fireChange) {
		if ((newSn != null) && (this.sSerialNumber.equals(newSn) == false)) {
			this.sSerialNumber = newSn;

			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}

	public String getPartnerSn() {
		return partnerSn;
	}

	private boolean setPartnerSn(String newPartnerSN, boolean fireChange) {
		if ((newPartnerSN != null) && (this.partnerSn.equals(newPartnerSN) == false)) {
			this.partnerSn = newPartnerSN;
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}
			return true;
		}
		
		return false;
	}
	/**
	 * @return Returns the md5.
	 */
	public String getMd5() {
		return _strMd5;
	}
			
	/**
	 * @param newMd5
	 *            The md5 to set.
	 */
	private boolean setMd5(String newMd5, boolean fireChange) {
		if ((newMd5 != null) && (_strMd5.equals(newMd5) == false)) {	
			_strMd5 = newMd5;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}

	public String getMarketingModelName() {
		return marketingModelName;
	}

	private boolean setMarketingModelName(String newMarketingModelName, boolean fireChange) {
		if ((newMarketingModelName != null) && (marketingModelName.equals(newMarketingModelName) == false)) {	
			marketingModelName = newMarketingModelName;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}

	public String getChassisType() {
		return chassisType;
	}

	private boolean setChassisType(String newChassisType, boolean fireChange) {
		if ((newChassisType != null) && (chassisType.equals(newChassisType) == false)) {	
			chassisType = newChassisType;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}

	public String getCoupletCommStatus() {
		return coupletCommStatus;
	}

	private boolean setCoupletCommStatus(String newCoupletCommStatus, boolean fireChange) {
		if ((newCoupletCommStatus != null) && (coupletCommStatus.equals(newCoupletCommStatus) == false)) {	
			coupletCommStatus = newCoupletCommStatus;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}

	public String getCoupletName() {
		// With an empty coupletName and a couplet set, returns the two members' local UUIDs joined
		// with no separator, device A first; a missing member contributes an empty string.
		// Example: UUIDs u1 and u2 give u1u2.
		if(coupletName.equals("") && couplet!=null){
			return 	(couplet.getDeviceA()!=null?couplet.getDeviceA().getLocalCoupletUUID():"") + 
						(couplet.getDeviceB()!=null?couplet.getDeviceB().getLocalCoupletUUID():"");
		} else {
			return coupletName;
		}
	}

	private boolean setCoupletName(String newCoupletName, boolean fireChange) {
		if ((newCoupletName != null) && (coupletName.equals(newCoupletName) == false)) {	
			coupletName = newCoupletName;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}

	public String getLocalCoupletUUID() {
		return localCoupletUUID;
	}

	private boolean setLocalCoupletUUID(String newLocalCoupletUUID, boolean fireChange) {
		if ((newLocalCoupletUUID != null) && (localCoupletUUID.equals(newLocalCoupletUUID) == false)) {	
			localCoupletUUID = newLocalCoupletUUID;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}

	public String getPeerCoupletUUID() {
		return peerCoupletUUID;
	}

	private boolean setPeerCoupletUUID(String newPeerCoupletUUID, boolean fireChange) {
		if ((newPeerCoupletUUID != null) && (peerCoupletUUID.equals(newPeerCoupletUUID) == false)) {	
			peerCoupletUUID = newPeerCoupletUUID;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}

	public String getPeerCoupletIP() {
		return peerCoupletIP;
	}

	private boolean setPeerCoupletIP(String newPeerCoupletIP, boolean fireChange) {
		if ((newPeerCoupletIP != null) && (peerCoupletIP.equals(newPeerCoupletIP) == false)) {	
			peerCoupletIP = newPeerCoupletIP;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}
	
    public boolean isSplitbrainRunning() {
		return splitbrainRunning;
	}

	/**
	 * Takes a primitive argument, so only an unchanged value returns false.
	 */
	private boolean setSlitbrainRunning(boolean newSplitbrainRunning, boolean fireChange) {
		if (splitbrainRunning != newSplitbrainRunning) {
			splitbrainRunning = newSplitbrainRunning;
			
			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}

	/**
	 * Applies each UDP field through its setter and returns true when any changed; the setters
	 * skip null fields. The version comes before the address so dr exists for the logout inside
	 * setConnectionAddress. The serial number is set after both, so events they fire still carry
	 * the previous serial, which is empty on first construction.
	 */
	public boolean setUDPInfo(UDPMessage found, Component parentComponent, boolean fireChange) {
		boolean fireDmChange = false;

		// Raid Status
		if (setDMRAIDStatus(found.raidStatus, fireChange)) {
			fireDmChange = true;
		}
		
		// RAID Config
		if (setDMRAIDConfig(found.raidConfig, fireChange)) {
			fireDmChange = true;
		}
		
		// Hostname
		if (setDMHostname(found.hostName, fireChange)) {
			fireDmChange = true;
		}
		
		// Model name
		if (setModelName(found.modelName, fireChange)) {
			fireDmChange = true;
		}
		
		//Software version
		if (setDMNsmSoftwareVersion(found.NsmVersion, fireChange)) {
			fireDmChange = true;
		}
		
		//Connection address
		if (setConnectionAddress(found.ipStr, parentComponent, fireChange)) {
			fireDmChange = true;
		}
		
		//open port number
		if (setOpenPortNumber(found.openPortNumber, fireChange)) {
			fireDmChange = true;
		}
		
		//serial number
		if (setSerialNumber(found.sn, fireChange)) {
			fireDmChange = true;
		}
		
		//manager sysID
		if (setDBManagerId(found.sysID, fireChange)) {
			fireDmChange = true;
		}
		
		//manager port number
		if (setDBManagerPortNumber(found.DBManagerPort, fireChange)) {
			fireDmChange = true;
		}
		
		//virtual manager
		if (setVirtualManager(found.virtualManagerBool, fireChange)) {
			fireDmChange = true;
		}
		
		//failover manager
		if (setFailoverManager(found.failOverManagerBool, fireChange)) {
			fireDmChange = true;
		}
		
		//partnerSN
		if(setPartnerSn(found.partnerSN, fireChange)) {
			fireDmChange = true;
		}
		
		//secure port number
		if (setSecurePortNumber(found.securePortNumber, fireChange)) {
			fireDmChange = true;
		}
		//MD5
		if(setMd5(found.md5, fireChange)) {
			fireDmChange = true;
		}
				
		// chassisType
				if (setChassisType(found.chassisType, fireChange)) {
					fireDmChange = true;
				}
				// marketingModelName
				if (setMarketingModelName(found.marketingModelName, fireChange)) {
					fireDmChange = true;
				}
				// localCoupletUUID
				if (setLocalCoupletUUID(found.localCoupletUUID, fireChange)) {
					fireDmChange = true;
				}
				// peerCoupletUUID 
				if (setPeerCoupletUUID(found.peerCoupletUUID, fireChange)) {
					fireDmChange = true;
				}
				// couplet name
				if (setCoupletName(found.coupletName, fireChange)) {
					fireDmChange = true;
				}
		
		
		return fireDmChange;
	}
	
	/**
	 * By the time the constructor body runs, the field initializers have already built the
	 * placeholder retrievers. dr stays null unless the message carries a version other than the
	 * default.
	 */
	public CNUSDevice(UDPMessage found, Component parentComponent, boolean fireChange) {
		setUDPInfo(found, parentComponent, fireChange);
	}

	//Handle Login
	
	public boolean moduleIsLogedIn() {
		// True only when dr exists, its socket is connected and it reports a login; any missing
		// piece gives false.
		if (dr != null && dr.isSocketConnected()) {
			if (dr.isLoggedIn() == false) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Returns an empty string when the socket is not connected, otherwise dr's local address for
	 * the connection.
	 */
	public String getThisComputersIP(){
		if(dr.isSocketConnected() == false){
			return "";
		}
		return dr.getLocalAddress();
	}
	
	/**
	 * Resets everything tied to a session: credentials, the admin user, every retriever back to
	 * its placeholder, and the three caches with their time stamps. The disconnect comes after
	 * these resets and the optional event comes last, so listeners see the logged-out state.
	 */
	public void moduleLogout(boolean fireChange){
		NsmUserName = "";
		NsmUserPassword = "";
		_adminUser = null;
		adminPanel = new GUIDataRetriever_AdminPanel(this);
		mg_info = new GUIDataRetriever_ManagementGroup(this);
		modulePanel = new GUIDataRetriever_ModulePanel(this);
		monitoringDlg = new GUIDataRetriever_MonitoringDialog(this);
		networkPanel = new GUIDataRetriever_NetworkPanel(this);
		loginStuff = new GUIDataRetriever_LoginStuff(this);
		passivePanel = new GUIDataRetriever_PassiveReporting(this);
		// Here canDo90 reads the current management group, unlike in the field initializer.
		reportingPanel = new GUIDataRetriever_ReportingPanel(this, canDo90());
		snmpPanel = new GUIDataRetriever_SnmpPanel(this);
		storagePanel = new GUIDataRetriever_StoragePanel(this);
		timePanel = new GUIDataRetriever_TimePanel(this);
		preQualDiskPanel = new GUIDataRetriever_PreQual(this);
		
		AlertFileContent_cached = null;
		lastRefreshedForAlertFile = ApplicationMessages.getString("CommonText.notApplicable");
		
		DiagResultList_cached = null;
		
		PassiveReportInfo_cached = null;
		lastRefreshedForPassiveReportInfo = ApplicationMessages.getString("CommonText.notApplicable");

		if (dr != null) {
			dr.disconnect();
		}
		
		if (fireChange) {
			HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
		}
	}
	
	/**
	 * OK on success; BASIC_TEST_FAILURE when basicTest rejects the version; BAD_USER_PASS when
	 * ConnectAndLogin throws CommandFailedException; BAD_CONNECTION for any other throwable.
	 */
	public static enum LOGIN_RETURNS {
		OK,
		BASIC_TEST_FAILURE,
		BAD_USER_PASS,
		BAD_CONNECTION
	}
	
	/**
	 * Returns null when the version passes, otherwise a user message. A version that
	 * getNormalizedVersionNumber cannot normalize fails first; after that, section 0 below 4
	 * fails. Example: a version whose section 0 is 3 gets incompatibleVersionError, and one whose
	 * section 0 is 9 passes.
	 */
	public static String basicTest(String nsmSoftwareVersion, String NsmPrettyName){
		if(new Global_Upgrade_Paths().getNormalizedVersionNumber(nsmSoftwareVersion) == null){
			//The version number was bunk ; something has gone very wrong.
			return ApplicationMessages.getFormattedString("CNUSDevice.incompatibleClientVersionError", new Object[] { NsmPrettyName, nsmSoftwareVersion, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name });
		}
		
		int DEF_MINSOFTWAREVERSION = 4;//we don't support versions less then this any more.
		
	  	if(new HardwareVersion().getModuleSoftwareVersionSection(0,nsmSoftwareVersion) < DEF_MINSOFTWAREVERSION){
			return ApplicationMessages.getFormattedString("CNUSDevice.incompatibleVersionError", new Object[] { NsmPrettyName, nsmSoftwareVersion, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name });
		}
	  	return null;
	}
	
	public LOGIN_RETURNS moduleLogin(String NsmUser, String NsmPassword, StringBuffer loginErrorMessageToFill, Component parentComponent, boolean fireChange) {
		String baisicTestResults = basicTest(getNsmSoftwareVersion(), getHostname());
		// Fails fast, without touching the connection or the credentials, when the version is
		// rejected. The buffer is cleared before the message goes in.
		if(baisicTestResults != null){
			loginErrorMessageToFill.setLength(0);
			loginErrorMessageToFill.append(baisicTestResults);
			return LOGIN_RETURNS.BASIC_TEST_FAILURE;
		}
		
		// Runs Actions behind a progress dialog to register this client for alert messages at the
		// connection address before the login itself.
		GUIProgressDialog.Create(parentComponent, new Actions(getConnectionAddress(), parentComponent, getHostname()), false);

		// We need to keep user name and password in memory so we can retrieve certain data, such as alert messages. 
		boolean credentialsNotNullOrEmpty = true;
		// Credentials are kept only when both are non-empty. With either one missing on a pre-7.0
		// version, the original values go to ConnectAndLogin unchanged and
		// credentialsNotNullOrEmpty stays true; on 7.0 or later the flag turns false.
		if((NsmUser != null && NsmUser.length() > 0) && (NsmPassword != null && NsmPassword.length() > 0)){
			NsmUserName = NsmUser;
			NsmUserPassword = NsmPassword;
		} else {
			if(new HardwareVersion().isHardwareVersion70Capable(getNsmSoftwareVersion())){
				credentialsNotNullOrEmpty = false;
				// On 7.0 or later, log in with fixed dummy credentials when none were given.
				NsmUser = "ajdgwquy21bdc8221n";
				NsmPassword = "iqoweknmciuqwenlka";
			}
		}
		
		GUIDataSetter_Login dsl= null;
		try{
			dsl= new GUIDataSetter_Login(this);
			// ConnectAndLogin receives both the plain and secure ports, the version and the
			// credential flag, and returns the admin user for this session.
			_adminUser = dsl.ConnectAndLogin(getHostname(), NsmUser, NsmPassword, getConnectionAddress(), getOpenPortNumber(), getSecurePortNumber(), parentComponent, getNsmSoftwareVersion(), credentialsNotNullOrEmpty);
		} catch (Throwable e) {
			// On failure the buffer gets the throwable's message (the text null when it has none),
			// the credentials and admin user are cleared, and onIOExceptionClose handles the
			// throwable before the result is classified.
			loginErrorMessageToFill.setLength(0);
			loginErrorMessageToFill.append(e.getMessage());
			NsmUserName = "";
			NsmUserPassword = "";
			_adminUser = null;
			MainForm.onIOExceptionClose(e, parentComponent, getSerialNumber());
			if(e instanceof CommandFailedException){
				return LOGIN_RETURNS.BAD_USER_PASS;
			} else {
				return LOGIN_RETURNS.BAD_CONNECTION;
			}
		}
		
		// The change event fires only after a successful login.
		if (fireChange) {
			HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
		}

		return LOGIN_RETURNS.OK;
	}
	
	// call this to test connection works alright to NSM   
	// if connection not working properly .. then this method will log out of NSM
	// will also do a get hostname just to exercise/test connection
	public void testNetworkConnectionAndLogoutIfInvalid(Component parentComponent){
		// Resets dr's hostname value before rebuilding the module panel retriever. A failure of
		// that rebuild goes through onIOExceptionClose inside getHDR_ModulePanel.
		resetHostName();
		GUIDataRetriever_ModulePanel infoPtl = getHDR_ModulePanel(parentComponent);
		infoPtl.getHostName();
	}
	
	
	/**
	 * Checks in this order: a live session, non-null user and group lists, the 7.0 credential-less
	 * case, non-empty lists, then the user's groups. Messages are appended to errorWhyNotAllowed,
	 * which is never cleared, and the final false adds none. Each of the two list reads calls
	 * getHDR_AdminUsersAndGroupsPanel, which may rebuild the retriever.
	 */
	public boolean userHavePermission(int checkForThisPermissionLevel, Component parent, StringBuffer errorWhyNotAllowed) {
		if(!moduleIsLogedIn()){
			errorWhyNotAllowed.append(ApplicationMessages.getFormattedString("CNUSDevice.notLoggedInPermissionError", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name }));
			return false;
		}
		
		ArrayList listOfUsers = getHDR_AdminUsersAndGroupsPanel(parent, false).getAdminUsers();
		ArrayList listOfGroups = getHDR_AdminUsersAndGroupsPanel(parent, false).getAdminGroups();
		
		if((listOfUsers == null) || (listOfGroups == null)){
			errorWhyNotAllowed.append(ApplicationMessages.getFormattedString("CNUSDevice.readLevelFailedPermissionError", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name }));
			return false;
		}

		if(new HardwareVersion().isHardwareVersion70Capable(getNsmSoftwareVersion())){
			if(NsmUserName != null && NsmUserName.length() <= 0){
				//We logged in without a user name, so there is nothing to check against.
				return true;
			}
		}
		
		if(listOfUsers.size() <= 0){
			errorWhyNotAllowed.append(ApplicationMessages.getFormattedString("CNUSDevice.getUserListFailedEmptyError", new Object[] { getLocation() }));
			return false;
		}
		
		if(listOfGroups.size() <= 0){
			errorWhyNotAllowed.append(ApplicationMessages.getFormattedString("CNUSDevice.getGroupListFailedEmptyError", new Object[] { getLocation() }));
			return false;
		}
		
		// Takes the logged-in user's groups from the retrieved user list; when that yields null,
		// the admin user's group list from the login is used.
		ArrayList groupNames = new ProcessAdminGroups().getAdminUserListOfGroups(NsmUserName, listOfUsers);
		
	    if(groupNames == null){
	        //Fall back to the group list of the admin user from the current session, if available
	        if(_adminUser != null) 
	        	groupNames = _adminUser.getAdminGroupList(); 
	        if(groupNames == null){
	        	errorWhyNotAllowed.append(ApplicationMessages.getFormattedString("CNUSDevice.getGroupListFailedPermissionError", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, NsmUserName }));
	        	return false;
	        }
	    }
	    
		if(groupNames.size() <= 0){
			errorWhyNotAllowed.append(ApplicationMessages.getString("CNUSDevice.emptyGroupListPermissionError"));
			return false;
		}
		
		// Grants on the first group whose access entry at index 1 equals the requested level
		// exactly; a higher or lower level does not match. Example: groups A and B with levels 2
		// and 3 and a request for 3, so A fails and B returns true. A group with no access entry
		// stops the loop with false.
		for (int i = 0; i < groupNames.size(); i++) {
			int accessPresets[] = (new ProcessAdminGroups()).getAdminGroupAccess((String)groupNames.get(i), listOfGroups);
			
			if(accessPresets == null){
				errorWhyNotAllowed.append(ApplicationMessages.getString("CNUSDevice.nullGroupAccessPermissionError"));
				return false;
			}
			
			if(accessPresets[1] == checkForThisPermissionLevel){
				//This guy is allowed to administrate!!
				return true;
			}
		}
		
		//none of his groups are allowed to administrate . . .
		return false;
	}
	
	public boolean needsToHaveLsmdInstalled() throws Exception {
		// Answers false for 8.0-capable versions and for modules outside a group. Otherwise the
		// group's store for this serial decides: true when it lacks lsmd. Throws when the store is
		// missing or when the group's model or Global is not loaded.
		if(new HardwareVersion().isHardwareVersion80Capable(getNsmSoftwareVersion())) {
			return false;
		}
		
		if(!isInManagementGroup()){
			return false; 
		}	
			
		systemIdDataModel dmSystemID = HydraDataModel.getOurDataModel().getSystemIdModel(getDBManagerId());
		if (dmSystemID != null) {
			Global gSystemID = dmSystemID.getGlobal();
			if (gSystemID != null) {
				Store store = gSystemID.getStoreBySn(getSerialNumber());
				if(store == null){
					throw new Exception(ApplicationMessages.getFormattedString("CNUSDevice.lsmd_noStore", new Object[] { getHostname() }));
				}
				return !store.HasLsmd();
			} 
		}
		throw new Exception(ApplicationMessages.getFormattedString("CNUSDevice.lsmd_notLoggedIn", new Object[] { getDBManagerId() }));
	}

	/**
	 * Configuration problems are considered only on 9.0 SP1-capable versions, and the first match
	 * wins: Mismatch on a listed model, then Cache when isVsa is false, then Memory, each as an
	 * Error. For a device the data model does not list as a failover manager, the
	 * joining-or-leaving Info text is added to that error or stands alone. A listed failover
	 * manager always gets an empty status, whatever its configuration.
	 */
	public StringAndColor buildStatusString(){
		StringAndColor statusString = new StringAndColor("");
		StringAndColor saniqConfigMisMatchStatusString = null;
		// getHDR_ModulePanel may rebuild the retriever here, unless called from a renderer.
		GUIDataRetriever_ModulePanel modulePanel = getHDR_ModulePanel(MasterComponent.getMasterComponent());
		if(modulePanel != null){
			if (new HardwareVersion().isHardwareVersion90SP1Capable(getNsmSoftwareVersion())){
				String sanIqConfig = "";
				if(modulePanel.getSanIqConfig() != null){
					sanIqConfig  = modulePanel.getSanIqConfig();
				}
				
				if(getModelName() != null && ProcessSanIqConfig.POSSIBLE_SANIQ_CONFIG_MISMATCH_MODEL_NAMES.contains(getModelName())
						&& sanIqConfig != null && sanIqConfig.equalsIgnoreCase("Mismatch")){
					saniqConfigMisMatchStatusString = new StringAndColor(ApplicationMessages.getString("CNUSDevice.mismatchSanIqStatus"), ItemStatus.Error);
				} else if (!isVsa() && sanIqConfig != null && sanIqConfig.equalsIgnoreCase("Cache")){
					saniqConfigMisMatchStatusString = new StringAndColor(ApplicationMessages.getString("CNUSDevice.cacheSanIqStatus"), ItemStatus.Error);
				} else if (sanIqConfig != null && sanIqConfig.equalsIgnoreCase("Memory")){
					saniqConfigMisMatchStatusString = new StringAndColor(ApplicationMessages.getString("CNUSDevice.memorySanIqStatus"), ItemStatus.Error);
				}
			}
		}
		if(!HydraDataModel.getOurDataModel().isFailoverManager(getSerialNumber())){ //the no manager, no group alert only applies to storage modules.
			if(saniqThinksItIsNotInManagementGroup()){
				statusString = new StringAndColor(ApplicationMessages.getString("CNUSDevice.joiningOrLeavingManagementGroupStatus"), ItemStatus.Info);
				if (saniqConfigMisMatchStatusString != null){
					// Appends the Info text to the configuration error using the
					// StatusStringFormat pattern; the error object becomes the result.
					saniqConfigMisMatchStatusString.combine(statusString, ApplicationMessages.getString("CNUSDevice.StatusStringFormat"), false);
					statusString = saniqConfigMisMatchStatusString;
				}
			} else {
				if(saniqConfigMisMatchStatusString != null){
					statusString = saniqConfigMisMatchStatusString;
				}
			}
		}
		
		return statusString;
		
	}
	
	
	public Site getSite(){
		// Passes allowForOfflineModules as false.
		return getSite(false);
	}
	
	/**
	 * @return the site containing this storage module, or null
	 */
	public Site getSite(boolean allowForOfflineModules) {
		// Scans the group's sites in order and returns the first whose module serial list contains
		// this serial, compared case-insensitively. Returns null when the group model, its Global
		// or its site list is missing, or when no site lists the device.
		systemIdDataModel dmSystemID = HydraDataModel.getOurDataModel().getSystemIdModel(getDBManagerId());
		if (dmSystemID != null) {
			Global gSystemID = dmSystemID.getGlobal();
			if (gSystemID != null && gSystemID.getSites() != null) {
				for (Site curSite: gSystemID.getSites()) {
					List modules = curSite.getModuleSNs(getDBManagerId(), allowForOfflineModules);
					if(modules != null){
						for (Iterator moduleIt = modules.iterator(); moduleIt.hasNext();) {
							String curSN = (String) moduleIt.next();
							if (getSerialNumber().equalsIgnoreCase(curSN)) {
								return curSite;
							}
						}
					}
				}
				return null;
			}
		}
		return null;
	}
	
	/**
	 * @return true If       
	 *   1.)the NSM is in a management group, AND
	 *   2.)the management group has no store for it
	 *   otherwise false
	 */
	public boolean saniqThinksItIsNotInManagementGroup() {
		// Also false when the group model or its Global is not loaded, so only a loaded group
		// without a store for this serial answers true.
		if(isInManagementGroup()){
			systemIdDataModel dmSystemID = HydraDataModel.getOurDataModel().getSystemIdModel(getDBManagerId());
			if (dmSystemID != null) {
				Global gSystemID = dmSystemID.getGlobal();
				if (gSystemID != null) {
					if (gSystemID.getStoreBySn(getSerialNumber()) == null) {
						return true;
					}
				} 
			}
		}
		return false;
	}
	
	public boolean saniqThinksManagerInMG() {
		// True only when a loaded group has a manager entry for this serial.
		if (isInManagementGroup()) {
			systemIdDataModel dmSystemID = HydraDataModel.getOurDataModel().getSystemIdModel(getDBManagerId());
			if (dmSystemID != null) {
				Global gSystemID = dmSystemID.getGlobal();
				if (gSystemID != null) {
					if (gSystemID.getAnyManagerBySn(getSerialNumber()) != null) {
						return true;
					}
				}
			}
		}
		return false;
	}
			
	
	public boolean isVsa(){
		// Famous hack def for checking if something is a VSA
		if (modelName.toUpperCase().contains("VSA") ||
			modelName.toUpperCase().contains("VMNSM")) { // vmnsm01 etc.
			return true;
		} else {
			return false;
		}
	}
	
	//FROM DataRetriever
	
	public void resetDiskList(){
		if(dr != null){
			dr.resetDiskList();
		}
	}
	
	public void resetDiskListPreQual(){
		if(dr != null){
			dr.resetDiskListPreQual();
		}
	}
	
	public void resetReportDiskSetup(){
		if(dr != null){
			dr.resetReportDiskSetup();
		}
	}

	public void resetRaidStatus(){
		if(dr != null){
			dr.resetRaidStatus();
		}
	}
	
	public void resetRaidType(){
		if(dr != null){
			dr.resetRaidType();
		}
	}

	public void resetRAIDInfo(){
		if(dr != null){
			dr.resetRAIDInfo();
		}
	}
	
	public void resetRaidValues(){
		if(dr != null){
			dr.resetRaidValues();
		}
	}
	
	public void resetReportRaidSetup(){
		if(dr != null){
			dr.resetReportRaidSetup();
		}
	}

	public void resetSaniqPartitionSize(){
		if(dr != null){
			dr.resetSaniqPartitionSize();
		}
	}
	
	public void resetSaniqNumberOfDevices(){
		if(dr != null){
			dr.resetSaniqNumberOfDevices();
		}
	}
	
	public void resetNicList(){
		if(dr != null){
			dr.resetNicList();
		}
	}

	public void resetReportTCPIP(){
		if(dr != null){
			dr.resetReportTCPIP();
		}
	}
	
	public void resetReportTCPIPStatus(){
		if(dr != null){
			dr.resetReportTCPIPStatus();
		}
	}
	
	public void resetBootDevices(){
		if(dr != null){
			dr.resetBootDevices();
		}
	}

	public void resetSnmpButtonShow(){
		if(dr != null){
			dr.resetSnmpButtonShow();
		}
	}

	public void resetSnmpCommunityList(){
		if(dr != null){
			dr.resetSnmpCommunityList();
		}
	}
	
	public void resetSnmpEnabled(){
		if(dr != null){
			dr.resetSnmpEnabled();
		}
	}
	
	public void resetSnmpSystemContact(){
		if(dr != null){
			dr.resetSnmpSystemContact();
		}
	}
	
	public void resetSnmpSystemLocation(){
		if(dr != null){
			dr.resetSnmpSystemLocation();
		}
	}

	public void resetSnmpUserName(){
		if(dr != null){
			dr.resetSnmpUserName();
		}
	}
	
	public void resetSNMPTraps(){
		if(dr != null){
			dr.resetSNMPTraps();
		}
	}
	
	public void resetAllValues() {
		if(dr != null){
			dr.resetAllValues();
		}
	}
	
	public void resetUdpOptions() {
		if(dr != null){
			dr.resetUdpOptions();
		}
	}
	
	public void resetHostName(){
		if(dr != null){
			dr.resetHostName();
		}
	}
	
	public void resetMdStat(){
		if(dr != null){
			dr.resetMdStat();
		}
	}
	
	public void resetReportHardware(){
		if(dr != null){
			dr.resetReportHardware();
		}
	}
	
	public void resetSupportKey(){
		if(dr != null){
			dr.resetSupportKey();
		}
	}

	public void resetMemTotal(){
		if(dr != null){
			dr.resetMemTotal();
		}
	}
	
	public void resetMemFree(){
		if(dr != null){
			dr.resetMemFree();
		}
	}

	public void resetMemShared(){
		if(dr != null){
			dr.resetMemShared();
		}
	}

	public void resetMemBuffer(){
		if(dr != null){
			dr.resetMemBuffer();
		}
	}

	public void resetMemCache(){
		if(dr != null){
			dr.resetMemCache();
		}
	}

	public void resetSwapTotal(){
		if(dr != null){
			dr.resetSwapTotal();
		}
	}

	public void resetSwapFree(){
		if(dr != null){
			dr.resetSwapFree();
		}
	}
	
	public void resetStatCpu(){
		if(dr != null){
			dr.resetStatCpu();
		}
	}
	
	public void resetStatPage(){
		if(dr != null){
			dr.resetStatPage();
		}
	}

	public void resetStatSwap(){
		if(dr != null){
			dr.resetStatSwap();
		}
	}

	public void resetStatCtxt(){
		if(dr != null){
			dr.resetStatCtxt();
		}
	}
	
	public void resetStatBtime(){
		if(dr != null){
			dr.resetStatBtime();
		}
	}
	
	public void resetStatProc(){
		if(dr != null){
			dr.resetStatProc();
		}
	}
	
	public void resetLoadAvg(){
		if(dr != null){
			dr.resetLoadAvg();
		}
	}
	
	public void resetUpTime(){
		if(dr != null){
			dr.resetUpTime();
		}
	}
	
	public void resetFirmVer(){
		if(dr != null){
			dr.resetFirmVer();
		}
	}
	
	public void resetCmdLine(){
		if(dr != null){
			dr.resetCmdLine();
		}
	}
	
	public void resetDma(){
		if(dr != null){
			dr.resetDma();
		}
	}

	public void resetDriveTemp(){
		if(dr != null){
			dr.resetDriveTemp();
		}
	}

	public void resetDriveStatus(){
		if(dr != null){
			dr.resetDriveStatus();
		}
	}

	public void resetMdsUnDevice(){
		if(dr != null){
			dr.resetMdsUnDevice();
		}
	}

	public void resetMdsReadAh(){
		if(dr != null){
			dr.resetMdsReadAh();
		}
	}
	
	public void resetActivePowerSupply(){
		if(dr != null){
			dr.resetActivePowerSupply();
		}
	}
	
	public void resetNumberOfPowerSupplies(){
		if(dr != null){
			dr.resetNumberOfPowerSupplies();
		}
	}

	public void resetNvram(){
		if(dr != null){
			dr.resetNvram();
		}
	}
	
	public void resetThreeWare(){
		if(dr != null){
			dr.resetThreeWare();
		}
	}

	/**
	 * Fibre Channel state is cleared as a group: the base value plus its capable, enabled and
	 * firmware-version values.
	 */
	public void resetFibreChannel(){
		if(dr != null){
			dr.resetFibreChannel();
			dr.resetFibreChannelCapable();
			dr.resetFibreChannelEnabled();
			dr.resetFibreChannelFirmwareVersion();
		}
	}
	
	public void resetSensorLimits(){
		if(dr != null){
			dr.resetSensorLimits();
		}
	}
	
	public void resetSensorLevels(){
		if(dr != null){
			dr.resetSensorLevels();
		}
	}
	
	public void resetPciCt(){
		if(dr != null){
			dr.resetPciCt();
		}
	}
	
	public void resetIDE(){
		if(dr != null){
			dr.resetIDE();
		}
	}

	public void resetDNSServerList(){
		if(dr != null){
			dr.resetDNSServerList();
		}
	}
	
	public void resetMinRaidRebuild(){
		if(dr != null){
			dr.resetMinRaidRebuild();
		}
	}
	
	public void resetMaxRaidRebuild(){
		if(dr != null){
			dr.resetMaxRaidRebuild();
		}
	}
	
	public void resetBatteryList(){
		if(dr != null){
			dr.resetBatteryList();
		}
	}
	
	public void resetRaidRebuildType(){
		if(dr != null){
			dr.resetRaidRebuildType();
		}
	}
	public void resetIsDriveOneBased(){
		if(dr != null){
			dr.resetIsDriveOneBased();
		}
	}
	public void resetCPUInfo(){
		if(dr != null){
			dr.resetCPUInfo();
		}
	}
	public void resetBoxTime(){
		if(dr != null){
			dr.resetBoxTime();
		}
	}
	public void resetTimeZone(){
		if(dr != null){
			dr.resetTimeZone();
		}
	}
	public void resetFileList(){
		if(dr != null){
			dr.resetFileList();
		}
	}
	public void resetVirtualManager(){
		if(dr != null){
			dr.resetVirtualManager();
		}
	}
	
	public void resetPeerIP(){
		if(dr != null){
			dr.resetPeerIP();
		}
	}
	
	public void resetCoupletCommStatus(){
		if(dr != null){
			dr.resetCoupletCommStatus();
		}
	}
	
	public void resetCoupletName(){
		if(dr != null){
			dr.resetCoupletName();
		}
	}
	
	public void resetLocalCoupletUUID(){
		if(dr != null){
			dr.resetLocalCoupletUUID();
		}
	}
	
	public void resetPeerCoupletUUID(){
		if(dr != null){
			dr.resetPeerCoupletUUID();
		}
	}
	
	/*
	 * @param possiblePairedDevices
	 * @param notFoundList
	 * @return true if every device with paired bay support has its pair in the list
	 */
	public static boolean verifyPairedBaysIncludedInNew(ArrayList<CNUSDevice> possiblePairedDevices, ArrayList<CNUSDevice> notFoundList){
		boolean allFound = true;
		notFoundList.clear();
		
		for (Iterator it = possiblePairedDevices.iterator(); it.hasNext();) {
			CNUSDevice curDevice = (CNUSDevice) it.next();
			GUIDataRetriever_ModulePanel modulePanelData =  curDevice.getHDR_ModulePanel(MasterComponent.getMasterComponent());
			if(modulePanelData.getPairedBayInformation() == null){
				//Force the getter
				try {
					new GUIDataRetriever_Misc(curDevice).getPairedBayInfo(curDevice.getHostname(), MasterComponent.getMasterComponent());
				} catch (Throwable e) {
					assert(false);
				}
			}
		}
		for (Iterator it = possiblePairedDevices.iterator(); it.hasNext();) {
			CNUSDevice curDevice = (CNUSDevice) it.next();
			//For every device in the list with a paired bay . . 
			// look through the list to see if it has a pair. 
			// if it doesn't then add it to the not found list.
			
			GUIDataRetriever_ModulePanel modulePanelData =  curDevice.getHDR_ModulePanel(MasterComponent.getMasterComponent());
			Info_PairedBay curModuleInfo = modulePanelData.getPairedBayInformation();
			if((curModuleInfo == null) || !curModuleInfo.getSupport()){
				continue; //Not supported or unknown . . .
			}
			// A chassis reported as unknown, in any case, is replaced by the bay name for
			// matching; both sides apply the same rule.
			String curChassis = (curModuleInfo.getChassis().equalsIgnoreCase("unknown") ?  curModuleInfo.getName() : curModuleInfo.getChassis());
			Integer curChassisBayNumber = curModuleInfo.getBayByIndex(1);
			boolean found = false;
			for (Iterator pairsIt = possiblePairedDevices.iterator(); pairsIt.hasNext();) {
					CNUSDevice pairOfCurDevice = (CNUSDevice) pairsIt.next();
					if (pairOfCurDevice.getSerialNumber().equalsIgnoreCase(curDevice.getSerialNumber())) {
						continue;// can't be pairs with yourself
					}
					
					GUIDataRetriever_ModulePanel pairedModulePanelData = pairOfCurDevice.getHDR_ModulePanel(MasterComponent.getMasterComponent());
					Info_PairedBay pairedModuleInfo = pairedModulePanelData.getPairedBayInformation();
					if ((pairedModuleInfo == null) || !pairedModuleInfo.getSupport()) {
						continue; //Not supported or unknown . . . 
					} 
					
					String pairedChassis = (pairedModuleInfo.getChassis().equalsIgnoreCase("unknown") ? pairedModuleInfo.getName() :pairedModuleInfo.getChassis());
					if (pairedChassis.equals(curChassis) == false){
						continue;
					}
					Integer pairedChassisBayNumber = pairedModuleInfo.getBayByIndex(0);
					// Example: A reports bays [3, 4] and B reports [4, 3] in the same chassis. A's
					// index 1 is 4 and B's index 0 is 4, so B is A's pair, and the same test run
					// from B finds A.
					if(pairedChassisBayNumber.equals(curChassisBayNumber)){
						//We found the pair of curDevice
						found = true;
						break;
					}
				
			}
			if(!found){
				//We found no pair for the current device.
				allFound = false;
				notFoundList.add(curDevice);
			}
		}
		
		return allFound;
	}
	
	
	/*
	 * @param allDevices
	 * @param addingDevices
	 * @param addingStores - stores of addingDevices, in the same order
	 * @param allowedDevices - only these serial numbers are kept in notFoundList, if not empty
	 * @param systemIdModelWhereAddingToMG
	 * @param notFoundList
	 * @return boolean true if they are are paired
	 */
	public static boolean verifyPairedBaysIncluded(ArrayList<CNUSDevice> allDevices, ArrayList<CNUSDevice> addingDevices, ArrayList<Id> addingStores,
			ArrayList<String> allowedDevices, 
			systemIdDataModel systemIdModelWhereAddingToMG,
			ArrayList<CNUSDevice> notFoundList){
		notFoundList.clear();
		
		for (Iterator it = allDevices.iterator(); it.hasNext();) {
			CNUSDevice curDevice = (CNUSDevice) it.next();
			GUIDataRetriever_ModulePanel modulePanelData =  curDevice.getHDR_ModulePanel(MasterComponent.getMasterComponent());
			if(modulePanelData.getPairedBayInformation() == null){
				//Force the getter
				try {
					new GUIDataRetriever_Misc(curDevice).getPairedBayInfo(curDevice.getHostname(), MasterComponent.getMasterComponent());
				} catch (Throwable e) {
					assert(false);
				}
			}
		}
		
		for (Iterator it = allDevices.iterator(); it.hasNext();) {
			CNUSDevice curDevice = (CNUSDevice) it.next();
			//For every device in the list with a paired bay . . 
			// look through the list of devices to see if it has a pair. 
			
			GUIDataRetriever_ModulePanel modulePanelData =  curDevice.getHDR_ModulePanel(MasterComponent.getMasterComponent());
			Info_PairedBay curModuleInfo = modulePanelData.getPairedBayInformation();
			if((curModuleInfo == null) || !curModuleInfo.getSupport()){
				continue; //Not supported or unknown . . .
			}
			String curChassis = (curModuleInfo.getChassis().equalsIgnoreCase("unknown") ?  curModuleInfo.getName() : curModuleInfo.getChassis());
			Integer curChassisBayNumber = curModuleInfo.getBayByIndex(1);
			boolean found = false;
			for (Iterator pairsIt = allDevices.iterator(); pairsIt.hasNext();) {
				CNUSDevice pairOfCurDevice = (CNUSDevice) pairsIt.next();
				if (pairOfCurDevice.getSerialNumber().equalsIgnoreCase(curDevice.getSerialNumber())) {
					continue;// can't be pairs with yourself
				}

				GUIDataRetriever_ModulePanel pairedModulePanelData = pairOfCurDevice
						.getHDR_ModulePanel(MasterComponent.getMasterComponent());
				Info_PairedBay pairedModuleInfo = pairedModulePanelData
						.getPairedBayInformation();
				if ((pairedModuleInfo == null)
						|| !pairedModuleInfo.getSupport()) {
					continue; //Not supported or unknown . . .
				}

				String pairedChassis = (pairedModuleInfo.getChassis()
						.equalsIgnoreCase("unknown") ? pairedModuleInfo
						.getName() : pairedModuleInfo.getChassis());
				if (pairedChassis.equals(curChassis) == false) {
					continue;
				}
				Integer pairedChassisBayNumber = pairedModuleInfo
						.getBayByIndex(0);
				if (pairedChassisBayNumber.equals(curChassisBayNumber)) {
					//We found the pair of curDevice
					found = true;
					break;
				}
			}
			
			if(found){
				continue;// check the next curDevice
			}
			//We found no pair for the current device.
			if (addingDevices.size() > 0) {
				// A bay partner among the devices being added that reports an error or warning
				// keeps this device off the not found list.
				boolean pairHasProblemStatus = false;
				// addingIndex advances for every adding device, skipped ones included, so it stays
				// aligned with addingStores, whose entries must follow addingDevices in order.
				int addingIndex = 0;
				for (Iterator addingIt = addingDevices.iterator(); addingIt.hasNext();) {
					CNUSDevice addingDevice = (CNUSDevice) addingIt.next();
					if (!addingDevice.getSerialNumber().equalsIgnoreCase(curDevice.getSerialNumber())) {
						Info_PairedBay addingModuleInfo = addingDevice.getHDR_ModulePanel(MasterComponent.getMasterComponent()).getPairedBayInformation();
						// This comparison uses getChassis directly with equals, without the
						// unknown-to-name substitution applied to curChassis.
						if ((addingModuleInfo != null) && addingModuleInfo.getSupport()
								&& addingModuleInfo.getChassis().equals(curChassis)
								&& addingModuleInfo.getBayByIndex(0).equals(curChassisBayNumber)) {
							StringAndColor storeStatus = systemIdModelWhereAddingToMG.buildStoreStatusString(addingStores.get(addingIndex).getIdAsString(), true);
							StringAndColor deviceStatus = addingDevice.buildStatusString();
							StringAndColor combinedStatus = new StringAndColor("");
							String seperatorString = ApplicationMessages.getStringForFormat("unconfiguredNsmPanel.statusSeparatorFormat");
							// The device status and then the store status are combined into one
							// StringAndColor, whose getStatus is tested below.
							combinedStatus.combine(deviceStatus, seperatorString);
							combinedStatus.combine(storeStatus, seperatorString);
							
							if (combinedStatus.getStatus().equals(ItemStatus.Error) || combinedStatus.getStatus().equals(ItemStatus.Warning)) {
								pairHasProblemStatus = true;
							}
						}
					}
					addingIndex++;
				}
				// With adding devices present, an unmatched device is listed only when no partner
				// among them has a problem status. Without adding devices, it is always listed.
				if (!pairHasProblemStatus) {
					notFoundList.add(curDevice);
				}
				continue;// check the next curDevice
			}
			notFoundList.add(curDevice);
		}
		if(notFoundList.size() > 0 && allowedDevices.size() > 0){
			ArrayList<String> notFoundListSNs = new ArrayList<String>();
			for (Iterator notFoundListIt = notFoundList.iterator(); notFoundListIt.hasNext();) {
				CNUSDevice notFoundDevice = (CNUSDevice) notFoundListIt.next();
				notFoundListSNs.add(notFoundDevice.getSerialNumber());
			}
			// Keep only the not found devices that are in allowedDevices.
			int i = 0;
			for (Iterator notFoundListSNIt = notFoundListSNs.iterator(); notFoundListSNIt.hasNext();) {
				String curNSMSN = (String) notFoundListSNIt.next();
				if(!allowedDevices.contains(curNSMSN)){
					//Remove it from notFoundList
					notFoundList.remove(i);
					i--;
				}
				i++;
			}
		}
		return (notFoundList.size() == 0);
	}
	/**
	 * Checks the passed in list of devices to if any of them support is an 85sp1 Bay.
	 * @param possiblePairedDevices the devices to check.
	 * @return
	 */
	public static boolean is85SP1BladeIncluded(ArrayList<CNUSDevice> possiblePairedDevices){
		// True as soon as one device reports paired-bay support; false for an empty list.
		for (Iterator it = possiblePairedDevices.iterator(); it.hasNext();) {
			CNUSDevice curDevice = (CNUSDevice) it.next();
			if(curDevice.is85SP1PairedBayEnclosureSupported()){
				return true;
			}
		}
		return false;
	}
	
	/*
	 * @param possiblePairedDevices
	 * @return
	 */
	public static boolean verifyIf85SP1IncludedThenAll85SP1BladesInNewCluster(ArrayList<CNUSDevice> possiblePairedDevices){
		boolean allFound = true;
		
		// Returns false at the first device without paired-bay support. An empty list, or one
		// where every device supports it, gives true.
		for (Iterator it = possiblePairedDevices.iterator(); it.hasNext();) {
			CNUSDevice curDevice = (CNUSDevice) it.next();
			if(!curDevice.is85SP1PairedBayEnclosureSupported()){
				return false;
			}
		}
		return allFound;
	}
	
	public boolean is85SP1PairedBayEnclosureSupported(){
		// Reads the module panel's paired-bay information, which may rebuild that retriever; a
		// null panel or null data counts as unsupported.
		GUIDataRetriever_ModulePanel modulePanelData =  getHDR_ModulePanel(MasterComponent.getMasterComponent());
		if(modulePanelData != null && modulePanelData.getPairedBayInformation() != null && modulePanelData.getPairedBayInformation().getSupport()){
			return true;
		}
		return false;
	}

	public void resetDriveIdLedInformation(){
		if(dr != null){
			dr.resetDriveIdLedInformation();
		}
	}
	public String getNSMSanIqConfig(){
		return NSMSanIqConfig;
	}
	
	private boolean setDMNSMSanIqConfig(String newSanIqConfig, boolean fireChange){
		if ((newSanIqConfig != null) && (this.NSMSanIqConfig.equals(newSanIqConfig) == false)) {
			this.NSMSanIqConfig = newSanIqConfig;

			if (fireChange) {
				HydraDataModel.getOurDataModel().fireNsmChanged(getSerialNumber());
			}

			return true;
		}
		
		return false;
	}
	
	public boolean isSanIqConfigMismatch(Component parentComponent){
		// Applies only to listed models on 9.0 SP1-capable versions. It tries to log in if needed
		// but ignores the outcome, then tests the stored NSMSanIqConfig, which only
		// getHDR_ModulePanel updates. On Mismatch it shows the reset instructions in an error
		// dialog and returns true.
		if( getModelName() != null && ProcessSanIqConfig.POSSIBLE_SANIQ_CONFIG_MISMATCH_MODEL_NAMES.contains(getModelName()) && new HardwareVersion().isHardwareVersion90SP1Capable(getNsmSoftwareVersion())){
			//Make sure we are Logged in . . . True or False, who cares at this time
			if(!moduleIsLogedIn()){
				dataBaseActions.getdataBaseActions().ensureLoggedIn(getSerialNumber(), parentComponent);
			}
			
			//use the SAN/iQ config stored from the last module panel retrieval
			if (getNSMSanIqConfig().equalsIgnoreCase("Mismatch")) {
				String errorHeader = ApplicationMessages.getHtmlString("CNUSDevice.mismatchSanIqUseDeviceErrorHeader");
				ArrayList<String> items = new ArrayList<String>();
				items.add(ApplicationMessages.getString("CNUSDevice.mismatchSanIqReset1"));
				items.add(ApplicationMessages.getString("CNUSDevice.mismatchSanIqReset2"));
				String errorEnd = ApplicationMessages.getString("CNUSDevice.mismatchSanIqUseDeviceErrorEnd");

				String errorMessage = new GUI_ErrorDialog().DisplayMessageWithBullets(errorHeader, items, errorEnd, true, 80, false, GUI_ErrorDialog.HardBreakType.Html);
				
				new GUI_ErrorDialog().ShowErrorDlg(parentComponent, errorMessage, JOptionPane.ERROR_MESSAGE, false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike isSanIqConfigMismatch, considers only listed-model, 9.0 SP1-capable devices outside a
	 * management group; it logs each one in and reads a freshly built module panel. Unknown
	 * serials and failed logins are skipped. All mismatched hostnames go into one plural message
	 * shown in a single dialog.
	 */
	public static boolean isAnySanIqConfiMismatch(Component parentComponent, List<String> serialNumbers){
		StringBuffer serialsOfMisMatch = new StringBuffer(); 
		String delemeter = ", ";
		int countOFMisConfigurations = 0;
		for (int i = 0; i < serialNumbers.size(); i++) {
			String SNtoCheck = serialNumbers.get(i);
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(SNtoCheck);
			String dmModel = (device != null) ? device.getModelName() : null;
			if( device != null && dmModel != null && ProcessSanIqConfig.POSSIBLE_SANIQ_CONFIG_MISMATCH_MODEL_NAMES.contains(device.getModelName()) && new HardwareVersion().isHardwareVersion90SP1Capable(device.getNsmSoftwareVersion()) && !device.isInManagementGroup()){
				if(dataBaseActions.getdataBaseActions().ensureLoggedIn(SNtoCheck, MasterComponent.getMasterComponent())){
					String sanIqconfigfromModulePanel = device.getHDR_ModulePanel(MasterComponent.getMasterComponent()).getSanIqConfig();
					if(sanIqconfigfromModulePanel != null && sanIqconfigfromModulePanel.equalsIgnoreCase("Mismatch")){
						countOFMisConfigurations++;
						serialsOfMisMatch.append((device.getHostname() + delemeter));
					}
				}
				// If the login failed, assume this one is good.
			} 
		}
		if (countOFMisConfigurations > 0){
			// Drops the trailing delimiter. Example: hostnames n1 and n2 build "n1, n2, ", trimmed
			// to "n1, n2". The count is at least 1 here, so the buffer always ends with the
			// delimiter.
			serialsOfMisMatch.delete(serialsOfMisMatch.length() - delemeter.length(), serialsOfMisMatch.length());
			String errorHeader = PluralMessage.getFormattedHtmlString("ManagementGroupMenu.mismatchSanIqUseDeviceErrorHeader", countOFMisConfigurations, new Object[] { serialsOfMisMatch.toString() });
			ArrayList<String> items = new ArrayList<String>();
			items.add(ApplicationMessages.getString("CNUSDevice.mismatchSanIqReset1"));
			items.add(ApplicationMessages.getString("CNUSDevice.mismatchSanIqReset2"));
			String errorEnd = ApplicationMessages.getString("CNUSDevice.mismatchSanIqUseDeviceErrorEnd");

			String errorMessage = new GUI_ErrorDialog().DisplayMessageWithBullets(errorHeader, items, errorEnd, true, 80, false, GUI_ErrorDialog.HardBreakType.Html);
			
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), errorMessage, JOptionPane.ERROR_MESSAGE, false);
			return true;
		}
		return false;
	}
	
	/**
	 * @return A formated HTML string suitable for a tool tip.
	 */
	public String getToolTipText() {
		Site site = getSite(true); //the tool tip should be as informative as possible.
		// A missing site shows the unassigned text; otherwise the site's name is shown.
		String siteText = site == null ? ApplicationMessages.getString("AuthGroupDetails_Panel.siteUnassigned")	: site.getNameIdName().toString();
		
		// Failover managers get a fixed eight-row table with no RAID, capacity or couplet rows.
		// The two branches differ only in showing the group id or the not-in-group text.
		if(isFailoverManager()){
			if (isInManagementGroup()){
				return UserLocaleMessageFormat.format("<html>" +
				"<table cellpadding=0>" +
				"<tr><td><b>{0}</b></td><td>&nbsp;&nbsp;{1}</td></tr>" +
				"<tr><td><b>{2}</b></td><td>&nbsp;&nbsp;{3}</td></tr>" +
				"<tr><td><b>{4}</b></td><td>&nbsp;&nbsp;{5}</td></tr>" +
				"<tr><td><b>{6}</b></td><td>&nbsp;&nbsp;{7}</td></tr>" +
				"<tr><td><b>{8}</b></td><td>&nbsp;&nbsp;{9}</td></tr>" +
				"<tr><td><b>{10}</b></td><td>&nbsp;&nbsp;{11}</td></tr>" + 
				"<tr><td><b>{12}</b></td><td>&nbsp;&nbsp;{13}</td></tr>" +
				"<tr><td><b>{14}</b></td><td>&nbsp;&nbsp;{15}</td></tr>" +
				"</table></html>",
						new Object[] {
								ApplicationMessages.getString("unconfiguredNsmPanel.hostnameLabelText"), getHostname(),
								ApplicationMessages.getString("unconfiguredNsmPanel.ipAddressLabelText"), getConnectionAddress(),
								ApplicationMessages.getString("summary_panel.managementGroupLabelText"), getDBManagerId(),
								ApplicationMessages.getString("unconfiguredNsmPanel.modelLabelText"), getModelName(),
								ApplicationMessages.getString("CNUSDevice.versionLabelText"), getNsmSoftwareVersion(),
								ApplicationMessages.getString("unconfiguredNsmPanel.macAddressLabelText"), getSerialNumber(),
								ApplicationMessages.getString("unconfiguredNsmPanel.siteLabelText"), siteText,
								ApplicationMessages.getString("unconfiguredNsmPanel.loggedInUserLabelText"), getNsmUserName()							
				});
			} else {
				return UserLocaleMessageFormat.format("<html>" +
				"<table cellpadding=0>" +
				"<tr><td><b>{0}</b></td><td>&nbsp;&nbsp;{1}</td></tr>" +
				"<tr><td><b>{2}</b></td><td>&nbsp;&nbsp;{3}</td></tr>" +
				"<tr><td><b>{4}</b></td><td>&nbsp;&nbsp;{5}</td></tr>" +
				"<tr><td><b>{6}</b></td><td>&nbsp;&nbsp;{7}</td></tr>" +
				"<tr><td><b>{8}</b></td><td>&nbsp;&nbsp;{9}</td></tr>" +
				"<tr><td><b>{10}</b></td><td>&nbsp;&nbsp;{11}</td></tr>" + 
				"<tr><td><b>{12}</b></td><td>&nbsp;&nbsp;{13}</td></tr>" +
				"<tr><td><b>{14}</b></td><td>&nbsp;&nbsp;{15}</td></tr>" +
				"</table></html>",
						new Object[] {
								ApplicationMessages.getString("unconfiguredNsmPanel.hostnameLabelText"), getHostname(),
								ApplicationMessages.getString("unconfiguredNsmPanel.ipAddressLabelText"), getConnectionAddress(),
								ApplicationMessages.getString("summary_panel.managementGroupLabelText"), ApplicationMessages.getString("CNUSDevice.notInManagementGroup"),
								ApplicationMessages.getString("unconfiguredNsmPanel.modelLabelText"), getModelName(),
								ApplicationMessages.getString("CNUSDevice.versionLabelText"), getNsmSoftwareVersion(),
								ApplicationMessages.getString("unconfiguredNsmPanel.macAddressLabelText"), getSerialNumber(),
								ApplicationMessages.getString("unconfiguredNsmPanel.siteLabelText"), siteText,
								ApplicationMessages.getString("unconfiguredNsmPanel.loggedInUserLabelText"), getNsmUserName()							
				});
			}
		}

		// Requests the storage retriever with a null parent. Raw space is the disks' total
		// capacity in the largest fitting unit, followed by a per-tier breakdown when
		// SpaceAndTierUtilities returns one.
		GUIDataRetriever_StoragePanel gdr_raid= getHDR_StoragePanel(null);
		HALReport_XML reportDiskSetup = gdr_raid.getReportDiskSetup();
		String rawSpaceStr = null;
		if(reportDiskSetup != null){
			rawSpaceStr = new UnitConversion().fromBytesToLargestUnits(reportDiskSetup.getTotalDiskCapacityNumber(),null).toString();
			
			// Add tiered capacity info if tiering is enabled
			String tieredCapacity = SpaceAndTierUtilities.getRawSpaceByTierString(MasterComponent.getMasterComponent(), this);

			if (!StringUtils.isEmpty(tieredCapacity)) {
				rawSpaceStr += " " + tieredCapacity;
			}
		} else {
			rawSpaceStr =  ApplicationMessages.getString("CommonText.notApplicable");
		}
				
		String remainingSpaceStr = getUsableSpace();

		StringBuilder ttText = new StringBuilder();
		String fmt = "<tr><td><b>{0}</b></td><td>&nbsp;&nbsp;{1}</td></tr>";
		ttText.append("<html><table cellpadding=0>");
		// Inside a group the table adds rows for the cluster (or none) and the group id; outside a
		// group it adds the connection type instead. Auto-tiering appears only on 11.0-capable
		// versions. Both layouts show the serial number under the MAC address label.
		if (isInManagementGroup()) {
			Cluster cluster = getCluster();
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.hostnameLabelText"), getHostname() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.ipAddressLabelText"), getConnectionAddress() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("summary_panel.clusterLabelText"),
					        (cluster == null) ? ApplicationMessages.getString("CNUSDevice.none") : cluster.getClusterName() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("summary_panel.managementGroupLabelText"), getDBManagerId() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.modelLabelText"), getModelName() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("CNUSDevice.versionLabelText"), getNsmSoftwareVersion() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.macAddressLabelText"), getSerialNumber() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] {
					ApplicationMessages.getString("unconfiguredNsmPanel.raidLabelText"),
					ApplicationMessages.getFormattedString( "unconfiguredNsmPanel.raidStatusFormat", new Object[] { getRAIDStatus(), getRAIDConfig().GetDisplayString() }) }));
			
			if(new HardwareVersion().isHardwareVersion110Capable(getNsmSoftwareVersion())){
				ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] {
						ApplicationMessages.getString( "VolumeBase_Panel_2.autoTieringLabelText"), getAutoTiering() }));
			}
			
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.rawSpaceLabelText"), rawSpaceStr }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.usableSpaceLabelText"), remainingSpaceStr }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.siteLabelText"), siteText }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.loggedInUserLabelText"), getNsmUserName() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.loggedInLocaleLabelText"), getUserLocalAsString() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.idLedLabelText"), getIdLedAsString() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.coupletNameLabelText"), CoupletUtilities.getCoupletName(getSerialNumber(), getDBManagerId(), false) }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.peerNameLabelText"), CoupletUtilities.getAssociatedString(this, getDBManagerId(), getSerialNumber(), true) }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.peerIPLabelText"), CoupletUtilities.getAssociatedString(this, getDBManagerId(), getSerialNumber(), false) }));

		} else {
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.hostnameLabelText"), getHostname() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.ipAddressLabelText"), getConnectionAddress() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.modelLabelText"), getModelName() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("CNUSDevice.versionLabelText"), getNsmSoftwareVersion()}));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.macAddressLabelText"), getSerialNumber() } ));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] {
					ApplicationMessages.getString("unconfiguredNsmPanel.raidLabelText"),
					ApplicationMessages.getFormattedString( "unconfiguredNsmPanel.raidStatusFormat", new Object[] { getRAIDStatus(), getRAIDConfig().GetDisplayString() }) }));
					
			if(new HardwareVersion().isHardwareVersion110Capable(getNsmSoftwareVersion())){
				ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] {
						ApplicationMessages.getString( "VolumeBase_Panel_2.autoTieringLabelText"), getAutoTiering() }));
			}		
					
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.rawSpaceLabelText"), rawSpaceStr }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.usableSpaceLabelText"), remainingSpaceStr }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.siteLabelText"), siteText }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.loggedInUserLabelText"), getNsmUserName()}));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.loggedInLocaleLabelText"), getUserLocalAsString()} ));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.idLedLabelText"), getIdLedAsString() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("VolSnapDetailsBase.connectionTypeLabelText"), getConnectionType() }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.coupletNameLabelText"), CoupletUtilities.getCoupletName(getSerialNumber(), getDBManagerId(), false) }));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.peerNameLabelText"), CoupletUtilities.getAssociatedString(this, getDBManagerId(), getSerialNumber(), true)}));
			ttText.append(UserLocaleMessageFormat.format(fmt, new Object[] { ApplicationMessages.getString("unconfiguredNsmPanel.peerIPLabelText"), CoupletUtilities.getAssociatedString(this, getDBManagerId(), getSerialNumber(), false) }));

		}
		ttText.append("</table></html>");
		return ttText.toString();
	}
	
	/**
	 * Starts from the module. When logged in with HAL enabled, more than one tier in the disk
	 * setup gives capable, one tier gives not capable, and no setup gives not applicable; HAL off
	 * or unknown leaves an empty string. Next, the group's first store can turn the result into
	 * enabled, and a logged-in storage module still on RAID None gets the configure-RAID hint.
	 * RAID status Off overrides everything with not applicable.
	 */
	private String getAutoTiering() {
		String autoTiering = "";
		
		// If we're logged into the module and HAL is enabled,
		// report whether the disks span more than one tier.
		if (moduleIsLogedIn()) {
			if ((getHDR_ModulePanel(MasterComponent.getMasterComponent()).getHalEnabled() != null)
					&& getHDR_ModulePanel(MasterComponent.getMasterComponent()).getHalEnabled().booleanValue() == true) {
				GUIDataRetriever_StoragePanel rb = getHDR_StoragePanel(MasterComponent.getMasterComponent());
				HALReport_XML diskSetup = rb.getReportDiskSetup();

				if (diskSetup != null) {
					autoTiering = diskSetup.getTierColumnTierList().size() > 1 ? ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringCapable") : ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringNotCapable");
				} else {
					autoTiering = ApplicationMessages.getString("CommonText.notApplicable");
				}
			}
		} else {
			autoTiering = ApplicationMessages.getString("CommonText.notApplicable");
		}
		
		systemIdDataModel dmSystemID = HydraDataModel.getOurDataModel().getSystemIdModel(managerSysId);
		if(!getRAIDStatus().getHydraString().equalsIgnoreCase("Off")){
			if (dmSystemID != null) {
				Global gSystemID = dmSystemID.getGlobal();
				if (gSystemID != null) {

					Store[] stores = {};
					stores = gSystemID.getFirstOrInLayoutStoresBySn(getSerialNumber());

					if(stores.length>0){  
				    	// Enabled needs all of: RAID not Off, the first store with auto-tiering
				    	// on, a cluster holding that store, the cluster being capable, and
				    	// isAutoTieringOneVolumeOn true.
				    	if(stores[0].isAutoTierEnabled()){

				        	Cluster cluster = unconfiguredNsmPanel.getClusterContainingThisNsm(dmSystemID, stores[0]);
				        	if((cluster!=null) && cluster.isAutoTieringCapable() && (cluster.isAutoTieringOneVolumeOn())){
				        		return ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringEnabled");
				        	}
				        }
				    }
				}
			}

			// Raid Capacity stuff
			if (moduleIsLogedIn() && !isFailoverManager()) { //failovermanagers don't store data
				if(getRAIDConfig().GetHydraString().equals("None")){
		    		autoTiering = ApplicationMessages.getString("unconfiguredNsmPanel.usableSpaceConfigureRAID");
		    	} 
			}
		}
		else {
			autoTiering = ApplicationMessages.getString("CommonText.notApplicable");
		}
		return autoTiering;
	}
	
	/**
	 * Sources in order: RAID Off gives not applicable, and a group store gives its usable space
	 * with tiers. Failing those, a logged-in storage module computes it: the configure-RAID hint
	 * when RAID is None, usable pages on 11.0-capable versions, otherwise the maximum volume
	 * pages. Anything else gives not applicable.
	 */
	private String getUsableSpace() {
		
		String remainingSpaceStr = "";
		systemIdDataModel dmSystemID = HydraDataModel.getOurDataModel().getSystemIdModel(managerSysId);
		if(!getRAIDStatus().getHydraString().equalsIgnoreCase("Off")){
			if (dmSystemID != null) {
				Global gSystemID = dmSystemID.getGlobal();
				if (gSystemID != null) {

					Store[] stores = {};
					stores = gSystemID.getFirstOrInLayoutStoresBySn(getSerialNumber());

					if(stores.length>0){   
						return  SpaceAndTierUtilities.getStoresUsableSpaceWithTiers(stores, dmSystemID);
				    }
				}
			}

			// Raid Capacity stuff
			if (moduleIsLogedIn() && !isFailoverManager()) { //failovermanagers don't store data
			    String raidType = getRAIDConfig().GetHydraString();
			    if(raidType.equals("None")){// This is the known string.
			    	remainingSpaceStr = ApplicationMessages.getString("unconfiguredNsmPanel.usableSpaceConfigureRAID");
			    } else {
			    	if(new HardwareVersion().isHardwareVersion110Capable(getNsmSoftwareVersion())){
			    		long usablePgs = SpaceAndTierUtilities.getNsmUsablePages(MasterComponent.getMasterComponent(), this);
			    		remainingSpaceStr = new UnitConversion().fromPagesToLargestUnits(usablePgs).toString();
			    		
							// Add tiered capacity info if tiering is enabled
							String tieredCapacity = SpaceAndTierUtilities.getNsmUsableSpaceByTierString(MasterComponent.getMasterComponent(), this);
	
							if (!StringUtils.isEmpty(tieredCapacity)) {
			    				remainingSpaceStr += " " + tieredCapacity;
			    			}
	
			    	} else {
			    		ArrayList<String> listOfModuleSN = new ArrayList<String>(); 
			    		listOfModuleSN.add(getSerialNumber());
			    		
			    		// calcMaxPages gets a list holding only this serial, and the page count is
			    		// converted to the largest fitting unit.
			    		long maxSpace = new_volume_panel.calcMaxPages(MasterComponent.getMasterComponent(),  1, listOfModuleSN);
			    		remainingSpaceStr = new UnitConversion().fromPagesToLargestUnits(maxSpace).toString();
			    	}
			    }
			} else {
				remainingSpaceStr = ApplicationMessages.getString("CommonText.notApplicable");
			}
		}
		else {
			remainingSpaceStr = ApplicationMessages.getString("CommonText.notApplicable");
		}
		return remainingSpaceStr;
	}
	
	/**
	 * Converts the session's locale code to a display name in the user's current locale. A null
	 * retriever or locale gives an empty string; an empty locale gives the default-locale text.
	 * Example: de_DE.utf8 drops .utf8 and splits at the first underscore into de and DE, then
	 * shows that locale's display name; en alone gives a language-only locale. Any exception falls
	 * back to the default-locale text.
	 */
	public String getUserLocalAsString(){
		GUIDataRetriever_LoginStuff loginStuff = getHDR_LoginStuff(MasterComponent.getMasterComponent());
		if(loginStuff == null || loginStuff.getSessionLocale() == null){
			return "";
		} else {
			String sessionLocale = loginStuff.getSessionLocale();
			if(StringUtils.isEmpty(loginStuff.getSessionLocale())){
				return ApplicationMessages.getString("unconfiguredNsmPanel.defaultLocale");
			}
			try{ 
				UserLocale userLocale = UserLocale.getInstance();
				sessionLocale = sessionLocale.replace(".utf8", "");
				int underScoreIndex = sessionLocale.indexOf("_");
				Locale displayLocale = null;
				if(underScoreIndex >= 0){
					String language = sessionLocale.substring(0, underScoreIndex);
					String country = sessionLocale.substring(underScoreIndex + 1);
					displayLocale =  new Locale(language, country);
				} else {
					displayLocale = new Locale(sessionLocale);
				}
				return displayLocale.getDisplayName(userLocale.getCurrentLocale());
			} catch (Exception e) {
				return ApplicationMessages.getString("unconfiguredNsmPanel.defaultLocale");
			}
		}
	}
	
	public String getIdLedAsString(){
		// Only the first ID LED entry counts; unsupported or missing data gives the not-applicable
		// text.
		ArrayList idLedInfo = getHDR_ModulePanel(MasterComponent.getMasterComponent()).getIdLedInformation();
		Info_IdLed fullUnitData = null;
		if(idLedInfo != null && idLedInfo.size() > 0 ){
			fullUnitData = (Info_IdLed) idLedInfo.get(0);
		}
		
		if(fullUnitData != null && fullUnitData.getSupport()){
			if(fullUnitData.getStatus()){
				return ApplicationMessages.getString("unconfiguredNsmPanel.idLedOnValue");
			} else {
				return ApplicationMessages.getString("unconfiguredNsmPanel.idLedOffValue");
			} 
		} 
		return ApplicationMessages.getString("unconfiguredNsmPanel.idLedNotApplicable");
	}
	
	public String getFibreChannelStatus() {
		// Returns empty unless every condition holds: the version is 10-capable, isVsa and
		// isFailoverManager are both false, a session exists, and, inside a group, the group's
		// Global allows it (an unloaded group counts as not allowed). Enabled wins over capable.
		String returnValue = "";
		if(new HardwareVersion().isHardwareVersion10Capable(getNsmSoftwareVersion())){
			if (!isVsa() && !isFailoverManager()) {
				boolean isCapable = true;
				if (isInManagementGroup()) {
					isCapable = false; // in a management group, the group's database decides
					systemIdDataModel dmSystemID = HydraDataModel.getOurDataModel().getSystemIdModel(getDBManagerId());
					if (dmSystemID != null) {
						Global gSystemID = dmSystemID.getGlobal();
						if(gSystemID != null){ 
							isCapable = gSystemID.canDo100Stuff();
						}
					}
				}
				
				if (moduleIsLogedIn() && isCapable) {
					GUIDataRetriever_ModulePanel panel = getHDR_ModulePanel(MasterComponent.getMasterComponent());
					if (panel != null) {
						if (panel.getFibreChannelEnabled()) {
							returnValue = ApplicationMessages.getString("CNUSDevice.fibreChannelEnabled");
						}
						else if (panel.getFibreChannelCapable()) {
							returnValue = ApplicationMessages.getString("CNUSDevice.fibreChannelCapable");
						}
					}
				}
			}
		}
		return returnValue;
	}
	
	public String getConnectionType() {
		// Failover managers get an empty string. Otherwise a non-empty Fibre Channel status is
		// wrapped in the combined message, and without one the text iSCSI is used; every path
		// overwrites the initial not-applicable value.
		String connectionType = ApplicationMessages.getString("CommonText.notApplicable");
		if(isFailoverManager()){
			 connectionType = "";
		} else {
			String fc = getFibreChannelStatus();
			if (fc != null && fc.length()>0) {
				connectionType = ApplicationMessages.getFormattedString("CNUSDevice.fibreChannelAndIscsiConnType", new Object[] { fc });
			}
			else {
				connectionType = "iSCSI";
			}
		}
		return connectionType;
	}
	
	public boolean isFibreChannelEnabled() {
		// False without a 10-capable version or a session; unlike getFibreChannelStatus, there is
		// no group or model check.
		boolean returnValue = false;
		if(new HardwareVersion().isHardwareVersion10Capable(getNsmSoftwareVersion())){
			if (moduleIsLogedIn()) {
				GUIDataRetriever_ModulePanel panel = getHDR_ModulePanel(MasterComponent.getMasterComponent());
				if (panel != null) {
					returnValue = panel.getFibreChannelEnabled();
				}
			}
		}
		return returnValue;
	}
	
	public boolean isFibreChannelCapable() {
		// Same conditions as isFibreChannelEnabled, reading the capable flag instead.
		boolean returnValue = false;
		if(new HardwareVersion().isHardwareVersion10Capable(getNsmSoftwareVersion())){
			if (moduleIsLogedIn()) {
				GUIDataRetriever_ModulePanel panel = getHDR_ModulePanel(MasterComponent.getMasterComponent());
				if (panel != null) {
					returnValue = panel.getFibreChannelCapable();
				}
			}
		}
		return returnValue;
	}
	
	public Cluster getCluster() {
		// Null when the group model or Global is missing or no store matches this serial;
		// otherwise whatever isStoreConnectedToCluster returns for the store's id.
		Cluster cluster = null;
		systemIdDataModel dmSystemID = HydraDataModel.getOurDataModel().getSystemIdModel(getDBManagerId());
		if (dmSystemID != null) {
			Global gSystemID = dmSystemID.getGlobal();
			if (gSystemID != null) {
				Store store = gSystemID.getStoreBySn(getSerialNumber());
				if(store == null){
					return cluster;
				}
			   cluster = gSystemID.isStoreConnectedToCluster(store.getId());
			} 
		}
		return cluster;
	}
	
	public boolean validateSANIQCommNICStatus(){
		// A failed login passes the check. Otherwise the boot NIC is the last entry that is
		// primary and has parent name NULL; a null list or no such NIC fails, and so does a status
		// containing Failed.
		ArrayList nicList = null;
	
		if( dataBaseActions.getdataBaseActions().ensureLoggedIn(getSerialNumber(), MasterComponent.getMasterComponent()) )
		{
			GUIDataRetriever_NetworkPanel instance = getHDR_NetworkPanel(MasterComponent.getMasterComponent());
			nicList = instance.getNicList();
		}
		else
		{
			// If we cannot get logged on, this test will not prevent installation now
			return true;
		}
		
		if(nicList == null) return false;
		Info_Network bootDevice = null;
		int cnt;
		for(cnt=0; cnt<nicList.size(); cnt++) {
			Info_Network current = (Info_Network)nicList.get(cnt);
			if(current.getParentName().equals("NULL") && current.isIsPrimary()) {
				bootDevice = current;
			}
		}
		if(bootDevice != null) {
			if(bootDevice.getStatus().indexOf("Failed") >= 0) return false;
			return true;
		}
		return false;
	}

	public Couplet getCouplet() {
		return couplet;
	}

	public void setCouplet(Couplet couplet) {
		this.couplet = couplet;
	}
	
	public boolean isInCouplet(){
		// Decided by the chassis type string from the UDP message, matched exactly against
		// Couplet.
		if(getChassisType().equals("Couplet")){
			return true;
		}
		return false;
	}
	
	public boolean isOverrideUpgradable(Component parentComponent){
		// Missing or blank keys give false; a KeyBuilder exception is logged through CmcCommFile
		// and also gives false.
		String featureKey = getHDR_ModulePanel(parentComponent).getFeatureKey();
		if ((featureKey != null) && (featureKey.trim().length() > 0)) {
			try {
				KeyBuilder kb = new KeyBuilder(featureKey);
				return kb.isOverrideUpgradable();
			}catch (Exception ex){
				CmcCommFile.get().writeThrowable(ex);
				return false;
			}
		}
		return false;
	}
	
	public int getLicensedUpgradeVersion(Component parentComponent){
		// Same key handling, returning 0 for a missing, blank or unreadable key.
		String featureKey = getHDR_ModulePanel(parentComponent).getFeatureKey();
		if ((featureKey != null) && (featureKey.trim().length() > 0)) {
			try {
				KeyBuilder kb = new KeyBuilder(featureKey);
				return kb.getLicensedUpgradeVersion();
			} catch (Exception ex) {
				CmcCommFile.get().writeThrowable(ex);
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * @param parentComponent
	 * @return true if the feature key's license type is the 1TB VSA type
	 */
	public boolean is1TBVSAType(Component parentComponent) {
		// Same key handling; the license type is compared with the single value in the return
		// line.
		String featureKey = getHDR_ModulePanel(parentComponent).getFeatureKey();
		if (featureKey != null && featureKey.trim().length() > 0) {
			try {
				KeyBuilder kb = new KeyBuilder(featureKey);
				return kb.getLicenseType() == 8;
			} catch (Exception ex) {
				CmcCommFile.get().writeThrowable(ex);
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Checks whether the NSM's current time lies within the valid dates of a VSA feature key.
	 * @param parentComponent
	 * @return false only for a VSA whose feature key has valid dates that do not include the NSM's current time
	 */
	public boolean isLicenseActive(Component parentComponent){
		// Only modules where isVsa is true are checked. Everything else, a blank key, a key
		// without valid dates, and any exception count as active. For dated keys, both bounds are
		// set to the module's time zone (GMT when the time panel reports none), and the module's
		// current time must lie between them, inclusive at both ends.
		if(isVsa()){
			// Only check the date activity on VSAs . . . 
			String featureKey = getHDR_ModulePanel(parentComponent).getFeatureKey();
			if ((featureKey != null) && (featureKey.trim().length() > 0)) {
				try {
					KeyBuilder kb = new KeyBuilder(featureKey);
					Calendar startDate = Calendar.getInstance();
					Calendar endDate = Calendar.getInstance();
					if(kb.getValidDates(startDate, endDate) == false){
						return true;
					} else {
						Calendar NSMTimeInGMT = JPnl_NSMTime.createNewCalFromNSMFromGMT(this, false, parentComponent);
						String NSMtimeZoneStringInGMT = getHDR_TimePanel(parentComponent).getTimeZone();
						if(NSMtimeZoneStringInGMT == null || NSMtimeZoneStringInGMT.trim().length() <= 0){
							NSMtimeZoneStringInGMT = "GMT";//We have to use something here to calibrate it.
						}
						startDate.setTimeZone(TimeZone.getTimeZone(NSMtimeZoneStringInGMT));
						endDate.setTimeZone(TimeZone.getTimeZone(NSMtimeZoneStringInGMT));
						return (NSMTimeInGMT.compareTo(startDate) >= 0) && (NSMTimeInGMT.compareTo(endDate) <= 0); //the Calendar is accounting for the time zone. 
					}
				}catch (Exception ex){
					CmcCommFile.get().writeThrowable(ex);
					return true;
				}
			}
		}
		return true;
	}
	
	public String getTimeZone(Component parentComponent){

		// Falls back to GMT when the time panel reports a null or blank zone; the time panel
		// retriever may be rebuilt here.
		String NSMtimeZoneStringInGMT = getHDR_TimePanel(parentComponent).getTimeZone();
		if(NSMtimeZoneStringInGMT == null || NSMtimeZoneStringInGMT.trim().length() <= 0){
			NSMtimeZoneStringInGMT = "GMT";//We have to use something here to calibrate it.
		}
		return NSMtimeZoneStringInGMT;
	}
	
	/*
	* Registers for alert messages in a separate thread while a progress dialog is shown
	*/
	private class Actions extends GUI_Thread {
		public Actions(final String inIP, final Component inParent, final String inHostName) {

			al = new GUI_Interface() {
				@Override
				public boolean actionPerformed() {
					Actions.this.updateState(ApplicationMessages.getFormattedString("Actions.registerAlertsState", new Object[] { CNUSDevice.this.getLocation() }));					

					Socket socket = null;
					DataOutputStream dos = null;
					
					try {
						//single attempt
						socket = new Socket(Proxy.NO_PROXY);
						
						// The connect waits at most 2000 ms and reads time out after 1000 ms,
						// which bounds how long the dialog can block on an unreachable module.
						socket.connect(new InetSocketAddress(inIP, 27491), 2000);
						socket.setSoTimeout(1000);
						
						dos = new DataOutputStream(socket.getOutputStream());
						
						// The TCP_DIRECT request packet is built for the same address it is sent
						// to.
						byte[] buf = UDPSearch.createRequestPacket(UDPSearch.TYPES.TCP_DIRECT, inIP);
						dos.write(buf, 0, buf.length);
						dos.flush();
					} catch (Exception ex) {
						// Failures are reported only on standard output, and only when the debug
						// preference is set; the action still reports success.
						String moduleText = "Storage node " + GuiClient.formatStorageModuleAndAddress(inHostName, inIP);
						String errorText = "Registering to receive alert messages failed because " + ex.getMessage() + ".";
						if (MasterComponent.getMasterComponent() != null && MasterComponent.getMasterComponent().alerts != null) {
						}
						
						if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY)) {
							System.out.println(moduleText + ": " + errorText);
						}
					} finally {					
						// The stream is closed before the socket, and close errors are ignored, so
						// the finish message below is always shown.
						try {
							if (dos != null) {
								dos.close();
								dos = null;
							}
							if (socket != null) {
								socket.close();
								socket = null;
							}
						} catch (Exception ex){
							//ignore
						}
					}
					Actions.this.updateState(ApplicationMessages.getFormattedString("Actions.finishedRegisterAlerts", new Object[] { CNUSDevice.this.getLocation() }));
					// Returns true whether or not the registration worked.
					return true;
				}
			};
		}
	}
}
