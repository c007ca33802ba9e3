/*
 * Forwards Add button clicks on the iSCSI panel to its jButton_add_actionPerformed method.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClusterEdit_iSCSI_Panel_jButton_add_actionAdapter implements ActionListener {
  ClusterEdit_iSCSI_Panel adaptee;

  ClusterEdit_iSCSI_Panel_jButton_add_actionAdapter(ClusterEdit_iSCSI_Panel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButton_add_actionPerformed(e);
  }
}
