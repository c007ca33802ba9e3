/*
 * Dialog that is never shown and queues one operation setting the available mode, then presses OK
 * itself. Create chooses a Dialog or Frame owner and both constructors run init. If the operation
 * cannot be built, the dialog reports a fixed error and cancels.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class SetMode_Invis extends BaseDialog
{
	private static final long serialVersionUID = 4010741053639924559L;

	public static SetMode_Invis Create(Component parent, systemIdDataModel g, Operation.AvailMode mode)
	{
		GUI_Utilities gut = new GUI_Utilities();
		Window w = gut.getWindowForComponent(parent);
		
		if (w instanceof Dialog)
		{
			return new SetMode_Invis((Dialog)w, g, mode);
		}
		else
		{
			return new SetMode_Invis((Frame)w, g, mode);
		}
	}

	private SetMode_Invis(Frame f, systemIdDataModel g, Operation.AvailMode mode)
	{
		super(f, g, "");
		
		init(mode);
	}

	private SetMode_Invis(Dialog d, systemIdDataModel g, Operation.AvailMode mode)
	{
		super(d, g, "");
		
		init(mode);
	}

	private void init(Operation.AvailMode mode)
	{
		// If the base dialog already reports failures, init returns without cancelling or queuing
		// anything.
		if (anyFaliures())
			return;
		
		// Set before the OK press so the dialog closes even if the mode change reports an error.
		close_even_on_error = true;
		
		try
		{
			Operation op = null;
			addActionToDo(Operation.setAvailableMode(mode,
                                    (systemIdDataModel) dialogDone,
                                    false));
		} catch (Exception e)
		{
			error(ApplicationMessages.getString("SetMode_Invis.setModeFailedError"));
            b_cancel_actionPerformed(null);
            return;
		}
		
		b_ok_actionPerformed(null);        
	}
}
