package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Dialog that creates a snapshot of one volume stack. On OK it queues the snapshot operation and
 * writes the chosen name into the caller's StringBuffer.
 */
public class SnapshotAdd extends VolumeBase {

	private final String CVS_INFO_STR = "$Id: SnapshotAdd.java,v 1.32 2006/06/01 15:56:58 jdoe Exp $";
	
	/**
	 * The buffer belongs to the caller. It is only written after the snapshot operation is built
	 * without an exception.
	 */
	private StringBuffer snapName = null;
	
	public static SnapshotAdd Create(Component cmp, DialogDone parent, 
			VolumeStack se, Global global, StringBuffer snapName1)
	{
		Window win = (new GUI_Utilities()).getWindowForComponent(cmp);
		if (win instanceof Dialog)
			return new SnapshotAdd((Dialog)win,parent,se, global, snapName1);
		else
			return new SnapshotAdd((Frame)win,parent,se, global, snapName1);
	}
	
	
	private SnapshotAdd(Frame parent, DialogDone parentIn,
			VolumeStack volumeStackInstanceParm, Global globalParm, StringBuffer snapName1)
	{
		super(parent, parentIn, volumeStackInstanceParm, globalParm,
				newSnapshotTitle());
		
		// If the base constructor failed, snapName stays null and no controls are built.
		if (anyFaliures())
			return;
		
		snapName = snapName1;

        // A null stack shows an error and cancels, so childInit never runs.
        if (volumeStackInstanceParm == null)
		{
			error("Select a volume.");
			b_cancel_actionPerformed(null);
			return;
		}
        childInit();
	}
	private SnapshotAdd(Dialog parent, DialogDone parentIn, VolumeStack volumeStackInstanceParm,
			 Global globalParm, StringBuffer snapName1)
	{
		super(parent, parentIn, volumeStackInstanceParm, globalParm,
				newSnapshotTitle());

		if (anyFaliures())
			return;

		snapName = snapName1;

	    if (volumeStackInstanceParm == null)
		{
			error("Select a volume.");
			b_cancel_actionPerformed(null);
			return;
		}
	    childInit();
	}
	private static String newSnapshotTitle()
	{
		return "New " + "Snapshot";	
	}
	private void childInit()  //called at the end of the constructors.
    {
		// Focus goes to the name field once the window opens.
		addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e) 
			{	volBasePanel.snapVolNameTextField.requestFocus();	}
		});
		
	    //should just need to over ride this and the OK button.
	    //build the panel
	    jButtonHelp.setHelpID("SnapshotNew");

	    //from here on rename, and enable/disable panels are all
	    // we have left.
		volBasePanel.nameLabel.setText("Snapshot" + " Name:");
		

		boolean noVolR = false; //no volume reservation for Snapshots.

		volBasePanel.enableAndDisableControls(true,true,noVolR,
				true,true,false, false, true, true, false,
				global.canDo50Stuff(),
				false, global.canDo60Stuff(), false);

		// populate those fields by calling buildFields.
		// false in this call means that buildFields will not fill in the
		// include disable and trash can buttons.
		buildFields(stackObj, null, false);
		
		//snapshots don't get the volume type controls
		volBasePanel.remove(volBasePanel.typeLabel);
		volBasePanel.remove(volBasePanel. asPrimary_rb);
		volBasePanel.remove(volBasePanel. asRemote_rb);
		
		//find the first unused snapshot name
		int i=1;
		// Proposes the stack name plus "_SS_" plus the lowest number not in use, starting at 1.
		// For a stack "vol" that has vol_SS_1 and vol_SS_2, it proposes vol_SS_3. If only vol_SS_2
		// exists, it proposes vol_SS_1.
		String proposedName = null;
		while (true)
		{
			proposedName = stackObj.getNameIdName()+ 
				"_SS_" + i;	
			if (global.containsVolume(new Name(proposedName)) == false)
				break;
			i += 1;
		}
		volBasePanel.snapVolNameTextField.setText(proposedName);

		addCenterComponent(volBasePanel);
		setPosition();
	}

	protected  void b_ok_actionPerformed(ActionEvent ae)
	{
		//get field values. 
		VolumeBase.dbFields dbFieldsInstanceParm = new VolumeBase.dbFields();
		// Invalid fields leave the dialog open with nothing queued.
		if (getFields(dbFieldsInstanceParm, false /*strict*/) == false)
			return;
		  
		//return these values to the master.
		try
		{
			DbdMessage retvals =
                        Operation.volumeSnapshot(dbFieldsInstanceParm.volumeName,
                                  stackObj.getId(), dbFieldsInstanceParm.description,
                                  dbFieldsInstanceParm.quotaHard,
                                  dbFieldsInstanceParm.quotaSoft, 
                                  	!((systemIdDataModel)dialogDone).getGlobal().canDo66Stuff(),
                                  (systemIdDataModel)dialogDone, false);
            // The buffer is cleared and then refilled, so the caller sees only the final name.
            snapName.setLength(0);
            snapName.append(dbFieldsInstanceParm.volumeName);
            addActionToDo(retvals);

		} 
		catch (Exception e)
		{
			bailBecauseCommunicationFailed(e);
			return;
		}
				
		super.b_ok_actionPerformed(ae);  //must come last.
	}
}
