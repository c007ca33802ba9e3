/*
 * Sends a cluster's iSNS server list through the BaseDialog action machinery, with no visible
 * input of its own. The factory picks the Dialog or Frame constructor to match the parent's
 * window. init then queues one clusterSetIscsi_iSNS_list operation and calls the base OK handler
 * itself; if the operation cannot be built, it shows an error and cancels.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class ClusterISNSSet_Invis extends BaseDialog
{
	private static final long serialVersionUID = 4336216218362821242L;

	public static ClusterISNSSet_Invis setClusterISNS(Component parent, systemIdDataModel model, Id id, DbString[] servers)
	{
		Window w = new GUI_Utilities().getWindowForComponent(parent);
		if (w instanceof Dialog)
		{
			return new ClusterISNSSet_Invis((Dialog) w, model, id, servers);
		}
		else
		{
			return new ClusterISNSSet_Invis((Frame) w, model, id, servers);
		}
	}

	private ClusterISNSSet_Invis(Frame parent, systemIdDataModel model, Id id, DbString[] servers)
	{
		super(parent, model, "");
		init(id, servers);
	}

	private ClusterISNSSet_Invis(Dialog parent, systemIdDataModel model, Id id, DbString[] servers)
	{
		super(parent, model, "");
		init(id, servers);
	}

	private void init(Id id, DbString[] servers)
	{
		// When the base dialog already reports a failure, nothing is queued or submitted.
		if (anyFaliures())
		{
			return;
		}

		// close_even_on_error is set before queueing so that it applies to the operation about to
		// run.
		close_even_on_error = true;
		try
		{
			DbdMessage op = null;
			op = Operation.clusterSetIscsi_iSNS_list(id, servers,
					(systemIdDataModel) dialogDone, false);
			addActionToDo(op);

		}
		catch (Exception ex)
		{
			error(ApplicationMessages.getString("ClusterISNSSet_Invis.addServerFailedError"));
			b_cancel_actionPerformed(null);
			return;
		}
		// The base OK handler is called directly, so the queued action runs without waiting for a
		// button event.
		super.b_ok_actionPerformed(null);
	}
}
