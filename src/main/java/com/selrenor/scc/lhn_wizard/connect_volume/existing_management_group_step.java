/*
 * Validates the management group chosen on the panel when the wizard leaves this step, and
 * refreshes the panel each time the step is prepared. applyState first looks the name up. If the
 * group has no global object yet, it logs in and waits on a health dialog. It then requires a
 * global object whose canDo61Stuff returns true. Each failure shows a warning dialog and throws
 * InvalidStateException, which keeps the user on this step.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import javax.swing.JOptionPane;

import org.pietschy.wizard.InvalidStateException;

public class existing_management_group_step extends LHNWizardStep
{

  public existing_management_group_step(String name, String descriptionStr,
      LhnWizardPanel panel)
  {
    super(name, descriptionStr, panel);
  }

  @Override
  public void applyState() throws InvalidStateException
  {
    ConnectVolumeModel connectVolumeModel = (ConnectVolumeModel) model;

    String systemName = connectVolumeModel.getManagementGroupName();
    systemIdDataModel sidm = HydraDataModel.getOurDataModel().getSystemIdModel(
        systemName);
    // A name with no entry, for example one that disappeared after the table was filled, stops
    // here.
    if (sidm == null)
    {
      GUI_ErrorDialog e = new GUI_ErrorDialog();
      e.ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
          "existing_management_group_step.missingManagementGroupError", //$NON-NLS-1$
          new Object[] { systemName }), JOptionPane.WARNING_MESSAGE);
      throw new InvalidStateException("", false); //$NON-NLS-1$
    }

    // not logged in yet: log in and wait for the management group
    if (sidm.getGlobal() == null  
        && dataBaseActions.getdataBaseActions().loginToSystem(systemName,
            panel))
    {
      WaitForMGHealth_Dialog d = WaitForMGHealth_Dialog
          .Create_WaitForMGHealth_Dialog(new WaitFor(panel, sidm.getSystemID(),
              1, 0, true, true,
              true, 0, false, false, null, null, false, false, true, false,
              false));
 
      // A non-null errorString is treated as a failure, and its text is embedded in the shown
      // message.
      if (d.errorString != null)
      {
        GUI_ErrorDialog e = new GUI_ErrorDialog();
        e.ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
            "existing_management_group_step.configureAccessFailedError", //$NON-NLS-1$
            new Object[] { d.errorString }), JOptionPane.WARNING_MESSAGE);
        throw new InvalidStateException("", false); //$NON-NLS-1$
      }
    }

    // Rechecked after the login attempt; this covers a login call that returned false as well as
    // one that still left the global object null.
    if (sidm.getGlobal() == null)
    {
      GUI_ErrorDialog e = new GUI_ErrorDialog();
      e.ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
          "existing_management_group_step.logInError", //$NON-NLS-1$
          new Object[] { systemName }), JOptionPane.WARNING_MESSAGE);
      throw new InvalidStateException("", false); //$NON-NLS-1$
    }
 
    // Only a logged-in group that reports canDo61Stuff as true passes.
    if (!sidm.getGlobal().canDo61Stuff())
    {
      GUI_ErrorDialog e = new GUI_ErrorDialog();
      e.ShowErrorDlg(panel, ApplicationMessages.getFormattedString(
          "existing_management_group_step.versionError", //$NON-NLS-1$
          new Object[] { systemName }), JOptionPane.WARNING_MESSAGE);
      throw new InvalidStateException("", false); //$NON-NLS-1$
    }
  }

  @Override
  public void prepare()
  {
    // Refills the table and restores the selection before delegating to the base prepare.
    existing_management_group_panel  onePan = (existing_management_group_panel) this.panel;
    onePan.setDynamicValues();
    super.prepare();
  }

}
