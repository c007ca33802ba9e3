package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

/**
 * Summary step of the Connect Volume wizard
 */
public class ConnVolSummaryStep extends LHNWizardStep {

    /**
     * Creates a new ConnVolSummaryStep
     * @param label the title of the step
     * @param summary a description of the step
     * @param panel the panel in the step
     */
	public ConnVolSummaryStep(String label, String summary, LhnWizardPanel panel) {
		super(label, summary, panel);
	}

    /**
     * Nothing to apply
     */
	public void applyState() throws InvalidStateException {
	}

    /**
     * Calls setDynamicValues in the panel
     */
	public void prepare() {
		((ConnVolSummaryPanel)panel).setDynamicValues();
		// The panel is refreshed from the model on every entry to this step, before the base class
		// prepares it.
		super.prepare();
	}
}
