package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.VolumeLockInfo;
import com.selrenor.scc.framework.CustomFileFilter;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.upgrade.UpgradeDescription;
import com.selrenor.upgrade.UpgradeFile;
import com.selrenor.upgrade.UpgradeName;
import com.selrenor.upgrade.Version;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 
 * Dialog for selecting nodes to install software on or restore a configuration to. It also retrieves the chosen file and displays its description and version so the user knows what they are
 * getting. Clicking the install/restore button closes this dialog and opens a status dialog that shows the progress for each node.
 * 
 */

public class UpgradeSoftwareDialog extends com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog {

	private static final long serialVersionUID = -6378695228515291917L;

	// constants to represent table columns
	private final static int MODULE_TABLE_NAME_COLUMN = 0;
	/**
	 * Each index must match the position of its header in columnNames, because the renderer,
	 * checkLoggedIn and the sorting setup choose behaviour purely by column number.
	 */
	private final static int MODULE_TABLE_IP_ADDRESS_COLUMN = 1;
	private final static int MODULE_TABLE_MODEL_COLUMN = 2;
	private final static int MODULE_TABLE_MANAGER_COLUMN = 3;
	private final static int MODULE_TABLE_SPECIAL_MANAGER_COLUMN = 4;
	private final static int MODULE_TABLE_RAID_STATUS_COLUMN = 5;
	private final static int MODULE_TABLE_RAID_CONFIGURATION_COLUMN = 6;
	private final static int MODULE_TABLE_VIP_COLUMN = 7;
	/**
	 * Gets a version-aware sorting comparator in jbInit instead of plain text order.
	 */
	private final static int MODULE_TABLE_SOFTWARE_VERSION_COLUMN = 8;
	/**
	 * Clicking this column, like the VIP, cluster and site columns, can start a login in
	 * checkLoggedIn.
	 */
	private final static int MODULE_TABLE_LOGGED_IN_COLUMN = 9;
	private final static int MODULE_TABLE_MANAGEMENT_GROUP_COLUMN = 10;
	private final static int MODULE_TABLE_CLUSTER_COLUMN = 11;
	private final static int MODULE_TABLE_SITE_COLUMN = 12;

	/**
	 * Chooses the hint texts, button labels, file filters and whether whole management groups are
	 * auto-selected; it is assigned before init because jbInit reads it.
	 */
	private ACTION_TYPE _type;//indicate it is a software install or a configuration restore
	
	/**
	 * These extensions feed CustomFileFilter in fileBrowseButton_actionPerformed: install mode
	 * offers the patch, backout and upgrade filters, restore mode offers only the config filter.
	 */
	public static final String strUpgradeFileType = ".upgrade";
	public static final String strUpgradeFiles = ApplicationMessages.getString("UpgradeSoftwareDialog.upgradeFilesText");
	public static final String strDowngradeFileType = ".backout";
	public static final String strDowngradeFiles =  ApplicationMessages.getString("UpgradeSoftwareDialog.downgradeFilesText");
	public static final String strPatchFileType = ".patch";
	public static final String strPatchFiles =  ApplicationMessages.getString("UpgradeSoftwareDialog.patchFilesText");
	public static final String strConfigFileType = ".config";
	public static final String strConfigFiles =  ApplicationMessages.getString("UpgradeSoftwareDialog.configFilesText");
	public static final String INSTALL_SOFTWARE =  ApplicationMessages.getString("UpgradeSoftwareDialog.InstallSoftware");
	public static final String RESTORE_MODULE =  ApplicationMessages.getString("UpgradeSoftwareDialog.RestoreNode");
	/**
	 * Row 1 of the layout: label, editable path field and browse button; the field's text is the
	 * single source of the chosen file for preview, validation and the clients built on install.
	 */
	private LHN_Label_Highlight upgradeFileName_Label = new LHN_Label_Highlight();
	private LHN_BaseTextField upgradeFileName_Field = new LHN_BaseTextField();
	private JButton upgradeFileName_Button = new JButton();
	private TitledBorder upgradeDescription_TitledBorder;
	/**
	 * Read-only preview of the file's description; fireInstall_actionPerformed also scans this
	 * text for a minimum version when the file has no XML version element.
	 */
	private LHN_TextArea upgradeDescription_TextArea = new LHN_TextArea();
	private LHN_Label_Highlight upgradeVersion_Label = new LHN_Label_Highlight();
	private LHN_BaseTextField upgradeVersion_Field = new LHN_BaseTextField();
	/**
	 * Each hint, radio text and button label comes in an install and a restore variant, and jbInit
	 * picks one of every pair from _type.
	 */
	private final String strInstallFileHint = ApplicationMessages.getString("UpgradeSoftwareDialog.InstallFileHint");
	private final String strRestoreFileHint = ApplicationMessages.getString("UpgradeSoftwareDialog.RestoreFileHint");
	private JLabel fileHint_l = new JLabel();
	private final String strInstallTableHint = ApplicationMessages.getString("UpgradeSoftwareDialog.InstallTableHint");
	private final String strRestoreTableHint = ApplicationMessages.getString("UpgradeSoftwareDialog.RestoreTableHint");
	private LHN_Label_Highlight tableHint_l = new LHN_Label_Highlight();
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn("UpgradeSoftware");
	/**
	 * Approve-button text for the file chooser, taken from the constructor's instText.
	 */
	private String browseDlgDisplayText = "";
	private final String strInstallParallel = ApplicationMessages.getString("UpgradeSoftwareDialog.installParallelText");
	private final String strInstallSerial = ApplicationMessages.getString("UpgradeSoftwareDialog.installSerialText");
	private final String strRestoreParallel = ApplicationMessages.getString("UpgradeSoftwareDialog.restoreParallelHint");
	private final String strRestoreSerial = ApplicationMessages.getString("UpgradeSoftwareDialog.restoreSerialText");
	/**
	 * Both radio buttons share one ButtonGroup with serial selected by default; the serial state
	 * decides between the confirm prompt and the refusal for management group nodes and is passed
	 * to every UpgradeServerClient and to the status dialog.
	 */
	private JRadioButton parallel_JRadio_Btn = new JRadioButton();
	private JRadioButton serial_JRadio_Btn = new JRadioButton();
	private LHN_ScrollPane jScrollPanel_Nsm = null;
	/**
	 * Header order here is the order the MODULE_TABLE_* indices refer to.
	 */
	private String[] columnNames = new String[] { ApplicationMessages.getString("UpgradeSoftwareDialog.nameColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.ipAddressColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.modelColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.managerColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.specialManagerColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.raidStatusColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.raidConfigurationColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.vipColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.versionColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.loggedInColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.managementGroupColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.clusterColumn"), ApplicationMessages.getString("UpgradeSoftwareDialog.siteColumn") };
	/**
	 * Every row stores the same unique_Id_Base in all of its columns, so any cell of a row
	 * identifies the node.
	 */
	private LHN_Table jTable1 = new LHN_Table(columnNames,false, null);
	/**
	 * childInitEnterAndEscBehavior creates both buttons; jbInit then assigns installButton a new
	 * instance labelled for the mode, and that instance is the one laid out and wired to
	 * fireInstall_actionPerformed.
	 */
	private JButton installButton;
	private JButton closeButton;
	/**
	 * INSTALL_SOFTWARE selects software file filters, install texts and group auto-selection;
	 * RESTORE_CONFIG selects the config filter and restore texts.
	 */
	public enum ACTION_TYPE{
		INSTALL_SOFTWARE,
		RESTORE_CONFIG	
	};
	/**
	 * 
	 * @param instText - text used for the approve button of the file browse dialog
	 */
	// serialNums are the serial numbers of the nodes to be selected
	// on the node list table when the dialog opens.
	public UpgradeSoftwareDialog(Frame frame, String title, String instText,String helpId, ArrayList<String> serialNums,ACTION_TYPE actionType)   {
		// init makes the dialog visible from inside this constructor, so the help ID, approve text
		// and action type must be assigned before it is called.
		super(frame, title);
		jButtonHelp.setHelpID(helpId);
		browseDlgDisplayText = instText;
		_type = actionType;
		init(title, serialNums);
	}
	
    /**
     * Same setup as the Frame constructor, with a Dialog as owner.
     */
    public UpgradeSoftwareDialog(Dialog parent, String title, String instText,String helpId, ArrayList<String> serialNums,ACTION_TYPE actionType)   {
        super(parent, title);
        jButtonHelp.setHelpID(helpId);
        browseDlgDisplayText = instText;
        _type = actionType;
        init(title, serialNums);
    }
	
	/**
	 * Builds the content, packs to the preferred sizes set in jbInit, centres and shows the
	 * dialog; any exception is reported through SCC.DisplayAndWriteException and the constructor
	 * still returns normally.
	 */
	private void init(String title, ArrayList<String> serialNums)
	{
		try
		{
			jbInit(title, serialNums);
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch (Exception ex)
		{
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	@Override
	public void childInitEnterAndEscBehavior(){
		// jbInit adds closeButton without creating it, so it depends on this override having been
		// called before init.
		installButton = new JButton();
		closeButton = new JButton(ApplicationMessages.getString("CommonText.Close"));
		parentInitEnterAndEscBehavior(installButton, closeButton);		
	}
	
	/**
	 * Widens the selection to every row whose device shares the management group ID of the given
	 * node; for example with rows A and B in group G1 and C in G2, passing A's serial selects A
	 * and B and leaves C alone. Unknown nodes and nodes outside a group are ignored, and existing
	 * selections are kept because intervals are only added.
	 */
	private void handleAutomaticSelection(String serialNum) {
		CNUSDevice thisDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
		if (thisDevice == null || thisDevice.isInManagementGroup() == false) {
			return;
		}
		int count = jTable1.getRowCount();
		for (int i =0; i< count; i++) {
			// Any column of a row holds the same identifier, so the name column is used just to
			// get the row's serial number.
			String thisSerialNum = ((unique_Id_Base)jTable1.getValueAt(i,MODULE_TABLE_NAME_COLUMN)).serialNum;
			CNUSDevice tempDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(thisSerialNum);
			if (tempDevice == null || tempDevice.isInManagementGroup() == false) {
				continue;
			}

			// Matching is by DB manager ID only, so the given node's own row is selected here too.
			if (tempDevice.getDBManagerId().equals(thisDevice.getDBManagerId())) {
				jTable1.getSelectionModel().addSelectionInterval( i, i );
			}	
		}
	}	
	
	/**
	 * Appends one row per device in the given order, selects rows whose serial was requested and
	 * scrolls so all of them are visible. For example if rows 3 and 7 match, bounds becomes the
	 * union of their first-column cells, a rectangle spanning rows 3 to 7.
	 */
	private void populateTable(List<CNUSDevice> allDevices, ArrayList<String> selectedSerialNums) {
		Rectangle bounds = null;
		for (int i = 0; i < allDevices.size(); i++) {
			CNUSDevice tempDevice = allDevices.get(i);
			unique_Id_Base temp_unique_Id_Base = new unique_Id_Base();
			temp_unique_Id_Base.serialNum = tempDevice.getSerialNumber();
			temp_unique_Id_Base.systemID = tempDevice.getDBManagerId();
			// The array length comes from the table's column count so every column receives the
			// identifier the renderer needs.
			unique_Id_Base[] temp = new unique_Id_Base[jTable1.getColumnCount()];
			for (int j = 0; j < temp.length; j++) {
				temp[j] = temp_unique_Id_Base;
			}
			((DefaultTableModel) jTable1.getModel()).addRow(temp);
			
			if (selectedSerialNums.contains(tempDevice.getSerialNumber())) {
				// i equals the index of the row just appended because rows are added in list
				// order.
				jTable1.addRowSelectionInterval(i, i);
				if (bounds == null) {
					bounds = jTable1.getCellRect(i,0,true);
				} else {
					bounds = bounds.union(jTable1.getCellRect(i,0,true));
				}
			}
		}
		// bounds stays null when no requested serial is in the table, and then no scrolling is
		// done.
		if (bounds != null) {
			jTable1.scrollRectToVisible(bounds);
		}	
	}

	//Component initialization
	private void jbInit(String title, ArrayList<String> serialNums)
	{
		jScrollPanel_Nsm = new LHN_ScrollPane(jTable1);
		
		// Copies every device from the data model by index and sorts the copy, so rows are grouped
		// by management group, then cluster and the other DeviceComparator keys.
		List<CNUSDevice> allDevices = new ArrayList<CNUSDevice>();
		for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++) {
			allDevices.add(HydraDataModel.getOurDataModel().GetDevice(i));
		}
		Collections.sort(allDevices, new DeviceComparator());
		populateTable(allDevices, serialNums);
		// Only install mode expands each requested node to its whole management group; restore
		// keeps exactly the requested nodes selected.
		if (_type.equals(ACTION_TYPE.INSTALL_SOFTWARE)) {
			for (int i = 0; i < serialNums.size(); i++) {
				handleAutomaticSelection(serialNums.get(i));
			}
		}		
		jScrollPanel_Nsm.getViewport().add(jTable1, null);


	    // Multiple interval selection lets the user pick any set of nodes; each selected row
	    // becomes one UpgradeServerClient.
	    jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);	

		jTable1.setAutoResizeMode( JTable.AUTO_RESIZE_OFF ); //This turns off auto resizing the column widths - user can still set manually
		// With auto-resize off, 13 columns at 100 pixels give a table about 1300 pixels wide
		// inside a 703-pixel scroll pane, so it scrolls horizontally; every column uses
		// NsmTableRenderer because cells hold identifiers, not text.
		for (int i=0; i<jTable1.getColumnCount(); i++)
		{
			jTable1.getColumnModel().getColumn(i).setCellRenderer(new NsmTableRenderer());
			jTable1.getColumnModel().getColumn(i).setPreferredWidth(100);
		}

		jTable1.setSortingComparator(MODULE_TABLE_SOFTWARE_VERSION_COLUMN, TableSorter.getSoftwareVersionComparator(false));
		
		// Every click calls checkLoggedIn, which acts only when exactly one row is selected and a
		// login-related column was clicked.
		jTable1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				checkLoggedIn();
			}}
		);		

		this.setResizable(true);//This allows the user to drag the corner to resize
		// Grid of four columns: row 0 hint and help, 1 file, 2 version, 3 description, 4 table
		// hint, 5 table, 6 and 7 radio buttons, 8 install and close buttons.
		this.getContentPane().setLayout(new GridBagLayout());
        upgradeFileName_Label.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.fileNameLabelText"));
        upgradeFileName_Button.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.browseButtonText"));
        if(_type.equals(ACTION_TYPE.INSTALL_SOFTWARE)){
        	fileHint_l.setText(strInstallFileHint);
        	tableHint_l.setText(strInstallTableHint);
        	parallel_JRadio_Btn.setText(strInstallParallel);
        	serial_JRadio_Btn.setText(strInstallSerial);
        	installButton = new JButton(ApplicationMessages.getString("UpgradeSoftwareDialog.intallButtonText"));
        }
        else{
        	fileHint_l.setText(strRestoreFileHint);
        	tableHint_l.setText(strRestoreTableHint);
        	parallel_JRadio_Btn.setText(strRestoreParallel);
        	serial_JRadio_Btn.setText(strRestoreSerial);
        	installButton = new JButton(ApplicationMessages.getString("UpgradeSoftwareDialog.restoreButtonText"));
        }
        upgradeDescription_TitledBorder = new TitledBorder(ApplicationMessages.getString("UpgradeSoftwareDialog.upgradeDescBorderTitle"));
        upgradeDescription_TextArea.setBorder(upgradeDescription_TitledBorder);
        upgradeDescription_TextArea.setEditable(false);
        upgradeDescription_TextArea.setLineWrap(true);
        upgradeDescription_TextArea.setWrapStyleWord(true);
        upgradeDescription_TextArea.setOpaque(false);
        // Preferred and minimum sizes are both fixed, so pack makes the dialog at least 703 pixels
        // wide with room for the description and table.
        upgradeDescription_TextArea.setPreferredSize(new Dimension(703, 150));
        upgradeDescription_TextArea.setMinimumSize(new Dimension(703, 150));
        jScrollPanel_Nsm.setPreferredSize(new Dimension(703, 200));
        jScrollPanel_Nsm.setMinimumSize(new Dimension(703, 200));
        upgradeVersion_Field.setEditable(false);
        upgradeVersion_Label.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.versionLabelText"));
        this.getContentPane().add(fileHint_l,
                new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.getContentPane().add(jButtonHelp,
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
						new Insets(5, 5,  5, 5), 0, 0));
        this.getContentPane().add(upgradeFileName_Label,
        		new GridBagConstraints(0,1,1,1,0.0, 0.0
		        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0
		        ));
        this.getContentPane().add(upgradeFileName_Field,
				new GridBagConstraints(1,1,2,1,1.0, 0.0
				        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0
				        ));
        this.getContentPane().add(upgradeFileName_Button,
				new GridBagConstraints(3,1,1,1,0.0, 0.0
				        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,4), 0, 0
				        ));
        this.getContentPane().add(upgradeVersion_Label,
				new GridBagConstraints(0,2,1,1,0.0, 0.0
				        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0
				        ));
        this.getContentPane().add(upgradeVersion_Field,
				new GridBagConstraints(1,2,3,1,0.0, 0.0
				        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0
				        ));
        this.getContentPane().add(upgradeDescription_TextArea,
				new GridBagConstraints(0,3,4,1,0.0, 0.0
				        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,3,5, 3), 0, 0
				        ));
        this.getContentPane().add(tableHint_l,
        		new GridBagConstraints(0,4,4,1,0.0, 0.0
		                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,5), 0, 0
		                ));
        // The table is the only component with vertical weight, so extra height from resizing goes
        // to it.
        this.getContentPane().add(jScrollPanel_Nsm,
				new GridBagConstraints(0,5,4,1,1.0, 1.0
				        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0
				        ));        

        this.getContentPane().add(serial_JRadio_Btn,
		        new GridBagConstraints(0,6,4,1,0.0, 0.0
		                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0
		                ));
        this.getContentPane().add(parallel_JRadio_Btn,
		        new GridBagConstraints(0,7,4,1,0.0, 0.0
		                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0
		                ));
        this.getContentPane().add(installButton,
				new GridBagConstraints(0,8,1,1,0.0, 0.0
				        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,4,5,5), 0, 0
				        ));
        this.getContentPane().add(closeButton,
				new GridBagConstraints(3,8,1,1,0.0, 0.0
				        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,4), 0, 0
				        ));
        
        
        // The group makes the two modes exclusive; serial is the default choice.
        ButtonGroup installOptions = new ButtonGroup();
        installOptions.add(parallel_JRadio_Btn);
        installOptions.add(serial_JRadio_Btn);
        parallel_JRadio_Btn.setSelected(false);
        serial_JRadio_Btn.setSelected(true);
        
        installButton.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e)   {
            	fireInstall_actionPerformed(e);
            }});
        closeButton.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e)   {
            	b_cancel_actionPerformed(e);
            }});
        
        upgradeFileName_Button.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent e)   {
        		fileBrowseButton_actionPerformed(e);
        	}});
        // Typing, deleting or setting the path programmatically all revalidate the preview and the
        // install button.
        upgradeFileName_Field.getDocument().addDocumentListener(new UserDocumentListener());
        // Sets the initial state from the empty field: the mode's prompt text is shown and install
        // is disabled. It must run after installButton is assigned because it enables or disables
        // that button.
        dataFieldActionPerformed(null);

	}

	// when a single cell of the VIP, logged in, cluster or site column is clicked
	// and the node or its management group is not logged in, offer the user to log in
	private void checkLoggedIn() {
		// Also covers no selection, since getSelectedRows then has length zero.
		if (jTable1.getSelectedRows().length != 1)
		{
			// exactly one row must be selected
			return;
		}		

		int row = jTable1.getSelectedRow();
		int col = jTable1.getSelectedColumn();

		// All cells of the row hold the same identifier, so the clicked column only decides which
		// login rule applies.
		unique_Id_Base temp_unique_Id_Base = ((unique_Id_Base) ((DefaultTableModel) jTable1.getModel()).getValueAt(row, col));
		CNUSDevice thisDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(temp_unique_Id_Base.serialNum);
		systemIdDataModel systemID = HydraDataModel.getOurDataModel().getSystemIdModel(temp_unique_Id_Base.systemID);
		if (thisDevice != null)
		{
			if (thisDevice.isInManagementGroup() )
			{
				// For a group member whose module is not logged in, ensureLoggedIn runs first and
				// only a true result leads to a login for the whole system ID.
				if (col == MODULE_TABLE_LOGGED_IN_COLUMN && (thisDevice.moduleIsLogedIn() == false))
				{
					// not logged into manager group
					if (dataBaseActions.getdataBaseActions().ensureLoggedIn(temp_unique_Id_Base.serialNum, this) == true)
					{
						// attempt to log in user (this may change the values in the table)
						// the user will be asked to provide login information
						dataBaseActions.getdataBaseActions().attemptLogin(systemID, this);
					}
				} // if(col == MODULE_TABLE_LOGGED_IN_COLUMN)
				// VIP and cluster clicks apply only to non-failover nodes whose system ID is not
				// logged in, matching the cells the renderer shows as login links.
				if (col == MODULE_TABLE_VIP_COLUMN && (!thisDevice.isFailoverManager()) && (!systemID.isLoggedIn()))
				{
					// not logged into manager group
					if (dataBaseActions.getdataBaseActions().ensureLoggedIn(temp_unique_Id_Base.serialNum, this) == true)
					{
						// attempt to log in user (this may change the values in the table)
						// the user will be asked to provide login information
						dataBaseActions.getdataBaseActions().attemptLogin(systemID, this);
					}
				} // if(col == MODULE_TABLE_VIP_COLUMN)
				if (col == MODULE_TABLE_CLUSTER_COLUMN && (!thisDevice.isFailoverManager()) && (!systemID.isLoggedIn()))
				{
					// not logged into manager group
					if (dataBaseActions.getdataBaseActions().ensureLoggedIn(temp_unique_Id_Base.serialNum, this) == true)
					{
						// attempt to log in user (this may change the values in the table)
						// the user will be asked to provide login information
						dataBaseActions.getdataBaseActions().attemptLogin(systemID, this);
					}
				} // if(col == MODULE_TABLE_CLUSTER_COLUMN)
				// Site clicks have no failover check, unlike the VIP and cluster columns.
				if (col == MODULE_TABLE_SITE_COLUMN && (!systemID.isLoggedIn()))
				{
					// not logged into manager group
					if (dataBaseActions.getdataBaseActions().ensureLoggedIn(temp_unique_Id_Base.serialNum, this) == true)
					{
						// attempt to log in user (this may change the values in the table)
						// the user will be asked to provide login information
						dataBaseActions.getdataBaseActions().attemptLogin(systemID, this);
					}
				} // if(col == MODULE_TABLE_SITE_COLUMN)
			} // if(thisDevice.isInManagementGroup())
			else
			{
				// For a node outside any management group only ensureLoggedIn on the node itself
				// is done; there is no group login to attempt.
				if (col == MODULE_TABLE_LOGGED_IN_COLUMN)
				{
					// not logged into manager group
					dataBaseActions.getdataBaseActions().ensureLoggedIn(temp_unique_Id_Base.serialNum, this);
				} // if(col == MODULE_TABLE_LOGGED_IN_COLUMN)
			} // else (not in mgmt group)
		} // if(thisDevice != null)
	}
	
	/**
	 * Returns the localized Yes when the node's store belongs to a cluster with a volume lock
	 * whose VIP matches the store's address, otherwise an empty string. It is empty for an unknown
	 * node, a node outside a group, or a system ID with no global data; both the VIP column and
	 * DeviceComparator rely on that empty result.
	 */
	private static String getClusterVIP(String serialNum){
		CNUSDevice thisDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
		if (thisDevice == null ) {
			return "";
		}
		if (thisDevice.isInManagementGroup() == false) {
			return "";
		}
		systemIdDataModel systemID = HydraDataModel.getOurDataModel().getSystemIdModel(thisDevice.getDBManagerId());
		if ((systemID == null) || (systemID.getGlobal() == null)) {
			return "";
		}				
	
		Cluster[] clusters = systemID.getGlobal().getClusters();
		if (clusters != null)
		{
			// Walks every cluster's stores to find the store whose serial matches, then returns on
			// the first lock index k that DoesIpMatchMultiVipLocks accepts for the store's
			// address.
			for (Cluster cl : clusters){
				Cluster.Store[] stores = cl.getStores();
				if (stores == null) {
					continue;
				}
				for (Cluster.Store store : stores){
					Store st = systemID.getGlobal().getStore(store.getStore());
					if( (st!=null) && ((st.getNsmSN().toString().equals(serialNum)))){
						VolumeLockInfo[] locks = cl.getVolumeLocks();
						if (locks!= null)
						{
							for(int k=0;k<locks.length;k++)
							{
								if( cl.DoesIpMatchMultiVipLocks(st.getAddress(),k))
									return ApplicationMessages.getString("CommonText.Yes");
							}
						}
					}		
				}
			}
		}
		return "";
	}

	/**
	 * The event is ignored; state comes only from the field text. Empty text shows the mode's
	 * prompt, a missing path shows fileNotExist, a directory shows itsaDirectory, and any
	 * exception while reading the file shows fileNotValid. Install is enabled only when version
	 * and description were both read.
	 */
	private void dataFieldActionPerformed(DocumentEvent e) {
		if( upgradeFileName_Field.getText().length() <=0 ){
			String noFile = ApplicationMessages.getString("UpgradeSoftwareDialog.installFileText");
			String noFileRestore = ApplicationMessages.getString("UpgradeSoftwareDialog.restoreFileText");
			if(_type.equals(ACTION_TYPE.INSTALL_SOFTWARE)){
			this.upgradeDescription_TextArea.setText(noFile);
			this.upgradeVersion_Field.setText(noFile);
		}
			else{
				this.upgradeDescription_TextArea.setText(noFileRestore);
				this.upgradeVersion_Field.setText(noFileRestore);
			}
				
			upgradeVersion_Field.setEnabled(false);
			installButton.setEnabled(false);
		}
		else{
			File f = new File (upgradeFileName_Field.getText());
			if (f == null || f.exists() == false) {
				upgradeDescription_TextArea.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.fileNotExist"));
				upgradeVersion_Field.setEnabled(false);
				upgradeVersion_Field.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.fileNotExist"));
				installButton.setEnabled(false);
			} else if (f.isDirectory()) {
				upgradeDescription_TextArea.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.itsaDirectory"));
				upgradeVersion_Field.setEnabled(false);
				upgradeVersion_Field.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.itsaDirectory"));
				installButton.setEnabled(false);
			} else {
				try
				{	
					// Version and description are both read before any text is set, so an
					// exception from either leaves the invalid-file message instead of
					// half-updated fields.
					UpgradeFile upgradefile = new UpgradeFile();
					Version v = upgradefile.receiveVersion(upgradeFileName_Field.getText());
					UpgradeDescription ud = upgradefile.receiveDescription(upgradeFileName_Field.getText());
					upgradeDescription_TextArea.setText( ud.toString() );
					upgradeVersion_Field.setEnabled(true); 
					upgradeVersion_Field.setText( v.toString() );
					installButton.setEnabled(true);
		        }
				catch(Exception ex)
				{
					upgradeDescription_TextArea.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.fileNotValid"));
					upgradeVersion_Field.setEnabled(false);
					upgradeVersion_Field.setText(ApplicationMessages.getString("UpgradeSoftwareDialog.fileNotValid"));
					installButton.setEnabled(false);
				}
	        }
		}		
	}
	
	/**
	 * Opens the chooser at the current path with filters for the mode and, on approval, writes the
	 * chosen path back into the field, which triggers revalidation through the document listener.
	 */
	private void fileBrowseButton_actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(upgradeFileName_Field.getText()));
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setApproveButtonText(browseDlgDisplayText);
		if(this._type.equals(ACTION_TYPE.INSTALL_SOFTWARE)){
			chooser.addChoosableFileFilter(new CustomFileFilter(strPatchFileType, strPatchFiles));
			chooser.addChoosableFileFilter(new CustomFileFilter(strDowngradeFileType, strDowngradeFiles));
			chooser.addChoosableFileFilter(new CustomFileFilter(strUpgradeFileType, strUpgradeFiles));
		}
		else{
			chooser.addChoosableFileFilter(new CustomFileFilter(strConfigFileType, strConfigFiles));
		}
		// Passing null as text keeps the approve text set above.
		int returnVal = chooser.showDialog(this, null);
		// Cancel or an error return leaves the field and preview unchanged.
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File chosenFile = chooser.getSelectedFile();
		String fileOnly = chosenFile.getName();
		// getParent is null for a file with no parent directory; the field is then cleared, which
		// resets the preview to the prompt and disables install.
		String pathOnly = chosenFile.getParent(); 

		// if file or path are null, clear the file name
		if (fileOnly == null || pathOnly == null) {
			upgradeFileName_Field.setText("");
			return;
		}

		upgradeFileName_Field.setText(chosenFile.getPath());
	}
	
    private void b_cancel_actionPerformed(ActionEvent e) 
    {
		// Closing only disposes the dialog; no client is created and no node is touched.
		dispose();
    }
	
	/**
	 * Checks run in order: a selection exists, the file's name block can be read, a minimum
	 * version is found and can be normalized, every selected node still exists, and the serial or
	 * parallel rule allows management group nodes. Any failure shows a warning and returns with
	 * this dialog still open; only full success disposes it and starts the status dialog.
	 */
	private void fireInstall_actionPerformed(ActionEvent e)   {
		int rowsToUpgrade[] = jTable1.getSelectedRows();
		// getSelectedRows gives an empty array when nothing is selected, which the length test
		// catches.
		if (rowsToUpgrade == null || rowsToUpgrade.length <= 0) {
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("UpgradeSoftwareDialog.selectNodesToApplyError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		UpgradeName name = null;
		try {
			UpgradeFile upgradefile = new UpgradeFile();
			name = upgradefile.receiveName(upgradeFileName_Field.getText());
		} catch (Exception exc) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getFormattedString("UpgradeSoftwareDialog.upgradeFileInvalidError", new Object[]{upgradeFileName_Field.getText()}),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		String minimumCenterVersion = null;
		if (name != null) {
			String newXml = name.toString();
			if (newXml != null) {
				newXml = newXml.trim();
			}
			// Only a name block starting with this exact declaration prefix, after trimming, takes
			// the XML path; any other text leaves minimumCenterVersion null and falls to the
			// description scan below.
			if (newXml.indexOf("<?xml+version='1.0'+encoding='UTF-8'?>") == 0) {
				// new format upgrade xml file exists 
				//  log the file contents for analysis purposes
				SCC.commFile.writeStringWithNewLine("", null);
				SCC.commFile.writeStringWithNewLine(FormattedCalendar.fromCalendar(new GregorianCalendar()).toLocaleIndependentString(), null);
				SCC.commFile.writeStringWithNewLine("Upgrade file '"+upgradeFileName_Field.getText()+"' XML is:", null);
				SCC.commFile.writeStringWithNewLine(newXml, null);
				SCC.commFile.writeStringWithNewLine("///////////////////////// upgrade file xml end //////////////////////////////////", null);
				
				// The prefix uses '+' where an XML declaration needs spaces, so it is replaced by
				// a standard declaration and the rest of the text is kept unchanged.
				newXml = "<?xml version='1.0' encoding='UTF-8'?>" + newXml.substring("<?xml+version='1.0'+encoding='UTF-8'?>".length());

				DOMParser parser = new DOMParser();
				try {
					// The parser locale follows the user's locale so its error messages, passed
					// into the fileXmlIssueError text as exc, match the user's language.
					parser.setLocale(UserLocale.getInstance().getCurrentLocale());
					// do not resolve external entities or DTDs from the upgrade file
					parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
					parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					parser.parse(new InputSource(new StringReader(newXml)));
				} catch (Exception exc) {
					new GUI_ErrorDialog().ShowErrorDlg(this
							,ApplicationMessages.getFormattedString("UpgradeSoftwareDialog.fileXmlIssueError", new Object[] {upgradeFileName_Field.getText(), exc})
							,JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// get the minimum center version
				NodeList minCenter = parser.getDocument().getElementsByTagName("min_CMC_version");
				// At least one min_CMC_version element is required; only the first one is read.
				if (minCenter.getLength() <= 0 || minCenter.item(0).getNodeType() != Node.ELEMENT_NODE) {
					new GUI_ErrorDialog().ShowErrorDlg(this
							,ApplicationMessages.getFormattedString("UpgradeSoftwareDialog.fileVersionInvalidError"
									, new Object[]{upgradeFileName_Field.getText(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name})
							,JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The element's first child is taken as its text; for example a value of " 9.5 "
				// becomes "9.5". An empty element has no child, so the version becomes null and
				// the value error is shown.
				Node versionNode = ((Element)minCenter.item(0)).getChildNodes().item(0);
				minimumCenterVersion = (versionNode != null && versionNode.getNodeValue() != null) ? versionNode.getNodeValue().trim() : null;
				
				if (minimumCenterVersion == null || minimumCenterVersion.trim().length() <= 0) {
					new GUI_ErrorDialog().ShowErrorDlg(this
							,ApplicationMessages.getFormattedString("UpgradeSoftwareDialog.fileVersionValueInvalidError"
									, new Object[]{upgradeFileName_Field.getText(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name})
							,JOptionPane.WARNING_MESSAGE);
					return;

				}
			}
		}
		
		// Fallback for files without the XML element: the version is cut from the description
		// preview between the end of findText and " or later.", so text ending "version 9.0 or
		// later." yields "9.0". If the preview shows an error message instead, nothing is found
		// and the version check is skipped.
		if (minimumCenterVersion == null || minimumCenterVersion.trim().length() <= 0) {
			String descText = upgradeDescription_TextArea.getText();
			if (descText != null) {
				String findText = "REQUIREMENTS: The Centralized Management Console must be running version ";
				
				int start = descText.indexOf(findText);
				if (start >= 0) {
					// Searching from start ties the end marker to this sentence rather than an
					// earlier " or later." in the description.
					int end = descText.indexOf(" or later.", start);
					if (end >= 0) {
						minimumCenterVersion = descText.substring(start + findText.length(), end);
					}
				}
			}
		}
		
		if (minimumCenterVersion != null && minimumCenterVersion.trim().length() > 0) {
			// check the center version to determine if the center should be upgraded
			String cmcVer = minimumCenterVersion;
			// A trailing dot is added before normalization, so "9.5" becomes "9.5." and "9.5."
			// stays as it is; the length test above guarantees charAt has a character to read.
			if (cmcVer.charAt(cmcVer.length() - 1) != '.'){
   			 cmcVer += ".";
   		 	}
			// A null result is reported with newerVersionNeededError and the install stops before
			// any node is changed.
			if (new Global_Upgrade_Paths().getNormalizedVersionNumber(cmcVer) == null){
				new GUI_ErrorDialog().ShowErrorDlg(this
						,ApplicationMessages.getFormattedString("UpgradeSoftwareDialog.newerVersionNeededError"
								, new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name})
						,JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		
		// Becomes true if any selected node belongs to a management group, which decides the
		// confirm or refusal step below.
		boolean HasManagers = false;
		for (int i = 0; i < rowsToUpgrade.length; i++) {
			String serialNum = ((unique_Id_Base) jTable1.getValueAt(rowsToUpgrade[i], MODULE_TABLE_NAME_COLUMN)).serialNum;
			CNUSDevice tempDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
			if (tempDevice == null) {
				// A node that has vanished from the data model stops the whole action, although
				// nodes checked earlier in this loop have already had their passive report info
				// reset.
				new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getFormattedString("UpgradeSoftwareDialog.nodeNotFoundError",new Object[]{serialNum}), JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			if (tempDevice.isInManagementGroup()) {			
				HasManagers = true;
			}
			
			// always reset the passive report info when applying software to a node
			tempDevice.resetPassiveReportInfo();
		}
		
		// Serial mode with management group nodes needs confirmation, serial mode without them
		// proceeds silently, parallel mode with them is refused, and parallel mode without them
		// proceeds.
		if(serial_JRadio_Btn.isSelected()){
			if (HasManagers ) {				
				// options[0] is filled with the mode's button text below; options[1], Cancel, is
				// the default choice.
				Object[] options = { "", ApplicationMessages.getString("CommonText.Cancel") };
				String confirmText="";
				if(_type.equals(ACTION_TYPE.INSTALL_SOFTWARE)){
					options[0] = ApplicationMessages.getString("UpgradeSoftwareDialog.intallButtonText");
					confirmText = ApplicationMessages.getFormattedHtmlStringWithoutTags("UpgradeSoftwareDialog.installSoftwareConfirm",
							new Object[]{UserLocaleMessageFormat.format("<b>{0}</b>", new Object[]{ApplicationMessages.getString("UpgradeSoftwareDialog.WARNING")})});
					// Wraps the HTML confirm text at 90 characters using HTML line breaks.
					confirmText = new GUI_ErrorDialog().CreateHtmlBrokenString(confirmText, 90, false, null, GUI_ErrorDialog.HardBreakType.Html);
				}
				else{
					options[0] = ApplicationMessages.getString("UpgradeSoftwareDialog.restoreButtonText");
					confirmText = ApplicationMessages.getFormattedHtmlStringWithoutTags("UpgradeSoftwareDialog.restoreSoftwareConfirm",
							new Object[]{UserLocaleMessageFormat.format("<b>{0}</b>", new Object[]{ApplicationMessages.getString("UpgradeSoftwareDialog.WARNING")})});
					confirmText = new GUI_ErrorDialog().CreateHtmlBrokenString(confirmText, 90, false, null, GUI_ErrorDialog.HardBreakType.Html);
				}
	
				int answer = JOptionPane.showOptionDialog((new GUI_Utilities()).getWindowForComponent(this), confirmText, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE, null, options, options[1]);
	
				// showOptionDialog returns the chosen option's index; only index 0, the install or
				// restore button, equals YES_OPTION, so Cancel (1) or closing the prompt (-1)
				// returns.
				if (answer!= JOptionPane.YES_OPTION) { 
					return;
				}
			}
		}
		else if (HasManagers) {
			if(_type.equals(ACTION_TYPE.INSTALL_SOFTWARE)){
				new GUI_ErrorDialog().ShowErrorDlg(this
							,ApplicationMessages.getString("UpgradeSoftwareDialog.installOnMultiNodesError")
							,JOptionPane.WARNING_MESSAGE);
					return;
			}
			else{
				new GUI_ErrorDialog().ShowErrorDlg(this
						,ApplicationMessages.getString("UpgradeSoftwareDialog.restoreOnMultiNodesError")
						,JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		
		// One client per selected row, all in serial or all in parallel mode; if any constructor
		// throws, the method returns without a message and leaves this dialog open.
		ArrayList<UpgradeServerClient> clients = new ArrayList<UpgradeServerClient>();
		for (int i = 0; i < rowsToUpgrade.length; i++) {
			try {
				clients.add(new UpgradeServerClient(upgradeFileName_Field.getText(), ((unique_Id_Base) jTable1.getValueAt(rowsToUpgrade[i], MODULE_TABLE_NAME_COLUMN)).serialNum, 
						serial_JRadio_Btn.isSelected()));
			} catch (Exception exc) {
				return;
			}
		}
		
        // The owner is read before dispose so the status dialog and later warnings have a parent
        // window.
        Window window = this.getOwner();
        this.dispose();
        spinUpInstallStatusDialog(clients, serial_JRadio_Btn.isSelected(),window);
	}
	
	/**
	 * Saves the tree's expanded state, creates the status dialog for the clients, and then asks it
	 * per serial whether each node rebooted or was upgraded, so results are read only after
	 * Create_UpgradeServerStatusDialog has returned. Upgraded nodes get their cached values reset
	 * and a change event; finally PerformUpgrades runs for every logged-in system ID and the tree
	 * state is restored.
	 */
	private void spinUpInstallStatusDialog(ArrayList<UpgradeServerClient> clients, boolean serialMode,  Window window) {
		MasterComponent.getMasterComponent().getTreeView().saveExpandedStates();
		
		UpgradeServerStatusDialog statusDialog = UpgradeServerStatusDialog.Create_UpgradeServerStatusDialog(window, clients, serialMode);
		boolean rebootFault = false;
		for (int i = 0; i < clients.size(); i++) {
			// A node that rebooted but is now missing or not logged in counts as a reboot fault
			// and is not refreshed; a single warning covers any number of such nodes.
			if (statusDialog.NSM_was_rebooted(clients.get(i).getSerialNumber()) && (HydraDataModel.getOurDataModel().GetDeviceBySN(clients.get(i).getSerialNumber()) == null || !HydraDataModel.getOurDataModel().GetDeviceBySN(clients.get(i).getSerialNumber()).moduleIsLogedIn())) {
				rebootFault = true;
			} else if (statusDialog.NSM_was_upgraded(clients.get(i).getSerialNumber())) {
				CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(clients.get(i).getSerialNumber());
				if (device != null) {
					// The device's cached values are reset before fireNsmChanged so listeners
					// redraw from fresh data.
					device.resetAllValues();
				}
				HydraDataModel.getOurDataModel().fireNsmChanged(clients.get(i).getSerialNumber());
			}
		}	
		if (rebootFault) {
			new GUI_ErrorDialog().ShowErrorDlg(window,ApplicationMessages.getFormattedString("UpgradeSoftwareDialog.nodeRediscoverNeededError",new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}), JOptionPane.WARNING_MESSAGE);
		}
		
		ArrayList<String> allSystemIds = HydraDataModel.getOurDataModel().getSystemIdList();
		for (int i = 0; i < allSystemIds.size(); i++) {
			String tempID = allSystemIds.get(i);
			systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(tempID);
			if (systemIdModel != null && systemIdModel.isLoggedIn()){
				// Each logged-in system ID is processed separately and a non-empty error string is
				// shown for that system without stopping the others.
				String error = new Global_Upgrade_Paths().PerformUpgrades(systemIdModel, true, window, null, true);
				if (error.length() > 0) {
					new GUI_ErrorDialog().ShowErrorDlg(window,error, JOptionPane.WARNING_MESSAGE);
				}	
			}	
		}
		MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();
	}	
	
	/**
	 * All three document events route to the same handler, so inserts, removals and attribute
	 * changes all revalidate the chosen file.
	 */
	private class UserDocumentListener implements DocumentListener{

		public void removeUpdate(DocumentEvent arg0) {
			dataFieldActionPerformed(arg0);
		}

		public void insertUpdate(DocumentEvent arg0) {
			dataFieldActionPerformed(arg0);
		}

		public void changedUpdate(DocumentEvent arg0) {
			dataFieldActionPerformed(arg0);
		}
		
	}
	/**
	 * Turns a row's unique_Id_Base into the text for the cell's column, looking everything up in
	 * the data model on each paint. Cells default to the not-applicable text when the column's
	 * data is unavailable, and the login-link cells it draws are the columns checkLoggedIn reacts
	 * to.
	 */
	private class NsmTableRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = 292033967979287214L;

		public NsmTableRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel jlab = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// A null value keeps the label exactly as the default renderer prepared it.
			if (value == null)
				return jlab;

			String displayString = ApplicationMessages.getString("CommonText.notApplicable");
			// The label is reused for every cell, so the colour is reset here before link columns
			// set the hyperlink colour.
			jlab.setForeground(Color.BLACK);
			unique_Id_Base IDSpec;
			CNUSDevice thisDevice;
			Cluster[] clusters;
			IDSpec = (unique_Id_Base) value;
			thisDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(IDSpec.serialNum);
			if (column == MODULE_TABLE_NAME_COLUMN) {
				// Name and address lookups use the identifier directly, so they work even when the
				// device is no longer in the model.
				displayString = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(IDSpec.serialNum, IDSpec.getIdString(), IDSpec.systemID);
                jlab.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(IDSpec.serialNum));
			} else if (column == MODULE_TABLE_IP_ADDRESS_COLUMN) {
				displayString = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(IDSpec.serialNum, IDSpec.getIdString(), IDSpec.systemID);
			} else if (column == MODULE_TABLE_MODEL_COLUMN) {
				if (thisDevice != null) {
					displayString =  thisDevice.getDisplayMarketingModelName();
				}
			} else if (column == MODULE_TABLE_MANAGER_COLUMN) {
				if (thisDevice != null) {
					displayString =  systemIdDataModel.getManagerStatusString(thisDevice.getSerialNumber(), false, thisDevice.getDBManagerId()).getStr();	
				}
			} else if (column == MODULE_TABLE_SPECIAL_MANAGER_COLUMN) {
				if (thisDevice != null) {
					// Failover managers show their manager status, with normal or yes replaced by
					// the Failover label; other nodes show the virtual manager status, with normal
					// or yes replaced by the Virtual label.
					if (HydraDataModel.getOurDataModel().isFailoverManager(thisDevice.getSerialNumber()) == true) {
						displayString = systemIdDataModel.getManagerStatusString(thisDevice.getSerialNumber(), false, thisDevice.getDBManagerId()).getStr();
						if (displayString.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) || displayString.trim().equalsIgnoreCase(systemIdDataModel.YES)) {
							displayString = (new StringAndColor(ApplicationMessages.getString("NsmTableRenderer.Failover"))).getStr();
						}

					} else {
						displayString =  systemIdDataModel.getVirtualManagerStatusString(thisDevice.getSerialNumber(), false, thisDevice.getDBManagerId()).getStr();
						if (displayString.trim().equalsIgnoreCase(systemIdDataModel.NORMAL) || displayString.trim().equalsIgnoreCase(systemIdDataModel.YES)) {
							// have to do something here because "normal" does not make sense in this scenario
							displayString = (new StringAndColor(ApplicationMessages.getString("NsmTableRenderer.Virtual"))).getStr();
						}

					}
					if (displayString == null) {
						displayString = "";
					}
					// Text that is blank once HTML formatting is removed becomes null, so the cell
					// shows nothing.
					if (GUI_ErrorDialog.removeHtmlFormatting(displayString).trim().length() == 0)
						displayString = null;
				}
			} else if (column == MODULE_TABLE_RAID_STATUS_COLUMN) {
				if (thisDevice != null) {
					// RAID status and configuration are left as not applicable for failover
					// managers.
					if (thisDevice.isFailoverManager() == false) {
						displayString = thisDevice.getRAIDStatus().getDisplayString();
					}
				}
			} else if (column == MODULE_TABLE_RAID_CONFIGURATION_COLUMN) {
				if (thisDevice != null) {
					if (thisDevice.isFailoverManager() == false) {
						displayString =  thisDevice.getRAIDConfig().GetDisplayString();
					}
				}
			} else if (column == MODULE_TABLE_VIP_COLUMN) {
				// Failover managers keep the not-applicable text; other nodes show Yes from
				// getClusterVIP, a login link when in a group without global data, or blank.
				if (thisDevice != null) {
					if (thisDevice.isFailoverManager() == false) {
						// check for VIP
						String returnVal = getClusterVIP(thisDevice.getSerialNumber());
						if (returnVal != null && returnVal.trim().length() != 0) {
							displayString = returnVal;
						} else {
							systemIdDataModel systemID = HydraDataModel.getOurDataModel().getSystemIdModel(thisDevice.getDBManagerId());
							if (thisDevice.isInManagementGroup() == true && (systemID == null || systemID.getGlobal() == null)) {
								jlab.setForeground(((LHN_Table)table).getHyperlinkColor(row,column));
								displayString = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", 
										new Object[]{ApplicationMessages.getString("CommonText.LogInToView")});
										
							} else {
								displayString = "";
							}
						}
					}
				}
			} else if (column == MODULE_TABLE_SOFTWARE_VERSION_COLUMN) {
				if (thisDevice != null) {
					displayString = thisDevice.getNsmSoftwareVersion();
				}
			} else if (column == MODULE_TABLE_LOGGED_IN_COLUMN) {
				if (thisDevice != null) {
					if (thisDevice.moduleIsLogedIn()) {
						displayString = ApplicationMessages.getString("NsmTableRenderer.loggedInYes"); 
					} else {
						jlab.setForeground(((LHN_Table)table).getHyperlinkColor(row,column));
						displayString = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", 
										new Object[]{ApplicationMessages.getString("NsmTableRenderer.notLoggedIn")});
					}
				}
			} else if (column == MODULE_TABLE_MANAGEMENT_GROUP_COLUMN) {
				if (thisDevice != null) {
					// The management group column shows the DB manager ID, blank for nodes outside
					// any group.
					if (thisDevice.isInManagementGroup() == true) {
						displayString = thisDevice.getDBManagerId();
					} else {
						displayString = "";
					}
				}
			} else if (column == MODULE_TABLE_CLUSTER_COLUMN) {
				// determine the cluster the NSM is in
				// if the NSM does not have a cluster assigned then leave it empty
				if (thisDevice != null) {
					// Shows the name of the first cluster that has a store with this node's
					// serial; the labelled break leaves both loops at the first match, and the
					// text stays blank when no cluster matches.
					if (thisDevice.isFailoverManager() == false) {
						displayString = "";
						systemIdDataModel systemID = HydraDataModel.getOurDataModel().getSystemIdModel(thisDevice.getDBManagerId());
						if ((systemID != null) && (systemID.getGlobal() != null)) {
							
							clusters = systemID.getGlobal().getClusters();
							if (clusters != null)
							{
								cluster_loop: for (Cluster cl : clusters){
									for (Cluster.Store store : cl.getStores()){
										Store st = systemID.getGlobal().getStore(store.getStore());
										if(st.getNsmSN().toString().equals(thisDevice.getSerialNumber())){
											displayString = cl.getNameIdName().toString();
											break cluster_loop;
										}
									}
								}
							}
						} else {
							if (thisDevice.isInManagementGroup() == true) {
								jlab.setForeground(((LHN_Table)table).getHyperlinkColor(row,column));
								displayString = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", 
										new Object[]{ApplicationMessages.getString("CommonText.LogInToView")});
							} 
						}
					} 
				}
			} else if (column == MODULE_TABLE_SITE_COLUMN) {
				// determine the site the NSM is in
				if (thisDevice != null) {                                    
					// A site from the node wins; otherwise group members show a login link when
					// their system ID has no global data, or an italic unassigned note when it
					// does.
					Site nsmSite = thisDevice.getSite(true);
					if (nsmSite != null) {
						displayString = nsmSite.getSiteName();	
					} else {
                        if (thisDevice.isInManagementGroup()) {
                            systemIdDataModel systemID = HydraDataModel.getOurDataModel().getSystemIdModel(thisDevice.getDBManagerId());
                            if ((systemID == null) || (systemID.getGlobal() == null)) { // not logged in
                                jlab.setForeground(((LHN_Table)table).getHyperlinkColor(row,column));
    							displayString = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", 
    									new Object[]{ApplicationMessages.getString("CommonText.LogInToView")});
							} else { // site unassigned
								displayString = UserLocaleMessageFormat.format("<html><i>{0}</i></html>", 
										new Object[]{ApplicationMessages.getString("NsmTableRenderer.siteUnassigned")});
							}
                        } else {
                                displayString = "";
                        }
					}					
				}
			} 
			// displayString may be null for the special manager column, which leaves the cell
			// empty.
			jlab.setText(displayString);
			return jlab;
		}
	}
	
	/**
	 * Orders devices by management group ID, then cluster name, then manager status descending,
	 * then VIP text, software version and hostname, stopping at the first key that differs. Nulls
	 * sort first, and an ungrouped device's empty group ID sorts before any group, e.g. "" before
	 * "G1".
	 */
	private class DeviceComparator implements Comparator<CNUSDevice> {
		public int compare(CNUSDevice one, CNUSDevice two) {
			if(one == null && two == null){
				return 0;
			} else if(one != null && two == null){
				return 1;
			} else if(one == null && two != null){
				return -1;
			}
			int compareReturn;
			
			String oneDBManager = "";
			if(one.isInManagementGroup()){
				oneDBManager = one.getDBManagerId();
			}
			
			String twoDBManager = "";
			if(two.isInManagementGroup()){
				twoDBManager = two.getDBManagerId();
			}
			
			if(!oneDBManager.equals(twoDBManager)){
				compareReturn = oneDBManager.compareTo(twoDBManager);
				return compareReturn;
			}
			
			// same manager, compare cluster
			systemIdDataModel systemID = HydraDataModel.getOurDataModel().getSystemIdModel(oneDBManager);
			
			if((systemID != null) && systemID.isLoggedIn() && (systemID.getGlobal() != null)) {				
				Cluster oneCluster = null;
				Cluster twoCluster = null;

				// determine the cluster information
					Store myStore = systemID.getGlobal().getStoreBySn(one.getSerialNumber());
					if (myStore != null) {
						oneCluster = systemID.getGlobal().isStoreConnectedToCluster(myStore.getId());	
					} 

					// check second one
					myStore = systemID.getGlobal().getStoreBySn(two.getSerialNumber());
					if (myStore != null) {
						twoCluster = systemID.getGlobal().isStoreConnectedToCluster(myStore.getId());	
					} 


				// Cluster names decide the order only when both stores are in clusters with
				// different names; otherwise comparison falls through to manager status.
				if(oneCluster != null && twoCluster != null && !oneCluster.getClusterName().toString().equals(twoCluster.getClusterName().toString())){
					compareReturn = oneCluster.getClusterName().toString().compareTo(twoCluster.getClusterName().toString());
					return compareReturn;
				}
			}
			
			String oneManagerStatus = "";
			String twoManagerStatus = "";
			
			if(one.isInManagementGroup()){
				oneManagerStatus = systemIdDataModel.getManagerStatusString(one.getSerialNumber(), false, one.getDBManagerId()).getStr();
			}
			
			if(two.isInManagementGroup()){
				twoManagerStatus = systemIdDataModel.getManagerStatusString(two.getSerialNumber(), false, two.getDBManagerId()).getStr();
			}
			
			if(!oneManagerStatus.equals(twoManagerStatus)){
				compareReturn = oneManagerStatus.compareTo(twoManagerStatus);
				// The result is negated so non-empty statuses come first: "Normal" against ""
				// gives 6, negated to -6, so the manager sorts ahead.
				return (-1*compareReturn);
			}
			
			String clusterVIPOne = getClusterVIP(one.getSerialNumber());
			String clusterVIPTwo = getClusterVIP(two.getSerialNumber());
			
			// The VIP text is "" or Yes, so nodes without a VIP come before nodes with one.
			if(!clusterVIPOne.equals(clusterVIPTwo)){
				compareReturn = clusterVIPOne.compareTo(clusterVIPTwo);
				return compareReturn;
			}
			
			String softwareVersionOne = one.getNsmSoftwareVersion();
			String softwareVersionTwo = two.getNsmSoftwareVersion();
			
			// Plain string order is used here, unlike the table's version comparator, so "10.0"
			// sorts before "9.5".
			if(!softwareVersionOne.equals(softwareVersionTwo)){
				compareReturn = softwareVersionOne.compareTo(softwareVersionTwo);
				return compareReturn;
			}
			
			String oneHostname = one.getHostname();
			String twoHostname = two.getHostname();
			
			if(!oneHostname.equals(twoHostname)){
				compareReturn = oneHostname.compareTo(twoHostname);
				return compareReturn;
			}
									
			// everything equal
			return 0;
		}
	}
}
