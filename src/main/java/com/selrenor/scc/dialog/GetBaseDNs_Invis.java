/*
 * Fetches base DNs for a connection id through a titleless dialog, and constructing it starts the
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

public class GetBaseDNs_Invis  extends BaseDialog
{
	private static final long serialVersionUID = 341800281912997385L;
	private CIMOperation.GetBaseDn_CIMOperation_Interface _cimOperation;

	public static GetBaseDNs_Invis Create(Component parent_component,DialogDone idone , String connect_id )
	{
		Window window = new GUI_Utilities().getWindowForComponent(parent_component);
		if( window instanceof Dialog)
			return new GetBaseDNs_Invis((Dialog)window,idone,connect_id);
		return new GetBaseDNs_Invis((Frame)window,idone,connect_id);
	}

	private GetBaseDNs_Invis(Frame owner, DialogDone idone , String connect_id)
	{
		super(owner,idone,"");
		execute(owner,idone, connect_id);
	}

	private GetBaseDNs_Invis(Dialog owner, DialogDone idone, String connect_id)
	{
		super(owner,idone,"");
		execute(owner,idone, connect_id);
	}

	/**
	 * The parameter named base_dn receives the connect_id passed to Create.
	 */
	private void execute(Component parent_component, DialogDone idone , String base_dn)
	{
		// If this check fails, no operation is created and getCimOperation returns null.
		if ( anyFaliures())
		{
			b_cancel_actionPerformed(null);
			return;
		}

		_cimOperation = CIMOperation.getBaseDn_CIMOperation_Interface(base_dn);
		addCIMOperation(_cimOperation);
		
		close_even_on_error = true;
		super.b_ok_actionPerformed(null);
	}

	public CIMOperation.GetBaseDn_CIMOperation_Interface getCimOperation()
	{
		return _cimOperation;
	}

}
