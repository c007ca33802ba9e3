/*
 * Shows a Swing dialog where the user picks systems (stores) from a table and queues one
 * cluster-update operation that keeps the cluster's existing stores and device groups and appends
 * the chosen ones. Selecting rows enables OK, may auto-select paired nodes on newer platforms, and
 * shows or hides a failover-manager picker that changes the window height. Pressing OK checks each
 * chosen store, may ask about auto-tiering changes, and queues `Operation.clusterVIPSet`. If
 * nothing failed, it may join the chosen failover manager and, when `clusterEditData` reports one
 * store and the cluster has volumes, opens `AlterDataProtectionLevelDialog2` so each volume's
 * level can be chosen. `RaidValues` maps each level to the replication and PBNR numbers the
 * volume-set messages need.
 */
package com.selrenor.scc.scc_dialogs;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.autotiering.AOClusterRules;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.DeviceGroup;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.MixBladesInClusterException;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.PairedBladesMissingException;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.ClusterEdit;
import com.selrenor.scc.lhn_wizard.create_volume.new_cluster_panel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Holds one `ClusterEditData`, the table of candidate systems and the optional failover-manager
 * panel. The selection listener and the OK handler both read them.
 */
public class AddSystemsToClusterDialog extends BaseDialog {

    private LHN_Label_Highlight jLabelDisplayText = new LHN_Label_Highlight();
    /**
     * Carries the data model plus the target cluster, whose stores, device groups, VIPs and masks
     * OK merges with the new selection. When the dialog is opened without a cluster, `init` fills
     * in the cluster and the combo box may later replace it.
     */
    private final ClusterEditData clusterEditData;
    private LHN_Table table;

    private static final int DEFAULT_HEIGHT = 400;
    private static final int DEFAULT_FOM_TABLE_HEIGHT = 170;
    /**
     * 400 + 170 = 570, the smallest height used while the failover-manager panel is showing.
     */
    private static final int PREFERRED_HEIGHT_WITH_FOM = DEFAULT_HEIGHT + DEFAULT_FOM_TABLE_HEIGHT;

    /**
     * The 550 x 400 size is applied as both the starting size and the minimum, so the window
     * cannot be shrunk below it.
     */
    private static final Dimension defaultDim = new Dimension(550, DEFAULT_HEIGHT);

    // High availability.
    private FomSelectionPanel fomSelectionPanel = null;

    /**
     * Kept across selection events and handed to `DialogUtil.autoSelectCoupletNodes` on each
     * settled event, so that helper can compare the current selection with what it saw before.
     */
    private ArrayList<Integer> nsmListSelection = new ArrayList<Integer>();

    /**
     * `init` runs inside the try, so any exception while building the UI is reported through
     * `SCC.DisplayAndWriteException` rather than thrown, and the dialog may come up only partly
     * built. The cluster argument may be null only when the model has a Global, because `init`
     * then picks one.
     */
    public AddSystemsToClusterDialog(Frame parent, systemIdDataModel model, Cluster cluster) {
        super(parent, model, ApplicationMessages.getString("AddSystemsToClusterDialog.title"));
        this.clusterEditData = new ClusterEditData(model, cluster);
        try {
            init();
            setSize(defaultDim);
            setMinimumSize(defaultDim);
            // OK stays disabled until the table's selection listener sees at least one selected
            // row.
            b_ok.setEnabled(false);

        } catch (Exception e) {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Components are added top to bottom with `GridBagConstraints.REMAINDER`, so each one takes
     * its own row: heading, optional cluster picker and instructions, systems table, then the
     * optional failover-manager panel.
     */
    private void init() throws Exception {
        jButtonHelp.setHelpID("AddSystemsToCluster");

        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(new TitledBorder(""));

        // Wraps the localized heading in HTML bold tags so the label renders it bold.
        String inst = UserLocaleMessageFormat.format("<html><B>{0}</B></html>", new Object[]{ApplicationMessages.getString("selectStoreForClusterList_dialog.addNodesToCluster")});
        jLabelDisplayText.setText(inst);

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(jLabelDisplayText, c);

        // The cluster picker and its instructions appear only when a Global is loaded; otherwise
        // the table is built for whatever cluster was passed to the constructor.
        if (clusterEditData.model != null && clusterEditData.model.getGlobal() != null) {
            c = new GridBagConstraints();
            c.insets = new Insets(5, 5, 5, 5);
            c.anchor = GridBagConstraints.WEST;
            panel.add(new JLabel(ApplicationMessages.getString("BPClusterNICBondingTableRenderer.cluster")), c);

            final LHN_ComboBox clusterCombo = new LHN_ComboBox();
            // A cluster given by the caller is shown as the only entry and locked, so the user
            // cannot retarget the add.
            if (clusterEditData.getCluster() != null) {
                clusterCombo.addItem(clusterEditData.getCluster().getClusterName().toString());
                clusterCombo.setEnabled(false);
            } else {
                // Relies on at least one cluster existing, because the first entry is chosen
                // below.
                Cluster[] clusters = clusterEditData.model.getGlobal().getClusters();
                assert clusters.length > 0;
                for (Cluster cluster : clusters) {
                    clusterCombo.addItem(cluster.getClusterName().toString());
                }
                // Matches the data to the combo's first entry, which is the one shown as selected
                // at the start. The systems table below is built once from this cluster; later
                // combo changes only update `clusterEditData`.
                clusterEditData.setCluster(clusters[0]);
                clusterCombo.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        // Clusters are matched by display name and the first match wins. If no
                        // name matches, the previously chosen cluster is kept.
                        String selectedText = (String) clusterCombo.getSelectedItem();
                        for (Cluster cluster : clusterEditData.model.getGlobal().getClusters()) {
                            if (selectedText.equals(cluster.getClusterName().toString())) {
                                clusterEditData.setCluster(cluster);
                                return;
                            }
                        }
                    }
                });
            }
            c = new GridBagConstraints();
            c.insets = new Insets(5, 5, 5, 5);
            c.anchor = GridBagConstraints.WEST;
            c.gridwidth = GridBagConstraints.REMAINDER;
            panel.add(clusterCombo, c);

            // The message is filled in with the shared multi-site term and formatted as HTML for
            // the label.
            String instructions = ApplicationMessages.getFormattedHtmlString("selectStoreForClusterList_dialog.selectNodesToAdd",
                    new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site});
            JLabel nodesLabel = new JLabel(instructions);
            c = new GridBagConstraints();
            c.insets = new Insets(5, 5, 5, 5);
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = GridBagConstraints.REMAINDER;
            panel.add(nodesLabel, c);
        }

        LHN_ScrollPane scrollPane = new LHN_ScrollPane();
        scrollPane.setPreferredSize(new Dimension(200, 200));
        scrollPane.setMinimumSize(new Dimension(200, 150));
        // Column 0 of this table holds each system's serial number. The OK handler and
        // `setSelectedNsms` both look rows up by that column.
        table = DialogUtil.getAvailableTable(clusterEditData.model,
                false, clusterEditData.getCluster());
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            // `dialogDone`, inherited from `BaseDialog`, is cast back to the data model to reach
            // the Global.
            public void valueChanged(ListSelectionEvent e) {
                b_ok.setEnabled(table.getSelectedRowCount() > 0);
                systemIdDataModel model = (systemIdDataModel) dialogDone;
                if (model != null) {
                    Global global = model.getGlobal();
                    if (global != null && global.canDo120Stuff() && !e.getValueIsAdjusting()) {
                        // Paired-node auto-selection runs only on platforms where `canDo120Stuff`
                        // is true, and only once a selection change has settled
                        // (`getValueIsAdjusting` is false). Inside this anonymous class, `this` is
                        // the listener itself, not the dialog.
                        DialogUtil.autoSelectCoupletNodes(null, table, nsmListSelection, e, this);
                    }
                }
                // Runs on every selection event, including ones still adjusting, so the
                // failover-manager panel follows the row count as the user drags.
                checkHighAvailability();
            }
        });
        scrollPane.getViewport().setView(table);
        c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(scrollPane, c);

        // High availability.
        if (clusterEditData.getStores().length == 1 &&
                !clusterEditData.model.hasFailoverManager() &&
                !clusterEditData.model.hasVirtualManager() &&
                clusterEditData.model.getGlobal().getClusters().length == 1 &&
                clusterEditData.model.getGlobal().getStores().length < 3) {
            // The panel is created only when all of these hold: the cluster currently has exactly
            // one store, there is no failover or virtual manager, the Global has exactly one
            // cluster, and it has fewer than three stores. Otherwise the field stays null and the
            // height logic is skipped.
            fomSelectionPanel = new FomSelectionPanel();
            c = new GridBagConstraints();
            c.insets = new Insets(10, 3, 5, 3);
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 1.0;
            c.weighty = 1.0;
            c.fill = GridBagConstraints.BOTH;
            c.gridwidth = GridBagConstraints.REMAINDER;
            panel.add(fomSelectionPanel, c);
            // Hidden at first; `checkHighAvailability` shows it once exactly one row is selected.
            fomSelectionPanel.setVisible(false);
        }
        // Hands the finished panel to the base dialog, which places it between the dialog's own
        // header and buttons.
        super.addCenterComponent(panel, new Insets(0, 5, 0, 5));
    }

    /**
     * The panel is shown only while exactly one row is selected. Showing it raises the height to
     * at least 570 (400 + 170). Any other selection count hides it and, if it was showing, takes
     * 85 pixels off the current height.
     */
    private void checkHighAvailability() {
        if (fomSelectionPanel != null) {
            Dimension oldSize = getSize();
            // Example of repeated toggling from 550 x 400: selecting one row sets the height to
            // 570. Selecting a second row shrinks it to 485. Going back to one row restores 570,
            // because 485 is less than 570.
            boolean newState = (table.getSelectedRowCount() == 1);
            boolean wasVisible = fomSelectionPanel.isVisible();
            fomSelectionPanel.setVisible(newState);
            if (newState) {
                // Only grows the window. A user who has already made it taller than 570 keeps
                // their height.
                if (oldSize.height < PREFERRED_HEIGHT_WITH_FOM) {
                    setSize(new Dimension(oldSize.width, PREFERRED_HEIGHT_WITH_FOM));
                }
            } else if (wasVisible) {
                // The shrink happens only when the panel was actually visible, so moving from two
                // to three selected rows does not shrink the window again.
                setSize(new Dimension(oldSize.width, oldSize.height - 85));
            }
        }
    }

    /**
     * Process the "add" request.
     *
     * @param e the ActionEvent corresponding to clicking the add button
     */
    @Override
    protected void b_ok_actionPerformed(ActionEvent e) {
        // OK is enabled only with a non-empty selection, so at least one row is expected here.
        int selectedRows[] = table.getSelectedRows();
        assert selectedRows != null;
        assert selectedRows.length > 0;
        // Stores and device groups are parallel arrays: index i of each belongs to the same store.
        assert clusterEditData.getStores().length == clusterEditData.getDgroups().length;  // just the ones in the cluster before the add

        // Example: a cluster with 2 stores and 3 selected rows gives arrays of length 5. Slots 0–1
        // are copied from the cluster, and the new entries fill slots 2, 3 and 4 in selection
        // order.
        Id[] stores = new Id[clusterEditData.getStores().length + selectedRows.length];
        Id[] dgroups = new Id[clusterEditData.getDgroups().length + selectedRows.length];

        System.arraycopy(clusterEditData.getStores(), 0, stores, 0, clusterEditData.getStores().length);
        System.arraycopy(clusterEditData.getDgroups(), 0, dgroups, 0, clusterEditData.getDgroups().length);

        // Makes sure the status-warning confirmation is asked at most once per click, however many
        // selected stores are in a warning state.
        boolean didWarn = false;
        Global global = clusterEditData.model.getGlobal();
        Cluster cluster = clusterEditData.getCluster();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // The next free slot in both arrays, starting just after the existing entries.
        int addedStoreIndex = clusterEditData.getStores().length;
        List<Store> allStores = new ArrayList<Store>();
        for (int row : selectedRows) {
            // Turns the serial number in column 0 back into the primary store object.
            String sn = model.getValueAt(row, 0).toString();
            Store store = global.getPrimaryStoreBySn(sn);
            assert store != null;                   // should have a match since it was in table
            allStores.add(store);     // for 1.1.0 stuff below
            // Adding an unassigned module to a multi-site SAN cluster stops the whole add before
            // anything is queued, even if earlier rows passed.
            if (global.isMultiSiteSANCluster(cluster) && global.isUnassignedModule(sn)) {
                showAddUnassignedWarning(cluster.getClusterName().toString());
                return;
            }
            // The store's status is compared against `ItemStatus.Warning`, so Warning and every
            // worse status trigger the confirmation. A true return from
            // `ClusterEditWithWarningConfirm` abandons the add.
            if (clusterEditData.model.buildStoreStatusString(store.getId().getIdAsString(),
                    true).getStatus().compareTo(ItemStatus.Warning) >= 0) {
                if (!didWarn) {
                    didWarn = true;
                    if (ClusterEdit.ClusterEditWithWarningConfirm(this)) {
                        return;
                    }
                }
            }
            stores[addedStoreIndex] = store.getId();
            DeviceGroup[] devGroups = store.getDeviceGroups();
            assert devGroups != null;

            // Only the store's first device group is used; each store is expected to have exactly
            // one.
            assert devGroups.length == 1;
            dgroups[addedStoreIndex] = devGroups[0].getId();
            addedStoreIndex++;
        }

        // On platforms where `canDo110Stuff` is true, `AOClusterRules` reports how adding these
        // stores affects auto-tiering. An INCREASE shows an information prompt, DECREASE and
        // ENABLE show warning prompts, and any other result continues with no prompt.
        if (global.canDo110Stuff()) {
            assert allStores.size() > 0;
            AOClusterRules.AOClusterResult result = AOClusterRules.addNsmToCluster(global, clusterEditData.getCluster(), allStores);
            String actionNeeded = null;
            int messageType = JOptionPane.WARNING_MESSAGE;
            if (result == AOClusterRules.AOClusterResult.INCREASE) {
                actionNeeded = ApplicationMessages.getString("AddSystemsToClusterDialog.autoTieringIncreasedAction");
                messageType = JOptionPane.INFORMATION_MESSAGE;
            } else if (result == AOClusterRules.AOClusterResult.DECREASE) {
                actionNeeded = ApplicationMessages.getString("AddSystemsToClusterDialog.autoTieringDecreasedAction");
            } else if (result == AOClusterRules.AOClusterResult.ENABLE) {
                actionNeeded = ApplicationMessages.getString("AddSystemsToClusterDialog.autoTieringEnableAction");
            }
            if (actionNeeded != null) {
                Object[] options = {ApplicationMessages.getString("GUIProgressDialog.continueButtonText"),
                    ApplicationMessages.getString("CommonText.Cancel")};
                // The options are Continue at index 0 and Cancel at index 1, with Cancel as the
                // default. Closing the prompt returns -1, which also abandons the add.
                int ans = JOptionPane.showOptionDialog(null,
                        new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(actionNeeded, 90, false, GUI_ErrorDialog.HardBreakType.Newline),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                        JOptionPane.DEFAULT_OPTION,
                        messageType,
                        null,
                        options,
                        options[1]);  // default to the Cancel
                if (ans != 0) {   // anything but the Continue button
                    return;
                }
            }
        }

        try {
            // Queues a single cluster update holding the old plus new stores and device groups,
            // along with the cluster's current name, description, VIPs and masks.
            // `super.b_ok_actionPerformed` is reached only if building that operation did not
            // throw.
            addActionToDo(Operation.clusterVIPSet(clusterEditData.getCluster().getId(),
                    clusterEditData.getCluster().getClusterName().toString(), null,
                    stores, dgroups,
                    clusterEditData.getCluster().getDescription().toString(),
                    false,
                    clusterEditData.getVips(),
                    clusterEditData.getMasks(),
                    (systemIdDataModel) dialogDone, false));
            super.b_ok_actionPerformed(e);

        } catch (MixBladesInClusterException ex) {
            // Both blade-related exceptions show a warning and return, so the dialog stays open
            // and the user can change the selection. Any other exception is passed to
            // `bailBecauseCommunicationFailed`.
            new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getString("new_cluster_step.mixBladesInClusterError"), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
            return;
        } catch (PairedBladesMissingException ex) {
            String msg = ex.getMessage();
            new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), msg, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
            return;
        } catch (Exception ex) {
            bailBecauseCommunicationFailed(ex);
            return;
        }

        // If this is a high-availability thing and it was successful, try to
        // squirrel away the selected failover manager.
        if (!anyFaliures()) {
            // The panel is visible only while exactly one row is selected, so the failover manager
            // is joined only in that case.
            if (fomSelectionPanel != null && fomSelectionPanel.isVisible()) {
                // The table allows a single selection, so the list holds zero or one serial
                // number.
                List<String> selectedFomSns = fomSelectionPanel.getSelectedFomSns();
                if (selectedFomSns.size() > 0) {
                    assert selectedFomSns.size() == 1;
                    // Passes the system ID and the chosen failover manager's serial number to
                    // `nsmJoinSystem_dialog.jButton_add_actionPerformed`.
                    nsmJoinSystem_dialog.jButton_add_actionPerformed(this, clusterEditData.model.getSystemID(), selectedFomSns.get(0));
                }
            }
            // Fetches the cluster's volume stacks, using the same arguments as the second dialog's
            // convenience constructor.
            VolumeStack[] volumes = clusterEditData.getCluster().getVolumeStacks(clusterEditData.model.getGlobal(), true);
            // The data-protection dialog is offered only when `clusterEditData` reports exactly
            // one store and the cluster has at least one volume.
            if (clusterEditData.getStores().length == 1 && volumes.length > 0) {

                // The owner is cast to `Frame`, so this dialog is expected to have a `Frame`
                // owner.
                final AlterDataProtectionLevelDialog2 adplDlg = new AlterDataProtectionLevelDialog2(
                        (Frame) getOwner(), clusterEditData, volumes);
                // `setPosition` is deferred with `invokeLater` until the current OK event has
                // finished being processed.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        adplDlg.setPosition();
                    }
                });
            }
        }
    }

    /**
     * Preselects every row whose column-0 serial number equals one of the given serials. A null or
     * empty array does nothing, and serials with no matching row are ignored. Each
     * `addSelectionInterval` call fires the selection listener, which enables OK and may show or
     * hide the failover-manager panel.
     */
    public void setSelectedNsms(String[] serialNumbers) {
        if (serialNumbers == null || serialNumbers.length == 0) {
            return;
        }

        // The table must already have been built, so this is meant to be called after
        // construction.
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // loop through all entries intended to be selected
        for (String sn : serialNumbers) {
            assert sn != null;
            // compare against selection table
            for (int row = 0; row < model.getRowCount(); row++) {
                String modelSN = model.getValueAt(row, 0).toString();
                if (sn.equals(modelSN)) {   // found!
                    // load the table selector
                    table.getSelectionModel().addSelectionInterval(row, row);
                }
            }
        }
    }

    /**
     * Builds a line array made of the unassigned-module message, one blank line, and the advice.
     * Example: 3 message lines and 2 advice lines give 6 entries, with the advice starting at
     * index 4.
     */
    private void showAddUnassignedWarning(String clusterName) {
        String unassignedMsg = ApplicationMessages.getFormattedString("NsmJoinCluster_dialog.unassignedMsg",
                new Object[]{clusterName, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site});
        String[] unassignedLines = new GUI_ErrorDialog().BreakStringIntoArray(unassignedMsg);
        String adviceMsg = ApplicationMessages.getString("NsmJoinCluster_dialog.siteAdviceMsg");
        String[] adviceLines = new GUI_ErrorDialog().BreakStringIntoArray(adviceMsg);

        // unassigned message, a blank line, then the advice
        String[] allLines = new String[unassignedLines.length + 1 + adviceLines.length];
        System.arraycopy(unassignedLines, 0, allLines, 0, unassignedLines.length);
        // This single newline entry is the blank separator between the two messages.
        allLines[unassignedLines.length] = "\n";
        System.arraycopy(adviceLines, 0, allLines, unassignedLines.length + 1, adviceLines.length);
        new GUI_ErrorDialog().ShowErrorCloseDlg(this, allLines, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Lists failover-manager devices from `HydraDataModel` in a single-selection table. Which
     * devices appear depends on `existingMG` and `mgName`.
     */
    public static class FomSelectionPanel extends JPanel {

        private LHN_Label_Highlight fomHeadingLabel = new LHN_Label_Highlight();
        private LHN_Table fomTable = new LHN_Table(new_cluster_panel.columnNames, true, null);
        /**
         * When false, only failover managers outside any management group are listed. When true,
         * only those in the management group whose DB manager ID equals `mgName` are listed.
         */
        private boolean existingMG = false;
        private String mgName = "";

        /**
         * The table is selectable and lists failover managers that are not in a management group.
         * The add-systems dialog uses this form.
         */
        public FomSelectionPanel() {
            this(true, false, "");
            this.setBorder(new TitledBorder(ApplicationMessages.getString("FomSelectionPanel.availableFomsPaneTitle")));
        }

        /**
         * The table is disabled (display only) and filtered by the given management-group
         * settings.
         */
        public FomSelectionPanel(boolean existingMG, String mgName) {
            this(false, existingMG, mgName);
            this.setBorder(new TitledBorder(ApplicationMessages.getString("FomSelectionPanel.availableFomsPaneTitle")));
        }

        /**
         * `buildPane` fills the table and may preselect row 0 before enabling and single-selection
         * mode are applied. Both later calls act on the already-filled table.
         */
        public FomSelectionPanel(boolean selectable, boolean existingMG, String mgName) {
            super(new GridBagLayout());
            this.existingMG = existingMG;
            this.mgName = mgName;
            buildPane();

            // `setEnabled(false)` blocks user interaction with the table but keeps any preselected
            // row.
            fomTable.setEnabled(selectable);
            fomTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            Dimension dim = new Dimension(400, DEFAULT_FOM_TABLE_HEIGHT);
            setPreferredSize(dim);
            setMinimumSize(dim);
        }

        private void buildPane() {

            LHN_ScrollPane listScrollPane = new LHN_ScrollPane();
            listScrollPane.getViewport().add(fomTable);
            // 170 - 70 = 100 pixels for the scroll area, leaving the rest of the 170-pixel panel
            // for the heading and insets.
            listScrollPane.setPreferredSize(new Dimension(400, DEFAULT_FOM_TABLE_HEIGHT - 70));
            listScrollPane.setMinimumSize(new Dimension(400, DEFAULT_FOM_TABLE_HEIGHT - 70));
            // Every column gets its own instance of `new_cluster_panel.tableRenderer`.
            for (int col = 0; col < fomTable.getColumnCount(); col++) {
                TableColumn column = fomTable.getColumnModel().getColumn(col);
                column.setCellRenderer(new new_cluster_panel.tableRenderer());
            }

            // Configure the table layout. 
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(5, 5, 5, 5);
            c.anchor = GridBagConstraints.WEST;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            add(fomHeadingLabel, c);

            c = new GridBagConstraints();
            c.insets = new Insets(5, 5, 10, 5);
            c.anchor = GridBagConstraints.WEST;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            add(listScrollPane, c);

            DefaultTableModel model = (DefaultTableModel) fomTable.getModel();
            // Walks every device by index. Null devices and devices that are not failover managers
            // are skipped before the management-group filter is applied.
            for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++) {
                CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
                if (device != null && device.isFailoverManager() &&
                        ((!existingMG && !device.isInManagementGroup()) ||
                        (existingMG && device.isInManagementGroup() && device.getDBManagerId().equals(mgName)))) {
                    device.getHDR_StoragePanel(this).getRaidType();
                    String sn = device.getSerialNumber();

                    // The serial number is put in all five columns. `getSelectedFomSns` reads it
                    // back from column 0.
                    model.addRow(new String[]{sn, sn, sn, sn, sn});
                }
            }
            // The heading text depends on whether any device matched and on `existingMG`.
            if (model.getRowCount() > 0) {
                if (!existingMG) {
                    fomHeadingLabel.setText(ApplicationMessages.getHtmlString("new_cluster_panel.fomFoundAndAddedToMgText"));
                } else {
                    fomHeadingLabel.setText(ApplicationMessages.getHtmlString("new_cluster_panel.fomFoundinMgAndAddedToClusterText"));
                }
                // Preselecting the first listed failover manager means that, unless the user
                // changes it, that manager is the one joined after a successful add.
                fomTable.getSelectionModel().setSelectionInterval(0, 0);
            } else {
                // With no matches the table stays empty and `getSelectedFomSns` returns an empty
                // list.
                fomHeadingLabel.setText(ApplicationMessages.getHtmlString("FomSelectionPanel.noFomsInNetwork2"));
            }
        }

        public void setLabelText(String s) {
            fomHeadingLabel.setText(s);
        }

        /**
         * Collects the column-0 serial number of each selected row. The list is empty when nothing
         * is selected. The cast to `String` holds because rows are added as `String` arrays.
         */
        public List<String> getSelectedFomSns() {
            List<String> ret = new ArrayList<String>();
            DefaultTableModel model = (DefaultTableModel) fomTable.getModel();

            int[] selectedRows = fomTable.getSelectedRows();
            for (int row : selectedRows) {
                ret.add((String) model.getValueAt(row, 0));
            }
            return ret;
        }

        public JTable getFomTable() {
            return fomTable;
        }

        /**
         * Returns the name given at construction, which is an empty string for the no-argument
         * form even though `existingMG` is false there.
         */
        public String getExistingMGName() {
            return mgName;
        }
    }

    /**
     * Lists a cluster's volumes with a chosen protection level, starting at Raid10 for each one.
     * The two buttons set the selected rows to Raid0 or Raid10. OK turns every volume not set to
     * Raid0 into a volume-set message and queues them as one composed operation.
     */
    public static class AlterDataProtectionLevelDialog2 extends BaseDialog {

        /**
         * The master list, in the order the volumes were supplied. The OK handler reads the levels
         * from here.
         */
        private List<VolumeRaidPair> volAndNewRaid = new ArrayList<VolumeRaidPair>();
        private final VolumeStack[] volumes;

        private final ClusterEditData clusterEditData;
        /**
         * Set in the constructor from `clusterEditData` and used by the renderer to fetch volume
         * icons.
         */
        final Global global;
        private JPanel volumeListingPane = new JPanel(new GridBagLayout());
        private JButton raid10Button = new JButton(ApplicationMessages.getString("JPnl_Storage_RAID.raid10"));
        private JButton raid0Button = new JButton(ApplicationMessages.getString("Info_RAID.raid0"));

        /**
         * The table's column count comes from this array: column 0 is the volume name and column 1
         * is the replication level.
         */
        private String[] columnNames = {
            ApplicationMessages.getString("ClusterVolumes_Panel.nameColumn"),
            ApplicationMessages.getString("ClusterVolumes_Panel.replicationLevelColumn")
        };

        /**
         * The model starts empty; `addVolumes` fills it with a name-sorted list of the pairs.
         */
        private JTable volTable = new JTable(new VolumeTableModel());

        /**
         * Builds fresh edit data for the given cluster, which must not be null because its volume
         * stacks are fetched here.
         */
        public AlterDataProtectionLevelDialog2(Frame parent, systemIdDataModel model, Cluster cluster) {
            this(parent, new ClusterEditData(model, cluster),
                    cluster.getVolumeStacks(model.getGlobal(), true));
        }

        /**
         * The order matters: `volAndNewRaid` and `global` are filled before `init`, because `init`
         * builds the table rows from the list and the renderer uses `global`.
         */
        public AlterDataProtectionLevelDialog2(Frame parent, ClusterEditData model2, VolumeStack[] volumes) {
            super(parent, model2.model, ApplicationMessages.getString("AlterDataProtectionLevelDialog.title"));
            assert model2 != null;
            this.clusterEditData = model2;

            this.volumes = volumes;

            // Every volume starts at Raid10, so opening the dialog and pressing OK at once
            // requests Raid10 for all volumes.
            for (VolumeStack volume : this.volumes) {
                volAndNewRaid.add(new VolumeRaidPair(volume, RaidValues.Raid10));
            }
            Dimension defaultDim = new Dimension(600, 375);
            setSize(defaultDim);
            setPreferredSize(defaultDim);
            setMinimumSize(defaultDim);
            this.global = clusterEditData.model.getGlobal();
            init();
        }

        private VolumeTableModel getModel() {
            return (VolumeTableModel) volTable.getModel();
        }

        /**
         * The selected row indexes are used directly as model indexes. That works because no row
         * sorter is set on `volTable`, so view and model order match.
         */
        private void updateSelectedRowsWithRaid(RaidValues replication) {
            assert replication != null;   // shouldn't happen, is really a programming error

            VolumeTableModel model = getModel();
            // Example: with rows 0 and 2 selected, pressing Raid0 changes those two rows and fires
            // a cell update for column 1 of each.
            int rowsSelected[] = volTable.getSelectedRows();
            for (int i = 0; i < rowsSelected.length; i++) {
                model.setVolumeRaid(replication, rowsSelected[i]);
            }
            // Have to update the original array as the model holds a different array.
            updateRaidValuesFromTable();
        }

        /**
         * For each table row, looks up the master pair with the same volume name and copies over
         * the chosen level. Names are expected to be unique.
         */
        private void updateRaidValuesFromTable() {

            for (VolumeRaidPair vrp : getModel().volAndNewRaidSubset) {
                VolumeRaidPair origVrp = getDataForVolumeName(vrp.getFirst().getVolumeName().toString());
                assert origVrp != null;
                origVrp.setSecond(vrp.getSecond());
            }
        }

        /**
         * A linear search that returns the first pair whose volume name equals `volName`, or null
         * when none does.
         */
        private VolumeRaidPair getDataForVolumeName(String volName) {
            assert volName != null;
            for (VolumeRaidPair vrp : volAndNewRaid) {
                if (volName.equals(vrp.getFirst().getVolumeName().toString())) {
                    return vrp;
                }
            }
            return null;
        }

        /**
         * Both buttons start disabled; the selection listener enables them together whenever any
         * row is selected.
         */
        private void init() {
            raid10Button.setEnabled(false);
            raid0Button.setEnabled(false);

            raid0Button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    updateSelectedRowsWithRaid(RaidValues.Raid0);
                }
            });
            raid10Button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    updateSelectedRowsWithRaid(RaidValues.Raid10);
                }
            });
            volumeListingPane.setBorder(new TitledBorder(""));
            addMessaging();

            volTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            volTable.getTableHeader().setReorderingAllowed(false);
            volTable.getColumnModel().getColumn(0).setCellRenderer(new ClusterVolumeTableRenderer());
            volTable.getColumnModel().getColumn(1).setCellRenderer(new ClusterVolumeTableRenderer());
            // Button state depends only on whether the selection is empty.
            volTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent evt) {
                    raid10Button.setEnabled(volTable.getSelectedRowCount() > 0);
                    raid0Button.setEnabled(volTable.getSelectedRowCount() > 0);
                }
            });

            // Must come after `addMessaging` so the messages occupy the first grid row and the
            // table sits below them.
            addVolumeListSection();
            super.addCenterComponent(volumeListingPane, new Insets(0, 5, 0, 5));
        }

        /**
         * Puts a warning icon next to the HTML description, with the table instructions
         * underneath, and adds the group as a full-width row of `volumeListingPane`.
         */
        private void addMessaging() {
            JPanel messages = new JPanel(new GridBagLayout());
            JLabel stopLabel = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.NORTHWEST;
            messages.add(stopLabel, c);

            String message = ApplicationMessages.getHtmlString("AlterDataProtectionLevelDialog.description");
            JLabel instructionArea = new JLabel(message);
            c = new GridBagConstraints();
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(0, 5, 0, 0);
            messages.add(instructionArea, c);

            JLabel tableInstructions = new JLabel(ApplicationMessages.getHtmlString("AlterDataProtectionLevelDialog.tableUseInstructions"));
            c = new GridBagConstraints();
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(15, 0, 0, 0);
            messages.add(tableInstructions, c);

            c = new GridBagConstraints();
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(5, 5, 5, 5);
            // `REMAINDER` ends the row, so the table section below starts on a new row.
            volumeListingPane.add(messages, c);
        }

        /**
         * The table's constraints keep the default grid width of one column, so the button column,
         * which ends the row, sits to the table's right. Each button ends its own row inside the
         * button panel, which stacks them vertically.
         */
        private void addVolumeListSection() {
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(5, 5, 5, 5);
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0;
            // The table's scroll pane takes all extra width and height when the dialog is resized.
            volumeListingPane.add(new JScrollPane(volTable), c);

            JPanel buttons = new JPanel(new GridBagLayout());
            c = new GridBagConstraints();
            c.insets = new Insets(5, 0, 5, 0);
            c.gridwidth = GridBagConstraints.REMAINDER;
            buttons.add(raid10Button, c);

            c = new GridBagConstraints();
            c.insets = new Insets(0, 0, 5, 0);
            c.gridwidth = GridBagConstraints.REMAINDER;
            buttons.add(raid0Button, c);

            c = new GridBagConstraints();
            c.insets = new Insets(5, 5, 5, 5);
            c.anchor = GridBagConstraints.NORTH;
            c.gridwidth = GridBagConstraints.REMAINDER;
            // Anchored to the top, so the buttons stay beside the first rows as the table grows.
            volumeListingPane.add(buttons, c);

            addVolumes();
        }

        /**
         * Rebuilds the table from the master list sorted by volume name without regard to case,
         * leaving the master list's order unchanged. Example: volumes named b, A and c appear as
         * A, b, c.
         */
        private void addVolumes() {
            List<VolumeRaidPair> temp = new ArrayList<VolumeRaidPair>();
            VolumeTableModel model = (VolumeTableModel) volTable.getModel();
            model.clear();

            for (VolumeRaidPair vrp : volAndNewRaid) {
                temp.add(vrp);
            }

            // Sort by volume name, ignoring case.
            Collections.sort(temp, new Comparator<VolumeRaidPair>() {

                public int compare(VolumeRaidPair o1, VolumeRaidPair o2) {
                    return o1.getFirst().getVolumeName().toString().compareToIgnoreCase(o2.getFirst().getVolumeName().toString());
                }
            });

            // Rows are added one by one so that each addition fires its own insert event.
            for (VolumeRaidPair vola : temp) {
                model.addElement(vola);
            }
        }

        /**
         * Volumes set to Raid0 produce no message. Example: with three volumes and one of them set
         * to Raid0, two messages are composed into one operation. If every volume is Raid0,
         * nothing is queued but the dialog still completes through the superclass call.
         */
        @Override
        protected void b_ok_actionPerformed(ActionEvent evt) {
            try {
                ArrayList<DbdMessage> msgs = new ArrayList<DbdMessage>();
                for (VolumeRaidPair vrp : volAndNewRaid) {
                    if (vrp.getSecond() != RaidValues.Raid0) {
                        msgs.add(buildDbdMessage(vrp));
                    }
                }
                // `Operation.composeOperations` is called only when there is at least one message,
                // so it is never passed an empty list.
                if (msgs.size() > 0) {
                    addActionToDo(Operation.composeOperations(msgs,
                            ApplicationMessages.getString("AlterDataProtectionLevelDialog.backendInvocationMsg"),
                            clusterEditData.model, false));
                }

                // Runs only if building and queuing the messages did not throw; on any exception
                // the dialog stays open.
                super.b_ok_actionPerformed(evt);

            } catch (MixBladesInClusterException ex) {
                ex.printStackTrace();
                new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getString("new_cluster_step.mixBladesInClusterError"), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
                return;
            } catch (PairedBladesMissingException ex) {
                ex.printStackTrace();
                String msg = ex.getMessage();
                new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), msg, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                bailBecauseCommunicationFailed(ex);
                return;
            }
        }

        /**
         * Builds one volume-set message from the volume's current attributes and the chosen
         * level's replication and PBNR values, on the current cluster.
         */
        private DbdMessage buildDbdMessage(VolumeRaidPair vrp) throws Exception {
            // BE CAREFUL ... these rules are platform sensitive
            VolumeStack volume = vrp.getFirst();

            RaidValues raid = vrp.getSecond();
            assert raid != null;
            Global global = clusterEditData.model.getGlobal();
            long size = volume.getLen();
            // Every quota is capped at the volume size. Example: a size of 100 with an initial
            // quota of 150 sends 100, while an initial quota of 40 sends 40.
            long quota = Math.min(volume.getInitialQuota(), size);
            long warnQuota = Math.min(volume.getReserveQuota(), size);
            long maxQuota = Math.min(volume.getAutogrow(global), size);
            long scratch = Math.min(volume.getScratchQuota(), size); // regardless if thin prov'd, we want to preserve the setting

            DbdMessage dbdMsg;

            // The stride is sent as 0 on platforms where `canDo90Stuff` is true; otherwise the
            // volume's own stride is sent.
            int stride = (global.canDo90Stuff()) ? 0 : volume.getStride(global);
            // On platforms where `canDo85Stuff` is true, the message also carries the PBNR flag
            // and N and K values, which are false, 0 and 0 for Raid0 and Raid10. For
            // thin-provisioned volumes the warning quota is sent as 0 in both branches.
            if (global.canDo85Stuff()) {
                dbdMsg = Operation.VolumeSet_3(false, volume.getId(),
                        volume.getAttributeLTime(),
                        clusterEditData.getCluster().getId(),
                        raid.getReplication(global),
                        volume.getNAvail(global),
                        stride,
                        size, quota, (volume.isThinProvisoned(global)) ? 0 : warnQuota, maxQuota,
                        scratch, volume.getDo_checksum(clusterEditData.model.getGlobal()),
                        volume.isThinProvisoned(clusterEditData.model.getGlobal()),
                        clusterEditData.getCluster().getDescription(),
                        raid.isPbnrEnabled(global), 
                        raid.getPbnrNValue(global), raid.getPbnrKValue(global),
                        clusterEditData.model, false);
            } else {
                // Used on older platforms and carries the same fields without the PBNR values.
                dbdMsg = Operation.VolumeSet_2(false, volume.getId(),
                        volume.getAttributeLTime(),
                        clusterEditData.getCluster().getId(),
                        raid.getReplication(global),
                        volume.getNAvail(global),
                        stride,
                        size, quota, (volume.isThinProvisoned(global)) ? 0 : warnQuota, maxQuota,
                        scratch, volume.getDo_checksum(global),
                        volume.isThinProvisoned(global),
                        clusterEditData.getCluster().getDescription(),
                        clusterEditData.model, false);
            }
            return dbdMsg;
        }

        /**
         * The first value is the volume and the second is the chosen level. The level is changed
         * in place with `setSecond`.
         */
        private class VolumeRaidPair extends Pair<VolumeStack, RaidValues> {

            private VolumeRaidPair(VolumeStack vStack, RaidValues newRepl) {
                super(vStack, newRepl);
            }
        }

        /**
         * Each cell's value is the whole pair for its row; the renderer picks the name or the
         * level based on the column index.
         */
        private class VolumeTableModel extends AbstractTableModel {

            private List<VolumeRaidPair> volAndNewRaidSubset = new ArrayList<VolumeRaidPair>();

            @Override
            public int getRowCount() {
                return volAndNewRaidSubset.size();
            }

            @Override
            public int getColumnCount() {
                return columnNames.length;
            }

            /**
             * Returns the same pair object for both columns of a row.
             */
            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                assert columnIndex < columnNames.length;
                return volAndNewRaidSubset.get(rowIndex);
            }

            @Override
            public String getColumnName(int columnIndex) {
                assert columnIndex < columnNames.length;
                return columnNames[columnIndex];
            }

            /**
             * No event is fired when the model is already empty.
             */
            private void clear() {
                int size = getRowCount();
                if (size > 0) {
                    volAndNewRaidSubset.clear();
                    fireTableRowsDeleted(0, size - 1);
                }
            }

            /**
             * Appends the pair and reports just the new last row. Example: when the size becomes
             * 3, rows 2 to 2 are reported as inserted.
             */
            private void addElement(VolumeRaidPair vrp) {
                assert vrp != null;
                volAndNewRaidSubset.add(vrp);
                int size = volAndNewRaidSubset.size();
                fireTableRowsInserted(size - 1, size - 1);
            }

            /**
             * Only column 1 (the level) is reported as changed, because the volume name stays the
             * same.
             */
            public void setVolumeRaid(RaidValues raid, int idx) {
                assert raid != null;
                volAndNewRaidSubset.get(idx).setSecond(raid);
                fireTableCellUpdated(idx, 1);
            }
        }

        /**
         * Both columns use this renderer, which relies on every cell value being a
         * `VolumeRaidPair`.
         */
        private class ClusterVolumeTableRenderer extends DefaultHtmlTableCellRenderer {

            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                assert value instanceof Pair;
                assert column < columnNames.length;
                JLabel c = (JLabel) super.getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, row, column);

                VolumeRaidPair volRaid = (VolumeRaidPair) value;
                String displayString;

                // Column 0 shows the volume's table icon and its name. Any other column shows the
                // level's localized name from `toString`.
                if (column == 0) {
                    c.setIcon(volRaid.getFirst().getIcon(global, VolumeStack.IconContext.Table));
                    displayString = volRaid.getFirst().getVolumeName().toString();

                } else {
                    assert volRaid.getSecond() != null;
                    displayString = volRaid.getSecond().toString();
                }

                c.setText(displayString);
                return c;
            }
        }
    }

    /**
     * Each level supplies its replication count, whether PBNR is enabled, its PBNR K and N values,
     * and whether it supports a given store count. The Raid5 and Raid6 values assert
     * `canDo85Stuff`, and `buildDbdMessage` reads K and N only on that platform branch. The
     * dialog's buttons offer only Raid0 and Raid10.
     */
    public static enum RaidValues {

        /**
         * Replication 0 with no PBNR; it supports any store count.
         */
        Raid0 {

            @Override
            public boolean supportsConfiguration(Global global, int selectedStoreCount) {
                return true;
            }

            @Override
            public int getReplication(Global global) {
                return 0;
            }

            @Override
            public boolean isPbnrEnabled(Global global) {
                return false;
            }

            @Override
            public int getPbnrKValue(Global global) {
                return 0;
            }

            @Override
            public int getPbnrNValue(Global global) {
                return 0;
            }

            @Override
            public String toString() {
                return ApplicationMessages.getString("Volume.raid0");
            }
        },
        /**
         * Replication 2 with no PBNR; it supports a configuration only when at least one store is
         * selected.
         */
        Raid10 {

            @Override
            public boolean supportsConfiguration(Global global, int selectedStoreCount) {
                // Example: a store count of 0 returns false and a store count of 1 returns true.
                return (selectedStoreCount > 0);
            }

            @Override
            public int getReplication(Global global) {
                return 2;
            }

            @Override
            public boolean isPbnrEnabled(Global global) {
                return false;
            }

            @Override
            public int getPbnrKValue(Global global) {
                return 0;
            }

            @Override
            public int getPbnrNValue(Global global) {
                return 0;
            }

            @Override
            public String toString() {
                return ApplicationMessages.getString("Volume.raid10");
            }
        },
        /**
         * Replication 2 with PBNR enabled and K = 1. It reports no supported configuration for any
         * store count.
         */
        Raid5 {

            @Override
            public boolean supportsConfiguration(Global global, int selectedStoreCount) {
                return false;
            }

            @Override
            public int getReplication(Global global) {
                assert global.canDo85Stuff();
                return 2;
            }

            @Override
            public boolean isPbnrEnabled(Global global) {
                return true;
            }

            @Override
            public int getPbnrKValue(Global global) {
                assert global.canDo85Stuff();
                return 1;
            }

            @Override
            public int getPbnrNValue(Global global) {
                assert global.canDo85Stuff();
                // N is 3, except on platforms where `canDo90Stuff` is true, where 0 is returned.
                return (global.canDo90Stuff()) ? 0 : 3;
            }

            @Override
            public String toString() {
                return ApplicationMessages.getString("Volume.raid5");
            }
        },
        /**
         * Replication 3 with PBNR enabled and K = 2. Like Raid5, it reports no supported
         * configuration.
         */
        Raid6 {

            @Override
            public boolean supportsConfiguration(Global global, int selectedStoreCount) {
                return false;
            }

            @Override
            public int getReplication(Global global) {
                assert global.canDo85Stuff();
                return 3;
            }

            @Override
            public boolean isPbnrEnabled(Global global) {
                return true;
            }
            
            @Override
             public int getPbnrKValue(Global global) {
                assert global.canDo85Stuff();
                return 2;
            }

            @Override
            public int getPbnrNValue(Global global) {
                assert global.canDo85Stuff();
                // N is 4, except on platforms where `canDo90Stuff` is true, where 0 is returned.
                return (global.canDo90Stuff()) ? 0 : 4;
            }

            @Override
            public String toString() {
                return ApplicationMessages.getString("Volume.raid6");
            }
        };

        /**
         * Every constant must implement all five of these abstract methods; `toString` is also
         * overridden to give the localized display name the table shows.
         */
        public abstract boolean supportsConfiguration(Global global, int selectedStoreCount);

        public abstract int getReplication(Global global);

        public abstract int getPbnrKValue(Global global);

        /**
         * Raid0 and Raid10 return 0 here; Raid5 and Raid6 depend on the platform.
         */
        public abstract int getPbnrNValue(Global global);

        public abstract boolean isPbnrEnabled(Global global);
    }
}
