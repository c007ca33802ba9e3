// Stand-in for the closed helper package "external".
package external;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A cell renderer that looks like a table header cell (the header's colours and font, the look and
 * feel's header cell border, centred).
 */
public class DefaultTableCellHeaderRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    public DefaultTableCellHeaderRenderer()
    {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
    {
        JTableHeader header = table == null ? null : table.getTableHeader();
        if (header != null)
        {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }
        setText(value == null ? "" : value.toString());
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
