/*
 * Wraps the summary panel as a wizard step; applyState keeps nothing because the page edits
 * nothing.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

 public class summary_step extends LHNWizardStep
	{

		public summary_step(String displayName, String description, LhnWizardPanel panel)
			{
			super(displayName, description, panel);
			} // end summary_step()

		public void applyState() throws InvalidStateException
			{
			} //end applyState()

		/**
		 * Refreshes the panel from the model before the base class prepares the step.
		 */
		public void prepare()
			{

			((summary_panel)this.panel).setDynamicValues();
			super.prepare();
			} // end prepare()
	} // end class summary_step
