/*
 * A wizard step with no state to apply. It rebuilds its summary panel on every prepare, before the
 * base prepare runs, so the summary reflects model changes made in earlier steps.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class DRFailbackSummaryStep extends LHNWizardStep
{
  public DRFailbackSummaryStep(String name, String description, LhnWizardPanel panel)
  {
    super(name, description, panel);
  }

  public void applyState() throws InvalidStateException {
  }

  public void prepare() {
    ((DRFailbackSummaryPanel)this.panel).setDynamicValues();
    super.prepare();
  }
}
