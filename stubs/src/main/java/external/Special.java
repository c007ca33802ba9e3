// Stand-in for the closed helper package "external".
package external;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Gives a cell renderer or editor component the look of a table cell (font, selection or row
 * colours, focus border).
 */
public class Special
{
    private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    public static <T extends JComponent> T customizeComponent(T comp, JTable table, boolean isSelected, boolean hasFocus,
            int row, int column)
    {
        comp.setFont(table.getFont());
        if (isSelected)
        {
            comp.setForeground(table.getSelectionForeground());
            comp.setBackground(table.getSelectionBackground());
        }
        else
        {
            // Odd rows take the look and feel's alternate row colour, as the default cell renderer does.
            Color alternate = UIManager.getColor("Table.alternateRowColor");
            comp.setForeground(table.getForeground());
            comp.setBackground(alternate != null && row % 2 != 0 ? alternate : table.getBackground());
        }
        Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
        comp.setBorder(hasFocus && focusBorder != null ? focusBorder : NO_FOCUS_BORDER);
        return comp;
    }
}
