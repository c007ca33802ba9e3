package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

/**
 * Standard card on the wizard.
 *
 */
public class welcome_step extends LHNWizardStep
{
    
    public welcome_step(String name, String summary, LhnWizardPanel panel)
    {
        super(name, summary, panel);
    }

    /**
     * do nothing
     */
 	public void applyState() throws InvalidStateException
    {
    	// do nothing
    }

 	/**
     * Prepare the panel - i.e. update any dynamic components.
     */
 	public void prepare()
 	{
 		((welcome_panel)panel).setDynamicValues();
 		// Dynamic values are set on the panel before the base preparation runs.
 		super.prepare();
 	}
}
