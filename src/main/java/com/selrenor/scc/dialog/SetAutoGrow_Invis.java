/*
 * Dialog that is never shown and queues one operation setting the auto-grow reserve on a volume
 * named by the caller, then presses OK itself. Create chooses a Dialog or Frame owner, and both
 * constructors run init. Unlike some sibling dialogs, init returns without cancelling when the
 * base dialog reports failures.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class SetAutoGrow_Invis extends BaseDialog
{

	private static final long	serialVersionUID	= 1778203779190046464L;
	
	public static SetAutoGrow_Invis
	CreateSetAutoGrow_Invis(Component parentComponent, systemIdDataModel g, long reserve, String autogrowVolume)
	{
		GUI_Utilities gut = new GUI_Utilities();
		Window w = gut.getWindowForComponent(parentComponent);
		if (w instanceof Dialog)
		{
			return new SetAutoGrow_Invis((Dialog) w, g, reserve, autogrowVolume);
		}
		else
		{
			return new SetAutoGrow_Invis((Frame) w, g, reserve, autogrowVolume);
		}
	}
	
	private SetAutoGrow_Invis(Frame f, systemIdDataModel g, long reserve, String autogrowVolume)
	{
		super(f, g, "");
		
		init(reserve, autogrowVolume);
	}
	
	private SetAutoGrow_Invis(Dialog d, systemIdDataModel g, long reserve, String autogrowVolume)
	{
		super(d, g, "");
		
		init(reserve, autogrowVolume);
	}
	
	private void init(long reserve, String autogrowVolume)
	{
		if (anyFaliures())
			return;
		
		close_even_on_error = true;
		
		// The volume is looked up by name in the global model reached through dialogDone.
		Volume v = ((systemIdDataModel) dialogDone).
						          getGlobal().
						          getVolume(new Name(autogrowVolume));
		
		if (v == null)
		{
			// An unknown name reports the name and cancels, so nothing is queued.
			error(ApplicationMessages.getFormattedString("SetAutoGrow_Invis.missingVolumeError", 
												new Object[] { autogrowVolume } ));
	        b_cancel_actionPerformed(null);
	        return;
		}
		
		try
		{
			Operation op = null;
			// The volume's id and logical time are passed along with the reserve.
			addActionToDo(Operation.setAutoGrow(reserve, 
					v.getId(), v.getLogicalTime(), (systemIdDataModel) dialogDone, false));
		} catch (Exception e)
		{
			// Any exception while building the operation is reported with the volume name and
			// cancels the dialog.
			error(ApplicationMessages.getFormattedString("SetAutoGrow_Invis.setAutoGrowError", 
					new Object[] { autogrowVolume } ));
	        b_cancel_actionPerformed(null);
	        return;
		}
		
		b_ok_actionPerformed(null);        
	}
}
