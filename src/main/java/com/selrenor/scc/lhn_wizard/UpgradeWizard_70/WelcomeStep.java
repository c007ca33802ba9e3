package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.List;

import org.pietschy.wizard.InvalidStateException;

/**
 * Welcome page of the upgrade wizard - nothing much here, just a description of what it will do
 */

public class WelcomeStep extends LHNWizardStep {

	/**
	 * Constructs a new WelcomeStep.
	 * 
	 * 
	 * @param name the name of this step.
	 * @param description the step's description
	 * @param panel the panel to use.
	 */
	public WelcomeStep(String name, String description, LhnWizardPanel panel) { 
        super(name, description, panel);
    }

    /**
     * This is called after a user navigates from this page - we load all of the users and groups of the MG
     */
    public void applyState() throws InvalidStateException {
    	//if I somehow get here again, we know we've already loaded users, so just return
    	if (((UpgradeWizardModel)model).users.size() > 0) {
    		// A non-empty users list means an earlier pass loaded it. Returning here keeps the
    		// existing lists and any selection made from them. If the group had no users, the load
    		// is repeated on every pass.
    		return;
    	}
    	
    	//set up references to get users and groups
    	systemIdDataModel magData = HydraDataModel.getOurDataModel().getSystemIdModel(((UpgradeWizardModel)model).mgName);
    	// If there is no system model or no device at the connected address, users and groups stay
    	// empty and no error is raised.
    	if (magData != null) {
    		String ipAndPort = magData.getConnectedAddress();
    		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByIP (ipAndPort);
    		if (device != null) {
    			//load the users
        		List<Info_AdminUser> loadedUsers = device.getHDR_AdminUsersAndGroupsPanel (panel, true).getAdminUsers();
        		//create new copies of the users
        		List<Info_AdminUser> userCopies = new ArrayList<Info_AdminUser>();
        		for (int i=0; i<loadedUsers.size(); i++) {
        			// Each loaded user is wrapped in a new Info_AdminUser built from it, so the
        			// model holds objects separate from those the panel returned.
        			userCopies.add(new Info_AdminUser(loadedUsers.get(i)));
        		}
        		//clear the old users (should be empty anyway, but just in case)
        		((UpgradeWizardModel)model).users.clear();
        		((UpgradeWizardModel)model).users = ((UpgradeWizardModel)model).sortUsers(userCopies);

        		//load the groups
        		List<Info_AdminGroup> loadedGroups = device.getHDR_AdminUsersAndGroupsPanel (panel, true).getAdminGroups();
        		//create new copies of the groups
        		List<Info_AdminGroup> groupCopies = new ArrayList<Info_AdminGroup>();
        		// Groups are copied the same way but keep the loaded order, whereas users were
        		// replaced by a list sorted by name, ignoring case.
        		for (int i=0; i<loadedGroups.size(); i++) {
        			groupCopies.add(new Info_AdminGroup(loadedGroups.get(i)));
        		}
        		//clear the old groups (should be empty anyway, but just in case)
        		((UpgradeWizardModel)model).groups.clear();
        		((UpgradeWizardModel)model).groups = groupCopies;
    		}
    	}
    }            
    
    /**
     * Prepares the panel to be viewed
     */
    public void prepare() {
		((WelcomePanel)panel).setDynamicValues();
		// setDynamicValues does nothing on the welcome page; it is called only to keep the same
		// order as the other steps.
		super.prepare();
	}
    
}
