/*
 * Edits the properties of an existing volume stack in a dialog and turns the user's choices into
 * one composed operation that the base class runs. Create finds the parent's window, then calls
 * the Dialog or Frame constructor; both call init, which stops early on an earlier failure or a
 * missing stack, fetches extend-size data, fills the fields and may show the window. On OK, the
 * handler reads the fields and gathers remote or backup conversion messages, a
 * capability-dependent VolumeSet message and server assignments, then runs them. Afterwards, below
 * canDo90Stuff, a volume that just became PbNR may get a default schedule.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_NSMTime;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JOptionPane;

public class VolumeProperty_2 extends VolumeBase_2 
{
    private static final long serialVersionUID = 3330859569510577800L;

	/**
	 * Public create methods with default values
	 * @param parent
	 * @param iDlgDone
	 */
	public static VolumeProperty_2 Create(Component parent, DialogDone iDlgDone, VolumeStack stackObj) {
		// Defaults to sizing, centring and showing the dialog (setPosition true), with asModal
		// false.
		return VolumeProperty_2.Create(parent, iDlgDone, stackObj, true, false);
	}
	public static VolumeProperty_2 Create(Component parent, DialogDone iDlgDone, VolumeStack stackObj, boolean setPosition) {
		return VolumeProperty_2.Create(parent, iDlgDone, stackObj, setPosition, false);
	}
	
	/**
	 * 
	 * @param parent
	 * @param iDlgDone
	 * @param setPosition
	 * @return
	 */
	public static VolumeProperty_2 Create(Component parent, DialogDone iDlgDone, VolumeStack stackObj, boolean setPosition, boolean asModal) {
    	GUI_Utilities guiUtil = new GUI_Utilities();
    	Window parentWindow = guiUtil.getWindowForComponent(parent);
		// A window that is a Dialog goes to the Dialog constructor; any other window is cast to
		// Frame, so it must be a Frame or null for the cast to succeed.
		if (parentWindow instanceof Dialog) {
			Dialog dlg = (Dialog) parentWindow;
	    	return new VolumeProperty_2(dlg, iDlgDone, stackObj, setPosition, asModal);
		} 
		else {
			Frame frame = (Frame) parentWindow;
		    return new VolumeProperty_2(frame, iDlgDone, stackObj, setPosition, asModal);
		}
	}

    /**
     * Private Constructor
     * 
     * @param frame
     * @param iDlgDone
     */
    private VolumeProperty_2(Frame frame, DialogDone iDlgDone, VolumeStack stackObj, boolean setPosition, boolean asModal) {
        // init runs only after the superclass constructor, so it can use the state set up there,
        // such as stackObj, dialogDone and volBasePanel.
        super(frame, iDlgDone, stackObj,  ApplicationMessages.getString("VolumeProperty_2.title"), asModal);
        
        init(setPosition);
    }

    /**
     * Private Constructor
     * 
     * @param dialog
     * @param iDlgDone
     */
    private VolumeProperty_2(Dialog dialog, DialogDone iDlgDone, VolumeStack stackObj, boolean setPosition, boolean asModal) {
        super(dialog, iDlgDone, stackObj, ApplicationMessages.getString("VolumeProperty_2.title"), asModal);
        
        init(setPosition);
    }

    /**
     * Setup shared by both constructors; each early return leaves the dialog neither sized nor
     * shown by this method.
     */
    private void init(boolean setPosition)
    {
        // We failed in superclass
        if (super.anyFaliures()) return;
        
        // With no stack to edit, the user sees an error and the dialog is cancelled through the
        // Cancel button's handler, given a null event.
        if (stackObj == null)
        {
            error(ApplicationMessages.getString("VolumeProperty_2.selectVolumeError"));
            java.awt.event.ActionEvent e = null;
            b_cancel_actionPerformed(e);
            return;
        }        
        
        // Focus goes to the description field when the window first opens.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowOpened(WindowEvent e)
            {
                volBasePanel.descriptionTextField.requestFocus();
            }
        });
        
        // dialogDone is cast to systemIdDataModel here and in every other method of this class, so
        // any other DialogDone type makes these casts throw.
        systemIdDataModel dlgDone = (systemIdDataModel) dialogDone;
        // Requests the extend-size data for this stack, keyed by its id and current stride.
        dlgDone.requestVolExtendSizeInfo(
                stackObj.getId(), 
                stackObj.getStride(dlgDone.getGlobal()));

        jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().VolumeBase_EDIT);
        // Controls are enabled only when the stack is not a remote backup.
        volBasePanel.enableAndDisableControls(!stackObj.isRemoteBackup_RC());
        
        buildFields(stackObj, null);
        
        setMinimumSize(new Dimension(510, 650));
        addCenterComponent(volBasePanel, new Insets(0, 5, 0, 5));
        
        // When false, the dialog is not sized, centred or made visible here.
        if (setPosition)
        	setPosition();
    }
    
    @Override
	public void setPosition()
    {
        // Make it less wide - we don't need the extra room
        setSize(new Dimension(450, 650));
    	// Centres the dialog on screen before it is made visible.
    	CenterFrame.CenterThisComponent(this);
    	this.setVisible( true );
    }
    
    /**
     * True when the volume's id is in the schedule's volumeTargets; a null target array counts as
     * no match.
     */
    private boolean isCurrentVolumeAssociatedWithSchedule(Volume v, Schedule s) {
        if (s.volumeTargets != null) {
            for (Id id: s.volumeTargets) {
                if (v.getId().equals(id)) {
                    return true;
                }
            }
        }
        return false;
   }
    
    /**
     * A volume counts as scheduled if any schedule either names it as volumeId or lists it among
     * its targets; an empty schedule array gives true.
     */
    private boolean volumeHasNoSchedule(Volume v) {
        Schedule[] schedules = ((systemIdDataModel)dialogDone).getGlobal().getSchedules();
        for (Schedule s : schedules) {
            if (s.volumeId.equals(v.getId()) || isCurrentVolumeAssociatedWithSchedule(v, s)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Picks the PbNR N to send: 0 when PbNR is off. If the redundancy level changed, it is 0 on
     * canDo90Stuff systems, otherwise computed from the level and the cluster's store count. If
     * only the cluster changed, it is 0 on canDo90Stuff systems, otherwise the stack's existing N.
     * With neither changed, the existing N is kept.
     */
    private int getPbnrN(int nReplica, Cluster cluster) {
        Id cur_id = cluster.getId();
        // nStores is used only by the computed case below.
        int nStores = cluster.getStores().length;
        
        if (isPbnrEnabled(nReplica)) {
            if (isDataRedundancyLevelChanged(nReplica)) {
                if (((systemIdDataModel)dialogDone).getGlobal().canDo90Stuff()) {
                    return 0;
                } else {
                    return (int) getPbnrN(nReplica, ((systemIdDataModel)dialogDone).getGlobal(), nStores);
                }
            } else {
                if (isClusterChanged(cur_id)) {
                    if (((systemIdDataModel)dialogDone).getGlobal().canDo90Stuff()) {
                        return 0;
                    } else {
                        return stackObj.getPbnrN();
                    }   
                } else {
                    return stackObj.getPbnrN();
                }
            }
        } else {
            return 0;
        }        
    }
    
    /**
     * Called when 'OK' clicked
     */    
    @Override
	public void b_ok_actionPerformed(ActionEvent e) {
        // Get the field values (IF that fails then we cannot proceed.)
        volFields_2 entry = new volFields_2();
        
        // A false result from getFields ends the handler before any message is built.
        if (!getFields(entry)) {
            return;
        }
        
        // Messages are gathered in order and later composed into one edit-volume operation, so
        // conversion messages come before the VolumeSet message and the server assignments.
        ArrayList<DbdMessage> list = new ArrayList<DbdMessage>();
        systemIdDataModel dlgDoneModel = (systemIdDataModel) dialogDone;
        Global global = dlgDoneModel.getGlobal();
        
        // Each existing quota is capped at the new length; e.g. an initial quota of 100 with a new
        // length of 80 is sent as 80.
        long iniQuota = Math.min(stackObj.getInitialQuota(), entry.length);
        long resQuota = Math.min(stackObj.getReserveQuota(), entry.length);
        long autoGrow = Math.min(stackObj.getAutogrow(global), entry.length);
        long scratchReserve = Math.min(stackObj.getScratchQuota(), entry.length);

        // The remote-backup and PbNR states are saved before any change, so the schedule step
        // after execution can compare old against new.
        boolean bWasRcBk = stackObj.isRemoteBackup_RC();
        boolean bWasPbnr = stackObj.isPbnrEnabled();
        
        DbdMessage dbMessage = null;
 
        // Turning remote backup off makes the secondary a primary and replaces all four quotas
        // with the global defaults for the new length; a failure reports the error and ends the
        // handler.
        if (stackObj.isRemoteBackup_RC()==true && volBasePanel.getRemoteValue()==false) {
            // This is being turned into not remote
            try {
                list.add(Operation.changeSecondaryVolumeToPrimary(false, stackObj.getId(), entry.length, entry.length, dlgDoneModel, false));
                
                // initial, reserve, and auto grow are now set to defaults.
                iniQuota = global.getDefaultInitialQuota(entry.length);
                resQuota = global.getDefaultReserveQuota(entry.length);
                autoGrow = global.getDefaultAutoGrow(entry.length);
                scratchReserve = global.getDefaultScratchQuota(entry.length);
            } catch (Exception e2) {
                bailBecauseCommunicationFailed(e2);            
                return;
            }
        } else if (stackObj.isRemoteBackup_RC()==false && volBasePanel.getRemoteValue()==true) {
        	// if this is changed to ReplicationVolume, 
        	// then we ask for bk volume name and create bk volume and sechdule.
            ArrayList<DbdMessage> msgList = MakeVolumeBackup_Dialog.Create(this, dlgDoneModel, stackObj, "", false, false).getMessages();
            // Turning remote on asks the backup dialog for the messages that create the backup
            // volume and schedule; an empty list means that dialog was cancelled, so the edit is
            // abandoned.
            if (msgList.size()<1)
        	{	// user canceled MakeVolumeBackup_Dialog
        		return;
        	}
        	for (int i=0;i<msgList.size();i++)
        	{
        		list.add(msgList.get(i));
    		}
        }

        // The VolumeSet variant is chosen by capability, newest first: canDo110Stuff uses
        // VolumeSet_4 with the auto-tiering flag, canDo85Stuff uses VolumeSet_3 with the PbNR
        // values, and otherwise VolumeSet_2 is used.
        try {            
            // create the op messages (and store in queue)
            if (global.canDo110Stuff()) {
                // Warn user if they are atttempting to migrate to a non-auto tiering capable cluster
                if (isClusterChanged(entry.cluster.getId())) {
                    // The old cluster is looked up by the stack's current cluster id; the warning
                    // is shown only when moving from an auto-tiering capable cluster to one that
                    // is not.
                    Cluster oldCluster = global.getCluster(stackObj.getCluster(global));
                    assert(oldCluster != null);
                    
                    // Warn user they can't undo this
                    if (oldCluster.isAutoTieringCapable() && !entry.cluster.isAutoTieringCapable()) {
                        String str = ApplicationMessages.getFormattedString("VolumeProperty_2.migrateVolumeToNonA0Cluster", 
                                                                 new Object[]{entry.cluster.getNameIdName().toString()});
                        
                        // "OK" or "Cancel" for button choices
                        String cancelText = ApplicationMessages.getString("CommonText.Cancel");
                        String continueText = ApplicationMessages.getString("GUIProgressDialog.continueButtonText");
                        // Cancel is index 1 and is also the default button.
                        Object[] options = {continueText, cancelText};
                        
                        // Show the option dialog
                        int anwser = JOptionPane.showOptionDialog(null,                 //  parent component
                                                                  new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(str, 90, false, GUI_ErrorDialog.HardBreakType.Newline),   //  Message (text)
                                                                  Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,    // 	Title of the Dialog
                                                                  JOptionPane.DEFAULT_OPTION,                                   //	Type of option
                                                                  JOptionPane.WARNING_MESSAGE,                                  //	The type of message
                                                                  null,                                                         //  Icon to display
                                                                  options,                                                      // 	Custom button messages
                                                                  options[1]);                                                  //  Button "Default" selected
                        // Only the Continue button (index 0) proceeds; any other return value
                        // aborts the migration.
                        if (anwser != 0) {
                            // Method will return immediatedly
                            return;
                        }
                    }
                }
                // Reserve quota is sent as 0 for thin-provisioned volumes; stride and PbNR N are
                // recomputed because a switch to or from PbNR, or a cluster move, can reset them
                // to 0.
                dbMessage = Operation.VolumeSet_4(
                        false, // dryFire 
                        stackObj.getId(), 
                        stackObj.getAttributeLTime(),
                        entry.cluster.getId(), 
                        getReplicationLevel(entry.nReplicaField), 
                        entry.nAvailField,
                        getStride(entry.nReplicaField, dlgDoneModel.getGlobal()), 
                        entry.length, 
                        iniQuota, 
                        (entry.thinProv ? 0 : resQuota),
                        autoGrow, 
                        scratchReserve,
                        stackObj.getDo_checksum(dlgDoneModel.getGlobal()), 
                        entry.thinProv, 
                        new Name(entry.description),
                        isPbnrEnabled(entry.nReplicaField),
                        getPbnrN(entry.nReplicaField, entry.cluster),
                        getPbnrK(entry.nReplicaField),
                        entry.isAutoTiering, 
                        dlgDoneModel,
                        false);
            } else if (global.canDo85Stuff()) {
                // Same arguments as VolumeSet_4 except the auto-tiering flag.
                dbMessage = Operation.VolumeSet_3(
                        false, // dryFire 
                        stackObj.getId(), 
                        stackObj.getAttributeLTime(),
                        entry.cluster.getId(), 
                        getReplicationLevel(entry.nReplicaField), 
                        entry.nAvailField,
                        getStride(entry.nReplicaField, global), 
                        entry.length, 
                        iniQuota, 
                        (entry.thinProv ? 0 : resQuota),
                        autoGrow, 
                        scratchReserve,
                        stackObj.getDo_checksum(global), 
                        entry.thinProv, 
                        new Name(entry.description),
                        isPbnrEnabled(entry.nReplicaField),
                        getPbnrN(entry.nReplicaField, entry.cluster),
                        getPbnrK(entry.nReplicaField), 
                        dlgDoneModel,
                        false);
            } else {
                // Sends the replica field as entered, without getReplicationLevel or PbNR values,
                // and keeps the stack's own stride.
                dbMessage = Operation.VolumeSet_2(
                        false, // dryFire 
                        stackObj.getId(), 
                        stackObj.getAttributeLTime(),
                        entry.cluster.getId(), 
                        entry.nReplicaField, 
                        entry.nAvailField,
                        stackObj.getStride(global), 
                        entry.length, 
                        iniQuota, 
                        (entry.thinProv ? 0 : resQuota),
                        autoGrow, 
                        scratchReserve,
                        stackObj.getDo_checksum(global), 
                        entry.thinProv, 
                        new Name(entry.description), 
                        dlgDoneModel, 
                        false);
            }
 
            list.add(dbMessage);
            
            // If the server assignment dialog was opened, its pending assignments are appended;
            // the Fibre Channel variant is used when the model supports it, and a null result adds
            // nothing.
            AssignServersToVolume_Dialog dlg = getVolBasePanel().getAssignServersToVolume_Dialog();
            if (dlg != null)
            {
            	ArrayList<DbdMessage> aslMessages = null;
            	if (dlgDoneModel.canDoFibreChannel()) {
                    aslMessages = dlg.executeOperationsFC(false);
            	} else {
            	    aslMessages = dlg.executeOperations(false);
            	}
            	if (aslMessages != null)
            	{
            		for (DbdMessage aslMessage : aslMessages)
            		{
            			list.add(aslMessage);
            		}
            	}
            }
            
            // Everything gathered is composed into a single operation and queued for the base OK
            // handler called below.
            addActionToDo(Operation.composeOperations(list, ApplicationMessages.getString("Operation.editVolumeOperation"), (systemIdDataModel) dialogDone, false));
        } catch (Exception e1) {
            // A failure while building messages reports the communication error and skips
            // execution of this edit.
            bailBecauseCommunicationFailed(e1);            
            return;
        }

        // Execute all operations in queue
        super.b_ok_actionPerformed(null);
        
        /**************************************************************************
         * Create a default schedule if we are converting a volume to a PbNR 
         * volume AND there isn't already a schedule created for the volume
         **************************************************************************/
        // If there was not any upstream failures and we are now PbNR
        if (!super.anyFaliures() && global.canDo85Stuff())
        {
        	// The volume is fetched again by name so its current remote and PbNR state can be
        	// compared with the values saved before the edit.
        	Volume currentVolume = global.getVolume(new Name(entry.volumeName));
            
            // Only schedule local volumes if we are running below 9.0
            
        	// Here we create default schdule for new volume (create scheulde after use clicks OK. and keep the schedule inside SCC.)
        	if (currentVolume instanceof VolumeStack)
        	{
                VolumeStack volStack = (VolumeStack) currentVolume;
                
                if (!volStack.isRemoteBackup_RC()) {

                    boolean createSchedule = false;
                    // A schedule is considered only below canDo90Stuff: a former remote backup
                    // needs one if it is now PbNR, and any other volume only if PbNR was just
                    // switched on. Example: bWasRcBk false, bWasPbnr false and now PbNR gives
                    // true; bWasPbnr true and still PbNR gives false.
                    if (!global.canDo90Stuff()) {
                        // Determine if the remote volume just changed into a PBNR volume
                        createSchedule =  (bWasRcBk) ? volStack.isPbnrEnabled() : volStack.isPbnrEnabled() && bWasPbnr != volStack.isPbnrEnabled();
                    }
                    // Skipped when any schedule already covers the volume.
                    if (createSchedule && volumeHasNoSchedule(volStack))
                    {
                    	try
                    	{
                            // Call at least to get the time from the NSM
                            CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceByIP(dlgDoneModel.getConnectedAddress()); 
                            // The default schedule is built from the NSM's time, read through the
                            // device at the model's connected address.
                            Calendar tempGMTCal = JPnl_NSMTime.createNewCalFromNSMFromGMT(cnus, true, this);
                            
                            DbdMessage msg2 = getCreateDefaultScheduleMessage((systemIdDataModel)dialogDone, volStack, tempGMTCal);                        
                            addActionToDo(msg2);
                            
                	        // The base OK handler runs a second time to execute the queued
                	        // schedule message.
                	        super.b_ok_actionPerformed(e);
                    	}
                    	catch (Exception e2)
            	        {
                            error(ApplicationMessages.getString("VolumeProperty_2.createPbnrVolumeFailedError2"));
                            bailBecauseCommunicationFailed(e2);            
            	        }
                    }
                }
        	}
        }
    }
    
    /**
     * Stride becomes 0 only on canDo90Stuff systems when the edit switches between PbNR and a
     * non-PbNR level; otherwise the stack's current stride is kept.
     */
    private int getStride(int nReplica, Global dbGlobal) {
        // If we are moving from a MR -> PbNR volume or PbNR -> MR volume, then we should
        // set the stride to 0. Otherwise, keep them the same if there is no change
        if (dbGlobal.canDo90Stuff() && isChangingFromMrToPbnrOrPbnrToMr(nReplica)) {
            return 0;
        } else {
            return stackObj.getStride(dbGlobal);
         }
    }
    
    /**
     * Treats 2147483646 and Integer.MAX_VALUE as the PbNR choices; the result is true when the new
     * value lies on the other side of that split from the stack's current PbNR state, e.g. a PbNR
     * stack given 2 returns true.
     */
    private boolean isChangingFromMrToPbnrOrPbnrToMr(int nReplica) {
        if (stackObj.isPbnrEnabled()) {
            // If we're going from PbNR to DR or DR2, let the respective stride
            // be overwritten
            return nReplica != 2147483646 && nReplica != Integer.MAX_VALUE;
        } else {
            // if we are going from DR/DR2 to PbNR
            return nReplica == 2147483646 ||  nReplica == Integer.MAX_VALUE;
        }
    }

    private boolean isClusterChanged(Id cur_id) {
        // Compares the chosen cluster id with the stack's current cluster in the global model.
        return !cur_id.equals(stackObj.getCluster(((systemIdDataModel)dialogDone).getGlobal()));
    }

    /**
     * Maps the stored count onto the panel's PbNR values before comparing: a PbNR stack with count
     * 2 becomes 2147483646 and any other count becomes Integer.MAX_VALUE, so an unchanged PbNR
     * choice compares equal.
     */
    private boolean isDataRedundancyLevelChanged(int newNReplica) {
        int nReplica = stackObj.getNReplica(((systemIdDataModel)dialogDone).getGlobal());
        if (stackObj.isPbnrEnabled()) {
            nReplica = (nReplica == 2) ? 2147483646 : Integer.MAX_VALUE;
        }
        return newNReplica != nReplica;
    }
}
