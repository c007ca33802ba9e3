/*
 * Shows a dialog that rolls a volume back to one of its snapshots by creating a new volume. Create
 * picks the owning window and a private constructor passes the title to VolumeBase. init then
 * checks that a cluster exists and a snapshot is given, and childInit sets up the shared panel
 * with quotas taken from the parent volume. On OK, b_ok_actionPerformed validates the fields, asks
 * for confirmation, and asks again if the snapshot has an unrecoverable I/O error. Only after that
 * does it queue an Operation.snapshotRestore action and hand over to the base class.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

public class SnapshotRestore extends VolumeBase {
    private final String CVS_INFO_STR = "$Id: SnapshotRestore.java,v 1.33 2006/07/07 21:50:53 devuser Exp $";
    private VolumeStack parentVol = null;

    /**
     * Any resolved window that is not a Dialog goes through the Frame constructor, so the dialog
     * is owned by whichever top-level window holds inObject.
     */
    static public SnapshotRestore Create(Component inObject,
            DialogDone inDialogDone, VolumeStack inStackObj,
            Global inGlobalObj, VolumeStack involume) {
        Window window = new GUI_Utilities().getWindowForComponent(inObject);
        if (window instanceof Dialog) {
            return new SnapshotRestore((Dialog) window, inDialogDone,
                    inStackObj, inGlobalObj, involume);
        } else {
            return new SnapshotRestore((Frame) window, inDialogDone, inStackObj,
                    inGlobalObj, involume);
        }
    }

    private SnapshotRestore(Frame parent_frame, DialogDone inDialogDone,
            VolumeStack inStackObj, Global inGlobalObj, VolumeStack involume) {
        super(parent_frame, inDialogDone, inStackObj, inGlobalObj,
                "Roll Back " + "Volume");
        init(inStackObj, inGlobalObj, involume);
    }

    private SnapshotRestore(Dialog parent_dialog, DialogDone inDialogDone,
            VolumeStack inStackObj, Global inGlobalObj, VolumeStack involume) {
        super(parent_dialog, inDialogDone, inStackObj, inGlobalObj,
                "Roll Back " + "Volume");
        init(inStackObj, inGlobalObj, involume);
    }

    private void init(VolumeStack inStackObj, Global inGlobalObj,
            VolumeStack involume) {
        // When anyFaliures reports true, no checks or panel setup are done, and the dialog stays
        // as the base constructor built it.
        if (anyFaliures())
            return;

        // With an empty cluster array the dialog reports the error and cancels itself with a null
        // event instead of showing the form.
        if (inGlobalObj.getClusters().length == 0) {
            error(" There must be at least one cluster in the management group to create a volume. First create a cluster and then create a volume.");
            b_cancel_actionPerformed(null);
            return;
        }

        if (inStackObj == null) {
            error("Select a snapshot.");
            b_cancel_actionPerformed(null);
            return;
        }
        
        // involume must be non-null when childInit runs, because both quota prefills read it
        // through parentVol.
        parentVol = involume;
        childInit();
    }

    private void childInit() {
        // focus the new volume name field when the dialog opens
        this.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                SnapshotRestore.this.volBasePanel.snapVolNameTextField
                        .requestFocus();
            }
        });

        this.jButtonHelp
                .setHelpID("SnapshotRollback");
        volBasePanel.nameLabel.setText("New Volume Name:");

        // The flags are positional, and the trailing comments name each one. Size and number stay
        // disabled, while the two quota-related flags depend on the global capability checks.
        volBasePanel.enableAndDisableControls(true, // name
                true, // description
                false, // size
                true, // lun
                true, // access options
                false, // virtual options,
                false, // schedule options
                true, // convert to primary option
                true, // Rename option
                false, // MaxSize option
                global.canDo50Stuff(), // MaxSize and thinprovisioning
                                       // option
                false, // number
                global.canDo60Stuff(), // iqn checkbox
                false); // mgmt grp checkbox


        // The fields are built from the snapshot first. The quota prefills run afterward, so the
        // parent volume's quotas are what the quota fields finally hold, and the name is then
        // cleared so a new one must be entered.
        buildFields(stackObj, null, true);
        prefillHardQuotaField(parentVol);
        prefillSoftQuotaField(parentVol);
        setSnapVolumeName("");
        // Removing the type label and both radio buttons means the dialog offers no choice between
        // primary and remote.
        volBasePanel.remove(volBasePanel.typeLabel);
        volBasePanel.remove(volBasePanel.asPrimary_rb);
        volBasePanel.remove(volBasePanel.asRemote_rb);
        addCenterComponent(volBasePanel);
        setPosition();
    }

    /**
     * The page count is converted to the largest fitting unit, and the double is written with
     * String.valueOf, so a whole value such as 2 appears as "2.0" next to its unit.
     */
    public void prefillHardQuotaField(VolumeStack vol) {
        long quotaHard = vol.getQuotaHard();
        UnitConversion uc = new UnitConversion();
        LengthUnitCombo lenUnitCombo = uc.fromPagesToLargestUnits(quotaHard);
        String valueStr = String.valueOf(lenUnitCombo.getValueDouble());
        String unitStr = lenUnitCombo.getUnit();
        setFieldData(volBasePanel.hardQuotaTextField,
                volBasePanel.hardQuotaUnitsComboBox, valueStr, unitStr);
    }

    /**
     * Works like the hard quota prefill but fills the soft quota text field and unit combo.
     */
    public void prefillSoftQuotaField(VolumeStack vol) {
        long quotaSoft = vol.getQuotaSoft();
        UnitConversion uc = new UnitConversion();
        LengthUnitCombo lenUnitCombo = uc.fromPagesToLargestUnits(quotaSoft);
        String valueStr = String.valueOf(lenUnitCombo.getValueDouble());
        String unitStr = lenUnitCombo.getUnit();
        setFieldData(volBasePanel.softQuotaTextField,
                volBasePanel.softQuotaUnitsComboBox, valueStr, unitStr);
    }

    protected void b_ok_actionPerformed(ActionEvent e) {
        dbFields vf = new dbFields();
        // If getFields returns false, the method returns before any prompt, so the dialog stays
        // open for correction.
        if (!getFields(vf, true)) {
            return;
        }

        String[] message_string = new GUI_ErrorDialog()
                .BreakStringIntoArray("Rolling the volume back to this snapshot will delete the volume. Before proceeding, you must manually delete all snapshots of the volume that are newer than this snapshot. To preserve the volume and snapshots that you need to delete, create a copy of the volume and snapshots before rolling the volume back. Are you sure you want to roll the volume back to this snapshot?");
        Window w = new GUI_Utilities().getWindowForComponent(this);
        // Any answer other than OK, including closing the prompt, aborts the rollback with nothing
        // queued.
        if (JOptionPane
                .showConfirmDialog(
                        w,
                        message_string,
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res()
                                .gui_name,
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        
        // The second warning appears only when the snapshot reports an unrecoverable I/O error,
        // and it must also be confirmed.
        if (stackObj.getUio()) {
            GUI_ErrorDialog dlg = new GUI_ErrorDialog();
            String message = "The snapshot you are rolling back this volume to has an unrecoverable I/O error. By rolling back the volume to this snapshot you may propagate this unrecoverable I/O error to the volume. Are you sure you want to roll the volume back to this snapshot?";
            String[] rawMessage = dlg.BreakStringIntoArray(message);
            Window window = new GUI_Utilities().getWindowForComponent(this);
            int result = JOptionPane.showConfirmDialog(window, rawMessage,
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res()
                            .gui_name, JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            if (result != JOptionPane.OK_OPTION) {
                return;
            }
        }
        
        // Any exception here, including a failed cast of dialogDone, goes to
        // bailBecauseCommunicationFailed. The early return then skips the base OK handling.
        try {
            addActionToDo(Operation.snapshotRestore(stackObj.getId(),
                    vf.volumeName, vf.description, vf.quotaHard,
                    vf.quotaSoft, (systemIdDataModel) dialogDone, false));
        } catch (Exception e1) {
            bailBecauseCommunicationFailed(e1);
            return;
        }
        // The base OK handling runs only after the restore action has been queued.
        super.b_ok_actionPerformed(e);
    }

} // public class SnapshotRestore extends VolumeBase
