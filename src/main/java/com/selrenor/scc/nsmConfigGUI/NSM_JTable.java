/*
 * Lists the storage devices known to the shared data model in a Swing table, leaving out one
 * excluded serial number. Each cell holds only the device's serial; a per-cell renderer looks the
 * device up again and derives the text for its column, so the display tracks the model's current
 * state. Clicking a Cluster cell whose management group is not logged in starts a login and then
 * repaints the table.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.scc_interface.Master_String_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class NSM_JTable extends LHN_Table
{
	private final String CVS_INFO_STR = "$Id: NSM_JTable.java,v 1.2 2006/06/01 15:53:54 uowen Exp $";
	/**
	 * Column order matters: both the renderer and the click handler pick their behaviour by index
	 * 0 to 3.
	 */
	private static final String[] columnNames = {
		Master_String_Res.getMaster_String_Res().lhn_str_5998,
		"Version",
		"Management Group",
		"Cluster"
		};
	
	public NSM_JTable(String selectedSerialNumber, String excludeSerial)
	{
		super(columnNames, true, null);

		// Every column needs this renderer, since the model stores raw serials that would
		// otherwise show as-is.
		for (int idx = 0; idx < this.getColumnCount(); idx++) {
			this.getColumnModel().getColumn(idx).setCellRenderer(new NSMTableRenderer());
		}
		//request our mouse events here
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me)
			{
				checkLoggedIn(me);
			}
		});

		// Kept apart from nsmNdx because the excluded device adds no row; if device 0 is excluded,
		// device 1 lands in row 0.
		int rowCount = 0;
		for(int nsmNdx = 0; nsmNdx < HydraDataModel.getOurDataModel().GetNumberOfDevices(); nsmNdx++) {
			CNUSDevice device  = HydraDataModel.getOurDataModel().GetDevice(nsmNdx);
			if (!device.getSerialNumber().equals(excludeSerial)) {
				// The same serial fills all four cells; the renderer turns it into the column's
				// text.
				Object[] rowData={device.getSerialNumber(), device.getSerialNumber(), device.getSerialNumber(), device.getSerialNumber()};
				((DefaultTableModel)this.getModel()).addRow(rowData);
				if (device.getSerialNumber().equals(selectedSerialNumber)) {
					// If several devices share the selected serial, the selection ends on the last
					// of them.
					this.setRowSelectionInterval(rowCount, rowCount);
					this.scrollRectToVisible(this.getCellRect(rowCount, 0, true));
				}	
				rowCount++;
			}
		}
	}

	/**
	 * Acts only on clicks on a real row in column 3, for a device that is in a management group
	 * whose login state is known and not yet logged in.
	 */
	private void checkLoggedIn(MouseEvent me)
	{
	    int rowSelected=this.rowAtPoint(me.getPoint());
		if(rowSelected < 0 || rowSelected >= this.getRowCount()) {
			return;
		}
		int colSelected=this.columnAtPoint(me.getPoint());
		if (colSelected != 3) {
			//not the Cluster column so just return
			return;
		}
		String selectedSerial = this.getValueAt(rowSelected, 3).toString();
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(selectedSerial);
		if (device != null && device.isInManagementGroup()) {
			systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(device.getDBManagerId());
			if (idModel != null) {
				if (!idModel.isLoggedIn()) {
					dataBaseActions.getdataBaseActions().loginToSystem(device.getDBManagerId(), this);
					// Repaint so the Cluster cells re-render and can show the cluster name in
					// place of the link text.
					this.repaint();
				}
			}
		}
	}
	
	private class NSMTableRenderer extends DefaultTableCellRenderer 
	{
		public Component getTableCellRendererComponent (JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
		{
			JLabel c = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// Assumes every cell value is a String serial, as the constructor adds.
			String nsmSerial = (String)value;
			String val = "N/A";
			
			// The renderer component is reused for every cell, so the colour must be reset here or
			// the blue link colour would spread to other cells.
			this.setForeground(Color.BLACK);
			
			// A null device means the serial is not found now; each column then falls back to a
			// text of its own.
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerial);
			if (column == 0) {
				if (device != null) {
					val = GuiClient.formatStorageModuleAndAddress( HydraDataModel.getOurDataModel().getNsmOrStoreHostName(nsmSerial, "", ""), device.getConnectionAddress());
				} else {
					//couldn't find a device, so use the serial that was passed in
					val = nsmSerial;
				}
			} else if (column == 1) {
				if (device != null) {
					val = device.getNsmSoftwareVersion();
				} else {
					val = "Not found on network";
				}
			} else if (column == 2) {
				if (device != null) {
					if (device.isInManagementGroup()) {
						val = device.getDBManagerId();
					} else {
						val = "Available Storage Modules";
					}
				} else {
					val = "Not found on network";
				}
			} else if (column == 3) {
				if (device != null) {
					if (device.isInManagementGroup()) {
						systemIdDataModel idModel = HydraDataModel.getOurDataModel().getSystemIdModel(device.getDBManagerId());
						if (idModel != null) {
							if (idModel.isLoggedIn()) {
								if (idModel.getGlobal() != null) {
									// Stays empty when the store is not found or not connected to
									// any cluster.
									val = "";
									Store nsm = idModel.getGlobal().getStoreBySn(nsmSerial);
									if (nsm != null) {
										Cluster cluster = idModel.getGlobal().isStoreConnectedToCluster(nsm.getId());
										if (cluster != null) {
											val = cluster.getClusterName().toString();
										}
									}
								} else {
									val = "No Data Received";
								}
							} else {
								this.setForeground(Color.BLUE);
								// Blue, underlined text makes the cell look like a link, matching
								// the click handler on this column.
								val = "<html><div style=\"font-weight:normal\"><u>" + "Not Logged In" + "</u></div></html>";
							}
						} else {
							val = "Management group not found";
						}
					} else {
						val = "";
					}
				} else {
					val = "Not found on network";
				}
			}
			c.setText(val);
			return c;
		}
	}
}
