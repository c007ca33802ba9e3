/*
 * Opens the best practice details dialog when a single table row is double-clicked, using the
 * table's own renderer to decide whether that row holds anything to show.
 */
package com.selrenor.scc.scc_details.status;

import com.selrenor.scc.dialog.BestPracticeDetailsDialog;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.scc_details.BestPracticeAnalyzerTreeNode;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BestPracticeObjectDoubleClick implements LHN_Table_DoubleClickInterface {

    /**
     * Must be set through setTable before doDoubleAction runs; its model must be a
     * BestPracticeObjectStatusModel and column 0 must render to a JLabel.
     */
    private JTable table_;

    public void setTable(JTable table) {
        table_= table;
    }

    @Override
    public void doDoubleAction() {
        int[] rows= table_.getSelectedRows();
        // Empty or multiple selections do nothing.
        if (rows != null && rows.length == 1) {
            //get the selected text, to see if we should do anything
            TableCellRenderer cellRenderer = table_.getCellRenderer(rows[0], 0);
            BestPracticeObjectStatusModel pTableModel = (BestPracticeObjectStatusModel) table_.getModel();
            BestPracticeAnalyzerTreeNode bpNode= pTableModel.getBPNode(rows[0]);
            JLabel renderedLabel = (JLabel)cellRenderer.getTableCellRendererComponent(table_, bpNode, true,true, rows[0], 0);
            // Rows the renderer leaves blank open no dialog.
            if (!renderedLabel.getText().equals("")) {
                BestPracticeDetailsDialog.createBestPracticeDetailsDialog(table_, bpNode);
            }
        }
    }

}
