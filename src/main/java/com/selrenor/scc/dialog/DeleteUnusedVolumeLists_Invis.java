/*
 * Without showing any form, collects a cleanup for every volume list that has no users: one
 * removal per volume on the list, followed by deletion of the list itself. All removals are
 * wrapped in one composed operation and queued, and then the base OK handling runs. If no list is
 * unused, nothing is queued, but the OK handling still runs. A missing data model or missing
 * global data cancels instead, and any exception reports an error and stops.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

/**
 * @description  DeleteUnusedVolumeLists dialog
 */
public class DeleteUnusedVolumeLists_Invis extends BaseDialog
{
	private static final long serialVersionUID = 4335216228362821242L;

	//  static factory method
	static public DeleteUnusedVolumeLists_Invis Create(Component comp, systemIdDataModel systemId)
	{
		Window w = new GUI_Utilities().getWindowForComponent(comp);
		if (w instanceof Dialog)
			return new DeleteUnusedVolumeLists_Invis((Dialog)w, systemId);
		return new DeleteUnusedVolumeLists_Invis((Frame)w, systemId);
	}

	//  constructors
	private DeleteUnusedVolumeLists_Invis(Frame owner, systemIdDataModel systemId)
	{
		super(owner, systemId, "");
		init();
	}

	private DeleteUnusedVolumeLists_Invis(Dialog owner, systemIdDataModel systemId)
	{
		super(owner, systemId, "");
		init();
	}

	//  private methods
	private void init()
	{
		if (anyFaliures())
			return;
		// Set before any of the paths below, including the cancel.
		close_even_on_error = true;
		if ((dialogDone == null) || (((systemIdDataModel)dialogDone).getGlobal() == null))
		{
			b_cancel_actionPerformed(null);
			return;
		}
		ArrayList actionsToDoA = new ArrayList();
		VolumeList[] volLists = ((systemIdDataModel)dialogDone).getGlobal().getVolumeListArray();
		// Example: list A with two users is skipped; list B with volumes v1 and v2 and no users
		// adds delete-B-v1, delete-B-v2 and then delete-B. A list's volumes therefore always come
		// before the list itself in the composed order.
		for (int index = 0; index < volLists.length; index++)
		{
			//  check for at least one client using volume list
			if (volLists[index].getListOfUsers(((systemIdDataModel)dialogDone).getGlobal()).size() > 0)
				continue;  //  this volume list is in use, go to next

			//  remove each volume assigned to this unused volume list
			ArrayList volumesThisList =
					volLists[index].getListOfVolumes(((systemIdDataModel)dialogDone).getGlobal());
			for (int volume_index = 0; volume_index < volumesThisList.size(); volume_index++)
			{
				try
				{
					// Each entry of the volume list is cast to VolumeStack.
					actionsToDoA.add(Operation.delClientVolumeList(false, volLists[index].getId(),
							((VolumeStack)volumesThisList.get(volume_index)).getId(),
							(systemIdDataModel)dialogDone, false));
				}
				catch (Exception exc)
				{
					error(ApplicationMessages
							.getString("DeleteUnusedVolumeLists_Invis.removeVolumesFailedError"));
					bailBecauseCommunicationFailed(exc);
					return;
				}
			}
			try
			{
				actionsToDoA.add(Operation.delVolumeList(false, volLists[index].getId(),
						(systemIdDataModel)dialogDone, false));
			}
			catch (Exception exc)
			{
				error(ApplicationMessages
						.getString("DeleteUnusedVolumeLists_Invis.deleteVolumeListFailedError"));
				bailBecauseCommunicationFailed(exc);
				return;
			}
		}
		try
		{
			// An empty action list queues nothing; the OK call below still runs.
			if (actionsToDoA.size() > 0)
			{
				addActionToDo(Operation.composeOperations(actionsToDoA, ApplicationMessages
						.getString("DeleteUnusedVolumeLists_Invis.cleanUpVolumeListsOperation"),
						(systemIdDataModel)dialogDone, false));
			}
		}
		catch (Exception exc)
		{
			error(ApplicationMessages
					.getString("DeleteUnusedVolumeLists_Invis.composeOperationsFailedError"));
			bailBecauseCommunicationFailed(exc);
			return;
		}
		super.b_ok_actionPerformed(null);
	}
}
