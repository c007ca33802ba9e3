package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

/**
 * Step in which the user picks the users to upgrade. It fills the selected and not selected user
 * lists of the model, which the password and summary steps read.
 */
public class SelectUsersStep extends LHNWizardStep {

	/**
	 * Constructs a new SelectUsersStep.
	 * 
	 * @param name the name of this step.
	 * @param description the step's description
	 * @param panel the panel to use.
	 */
	public SelectUsersStep(String name, String description, LhnWizardPanel panel) {
		super(name, description, panel);
	}

	/**
	 * Splits the model's users into the selected and not selected lists
	 * @throws InvalidStateException
	 */
	@Override
	public void applyState() throws InvalidStateException {
		UpgradeWizardModel thisModel = (UpgradeWizardModel) model;
		((SelectUsersPanel) panel).getSelection(thisModel.users, thisModel.selectedUsers, thisModel.notSelectedUsers);
		thisModel.bUsersSelected = true;
	}

	/**
	 * Prepares the panel to be viewed
	 */
	@Override
	public void prepare() {
		((SelectUsersPanel) panel).setDynamicValues();
		super.prepare();
	}
}
