/*
 * Step for the subnet-and-mask branch, with the same sequence as the IP/host-name step. applyState
 * reads the search list from the panel's mainPanel, saves the settings to files, stores the list
 * as the model's subnet list, and turns off Previous and Cancel.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import java.util.ArrayList;

import org.pietschy.wizard.InvalidStateException;


public class DiscoverSubnetMaskStep extends LHNWizardStep {
	public DiscoverSubnetMaskStep (String name, String summary, LhnWizardPanel panel) {
		super(name,summary,panel);							
	}

		public void applyState() throws InvalidStateException{
			// The list is captured before saving, in the same order as DiscoverByIPHostnameStep.
			ArrayList<String> searchList = ( (DiscoverSubnetMaskPanel) panel).mainPanel.getSearchList(); 
			
			//save the search settings to file
			( (DiscoverSubnetMaskPanel) panel).mainPanel.saveSettingsToFiles(); 
			
			( (DiscoverNSMModel)model).setSubnet_list(searchList);
			
			//Disable previous and cancel after finish page is clicked
			setPreviousEnabled(false);	
			
			// With both Previous and Cancel off, the user cannot step back to change the search
			// after it has been applied.
			setCancelEnabled(false);
			
		}//end applyState()
		public void prepare(){
			super.prepare();
			( (DiscoverSubnetMaskPanel)panel).setDynamicValues();			
		}
}
