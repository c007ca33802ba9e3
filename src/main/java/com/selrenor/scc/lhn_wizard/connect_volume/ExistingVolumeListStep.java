package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class ExistingVolumeListStep extends LHNWizardStep
{
  public ExistingVolumeListStep(String name, String string, LhnWizardPanel panel)
  {
    super( name, string, panel);
  }

  /**
   * The selection is already written to the model by the panel's listener.
   */
  public void applyState() throws InvalidStateException
  {
    // Do nothing

  }

  /**
   * On a fresh visit the listener is replaced. In every case the table is rebuilt from the current
   * group and a row is selected.
   */
  public void prepare()
  {
    super.prepare();

    // If not repeating smarter and if not currently editing
    // then go ahead and reset my fields
    // Otherwise leave them how they were from last time
    if (((ConnectVolumeModel) model).getRepeatSmarter() == false && ((ConnectVolumeModel) model).getExistingVolListUpdated() == false)
    {
      ((ExistingVolumeListPanel) panel).reset();
    }

    ((ExistingVolumeListPanel) panel).setDynamicValues();
  }

}
