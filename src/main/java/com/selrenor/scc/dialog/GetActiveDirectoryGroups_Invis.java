/*
 * Fetches Active Directory groups for a connection id through a titleless dialog, and constructing
 * it starts the work. Create chooses the Dialog or Frame constructor from the window that holds
 * the parent component. Both constructors call execute, which cancels if the base dialog reports
 * failures. Otherwise execute registers one CIM operation and runs the base OK handling with
 * close_even_on_error set. Callers read the operation back through getCimOperation.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.cim.CIMOperation;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class GetActiveDirectoryGroups_Invis extends BaseDialog
{ 
	private static final long serialVersionUID = 341800281912997386L;
	private CIMOperation.GetAdGroups_CIMOperation_Interface _cimOperation;
    
    public static GetActiveDirectoryGroups_Invis Create(Component parent_component,DialogDone idone , String connect_id )
    {
    	Window window = new GUI_Utilities().getWindowForComponent(parent_component);
    	if( window instanceof Dialog)
    		return new GetActiveDirectoryGroups_Invis((Dialog)window,idone,connect_id);
        return new GetActiveDirectoryGroups_Invis((Frame)window,idone,connect_id);
    }

    private GetActiveDirectoryGroups_Invis(Frame owner, DialogDone idone , String connect_id)
    {
	    super(owner,idone,"");
		execute(owner,idone, connect_id);
    }
 
    private GetActiveDirectoryGroups_Invis(Dialog owner, DialogDone idone, String connect_id)
    {
		super(owner,idone,"");
		execute(owner,idone, connect_id);
    }
    
    private void execute(Component parent_component, DialogDone idone , String connect_id)
    {
    	// This check runs before any operation is created, so on failure the dialog cancels itself
    	// and _cimOperation stays null.
    	if ( anyFaliures())
		{
			b_cancel_actionPerformed(null);
			return;
		}
    	
    	// The connection id from Create is the only input to the query.
    	_cimOperation = CIMOperation.getAdGroups(connect_id) ;
    	addCIMOperation(_cimOperation);

		close_even_on_error = true;
		super.b_ok_actionPerformed(null);    	
    }
    
    public CIMOperation.GetAdGroups_CIMOperation_Interface getCimOperation()
    {
    	return _cimOperation;
    }

    
}
