/*
 * Fetches Active Directory information through a titleless dialog, and constructing it starts the
 * work. Create chooses the Dialog or Frame constructor from the window that holds the parent
 * component. Both constructors call execute, which cancels if the base dialog reports failures.
 * Otherwise execute registers one CIM operation and runs the base OK handling with
 * close_even_on_error set.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.cim.CIMOperation;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class GetActiveDirectoryInfo_Invis extends BaseDialog
{
	private static final long serialVersionUID = 341800281912997383L;
	private CIMOperation.GetActiveDirectoryInformation_CIMOperation_Interface _cimOperation;

	public static GetActiveDirectoryInfo_Invis Create(Component parent_component,DialogDone idone )
	{
		Window window = new GUI_Utilities().getWindowForComponent(parent_component);
		if( window instanceof Dialog)
			return new GetActiveDirectoryInfo_Invis((Dialog)window,idone);
		return new GetActiveDirectoryInfo_Invis((Frame)window,idone);
	}

	private GetActiveDirectoryInfo_Invis(Frame owner, DialogDone idone )
	{
		super(owner,idone,"");
		execute(owner,idone);
	}

	private GetActiveDirectoryInfo_Invis(Dialog owner, DialogDone idone)
	{
		super(owner,idone,"");
		execute(owner,idone);
	}

	private void execute(Component parent_component, DialogDone idone )
	{
		// If this check fails, no operation is created and getActiveDirectoryInfo returns null.
		if ( anyFaliures())
		{
			b_cancel_actionPerformed(null);
			return;
		}

		_cimOperation = CIMOperation.getActiveDirectoryInformation();
		addCIMOperation(_cimOperation);

		close_even_on_error = true;
		super.b_ok_actionPerformed(null);
	}

	public CIMOperation.GetActiveDirectoryInformation_CIMOperation_Interface  getActiveDirectoryInfo()
	{
		return _cimOperation;
	}
}
