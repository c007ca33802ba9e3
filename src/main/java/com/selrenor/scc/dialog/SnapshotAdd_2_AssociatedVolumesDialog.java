/*
 * Shows a table with one row per volume in an association, each holding an editable snapshot name
 * and description, and creates all the snapshots in one step. jbInit stores the CIM connection
 * settings, fills the panel's table, centres the dialog and makes it visible. On OK each row is
 * validated, then the panel's VSS checkbox and the Global's capabilities choose between a CIM
 * operation, a single volumeSetSnapshot operation, or a composed set of per-volume snapshot
 * operations. When the CIM route fails the user may continue, which flips the VSS checkbox so the
 * next OK takes a direct route, or cancel. _bSnapshotsCreatedOrCancelProcess records that the
 * process ended, whether by submission, by a reported problem or by cancel.
 */
package com.selrenor.scc.dialog;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.cim.CIMOperation_Interface;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.sblim.wbem.cim.CIMAuthenticationException;
import org.sblim.wbem.cim.CIMTransportException;

/**
 * Dialog for creating snapshots of a volume and its associated volumes,
 * either through a CIM (VSS) operation or directly through SAN/iQ.
 */
public class SnapshotAdd_2_AssociatedVolumesDialog extends BaseDialog
{
	private static final long serialVersionUID = -5525142685010646413L;
	
	/**
	 * Both texts are resolved once, when the class is loaded, not per dialog.
	 */
	private static final String strDIALOG_TITLE = 
	    ApplicationMessages.getString("SnapshotAdd_2_AssociatedVolumesDialog.title");
	private static final String strOK_TEXT = 
        ApplicationMessages.getString("SnapshotAdd_2_AssociatedVolumesDialog.createSnapshotsButtonText");
	
	/**
	 * This field initializer runs after the BaseDialog constructor returns, so the b_ok button
	 * handed to the panel already comes from the base class.
	 */
	private final SnapshotAdd_2_AssociatedVolumesPanel pnlSnapAdd2AssociatedVolumes = 
	    new SnapshotAdd_2_AssociatedVolumesPanel(b_ok);
	
	/**
	 * Set to true when snapshots were submitted without error, when a CIM problem was reported, or
	 * when the user chose Cancel after a CIM failure; callers read it through the getter.
	 */
	private boolean     _bSnapshotsCreatedOrCancelProcess = false;
	/**
	 * Passed only to newSnapshot2.
	 */
	private CIMOperation.Type     _type;
	/**
	 * Passed only to the older newSnapshot call.
	 */
	private boolean     _bCim90Capable = false;
	private boolean     _bCim95Capable = false;
	/**
	 * Passed to newSnapshot2 and also decides, in verifyCIMChange, whether to wait for the first
	 * snapshot to appear.
	 */
	private boolean     _bWait = false;
	
    /**
     * Picks the owner window for comp: a Dialog owner uses the Dialog constructor, any other
     * window is cast to Frame.
     */
    public static SnapshotAdd_2_AssociatedVolumesDialog create(Component comp, DialogDone aParent,
            List<AssociatedVolumesInfo> aAssociatedVolumeInfo, CIMOperation.Type type,
            String cimServerAddress, String portNumber, 
            boolean aAllowDescriptionForManagedSnapshot,
            boolean cim90Capable, boolean cim95Capable, boolean wait)
    {
        Window win = (new GUI_Utilities()).getWindowForComponent(comp);
        
        if (win instanceof Dialog) {
            return new SnapshotAdd_2_AssociatedVolumesDialog((Dialog)win, aParent, aAssociatedVolumeInfo, type, 
                    cimServerAddress, portNumber, aAllowDescriptionForManagedSnapshot, cim90Capable, cim95Capable, wait);
        }
        return new SnapshotAdd_2_AssociatedVolumesDialog((Frame)win, aParent, aAssociatedVolumeInfo, type, 
                cimServerAddress, portNumber, aAllowDescriptionForManagedSnapshot, cim90Capable, cim95Capable, wait);
    }
    
	private SnapshotAdd_2_AssociatedVolumesDialog(Frame aParentFrame, DialogDone aParent,            
            List<AssociatedVolumesInfo> aAssociatedVolumeInfo, CIMOperation.Type type,
            String cimServerAddress, String portNumber, 
            boolean aAllowDescriptionForManagedSnapshot,
            boolean cim90Capable, boolean cim95Capable, boolean wait)
	{
		super(aParentFrame, aParent, strDIALOG_TITLE);
		// A failed base construction returns here, so jbInit does not run and the dialog is not
		// shown.
		if (anyFaliures()) return;
		
		pnlSnapAdd2AssociatedVolumes.setAllowDescriptionForManagedSnapshot(aAllowDescriptionForManagedSnapshot);
		// Stored before jbInit, which ends by making the dialog visible, so the OK handling finds
		// these values in place.
		_bCim95Capable = cim95Capable;
		_bWait = wait;
		jbInit(aAssociatedVolumeInfo, type, cimServerAddress, portNumber, cim90Capable);
	}

    private SnapshotAdd_2_AssociatedVolumesDialog(Dialog aParentDialog, DialogDone aParent,            
            List<AssociatedVolumesInfo> aAssociatedVolumeInfo, CIMOperation.Type type,
            String cimServerAddress, String portNumber,
            boolean aAllowDescriptionForManagedSnapshot,
            boolean cim90Capable, boolean cim95Capable, boolean wait)
    {
        super(aParentDialog, aParent, strDIALOG_TITLE);
        if (anyFaliures()) return;
        
        pnlSnapAdd2AssociatedVolumes.setAllowDescriptionForManagedSnapshot(aAllowDescriptionForManagedSnapshot);
        _bCim95Capable = cim95Capable;
        _bWait = wait;
        jbInit(aAssociatedVolumeInfo, type, cimServerAddress, portNumber, cim90Capable);
    }

    @Override
    public boolean verifyCIMChange(CIMOperation_Interface cimoi, Global global)
    {
        // With a null Global the change is never verified.
        if (global != null) {
            // Example: on a Global that canDo95Stuff with _bWait false the change counts as
            // verified at once, without looking at any volume.
            if (global.canDo95Stuff() && !_bWait)
                return true;
            
            // Otherwise the change is verified once the first snapshot shows up.
            String volName = pnlSnapAdd2AssociatedVolumes.getAssociatedVolumesInfo().get(0).getName();
            return (global.getVolume(new Name(volName)) instanceof VolumeStack);
        }
        return false;
    }
    
	public boolean getSnapshotsCreatedOrCancelProcess()
	{
	    return _bSnapshotsCreatedOrCancelProcess;
	}
	
	/**
	 * Runs once from either constructor and leaves the dialog showing.
	 */
	private void jbInit(List<AssociatedVolumesInfo> aAssociatedVolumeInfo, CIMOperation.Type type,
	                    String cimServerAddress, String portNumber, boolean cim90Capable)
	{
	    // These connection settings are kept on the dialog for the later CIM operation.
	    setUseWindowsAuthentication(true);
        setSecureMode(true);
	    setCimServerAddress(cimServerAddress);
	    setPortNumber(portNumber);
	    _type = type;
	    _bCim90Capable = cim90Capable;
	    
	    // Top text
        topTextJLabel.setText(UserLocaleMessageFormat.format("<html><b>{0}</b></html>", 
                new Object[]
                    { PluralMessage.getString("SnapshotAdd_2_AssociatedVolumesDialog.associationsFound", 
                            aAssociatedVolumeInfo.size() - 1) }));

        setSize(new Dimension(500, 275));
        b_ok.setText(strOK_TEXT);
        
        // Now fill data in the volumes table
        pnlSnapAdd2AssociatedVolumes.populateTable(aAssociatedVolumeInfo);
        
        addCenterComponent(pnlSnapAdd2AssociatedVolumes);
        
        CenterFrame.CenterThisComponent(this);
        
        setVisible(true);
	}
	
	@Override
	protected void b_ok_actionPerformed(ActionEvent e)
	{
	    // The edits here go directly on the table model.  However,
	    // we want to leave edit mode to catch the latest edits.
	    pnlSnapAdd2AssociatedVolumes.stopTableEditing();
	    
	    List<AssociatedVolumesInfo> associatedVolumeInfos =
	        pnlSnapAdd2AssociatedVolumes.getAssociatedVolumesInfo();
	    
	    // Rows are checked in order and the first failing row ends the OK handling with a warning;
	    // messages number rows from 1, so the row at index 0 is reported as 1.
	    for (int i = 0; i < associatedVolumeInfos.size(); i++)
	    {
	        String snapshotName = associatedVolumeInfos.get(i).getName();
	        
	        // A null name and one made only of blanks are both rejected.
	        if (snapshotName == null || snapshotName.trim().length() == 0)
	        {
	            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
	                    "SnapshotAdd_2_AssociatedVolumesDialog.emptyNameError", new Object[]{(i + 1)}), JOptionPane.WARNING_MESSAGE);
                return;
	        }
	        else if (((systemIdDataModel)dialogDone).getGlobal().containsAnyVolume(new Name(snapshotName)))
	        {
	            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
	                    "SnapshotAdd_2_AssociatedVolumesDialog.snapshotNameInUseError", new Object[]{(i + 1)}), JOptionPane.WARNING_MESSAGE);
                return;
	        }
	        else if (!StringUtils.safeLengthString(snapshotName.trim()))
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString(
                        "SnapshotAdd_2_AssociatedVolumesDialog.nameTooLongError", new Object[]{(i + 1)}), JOptionPane.WARNING_MESSAGE);
                return;
            }
	        else if (!pnlSnapAdd2AssociatedVolumes.isSnapshotNameUnique(i)) {
                new GUI_ErrorDialog().
                    ShowErrorDlg(this, ApplicationMessages.getFormattedString(
                            "SnapshotAdd_2_AssociatedVolumesDialog.SnapshotNameNotUniqueError", 
                            new Object[]{snapshotName}), JOptionPane.WARNING_MESSAGE);
                return;
            }
	    }
	    
	    // Only reached when every row passed; the VSS checkbox chooses CIM, otherwise the Global's
	    // canDo85Stuff chooses between the two direct routes.
	    if (pnlSnapAdd2AssociatedVolumes.useVss())
	    {
	        createSnapshotsWithCim(associatedVolumeInfos);
	    }
	    else
	    {
	        if (((systemIdDataModel)dialogDone).getGlobal().canDo85Stuff()) {
	            createSnapshotsDirectlyWithSanIq85Capable(associatedVolumeInfos);
	        }
	        else {
	            createSnapshotsDirectlyWithSanIq(associatedVolumeInfos);
	        }
	    }
	}

	/**
	 * Creates the snapshots for all volumes in one CIM operation.
	 */
	private void createSnapshotsWithCim(List<AssociatedVolumesInfo> associatedVolumeInfos)
	{
        // Builds five parallel lists in row order, so index j in each list describes the same row.
        try
        {
            CIMOperation_Interface cimoi = null;
            
            List<String> sourceVolumesLocal = new ArrayList<String>();
            List<String> applicationsLocal = new ArrayList<String>();
            List<String> readOnly_name_LocalList = new ArrayList<String>();
            List<String> readOnly_description_LocalList = new ArrayList<String>();
            List<Boolean> readOnly_bManageableList = new ArrayList<Boolean>();
            for (int j = 0; j < associatedVolumeInfos.size(); j++)
            {
                String sourceVolume = associatedVolumeInfos.get(j).getSourceVolume();
                String application = associatedVolumeInfos.get(j).getOtherVolumeInfo();
                String readOnlyClientVol_name = associatedVolumeInfos.get(j).getName();
                String readOnlyClientVol_description = associatedVolumeInfos.get(j).getDescription();
                // The row's inherit-access flag fills the list passed as the manageable flags.
                boolean readOnlyClientVol_manageable = associatedVolumeInfos.get(j).getInheritAccess();
                
                sourceVolumesLocal.add(sourceVolume);
                applicationsLocal.add(application);
                readOnly_name_LocalList.add(readOnlyClientVol_name);
                readOnly_description_LocalList.add(readOnlyClientVol_description);
                readOnly_bManageableList.add(Boolean.valueOf(readOnlyClientVol_manageable));
            }
            
            // Moving to CIM layer to create the snapshot
            if (((systemIdDataModel)dialogDone).getGlobal().canDo95Stuff() && _bCim95Capable)
            {
                cimoi = CIMOperation.newSnapshot2((systemIdDataModel)dialogDone, 
                        sourceVolumesLocal, 
                        readOnly_name_LocalList,
                        readOnly_description_LocalList,
                        readOnly_bManageableList, 
                        _type, 
                        applicationsLocal, 
                        _bWait);
            }
            else
            {
                cimoi = CIMOperation.newSnapshot(
                        (systemIdDataModel)dialogDone, 
                        sourceVolumesLocal, 
                        readOnly_name_LocalList, 
                        readOnly_description_LocalList, 
                        _bCim90Capable);
            }

            // The exception is read only after the base OK handling, so any failure recorded on
            // cimoi during that handling is seen here.
            addCIMOperation(cimoi);

            super.b_ok_actionPerformed(null);

            // Operation submitted, check whether it went well.
            if (cimoi.getException() != null)
            {
                // The throwable is written to the communication log before the user is prompted.
                CmcCommFile.get().writeThrowable(cimoi.getException());
                
                handleCimException(cimoi);
            }
            else
            {
                _bSnapshotsCreatedOrCancelProcess = true;
            }
        }
        catch (Exception ex)
        {
            super.bailBecauseCommunicationFailed(ex);
            return;
        }
	}
	
    /**
     * Picks the warning text by exception type and offers Continue or Cancel; a
     * CIMOperationProblem instead shows an information message, marks the process finished and
     * disposes the dialog without a prompt.
     */
    private void handleCimException(CIMOperation_Interface cimoi)
    {
        int res;
        String yesOption = 
            ApplicationMessages.getString("SnapshotAdd_2_AssociatedVolumesDialog.continueButtonText");
        String cancelOption = ApplicationMessages.getString("CommonText.Cancel");
        String ellipsisYesOption = ApplicationMessages.getFormattedString(
                "CommonText.ellipsisFormat", new Object[]{yesOption});
        
        // Index 0 is Continue with an ellipsis and index 1 is Cancel, with Continue preselected;
        // the unadorned labels are placed into the message text.
        Object[] options = {ellipsisYesOption, cancelOption};
        
        // Transport and authentication failures use fixed texts wrapped at 90 characters.
        if (cimoi.getException() instanceof CIMTransportException)
        {
            String errMessage = new GUI_ErrorDialog().
                CreateHtmlBrokenString(
                        ApplicationMessages.getFormattedHtmlStringWithoutTags(
                            "SnapshotAdd_2_AssociatedVolumesDialog.communicationError", 
                            new Object[] {yesOption, cancelOption}), 
                        90, false);
            res = JOptionPane.showOptionDialog(
                (new GUI_Utilities()).getWindowForComponent(this),
                errMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION, 
                JOptionPane.WARNING_MESSAGE,
                null, 
                options,
                options[0]);
        }
        else if (cimoi.getException() instanceof CIMAuthenticationException)
        {
            String errMessage = new GUI_ErrorDialog().
                CreateHtmlBrokenString(
                        ApplicationMessages.getFormattedHtmlStringWithoutTags(
                            "SnapshotAdd_2_AssociatedVolumesDialog.authenticationError", 
                            new Object[] {yesOption, cancelOption}), 
                        90, false);
            res = JOptionPane.showOptionDialog(
                (new GUI_Utilities()).getWindowForComponent(this),
                errMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION, 
                JOptionPane.WARNING_MESSAGE,
                null, 
                options,
                options[0]);
        }
        else if (cimoi.getException() instanceof com.selrenor.scc.cim.CIMOperation.CIMOperationException)
        {
            String errMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    "SnapshotAdd_2_AssociatedVolumesDialog.defaultError", 
                    new Object[] { cimoi.getException().getMessage(), yesOption, cancelOption});
            res = JOptionPane.showOptionDialog(
                (new GUI_Utilities()).getWindowForComponent(this),
                    new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(
                        errMessage, 70, false, GUI_ErrorDialog.HardBreakType.Html),
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION, 
                JOptionPane.WARNING_MESSAGE,
                null, 
                options,
                options[0]);
        }
        else if (cimoi.getException() instanceof com.selrenor.scc.cim.CIMOperation.CIMOperationProblem) {
            // Treated as the end of the process, so Continue and Cancel are not offered.
            new GUI_ErrorDialog().
            ShowErrorDlg(this, cimoi.getException().getMessage(), JOptionPane.INFORMATION_MESSAGE);
            _bSnapshotsCreatedOrCancelProcess = true;
            dispose();
           return;
        }
        else
        {
            // Any other exception shows getErrorText's text for it, with a generic create-failed
            // text passed as the default.
            String errMessage = new GUI_ErrorDialog().
                CreateHtmlBrokenString(
                        ApplicationMessages.getFormattedHtmlStringWithoutTags(
                            "SnapshotAdd_2_AssociatedVolumesDialog.pointInTimeError", 
                            new Object[] {getErrorText(
                                        cimoi.getException(), 
                                        ApplicationMessages.getString("SnapshotAdd_2_AssociatedVolumesDialog.createFailedError")), 
                                        yesOption, cancelOption}), 
                        90, false);
            res = JOptionPane.showOptionDialog(
                (new GUI_Utilities()).getWindowForComponent(this),
                errMessage,
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.YES_NO_OPTION, 
                JOptionPane.WARNING_MESSAGE,
                null, 
                options,
                options[0]);
        }
        
        // showOptionDialog returns the index of the chosen option, so Continue gives 0, which
        // equals YES_OPTION, and closing the prompt gives CLOSED_OPTION, which is -1.
        handleContinueOrCancelResult(res);
    }

    /**
     * Continue switches the VSS choice so the user can try again;
     * anything else cancels the dialog.
     */
    private void handleContinueOrCancelResult(int res)
    {
        // Only 0 continues; Cancel (1) and a closed prompt (-1) both end the process.
        if (res == JOptionPane.YES_OPTION)
        {
            // The failure state is cleared so a later OK with the flipped checkbox is not blocked
            // by the earlier CIM failure.
            resetAnyFailure();
            pnlSnapAdd2AssociatedVolumes.toggleUseVssCheckbox();
        }
        else
        {
            _bSnapshotsCreatedOrCancelProcess = true;
            b_cancel_actionPerformed(null);
        }
    }
	
	/**
	 * Creates the snapshots with SAN/iQ 8.5's volumeSetSnapshot operation.
	 * 
	 * @param associatedVolumeInfos
	 */
	private void createSnapshotsDirectlyWithSanIq85Capable(List<AssociatedVolumesInfo> associatedVolumeInfos)
	{
	    // Three parallel lists: source volume id, snapshot name and description for each row, all
	    // in row order.
	    List volumeIds = new ArrayList();
	    List<String> names = new ArrayList<String>();
	    List<String> descriptions = new ArrayList<String>();
	    
        try
        {
            // A null or empty list queues nothing, leaves the dialog open and leaves the finished
            // flag false.
            if (associatedVolumeInfos != null && associatedVolumeInfos.size() > 0)
            {
                for (int i = 0; i < associatedVolumeInfos.size(); i++)
                {
                    AssociatedVolumesInfo avi = associatedVolumeInfos.get(i);
                    // The source volume is found in the Global by name and only its id is sent.
                    volumeIds.add(((systemIdDataModel)dialogDone).getGlobal().
                            getVolume(new Name(avi.getSourceVolume())).getId());
                    names.add(avi.getName());
                    descriptions.add(avi.getDescription());
                }
                // All rows go into one volumeSetSnapshot operation instead of one operation per
                // volume.
                addActionToDo(
                        Operation.volumeSetSnapshot(volumeIds,
                                names,
                                descriptions, 
                                (systemIdDataModel)dialogDone,
                                false));

                // The finished flag is set only after the base OK handling returns without an
                // exception.
                super.b_ok_actionPerformed(null);
                _bSnapshotsCreatedOrCancelProcess = true;
            }
        }
        catch (Exception ex)
        {
            super.bailBecauseCommunicationFailed(ex);
            return;
        }
	}
	
	/**
	 * Creates the snapshots as one composed operation of single
	 * volume snapshot operations.
	 * 
	 * @param associatedVolumeInfos
	 */
	private void createSnapshotsDirectlyWithSanIq(List<AssociatedVolumesInfo> associatedVolumeInfos)
	{
        // Each row becomes its own volumeSnapshot message, and these are then wrapped into one
        // composed operation.
        ArrayList<DbdMessage> messages = new ArrayList<DbdMessage>();
        
        try
        {
            // compose operation of volume snapshots
            if (associatedVolumeInfos != null)
            {
                for (int i = 0; i < associatedVolumeInfos.size(); i++)
                {
                    AssociatedVolumesInfo avi = associatedVolumeInfos.get(i);
                    // Unlike the single-volume dialog, the first flag is false and both quotas are
                    // passed as 0.
                    DbdMessage msg = 
                        Operation.volumeSnapshot(
                                false, 
                                avi.getName(),
                                ((systemIdDataModel)dialogDone).getGlobal()
                                    .getVolume(new Name(avi.getSourceVolume())).getId(),
                                avi.getDescription(),
                                0, 0,
                                false,
                                (systemIdDataModel) dialogDone,
                                false);
                    
                    messages.add(msg);
                }
                
                // With an empty list no composed operation is built, nothing is queued and the
                // finished flag stays false.
                if (messages.size() > 0)
                {
                    DbdMessage msg;
                    // The composed operation carries the localized create-snapshots name and is
                    // queued as a single action.
                    msg = Operation.composeOperations(
                            messages, 
                            ApplicationMessages.getString("Operation.createSnapshotsOperation"), 
                            (systemIdDataModel)dialogDone, 
                            false);
                    addActionToDo(msg);

                    super.b_ok_actionPerformed(null);
                    _bSnapshotsCreatedOrCancelProcess = true;
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure, including a source volume name that cannot be resolved, ends in
            // bailBecauseCommunicationFailed and leaves the finished flag false.
            super.bailBecauseCommunicationFailed(ex);
            return;
        }
	}
}
