package com.selrenor.scc.dbd;

import java.util.ArrayList;
import java.util.List;

/**
 * This object represents the transport host data.
 *
 */
public class Transport {

  // The DBD primitive type of a transport object.
  private byte type;

  /**
   * Always equal to ports.length after parsing.
   */
  private int ntransport_port;

  private TransportPort ports[];

  public static final int iTRANSPORT_TYPE_ISCSI = 0;
  public static final int iTRANSPORT_TYPE_FIBRE_CHANNEL = 1;
  /**
   * isISCSI and isFibreChannel must be extended for any new value, or that type counts as neither.
   */
  public static final int iTRANSPORT_TYPE_ISCSI_ALUA = 2;
  //If any enums are added please see valid routines below
  //i.e. isISCSI, isFibreChannel

  /**
   * Create a new instance of Transport by unpacking data from the dbd message buffer held in msg.
   */
  public Transport(DbdMessage msg, Global global) throws Exception  {
      // Wire order is the type byte, a uint32 port count, then each port. Reading out of this
      // order misaligns the rest of the message.
      type=msg.pop();
      long nPorts=msg.pop_uint32();
      List<TransportPort> portList=new ArrayList<TransportPort>();
      for (long i=0; i<nPorts; i++) {
          portList.add(new TransportPort(msg, global));
      }
      ports=portList.toArray(new TransportPort[portList.size()]);
      ntransport_port=ports.length;

  }
  //display routine for debugging
  public void debugPrint() {
      System.out.println("    transportType = " + type);

      System.out.println("    ntransport_port = " + ntransport_port);

      for (int i=0; i<ntransport_port; i++) {
          ports[i].debugPrint();
      }
  }
  /**
   * Return an integer count of the active paths over all ports of this Transport.
   * @return int Number of active paths.
   */
  public int getActivePathCount() {
    int count = 0;
    for (int i=0; i<ports.length; i++) {
      // Each port counts its nexuses whose server id is not the none id.
      count += ports[i].getActivePathCount();
    }
    return count;
  }

  /**
   * Convenience method to determine if this Transport is one of the iSCSI types.
   * @return boolean
   */
  public boolean isISCSI() {
    // The ALUA variant counts as iSCSI.
    return (type == iTRANSPORT_TYPE_ISCSI || type == iTRANSPORT_TYPE_ISCSI_ALUA);
  }
  /**
   * Convenience method to determine if this Transport is of FibreChannel Type.
   * @return boolean
   */
  public boolean isFibreChannel() {
	  return (type == iTRANSPORT_TYPE_FIBRE_CHANNEL);
  }

  public int getType () {
	  return type;
  }
  /**
   * Return a reference to the array of Transport Ports
   * @return TransportPort[]
   */
  public TransportPort[] getPorts() {
    return ports;
  }

}
