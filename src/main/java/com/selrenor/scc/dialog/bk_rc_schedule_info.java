/*
 * Finds the schedule and volume at the other end of a remote copy link among the management group
 * models held by HydraDataModel, and packs them into this holder. findPriRcSceduleInfo follows a
 * schedule's matching primary reference into the remote group's model. findBackUpRcSceduleInfo
 * scans every known group for a remote backup schedule that points at the given schedule. Both
 * return null on any failed lookup and show a warning only when bHasParent is true.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class bk_rc_schedule_info
{
	
	/**
	 * These fields are public and set directly by the finders; a new instance has all three null.
	 */
	public systemIdDataModel bk_mg;
	public Volume bk_volume;
	public Schedule BkEditSch;
	public bk_rc_schedule_info()
	{
		
		bk_mg = null;
		bk_volume = null;
		BkEditSch = null;
		
	}

	/**
	 * Resolves the remote group from the primary schedule's grp_id, then reads the schedule with
	 * id other_id and that schedule's volume from the group's model.
	 */
	public static bk_rc_schedule_info findPriRcSceduleInfo(Component parentComponent,
			systemIdDataModel primaryDataModel, 
			Schedule primarySch, 
			boolean bHasParent)
	{
		Schedule tmpTargetSch = null;
		Volume priVol = null;
		
		String remoteGroupName = VolumeStack.getRemoteGroupNameString(primaryDataModel, primarySch.matching_primary_schedule.grp_id);
		systemIdDataModel rcSCModel = HydraDataModel.getOurDataModel().getSystemIdModel(remoteGroupName);
		// Null checks run in order, so getGlobal() is not dereferenced on a missing model; a group
		// without canDo42Stuff is treated as missing.
		if (rcSCModel==null || rcSCModel.getGlobal()==null || rcSCModel.getGlobal().canDo42Stuff()==false)
		{
			if (bHasParent)
			{
				ArrayList<String> errMsgs = new ArrayList<String>();
				errMsgs.add(ApplicationMessages.getFormattedString("bk_rc_schedule_info.missingScheduleInPrimaryManagementGroupErrorBullet1", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}));
				String detailedMsg2 = ApplicationMessages.getString("bk_rc_schedule_info.missingScheduleInPrimaryManagementGroupErrorBullet2");
				errMsgs.add(detailedMsg2);
				String temp_err = new GUI_ErrorDialog().DisplayMessageWithBullets(ApplicationMessages.getString("bk_rc_schedule_info.missingScheduleInPrimaryManagementGroupErrorHeader"), 
										  errMsgs, "", false, 60, false);
				new GUI_ErrorDialog().ShowErrorDlg(parentComponent, temp_err, JOptionPane.WARNING_MESSAGE, false);
			} 
			return null;
		}
		try 
		{						
			// A lookup exception is handled the same as a null result.
			tmpTargetSch = rcSCModel.getGlobal().getSchedule(primarySch.matching_primary_schedule.other_id);
		} 
		catch (Exception e1)
		{						
			tmpTargetSch = null;
		}
		if (tmpTargetSch==null)
		{
			if (bHasParent)
			{
				new GUI_ErrorDialog().ShowErrorDlg(parentComponent, ApplicationMessages.getString("bk_rc_schedule_info.missingScheduleError"), JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}
		try 
		{						
			priVol = rcSCModel.getGlobal().getVolume(tmpTargetSch.volumeId);
		} 
		catch (Exception e1) 
		{
			priVol = null;
		}
		if (priVol==null)
		{
			if (bHasParent)
			{
				new GUI_ErrorDialog().ShowErrorDlg(parentComponent, ApplicationMessages.getString("bk_rc_schedule_info.missingPrimaryVolumeError"), JOptionPane.WARNING_MESSAGE);
			}			
			return null;
		}						
		bk_rc_schedule_info itemsInfo = new bk_rc_schedule_info();
		// bk_mg is the remote group's model, not the primaryDataModel passed in.
		itemsInfo.bk_mg = rcSCModel;
		itemsInfo.BkEditSch = tmpTargetSch;
		itemsInfo.bk_volume = priVol;
		return itemsInfo;
	}
	
	/**
	 * Walks every group model that supports canDo42Stuff, looking for a schedule whose other_id
	 * equals backupSch's id and whose type is 2; the first such schedule ends the search with
	 * either a result or null.
	 */
	public static bk_rc_schedule_info findBackUpRcSceduleInfo(Component parentComponent, 
			systemIdDataModel backupDataModel, 
			Schedule backupSch, 
			boolean bHasParent)
	{
		ArrayList<String> HMgIDs = HydraDataModel.getOurDataModel().getSystemIdList();
		Schedule[] otherRcScheduls = null;
		for (int i=0;i<HMgIDs.size();i++)
		{
			systemIdDataModel otherHMg = HydraDataModel.getOurDataModel().getSystemIdModel(HMgIDs.get(i)); 
			if (otherHMg==null || otherHMg.getGlobal()==null || otherHMg.getGlobal().canDo42Stuff()==false)
			{
				continue;
			}
			otherRcScheduls = otherHMg.getGlobal().getSchedules();
			for (int j=0;j<otherRcScheduls.length;j++)
			{
				if (otherRcScheduls[j].matching_primary_schedule.other_id.equals(backupSch.getId())==false)
				{
					continue;
				}
				// 2: remote backup schedule type
				if (otherRcScheduls[j].GetScheduleType()!=2)
				{
					continue;
				}
				// When grp_id is none, the volume is looked up in backupDataModel rather than in
				// the group where the schedule was found.
				if (otherRcScheduls[j].matching_primary_schedule.grp_id.isNone())
				{
					bk_rc_schedule_info sch_info = new bk_rc_schedule_info();
					sch_info.BkEditSch = otherRcScheduls[j];
					sch_info.bk_mg = backupDataModel;
					try
					{
						sch_info.bk_volume = sch_info.bk_mg.getGlobal().getVolume(sch_info.BkEditSch.volumeId);
						if (sch_info.bk_volume==null) throw new Exception();
					}
					catch (Exception e1)
					{
						if (bHasParent)
						{
							new GUI_ErrorDialog().ShowErrorDlg(parentComponent, ApplicationMessages.getString("bk_rc_schedule_info.missingRemoteVolumeError"), JOptionPane.WARNING_MESSAGE);
						}
						return null;
					}
					return sch_info;
				}
				else
				{
					Exception gridException = null;
					try 
					{
						// Otherwise the schedule's group must resolve to a remote management group
						// whose MD5 equals the backup model's; a missing group or a mismatch moves
						// on to the next schedule.
						RemoteManagementGroup rmgObj = otherHMg.getGlobal().getRemoteMGInfo(otherRcScheduls[j].matching_primary_schedule.grp_id);
						if (rmgObj==null || rmgObj.getMD5().equals(backupDataModel.getGlobal().getMD5())==false)
						{
							continue;
						}
						bk_rc_schedule_info sch_info = new bk_rc_schedule_info();
						sch_info.BkEditSch = otherRcScheduls[j];
						sch_info.bk_mg = otherHMg;
						try
						{
							sch_info.bk_volume = sch_info.bk_mg.getGlobal().getVolume(sch_info.BkEditSch.volumeId);
							if (sch_info.bk_volume==null) throw new Exception();
						}
						catch (Exception e1)
						{
							if (bHasParent)
							{
								new GUI_ErrorDialog().ShowErrorDlg(parentComponent, ApplicationMessages.getString("bk_rc_schedule_info.missingRemoteVolumeError"), JOptionPane.WARNING_MESSAGE);
							}
							return null;
						}
						return sch_info;
					}
					catch (Exception e)
					{
						// An exception from this lookup ends the search with a missing-group
						// warning instead of trying further schedules.
						gridException = e;
					}
					if (gridException!=null)
					{	// some grid does not have the management group
						if (bHasParent)
						{
							new GUI_ErrorDialog().ShowErrorDlg(parentComponent, ApplicationMessages.getString("bk_rc_schedule_info.missingManagementGroupError"), JOptionPane.WARNING_MESSAGE);						
						}
						return null;
					}
				}
			}
		}
		// Reached only when no group holds a matching remote backup schedule.
		if (bHasParent)
		{
			ArrayList<String> errMsgs = new ArrayList<String>();
			errMsgs.add(ApplicationMessages.getFormattedString("bk_rc_schedule_info.missingScheduleInRemoteManagementGroupErrorBullet1", new Object[]{Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}));
			String detailedMsg2 = ApplicationMessages.getString("bk_rc_schedule_info.missingScheduleInRemoteManagementGroupErrorBullet2");
			errMsgs.add(detailedMsg2);
			String detailedMsg = new GUI_ErrorDialog().DisplayMessageWithBullets(ApplicationMessages.getString("bk_rc_schedule_info.missingScheduleInRemoteManagementGroupErrorHeader"), 
								errMsgs, 
								"", false, 60, false);
			new GUI_ErrorDialog().ShowErrorDlg(parentComponent, detailedMsg, JOptionPane.WARNING_MESSAGE, false);
		}
		return null;
	}
	
}
