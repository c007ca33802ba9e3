/*
 * Builds one operation from the server, IDs and node name passed in, queues it, then calls the OK
 * handler right away, all inside the constructor.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dialog;

/**
 * Dialog that is never shown. It sets a secondary snapshot schedule ID. Only a Dialog owner is
 * accepted.
 */
public class SetRemoteScheduleInfo_Invis extends BaseDialog
{

	private static final long serialVersionUID = -8448277201274233594L;
	
	public SetRemoteScheduleInfo_Invis(Dialog parent,
			   						   Id mserver,
			   						   Id pro,
			   						   Id vlistID,
			   						   Name nodeIdName,
			   						   systemIdDataModel g)
	{
		super(parent, g, "");
		
		if (anyFaliures())
		{
			return;
		}
		
		close_even_on_error = true;
		
		try
		{
			addActionToDo(
					Operation.secondarySnapshotScheduleIDSet(
							mserver, pro,
							vlistID,
							nodeIdName,
							g,
							false));
		} catch (Exception e)
		{
			// If building the operation throws, nothing is queued and the OK handler is never
			// reached.
			bailBecauseCommunicationFailed(e);
			return;
		}
        
        // Reached only after the operation was queued without an exception.
        b_ok_actionPerformed(null);        
	}
	
}
