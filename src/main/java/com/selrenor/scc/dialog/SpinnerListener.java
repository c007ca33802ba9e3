/*
 * Reacts to a LUN spinner change for one fixed table row by replacing the LUN set of that row's
 * column-0 TableVolAclInfo with a one-element set, marking it edited, then running the panel's
 * static conflict check.
 */
package com.selrenor.scc.dialog;

import java.util.TreeSet;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerListener implements ChangeListener {
    private ListeningVolAclTable table;

    private int row = -1;

    SpinnerListener(ListeningVolAclTable table, int row) {
        this.table = table;
        this.row = row;
    } // end SpinnerListener

    public void stateChanged(ChangeEvent e) {
        // Get the new value
        Object value = ((JSpinner)e.getSource()).getValue();
        assert (value instanceof Integer);

        TableVolAclInfo tvinfo = (TableVolAclInfo)table.getValueAt(row, 0);
        assert (tvinfo != null);

        // The spinner reports an Integer, which is widened to Long for the LUN set.
        Long lun = new Long(((Integer)value).intValue());
        TreeSet luns = new TreeSet();
        luns.add(lun);
        tvinfo.setLuns(luns);
        tvinfo.setLunEditted(true);
        ServerClusterVolAclAssign_Panel.checkLunConflict();

    } // stateChanged
}
