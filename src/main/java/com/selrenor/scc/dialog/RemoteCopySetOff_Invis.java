/*
 * Builds one remote-snapshot operation for a snapshot set and submits it at once through the base
 * dialog's OK path, so the dialog acts without waiting for a click. Create finds the window that
 * encloses the given component and chooses the Dialog-owned or Frame-owned constructor. Both
 * constructors pass an empty title to the base class, then call init with the same arguments. init
 * stops early if the base reports failures; otherwise it queues the operation and triggers OK. If
 * building the operation throws, it shows the error and cancels instead.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

/************************************************************************************
 * 
 * Class to turn off 'invis' flag for a snapshot set.
 * 
 */
public class RemoteCopySetOff_Invis extends BaseDialog
{
    private static final long serialVersionUID = 7256442172702149891L;

    /**
     * Builds the dialog with the window that encloses compToCenterOn as its owner. A Dialog window
     * becomes a Dialog owner; any other window is cast to Frame.
     */
    public static RemoteCopySetOff_Invis Create(	Component compToCenterOn,
													systemIdDataModel source_systemIdModel,
													Id snapshotSetId, 
													List<VolumeStack> arylVolStacks, 
													List<Volume> volumesInSet,
													List<String> priorClusterNames,
													List<String> currentClusterNames)
    {
        Component comp = (new GUI_Utilities()).getWindowForComponent(compToCenterOn);
        if (comp instanceof Dialog)  {
			return new RemoteCopySetOff_Invis(	(Dialog) comp, 
											source_systemIdModel,
											snapshotSetId, 
											arylVolStacks,
											volumesInSet,
											priorClusterNames, 
											currentClusterNames);
        }
        return new RemoteCopySetOff_Invis(	(Frame) comp, 
										source_systemIdModel,
										snapshotSetId,
										arylVolStacks,
										volumesInSet,
										priorClusterNames,
										currentClusterNames);
    }
	
    private RemoteCopySetOff_Invis(	Dialog parent, 
									systemIdDataModel source_systemIdModel,
									Id snapshotSetId, 
									List<VolumeStack> arylVolStacks,
									List<Volume> volumesInSet,
									List<String> priorClusterNames,
									List<String> currentClusterNames)
	{
		// The title is empty, and all setup is done in init, which the Frame constructor shares.
		super(	parent, 
				source_systemIdModel,
				"");
        init(source_systemIdModel, snapshotSetId, arylVolStacks, volumesInSet,
				priorClusterNames, currentClusterNames);
    }
	
    private RemoteCopySetOff_Invis(	Frame parent, 
									systemIdDataModel source_systemIdModel,
									Id snapshotSetId, 
									List<VolumeStack> arylVolStacks, 
									List<Volume> volumesInSet,
									List<String> priorClusterNames,
									List<String> currentClusterNames)
	{
	    super(	parent, 
				source_systemIdModel,
				"");
	    init(source_systemIdModel, snapshotSetId, arylVolStacks, volumesInSet,
				priorClusterNames, currentClusterNames);
    }
	
    private void init(	systemIdDataModel source_systemIdModel,
						Id snapshotSetId, 
						List<VolumeStack> arylVolStacks,
						List<Volume> volumesInSet,
						List<String> priorClusterNames,
						List<String> currentClusterNames)
	{
		// When the base dialog already reports failures, no operation is queued and OK is not
		// triggered.
		if (anyFaliures())
			return;
		close_even_on_error			= true; // if there is an error, when they click OK, close the dialog 
		try {
			// Exactly one operation is queued, built from the set's volume stacks, volumes and
			// both cluster name lists, with false as the last argument.
			addActionToDo(Operation.createRemoteSnapshotsInSet(
					source_systemIdModel, snapshotSetId, arylVolStacks, volumesInSet, 
					priorClusterNames, currentClusterNames, false));
		} catch (Exception e) {
			// If building the operation throws, the dialog is cancelled, so OK never runs with an
			// empty or partial action list. The error is shown to the user first.
			error(e.toString());
			b_cancel_actionPerformed(null);
			return;
		}
		super.b_ok_actionPerformed(null);	// do this now, not waiting for user click.
	}
}
