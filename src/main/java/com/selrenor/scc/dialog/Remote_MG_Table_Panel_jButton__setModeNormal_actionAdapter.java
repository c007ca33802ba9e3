/*
 * Puts a confirmation dialog in front of the panel's handler. The event reaches
 * jButton__setModeNormal_actionPerformed only when OK was clicked.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Remote_MG_Table_Panel_jButton__setModeNormal_actionAdapter implements ActionListener {
    Remote_MG_Table_Panel adaptee;

    Remote_MG_Table_Panel_jButton__setModeNormal_actionAdapter(Remote_MG_Table_Panel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        // Create is given the panel as parent, and the modal result is read only after it returns.
        ChangeMGMaintModeConfirmation_Dialog dlg = ChangeMGMaintModeConfirmation_Dialog.Create(adaptee);
        if (dlg.isOKClicked()) {
            adaptee.jButton__setModeNormal_actionPerformed(e);
        }
        // Disposed on both paths, so a cancelled confirmation leaves no window behind.
        dlg.dispose();
    }
}
