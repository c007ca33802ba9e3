/*
 * Forwards the add button's ActionEvent to jButton_add_actionPerformed on the
 * VolumeListPanel_UsersPanel passed to its constructor.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VolumeListPanel_UsersPanel_jButton_add_actionAdapter implements ActionListener {
    VolumeListPanel_UsersPanel adaptee;

    VolumeListPanel_UsersPanel_jButton_add_actionAdapter(VolumeListPanel_UsersPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton_add_actionPerformed(e);
    }
}
