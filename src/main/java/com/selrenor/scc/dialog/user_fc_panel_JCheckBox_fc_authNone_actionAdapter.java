/*
 * Forwards action events from the panel's Fibre Channel checkbox to its package-private handler,
 * which re-evaluates which list controls are enabled.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class user_fc_panel_JCheckBox_fc_authNone_actionAdapter
    implements ActionListener {
  user_fc_panel adaptee;

  user_fc_panel_JCheckBox_fc_authNone_actionAdapter(user_fc_panel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.JCheckBox_fc_authNone_actionPerformed(e);
  }
}
