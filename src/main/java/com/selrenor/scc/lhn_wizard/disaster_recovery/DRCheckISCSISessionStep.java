/*
 * Wizard step for DRCheckISCSISessionPanel. It fills the panel from the model on the first prepare
 * only. On apply it makes Next finish the wizard when the model's failover goes to remote.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class DRCheckISCSISessionStep extends LHNWizardStep {

	public DRCheckISCSISessionStep(String name, String summary, LhnWizardPanel panel) {
		super(name, summary, panel);
	}
	
	
	@Override
	public void applyState() throws InvalidStateException {
		if (((DRFailoverFailbackModel)model)._failoverToRemote == true)
			this.setNextFinished();		
	}


	@Override
	public void prepare() {

	      // Later visits keep the values shown on the first visit.
	      if (hasBeenVisited == false )
	      {
	         ((DRCheckISCSISessionPanel) panel).setDynamicValues();
	         hasBeenVisited = true;
	      }

	      super.prepare();
	}
	 
}
