/*
 * Forwards every action from its button to the panel's doDoubleAction and ignores the event
 * itself.
 */
package com.selrenor.scc.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Remote_MG_Table_Panel_jButton__bandwidth_actionAdapter implements ActionListener {
    Remote_MG_Table_Panel adaptee;

    Remote_MG_Table_Panel_jButton__bandwidth_actionAdapter(Remote_MG_Table_Panel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {

        // The event is not passed on, so doDoubleAction cannot tell which source fired it.
        adaptee.doDoubleAction();
    }
}
