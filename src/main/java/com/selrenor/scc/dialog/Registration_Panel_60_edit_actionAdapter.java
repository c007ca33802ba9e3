/*
 * Forwards every action event it receives to the edit_actionPerformed method of the
 * Registration_Panel_60 given at construction.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Registration_Panel_60_edit_actionAdapter implements ActionListener {
   Registration_Panel_60 adaptee;

   Registration_Panel_60_edit_actionAdapter(Registration_Panel_60 adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      // The event is passed through unchanged, with no filtering or null check here.
      adaptee.edit_actionPerformed(e);
   }
}
