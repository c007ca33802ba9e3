/*
 * Carries out the final failover step in applyState. When _failoverMove is set, it first makes the
 * primary volume remote, using the snapshot name and description from the previous page. It then
 * finds the primary group's entry on the target group, runs a one-off remote copy of the new
 * snapshot to the target, and waits on the health dialog. In both cases it then applies the volume
 * edits held by DRMakeTargetPrimaryPanel's dialog. Each failure throws InvalidStateException, and
 * prepare fills the panel on the first visit.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.RemoteCopyOneOff_Invis;
import com.selrenor.scc.dialog.SetVolumePrimaryRemote_Invis;
import com.selrenor.scc.dialog.VolumeProperty_2;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.pietschy.wizard.InvalidStateException;

public class DRMakeTargetPrimaryStep extends LHNWizardStep
{
    public DRMakeTargetPrimaryStep(String title, String summary, LhnWizardPanel panel)
    {
        super(title, summary, panel);
    }

    @Override
    public void applyState() throws InvalidStateException
    {
        // Previous and finish are disabled before any operation starts, and this method does not
        // turn them back on in any path.
        setPreviousEnabled(false);
        setFinishEnabled(false);
        
        if(((DRFailoverFailbackModel)model)._failoverMove)
        {
            //change the role of the primary volume, taking the new snapshot
            systemIdDataModel primarySystemIdModel = ((DRFailoverFailbackModel)model).getPrimaryMGIDModel();
            Volume primaryVolume = ((DRFailoverFailbackModel)model).getPrimaryVolume();
            //note newSnapshotName & newSnapshotDescription are from previous panel ("DRMakePrimaryRemote")
            String newSnapshotName = ((DRFailoverFailbackModel)model)._newSnapshotName;
            String newSnapshotDescription = ((DRFailoverFailbackModel)model)._newSnapshotDescription;
            
            // Name and description were stored by DRMakePrimaryRemoteStep's applyState; if that
            // step never ran, they are whatever the model holds.
            SetVolumePrimaryRemote_Invis setPrimaryDialog = SetVolumePrimaryRemote_Invis.Create(panel, 
                    primarySystemIdModel, (VolumeStack)primaryVolume, newSnapshotName, newSnapshotDescription);
            
            if(setPrimaryDialog.anyFaliures())
            {
                throw new InvalidStateException();
            }
            
            systemIdDataModel targetSystemIdModel = ((DRFailoverFailbackModel)model).getRemoteMGIDModel();
            
            if(targetSystemIdModel == null)
            {
                throw new InvalidStateException(ApplicationMessages.getString("DRMakeTargetPrimaryStep.invalidRemoteManagementGroupNameError"));
            }
            
            Volume volumeToRemoteCopy = ((DRFailoverFailbackModel)model).getRemoteVolume();
            
            if(volumeToRemoteCopy == null)
            {
                throw new InvalidStateException(ApplicationMessages.getString("DRMakeTargetPrimaryStep.invalidVolumeError"));
            }
            
            // The same primary group model fetched above is read again; its global MD5 and its
            // system ID are used below.
            systemIdDataModel systemIdMD5checkforId = ((DRFailoverFailbackModel)model).getPrimaryMGIDModel();
            
            if(systemIdMD5checkforId == null)
            {
                throw new InvalidStateException(ApplicationMessages.getString("DRMakeTargetPrimaryStep.invalidPrimaryManagementGroupNameError"));
            }
            
            // Stays at Id 0 when the target group has no entry for the primary group, and the copy
            // is then started with that value.
            Id targetManagementGroupObjectID = new Id(0L);
            
            //  Find primary MG Entry on Target MG, so can capture the id number
            try
            {
                // The target group's remote-group entry is looked up by the primary group's MD5;
                // any exception is replaced by a localized error and the original cause is
                // dropped.
                RemoteManagementGroup rmg = targetSystemIdModel.getGlobal().getRemoteMGInfo(systemIdMD5checkforId.getGlobal().getMD5());
                
                if(rmg != null)
                {
                    targetManagementGroupObjectID = rmg.getId();
                }
            }
            catch(Exception e)
            {
                throw new InvalidStateException(ApplicationMessages.getString("DRMakeTargetPrimaryStep.invalidPrimaryEntryError"));
                
            }
            
            Volume sourceSnapshot = ((DRFailoverFailbackModel)model).getNewPrimarySnapshot();
            String targetSnapshotName = ((DRFailoverFailbackModel)model)._remoteSnapshotName;
            String targetSnapshotDescription = ((DRFailoverFailbackModel)model)._remoteSnapshotDesc; 
            
            RemoteCopyOneOff_Invis remoteCopyOneOffDialog = RemoteCopyOneOff_Invis.Create(panel, targetSystemIdModel, volumeToRemoteCopy, targetManagementGroupObjectID,
                    sourceSnapshot, targetSnapshotName, targetSnapshotDescription);
            
            if(remoteCopyOneOffDialog.anyFaliures())
            {
				// By this point the primary volume step has already run, so the warning lists
				// three bulleted revert steps in an HTML message before the step fails.
				StringBuffer message = new StringBuffer("<html>");
				
				message.append(ApplicationMessages.getString("DRMakeTargetPrimaryStep.errorMainMsg"));
				
				List<String> errorList = new ArrayList<String>();
		         
				errorList.add(ApplicationMessages.getString("DRMakeTargetPrimaryStep.errorStep1ForRevert"));
				errorList.add(ApplicationMessages.getString("DRMakeTargetPrimaryStep.errorStep2ForRevert"));
				errorList.add(ApplicationMessages.getString("DRMakeTargetPrimaryStep.errorStep3ForRevert"));
		         
				message = message.append(GUI_ErrorDialog.getHTMLBulletedSection(errorList, false)).append("</html>");
		         
				GUI_ErrorDialog error = new GUI_ErrorDialog();               
				
				// The dialog is parented on the master component instead of this panel.
				error.ShowErrorDlgHTMLBreak(MasterComponent.getMasterComponent(), message.toString(), JOptionPane.WARNING_MESSAGE, GUI_ErrorDialog.HardBreakType.None);    
          
				throw new InvalidStateException();
            }
           
    	    //after target new snapshot is created, we need to wait on it
    	    String primaryManagementGroupID = ((DRFailoverFailbackModel)model)._primarySystemID;
    	    String targetManagementGroupID = ((DRFailoverFailbackModel)model)._remoteSystemID;
    	    String targetVolume = ((DRFailoverFailbackModel)model)._remoteSnapshotName;
    	    String localManagementGroupID = systemIdMD5checkforId.getSystemID();
    	    String sourceVolume = ((DRFailoverFailbackModel)model)._newSnapshotName;
    	    
    	    boolean bFailback = true;
    	    
    	    WaitForMGHealth_Dialog waitResult = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(
                    new WaitFor(panel, localManagementGroupID, primaryManagementGroupID, sourceVolume, targetManagementGroupID, targetVolume, bFailback));
    	    
            // A non-null errorString from the wait dialog is treated as failure and passed on as
            // the exception message.
            if(waitResult.errorString != null)
            {
                throw new InvalidStateException(waitResult.errorString);
            }
        }
        
        //apply the edited volume properties
        
        VolumeProperty_2 editVolumeDialog = ((DRMakeTargetPrimaryPanel)panel).getEditVolumeDialog();
        
        // The dialog's OK handler is invoked directly with a null event to apply the size and
        // provisioning edits; this runs whether or not _failoverMove was set.
        editVolumeDialog.b_ok_actionPerformed(null);
        
        if(editVolumeDialog.anyFaliures())
        {
            throw new InvalidStateException();
        }
        
        // Cancel is disabled only after every operation has succeeded.
        setCancelEnabled(false);
    }

    @Override
    public void prepare()
    {
        // The panel is filled once, so later visits keep the dialog and the values already
        // entered.
        if (!hasBeenVisited)
        {
            ((DRMakeTargetPrimaryPanel)panel).setDynamicValues();
            hasBeenVisited = true;
        }
        super.prepare();
    }
}
