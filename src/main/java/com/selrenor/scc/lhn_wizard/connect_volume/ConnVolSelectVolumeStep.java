/*
 * Wires the volume-selection panel into the wizard. prepare refreshes the panel's table and
 * selection before the base class runs, and applyState does nothing because the panel's listener
 * has already updated the model.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class ConnVolSelectVolumeStep extends LHNWizardStep {

    public ConnVolSelectVolumeStep(String stepID, String title, LhnWizardPanel panel) {
        super(stepID, title, panel);
    }
    
    public void applyState() throws InvalidStateException {
    }
    
    public void prepare() {
        ((ConnVolSelectVolumePanel) panel).setDynamicValues();
        super.prepare();
    }
}
