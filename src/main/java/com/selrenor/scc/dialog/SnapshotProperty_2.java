/*
 * Edits the description and server assignments of an existing snapshot. Create picks the owner
 * window and one of two constructors. Each constructor runs the base setup, stops on a failed base
 * or a missing snapshot, stores the parent volume and then calls childInit to fill the shared
 * snapshot panel. On OK, the changed description and any server operations from the assign dialog
 * are gathered into one list. That list is queued as a single composed operation before the base
 * OK handler runs.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

public class SnapshotProperty_2 extends SnapshotBase_2 {
   private static final long serialVersionUID = 3222133723263230111L;

   /**
	 * Factory method. Use it to create and show Dialog.
	 */
	public static SnapshotProperty_2 Create( Component parent, DialogDone dialogDone, VolumeStack snapShotObj, VolumeStack parentVolume )
	{
		// find a display area to open the screen
		GUI_Utilities layout = new GUI_Utilities();
      Window windowForComponent = layout.getWindowForComponent( parent );

      // An owner that is a Dialog is passed as a Dialog, and any other window is cast to Frame.
      if ( windowForComponent instanceof Dialog )
      {
         return new SnapshotProperty_2( (Dialog) windowForComponent, dialogDone, snapShotObj, parentVolume );
      }
      else
         return new SnapshotProperty_2( (Frame) windowForComponent, dialogDone, snapShotObj, parentVolume );
	}



	private SnapshotProperty_2( Frame parent, DialogDone dialogDone, VolumeStack snapShotObj, VolumeStack parentVolume )
	{
	   super( parent, dialogDone, snapShotObj, ApplicationMessages.getString("SnapshotProperty_2.title") );
		// When the base already flagged a failure, childInit is skipped, so the panel is never
		// added.
		if( anyFaliures() ) return;
		// With no snapshot there is nothing to edit, so the error is shown and the dialog is
		// cancelled before _parentVolume is stored.
		if( stackObj == null )
		{
            error(ApplicationMessages.getString("SnapshotProperty_2.selectSnapshotError"));
         b_cancel_actionPerformed( null );
			return;
		}
		// This must be set before childInit, which reads it to fill the source volume label.
		_parentVolume = parentVolume;
		childInit();
	}


	private SnapshotProperty_2( Dialog parent, DialogDone dialogDone, VolumeStack snapShotObj, VolumeStack parentVolume )
	{
	   super( parent, dialogDone, snapShotObj, ApplicationMessages.getString("SnapshotProperty_2.title") );
		if( anyFaliures() ) return;
		if( stackObj == null )
		{
            error(ApplicationMessages.getString("SnapshotProperty_2.selectSnapshotError"));
         b_cancel_actionPerformed( null );
			return;
		}
		_parentVolume = parentVolume;
		childInit();	
	}

	private void childInit( )
	{		
		// Focus is requested on windowOpened because a component must be showing to take focus.
		addWindowListener( new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				snapBasePanel.descriptionTextField.requestFocus();

			}
		} );

      this.jButtonHelp.setHelpID("SnapshotEdit");
      
      snapBasePanel.nameLabel.setText( ApplicationMessages.getString("SnapshotProperty_2.snapshotNameLabelText") );
      snapBasePanel.lblVolume.setText( ApplicationMessages.getString("SnapshotProperty_2.sourceVolumeNameLabelText") );
      // A null parent volume shows the multiple-parents message in place of a volume name.
      if ( _parentVolume != null )
         snapBasePanel.lblVolumeValue.setText( _parentVolume.getVolumeName().toString() );
      else
         snapBasePanel.lblVolumeValue.setText( ApplicationMessages.getString("SnapshotProperty_2.volumeMultipleParents") );
		snapBasePanel.enableAndDisableControls( false, true );

		// dialogDone must implement systemIdDataModel, or this cast throws.
		systemIdDataModel global = (systemIdDataModel)dialogDone;
		// When canDo85Stuff() is true the VSS checkbox is shown but disabled; otherwise it is
		// hidden.
		if( global.getGlobal().canDo85Stuff() )
		{
			snapBasePanel.setUseVssVisible( true );
			snapBasePanel.setVssCheckboxEnabled( false );
		}
		else
			snapBasePanel.setUseVssVisible( false );
      
        buildFields( stackObj, true, false, true );

		addCenterComponent( snapBasePanel );
		
		setPosition();
	}


	protected void b_ok_actionPerformed(ActionEvent e)
	{
		// Remove any fail flags
		resetAnyFailure();

		snapFields_2 fields = new snapFields_2();
		// Invalid input leaves the dialog open with nothing queued.
		if( !getFields(fields) )
			return ;

		try
		{
			ArrayList<DbdMessage> tmp = new ArrayList<DbdMessage>();


			// Only a changed description adds an operation; identical text adds none.
			if ( ! fields.description.equals( stackObj.getDescription().toString() ) )
			{
				tmp.add( Operation.volumeDescription(false, stackObj.getId(), fields.description, 
						(systemIdDataModel)dialogDone, false ) );
			}

			AssignServersToVolume_Dialog assignServersToVolume_Dialog = getSnapshotBasePanel().getAssignServersToVolume_Dialog();
			// A null assign dialog adds no server operations.
			if ( assignServersToVolume_Dialog != null)
			{

				ArrayList<DbdMessage> tmp2 = null;
				// The Fibre Channel variant is used when the data model reports Fibre Channel
				// support.
				if( ((systemIdDataModel)dialogDone).canDoFibreChannel() )
					tmp2 = assignServersToVolume_Dialog.executeOperationsFC( false );
				else
					tmp2 = assignServersToVolume_Dialog.executeOperations( false );
				
				if (tmp2 != null) 
				{
					for( int idx=0; idx<tmp2.size(); ++idx )
					{
						tmp.add( tmp2.get( idx ) );
					}

				}

			}
			
			// With no changes nothing is queued, but the base OK handler below still runs.
			if( tmp.size() > 0 )
			{
				addActionToDo(
						Operation.composeOperations(
								tmp
								, ApplicationMessages.getString("SnapshotProperty_2.editSnapshotOperation")
								, (systemIdDataModel)dialogDone
								, false
						)
				);
			}
		}
		catch (Exception e2)
		{
			// Any exception while building operations goes here and skips the base OK handler.
			bailBecauseCommunicationFailed( e2 );
			return;
		}

		super.b_ok_actionPerformed(e);
	}




	private VolumeStack _parentVolume;
}
