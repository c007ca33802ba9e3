/*
 * Shows a module's boot devices as a two-column table of device name and status, with a help
 * button above it and a boot-device tasks menu bar below it. setAllValuesInThisPanel rebuilds the
 * table each time it runs. It looks up the device by serial number in the shared data model, sets
 * the tab's alarm status, fills the rows, and then restores the earlier row selection. Column 0
 * gets an alarm status icon; column 1 turns HTML-coloured status text into an icon plus plain
 * text.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootDevices;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class JPnl_BootDevices extends uniqueId_panel implements updatePanel_interface{
	private static final long serialVersionUID = 1337867773629398639L;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private String[] columnNames = 
	{ApplicationMessages.getString("JPnl_BootDevices.deviceColumn"), ApplicationMessages.getString("JPnl_BootDevices.statusColumn")};
	
	/**
	 * Field initializers run in declaration order, so columnNames is already filled when the table
	 * is built here.
	 */
	private LHN_Table jTable_Devices = new LHN_Table(columnNames, true, null);
	private LHN_ScrollPane jScrollPane_Devices = new LHN_ScrollPane();
	private LhnHelpBtn jButton_help;
	
	public JPnl_BootDevices(unique_Id_Base ubase) {
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);

		jButton_help = new LhnHelpBtn(
				LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleBootDevices);

		// A failure in the layout code is reported through SCC instead of being thrown, so
		// construction still completes, possibly with a partial layout.
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() {
		this.setLayout(gridBagLayout1);

		jScrollPane_Devices.setPreferredSize(new Dimension(175, 175));
		// Grid row 1 spans both columns with weights 1.0, so the table takes all spare space; the
		// help button sits at column 1 of row 0 and the menu bar at row 2.
		this.add(jScrollPane_Devices, 
				new GridBagConstraints(0,1,2,1,1.0,1.0,
										GridBagConstraints.CENTER,GridBagConstraints.BOTH,
										new Insets(0,3,5,2),0, 0));
		
		this.add(jButton_help, 
				new GridBagConstraints(1,0, // x, y 
									   1,1, // columns, rows
									   0,0,// weight x,y
									   GridBagConstraints.NORTHEAST,GridBagConstraints.NONE, // anchor, fill 
									   new Insets(5,5,5,5), // insets
									   0,0)); // intern pad x,y
		
		jScrollPane_Devices.getViewport().add(jTable_Devices, null);

		// this tells it to use this renderer for column 0
		jTable_Devices.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				JLabel component = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	            
	            if (value == null) return component;
	            
	            // The device is looked up again on every cell paint; if it is missing, the cell
	            // keeps its plain text and gets no icon.
	            CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
	           
	            if (cnus != null) {
		            if (column == 1) {
		            	value = "<HTML><FONT COLOR=\"YELLOW\">Rebuilding</FONT></HTML>";
		            }
		            
	                // The cast relies on the cells holding Strings, which setAllValuesInThisPanel
	                // guarantees by inserting String arrays.
	                AlarmDataModel.BootDeviceAlarmItem item = new AlarmDataModel.BootDeviceAlarmItem(ubase.serialNum, (String)value);
	                component.setIcon(ItemStatus.getStatusIcon(item, cnus.getDBManagerId()));
	                
	            }

	            return component;				
			}
		});
		
		jTable_Devices.getColumnModel().getColumn(1).setCellRenderer(new BootDeviceStatusCellRenderer());
					
		jTable_Devices.setBaseMenu(new BootDevicesMenu());
		// The menu bar uses its own BootDevicesMenu instance, separate from the one attached to
		// the table.
		this.doMenu(this, 0, 2, 1);
	} 
	
	// adds the boot device tasks menu bar to the panel at the given grid position
	private void doMenu(JPanel panel, int x, int y, int numComp)	{
		JMenuBar jmb_BootDevMultiMenuBar = new JMenuBarFontIncrease();
		BootDevicesMenu menu = new BootDevicesMenu();
		jmb_BootDevMultiMenuBar.add(menu);
		panel.add(jmb_BootDevMultiMenuBar, 
				  new GridBagConstraints(x,y,numComp,1,1.0, 0.0, 
						  				 GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, 
										new Insets(0,3,2,5),0, 0));
	}
	
	@Override
	public void setAllValuesInThisPanel() {
		// The selection is captured before the rows are cleared and reapplied after refilling, so
		// a refresh does not lose what the user had selected.
		RememberListSelection remSel = new RememberListSelection(jTable_Devices);
		((DefaultTableModel)jTable_Devices.getModel()).setRowCount(0);
		
        CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        // When the device is missing, the table stays empty, the tab status is left unchanged, and
        // the old selection is not restored.
        if (cnus == null) return;
       
        // set status of the tab
		AlarmDataModel.BootDevicesTabAlarmItem item = new AlarmDataModel.BootDevicesTabAlarmItem(ubase.serialNum);
		this.setTabStatus(ItemStatus.getItemStatus(item, cnus.getDBManagerId()));
        
		// get the boot devices into the table
		ArrayList<Info_BootDevices> tmpBootDevices = cnus.getHDR_ModulePanel(this).getBootDevices();
		
    	// A null list leaves the table empty. Otherwise each entry goes in at its own index, so a
    	// two-entry list becomes rows 0 and 1 in list order.
    	if (tmpBootDevices != null) {
    		// the first col is the device name, 2nd part of the array is the status of the boot device
    		for (int i = 0; i < tmpBootDevices.size(); i++) {
    			String[] rowData = new String[2];
    			rowData[0] = tmpBootDevices.get(i).getDeviceName();
    			rowData[1] = tmpBootDevices.get(i).getDeviceStatus();
    			((DefaultTableModel)jTable_Devices.getModel()).insertRow(i, rowData);
    		}
    	}
    	remSel.reselectRows(jTable_Devices);
	}
		
	private class BootDeviceStatusCellRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = 7385880651082903104L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component retComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (value == null) return retComponent;

			JLabel renderer = (JLabel)retComponent;
						
			String val = (String)value;
			// A coloured status is shown as the icon mapped from its colour, followed by the text
			// without its HTML. If the colour cannot be parsed, the label is left as the base
			// renderer drew it.
			if (HydraDataModel.isHTMLColored(val)) {
				Color color = HydraDataModel.parseHTMLColor(val);
				if (color != null) {				
					Icon icon = HydraDataModel.mapHTMLColorToIcon(color);
						
					renderer.setIcon(icon);
					renderer.setText(HydraDataModel.parseHTMLEnclosedText(val));
				}
			} else {					
				// The same label is reused for every cell, so an icon left over from a coloured
				// cell must be cleared here.
				renderer.setIcon(null);
				renderer.setText(val);					
			}

			return retComponent;
		}
	}

	private class BootDevicesMenu extends BaseMenu {
		private static final long serialVersionUID = -1837761149484847874L;

		public BootDevicesMenu() {
			super(ApplicationMessages.getString("BootDevicesMenu.bootDeviceTasks"), null, false);
		}

		@Override
		protected void createThis(Component eventComp, List<Object> selectedObjects) {
			// createThis rebuilds the items on each call, and clearing first keeps Help from being
			// added again every time the menu opens; the selected objects are not used.
			this.removeAll(); // we clear anything there
			
			// add in each menu item
			JMenuItem jmi;

			jmi = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
			this.add(jmi);
			jmi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ExternalHelp_Utils eh = ExternalHelp_Utils.getExternalHelp_Utils();
					// Opens the same help topic as the panel's help button, positioned relative to
					// the enclosing panel.
					eh.showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().ModuleBootDevices, (Component)JPnl_BootDevices.this);
				}});
			
		}
	}
}
