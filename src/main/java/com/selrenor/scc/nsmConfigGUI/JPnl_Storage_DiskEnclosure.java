/*
 * Shows the disk enclosures of one device in an upper table and the two expanders of the selected
 * enclosure in a lower table. The constructor builds both header arrays and tables, then jbInit
 * stacks them in a single-column GridBagLayout with a menu bar underneath. setAllValuesInThisPanel
 * looks up the device by serial number and refills the enclosure table, restoring the earlier row
 * selection. When exactly one row ends up selected it calls doClickAction1 to fill the expander
 * table, and a mouse listener, added only once, repeats that on each click. Every enclosure cell
 * holds the whole Info_DiskEnclosure, and a renderer picks the field to show from the column
 * index.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskEnclosure;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskExpander;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JPnl_Storage_DiskEnclosure extends uniqueId_panel {

	private static final long serialVersionUID = 8801993819555871789L;
	
	/**
	 * Header labels placed above each table.
	 */
	private LHN_Label_Highlight jLabel_diskEnclosure = new LHN_Label_Highlight();
	private LHN_Label_Highlight jLabel_diskExpander = new LHN_Label_Highlight();
	
	/**
	 * Built at field initialisation, so it already exists when jbInit calls doMenu; it can use
	 * strMenuTITLE because that static is set when the class loads.
	 */
	private DiskEnclosureMenu diskEnclosureMenu = new DiskEnclosureMenu(); // base menu
	private static final String strMenuTITLE = ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.menuTitle"); //$NON-NLS-1$
	
	private LhnHelpBtn jButtonDSHelp = new LhnHelpBtn("ManageDisks"); //$NON-NLS-1$
	
	/**
	 * Order must match the column branches 0 to 9 in DiskEnclosureTableRenderer, since the
	 * renderer picks a field by column index.
	 */
	private String[] columnNames1;
	/**
	 * Order must match the field order of the row arrays built in doClickAction1.
	 */
	private String[] columnNames2;
	
	/**
	 * Each cell of this table holds an Info_DiskEnclosure object rather than text; doClickAction1
	 * reads column 0 to get the enclosure back.
	 */
	private LHN_Table jTable_Storage_DiskEnclosure; 
	private LHN_ScrollPane jScrollPane_Storage_DiskEnclosure;
	private LHN_Table jTable_Storage_DiskExpander;
	private LHN_ScrollPane jScrollPane_Storage_DiskExpander;
	
	
	JPanel panel = new JPanel();
	
	/**
	 * setAllValuesInThisPanel runs on every refresh, and this flag keeps it from adding another
	 * mouse listener each time; otherwise one click would fill the expander table once per refresh
	 * done so far.
	 */
	private boolean mouseListenerAdded = false;
	
	
	public JPnl_Storage_DiskEnclosure( unique_Id_Base base ) {

		// The serial number passed here is what ubase.serialNum later supplies for every device
		// lookup.
		super( base.getIdString(), base.systemID, base.serialNum );
		
		columnNames1 = new String[] { 
									ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskEnclosure_tbl_enclosureName"), //$NON-NLS-1$
									ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskEnclosure_tbl_firmwareVersion"), //$NON-NLS-1$
									ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskEnclosure_tbl_healthState"), //$NON-NLS-1$
									ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskEnclosure_tbl_model"), //$NON-NLS-1$
									ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskEnclosure_tbl_number"), //$NON-NLS-1$
									ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskEnclosure_tbl_port"), //$NON-NLS-1$
									ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskEnclosure_tbl_slotCount"), //$NON-NLS-1$
									ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskEnclosure_tbl_status"), //$NON-NLS-1$
									ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskEnclosure_tbl_uuid"), //$NON-NLS-1$
									ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskEnclosure_tbl_vendor"), //$NON-NLS-1$
		}; 
		
		columnNames2 = new String[] { 
				ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskExpander_tbl_expanderName"), //$NON-NLS-1$
				ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskExpander_tbl_firmwareVersion"), //$NON-NLS-1$
				ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskExpander_tbl_healthState"), //$NON-NLS-1$
				ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskExpander_tbl_manufacturer"), //$NON-NLS-1$
				ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskExpander_tbl_model"), //$NON-NLS-1$
				ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskExpander_tbl_name"), //$NON-NLS-1$
				ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskExpander_tbl_partNumber"), //$NON-NLS-1$
				ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskExpander_tbl_serialNumber"), //$NON-NLS-1$
				ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskExpander_tbl_status"), //$NON-NLS-1$
				ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.diskExpander_tbl_uuid") //$NON-NLS-1$
}; 
		
		// Both tables are created before jbInit runs, because jbInit places them into their scroll
		// panes.
		jTable_Storage_DiskEnclosure = new LHN_Table(columnNames1, true, null);
		jScrollPane_Storage_DiskEnclosure = new LHN_ScrollPane();
		
		jTable_Storage_DiskExpander = new LHN_Table(columnNames2, true, null); 
		jScrollPane_Storage_DiskExpander = new LHN_ScrollPane();
		
		// A layout failure is reported through SCC.DisplayAndWriteException and the panel is still
		// constructed, possibly only partly laid out.
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
		
	}  //constructor

	
	//----------------------------------------------------------------------------------------
	private void jbInit() throws Exception {
		
		// Grid rows: 0 help button, 1 enclosure label, 2 enclosure table, 3 expander label, 4
		// expander table, and 5 the menu bar added by doMenu.
		this.setLayout(new GridBagLayout());
		
		panel.setLayout(new GridBagLayout());
		
		// Columns keep their own widths instead of being squeezed into the viewport; the resize
		// listeners in setTableCellSize widen them when there is spare room.
		jTable_Storage_DiskEnclosure.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		jTable_Storage_DiskExpander.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		
		jLabel_diskEnclosure.setText(ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.headerLblEnclosure")); //$NON-NLS-1$
		jLabel_diskExpander.setText(ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.headerLblExpander")); //$NON-NLS-1$
	
		this.add(jButtonDSHelp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, 
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(jLabel_diskEnclosure, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jScrollPane_Storage_DiskEnclosure.getViewport().add(jTable_Storage_DiskEnclosure, null);
		// Both scroll panes have weighty 1.0, so extra vertical space is split evenly between the
		// two tables.
		this.add(jScrollPane_Storage_DiskEnclosure, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));
		
		this.add(jLabel_diskExpander, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jScrollPane_Storage_DiskExpander.getViewport().add(jTable_Storage_DiskExpander);
		this.add(jScrollPane_Storage_DiskExpander, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));

		// Must run after the scroll panes exist, since it attaches resize listeners to them.
		setTableCellSize();
		doMenu(this, 0, 5, 1);

		
	} //jbInit
	
	//---------------------------------------------------------------------------------
	public void setTableCellSize() {
		 
		  // An extra one-row height is added on top of each table's minimum. For example, if one
		  // row needs 20 and four rows need 80, requiredHeight1 is 100. Both values are measured
		  // on the enclosure table, so the expander minimum assumes the same row height.
		  int rowHeight = jTable_Storage_DiskEnclosure.getRequiredTableHeightForNumRows(1);
	
		  int requiredHeight1 = rowHeight + jTable_Storage_DiskEnclosure.getRequiredTableHeightForNumRows(4);
		  int requiredHeight2 = rowHeight + jTable_Storage_DiskEnclosure.getRequiredTableHeightForNumRows(2);
		  // Minimum width is fixed at 200 for both tables.
		  jTable_Storage_DiskEnclosure.setMinimumSize(new Dimension(200, requiredHeight1));
		  jTable_Storage_DiskExpander.setMinimumSize(new Dimension(200, requiredHeight2));
		  
		  
		  // On each resize, spare viewport width is shared evenly among the columns. For example,
		  // with a viewport of 1000 and columns summing to 805 over 10 columns, each column grows
		  // by 19 (195/10 with integer division), leaving 5 pixels unused. Columns only grow here,
		  // never shrink, and a later resize adds width only when the viewport becomes wider than
		  // the current column total.
		  jScrollPane_Storage_DiskEnclosure.addComponentListener(new ComponentAdapter(){
		    
		      public void componentResized(ComponentEvent e) {
		        // Get the width of the table's parent.
		    	  int visibleWidth = jScrollPane_Storage_DiskEnclosure.getViewportBorderBounds().width;
		        
		        //Sum up the default widths of the table columns.
		        int defaultColWidth = 0;
		        for(int col = 0; col < jTable_Storage_DiskEnclosure.getColumnCount(); col++) {
		        	defaultColWidth +=  jTable_Storage_DiskEnclosure.getColumnModel().getColumn(col).getWidth(); 
		        }
		        
		        // If defaultWidth < parentWidth, just divide the width difference among columns.
		        if(defaultColWidth < visibleWidth){
		          int newWidth = (visibleWidth - defaultColWidth)/ jTable_Storage_DiskEnclosure.getColumnCount();
		          for(int col = 0; col < jTable_Storage_DiskEnclosure.getColumnCount(); col++){
		        	  jTable_Storage_DiskEnclosure.getColumnModel().getColumn(col).setPreferredWidth(jTable_Storage_DiskEnclosure.getColumnModel().getColumn(col).getWidth() + newWidth);
		          }
		        }
		      }
		    });
		  
		  // Same even widening as above, applied to the expander table and its own scroll pane.
		  jScrollPane_Storage_DiskExpander.addComponentListener(new ComponentAdapter(){
			    
		      public void componentResized(ComponentEvent e) {
		        // Get the width of the table's parent.
		    	  int visibleWidth = jScrollPane_Storage_DiskExpander.getViewportBorderBounds().width;
		        
		        //Sum up the default widths of the table columns.
		        int defaultColWidth = 0;
		        for(int col = 0; col < jTable_Storage_DiskExpander.getColumnCount(); col++) {
		        	defaultColWidth +=  jTable_Storage_DiskExpander.getColumnModel().getColumn(col).getWidth(); 
		        }
		        
		        // If defaultWidth < parentWidth, just divide the width difference among columns.
		        if(defaultColWidth < visibleWidth){
		          int newWidth = (visibleWidth - defaultColWidth)/ jTable_Storage_DiskExpander.getColumnCount();
		          for(int col = 0; col < jTable_Storage_DiskExpander.getColumnCount(); col++){
		        	  jTable_Storage_DiskExpander.getColumnModel().getColumn(col).setPreferredWidth(jTable_Storage_DiskExpander.getColumnModel().getColumn(col).getWidth() + newWidth);
		          }
		        }
		      }
		    });
	}
	  
	//---------------------------------------------------------------------------------

	private void doMenu(JPanel pnl, int gridx, int gridy, int gridwidth) {
		
		// weightx 1.0 with HORIZONTAL fill stretches the bar across the panel's full width.
		JMenuBar mb = new JMenuBarFontIncrease();

		mb.add( diskEnclosureMenu );

		pnl.add(mb, new GridBagConstraints(gridx, gridy, gridwidth, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
	}
	
	//--------------------------------------------------------------------------------------
 
	public void setAllValuesInThisPanel() {
		
		// Built from the table while the old rows are still present; reselectRows is called only
		// after the new rows are inserted.
		RememberListSelection vs = new RememberListSelection(jTable_Storage_DiskEnclosure);
		
		// The result is used without a null check when the enclosure list is read.
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( ubase.serialNum );
		
		((DefaultTableModel) jTable_Storage_DiskEnclosure.getModel()).setRowCount(0);
		((DefaultTableModel) jTable_Storage_DiskExpander.getModel()).setRowCount(0);
		
		jTable_Storage_DiskEnclosure.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		jTable_Storage_DiskExpander.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		
		// When the list is null, both tables stay empty but reselectRows is still called.
		ArrayList list = device.getHDR_StoragePanel(this).getDiskEnclosureDetails();
	
		if(list != null) {
			// A fresh renderer is set on every column on each refresh, so each cell's
			// Info_DiskEnclosure is shown as text.
			for(int col = 0; col < jTable_Storage_DiskEnclosure.getColumnCount(); col++) {
				
				jTable_Storage_DiskEnclosure.getColumnModel().getColumn(col).setCellRenderer(new DiskEnclosureTableRenderer() );
					
			}
			
			// index always equals the current row count here, so rows are appended in list order.
			for(int index = 0; index < list.size(); index++) {
				
				// every cell holds the whole enclosure; the renderer shows the field for its column
				Object[] newRow = {(Info_DiskEnclosure) list.get(index), 
									(Info_DiskEnclosure) list.get(index),
									(Info_DiskEnclosure) list.get(index),
									(Info_DiskEnclosure) list.get(index),
									(Info_DiskEnclosure) list.get(index),
									(Info_DiskEnclosure) list.get(index),
									(Info_DiskEnclosure) list.get(index),
									(Info_DiskEnclosure) list.get(index),
									(Info_DiskEnclosure) list.get(index),
									(Info_DiskEnclosure) list.get(index)};
				
				((DefaultTableModel) jTable_Storage_DiskEnclosure.getModel()).insertRow(index, newRow);
			}
		}
		vs.reselectRows(jTable_Storage_DiskEnclosure);

	// The expander table is filled automatically only when the restored selection is a single row.
	// Otherwise it stays empty, because the rows were cleared above, and no warning is shown.
	if(jTable_Storage_DiskEnclosure.getSelectedRows().length == 1) 
		doClickAction1();
	
	if (!mouseListenerAdded) {
		mouseListenerAdded = true;
		jTable_Storage_DiskEnclosure.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) { doClickAction1(); }
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseReleased(MouseEvent e) {}
		});
	}
		
	}
	
	//-------------------------------------------------------------------------------------
	public void doClickAction1() {
	
	((DefaultTableModel) jTable_Storage_DiskExpander.getModel()).setRowCount(0);
	
	int [] selectedRows = jTable_Storage_DiskEnclosure.getSelectedRows();
	// With exactly one row selected, getSelectedRow returns that row.
	int selectedRow = jTable_Storage_DiskEnclosure.getSelectedRow();
	
	if(selectedRows != null && selectedRows.length == 1) {
		
		// Column 0 holds the full enclosure object, just like every other column in the row.
		Info_DiskEnclosure dRow = (Info_DiskEnclosure) jTable_Storage_DiskEnclosure.getValueAt(selectedRow, 0);
		
		Info_DiskExpander exp1 = dRow.get_EnclosureExpander1();
		
		// Row 0 is expander 1 and row 1 is expander 2, both in columnNames2 order.
		Object[] newRow = {exp1.getexpanderName(), exp1.getfirmwareVersion(),
				exp1.gethealthState(), exp1.getmanufacturer(),
				exp1.getmodel(), exp1.getname(),
				exp1.getpartNumber(), exp1.getserialNumber(),
				exp1.getstatus(), exp1.getuuid()};
		
		Info_DiskExpander exp2 = dRow.get_EnclosureExpander2();
		
		Object[] newRow1 = {exp2.getexpanderName(), exp2.getfirmwareVersion(),
				exp2.gethealthState(), exp2.getmanufacturer(),
				exp2.getmodel(), exp2.getname(),
				exp2.getpartNumber(), exp2.getserialNumber(),
				exp2.getstatus(), exp2.getuuid()};
		
		((DefaultTableModel) jTable_Storage_DiskExpander.getModel()).insertRow(0, newRow);
		((DefaultTableModel) jTable_Storage_DiskExpander.getModel()).insertRow(1, newRow1);
		
	} else {
		GUI_ErrorDialog errorMsg = new GUI_ErrorDialog();
		errorMsg.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_Storage_DiskEnclsoure.selectEnclosureDetails"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
	}

	}
	
	//======================================================================================
	//  MENU  STUFF
	//======================================================================================

	private class DiskEnclosureMenu extends BaseMenu {

		private static final long serialVersionUID = -8463253667356834872L;

		public DiskEnclosureMenu() {
			super(strMenuTITLE, null, false);	
		}
		
		protected void createThis(final Component comp, List<Object> params) {
			create(comp, null);
		}

		private void create(final Component comp, List<Object> params) {

			final CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( ubase.serialNum );
			assert device != null;

			// Clearing first keeps repeated builds from stacking duplicate Refresh and Help items.
			removeAll();

			JMenuItem mnuItemRefresh = new JMenuItem(ApplicationMessages.getString("JPnl_Storage_DiskEnclosure.menuItemRefresh")); //$NON-NLS-1$
			JMenuItem mnuItemHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$

			mnuItemRefresh.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// Refresh works on the panel returned by MasterComponent rather than on this
					// instance. Clearing that panel's selection first means reselectRows restores
					// no row, so the expander table is left empty until the user clicks a row.
					JPnl_Storage_DiskEnclosure pnl = MasterComponent.getMasterComponent().getMainDetails().getStoragePanel().getStorageDiskEnclosure_Panel();
					pnl.jTable_Storage_DiskEnclosure.getSelectionModel().clearSelection();
					pnl.setAllValuesInThisPanel();

				}
			});

			mnuItemHelp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Opens the "WelcomeConsole" help topic, anchored to this panel.
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("WelcomeConsole", JPnl_Storage_DiskEnclosure.this); //$NON-NLS-1$
				}
			});

			add(mnuItemRefresh); // refresh
			add(mnuItemHelp); // help
		}

	}
	
	//=====================================================================================
	//  RENDERERS
	//=====================================================================================
	
	private class DiskEnclosureTableRenderer extends DefaultHtmlTableCellRenderer {

		private static final long serialVersionUID = -1424447600308753292L;

		 public Component getTableCellRendererComponent(
		        JTable table, Object value, boolean isSelected, boolean hasFocus,
		                int row, int column) {
		       
			 	  // The superclass call sets up the label's selection and focus look first; only
			 	  // its text is replaced afterwards.
			 	  JLabel renderedLabel = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,hasFocus, row, column);
		            
		            // A null cell keeps whatever the superclass rendered.
		            if (value == null)
		                return renderedLabel;
		           
		            String strVal = "";
		            Info_DiskEnclosure vRow = (Info_DiskEnclosure) value;
		            
		            if(column == 0)
		            	strVal = vRow.getenclosureName();
		            else if (column == 1)
		            	strVal = vRow.getfirmwareVersion();
		            else if (column == 2)
		            	strVal = vRow.gethealthState();
		            else if (column == 3)
		            	strVal = vRow.getmodel();
		            else if (column == 4)
		            	strVal = vRow.getnumber();
		            else if (column == 5)
		            	strVal = vRow.getport();
		            else if (column == 6)
		            	strVal = vRow.getslotCount();
		            else if (column == 7)
		            	strVal = vRow.getstatus();
		            else if (column == 8)
		            	strVal = vRow.getuuid();
		            else if (column == 9)
		            	strVal = vRow.getvendor();
		            
		          
		        
		            renderedLabel.setText(strVal);
		            
		        return renderedLabel;
		    }
		
	}
	
}
