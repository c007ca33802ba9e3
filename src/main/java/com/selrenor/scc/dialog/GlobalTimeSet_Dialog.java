package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * @brief The dialog for setting the system time for entire global environment 
 * to the same time
 */
public class GlobalTimeSet_Dialog extends BaseDialog
{
	private static final long serialVersionUID = 8845043968938609338L;

	/**
	 * The owner is the parent's window as a Dialog; any other window is cast to Frame.
	 */
	public static GlobalTimeSet_Dialog Create(Component parent_component,systemIdDataModel sysid )
	{
		Window temp_window = new GUI_Utilities().getWindowForComponent(parent_component);
		if( temp_window instanceof Dialog)
			return new GlobalTimeSet_Dialog((Dialog)temp_window,sysid);
		return new GlobalTimeSet_Dialog((Frame)temp_window,sysid);
	}
	/**
	 * @brief The dialog for setting the system time for entire global environment 
	 * to the same time
	 */
	private GlobalTimeSet_Dialog (Frame owner, systemIdDataModel sysid )
	{
		super(owner, sysid, ApplicationMessages.getString("GlobalTimeSet_Dialog.title")); 
		// On a base setup failure the constructor returns early, leaving no help ID and no content
		// panel.
		if ( anyFaliures())
			return;
		jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupSetGlobalTime);
		
		addCenterComponent(new GlobalTimeSet_panel());
		setPosition();
	}

	/**
	 * @brief The dialog for setting the system time for entire global environment 
	 * to the same time
	 */
	private GlobalTimeSet_Dialog (Dialog owner, systemIdDataModel sysid )
	{
		super(owner, sysid, ApplicationMessages.getString("GlobalTimeSet_Dialog.title")); 
		if ( anyFaliures())
			return;
		jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupSetGlobalTime);
		
		addCenterComponent(new GlobalTimeSet_panel());
		setPosition();
	}
	
	/**
	 * Queues one setGlobalTime message. If building it throws, the dialog bails without calling
	 * super, so nothing is queued.
	 */
	@Override
	protected void b_ok_actionPerformed(ActionEvent e)
	{
		DbdMessage message = null;
		try
		{
			// dialogDone holds the sysid passed to the constructor, which makes this cast hold.
			message = Operation.setGlobalTime((systemIdDataModel) dialogDone, false);
		}
		catch (Exception e2)
		{
			this.bailBecauseCommunicationFailed(e2);
			return;
		}
		this.addActionToDo(message);		
		super.b_ok_actionPerformed(e);
		
	}

}
