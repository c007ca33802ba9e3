/*
 * Forwards action events from the "Existing Cluster" radio button to the owning panel's handler.
 * It holds the panel it was built with and does no work of its own.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class select_cluster_creation_method_panel_jRadioButton_existing_actionAdapter implements ActionListener {
   private select_cluster_creation_method_panel adaptee;
   select_cluster_creation_method_panel_jRadioButton_existing_actionAdapter(select_cluster_creation_method_panel adaptee) {
      this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
      adaptee.jRadioButton_existing_actionPerformed(e);
   }
}
