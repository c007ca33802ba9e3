/*
 * Applies the choice page: both radio states are copied into the DiscoverNSMModel flags, and then
 * setNextFinished is called. The branch conditions in DiscoverNSMWizard read exactly these two
 * flags.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class DiscoverChoiceStep extends LHNWizardStep {

	public DiscoverChoiceStep (String name, 
							String summary, 
							LhnWizardPanel panel) {
	    super(name,summary,panel);				
	}
	public void applyState() throws InvalidStateException {
		( (DiscoverNSMModel)model).setSubnetMaskSelected(( (DiscoverChoicePanel)panel).isSubnetMaskSelected());
		( (DiscoverNSMModel)model).setIpHostnameSelected(( (DiscoverChoicePanel)panel).isIpHostnameSelected());
		setNextFinished();
	}
	/**
	 * The base prepare runs first, then the panel's refresh hook.
	 */
	public void prepare(){
		super.prepare();
		( (DiscoverChoicePanel)panel).setDynamicValues();	
	}
}
