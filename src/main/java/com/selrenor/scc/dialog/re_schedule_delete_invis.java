/*
 * Invisible helper that, as soon as it is built, queues deletion of one schedule on the given
 * system and completes through the base OK action.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dialog;

public class re_schedule_delete_invis extends BaseDialog 
{
	private static final long serialVersionUID = 3776965453529740964L;

	public re_schedule_delete_invis(Dialog parent, systemIdDataModel secSysId, Schedule secSch ) 
    {
        super(parent, secSysId, "");
        if( anyFaliures() ) return;

        close_even_on_error = true;

		try {
			addActionToDo(Operation.delSchedule(secSch.getId(), secSysId, false));
		} catch (Exception e) {
			// If building the operation throws, the dialog cancels instead of completing.
			b_cancel_actionPerformed( null );
			return;
		}
		super.b_ok_actionPerformed( null );
	}
}
