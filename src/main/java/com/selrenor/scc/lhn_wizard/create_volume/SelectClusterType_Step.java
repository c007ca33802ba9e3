/*
 * Copies the four cluster-type choices from SelectClusterType_Panel into the shared
 * create_volume_model when the wizard leaves this step, and refuses to leave if none is set. On
 * entry it clears the panel, unless the model is repeating with a choice already made, and then
 * refreshes the panel's dynamic values.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class SelectClusterType_Step extends LHNWizardStep {

    public SelectClusterType_Step(String name, String description, LhnWizardPanel panel) {
        super(name, description, panel);
    }

    public void applyState() throws InvalidStateException {
        ((create_volume_model) model).newStandardCluster = ((SelectClusterType_Panel) panel).isNewStandardCluster();
        ((create_volume_model) model).newMultiSiteSANCluster = ((SelectClusterType_Panel) panel).isMultiSiteSANCluster();
        ((create_volume_model) model).addVolumeToExistingCluster = ((SelectClusterType_Panel) panel).isAddVolumeToExistingCluster();
        ((create_volume_model) model).convertToMultiSiteSANCluster = ((SelectClusterType_Panel) panel).isConvertToMultiSiteSANCluster();
        
        // When all four flags are false nothing was picked, so the InvalidStateException keeps the
        // wizard on this step.
        if (!((create_volume_model) model).newStandardCluster && !((create_volume_model) model).newMultiSiteSANCluster
        		&& !((create_volume_model) model).addVolumeToExistingCluster && !((create_volume_model) model).convertToMultiSiteSANCluster) {
            throw new InvalidStateException(ApplicationMessages.getString("SelectClusterType_Step.noSelectionError"));
        }
    }

    public void prepare() {
        // The panel keeps its prior selection only when repeatSmarter is set and at least one of
        // the four flags is already true; every other case resets it.
        if (((create_volume_model)model).repeatSmarter && (((create_volume_model)model).newStandardCluster ||
        		((create_volume_model)model).newMultiSiteSANCluster || ((create_volume_model)model).addVolumeToExistingCluster || ((create_volume_model)model).convertToMultiSiteSANCluster)) {
            ;
        } else {
            ((SelectClusterType_Panel) panel).reset();
        }
        ((SelectClusterType_Panel)panel).setDynamicValues();
        super.prepare();
    }

}
