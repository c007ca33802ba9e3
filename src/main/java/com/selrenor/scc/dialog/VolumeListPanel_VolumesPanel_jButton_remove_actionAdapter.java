/*
 * Relays every action event it receives to the stored panel's jButton_remove_actionPerformed, so
 * the handling logic stays in that panel.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeListPanel_VolumesPanel_jButton_remove_actionAdapter implements ActionListener {
  VolumeListPanel_VolumesPanel adaptee;

  VolumeListPanel_VolumesPanel_jButton_remove_actionAdapter(VolumeListPanel_VolumesPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    // A null adaptee makes this throw NullPointerException.
    adaptee.jButton_remove_actionPerformed(e);
  }
}
