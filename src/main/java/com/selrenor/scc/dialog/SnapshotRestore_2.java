/*
 * Restores a snapshot into a new volume using the SnapshotBase_2 snapshot panel, with no parent
 * volume and no quota fields. Create picks the owner window, and init cancels when the base failed
 * or no snapshot was given. childInit hides the assign/unassign servers button, labels the name
 * field and fills the panel from the snapshot. OK asks for a rollback confirmation, and a second
 * one when getUio() is true. It then stores the name and queues snapshotRestore with both quotas
 * set to 0L.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;


public class SnapshotRestore_2 extends SnapshotBase_2 {
   private static final long serialVersionUID = -6650142780861730228L;





	/**
	 * Factory method. Use it to create and show Dialog.
	 */
	public static SnapshotRestore_2 Create( Component parent, DialogDone dialogDone, VolumeStack snapShotObj )
	{
		GUI_Utilities layout = new GUI_Utilities();
      Window windowForComponent = layout.getWindowForComponent( parent );

      if ( windowForComponent instanceof Dialog )
      {
         return new SnapshotRestore_2( (Dialog) windowForComponent, dialogDone, snapShotObj );
      }
      else
         return new SnapshotRestore_2( (Frame) windowForComponent, dialogDone, snapShotObj );
	}

/**
 * Returns null until an OK click gets past the confirmations.
 */
public String getVolumeName(){
	return volumeName;
}
	private SnapshotRestore_2( Frame parent, DialogDone dialogDone, VolumeStack snapShotObj)
	{
	   super( parent, dialogDone, snapShotObj, ApplicationMessages.getString("SnapshotRestore_2.title") );
		init();
	}


	private SnapshotRestore_2( Dialog parent, DialogDone dialogDone, VolumeStack snapShotObj )
	{
		super( parent, dialogDone, snapShotObj, ApplicationMessages.getString("SnapshotRestore_2.title") );
		init();
	}

	private void init( )
	{
		// A failed base or a missing snapshot ends setup before childInit, and a missing snapshot
		// also cancels the dialog.
		if( anyFaliures() ) return;
		
		if ( stackObj == null )
		{
      error(ApplicationMessages.getString("SnapshotRestore_2.selectSnapshotError"));
      b_cancel_actionPerformed( null );
			return;
		}
		childInit();
	}

	private void childInit( )
	{
		// Server assignment is hidden here, so a restore never carries server operations.
		setAssignUnassignServersButtonVisible(false);
		
		addWindowListener( new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				// Focus goes to the new-name field once the window is showing.
				snapBasePanel.snapNameTextField.requestFocus();

			}
		} );

      this.jButtonHelp.setHelpID("SnapshotRollback");
		
        snapBasePanel.nameLabel.setText( ApplicationMessages.getString("SnapshotRestore_2.newVolumeNameLabelText") );

		snapBasePanel.enableAndDisableControls( true, true );

		systemIdDataModel global = (systemIdDataModel)dialogDone;
		// dialogDone must implement systemIdDataModel. When canDo85Stuff() is true the VSS
		// checkbox is shown but locked.
		if( global.getGlobal().canDo85Stuff() )
		{
			snapBasePanel.setUseVssVisible( true );
			snapBasePanel.setVssCheckboxEnabled( false );
		}
		else
			snapBasePanel.setUseVssVisible( false );
		
        buildFields( stackObj, false, true, true );

		addCenterComponent( snapBasePanel );
		setPosition();
	}

	
	protected void b_ok_actionPerformed(ActionEvent e)
	{
		// Display confirmation dialog. If it's not an OK, abort the operation
		snapFields_2 fields = new snapFields_2();
		// Invalid input keeps the dialog open before any confirmation is shown.
		if( !getFields(fields) )
			return ;

		GUI_ErrorDialog edForBreakString = new GUI_ErrorDialog();
		// Anything but OK on this prompt aborts without queuing.
		if( JOptionPane.showConfirmDialog(
                (new GUI_Utilities()).getWindowForComponent(this), 
				edForBreakString.BreakStringIntoArray(ApplicationMessages.getString("SnapshotRestore_2.rollbackWarning")),
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE
				) != JOptionPane.OK_OPTION )
			return ;

		// A snapshot whose getUio() is true needs a second confirmation against its own warning
		// text.
		if( stackObj.getUio() )
		{
			if( JOptionPane.showConfirmDialog(
                    (new GUI_Utilities()).getWindowForComponent(this), 
						new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("SnapshotRestore_2.unrecoverableIOErrorWarning")),
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE
			) != JOptionPane.OK_OPTION )
			return ;
		}
		volumeName=fields.volumeName;
		try
		{
			addActionToDo(
					Operation.snapshotRestore(
							stackObj.getId(),
							fields.volumeName,
							fields.description,
							0L,
							0L,
							(systemIdDataModel)dialogDone
							, false
					)
			);
		
		}
		catch (Exception e2)
		{
			// A failure while building the operation skips the base OK handler, so nothing further
			// runs.
			bailBecauseCommunicationFailed( e2 );
			return;
		}
		
		super.b_ok_actionPerformed(e);

	}

	
	private String volumeName;
}
