/*
 * Supplies a Swing table where each row is one SmartCloneInfo, returned whole for every column so
 * the renderer picks the field to show. A boolean flag switches between a four-column layout and a
 * six-column layout that adds connection type and LUN, and it drives the column names, column
 * count and editability together. Permission and LUN cells can be edited only when the row's
 * server map selects a server other than the no-server value. getDisplayObj renders a cell through
 * the table's own renderer and reads back the text a user would see.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

final class SmartCloneTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -6100114053058972253L;
	
	/**
	 * Header order must match the NAME_, PROVISIONING_, SERVER_ and PERMISSION_COLUMN indexes,
	 * since those indexes are used to look up the headers.
	 */
	private static final String[] COLUMN_NAMES = {
		ApplicationMessages.getFormattedString("SmartCloneTableModel.volumeNameColumn", 
				new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone}),
		ApplicationMessages.getString("SmartCloneTableModel.provisioningTypeColumn"),
		ApplicationMessages.getString("SmartCloneTableModel.serverNameColumn"),
		ApplicationMessages.getString("SmartCloneTableModel.permissionColumn")
	};
	
	/**
	 * Header order must match the FC_*_COLUMN indexes, so adding a column means shifting the
	 * constants below as well.
	 */
	private static final String[] FC_COLUMN_NAMES = {
		ApplicationMessages.getFormattedString("SmartCloneTableModel.volumeNameColumn", 
				new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone}),
		ApplicationMessages.getString("SmartCloneTableModel.provisioningTypeColumn"),
		ApplicationMessages.getString("SmartCloneTableModel.serverNameColumn"),
		ApplicationMessages.getString("AssignCore_Panel.connectionTypeColumn"),
		ApplicationMessages.getString("AssignCore_Panel.LunColumn"),
		ApplicationMessages.getString("SmartCloneTableModel.permissionColumn")
	};
	
	public static final int NAME_COLUMN = 0;
	public static final int PROVISIONING_COLUMN = 1;
	public static final int SERVER_COLUMN = 2;
	public static final int PERMISSION_COLUMN = 3;

	public static final int FC_NAME_COLUMN = 0;
	public static final int FC_PROVISIONING_COLUMN = 1;
	public static final int FC_SERVER_COLUMN = 2;
	public static final int FC_CONNECTION_TYPE_COLUMN = 3;
	public static final int FC_LUN_COLUMN = 4;
	public static final int FC_PERMISSION_COLUMN = 5;

	/**
	 * Server option that stands for no server; isCellEditable compares the selected server against
	 * it.
	 */
	static final String strNO_SERVER = ApplicationMessages.getString("SmartCloneTableModel.noServerValue");
	
	private List<SmartCloneInfo> _lstSmartCloneInfo = new ArrayList<SmartCloneInfo>();
	/**
	 * Selects the layout; setFCEnabled changes it without firing any table event.
	 */
	private boolean FCEnabled = false;
	
	SmartCloneTableModel(List<SmartCloneInfo> lstSmartCloneInfo, boolean bFCEnabled) {
		super();
		
		// The list is stored as passed, so rows added to it by the caller show up here;
		// getRowCount treats a null list as zero rows.
		this._lstSmartCloneInfo = lstSmartCloneInfo;
		this.FCEnabled = bFCEnabled;
	}

	public List<SmartCloneInfo> getSmartCloneInfo() {
		return _lstSmartCloneInfo;
	}
	
	public SmartCloneInfo getSmartCloneInfo(final int iRow) {
		return _lstSmartCloneInfo.get(iRow);
	}
	
	public String getColumnName(int columnIndex) 
	{
		if (FCEnabled)
		{
			switch( columnIndex)
			{
				case FC_CONNECTION_TYPE_COLUMN:
					// Connection type takes its header from a fixed suffix appended here rather
					// than from FC_COLUMN_NAMES; every other FC index reads the array.
					return ApplicationMessages.getString("AssignCore_Panel.connectionTypeColumn").concat("@r:2:1:2");
			}

			return FC_COLUMN_NAMES[columnIndex];
		}
		else
		{
			return COLUMN_NAMES[columnIndex];
		}
	}

	public boolean isCellEditable(int row, int col) {
		if (FCEnabled)
		{
			if (col == FC_PERMISSION_COLUMN)
			{
				// Example: a row whose server map selects strNO_SERVER gives false, while one
				// selecting any other server gives true.
				String selected = getSelected(_lstSmartCloneInfo.get(row).getServerOptionToSelected());
				return (selected != null) && !selected.equals(strNO_SERVER);
			}
			else if (col == FC_CONNECTION_TYPE_COLUMN)
			{
				// Connection type is never editable; name, provisioning and server fall through to
				// true.
				return false;
			}
			else if( col == FC_LUN_COLUMN)
			{
				String selected = getSelected(_lstSmartCloneInfo.get(row).getServerOptionToSelected());
				return (selected != null) && !selected.equals(strNO_SERVER);
			}
			return true;
		}
		else
		{		
			// Without fibre channel only the permission column depends on the server choice.
			String selected = "";

			if (col == PERMISSION_COLUMN) 
			{
				selected = getSelected(_lstSmartCloneInfo.get(row).getServerOptionToSelected());
				return (selected != null) && !selected.equals(strNO_SERVER);
			}
	
			return true;
		}
	}
	
    /**
     * Returns the first key mapped to TRUE in the map's iteration order, skipping null values, or
     * an empty string when none is selected; with several TRUE keys the map's order decides which
     * one wins.
     */
    private static String getSelected(Map<String, Boolean> map) {
       Iterator<String> i = map.keySet().iterator();
       for (String item = null; i.hasNext();) {
          item = i.next();
          Boolean selected = map.get(item);
          if (selected != null && selected) return item;
       }
       
       return "";
    }

	
	public Object getValueAt(int iRow, int iCol) {
		// The column index is ignored; every cell holds the row object and the renderer or editor
		// picks the field.
		return _lstSmartCloneInfo.get(iRow);
	}

	public int getColumnCount() {
		if (FCEnabled)
			return FC_COLUMN_NAMES.length;
		else
			return COLUMN_NAMES.length;
	}

	public int getRowCount() {
		return _lstSmartCloneInfo != null ? _lstSmartCloneInfo.size() : 0;
	}
	
	List<SmartCloneInfo> getData() {
		return _lstSmartCloneInfo;
	}
	
	/**
	 * Null name or list gives false; otherwise a case-sensitive exact match on each row's clone
	 * name.
	 */
	static boolean containsSmartCloneName(String aName, List<SmartCloneInfo> lstSmartCloneInfo)
	{
		if (aName == null || lstSmartCloneInfo == null) return false;
		
		for (SmartCloneInfo smartCloneInfo : lstSmartCloneInfo) {
			if (aName.equals(smartCloneInfo.getSmartCloneName())) return true;
		}
		
		return false;
	}
	
	String getDisplayObj(int iRow, int iCol, JTable table) {
		
		Object obj = getValueAt(iRow, iCol);
		
		
		// Get the renderer and we are going to have the renderer render this object so we can see what it sees
		TableCellRenderer renderer = table.getCellRenderer(iRow, iCol);
		
		if (renderer != null){

			Component renderedComp = null;
			
			// Standard behavior is switched on only for this one call and set back to false
			// afterwards, so the shared renderer paints normally for the table.
			if (renderer instanceof DefaultHtmlTableCellRenderer) {
				// Let the renderer know it is okay to do standard behavior even though this is HTML
				((DefaultHtmlTableCellRenderer)renderer).setStandardBehavior(true);
				renderedComp = renderer.getTableCellRendererComponent(table, obj, false, false, iRow, iCol);
				((DefaultHtmlTableCellRenderer)renderer).setStandardBehavior(false);
			}
			else
				renderedComp = renderer.getTableCellRendererComponent(table, obj, false, false, iRow, iCol);

			// A label yields its text, and a panel yields the selected item of its first child
			// combo box; anything else falls back to the row object's toString.
			if (renderedComp instanceof JLabel) {
				String displayedValue = ((JLabel)renderedComp).getText();
				return displayedValue;
			}
			else if (renderedComp instanceof JPanel) {
				JPanel panel = (JPanel)renderedComp;
				//
				// Only the first component of the panel is examined; a combo box
				// reports its selected item.
				//
				Component c = panel.getComponent(0);
				if (c instanceof JComboBox) {
					Object selectedItem = ((JComboBox)c).getSelectedItem();
					if (selectedItem != null)
						return selectedItem.toString();
				}
			}
		}
		// Fallback text comes from the row object itself, which is the same for every column.
		if (obj.toString() != null)
			return obj.toString();
		return null;
	}

	public boolean isFCEnabled() {
		return FCEnabled;
	}

	public void setFCEnabled(boolean enabled) {
		FCEnabled = enabled;
	}
}
