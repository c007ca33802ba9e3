/*
 * Forwards OK-button clicks to doDoubleAction, so OK and a table double-click share one check,
 * confirm and collect path.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeListUsersDialog_jButton_OK_actionAdapter
  implements ActionListener
{
  VolumeListUsersDialog adaptee;
  
  VolumeListUsersDialog_jButton_OK_actionAdapter(VolumeListUsersDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.adaptee.doDoubleAction();
  }
}
