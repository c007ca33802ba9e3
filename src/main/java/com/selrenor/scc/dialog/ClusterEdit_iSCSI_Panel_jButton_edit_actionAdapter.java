/*
 * Sends Edit button clicks to doDoubleAction, the same path a list double-click takes.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClusterEdit_iSCSI_Panel_jButton_edit_actionAdapter implements ActionListener {
  ClusterEdit_iSCSI_Panel adaptee;

  ClusterEdit_iSCSI_Panel_jButton_edit_actionAdapter(ClusterEdit_iSCSI_Panel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
	adaptee.doDoubleAction();
  }
}
