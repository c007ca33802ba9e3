/*
 * Gives access to a component's add, delete and edit buttons, its list and the component itself,
 * for code that works with them without knowing the implementing class.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LHN_List;

import javax.swing.JButton;
import javax.swing.JComponent;

public interface IsnsButtonContainer
{
    public abstract JButton getAddButton();

    public abstract JButton getDeleteButton();

    public abstract JButton getEditButton();

    public abstract JComponent getComponent();

    public abstract LHN_List getIsnsList();
}
