package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminUser;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminUsers;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBondTypes;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDiagList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFileList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRemoteLogList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessRemoteTypes;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSNMPAgentState;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSnmpComm;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSyncAdConfig;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Community;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Diag;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_FileList;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Cached getters and reset helpers for bond, admin, SNMP, file, remote, diagnostic and
 * RAID settings, each fetching from the device when its cache is stale.
 */
public abstract class DataRetriever extends DataConnecter {
	// support for getBondList()
	public boolean getBondList_GetNeeded() { return BondList_WasReset && !BondList_Failed; }
	/**
	 * Clearing Failed matters as much as setting WasReset. Without it, a getter that once threw a
	 * non-IO error would keep returning the stale value even after a reset.
	 */
	public void resetBondList() { BondList_Failed = false; BondList_WasReset = true; }
	private boolean BondList_Failed = false;
	private boolean BondList_WasReset = true; // start true to get first value
	/**
	 * This returns the held reference without checking the thread or contacting the device. It is
	 * null until the first successful getBondList.
	 */
	public ArrayList<String> getBondList_Cached() { return BondList; }
	public ArrayList<String> getBondList() throws IOException, Throwable { 
		// The thread check runs on every call, before the cache test, so even a call that returns
		// the cached value is checked.
		checkEventThread("getBondList");
		if (getBondList_GetNeeded()) {
			// The header is written before the request, so a request that then fails still leaves
			// its header in the comm file.
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			// The result is stored before WasReset is cleared, so if doProcess throws, the old
			// value stays and the getter is still due. An IOException drops the connection and
			// leaves both flags unchanged, so the next call fetches again. Any other Throwable
			// sets Failed, and later calls return the old value without contacting the device
			// until resetBondList is called. That old value is null if no fetch has ever
			// succeeded. Every cached getter in this class follows the same pattern.
			try {BondList = new ProcessBondTypes().doProcess(netConn, getSoftwareVersion()); BondList_WasReset = false; return BondList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { BondList_Failed = true; throw e; } 
		} else return BondList;
	} private ArrayList<String> BondList = null; 

	// support for getUdpOptions()
	public boolean getUdpOptions_GetNeeded() { return UdpOptions_WasReset && !UdpOptions_Failed; }
	public void resetUdpOptions() { UdpOptions_Failed = false; UdpOptions_WasReset = true; }
	private boolean UdpOptions_Failed = false;
	private boolean UdpOptions_WasReset = true; // start true to get first value
	public String getUdpOptions_Cached() { return UdpOptions; }
	public String getUdpOptions() throws IOException, Throwable { 
		checkEventThread("getUdpOptions");
		if (getUdpOptions_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
			// The reply is cached as the raw string. Callers parse it themselves, and an empty
			// reply is cached like any other.
			try {UdpOptions = new ProcessString().doProcess(netConn, "get:/lhn/public/system/saniq/udp_options/"); UdpOptions_WasReset = false; return UdpOptions; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { UdpOptions_Failed = true; throw e; }
		} else return UdpOptions;
	} private String UdpOptions = null; 

	// support for getAdminUsers()
	public boolean getAdminUsers_GetNeeded() { return AdminUsers_WasReset && !AdminUsers_Failed; }
	public void resetAdminUsers() { AdminUsers_Failed = false; AdminUsers_WasReset = true; }
	private boolean AdminUsers_Failed = false;
	private boolean AdminUsers_WasReset = true; // start true to get first value
	public ArrayList<Info_AdminUser> getAdminUsers_Cached() { return AdminUsers; }
	public ArrayList<Info_AdminUser> getAdminUsers() throws IOException, Throwable { 
		checkEventThread("getAdminUsers");
		if (getAdminUsers_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {AdminUsers = new ProcessAdminUsers().doProcess(netConn); AdminUsers_WasReset = false; return AdminUsers; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { AdminUsers_Failed = true; throw e; }
		} else return AdminUsers;

	} private ArrayList<Info_AdminUser> AdminUsers = null; 

	// support for getAdminGroups()
	public boolean getAdminGroups_GetNeeded() { return AdminGroups_WasReset && !AdminGroups_Failed; }
	public void resetAdminGroups() { AdminGroups_Failed = false; AdminGroups_WasReset = true; }
	private boolean AdminGroups_Failed = false;
	private boolean AdminGroups_WasReset = true; // start true to get first value
	public ArrayList<Info_AdminGroup> getAdminGroups_Cached() { return AdminGroups; }
	public ArrayList<Info_AdminGroup> getAdminGroups() throws IOException, Throwable { 
		checkEventThread("getAdminGroups");
		if (getAdminGroups_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {AdminGroups = new ProcessAdminGroups().doProcess(netConn); AdminGroups_WasReset = false; return AdminGroups; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { AdminGroups_Failed = true; throw e; }
		} else return AdminGroups;
	} private ArrayList<Info_AdminGroup> AdminGroups = null; 
	/**
	 * This call is not cached and skips the event-thread check. Only an IOException disconnects;
	 * any other Throwable passes straight to the caller with no state change here.
	 */
	public Info_AdminUser getAdminUser(String username) throws IOException, Throwable {
		if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
		try { return new ProcessAdminUser().doProcess(netConn, username); } 
		catch (IOException e) { disconnect(); throw e; }
	}
	/**
	 * This is the same as getAdminUser but sends a set. The reply string from ProcessSyncAdConfig
	 * is returned as is.
	 */
	public String syncAdConfig(String adConfigData) throws IOException, Throwable {
		if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());
		try { return new ProcessSyncAdConfig().doProcess(netConn,adConfigData); } 
		catch (IOException e) { disconnect(); throw e; }
	}

	// support for getSnmpSystemLocation()
	public boolean getSnmpSystemLocation_GetNeeded() { return SnmpSystemLocation_WasReset && !SnmpSystemLocation_Failed; }
	public void resetSnmpSystemLocation() { SnmpSystemLocation_Failed = false; SnmpSystemLocation_WasReset = true; }
	private boolean SnmpSystemLocation_Failed = false;
	private boolean SnmpSystemLocation_WasReset = true; // start true to get first value
	public String getSnmpSystemLocation_Cached() { return SnmpSystemLocation; }
	public String getSnmpSystemLocation() throws IOException, Throwable { 
		checkEventThread("getSnmpSystemLocation");
		if (getSnmpSystemLocation_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
			try {SnmpSystemLocation = new ProcessString().doProcess(netConn, "get:/lhn/public/network/snmp/syslocation/"); SnmpSystemLocation_WasReset = false; return SnmpSystemLocation; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { SnmpSystemLocation_Failed = true; throw e; }
		} else return SnmpSystemLocation;
	} private String SnmpSystemLocation = null; 

	// support for getSnmpSystemContact()
	public boolean getSnmpSystemContact_GetNeeded() { return SnmpSystemContact_WasReset && !SnmpSystemContact_Failed; }
	public void resetSnmpSystemContact() { SnmpSystemContact_Failed = false; SnmpSystemContact_WasReset = true; }
	private boolean SnmpSystemContact_Failed = false;
	private boolean SnmpSystemContact_WasReset = true; // start true to get first value
	public String getSnmpSystemContact_Cached() { return SnmpSystemContact; }
	public String getSnmpSystemContact() throws IOException, Throwable { 
		checkEventThread("getSnmpSystemContact");
		if (getSnmpSystemContact_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
			try {SnmpSystemContact = new ProcessString().doProcess(netConn, "get:/lhn/public/network/snmp/syscontact/"); SnmpSystemContact_WasReset = false; return SnmpSystemContact; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { SnmpSystemContact_Failed = true; throw e; }
		} else return SnmpSystemContact;
	} private String SnmpSystemContact = null; 

	// support for getSnmpUserName()
	public boolean getSnmpUserName_GetNeeded() { return SnmpUserName_WasReset && !SnmpUserName_Failed; }
	public void resetSnmpUserName() { SnmpUserName_Failed = false; SnmpUserName_WasReset = true; }
	private boolean SnmpUserName_Failed = false;
	private boolean SnmpUserName_WasReset = true; // start true to get first value
	public String getSnmpUserName_Cached() { return SnmpUserName; }
	public String getSnmpUserName() throws IOException, Throwable { 
		checkEventThread("getSnmpUserName");
		if (getSnmpUserName_GetNeeded()) {
			// On 63-capable versions the user name is not requested at all. An empty string is
			// cached as if it had been fetched, and no log header is written.
			if (new HardwareVersion().isHardwareVersion63Capable(getSoftwareVersion())) { SnmpUserName = ""; SnmpUserName_WasReset = false; return SnmpUserName; }
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {SnmpUserName = new ProcessString().doProcess(netConn, "get:/lhn/public/network/snmp/username/"); SnmpUserName_WasReset = false; return SnmpUserName; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { SnmpUserName_Failed = true; throw e; }
		} else return SnmpUserName;
	} private String SnmpUserName = null; 

	/**
	 * Holds the three SNMP agent states returned by getSnmpEnabled and cached in SnmpEnabled.
	 */
	public enum SNMP_STATE { EnabledAndRunning, EnabledNotRunning, Disabled };

	// support for getSnmpEnabled()
	public boolean getSnmpEnabled_GetNeeded() { return SnmpEnabled_WasReset && !SnmpEnabled_Failed; }
	public void resetSnmpEnabled() { SnmpEnabled_Failed = false; SnmpEnabled_WasReset = true; }
	private boolean SnmpEnabled_Failed = false;
	private boolean SnmpEnabled_WasReset = true; // start true to get first value
	public SNMP_STATE getSnmpEnabled_Cached() { return SnmpEnabled; }
	public SNMP_STATE getSnmpEnabled() throws IOException, Throwable { 
		checkEventThread("getSnmpEnabled");
		if (getSnmpEnabled_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
			// The software version is passed so ProcessSNMPAgentState can read the reply for that
			// version. The result is one of the SNMP_STATE values, and it is null before the first
			// success.
			try {SnmpEnabled = new ProcessSNMPAgentState().doProcess(netConn, getSoftwareVersion()); SnmpEnabled_WasReset = false; return SnmpEnabled; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { SnmpEnabled_Failed = true; throw e; }
		} else return SnmpEnabled;
	} private SNMP_STATE SnmpEnabled = null; 

	// support for getSnmpCommunityList()
	public boolean getSnmpCommunityList_GetNeeded() { return SnmpCommunityList_WasReset && !SnmpCommunityList_Failed; }
	public void resetSnmpCommunityList() { SnmpCommunityList_Failed = false; SnmpCommunityList_WasReset = true; }
	private boolean SnmpCommunityList_Failed = false;
	private boolean SnmpCommunityList_WasReset = true; // start true to get first value
	public ArrayList<Info_Community> getSnmpCommunityList_Cached() { return SnmpCommunityList; }
	public ArrayList<Info_Community> getSnmpCommunityList() throws IOException, Throwable { 
		checkEventThread("getSnmpCommunityList");
		if (getSnmpCommunityList_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {SnmpCommunityList = new ProcessSnmpComm().doProcess(netConn); SnmpCommunityList_WasReset = false; return SnmpCommunityList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { SnmpCommunityList_Failed = true; throw e; }
		} else return SnmpCommunityList;
	} private ArrayList<Info_Community> SnmpCommunityList = null; 

	// support for getFileList()
	public boolean getFileList_GetNeeded() { return FileList_WasReset && !FileList_Failed; }
	public void resetFileList() { FileList_Failed = false; FileList_WasReset = true; }
	private boolean FileList_Failed = false;
	private boolean FileList_WasReset = true; // start true to get first value
	public Info_FileList getFileList_Cached() { return FileList; }
	public Info_FileList getFileList() throws IOException, Throwable { 
		checkEventThread("getFileList");
		if (getFileList_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {FileList = new ProcessFileList().doProcess(netConn); FileList_WasReset = false; return FileList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { FileList_Failed = true; throw e; }
		} else return FileList;
	} private Info_FileList FileList = null; 

	// support for getRemoteTypeList()
	public boolean getRemoteTypeList_GetNeeded() { return RemoteTypeList_WasReset && !RemoteTypeList_Failed; }
	public void resetRemoteTypeList() { RemoteTypeList_Failed = false; RemoteTypeList_WasReset = true; }
	private boolean RemoteTypeList_Failed = false;
	private boolean RemoteTypeList_WasReset = true; // start true to get first value
	public ArrayList<String> getRemoteTypeList_Cached() { return RemoteTypeList; }
	public ArrayList<String> getRemoteTypeList() throws IOException, Throwable { 
		checkEventThread("getRemoteTypeList");
		if (getRemoteTypeList_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {RemoteTypeList = new ProcessRemoteTypes().doProcess(netConn, getSoftwareVersion()); RemoteTypeList_WasReset = false; return RemoteTypeList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { RemoteTypeList_Failed = true; throw e; }
		} else return RemoteTypeList;
	} private ArrayList<String> RemoteTypeList = null; 

	// support for getRemoteLogList()
	public boolean getRemoteLogList_GetNeeded() { return RemoteLogList_WasReset && !RemoteLogList_Failed; }
	public void resetRemoteLogList() { RemoteLogList_Failed = false; RemoteLogList_WasReset = true; }
	private boolean RemoteLogList_Failed = false;
	private boolean RemoteLogList_WasReset = true; // start true to get first value
	public ArrayList<String> getRemoteLogList_Cached() { return RemoteLogList; }
	public ArrayList<String> getRemoteLogList() throws IOException, Throwable { 
		checkEventThread("getRemoteLogList");
		if (getRemoteLogList_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			try {RemoteLogList = new ProcessRemoteLogList().doProcess(netConn, getSoftwareVersion()); RemoteLogList_WasReset = false; return RemoteLogList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { RemoteLogList_Failed = true; throw e; }
		} else return RemoteLogList;
	} private ArrayList<String> RemoteLogList = null; 

	// support for getDiagList(boolean)
	public boolean getDiagList_GetNeeded() { return DiagList_WasReset && !DiagList_Failed; }
	public void resetDiagList() { DiagList_Failed = false; DiagList_WasReset = true; }
	private boolean DiagList_Failed = false;
	private boolean DiagList_WasReset = true; // start true to get first value
	public ArrayList<Info_Diag> getDiagList_Cached() { return DiagList; }
	public ArrayList<Info_Diag> getDiagList(boolean onNode) throws IOException, Throwable { 
		checkEventThread("getDiagList");
		if (getDiagList_GetNeeded()) {
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			// onNode only shapes the request when a fetch happens. While the list is cached, a
			// call returns the list from the earlier fetch whatever onNode is now, so callers
			// switching onNode must call resetDiagList first.
			try {DiagList = new ProcessDiagList().doProcess(netConn, onNode, getSoftwareVersion()); DiagList_WasReset = false; return DiagList; } 
			catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { DiagList_Failed = true; throw e; }
		} else return DiagList;
	} private ArrayList<Info_Diag> DiagList = null; 

	// support for getStartRaidShow()
	public boolean getStartRaidShow_GetNeeded() { return StartRaidShow_WasReset && !StartRaidShow_Failed; }
	public void resetStartRaidShow() { StartRaidShow_Failed = false; StartRaidShow_WasReset = true; }
	private boolean StartRaidShow_Failed = false;
	private boolean StartRaidShow_WasReset = true; // start true to get first value
	/**
	 * This is null until getStartRaidShow has succeeded once, whether from the device reply or the
	 * version shortcut.
	 */
	public Boolean getStartRaidShow_Cached() { return StartRaidShow; }
	public Boolean getStartRaidShow() throws IOException, Throwable { 
		checkEventThread("getStartRaidShow");
		if (getStartRaidShow_GetNeeded()) {
			HardwareVersion hw = new HardwareVersion();
			String swVersion = getSoftwareVersion();
			// Versions that are not 63SP1 capable get true without any request or log header. That
			// value is cached exactly like a fetched one, so it stays until resetStartRaidShow.
			if (!hw.isHardwareVersion63SP1Capable(swVersion)) { StartRaidShow = new Boolean(true); StartRaidShow_WasReset = false; return StartRaidShow; }
			if (CmcCommFile.get().canWriteToFile()) CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());		
			// The software version picks which of two device paths is read. Both replies are
			// interpreted the same way below.
			try { String value = new ProcessString().doProcess(netConn, (hw.isHardwareVersion90Capable(swVersion) ? "get:/lhn/public/system/info/feature/GUI_BUTTON/start_raid_show/" : "get:/lhn/public/system/dsp/getFunctionString/start_raid_show/"));
			// Only the text "no", in any letter case, yields false. Any other reply, including an
			// empty string, yields true.
			if (value.compareToIgnoreCase("no") == 0) StartRaidShow = new Boolean(false); else StartRaidShow = new Boolean(true);			
				StartRaidShow_WasReset = false; 
				return StartRaidShow; 
			} catch (IOException e) { disconnect(); throw e; } catch (Throwable e) { StartRaidShow_Failed = true; throw e; }
		} else return StartRaidShow;
	} private Boolean StartRaidShow = null; 

	// support for getRaidConfigShow()
	public boolean getRaidConfigShow_GetNeeded() { return RaidConfigShow_WasReset && !RaidConfigShow_Failed; }
	public void resetRaidConfigShow() { RaidConfigShow_Failed = false; RaidConfigShow_WasReset = true; }
	private boolean RaidConfigShow_Failed = false;
	private boolean RaidConfigShow_WasReset = true; // start true to get first value
	/**
	 * Nothing in this class assigns RaidConfigShow, so this returns null here. resetRaidConfigShow
	 * only changes the two flags.
	 */
	public Boolean getRaidConfigShow_Cached() { return RaidConfigShow; }
	private Boolean RaidConfigShow = null; 
}
