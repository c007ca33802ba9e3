/*
 * Renders table cells whose value is a PerformanceStatistic. Column 2 draws the statistic's line
 * style with a PerformanceLineLabel. Column 0 shows the owning object's icon and name, column 1
 * the display name, and any other column the "not applicable" text. Each call builds a new
 * component, passes it through Special.customizeComponent with the cell's selection and focus
 * state, and makes it opaque.
 */
package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;

import external.Special;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

public class StatisticTableRenderer extends DefaultHtmlTableCellRenderer
{
    private static final long serialVersionUID = -8899693476947657544L;

    private static final int OBJECT_COLUMN = 0;
    private static final int NAME_COLUMN = 1;
    private static final int LINE_COLUMN = 2;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        JComponent comp = null;
        PerformanceStatistic stat;
        String valueStr = ApplicationMessages.getString("CommonText.notApplicable");

        // A value of any other type throws ClassCastException here.
        stat = (PerformanceStatistic) value;

        if (stat == null)
        {
            JLabel label = new JLabel();
            label = Special.customizeComponent(label, table, isSelected, hasFocus, row, column);
            // Opaque so the label paints its own background rather than the table's.
            label.setOpaque(true);
            label.setText(valueStr);
            return label;
        }

        // Always true at this point, since a null statistic has already returned.
        if (stat != null)
        {
            if (column == LINE_COLUMN) // Column 2
            {
                PerformanceLineLabel lineLabel = new PerformanceLineLabel(stat.getLine());
                comp = Special.customizeComponent(lineLabel, table, isSelected, hasFocus, row, column);
                comp.setOpaque(true);
            }
            
            else // (column == OBJECT_COLUMN) || (column == NAME_COLUMN)
            {
                JLabel label = new JLabel();
                comp = Special.customizeComponent(label, table, isSelected, hasFocus, row, column);
                comp.setOpaque(true);

                if (column == OBJECT_COLUMN) 
                {
                    // Needs the statistic to have a parent object; a null getObject throws here.
                    Icon icon = stat.getObject().getIcon();
                    ((JLabel) comp).setIcon(icon);
                    valueStr = stat.getObjectName();
                }
                else if (column == NAME_COLUMN)
                {
                    valueStr = stat.getDisplayName();
                }

                ((JLabel) comp).setText(valueStr);
            }
        }

        return comp;
    }
}
