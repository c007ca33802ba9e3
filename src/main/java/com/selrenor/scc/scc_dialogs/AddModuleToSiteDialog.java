/*
 * Shows a table of storage nodes and failover managers that can be added to a site, lets the user
 * select one or more rows, and returns their serial numbers to the caller. create picks a Dialog
 * or Frame owner, and a constructor builds the column headers and the table. init then stores the
 * caller's arguments, lays out the window through jbInit and initTable, centers it and makes it
 * visible. Every table cell stores only a serial number, and tableRenderer turns it into the
 * column's text by looking up the device in HydraDataModel each time a cell is painted. Pressing
 * OK with a non-empty selection sets okPressed and disposes the dialog, after which getOkPressed
 * and getSelectedModules report the outcome.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.SiteModule_Interface;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.create_volume.new_volume_panel;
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
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Extends the cancel-on-close dialog base and implements the table's double-click callback, so a
 * double-clicked row acts like pressing OK.
 */
public class AddModuleToSiteDialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
{
	
	private static final long serialVersionUID = 7439495032727962342L;

	/**
	 * Column indices used by the header array, every row array and tableRenderer. Their order must
	 * match the header strings in both constructors, and each row carries one entry per index,
	 * nineteen in all.
	 */
	private static final int MODULE_TABLE_NAME_COLUMN = 0;
	
	private static final int MODULE_TABLE_IP_ADDRESS_COLUMN = 1;
	
	private static final int MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN = 2;
	
	private static final int MODULE_TABLE_STORE_STATUS_COLUMN = 3;
	
	private static final int MODULE_TABLE_MODEL_COLUMN = 4;
	
	private static final int MODULE_TABLE_COUPLET_NAME_COLUMN = 5;

	private static final int MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN = 6;
	
	private static final int MODULE_TABLE_ASSOCIATED_IP_COLUMN = 7;
	
	private static final int MODULE_TABLE_MANAGER_COLUMN = 8;
	
	private static final int MODULE_TABLE_SPECIAL_MANAGER_COLUMN = 9;


	private static final int MODULE_TABLE_RAID_STATUS_COLUMN = 10;

	private static final int MODULE_TABLE_RAID_CONFIGURATION_COLUMN = 11;

	private static final int MODULE_TABLE_SOFTWARE_VERSION_COLUMN = 12;


	private static final int MODULE_TABLE_DISK_TYPE_COLUMN = 13;


	private static final int MODULE_TABLE_LOGGED_IN_COLUMN = 14;
	
	private static final int MODULE_TABLE_MANAGEMENT_GROUP_COLUMN = 15;
	
	private static final int MODULE_TABLE_CLUSTER_COLUMN = 16;
	
	private static final int MODULE_TABLE_USABLE_SPACE_COLUMN = 17;
	
	private static final int MODULE_TABLE_RAW_SPACE_COLUMN = 18;

	/**
	 * Columns handed to the table as hideable, and the set hidden at the end of initTable when no
	 * listed node turned out to be in a couplet and couplet mode is off.
	 */
	private Integer[] hideableColumns = {
			new Integer(MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN), new Integer(MODULE_TABLE_STORE_STATUS_COLUMN),
			new Integer(MODULE_TABLE_COUPLET_NAME_COLUMN), new Integer(MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN),
			new Integer(MODULE_TABLE_ASSOCIATED_IP_COLUMN)
	};
	
	/**
	 * The two store status columns, hidden on their own when a new management group lists a
	 * couplet node but couplet mode is off.
	 */
	private Integer[] coupletMGColumns = {
			new Integer(MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN), new Integer(MODULE_TABLE_STORE_STATUS_COLUMN)
	};

        /**
         * Localized title passed to the superclass by both constructors.
         */
        private static final String strTITLE = ApplicationMessages.getString( "AddModuleToSiteDialog.addNodesToSite" );

        /**
         * Help button placed at the top right of the grid by jbInit.
         */
        private LhnHelpBtn jButtonNewSiteHelp;

	private JLabel _overviewLabel;
	private JPanel _siteModulesPanel;
	private TitledBorder titledBorder;
	private String[] _columnNames;
	/**
	 * Table whose model rows hold one serial number repeated in every column; the displayed text
	 * comes from tableRenderer.
	 */
	private LHN_Table _modulesTable;
	private LHN_ScrollPane _scrollPane1;
	/**
	 * Used by getGlobal to find the system's data model and by initTable to map store ids to node
	 * serial numbers.
	 */
	private String _systemID;
	/**
	 * Supplies the candidate modules and the in-site checks. The existing-group path of initTable
	 * also casts it to NewEditSiteDialog.
	 */
	private SiteModule_Interface _siteModuleInterface;
	/**
	 * Stays false unless OK was pressed with at least one row selected; Cancel leaves it false.
	 */
	private boolean okPressed;
	/**
	 * Couplet mode: the store status columns are shown, nodes failing the store check are left out
	 * together with their partners, and selection changes are passed to DialogUtil.
	 */
	private boolean coupletMG;
	
    
    /**
     * Finds the window that holds parent and uses it as owner. A Dialog owner goes to the Dialog
     * constructor, and any other window is cast to Frame. The new dialog is already shown when
     * this returns, because init calls setVisible.
     */
    public static AddModuleToSiteDialog create(Component parent, String systemID, SiteModule_Interface siteModuleInterface, boolean coupletMG)
    {
        Window owningWindow = new GUI_Utilities().getWindowForComponent(parent);
        
        if (owningWindow instanceof Dialog)
            return new AddModuleToSiteDialog((Dialog)owningWindow, systemID, siteModuleInterface, coupletMG);
        else
            return new AddModuleToSiteDialog((Frame)owningWindow, systemID, siteModuleInterface, coupletMG);
    }

    /**
     * Builds every widget before init, because jbInit and initTable read them. nsmListSelection
     * must also exist before initTable registers the couplet selection listener. coupletMG is
     * first set to false here and then replaced by the argument inside init.
     */
    private AddModuleToSiteDialog(Frame owner, String systemID, SiteModule_Interface siteModuleInterface, boolean coupletMG) {
        super(owner, strTITLE);
        
        LhnJavaHelpStrings.getLhnJavaHelpStrings( );
        jButtonNewSiteHelp = new LhnHelpBtn( "SiteNew" );
		
                _overviewLabel = new JLabel();
		_siteModulesPanel = new JPanel();
		_columnNames = new String[] { 
                                ApplicationMessages.getString( "AddModuleToSiteDialog.nameColumn" )
                                ,ApplicationMessages.getString( "AddModuleToSiteDialog.ipAddressColumn" )
                                , ApplicationMessages.getString( "NsmModuleTable.backupStoreColumn" )
                                , ApplicationMessages.getString( "NsmModuleTable.storeColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.modelColumn" )
                                ,ApplicationMessages.getString( "NsmModuleTable.coupletNameColumn" )
                                ,ApplicationMessages.getString( "NsmModuleTable.associatedSystemColumn" )
                                ,ApplicationMessages.getString( "NsmModuleTable.associatedSystemIPColumn" )
                                ,ApplicationMessages.getString( "AddModuleToSiteDialog.managerColumn" )
                                ,ApplicationMessages.getString( "AddModuleToSiteDialog.specialManagerColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.raidStatusColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.raidConfigurationColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.softwareVersionColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.diskTypeColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.loggedInColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.managementGroupColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.clusterColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.usableSpaceColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.rawSpaceColumn" )
		};
		// Passing the dialog as the double-click handler lets LHN_Table call doDoubleAction.
		_modulesTable = new LHN_Table(_columnNames, true, this);
		
		_scrollPane1 = new LHN_ScrollPane();
		okPressed = false;
		this.coupletMG = false;
		nsmListSelection = new ArrayList<Integer>();
		
		init(systemID, siteModuleInterface, coupletMG);
	}
    
    /**
     * Same setup as the Frame constructor, but with a Dialog owner. Any change to the headers or
     * widget setup has to be made in both constructors.
     */
    private AddModuleToSiteDialog(Dialog owner, String systemID, SiteModule_Interface siteModuleInterface, boolean coupletMG){
    	super(owner, strTITLE);
        
        LhnJavaHelpStrings.getLhnJavaHelpStrings( );
        jButtonNewSiteHelp = new LhnHelpBtn( "SiteNew" );
		
                _overviewLabel = new JLabel();
		_siteModulesPanel = new JPanel();
		_columnNames = new String[] { 
                                ApplicationMessages.getString( "AddModuleToSiteDialog.nameColumn" )
                                ,ApplicationMessages.getString( "AddModuleToSiteDialog.ipAddressColumn" )
                                , ApplicationMessages.getString( "NsmModuleTable.backupStoreColumn" )
                                , ApplicationMessages.getString( "NsmModuleTable.storeColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.modelColumn" )
                                ,ApplicationMessages.getString( "NsmModuleTable.coupletNameColumn" )
                                ,ApplicationMessages.getString( "NsmModuleTable.associatedSystemColumn" )
                                ,ApplicationMessages.getString( "NsmModuleTable.associatedSystemIPColumn" )
                                ,ApplicationMessages.getString( "AddModuleToSiteDialog.managerColumn" )
                                ,ApplicationMessages.getString( "AddModuleToSiteDialog.specialManagerColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.raidStatusColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.raidConfigurationColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.softwareVersionColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.diskTypeColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.loggedInColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.managementGroupColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.clusterColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.usableSpaceColumn" )
                                , ApplicationMessages.getString( "AddModuleToSiteDialog.rawSpaceColumn" )
		};
		_modulesTable = new LHN_Table(_columnNames, true, this);
		
		_scrollPane1 = new LHN_ScrollPane();
		okPressed = false;
		this.coupletMG = false;
		nsmListSelection = new ArrayList<Integer>();
		
		init(systemID, siteModuleInterface, coupletMG);
    }
    
    /**
     * True only after OK closed the dialog with a selection.
     */
    public boolean getOkPressed(){
    	return okPressed;
    }
    
    
    /**
     * @return an ArrayList of String NodeSerialNumbers
     */
    public ArrayList<String> getSelectedModules(){
    	
    	// Works in two passes so the result is all or nothing. The first pass checks that each
    	// selected serial resolves to a device. The first one that does not raises a warning
    	// naming its host, and the method returns null rather than a partial list. For example,
    	// with rows 0 and 2 selected and the node in row 2 missing from the data model, the user
    	// sees one warning and the caller gets null. With both nodes present, the list holds both
    	// serials in selection order.
    	ArrayList<String> newModuleSNs = new ArrayList<String>();
    	int selectedRows[] = _modulesTable.getSelectedRows();
    	
    	// Check all the selected modules first
    	for (int i = 0; i < selectedRows.length; i++){
		// The name column's model value is the raw serial number; the renderer only displays the
		// host name.
		String nsmSerialNumber = (String)_modulesTable.getValueAt(selectedRows[i], MODULE_TABLE_NAME_COLUMN);
    		
		CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerialNumber);
		if (nsmDevice == null){
			String storageNodeErrorMsg = ApplicationMessages.getFormattedString(  "AddModuleToSiteDialog.missingStorageNodeError",
                            new Object[] { HydraDataModel.getOurDataModel().getNsmOrStoreHostName(nsmSerialNumber, "", "") }
                            );
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, storageNodeErrorMsg, JOptionPane.WARNING_MESSAGE);
			return null;
		}
    		
    	}
    	
    	// Add it to the list
    	for (int i = 0; i < selectedRows.length; i++){
    		// The same selected row indices are read again, so the list keeps the order returned
    		// by getSelectedRows.
    		newModuleSNs.add( (String)_modulesTable.getValueAt(selectedRows[i], MODULE_TABLE_NAME_COLUMN) );
    	}
    	
    	return newModuleSNs;
    }
    
    
    /**
     * Stores the arguments before jbInit, because initTable reads _systemID, _siteModuleInterface
     * and coupletMG while filling the table. An exception during building is printed and
     * swallowed. A failure before setVisible therefore leaves the dialog unshown, yet construction
     * still returns normally.
     */
    private void init(String systemID, SiteModule_Interface siteModuleInterface, boolean coupletMG){
    	try{
    		
    		_systemID = systemID;
    		_siteModuleInterface = siteModuleInterface;
    		this.coupletMG = coupletMG;
    		jbInit();
    		CenterFrame.CenterThisComponent(this);
    		setVisible(true);
    		
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }
    
		
	/**
	 * Lays out a grid with three rows in use. Row 0 holds the overview label across two cells and
	 * the help button in the third. Row 1 holds the table panel across all three cells with full
	 * weight, so it takes any extra space. Row 4 holds OK at the left and Cancel at the right.
	 * btnOK and btnCancel must already be set by childInitEnterAndEscBehavior, the only place they
	 * are assigned.
	 */
	private void jbInit()
	{
		// The fixed 600 by 350 size is set here, before init centers the dialog, so the centering
		// works from this size.
		setSize(600, 350);
		setLayout(new GridBagLayout());

		_overviewLabel.setPreferredSize(new Dimension(600, 35));
		// The couplet text is fetched through getHtmlString, the plain text through getString.
		if (!coupletMG)
                    _overviewLabel.setText( ApplicationMessages.getString( "AddModuleToSiteDialog.selectNodesToAdd" ) );
		else
                    _overviewLabel.setText( ApplicationMessages.getHtmlString( "AddModuleToSiteDialog.selectNodesToAddCouplet" ) );
		initTable();
		
		add(_overviewLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		
                add(jButtonNewSiteHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		add(_siteModulesPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 3, 0, 3), 0, 0));
		
		getContentPane().add(btnOK, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		getContentPane().add(btnCancel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		
                
                // Gives the software version column its own comparator, so sorting on it does not
                // use the table's default ordering.
                _modulesTable.setSortingComparator( MODULE_TABLE_SOFTWARE_VERSION_COLUMN, TableSorter.getSoftwareVersionComparator( false ) );
		
		btnOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int selectedRows[] = _modulesTable.getSelectedRows();
				// An empty selection shows a warning and returns without closing, so okPressed is
				// only ever set with at least one row selected.
				if (selectedRows == null || selectedRows.length == 0){
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
		  		  	errDlg.ShowErrorDlg(AddModuleToSiteDialog.this, ApplicationMessages.getString( "AddModuleToSiteDialog.nodeRequiredError"    )
		  		  		, JOptionPane.WARNING_MESSAGE);
		  		  	return;
				}
				
				okPressed = true;
				dispose();
			}
		});
		
		// Cancel disposes without touching okPressed, so the caller sees false.
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});
	}
        
        /**
         * Routing the double click through btnOK.doClick applies the same empty-selection check
         * and result handling as a real OK press.
         */
        public void doDoubleAction() {
            btnOK.doClick();
        }
		
		/**
		 * Configures the table and fills it with one row per candidate serial number. A new
		 * management group lists new modules and new failover managers. An existing group lists
		 * the available store ids, either unfiltered or, in couplet mode, filtered by store state,
		 * then adds a failover manager row under conditions that depend on whether the site dialog
		 * came from the wizard. Two flags gathered along the way decide which status columns are
		 * hidden at the end.
		 */
		private void initTable()
		{
			_siteModulesPanel.setLayout(new GridBagLayout());
			
			titledBorder = new TitledBorder(ApplicationMessages.getString( "AddModuleToSiteDialog.siteNodesTitle" ));
			_siteModulesPanel.setBorder(titledBorder);
			_scrollPane1.getViewport().add(_modulesTable);
			_modulesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			_modulesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// Installs tableRenderer on every column with a preferred width of 100 pixels, or 140
			// for the name column. Auto resize is off, so these widths are kept as set.
			for (int i=0; i<_modulesTable.getColumnCount(); i++){
				_modulesTable.getColumnModel().getColumn(i).setCellRenderer(new tableRenderer());
				_modulesTable.getColumnModel().getColumn(i).setPreferredWidth(100+(i==0?40:0));
			}
			_modulesTable.setHideableColumns( new ArrayList<Integer>( Arrays.asList(hideableColumns) ) );
			// A click in a cell runs checkLoggedIn, which lets the underlined log-in text drawn by
			// the renderer act on a click.
			_modulesTable.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					checkLoggedIn();
				}
			});
			_siteModulesPanel.add(_scrollPane1, new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));	
			
			
			// Both flags start as hidden. Only a couplet node in a new group, or couplet mode,
			// clears them.
			boolean backupStoreColumnHidden = true;
			boolean storeColumnHidden = true;
			
			// New management group: candidates come from the new module and new failover manager
			// serial lists, and serials already placed in the site are skipped. Only the module
			// loop can clear backupStoreColumnHidden, which happens when a listed node is in a
			// couplet.
			if (_siteModuleInterface.isNewMgmtGroup()){
				ArrayList<String> modulesInSite = _siteModuleInterface.getNewModuleSNs();
				for (int i=0; i<modulesInSite.size(); i++){
					String serialNumber = modulesInSite.get(i);
					if (!_siteModuleInterface.isNewModuleInSite(serialNumber)){
						// Every cell holds the serial number; tableRenderer derives the displayed
						// value from the column index.
						String[] row = {
								serialNumber, 
								serialNumber, 
								serialNumber,
								serialNumber,
								serialNumber,
                                serialNumber,
								serialNumber,
                                serialNumber,
                                serialNumber,
                                serialNumber,
                                serialNumber,
                                serialNumber,
                                serialNumber,
                                serialNumber,
                                serialNumber,
                                serialNumber,
                                serialNumber,
                                serialNumber,
                                serialNumber
						};
						((DefaultTableModel)_modulesTable.getModel()).addRow(row);
						
						
						// Check to see if we need to show the backup store status column
						CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
						if (nsm != null){
							// Check the raid type
							String raidType = nsm.getHDR_StoragePanel(this).getRaidType();
							if (nsm.isInCouplet()){
								backupStoreColumnHidden = false;
							}
						}
					}
				}
				
				// Now add the FOMs
				ArrayList<String> availableFOMs = _siteModuleInterface.getNewFOMsSNs();
				// Failover managers are listed the same way but never change the column flags.
				for (int i = 0; i < availableFOMs.size(); i++){
					
					String serialNumber = availableFOMs.get(i);
					
					if (!_siteModuleInterface.isNewModuleInSite(serialNumber)){
						String[] row = {
								serialNumber, 
								serialNumber, 
								serialNumber,
								serialNumber,
								serialNumber,
			                    serialNumber,
								serialNumber,
			                    serialNumber,
			                    serialNumber,
			                    serialNumber,
			                    serialNumber,
			                    serialNumber,
			                    serialNumber,
			                    serialNumber,
			                    serialNumber,
			                    serialNumber,
			                    serialNumber,
			                    serialNumber,
			                    serialNumber
						};
						((DefaultTableModel)_modulesTable.getModel()).addRow(row);
						
						
						CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
						if (nsm != null){
							// Check the raid type
							String raidType = nsm.getHDR_StoragePanel(this).getRaidType();
							
						}
					}
					
				}
				
				
			}
			else{
				// Existing management group: candidates are the available store ids. Null ids and
				// ids already in the site are skipped, and each remaining id is mapped to its node
				// serial through the system id.
				ArrayList<Id> moduleIDs = _siteModuleInterface.getAvailableModuleIds();
				
				ArrayList<String> moduleSNs = new ArrayList<String>();
				if (!coupletMG){
					for (int i=0; i<moduleIDs.size(); i++){
						Id id = moduleIDs.get(i);
						if (id != null)
							if (!_siteModuleInterface.isModuleInSite(id))
								moduleSNs.add(Site.getSNbyStoreId(id, _systemID));
					}
				}
				else{
					// Couplet mode shows both store status columns. coupletNSMs records each
					// serial that has been excluded, so a later id for the same node or its
					// partner is skipped.
					backupStoreColumnHidden = false;
				    storeColumnHidden = false;
					
					ArrayList<String> coupletNSMs = new ArrayList<String>();
					for (int i=0; i<moduleIDs.size(); i++){
						Id id = moduleIDs.get(i);
						if (id != null)
							if (!_siteModuleInterface.isModuleInSite(id)){
								String serialNumber = Site.getSNbyStoreId(id, _systemID);
								// Trace for a couplet of A and B. If A passes and is listed and
								// B's store is then found down, B is excluded, A is removed from
								// moduleSNs, and both end up in coupletNSMs. If B is checked first
								// and fails, A is already in coupletNSMs when its id comes up and
								// is never listed. Either way, a couplet is listed only when both
								// halves pass.
								if (!coupletNSMs.contains(serialNumber)){
									
									// A node is listed unless its store is down or its backup state is not 3
									boolean listNode = true;
									// When the system model or its global data is missing, the
									// store check is skipped and the node is listed.
									systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
									if (systemIdModel != null){
										if (systemIdModel.getGlobal() != null){
											Store selectedStore = systemIdModel.getGlobal().getStore(id);
											if (!selectedStore.isUp() || selectedStore.getBackupState() != 3){
												listNode = false;
											}
										}
									}
									
									if (!listNode){
										coupletNSMs.add(serialNumber);
										// Leave out the couplet partner too, removing it if it was already listed
										CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
										if (nsm != null){
											Couplet couplet = nsm.getCouplet();
											if (couplet != null){
												CNUSDevice partner = couplet.getOtherDevice(nsm);
												moduleSNs.remove(partner.getSerialNumber());
												coupletNSMs.add(partner.getSerialNumber());
											}
										}
									}
									else{
										moduleSNs.add(serialNumber);
									}
								}
							}
					}
				}
				
				// Rows are added only after filtering finishes, so a node removed because of its
				// partner never reaches the table.
				for (int i=0; i < moduleSNs.size(); i++){
					String serialNumber = moduleSNs.get(i);
					
					String[] row = {
							serialNumber,
							serialNumber,
							serialNumber,
							serialNumber,
							serialNumber,
		                    serialNumber,
							serialNumber,
		                    serialNumber,
		                    serialNumber,
		                    serialNumber,
		                    serialNumber,
		                    serialNumber,
		                    serialNumber,
		                    serialNumber,
		                    serialNumber,
		                    serialNumber,
		                    serialNumber,
		                    serialNumber,
		                    serialNumber
					};
					((DefaultTableModel)_modulesTable.getModel()).addRow(row);
					
					// Check the raid type
					CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
					if (nsm != null){
						String raidType = nsm.getHDR_StoragePanel(this).getRaidType();
					}
				}
				
				
				// This branch requires _siteModuleInterface to be a NewEditSiteDialog; any other
				// implementation throws ClassCastException here. Outside the wizard, the failover
				// manager is added only when one exists, it has no site yet, and the site dialog
				// does not already show it in its table.
				if (!((NewEditSiteDialog)_siteModuleInterface)._isFromWizard)
				{
					// Add the Failover manager if there is no site selected for it
					Manager fm = getFailoverManager();
					if (fm != null){
					    Site fomSite = getFailoverManagerSite();
					    if (fomSite == null && !((NewEditSiteDialog)_siteModuleInterface).isFailoverManagerInTable()){
							String fmsn= fm.getSerialId().toString();
							String[] row = {
									fmsn,
									fmsn,
									fmsn,
									fmsn,
									fmsn,
	                                fmsn,
									fmsn,
	                                fmsn, 
	                                fmsn,
	                                fmsn,
	                                fmsn,
	                                fmsn,
	                                fmsn,
	                                fmsn,
	                                fmsn,
	                                fmsn,
	                                fmsn,
	                                fmsn,	
	                                fmsn
							};
							((DefaultTableModel)_modulesTable.getModel()).addRow(row);

							// Check the raid type
							CNUSDevice fmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(fmsn);
							if (fmDevice != null){
								
								String raidType = fmDevice.getHDR_StoragePanel(this).getRaidType();
							}
						}
					}
				}
				else
				{
					// From the wizard, the failover manager is added as a single row whenever at
					// least one failover manager id is available, whatever site it already has.
					ArrayList<Id> fomIDs = _siteModuleInterface.getAvailableFOMIds();
					Manager fm = getFailoverManager();
					if (fm != null){
						String failoverSN = fm.getSerialId().toString();
					
						if (fm != null && fomIDs.size() > 0){
						
							String[] row = {
									failoverSN,
									failoverSN,
									failoverSN,
								    failoverSN,
									failoverSN,
			                        failoverSN,
									failoverSN,
			                        failoverSN,
			                        failoverSN,
			                        failoverSN,
			                        failoverSN,
			                        failoverSN,
			                        failoverSN,
			                        failoverSN,
			                        failoverSN,
			                        failoverSN,
			                        failoverSN,
			                        failoverSN,
			                        failoverSN
							};
							((DefaultTableModel)_modulesTable.getModel()).addRow(row);
							
							// Check the raid type
							CNUSDevice fmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(failoverSN);
							if (fmDevice != null){
								
								String raidType = fmDevice.getHDR_StoragePanel(this).getRaidType();
							}
							
						}
					}
				}
			}
			
			// In couplet mode, each completed selection change is passed to
			// DialogUtil.autoSelectCoupletNodes along with nsmListSelection, which persists across
			// events. The intermediate events fired while the selection is still adjusting are
			// ignored. The last argument passed is the listener itself, not the dialog.
			if (coupletMG){
				_modulesTable.getSelectionModel().addListSelectionListener(
						new ListSelectionListener(){
							public void valueChanged(ListSelectionEvent e){
								if (!e.getValueIsAdjusting()){
									DialogUtil.autoSelectCoupletNodes(
		    				          null, _modulesTable, nsmListSelection, e, this
									);
								}
							}
						}
					);
				
			}
			
			
			// Trace of the outcomes. An existing group outside couplet mode keeps both flags true
			// and passes the five hideable columns. A new group with a couplet node clears only
			// the backup flag and passes just the two store status columns. Couplet mode clears
			// both flags, so no call is made.
			boolean hideble = backupStoreColumnHidden;
			boolean hide = storeColumnHidden;
			if (hideble)
			     _modulesTable.changeHideableColumnsVisibility(hideble, new ArrayList<Integer>( Arrays.asList(hideableColumns)));
			
			else if (hide)
			     _modulesTable.changeHideableColumnsVisibility(hide, new ArrayList<Integer>( Arrays.asList(coupletMGColumns)));
		}
		
		/**
		 * Acts only when exactly one row is selected. Every cell holds the serial number, so the
		 * cell at the selected column yields the serial whichever column was clicked. A login is
		 * requested for any device in the logged-in column, and for devices other than failover
		 * managers in the disk type and raw space columns.
		 */
		private void checkLoggedIn(){
			int selectedRows[] = _modulesTable.getSelectedRows();
			if (selectedRows.length != 1)
				return;
				
			int selectedRow = _modulesTable.getSelectedRow();
			int selectedColumn = _modulesTable.getSelectedColumn();

			String serialNumber = (String)((DefaultTableModel)_modulesTable.getModel()).getValueAt(selectedRow, selectedColumn);
			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);

			if ((selectedColumn == MODULE_TABLE_LOGGED_IN_COLUMN) ||
                            ((selectedColumn == MODULE_TABLE_DISK_TYPE_COLUMN || selectedColumn == MODULE_TABLE_RAW_SPACE_COLUMN )
					      && nsm != null && !nsm.isFailoverManager())){
				dataBaseActions.getdataBaseActions().ensureLoggedIn(serialNumber, this);
				
				// Query for raw space
				double rawSpace = SpaceAndTierUtilities.getRawSpace(this, nsm);
			} 
		}
		
		/**
		 * Returns null when no system id was given or the data model has no entry for it; both
		 * failover manager helpers below pass that null on to their callers.
		 */
		private Global getGlobal(){
		    if (_systemID == null)
			return null;
		    
		    systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
		    if (systemIdModel != null){
			return systemIdModel.getGlobal();
		    }
		    
		    return null;
		}
		
		private Manager getFailoverManager(){
			Global global = getGlobal();
			if (global == null)
				return null;
			
			return global.getFailoverManager();
		}
		private Site getFailoverManagerSite(){
			Global global = getGlobal();
			if (global == null)
				return null;
			
			return global.getFailoverManagerSite();
		}
		
    	
		/**
		 * Renders each column from the serial number stored in the cell. It looks up the device
		 * and picks the text by column index, falling back to the localized not-applicable text
		 * when the device is unknown or the column has nothing to show.
		 */
		private class tableRenderer extends DefaultHtmlTableCellRenderer
		{
			private static final long serialVersionUID = 7629975982153377190L;

			@Override
			public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column)
			{
		        JLabel label = (JLabel)super.getTableCellRendererComponent(table,
		        		value, isSelected, hasFocus, row, column);

		        // Null cells keep whatever the superclass rendered.
		        if (value == null)
		        	return label;


		        // The not-applicable text also serves as a marker: the usable space branch
		        // compares against it to decide whether to try its fallbacks or show a log-in
		        // link.
		        String NOT_APPLICABLE = ApplicationMessages.getString( "CommonText.notApplicable" );
		        String text = NOT_APPLICABLE;
		        // Reset to black on every call, because the link branches below switch the
		        // foreground to the table's hyperlink color.
		        label.setForeground(Color.BLACK);
                        
		        String serialNumber = (String)value;
		        // Only the name column gets the model icon.
		        if (column == MODULE_TABLE_NAME_COLUMN){
		        	Icon icon = IconsByModelName.getIconsByModelName().getSmallIcon(serialNumber);
		        	label.setIcon(icon);
		        }
		        	
				CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
				// With no device for the serial, every column shows the not-applicable text.
				if (nsm != null)
				{
					if (column == MODULE_TABLE_NAME_COLUMN)
						text = nsm.getHostname();
					else if (column == MODULE_TABLE_IP_ADDRESS_COLUMN)
						text = nsm.getConnectionAddress();
					else if (column == MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN)
						text = CoupletUtilities.getBackupStoreString(nsm.getDBManagerId(), nsm.getSerialNumber());
					else if (column == MODULE_TABLE_STORE_STATUS_COLUMN)
						text = CoupletUtilities.getStoreString(nsm.getDBManagerId(), nsm.getSerialNumber());
					else if (column == MODULE_TABLE_MODEL_COLUMN)
						text = nsm.getDisplayMarketingModelName();
					else if (column == MODULE_TABLE_COUPLET_NAME_COLUMN)
						text = CoupletUtilities.getCoupletName(nsm.getSerialNumber(), nsm.getDBManagerId(), true);
					else if (column == MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN)				
						text = CoupletUtilities.getAssociatedString(nsm, nsm.getDBManagerId(), nsm.getSerialNumber(), true);
					else if (column == MODULE_TABLE_ASSOCIATED_IP_COLUMN)
						text = CoupletUtilities.getAssociatedString(nsm, nsm.getDBManagerId(), nsm.getSerialNumber(), false);
					else if (column == MODULE_TABLE_MANAGER_COLUMN) {
						text = systemIdDataModel.getManagerStatusString(nsm.getSerialNumber(), false, nsm.getDBManagerId()).getStr();
                    }
					else if (column == MODULE_TABLE_SPECIAL_MANAGER_COLUMN) {
						
						String str;
						// Failover managers report their manager status, and other nodes their
						// virtual manager status. A normal or yes status is replaced by the
						// localized role label; anything else is shown as returned.
						if (HydraDataModel.getOurDataModel().isFailoverManager(nsm.getSerialNumber()))
						{
                            str = systemIdDataModel.getManagerStatusString(nsm.getSerialNumber(), false, nsm.getDBManagerId()).getStr();
							if ((str.trim().equalsIgnoreCase(systemIdDataModel.NORMAL)) || 
                                    (str.trim().equalsIgnoreCase(systemIdDataModel.YES)))
							{
								str = (new StringAndColor( ApplicationMessages.getString( "tableRenderer.Failover" ) )).getStr(); // Failover Manager
							}
						}
						else
						{
                            str = systemIdDataModel.getVirtualManagerStatusString(nsm.getSerialNumber(), false, nsm.getDBManagerId()).getStr();
                            
							if ((str.trim().equalsIgnoreCase(systemIdDataModel.NORMAL)) || 
                                    (str.trim().equalsIgnoreCase(systemIdDataModel.YES)))
							{
								str = (new StringAndColor( ApplicationMessages.getString("tableRenderer.Virtual") )).getStr(); // Virtual Manager
							}
						}
						
						// Show nothing when the status has no visible text
						text = GUI_ErrorDialog.removeHtmlFormatting(str != null ? str : "").trim().length() == 0 ? null : str;
					} else if (column == MODULE_TABLE_RAID_STATUS_COLUMN) {
						// RAID columns stay not applicable for failover managers.
						if (!nsm.isFailoverManager()) {
							text = nsm.getRAIDStatus().getDisplayString();
						}
					} else if (column == MODULE_TABLE_RAID_CONFIGURATION_COLUMN) {
						if (!nsm.isFailoverManager()) {
							text = nsm.getRAIDConfig().GetDisplayString();
						}
					} else if (column == MODULE_TABLE_SOFTWARE_VERSION_COLUMN) {
						text = nsm.getNsmSoftwareVersion();

					} else if (column == MODULE_TABLE_DISK_TYPE_COLUMN) {
						// A logged-in node shows its RAID type. A node that is not logged in shows
						// underlined text, and checkLoggedIn requests a login when that cell is
						// clicked.
						if (nsm.moduleIsLogedIn()) {
							if (!nsm.isFailoverManager())
								text = nsm.getHDR_StoragePanel(this).getRaidType();
						}
						else {
							if (!nsm.isFailoverManager())
							{
								// Set the hyperlink color
								label.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
								text = UserLocaleMessageFormat.format(
                                                                        "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>"
                                                                        , new Object[] { 
                                                                            ApplicationMessages.getString("CommonText.LogInToView")
                                                                        }
                                                                    );
							}
								
						}
					} else if (column == MODULE_TABLE_LOGGED_IN_COLUMN) {
						
						if (nsm.moduleIsLogedIn()) {
							text = ApplicationMessages.getString("CommonText.Yes"); // Yes
						}
						else {
							// Set the hyperlink color
							label.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
							text = UserLocaleMessageFormat.format(
                                                                    "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>"
                                                                    , new Object[] { 
                                                                        ApplicationMessages.getString("tableRenderer.notLoggedIn") // Not Logged In
                                                                    }
                                                                );
						}
					} else if (column == MODULE_TABLE_MANAGEMENT_GROUP_COLUMN) {
						
						// Nodes outside a management group keep the not-applicable text.
						if (nsm.isInManagementGroup()) {
							text = nsm.getDBManagerId();
						}
					} else if (column == MODULE_TABLE_CLUSTER_COLUMN) {
						// Lookup the cluster that contains this serial number
						systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(nsm.getDBManagerId());
						if (systemIdModel != null){
							if (systemIdModel.getGlobal() != null){
								Cluster[] clusters = systemIdModel.getGlobal().getClusters();
								if (clusters != null){
									// The labeled break leaves both loops at the first cluster
									// holding a store whose node serial matches. If none matches,
									// the text stays not applicable.
									search:
									for (Cluster currentCluster:clusters){
										for (Cluster.Store currentStore:currentCluster.getStores()){
											if (systemIdModel.getGlobal().getStore(currentStore.getStore()).getNsmSN().toString().equals(nsm.getSerialNumber())){
												text = currentCluster.getNameIdName().toString();
												break search;
											}
										}
									}
								}
							}
						}
					} else if (column == MODULE_TABLE_USABLE_SPACE_COLUMN ) {
					    systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(nsm.getDBManagerId());
					    if (systemIdModel != null){
						if (systemIdModel.getGlobal() != null){
						    // Get the store for this node
						    Store[] stores = new Store[0];
						    stores = systemIdModel.getGlobal().getFirstOrInLayoutStoresBySn(nsm.getSerialNumber());
	
						    // Usable space comes from the node's stores whenever the global data
						    // lists any.
						    if (stores.length > 0){
							text = SpaceAndTierUtilities.getStoresUsableSpaceWithTiers(stores, systemIdModel);
						    }
						}
					    }
					    
					    // Fallback when no store gave a value, only for logged-in nodes that are
					    // not failover managers. Unconfigured RAID gives a configure prompt. Newer
					    // software gives usable pages converted to the largest unit, plus any tier
					    // breakdown. Older software gives the maximum volume size computed for a
					    // list holding only this node.
					    if (text.equals(NOT_APPLICABLE) && 
					    	nsm.moduleIsLogedIn() && !nsm.isFailoverManager()) {
					    	// The Config RAID string is used to differentiate between if RAID needs to be configured or not.
						if (nsm.getRAIDConfig().GetHydraString().equals("None")) {
							text = ApplicationMessages.getString("tableRenderer.configureRaid");
						} else if(new HardwareVersion().isHardwareVersion110Capable(nsm.getNsmSoftwareVersion())) {
							// Use NSM Usable pages to get max size of a volume if NSM 11.0+
							long usablePages = SpaceAndTierUtilities.getNsmUsablePages(this, nsm);
							UnitConversion uc = new UnitConversion();
							text = uc.fromPagesToLargestUnits(usablePages).toString();
							String tierSpace = SpaceAndTierUtilities.getNsmUsableSpaceByTierString(this, nsm);
							if(tierSpace != null && !tierSpace.isEmpty()){
								text += " " + tierSpace;
							}
						} else { // use Config NSM usable storage to get max size of volume if NSM is pre-11.0
							ArrayList<String> selectedNodes = new ArrayList<String>();
	        			            selectedNodes.add(nsm.getSerialNumber());
		        			long size = new_volume_panel.calcMaxPages(this, 1, selectedNodes);
	
	        			    UnitConversion uc = new UnitConversion();
	        			    text =  uc.fromPagesToLargestUnits(size).toString();
	        			
						}
					}
					    
				        // Any text still not applicable here becomes a log-in link for nodes that
				        // are not failover managers. For example, a node that is not logged in and
				        // has no stores in the global data ends up here.
				        if (text.equals(NOT_APPLICABLE) &&
						!nsm.isFailoverManager())
						{
							// Set the hyperlink color
							label.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
							text = UserLocaleMessageFormat.format(
                                                                    "<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>"
                                                                    , new Object[] { 
                                                                        ApplicationMessages.getString("CommonText.LogInToView")
                                                                    }
                                                                );
						}

					} else if (column == MODULE_TABLE_RAW_SPACE_COLUMN ) {
						// Raw space is shown only for nodes that are not failover managers.
						if (nsm != null && !nsm.isFailoverManager()) {
							double rawSpacePages = SpaceAndTierUtilities.getRawSpace(this, nsm);
							// Double.compare treats NaN as equal to itself, so this test is true
							// for every value except NaN. A NaN result shows a log-in link instead
							// of a size.
							if(Double.compare(rawSpacePages, Double.NaN) != 0){
								text = (new UnitConversion().fromBytesToLargestUnits(rawSpacePages, null)).toString();
								
								// The tier breakdown is appended only when it is non-empty.
								String rawSpaceTier = SpaceAndTierUtilities.getRawSpaceByTierString(this, nsm);
								if (!StringUtils.isEmpty(rawSpaceTier)) {
									text += " " + rawSpaceTier;
								}
							} else{
								// Set the hyperlink color
								label.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
								text = "<html><div style=\"font-weight:normal\"><u>" +
				                      ApplicationMessages.getString("CommonText.LogInToView") +
				                      "</u></div></html>";
								
							}
							
						} 
					}  
				}

				// A null text from the special manager column leaves the label showing nothing.
				label.setText(text);
				return label;
			}

		}

		
                /**
                 * Creates the OK and Cancel buttons and passes them to
                 * parentInitEnterAndEscBehavior. This is the only place either button field is
                 * assigned, and jbInit adds listeners to both, so this must run before jbInit.
                 */
                @Override
		public void childInitEnterAndEscBehavior( ) {
			btnOK = new JButton( ApplicationMessages.getString( "CommonText.OK" ) );
			btnCancel = new JButton( ApplicationMessages.getString( "CommonText.Cancel" ) );
			parentInitEnterAndEscBehavior( this.btnOK, this.btnCancel );			
		}

        /**
         * Selection state shared with DialogUtil.autoSelectCoupletNodes across couplet-mode
         * selection events; both constructors create it empty.
         */
        protected ArrayList<Integer> nsmListSelection;
    
        private JButton btnOK;
        private JButton btnCancel;
		
}
