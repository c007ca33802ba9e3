/*
 * Keeps the one in-memory model of discovered devices (CNUSDevice), the system-ID models they
 * report and the couplets that pair devices. AddDevice builds and updates it from UDP messages,
 * and RemoveDevice and clearAll tear it down. Most lookups try a serial number against the local
 * device list first, then against each system ID's global store and manager data. Callers change
 * the device list and then call the matching fire method, which for device events first adds
 * system-ID models for new IDs and removes empty ones before notifying every registered listener.
 * Static helpers turn simple HTML color markup into colors, status icons, img tags and plain text.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.MD5;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeSet;

import javax.swing.Icon;

public class HydraDataModel {
	
	/**
	 * Created on the first call to getOurDataModel; the constructor is private, so this is the
	 * only instance and every lookup below works on its lists.
	 */
	private static HydraDataModel ourDataModel = null;
	/**
	 * Re-sorted by hostname, case-insensitive, each time AddDevice adds a new device, so
	 * index-based access through GetDevice follows that order.
	 */
	private ArrayList<CNUSDevice> deviceData = new ArrayList<CNUSDevice>();
	/**
	 * One model per system ID that a device in a management group reports; createNewSystemIDs adds
	 * entries and removeEmptySystemIDs drops those no device reports any more.
	 */
	private ArrayList<systemIdDataModel> systemIdData = new ArrayList<systemIdDataModel>();
	/**
	 * Couplets built in AddDevice by joining a device with its peer found by UUID; a couplet
	 * leaves this list once it is empty or is replaced by the peer's couplet.
	 */
	private ArrayList<Couplet> coupletData = new ArrayList<Couplet>();
	/**
	 * Notified in list order by every fire method; addModelChangedListener keeps duplicates out,
	 * so each listener gets one call per event.
	 */
	private ArrayList<dataModelChangedListener_Interface> listenerList = new ArrayList<dataModelChangedListener_Interface>();
	/**
	 * RGB 255,192,40 is hex FFC028, which parseHTMLColor also maps to this exact instance, so
	 * identity checks in mapHTMLColorToIcon match it.
	 */
	public static final Color CMC_YELLOR_COLOR = new Color(255, 192, 40);
	
	/**
	 * img tags built once from the icon URLs; parseHTMLColorUrl returns them for red, yellow and
	 * blue text.
	 */
	private static final String criticalImage = "<img src=\"" + IconNames.getIconNames().HPError15Url + "\">";
	private static final String minorImage = "<img src=\"" + IconNames.getIconNames().HPWarning15Url + "\">";
	private static final String infoImage = "<img src=\"" + IconNames.getIconNames().HPInfo15Url + "\">";
	
	
	public static HydraDataModel getOurDataModel(){
		if(ourDataModel == null){
			ourDataModel = new HydraDataModel();
		}
		return ourDataModel;
	}
	
	private HydraDataModel(){
		
	}
	
	
	
	/**
	 * True when a model exists for the ID, or when any local device reports the ID even though no
	 * model was created, for example a device not in a management group, which createNewSystemIDs
	 * skips.
	 */
	public boolean containsSystemId(String systemID) {
		if(getSystemIdModel(systemID)!=null)
			return true;
		else{
			for(int iter = 0; iter < deviceData.size(); iter++) {
				CNUSDevice ourDevicePtr = deviceData.get(iter);
				if(ourDevicePtr != null && ourDevicePtr.getDBManagerId().equals(systemID)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Lookup order: local device by serial, then a store by SCSI ID, then a store by serial, then
	 * the failover manager's address, and finally the localized not-found text.
	 */
	public String getNsmOrStoreConnectionAddress(String lsnSerialNumberOrHostname, String scsiDeviceID, String systemID)
	{

		String address = ApplicationMessages.getString("HydraDataModel.notFoundText");
		CNUSDevice found = getOurDataModel().GetDeviceBySN(lsnSerialNumberOrHostname);
		if(found != null){
			address = found.getConnectionAddress();
		}else{
			systemIdDataModel sysDM = getOurDataModel().getSystemIdModel(systemID);
			if(sysDM != null && sysDM.getGlobal()!=null){
				// Look up by SCSI device ID first; fall back to the serial number if that lookup fails.
				Store ourStore = null;
				try{
					// Only a thrown exception leads to the serial-number lookup; a null result
					// skips straight to the failover manager check below.
					ourStore = sysDM.getGlobal().getStore(new Id(scsiDeviceID));
				}catch(Exception error){
					try {
						ourStore = sysDM.getGlobal().getStoreBySn(lsnSerialNumberOrHostname);
					}
					catch(Exception ex) {
						ourStore = null;
					}
				}
				if(ourStore != null) {
					address = ourStore.getStoreAddress();
				}else{
					// Reached when neither store lookup produced a store; the failover manager is
					// matched by the same serial or hostname argument.
					Manager failover = sysDM.getGlobal().getFailoverManagerBySn(lsnSerialNumberOrHostname);
					if(failover!= null && failover.ipAndPort!=null && failover.ipAndPort.getSystemInet()!=null){
						address = failover.ipAndPort.getSystemInet().fromLongToString();
					}
				}
			}
		}

		return address;
	}

	/**
	 * Same lookup chain as getNsmOrStoreConnectionAddress, but a non-empty argument becomes the
	 * starting result instead of the not-found text. The store and failover branches still return
	 * an address string, not a hostname.
	 */
	public String getNsmOrStoreHostName(String lsnSerialNumberOrHostname, String scsiDeviceID, String systemID)
	{


		String name = ApplicationMessages.getString("HydraDataModel.notFoundText");
		if(lsnSerialNumberOrHostname != null && lsnSerialNumberOrHostname.length() > 0) {
			name = lsnSerialNumberOrHostname;
		}
		CNUSDevice found = getOurDataModel().GetDeviceBySN(lsnSerialNumberOrHostname);
		if(found != null){
			name = found.getHostname();
		}else{
			systemIdDataModel sysDM = getOurDataModel().getSystemIdModel(systemID);
			if(sysDM != null && sysDM.getGlobal()!=null){

				// Look up by SCSI device ID first; fall back to the serial number if that lookup fails.
				Store ourStore = null;
				try{
					ourStore = sysDM.getGlobal().getStore(new Id(scsiDeviceID));
				}catch(Exception error){
					try {
						ourStore = sysDM.getGlobal().getStoreBySn(lsnSerialNumberOrHostname);
					}
					catch(Exception ex) {
						ourStore = null;
					}
				}
				if(ourStore != null) {
					name = ourStore.getStoreAddress();
				}else{
					Manager failover = sysDM.getGlobal().getFailoverManagerBySn(lsnSerialNumberOrHostname);
					if(failover!= null && failover.ipAndPort!=null && failover.ipAndPort.getSystemInet()!=null){
						name = failover.ipAndPort.getSystemInet().fromLongToString();
					}
				}
			}
		}


		return name;
	}

	/**
	 * Returns an empty string when the system ID has no model or global data, or when the store
	 * lookup throws or finds nothing.
	 */
	public String GetDeviceSnBySystemAndID(String scsiDeviceId, String systemID){
		
		String toReturn = "";
		systemIdDataModel sysDM = getSystemIdModel(systemID);
		if(sysDM != null && sysDM.getGlobal()!=null){
			Store ourScsiDevice = null;
			try{
				ourScsiDevice = sysDM.getGlobal().getStore(new Id(scsiDeviceId));
			}catch(Exception error){
				ourScsiDevice = null;
			}
			if(ourScsiDevice!=null){
				toReturn = ourScsiDevice.getNsmSN().toString();
			}
		}
		return toReturn;
	}
	
	
	/**
	 * Exact, case-sensitive match on the system ID string; the first match in list order wins and
	 * null means no model.
	 */
	public systemIdDataModel getSystemIdModel(String SystemID){
		for(int iter = 0; iter < systemIdData.size(); iter++) {
			systemIdDataModel ourDevicePtr = systemIdData.get(iter);
			if(ourDevicePtr.getSystemID().equals(SystemID)) {
				return ourDevicePtr;
			}
		}
		
		return null;
	}
	
	/**
	 * Matches on the MD5 of each model's global data, so entries without global data are skipped
	 * rather than compared.
	 */
	public systemIdDataModel getSystemIdModel(MD5 systemID) {
		
		for(int iter = 0; iter < systemIdData.size(); iter++) {
			systemIdDataModel ourDevicePtr = systemIdData.get(iter);
			if(ourDevicePtr != null && ourDevicePtr.getGlobal() != null && ourDevicePtr.getGlobal().getMD5().equals(systemID)) {
				return ourDevicePtr;
			}
		}
		
		return null;
	}
	
	/**
	 * IDs come back in the order the models were added to systemIdData.
	 */
	public ArrayList<String> getSystemIdList() {
		ArrayList<String> ourReturnList = new ArrayList<String>();
		for(int iter = 0; iter < systemIdData.size(); iter++) {
			systemIdDataModel ourDevicePtr = systemIdData.get(iter);
			ourReturnList.add(ourDevicePtr.getSystemID());
		}
		return ourReturnList;
	}
	
	/**
	 * Sorts a fresh copy case-insensitively, so "beta", "Alpha" comes back as "Alpha", "beta".
	 */
	public List<String> getOrderedSystemIdList() {
		ArrayList<String> orderedList = getSystemIdList();
		Collections.sort(orderedList, new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareToIgnoreCase(o2);
			}
		});
		return orderedList;
	}
	
	/**
	 * Devices not in a management group, in deviceData order; getAvailableSystems returns the same
	 * selection.
	 */
	public List<CNUSDevice> getAvailableNodeList() {
		List<CNUSDevice> availableNodes = new ArrayList<CNUSDevice>();
		for(CNUSDevice device: deviceData) {
			if(!device.isInManagementGroup()) {
				availableNodes.add(device);
			}
		}
		return availableNodes;
	}
	
	/**
	 * The TreeSet treats hostnames that differ only in case as equal, so of "nodeA" and "NODEA"
	 * only the first device added is kept.
	 */
	public NavigableSet<CNUSDevice> getOrderedDevices() {
		TreeSet<CNUSDevice> orderedDevices = new TreeSet<CNUSDevice>(new Comparator<CNUSDevice>() {
			public int compare(CNUSDevice left, CNUSDevice right) {
				return left.getHostname().compareToIgnoreCase(right.getHostname());
			}
		});
		orderedDevices.addAll(deviceData);
		return orderedDevices;
	}
	
	/**
	 * Same hostname ordering and case-collapsing as getOrderedDevices, restricted to devices
	 * outside a management group.
	 */
	public NavigableSet<CNUSDevice> getOrderedAvailableDevices() {
		TreeSet<CNUSDevice> orderedDevices = new TreeSet<CNUSDevice>(new Comparator<CNUSDevice>() {
			public int compare(CNUSDevice left, CNUSDevice right) {
				return left.getHostname().compareToIgnoreCase(right.getHostname());
			}
		});
		for(CNUSDevice device : deviceData) {
			if(!device.isInManagementGroup()) {
				orderedDevices.add(device);
			}
		}
		return orderedDevices;
	}
	
	/**
	 * Returns the subset of the given serials that end up logged in. Devices already logged in
	 * skip ensureLoggedIn, and serials with no local device still get an ensureLoggedIn attempt.
	 */
	public ArrayList<String> logIntoAllDevicesOrTry(ArrayList<String> selectedList, Component sendingComp, boolean autoRun, boolean performDoublePredeleteCheck)
	{
		ArrayList<String> loggedIntoDevices = new ArrayList<String>();
		for(int iter = 0; iter < selectedList.size(); iter++){

			String deviceSerialNumber = selectedList.get(iter);
			
			CNUSDevice ourDevicePtr = GetDeviceBySN(deviceSerialNumber);

			if(ourDevicePtr != null && ourDevicePtr.moduleIsLogedIn()) {
				loggedIntoDevices.add(deviceSerialNumber);
			}else if(dataBaseActions.getdataBaseActions().ensureLoggedIn(deviceSerialNumber, sendingComp, false, false, autoRun, performDoublePredeleteCheck)){
				loggedIntoDevices.add(deviceSerialNumber);
			}

		}
		return loggedIntoDevices;
	}
	
	/**
	 * The device's own flag decides first; otherwise any system ID that knows the serial as a
	 * store or as a failover manager makes it true.
	 */
	public boolean isInManagementGroup(String selectedDevice)
	{

		boolean inManagementGroup = false;
		CNUSDevice ourDevicePtr = GetDeviceBySN(selectedDevice);
		
		if(ourDevicePtr != null && ourDevicePtr.isInManagementGroup()){
			inManagementGroup = true;
		}else{
			for(int iter = 0; iter < systemIdData.size(); iter++) {
				systemIdDataModel ourSystemIdPtr = systemIdData.get(iter);
				if(ourSystemIdPtr!=null && ourSystemIdPtr.getGlobal()!=null){
					Store currentStore = ourSystemIdPtr.getGlobal().getStoreBySn(selectedDevice);
					if(currentStore!=null){
						inManagementGroup = true;
						break;
					}
					else if(ourSystemIdPtr.getGlobal().getFailoverManagerBySn(selectedDevice)!=null){
						inManagementGroup = true;
						break;
					}
				}
			}

		}


		return inManagementGroup; 

	}
	
	public boolean isInCluster(String selectedDevice)
	{		
		Cluster containingCluster = getContainerClusterForDevice(selectedDevice);
		return containingCluster != null;
	}
	
	/**
	 * Uses active stores only and returns the first cluster found, scanning system IDs in list
	 * order; null when no active store with this serial is connected to a cluster.
	 */
	public Cluster getContainerClusterForDevice(String selectedDevice)
	{
		for(int iter = 0; iter < systemIdData.size(); iter++) {
			
			systemIdDataModel ourSystemIdPtr = systemIdData.get(iter);
			
			if(ourSystemIdPtr!=null && ourSystemIdPtr.getGlobal()!=null){
				Store currentStore = ourSystemIdPtr.getGlobal().getActiveStoreBySn(selectedDevice);
				if(currentStore!=null){	
					Cluster cluster = ourSystemIdPtr.getGlobal().isStoreConnectedToCluster(currentStore.getId());
					if (cluster != null) {
						 return cluster;
					}
				}
			}

		}

		return null;
	}
	
	/**
	 * Three checks in turn: the device's own system ID, any system ID where the serial is both a
	 * store and a virtual manager, and the device's own flag. Only the first check returns early;
	 * the other two just set the result.
	 */
	public boolean isVirtualManager(String selectedDevice){

		boolean isVirtualManager = false;

		CNUSDevice ourDevicePtr = GetDeviceBySN(selectedDevice);
		if(ourDevicePtr != null){
			systemIdDataModel sysId = getSystemIdModel(ourDevicePtr.getDBManagerId());
			if(sysId != null && sysId.getGlobal()!=null){
				if(sysId.getGlobal().isVirtualManagerBySn(selectedDevice)){
					return true;
				}
			}
		}

		for(int iter = 0; iter < systemIdData.size(); iter++) {
			systemIdDataModel ourSystemIdPtr = systemIdData.get(iter);
			if(ourSystemIdPtr!=null && ourSystemIdPtr.getGlobal()!=null){
				Store currentStore = ourSystemIdPtr.getGlobal().getStoreBySn(selectedDevice);
				if(currentStore!=null){
					if(ourSystemIdPtr.getGlobal().isVirtualManagerBySn(selectedDevice)){
						isVirtualManager = true;
						break;
					}
				}
			}
		}


		// The device list is not changed in between, so this finds the same device as the first
		// lookup.
		ourDevicePtr = GetDeviceBySN(selectedDevice);
		if(ourDevicePtr != null){
			if(ourDevicePtr.isVirtualManager()){
				isVirtualManager = true;
			}

		}



		return isVirtualManager; 

	}

	/**
	 * Same three-step pattern as isVirtualManager, but the scan over system IDs does not require
	 * the serial to be a store.
	 */
	public boolean isFailoverManager(String selectedDevice){

		boolean isFailoverManager = false;

		CNUSDevice ourDevicePtr = GetDeviceBySN(selectedDevice);
		if(ourDevicePtr != null){
			systemIdDataModel sysId = getSystemIdModel(ourDevicePtr.getDBManagerId());
			if(sysId != null && sysId.getGlobal()!=null){
				if(sysId.getGlobal().isFailoverManagerBySn(selectedDevice)){
					return true;
				}
			}
		}

		for(int iter = 0; iter < systemIdData.size(); iter++) {
			systemIdDataModel ourSystemIdPtr = systemIdData.get(iter);
			if(ourSystemIdPtr!=null && ourSystemIdPtr.getGlobal()!=null){
				if(ourSystemIdPtr.getGlobal().isFailoverManagerBySn(selectedDevice)){
					isFailoverManager = true;
					break;
				}
			}
		}


		if(ourDevicePtr != null){
			if(ourDevicePtr.isFailoverManager()){
				isFailoverManager = true;
			}

		}


		return isFailoverManager; 

	}
	/**
	 * Besides stores flagged as non-V managers, a serial that any system ID knows as a failover
	 * manager, or a local device whose isManager is true, also counts as true here.
	 */
	public boolean isNonVManager(String selectedDevice)
	{
		boolean isNonVManager = false;

		CNUSDevice ourDevicePtr = GetDeviceBySN(selectedDevice);
		if(ourDevicePtr != null){
			systemIdDataModel sysId = getSystemIdModel(ourDevicePtr.getDBManagerId());
			if(sysId != null && sysId.getGlobal()!=null){
				if(sysId.getGlobal().isNonVManagerBySn(selectedDevice)){
					return true;
				}
			}
		}

		for(int iter = 0; iter < systemIdData.size(); iter++) {
			systemIdDataModel ourSystemIdPtr = systemIdData.get(iter);
			if(ourSystemIdPtr!=null && ourSystemIdPtr.getGlobal()!=null){
				Store currentStore = ourSystemIdPtr.getGlobal().getStoreBySn(selectedDevice);
				if(currentStore!=null && ourSystemIdPtr.getGlobal().isNonVManagerBySn(selectedDevice)){
					isNonVManager = true;
					break;
				}
				if(ourSystemIdPtr.getGlobal().getFailoverManagerBySn(selectedDevice)!=null){
					isNonVManager = true;
					break;
				}
			}
		}


		if(ourDevicePtr != null){
			if(ourDevicePtr.isManager()){
				isNonVManager = true;
			}

		}



		return isNonVManager; 
	}
	
	/**
	 * False unless the system lists more than one manager and the selected serial is one of them.
	 * After that it is true when there is no global data, or when at least one other manager is
	 * not a failover manager. Example: managers A (failover) and C with C selected gives 0 others
	 * and false; adding B gives 1 and true.
	 */
	public boolean anyOtherNonFailoverManagers(String selectedDevice, String systemID) {
		
		ArrayList<String> managerSerialNumbers = getManagerListForSystemId(systemID);

		if(managerSerialNumbers.size() > 1 && managerSerialNumbers.contains(selectedDevice)){
			systemIdDataModel sysDM = getSystemIdModel(systemID);
			if(sysDM!=null && sysDM.getGlobal()!=null){

				Manager[] otherManagers = sysDM.getGlobal().getManagerArray();

				int foundLegitManager = 0;
				for(Manager current : otherManagers){
					// Serial IDs are compared as strings, so the selected device is excluded by
					// its string form.
					if(!current.getSerialId().toString().equals(selectedDevice)){
						if(!current.isFailoverManager()){
							foundLegitManager++;
						}
					}
				}
				if(foundLegitManager > 0){
					return true;
				}else{
					return false;
				}

			}else{
				return true;
			}
		}
		return false;
	}
	
	public ArrayList<String> getDeviceListForSystemId(String SystemID){
		return getDeviceListForSystemId(SystemID, false);
	}
	
	/**
	 * Builds a duplicate-free union: local devices reporting the ID, then, unless managerOnly is
	 * set, each store's NSM serial and the failover manager's serial. With managerOnly true, only
	 * locally known devices are returned.
	 */
	public ArrayList<String> getDeviceListForSystemId(String SystemID, boolean managerOnly) {

		ArrayList<String> ourReturnList = new ArrayList<String>();
		for(int iter = 0; iter < deviceData.size(); iter++) {

			CNUSDevice ourDevicePtr = deviceData.get(iter); 
			if(ourDevicePtr.getDBManagerId().equals(SystemID) && !ourReturnList.contains(ourDevicePtr.getSerialNumber())) {

				ourReturnList.add(ourDevicePtr.getSerialNumber());
			}
		}

		if(managerOnly == false){
			systemIdDataModel sysIdDataModelPtr = getSystemIdModel(SystemID);
			if(sysIdDataModelPtr != null && sysIdDataModelPtr.getGlobal()!=null){

				Store[] ourStoreArray = sysIdDataModelPtr.getGlobal().getStores();
				for(int iter = 0; iter < ourStoreArray.length; iter++) {
					if(!ourReturnList.contains(ourStoreArray[iter].getNsmSN().toString())) {

						ourReturnList.add(ourStoreArray[iter].getNsmSN().toString());
					}
				}
				Manager ourFailoverManager = sysIdDataModelPtr.getGlobal().getFailoverManager();
				if(ourFailoverManager!= null && !ourReturnList.contains(ourFailoverManager.getSerialId().toString())) {

					ourReturnList.add(ourFailoverManager.getSerialId().toString());
				}
				
			}
		}

		return ourReturnList;
	}

	/**
	 * Local devices with this ID that pass isNonVManager or isVirtualManager, then every global
	 * manager that is not virtual or is virtual and running. Each local check rescans all system
	 * IDs, so the cost grows with devices times system IDs.
	 */
	public ArrayList<String> getManagerListForSystemId(String SystemID) {

		ArrayList<String> ourReturnList = new ArrayList<String>();
		for(int iter = 0; iter < deviceData.size(); iter++) {

			CNUSDevice ourDevicePtr = deviceData.get(iter); 
			if(ourDevicePtr.getDBManagerId().equals(SystemID)) {
				if((isNonVManager(ourDevicePtr.getSerialNumber()) || isVirtualManager(ourDevicePtr.getSerialNumber()))
						&& !ourReturnList.contains(ourDevicePtr.getSerialNumber())
						)
				{
					ourReturnList.add(ourDevicePtr.getSerialNumber());
				}
			}
		}


		systemIdDataModel sysIdDataModelPtr = getSystemIdModel(SystemID);
		if(sysIdDataModelPtr != null && sysIdDataModelPtr.getGlobal()!=null){

			Manager[] ourstoremanagerarray = sysIdDataModelPtr.getGlobal().getManagerArray();
			for(int iter = 0; iter < ourstoremanagerarray.length; iter++) {
				// A virtual manager that is not running is left out; non-virtual managers are
				// always added unless already listed.
				if((((!ourstoremanagerarray[iter].isVirtual()) || (ourstoremanagerarray[iter].isVirtual() && ourstoremanagerarray[iter].isVirtualAndRunning())) &&
						!ourReturnList.contains(ourstoremanagerarray[iter].getSerialId().toString())))
					
				{
					ourReturnList.add(ourstoremanagerarray[iter].getSerialId().toString());
				}
			}
		}

		return ourReturnList;
	}
	
	/**
	 * Only devices reporting this system ID that currently report being logged in.
	 */
	public ArrayList<CNUSDevice> getNSMsLoggedInto(String SystemID) {
		ArrayList<CNUSDevice> ourReturnList = new ArrayList<CNUSDevice>();
		for(int iter = 0; iter < deviceData.size(); iter++) {

			CNUSDevice ourDevicePtr = deviceData.get(iter); 
			if(ourDevicePtr.getDBManagerId().equals(SystemID) && ourDevicePtr.moduleIsLogedIn()) {

				ourReturnList.add(ourDevicePtr);
			}
		}

		return ourReturnList;
	}
	
	/**
	 * Duplicate registrations are ignored, so removing once fully unregisters a listener.
	 */
	public void addModelChangedListener(dataModelChangedListener_Interface newListener) {
		if(!listenerList.contains(newListener)){
			listenerList.add(newListener);
		}
	}
	
	public void removeModelChangedListener(dataModelChangedListener_Interface deleteListener){
		listenerList.remove(deleteListener);
	}
	
	
	
	public int GetNumberOfDevices()
	{
		return deviceData.size();
	}
	
	/**
	 * Out-of-range or negative positions give null instead of throwing.
	 */
	public CNUSDevice GetDevice(int selPos)
	{
		if((selPos >= 0) && (selPos < deviceData.size())) {
			return deviceData.get(selPos);
		}
		return null;
	}
	
	public int GetNumberOfCouplets()
	{
		return coupletData.size();
	}
	
	public Couplet GetCouplet(int selPos)
	{
		if((selPos >= 0) && (selPos < coupletData.size())) {
			return coupletData.get(selPos);
		}
		return null;
	}
	
	/**
	 * Returns the first couplet whose device A or device B has this serial; a side with no device
	 * is skipped.
	 */
	public Couplet getCoupletBySN(String serialNumber) {
		
		for(Couplet iterCouplet : coupletData) {
			CNUSDevice deviceA = iterCouplet.getDeviceA();
			if(deviceA != null && deviceA.getSerialNumber().equals(serialNumber)) {
				return iterCouplet;
			}
			CNUSDevice deviceB = iterCouplet.getDeviceB();
			if(deviceB != null && deviceB.getSerialNumber().equals(serialNumber)) {
				return iterCouplet;
			}
		}
		
		return null;
	}
	
	public void fireSystemStatisticsChanged(String systemId) {
		for(int iter = 0; iter < listenerList.size(); iter++) {
			listenerList.get(iter).modelChanged_SystemStatisticsChanged(systemId);
		}
	}
	
	public void fireSystemStatusChanged(String systemId) {
		for(int iter = 0; iter < listenerList.size(); iter++) {
			listenerList.get(iter).modelChanged_SystemStatusChanged(systemId);
		}
	}
	
	public void fireSystemInfoChanged(String systemId) {
		for(int iter = 0; iter < listenerList.size(); iter++) {
			listenerList.get(iter).modelChanged_SystemInfoChanged(systemId);
		}
	}
	
	/**
	 * An empty list does nothing, not even the reconciliation. Otherwise models for new system IDs
	 * are created, with their own SystemIdChanged events, before listeners hear of the added
	 * devices.
	 */
	public void fireNsmAdded(ArrayList<String> serialNumbers) {
		if(serialNumbers.size() <= 0) {
			return;
		}
		
		createNewSystemIDs();
		
		for(int iter = 0; iter < listenerList.size(); iter++) {
			listenerList.get(iter).modelChanged_NsmAdded(serialNumbers);
		}
		
	}
	
	/**
	 * Empty system IDs are removed first, so SystemIdRemoved events reach listeners before
	 * NsmRemoved.
	 */
	public void fireNsmRemoved(ArrayList<String> serialNumbers) {
		if(serialNumbers.size() <= 0) {
			return;
		}
		
		removeEmptySystemIDs();
		
		for(int iter = 0; iter < listenerList.size(); iter++) {
			listenerList.get(iter).modelChanged_NsmRemoved(serialNumbers);
		}
		
	}
	
	public void fireNsmChanged(String serialNumber) {
		ArrayList<String> listToFire = new ArrayList<String>();
		listToFire.add(serialNumber);
		fireNsmChanged(listToFire);
	}
	
	/**
	 * Runs both reconciliation steps, because a changed device may have moved from one system ID
	 * to another.
	 */
	public void fireNsmChanged(ArrayList<String> serialNumbers) {
		if(serialNumbers.size() <= 0) {
			return;
		}
		
		createNewSystemIDs();
		removeEmptySystemIDs();
		
		for(int iter = 0; iter < listenerList.size(); iter++) {
			listenerList.get(iter).modelChanged_NsmChanged(serialNumbers);
		}
	}
	
	public void fireNsmSystemIdChanged(String serialNumber) {
		ArrayList<String> listToFire = new ArrayList<String>();
		listToFire.add(serialNumber);
		fireNsmSystemIdChanged(listToFire);
	}
	
	/**
	 * Unlike fireNsmChanged, no system-ID models are created or removed here.
	 */
	public void fireNsmSystemIdChanged(ArrayList<String> serialNumbers) {
		if(serialNumbers.size() <= 0) {
			return;
		}
		
		for(int iter = 0; iter < listenerList.size(); iter++) {
			listenerList.get(iter).modelChanged_NsmSystemIdChanged(serialNumbers);
		}
	}
	
	public void fireSystemIdLogin(String systemID) {
		for(int iter = 0; iter < listenerList.size(); iter++) {
			listenerList.get(iter).modelChanged_SystemIdLogin(systemID);
		}
	}
	
	public void fireSystemIdChanged(String systemID) {
		for(int iter = 0; iter < listenerList.size(); iter++) {
			listenerList.get(iter).modelChanged_SystemIdChanged(systemID);
		}
	}
	
	public void fireSystemIdRemoved(String systemID) {
		for(int iter = 0; iter < listenerList.size(); iter++) {
			listenerList.get(iter).modelChanged_SystemIdRemoved(systemID);
		}
	}
	
	
	/**
	 * For a known serial, AddDevice handles a restart re-login, updates the UDP info, reconciles
	 * couplets and, when something needs refreshing, logs a banner and adds the serial to
	 * updatedComcoSNlist. For an unknown serial it creates the device unless the message is an
	 * alert, places it in a couplet, re-sorts the list and adds the serial to hostnameSNlist. No
	 * events are fired here.
	 */
	public synchronized void AddDevice(UDPMessage udpInfo, Component sendingComp, ArrayList<String> hostnameSNlist, ArrayList<String> updatedComcoSNlist)
	{
		CNUSDevice ourDevicePtr = null;
		boolean theyAreADifferentUDPMessage = false;
		String tmpHostname;

		// Serial numbers are expected to be 17 characters; other lengths are only printed when the
		// debug preference is on.
		if(PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY)){
			if(udpInfo.sn.length() != 17) {
				System.out.println(udpInfo.hostName + " had a bad serial number of <" + udpInfo.sn + ">");
			}
		}
		
		ourDevicePtr = GetDeviceBySN(udpInfo.sn);
		

		if(ourDevicePtr != null) {

			// Credentials are read before logout so the same login can be repeated, and the tree's
			// expanded state is saved and restored around the re-login.
			if(udpInfo != null && udpInfo.restartBool == true && ourDevicePtr.moduleIsLogedIn() == true){
				String username = ourDevicePtr.getNsmUserName();
				String password = ourDevicePtr.getNsmUserPassword();
				
				MasterComponent.getMasterComponent().getTreeView().saveExpandedStates();
				
				ourDevicePtr.moduleLogout(true);
				
				ourDevicePtr.moduleLogin(username, password, new StringBuffer(), MasterComponent.getMasterComponent(), true);
				
				MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();
			}

			// The result says whether this message differs from the one the device held before,
			// and it decides which log branch runs below.
			theyAreADifferentUDPMessage = ourDevicePtr.setUDPInfo(udpInfo, sendingComp, false); 

			// Three couplet cases. A device flagged as coupled but not yet in a couplet joins its
			// peer's couplet, or starts a new one if the peer is unknown. An attached device whose
			// peer has a different couplet switches to the peer's. An unflagged device is
			// detached, and the couplet is dropped once it is empty.
			if(ourDevicePtr.isInCouplet() == true && ourDevicePtr.getCouplet() == null) {
				CNUSDevice tmpDevice = GetDeviceByUUID(ourDevicePtr.getPeerCoupletUUID());
				if(tmpDevice != null) {
					Couplet currentCouplet = tmpDevice.getCouplet();
					assert(currentCouplet != null);
					if(currentCouplet != null) {
						currentCouplet.addDevice(ourDevicePtr);
						ourDevicePtr.setCouplet(currentCouplet);
					}
				}else {
					ourDevicePtr.setCouplet(new Couplet(ourDevicePtr));
					coupletData.add(ourDevicePtr.getCouplet());
				}
			}else if(ourDevicePtr.isInCouplet() == true) {
				CNUSDevice tmpDevice = GetDeviceByUUID(ourDevicePtr.getPeerCoupletUUID());
				if(tmpDevice != null) {
					Couplet currentCouplet = tmpDevice.getCouplet();
					assert(currentCouplet != null);
					if(currentCouplet != null && currentCouplet != ourDevicePtr.getCouplet()) {
						// The device's previous couplet object is dropped from coupletData before
						// the device joins the peer's couplet.
						coupletData.remove(ourDevicePtr.getCouplet());
						currentCouplet.addDevice(ourDevicePtr);
						ourDevicePtr.setCouplet(currentCouplet);
					}
				}
			}else if(ourDevicePtr.isInCouplet() == false) {
				Couplet tmpCouplet = ourDevicePtr.getCouplet();
				if(tmpCouplet != null) {
					tmpCouplet.removeDevice(ourDevicePtr);
					ourDevicePtr.setCouplet(null);
					if(tmpCouplet.isEmpty()) {
						coupletData.remove(tmpCouplet);
					}
				}
			}

			// A changed message resets the device's values and logs a "New update" banner; an
			// unchanged alert sets refresh flags and logs an "Alert update". Any other message
			// logs nothing and does not report the serial.
			if(theyAreADifferentUDPMessage == true) {
				ourDevicePtr.resetAllValues();
				tmpHostname = ourDevicePtr.getHostname();
				SCC.commFile.writeStringWithNewLine("", null);
				SCC.commFile.writeStringWithNewLine(
						
						 FormattedCalendar.fromCalendar(new GregorianCalendar()).toLocaleIndependentString()
								, null);
				SCC.commFile.writeStringWithNewLine(
						"///////////////////////// New update for " + GuiClient.formatStorageModuleAndAddress(tmpHostname, ourDevicePtr.getConnectionAddress()) + " //////////////////////////////////", null);
				updatedComcoSNlist.add(ourDevicePtr.getSerialNumber());
			}else if(udpInfo.messageType.equalsIgnoreCase("NSMAlert:ver0.01")){
				udpInfo.refreshInfo.setRefeshFlags(ourDevicePtr);
				tmpHostname = ourDevicePtr.getHostname();
				SCC.commFile.writeStringWithNewLine("", null);
				SCC.commFile.writeStringWithNewLine(
				
						 FormattedCalendar.fromCalendar(new GregorianCalendar()).toLocaleIndependentString()
								
								, null);
				SCC.commFile.writeStringWithNewLine(
						"///////////////////////// Alert update for " + GuiClient.formatStorageModuleAndAddress(tmpHostname, ourDevicePtr.getConnectionAddress()) + " //////////////////////////////////", null);
				updatedComcoSNlist.add(ourDevicePtr.getSerialNumber());
			}
		}else{
			// An alert from a serial not yet in the list is ignored, so alerts never create
			// devices.
			if(udpInfo.messageType.equalsIgnoreCase("NSMAlert:ver0.01")){
				return;
			}
			ourDevicePtr = new CNUSDevice(udpInfo, sendingComp, false);
			deviceData.add(ourDevicePtr);

			if(ourDevicePtr.isInCouplet() == true) {
				CNUSDevice tmpDevice = GetDeviceByUUID(ourDevicePtr.getPeerCoupletUUID());
				if(tmpDevice != null) {
					Couplet currentCouplet = tmpDevice.getCouplet();
					assert(currentCouplet != null);
					if(currentCouplet != null) {
						currentCouplet.addDevice(ourDevicePtr);
						ourDevicePtr.setCouplet(currentCouplet);
					}
				}else {
					ourDevicePtr.setCouplet(new Couplet(ourDevicePtr));
					coupletData.add(ourDevicePtr.getCouplet());
				}
			}


			// Nulls sort first, then hostnames through the shared case-insensitive comparator, so
			// GetDevice positions shift whenever a device is added.
			Collections.sort(deviceData, new Comparator<CNUSDevice>(){
				public int compare(CNUSDevice cnus1, CNUSDevice cnus2) {
					if(cnus1 == null && cnus2 == null) {
						return 0;
					}else if(cnus1 == null && cnus2 != null) {
						return -1;
					}else if(cnus1 != null && cnus2 == null) {
						return 1;
					}else{
						return TableSorter.CASE_INSENSITIVE_COMPARATOR.compare(cnus1.getHostname(), cnus2.getHostname());
					}
				}
			});
			hostnameSNlist.add(ourDevicePtr.getSerialNumber());
		}
	}
	
	/**
	 * Walks backward so removing an entry does not skip the next one. A model is empty when no
	 * device reports its ID; a null entry also counts as empty.
	 */
	private void removeEmptySystemIDs(){
		for(int iter = systemIdData.size() - 1; iter >= 0; iter--) {
			systemIdDataModel sysID = systemIdData.get(iter);
			boolean empty = true;
			if(sysID != null) {
				for(int inside_iter = 0; inside_iter < deviceData.size(); inside_iter++) {
					CNUSDevice ourDevicePtr = deviceData.get(inside_iter);
					if(sysID.getSystemID().equals(ourDevicePtr.getDBManagerId())) {
						empty = false;
						break;
					}
				}
			}
			if(empty) {
				// Removed before logout and notification, so listeners handling SystemIdRemoved
				// already see the list without it.
				systemIdData.remove(sysID);
				sysID.logout();
				fireSystemIdRemoved(sysID.getSystemID());
			}
		}
	}
	
	/**
	 * Only devices in a management group get a model. Because the inner loop sees models added
	 * earlier in this pass, two devices with the same new ID create just one model and one
	 * SystemIdChanged event.
	 */
	private void createNewSystemIDs(){
		for(int iter = 0; iter < deviceData.size(); iter++) {
			CNUSDevice ourDevicePtr = deviceData.get(iter);
			boolean systemIdFound = false;
			for(int inside_iter = 0; inside_iter < systemIdData.size(); inside_iter++) {
				systemIdDataModel sysID = systemIdData.get(inside_iter);
				if(sysID != null && sysID.getSystemID().equals(ourDevicePtr.getDBManagerId())) {
					systemIdFound = true;
					break;
				}
			}
			if(!systemIdFound && ourDevicePtr.isInManagementGroup()) {
				systemIdDataModel newStore = new systemIdDataModel(ourDevicePtr.getDBManagerId());
				if(newStore != null) {
					systemIdData.add(newStore);
					fireSystemIdChanged(ourDevicePtr.getDBManagerId());
				}
			}
		}
	}
	
	/**
	 * Both sides are trimmed and compared case-insensitively, so " Node1" and "node1 " count as
	 * the same hostname.
	 */
	public int CountDevicesByHostname(String hostnameToCount)
	{
		int totalFound = 0;

		totalFound = 0;
		for(int iter = 0; iter < deviceData.size(); iter++) {
			if(deviceData.get(iter).getHostname().trim().equalsIgnoreCase(hostnameToCount.trim())) {
				totalFound++;
			}
		}

		return totalFound;
	}
	
	/**
	 * Exact, case-sensitive match on the connection address.
	 */
	public int CountDevicesByIP(String IPtoCount)
	{
		int totalFound = 0;

		totalFound = 0;
		for(int iter = 0; iter < deviceData.size(); iter++) {
			if(IPtoCount.equals(deviceData.get(iter).getConnectionAddress())) {
				totalFound++;
			}
		}

		return totalFound;
	}
	
	public CNUSDevice GetDeviceByIP(String IPtoCount)
	{

		for(int iter = 0; iter < deviceData.size(); iter++) {
			CNUSDevice ourDevicePtr = deviceData.get(iter);
			if(IPtoCount.equals(ourDevicePtr.getConnectionAddress())) {
				return ourDevicePtr;
			}
		}

		return null;
	}
	
	/**
	 * Case-insensitive but untrimmed, unlike CountDevicesByHostname; returns the first match in
	 * sorted list order.
	 */
	public CNUSDevice GetDeviceByHostname(String hostnameToCount)
	{

		CNUSDevice ourDevicePtr = null;

		for(int iter = 0; iter < deviceData.size(); iter++) {
			ourDevicePtr = deviceData.get(iter);
			if(hostnameToCount.compareToIgnoreCase(ourDevicePtr.getHostname()) == 0) {
				return ourDevicePtr;
			}
		}
		return null;
	}
	
	/**
	 * Exact match; the first device in list order wins and null means not found.
	 */
	public CNUSDevice GetDeviceBySN(String SNtoCount)
	{

		CNUSDevice ourDevicePtr = null;

		for(int iter = 0; iter < deviceData.size(); iter++) {
			ourDevicePtr = deviceData.get(iter);
			if(ourDevicePtr.getSerialNumber().equals(SNtoCount)) {
				return ourDevicePtr;
			}
		}
		return null;
	}
	
	public CNUSDevice GetDeviceByUUID(String UUIDtoCount)
	{

		CNUSDevice ourDevicePtr = null;

		for(int iter = 0; iter < deviceData.size(); iter++) {
			ourDevicePtr = deviceData.get(iter);
			// Devices with an empty local UUID never match, so an empty argument always returns
			// null.
			if(ourDevicePtr.getLocalCoupletUUID().equals("") == false && ourDevicePtr.getLocalCoupletUUID().equals(UUIDtoCount)) {
				return ourDevicePtr;
			}
		}
		return null;
	}

	/**
	 * Couplets with a null name are skipped; names are trimmed and compared case-insensitively.
	 */
	public int CountCoupletsByCoupletName(String coupletNameToCount)
	{
		int totalFound = 0;

		Couplet tmpCouplet;

		for(int iter = 0; iter < coupletData.size(); iter++) {
			tmpCouplet = coupletData.get(iter);
			String tmp = tmpCouplet.getCoupletName(); 
			if(tmp != null && tmpCouplet.getCoupletName().trim().equalsIgnoreCase(coupletNameToCount.trim())) {
				totalFound++;
			}
		}

		return totalFound;
	}
	
	private void IfRemovingNsmAndLoggedIntoMGLogoutOfMG(CNUSDevice ourCmNodeToDelete, Component sendingComp) {
		for(int iter = 0; iter < systemIdData.size(); iter++) {
			systemIdDataModel sysTmpPtr = systemIdData.get(iter);
			// Logs out of the first system ID whose connected address equals the removed device's
			// connection address, then stops.
			if(ourCmNodeToDelete != null && sysTmpPtr != null && sysTmpPtr.getConnectedAddress().equals(ourCmNodeToDelete.getConnectionAddress())) {
				sysTmpPtr.logout();
				break;
			}
		}
	}
	
	
	/**
	 * Takes the device out of the list, detaches it from its couplet and drops the couplet if
	 * empty, logs the device out, optionally logs out the matching system ID, and records the
	 * serial. No event is fired; the caller passes deletedSnList to fireNsmRemoved, as clearAll
	 * does.
	 */
	public void RemoveDevice(CNUSDevice deviceToRemove, boolean logoutMG_and_MG, Component sendingComp,  ArrayList<String> deletedSnList)
	{

		CNUSDevice ourCmNodeToDelete = null;

		ourCmNodeToDelete = deviceToRemove;

		if(ourCmNodeToDelete != null) {
			deviceData.remove(ourCmNodeToDelete);
			if(ourCmNodeToDelete.getCouplet() != null) {
				ourCmNodeToDelete.getCouplet().removeDevice(ourCmNodeToDelete);
				// Emptiness is checked after this device's removal, so a couplet whose last device
				// leaves is dropped.
				if(ourCmNodeToDelete.getCouplet().isEmpty()) {
					coupletData.remove(ourCmNodeToDelete.getCouplet());
				}
			}

			ourCmNodeToDelete.moduleLogout(false);
			if(logoutMG_and_MG == true) {
				IfRemovingNsmAndLoggedIntoMGLogoutOfMG(ourCmNodeToDelete, sendingComp);
			}
			deletedSnList.add(ourCmNodeToDelete.getSerialNumber());
		}
	}
	
	public void clearAll(Component sendingComp)
	{
		ArrayList<String> deletedSnList = new ArrayList<String>();
		
		// Always removes position 0; each RemoveDevice call shrinks the list until it is empty,
		// and one NsmRemoved event covers every removed serial.
		while(GetNumberOfDevices() > 0) {
			CNUSDevice ourCmNodeToDelete = GetDevice(0);
			
			if(ourCmNodeToDelete != null) {
				RemoveDevice(ourCmNodeToDelete, true, sendingComp,  deletedSnList);
			}
		}
		
		fireNsmRemoved(deletedSnList);
	}
	
	
	
	

//	 allow for a start html tag followed by text and then an end html tag
	public static boolean isHTMLColored(String rootString)
	{
		// Leading and trailing space is trimmed first. "<html><font color=\"red\">x</font></html>"
		// passes; a second <html> or a missing color attribute makes it false.
		String checkString = rootString.toUpperCase().trim();
		if((checkString.indexOf("<HTML>") == 0) && (checkString.lastIndexOf("<HTML>") == 0) && (checkString.indexOf("</HTML>") >= 0) &&
				(checkString.indexOf("COLOR=\"") > 0)) {
			return true;
		}
		else {
			return false;
		}
	}

//	 true when a colored html block appears somewhere after the start of the text
	public static boolean embedHTMLColored(String rootString)
	{
		// Not trimmed: the last <html> must come after position 0, so "Status: <html><font
		// color=\"red\">x</font></html>" is true but the same text without the prefix is false.
		String checkString = rootString.toUpperCase();
		if((checkString.lastIndexOf("<HTML>") > 0) && (checkString.indexOf("</HTML>") > 0) && (checkString.indexOf("COLOR=\"") > 0)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Takes the text between the first COLOR=" and the first "> in an upper-cased copy. Named
	 * colors and FFC028 return shared constants, a six-digit hex value builds a new Color, and
	 * anything else returns null. Example: #00FF00 gives RGB 0,255,0.
	 */
	public static Color parseHTMLColor(String rootString)
	{
		String ourHtmlColorString = rootString.toUpperCase();
		int startTag = ourHtmlColorString.indexOf("COLOR=\"");
		int endTag = ourHtmlColorString.indexOf("\">");
		String startTagString;
		int redAt_i, greenAt_i, blueAt_i;

		if(startTag > 0) {
			// 7 is the length of COLOR=", so the substring starts at the color value itself.
			startTagString = ourHtmlColorString.substring(startTag + 7, endTag);
			if(startTagString.length() > 0) {
				if(startTagString.equalsIgnoreCase("YELLOW") || startTagString.contains("#FFC028")) {
					return HydraDataModel.CMC_YELLOR_COLOR;
				}else if(startTagString.equalsIgnoreCase("GREEN")) {
					return Color.GREEN;			
				}else if(startTagString.equalsIgnoreCase("BLUE")) {
					return Color.BLUE;
				}else if(startTagString.equalsIgnoreCase("RED")) {
					return Color.RED;
				}else if(startTagString.startsWith("#")) {
					startTagString = startTagString.substring(1);
					// Only six hex digits are accepted; a value such as #FFF falls through to
					// null.
					if(startTagString.length() == 6) {
						try {
							redAt_i = Integer.parseInt(startTagString.substring(0, 2), 16);
							greenAt_i = Integer.parseInt(startTagString.substring(2, 4), 16);
							blueAt_i = Integer.parseInt(startTagString.substring(4), 16);
							return new Color(redAt_i, greenAt_i, blueAt_i);
						}catch(NumberFormatException f) {
							assert(false);
							return null;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Uses equals, so a hex value equal to red also yields the critical image. Green, other colors
	 * and markup with no color give an empty string.
	 */
	public static String parseHTMLColorUrl(String rootString)
	{
		Color ourHtmlColor = parseHTMLColor(rootString);
		if(ourHtmlColor == null){
			return "";
		}
		if(ourHtmlColor.equals(HydraDataModel.CMC_YELLOR_COLOR)){
			return minorImage;
		}else if(ourHtmlColor.equals(Color.BLUE)){
			return infoImage;
		}else if(ourHtmlColor.equals(Color.RED)){
			return criticalImage;
		}

		return "";
	}

	/**
	 * "<html><font color=\"red\">Down</font></html>" becomes "Down": 6 skips "<html>", and the
	 * inner tag is cut from the first '>' to the first "</". Text without both html tags comes
	 * back unchanged.
	 */
	public static String parseHTMLEnclosedText(String rootString)
	{
		String ourHtmlColorString = rootString.toUpperCase();
		int startTag = ourHtmlColorString.indexOf("<HTML>");
		int endTag = ourHtmlColorString.indexOf("</HTML>");
		int colorTag = -1;
		int endColorTag = -1;
		String returnString;

		if(startTag >= 0 && endTag >= 0) {
			returnString = rootString.substring(startTag + 6, endTag);
			colorTag = returnString.indexOf('>');
			endColorTag = returnString.indexOf("</");
			if(colorTag > 1 && endColorTag > 0) {
				returnString = returnString.substring(colorTag + 1, endColorTag);
			}
			return returnString;
		}
		return rootString;
	}

	
	/**
	 * Replaces each font-color block with its icon tag followed by its inner text. "A <font
	 * color=\"red\">B</font> C" becomes "A " + criticalImage + "B C". Text after the last block is
	 * appended unchanged.
	 */
	public static String parseEmbeddedHTMLEnclosedText(String rootString)
	{
		StringBuffer stringAsBuffer = new StringBuffer();
		String ourHtmlColorString = rootString.toUpperCase();
		String tempString;

		int startTag = ourHtmlColorString.indexOf("<FONT COLOR=");

		while(startTag >= 0) {
			stringAsBuffer.append(rootString.substring(0, startTag));
			// The segment passed on runs through the closing tag; 7 is the length of "</FONT>".
			stringAsBuffer.append(parseHTMLColorUrl(rootString.substring(startTag, rootString.toUpperCase().indexOf("</FONT>") + 7)));
			tempString = rootString.substring(startTag);
			int colorTag = tempString.indexOf('>');
			int endColorTag = tempString.toUpperCase().indexOf("</FONT>");
			stringAsBuffer.append(tempString.substring(colorTag + 1, endColorTag));
			// Continues scanning after the closing tag, so the loop ends when no further
			// font-color opening remains.
			rootString = tempString.substring(endColorTag + 7);
			startTag = rootString.toUpperCase().indexOf("<FONT COLOR=");
		}

		stringAsBuffer.append(rootString);
		return stringAsBuffer.toString();

	}

	/**
	 * Compares by reference, so only the shared constant instances match. parseHTMLColor returns
	 * those for named colors and FFC028, but a new Color for other hex values, which maps to null
	 * here even when it equals red or blue.
	 */
	public static Icon mapHTMLColorToIcon(Color rootColor)
	{
		if(rootColor == HydraDataModel.CMC_YELLOR_COLOR) {
			return IconNames.getIconNames().HPWarning15Icon;
		}
		if(rootColor == Color.RED) {
			return IconNames.getIconNames().HPError15Icon;
		}
		if(rootColor == Color.BLUE) {
			return IconNames.getIconNames().HPInfo15Icon;
		}
		return null;
	}

	
	/**
	 * Same filter and order as getAvailableNodeList: devices not in a management group.
	 */
	public List<CNUSDevice> getAvailableSystems() {
		List<CNUSDevice> ourReturnList = new ArrayList<CNUSDevice>();
		for(CNUSDevice available : deviceData){
			if(!available.isInManagementGroup()){
				ourReturnList.add(available);
			}
		}
		
		return ourReturnList;
	}

}
