/*
 * Renders a best practice node cell as its name with a status icon, or as a log-in prompt when the
 * node's system has no global data. The resulting text then picks the foreground and tooltip: the
 * log-in prompt gets the table's hyperlink colour, and other text gets the table colour and a
 * wrapped tooltip.
 */
package com.selrenor.scc.scc_details.status;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_details.BestPracticeAnalyzerTreeNode;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class BestPracticeObjectTableCellRenderer extends DefaultHtmlTableCellRenderer {

    private static final long serialVersionUID = 2L;
    /**
     * Built once per renderer from the localized log-in text.
     */
    private final String LOGINSTR= UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{1}</u></div></html>",
                            new Object[] {"#0000FF", ApplicationMessages.getString("CommonText.LogInToView")});

    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus,
            int rowNum, int colNum) {
        JLabel pLabelComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowNum, colNum);

        // Null values keep whatever the superclass rendered.
        if (value == null) {
            return pLabelComponent;
        }

        assert(value instanceof BestPracticeAnalyzerTreeNode);
        BestPracticeAnalyzerTreeNode bpNode= (BestPracticeAnalyzerTreeNode)value;
        String ret= "";
        if (bpNode != null) {
            systemIdDataModel sysIdModel= HydraDataModel.getOurDataModel().getSystemIdModel(bpNode.getSystemID());
            // Three cases: system model present without global data, present with global data, or
            // missing.
            if (sysIdModel != null) {
                if (sysIdModel.getGlobal() == null) {
                    // Only the first row shows the log-in prompt; later rows stay blank, which
                    // BestPracticeObjectDoubleClick treats as nothing to open.
                    if (rowNum == 0) {
                        ret= LOGINSTR;
                    } else {
                        ret= "";
                    }

                    // Each branch sets the icon, so an icon from an earlier call on the same
                    // component does not remain.
                    pLabelComponent.setIcon(null);
                } else {
                    ret= bpNode.getName();
                    if (bpNode.isStatusOK()) {
                        pLabelComponent.setIcon(IconNames.getIconNames().normal15Icon);
                    } else {
                        pLabelComponent.setIcon(IconNames.getIconNames().minor15Icon);
                    }
                }
            } else {
                ret= bpNode.getName();
                pLabelComponent.setIcon(null);
            }
        }

        pLabelComponent.setText(ret);
        if (ret != null && !ret.trim().equals("")) {
            String text= pLabelComponent.getText();
            String loginText= ApplicationMessages.getString("CommonText.LogInToView");
            // Detected by searching the rendered text for the localized log-in words rather than
            // by comparing it to LOGINSTR.
            if (text.indexOf(loginText) != -1) {
                // Requires the table to be an LHN_Table.
                pLabelComponent.setForeground(((LHN_Table)table).getHyperlinkColor(rowNum, colNum));
                pLabelComponent.setToolTipText("<html><div style=\"font-weight:normal\"><u>" + loginText + "</u></div></html>");
            } else {
                pLabelComponent.setForeground(table.getForeground());
                String errToolTip = new GUI_ErrorDialog().CreateHtmlBrokenString(ret, 60, false);
                pLabelComponent.setToolTipText(errToolTip);
            }
        } else {
            // Blank text clears the tooltip.
            pLabelComponent.setToolTipText(null);
        }
        return pLabelComponent;
    }

}
