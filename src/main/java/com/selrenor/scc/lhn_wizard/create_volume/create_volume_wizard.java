/*
 * Builds and opens the create-volume wizard, whose step tree takes the user from picking or
 * creating a management group, through cluster setup, to naming a volume and a summary. The static
 * initPaths builds the tree of SimplePath and BranchingPath objects that the constructor passes to
 * create_volume_model. Flags on that model choose each branch. The constructor sets some of those
 * flags from its arguments and then calls nextStep to skip steps the caller already answered. The
 * cluster-type panel built inside initPaths goes through a static field so that the new instance
 * can keep it.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizard;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.BranchingPath;
import org.pietschy.wizard.models.Condition;
import org.pietschy.wizard.models.SimplePath;

/**
 * Wizard whose step order comes from the path tree built by initPaths, and whose starting step
 * depends on the management group name or system ID passed to the constructor.
 */
public class create_volume_wizard extends LHNWizard {
	
	private static final long serialVersionUID = 385249681120327048L;

	/**
	 * Used as the first argument of the welcome step built in initPaths.
	 */
	private static final String name = ApplicationMessages.getString("create_volume_wizard.name");
	
	public static final String title = ApplicationMessages.getString("create_volume_wizard.title2");
	public static final String titleWelcome = ApplicationMessages.getString("create_volume_wizard.titleWelcome");
	
	/**
	 * Localized long title with the wizard title substituted as its single format argument.
	 */
	public static final String strTITLE_LONG = ApplicationMessages.getFormattedString("create_volume_wizard.TITLE_LONG", 
			new Object[]{create_volume_wizard.title});
	
	/**
	 * Substituted into the name of the set-up-sites step.
	 */
	public static final String nameMultiSite = Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site; 
	

	
	// Set by initPaths, picked up by each new wizard instance
	private static SelectClusterType_Panel selectClusterType_panel;
	
	/**
	 * Holds this instance's own reference to the cluster-type panel, because the static field is
	 * replaced each time initPaths runs.
	 */
	private SelectClusterType_Panel clusterTypePanel = null;

	/**
	 * The model and path tree are built first, inside the super call. The flags set after that
	 * have to be in place before any nextStep call, because the branch conditions read them as the
	 * wizard moves forward. A non-empty sMgmtGroupName takes priority over sSystemID. When both
	 * are null or empty, the wizard starts at the welcome step.
	 */
	public create_volume_wizard(boolean hideRepeatNextLinks, boolean isRemoteVolume, String sMgmtGroupName, boolean bSkipMGSelection, String sSystemID) {
		super(new create_volume_model(initPaths(sSystemID))); 
		// initPaths has already run as the argument to super, so the static field now holds the
		// panel from this instance's own tree; it is copied before another construction can
		// overwrite it.
		clusterTypePanel = selectClusterType_panel;
		
	    // Set some flags in the model to customize dialog behavior.
		((create_volume_model)getModel())._hideRepeatNextLinks = hideRepeatNextLinks;
		((create_volume_model)getModel())._isRemoteVolume = isRemoteVolume;
		((create_volume_model)getModel())._bSkipMGSelection = bSkipMGSelection;

		// An existing management group was named, so the wizard is pre-filled with that group and
		// marked as working on an existing group rather than creating one.
		if (sMgmtGroupName != null && !sMgmtGroupName.equals("")) {			
			((create_volume_model)getModel()).managementGroupName = sMgmtGroupName;
			((create_volume_model)getModel()).existingManagementGroupUpdated = true;
    		((create_volume_model)getModel()).setMgmtGroupRemoteSnapshot = true;
			// Starting at welcome, the first nextStep reaches the creation-method step. The second
			// leaves the root path through the branch chosen by newManagementGroup; when that flag
			// is false, this lands on the existing-management-group step.
			if (getModel() != null) {
  				// Skip the welcome and management group selection steps.
				getModel().nextStep();
  				getModel().nextStep();

  				//--------------------------------
  				// Skip creating new Management Group, because we already have 1
  				//--------------------------------
  				if (bSkipMGSelection) {
    				//--------------------------------
	  				// Get the latest version info
	  				// ----------------------------
  	  				systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(sMgmtGroupName);
  	  				// If the group has no system-id model or no global data, the canDo flags keep
  	  				// whatever values the model already has, so the later canDo70 and canDo90
  	  				// branches follow those values.
  	  				if (systemIdModel != null)
  	  				{
	  	  				if (systemIdModel.getGlobal() != null)
	  	  				{
	  		    			((create_volume_model)getModel()).canDo70 = systemIdModel.getGlobal().canDo70Stuff();
	  		    			((create_volume_model)getModel()).canDo80 = systemIdModel.getGlobal().canDo80Stuff();
	  		    			((create_volume_model)getModel()).canDo85 = systemIdModel.getGlobal().canDo85Stuff();
	  		    			((create_volume_model)getModel()).canDo90 = systemIdModel.getGlobal().canDo90Stuff();
	  		    			((create_volume_model)getModel()).canDo110 = systemIdModel.getGlobal().canDo110Stuff();
	  	  				}
  	  				}
  	  				
  	  				// With the capability flags now set, the third nextStep moves past the
  	  				// existing-group step along its fixed next path to the cluster-type step.
  	  				getModel().nextStep();
  				}
			}
		}
		
		else if (sSystemID != null && !sSystemID.equals("")) {			
			((create_volume_model)getModel()).newManagementGroup = true;
			((create_volume_model)getModel()).managementGroupUpdated = true;	

			// A system ID with no management group name means a new group will be created around
			// that device. If the serial number matches no device, the member lists stay empty,
			// but the wizard still advances.
			CNUSDevice d = HydraDataModel.getOurDataModel().GetDeviceBySN(sSystemID);
			if (d != null) {
    			// The device goes into exactly one of the two member lists, depending on whether
    			// it is a failover manager.
    			boolean bIsFOM = d.isFailoverManager();
    			if (!bIsFOM) {
    				((create_volume_model)getModel()).nsmsInMg.add(sSystemID);
    			}
    			else {
    				((create_volume_model)getModel()).FOMsInMg.add(sSystemID);
				}
			}

			// newManagementGroup was set to true above, so after welcome and the method step the
			// root branch lands on the new-management-group step.
			if (getModel() != null) {
				getModel().nextStep();
  				getModel().nextStep();
			}
		}
	}
	
	/**
	 * Returns the panel captured at construction. Another wizard's initPaths call does not change
	 * it.
	 */
	public SelectClusterType_Panel getClusterTypePanel(){
		return clusterTypePanel;
	}
	
	/**
	 * Reads the model's newManagementGroupCreated flag and falls back to false when there is no
	 * model.
	 */
	public boolean newManagamentGroupCreated(){
		boolean result = false;
		create_volume_model model;
		model = (create_volume_model)getModel();
		if (model != null) {
			result = model.newManagementGroupCreated;
		}
		
		return result;
	}
	
	/**
	 * Returns null when there is no model, and also when the model has no group name set.
	 */
	public String getMgmtGroupName(){
		String result = null;
		create_volume_model model;
		model = (create_volume_model)getModel();
		if (model != null) {
			result = model.managementGroupName;
		}
		
		return result;
	}
	
	/**
	 * Returns the model's volumeName, or null when there is no model.
	 */
	public String getVolumeName(){
		String result = null;
		create_volume_model model;
		model = (create_volume_model)getModel();
		if (model != null) {
			result = model.volumeName;
		}
		
		return result;
	}

	/**
	 * Builds the whole step tree and returns its root. It also assigns the static
	 * selectClusterType_panel as a side effect. sSystemID is used only to look up a device, whose
	 * couplet state and presence are passed to the group and cluster panels.
	 */
	private static BranchingPath initPaths(String sSystemID){
		BranchingPath rootPath = new BranchingPath();
		
		// All paths are created before any block runs, so that conditions and setNextPath calls
		// can point to paths that are filled in by later blocks. Indentation shows nesting only;
		// the links are made by addBranch and setNextPath.
		BranchingPath newManagementGroupPath = new BranchingPath();
				SimplePath existingManagementGroupPath = new SimplePath();
				
				
				SimplePath addUserPath = new SimplePath();
					BranchingPath setTimePath = new BranchingPath();
						SimplePath dnsAndEmailPath = new SimplePath();
						
			BranchingPath clusterTypePath = new BranchingPath();
					BranchingPath newStandardClusterPath = new BranchingPath();
						SimplePath newMultiSiteClusterPath = new SimplePath();
						
					SimplePath existingClusterPath = new SimplePath();
					
					SimplePath convertClusterPath = new SimplePath();
					
						SimplePath setupSitesPath = new SimplePath();
						SimplePath assignVipsPath = new SimplePath();
					
						SimplePath createVolumePath = new SimplePath();
		
					
		 {
			// ---------------------
			// Step 1
			welcome_panel welcomePanel = new welcome_panel();	
			// The welcome step is labelled with the wizard name. setIsWelcome marks it as the
			// opening step.
			welcome_step firstStep = new welcome_step(name, 
					ApplicationMessages.getString("create_volume_wizard.welcomeStepName"),
							welcomePanel);
			firstStep.setIsWelcome(true);
			welcomePanel.determineIfComplete(); 
			
			// ---------------------
			// Step 2
			select_management_group_creation_method_panel method = new select_management_group_creation_method_panel();
			select_management_group_creation_method_step method_step = new select_management_group_creation_method_step(
					ApplicationMessages.getString("create_volume_wizard.chooseManagementGroupStepName"),
					ApplicationMessages.getString("create_volume_wizard.chooseManagementGroupStepDescription"),
					method);
			method.determineIfComplete(); 
			
			// ---------------------
			//assemble root path
			rootPath.addStep(firstStep);
			// The root path holds only the first two steps. Everything after them is reached
			// through one of the two complementary branches below.
			rootPath.addStep(method_step);
			

			// ---------------------
			// Set Up Management Group Creation (if creating management group)
			rootPath.addBranch(newManagementGroupPath, new Condition(){
			@Override
			public boolean evaluate(WizardModel model) {
				// The branch condition reads the flag that the method step or the constructor
				// sets. Exactly one of the two conditions is true for any flag value.
				return ((create_volume_model) model).newManagementGroup;
			}});
			//
			rootPath.addBranch(existingManagementGroupPath, new Condition(){
			@Override
			public boolean evaluate(WizardModel model) {
				return !((create_volume_model) model).newManagementGroup;
			}});
		}

		// -----------------------------------------------------
		// -------------- Management Group Creation
		// -----------------------------------------------------
		boolean inCouplet = false;
		// With no matching device, inCouplet stays false and the panels below receive device !=
		// null as false.
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sSystemID);
		if (device != null) {
			inCouplet = device.isInCouplet();
		}	    	

	   {
			// ---------------------
			//new mgmt grp creation
			new_management_group_panel newmgmtgrp = new new_management_group_panel(inCouplet, device != null);
			
			// The new-group panel receives both the couplet state and whether the system ID
			// matched a device.
			new_management_group_step newmgrstep = new new_management_group_step(
					ApplicationMessages.getString("create_volume_wizard.createManagementGroupStepName"),
					ApplicationMessages.getString("create_volume_wizard.createManagementGroupStepDescription1"),
							newmgmtgrp);
			newmgmtgrp.determineIfComplete(); 
			
			// ---------------------
			//assemble structure
			newManagementGroupPath.addStep(newmgrstep);
			// When canDo70 is true, the new group goes on to user creation, time and possibly DNS
			// or email. When it is false, it goes straight to cluster type.
			newManagementGroupPath.addBranch(addUserPath, new Condition(){
			@Override
			public boolean evaluate(WizardModel model) {
				return ((create_volume_model) model).canDo70;
			}});
			//
			newManagementGroupPath.addBranch(clusterTypePath, new Condition(){
			@Override
			public boolean evaluate(WizardModel model) {
				return !((create_volume_model) model).canDo70;
			}});
	   }

		// -----------------------------------------------------
		// -------------- Existing Management Group
		// -----------------------------------------------------
	   {
			existing_management_group_panel existmgmtgrp = new existing_management_group_panel();
			existing_management_group_step emgrstep = new existing_management_group_step(
					ApplicationMessages.getString("create_volume_wizard.chooseExistingManagementGroupStepName"),
					ApplicationMessages.getString("create_volume_wizard.chooseExistingManagementGroupStepDescription"),
							existmgmtgrp);
			existmgmtgrp.determineIfComplete(); 
			
			existingManagementGroupPath.addStep(emgrstep);
			// The existing-group path has only one step and always joins the cluster-type path
			// next.
			existingManagementGroupPath.setNextPath(clusterTypePath);
	   }

		// -----------------------------------------------------
		// -------------- AddUser Stuff 
		// -----------------------------------------------------
	   {
			// ---------------------
			//add user
			CreateUser_Panel addUserPanel = new CreateUser_Panel();
			CreateUser_Step addUserStep = new CreateUser_Step(
					ApplicationMessages.getString("create_volume_wizard.addUserStepName"),
					ApplicationMessages.getString("create_volume_wizard.addUserStepDescription"),
					addUserPanel);
			addUserPanel.determineIfComplete(); 
			
			// ---------------------
			//assemble structure
			addUserPath.addStep(addUserStep);
			// User creation is always followed by the time step. Only after the time step does the
			// tree branch again.
			addUserPath.setNextPath(setTimePath);
			
			// ---------------------
			//set time
			SetTime_Panel setTimePanel = new SetTime_Panel();
			SetTime_Step setTimeStep = new SetTime_Step(
					ApplicationMessages.getString("create_volume_wizard.managementGroupTimeStepName"),
					ApplicationMessages.getString("create_volume_wizard.managementGroupTimeStepDescription"),
							setTimePanel);
			setTimePanel.determineIfComplete(); 
			
			// ---------------------
			//assemble structure
			setTimePath.addStep(setTimeStep);
		 
		 	// ---------------------
			//DNS setup
			
			EventEmailDNSPanel eventNotificationPanel = new EventEmailDNSPanel();
			EventEmailDNSStep eventNotificationStep = new EventEmailDNSStep(
					ApplicationMessages.getString("create_volume_wizard.setupDNSStepName"),
					ApplicationMessages.getString("create_volume_wizard.setupDNSStepDescription"),
							eventNotificationPanel);
			eventNotificationPanel.determineIfComplete(); 
			
			// ---------------------
			//assemble structure
			dnsAndEmailPath.addStep(eventNotificationStep);
			
			// ---------------------
			//e-mail notifications
			
			EventEmailNotificationPanel eventEmailPanel = new EventEmailNotificationPanel();
			EventEmailNotificationStep eventEmailStep = new EventEmailNotificationStep(
					ApplicationMessages.getString("create_volume_wizard.setupEmailNotificationsStepName"),
					ApplicationMessages.getString("create_volume_wizard.setupEmailNotificationsStepDescription"),
							eventEmailPanel);
			eventEmailPanel.determineIfComplete(); 
			
			// ---------------------
			//assemble structure
			dnsAndEmailPath.addStep(eventEmailStep);
			// DNS and email are two steps in sequence on one path; both lead on to the
			// cluster-type path.
			dnsAndEmailPath.setNextPath(clusterTypePath);

			// canDo90 decides whether DNS and email set-up is shown after the time step. For
			// example, canDo70 true with canDo90 false goes create group, add user, set time, then
			// cluster type.
			setTimePath.addBranch(dnsAndEmailPath, new Condition(){
				@Override
				public boolean evaluate(WizardModel model) {
					return ((create_volume_model) model).canDo90;
				}});
			//
			setTimePath.addBranch(clusterTypePath, new Condition(){
			@Override
			public boolean evaluate(WizardModel model) {
				return !((create_volume_model) model).canDo90;
			}});
	   }
		
		
		// -----------------------------------------------------
		// -------------- Cluster Creation
		// -----------------------------------------------------
	   {
			// ---------------------
			//choose cluster type panel
			selectClusterType_panel = new SelectClusterType_Panel();
			// Assigns the static field that the constructor copies into clusterTypePanel. Each
			// call to initPaths replaces it with a new panel.
			SelectClusterType_Step selectClusterTypeStep = new SelectClusterType_Step(
					ApplicationMessages.getString("create_volume_wizard.createClusterStepName"),
					ApplicationMessages.getString("create_volume_wizard.createClusterStepDescription"),
					selectClusterType_panel);
			selectClusterType_panel.determineIfComplete(); 
			
			// ---------------------
			//assemble structure
			clusterTypePath.addStep(selectClusterTypeStep);

			// Four flags on the model choose among the standard, multi-site, existing-cluster and
			// convert paths. They are not complements of each other the way the earlier pairs are,
			// so the cluster-type step is expected to leave one of them set.
			clusterTypePath.addBranch(newStandardClusterPath, new Condition(){
				@Override
				public boolean evaluate(WizardModel model) {
					return ((create_volume_model) model).newStandardCluster;
				}});
				
			clusterTypePath.addBranch(newMultiSiteClusterPath, new Condition(){
				@Override
				public boolean evaluate(WizardModel model) {
					return ((create_volume_model) model).newMultiSiteSANCluster;
				}});
				
			clusterTypePath.addBranch(existingClusterPath, new Condition(){
				@Override
				public boolean evaluate(WizardModel model) {
					return ((create_volume_model) model).addVolumeToExistingCluster;
				}});
				
			clusterTypePath.addBranch(convertClusterPath, new Condition(){
				@Override
				public boolean evaluate(WizardModel model) {
					return ((create_volume_model) model).convertToMultiSiteSANCluster;
				}});
				
    
		// -----------------------------------------------------
		// -------------- New Cluster
		// -----------------------------------------------------

			new_cluster_panel newclstrpanel = new new_cluster_panel(inCouplet);
			// The standard new-cluster step uses the couplet state found for sSystemID.
			new_cluster_step clusterstep = new new_cluster_step(
					ApplicationMessages.getString("create_volume_wizard.createCluster2StepName"),
					ApplicationMessages.getString("create_volume_wizard.createCluster2StepDescription1"),
							newclstrpanel);
			newclstrpanel.determineIfComplete(); 
			// ---------------------
			newStandardClusterPath.addStep(clusterstep); 
			// ---------------------
			newStandardClusterPath.addBranch(createVolumePath, new Condition(){
				// When canDo70 is true, a new standard cluster goes through VIP assignment before
				// the volume steps. When it is false, it goes directly to volume creation.
				@Override
				public boolean evaluate(WizardModel model) {
					return !((create_volume_model) model).canDo70;
				}});
			newStandardClusterPath.addBranch(assignVipsPath, new Condition(){
				@Override
				public boolean evaluate(WizardModel model) {
					return ((create_volume_model) model).canDo70;
				}});
	   }
			
		// -----------------------------------------------------
		// -------------- Cluster Creation: MultiSite1
		// -----------------------------------------------------
	   {
			// The multi-site path builds its own new-cluster panel and step rather than reusing
			// the standard ones, and always continues to site set-up.
			new_cluster_panel newclstrpanel = new new_cluster_panel(inCouplet);
			new_cluster_step newmgrstep = new new_cluster_step(
					ApplicationMessages.getString("create_volume_wizard.createCluster2StepName"),
					ApplicationMessages.getHtmlString("create_volume_wizard.createCluster2StepDescription1"),
							newclstrpanel);
			newclstrpanel.determineIfComplete(); 
			// ---------------------
			newMultiSiteClusterPath.addStep(newmgrstep); 
			// ---------------------
			newMultiSiteClusterPath.setNextPath(setupSitesPath);
	   }
			
		// -----------------------------------------------------
		// -------------- Existing Cluster
		// -----------------------------------------------------
	   {
			//Add the volume to an existing cluster
			existing_cluster_panel existingClusterPanel = new existing_cluster_panel();
			existing_cluster_step existingClusterStep = new existing_cluster_step(
					ApplicationMessages.getString("create_volume_wizard.chooseExistingClusterStepName"),
					ApplicationMessages.getHtmlString("create_volume_wizard.chooseExistingClusterStepDescription"),
					existingClusterPanel);
			// setNextFinished is set on this existing-cluster step only, not on the one used by
			// the convert path below. The path still continues to the volume steps.
			existingClusterStep.setNextFinished(true); 
			
			existingClusterPanel.determineIfComplete(); 
			// ---------------------
			existingClusterPath.addStep(existingClusterStep); 
			// ---------------------
			existingClusterPath.setNextPath(createVolumePath);
	   }
			
		// -----------------------------------------------------
		// -------------- Convert Existing Cluster to Multi-Site
		// -----------------------------------------------------
	   {
			// Converting a cluster uses a second existing-cluster panel and step, and then goes to
			// site set-up instead of straight to the volume steps.
			existing_cluster_panel existingClusterPanel2 = new existing_cluster_panel();
			existing_cluster_step existingClusterStep2 = new existing_cluster_step(
					ApplicationMessages.getString("create_volume_wizard.chooseExistingClusterStepName"),
					ApplicationMessages.getHtmlString("create_volume_wizard.chooseExistingClusterStepDescription"),
					existingClusterPanel2);
			existingClusterPanel2.determineIfComplete(); 
			// ---------------------
			convertClusterPath.addStep(existingClusterStep2); 
			
			// ---------------------
			convertClusterPath.setNextPath(setupSitesPath);
	   }
			
		// -----------------------------------------------------
		// Add Sites
		// -----------------------------------------------------
	   {
			SetupSitesPanel setupSitesPanel = new SetupSitesPanel();
			
			// The step name is formatted with the multi-site label; its description is loaded as
			// HTML.
			SetupSitesStep setupSitesStep = new SetupSitesStep(
					ApplicationMessages.getFormattedString("create_volume_wizard.setUpSitesStepName",
							new Object[]{nameMultiSite}),
					
					ApplicationMessages.getHtmlString("create_volume_wizard.create_volume_wizard.setUpSitesStepDescription"), 
					setupSitesPanel);
			setupSitesPanel.determineIfComplete(); 
			
			// ---------------------
			setupSitesPath.addStep(setupSitesStep);
			// Both multi-site routes, new and converted, pass through site set-up and then VIP
			// assignment. For example, converting goes cluster type, existing cluster, sites,
			// VIPs, then volume.
			setupSitesPath.setNextPath(assignVipsPath);
	   }

		// -----------------------------------------------------
		// -------------- newMultiSite: Assign Vips
		// -----------------------------------------------------
	   {
			// VIP assignment is reached from site set-up or from a new standard cluster when
			// canDo70 is true, and always leads to the volume steps.
			ClusterVIPSubnet_Panel clusterVIPSubnetPanel = new ClusterVIPSubnet_Panel();
			ClusterVIPSubnet_Step clusterVIPSubnetStep = new ClusterVIPSubnet_Step(
					ApplicationMessages.getString("create_volume_wizard.assignVipsStepName"),
					ApplicationMessages.getHtmlString("create_volume_wizard.create_volume_wizard.assignVipsStepDescription"),
											clusterVIPSubnetPanel);
			clusterVIPSubnetPanel.determineIfComplete(); 
			// ---------------------
			assignVipsPath.addStep(clusterVIPSubnetStep); 
			
			// ---------------------
			assignVipsPath.setNextPath(createVolumePath);
	   }
	   
			
		// -----------------------------------------------------
		// Couple of volume creation Steps
		// -----------------------------------------------------
	   {
			// Every route through the tree ends on this path. The new-volume step comes first and
			// the summary last.
			new_volume_panel newvolpanel = new new_volume_panel();
			
			String strHtml = ApplicationMessages.getHtmlString("create_volume_wizard.createVolumeStepDescription");
			new_volume_step volumestep = new new_volume_step(
					ApplicationMessages.getString("create_volume_wizard.createVolumeStepName"),
					strHtml,
							newvolpanel);
			newvolpanel.determineIfComplete(); 
			
			// ---------------------
			summary_panel summpanel = new summary_panel();
			summary_step summstep = new summary_step(
					ApplicationMessages.getString("create_volume_wizard.summaryStepName"),
					ApplicationMessages.getString("create_volume_wizard.summaryStepDescription"),
							summpanel);
			summpanel.determineIfComplete(); 
			
			// ---------------------
			createVolumePath.addStep(volumestep); 
			createVolumePath.addStep(summstep);
	   }
		
		// The returned root is wrapped by create_volume_model in the constructor; the other paths
		// are reachable only through its branches and next-path links.
		return rootPath;
	}
}
