/*
 * When the wizard applies this step, copies the panel's iSCSI choice into ConnectVolumeModel and
 * then calls setNextFinished. prepare runs the base preparation and then the panel's empty
 * setDynamicValues.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class IscsiOrFcChoiceStep extends LHNWizardStep
{
  public IscsiOrFcChoiceStep(String name, String string, LhnWizardPanel panel)
  {
    super( name, string, panel);
  }


  public void applyState() throws InvalidStateException
  {
    ((ConnectVolumeModel) model).setiSCSISelected(((IscsiOrFcChoicePanel) panel).isiSCSISelected());
    setNextFinished();
  }

  public void prepare()
  {
    super.prepare();

    ((IscsiOrFcChoicePanel) panel).setDynamicValues();
  }
}
