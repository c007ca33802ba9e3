/*
 * A wizard panel lets the user group a cluster's storage nodes into sites: an upper table lists
 * nodes that are in no site yet, a lower table lists the sites, and an optional third table lists
 * failover-manager nodes. The unassigned and FOM tables hold serial-number strings, and the sites
 * table holds the same Site object in both columns; cell renderers turn these into hostnames,
 * addresses, site names and node counts. Buttons, a popup menu and double clicks open
 * NewEditSiteDialog or a confirmation prompt, then run updateModel, determineIfComplete and
 * setDynamicValues in that order. updateModel writes the sites table back into the step model's
 * _sites list, setDynamicValues rebuilds every table from that model, and determineIfComplete sets
 * whether the step is complete. Many methods cast getStep().getModel() to create_volume_model, so
 * they expect a step to be attached.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.SiteModule_Interface;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_dialogs.DialogUtil;
import com.selrenor.scc.scc_dialogs.NewEditSiteDialog;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The panel is the double-click handler for its own sites table (it passes itself to that
 * LHN_Table), so double-clicking a site row runs doDoubleAction, which opens the edit dialog.
 */
public class SetupSitesPanel extends LhnWizardPanel implements LHN_Table_DoubleClickInterface {

    private static final long serialVersionUID = -5320516050333292326L;
    private JLabel _unassignedLabel = new JLabel();
    /**
     * Shared as headers by the unassigned table and the FOM table; the cells of both hold serial
     * numbers, which UnassignedTableRenderer shows as hostname and connection address.
     */
    private String _unassignedColumnNames[] = {ApplicationMessages.getString("SetupSitesPanel.nameColumn"), ApplicationMessages.getString("SetupSitesPanel.ipAddressColumn")};
    private UnassignedNodesDoubleClicker _unassignedNodesDoubleClicker = new UnassignedNodesDoubleClicker();
    /**
     * Double-clicking an unassigned row goes through UnassignedNodesDoubleClicker to
     * unassignedNode_actionPerformed, the same path as the popup's new-site item.
     */
    private LHN_Table _unassignedSitesTable = new LHN_Table(_unassignedColumnNames, true, _unassignedNodesDoubleClicker);
    private LHN_ScrollPane _unassignedScrollPane1 = new LHN_ScrollPane();
    private JLabel _overviewLabel = new JLabel();
    /**
     * Each sites row stores one Site in both columns, so SiteTableRenderer picks what to show by
     * column index, not by value type.
     */
    private String _columnNames[] = {ApplicationMessages.getString("SetupSitesPanel.siteColumn"), ApplicationMessages.getString("SetupSitesPanel.nodeCountColumn1")};
    private LHN_Table _sitesTable = new LHN_Table(_columnNames, true, this);
    private LHN_ScrollPane _scrollPane1 = new LHN_ScrollPane();
    private JButton _newSiteButton = new JButton();
    private JButton _editSiteButton = new JButton();
    private JButton _deleteSiteButton = new JButton();
    private JLabel _continueLabel = new JLabel();
    private JLabel jLabel_TableFOM = new JLabel();
    /**
     * Built with a null double-click handler; it gets rows only in the existing-group branch of
     * setDynamicValues and is placed on screen only by relayoutComponents(true).
     */
    private LHN_Table jTableFOM = new LHN_Table(_unassignedColumnNames, true, null);
    private LHN_ScrollPane _scrollPane2 = new LHN_ScrollPane();
    /**
     * Passed on every settled selection event to DialogUtil.autoSelectCoupletNodes, so whatever
     * that call keeps in the list carries over from one event to the next.
     */
    private ArrayList<Integer> nsmListSelection = new ArrayList<Integer>();
    /**
     * Hidden until determineIfComplete finds the two-equal-sites case; while it is shown, its
     * checked state alone decides whether the step is complete.
     */
    private JCheckBox skipFomRequiredCheckBox = new JCheckBox(ApplicationMessages.getString("SetupSitesPanel.fomNotInMultiSiteText"));
    /**
     * Sites removed from the table while the model is a new multi-site SAN cluster, matched by
     * site name; while non-empty it stops setDynamicValues from re-deriving sites, and
     * newSite_actionPerformed clears it once no unassigned rows remain.
     */
    private ArrayList<Site> deleteSites = new ArrayList<Site>();

    /**
     * Any exception from jbInit is printed and swallowed, so the panel can end up partly built
     * instead of failing to construct.
     */
    public SetupSitesPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out grid rows 0 to 8: unassigned label, unassigned table over rows 1-2, overview label
     * at 3, sites table over 4-5, the three buttons at 6, the skip checkbox at 7 and the continue
     * label at 8. The FOM table is configured here but only added by relayoutComponents.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        String unassignedHtmlString = ApplicationMessages.getHtmlString("SetupSitesPanel.unassignedInfoLabelText1");
        _unassignedLabel.setText(unassignedHtmlString);

        _unassignedScrollPane1.getViewport().add(_unassignedSitesTable);
        _unassignedSitesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Every column gets its own renderer instance; the renderer reads the column index to
        // choose hostname or address.
        for (int i = 0; i < _unassignedSitesTable.getColumnCount(); i++) {
            _unassignedSitesTable.getColumnModel().getColumn(i).setCellRenderer(new UnassignedTableRenderer());
        }
        // The popup menu is registered as a mouse listener on the unassigned table, so right
        // clicks there offer the new-site and help items.
        UnassignedNodesPopupMenu rightClickPopup = new UnassignedNodesPopupMenu(_unassignedSitesTable);
        _unassignedSitesTable.addMouseListener(rightClickPopup);

        jLabel_TableFOM.setText(ApplicationMessages.getString("SetupSitesPanel.addFOMtoMultiSiteCluster"));
        _scrollPane2.getViewport().add(jTableFOM);
        for (int i = 0; i < jTableFOM.getColumnCount(); i++) {
            jTableFOM.getColumnModel().getColumn(i).setCellRenderer(new UnassignedTableRenderer());
        }

        String overviewInfoLabelText1 = ApplicationMessages.getHtmlString("SetupSitesPanel.overviewInfoLabelText1");
        String overviewInfoLabelText = ApplicationMessages.getHtmlString("SetupSitesPanel.overviewInfoLabelText");
        _overviewLabel.setText(overviewInfoLabelText);

        _scrollPane1.getViewport().add(_sitesTable);
        _sitesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (int i = 0; i < _sitesTable.getColumnCount(); i++) {
            _sitesTable.getColumnModel().getColumn(i).setCellRenderer(new SiteTableRenderer());
        }
        _newSiteButton.setText(ApplicationMessages.getString("SetupSitesPanel.newSiteButtonText"));
        _editSiteButton.setText(ApplicationMessages.getString("SetupSitesPanel.editSiteButtonText"));
        _deleteSiteButton.setText(ApplicationMessages.getString("SetupSitesPanel.deleteSiteButtonText"));
        _continueLabel.setText(ApplicationMessages.getString("SetupSitesPanel.buttonInfoLabelText"));

        this.add(_unassignedLabel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 4, 0, 0), 0, 0));
        this.add(_unassignedScrollPane1, new GridBagConstraints(0, 1, 3, 2, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 4, 0, 4), 0, 0));

        this.add(_overviewLabel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 4, 0, 0), 0, 0));
        this.add(_scrollPane1, new GridBagConstraints(0, 4, 3, 2, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 4, 0, 4), 0, 0));

        this.add(_newSiteButton, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 3, 0, 5), 0, 0));
        this.add(_editSiteButton, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        this.add(_deleteSiteButton, new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 3), 0, 0));
        this.add(skipFomRequiredCheckBox, new GridBagConstraints(0, 7, 3, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(25, 5, 5, 5), 0, 0));
        // Starts hidden; determineIfComplete is the only place that shows it, and only for the
        // case it checks.
        this.skipFomRequiredCheckBox.setVisible(false);
        // Toggling the box re-evaluates completion at once, because in the skip case the step is
        // complete only while the box is checked.
        this.skipFomRequiredCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                determineIfComplete();
            }
        });
        this.add(_continueLabel, new GridBagConstraints(0, 8, 3, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(25, 5, 5, 5), 0, 0));

        setupListeners();
        // The couplet auto-select listener is attached only if a step is already attached at
        // construction time and the management group's system id model has global data and is a
        // couplet group; otherwise selection in the unassigned table is left as the user makes it.
        if (getStep() != null) {
            create_volume_model model = (create_volume_model) this.getStep().getModel();
            systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(
                    model.managementGroupName);
            if (systemIdModel != null) {
                if (systemIdModel.getGlobal() != null && systemIdModel.isCoupletMG()) {
                    _unassignedSitesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                            if (!e.getValueIsAdjusting()) { // Ignore extra messages.
                                // Passes the listener itself, the event and the shared
                                // nsmListSelection list, with a null first argument, on to
                                // DialogUtil.autoSelectCoupletNodes.
                                DialogUtil.autoSelectCoupletNodes(null, _unassignedSitesTable, nsmListSelection, e, this);
                            }
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Reports the checkbox state even while it is hidden, so a hidden but still checked box reads
     * as true.
     */
    public boolean isSkipFomRequiredChecked() {
        return this.skipFomRequiredCheckBox.isSelected();
    }
    
    /**
     * Rebuilds the whole grid. Since shift is 1.0, (int) shift * 3 is 3 and yval starts at 5. With
     * the FOM table: FOM label at 5, FOM table over 6-7, overview label at 8, sites table over
     * 9-10, buttons at 12, checkbox 13, continue label 14. Without it: overview at 6, sites over
     * 7-8, buttons at 10, checkbox 11, continue 12. The unused row numbers hold no component, so
     * GridBagLayout gives them no height.
     */
    public void relayoutComponents(boolean fomTable) {
        // Everything is removed first, so each call places the components afresh instead of adding
        // them a second time.
        removeAll();
        this.setLayout(new GridBagLayout());

        double shift = 1.0;

        this.add(_unassignedLabel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 4, 0, 0), 0, 0));
        // Vertical weight 3.0 here against 2.0 for the sites table and 1.0 for the FOM table, so
        // extra height goes mostly to the unassigned table.
        this.add(_unassignedScrollPane1, new GridBagConstraints(0, 1, 3, 2, 1.0, shift * 3.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 4, 0, 4), 0, 0));
        int yval = 2 + ((int) shift * 3);
        if (fomTable) {
            jLabel_TableFOM.setText(ApplicationMessages.getString("SetupSitesPanel.addFOMtoMultiSiteCluster"));
            this.add(jLabel_TableFOM, new GridBagConstraints(0, yval, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 4, 0, 0), 0, 0));
            yval++;
            this.add(_scrollPane2, new GridBagConstraints(0, yval, 3, 2, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(5, 4, 0, 4), 0, 0));
            yval++;
        }
        yval++;
        this.add(_overviewLabel, new GridBagConstraints(0, yval, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 4, 0, 0), 0, 0));
        yval++;
        this.add(_scrollPane1, new GridBagConstraints(0, yval, 3, 2, 1.0, shift * 2.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 4, 0, 4), 0, 0));
        yval++;
        yval = yval + ((int) shift * 2);
        this.add(_newSiteButton, new GridBagConstraints(0, yval, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 3, 0, 5), 0, 0));
        this.add(_editSiteButton, new GridBagConstraints(1, yval, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        this.add(_deleteSiteButton, new GridBagConstraints(2, yval, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 3), 0, 0));
        yval++;
        this.add(skipFomRequiredCheckBox, new GridBagConstraints(0, yval, 3, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(25, 5, 5, 5), 0, 0));
        if (!skipFomRequiredCheckBox.isVisible()) {
            this.skipFomRequiredCheckBox.setVisible(false);
        }
        yval++;
        this.add(_continueLabel, new GridBagConstraints(0, yval, 3, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Each button calls exactly one handler; the handlers do their own selection and step checks.
     */
    private void setupListeners() {
        _newSiteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newSite_actionPerformed();
            }
        });

        _editSiteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSite_actionPerformed();
            }
        });

        _deleteSiteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSite_actionPerformed();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void newSite_actionPerformed() {
        // Does nothing without a step and model.
        if (getStep() != null && (create_volume_model) getStep().getModel() != null) {
            NewEditSiteDialog dialog;
            create_volume_model model = (create_volume_model) this.getStep().getModel();
            // From three sites upward no dialog opens; the warning is formatted with the cluster
            // name and the shared multi-site string, then hard-broken into HTML lines at 90
            // characters.
            if (model.getNumberSitesInCluster() >= 3) {
                String clusterName = model.clusterName;

                String errorStr = ApplicationMessages.getFormattedHtmlStringWithoutTags("SetupSitesPanel.maxSitesError",
                        new Object[] {clusterName,
                                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site});
                GUI_ErrorDialog gui_err_dialog = new GUI_ErrorDialog();
                String errStr = gui_err_dialog.CreateHtmlBrokenStringUseHardBreak(errorStr, 90, false,
                        GUI_ErrorDialog.HardBreakType.Html);
                new GUI_ErrorDialog().ShowErrorDlg(this, errStr, JOptionPane.WARNING_MESSAGE, false);
            } else {
                // getOkPressed is read as soon as createNewSite returns, so the result is taken as
                // final at that point.
                dialog = NewEditSiteDialog.createNewSite(this, model.managementGroupName, model, false,
                        model.isCoupletMG());
                if (dialog.getOkPressed()) {
                    Site newSite = dialog.getNewSite();
                    // The same Site goes into both columns so that both renderers can read it.
                    Object[] data = new Object[] {newSite, newSite};
                    ((DefaultTableModel) _sitesTable.getModel()).addRow(data);
                    // A site recreated with the name of a deleted one is taken off deleteSites,
                    // but only if no node still listed as unassigned belongs, in the global
                    // database, to a site of that name.
                    if (isSiteInDeleted(newSite) && siteNotUnassigned(newSite)) {
                        removeFromDeleted(newSite);
                    }
                    // With no unassigned nodes left, every pending deletion record is dropped.
                    if (this._unassignedSitesTable.getRowCount() == 0) {
                        deleteSites.clear();
                    }
                    // updateModel must run first, because determineIfComplete reads the table and
                    // setDynamicValues rebuilds the table from model._sites; without it the new
                    // row would be wiped out.
                    updateModel();
                    determineIfComplete();
                    setDynamicValues();
                }
            }
        }
    }

    /**
     * For each unassigned row it looks up the global-database site owning that serial number; it
     * returns false as soon as one has the same name as site, and true otherwise, including for an
     * empty table or when no owning site is found.
     */
    private boolean siteNotUnassigned(Site site) {
        int numRows = this._unassignedSitesTable.getRowCount();
        for (int i = 0; i < numRows; i++) {
            Site siteburn = findSiteforModule((String) this._unassignedSitesTable.getValueAt(i, 0));
            if (siteburn != null) {
                String oldSiteName = siteburn.getSiteName();
                if (oldSiteName.equals(site.getSiteName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Turns the serial number into a store Id, then scans the global database's sites and returns
     * the first one that contains that module Id. Returns null when there is no system id model,
     * no global data or no match; needs a step, since the model is read without a null check.
     */
    public Site findSiteforModule(String serialNumber) {
        String mgmtGroupName = ((create_volume_model) this.getStep().getModel()).managementGroupName;
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(mgmtGroupName);
        if (systemIdModel != null && systemIdModel.getGlobal() != null) {
            Id id = Site.getStoreIdBySN(serialNumber, mgmtGroupName);
            List<Site> sites = Arrays.asList(systemIdModel.getGlobal().getSites());
            Iterator<Site> iter = sites.iterator();
            while (iter.hasNext()) {
                Site site = iter.next();
                if (site.containsModuleId(id)) {
                    return site;
                }
            }
        }
        return null;
    }

    /**
     * Opens the new-site dialog pre-filled with the serial numbers of the selected unassigned
     * nodes. A null site from the dialog adds nothing. At three or more sites,
     * newSite_actionPerformed shows its maximum-sites warning instead.
     */
    @SuppressWarnings("unchecked")
    private void unassignedNode_actionPerformed() {
        // Rows are read before the site-count check, so an empty selection gets its own warning
        // even when the cluster is already full.
        int selected[] = _unassignedSitesTable.getSelectedRows();
        if (selected.length == 0) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("SetupSitesPanel.selectOneToAddError"), JOptionPane.WARNING_MESSAGE);
        } else {
            if (((create_volume_model) this.getStep().getModel()).getNumberSitesInCluster() >= 3) {
                newSite_actionPerformed();
                return;
            }
            ArrayList<String> unassigned = new ArrayList<String>();
            // Column 0 holds the serial number string; the chosen serials go to the dialog so it
            // opens with these nodes already filled in.
            for (int i = 0; i < selected.length; i++) {
                String serialNumber = (String) _unassignedSitesTable.getValueAt(selected[i], 0);
                unassigned.add(serialNumber);
            }
            NewEditSiteDialog dialog = NewEditSiteDialog.createNewSite(this, 
                                            ((create_volume_model) this.getStep().getModel()).managementGroupName, 
                                                (create_volume_model) this.getStep().getModel(), false, unassigned, null);
            if (dialog.getOkPressed()) {
                Site newSite = dialog.getNewSite();
                if (newSite != null) {
                    Object[] data = new Object[] {newSite, newSite};
                    ((DefaultTableModel) _sitesTable.getModel()).addRow(data);
                    // Same refresh order as in newSite_actionPerformed: write the table to the
                    // model, then re-check completion, then rebuild the tables.
                    updateModel();
                    determineIfComplete();
                    setDynamicValues();
                }
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    private void editSite_actionPerformed() {
        NewEditSiteDialog dialog;
        // Exactly one row must be selected; zero rows and several rows both get the same warning.
        int selected[] = _sitesTable.getSelectedRows();
        if (selected.length != 1) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("SetupSitesPanel.selectOneToEditError"), JOptionPane.WARNING_MESSAGE);
        } else {
            // Column 0 holds the Site; column 1 holds the same object.
            Site selectedSite = (Site) _sitesTable.getModel().getValueAt(selected[0], 0);
            dialog = NewEditSiteDialog.createEditSite(this, ((create_volume_model) this.getStep().getModel()).managementGroupName, 
                        (create_volume_model) this.getStep().getModel(), false, ((create_volume_model) this.getStep().getModel()).isCoupletMG(),
                                selectedSite);
            if (dialog.getOkPressed()) {
                // The edited Site replaces both columns of the same row, so the site keeps its
                // place in the table and in the model order that updateModel writes.
                Site editSite = dialog.getEditSite();
                ((DefaultTableModel) _sitesTable.getModel()).setValueAt(editSite, selected[0], 0);
                ((DefaultTableModel) _sitesTable.getModel()).setValueAt(editSite, selected[0], 1);
                updateModel();
                determineIfComplete();
                setDynamicValues();
            }
        }
    }

    private void deleteSite_actionPerformed() {
        boolean changed = false;
        int selected[] = _sitesTable.getSelectedRows();
        if (selected.length <= 0) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("SetupSitesPanel.selectOneToDeleteError"), JOptionPane.WARNING_MESSAGE);
        } else {
            // Loop from highest row to lowest, to avoid changing row indexes.
            for (int i = selected.length - 1; i >= 0; --i) {
                Site siteRow = (Site) _sitesTable.getValueAt(selected[i], 0);
                // Asked once for each site with its name in the message, hard-broken at 75
                // characters; options[1], the cancel text, is the default button, so pressing
                // Enter keeps the site.
                Object[] options = { ApplicationMessages.getString("SetupSitesPanel.removeSiteText"), ApplicationMessages.getString("SetupSitesPanel.cancelText") };
                String dialogMessage = ApplicationMessages.getFormattedHtmlString("SiteDeleteDialog.confirmRemovePrompt", new Object[] { siteRow.getSiteName() });
                String htmlbroken = new GUI_ErrorDialog().CreateHtmlBrokenString(dialogMessage, 75, false);
                GUI_Utilities gui_util = new GUI_Utilities();
                Window parent = gui_util.getWindowForComponent(this);
                // The dialog is parented to the window holding this panel.
                int n = JOptionPane.showOptionDialog(parent, // parent frame or null
                        htmlbroken, // Message
                        ApplicationMessages.getString("SetupSitesPanel.removeSiteText"), // Title in titlebar
                        JOptionPane.OK_CANCEL_OPTION, // Option type
                        JOptionPane.INFORMATION_MESSAGE, // messageType
                        null, // Icon (none)
                        options, // Button text as above
                        options[1]); // Default button

                // Any answer but the first option, including closing the dialog, stops the loop.
                // Sites lower in the selection are not asked about and stay in the table; sites
                // already removed are still applied below.
                if (n != 0) {
                    break;
                }
                ((DefaultTableModel) _sitesTable.getModel()).removeRow(selected[i]);
                // Only for a new multi-site SAN cluster is the site also taken out of model._sites
                // at once and recorded in deleteSites, added only if no entry has the same name.
                // Example: rows 1 and 3 selected; row 3 is asked first and removed, then
                // cancelling at row 1 keeps row 1 while row 3 stays removed.
                if (((create_volume_model) this.getStep().getModel()).newMultiSiteSANCluster) {
                    ((create_volume_model) this.getStep().getModel())._sites.remove(siteRow);
                    if (!isSiteInDeleted(siteRow)) {
                        deleteSites.add(siteRow);
                    }
                }
                changed = true;
            }
            // Nothing is refreshed when the first prompt is cancelled, since then no row was
            // removed.
            if (changed) {
                updateModel();
                determineIfComplete();
                setDynamicValues();
            }
        }
    }

    //delete sites
    private boolean isSiteInDeleted(Site deleteSite) {
        boolean isdeleted = false;
        Iterator<Site> deletesites = deleteSites.iterator();
        while (deletesites.hasNext()) {
            Site deletesite = deletesites.next();
            if (deletesite.getSiteName().equals(deleteSite.getSiteName())) {
                isdeleted = true;
            }
        }
        return isdeleted;
    }

    /**
     * Removes the last entry whose name matches, and only that one; since
     * deleteSite_actionPerformed adds a name only when absent, that path leaves at most one match.
     */
    private void removeFromDeleted(Site recreateSite) {
        Site recreate = null;
        Iterator<Site> deletesites = deleteSites.iterator();
        while (deletesites.hasNext()) {
            Site deletesite = deletesites.next();
            if (deletesite.getSiteName().equals(recreateSite.getSiteName())) {
                recreate = deletesite;
            }
        }
        if (recreate != null) {
            deleteSites.remove(recreate);
        }
    }

    /**
     * Edit and delete are enabled by the model's _sites count, not the table row count, and
     * nothing changes without a step and model.
     */
    private void setButtonEnable() {
        if (getStep() != null && (create_volume_model) getStep().getModel() != null) {
            if ((((create_volume_model) this.getStep().getModel())._sites.size()) > 0) {
                _editSiteButton.setEnabled(true);
                _deleteSiteButton.setEnabled(true);
            } else {
                _editSiteButton.setEnabled(false);
                _deleteSiteButton.setEnabled(false);
            }
        }
    }

    /**
     * Runs on a double click in the sites table; editing needs exactly one selected row, which a
     * double click normally leaves.
     */
    public void doDoubleAction() {
        editSite_actionPerformed();
    }

    /**
     * No sites: incomplete and checkbox hidden. Otherwise the checkbox shows only for a
     * non-couplet group with exactly two sites: in a new group, both must have as many new module
     * serials as each other and together match nsmsInMg (2 and 2 with 4 nodes shows it; with 5 it
     * does not); in an existing group, equal module-Id counts, and when converting to multi-site,
     * no FOMs in the cluster. Shown means complete only if checked; any other case with sites is
     * complete.
     */
    public void determineIfComplete() {
        // Reads the sites table rather than model._sites, so callers run updateModel first to keep
        // the two in step.
        DefaultTableModel model = (DefaultTableModel) _sitesTable.getModel();
        if (model.getRowCount() > 0) {
            boolean showSkipRequired = false;
            create_volume_model model2 = (create_volume_model) getStep().getModel();
            if (!model2.isCoupletMG()) {
                if (model.getRowCount() == 2) {
                    Site firstSite = (Site) model.getValueAt(0, 0);
                    Site secondSite = (Site) model.getValueAt(1, 0);
                    if (model2.newManagementGroup) {
                        showSkipRequired = (firstSite.getNewModuleSNs().size() == secondSite.getNewModuleSNs().size()) &&
                                            (firstSite.getNewModuleSNs().size() * 2 == model2.nsmsInMg.size());
                    } else {
                        showSkipRequired = firstSite.getModuleIds().size() == secondSite.getModuleIds().size();
                        if (showSkipRequired && model2.convertToMultiSiteSANCluster) {
                            showSkipRequired = model2.FOMsInCluster.size() < 1;
                        }
                    }
                }
            }
            skipFomRequiredCheckBox.setVisible(showSkipRequired);            
            if (showSkipRequired) {
                setComplete(skipFomRequiredCheckBox.isSelected());
            } else {
                setComplete(true);
            }
        } else {
            setComplete(false);
            skipFomRequiredCheckBox.setVisible(false);
        }
    }

    /**
     * Rebuilds the panel from the step model: overview text, the unassigned and FOM tables, the
     * sites table, the buttons, completion and focus.
     */
    public void setDynamicValues() {
        String overviewInfoLabelText1 = ApplicationMessages.getHtmlString("SetupSitesPanel.overviewInfoLabelText1");
        // Converting to a multi-site cluster swaps in the other overview text.
        if (((create_volume_model) getStep().getModel()).convertToMultiSiteSANCluster) {
            overviewInfoLabelText1 = ApplicationMessages.getHtmlString("SetupSitesPanel.overviewInfoLabelText");
        }
        _overviewLabel.setText(overviewInfoLabelText1);
        ((DefaultTableModel) _unassignedSitesTable.getModel()).setRowCount(0); //Clear all rows.
        ((DefaultTableModel) this.jTableFOM.getModel()).setRowCount(0);
        SiteModule_Interface model = (SiteModule_Interface) getStep().getModel();
        // New management group: every serial in nsmsInCluster that is in no new site is listed,
        // then every FOM serial not in a site goes into the same unassigned table, not into the
        // FOM table.
        if (((create_volume_model) getStep().getModel()).newManagementGroup) {
            ArrayList<String> nsms = ((create_volume_model) getStep().getModel()).nsmsInCluster;
            for (int i = 0; i < nsms.size(); i++) {
                String serialNumber = nsms.get(i);
                if (!model.isNewModuleInSite(serialNumber)) {
                    String data[] = {serialNumber, serialNumber};
                    ((DefaultTableModel) _unassignedSitesTable.getModel()).addRow(data);
                }
            }
            ArrayList<String> foms = ((create_volume_model) getStep().getModel()).FOMsInCluster;
            if (foms.size() > 0) {
                for (int j = 0; j < foms.size(); j++) {
                    String serialNumber = foms.get(j);
                    if (!model.isNewFOMInSite(serialNumber)) {
                        String data[] = {serialNumber, serialNumber};
                        ((DefaultTableModel) _unassignedSitesTable.getModel()).addRow(data);
                    }
                }
            }
        } else {
            SiteModule_Interface siteModule = (create_volume_model) getStep().getModel();
            ArrayList<Id> nsms = siteModule.getAvailableModuleIds();
            String mgmtGroupName = ((create_volume_model) getStep().getModel()).managementGroupName;
            // Sites are derived from the available modules only when building a new multi-site
            // cluster with no sites yet and no deletions recorded, so a user's deletions are not
            // undone by the next rebuild.
            if ((((create_volume_model) getStep().getModel()).newMultiSiteSANCluster)
                    && (((create_volume_model) getStep().getModel())._sites.size() == 0)
                    && deleteSites.size() == 0) {
                ((create_volume_model) getStep().getModel()).findSitesforAvailModules(nsms); // Need to figure out sites when adding to cluster!
                // Check for a FOM in the cluster
                if (((create_volume_model) getStep().getModel()).FOMsInCluster.size() > 0) {
                    // If the global database knows a failover manager with the first FOM serial of
                    // the cluster, the global failover manager site is added to _sites as well.
                    systemIdDataModel systemdata = HydraDataModel.getOurDataModel().getSystemIdModel(
                            ((create_volume_model) getStep().getModel()).managementGroupName);
                    if (systemdata != null && systemdata.getGlobal() != null) {
                        // check gdb for fom
                        Manager fom = systemdata.getGlobal().getFailoverManagerBySn(
                                ((create_volume_model) getStep().getModel()).FOMsInCluster.get(0));
                        if (fom != null) {
                            Site siteFOM = systemdata.getGlobal().getFailoverManagerSite();
                            if (siteFOM != null) {
                                ((create_volume_model) getStep().getModel())._sites.add(siteFOM);
                            }
                        }
                    }
                }
            }
            // Each available module Id is turned back into a serial number and listed if no site
            // holds it; the serial fills both columns, one for each renderer.
            for (int i = 0; i < nsms.size(); i++) {
                Id id = nsms.get(i);
                String id_sn = Site.getSNbyStoreId(id, mgmtGroupName);
                if (!((create_volume_model) getStep().getModel()).isModuleInSite(id)) {
                    String data[] = {id_sn, id_sn};
                    ((DefaultTableModel) _unassignedSitesTable.getModel()).addRow(data);
                }
            }
            //check fom
            ArrayList<Id> foms = siteModule.getAvailableFOMIds();
            if (foms.size() > 0) {
                for (int j = 0; j < foms.size(); j++) {
                    Id id = foms.get(j);

                    systemIdDataModel systemdata = HydraDataModel.getOurDataModel().getSystemIdModel(mgmtGroupName);
                    if (systemdata != null && systemdata.getGlobal() != null) {
                        Manager fom = systemdata.getGlobal().getFailoverManager();
                        if (!((create_volume_model) getStep().getModel()).isFOMInSite(id)) {
                            String hostname = fom.getHostName(mgmtGroupName);
                            CNUSDevice foncnusdevice = HydraDataModel.getOurDataModel().GetDeviceByHostname(hostname);
                            if (foncnusdevice != null && foncnusdevice.isFailoverManager()) {
                                String foneedSN = foncnusdevice.getSerialNumber();
                                String data[] = {foneedSN, foneedSN};
                                ((DefaultTableModel) jTableFOM.getModel()).addRow(data);
                            }
                        }
                    }
                }
                // The FOM table is put on screen only when it received rows.
                if (jTableFOM.getRowCount() > 0) {
                    relayoutComponents(true);
                }
            }
        }

        // Single-FOM sites are held back from the loop; only the one at the highest index is
        // appended after all other sites, so it shows as the table's last row.
        int firstfom = -1;

        ((DefaultTableModel) _sitesTable.getModel()).setRowCount(0); //Clear all rows.
        int numSites = ((create_volume_model) getStep().getModel())._sites.size();
        for (int i = 0; i < numSites; i++) {
            Site site = ((create_volume_model) getStep().getModel())._sites.get(i);
            if (!site.isSingleFOMSite()) {
                Site data[] = {site, site};
                ((DefaultTableModel) _sitesTable.getModel()).addRow(data);
            } else {
                firstfom = i;
            }
        }
        if (firstfom >= 0) {
            Site fomSite = ((create_volume_model) getStep().getModel())._sites.get(firstfom);
            Site fomdata[] = {fomSite, fomSite};
            ((DefaultTableModel) _sitesTable.getModel()).addRow(fomdata);
        }

        // Buttons follow _sites, and the model's help id is set to the site overview topic.
        setButtonEnable();
        ((create_volume_model) getStep().getModel())._helpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().SiteOverview;
        determineIfComplete();
        // A complete step moves focus to the wizard's Next button; invokeLater delays the request
        // until the current event has finished.
        if (getStep().isComplete()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
                }
            });
        } else {
            if (_sitesTable.getRowCount() == 0) {
                // focus set to the New Site... button on an empty sites table.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        _newSiteButton.requestFocusInWindow();
                    }
                });
            }
        }
    }

    /**
     * Replaces model._sites with a new list built from column 0 of the sites table in row order,
     * so the table is the authority after every action. No step, no change.
     */
    private void updateModel() {
        if (getStep() != null) {
            ((create_volume_model) getStep().getModel())._sites = new ArrayList<Site>();
            int count = _sitesTable.getRowCount();
            for (int i = 0; i < count; i++) {
                Site value = (Site) ((DefaultTableModel) _sitesTable.getModel()).getValueAt(i, 0);
                // In a new multi-site cluster, a site without an Id takes the Id of a same-named
                // site from the global database, if one exists; this changes the Site object that
                // the table row holds too.
                if ((((create_volume_model) getStep().getModel()).newMultiSiteSANCluster)
                        && (value.getId() == null)) {
                    Id siteId = this.findSiteIdinGDB(value);
                    if (siteId != null) {
                        value.setSiteId(siteId);
                    }
                }
                ((create_volume_model) getStep().getModel())._sites.add(value);
            }
        }
    }
    
    /**
     * Returns the Id of the first global-database site with the same name, or null when there is
     * no match, no system id model or no global data.
     */
    private Id findSiteIdinGDB(Site site) {
        systemIdDataModel systemdata = HydraDataModel.getOurDataModel().getSystemIdModel(
                ((create_volume_model) getStep().getModel()).managementGroupName);
        if (systemdata != null && systemdata.getGlobal() != null) {
            List<Site> sites = Arrays.asList(systemdata.getGlobal().getSites());
            Iterator<Site> iter = sites.iterator();
            while (iter.hasNext()) {
                Site burnsite = iter.next();
                String oldSiteName = burnsite.getSiteName();
                if (oldSiteName.equals(site.getSiteName())) {
                    return burnsite.getId();
                }
            }
        }

        return null;
    }

    /**
     * False without a step; SiteTableRenderer uses this to choose which node count to show.
     */
    private boolean isNewMgmtGroup() {
        if ( this.getStep() == null) {
            return false;
        }
        create_volume_model model = (create_volume_model) this.getStep().getModel();
        return model.isNewMgmtGroup();
    }
    
    /******************************************************************************
     class  UnassignedNodesPopupMenu 
     *******************************************************************************/
    class UnassignedNodesPopupMenu extends BaseMenu {
        private static final long serialVersionUID = 5777804586193587109L;

        public UnassignedNodesPopupMenu(JTable table) {
            super("", table, true, false);

        }

        /**
         * Builds the menu on itself; the menu argument passed to create is not used.
         */
        protected void createThis(Component inv, List<Object> list) {

            this.create(this, inv, list);
        }

        public void create(BaseMenu menu, Component inv, List<Object> list) {
            // Old items are removed first so that each build does not add them again.
            this.removeAll();
            JMenuItem newMenuItem = new JMenuItem(ApplicationMessages.getString("UnassignedNodesPopupMenu.newSiteMenuText"));
            JMenuItem helpMenuItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

            newMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Same path as double-clicking an unassigned row: new site from the selected
                    // nodes.
                    unassignedNode_actionPerformed();
                }
            });
            this.add(newMenuItem);

            this.addSeparator();
            this.add(helpMenuItem);
            helpMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Opens the site overview help topic, the same id setDynamicValues stores in
                    // the model.
                    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().SiteOverview, SetupSitesPanel.this);
                }
            });
        }
    }
    
    /******************************************************************************
             class  UnassignedNodesDoubleClicker
     *******************************************************************************/
    private class UnassignedNodesDoubleClicker implements LHN_Table_DoubleClickInterface {
        public void doDoubleAction() {
            unassignedNode_actionPerformed();
        }
    }
    
    /******************************************************************************
             class  UnassignedTableRenderer
     *******************************************************************************/
    private class UnassignedTableRenderer extends DefaultHtmlTableCellRenderer {
        private static final long serialVersionUID = -4659718255796047696L;
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            JLabel renderLabel = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                    column);
            String renderValue = null;
            // A null cell keeps the default label from the superclass.
            if (value == null) {
                return renderLabel;
            }
            
            // A serial with no matching device, or a column past 1, shows the not-applicable text.
            renderValue = ApplicationMessages.getString("CommonText.notApplicable");
            String serialNumber = (String) value;
            CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);
            if (nsm != null) {
                if (column == 0) {
                    renderValue = nsm.getHostname();
                } else if (column == 1) {
                    renderValue = nsm.getConnectionAddress();
                }
            }
            renderLabel.setText(renderValue);
            return renderLabel;
        }
    }

    /******************************************************************************
             class  SiteTableRenderer
     *******************************************************************************/
    private class SiteTableRenderer extends DefaultHtmlTableCellRenderer {
        private static final long serialVersionUID = -7677749016955989364L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            JLabel renderLabel = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value == null) {
                return renderLabel;
            }
            Site site = (Site) value;
            if (column == 0) {
                String siteNameString = site.getSiteName();
                // The primary site's name is wrapped by the primary-site format string.
                if (site.isPrimary()) {
                    siteNameString = ApplicationMessages.getFormattedString("SiteTableRenderer.primarySiteFormat",
                            new Object[] {siteNameString});
                }
                renderLabel.setText(siteNameString);
            } else {
                if (column == 1) {
                    // New group: the count of new module serials. Existing group: module Ids plus
                    // one for a failover manager, so 3 modules and a FOM show 4.
                    if (isNewMgmtGroup()) {
                        int count = site.getNewModuleSNs().size();
                        renderLabel.setText("" + count);
                    } else {
                        int count = site.getModuleIds().size();
                        if (site.hasFailoverManager()) {
                            count++;
                        }
                        renderLabel.setText("" + count);
                    }
                }
            }
            return renderLabel;
        }
    }

}
