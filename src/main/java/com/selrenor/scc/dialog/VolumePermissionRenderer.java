/*
 * Draws a permission cell as a combo box showing the row's permission, building a new combo and
 * panel on each call. Red text marks NONE. When the cell is not editable, the look-and-feel
 * disabled foreground is used if it is a Color. Unselected cells get striped backgrounds, odd rows
 * dark and even rows light.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;

import external.Special;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

final class VolumePermissionRenderer
  implements TableCellRenderer
{
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // Null values render as an empty label.
    if (value == null) {
      return new JLabel();
    }
    LHN_ComboBox cellRenderer = new LHN_ComboBox(new String[] {
      VolumeAcl.PERMISSION_STRING_NONE, 
      VolumeAcl.PERMISSION_STRING_READ, 
      VolumeAcl.PERMISSION_STRING_READ_WRITE });
    
    JComponent c = Special.customizeComponent(cellRenderer, table, isSelected, 
      hasFocus, row, column);
    JPanel p = new JPanel();
    p.setLayout(null);
    
    Rectangle r = table.getCellRect(row, column, true);
    
    c.setLocation(0, 0);
    c.setSize(r.width - 1, r.height);
    // setBounds decides the final placement: for an 80 by 20 cell the combo sits at -1,-1 with
    // size 81 by 21 inside a panel with no layout manager, so one pixel of its top and left edges
    // falls outside the panel.
    c.setBounds(-1, -1, r.width + 1, r.height + 1);
    p.add(c);
    ((LHN_ComboBox)c).setSelectedItem(((TableVolAclInfo)value).getPermission());
    if (table.getModel().isCellEditable(row, column))
    {
      if (((LHN_ComboBox)c).getSelectedItem()
        .equals(VolumeAcl.PERMISSION_STRING_NONE)) {
        c.setForeground(Color.RED);
      } else {
        c.setForeground(Color.BLACK);
      }
      // A one-pixel line border in the combo's own background colour.
      c.setBorder(BorderFactory.createLineBorder(c.getBackground(), 1));
    }
    else
    {
      Object obj = UIManager.get("ComboBox.disabledForeground");
      if ((obj instanceof Color)) {
        c.setForeground((Color)obj);
      } else if (((LHN_ComboBox)c).getSelectedItem()
        .equals(VolumeAcl.PERMISSION_STRING_NONE)) {
        c.setForeground(Color.RED);
      } else {
        c.setForeground(Color.BLACK);
      }
      c.setBorder(BorderFactory.createLineBorder(c.getBackground(), 1));
    }
    c.setOpaque(false);
    if (!table.isCellSelected(row, column)) {
      if (row % 2 == 1) {
        c.setBackground(LHN_Table.DARK_ROW_COLOR);
      } else {
        c.setBackground(LHN_Table.LIGHT_ROW_COLOR);
      }
    }
    p.setFocusable(false);
    
    return p;
  }
}
