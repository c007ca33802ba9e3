/*
 * Builds the wizard page where the user names a new cluster, picks its storage nodes from a table,
 * picks a failover manager for a multi-site cluster, sets a virtual IP when the group lacks
 * canDo70 support, and settles RAID 6 conversion for a lone node. setDynamicValues fills both
 * tables from create_volume_model, lays the page out through relayoutComponents and restores
 * earlier selections. The name-field listener and the node-table listener copy user input back
 * into the model through updateModel and updateSelectedNSMs, then call determineIfComplete to
 * decide whether the step may go on. The resetTable flag keeps table rebuilds from overwriting the
 * model's saved node lists, and skipAutoSelect stops couplet auto-selection during bulk selection.
 * Each table cell holds a serial number, which tableRenderer turns into the column's display
 * value.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.dialog.ClusterEdit_VIP_Panel;
import com.selrenor.scc.framework.StringUtils;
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
import com.selrenor.scc.scc_dialogs.AddSystemsToClusterDialog;
import com.selrenor.scc.scc_dialogs.DialogUtil;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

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
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class new_cluster_panel extends LhnWizardPanel {

    private static final long serialVersionUID = 7153623153443391138L;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private LHN_Label_Highlight jLabel_Name = new LHN_Label_Highlight();

    /**
     * Holds the cluster name; every edit goes through ChangedListener, which copies the text into
     * the model and rechecks completion.
     */
    LhnTextField jTextField_Name = new LhnTextField(" ;", 127);

    private LHN_Label_Highlight jLabel_TableDirections1 = new LHN_Label_Highlight();

    /**
     * Column order is fixed: tableRenderer maps indexes 0 to 4 to hostname, address, RAID, version
     * and login state, checkLoggedIn acts only on column 4, and jbInit puts the version comparator
     * on column 3.
     */
    public static String[] columnNames = {
            ApplicationMessages.getString("new_cluster_panel.nameColumn"),
            ApplicationMessages.getString("new_cluster_panel.ipAddressColumn"),
            ApplicationMessages.getString("new_cluster_panel.raidConfigurationColumn"),
            ApplicationMessages.getString("new_cluster_panel.versionColumn"),
            ApplicationMessages.getString("new_cluster_panel.loggedInColumn") };

    /**
     * Rows added to this table carry the node serial number in all five cells, so column 0 of any
     * row can be read back as the serial.
     */
    LHN_Table jTable1 = new LHN_Table(columnNames, true, null);

    LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

    JLabel buttonInfoLabel = new JLabel();

    /**
     * Added to the layout only when canDo70 is false; otherwise a blank spacer label takes its
     * grid row.
     */
    ClusterEdit_VIP_Panel vip_panel = new ClusterEdit_VIP_Panel(true, true);

    ChangedListener changedListener;

    TableSelectionListener selectionListener;

    /**
     * True while setDynamicValues or reset rebuild the tables or lists, so that updateSelectedNSMs
     * ignores the selection events fired by clearing rows and by programmatic selection and leaves
     * the model's saved node lists intact.
     */
    private boolean resetTable = false;

    /**
     * May be replaced in relayoutComponents by a panel bound to an existing management group, so
     * callers should go through this field or getFomSelectionPanel rather than keep an older
     * reference.
     */
    private AddSystemsToClusterDialog.FomSelectionPanel fomSelectionPanel = new AddSystemsToClusterDialog.FomSelectionPanel();

    /**
     * Must be reassigned whenever fomSelectionPanel is replaced, because every FOM read and write
     * in this class goes through this field.
     */
    JTable jTableFOM = fomSelectionPanel.getFomTable();

    /**
     * Serial of the first failover manager the model listed when the page was first laid out, or
     * an empty string if there was none; once set it is not recomputed, so later additions to
     * model.FOMsInMg do not change it.
     */
    private String originalFom = null;

    private JLabel convertToDoskRaid6Msg = new JLabel(
            ApplicationMessages
                    .getHtmlString("new_cluster_panel.convertToRaid6Msg"),
            IconNames.getIconNames().info15Icon, SwingConstants.LEADING);

    private JRadioButton makeDiskRaid6 = new JRadioButton(
            ApplicationMessages
                    .getString("new_cluster_panel.convertToRaid6Text"));

    private JRadioButton useExistingRaid = new JRadioButton(
            ApplicationMessages
                    .getString("new_cluster_panel.maintainExistingRaidText"));

    private JCheckBox areUSureNoConversion = new JCheckBox(
            ApplicationMessages
                    .getString("new_cluster_panel.maintainExistingRaidVerificationMsg"));

    /**
     * Used only to raise skipAutoSelect around bulk selection in setDynamicValues; the selection
     * listener decides auto-selection from the model's own isCoupletMG instead.
     */
    private boolean coupletMG = false;

    // Do not clear the nsmListSelection during the automatic list update.
    private boolean skipAutoSelect = false;

    // Node selection for couplet.
    public ArrayList<Integer> nsmListSelection = new ArrayList<Integer>();

    /**
     * Any exception from building the components is printed rather than rethrown, so the
     * constructor still returns a panel.
     */
    public new_cluster_panel(boolean coupletMG) {
        try {
            this.coupletMG = coupletMG;
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets texts, renderers, listeners and the radio group only; components are added to the
     * container later by relayoutComponents, which setDynamicValues calls.
     */
    private void jbInit() throws Exception {

        jTextField_Name.setName("clusterName");

        String TableStr2 = ApplicationMessages
                .getString("new_cluster_panel.tableInfoLabelText2");
        jLabel_TableDirections1.setText(TableStr2);
        jLabel_Name
                .setText(ApplicationMessages
                        .getString("new_cluster_panel.clusterNameLabelText"));
        jScrollPane1.getViewport().add(jTable1);
        String tempStr = ApplicationMessages
                .getString("new_cluster_panel.buttonInfoLabelText");

        GUI_ErrorDialog messageDialog = new GUI_ErrorDialog();
        // Converts the hint text into an HTML string with line breaks so the plain JLabel shows it
        // over several lines.
        tempStr = messageDialog.CreateHtmlBrokenString(tempStr, 55, false);
        buttonInfoLabel.setText(tempStr);
        // Every column needs the custom renderer because each cell holds only a serial number, not
        // display text.
        for (int i = 0; i < jTable1.getColumnCount(); i++) {
            jTable1.getColumnModel().getColumn(i).setCellRenderer(
                    new tableRenderer());
        }
        // Show Version using version comparator.
        jTable1.setSortingComparator(3, TableSorter
                .getSoftwareVersionComparator(false));

        // A click anywhere on the node table reaches checkLoggedIn, which acts only when one row
        // is selected and the clicked column is the login column.
        jTable1.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent arg0) {
                checkLoggedIn(jTable1);
            }
        });
        jTableFOM.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent arg0) {
                checkLoggedIn(jTableFOM);
            }
        });

        changedListener = new ChangedListener();
        jTextField_Name.getDocument().addDocumentListener(changedListener);

        // Only the node table drives selection events; FOM selection is read when node selection
        // changes or completion is rechecked.
        selectionListener = new TableSelectionListener();
        jTable1.getSelectionModel().addListSelectionListener(
                selectionListener);

        // Choosing conversion clears and disables the confirmation box, since that box only
        // confirms keeping the existing RAID.
        makeDiskRaid6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                areUSureNoConversion.setEnabled(false);
                areUSureNoConversion.setSelected(false);
                determineIfComplete();
            }
        });

        // Keeping the existing RAID enables the confirmation box; requireRaid6Selection keeps the
        // page incomplete until it is ticked.
        useExistingRaid.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                areUSureNoConversion.setEnabled(true);
                determineIfComplete();
            }
        });

        areUSureNoConversion.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                determineIfComplete();
            }
        });

        ButtonGroup convertToRaid6Group = new ButtonGroup();
        convertToRaid6Group.add(makeDiskRaid6);
        convertToRaid6Group.add(useExistingRaid);

        // The checkbox was just built unselected, so at construction this branch makes conversion
        // the default choice and leaves confirmation disabled.
        if (!areUSureNoConversion.isSelected()) {
            areUSureNoConversion.setEnabled(false);
            makeDiskRaid6.setSelected(true);
        }

        // Prefills the name field with the cluster prefix from preferences; setDynamicValues or
        // reset may overwrite it later.
        setClusterName();
    }

    /**
     * Places every component on the grid bag layout and may run once per setDynamicValues call.
     * Rows run as name at 0, VIP panel or spacer at 2, directions at 3 and node table at 4, then
     * from 5 the FOM panel if multi-site, the RAID 6 message, two radios, the checkbox and finally
     * the hint. With the FOM panel the hint lands on row 10; without it, on row 9.
     */
    private void relayoutComponents(boolean canDo70) {
        create_volume_model model = (create_volume_model) getStep().getModel();

        // The first call fixes originalFom; later calls skip this even if determineIfComplete has
        // since added a FOM to model.FOMsInMg.
        if (originalFom == null) {
            originalFom = ""; // Failsafe
            if (model.FOMsInMg.size() > 0) {
                originalFom = model.FOMsInMg.get(0);
            }
        }

        // Always zero here, so each component sits on the row number written before it.
        int offset = 0;

        setLayout(gridBagLayout1);
        add(jLabel_Name, new GridBagConstraints(0, 0 + offset, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 0, 5), 0, 0));
        add(jTextField_Name, new GridBagConstraints(1, 0 + offset, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));

        if (canDo70) {
            add(new JLabel("    "), new GridBagConstraints(0, 2 + offset, 2, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 3, 5, 5), 0, 0));
        } else {
            // Removing first keeps the wizard listeners from being registered twice when the page
            // is laid out again.
            vip_panel.removeWizardListeners();
            vip_panel.addWizardListeners(this);
            add(vip_panel, new GridBagConstraints(0, 2 + offset, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 3, 5, 3), 0, 0));
        }
        add(jLabel_TableDirections1,
                new GridBagConstraints(0, 3 + offset, 2, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 0), 0, 0));
        add(
                jScrollPane1,
                new GridBagConstraints(0, 4 + offset, 2, 1, 1.0, 8.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 5, 5, 5), 0, 0));

        int nextRow = 5;

        assert (originalFom != null); // Should always be initialized from above

        if (model.newMultiSiteSANCluster) {
            // For an existing management group, the FOM panel is rebuilt only when its current
            // group name differs from the model's, so revisiting the page for the same group keeps
            // the same panel and table.
            if (!model.newManagementGroup
                    && !fomSelectionPanel.getExistingMGName().equals(
                            model.managementGroupName)) {
                fomSelectionPanel = new AddSystemsToClusterDialog.FomSelectionPanel(true,
                        model.managementGroupName);
                jTableFOM = fomSelectionPanel.getFomTable();
            }

            // When the group already had a failover manager, the FOM table is locked and the label
            // explains that the manager is already part of the group.
            if (originalFom.length() > 0) {
                jTableFOM.setEnabled(false);
                fomSelectionPanel
                        .setLabelText(ApplicationMessages
                                .getHtmlString("new_cluster_panel.fomAddedToMgText"));
            }

            add(fomSelectionPanel,
                    new GridBagConstraints(0, nextRow++, 2, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH,
                            new Insets(0, 3, 5, 3), 0, 0));
        }

        add(convertToDoskRaid6Msg, new GridBagConstraints(0, nextRow++, 2, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 5, 5), 0, 0));

        add(makeDiskRaid6, new GridBagConstraints(0, nextRow++, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25, 5, 5), 0, 0));

        add(useExistingRaid, new GridBagConstraints(0, nextRow++, 2, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25, 5, 5), 0, 0));

        add(areUSureNoConversion, new GridBagConstraints(0, nextRow++, 2, 1,
                1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 40, 5, 5), 0, 0));

        add(
                buttonInfoLabel,
                new GridBagConstraints(0, nextRow, 2, 1, 0, 0,
                        GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH,
                        new Insets(5, 5, 0, 5), 0, 0));

        // Layout changes can alter which RAID widgets show, so completion is rechecked here.
        determineIfComplete();
    }

    /**
     * Acts only with exactly one selected row. The view row is converted to a model row because
     * the table sorts, and the cell at column 4 holds the serial used for the login attempt. The
     * repaint makes the renderer redraw the login cell with the new state.
     */
    private void checkLoggedIn(JTable table) {
        if (table.getSelectedRows().length != 1) {
            return;
        }
        int r = table.convertRowIndexToModel(table.getSelectedRow());
        int c = table.getSelectedColumn();

        if (c == 4) {
            String sn = (String) ((DefaultTableModel) table.getModel())
                    .getValueAt(r, c);
            dataBaseActions.getdataBaseActions().ensureLoggedIn(sn, this);
            table.repaint();
        }
    }

    /**
     * Refreshes the page from the model each time it is shown. Both tables are emptied with
     * resetTable raised, rebuilt from either the model (new group) or the group's store records
     * (existing group), and the saved node and FOM selections are then reapplied or a default
     * selection is chosen.
     */
    public void setDynamicValues() {

        resetTable = true;
        ((DefaultTableModel) jTable1.getModel()).setRowCount(0);
        ((DefaultTableModel) jTableFOM.getModel()).setRowCount(0);

        create_volume_model model = (create_volume_model) getStep().getModel();

        if (model.newManagementGroup) {
            // a new MG. All table rows are new.
            relayoutComponents(model.canDo70);
            // Each row repeats the serial in all five cells, as tableRenderer expects.
            for (int i = 0; i < model.nsmsInMg.size(); i++) {
                String[] data = { model.nsmsInMg.get(i), model.nsmsInMg.get(i),
                        model.nsmsInMg.get(i), model.nsmsInMg.get(i),
                        model.nsmsInMg.get(i) };
                ((DefaultTableModel) jTable1.getModel()).addRow(data);
            }
            if (model.newMultiSiteSANCluster) {
                int numFoms = model.FOMsInMg.size();
                // With no failover manager known to the model, every device that is a failover
                // manager and not in a management group is offered.
                if (numFoms == 0) {
                    for (int i = 0; i < HydraDataModel.getOurDataModel()
                            .GetNumberOfDevices(); i++) {
                        CNUSDevice device = HydraDataModel.getOurDataModel()
                                .GetDevice(i);
                        if ((device != null) && !device.isInManagementGroup()
                                && device.isFailoverManager()) {
                            device.getHDR_StoragePanel(this).getRaidType();
                            String[] values = { device.getSerialNumber(),
                                    device.getSerialNumber(),
                                    device.getSerialNumber(),
                                    device.getSerialNumber(),
                                    device.getSerialNumber() };
                            ((DefaultTableModel) jTableFOM.getModel())
                                    .addRow(values);
                        }
                    }
                } else {
                    // Otherwise only the failover managers already recorded in the model are
                    // listed.
                    for (int i = 0; i < numFoms; i++) {
                        String sn = model.FOMsInMg.get(i);
                        String[] data = { sn, sn, sn, sn, sn };
                        ((DefaultTableModel) jTableFOM.getModel())
                                .addRow(data);
                    }
                }
            }
            jTextField_Name.setNsmSerialNumbers(model.nsmsInMg
                    .toArray(new String[model.nsmsInMg.size()]));

            // The saved name replaces the preference prefix only after the user has edited the
            // name before and it is non-empty.
            if (model.clusterUpdated && (model.clusterName != null)
                    && !model.clusterName.equals("")) {
                jTextField_Name.setText(model.clusterName);
            }
        } else {
            // Existing-group branch: candidate nodes come from the group's store records.
            getStep().setPreviousEnabled(true);

            String name = model.clusterName;
            if ((name != null) && (!name.equals(""))) {
                jTextField_Name.setText(name);
            }

            systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel()
                    .getSystemIdModel(model.managementGroupName);
            // If the group has no system ID model or no global record, both tables stay empty and
            // relayoutComponents is not called on this path.
            if ((sysIdModel != null) && (sysIdModel.getGlobal() != null)) {
                jTextField_Name.setSystemIds(sysIdModel.getSystemID());

                relayoutComponents(sysIdModel.getGlobal().canDo70Stuff());
                Store[] allStores = sysIdModel.getGlobal()
                        .getAllNotFaileoverPrimaryStoresByName();
                ArrayList<Store> unpairedStores = new ArrayList<Store>();
                for (int i = 0; i < allStores.length; i++) {
                    // In a couplet group, stores whose couplet lacks either device are skipped.
                    // For an active-passive couplet, the partner store found through the couplet
                    // record is added too, so both halves of the pair appear.
                    if (sysIdModel.isCoupletMG()) {
                        Couplet couplet = HydraDataModel.getOurDataModel()
                                .getCoupletBySN(
                                        allStores[i].getNsmSN().toString());
                        if ((couplet.getDeviceA() == null)
                                || (couplet.getDeviceB() == null)) {
                            continue;
                        }
                        unpairedStores.add(allStores[i]);
                        CoupletStores cs = sysIdModel.getGlobal()
                                .getCoupletStore(allStores[i].getId());
                        if ((cs != null) && cs.isActivePassive()) {
                            Store otherStore = cs.getOtherStore(allStores[i]
                                    .getNsmSN().toString());
                            unpairedStores.add(otherStore);
                        }
                    } else {
                        unpairedStores.add(allStores[i]);
                    }
                }

                for (Store aStore : unpairedStores) {
                    // Only stores for which isStoreConnectedToCluster returns null are offered as
                    // rows.
                    if (sysIdModel.getGlobal().isStoreConnectedToCluster(
                            aStore.getId()) == null) {
                        String[] data = { aStore.getNsmSN().toString(),
                                aStore.getNsmSN().toString(),
                                aStore.getNsmSN().toString(),
                                aStore.getNsmSN().toString(),
                                aStore.getNsmSN().toString() };
                        ((DefaultTableModel) jTable1.getModel()).addRow(data);
                    }
                }
                // The group's recorded failover manager, if any, is added as a FOM row.
                Manager failoverManager = sysIdModel.getGlobal()
                        .getFailoverManager();
                if (failoverManager != null) {
                    String sn = failoverManager.getSerialId().toString();
                    String[] data = { sn, sn, sn, sn, sn };
                    ((DefaultTableModel) jTableFOM.getModel()).addRow(data);
                }
            }
            // The label depends on whether the existing group already supplied a FOM row.
            if (jTableFOM.getRowCount() > 0) {
                fomSelectionPanel
                        .setLabelText(ApplicationMessages
                                .getHtmlString("new_cluster_panel.fomAddedToNewClusterInMgText"));
            } else {
                fomSelectionPanel.setLabelText(ApplicationMessages
                        .getHtmlString("FomSelectionPanel.noFomsInNetwork2"));
            }
            if (model.newMultiSiteSANCluster) {
                // For a multi-site cluster, every device that is a failover manager with a DB
                // manager id equal to the group name is also listed.
                for (int i = 0; i < HydraDataModel.getOurDataModel()
                        .GetNumberOfDevices(); i++) {
                    CNUSDevice device = HydraDataModel.getOurDataModel()
                            .GetDevice(i);
                    if ((device != null) && device.isFailoverManager()
                            && device.getDBManagerId().equals(
                                    model.managementGroupName)) {
                        device.getHDR_StoragePanel(this).getRaidType();
                        String[] values = { device.getSerialNumber(),
                                device.getSerialNumber(),
                                device.getSerialNumber(),
                                device.getSerialNumber(),
                                device.getSerialNumber() };
                        ((DefaultTableModel) jTableFOM.getModel())
                                .addRow(values);
                    }
                }
            }
        }

        // Reapplies selection while resetTable is still true, so the model's nsmsInCluster and
        // FOMsInCluster lists are read here but not rewritten by the selection events.
        if (jTable1.getRowCount() > 0) {
            ArrayList nsms = model.nsmsInCluster;
            ArrayList foms = model.FOMsInCluster;
            if (model.newMultiSiteSANCluster) {
                // Saved lists win: each saved serial found by getNsmRow or getFOMRow is
                // reselected, and serials no longer listed are ignored because the lookup returns
                // -1.
                if ((nsms.size() > 0) || (foms.size() > 0)) {
                    for (int i = 0; i < nsms.size(); i++) {
                        int row = getNsmRow((String) nsms.get(i));
                        if (row != -1) {
                            jTable1.addRowSelectionInterval(row, row);
                        }
                    }
                    for (int i = 0; i < foms.size(); i++) {
                        int row = getFOMRow((String) foms.get(i));
                        if (row != -1) {
                            jTableFOM.addRowSelectionInterval(row, row);
                        }
                    }
                } else {
                    // With nothing saved, all nodes and the first FOM row are selected.
                    // skipAutoSelect is raised for couplet groups so the couplet auto-select in
                    // the listener does not act on this bulk selection.
                    if (coupletMG) {
                        skipAutoSelect = true;
                    }
                    jTable1.setRowSelectionInterval(0, jTable1.getRowCount() - 1);
                    if (model.newMultiSiteSANCluster
                            && (jTableFOM.getRowCount() > 0)) {
                        jTableFOM.setRowSelectionInterval(0, 0);
                    }
                    if (coupletMG) {
                        skipAutoSelect = false;
                    }
                }
            } else {
                if (nsms.size() > 0) {
                    for (int i = 0; i < nsms.size(); i++) {
                        int row = getNsmRow((String) nsms.get(i));
                        if (row != -1) {
                            jTable1.addRowSelectionInterval(row, row);
                        }
                    }
                } else {
                    // Same default as above without the FOM table: select every node row and keep
                    // couplet auto-selection quiet while doing it.
                    if (coupletMG) { // Do not clear the nsmListSelection.
                        skipAutoSelect = true;
                    }
                    jTable1.setRowSelectionInterval(0, jTable1.getRowCount() - 1);
                    if (coupletMG) {
                        skipAutoSelect = false;
                    }
                }
            }

        }
        // From here on, user selection changes rewrite the model's node lists again.
        resetTable = false;

        // VIP values are pushed back into the panel only when the model already holds user input
        // and the group needs a VIP.
        if ((model != null)
                && (model.clusterUpdated || model.repeatSmarter)
                && !model.canDo70) {
            vip_panel
                    .setValues(model.dontUseVip, model.System_Inet_VIP,
                            model.System_Inet_Vmask, model.System_Inet_Vgate);
        }

        // Focus is requested later, on the event queue, so it applies after the page has been
        // displayed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jTextField_Name.requestFocus();
            }
        });

        LhnJavaHelpStrings jhelpString = LhnJavaHelpStrings
                .getLhnJavaHelpStrings();

        model._helpID = jhelpString.ClusterNew;
        // For example, 4 node rows show the FOM panel, while 3 or 0 rows hide it unless the group
        // already had a failover manager.
        if (model.newMultiSiteSANCluster) {
            int numRows = jTable1.getModel().getRowCount();
            // Show the FOM panel if the MG already had a FOM or an even,
            // non-zero number of nodes is listed.
            fomSelectionPanel
                    .setVisible(!StringUtils.isEmpty(originalFom)
                            || (((numRows != 0) && ((numRows % 2) == 0))));
        }
    }

    /**
     * Scans view rows and matches column 0 against the serial; the returned index is a view index,
     * which is what addRowSelectionInterval expects. Returns -1 when absent.
     */
    private int getNsmRow(String sn) {
        for (int i = 0; i < jTable1.getRowCount(); i++) {
            if (sn.equals((String) jTable1.getValueAt(i, 0))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as getNsmRow, over the FOM table.
     */
    private int getFOMRow(String sn) {
        for (int i = 0; i < jTableFOM.getRowCount(); i++) {
            if (sn.equals((String) jTableFOM.getValueAt(i, 0))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the cluster prefix preference into the name field, which fires the field's document
     * listener if one is attached.
     */
    private void setClusterName() {
        String clusterPrefix = PreferenceService.get().getPreferenceValue(
                CmcNamingPreference.CLUSTER_PREFIX_NAMING_KEY);
        jTextField_Name.setText(clusterPrefix);
    }

    /**
     * Clears the page for a fresh pass. The document listener is detached first so the prefix text
     * does not go into the model through updateModel, and a new listener is attached at the end.
     * Saved node and FOM lists are dropped only when the user never changed the node selection.
     */
    public void reset() {
        jTextField_Name.getDocument().removeDocumentListener(
                changedListener);
        vip_panel.removeWizardListeners();
        setClusterName();
        if (!((create_volume_model) getStep().getModel())
                .clusterNsmListUpdated) {
            resetTable = true;
            ((create_volume_model) getStep().getModel()).nsmsInCluster = new ArrayList<String>();
            ((create_volume_model) getStep().getModel()).FOMsInCluster = new ArrayList<String>();
            resetTable = false;
        }
        vip_panel.setValues(false, null, null, null);
        vip_panel.addWizardListeners(this);
        changedListener = new ChangedListener();
        jTextField_Name.getDocument().addDocumentListener(
                changedListener);
    }

    /**
     * Copies the name and, when the group needs one, the VIP settings into the model. Does nothing
     * when the panel has no wizard step yet.
     */
    public void updateModel() {

        LHNWizardStep step = getStep();

        if (step != null) {
            create_volume_model model = (create_volume_model) step.getModel();

            if (jTextField_Name.getText().length() >= 0) {
                model.clusterUpdated = true;
                model.clusterName = jTextField_Name.getText();
            }
            if (!model.canDo70) {
                // When no VIP is used, empty System_Inet objects replace any earlier VIP, mask and
                // gateway so stale addresses are not kept.
                model.dontUseVip = vip_panel.dontUseVip();
                if (!model.dontUseVip) {
                    model.System_Inet_VIP = vip_panel.getVip();
                    model.System_Inet_Vmask = vip_panel.getMask();
                    model.System_Inet_Vgate = vip_panel.getGate();
                } else {
                    model.System_Inet_VIP = new System_Inet();
                    model.System_Inet_Vmask = new System_Inet();
                    model.System_Inet_Vgate = new System_Inet();
                }
            }
        }

    }

    /**
     * Decides whether the step may go on. A pending RAID 6 choice blocks it first; otherwise the
     * page needs a non-empty name and at least one selected node, plus, when canDo70 is false,
     * either no VIP or a valid VIP, mask and gateway.
     */
    @Override
    public void determineIfComplete() {
        if ((getStep() == null) || (getStep().getWizard() == null)) {
            return;
        }

        if (requireRaid6Selection()) {
            setComplete(false);
            return;
        }

        getStep().getWizard().getButtonBar().clearMessage();

        create_volume_model model = (create_volume_model) getStep().getModel();

        // As a side effect, the selected FOM is recorded in model.FOMsInMg, but only while that
        // list is empty, so at most one entry is added this way.
        if (model.FOMsInMg.size() == 0) {
            if (fomSelectionPanel.isVisible()
                    && (jTableFOM.getSelectedRow() != -1)) {
                model.FOMsInMg.add((String) jTableFOM.getValueAt(
                        jTableFOM.getSelectedRow(), 0));
            }
        }

        if ((jTextField_Name.getText().length() > 0)
                && (jTable1.getSelectedRowCount() > 0)) {
            if ((getStep() != null) && model.canDo70) {
                setComplete(true);
            } else {
                if (vip_panel.dontUseVip()) {
                    setComplete(true);
                } else if (vip_panel.isVipOK(this, null)
                        && vip_panel.isMaskOK(this, null)
                        && vip_panel.isGateOK(this, null)) {
                    setComplete(true);
                } else {
                    setComplete(false);
                }
            }
        } else {
            setComplete(false);
        }
    }

    /**
     * Returns true while the user still has to settle RAID 6 conversion, and sets
     * model.convertSingleNsmToRaid6 to match the current choice. Only a single selected node that
     * offers RAID 6 and is not already on it shows the widgets. For example, with keep-existing
     * chosen and the box unticked it returns true; ticking the box makes it false.
     */
    private boolean requireRaid6Selection() {
        create_volume_model model = (create_volume_model) getStep().getModel();
        model.convertSingleNsmToRaid6 = false;

        if (jTable1.getSelectedRowCount() == 1) {
            String sn = (String) (jTable1.getValueAt(jTable1.getSelectedRow(),
                    0));
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(
                    sn);
            assert (device != null);
            if (canNsmBeConvertedToRaid6(device)
                    && !device.getRAIDConfig().GetHydraString()
                            .equals("DoubleParityAndStripe")) {
                setRaid6WidgetsVisible(true);
                if (makeDiskRaid6.isSelected()) {
                    model.convertSingleNsmToRaid6 = true;
                }
                return !makeDiskRaid6.isSelected()
                        && !(useExistingRaid.isSelected() && areUSureNoConversion
                                .isSelected());
            }
            // A single node with no conversion to offer only gets a hint in the button bar
            // suggesting more nodes.
            String msg1 = ApplicationMessages
                    .getString("new_cluster_panel.suggestMultipleNsmsMsg");
            getStep().getWizard().getButtonBar().setMessage(msg1);
        }
        setRaid6WidgetsVisible(false);
        return false;

    }

    /**
     * Whether the node offers a RAID 6 (double parity and stripe) choice.
     */
    private boolean canNsmBeConvertedToRaid6(CNUSDevice nsm) {
        // Compares each offered choice's string with the RAID 6 string; the first match returns
        // true, and an empty choice list gives false.
        Iterator choices = nsm.getHDR_StoragePanel(this).getRAIDChoices()
                .iterator();
        while (choices.hasNext()) {
            if ("DoubleParityAndStripe".equals(((Info_RAID_Choices) choices
                    .next()).GetHydraString())) {
                return true;
            }
        }
        return false;

    }

    /**
     * The message follows the argument, but the radios and checkbox only appear for a new
     * management group. Hiding them clears the confirmation, so it must be ticked again after they
     * reappear.
     */
    private void setRaid6WidgetsVisible(boolean visible) {

        convertToDoskRaid6Msg.setVisible(visible);
        if (!((create_volume_model) getStep().getModel()).newManagementGroup) {
            visible = false;
        }
        makeDiskRaid6.setVisible(visible);
        useExistingRaid.setVisible(visible);
        areUSureNoConversion.setVisible(visible);
        if (!visible) {
            areUSureNoConversion.setSelected(false);
        }

    }

    /** Determine which NSMs have been selected. */
    private void updateSelectedNSMs() {
        // Runs only outside table rebuilds. Each selected node is looked up and logged in; a
        // missing device or a failed login shows a warning, yet the serial is still written to
        // nsmsInCluster below because that list is rebuilt from every selected row.
        if (!resetTable) {
            int rows[] = jTable1.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                String sn = (String) jTable1.getValueAt(rows[i], 0);
                CNUSDevice device = HydraDataModel.getOurDataModel()
                        .GetDeviceBySN(sn);
                if (device == null) {
                    String errorMsg1 = ApplicationMessages
                            .getFormattedString(
                                    "new_cluster_panel.missingStorageNodeError",
                                    new Object[] { HydraDataModel.getOurDataModel()
                                            .getNsmOrStoreHostName(sn, "", "") });
                    new GUI_ErrorDialog().ShowErrorDlg(this, errorMsg1, JOptionPane.WARNING_MESSAGE);
                    continue;
                }

                if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(
                        device.getSerialNumber(), this)) {
                    String errorMsg1 = ApplicationMessages
                            .getFormattedString("new_cluster_panel.logInFailedError",
                                    new Object[] { HydraDataModel.getOurDataModel()
                                            .getNsmOrStoreHostName(sn, "", "") });
                    new GUI_ErrorDialog().ShowErrorDlg(this, errorMsg1, JOptionPane.WARNING_MESSAGE);

                }
            }

            if (getStep() != null) {
                create_volume_model model = (create_volume_model) getStep()
                        .getModel();
                model.nsmsInCluster.clear();
                for (int i = 0; i < rows.length; i++) {
                    String sn = (String) jTable1.getValueAt(rows[i], 0);
                    model.nsmsInCluster.add(sn);
                }
                if (model.newMultiSiteSANCluster) {
                    // The FOM list is rebuilt only for multi-site clusters, from whichever FOM
                    // rows are selected at this moment.
                    model.FOMsInCluster.clear();
                    int fomRows[] = jTableFOM.getSelectedRows();
                    for (int i = 0; i < fomRows.length; i++) {
                        String sn = (String) jTableFOM.getValueAt(fomRows[i], 0);
                        model.FOMsInCluster.add(sn);
                    }
                }
                // Tells reset that the user chose nodes, so reset keeps the saved lists.
                model.clusterNsmListUpdated = true;
            }
        }
    }

    /**
     * Each kind of text change copies the name into the model and rechecks completion, in that
     * order, so the check sees the new name.
     */
    class ChangedListener implements javax.swing.event.DocumentListener {

        ChangedListener() {
        }

        @Override
        public void changedUpdate(DocumentEvent arg0) {
            updateModel();
            determineIfComplete();
        }

        @Override
        public void insertUpdate(DocumentEvent arg0) {
            updateModel();
            determineIfComplete();
        }

        @Override
        public void removeUpdate(DocumentEvent arg0) {
            updateModel();
            determineIfComplete();
        }

    }

    /**
     * On each node selection change, couplet groups may first get the partner node auto-selected
     * through DialogUtil, unless skipAutoSelect is raised or the change is still adjusting. The
     * model lists and completion are then updated for every event, adjusting ones included.
     */
    class TableSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            LHNWizardStep step = getStep();
            if (step != null
                    && ((create_volume_model) step.getModel()).isCoupletMG()
                    && !skipAutoSelect && !e.getValueIsAdjusting()) {
                // Auto select the other node if the first node of a couplet
                // pair is selected.
                DialogUtil.autoSelectCoupletNodes(null, jTable1,
                        nsmListSelection, e, this);
            }
            updateSelectedNSMs();
            determineIfComplete();
        }
    }

    /**
     * Turns the serial stored in each cell into the column's value from the matching device; cells
     * whose serial has no device show the not-applicable text.
     */
    public static class tableRenderer extends DefaultHtmlTableCellRenderer {
        private static final long serialVersionUID = 4061277016770405173L;

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            JLabel c = (JLabel) super.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);
            if (value == null) {
                return c;
            }

            // Reset on every call so a hyperlink colour set for a not-logged-in cell does not
            // carry over to other cells if the component is reused.
            c.setForeground(Color.BLACK);

            String colValue = ApplicationMessages
                    .getString("CommonText.notApplicable");
            String sn = (String) value;
            CNUSDevice item = HydraDataModel.getOurDataModel().GetDeviceBySN(
                    sn);
            if (item != null) {
                if (column == 0) {
                    colValue = item.getHostname();
                } else if (column == 1) {
                    colValue = item.getConnectionAddress();
                } else if (column == 2) {
                    colValue = item.getRAIDConfig().GetDisplayString();
                } else if (column == 3) {
                    colValue = item.getNsmSoftwareVersion();
                } else if (column == 4) {
                    // A node that is not logged in gets underlined text in the table's hyperlink
                    // colour, marking the cell that checkLoggedIn reacts to when clicked.
                    if (item.moduleIsLogedIn()) {
                        colValue = ApplicationMessages
                                .getString("tableRenderer.loggedInYes");
                    } else {
                        c.setForeground(((LHN_Table) table).getHyperlinkColor(
                                row, column));
                        Object[] objects = { ApplicationMessages
                                .getString("tableRenderer.notLoggedIn") };

                        colValue = UserLocaleMessageFormat
                                .format("<html><div style=\"font-weight:normal\"><u>{0}</u></div></html>",
                                        objects);
                    }
                }
            }
            c.setText(colValue);
            return c;
        }
    }

    /**
     * Returns the current panel, which relayoutComponents may have replaced since construction.
     */
    public AddSystemsToClusterDialog.FomSelectionPanel getFomSelectionPanel() {
        return fomSelectionPanel;
    }
}
