/*
 * Creates a volume without waiting for user input. The static CreateVolume picks a Dialog or Frame
 * owner from the window of the component, and init, run from the constructor, builds the create
 * messages, composes them into one operation and submits it by calling the superclass OK handler
 * itself. Which messages are built depends on remote versus primary and on the Global capability
 * checks, newest first. For a RAID primary volume under canDo85Stuff but not canDo90Stuff, a
 * default schedule is then submitted as a second operation. Any exception shows a failure naming
 * the volume and cancels.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_NSMTime;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class VolumeCreate_Invis extends BaseDialog {

	private static final long serialVersionUID = 2796815061002595376L;

	/**
	 * The returned dialog has already run its create operation inside its constructor; a window
	 * that is not a Dialog is cast to Frame.
	 */
	public static VolumeCreate_Invis CreateVolume(Component parentComp, systemIdDataModel mod, Cluster cluster, long volumeAdd_Length, long initial_quota, long reserve, int replicationLevel, String volume_name, String volume_description, boolean remote_or_not, boolean thinProv, boolean autoTiering) {
		Window window = new GUI_Utilities().getWindowForComponent(parentComp);
		VolumeCreate_Invis dlg = null;
		if(window instanceof Dialog)
			dlg=new VolumeCreate_Invis((Dialog)window, mod, cluster, volumeAdd_Length, initial_quota, reserve, replicationLevel, volume_name, volume_description, remote_or_not, thinProv, autoTiering);
		else
			dlg=new VolumeCreate_Invis((Frame)window, mod, cluster, volumeAdd_Length, initial_quota, reserve, replicationLevel, volume_name, volume_description, remote_or_not, thinProv, autoTiering);
		return dlg;
	}
	
	private VolumeCreate_Invis(Frame owner, systemIdDataModel mod, Cluster cluster, long volumeAdd_Length, long initial_quota, long reserve, int replicationLevel, String volume_name, String volume_description, boolean remote_or_not, boolean thinProv, boolean autoTiering) {
		// The model is passed as the DialogDone argument, which is why init casts dialogDone back
		// to systemIdDataModel.
		super(owner, mod, "");
		init(cluster, volumeAdd_Length, initial_quota, reserve, replicationLevel, volume_name, volume_description, remote_or_not, thinProv, autoTiering);
	}
	
	private VolumeCreate_Invis(Dialog owner, systemIdDataModel mod, Cluster cluster, long volumeAdd_Length, long initial_quota, long reserve, int replicationLevel, String volume_name, String volume_description, boolean remote_or_not, boolean thinProv, boolean autoTiering) {
		super(owner, mod, "");
		init(cluster, volumeAdd_Length, initial_quota, reserve, replicationLevel, volume_name, volume_description, remote_or_not, thinProv, autoTiering);
	}
	
	private void init(Cluster cluster, long volumeAdd_Length, long initial_quota, long reserve, int replicationLevel, String volume_name, String volume_description, boolean remote_or_not, boolean thinProv, boolean autoTiering) {
		// Does nothing if superclass setup failed, so no operation is sent.
		if (anyFaliures())
			return;
		
		ArrayList<DbdMessage> listTmp = new ArrayList<DbdMessage>();
		// Set before the try, so it applies to both the volume submission and the optional
		// schedule submission.
		close_even_on_error=true;
		try {
			// Remote: a secondary-volume create is followed by at most one VolumeSet, whose
			// variant is chosen by the first of canDo110, canDo85 and canDo80 that holds; if none
			// holds, only the create goes out. Sizes and quotas are passed as 0.
			if (remote_or_not) {
				// getReplicationLevel turns a RAID code into 2 or 3 here; a RAID6 code goes out as
				// 3, and plain counts pass through.
				listTmp.add(Operation.createSecondaryVolume(false, volume_name, cluster.getId(), getReplicationLevel(replicationLevel), false, volume_description, (systemIdDataModel) dialogDone, false));
				if (((systemIdDataModel) dialogDone).getGlobal().canDo110Stuff()) {
					// VolumeSet_4 always passes 0 for pbnr n and adds the autoTiering flag.
					listTmp.add(
							Operation.VolumeSet_4(
									false, new Id(0L), 0, cluster.getId(),
									getReplicationLevel(replicationLevel), 1,
									getStride(replicationLevel, ((systemIdDataModel) dialogDone).getGlobal()), 0, 0, 0, 0, 0, false, thinProv, new Name(volume_description),
									isPbnrEnabled(replicationLevel),0, 
									getPbnrK(replicationLevel), autoTiering, (systemIdDataModel) dialogDone, false
									)
							);
				} else if (((systemIdDataModel) dialogDone).getGlobal().canDo85Stuff()) {
					// pbnr n is filled in only when canDo90Stuff is false. For example, RAID6 then
					// gives 4 from getPbnrN, which ignores the store count in that mode; otherwise
					// 0 is sent.
					int pbnr_n = 0;
					if(!((systemIdDataModel) dialogDone).getGlobal().canDo90Stuff())
					{
						if(isPbnrEnabled(replicationLevel))
							pbnr_n = getPbnrN(replicationLevel, ((systemIdDataModel) dialogDone).getGlobal(), cluster.getStores().length);
					}
					listTmp.add(
							Operation.VolumeSet_3(
									false, new Id(0L), 0, cluster.getId(),
									getReplicationLevel(replicationLevel), 1,
									getStride(replicationLevel, ((systemIdDataModel) dialogDone).getGlobal()), 0, 0, 0, 0, 0, false, thinProv, new Name(volume_description),
									isPbnrEnabled(replicationLevel), pbnr_n,
									getPbnrK(replicationLevel), (systemIdDataModel) dialogDone, false
									)
							);
				} else if (((systemIdDataModel) dialogDone).getGlobal().canDo80Stuff()) {
					// This VolumeSet variant uses the default stride of Global and carries no RAID
					// fields.
					listTmp.add(
							Operation.VolumeSet_2(
									false, new Id(0L), 0, cluster.getId(), 
									getReplicationLevel(replicationLevel), 1, 
									((systemIdDataModel) dialogDone).getGlobal().getDefaultStride(), 0, 0, 0, 0, 0, false, thinProv, new Name(volume_description),
									(systemIdDataModel) dialogDone, false
									)
							);
				
				}
			} else {
				// Primary on canDo70 systems: VolumeAdd_2 takes quotas, reserve, auto-grow and
				// scratch from Global defaults derived from volumeAdd_Length, with the default
				// stride, and any VolumeSet comes after it.
				if(((systemIdDataModel) dialogDone).getGlobal().canDo70Stuff())
				{
					listTmp.add(
							Operation.VolumeAdd_2(
									false, volume_name, cluster.getId(), getReplicationLevel(replicationLevel), 1, ((systemIdDataModel) dialogDone).getGlobal().getDefaultStride(), volumeAdd_Length, 
									((systemIdDataModel) dialogDone).getGlobal().getDefaultInitialQuota(volumeAdd_Length), ((systemIdDataModel) dialogDone).getGlobal().getDefaultReserveQuota(volumeAdd_Length), ((systemIdDataModel) dialogDone).getGlobal().getDefaultAutoGrow(volumeAdd_Length), ((systemIdDataModel) dialogDone).getGlobal().getDefaultScratchQuota(volumeAdd_Length), false, thinProv, new Name(volume_description), (systemIdDataModel) dialogDone,false
									)
							);
					// On canDo110 systems a VolumeSet_4 always follows; on older canDo85 systems a
					// VolumeSet_3 follows only for a RAID code.
					if (((systemIdDataModel) dialogDone).getGlobal().canDo110Stuff()) {
						listTmp.add(
								Operation.VolumeSet_4(
										false, new Id(0L), 0, cluster.getId(),
										getReplicationLevel(replicationLevel), 1,
										getStride(replicationLevel, ((systemIdDataModel) dialogDone).getGlobal()), volumeAdd_Length, ((systemIdDataModel) dialogDone).getGlobal().getDefaultInitialQuota(volumeAdd_Length), ((systemIdDataModel) dialogDone).getGlobal().getDefaultReserveQuota(volumeAdd_Length), ((systemIdDataModel) dialogDone).getGlobal().getDefaultAutoGrow(volumeAdd_Length), ((systemIdDataModel) dialogDone).getGlobal().getDefaultScratchQuota(volumeAdd_Length), false, thinProv, new Name(volume_description),
										isPbnrEnabled(replicationLevel), 0,
										getPbnrK(replicationLevel), autoTiering, (systemIdDataModel) dialogDone, false
										)
								);
					} else if (((systemIdDataModel) dialogDone).getGlobal().canDo85Stuff()&&isPbnrEnabled(replicationLevel)) {
						// The pbnr flag is passed as true because this branch already requires a
						// RAID code; pbnr n is 0 under canDo90Stuff and comes from getPbnrN
						// otherwise.
						listTmp.add(
								Operation.VolumeSet_3(false, new Id(0L), 0, cluster.getId(),
										getReplicationLevel(replicationLevel), 1,
										getStride(replicationLevel, ((systemIdDataModel) dialogDone).getGlobal()), volumeAdd_Length, ((systemIdDataModel) dialogDone).getGlobal().getDefaultInitialQuota(volumeAdd_Length), ((systemIdDataModel) dialogDone).getGlobal().getDefaultReserveQuota(volumeAdd_Length), ((systemIdDataModel) dialogDone).getGlobal().getDefaultAutoGrow(volumeAdd_Length), ((systemIdDataModel) dialogDone).getGlobal().getDefaultScratchQuota(volumeAdd_Length), false, thinProv, new Name(volume_description),
										true,
										(((systemIdDataModel) dialogDone).getGlobal().canDo90Stuff()?0:getPbnrN(replicationLevel, ((systemIdDataModel) dialogDone).getGlobal(), cluster.getStores().length)),
										getPbnrK(replicationLevel), (systemIdDataModel) dialogDone, false
										)		
								);
					}
				
				} else {
					// Systems without canDo70 use this single add, the only path here that sends
					// the caller's initial_quota and reserve.
					listTmp.add(
							Operation.volumeAdd(
									false, volume_name, cluster.getId(), getReplicationLevel(replicationLevel), volumeAdd_Length, initial_quota, reserve, false, volume_description, (systemIdDataModel) dialogDone,false
									)
							);
				}
			}
			// Every queued message goes out as one composed operation, submitted by calling the OK
			// handler directly.
			addActionToDo(Operation.composeOperations(listTmp, ApplicationMessages.getString("Operation.createVolumeOperation"), (systemIdDataModel) dialogDone, false)); //$NON-NLS-1$
			super.b_ok_actionPerformed(null);
			
			// Runs only if the first submission recorded no failure; the new volume is then looked
			// up by name in Global.
			if(!anyFaliures()&&((systemIdDataModel) dialogDone).getGlobal().canDo85Stuff()&&isPbnrEnabled(replicationLevel))
			{
				Volume stack = ((systemIdDataModel) dialogDone).getGlobal().getVolume(new Name(volume_name));
				if(stack instanceof VolumeStack)
				{
					// Remote-backup stacks and canDo90 systems get no default schedule.
					if(!(((VolumeStack)stack).isRemoteBackup_RC()) && !(((systemIdDataModel) dialogDone).getGlobal().canDo90Stuff()))
					{
						// The start of the schedule comes from the clock of the device found by
						// the connected address of the model; getCreateDefaultScheduleMessage adds
						// one day to it.
						CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceByIP(((systemIdDataModel) dialogDone).getConnectedAddress());
						GregorianCalendar cal = JPnl_NSMTime.createNewCalFromNSMFromGMT(cnus, true, VolumeCreate_Invis.this);
						addActionToDo(VolumeBase_2.getCreateDefaultScheduleMessage((systemIdDataModel) dialogDone, (VolumeStack) stack, cal )); 
						// A second, separate submission, for the schedule message only.
						super.b_ok_actionPerformed(null);
					}
				}
			}
		} catch(Exception e) {
			// Any exception from building or submitting ends here, including RuntimeExceptions
			// from the pbnr helpers.
			error(ApplicationMessages.getFormattedString("VolumeCreate_Invis.createVolumeFailedError", new Object[] {volume_name})); //$NON-NLS-1$
			b_cancel_actionPerformed(null);
		}
	}
	

	
	/**
	 * The choice of stride is delegated to VolumeAdd_2.getStride.
	 */
	private static int getStride(int vol_replicationLevel, Global global) {
		return VolumeAdd_2.getStride(vol_replicationLevel, global);
	}
	
	/**
	 * @return VolumeBase_2.isPbnrEnabled(val)
	 */
	private static boolean isPbnrEnabled(int val)
	{
		return VolumeBase_2.isPbnrEnabled(val);
	}
	
	/**
	 * Widens the byte result of VolumeBase_2 to int.
	 */
	private static int getPbnrN(int vol_replicationLevel, Global glb, int numberOfStoresInCluster) {
		return VolumeBase_2.getPbnrN(vol_replicationLevel, glb, numberOfStoresInCluster);
	}

	private static int getPbnrK(int vol_replicationLevel) {
		return VolumeBase_2.getPbnrK(vol_replicationLevel);
	}
	
	public static int getReplicationLevel(int vol_replicationLevel)
	{
		return VolumeBase_2.getReplicationLevel(vol_replicationLevel);
	}
}
