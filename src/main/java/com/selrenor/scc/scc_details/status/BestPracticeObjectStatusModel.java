/*
 * Single-column table model with one row per best practice node, kept parallel to the bpaNodes_
 * array so a row index maps to its node. updateValues refreshes nodes in place by name, while
 * replaceNodes and a null update rebuild the rows and clear inaMG_, after which getBPNode returns
 * null for every row.
 */
package com.selrenor.scc.scc_details.status;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.BestPracticeAnalyzerTreeNode;
import com.selrenor.scc.scc_details.EmptyBestPracticeNode;

import javax.swing.table.DefaultTableModel;

public class BestPracticeObjectStatusModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	private BestPracticeAnalyzerTreeNode[] bpaNodes_;
	/**
	 * True while the rows hold analyzed nodes; getBPNode returns nodes only while it is set.
	 */
	private boolean inaMG_= true;

	public BestPracticeObjectStatusModel (BestPracticeAnalyzerTreeNode[] bpaNodes) {
	    bpaNodes_= bpaNodes;

		// A null or empty array adds neither the column nor any rows.
		if (bpaNodes_!= null && bpaNodes_.length > 0) {
			addColumn(ApplicationMessages.getString("BestPracticeObjectStatusModel.bestPractice"));
			for (int i= 0; i < bpaNodes_.length; i++) {
			    BestPracticeAnalyzerTreeNode[] node= new BestPracticeAnalyzerTreeNode[1];
			    node[0]= bpaNodes_[i];
				this.addRow(node);
			}
		}
	}

    public void updateValues (BestPracticeAnalyzerTreeNode[] bpaNodes) {
        if (bpaNodes != null && bpaNodes.length > 0) {
            inaMG_= true;
            for (int i= 0; i < bpaNodes.length; i++) {
                bpaNodes[i].checkBestPractices();
                for (int j= 0; j < bpaNodes_.length; j++) {
                    // Matched by name: the first node with the same name is replaced in both the
                    // array and the cell. Incoming nodes with no match are dropped, and an empty
                    // array changes nothing.
                    if (bpaNodes_[j].getName().equals(bpaNodes[i].getName())) {
                        bpaNodes_[j]= bpaNodes[i];
                        setValueAt(bpaNodes[i],j,0);
                        break;
                    }
                }
            }
        } else if (bpaNodes == null) {
            // Clear the current nodes and replace them with a null node
            inaMG_= false;
            int rowCount= getRowCount();
            // Always removes index 0 because the remaining rows shift up after each removal.
            for (int i= 0; i < rowCount; i++) {
                removeRow(0);
            }
            BestPracticeAnalyzerTreeNode[] node= new BestPracticeAnalyzerTreeNode[1];
            // The placeholder row keeps the system ID of the previous first node.
            node[0]= new EmptyBestPracticeNode(bpaNodes_[0].getSystemID(), null);
            this.addRow(node);
            bpaNodes_= node;
        }
    }

    public void replaceNodes(BestPracticeAnalyzerTreeNode[] bpaNodes) {
        inaMG_= false;

        int rowCount= getRowCount();
        for (int i= 0; i < rowCount; i++) {
            removeRow(0);
        }

        bpaNodes_= bpaNodes;
        for (int i= 0; i < bpaNodes_.length; i++) {
            BestPracticeAnalyzerTreeNode[] node= new BestPracticeAnalyzerTreeNode[1];
            node[0]= bpaNodes_[i];
            this.addRow(node);
        }
    }

    @Override
	public boolean isCellEditable(int rowIndex, int mColIndex) {
        return false;
    }

    public BestPracticeAnalyzerTreeNode getBPNode(int row) {
        if ((row >= 0) && (row < bpaNodes_.length) && inaMG_) {
            return bpaNodes_[row];
        }

        return null;
    }

}
