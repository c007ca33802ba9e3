/*
 * First step of the failover wizard. It stores nothing into the model, and each prepare refreshes
 * the welcome panel's bullet texts from the model before the base prepare runs.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

/**
 * Welcome Step
 */
public class WelcomeStep extends LHNWizardStep{
	
	public WelcomeStep(String aName, String aSummary, LhnWizardPanel aPanel){
		super(aName, aSummary, aPanel);
	}

	@Override
	public void applyState() throws InvalidStateException{
	}
	
    /**
     * Set the dynamic values for the panel during prepare
     */
    public void prepare() {
    	((WelcomePanel) panel).setDynamicValues();
    	super.prepare();
    }
}
