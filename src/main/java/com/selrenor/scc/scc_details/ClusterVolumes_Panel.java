/*
 * Builds a Swing panel that lists the volumes whose cluster matches this panel's id, with one
 * table row per volume. Each data cell holds the volume's unique_Id_Base rather than text, and
 * ClusterVolumeTableRenderer looks the volume up in the Global on every paint to work out the
 * text, icon and colour for that column; only the final cell holds a ready-made creation date.
 * jbInit, run from the constructor, must build jTable1 and capture autoTierColumn before
 * setAllValuesInThisPanel refreshes the rows and shows or hides the auto-tier column. A click on a
 * provisioning cell opens an information dialog, and the double-click action opens the volume or
 * snapshot editor.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.MergeSort;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.util.SpaceAndTierUtilities;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_display.ClusterVolumesTreeNode;
import com.selrenor.scc.scc_display.CombinedMenu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * <p>Displays the volumes of the cluster with the specified id</p>
**/

public class ClusterVolumes_Panel extends uniqueId_panel
    implements updatePanel_interface,
    LHN_Table_DoubleClickInterface {
    private static final long serialVersionUID = -3867856936794018462L;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Header order must agree with the column index fields below, because those indexes choose the
     * comparators, the renderer text and the click handling.
     */
    private String[] columnNames = {
        ApplicationMessages.getString("ClusterVolumes_Panel.nameColumn"),
        ApplicationMessages.getString(
            "ClusterVolumes_Panel.descriptionColumn"),
        ApplicationMessages.getString("ClusterVolumes_Panel.statusColumn"),
        ApplicationMessages.getString("ClusterVolumes_Panel.autoTieringColumn"),
        ApplicationMessages.getString(
            "ClusterVolumes_Panel.replicationLevelColumn"),
        ApplicationMessages.getString("ClusterVolumes_Panel.spaceColumn"),
        ApplicationMessages.getString(
            "ClusterVolumes_Panel.provisioningColumn"),
        ApplicationMessages.getString("ClusterVolumes_Panel.createdColumn")};
    /**
     * Column positions within columnNames; createdColumnNum must stay the last column, since
     * setAllValuesInThisPanel always puts the creation date in the final cell of each row.
     */
    private int nameColumnNum = 0;
    private int descriptionColumnNum = 1;
    private int statusColumnNum = 2;
    private int autoTierColumnNum = 3;
    private int replicationColumnNum = 4;
    private int spaceColumnNum = 5;
    private int provisioningColumnNum = 6;
    private int createdColumnNum = 7;

    /**
     * autoTierColumn is captured in jbInit; autoTierColumnWidth is -1 while the column is shown,
     * and otherwise holds the preferred width saved when it was hidden.
     */
    private TableColumn autoTierColumn = null;
    private int autoTierColumnWidth = -1;

    private LHN_Table jTable1 = null;
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    private LhnHelpBtn jButtonHelp = new LhnHelpBtn("ClusterVolSnapList");


    private JLabel titleText = new JLabel();

    public ClusterVolumes_Panel(unique_Id_Base inP) {
        super(inP.getIdString(), inP.systemID, inP.serialNum);
        try {
            // Any exception from jbInit is reported and the constructor still returns, so the
            // panel can be left partly built.
            jbInit();
        } catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    } // end ClusterVolumes_Panel


    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);

        titleText.setIcon(IconNames.getIconNames().clusterVolsTreeNode);

        this.add(titleText,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 5),
                                        0,
                                        0));

        this.add(jButtonHelp,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHEAST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 5),
                                        0,
                                        0));

        this.add(jScrollPane1,
                 new GridBagConstraints(0, 1, 2, 3, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 5, 0, 5),
                                        0,
                                        0));
        jTable1 = new LHN_Table(columnNames, true, this);
        // configure the sorting comparators
        jTable1.setSortingComparator(nameColumnNum,
                                     TableSorter.ITEM_NAME_COMPARATOR);
        jTable1.setSortingComparator(descriptionColumnNum,
                                     TableSorter.CASE_INSENSITIVE_COMPARATOR);
        jTable1.setSortingComparator(statusColumnNum,
                                     TableSorter.CASE_INSENSITIVE_COMPARATOR);
        jTable1.setSortingComparator(autoTierColumnNum,
                                     TableSorter.CASE_INSENSITIVE_COMPARATOR);
        jTable1.setSortingComparator(replicationColumnNum,
                                     TableSorter.CASE_INSENSITIVE_COMPARATOR);
        jTable1.setSortingComparator(spaceColumnNum,
                                     TableSorter.LUC_STRING_COMPARATOR);
        jTable1.setSortingComparator(provisioningColumnNum,
                                     TableSorter.CASE_INSENSITIVE_COMPARATOR);
        jTable1.setSortingComparator(createdColumnNum,
                                     TableSorter.CALENDAR_COMPARATOR);
        jScrollPane1.getViewport().add(jTable1, null);
        // Several rows may be selected, but doDoubleAction refuses to act unless exactly one row
        // is selected.
        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.
            MULTIPLE_INTERVAL_SELECTION);

        // One renderer serves every column and branches on the column index to pick what it shows.
        for (int i = 0; i < jTable1.getColumnCount(); i++) {
            jTable1.getColumnModel().getColumn(i).setCellRenderer(
                new ClusterVolumeTableRenderer());
        }
        // Kept so configureTableColumns can shrink and restore this column on each refresh.
        autoTierColumn = jTable1.getColumnModel().getColumn(autoTierColumnNum);
        jTable1.setBaseMenu(new CombinedMenu(jTable1,
                                             1,
                                             this,
                                             false,
                                             "ClusterVolSnapList"));

        // Every click is passed on, but handleMouseClicked acts only on the provisioning column.
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                handleMouseClicked(evt);
            }
        }
        );

        // The menu bar goes in grid row 4, below the scroll pane that spans rows 1 to 3.
        doMenu(/* gridx */ 0 , /* gridy */ 4, /* gridwidth */ 1);
    } // end jbInit

    /**
     * Shows/hides the auto tier column, based on whether the
     * management group supports auto tiering.
     * @param global Global structure
     */
    private void configureTableColumns(Global global) {
        // A null Global counts as auto tiering not available, so the column is hidden while no
        // data model is loaded.
        boolean autoTieringAvailable = (global != null) &&
            global.canDo110Stuff();

        //shows or hides the column depending upon whether auto tier is
        //permitted or not
        if (autoTieringAvailable) {
            //if auto tier is hidden, show it per its original preferred
            //width
            if (autoTierColumnWidth > -1) {
                // The maximum is lifted before the preferred width is set, or the width would stay
                // clamped to the 0 maximum used while hidden; for example, a saved width of 75
                // comes back as 75, and the reset to -1 makes later refreshes skip this block.
                autoTierColumn.setMaxWidth(Integer.MAX_VALUE);
                autoTierColumn.setPreferredWidth(autoTierColumnWidth);
                autoTierColumn.setMinWidth(15);

                autoTierColumnWidth = -1;
                jTable1.revalidate();
            }
        } else { //hide the column if auto tier is not permitted
            //remember auto-tier column width for now
            if (autoTierColumnWidth == -1) {
                // Saved only on the first hide: setting the maximum width to 0 also pulls the
                // preferred width down to 0, so reading it again on a later refresh would save 0.
                autoTierColumnWidth = autoTierColumn.getPreferredWidth();
            }
            // The minimum is dropped to 0 first because TableColumn never lets the maximum fall
            // below the minimum; in the reverse order the column would keep its old minimum width.
            autoTierColumn.setMinWidth(0);
            autoTierColumn.setMaxWidth(0);
            jTable1.revalidate();
        }
    }

    /**
     * Handles click on the table.  If the user clicks on the provisioning
     * column then display a dialog with provisioning information.
     * @param evt MouseEvent
     */
    final void handleMouseClicked(MouseEvent evt) {
        //get selected rows
        int rows[] = jTable1.getSelectedRows();
        // No selected row means the click did not land on a row, so there is nothing to show.
        if (rows.length == 0) {
            return; //nothing to do
        }

        // The cell comes from the current selection rather than the click point, so this relies on
        // the click having already selected that cell.
        int col = jTable1.getSelectedColumn();
        if (col == provisioningColumnNum) {
            int row = jTable1.getSelectedRow();
            // Provisioning cells hold the volume's unique_Id_Base, so the volume is found again
            // through its system's data model.
            unique_Id_Base volID = (unique_Id_Base) jTable1.getValueAt(row, col);
            systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(volID.systemID);
            if ((sidm != null) && (sidm.getGlobal() != null)) {
                Volume vol = sidm.getGlobal().getVolume(new Id(volID.getIdString()));
                // Only VolumeStack volumes have a provisioning message; anything else, including a
                // missing volume, is silently ignored.
                if (vol instanceof VolumeStack) {
                    String msgLines[] = VolSnapDetailsBase.getProvisionMessage(
                        (VolumeStack) vol, sidm.getGlobal());
                    new GUI_ErrorDialog().ShowErrorDlg(this, msgLines, JOptionPane.INFORMATION_MESSAGE, true);
                }
            }
        } //end if provisioning col
    } //end handleMouseClicked


    private void doMenu(int x, int y, int w) {
        // This menu bar is a second CombinedMenu below the table, next to the popup base menu set
        // on the table in jbInit.
        JMenuBar jMenuBar1 = new JMenuBarFontIncrease();
        jMenuBar1.add(new CombinedMenu(jTable1,
                                       1,
                                       this,
                                       "ClusterVolSnapList"));
        this.add(jMenuBar1,
                 new GridBagConstraints(x, y, w, 1, 1.0, 0.0,
                                        GridBagConstraints.SOUTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 5, 5),
                                        0,
                                        0));
    } // end doMenu


    /**
     * <p>Initialize the panel</p>
     */
    public void setAllValuesInThisPanel() {
        // The selection is captured before the rows are cleared and restored after they are
        // rebuilt, so a refresh keeps what the user had selected.
        RememberListSelection rls = new RememberListSelection(jTable1);

        systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

        // Columns are configured before the rows are filled, so a Global that loses auto tiering
        // hides the column on this refresh.
        configureTableColumns(sidm != null ? sidm.getGlobal() : null);

        // Clear out the old data
        DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
        // All old rows are dropped; the table is rebuilt from scratch on every refresh.
        dtm.setRowCount(0);
        List volumesList = new ArrayList();
        titleText.setText(ApplicationMessages.getFormattedString(
            "ClusterVolumes_Panel.treeNodeTitle",
            new Object[] {
            ClusterVolumesTreeNode.calcString(sidm, ubase.getId())}));

        if ( (sidm != null) && (sidm.getGlobal() != null)) {
            Global global = sidm.getGlobal();
            Volume[] vols = global.getVolumes();
            for (int i = 0; i < vols.length; i++) {
                Volume vol = vols[i];
                if (vol instanceof VolumeStack) {
                    // A volume is listed only when it is a VolumeStack and its cluster's id string
                    // equals this panel's id string; other volume types are skipped.
                    if (((VolumeStack) vol).getCluster(global).getIdAsString().equals(ubase.getIdString())) {
                        // Each row gets a new unique_Id_Base carrying only the volume id and the
                        // panel's system id, which is all the renderer and handlers need to find
                        // the volume again.
                        unique_Id_Base id = new unique_Id_Base();
                        id.setId(vol.getId().getIdAsString());
                        id.systemID = ubase.systemID;
                        volumesList.add(id);
                    }
                }
            }
        }

        // sort in volume name order
        Object[] volumes = volumesList.toArray();
        // Sorted in place by volume name; the array order becomes the row order before any column
        // sort the user applies.
        volumeNameMergeSort.sort(volumes);


        for (int j = 0; j < volumes.length; j++) {
            Volume vol = null;
            unique_Id_Base unique_id = (unique_Id_Base) volumes[j];

            if ( (sidm != null) && (sidm.getGlobal() != null)) {
                try {
                    // The volume is looked up again to read its creation time; a failed lookup
                    // leaves vol null and the date reads not applicable.
                    vol = sidm.getGlobal().getVolume(new Id(unique_id.getIdString()));
                }
                catch (Exception ex) {
                    vol = null;
                }
            }
            Object createDate = ApplicationMessages.getString("CommonText.notApplicable");

            if (vol != null) {
                // The creation time is converted to a calendar using the connected address of the
                // system model.
                createDate = FormattedCalendar.fromCalendar(
                    vol.getCreateTime().getAsNsmTimeCalendar(sidm.getConnectedAddress(), this));
            }

            // Every cell but the last holds the same id object; with the eight headers, cells 0 to
            // 6 hold the id and cell 7 holds the date.
            int cc = dtm.getColumnCount();
            Object[] oa = new Object[cc];
            for (int a = 0; a < cc - 1; a++) {
                oa[a] = unique_id;
            }
            oa[cc - 1] = createDate;
            dtm.addRow(oa);
        }

        // Restores the selection remembered before the rows were cleared.
        rls.reselectRows(jTable1);
    } // end setAllValuesInThisPanel

    public void doDoubleAction() {
        int[] rows = jTable1.getSelectedRows();
        // Zero or several selected rows give a warning, so the loop below only ever runs for one
        // row.
        if (rows == null || rows.length != 1) {
            GUI_ErrorDialog ged = new GUI_ErrorDialog();
            ged.ShowErrorDlg(this,
                             ApplicationMessages.getString(
                "ClusterVolumes_Panel.selectionRequiredError"),
                             JOptionPane.WARNING_MESSAGE);
            return;
        }

        for (int a = 0; a < rows.length; a++) {
            // Column 0 always holds the row's unique_Id_Base, so the id and system id are read
            // from it.
            unique_Id_Base unique_id = (unique_Id_Base) jTable1.getValueAt(
                rows[a], /* column */ 0);
            String id = unique_id.getIdString();
            String systemid = unique_id.systemID;

            systemIdDataModel sdm = HydraDataModel.getOurDataModel().getSystemIdModel(systemid);
            if ( (sdm != null) && (sdm.getGlobal() != null)) {
                Volume volume = sdm.getGlobal().getVolume(new Id(id));
                if (volume != null) {
                    // A top-level volume opens the volume editor; any other volume is treated as a
                    // snapshot, and the id of its owning volume is looked up for the snapshot
                    // editor.
                    if (volume.volumeIsTop(sdm.getGlobal())) {
                        dataBaseActions.getdataBaseActions().editVolume(systemid, id, this);
                    } else {
                        String volumeid = MasterComponent.getVolumeIdAsString(systemid, id);
                        dataBaseActions.getdataBaseActions().editSnapshot(systemid, id, volumeid, this);
                    }
                }
            }
        }

    }

    /**
     * Orders entries by volume name with the item-name comparator; null entries, a missing system
     * model or Global, or a failed lookup all compare as equal (0). Both volumes are looked up in
     * the first entry's system, which holds here because every entry carries the panel's system
     * id.
     */
    private MergeSort volumeNameMergeSort = new MergeSort() {
        public int compareElementsAt(int i, int j) {
            if ( (toSort[i] == null) || (toSort[j] == null)) {
                return 0;
            }
            unique_Id_Base uid1 = (unique_Id_Base) toSort[i];
            unique_Id_Base uid2 = (unique_Id_Base) toSort[j];

            systemIdDataModel sidm =
                HydraDataModel.getOurDataModel().getSystemIdModel(uid1.systemID);

            if (sidm == null || sidm.getGlobal() == null) {
                return 0;
            }

            try {
                Volume vol1 = sidm.getGlobal().getVolume(new Id(uid1.getIdString()));
                Volume vol2 = sidm.getGlobal().getVolume(new Id(uid2.getIdString()));

                return TableSorter.ITEM_NAME_COMPARATOR.compare(
                    vol1.getVolumeName().toString(), vol2.getVolumeName().toString());
            } catch (Exception ex) {
                return 0;
            }
        }
    };

    /**
     * Cell render that does fancy things to the cell display.
     */
    private class ClusterVolumeTableRenderer
        extends ProgressBarRenderer
        implements FastTableCellRenderer {
        private static final long serialVersionUID = -8737992953149957458L;

        /** {@inheritDoc} */
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
            // The base renderer sets up the label first; a null value returns it unchanged.
            JLabel label = (JLabel) super.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);
            if (value == null) {
                return label;
            }

            // The foreground is reset each time because the same label is reused for every cell,
            // and a provisioning cell leaves it in the hyperlink colour.
            label.setForeground(Color.BLACK);
            String txt = calcString(table, value, isSelected,
                                    hasFocus, row, column);
            //if this is the creation time then simply display it
            if (column == createdColumnNum) {
                label.setText(txt);
                return label;
            }
            // Every column except the created one holds a unique_Id_Base, so the volume is looked
            // up again to choose the icon and link styling.
            unique_Id_Base unique_id = (unique_Id_Base) value;
            systemIdDataModel sidm = HydraDataModel.getOurDataModel().
                getSystemIdModel(unique_id.systemID);
            if ( (sidm != null) && (sidm.getGlobal() != null)) {
                Volume vol = null;
                try {
                    vol = sidm.getGlobal().getVolume(
                        new Id(unique_id.getIdString()));
                }
                catch (Exception ex) {
                    vol = null;
                }
                // Only a VolumeStack gets extra styling: the name column gets the volume's icon
                // and gap, and the provisioning column is drawn as a link.
                if (vol != null) {
                    if (vol instanceof VolumeStack) {
                        if (column == nameColumnNum) {
                            label.setIcon(
                                ( (VolumeStack) vol).getIcon(sidm.getGlobal(),
                                VolumeStack.IconContext.Table));
                            label.setIconTextGap(
                                ( (VolumeStack) vol).getIconTextGap(sidm.
                                getGlobal()));
                        } else if (column == provisioningColumnNum) {
                            label.setForeground( ( (LHN_Table) table).
                                                getHyperlinkColor(row, column));
                            // The HTML underline makes the cell look like the link that
                            // handleMouseClicked opens as a dialog.
                            txt = "<html><div style=\"font-weight:normal\"><u>" +
                                txt + "</u></div></html>";
                        }
                    }
                }
            } //end if global != null

            label.setText(txt);

            return label;
        } //end getTableCellRendererComponent

        /** {@inheritDoc} */
        public String calcString(JTable table, Object value, boolean isSelected,
                                 boolean hasFocus, int row, int column) {
            //if this is the creation time then simply return it
            if (column == createdColumnNum) {
                // The created cell already holds a FormattedCalendar or the not-applicable string,
                // so its own text is used.
                return value.toString();
            }

            // Not applicable stays the result when the model, Global or volume is missing, the
            // volume is not a VolumeStack, or no branch matches the column.
            String retStr = ApplicationMessages.getString(
                "CommonText.notApplicable");
            unique_Id_Base unique_id = (unique_Id_Base) value;
            systemIdDataModel sidm = HydraDataModel.getOurDataModel().
                getSystemIdModel(unique_id.systemID);

            if ( (sidm != null) && (sidm.getGlobal() != null)) {
                Volume vol = null;
                try {
                    vol = sidm.getGlobal().getVolume(new Id(unique_id.getIdString()));
                } catch (Exception ex) {
                    vol = null;
                }

                if (vol != null) {
                    if (vol instanceof VolumeStack) {
                        if (column == nameColumnNum) {
                            retStr = vol.getVolumeName().toString();
                        } else if (column == descriptionColumnNum) {
                            retStr =  ( (VolumeStack) vol).getDescription().
                                toString();
                        } else if (column == statusColumnNum) {
                            retStr =  ( (VolumeStack) vol).getStatusString().getStr();
                        }
                        else if (column == autoTierColumnNum) {
                            retStr =  ( (VolumeStack) vol).isAutoTiering() ?
                                ApplicationMessages.getString(
                                "VolumeBase_Panel_2.autoTieringRBPermitText") :
                                ApplicationMessages.getString(
                                "VolumeBase_Panel_2.autoTieringRBNotPermitText");
                        }
                        else if (column == replicationColumnNum) {
                            retStr =  ( (VolumeStack) vol).getNetworkRaidText(
                                sidm.getGlobal());
                        } else if (column == spaceColumnNum) {
                            retStr = SpaceAndTierUtilities.
                                getVolumeConsumedSpaceWithTiers( (VolumeStack) vol);
                        } else if (column == provisioningColumnNum) {
                            retStr =  ( (VolumeStack) vol).
                                getThinProvisonedString(sidm.getGlobal());
                        }
                    } //end if VolumeStack
                } //end if vol not null
            } //end if global not null

            return retStr;
        } //end calcString
    } //end ClusterVolumeTableRenderer
} //end ClusterVolumes_Panel
