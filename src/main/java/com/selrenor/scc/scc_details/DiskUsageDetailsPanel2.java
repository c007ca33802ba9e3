/*
 * Builds a panel that lists each storage node of one cluster with its raw, usable and provisioned
 * disk space, followed by a summation row. setAllValuesInThisPanel clears the table and refills it
 * from the data model's stores for this panel's cluster id. Each node row holds only the node's
 * serial number, repeated in every cell. TableRenderer turns that serial number into the text for
 * each column as it paints, so the row data and the rendering must agree on column indexes 0 to 5.
 * Clicking one cell in column 1 calls ensureLoggedIn for that node and then rebuilds the table.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.ClusterMenu;
import com.selrenor.scc.scc_display.NsmMenu;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Shows the raw, usable and provisioned disk space of each storage node
 * in a cluster, plus a summation row. Space cells of nodes that are not
 * logged in are shown as a "log in to view" link.
 */
public class DiskUsageDetailsPanel2 extends uniqueId_panel implements updatePanel_interface

{
	private static final long serialVersionUID = -2237599240948842108L;
	
	// Summation row label.
	private static final String SUMMATION_ROW = ApplicationMessages.getString("TableRenderer.summationRow");

	private LhnHelpBtn btnHelp = new LhnHelpBtn("ClusterModuleUseTab");
	/**
	 * The order of these six headers fixes model indexes 0 to 5, which the renderer, the header
	 * subclass and the click handler switch on. Columns 2 and 4 use the blue underlined style to
	 * match the clickable columns passed to DiskUsageDetailsTableHeader.
	 */
	private static final String[] COLUMN_NAMES;
	static {
		// The header table rewrites the text between "color:" and the next ";" on hover, so every
		// header must keep that inline style.
		COLUMN_NAMES = new String[] {
				UserLocaleMessageFormat.format("<html><nobr><div style=\"color:black;text-align:center;\">{0}</div></nobr></html>", new Object[] {ApplicationMessages.getString("DiskUsageDetailsPanel2.nameColumn")}),
				UserLocaleMessageFormat.format("<html><nobr><div style=\"color:black;text-align:center;\">{0}</div></nobr></html>", new Object[] {ApplicationMessages.getString("NsmModuleTable.coupletNameColumn")}),
				UserLocaleMessageFormat.format("<html><nobr><div style=\"color:blue;text-align:center;\"><u>{0}</u></div></nobr></html>", new Object[] {ApplicationMessages.getString("DiskUsageDetailsPanel2.rawSpaceColumn")}),
				UserLocaleMessageFormat.format("<html><nobr><div style=\"color:black;text-align:center;\">{0}</div></nobr></html>", new Object[] {ApplicationMessages.getString("DiskUsageDetailsPanel2.raidConfigColumn")}),
				UserLocaleMessageFormat.format("<html><nobr><div style=\"color:blue;text-align:center;\"><u>{0}</u></div></nobr></html>", new Object[] {ApplicationMessages.getString("DiskUsageDetailsPanel2.usableSpaceColumn")}),
				UserLocaleMessageFormat.format("<html><nobr><div style=\"color:black;text-align:center;\">{0}</div></nobr></html>", new Object[] {ApplicationMessages.getString("DiskUsageDetailsPanel2.provisionedSpaceColumn")}),
		};
	}
	
//  The first column should be locked from hiding.
	private Integer[] hideableColumns = 
	{	
			new Integer(1)	
	};
	
	// The Table of NSM modules.
	private LHN_Table _tblModules = new LHN_Table(COLUMN_NAMES, false, null);
	/** The scrollpane to display the table of NSMs. */
	// we put the table on a scrollpane so that the column titles will be visible
	private LHN_ScrollPane _jspModules = new LHN_ScrollPane();
	
	/**
	 * Its text is replaced with the node count on every refresh.
	 */
	private JLabel tableLabel;
	
	
	/**
	 * Copies the id string, system ID and serial number from the given base; every later lookup
	 * uses ubase.systemID and this id.
	 */
	public DiskUsageDetailsPanel2(unique_Id_Base inbase) 
	{
		super(inbase.getIdString(), inbase.systemID, inbase.serialNum);
		
		// jbInit adds this label to the layout, so it has to exist before jbInit runs.
		tableLabel = new JLabel(ApplicationMessages.getString("DiskUsageDetailsPanel2.tableLabelText"));
		try 
		{
			jbInit();
		}
		catch (Exception e) 
		{
			// A failure in jbInit is shown and logged here rather than thrown, so the constructor
			// still returns a panel that may be only partly laid out.
			SCC.DisplayAndWriteException(e);
		}
	}

	//init component 
	private void jbInit() throws Exception
	{ 
		// Grid rows: 0 holds the label and help button, 1 holds the table's scroll pane across
		// three cells, and 2 holds the menu bar added by doMenu.
		setLayout(new GridBagLayout());
	
		// table sizes and ordering
		for (int i = 0 ; i < _tblModules.getColumnCount(); i++) 
		{
			// Each column gets its own TableRenderer; the renderer chooses what to show from the
			// column index it is passed.
			_tblModules.getColumnModel().getColumn(i).setCellRenderer(new TableRenderer());
		}
		
		// The table is told which columns may be hidden; setAllValuesInThisPanel later toggles
		// exactly this list.
		_tblModules.setHideableColumns(new ArrayList<Integer>(Arrays.asList(hideableColumns)));
		_tblModules.setBaseMenu(new NsmMenu(_tblModules, false));
		
		// Make the column headers render themselves in HTML so we have advanced
	    // column header rendering.
		DefaultHtmlTableCellHeaderRenderer headerRenderer = new DefaultHtmlTableCellHeaderRenderer();
	    // One header renderer instance is shared by all columns.
	    for (Enumeration<TableColumn> e = _tblModules.getColumnModel().getColumns(); e.hasMoreElements();) 
	    {
	    	e.nextElement().setHeaderRenderer(headerRenderer);
	    }
	    
	    // Columns 2 (raw space) and 4 (usable space) are clickable header links.
	    _tblModules.setTableHeader(new DiskUsageDetailsTableHeader(_tblModules.getColumnModel(), 
	    				new int[] {2, 4})
	     {

					private static final long serialVersionUID = -3727748225222136623L;

			// Maps the mouse x to a view column and then to its model index, so the raw and usable
			// descriptions follow their columns even after the user reorders them. Other columns
			// return their own header HTML, and a point past the last column returns null.
			public String getDefinition(MouseEvent event)
	    		{
	    			Point p = event.getPoint();
	    			int index = -1;
	    			// getColumnIndexAtX gives -1 when x lies beyond every column.
	    			final int i = columnModel.getColumnIndexAtX(p.x);
	    			if (i != -1)
	    				index = columnModel.getColumn(i).getModelIndex();
	    			switch (index)
	    			{
	    				case 2:
	    					return getRawSpaceDescription();
	    				case 4:
	    					return getUsableSpaceDescription();
	    				default:
	    					return (i == -1) ? null : getColumnModel().getColumn(i).getHeaderValue().toString();
	    			}
	    		}
	    	});
	    
		add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,2,5, 5), 0, 0));
		add(btnHelp, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(_jspModules, new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 2), 0, 0));
		// The table sits in the scroll pane's viewport so that its header stays visible.
		_jspModules.getViewport().add(_tblModules);
		
		// Puts the menu bar in grid row 2, starting at column 0 and spanning two cells.
		doMenu(0, 2, 2);
		
		_tblModules.addMouseListener(new MouseAdapter() { 
			public void mouseClicked(MouseEvent e) 
			{
				// Every click on the table goes through the login check, which ignores anything
				// but a single-row selection in column 1.
				checkLoggedIn(_tblModules);
			}
			});
		
	}
	
	/** create the custom panel menu */
	private void doMenu(int x, int y, int width)
	{
		// The menu bar holds a single ClusterMenu.
		JMenuBar menuBar = new JMenuBarFontIncrease();
		menuBar.add(new ClusterMenu());

		add(menuBar, 
				new GridBagConstraints
				(x, y, width, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(5, 3, 2, 5), 
						0, 0));

	}
	
	
		/**
		 * This method implements the updatePanel_interface.
		 * We need to fill the table by looking at CoupletStores.
		 */ 
		public void setAllValuesInThisPanel()
		{
			// Stays true unless the system is in couplet mode; it decides at the end whether the
			// hideable column 1 is shown.
			boolean isHideableVisible = true;
			
			HydraDataModel cModeller = HydraDataModel.getOurDataModel();
			// The selection is captured before the rows are cleared so it can be restored after
			// the rebuild.
			RememberListSelection rememberListSel = new RememberListSelection(_tblModules, true);
			// With no model or no global data, only the summation row is added below.
			systemIdDataModel sysIDModeler = cModeller.getSystemIdModel(ubase.systemID);
			
			Cluster aCluster;
			Cluster.Store aStore[];
	
			((DefaultTableModel) _tblModules.getModel()).setRowCount(0); 

			// Only fill in the nodes if we even have a STORE table.
			if(sysIDModeler!=null && sysIDModeler.getGlobal()!=null) 
			{
				// Hide the couplet column if coupletMG
				if(sysIDModeler.getGlobal().isCoupletMG())
				{
					// In couplet mode the couplet column is hidden.
					isHideableVisible = false;
				}
		
				// The cluster is looked up by this panel's own id string.
				Id id = new Id(ubase.getIdString());

				aCluster = sysIDModeler.getGlobal().getCluster(id);	
		
				if(aCluster!=null)
				{
					aStore = aCluster.getStores(); // from dbd	
		
					if(aStore != null)
					{
						String snForStore,otherSNForStore;
						
						if(sysIDModeler.getGlobal().isCoupletMG())
						{
							// Collects serial numbers already added, so each node appears once
							// even when several stores share it. For example, stores on S1 and S1
							// whose couplet partner is S2 give the rows S1 and S2 only.
							HashSet<String> modSet = new HashSet<String>();						
							for (int i = 0 ; i < aStore.length ; i++ ) 
							{
								snForStore = sysIDModeler.getGlobal().getStore(aStore[i].getStore()).getNsmSN().toString();
								
								if(!modSet.contains(snForStore))
								{
									addToTable(snForStore);
									modSet.add(snForStore);
								}
								CoupletStores copStore = sysIDModeler.getGlobal().getCoupletStore(aStore[i].getStore());
								if (copStore!=null)
								{
									// The partner node of a couplet is added right after the
									// store's own node, unless it is already in the table.
									Store otherStore = copStore.getOtherStore(snForStore);
									if (otherStore!=null && !modSet.contains(otherStore.getNsmSN().toString()))
									{
										otherSNForStore = otherStore.getNsmSN().toString();
										addToTable(otherSNForStore);
										modSet.add(otherSNForStore);
									}
								}
			
							}
						}
						else
						{	
							//OK, fill table with non-clustered selection
							for (int i = 0 ; i < aStore.length ; i++ ) 
							{
								// Non-couplet mode adds one row per store with no duplicate check,
								// so two stores on one node give two rows.
								String nsmSN = sysIDModeler.getGlobal().getStore(aStore[i].getStore()).getNsmSN().toString();
								addToTable(nsmSN);
							}
						}
					}
				}
			}
			
			// The count is read before the summation row is added, so it reflects node rows only.
			tableLabel.setText(ApplicationMessages.getFormattedString("DiskUsageDetailsPanel2.tableLabelWithNumberText", new Object[]{Integer.valueOf(_tblModules.getRowCount())}));
	
			// Every cell holds SUMMATION_ROW so the renderer can spot this row in any column. It
			// must be added last because the raw-space total sums every row except the final one.
			String[] columns = {SUMMATION_ROW, SUMMATION_ROW, SUMMATION_ROW, SUMMATION_ROW, SUMMATION_ROW, SUMMATION_ROW};
			((DefaultTableModel) _tblModules.getModel()).addRow(columns);
			
			// Hide the couplet column if neccesary.
			_tblModules.changeHideableColumnsVisibility(isHideableVisible, new ArrayList<Integer>(Arrays.asList(hideableColumns)));
			
			//reselect any rows previously selected
			rememberListSel.reselectRows(_tblModules);
		}
	
		// Adds a row for the node with the given serial number.
		private void addToTable(String coupletID) 
		{
			// Every cell carries the same serial number; TableRenderer derives each column's text
			// from it.
			String columns[] = new String[]{coupletID,coupletID,coupletID,coupletID,coupletID,coupletID};
			
			CNUSDevice module = HydraDataModel.getOurDataModel().GetDeviceBySN(coupletID);
			
			//We want to check this early since we only want to log into nodes if we need to.
			if (module != null && module.getHDR_ModulePanel(this).getHalEnabled() != null)
			{
				// The returned size is discarded here. The call is made only for a known device
				// whose module panel reports a non-null HAL setting.
				SpaceAndTierUtilities.getRawSpace(this, module);
			}
			
			((DefaultTableModel) _tblModules.getModel()).addRow(columns);
		}
		
		// Method to check login status before allowing drill down.
		// For all nodes in right table...apply ensureLoggedIn(), if not logged in then bring up logon
		private void checkLoggedIn(JTable tblClicked)
		{
			// Multi-row selections and clicks that leave nothing selected are ignored.
			if(tblClicked.getSelectedRows().length != 1)
		    {
				return;
		    }
			int column = tblClicked.getSelectedColumn();
		
	    	// Only the couplet column, view index 1, triggers the check.
	    	if (column == 1)
	    	{   
				int row = tblClicked.getSelectedRow();
				
				// The cell value is the serial number stored by addToTable, or SUMMATION_ROW.
				String value = (String) ((DefaultTableModel) tblClicked.getModel()).getValueAt(row, column);
				
				// The summation row skips the login call but still falls through to the rebuild
				// below.
				if (!value.equals(SUMMATION_ROW))
				{
					dataBaseActions.getdataBaseActions().ensureLoggedIn(value, this);
				}
				
				// Rebuilds the table so the renderer picks up data made available by the login;
				// the selection is carried over by RememberListSelection.
				setAllValuesInThisPanel();
	    	}
		}
		
		/* returns the tooltip text describing the raw space column */
		public static String getRawSpaceDescription()
		{
			// Builds a bold title over a description and passes the result to
			// CreateHtmlBrokenString with 150 and false. The method is static so the header
			// subclass can call it for column 2.
			final String columnTooltip = UserLocaleMessageFormat.format("<html><b>{0}</b><br>{1}</html>",
					new Object[] {
					ApplicationMessages.getString("DiskUsageDetailsPanel2.rawSpaceColumnTooltipTitle"),
					ApplicationMessages.getString("DiskUsageDetailsPanel2.rawSpaceColumnTooltipDescription")
					}
			);
			final GUI_ErrorDialog infoDlg = new GUI_ErrorDialog();
			return infoDlg.CreateHtmlBrokenString(columnTooltip, 150, false);
		}
		
		public static String getUsableSpaceDescription()
		{

			// Same as the raw-space text, but with two description paragraphs separated by a blank
			// line, for column 4.
			final String columnTooltip = UserLocaleMessageFormat.format("<html><b>{0}</b><br>{1}<br><br>{2}</html>",
					new Object[] {
					ApplicationMessages.getString("DiskUsageDetailsPanel2.usableSpaceColumnTooltipTitle"),
					ApplicationMessages.getString("DiskUsageDetailsPanel2.usableSpaceColumnTooltipDescription"),
					ApplicationMessages.getString("DiskUsageDetailsPanel2.usableSpaceColumnTooltipDescription2")
					}
			);
			final GUI_ErrorDialog infoDlg = new GUI_ErrorDialog();
			return infoDlg.CreateHtmlBrokenString(columnTooltip, 150, false);
		}
		
		// ============================================
		// === Render the name cell and usage data. ===
		// ============================================
		private class TableRenderer extends DefaultHtmlTableCellRenderer
		{
			private static final long serialVersionUID = -1163119306586890483L;

			//getTableCellRendererComponent
			public Component getTableCellRendererComponent(JTable table, Object value, 
					boolean isSelected, boolean hasFocus, int row, int column) 
			{
				// Fire off the default renderer.
				JLabel display = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				// Empty cells keep what the default renderer drew.
				if (value == null)
					return display;

				// Stays as "not applicable" for any cell whose serial number matches no device,
				// and for any space value that cannot be worked out.
				String strDisplay = ApplicationMessages.getString("CommonText.notApplicable");

				// Handle summation row differently.
				boolean isSummationRow = false;
				CNUSDevice modDev = null;
				String coupletSN = "";
				
				// The renderer component is reused for every cell, so the hyperlink color set for
				// a logged-out node must be cleared here or it would spread to later cells.
				display.setForeground(null); // Default foreground.

				if ((value != null) && ((value.toString().equals(SUMMATION_ROW))))
					isSummationRow = true;
				else
				{
					// The device is found by the serial number that every cell of a node row
					// holds.
					modDev = HydraDataModel.getOurDataModel().GetDeviceBySN((value != null) ? value.toString() : null);
					coupletSN = (value != null) ? value.toString() : "";
				}
					
					
				if (column == 0)
				{
					// The summation row clears the icon explicitly because the reused label may
					// still carry the previous node's icon.
					if(isSummationRow)
						display.setIcon(null);
					else
						display.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon((value != null) ? value.toString() : null));
				}
				
				// Cells of an unknown node keep the "not applicable" text.
				if (isSummationRow || (modDev != null))
				{
					if (column == 0)
					{
						if (isSummationRow)
							strDisplay = ApplicationMessages.getString("DiskUsageDetailsPanel2.totalNodes");
						else
							strDisplay = modDev.getHostname();
					} // end if column == 0
					else if (column == 1)
					{
						if (isSummationRow)
						{
							strDisplay = "";
						}
						else
						{
							strDisplay = CoupletUtilities.getCoupletName(coupletSN, ubase.systemID, true);
						}
					}
					else if (column == 2)  // For RAW space field.
					{
						systemIdDataModel sysIDModeler = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
						Cluster cluster = sysIDModeler.getGlobal().getCluster(ubase.getId());
						if (isSummationRow)
						{
							double totalSpace = 0;
							// Stops one short of the row count so the summation row itself is not
							// added, and reads each node's serial number from column 0.
							for (int rowCounter = 0; rowCounter < table.getModel().getRowCount() - 1; ++rowCounter)
							{
								String coupletSN_temp = table.getModel().getValueAt(rowCounter, 0).toString();
								double rawSpace = SpaceAndTierUtilities.getRawSpace(this, HydraDataModel.getOurDataModel().GetDeviceBySN(coupletSN_temp));
								// NaN means the node is logged out.
								if (Double.compare(rawSpace, Double.NaN) == 0)
								{
									totalSpace = Double.NaN;
									break;
								}
								else
								{
									totalSpace += rawSpace;
								}
							}
							// A valid byte total is scaled to its largest unit, and the per-tier
							// breakdown is appended when it is not empty.
							if (Double.compare(totalSpace, Double.NaN) != 0)
							{
								UnitConversion uc = new UnitConversion();	
								strDisplay = uc.fromBytesToLargestUnits(totalSpace, null).toString();
								String tierString = SpaceAndTierUtilities.getTotalRawSpaceByTierString(this, sysIDModeler.getGlobal(), cluster);
								if (!StringUtils.isEmpty(tierString))
								{
									strDisplay += " " + tierString;
								}
							}
						}
						else
						{
							double rawSpace = SpaceAndTierUtilities.getRawSpace(this, modDev);
							if (Double.compare(rawSpace, Double.NaN) != 0)
							{
								UnitConversion uc = new UnitConversion();
								strDisplay = uc.fromBytesToLargestUnits(rawSpace, null).toString();
								String tierString = SpaceAndTierUtilities.getRawSpaceByTierString(this, modDev);
								if (!StringUtils.isEmpty(tierString))
								{
									strDisplay += " " + tierString;
								}
							}
							else
							{
								// A logged-out node shows an underlined "log in to view" text in
								// the table's hyperlink color instead of a size.
								display.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
								strDisplay = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", 
										new Object[]{ApplicationMessages.getString("CommonText.LogInToView")});
							}
						}
					}
					else if (column == 3)  // For RAID field.
					{
						if (isSummationRow)
						{
							strDisplay = "";
						}
						else
						{
							// Shows the device's RAID configuration; the summation row leaves this
							// blank.
							strDisplay = modDev.getRAIDConfig().GetDisplayString();
						}
					}
					else if (column == 4)  // For USABLE space field.
					{
						systemIdDataModel sysIDModeler = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
						Cluster cluster = sysIDModeler.getGlobal().getCluster(ubase.getId());
						// A null serial number asks for the whole cluster, which is how the
						// summation row gets its total. Long.MAX_VALUE marks a size that could not
						// be found, and the cell then keeps "not applicable".
						long usableSpace = SpaceAndTierUtilities.getUsableSpace(sysIDModeler, cluster, (modDev != null) ? modDev.getSerialNumber() : null);
						if (usableSpace != Long.MAX_VALUE)
						{
							UnitConversion uc = new UnitConversion();
							strDisplay = DiskUsageSummaryChart.formatValue(uc.fromPagesToLargestUnits(usableSpace));
						}
						String tierString = "";
						if (modDev != null)
						{
							Store[] myStores = new Store[0];
							// Node rows build the tier text from the node's first-or-in-layout
							// stores, using the first store's tier count, and skip it when there
							// are none.
							myStores = sysIDModeler.getGlobal().getFirstOrInLayoutStoresBySn(modDev.getSerialNumber());
							if (myStores.length > 0)
								tierString = SpaceAndTierUtilities.getSystemsUsableSpaceByTierString(myStores, sysIDModeler.getAll(), myStores[0].getNumTiers());
						}
						else
						{
							tierString = SpaceAndTierUtilities.getClusterSystemsUsableSpaceByTierString(sysIDModeler.getGlobal(), cluster, sysIDModeler.getAll());
						}
						// The tier text is appended even when the size itself stayed "not
						// applicable".
						if (!StringUtils.isEmpty(tierString))
						{
							strDisplay += " " + tierString;
						}

					}
					else if (column == 5)  // For PROVISIONED space field.
					{
						// A null result leaves "not applicable".
						LengthUnitCombo totalSpace = getProvisionedSpace(isSummationRow);
						if (totalSpace != null)
						{
							strDisplay = DiskUsageSummaryChart.formatValue(totalSpace);
						}
					}
				} // end if summation row or known node.
				// Text is set on every path, so no cell keeps the previous cell's text.
				display.setText(strDisplay);
				return display;
			}
			
			/**
			 * Reads the cluster's total provisioned pages. The summation row gets the whole total,
			 * and a node row gets an even share split by integer division over the cluster's store
			 * count. For example, 1000 pages over 3 stores gives 333 pages per row, whatever the
			 * node actually holds.
			 */
			private LengthUnitCombo getProvisionedSpace(boolean displayTotalSpace) 
			{
				systemIdDataModel sysIDModeler = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
				Cluster cluster = sysIDModeler.getGlobal().getCluster(ubase.getId());					
				long totalSpace = cluster.getProvisionedPages(sysIDModeler); // Total space in pages
				if(displayTotalSpace) 
				{
					return (new UnitConversion().fromPagesToLargestUnits(totalSpace));
				}
				else 
				{
					long perModuleSpace = totalSpace / cluster.getStores().length;
					return (new UnitConversion().fromPagesToLargestUnits(perModuleSpace));
				}
			}
		}
	
}
