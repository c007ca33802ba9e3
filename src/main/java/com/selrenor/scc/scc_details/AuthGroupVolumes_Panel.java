package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.MergeSort;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.TransportPort;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_display.CombinedMenu;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * AuthGroupVolumes_Panel displays a list of the volumes that are associated with a particular Authentication Group.
 */
public class AuthGroupVolumes_Panel extends uniqueId_panel implements updatePanel_interface,
        LHN_Table_DoubleClickInterface {
    /**
     * Nothing in this class reads the serial version, so changing it only affects Java
     * serialization compatibility.
     */
    private static final long serialVersionUID = -3867256936794018462L;

    /**
     * Column order is fixed by index elsewhere: calcString switches on 0-6 and the renderers are
     * assigned by position, so reordering this array needs the same change in both places.
     */
    private String[] columnNames = { ApplicationMessages.getString("AuthGroupVolumes_Panel.nameColumn"),
            ApplicationMessages.getString("AuthGroupVolumes_Panel.connectionTypeColumn"),
            ApplicationMessages.getString("AuthGroupVolumes_Panel.LunColumn"),
            ApplicationMessages.getString("AuthGroupVolumes_Panel.statusColumn"),
            ApplicationMessages.getString("AuthGroupVolumes_Panel.sizeColumn"),
            ApplicationMessages.getString("AuthGroupVolumes_Panel.spaceColumn"),
            ApplicationMessages.getString("AuthGroupVolumes_Panel.permissionsColumn"),
            ApplicationMessages.getString("AuthGroupVolumes_Panel.activeConnectionColumn")};
    /**
     * This must stay below columnNames, because field initializers run in text order and the table
     * would otherwise receive a null header array.
     */
    private LHN_Table jTable1 = new LHN_Table(columnNames, true, this);
    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    private LhnHelpBtn jButtonHelp = new LhnHelpBtn("ServerVolumeandSnapshotTab");
    private JLabel lblTable = new JLabel();
    private MergeSort volumeNameMergeSort;

    /**
     * AuthGroupVolumes_Panel.
     * 
     * @param baseComponent
     */
    public AuthGroupVolumes_Panel(unique_Id_Base baseComponent) {
        super(baseComponent.getIdString(), baseComponent.systemID, baseComponent.serialNum);
        // Sorts the row ids by volume name. A null element, a missing system or global model, or
        // any exception during lookup (such as an unresolved volume) returns 0, so those pairs
        // count as equal instead of aborting the sort.
        volumeNameMergeSort = new MergeSort() {
            @Override
            public int compareElementsAt(int x, int y) {
                unique_Id_Base xb = null, yb = null;
                if ((toSort[x] != null) && (toSort[y] != null)) {
                    xb = (unique_Id_Base) toSort[x];
                    yb = (unique_Id_Base) toSort[y];

                    // get x volume
                    Volume volX = null, volY = null;
                    // Both volumes are looked up in x's system. This holds because
                    // getAllVolumesForAuthGroup gives every element the panel's own systemID.
                    systemIdDataModel xSystem = HydraDataModel.getOurDataModel().getSystemIdModel(xb.systemID);
                    if ((xSystem != null) && (xSystem.getGlobal() != null)) {
                        try {
                            volX = xSystem.getGlobal().getVolume(new Id(xb.getIdString()));
                            volY = xSystem.getGlobal().getVolume(new Id(yb.getIdString()));
                            return TableSorter.ITEM_NAME_COMPARATOR.compare(volX.getVolumeName().toString(), volY
                                    .getVolumeName().toString());
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                    else {
                        return 0;
                    }

                }
                else {
                    return 0;
                }
            }
        };
        // A layout failure is reported here rather than thrown, so the panel is still constructed,
        // possibly with only part of its components.
        try {
            jbInit();
        } catch (Exception e) {
            SCC.DisplayAndWriteException(e);
        }

    }

    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        lblTable.setText(ApplicationMessages.getString("AuthGroupVolumes_Panel.tableLabelText"));

        // layout components
        this.add(lblTable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));
        // The help button shares row 0 with the label and sits in column 1, at the top right.
        this.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        // The scroll pane takes grid rows 1-3 across both columns and gets all extra space, which
        // leaves row 4 free for the menu bar added by doMenu(0, 4, 1).
        this.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 3, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));

        // make the actual menu GUI
        doMenu(0, 4, 1);

        jScrollPane1.getViewport().add(jTable1, null);
        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Set Table Renderers and Comparators...
        jTable1.setSortingComparator(0, TableSorter.ITEM_NAME_COMPARATOR);

        // Columns 0-6 each get their own renderer instance, so the icon set while drawing column 0
        // is never carried into another column's label.
        jTable1.getColumnModel().getColumn(0).setCellRenderer(new AuthGroupVolumeTableRenderer());
        jTable1.getColumnModel().getColumn(1).setCellRenderer(new AuthGroupVolumeTableRenderer());
        jTable1.getColumnModel().getColumn(2).setCellRenderer(new AuthGroupVolumeTableRenderer());
        jTable1.getColumnModel().getColumn(3).setCellRenderer(new AuthGroupVolumeTableRenderer());
        jTable1.getColumnModel().getColumn(4).setCellRenderer(new AuthGroupVolumeTableRenderer());
        jTable1.getColumnModel().getColumn(5).setCellRenderer(new AuthGroupVolumeTableRenderer());
        jTable1.getColumnModel().getColumn(6).setCellRenderer(new AuthGroupVolumeTableRenderer());
        // Column 7 holds an ArrayList of connection strings rather than a volume id, so it needs
        // the multi-line renderer.
        jTable1.getColumnModel().getColumn(7).setCellRenderer(new MultiLineCellRenderer());

        // initialize popup/base menu
        jTable1.setBaseMenu(new CombinedMenu(jTable1, 1, this, false,
                LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeOverview));
    } // end jbInit

    /**
     * Create the combined menu for the volume table
     * 
     * @param x The x location where we add the menu bar
     * @param y The y location where we add the menu bar
     * @param width The width that we span the menu bar
     */
    private void doMenu(int x, int y, int width) {
        // The bar is placed at the caller's grid cell; weightx 1.0 lets it stretch horizontally
        // while it takes no vertical space.
        JMenuBar jMenuBar = new JMenuBarFontIncrease();
        jMenuBar.add(new CombinedMenu(jTable1, 1, this,
                LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeOverview));

        this.add(jMenuBar, new GridBagConstraints(x, y, width, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
    }

    /**
     * Add all the volumes for the auth group to the table
     */
    public void setAllValuesInThisPanel() {
        // The selection has to be captured before setRowCount(0) clears the rows; it is restored
        // by reselectRows once the table is rebuilt.
        RememberListSelection selection = new RememberListSelection(jTable1);

        ((DefaultTableModel) jTable1.getModel()).setRowCount(0);
        // Volumes that need to be displayed on this panel
        // are held by a VolumeList associated with this
        // Auth Group.

        // get all volumes for authGroup and sort them alphabetically.
        Integer[] top = { 0 }, snap = { 0 };
        // top and snap are one-element arrays used as out-parameters. The method resets them to 0
        // and then counts every volume in the group's volume list, whether or not that volume
        // later gets a row here.
        ArrayList<unique_Id_Base> authGroupVolumes = getAllVolumesForAuthGroup(top, snap);
        Object toSort[] = authGroupVolumes.toArray();
        // Sorting in place before rows are added gives an alphabetical initial order; the boot
        // volume row is always appended after all of these.
        volumeNameMergeSort.sort(toSort);

        // add all the volumes to the table
        systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
        // With no system or global model the table stays empty, but the label below is still
        // updated, showing the zero counts.
        if ((system != null) && (system.getGlobal() != null)) {

            Client_Auth authGroup = system.getGlobal().getClientAuth(new Id(ubase.getIdString()));
            if (authGroup != null) {

                // add all the Volumes except the boot volume to the table.
                for (int i = 0; i < toSort.length; i++) {
                    unique_Id_Base volBase = ((unique_Id_Base) toSort[i]);

                    // Find its volume right now
                    VolumeStack volume = null;
                    ArrayList<String> VolumeSystemNodes = new ArrayList<String>();

                    // When canDo80Stuff is false no lookup is done and no boot volume is skipped;
                    // every row shows only the upgrade message in the connection column.
                    if (system.getGlobal().canDo80Stuff()) {
                        Volume aVolume = system.getGlobal().getVolume(new Id(volBase.getIdString()));
                        // A volume that does not resolve to a VolumeStack still gets a row, with
                        // an empty connection list.
                        if ((aVolume != null) && (aVolume instanceof VolumeStack)) {
                            volume = (VolumeStack) aVolume;
                            // The boot volume is left out here and appended once after the loop
                            // from the group's boot volume id, so it appears only once.
                            if (volume.isBootVolume(system.getGlobal())) {
                                continue; // skip the boot volume in this list since it is displayed separately.
                            }

                            // For Fibre Channel or IET volumes the connection column shows the
                            // active node as "hostname/IP" followed by each distinct non-empty WWN
                            // of its FC ports. This only happens when the node has Fibre Channel
                            // enabled or the system has IET enabled, and its transport server
                            // reports up.
                            if (volume.isTransportFibreChannel() || volume.isTransportIETISCSI()) {
                                CNUSDevice FCNode = volume.getActiveFCNode(system.getGlobal());
                                if (FCNode != null) {
                                    // if the fibre channel device is not up and it is not an IET Server then skip the display of it.
                                    if (FCNode.isFibreChannelEnabled() || system.isIETEnabled()) {
                                        // only show this node if its transport is up
                                        String nodeSerialNumber = FCNode.getSerialNumber();
                                        TransportServer port = system.getGlobal().getTransportServer(nodeSerialNumber);
                                        if ((port != null) && port.isTransportUp()) {
                                            String node = ApplicationMessages.getFormattedString(
                                                    "iSCSIConnection.hostnameIPFormat",
                                                    new Object[] { FCNode.getHostname(), FCNode.getConnectionAddress() });
                                            VolumeSystemNodes.add(node);

                                            // now let's add our FC connections.
                                            TransportPort transportPort[] = port.getFCPorts().toArray(new TransportPort[0]);
                                            for (TransportPort element : transportPort) {
                                                String wwn = element.getWWN();
                                                // Empty WWNs are skipped, and a WWN already listed
                                                // is not added twice.
                                                if (!wwn.equals("") && !VolumeSystemNodes.contains(wwn)) { // add the transport wwn string to this list
                                                    VolumeSystemNodes.add(wwn);
                                                } // end if wwn is not zero length
                                            } // end for processing transport fibre channel interfaces
                                        }
                                    } // if system has FC enabled
                                } // end if FCNode != null
                            }
                            else if (volume.isTransportISCSI()) {
                                // gather the connections this volume has, looking for ones that match our auth group setting
                                iSCSIConnection[] connections = volume.getIscsiConnections();

                                // check to see if we have a matching authId
                                for (int j = 0; j < connections.length; j++) {
                                    // Only iSCSI connections whose auth id matches this group are
                                    // listed; connections of other groups to the same volume are
                                    // not shown.
                                    if (authGroup.getId().equals(connections[j].getAuthId())) {
                                        VolumeSystemNodes.add(connections[j].getStatus(ubase.systemID));
                                    } // end if we match the authId
                                }
                            } // end find iSCSI connections
                        } // end if we are a Volume Stack
                    }
                    else {
                        VolumeSystemNodes.add(ApplicationMessages.getString("AuthGroupVolumes_Panel.upgradeToSee"));
                    } // end if we can do 80 stuff

                    // set all the values for this entry, the last column holds the connections
                    Object[] rowEntry = { volBase, volBase, volBase, volBase, volBase, volBase, volBase,
                            VolumeSystemNodes };
                    ((DefaultTableModel) jTable1.getModel()).addRow(rowEntry);
                } // end add every top and snapshot actually seen

                // add the boot volume separately.
                if ((authGroup.getBootVolumeId() != null) && !authGroup.getBootVolumeId().isNone()) {
                    // The boot volume row gets a fresh id object carrying the panel's systemID, so
                    // the renderers and the double-click handler resolve it like any other row.
                    Id aBootVolId = authGroup.getBootVolumeId();
                    unique_Id_Base bootVolBase = new unique_Id_Base();
                    bootVolBase.setId(aBootVolId.getIdAsString());
                    bootVolBase.systemID = ubase.systemID;
                    VolumeStack bootVolume = null;

                    // connection strings to display
                    ArrayList<String> bootVolSystemNodes = new ArrayList<String>();

                    Volume aBootVolume = system.getGlobal().getVolume(new Id(bootVolBase.getIdString()));
                    // If the boot id does not resolve to a VolumeStack, no boot row is added.
                    if ((aBootVolume != null) && (aBootVolume instanceof VolumeStack)) {
                        bootVolume = (VolumeStack) aBootVolume;
                        CNUSDevice FCNode = bootVolume.getActiveFCNode(system.getGlobal());
                        // Boot connections require only that the node has Fibre Channel enabled.
                        // Unlike the list loop, there is no IET alternative, no transport-up check
                        // and no empty-WWN filter.
                        if ((FCNode != null) && FCNode.isFibreChannelEnabled()) {
                            String node = ApplicationMessages.getFormattedString(
                                    "iSCSIConnection.hostnameIPFormat",
                                    new Object[] { FCNode.getHostname(), FCNode.getConnectionAddress() });
                            bootVolSystemNodes.add(node);

                            // find transport port node
                            String nodeSerialNumber = FCNode.getSerialNumber();
                            TransportServer port = system.getGlobal().getTransportServer(nodeSerialNumber);

                            // now let's add our FC connections.
                            if (port != null) {
                                TransportPort transportPort[] = port.getFCPorts().toArray(new TransportPort[0]);
                                for (TransportPort element : transportPort) {
                                    String wwn = element.getWWN();
                                    if (!bootVolSystemNodes.contains(wwn)) { // add the transport wwn string to this list
                                        bootVolSystemNodes.add(wwn);
                                    } // end if we should add this one
                                } // end add every fibre channel port
                            } // end add fibre transports

                        }

                        // set all the values for this entry, the last column holds the connections
                        Object[] rowEntry = { bootVolBase, bootVolBase, bootVolBase, bootVolBase, bootVolBase,
                                bootVolBase, bootVolBase, bootVolSystemNodes };
                        ((DefaultTableModel) jTable1.getModel()).addRow(rowEntry);
                    }
                }
            } // end if we have an authGroup
        } // end if we have a system and global
        // Row heights are recomputed after all rows are added because the connection column can
        // span several lines.
        MultiLineCellRenderer.setAllRowHeights(jTable1);
        selection.reselectRows(jTable1);

        // The label shows the top and snapshot counts from getAllVolumesForAuthGroup, not the
        // number of rows added.
        String text = ApplicationMessages.getFormattedString("AuthGroupVolumes_Panel.tableLabelWithNumbersText",
                new Object[] { top[0], snap[0] });
        lblTable.setText(text);
    } // end setAllValuesInThisPanel

    /**
     * Returns one id per volume in the group's volume list, each with the panel's systemID. The
     * counts are reset first, so each early return leaves both at 0. A volume that is not a top
     * volume is counted as a snapshot.
     */
    private ArrayList<unique_Id_Base> getAllVolumesForAuthGroup(Integer top[], Integer snap[]) {
        unique_Id_Base b;
        ArrayList<unique_Id_Base> allTheVolumes = new ArrayList<unique_Id_Base>();
        systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
        top[0] = 0;
        snap[0] = 0;
        if (system == null || system.getGlobal() == null) {
            return allTheVolumes;
        }

        Client_Auth authGroup = system.getGlobal().getClientAuth(new Id(ubase.getIdString()));
        if (authGroup == null) {
            return allTheVolumes;
        }

        Id assignedVolListId = authGroup.getVolumeListId();

        VolumeList volList = system.getGlobal().getVolumeList(assignedVolListId);
        if (volList != null) {
            ArrayList<VolumeStack> taVols = volList.getListOfVolumes(system.getGlobal());
            for (int i = 0; i < taVols.size(); i++) {
                b = new unique_Id_Base();
                String volId = taVols.get(i).getId().getIdAsString();
                b.setId(volId);
                b.systemID = ubase.systemID;
                allTheVolumes.add(b);
                if (taVols.get(i).volumeIsTop(system.getGlobal())) {
                    top[0]++;
                }
                else {
                    snap[0]++;
                }
            } // end add each volume in volume list

        }

        return allTheVolumes;
    }

    /**
     * doDoubleAction Double-click action to edit the selected volume or snapshot
     */
    public void doDoubleAction() {
        // get the selected volume
        int[] selected = jTable1.getSelectedRows();
        // Exactly one selected row is required, so the loop below always handles a single row.
        if (selected == null || (selected.length != 1)) {
            String error = ApplicationMessages.getString("AuthGroupVolumes_Panel.selectSingleError");
            new GUI_ErrorDialog().ShowErrorDlg(this, error, JOptionPane.WARNING_MESSAGE);
            return;
        }

        for (int i = 0; i < selected.length; i++) {
            // Columns 0-6 all hold the same unique_Id_Base, so column 0 is enough to identify the
            // volume.
            unique_Id_Base base = (unique_Id_Base) jTable1.getValueAt(selected[i], 0);
            // get the volume and edit it
            systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(base.systemID);
            if (system != null) {
                if (system.getGlobal() != null) {
                    Volume vol = system.getGlobal().getVolume(new Id(base.getIdString()));
                    if (vol != null) {
                        // Top volumes open the volume editor. A snapshot's editor also needs its
                        // parent volume id, which is resolved through MasterComponent.
                        if (vol.volumeIsTop(system.getGlobal())) {
                            dataBaseActions.getdataBaseActions().editVolume(base.systemID, base.getIdString(), this);
                        }
                        else {
                            String volId = MasterComponent.getVolumeIdAsString(base.systemID, base.getIdString());
                            dataBaseActions.getdataBaseActions().editSnapshot(base.systemID, base.getIdString(), volId, this);
                        } // end if volume is top or is snap
                    } // end if volume != null
                } // end if we have system.global
            } // end if we have a system

        } // end for all selected rows
    } // end doDoubleAction

    /**
     * Renders columns 0-6. The cell value is the row's unique_Id_Base, the text comes from
     * calcString by column index, and only column 0 gets the volume icon.
     */
    private class AuthGroupVolumeTableRenderer extends ProgressBarRenderer implements FastTableCellRenderer {

        private static final long serialVersionUID = -8737192953149957458L;

        // constructor
        public AuthGroupVolumeTableRenderer() {
            super();
        } // end constructor

        // get the renderer component with the volume icon and text
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // The label is cast to JLabel, which assumes the ProgressBarRenderer component is a
            // JLabel.
            Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            JLabel label = (JLabel) renderer;
            // A null cell value returns the superclass component unchanged, with no text or icon
            // applied here.
            if (value == null) {
                return label;
            }
            String text = calcString(table, value, isSelected, hasFocus, row, column);
            unique_Id_Base volumeInfoId = (unique_Id_Base) value;
            VolumeStack volume = null;
            // Find an object from this id...
            systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(volumeInfoId.systemID);
            if ((system != null) && (system.getGlobal() != null)) {
                unique_Id_Base connectFibreid = null;
                Volume aVolume = null;
                try {
                    aVolume = system.getGlobal().getVolume(new Id(volumeInfoId.getIdString()));
                } catch (Exception e) {
                    aVolume = null;
                }
                if ((aVolume != null) && (aVolume instanceof VolumeStack)) {
                    volume = (VolumeStack) aVolume;
                    if (column == 0) { // set the icon for the volume
                        // Sets the icon for our volume...
                        label.setIcon(volume.getIcon(system.getGlobal(), VolumeStack.IconContext.Table));
                        label.setIconTextGap(volume.getIconTextGap(system.getGlobal()));
                    }
                } // end if we found a volume

            } // end if we have a system and global
              // Clean up the label...
            MultiLineCellRenderer.setAlignment(table, row, label);
            // The text is set last so that calcString's text replaces whatever the superclass call
            // put on the label.
            label.setText(text);

            return label;
        } // end getTableCellRendererComponent

        /**
         * Returns "not applicable" when the volume cannot be resolved or the column is not 0-6,
         * and for column 4 on remote backup volumes.
         */
        public String calcString(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            String text = ApplicationMessages.getString("CommonText.notApplicable");

            unique_Id_Base volumeInfoId = (unique_Id_Base) value;
            VolumeStack volume = null;
            // Find an object from this id...
            systemIdDataModel system = HydraDataModel.getOurDataModel().getSystemIdModel(volumeInfoId.systemID);
            if ((system != null) && (system.getGlobal() != null)) {
                unique_Id_Base connectFibreid = null;
                Volume aVolume = null;
                try {
                    aVolume = system.getGlobal().getVolume(new Id(volumeInfoId.getIdString()));
                } catch (Exception e) {
                    aVolume = null;
                }
                if ((aVolume != null) && (aVolume instanceof VolumeStack)) {
                    volume = (VolumeStack) aVolume;

                } // end if we found a volume

            } // end if we have a system and global

            if (volume != null) {
                if (column == 0) {
                    text = volume.getVolumeName().toString();
                } // end if 0

                else if (column == 1) {
                    // Boot volumes report IET volumes as iSCSI and every other boot volume as
                    // Fibre Channel, instead of asking the volume for its connection type.
                    if (volume.isBootVolume(system.getGlobal())) {
                        if (volume.isTransportIETISCSI()) {
                            text = VolumeAcl.ISCSI_CONNECT;
                        }
                        else {
                            text = VolumeAcl.FIBRE_CHANNEL_CONNECT;

                        }

                    } // end if we are a boot volume
                    else {
                        text = volume.getConnectionTypeAsString(system.getGlobal());
                    } // end if we are not a boot volume

                } // end if 1
                else if (column == 2) { // find lun for this authentication group and volume
                    Client_Auth authGroupCheck = system.getGlobal().getClientAuth(new Id(ubase.getIdString()));
                    if (authGroupCheck == null) {
                        text = ApplicationMessages.getString("CommonText.notApplicable");
                    }
                    else if (volume.isBootVolume(system.getGlobal())) {
                        // A boot volume's LUN comes from the auth group itself; other volumes use
                        // the ACL that links the volume to this group's volume list.
                        String str = ApplicationMessages.getFormattedString("volume_serverList_panel.bootlunFormat",
                                new Object[] { new Long(authGroupCheck.getBootVolumeLun()).toString() });
                        text = str;

                    }
                    else {
                        VolumeAcl acl = volume.getVolumeAclForVolumeList(authGroupCheck.getVolumeListId());
                        // When there is no matching ACL the cell is an empty string rather than
                        // "not applicable".
                        text = "" + ((acl != null) ? acl.getLUN() : "");
                    }
                } // end if 2

                else if (column == 3) {
                    text = volume.getStatusString().getStr();
                }

                else if (column == 4) {
                    // no size is shown for remote backup volumes
                    if (!volume.isRemoteBackup_RC()) {
                        // The length is held in pages and shown in the largest fitting unit.
                        UnitConversion unitConverter = new UnitConversion();
                        text = unitConverter.fromPagesToLargestUnits(volume.getLen()).toString();
                    }
                } // end if 4

                else if (column == 5) {
                    text = volume.getConsumedSpace();
                }

                else if (column == 6) {
                    Client_Auth authGroupCheck = system.getGlobal().getClientAuth(new Id(ubase.getIdString()));
                    if (authGroupCheck != null) {
                        VolumeAcl acl = null;
                        if (volume.isBootVolume(system.getGlobal())) {
                            // Boot volumes are always shown as read/write, with no ACL lookup.
                            text = VolumeAcl.PERMISSION_STRING_READ_WRITE;
                        }
                        else {
                            acl = volume.getVolumeAclForVolumeList(authGroupCheck.getVolumeListId());
                            if (acl != null) {
                                // The snapshot flag passed here is true for any volume that is not
                                // a top volume.
                                text = acl.getPermissionAsString(system.getGlobal(), !volume.volumeIsTop(system.getGlobal()));
                                // The NONE comparison happens before wrapping. A JLabel renders
                                // text starting with an html tag as HTML, in any letter case, so
                                // this shows the text in red.
                                if (text.equals(VolumeAcl.PERMISSION_STRING_NONE)) { // expose connections not allowed.
                                    text = "<Html><font color=\"red\">" + text + "</font></Html>";
                                } // end if not allowed to connect to volume
                            } // end if we found a volume acl

                        } // end if not a boot volume
                    } // end if we found a client authentication group

                } // end if 6
            } // end if we found a volume that not null
            return text;
        } // end calcString

    } // end inner class/Renderer for Table

} // end AuthGroupVolumes_Panel Class
