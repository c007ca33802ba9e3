/*
 * Opens a CIM connection to one gateway for a system ID and registers event indications over it.
 * Static lookups map a system's nodes between serial numbers, hostnames and connection addresses
 * using the shared device data model. Gateway discovery takes the serial numbers from the system's
 * stores, resolves each to a device and collects usable connection addresses, with the
 * coordinator's address moved to the front. The instance keeps the gateway and credentials so the
 * connection can be rebuilt later.
 */
package com.selrenor.scc.event;

import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.cim.CIMConnection;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.sblim.wbem.client.CIMClient;

public class CIMEventManager {
	/**
	 * Builds the connection at once, so a connection object exists as soon as the manager does.
	 */
	public CIMEventManager(String systemID, String gatewayAddress, String userName, String password) {
		_systemID = systemID;
		_gatewayAddress = gatewayAddress;
		_cimUsername = userName;
		_cimPassword = password;
		_cimConnection = new CIMConnection(_gatewayAddress, _cimUsername, _cimPassword);
	}
	
	public CIMConnection getCIMConnection() {
		return _cimConnection;
	}
	
	/**
	 * A null filter returns null before the connection is touched. Otherwise the client's locale
	 * is set to the user's current locale, an indication is created with the connection's user,
	 * and listening starts before the indication is returned.
	 */
	public EventIndication registerForIndications(String filter) {

		if (filter == null) {
			return null;
		}

		CIMClient client = _cimConnection.getCIMClient();			
		client.setLocale(UserLocale.getInstance().getCurrentLocale());
		
		String tempuser = _cimConnection.getUser();	
		EventIndication eventIndication = new EventIndication(client, _gatewayAddress, filter, _systemID, tempuser);
		
		eventIndication.listenForIndications();
		return eventIndication;

	}
	
	/**
	 * Replaces the connection using the stored gateway and credentials; indications already
	 * registered keep the client they were built with.
	 */
	public void resetConnection() {
		_cimConnection = new CIMConnection(_gatewayAddress, _cimUsername, _cimPassword);
	}
	
	public String getManagementGroup() {
		return _systemID;
	}
	
	public void setManagementGroup(String systemID) {
		_systemID = systemID;
	}
	
	
	public static String getNsmIpAddresses(String systemID) {
		StringBuffer buffer = new StringBuffer();
		Iterator iter = getGatewayAddresses(systemID).iterator();
		while(iter.hasNext()) {
			if (buffer.length() > 0)
				buffer.append(";");
			buffer.append((String)iter.next());
		}
		
		return buffer.toString();			
	}
	
	public static ArrayList<String> getGatewayAddresses(String systemID) {
		return getGatewayAddresses(systemID, true);
	}
	
	public static ArrayList<String> getGatewayAddresses(String systemID, boolean coordinatorFirst) {
		ArrayList<String> cimgwalist = new ArrayList<String>();
		systemIdDataModel tSystemIDdata = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		if (tSystemIDdata != null) {
			if (tSystemIDdata.getGlobal() != null) {
				String coordinatorIP = getCoordManagerAddress(systemID);
				ArrayList<String> serialList = getSerialNumberList(systemID);
				Iterator serialIter = serialList.iterator();
				while(serialIter.hasNext()) {
					String serial = (String)serialIter.next();
					String addr = null;
					CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);
					if (node != null) {
						addr = node.getConnectionAddress();
						if (addr != null && !addr.equals("0.0.0.0")) {
							// Inserting at index 0 rather than appending is what puts the
							// coordinator first, wherever its store sits in the list.
							if (coordinatorFirst && addr.equals(coordinatorIP)) {
								if (!cimgwalist.contains(addr)) {
									cimgwalist.add(0, addr);
								}
							} else {
								if (!cimgwalist.contains(addr)) {
									cimgwalist.add(addr);
								}
							}
						}
					}
					if (addr == null) {
						addr = getStoreAddress(systemID, serial);
						if(addr != null) {
						}
					}
				}
			}
		}
		return cimgwalist;
	}
	
	private static String getCoordManagerAddress(String systemID) {
		String coordMgr = null;
		systemIdDataModel tSystemIDdata = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		if (tSystemIDdata != null) {
			if (tSystemIDdata.getGlobal() != null) {
				coordMgr = tSystemIDdata.getGlobal().getManagerCoordinator(tSystemIDdata.getStatus());
				if (coordMgr != null) {
					ArrayList<String> serialList = getSerialNumberList(systemID);
					Iterator serialIter = serialList.iterator();
					while(serialIter.hasNext()) {
						String serial = (String)serialIter.next();
						String addr = null;
						CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);
						if (node != null) {
							if (coordMgr.equals(node.getHostname())) {
								addr = node.getConnectionAddress();
								if (addr != null && !addr.equals("0.0.0.0")) {
									return node.getConnectionAddress();
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Serials come from the stores' NSM serial numbers in store order; a missing system, global
	 * data or store array yields an empty list.
	 */
	private static ArrayList<String> getSerialNumberList(String systemID) {
		ArrayList<String> snlist = new ArrayList<String>();
		systemIdDataModel tSystemIDdata = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		if (tSystemIDdata != null) {
			if (tSystemIDdata.getGlobal() != null) {
				Store[] nodeList = tSystemIDdata.getGlobal().getStores();
				if(nodeList != null) {
					for(Store store: nodeList) {
						snlist.add(store.getNsmSN().toString());
					}
				}
			}
		}
		return snlist;
	}
	
	/**
	 * Returns the store address of the first store whose NSM serial matches serialNo, or null.
	 */
	private static String getStoreAddress(String systemID, String serialNo) {
		String storeAddress = null;
		systemIdDataModel tSystemIDdata = HydraDataModel.getOurDataModel().getSystemIdModel(systemID);
		if (tSystemIDdata != null) {
			if (tSystemIDdata.getGlobal() != null) {
				Store[] nodeList = tSystemIDdata.getGlobal().getStores();
				if(nodeList != null) {
					for(Store store: nodeList) {
						if (serialNo.equals(store.getNsmSN().toString())) {
							storeAddress =  store.getStoreAddress();
							break;
						}
					}
				}
			}
		}
		return storeAddress;
	}
	
	public static String getNodeHostname(String systemID, String ipAddress) {
		return getNodeHostname(getNodeSerialNumber(systemID, ipAddress));
	}
	
	/**
	 * Compares each device's connection address in the system's device list and returns the first
	 * matching serial; null inputs or no match give null.
	 */
	public static String getNodeSerialNumber(String systemID, String ipAddress) {
		if (systemID == null || ipAddress == null) {
			return null;
		}
		ArrayList remoteCNUSList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemID);
		int devicecount = remoteCNUSList.size();
		for (int i=0; i < devicecount; i++) {
			String serial = (String)remoteCNUSList.get(i);
			CNUSDevice tcnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);
			if (tcnusDevice != null) {
				if (tcnusDevice.getConnectionAddress().equals(ipAddress)) {
					return serial;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same scan as getNodeSerialNumber, but matching on the device hostname.
	 */
	public static String getNodeSerialNumberFromHostname(String systemID, String hostname) {
		if (systemID == null || hostname == null) {
			return null;
		}
		ArrayList remoteCNUSList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemID);
		int devicecount = remoteCNUSList.size();
		for (int i=0; i < devicecount; i++) {
			String serial = (String)remoteCNUSList.get(i);
			CNUSDevice tcnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);
			if (tcnusDevice != null) {
				if (tcnusDevice.getHostname().equals(hostname)) {
					return serial;
				}
			}
		}
		return null;
	}
	
	/**
	 * Matches on hostname like the method above but returns the device's connection address
	 * instead of its serial.
	 */
	public static String getNodeIpAddressFromHostname(String systemID, String hostname) {
		if (systemID == null || hostname == null) {
			return null;
		}
		ArrayList remoteCNUSList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemID);
		int devicecount = remoteCNUSList.size();
		for (int i=0; i < devicecount; i++) {
			String serial = (String)remoteCNUSList.get(i);
			CNUSDevice tcnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);
			if (tcnusDevice != null) {
				if (tcnusDevice.getHostname().equals(hostname)) {
					return tcnusDevice.getConnectionAddress();
				}
			}
		}
		return null;
	}
	
	public static String getNodeHostname(String serialnumber) {
		String nodename = null;
		CNUSDevice tcnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(serialnumber);
		if (tcnusDevice != null) {
			nodename = tcnusDevice.getHostname();
		}
		return nodename;
	}
	
	private String _systemID;
	CIMConnection _cimConnection;
	private String _gatewayAddress;
	private String _cimUsername;
	private String _cimPassword;
}
