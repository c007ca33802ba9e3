package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import org.pietschy.wizard.InvalidStateException;

/**
 * This is step where user chooses either to 'failover to remote' or 
 * 'move primary'.
 */
public class DRScenarioChoiceStep extends LHNWizardStep{
			
	public DRScenarioChoiceStep(String aName, String aSummary, LhnWizardPanel aPanel)
	{
		super(aName, aSummary, aPanel);
	}
	
	/**
	 * Puts the scenario selected by the user into the model and, when failing over
	 * a primary volume, the selected remote volume.
	 */
    public void applyState() throws InvalidStateException
    {
    	((DRFailoverFailbackModel) model)._failoverMove = false;
    	((DRFailoverFailbackModel) model)._failoverToRemote = false;
    	
    	// Both flags are cleared first, so a changed choice on a later visit leaves only one flag
    	// set.
    	if(((DRScenarioChoicePanel) panel).isEnableFailoverSelected())
    	{
    		((DRFailoverFailbackModel) model)._failoverMove = true;
    	}
    	else if(((DRScenarioChoicePanel) panel).isFailoverDiscoverRecoverySelected())
    	{
    		((DRFailoverFailbackModel) model)._failoverToRemote = true; 
    		
    		// If primary, get remoteVolumeId.
      		 if(((DRFailoverFailbackModel) model)._isPrimary)
   			 {   			 
     			 // A primary volume needs a table selection. Without one, the
     			 // InvalidStateException reports an invalid step state to the wizard.
     			 unique_Id_Base remoteVolumeBase = ((DRScenarioChoicePanel) panel).getRemoteVolumeBase();
   			
     			 if(remoteVolumeBase == null)
     			 {    				 
     				throw new InvalidStateException(ApplicationMessages.getString("DRScenarioChoiceStep.volumeNotFoundError"));
    			 }
     			 
    			 // the volume may be null
    			 Volume currentRemoteVolume = DRFailoverFailbackModel.getVolume(remoteVolumeBase.getIdString(),
    					 remoteVolumeBase.systemID);
    			 
   				 // The volume may no longer exist after the table was filled.
   				 if(currentRemoteVolume == null)
   				 {   					 
   					throw new InvalidStateException(ApplicationMessages.getString("DRScenarioChoiceStep.volumeNotFoundError"));
   				 }
   				 
     			 ((DRFailoverFailbackModel) model)._remoteVolumeID =  remoteVolumeBase.getIdString();
     			 ((DRFailoverFailbackModel) model)._remoteVolumeName = currentRemoteVolume.getVolumeName().toString();
     			 ((DRFailoverFailbackModel) model)._remoteSystemID =  remoteVolumeBase.systemID;
   			 }
    	}    		   	
    }
	    

    /**
     * Populates the panel on the first visit.
     */
    public void prepare() {
        // Filled only on the first visit, so coming back to this step keeps the user's selection
        // instead of resetting it.
        if (!hasBeenVisited) {
        	((DRScenarioChoicePanel) panel).setDynamicValues();
        	hasBeenVisited = true;
        }
        super.prepare();
    }
}
