package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

public class ConnVolNewExistAuthGroupChoiceStep extends LHNWizardStep {
    
    public ConnVolNewExistAuthGroupChoiceStep(String stepID, String title, LhnWizardPanel panel) {
        super(stepID, title, panel);
    }

    /**
     * Reset to defaults only when nothing is saved and the wizard is not repeating.
     * setDynamicValues then restores or defaults the selection.
     */
    public void prepare() {
        if (! ((ConnectVolumeModel) model).getRepeatSmarter()
             && ! ((ConnectVolumeModel) model).getNewExistingAuthGroupUpdated()) {
            // no saved choice and not repeating: go back to defaults
            ((ConnVolNewExistAuthGroupChoicePanel) panel).reset();
        }

        // setDynamicValues uses RepeatSmarter and saved NewExistingAuthGroupUpdated value to select the radio button chosen before
        ((ConnVolNewExistAuthGroupChoicePanel) panel).setDynamicValues();
        // Runs after the panel values and model are set.
        super.prepare();
    }


}
