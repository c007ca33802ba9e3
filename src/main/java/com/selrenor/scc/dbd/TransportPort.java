package com.selrenor.scc.dbd;

import java.util.ArrayList;
import java.util.List;

/**
 * This object represents the transport port data.
 *
 */
public class TransportPort {

  private DbString name;
  private DbString ident;
  private byte status;
  private int nscsi_it_nexus;
  private TransportNexus nexuses[];

  // properties set up client side
  private String wwpn;
  private String portId;

  /**
   * Creates a new instance by parsing data from msg.
   */
  public TransportPort(DbdMessage msg, Global global) throws Exception  {
    // Wire order is name, ident, status byte, a uint32 nexus count, then each nexus.
    name=new DbString(msg);
    ident=new DbString(msg);
    status=msg.pop();
    long nNexus=msg.pop_uint32();

    //parse these items into something displayable
    wwpn = WorldWideName.parseWWN(name);
    portId = TransportServer.parsePortId(ident.toString());

    List<TransportNexus> nexusList=new ArrayList<TransportNexus>();
    for (long i=0; i<nNexus; i++) {
      nexusList.add(new TransportNexus(msg, global));
    }
    nexuses=nexusList.toArray(new TransportNexus[nexusList.size()]);
    // Always equal to nexuses.length after parsing.
    nscsi_it_nexus=nexuses.length;
  }

  /**
   * Constructor used when building transports outside of parse of dbd message
   * @param name DbString
   * @param ident DbString
   * @param status byte
   */
  public TransportPort(DbString name, DbString ident, byte status ) {
    this.name = name;
    this.ident = ident;
    // nexuses stays null for ports built this way.
    this.status = status;

    //parse these items into something displayable
    wwpn = WorldWideName.parseWWN(this.name);   //get valid wwpn
    portId = TransportServer.parsePortId(this.ident.toString());
  }

  public TransportPort (String wwpn) {
	  // Only wwpn is set; name, ident, portId and nexuses stay null.
	  this.wwpn = wwpn;
  }

  //display routine for debugging
  public void debugPrint() {
      System.out.println("        wwpn = " + wwpn);
      System.out.println("        portId = " + portId);
      System.out.println("        transPortStatus = " + status);
      System.out.println("        nscsi_it_nexus = " + nscsi_it_nexus);

      for (int i=0; i<nscsi_it_nexus; i++) {
        nexuses[i].debugPrint();
      }
  }

  public DbString getName() {
    return name;
  }
  public DbString getIdent() {
    return ident;
  }
  public String getPortId() {
    return portId;
  }
  public String getWWN() {
    return wwpn;
  }

  public byte getStatus() {
    return status;
  }

  public String getStatusString() {
    return TransportServer.getStatusString(status);
  }

  public TransportNexus[] getNexuses() {
    return nexuses;
  }

  public int getActivePathCount() {
    int count = 0;
    // A nexus counts as an active path when its server id differs from Id(0).
    Id NONE_ID = new Id( 0 );
    //based on whether the server id field is NONE_ID
    for (int i=0; nexuses != null && i<nexuses.length; i++) {
      Id volList = nexuses[i].getServerId();
      if ( !volList.equals(NONE_ID) ) {
        count++;
      }
    }
    return count;
  }
}
