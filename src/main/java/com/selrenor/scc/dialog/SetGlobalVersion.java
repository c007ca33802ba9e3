/*
 * Builds and drives the dialog that sets a management group's database version. It checks the
 * group and each remote group it knows of, fills a combo box with the allowed target versions, and
 * on OK confirms the change and queues it. Construction runs factory method, then constructor,
 * then init; init either cancels early with a message in errorString or lays out the panel, and
 * callers read getErrorString after an early cancel. The OK handler runs one version-pair
 * confirmation, the Active Directory check and an optional manager auto-upgrade prompt. It then
 * either launches the upgrade wizard or queues the set-version operation before handing off to the
 * base dialog's OK handling. Every step reads the group through dialogDone cast to
 * systemIdDataModel, and the nested versionChoice wraps each numeric version for display and
 * matching.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.ou.model.Version;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog holding one combo of versionChoice entries. Each early exit in init and in the OK handler
 * sets errorString, or clears it when the user only declined, and then calls
 * b_cancel_actionPerformed(null). The communication failure path is the exception: it ends through
 * bailBecauseCommunicationFailed instead.
 */
public class SetGlobalVersion extends com.selrenor.scc.dialog.BaseDialog {

	private static final long serialVersionUID = 7565737985933051059L;
	
	/**
	 * Holds the selectable target versions. init fills it, and b_ok_actionPerformed and
	 * isActiveDirectoryStateOK cast the selection back to versionChoice, so anything added here
	 * must be a versionChoice or those casts throw.
	 */
	private LHN_ComboBox jComboVerList = new LHN_ComboBox();
	/**
	 * Message for the most recent early cancel. It starts empty and is reset to empty before
	 * cancelling whenever the user merely declines a confirmation.
	 */
	private String errorString = "";
	/**
	 * Copied from the factory argument in init. When true, the OK handler launches the upgrade
	 * wizard for one specific current/selected version pair instead of queueing the set-version
	 * operation.
	 */
	private boolean showUpgrade70Wizard = true;
	/**
	 * Highest normalized executable version seen among remote groups. It stays null when the group
	 * has no remote groups, and then no candidate is dropped as too low.
	 */
	private Version maxVersion = null;
	
    /**
     * Read by the caller after the dialog has cancelled itself; an empty result means either no
     * failure or a user decline.
     */
    public String getErrorString()
    {
        return this.errorString;
    }
    
    /**
     * Finds the window that contains the invoker and builds the dialog under it with downgrade set
     * to false. Remote-login and incompatibility errors therefore use the upgrade wording.
     */
    public static SetGlobalVersion Create_SetGlobalVersion(Component invoker, systemIdDataModel mgmtGrp, Long initToThisVersion, 
    										   boolean showUpgrade70Wizard)
    {
    	GUI_Utilities guiUtil = new GUI_Utilities();
        Window window = guiUtil.getWindowForComponent(invoker);
        // A Dialog owner goes to the Dialog constructor; any other window goes to the Frame
        // constructor.
        if (window instanceof Dialog) {
            return new SetGlobalVersion((Dialog) window,mgmtGrp, initToThisVersion, showUpgrade70Wizard, false);
        } else {
          return new SetGlobalVersion((Frame) window,mgmtGrp, initToThisVersion, showUpgrade70Wizard, false);
        }
    }

    /**
     * Same as the four-argument factory but passes downgrade through. downgrade only chooses which
     * message keys init uses when a remote group blocks the change; it does not alter the version
     * list.
     */
    public static SetGlobalVersion Create_SetGlobalVersion(Component invoker, systemIdDataModel mgmtGrp,
            Long initToThisVersion, boolean showUpgrade70Wizard, boolean downgrade) {
        GUI_Utilities guiUtil = new GUI_Utilities();
        Window window = guiUtil.getWindowForComponent(invoker);
        if (window instanceof Dialog) {
            return new SetGlobalVersion((Dialog) window, mgmtGrp, initToThisVersion, showUpgrade70Wizard, downgrade);
        } else {
            return new SetGlobalVersion((Frame) window, mgmtGrp, initToThisVersion, showUpgrade70Wizard, downgrade);
        }
    }
    
    /**
     * The two constructors differ only in owner type. Both pass the localized title to BaseDialog
     * and then run init, which reads dialogDone and anyFaliures from the base dialog after super
     * returns.
     */
    private SetGlobalVersion(Dialog xParent, systemIdDataModel mgmtGrp, Long initToThisVersion, 
    							boolean showUpgrade70Wizard, boolean downgrade)
    {
        super(xParent, mgmtGrp,ApplicationMessages.getString("SetGlobalVersion.title"));  
        init(initToThisVersion, showUpgrade70Wizard, downgrade);
    }

    private SetGlobalVersion(Frame xParent, systemIdDataModel mgmtGrp, Long initToThisVersion, 
    							boolean showUpgrade70Wizard, boolean downgrade)
    {
        super(xParent, mgmtGrp,ApplicationMessages.getString("SetGlobalVersion.title"));
        init(initToThisVersion, showUpgrade70Wizard, downgrade);
    }

    /**
     * Validates the group, then builds the version list and the layout. A base failure, a missing
     * global and the remote-group checks each return before any component is added, so a cancelled
     * dialog never gets its panel. With initToThisVersion set, the combo gets only that version
     * and OK runs at once. Otherwise the list comes from the upgrade paths, filtered by remote
     * versions and by the unmap setting.
     */
    private void init(Long initToThisVersion, boolean showUpgrade70Wizard, boolean downgrade) 
    {
    	this.showUpgrade70Wizard = showUpgrade70Wizard;
        // Named before any early return, so the dropdown carries its name even when init stops
        // early.
        jComboVerList.setName("SelectMGVersionDropdown");
        
        if (this.anyFaliures()) { // Here if call to super had failure.
            this.errorString = ApplicationMessages.getString("SetGlobalVersion.baseClassError");
            b_cancel_actionPerformed(null);
            return;
        }
        // Without a global object none of the version queries below can run, so the dialog cancels
        // with the log-in message.
        if(((systemIdDataModel)dialogDone).getGlobal() == null)
        {
            this.errorString = ApplicationMessages.getString("SetGlobalVersion.logInError");
            b_cancel_actionPerformed(null);
            return;
        }

        RemoteManagementGroup remoteRmg;
        systemIdDataModel remoteMgmtGrpDatModel = null;
        // Each remote group must be reachable through its own data model in HydraDataModel, looked
        // up by the remote group's name, and must not be newer than this group. The first remote
        // group that fails either test ends init.
        RemoteManagementGroup[] remoteMgs = ((systemIdDataModel)dialogDone).getGlobal().getRemoteGrpArray();
        for(int i=0;i<remoteMgs.length;i++)
        {
            remoteRmg           = remoteMgs[i];
            remoteMgmtGrpDatModel = HydraDataModel.getOurDataModel().getSystemIdModel(remoteRmg.getRMGName().toString());
            if(remoteMgmtGrpDatModel == null || remoteMgmtGrpDatModel.getGlobal() == null)
            {
                // here if we don't have individual log in credentials to the remote mgmt group.
                if (downgrade) {
                    // Both messages take this group's system ID as argument 0 and the remote
                    // group's name as argument 1.
                    errorString = ApplicationMessages.getFormattedString("SetGlobalVersion.remoteLogInDowngradeError",
                            new Object[] { ((systemIdDataModel) dialogDone).getSystemID(),
                                    remoteRmg.getRMGName().toString() });
                } else {
                    errorString = ApplicationMessages.getFormattedString("SetGlobalVersion.remoteLogInError",
                            new Object[] { ((systemIdDataModel) dialogDone).getSystemID(),
                                    remoteRmg.getRMGName().toString() });
                }
                b_cancel_actionPerformed(null);
                return;
            }
            
            // Both executable versions are recomputed for every remote group. succ reports whether
            // each lookup worked, and info is turned into a Version for ordering.
            Global_Upgrade_Paths.NormalExecVersion normalExecVersion = new Global_Upgrade_Paths().getNormalizedExecutableVersion((systemIdDataModel)dialogDone, null);
            
            Global_Upgrade_Paths.NormalExecVersion remoteExecVersion = new Global_Upgrade_Paths().getNormalizedExecutableVersion(remoteMgmtGrpDatModel, null);
            
            Version globalNewVersion = new Version( normalExecVersion.info );
            Version remoteGlobalVersion = new Version( remoteExecVersion.info );
            
            //if the other group's version is higher, I am going to use that as my max limit for version
            if (maxVersion == null || maxVersion.compareTo( remoteGlobalVersion ) < 0 )
            {
            	// Example: with remote groups at versions A and then B, where B sorts higher, the
            	// first pass sets maxVersion to A and the second replaces it with B. A later,
            	// smaller C leaves it at B.
            	maxVersion = remoteGlobalVersion;
            }
            
            // Cancels when either succ flag is false or the local version sorts below the remote
            // one; equal versions pass.
            if(normalExecVersion.succ == false || remoteExecVersion.succ == false || (globalNewVersion.compareTo(remoteGlobalVersion) < 0))
            {
                // here if a version could not be determined or this group is older than the remote group.
                if (downgrade) {
                    errorString = ApplicationMessages.getFormattedString("SetGlobalVersion.incompatibleDowngradeVersionError",
                            new Object[] { ((systemIdDataModel) dialogDone).getSystemID(),
                                    remoteMgmtGrpDatModel.getSystemID() });
                } else {
                    errorString = ApplicationMessages.getFormattedString("SetGlobalVersion.incompatibleVersionError",
                            new Object[] { ((systemIdDataModel) dialogDone).getSystemID(),
                                    remoteMgmtGrpDatModel.getSystemID() });
                }
                b_cancel_actionPerformed(null);
                return;
            }
        }
        
        // Default help topic. It is switched to the downgrade topic further down when the unmap
        // filter drops any entry.
        jButtonHelp.setHelpID("MgtGroupSetVersion");
        // These two flags record whether any entry was dropped, and later decide which bullet
        // lines appear under the combo.
        boolean limitedVersions = false;
        boolean downgradeVersions = false;
        // A supplied version bypasses path lookup and filtering: the combo holds only that entry,
        // both flags stay false, and the end of init submits it directly.
        if(initToThisVersion != null)
        {
         jComboVerList.addItem(new versionChoice(initToThisVersion.longValue()));
         // A new versionChoice selects the listed entry because equals compares versionNum only.
         jComboVerList.setSelectedItem(new versionChoice(initToThisVersion.longValue()));
        }
        else
        {
        // The list holds Long database version numbers. A null or empty list means there are no
        // targets and cancels with the no-options message.
        ArrayList versions = new Global_Upgrade_Paths().GetVersionsBeforeAndAfterAndCurrent((systemIdDataModel)dialogDone);
            if(versions != null && versions.size() > 0)
            {
                versionChoice scanForThisVersion = null;
                versionChoice itThisVersion = null;
            
            	for(int i=0;i<versions.size();i++)
            	{
            		boolean limitedVersion = false;
            		boolean downgradeVersion = false;

            		// The threshold entry is rebuilt on every pass but always holds the same fixed
            		// number. Only its string form is used, in the unmap comparison.
            		scanForThisVersion = new versionChoice(201326592L);
            		
            		itThisVersion = new versionChoice((Long)versions.get(i));
            		Version oldUpgradeVersion = null;
            		// Each candidate is compared as a Version parsed from its display string, the
            		// same text the combo shows. Ordering therefore comes from Version.compareTo
            		// on that text, not from the raw long values.
            		oldUpgradeVersion = new Version( itThisVersion.toString() );
            		// Versions below the highest remote group version are left out of the list.
            		if ( maxVersion != null && !(oldUpgradeVersion.compareTo( maxVersion ) >= 0 ) )
            		{
            			//if the version is less than the max
            			limitedVersions = true;
            			// Once set, the outer flag stays true for the rest of the loop; the inner
            			// one only decides whether this entry is added.
            			limitedVersion = true;
            		}
            		
            		// With unmap enabled, versions below the scanned one are left out of the list.
            		if( ((systemIdDataModel)dialogDone).getGlobal().isUnmapEnabled() ) {
                        // Example: a candidate whose Version sorts below the threshold's is
                        // dropped, downgradeVersions turns on, and the downgrade help topic and
                        // bullet appear. Candidates at or above the threshold are kept.
                        if(oldUpgradeVersion.compareTo(new Version(scanForThisVersion.toString())) < 0) {
                            downgradeVersions = true;
                            downgradeVersion = true;
                        }
                    }
                	
            		// An entry is added only when neither filter hit it, so the combo keeps the
            		// order in which the versions were returned.
            		if(limitedVersion == false && downgradeVersion == false)
            		{
            			jComboVerList.addItem(itThisVersion);
            		}
            	}
            	// Preselects the entry equal to the group's current database version, matched
            	// through versionChoice.equals.
            	jComboVerList.setSelectedItem(new versionChoice(((systemIdDataModel)dialogDone).getGlobal().getDataBaseVersionNumber()));
            }
            else
            {
                // backEndName fills the single argument of the no-options message.
                errorString =
                    ApplicationMessages
                        .getFormattedString(
                                            "SetGlobalVersion.noUpgradeOptionsError",
                                            new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName });
                b_cancel_actionPerformed(null);
                return;
            }
        }

        // Base size for a dialog without the limitation notice; it is raised to 325 high when
        // bullets are shown.
        this.setMinimumSize(new Dimension(430,200));
        this.setPreferredSize(new Dimension(430,200));
        //------- start main panel constraints 
        JPanel mainPanel = new JPanel(new GridBagLayout());
        
        // Collects at most two bullet lines: one when remote versions dropped entries, one when
        // the unmap filter did.
        List bulletedList = new ArrayList();
        if(limitedVersions)
        {
        	bulletedList.add(ApplicationMessages.getString("SetGlobalVersion.limitationMsgBullet0"));
        }
        if(downgradeVersions){
            // Replaces the default help topic because the unmap filter withheld some choices.
            jButtonHelp.setHelpID("MgtGroupDowngrade");
            bulletedList.add(ApplicationMessages.getString("SetGlobalVersion.limitationMsgBullet1"));
        }
        // add to main Panel
        JLabel title = new JLabel(ApplicationMessages.getHtmlString("SetGlobalVersion.titleMsg"));
        LHN_Label_Highlight downgradeLabel = new LHN_Label_Highlight(ApplicationMessages.getString("SetGlobalVersion.downgradeMgLabel"));
        JLabel cancelReturnMessage = new JLabel( ApplicationMessages.getHtmlString("SetGlobalVersion.cancelMsg"));

        // The title spans the full row through REMAINDER and stretches horizontally.
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		    gridBagConstraints.insets = new Insets(5,10,5,10);
		    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		    gridBagConstraints.weightx = 1.0;
		    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		    gridBagConstraints.anchor = GridBagConstraints.WEST;    
		    mainPanel.add(title, gridBagConstraints);
		    
	    // The label gets no REMAINDER width, so the combo added next shares its row, to the right
	    // of the label.
	    GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
	    	gridBagConstraints2.insets = new Insets(5,30,5,5);
	    	gridBagConstraints2.weightx = 1.0;
	    	gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
	    	gridBagConstraints2.anchor = GridBagConstraints.EAST;
	    	mainPanel.add(downgradeLabel, gridBagConstraints2);
	    	
	    // REMAINDER ends the row after the combo. With no fill set, the combo keeps its preferred
	    // width, and the 65-pixel right inset holds it off the edge.
	    GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
	    	gridBagConstraints3.insets = new Insets(5,0,5,65);
	    	gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
	    	gridBagConstraints3.anchor = GridBagConstraints.WEST;
	        mainPanel.add(jComboVerList, gridBagConstraints3);
	        
	    
	    // Shown only when at least one filter dropped an entry; on the supplied-version path the
	    // list is always empty.
	    if(!bulletedList.isEmpty())
	    {
	    	// The heading text is picked by the bullet count, 1 or 2, through PluralMessage.
	    	String sliNum = PluralMessage.getString("SetGlobalVersion.limitationMsg", bulletedList.size()); 
	    	// GUI_ErrorDialog renders the heading and bullets into one label string, and the info
	    	// icon is aligned with the top of that text.
	    	JLabel limitationLabel = new JLabel(new GUI_ErrorDialog().DisplayMessageWithBullets(sliNum, bulletedList, false));
    		limitationLabel.setIcon(IconNames.getIconNames().info15Icon);
    		limitationLabel.setVerticalTextPosition(JLabel.TOP);	
    		GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
            	gridBagConstraints4.insets = new Insets(5,10,10,10);
            	gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
            	gridBagConstraints4.weightx = 1.0;
            	gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
            	gridBagConstraints4.anchor = GridBagConstraints.WEST;    	    
            	mainPanel.add(limitationLabel, gridBagConstraints4);
            	//Increase size of panel to fit text
            	this.setMinimumSize(new Dimension(430,325));
            	// Example: with one or two bullets the dialog grows from 430x200 to 430x325, and
            	// the width stays 430.
            	this.setPreferredSize(new Dimension(430,325));
	    }
	    
		    //---end main panel constraints ----- 
	    
	    GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
	    	gridBagConstraints5.insets = new Insets(5,10,10,10);
	    	gridBagConstraints5.gridwidth = GridBagConstraints.REMAINDER;
	    	gridBagConstraints5.weightx = 1.0;
	    	gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
	    	gridBagConstraints5.anchor = GridBagConstraints.WEST;
	    	mainPanel.add(cancelReturnMessage, gridBagConstraints5);
	    
        // The whole panel goes into the base dialog's centre area. After that the dialog either
        // submits at once or is positioned for display.
        this.addCenterComponent(mainPanel);
        if(initToThisVersion != null){
         // With a preset version there is no choice to make in the combo, so OK runs straight away
         // with a null event, and all of its confirmations still apply.
         b_ok_actionPerformed(null);
        } else {
         setPosition();
        }
    }
    
    /**
     * Returns true as soon as any one of four AD settings is present: a bind user name or base DN
     * that is not blank after trimming, or a non-empty domain controller or user context list.
     * Null and blank values count as unset, so an all-null object gives false.
     */
    private boolean isAdConfiguredInHydra(CIMOperation.GetActiveDirectoryInformation_CIMOperation_Interface adInfo)
    {
        if(adInfo.getBindUserName()                != null
                && adInfo.getBindUserName().trim().length() > 0)
        {
            return true;
        }
        if(adInfo.getDomainControllers()            != null
                && adInfo.getDomainControllers().size() > 0)
        {
            return true;
        }
        if(adInfo.getBaseDn()                    != null
                && adInfo.getBaseDn().trim().length() > 0)
        {
            return true;
        }
        if(adInfo.getUserContexts()                != null
                && adInfo.getUserContexts().size() > 0)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Widens the test to the group's admin groups. AD counts as configured when the settings above
     * are present or when any admin group has an external group name that is not blank after
     * trimming.
     */
    private boolean isAdConfigured(CIMOperation.GetActiveDirectoryInformation_CIMOperation_Interface adInfo)
    {
        if(isAdConfiguredInHydra(adInfo)) return true;
        ArrayList admingrps = ((systemIdDataModel)dialogDone).getGlobal().getAdminGroups();
        for(Info_AdminGroup adminGroup : (ArrayList<Info_AdminGroup>)admingrps)
        {
            String externalGroup = adminGroup.getExternalGroup();
            if(externalGroup != null
                    && externalGroup.trim().length() > 0) return true;
        }
        return false;
    }
    
    /**
     * Queues one property change for each admin group whose external group is not blank. Each new
     * value is rebuilt from the group's name, access and description with null as the last
     * argument, and all changes are composed into a single operation. Returns true when there was
     * nothing to change or no failure was reported; exceptions from building the operations reach
     * the caller.
     */
    private boolean removeExternalGroups() throws Exception
    {
        ArrayList admingrps = ((systemIdDataModel)dialogDone).getGlobal().getAdminGroups();
        ArrayList<DbdMessage> ops = new ArrayList<DbdMessage>();
        for(Info_AdminGroup adminGroup : (ArrayList<Info_AdminGroup>)admingrps)
        {
            if(   adminGroup.getExternalGroup() != null
               && adminGroup.getExternalGroup().trim().length() > 0)
            {
                // Each change carries the group's id and its lTime value alongside the rebuilt
                // property value.
                ops.add(Operation.propertySet(false,
                                              new Id(adminGroup.getId()),
                                              Info_AdminGroup.getPropertyValue(adminGroup.getAdminGroupName(),
                                                      adminGroup.getAccess(),
                                                      adminGroup.getDescription(),
                                                      null),
                                              adminGroup.getlTime(),
                                              (systemIdDataModel)dialogDone,
                                              false));

            }
        }
        if(ops.size() > 0)
        {
            // All changes go out as one composed operation, labelled with the
            // deleting-external-group message.
            addActionToDo(Operation.composeOperations(ops,
                                                      ApplicationMessages.getString("SetGlobalVersion.deletingExternalGroupInfo"),
                                                      (systemIdDataModel)dialogDone,
                                                      false));
            // Calls the base OK handling right after queueing and then consults anyFaliures. A
            // failure here makes the method return false, which stops the version change.
            super.b_ok_actionPerformed(null);
            if (anyFaliures())
                return false;            
        }
        return true;
    }
    
    /**
     * Returns false to stop the version change and true to let it go on. The check applies only
     * when the global reports canDo100Stuff and the selected version is below 167772160; otherwise
     * it returns true without querying the group. In that case it refuses LDAP log-ins, fetches
     * the AD information, and, when AD is in use, asks the user before clearing it.
     */
    private boolean isActiveDirectoryStateOK()
    {
        if( ((systemIdDataModel)dialogDone).getGlobal().canDo100Stuff()
            && ((versionChoice)this.jComboVerList.getSelectedItem()).versionNum < 167772160L)
        {
            Info_AdminUser adminUser = ((systemIdDataModel)dialogDone).getAdminUser();
            // A session whose admin user is of LDAP type gets a warning that names this group's
            // system ID, and the change is refused before any AD query is made.
            if(Info_AdminUser.UserType.LDAP == adminUser.getUserType())
            {
                String sliNum = ApplicationMessages.getFormattedString("SetGlobalVersion.cannotDowngradeUsingExternalUser",
                                new Object[] { ((systemIdDataModel)dialogDone).getSystemID() });
                new GUI_ErrorDialog().ShowErrorDlg(this,
                                                   sliNum,
                                                   JOptionPane.WARNING_MESSAGE,
                                                   true,
                                                   GUI_ErrorDialog.HardBreakType.Newline);
                return false;
            }
            // Check whether Active Directory is configured.
            dataBaseActions          DBAfterActions      =    dataBaseActions.getdataBaseActions();

            // Queries this group's AD settings with the dialog's window as owner. The result
            // carries either the settings or an exception.
            CIMOperation.GetActiveDirectoryInformation_CIMOperation_Interface adInfo =
                 DBAfterActions.getActiveDirectoryInformation(new GUI_Utilities().getWindowForComponent(this),
                                                              ((systemIdDataModel)dialogDone));

            // A null result and a result carrying an exception both end the check with a warning;
            // only a clean result reaches the configured test.
            if(adInfo == null)
            {
                new GUI_ErrorDialog().ShowErrorDlg(this,
                                                   ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.errorRetrievingActiveDirectoryInfo"),
                                                   JOptionPane.WARNING_MESSAGE);
                return false;
            }

            if(adInfo.getException() != null)
            {
                new GUI_ErrorDialog().ShowErrorDlg(this,
                                                   adInfo.getException().getMessage(),
                                                   JOptionPane.WARNING_MESSAGE);
                return false;
            }
            else if(this.isAdConfigured(adInfo))
            {
                // The confirmation text is broken at 80 characters with HTML breaks. Declining or
                // closing the prompt returns false, so nothing is cleared.
                int option = javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                        new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedHtmlStringWithoutTags("SetGlobalVersion.AdConfigured",
                                new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }),
                                                                                 80,
                                                                                 false,
                                                                                 GUI_ErrorDialog.HardBreakType.Html),
                        ApplicationMessages.getString("SetGlobalVersion.managerAutoUpgradeConfirmDialogTitle"),
                        javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE);

                // YES_OPTION and OK_OPTION are both 0 in JOptionPane, so this test accepts the OK
                // button of the OK/Cancel prompt.
                if(option == javax.swing.JOptionPane.YES_OPTION)
                {
                    // AD settings held by the group are deleted only when they exist. A group that
                    // refers to AD only through admin-group external names skips straight to
                    // removeExternalGroups.
                    if(isAdConfiguredInHydra(adInfo))
                    {
                        // Remove the AD configuration from the management group
                        CIMOperation.CIMOperation_GetInterface cimoi =
                        DBAfterActions.deleteActiveDirectoryInformation(new GUI_Utilities().getWindowForComponent(this),(systemIdDataModel)dialogDone);

                        if(cimoi == null)
                        {
                            new GUI_ErrorDialog().ShowErrorDlg(this,
                                                               ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.errorUnconfiguringActiveDirectoryInfo"),
                                                               JOptionPane.WARNING_MESSAGE);
                            return false;
                        }
                        else if(cimoi.getException() != null)
                        {
                            new GUI_ErrorDialog().ShowErrorDlg(this,
                                                               cimoi.getException().getMessage(),
                                                               JOptionPane.WARNING_MESSAGE);

                            return false;
                        }
                    }
                    // External group names are cleared only after the AD settings, so a failure
                    // while deleting the settings leaves the admin groups untouched.
                    try
                    {
                        if(removeExternalGroups() == false)
                        {
                            new GUI_ErrorDialog().ShowErrorDlg(this,
                                                               ApplicationMessages.getString("ConfigureExternallyAuthenticatedGroupsDialog.errorUnconfiguringActiveDirectoryInfo"),
                                                               JOptionPane.WARNING_MESSAGE);
                            return false;
                        }
                    }catch(Exception e)
                    {
                        new GUI_ErrorDialog().ShowErrorDlg(this,
                                                           e.getMessage(),
                                                           JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                }
                else
                {
                    return false;
                }
            }
        }
        // Reached when the check does not apply, when AD is not configured, or after both clean-up
        // steps succeeded.
        return true;
    }
    
    /**
     * Confirms and submits the selected version. Only the first matching current/selected pair in
     * the else-if chain shows its warning, and any decline clears errorString and cancels. Next
     * come the Active Directory check, the optional auto-upgrade prompt, and then either the
     * upgrade wizard or the queued set-version operation; the base OK handling runs last.
     */
    @Override
    protected void b_ok_actionPerformed(ActionEvent e)
    {
        // Set only by the version-pair branches after which managers in auto-upgrade mode must be
        // asked about.
        boolean autoUpgradeCheck = false;
    	// Every branch matches a selected version numerically lower than the group's current one.
    	// Any pair not listed, including every upgrade, gets no confirmation here.
    	if( ((versionChoice)jComboVerList.getSelectedItem()).versionNum == 0 && ((systemIdDataModel)dialogDone).getGlobal().getDataBaseVersionNumber() == 1L)
    	{
            // May be null; it is used only for the quorum test and to add its line to the message.
            Manager _vmgr = ((systemIdDataModel)dialogDone).getGlobal().getVirtualManager();

            // A running virtual manager cannot be dropped if that would break quorum.
            if(_vmgr != null &&
               _vmgr.isVirtualAndRunning() &&
               ((systemIdDataModel)dialogDone).getStatus().willOperationBreakQuorum(((systemIdDataModel)dialogDone).getGlobal(),true, new Manager[]{_vmgr}))
            {
                errorString = ApplicationMessages.getString("SetGlobalVersion.stopManagerError");
                b_cancel_actionPerformed(null);
                return;
            }

            // The message body is assembled from what exists: the schedules text alone, the VM
            // text alone, or both through the combined format. With neither, the outer format
            // receives an empty string.
            String stopMessageSpecifics = "";
            if(((systemIdDataModel)dialogDone).getGlobal().getSchedules().length > 0)
                stopMessageSpecifics = ApplicationMessages.getString("SetGlobalVersion.vmsAndSchedulesNotSupportedHaveSchedules");

            if(_vmgr != null)
            {
                String vmDetails = ApplicationMessages.getString("SetGlobalVersion.vmsAndSchedulesNotSupportedHaveVM");
                // Example: with schedules and a virtual manager, stopMessageSpecifics first holds
                // the schedules text, then becomes the combined format of that text and the VM
                // text.
                if(stopMessageSpecifics == null || stopMessageSpecifics.isEmpty())
                    stopMessageSpecifics = vmDetails;
                else
                    stopMessageSpecifics = ApplicationMessages.getFormattedString("SetGlobalVersion.vmsAndSchedulesNotSupportedHaveBothFormat", new Object[]{stopMessageSpecifics, vmDetails});
            }

            String fullMessageFormat = ApplicationMessages.getString("SetGlobalVersion.vmsAndSchedulesNotSupportedFormat");
            String fullMessage = UserLocaleMessageFormat.format(fullMessageFormat, new Object[] { stopMessageSpecifics });
            
            // Custom buttons: index 0 is the downgrade button and index 1 is Cancel, which is also
            // the initially selected choice.
            Object obj[] = { ApplicationMessages.getString("SetGlobalVersion.downgradeButtonText"), ApplicationMessages.getString("CommonText.Cancel") };
            // showOptionDialog returns the index of the chosen button, or CLOSED_OPTION (-1) when
            // the window is closed. Only index 0, which equals YES_OPTION, lets the change go on.
            if(javax.swing.JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                                                        (new GUI_ErrorDialog()).BreakStringIntoArray(fullMessage),
                                                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                                                        javax.swing.JOptionPane.OK_CANCEL_OPTION, 
                                                        javax.swing.JOptionPane.WARNING_MESSAGE, 
                                                        null, 
                                                        obj, 
                                                        obj[1]) != javax.swing.JOptionPane.YES_OPTION)
            {
                // Cleared so the caller sees a decline rather than a failure message.
                errorString = "";
                b_cancel_actionPerformed(null);
                return;
            }
        }
        else if (((versionChoice) jComboVerList.getSelectedItem()).versionNum == 1 && ((systemIdDataModel)dialogDone).getGlobal().getDataBaseVersionNumber() == 2L) {
            // This pair and the next use a plain confirmation text with no arguments.
            String confirmText = ApplicationMessages.getString("SetGlobalVersion.remoteCopiesNotSupportedConfirmation");
            if (javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), (new GUI_ErrorDialog()).BreakStringIntoArray(confirmText), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.YES_OPTION)
            {
                errorString = "";
                b_cancel_actionPerformed(null);
                return;
            }
        }
	  // Check to see to warn user about loss of iscsi stuff.
	            else if(   ((versionChoice)jComboVerList.getSelectedItem()).versionNum == 2L
	               && ((systemIdDataModel)dialogDone).getGlobal().getDataBaseVersionNumber() == 83886080L)
	            {
	                String confirmText =
	                ApplicationMessages
	                    .getString(
	                            "SetGlobalVersion.iscsiNotSupportedConfirmation");
	                if(javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
	                                                             (new GUI_ErrorDialog()).BreakStringIntoArray(confirmText),
	                                                             Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
	                                                             javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.YES_OPTION)
	                {
	                    errorString = "";
	                    b_cancel_actionPerformed(null);
	                    return;
	                }   
	            }
	  //######################  6.0.0 ##########################     
	        else if (((versionChoice) jComboVerList.getSelectedItem()).versionNum == 83886080L
	                && ((systemIdDataModel) dialogDone).getGlobal().getDataBaseVersionNumber() == 100663296L) {
	            // From here on, each step down uses the same downgradeConfirmation message, filled
	            // with two version label strings.
	            String confirmText =
	            ApplicationMessages
	            .getFormattedString("SetGlobalVersion.downgradeConfirmation", new Object[] { "6.0.00", "5.0.00" });
	            if (javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
	                    (new GUI_ErrorDialog()).BreakStringIntoArray(confirmText),
	                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, javax.swing.JOptionPane.OK_CANCEL_OPTION,
	                    javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.YES_OPTION) {
	                errorString = "";
	                b_cancel_actionPerformed(null);
	                return;
	            }
		 	//######################  6.1.0 ##########################     
		    } else if (((versionChoice) jComboVerList.getSelectedItem()).versionNum == 100663296L
		                && ((systemIdDataModel) dialogDone).getGlobal().getDataBaseVersionNumber() == 100728832L) {
		            String confirmText =
		            ApplicationMessages
		            .getFormattedString("SetGlobalVersion.downgradeConfirmation", new Object[] { "6.1.00", "6.0.00" });
		            if (javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
		                    (new GUI_ErrorDialog()).BreakStringIntoArray(confirmText),
		                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, javax.swing.JOptionPane.OK_CANCEL_OPTION,
		                    javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.YES_OPTION) {
		                errorString = "";
		                b_cancel_actionPerformed(null);
		                return;
		            }
	   	 //######################  6.3.0 ##########################     
            
            } else if (((versionChoice) jComboVerList.getSelectedItem()).versionNum == 100728832L
                    && ((systemIdDataModel) dialogDone).getGlobal().getDataBaseVersionNumber() == 100859904L) {
                String confirmText =
                ApplicationMessages
                .getFormattedString("SetGlobalVersion.downgradeConfirmation", new Object[] { "6.3.00", "6.1.00" });
                if (javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                        (new GUI_ErrorDialog()).BreakStringIntoArray(confirmText),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, javax.swing.JOptionPane.OK_CANCEL_OPTION,
                        javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.YES_OPTION) {
                    errorString = "";
                    b_cancel_actionPerformed(null);
                    return;
                }
                //######################  6.5.0 ##########################     
            
            } else if (((versionChoice) jComboVerList.getSelectedItem()).versionNum == 100859904L
                    && ((systemIdDataModel) dialogDone).getGlobal().getDataBaseVersionNumber() == 100990976L) {
                String confirmText =
                ApplicationMessages
                .getFormattedString("SetGlobalVersion.downgradeConfirmation", new Object[] { "6.5.00", "6.3.00" });
                if (javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                        (new GUI_ErrorDialog()).BreakStringIntoArray(confirmText),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, javax.swing.JOptionPane.OK_CANCEL_OPTION,
                        javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.YES_OPTION) {
                    errorString = "";
                    b_cancel_actionPerformed(null);
                    return;
                }

                //######################  6.6.0 ##########################     
            
            } else if (((versionChoice) jComboVerList.getSelectedItem()).versionNum == 100990976L
                    && ((systemIdDataModel) dialogDone).getGlobal().getDataBaseVersionNumber() == 101056512L) {
                String confirmText =
                ApplicationMessages
                .getFormattedString("SetGlobalVersion.downgradeConfirmation", new Object[] { "6.6.00", "6.5.00" });
                if (javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                        (new GUI_ErrorDialog()).BreakStringIntoArray(confirmText),
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, javax.swing.JOptionPane.OK_CANCEL_OPTION,
                        javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.YES_OPTION) {
                    errorString = "";
                    b_cancel_actionPerformed(null);
                    return;
                }
                //######################  7.0.0 ##########################     
            } else if( ((versionChoice)jComboVerList.getSelectedItem()).versionNum == 101056512L &&
                      ( ((systemIdDataModel)dialogDone).getGlobal().getDataBaseVersionNumber() == 117440512L))
            {
                // This branch and the three after it also set autoUpgradeCheck, so the manager
                // auto-upgrade prompt can follow once the AD check has passed.
                String confirmText = ApplicationMessages.getFormattedString("SetGlobalVersion.downgradeConfirmation", new Object[] { "7.0.00", "6.6.00" });
                if(javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                                                             (new GUI_ErrorDialog()).BreakStringIntoArray(confirmText),
                                                             Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, 
                                                             javax.swing.JOptionPane.OK_CANCEL_OPTION, 
                                                             javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.YES_OPTION)
                {
                    errorString = "";
                    b_cancel_actionPerformed(null);
                    return;
                }
                autoUpgradeCheck = true;
            }
          //######################  7.0.1 ##########################
          else if(((versionChoice)jComboVerList.getSelectedItem()).versionNum == 117440512L &&
              (((systemIdDataModel)dialogDone).getGlobal().getDataBaseVersionNumber() == 117440513L))
          {
              String confirmText = ApplicationMessages.getFormattedString("SetGlobalVersion.downgradeConfirmation", new Object[] { "7.0.01", "7.0.00" });
              if(javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                      (new GUI_ErrorDialog()).BreakStringIntoArray(confirmText),
                      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                      javax.swing.JOptionPane.OK_CANCEL_OPTION,
                      javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.YES_OPTION)
              {
                  errorString = "";
                  b_cancel_actionPerformed(null);
                  return;
              }
              autoUpgradeCheck = true;
          }
          else if(((versionChoice)jComboVerList.getSelectedItem()).versionNum == 117440513L &&
                  (((systemIdDataModel)dialogDone).getGlobal().getDataBaseVersionNumber() == 134217728L))
          {
              String confirmText = ApplicationMessages.getFormattedString("SetGlobalVersion.downgradeConfirmation", new Object[] { "8.0.00", "7.0.01" });
              if(javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                      (new GUI_ErrorDialog()).BreakStringIntoArray(confirmText),
                      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                      javax.swing.JOptionPane.OK_CANCEL_OPTION,
                      javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.YES_OPTION)
              {
                  errorString = "";
                  b_cancel_actionPerformed(null);
                  return;
              }
              autoUpgradeCheck = true;
          }
          else if(((versionChoice)jComboVerList.getSelectedItem()).versionNum == 134217728L &&
                  (((systemIdDataModel)dialogDone).getGlobal().getDataBaseVersionNumber() == 150994944L))
          {
              String confirmText = ApplicationMessages.getFormattedString("SetGlobalVersion.downgradeConfirmation", new Object[] { "9.0.00", "8.0.00" });
              if(javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                      (new GUI_ErrorDialog()).BreakStringIntoArray(confirmText),
                      Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                      javax.swing.JOptionPane.OK_CANCEL_OPTION,
                      javax.swing.JOptionPane.WARNING_MESSAGE) != javax.swing.JOptionPane.YES_OPTION)
              {
                  errorString = "";
                  b_cancel_actionPerformed(null);
                  return;
              }
              autoUpgradeCheck = true;
          }
        // Captured before the AD check, which does not change the selection.
        Long versionNumber = new Long(((versionChoice)jComboVerList.getSelectedItem()).versionNum);
        // A refused or failed AD check cancels with an empty errorString; any warning has already
        // been shown inside the check.
        if(isActiveDirectoryStateOK() == false)
        {
            errorString = "";
            b_cancel_actionPerformed(null);
            return;
        }

        // The prompt appears only after one of the four flagged steps, and only when the global
        // reports managers in auto-upgrade mode; the null checks guard the global lookup.
        if(autoUpgradeCheck 
                && (systemIdDataModel)dialogDone != null
                && ((systemIdDataModel)dialogDone).getGlobal() != null
                && ((systemIdDataModel)dialogDone).getGlobal().getManagersAreInAutoUpgradeMode())
        {
            String sliNum = 
            
           ApplicationMessages
                    .getFormattedHtmlStringWithoutTags("SetGlobalVersion.managerAutoUpgradeConfirmation", 
                new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName });
            // Uses the same 80-character HTML breaking as the AD prompt, and anything other than
            // OK cancels.
            int j = javax.swing.JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                    new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(sliNum,
                                                                             80,
                                                                             false,
                                                                             GUI_ErrorDialog.HardBreakType.Html),
                    ApplicationMessages.getString("SetGlobalVersion.managerAutoUpgradeConfirmDialogTitle"),
                    javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE);

            if(j != javax.swing.JOptionPane.YES_OPTION)
            {
                this.errorString = "";
                b_cancel_actionPerformed(null);
                return;
            }
            // Once the user agrees, the auto-upgrade change is started through
            // ChangeManagerAutoUpgrade_Invis with this dialog as parent, before the version change
            // itself is handled.
            ChangeManagerAutoUpgrade_Invis.Create(this, (systemIdDataModel)dialogDone);
        }
        // For this one pair the selected version is higher than the current one. The wizard is
        // launched for the group's system ID, and no set-version operation is queued here.
        if (this.showUpgrade70Wizard
                && ((systemIdDataModel) dialogDone).getGlobal().getDataBaseVersionNumber() == 101056512L
                && ((versionChoice) jComboVerList.getSelectedItem()).versionNum == 117440512L) {
            LaunchPad.launchUpgrade(this, ((systemIdDataModel) dialogDone).getSystemID());
        } else {
            try
            {
                // Queues the set-version operation with the chosen number. An exception while
                // building it ends OK handling through bailBecauseCommunicationFailed and skips
                // the base OK call.
                addActionToDo(Operation.setGlobalVersionOP(versionNumber,(systemIdDataModel)dialogDone,false));
            }catch(Exception f)
            {
                bailBecauseCommunicationFailed( f );
                return;
            }
        }
        // Runs on both the wizard path and the queued-operation path.
        super.b_ok_actionPerformed(e);
    }

    /**
     * Wraps one database version number for the combo. Its text comes from
     * Global.convertDataBaseVersionToString, which init also parses into a Version for ordering.
     * Equality is by number, so fresh instances can select listed ones.
     */
    private class versionChoice
    {
        public versionChoice(long _versionNum)
        {
           versionNum = _versionNum;   
        }
        long versionNum = 0;
        public String toString()
        {
            return Global.convertDataBaseVersionToString(versionNum);
        }
        /**
         * Null and objects of any other type are unequal; another type also prints a note when the
         * PRINT_DEBUG_INFO preference is on.
         */
        public boolean equals(Object object)
        {
            if(object == null) return false;
            if(!(object instanceof versionChoice))
            {
                if(PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
		        System.out.println("equals method in versionChoice - tried to compare non versionChoice class!");
                return false;
            }
            versionChoice vC = (versionChoice)object;
            // Two entries are equal exactly when their version numbers match.
            return vC.versionNum == versionNum;
        }
    }
}
