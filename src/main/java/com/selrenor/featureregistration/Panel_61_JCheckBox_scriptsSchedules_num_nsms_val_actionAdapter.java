/*
 * Forwards every action event from the component it is registered on to Panel_61's
 * JCheckBox_scriptsSchedules_num_nsms_val_actionPerformed handler, using the panel fixed at
 * construction.
 */
package com.selrenor.featureregistration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Panel_61_JCheckBox_scriptsSchedules_num_nsms_val_actionAdapter implements ActionListener {
  Panel_61 adaptee;

  Panel_61_JCheckBox_scriptsSchedules_num_nsms_val_actionAdapter(Panel_61 adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.JCheckBox_scriptsSchedules_num_nsms_val_actionPerformed(e);
  }
}
