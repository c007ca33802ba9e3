/*
 * Collects the user's pairing of each primary snapshot with a remote management group, remote
 * volume and remote snapshot name from RemoteCopyAssociatedSnapshotsPanel, then starts remote
 * copies when OK is pressed. The static create factory picks the Dialog or Frame constructor for
 * the parent window, and both constructors run jbInit to install the panel. On OK,
 * b_ok_actionPerformed first requires one relationship per snapshot name and runs validateInput on
 * each row. It then takes either the batched startRemoteCopy(List) path or the per-row
 * startRemoteCopy path, depending on canDo85Stuff. Each step reports a problem with a warning and
 * returns false, which leaves the dialog open, and dialogDone, cast to systemIdDataModel, stands
 * for the local group throughout.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.RemoteCopyAssociatedSnapshotsPanel.PrimaryRemoteRelationship;
import com.selrenor.scc.dialog.RemoteCopyAssociatedSnapshotsPanel.PrimarySnapshotsInfo;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class RemoteCopyAssociatedSnapshotsDialog extends BaseDialog
{
    private static final long serialVersionUID = -5535142675010646413L;
    private static final String strTITLE = ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsDialog.title");
    /**
     * Built in jbInit and read on OK to get the user's relationships, so it is null until jbInit
     * has run.
     */
    private RemoteCopyAssociatedSnapshotsPanel pnlRemoteCopyAssociatedSnapshots;
    /**
     * Supplied by the caller; the size of its getSnapshotNames list is the number of relationships
     * the OK handler insists on.
     */
    private PrimarySnapshotsInfo _primarySnapshotInfo;

    /**
     * Resolves the window that encloses parent so the new dialog is owned by it; a Dialog owner
     * gets the Dialog constructor, and any other window is cast to Frame.
     */
    public static RemoteCopyAssociatedSnapshotsDialog create(Component parent, DialogDone dd, PrimarySnapshotsInfo _primarySnapshotInfo,
            boolean snapShotIsInUse)
    {
        GUI_Utilities util = new GUI_Utilities();
        Window w = util.getWindowForComponent(parent);
        if (w instanceof Dialog) return new RemoteCopyAssociatedSnapshotsDialog((Dialog) w, dd, _primarySnapshotInfo, snapShotIsInUse);
        return new RemoteCopyAssociatedSnapshotsDialog((Frame) w, dd, _primarySnapshotInfo, snapShotIsInUse);
    }

    /**
     * _primarySnapshotInfo must be assigned before jbInit, because jbInit hands it to the new
     * panel.
     */
    private RemoteCopyAssociatedSnapshotsDialog(Frame parent, DialogDone dd, PrimarySnapshotsInfo _primarySnapshotInfo, boolean snapShotIsInUse)
    {
        super(parent, dd, strTITLE);
        this._primarySnapshotInfo = _primarySnapshotInfo;
        jbInit(snapShotIsInUse);
    }

    private RemoteCopyAssociatedSnapshotsDialog(Dialog parent, DialogDone dd, PrimarySnapshotsInfo _primarySnapshotInfo, boolean snapShotIsInUse)
    {
        super(parent, dd, strTITLE);
        this._primarySnapshotInfo = _primarySnapshotInfo;
        jbInit(snapShotIsInUse);
    }

    /**
     * The OK button takes the panel's create-copies label, and setPosition is called only after
     * the panel has been added to the centre.
     */
    private void jbInit(boolean snapShotIsInUse)
    {
        jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotNew);
        b_ok.setText(RemoteCopyAssociatedSnapshotsPanel.strCREATE_REMOTE_COPIES);
        pnlRemoteCopyAssociatedSnapshots = new RemoteCopyAssociatedSnapshotsPanel(_primarySnapshotInfo, this, snapShotIsInUse);
        addCenterComponent(pnlRemoteCopyAssociatedSnapshots);
        setPosition();
    }

    @Override
    protected void b_ok_actionPerformed(ActionEvent e)
    {
        List<PrimaryRemoteRelationship> rv = pnlRemoteCopyAssociatedSnapshots.getPrimaryRemoteRelationships();
        // Example: with three snapshot names and only two relationships from the panel, the
        // warning is shown and nothing is validated or started; a null list is handled the same
        // way.
        if (rv == null || rv.size() != _primarySnapshotInfo.getSnapshotNames().size())
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsDialog.noRelationshipForItemError"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Every row is validated before any copy is started, so the first invalid row ends the
        // whole OK action and keeps the dialog open.
        for (int i = 0; i < rv.size(); i++)
        {
            if (!validateInput(rv.get(i))) return;
        }
        
        // Groups that pass canDo85Stuff start all rows in one batched call; otherwise each row is
        // started on its own.
        if (((systemIdDataModel) dialogDone).getGlobal().canDo85Stuff())
        {
            if (!startRemoteCopy(rv)) return;
        }
        else
        {
            boolean isLast;
            for (int i = 0; i < rv.size(); i++)
            {
                // isLast is true only for the final row, for example i == 2 of three rows, and it
                // becomes the shouldClose argument so only that row's submission may close the
                // dialog.
                isLast = (i == rv.size() - 1);
                if (!startRemoteCopy(rv.get(i), isLast)) return;
            }
        }
    }

    /*
     * Returning false from any of the calls to do the Remote Copies is an odd
     * situation. It would have to be because the user has canceled the dialog.
     * Thus all of these calls will silently exit and return false if the call
     * fails in order that the dialog will remain open to allow the user to
     * change the configuration.
     */
    private boolean validateInput(PrimaryRemoteRelationship rPST)
    {

        /** 
        ** Validate the Remote MG. 
        *****/
        systemIdDataModel remoteMGModel = HydraDataModel.getOurDataModel().getSystemIdModel(rPST.getRemoteManagementGroup());
        // The remote group is looked up by the name chosen in the panel; null means the data model
        // knows no such group.
        if (remoteMGModel == null)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this,
                    ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsDialog.missingRemoteManagementGroupError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        /**
         * A crash dump may prevent a log in.
         */
        if (remoteMGModel.getGlobal() == null)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsDialog.logInError"),
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Whenever FoundByNameNotMD5_overwrite returns true it leaves exactly one entry in this
        // list, possibly null, so existingRMGs.get(0) below always has an element to read.
        ArrayList<RemoteManagementGroup> existingRMGs = new ArrayList<RemoteManagementGroup>();

        // First direction: remoteMGModel is passed as the local side, so the search runs through
        // the remote group's records for the local group.
        if (!RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite(remoteMGModel, (systemIdDataModel) dialogDone, existingRMGs, this)) { return false; }

        /**
         * Validate the Remote Volume.
         */
        Volume _remoteVolume = remoteMGModel.getGlobal().getVolume(new Name(rPST.getRemoteVolume()));
        // Only a VolumeStack counts as a valid target; null or any other Volume subtype triggers
        // the warning naming the volume.
        if (!(_remoteVolume instanceof VolumeStack))
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("RemoteCopyAssociatedSnapshotsDialog.missingRemoteVolumeError",
                    new Object[]{rPST.getRemoteVolume()}), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        /**
         * Validate the Primary Snapshot.
        */
        Volume _primarySnapshot = ((systemIdDataModel) dialogDone).getGlobal().getVolume(new Name(rPST.getPrimarySnapshot()));
        if (!(_primarySnapshot instanceof VolumeStack))
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
                    "RemoteCopyAssociatedSnapshotsDialog.missingPrimarySnapshotError", new Object[]{rPST.getPrimarySnapshot()}), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        /**
         * Now for the fun. Associate the primarygroup with a rmg in the remote MG.
        */
        RemoteCopyMGInfoDlg rCMGID = RemoteCopyMGInfoDlg.Create(this, remoteMGModel, (systemIdDataModel) dialogDone, existingRMGs.get(0));
        // Create does its work in its constructor, queueing and submitting an add or set of the
        // group info at once, so this check already changes the groups; a failure keeps this
        // dialog open.
        if (rCMGID.anyFaliures()) { return false; }

        /**
         * We don't know the name of our own Remote MG's in the remote system. So search
         * for ourselves and create it if it does not exist.
        */
        existingRMGs = new ArrayList<RemoteManagementGroup>();

        // Second direction with the models swapped; the list was replaced just before so the first
        // lookup's entry cannot be reused.
        if (!RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite((systemIdDataModel) dialogDone, remoteMGModel, existingRMGs, this)) { return false; }

        rCMGID = RemoteCopyMGInfoDlg.Create(this, (systemIdDataModel) dialogDone, remoteMGModel, existingRMGs.get(0));
        if (rCMGID.anyFaliures()) { return false; }
        return true;
    }

    private boolean startRemoteCopy(List<PrimaryRemoteRelationship> rPSTs)
    {        
        // The remote group named in the first row is used for the whole batch.
        systemIdDataModel remoteMGModel = HydraDataModel.getOurDataModel().getSystemIdModel(rPSTs.get(0).getRemoteManagementGroup());
        if (remoteMGModel == null)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this,
                    ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsDialog.missingRemoteManagementGroupError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        /**
         * A crash dump may prevent a log in.
         */
        if (remoteMGModel.getGlobal() == null)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsDialog.logInError"),
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }

        ArrayList<RemoteManagementGroup> existingRMGs = new ArrayList<RemoteManagementGroup>();

        if (!RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite(remoteMGModel, (systemIdDataModel) dialogDone, existingRMGs, this)) { return false; }

        // As in validateInput, each Create call submits the group info for one direction before
        // any copy is started.
        RemoteCopyMGInfoDlg rCMGID = RemoteCopyMGInfoDlg.Create(this, remoteMGModel, (systemIdDataModel) dialogDone, existingRMGs.get(0));
        if (rCMGID.anyFaliures()) { return false; }
        
        /**
         * We don't know the name of our own Remote MG's in the remote system. So search
         * for ourselves and create it if it does not exist.
        */
        existingRMGs = new ArrayList<RemoteManagementGroup>();

        if (!RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite((systemIdDataModel) dialogDone, remoteMGModel, existingRMGs, this)) { return false; }

        rCMGID = RemoteCopyMGInfoDlg.Create(this, (systemIdDataModel) dialogDone, remoteMGModel, existingRMGs.get(0));
        if (rCMGID.anyFaliures()) { return false; }
        
        /**
         * Look up the id of our own management group in the remote system
         * before making the primary snapshots primary.
        */
        Id rMGId = new Id(0L);
        // rMGId stays 0 when this group has no record in the remote group.
        // The copy is still started with that id.
        try
        {
            // The remote group's record of this group is found by the local group's MD5; any
            // exception from the lookup is shown as its toString text and stops the start.
            RemoteManagementGroup localMGInRemoteMG = remoteMGModel.getGlobal().getRemoteMGInfo(((systemIdDataModel) dialogDone).getGlobal().getMD5());
            if (localMGInRemoteMG != null) rMGId = localMGInRemoteMG.getId();
        }
        catch (Exception e)
            {
            new GUI_ErrorDialog().ShowErrorDlg(this, e.toString(), JOptionPane.WARNING_MESSAGE);
            return false;
            }
        
        // These four lists are filled in the same loop step, so index i in each refers to row i of
        // rPSTs.
        List<VolumeStack> primaryStacks = new ArrayList<VolumeStack>();
        List<Volume> remoteStacks = new ArrayList<Volume>();
        List<String> remoteRSNamesSpecified = new ArrayList<String>();
        List<String> remoteRSDescriptions = new ArrayList<String>();
        
        PrimaryRemoteRelationship rPST;
        Volume _remoteVolume;
        Volume _primarySnapshot;

        for (int i = 0; i < rPSTs.size(); i++)
        {
            rPST = rPSTs.get(i);
            _remoteVolume = remoteMGModel.getGlobal().getVolume(new Name(rPST.getRemoteVolume()));
            // A missing volume in any row stops the batch before RemoteCopySetOff_Invis runs,
            // though earlier rows may already have had their primary action submitted.
            if (!(_remoteVolume instanceof VolumeStack))
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("RemoteCopyAssociatedSnapshotsDialog.missingRemoteVolumeError",
                        new Object[]{rPST.getRemoteVolume()}), JOptionPane.WARNING_MESSAGE);
                return false;
            }
            
            _primarySnapshot = ((systemIdDataModel) dialogDone).getGlobal().getVolume(new Name(rPST.getPrimarySnapshot()));
            if (!(_primarySnapshot instanceof VolumeStack))
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
                        "RemoteCopyAssociatedSnapshotsDialog.missingPrimarySnapshotError", new Object[]{rPST.getPrimarySnapshot()}), JOptionPane.WARNING_MESSAGE);
                return false;
            }
            
            // For canDo60Stuff groups each row first gets a setRIPVolumePrimary action on the
            // first top-level volume stack; indexing an empty array throws and lands in the catch,
            // which takes the cancel path.
            if (((systemIdDataModel) dialogDone).getGlobal().canDo60Stuff())
            {
                try
                {
                    addActionToDo(Operation.setRIPVolumePrimary(_primarySnapshot.getTopLevelVolumeStacks(((systemIdDataModel) dialogDone).getGlobal())[0].getId(), (byte) 1,(systemIdDataModel) dialogDone, false));
                }
                catch (Exception e)
                {
                    b_cancel_actionPerformed(null);
                    return false;
                }
                
                // keep the dialog open until the batched copy has been started.
                shouldClose = false;
                // The action is submitted once per row, without closing the dialog.
                super.b_ok_actionPerformed(null);
                if (anyFaliures()) return false;
            }
            // The cast holds because the instanceof check above passed for this row.
            primaryStacks.add((VolumeStack) _primarySnapshot);
            remoteStacks.add(_remoteVolume);            
            remoteRSNamesSpecified.add(rPST.getRemoteSnapshot());
            remoteRSDescriptions.add(rPST.getRemoteSnapshotDescription());
        }
        // All rows go to the one remote group in a single RemoteCopySetOff_Invis call, with rMGId
        // possibly still 0.
        RemoteCopySetOff_Invis rCSOI = RemoteCopySetOff_Invis.Create(this, remoteMGModel, rMGId, primaryStacks, remoteStacks, remoteRSNamesSpecified, remoteRSDescriptions);
        if (rCSOI.anyFaliures()) return false;
        
        // close the dialog. Some changes may have already been made.
        shouldClose = true;
        super.b_ok_actionPerformed(null);
        // The result reflects the base dialog's failure state after this final OK submission.
        return !anyFaliures();
    }

    /**
     * Per-row path: the same checks and both info updates as validateInput for one row, then the
     * optional primary action, then one RemoteCopyOneOff_Invis. The shouldClose parameter hides
     * the inherited field and is copied into it only inside the canDo60Stuff branch.
     */
    private boolean startRemoteCopy(PrimaryRemoteRelationship rPST, boolean shouldClose)
    {        
        systemIdDataModel remoteMGModel = HydraDataModel.getOurDataModel().getSystemIdModel(rPST.getRemoteManagementGroup());
        if (remoteMGModel == null)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this,
                    ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsDialog.missingRemoteManagementGroupError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        /**
         * A crash dump may prevent a log in.
         */
        if (remoteMGModel.getGlobal() == null)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("RemoteCopyAssociatedSnapshotsDialog.logInError"),
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }

        ArrayList<RemoteManagementGroup> existingRMGs = new ArrayList<RemoteManagementGroup>();

        if (!RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite(remoteMGModel, (systemIdDataModel) dialogDone, existingRMGs, this)) return false;

        /**
         * Validate the Remote Volume.
         */
        Volume _remoteVolume = remoteMGModel.getGlobal().getVolume(new Name(rPST.getRemoteVolume()));
        if (!(_remoteVolume instanceof VolumeStack))
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("RemoteCopyAssociatedSnapshotsDialog.missingRemoteVolumeError",
                    new Object[]{rPST.getRemoteVolume()}), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        /**
         * Validate the Primary Snapshot.
        */
        Volume _primarySnapshot = ((systemIdDataModel) dialogDone).getGlobal().getVolume(new Name(rPST.getPrimarySnapshot()));
        if (!(_primarySnapshot instanceof VolumeStack))
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
                    "RemoteCopyAssociatedSnapshotsDialog.missingPrimarySnapshotError", new Object[]{rPST.getPrimarySnapshot()}), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Runs after both volume checks, so a missing volume stops this row before any group info
        // is submitted for it.
        RemoteCopyMGInfoDlg rCMGID = RemoteCopyMGInfoDlg.Create(this, remoteMGModel, (systemIdDataModel) dialogDone, existingRMGs.get(0));
        if (rCMGID.anyFaliures()) return false;
        
        /**
         * We don't know the name of our own Remote MG's in the remote system. So search
         * for ourselves and create it if it does not exist.
        */
        existingRMGs = new ArrayList<RemoteManagementGroup>();

        if (!RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite((systemIdDataModel) dialogDone, remoteMGModel, existingRMGs, this)) return false;

        rCMGID = RemoteCopyMGInfoDlg.Create(this, (systemIdDataModel) dialogDone, remoteMGModel, existingRMGs.get(0));
        if (rCMGID.anyFaliures()) return false;
        
        /**
         * Look up the id of our own management group in the remote system
         * before making the snapshot primary.
        */
        Id rMGId = new Id(0L);
        try
        {
            // Same lookup as the batched path; rMGId keeps 0 when the remote group has no record
            // of this group.
            RemoteManagementGroup localMGInRemoteMG = remoteMGModel.getGlobal().getRemoteMGInfo(((systemIdDataModel) dialogDone).getGlobal().getMD5());
            if (localMGInRemoteMG != null) rMGId = localMGInRemoteMG.getId();
        }
        catch (Exception e)
            {
            new GUI_ErrorDialog().ShowErrorDlg(this, e.toString(), JOptionPane.WARNING_MESSAGE);
            return false;
            }
        
        if (((systemIdDataModel) dialogDone).getGlobal().canDo60Stuff())
        {
            try
            {
                // An empty top-level stack array or any other exception takes the cancel path and
                // returns false.
                addActionToDo(Operation.setRIPVolumePrimary(_primarySnapshot.getTopLevelVolumeStacks(((systemIdDataModel) dialogDone).getGlobal())[0].getId(), (byte) 1,(systemIdDataModel) dialogDone, false));
            }
            catch (Exception e)
            {
                b_cancel_actionPerformed(null);
                return false;
            }
            
            // close the dialog. Some changes may have already been made.
            this.shouldClose = shouldClose;
            super.b_ok_actionPerformed(null);
            if (anyFaliures()) return false;
        }
        // Started whether or not canDo60Stuff applied; its anyFaliures is its own state, separate
        // from this dialog's.
        RemoteCopyOneOff_Invis rCOOI = RemoteCopyOneOff_Invis.Create(this, remoteMGModel, _remoteVolume, rMGId, _primarySnapshot,
                rPST.getRemoteSnapshot(), rPST.getRemoteSnapshotDescription());
        if (rCOOI.anyFaliures()) return false;
        
        // close the dialog. Some changes may have already been made.
        super.b_ok_actionPerformed(null);
        // The final base OK uses whatever shouldClose was last set to, and true is returned once
        // the one-off copy reports no failure.
        return true;
    }
}
