/*
 * Rolls a volume back to a snapshot. Everything happens while the object is being built: the
 * factory picks the Dialog or Frame constructor, and init looks up both stacks, picks the kind of
 * rollback and shows its own confirmations. When a stack between the volume and the snapshot has
 * an associated snapshot, init blocks the rollback if a clone point lies above the snapshot.
 * Otherwise it offers a forced single rollback or one composed rollback of the whole association
 * chain. Each execute method queues its message, runs the inherited OK step and shows a success
 * notice unless that step was cancelled, failed or went through handleSpecialCase.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class RollbackVolume_Invis extends BaseDialog {

    /**
     * Chooses the constructor from the window that holds parent: a Dialog owner goes to the Dialog
     * constructor and anything else is cast to Frame. Both constructors call init, so
     * confirmations and queuing of the rollback all happen during construction.
     */
    public static RollbackVolume_Invis Create(Component parent, systemIdDataModel model, Id volumeId,
            Id snapId) {
        GUI_Utilities utils = new GUI_Utilities();
        Window window = utils.getWindowForComponent(parent);
        if (window instanceof Dialog) {
            return new RollbackVolume_Invis((Dialog) window, model, volumeId, snapId);
        } else {
            return new RollbackVolume_Invis((Frame) window, model, volumeId, snapId);
        }
    }

    /**
     * The two constructors differ only in owner type; BaseDialog gets an empty default message and
     * init does the rest.
     */
    private RollbackVolume_Invis(Frame parent, systemIdDataModel model, Id volumeId, Id snapId) {
        super(parent, model, ""); // no default message needed
        init(volumeId, snapId);
    }

    private RollbackVolume_Invis(Dialog parent, systemIdDataModel model, Id volumeId, Id snapId) {
        super(parent, model, ""); // no default message needed
        init(volumeId, snapId);
    }

    @Override
    public int getMaximumMessageLength() {
        return 80;
    }

    /**
     * Three buttons in this order: OK, the SmartClone label, Cancel. The middle label is also the
     * value matchesSpecialCase and handleSpecialCase compare against.
     */
    @Override
    public Object[] getOptions() {
        return new String[] { strOK, NEW_SMARTCLONE_VOLUME, strCancel };
    }

    @Override
    public Object getInitialValue() {
        return null; // disable pressing return
    }

    /**
     * Recognises the SmartClone button by text alone: null gives false, and any value whose
     * toString equals NEW_SMARTCLONE_VOLUME gives true.
     */
    @Override
    public boolean matchesSpecialCase(Object value) {
        if (value == null) {
            return false;
        }
        if (value.toString().equals(NEW_SMARTCLONE_VOLUME)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The flag is set before the value is checked. So any call here, even with another value,
     * suppresses the success notice in whichever execute method is running its OK step.
     */
    @Override
    public void handleSpecialCase(Object value) throws Exception {
        _bNewSmartClonePath = true; // Distinguish between Snapshot and Volume rollback success message.
        // Creates a SmartClone instead of rolling back, passing the snapshot and volume ids stored
        // by init, the model's system id and the master component.
        if ((value != null) && (value.equals(NEW_SMARTCLONE_VOLUME))) {
            //did the user opt to roll back to a new smartclone instead?

            dataBaseActions.getdataBaseActions().newSmartClone(_snapId.getIdAsString(),
                    ((systemIdDataModel) dialogDone).getSystemID(), _volumeId.getIdAsString(), MasterComponent
                            .getMasterComponent());

        }
    }

    @Override
    public boolean getEmphasizeBackendMessage() {
        return true;
    }

    /**
     * Eight message lines. Blank spacers surround the OK text, the SmartClone text and the cancel
     * text, which appear in the same order as the buttons from getOptions.
     */
    @Override
    public String[] getFrontEndMessages() {
        // Formatted with the SmartClone string and the button label, so the text names the exact
        // button the user sees.
        String newSmartCloneMessage = ApplicationMessages.getFormattedString(
                "RollbackVolume_Invis.newSmartCloneMessage", new Object[] {
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone, NEW_SMARTCLONE_VOLUME });
        return new String[] { "", "", strOK_Message, "", newSmartCloneMessage, "", strCancelMessage, "" };
    }

    /**
     * Stops without queuing anything if BaseDialog already recorded a failure, or if either id
     * does not resolve in the model's Global; the lookup case shows a warning first. The ids are
     * stored only after both lookups succeed.
     */
    private void init(Id volumeId, Id snapId) {
        if (anyFaliures()) {
            return;
        }

        // Both the volume and the snapshot are fetched through getVolume and cast to VolumeStack,
        // so the snapshot is handled as a stack in the checks below.
        VolumeStack volume = (VolumeStack) ((systemIdDataModel) dialogDone).getGlobal().getVolume(volumeId);

        if (volume == null) {
            new GUI_ErrorDialog().ShowErrorDlg(getParent(),
                    ApplicationMessages.getString("RollbackVolume_Invis.missingVolumeError"),
                    JOptionPane.WARNING_MESSAGE); //volume does not exist
            return;
        }

        VolumeStack snap = (VolumeStack) ((systemIdDataModel) dialogDone).getGlobal().getVolume(snapId);

        if (snap == null) {
            new GUI_ErrorDialog().ShowErrorDlg(getParent(),
                    ApplicationMessages.getString("RollbackVolume_Invis.missingSnapshotError"),
                    JOptionPane.WARNING_MESSAGE); //snapshot does not exist
            return;
        }

        _volumeId = volumeId;
        _snapId = snapId;

        // Four outcomes follow. A clone point between the volume and the snapshot blocks the
        // rollback. If the snapshot itself has an association, a two- or three-button choice is
        // offered. If only a stack above it has one, a two-button choice is offered. If no stack
        // down to the snapshot has an association, a plain unforced rollback runs.
        close_even_on_error = true;

        //Disallow rollback when clone point is above snapshot.
        //If snapshot rolled back, clone point would be deleted as well.
        if (this.isSnapshotInHierarchyInSetAssociation(volume, snap)) {
            if (this.isClonePointAboveSnapshot(volume, snap)) {
                //Is the clone point above the snapshot? If so, don't allow rollback.
                String message = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                        "RollbackVolume_Invis.deleteClonePointError", new Object[] { snap.getNameIdName().toString() });
                new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(new GUI_Utilities().getWindowForComponent(this),
                        message, JOptionPane.WARNING_MESSAGE, GUI_ErrorDialog.HardBreakType.Html);
                // Cancelling here ends the flow: nothing was queued and neither execute method
                // runs.
                this.b_cancel_actionPerformed(null);
            }

            else if ((snap.getAssociatedSnapId() != null) && (snap.getAssociatedSnapId().getLong() > 0)) {
                // A branched predecessor chain anywhere in the association chain limits the user
                // to the forced single rollback. Otherwise rolling back the whole chain is offered
                // too.
                if (this.isClonePointAtOrAboveAnyAssociatedSnapshot(snap)) {
                    String rollbackButtonText = ApplicationMessages
                            .getString("RollbackVolume_Invis.rollBackButtonText");
                    Object options[] = { rollbackButtonText, strCancel };

                    String par5 = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                            "RollbackVolume_Invis.changesWillBeLostWarning",
                            new Object[] { volume.getNameIdName().toString(), snap.getNameIdName().toString() });

                    String par5a = ApplicationMessages
                            .getFormattedHtmlStringWithoutTags(
                                    "RollbackVolume_Invis.clonePointsCreateIncompleteSnapshotSetsWarning2",
                                    new Object[] { snap.getNameIdName().toString(),
                                            volume.getNameIdName().toString(), rollbackButtonText, strCancel });

                    String message = new GUI_ErrorDialog().CreateHtmlBrokenString(new GUI_ErrorDialog.MessageSection[] {
                            new GUI_ErrorDialog.MessageSection(par5, true),
                            new GUI_ErrorDialog.MessageSection(par5a, false) }, 90);

                    // showOptionDialog returns the index of the chosen button, so 0 (YES_OPTION)
                    // is the rollback button. Cancel (1) or closing the window (CLOSED_OPTION, -1)
                    // falls into the cancel branch.
                    int proceed = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                            message, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, null);

                    if (proceed == JOptionPane.YES_OPTION) {
                        // forced is true, so the message goes through
                        // ResetMessageToForcedAndRollReqNum before it is queued.
                        this.executeNonSetRollback(volume.getId(), snap.getId(), true);
                    } else {
                        this.b_cancel_actionPerformed(null);
                    }
                } else {
                    String rollbackAllButtonText = ApplicationMessages
                            .getString("RollbackVolume_Invis.rollBackAllButtonText");
                    String rollbackSelectedButtonText = ApplicationMessages
                            .getString("RollbackVolume_Invis.rollBackSelectedButtonText");
                    Object options[] = { rollbackAllButtonText, rollbackSelectedButtonText, strCancel };

                    String par5 = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                            "RollbackVolume_Invis.changesWillBeLostWarning",
                            new Object[] { volume.getNameIdName().toString(), snap.getNameIdName().toString() });
                    String par5a = ApplicationMessages
                            .getFormattedHtmlStringWithoutTags(
                                    "RollbackVolume_Invis.rollbackSnapshotInSetWarning2",
                                    new Object[] { snap.getNameIdName().toString(), volume.getNameIdName().toString(),
                                            rollbackAllButtonText, rollbackSelectedButtonText, strCancel });
                    String message = new GUI_ErrorDialog().CreateHtmlBrokenString(new GUI_ErrorDialog.MessageSection[] {
                            new GUI_ErrorDialog.MessageSection(par5, true),
                            new GUI_ErrorDialog.MessageSection(par5a, false) }, 150);

                    // Button indexes map as follows: 0 = YES_OPTION = roll back all; 1 = NO_OPTION
                    // = roll back the selected volume only; 2, or -1 for a closed window, cancels.
                    int proceed = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                            message, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, null);

                    if (proceed == JOptionPane.YES_OPTION) {
                        //user has confirmed. execute
                        this.executeSetRollback(volume, snap);
                    } else if (proceed == JOptionPane.NO_OPTION) {
                        this.executeNonSetRollback(volume.getId(), snap.getId(), true);
                    } else {
                        //user has canceled
                        this.b_cancel_actionPerformed(null);
                    }
                }
            } else {
                // Reached when snap has no association of its own but a stack above it does; only
                // the forced single rollback or cancel is offered.
                String rollbackButtonText = ApplicationMessages.getString("RollbackVolume_Invis.rollBackButtonText");
                Object options[] = { rollbackButtonText, strCancel };

                String par5 = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                        "RollbackVolume_Invis.changesWillBeLostWarning",
                        new Object[] { volume.getNameIdName().toString(), snap.getNameIdName().toString() });

                String par5a = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                        "RollbackVolume_Invis.snapshotSetInHierarchyWarning2", new Object[] {
                                snap.getNameIdName().toString(), volume.getNameIdName().toString(), rollbackButtonText,
                                strCancel });

                String message = new GUI_ErrorDialog().CreateHtmlBrokenString(new GUI_ErrorDialog.MessageSection[] {
                        new GUI_ErrorDialog.MessageSection(par5, true),
                        new GUI_ErrorDialog.MessageSection(par5a, false) }, 90);

                int proceed = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), message,
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options, null);

                if (proceed == JOptionPane.YES_OPTION) {
                    //user has confirmed. proceed with rollback
                    this.executeNonSetRollback(volume.getId(), snap.getId(), true);
                } else {
                    //user has canceled
                    this.b_cancel_actionPerformed(null);
                }
            }

        }
        //if not a snapshot set, simply perform regular rollback
        else {
            // Unforced: the rollback message is queued as built, without the forced reset.
            executeNonSetRollback(volumeId, snapId, false);
        }
    }

    /**
     * Follows snap's association chain. For each associated stack met before the chain leads back
     * to a stack named like snap, it walks the first-predecessor links and returns true once any
     * link yields more than one predecessor stack. It returns false when snap has no association
     * (null or id 0 or below) and when every walk is unbranched.
     */
    private boolean isClonePointAtOrAboveAnyAssociatedSnapshot(VolumeStack snap) {
        Global global = ((systemIdDataModel) dialogDone).getGlobal();
        Id snapId = snap.getAssociatedSnapId();
        VolumeStack parentSnap;
        if ((snapId != null) && (snapId.getLong() > 0)) {
            parentSnap = (VolumeStack) global.getVolume(snapId);
            VolumeStack[] predStacks;
            // Stacks are matched by name text, not identity. The loop ends only on meeting a stack
            // named like snap, and snap's own predecessors are never examined.
            while (!snap.getNameIdName().toString().equals(parentSnap.getNameIdName().toString())) {
                predStacks = parentSnap.getPrevPredStacks(global);

                // Example: if A's predecessors are [P] and P's are [Q, R], the second pass sees
                // length 2 and returns true. A walk ending in null or an empty array moves on to
                // the next association.
                while ((predStacks != null) && (predStacks.length > 0)) {
                    if (predStacks.length > 1) {
                        return true;
                    }

                    predStacks = predStacks[0].getPrevPredStacks(global);
                }

                // Advances to the next stack in the association chain after the current one's
                // predecessors proved unbranched.
                snapId = parentSnap.getAssociatedSnapId();
                parentSnap = (VolumeStack) global.getVolume(snapId);
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Walks down from the stack after volume and stops before snap, so snap itself is not tested.
     * If snap is never met, the walk runs until getNextChildStack returns null.
     */
    private boolean isClonePointAboveSnapshot(VolumeStack volume, VolumeStack snap) {
        VolumeStack stack = volume.getNextChildStack(((systemIdDataModel) dialogDone).getGlobal());

        while ((stack != null) && (!stack.getNameIdName().toString().equals(snap.getNameIdName().toString()))) {
            if (stack.isClonePoint()) {
                return true;
            }

            stack = stack.getNextChildStack(((systemIdDataModel) dialogDone).getGlobal());
        }

        return false;

    }

    /**
     * True when some stack from the volume's next child down to and including snap has an
     * association id above 0. The association test comes before the name test, so snap's own
     * association counts. Stacks below snap are not visited, and a volume with no child stack
     * gives false.
     */
    private boolean isSnapshotInHierarchyInSetAssociation(VolumeStack volume, VolumeStack snap) {
        VolumeStack stack = volume.getNextChildStack(((systemIdDataModel) dialogDone).getGlobal());

        while (stack != null) {
            if ((stack.getAssociatedSnapId() != null) && (stack.getAssociatedSnapId().getLong() > 0)) {
                //was snapshot associated with a parent? Also, is snap in hierarchy of parent?
                return true;
            }

            if (stack.getNameIdName().toString().equals(snap.getNameIdName().toString())) {
                break;
            }

            stack = stack.getNextChildStack(((systemIdDataModel) dialogDone).getGlobal());
        }

        return false;

    }

    /**
     * Builds one composed request: first the rollback of volume to snap, then one rollback per
     * associated snapshot in the chain, each targeting the single top-level stack above it.
     */
    private void executeSetRollback(VolumeStack volume, VolumeStack snap) {
        _bNewSmartClonePath = false; // Determine which message to display, volume rollback or snapshot rollback.
        try {
            ArrayList ops = new ArrayList();

            //add op for primary actively-mounted volume
            DbdMessage op = Operation.rollbackVolume(false, (systemIdDataModel) dialogDone, volume.getId(), snap.getId());
            ops.add(op);

            //now find all inherited-volumes, and create ops for those
            Global global = ((systemIdDataModel) dialogDone).getGlobal();
            // Walks the same association chain as isClonePointAtOrAboveAnyAssociatedSnapshot and
            // stops on returning to a stack named like snap.
            VolumeStack parentSnap = (VolumeStack) global.getVolume(snap.getAssociatedSnapId());

            while (!snap.getNameIdName().toString().equals(parentSnap.getNameIdName().toString())) {
                //for given snapshot, enumerate top-level volume stacks (layer directly above the snapshot):
                VolumeStack stacks[] = parentSnap.getTopLevelVolumeStacks(global);

                //only continue if there are only 1 top level volume stack (if no clone point)
                if (stacks.length == 1) {
                    // Example: snap S is associated with T and T with S, and T has one top-level
                    // stack W; the ops become [V to S, W to T]. If T had two top-level stacks,
                    // only V to S would be sent.
                    VolumeStack topLevelStack = stacks[0];

                    op = Operation.rollbackVolume(false, (systemIdDataModel) dialogDone, topLevelStack.getId(),
                            parentSnap.getId());
                    ops.add(op);
                }

                // Advances whether or not an op was added, so a skipped snapshot does not end the
                // chain.
                parentSnap = (VolumeStack) global.getVolume(parentSnap.getAssociatedSnapId());
            }

            // All entries go out as one message, which then gets the same
            // ResetMessageToForcedAndRollReqNum treatment as a forced single rollback.
            DbdMessage rollbackMessage = Operation.composeOperations(ops, ApplicationMessages
                    .getString("Operation.rollBackVolumesOperation"), (systemIdDataModel) dialogDone, false);

            Operation.ResetMessageToForcedAndRollReqNum(rollbackMessage, (systemIdDataModel) dialogDone);
            addActionToDo(rollbackMessage);
        } catch (Exception ex) {
            // A failure while building or queuing skips both the OK step and the notice.
            bailBecauseCommunicationFailed(ex);
            return;
        }

        super.b_ok_actionPerformed(null);
        // The success message is shown only when the OK step was neither cancelled nor failed and
        // the SmartClone option was not taken.
        if (wasCancelled() || anyFaliures() || _bNewSmartClonePath) {
            return;
        }

        // Uses the plural rolled-back text; the single-volume path uses its own singular key.
        String title = ApplicationMessages.getString("RollbackVolume_Invis.rolledBackVolumes");
        new GUI_ErrorDialog().ShowErrorDlg(
                new GUI_Utilities().getWindowForComponent(this),
                title,
                JOptionPane.INFORMATION_MESSAGE,
                true,
                GUI_ErrorDialog.HardBreakType.Newline);
    }

    /**
     * Queues one rollback of volumeId to snapId. init passes forced true on every path confirmed
     * through a set-association warning, and false only for the plain rollback with no
     * association.
     */
    private void executeNonSetRollback(Id volumeId, Id snapId, boolean forced) {
        _bNewSmartClonePath = false; // Determine which message to display, volume rollback or snapshot rollback.
        try {
            DbdMessage rollbackVolumeMsg = Operation.rollbackVolume((systemIdDataModel) dialogDone, volumeId, snapId);
            if (forced) {
                Operation.ResetMessageToForcedAndRollReqNum(rollbackVolumeMsg, (systemIdDataModel) dialogDone);
            }

            addActionToDo(rollbackVolumeMsg);
        } catch (Exception ex) {
            bailBecauseCommunicationFailed(ex);
            return;
        }

        // The flag was cleared at the top, so only a handleSpecialCase call during this OK step
        // can suppress the notice.
        super.b_ok_actionPerformed(null);
        if (wasCancelled() || anyFaliures() || _bNewSmartClonePath) {
            return;
        }

        String title = ApplicationMessages.getString("RollbackVolume_Invis.rolledBackVolume");
        new GUI_ErrorDialog().ShowErrorDlg(
                new GUI_Utilities().getWindowForComponent(this),
                title,
                JOptionPane.INFORMATION_MESSAGE,
                true,
                GUI_ErrorDialog.HardBreakType.Newline);
    }

    /**
     * Set by init only after both lookups succeed; handleSpecialCase passes them to newSmartClone.
     */
    private Id _volumeId;
    private Id _snapId;
    /**
     * True when handleSpecialCase ran after the last reset in an execute method; read after the OK
     * step to skip the success notice.
     */
    private boolean _bNewSmartClonePath;
    private static final long serialVersionUID = -4649021671478842091L;
    /**
     * Built once when the class loads. It is shown as a button and compared as text in
     * matchesSpecialCase and handleSpecialCase, so the label text alone identifies that choice.
     */
    private static final String NEW_SMARTCLONE_VOLUME = ApplicationMessages.getFormattedString(
            "RollbackVolume_Invis.newSmartCloneButtonText", new Object[] { Multi_Use_Strings_Res
                    .getMulti_Use_Strings_Res().SmartClone });
}
