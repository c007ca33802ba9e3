/*
 * Builds and owns the Find Storage Modules wizard. initPaths assembles a BranchingPath that runs
 * the welcome page, then the choice page, then one of two branches picked from the model's flags.
 * Both branches continue into a shared summary path. The constructor wraps that path in
 * DiscoverNSMModel and LHNWizard, and show_wizard, close and reset delegate to that wizard.
 */
package com.selrenor.scc.lhn_wizard.discover_nsm;

import com.selrenor.scc.lhn_wizard.LHNWizard;
import com.selrenor.scc.lhn_wizard.NSMWizardInterface;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;

import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.BranchingPath;
import org.pietschy.wizard.models.Condition;
import org.pietschy.wizard.models.SimplePath;

public class DiscoverNSMWizard implements NSMWizardInterface{

		/**
		 * Concatenation yields "Find Storage Modules". title is then "Find Storage Modules
		 * Wizard", and strGENERIC_DEFAULT_TITLE is "1. Find Storage Modules Wizard:".
		 */
		private static final String name = "Find " + "Storage Module" + "s";
		public static final String title = name + " Wizard";
		
		public static final String strTITLE_LINE_1 = "Find Storage ";
		public static final String strTITLE_LINE_2 = "Modules Wizard";
		public static final String strGENERIC_DEFAULT_TITLE = "1. " + title + ":";

		/**
		 * gui_name is read once, when this class is initialized.
		 */
		public static final String strDESCRIPTION = "This wizard helps you locate Storage Modules and identify them to the " + Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name + 
		" in order to place them in your network.";
		
		private LHNWizard wizard;
		
		public DiscoverNSMWizard() {
			BranchingPath bp = initPaths();
			DiscoverNSMModel model = new DiscoverNSMModel(bp);
			// wizard is assigned only here. close still checks it for null, while reset calls it
			// directly.
			wizard = new LHNWizard(model);
		}
		public void show_wizard(Component parent){
			wizard.showInWindow(parent, title);
		}
		public void close(){
			if(wizard != null){
				wizard.close();
			}
		}
	
		public void reset(){
			wizard.reset();
		}
		
		private BranchingPath initPaths(){
			BranchingPath mainPath = new BranchingPath();

			SimplePath subnetMaskPath = new SimplePath();
			SimplePath ipHostnamePath = new SimplePath();
			SimplePath summaryPath = new SimplePath();
						
			//0. Starting...Overview Page
			DiscoverOverviewPanel panel0 = new DiscoverOverviewPanel();
			DiscoverOverviewStep overviewStep = new DiscoverOverviewStep(name, "Welcome", panel0);
			overviewStep.setIsWelcome(true);
			// Each panel's determineIfComplete is called right after construction so its starting
			// state is set before the page is shown. The panels' listeners react only to later
			// changes.
			panel0.determineIfComplete();
			mainPath.addStep(overviewStep);
		
			//1. choose between IP and subnet and mask...
			DiscoverChoicePanel panel1 = new DiscoverChoicePanel();
			DiscoverChoiceStep initialStep = new DiscoverChoiceStep("Search for Storage Modules either globally or individually"
																	, "Select subnet/mask or IP/hostname"
																	, panel1);
			panel1.determineIfComplete();
			mainPath.addStep(initialStep);
			
			//2. Subnet and mask
			DiscoverSubnetMaskPanel panel2 = new DiscoverSubnetMaskPanel();
			DiscoverSubnetMaskStep subnetMaskStep = new DiscoverSubnetMaskStep("Search by subnet and mask", "Enter subnet and mask", panel2);
			panel2.determineIfComplete();
			subnetMaskPath.addStep(subnetMaskStep);
	
			//3. IP or Hostname
			DiscoverByIPHostnamePanel panel3 = new DiscoverByIPHostnamePanel();
			DiscoverByIPHostnameStep ipHostnameStep = new DiscoverByIPHostnameStep("Search by Storage Module IP or hostname", "Enter IP address or hostname", panel3);
			panel3.determineIfComplete();
			ipHostnamePath.addStep(ipHostnameStep);
		
			//4. Summary of discovered nsms
			DiscoverSummaryPanel  panel4 = new DiscoverSummaryPanel();
			DiscoverSummaryStep summaryStep = new DiscoverSummaryStep("Summary", "Found Storage Modules are listed below", panel4);
			panel4.determineIfComplete();
			summaryPath.addStep(summaryStep);
			
			// The IP/host-name branch is taken when its model flag is set. Because the choice page
			// starts with one option selected and the ButtonGroup keeps one selected, exactly one
			// of these two conditions holds after the choice step applies.
			mainPath.addBranch(ipHostnamePath, new Condition(){
				public boolean evaluate(WizardModel aModel){
					return ((DiscoverNSMModel)aModel).isIpHostnameSelected();
				}
			});
			mainPath.addBranch(subnetMaskPath, new Condition(){
				public boolean evaluate(WizardModel aModel){
					return ((DiscoverNSMModel)aModel).isSubnetMaskSelected();
				}
			});

			// Both branches rejoin the same summary path, so the summary step follows whichever
			// search was used.
			ipHostnamePath.setNextPath(summaryPath);
			subnetMaskPath.setNextPath(summaryPath);
			return mainPath;			
		}
}
