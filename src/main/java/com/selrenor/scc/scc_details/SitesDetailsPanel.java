/*
 * Builds a panel for one system showing its sites as a tree table, with a title that counts the
 * sites, a help button, a menu bar and a table popup menu. The constructor runs createTreeTable
 * before jbInit, because jbInit puts the table into the scroll pane and hands it to both SiteMenu
 * instances. Each refresh through setAllValuesInThisPanel reloads the root node, then restores
 * expansion and selection. It also hides or restores five couplet-only columns, depending on
 * whether the system is a couplet. Clicks on certain module cells trigger a login and raw-space
 * fetch, and a double click opens an edit dialog for the selected server or site.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.dialog.UserCreateModify_dialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.NewEditSiteDialog;
import com.selrenor.scc.scc_display.SiteMenu;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;
import com.selrenor.scc.treetable.JTreeTable;
import com.selrenor.scc.treetable.NestedTreeTableCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class SitesDetailsPanel extends uniqueId_panel implements
		updatePanel_interface, LHN_Table_DoubleClickInterface {

	private static final long serialVersionUID = 8238498182970950043L;

	// We want to retain the size of the 'Associated IP' column when switching
	// between Sites and Couplets
	private TableColumn backupStoreStateColumn = null;
	/**
	 * -1 means the column is showing and nothing is saved. Any other value is the preferred width
	 * saved when configureTableColumns collapsed the column; the same holds for each width field
	 * below.
	 */
	private int backupStoreStateColumnWidth = -1;
	private TableColumn storeStateColumn = null;
	private int storeStateColumnWidth = -1;
	private TableColumn coupletNameColumn = null;
	private int coupletNameColumnWidth = -1;
	private TableColumn associatedSystemColumn = null;
	private int associatedSystemColumnWidth = -1;
	private TableColumn associatedIPColumn = null;
	private int associatedIPColumnWidth = -1;

	/**
	 * Root of the site tree; createTreeTable wires it to the table, and updateTreeTableModel
	 * reloads it from ubase.
	 */
	private SitesTreeTableRootNode _rootNode;
	private SitesTreeTableModel _model;
	private JTreeTable _sitesTreeTable;

	private final int _SITE_NAME_COLUMN_WIDTH = 180;

	private LHN_ScrollPane _scrollPane1 = new LHN_ScrollPane();
	/**
	 * _sitesMenu sits in the panel's menu bar, and _sitesTableMenu is the right-click menu on the
	 * table. Both carry the system ID and are updated together in setUniqueID.
	 */
	private SiteMenu _sitesMenu;
	private SiteMenu _sitesTableMenu;

	private JLabel titleLabel = new JLabel(ApplicationMessages.getString("SitesDetailsPanel.titleLabelText"));
	
	protected LhnHelpBtn jButtonHelp;

	public SitesDetailsPanel(unique_Id_Base ubase) {
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().SiteOverview);
		// Any exception from building the table or the layout is reported through SCC and
		// swallowed, so the panel may be left partly built.
		try {
			createTreeTable();
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	 * Lays out three grid rows. Row 0 has the title at column 0 and help at column 2. Row 1 has
	 * the scroll pane spanning all three columns and taking all extra space. Row 2 has the menu
	 * bar from doMenu spanning two columns.
	 */
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());

		titleLabel.setIcon(IconNames.getIconNames().sitesTreeNode);
		this.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 2, 5, 5), 0, 0));

		this.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		this.add(_scrollPane1, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 3, 5, 2), 0, 0));

		_scrollPane1.getViewport().add(_sitesTreeTable);

		_sitesTableMenu = new SiteMenu("Used in table", _sitesTreeTable, true,
				ubase.systemID);

		// In order for Right-Click menu to select row properly
		_sitesTreeTable.addMouseListener(new MouseAdapter() {

			// Only the table's first click moves the selection to the row under the pointer; once
			// set, the flag stays true for the life of this listener.
			private boolean _bAlreadySelected = false;

			public void mouseClicked(MouseEvent e) {

				if (_bAlreadySelected == false) {
					int rowNum = _sitesTreeTable.rowAtPoint(e.getPoint());
					_sitesTreeTable.getSelectionModel().setSelectionInterval(
							rowNum, rowNum);
					_bAlreadySelected = true;
				}
			}
		});

		_sitesTreeTable.addMouseListener(_sitesTableMenu);
		_sitesTreeTable.setBaseMenu(_sitesTableMenu);

        // Every click passes through checkLoggedIn, which acts only on a single selected module
        // row in columns 13, 14 or 18.
        _sitesTreeTable.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                checkLoggedIn();
            }
        });

		doMenu(ubase, this, 0, 2, 2);

		// Watch for changes to configured table size.
		_scrollPane1.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent componentEvent) {
				// Widens columns only when they fall short of the viewport, since auto-resize is
				// off. For example, a 1000-pixel viewport holding 12 columns totalling 875 gives
				// delta (1000-875)/12 = 10, so each column grows by 10 and the 5-pixel remainder
				// stays unused.
				int tableWidth = _scrollPane1.getViewportBorderBounds().width;
				int totalWidth = 0;

				// Determine current total width.
				for (int i = 0; i < _sitesTreeTable.getColumnCount(); i++) {
					totalWidth += _sitesTreeTable.getColumnModel().getColumn(i)
							.getWidth();
				}

				// Update each columns size to take up remaining space.
				if (totalWidth < tableWidth) {
					int delta = (tableWidth - totalWidth)
							/ _sitesTreeTable.getColumnCount();

					// Columns collapsed to a max width of 0 stay at 0, because TableColumn clamps
					// the preferred width between its min and max.
					for (int i = 0; i < _sitesTreeTable.getColumnCount(); i++) {
						_sitesTreeTable
								.getColumnModel()
								.getColumn(i)
								.setPreferredWidth(
										_sitesTreeTable.getColumnModel()
												.getColumn(i).getWidth()
												+ delta);
					}
				}
			}
		});
	}

	/**
	 * Adds a menu bar holding a fresh SiteMenu at the given grid cell; _sitesMenu is assigned
	 * here, so setUniqueID relies on jbInit having run.
	 */
	private void doMenu(unique_Id_Base ubase, JPanel jPanel, int startCol,
			int startRow, int colSpan) {

		JMenuBar jMenuBar = new JMenuBarFontIncrease();
		_sitesMenu = new SiteMenu(_sitesTreeTable, true, ubase.systemID);

		jMenuBar.add(_sitesMenu);

		jPanel.add(jMenuBar, new GridBagConstraints(startCol, startRow,
				colSpan, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
	}

    /**
     * Acts only on a single selected row whose column-0 value is a module node with a module. A
     * click in column 14, or in columns 13 or 18 for a module that is not the failover manager,
     * makes sure the module's serial number is logged in and then fetches its raw space.
     */
    private void checkLoggedIn(){
        int[] selectedRows = _sitesTreeTable.getSelectedRows();
        if (selectedRows.length != 1){
            return;
        }
        int selectedColumn = _sitesTreeTable.getSelectedColumn();

        Object value = _sitesTreeTable.getValueAt(selectedRows[0], 0);

        if (value instanceof SitesTreeTableModuleNode){
            SitesTreeTableModuleNode stMNode = (SitesTreeTableModuleNode) value;
            if (stMNode.getModule() == null) {
                return;
            }
            if (selectedColumn == 14) {
                dataBaseActions.getdataBaseActions().ensureLoggedIn(stMNode.getModule().getSerialNumber(), this);
                SpaceAndTierUtilities.getRawSpace(this, stMNode.getModule());
            } else if (((selectedColumn == 13) || (selectedColumn  == 18)) && (stMNode.getModule().isFailoverManager() == false)) {
                dataBaseActions.getdataBaseActions().ensureLoggedIn(stMNode.getModule().getSerialNumber(), this);
                SpaceAndTierUtilities.getRawSpace(this, stMNode.getModule());
            }
        }
    }

	/**
	 * Refresh order matters: selection and expansion are captured from the old rows, the root is
	 * reloaded, and the captured state is replayed by row index.
	 */
	public void setAllValuesInThisPanel() {
		// remember selected rows
		RememberListSelection selectList = new RememberListSelection(
				_sitesTreeTable, false);

		// Remember what is expanded before update
		int rowCount = _sitesTreeTable.getTree().getRowCount();
		List<Boolean> expanded = new ArrayList<Boolean>();
		// Saved per visible row index, including child rows of expanded nodes.
		for (int i = 0; i < rowCount; i++) {
			expanded.add(_sitesTreeTable.getTree().isExpanded(i));
		}

		updateTreeTableModel();

		_sitesTreeTable.updateUI();

		// map old expansion to new TreeTable
		for (int i = 0; i < expanded.size(); i++) {
			if (expanded.get(i)) {
				_sitesTreeTable.getTree().expandRow(i);
			} else {
				_sitesTreeTable.getTree().collapseRow(i);
			}
		}

		// reselect rows
		selectList.reselectRows(_sitesTreeTable);

		// Without a loaded Global the title drops the count and the couplet columns are hidden, as
		// for a non-couplet system.
		systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (systemIdModel != null && systemIdModel.getGlobal() != null) {
			titleLabel.setText(ApplicationMessages.getFormattedString("SitesDetailsPanel.titleLabelWithNumberText", new Object[]{systemIdModel.getGlobal().getSites().length}));
			configureTableColumns(systemIdModel.getGlobal().isCoupletMG());
		} else {
			titleLabel.setText(ApplicationMessages.getString("SitesDetailsPanel.titleLabelText"));
			configureTableColumns(false);
		}

		// Modules
		for (String strSN : HydraDataModel.getOurDataModel().getDeviceListForSystemId(ubase.systemID)) {
			CNUSDevice device;
			device = HydraDataModel.getOurDataModel().GetDeviceBySN(strSN);
			if (device != null) {
                device.getHDR_StoragePanel(this).getRaidType();
			}
		}

    }

    /**
     * Hides or shows the five couplet-only columns picked in createTreeTable. Hiding saves their
     * preferred widths only when none are saved, so repeated hides keep the original widths.
     * Showing happens only after a hide (width above -1); it restores the saved widths with a
     * 15-pixel minimum and resets the fields to -1. A first call with isCouplet true changes
     * nothing, and createTreeTable must have set the column fields beforehand.
     */
    private void configureTableColumns(boolean isCouplet) {
    	if (! isCouplet) {
    		if (backupStoreStateColumnWidth == -1) {
    			// Save original column width first time through
    			backupStoreStateColumnWidth = backupStoreStateColumn.getPreferredWidth();
    			storeStateColumnWidth = storeStateColumn.getPreferredWidth();
    			coupletNameColumnWidth = coupletNameColumn.getPreferredWidth();
    			associatedSystemColumnWidth = associatedSystemColumn.getPreferredWidth();
    			associatedIPColumnWidth = associatedIPColumn.getPreferredWidth();
    		}
    		backupStoreStateColumn.setMinWidth(0);
    		backupStoreStateColumn.setMaxWidth(0);
    		storeStateColumn.setMinWidth(0);
    		storeStateColumn.setMaxWidth(0);
    		coupletNameColumn.setMinWidth(0);
    		coupletNameColumn.setMaxWidth(0);
    		associatedSystemColumn.setMinWidth(0);
    		associatedSystemColumn.setMaxWidth(0);
    		associatedIPColumn.setMinWidth(0);
    		associatedIPColumn.setMaxWidth(0);
    		_sitesTreeTable.revalidate();
    	} else if (backupStoreStateColumnWidth > - 1) {
    		// Only want to restore it if it was previously hidden
    		backupStoreStateColumn.setMaxWidth(Integer.MAX_VALUE);
    		backupStoreStateColumn.setPreferredWidth(backupStoreStateColumnWidth);
    		backupStoreStateColumn.setMinWidth(15);
			backupStoreStateColumnWidth = -1;   // Used as a flag to indicate col is visible
    		storeStateColumn.setMaxWidth(Integer.MAX_VALUE);
    		storeStateColumn.setPreferredWidth(storeStateColumnWidth);
    		storeStateColumn.setMinWidth(15);
			storeStateColumnWidth = -1;   // Used as a flag to indicate col is visible
    		coupletNameColumn.setMaxWidth(Integer.MAX_VALUE);
    		coupletNameColumn.setPreferredWidth(coupletNameColumnWidth);
    		coupletNameColumn.setMinWidth(15);
			coupletNameColumnWidth = -1;   // Used as a flag to indicate col is visible
    		associatedSystemColumn.setMaxWidth(Integer.MAX_VALUE);
    		associatedSystemColumn.setPreferredWidth(associatedSystemColumnWidth);
    		associatedSystemColumn.setMinWidth(15);
			associatedSystemColumnWidth = -1;   // Used as a flag to indicate col is visible
    		associatedIPColumn.setMaxWidth(Integer.MAX_VALUE);
    		associatedIPColumn.setPreferredWidth(associatedIPColumnWidth);
    		associatedIPColumn.setMinWidth(15);
			associatedIPColumnWidth = -1;   // Used as a flag to indicate col is visible
    		_sitesTreeTable.revalidate();
    	}
	}

	/**
	 * Requires exactly one selected row. A server node opens the user create/modify dialog for the
	 * server's id, and a site node opens the site editor if permission code 2 is granted. Module
	 * nodes and other values do nothing.
	 */
	public void doDoubleAction() {

        // Figure out what object we are getting a JTreeTable reference for
        int[] rows = _sitesTreeTable.getSelectedRows();

        // Verify single selection
        if (rows == null || rows.length != 1) {
            GUI_ErrorDialog gDlg = new GUI_ErrorDialog();
            gDlg.ShowErrorDlg(this, ApplicationMessages.getString("SitesDetailsPanel.selectOneError"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Having a single selection, get tree table object for selected row
        Object obj = _sitesTreeTable.getValueAt(rows[0], 0);
        if (obj == null) {
            GUI_ErrorDialog gDlg = new GUI_ErrorDialog();
            gDlg.ShowErrorDlg(this, ApplicationMessages.getString("SitesDetailsPanel.loadFailedError"),
                    JOptionPane.WARNING_MESSAGE);
            return;

        } else if (obj instanceof SitesTreeTableServerNode) {
            // We have a server
            SitesTreeTableServerNode serverNode = (SitesTreeTableServerNode) obj;
            UserCreateModify_dialog.Create(this,
                    HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID), ApplicationMessages.getString("SitesDetailsPanel.editServer"), true, serverNode.getUniqueId().getId());

        } else if (obj instanceof SitesTreeTableNode &&
                !(obj instanceof SitesTreeTableModuleNode)) {
            // We have a site
            Site site = ((SitesTreeTableNode) obj).getSite();

            if (site != null) {
                systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
                if (! systemIdModel.havePermissionFor(2)) {
                    (new GUI_ErrorDialog()).ShowErrorDlg(this,
                            ApplicationMessages.getString("SiteEdit_Invis.editSitePermissionError"),
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                boolean isCouplet = systemIdModel.isCoupletMG();
                NewEditSiteDialog.createEditSite(this, ubase.systemID,
                        _sitesMenu, true, isCouplet, site);
            }
        }
	}

	/**
	 * Builds the model and table with the root hidden, single-row selection and auto-resize off,
	 * which leaves column widening to the resize listener in jbInit.
	 */
	private void createTreeTable() {
		_rootNode = new SitesTreeTableRootNode(ubase);
		_model = new SitesTreeTableModel(_rootNode);
		_sitesTreeTable = new JTreeTable(_model, this);

		_rootNode.setTreeTable(_sitesTreeTable);

		_sitesTreeTable.getTree().setRootVisible(false);
		_sitesTreeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_sitesTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Column 0 is skipped here and keeps its existing renderer; columns 1 and up get a nested
		// renderer and a 100-pixel width, then column 0 is set to 180.
		for (int colCount = 1; colCount < _sitesTreeTable.getColumnModel()
				.getColumnCount(); colCount++) {
			_sitesTreeTable.getColumnModel().getColumn(colCount)
					.setCellRenderer(new NestedTreeTableCellRenderer());
			_sitesTreeTable.getColumnModel().getColumn(colCount)
					.setPreferredWidth(100);
		}
		// Columns 2, 3, 5, 6 and 7 are the couplet-only columns that configureTableColumns hides
		// and restores through these references.
		backupStoreStateColumn = _sitesTreeTable.getColumnModel()
		.getColumn(2);
		storeStateColumn = _sitesTreeTable.getColumnModel()
		.getColumn(3);
		coupletNameColumn = _sitesTreeTable.getColumnModel()
		.getColumn(5);
		associatedSystemColumn=_sitesTreeTable.getColumnModel()
		.getColumn(6);
		associatedIPColumn=_sitesTreeTable.getColumnModel()
		.getColumn(7);
		_sitesTreeTable.getColumnModel().getColumn(0)
				.setPreferredWidth(_SITE_NAME_COLUMN_WIDTH);
		
	}

	private void updateTreeTableModel() {
		if (_rootNode != null) {
			_rootNode.reload(ubase);
		}
	}

	/**
	 * Passes the new system ID on to both menus after the base class stores it.
	 */
	public void setUniqueID(String iD, String sysID, String serialNum) {
		super.setUniqueID(iD, sysID, serialNum);

		_sitesMenu.updateSystemID(sysID);

		_sitesTableMenu.updateSystemID(sysID);
	}

}
