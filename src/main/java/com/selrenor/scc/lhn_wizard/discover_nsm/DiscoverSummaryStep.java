/*
 * Discovery summary wizard step: prepare runs the base preparation, then casts its panel to
 * DiscoverSummaryPanel and starts the search.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class DiscoverSummaryStep extends LHNWizardStep
{
	public DiscoverSummaryStep(String id, String idMsg, LhnWizardPanel panel)
	{
		super(id, idMsg, panel);		
	}
	
	public void prepare()
	{
		super.prepare();
		((DiscoverSummaryPanel)this.panel).setDynamicValues();
	}

	/**
	 * Leaving this step writes nothing back.
	 */
	public void applyState() throws InvalidStateException
	{
	}

}
