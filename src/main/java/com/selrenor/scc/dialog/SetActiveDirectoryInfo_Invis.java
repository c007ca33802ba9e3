/*
 * Dialog that is never shown and immediately submits one CIM operation to set the directory
 * domain, user, controllers, password and authorized list. Create picks the owner window type, the
 * constructor runs execute, and execute queues the operation and presses OK itself.
 * getCIMOperation_Interface then hands the caller the operation that was queued.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.cim.CIMOperation;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;

public class SetActiveDirectoryInfo_Invis extends BaseDialog
{
	private static final long serialVersionUID = 341800281912997382L;
	
	private CIMOperation.CIMOperation_GetInterface _cimOperation;
	
	public static SetActiveDirectoryInfo_Invis 
	Create(Component parent, DialogDone dialogDone, String domainName, String userName, List<String> controllers, String password, List<String> authorized)
	{
		GUI_Utilities gut = new  GUI_Utilities();
		// Any owner window that is not a Dialog is cast to Frame.
		Window w = gut.getWindowForComponent(parent);
		
		if (w instanceof Dialog)
		{
			return new SetActiveDirectoryInfo_Invis(
					(Dialog)w, dialogDone, domainName, userName, controllers, password, authorized);
		}
		else
		{
			return new SetActiveDirectoryInfo_Invis(
					(Frame)w, dialogDone, domainName, userName, controllers, password, authorized);
		}
	}
	
	private SetActiveDirectoryInfo_Invis(Frame f, DialogDone dialogDone, String domainName, String userName, List<String> controllers, String password, List<String> authorized)
	{
		super(f, dialogDone, "");
		execute(f, dialogDone, domainName, userName, controllers, password, authorized);
	}

	private SetActiveDirectoryInfo_Invis(Dialog d, DialogDone dialogDone, String domainName, String userName, List<String> controllers, String password, List<String> authorized)
	{
		super(d, dialogDone, "");
		execute(d, dialogDone, domainName, userName, controllers, password, authorized);
	}

	private void execute(Component parent, DialogDone dialogDone, String domainName, String userName, List<String> controllers, String password, List<String> authorized)
	{
		// If the base dialog reports failures, the dialog cancels before any operation is built,
		// so _cimOperation stays null.
		if (anyFaliures())
		{
			b_cancel_actionPerformed(null);
			return;
		}
		
		_cimOperation = CIMOperation.setActiveDirectoryInformation_CIMOperation_Interface(
				domainName, userName, controllers, password, authorized);
		addCIMOperation(_cimOperation);
    	
		// Set before the OK press so the dialog closes even if the operation reports an error.
		close_even_on_error = true;
		
		b_ok_actionPerformed(null);        	
	}
	
	/**
	 * Returns null when execute cancelled before building the operation.
	 */
	public CIMOperation.CIMOperation_GetInterface getCIMOperation_Interface()
	{
		return _cimOperation;
	}
}
