/*
 * Forwards Cancel-button clicks to the dialog's cancel handler, which sets add_users to null and
 * then disposes, so callers see no selection.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeListUsersDialog_jButton_cancel_actionAdapter
  implements ActionListener
{
  VolumeListUsersDialog adaptee;
  
  VolumeListUsersDialog_jButton_cancel_actionAdapter(VolumeListUsersDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.adaptee.jButton_cancel_actionPerformed(e);
  }
}
