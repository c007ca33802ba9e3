package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

/**
 * Welcome step of the Connect Volume wizard
 */
public class ConnVolWelcomeStep extends LHNWizardStep {

	/**
	 * Creates a new ConnVolWelcomeStep
	 * @param label the title of the step
	 * @param summary a description of the step
	 * @param panel the panel in the step
	 */
	public ConnVolWelcomeStep(String label, String summary, LhnWizardPanel panel) {
		super(label, summary,panel);
	}

	/**
	 * Nothing is applied in this step
	 */
	public void applyState() throws InvalidStateException {
	}
	
	/**
	 * Calls setDynamicValues in the panel
	 */
	public void prepare() {
		((ConnVolWelcomePanel)panel).setDynamicValues();
		// The panel refreshes its help ID and focus target on every entry to this step, before the
		// base class prepares it.
		super.prepare();
	}
}
