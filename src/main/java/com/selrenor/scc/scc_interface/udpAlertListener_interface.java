/*
 * Callback that receives a UDPMessage alert through AlertReceived.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.scc.nsmConfigGUI.UDPMessage;

public interface udpAlertListener_interface {
  public void AlertReceived(UDPMessage message);
}
