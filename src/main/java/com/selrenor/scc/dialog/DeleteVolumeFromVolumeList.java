/*
 * Removes one volume from a volume list by queuing a delete operation through the base dialog.
 * Create finds the parent's window and picks the Dialog-owned or Frame-owned constructor. Both
 * constructors call init, which stops on base-dialog failures, reports a null list or volume and
 * cancels, sets the prompt text and then calls the OK handler itself. That handler queues the
 * delete and passes on to the base OK handling, or bails out if building the operation throws.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

public class DeleteVolumeFromVolumeList extends BaseDialog {
	private static final long serialVersionUID = 4215246667844633720L;
	private VolumeList volList = null;
	private Volume vol = null;

	/**
	 * Any window that is not a Dialog is cast to Frame, so a window of another type makes that
	 * cast throw ClassCastException.
	 */
	public static DeleteVolumeFromVolumeList Create(Component parent,
			systemIdDataModel sdm, VolumeList volList, Volume vol) {
		GUI_Utilities utils = new GUI_Utilities();
		Window window = utils.getWindowForComponent(parent);
		if (window instanceof Dialog) {
			return new DeleteVolumeFromVolumeList((Dialog) window, sdm,
					volList, vol);
		}
		return new DeleteVolumeFromVolumeList((Frame) window, sdm, volList, vol);
	}

	private DeleteVolumeFromVolumeList(Frame owner, systemIdDataModel sdm,
			VolumeList list, Volume vol) {
		super(owner, sdm, "");
		init(list, vol);
	}

	private DeleteVolumeFromVolumeList(Dialog owner, systemIdDataModel sdm,
			VolumeList list, Volume vol) {
		super(owner, sdm, "");
		init(list, vol);
	}

	private void init(VolumeList list, Volume vol) {
		if (anyFaliures())
			return;
		this.volList = list;
		this.vol = vol;
		this.jButtonHelp.setHelpID("ServerClusterOverview");

		if (volList == null) {
			this
					.error(ApplicationMessages
							.getString("DeleteVolumeFromVolumeList.noListSelectedError"));
			b_cancel_actionPerformed(null);
			return;
		}
		if (vol == null) {
			this
					.error(ApplicationMessages
							.getString("DeleteVolumeFromVolumeList.noVolumeSelectedError"));
			b_cancel_actionPerformed(null);
			return;
		}
		
		topTextJLabel.setText(ApplicationMessages.getFormattedString(
				"DeleteVolumeFromVolumeList.removePrompt", new Object[] {
						vol.getVolumeName(), volList.getVolumeListName() }));

		close_even_on_error = true;

		// The OK handler runs straight from init, so the delete is queued during construction
		// without a user click; close_even_on_error is already true by then.
		b_ok_actionPerformed(null);
	}

	@Override
	protected void b_ok_actionPerformed(ActionEvent e) {
		try {
			String[] list = null;
			this.addActionToDo(Operation.delClientVolumeList(true, volList
					.getId(), vol.getId(), (systemIdDataModel) dialogDone,
					false));
		} catch (Exception e2) {
			this.bailBecauseCommunicationFailed(e2);
			return;
		}

		super.b_ok_actionPerformed(e);
	}
}
