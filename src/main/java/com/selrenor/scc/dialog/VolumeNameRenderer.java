/*
 * Renders the volume-name column of a table whose cell values are TableVolAclInfo objects. For
 * column 0 it looks up the system model by the value's system ID and resolves the volume by its
 * Id. Only when that volume is a VolumeStack does the cell show its name and table icon; every
 * other case shows the not-applicable text. When the model supports Fibre Channel, the label is
 * wrapped in a panel with a fixed-size marker on the left, and this method paints the panel's
 * background itself.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;

final class VolumeNameRenderer
  extends DefaultHtmlTableCellRenderer
{
  private static final long serialVersionUID = 4240162800951256834L;
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    JLabel renderer = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // An empty cell keeps whatever the base HTML renderer produced.
    if (value == null) {
      return renderer;
    }
    TableVolAclInfo tableVACLInfo = (TableVolAclInfo)value;
    
    unique_Id_Base uniqueID = tableVACLInfo.getUniqueIdBase();
    
    // Default text for columns other than 0, a missing model or global data, and volumes that are
    // not stacks.
    String nameStr = ApplicationMessages.getString("CommonText.notApplicable");
    
    systemIdDataModel myIDmodel = HydraDataModel.getOurDataModel().getSystemIdModel(uniqueID.systemID);
    Volume vol = null;
    if ((myIDmodel != null) && (myIDmodel.getGlobal() != null) && 
      (column == 0))
    {
      vol = myIDmodel.getGlobal().getVolume(new Id(uniqueID.getIdString()));
      if ((vol instanceof VolumeStack))
      {
        nameStr = vol.getVolumeName().toString();
        
        Icon icon = ((VolumeStack)vol).getIcon(
          myIDmodel.getGlobal(), VolumeStack.IconContext.Table);
        renderer.setIcon(icon);
        renderer.setText(nameStr);
        if (myIDmodel.canDoFibreChannel())
        {
          JPanel pnl = new JPanel();
          pnl.setBorder(new EmptyBorder(0, 0, 0, 0));
          pnl.setLayout(new BorderLayout());
          JLabel lbl = new JLabel();
          // A square of the icon height, so the marker slot keeps the same width with or without
          // an icon and names line up across rows.
          Dimension dim = new Dimension(
            icon.getIconHeight(), icon.getIconHeight());
          lbl.setMinimumSize(dim);
          lbl.setMaximumSize(dim);
          lbl.setPreferredSize(dim);
          // The marker icon appears only when the entry has more than one LUN.
          if (tableVACLInfo.getLuns().size() > 1) {
            lbl.setIcon(IconNames.getIconNames().minor11Icon);
          } else {
            lbl.setIcon(null);
          }
          pnl.add(lbl, "West");
          renderer.setBorder(new EmptyBorder(0, 0, 0, 0));
          pnl.add(renderer);
          
          // Selection comes from getSelectedRow, the first selected row, rather than from the
          // isSelected argument. Other rows get stripes, even rows light and odd rows dark, so row
          // 3 is dark.
          boolean isCellSelected = row == table.getSelectedRow();
          
          Color rowColor = row % 2 == 0 ? LHN_Table.LIGHT_ROW_COLOR : 
            LHN_Table.DARK_ROW_COLOR;
          
          Color bGColor = isCellSelected ? table.getSelectionBackground() : 
            rowColor;
          renderer.setBackground(bGColor);
          lbl.setBackground(bGColor);
          pnl.setBackground(bGColor);
          // A selected cell that also has focus uses the look-and-feel focused-cell background for
          // all three components.
          if ((isSelected) && (hasFocus))
          {
            lbl.setBackground((ColorUIResource)UIManager.getDefaults().get(
              "Table.focusedCellBackground"));
            renderer.setBackground((ColorUIResource)UIManager.getDefaults().get(
              "Table.focusedCellBackground"));
            pnl.setBackground((ColorUIResource)UIManager.getDefaults().get(
              "Table.focusedCellBackground"));
          }
          pnl.setToolTipText(nameStr);
          pnl.requestFocus(true);
          
          return pnl;
        }
      }
    }
    // Reached on every path except the Fibre Channel panel; it sets both the label text and the
    // tooltip.
    renderer.setText(nameStr);
    renderer.setToolTipText(nameStr);
    
    return renderer;
  }
}
