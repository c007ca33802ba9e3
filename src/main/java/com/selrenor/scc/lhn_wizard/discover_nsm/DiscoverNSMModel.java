/*
 * Wizard model that carries the user's choices between steps. It holds the two search-mode flags
 * written by the choice step and the lists entered on the branch pages. It runs over the
 * BranchingPath built by DiscoverNSMWizard, and as the wizard's HelpBroker it opens the
 * "FindHardwareNetwork" help topic.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;

import java.util.ArrayList;

import javax.swing.JComponent;

import org.pietschy.wizard.HelpBroker;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.MultiPathModel;
import org.pietschy.wizard.models.Path;

public class DiscoverNSMModel extends MultiPathModel implements HelpBroker{
	/**
	 * Both flags start false and are read by the branch conditions in DiscoverNSMWizard.
	 */
	private boolean subnetMask = false;
	private boolean ipHostname = false; 
	/**
	 * Each list stays null until the matching branch step's applyState stores one. The reference
	 * is kept as given, not copied.
	 */
	private ArrayList<String> ipOrHostname_list;
	private ArrayList<String> subnet_list;
	
	public DiscoverNSMModel (Path path){	
		super(path);
	}
	
	/**
	 * The step being left resets its Next text before the base model moves back.
	 */
	public void previousStep()
	{ 
		((LHNWizardStep) getActiveStep()).resetNextText();
		super.previousStep();
	}
	public boolean isSubnetMaskSelected(){
		return subnetMask;
	}
	
	public void setSubnetMaskSelected(boolean subnetMask){
		this.subnetMask = subnetMask;
	}
	
	public boolean isIpHostnameSelected(){
		return ipHostname;
	}
	
	public void setIpHostnameSelected(boolean ipHostname){
		this.ipHostname = ipHostname;
	}
	
	// Get and set methods for the lists of IP/Hostname and subnet/mask.
	public ArrayList<String> getIpHostname_list (){
		return ipOrHostname_list;
	}

	public void setIpHostname_list(ArrayList<String> ipHostList){
		ipOrHostname_list = ipHostList;
	}
	
	public ArrayList<String> getSubnet_list(){
		return subnet_list;
	}
	
	public void setSubnet_list(ArrayList<String> subnetList){
		subnet_list = subnetList;
	}
	
	/**
	 * Shows the same help topic for every step. The model argument is not used.
	 */
	public void activateHelp(JComponent dialog, WizardModel model) {
		ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("FindHardwareNetwork", dialog);
	}
	
}
