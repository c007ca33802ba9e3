/*
 * Copies chosen configuration categories (SNMP, active monitoring, remote log files, email and
 * time) from one source NSM, identified by serial number, to other NSMs the user picks in a table.
 * The factory picks a constructor by owner window type. The constructor logs in to the source, and
 * only then does initAll call jbInit. jbInit checks the source's version, fills the table, builds
 * the layout and loads each configuration from the source, disabling the checkbox of any category
 * that fails to load. The Copy action validates the selection, models, versions and SNMP user
 * password, then logs in to each destination and saves each selected configuration there.
 * NsmTableRenderer draws every cell from the row's shared unique_Id_Base, and checkLoggedIn reacts
 * to clicks on its hyperlink-styled cells.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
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
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Passes itself to LHN_Table as the LHN_Table_DoubleClickInterface; doDoubleAction runs the same
 * path as the Copy button.
 */
public class ApplyConfigDialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface {
	private static final long serialVersionUID = 5307800745329731692L;

	// Table column indexes
	private static final int MODULE_TABLE_NAME_COLUMN = 0;
	/**
	 * Each index is the previous plus one, so the order here must match the order of columnNames
	 * in both constructors and the branches of NsmTableRenderer; the site column ends up at index
	 * 8.
	 */
	private static final int MODULE_TABLE_IP_ADDRESS_COLUMN = MODULE_TABLE_NAME_COLUMN + 1;
	private static final int MODULE_TABLE_MODEL_COLUMN = MODULE_TABLE_IP_ADDRESS_COLUMN + 1;
	private static final int MODULE_TABLE_SOFTWARE_VERSION_COLUMN = MODULE_TABLE_MODEL_COLUMN + 1;
	private static final int MODULE_TABLE_DISK_TYPE_COLUMN = MODULE_TABLE_SOFTWARE_VERSION_COLUMN + 1;
	private static final int MODULE_TABLE_LOGGED_IN_COLUMN = MODULE_TABLE_DISK_TYPE_COLUMN + 1;
	private static final int MODULE_TABLE_MANAGEMENT_GROUP_COLUMN = MODULE_TABLE_LOGGED_IN_COLUMN + 1;
	private static final int MODULE_TABLE_CLUSTER_COLUMN = MODULE_TABLE_MANAGEMENT_GROUP_COLUMN + 1;
	private static final int MODULE_TABLE_SITE_COLUMN = MODULE_TABLE_CLUSTER_COLUMN + 1;

	/**
	 * Checkbox label used when the SNMP user configuration is included; CONFIG_SNMP_SETTINGS2 is
	 * the label otherwise. Both also serve as names in the load-failure list.
	 */
	private static final String CONFIG_SNMP_SETTINGS = ApplicationMessages
			.getString("ApplyConfigDialog.snmpSettingsWithUserConfig");
	private static final String CONFIG_SNMP_SETTINGS2 = ApplicationMessages
			.getString("ApplyConfigDialog.snmpSettingsConfig");
	/**
	 * CONFIG_SNMP_USER and CONFIG_SNMP_TRAPS never label a checkbox; they only name failed loads,
	 * since both belong to the single SNMP checkbox.
	 */
	private static final String CONFIG_SNMP_USER = ApplicationMessages.getString("ApplyConfigDialog.snmpUserConfig");
	private static final String CONFIG_SNMP_TRAPS = ApplicationMessages.getString("ApplyConfigDialog.snmpTrapsConfig");
	private static final String CONFIG_ACTIVE_MONITORING = ApplicationMessages
			.getString("ApplyConfigDialog.alertSetupConfig");
	private static final String CONFIG_REMOTE_LOG_FILES = ApplicationMessages
			.getString("ApplyConfigDialog.remoteLogFilesConfig");
	private static final String CONFIG_EMAIL = ApplicationMessages.getString("ApplyConfigDialog.alertEmailsConfig");
	private static final String CONFIG_TIME = ApplicationMessages.getString("ApplyConfigDialog.timeInfoConfig");

	private JPanel mainPanel = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JPanel configPanel = new JPanel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	private TitledBorder titledBorder1;
	private LhnHelpBtn jButtonUserHelp;

	private LHN_CheckBox snmpSettingsCheckBox;
	private LHN_CheckBox activeMonitoringCheckBox;
	private LHN_CheckBox remoteLogFilesCheckBox;
	private LHN_CheckBox emailCheckBox;
	private LHN_CheckBox timeCheckBox;

	private LHN_ScrollPane jScrollPane1;

	private String[] columnNames;
	private LHN_Table jTable1;

	private JLabel currentNSMLabel;

	private LHN_Label_Highlight copyFromNSMLabel; // Copy Config dialog only
	/**
	 * Heading above the destination table; copyFromNSMLabel heads the source node name in the top
	 * row.
	 */
	private LHN_Label_Highlight lblConfigSettingInfo_l;

	/**
	 * Serial number of the source NSM. It is excluded from the destination table, and every
	 * configuration is loaded from it.
	 */
	private String nasSn; 
	/**
	 * Placeholder instances made in the constructors; each load method replaces its field with an
	 * instance bound to nasSn. The SNMP user and time objects stay as placeholders when their
	 * loads are skipped, which happens when snmpUserEnabled or showTime is false.
	 */
	private SNMPGeneralConfiguration snmpGeneralConfiguration;
	private SNMPUserConfiguration snmpUserConfiguration;
	private SNMPTrapsConfiguration snmpTrapsConfiguration;
	private ActiveMonitoringConfiguration activeMonitoringConfiguration;
	private RemoteLogFilesConfiguration remoteLogFilesConfiguration;
	private EmailConfiguration emailConfiguration;
	private TimeConfiguration timeConfiguration;

	/**
	 * Set by canGetNtpFromNsm in jbInit; controls whether the time checkbox is placed and whether
	 * the time configuration is loaded.
	 */
	private boolean showTime;
	/**
	 * True when the source's software is not 6.3 capable. It selects the SNMP checkbox label and
	 * adds the SNMP user configuration to the load, the password check and the copy.
	 */
	private boolean snmpUserEnabled;
	/**
	 * Neither button is created by the constructors shown; childInitEnterAndEscBehavior creates
	 * them, and jbInit dereferences both, so it must have run first.
	 */
	private JButton applyButton;
	private JButton cancelButton;

	/**
	 * Resolves the window that owns parentComponent. A Dialog owner goes to the Dialog
	 * constructor, and any other window is cast to Frame.
	 */
	public static ApplyConfigDialog createApplyConfigDialog(Component parentComponent, String nasSn) {
		GUI_Utilities utilities = new GUI_Utilities();
		Window parentWindow = utilities.getWindowForComponent(parentComponent);
		if (parentWindow instanceof Dialog) {
			return new ApplyConfigDialog((Dialog) parentWindow, nasSn);
		} else {
			return new ApplyConfigDialog((Frame) parentWindow, nasSn);
		}
	}

	/**
	 * Builds the widgets and placeholder configurations, then logs in to the source NSM. Only a
	 * successful login leads to initAll, so after a failed login the dialog object exists but is
	 * never shown.
	 */
	private ApplyConfigDialog(Frame frame, String nasSn) throws HeadlessException {
		super(frame, ApplicationMessages.getString("ApplyConfigDialog.title"));
		jButtonUserHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().HardwareCopyConfig);
		snmpSettingsCheckBox = new LHN_CheckBox();
		activeMonitoringCheckBox = new LHN_CheckBox();
		remoteLogFilesCheckBox = new LHN_CheckBox();
		emailCheckBox = new LHN_CheckBox();
		timeCheckBox = new LHN_CheckBox();
		jScrollPane1 = new LHN_ScrollPane();
		columnNames = new String[] { ApplicationMessages.getString("ApplyConfigDialog.nameColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.ipAddressColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.modelColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.versionColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.diskTypeColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.loggedInColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.managementGroupColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.clusterColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.siteColumn") };
		// The table gets the column captions and this dialog as its double-click handler.
		jTable1 = new LHN_Table(columnNames, true, this);
		currentNSMLabel = new JLabel();
		copyFromNSMLabel = new LHN_Label_Highlight(); // Copy Config only label
		lblConfigSettingInfo_l = new LHN_Label_Highlight();
		this.nasSn = "";
		snmpGeneralConfiguration = new SNMPGeneralConfiguration();
		snmpUserConfiguration = new SNMPUserConfiguration();
		snmpTrapsConfiguration = new SNMPTrapsConfiguration();
		activeMonitoringConfiguration = new ActiveMonitoringConfiguration();
		remoteLogFilesConfiguration = new RemoteLogFilesConfiguration();
		emailConfiguration = new EmailConfiguration();
		timeConfiguration = new TimeConfiguration();
		showTime = true;
		snmpUserEnabled = false;
		this.nasSn = nasSn;
		// Computed from the data model before any login, so it depends only on the software
		// version the data model already holds for the source.
		snmpUserEnabled = isSnmpUserEnabled(this.nasSn);
		if (loginNSM()) {
			initAll();
		}
	}

	/**
	 * Twin of the Frame constructor for a Dialog owner; both must be kept step for step the same.
	 */
	private ApplyConfigDialog(Dialog dialog, String nasSn) throws HeadlessException {
		super(dialog, ApplicationMessages.getString("ApplyConfigDialog.title"));
		jButtonUserHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().HardwareCopyConfig);
		snmpSettingsCheckBox = new LHN_CheckBox();
		activeMonitoringCheckBox = new LHN_CheckBox();
		remoteLogFilesCheckBox = new LHN_CheckBox();
		emailCheckBox = new LHN_CheckBox();
		timeCheckBox = new LHN_CheckBox();
		jScrollPane1 = new LHN_ScrollPane();
		columnNames = new String[] { ApplicationMessages.getString("ApplyConfigDialog.nameColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.ipAddressColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.modelColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.versionColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.diskTypeColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.loggedInColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.managementGroupColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.clusterColumn"),
				ApplicationMessages.getString("ApplyConfigDialog.siteColumn") };
		jTable1 = new LHN_Table(columnNames, true, this);
		currentNSMLabel = new JLabel();
		copyFromNSMLabel = new LHN_Label_Highlight(); // Copy Config only label
		lblConfigSettingInfo_l = new LHN_Label_Highlight();
		this.nasSn = "";
		snmpGeneralConfiguration = new SNMPGeneralConfiguration();
		snmpUserConfiguration = new SNMPUserConfiguration();
		snmpTrapsConfiguration = new SNMPTrapsConfiguration();
		activeMonitoringConfiguration = new ActiveMonitoringConfiguration();
		remoteLogFilesConfiguration = new RemoteLogFilesConfiguration();
		emailConfiguration = new EmailConfiguration();
		timeConfiguration = new TimeConfiguration();
		showTime = true;
		snmpUserEnabled = false;
		this.nasSn = nasSn;
		snmpUserEnabled = isSnmpUserEnabled(this.nasSn);
		if (loginNSM()) {
			initAll();
		}
	}

	/**
	 * Packs, centres and shows the dialog only when jbInit returns true. An exception is printed,
	 * and the dialog then stays hidden.
	 */
	private void initAll() {
		try {
			if (jbInit()) {
				pack();
				CenterFrame.CenterThisComponent(this);
				this.setVisible(true);
			}
		} catch (Exception E) {
			E.printStackTrace();
		}
	}

	/**
	 * Creates the Copy and Cancel button objects that jbInit later labels, places and wires, and
	 * hands them to parentInitEnterAndEscBehavior as the Enter and Esc pair.
	 */
	public void childInitEnterAndEscBehavior() {
		applyButton = new JButton();
		cancelButton = new JButton();
		parentInitEnterAndEscBehavior(applyButton, cancelButton);
	}

	/**
	 * @return true if the NSM is in a pre 7.0 management group or its software version is pre 7.0, else false
	 */
	public static boolean canGetNtpFromNsm(String nsmSerialNumber) {
		// Returns true only for a known NSM with pre-7.0 software. For a grouped NSM, the group's
		// global must be loaded and report that it cannot do 7.0 work. For a standalone NSM, its
		// own version must not be 7.0 capable. An unknown NSM, or a grouped one whose group model
		// or global is not loaded, gives false.
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerialNumber);
		if (nsm != null) {
			if (nsm.isInManagementGroup()) {
				// Check the management group's software version
				systemIdDataModel mgmtGroupDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(
						nsm.getDBManagerId());
				if ((mgmtGroupDataModel != null) && (mgmtGroupDataModel.getGlobal() != null)) {
					if (!mgmtGroupDataModel.getGlobal().canDo70Stuff()) {
						return true; // mgmt group has software lower than 7.0
					}
				}
			} else {
				// Not in a management group - check the NSM's software version
				if (!new HardwareVersion().isHardwareVersion70Capable(nsm.getNsmSoftwareVersion())) {
					return true; // NSM has software lower than 7.0
				}
			}
		}
		return false;
	}

	/**
	 * Adds one row for each device in the data model except the source. GetNumberOfDevices is
	 * re-read on each pass, and the table model must be a DefaultTableModel for the cast below.
	 */
	private void populateTable() {
		for (int row = 0; row < HydraDataModel.getOurDataModel().GetNumberOfDevices(); row++) {
			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDevice(row);
			// Don't add the one nsm we have selected
			if ((nsm != null) && (!nsm.getSerialNumber().equals(nasSn))) {

				// Add a rows for each column, that way when we call sort, all information will move
				// Select a unique field, for global, NSMS
				unique_Id_Base rowObject = new unique_Id_Base();
				rowObject.serialNum = nsm.getSerialNumber();
				rowObject.systemID = nsm.getDBManagerId();

				// Every cell of a row holds the same unique_Id_Base reference, so sorting on any
				// column moves the whole row together, and the renderer picks the field to show by
				// column index.
				unique_Id_Base[] rowOfData = new unique_Id_Base[jTable1.getColumnCount()];
				for (int column = 0; column < rowOfData.length; column++) {
					rowOfData[column] = rowObject;
				}
				DefaultTableModel tbm = (DefaultTableModel) jTable1.getModel();
				tbm.addRow(rowOfData);
			}
		}
	}

	/**
	 * The order matters. The 9.0 gate runs before any UI is built, and showTime is set before the
	 * layout because the time checkbox and loadConfigurations depend on it. The return value is
	 * loadConfigurations' result, so when every category fails to load, initAll never shows the
	 * dialog.
	 */
	private boolean jbInit() throws Exception {
		// Check if we can do the Copy Config!
		if (!isNsmPre90()) {
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(this,
					ApplicationMessages.getString("ApplyConfigDialog.illegalVersionForCopyConfig"), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		showTime = canGetNtpFromNsm(nasSn);
		populateTable();

		// The table sits in the scroll pane's viewport, so rows beyond the preferred 163-pixel
		// height scroll.
		jScrollPane1.getViewport().add(jTable1, null);

		mainPanel.setLayout(gridBagLayout1);

		copyFromNSMLabel.setText(ApplicationMessages.getString("ApplyConfigDialog.sourceNodeLabelText"));
		currentNSMLabel.setText(getHostnameIPAddress(nasSn));
		lblConfigSettingInfo_l.setText(ApplicationMessages.getString("ApplyConfigDialog.destinationNodesLabelText"));

		// Grid rows run as follows: row 0 holds the source caption, the source host name and
		// address, and the help button; row 1 holds the settings panel across 3 columns; row 2
		// holds the destination caption; row 3 holds the table; row 4 holds the buttons.
		mainPanel.add(copyFromNSMLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(currentNSMLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		mainPanel.add(jButtonUserHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		titledBorder1 = new TitledBorder(ApplicationMessages.getString("ApplyConfigDialog.settingsBorderText"));
		// ~END: Top Panel

		configPanel.setLayout(gridBagLayout2);
		configPanel.setBorder(titledBorder1);
		// Left Col
		if (snmpUserEnabled) {
			snmpSettingsCheckBox.setText(CONFIG_SNMP_SETTINGS);
		} else {
			snmpSettingsCheckBox.setText(CONFIG_SNMP_SETTINGS2);
		}
		activeMonitoringCheckBox.setText(CONFIG_ACTIVE_MONITORING);
		remoteLogFilesCheckBox.setText(CONFIG_REMOTE_LOG_FILES);

		emailCheckBox.setText(CONFIG_EMAIL);
		timeCheckBox.setText(CONFIG_TIME);

		mainPanel.add(configPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 3, 3), 0, 0));

		configPanel.add(snmpSettingsCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 25, 0, 5), 0, 0));
		configPanel.add(activeMonitoringCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 25, 0, 5), 0, 0));
		configPanel.add(remoteLogFilesCheckBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 25, 0, 5), 0, 0));

		// Right Col
		configPanel.add(emailCheckBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 25, 0, 5), 0, 0));
		// The time checkbox is added only for pre-7.0 sources; otherwise it is never placed in the
		// panel.
		if (showTime) {
			configPanel.add(timeCheckBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 25, 0, 5), 0, 0));
		}

		mainPanel.add(lblConfigSettingInfo_l, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// The table's weighty of 1.0 makes it take all extra vertical space when the dialog is
		// resized.
		mainPanel.add(jScrollPane1, new GridBagConstraints(0, 3, 3, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

		// Starts the table sorted on the name column.
		jTable1.setSortingStatus(MODULE_TABLE_NAME_COLUMN, 1);
		jTable1.setPreferredScrollableViewportSize(new Dimension(600, 163));
		// The version column gets its own comparator from TableSorter, because its cells hold row
		// objects rather than version text.
		jTable1.setSortingComparator(MODULE_TABLE_SOFTWARE_VERSION_COLUMN, TableSorter
				.getSoftwareVersionComparator(false));
		applyButton.setText(ApplicationMessages.getString("ApplyConfigDialog.copyButtonText"));

		cancelButton.setText(ApplicationMessages.getString("CommonText.Cancel"));

		mainPanel.add(applyButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		mainPanel.add(cancelButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

		this.getContentPane().add(mainPanel, BorderLayout.CENTER);

		// The Copy button runs the whole validate-and-copy flow, while Cancel only disposes the
		// dialog.
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyButton_actionPerformed(e);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// Any number of rows may be selected; each selected row is one destination.
		jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// With auto-resize off, nine columns at 100 pixels each make 900 pixels, wider than the
		// 600-pixel viewport, so the table scrolls horizontally.
		for (int col = 0; col < jTable1.getColumnCount(); col++) {
			jTable1.getColumnModel().getColumn(col).setCellRenderer(new NsmTableRenderer());
			jTable1.getColumnModel().getColumn(col).setPreferredWidth(100);
		}

		// Any click goes to checkLoggedIn, which acts only when exactly one row is selected.
		jTable1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				checkLoggedIn();
			}
		});

		boolean configsLoaded = loadConfigurations();
		return configsLoaded;
	}

	/**
	 * @return true if the NSM is in a pre 9.0 management group or its software version is pre 9.0, otherwise
	 *          if the NSM is in a 9.0 or greater management group, or its software version is 9.0 or greater, returns
	 *          false
	 */
	private boolean isNsmPre90() {
		// Check the management group's software version for 9.0 or greater. If true
		// then we don't allow this action.
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if ((nsm != null) && HydraDataModel.getOurDataModel().isInManagementGroup(nasSn)) {
			systemIdDataModel mgmtGroupDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(
					nsm.getDBManagerId());
			if ((mgmtGroupDataModel != null) && (mgmtGroupDataModel.getGlobal() != null)) {
				if (mgmtGroupDataModel.getGlobal().canDo90Stuff()) {
					return false;
				}
			}
		}

		if (nsm != null) {
			// Check the NSM's software version for 9.0 or greater. If true
			// then we don't allow this action.
			if (new HardwareVersion().isHardwareVersion90Capable(nsm.getNsmSoftwareVersion())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Treats a click on a single selected row as a click on the cell in the selected column, and
	 * logs in where that cell shows a login link. A grouped NSM logs in on four columns: disk type
	 * (when not failover and not logged in), logged in (when not logged in), cluster (when not
	 * failover and the group is missing or not logged in), and site (when the group is missing or
	 * not logged in). A standalone NSM logs in on the logged-in column, or on disk type when it is
	 * not a failover manager.
	 */
	private void checkLoggedIn() {
		if (jTable1.getSelectedRows().length != 1) {
			return;
		}
		int row = jTable1.getSelectedRow();
		int col = jTable1.getSelectedColumn();
		// The selected column only chooses the action, because every column of the row holds the
		// same object.
		unique_Id_Base obj = (unique_Id_Base) jTable1.getValueAt(row, col);

		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(obj.serialNum);
		systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(obj.systemID);

		if (nsm == null) {
			return;
		}

		if (nsm.isInManagementGroup()) {
			if (col == MODULE_TABLE_DISK_TYPE_COLUMN) {
				if (!nsm.isFailoverManager()) {
					if (!nsm.moduleIsLogedIn()) {
						// ensureLoggedIn logs in to the module, and only on success is the group
						// model logged in with attemptLogin and the table refreshed.
						boolean loggedIn = dataBaseActions.getdataBaseActions().ensureLoggedIn(obj.serialNum, this);
						if (loggedIn) {
							dataBaseActions.getdataBaseActions().attemptLogin(dm, this);
							// refresh table.
							refreshTable(nsm);
						}
					}
				}
			}

			if (col == MODULE_TABLE_LOGGED_IN_COLUMN) {
				if (!nsm.moduleIsLogedIn()) {
					boolean loggedIn = dataBaseActions.getdataBaseActions().ensureLoggedIn(obj.serialNum, this);
					if (loggedIn) {
						dataBaseActions.getdataBaseActions().attemptLogin(dm, this);
						// refresh table.
						refreshTable(nsm);
					}
				}
			}

			if (col == MODULE_TABLE_CLUSTER_COLUMN) {
				if (!nsm.isFailoverManager()) {
					if ((dm == null) || !dm.isLoggedIn()) {
						boolean loggedIn = dataBaseActions.getdataBaseActions().ensureLoggedIn(obj.serialNum, this);
						if (loggedIn) {
							dataBaseActions.getdataBaseActions().attemptLogin(dm, this);
							// refresh table.
							refreshTable(nsm);
						}
					}
				}
			}

			if (col == MODULE_TABLE_SITE_COLUMN) {
				if ((dm == null) || !dm.isLoggedIn()) {
					boolean loggedIn = dataBaseActions.getdataBaseActions().ensureLoggedIn(obj.serialNum, this);
					if (loggedIn) {
						dataBaseActions.getdataBaseActions().attemptLogin(dm, this);
						// refresh table.
						refreshTable(nsm);
					}
				}
			}
		} else {
			// Not in a management group
			if ((col == MODULE_TABLE_LOGGED_IN_COLUMN)
					|| ((col == MODULE_TABLE_DISK_TYPE_COLUMN) && (!nsm.isFailoverManager()))) {
				// The login result is ignored for a standalone NSM, so the table is refreshed
				// either way.
				dataBaseActions.getdataBaseActions().ensureLoggedIn(obj.serialNum, this);
				refreshTable(nsm);
			}
		}
	}

	/**
	 * Calls getRaidType on the storage panel of every store's NSM when the device's group global
	 * has a store list. It falls back to this device alone when the group model, its global or the
	 * store list is missing, or when the device is standalone. All results are discarded.
	 */
	private void refreshTable(CNUSDevice device) {
		if (device.isInManagementGroup()) {
			String sysMgrDataModelId = device.getDBManagerId();
			systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(sysMgrDataModelId);
			if (dm == null || dm.getGlobal() == null) {
				device.getHDR_StoragePanel(this).getRaidType();
				return;
			}
			Store[] storeList = dm.getGlobal().getStores();
			if (storeList != null) {
				for (Store store : storeList) {
					String storeNsmSN = store.getNsmSN().toString();
					CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(storeNsmSN);
					if (nsm != null) {
						nsm.getHDR_StoragePanel(this).getRaidType();
					}
				}
			} else {
				device.getHDR_StoragePanel(this).getRaidType();
			}
		} else {
			device.getHDR_StoragePanel(this).getRaidType();
		}
	}

	/**
	 * Returns true as soon as the source logs in. An unknown serial or a failed login shows a
	 * warning naming the source, which is empty for an unknown device, and returns false.
	 */
	private boolean loginNSM() {
		boolean loggedIn = false;
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (nsm != null) {
			loggedIn = dataBaseActions.getdataBaseActions().ensureLoggedIn(nsm.getSerialNumber(), this);
			if (loggedIn) {
				return true;
			}
		}
		GUI_ErrorDialog error = new GUI_ErrorDialog();
		String errorMsg = ApplicationMessages.getFormattedString("ApplyConfigDialog.logInFailedError",
				new Object[] { getHostnameIPAddress(nsm) });
		error.ShowErrorDlg(this, errorMsg, JOptionPane.WARNING_MESSAGE);
		return false;
	}

	/**
	 * True only for a known NSM whose software is not 6.3 capable; an unknown serial gives false.
	 */
	private boolean isSnmpUserEnabled(String serialNumber) {
		boolean enabled = false;
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
		if (nsm != null) {
			HardwareVersion HV = new HardwareVersion();
			if (!HV.isHardwareVersion63Capable(nsm.getNsmSoftwareVersion())) {
				enabled = true;
			}
		}
		return enabled;
	}

	/**
	 * Loads each category from the source in turn. A failure adds its name to the list and
	 * disables the category's checkbox, and any failure among the three SNMP loads disables the
	 * single SNMP checkbox. With no failures the method returns true silently. With some failures
	 * and at least one checkbox still enabled, it warns and returns true. When all are disabled,
	 * it shows the cannot-proceed message and returns false. The time checkbox counts only when
	 * showTime is set. For example, if only email fails, email is disabled, the warning lists it,
	 * and the dialog still opens.
	 */
	private boolean loadConfigurations() {
		ArrayList<String> failedConfigurations = new ArrayList<String>();

		boolean loaded = loadSNMPGeneralConfiguration(this);
		if (!loaded) {
			// Failed, disable the snmp settings checkbox
			failedConfigurations.add(CONFIG_SNMP_SETTINGS);
			snmpSettingsCheckBox.setEnabled(false);
		}
		if (snmpUserEnabled) {
			loaded = loadSNMPUserConfiguration(this);
			if (!loaded) {
				// Failed, disable the snmp settings checkbox
				failedConfigurations.add(CONFIG_SNMP_USER);
				snmpSettingsCheckBox.setEnabled(false);
			}
		}
		loaded = loadSNMPTrapsConfiguration(this);
		if (!loaded) {
			// Failed, disable the snmp settings checkbox
			failedConfigurations.add(CONFIG_SNMP_TRAPS);
			snmpSettingsCheckBox.setEnabled(false);
		}
		loaded = loadActiveMonitoringConfiguration(this);
		if (!loaded) {
			// Failed, disable the active monitoring checkbox
			failedConfigurations.add(CONFIG_ACTIVE_MONITORING);
			activeMonitoringCheckBox.setEnabled(false);
		}
		loaded = loadRemoteLogFileConfiguration(this);
		if (!loaded) {
			// Failed, disable the remote log files checkbox
			failedConfigurations.add(CONFIG_REMOTE_LOG_FILES);
			remoteLogFilesCheckBox.setEnabled(false);
		}
		loaded = loadEmailConfiguration(this);
		if (!loaded) {
			// Failed, disable the email checkbox
			failedConfigurations.add(CONFIG_EMAIL);
			emailCheckBox.setEnabled(false);
		}

		if (showTime) {
			loaded = loadTimeConfiguration(this);
			if (!loaded) {
				// Failed, disable the time checkbox
				failedConfigurations.add(CONFIG_TIME);
				timeCheckBox.setEnabled(false);
			}
		}
		// One or more configurations failed to load
		if (failedConfigurations.size() > 0) {
			// Allow the admin to configure what they can configure
			if (!(snmpSettingsCheckBox.isEnabled() || activeMonitoringCheckBox.isEnabled()
					|| remoteLogFilesCheckBox.isEnabled() || emailCheckBox.isEnabled()
					|| (showTime && timeCheckBox.isEnabled()))) {
				showLoadConfigFail(failedConfigurations, true);
				return false;
			} else {
				showLoadConfigFail(failedConfigurations, false);
				return true;
			}
		}
		return true;
	}

	/**
	 * Folds the names pairwise through failedConfigListFormat, so A, B, C becomes format(format(A,
	 * B), C). The first name is used as is because the list starts empty. A total failure wraps
	 * the whole message in cannotProceedError.
	 */
	private void showLoadConfigFail(ArrayList<String> failedConfigurations, boolean failEntireOperation) {
		String failedConfigList = "";
		for (String config : failedConfigurations) {
			if (failedConfigList.isEmpty()) {
				failedConfigList = config;
			} else {
				failedConfigList = ApplicationMessages.getFormattedString("ApplyConfigDialog.failedConfigListFormat",
						new Object[] { failedConfigList, config });
			}
		}
		String errorMsg = ApplicationMessages.getFormattedString("ApplyConfigDialog.loadConfigurationsFailedError",
				new Object[] { getHostnameIPAddress(nasSn), failedConfigList });
		if (failEntireOperation) {
			 errorMsg = ApplicationMessages.getFormattedString("ApplyConfigDialog.cannotProceedError",
					 new Object[] { errorMsg });
		}
		GUI_ErrorDialog error = new GUI_ErrorDialog();
		error.ShowErrorDlg(this, errorMsg, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * The load methods share one pattern: each replaces its field with a new instance bound to
	 * nasSn and the parent, and returns loadConfiguration's result. The field keeps the new
	 * instance even when loading fails.
	 */
	private boolean loadSNMPGeneralConfiguration(Component parent) {
		snmpGeneralConfiguration = new SNMPGeneralConfiguration(nasSn, parent);

		return snmpGeneralConfiguration.loadConfiguration();
	}

	private boolean loadSNMPUserConfiguration(Component parent) {
		snmpUserConfiguration = new SNMPUserConfiguration(nasSn, parent);

		return snmpUserConfiguration.loadConfiguration();
	}

	private boolean loadSNMPTrapsConfiguration(Component parent) {
		snmpTrapsConfiguration = new SNMPTrapsConfiguration(nasSn, parent);

		return snmpTrapsConfiguration.loadConfiguration();
	}

	private boolean loadActiveMonitoringConfiguration(Component parent) {
		activeMonitoringConfiguration = new ActiveMonitoringConfiguration(nasSn, parent);

		return activeMonitoringConfiguration.loadConfiguration();
	}

	private boolean loadRemoteLogFileConfiguration(Component parent) {
		remoteLogFilesConfiguration = new RemoteLogFilesConfiguration(nasSn, parent);

		return remoteLogFilesConfiguration.loadConfiguration();
	}

	private boolean loadEmailConfiguration(Component parent) {
		emailConfiguration = new EmailConfiguration(nasSn, parent);

		return emailConfiguration.loadConfiguration();
	}

	private boolean loadTimeConfiguration(Component parent) {
		timeConfiguration = new TimeConfiguration(nasSn, parent);

		return timeConfiguration.loadConfiguration();
	}

	/**
	 * An empty or null serial, or one not in the data model, gives an empty string. Otherwise the
	 * text is the host name and connection address formatted by GuiClient.
	 */
	private String getHostnameIPAddress(String nsmSerialNumber) {
		if ((nsmSerialNumber == null) || (nsmSerialNumber.equals(""))) {
			return "";
		}

		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerialNumber);
		return getHostnameIPAddress(nsm);
	}


	private String getHostnameIPAddress(CNUSDevice nsm) {
		if (nsm == null) {
			return "";
		}
		return GuiClient.formatStorageModuleAndAddress(nsm.getHostname(), nsm.getConnectionAddress());
	}

	/**
	 * Passes a null event, which applyButton_actionPerformed never reads.
	 */
	public void doDoubleAction() {
		applyButton_actionPerformed(null);
	}

	/**
	 * The checks run in order: a category selected, a destination selected, models matching when
	 * active monitoring is chosen, versions matching, and the SNMP user password present. Any
	 * failed check returns before any destination is touched. The dialog is disposed only when
	 * every destination succeeds, so after partial failure it stays open for a retry.
	 */
	private void applyButton_actionPerformed(ActionEvent e) {
		GlobalConfiguration[] configs = getSelectedConfigs();
		if ((configs == null) || (configs.length == 0)) {
			// One or more categories of configuration information must be selected.
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(this, ApplicationMessages.getString("ApplyConfigDialog.noSettingsSelectedError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		int[] destinationNSMRows = jTable1.getSelectedRows();
		if ((destinationNSMRows == null) || (destinationNSMRows.length == 0)) {
			// One or more destination NSMs must be selected.
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(this, ApplicationMessages.getString("ApplyConfigDialog.noNodesSelectedError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Ensure that the any snmp alert settings are pushed to NSM's of same model.
		if (activeMonitoringCheckBox.isSelected()) {
			// Check that all selected NSMs are of the same model
			if (!ensureNsmModelsMatch(destinationNSMRows)) {
				// Warn about dissimilar node models and let the user decide whether to continue
				String msg = ApplicationMessages.getHtmlStringWithoutTags("ApplyConfigDialog.differentNodeModelsWarning");
				GUI_ErrorDialog gEd = new GUI_ErrorDialog();
				msg = gEd.CreateHtmlBrokenStringUseHardBreak(msg, 90, false, GUI_ErrorDialog.HardBreakType.Html);

				String yesButtonName = ApplicationMessages.getString("CommonText.Yes");
				String noButtonName = ApplicationMessages.getString("CommonText.No");
				Object[] options = { yesButtonName, noButtonName };
				Window parentWindowForModal = new GUI_Utilities().getWindowForComponent(this);
				// The buttons are Yes and No with No as the default. Only index 0, Yes, continues;
				// No, or closing the window, which JOptionPane reports as -1, aborts the copy.
				int n = JOptionPane.showOptionDialog(parentWindowForModal, msg,
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE, null, options, options[1]);
				if (n != 0) {
					return;
				}
			}
		}

		String incompatibleVersionsMsg = ensureNsmVersionsMatch(destinationNSMRows);
		if (incompatibleVersionsMsg != null) {
			// Display message about incompatible software versions and prevent the copy operation from continuing.
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(this, incompatibleVersionsMsg, JOptionPane.WARNING_MESSAGE, false,
					GUI_ErrorDialog.HardBreakType.Html);
			return;
		}

		// The password is asked for only when the SNMP user configuration will be copied. It is
		// stored into snmpUserConfiguration once, so every destination's save uses it.
		if (snmpUserEnabled && snmpSettingsCheckBox.isSelected()) {
			// Make sure we have the SNMP user's password before copying
			String username = snmpUserConfiguration.getUsername();
			String password = snmpUserConfiguration.getPassword();
			if ((password == null) || (password.equals(""))) {
				ConfirmSNMPUserDialog loginDialog = new ConfirmSNMPUserDialog(this, username, nasSn);
				if (!loginDialog.getLoggedIn()) {
					// Cannot log in as SNMP user
					GUI_ErrorDialog error = new GUI_ErrorDialog();
					error.ShowErrorDlg(this, ApplicationMessages
							.getString("ApplyConfigDialog.logInAsSnmpUserFailedError"), JOptionPane.WARNING_MESSAGE);
					return;
				} else {
					snmpUserConfiguration.setPassword(loginDialog.getPassword());
				}
			}
		}

		ArrayList<String> failedNsms = new ArrayList<String>();
		// Each destination's serial is read from the row object in the name column. Each
		// destination is logged in to and then receives the configurations in getSelectedConfigs
		// order. The first failed save stops the remaining configurations for that NSM only; saves
		// already made stay, and later destinations still run. Each failed NSM's host name is
		// recorded once.
		for (int i = 0; i < destinationNSMRows.length; i++) {
			String destinationNsmSerialNumber = ((unique_Id_Base) jTable1.getValueAt(destinationNSMRows[i],
					MODULE_TABLE_NAME_COLUMN)).serialNum;
			CNUSDevice destinationNsm = HydraDataModel.getOurDataModel().GetDeviceBySN(destinationNsmSerialNumber);

			boolean destinationNsmLoggedIn = dataBaseActions.getdataBaseActions().ensureLoggedIn(
					destinationNsm.getSerialNumber(), this);

			if (destinationNsmLoggedIn) {
				// Save the settings to the destination NSM
				for (int j = 0; j < configs.length; j++) {
					boolean saved = configs[j].saveConfiguration(destinationNsm);
					if (!saved) {
						failedNsms.add(destinationNsm.getHostname());
						break;
					}
				}
			} else {
				failedNsms.add(destinationNsm.getHostname());
			}
		}
		if (failedNsms.size() > 0) {
			// Display message about the modules that were not able to be updated
			showFailedNSMs(failedNsms);
		} else {
			// The NSM configuration information was updated successfully.
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(this, ApplicationMessages.getString("ApplyConfigDialog.copyConfigurationComplete"),
					JOptionPane.PLAIN_MESSAGE);

			dispose();
		}
	}

	/**
	 * Compares display model names from IconsByModelName rather than raw model names, and returns
	 * false at the first destination that differs from the source.
	 */
	private boolean ensureNsmModelsMatch(int[] destinationNSMRows) {
		// Check that all display models are the same as the source NSM's
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		String sourceNsmMarketingModelName = IconsByModelName.getIconsByModelName().getDisplayModelName(
				nsm.getModelName());
		for (int i = 0; i < destinationNSMRows.length; i++) {
			String destinationNsmSerialNumber = ((unique_Id_Base) jTable1.getValueAt(destinationNSMRows[i],
					MODULE_TABLE_NAME_COLUMN)).serialNum;
			CNUSDevice destinationNsm = HydraDataModel.getOurDataModel().GetDeviceBySN(destinationNsmSerialNumber);
			String destinationNsmMarketingModelName = IconsByModelName.getIconsByModelName().getDisplayModelName(
					destinationNsm.getModelName());
			if (!destinationNsmMarketingModelName.equals(sourceNsmMarketingModelName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null when all versions match, or else a ready message. A source version that
	 * getNormalizedVersionNumber cannot normalize fails at once, and so does the first such
	 * destination. Otherwise each destination whose normalized version differs gets a bullet. For
	 * example, with a source at X and destinations at X and Y, one bullet names the Y node.
	 */
	private String ensureNsmVersionsMatch(int[] destinationNSMRows) {
		String errorMsg = null;
		CNUSDevice sourceNsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		Global_Upgrade_Paths globalUpgradePaths = new Global_Upgrade_Paths();
		String sourceNormalizedVersion = globalUpgradePaths
				.getNormalizedVersionNumber(sourceNsm.getNsmSoftwareVersion());
		if (sourceNormalizedVersion == null) {
			String temp = ApplicationMessages.getFormattedHtmlString("ApplyConfigDialog.incompatibleSourceVersionError", new Object[] { 
					GuiClient.formatStorageModuleAndAddress(sourceNsm.getHostname(), sourceNsm.getConnectionAddress()),
					sourceNsm.getNsmSoftwareVersion(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name });
			GUI_ErrorDialog gUDE = new GUI_ErrorDialog();
			errorMsg = gUDE.CreateHtmlBrokenString(temp, 90, false, null, GUI_ErrorDialog.HardBreakType.Html);
			return errorMsg;
		}

		String errorHeader = ApplicationMessages.getFormattedString("ApplyConfigDialog.incompatibleNodeVersionsErrorHeader", new Object[] {
				GuiClient.formatStorageModuleAndAddress(sourceNsm.getHostname(), sourceNsm.getConnectionAddress()),
				sourceNsm.getHostname(), sourceNormalizedVersion });
		ArrayList<String> errors = new ArrayList<String>();
		String errorFooter = ApplicationMessages.getString("ApplyConfigDialog.incompatibleNodeVersionsErrorFooter");

		for (int i = 0; i < destinationNSMRows.length; i++) {
			String destinationNsmSerialNumber = ((unique_Id_Base) jTable1.getValueAt(destinationNSMRows[i],
					MODULE_TABLE_NAME_COLUMN)).serialNum;
			CNUSDevice destinationNsm = HydraDataModel.getOurDataModel().GetDeviceBySN(destinationNsmSerialNumber);
			String destinationNormalizedVersion = globalUpgradePaths.getNormalizedVersionNumber(destinationNsm
					.getNsmSoftwareVersion());
			if (destinationNormalizedVersion == null) {
				String temp = ApplicationMessages.getFormattedHtmlString("ApplyConfigDialog.incompatibleDestinationVersionError", new Object[] {
						GuiClient.formatStorageModuleAndAddress(destinationNsm.getHostname(), destinationNsm
								.getConnectionAddress()), destinationNsm.getNsmSoftwareVersion(),
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name });
				GUI_ErrorDialog gUDE = new GUI_ErrorDialog();
				errorMsg = gUDE.CreateHtmlBrokenString(temp, 90, false, null, GUI_ErrorDialog.HardBreakType.Html);
				return errorMsg;
			}
			// if the strings aren't the same, then they are different versions
			boolean mismatch = false;
			// Any exception thrown during the comparison also counts as a mismatch.
			try {
				if (!sourceNormalizedVersion.equals(destinationNormalizedVersion)) {
					mismatch = true;
				}
			} catch (Exception e) {
				mismatch = true;
			}
			if (mismatch) {
				errors.add(ApplicationMessages.getFormattedString("ApplyConfigDialog.incompatibleNodeVersionsErrorBullet", new Object[] {
						GuiClient.formatStorageModuleAndAddress(destinationNsm.getHostname(), destinationNsm
								.getConnectionAddress()), destinationNormalizedVersion }));
			}
		}

		if (errors.size() > 0) {
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorMsg = errorDialog.DisplayMessageWithBullets(errorHeader, errors, errorFooter, false, 90, false); 
		}
		return errorMsg;
	}

	/**
	 * PluralMessage picks the header wording by the number of failed NSMs, and the host names
	 * follow as bullets with an empty footer.
	 */
	private void showFailedNSMs(ArrayList<String> failedNsms) {
		ArrayList<String> modules = new ArrayList<String>();

		for (String failedNsm : failedNsms) {
			modules.add(failedNsm);
		}
		String errMsg = "";
		errMsg = PluralMessage.getString("ApplyConfigDialog.notApplicableErrorHeader", modules.size());
		GUI_ErrorDialog error = new GUI_ErrorDialog();
		errMsg = error.DisplayMessageWithBullets(errMsg, modules, "", false, 90, false);
		error.ShowErrorDlg(this, errMsg, JOptionPane.WARNING_MESSAGE, false);
	}

	/**
	 * @return an array of the configurations that should be applied
	 */
	private GlobalConfiguration[] getSelectedConfigs() {
		ArrayList<GlobalConfiguration> configList = new ArrayList<GlobalConfiguration>();
		if (snmpSettingsCheckBox.isSelected()) {
			if (snmpUserEnabled) {
				configList.add(snmpUserConfiguration);
			}

			configList.add(snmpGeneralConfiguration);
			configList.add(snmpTrapsConfiguration);
		}
		if (activeMonitoringCheckBox.isSelected()) {
			configList.add(activeMonitoringConfiguration);
		}
		if (remoteLogFilesCheckBox.isSelected()) {
			configList.add(remoteLogFilesConfiguration);
		}
		if (emailCheckBox.isSelected()) {
			configList.add(emailConfiguration);
		}
		if (timeCheckBox.isSelected()) {
			configList.add(timeConfiguration);
		}
		return configList.toArray(new GlobalConfiguration[configList.size()]);
	}

	// ---------------------------------------------------
	// private NSM table renderer
	// ---------------------------------------------------
	private class NsmTableRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = 292033967979287214L;

		/**
		 * This method is overriden to tell the renderer what to draw in the table cell and how
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int col) {
			JLabel label;
			label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			// An empty cell keeps the label exactly as the base renderer set it up.
			if (value == null) {
				return label;
			}
			// The renderer component is reused for every cell, so the foreground is reset to
			// black, and the not-applicable text is the fallback when no branch sets text.
			String labelText = ApplicationMessages.getString("CommonText.notApplicable");
			label.setForeground(Color.BLACK);

			unique_Id_Base obj = (unique_Id_Base) value;
			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(obj.serialNum);
			// The host name comes from the data model's NSM-or-store lookup, and the model icon is
			// keyed by serial number.
			if (col == MODULE_TABLE_NAME_COLUMN) // name
			{
				labelText = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(obj.serialNum,
						obj.getIdString(), obj.systemID);
				label.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(obj.serialNum));
			} else if (col == MODULE_TABLE_IP_ADDRESS_COLUMN) // Connection Address
			{
				labelText = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(obj.serialNum,
						obj.getIdString(), obj.systemID);
			} else if (col == MODULE_TABLE_MODEL_COLUMN) // model
			{
				if (nsm != null) {
					labelText = nsm.getDisplayMarketingModelName();
				}
			} else if (col == MODULE_TABLE_SOFTWARE_VERSION_COLUMN) // version
			{
				if (nsm != null) {
					labelText = nsm.getNsmSoftwareVersion();
				}
			} else if (col == MODULE_TABLE_DISK_TYPE_COLUMN) // disk type
			{
				// A logged-in non-failover NSM shows its RAID type. A non-failover NSM that is not
				// logged in shows a login link. A failover manager keeps the not-applicable text.
				if (nsm != null) {
					if (nsm.moduleIsLogedIn()) {
						if (!nsm.isFailoverManager()) {
							labelText = nsm.getHDR_StoragePanel(this).getRaidType();
						}
					} else if (!nsm.isFailoverManager()) {
						label.setForeground(((LHN_Table) table).getHyperlinkColor(row, col));
						String logInToViewStr = ApplicationMessages.getString("CommonText.LogInToView");
						String htmlFmt = "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>";
						labelText = UserLocaleMessageFormat.format(htmlFmt, new Object[] { logInToViewStr });
					}
				}
			} else if (col == MODULE_TABLE_LOGGED_IN_COLUMN) // logged in
			{
				if (nsm != null) {
					if (nsm.moduleIsLogedIn()) {
						labelText = ApplicationMessages.getString("NsmTableRenderer.loggedInYes");
					} else {
						label.setForeground(((LHN_Table) table).getHyperlinkColor(row, col));
						String notLoggedInStr = ApplicationMessages.getString("NsmTableRenderer.notLoggedIn");
						String htmlFmt = "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>";
						labelText = UserLocaleMessageFormat.format(htmlFmt, new Object[] { notLoggedInStr });
					}
				}
			} else if (col == MODULE_TABLE_MANAGEMENT_GROUP_COLUMN) // management group
			{
				// A grouped NSM shows its manager id, a standalone one shows blank, and an unknown
				// serial keeps not applicable.
				if (nsm != null) {
					if (nsm.isInManagementGroup()) {
						labelText = nsm.getDBManagerId();
					} else {
						labelText = "";
					}
				}
			} else if (col == MODULE_TABLE_CLUSTER_COLUMN) // cluster
			{
				// A failover manager keeps not applicable. Otherwise the text starts blank, and if
				// the group global is loaded, each cluster's stores are mapped to their NSM
				// serials; the first match gives the cluster name, and the labelled break leaves
				// both loops. A grouped NSM without a loaded global shows a login link instead.
				if (nsm != null) {
					if (!nsm.isFailoverManager()) {
						labelText = "";
						// If we have the manager then we will know the cluster this node is in
						systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(
								nsm.getDBManagerId());
						if ((dm != null) && (dm.getGlobal() != null)) {
							// find our cluster!
							Cluster[] clusters = dm.getGlobal().getClusters();
							if (clusters != null) {
								clusterSearch:
								for (Cluster cluster : clusters) {
									Cluster.Store[] stores = cluster.getStores();
									for (Cluster.Store store : stores) {
										Store real_store = dm.getGlobal().getStore(store.getStore());
										String storeNsmSN = real_store.getNsmSN().toString();
										if (storeNsmSN.equals(nsm.getSerialNumber())) {
											labelText = cluster.getNameIdName().toString();
											break clusterSearch;
										}
									}
								}
							}
						} else if (nsm.isInManagementGroup()) {
							label.setForeground(((LHN_Table) table).getHyperlinkColor(row, col));
							String logInToViewStr = ApplicationMessages.getString("CommonText.LogInToView");
							String htmlFmt = "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>";
							labelText = UserLocaleMessageFormat.format(htmlFmt, new Object[] { logInToViewStr });
						}
					}
				}
			} else if (col == MODULE_TABLE_SITE_COLUMN) // site
			{
				// A known site shows its name. A grouped NSM with no site shows italic
				// "unassigned" when its global is loaded, or a login link when it is not. A
				// standalone NSM without a site is blank.
				if (nsm != null) {
					Site site = nsm.getSite(true);
					if (site != null) {
						labelText = site.getSiteName();
					} else if (nsm.isInManagementGroup()) {
						systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(
								nsm.getDBManagerId());
						if ((dm != null) && (dm.getGlobal() != null)) {
							String unassignedStr = ApplicationMessages.getString("NsmTableRenderer.siteUnassigned");
							String htmlFmt = "<html><i>{0}</i></html>";
							labelText = UserLocaleMessageFormat.format(htmlFmt, new Object[] { unassignedStr });
						} else {
							label.setForeground(((LHN_Table) table).getHyperlinkColor(row, col));
							String logInToViewStr = ApplicationMessages.getString("CommonText.LogInToView");
							String htmlFmt = "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>";
							labelText = UserLocaleMessageFormat.format(htmlFmt, new Object[] { logInToViewStr });
						}
					} else {
						labelText = "";
					}
				}
			}
			// Whatever text the branches chose, including the not-applicable fallback, is set
			// last.
			label.setText(labelText);
			return label;
		}

	}
}
