/*
 * Wraps DRMakePrimaryRemotePanel as a wizard step. prepare fills the panel the first time the step
 * is shown, and applyState validates the snapshot name and copies the name and description into
 * the shared DRFailoverFailbackModel, where DRMakeTargetPrimaryStep later reads them.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import org.pietschy.wizard.InvalidStateException;

public class DRMakePrimaryRemoteStep extends LHNWizardStep
{
    public DRMakePrimaryRemoteStep(String title, String summary, LhnWizardPanel panel)
    {
        super(title, summary, panel);
    }

    @Override
    public void applyState() throws InvalidStateException
    {
        //validate and store the name and description of the new snapshot on the primary
        if(!BaseDialog.testSnapName(((DRMakePrimaryRemotePanel)panel).getSnapName(), panel))
            throw new InvalidStateException();
        
        ((DRFailoverFailbackModel)model)._newSnapshotName = ((DRMakePrimaryRemotePanel)panel).getSnapName();
        ((DRFailoverFailbackModel)model)._newSnapshotDescription = ((DRMakePrimaryRemotePanel)panel).getSnapDesc();
    }

    @Override
    public void prepare()
    {
        // This guard limits setDynamicValues to the first visit, so returning to the step does not
        // replace the user's edited name with a newly generated one.
        if (!hasBeenVisited)
        {
            ((DRMakePrimaryRemotePanel)panel).setDynamicValues();
            hasBeenVisited = true;
        }
        super.prepare();
    }
}
