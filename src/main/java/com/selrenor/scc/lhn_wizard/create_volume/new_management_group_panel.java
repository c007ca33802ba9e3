/*
 * Lets the user name a new management group and choose, from a table of devices not yet in any
 * management group, which systems and failover-manager devices go into it, as one step of the
 * create-volume wizard. Every table row holds a device serial in all fourteen columns, and
 * tableRenderer looks each serial up in HydraDataModel to draw that column's text. Edits to the
 * name field and to the row selection reach create_volume_model through updateModel, and
 * determineIfComplete then decides which notes show and whether the step may finish.
 * setDynamicValues refreshes the table, name and selection from the model, and reset swaps in
 * fresh listeners.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_dialogs.DialogUtil;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class new_management_group_panel extends LhnWizardPanel
{
	private static final long serialVersionUID = -8201794720860803355L;
    /**
     * Punctuation accepted in the group name on top of letters, numbers and international
     * characters; jbInit adds each character to the field one at a time.
     */
    private static final String ALLOWABLE_MG_NAME_SYMBOLS = ";!@#%^&*()-_+|]}[{?.><";

    /**
     * Model column indexes. They must stay in the same order as columnNames, because the renderer,
     * checkLoggedIn and the value lookups use them to decide what a cell means; indexes 0 to 13
     * match the fourteen names.
     */
    private static final int MODULE_TABLE_NAME_COLUMN 										= 0;
	private static final int MODULE_TABLE_IP_ADDRESS_COLUMN 								= 1;
	private static final int MODULE_TABLE_MODEL_COLUMN 										= 2;
	private static final int MODULE_TABLE_COUPLET_NAME_COLUMN 								= 3;
	private static final int MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN							= 4;
	private static final int MODULE_TABLE_ASSOCIATED_IP_COLUMN								= 5;
	private static final int MODULE_TABLE_CONNECTION_TYPE_COLUMN							= 6;
	private static final int MODULE_TABLE_RAID_STATUS_COLUMN								= 7;
	private static final int MODULE_TABLE_RAID_CONFIGURATION_COLUMN							= 8;
	private static final int MODULE_TABLE_SOFTWARE_VERSION_COLUMN							= 9;
	private static final int MODULE_TABLE_DISK_TYPE_COLUMN									= 10;
	private static final int MODULE_TABLE_LOGGED_IN_COLUMN									= 11;
	private static final int MODULE_TABLE_USABLE_SPACE_COLUMN								= 12;
	private static final int MODULE_TABLE_RAW_SPACE_COLUMN									= 13;
	
	
	/**
	 * The couplet name, peer system and peer IP columns, given to the table as hideable; initTable
	 * calls changeHideableColumnsVisibility on them only when no listed device is in a couplet.
	 */
	private Integer[] columnsToHide = {new Integer(MODULE_TABLE_COUPLET_NAME_COLUMN), new Integer(MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN), new Integer(MODULE_TABLE_ASSOCIATED_IP_COLUMN)};
    
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private LHN_Label_Highlight jLabel_Name = new LHN_Label_Highlight();
	/**
	 * Package-private name field; jbInit limits the characters it accepts and ChangedListener
	 * watches its document.
	 */
	LhnTextField jTextField_Name = LhnTextField.newNameField();
	private JLabel nameInfoLabel = new JLabel();
    private HyperLink_JButton selectLunTargetType = new HyperLink_JButton();
    private LHN_Label_Highlight jLabel_TableDirections1 = new LHN_Label_Highlight();
    /**
     * Header text for the fourteen model columns, indexed by the MODULE_TABLE_*_COLUMN constants;
     * being static, it is built once when the class loads.
     */
    public static String[] columnNames = 
    	{
    		ApplicationMessages.getString("new_management_group_panel.nameColumn"),
    		ApplicationMessages.getString("new_management_group_panel.ipAddressColumn"),
    		ApplicationMessages.getString("new_management_group_panel.modelColumn"),
    		ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
    		ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
    		ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),
    		ApplicationMessages.getString("new_management_group_panel.connectionTypeColumn"),
    		ApplicationMessages.getString("new_management_group_panel.raidStatusColumn"),
    		ApplicationMessages.getString("new_management_group_panel.raidConfigurationColumn"),
    		ApplicationMessages.getString("new_management_group_panel.versionColumn"),
    		ApplicationMessages.getString("new_management_group_panel.diskTypeColumn"),
    		ApplicationMessages.getString("new_management_group_panel.loggedInColumn"),
    		ApplicationMessages.getString("new_management_group_panel.usableSpaceColumn"),
    		ApplicationMessages.getString("new_management_group_panel.rawSpaceColumn")
    	};
	
  /**
   * Every cell of this table holds a device serial rather than display text; tableRenderer turns
   * that serial into the column's text.
   */
  private LHN_Table jTable1 = new LHN_Table(columnNames, true, null);
  private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
  private JLabel buttonInfoLabel = new JLabel();
  private JRadioButton jRadioButton_multiLunTarget = new JRadioButton();
  private JRadioButton jRadioButton_singleLunTarget = new JRadioButton();
  /**
   * recommendFomLabel, checkboxFomLabel and skipFomRequiredCheckBox are shown and hidden together
   * by setFomRequiredWidgestVisibility, and isFomRequiredVisible reports the visibility of
   * recommendFomLabel alone.
   */
  private JLabel recommendFomLabel = new JLabel(ApplicationMessages.getHtmlString("SetupSitesPanel.noFomRisksText"), IconNames.getIconNames().info15Icon,SwingConstants.LEADING);
  private JLabel checkboxFomLabel = new JLabel(ApplicationMessages.getHtmlString("new_management_group_panel.noFomContinueText"));
  private JCheckBox skipFomRequiredCheckBox = new JCheckBox(ApplicationMessages.getHtmlString("new_management_group_panel.noFomCheckBoxText"));
  String fibreChannelWwnText = ApplicationMessages.getString("new_management_group_panel.fibreChannelWwnInfo");
  /**
   * The info text is broken into HTML lines by CreateHtmlBrokenString; the label is shown only
   * when determineIfComplete finds a logged-in, FC-capable system in the selection.
   */
  private JLabel fibreChannelWWNLabel = new JLabel(new GUI_ErrorDialog().CreateHtmlBrokenString(fibreChannelWwnText, 140, false), IconNames.getIconNames().imgInfoIcon,SwingConstants.LEADING);
  /**
   * Kept in fields so reset can remove the exact instances it registered earlier before adding new
   * ones.
   */
  private ChangedListener changedListener;
  private SelectionListener selectionListener;

  /**
   * isCoupletMG and nodeSelected are stored before jbInit because initTable, which jbInit calls,
   * filters rows by them. Any exception while building the panel is printed and swallowed, leaving
   * the panel partly built.
   */
  public new_management_group_panel(boolean isCoupletMG, boolean nodeSelected)
  {
	  try
	    {
		  	this.isCoupletMG = isCoupletMG;	//determines whether or not only nodes from couplets should be displayed or not
		  	this.nodeSelected = nodeSelected; // Determines whether or not the user selected Node OR Duet to start the wizard.
		  	jbInit();
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
  }

  public ArrayList<Integer> nsmListSelection = new ArrayList<Integer>(); // selection state passed to DialogUtil.autoSelectCoupletNodes
  /**
   * Although declared after the constructor, these field initializers run before its body, so the
   * constructor's assignments to isCoupletMG and nodeSelected are not overwritten, and
   * isIETEnabled is still false when jbInit runs from the constructor.
   */
  public boolean isCoupletMG = false;	//determines whether or not only nodes from couplets should be displayed or not
  public boolean nodeSelected = false; // Determines whether or not the user selected Node OR Duet to start the wizard.
  /**
   * When nodeSelected is false, determineIfComplete resets both flags and recomputes them from the
   * current selection.
   */
  public boolean duetSelected = false;	// determines which type of node can be selected when creating MG from SCC Panel - cannot select node and Duet types in same MG
  public boolean nonDuetSelected = false;	// determines which type of node can be selected when creating MG from SCC Panel - cannot select node and Duet types in same MG
  // Adds the LUN target type controls to the panel when set
  public boolean isIETEnabled = false; 
  
  /**
   * Builds the layout, wires the listeners and fills the table. The name text is set only after
   * ChangedListener is registered; updateModel and determineIfComplete both return early while
   * getStep() is null.
   */
  private void jbInit() throws Exception
  {
  	// Limit the inputs that can be entered for the management group name.
	jTextField_Name.setName("managementGroupName");	// sets type of text field this is
	// Replaces the field's default allowed input classes; the loop below then adds each
	// punctuation character from ALLOWABLE_MG_NAME_SYMBOLS.
	jTextField_Name.overrideAllowedInputs( EnumSet.of(LhnTextField.AllowedInputs.InternationalCharacters, LhnTextField.AllowedInputs.Letters, LhnTextField.AllowedInputs.Numbers));
  	for (int i = 0; i < ALLOWABLE_MG_NAME_SYMBOLS.length(); i++) {
  		jTextField_Name.addAllowedChar(ALLOWABLE_MG_NAME_SYMBOLS.charAt(i));
  	}
    setLayout(this.gridBagLayout1);
    String text = ApplicationMessages.getHtmlString("new_management_group_panel.tableInfoLabelText1");
    this.jLabel_TableDirections1.setText(text);
    this.jLabel_Name.setText(ApplicationMessages.getString("new_management_group_panel.managementGroupNameLabelText"));
    text = ApplicationMessages.getHtmlString( "new_management_group_panel.nameInfoLabelText");
    nameInfoLabel.setText(text);
    this.jScrollPane1.getViewport().add(this.jTable1);

		// Grid rows: 0 name, 1 name hint, 2 table directions, 3 to 6 the table, 8 LUN target
		// controls, 9 to 11 the FOM warning group, 12 the FC WWN note and 13 the button hint; row
		// 7 stays empty.
		this.add(this.jLabel_Name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 5), 0, 0));   /* label1 */
		this.add(this.jTextField_Name, new GridBagConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));   /* text1 */
		this.add(this.nameInfoLabel, new GridBagConstraints(1, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));  /* jlabel */
		this.add(this.jLabel_TableDirections1, new GridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 0), 0, 0));  /* table label */
		// The table has vertical weight 1.0 and the button hint at row 13 has 0.3, so most extra
		// height goes to the table; ipady 105 adds to its minimum height.
		this.add(this.jScrollPane1, new GridBagConstraints(0, 3, GridBagConstraints.REMAINDER, 4, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 105));  /* module table */
		// The LUN target controls are added only if isIETEnabled is true when jbInit runs;
		// enableMLPTradiobuttons sets the buttons' state whether or not they were added.
		if (isIETEnabled) {
			this.selectLunTargetType.setText(ApplicationMessages.getHtmlString("new_management_group_panel.lblSelectLunTargetType"));
			this.jRadioButton_multiLunTarget.setText(ApplicationMessages.getString("new_management_group_panel.multipleLunsPerTarget"));
			this.jRadioButton_singleLunTarget.setText(ApplicationMessages.getString("new_management_group_panel.singleLunPerTarget"));
			// Only one selection is allowed, so create a button gorup that contains both buttons.
			ButtonGroup group = new ButtonGroup();
			group.add(this.jRadioButton_multiLunTarget);
			group.add(this.jRadioButton_singleLunTarget);
			this.add(this.selectLunTargetType, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 5), 0, 0));  /* "whereto button" label */
			this.selectLunTargetType.setUnderline(true);
			this.selectLunTargetType.addActionListener(new SelectLunTargetType());
			this.add(this.jRadioButton_multiLunTarget, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 5), 0, 0));  /* 'multi lun target' button */
			this.add(this.jRadioButton_singleLunTarget,new GridBagConstraints(2, 8, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 50, 0, 5), 0, 0));  /* 'single lun target' button */
			// Multiple LUNs per target is the starting choice; clicking either radio button pushes
			// the current panel state into the model through updateModel.
			this.jRadioButton_multiLunTarget.setSelected(true);
			this.jRadioButton_multiLunTarget.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						updateModel();
					}
				});
			this.jRadioButton_singleLunTarget.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						updateModel();
					}
				});
		}
		this.add(this.recommendFomLabel, new GridBagConstraints(0, 9, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 20, 5), 0, 0));
		this.add(this.checkboxFomLabel, new GridBagConstraints(0, 10, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 5), 0, 0));
		this.add(this.skipFomRequiredCheckBox, new GridBagConstraints(0, 11, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 35, 5, 5), 0, 0));
        recommendFomLabel.setVerticalAlignment(SwingConstants.TOP);
		// The FOM warning group and the FC note start hidden; determineIfComplete sets their
		// visibility from the selection.
		setFomRequiredWidgestVisibility(false);
		
		// Ticking or clearing the checkbox makes determineIfComplete evaluate the step again.
		this.skipFomRequiredCheckBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					determineIfComplete();
				}
			});
		this.add(this.fibreChannelWWNLabel, new GridBagConstraints(0, 12, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 25, 5, 5), 0, 0));
		setFcWwnVisible(false);
		this.buttonInfoLabel.setText(ApplicationMessages.getHtmlString("new_management_group_panel.buttonInfoLabelText"));
		this.add(this.buttonInfoLabel, new GridBagConstraints(0, 13, GridBagConstraints.REMAINDER, 1, 0.0, 0.3, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));  /* buttons label */
        changedListener = new ChangedListener();
        jTextField_Name.getDocument().addDocumentListener(changedListener);  // for catching changes to text.
		jTable1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		ListSelectionModel rowSM = jTable1.getSelectionModel();
		selectionListener = new SelectionListener();
		rowSM.addListSelectionListener(selectionListener);
		// With auto-resize off, each column keeps the 100-pixel preferred width set below and the
		// scroll pane scrolls sideways when the columns are wider than the view; each column also
		// gets its own tableRenderer instance.
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int i = 0; i < jTable1.getColumnCount(); i++) {
			jTable1.getColumnModel().getColumn(i).setCellRenderer(new tableRenderer());
			jTable1.getColumnModel().getColumn(i).setPreferredWidth(100);
		}
		jTable1.setHideableColumns(new ArrayList<Integer>(Arrays.asList(columnsToHide)));
		jTable1.setSortingComparator(6, TableSorter.getSoftwareVersionComparator(false));
		jTable1.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				checkLoggedIn();
			}
		});

    	// Fills the name with the stored management-group prefix preference, then loads the table
    	// rows.
    	this.setManagementGroupName();
        initTable();
  }

  
  public boolean isSkipFomRequiredChecked() {
	return(this.skipFomRequiredCheckBox.isSelected());
}


  /**
   * Handler for the LUN target hyperlink; it only shows an information dialog over this panel.
   */
  private class SelectLunTargetType implements ActionListener {
	      public void actionPerformed(ActionEvent arg0) {
	    	  String infoText = ApplicationMessages.getString("SelectLunTargetType.MultiLunSelectionInfoText");
	    	  new GUI_ErrorDialog().ShowErrorDlg(new_management_group_panel.this, infoText,
					  JOptionPane.INFORMATION_MESSAGE, false);
	      }
	  }
  
  /**
   * Acts only when exactly one row is selected and the selected column is one whose content needs
   * a login: connection type, disk type, logged in, usable space or raw space.
   */
  private void checkLoggedIn()
  {
	  if(jTable1.getSelectedRows().length != 1)
		  return;
	  
	  int row = jTable1.getSelectedRow();
	  int column = jTable1.getSelectedColumn();
	  
	  if(column == MODULE_TABLE_DISK_TYPE_COLUMN || column == MODULE_TABLE_LOGGED_IN_COLUMN || column == MODULE_TABLE_USABLE_SPACE_COLUMN || column == MODULE_TABLE_CONNECTION_TYPE_COLUMN || column == MODULE_TABLE_RAW_SPACE_COLUMN)
	  {
		  DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
		  // Every cell holds the row's serial, so the selected cell gives the serial whatever the
		  // column.
		  String serial = (String) model.getValueAt(row, column);
		  // ensureLoggedIn runs first, then getRawSpace is called for the same device with its
		  // result discarded.
		  dataBaseActions.getdataBaseActions().ensureLoggedIn(serial, this);
		  SpaceAndTierUtilities.getRawSpace(this, HydraDataModel.getOurDataModel().GetDeviceBySN(serial));
	  }
  }
  

/*	
	Initializes table with NSMs or FOMs that are not currently in a management group.
 */
  private void initTable()
  {
	  // Stays true only while no candidate that passes the filters is a couplet member; the first
	  // such member sets it to false.
	  boolean showCoupletNameAndPeerName = true;
    ((DefaultTableModel) jTable1.getModel()).setRowCount(0);		// clears table rows
    // Serials of non-FOM devices; FOMs are collected in a separate pass so their rows are added
    // after these.
    ArrayList<String> nums = new ArrayList<String>();
    // step thru all devices in database and add those that are not already in MGs
    // So, NSM includes any module that is NON-FOM
    for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++) {
        // Null entries from the data model are skipped.
        CNUSDevice node = HydraDataModel.getOurDataModel().GetDevice(i);
        if (node == null)
            continue;
        // only process modules not already in a MG
        // Also exclude VServers, FOMs, and NonVmanagers
        if (!node.isInManagementGroup() &&
        	!(HydraDataModel.getOurDataModel().isNonVManager(node.getSerialNumber())) && 
        	!(node.isVirtualManager()) && !(node.isFailoverManager())) {

            // getRaidType is called only for its effect; its return value is discarded here and
            // again in the FOM pass below.
            node.getHDR_StoragePanel(this).getRaidType();
        	// When started from a node, list only couplet or only non-couplet systems depending on isCoupletMG
        	if(!nodeSelected || !isCoupletMG && !node.isInCouplet() || isCoupletMG && node.isInCouplet()){
        		// The enclosing test passes for every device when nodeSelected is false; otherwise
        		// it passes only couplet members when isCoupletMG is true and only non-couplet
        		// devices when it is false, because && binds tighter than ||. A couplet member is
        		// listed only if its couplet has a peer device, and a null couplet skips the
        		// device entirely.
        		if(node.isInCouplet()) {
    				Couplet ourCouplet = node.getCouplet();
    				if (ourCouplet == null)		// Shouldn't ever happen.
						continue;
    				CNUSDevice peerDevice = ourCouplet.getOtherDevice(node);
        			if(peerDevice != null)		// don't list an orphaned Duet pair.
        				nums.add(node.getSerialNumber());
        		}
        		else nums.add(node.getSerialNumber());
        		// This also runs for a couplet member left out for lacking a peer, so such a
        		// device still stops the couplet-column call below.
        		if(node.isInCouplet()) {
        			showCoupletNameAndPeerName = false;
        		}
        	}
 		
        }
    }
    // find all FOMs regardless of software version
    ArrayList<String> FOMs = new ArrayList<String>();
    for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++) {
        CNUSDevice node = HydraDataModel.getOurDataModel().GetDevice(i);
        if (node == null)
            continue;
        // only process modules not already in a MG and process only FOMs
        if (!node.isInManagementGroup() && (node.isFailoverManager())) {
            // In this pass a device only needs to be outside any management group and be a
            // failover manager; the virtual-manager and non-V manager filters of the first pass do
            // not apply.
            node.getHDR_StoragePanel(this).getRaidType();
            FOMs.add(node.getSerialNumber());
        }
    }
    // Each group goes through new_management_group_step.copySort and is added as its own block,
    // non-FOM rows before FOM rows.
    String[] devices =  new_management_group_step.copySort(nums.toArray(new String[nums.size()]));
    for (int i = 0; i < devices.length; i++) {
	    // The serial is repeated once per column, fourteen times, so the renderer and the value
	    // lookups can resolve any cell to its device.
	    Object[] rowData = { devices[i], devices[i], devices[i], devices[i], devices[i], devices[i], devices[i],
	    								   devices[i], devices[i], devices[i], devices[i], devices[i], devices[i], devices[i] };
	    ((DefaultTableModel) jTable1.getModel()).addRow(rowData);
	}
    devices = new_management_group_step.copySort(FOMs.toArray(new String[FOMs.size()]));
    for (int i = 0; i < devices.length; i++) {
	    Object[] rowData = { devices[i], devices[i], devices[i], devices[i], devices[i], devices[i], devices[i],
	    								   devices[i], devices[i], devices[i], devices[i], devices[i], devices[i], devices[i] };
	    ((DefaultTableModel) jTable1.getModel()).addRow(rowData);
	}
	// Called only when no listed candidate was a couplet member; otherwise the hideable columns
	// are left as they are.
	if(showCoupletNameAndPeerName) {		// change the visibility of the couplet columns
		jTable1.changeHideableColumnsVisibility(showCoupletNameAndPeerName, new ArrayList<Integer>(Arrays.asList(columnsToHide))); 
	}
  }
  
  /**
   * While ChangedListener is attached, changing the text here also runs updateModel and
   * determineIfComplete.
   */
  private void setManagementGroupName()
  {
	  jTextField_Name.setText(PreferenceService.get().getPreferenceValue(CmcNamingPreference.MANAGEMENT_GROUP_PREFIX_NAMING_KEY));
  }
  
  /**
   * Restores the default name without firing the listeners: both are detached first, the name is
   * set, then new listener instances are attached. The table selection and the model are left as
   * they were.
   */
  public void reset()
  {
  	jTextField_Name.getDocument().removeDocumentListener(changedListener);
  	ListSelectionModel rowSM = jTable1.getSelectionModel();
  	rowSM.removeListSelectionListener(selectionListener);
  	setManagementGroupName();
  	changedListener = new ChangedListener();
  	jTextField_Name.getDocument().addDocumentListener(changedListener);
  	selectionListener = new SelectionListener();
  	rowSM.addListSelectionListener(selectionListener);
  }
  
  /**
   * Syncs the panel with the model. While managementGroupUpdated is false it applies the prefix
   * name again, rebuilds the table and selects every row; otherwise it restores the saved name and
   * selects the saved serials again.
   */
  public void setDynamicValues()
  {
    create_volume_model model = (create_volume_model) getStep().getModel();
    if(!model.managementGroupUpdated)
    {
    	// With ChangedListener attached, this can copy the prefix into model.managementGroupName
    	// through updateModel; the next line then blanks it.
    	setManagementGroupName();
	    model.managementGroupName = "";
	    // update the table on each entry in case FOMs were added
	    initTable();
		// Selecting every row fires SelectionListener, whose updateModel call stores all listed
		// serials in the model and sets managementGroupUpdated. An empty table leaves nothing
		// selected.
		if(jTable1.getRowCount() > 0)
			jTable1.setRowSelectionInterval(0, jTable1.getRowCount() - 1);
    }
    else
    {
      // newManagementGroupName is used when newManagementGroup is set and the name is non-empty;
      // otherwise a non-empty managementGroupName is used, and if neither applies the field keeps
      // its current text.
      if(model.newManagementGroup && !model.newManagementGroupName.isEmpty())
      {
        jTextField_Name.setText(model.newManagementGroupName);
      }
      else if(model.managementGroupName != null && !model.managementGroupName.equals(""))
      {
        jTextField_Name.setText(model.managementGroupName);
      }
      boolean first = true;
      for(int i=0;i<model.nsmsInMg.size();i++)
      {
	    	// getNsmRowNumber returns -1 for a serial no longer in the table, and that serial is
	    	// skipped. Because first is shared by both loops, only the first row found in either
	    	// list is scrolled into view.
	    	int index = getNsmRowNumber(model.nsmsInMg.get(i));
		    if(index != -1)
			{
				// addRowSelectionInterval adds to the current selection rather than replacing it.
				jTable1.addRowSelectionInterval(index, index);
				// scroll so that the first selected row is visible
				if (first)
				{
					jTable1.scrollRectToVisible(jTable1.getCellRect(index, 0, true));
					first = false;
				}				
			}
      }
      for(int i=0;i<model.FOMsInMg.size();i++)
      {
	    	int index = getNsmRowNumber(model.FOMsInMg.get(i));
		    if(index != -1)
			{
				jTable1.addRowSelectionInterval(index, index);
				// scroll so that the first selected row is visible
				if (first)
				{
					jTable1.scrollRectToVisible(jTable1.getCellRect(index, 0, true));
					first = false;
				}				
			}
      }
    }
    // Sets this step's help topic and evaluates completion, then requests focus for the name field
    // through invokeLater, so the request runs after the events already queued on the Swing event
    // thread.
    model._helpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupNew;
    determineIfComplete();
    // Set the cursor in the text box.
    SwingUtilities.invokeLater(new Runnable()
    {
    	public void run()
    	{
    		jTextField_Name.requestFocusInWindow();
    	}
    });
  }


  /**
   * Decides which notes show under the table and whether the step can finish; it returns at once
   * when there is no step or wizard. Exactly one selected row puts a hint in the button bar
   * suggesting more systems.
   */
  public void determineIfComplete()
  {
	  if(getStep() == null || getStep().getWizard() == null)
		  return;
    getStep().getWizard().getButtonBar().clearMessage();
    int numSelected = jTable1.getSelectedRowCount();
    
    if(numSelected == 1)
    {
    	getStep().getWizard().getButtonBar().setMessage(ApplicationMessages.getString("new_management_group_panel.suggestMultipleNsmsMsg"));
    }
    
    int[] indexes = jTable1.getSelectedRows();
    // With exactly two rows selected, counts how many are FOMs. Example: two non-FOM systems, the
    // second not in a couplet, give a count of 0, so in a non-couplet group the FOM recommendation
    // and checkbox appear; a FOM in either row, or a couplet member in the second row, keeps them
    // hidden. Any other selection count hides them.
    if(numSelected == 2 )
    {
      int numUnselected = 0;
      // count the FOMs among the two selected rows
  		
      String num1 = (String)jTable1.getValueAt(indexes[0], MODULE_TABLE_NAME_COLUMN);
      if (HydraDataModel.getOurDataModel().GetDeviceBySN(num1).isFailoverManager())
          numUnselected++;
      String num2 = (String)jTable1.getValueAt(indexes[1], MODULE_TABLE_NAME_COLUMN);
      CNUSDevice device2 = HydraDataModel.getOurDataModel().GetDeviceBySN(num2);
      if (device2.isFailoverManager())
          numUnselected++;

      if(!isCoupletMG)
      {
	      // set visibility of FOM recommendation label
	      setFomRequiredWidgestVisibility((numUnselected == 0) && !device2.isInCouplet());

	      if (numUnselected == 0 && !skipFomRequiredCheckBox.isSelected()) {
	    	  setComplete(false);
	      }
      } 
    }
    else
    {
    	setFomRequiredWidgestVisibility(false);
    	}
    
    boolean anyFcCapableSystems = false;
    // FC capability is only checked while the FOM warning is hidden.
    if (!isFomRequiredVisible()) {
	    // Rows are visited in selection order, and the loop stops at the first device for which
	    // ensureLoggedIn returns true and isFibreChannelCapable holds.
	    int[]sel = jTable1.getSelectedRows();
	    for (int i = 0; i < sel.length; i++) {
	    	String num = (String)jTable1.getValueAt(sel[i], MODULE_TABLE_NAME_COLUMN);
	    	CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(num);
	    	// Only a logged in, FC capable system shows the WWN info.
	    	if (dataBaseActions.getdataBaseActions().ensureLoggedIn(device.getSerialNumber(), MasterComponent.getMasterComponent())) {
	    		if(device != null  && device.isFibreChannelCapable()) {
	    			anyFcCapableSystems = true;
	    			break;
	    		}
	    	}
	    }
    }
	// Because anyFcCapableSystems stays false while the FOM warning shows, the FC note is hidden
	// in that case.
	setFcWwnVisible(anyFcCapableSystems);
	
	boolean nodeTypeMismatchSelected = false;
	// The Duet/non-Duet check runs only when nodeSelected is false; when it is true, initTable has
	// already limited the rows to one kind. Example: a couplet member, a non-couplet system and a
	// FOM set both flags, so completion is refused, while a couplet member plus a FOM sets only
	// duetSelected.
	if(!nodeSelected) {
		// a management group cannot mix Duet and non-Duet systems
		duetSelected = false;
		nonDuetSelected = false;
		// need to determine if both types have been selected
		for (int i = 0; i < indexes.length; i++) {
			String num = (String)jTable1.getValueAt(indexes[i], MODULE_TABLE_NAME_COLUMN);
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(num);
			if (device == null || device.isFailoverManager())
				continue; // ignore FOMs
			if(!duetSelected && device.isInCouplet())
				duetSelected = true;
			if(!nonDuetSelected && !device.isInCouplet())
				nonDuetSelected = true;
			nodeTypeMismatchSelected = duetSelected && nonDuetSelected;
			if (nodeTypeMismatchSelected)
				break;
		}
	}
    // The step counts as complete when the trimmed name is not empty, at least one row is selected
    // and no Duet/non-Duet mix was found; a name of only spaces trims to empty and fails.
    boolean complete = (jTextField_Name.getText().trim().length() > 0) && (numSelected > 0);
    setComplete(complete && !nodeTypeMismatchSelected);    
  }
  
  // counts how many selected systems have FC enabled
  public int getNumFcEnabledSystems() {
	  // Reads each selected row's serial from the name column, looks the device up in
	  // HydraDataModel and counts those reporting FC enabled; returns 0 when nothing is selected.
	  int num = 0;
	  int[]sel = jTable1.getSelectedRows();
  	  for (int i = 0; i < sel.length; i++) {
  		String serNum = (String)jTable1.getValueAt(sel[i], MODULE_TABLE_NAME_COLUMN);
  		if (HydraDataModel.getOurDataModel().GetDeviceBySN(serNum).isFibreChannelEnabled())
  			num++;		// counter for # of FC enabled systems
  	  }
	  return num;
  }

  // counts how many selected systems are FC capable
  public int getNumFcCapableSystems() {
	  // Same scan as getNumFcEnabledSystems, but counts devices where isFibreChannelCapable holds.
	  int num = 0;
	  int[]sel = jTable1.getSelectedRows();
  	  for (int i = 0; i < sel.length; i++) {
  		String serNum = (String)jTable1.getValueAt(sel[i], MODULE_TABLE_NAME_COLUMN);
  		if (HydraDataModel.getOurDataModel().GetDeviceBySN(serNum).isFibreChannelCapable())
  			num++;		// counter for # of FC capable systems
  	  }
	  return num;
  }

  /**
   * These three widgets change visibility only here and always together, which is why
   * isFomRequiredVisible can read recommendFomLabel alone.
   */
  private void setFomRequiredWidgestVisibility(boolean visible)
  {
    this.recommendFomLabel.setVisible(visible);
    this.skipFomRequiredCheckBox.setVisible(visible);
    this.checkboxFomLabel.setVisible(visible);
  }

// The MLP radio buttons are locked according to the system type selected.
  private void enableMLPTradiobuttons(boolean vsaFlag, boolean coupletFlag)
  {
    // The couplet flag takes priority over the VSA flag, giving three outcomes: multiple LUNs
    // selected with single disabled, multiple LUNs preselected with both buttons enabled, or
    // single selected with multiple disabled.
    if(coupletFlag)  // It's a couplet - MLP selected and cannot change
    {
       this.jRadioButton_multiLunTarget.setEnabled(true);
       this.jRadioButton_multiLunTarget.setSelected(true);
       this.jRadioButton_singleLunTarget.setEnabled(false);
       
    }
    else if(vsaFlag)  // All VSA non-couplet - MLP selected but you can change
    {
        this.jRadioButton_multiLunTarget.setEnabled(true);
        this.jRadioButton_multiLunTarget.setSelected(true);
        this.jRadioButton_singleLunTarget.setEnabled(true);    	

    }
    else  // No Couplet and no VSA or mix of above - SLP selected and cannot change
    {
       this.jRadioButton_multiLunTarget.setEnabled(false);
       this.jRadioButton_singleLunTarget.setEnabled(true);
       this.jRadioButton_singleLunTarget.setSelected(true);
    }
  }
  
  /**
   * Returns true only when every selected row is a 12.0-capable system that is a VSA or a FOM, and
   * returns false at the first row that fails; an empty selection returns true.
   */
  private boolean checkIfVSAGroup() { 	
	  int numRows = jTable1.getSelectedRowCount();
	  for(int i = 0; i < numRows; i++)
	  {
		  int [] selRows = jTable1.getSelectedRows();
		  String serNum = (String)jTable1.getValueAt(selRows[i], MODULE_TABLE_NAME_COLUMN);
		  CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceBySN(serNum);
		  // A system that is not version 12.0 capable, or is neither a VSA nor a FOM, makes it single
		  HardwareVersion hVer = new HardwareVersion();
		  if (!hVer.isHardwareVersion120Capable(node.getNsmSoftwareVersion())
			|| (!node.isVsa() && !node.isFailoverManager())) {
			  return false;
		  }
	  }
	  return true;
  }
  
  /**
   * Returns true when every selected row is a couplet member or a FOM, so an empty or FOM-only
   * selection also counts as a couplet and selects multiple LUNs with single disabled.
   */
  private boolean checkIfCouplet() { 	
	  int numRows = jTable1.getSelectedRowCount();
	  for(int i = 0; i < numRows; i++)
	  {
		  int [] selRows = jTable1.getSelectedRows();
		  String serNum = (String)jTable1.getValueAt(selRows[i], MODULE_TABLE_NAME_COLUMN);
		  CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceBySN(serNum);
		  if (!node.isInCouplet() && !node.isFailoverManager())
		  	return false;
	  }
	  return true;
  }
    private boolean isFomRequiredVisible() {
		return(recommendFomLabel.isVisible());
	}

	private void setFcWwnVisible(boolean visible)
  	{
    	this.fibreChannelWWNLabel.setVisible(visible);
  	}
  
  /**
   * Copies the name and the selected serials into create_volume_model. The name is written once it
   * is non-empty or once the model is already marked updated, so clearing the field after an
   * update stores an empty name. Both serial lists are cleared and rebuilt from the current
   * selection on each call: FOM rows go to FOMsInMg, the rest to nsmsInMg, and any selected row
   * marks the model updated.
   */
  public void updateModel()
  {
	  if(getStep() == null)
		  return;
    create_volume_model model = (create_volume_model) getStep().getModel();
    if((jTextField_Name.getText().length() > 0)||model.managementGroupUpdated)
    {
      model.managementGroupUpdated = true;
      model.managementGroupName = jTextField_Name.getText();
      model.newManagementGroupName = jTextField_Name.getText();
    }

    model.nsmsInMg.clear();
    model.FOMsInMg.clear();
    int[] indexes = jTable1.getSelectedRows();
    for(int i = 0; i < indexes.length; i++)
    {
    	model.managementGroupUpdated = true;
		String num = (String)jTable1.getValueAt(indexes[i], MODULE_TABLE_NAME_COLUMN);
		CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceBySN(num);
    	if((node != null) && (!node.isFailoverManager()))
			model.nsmsInMg.add(num);
    	else if (node.isFailoverManager())
    	{
    		model.FOMsInMg.add(num);
    	}
    }
    
  }
  
  /**
   * deselectFOM
   * Removes the row with the given serial number from the current table selection,
   * keeping all other selected rows selected.
   */
public void deselectFOM(String serial)
{
	// Takes the selected row indexes before clearing the selection, then adds back each row whose
	// name-column serial differs from the given one, ignoring case; each re-add fires
	// SelectionListener.
	int[] indexes = jTable1.getSelectedRows();
	jTable1.clearSelection();
	
    for(int i = 0; i < indexes.length; i++)
    {
		String num = (String)jTable1.getValueAt(indexes[i], MODULE_TABLE_NAME_COLUMN);

    	if(!num.equalsIgnoreCase(serial))
    	{
    		jTable1.addRowSelectionInterval(indexes[i], indexes[i]);
    	}
    }
}

  
  /**
   * Linear scan of model column 0 for an exact serial match; returns that model row index, or -1
   * when no row matches.
   */
  private int getNsmRowNumber(String node)
  {
      DefaultTableModel dtm = (DefaultTableModel) this.jTable1.getModel();
      for(int i=0;i<dtm.getRowCount();i++)
      {
      	if(((String)dtm.getValueAt(i, 0)).equals(node))
      		return i;
      }
      return -1;
  }
 
  
  public LHN_Table getjTable1() {
	return jTable1;
}

/**
 * Treats each cell value as a device serial and picks the text for the column from that device.
 * Cells whose serial matches no device show the not-applicable text; cells whose data needs a
 * login show an underlined HTML prompt in the table's hyperlink colour.
 */
private class tableRenderer extends DefaultHtmlTableCellRenderer
  {		
	private static final long serialVersionUID = -5359612199315252036L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		JLabel returnComp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// A null value keeps the superclass rendering unchanged.
		if (value == null)
			return returnComp;
		// column specific stuff
		this.setForeground(Color.BLACK);
		// Starting text for every column; it stays as the cell text when the serial matches no
		// device.
		String NOT_APPLICABLE_TEXT = ApplicationMessages.getString("CommonText.notApplicable");
    String cellText = NOT_APPLICABLE_TEXT;
		String serial = (String) value;
		CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);
		if (node != null)
		{
		if(column == MODULE_TABLE_NAME_COLUMN)
		{
			cellText = node.getHostname();
		}
		else if(column == MODULE_TABLE_IP_ADDRESS_COLUMN)
		{
			cellText = node.getConnectionAddress();
		}
		else if(column == MODULE_TABLE_MODEL_COLUMN)
		{
			cellText =  node.getDisplayMarketingModelName();
		}
		else if(column == MODULE_TABLE_COUPLET_NAME_COLUMN)
		{
			// Devices outside a couplet get an empty cell here rather than the not-applicable
			// text.
			if(node.getCouplet() != null)
			{
				cellText = node.getCoupletName();
			}
			else cellText = "";	
		}
		else if(column == MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN)
		{
			cellText =  CoupletUtilities.getPeerDeviceName(node);
		} 
		else if(column == MODULE_TABLE_ASSOCIATED_IP_COLUMN)
		{
			cellText =  CoupletUtilities.getPeerDeviceIP(node);
		} 
		else if(column == MODULE_TABLE_CONNECTION_TYPE_COLUMN)
		{
			// Logged-in devices show their connection type; the others show the login prompt,
			// which checkLoggedIn acts on when that cell is clicked.
			if(node.moduleIsLogedIn())
				cellText = node.getConnectionType();
		    else
		    {
		    	returnComp.setForeground(((LHN_Table) table).getHyperlinkColor(row, column));
		      cellText = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
		                                              ApplicationMessages.getString("CommonText.LogInToView"));
		    }
		}
		else if(column == MODULE_TABLE_RAID_STATUS_COLUMN)
		{
			cellText = node.getRAIDStatus().getDisplayString();
		}
		else if(column == MODULE_TABLE_RAID_CONFIGURATION_COLUMN)
		{
			cellText = node.getRAIDConfig().GetDisplayString();
		}
		else if(column == MODULE_TABLE_SOFTWARE_VERSION_COLUMN)
		{
			cellText = node.getNsmSoftwareVersion();
		}
		else if (column == MODULE_TABLE_DISK_TYPE_COLUMN) {
			if (node.moduleIsLogedIn()) {
				cellText = node.getHDR_StoragePanel(this).getRaidType();
			}
			else {
				returnComp.setForeground(((LHN_Table) table).getHyperlinkColor(row, column));
	      cellText = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
	                                              ApplicationMessages.getString("CommonText.LogInToView"));
			}
		}
		else if (column == MODULE_TABLE_LOGGED_IN_COLUMN) {
			if (node.moduleIsLogedIn()) {
				cellText = ApplicationMessages.getString("tableRenderer.loggedInYes");
			}
			else {
				returnComp.setForeground(((LHN_Table) table).getHyperlinkColor(row, column));
	      cellText = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
	                                              ApplicationMessages.getString("tableRenderer.notLoggedIn"));
			}
		}
		else if(column == MODULE_TABLE_USABLE_SPACE_COLUMN) {
            // For a logged-in device there are three cases: a RAID configuration of None gives the
            // not-configured message, 11.0-capable software gives usable pages converted to the
            // largest unit plus any per-tier text, and other versions use
            // new_volume_panel.calcMaxPages on a one-serial list. A device that is not logged in
            // keeps the not-applicable text, which the check below turns into the login prompt.
            if (node.moduleIsLogedIn()) {
				if (node.getRAIDConfig().GetHydraString().equals("None"))  {
		            cellText = ApplicationMessages.getString("tableRenderer.usableSpaceRaidNotConfigured");
				}
				else if(new HardwareVersion().isHardwareVersion110Capable(node.getNsmSoftwareVersion())){
					long usablePages = SpaceAndTierUtilities.getNsmUsablePages(this, node);
					cellText = new UnitConversion().fromPagesToLargestUnits(usablePages).toString();
					String exceptionTierStr = SpaceAndTierUtilities.getNsmUsableSpaceByTierString(this, node);
					if (!StringUtils.isEmpty(exceptionTierStr)) {
						cellText = cellText.concat(" " + exceptionTierStr);
					}
				}
				else {
					ArrayList<String> moduleSerNumList = new ArrayList<String>();
					moduleSerNumList.add(node.getSerialNumber());
					long maxPages = new_volume_panel.calcMaxPages(this, 1, moduleSerNumList);
					cellText = new UnitConversion().fromPagesToLargestUnits(maxPages).toString();
				}
            }
			if (cellText.equals(NOT_APPLICABLE_TEXT))
			{
				returnComp.setForeground(((LHN_Table) table).getHyperlinkColor(row, column));
	      cellText = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
	                                              ApplicationMessages.getString("CommonText.LogInToView"));
			}
		}
		else if(column == MODULE_TABLE_RAW_SPACE_COLUMN)
		{
			   double rawPagesFree = SpaceAndTierUtilities.getRawSpace(this, node);

		       // Double.compare returns 0 here only when rawPagesFree is NaN, so NaN shows the
		       // login prompt and any other value is converted with fromBytesToLargestUnits plus
		       // any per-tier text.
		       if(Double.compare(rawPagesFree, Double.NaN) != 0)
		       {
		    	   cellText = new UnitConversion().fromBytesToLargestUnits(rawPagesFree, null).toString();
		    	   String exceptionTierStr = SpaceAndTierUtilities.getRawSpaceByTierString(this, node);
		    	   if (!StringUtils.isEmpty(exceptionTierStr)) {
		    	       cellText = cellText.concat(" " + exceptionTierStr);
		    	   }
		    	}
			   else 
			   {
					returnComp.setForeground(((LHN_Table) table).getHyperlinkColor(row, column));
					cellText = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
					                                          ApplicationMessages.getString("CommonText.LogInToView"));
				 }
		}
		}
		
		// Whichever branch ran, the computed text replaces the superclass text on the returned
		// label.
		returnComp.setText(cellText);
		return returnComp;
	}
  }
  
  // Listener for the text field, updates the model and sets if complete
  	class ChangedListener implements DocumentListener {
  		
  		/**
  		 * All three document events do the same two things in order: push the name into the model,
  		 * then evaluate completion again.
  		 */
  		public void changedUpdate(DocumentEvent de)
  		{
  			updateModel();
  			determineIfComplete();
  		}
  		 
		public void insertUpdate(DocumentEvent de)
  		{
  			updateModel();
  			determineIfComplete();
  		}

		public void removeUpdate(DocumentEvent de)
		{
  			updateModel();
  			determineIfComplete();
		}
	  }

  
  // Listener for when the user interactively changes the NSM systems selection
  class SelectionListener implements ListSelectionListener {
      /**
       * On each selection change, sets the LUN radio buttons from the couplet and VSA checks,
       * records the couplet flag in the model, syncs the model and completion, then lets
       * DialogUtil select couplet peers.
       */
      public void valueChanged(ListSelectionEvent e) {
	  	 	boolean coupletSelected = checkIfCouplet();	// check to determine if a couplet
	  	 	if(coupletSelected)
	  	 	{
	  	 		enableMLPTradiobuttons(false, coupletSelected);	// couplet must be multiLunTarget
	  	 	}
	  	 	else
	  	 	{
		  		enableMLPTradiobuttons(checkIfVSAGroup(), false);
	  	 	}
		  	LHNWizardStep step = getStep();
		  	create_volume_model model = null;
		  	if (step != null)
		  	{
		  		model = (create_volume_model) step.getModel();
		  		if (model != null)
		  			model.setCoupletMG(coupletSelected);
		  	}
	      	updateModel();
	        determineIfComplete();
	        

        // Couplet peers are not auto-selected when a non-couplet node started the wizard
        if(!isCoupletMG && nodeSelected)
            return;
	        
        // When the change has finished, peer auto-selection always runs; during an adjusting
        // change it runs only for an odd count, for example three selected rows.
        if (!e.getValueIsAdjusting()) {
            DialogUtil.autoSelectCoupletNodes(null, jTable1, nsmListSelection, e, this);
        }	else {	// while adjusting, only an odd selection count needs its pairs completed
        	if (jTable1.getSelectedRowCount()%2 != 0)
			{
				DialogUtil.autoSelectCoupletNodes(null, jTable1, nsmListSelection, e, this);
			}
        }
      }
  }

}
