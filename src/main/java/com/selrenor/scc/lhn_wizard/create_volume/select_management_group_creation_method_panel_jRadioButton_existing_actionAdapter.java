/*
 * Forwards action events from the existing-group radio button to the panel's handler, which
 * rechecks whether the page is complete whenever the user picks that option.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class select_management_group_creation_method_panel_jRadioButton_existing_actionAdapter implements ActionListener {
    private select_management_group_creation_method_panel adaptee;
    select_management_group_creation_method_panel_jRadioButton_existing_actionAdapter(select_management_group_creation_method_panel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jRadioButton_existing_actionPerformed(e);
    }
}
