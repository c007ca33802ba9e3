/*
 * Sends a cluster's iSCSI virtual IP, mask and gateway through the BaseDialog action machinery.
 * The factory picks the Dialog or Frame constructor based on the parent's window, and both
 * constructors call init with the three addresses. init queues one clusterSetIscsiVirtualIP
 * operation and then calls the base OK handler itself. If building the operation throws, it shows
 * a localized error and takes the cancel path instead.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class ClusterSetVip_Invis extends BaseDialog
{
	private static final long serialVersionUID = -5955955815812069857L;

	public static ClusterSetVip_Invis CreateClusterSetVip_Invis(Component parent, Id id,
			System_Inet vip, System_Inet vmask, System_Inet vgate, systemIdDataModel model)
	{
		Window w = new GUI_Utilities().getWindowForComponent(parent);
		if (w instanceof Dialog)
		{
			return new ClusterSetVip_Invis((Dialog) w, id, vip, vmask, vgate, model);
		}
		else
		{
			return new ClusterSetVip_Invis((Frame) w, id, vip, vmask, vgate, model);
		}
	}

	private ClusterSetVip_Invis(Frame parent, Id id, System_Inet vip, System_Inet vmask,
			System_Inet vgate, systemIdDataModel model)
	{
		super(parent, model, "");
		init(id, vip, vmask, vgate);
	}

	private ClusterSetVip_Invis(Dialog parent, Id id, System_Inet vip, System_Inet vmask, System_Inet vgate, systemIdDataModel model)
	{
		super(parent, model, "");
		init(id, vip, vmask, vgate);
	}

	private void init(Id id, System_Inet vip, System_Inet vmask, System_Inet vgate)
	{
		// When the base dialog already reports a failure, no operation is built or submitted.
		if (anyFaliures())
		{
			return;
		}

		close_even_on_error = true;
		try
		{
			DbdMessage op = null;
			op = Operation.clusterSetIscsiVirtualIP(id, vip, vmask, vgate, (systemIdDataModel) dialogDone, false);
			addActionToDo(op);

		}
		catch (Exception ex)
		{
			error(ApplicationMessages.getString("ClusterSetVip_Invis.setVipFailedError"));
			b_cancel_actionPerformed(null);
			return;
		}
		// The base OK handler is called directly after queueing, so the user does not have to
		// click anything to send the VIP change.
		super.b_ok_actionPerformed(null);
	}
}
