/*
 * Renders and fills the Swing tables that list which servers are connected to volumes, for iSCSI
 * and for fibre channel and IET transports. Those tables appear on volume, snapshot, DR volume,
 * cluster and management-group panels. createTableISCSI and createTableFibreChannel build an
 * LHN_Table whose headers, widths, comparators and renderers depend on the panel type. The
 * populate methods then fill it from the systemIdDataModel found by ubase.systemID, keeping the
 * selection across the refill. Rows put the same tableCell into several columns, and
 * getTableCellRendererComponent and calcString pick text and icon by column index and connection
 * type, shifting indexes by one where column 0 holds the volume. Fibre channel and IET rows also
 * carry string lists drawn by MultiLineCellRenderer, and populateFibreChannelTable returns the
 * number of active paths it counted.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.FibreChannelConnection;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.WorldWideName;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Serves both as the cell renderer for its own tableCell columns and as the builder and filler of
 * the tables that use it; the pType and ubase given at construction fix the layout and the data
 * source for every table it makes.
 */
public class hostsTableRenderer extends DefaultHtmlTableCellRenderer implements FastTableCellRenderer{
	private static final long serialVersionUID = -4074370120444225810L;

	/**
	 * Header label of the connection status column in both iSCSI layouts.
	 */
	public static final String CONNECTION_NAME = ApplicationMessages.getString("hostsTableRenderer.CONNECTION_NAME"); //$NON-NLS-1$
	
	/**
	 * Panel kind: volume, snapshot and DR volume panels get the per-volume layout, cluster and
	 * management-group panels get the layout with a leading volume column; any other value makes
	 * the createTable methods return null.
	 */
	private appServersList_Panel.PanelType pType = null;
	
	/**
	 * Source of systemID, used to look up the systemIdDataModel on every render and populate call,
	 * and of the id string naming the shown volume or cluster.
	 */
	private unique_Id_Base ubase = null;
	
	/**
	 * Only stores the panel kind and id base; nothing is fetched until a table is created or
	 * populated.
	 */
	public hostsTableRenderer(appServersList_Panel.PanelType pT, unique_Id_Base uBase) {
		pType = pT;
		ubase = uBase;
	}

	/**
	 * Lets the superclass configure the component, then applies per-column icon, colour and
	 * enabled state for a tableCell, and finally sets the text from calcString. A null value
	 * returns the superclass component without any of these changes.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected,
				  hasFocus, row, column);
		JLabel l = (JLabel)c;
		
		if (value == null) return l;
		
		// Reset before the column rules below, which only ever disable, recolour or add an icon,
		// so state set for an earlier cell does not carry over if the component is reused.
		l.setEnabled(true);
		
		l.setForeground(Color.BLACK);
		l.setIcon(null);
		
		// Every column this renderer is installed on holds a tableCell; the string-list columns of
		// the fibre channel tables use MultiLineCellRenderer and never reach this cast.
		tableCell tc = (tableCell)value;
		if (tc != null ) {
			// Looked up on each paint, so what is drawn reflects the model's current state,
			// including whether a global model exists at all.
			systemIdDataModel sModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
			// Cluster and management-group tables have the volume as column 0, so every other
			// column sits one index to the right; for example the iSCSI CHAP name column is 2 in a
			// volume panel and 3 in a cluster panel.
			int IS_CLUSTER = 0;
			if (pType == appServersList_Panel.PanelType.ForClusterPanel || pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
				IS_CLUSTER = 1;
			}
			// Volume column: shows the icon of the first stack, starting at the cell's own and
			// following getNextChildStack, that is not scratch. Without a global model the text is
			// painted in the table's hyperlink colour instead, which needs the table to be an
			// LHN_Table.
			if ((column == 0 && IS_CLUSTER != 0)){
				if (sModel != null && sModel.getGlobal() != null) {
					VolumeStack vs = tc.vol;
					while (vs != null && vs.isScratch())
					{
						vs = vs.getNextChildStack(sModel.getGlobal());
					}
					if (vs != null) {
						l.setIcon(vs.getIcon(sModel.getGlobal(), VolumeStack.IconContext.Table));
					}
				}
				else 
				{
					//LOGGED_OUT
					final Color hiliteColor = ((LHN_Table) table).getHyperlinkColor(row, column);
					l.setForeground(hiliteColor);
				}
			}
			else if ((column == 0 && IS_CLUSTER == 0) || (column == 1 && IS_CLUSTER != 0)){
				// Server column: the auth group icon appears only when the auth id resolves to a
				// Client_Auth in the global model; unlike the text, this does not depend on
				// canDo80Stuff.
				if (sModel != null && sModel.getGlobal() != null) {
					Client_Auth auth = null;
					// iSCSI cells take the auth id from the connection. Fibre channel and IET cells
					// (types 1 and 2) carry it directly.
					if (tc.connectionType == 0) {
						auth = sModel.getGlobal().getClientAuth(tc.conn.getAuthId());
					}
					else if (tc.connectionType == 1 || tc.connectionType == 2){
						auth = sModel.getGlobal().getClientAuth(tc.authId);
					}
					if (auth != null) {
	            		l.setIcon(IconNames.getIconNames().authGroupTreeNode);
	            	}
				}
			}
			else if (((column == 2 && IS_CLUSTER == 0) || (column == 3 && IS_CLUSTER != 0)) && 
					 (sModel != null && sModel.getGlobal() != null && sModel.getGlobal().canDo80Stuff())) {
				Client_Auth auth = sModel.getGlobal().getClientAuth(tc.conn.getAuthId());
				if (auth != null && !auth.is_chap_required()) {
					l.setEnabled(false);
				}
			}
		}
		
		// Text is set last, after icon and colour, from the same column rules that calcString
		// applies.
		l.setText(calcString(table, value, isSelected, hasFocus, row, column));
		
		return l;
	}
	
	/**
	 * Chooses the text by connection type: 1 and 2 go to the fibre channel and IET rules, any
	 * other value, including 0 for iSCSI, goes to the iSCSI rules. A null value yields the
	 * not-applicable text; getTableCellRendererComponent never passes null here because it returns
	 * early.
	 */
	public String calcString(JTable table, Object value, 
			  boolean isSelected, boolean hasFocus, 
			  int row, int column)
	{
		String result = ""; //$NON-NLS-1$
		
		tableCell tc = (tableCell)value;
		
		if (tc != null) {
			switch (tc.connectionType) {
			default:
				result = calcIscsiString(table, value, isSelected, hasFocus, row, column);
				break;
			case 1:
			case 2:
				result = calcFibreChannelString(table, value, isSelected, hasFocus, row, column);
				break;
			}
		}
		else {
			result = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
		}
		
		return result;
	}
	
	
	/**
	 * Maps an iSCSI cell to text by column. In the volume layout columns 0 to 5 are server,
	 * initiator IQN, CHAP name, status, address and port, and ISID; the cluster layout puts the
	 * volume name first and shifts the rest by one. Any other column keeps the not-applicable
	 * text.
	 */
	private String calcIscsiString(JTable table, Object value, 
			  boolean isSelected, boolean hasFocus, 
			  int row, int column) 
	{
		String result = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
		
		tableCell tc = (tableCell)value;
		
		if (tc != null) {
			systemIdDataModel sModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
			int IS_CLUSTER = 0;
			if (pType == appServersList_Panel.PanelType.ForClusterPanel || pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
				IS_CLUSTER = 1;
			}
			// Volume name comes from the first non-scratch stack reached via getNextChildStack; if
			// the walk ends at null the not-found text is shown, and without a global model the
			// log-in prompt.
			if ((column == 0 && IS_CLUSTER != 0)){
				if (sModel != null && sModel.getGlobal() != null) {
					VolumeStack vs = tc.vol;
					while (vs != null && vs.isScratch())
					{
						vs = vs.getNextChildStack(sModel.getGlobal());
					}
					if (vs != null) {
						result = vs.getVolumeName().toString();
					}
					else {
						result = ApplicationMessages.getString("hostsTableRenderer.notFound"); //$NON-NLS-1$
					}
				}
				else 
				{
					result = ApplicationMessages.getString("CommonText.LogInToView"); //$NON-NLS-1$
				}
			}
			else if ((column == 0 && IS_CLUSTER == 0) || (column == 1 && IS_CLUSTER != 0)){
				if (sModel != null && sModel.getGlobal() != null && sModel.getGlobal().canDo80Stuff()) {
					Client_Auth auth = sModel.getGlobal().getClientAuth(tc.conn.getAuthId());
					if (auth != null) {
						result = auth.getClient_AuthName().toString();
					}
					else result = ""; //$NON-NLS-1$
				}
				else {					
					result = ApplicationMessages.getString("hostsTableRenderer.upgradeToView"); //$NON-NLS-1$
				}
			}
			else if ((column == 1 && IS_CLUSTER == 0) || (column == 2 && IS_CLUSTER != 0)) {
				result = tc.conn.getIqn();
			}
			else if ((column == 2 && IS_CLUSTER == 0) || (column == 3 && IS_CLUSTER != 0)) {
				if (sModel != null && sModel.getGlobal() != null && sModel.getGlobal().canDo80Stuff()) {
					Client_Auth auth = sModel.getGlobal().getClientAuth(tc.conn.getAuthId());
					if (auth != null) {
						result = auth.getClient_CHAPName().toString();
					}
				}
				else {
					result = ApplicationMessages.getString("hostsTableRenderer.upgradeToView"); //$NON-NLS-1$
				}
			}
			else if ((column == 3 && IS_CLUSTER == 0) || (column == 4 && IS_CLUSTER != 0)) {
				// Wrapped in html tags so the label renders any markup in the status; the sort
				// comparator for this column removes the HTML before comparing.
				result = "<html>" + tc.conn.getStatus(ubase.systemID) + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if ((column == 4 && IS_CLUSTER == 0) || (column == 5 && IS_CLUSTER != 0)) {
				result = tc.conn.getIpAddress() + "/" + tc.conn.getPort(); //$NON-NLS-1$
			}
			else if ((column == 5 && IS_CLUSTER == 0) || (column == 6 && IS_CLUSTER != 0)) {
				result = tc.conn.getIsidAsHex();
			}
		}
		else {
			result = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
		}
		
		return result;
	}
		
	/**
	 * Maps a fibre channel or IET cell to text by column. Only the server, LUN and active-paths
	 * columns (0, 1 and 7) are handled, plus the volume column when it leads (then 0, 1, 2 and 8);
	 * the columns between hold string lists drawn by MultiLineCellRenderer.
	 */
	public String calcFibreChannelString(JTable table, Object value, 
			  boolean isSelected, boolean hasFocus, 
			  int row, int column) 
	{
		String result = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
		
		tableCell tc = (tableCell)value;
		
		if (tc != null) {
			systemIdDataModel sModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
			int IS_CLUSTER = 0;
			if (pType == appServersList_Panel.PanelType.ForClusterPanel || pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
				IS_CLUSTER = 1;
			}
			// Same scratch-skipping volume lookup and fallbacks as in the iSCSI text.
			if ((column == 0 && IS_CLUSTER != 0) ){
				if (sModel != null && sModel.getGlobal() != null) {
					VolumeStack vs = tc.vol;
					while (vs != null && vs.isScratch())
					{
						vs = vs.getNextChildStack(sModel.getGlobal());
					}
					if (vs != null) {
						result = vs.getVolumeName().toString();
					}
					else {
						result = ApplicationMessages.getString("hostsTableRenderer.notFound"); //$NON-NLS-1$
					}
				}
				else 
				{
					result = ApplicationMessages.getString("CommonText.LogInToView"); //$NON-NLS-1$
				}
			}
			else if ((column == 0 && IS_CLUSTER == 0) || (column == 1 && IS_CLUSTER != 0)){
				if (sModel != null && sModel.getGlobal() != null && sModel.getGlobal().canDo80Stuff()) {
					Client_Auth auth = sModel.getGlobal().getClientAuth(tc.authId);
					if (auth != null) {
						result = auth.getClient_AuthName().toString();
					}
					else result = ""; //$NON-NLS-1$
				}
				else {
					result = ApplicationMessages.getString("hostsTableRenderer.upgradeToView"); //$NON-NLS-1$
				}
			}
			else if ((column == 1 && IS_CLUSTER == 0) || (column == 2 && IS_CLUSTER != 0)) {
				// An ACL entry supplies the LUN; otherwise a positive boot LUN is shown with the
				// boot-volume suffix, for example bootLun 3 gives "3" followed by that suffix.
				// With neither, the cell keeps the not-applicable text.
				if (tc.vacl != null) {
					result = tc.vacl.getLUN() + ""; //$NON-NLS-1$
				}
				else if (tc.bootLun > 0){
					result = tc.bootLun.toString().concat(ApplicationMessages.getString("VolumeStack.bootVolumeSuffix")); //$NON-NLS-1$
				}
			}
			else if ((column == 7 && IS_CLUSTER == 0) || (column == 8 && IS_CLUSTER != 0)) {
				// Prints the cell's activePaths count as plain text; other connection types keep
				// the not-applicable text.
				if (tc.connectionType == 1 || tc.connectionType == 2) {
					result = tc.activePaths + ""; //$NON-NLS-1$
				}
			}
		}
		else {
			result = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
		}
		
		return result;
	}
	
	
	/**
	 * Default table is the iSCSI layout; fibre channel and IET tables come from
	 * createTableFibreChannel.
	 */
	public LHN_Table createTable() {
		return createTableISCSI();
	}
	
	/**
	 * Builds the iSCSI table: six columns for volume, snapshot and DR volume panels, seven with a
	 * leading volume column for cluster and management-group panels. Column order must match both
	 * the row arrays in populateIscsiTable and the indexes in calcIscsiString. Other panel kinds
	 * get null.
	 */
	public LHN_Table createTableISCSI() {
		LHN_Table theTable = null;
		
		if (pType == appServersList_Panel.PanelType.ForVolPanel || pType == appServersList_Panel.PanelType.ForSnapPanel || pType == appServersList_Panel.PanelType.ForDRVolPanel) {
			String[] columns = {ApplicationMessages.getString("hostsTableRenderer.server"), //$NON-NLS-1$
					            Client_Auth.INITIATOR_NAME,
					            ApplicationMessages.getString("hostsTableRenderer.chapNameColumn"), //$NON-NLS-1$
					            CONNECTION_NAME,
					            ApplicationMessages.getString("hostsTableRenderer.initiatorPortColumn"), //$NON-NLS-1$
					            ApplicationMessages.getString("hostsTableRenderer.identifierColumn")}; //$NON-NLS-1$

			theTable = new LHN_Table(columns, true, null);
			// Only DR volume panels set preferred widths, and only on the first four columns.
			if (pType == appServersList_Panel.PanelType.ForDRVolPanel) {
				TableColumn tc = theTable.getColumnModel().getColumn(0);
				tc.setPreferredWidth(80);
				tc = theTable.getColumnModel().getColumn(1);
				tc.setPreferredWidth(65);
				tc = theTable.getColumnModel().getColumn(2);
				tc.setPreferredWidth(90);
				tc = theTable.getColumnModel().getColumn(3);
				tc.setPreferredWidth(135);
			}
			
			// Every column uses this renderer, since each row holds the same tableCell in all
			// columns.
			for (int i = 0; i < theTable.getColumnCount(); i++) {
				TableColumn tc = theTable.getColumnModel().getColumn(i);
				tc.setCellRenderer(this);
			}
			
			// Column 3 holds the HTML-wrapped status text, so its comparator is the one that
			// removes HTML first.
			theTable.setSortingComparator(0, TableSorter.ITEM_NAME_COMPARATOR);
			theTable.setSortingComparator(1, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(2, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(3, TableSorter.IP_ADDRESS_COMPARATOR_REMOVE_HTML);
			theTable.setSortingComparator(4, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(5, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		}
		else if (pType == appServersList_Panel.PanelType.ForClusterPanel || pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
			String[] columns = {ApplicationMessages.getString("hostsTableRenderer.volumeOrSnapColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.server"), //$NON-NLS-1$
					Client_Auth.INITIATOR_NAME,
					ApplicationMessages.getString("hostsTableRenderer.chapNameColumn"), //$NON-NLS-1$
					CONNECTION_NAME,
					ApplicationMessages.getString("hostsTableRenderer.initiatorPortColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.identifierColumn")}; //$NON-NLS-1$
			
			theTable = new LHN_Table(columns, true, null);
			
			for (int i = 0; i < theTable.getColumnCount(); i++) {
				TableColumn tc = theTable.getColumnModel().getColumn(i);
				tc.setCellRenderer(this);
			}

			// Same comparators as the per-volume layout, one column to the right, with
			// ITEM_NAME_COMPARATOR also on the new volume column.
			theTable.setSortingComparator(0, TableSorter.ITEM_NAME_COMPARATOR);
			theTable.setSortingComparator(1, TableSorter.ITEM_NAME_COMPARATOR);
			theTable.setSortingComparator(2, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(3, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(4, TableSorter.IP_ADDRESS_COMPARATOR_REMOVE_HTML);
			theTable.setSortingComparator(5, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(6, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		}
		
		return theTable;
	}
	
	
	
	/**
	 * Column indexes of the fibre channel table in the volume layout; the cluster layout adds one
	 * to each because of its leading volume column, as the IET header renames below do.
	 */
	private static final int iFC_SERVER_COLUMN = 0;
	private static final int iFC_LUN_COLUMN = 1;
	private static final int iFC_INIT_WWNN_COLUMN = 2;
	private static final int iFC_INIT_WWPN_COLUMN = 3;
	private static final int iFC_INIT_PORT_ID_COLUMN = 4;
	private static final int iFC_TARGET_WWPN_COLUMN = 5;
	private static final int iFC_ACTIVE_CONN_COLUMN = 6;
	private static final int iFC_ACTIVE_PATHS_COLUMN = 7;
	
	
	/**
	 * Builds the fibre channel table, or with connectionType 2 the same table with four headers
	 * renamed for IET: initiator IQN, server IP, session id and target IP. Column count and order
	 * must match the row arrays in populateFibreChannelTable and populateIetNexusData. Panel kinds
	 * other than the five handled get null.
	 */
	public LHN_Table createTableFibreChannel(int connectionType) {
		LHN_Table theTable = null;
		
		if (pType == appServersList_Panel.PanelType.ForVolPanel || pType == appServersList_Panel.PanelType.ForSnapPanel || pType == appServersList_Panel.PanelType.ForDRVolPanel) {
			String[] columns = {ApplicationMessages.getString("hostsTableRenderer.server"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.lunColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.InitiatorWwnnColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.InitiatorWwpnColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.PortIdColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("NsmFibreChannelPanel.targetWwpnColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.activeConnectionColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.activePathsColumn")}; //$NON-NLS-1$
			
			// The iFC_ indexes apply to this layout without an offset.
			if (connectionType == 2) {
				columns[iFC_INIT_WWNN_COLUMN] = ApplicationMessages.getString("hostsTableRenderer.IETIqnInitiatorColumn"); //$NON-NLS-1$
				columns[iFC_INIT_WWPN_COLUMN] = ApplicationMessages.getString("hostsTableRenderer.IETServerIPColumn"); //$NON-NLS-1$
				columns[iFC_INIT_PORT_ID_COLUMN] = ApplicationMessages.getString("hostsTableRenderer.IETSessionIdColumn"); //$NON-NLS-1$
				columns[iFC_TARGET_WWPN_COLUMN] = ApplicationMessages.getString("hostsTableRenderer.IETTargetIPColumn"); //$NON-NLS-1$
			}

			theTable = new LHN_Table(columns, true, null);
			
			// This renderer draws the server, LUN and active-paths columns, which hold the
			// tableCell; the columns between get MultiLineCellRenderer for their string lists.
			theTable.getColumnModel().getColumn(0).setCellRenderer(this);
			theTable.getColumnModel().getColumn(0).setPreferredWidth(80);
			
			theTable.getColumnModel().getColumn(1).setCellRenderer(this);
			theTable.getColumnModel().getColumn(1).setPreferredWidth(20);
			
			// A separate MultiLineCellRenderer per column, each drawing one of the lists placed in
			// the row.
			theTable.getColumnModel().getColumn(2).setCellRenderer(new MultiLineCellRenderer());
			theTable.getColumnModel().getColumn(2).setPreferredWidth(100);

			theTable.getColumnModel().getColumn(3).setCellRenderer(new MultiLineCellRenderer());
			theTable.getColumnModel().getColumn(3).setPreferredWidth(40);

			theTable.getColumnModel().getColumn(4).setCellRenderer(new MultiLineCellRenderer());
			theTable.getColumnModel().getColumn(4).setPreferredWidth(40);

			theTable.getColumnModel().getColumn(5).setCellRenderer(new MultiLineCellRenderer());
			theTable.getColumnModel().getColumn(5).setPreferredWidth(40);

			theTable.getColumnModel().getColumn(6).setCellRenderer(new MultiLineCellRenderer());
			// The widest column holds requiredPaths, the target addressing or path-role lines.
			theTable.getColumnModel().getColumn(6).setPreferredWidth(200);

			theTable.getColumnModel().getColumn(7).setCellRenderer(this);
			theTable.getColumnModel().getColumn(7).setPreferredWidth(80);

			theTable.setSortingComparator(0, TableSorter.ITEM_NAME_COMPARATOR);
			theTable.setSortingComparator(1, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(2, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(3, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(4, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(5, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(6, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(7, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		}
		else if (pType == appServersList_Panel.PanelType.ForClusterPanel || pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
			// Cluster and management-group layout: the volume column comes first, so the LUN moves
			// to 2 and active paths to 8.
			String[] columns = {ApplicationMessages.getString("hostsTableRenderer.volumeOrSnapColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.server"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.lunColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.InitiatorWwnnColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.InitiatorWwpnColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.PortIdColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("NsmFibreChannelPanel.targetWwpnColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.activeConnectionColumn"), //$NON-NLS-1$
					ApplicationMessages.getString("hostsTableRenderer.activePathsColumn")}; //$NON-NLS-1$

			if (connectionType == 2) {
				columns[iFC_INIT_WWNN_COLUMN + 1] = ApplicationMessages.getString("hostsTableRenderer.IETIqnInitiatorColumn"); //$NON-NLS-1$
				columns[iFC_INIT_WWPN_COLUMN + 1] = ApplicationMessages.getString("hostsTableRenderer.IETServerIPColumn"); //$NON-NLS-1$
				columns[iFC_INIT_PORT_ID_COLUMN + 1] = ApplicationMessages.getString("hostsTableRenderer.IETSessionIdColumn"); //$NON-NLS-1$
				columns[iFC_TARGET_WWPN_COLUMN + 1] = ApplicationMessages.getString("hostsTableRenderer.IETTargetIPColumn"); //$NON-NLS-1$
			}
		
			theTable = new LHN_Table(columns, true, null);
			
			theTable.getColumnModel().getColumn(0).setCellRenderer(this);
			theTable.getColumnModel().getColumn(0).setPreferredWidth(80);
			
			theTable.getColumnModel().getColumn(1).setCellRenderer(this);
			theTable.getColumnModel().getColumn(1).setPreferredWidth(80);

			theTable.getColumnModel().getColumn(2).setCellRenderer(this);
			theTable.getColumnModel().getColumn(2).setPreferredWidth(20);

			theTable.getColumnModel().getColumn(3).setCellRenderer(new MultiLineCellRenderer());
			theTable.getColumnModel().getColumn(3).setPreferredWidth(100);

			theTable.getColumnModel().getColumn(4).setCellRenderer(new MultiLineCellRenderer());
			theTable.getColumnModel().getColumn(4).setPreferredWidth(40);

			theTable.getColumnModel().getColumn(5).setCellRenderer(new MultiLineCellRenderer());
			theTable.getColumnModel().getColumn(5).setPreferredWidth(40);

			theTable.getColumnModel().getColumn(6).setCellRenderer(new MultiLineCellRenderer());
			theTable.getColumnModel().getColumn(6).setPreferredWidth(40);

			theTable.getColumnModel().getColumn(7).setCellRenderer(new MultiLineCellRenderer());
			theTable.getColumnModel().getColumn(7).setPreferredWidth(200);
			
			theTable.getColumnModel().getColumn(8).setCellRenderer(this);
			theTable.getColumnModel().getColumn(8).setPreferredWidth(40);

			theTable.setSortingComparator(0, TableSorter.ITEM_NAME_COMPARATOR);
			theTable.setSortingComparator(1, TableSorter.ITEM_NAME_COMPARATOR);
			theTable.setSortingComparator(2, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(3, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(4, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(5, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(6, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(7, TableSorter.CASE_INSENSITIVE_COMPARATOR);
			theTable.setSortingComparator(8, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		}
		
		return theTable;
	}
	
	public void populateTable(JTable theTable) {
	}

	
	/**
	 * Rebuilds the iSCSI rows: remembers the selection, empties the model, gathers volume stacks
	 * for the panel kind, appends their scratch stacks, then adds one row per iSCSI connection.
	 */
	public void populateIscsiTable(JTable theTable) {
		RememberListSelection rl = new RememberListSelection(theTable, false);
		((DefaultTableModel)theTable.getModel()).setRowCount(0);
		
		systemIdDataModel sModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		
		// Without a global model the table stays empty, but the remembered selection is still
		// reapplied before returning.
		if (sModel == null || sModel.getGlobal() == null) {
			rl.reselectRows(theTable);
			return;
		}
		
		ArrayList<VolumeStack> volStackList = new ArrayList<VolumeStack>();
		// Management group takes every iSCSI volume stack, a cluster only those whose cluster id
		// equals ubase's id, and other panels the single volume named by ubase if it is a
		// VolumeStack.
		if (pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
			Volume [] volArray = sModel.getGlobal().getVolumes();
			for (int i = 0; i < volArray.length; i++) {
				if (volArray[i] != null && volArray[i] instanceof VolumeStack && 
					((VolumeStack)volArray[i]).isTransportISCSI())
				{
					volStackList.add((VolumeStack)volArray[i]);
				}
			}
		}
		else if (pType == appServersList_Panel.PanelType.ForClusterPanel) {
			Volume [] volArray = sModel.getGlobal().getVolumes();
			for (int i = 0; i < volArray.length; i++) {
				if (volArray[i] != null && volArray[i] instanceof VolumeStack && 
					(((VolumeStack)volArray[i]).getCluster(sModel.getGlobal())).equals(new Id(ubase.getIdString())) &&
					((VolumeStack)volArray[i]).isTransportISCSI())
				{
					volStackList.add((VolumeStack)volArray[i]);
				}
			}
		}
		else {
			Volume vol = sModel.getGlobal().getVolume(new Id(ubase.getIdString()));
			if (vol != null && vol instanceof VolumeStack) {
				volStackList.add((VolumeStack)vol);
			}
		}
		
		// The list grows while this loop runs and size() is read on each pass, so appended
		// children are visited too; for example starting with [A], if A yields [B] and B yields
		// [C], the list ends as [A, B, C].
		for (int i = 0; i < volStackList.size(); i++) {
			ArrayList<VolumeStack> children = sModel.getGlobal().getEachScratchVolumeStack(volStackList.get(i));
			for (int j = 0; j < children.size(); j++) {
				volStackList.add(children.get(j));
			}
		}
		
		// One row per connection, with the same tableCell in every column so calcIscsiString can
		// read any field; the array length, 7 or 6, matches the column count of the layout from
		// createTableISCSI.
		for (int i = 0; i < volStackList.size(); i++) {
			iSCSIConnection[] iscsiConns = volStackList.get(i).getIscsiConnections();
			for (int j = 0; j < iscsiConns.length; j++) {
				tableCell tc = new tableCell(volStackList.get(i), iscsiConns[j], ubase.systemID);
				if (pType == appServersList_Panel.PanelType.ForClusterPanel || pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
					tableCell [] rowData = new tableCell[] {
						tc,
						tc,
						tc,
						tc,
						tc,
						tc,
						tc};
					((DefaultTableModel)theTable.getModel()).addRow(rowData);
				}
				else {
					tableCell [] rowData = new tableCell[] {
						tc,
						tc,
						tc,
						tc,
						tc,
						tc};
					((DefaultTableModel)theTable.getModel()).addRow(rowData);
				}
			}
		}
		rl.reselectRows(theTable);
	}
	
	/**
	 * Adds one IET row per nexus of vs whose server id equals the auth group's id and returns how
	 * many rows it added, which the caller adds to its active-path total. InitiatorNames is the
	 * caller's list and the same object goes into every row added here; the other lists are built
	 * per nexus with one entry each.
	 */
	private int populateIetNexusData(VolumeStack vs, Client_Auth auth, ArrayList<String> InitiatorNames, int numberOfConnections, JTable theTable, VolumeAcl vacl) {
		int activePaths = 0;
		for (TransportNexus tn : vs.getNexuses()) {
			ArrayList<String> InitiatorPortNames = new ArrayList<String>();
			ArrayList<String> portIds = new ArrayList<String>();
			ArrayList<String> targetPortNames = new ArrayList<String>();
			ArrayList<String> requiredPaths = new ArrayList<String>();
			
			if (tn.getServerId().equals(auth.getId())) {
				InitiatorPortNames.add(tn.getInitiatorPortName().toString());
				portIds.add(tn.getInitiatorPortIdent().toString());
				targetPortNames.add(tn.getTargetPortName().toString());
				
				// A target address that GetDeviceByIP resolves to no device is shown alone.
				CNUSDevice target = HydraDataModel.getOurDataModel().GetDeviceByIP(tn.getTargetPortName().toString());
				String targetAddressing = tn.getTargetPortName().toString();
				if (target != null) {
					String targetName = target.getHostname();
					String targetIp = target.getConnectionAddress();
					targetAddressing = ApplicationMessages.getFormattedString("iSCSIConnection.hostnameIPFormat", new Object [] {targetName, targetIp}); //$NON-NLS-1$
				}
				
				// The volume's cluster id, compared with the target device's cluster below.
				systemIdDataModel sid = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
				Id csid = vs.getCluster(sid.getGlobal());
				
				// The path is shown as standby when the target device is unknown or has no
				// cluster, when the volume's transport status is not 3, or when the target's
				// cluster is not the volume's cluster.
				if (target == null || target.getCluster() == null || vs.getTransportStatus() != 3 || 
						!target.getCluster().getId().equals(csid)) {//User is not logged into this cluster or volume is not ready
					// isMpio picks between two sets of path-role messages; each message is
					// formatted with targetAddressing.
					if (auth.isMpio()) {
						requiredPaths.add(ApplicationMessages.getFormattedString("hostsTableRenderer.hpMpioStandby", new Object [] {targetAddressing})); //$NON-NLS-1$
					}
					else {
						requiredPaths.add(ApplicationMessages.getFormattedString("hostsTableRenderer.mpioStandby", new Object [] {targetAddressing})); //$NON-NLS-1$
					}
				}
				else {
					// On a path that passed the checks above, the nexus whose transport server is
					// the volume's active-optimized server gets the data-and-control message; the
					// others get the data message when isMpio, else the standby message.
					if (tn.getTransportServerId() == vs.getActiveOptimizedServerId()) {
						if (auth.isMpio()) {
							requiredPaths.add(ApplicationMessages.getFormattedString("hostsTableRenderer.hpMpioDataControl", new Object [] {targetAddressing})); //$NON-NLS-1$
						}
						else {
							requiredPaths.add(ApplicationMessages.getFormattedString("hostsTableRenderer.mpioDataControl", new Object [] {targetAddressing})); //$NON-NLS-1$
						}
					}
					else {
						if (auth.isMpio()) {
							requiredPaths.add(ApplicationMessages.getFormattedString("hostsTableRenderer.hpMpioData", new Object [] {targetAddressing})); //$NON-NLS-1$
						}
						else {
							requiredPaths.add(ApplicationMessages.getFormattedString("hostsTableRenderer.mpioStandby", new Object [] {targetAddressing})); //$NON-NLS-1$
						}
					}
				}
				
				// Boot volumes carry the auth group's boot LUN instead of the ACL, which
				// calcFibreChannelString shows with the boot suffix.
				tableCell tc = null;
				if (!vs.isBootVolume(sid.getGlobal())) {
					tc = new tableCell(vs, auth.getId(), vacl, numberOfConnections, vs.getTransportType());
				}
				else {
					tc = new tableCell(vs, auth.getId(), Long.valueOf(auth.getBootVolumeLun()), numberOfConnections, vs.getTransportType());
				}
				
				// Row layout matches createTableFibreChannel: the tableCell in the volume, server
				// and LUN columns and in the last column, the lists in between.
				if (pType == appServersList_Panel.PanelType.ForClusterPanel || pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
					Object [] rowData = new Object[] {
							tc, //Name
							tc, //Client
							tc, //LUN
							InitiatorNames,
							InitiatorPortNames,
							portIds,
							targetPortNames,
							requiredPaths,
							tc
							};
					((DefaultTableModel)theTable.getModel()).addRow(rowData);
				}
				else {
					Object [] rowData = new Object[] {
							tc, //Client
							tc, //LUN
							InitiatorNames,
							InitiatorPortNames,
							portIds,
							targetPortNames,
							requiredPaths,
							tc
							};
					((DefaultTableModel)theTable.getModel()).addRow(rowData);
				}
				// Counts rows added, one per matching nexus, whatever path role it got.
				activePaths++;
			}
		}
		return activePaths;
	}

	
	/**
	 * Rebuilds the rows for volume stacks whose transport type equals connectionType and returns
	 * the active-path total: each fibre channel row's connection count plus the rows
	 * populateIetNexusData adds. With no global model nothing is added and 0 is returned, though
	 * row heights and selection are still reapplied.
	 */
	public int populateFibreChannelTable(JTable theTable, byte connectionType) {
		int activePaths = 0;
		
		RememberListSelection rl = new RememberListSelection(theTable, false);
		((DefaultTableModel)theTable.getModel()).setRowCount(0);
		
		systemIdDataModel sModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		VolumeAcl vacl = null;
		
		// Set only in the single-volume branch; when that volume is a boot volume, rows come from
		// the auth groups that boot from it, and no scratch stacks are appended.
		boolean hasBootVolume = false;
		if (sModel != null && sModel.getGlobal() != null) {
			ArrayList<VolumeStack> volStackList = new ArrayList<VolumeStack>();
			// Management group takes every volume stack here; the transport filter is applied
			// later by comparing each stack's transport type with connectionType.
			if (pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
				Volume [] volArray = sModel.getGlobal().getVolumes();
				for (int i = 0; i < volArray.length; i++) {
					if (volArray[i] != null && volArray[i] instanceof VolumeStack)
					{
						volStackList.add((VolumeStack)volArray[i]);
					}
				}
			}
			else if (pType == appServersList_Panel.PanelType.ForClusterPanel) {
				// A cluster takes the stacks whose cluster id string equals ubase's and whose
				// transport is fibre channel or IET iSCSI.
				Volume [] volArray = sModel.getGlobal().getVolumes();
				for (int i = 0; i < volArray.length; i++) {
					if (volArray[i] != null && volArray[i] instanceof VolumeStack && 
						(((VolumeStack)volArray[i]).getCluster(sModel.getGlobal())).getIdAsString().equals(ubase.getIdString())) {
							VolumeStack vs = (VolumeStack)volArray[i];
							if (vs.isTransportFibreChannel() || vs.isTransportIETISCSI()) {
								volStackList.add((VolumeStack)volArray[i]);
							}
					}
				}
			}
			else {
				Volume vol = sModel.getGlobal().getVolume(new Id(ubase.getIdString()));
				if (vol != null && vol instanceof VolumeStack) {
					volStackList.add((VolumeStack)vol);
					if (((VolumeStack)vol).isBootVolume(sModel.getGlobal())) {
						hasBootVolume = true;
					}
				}
			}
			
			// Scratch stacks are appended only for non-boot volumes; as in populateIscsiTable,
			// appended entries are visited as well.
			if (!hasBootVolume) {
				for (int i = 0; i < volStackList.size(); i++) {
					ArrayList<VolumeStack> children = sModel.getGlobal().getEachScratchVolumeStack(volStackList.get(i));
					for (int j = 0; j < children.size(); j++) {
						volStackList.add(children.get(j));
					}
				}
				
				//Get the vacl and create a table cell for the entire connection
				for (int vs_index = 0; vs_index < volStackList.size(); vs_index++) {
					VolumeStack vs = volStackList.get(vs_index);
					
					// Groups the stack's connections by server id: clients keeps each server once
					// in first-seen order and connMap holds its connections. A stack of another
					// transport type leaves both empty and adds no rows.
					ArrayList<Id> clients = new ArrayList<Id>();
					HashMap<Id, ArrayList<FibreChannelConnection>> connMap = new HashMap<Id, ArrayList<FibreChannelConnection>>();
					if (vs.getTransportType() == connectionType) {
						FibreChannelConnection[] fcConns = vs.getFibreChannelConnections(sModel.getGlobal()).toArray(new FibreChannelConnection[0]);
						for (int i = 0; i < fcConns.length; i++) {
							Id client = fcConns[i].getServerId();
							if (!clients.contains(client)) {
								clients.add(client);
							}
							
							ArrayList<FibreChannelConnection> conns = connMap.get(client);
							if (conns == null) conns = new ArrayList<FibreChannelConnection>();
							conns.add(fcConns[i]);
							connMap.put(client, conns);
						}
					}
	
					for (Id client : clients) {
						ArrayList<String> InitiatorNames = new ArrayList<String>();
						ArrayList<String> InitiatorPortNames = new ArrayList<String>();
						ArrayList<String> portIds = new ArrayList<String>();
						ArrayList<String> targetPortNames = new ArrayList<String>();
						ArrayList<String> requiredPaths = new ArrayList<String>();
						
						// Reset per server; after the loop vacl is the ACL of that server's last
						// connection.
						vacl = null;
						int numberOfConnections = 0;
						ArrayList<FibreChannelConnection> conns = connMap.get(client);
						for (FibreChannelConnection conn : conns) {
							vacl = conn.getVolumeAcl();
							
							TransportNexus nexus = conn.getNexus();
							// Fibre channel names are formatted with WorldWideName.parseWWN, IET
							// names used as their plain strings.
							if (vs.getTransportType() == 1) {
								InitiatorNames.add(WorldWideName.parseWWN(nexus.getInitiatorName()));
								InitiatorPortNames.add(WorldWideName.parseWWN(nexus.getInitiatorPortName()));
								portIds.add(TransportServer.parsePortId(nexus.getInitiatorPortIdent()));
							}
							else if (vs.getTransportType() == 2) {
								InitiatorNames.add(nexus.getInitiatorName().toString());
								InitiatorPortNames.add(nexus.getInitiatorPortName().toString());
								portIds.add(TransportServer.parsePortId(nexus.getInitiatorPortIdent()));
							}
							
							// Only the first resolvable target adds an addressing line, while each
							// resolvable target adds a port name; for example three connections
							// with two resolved give three initiator entries, two target ports,
							// one addressing line and numberOfConnections 3.
							CNUSDevice target = HydraDataModel.getOurDataModel().GetDeviceBySN(conn.getTargetSerialNumber());
							if (target != null && (target.isFibreChannelCapable() || vs.getTransportType() == 2)) {
								String targetName = target.getHostname();
								String targetIp = target.getConnectionAddress();
								String targetAddressing = ApplicationMessages.getFormattedString("iSCSIConnection.hostnameIPFormat", new Object [] {targetName, targetIp}); //$NON-NLS-1$
								if (requiredPaths.size() == 0) requiredPaths.add(targetAddressing);
								
								if (vs.getTransportType() == 1) {	
									targetPortNames.add(conn.getTargetWWPNFormatted());
								}
								else if (vs.getTransportType() == 2) {
									targetPortNames.add(conn.getTargetIdent());
								}
							}
							// Counted for every connection, including those whose target device
							// was not found.
							numberOfConnections++;
						}
						// Fibre channel gives one row per server; in the cluster layout the cell
						// is also built with the stack, for the volume column.
						if (vs.getTransportType() == 1) {
							tableCell tc = null;
							if (pType == appServersList_Panel.PanelType.ForClusterPanel || pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
								tc = new tableCell(vs, client, vacl, numberOfConnections, vs.getTransportType());
								Object [] rowData = new Object[] {
										tc, //Name
										tc, //Client
										tc, //LUN
										InitiatorNames,
										InitiatorPortNames,
										portIds,
										targetPortNames,
										requiredPaths,
										tc
										};
								((DefaultTableModel)theTable.getModel()).addRow(rowData);
							}
							else {
								tc = new tableCell(client, vacl, numberOfConnections, vs.getTransportType());
								Object [] rowData = new Object[] {
										tc, //Client
										tc, //LUN
										InitiatorNames,
										InitiatorPortNames,
										portIds,
										targetPortNames,
										requiredPaths,
										tc
										};
								((DefaultTableModel)theTable.getModel()).addRow(rowData);
							}
							// Each fibre channel connection of the server counts as one active
							// path.
							activePaths += numberOfConnections;
						}
						else if (vs.getTransportType() == 2) {
							// IET rows come from the stack's nexuses; the server's Client_Auth is
							// looked up so populateIetNexusData can match nexuses to it.
							activePaths += populateIetNexusData(vs, sModel.getGlobal().getClientAuth(client), InitiatorNames, numberOfConnections, theTable, vacl);
						}
					}
				}
			}
			else
			{ //Boot volume is presented to the server directly by its auth group
				for (int i = 0; i < volStackList.size(); i++) {
				
					VolumeStack vs = volStackList.get(i);
					
					ArrayList<Id> clients = new ArrayList<Id>();
					HashMap<Id, ArrayList<FibreChannelConnection>> connMap = new HashMap<Id, ArrayList<FibreChannelConnection>>();
					if (vs.getTransportType() == connectionType) {
						FibreChannelConnection[] fcConns = vs.getFibreChannelConnections(sModel.getGlobal()).toArray(new FibreChannelConnection[0]);
						for (int j = 0; j < fcConns.length; j++) {
							Id client = fcConns[j].getServerId();
							if (!clients.contains(client)) {
								clients.add(client);
							}
							
							ArrayList<FibreChannelConnection> conns = connMap.get(client);
							if (conns == null) conns = new ArrayList<FibreChannelConnection>();
							conns.add(fcConns[j]);
							connMap.put(client, conns);
						}
					}
					
					// Every auth group whose boot volume id equals the stack's id gets a row, even
					// when no connection is recorded for it; then its lists stay empty and its
					// count is 0.
					Client_Auth[] authGroup = sModel.getGlobal().getClientAuth();
					for (int k = 0; k < authGroup.length; k++) {
						Client_Auth client = authGroup[k];
						if (!client.getBootVolumeId().equals(vs.getId()))
							//Not the boot volume for this initiator
							continue;
						
						ArrayList<String> InitiatorNames = new ArrayList<String>();
						ArrayList<String> InitiatorPortNames = new ArrayList<String>();
						ArrayList<String> portIds = new ArrayList<String>();
						ArrayList<String> targetPortNames = new ArrayList<String>();
						ArrayList<String> requiredPaths = new ArrayList<String>();
						
						vacl = null;
						int numberOfConnections = 0;
						// Connections are looked up by the auth group's id; null connections are
						// skipped, while a connection without a nexus adds no names but still
						// counts.
						ArrayList<FibreChannelConnection> conns = connMap.get(client.getId());
						if (conns != null) {
							for (FibreChannelConnection conn : conns) {
								if (conn == null) continue;
								
								TransportNexus nexus = conn.getNexus();
								if (nexus != null) {
									if (vs.getTransportType() == 1) {
										InitiatorNames.add(WorldWideName.parseWWN(nexus.getInitiatorName()));
										InitiatorPortNames.add(WorldWideName.parseWWN(nexus.getInitiatorPortName()));
										portIds.add(TransportServer.parsePortId(nexus.getInitiatorPortIdent()));
									}
									else if (vs.getTransportType() == 2) {
										InitiatorNames.add(nexus.getInitiatorName().toString());
										InitiatorPortNames.add(nexus.getInitiatorPortName().toString());
										portIds.add(TransportServer.parsePortId(nexus.getInitiatorPortIdent()));
									}
								}
				
								CNUSDevice target = HydraDataModel.getOurDataModel().GetDeviceBySN(conn.getTargetSerialNumber());
								// Here a target is used only when it is fibre channel capable,
								// whatever the transport type.
								if (target != null && target.isFibreChannelCapable()) {
									String targetName = target.getHostname();
									String targetIp = target.getConnectionAddress();
									String targetAddressing = ApplicationMessages.getFormattedString("iSCSIConnection.hostnameIPFormat", new Object [] {targetName, targetIp}); //$NON-NLS-1$
									if (requiredPaths.size() == 0) requiredPaths.add(targetAddressing);
									
									if (vs.getTransportType() == 1) {	
										targetPortNames.add(conn.getTargetWWPNFormatted());
									}
									else if (vs.getTransportType() == 2) {
										targetPortNames.add(conn.getTargetIdent());
									}
								}
								numberOfConnections++;
							}
						}

						// Both layouts build the cell from the auth group's id and boot LUN, so
						// the LUN column shows the boot suffix.
						if (vs.getTransportType() == 1) {
							tableCell tc = null;
							if (pType == appServersList_Panel.PanelType.ForClusterPanel || pType == appServersList_Panel.PanelType.ForManagementGroupPanel) {
								tc = new tableCell(client.getId(), Long.valueOf(client.getBootVolumeLun()), numberOfConnections, vs.getTransportType());
								Object [] rowData = new Object[] {
										tc, //Name
										tc, //Client
										tc, //LUN
										InitiatorNames,
										InitiatorPortNames,
										portIds,
										targetPortNames,
										requiredPaths,
										tc
										};
								((DefaultTableModel)theTable.getModel()).addRow(rowData);
							}
							else {
								tc = new tableCell(client.getId(), Long.valueOf(client.getBootVolumeLun()), numberOfConnections, vs.getTransportType());
								Object [] rowData = new Object[] {
										tc, //Client
										tc, //LUN
										InitiatorNames,
										InitiatorPortNames,
										portIds,
										targetPortNames,
										requiredPaths,
										tc
										};
								((DefaultTableModel)theTable.getModel()).addRow(rowData);
							}
							activePaths += numberOfConnections;
						}
						else if (vs.getTransportType() == 2) {
							// vacl stays null here; for a boot volume populateIetNexusData uses
							// the auth group's boot LUN instead.
							activePaths += populateIetNexusData(vs, client, InitiatorNames, numberOfConnections, theTable, vacl);
						}
					}
				}
			}
		}
		// Row heights are set after all rows exist so multi-line list cells fit their lines, and
		// before the selection is restored.
		MultiLineCellRenderer.setAllRowHeights(theTable);
		rl.reselectRows(theTable);
		
		return activePaths;
	}
}
