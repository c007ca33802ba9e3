/*
 * Decodes one transport server record from a DbdMessage and answers queries about its nested
 * Transport entries, their ports and their nexuses. The constructor pops fields in a fixed order
 * and then reads count Transport records, building the array that every query walks. Queries
 * filter transports by type, some keeping only FC and some FC plus iSCSI ALUA, and flatten ports
 * or nexuses into lists. getUniqueNexus builds on getAllNexus. Static helpers turn port status
 * codes and six-character port ids into display text.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TransportServer {

	private long transportID;
	private MD5 md5; // unique identifier for this transport server
	private Name name;          // the transport name
	private long clusterID;    // id of cluster this transport is connected to
	/**
	 * Compared in isTransportUp against the port status constant UP.
	 */
	private byte transportServerStatus;
	private byte nodeId; // node id of the node its located on
	
	/**
	 * Equals transports.length once the constructor finishes, and serves as the loop bound in most
	 * queries.
	 */
	private int ntransport = 0;
	private Transport[] transports;	// the iSCSI or FC transports of this server

	public TransportServer(DbdMessage m, Global global) throws Exception {
		// Reads follow the exact field order of the message, so reordering them would misparse
		// every later field.
		transportID = m.pop_uint64(); // id of this transport
		md5 = new MD5(m);
		name = new Name(m, global);
		clusterID = m.pop_uint64();
		transportServerStatus = m.pop();
		nodeId = m.pop();
		long count = m.pop_uint32();
		// The count comes from the message, so it is checked against sizeof() before allocating,
		// and a corrupt value far larger than the buffer is rejected. Zero is accepted and gives
		// an empty array.
		if (count < 0 || count > m.sizeof()) {
			throw new Exception("Invalid transport count: " + count);
		}
		ntransport = (int) count;
		transports = new Transport[ntransport];
		for (int i = 0; i < ntransport; i++) {
			// Each Transport consumes its own record from m, so the records must be read in
			// sequence after the count.
			transports[i] = new Transport(m, global);
		}
	}
	
	/**
	 * Matched against Transport.getType() to choose which transports a query walks.
	 */
	public static final int 
	TRANSPORT_TYPE_ISCSI = 0, 
	TRANSPORT_TYPE_FC = 1, 
	TRANSPORT_TYPE_ISCSI_ALUA = 2; 

	public static final int
	TRANSPORT_PORT_STATUS_DOWN = 0,
	TRANSPORT_PORT_STATUS_UP = 1;

	public static final String DELIMITER = ":";

	private static final int PORT_ID_BYTES = 3;

	public void debugPrint() {
		System.out.println("transportID = " + transportID);
		System.out.println("md5 = " + md5.toHexString());
		System.out.println("transName = " + name.toString());
		System.out.println("clusterID = " + clusterID);
		System.out.println("transportServerStatus = " + transportServerStatus);
		System.out.println("nodeId = " + nodeId);
		System.out.println("ntransport = " + ntransport);
		for (int i = 0; i < ntransport; i++) {
			transports[i].debugPrint();
		}
	}

	public String getName() {
		return name.toString();
	}

	public byte getStatus() {
		return transportServerStatus;
	}

	public boolean isTransportUp() {
		return transportServerStatus == TRANSPORT_PORT_STATUS_UP;
	}

	// ports of FC and iSCSI ALUA transports
	public ArrayList<TransportPort> getFCPorts() {
		// Unlike getFCPortWWNs, this also includes iSCSI ALUA transports, listing ports in
		// transport order and then port order.
		ArrayList<TransportPort> portsList = new ArrayList<TransportPort>();
		if (transports != null) {
			for (int i = 0; i < ntransport; i++) {
				Transport t = transports[i];
				if (t.getType() == TRANSPORT_TYPE_FC || t.getType() == TRANSPORT_TYPE_ISCSI_ALUA)  { 
					TransportPort[] ports = t.getPorts();
					if (ports != null) {
						for (int p = 0; p < ports.length; p++) {
							portsList.add(ports[p]);
						}
					}
				}
			}
		}
		return portsList;

	}

	public ArrayList<String> getFCPortWWNs() {
		// Only FC transports contribute, with one WWN per port in transport then port order, and
		// duplicates are kept.
		ArrayList<String> portIdsList = new ArrayList<String>();
		if (transports != null) {
			for (int i = 0; i < ntransport; i++) {
				Transport t = transports[i];
				if (t.getType() == TRANSPORT_TYPE_FC)  { 
					TransportPort[] ports = t.getPorts();
					if (ports != null) {
						for (int p = 0; p < ports.length; p++) {
							TransportPort tp = ports[p];
							String wwn = tp.getWWN();
							portIdsList.add(wwn);
						}
					}
				}
			}
		}
		return portIdsList;
	}
	
	
	public ArrayList <String> getFCPortStatus() {
		// Entries line up one for one with getFCPortWWNs, since both walk the same FC transports
		// and ports in the same order.
		ArrayList<String> portStatusList = new ArrayList<String>();
		if (transports != null) {
			for (int i = 0; i < ntransport; i++) {
				Transport t = transports[i];
				if (t.getType() == TRANSPORT_TYPE_FC)  { 
					TransportPort[] ports = t.getPorts();
					if (ports != null) {
						for (int p = 0; p < ports.length; p++) {
							TransportPort tp = ports[p];
							String portStatus = getStatusString(tp.getStatus());
							portStatusList.add(portStatus);
						}
					}
				}
			}
		}
		return portStatusList;
	}

	/**
	 * Only DOWN (0) maps to the down message. Any other value, such as an unknown 5, shows as up.
	 */
	public static String getStatusString(byte status) {
		if (status ==  TRANSPORT_PORT_STATUS_DOWN) {
			return ApplicationMessages.getString("TransportServer.transportPortStatusDown");
		} else {
			return ApplicationMessages.getString("TransportServer.transportPortStatusUp");
		}
	}

	// status of the given port of the first FC transport that has ports
	public byte getFCPortStatus(int portIndex) {
		// portIndex must lie within that transport's port array or the access throws. With no FC
		// transport that has ports, DOWN is returned.
		if (transports != null) {
			for (int i = 0; i < ntransport; i++) {
				Transport t = transports[i];
				if (t.getType() == TRANSPORT_TYPE_FC)  { 
					TransportPort[] ports = t.getPorts();
					if (ports != null && ports.length > 0) {
						// use the index passed in
						return ports[portIndex].getStatus(); 
					}
				}
			}
		}
		return TRANSPORT_PORT_STATUS_DOWN;
	}

	/**
	 * Sums getActivePathCount over transports reporting isFibreChannel, bounding the loop by
	 * transports.length.
	 */
	public int getActivePathCount() {
		int these_paths = 0;

		for (int i=0; i < transports.length;i++){
			Transport tport = transports[i] ;

			if ( tport.isFibreChannel() ) {
				these_paths += tport.getActivePathCount();
			}
		}
		return these_paths;
	}

	/**
	 * Same as getActivePathCount, but it counts only transports for which isISCSI is true.
	 */
	public int getIETActivePathCount() {
		int these_paths = 0;

		for ( int i = 0; i < transports.length; i++ ) {

			Transport tport = transports[i] ;

			if ( tport.isISCSI() ) {
				these_paths += tport.getActivePathCount();
			}
		}
		return these_paths;
	}

	// formats a six character id as xx:xx:xx
	public static String parsePortId(DbString str) {
		// A null DbString gives an empty string, not null.
		if (str != null) {
			return parsePortId(str.toString());
		}
		return "";
	}
	/**
	 * Only exactly six characters are split, so "0a1b2c" becomes "0a:1b:2c". Any other length is
	 * returned unchanged, and null gives "".
	 */
	public static String parsePortId(String s) {
		StringBuffer parsedBuf = new StringBuffer();
		if (s!= null)
		{
			String str = s.toString();
			if (str.length() == 6) {

				parsedBuf.append(str.substring(0,2));
				parsedBuf.append(DELIMITER);
				parsedBuf.append(str.substring(2,4));
				parsedBuf.append(DELIMITER);
				parsedBuf.append(str.substring(4,6));
			} else {
				parsedBuf.append(str);
			}
		}
		return parsedBuf.toString();
	}

	/**
	 * Gives one entry per nexus on every FC port, formatting the initiator name with
	 * WorldWideName.parseWWNBytes. Duplicates are not removed.
	 */
	public ArrayList<String> getFCChannelInitiatorWWNNs() {
		ArrayList<String> wwnnList = new ArrayList<String>();
		if (transports != null) {
			for (int i = 0; i < ntransport; i++) {
				Transport t = transports[i];
				if (t.getType() == TRANSPORT_TYPE_FC)  {
					TransportPort[] ports = t.getPorts();
					if (ports != null) {
						for (int p = 0; p < ports.length; p++) {
							TransportPort port = ports[p];
							TransportNexus[] nexus = port.getNexuses();
							if (nexus != null) {
								for(int n = 0; n < nexus.length; n++) {
									wwnnList.add(WorldWideName.parseWWNBytes(nexus[n].getInitiatorName().toString()));
								}
							}
						}
					}
				}
			}
		}
		return wwnnList;
	}
	
	/**
	 * Matches getFCChannelInitiatorWWNNs nexus for nexus, but uses each nexus's WWPN.
	 */
	public ArrayList<String> getFCChannelInitiatorWWPNs() {
		ArrayList<String> wwpnList = new ArrayList<String>();
		if (transports != null) {
			for (int i = 0; i < ntransport; i++) {
				Transport t = transports[i];
				if (t.getType() == TRANSPORT_TYPE_FC)  {
					TransportPort[] ports = t.getPorts();
					if (ports != null) {
						for (int p = 0; p < ports.length; p++) {
							TransportPort port = ports[p];
							TransportNexus[] nexus = port.getNexuses();
							if (nexus != null) {
								for(int n = 0; n < nexus.length; n++) {
									wwpnList.add(WorldWideName.parseWWNBytes(nexus[n].getWWPN()));
								}
							}
						}
					}
				}
			}
		}
		return wwpnList;
	}
	
	/**
	 * Keeps transport, port, nexus order, which decides which nexus getUniqueNexus keeps.
	 */
	public ArrayList<TransportNexus> getAllNexus() {
		ArrayList<TransportNexus> nexusList = new ArrayList<TransportNexus>();
		if (transports != null) {
			for (int i = 0; i < ntransport; i++) {
				Transport t = transports[i];
				if (t.getType() == TRANSPORT_TYPE_FC || t.getType() == TRANSPORT_TYPE_ISCSI_ALUA)  {
					TransportPort[] ports = t.getPorts();
					if (ports != null) {
						for (int p = 0; p < ports.length; p++) {
							TransportPort port = ports[p];
							TransportNexus[] nexus = port.getNexuses();
							if (nexus != null) {
								nexusList.addAll(Arrays.asList(nexus));
							}
						}
					}
				}
			}
		}
		return nexusList;
	}
	
	/**
	 * Keys by WWPN and keeps the first nexus seen for each, dropping later ones with the same
	 * WWPN. The HashMap does not keep insertion order.
	 */
	public Map<String,TransportNexus> getUniqueNexus() {
		Map<String,TransportNexus> nexusMap = new HashMap<String, TransportNexus>();
		if (transports != null) {
							for (TransportNexus nexus : getAllNexus()) {
								String wwpn = nexus.getWWPN();
								if (nexusMap.get(wwpn) == null) {
									nexusMap.put(wwpn, nexus);
								}
							}
					}
		
		return nexusMap;
	}
}
