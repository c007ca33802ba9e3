/*
 * Static helpers that turn couplet (paired storage node) data into display strings: couplet names,
 * peer host names and addresses, store state text, raw and usable space, and an HA status label.
 * Each method first looks devices up in the shared HydraDataModel singleton by serial number, IP
 * or UUID. When a device is unknown or has no couplet object, it falls back to the couplet-store
 * pairing held in the system-id model's Global. No state is kept here, so each call reads the data
 * model afresh. getAssociatedString builds on getPeerDeviceName and getPeerDeviceIP.
 */
package com.selrenor.scc.dbd.util;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;

/**
 * Holds only static methods and has no fields, so callers never need an instance.
 */
public class CoupletUtilities {

	/**
	 * Get the COUPLET storage node name. Up to three possiblities.
	 * 
	 * 1.  Couplet has been added to CMC
	 * 2.  Couplet has not been added yet but the peer module is known.
	 * 3.  Neither module gives a couplet.  Store names        
	 *     and Node name should come from GDB.
	 *  
	 *  In the latter case, if the management group is a couplet
	 *  configuration, we know from GDB that we have a couplet.
	 */
	public static String getCoupletName(String storeIPorSN, String systemId, boolean prefixDotsofOnConnectingToCML) {
		// The empty string is the result for failover managers, for devices that fail the
		// hardware-version check, and when the Global is missing or is not a couplet management
		// group.
		String coupletStoreName="";
		String coupletStorageNode = ApplicationMessages.getString("CoupletUtilities.coupletStorageNode");
		// Failover managers never get a couplet name, and this check runs before any device
		// lookup.
		if (HydraDataModel.getOurDataModel().isFailoverManager(storeIPorSN)) {
			return coupletStoreName;
		}
		// The identifier is looked up by serial number here; a null device skips straight to the
		// Global fallback.
		CNUSDevice hydraDev = HydraDataModel.getOurDataModel().GetDeviceBySN(storeIPorSN);
		if (hydraDev != null) {
			HardwareVersion hardwareVersion = new HardwareVersion();
			// A known device whose software version fails this capability check returns "" without
			// consulting the Global at all.
			if (!hardwareVersion.isHardwareVersion120Capable(hydraDev.getNsmSoftwareVersion())) {
				return coupletStoreName;
			}

			//see if we have a direct handle to device were in the couplet 
			if (hydraDev.getCouplet() != null) {
				return hydraDev.getCoupletName();
			}
			// The peer is found by its recorded IP first, then by its UUID, and only a peer that
			// already has a couplet object supplies the name.
			if (hydraDev.isInCouplet()) { 														
				//see if we know of the other device, so we can switch to it for data.
				CNUSDevice peerDevice = HydraDataModel.getOurDataModel().GetDeviceByIP(hydraDev.getPeerCoupletIP());
				if (peerDevice == null) {
					peerDevice = HydraDataModel.getOurDataModel().GetDeviceByUUID(hydraDev.getPeerCoupletUUID());
				}
				if ((peerDevice != null) && (peerDevice.getCouplet() != null)) {
					return peerDevice.getCoupletName();
				}
			}
		}

		// The Global fallback is reached when the device is unknown, or when neither it nor its
		// peer has a couplet object.
		systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if ((sysModel != null) && (sysModel.getGlobal() != null)) {			
			Global global = sysModel.getGlobal();
			if (global.isCoupletMG()) {
				CoupletStores coupletStore = global.getCoupletStoreBySn(storeIPorSN);
				if (coupletStore != null) {
					// The other store of the pair is mapped back to a device by its NSM serial
					// number, and a couplet name from that device wins over the Global store text.
					Store uiStore = coupletStore.getOtherStore(storeIPorSN);
					if (uiStore != null) {
						hydraDev = HydraDataModel.getOurDataModel().GetDeviceBySN(uiStore.getNsmSN().toString());
						if (hydraDev != null && hydraDev.getCouplet() != null) {
							coupletStoreName = hydraDev.getCoupletName();
						} else {
							// With the prefix flag set, the Global's stores string is wrapped with
							// the localized storage-node label through the coupletIpAddressFormat
							// message; with the flag clear, the bare stores string is returned.
							coupletStoreName = prefixDotsofOnConnectingToCML ? ApplicationMessages
									.getFormattedString("CoupletUtilities.coupletIpAddressFormat",
											new Object[] {coupletStorageNode, coupletStore.getStoresString(global)}) 
											: coupletStore.getStoresString(global);
						}							
					} else {
						coupletStoreName = prefixDotsofOnConnectingToCML ? ApplicationMessages
								.getFormattedString("CoupletUtilities.coupletIpAddressFormat",
										new Object[] {coupletStorageNode, coupletStore.getStoresString(global)}) 
										: coupletStore.getStoresString(global);
					}
				} else {
					// With no couplet store in the Global, the identifier itself is echoed back.
					// For example, "00:11:22:33:44:55" has five colons and takes the MAC format,
					// while "ABC123" takes the serial-number format.
					if (StringUtils.isCharacterCountMatch(storeIPorSN, ':', 5)) { //contains 5 colons, a MAC address
						coupletStoreName = prefixDotsofOnConnectingToCML ? ApplicationMessages
								.getFormattedString("CoupletUtilities.coupletMacAddressFormat",
										new Object[] {coupletStorageNode, storeIPorSN}) : storeIPorSN;
					} else {
						coupletStoreName = prefixDotsofOnConnectingToCML ? ApplicationMessages
								.getFormattedString("CoupletUtilities.coupletSerialNumberFormat",
										new Object[] {coupletStorageNode, storeIPorSN}) : storeIPorSN;
					}
				}
			}
		}
		return coupletStoreName;
	}
	
	/**
	 * Returns the host name of the peer device in the couplet
	 * @param deviceIn
	 * @return
	 */
	public static String getPeerDeviceName(CNUSDevice deviceIn) {
		// Returns "" unless the device is non-null, reports isInCouplet and has a couplet object.
		// The peer comes from the couplet's getOtherDevice, or else from a UUID lookup.
		String coupletHostName = "";
		if (deviceIn != null && deviceIn.isInCouplet() && deviceIn.getCouplet() != null) {
			CNUSDevice peerDevice = deviceIn.getCouplet().getOtherDevice(deviceIn);
			if (peerDevice == null) {
				peerDevice = HydraDataModel.getOurDataModel().GetDeviceByUUID(deviceIn.getPeerCoupletUUID());
			}
			if (peerDevice != null) {
				coupletHostName = peerDevice.getHostname();
			}
		}
		return coupletHostName;
	}
	
	/**
	 * Returns the connection address of the peer device in the couplet
	 * @param deviceIn
	 * @return
	 */
	public static String getPeerDeviceIP(CNUSDevice deviceIn) {
		// Follows the same peer resolution as getPeerDeviceName but returns the connection
		// address, with an extra fallback to the device's recorded peer IP.
		String coupletIP = "";
		if (deviceIn != null && deviceIn.isInCouplet() && deviceIn.getCouplet() != null) {
			CNUSDevice peerCoupletDevice = deviceIn.getCouplet().getOtherDevice(deviceIn);
			if (peerCoupletDevice == null) {
				peerCoupletDevice = HydraDataModel.getOurDataModel().GetDeviceByUUID(deviceIn.getPeerCoupletUUID());
			}
			if (peerCoupletDevice != null) {
				coupletIP = peerCoupletDevice.getConnectionAddress();
			} else {
				if(!deviceIn.getPeerCoupletIP().equals("0.0.0.0")) {
					coupletIP = deviceIn.getPeerCoupletIP();
				}
			}
		}
		
		return coupletIP;
	}
	
	/**
	 * Returns the Backup Store:Node Information to display on the status bar 
	 * @param systemId
	 * @param deviceSn
	 * @return
	 */
	public static String getBackupStoreString(String systemId,String deviceSn){
		// Returns the backup store's state text. The result is "" for a failover manager, a
		// missing model or Global, a non-couplet management group, or when no backup store matches
		// the serial number.
		String backupStore = "";
		if (HydraDataModel.getOurDataModel().isFailoverManager(deviceSn)) {
			 return backupStore ;
		}
		systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if ((sysModel != null) && (sysModel.getGlobal() != null)) {			
			Global global = sysModel.getGlobal();
			if (global.isCoupletMG()) {
				Store uiStore = global.getBackupStoreBySn(deviceSn);
				if (uiStore != null) {
					backupStore = uiStore.getBackupStateAsString() ;
				}
			}
		}
		return backupStore;
		
	}
	
	/**
	 * Returns the Store:Node Information to display on the Status Bar
	 * @param systemId
	 * @param deviceSn
	 * @return
	 */
	public static String getStoreString(String systemId,String deviceSn){
		String backupStore = "";
		if (HydraDataModel.getOurDataModel().isFailoverManager(deviceSn)) {
			 return backupStore ;
		}
		systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if ((sysModel != null) && (sysModel.getGlobal() != null)) {			
			Global global = sysModel.getGlobal();
			if (global.isCoupletMG()) {
				// Differs from getBackupStoreString only in this lookup, which picks the primary
				// store for the serial number instead of the backup.
				Store uiStore = global.getPrimaryStoreBySn(deviceSn);
				if (uiStore != null) {
					backupStore = uiStore.getBackupStateAsString() ;
				}
			}
		}
		return backupStore;
		
	}
	
	/**
	 * Returns the Associated Store Node Information
	 * @param cnusDevice
	 * @param systemId
	 * @param deviceSn
	 * @param isHostNameNeeded
	 * @return
	 */
	
	public static String getAssociatedString(CNUSDevice cnusDevice,String systemId,String deviceSn,boolean isHostNameNeeded){
		String backupStore = "";
		if (HydraDataModel.getOurDataModel().isFailoverManager(deviceSn)) {
			 return backupStore ;
		}
		// The device-based peer lookup comes first, giving a host name or a connection address per
		// the flag. Any non-empty result is returned without reading the Global.
		backupStore = isHostNameNeeded ? getPeerDeviceName(cnusDevice) : getPeerDeviceIP(cnusDevice);
		if(!backupStore.equals("")){
			return backupStore;
		}
		// In the Global fallback, the other store's device supplies a host name or address. If no
		// device is known for it, the store's own address is used whatever the flag.
		systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if ((sysModel != null) && (sysModel.getGlobal() != null)) {			
			Global global = sysModel.getGlobal();
			if (global.isCoupletMG()) {
				CoupletStores coupletStore = global.getCoupletStoreBySn(deviceSn);
				if (coupletStore != null) {
					Store uiStore = coupletStore.getOtherStore(deviceSn);
					if (uiStore != null) {
						CNUSDevice hydraDev = HydraDataModel.getOurDataModel().GetDeviceBySN(uiStore.getNsmSN().toString());
						if (hydraDev != null) {
							if (isHostNameNeeded) {
								backupStore = hydraDev.getHostname();
							} else {
								backupStore = hydraDev.getConnectionAddress();
							}
						} else {
							backupStore = uiStore.getStoreAddress();
						}
					}
				}
			}
		}
		return backupStore;
		
	}
	
	/**
	 * Get the raw space for the coupletSN
	 * @param parentComp, parent component.
	 * @param coupletSn, couplet sn to get the raw space for.
	 * @param sysModel, system id model holding the GDB.
	 * @return 
	 */
	public static String getRawSpace(Component parentComp, String coupletSn, systemIdDataModel sysModel) {
		String rawSpaceDisplay;
		String tierRawSpaceDisplay;
		
		// The serial number is tried directly, then through the other store of its couplet in the
		// Global; if both fail, the result is the localized not-applicable text.
		CNUSDevice hydraDev = HydraDataModel.getOurDataModel().GetDeviceBySN(coupletSn);
		if (hydraDev == null) {
			if (sysModel != null && sysModel.getGlobal() != null) {
				CoupletStores coupletStore = sysModel.getGlobal().getCoupletStoreBySn(coupletSn);
				if (coupletStore != null) {
					Store uiStore = coupletStore.getOtherStore(coupletSn);
					if (uiStore != null) {
						hydraDev = HydraDataModel.getOurDataModel().GetDeviceBySN(uiStore.getNsmSN().toString());
					}
				}
			}
		}
		if (hydraDev == null) {
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		
		// use a logged in device of the couplet
		if (hydraDev.getCouplet() != null) {
			// getFirstLoggedInDevice may return null, and that case falls to the log-in prompt
			// below.
			hydraDev = hydraDev.getCouplet().getFirstLoggedInDevice();
		}
		
		// get the raw space 
		if ((hydraDev != null) && (hydraDev.moduleIsLogedIn())) {
			String rawSpace;
			// The total is in bytes and is converted to the largest fitting unit; the tier
			// breakdown is appended after a space only when it is non-empty.
			double total = SpaceAndTierUtilities.getRawSpace(parentComp, hydraDev, false); //bytes
			rawSpace = new StringBuffer().append(new UnitConversion().fromBytesToLargestUnits(total, null)).toString();
			
			// get the tier raw space
			rawSpaceDisplay = rawSpace;
			tierRawSpaceDisplay = SpaceAndTierUtilities.getRawSpaceByTierString(parentComp, hydraDev, false);
			if (!StringUtils.isEmpty(tierRawSpaceDisplay)) {
				rawSpaceDisplay += " " + tierRawSpaceDisplay;
			}			
		} else {
			rawSpaceDisplay = ApplicationMessages.getString("CommonText.LogInToView");
		}
		
		return rawSpaceDisplay;
	}
	
	
	/**
	 * Display usable space string
	 * @param parentComp
	 * @param coupletSn
	 * @param sysModel
	 * @return
	 */
	public static String getUsableSpace(Component parentComp, String coupletSn, systemIdDataModel sysModel) {
		String usableSpaceDisplay;
		String tierSpaceDisplay;

		// use the coupletSn to get a device
		CNUSDevice hydraDev = HydraDataModel.getOurDataModel().GetDeviceBySN(coupletSn);
		if (hydraDev == null) {
			if (sysModel != null && sysModel.getGlobal() != null) {
				CoupletStores coupletStore = sysModel.getGlobal().getCoupletStoreBySn(coupletSn);
				if (coupletStore != null) {
					Store uiStore = coupletStore.getOtherStore(coupletSn);
					if (uiStore != null) {
						hydraDev = HydraDataModel.getOurDataModel().GetDeviceBySN(uiStore.getNsmSN().toString());
					}
				}
			}
		}
		if (hydraDev == null) {
			return ApplicationMessages.getString("CommonText.notApplicable");
		}
		
		// The RAID status "Off", matched case-insensitively, goes to the else branch, which only
		// checks login and reports the RAID-off label.
		if (!hydraDev.getRAIDStatus().getHydraString().equalsIgnoreCase("Off")) {
			
			// usable space in the inventory level
			if (sysModel != null && sysModel.getGlobal() != null) {
				// Starting from an empty array means a missing couplet store, or one with no
				// in-layout stores, falls through to the device-based calculation.
				Store[] storeList = new Store[0];

				// This lookup uses the resolved device's serial number, which may be the peer's
				// rather than coupletSn.
				CoupletStores coupletStore = sysModel.getGlobal().getCoupletStoreBySn(hydraDev.getSerialNumber());
				if (coupletStore != null) {
					storeList = coupletStore.getCoupletInLayoutStores();
				}
				// In-layout stores from the Global take precedence, and their tiered usable space
				// is returned without needing a logged-in device.
				if(storeList.length > 0){
					return SpaceAndTierUtilities.getStoresUsableSpaceWithTiers(storeList,sysModel);
				}
			}
			

			// use a logged in device of the couplet
			if (hydraDev.getCouplet() != null) {
				hydraDev = hydraDev.getCouplet().getFirstLoggedInDevice();
			}

			// get usable space 
			if ((hydraDev != null) && (hydraDev.moduleIsLogedIn())) {
				String supportedConfig = hydraDev.getRAIDConfig().GetHydraString();
				// A RAID config of "None" returns the configure-RAID prompt instead of a size.
				if(supportedConfig.equals("None")){
					return ApplicationMessages.getString("unconfiguredNsmPanel.usableSpaceConfigureRAID");
				}
				// Usable space is measured in pages, so the page-based unit conversion is used
				// here and not the byte one.
				long usableSpace = SpaceAndTierUtilities.getNsmUsablePages(parentComp, hydraDev, false);

				// convert usable space to string display 
				usableSpaceDisplay = new StringBuffer().append(new UnitConversion().fromPagesToLargestUnits(usableSpace)).toString();
				
				// get the tier space
				tierSpaceDisplay = SpaceAndTierUtilities.getNsmUsableSpaceByTierString(parentComp, hydraDev, false);
				if (tierSpaceDisplay != "") {
					usableSpaceDisplay += " " + tierSpaceDisplay;		
				}
			} else {
				usableSpaceDisplay = ApplicationMessages.getString("CommonText.LogInToView");
			}
		} else {
			if (hydraDev.getCouplet() != null) {
				hydraDev = hydraDev.getCouplet().getFirstLoggedInDevice();
			}
			if ((hydraDev != null) && (hydraDev.moduleIsLogedIn())) {
				usableSpaceDisplay = ApplicationMessages.getString("unconfiguredNsmPanel.usableSpaceRAIDOffLabelText");
			} else {
				usableSpaceDisplay = ApplicationMessages.getString("CommonText.LogInToView");
			}
		}
		
		return usableSpaceDisplay;
	}
	
	//Code to display the HA non normal status.
	public static void buildCoupletHAStatus(StringAndColor statusLabel, String coupletSN, String systemId) {
		// Every segment appended to statusLabel is joined with this localized separator. The label
		// is left unchanged when the model, Global or couplet store is missing.
		String space = ApplicationMessages.getStringForFormat("Couplet.statusSeparatorFormat"); 
		
		systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
		if ((sysModel == null) || (sysModel.getGlobal() == null)) {
			return;
		}
		CoupletStores coupletStore = sysModel.getGlobal().getCoupletStoreBySn(coupletSN);
		if (coupletStore == null){
			return;
		}
		
		boolean allNormal = true;		
		// Active-passive couplets check only node A's primary/backup pair; otherwise the node A
		// and node B pairs are both checked.
		int nNumOfPairs = 2;
		if(coupletStore.isActivePassive()){
			nNumOfPairs = 1;	
		}
		Store [] UserStore=new Store[nNumOfPairs];
		Store [] UserBackupStore=new Store[nNumOfPairs];
			
		for (int i = 0; i < nNumOfPairs ; i++) {
			if (i == 0){
				UserStore[i]= coupletStore.getNodeAPrimary();
				UserBackupStore[i]=coupletStore.getNodeABackup();
			}
			else{
				UserStore[i]= coupletStore.getNodeBPrimary();
				UserBackupStore[i]=coupletStore.getNodeBBackup();
			}
		}
		
		Global global = sysModel.getGlobal();
			
		// In the first pass, a pair whose backup states are not 3 and 2 only clears allNormal. For
		// a matching pair, the first warning found is appended and ends the pass.
		for (int i = 0; i < nNumOfPairs ; i++) {
		
			// either the store or backup store is not in HA state
			if (UserStore[i].getBackupState() != 3 || UserBackupStore[i].getBackupState() != 2) {
				allNormal = false;
				continue;
			}

			else if (UserStore[i].getCondiction(global) == 3) {
				if ((UserBackupStore[i] == null || !UserBackupStore[i].isUp() || UserBackupStore[i].getCondiction(global) != 0
						|| !UserBackupStore[i].isInStandby())
						&& (UserBackupStore[i] == null || !UserBackupStore[i].isUp() || UserBackupStore[i].isUp() && !UserBackupStore[i].isInStandby())) {
					statusLabel.combine(new StringAndColor(ApplicationMessages.getString("CoupletDetailsPanel.statusDataServingBackupDegraded"),
							ItemStatus.Warning), space);
					allNormal = false;
					break;
				}
			} else if ((!UserStore[i].isUp() || UserStore[i].getCondiction(global) != 3) && UserBackupStore[i].isUp()
					&& UserBackupStore[i].getCondiction(global) == 0 && UserBackupStore[i].isInStandby()) {
				statusLabel
						.combine(new StringAndColor(ApplicationMessages.getString("CoupletDetailsPanel.statusDataServingPendingFailover"),
								ItemStatus.Warning), space);
				allNormal = false;
				break;
			}
		}
		// The Normal OK segment is added only when every pair matched states 3 and 2 and raised no
		// warning.
		if (allNormal) {
			// Nothing bad happened.
			statusLabel.combine(new StringAndColor(ApplicationMessages.getString("CoupletDetailsPanel.statusDataServingNormal"), ItemStatus.OK), space);
			return;
		}

		boolean allFailedOver = true;

		// In the second pass, a pair with backup states 4 and 1 whose backup has condition 3 adds
		// a Failed-over warning and stops the pass without clearing allFailedOver. A matching pair
		// that raises neither message simply lets the loop continue.
		for (int i = 0; i < nNumOfPairs ; i++) {
			// either the store or backup store is not in Failover state
				if (UserStore[i].getBackupState() != 4 || UserBackupStore[i].getBackupState() != 1) {
				allFailedOver = false;
				continue;
			}

			else if (UserBackupStore[i].getCondiction(global) == 3) {
				statusLabel.combine(new StringAndColor(ApplicationMessages.getString("CoupletDetailsPanel.statusFailedover"), ItemStatus.Warning),
						space);
				break;
			} else if ((!UserStore[i].isUp() || UserStore[i].getCondiction(global) != 3) && UserBackupStore[i].isUp()
					&& UserBackupStore[i].getCondiction(global) == 0 && UserBackupStore[i].isInStandby()) {
				statusLabel
						.combine(new StringAndColor(ApplicationMessages.getString("CoupletDetailsPanel.statusDataServingPendingFailover"),
								ItemStatus.Warning), space);
				allFailedOver = false;
				break;
			}
		}
		// The method ends here only if every pair matched states 4 and 1 and none reported pending
		// failover; otherwise the down check runs.
		if (allFailedOver) {
			return;
		}

		// If we get here, something wrong must have happened.

		for (int i = 0; i < nNumOfPairs ; i++) {
			if ((!UserStore[i].isUp() || UserStore[i].getCondiction(global) != 3) && (UserBackupStore[i] == null
					|| !UserBackupStore[i].isUp() || UserBackupStore[i].isUp() && !UserBackupStore[i].isInStandby())) {
				statusLabel.combine(new StringAndColor(ApplicationMessages.getString("CoupletDetailsPanel.statusDown"), ItemStatus.Error), space);
			}
		}
	}

	
	/**
	 * Used to get the OtherStoreSn From GDB
	 * @param currentStoreSn
	 * @param sysModel
	 * @return
	 */
	public static String getOtherStoreSnFromGDB(String currentStoreSn, systemIdDataModel sysModel) {
		// Returns the NSM serial number of the other store in the couplet, or "" when the model,
		// Global, couplet store or other store is missing. Unlike the status helpers, this method
		// does not check isCoupletMG.
		String otherStoreSn = "";
		if ((sysModel != null) && (sysModel.getGlobal() != null)) {			
			Global global = sysModel.getGlobal();
			CoupletStores coupletStore = global.getCoupletStoreBySn(currentStoreSn);
			if (coupletStore != null) {
				Store uiStore = coupletStore.getOtherStore(currentStoreSn);
				if (uiStore != null) {
					otherStoreSn = uiStore.getNsmSN().toString();
				}
			}
		}		
		return otherStoreSn;
	}
}
