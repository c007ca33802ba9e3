/*
 * Collects the settings for a one-off remote copy of a primary snapshot and, on OK, queues the
 * database work that creates it. Create picks a Dialog or Frame owner, and the constructor runs
 * init, which checks the local model and builds a RemoteCopyOneOff_Panel. That panel shows its
 * new-snapshot button only when no primary volume stack was passed in. b_ok_actionPerformed reads
 * the panel in a fixed order and makes sure each management group has remote info for the other
 * through RemoteCopyMGInfoDlg. It may mark the primary as remote primary, then hands the copy to
 * RemoteCopyOneOff_Invis before running the base OK handler.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class RemoteCopyOneOff_Dialog
	extends BaseDialog
{
	private static final long serialVersionUID = -4208777234450835946L;

	/*************************************************/
	//static factory
	public static RemoteCopyOneOff_Dialog Create(Component owner
		, systemIdDataModel primaryCloneParent
		, VolumeStack primaryVolumeStack
		, Id primaryOriginatingMG) 
	{
		RemoteCopyOneOff_Dialog dlg = null;
		Window mainWindow = 
			new GUI_Utilities().getWindowForComponent(owner);
		// The owner is the window enclosing the component, passed as a Dialog when it is one and
		// as a Frame otherwise; the two private constructors differ only in that owner type.
		if (mainWindow instanceof Dialog)
		{
			dlg = new RemoteCopyOneOff_Dialog((Dialog)mainWindow
				, primaryCloneParent
				, primaryVolumeStack
				, primaryOriginatingMG);
		}
		else
			dlg = new RemoteCopyOneOff_Dialog((Frame)mainWindow
				, primaryCloneParent
				, primaryVolumeStack
				, primaryOriginatingMG);
		return dlg;
	}
	
	/*************************************************/
	private RemoteCopyOneOff_Dialog(Frame owner
		, systemIdDataModel parent
		, VolumeStack primaryVolumeStack
		, Id primaryOriginatingMG) 
	{
		super(owner
			, parent
			, ApplicationMessages.
				getString("RemoteCopyOneOff_Dialog.title"));
		init(parent, primaryVolumeStack, primaryOriginatingMG);
	}
	
	private RemoteCopyOneOff_Dialog(Dialog owner
		, systemIdDataModel parent
		, VolumeStack primaryVolumeStack
		, Id primaryOriginatingMG) 
	{
		super(owner
			, parent
			, ApplicationMessages.
				getString("RemoteCopyOneOff_Dialog.title"));
		init(parent, primaryVolumeStack, primaryOriginatingMG);
	}

	/*************************************************/
	private RemoteCopyOneOff_Panel mainPanel = null;
	/*************************************************/
	private void init(systemIdDataModel parent
		, VolumeStack primaryVolumeStack
			, Id primaryOriginatingMG) 
	{
		if (anyFaliures())
			return;
		
		// The local model in dialogDone must pass canDo42Stuff, or a warning is shown and init
		// returns before the panel, size and position are set.
		if (((systemIdDataModel)dialogDone).getGlobal().canDo42Stuff() == false)
		{
			GUI_ErrorDialog b = new GUI_ErrorDialog();
			b.ShowErrorDlg(this 
				, ApplicationMessages.getString("RemoteCopyOneOff_Dialog.upgradeManagementGroupError") 
				, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RemoteCopySnapshotManualCreate);
		
		// With no stack, the panel gets no snapshot id and shows its button, and the empty text
		// makes the label show the create instruction instead of a name.
		if (primaryVolumeStack == null)
		{
			//create new snapshot
			mainPanel = new RemoteCopyOneOff_Panel(parent.getSystemID(), this, primaryOriginatingMG, null, true);
			mainPanel.populatePrimarySnapshotLabel("");
		}
		else
		{
			//already have the snapshot
			mainPanel = new RemoteCopyOneOff_Panel(parent.getSystemID(), this, primaryOriginatingMG, primaryVolumeStack.getId(), false);
			mainPanel.populatePrimarySnapshotLabel(
				primaryVolumeStack.getVolumeName().toString());
		}
		
		LhnLookAndFeel.setSizeBasedOnFont(this, 475, 350, 900, 500);
		// The minimum repeats the first size pair so a user resize cannot go below it.
		this.setMinimumSize(new Dimension(475,350));
		
		addCenterComponent(mainPanel);
		setPosition();
	}
	
	/**************************************************/
	@Override
	protected void b_ok_actionPerformed(ActionEvent e)
	{
		// Every check up to the remote-info lookup returns without queuing anything or reaching
		// the base OK handler, and the panel shows its own message for a missing primary snapshot.
		Volume primarySnap = mainPanel.getPrimarySnapshot((systemIdDataModel)dialogDone);
		if (primarySnap == null)
		{
			//there is an error msg in as needed in the function call
			return;
		}
		
		//local DB =  parent
		
		//can we replicate?
		systemIdDataModel rcNode = mainPanel.jPanel_rc_rc.getRC_MG(true);
		if (rcNode == null)
			return;
		// Local first, remote second: both managers must be remote-copy compatible before any
		// remote info is touched.
		if (new Global_Upgrade_Paths().
			areManagersRemoteCopyCompatible((systemIdDataModel)dialogDone, rcNode) == false)
		{
			GUI_ErrorDialog b = new GUI_ErrorDialog();
			b.ShowErrorDlg(this 
				, ApplicationMessages.getString("RemoteCopyOneOff_Dialog.versionError") 
					, JOptionPane.WARNING_MESSAGE);
			return;
		}

		
		//must select a volume
		Volume baseVolume = mainPanel.jPanel_rc_rc.getRC_vol(rcNode);
		if (baseVolume == null)
			return;

		//snapshot name
		if (mainPanel.jPanel_rc_rc.getRC_Snap_name(rcNode) == null)
			return;
		String newSnapShotName = mainPanel.jPanel_rc_rc.getRC_Snap_name(rcNode);
		if (newSnapShotName == null)
			return;

		//snapshot desc
		String newSnapShotDesc = mainPanel.jPanel_rc_rc.getRC_Snap_desc();
		if (newSnapShotDesc == null)
			return;
		
		//I need a remote MG instance created as well		
		//do we need a remote info for us?
		ArrayList overwriteMatches = new ArrayList();
		// The helper fills overwriteMatches and returns false to stop; entry 0 then goes to
		// RemoteCopyMGInfoDlg.Create with the remote model first and the local one second.
		if (RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite(
			rcNode
			, (systemIdDataModel)dialogDone
			, overwriteMatches, this) == false )
		{
			return;
		}
		RemoteCopyMGInfoDlg dlg0 =
			RemoteCopyMGInfoDlg.Create(this
				, rcNode
				, (systemIdDataModel)dialogDone
				, (RemoteManagementGroup)overwriteMatches.get(0) //0 is ok
				);
		if (dlg0.anyFaliures())
			return;
		
		//do they need a remote info for us?
		overwriteMatches = new ArrayList();
		if (RemoteCopyMGInfoDlg.FoundByNameNotMD5_overwrite(
			(systemIdDataModel)dialogDone
			, rcNode
			, overwriteMatches, this) == false )
		{
			return;
		}
		//do them
		RemoteCopyMGInfoDlg dlg1 =
			RemoteCopyMGInfoDlg.Create(this
				, (systemIdDataModel)dialogDone
				, rcNode
				, (RemoteManagementGroup)overwriteMatches.get(0) //0 is ok
				);

		if (dlg1.anyFaliures())
			return;
		//look up the id of the local group as known on the remote side
		Id rcMG_IDonLocal = new Id((long) 0);
		try
		{
			RemoteManagementGroup myRemInfo =
				rcNode.getGlobal().getRemoteMGInfo(((systemIdDataModel)dialogDone).getGlobal().getMD5());
			if (myRemInfo != null)
				rcMG_IDonLocal = myRemInfo.getId();
		}
		catch(Exception ex)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ex.toString(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// When canDo60Stuff holds, the first top-level stack of the primary snapshot gets value 1
		// through setRIPVolumePrimary, and the base OK handler runs here, ahead of the secondary
		// snapshot. A failure building that message cancels the whole dialog.
		if (((systemIdDataModel)dialogDone).getGlobal().canDo60Stuff())
		{
			//update the DB to be remote primary
			try
			{
				DbdMessage anOp =
					Operation.setRIPVolumePrimary(
						primarySnap.getTopLevelVolumeStacks(
							((systemIdDataModel)dialogDone).getGlobal())[0].getId(),
						(byte) 1
						, (systemIdDataModel)dialogDone
						, false);
				addActionToDo(anOp);
			}
			catch(Exception ex)
			{
				b_cancel_actionPerformed(null);
				return;
			}
			super.b_ok_actionPerformed(null);
			if (anyFaliures())
				return;
		}		
		//well, We can make it now
		RemoteCopyOneOff_Invis makeit = 
		RemoteCopyOneOff_Invis.Create(this
			, rcNode
			, baseVolume
			, rcMG_IDonLocal
			, primarySnap
			, newSnapShotName, newSnapShotDesc);
		if (makeit.anyFaliures())
			return;
		super.b_ok_actionPerformed(null);
	}
}
