/*
 * Table model for volume ACL rows, one TableVolAclInfo per row. It has two layouts: name and
 * permission, or, when FC is enabled, name, connection type, LUN and permission. The isFCEnabled
 * flag switches the column count, the headers and the values served, so toggling it changes how
 * column indices are read. Most cells return the row object itself for renderers to draw. The LUN
 * column instead shows the row's lowest LUN, or the first LUN free across all listed volumes.
 * getDisplayObj renders a cell through the table's own renderer to get tooltip text.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.Displayable;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

final class ListeningTableVolAclModel extends AbstractTableModel implements Displayable
{

	private static final long serialVersionUID = 1161886850166152898L;

	enum State { VOLUME_VOLUME_ACL_TO_SERVER };

	final State	_state;

	private static final String[] COLUMN_NAMES	=
												{ "",
														ApplicationMessages
																.getString("AssignCore_Panel.permissionColumn") };
	
	private static final String[] COLUMN_NAMES_FC	= { "",
		ApplicationMessages
				.getString("AssignCore_Panel.connectionTypeColumn"),
		ApplicationMessages
		.getString("AssignCore_Panel.LunColumn"),
		ApplicationMessages
				.getString("AssignCore_Panel.permissionColumn") };

	
	public static final int NAME_COLUMN = 0;
	public static final int PERMISSION_COLUMN = 1;
	private boolean isFCEnabled = false;
	/**
	 * Column indices overlap between layouts: index 1 is permission in the plain layout but
	 * connection type in the FC layout.
	 */
	public static final int CONNECT_TYPE_COLUMN_FC = 1;
	public static final int LUN_COLUMN_FC = 2;
	public static final int PERMISSION_COLUMN_FC = 3;
	

	private final List<TableVolAclInfo>	_lstTableInfo;
	
	ListeningTableVolAclModel(final State state, final List<TableVolAclInfo> lstTableInfo)
	{
		_state = state;
		_lstTableInfo = lstTableInfo;
	}
	
	ListeningTableVolAclModel(final State state, final List<TableVolAclInfo> lstTableInfo,final boolean isFCEnabled )
	{
		_state = state;
		_lstTableInfo = lstTableInfo;
		this.isFCEnabled = isFCEnabled;
	}

	@Override
	public String getColumnName(final int columnIndex) {
		if (columnIndex==NAME_COLUMN) {
			return (_state.equals(State.VOLUME_VOLUME_ACL_TO_SERVER)) ? ApplicationMessages
					.getString("ServerClusterVolAclAssign_Panel.volumeNameColumn")
					: ApplicationMessages
							.getString("AssignCore_Panel.volumeOrSnapshotNameColumn");
		}	
		// Indexes the header array for the current layout; the name column is handled above, so
		// only the empty first entry is skipped.
		return isFCEnabled() ? COLUMN_NAMES_FC[columnIndex]
				: COLUMN_NAMES[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex==NAME_COLUMN) {
			return false;
		}
		if(isFCEnabled()) {
			// In FC mode, connection type is read-only; LUN and permission stay editable.
			if (columnIndex==CONNECT_TYPE_COLUMN_FC) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		TableVolAclInfo tableVolAclInfo = _lstTableInfo.get(rowIndex);
		if(isFCEnabled())
		{	
			switch (columnIndex) {
			case CONNECT_TYPE_COLUMN_FC:
				return tableVolAclInfo.get_strConnectionType();
			case LUN_COLUMN_FC:
			{
				// TreeSet keeps LUNs in ascending order, so first() is the smallest LUN assigned
				// to this row.
				TreeSet<Long> luns = tableVolAclInfo.getLuns();
				if( luns.size() > 0)
					return luns.first().intValue();
				else
					return getFCNextServerClusterAvailableLun();
			}	
			default:
				break;
			}
		}
		return _lstTableInfo.get(rowIndex);
	}
	
	
	
	private int getFCNextServerClusterAvailableLun() {
		// Stays FC_LUN_MIN when the list is empty, when the first row's system has no data, or
		// when LUNs 1 through 255 are all in use.
		int retVal = ListeningTable.FC_LUN_MIN;
		if( _lstTableInfo.size() > 0)
		{
			// The first row's system is used to look up the volumes of every row.
			unique_Id_Base ubase = _lstTableInfo.get(0).getUniqueIdBase();
			systemIdDataModel sdm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
			if (sdm != null && sdm.getGlobal() != null) {
				// collect the LUNs used by the volume ACLs of all listed volumes
				ArrayList<Long> lunUsed = new ArrayList<Long>();
				for(TableVolAclInfo tvi : _lstTableInfo ) {
					ubase = tvi.getUniqueIdBase();
					Volume vol = sdm.getGlobal().getVolume(ubase.getId());
					if(vol instanceof VolumeStack) {
						VolumeAcl volAcls[] = ((VolumeStack)vol).getAclArray();
						for(VolumeAcl volAcl : volAcls) {
							lunUsed.add(Long.valueOf(volAcl.getLUN()));
						}
					}
				}
				// Returns the lowest unused LUN in 1–255; for example, if LUNs 1, 2 and 4 are in
				// use, the result is 3. The long loop value is boxed to Long, so contains compares
				// it with the stored Long values.
				for(long i = 1 ; i <= 255 ; i++) {
					if(! lunUsed.contains(i))
						return (int) i;
				}	
				
			}
		}		
		return retVal;
	}

	@Override
	public int getColumnCount() {
		return isFCEnabled() ? COLUMN_NAMES_FC.length : COLUMN_NAMES.length;
	}

	@Override
	public int getRowCount() {
		return null != _lstTableInfo ? _lstTableInfo.size()
				: 0;
	}
	
	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		return super.getColumnClass(columnIndex);
	}
	
	@Override
	public String getDisplayObj(final int rowIndex, final int columnIndex,	final JTable table)
	{
		Object value = getValueAt(rowIndex, columnIndex);
		TableCellRenderer renderer = table.getCellRenderer(rowIndex, columnIndex);
	
		if (null != renderer)
		{
			Component component;
			// Standard behavior is switched on only for this one rendering and then switched off
			// again, so normal painting is not affected.
			if (renderer instanceof DefaultHtmlTableCellRenderer)
			{
				((DefaultHtmlTableCellRenderer)renderer).setStandardBehavior(true);
				component = renderer.getTableCellRendererComponent(table, value, false, false, rowIndex, columnIndex);
				((DefaultHtmlTableCellRenderer)renderer).setStandardBehavior(false);
			}
			else
				component = renderer.getTableCellRendererComponent(table, value, false, false, rowIndex, columnIndex);
	
			if (component instanceof JLabel)
				return ((JLabel)component).getText();
			else if (component instanceof JPanel)
			{
				// For a panel, the text comes from a combo box in its first child slot. Any other
				// first child gives the panel's tooltip. A combo box with nothing selected falls
				// through to the cell value's text.
				Component c = ((JPanel)component).getComponent(0);
				if(c instanceof JComboBox) {
					Object obj = ((JComboBox)c).getSelectedItem();
					if (obj != null)
					{
						return obj.toString();
					}
				}
				else {
					return ((JPanel)component).getToolTipText();
				}									
			}			
		}
						
								
		return (value.toString() != null) ? value.toString() : null;
		
	}

	public boolean isFCEnabled() {
		return isFCEnabled;
	}

	public void setFCEnabled(boolean isFCEnabled) {
		this.isFCEnabled = isFCEnabled;
	}
	
}
