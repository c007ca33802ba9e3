/*
 * Moves a volume to another cluster entirely during construction, without showing a form. The
 * factory picks a Dialog or Frame owner. init asks the license prompt, and then, if the current
 * cluster uses a virtual IP and a client has iSCSI enabled, asks for a warning confirmation. It
 * then queues a volumeCluster operation and calls the base OK handler. If the volume is already in
 * the given cluster, nothing is queued but OK still runs. Declining a prompt returns without OK,
 * and a failure building the operation cancels.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_dialogs.LicenseContinue_Dialog;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

public class VolumeSetCluster_Invis extends BaseDialog {
	private final String CVS_INFO_STR = "$Id: VolumeSetCluster_Invis.java,v 1.19 2006/07/07 21:50:53 devuser Exp $";

	public static VolumeSetCluster_Invis Create(Component caller, systemIdDataModel systemIdDataModel, VolumeStack stack, Cluster cluster) {
		
		VolumeSetCluster_Invis vp;
		
		GUI_Utilities gUtilities = new GUI_Utilities();
		Window window = gUtilities.getWindowForComponent(caller);
		if (window instanceof Dialog)
			vp = new VolumeSetCluster_Invis((Dialog)window, systemIdDataModel, stack, cluster);
		else
			vp = new VolumeSetCluster_Invis((Frame)window, systemIdDataModel, stack, cluster);

		return vp;
	}
	
	private VolumeSetCluster_Invis(Frame comp, systemIdDataModel systemIdDataModel, VolumeStack stack, Cluster cluster) {
		super(comp, systemIdDataModel, "");
		init( comp, systemIdDataModel, stack,  cluster);
	}
	
	private VolumeSetCluster_Invis(Dialog comp, systemIdDataModel systemIdDataModel, VolumeStack stack, Cluster cluster) {
		super(comp, systemIdDataModel, "");
		init( comp, systemIdDataModel, stack,  cluster);
	}
	
	private void init(Component comp, systemIdDataModel systemIdDataModel, VolumeStack stack, Cluster cluster) {
		if (anyFaliures())
			return;
		
		close_even_on_error = true;
		
		Id cluster_id = stack.getCluster(((systemIdDataModel)dialogDone).getGlobal());

		if (!cluster.getId().equals(cluster_id)) {
			if (!LicenseContinue_Dialog.GetContinueFlagFromUserDialog(13, comp,
				((systemIdDataModel)dialogDone).getGlobal(),cluster.getId(),null, stack.getId()))
				return;
			
			// The virtual IP check uses the cluster the volume is leaving, not the target.
			if (VolumeProperty.is_ClusterUsingVIP_and_VolIscsiEnabled(stack, cluster_id, ((systemIdDataModel)dialogDone).getGlobal()))
			{
				/* query user if they want to proceed */
				Window jD = new GUI_Utilities().getWindowForComponent(this);
				GUI_ErrorDialog guiErrorDialog = new GUI_ErrorDialog();
				int rVal = JOptionPane.showConfirmDialog(jD,
						guiErrorDialog.BreakStringIntoArray("WARNING: If this volume is being accessed via iSCSI using "
								+ "the Virtual IP settings for its current cluster you should unmount "
								+ "the volume before moving it to a new cluster. Otherwise "
								+ "application servers accessing this volume will lose connectivity. "
								+ "Do you want to move this volume to a new cluster?"),
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE);
				
				// With OK_CANCEL_OPTION, OK returns the value of YES_OPTION, so only Cancel or
				// closing the prompt stops the move.
				if (rVal != JOptionPane.YES_OPTION)
					return;
			}
			

			try
			{
				Operation op = Operation.volumeCluster(stack.getId(),
					cluster.getId(), systemIdDataModel, false);
				addActionToDo(op);
				
			} catch (Exception e) {
				// An exception while building the operation cancels the dialog, so the base OK
				// handler is not reached.
				b_cancel_actionPerformed(null);
				return;
			}
			
		}
		
		super.b_ok_actionPerformed(null);
			

	}
	
}
