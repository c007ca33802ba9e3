/*
 * Creates the secondary snapshot on the remote management group from inside a base dialog with an
 * empty title, and does all of its work in its constructor. Create resolves a Dialog or Frame
 * owner, and the remote model goes to the base dialog. init builds a createSecondarySnapshot
 * message from the remote volume, the local group id, the primary snapshot and the new name and
 * description, then runs the base OK handler. The caller checks anyFaliures afterwards.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class RemoteCopyOneOff_Invis
	extends BaseDialog
{

	private static final long serialVersionUID = 7256442162702149891L;

	/*************************************************/
	//static factory
	public static RemoteCopyOneOff_Invis Create(Component owner
		, systemIdDataModel remoteSysID
 		, Volume rcVol
 		, Id localRCMG_ID
		, Volume primarySnap
		, String newSSName
		, String newSSDesc
		) 
	{
		RemoteCopyOneOff_Invis dlg = null;
		Window mainWindow = 
			new GUI_Utilities().getWindowForComponent(owner);
		if (mainWindow instanceof Dialog)
		{
			dlg = new RemoteCopyOneOff_Invis((Dialog)mainWindow
		 		, remoteSysID
		 		, rcVol
		 		, localRCMG_ID
				, primarySnap
				, newSSName
				, newSSDesc 
				);
		}
		else
			dlg = new RemoteCopyOneOff_Invis((Frame)mainWindow
		 		, remoteSysID
		 		, rcVol
		 		, localRCMG_ID
				, primarySnap
				, newSSName
				, newSSDesc 
				);
		return dlg;
	}
	/*************************************************/
	private RemoteCopyOneOff_Invis(Frame owner
				, systemIdDataModel remoteSysID
		 		, Volume rcVol
		 		, Id localRCMG_ID
				, Volume primarySnap
				, String newSSName
				, String newSSDesc
				) 
	{
		super(owner, remoteSysID, "");
		init(remoteSysID, rcVol, localRCMG_ID, primarySnap, newSSName, newSSDesc);
	}
	private RemoteCopyOneOff_Invis(Dialog owner
				, systemIdDataModel remoteSysID
		 		, Volume rcVol
		 		, Id localRCMG_ID
				, Volume primarySnap
				, String newSSName
				, String newSSDesc
				) 
	{
		super(owner, remoteSysID, "");
		init(remoteSysID, rcVol, localRCMG_ID, primarySnap, newSSName, newSSDesc);
	}

	/*************************************************/
	private void init(systemIdDataModel remoteSysID
			, Volume rcVol
			, Id localRCMG_ID
			, Volume primarySnap
			, String newSSName
			, String newSSDesc
			) 
	{
		if (anyFaliures())
			return;
		// Set before the message is built, so it is in effect on both the cancel path and the OK
		// path below.
		this.close_even_on_error = true;
		
		try
		{
			// Name and description are both wrapped in Name, and the target model is the remote
			// one, the same model given to the base dialog.
			DbdMessage anOp = 
			Operation.createSecondarySnapshot(remoteSysID
						, rcVol
						, localRCMG_ID
				 		, primarySnap
				 		, new Name(newSSName)
				 		, new Name(newSSDesc)
						, false);
			addActionToDo(anOp);
		}
		catch(Exception ex)
		{
			// A failure is recorded through error and the dialog is cancelled; the base OK handler
			// is not reached.
			error(ex.toString());
			b_cancel_actionPerformed(null);
			return;
		}
		//actually affect the DB
		super.b_ok_actionPerformed(null);
		
	}
	
}
