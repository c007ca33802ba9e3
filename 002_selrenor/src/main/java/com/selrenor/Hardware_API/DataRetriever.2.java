package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessByteArray;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessIfRemoveDiskStopsStore;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessInstallSoftwareInfo;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Diag;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskEnclosure;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_InstallSoftware;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ProcessIfRemoveDiskStopsStore;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_QuorumWitness;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Voltage;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
Retrieves data from a storage node over the network connection and caches the results.
*/
public abstract class DataRetriever extends DataConnecter {
	
	public DataRetriever(boolean Run_Monitor){super(Run_Monitor);}

	
	public String getPingResult(String inHost, String inType, int inCount, int inTimeout) throws IOException, Throwable{
		checkEventThread("getPingResult");
		// Below the 8.0 check nothing is sent and "" is returned.
		if (!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion())) {return "";}
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());
		try {
			ProcessString ps = new ProcessString();
			// Only 9.0-capable nodes accept count and timeout in the path. Older nodes get host
			// and type only, and inCount and inTimeout are ignored.
			if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion())){
				return ps.doProcess(netConn, "get:/lhn/public/network/ping/" + inHost + "/" + inType + "/" + inCount + "/" + inTimeout+ "/");
			} else {
				return ps.doProcess(netConn, "get:/lhn/public/network/ping/" + inHost + "/" + inType + "/");
			}
		} catch (IOException ex){
			// I/O failures drop the connection before rethrowing. Other errors pass through
			// unchanged.
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	public String getRaidUpgradeTest() throws IOException, Throwable{
		checkEventThread("getRaidUpgradeTest");
		if (!new HardwareVersion().isHardwareVersion63Capable(getSoftwareVersion())) {return "";}
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());
		try {
			return new ProcessString().doProcess(netConn, "get:/lhn/public/storage/raid/upgradeOk/");
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	public Info_ProcessIfRemoveDiskStopsStore getWillRemoveDisksStopStore(String RaidId) throws IOException, Throwable{
		checkEventThread("getWillRemoveDisksStopStore");
		// When the version check fails, this returns null rather than an empty object, so callers
		// must null-check.
		if (!new HardwareVersion().isHardwareVersion66Capable(getSoftwareVersion())) {return null;}
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());
		try {
			return new ProcessIfRemoveDiskStopsStore().doProcess(netConn, RaidId);
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	public Info_InstallSoftware getUpgradeSoftwareInfo(String File) throws IOException, Throwable{
		checkEventThread("getUpgradeSoftwareInfo");
		CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ",netConn.getRemoteSocketAddress());
		// The software version is passed on so that the reply can be read in the node's format.
		try{return new ProcessInstallSoftwareInfo().doProcess(netConn, File, getSoftwareVersion());
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	public ArrayList<Info_Diag>getDiagTestResults(ArrayList<Info_Diag> info) throws IOException, Throwable{
		checkEventThread("getDiagTestResults");
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());
		try{String result;
			Info_Diag currentInfo;
			// The list passed in is updated in place and returned as the same object. Each
			// selected test costs one round trip.
			for (int i=0; i<info.size(); i++){
				currentInfo=info.get(i);
				if (currentInfo.getSelected()){
					ProcessString ps = new ProcessString();
					// The version test runs once per selected entry. 9.0-capable nodes use
					// runCmcTest and older ones use runTest.
					if (new HardwareVersion().isHardwareVersion90Capable(getSoftwareVersion())){
						result = ps.doProcess(netConn, "get:/lhn/public/system/diag/runCmcTest/"+ currentInfo.getName() + "/");
					} else {
						result = ps.doProcess(netConn, "get:/lhn/public/system/diag/runTest/"+ currentInfo.getName() + "/");
					}
					// Tabs are stripped from the result, so "a\tb" is stored as "ab".
					currentInfo.setResult(result.replace("\t", ""));
				} else {currentInfo.setResult("");}
			}
			return info;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	
	
	public byte[] getLogFile(String filter, FileOutputStream FilePipe)throws IOException, Throwable{
		checkEventThread("getLogFile");
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());
		try {
			ProcessByteArray pba = new ProcessByteArray();
			// Bytes are also streamed to FilePipe. The filter is put into the path as given.
			return pba.doProcess(netConn, "get:/lhn/public/system/info/logfile/"+filter+"/",FilePipe);
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}
	
	public byte[] getMonitorLogFile(String filter, FileOutputStream FilePipe)throws IOException, Throwable{
		checkEventThread("getMonitorLogFile");
		// The header is logged only when the comm file is writable.
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {
			ProcessByteArray pba = new ProcessByteArray();
			return pba.doProcess(netConn, "get:/lhn/public/system/monitor/monitorLog/"+filter+"/",FilePipe);
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}

	public ArrayList<String> getMonitorLogFileList()throws IOException, Throwable{
		checkEventThread("getMonitorLogFileList");
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {
			ProcessString pba = new ProcessString();
			String temp = pba.doProcess(netConn, "get:/lhn/public/system/monitor/monitorLogList/");
			ArrayList<String> result = new ArrayList<String>();
			// StringTokenizer skips empty tokens, so "a,,b," yields [a, b], and an empty reply
			// yields an empty list.
			StringTokenizer tk = new StringTokenizer(temp,",");
			while(tk.hasMoreTokens()){result.add(tk.nextToken());}
			return result;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}

	/**
	 * Get backup file and write it to the given stream.
	 */
	public byte[] getBackUpFile(FileOutputStream FilePipe)throws IOException, Throwable{
		checkEventThread("getBackUpFile");
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {
			ProcessByteArray pba = new ProcessByteArray();
			return pba.doProcess(netConn, "get:/lhn/public/system/info/config_archive/",FilePipe);
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch(Throwable ex){throw ex;}
	}

	/**
	Resets all cached values so that they are retrieved again on the next get.
	*/
	 @Override
	 public void resetAllValues(){
		 resetReportTCPIP();
		 resetReportTCPIPStatus();
		 resetReportDiskSetup();
		 resetReportRaidSetup();
		 resetReportHardware();
		 resetFeatureKeySerialNumber();
		 resetPatchList();
		 resetIs64Bit();
		 resetSessionLocale();
		 resetMonitoringVariablesSupported();
		 resetPresetTriggers();
		 resetMonitorEntries();
		 resetSMTPServer();
		 resetSMTPSender();
		 resetSNMPTraps();
		 resetCommunityTrap();
		 resetManagerPort();
		 resetSystemID();
		 resetVirtualManager();
		 resetSensorLimits();			 
		 resetSensorLevels();
		 resetIDE();
		 resetActivePowerSupply();
		 resetDriveTemp();
		 resetDriveStatus();
		 resetNumberOfPowerSupplies();
		 resetFibreChannel();
		 resetThreeWare();
		 resetNvram();
		 resetMemFree();
		 resetMdsUnDevice();
		 resetMdsReadAh();
		 resetFirmVer();
		 resetMdStat();
		 resetPciCt();
		 resetSupportKey();
		 resetLoadAvg();
		 resetUpTime();
		 resetCmdLine();
		 resetDma();
		 resetMemTotal();
		 resetStatPage();
		 resetStatSwap();
		 resetStatCtxt();
		 resetStatBtime();
		 resetStatProc();
		 resetStatCpu();
		 resetMemShared();
		 resetMemBuffer();
		 resetSwapTotal();
		 resetMemCache();
		 resetSwapFree();
		 resetHostName();
		 // Resetting the software version makes the next version check fetch it again, so
		 // version-gated getters may change from placeholder to real data.
		 resetSoftwareVersion();
		 resetShuttingDown();
		 resetIsDriveOneBased();
		 resetBootDevices();
		 resetFeatureKey();
		 
		 resetFirmwareList();
		 resetTimeZoneList();
		 resetTimeZone();			
		 resetBoxTime();
		 resetNTPList();
		 
		 resetDiskList();
		 resetRaidRebuildType();
		 resetDisksAlwaysOn();
		 resetPowerButtonModes();
		 resetHalEnabled();
		 resetDisksMultiSelect();
		 resetRaidStatus();
		 resetRaidType();
		 resetMinRaidRebuild();
		 resetMaxRaidRebuild();
		 resetRAIDInfo();
		 resetRAIDConfig();
		 resetRAIDChoices();
		 resetSaniqPartitionSize();
		 resetSaniqNumberOfDevices();
		 resetBatteryList();
		resetNicList();
		resetDNSDomain();
		resetDNSServerList();
		resetDNSSuffixesList();
		resetRoutingList();
		resetBondList();
		resetUdpOptions();
		 
		resetAdminUsers();
		resetAdminGroups();
		
		resetSnmpSystemLocation();
		resetSnmpSystemContact();
		resetSnmpUserName();
		
		resetSnmpEnabled();
		resetSnmpCommunityList();
		
		
		resetFileList();
		
		resetRemoteTypeList();
		resetRemoteLogList();
		resetDiagList();
		
	 resetIdLedInformation();
	 resetStartRaidShow();
	 resetRaidConfigShow();
	 resetDiskSetupButtonShow();
	 resetSnmpButtonShow();
	 resetCPUInfo();
	 resetHardware64Bit();
	 resetDriveIdLedInformation();
	 resetFibreChannelCapable();
	 resetFibreChannelEnabled();
	 resetFibreChannelFirmwareVersion();
	 resetDiskListPreQual();
	 resetCoupletCommStatus();
	 resetCoupletName();
	 resetLocalCoupletUUID();
	 resetPeerCoupletUUID();
	 resetPeerIP();
	 resetDiskEnclosureDetails();
	 resetQuorumWitness();
	 resetSplitbrainRunning();
	 	 
	 }
	 
	/**
	Resets the cached RAID related values so that they are retrieved again on the next get.
	*/
	 public void resetRaidValues(){
		 // This is a narrower reset for RAID changes. The disk and RAID reports are included
		 // because their contents depend on RAID state.
		 resetRaidStatus();
		 resetRaidType();
		 resetRAIDConfig();
		 resetRAIDInfo();
		 resetDiskList();
		 resetReportDiskSetup();
		 resetReportRaidSetup();
		 resetSaniqPartitionSize();
		 resetSaniqNumberOfDevices();
		 resetDiskListPreQual();
	 }

	//------------ Report ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	//------------ A. Report Disk Setup --------------------
	private boolean ReportDiskSetup_Failed = false;
	private boolean ReportDiskSetup_WasReset = true;
	private HALReport_XML ReportDiskSetup = null;
	/**
	 * If get is needed return true
	 */
	public boolean getReportDiskSetup_GetNeeded(){
	// A get is needed only after a reset and before any failed attempt. Once a non-I/O error has
	// set _Failed, every call returns the old cached value, possibly null, until
	// resetReportDiskSetup is called.
	return (ReportDiskSetup_WasReset && !ReportDiskSetup_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetReportDiskSetup(){
	// Both flags must be cleared here. Clearing only WasReset would leave a failed entry blocked
	// for good. The cached object itself is kept, so the _Cached accessor still returns the last
	// value.
	ReportDiskSetup_Failed = false;
	ReportDiskSetup_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public HALReport_XML getReportDiskSetup_Cached(){
	return ReportDiskSetup;}
	
	public HALReport_XML getReportDiskSetup() throws IOException, Throwable{
		checkEventThread("getReportDiskSetup");
		// Check the cache before the version test so a value that is already fetched costs no
		// version lookup and no network traffic.
		if (!getReportDiskSetup_GetNeeded()) {return ReportDiskSetup;}
		// When the version check fails, an empty report is cached and marked as fetched, so
		// callers get a non-null object and no request is ever sent.
		if (!new HardwareVersion().isHardwareVersion70Capable(getSoftwareVersion())){
			ReportDiskSetup = new HALReport_XML();
			ReportDiskSetup_WasReset=false;
			return ReportDiskSetup;
		} else if (!getHalEnabled())  {
			ReportDiskSetup = new HALReport_XML();
			ReportDiskSetup_WasReset=false;
			return ReportDiskSetup;
		}
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {String diskSetup;
			ProcessString ps = new ProcessString();
			diskSetup= ps.doProcess(netConn,"get:/lhn/public/system/info/report/diskSetup/");
			// On a null reply WasReset stays true, so the next call asks again. This call returns
			// whatever was cached before, which is null on the first try.
			if (diskSetup!=null){ 
				ReportDiskSetup = HALReport_XML.processXmlReport(diskSetup);
				ReportDiskSetup_WasReset=false;
			}
			return ReportDiskSetup;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch (Throwable ex){
			// Any other error marks the entry failed, which stops repeated requests that would
			// fail the same way until the entry is reset.
			ReportDiskSetup_Failed=true;
			throw ex;
		}
	}

	//------------ B. Report Raid Setup --------------------
	private boolean ReportRaidSetup_Failed = false;
	private boolean ReportRaidSetup_WasReset = true;
	private HALReport_XML ReportRaidSetup = null;
	/**
	 * If get is needed return true
	 */
	public boolean getReportRaidSetup_GetNeeded(){
	return (ReportRaidSetup_WasReset && !ReportRaidSetup_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetReportRaidSetup(){
	ReportRaidSetup_Failed = false;
	ReportRaidSetup_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public HALReport_XML getReportRaidSetup_Cached(){
	return ReportRaidSetup;}
	
	public HALReport_XML getReportRaidSetup() throws IOException, Throwable{
		checkEventThread("getReportRaidSetup");
		// Same cache rules as getReportDiskSetup, but without the HAL-enabled check.
		if (!getReportRaidSetup_GetNeeded()) {return ReportRaidSetup;}
		if (!new HardwareVersion().isHardwareVersion70Capable(getSoftwareVersion())){
			ReportRaidSetup = new HALReport_XML();
			ReportRaidSetup_WasReset=false;
			return ReportRaidSetup;
		}
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {String raidSetup;
			ProcessString ps = new ProcessString();
			raidSetup= ps.doProcess(netConn,"get:/lhn/public/system/info/report/raidSetup/");
			if (raidSetup!=null){ 
				ReportRaidSetup = HALReport_XML.processXmlReport(raidSetup);
				ReportRaidSetup_WasReset=false;
			}
			return ReportRaidSetup;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch (Throwable ex){
			ReportRaidSetup_Failed=true;
			throw ex;
		}
	}
	
	//------------ C. Report Hardware --------------------
	private boolean ReportHardware_Failed = false;
	private boolean ReportHardware_WasReset = true;
	private HALReport_XML ReportHardware = null;
	/**
	 * If get is needed return true
	 */
	public boolean getReportHardware_GetNeeded(){
	return (ReportHardware_WasReset && !ReportHardware_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetReportHardware(){
	ReportHardware_Failed = false;
	ReportHardware_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public HALReport_XML getReportHardware_Cached(){
	return ReportHardware;}
	
	public HALReport_XML getReportHardware() throws IOException, Throwable{
		checkEventThread("getReportHardware");
		// Same cache rules as getReportDiskSetup, but without the HAL-enabled check.
		if (!getReportHardware_GetNeeded()) {return ReportHardware;}
		if (!new HardwareVersion().isHardwareVersion70Capable(getSoftwareVersion())){
			ReportHardware = new HALReport_XML();
			ReportHardware_WasReset=false;
			return ReportHardware;
		}
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {String hardware;
			ProcessString ps = new ProcessString();
			hardware= ps.doProcess(netConn,"get:/lhn/public/system/info/report/hardware/");
			if (hardware!=null){ 
				ReportHardware = HALReport_XML.processXmlReport(hardware);
				ReportHardware_WasReset=false;
			}
			return ReportHardware;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch (Throwable ex){
			ReportHardware_Failed=true;
			throw ex;
		}
	}
	
	
	
	
	//------------ Miscellaneous ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	
	//------------ A. Feature Key Serial Number --------------------
	private boolean FeatureKeySerialNumber_Failed = false;
	private boolean FeatureKeySerialNumber_WasReset = true;
	private String FeatureKeySerialNumber = null;
	/**
	 * If get is needed return true
	 */
	public boolean getFeatureKeySerialNumber_GetNeeded(){
	return (FeatureKeySerialNumber_WasReset && !FeatureKeySerialNumber_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetFeatureKeySerialNumber(){
	FeatureKeySerialNumber_Failed = false;
	FeatureKeySerialNumber_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public String getFeatureKeySerialNumber_Cached(){
	return FeatureKeySerialNumber;}
	
	public String getFeatureKeySerialNumber() throws IOException, Throwable{
		checkEventThread("getFeatureKeySerialNumber");
		if (!getFeatureKeySerialNumber_GetNeeded()) {return FeatureKeySerialNumber;}
		// When the version check fails, the empty string is cached as the answer and never
		// refetched until reset.
		if (!new HardwareVersion().isHardwareVersion60Capable(getSoftwareVersion())){
			FeatureKeySerialNumber = "";
			FeatureKeySerialNumber_WasReset=false;
			return FeatureKeySerialNumber;
		}
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {
			ProcessString ps = new ProcessString();
			// Unlike the report getters, the reply is cached even when it is null, and WasReset is
			// cleared regardless.
			FeatureKeySerialNumber = ps.doProcess(netConn,"get:/lhn/public/system/info/partner/sn/");
			FeatureKeySerialNumber_WasReset=false;
			return FeatureKeySerialNumber;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch (Throwable ex){
			FeatureKeySerialNumber_Failed=true;
			throw ex;
		}
	}
	
	//------------ B. Patch List --------------------
	private boolean PatchList_Failed = false;
	private boolean PatchList_WasReset = true;
	private String PatchList = null;
	/**
	 * If get is needed return true
	 */
	public boolean getPatchList_GetNeeded(){
	return (PatchList_WasReset && !PatchList_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetPatchList(){
	PatchList_Failed = false;
	PatchList_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public String getPatchList_Cached(){
	return PatchList;}
	
	public String getPatchList() throws IOException, Throwable{
		checkEventThread("getPatchList");
		if (!getPatchList_GetNeeded()) {return PatchList;}
		// When the version check fails, an empty string is cached, so callers cannot tell "no
		// patches" from "not supported".
		if (!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion())){
			PatchList = "";
			PatchList_WasReset=false;
			return PatchList;
		}
		if (CmcCommFile.get().canWriteToFile()) {CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ",netConn.getRemoteSocketAddress());}
		try {
			ProcessString ps = new ProcessString();
			PatchList = ps.doProcess(netConn,"get:/lhn/public/system/info/patches/");
			PatchList_WasReset=false;
			return PatchList;
		} catch (IOException ex){
			this.disconnect();	throw ex;
		} catch (Throwable ex){
			PatchList_Failed=true;
			throw ex;
		}
	}
	//------------ C. Is 64Bit --------------------
	private boolean Is64Bit_Failed = false;
	private boolean Is64Bit_WasReset = true;
	/**
	 * Boxed so that null can mean "never fetched". A primitive would default to false.
	 */
	private Boolean Is64Bit = null;
	/**
	 * If get is needed return true
	 */
	public boolean getIs64Bit_GetNeeded(){
	return (Is64Bit_WasReset && !Is64Bit_Failed);}
	/** 
	 * Reset, should only be called if data is invalidated & possibly in reset all values.
	 */
	public void resetIs64Bit(){
	Is64Bit_Failed = false;
	Is64Bit_WasReset = true;}
	/** 
	 * Returns the cached value without retrieving it.
	 */
	public Boolean getIs64Bit_Cached(){
	return Is64Bit;}
	
	//------------ Voltage, couplet, disk enclosure and quorum witness cache state --------------------
	private ArrayList<Info_Voltage> VoltageList = null;
	private boolean CoupletCommStatus_Failed = false;
	private boolean CoupletCommStatus_WasReset = true;
	private String CoupletCommStatus = null;
	private boolean CoupletName_Failed = false;
	private boolean CoupletName_WasReset = true;
	private String CoupletName = null;
	private boolean LocalCoupletUUID_Failed = false;
	private boolean LocalCoupletUUID_WasReset = true;
	private String LocalCoupletUUID = null;
	private boolean PeerCoupletUUID_Failed = false;
	private boolean PeerCoupletUUID_WasReset = true;
	private String PeerCoupletUUID = null;
	private boolean PeerIP_Failed = false;
	private boolean PeerIP_WasReset = true;
	private String PeerIP = null;
	private boolean SplitbrainRunning_Failed = false;
	private boolean SplitbrainRunning_WasReset = true;
	/**
	 * Primitive, so it reads false until fetched. Use the _WasReset flag, not this value, to tell
	 * whether it was ever retrieved.
	 */
	private boolean splitbrainRunning = false;
	private boolean DiskEnclosureDetails_Failed = false;
	private boolean DiskEnclosureDetails_WasReset = true;
	private ArrayList<Info_DiskEnclosure> DiskEnclosureDetails = null;
	private boolean QuromWitness_Failed = false;
	private boolean QuromWitness_WasReset = true;
	private Info_QuorumWitness QuorumWitness = null;
	
}
