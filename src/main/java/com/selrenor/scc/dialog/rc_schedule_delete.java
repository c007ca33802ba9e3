/*
 * Confirmation dialog for deleting a schedule that may have a paired schedule on a second system.
 * Create picks the owner window, and init stores both schedules, sets the prompt, and either shows
 * the dialog or runs the OK action at once. On OK, the normal path queues deletion of the primary
 * schedule, completes the base OK action, then deletes the paired one through an invisible
 * re_schedule_delete_invis. The reversed path deletes the paired schedule first and stops if that
 * reports a failure.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.border.EmptyBorder;

public class rc_schedule_delete extends BaseDialog 
{
	private static final long serialVersionUID = 3661141758874154464L;
	

	/**
	 * Finds the window holding parent and uses it as owner, and any window that is not a Dialog is
	 * cast to Frame.
	 */
	public static rc_schedule_delete Create( Component parent, systemIdDataModel priSIDM, Schedule priSch, systemIdDataModel secSIDM, Schedule secSch, boolean reversed, boolean showPos )
	{
		Window w = (new GUI_Utilities()).getWindowForComponent(parent);
		if( w instanceof Dialog )
		{
			return new rc_schedule_delete( (Dialog)w, priSIDM, priSch, secSIDM, secSch, reversed, showPos );
		}
		else
		{
			return new rc_schedule_delete( (Frame)w, priSIDM, priSch, secSIDM, secSch, reversed, showPos );
		}
	}

	private rc_schedule_delete(Frame parent, systemIdDataModel priSIDM, Schedule priSch, systemIdDataModel secSIDM, Schedule secSch, boolean reversed, boolean showPos ) 
	{
		super(parent, priSIDM, ApplicationMessages.getString("rc_schedule_delete.title") );
		init(priSch, secSIDM, secSch, reversed, showPos);
	}
    private rc_schedule_delete(Dialog parent, systemIdDataModel priSIDM, Schedule priSch, systemIdDataModel secSIDM, Schedule secSch, boolean reversed, boolean showPos ) 
    {
		super(parent, priSIDM, ApplicationMessages.getString("rc_schedule_delete.title") );
		init(priSch, secSIDM, secSch, reversed, showPos);
	}
    
    private systemIdDataModel secSysId = null;
    private Schedule priSch = null;
    private Schedule secSch = null;
    private boolean reversed = false;
    private void init(Schedule priSch, systemIdDataModel secSysId, Schedule secSch, boolean reversed, boolean showPos) 
	{
		// Returning here on a base-dialog failure leaves all stored fields null.
		if( anyFaliures() ) return;

		this.priSch = priSch;
		this.secSysId = secSysId;
		this.secSch = secSch;
		this.reversed = reversed;

		jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RC_ScheduleDelete_HS);
		
		String promptString = ApplicationMessages.getString("rc_schedule_delete.confirmPrompt");
		topTextJLabel.setText( promptString );
		// The prompt names the schedule being confirmed, which is the secondary one when reversed
		// and otherwise the primary. Without a schedule the plain prompt stays.
		if( reversed )
		{
			if( secSch != null )
			{
				String name = secSch.getScheduleName().toString();
				String promptWithName = ApplicationMessages.getFormattedHtmlString( "rc_schedule_delete.confirmPromptWithName2", new Object[] { name } );
				topTextJLabel.setText( promptWithName );
			}
		}
		else
		{
			if( priSch != null )
			{
				String name = priSch.getScheduleName().toString();
				String promptWithName = ApplicationMessages.getFormattedHtmlString( "rc_schedule_delete.confirmPromptWithName2", new Object[] { name } );
				topTextJLabel.setText( promptWithName );
			}
		}
		
		mainPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

		// With showPos false nothing is shown, and the OK action runs immediately with a null
		// event.
		if (showPos)
		{
			setPosition();
		}
		else
		{
			b_ok_actionPerformed(null);
		}

	}

	protected void b_ok_actionPerformed(ActionEvent evt) 
	{
		if( reversed )
			do_reversed( evt );
		else
			do_normal( evt );
	}
	private void do_reversed(ActionEvent evt)
	{
		if( !doOpposite() )
			return;
		
		try {
			// The primary deletion is queued only when secSysId is a different object from the
			// system held in dialogDone.
			if( secSysId != (systemIdDataModel) dialogDone )
				addActionToDo(Operation.delSchedule(priSch.getId(), (systemIdDataModel) dialogDone, false));
		} catch (Exception e) {
			bailBecauseCommunicationFailed(e);
			return;
		}

		super.b_ok_actionPerformed(evt);
	}
	private void do_normal(ActionEvent evt)
	{
		try {
			addActionToDo(Operation.delSchedule(priSch.getId(), (systemIdDataModel) dialogDone, false));
		} catch (Exception e) {
			bailBecauseCommunicationFailed(e);
			return;
		}
		
		super.b_ok_actionPerformed(evt);
		
		// delete the paired schedule only when the secondary system is a different one
		if( secSysId != (systemIdDataModel) dialogDone )
		{
			// Skips the paired deletion when the base OK action has left a failure.
			if( anyFaliures() ) return;
	
			doOpposite();
		}
	}
	/**
	 * Returns false only when the invisible dialog reports a failure, and true when there is no
	 * secondary system or schedule to delete.
	 */
	private boolean doOpposite()
	{
	    if (secSysId != null && secSch != null)
	    {
	        re_schedule_delete_invis opposite = new re_schedule_delete_invis(this, secSysId, secSch);
	        if (opposite.anyFaliures()) return false;
	    }

	    return true;
	}

}
