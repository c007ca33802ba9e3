/*
 * Renders the text cells of the associated-volumes table. Each non-null cell value is an
 * AssociatedVolumesInfo row, and the column index decides which of its fields becomes the label
 * text and whether that text is drawn black or gray. The table passed in must be an
 * AssociatedVolumesTable, because the description column reads its setting.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.cim.CIMOperation;

import external.Special;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class
AssociatedVolumesTextTableRenderer
implements TableCellRenderer
{
    public Component
    getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // A null cell gets a bare label with no text and no selection styling, and the casts below
        // are skipped.
        if (value == null)
        {
            return new JLabel(); // represents empty text table cell
        }

        // Any other value must be an AssociatedVolumesInfo; a value of another type throws
        // ClassCastException here.
        AssociatedVolumesInfo associatedVolumesInfo = (AssociatedVolumesInfo)value;
        JComponent rendererComponent = Special.customizeComponent(new JLabel(), table, isSelected, hasFocus, row, column);
        ((JLabel)rendererComponent).setText(getValueAndSetBackgroundColor(associatedVolumesInfo, (AssociatedVolumesTable)table, column, rendererComponent));
        // A JLabel is non-opaque by default, so without this call any background set on it would
        // not be painted.
        rendererComponent.setOpaque(true);

		return rendererComponent;
    }

    private String
    getValueAndSetBackgroundColor(AssociatedVolumesInfo associatedVolumesInfo,
                                  AssociatedVolumesTable associatedVolumesTable,
                                  int column,
                                  Component rendererComponent)
    {
        String value = null;

        // Only the three model columns are handled; any other index, such as a column added to the
        // model with no case here, throws.
        switch (column)
        {
            case AssociatedVolumesTableModel.SOURCE_VOLUME_COLUMN: // source volume
                rendererComponent.setForeground(Color.BLACK);
                value = associatedVolumesInfo.getSourceVolume();
            break;
            case AssociatedVolumesTableModel.NAME_COLUMN: // volume name
                rendererComponent.setForeground(Color.BLACK);
                value = associatedVolumesInfo.getName();
            break;
            case AssociatedVolumesTableModel.DESCRIPTION_COLUMN: // snapshot description
                // When the table does not use descriptions, the cell shows the fixed placeholder
                // in gray instead of the row's own text, so a row described as "nightly" still
                // displays the placeholder.
                if (associatedVolumesTable.getUseDescription())
                {
                    rendererComponent.setForeground(Color.BLACK);
                    value =associatedVolumesInfo.getDescription();
                }
                else
                {
                    rendererComponent.setForeground(Color.GRAY);
                    value = CIMOperation.DESCRIPTION_WILL_BE_ASSIGNED;
                }
            break;
            default:
               throw new IllegalArgumentException("Invalid column type passed into getValue of AssociatedVolumesTableRenderer");
        }

        return value;
    }
}
