/*
 * Checks the iSCSI settings page of the connect-volume wizard before moving on. applyState asks
 * for confirmation when iSCSI access is off, requires an initiator node name, normalizes that
 * name, and stores the settings panel in ConnectVolumeModel. prepare fills the page first by
 * resetting and then loading the panel.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.dialog.user_iscsi_panel;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class AuthGroupSettingsStep extends LHNWizardStep {

  // constructor
	public AuthGroupSettingsStep(String name, String description,
                               LhnWizardPanel panel) {
    super(name, description, panel);
  }


  public void applyState() throws org.pietschy.wizard.InvalidStateException {

		// get the iscsi settings from the panel
		user_iscsi_panel iscsiPanel=((AuthGroupSettingsPanel)panel).getIscsiPanel();
		
    // if iSCSI access isn't enabled, ask the user whether to continue
		if(!iscsiPanel.is_iSCSI_Enabled()) {
      int response=JOptionPane.showConfirmDialog(
		    new com.selrenor.Hardware_API_GUI.GUI_Utilities().getWindowForComponent(panel), 
		    (new com.selrenor.Hardware_API_GUI.GUI_ErrorDialog()).BreakStringIntoArray(com.selrenor.i18n.ApplicationMessages.getFormattedString("AuthGroupSettingsStep.noAccessEnabledError", 
		      new Object[] {
		        ((ConnectVolumeModel)model).getSelectedVolume()
		      })),
		        com.selrenor.i18n.ApplicationMessages.getString("AuthGroupSettingsStep.noAccessEnabledDialogTitle"),
		        JOptionPane.OK_CANCEL_OPTION,
		        JOptionPane.WARNING_MESSAGE);
		  // Cancel and closing the dialog both give a non-OK response. The exception with an empty
		  // message keeps the wizard on this page.
		  if (response != JOptionPane.OK_OPTION)
		    throw new org.pietschy.wizard.InvalidStateException("", false);
		}

		((ConnectVolumeModel)model).setIscsiPanel(iscsiPanel);
		
		// an initiator node name is required
		if((iscsiPanel.getIqnName()).length()<=0){
      (new com.selrenor.Hardware_API_GUI.GUI_ErrorDialog()).ShowErrorDlg(
        panel, com.selrenor.i18n.ApplicationMessages.getString("AuthGroupSettingsStep.noNodeNameError"), JOptionPane.WARNING_MESSAGE);
			
			// focus on the iqn name field
			
			((ConnectVolumeModel)model).getIscsiPanel().requestFocusToInitiatorNodeName();
      throw new org.pietschy.wizard.InvalidStateException("", false);
		}

		// NORMALIZE the node name.
		StringBuilder iscsiValue = new StringBuilder();
		// getNormalizedIscsiName returns the cleaned name and appends any notice to iscsiValue.
		// The field is rewritten only when cleaning changed the name.
		String Clean_IQN = LhnTextField.getNormalizedIscsiName((iscsiPanel.getIqnName()), iscsiValue);
		if (!((iscsiPanel.getIqnName()).equals(Clean_IQN)))
			iscsiPanel.setIqnName(Clean_IQN);
		// A notice is only shown as a warning and does not stop the step.
		if (iscsiValue.length() > 0)
		  (new com.selrenor.Hardware_API_GUI.GUI_ErrorDialog()).ShowErrorDlg(panel, iscsiValue.toString(), JOptionPane.WARNING_MESSAGE, false);

    this.setNextFinished();
  }


  /**
   * reset runs before setDynamicValues so that loading the group's values is not followed by a
   * reset to defaults.
   */
  public void prepare() {
    ((AuthGroupSettingsPanel)panel).reset();
    ((AuthGroupSettingsPanel)panel).setDynamicValues();

		// The queued focus request runs after super.prepare has finished and the page is shown.
		SwingUtilities.invokeLater(new Runnable() {
		  public void run() {
        ((AuthGroupSettingsPanel)panel).getIscsiPanel().iqn_name_val.requestFocus();
			}
		});

    super.prepare();
  }
}
