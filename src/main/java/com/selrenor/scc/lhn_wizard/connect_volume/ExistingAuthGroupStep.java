/*
 * Wizard step for picking an existing auth group. prepare optionally resets the
 * ExistingAuthGroupPanel and refills it; applyState turns the auth group name stored in
 * ConnectVolumeModel into a Client_Auth and a new user_iscsi_panel saved into the model, then
 * marks next as finished.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dialog.user_iscsi_panel;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import org.pietschy.wizard.InvalidStateException;

public class ExistingAuthGroupStep extends LHNWizardStep {


    
    public ExistingAuthGroupStep(String name, String summary,
            LhnWizardPanel panel) {
        super(name, summary, panel);
    }

    
    public void applyState() throws InvalidStateException 
    {
    	builditIscsi();
        setNextFinished();
    }
    
    
    
    public void prepare() {
        ConnectVolumeModel model = (ConnectVolumeModel)this.model;
        // The panel's listener is replaced unless this is a repeat run whose name was already
        // chosen; the table is refilled either way.
        if((!model.getRepeatSmarter()) ||
          (!model.getExistingAuthGroupNameUpdated())) 
        {
            ((ExistingAuthGroupPanel)panel).reset();
        }
        ((ExistingAuthGroupPanel)panel).setDynamicValues();
        super.prepare();
    }
    
    
    private void builditIscsi()
    {
    	
    	ConnectVolumeModel model = (ConnectVolumeModel)getModel();
    	String authGroupName = model.getAuthGroupName();
    	
    	systemIdDataModel model2 =
    		HydraDataModel.getOurDataModel().getSystemIdModel( model.getManagementGroupName() );
    	 
    	
        Client_Auth authentication = getClientAuth(authGroupName,
    				model2);
    	
        // create the user_iscsi_panel
    	final user_iscsi_panel auth = new user_iscsi_panel( true );       

    	// authentication may be null here when no group carries the stored name.
    	auth.setValues(authentication, 
    			false,
    					model2);      

    	// set the user_iscsi_panel in the connect model
		model.setIscsiPanel(auth);
    }
    
    

    
    /**
     * Linear search for an exact, case-sensitive name match; the first hit is returned and null
     * otherwise. Example: groups "db" and "web" with name "web" return the second; "Web" returns
     * null.
     */
    private Client_Auth getClientAuth( String authGroupName,
    		systemIdDataModel model2 )
    {
    	Client_Auth auth = null;
        // find the select authgroup
       
        final Client_Auth[] authorizartionGroups = model2.getGlobal().getClientAuth();
        for(int i=0; i<authorizartionGroups.length; i++ )
        {
            if(authorizartionGroups[i].getClient_AuthName().toString().equals( authGroupName ))
            {
                return authorizartionGroups[i];
            }
        }
        
        return auth;
    }

    
}
