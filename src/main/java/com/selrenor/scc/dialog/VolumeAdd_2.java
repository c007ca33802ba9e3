/*
 * Collects the settings for a new volume from the shared base panel and turns them into operation
 * messages. It hands those messages to the parent through addActionToDo, then passes control to
 * the base OK handler. Create picks the Dialog or Frame owner, and both constructors run init,
 * which shows the dialog unless no cluster exists. On OK, the path depends on global.canDo80Stuff:
 * one path queues each operation separately and calls the base OK after each, while the other
 * gathers every message into one list and queues a single composed operation. Both paths write the
 * chosen name into the caller's StringBuffer, look the new volume up by that name, and select its
 * tree node when no failure was recorded.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_NSMTime;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_display.VolumeTreeNode;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Dialog for creating one volume, plus optional client or volume-list assignments, on top of the
 * VolumeBase_2 panel and OK/cancel handling; it expects dialogDone to be a systemIdDataModel
 * throughout.
 */
public class VolumeAdd_2 extends VolumeBase_2 {

    private static final long serialVersionUID = -4521682974790898293L;
    /**
     * Caller-owned buffer, stored by init and then cleared and refilled with the entered name on
     * each OK; both OK paths also use its contents as the key for finding the created volume.
     */
    private StringBuffer volName = null;

    /**
     * Resolves the top-level window holding parent; that window must be a Dialog or a Frame,
     * because anything else fails the Frame cast. The constructor runs init, which already shows
     * the dialog, so the returned object is visible unless init stopped early.
     */
    public static VolumeAdd_2 Create(Component parent, 
            DialogDone dialogDone,
            String firstLine,
            StringBuffer volName) {
        Window window = new GUI_Utilities().getWindowForComponent(parent);
        if (window instanceof Dialog) {
            return new VolumeAdd_2(
                    (Dialog) window,
                    dialogDone,
                    firstLine,
                    volName);
        } else {
            return new VolumeAdd_2(
                    (Frame) window,
                    dialogDone,
                    firstLine,
                    volName);
        }
    }
    
    private VolumeAdd_2(Frame parent, 
            DialogDone dialogDone,
            String firstLine,
            StringBuffer volName) {
        // Passes null as the third base argument and takes the title from the message bundle, the
        // same as the Dialog-owner constructor below.
        super(parent, dialogDone, null, ApplicationMessages.getString("VolumeAdd_2.title"));
        init(firstLine,volName);
    }
    
    private VolumeAdd_2(Dialog parent, 
            DialogDone dialogDone,
            String firstLine,
            StringBuffer volName) {
        super(parent, dialogDone, null, ApplicationMessages.getString("VolumeAdd_2.title"));
        init(firstLine,volName);
    }                 
    
    /**
     * Sets up this dialog, which lets the user create a volume, and shows it.
     * @param nonDefaultFirstString if this is not null then replace the first
     *        text line with this string.
     * @param volName receives the name of the volume that is created
     */
    private void init(String nonDefaultFirstString,
            StringBuffer volName) {
        // A failure recorded by the base during construction stops setup here, so the dialog is
        // never built or shown and volName stays null.
        if (anyFaliures()) {
            return;
        }
        // The cast throws a ClassCastException if dialogDone is not a systemIdDataModel; every
        // other method in the class relies on the same cast.
        systemIdDataModel sysIdDataModel = (systemIdDataModel)dialogDone;
        Global global = sysIdDataModel.getGlobal();
        // Every create message built on OK needs fields.cluster's id, so with zero clusters the
        // error is shown and the base cancel handler closes the dialog before anything is
        // displayed.
        if (global.getClusters().length == 0) {
            error(ApplicationMessages.getString("VolumeAdd_2.clusterRequiredError"));
            b_cancel_actionPerformed(null);
            return;
        }
        // Queued on the event thread so it runs after the current event, including the rest of
        // init when init itself runs on that thread, and then pins the minimum to the size at that
        // later moment instead of the size now.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setMinimumSize(getSize());
            }
        });
        this.volName = volName;
        // The listener is registered before setPosition makes the window visible, so it fires on
        // this first opening and puts the caret in the volume name field.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                volBasePanel.volNameTextField.requestFocusInWindow();
            }
        });       
        jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeNew);
        volBasePanel.enableAndDisableControls(true);
        // Passes the first-line override through; a null value leaves the panel's default first
        // line.
        buildFields(null,nonDefaultFirstString);
        // Both minimum and current size start at 510 by 650 pixels; the deferred call above may
        // later reset the minimum to whatever size the window then has.
        setMinimumSize(new Dimension(510,650));
        setSize(new Dimension(510,650));
        addCenterComponent(volBasePanel, new Insets(0, 5, 0, 5));
        // Must stay last, because setPosition makes the dialog visible and everything above has to
        // be in place first.
        setPosition();
    }
    
    /**
     * Center the dialog and show it.
     */
    public void setPosition() {
        // Centering happens before setVisible so the dialog first appears at its final position.
        CenterFrame.CenterThisComponent(this);
        setVisible(true);
    }
        
    /**
     * This method overrides the super's OK button action performed.  This method 
     * will put up an error dialog if the user enters a name for the 
     * volume impropperly, or selects a volume length for the volume that is
     * too big or too small.
     * @param ev the ActionEvent
     */
    protected void b_ok_actionPerformed(ActionEvent ev) {
        Global global = ((systemIdDataModel)dialogDone).getGlobal();
        
        // Picks between the composed single-operation path and the older path that queues each
        // step separately.
        if (global.canDo80Stuff()) {
            executeOKCanDo80Stuff(ev);
        } else {
            executeOKCanNotDo80Stuff(ev);
        }
    }
    
    /**
     * Older create path: each operation is queued on its own and followed by a base OK call. The
     * follow-up steps (remote settings and server assignment) run only if, after the first base
     * OK, global already returns a VolumeStack for the entered name.
     */
    private void executeOKCanNotDo80Stuff(ActionEvent ev) {
        // Clears the base failure flag so that the anyFaliures checks below reflect only this
        // attempt.
        resetAnyFailure();
        // read the fields from the panel, if it gets false something is amiss so
        // just wait until the user corrects it
        volFields_2 fields = new volFields_2();
        // On invalid input, nothing is queued, volName is left untouched and the dialog stays open
        // for the user to correct it.
        if (getFields(fields) == false) {
            return;
        }
        // Hand the volume name back to the caller.
        volName.setLength(0);
        // Filled before any operation is queued, so the caller's buffer holds the entered name
        // even when a later step bails.
        volName.append(fields.volumeName); 

        // A remote volume is created by createSecondaryVolume with no length, availability or
        // thin-provision values; a local one goes through VolumeAdd_2 with length-based quotas and
        // auto-grow taken from global defaults.
        if (fields.isRemote) {
            try {
                // Every message built in this method passes true as its first argument, while the
                // composed path below passes false to each message it gathers.
                addActionToDo(Operation.createSecondaryVolume(true,
                        fields.volumeName,
                        fields.cluster.getId(),
                        fields.nReplicaField,
                        false, // archive
                        fields.description,
                        (systemIdDataModel)dialogDone,
                        false));
            } catch (Exception ex) {
                // On a failure, nothing more is queued in this attempt and no tree node is
                // selected.
                bailBecauseCommunicationFailed(ex);
                return;
            }        
        } else {
            try {
                // Create the operation, like doOperation this adds this to the list of 
                // operations to be executed in our parent dialog once it's done OK'ing
                addActionToDo(Operation.VolumeAdd_2(true,
                        fields.volumeName,
                        fields.cluster.getId(),
                        fields.nReplicaField,
                        fields.nAvailField,
                        ((systemIdDataModel)dialogDone).getGlobal().getDefaultStride(),
                        fields.length,
                        ((systemIdDataModel)dialogDone).getGlobal().getDefaultInitialQuota(fields.length),
                        ((systemIdDataModel)dialogDone).getGlobal().getDefaultReserveQuota(fields.length),
                        ((systemIdDataModel)dialogDone).getGlobal().getDefaultAutoGrow(fields.length),
                        ((systemIdDataModel)dialogDone).getGlobal().getDefaultScratchQuota(fields.length),
                        false, // tenth-mib
                        fields.thinProv,
                        new Name(fields.description),
                        (systemIdDataModel)dialogDone,
                        false));
            } catch (Exception ex) {
                bailBecauseCommunicationFailed(ex);
                return;
            }
        }
        // Passes the queued create operation to the base OK handler before looking up the volume
        // it produced.
        super.b_ok_actionPerformed(ev);
        //
        // Get the volume that we just created to do the rest of the stuff
        //
        Volume volume = ((systemIdDataModel)dialogDone).getGlobal().getVolume(new Name(volName.toString()));
        // A null lookup or a non-VolumeStack result fails the instanceof test, so remote settings
        // and server assignment are skipped.
        if (anyFaliures() == false && volume instanceof VolumeStack) {
            if (fields.isRemote) {
                try {
                    // The secondary-volume create above carries no availability, stride or
                    // thin-provision settings, so a set message follows using the real volume id,
                    // its attribute ltime and its current stride and checksum; the five middle
                    // values are passed as zeros.
                    addActionToDo(Operation.VolumeSet_2(true, 
                            volume.getId(), 
                            ((VolumeStack) volume).getAttributeLTime(),			// use volume's ltime
                            fields.cluster.getId(), 
                            fields.nReplicaField, 
                            fields.nAvailField, 
                            ((VolumeStack) volume).getStride(((systemIdDataModel)dialogDone).getGlobal()), 
                            0, 0, 
                            0, 0, 0, 
                            ((VolumeStack) volume).getDo_checksum(((systemIdDataModel)dialogDone).getGlobal()), 
                            fields.thinProv,
                            new Name(fields.description),
                            (systemIdDataModel)dialogDone,
                            false));
                    super.b_ok_actionPerformed(ev);
                } catch (Exception ex) {
                    bailBecauseCommunicationFailed(ex);
                    return;
                }
            } 
            try {
                AssignServersToVolume_Dialog assign = getVolBasePanel().getAssignServersToVolume_Dialog();
                // Assignments are made only when the assignment dialog was opened and closed
                // without cancel.
                if (assign != null && assign.wasCancelled() == false) {
                    ArrayList servers = assign.getAssignServersToVolume_Panel().
                        getServersThatDoNotHaveTheVolumeInTheirVolumeListAndItShouldBeAdded();
                    // For each server, the target list is the permission's volume list id when
                    // getServer returns null, otherwise that server's volume list id. Each add is
                    // followed by a base OK, so a throw stops the rest while earlier adds have
                    // already been passed on.
                    for (int z = 0; z < servers.size(); z++) {
                        addActionToDo(Operation.addClientVolumeList(true,
                                ((permissionsForVolume)(servers.get(z))).getServer((systemIdDataModel)dialogDone) == null
                                    ? ((permissionsForVolume)(servers.get(z))).getVolList((systemIdDataModel)dialogDone).getId()
                                    : ((permissionsForVolume)(servers.get(z))).getServer((systemIdDataModel)dialogDone).getVolumeListId(), 
                                volume.getId(), 
                                ((permissionsForVolume)(servers.get(z))).read,
                                ((permissionsForVolume)(servers.get(z))).readWrite,
                                ((permissionsForVolume)(servers.get(z))).none,
                                new long[0],
                                (systemIdDataModel)dialogDone,
                                false));
                        super.b_ok_actionPerformed(ev);
                    }
                }
            } catch (Exception ex) {
                // The add-volume error is shown first, then the common communication-failure
                // handling runs and the method stops before tree selection.
                error(ApplicationMessages.getString("VolumeAdd_2.addVolumeFailedError"));
                bailBecauseCommunicationFailed(ex);
                return;
            }
        }
        // Selects the new volume's node in the tree when the whole sequence recorded no failure
        // and the node can be found.
        if (anyFaliures() == false) {
            TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
            if (volume instanceof VolumeStack) {
                VolumeTreeNode vNode = tree.getVolumeNode(
                        ((systemIdDataModel)dialogDone).getGlobal().getSystemId(),
                        volume.getId().getIdAsString());
                if (vNode != null) {
                    tree.selectTreeNode(vNode);
                }
            }
        }
    }
    
    /**
     * Returns 0 only when isPbnrEnabled(nReplica) holds and global.canDo90Stuff is true; otherwise
     * it returns global's default stride. For a field with pbnr off, the result is always the
     * default, whatever the capabilities.
     */
    static public int getStride(int nReplica, Global global) {
        if (isPbnrEnabled(nReplica) && global.canDo90Stuff()) {
            return 0;
        } else {
            return global.getDefaultStride();
        }
    }
    
    /**
     * Newer create path: every message goes into bigList with false as its first argument, then
     * composeOperations wraps the list into one operation that is queued and passed to the base OK
     * once. Follow-up messages carry Id(0) for the volume because the volume does not yet exist
     * while the list is built.
     */
    private void executeOKCanDo80Stuff(ActionEvent ev) {
        resetAnyFailure();
        // read the fields from the panel, if it gets false something is amiss so
        // just wait until the user corrects it
        volFields_2 fields = new volFields_2();
        if (getFields(fields) == false) {
            return;
        }
        // Order matters: the create message goes first, then the set message, then any client
        // assignment messages, and the composed operation keeps that order.
        ArrayList<DbdMessage> bigList = new ArrayList<DbdMessage>();
        // Hand the volume name back to the caller.
        volName.setLength(0);
        volName.append(fields.volumeName); 
        systemIdDataModel dataModel = (systemIdDataModel)dialogDone;
        Global global = dataModel.getGlobal();

        // Remote path: a secondary-volume create, then exactly one set message chosen by
        // capability. canDo110Stuff uses VolumeSet_4 with the pbnr flag, a zero geo value and
        // auto-tiering; canDo85Stuff uses VolumeSet_3 with an N value; otherwise VolumeSet_2 is
        // used with the default stride and no pbnr fields.
        if (fields.isRemote) {
            try {
                bigList.add(Operation.createSecondaryVolume(false,
                            fields.volumeName,
                            fields.cluster.getId(),
                            getReplicationLevel(fields.nReplicaField),
                            false, // archive
                            fields.description,
                            dataModel,
                            false));
                DbdMessage setOp = null;
                if (global.canDo110Stuff()) {
                    setOp = Operation.VolumeSet_4(false, 
                           new Id(0), // id of volume
                           0, // change timestamp
                           fields.cluster.getId(),
                           getReplicationLevel(fields.nReplicaField),
                           fields.nAvailField,
                           getStride(fields.nReplicaField, global),
                           0,0,0,0,0, // volatile stats
                           false, // tenth-mib
                           fields.thinProv,
                           new Name(fields.description),
                           isPbnrEnabled(fields.nReplicaField),
                           0,   // pbnr no geo support
                           getPbnrK(fields.nReplicaField),
                           fields.isAutoTiering,
                           dataModel,
                           false);
                } else if (global.canDo85Stuff()) {
                        // pbnrN stays 0 on systems where canDo90Stuff is true or when pbnr is off;
                        // otherwise it is derived from the replica field, global and the number of
                        // stores in the chosen cluster.
                        byte pbnrN = 0;
                        if (!global.canDo90Stuff() && isPbnrEnabled(fields.nReplicaField)) {
                            pbnrN = getPbnrN(fields.nReplicaField, global, fields.cluster.getStores().length);
                        }
                        setOp = Operation.VolumeSet_3(false,
                               new Id(0), // id of volume
                               0, // change timestamp
                               fields.cluster.getId(),
                               getReplicationLevel(fields.nReplicaField),
                               fields.nAvailField,
                               getStride(fields.nReplicaField, global),
                               0,0,0,0,0, // volatile stats
                               false, // tenth-mib
                               fields.thinProv,
                               new Name(fields.description),
                               isPbnrEnabled(fields.nReplicaField),
                               pbnrN,
                               getPbnrK(fields.nReplicaField),
                               dataModel,
                               false);
                } else {
                    setOp = Operation.VolumeSet_2(false,
                               new Id(0), // id of volume
                               0, // change timestamp
                               fields.cluster.getId(),
                               getReplicationLevel(fields.nReplicaField),
                               fields.nAvailField,
                               global.getDefaultStride(),
                               0,0,0,0,0, // volatile stats
                               false, // tenth-mib
                               fields.thinProv,
                               new Name(fields.description),
                               dataModel,
                               false); 
                }
                // Exactly one of the three set messages reaches bigList on this path; any
                // exception while building it bails before the composed operation is queued.
                bigList.add(setOp);
            } catch (Exception ex) {
                bailBecauseCommunicationFailed(ex);
                return;
            }
        } else {
            // Local path: VolumeAdd_2 always uses the default stride. A set message follows only
            // when canDo110Stuff is true, or when canDo85Stuff is true and pbnr is enabled, and
            // that message uses getStride instead. So on a system where canDo90Stuff is true with
            // pbnr on, the set message replaces the default stride with 0; with neither condition
            // met, the add message stands alone.
            try {
                // Create the operation, like doOperation this adds this to the list of 
                // operations to be executed in our parent dialog once it's done OK'ing
                bigList.add(Operation.VolumeAdd_2(
                        false,
                        fields.volumeName,
                        fields.cluster.getId(),
                        getReplicationLevel(fields.nReplicaField),
                        fields.nAvailField,
                        global.getDefaultStride(),
                        fields.length,
                        global.getDefaultInitialQuota(fields.length),
                        global.getDefaultReserveQuota(fields.length),
                        global.getDefaultAutoGrow(fields.length),
                        global.getDefaultScratchQuota(fields.length),
                        false, // tenth-mib
                        fields.thinProv,
                        new Name(fields.description),
                        dataModel,
                        false));
                if (global.canDo110Stuff()) {
                    // Repeats the length and the length-based defaults already given to the add
                    // message, unlike the remote set messages, which pass zeros there.
                    bigList.add(Operation.VolumeSet_4(
                            false,
                            new Id(0), // new volume
                            0, // get it from the server
                            fields.cluster.getId(),
                            getReplicationLevel(fields.nReplicaField),
                            fields.nAvailField,
                            getStride(fields.nReplicaField, global),
                            fields.length,
                            global.getDefaultInitialQuota(fields.length),
                            global.getDefaultReserveQuota(fields.length),
                            global.getDefaultAutoGrow(fields.length),
                            global.getDefaultScratchQuota(fields.length),
                            false, // tenth-mib
                            fields.thinProv,
                            new Name(fields.description),
                            isPbnrEnabled(fields.nReplicaField),
                            0,   // pbnr no geo support
                            getPbnrK(fields.nReplicaField),
                            fields.isAutoTiering,
                            dataModel,
                            false));
                } else if (global.canDo85Stuff() && isPbnrEnabled(fields.nReplicaField)) {
                    // N is 0 when canDo90Stuff is true; otherwise getPbnrN's byte is widened to
                    // int for this message.
                    bigList.add(Operation.VolumeSet_3(
                            false,
                            new Id(0), // new volume
                            0, // get it from the server
                            fields.cluster.getId(),
                            getReplicationLevel(fields.nReplicaField),
                            fields.nAvailField,
                            getStride(fields.nReplicaField, global),
                            fields.length,
                            global.getDefaultInitialQuota(fields.length),
                            global.getDefaultReserveQuota(fields.length),
                            global.getDefaultAutoGrow(fields.length),
                            global.getDefaultScratchQuota(fields.length),
                            false, // tenth-mib
                            fields.thinProv,
                            new Name(fields.description),
                            isPbnrEnabled(fields.nReplicaField),   // new flag-will always equal this == true
                            global.canDo90Stuff() ? 0 : (int)getPbnrN(fields.nReplicaField, global, fields.cluster.getStores().length),
                            getPbnrK(fields.nReplicaField),
                            dataModel,
                            false));
                }
            } catch (Exception ex) {
                bailBecauseCommunicationFailed(ex);
                return;
            }
        }
        try {
            // Assignments are skipped entirely when the assignment dialog was never opened or was
            // cancelled; the create messages are still composed below.
            AssignServersToVolume_Dialog assign = getVolBasePanel().getAssignServersToVolume_Dialog();
            if (assign != null && assign.wasCancelled() == false) {
                // Fibre channel or IET branch: first collect the luns already in use for every
                // server or server cluster in the table, then validate and build one
                // addClientVolumeListFC message per server to add.
                if (dataModel.canDoFibreChannel() || dataModel.isIETEnabled()) {
                    Map<com.selrenor.scc.dbd.Id, ArrayList<Pair<com.selrenor.scc.dbd.Id, Long>>> assignedLunsMap = new HashMap<com.selrenor.scc.dbd.Id, ArrayList<Pair<com.selrenor.scc.dbd.Id, Long>>>();
                    Map<com.selrenor.scc.dbd.Id, ArrayList<Pair<com.selrenor.scc.dbd.Id, Long>>> ietAssignedLunsMap = new HashMap<com.selrenor.scc.dbd.Id, ArrayList<Pair<com.selrenor.scc.dbd.Id, Long>>>();
                    for(Id id: assign.getAssignServersToVolume_Panel().getAllServerServerClusterIdsinTable()) {
                        Client_Auth clientAuth = ((systemIdDataModel)this.dialogDone).getGlobal().getClientAuth(id);
                        VolumeList serverCluster = ((systemIdDataModel)this.dialogDone).getGlobal().getVolumeList(id);
                        // With no VolumeList for the id, both the fibre channel and IET maps are
                        // filled from the client auth; a server cluster fills only the fibre
                        // channel map.
                        if (serverCluster==null)
                        {
                            AssignCore_Panel.getAllAsignedLuns((systemIdDataModel)this.dialogDone, clientAuth, assignedLunsMap);
                            AssignCore_Panel.getAllIETAsignedLuns((systemIdDataModel)this.dialogDone, clientAuth, ietAssignedLunsMap);
                        }
                        else
                        {
                            AssignCore_Panel.getAllAsignedLunsServerCluster((systemIdDataModel)this.dialogDone, serverCluster, assignedLunsMap);
                        }
                    }
                    ArrayList servers = assign.getAssignServersToVolume_Panel().
                    getServersThatDoNotHaveTheVolumeInTheirVolumeListAndItShouldBeAddedFC();
                    for (int i = 0; i < servers.size(); i++) {
                        DbdMessage message = null;
                        // Luns already assigned to this server, for fibre channel and for IET (iscsi target)
                        ArrayList<Long> assignedLuns = getServerAssignedLuns(dataModel, (permissionsForVolume) (servers.get(i)), assignedLunsMap);
                        ArrayList<Long> ietAssignedLuns = getServerAssignedLuns(dataModel, (permissionsForVolume) (servers.get(i)), ietAssignedLunsMap);

                        // A bad transport and lun pair shows its error and leaves the whole OK
                        // handler, so nothing from bigList is queued and the dialog stays open.
                        // For example, transport 0 with lun 5, or transport 1 with lun 0 or 256,
                        // stops here.
                        boolean well_formed = validateTransportTypeAndLun(((permissionsForVolume) (servers.get(i))).getTransport_type(), ((permissionsForVolume) (servers.get(i))).getLun());
                        if (!well_formed) {
                            return;
                        }
                      // duplicate check                           
                        if (((permissionsForVolume)(servers.get(i))).getVolList(dataModel) != null)
                        {
                            VolumeList volList = ((permissionsForVolume)(servers.get(i))).getVolList(dataModel);
                            if (((permissionsForVolume)(servers.get(i))).getLun() != 0)
                            {
                                // Transport 1 is checked against the fibre channel luns and any
                                // other transport against the IET luns; for example, fibre channel
                                // lun 3 already held under this id triggers the error.
                                if ((((permissionsForVolume)(servers.get(i))).getLun() == 0 ) || 
                                    (((permissionsForVolume)(servers.get(i))).getTransport_type() == 1
                                        ? assignedLuns.contains(((permissionsForVolume)(servers.get(i))).getLun())
                                        : ietAssignedLuns.contains(((permissionsForVolume)(servers.get(i))).getLun())))
                                    {
                                        error(ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.fcDuplicateLunErrorMessage", new Object[]{Long.valueOf(((permissionsForVolume)(servers.get(i))).getLun()), volList.getNameIdName()}));
                                    return;
                                    }
                            }
                            // Targets the volume list directly, with Id(0) standing for the volume
                            // being created in the same composed operation.
                            message = Operation.addClientVolumeListFC(false, volList.getId(), new Id(0), ((permissionsForVolume) (servers.get(i))).read,
                                ((permissionsForVolume) (servers.get(i))).readWrite,
                                ((permissionsForVolume) (servers.get(i))).none, ((permissionsForVolume) (servers.get(i))).getLun(), ((permissionsForVolume) (servers.get(i))).getTransport_type(),
                                dataModel,
                                false);
                        }
                        else
                        {
                            // Without a volume list, the server's own volume list is used; when
                            // getServer also returns null, message stays null and this entry adds
                            // nothing.
                            Client_Auth server = ((permissionsForVolume)(servers.get(i))).getServer(dataModel);
                            if (server!=null)
                            {
                                if (((permissionsForVolume)(servers.get(i))).getLun() != 0)
                                {
                                    if ((((permissionsForVolume)(servers.get(i))).getLun() == 0 ) || 
                                        (((permissionsForVolume)(servers.get(i))).getTransport_type() == 1
                                            ? assignedLuns.contains(((permissionsForVolume)(servers.get(i))).getLun())
                                            : ietAssignedLuns.contains(((permissionsForVolume)(servers.get(i))).getLun())))
                                    {
                                        error(ApplicationMessages.getFormattedString("AssignServersToVolume_Dialog.fcDuplicateLunErrorMessage", new Object[]{Long.valueOf(((permissionsForVolume)(servers.get(i))).getLun()), server.getNameIdName()}));
                                        return;
                                    }
                                }
                                message = Operation.addClientVolumeListFC(false, ((permissionsForVolume)(servers.get(i))).getServer(dataModel).getVolumeListId(), new Id(0), ((permissionsForVolume) (servers.get(i))).read,
                                    ((permissionsForVolume) (servers.get(i))).readWrite,
                                    ((permissionsForVolume) (servers.get(i))).none, ((permissionsForVolume) (servers.get(i))).getLun(), ((permissionsForVolume) (servers.get(i))).getTransport_type(),
                                    dataModel,
                                    false);

                                // transport type 1 is fibre channel
                                if(((permissionsForVolume)(servers.get(i))).getTransport_type() == 1)
                                {
                                    assignedLuns.add(((permissionsForVolume)(servers.get(i))).getLun());
                                }
                                else
                                    ietAssignedLuns.add(((permissionsForVolume)(servers.get(i))).getLun());
                            }
                        }
                        // Skips entries for which no message could be built.
                        if (message != null) {
                            bigList.add(message);
                        }
                    }
 
                } else { 
                   // we should inclide this in the composeOpearions so when we cancel these
                   // will be canceled too
                   ArrayList servers = assign.getAssignServersToVolume_Panel().getServersThatDoNotHaveTheVolumeInTheirVolumeListAndItShouldBeAdded();
                   for (int z = 0; z < servers.size(); z++) {
                       DbdMessage message = null;
                       permissionsForVolume perm = (permissionsForVolume)servers.get(z);
                       if (perm.getServer(dataModel) == null) {
                          message = Operation.addClientVolumeList(false,
                               perm.getVolList(dataModel).getId(), 
                               new Id(0), 
                               perm.read,
                               perm.readWrite,
                               perm.none,
                               new long[0],
                               dataModel,
                               false);
                       } else {
                          message = Operation.addClientVolumeList(false,
                               ((permissionsForVolume)(servers.get(z))).getServer(dataModel).getVolumeListId(), 
                               new Id(0), 
                               perm.read,
                               perm.readWrite,
                               perm.none,
                               new long[0],
                               dataModel,
                                 false);
                       }
                       bigList.add(message);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception while building assignment messages shows the add-volume error and
            // stops before the composed operation is queued.
            error(ApplicationMessages.getString("VolumeAdd_2.addVolumeFailedError"));
            bailBecauseCommunicationFailed(ex);
            return;
        }
        try {
            // The whole list is queued as one operation named by the createVolumeOperation text
            // and passed to the base OK handler in a single call.
            addActionToDo(Operation.composeOperations(bigList, ApplicationMessages.getString("Operation.createVolumeOperation"), 
                    dataModel, false));
            super.b_ok_actionPerformed(ev);
            // The default schedule is added only after the composed operation succeeded, with
            // canDo85Stuff true and pbnr enabled for the replica field.
            if (anyFaliures() == false 
                    && global.canDo85Stuff() 
                    && isPbnrEnabled(fields.nReplicaField)) { 
                // This also needs to create a default schedule & local read
                // N+1 stuff needs it's own schedule.
                Volume volume = global.getVolume(new Name(fields.volumeName));
                // The lookup by name succeeds only after the base OK above; the schedule is also
                // skipped for remote-backup volumes and on systems where canDo90Stuff is true.
                if (volume instanceof VolumeStack && ((VolumeStack)volume).isRemoteBackup_RC() == false && !global.canDo90Stuff()) {
                    // The schedule's calendar comes from the device at the connected address,
                    // which is passed to JPnl_NSMTime together with this dialog.
                    CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByIP(dataModel.getConnectedAddress());
                    addActionToDo(getCreateDefaultScheduleMessage(
                            dataModel,
                            (VolumeStack)volume,
                            JPnl_NSMTime.createNewCalFromNSMFromGMT(device, true, this)));
                    super.b_ok_actionPerformed(ev);
                }
            }
        } catch (Exception ex) {
            // A failure in composing or scheduling shows the create-volume error, then the common
            // failure handling runs and tree selection is skipped.
            error(ApplicationMessages.getString("VolumeAdd_2.createVolumeFailedError"));
            bailBecauseCommunicationFailed(ex);
            return;
        }    
        // The volume is looked up again, because the schedule branch may not have run; it is then
        // selected in the tree only when no failure was recorded.
        Volume volume = global.getVolume(new Name(volName.toString()));
        if (anyFaliures() == false) {
            TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
            if (volume instanceof VolumeStack) {
                VolumeTreeNode vNode = tree.getVolumeNode(
                        global.getSystemId(),
                        volume.getId().getIdAsString());
                if (vNode != null) {
                    tree.selectTreeNode(vNode);
                }
            }
        }
    }

    /**
     * Checks the lun against the transport type: iSCSI (0) needs lun 0,
     * fibre channel (1) needs a lun from 1 to 255.
     */
    private boolean validateTransportTypeAndLun(byte transportType, long lun)
    {
        // Each rejected pair shows its own error before returning false; transport types other
        // than 0 and 1 pass unchecked.
        if(transportType == 0 && lun != 0)
        {
            error(ApplicationMessages.getString("AssignServersToVolume_Dialog.iSCSILunNotZero"));
            return false;
        }
        else if(transportType == 1 &&  (lun < 1 || lun > 255)) // 1-255 for fibre channel
        {
            error(ApplicationMessages.getString("AssignServersToVolume_Dialog.fcLun1To255"));
            return false;
        }

        return true;
    }

    /**
     * Returns a new list of the distinct luns recorded under the permission's server id, or under
     * its volume list id when the server id is null or none. The list is empty when the map holds
     * no entry. For example, pairs (a,3), (b,3), (c,7) give [3, 7]; changing the result does not
     * touch the map.
     */
    private ArrayList<Long> getServerAssignedLuns(systemIdDataModel sysdataModel, permissionsForVolume permsForVol, Map<Id, ArrayList<Pair<Id, Long>>> assignedLunsMAP)
    {
        Id checkForId = null;
        
        checkForId = permsForVol.getserverId();
        
        if(checkForId == null || checkForId.isNone())
        {
            checkForId = permsForVol.getvolListId();
        }
            

        ArrayList<Long> assignedLuns =  new ArrayList<Long>();
        ArrayList<Pair<Id, Long>> serverLuns = assignedLunsMAP.get(checkForId);

        if (serverLuns != null)
        {
            for(Pair<Id, Long> tmpPair:serverLuns)
            {
              {
                // The contains check drops repeated luns, so each lun appears once however many
                // pairs carry it.
                if(!assignedLuns.contains(tmpPair.getSecond()))
                assignedLuns.add(tmpPair.getSecond());
              }            
            }
        }

        return assignedLuns;
    }
}
