package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

/**
 * Summary of the information gathered by the wizard steps
 */
public class SummaryStep extends LHNWizardStep {
	
	/**
	 * Constructs a new SummaryStep.
	 * 
	 * 
	 * @param name the name of this step.
	 * @param description the step's description
	 * @param panel the panel to use.
	 */
	public SummaryStep(String name, String description, LhnWizardPanel panel) { 
        super(name, description, panel);
    }            
	
	/**
	 * Nothing to apply for the summary
	 * @throws InvalidStateException
	 */
	@Override
	public void applyState() throws InvalidStateException {
	}
	
	/**
	 * Prepares the panel to be viewed
	 */
	@Override
	public void prepare() {
		((SummaryPanel)panel).setDynamicValues();
		// The table is refilled before the base prepare runs, so it reflects the selection as it
		// stands when this step is entered, including after going back and changing it.
		super.prepare();
	}
}
