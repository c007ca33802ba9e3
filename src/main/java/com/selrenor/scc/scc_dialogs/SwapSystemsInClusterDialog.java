/*
 * Lets the user swap each storage system in a cluster for one that belongs to no cluster, then
 * sends the new member list as a cluster update. The constructor fills swappedStores with one row
 * per current cluster store (replacement null) and availableStores with unmapped stores, then
 * builds a table whose model reads and writes those pairs directly. The column-1 editor is a combo
 * box rebuilt each time the table asks for an editor. On OK, each row's replacement, or else its
 * original, forms the new list. The user confirms any auto-tiering change, sites are optionally
 * realigned, and a clusterVIPSet operation is queued.
 */
package com.selrenor.scc.scc_dialogs;

import com.hp.acm.swing.plaf.ACMComboBoxUI;
import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.autotiering.AOClusterRules;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DeviceGroup;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.MixBladesInClusterException;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.PairedBladesMissingException;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.SiteEdit_Invis;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class SwapSystemsInClusterDialog extends BaseDialog
{
    private LHN_Label_Highlight     jLabelDisplayText = new LHN_Label_Highlight();
    /**
     * Holds the model and the cluster being edited, and supplies the VIPs and masks passed
     * unchanged to clusterVIPSet on OK.
     */
    private final ClusterEditData   clusterEditData;
    private JTable                  targetTable;
    private JPanel                  mainDlgPane;
    /**
     * Row i of the table is element i; the first store is asserted non-null, and a null second
     * store means that row is left unchanged.
     */
    private List<Pair<Store, Store>>        swappedStores = new ArrayList<Pair<Store, Store>>(); // Store1 = from cluster; Store2 = from StorageSystemMgr
    /**
     * Filled once at construction and never refreshed, so it is the only pool the combo editor
     * offers.
     */
    private List<Store>             availableStores = new ArrayList<Store>();
    /**
     * Added to the dialog and pre-selected only for multi-site clusters; it is read on OK only
     * under the same condition.
     */
    private JCheckBox               maintainSites = new JCheckBox(ApplicationMessages.getString("SwapSystemsInClusterDialog.maintainMultisiteMsg"));
    /**
     * Created on the first click of the view button and reused afterwards.
     */
    private AllSystemsInMgDialog    allSystemsDlg = null;
    /**
     * The editor combo most recently built by getCellEditor; the reset button reaches the live
     * editor through it.
     */
    private JComboBox<String>       comboBox = null;

    public SwapSystemsInClusterDialog(Frame owner, systemIdDataModel model, Cluster cluster)
    {
        super(owner, model, ApplicationMessages.getString("SwapSystemsInClusterDialog.title"));
        this.clusterEditData = new ClusterEditData(model, cluster);

        // Order matters: the table model built next reads swappedStores and availableStores, and
        // initDialog places targetTable, so it must run after initTableStructures.
        initDataModel();
        initTableStructures();
        initDialog();

        setSize(new Dimension(550,400));
        setPreferredSize(new Dimension(550,400));
        setMinimumSize(new Dimension(550,400));
    }

    private void initDataModel()
    {
        Global global = clusterEditData.model.getGlobal();
        assert(global != null);

        // Rows follow the cluster's getStores order, which is also the order of the ids sent on
        // OK.
        Cluster.Store[] stores = clusterEditData.getCluster().getStores();
        for (Cluster.Store cstore : stores) {
            Store store = global.getStore(cstore.getStore());
            assert(store != null);
            this.swappedStores.add(new Pair<Store, Store>(store, null));
        }

        for (Store store : global.getStores()) {
            // A null result means the store is mapped to no cluster, which makes it eligible as a
            // replacement.
            if (global.isStoreConnectedToCluster(store.getId()) == null) {
                // store has not been mapped to a cluster
                this.availableStores.add(store);
            }
        }
    }

    private void initTableStructures()
    {
        final String[] columnNames = new String[] {
                        ApplicationMessages.getString("SwapSystemsInClusterDialog.systemsInClusterColumnText"),
                        ApplicationMessages.getString("SwapSystemsInClusterDialog.systemsInMgColumnText") };

        targetTable = new JTable()
        {
            @Override
            public TableCellEditor getCellEditor(int row, int column)
            {
                // Column 0 should not be in edit mode
                if (column == 0) {
                    return super.getCellEditor(row,  column);
                }

                // Build Combo box context-sensitively
                comboBox = new JComboBox<String>();
                // The row's current replacement; when set, the first combo entry is the undo text,
                // and selecting it clears the replacement in setValueAt.
                Store store2 = swappedStores.get(row).getSecond();
                if (store2 != null) {
                    // Add "Undo Swap" as the first option
                    comboBox.addItem(ApplicationMessages.getString("SwapSystemsInClusterDialog.undoSwapOption"));
                }

                // Each store is offered to at most one row: a store chosen by another row is
                // skipped, but this row's own choice stays listed and pre-selected. Example: pool
                // A, B, C with B chosen in row 0; editing row 1 offers A and C, editing row 0
                // offers the undo text, A, B (selected) and C.
                for (Store store : availableStores) {
                    String hostName = store.getHostName(clusterEditData.model.getSystemID());

                    if (store.equals(store2)) {
                        comboBox.addItem(hostName);
                        comboBox.setSelectedItem(hostName);
                    }
                    else if (isStoreBeingSwapped(store) == false) {
                        comboBox.addItem(hostName);
                    }
                }

                // The editor hands host-name strings back to setValueAt, which maps them to stores
                // again.
                return new DefaultCellEditor(comboBox);
            }

            // Scans every row's replacement, including the row being edited; a null store is never
            // counted as swapped.
            private boolean isStoreBeingSwapped(Store store)
            {
                if (store == null) return false;

                for (Pair<Store, Store> swap : swappedStores) {
                    if (store.equals(swap.getSecond())) {
                        return true;
                    }
                }

                return false;
            }
        };

        // Renders column 0, whose values are Store objects, as host name plus a small icon looked
        // up by the store's NSM serial string; a null value gives an empty label.
        DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer()
        {
            @Override
            public Component getTableCellRendererComponent(JTable table, //
                            Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                JLabel label = new JLabel();

                if (value != null)
                {
                    assert(value instanceof Store);
                    Store store = (Store)value;
                    label.setText(store.getHostName(clusterEditData.model.getSystemID()));
                    label.setIcon(IconsByModelName.getIconsByModelName().getSmallIcon(store.getNsmSN().toString()));
                }

                return label;
            }
        };

        // Backed directly by swappedStores and fires no change events, so changes made outside the
        // editor only show after a repaint.
        AbstractTableModel model = new AbstractTableModel()
        {
            @Override
            public int getRowCount()
            {
                return swappedStores.size();
            }

            @Override
            public int getColumnCount()
            {
                return columnNames.length;
            }

            @Override
            public Object getValueAt(int row, int column)
            {
                assert(row < swappedStores.size());
                Pair<Store, Store> swap = swappedStores.get(row);
                assert(swap != null);

                if (column == 0) {
                    // Both columns return Store objects (or null); the renderers turn them into
                    // text and icons.
                    return swap.getFirst(); // original store
                }
                else if (column == 1) {
                    return swap.getSecond(); // replacement store
                }
                else {
                    assert(false) : "Expected column to be < " + columnNames.length + "; actual value: " + column;
                    return null;
                }
            }

            @Override
            public boolean isCellEditable(int row, int column)
            {
                return (column == 1); // can only edit (replacement) store
            }

            @Override
            public String getColumnName(int column)
            {
                if (column == 0) {
                    return columnNames[0];
                }
                else if (column == 1) {
                    return columnNames[1];
                }
                else {
                    assert(false) : "Expected column to be < " + columnNames.length + "; actual value: " + column;
                    return null;
                }
            }

            @Override
            public void setValueAt(Object value, int row, int column)
            {
                // Value is the combo's selected string. The first available store with that host
                // name becomes the replacement; any string matching none, such as the undo text,
                // or a null value falls through and clears it.
                Pair<Store, Store> swap = swappedStores.get(row);

                if (value != null) {
                    String hostName = value.toString();

                    // find selected store from available pool and store it
                    for (Store store : availableStores) {
                        if (store.getHostName(clusterEditData.model.getSystemID()).equals(hostName)) {
                            swap.setSecond(store);
                            return;
                        }
                    }
                }

                // Selected "Undo Swap" - remove replacement store from this swap
                swap.setSecond(null);
                return;
            }
        };

        // Installing the model creates the two columns from getColumnCount, so the column
        // renderers can only be set after this.
        targetTable.setModel(model);

        // Set CellRendererComponent
        TableColumn col =  targetTable.getColumnModel().getColumn(0);
        assert(col != null);
        col.setCellRenderer(tableRenderer);

        // Set ComboBox to highlight like the rest of the Table
        col = targetTable.getColumnModel().getColumn(1);
        assert(col != null);
        // Column 1 gets a renderer that makes cells look like closed combo boxes, so they read as
        // editable before the user clicks.
        col.setCellRenderer(new MyComboBoxRenderer(clusterEditData.model.getSystemID()));
    }

    private void initDialog()
    {
        jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SwapSystemsInCluster);

        // Each child uses gridwidth REMAINDER, so components stack one per row; only the table's
        // scroll pane has weighty, so it takes any extra height.
        mainDlgPane = new JPanel(new GridBagLayout());
        mainDlgPane.setBorder(new TitledBorder(""));

        String instructions = ApplicationMessages.getHtmlString("SwapSystemsInClusterDialog.instructions");
        jLabelDisplayText.setText(instructions);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        mainDlgPane.add(jLabelDisplayText, gridBagConstraints);

        instructions = ApplicationMessages.getHtmlString("SwapSystemsInClusterDialog.instructionsDetails");
        JLabel jLabelDisplayText2 = new JLabel(instructions);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        mainDlgPane.add(jLabelDisplayText2, gridBagConstraints);

        LHN_ScrollPane scrollPane = new LHN_ScrollPane();
        scrollPane.setPreferredSize(new Dimension(200, 200));
        scrollPane.setMinimumSize(new Dimension(200, 150));
        scrollPane.getViewport().setView(targetTable);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        mainDlgPane.add(scrollPane, gridBagConstraints);

        Box buttonBox = Box.createHorizontalBox();

        JButton viewNsmsBtn = new JButton(ApplicationMessages.getString("SwapSystemsInClusterDialog.viewNsmsButtonText"));
        viewNsmsBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (allSystemsDlg == null) {
                    allSystemsDlg = new AllSystemsInMgDialog(SwapSystemsInClusterDialog.this, clusterEditData.model, clusterEditData.getCluster());
                }

                // A visible dialog is left as it is, so repeated clicks only reposition a hidden
                // one.
                if (allSystemsDlg.isVisible() == false) {
                    allSystemsDlg.setPosition();
                }
            }
        });
        buttonBox.add(viewNsmsBtn);
        buttonBox.add(Box.createHorizontalGlue()); // fill empty space

        JButton resetAllBtn = new JButton(ApplicationMessages.getString("SwapSystemsInClusterDialog.resetAllButtonText"));
        resetAllBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Deals with the editor combo first: if it has focus its popup is closed,
                // otherwise its selection is cleared, before every row's replacement is nulled.
                if (comboBox != null) {
                    if (comboBox.hasFocus() == true) {
                        comboBox.hidePopup();
                    }
                    else {
                        comboBox.setSelectedItem(null);
                    }
                }

                for (Pair<Store, Store> swappedStore : swappedStores) {
                    swappedStore.setSecond(null);
                }

                // Needed because the table model fires no events when the pairs change here.
                repaint();
            }
        });
        buttonBox.add(resetAllBtn);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        mainDlgPane.add(buttonBox, gridBagConstraints);

        if (clusterEditData.getCluster().isMultiSiteSAN() == true) {
            maintainSites.setSelected(true);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            mainDlgPane.add(maintainSites, gridBagConstraints);
        }

        super.addCenterComponent(mainDlgPane, new Insets(0, 5, 0, 5));
    }

    @Override
    protected void b_ok_actionPerformed(ActionEvent e)
    {
        // With no replacement chosen, the dialog closes without sending any operation.
        boolean foundChanges = false;
        for (Pair<Store, Store> swappedStore : swappedStores) {
            if (swappedStore.getSecond() != null) {
                foundChanges = true;
                break;
            }
        }

        if (foundChanges == false) {
            dispose();
            return;
        }

        // The arrays hold the full new member list, not just changes. Example: cluster A, B, C
        // with B swapped for D yields ids A, D, C and their device-group ids in the same slots.
        int size = this.swappedStores.size();
        Id[] addedStoreIds = new Id[size];
        Id[] addedDeviceGroupIds = new Id[size];
        List<Store> addedStores = new ArrayList<Store>();

        for (int i = 0; i < size; i++) {
            Pair<Store, Store> swappedStore = this.swappedStores.get(i);
            Store store2 = swappedStore.getSecond();
            Store store = (store2 != null) ? store2 : swappedStore.getFirst();
            addedStores.add(store);

            addedStoreIds[i] = store.getId();
            DeviceGroup[] deviceGroups = store.getDeviceGroups();
            assert(deviceGroups != null);
            // Each store is expected to have exactly one device group; its id goes into the slot
            // parallel to the store id.
            assert(deviceGroups.length == 1);
            addedDeviceGroupIds[i] = deviceGroups[0].getId();
        }

        // Checks what the new member list does to auto-tiering; INCREASE gets an information
        // prompt, DECREASE, ENABLE and DISABLE a warning, and any other result no prompt.
        AOClusterRules.AOClusterResult result = AOClusterRules.swapNsmsInCluster(
                clusterEditData.model.getGlobal(), clusterEditData.getCluster(), addedStores);
        String text = null;
        int messageType = JOptionPane.WARNING_MESSAGE;
        if (result == AOClusterRules.AOClusterResult.INCREASE) {
            text = ApplicationMessages.getString("SwapSystemsInClusterDialog.autoTieringIncreasedAction");
            messageType = JOptionPane.INFORMATION_MESSAGE;
        }
        else if (result == AOClusterRules.AOClusterResult.DECREASE) {
            text = ApplicationMessages.getString("SwapSystemsInClusterDialog.autoTieringDecreasedAction");
        }
        else if (result == AOClusterRules.AOClusterResult.ENABLE) {
            text = ApplicationMessages.getString("SwapSystemsInClusterDialog.autoTieringEnableAction");
        }
        else if (result == AOClusterRules.AOClusterResult.DISABLE) {
            text = ApplicationMessages.getString("SwapSystemsInClusterDialog.autoTieringDisableAction");
        }

        if (text != null) {
            // only display a warning if actions other than no-change result
            Object[] options = {
                    ApplicationMessages.getString("GUIProgressDialog.continueButtonText"),
                    ApplicationMessages.getString("CommonText.Cancel") };

            // Wraps the message into HTML lines at 90 characters before it is shown.
            text = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(
                    text, 90, false, GUI_ErrorDialog.HardBreakType.Newline);

            // Cancel (options[1]) is the default button; choosing it returns without closing the
            // dialog, so the user can change the swaps.
            int selection = JOptionPane.showOptionDialog(null,
                    text,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.DEFAULT_OPTION, messageType,
                    null, options, options[1]);

            if (selection == 1) {
                // user selected "cancel" from the above confirmation dialog
                return;
            }
        }

        // With keep-sites on, replacements are moved into their originals' sites. The method
        // returns here only if a replaced original belongs to no site.
        if (clusterEditData.getCluster().isMultiSiteSAN() == true && this.maintainSites.isSelected())
        {
            // Ensure that replacement NSMs end up in same site as the NSM it is replacing
            ensureMultisiteConfiguration();
            // ensureMultisiteConfiguration stops at the first row whose original has no site, so
            // site edits made for earlier rows remain in place while the cluster update is skipped
            // here.
            for (Pair<Store, Store> swapped : this.swappedStores) {
                if (swapped.getSecond() != null && clusterEditData.model.getGlobal().getModuleSite(swapped.getFirst().getId()) == null) {
                    return;
                }
            }
        }

        // Apply the new set of storage systems to the cluster
        try {
            // Resends the cluster's current id, name, description, VIPs and masks with the new
            // store and device-group arrays, so only the member set changes.
            DbdMessage cvop = Operation.clusterVIPSet(
                    clusterEditData.getCluster().getId(),
                    clusterEditData.getCluster().getClusterName().toString(),
                    null,
                    addedStoreIds, addedDeviceGroupIds,
                    clusterEditData.getCluster().getDescription().toString(),
                    false,
                    clusterEditData.getVips(),
                    clusterEditData.getMasks(), (systemIdDataModel)dialogDone, false);
            // Queued before the base OK handler runs so that it is part of the actions that
            // handler processes.
            addActionToDo(cvop);
            super.b_ok_actionPerformed(e);
        } catch (MixBladesInClusterException ex) {
            // Mixing blade types is reported with a fixed message, while the paired-blades case
            // shows the exception's own text.
            new GUI_ErrorDialog().ShowErrorDlg(MasterComponent
                            .getMasterComponent(), ApplicationMessages
                            .getString("new_cluster_step.mixBladesInClusterError"), JOptionPane.WARNING_MESSAGE,
                            true, GUI_ErrorDialog.HardBreakType.Newline);
            return;
        } catch (PairedBladesMissingException ex) {
            new GUI_ErrorDialog().ShowErrorDlg(MasterComponent
                            .getMasterComponent(), ex.getMessage(), JOptionPane.WARNING_MESSAGE, true,
                            GUI_ErrorDialog.HardBreakType.Newline);
            return;

        } catch (Exception ex) {
            bailBecauseCommunicationFailed(ex);
            return;
        } finally {
            // Runs on every exit from the try, including the returns in the catches, so the dialog
            // closes even after an error message is shown.
            dispose();
        }
    }

    /**
     * Submits the site's full member list minus the store through SiteEdit_Invis; a failure throws
     * a RuntimeException, and since ensureMultisiteConfiguration is called outside the try in
     * b_ok_actionPerformed it propagates out of the OK handler.
     */
    private void removeNsmFromSite(Site site, Store store) {
        assert(site != null);
        assert(store != null);

        // Retrieve list of stores assigned to this site excluding the one we are removing
        List<Id> storeNodes = site.getModuleIds();
        // getId returns an Id, so this is List.remove(Object) and removes the first element equal
        // to it, not an index.
        storeNodes.remove(store.getId());

        SiteEdit_Invis editSite = SiteEdit_Invis.EditSite(this, clusterEditData.model, site, storeNodes);
        if (editSite.anyFaliures() == true) {
            // bail because of error
            throw new RuntimeException("Unable to remove store from site:: site = " + site.getSiteName() + " store = " + store.getStoreAddress());
        }
    }

    /**
     * Mirror of removeNsmFromSite: submits the site's member list with the store appended, and
     * throws a RuntimeException if the edit reports failures.
     */
    private void addNsmToSite(Site site, Store store) {
        assert(site != null);
        assert(store != null);

        // Retrieve list of stores assigned to this site
        List<Id> storeNodes = site.getModuleIds();

        // Now add the store to the site
        storeNodes.add(store.getId());

        SiteEdit_Invis editSite = SiteEdit_Invis.EditSite(this, clusterEditData.model, site, storeNodes);
        if (editSite.anyFaliures() == true) {
            // bail because of error
            throw new RuntimeException("Unable to add store to site:: site = " + site.getSiteName() + " store = " + store.getStoreAddress());
        }
    }

    /**
     * For each row with a replacement, moves the replacement into its original's site so a swap
     * keeps site membership. The first original found in no site produces a warning and ends the
     * method, leaving later rows untouched.
     */
    private void ensureMultisiteConfiguration()
    {
        assert(clusterEditData.getCluster().isMultiSiteSAN() == true);

        Global global = clusterEditData.model.getGlobal();
        assert(global != null);

        for (Pair<Store, Store> swapped : this.swappedStores) {
            // check if store are in same site else add the replacement to the site
            Store nsm2 = swapped.getSecond();
            if (nsm2 != null) {
                Store nsm1 = swapped.getFirst();
                Site site1 = global.getModuleSite(nsm1.getId());
                if (site1 == null) {
                    String message1 = ApplicationMessages.getString("SwapSystemsInClusterDialog.swapWarningMsg1");

                    ArrayList<String> bullets = new ArrayList<String>();
                    bullets.add(ApplicationMessages.getString("SwapSystemsInClusterDialog.swapWarningMsg3"));
                    bullets.add(ApplicationMessages.getString("SwapSystemsInClusterDialog.swapWarningMsg4"));
                    // Builds the bulleted part at width 100; it follows the first message and a
                    // blank line in one warning dialog.
                    String message = new GUI_ErrorDialog().DisplayMessageWithBullets(ApplicationMessages.getString("SwapSystemsInClusterDialog.swapWarningMsg2"), bullets, "", false, 100, false);

                    ArrayList<String> list = new ArrayList<String>();
                    list.add(message1);
                    list.add(" ");
                    list.add(message);
                    String[] messages = list.toArray(new String[list.size()]);
                    GUI_ErrorDialog err = new GUI_ErrorDialog();
                    err.ShowErrorDlg(MasterComponent.getMasterComponent(), messages, JOptionPane.WARNING_MESSAGE, true);
                    return;      // do not do anything with swap and leave sites untouched
                }
                else {
                    assert(site1 != null);
                    Site site2 = global.getModuleSite(nsm2.getId());
                    // equals returns false for a null site2, so an unsited replacement is just
                    // added. Example: original in S1, replacement in S2 means removed from S2 then
                    // added to S1; a replacement already in S1 is left alone.
                    if (site1.equals(site2) == false) {
                        // NSM1 and NSM2 is currently in two different sites or not in any site
                        if (site2 != null) {
                            // remove from old site
                            removeNsmFromSite(site2, nsm2);
                        }
                        // add to new site
                        addNsmToSite(site1, nsm2);
                    }
                }
            }
        }
    }

    @Override
    public void parentInitEnterAndEscBehavior(JButton button, JButton jButtonCancel)
    {
        super.parentInitEnterAndEscBehavior(button, jButtonCancel);
        // Relabels the base dialog's OK button with the swap text after the base class has set up
        // its Enter and Esc handling.
        button.setText(ApplicationMessages.getString("SwapSystemsInClusterDialog.swapButtonText"));
    }

    /**
     * Draws column 1 cells as fake closed combos: a name and icon label plus an arrow button taken
     * from an ACMComboBoxUI, or a plain label or one-item LHN_ComboBox when no arrow button was
     * obtained.
     */
    public static class MyComboBoxRenderer extends DefaultTableCellRenderer
    {
        String systemId;
        private JButton arrowButton = null;

        public MyComboBoxRenderer(String systemId)
        {
            this.systemId = systemId;

            // Get acess to the arrowButton in ACMComboBoxUI
            LHN_ComboBox comboBox = new LHN_ComboBox(new String[] { });
            // Only when LHN_ComboBox's UI is ACMComboBoxUI is the arrow button taken; otherwise
            // arrowButton stays null and getTableCellRendererComponent uses its fallback branches.
            if (comboBox.getUI() instanceof ACMComboBoxUI) {
                MyACMComboBoxUI cui = new MyACMComboBoxUI();
                comboBox.setUI(cui);
                // setUI has just installed the UI on the combo, which is why the arrow button can
                // be read here.
                arrowButton = cui.getArrowButton();
                assert(arrowButton != null);
            }
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, //
                            Object value, boolean isSelected, boolean hasFocus, //
                            int row, int column)
        {
            String name = null;
            Icon icon = null;

            if (value != null)
            {
                assert(value instanceof Store);
                Store store = (Store)value;
                icon = IconsByModelName.getIconsByModelName().getSmallIcon(store.getNsmSN().toString());
                name = store.getHostName(systemId);
            }

            // manually determine highlight approach using row number because the Renderer would highlight only the first column or just first and second column
            // which doesn't look clean
            boolean isSelectedCustom = (row == table.getSelectedRow()) ? true : false;
            // Even rows use the light color, odd rows the dark one, matching LHN_Table's striping.
            Color rowColor = (row % 2 == 0) ? LHN_Table.LIGHT_ROW_COLOR : LHN_Table.DARK_ROW_COLOR;

            JComponent rowComp = null;
            if (arrowButton != null) {
                BorderLayout layout = new BorderLayout();
                rowComp = new JPanel(layout) {
                        @Override
                        public Insets getInsets()
                        {
                            return new Insets(0, 2, 0, 0);
                        }
                };

                DefaultListCellRenderer nameLabel = new DefaultListCellRenderer();
                nameLabel.setText(name);
                nameLabel.setIcon(icon);
                nameLabel.setForeground(Color.BLACK);
                nameLabel.setBackground((isSelectedCustom) ? table.getSelectionBackground() : rowColor);
                rowComp.add(nameLabel, BorderLayout.CENTER);

                // The same arrowButton instance goes into every panel; a Swing component has one
                // parent, so each call moves it into the panel being painted.
                rowComp.add(arrowButton, BorderLayout.EAST);
            }
            else if (name == null) {
                // Empty cells without the borrowed arrow button render as a blank label rather
                // than an empty combo.
                rowComp = new JLabel();
            }
            else
            {
                rowComp = new LHN_ComboBox(new String[] { name });
            }

            rowComp.setForeground(Color.BLACK);
            rowComp.setBackground((isSelectedCustom) ? table.getSelectionBackground() : rowColor);

            return rowComp;
        }

        /**
         * Exposes the protected arrowButton field inherited by ACMComboBoxUI so the renderer can
         * reuse it.
         */
        private class MyACMComboBoxUI extends ACMComboBoxUI
        {
            public JButton getArrowButton()
            {
                return super.arrowButton;
            }
        }
    }
}
