/*
 * Wizard step that shows the new-or-existing volume list choice panel and refreshes it from the
 * ConnectVolumeModel each time it is prepared.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class ConnVolNewExistVolListChoiceStep
	extends LHNWizardStep
{
	public ConnVolNewExistVolListChoiceStep(String name,String summary,LhnWizardPanel panel)
	{
		super(name,summary,panel);
	}

	public void applyState()
		throws InvalidStateException
	{
	}

	public void prepare()
	{
		super.prepare();
		
		// The panel's listener is reset only when neither the repeat flag nor a recorded user
		// choice is set; in every case the selection is then reloaded from the model.
		if((((ConnectVolumeModel) model).getRepeatSmarter()) 
			|| (((ConnectVolumeModel) model).getNewExistingVolListUpdated())) ;
		else
		{
			((ConnVolNewExistVolListChoicePanel) panel).reset();
		}

		((ConnVolNewExistVolListChoicePanel) panel).setDynamicValues();
	}
}
