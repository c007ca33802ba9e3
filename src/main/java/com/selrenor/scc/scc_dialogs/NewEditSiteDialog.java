/*
 * Builds and shows a dialog for creating a new site or editing an existing one inside one
 * management group, identified by a system id string. A static factory picks a Dialog or Frame
 * owner. The constructor creates the widgets, then init records the arguments, lays out the form
 * through jbInit, fills the module and server tables and makes the window visible. Table rows hold
 * only serial numbers or server id objects, and the cell renderers look up live device and cluster
 * data each time a cell paints. The dialog implements the site module and server query interfaces
 * itself, answering from its own tables and removal lists before deferring to the wrapped
 * implementation, and passes itself to the add dialogs. OK runs apply, which validates the form
 * and optionally commits through the create or edit operation before disposing.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.Factory;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.SiteModule_Interface;
import com.selrenor.scc.dbd.SiteServer_Interface;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.util.CoupletUtilities;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.dialog.SiteCreate_Invis;
import com.selrenor.scc.dialog.SiteEdit_Invis;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.create_volume.create_volume_model;
import com.selrenor.scc.lhn_wizard.create_volume.new_volume_panel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.SitesTreeTableRootNode;
import com.selrenor.scc.scc_details.SystemClientTableRenderer;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Acts both as the site form and as a SiteModule_Interface/SiteServer_Interface wrapper, so
 * queries from child dialogs see the modules and servers added or removed here, layered on top of
 * the interface object supplied by the caller.
 */
public class NewEditSiteDialog extends CancelOpOnClose_dialog implements SiteModule_Interface, SiteServer_Interface
{
	private static final long serialVersionUID = 1982597164254719140L;

	// Module table column indices
	private static final int MODULE_TABLE_NAME_COLUMN = 0;
	/**
	 * Each index must match the position of the same heading in _nodeColumnNames and of the same
	 * entry in the row arrays built in initNewSite, initEditSite and the add handler, because the
	 * renderer chooses its output from the column number alone.
	 */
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
	/**
	 * The last index is 18, so each module row holds 19 cells.
	 */
	private static final int MODULE_TABLE_RAW_SPACE_COLUMN = 18;

	/**
	 * Columns the table may hide or show; initTables makes all of them visible unless the dialog
	 * is in couplet mode.
	 */
	private Integer[] hideableColumns = {
			new Integer(MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN),
			new Integer(MODULE_TABLE_STORE_STATUS_COLUMN), new Integer(MODULE_TABLE_COUPLET_NAME_COLUMN),
			new Integer(MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN),
			new Integer(MODULE_TABLE_ASSOCIATED_IP_COLUMN) };

	/**
	 * Subset of the hideable columns made visible in couplet mode for a new management group; for
	 * an existing group in couplet mode, initTables makes no visibility change.
	 */
	private Integer[] coupletMGColumns = {
			new Integer(MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN),
			new Integer(MODULE_TABLE_STORE_STATUS_COLUMN) };

	/**
	 * Dialog titles for the two modes; the create constructors pass the first, the edit
	 * constructors the second.
	 */
	private static final String strTITLE_NEW_SITE = ApplicationMessages.getString("NewEditSiteDialog.NewSite"); //$NON-NLS-1$
	private static final String strTITLE_EDIT_SITE = ApplicationMessages.getString("NewEditSiteDialog.EditSite"); //$NON-NLS-1$

	/**
	 * Null means the dialog creates a new site; non-null selects edit mode in initSite,
	 * getEditSite, siteNameExists, validateSite and apply.
	 */
	private Site _editSite = null;
	/**
	 * Primary flag of the edited site as loaded; validateSite asks for confirmation only when the
	 * checkbox goes from this false value to checked. It stays false for a new site, so checking
	 * the box there always triggers the check.
	 */
	private boolean _isPrimary = false;
	/**
	 * Site name as loaded, used to match the current primary site by name when either site lacks
	 * an Id.
	 */
	private String _originalEditSiteName;

	/**
	 * Created with the SiteNew page in every constructor; initEditSite swaps in a SiteEdit button
	 * before jbInit places it.
	 */
	private LhnHelpBtn jButtonNewEditSiteHelp;

	private LHN_Label_Highlight _siteName_label;
	private LhnTextField _siteName_value;

	private LHN_Label_Highlight _siteDescription_label;
	private LhnTextField _siteDescription_value;

	private LHN_Label_Highlight _primaryLabel;
	private LHN_CheckBox _primarySiteCheckBox;

	private JPanel _siteModulesPanel;
	private JPanel _siteServersPanel;

	/**
	 * Headings for the 19 module columns, in the order of the MODULE_TABLE constants.
	 */
	private String[] _nodeColumnNames;
	/**
	 * Headings for the seven server columns; each server row repeats one id object under all of
	 * them.
	 */
	private String[] _serverColumnNames;
	private LHN_Table _modulesTable;
	private LHN_Table _serversTable;
	private JButton _addModuleButton;
	private JButton _removeModuleButton;
	private JButton _addServerButton;
	private JButton _removeServerButton;

	/**
	 * Serial numbers removed from the table during this session. A module listed here is reported
	 * as not in the site and is offered again as available; adding it back deletes it from this
	 * list.
	 */
	private ArrayList<String> _removedModules;
	/**
	 * Server Ids removed during this session, with the same effect on isServerInSite and
	 * getAvailableServerIds.
	 */
	private ArrayList<Id> _removedServers;

	/**
	 * Management group whose data model supplies Global, devices and clients; a null value makes
	 * getGlobal return null.
	 */
	private String _systemID;
	/**
	 * Caller's interface; the overriding methods of this class consult it after checking local
	 * edits.
	 */
	private SiteModule_Interface _siteModuleInterface;
	/**
	 * When false, OK only validates and closes, leaving the caller to read getNewSite or
	 * getEditSite; when true, apply commits the change itself.
	 */
	private boolean _applyChanges;
	/**
	 * Set by init when the wrapped interface is a create_volume_model; servers are then never
	 * shown.
	 */
	public boolean _isFromWizard;

	private ArrayList<String> _moduleSNs; // for initializing new site from array of snus.
	private ArrayList<Id> _serverIds; // for initializing new site from array of server ids
	/**
	 * True only when Global reports canDo90Stuff and the dialog is not from the wizard; it
	 * controls the server panel, its table setup, the dialog height and server loading for edits.
	 */
	private boolean _showServers;

	/**
	 * Set only after apply succeeds; Cancel or a failed apply leave it false.
	 */
	private boolean okPressed;

	/**
	 * Couplet mode: restricts the visible columns, installs the couplet auto-selection listener
	 * and is passed on to AddModuleToSiteDialog.
	 */
	private boolean coupletMG;

	/**
	 * Couplet auto-selection listener, null outside couplet mode; the remove handler detaches and
	 * reattaches it around row deletion.
	 */
	private ListSelectionListener listener;

	/**
	 * Both buttons are created in childInitEnterAndEscBehavior rather than in the constructors,
	 * and must exist before jbInit sets their text and listeners.
	 */
	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Creates a new-site dialog with empty tables; the seven-argument overload does the work.
	 */
	public static NewEditSiteDialog createNewSite(Component c, String systemID, SiteModule_Interface siteModuleInterface,
			boolean applyChanges, boolean coupletMG)
	{
		return createNewSite(c, systemID, siteModuleInterface, applyChanges, coupletMG, null, null);
	}

	/**
	 * Creates a new-site dialog pre-filled with the given serial numbers and server Ids, with
	 * couplet mode off.
	 */
	public static NewEditSiteDialog createNewSite(Component c, String systemID, SiteModule_Interface siteModuleInterface,
			boolean applyChanges, ArrayList<String> moduleSNs, ArrayList<Id> serverIds)
	{
		return createNewSite(c, systemID, siteModuleInterface, applyChanges, false, moduleSNs, serverIds);
	}

	/**
	 * Resolves the top-level window of c and uses it as owner, choosing the Dialog constructor
	 * when it is a Dialog and the Frame constructor otherwise. The dialog is shown from inside the
	 * constructor, so the returned instance has already been displayed.
	 */
	public static NewEditSiteDialog createNewSite(Component c, String systemID, SiteModule_Interface siteModuleInterface,
			boolean applyChanges, boolean coupletMG, ArrayList<String> moduleSNs, ArrayList<Id> serverIds)
	{
		Window wf = new GUI_Utilities().getWindowForComponent(c);
		return wf instanceof Dialog ? new NewEditSiteDialog((Dialog) wf, systemID, siteModuleInterface, applyChanges,
				coupletMG, moduleSNs, serverIds) : new NewEditSiteDialog((Frame) wf, systemID, siteModuleInterface,
				applyChanges, coupletMG, moduleSNs, serverIds);
	}

	/**
	 * Same owner resolution as createNewSite, for editing siteToEdit; the tables are filled from
	 * that site's members.
	 */
	public static NewEditSiteDialog createEditSite(Component c, String systemID, SiteModule_Interface siteModuleInterface,
			boolean applyChanges, boolean coupletMG, Site siteToEdit)
	{
		Window wf = new GUI_Utilities().getWindowForComponent(c);
		return wf instanceof Dialog ? new NewEditSiteDialog((Dialog) wf, systemID, siteModuleInterface, applyChanges,
				coupletMG, siteToEdit) : new NewEditSiteDialog((Frame) wf, systemID, siteModuleInterface, applyChanges,
				coupletMG, siteToEdit);
	}

	// New Site
	private NewEditSiteDialog(Frame owner, String systemID, SiteModule_Interface siteModuleInterface, boolean applyChanges,
			boolean coupletMG, ArrayList<String> moduleSNs, ArrayList<Id> serverIds)
	{
		// New-site constructor for a Frame owner. Every field is assigned here before init runs,
		// because init builds the layout, fills the tables and shows the dialog; an assignment
		// moved after init would still be null during that work.
		super(owner, strTITLE_NEW_SITE);

		// Only the accessor call matters here; its return value is discarded before the help
		// button is built.
		LhnJavaHelpStrings.getLhnJavaHelpStrings().getClass();
		jButtonNewEditSiteHelp = new LhnHelpBtn("SiteNew");
		_siteName_label = new LHN_Label_Highlight();
		_siteName_value = LhnTextField.newNameField();
		_siteDescription_label = new LHN_Label_Highlight();
		_siteDescription_value = LhnTextField.newEmptyField();
		_primaryLabel = new LHN_Label_Highlight();
		_primarySiteCheckBox = new LHN_CheckBox();
		_siteModulesPanel = new JPanel();
		_siteServersPanel = new JPanel();
		_nodeColumnNames = new String[] { 	ApplicationMessages.getString("NewEditSiteDialog.nameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.ipAddressColumn"),
											ApplicationMessages.getString("NsmModuleTable.backupStoreColumn"),
											ApplicationMessages.getString("NsmModuleTable.storeColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.modelColumn"),
											ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
											ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
											ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.managerColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.specialManagerColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.raidStatusColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.raidConfigurationColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.softwareVersionColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.diskTypeColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.loggedInColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.managementGroupColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.clusterColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.usableSpaceColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.rawSpaceColumn") };
		_serverColumnNames = new String[] { ApplicationMessages.getString("NewEditSiteDialog.serverNameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.descriptionColumn"),
											ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.iSCSIModeColumn"),
											Client_Auth.INITIATOR_NAME,
											ApplicationMessages.getString("NewEditSiteDialog.chapNameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.loadBalancingColumn") };
		// Both tables are built from the heading arrays, so the heading order defines the column
		// indices.
		_modulesTable = new LHN_Table(_nodeColumnNames, true, null);
		_serversTable = new LHN_Table(_serverColumnNames, true, null);
		_addModuleButton = new JButton();
		_removeModuleButton = new JButton();
		_addServerButton = new JButton();
		_removeServerButton = new JButton();
		_removedModules = new ArrayList<String>();
		_removedServers = new ArrayList<Id>();
		// Placeholder values; init overwrites _applyChanges and coupletMG from the arguments and
		// sets _isFromWizard when needed.
		_applyChanges = false;
		_isFromWizard = false;
		okPressed = false;
		this.coupletMG = false;
		listener = null;
		// Selection state handed to DialogUtil.autoSelectCoupletNodes; the field is declared at
		// the end of the class.
		nsmListSelection = new ArrayList<Integer>();

		// Passes a null site, so initSite takes the new-site path.
		init(systemID, siteModuleInterface, applyChanges, coupletMG, (Site) null, moduleSNs, serverIds);
	}

	// New Site
	private NewEditSiteDialog(Dialog owner, String systemID, SiteModule_Interface siteModuleInterface, boolean applyChanges,
			boolean coupletMG, ArrayList<String> moduleSNs, ArrayList<Id> serverIds)
	{
		// Dialog-owner twin of the Frame constructor above; the two bodies set up identical state.
		super(owner, strTITLE_NEW_SITE);

		LhnJavaHelpStrings.getLhnJavaHelpStrings().getClass();
		jButtonNewEditSiteHelp = new LhnHelpBtn("SiteNew");
		_siteName_label = new LHN_Label_Highlight();
		_siteName_value = LhnTextField.newNameField();
		_siteDescription_label = new LHN_Label_Highlight();
		_siteDescription_value = LhnTextField.newEmptyField();
		_primaryLabel = new LHN_Label_Highlight();
		_primarySiteCheckBox = new LHN_CheckBox();
		_siteModulesPanel = new JPanel();
		_siteServersPanel = new JPanel();
		_nodeColumnNames = new String[] { 	ApplicationMessages.getString("NewEditSiteDialog.nameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.ipAddressColumn"),
											ApplicationMessages.getString("NsmModuleTable.backupStoreColumn"),
											ApplicationMessages.getString("NsmModuleTable.storeColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.modelColumn"),
											ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
											ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
											ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.managerColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.specialManagerColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.raidStatusColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.raidConfigurationColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.softwareVersionColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.diskTypeColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.loggedInColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.managementGroupColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.clusterColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.usableSpaceColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.rawSpaceColumn") };
		_serverColumnNames = new String[] { ApplicationMessages.getString("NewEditSiteDialog.serverNameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.descriptionColumn"),
											ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.iSCSIModeColumn"),
											Client_Auth.INITIATOR_NAME,
											ApplicationMessages.getString("NewEditSiteDialog.chapNameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.loadBalancingColumn") };
		_modulesTable = new LHN_Table(_nodeColumnNames, true, null);
		_serversTable = new LHN_Table(_serverColumnNames, true, null);
		_addModuleButton = new JButton();
		_removeModuleButton = new JButton();
		_addServerButton = new JButton();
		_removeServerButton = new JButton();
		_removedModules = new ArrayList<String>();
		_removedServers = new ArrayList<Id>();
		_applyChanges = false;
		_isFromWizard = false;
		okPressed = false;
		this.coupletMG = false;
		listener = null;
		nsmListSelection = new ArrayList<Integer>();

		init(systemID, siteModuleInterface, applyChanges, coupletMG, (Site) null, moduleSNs, serverIds);
	}

	// Edit Site
	private NewEditSiteDialog(Frame owner, String systemID, SiteModule_Interface siteModuleInterface, boolean applyChanges,
			boolean coupletMG, Site siteToEdit)
	{
		// Edit constructor for a Frame owner; same field setup, with the edit title.
		super(owner, strTITLE_EDIT_SITE);

		LhnJavaHelpStrings.getLhnJavaHelpStrings().getClass();
		jButtonNewEditSiteHelp = new LhnHelpBtn("SiteNew");
		_siteName_label = new LHN_Label_Highlight();
		_siteName_value = LhnTextField.newNameField();
		_siteDescription_label = new LHN_Label_Highlight();
		_siteDescription_value = LhnTextField.newEmptyField();
		_primaryLabel = new LHN_Label_Highlight();
		_primarySiteCheckBox = new LHN_CheckBox();
		_siteModulesPanel = new JPanel();
		_siteServersPanel = new JPanel();
		_nodeColumnNames = new String[] { 	ApplicationMessages.getString("NewEditSiteDialog.nameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.ipAddressColumn"),
											ApplicationMessages.getString("NsmModuleTable.backupStoreColumn"),
											ApplicationMessages.getString("NsmModuleTable.storeColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.modelColumn"),
											ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
											ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
											ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.managerColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.specialManagerColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.raidStatusColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.raidConfigurationColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.softwareVersionColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.diskTypeColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.loggedInColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.managementGroupColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.clusterColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.usableSpaceColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.rawSpaceColumn") };
		_serverColumnNames = new String[] { ApplicationMessages.getString("NewEditSiteDialog.serverNameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.descriptionColumn"),
											ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.iSCSIModeColumn"),
											Client_Auth.INITIATOR_NAME,
											ApplicationMessages.getString("NewEditSiteDialog.chapNameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.loadBalancingColumn") };
		_modulesTable = new LHN_Table(_nodeColumnNames, true, null);
		_serversTable = new LHN_Table(_serverColumnNames, true, null);
		_addModuleButton = new JButton();
		_removeModuleButton = new JButton();
		_addServerButton = new JButton();
		_removeServerButton = new JButton();
		_removedModules = new ArrayList<String>();
		_removedServers = new ArrayList<Id>();
		_applyChanges = false;
		_isFromWizard = false;
		okPressed = false;
		this.coupletMG = false;
		listener = null;
		nsmListSelection = new ArrayList<Integer>();

		// No preset module or server lists; the rows come from siteToEdit.
		init(systemID, siteModuleInterface, applyChanges, coupletMG, siteToEdit, null, null);
	}

	// Edit Site
	private NewEditSiteDialog(Dialog owner, String systemID, SiteModule_Interface siteModuleInterface, boolean applyChanges,
			boolean coupletMG, Site siteToEdit)
	{
		// Dialog-owner twin of the edit constructor above.
		super(owner, strTITLE_EDIT_SITE);

		LhnJavaHelpStrings.getLhnJavaHelpStrings().getClass();
		jButtonNewEditSiteHelp = new LhnHelpBtn("SiteNew");
		_siteName_label = new LHN_Label_Highlight();
		_siteName_value = LhnTextField.newNameField();
		_siteDescription_label = new LHN_Label_Highlight();
		_siteDescription_value = LhnTextField.newEmptyField();
		_primaryLabel = new LHN_Label_Highlight();
		_primarySiteCheckBox = new LHN_CheckBox();
		_siteModulesPanel = new JPanel();
		_siteServersPanel = new JPanel();
		_nodeColumnNames = new String[] { 	ApplicationMessages.getString("NewEditSiteDialog.nameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.ipAddressColumn"),
											ApplicationMessages.getString("NsmModuleTable.backupStoreColumn"),
											ApplicationMessages.getString("NsmModuleTable.storeColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.modelColumn"),
											ApplicationMessages.getString("NsmModuleTable.coupletNameColumn"),
											ApplicationMessages.getString("NsmModuleTable.associatedSystemColumn"),
											ApplicationMessages.getString("NsmModuleTable.associatedSystemIPColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.managerColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.specialManagerColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.raidStatusColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.raidConfigurationColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.softwareVersionColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.diskTypeColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.loggedInColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.managementGroupColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.clusterColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.usableSpaceColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.rawSpaceColumn") };
		_serverColumnNames = new String[] { ApplicationMessages.getString("NewEditSiteDialog.serverNameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.descriptionColumn"),
											ApplicationMessages.getString("systemIdClients_panel.controllingServerIpAddressColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.iSCSIModeColumn"),
											Client_Auth.INITIATOR_NAME,
											ApplicationMessages.getString("NewEditSiteDialog.chapNameColumn"),
											ApplicationMessages.getString("NewEditSiteDialog.loadBalancingColumn") };
		_modulesTable = new LHN_Table(_nodeColumnNames, true, null);
		_serversTable = new LHN_Table(_serverColumnNames, true, null);
		_addModuleButton = new JButton();
		_removeModuleButton = new JButton();
		_addServerButton = new JButton();
		_removeServerButton = new JButton();
		_removedModules = new ArrayList<String>();
		_removedServers = new ArrayList<Id>();
		_applyChanges = false;
		_isFromWizard = false;
		okPressed = false;
		this.coupletMG = false;
		listener = null;
		nsmListSelection = new ArrayList<Integer>();

		init(systemID, siteModuleInterface, applyChanges, coupletMG, siteToEdit, null, null);

	}

	/**
	 * Builds a Site from the form: name, description, store Ids of the table rows, primary flag,
	 * and the failover manager Id when that manager is one of the rows.
	 */
	public Site getNewSite()
	{
		Site site = new Site(getSiteName(), getSiteDesc(), getModuleIds(), getIsPrimary(), getFailoverManagerId());
		// getModuleIds drops serial numbers that have no store Id, so for a new management group
		// the serial numbers of all rows are attached as well.
		if (isNewMgmtGroup())
		{
			site.setNewModuleSNs(getModuleSNs());
		}

		return site;
	}

	/**
	 * Returns null in new-site mode; otherwise copies the edited site's name object and Id into a
	 * fresh Site and fills the rest from the form.
	 */
	public Site getEditSite()
	{
		if (_editSite == null)
		{
			return null;
		}

		Site site = new Site(_editSite.getNameIdName(), _editSite.getId());
		site.setSiteName(getSiteName());
		site.setDescription(getSiteDesc());

		// New management groups carry members as serial numbers, existing ones as store Ids; only
		// one of the two is set.
		if (isNewMgmtGroup())
		{
			site.setNewModuleSNs(getModuleSNs());
		}
		else
		{
			site.setModuleIds(getModuleIds());
		}
		site.setPrimary(getIsPrimary());
		site.setFailoverManager(getFailoverManagerId());

		return site;
	}

	private String getSiteName()
	{
		return _siteName_value.getText();
	}

	private String getSiteDesc()
	{
		return _siteDescription_value.getText();
	}

	/**
	 * Reads the name column of every model row; that column holds the serial number, not the
	 * hostname the renderer displays.
	 */
	private ArrayList<String> getModuleSNs()
	{
		ArrayList<String> moduleSNs = new ArrayList<String>();

		for (int i = 0; i < _modulesTable.getModel().getRowCount(); i++)
		{
			moduleSNs.add((String) (_modulesTable.getModel().getValueAt(i, MODULE_TABLE_NAME_COLUMN)));
		}

		return moduleSNs;
	}

	/**
	 * Maps each row's serial number to a store Id in this management group and skips rows with no
	 * Id, so the list can be shorter than the table. Example: rows A, B, F where only A and F
	 * resolve give two Ids, for A and F.
	 */
	private ArrayList<Id> getModuleIds()
	{
		ArrayList<Id> moduleIds = new ArrayList<Id>();

		for (int i = 0; i < _modulesTable.getModel().getRowCount(); i++)
		{
			Id moduleId = Site.getStoreIdBySN((String) _modulesTable.getModel().getValueAt(i, MODULE_TABLE_NAME_COLUMN), _systemID);
			if (moduleId != null)
			{
				moduleIds.add(moduleId);
			}
		}

		return moduleIds;
	}

	/**
	 * Collects the Id of the unique_Id_Base in column 0 of each server row, skipping null Ids;
	 * apply hands this list to the create or edit operation.
	 */
	private ArrayList<Id> getServerIds()
	{
		ArrayList<Id> serverIds = new ArrayList<Id>();

		for (int i = 0; i < _serversTable.getModel().getRowCount(); i++)
		{
			Id serverId = ((unique_Id_Base) _serversTable.getModel().getValueAt(i, 0)).getId();
			if (serverId != null)
			{
				serverIds.add(serverId);
			}
		}

		return serverIds;
	}

	/**
	 * Looks Global up afresh on each call; returns null when the system id is unset or has no data
	 * model.
	 */
	private Global getGlobal()
	{
		if (_systemID == null)
		{
			return null;
		}

		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);

		if (model != null)
		{
			return model.getGlobal();
		}

		return null;
	}

	/**
	 * Returns the failover manager's Id only when its serial number is among the table rows,
	 * otherwise Id.none(). Example: manager serial F with rows A and F yields the manager's Id;
	 * rows A and B yield Id.none().
	 */
	private Id getFailoverManagerId()
	{
		if (getGlobal() == null)
		{
			return Id.none();
		}

		Manager manager = getGlobal().getFailoverManager();

		if (manager == null)
		{
			return Id.none();
		}

		for (int i = 0; i < _modulesTable.getModel().getRowCount(); i++)
		{
			String SN = (String) _modulesTable.getModel().getValueAt(i, MODULE_TABLE_NAME_COLUMN);
			String fomSN = manager.getSerialId().toString();

			// Exact, case-sensitive comparison of the row's name column with the manager's serial
			// number.
			if (SN.equals(fomSN))
			{
				return manager.getId();
			}
		}

		return Id.none();
	}

	private boolean getIsPrimary()
	{
		return _primarySiteCheckBox.isSelected();
	}

	/**
	 * True only after OK passed validation and apply.
	 */
	public boolean getOkPressed()
	{
		return okPressed;
	}

	/**
	 * Keeps the edited site's own current name from counting as a duplicate, so saving without
	 * renaming passes. Example: editing East and leaving the name East returns false without
	 * asking the wrapped interface.
	 */
	public boolean siteNameExists(String siteName)
	{
		if (_editSite != null && _editSite.getSiteName().equals(siteName))
		{
			return false;
		}

		return _siteModuleInterface.siteNameExists(siteName);
	}

	/**
	 * Pure delegation; this answer decides between serial numbers and store Ids throughout the
	 * class.
	 */
	public boolean isNewMgmtGroup()
	{
		return _siteModuleInterface.isNewMgmtGroup();
	}

	/**
	 * Checks run in order: a null Id, or an Id with no serial number, is not in the site; a module
	 * removed in this dialog is not in the site even if the wrapped interface still reports it;
	 * then the wrapped interface decides, and finally the table.
	 */
	public boolean isModuleInSite(Id moduleId)
	{
		if (moduleId == null)
		{
			return false;
		}

		String moduleSN = Site.getSNbyStoreId(moduleId, _systemID);

		if (moduleSN == null)
		{
			return false;
		}

		if (_removedModules.contains(moduleSN))
		{
			return false;
		}

		if (_siteModuleInterface.isModuleInSite(moduleId))
		{
			return true;
		}

		// Check site table
		return isModuleInTable(moduleSN);
	}

	/**
	 * Unlike isModuleInSite, consults no removal list, so a removed serial number still reported
	 * by the wrapped interface counts as in the site.
	 */
	public boolean isNewModuleInSite(String moduleSN)
	{
		if (_siteModuleInterface.isNewModuleInSite(moduleSN))
		{
			return true;
		}

		// Check site table
		return isModuleInTable(moduleSN);
	}

	/**
	 * Same pattern as isNewModuleInSite, using the wrapped interface's failover-manager query.
	 */
	public boolean isNewFOMInSite(String moduleSN)
	{
		if (_siteModuleInterface.isNewFOMInSite(moduleSN))
		{
			return true;
		}

		// Check site table
		return isModuleInTable(moduleSN);
	}

	public Site getPrimarySite()
	{
		return _siteModuleInterface.getPrimarySite();
	}

	/**
	 * Starts from the wrapped interface's list and appends the Ids of modules removed here,
	 * skipping ones already present, so a removed module can be picked again. Example: a wrapped
	 * list holding X and removed modules A and X give X then A.
	 */
	public ArrayList<Id> getAvailableModuleIds()
	{
		ArrayList<Id> moduleIds = _siteModuleInterface.getAvailableModuleIds();

		// Add removed modules
		for (int i = 0; i < _removedModules.size(); i++)
		{
			Id moduleId = Site.getStoreIdBySN(_removedModules.get(i), _systemID);
			if (!moduleIds.contains(moduleId))
			{
				moduleIds.add(moduleId);
			}
		}

		return moduleIds;
	}

	/**
	 * Same merge as getAvailableModuleIds, starting from the wrapped interface's failover-manager
	 * list.
	 */
	public ArrayList<Id> getAvailableFOMIds()
	{
		ArrayList<Id> moduleIds = _siteModuleInterface.getAvailableFOMIds();

		// Add removed modules
		for (int i = 0; i < _removedModules.size(); i++)
		{
			Id moduleId = Site.getStoreIdBySN(_removedModules.get(i), _systemID);
			if (!moduleIds.contains(moduleId))
			{
				moduleIds.add(moduleId);
			}
		}

		return moduleIds;
	}

	/**
	 * Answers from this dialog alone: removed servers are out, otherwise the server table decides.
	 */
	public boolean isServerInSite(Id serverId)
	{
		if (serverId == null)
		{
			return false;
		}

		if (_removedServers.contains(serverId))
		{
			return false;
		}

		// Check site table
		return isServerInTable(serverId);
	}

	/**
	 * Built entirely from Global's client list rather than the wrapped interface. A server
	 * qualifies when it is not already a row and either has no site (null Id or numeric value 0)
	 * or was removed in this dialog. Example: a client of another site removed here is offered,
	 * one still in another site is not. An unavailable Global gives an empty list.
	 */
	public ArrayList<Id> getAvailableServerIds()
	{
		ArrayList<Id> serverIds = new ArrayList<Id>();

		Global global = getGlobal();
		if (global != null)
		{
			for (Client_Auth serverAuth : global.getClientAuth())
			{
				if (!isServerInTable(serverAuth.getId()))
				{
					// Check that server is not in another site
					if (serverAuth.getSiteId() == null || serverAuth.getSiteId().getLong() == 0
							|| _removedServers.contains(serverAuth.getId()))
					{
						serverIds.add(serverAuth.getId());
					}
				}
			}
		}

		return serverIds;
	}

	/**
	 * True exactly when the management group's failover manager is one of the table rows.
	 */
	public boolean isFailoverManagerInTable()
	{
		if (getFailoverManagerId() == null || getFailoverManagerId().equals(Id.none()))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * For the volume wizard, returns the model's nsmsInCluster list directly; otherwise delegates.
	 */
	public ArrayList<String> getNewModuleSNs()
	{
		if (_siteModuleInterface instanceof create_volume_model)
		{
			create_volume_model volumeModel = (create_volume_model) _siteModuleInterface;
			return volumeModel.nsmsInCluster;
		}
		else
		{
			return _siteModuleInterface.getNewModuleSNs();
		}
	}

	/**
	 * Wizard counterpart for failover managers, returning FOMsInCluster.
	 */
	public ArrayList<String> getNewFOMsSNs()
	{
		if (_siteModuleInterface instanceof create_volume_model)
		{
			create_volume_model volumeModel = (create_volume_model) _siteModuleInterface;
			return volumeModel.FOMsInCluster;
		}
		else
		{
			return _siteModuleInterface.getNewFOMsSNs();
		}
	}

	/**
	 * Linear scan of the name column for an exact serial number match; an empty table gives false.
	 */
	private boolean isModuleInTable(String moduleSN)
	{
		for (int i = 0; i < _modulesTable.getModel().getRowCount(); i++)
		{
			String mod = (String) _modulesTable.getValueAt(i, MODULE_TABLE_NAME_COLUMN);
			if (mod.equals(moduleSN))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches on the Id of the unique_Id_Base stored in column 0 of each server row.
	 */
	private boolean isServerInTable(Id serverId)
	{
		for (int i = 0; i < _serversTable.getModel().getRowCount(); i++)
		{
			unique_Id_Base serverBase = (unique_Id_Base) (_serversTable.getValueAt(i, 0));

			if (serverBase.getId().equals(serverId))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Records the arguments, decides whether servers are shown, builds the form, centres and shows
	 * it. Any exception is printed and swallowed, so the factory still returns the instance.
	 */
	private void init(String systemID, SiteModule_Interface siteModuleInterface, boolean applyChanges, boolean coupletMG,
			Site siteToEdit, ArrayList<String> moduleSNs, ArrayList<Id> serverIds)
	{
		try
		{
			_systemID = systemID;
			_siteModuleInterface = siteModuleInterface;
			_applyChanges = applyChanges;
			_editSite = siteToEdit;
			_moduleSNs = moduleSNs;
			_serverIds = serverIds;
			this.coupletMG = coupletMG;

			// Gives both text fields the system id before the form is built.
			_siteName_value.setSystemIds(systemID);
			_siteDescription_value.setSystemIds(systemID);

			// Volume wizard mode is detected from the interface type alone.
			if (_siteModuleInterface instanceof create_volume_model)
			{
				_isFromWizard = true;
			}

			// Only display servers if the systemID specified
			// corresponds to a 9.0 management group
			_showServers = false;
			// With no Global the server panel stays hidden.
			Global global = getGlobal();
			if (global != null)
			{
				_showServers = global.canDo90Stuff();
			}
			_showServers = _showServers && !_isFromWizard;

			// jbInit reads _showServers, coupletMG and the other fields set above, so it must
			// follow them.
			jbInit();

			// Center the frame
			CenterFrame.CenterThisComponent(this);

			// Showing is the last step, after the tables are filled and the window centred.
			this.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the fill path from _editSite; jbInit calls this after the tables exist.
	 */
	private void initSite()
	{
		if (_editSite == null)
		{
			initNewSite();
		}
		else
		{
			initEditSite();
		}
	}

	/**
	 * With no preset lists the tables stay empty.
	 */
	private void initNewSite()
	{
		if (_moduleSNs != null)
		{
			for (int x = 0; x < _moduleSNs.size(); x++)
			{
				String moduleSN = _moduleSNs.get(x);

				// Every column holds the same serial number; nodeTableRenderer looks the device up
				// by the cell value and derives each column's text from the column index, so every
				// cell needs the serial number.
				String[] moduleValues = { 	moduleSN, // Name
											moduleSN, // IP address
											moduleSN, // Backup store status
											moduleSN, // Store status
											moduleSN, // Model
											moduleSN, // Couplet name
											moduleSN, // Associated system
											moduleSN, // Associated IP
											moduleSN, // Manager
											moduleSN, // Special manager
											moduleSN, // Raid status
											moduleSN, // RAID configuration
											moduleSN, // Software version
											moduleSN, // Disk type
											moduleSN, // Logged in
											moduleSN, // Management group
											moduleSN, // Cluster
											moduleSN, // Usable space
											moduleSN, // Raw space
				};

				((DefaultTableModel) _modulesTable.getModel()).addRow(moduleValues);
			}
		}

		// Server rows are added even when _showServers is false; the table is then filled but not
		// placed in the dialog.
		if (_serverIds != null)
		{
			for (Id id : _serverIds)
			{
				addServerRow(id);
			}
		}
	}

	/**
	 * Loads the form from _editSite: name, description, primary flag, member modules, the failover
	 * manager when the site has one, and, when servers are shown, the clients assigned to the
	 * site.
	 */
	private void initEditSite()
	{
		// set the page
		LhnJavaHelpStrings.getLhnJavaHelpStrings().getClass();
		// Replaces the SiteNew help button made by the constructor; this runs before jbInit adds
		// the button to the layout, so the SiteEdit one is displayed.
		jButtonNewEditSiteHelp = new LhnHelpBtn("SiteEdit");

		// Kept for the name-based primary comparison in validateSite.
		_originalEditSiteName = _editSite.getSiteName();
		_siteName_value.setText(_editSite.getSiteName());
		_siteDescription_value.setText(_editSite.getDescription());
		// Snapshot of the loaded flag; validateSite compares the checkbox against it.
		_isPrimary = _editSite.isPrimary();
		_primarySiteCheckBox.setSelected(_isPrimary);

		// Fill the table
		ArrayList<String> editSiteModuleSNs = new ArrayList<String>();

		// Check data model
		if (_siteModuleInterface.isNewMgmtGroup())
		{
			// Serial numbers come from the site itself in a new management group and are resolved
			// through the system id otherwise.
			editSiteModuleSNs = _editSite.getNewModuleSNs();
		}
		else
		{
			editSiteModuleSNs = _editSite.getModuleSNs(_systemID);
		}

		for (int i = 0; i < editSiteModuleSNs.size(); i++)
		{
			String moduleSN = editSiteModuleSNs.get(i);

			String[] moduleValues = { 	moduleSN, // Name
										moduleSN, // IP address
										moduleSN, // Backup store status
										moduleSN, // Store status
										moduleSN, // Model
										moduleSN, // Couplet name
										moduleSN, // Associated system
										moduleSN, // Associated IP
										moduleSN, // Manager
										moduleSN, // Special manager
										moduleSN, // Raid status
										moduleSN, // RAID configuration
										moduleSN, // Software version
										moduleSN, // Disk type
										moduleSN, // Logged in
										moduleSN, // Management group
										moduleSN, // Cluster
										moduleSN, // Usable space
										moduleSN, // Raw space
			};

			((DefaultTableModel) _modulesTable.getModel()).addRow(moduleValues);
		}

		// Add the fom too, if it exists
		if (getGlobal() != null && getGlobal().getFailoverManager() != null && _editSite.hasFailoverManager())
		{
			// The failover manager is appended as one more row only when Global has one and the
			// edited site reports it.
			String fomSN = getGlobal().getFailoverManager().getSerialId().toString();

			String[] moduleValues = { 	fomSN, // Name
										fomSN, // IP address
										fomSN, // Backup store status
										fomSN, // Store status
										fomSN, // Model
										fomSN, // Couplet name
										fomSN, // Associated system
										fomSN, // Associated IP
										fomSN, // Manager
										fomSN, // Special manager
										fomSN, // Raid status
										fomSN, // RAID configuration
										fomSN, // Software version
										fomSN, // Disk type
										fomSN, // Logged in
										fomSN, // Management group
										fomSN, // Cluster
										fomSN, // Usable space
										fomSN, // Raw space
			};

			((DefaultTableModel) _modulesTable.getModel()).addRow(moduleValues);
		}

		// Server membership is read from each client's site Id, compared with the edited site's Id
		// through equals.
		if (_showServers)
		{
			ArrayList<Id> editSiteServerIds = new ArrayList<Id>();

			// Find servers in site
			Global global = getGlobal();
			if (global != null)
			{
				for (Client_Auth serverAuth : global.getClientAuth())
				{
					if (serverAuth.getSiteId() != null && serverAuth.getSiteId().equals(_editSite.getId()))
					{
						editSiteServerIds.add(serverAuth.getId());
					}
				}
			}

			for (Id id : editSiteServerIds)
			{
				addServerRow(id);
			}
		}
	}

	/**
	 * Wraps the Id, as a string, in a unique_Id_Base tagged with this system id and repeats that
	 * one object across all seven server columns for SystemClientTableRenderer to expand.
	 */
	private void addServerRow(Id serverId)
	{
		unique_Id_Base uniqueServerId = new unique_Id_Base();
		uniqueServerId.setId(serverId.getIdAsString());
		uniqueServerId.systemID = _systemID;

		unique_Id_Base[] serverRow = { 	uniqueServerId, // Name
										uniqueServerId, // Description
										uniqueServerId, // Controlling server
										uniqueServerId, // iSCSI initiator mode
										uniqueServerId, // iSCSI initiator name
										uniqueServerId, // CHAP name
										uniqueServerId, // Load balancing
		};
		((DefaultTableModel) _serversTable.getModel()).addRow(serverRow);

	}

	/**
	 * Sizes the window, sets texts, builds and fills the tables, lays out the grid, wires every
	 * button and queries each device's RAID type. It reads btnOK and btnCancel, so
	 * childInitEnterAndEscBehavior must already have run.
	 */
	private void jbInit()
	{
		// If we are showing both tables, increase the total height of the dialog
		int height = 400;
		// Width stays 450; height is 400 for modules only or 650 with the server panel.
		if (_showServers)
		{
			height = 650;
		}

		setSize(450, height);
		setLayout(new GridBagLayout());

		// set the text
		btnOK.setText(ApplicationMessages.getString("CommonText.OK"));
		btnCancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		_siteName_label.setText(ApplicationMessages.getString("NewEditSiteDialog.siteNameLabelText"));
		_siteDescription_label.setText(ApplicationMessages.getString("NewEditSiteDialog.siteDescLabelText"));
		_primaryLabel.setText(ApplicationMessages.getString("NewEditSiteDialog.primaryLabelText"));
		// initTables must run before initSite, which adds rows to the tables and may replace the
		// help button before it is placed below.
		initTables();

		// Initialize site
		initSite();

		// Software versions sort with a dedicated comparator in place of plain string order.
		_modulesTable.setSortingComparator(MODULE_TABLE_SOFTWARE_VERSION_COLUMN, TableSorter.getSoftwareVersionComparator(false));

		// Grid layout: help button at column 2 of row 0, name, description and primary on rows 1
		// to 3, the modules panel on row 4, the servers panel on row 5, and OK and Cancel on row 8
		// at opposite corners.
		getContentPane().add(
				jButtonNewEditSiteHelp,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 5), 0, 0));

		add(_siteName_label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0));
		add(
				_siteName_value,
				new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 5), 0, 0));

		add(_siteDescription_label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		add(
				_siteDescription_value,
				new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 5), 0, 0));

		add(_primaryLabel,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5,
						5, 5), 0, 0));
		add(_primarySiteCheckBox,
				new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 3,
						5, 5), 0, 0));

		// Spans all three columns; both table panels take weight 0.5, so they share extra height
		// equally.
		add(_siteModulesPanel, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.5, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));

		if (_showServers)
		{
			add(_siteServersPanel, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.5, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));
		}

		getContentPane().add(btnOK,
				new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
						new Insets(5, 4, 5, 5), 0, 0));
		getContentPane().add(btnCancel,
				new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 4), 0, 0));

		// Opens AddModuleToSiteDialog with this dialog as its interface, so it sees modules added
		// or removed here; the result is read as soon as create returns.
		_addModuleButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Add the node to the table
				AddModuleToSiteDialog addNodeDialog = AddModuleToSiteDialog.create(NewEditSiteDialog.this, _systemID,
						NewEditSiteDialog.this, coupletMG);

				// A cancelled add dialog changes nothing.
				if (addNodeDialog.getOkPressed())
				{
					ArrayList<String> selectedModules = addNodeDialog.getSelectedModules();
					if (selectedModules != null)
					{
						// Make sure the selected list of nodes are correct
						for (int x = 0; x < selectedModules.size(); x++)
						{
							String moduleSN = selectedModules.get(x);
							CNUSDevice addedDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(moduleSN);
							// A failover manager may only be added alone: if any selected device
							// is one and more than one module was picked, a warning appears and
							// none of the selection is added. Example: picking F alone adds F;
							// picking F and A adds neither.
							if (addedDevice != null && addedDevice.isFailoverManager() && selectedModules.size() > 1)
							{
								// The message is wrapped at 80 characters per line before display.
								String fomErrorString = ApplicationMessages.getFormattedHtmlString("NewEditSiteDialog.FOMOnlySite",
										new Object[0]);

								// Break it down into message length chunks
								fomErrorString = new GUI_ErrorDialog()
										.CreateHtmlBrokenString(fomErrorString, 80, false);

								new GUI_ErrorDialog().ShowErrorDlg(NewEditSiteDialog.this, fomErrorString, JOptionPane.WARNING_MESSAGE, false);

								return;
							}
						}

						// Rows are added only after the whole selection passed the check above.
						for (int x = 0; x < selectedModules.size(); x++)
						{
							String moduleSN = selectedModules.get(x);

							String[] moduleValues = { 	moduleSN, // Name
														moduleSN, // IP address
														moduleSN, // Backup store status
														moduleSN, // Store status
														moduleSN, // Model
														moduleSN, // Couplet name
														moduleSN, // Associated system
														moduleSN, // Associated IP
														moduleSN, // Manager
														moduleSN, // Special manager
														moduleSN, // Raid status
														moduleSN, // RAID configuration
														moduleSN, // Software version
														moduleSN, // Disk type
														moduleSN, // Logged in
														moduleSN, // Management group
														moduleSN, // Cluster
														moduleSN, // Usable space
														moduleSN, // Raw space
							};

							((DefaultTableModel) _modulesTable.getModel()).addRow(moduleValues);
							// Remove the node from the removed module list
							// if it exists
							_removedModules.remove(moduleSN);
						}

					}
				}
			}
		});

		_removeModuleButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{

				int[] selectedRows = _modulesTable.getSelectedRows();

				// If no rows are selected, show an error dialog
				if (selectedRows.length <= 0)
				{
					new GUI_ErrorDialog().ShowErrorDlg(NewEditSiteDialog.this,
							ApplicationMessages.getString("NewEditSiteDialog.selectNodeRequiredError"),
							JOptionPane.WARNING_MESSAGE);
				}
				else
				{

					// The anchor defaults to 0 and is only saved and restored in couplet mode.
					int localAnchorIndex = 0;

					if (coupletMG)
					{
						ListSelectionModel selectionModel = _modulesTable.getSelectionModel();

						localAnchorIndex = selectionModel.getAnchorSelectionIndex();

						// Detached so the row deletions below do not fire couplet auto-selection.
						selectionModel.removeListSelectionListener(listener);
					}

					// Remove the nodes from the table and add them to the
					// removed module list
					for (int i = selectedRows.length - 1; i >= 0; i--)
					{
						// Rows are deleted from the highest selected index down so earlier indices
						// stay valid. Example: selection 1 and 3 deletes row 3 then row 1;
						// deleting row 1 first would move the old row 3 to index 2.
						String moduleSN = (String) _modulesTable.getValueAt(selectedRows[i], MODULE_TABLE_NAME_COLUMN);
						((DefaultTableModel) _modulesTable.getModel()).removeRow(selectedRows[i]);
						// Recording the serial number lets isModuleInSite and the available lists
						// treat it as free again.
						_removedModules.add(moduleSN);
					}

					if (coupletMG)
					{
						ListSelectionModel selectionModel = _modulesTable.getSelectionModel();

						// The saved anchor is restored before the listener is reattached, so
						// restoring it does not trigger auto-selection.
						selectionModel.setAnchorSelectionIndex(localAnchorIndex);
						selectionModel.addListSelectionListener(listener);
					}
				}
			}
		});

		// Same flow as adding modules, with AddServerToSiteDialog and this dialog as its server
		// interface.
		_addServerButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Add the server to the table
				AddServerToSiteDialog addServerDialog = AddServerToSiteDialog.create(NewEditSiteDialog.this,
						_systemID, NewEditSiteDialog.this);

				if (addServerDialog.getOkPressed())
				{
					ArrayList<Id> selectedServers = addServerDialog.getSelectedServers();
					if (selectedServers != null)
					{
						for (Id serverId : selectedServers)
						{
							// Each chosen server gets one row and leaves the removed list.
							addServerRow(serverId);

							// Remove the server from the removed server list
							// if it exists
							_removedServers.remove(serverId);
						}
					}
				}
			}
		});

		_removeServerButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Server removal mirrors module removal without any couplet handling.
				int[] selectedRows = _serversTable.getSelectedRows();

				// If no rows are selected, show an error dialog
				if (selectedRows.length <= 0)
				{
					new GUI_ErrorDialog().ShowErrorDlg(NewEditSiteDialog.this,
							ApplicationMessages.getString("NewEditSiteDialog.selectNodeToRemError"),
							JOptionPane.WARNING_MESSAGE);
				}
				else
				{
					// Remove the server from the table and add it to the
					// removed server list
					for (int i = selectedRows.length - 1; i >= 0; i--)
					{
						// Column 0 is read before its row is removed, iterating from the highest
						// index down.
						unique_Id_Base serverId = (unique_Id_Base) _serversTable.getValueAt(selectedRows[i], 0);
						((DefaultTableModel) _serversTable.getModel()).removeRow(selectedRows[i]);
						_removedServers.add(serverId.getId());
					}
				}
			}
		});

		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A failed validation or commit leaves the dialog open with okPressed false.
				if (apply())
				{
					okPressed = true;

					// close the dialog window
					NewEditSiteDialog.this.dispose();
				}
			}
		});

		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Closes without changes; okPressed remains false.
				NewEditSiteDialog.this.dispose(); // close the window
			}
		});

		// Queued on the event thread so the focus request runs after the current setup finishes.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				_siteName_value.requestFocus();
			}
		});

		// query the RAID type of every device in the management group
		for (String sn : HydraDataModel.getOurDataModel().getDeviceListForSystemId(_systemID))
		{
			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
			// Serial numbers with no matching device are skipped.
			if (null != nsm)
			{
				// The returned RAID type is not used here.
				nsm.getHDR_StoragePanel(this).getRaidType();
			}
		}
	}

	/**
	 * Creates the OK and Cancel buttons and hands them to the parent dialog for Enter and Esc
	 * handling; btnOK and btnCancel are null until this runs.
	 */
	public void childInitEnterAndEscBehavior()
	{
		// create objects to hold the OK and Cancel buttons
		btnOK = new JButton(ApplicationMessages.getString("CommonText.OK"));
		btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));

		// use Hardware_API_GUI.CancelOpOnClose_dialog to set up enter behavior using the OK
		// button and ESC key behavior using the Cancel button
		super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
	}

	/**
	 * Builds both table panels, registers the click handler, and in couplet mode installs the
	 * auto-selection listener; finally sets which hideable columns are visible.
	 */
	private void initTables()
	{
		// initialize modules table
		initTable(_modulesTable, ApplicationMessages.getString("NewEditSiteDialog.siteNodesTitle"), _siteModulesPanel,
				_addModuleButton, _removeModuleButton, new Factory<TableCellRenderer>()
				{
					// initTable calls the factory once per column, so each module column gets its
					// own renderer instance.
					public TableCellRenderer create()
					{
						return new nodeTableRenderer();
					}
				});
		// Gives the table the full list of columns it may hide; visibility is set at the end of
		// this method.
		_modulesTable.setHideableColumns(new ArrayList<Integer>(Arrays.asList(hideableColumns)));
		_addModuleButton.setText(ApplicationMessages.getString("NewEditSiteDialog.addButtonText"));
		_removeModuleButton.setText(ApplicationMessages.getString("NewEditSiteDialog.removeButtonText"));

		// add a mouse listener for managing a click on a column
		_modulesTable.addMouseListener(new MouseAdapter()
		{
			// Every click on the modules table goes to checkLoggedIn, which acts only for certain
			// columns.
			@Override
			public void mouseClicked(MouseEvent e)
			{
				checkLoggedIn();
			}
		});

		// The server table is configured only when it will be shown.
		if (_showServers)
		{
			// initialize servers table
			initTable(_serversTable, ApplicationMessages.getString("NewEditSiteDialog.siteServersTitle"),
					_siteServersPanel, _addServerButton, _removeServerButton, new Factory<TableCellRenderer>()
					{
						public TableCellRenderer create()
						{
							return new SystemClientTableRenderer();
						}
					});
			_addServerButton.setText(ApplicationMessages.getString("NewEditSiteDialog.addButtonText"));
			_removeServerButton.setText(ApplicationMessages.getString("NewEditSiteDialog.removeButtonText"));
		}

		boolean allColumns = true;
		boolean coupletColumns = true;

		// Column visibility cases: outside couplet mode every hideable column is shown; in couplet
		// mode with a new management group only the two store status columns are shown; in couplet
		// mode with an existing group no visibility call is made.
		if (coupletMG)
		{
			allColumns = false;

			if (!_siteModuleInterface.isNewMgmtGroup())
			{
				coupletColumns = false;
			}

			// Final copy captured by the listener below; looked up once here rather than per
			// event.
			final systemIdDataModel finalSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
			ListSelectionModel selectionModel = _modulesTable.getSelectionModel();

			// Ignores intermediate events while a selection is still adjusting and passes each
			// final change, with the shared nsmListSelection and the listener itself, to
			// DialogUtil.autoSelectCoupletNodes.
			listener = new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					// if the adjusting property of the event is set, simply return
					if (!e.getValueIsAdjusting())
					{
						DialogUtil.autoSelectCoupletNodes(finalSystemIdDataModel, _modulesTable, nsmListSelection,
								e, this);
					}
				}
			};

			selectionModel.addListSelectionListener(listener);
		}

		if (allColumns)
		{
			_modulesTable.changeHideableColumnsVisibility(allColumns, new ArrayList<Integer>(Arrays.asList(hideableColumns)));
		}
		else if (coupletColumns)
		{
			_modulesTable.changeHideableColumnsVisibility(coupletColumns, new ArrayList<Integer>(Arrays.asList(coupletMGColumns)));
		}
	}

	/**
	 * Shared panel setup for both tables: the table inside a scroll pane filling rows 0 and 1
	 * across three columns, Add at the lower left, Remove at the lower right.
	 */
	private static void initTable(JTable table, String title, JPanel panel, JButton addButton, JButton removeButton,
			Factory<TableCellRenderer> tableCellRenderer)
	{
		// Initialize the panel
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder(title));

		// add table to a scroll pane
		LHN_ScrollPane scrollPane = new LHN_ScrollPane();
		scrollPane.getViewport().add(table);
		// Multiple selection lets the remove handlers delete several rows at once; with auto
		// resize off the columns keep their widths and the scroll pane scrolls horizontally.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Set renderers for table columns
		for (int col = 0; col < table.getColumnCount(); col++)
		{
			table.getColumnModel().getColumn(col).setCellRenderer(tableCellRenderer.create());
			// Preferred width is 100 pixels, 140 for the first column. Example: the 19 module
			// columns start at 140 + 18 × 100 = 1940 pixels in total.
			table.getColumnModel().getColumn(col).setPreferredWidth(100 + (col == 0 ? 40 : 0));
		}

		// add the table to the panel
		panel.add(scrollPane, new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

		// add the two buttons
		panel.add(addButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 4, 5, 5), 0, 0));
		panel.add(removeButton, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
	}

	// if the currently selected cell in the table is in the logged in, disk type
	// or raw space column, make sure the node is logged in, popping up a login
	// dialog if needed
	private void checkLoggedIn()
	{
		// get the selected rows from the table
		int selRows[] = _modulesTable.getSelectedRows();

		// if not exactly one row is selected, return immediately
		if (selRows.length != 1)
			return;

		// get the selected column
		int column = _modulesTable.getSelectedColumn();

		// get our selected row
		int row = _modulesTable.getSelectedRow();

		// get the model from the table
		DefaultTableModel model = (DefaultTableModel) _modulesTable.getModel();

		// get the original value (the serial number) from the table via the model
		String id = (String) model.getValueAt(row, column);
		// device is null when no device matches the cell's serial number.
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(id);

		// Login is requested for any click in the logged-in column, and for disk type or raw space
		// clicks only when the device exists and is not a failover manager; these are the cells
		// the renderer shows as links when not logged in.
		if ((column == MODULE_TABLE_LOGGED_IN_COLUMN)
				|| (((column == MODULE_TABLE_DISK_TYPE_COLUMN) || (column == MODULE_TABLE_RAW_SPACE_COLUMN))
						&& (device != null && !device.isFailoverManager())))
		{
			// check if the id is logged in - if not, ask for a login
			dataBaseActions.getdataBaseActions().ensureLoggedIn(id, this);

			// Called right after the login check, with the same device.
			SpaceAndTierUtilities.getRawSpace(this, device);
		}
	}

	/**
	 * Runs its checks in order and stops at the first failure, showing a warning and returning
	 * false: empty name, over-long name, the reserved unassigned name, a duplicate name, over-long
	 * description, a declined primary-site change, and a table mixing failover managers with
	 * regular modules. Accepting a primary change clears the flag on the previous primary site
	 * object before the remaining checks.
	 */
	private boolean validateSite()
	{
		// Validate site name and description

		String siteName = getSiteName();

		// Does the name exist?
		if (siteName == null || siteName.equals("") || siteName.length() < 1)
		{ // No
			String siteNameError = ApplicationMessages.getString("NewEditSiteDialog.siteNameRequiredError");
			// The message is split into lines and shown as an array, so each element appears as
			// its own line.
			String[] strLinesArray = new GUI_ErrorDialog().BreakStringIntoArray(siteNameError);

			JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), strLinesArray,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);

			return false;
		}

		// Is the site name too long?
		if (StringUtils.safeLengthString(siteName) == false)
		{
			String siteNameLengthError = ApplicationMessages.getString("NewEditSiteDialog.nameTooLongError");
			String[] strLinesArray = new GUI_ErrorDialog().BreakStringIntoArray(siteNameLengthError);

			JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), strLinesArray,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);

			return false;
		}

		// Name is not too long.

		// check to see if the name of the site matches our reserved word
		if (siteName.equalsIgnoreCase(SitesTreeTableRootNode.str_UNASSIGNED))
		{
			// The comparison ignores case, so any casing of the reserved name is rejected.
			String reservedWordMessage = ApplicationMessages.getFormattedString(
					"NewEditSiteDialog.reservedWordUsedError", new Object[] { SitesTreeTableRootNode.str_UNASSIGNED });
			String[] strLinesArray = new GUI_ErrorDialog().BreakStringIntoArray(reservedWordMessage);

			JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), strLinesArray,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);

			return false;
		}

		// Check site data model
		if (siteNameExists(siteName))
		{
			// siteNameExists exempts the edited site's own loaded name.
			String siteNameExistsError = ApplicationMessages.getFormattedString(
					"NewEditSiteDialog.siteNameExistsError", new Object[] { siteName });
			String[] strLinesArray = new GUI_ErrorDialog().BreakStringIntoArray(siteNameExistsError);

			JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), strLinesArray,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);

			return false;
		}

		// If a desc exists, is it too long?
		if (StringUtils.safeLengthString(getSiteDesc()) == false)
		{
			String siteDescLengthError = ApplicationMessages.getString("NewEditSiteDialog.descTooLongError");
			String[] strLinesArray = new GUI_ErrorDialog().BreakStringIntoArray(siteDescLengthError);

			JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), strLinesArray,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);

			return false;
		}

		// desc is not too long

		// If we are changing the primary site from another site,
		// make sure user knows!
		if (getIsPrimary() && !_isPrimary)
		{
			// Reached only when the box is newly checked: the checkbox is selected and the loaded
			// flag is false.
			Site tempPrimarySite = getPrimarySite();

			// are we changing the primary site of another site to this site?
			if (tempPrimarySite != null)
			{
				boolean changed = false;

				// A new site taking over from any existing primary is always a change.
				if (_editSite == null)
				{
					changed = true;
				}
				else
				{
					// Sites are compared by Id when both have one, otherwise by the name the
					// edited site had when loaded.
					if (_editSite.getId() == null || tempPrimarySite.getId() == null)
					{
						if (!_originalEditSiteName.equals(tempPrimarySite.getSiteName()))
						{
							changed = true;
						}
					}
					else if (!_editSite.getId().equals(tempPrimarySite.getId()))
					{
						changed = true;
					}
				}

				if (changed)
				{
					// format and display a message to the user - get the message from
					// the properties file
					// format the message to 90 characters - if there are multiple
					// lines, provide new lines for the clipped lines
					String msg = ApplicationMessages.getFormattedHtmlStringWithoutTags(
							"NewEditSiteDialog.primarySiteConfirm", new Object[] { tempPrimarySite.getSiteName() });

					// Wrapped at 90 characters with HTML hard breaks.
					msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(msg, 90, false,
							GUI_ErrorDialog.HardBreakType.Html);
					// Option index 0 is OK; Cancel or closing the box returns another value and is
					// treated as refusal.
					Object[] options = { ApplicationMessages.getString("CommonText.OK"),
							ApplicationMessages.getString("CommonText.Cancel") };

					// ask the user to confirm the change
					int selection = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), msg,
							ApplicationMessages.getString("NewEditSiteDialog.siteConfirmTitle"),
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

					// Does the user want to change it?
					if (selection != 0)
					{
						// Refusing unchecks the box and stops the OK action.
						_primarySiteCheckBox.setSelected(false);
						return false;
					}
					else
					{
						// Clears the flag on the Site object getPrimarySite returned; nothing else
						// is committed here.
						tempPrimarySite.setPrimary(false);
					}
				}
			}
		}

		// Make sure that the it's a valid site description
		boolean nonFOMInTable = false;

		boolean FOMInTable = false;

		// An empty table contains neither kind and passes.
		ArrayList<String> tempSNs = getModuleSNs();
		for (String sn : tempSNs)
		{
			// Serial numbers starting with RIP are skipped without a device lookup.
			if (sn.startsWith("RIP"))
			{
				continue;
			}

			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
			assert (device != null);

			// does the table contain a fom?
			if (device.isFailoverManager())
			{
				FOMInTable = true;
			}
			else
			{
				// table contains a regular node
				nonFOMInTable = true;
			}
		}

		// Example: a table of F alone, or of A and B, passes; A together with F fails.
		if (nonFOMInTable && FOMInTable)
		{
			String fomErrorString = ApplicationMessages.getString("NewEditSiteDialog.FOMOnlySite");
			JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), fomErrorString,
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);

			return false;
		}

		return true;

	}

	/**
	 * Validates, then commits only when _applyChanges is set; otherwise returns true and leaves
	 * committing to the caller.
	 */
	private boolean apply()
	{
		// validate name and description
		if (!validateSite())
		{
			return false;
		}

		// Add/edit site
		if (_applyChanges)
		{
			if (_editSite == null)
			{ // Add site
				systemIdDataModel sysIdDataModel = null;
				sysIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);

				// Without the management group's data model nothing can be committed, so the user
				// is warned and the dialog stays open.
				if (sysIdDataModel == null)
				{
					String accessMgmtInfoStr = ApplicationMessages.getString("NewEditSiteDialog.unableToAccessMgmtGroupInfoError");
					String[] strLinesArray = new GUI_ErrorDialog().BreakStringIntoArray(accessMgmtInfoStr);

					JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), strLinesArray,
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);

					return false;
				}

				// Creates the site from getNewSite with the server Ids of the table; any reported
				// failure keeps the dialog open.
				SiteCreate_Invis sc = SiteCreate_Invis.CreateSite(this, sysIdDataModel, getNewSite(), getServerIds());

				if (sc.anyFaliures())
				{
					return false;
				}
			}
			else
			{
				systemIdDataModel sysIdDataModel = null;
				sysIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);

				if (sysIdDataModel == null)
				{
					String accessMgmtInfoStr = ApplicationMessages.getString("NewEditSiteDialog.unableToAccessMgmtGroupInfoError");
					String[] strLinesArray = new GUI_ErrorDialog().BreakStringIntoArray(accessMgmtInfoStr);

					JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this), strLinesArray,
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);

					return false;
				}

				// Edit path, passing getEditSite and the current server Ids; failures likewise
				// keep the dialog open.
				SiteEdit_Invis se = SiteEdit_Invis.EditSite(this, sysIdDataModel, getEditSite(), getServerIds());

				if (se.anyFaliures())
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Renders module rows: each cell value is a serial number, and the text comes from the live
	 * device for that serial number according to the column index. Cells whose device is unknown,
	 * or whose column has no value for that device, show the not-applicable text.
	 */
	private class nodeTableRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = 3547726960033836192L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean iss, boolean hasFocus,
				int row, int column)
		{
			// call the parent cell renderer method
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, iss, hasFocus, row, column);

			// A null cell is left as the parent renderer produced it.
			if (value == null)
			{
				return comp;
			}
			else
			{
				// The renderer component is reused across rows, so the foreground is reset to
				// black before some branches set the hyperlink colour.
				comp.setForeground(Color.BLACK);
			}

			// Default text for every cell not set below.
			String retVal = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
			String modelValue = (String) value;
			if (column == MODULE_TABLE_NAME_COLUMN)
			{
				// Only the name column sets an icon; each column has its own renderer instance, so
				// the icon never shows in other columns.
				comp.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(modelValue));
			}

			// Is the module in the data model?
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(modelValue);

			if (null != device)
			{
				// Yes, get data
				if (MODULE_TABLE_NAME_COLUMN == column)
					retVal = device.getHostname();
				else if (MODULE_TABLE_IP_ADDRESS_COLUMN == column)
					retVal = device.getConnectionAddress();
				else if (MODULE_TABLE_BACKUP_STORE_STATUS_COLUMN == column)
					retVal = CoupletUtilities.getBackupStoreString(device.getDBManagerId(),
							device.getSerialNumber());
				else if (MODULE_TABLE_STORE_STATUS_COLUMN == column)
					retVal = CoupletUtilities.getStoreString(device.getDBManagerId(),
							device.getSerialNumber());
				else if (MODULE_TABLE_MODEL_COLUMN == column)
					retVal = device.getDisplayMarketingModelName();
				else if (MODULE_TABLE_COUPLET_NAME_COLUMN == column)
					retVal = CoupletUtilities.getCoupletName(device.getSerialNumber(),
							device.getDBManagerId(), true);
				else if (MODULE_TABLE_ASSOCIATED_SYSTEM_COLUMN == column)
					retVal = CoupletUtilities.getAssociatedString(device, device.getDBManagerId(),
							device.getSerialNumber(), true);
				else if (MODULE_TABLE_ASSOCIATED_IP_COLUMN == column)
					retVal = CoupletUtilities.getAssociatedString(device, device.getDBManagerId(),
							device.getSerialNumber(), false);
				else if (MODULE_TABLE_MANAGER_COLUMN == column)
					retVal = systemIdDataModel.getManagerStatusString(device.getSerialNumber(), false,
							device.getDBManagerId()).getStr();
				else if (MODULE_TABLE_SPECIAL_MANAGER_COLUMN == column)
				{
					// Failover managers show their manager status, replaced by the Failover label
					// when it reads normal or yes; other devices show their virtual manager
					// status, replaced by the Virtual label in the same cases.
					if (HydraDataModel.getOurDataModel().isFailoverManager(device.getSerialNumber()))
					{
						retVal = systemIdDataModel.getManagerStatusString(device.getSerialNumber(), false,
								device.getDBManagerId()).getStr();
						if (retVal.trim().equalsIgnoreCase(systemIdDataModel.NORMAL)
								|| retVal.trim().equalsIgnoreCase(systemIdDataModel.YES))
						{
							retVal = new StringAndColor(ApplicationMessages.getString("nodeTableRenderer.Failover")).getStr();
						}
					}
					else
					{
						retVal = systemIdDataModel.getVirtualManagerStatusString(device.getSerialNumber(), false,
								device.getDBManagerId()).getStr();
						if (retVal.trim().equalsIgnoreCase(systemIdDataModel.NORMAL)
								|| retVal.trim().equalsIgnoreCase(systemIdDataModel.YES))
						{
							retVal = new StringAndColor(ApplicationMessages.getString("nodeTableRenderer.Virtual")).getStr();
						}
					}
					// A null status becomes empty, and text that is blank once HTML is removed is
					// shown as no text at all.
					if (retVal == null)
					{
						retVal = "";
					}
					if (GUI_ErrorDialog.removeHtmlFormatting(retVal).trim().length() == 0)
					{
						retVal = null;
					}
				}
				else if (MODULE_TABLE_RAID_STATUS_COLUMN == column)
				{
					// Failover managers keep the not-applicable text in both RAID columns.
					if (!device.isFailoverManager())
					{
						retVal = device.getRAIDStatus().getDisplayString();
					}
				}
				else if (MODULE_TABLE_RAID_CONFIGURATION_COLUMN == column)
				{
					if (!device.isFailoverManager())
					{
						retVal = device.getRAIDConfig().GetDisplayString();
					}
				}
				else if (MODULE_TABLE_SOFTWARE_VERSION_COLUMN == column)
					retVal = device.getNsmSoftwareVersion();
				else if (MODULE_TABLE_DISK_TYPE_COLUMN == column)
				{
					// is the module logged in? If yes, determine a display string
					if (device.moduleIsLogedIn())
					{
						// Logged-in regular devices show their RAID type; logged-out regular
						// devices show an underlined login link in the hyperlink colour; failover
						// managers keep not-applicable.
						if (!device.isFailoverManager())
						{
							retVal = device.getHDR_StoragePanel(this).getRaidType();
						}
					}
					else if (!device.isFailoverManager())
					{
						Color hyperlinkColor = ((LHN_Table) table).getHyperlinkColor(row, column);
						comp.setForeground(hyperlinkColor);
						retVal = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[] { ApplicationMessages.getString("CommonText.LogInToView") });
					}
				}
				else if (MODULE_TABLE_LOGGED_IN_COLUMN == column)
				{
					// Not logged in is shown as a link; checkLoggedIn prompts for login when it is
					// clicked.
					if (device.moduleIsLogedIn())
					{
						retVal = ApplicationMessages.getString("CommonText.Yes");
					}
					else
					{
						Color hyperlinkColor = ((LHN_Table) table).getHyperlinkColor(row, column);
						comp.setForeground(hyperlinkColor);
						retVal = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[] { ApplicationMessages.getString("nodeTableRenderer.notLoggedIn") });
					}
				}
				else if (MODULE_TABLE_MANAGEMENT_GROUP_COLUMN == column)
				{
					// Shows the device's DB manager id only while the device is in a management
					// group.
					if (device.isInManagementGroup())
					{
						retVal = device.getDBManagerId();
					}
				}
				else if (MODULE_TABLE_CLUSTER_COLUMN == column)
				{
					// Searches the clusters of the device's own management group for a store whose
					// NSM serial number equals the device's; the first match gives the cluster
					// name and the labelled break leaves both loops.
					systemIdDataModel sysModel = HydraDataModel
							.getOurDataModel().getSystemIdModel(device.getDBManagerId());

					if (sysModel != null && sysModel.getGlobal() != null)
					{
						Cluster[] clusters = sysModel.getGlobal().getClusters();

						if (clusters != null)
						{
							label: for (Cluster cluster : clusters)
							{
								for (Cluster.Store store : cluster.getStores())
								{
									if (sysModel.getGlobal()
											.getStore(store.getStore())
											.getNsmSN().toString()
											.equals(device.getSerialNumber()))
									{
										retVal = cluster.getNameIdName().toString();
										break label;
									}
								}
							}
						}
					}
				}
				else if (MODULE_TABLE_USABLE_SPACE_COLUMN == column)
				{
					// Usable space is tried in three stages: the stores found for the serial
					// number in the device's management group, then a figure computed from the
					// device itself for logged-in regular devices, and finally a login link for
					// regular devices still showing not-applicable.
					systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(device.getDBManagerId());

					if (sysModel != null && sysModel.getGlobal() != null)
					{
						Store[] stores = new Store[]{};

						Store[] searchStores = sysModel.getGlobal().getFirstOrInLayoutStoresBySn(device.getSerialNumber());

						if (searchStores.length > 0)
						{
							retVal = SpaceAndTierUtilities.getStoresUsableSpaceWithTiers(searchStores, sysModel);
						}
					}

					// Reached when no stores matched or no management group data was found.
					if (retVal.equals(ApplicationMessages.getString("CommonText.notApplicable")))
					{
						// is it configured?
						if (device.moduleIsLogedIn() && !device.isFailoverManager())
						{
							// if not configured
							if ((device.getRAIDConfig().GetHydraString()).equals("None"))
								retVal = ApplicationMessages.getString("nodeTableRenderer.configureRaid");
							// if yes
							else
							{
								// is it 11.0 capable
								if (new HardwareVersion().isHardwareVersion110Capable(device.getNsmSoftwareVersion()))
								{
									// Devices whose software version passes
									// isHardwareVersion110Capable report usable pages directly,
									// converted to the largest fitting unit, with a per-tier
									// breakdown appended.
									long pagesAvailable = SpaceAndTierUtilities.getNsmUsablePages(this, device);

									UnitConversion uc = new UnitConversion();
									retVal = uc.fromPagesToLargestUnits(pagesAvailable).toString();

									String usableSpaceByTierStr = SpaceAndTierUtilities
											.getNsmUsableSpaceByTierString(this, device);

									if (usableSpaceByTierStr != "")
									{
										retVal += " " + usableSpaceByTierStr;
									}
								}
								else
								{
									ArrayList<String> snsInCluster = new ArrayList<String>();

									snsInCluster.add(device.getSerialNumber());

									// Other versions compute the maximum pages for a one-member
									// list holding just this device.
									long pagesAvailable = new_volume_panel.calcMaxPages(this, 1, snsInCluster);

									UnitConversion uc = new UnitConversion();
									retVal = uc.fromPagesToLargestUnits(pagesAvailable).toString();
								}
							}
						}
					}

					// Still not applicable here means no figure was found; regular devices then
					// show the login link.
					if (retVal.equals(ApplicationMessages.getString("CommonText.notApplicable")))
					{
						if (!device.isFailoverManager())
						{
							Color hyperlinkColor = ((LHN_Table) table).getHyperlinkColor(row, column);
							comp.setForeground(hyperlinkColor);
							retVal = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[] { ApplicationMessages.getString("CommonText.LogInToView") });
						}
					}
				}
				else if ((MODULE_TABLE_RAW_SPACE_COLUMN == column) && (device != null))
				{
					// Failover managers keep not-applicable.
					if (!device.isFailoverManager())
					{
						double rawSpace = SpaceAndTierUtilities.getRawSpace(this, device);

						// Double.compare treats NaN as equal to NaN, so this test is true exactly
						// when a raw size was obtained. Example: 2.0E12 bytes is formatted by the
						// unit converter, while NaN gives the login link.
						if (Double.compare(rawSpace, Double.NaN) != 0)
						{
							UnitConversion uc = new UnitConversion();
							retVal = uc.fromBytesToLargestUnits(rawSpace, null).toString();

							String rawSpaceByTierStr = SpaceAndTierUtilities
									.getRawSpaceByTierString(this, device);
							// The per-tier breakdown is appended after a space only when present.
							if (!StringUtils.isEmpty(rawSpaceByTierStr))
							{
								retVal += " " + rawSpaceByTierStr;
							}
						}
						else
						{
							Color hyperlinkColor = ((LHN_Table) table).getHyperlinkColor(row, column);
							comp.setForeground(hyperlinkColor);
							retVal = UserLocaleMessageFormat.format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>", new Object[] { ApplicationMessages.getString("CommonText.LogInToView") });
						}
					}
				}
			}

			// retVal can be null after the special manager branch, which leaves the label empty.
			comp.setText(retVal);
			return comp;
		}

	};

	/**
	 * Selection state shared with DialogUtil.autoSelectCoupletNodes across events; created in each
	 * constructor before init.
	 */
	protected ArrayList<Integer> nsmListSelection;
}
