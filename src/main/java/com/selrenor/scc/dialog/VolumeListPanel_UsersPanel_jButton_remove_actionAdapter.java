/*
 * Forwards the remove button's ActionEvent to jButton_remove_actionPerformed on the
 * VolumeListPanel_UsersPanel passed to its constructor.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeListPanel_UsersPanel_jButton_remove_actionAdapter implements ActionListener {
    VolumeListPanel_UsersPanel adaptee;

    VolumeListPanel_UsersPanel_jButton_remove_actionAdapter(VolumeListPanel_UsersPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton_remove_actionPerformed(e);
    }
}
