/*
 * Builds and shows a dialog for choosing which module of a couplet goes into maintenance mode,
 * then hands the chosen serial number to SetCoupletMaintenanceMode_Invis. create picks a Frame or
 * Dialog owner, and the constructor stores the mode-selecting serial and runs initAll, which lays
 * out the panel in jbInit, then packs, centers and shows it. When maintenanceModeSN is given, only
 * a prompt naming that module and OK/Cancel appear. Otherwise a table lists the given module and
 * its couplet peer, each cell holding just a serial number that nsmIpRenderer turns into live data
 * from HydraDataModel. Clicking a cell may start a login through checkLoggedIn, and OK runs
 * btnOK_actionPerformed, whose result decides whether the dialog closes.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.dialog.SetCoupletMaintenanceMode_Invis;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The dialog is both the window and the table's double-click callback, which is why it passes
 * itself when creating jTable_nsmList.
 */
public class SetCoupletMaintenanceMode_Dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface {
	private static final long serialVersionUID = 4108579714185770562L;
	/**
	 * Column indices into columnNames and into each 21-element row. The renderer, the click
	 * handler and the OK handler all switch on these, so reordering columnNames requires
	 * renumbering these constants to match.
	 */
	private static final int MODULE_TABLE_NAME_COLUMN = 0;
	private static final int MODULE_TABLE_IP_ADDRESS_COLUMN = 1;
	private static final int MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN = 2;
	private static final int MODULE_TABLE_STORE_STATUS_COLUMN = 3;
	private static final int MODULE_TABLE_MODEL_COLUMN = 4;
	private static final int MODULE_TABLE_COUPLET_NAME_COLUMN = 5;
	private static final int MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN = 6;
	private static final int MODULE_TABLE_ASSOCIATED_IP_COLUMN = 7;
	private static final int MODULE_TABLE_CONNECTION_TYPE = 8;
	private static final int MODULE_TABLE_MANAGER_COLUMN = 9;
	private static final int MODULE_TABLE_SPECIAL_MANAGER_COLUMN = 10;
	private static final int MODULE_TABLE_RAID_STATUS_COLUMN = 11;
	private static final int MODULE_TABLE_RAID_CONFIGURATION_COLUMN = 12;
	private static final int MODULE_TABLE_SOFTWARE_VERSION_COLUMN = 13;
	private static final int MODULE_TABLE_DISK_TYPE_COLUMN = 14;
	private static final int MODULE_TABLE_LOGGED_IN_COLUMN = 15;
	private static final int MODULE_TABLE_MANAGEMENT_GROUP_COLUMN = 16;
	private static final int MODULE_TABLE_CLUSTER_COLUMN = 17;
	private static final int MODULE_TABLE_SITE_COLUMN = 18;
	private static final int MODULE_TABLE_USABLE_SPACE_COLUMN = 19;
	private static final int MODULE_TABLE_RAW_SPACE_COLUMN = 20;
	private JPanel panel1 = new JPanel();
	private String[] columnNames = {
			ApplicationMessages.getString("EditNsmList_dialog.nameColumn"), 
			ApplicationMessages.getString("EditNsmList_dialog.ipAddressColumn"), 
			ApplicationMessages.getString("NsmModuleTable.backupStoreColumn"), 
			ApplicationMessages.getString("NsmModuleTable.storeColumn"), 
			ApplicationMessages.getString("EditNsmList_dialog.modelColumn"), 
			ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
			ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
			ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),  
			ApplicationMessages.getString("EditNsmList_dialog.connectionTypeColumn"), 
			ApplicationMessages.getString("EditNsmList_dialog.managerColumn"), 
			ApplicationMessages.getString("EditNsmList_dialog.specialManagerColumn"), 
			ApplicationMessages.getString("EditNsmList_dialog.raidStatusColumn"),
			ApplicationMessages.getString("EditNsmList_dialog.raidConfigurationColumn"),
			ApplicationMessages.getString("EditNsmList_dialog.softwareVersionColumn"),
			ApplicationMessages.getString("EditNsmList_dialog.diskTypeColumn"),
			ApplicationMessages.getString("EditNsmList_dialog.loggedInColumn"),
			ApplicationMessages.getString("EditNsmList_dialog.managementGroupColumn"),
			ApplicationMessages.getString("EditNsmList_dialog.clusterColumn"),
			ApplicationMessages.getString("EditNsmList_dialog.siteColumn"),
			ApplicationMessages.getString("EditNsmList_dialog.usableSpaceColumn"),
			ApplicationMessages.getString("EditNsmList_dialog.rawSpaceColumn")};
	/**
	 * Created with this dialog as its callback; rows are added later, and only in table mode.
	 */
	private LHN_Table jTable_nsmList = new LHN_Table(columnNames, true, this);
	/**
	 * Its help id is replaced in jbInit before the button is shown.
	 */
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn("FeatureNotAvailable");
	private JLabel jLabel1 = new JLabel();
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	String fibreChannelWwnText = ApplicationMessages.getString("new_management_group_panel.fibreChannelWwnInfo");
	String fcInfoText = new GUI_ErrorDialog().CreateHtmlBrokenString(fibreChannelWwnText, 110 , false);
	String fibreChannelNSMLeaveText = ApplicationMessages.getString("EditNsmList_dialog.fibreChannelLeaveMGInfo");
	String fcLeaveInfoText = new GUI_ErrorDialog().CreateHtmlBrokenString(fibreChannelNSMLeaveText, 110, false);
	/**
	 * SystemId picks the system model used in btnOK_actionPerformed. NSMSn decides which module
	 * and peer fill the table and which row is preselected.
	 */
	private String SystemId = "";
	private String NSMSn = null;
	/**
	 * Not created here. childInitEnterAndEscBehavior creates both buttons and registers them for
	 * Enter and Escape, and jbInit adds listeners to them without creating them, so that method
	 * must have run before initAll.
	 */
	private JButton jButton_ok;
	private JButton jButton_cancel;
	/**
	 * When non-null, the dialog skips the table and acts on this serial directly; when null, the
	 * user picks a row.
	 */
	private String maintenanceModeSN = null;
	/**
	 * Set only by b_cancel_actionPerformed, which also runs when the OK step reports failures.
	 */
	private boolean _isCancelled = false;
	/**
	 * Underlined, normal-weight HTML text shown in place of values that need a login. The renderer
	 * pairs it with the table's hyperlink color so the cell reads as a link, and checkLoggedIn
	 * acts on a click there.
	 */
	private final String strLogInToView = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[]{ApplicationMessages.getString("CommonText.LogInToView")});

 	/**
 	 * Chooses the constructor by the owning window's type: a Dialog owner uses the Dialog
 	 * overload, and anything else is cast to Frame. The dialog is laid out and shown during
 	 * construction, so callers get the instance back after initAll has run.
 	 */
 	public static SetCoupletMaintenanceMode_Dialog create (Component parent, String systemId, String nsmSN, String maintenanceModeSN)
	{
		Window parentWindow = new GUI_Utilities().getWindowForComponent(parent);
		if (parentWindow instanceof Dialog)
			return new SetCoupletMaintenanceMode_Dialog((Dialog) parentWindow, systemId, nsmSN, maintenanceModeSN);
		else
			return new SetCoupletMaintenanceMode_Dialog((Frame) parentWindow, systemId, nsmSN, maintenanceModeSN);
	}
	private SetCoupletMaintenanceMode_Dialog(Frame parent, String systemId, String nsmSN, String maintenanceModeSN)
	{
		super(parent ,ApplicationMessages.getString("EditNsmList_dialog.nodeList"));
		// maintenanceModeSN must be set before initAll, because jbInit chooses between the
		// prompt-only and table layouts from it.
		this.maintenanceModeSN = maintenanceModeSN;
		initAll(systemId, nsmSN);
	}
	private SetCoupletMaintenanceMode_Dialog(Dialog parent, String systemId, String nsmSN, String maintenanceModeSN)
	{
		super(parent ,ApplicationMessages.getString("EditNsmList_dialog.nodeList"));
		// Same ordering as the Frame overload: store the serial first, then build, because the
		// layout choice reads it.
		this.maintenanceModeSN = maintenanceModeSN;
		initAll(systemId, nsmSN);
	}


	/**
	 * Add any default initialization for enter or escape behavior
	 */
	public void childInitEnterAndEscBehavior()
	{
		jButton_ok = new JButton();
		jButton_cancel = new JButton();
		parentInitEnterAndEscBehavior(jButton_ok, jButton_cancel);
	}
	
	/**
	 * Any exception while building is reported through SCC.DisplayAndWriteException, and the
	 * dialog is then neither packed nor shown.
	 */
	private void initAll(String systemId, String nsmSN) 
	{
		try 
		{
			SystemId = systemId;
			NSMSn = nsmSN;
			
			// pack must follow layout so sizes reflect the added components, and centering uses
			// the packed size, so the order pack, center, show matters.
			if (jbInit())
			{
				this.pack();
	
				CenterFrame.CenterThisComponent(this);
				this.setVisible(true);
	
			}
		} 
		catch (Exception e) 
		{
			SCC.DisplayAndWriteException(e);
		}

	}

	private boolean jbInit() throws Exception
	{
		// The help button sits at column 1, row 1 in both layouts, to the right of the prompt
		// label at column 0.
		panel1.setLayout(new GridBagLayout());
		
		jLabel1.setText(ApplicationMessages.getString("SetCoupletMaintenanceMode_Dialog.selectNode"));
		jButtonHelp.setHelpID("CoupletInMGMaintenance");
		this.panel1.add(jButtonHelp, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		// Prompt-only layout: no table is built. The label names the host of the module to be
		// acted on when the data model knows that module; otherwise the generic selection text set
		// above stays.
		if (maintenanceModeSN != null)
		{
			
			this.panel1.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(maintenanceModeSN);
			if (nsm != null)
				jLabel1.setText(ApplicationMessages.getFormattedString("SetCoupletMaintenanceMode_Dialog.selectNodeToCleard", new Object[]{nsm.getHostname()}));
			
			// OK and Cancel share a row and both start in column 0. Cancel spans two columns and
			// anchors east, so the two buttons sit at opposite ends of the row.
			this.panel1.add(jButton_ok, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
			this.panel1.add(jButton_cancel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		}
		
		//Action listeners
		jButton_ok.setText(ApplicationMessages.getString("CommonText.OK"));
        jButton_ok.addActionListener(new ActionListener()
            {
			public void actionPerformed(ActionEvent e) 
			{
				// The dialog closes here only when the handler returns true. On a failure the
				// handler has already disposed it through the cancel path.
				if (btnOK_actionPerformed(SetCoupletMaintenanceMode_Dialog.this))
	                dispose();
			}
		});
		
		jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		jButton_cancel.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				b_cancel_actionPerformed(e);
			}
		});
		
		// Table layout: the list takes row 2 and the buttons drop to row 4.
		if (maintenanceModeSN == null)
		{
			
			this.panel1.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			
			jScrollPane1.setPreferredSize(new Dimension(600, 205));
			jScrollPane1.getViewport().add(jTable_nsmList, null);
			this.panel1.add(jScrollPane1, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
			
			this.panel1.add(jButton_ok, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
			this.panel1.add(jButton_cancel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

			// The software version column sorts with TableSorter's version comparator instead of
			// the table's default ordering.
			jTable_nsmList.setSortingComparator(MODULE_TABLE_SOFTWARE_VERSION_COLUMN, TableSorter.getSoftwareVersionComparator(false));
			jTable_nsmList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// With auto-resize off the preferred widths below are kept, so the table can grow
			// wider than the 600-pixel viewport. Example: the first column at 150 plus twenty
			// columns at 100 gives 2150 pixels.
			jTable_nsmList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			for (int i = 0; i < jTable_nsmList.getColumnCount(); i++)
			{
				// Every column gets the same renderer, because every cell holds a serial number
				// that the renderer resolves for its column.
				jTable_nsmList.getColumnModel().getColumn(i).setCellRenderer(new nsmIpRenderer());
				int thisPreferredColWidth = 100;
				if (i == 0)
					thisPreferredColWidth += 50; 
				jTable_nsmList.getColumnModel().getColumn(i).setPreferredWidth(thisPreferredColWidth);
			}
			// A single click on any cell may start a login for that row's module; see
			// checkLoggedIn.
			jTable_nsmList.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e) 
				{
					checkLoggedIn();
				}
			});
			
			// Collects at most two serials: the given module and its couplet peer, each only if it
			// is in a management group. If NSMSn is unknown to the data model the table stays
			// empty.
			ArrayList nsmsInDomain = new ArrayList();
			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(NSMSn);
			if (nsm != null)
			{
				if (HydraDataModel.getOurDataModel().isInManagementGroup(nsm.getSerialNumber()))
					nsmsInDomain.add(nsm.getSerialNumber());
				
				Couplet nsmsCouplet = nsm.getCouplet();
				if (nsmsCouplet != null && nsmsCouplet.getOtherDevice(nsm) != null)
				{
					CNUSDevice other = nsmsCouplet.getOtherDevice(nsm);
					if (HydraDataModel.getOurDataModel().isInManagementGroup(other.getSerialNumber()))
						nsmsInDomain.add(other.getSerialNumber());
				}
			}
			for (int j = 0; j < nsmsInDomain.size(); j++)
			{
				String enclosureSN = (String)nsmsInDomain.get(j);
				// every column holds the serial number; the renderer resolves the displayed value
				String[] tmpString = new String[] 
					{enclosureSN, enclosureSN, enclosureSN, enclosureSN, enclosureSN
					,enclosureSN, enclosureSN, enclosureSN, enclosureSN, enclosureSN, enclosureSN, enclosureSN, enclosureSN, enclosureSN, enclosureSN
					, enclosureSN, enclosureSN, enclosureSN, enclosureSN, enclosureSN, enclosureSN};

				DefaultTableModel dm = (DefaultTableModel) jTable_nsmList.getModel();
				dm.addRow(tmpString);
				// nsm is reused for each listed serial, so after the loop it no longer necessarily
				// refers to NSMSn's device.
				nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(enclosureSN);
				// The raw-space and RAID-type lookups run once per added row, and their return
				// values are discarded. An exception from the RAID lookup is swallowed so one
				// module cannot stop the table from being built.
				SpaceAndTierUtilities.getRawSpace(this, nsm);
				if (nsm != null)
				{
					try {nsm.getHDR_StoragePanel(this).getRaidType();}
					catch (Exception e){}
				}
			}
			
			// Preselects the row of the module the dialog was opened for. Matching is
			// case-insensitive against the serial stored in the name column. Nothing is selected
			// if no row matches, for example when that module is not in a management group.
			if (NSMSn != null && NSMSn.length() > 0 && HydraDataModel.getOurDataModel().GetDeviceBySN(NSMSn) != null)
			{
				int defaultNode = -1;
				for (int i = 0; i < jTable_nsmList.getRowCount(); i++)
				{
					String tmpSN = (String) jTable_nsmList.getValueAt(i, MODULE_TABLE_NAME_COLUMN);
					if (NSMSn.equalsIgnoreCase(tmpSN))
					{
						defaultNode = i;
						break;
					}
				}
				if (defaultNode >= 0)
				{
					jTable_nsmList.setRowSelectionInterval(defaultNode, defaultNode);
				}
			}
		
		}

		// Both layouts end here; the panel goes into the content pane only after all its
		// components are placed.
		this.getContentPane().add(panel1);

		

		return true;
	}	
	/**
	 * Returns false for a null device and true for a module outside any management group. For a
	 * module in a group, it returns false once that group's system model has global data loaded
	 * and true while it does not, so checkLoggedIn logs in only where that data is still missing.
	 */
	private boolean isManagementGroupOK (CNUSDevice nsm)
	{
		if (nsm != null)
		{
			if (nsm.isInManagementGroup())
			{
				systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(nsm.getDBManagerId());
				if (sysIdModel != null && sysIdModel.getGlobal() != null)
					return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Runs on every click but acts only when exactly one row is selected. Because every cell holds
	 * the serial, reading the clicked column still yields the serial. Clicks in the name, IP
	 * address and management group columns are ignored, since those columns show data that needs
	 * no login.
	 */
	private void checkLoggedIn()
	{
		if (jTable_nsmList.getSelectedRows().length != 1)
			return;
			
		int row = jTable_nsmList.getSelectedRow();
		int col = jTable_nsmList.getSelectedColumn();
		String nsmSN = (String) ((DefaultTableModel) jTable_nsmList.getModel()).getValueAt(row, col);
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN);
		String domainFromNsm = nsm != null ? nsm.getDBManagerId() : null;
		if (col != MODULE_TABLE_NAME_COLUMN && col != MODULE_TABLE_IP_ADDRESS_COLUMN && col != MODULE_TABLE_MANAGEMENT_GROUP_COLUMN
				&& isManagementGroupOK(nsm) && nsm != null)
		{
			// Modules whose manager id is "NO_SYSTEM_ID" are logged into individually by serial,
			// and others through their management group. Raw space is then fetched again for the
			// module.
			if (domainFromNsm.equals("NO_SYSTEM_ID"))
				dataBaseActions.getdataBaseActions().ensureLoggedIn(nsmSN, this);
			else
				dataBaseActions.getdataBaseActions().loginToSystem(domainFromNsm, this);
			SpaceAndTierUtilities.getRawSpace(this, nsm);
		}
	}	
	
	/**
	 * Turns the serial stored in each cell into the text for its column. The default text is the
	 * not-applicable message, which stays when the device is unknown or a branch leaves it
	 * unchanged. Columns that need a logged-in module show strLogInToView in the hyperlink color
	 * when it is not logged in.
	 */
	private class nsmIpRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = 3648927982440242244L;
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			JLabel r = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
					column);
			if (value == null) return r;

			// Each cell starts black; only the login branches below switch to the hyperlink color.
			r.setForeground(Color.BLACK);

			String sn = (String) value;
			String tempString = ApplicationMessages.getString("CommonText.notApplicable");
			
			// The icon is chosen from the serial before the device lookup, so the name column gets
			// an icon even for an unknown device.
			if (column == MODULE_TABLE_NAME_COLUMN)
				r.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(sn));
			
			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
			
			if (nsm != null)
			{
				if (column == MODULE_TABLE_NAME_COLUMN)
				{
					tempString = nsm.getHostname();
				}
                else if (column == MODULE_TABLE_IP_ADDRESS_COLUMN)
                {
                	tempString = nsm.getConnectionAddress();
                }
                else if (column == MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN)
                {
                	// Backup store and store status come from CoupletUtilities, using the module's
                	// manager id and serial, and both need a login.
                	if (nsm.moduleIsLogedIn())
                	{
	                	tempString = CoupletUtilities.getBackupStoreString(nsm.getDBManagerId(), nsm.getSerialNumber());
                	} else 
                	{
                		r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                		tempString = strLogInToView;
                	}
                }
				else if (column == MODULE_TABLE_STORE_STATUS_COLUMN)
                {
                	if (nsm.moduleIsLogedIn())
                	{
	                	tempString = CoupletUtilities.getStoreString(nsm.getDBManagerId(), nsm.getSerialNumber());
                	} else 
                	{
                		r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                		tempString = strLogInToView;
                	}
                }
                else if (column == MODULE_TABLE_MODEL_COLUMN)
                {
                	if (nsm.moduleIsLogedIn())
                	{
                		tempString = nsm.getDisplayMarketingModelName();
                	} else
                	{
                		r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                		tempString = strLogInToView;
                	}
                }
				else if (column == MODULE_TABLE_COUPLET_NAME_COLUMN)
				{
					// A module without a couplet shows an empty cell rather than the
					// not-applicable text.
					if (nsm.getCouplet() != null)
						tempString = nsm.getCoupletName();
					else
						tempString = "";
				}
                else if (column == MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN)
                {
                	tempString = CoupletUtilities.getPeerDeviceName(nsm);
                }
                else if (column == MODULE_TABLE_ASSOCIATED_IP_COLUMN)
                {
                	tempString = CoupletUtilities.getPeerDeviceIP(nsm);
                }
				else if (column == MODULE_TABLE_CONNECTION_TYPE)
                {
                	if (nsm.moduleIsLogedIn())
                	{
                		tempString = nsm.getConnectionType();
					}
                	else
                	{
                		r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                		tempString = strLogInToView;
                	}
                }
				else if (column == MODULE_TABLE_MANAGER_COLUMN)
                {
                	if (nsm.moduleIsLogedIn())
                	{
                		String dbManager = systemIdDataModel.getManagerStatusString(nsm.getSerialNumber(), false, nsm.getDBManagerId()).getStr();
                		if (dbManager != null)
                		{
                			tempString = dbManager;
		                } 
        				else
        				{
        					tempString = "";
        				}
                		// An answer that is blank once HTML is stripped becomes null, so the cell
                		// shows no text rather than empty markup.
                		if (GUI_ErrorDialog.removeHtmlFormatting(tempString).trim().length() == 0)
                			tempString = null;
                	}
                	else
                	{
                		r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                		tempString = strLogInToView;
                	}
                }
				else if (column == MODULE_TABLE_SPECIAL_MANAGER_COLUMN)
                {
                	if (nsm.moduleIsLogedIn())
                	{
                		String specialManager;
                		// For a failover manager the normal manager status is used, and a plain
                		// NORMAL or YES answer is replaced by the failover label. Otherwise the
                		// virtual manager status is used and replaced the same way by the virtual
                		// label. Any other status text is shown as returned.
                		if (HydraDataModel.getOurDataModel().isFailoverManager(nsm.getSerialNumber()))
                		{
                			specialManager = systemIdDataModel.getManagerStatusString(nsm.getSerialNumber(), false, nsm.getDBManagerId()).getStr();
                			if (specialManager.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) || 
                					specialManager.trim().equalsIgnoreCase(systemIdDataModel.YES))
                			{
                				specialManager = new StringAndColor(ApplicationMessages.getString("nsmIpRenderer.Failover")).getStr();
                			}
                		}
                		else
                		{
                			specialManager = systemIdDataModel.getVirtualManagerStatusString(nsm.getSerialNumber(), false, nsm.getDBManagerId()).getStr();
                			if (specialManager.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) || 
                					specialManager.trim().equalsIgnoreCase(systemIdDataModel.YES))
                			{
                				specialManager = new StringAndColor(ApplicationMessages.getString("nsmIpRenderer.Virtual")).getStr();
                			}
                		}
                		
                		if (specialManager != null)
                		{
                			tempString = specialManager;
                		}
                		else
                		{
                			tempString = "";
                		}
                		if (GUI_ErrorDialog.removeHtmlFormatting(tempString).trim().length() == 0)
                			tempString = null;
                	}
                	else
                	{
                		r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                		tempString = strLogInToView;
                	}
                }
				else if (column == MODULE_TABLE_RAID_STATUS_COLUMN)
				{
					if (nsm.moduleIsLogedIn())
					{
						// Failover managers show an empty cell rather than RAID data.
						if (!nsm.isFailoverManager())
						{
							tempString = nsm.getRAIDStatus().getDisplayString();
						}
						else
							tempString = "";
					} else
					{
						r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
						tempString = strLogInToView;
					}
					
				}
				else if (column == MODULE_TABLE_RAID_CONFIGURATION_COLUMN)
                {
                	if (nsm.moduleIsLogedIn())
                	{
						if (!nsm.isFailoverManager())
						{
							tempString = nsm.getRAIDConfig().GetDisplayString();
						}
						else
							tempString = "";
                	} else
                	{
                		r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                		tempString = strLogInToView;
                	}
                }
				else if (column == MODULE_TABLE_SOFTWARE_VERSION_COLUMN)
                {
                	if (nsm.moduleIsLogedIn())
                	{
                		tempString = nsm.getNsmSoftwareVersion();
                	} else
                	{
                		r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                		tempString = strLogInToView;
                	}
                }
				else if (column == MODULE_TABLE_DISK_TYPE_COLUMN)
                {
                	if (nsm.moduleIsLogedIn())
                	{
                		// For failover managers the disk type stays not applicable, logged in or
                		// not, and no login link is offered.
                		if (!nsm.isFailoverManager())
                		{
                			tempString = nsm.getHDR_StoragePanel(this).getRaidType();
						} 
        			}
					else
                	{
						if (!nsm.isFailoverManager())
						{
							r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
							tempString = strLogInToView;
						}
                	}
                }
				else if (column == MODULE_TABLE_LOGGED_IN_COLUMN)
                {
					if (nsm.moduleIsLogedIn())
						tempString = ApplicationMessages.getString("CommonText.Yes");
               		else
               		{
               			r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
               			tempString = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[]{ApplicationMessages.getString("nsmIpRenderer.notLoggedIn")});
               		}
                }
				else if (column == MODULE_TABLE_MANAGEMENT_GROUP_COLUMN)
                {
					// Outside a management group the text becomes null, which leaves the cell
					// blank.
					if (nsm.isInManagementGroup())
					{
						String domainName = nsm.getDBManagerId();
						tempString = domainName;
					} 
					else 
					{
						tempString = null;
					}
                }
				else if (column == MODULE_TABLE_CLUSTER_COLUMN)
				{
					// Starts from an empty string, so a logged-in module with no matching store,
					// or whose group has no global data, shows a blank cell. The labeled loop
					// walks every cluster's stores and leaves both loops at the first store whose
					// module serial equals this one, showing that cluster's name.
					if (nsm.moduleIsLogedIn())
                	{
						if (!nsm.isFailoverManager())
						{
		                	tempString = "";
		                	systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(nsm.getDBManagerId());
		                	if (sysIdModel != null && sysIdModel.getGlobal() != null)
                			{
		                		Cluster[] clusters = sysIdModel.getGlobal().getClusters();
			                	if (clusters != null)
			                	{
			                		CLUSTER_WHILE:
			                		for (Cluster c : clusters)
			                		{
			                			for (Cluster.Store s : c.getStores())
				                		{
			                				if (sysIdModel.getGlobal().getStore(s.getStore())
			                				.getNsmSN().toString().equals(nsm.getSerialNumber()))
				                			{
			                					tempString = c.getNameIdName().toString();
			                					break CLUSTER_WHILE;
						            		}
			                			}
			                		}
			                	}
                			}
						}
					}
					else
					{
						r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
	                	tempString = strLogInToView;
					}
				}
				else if (column == MODULE_TABLE_SITE_COLUMN)
				{
					if (nsm.moduleIsLogedIn())
                	{
						if (nsm.isInManagementGroup())
						{
			                // A module in a group without a site shows an italic Unassigned label;
			                // a module outside any group shows an empty cell.
			                Site s = nsm.getSite(true);
			                if (s != null)
			                	tempString = s.getSiteName();
			                else
			                	tempString = UserLocaleMessageFormat.format("<html><i>{0}</i></html>", new Object[]{ApplicationMessages.getString("nsmIpRenderer.Unassigned")});
                		}
						else
						{
							tempString = "";
						}
                	}
            		else
            		{
            			r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
    	                tempString = strLogInToView;
            		}
				}
				else if (column == MODULE_TABLE_USABLE_SPACE_COLUMN)
                {
					// Usable space is settled in three passes over tempString, which starts as the
					// not-applicable text. First, if the group's global data lists stores for this
					// module, their usable space with tiers is used. Second, if the text is still
					// not applicable and the module is logged in and not a failover manager, a
					// RAID config of "None" prompts to configure RAID; otherwise usable pages are
					// converted to the largest unit and tier text is appended. Third, anything
					// still not applicable becomes the login link, except for failover managers.
					systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(nsm.getDBManagerId());
            		if (sysIdModel != null && sysIdModel.getGlobal() != null)
	        		{
            			Store[] emptyStores = new Store[]{};
            			Store[] myModulesStores = sysIdModel.getGlobal().getFirstOrInLayoutStoresBySn(nsm.getSerialNumber());
            			if (myModulesStores.length > 0)
            			{
            				tempString = SpaceAndTierUtilities.getStoresUsableSpaceWithTiers(myModulesStores, sysIdModel);
            			}
            		}
            		
                	if (tempString.equals(ApplicationMessages.getString("CommonText.notApplicable"))
                			&& nsm.moduleIsLogedIn() && !nsm.isFailoverManager())
                	{
                		// Example trace: a logged-out, non-failover module with no stores skips
                		// this block, is still not applicable at the next check, and ends as the
                		// login link.
                		if (nsm.getRAIDConfig().GetHydraString().equals("None"))
                			tempString = ApplicationMessages.getString("nsmIpRenderer.configureRaid");
                		else
                		{
    	                	long bPages = SpaceAndTierUtilities.getNsmUsablePages(this, nsm);
    	                	tempString = ((new UnitConversion().fromPagesToLargestUnits(bPages)).toString());
    	                	String usableSpaceByTier = SpaceAndTierUtilities.getNsmUsableSpaceByTierString(this, nsm);
    	    				if (!StringUtils.isEmpty(usableSpaceByTier))
    	    					tempString += " "+usableSpaceByTier;
                		}
	                }
                	
                	if (tempString.equals(ApplicationMessages.getString("CommonText.notApplicable")) && !nsm.isFailoverManager())
                	{
                		tempString = strLogInToView;
                		r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                    }
                }
				else if (column == MODULE_TABLE_RAW_SPACE_COLUMN)
                {
                	if (nsm != null && nsm.moduleIsLogedIn())
                	{
						double bRawSpace = SpaceAndTierUtilities.getRawSpace(this, nsm);
						// Double.compare treats NaN as equal to NaN, so this test is false only
						// when the raw space is NaN, which shows an empty cell. A plain != against
						// NaN would always be true.
						if (Double.compare(bRawSpace, Double.NaN) != 0)
						{
							tempString = (new UnitConversion().fromBytesToLargestUnits(bRawSpace, null)).toString();
							String rawSpaceByTier = SpaceAndTierUtilities.getRawSpaceByTierString(this, nsm);
		    				if (!StringUtils.isEmpty(rawSpaceByTier))
		    					tempString += " "+rawSpaceByTier;
						}
						else
							tempString = "";
                	} 
					else 
                	{
                		r.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
                		tempString = strLogInToView;
                	}
                }
			}
			
			// A null tempString from the manager, special-manager or management-group branches
			// clears the label text.
			r.setText(tempString);
				
			return r;
		}
	}
	
	/**
	 * True after Cancel, and also after OK when the maintenance-mode operation reports failures.
	 */
	public boolean isCancelled()
	{
		return _isCancelled;
	}
	public void b_cancel_actionPerformed(ActionEvent e)
	{
		_isCancelled = true;
		this.dispose();
	}
	/**
	 * Takes the serial from the fixed maintenanceModeSN or from the single selected row, warning
	 * and returning false unless exactly one row is selected. The operation runs only when the
	 * system model for SystemId has global data. Without it nothing runs and true is returned, so
	 * the dialog still closes.
	 */
	public boolean btnOK_actionPerformed(Component caller)
	{
		

		String sn = "";
		if (maintenanceModeSN == null)
		{
			int[] rows = jTable_nsmList.getSelectedRows();
			if (rows == null || rows.length != 1)
			{
				(new GUI_ErrorDialog()).ShowErrorDlg(this, ApplicationMessages.getString("SetCoupletMaintenanceMode_Dialog.selectNode"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// The name column's model value is the serial, not the hostname the renderer shows.
			sn = jTable_nsmList.getValueAt(rows[0], MODULE_TABLE_NAME_COLUMN).toString();
		}
		else
			sn = maintenanceModeSN;
			
		systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(SystemId);
		if (sysIdModel != null && sysIdModel.getGlobal() != null)
		{
	        SetCoupletMaintenanceMode_Invis sdt = SetCoupletMaintenanceMode_Invis.Create(this, sysIdModel, sn);
	        if (sdt.anyFaliures())
	        {
	        	// Goes through the cancel path so isCancelled reports true. Returning false keeps
	        	// the OK listener from disposing a second time.
	        	this.b_cancel_actionPerformed(null);
	        	return false;
	        }
		} 
		return true;
	}

	/**
	 * Required by LHN_Table_DoubleClickInterface; the body is empty, so this dialog adds no
	 * double-click action beyond the single-click handling.
	 */
	@Override
	public void doDoubleAction() 
	{}

}
