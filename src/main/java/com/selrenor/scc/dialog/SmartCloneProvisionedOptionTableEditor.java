/*
 * Edits the provisioning cell of SmartCloneTable with one reused combo box. When editing starts,
 * the combo is refilled from the row's provisioning map and the label mapped to true is selected.
 * If editing began from a mouse click, the popup also opens. On commit, the map is rewritten so
 * that only the chosen label maps to true, and the same SmartCloneInfo goes back to the table as
 * the cell value.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;

import external.Special;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

class SmartCloneProvisionedOptionTableEditor extends AbstractCellEditor
    implements TableCellEditor
{
    private static final long serialVersionUID = -172301459046024184L;

    /**
     * One combo reused for every row; its items are replaced on each edit.
     */
    private LHN_ComboBox cboSmartCloneInfo = new LHN_ComboBox();

    /**
     * Set in getTableCellEditorComponent and written to by getCellEditorValue, so editing must
     * start before a value is read.
     */
    private SmartCloneInfo _smartCloneInfo;

    public SmartCloneProvisionedOptionTableEditor()
    {
        super();
        this.cboSmartCloneInfo.setRenderer(new CustomCellRenderer());
    }

    public Component getEditorComponent()
    {
        return this.cboSmartCloneInfo;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        Special.customizeComponent(cboSmartCloneInfo, table, false, true, row, column);

        // Removes the previous row's labels before adding this row's.
        this.cboSmartCloneInfo.removeAllItems();

        this._smartCloneInfo = (SmartCloneInfo)value;

        if(this._smartCloneInfo != null)
        {
            Map<String, Boolean> mapProvisionedOptionToSelected = this._smartCloneInfo.getProvisionedOptionToSelected();
            Set<String> setProvisionedOption = mapProvisionedOptionToSelected.keySet();
            // Copies the keys into a list and adds them in the map's iteration order. The last
            // true entry seen is left selected.
            List<String> listProvisionedOption = new ArrayList<String>(setProvisionedOption);

            Iterator<String> iterPermissionOption = listProvisionedOption.iterator();

            while(iterPermissionOption.hasNext())
            {
                String strPermissionOption = iterPermissionOption.next();

                Boolean bSelected = mapProvisionedOptionToSelected.get(strPermissionOption);

                this.cboSmartCloneInfo.addItem(strPermissionOption);

                // A null value in the map would throw here when unboxed.
                if(bSelected)
                {
                    this.cboSmartCloneInfo.setSelectedItem(strPermissionOption);
                }
            }
        }
        this.cboSmartCloneInfo.requestFocusInWindow();

        // turn on the combo box selection
        if (((SmartCloneTable) table).isExecutingMouseEvent())
        {
            // Pop up the combo box selection once the mouse click has been processed
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    try { cboSmartCloneInfo.showPopup(); }
                    catch (Exception ex) { }
                }
            });
        }

        return this.cboSmartCloneInfo;
    }

    @Override
    public Object getCellEditorValue()
    {
        // Requires a selected item; a null selection would throw.
        String strSelectedItem = this.cboSmartCloneInfo.getSelectedItem().toString();
        Map<String, Boolean> mapProvisionedOptionToSelected =
            this._smartCloneInfo.getProvisionedOptionToSelected();
        Set<String> setProvisionedOption = mapProvisionedOptionToSelected.keySet();
        Iterator<String> iterProvisionedOption = setProvisionedOption.iterator();

        while(iterProvisionedOption.hasNext())
        {
            String strProvisionedOption = iterProvisionedOption.next();

            // Sets exactly one key to true. If the selected text matches no key, every key becomes
            // false.
            mapProvisionedOptionToSelected.put(strProvisionedOption, strProvisionedOption.equals(strSelectedItem));
        }

        return this._smartCloneInfo;
    }
}
