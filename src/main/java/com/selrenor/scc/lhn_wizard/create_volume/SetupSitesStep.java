/*
 * Checks the site layout entered in the volume wizard before the wizard moves past this step, and
 * reads and reorders the shared create_volume_model. With more than one site, applyState requires
 * every site that does not hold only a failover manager to have the same node count. It then moves
 * the primary site to the front and refuses to go on while any cluster module has no site. For a
 * new multi-site cluster it also interleaves the module order by site. With one site or none it
 * only shows a notice in the multi-site flows.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import javax.swing.JOptionPane;

import org.pietschy.wizard.InvalidStateException;

public class SetupSitesStep extends LHNWizardStep
{
	
	public SetupSitesStep(String name, String summary, LhnWizardPanel panel)
    {
        super(name, summary, panel);
    }

	
	@Override
	public void applyState() throws InvalidStateException
    {
		create_volume_model model = (create_volume_model)getModel();
		
		if(model._sites.size() > 1) 
		{
			// The reference site is the first one that is not a single failover-manager site; if
			// every site is one, the first site stays the reference.
			Site anySite = model._sites.get(0);
			for(int j=0; j<model._sites.size(); j++) 
			{
				if(!model._sites.get(j).isSingleFOMSite()) 
				{
					anySite = model._sites.get(j);
					break;
				}
			}
			
			int numNodesInAnySite;
			// Counts come from new-module serial numbers when a new management group is being
			// built, and from existing module Ids otherwise; the same choice is made for every
			// site below.
			if(model.newManagementGroup) 
			{
				numNodesInAnySite = anySite.getNewModuleSNs().size();
			} 
			else 
			{
				numNodesInAnySite = anySite.getModuleIds().size();
			}
			// Starts at 1 and compares each later site to the reference.
			for(int i=1; i<model._sites.size(); i++) 
			{
				Site site = model._sites.get(i);
				int numNodesInSite = 0;
				if(model.newManagementGroup) {
					numNodesInSite = site.getNewModuleSNs().size();
				} else {
					numNodesInSite = site.getModuleIds().size();
				}
				// A site holding only a failover manager is exempt from the balance rule. Every
				// other site must match the node count of the first site that is not exempt, for
				// example 2 and 2, not 2 and 3.
				if(!site.isSingleFOMSite() ){
					if(numNodesInAnySite != numNodesInSite)
					{
						//Invalid selection, nodes on all sites must be equal.
						new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getFormattedString("SetupSitesStep.nodesNotBalancedError", new Object[] {create_volume_wizard.nameMultiSite}), JOptionPane.WARNING_MESSAGE);
						// The warning has already been shown; throwing keeps the wizard on this
						// step so the user can rebalance the sites.
						throw new InvalidStateException("", false);
					}
				}
			}
			
			//Sort model site list 1st element will be the primary site
			Site primarySite = model.getPrimarySite();
		    // Putting the primary site at index 0 makes its modules lead the interleaved order
		    // that sortSitesNsms builds below.
		    if (primarySite != null) {
		      model._sites.remove(primarySite);
		      model._sites.add(0, primarySite);
		    }
		    
			int numUnassignedModules = 0;
			// Counts cluster modules placed in no site, looked up by serial number for a new
			// management group and by store Id otherwise; when neither the new-cluster nor the
			// convert flag is set, nothing is counted.
			for(int i=0; i<model.nsmsInCluster.size(); i++) 
			{
				String serialNumber = model.nsmsInCluster.get(i);
				if(model.newMultiSiteSANCluster) 
				{
					if(model.newManagementGroup) 
					{
						if (!model.isNewModuleInSite(serialNumber)) 
						{
							numUnassignedModules++;
						}
			        } 
					else if(!model.isModuleSNInSite(serialNumber)) 
					{
						numUnassignedModules++;
			        }
			    } 
				else if(model.convertToMultiSiteSANCluster) 
				{
					if(!model.isModuleSNInSite(serialNumber)) 
					{
						numUnassignedModules++;
			        }
			    }
			}
			if(numUnassignedModules > 0) 
			{
				String header = PluralMessage.getFormattedString("SetupSitesStep.unassignedWarningHeader1", numUnassignedModules, new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site ,numUnassignedModules});
				
			    String [] headerArray = new GUI_ErrorDialog().BreakStringIntoArray(header);
			      
			    String tmp;
			    if(model.newMultiSiteSANCluster) 
			    {
			        tmp = PluralMessage.getString("SetupSitesStep.unassignedWarningNewClusterAdvice", numUnassignedModules);
			    } 
			    else 
			    {
			        tmp = ApplicationMessages.getString("SetupSitesStep.unassignedWarningEditClusterAdvice");
			    }
			    String [] tmpSplit = new GUI_ErrorDialog().BreakStringIntoArray(tmp);
			     
			    // The message is the header lines, one line-break entry, then the advice lines;
			    // e.g. 2 header and 3 advice lines give 6 entries with the break at index 2.
			    String [] errorMsg = new String[headerArray.length + 1 + tmpSplit.length];
			    System.arraycopy(headerArray, 0, errorMsg, 0, headerArray.length);
			    errorMsg[headerArray.length] = "\n";
			    System.arraycopy(tmpSplit, 0, errorMsg, headerArray.length + 1, tmpSplit.length);
			     
			    (new GUI_ErrorDialog()).ShowErrorCloseDlg(panel, errorMsg, JOptionPane.WARNING_MESSAGE);
			    throw new InvalidStateException("", false);
			}
			
			if(model.newMultiSiteSANCluster) 
			{
				// sortSitesNsms itself does nothing unless a new management group is being built.
				model.sortSitesNsms();
			}
		}
		else
		{
			//Prompt notice about NSMs required for VIP before proceeding to next page
			if(model.newMultiSiteSANCluster || model.convertToMultiSiteSANCluster) 
			{
				
				String text = new GUI_ErrorDialog().CreateHtmlBrokenString(ApplicationMessages.getFormattedHtmlStringWithoutTags("SetupSitesStep.vipWarning", new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site}),60,false);
				
				// The last argument 1 is JOptionPane.INFORMATION_MESSAGE, and no exception
				// follows, so the notice does not block moving on.
				JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(panel), 
				text , 
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 1);
			}			
		}
	}
	
	@Override
	public void prepare(){
		((SetupSitesPanel)panel).setDynamicValues();
		// The panel values are refreshed before the base step's preparation runs.
		super.prepare();
	}

}
