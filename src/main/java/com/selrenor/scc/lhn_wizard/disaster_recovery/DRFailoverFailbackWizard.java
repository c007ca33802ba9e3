/*
 * Builds and shows the disaster-recovery failover/failback wizard for one volume on one system.
 * The constructor first assembles the step graph, then creates a DRFailoverFailbackModel over it,
 * and then wraps the model in an LHNWizard. show_wizard can open the window only after that. After
 * a welcome step and a scenario-choice step, the graph forks on the model's _failoverMove or
 * _failoverToRemote flags.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizard;

import java.awt.Component;

import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.BranchingPath;
import org.pietschy.wizard.models.Condition;
import org.pietschy.wizard.models.Path;
import org.pietschy.wizard.models.SimplePath;

public class DRFailoverFailbackWizard
{	
	private LHNWizard			wizard;
	/**
	 * Static, so the localized wizard name is read once per class load. It is used both inside the
	 * title and as the step name for every step except the scenario choice.
	 */
	private static final String	name = ApplicationMessages.getString("DRFailoverFailbackWizard.name");
	public static final String title = ApplicationMessages.getFormattedString("DRFailoverFailbackWizard.title", new Object[] {name});
	public static final String strDESCRIPTION = "";
	
	public DRFailoverFailbackWizard(String volumeID, String systemID)
	{
		// The path has to exist before the model, because the model's superclass takes it in its
		// constructor. Building the model also looks up the volume and may show warning dialogs
		// before any wizard window appears.
		Path path = initPaths(volumeID, systemID);
		DRFailoverFailbackModel model = new DRFailoverFailbackModel(path, volumeID, systemID);
		wizard = new LHNWizard(model);	
	}

	private Path initPaths(String volumeID, String systemID)
	{
		BranchingPath branchPath = new BranchingPath();  //decide on branching later
			
		SimplePath makePrimaryRemotePath = new SimplePath();
		SimplePath makeTargetPrimaryPath = new SimplePath();
		
		WelcomePanel welcomePanel = new WelcomePanel(); 
		WelcomeStep step1 = new WelcomeStep(name, ApplicationMessages.getString("DRFailoverFailbackWizard.welcomeStepName"), welcomePanel);
		step1.setIsWelcome(true);
		welcomePanel.determineIfComplete();
		branchPath.addStep(step1);
		
		DRScenarioChoicePanel scenarioPanel = new DRScenarioChoicePanel();
		DRScenarioChoiceStep step2 =
			new DRScenarioChoiceStep(ApplicationMessages.getHtmlString("DRFailoverFailbackWizard.reasonStepName"),
									 ApplicationMessages.getHtmlString("DRFailoverFailbackWizard.reasonStepDescription"),
									 scenarioPanel);
		scenarioPanel.determineIfComplete();	
		branchPath.addStep(step2);	
		
		// Each condition casts the WizardModel to DRFailoverFailbackModel, so these branches work
		// only with that model type.
		branchPath.addBranch(makePrimaryRemotePath, new Condition() {public boolean evaluate(WizardModel wizard) {return ((DRFailoverFailbackModel)wizard)._failoverMove;}});//0
		branchPath.addBranch(makeTargetPrimaryPath, new Condition() {public boolean evaluate(WizardModel wizard) {return ((DRFailoverFailbackModel)wizard)._failoverToRemote;}}); //1
		
		//first fork
		DRMakePrimaryRemotePanel makeRemotePanel = new DRMakePrimaryRemotePanel();
		DRMakePrimaryRemoteStep step3 = 
			new DRMakePrimaryRemoteStep(name, ApplicationMessages.getHtmlString("DRFailoverFailbackWizard.makePrimaryRemoteStepDescription"), makeRemotePanel);
		makeRemotePanel.determineIfComplete();
		makePrimaryRemotePath.addStep(step3);
		
		DRCopySnapshotToTargetPanel makeMoveVolumePanel = new DRCopySnapshotToTargetPanel();
		DRCopySnapshotToTargetStep step4 = 
			new DRCopySnapshotToTargetStep(name, ApplicationMessages.getHtmlString("DRFailoverFailbackWizard.copySnapshotToTargetStepDescription"), makeMoveVolumePanel);
		makeMoveVolumePanel.determineIfComplete();	
		makePrimaryRemotePath.addStep(step4);
		// Chaining the paths means the move scenario runs steps 3, 4, 5 and 6 after the scenario
		// choice. The failover-to-remote branch enters makeTargetPrimaryPath directly and runs
		// only steps 5 and 6.
		makePrimaryRemotePath.setNextPath(makeTargetPrimaryPath);
		
		DRMakeTargetPrimaryPanel failbackPanel1 = new DRMakeTargetPrimaryPanel();
		DRMakeTargetPrimaryStep step5 = 
			new DRMakeTargetPrimaryStep(name, ApplicationMessages.getHtmlString("DRFailoverFailbackWizard.makeTargetPrimaryStepDescription"), failbackPanel1);
		failbackPanel1.determineIfComplete();
		makeTargetPrimaryPath.addStep(step5);
		
		DRFailbackSummaryPanel failbackPanel2 = new DRFailbackSummaryPanel();
		DRFailbackSummaryStep step6 = 
			new DRFailbackSummaryStep(name, ApplicationMessages.getHtmlString("DRFailoverFailbackWizard.summaryStepDescription"), failbackPanel2);
		failbackPanel2.determineIfComplete();
		makeTargetPrimaryPath.addStep(step6);

		return branchPath;
		
	}

	public void show_wizard(Component parentFrame)
	{
		// The window title is the static title, fixed when the class loads rather than per volume.
		wizard.showInWindow(parentFrame, title);		
		return;
	}

}
