package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.cim.CIMOperation;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * @description  invisible dialog that deletes the Active Directory information
 *               - dialog has no display content
 * @see  BaseDialog
 */
public class DeleteActiveDirectoryInfo_Invis extends BaseDialog
{
	private static final long serialVersionUID = 341800281912998382L;

	//  instance variables
	private CIMOperation.CIMOperation_GetInterface _cimOperation;

	//  static factory method
	static public DeleteActiveDirectoryInfo_Invis Create(Component comp, DialogDone done)
	{
		Window w = new GUI_Utilities().getWindowForComponent(comp);
		if (w instanceof Dialog)
			return new DeleteActiveDirectoryInfo_Invis((Dialog)w, done);
		return new DeleteActiveDirectoryInfo_Invis((Frame)w, done);
	}

	//  constructors
	private DeleteActiveDirectoryInfo_Invis(Frame owner, DialogDone done)
	{
		// The title is empty because the dialog shows nothing; all work happens in the
		// constructor.
		super(owner, done, "");
		execute(owner, done);
	}

	private DeleteActiveDirectoryInfo_Invis(Dialog owner, DialogDone done)
	{
		super(owner, done, "");
		execute(owner, done);
	}

	//  private methods
	private void execute(Component owner, DialogDone done)
	{
		// If the base dialog reported failures, cancel before any operation is queued.
		if (anyFaliures())
		{
			b_cancel_actionPerformed(null);
			return;
		}
		//  queue the CIM operation that deletes the Active Directory information
		_cimOperation = CIMOperation.deleteActiveDirectoryInformation_CIMOperation_Interface();
		addCIMOperation(_cimOperation);
		// Set before confirming, so the dialog closes even when the delete operation fails.
		close_even_on_error = true;
		super.b_ok_actionPerformed(null);
	}

	/**
	 * Null if execute cancelled before creating the operation.
	 */
	public CIMOperation.CIMOperation_GetInterface getCIMOperation_Interface()
	{
		return _cimOperation;
	}
}
