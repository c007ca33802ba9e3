/*
 * Wraps the IP/host-name page. When the page is applied, it copies the table rows into
 * DiscoverNSMModel, writes the list to file through the list panel, and turns off Previous and
 * Cancel.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import java.util.ArrayList;

import org.pietschy.wizard.InvalidStateException;

public class DiscoverByIPHostnameStep extends LHNWizardStep{
	public DiscoverByIPHostnameStep (String name, String summary, LhnWizardPanel panel) {
		super(name,summary,panel);							
	}

	public void applyState() throws InvalidStateException{
		// The rows are copied out before the save call, so the model receives the list as it stood
		// when the step was applied.
		ArrayList<String> ipHostnameList = ( (DiscoverByIPHostnamePanel) panel).getIpHostnames();
		//Save the list to file
		( (DiscoverByIPHostnamePanel) panel).mainPanel.saveListToFile(); 
				
		( (DiscoverNSMModel)model).setIpHostname_list(ipHostnameList);
		
		//Disable previous and cancel after finish page is clicked
		setPreviousEnabled(false);
		setCancelEnabled(false);
	}//end applyState()
	
	public void prepare(){
		// The base prepare runs first, then the panel gets its refresh hook.
		super.prepare();
		( (DiscoverByIPHostnamePanel) panel).setDynamicValues();
	}
}
