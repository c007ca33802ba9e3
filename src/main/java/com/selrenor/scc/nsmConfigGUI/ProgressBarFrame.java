/*
 * Shows a modeless progress dialog while a ProcessCompleted task runs, and lets the user exit the
 * application from that dialog. beginProcessing stores the task and installs two callbacks in
 * inherited fields, then passes this object to GUIProgressDialog.Create. The al callback starts
 * the work and blocks its thread, polling every 250 ms until the task reports completion. The
 * closeButtonAction callback asks the user to confirm, and it exits the application only when they
 * pick the exit button.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ProgressBarFrame extends GUI_Thread
{
	private static final long serialVersionUID	= 4936239973113207412L;
	/**
	 * Set by beginProcessing and read only by the polling callback, so it must be set before that
	 * callback runs.
	 */
	private ProcessCompleted _processCompleted = null;

	static public ProgressBarFrame Create_ProgressBarFrame()
	{
		return new ProgressBarFrame();
	}

	public void beginProcessing(final Component parent, ProcessCompleted processCompleted)
	{		
		// Stored before the callbacks are built, so al never sees a null task.
		_processCompleted = processCompleted;
		
		closeButtonAction = new GUI_Interface() {
			public boolean actionPerformed()
			{											
				// Ask the user to confirm exiting the application.
				{
					String	msg_translated;
					
					String	okString = ApplicationMessages.getString("ProgressBarFrame.ExitButtonText");
					String	cancelString = ApplicationMessages.getString("ProgressBarFrame.ContinueButtonText");
					
					msg_translated = ApplicationMessages.getFormattedHtmlString(
		    						"ProgressBarFrame.exitConfirm",
		    						new Object[]
		    						{
		        						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name
		    						});
					
					// The continue text is the default option, so the safer choice is preselected.
					Object[] options = {okString, cancelString};
					JOptionPane dialogWarning = new JOptionPane(
							msg_translated,
							JOptionPane.WARNING_MESSAGE,
							JOptionPane.YES_NO_OPTION,
							null, 
							options,
							options[1]);
					
					// The dialog is kept in an inherited field while it is open and cleared after
					// it closes.
					_dlgWarning = dialogWarning.createDialog(new GUI_Utilities().getWindowForComponent(parent),
						Multi_Use_Strings_Res	.getMulti_Use_Strings_Res().gui_name);

					if (null != _dlgWarning)
					{
						_dlgWarning.setLocationRelativeTo(
							new GUI_Utilities().getWindowForComponent(parent));
					}

					if (null != _dlgWarning)
					{
						// A dialog from JOptionPane.createDialog is modal, so this call blocks
						// until the user answers or closes the window.
						_dlgWarning.setVisible(true);
					}

					if (null != _dlgWarning)
					{
						_dlgWarning.dispose();
					}

					// Get the user's response.
					Object resp = dialogWarning.getValue();
					// The value is read from the pane after dispose, so clearing the field does
					// not lose the answer.
					_dlgWarning = null;

					// Did the user 'activate' the button?
					if (okString.equals(resp))
					{
						// ...then exit the application.
						MasterComponent.getMasterComponent().jMenuFileExit_actionPerformed(null);
						// Any other value returns false, including closing the window without
						// choosing, so the work keeps running.
						return true;
					}
					
					return false;
				}						
			}
		};
		
		// Start the work and poll until it has completed.
		al = new GUI_Interface() {
			public boolean actionPerformed()
			{
				_processCompleted.startWork();
				
				// The loop has no timeout; it ends only when isProcessCompleted returns true, and
				// exceptions from sleep, including interruption, are swallowed.
				while (_processCompleted.isProcessCompleted() == false)
				{
					try
					{
						Thread.sleep(250);
					}
					catch (Exception e)
					{
					}
				}
				
				return true;
			}
		};
		// Modeless progress dialog.
		GUIProgressDialog.Create(parent, this, false);
		
	}
}
