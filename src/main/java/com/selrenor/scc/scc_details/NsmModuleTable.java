/*
 * Shows one row per storage module in a nineteen-column table, where each cell's value is the
 * module's unique_Id_Base rather than ready-made text. init installs a SystemManagersTableRenderer
 * on every column, and that renderer works out the text for each cell. It picks the branch from
 * the column index it is given and looks up the device by serial number in the shared
 * HydraDataModel. Many columns show an underlined log-in prompt, coloured by the table, when the
 * device is unknown or not logged in. adjustColumnsToViewport widens the columns to fill space
 * that would otherwise be left empty.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.StorageNode;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Column widths are not auto-resized, so any extra width comes only from adjustColumnsToViewport.
 */
public class NsmModuleTable extends LHN_Table {	
	/**
	 * Each index constant must equal the position of its header in columnNames, because the
	 * renderer compares the column argument against these values to choose what to show.
	 */
	private static final int MODULE_TABLE_NAME_COLUMN = 0;
	private static final int MODULE_TABLE_IP_ADDRESS_COLUMN = 1;
	private static final int MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN = 2;
	private static final int MODULE_TABLE_STORE_STATUS_COLUMN = 3;
	private static final int MODULE_TABLE_MODEL_COLUMN = 4;
	private static final int MODULE_TABLE_COUPLET_NAME_COLUMN = 5;
	private static final int MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN = 6;
	private static final int MODULE_TABLE_ASSOCIATED_IP_COLUMN = 7;
	private static final int MODULE_TABLE_CONNECTION_TYPE_COLUMN = 8;
	private static final int MODULE_TABLE_MANAGER_COLUMN = 9;
	private static final int MODULE_TABLE_SPECIAL_MANAGER_COLUMN = 10;
	private static final int MODULE_TABLE_RAID_STATUS_COLUMN = 11;
	private static final int MODULE_TABLE_RAID_CONFIGURATION_COLUMN = 12;
	private static final int MODULE_TABLE_SOFTWARE_VERSION_COLUMN = 13;
	private static final int MODULE_TABLE_DISK_TYPE_COLUMN = 14;
	private static final int MODULE_TABLE_CLUSTER_COLUMN = 15;
	private static final int MODULE_TABLE_SITE_COLUMN = 16;
	private static final int MODULE_TABLE_USABLE_SPACE_COLUMN = 17;
	private static final int MODULE_TABLE_RAW_SPACE_COLUMN = 18;	
	
	/**
	 * Columns that can be toggled on/off by a user using the column selector dialog
	 */
	public static Integer hideableColumns[] = { new Integer(2), new Integer(3), new Integer(5), new Integer(6), new Integer(7) };
	
	/**
	 * Holds the indices of the backup store status and store status columns.
	 */
	public static Integer coupletMGColumns[] = { new Integer(2), new Integer(3)};
	

	/**
	 * Headers are fetched from the message bundle once, when the class loads; there are 19
	 * entries, indexed 0 through 18 in the same order as the constants above.
	 */
	private static String[] columnNames = { 
			ApplicationMessages.getString("systemIdDetails_panel.managementGroupNameColumn"),
			ApplicationMessages.getString("systemIdDetails_panel.ipAddressColumn"),
			ApplicationMessages.getString("NsmModuleTable.backupStoreColumn"),
			ApplicationMessages.getString("NsmModuleTable.storeColumn"),
			ApplicationMessages.getString("systemIdDetails_panel.modelColumn"),
			ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
			ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
			ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),
			ApplicationMessages.getString("systemIdDetails_panel.connectionType"),
			ApplicationMessages.getString("systemIdDetails_panel.managerColumn"), 
            ApplicationMessages.getString("systemIdDetails_panel.specialManagerColumn"), 
			ApplicationMessages.getString("systemIdDetails_panel.raidStatusColumn"),
			ApplicationMessages.getString("systemIdDetails_panel.raidConfigColumn"),
			ApplicationMessages.getString("systemIdDetails_panel.versionColumn"),
			ApplicationMessages.getString("systemIdDetails_panel.diskTypeColumn"),
			ApplicationMessages.getString("systemIdDetails_panel.clusterColumn"),
			ApplicationMessages.getString("systemIdDetails_panel.siteColumn"),
			ApplicationMessages.getString("systemIdDetails_panel.usableSpaceColumn"),
			ApplicationMessages.getString("systemIdDetails_panel.rawSpaceColumn"),
	};
	
	/**
	 * The headers go to LHN_Table first so that the column model exists before init configures
	 * each column.
	 */
	public NsmModuleTable(boolean allowColumnMove, LHN_Table_DoubleClickInterface tableDoubleClickListener ) {
		super(columnNames, allowColumnMove,tableDoubleClickListener);
		init();
	}
	
	/**
	 * Single selection limits the table to one selected module at a time, and AUTO_RESIZE_OFF
	 * keeps the 100-pixel starting widths instead of squeezing the columns into the viewport.
	 */
	private void init(){
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Each column gets its own renderer instance.
		for (int i = 0; i < this.getColumnCount(); i++) {
			this.getColumnModel().getColumn(i).setCellRenderer(new SystemManagersTableRenderer());
			this.getColumnModel().getColumn(i).setPreferredWidth(100);
		}		
		
		// The ArrayList constructor copies the elements, so the list handed over is separate from
		// the static hideableColumns array.
		ArrayList<Integer> hideableColumnsAL = new ArrayList<Integer>(Arrays.asList(hideableColumns));
		setHideableColumns(hideableColumnsAL);
		
		// Version strings are sorted with a software-version comparator instead of plain text
		// order.
		setSortingComparator(MODULE_TABLE_SOFTWARE_VERSION_COLUMN, TableSorter.getSoftwareVersionComparator(false));
	}
	
	/**
	 * Returns false only for the name and IP address columns; every other column index, including
	 * ones past the last column, returns true.
	 */
	public boolean isClickableColumn(int columnIndex) {
		if (columnIndex == MODULE_TABLE_NAME_COLUMN || columnIndex == MODULE_TABLE_IP_ADDRESS_COLUMN) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Columns only ever grow here; if their current widths already reach the viewport, nothing
	 * changes.
	 */
	public void adjustColumnsToViewport(int viewportWidth) {
		int columnsWidth = 0;
		for (int i = 0; i < this.getColumnCount(); i++) {
			columnsWidth += this.getColumnModel().getColumn(i).getWidth();
		}
		
		if (columnsWidth < viewportWidth) {
			// Integer division spreads the gap evenly and drops the remainder: 19 columns of 100
			// pixels (1900) in a 2000-pixel viewport give 100 / 19 = 5 each, so each column
			// becomes 105 and 5 pixels stay unused.
			int additionalWidthPerColumn = (viewportWidth - columnsWidth) / this.getColumnCount();
			
			for (int i = 0; i < this.getColumnCount(); i++) {
				this.getColumnModel().getColumn(i).setPreferredWidth(this.getColumnModel().getColumn(i).getWidth() + additionalWidthPerColumn);
			}
		}
	}


	/**
	 * Table Cell Renderer class to format the table values.
	 * 
	 */
	private class SystemManagersTableRenderer extends DefaultHtmlTableCellRenderer {

		private static final long serialVersionUID = -8590641153642227895L;
		
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The base renderer runs first so the label keeps its selection and focus styling;
			// this method then replaces only the text, colour and icon.
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value == null) {
				// A null cell is returned exactly as the base renderer styled it, with no lookup.
				return comp;
			}
			
			// This is the default text for any branch that sets nothing else, for example the IP
			// column when no device matches the serial number.
			String valueString = ApplicationMessages.getString("CommonText.notApplicable");
			String type;

			// The same label is reused for every cell, so a hyperlink colour left over from a
			// previous cell must be reset here.
			comp.setForeground(Color.BLACK);
			
			// Any non-null value that is not a unique_Id_Base throws ClassCastException here.
			unique_Id_Base nodeID = (unique_Id_Base) value;
			// May be null when the data model has no device with this serial number; most branches
			// below check for that.
			CNUSDevice nodeDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nodeID.serialNum);
			
			// A known device shows its hostname; otherwise the label combines a failover-manager
			// or storage-node type with an address or the serial number.
			if (column == MODULE_TABLE_NAME_COLUMN) {
				if (nodeDevice != null) {
					valueString = nodeDevice.getHostname();
				} else {
					if(HydraDataModel.getOurDataModel().isFailoverManager(nodeID.serialNum))
					{
						type = ApplicationMessages.getString("SystemManagersTableRenderer.failoverManager");
					}
					else
					{
						type = ApplicationMessages.getString("SystemManagersTableRenderer.storageNode");						
					}
					// A serial number with exactly five colons, such as 00:11:22:33:44:55, is
					// shown with the MAC format unless a matching Store is found, in which case
					// the store address is shown; any other serial uses the serial-number format.
					if ( StringUtils.isCharacterCountMatch(nodeID.serialNum, ':', 5 ) ) {
						systemIdDataModel systemModel = HydraDataModel.getOurDataModel().getSystemIdModel(nodeID.systemID);
						
						if (systemModel != null && systemModel.getGlobal() != null) {
							Store store = systemModel.getGlobal().getStoreBySn(nodeID.serialNum);
							if (store != null) {
								valueString = ApplicationMessages.getFormattedString("SystemManagersTableRenderer.ipAddressFormat", new Object[] {type, store.getStoreAddress()});
							} else {
								valueString = ApplicationMessages.getFormattedString("SystemManagersTableRenderer.macAddressFormat", new Object[] {type, nodeID.serialNum});
							}
						} else {
							valueString = ApplicationMessages.getFormattedString("SystemManagersTableRenderer.macAddressFormat", new Object[] {type, nodeID.serialNum});
						}						
					} else {
						valueString = ApplicationMessages.getFormattedString("SystemManagersTableRenderer.serialNumberFormat", new Object[] {type, nodeID.serialNum});
					}
				}
				// The icon is keyed by serial number and is set whether or not a device was found.
				comp.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(nodeID.serialNum));
				
			} else if (column == MODULE_TABLE_IP_ADDRESS_COLUMN) {
				if (nodeDevice != null) {
					valueString = nodeDevice.getConnectionAddress();
				}
				
			} else if (column == MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN) {
				valueString = CoupletUtilities.getBackupStoreString(nodeID.systemID, nodeID.serialNum);
			
			} else if (column == MODULE_TABLE_STORE_STATUS_COLUMN) {
				valueString = CoupletUtilities.getStoreString( nodeID.systemID, nodeID.serialNum);
				
			} else if (column == MODULE_TABLE_MODEL_COLUMN) {
				// From this column on, the same rule repeats: show the value only when a device
				// exists and is logged in; otherwise show strLogInToView in the table's hyperlink
				// colour for this cell.
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
					valueString = nodeDevice.getDisplayMarketingModelName(); 
				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
				}
				
			} else if (column == MODULE_TABLE_COUPLET_NAME_COLUMN) {
				// Couplet and store columns read their data from the system and serial number
				// alone, so they render without a device or a login.
				valueString = CoupletUtilities.getCoupletName(nodeID.serialNum, nodeID.systemID, true);
				
			} else if (column == MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN) {
				// The associated-system and associated-IP columns share one call, with the final
				// flag true here and false for the IP column.
				valueString = CoupletUtilities.getAssociatedString(nodeDevice, nodeID.systemID, nodeID.serialNum, true);			
				
			} else if (column == MODULE_TABLE_ASSOCIATED_IP_COLUMN) {
				valueString = CoupletUtilities.getAssociatedString(nodeDevice, nodeID.systemID, nodeID.serialNum, false);				
				
			} else if (column == MODULE_TABLE_CONNECTION_TYPE_COLUMN) {
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
					valueString = nodeDevice.getConnectionType(); 
				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
				}

			} else if (column == MODULE_TABLE_MANAGER_COLUMN) {
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
					valueString = systemIdDataModel.getManagerStatusString(nodeID.serialNum, false, nodeID.systemID).getStr(); 
				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
				}		
			} else if (column == MODULE_TABLE_SPECIAL_MANAGER_COLUMN) {
				// Failover managers show their manager status; a plain NORMAL or YES is replaced
				// by the failover type name, and a warning entry is appended when the system has
				// more than one failover manager. Only the text is used, so the StringAndColor
				// colour never reaches the label.
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
					if(HydraDataModel.getOurDataModel().isFailoverManager(nodeID.serialNum))
					{
						systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(nodeID.systemID);
						StringAndColor strAndColor = systemIdDataModel.getManagerStatusString(nodeID.serialNum, false, nodeID.systemID);
						if (strAndColor.getStr().trim().equalsIgnoreCase(systemIdDataModel.NORMAL) || 
								strAndColor.getStr().trim().equalsIgnoreCase(systemIdDataModel.YES)) {
							strAndColor = new StringAndColor(ApplicationMessages.getString("SystemManagersTableRenderer.managerTypeFailover"));
						}
						
						if (model != null && model.hasMultipleFailoverManagers()) {
							StringAndColor multipleFOStatus = new StringAndColor(ApplicationMessages.getString("systemIdDataModel.multipleFOmanagers"), ItemStatus.Warning);
							strAndColor.combine(multipleFOStatus, ApplicationMessages.getString("systemIdDataModel.combinedFormat"));							
						}
						
						valueString = strAndColor.getStr();
					}			 
					else
					{
						// Other modules show their virtual manager status, and a plain NORMAL or
						// YES is replaced by the virtual manager type name.
						valueString = systemIdDataModel.getVirtualManagerStatusString(nodeID.serialNum, false, nodeID.systemID).getStr();
						if (valueString.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) || 
								valueString.trim().equalsIgnoreCase(systemIdDataModel.YES)) {
							valueString = new StringAndColor(ApplicationMessages.getString("SystemManagersTableRenderer.managerTypeVirtual")).getStr();
						}
					}
				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
				}		
									
			} else if (column == MODULE_TABLE_RAID_STATUS_COLUMN) {
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
					// Failover managers get empty text and no icon; the icon is cleared explicitly
					// because the reused label may still carry one from an earlier cell.
					if(!HydraDataModel.getOurDataModel().isFailoverManager(nodeID.serialNum))
					{
						valueString = nodeDevice.getRAIDStatus().getDisplayString();
						comp.setIcon(StorageNode.getRaidIcon(nodeDevice.getRAIDStatus().getHydraString()));
					}
					else
					{
						valueString = "";
						comp.setIcon(null);						
					}
				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
					comp.setIcon(null);
				}	
			} else if (column == MODULE_TABLE_RAID_CONFIGURATION_COLUMN) {
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
					if(!HydraDataModel.getOurDataModel().isFailoverManager(nodeID.serialNum))
					{
						valueString = nodeDevice.getRAIDConfig().GetDisplayString();
						
					}
					else
					{
						valueString = "";
					}

				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
				}	
				
			} else if (column == MODULE_TABLE_SOFTWARE_VERSION_COLUMN) {
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
						valueString = nodeDevice.getNsmSoftwareVersion();
				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
				}					
				
			} else if (column == MODULE_TABLE_DISK_TYPE_COLUMN) {
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
					// Unlike the RAID columns, this check asks the device itself whether it is a
					// failover manager rather than asking the data model.
					if(!nodeDevice.isFailoverManager())
					{
						valueString = nodeDevice.getHDR_StoragePanel(this).getRaidType();
					}
					else
					{
						valueString = "";
					}
				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
				}
			} else if (column == MODULE_TABLE_CLUSTER_COLUMN) {
				// Shows the name of the first cluster that has a store whose module serial number
				// equals this device's. The text becomes empty once the cluster array exists, so
				// no match shows a blank cell, while a missing system model or cluster array
				// leaves the not-applicable text.
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
					if(!nodeDevice.isFailoverManager() )
					{
						systemIdDataModel systemModel = HydraDataModel.getOurDataModel().getSystemIdModel(nodeID.systemID);
						if (systemModel != null && systemModel.getGlobal() != null) {
					    	 Cluster[] clusters = systemModel.getGlobal().getClusters();
					    	 // Loop through all the clusters
					    	 if (clusters != null) {
					    		 valueString = "";
					    		 clusterLoop:
					    		 for (Cluster cluster : clusters) {
					    			 Cluster.Store[] clusterStores = cluster.getStores();
					    			 
					    			 // Loop through the cluster stores, check to see if any of those match this serial number
					    			 for (Cluster.Store store : clusterStores ) {
		    							 Store theStore = systemModel.getGlobal().getStore(store.getStore());
		    							 if ( theStore.getNsmSN().toString().equals(nodeDevice.getSerialNumber())) {
		    								 valueString = cluster.getNameIdName().toString();
		    								 // The labelled break leaves both loops at the first
		    								 // match, so a device found in several clusters shows
		    								 // only the earliest one.
		    								 break clusterLoop;
		    							 }
					    			 }
					    		 }
					    	 }
						} 
					}
					else
					{
						valueString = "";
					}
				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
				}	
			} else if (column == MODULE_TABLE_SITE_COLUMN ) {
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
					// A device without a site shows an italic "unassigned" note instead of a blank
					// cell.
					Site site = nodeDevice.getSite(true);
					if (site != null) {
						valueString = site.getSiteName();
					} else {
						valueString = UserLocaleMessageFormat.format("<html><i>{0}</i></html>", new Object[] {ApplicationMessages.getString("SystemManagersTableRenderer.siteUnassigned")});
					}
				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
				}
				
			} else if (column == MODULE_TABLE_USABLE_SPACE_COLUMN) {
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
					// With no system model the cell is empty; with a model but no matching stores,
					// the not-applicable text stays.
					systemIdDataModel systemModel = HydraDataModel.getOurDataModel().getSystemIdModel(nodeID.systemID);
					if (systemModel != null && systemModel.getGlobal() != null) {
						Store[] stores = new Store[0];
						stores = systemModel.getGlobal().getFirstOrInLayoutStoresBySn(nodeDevice.getSerialNumber());
						if (stores.length > 0) {
							valueString = SpaceAndTierUtilities.getStoresUsableSpaceWithTiers(stores, systemModel);
						}
					} else {
						valueString = "";
					}
				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
				}				
			} else if (column == MODULE_TABLE_RAW_SPACE_COLUMN) {
				if (nodeDevice != null && nodeDevice.moduleIsLogedIn()) {
					if(!nodeDevice.isFailoverManager() )
					{
						// Double.compare treats NaN as equal to itself, so this test passes for
						// any real number and a NaN result leaves the not-applicable text.
						double rawSpaceSize =  SpaceAndTierUtilities.getRawSpace(this, nodeDevice);
						if ( Double.compare(rawSpaceSize, Double.NaN) != 0 ) 
						{
							Double sizeDouble = new Double(rawSpaceSize);
							// The byte count is converted to its largest fitting unit, and a
							// non-empty breakdown by tier is appended after a space.
							valueString =  (( new UnitConversion() ).fromBytesToLargestUnits( sizeDouble.doubleValue(), null)).toString();
							String rawSpaceByTierString = SpaceAndTierUtilities.getRawSpaceByTierString(this, nodeDevice);
							if ( ! StringUtils.isEmpty( rawSpaceByTierString ) ) {
								valueString += " " + rawSpaceByTierString;
							}
						}
					}
					else
					{
						valueString = "";
					}
				} else {
					comp.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
					valueString = strLogInToView;
				}				
			}
			
			// The visibility test strips HTML and trims the text, but the label receives the
			// original value; text that is empty after stripping, for example only spaces, becomes
			// null so the cell shows nothing.
			comp.setText(GUI_ErrorDialog.removeHtmlFormatting( valueString != null ? valueString : "" ).trim().length() == 0 ? null : valueString);
		
			return comp;
		}

	}

	/**
	 * Instance initializers run right after the LHN_Table constructor returns, so this text exists
	 * before init installs the renderers, which read it through the enclosing table.
	 */
	private final String strLogInToView = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[] {ApplicationMessages.getString("CommonText.LogInToView")});
	
}
