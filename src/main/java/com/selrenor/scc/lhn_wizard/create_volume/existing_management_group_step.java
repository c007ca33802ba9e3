/*
 * Validates the management group chosen on the panel and, when the wizard leaves this step, copies
 * that group's data into create_volume_model. prepare resets the panel unless an earlier choice is
 * being restored, clears nsmsInMg and refills the table. applyState looks up the selected group
 * and makes sure it is logged in, offering a login and waiting on the group's health if needed. On
 * any failure it shows a warning and throws InvalidStateException so the wizard stays on this
 * step. On success it records the group name, its storage nodes, sites, capability flags and
 * couplet setting.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.pietschy.wizard.InvalidStateException;

public class existing_management_group_step extends LHNWizardStep {

    public existing_management_group_step(String name, String summary,
            LhnWizardPanel panel) {
        super(name, summary, panel);
    }

    /** This method is executed every time when the wizard is moved to the next step*/
    @Override

    public void applyState() throws InvalidStateException {
        // nRows[0] needs a selected row; the panel reports itself complete only while one exists.
        int nRows [] = ((existing_management_group_panel) panel).jTable1.getSelectedRows();

        String mgmtGroup = (String) ((existing_management_group_panel) panel).jTable1.getValueAt(nRows[0], 0);

        // reuse the hydra data model
        systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(mgmtGroup);
        if (dm == null) {
            // this shouldn't normally happen
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            err.ShowErrorDlg(this.panel, ApplicationMessages.getFormattedString("existing_management_group_step.missingManagementGroupError", new Object[]{mgmtGroup}), JOptionPane.WARNING_MESSAGE);
            // Throwing after the warning keeps the wizard on this step.
            throw new InvalidStateException( "", false );
        }
        // Login is attempted only when the group has no global data; the && skips it otherwise.
        // The health wait runs only when loginToSystem returns true.
        if (dm.getGlobal() == null && dataBaseActions.getdataBaseActions().loginToSystem(mgmtGroup, panel)) {
            WaitFor waitFor = new WaitFor(panel, dm.getSystemID(), 1, 0, true, true, true, 0, false, false, null, null, false, false, true, false, false);
            WaitForMGHealth_Dialog wmd = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(waitFor);
            if (wmd.errorString != null) {
                GUI_ErrorDialog err = new GUI_ErrorDialog();
                err.ShowErrorDlg(this.panel, ApplicationMessages.getFormattedString("existing_management_group_step.logInFailedError", new Object[]{mgmtGroup, wmd.errorString}), JOptionPane.WARNING_MESSAGE);
                throw new InvalidStateException( "", false );
            }
        }
        // Checked again because a declined or failed login, or a wait that ended without data,
        // still leaves no global data.
        if (dm.getGlobal() == null) {
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            err.ShowErrorDlg(this.panel, ApplicationMessages.getFormattedString("existing_management_group_step.logInToCreateVolumeError", new Object[]{mgmtGroup}), JOptionPane.WARNING_MESSAGE);
            throw new InvalidStateException( "", false );
        }

        ((create_volume_model) model).managementGroupName = mgmtGroup;

        // Collects the serial numbers of devices whose manager is this group, excluding failover
        // managers. prepare clears nsmsInMg, so repeated visits do not add duplicates.
        for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++) {
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDevice(i);
            if (device != null &&
                    device.isInManagementGroup() &&
                    device.getDBManagerId().equals(mgmtGroup) &&
                    !device.isFailoverManager()) {
                ((create_volume_model) model).nsmsInMg.add(device.getSerialNumber());
            }
        }
        
        ((create_volume_model) model)._sites = new ArrayList<>();
        // Sites are copied into a new list, so a later step's edits change the model's list rather
        // than this array.
        for (int i = 0; i < dm.getGlobal().getSites().length; i++) {
            ((create_volume_model) model)._sites.add(dm.getGlobal().getSites()[i]);
        }

        ((create_volume_model) model).canDo70 = dm.getGlobal().canDo70Stuff();
        ((create_volume_model) model).canDo80 = dm.getGlobal().canDo80Stuff();
        ((create_volume_model) model).canDo85 = dm.getGlobal().canDo85Stuff();
        ((create_volume_model) model).canDo90 = dm.getGlobal().canDo90Stuff();
        ((create_volume_model) model).canDo110 = dm.getGlobal().canDo110Stuff();
        
        ((create_volume_model) model).setCoupletMG(dm.isCoupletMG());
        
        
        // allow navigating backwards from here
        setPreviousEnabled(true);
    }

    /** This method is executed every time when the wizard is moved to this step */
    @Override

    public void prepare() 
    {
        // Both flags false means a fresh visit, so the panel's listener is reset before the table
        // is refilled.
        create_volume_model model = (create_volume_model) this.model;

        if (!model.repeatSmarter && !model.existingManagementGroupUpdated)
            ((existing_management_group_panel) panel).reset();
        model.nsmsInMg.clear();

        ((existing_management_group_panel) panel).setDynamicValues();
        super.prepare();
    }

}
