package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ILODetails;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBIOSVersion;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBoolean;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBootController;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessBootDeviceList;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessEmulexNICFirmware;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessFirmwareVersions;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessILOFirmware;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessIdLedInformation;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessTimeZoneList;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BIOS;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootController;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootDevices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_EmulexFirmware;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ShuttingDown;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Caches each value read from the remote node. Every value has a cached field and two flags.
 * WasReset starts true and means a fetch is due. Failed is set when a fetch fails for any reason
 * other than I/O. A request is sent only while WasReset is true and Failed is false, so after one
 * success or one non-I/O failure the getter keeps returning the cached field until the matching
 * reset method clears both flags.
 */
public abstract class DataRetriever extends DataConnecter {

	private boolean HostName_Failed = false;
	private boolean HostName_WasReset = true;
	private String HostName = null;
	public String getHostName() throws IOException, Throwable{
		checkEventThread("getHostName");
		if(!getHostName_GetNeeded()) return HostName; 
		// The header is written only when the comm file accepts writes, and it is written before
		// the request so it comes ahead of the request in the file.
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		HostName = new ProcessString().doProcess(netConn, "get:/lhn/public/network/hostname/");
    		HostName_WasReset = false;
			return HostName;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		HostName_Failed = true;
    		throw t;
    	}		
	}
	
	private boolean IdLedInformation_Failed = false;
	private boolean IdLedInformation_WasReset = true;
	private ArrayList<Info_IdLed> IdLedInformation = null;
	public boolean getIdLedInformation_GetNeeded(){
		return IdLedInformation_WasReset && !IdLedInformation_Failed;
	}
	public void resetIdLedInformation(){
		IdLedInformation_Failed = false;
		IdLedInformation_WasReset = true;
	}
	/**
	 * Returns the cache with no request and no thread check. It is null until the first fetch. It
	 * is the same list instance the getter returns, so changing it changes the cache.
	 */
	public ArrayList<Info_IdLed> getIdLedInformation_Cached(){
		return IdLedInformation;
	}
	public ArrayList<Info_IdLed> getIdLedInformation() throws IOException, Throwable{
		checkEventThread("getIdLedInformation");
		if(!getIdLedInformation_GetNeeded()) return IdLedInformation;
		HardwareVersion h = new HardwareVersion();
		// The version is read outside the try, so a failure there propagates without touching this
		// value's flags.
		String currentSoftwareVersion = getSoftwareVersion();
		// Nodes without this capability get a list with one default entry and no request is sent.
		// The result counts as fetched, so it is not asked for again until reset.
		if(!h.isHardwareVersion63SP1Capable(currentSoftwareVersion)){			
			IdLedInformation = new ArrayList<Info_IdLed>();
			IdLedInformation.add(new Info_IdLed());
			IdLedInformation_WasReset = false;
			return IdLedInformation;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		IdLedInformation = new ProcessIdLedInformation().doProcess(netConn, currentSoftwareVersion);
    		IdLedInformation_WasReset = false;
			return IdLedInformation;
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		IdLedInformation_Failed = true;
    		throw t;
    	}
	}
	
	private boolean SoftwareVersion_Failed = false;
	private boolean SoftwareVersion_WasReset = true;
	private String SoftwareVersion = null;
	public boolean getSoftwareVersion_GetNeeded(){
		return SoftwareVersion_WasReset && !SoftwareVersion_Failed;
	}
	public void resetSoftwareVersion(){
		SoftwareVersion_Failed = false;
		SoftwareVersion_WasReset = true;
	}
	public String getSoftwareVersion_Cached(){
		return SoftwareVersion;
	}	
	/**
	 * Most other getters call this first to choose or skip their request. Resetting only this
	 * value does not refresh values already cached under the previous version.
	 */
	public String getSoftwareVersion() throws IOException, Throwable{
		checkEventThread("getSoftwareVersion");
		if(!getSoftwareVersion_GetNeeded()) return SoftwareVersion; 
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		SoftwareVersion = new ProcessString().doProcess(netConn, "get:/lhn/public/system/info/software/version/");
			SoftwareVersion_WasReset = false;
			return SoftwareVersion;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		SoftwareVersion_Failed = true;
    		throw t;
    	}		
	}

	private boolean IsDriveOneBased_Failed = false;
	private boolean IsDriveOneBased_WasReset = true;
	private Boolean IsDriveOneBased = null;
	public boolean getIsDriveOneBased_GetNeeded(){
		return IsDriveOneBased_WasReset && !IsDriveOneBased_Failed;
	}
	public void resetIsDriveOneBased(){
		IsDriveOneBased_Failed = false;
		IsDriveOneBased_WasReset = true;
	}
	public Boolean getIsDriveOneBased_Cached(){
		return IsDriveOneBased;
	}	
	public Boolean getIsDriveOneBased() throws IOException, Throwable{
		checkEventThread("getIsDriveOneBased");
		if(!getIsDriveOneBased_GetNeeded()) return IsDriveOneBased; 
		HardwareVersion h = new HardwareVersion();		
		String currentSoftwareVersion = getSoftwareVersion();		
		// Without 6.5 capability no request is sent and drives are reported as one-based.
		if(!h.isHardwareVersion65Capable(currentSoftwareVersion)){
			IsDriveOneBased = true;
			IsDriveOneBased_WasReset = false;
			return IsDriveOneBased;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		String get_Str = "get:/lhn/public/system/info/passiveReport/drivesOneBased/";
    		// With 9.0 capability the flag is read from the feature path, otherwise from the
    		// passive report path.
    		if(h.isHardwareVersion90Capable(currentSoftwareVersion)){
    			get_Str = "get:/lhn/public/system/info/feature/PASSIVE_REPORT/drivesOneBased/";
    		}
    		IsDriveOneBased = new ProcessBoolean().doProcess(netConn, get_Str);
			IsDriveOneBased_WasReset = false;
			return IsDriveOneBased;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		IsDriveOneBased_Failed = true;
    		throw t;
    	}		
	}

	private boolean ShuttingDown_Failed = false;
	private boolean ShuttingDown_WasReset = true;
	private Info_ShuttingDown ShuttingDown = null;
	public boolean getShuttingDown_GetNeeded(){
		return ShuttingDown_WasReset && !ShuttingDown_Failed;
	}
	public void resetShuttingDown(){
		ShuttingDown_Failed = false;
		ShuttingDown_WasReset = true;
	}
	public Info_ShuttingDown getShuttingDown_Cached(){
		return ShuttingDown;
	}	
	public Info_ShuttingDown getShuttingDown() throws IOException, Throwable{
		checkEventThread("getShuttingDown");
		if(!getShuttingDown_GetNeeded()) return ShuttingDown; 
		HardwareVersion h = new HardwareVersion();		
		// Without 4.2 capability a default Info_ShuttingDown is cached and no request is sent.
		if(!h.isHardwareVersion42Capable(getSoftwareVersion())){
			ShuttingDown = new Info_ShuttingDown();
			ShuttingDown_WasReset = false;
			return ShuttingDown;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		ProcessString ps = new ProcessString();
    		ShuttingDown = new Info_ShuttingDown(
    				ps.doProcess(netConn, "get:/lhn/public/system/shutdown/"),
    				h.isHardwareVersion70Capable(getSoftwareVersion()));
			ShuttingDown_WasReset = false;
			return ShuttingDown;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		ShuttingDown_Failed = true;
    		throw t;
    	}		
	}


	private boolean BootDevices_Failed = false;
	private boolean BootDevices_WasReset = true;
	private ArrayList<Info_BootDevices> BootDevices = null;
	public boolean getBootDevices_GetNeeded(){
		return BootDevices_WasReset && !BootDevices_Failed;
	}
	public void resetBootDevices(){
		BootDevices_Failed = false;
		BootDevices_WasReset = true;
	}
	public ArrayList<Info_BootDevices> getBootDevices_Cached(){
		return BootDevices;
	}	
	public ArrayList<Info_BootDevices> getBootDevices() throws IOException, Throwable{
		checkEventThread("getBootDevices");
		if(!getBootDevices_GetNeeded()) return BootDevices; 
		HardwareVersion h = new HardwareVersion();
		String currentSoftwareVersion = getSoftwareVersion();
		// Without 5.1 capability an empty list is cached instead of null, so callers can iterate
		// without a null check.
		if(!h.isHardwareVersion51Capable(currentSoftwareVersion)){
			BootDevices = new ArrayList<Info_BootDevices>();
			BootDevices_WasReset = false;
			return BootDevices;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		BootDevices = new ProcessBootDeviceList().doProcess(netConn, currentSoftwareVersion);
			BootDevices_WasReset = false;
			return BootDevices;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		BootDevices_Failed = true;
    		throw t;
    	}		
	}

	private boolean BootDevicesPreQual_Failed = false;
	private boolean BootDevicesPreQual_WasReset = true;
	private ArrayList<Info_BootDevices> BootDevicesPreQual = null;
	public boolean getBootDevicesPreQual_GetNeeded(){
		return BootDevicesPreQual_WasReset && !BootDevicesPreQual_Failed;
	}
	public void resetBootDevicesPreQual(){
		BootDevicesPreQual_Failed = false;
		BootDevicesPreQual_WasReset = true;
	}
	public ArrayList<Info_BootDevices> getBootDevicesPreQual_Cached(){
		return BootDevicesPreQual;
	}	
	public ArrayList<Info_BootDevices> getBootDevicesPreQual() throws IOException, Throwable{
		checkEventThread("getBootDevicesPreQual");
		if(!getBootDevicesPreQual_GetNeeded()) return BootDevicesPreQual; 
		HardwareVersion h = new HardwareVersion();		
		String currentSoftwareVersion = getSoftwareVersion();
		// Without 8.0 capability an empty list is cached and no request is sent.
		if(!h.isHardwareVersion80Capable(currentSoftwareVersion)){
			BootDevicesPreQual = new ArrayList<Info_BootDevices>();
			BootDevicesPreQual_WasReset = false;
			return BootDevicesPreQual;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		BootDevicesPreQual = new ProcessBootDeviceList().doProcessPreQual(netConn, currentSoftwareVersion);
			BootDevicesPreQual_WasReset = false;
			return BootDevicesPreQual;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		BootDevicesPreQual_Failed = true;
    		throw t;
    	}		
	}
	
	private boolean BootController_Failed = false;
	private boolean BootController_WasReset = true;
	private ArrayList<Info_BootController> BootControllers = null;
	public boolean getBootController_GetNeeded(){
		return BootController_WasReset && !BootController_Failed;
	}
	public void resetBootController(){
		BootController_Failed = false;
		BootController_WasReset = true;
	}
	public ArrayList<Info_BootController> getBootController_Cached(){
		return BootControllers;
	}	
	public ArrayList<Info_BootController> getBootController() throws IOException, Throwable{
		checkEventThread("getBootController");
		if(!getBootController_GetNeeded()) return BootControllers; 
		HardwareVersion h = new HardwareVersion();
		String currentSoftwareVersion = getSoftwareVersion();
		// Without 9.5 capability an empty list is cached and no request is sent.
		if(!h.isHardwareVersion95Capable(currentSoftwareVersion)){
			BootControllers = new ArrayList<Info_BootController>();
			BootController_WasReset = false;
			return BootControllers;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		BootControllers = new ProcessBootController().doProcess(netConn, currentSoftwareVersion);
			BootController_WasReset = false;
			return BootControllers;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		BootController_Failed = true;
    		throw t;
    	}		
	}
	
	private boolean EmulexFirmware_Failed = false;
	private boolean EmulexFirmware_WasReset = true;
	private ArrayList<Info_EmulexFirmware> EmulexFirmwares = null;
	public boolean getEmulexFirmware_GetNeeded(){
		return EmulexFirmware_WasReset && !EmulexFirmware_Failed;
	}
	public void resetEmulexFirmware(){
		EmulexFirmware_Failed = false;
		EmulexFirmware_WasReset = true;
	}
	public ArrayList<Info_EmulexFirmware> getEmulexFirmware_Cached(){
		return EmulexFirmwares;
	}	
	public ArrayList<Info_EmulexFirmware> getEmulexFirmware() throws IOException, Throwable{
		checkEventThread("getEmulexFirmware");
		if(!getEmulexFirmware_GetNeeded()) return EmulexFirmwares; 
		HardwareVersion h = new HardwareVersion();
		String currentSoftwareVersion = getSoftwareVersion();
		// Without 9.0 capability an empty list is cached and no request is sent.
		if(!h.isHardwareVersion90Capable(currentSoftwareVersion)){
			EmulexFirmwares = new ArrayList<Info_EmulexFirmware>();
			EmulexFirmware_WasReset = false;
			return EmulexFirmwares;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		EmulexFirmwares = new ProcessEmulexNICFirmware().doProcess(netConn, currentSoftwareVersion);
			EmulexFirmware_WasReset = false;
			return EmulexFirmwares;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		EmulexFirmware_Failed = true;
    		throw t;
    	}		
	}
	
	private boolean iloDetails_Failed = false;
	private boolean iloDetails_WasReset = true;
	/**
	 * Starts as an empty ILODetails rather than null, so the cached getter returns an object
	 * before the first fetch.
	 */
	private ILODetails iloDetails = new ILODetails();
	public boolean getILOFirmware_GetNeeded(){
		return iloDetails_WasReset && !iloDetails_Failed;
	}
	public void resetILOFirmware(){
		iloDetails_Failed = false;
		iloDetails_WasReset = true;
	}
	/**
	 * Marks the value as fetched without sending a request. getILOFirmware then returns the
	 * current cache until resetILOFirmware is called, which is the initial empty object if nothing
	 * was fetched.
	 */
	public void setILOFirmwareVersion_NotNeeded(){
		iloDetails_WasReset = false;
	}
	public ILODetails getILOFirmware_Cached(){
		return iloDetails;
	}	
	public ILODetails getILOFirmware() throws IOException, Throwable{
		checkEventThread("getILODetails");
		if(!getILOFirmware_GetNeeded()) return iloDetails; 
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		iloDetails = new ProcessILOFirmware().doProcess(netConn, getSoftwareVersion());
    		iloDetails_WasReset = false;
			return iloDetails;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		throw t;
    	}		
	}

	private boolean BIOS_Failed = false;
	private boolean BIOS_WasReset = true;
	private ArrayList<Info_BIOS> BIOSes = null;
	public boolean getBIOS_GetNeeded(){
		return BIOS_WasReset && !BIOS_Failed;
	}
	public void resetBIOS(){
		BIOS_Failed = false;
		BIOS_WasReset = true;
	}
	public ArrayList<Info_BIOS> getBIOS_Cached(){
		return BIOSes;
	}	
	public ArrayList<Info_BIOS> getBIOS() throws IOException, Throwable{
		checkEventThread("getBIOS");
		if(!getBIOS_GetNeeded()) return BIOSes; 
		HardwareVersion h = new HardwareVersion();		
		String currentSoftwareVersion = getSoftwareVersion();
		// Without 8.0 capability an empty list is cached and no request is sent.
		if(!h.isHardwareVersion80Capable(currentSoftwareVersion)){
			BIOSes = new ArrayList<Info_BIOS>();
			BIOS_WasReset = false;
			return BIOSes;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		BIOSes = new ProcessBIOSVersion().doProcess(netConn, currentSoftwareVersion);
			BIOS_WasReset = false;
			return BIOSes;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		BIOS_Failed = true;
    		throw t;
    	}		
	}

	private boolean FeatureKey_Failed = false;
	private boolean FeatureKey_WasReset = true;
	private String FeatureKey = null;
	public boolean getFeatureKey_GetNeeded(){
		return FeatureKey_WasReset && !FeatureKey_Failed;
	}
	public void resetFeatureKey(){
		FeatureKey_Failed = false;
		FeatureKey_WasReset = true;
	}
	public String getFeatureKey_Cached(){
		return FeatureKey;
	}	
	public String getFeatureKey() throws IOException, Throwable{
		checkEventThread("getFeatureKey");
		if(!getFeatureKey_GetNeeded()) return FeatureKey; 
		HardwareVersion h = new HardwareVersion();
		if(!h.isHardwareVersion61Capable(getSoftwareVersion())){
			// Without 6.1 capability an empty string is cached as the key and no request is sent.
			FeatureKey = "";
			FeatureKey_WasReset = false;
			return FeatureKey;
		}
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		FeatureKey = new ProcessString().doProcess(netConn, "get:/lhn/public/system/saniq/featurekey/");
			FeatureKey_WasReset = false;
			return FeatureKey;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		FeatureKey_Failed = true;
    		throw t;
    	}		
	}

	private boolean FirmwareList_Failed = false;
	private boolean FirmwareList_WasReset = true;
	private ArrayList<String> FirmwareList = null;
	public boolean getFirmwareList_GetNeeded(){
		return FirmwareList_WasReset && !FirmwareList_Failed;
	}
	public void resetFirmwareList(){
		FirmwareList_Failed = false;
		FirmwareList_WasReset = true;
	}
	public ArrayList<String> getFirmwareList_Cached(){
		return FirmwareList;
	}	
	public ArrayList<String> getFirmwareList() throws IOException, Throwable{
		checkEventThread("getFirmwareList");
		if(!getFirmwareList_GetNeeded()) return FirmwareList; 
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		// Here the version is read inside the try, so a non-I/O failure while reading it also
    		// marks this list as failed.
    		FirmwareList = new ProcessFirmwareVersions().doProcess(netConn, getSoftwareVersion());
			FirmwareList_WasReset = false;
			return FirmwareList;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		FirmwareList_Failed = true;
    		throw t;
    	}		
	}

	private boolean TimeZoneList_Failed = false;
	private boolean TimeZoneList_WasReset = true;
	private ArrayList<String> TimeZoneList = null;
	public boolean getTimeZoneList_GetNeeded(){
		return TimeZoneList_WasReset && !TimeZoneList_Failed;
	}
	public void resetTimeZoneList(){
		TimeZoneList_Failed = false;
		TimeZoneList_WasReset = true;
	}
	public ArrayList<String> getTimeZoneList_Cached(){
		return TimeZoneList;
	}	
	public ArrayList<String> getTimeZoneList() throws IOException, Throwable{
		checkEventThread("getTimeZoneList");
		if(!getTimeZoneList_GetNeeded()) return TimeZoneList; 
		if ( CmcCommFile.get().canWriteToFile() )
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress() );
    	try{
    		// The version is read inside the try, so a non-I/O failure there marks this list as
    		// failed too.
    		TimeZoneList = new ProcessTimeZoneList().doProcess(netConn, getSoftwareVersion());
			TimeZoneList_WasReset = false;
			return TimeZoneList;			
    	}catch(IOException e){ 
    		disconnect(); 
    		throw e;
    	}catch(Throwable t){
    		TimeZoneList_Failed = true;
    		throw t;
    	}		
	}
}
