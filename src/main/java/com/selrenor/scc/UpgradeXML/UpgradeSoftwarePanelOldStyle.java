/*
 * Shows a Swing panel where the user picks an upgrade, patch or backout file, sees the version and
 * description read from it, chooses storage nodes in a table and starts the install. Nodes reach
 * the table only through the data-model listener: each added serial number becomes a device, the
 * device list is re-sorted with DeviceComparator, and populateTable stores one unique_Id_Base per
 * row. NsmTableRenderer then builds every cell's text from the live HydraDataModel each time it
 * paints. Edits to the file field run dataFieldActionPerformed, which is the only code that
 * enables the install button. doInstall groups the selected nodes by management group and runs one
 * UpgradeProcess per group behind a modal UpgradeProgressDialog.
 */
package com.selrenor.scc.UpgradeXML;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.UpgradeEngine.NsmAndItsPackages;
import com.selrenor.scc.UpgradeEngine.UpgradeProcess;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.VolumeLockInfo;
import com.selrenor.scc.framework.CustomFileFilter;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_TextArea;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.scc_interface.updateUI_panel;
import com.selrenor.upgrade.UpgradeDescription;
import com.selrenor.upgrade.Version;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

// Panel class for the Upgrade Software Dialog
public class UpgradeSoftwarePanelOldStyle
    extends updateUI_panel
    implements updatePanel_interface, dataModelChangedListener_Interface
{
    private static final long serialVersionUID = 7L;

	/**
	 * Localized labels, read once from the message bundle when the class loads.
	 */
	public static final String INSTALL_SOFTWARE = ApplicationMessages.getString("UpgradeSoftwareDialog.InstallSoftware");
	public static final String RESTORE_MODULE =  ApplicationMessages.getString("UpgradeSoftwareDialog.RestoreNode");

	/**
	 * Extensions handed to the file chooser in doBrowse: patch, backout and upgrade for installs,
	 * config for restores.
	 */
	public static final String UPGRADE_FILE_TYPE   = ".upgrade";
	public static final String DOWNGRADE_FILE_TYPE = ".backout";
	public static final String PATCH_FILE_TYPE     = ".patch";
	public static final String CONFIG_FILE_TYPE    = ".config";

	/**
	 * Localized descriptions paired with the extensions above in the chooser's filter list.
	 */
	public static final String UPGRADE_FILES   = ApplicationMessages.getString("UpgradeSoftwareDialog.upgradeFilesText");
	public static final String DOWNGRADE_FILES = ApplicationMessages.getString("UpgradeSoftwareDialog.downgradeFilesText");
	public static final String PATCH_FILES     = ApplicationMessages.getString("UpgradeSoftwareDialog.patchFilesText");
	public static final String CONFIG_FILES    = ApplicationMessages.getString("UpgradeSoftwareDialog.configFilesText");




	/**
	 * Column indexes must follow the order of columnNames_; the renderer and checkLoggedIn branch
	 * on them, so reordering the headers means changing these values too.
	 */
	private static final int MODULE_TABLE_NAME_COLUMN              = 0;
	private static final int MODULE_TABLE_IP_ADDRESS_COLUMN        = 1;
	private static final int MODULE_TABLE_MODEL_COLUMN             = 2;
	private static final int MODULE_TABLE_MANAGER_COLUMN           = 3;
	private static final int MODULE_TABLE_SPECIAL_MANAGER_COLUMN   = 4;
	private static final int MODULE_TABLE_RAID_STATUS_COLUMN       = 5;
	private static final int MODULE_TABLE_RAID_CONFIGURATION_COLUMN= 6;
	private static final int MODULE_TABLE_VIP_COLUMN               = 7;
	private static final int MODULE_TABLE_SOFTWARE_VERSION_COLUMN  = 8;
	private static final int MODULE_TABLE_LOGGED_IN_COLUMN         = 9;
	private static final int MODULE_TABLE_MANAGEMENT_GROUP_COLUMN  =10;
	private static final int MODULE_TABLE_CLUSTER_COLUMN           =11;
	private static final int MODULE_TABLE_SITE_COLUMN              =12;


	/**
	 * Selects between install and restore wording, chooser filters and button text.
	 */
	public enum ACTION_TYPE { INSTALL_SOFTWARE, RESTORE_CONFIG };


	/**
	 * The constructor sets this before jbInit runs, because jbInit reads it to choose the hint and
	 * button texts.
	 */
	private ACTION_TYPE type_;


	private LHN_Label_Highlight upgradeFileNameLabel_;
	private LHN_BaseTextField upgradeFileNameField_;
	private JButton upgradeFileNameBut_;
	private LHN_TextArea upgradeDescriptionTextArea_;
	private LHN_Label_Highlight upgradeVersionLabel_;
	private LHN_BaseTextField upgradeVersionField_;
	private JLabel fileHintLabel_;
	private LHN_Label_Highlight tableHintLabel_;
	private LhnHelpBtn helpBut_;
	private JButton installBut_;
	private LHN_Table nsmTable_;





	/**
	 * Devices received through modelChanged_NsmAdded, kept sorted so the table rows can be rebuilt
	 * in order; clearAllFound empties it together with the table.
	 */
	private List<CNUSDevice> lstDevices_;


	/**
	 * Handed to ensureLoggedIn and the error dialogs as the parent component.
	 */
	private UpgradeSoftwarePanelOldStyle thisPanel_;

	/**
	 * Header texts in column order; the index of each entry is the matching MODULE_TABLE_*
	 * constant.
	 */
	private String[] columnNames_ = {
			ApplicationMessages.getString("UpgradeSoftwareDialog.nameColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.ipAddressColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.modelColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.managerColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.specialManagerColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.raidStatusColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.raidConfigurationColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.vipColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.versionColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.loggedInColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.managementGroupColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.clusterColumn"),
			ApplicationMessages.getString("UpgradeSoftwareDialog.siteColumn")
	};

	/**
	 * Ctor for this panel. Create the dialog form inside ourself.
	 */
	public UpgradeSoftwarePanelOldStyle() {
		// Set before jbInit so the listeners built there can use it.
		thisPanel_ = this;
		type_ = ACTION_TYPE.INSTALL_SOFTWARE;
		// Must exist before jbInit, which sorts and displays this list.
		lstDevices_ = new ArrayList<CNUSDevice>();


		// Build the components of this panel
		try {

			// A failure while building is shown and logged, and the constructor still returns,
			// leaving a partly built panel.
			jbInit();
		} catch (Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}





	/**
	 * The refresh flag is ignored; the call only reaches setAllValuesInThisPanel.
	 */
	public void lookUpFtpDataAndFillInTable(boolean refresh){
		setAllValuesInThisPanel();
	}

	/**
	 * Empty body, so neither this nor lookUpFtpDataAndFillInTable changes the panel.
	 */
	public void setAllValuesInThisPanel() {
	}


	/**
	 * Table rows and device list are cleared together; otherwise the next added node would sort
	 * and redraw the stale devices again.
	 */
	public void clearAllFound() {
	    ((DefaultTableModel)nsmTable_.getModel()).setRowCount(0);
        lstDevices_.clear();
	}

    /**
     * Adds the devices for the given serial numbers, then rebuilds the table. Serials the data
     * model does not know are skipped. A null or empty list still re-sorts and repopulates. A
     * serial that arrives twice leaves two list entries, but populateTable deletes the existing
     * row with that serial before each add, so the table keeps one row per serial.
     */
    public void modelChanged_NsmAdded(ArrayList<String> serialNumsChanged) {
        if (serialNumsChanged != null && serialNumsChanged.size() > 0) {
            for (int i = 0; i < serialNumsChanged.size(); i++) {
                String serialNum = serialNumsChanged.get(i);
                CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
                if (dev != null) {
                    lstDevices_.add(dev);
                }
            }
        }

        // The whole list is re-sorted and replayed. Each device's old row is removed and appended
        // again, so the table ends in list order. Example: table [B, A] with sorted list [A, B]
        // becomes [B, A] after A and then [A, B] after B.
        Collections.sort(lstDevices_, new DeviceComparator());
        populateTable(lstDevices_);
    }

    /**
     * Removed nodes keep their rows; only clearAllFound drops rows.
     */
    public void modelChanged_NsmRemoved(ArrayList<String> serialNumsRemoved) {
        // no-op;
    }

    /**
     * Changes need no handling here because the renderer reads each cell's data from the model
     * when it paints.
     */
    public void modelChanged_NsmChanged(ArrayList<String> serialNumsChanged) {
        // no-op;
    }

    public void modelChanged_NsmSystemIdChanged(ArrayList<String> serialNumsChanged) {
        // no-op
    }

    public void modelChanged_SystemIdChanged(String dbManagerId) {
        // no-op
    }

    public void modelChanged_SystemIdRemoved(String systemId) {
        // no-op
    }

    public void modelChanged_SystemIdLogin(String dbManagerId){
        // no-op
    }

    public void modelChanged_SystemStatusChanged(String dbManagerId) {
        // no-op
    }
    public void modelChanged_SystemStatisticsChanged(String dbManagerId) {
        // no-op
    }
    public void modelChanged_SystemInfoChanged(String dbManagerId) {
        // no-op
    }


	private void jbInit() {
		// Registers this panel so later model events reach modelChanged_NsmAdded, which is the
		// only path that puts rows into the table.
		HydraDataModel.getOurDataModel().addModelChangedListener(this);

		this.setLayout(new GridBagLayout());

		nsmTable_ = new LHN_Table(columnNames_, false, null);
		nsmTable_.setName("OldStyleUpgradesTable");
		LHN_ScrollPane moduleTableScrollPane = new LHN_ScrollPane(nsmTable_);
		installBut_ = new JButton();
		installBut_.setName("OldStyleUpgradesInstallButton");


		// sort the devices, then fill the table with them.
		Collections.sort(lstDevices_, new DeviceComparator());
		// The list was only just created, so this adds no rows yet.
		populateTable(lstDevices_);

		moduleTableScrollPane.getViewport().add(nsmTable_, null);

		// Multiple selection lets doInstall apply one file to several nodes in one pass.
		nsmTable_.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// With auto-resize off each column keeps the 100-pixel width set below, and the scroll
		// pane scrolls sideways when the columns do not fit.
		nsmTable_.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
		// Install the renderer and the width for every column of the table.
		for (int i=0; i < nsmTable_.getColumnCount(); i++) {
                // Each column gets its own renderer object, so the icon set on the name column's
                // label cannot carry over into other columns. Every cell holds the row's
                // unique_Id_Base, and the renderer chooses the text by column index.
                nsmTable_.getColumnModel().getColumn(i).setCellRenderer(new NsmTableRenderer());
				nsmTable_.getColumnModel().getColumn(i).setPreferredWidth (100);
		}
		//add a comparator to the software version column
		nsmTable_.setSortingComparator(MODULE_TABLE_SOFTWARE_VERSION_COLUMN, TableSorter.getSoftwareVersionComparator(false));
		// Any click goes to checkLoggedIn, which acts only when exactly one cell is selected; this
		// makes the underlined log-in texts drawn by the renderer work as links.
		nsmTable_.addMouseListener(new MouseAdapter() {
			   @Override
			   public void mouseClicked(MouseEvent e) {
                   checkLoggedIn();
			   }
		});


		//GridBagConstraints: int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill,
		//                      Insets insets, int ipadx, int ipady

		// Make a label for the file name.
		upgradeFileNameLabel_ = new LHN_Label_Highlight();
		upgradeFileNameLabel_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.fileNameLabelText"));

		//make a text field for the file name
		upgradeFileNameField_ = new LHN_BaseTextField();
		upgradeFileNameField_.setName("OldStyleUpgradesFilenameField");


//		Make a "Browse..." button
		upgradeFileNameBut_ = new JButton();
		upgradeFileNameBut_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.browseButtonText"));
		// The chooser writes its result into the file field, and that edit triggers the validation
		// through the document listener.
		upgradeFileNameBut_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doBrowse(e);
			}
		});

//		hint labels for the file and the table
		fileHintLabel_ = new JLabel();
		tableHintLabel_ = new LHN_Label_Highlight();

//		the intall button
		if (type_.equals(ACTION_TYPE.INSTALL_SOFTWARE)) {
			fileHintLabel_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.InstallFileHint"));
			tableHintLabel_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.InstallTableHint"));
			// The button is built here with the caption for the action type; this instance gets
			// the listener and is placed in the layout.
			installBut_ = new JButton(ApplicationMessages.getString("UpgradeSoftwareDialog.intallButtonText"));
		} else {
			fileHintLabel_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.RestoreFileHint"));
			tableHintLabel_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.RestoreTableHint"));
			installBut_ = new JButton(ApplicationMessages.getString("UpgradeSoftwareDialog.restoreButtonText"));
		}
		// Clicking this button calls doInstall, which works on the table's current selection.
		installBut_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doInstall(e);
			}
		});

//		A border for the description text area.
		TitledBorder upgradeDescriptionBorder =
				new TitledBorder(ApplicationMessages.getString("UpgradeSoftwareDialog.upgradeDescBorderTitle"));
//		create the text area and install the border.
		upgradeDescriptionTextArea_ = new LHN_TextArea();
		upgradeDescriptionTextArea_.setBorder(upgradeDescriptionBorder);
		// Read-only and word-wrapped; dataFieldActionPerformed fills it with the file's
		// description or with a status message.
		upgradeDescriptionTextArea_.setEditable(false);
		upgradeDescriptionTextArea_.setLineWrap(true);
		upgradeDescriptionTextArea_.setWrapStyleWord(true);
		upgradeDescriptionTextArea_.setOpaque(false);
//		Create a small scroll pane to hold the upgrade description panel.
		LHN_ScrollPane upgradeDescriptionScrollPane = new LHN_ScrollPane(upgradeDescriptionTextArea_);

		upgradeVersionLabel_ = new LHN_Label_Highlight();
		upgradeVersionLabel_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.versionLabelText"));
		upgradeVersionField_ = new LHN_BaseTextField();
		// Read-only; dataFieldActionPerformed also disables it whenever no valid file is chosen.
		upgradeVersionField_.setEditable(false);

//		 Add components into this panel using the GridBagLayout
		LhnJavaHelpStrings.getLhnJavaHelpStrings();
		helpBut_ = new LhnHelpBtn("UpgradeSoftware");


		// All components use 5-pixel insets; a few subtract 1 or 2 pixels so their edges line up
		// with their neighbours.
		int topGap = 5;
		int leftGap = 5;
		int rightGap = 5;
		int bottomGap = 5;
		// The grid has these rows: 0 file hint and help, 1 file name, 2 version, 3 description, 4
		// table hint, 5 table, 8 install button. GridBagLayout gives rows 6 and 7 no height
		// because nothing is in them.
		this.add(fileHintLabel_,          new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.NONE,         new Insets(topGap, leftGap, bottomGap, rightGap), 0, 0));
		this.add(helpBut_,                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,  GridBagConstraints.NONE,     new Insets(topGap, leftGap, bottomGap, rightGap), 0, 0));
		this.add(upgradeFileNameLabel_,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.NONE,         new Insets(topGap, leftGap, bottomGap, rightGap), 0, 0));
		this.add(upgradeFileNameField_,   new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL,   new Insets(topGap, leftGap, bottomGap, rightGap), 0, 0));
		this.add(upgradeFileNameBut_,     new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,         new Insets(topGap, leftGap, bottomGap, rightGap - 1), 0, 0));

		this.add(upgradeVersionLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE,             new Insets(topGap, leftGap, bottomGap, rightGap), 0, 0));
		this.add(upgradeVersionField_,     new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,   new Insets(topGap, leftGap, bottomGap, rightGap), 0, 0));
		// The description row has weighty 0.5 and the table row 1.0, so extra height is split 1:2
		// between them. For example, 300 spare pixels give 100 to the description and 200 to the
		// table.
		this.add(upgradeDescriptionScrollPane, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST,   GridBagConstraints.BOTH,     new Insets(topGap, leftGap - 2, bottomGap, rightGap - 2), 0, 0));
		this.add(tableHintLabel_, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,                        new Insets(topGap, leftGap, 0, rightGap), 0, 0));
		this.add(moduleTableScrollPane, new GridBagConstraints(0, 5, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,                 new Insets(topGap, leftGap, bottomGap, rightGap), 0, 0));


		this.add(installBut_, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,                        new Insets(topGap, leftGap - 1, bottomGap, rightGap), 0, 0));

		// Every insert, removal or attribute change in the field re-runs the file check.
		upgradeFileNameField_.getDocument().addDocumentListener(new UserDocumentListener());



		// Fill all the fields and buttons with the correct values
		dataFieldActionPerformed(null);
	}


	/**
	 * For each device, builds a key from its serial number and management-group id, deletes any
	 * row already holding that serial, and appends a new row. Each row holds the same key object
	 * in every column, so a cell's value alone tells the renderer which device to draw.
	 */
	private void populateTable(List<CNUSDevice> devList){
	    Rectangle rect = null;
		for (int ii = 0; ii < devList.size(); ii++) {
			CNUSDevice nsm = devList.get(ii);
			unique_Id_Base uid = new unique_Id_Base();
			uid.serialNum = nsm.getSerialNumber();
			uid.systemID = nsm.getDBManagerId();

			// Remove any old copies of this NSM
			for (int ndx = 0; ndx < nsmTable_.getModel().getRowCount(); ndx++) {
				// Column 0 is enough because every column of a row holds the same key.
				unique_Id_Base uidSrc = (unique_Id_Base) nsmTable_.getValueAt(ndx, 0);
				if (uidSrc.serialNum.equals(uid.serialNum)) {
					((DefaultTableModel)nsmTable_.getModel()).removeRow(ndx);
					// At most one row per serial can exist, because every add is preceded by this
					// removal, so stopping at the first match is enough.
					break;
				}
			}

			// Make a unique_id_base for each entry in this row.
			unique_Id_Base[] uidList = new unique_Id_Base[nsmTable_.getColumnCount()];
			// The array length follows the table's column count, so adding a column needs no
			// change here.
			for (int ndx = 0; ndx < uidList.length; ndx++) {
				uidList[ndx] = uid;
			} // for
			((DefaultTableModel)nsmTable_.getModel()).addRow(uidList);
		}
		if(rect != null) {
			nsmTable_.scrollRectToVisible(rect);
		}
	}


	/**
	 * Starts a login when one cell is selected and its column is one where the renderer draws a
	 * log-in link. For nodes in a management group these are the VIP, logged-in, cluster and site
	 * columns, each with its own not-logged-in test. For other nodes only the logged-in column is
	 * handled.
	 */
	private void checkLoggedIn() {
        // Selecting several rows for an install never starts a login.
        if (nsmTable_.getSelectedRows().length != 1) {
            return;
        }

        //get the current selected row.
        int selectedRow = nsmTable_.getSelectedRow();
        //get the current selected column.
        int selectedColumn = nsmTable_.getSelectedColumn();

        // The selected column only picks a cell of the chosen row; every cell holds the same key.
        unique_Id_Base uid = (unique_Id_Base) (((DefaultTableModel)nsmTable_.getModel()).getValueAt(selectedRow, selectedColumn));
        //get the device from the model in the scc code.
        CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(uid.serialNum);
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(uid.systemID);
        // Unknown devices are ignored; the renderer shows the default text for them anyway.
        if (cnusDevice == null){
            return;
        }
        if (cnusDevice.isInManagementGroup()){
            // log in when a link of a node that is not logged in was clicked
            if(selectedColumn == MODULE_TABLE_VIP_COLUMN && !cnusDevice.isFailoverManager() && !systemIdModel.isLoggedIn()){
                //log in.
                if(dataBaseActions.getdataBaseActions().ensureLoggedIn(uid.serialNum, thisPanel_)){
                    dataBaseActions.getdataBaseActions().attemptLogin(systemIdModel, this);
                }
            }

            if (selectedColumn == MODULE_TABLE_LOGGED_IN_COLUMN && !cnusDevice.moduleIsLogedIn()){
                //log in.
                if(dataBaseActions.getdataBaseActions().ensureLoggedIn(uid.serialNum, thisPanel_)){
                    dataBaseActions.getdataBaseActions().attemptLogin(systemIdModel, this);
                }
            }

            if (selectedColumn == MODULE_TABLE_CLUSTER_COLUMN && !cnusDevice.isFailoverManager() && !systemIdModel.isLoggedIn()){
                //log in.
                if(dataBaseActions.getdataBaseActions().ensureLoggedIn(uid.serialNum, thisPanel_)){
                    dataBaseActions.getdataBaseActions().attemptLogin(systemIdModel, this);
                }
            }



            if (selectedColumn == MODULE_TABLE_SITE_COLUMN && !systemIdModel.isLoggedIn()){
                //log in.
                if(dataBaseActions.getdataBaseActions().ensureLoggedIn(uid.serialNum, thisPanel_)){
                    dataBaseActions.getdataBaseActions().attemptLogin(systemIdModel, this);
                }
            }
        } else {
            // Outside a management group only ensureLoggedIn is called, without attemptLogin.
            if (selectedColumn == MODULE_TABLE_LOGGED_IN_COLUMN) {
                dataBaseActions.getdataBaseActions().ensureLoggedIn(uid.serialNum, thisPanel_);
            }

        }
    }

	/**
	 * Returns the localized "Yes" if the node holds a cluster virtual IP, otherwise an empty string.
	 */
	private static String getClusterVIP(String nsmSn) {
		// Returns the empty string when the device is unknown, not in a management group, its
		// group has no loaded global data, or no lock matches. The renderer and DeviceComparator
		// both treat the empty string as having no VIP.
		CNUSDevice cnusDevice =  HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSn);
		if(cnusDevice == null) {
			return "";
		}
		if(!cnusDevice.isInManagementGroup()){
			return "";
		}
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(cnusDevice.getDBManagerId());
		if ((systemIdModel != null) && (systemIdModel.getGlobal() != null)){
			// Searches every cluster of the node's group for a store whose serial equals nsmSn;
			// one node can belong to more than one cluster.
			Cluster[]  clusters = systemIdModel.getGlobal().getClusters();
			if(clusters != null) {
				for(Cluster cluster: clusters) {
					Cluster.Store[] nsmInCluster = cluster.getStores();
					if(nsmInCluster != null) {
						for(Cluster.Store nsmInfoCluster: nsmInCluster) {
							// The cluster entry holds only a store reference, so the full Store is
							// resolved through the global data to reach its serial number and
							// address.
							Store store = systemIdModel.getGlobal().getStore(nsmInfoCluster.getStore());
							if((store != null) && (store.getNsmSN().toString().equals(nsmSn))) {

								VolumeLockInfo[] vmlArr = cluster.getVolumeLocks();
								if(vmlArr != null) {
									// The match test takes the lock's index, not the lock object,
									// so only the array length is used here.
									for(int ii = 0; ii < vmlArr.length; ii++) {
										if(cluster.DoesIpMatchMultiVipLocks(store.getAddress(), ii)) {
											// Returns on the first index whose lock matches the
											// store's address.
											return ApplicationMessages.getString("CommonText.Yes");
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return "";

	}

   /**
    * Builds each cell's text from the row's key, reading the device and its group model from the
    * data model every time it paints. When no branch applies or the device is unknown, the text
    * stays the localized "not applicable". Cells that need a login are drawn as underlined HTML in
    * the table's hyperlink color; checkLoggedIn reacts to clicks on them.
    */
   private class NsmTableRenderer
           extends DefaultHtmlTableCellRenderer
   {
        private static final long serialVersionUID = 292033967979287214L;

       public NsmTableRenderer(){
       }

       public Component getTableCellRendererComponent(
           JTable table, Object value, boolean isSelected,
           boolean focused, int row, int column)
       {
           // The parent class sets the selection colors and font before the text is replaced
           // below.
           JLabel c = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, focused, row, column);

           // A null cell keeps whatever the parent class drew.
           if (value == null) {
               return c;
           }

           // Default text for any column that sets nothing below, including most columns when the
           // device is unknown.
           String str = ApplicationMessages.getString("CommonText.notApplicable");

           // The label is reused for every cell of its column, so a hyperlink color left from an
           // earlier cell has to be reset here.
           c.setForeground(Color.BLACK);

           // convert the generic object back to the data model's object model
           unique_Id_Base uid = (unique_Id_Base)value;
           // May be null when the row's node is no longer in the data model.
           CNUSDevice devNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(uid.serialNum);

           // swicth through column by column and add the appropriate text to the coulmn.
           if (column == MODULE_TABLE_NAME_COLUMN) {
               // Name and icon
               str = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(uid.serialNum, uid.getIdString(), uid.systemID);
               // The icon is set only in the name column's renderer; the other columns use their
               // own renderer objects.
               c.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(uid.serialNum));

           } else if(column == MODULE_TABLE_IP_ADDRESS_COLUMN){
               // IP address
               str = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(uid.serialNum, uid.getIdString(), uid.systemID);
           } else if (column == MODULE_TABLE_MANAGEMENT_GROUP_COLUMN){
               // Management group
               if(devNSM != null) {
                   // Nodes outside a management group show an empty cell instead of the default
                   // text.
                   if(devNSM.isInManagementGroup()) {
                       str = devNSM.getDBManagerId();
                   } else {
                       str = "";
                   }
               }

           } else if (column == MODULE_TABLE_SITE_COLUMN){
               // Site name
               if(devNSM != null) {
                   // Four outcomes: the assigned site name; italic "unassigned" when the group's
                   // data is loaded but no site is set; a log-in link when the node is in a group
                   // whose data is not loaded; empty for nodes outside any group. A leading html
                   // tag makes Swing render the text as HTML.
                   Site site = devNSM.getSite(true);
                   if (site != null) {
                       str = site.getSiteName();
                   } else if (devNSM.isInManagementGroup()){
                       systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(devNSM.getDBManagerId());
                       if(systemIdModel != null && systemIdModel.getGlobal() != null){
                               str = UserLocaleMessageFormat.format("<html><i>{0}</i></html>", new Object[]{ApplicationMessages.getString("NsmTableRenderer.siteUnassigned")});
                       } else {
                           c.setForeground((((LHN_Table)table).getHyperlinkColor(row, column)));
                           str =  UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[]{ApplicationMessages.getString("CommonText.LogInToView")});
                       }
                   } else {
                       str = "";
                   }
               }
           } else if (column == MODULE_TABLE_MANAGER_COLUMN){
               // Manager status
               if(devNSM != null) {
                   // Uses the shared static status lookup; the false argument is passed unchanged
                   // to every status call in this file.
                   str = systemIdDataModel.getManagerStatusString(devNSM.getSerialNumber(), false, devNSM.getDBManagerId()).getStr();
               }
           } else if (column == MODULE_TABLE_SPECIAL_MANAGER_COLUMN){
               // Virtual manager or Failover manager status
               if(devNSM != null){
                   // Failover managers get the manager status; other nodes get the virtual-manager
                   // status. In both cases a plain NORMAL or YES status is replaced with the role
                   // name.
                   if(HydraDataModel.getOurDataModel().isFailoverManager(devNSM.getSerialNumber())) {
                       str = systemIdDataModel.getManagerStatusString(devNSM.getSerialNumber(), false, devNSM.getDBManagerId()).getStr();
                       if(str.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) ||
                               str.trim().equalsIgnoreCase(systemIdDataModel.YES)) {
                           str = new StringAndColor(ApplicationMessages.getString("NsmTableRenderer.Failover")).getStr();
                       }
                   } else {
                       str = systemIdDataModel.getVirtualManagerStatusString(devNSM.getSerialNumber(), false, devNSM.getDBManagerId()).getStr();
                       if(str.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) ||
                               str.trim().equalsIgnoreCase(systemIdDataModel.YES)) {
                           str = new StringAndColor(ApplicationMessages.getString("NsmTableRenderer.Virtual")).getStr();
                       }
                   }
                   // After the HTML markup is removed, a status with no visible text leaves the
                   // cell blank (null text) instead of showing the default.
                   String tmpBuffer = GUI_ErrorDialog.removeHtmlFormatting((str != null) ? str : "");
                   tmpBuffer = tmpBuffer.trim();
                   if (tmpBuffer.length() == 0){
                       str = null;
                   }

               }
           } else if (column == MODULE_TABLE_VIP_COLUMN){
               // cluster VIP
               if(devNSM != null) {
                   // A failover manager keeps the default text in this column.
                   if (devNSM.isFailoverManager()){
                       // Not a manager
                   } else {
                       String clusterVIP_yes = getClusterVIP(devNSM.getSerialNumber());
                       // A non-empty result from getClusterVIP wins. Otherwise a group member
                       // without loaded data gets a log-in link, and anything else gets an empty
                       // cell.
                       if((clusterVIP_yes != null && clusterVIP_yes.trim().length() != 0)){
                           str = clusterVIP_yes;
                       } else {
                           systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(devNSM.getDBManagerId());
                           if (devNSM.isInManagementGroup() && (systemIdModel == null || systemIdModel.getGlobal() == null)){
                               c.setForeground((((LHN_Table)table).getHyperlinkColor(row, column)));
                               str =  UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[]{ApplicationMessages.getString("CommonText.LogInToView")});
                           } else {
                               str = "";
                           }
                       }
                   }
               }
           } else if (column == MODULE_TABLE_LOGGED_IN_COLUMN){
               if (devNSM != null) {
                   // Nodes that are not logged in show an underlined link; clicking it sends
                   // checkLoggedIn through its logged-in column path.
                   if(devNSM.moduleIsLogedIn()){
                       str = ApplicationMessages.getString("NsmTableRenderer.loggedInYes");
                   } else {
                       c.setForeground((((LHN_Table)table).getHyperlinkColor(row, column)));
                       str =  UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[]{ApplicationMessages.getString("NsmTableRenderer.notLoggedIn")});
                   }
               }
           } else if (column == MODULE_TABLE_MODEL_COLUMN){
               // model column
               if (devNSM != null) {
                   str = devNSM.getDisplayMarketingModelName();
               }
           } else if (column == MODULE_TABLE_SOFTWARE_VERSION_COLUMN){
               // software version
               if (devNSM != null) {
                   str = devNSM.getNsmSoftwareVersion();
               }
           } else if (column == MODULE_TABLE_CLUSTER_COLUMN) {
               // Cluster name(s); not shown for a failover manager
               if (devNSM != null && !devNSM.isFailoverManager()) {
                   // Starts empty, so a node in no cluster shows a blank cell rather than "not
                   // applicable".
                   str = "";
                   systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(devNSM.getDBManagerId());
                   if(systemIdModel != null && systemIdModel.getGlobal() != null){
                       Cluster[] cluster = systemIdModel.getGlobal().getClusters();
                       if(cluster != null){
                           // The label lets the inner match leave both loops at once, so the first
                           // cluster holding the node gives the name.
                           ClusterLoop:
                           for (Cluster c1 : cluster) {
                               Cluster.Store[] storeArr = c1.getStores();
                               for (Cluster.Store c2 : storeArr) {
                                   if (systemIdModel.getGlobal().getStore(c2.getStore()).getNsmSN().toString().equals(devNSM.getSerialNumber())) {
                                       str = c1.getNameIdName().toString();
                                       break ClusterLoop;
                                   }
                               }
                           }
                       }
                   } else if (devNSM.isInManagementGroup()){
                       c.setForeground((((LHN_Table)table).getHyperlinkColor(row, column)));
                       str =  UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[]{ApplicationMessages.getString("CommonText.LogInToView")});
                   }
               }
           } else if (column == MODULE_TABLE_RAID_CONFIGURATION_COLUMN){
               // RAID configuration
               if (devNSM != null) {
                   // Failover managers keep the default text in both RAID columns.
                   if (devNSM.isFailoverManager()){
                       // Not a manager
                   } else {
                       str = devNSM.getRAIDConfig().GetDisplayString();
                   }
               }
           } else if(column == MODULE_TABLE_RAID_STATUS_COLUMN){
               // RAID status
               if (devNSM != null) {
                   if (devNSM.isFailoverManager()) {
                       // Not a manager
                   } else {
                       str = devNSM.getRAIDStatus().getDisplayString();
                   }
               }
           }

           // str is null only after the special-manager column found no visible text; the label
           // then shows nothing.
           c.setText(str);

           return c;
       } //getTableCellRendererComponent
   } // class NsmTableRenderer



	// check the file named in the field and update the description, version and install button
	private void dataFieldActionPerformed(DocumentEvent evt) {
		// Runs on every edit and at startup. The checks are: empty field, missing path, directory,
		// then reading version and description. Each outcome writes both the description and the
		// version field, so no earlier file's details stay on screen. Only a successful read
		// enables the install button.
		if (upgradeFileNameField_.getText().length() <= 0) {
			// We have no upgrade file: Empty out the rest of the UI, and prevent the "Install Software" button
			// from being enabled
			String fileNotSelected = ApplicationMessages.getString("UpgradeSoftwareDialog.installFileText");
			String fileNotSelected2 = ApplicationMessages.getString("UpgradeSoftwareDialog.restoreFileText");
			// The prompt text depends on whether the panel installs or restores.
			if (type_.equals(ACTION_TYPE.INSTALL_SOFTWARE)) {
				upgradeDescriptionTextArea_.setText(fileNotSelected);
				upgradeVersionField_.setText(fileNotSelected);
			} else {
				upgradeDescriptionTextArea_.setText(fileNotSelected2);
				upgradeVersionField_.setText(fileNotSelected2);
			}
			upgradeVersionField_.setEnabled(false);
			installBut_.setEnabled(false);
			return;
		}

		// A relative path resolves against the process's working directory.
		File upgradeFile = new File(upgradeFileNameField_.getText());



		// exists() is false both for missing paths and for paths the process cannot reach, and
		// both get the does-not-exist message.
		if (upgradeFile == null || !upgradeFile.exists()) {
			upgradeDescriptionTextArea_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.fileNotExist"));
			upgradeVersionField_.setEnabled(false);
			upgradeVersionField_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.fileNotExist"));
			installBut_.setEnabled(false);
		} else {
			if (upgradeFile.isDirectory()) {
				// error, file name is directory
				upgradeDescriptionTextArea_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.itsaDirectory"));
				upgradeVersionField_.setEnabled(false);
				upgradeVersionField_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.itsaDirectory"));
				installBut_.setEnabled(false);
			} else {

				try {

                    Version upgradeVer;
                    UpgradeDescription upgradeDesc;
                    // A new reader is made for each check, and both values are read from the path
                    // as typed.
                    com.selrenor.upgrade.UpgradeFile upFile = new com.selrenor.upgrade.UpgradeFile();
					upgradeVer = upFile.receiveVersion(upgradeFileNameField_.getText());
					upgradeDesc = upFile.receiveDescription(upgradeFileNameField_.getText());
					// Any exception here, including a null description, lands in the catch below
					// and marks the file invalid.
					upgradeDescriptionTextArea_.setText(upgradeDesc.toString());
					upgradeVersionField_.setEnabled(true);
					upgradeVersionField_.setText(upgradeVer.toString());
					// The only place that enables the install button.
					installBut_.setEnabled(true);

				} catch (Exception ex) {
					// the file was not valid.
					upgradeDescriptionTextArea_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.fileNotValid"));
					upgradeVersionField_.setEnabled(false);
					upgradeVersionField_.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.fileNotValid"));
					installBut_.setEnabled(false);
				}
			}
		}
	}

    /**
     * All three document events run the full file check, so it runs after each keystroke in the
     * field.
     */
    private class UserDocumentListener implements DocumentListener {
        public void removeUpdate(DocumentEvent e) {
            dataFieldActionPerformed(e);
        }

        public void insertUpdate(DocumentEvent e) {
            dataFieldActionPerformed(e);
        } // insertUpdate()

        public void changedUpdate(DocumentEvent e) {
            dataFieldActionPerformed(e);
        }
    }

//	store the new file name in the field and run the event handler to check the new field.
	private void doBrowse(ActionEvent evt) {
//		 Use a file chooser dialog to get the file  name
		JFileChooser fileDialog = new JFileChooser();
		// The chooser opens on whatever path is currently in the field.
		fileDialog.setSelectedFile(new File(upgradeFileNameField_.getText()));
		fileDialog.setDialogType(JFileChooser.OPEN_DIALOG);
		// Install mode offers patch, backout and upgrade filters; otherwise only config files.
		if (type_.equals(ACTION_TYPE.INSTALL_SOFTWARE)) {
			fileDialog.addChoosableFileFilter(new CustomFileFilter(PATCH_FILE_TYPE,     PATCH_FILES));
			fileDialog.addChoosableFileFilter(new CustomFileFilter(DOWNGRADE_FILE_TYPE, DOWNGRADE_FILES));
			fileDialog.addChoosableFileFilter(new CustomFileFilter(UPGRADE_FILE_TYPE,   UPGRADE_FILES));
		} else {
			fileDialog.addChoosableFileFilter(new CustomFileFilter(CONFIG_FILE_TYPE, CONFIG_FILES));
		}
		// A null text gives the chooser's default approve caption; cancelling or closing leaves
		// the field unchanged.
		if (fileDialog.showDialog(this, null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File tryFileName = fileDialog.getSelectedFile();

		String filename = tryFileName.getName();
		// getParent is null for a bare name or a filesystem root; such a choice empties the field,
		// which leaves the install button disabled.
		String directory = tryFileName.getParent();

		if (filename != null && directory != null) {
			// Setting the text fires the document listener, so the new file is checked without a
			// direct call.
			upgradeFileNameField_.setText(tryFileName.getPath());
		} else  {
			upgradeFileNameField_.setText("");
		}
	}


	// The user selected nsm(s) and pressed the Intall button.
	private void doInstall(ActionEvent evt) {
		// Download directory from the preferences. It is used to reduce the chosen path to a name
		// that can be looked up in the upgrade catalog, and it is passed when the upgrade-server
		// patch is added.
		String currTempDownloadPath = PreferenceService.get().getPreferenceValue("CmcUpgradePreference.downloadDirectory");

		int[] selectedRows  = nsmTable_.getSelectedRows();
		// Builds one NsmAndItsPackages per selected node, grouped by management-group id. Any
		// failed login or failed upgrade-server patch returns at once, so no node is upgraded, not
		// even those already collected.
		if(selectedRows != null && selectedRows.length > 0){
			String fname = upgradeFileNameField_.getText();
			com.selrenor.upgrade.UpgradeFile upFile = null;
			try {
				upFile = new com.selrenor.upgrade.UpgradeFile();
				// Checks the file name before anything runs; if this throws, a warning names the
				// file and nothing is installed.
				upFile.receiveName(fname);
			} catch (Exception ex) {
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("UpgradeSoftwareDialog.upgradeFileInvalidError", new Object[]{fname}), JOptionPane.WARNING_MESSAGE);
				return;
			}
			Hashtable<String, ArrayList<NsmAndItsPackages>> mgIdAndNsm = new Hashtable<String, ArrayList<NsmAndItsPackages>>();
			ArrayList<NsmAndItsPackages> currentList = null;
			for (int tableRow = 0; tableRow < selectedRows.length; tableRow++) {
				unique_Id_Base uid = (unique_Id_Base) (nsmTable_.getValueAt(selectedRows[tableRow], 0));
				//get the device from the model in the scc code.
				String serialNum = uid.serialNum;
				CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);

				// A node that is not logged in must log in now; if ensureLoggedIn returns false
				// the whole install stops.
				if(!cnusDevice.moduleIsLogedIn()){
					//if not logged in
					if(!dataBaseActions.getdataBaseActions().ensureLoggedIn(cnusDevice.getSerialNumber(), thisPanel_)){
						return;//not logged in so return.
					}
				}

				// Computed for each node from its patch list, its software version and the file
				// name. When false, the upgrade-server patch is added to the node's package list
				// before the chosen file.
				boolean newPatchServer = UpgradePanelWorker.calcHasNewUpgradeServer(cnusDevice.getHDR_LoginStuff(this).getPatchList(), cnusDevice.getNsmSoftwareVersion(), fname);

				// Nodes with the same group id share one list and therefore one progress dialog
				// and one UpgradeProcess.
				if(!mgIdAndNsm.containsKey(cnusDevice.getDBManagerId())) {
					currentList = new ArrayList<NsmAndItsPackages>();
					mgIdAndNsm.put(cnusDevice.getDBManagerId(), currentList);
				} else {
					currentList = mgIdAndNsm.get(cnusDevice.getDBManagerId());
				}
				//currentList is gaurnteed to be filled now
				NsmAndItsPackages currNsmPackages = new NsmAndItsPackages(serialNum);
				currentList.add(currNsmPackages);
				boolean isUpgradeFile = false;

				if(!newPatchServer){
				    try{
    					// Both a false result and an exception stop the install for every selected
    					// node.
    					if(!XMLReader.addNewUpgradeServerPatch(currNsmPackages, currTempDownloadPath)){
    						new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("UpgradeSoftwarePanelOldStyle.noUpgradeServerPatch"), JOptionPane.WARNING_MESSAGE);
    						return; //on first failure cancel the whole process.
    					}
				    }catch(Exception e){
                        new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("UpgradeSoftwarePanelOldStyle.noUpgradeServerPatchException"), JOptionPane.WARNING_MESSAGE);
                        return; //on first failure cancel the whole process.
                    }


				}
				String description1 = "";
				String md5 = null;
				Date relDate = new Date();
				List reqVer = new ArrayList();
				String cat = null;
				try{
				    String emptyString = "";
				    String tempDirectory = fname;
				    // Strips the download directory and separator from the front of the path.
				    // Example: directory "/tmp/dl" and separator "/" give a 9-character prefix, so
				    // "/tmp/dl/x.patch" becomes "x.patch". A path shorter than the prefix makes
				    // substring throw, and the catch below then keeps the defaults.
				    if(currTempDownloadPath != null){
				        tempDirectory = currTempDownloadPath + System.getProperty("file.separator");
				        tempDirectory = fname.substring(tempDirectory.length());
				    }
					String temp = tempDirectory; //strip off first part and make sure that this file has the same name as a upgrade pkg.
					// Upgrade packages are searched first and patches only if none matches; in
					// each case the first match supplies checksum, description, release date and
					// required versions.
					ArrayList<UpgradePkg> vector = XMLReader.findSpecificUpgradePackages(temp, emptyString);
					if(vector.size() > 0){
						isUpgradeFile = true;
						UpgradePkg upgradePkg = vector.get(0);
						md5 = upgradePkg.getMD5();
						description1 = upgradePkg.getDescription();
						relDate = upgradePkg.getReleaseDate();
						reqVer = upgradePkg.getRequired();
					} else {
						// try patches.
						ArrayList<Patch> vectPatch = XMLReader.findSpecificPatches(temp);
						if(vectPatch.size() > 0){
							isUpgradeFile = false; //isUpgradeFile
							Patch patch = vectPatch.get(0);
							md5 = patch.getMD5();
							description1 = patch.getDescription();
							relDate = patch.getReleaseDate();
							reqVer = patch.getRequired();
							cat = patch.getCategory();
						}
					}
				}catch (Exception e){
				    // not a known upgrade server file; install it with the defaults
				}
				// Without a catalog match the file is queued with an empty description, a null
				// checksum and category, the current date, no required versions, and the
				// non-upgrade flag.
				currNsmPackages.addPackage(fname, upFile.getVersion().toString(), md5, description1, relDate, isUpgradeFile, reqVer, cat);
			}
			if(mgIdAndNsm.size() > 0){
				// Selecting nodes from several groups only shows an information message; each
				// group is still upgraded in turn.
				if(mgIdAndNsm.size() > 1) {
					String errorText = ApplicationMessages.getString("UpgradeSoftwarePanelOldStyle.multipleMGs");
					String html_Description = new GUI_ErrorDialog().CreateHtmlBrokenString(errorText, 100, false, null, GUI_ErrorDialog.HardBreakType.Html);
					String[] descriptionArr = {
						html_Description
					};
					new GUI_ErrorDialog().ShowErrorCloseDlg(thisPanel_, descriptionArr, JOptionPane.INFORMATION_MESSAGE);
				}

				// get the frame this component belongs to.
				GUI_Utilities tempGui = new GUI_Utilities();
				// Hashtable enumeration order decides which group runs first, not the order of the
				// selected rows.
				for (Enumeration<String> msIdEnum = mgIdAndNsm.keys(); msIdEnum.hasMoreElements();) {
				    ArrayList v = mgIdAndNsm.get(msIdEnum.nextElement());
				    if(v.size() > 0){
	                    //get the NSM who the package belongs to and send it with it.
	                    UpgradeProgressDialog uProgDialog = new UpgradeProgressDialog(tempGui.getFrameForComponent(this), v, null);
	                    UpgradeProcess ufWorking = new UpgradeProcess();
	                    ufWorking.addUpgradeListener(uProgDialog);
	                    uProgDialog.setUpgradeProcess(ufWorking);
	                    // invokeLater queues the work on the event thread. The modal setVisible
	                    // call below runs its own event loop, so RunUpgrade runs while the dialog
	                    // is open, and setVisible returns only when the dialog closes. Groups
	                    // therefore run one after another.
	                    SwingUtilities.invokeLater(new RunUpgrade(this, v, ufWorking, uProgDialog));
	                    CenterFrame.CenterThisComponent(uProgDialog);
	                    uProgDialog.setVisible(true); //blocks
	                    // Detached so this process sends no more events to a dialog that is
	                    // already closed.
	                    ufWorking.removeUpgradeListener(uProgDialog);
				    }
				}
			}
		} else{
			//no rows are selected
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("UpgradeSoftwareDialog.selectNodesToApplyError"), JOptionPane.WARNING_MESSAGE);
		}

	}


    /**
    * Runs the upgrade of the selected nodes and reports the results to the progress dialog.
    */
   class RunUpgrade implements Runnable{
       ArrayList<NsmAndItsPackages> packages_;
       Component component_;
       UpgradeProcess updater_;
       UpgradeProgressDialog dialog_;

       public RunUpgrade(Component comp, ArrayList<NsmAndItsPackages> packages, UpgradeProcess updater, UpgradeProgressDialog dialog){
           component_ = comp;
           packages_ = packages;
           updater_ = updater;
           dialog_ = dialog;
       }

       @Override
       public void run() {
           try{
               // Processes every node and package of one management group and returns the summary
               // list given to the dialog.
               ArrayList summaryResults = updater_.loopThroughTheNsmsAndTheirPackages(component_, packages_, dialog_);
               dialog_.upgradesAllDone(summaryResults);
           }catch(Throwable e){
               CmcCommFile.get().writeThrowable(e);
               dialog_.showSummary(e, null );
           }
       }
   }

   // Sort by management group, cluster, manager status, VIP, software version and host name
   private class DeviceComparator implements Comparator<CNUSDevice> {

       public int compare(CNUSDevice o1, CNUSDevice o2) {

           // Null devices sort ahead of any real device.
           if(o1 == null && o2 == null) {
               return 0;
           } else if(o1 != null && o2 == null) {
               return 1;
           } else if(o1 == null && o2 != null){
               return -1;
           }
           // First compare the MGs
           String dev1ManagerId = "";
           if(o1.isInManagementGroup()) {
               dev1ManagerId = o1.getDBManagerId();
           }
           String dev2ManagerId = "";
           if(o2.isInManagementGroup()) {
               dev2ManagerId = o2.getDBManagerId();
           }
           // Plain String order of the group ids, for example "" < "A" < "B".
           if(!(dev1ManagerId.equals(dev2ManagerId))) {
               return dev1ManagerId.compareTo(dev2ManagerId);
           }

           // Now compare the clusters.
           systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(dev1ManagerId);
           // Cluster names are compared only when the group is logged in with loaded data and both
           // nodes are in a cluster; otherwise this key is skipped.
           if(systemIdModel != null && systemIdModel.isLoggedIn()) {
               if(systemIdModel.getGlobal() != null) {
                   Cluster sc1 = null;
                   Cluster sc2 = null;
                   Store store1 = systemIdModel.getGlobal().getStoreBySn(o1.getSerialNumber());
                   if(store1 != null) {
                       sc1 = systemIdModel.getGlobal().isStoreConnectedToCluster(store1.getId());
                   }
                   // Compare the storage node 2
                   Store store2 = systemIdModel.getGlobal().getStoreBySn(o2.getSerialNumber());
                   if(store2 != null) {
                       sc2 = systemIdModel.getGlobal().isStoreConnectedToCluster(store2.getId());
                   }
                   if(sc1 != null&& sc2 != null&& !sc1.getClusterName().toString().equals(sc2.getClusterName().toString())){
                       return (sc1.getClusterName().toString().compareTo(sc2.getClusterName().toString()));
                   }
               }
           }

           //Now compare the manager status strings
           String name1 = "";
           String name2 = "";
           if(o1.isInManagementGroup()) {
               name1 = systemIdDataModel.getManagerStatusString(o1.getSerialNumber(), false, o1.getDBManagerId()).getStr();
           }
           // Compare the storage node 2
           if(o2.isInManagementGroup()) {
               name2 = systemIdDataModel.getManagerStatusString(o2.getSerialNumber(), false, o2.getDBManagerId()).getStr();
           }
           if(!name1.equals(name2)){
               // For example, "yes".compareTo("no") is 'y' - 'n' = 11, and negating it gives -11,
               // so the "yes" node sorts first.
               int retval = name1.compareTo(name2);
               retval *= -1;  // We want the nodes w/ "yes" first and the ones w/ "no" last, but we compare "yes" > "no",
               //  so gotta flip it
               return retval;
           }
           // Compare the vips
           name1 =  getClusterVIP(o1.getSerialNumber());
           // Compare the storage node 2
           name2 =  getClusterVIP(o2.getSerialNumber());
           if(!name1.equals(name2)){
               return name1.compareTo(name2);
           }
           // Compare the software versions
           name1 = o1.getNsmSoftwareVersion();
           // Versions are compared as plain strings, character by character, so "10.0" sorts
           // before "9.5".
           name2 = o2.getNsmSoftwareVersion();
           if(!name1.equals(name2)){
               return name1.compareTo(name2);
           }

           // Compare the host names
           name1 = o1.getHostname();
           name2 = o2.getHostname();
           if(!name1.equals(name2)) {
               return name1.compareTo(name2);
           }
           return 0;
       }
   } // DeviceComparator
}
