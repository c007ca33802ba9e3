/*
 * Edits a volume permission cell with a combo box of the three permission strings and writes the
 * choice straight into the row's TableVolAclInfo. getTableCellEditorComponent loads the row object
 * and its permission into one shared combo. An item listener copies later selections into that
 * object on the event thread and colours NONE red. getCellEditorValue writes the selection once
 * more and returns the same object.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;

import external.Special;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

class VolumePermissionEditor
  extends AbstractCellEditor
  implements TableCellEditor
{
  private static final long serialVersionUID = 1787145384594707299L;
  private LHN_ComboBox cboTableInfo = new LHN_ComboBox(new String[] { 
    VolumeAcl.PERMISSION_STRING_NONE, 
    VolumeAcl.PERMISSION_STRING_READ, 
    VolumeAcl.PERMISSION_STRING_READ_WRITE });
  /**
   * The row object being edited, replaced on each getTableCellEditorComponent call; the listener
   * writes to whichever object is held when its task runs.
   */
  private TableVolAclInfo _tableInfo;
  
  public VolumePermissionEditor()
  {
    this.cboTableInfo.setRenderer(new MyCellRenderer());
    this.cboTableInfo.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // The update runs after the current event, so it also runs when setSelectedItem loads a
        // row, writing that row's own permission back; the deselect and select events each
        // schedule one run.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            VolumePermissionEditor.this.cboTableInfo.setForeground(Color.BLACK);
            Object obj = VolumePermissionEditor.this.cboTableInfo.getSelectedItem();
            if (obj != null)
            {
              VolumePermissionEditor.this._tableInfo.setPermission(obj != null ? obj
                .toString() : VolumeAcl.PERMISSION_STRING_READ_WRITE);
              if (obj.toString().equals(VolumeAcl.PERMISSION_STRING_NONE)) {
                VolumePermissionEditor.this.cboTableInfo.setForeground(Color.RED);
              }
            }
          }
        });
      }
    });
  }
  
  public Component getEditorComponent()
  {
    return this.cboTableInfo;
  }
  
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    Special.customizeComponent(this.cboTableInfo, table, false, true, row, column);
    this._tableInfo = ((TableVolAclInfo)value);
    // A null value leaves the selection and colour from the previous edit.
    if (this._tableInfo != null)
    {
      this.cboTableInfo.setSelectedItem(this._tableInfo.getPermission());
      if ((this._tableInfo.getPermission() != null) && 
        (this._tableInfo.getPermission().equals(VolumeAcl.PERMISSION_STRING_NONE))) {
        this.cboTableInfo.setForeground(Color.RED);
      }
    }
    this.cboTableInfo.requestFocusInWindow();
    // The table must be a ListeningVolAclTable or the cast throws. The popup opens only for edits
    // started by the mouse, after the current event, and any exception it raises is ignored.
    if (((ListeningVolAclTable)table).isExecutingMouseEvent()) {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          try
          {
            VolumePermissionEditor.this.cboTableInfo.showPopup();
          }
          catch (Exception ignored) {}
        }
      });
    }
    return this.cboTableInfo;
  }
  
  /**
   * A null selection is stored as read-write.
   */
  public Object getCellEditorValue()
  {
    Object _obj = this.cboTableInfo.getSelectedItem();
    this._tableInfo.setPermission(_obj != null ? _obj.toString() : 
      VolumeAcl.PERMISSION_STRING_READ_WRITE);
    
    return this._tableInfo;
  }
}
