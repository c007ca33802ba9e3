package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class select_cluster_creation_method_step extends LHNWizardStep{
  public select_cluster_creation_method_step(String menuLabel, String description, LhnWizardPanel panel) {
    super(menuLabel, description, panel);
  }
  /**
   * apply the state of this step to the model
   * @throws InvalidStateException if there are errors applying the state
   */
  public void applyState() throws InvalidStateException {
    ((create_volume_model)model).newStandardCluster =((select_cluster_creation_method_panel)panel).jRadioButton_new.isSelected();
  }

  /**
   * Base preparation runs first, then the buttons are preset from the model. There is no reset
   * here, so the previous choice survives unless it is overridden.
   */
  public void prepare() {
    super.prepare();
    ((select_cluster_creation_method_panel)panel).setDynamicValues();
  }
}
