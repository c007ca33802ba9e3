/*
 * Forwards every action event from the component it is registered on to Panel_60's
 * JCheckBox_rcp_num_nsms_val_actionPerformed, using the panel fixed at construction.
 */
package com.selrenor.featureregistration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Panel_60_JCheckBox_rcp_num_nsms_val_actionAdapter implements ActionListener {
  Panel_60 adaptee;

  Panel_60_JCheckBox_rcp_num_nsms_val_actionAdapter(Panel_60 adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.JCheckBox_rcp_num_nsms_val_actionPerformed(e);
  }
}
