package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Table of the volumes and snapshots that can be assigned to one server, with the assign flag,
 * permission and, where Fibre Channel or iET is possible, connection type and LUN of each. The
 * getters split the rows by whether they are ticked and whether the server's volume list already
 * holds the volume.
 */
public class AssignVolumesToServer_Panel extends AssignCore_Panel {
    private static final long serialVersionUID = 4046731276214930552L;

    private LHN_ScrollPane volumesTableScrollPane = new LHN_ScrollPane();
    private Client_Auth server;
    private systemIdDataModel tempSystemIdDataModel;

    private boolean _bHasVolumeClusterWithoutVIP = false;
    private boolean FCCapable = false;

    public AssignVolumesToServer_Panel(Client_Auth server, systemIdDataModel tempSystemIdDataModel,
            JButton ok, LhnHelpBtn help, boolean FCCapable, boolean FCEnabled, boolean IETEnabled) {

        super(ok, help, FCCapable, FCEnabled, IETEnabled);
        this.server = server;
        this.tempSystemIdDataModel = tempSystemIdDataModel;
        this.FCCapable = FCCapable;
        // If jbInit throws, the exception is only reported, and the panel remains in a partly
        // built state.
        try {
            jbInit();
        } catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }

    private void jbInit() throws Exception {

        setLayout(new GridBagLayout());

        volumesTableScrollPane.setPreferredSize(new Dimension(420, 200));
        volumesTableScrollPane.setMinimumSize(new Dimension(420, 200));
        add(volumesTableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        volumesTableScrollPane.getViewport().add(tblListening, null);

        populateTable();

        handleEditableTable();

        // Column widths are set once the model installed by populateTable is in place.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                tblListening.setPreferredColumnWidths();
            }
        });
    }

    /**
     * Call this before any of the get methods below, so a cell still being edited reaches the
     * model.
     */
    public void stopTableEditing() {
        tblListening.stopCellEditing();
        tblListening.clearSelection();
    }

    public boolean hasVolumeClusterWithoutVIP() {
        return _bHasVolumeClusterWithoutVIP;
    }

    private void populateTable() {

        Volume[] volumeArray = tempSystemIdDataModel.getGlobal().getVolumes();

        List<TableInfo> rows = new ArrayList<TableInfo>();

        volumes:
        for (Volume thisVolume : volumeArray) {

            // Only VolumeStack entries become rows; the getters cast back to VolumeStack.
            if (!(thisVolume instanceof VolumeStack)) {
                continue;
            }
            VolumeStack thisStack = (VolumeStack) thisVolume;

            // Another server's boot volume is not offered. This server's own boot volume is
            // listed, and the table model keeps its LUN fixed.
            if (thisStack.isBootVolume(tempSystemIdDataModel.getGlobal())
                    && !server.getBootVolumeId().equals(thisStack.getId())) {
                continue;
            }

            if (!AssignServersToVolume_Panel.clusterHasVIP(thisVolume, tempSystemIdDataModel)) {
                _bHasVolumeClusterWithoutVIP = true;
            }

            // Volumes not yet in the list start as read-write, LUN 0 and transport 0.
            String tablePermission = VolumeAcl.PERMISSION_STRING_READ_WRITE;
            long LUN = 0;
            byte transportType = 0;

            VolumeAcl serverAcl = thisStack.getVolumeAclForVolumeList(server.getVolumeListId());

            boolean isInList = false;
            if (serverAcl != null) {
                isInList = true;
                tablePermission = serverAcl.getPermissionAsString(tempSystemIdDataModel.getGlobal(),
                        !thisVolume.volumeIsTop(tempSystemIdDataModel.getGlobal()));
                if (tempSystemIdDataModel.canDoFibreChannel()) {
                    LUN = serverAcl.getLUN();
                    transportType = thisStack.getTransportType();
                }
            } else {
                // With FC disabled on every NSM and no iSCSI on this server, no transport is left
                // to carry an unlisted volume.
                if (tempSystemIdDataModel.canDoFibreChannel() && tempSystemIdDataModel.allFCDisabledonNSMs()
                        && !server.is_iSCSI_Enabled()) {
                    continue;
                }

                VolumeAcl[] aclArray = thisStack.getAclArray();
                if (aclArray != null) {
                    // The same rules as for a server cluster: a LUN that this server cannot take
                    // drops the volume. Transport type 1 is FC, 2 is iET.
                    for (VolumeAcl myAcl : aclArray) {
                        if ((tempSystemIdDataModel.canDoFibreChannel() && tempSystemIdDataModel.allFCDisabledonNSMs() && (myAcl.getLUN() > 0))
                                || (FCCapable && (tempSystemIdDataModel.getNumFcEnabledSystems() < 2) && (myAcl.getLUN() > 0))
                                || (!server.isFibreChannelEnabled() && (myAcl.getLUN() > 0) && (thisStack.getTransportType() == 1))
                                || (!server.is_iSCSI_Enabled() && ((myAcl.getLUN() == 0) || (thisStack.getTransportType() == 2)))) {
                            continue volumes;
                        }
                    }
                }
            }

            // The row key carries the volume id as a string plus the system id.
            unique_Id_Base uniqueIdObj = new unique_Id_Base();
            uniqueIdObj.setId(thisVolume.getId().getIdAsString());
            uniqueIdObj.systemID = tempSystemIdDataModel.getSystemID();

            if (!tempSystemIdDataModel.canDoFibreChannel() && !tempSystemIdDataModel.isIETEnabled()) {
                rows.add(new TableInfo(uniqueIdObj, isInList, tablePermission));
            } else {
                rows.add(new TableInfo(uniqueIdObj, isInList, transportType, LUN, tablePermission));
            }
        }

        MouseAdapter ma = new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // once the mouse button is released, commit the pending cell edit
                tblListening.stopCellEditing();
            }
        };

        // In the volumes-to-server view the model's id is the server.
        ListeningTableModel listeningTableModel = new ListeningTableModel(
                ListeningTableModel.State.VOLUMES_TO_SERVER, rows, FCCapable, tblListening.FCEnabled, tblListening.IETEnabled);
        listeningTableModel.setId(server.getId());

        TableSorter sortModel = new TableSorter(listeningTableModel, tblListening.getTableHeader(), ma);

        tblListening.setModel(sortModel);
    }

    /**
     * Which rows to return: assigned and in the list (stay), assigned and not in the list (add),
     * or not assigned and in the list (delete).
     */
    private static enum Change { STAY, ADD, DELETE }

    /**
     * Builds the list of one change kind. The list membership is read from the current ACLs.
     * With withConnection, each entry also carries the connection type and LUN from its row;
     * rows to delete carry those of their current assignment.
     */
    private ArrayList<permissionsForVolume> getVolumes(Change change, boolean withConnection) {
        ArrayList<permissionsForVolume> volList = new ArrayList<permissionsForVolume>();
        ListeningTableModel tm = tblListening.getListeneingTableModel();

        for (int i = 0; i < tm.getRowCount(); i++) {
            TableInfo tb = tm.getTableInfoForRow(i);
            if (tb == null) {
                continue;
            }
            boolean isAssigned = tb.isAssigned();
            String permissionStr = tb.getPermission();

            Id id = new Id(tb.getUniqueIdBase().getIdString());
            VolumeStack thisVol = (VolumeStack) tempSystemIdDataModel.getGlobal().getVolume(id);
            VolumeAcl serverAcl = thisVol.getVolumeAclForVolumeList(server.getVolumeListId());
            boolean volIsInList = (serverAcl != null);

            boolean wanted;
            switch (change) {
                case STAY:
                    wanted = isAssigned && volIsInList;
                    break;
                case ADD:
                    wanted = isAssigned && !volIsInList;
                    break;
                default:
                    wanted = !isAssigned && volIsInList;
                    break;
            }
            if (!wanted) {
                continue;
            }

            if (change == Change.DELETE) {
                volList.add(new permissionsForVolume(permissionStr, thisVol, server,
                        serverAcl.getLUN(), thisVol.getTransportType(), false));
            } else if (withConnection) {
                long lun = (Long) tm.getValueAt(i, ListeningTableModel.FC_LUN_COLUMN);
                String f = tm.getValueAt(i, ListeningTableModel.FC_CONNECTION_TYPE_COLUMN).toString();
                // iSCSI is 2 when iET is enabled and 0 otherwise; anything else is FC (1).
                byte transport;
                if (f.equals(VolumeAcl.ISCSI_CONNECT) && tempSystemIdDataModel.isIETEnabled()) {
                    transport = 2;
                } else if (f.equals(VolumeAcl.ISCSI_CONNECT)) {
                    transport = 0;
                } else {
                    transport = 1;
                }
                volList.add(new permissionsForVolume(permissionStr, thisVol, server, lun, transport, false));
            } else {
                volList.add(new permissionsForVolume(permissionStr, thisVol, server));
            }
        }
        return volList;
    }

    public ArrayList<permissionsForVolume> getVolumesThatAreInTheVolumeListAndShouldStay() {
        return getVolumes(Change.STAY, false);
    }

    public ArrayList<permissionsForVolume> getVolumesThatAreInTheVolumeListAndShouldStayFC() {
        return getVolumes(Change.STAY, true);
    }

    public ArrayList<permissionsForVolume> getVolumesThatAreNotInTheVolumeListAndShouldBeAdded() {
        return getVolumes(Change.ADD, false);
    }

    public ArrayList<permissionsForVolume> getVolumesThatAreNotInTheVolumeListAndShouldBeAddedFC() {
        return getVolumes(Change.ADD, true);
    }

    public ArrayList<permissionsForVolume> getVolumesThatAreInTheVolumeListAndShouldBeDelete() {
        return getVolumes(Change.DELETE, false);
    }
}
