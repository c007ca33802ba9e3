package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This object represents the transport nexus data.
 *
 */
public class TransportNexus {

  /**
   * Stored as -1 in a byte field. getStatusString returns an empty string for it.
   */
  private static final int iUNKNOWN_STATUS = -1;
  public static final int iCONNECTED_STATUS = 0;
  public static final int iDISCONNECTED_STATUS = 1;

  //nexus properties
  private DbString initiatorPortIdent;
  private DbString initiatorPortName;
  private DbString targetPortName;
  private DbString initiatorName;
  /**
   * Stays unknown until parsing, or a constructor, sets a status.
   */
  private byte status = iUNKNOWN_STATUS;

  // properties set up client side

  private String portId;
  private String wwpn;
  private String wwnn;

  private Id serverVolumeListId;

  // Name of the Client_Auth the nexus maps to
  private String server;

  private long transportServerId;

  /**
   * Creates a new instance by parsing data from msg.
   */
  public TransportNexus(DbdMessage msg, Global global) throws Exception  {
    // Wire order is port ident, port name, initiator name, status byte, then the 64-bit server
    // list id. The target port name and transport server id follow only when canDo120Stuff is
    // true. Changing this order misreads every later field.
    initiatorPortIdent=new DbString(msg);
    initiatorPortName=new DbString(msg);
    initiatorName=new DbString(msg);
    status=msg.pop();
    serverVolumeListId=new Id(msg.pop_uint64());

    // Without this capability, targetPortName stays null and transportServerId stays 0.
    if (global.canDo120Stuff()) {
      targetPortName = new DbString(msg);
      transportServerId = msg.pop_uint64();
    }

    //parse these items into something displayable
    portId = TransportServer.parsePortId(initiatorPortIdent);
    wwpn = WorldWideName.parseWWN(initiatorPortName);
    wwnn = WorldWideName.parseWWN(initiatorName);

    // Must run after serverVolumeListId is read. server stays null when no Client_Auth matches.
    setServer(global);
  }

  public DbString getTargetPortName() {
	  return targetPortName;
  }

  public long getTransportServerId() {
	  return transportServerId;
  }

  /**
   * constructor:  initialize object properties <BR>
   * status value will be set to dbd protocol value for disconnected status
   *
   * @param initiatorName
   * @param initiatorPortName
   */
  public TransportNexus(DbString initiatorName, DbString initiatorPortName) {
    this.initiatorName = initiatorName;
    this.initiatorPortName = initiatorPortName;
    // Display strings are derived from the DbStrings. portId is empty because no ident is given.
    wwpn = WorldWideName.parseWWN(this.initiatorPortName);   //get valid wwpn
    wwnn =  WorldWideName.parseWWN(this.initiatorName);     //get valid wwnn
    portId = "";
    status = iDISCONNECTED_STATUS;
  }

  /**
   * constructor:  initialize object properties with String values for
   *               wwnn and wwpn <BR>
   * status value will be set to dbd protocol value for disconnected status
   *
   * @param wwnn
   * @param wwpn
   */
  public TransportNexus(String wwnn, String wwpn) {

    this.wwnn = wwnn;
    this.wwpn = wwpn;

    portId = "";
    // The reverse direction: the DbStrings are rebuilt from the formatted strings with delimiters
    // removed.
    initiatorName = new DbString(WorldWideName.removeDelimiter(this.wwnn));
    initiatorPortName = new DbString(WorldWideName.removeDelimiter(this.wwpn));
    status = iDISCONNECTED_STATUS;
  }
  /**
   * constructor:  initialize object properties with a String values for
   *               wwpn <BR>
   * status value will be set to dbd protocol value for unknown status
   *
   * @param wwpn
   */
  public TransportNexus(String wwpn) {

    // initiatorName, initiatorPortIdent and serverVolumeListId stay null here.
    this.wwpn = wwpn;
    initiatorPortName = new DbString(WorldWideName.removeDelimiter(this.wwpn));
    wwnn = "";
    portId = "";
    status = iUNKNOWN_STATUS;
  }

  /**
   * constructor:  initialize object properties with a String values for wwpn<BR>
   * status value will be set to dbd protocol value for unknown status<BR>
   * This constructor is used to supply a different data type(often the validated wwpn)
   * to differentiate it from the previous constructor.
   *
   * @param wwpn
   * @param i - An int value used to hold space for another possible parameter.
   */
  public TransportNexus(String wwpn, int i) {

    this.wwpn = wwpn;
    // Unlike the one-argument constructor, the wwpn is stored as given, without removing
    // delimiters. The int only selects this overload.
    initiatorPortName = new DbString(this.wwpn);
    wwnn = "";
    portId = "";
    status = iUNKNOWN_STATUS;
  }

  //display routine for debugging
  public void debugPrint() {
    System.out.println("  TRANSPORT NEXUS:");
    System.out.println("            initPortIdent = " + initiatorPortIdent.toString());
    System.out.println("            initPortName = " + initiatorPortName.toString());
    System.out.println("            initName = " + initiatorName.toString());
    System.out.println("            nexusStatus = " + status);
    System.out.println("            serverVolumeListId = " + serverVolumeListId);
    System.out.println("            portId = " + portId);
    System.out.println("            wwpn = " + wwpn);
    System.out.println("            wwnn = " + wwnn);
    System.out.println("            status = " + getStatusString());
    System.out.println("");
  }


  /**
   * Accessor to retrieve the wwnn formatted for display
   * @return String
   */
  public String getWWNNFormatted() {
    return wwnn;
  }
  /**
   * Accessor to retrieve the wwpn formatted for display
   * @return String
   */
  public String getWWPNFormatted() {
    return wwpn;
  }
  /**
   * Accessor to retrieve the portId
   * @return String
   */
  public String getPortIdFormatted() {
    return portId;
  }
  /**
   * Accessor to retrieve the wwnn
   * @return String
   */
  public String getWWNN() {
    // Null for nexuses built from a wwpn alone, so an empty string is returned.
    if( initiatorName != null ) {
      return initiatorName.toString();
    } else {
      return "";
    }
  }
  /**
   * Accessor to retrieve the wwpn
   * @return String
   */
  public String getWWPN() {
    if( initiatorPortName != null ) {
      return initiatorPortName.toString();
    } else {
      return "";
    }
  }
  /**
   * Accessor to retrieve the portId
   * @return String
   */
  public String getPortId() {
    if( initiatorPortIdent != null ) {
      return initiatorPortIdent.toString();
    } else {
      return "";
    }
  }

  public DbString getInitiatorPortIdent() {
    return initiatorPortIdent;
  }
  public DbString getInitiatorPortName() {
    return initiatorPortName;
  }
  public DbString getInitiatorName() {
    return initiatorName;
  }
  public byte getStatus() {
    return status;
  }

  public boolean isConnected() {
	  if (status == iCONNECTED_STATUS) return true;

	  return false;
  }

  public String getStatusString() {
    if (status == iCONNECTED_STATUS) {
      // Unknown status, including any value other than 0 and 1, gives an empty string.
      return ApplicationMessages.getString( "TransportServer.transportPortStatusUp");
    } else if (status == iDISCONNECTED_STATUS) {
      return ApplicationMessages.getString( "TransportServer.transportPortStatusDown");
    } else {   //unknown status
      return "";
    }
  }

  /**
   * Accessor to retrieve the serverVolumeListId
   * @return Id
   */
  public Id getServerId () {
    return serverVolumeListId;
  }

  public void setServer (Global global) {
    if (global != null) {
    	// The name comes from the Client_Auth whose id equals serverVolumeListId.
    	Client_Auth client_auth = global.getClientAuth(serverVolumeListId);
      if (client_auth != null) {
    	  server = client_auth.getNameIdName().toString();
      }
    }
  }

  public String getServer () {
    // Null when no Client_Auth matched or no server was ever set; callers get "" instead.
    if (server == null) {
      return "";
    } else {
      return server;
    }
  }

  /**
   * Setter method used when constructing objects outside of parse of dbd message.
   * @param serverName
   */
  public void setServer (String serverName) {
    server = serverName;
  }

  /**
   * Only fibre-channel volume stacks with an ACL for this volume list contribute. A missing link
   * anywhere yields an empty list.
   */
  public ArrayList<Long> getLUNs (Global global) {

    ArrayList<Long> lunList = new ArrayList<Long>();

    if (global != null) {

    	Client_Auth client_auth = global.getClientAuth(serverVolumeListId);

      if (client_auth != null) {

        Id volumeListId = client_auth.getVolumeListId();

        VolumeList volumeList = global.getVolumeList(volumeListId);
        if (volumeList != null) {

          ArrayList<VolumeStack> volumeStacks = volumeList.getListOfVolumes(global);

          for (int i=0; i<volumeStacks.size(); i++) {
            VolumeStack volumeStack  = volumeStacks.get(i);
            if( volumeStack.isTransportFibreChannel() ) {
              VolumeAcl volumeAcl = volumeStack.getVolumeAclForVolumeList(volumeListId);
              if (volumeAcl != null) {
                lunList.add( new Long(volumeAcl.getLUN()) );
              }
            }
          }
        }
      }
    }
    return lunList;
  }


  public String getLUNsAsString (Global global) {

    StringBuffer lun_string = new StringBuffer();
    String separator = ", ";  // separate with comma space

    ArrayList<Long> lunList = getLUNs(global);
    // Sorted numerically as Long values, so 10, 2, 3 becomes "2, 3, 10".
    Collections.sort(lunList);
    for (Long lunId : lunList) {
		if ( lun_string.length() > 0 ) lun_string.append(separator);
    	lun_string.append( lunId.toString() );
    }

		//Add boot lun if one is assigned
    if (global != null) {
    // Boot LUNs are appended after the sorted list, one per Client_Auth whose name equals server
    // and whose boot volume is set.
    for (Client_Auth curr : global.getClientAuth()) {
    	if (curr.getBootVolumeId() != null && !curr.getBootVolumeId().isNone() &&
    		curr.getClient_AuthName().toString().equals(server)) {
    		if (lun_string.length()>0) lun_string.append (separator);
    		lun_string.append (ApplicationMessages.getFormattedString("volume_serverList_panel.bootlunFormat", new Object[] {new Long(curr.getBootVolumeLun()).toString()} ));
    	}
    }
    }
    return lun_string.toString();
  }


  public String getActiveFCNode(systemIdDataModel systemData) {

    // Only a connected nexus reports a node. Every other path returns an empty string.
    if( (status == iCONNECTED_STATUS) && (systemData != null) ) {

      Global global = systemData.getGlobal();
      if (global != null) {

    	  Client_Auth client_auth = global.getClientAuth(serverVolumeListId);

        if (client_auth != null) {

          VolumeList volumeList = global.getVolumeList(client_auth.getVolumeListId());
          if (volumeList != null) {

            ArrayList<VolumeStack> volumeStacks = volumeList.getListOfVolumes(global);

            for (int i=0; i<volumeStacks.size(); i++) {
              VolumeStack volumeStack  = volumeStacks.get(i);
              if( volumeStack.isTransportFibreChannel() ) {

                CNUSDevice activeNode = volumeStack.getActiveFCNode(global);
                if (activeNode != null) {
                  if( activeNode.isFibreChannelEnabled() ) {
                    // The first fibre-channel-enabled active node wins, and the remaining stacks
                    // are not checked.
                    return ApplicationMessages.getFormattedString( "iSCSIConnection.hostnameIPFormat", new Object[] {activeNode.getHostname(), activeNode.getConnectionAddress()} );
                  }
                }
              }   //end of volume stack is transport fc
            }   //end of for loop on volume stacks
          }   //end of volume list not null
        }   //end of client auth not null
      }   //end of global not null
    }   //end of connected status and system data not null

    return "";
  }


}
