/*
 * Builds the connect-volume wizard by assembling its steps into a branching path and handing that
 * path to a ConnectVolumeModel. Every run starts with the welcome, management group, volume and
 * new-or-existing choice steps. The choice then leads either to the new auth group step followed
 * by the iSCSI settings step, or to the existing auth group step. Both routes end in the
 * permissions and summary steps. The branch conditions read isNewAuthGroup from the model, so the
 * model they receive must be a ConnectVolumeModel.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizard;

import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.BranchingPath;
import org.pietschy.wizard.models.Condition;
import org.pietschy.wizard.models.SimplePath;

public class connect_volume_wizard extends LHNWizard {

  private static final long serialVersionUID = -309097816261281793L;
  /**
   * Resolved once when the class loads; it is the welcome step's name and is also formatted into
   * the summary step's name.
   */
  private static final String name = ApplicationMessages.getString("connect_volume_wizard.name"); //$NON-NLS-1$
  public static final String title = ApplicationMessages.getString("connect_volume_wizard.title2"); //$NON-NLS-1$

  public static final String titleWelcome = ApplicationMessages.getString("connect_volume_wizard.titleWelcome"); //$NON-NLS-1$
  /**
   * Formatted from title, so title must stay declared above this field: static initializers run in
   * textual order, and a title declared later would still be null here.
   */
  public static final String strTITLE_LONG = ApplicationMessages.getFormattedString("connect_volume_wizard.TITLE_LONG",  //$NON-NLS-1$
      new Object[] {title });
  
  public connect_volume_wizard() {
    // initPaths is static because it runs inside the super call, before this instance exists,
    // where instance methods cannot be called.
    super(new ConnectVolumeModel(initPaths()));
  }

  /**
   * Returns only the root path; copy1 through copy4 are reachable solely through the branches and
   * next-path links set at the end.
   */
  private static BranchingPath initPaths() {
    BranchingPath path = new BranchingPath();
    // new server branch, existing server branch, iSCSI settings, and the shared tail
    SimplePath copy1 = new SimplePath();
    SimplePath copy2 = new SimplePath();
    SimplePath copy3 = new SimplePath();
    SimplePath copy4 = new SimplePath();

    ConnVolWelcomePanel vwp =  new ConnVolWelcomePanel();
    ConnVolWelcomeStep vws = new ConnVolWelcomeStep(name, 
                                                    ApplicationMessages.getString("connect_volume_wizard.welcomeStepName"),  //$NON-NLS-1$ 
                                                    vwp);
    vws.setIsWelcome(true);
    // Each panel's completeness is computed once its step wraps it, so every step has a definite
    // state before the wizard is shown.
    vwp.determineIfComplete();
    path.addStep(vws);
    
    existing_management_group_panel manPan = new existing_management_group_panel();
    String strExiMgtPnlText = ApplicationMessages.getHtmlString("connect_volume_wizard.chooseManagementGroupStepDescription"); //$NON-NLS-1$ 
    existing_management_group_step manStep = new existing_management_group_step(ApplicationMessages.getString("connect_volume_wizard.chooseManagementGroupStepName"),  //$NON-NLS-1$ 
        strExiMgtPnlText, manPan);
    manPan.determineIfComplete();
    path.addStep(manStep);
    
    ConnVolSelectVolumePanel selVolPan = new ConnVolSelectVolumePanel();
    ConnVolSelectVolumeStep selVolStep = new ConnVolSelectVolumeStep(ApplicationMessages.getString("connect_volume_wizard.chooseVolumeStepName"),  //$NON-NLS-1$ 
                                              ApplicationMessages.getString("connect_volume_wizard.chooseVolumeStepDescription"), //$NON-NLS-1$ 
                                              selVolPan);
    selVolPan.determineIfComplete();
    path.addStep(selVolStep);
    
    ConnVolNewExistAuthGroupChoicePanel ncPan = new ConnVolNewExistAuthGroupChoicePanel();
    String strNcPanText = ApplicationMessages.getHtmlString("connect_volume_wizard.associateServerStepDescription"); //$NON-NLS-1$ 
    ConnVolNewExistAuthGroupChoiceStep ncPanStep = new ConnVolNewExistAuthGroupChoiceStep(ApplicationMessages.getString("connect_volume_wizard.associateServerStepName"),  //$NON-NLS-1$ 
                                               strNcPanText, ncPan);
    ncPan.determineIfComplete();
    // Last step on the main path; the two branches below decide what follows it.
    path.addStep(ncPanStep);
    
    NewAuthGroupPanel nagPan = new NewAuthGroupPanel();
    NewAuthGroupStep newAuthGroupStep = new NewAuthGroupStep(ApplicationMessages.getString("connect_volume_wizard.createServerStepName"),  //$NON-NLS-1$ 
                                                             ApplicationMessages.getString("connect_volume_wizard.createServerStepDescription"), //$NON-NLS-1$ 
                                                             nagPan);
    nagPan.determineIfComplete();
    copy1.addStep(newAuthGroupStep);

    ExistingAuthGroupPanel existingAuthGroupPanel = new ExistingAuthGroupPanel();
    String strChoseGrpPanel = ApplicationMessages.getHtmlString("connect_volume_wizard.chooseExistingServerStepDescription");  //$NON-NLS-1$
    ExistingAuthGroupStep eagStep = new ExistingAuthGroupStep(ApplicationMessages.getString("connect_volume_wizard.chooseExistingServerStepName"),  //$NON-NLS-1$ 
                                               strChoseGrpPanel, existingAuthGroupPanel);
    existingAuthGroupPanel.determineIfComplete();
    copy2.addStep(eagStep);
    
    AuthGroupSettingsPanel agsPan = new AuthGroupSettingsPanel();
    AuthGroupSettingsStep authGroupSettingsStep = new AuthGroupSettingsStep(ApplicationMessages.getString("connect_volume_wizard.configureIscsiStepName"),  //$NON-NLS-1$ 
                                            ApplicationMessages.getString("connect_volume_wizard.configureIscsiStepDescription"), //$NON-NLS-1$
                                            agsPan);

    agsPan.determineIfComplete();
    copy3.addStep(authGroupSettingsStep);

    ConnVolAddPermissionsPanel addPerPan = new ConnVolAddPermissionsPanel();
    ConnVolAddPermissionsStep addPerStep = new ConnVolAddPermissionsStep(ApplicationMessages.getString("connect_volume_wizard.choosePermissionStepName"),  //$NON-NLS-1$
                         ApplicationMessages.getString("connect_volume_wizard.choosePermissionStepDescription"), //$NON-NLS-1$ 
                         addPerPan);
    
    addPerPan.determineIfComplete();
    copy4.addStep(addPerStep);
   
    ConnVolSummaryPanel connVolSummaryPanel = new ConnVolSummaryPanel();
    String strSummaryText = ApplicationMessages.getFormattedHtmlString("connect_volume_wizard.summaryStepDescription",  //$NON-NLS-1$ 
        new Object[] {title});
    ConnVolSummaryStep connVolSummaryStep = new ConnVolSummaryStep(ApplicationMessages.getFormattedString("connect_volume_wizard.summaryStepName",  //$NON-NLS-1$ 
        new Object[] {name}) ,strSummaryText, connVolSummaryPanel); 
    connVolSummaryPanel.determineIfComplete();
    // The summary shares copy4 with the permissions step, so every route ends with permissions and
    // then summary.
    copy4.addStep(connVolSummaryStep);

    /*Connect the choice page to the branches*/
    path.addBranch(copy1, new Condition() {
      public boolean evaluate(WizardModel model)
      {
        return ((ConnectVolumeModel) model).isNewAuthGroup();
      }
      });

    // With isNewAuthGroup false the route skips the iSCSI settings and goes existing auth group,
    // permissions, summary.
    path.addBranch(copy2, new Condition() {
      public boolean evaluate(WizardModel model)
      {
        return !((ConnectVolumeModel) model).isNewAuthGroup();
      }
      });
    
    // These links make both branches converge on copy4, which gets no next path, so its summary
    // step closes every route.
    copy1.setNextPath(copy3);
    copy3.setNextPath(copy4);
    copy2.setNextPath(copy4);
    
    return path;
  }

}
