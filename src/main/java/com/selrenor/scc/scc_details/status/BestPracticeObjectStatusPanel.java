/*
 * Shows a best practice title followed by two counters, warnings then normal, each with its status
 * icon. updateStatus recounts both counters from the nodes' isStatusOK results.
 */
package com.selrenor.scc.scc_details.status;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.scc_details.BestPracticeAnalyzerTreeNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BestPracticeObjectStatusPanel extends JPanel {

    private static final long serialVersionUID = 3L;
    private LHN_Label_Highlight titleLabel_;
    private JLabel normalLabel_;
    private JLabel warningLabel_;

    public BestPracticeObjectStatusPanel() {
        jbInit();
    }

    private void jbInit() {
        titleLabel_= new LHN_Label_Highlight(ApplicationMessages.getString("BestPracticeObjectStatusModel.bestPractice"));
        normalLabel_= new JLabel("(0)");
        normalLabel_.setIcon(IconNames.getIconNames().normal15Icon);
        warningLabel_= new JLabel("(0)");
        warningLabel_.setIcon(IconNames.getIconNames().minor15Icon);

        // Grid columns 0, 1 and 2 place the title, warning and normal labels left to right on one
        // row, and the insets put gaps between neighbouring labels.
        this.setLayout(new GridBagLayout());
        this.add(titleLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        this.add(warningLabel_,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(normalLabel_,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    }

    public void updateStatus(BestPracticeAnalyzerTreeNode[] bpNodes) {
        // Defaults to scanning the nodes.
        updateStatus(bpNodes, true);
    }

    /**
     * With scan false the counters show (0) even when nodes are given. With scan true, three nodes
     * of which one fails isStatusOK give normal (2) and warning (1).
     */
    public void updateStatus(BestPracticeAnalyzerTreeNode[] bpNodes,
            boolean scan) {
        if (bpNodes != null) {
            int warning= 0;
            int normal= 0;

            if (scan) {
                for (int i= 0; i < bpNodes.length; i++) {
                    // Each node is counted once: as a warning when isStatusOK is false, otherwise
                    // as normal.
                    if (!bpNodes[i].isStatusOK()) {
                        warning++;
                    } else {
                        normal++;
                    }
                }
            }

            normalLabel_.setText("(" + normal + ")");
            warningLabel_.setText("(" + warning + ")");
        } else {
            normalLabel_.setText("(0)");
            warningLabel_.setText("(0)");
        }
    }
}
