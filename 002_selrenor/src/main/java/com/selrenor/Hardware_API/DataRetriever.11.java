package com.selrenor.Hardware_API;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessCoupletCommStatus;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessCoupletName;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessDiskEnclosureDetails;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessIscsiMode;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessLocalCoupletUUID;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPeerCoupletUUID;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessPeerIP;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessQuorumWitnessConfiguration;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSplitBrainConfiguration;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessSplitbrainProcess;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessString;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessTemperature;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessVoltage;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskEnclosure;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_QuorumWitness;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Temperature;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Voltage;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Responsible for the logic of retrieving all communication types as well as writing to the CmcCommFile before a get or
 * set command is sent out.
 */
public abstract class DataRetriever extends DataConnecter {

	/* -------------------------------------- Temperature -------------------------------------- */
	private boolean TemperatureList_Failed = false;
	/**
	 * This starts true so that the first call fetches from the CMC. A successful fetch, or a
	 * capability check that fails, sets it false.
	 */
	private boolean TemperatureList_WasReset = true;
	/**
	 * Do not use this value directly.  Use getTemperatureList() to get the needed data. 
	 * getTemperatureList() only retrieves the needed data if the connection to CMC has not yet been
	 * used to retrieve the needed data.
	 */
	private ArrayList<Info_Temperature> TemperatureList = null;
	
	/**
	 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
	 *   internal state is returned instead while getTemperatureList_GetNeeded() returns false.
	 *   
	 * @return The ArrayList containing the latest data.
	 * @throws IOException
	 * @throws Throwable 
	 */
	public ArrayList<Info_Temperature> getTemperatureList() throws IOException, Throwable {
		// The thread check runs first, before any cached value is returned or network work begins.
		checkEventThread("getTemperatureList");
		
		// While no fetch is needed, the stored list is returned as is, which may be an empty list
		// or the result of the last successful fetch.
		if(!getTemperatureList_GetNeeded())
			return TemperatureList;
		
		// The software version is read before the capability check and the comm file header, and
		// the same value is passed to the processor. The check and the request therefore agree on
		// one version.
		String currentSwVer = getSoftwareVersion();

		// make sure the software rev is good enough to do this
  		if(!new HardwareVersion().isHardwareVersion70Capable(currentSwVer)) {
  			// On software without version 70 capability, an empty list is cached instead of null,
  			// and the reset flag is cleared. Later calls return this empty list without asking the
  			// CMC until resetTemperatureList-style reset logic runs again.
  			TemperatureList = new ArrayList<Info_Temperature>();
  			TemperatureList_WasReset = false;
  			return TemperatureList;
		}
  		
		// The header is written before the request goes out, so the log entry precedes the traffic
		// it describes. It is skipped when the comm file cannot be written.
		if(CmcCommFile.get().canWriteToFile())
			CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
  		
  		try{
  			// The stored list is returned by reference, so later calls that use the cache hand
  			// back this same object.
  			TemperatureList = new ProcessTemperature().doProcess(netConn, currentSwVer);
  			TemperatureList_WasReset = false;
  			return TemperatureList;
  		}catch(IOException ex) {
			// On an IOException the connection is dropped before rethrowing, and neither flag
			// changes. The next call repeats the full fetch, including the software version
			// lookup.
			disconnect();
			throw ex;
  		}catch(Throwable t){ 
			// Only non-IO failures set the Failed flag. Once set, getTemperatureList() returns the
			// stored list without contacting the CMC until the list is reset. An IOException
			// leaves the flags as they were, so the next call tries again.
			TemperatureList_Failed = true;
			throw t; 
		}
	}
	




/* -------------------------------------- Voltage -------------------------------------- */
private boolean VoltageList_Failed = false;
/**
 * This starts true so that the first getVoltageList() call contacts the CMC.
 */
private boolean VoltageList_WasReset = true;
/**
 * Do not use this value directly.  Use getVoltageList() to get the needed data. 
 * getVoltageList() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
private ArrayList<Info_Voltage> VoltageList = null;

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getVoltageList_GetNeeded() {
	// A retrieval is needed only while both conditions hold. After a failed attempt, WasReset is
	// still true but Failed blocks any new fetch, so the getter keeps returning the last stored
	// value, or null if nothing was ever stored.
	return VoltageList_WasReset && !VoltageList_Failed;
}

/**
 * Call to ensure getVoltageList() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getVoltageList() is made.
 */
public void resetVoltageList() {
	// Both flags must be set together. Clearing only WasReset would leave a failed item blocked.
	// The stored value is not cleared, so getVoltageList_Cached() still returns the previous data
	// until the next successful fetch.
	VoltageList_Failed = false;
	VoltageList_WasReset = true;
}

/**
 * Returns the ArrayList stored by the most recent call to getVoltageList().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public ArrayList<Info_Voltage> getVoltageList_Cached() {
	return VoltageList;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getVoltageList_GetNeeded() returns false.
 *   
 * @return The ArrayList containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public ArrayList<Info_Voltage> getVoltageList() throws IOException, Throwable {
checkEventThread("getVoltageList");

if(!getVoltageList_GetNeeded())
	return VoltageList;

String currentSwVer = getSoftwareVersion();

// make sure the software rev is good enough to do this
if(!new HardwareVersion().isHardwareVersion70Capable(currentSwVer)) {
	// An empty list rather than null is stored, so callers of getVoltageList() and
	// getVoltageList_Cached() get a non-null list after the first call on software without version
	// 70 capability.
	VoltageList = new ArrayList<Info_Voltage>();
	VoltageList_WasReset = false;
	return VoltageList;
}

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());

try{
	// The list returned by the processor is stored and handed back as the same reference, with no
	// copy made in this class. Changes a caller makes to it are visible through
	// getVoltageList_Cached().
	VoltageList = new ProcessVoltage().doProcess(netConn, currentSwVer);
	VoltageList_WasReset = false;
	return VoltageList;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	VoltageList_Failed = true;
	throw t; 
}
}
	


/* -------------------------------------- Couplet Communication Status -------------------------------------- */
private boolean CoupletCommStatus_Failed = false;
private boolean CoupletCommStatus_WasReset = true;
/**
 * Do not use this value directly.  Use getCoupletCommStatus() to get the needed data. 
 * getCoupletCommStatus() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
private String CoupletCommStatus = null;

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getCoupletCommStatus_GetNeeded() {
	// This follows the same rule as the other items: a non-IO failure blocks new fetches until
	// resetCoupletCommStatus().
	return CoupletCommStatus_WasReset && !CoupletCommStatus_Failed;
}

/**
 * Call to ensure getCoupletCommStatus() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getCoupletCommStatus() is made.
 */
public void resetCoupletCommStatus() {
	CoupletCommStatus_Failed = false;
	CoupletCommStatus_WasReset = true;
}

/**
 * Returns the String stored by the most recent call to getCoupletCommStatus().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public String getCoupletCommStatus_Cached() {
	return CoupletCommStatus;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getCoupletCommStatus_GetNeeded() returns false.
 *   
 * @return The String containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public String getCoupletCommStatus() throws IOException, Throwable {
checkEventThread("getCoupletCommStatus");

if(!getCoupletCommStatus_GetNeeded())
	return CoupletCommStatus;

String currentSwVer = getSoftwareVersion();

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	// Couplet status, name, UUIDs and peer IP have no capability check, so a fetch is attempted on
	// any software version.
	CoupletCommStatus = new ProcessCoupletCommStatus().doProcess(netConn, currentSwVer);
	CoupletCommStatus_WasReset = false;
	return CoupletCommStatus;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getCoupletCommStatus() returns the last stored string, or null, until a reset.
	CoupletCommStatus_Failed = true;
	throw t; 
}
}

/* -------------------------------------- CoupletName -------------------------------------- */
private boolean CoupletName_Failed = false;
private boolean CoupletName_WasReset = true;
/**
 * Do not use this value directly.  Use getCoupletName() to get the needed data. 
 * getCoupletName() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
private String CoupletName = null;

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getCoupletName_GetNeeded() {
	return CoupletName_WasReset && !CoupletName_Failed;
}

/**
 * Call to ensure getCoupletName() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getCoupletName() is made.
 */
public void resetCoupletName() {
	CoupletName_Failed = false;
	CoupletName_WasReset = true;
}

/**
 * Returns the String stored by the most recent call to getCoupletName().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public String getCoupletName_Cached() {
	return CoupletName;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getCoupletName_GetNeeded() returns false.
 *   
 * @return The String containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public String getCoupletName() throws IOException, Throwable {
checkEventThread("getCoupletName");

if(!getCoupletName_GetNeeded())
	return CoupletName;

String currentSwVer = getSoftwareVersion();

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	CoupletName = new ProcessCoupletName().doProcess(netConn, currentSwVer);
	CoupletName_WasReset = false;
	return CoupletName;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getCoupletName() returns the last stored name, or null, until
	// resetCoupletName().
	CoupletName_Failed = true;
	throw t; 
}
}



/* -------------------------------------- LocalCoupletUUID -------------------------------------- */
private boolean LocalCoupletUUID_Failed = false;
private boolean LocalCoupletUUID_WasReset = true;
/**
 * Do not use this value directly.  Use getLocalCoupletUUID() to get the needed data. 
 * getLocalCoupletUUID() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
private String LocalCoupletUUID = null;

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getLocalCoupletUUID_GetNeeded() {
	return LocalCoupletUUID_WasReset && !LocalCoupletUUID_Failed;
}

/**
 * Call to ensure getLocalCoupletUUID() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getLocalCoupletUUID() is made.
 */
public void resetLocalCoupletUUID() {
	LocalCoupletUUID_Failed = false;
	LocalCoupletUUID_WasReset = true;
}

/**
 * Returns the String stored by the most recent call to getLocalCoupletUUID().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public String getLocalCoupletUUID_Cached() {
	return LocalCoupletUUID;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getLocalCoupletUUID_GetNeeded() returns false.
 *   
 * @return The String containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public String getLocalCoupletUUID() throws IOException, Throwable {
checkEventThread("getLocalCoupletUUID");

if(!getLocalCoupletUUID_GetNeeded())
	return LocalCoupletUUID;

String currentSwVer = getSoftwareVersion();

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	LocalCoupletUUID = new ProcessLocalCoupletUUID().doProcess(netConn, currentSwVer);
	LocalCoupletUUID_WasReset = false;
	return LocalCoupletUUID;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getLocalCoupletUUID() returns the last stored value, or null, until a reset.
	LocalCoupletUUID_Failed = true;
	throw t; 
}
}


/* -------------------------------------- PeerCoupletUUID -------------------------------------- */
private boolean PeerCoupletUUID_Failed = false;
private boolean PeerCoupletUUID_WasReset = true;
/**
 * Do not use this value directly.  Use getPeerCoupletUUID() to get the needed data. 
 * getPeerCoupletUUID() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
private String PeerCoupletUUID = null;

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getPeerCoupletUUID_GetNeeded() {
	return PeerCoupletUUID_WasReset && !PeerCoupletUUID_Failed;
}

/**
 * Call to ensure getPeerCoupletUUID() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getPeerCoupletUUID() is made.
 */
public void resetPeerCoupletUUID() {
	PeerCoupletUUID_Failed = false;
	PeerCoupletUUID_WasReset = true;
}

/**
 * Returns the String stored by the most recent call to getPeerCoupletUUID().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public String getPeerCoupletUUID_Cached() {
	return PeerCoupletUUID;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getPeerCoupletUUID_GetNeeded() returns false.
 *   
 * @return The String containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public String getPeerCoupletUUID() throws IOException, Throwable {
checkEventThread("getPeerCoupletUUID");

if(!getPeerCoupletUUID_GetNeeded())
	return PeerCoupletUUID;

String currentSwVer = getSoftwareVersion();

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	PeerCoupletUUID = new ProcessPeerCoupletUUID().doProcess(netConn, currentSwVer);
	PeerCoupletUUID_WasReset = false;
	return PeerCoupletUUID;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getPeerCoupletUUID() returns the last stored value, or null, until a reset.
	PeerCoupletUUID_Failed = true;
	throw t; 
}
}


/* -------------------------------------- PeerIP -------------------------------------- */
private boolean PeerIP_Failed = false;
private boolean PeerIP_WasReset = true;
/**
 * Do not use this value directly.  Use getPeerIP() to get the needed data. 
 * getPeerIP() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
private String PeerIP = null;

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getPeerIP_GetNeeded() {
	return PeerIP_WasReset && !PeerIP_Failed;
}

/**
 * Call to ensure getPeerIP() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getPeerIP() is made.
 */
public void resetPeerIP() {
	PeerIP_Failed = false;
	PeerIP_WasReset = true;
}

/**
 * Returns the String stored by the most recent call to getPeerIP().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public String getPeerIP_Cached() {
	return PeerIP;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getPeerIP_GetNeeded() returns false.
 *   
 * @return The String containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public String getPeerIP() throws IOException, Throwable {
checkEventThread("getPeerIP");

if(!getPeerIP_GetNeeded())
	return PeerIP;

String currentSwVer = getSoftwareVersion();

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	PeerIP = new ProcessPeerIP().doProcess(netConn, currentSwVer);
	PeerIP_WasReset = false;
	return PeerIP;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getPeerIP() returns the last stored value, or null, until resetPeerIP().
	PeerIP_Failed = true;
	throw t; 
}
}




/* -------------------------------------- Splitbrain Running -------------------------------------- */
private boolean SplitbrainRunning_Failed = false;
private boolean SplitbrainRunning_WasReset = true;
/**
 * Do not use this value directly.  Use isSplitbrainRunning() to get the needed data.
 */
private boolean splitbrainRunning = false;

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getSplitbrainRunning_GetNeeded() {
	return SplitbrainRunning_WasReset && !SplitbrainRunning_Failed;
}

/**
 * Call to ensure isSplitbrainRunning() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to isSplitbrainRunning() is made.
 */
public void resetSplitbrainRunning() {
	SplitbrainRunning_Failed = false;
	SplitbrainRunning_WasReset = true;
}

/**
 * Returns the boolean stored by the most recent call to isSplitbrainRunning().  The CMC will not be 
 * contacted to retrieve new data.  This is false if no data has been retrieved yet.
 */
public boolean isSplitbrainRunning_Cached() {
	// This starts false and is only changed by a successful query or by the no-fetch branch in
	// isSplitbrainRunning().
	return splitbrainRunning;
}


/*----- isSplitBrainRunning -----*/
/**
 * Retrieves from the CMC whether the split-brain process is running and stores the result in an internal state.
 *   Any error is printed and treated as not running.
 *   
 * @return true if the split-brain process is running, otherwise false.
 */
public boolean isSplitbrainRunning() {
// Every Throwable ends up here, including an IOException rethrown after disconnect(), so a failed
// query returns false. Callers cannot tell a failure apart from "not running"; the stack trace is
// printed and nothing is thrown.
try{
	checkEventThread("isSplitbrainRunning");
	
	// When no fetch is needed, the field is set to false, but the method still continues to the
	// version check and query below.
	if(!getSplitbrainRunning_GetNeeded()) {
		splitbrainRunning = false;
		SplitbrainRunning_WasReset = false;
	}
	
	String currentSwVer = getSoftwareVersion();
	
	HardwareVersion checker = new HardwareVersion();
	// On software without version 125 capability the answer is false, but the splitbrainRunning
	// field is left unchanged. isSplitbrainRunning_Cached() can therefore still return an earlier
	// true.
	if(!checker.isHardwareVersion125Capable(currentSwVer)) {
		SplitbrainRunning_WasReset = false;
		return false;
	}
	
	if(CmcCommFile.get().canWriteToFile())
		CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
	
	try{
		// This processor takes only the connection; the software version fetched above is used
		// just for the capability check.
		splitbrainRunning = new ProcessSplitbrainProcess().doProcess(netConn);
		SplitbrainRunning_WasReset = false;
		return splitbrainRunning;
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){
		SplitbrainRunning_Failed = true;
		throw t; 
	}
}catch(Throwable t){
	t.printStackTrace();
	return false; 
}
}


/*----- setIscsiMode -----*/
/**
 * Used to set the iSCSI mode
 *
*/
public void setIscsiMode(String newIscsiMode) throws IOException, Throwable {
	checkEventThread("setIscsiMode");
	
	// Set commands keep no cache or Failed flag. Every call contacts the CMC, and non-IO failures
	// are only rethrown.
	CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());
	try{
		// The software version is fetched after the header is written and is passed along with the
		// new mode.
		new ProcessIscsiMode().setIscsiMode(netConn, newIscsiMode, getSoftwareVersion());
		return;
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
	
}

/* -------------------------------------- Disk Enclosure Details -------------------------------------- */
private boolean DiskEnclosureDetails_Failed = false;
private boolean DiskEnclosureDetails_WasReset = true;
/**
 * Do not use this value directly.  Use getDiskEnclosureDetails() to get the needed data. 
 * getDiskEnclosureDetails() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
private ArrayList<Info_DiskEnclosure> DiskEnclosureDetails = null;

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getDiskEnclosureDetails_GetNeeded() {
	return DiskEnclosureDetails_WasReset && !DiskEnclosureDetails_Failed;
}

/**
 * Call to ensure getDiskEnclosureDetails() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getDiskEnclosureDetails() is made.
 */
public void resetDiskEnclosureDetails() {
	DiskEnclosureDetails_Failed = false;
	DiskEnclosureDetails_WasReset = true;
}

/**
 * Returns the ArrayList stored by the most recent call to getDiskEnclosureDetails().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public ArrayList<Info_DiskEnclosure> getDiskEnclosureDetails_Cached() {
	return DiskEnclosureDetails;
}

/**
 * Retrieves the latest data from the CMC and returns the data.  Data is copied into an internal state.  The
 *   internal state is returned instead while getDiskEnclosureDetails_GetNeeded() returns false.
 *   
 * @return The ArrayList containing the latest data.
 * @throws IOException
 * @throws Throwable 
 */
public ArrayList<Info_DiskEnclosure> getDiskEnclosureDetails() throws IOException, Throwable {
checkEventThread("getDiskEnclosureDetails");

if(!getDiskEnclosureDetails_GetNeeded())
	return DiskEnclosureDetails;

String currentSwVer = getSoftwareVersion();

// make sure the software rev is good enough to do this
HardwareVersion checker = new HardwareVersion();
// Unlike the temperature and voltage lists, nothing is stored here when the software lacks version
// 120 capability. The previous value is returned, which is null if no fetch ever succeeded.
if(!checker.isHardwareVersion120Capable(currentSwVer)) {
	DiskEnclosureDetails_WasReset = false;
	return DiskEnclosureDetails;
}

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	DiskEnclosureDetails = new ProcessDiskEnclosureDetails().doProcess(netConn, currentSwVer);
	DiskEnclosureDetails_WasReset = false;
	return DiskEnclosureDetails;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getDiskEnclosureDetails() returns the previous list, or null, until
	// resetDiskEnclosureDetails().
	DiskEnclosureDetails_Failed = true;
	throw t; 
}
}
	



/* -------------------------------------- QuorumWitness Configuration -------------------------------------- */
/*----- setQuorumWitnessConfiguration -----*/
/**
 * set Quorum Witness Configuration
 *
*/
public void setQuorumWitnessConfiguration(String ip, String blade1sp, String blade2sp, String blade3sp, String password, String groupName, String prefGroupName) 
throws IOException, Throwable {
	checkEventThread("setSplitBrainConfiguration");
	CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());
	try{
		// No cached quorum witness data is touched here. Callers that want
		// getQuorumWitnessConfig() to reflect this change must call resetQuorumWitness() first.
		new ProcessSplitBrainConfiguration().SetSplitBrainConfiguration(netConn, ip, blade1sp, blade2sp, blade3sp, password, groupName, prefGroupName, getSoftwareVersion());
		return;
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
	
}



/* -------------------------------------- QuorumWitness Status -------------------------------------- */
private boolean QuromWitness_Failed = false;
private boolean QuromWitness_WasReset = true;
/**
 * Do not use this value directly.  Use getQuorumWitnessConfig() to get the needed data. 
 * getQuorumWitnessConfig() only retrieves the needed data if the connection to CMC has not yet been
 * used to retrieve the needed data.
 */
private Info_QuorumWitness QuorumWitness = null;

/**
 * Determines if the data has to be retrieved from the CMC again.
 * @return - Returns true if no data has been retrieved since the last reset function call and no retrieval
 *           has failed since then.  Otherwise, false is returned.
 */
public boolean getQuromWitness_GetNeeded() {
	return QuromWitness_WasReset && !QuromWitness_Failed ;
}

/**
 * Call to ensure getQuorumWitnessConfig() will contact the CMC to retrieve the most up-to-date data.
 * Data will not be retrieved until a call to getQuorumWitnessConfig() is made.
 */
public void resetQuorumWitness() {
	QuromWitness_Failed = false;
	QuromWitness_WasReset = true;
}

/**
 * Returns the configuration stored by the most recent call to getQuorumWitnessConfig().  The CMC will not be 
 * contacted to retrieve new data.  This is null if no data has been retrieved yet.
 */
public Info_QuorumWitness getQuorumWitnessConfig_Cached() {
	return QuorumWitness;
}


/*----- getQuorumWitnessConfig -----*/
/**
 * Used to retrieve quorum Witness config
 *
*/
public Info_QuorumWitness getQuorumWitnessConfig() throws IOException, Throwable {
checkEventThread("getQuorumWitnessConfig");

if(!getQuromWitness_GetNeeded())
	return QuorumWitness;

String currentSwVer = getSoftwareVersion();

// make sure the software rev is good enough to do this
HardwareVersion checker = new HardwareVersion();
// When the software lacks version 125 capability, the previously stored configuration is returned,
// which is null if none was ever fetched. The reset flag is cleared, so the CMC is not asked again
// until resetQuorumWitness().
if(!checker.isHardwareVersion125Capable(currentSwVer)) {
	QuromWitness_WasReset = false;
	return QuorumWitness;
}

if(CmcCommFile.get().canWriteToFile())
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
try{
	QuorumWitness = new ProcessQuorumWitnessConfiguration().doProcess(netConn, currentSwVer);
	QuromWitness_WasReset = false;
	return QuorumWitness;
}catch(IOException ex) {
	disconnect();
	throw ex;
}catch(Throwable t){ 
	// After this, getQuorumWitnessConfig() returns the previous configuration, or null, until
	// resetQuorumWitness().
	QuromWitness_Failed = true;
	throw t; 
}
}

/*----- getPingAllResult -----*/
/**
 * Used to retrieve the ping result
 *
*/
public String getPingAllResult(String intf, String speed, String duplex, String transfersize, String ip) throws IOException, Throwable {
	checkEventThread("getPingResult");
		
		// make sure the software rev is good enough to do this
	if(!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion()))
		return "";
		
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
	try{
		String get = "get:/lhn/public/network/ping/"+intf+"/"+speed+"/"+duplex+"/"+ip+"/"+transfersize+"/";
		return new ProcessString().doProcess(netConn, get);
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
}

/*----- getTraceRouteResult -----*/
/**
 * Used to retrieve the traceroute result
 *
*/
public String getTraceRouteResult(String intf, String speed, String ip) throws IOException, Throwable {
	checkEventThread("getTraceRouteResult");
		
	// make sure the software rev is good enough to do this
	if(!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion()))
		return "";
	
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
	try{
		String get = "get:/lhn/public/network/traceroute/"+intf+"/"+speed+"/"+ip+"/";
		return new ProcessString().doProcess(netConn, get);
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
}


/*----- getIperfDestResult -----*/
/**
 * Used to retrieve the iperf server result
 *
*/
public String getIperfDestResult(String message) throws IOException, Throwable {
	checkEventThread("getIperfDestResult");
	
		
	// make sure the software rev is good enough to do this
	if(!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion()))
		return "";
	
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
	try{
		
		// The message becomes one path segment. For example, "start" gives
		// "get:/lhn/public/network/iperfserver/start/".
		return new ProcessString().doProcess(netConn, "get:/lhn/public/network/iperfserver/"+message+"/");
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
}

/*----- getIperfSrcResult -----*/
/**
 * Used to retrieve the iperf client result
 *
*/
public String getIperfSrcResult(String dest_address, String dest_port, String protocol_type, String time, String buffer_size, String direction) throws IOException, Throwable {
	checkEventThread("getIperfSrcResult");
		
		// make sure the software rev is good enough to do this
	if(!new HardwareVersion().isHardwareVersion80Capable(getSoftwareVersion()))
		return "";
	
	CmcCommFile.get().writeHeaderBeforeCommand("Sending get to ", netConn.getRemoteSocketAddress());
	try{
		String get = "get:/lhn/public/network/iperf/"+dest_address+"/"+dest_port+"/"+protocol_type+"/"+time+"/"+buffer_size+"/"+direction+"/";
		return new ProcessString().doProcess(netConn, get);
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
}

/*----- getUpgradePartitionUmount -----*/
/**
 * Used to unmount the upgrade partition and retrieve the result
 *
*/
public String getUpgradePartitionUmount() throws IOException, Throwable {
	checkEventThread("getUpgradePartitionUmount");
		
	CmcCommFile.get().writeHeaderBeforeCommand("Sending set to ", netConn.getRemoteSocketAddress());
	try{
		// No software version check is made, so the request is sent on any version.
		return new ProcessString().doProcess(netConn, "get:/lhn/public/system/partition/unmount/");
	}catch(IOException ex) {
		disconnect();
		throw ex;
	}catch(Throwable t){ 
		throw t; 
	}
}




	
	/*====================================================================================================
	 *|
	 *|------------------------------------------ Static --------------------------------------------------
	 *|
	 *====================================================================================================*/
		
		public static enum SNMP_STATE {EnabledAndRunning, EnabledNotRunning, Disabled};
}
