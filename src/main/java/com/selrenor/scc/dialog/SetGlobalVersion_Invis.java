/*
 * Dialog that is never shown and queues one operation setting the global version number, then
 * presses OK itself. Create chooses a Dialog or Frame owner and both constructors run init; an
 * exception while building the operation bails out as a communication failure instead of pressing
 * OK.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class SetGlobalVersion_Invis extends BaseDialog
{
	private static final long serialVersionUID = 3346656473847511320L;
	
	public static SetGlobalVersion_Invis 
	Create(Component parent, systemIdDataModel g, long version)
	{
		GUI_Utilities gut = new GUI_Utilities();
		Window w = gut.getWindowForComponent(parent);

		if (w instanceof Dialog)
		{
			return new SetGlobalVersion_Invis((Dialog)w, g, version);
		}
		else
		{
			return new SetGlobalVersion_Invis((Frame)w, g, version);
		}
	}
	
	private SetGlobalVersion_Invis(Frame f, systemIdDataModel g, long version)
	{
		super(f, g, "");
		init(version);
	}

	private SetGlobalVersion_Invis(Dialog d, systemIdDataModel g, long version)
	{
		super(d, g, "");
		init(version);
	}

	private void init(long version)
	{
		// If the base dialog already reports failures, init returns without cancelling or queuing
		// anything.
		if (anyFaliures())
			return;
		
		close_even_on_error = true;
		
		try
		{
			addActionToDo(
					Operation.setGlobalVersionOP(version, (systemIdDataModel) dialogDone, false));
		} 
		catch (Exception e)
		{
			bailBecauseCommunicationFailed(e);
			return;
		}
		
		b_ok_actionPerformed(null);        
	}
}
