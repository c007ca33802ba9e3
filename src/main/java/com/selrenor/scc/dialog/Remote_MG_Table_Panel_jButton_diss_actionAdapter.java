/*
 * Forwards each action event unchanged to the panel's jButton_diss_actionPerformed, so all logic
 * for this button lives in the panel.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Remote_MG_Table_Panel_jButton_diss_actionAdapter implements ActionListener {
    Remote_MG_Table_Panel adaptee;

    Remote_MG_Table_Panel_jButton_diss_actionAdapter(Remote_MG_Table_Panel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton_diss_actionPerformed(e);
    }
}
