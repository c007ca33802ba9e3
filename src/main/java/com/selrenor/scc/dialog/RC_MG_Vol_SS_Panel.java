/*
 * Builds and drives a set of Swing controls for choosing a remote management group, a top-level
 * volume on that group and a snapshot name and description, for a BaseDialog that it repacks after
 * each list refill. Changing the group refills the volume combo through populateVolumeComboBox,
 * updates the warning label or login link in setWarnText, and writes a generated snapshot name
 * unless the user has typed one. The volume list is filtered by canAddRemoteVolumeAsRelation
 * (watermark, remote schedule and remote-copy checks), and a volume is preselected from the
 * primary volume's schedules first, then from its remote copies. getRC_MG, getRC_vol and
 * getRC_Snap_name check the choices at finish time; the last two take the model that getRC_MG
 * returns. The userHasTyped and settingDefaultSnap flags are shared between the document listener
 * and the default-name code.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.lhn_wizard.create_volume.create_volume_wizard;
import com.selrenor.scc.nsmConfigGUI.FieldMaximumLengthAdapter;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.snapshot_rc_List_panel;
import com.selrenor.scc.scc_details.tableInfoForRC;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** for all of the group of controls pertaining to picking/creating a volume on the remote mgmt group. */
public class RC_MG_Vol_SS_Panel
{

    protected LHN_Label_Highlight jLabel_MGName_rc = new LHN_Label_Highlight();
    protected LHN_ComboBox cboManagementGroups = new LHN_ComboBox();
    protected HyperLink_JButton hyperLinkWarnRC = new HyperLink_JButton();
    protected JLabel lblWarnRC = new JLabel();
    protected LHN_Label_Highlight jLabel_volName_rc = new LHN_Label_Highlight();
    protected LHN_ComboBox cboVolumes = new LHN_ComboBox();
    protected JButton jButton_newVol_rc = new JButton();
    /**
     * Snapshot name field; its 127 limit is the same length that getRC_Snap_name tests before
     * adding the maximum-length hint to a name-collision error.
     */
    protected LhnTextField snapVolNameTextField_rc = new LhnTextField(" ;", 127);
    protected LHN_Label_Highlight jLabel_snap_name_rc = new LHN_Label_Highlight();
    protected LhnTextField descriptionTextField = new LhnTextField("", 127);
    protected LHN_Label_Highlight descriptionLabel = new LHN_Label_Highlight();

    /**
     * Primary side of the relationship: its group name, volume id and optional snapshot id. They
     * keep the primary volume out of the list and are matched against schedules and remote copies.
     */
    private String _strPrimaryManagementGroup = null;
    private Id _primaryVolId = null;
    private Id _primarySnapId = null;
    private BaseDialog parentDlg = null;
    /**
     * Set once the snapshot field changes outside putDefaultSnapnameInEditBox; while true, group
     * and volume changes no longer overwrite the name. Only resetUserHasTyped clears it.
     */
    private boolean userHasTyped = false;
    /**
     * True only while putDefaultSnapnameInEditBox writes the field, so the document listener does
     * not count its own edits as typing.
     */
    private boolean settingDefaultSnap = false;
    /**
     * When checked, volumes not flagged as remote backups are also offered in the volume list.
     */
    protected LHN_CheckBox chkIncludePrimaryVolumes = new LHN_CheckBox(ApplicationMessages.getString("RC_MG_Vol_SS_Panel.includePrimaryCheckBoxText"));

    /**
     * Fields are stored before jbInit because jbInit ends in populateMGBox, which calls
     * parentDlg.pack() and may run the combo handlers that read the primary ids. An exception from
     * jbInit is reported and not rethrown, so the panel can be left partly set up.
     */
    public RC_MG_Vol_SS_Panel(String strPrimaryMG, Id primaryVolId, Id primarySnapId, BaseDialog _parentDlg)
    {
        _strPrimaryManagementGroup = strPrimaryMG;
        _primaryVolId = primaryVolId;
        _primarySnapId = primarySnapId;
        parentDlg = _parentDlg;
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }
    }

    /**
     * Disables all twelve controls. A later group change can turn the volume combo and New button
     * back on through setWarnText.
     */
    public void setAllDisabled()
    {
        jLabel_MGName_rc.setEnabled(false);
        cboManagementGroups.setEnabled(false);
        hyperLinkWarnRC.setEnabled(false);
        lblWarnRC.setEnabled(false);
        jLabel_volName_rc.setEnabled(false);
        chkIncludePrimaryVolumes.setEnabled(false);
        cboVolumes.setEnabled(false);
        jButton_newVol_rc.setEnabled(false);
        snapVolNameTextField_rc.setEnabled(false);
        jLabel_snap_name_rc.setEnabled(false);
        descriptionTextField.setEnabled(false);
        descriptionLabel.setEnabled(false);
    }

    /**
     * Returns the live combo itself, so callers see and can change the current selection.
     */
    public JComboBox getRemoteMgCombo()
    {
        return cboManagementGroups;
    }

    public JComboBox getRemoteVolumeCombo()
    {
        return cboVolumes;
    }

    public JTextField getRemoteNsapshotField()
    {
        return snapVolNameTextField_rc;
    }

    private void jbInit() throws Exception
    {
        // Registered first so every later edit of the snapshot field goes through the userHasTyped
        // bookkeeping.
        snapVolNameTextField_rc.getDocument().addDocumentListener(new ourSnapNameChangedListener());
        jLabel_snap_name_rc.setText(ApplicationMessages.getString("RC_MG_Vol_SS_Panel.snapshotLabelText"));
        jLabel_MGName_rc.setText(ApplicationMessages.getString("RC_MG_Vol_SS_Panel.managementGroupLabelText"));
        jLabel_volName_rc.setText(ApplicationMessages.getString("RC_MG_Vol_SS_Panel.remoteVolumeLabelText"));
        jButton_newVol_rc.setText(ApplicationMessages.getString("RC_MG_Vol_SS_Panel.newRemoteVolumeButtonText"));
        descriptionLabel.setText(ApplicationMessages.getString("RC_MG_Vol_SS_Panel.descriptionLabelText"));
        cboManagementGroups.setName(jLabel_MGName_rc.getText());
        cboVolumes.setName(jLabel_volName_rc.getText());

        // Re-filters the volume list when the checkbox toggles. It passes the current group as
        // selectedMG, so populateVolumeComboBox takes its same-group branch and reselects the
        // current volume if it is still listed. It does nothing while the combo is disabled, i.e.
        // when setWarnText found the group unusable.
        chkIncludePrimaryVolumes.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if(cboVolumes.isEnabled())
                {
                    String strSelectedMG = (String)RC_MG_Vol_SS_Panel.this.cboManagementGroups.getSelectedItem();
                    String strSelectedVolume = (String)RC_MG_Vol_SS_Panel.this.cboVolumes.getSelectedItem();
                    RC_MG_Vol_SS_Panel.this.populateVolumeComboBox(strSelectedMG, strSelectedVolume);
                }
            }
        });

        jButton_newVol_rc.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_newVol_rc_actionPerformed(e);
            }
        });
        // A group change refills the volumes, updates the warning state and may regenerate the
        // snapshot name.
        cboManagementGroups.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jComboBox_MGval_rc_actionPerformed(e);
            }
        });
        cboVolumes.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jComboBox_volNameVal_rc_actionPerformed(e);
            }
        });
        // Both warning widgets start hidden; setWarnText decides which one to show for the
        // selected group.
        hyperLinkWarnRC.setVisible(false);
        hyperLinkWarnRC.setText(ApplicationMessages.getString("CommonText.LogInToView"));
        hyperLinkWarnRC.addActionListener(actListLoggedIn);
        lblWarnRC.setVisible(false);
        lblWarnRC.setBackground(Color.RED);
        new FieldMaximumLengthAdapter(descriptionTextField);
        // Runs after all listeners are attached, so a selection that changes while the group list
        // fills goes through jComboBox_MGval_rc_actionPerformed. With "" as the request, the combo
        // keeps whatever item it selected on its own.
        populateMGBox("");
    }

    /**
     * Only stores the id; the volume list uses it on its next refill.
     */
    public void setPrimaryVolumeId(Id primaryVolId)
    {
        _primaryVolId = primaryVolId;
    }

    /**
     * @param doErrorDlgs-show error dialogs if must
     * @return correct data model, or null on error
     */
    public systemIdDataModel getRC_MG(boolean doErrorDlgs)
    {
        // Three checks, each returning null and warning only when doErrorDlgs is set: no group
        // selected, the group has no model or Global (not logged in), and the Global fails
        // canDo42Stuff.
        String strSelectedMG = (String) cboManagementGroups.getSelectedItem();
        if (strSelectedMG == null)
        {
            if (doErrorDlgs)
            {
                new GUI_ErrorDialog().ShowErrorDlg(parentDlg, ApplicationMessages.getString("RC_MG_Vol_SS_Panel.noManagementGroupSelectedError"), JOptionPane.WARNING_MESSAGE);
            }
            return null;
        }
        systemIdDataModel sysIdDataModel_Remote = HydraDataModel.getOurDataModel().getSystemIdModel(
            strSelectedMG);
        if (sysIdDataModel_Remote == null || sysIdDataModel_Remote.getGlobal() == null)
        {
            if (doErrorDlgs)
            {
                new GUI_ErrorDialog().ShowErrorDlg(parentDlg, ApplicationMessages.getString("RC_MG_Vol_SS_Panel.logInError"), JOptionPane.WARNING_MESSAGE);
            }
            return null;
        }
        if (!sysIdDataModel_Remote.getGlobal().canDo42Stuff())
        {
            if (doErrorDlgs)
            {
                new GUI_ErrorDialog().ShowErrorDlg(parentDlg, ApplicationMessages.getString("RC_MG_Vol_SS_Panel.upgradeError"), JOptionPane.WARNING_MESSAGE);
            }
            return null;
        }

        return sysIdDataModel_Remote;
    }

    /**
     * @param sysIdDataModel_Remote some sysIdDataModel, gotten from RC_MG_Vol_SS_Panel#getRC_MG(boolean)
     * @return Volume
     */
    public Volume getRC_vol(systemIdDataModel sysIdDataModel_Remote)
    {
        // Uses error dialogs and initial_rc false, so a volume not flagged as a remote backup goes
        // through MakeVolumeBackup_Dialog.
        return getRC_vol(sysIdDataModel_Remote, true, false);
    }

    /**
     * @param sysIdDataModel_Remote some sysIdDataModel, gotten from RC_MG_Vol_SS_Panel#getRC_MG(boolean)
     * @param doErrorDlgs-show error dialogs if must
     * @param initial_rc-true if doing finish for the initial remote copy, false if adding additional RCs.
     * @return Volume
     */
    public Volume getRC_vol(systemIdDataModel sysIdDataModel_Remote, boolean doErrorDlgs, boolean initial_rc)
    {
        String strSelectedVolume = (String) cboVolumes.getSelectedItem();

        if (strSelectedVolume == null)
        {
            if (doErrorDlgs)
            {
                new GUI_ErrorDialog().ShowErrorDlg(parentDlg, ApplicationMessages.getString("RC_MG_Vol_SS_Panel.noVolumeSelectedError"), JOptionPane.WARNING_MESSAGE);
            }
            // Focus moves back to the volume combo even when no dialog is shown.
            cboVolumes.requestFocus();
            return null;
        }
        Name strVolumeName = new Name(strSelectedVolume);
        // Looked up by the displayed name in the remote Global, so a volume deleted after the list
        // was filled comes back null.
        Volume remoteVolume = sysIdDataModel_Remote.getGlobal().getVolume(strVolumeName);
        if (remoteVolume == null)
        {
            if (doErrorDlgs)
            {
                new GUI_ErrorDialog().ShowErrorDlg(parentDlg, ApplicationMessages.getString("RC_MG_Vol_SS_Panel.volumeDeletedError"), JOptionPane.WARNING_MESSAGE);
            }
            return null;
        }
        VolumeStack vs = (VolumeStack) remoteVolume;
        // When adding another copy (not the initial one) to a volume not yet marked as a remote
        // backup, MakeVolumeBackup_Dialog is opened with the current snapshot name. Any failure it
        // reports makes this method return null.
        if(!vs.isRemoteBackup_RC() && !initial_rc)
        {
            MakeVolumeBackup_Dialog mvbd = MakeVolumeBackup_Dialog.Create(parentDlg, sysIdDataModel_Remote, vs, snapVolNameTextField_rc.getText(), true, true);
            if(mvbd.anyFaliures())
            {
                return null;
            }
        }
        return remoteVolume;
    }

    /**
     * Both overloads return the description text as typed, with no checks.
     */
    public String getRC_Snap_desc()
    {
        return getRC_Snap_desc(true);
    }
    public String getRC_Snap_desc(boolean showErr)
    {
        //TODO If we turn on the description, we should do error checking here...
        return descriptionTextField.getText();
    }

    public String getRC_Snap_name(systemIdDataModel sysIdDataModel_Remote)
    {
        return getRC_Snap_name(sysIdDataModel_Remote, true);
    }
    /**
     * With doErrorDlgs false, BaseDialog.testSnapName is skipped, so only the name-collision test
     * runs. Returns the name, or null on either failure.
     */
    public String getRC_Snap_name(systemIdDataModel sysIdDataModel_Remote, boolean doErrorDlgs)
    {
        String strNodesSnapName = snapVolNameTextField_rc.getText();
        if (doErrorDlgs && !(BaseDialog.testSnapName(strNodesSnapName, parentDlg)))
        {
            snapVolNameTextField_rc.requestFocus();
            return null;
        }
        systemIdDataModel sysIdDataModel_SourceVolume = sysIdDataModel_Remote;

        // Any exception from the lookup is ignored and treated as "no such volume", so the name is
        // accepted.
        Volume existVolume = null;
        try
        {
            existVolume = sysIdDataModel_SourceVolume.getGlobal().getVolume(new Name(strNodesSnapName));
        }
        catch (Exception ignore)
        {
        }
        // The name must not match any volume on the remote group. For example, if "data_rc1"
        // already exists there, the method returns null and, with dialogs on, shows a warning.
        if (existVolume != null)
        {
            if (doErrorDlgs)
            {
                String errMsg = ApplicationMessages.getString("RC_MG_Vol_SS_Panel.nameAlreadyExistsError2");
                // A colliding name exactly 127 characters long gets the formatted maximum-length
                // hint added to the error.
                if(strNodesSnapName.length() == 127)
                {
                    errMsg += (" " + ApplicationMessages.getFormattedString("SnapshotAdd_2.maxSnapshotNameMsg",(new Object[] {
                            Integer.valueOf(127)} ) ));
                }
                new GUI_ErrorDialog().ShowErrorDlg(parentDlg, errMsg, JOptionPane.WARNING_MESSAGE);
            }
            return null;
        }
        return strNodesSnapName;
    }

    /**
     * Sets one of four states from the selected group: nothing selected, not logged in, needs
     * upgrade, or usable. Only the usable state enables the volume combo and New button.
     */
    private void setWarnText()
    {
        String strMG = (String) cboManagementGroups.getSelectedItem();
        if (strMG == null)
        {
            hyperLinkWarnRC.setVisible(false);
            lblWarnRC.setVisible(true);
            lblWarnRC.setText(ApplicationMessages.getString("RC_MG_Vol_SS_Panel.nothingSelectedWarning"));
            jButton_newVol_rc.setEnabled(false);
            cboVolumes.setEnabled(false);
            return;
        }
        systemIdDataModel sysIdDataModel_Remote = HydraDataModel.getOurDataModel().getSystemIdModel(
            strMG);
        // For a group that is not logged in, the volume combo holds a single placeholder item and
        // the login link is shown; the link runs actListLoggedIn.
        if (sysIdDataModel_Remote == null || sysIdDataModel_Remote.getGlobal() == null)
        {
            hyperLinkWarnRC.setVisible(true);
            lblWarnRC.setVisible(false);
            cboVolumes.removeAllItems();
            cboVolumes.addItem(ApplicationMessages.getString("RC_MG_Vol_SS_Panel.logInToViewItem"));
            jButton_newVol_rc.setEnabled(false);
            cboVolumes.setEnabled(false);
        }
        else if (!sysIdDataModel_Remote.getGlobal().canDo42Stuff())
        {
            hyperLinkWarnRC.setVisible(false);
            lblWarnRC.setVisible(true);
            lblWarnRC.setText(ApplicationMessages.getString("RC_MG_Vol_SS_Panel.mustUpgradeWarning"));
            jButton_newVol_rc.setEnabled(false);
            cboVolumes.setEnabled(false);
        }
        else
        {
            hyperLinkWarnRC.setVisible(false);
            lblWarnRC.setVisible(true);
            lblWarnRC.setText("");
            jButton_newVol_rc.setEnabled(true);
            cboVolumes.setEnabled(true);
        }
    }

    /**
     * Rebuilds the group list from the data model's system ids, sorted alphabetically. The list
     * entries must be Strings for the array conversion. On this non-editable combo, a selectedMG
     * that is not in the list leaves the current selection unchanged.
     */
    public void populateMGBox(String selectedMG)
    {
        cboManagementGroups.removeAllItems();

        ArrayList systemIdList = HydraDataModel.getOurDataModel().getSystemIdList();
        String strMGArray[] = (String[]) systemIdList.toArray(new String[systemIdList.size()]);
        Arrays.sort(strMGArray);
        for (int i = 0; i < strMGArray.length; i++)
        {
            cboManagementGroups.addItem(strMGArray[i]);
        }
        cboManagementGroups.setSelectedItem(selectedMG);
        parentDlg.pack();
    }

    /**
     * selectedMG is only compared with the group now selected in the combo and must not be null.
     * selectedVolume is selected only when the two match. For any other value, the code tries
     * preselection by schedule, then by remote copy, and otherwise leaves nothing selected.
     */
    public void populateVolumeComboBox(String selectedMG, String selectedVolume)
    {
        cboVolumes.removeAllItems();
        String strMG = (String) cboManagementGroups.getSelectedItem();
        if(strMG == null)
            return;//nothing to do here!
        systemIdDataModel currSysID = HydraDataModel.getOurDataModel().getSystemIdModel(strMG);
        if (currSysID == null || currSysID.getGlobal() == null)
        {
            return;
        }
        Volume vTopLevel[] = currSysID.getGlobal().getVolumes();
        for (Volume volume : vTopLevel)
        {
            // A volume is listed only if it is top-level, is not the primary volume itself, is a
            // remote backup (or the checkbox allows primaries), and passes
            // canAddRemoteVolumeAsRelation. A volume on the primary's own group with a different
            // id is still listed.
            if (volume.volumeIsTop(currSysID.getGlobal()))
            {
                // Exclusion needs both the group name and the volume id to match the primary's.
                if(!currSysID.getSystemID().equals(_strPrimaryManagementGroup) || !volume.getId().equals(_primaryVolId))//not the primary volume
                {
                    //only backup volumes, unless primary volumes are included too
                    if(chkIncludePrimaryVolumes.isSelected() || ((VolumeStack)volume).isRemoteBackup_RC())
                    {
                        if(canAddRemoteVolumeAsRelation(currSysID, (VolumeStack)volume, _strPrimaryManagementGroup, _primaryVolId, _primarySnapId, parentDlg))
                        {
                            cboVolumes.addItem(volume.getVolumeName().toString());
                        }
                    }
                }
            }
        }
        if(selectedMG.equals(strMG))
        {
            // When the combo is still disabled, the requested name is added as an item first so it
            // can be selected even though the filter did not list it.
            if(selectedVolume != null && selectedVolume.length() > 0 && !cboVolumes.isEnabled())
            {
                //for the dynamic new volume...
                cboVolumes.addItem(selectedVolume);
            }
            cboVolumes.setSelectedItem(selectedVolume);
        }
        else if(!selectVolumeBasedOnRemoteSchedule())
        {
            if(!selectVolumeBasedOnRemoteCopies())
            {
                cboVolumes.setSelectedIndex(-1);
            }
        }
        parentDlg.pack();
    }

    /**
     * A watermark match accepts the volume outright. Otherwise the remote-schedule test must pass,
     * and then the remote-copy test decides. Failing the schedule test rejects the volume.
     */
    public static boolean canAddRemoteVolumeAsRelation(systemIdDataModel remoteGroup, VolumeStack remoteStack, String primaryGroupName, Id primaryVolumeId, Id primarySnapId, BaseDialog errDlgParent)
    {
        if(availableToAddBasedOnWatermark(remoteGroup, remoteStack, primaryGroupName, primaryVolumeId, primarySnapId))
        {
            return true;
        }
        if(availableToAddBasedOnRemoteSchedule(remoteGroup, remoteStack, primaryGroupName, primaryVolumeId))
        {
            return availableToAddBasedOnRemoteCopies(remoteGroup, remoteStack, primaryGroupName, primaryVolumeId, errDlgParent);
        }
        return false;
    }

    /**
     * Only the remote stack's first child is compared. The primary chain is walked from the
     * snapshot id if one is given, else from the volume id. Example: remote child R1 and primary
     * children P1, P2, P3 give true if any Pi.isWatermarkEqual(R1). No remote child, or no loaded
     * primary model, gives false.
     */
    private static boolean availableToAddBasedOnWatermark(systemIdDataModel remoteGroup, VolumeStack remoteStack, String primaryGroupName, Id primaryVolumeId, Id primarySnapId)
    {
        if(remoteGroup == null || remoteGroup.getGlobal() == null || remoteStack == null)
        {
            return false;
        }
        VolumeStack remoteStackChild = remoteStack.getNextChildStack(remoteGroup.getGlobal());
        if(remoteStackChild != null)
        {
            systemIdDataModel primarySystem = HydraDataModel.getOurDataModel().getSystemIdModel(primaryGroupName);
            if(primarySystem == null || primarySystem.getGlobal() == null)
            {
                return false;
            }
            Volume vsTop = primarySystem.getGlobal().getVolume(primarySnapId != null ? primarySnapId : primaryVolumeId);
            if(vsTop instanceof VolumeStack)
            {
                VolumeStack primaryChild = vsTop.getNextChildStack(primarySystem.getGlobal());
                while(primaryChild != null)
                {
                    if(primaryChild.isWatermarkEqual(remoteStackChild))
                    {
                        return true;
                    }
                    primaryChild = primaryChild.getNextChildStack(primarySystem.getGlobal());
                }
            }
        }
        return false;
    }

    private static boolean availableToAddBasedOnRemoteCopies(systemIdDataModel remoteGroup, VolumeStack remoteStack, String primaryGroupName, Id primaryVolumeId, BaseDialog errDlgParent)
    {
        if(remoteGroup == null || remoteGroup.getGlobal() == null || remoteStack == null)
        {
            return false;
        }
        // Collects the relationships whose remote side is this group and one of this stack's
        // remote-copy children, in child-chain order.
        ArrayList orderedRcs = new ArrayList();
        //find remote copy relationship between this remote stack and anything(?)
        VolumeStack remoteChild = remoteStack.getNextChildStack(remoteGroup.getGlobal());
        while(remoteChild != null)
        {
            if(remoteChild.isRemoteCopy_RC(remoteGroup.getGlobal()))
            {
                ArrayList rsvs = new ArrayList();
                rsvs.add(remoteChild);
                ArrayList allRels = new ArrayList();
                snapshot_rc_List_panel.getRcList(rsvs, remoteGroup, allRels, errDlgParent);
                for(int i = 0; i < allRels.size(); i++)
                {
                    tableInfoForRC pair = (tableInfoForRC)allRels.get(i);
                    if(pair.getRemoteManagementGroup().equals(remoteGroup.getSystemID()) && pair.getRemoteSnapshot().equals(remoteChild.getVolumeName().toString()))
                    {
                        orderedRcs.add(pair);
                    }
                }
            }
            remoteChild = remoteChild.getNextChildStack(remoteGroup.getGlobal());
        }
        // Every collected relationship must come from primaryGroupName, or the result is false. A
        // relationship whose primary group model is not loaded, or whose primary snapshot is not a
        // VolumeStack, is passed over. No relationships at all gives true.
        for(int i = 0; i < orderedRcs.size(); i++)
        {
            tableInfoForRC pair = (tableInfoForRC)orderedRcs.get(i);
            if(pair.getPrimaryManagementGroup().equals(primaryGroupName))
            {
                //Is the primary volume in the relationship the primary volume for the new one?
                VolumeStack vs = null;
                systemIdDataModel sysIDModel = HydraDataModel.getOurDataModel().getSystemIdModel(primaryGroupName);
                if(sysIDModel == null || sysIDModel.getGlobal() == null)
                {
                    //This is an error!!!
                }
                else
                {
                    Volume rcVolume = sysIDModel.getGlobal().getVolume(new Name(pair.getPrimarySnapshot()));
                    if(rcVolume instanceof VolumeStack)
                    {
                        vs = (VolumeStack)rcVolume;
                        VolumeStack[] vss = vs.getTopLevelVolumeStacks(sysIDModel.getGlobal());
                        boolean pointsAtPrimary = false;
                        for(VolumeStack basedOnPrimary : vss)
                        {
                            // A null primaryVolumeId accepts any top-level stack, but an empty
                            // array of top-level stacks still leaves pointsAtPrimary false and
                            // rejects the volume.
                            if(primaryVolumeId == null || basedOnPrimary.getId().equals(primaryVolumeId))//we can hang on the primary:
                            {
                                pointsAtPrimary = true;
                            }
                        }
                        if(!pointsAtPrimary)
                        {
                            return false;
                        }
                    }
                }
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * On a Global without canDo85Stuff, the schedule's single volumeId is compared as a string.
     * Otherwise the volume must appear in volumeTargets; volumeSources is not checked here.
     */
    private static boolean isVolumeInSchedule(Volume vol, Schedule remoteSchedule, Global global)
    {
        if (!global.canDo85Stuff())
        {
            return remoteSchedule.volumeId.getIdAsString().equals(vol.getId().getIdAsString());
        }
        Id volId = vol.getId();
        Id[] targets = remoteSchedule.volumeTargets;
        for(Id targ : targets)
        {
            if(targ.equals(volId))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * When both sides support canDo85Stuff, source must be among ss's targets. Its index in
     * rs.volumeSources then picks the entry in the parallel rs.volumeTargets that must equal
     * target. Example: sources [A,B], targets [X,Y], source B gives index 1, so target Y is true
     * and X is false. With single-volume schedules, only one side is compared, chosen by doRemote.
     */
    private static boolean isSourceVolumePointingAtTargetVolume(Id source, Schedule ss, Global ssGlobal, Id target, Schedule rs, Global rsGlobal, boolean doRemote)
    {
        if(ssGlobal.canDo85Stuff() && rsGlobal.canDo85Stuff())//do multi volume schedule parsing dance!
        {
            //First, check ss's targets for the source
            boolean foundSourceLink = false;
            for(Id targ : ss.volumeTargets)
            {
                if(targ.equals(source))
                {
                    foundSourceLink = true;
                    break;
                }
            }
            if(!foundSourceLink)//not there at all
            {
                return false;
            }
            int foundIndex = -1;
            for(int i = 0; i < rs.volumeSources.length; i++)
            {
                if(rs.volumeSources[i].equals(source))
                {
                    foundIndex = i;
                    break;
                }
            }
            if(foundIndex == -1)
            {
                //this is an error...  This should be a simple link.  But for consistency sake, we'll ditch it.
                return false;
            }
            return rs.volumeTargets[foundIndex].equals(target);
        }
        else//single volume schedules
        {
            if(doRemote)
            {
                return ss.volumeId.equals(source);
            }
            return rs.volumeId.equals(target);
        }
    }

    /**
     * Expects remoteGroup to have a Global. Each type 2 schedule covering the stack must pair with
     * a schedule from primaryGroupName. If the partner is found and a primary volume id is known,
     * the partner must map that volume onto this stack. Without any such schedule the result is
     * true.
     */
    private static boolean availableToAddBasedOnRemoteSchedule(systemIdDataModel remoteGroup, VolumeStack remoteStack, String primaryGroupName, Id primaryVolumeId)
    {
        Schedule[] sss = remoteGroup.getGlobal().getSchedules();
        if(sss != null)
        {
            for(Schedule s : sss)
            {
                if(s.GetScheduleType() == 2 && isVolumeInSchedule(remoteStack, s, remoteGroup.getGlobal()))//We've got a schedule on the remote stack
                {
                    String fromWhere = VolumeStack.getRemoteGroupNameString(remoteGroup, s.matching_primary_schedule.grp_id);
                    if(!fromWhere.equals(primaryGroupName))
                    {
                        return false;
                    }
                    systemIdDataModel primaryModel = HydraDataModel.getOurDataModel().getSystemIdModel(fromWhere);
                    // When the partner group's model is not loaded, this schedule is skipped
                    // rather than rejected.
                    if(primaryModel == null || primaryModel.getGlobal() == null)
                    {
                        //This is an error!!!
                        continue;
                    }
                    Schedule ss = primaryModel.getGlobal().getSchedule(s.matching_primary_schedule.other_id);
                    if(primaryVolumeId != null)
                    {
                        if(ss != null && !isSourceVolumePointingAtTargetVolume(primaryVolumeId, ss, primaryModel.getGlobal(), remoteStack.getId(), s, remoteGroup.getGlobal(), true))//This schedule points elsewhere!
                        {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Needs the selected remote group, the primary group and the primary volume all loaded, else
     * false. It takes the first relationship, in primary child-chain order, that targets the
     * selected group with at least one matching item. It then selects the first combo item that is
     * a top-level stack of that relationship's remote snapshot.
     */
    private boolean selectVolumeBasedOnRemoteCopies()
    {
        String strMG = (String) cboManagementGroups.getSelectedItem();
        if (strMG == null)
        {
            return false;
        }
        systemIdDataModel sysIdDataModel_Remote = HydraDataModel.getOurDataModel().getSystemIdModel(
            strMG);
        if (sysIdDataModel_Remote == null || sysIdDataModel_Remote.getGlobal() == null)
        {
           return false;
        }
        systemIdDataModel primarySystem = HydraDataModel.getOurDataModel().getSystemIdModel(_strPrimaryManagementGroup);
        if(primarySystem == null || primarySystem.getGlobal() == null)
        {
            return false;
        }
        Volume vsTop = primarySystem.getGlobal().getVolume(_primaryVolId);
        if(vsTop == null)
        {
            return false;
        }
        ArrayList orderedRcs = new ArrayList();
        //find remote copy relationship between this primary stack and anything(?)
        VolumeStack primaryChild = vsTop.getNextChildStack(primarySystem.getGlobal());
        while(primaryChild != null)
        {
            ArrayList rsvs = new ArrayList();
            rsvs.add(primaryChild);
            ArrayList allRels = new ArrayList();
            snapshot_rc_List_panel.getRcList(rsvs, primarySystem, allRels, parentDlg);
            for(int i = 0; i < allRels.size(); i++)
            {
                tableInfoForRC pair = (tableInfoForRC)allRels.get(i);
                if(pair.getPrimaryManagementGroup().equals(_strPrimaryManagementGroup) && pair.getPrimarySnapshot().equals(primaryChild.getVolumeName().toString()))
                {
                    orderedRcs.add(pair);
                }
            }
            primaryChild = primaryChild.getNextChildStack(primarySystem.getGlobal());
        }
        //see if any of the volumes have a matching RC....
        for(int i = 0; i < orderedRcs.size(); i++)
        {
            tableInfoForRC pair = (tableInfoForRC)orderedRcs.get(i);
            if(pair.getRemoteManagementGroup().equals(strMG))
            {
                //Then we found a related remote volume, select it.....
                //otherwise, iterate to the next one!
                for(int j = 0; j < cboVolumes.getItemCount(); j++)
                {
                    String itemText = (String)cboVolumes.getItemAt(j);
                    Volume sourceRemote = sysIdDataModel_Remote.getGlobal().getVolume(new Name(itemText));
                    Volume baseRemote = sysIdDataModel_Remote.getGlobal().getVolume(new Name(pair.getRemoteSnapshot()));
                    if(sourceRemote instanceof VolumeStack && baseRemote instanceof VolumeStack)
                    {
                        VolumeStack[] lowest = baseRemote.getTopLevelVolumeStacks(sysIdDataModel_Remote.getGlobal());
                        for(VolumeStack vs : lowest)
                        {
                            // Ids are compared through their string forms.
                            if(vs.getId().getIdAsString().equals(sourceRemote.getId().getIdAsString()))
                            {
                                //Then we found a related remote volume, select it.....
                                cboVolumes.setSelectedItem(itemText);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks for a type 1 schedule on the primary volume whose partner group is the selected one
     * and whose partner schedule exists there. It then selects the first combo item the pair maps
     * to. It runs before selectVolumeBasedOnRemoteCopies, so a schedule link takes precedence.
     */
    private boolean selectVolumeBasedOnRemoteSchedule()
    {
        String strMG = (String) cboManagementGroups.getSelectedItem();
        if (strMG == null)
        {
            return false;
        }
        systemIdDataModel sysIdDataModel_Remote = HydraDataModel.getOurDataModel().getSystemIdModel(
            strMG);
        if (sysIdDataModel_Remote == null || sysIdDataModel_Remote.getGlobal() == null)
        {
           return false;
        }
        systemIdDataModel primarySystem = HydraDataModel.getOurDataModel().getSystemIdModel(_strPrimaryManagementGroup);
        if(primarySystem == null || primarySystem.getGlobal() == null)
        {
            return false;
        }
        Volume vStack = primarySystem.getGlobal().getVolume(_primaryVolId);
        Schedule[] sss = primarySystem.getGlobal().getSchedules();
        if(vStack instanceof VolumeStack && sss != null)
        {
            for(Schedule s : sss)
            {
                if(s.GetScheduleType() == 1 && isVolumeInSchedule(vStack, s, primarySystem.getGlobal()))//Found a relationship from the primary volume!
                {
                    String targetMGName = VolumeStack.getRemoteGroupNameString(primarySystem, s.matching_primary_schedule.grp_id);
                    if(targetMGName.equals(strMG))
                    {
                        //make this the selected one
                        Schedule ts = sysIdDataModel_Remote.getGlobal().getSchedule(s.matching_primary_schedule.other_id);
                        if(ts != null)
                        {
                            //Then we found a related remote volume, select it.....
                            //otherwise, iterate to the next one!
                            for(int j = 0; j < cboVolumes.getItemCount(); j++)
                            {
                                String itemText = (String)cboVolumes.getItemAt(j);
                                Volume targetRemote = sysIdDataModel_Remote.getGlobal().getVolume(new Name(itemText));
                                //now we'll do a check to ensure the mapping is right between s, ts, vStack, targetRemote...
                                if(targetRemote instanceof VolumeStack  &&
                                    isSourceVolumePointingAtTargetVolume(vStack.getId(), s, primarySystem.getGlobal(), targetRemote.getId(), ts, sysIdDataModel_Remote.getGlobal(), false))
                                {
                                    //Then we found a related remote volume, select it.....
                                    cboVolumes.setSelectedItem(itemText);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * The added listener runs alongside the panel's own group handler, not in place of it.
     */
    public void add_jComboBox_MGval_rc_Listener(ActionListener ActList)
    {
        cboManagementGroups.addActionListener(ActList);
    }
    private void jComboBox_MGval_rc_actionPerformed(ActionEvent e)
    {
        // Passing "" makes the refill use automatic preselection. The volumes are refilled before
        // setWarnText, so the refill sees the volume combo's enabled state from the previous
        // group.
        populateVolumeComboBox("", "");
        setWarnText();
        String currSelectedMG = (String) cboManagementGroups.getSelectedItem();
        if(currSelectedMG != null)
        {
            // The snapshot field is given both system ids when a remote group is selected, and
            // only the primary one otherwise.
            snapVolNameTextField_rc.setSystemIds(_strPrimaryManagementGroup, currSelectedMG);
        }
        else
        {
            snapVolNameTextField_rc.setSystemIds(_strPrimaryManagementGroup);
        }
        if (!userHasTyped)
        {
            putDefaultSnapnameInEditBox();
        }
    }

    /**
     * After this, the next group or volume change writes a generated name again.
     */
    public void resetUserHasTyped()
    {
        userHasTyped = false;
    }
    public void putDefaultSnapnameInEditBox()
    {
        // The flag is raised before the field is cleared, so neither the clear nor the final
        // setText marks the user as typing. Each early return lowers it again.
        settingDefaultSnap = true;
        // Clearing comes before the userHasTyped check, so a direct call after the user has typed
        // still leaves the field empty, as does any early return below.
        snapVolNameTextField_rc.setText(null);
        if (userHasTyped)
        {
            settingDefaultSnap = false;
            return;
        }
        String remMGName = (String) cboManagementGroups.getSelectedItem();
        if(remMGName == null)
        {
            settingDefaultSnap = false;
            return;
        }
        systemIdDataModel sysIDObj = HydraDataModel.getOurDataModel().getSystemIdModel(remMGName);
        if (sysIDObj == null || sysIDObj.getGlobal() == null)
        {
            settingDefaultSnap = false;
            return;
        }

        Object selectedVolumeObj = cboVolumes.getSelectedItem();
        if (selectedVolumeObj == null)
        {
            settingDefaultSnap = false;
            return;
        }
        //numbering starts at 1; take the first name not used by any volume
        int idx = 1;
        String snreq;
        String prefix = PreferenceService.get().getPreferenceValue(CmcNamingPreference.REMOTE_SNAPSHOT_PREFIX_NAMING_KEY);
        // Tries the selected volume name plus the preference prefix plus a counter from 1 until no
        // volume on the remote group has that name. Example: volume "data" with prefix "_rc" and
        // "data_rc1" taken yields "data_rc2". There is no upper bound on the counter.
        while(true)
        {
            snreq = selectedVolumeObj + prefix + idx;
            Name snName = new Name(snreq);
            if (!sysIDObj.getGlobal().containsAnyVolume(snName))
            {
                break;
            }
            idx++;
        }
        snapVolNameTextField_rc.setText(snreq);
        settingDefaultSnap = false;
    }

    /**
     * A volume change regenerates the snapshot name unless the user has typed one.
     */
    private void jComboBox_volNameVal_rc_actionPerformed(ActionEvent e)
    {
        if (!userHasTyped)
        {
            putDefaultSnapnameInEditBox();
        }
    }

    private void jButton_newVol_rc_actionPerformed(ActionEvent e)
    {
        String strSNVal1 = null;

        strSNVal1 = (String) cboManagementGroups.getSelectedItem();
        if (strSNVal1 == null)
        {
            // A missing selection becomes "" so the model lookup below gets a non-null key.
            strSNVal1 = "";
        }
        systemIdDataModel sysIdModelPrimary = HydraDataModel.getOurDataModel().getSystemIdModel(_strPrimaryManagementGroup);
        systemIdDataModel sysIDModelRemote = HydraDataModel.getOurDataModel().getSystemIdModel(strSNVal1);

        String newVolumeMGName;
        String newVolumeVolumeName;

        // Both the primary and the selected remote group must be logged in before the version
        // compatibility check and the create-volume wizard.
        if(sysIdModelPrimary == null || sysIdModelPrimary.getGlobal() == null || sysIDModelRemote == null || sysIDModelRemote.getGlobal() == null)
        {
            new GUI_ErrorDialog().ShowErrorDlg(parentDlg, ApplicationMessages.getString("RC_MG_Vol_SS_Panel.mustLogInError"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        else
        {
            if (new Global_Upgrade_Paths().areManagersRemoteCopyCompatible(
                sysIdModelPrimary, sysIDModelRemote))
            {
                create_volume_wizard cv = LaunchPad.launchCreate(parentDlg, true, true, strSNVal1,
                    true, "");
                newVolumeMGName = cv.getMgmtGroupName();
                newVolumeVolumeName = cv.getVolumeName();
                // Only when the wizard returns a non-empty group and volume name are both lists
                // rebuilt, with that group and volume selected.
                if (newVolumeMGName != null && !newVolumeMGName.equals("") &&
                    newVolumeVolumeName != null && !newVolumeVolumeName.equals(""))
                {
                    populateMGBox(newVolumeMGName);
                    populateVolumeComboBox(newVolumeMGName, newVolumeVolumeName);
                }

            }
            else
            {
                new GUI_ErrorDialog().ShowErrorDlg(parentDlg, ApplicationMessages.getString("RC_MG_Vol_SS_Panel.versionError"), JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Every kind of document change marks the field as user-typed, unless
     * putDefaultSnapnameInEditBox is writing it.
     */
    class ourSnapNameChangedListener implements DocumentListener
    {

        public void changedUpdate(DocumentEvent e)
        {
            if(!settingDefaultSnap)
                userHasTyped = true;
        }

        public void insertUpdate(DocumentEvent e)
        {
            if(!settingDefaultSnap)
                userHasTyped = true;
        }

        public void removeUpdate(DocumentEvent e)
        {
            if(!settingDefaultSnap)
                userHasTyped = true;
        }
    }

    /**
     * Handles the login link. After a successful login it reruns the group-change handler with a
     * null event, which that handler never reads, to refresh the volume list, warning state and
     * default name.
     */
    private ActionListener actListLoggedIn = new ActionListener()
    {

        public void actionPerformed(ActionEvent arg0)
        {
            String remCombo = (String) cboManagementGroups.getSelectedItem();
            //Login, and redraw panel!!!
            systemIdDataModel mgr = HydraDataModel.getOurDataModel().getSystemIdModel(remCombo);
            boolean loggedin = dataBaseActions.getdataBaseActions().attemptLogin(mgr, parentDlg);
            if(loggedin)
            {
                jComboBox_MGval_rc_actionPerformed(null);
            }
        }
    };
}
