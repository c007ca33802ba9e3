/*
 * Step for the welcome page. applyState writes nothing to the model, and prepare only runs the
 * base prepare and then the panel's empty setDynamicValues.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class DiscoverOverviewStep extends LHNWizardStep {
	
	public DiscoverOverviewStep (String name, String summary, LhnWizardPanel panel){
		super(name,summary,panel);				
	}
	public void applyState() throws InvalidStateException {
		//Nothing to apply on the overview page
	}
	public void prepare(){
		super.prepare();
		( (DiscoverOverviewPanel)panel).setDynamicValues();
	}
}
