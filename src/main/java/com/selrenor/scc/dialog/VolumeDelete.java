/*
 * Confirms and queues the deletion of one volume stack. Create picks the owner window type and a
 * constructor runs initChild. initChild cancels with an error when anyFaliures reports a problem,
 * when there is no volume or Global, when the volume is already deleting, or when a schedule of
 * type 1 or 2 targets it. Otherwise it runs b_ok_actionPerformed at once. That method may show
 * askConfirm and a remote-backup warning, then builds the delete message, marks it forced if
 * asked, and queues it with addActionToDo.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.NoInitialFocusJOptionPane;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class VolumeDelete extends BaseDialog
{
    private static final long serialVersionUID = 341900281912997382L;
    /**
     * The stack to delete, set once in initChild; every later method reads it, so it must be
     * non-null before the OK path runs.
     */
    private VolumeStack volume = null;
    /**
     * When true, b_ok_actionPerformed skips both confirmation prompts and rewrites the built
     * message as forced.
     */
    private boolean _bForce = false;
    /**
     * Set true only by initChild, when the matching schedule of type 1 or 2 has more than one
     * volume target; askConfirm reads it to choose the instruction text.
     */
    private boolean doesVolumeScheduleHaveAssocVolumes = false;
    /**
     * Button label reused as the first option in getOptions and askConfirm and as a format
     * argument in messages, so the text names the button the user actually sees.
     */
    private final String _strDeleteVolume = ApplicationMessages.getString("VolumeDelete.deleteVolumeButtonText");

    /**
     * Uses the Dialog constructor when the enclosing window is a Dialog and otherwise casts it to
     * Frame; both constructors then run the same initChild.
     */
    public static VolumeDelete Create ( Component element, DialogDone done, VolumeStack volume, boolean bForce )
    {
        Window wndw = new GUI_Utilities().getWindowForComponent(element);
        
        if ( wndw instanceof Dialog )
            return new VolumeDelete((Dialog)wndw, done, volume, bForce);
        else
            return new VolumeDelete((Frame)wndw, done, volume, bForce);
    }

    private VolumeDelete ( Frame element, DialogDone done, VolumeStack volume, boolean bForce )
    {
        super ( element, done, ApplicationMessages.getString("VolumeDelete.title"));
        initChild ( element, done, volume, bForce );
    }

    private VolumeDelete ( Dialog element, DialogDone done, VolumeStack volume, boolean bForce )
    {
        super ( element, done, ApplicationMessages.getString("VolumeDelete.title"));
        initChild ( element, done, volume, bForce );
    }

    private void initChild ( Component element, DialogDone done, VolumeStack volume, boolean bForce )
    {
        // Returns before volume and _bForce are stored, so they keep their defaults of null and
        // false.
        if ( anyFaliures() )
        {
            b_cancel_actionPerformed(null);  // Get out with error...
            return;
        }
        this.volume = volume;
        _bForce = bForce;

        if ( this.volume == null )
        {
            error(ApplicationMessages.getString("VolumeDelete.selectVolumeError"));
            b_cancel_actionPerformed(null);  // Get out with error...
            return;
        }

        // The DialogDone passed in must also be a systemIdDataModel, or this cast throws
        // ClassCastException.
        Global global = ((systemIdDataModel)dialogDone).getGlobal();
        if ( global == null )
        {
            error(ApplicationMessages.getString("VolumeDelete.logInError"));
            b_cancel_actionPerformed(null);  // Get out with error...
            return;
        }

        // If this volume is being deleted, then don't let the admin try deleting it again!
        if (this.volume.isDeleting()) {
            error(ApplicationMessages.getString("VolumeDelete.volumeBeingDeletedError"));
            b_cancel_actionPerformed(null);  // Get out with error...
            return;
        }

        // A volume used by a remote schedule is not deleted here; report it and cancel
        boolean bVolumeHasSchedule = false;
        doesVolumeScheduleHaveAssocVolumes = false;
        Schedule [] schedules;
        
        // Schedules are scanned only when canDo85Stuff is true; otherwise bVolumeHasSchedule stays
        // false and the delete goes ahead.
        if (global.canDo85Stuff())
        {
       	 schedules = global.getSchedules();
            for ( int scnt = 0; scnt < schedules.length; scnt++)
            {
         	   if (!isVolumeAssociatedWithSchedule(schedules[scnt]))  // Skip schedules that don't use this volume
    				   continue;
         	   
         	   // Only the first schedule of type 1 or 2 that targets this volume is used, and
         	   // other types are passed over. For example, with a type 3 schedule followed by a
         	   // type 2 schedule with two targets, both targeting the volume, the flag and the
         	   // associated-volumes flag both end true.
         	   if ( (schedules[scnt].GetScheduleType ( ) == 1) ||
                    (schedules[scnt].GetScheduleType ( ) == 2) )
                {
                    bVolumeHasSchedule = true;
                    
                    // Check whether this schedule has more than one volume associated with it.
                    doesVolumeScheduleHaveAssocVolumes = (schedules[scnt].volumeTargets != null) && (schedules[scnt].volumeTargets.length > 1);
                    
                   break;
                }
            }
        }
        if (bVolumeHasSchedule == true)  // If the volume has a remote schedule
        {                    
            String confirmationMsg;
            if (doesVolumeScheduleHaveAssocVolumes)  // If the schedule also uses other volumes
            {
                confirmationMsg = ApplicationMessages.getFormattedString("VolumeDelete.remoteScheduleWithAssociatedVolumesError", new Object[] { this.volume.getVolumeName().toString() });
            }
            else
            {
            	confirmationMsg = ApplicationMessages.getFormattedString("VolumeDelete.remoteScheduleError", new Object[] { this.volume.getVolumeName().toString() });
            }
            error (confirmationMsg);
            b_cancel_actionPerformed(null);  // Get out...
            return;
        }

        // Only reached when every check passed, so the help ID is set just for dialogs that go on
        // to delete.
        jButtonHelp.setHelpID("VolumeDelete");  

        close_even_on_error = true;
        // The OK path runs straight from the constructor, with no click on the dialog's own
        // buttons; any prompt the user sees comes from askConfirm inside b_ok_actionPerformed.
        b_ok_actionPerformed(null);
    }

    /**
     * Compares each target with equals against the volume's Id and stops at the first match; an
     * empty target array gives false.
     */
    private boolean isVolumeAssociatedWithSchedule(Schedule schedule)
    {
        Id volumeId = volume.getId();
        for (int ix=0; ix<schedule.volumeTargets.length; ix++)
        {
            if (schedule.volumeTargets[ix].equals(volumeId))
                return true;
        }
        return false;
    }

    @Override
    public Object[] getOptions()
    {
        // Index 0 is the delete button and index 1 is cancel, in the same order askConfirm uses.
        return new String[] { _strDeleteVolume, strCancel } ;
    }
    
    @Override
    public Object getInitialValue()
    {
        return null;  // No option selected initially.
    }

    @Override
    public boolean getEmphasizeBackendMessage() 
    {
        return true;
    }
    
    /**
     * Walks the snapshot ids in the order returned and counts entries until the first one that is
     * not a VolumeStack, a null lookup included, or is a clone point. For example, ids a, b, c
     * where b is a clone point give 1. A null list gives 0.
     */
    private int getNumberOfSnapshotsToDelete(VolumeStack volume) {
        List<Id> snapShotIds = Volume.getSnapshotIds(volume.getId().getIdAsString(),
                                                     ((systemIdDataModel)dialogDone).getSystemID());
        int numberOfSnapshots = 0;

        // Count snapshots up to the first clone point or non-stack entry.
        if (snapShotIds != null) {
            for (int loop = 0; loop < snapShotIds.size();  ++loop) {

                Volume snapshot = ((systemIdDataModel)dialogDone).getGlobal().getVolume(snapShotIds.get(loop));

                if (!(snapshot instanceof VolumeStack) || ((VolumeStack)snapshot).isClonePoint())
                    break;
                ++numberOfSnapshots;
            }
        }
        
        return numberOfSnapshots;
    }

    @Override public String[] getFrontEndMessages()
    {
        // Recomputed on every call, with one Global lookup per snapshot id; the count picks the
        // singular or plural wording of the instructions.
        int numberOfSnapshots = getNumberOfSnapshotsToDelete(volume);
        
        // Two breaks come first, so the instructions sit below any backend text, followed by a
        // break and the shared cancel message.
        String [] msgs = new String[] { 
            "<br>",
            "<br>",
            PluralMessage.getFormattedString("VolumeDelete.buttonInstructions",
                    numberOfSnapshots, 
                    new Object[] { _strDeleteVolume }),
            "<br>",
            strCancelMessage 
        };
        
        return msgs;
    }

    private boolean hasNoSnapshots() {
        // No next child stack in the current Global is treated as having no snapshots, which is
        // one of the conditions for prompting.
        return volume.getNextChildStack(((systemIdDataModel)dialogDone).getGlobal()) == null;
    }

    @Override protected void b_ok_actionPerformed(ActionEvent e)
    {
        DbdMessage act = null;
        
        // Prompts appear only when the delete is not forced, canDo80Stuff is false and there are
        // no snapshots; in all other cases the message is built with no prompt.
        if (!_bForce && !((systemIdDataModel) dialogDone).getGlobal().canDo80Stuff() && hasNoSnapshots())
        {        
            if (!askConfirm())
                return;

            // prompt that the cloud backup volume is about to be deleted
            if (volume.isRemoteBackup_RC())
            {
                // The warning text is broken into HTML lines of width 60 before it is shown.
                String confirm = new GUI_ErrorDialog().CreateHtmlBrokenString(ApplicationMessages.getHtmlStringWithoutTags("VolumeDelete.remoteVolumeWarning"), 60, false);
             
                int response = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
                    confirm, 
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,    
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);

                // Any answer other than Yes, including closing the box, returns with nothing built
                // or queued and the dialog left open.
                if (response != JOptionPane.YES_OPTION)
                    return;
            }           
        }
        
        try
        {
            // Builds the delete request for the volume's Id with the Volume object type.
            act = Operation.volumeDelete ( true, volume.getId(), Operation.VolumeDeleteObjectType.Volume,
                    (systemIdDataModel)dialogDone, false);
            // The forced rewrite must follow the build and come before the message is queued, so
            // the queued message is the forced one.
            if ( _bForce )
                Operation.ResetMessageToForcedAndRollReqNum ( act,(systemIdDataModel)dialogDone );
        }
        catch(Exception ex)
        {
            // On any exception nothing is queued and the superclass OK handler is not called.
            bailBecauseCommunicationFailed ( ex);
            return ;
        }
        addActionToDo ( act );

        // Automatically close dialog if no exception.
        super.b_ok_actionPerformed(e);
    }

    /**
     * Returns true only when the user picks the delete option. The warning lines are shown in
     * bold, above plain instruction lines, and all text is broken at width 90.
     */
    private boolean askConfirm()
    {
        final String cancelText = ApplicationMessages.getString("CommonText.Cancel");
        String [] strMessages = new GUI_ErrorDialog().BreakStringIntoArray(
        		ApplicationMessages.getFormattedHtmlStringWithoutTags("VolumeDelete.deleteVolumeWarning", 
        						new Object[] { volume.getVolumeName().toString() }) + "<br><br>",
				90, GUI_ErrorDialog.HardBreakType.Html );
        String[] strInstruction ;
        
        // Chooses the instruction text from the flag initChild set; the two texts take the same
        // arguments, the delete label and the cancel text.
        if ( doesVolumeScheduleHaveAssocVolumes )
        {
            strInstruction = new GUI_ErrorDialog().BreakStringIntoArray(
            		ApplicationMessages.getFormattedHtmlStringWithoutTags("VolumeDelete.deleteAssociatedVolumeWarning", 
                        new Object[] { _strDeleteVolume, cancelText }),
            				90, GUI_ErrorDialog.HardBreakType.Html );
        }
        else
        {
            strInstruction = new GUI_ErrorDialog().BreakStringIntoArray(
            		ApplicationMessages.getFormattedHtmlStringWithoutTags("VolumeDelete.deleteVolumeButtonInstructions", 
                                new Object[] { _strDeleteVolume, cancelText}),
                                90, GUI_ErrorDialog.HardBreakType.Html );
        }
        // Sized so that the warning labels fill the front of the array and the instruction labels
        // fill the rest, with i running across both loops.
        Object[] message = new Object[strMessages.length + strInstruction.length];
        int i = 0;
        for (int ix=0; ix<strMessages.length; ix++)
        {
            JLabel boldLabel = new JLabel(strMessages[ix]);
            // Derives a bold copy of the label's current font so that size and family are kept.
            boldLabel.setFont(boldLabel.getFont().deriveFont(Font.BOLD));
            message[i++] = boldLabel;
        }
        for (int ix=0; ix<strInstruction.length; ix++)
        {
            message[i++] = new JLabel(strInstruction[ix]);
        }

        String[] options = new String[] { _strDeleteVolume, cancelText} ;

        Window rootFrame = new GUI_Utilities().getWindowForComponent(this);
        // A null initial value leaves no option preselected; the labels are stacked as the message
        // body.
        int response = NoInitialFocusJOptionPane.showOptionDialog(rootFrame,
                                            message,
                                            Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                            JOptionPane.OK_CANCEL_OPTION,
                                            JOptionPane.WARNING_MESSAGE,
                                            null,
                                            options, null);
        // Index 0 is the delete option; cancel gives 1 and closing the window gives CLOSED_OPTION
        // (-1), so both count as a refusal.
        if (response != 0)
            return false;
        return true;
    }
}
