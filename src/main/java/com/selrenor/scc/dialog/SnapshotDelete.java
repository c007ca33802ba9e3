/*
 * Builds the confirmation dialog for deleting a snapshot and queues the delete requests it
 * produces. The static factory picks a Dialog or Frame owner, and each private constructor passes
 * straight to doDeleteSnapshot. That method sets the shared fields snap and _bForce and queues a
 * delete message for each associated snapshot right away. When OK is pressed, b_ok_actionPerformed
 * uses those same fields to run a chain of warnings: a plain confirmation, remote-copy state and
 * last-synchronized-point checks. It then applies a database-version block before it builds,
 * queues and submits the delete for snap.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RCPair;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.display_rc_info;
import com.selrenor.scc.framework.NoInitialFocusJOptionPane;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.SnapshotDeleteVerification;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SnapshotDelete extends BaseDialog 
{
	private static final long serialVersionUID = -3507566294997145533L;
	/**
	 * Set only by doDeleteSnapshot and read by the OK handler and askConfirm; field initializers
	 * run after super(), so the constructor's later assignment is the value that stays.
	 */
	private VolumeStack snap = null;
	/**
	 * Copied from the verification object; when true the OK handler skips the plain confirmation
	 * and rewrites the delete message as forced.
	 */
	private boolean _bForce = false;
	/**
	 * Label of the delete button, also embedded in the front-end message so the text names the
	 * same button.
	 */
	private final String strDeleteSnapshot = ApplicationMessages.getString("SnapshotDelete.deleteSnapshotButtonText");
	
	/**
	 * 
	 * @param sdv
	 * @param bTestForPairedSnapshots false means to assume there are only one snapshot to be deleted
	 */
	public static SnapshotDelete Create_SnapshotDelete( SnapshotDeleteVerification sdv,
			                                    boolean bTestForPairedSnapshots	)
	{
		GUI_Utilities util = new GUI_Utilities();
		Window window = util.getWindowForComponent( sdv.getParent() );
		
		// Any owner that is not a Dialog is cast to Frame.
		if( window instanceof Dialog )
			return new SnapshotDelete( (Dialog)window, sdv, bTestForPairedSnapshots );
		else
			return new SnapshotDelete( (Frame)window,  sdv, bTestForPairedSnapshots );
	}
	
	private SnapshotDelete( Frame frame,
			SnapshotDeleteVerification sdv,
			boolean bTestForPairedSnapshots )
	{
		// The base dialog must exist before doDeleteSnapshot, because that method queues actions
		// and submits through the superclass.
		super( frame, sdv.getDataModel(), ApplicationMessages.getString("SnapshotDelete.title") );
		doDeleteSnapshot( sdv, bTestForPairedSnapshots );
	}
	private SnapshotDelete( Dialog dialog,
			SnapshotDeleteVerification sdv,
			boolean bTestForPairedSnapshots )
	{
		super( dialog, sdv.getDataModel(), ApplicationMessages.getString("SnapshotDelete.title") );
		doDeleteSnapshot( sdv, bTestForPairedSnapshots );
	}

	@Override
	protected void b_ok_actionPerformed( ActionEvent e ) {
		// Clone points skip the confirmations below
		if( !snap.isClonePoint() ) {
		
			// Forced deletes, and globals where canDo80Stuff is true, skip the plain confirmation;
			// the remote-copy and sync-point checks still run.
			if( !_bForce )
				if( !( (systemIdDataModel)dialogDone ).getGlobal().canDo80Stuff() ) {
					
					boolean bMostRecentSnapshot = false;
					if( snap != null )
						bMostRecentSnapshot = snap.isTopLevelSnapshot(((systemIdDataModel)dialogDone).getGlobal(), true);
					
					// Declining cancels the whole dialog and returns before anything is queued.
					if( !askConfirm(bMostRecentSnapshot) ) {
						b_cancel_actionPerformed(null);
						return;
					}
				}

			// Each RCPair names a remote management group and the snapshot name of this snapshot's
			// copy there.
			ArrayList<RCPair> array = snap.getListOfSnapshotsThatAreCopies( ( (systemIdDataModel)dialogDone ).getGlobal() );
			
			if( array.size() > 0 ) {
				boolean bMgFailed = false;
				boolean bNotFound = false;
				boolean bNotDone = false;
				// Sets flags over all pairs: bMgFailed when the group's model is missing, has no
				// global or fails canDo42Stuff; bNotDone when the remote copy is a VolumeStack
				// under 100 percent done.
				for( int i = 0 ; i < array.size() ; ++i ) {
					// verify that the remote management group is reachable and its copy of this snapshot is complete
					String mgName = new String(array.get(i).getMgName());
					String snapName = new String(array.get(i).getSnapName());
					if (mgName != null && snapName != null) {
						systemIdDataModel sidmRemote = HydraDataModel.getOurDataModel().getSystemIdModel(mgName);
						if( sidmRemote != null && sidmRemote.getGlobal() != null && sidmRemote.getGlobal().canDo42Stuff() ) {
							Volume remoteVolume = sidmRemote.getGlobal().getVolume(new Name(snapName));
							if( remoteVolume != null && remoteVolume instanceof VolumeStack ) {
								if( ( (VolumeStack)remoteVolume ).getPercentDone_RC() < 100 )
									bNotDone = true;
							}
							else {
								bNotFound = true;
							}
						}
						else {
							bMgFailed = true;
						}
					}
				}
				
				// Only one warning is shown and the unreachable-group case takes precedence; for
				// example, one unreachable group and one copy at 40 percent produce only the
				// remote login warning.
				if( bMgFailed ) {
					if( JOptionPane.showConfirmDialog(
							(new GUI_Utilities()).getWindowForComponent(this),
							new GUI_ErrorDialog().
									BreakStringIntoArray(
											ApplicationMessages.getFormattedString("SnapshotDelete.remoteLogInFailedWarning",
													new Object[] {snap.getVolumeName()})),
													Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
													JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE ) != JOptionPane.OK_OPTION ) {
						b_cancel_actionPerformed(null);
						return;
					}
				}
				else if( bNotDone ) {
					if( JOptionPane.showConfirmDialog(
							(new GUI_Utilities()).getWindowForComponent(this),
							new GUI_ErrorDialog().
									BreakStringIntoArray(
											ApplicationMessages.getFormattedString("SnapshotDelete.snapshotBeingCopiedWarning",
													new Object[] {snap.getVolumeName()})), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
													JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE ) != JOptionPane.OK_OPTION ) {
						b_cancel_actionPerformed(null);
						return;
					}
				}
			}

			////////////////////////////////
			// Warn before deleting the last synchronized (or completely copied)
			// snapshot of its schedule.
			////////////////////////////////
			{
				boolean bLastSyncPoint = false;
				if( ((systemIdDataModel)dialogDone).getGlobal().canDo63Stuff() ) {

					// Only a scheduled snapshot that has remote copies and a synchronized entry in
					// the rc display info is considered.
					if( array.size() > 0 && isSynchronized( snap.getId() ) &&
							snap.isScheduledSnapshot() ) {
						// True when no predecessor stack, walked recursively, belongs to the same
						// schedule and is also synchronized.
						bLastSyncPoint = 
							getConfToDeleteLastSyncPointBasedOnParentSnapshots( snap,
									new Check()	{
										public boolean performCheck( VolumeStack stack ) {
											return( stack.isScheduledSnapshot() &&

													stack.getScheduleId().equals( snap.getScheduleId() ) &&

													isSynchronized( stack.getId() )
													);
										}
									} );
						
						if( bLastSyncPoint ) { // If ahead of you, don't object ...
							// Any stack reached through getNextChildStack from snap that matches
							// the same schedule and is synchronized clears the flag, so no warning
							// is raised.
							for( VolumeStack parent = snap.getNextChildStack(((systemIdDataModel)dialogDone).getGlobal());
									parent != null;
									parent = parent.getNextChildStack(((systemIdDataModel)dialogDone).getGlobal()) ) {	
								if( parent.isScheduledSnapshot() &&
										parent.getScheduleId().equals( snap.getScheduleId() ) &&
										isSynchronized( parent.getId() ) ) {
									bLastSyncPoint = false;
									break;
								}
							}
						}
					}
				}
				
				// Second case, reached only if the first did not flag: snap is itself a completed
				// (100 percent or more) scheduled remote copy, matched against others by
				// copy_of_rc.grp_id and schedule.
				if( ! bLastSyncPoint ) {
					if( snap.isRemoteCopy_RC(((systemIdDataModel)dialogDone).getGlobal()) &&
							snap.getPercentDone_RC() >= 100 &&
							snap.isScheduledSnapshot() ) {
						bLastSyncPoint =
							getConfToDeleteLastSyncPointBasedOnParentSnapshots( snap,
									new Check()	{
										public boolean performCheck( VolumeStack stack ) {
											return( stack.copy_of_rc.grp_id.
													equals(snap.copy_of_rc.grp_id) &&

													stack.isScheduledSnapshot() &&

													stack.getScheduleId().equals( snap.getScheduleId() ) &&

													stack.getPercentDone_RC() >= 100 );
										}
									} );
						
						if( bLastSyncPoint ) { // If ahead of you, don't object ...
							for( VolumeStack parent = snap.getNextChildStack(((systemIdDataModel)dialogDone).getGlobal());
									parent != null;
									parent = parent.getNextChildStack(((systemIdDataModel)dialogDone).getGlobal()) ) {	
								if( parent.copy_of_rc.grp_id.
										equals(snap.copy_of_rc.grp_id) &&
										
										parent.isScheduledSnapshot() &&
										                         
										parent.getScheduleId().equals(snap.getScheduleId()) &&
										                         
										parent.getPercentDone_RC() >= 100 ) {
									bLastSyncPoint = false;
									break;
								}
							}
						}
					}
				}

				// The warning names the schedule and the snapshot and is wrapped at 80 columns
				// with HTML hard breaks.
				if( bLastSyncPoint ) {
					Schedule sched = ( (systemIdDataModel) dialogDone ).getGlobal().getSchedule( snap.getScheduleId() );
					String msg = new GUI_ErrorDialog().
							CreateHtmlBrokenStringUseHardBreak(
									ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotDelete.lastCompleteSnapshotWarning", new Object[] {
										sched.getScheduleName(),
										snap.getVolumeName() } ), 80,
							false, GUI_ErrorDialog.HardBreakType.Html );
					if( JOptionPane.showConfirmDialog(
							(new GUI_Utilities()).getWindowForComponent(this), msg,
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE ) != JOptionPane.OK_OPTION ) {
						b_cancel_actionPerformed(null);
						return;
					}
				}
			}
		}
		

		// Applies to database version numbers from 0x07000000 up to but not including 0x09000000;
		// the error is shown and the method returns without cancelling, so the dialog stays open.
		if (((systemIdDataModel)dialogDone).getGlobal().getDataBaseVersionNumber() >= 0x07000000 &&
				((systemIdDataModel)dialogDone).getGlobal().getDataBaseVersionNumber() <  0x09000000 &&
				 snap.preventSnapshotDeletion (((systemIdDataModel)dialogDone).getGlobal())){
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("SnapshotDelete.cannotDeleteSnapshot", new Object[] { snap.getVolumeName().toString() })
			, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
			return;
		}

		DbdMessage msg = null;
		try
		{
			// Any exception while building the message is reported through
			// bailBecauseCommunicationFailed and nothing is queued.
			msg = Operation.volumeDelete( true,
					snap.getId(), Operation.VolumeDeleteObjectType.Snapshot,
					(systemIdDataModel)dialogDone, false);
			if( _bForce )
				Operation.ResetMessageToForcedAndRollReqNum( msg, (systemIdDataModel)dialogDone );
		}
		catch( Exception ex ) {
			bailBecauseCommunicationFailed( ex );
			return;
		}
		
		// Queues the message before the base OK handling runs.
		addActionToDo( msg );		
		super.b_ok_actionPerformed(e);
	}
	
	/**
	 * Returns the name of the first VolumeStack in vols that preventSnapshotDeletion reports;
	 * entries that are not VolumeStack are skipped, and null is returned for an empty list or no
	 * match.
	 */
	private String preventSnapshotDeletion (Global global, List<Volume> vols){
		for (Volume vol : vols ){
			if( vol instanceof VolumeStack &&
		        ((VolumeStack)vol).preventSnapshotDeletion (global)){
				return vol.getNameIdName().toString();
			}
		}
		return null;
	}


	/**
	 * Predicate that recognises another snapshot counting as the same kind of sync point as snap.
	 */
	private interface Check {
		public boolean performCheck( VolumeStack stack );
	}
	
	/**
	 * Depth-first walk through predecessor stacks; returns false as soon as any stack passes the
	 * check, and true for a null array or when none matches. Null entries and stacks for which
	 * volumeIsTop is true are neither checked nor descended into.
	 */
	private boolean getConfToDeleteLastSyncPointBasedOnParentSnapshots(
			VolumeStack[] array, Check check )
	{
		if( array != null ) {
			for( int i = 0 ; i < array.length ; ++i ) {
				VolumeStack stack = array[i];
				if( stack != null &&
						! stack.volumeIsTop(((systemIdDataModel)dialogDone).getGlobal()) ) {
					if( check.performCheck( stack ) )
						return false;
					if( ! getConfToDeleteLastSyncPointBasedOnParentSnapshots(
							stack.getPrevPredStacks(((systemIdDataModel)dialogDone).getGlobal()),
							check ) )
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * Starts from the stack's predecessors, so the stack itself is never tested by the check.
	 */
	private boolean getConfToDeleteLastSyncPointBasedOnParentSnapshots(
			VolumeStack stack, Check check )
	{
		return getConfToDeleteLastSyncPointBasedOnParentSnapshots
			(stack.getPrevPredStacks(
					((systemIdDataModel)dialogDone).getGlobal()), check);
	}
	
	public Object[] getOptions()
	{
		// Delete comes first, so option index 0 means delete.
		return( new String[] {
				strDeleteSnapshot,
				strCancel }
		);
	}

	public Object getInitialValue()
	{
		return( null );
	}

	public boolean getEmphasizeBackendMessage()
	{
		return( true );
	}

	public String[] getFrontEndMessages()
	{
		// The blank line entries space out the delete instruction and the cancel message; the list
		// ends with an empty string.
		return( new String[] {
				"<br>",
				"<br>",
				ApplicationMessages.getFormattedString("SnapshotDelete.deleteMessage", new Object[]{strDeleteSnapshot}),
				"<br>",
				strCancelMessage,
		"" } );
	}
	
	/**
	 * True only when some rc display entry has this local volume id and reports itself
	 * synchronized; an empty array gives false.
	 */
	private boolean isSynchronized( Id id ) {
		display_rc_info[] infoArray = ((systemIdDataModel)dialogDone).getGlobal().getRcDisplayInfoArray();
		for( int i = 0 ;  i < infoArray.length ; ++i ) {
			if( id.equals( infoArray[i].getLocalVolumeId() ) && infoArray[i].isSynchronized() )
				return true;
		}
		return false;
	}
	
	public static boolean confirmDeleteOfMultipleSnapshots( Component parent )
	{
		// Defaults to the general wording rather than the iSCSI/FC one.
		return( confirmDeleteOfMultipleSnapshots( parent, false ) );
	}
		
	public static boolean confirmDeleteOfMultipleSnapshots( Component parent,
																									boolean bIscsiFC )
	{
		String strClone = ApplicationMessages.getString("SnapshotDelete.deleteMultipleButtonText");
		String strCancel = ApplicationMessages.getString("CommonText.Cancel");			
		
		String strText0 = ApplicationMessages.getHtmlStringWithoutTags("SnapshotDelete.deleteMultipleWarning");
		String strText2 = ApplicationMessages.getString("SnapshotDelete.deleteMultipleWarningIscsiFC");
		String strText5 = ApplicationMessages.getFormattedString("SnapshotDelete.deleteMultipleButtonInstructions", new Object[] { strClone, strCancel } );
		// bIscsiFC selects between the two warning texts.
		String strText = (bIscsiFC ? strText2 : strText0);
		
		strText += "<br><br><br>";
		
		JComponent[] compArray;
		
		// The warning is wrapped at 90 columns on HTML breaks, while the instructions are wrapped
		// on newlines.
		String[] sa1 = (new GUI_ErrorDialog()).BreakStringIntoArray
			( strText, 90, GUI_ErrorDialog.HardBreakType.Html );
		String[] sa2 = (new GUI_ErrorDialog()).BreakStringIntoArray( strText5, 90, GUI_ErrorDialog.HardBreakType.Newline );	
			
		compArray = new JComponent[ sa1.length + sa2.length ];
		int j = 0;
		// Warning lines are rendered bold and instruction lines in the plain font, all stacked as
		// labels in one message.
		for( int i = 0 ; i < sa1.length ; ++i )	{
			JLabel label = new JLabel( sa1[i] );
			Font f = label.getFont();
			f = f.deriveFont( Font.BOLD );
			label.setFont( f );
			compArray[ j++ ] = label;
		}
		for( int i = 0 ; i < sa2.length ; ++i )
			compArray[ j++ ] = new JLabel( sa2[i] );
		
		int i = NoInitialFocusJOptionPane.showOptionDialog(
				( new GUI_Utilities() ).getWindowForComponent( parent ),
				compArray,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
				null,
				new Object[] { strClone, strCancel },
				null );
		// Only the first button (delete) returns true; Cancel, or closing the dialog, which yields
		// a value other than 0, returns false.
		if( i != 0 )
			return false;
		return( true );
	}

	private boolean askConfirm(boolean bMostRecentSnapshot)
	{	
		String strClone = ApplicationMessages.getString("SnapshotDelete.deleteSnapshotButtonText");
		String strCancel = ApplicationMessages.getString("CommonText.Cancel");			
		
		String strText5 = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotDelete.deleteSingleButtonInstructions", new Object[] { strClone, strCancel } );
		
		JComponent[] compArray;
		String[] sa1;
		
		// The most-recent flag only changes which warning text is used; layout and buttons are the
		// same.
		if (bMostRecentSnapshot) {
			String strText0 = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotDelete.deleteMostRecentWarning", new Object[] { snap.getVolumeName().toString() });
			strText0 += "<br><br>";
			sa1 = (new GUI_ErrorDialog()).BreakStringIntoArray( strText0, 90, GUI_ErrorDialog.HardBreakType.Html );
		}
		else {
			String strText0 = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotDelete.deleteWarning", new Object[] { snap.getVolumeName().toString() });
			strText0 += "<br><br>";
			sa1 = (new GUI_ErrorDialog()).BreakStringIntoArray( strText0, 90, GUI_ErrorDialog.HardBreakType.Html );
		}

		// Unlike the multi-snapshot dialog, the instructions here are wrapped on HTML breaks.
		String[] sa2 = (new GUI_ErrorDialog()).BreakStringIntoArray( strText5, 90, GUI_ErrorDialog.HardBreakType.Html );	
			
		compArray = new JComponent[ sa1.length + sa2.length ];
		int j = 0;
		for( int i = 0 ; i < sa1.length ; ++i )	{
			JLabel label = new JLabel( sa1[i] );
			Font f = label.getFont();
			f = f.deriveFont( Font.BOLD );
			label.setFont( f );
			compArray[ j++ ] = label;
		}
		for( int i = 0 ; i < sa2.length ; ++i )
			compArray[ j++ ] = new JLabel( sa2[i] );
		
		int i = NoInitialFocusJOptionPane.showOptionDialog(
				( new GUI_Utilities() ).getWindowForComponent( this ),
				compArray,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
				null,
				new Object[] { strClone, strCancel },
				null );
		// Returns true only when the delete button, index 0, is chosen.
		if( i != 0 )
			return false;
		return( true );
	}
	
	private void doDeleteSnapshot( SnapshotDeleteVerification sdv,
 									               boolean bTestForPairedSnapshots )
	{
		// Sets the shared state before any early return, so the OK handler sees snap and _bForce
		// even when nothing is queued here.
		snap = (VolumeStack)sdv.getSnapshot();
		_bForce = sdv.isForce();
		List<Volume> vols = null;
		// With paired testing, the unselected associated snapshots are deleted here; otherwise the
		// list holds just the chosen snapshot.
		if( bTestForPairedSnapshots ) {
			vols = sdv.getUnselectedAssociatedSnapshots();
		}
		else {
			vols = new ArrayList<Volume>();
			vols.add( sdv.getSnapshot() );
		}
		
		// A null or empty list leaves the dialog with nothing queued.
		if (vols == null || vols.size() == 0)
			return;		


		if (sdv.getDataModel().getGlobal().getDataBaseVersionNumber() >= 0x07000000 &&
				sdv.getDataModel().getGlobal().getDataBaseVersionNumber() <  0x09000000 ){

			// In the same version range as the OK handler, one blocked snapshot stops the whole
			// batch; the message differs for a single volume and several volumes.
			String volName = preventSnapshotDeletion (sdv.getDataModel().getGlobal(), vols);
			if (volName != null){
				if (vols.size() > 1){
					new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("SnapshotDelete.cannotDeleteSnapshot3", new Object[] { volName })
					, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
				}
				else{
					new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("SnapshotDelete.cannotDeleteSnapshot2", new Object[] { volName })
					, JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
				}
				return;
			}
		}

		

		DbdMessage msg = null;
		try {
			// For each volume, one message is built, optionally forced, queued and submitted
			// through the base OK handling. An exception stops the loop, but messages for earlier
			// volumes have already been queued.
			for( Volume vol : vols ) {
				msg = Operation.volumeDelete( true, vol.getId(),
						Operation.VolumeDeleteObjectType.Snapshot,
						sdv.getDataModel(), false);
				if( sdv.isForce() )
					Operation.ResetMessageToForcedAndRollReqNum( msg, sdv.getDataModel() );
				addActionToDo( msg );
				super.b_ok_actionPerformed( null );
			}
		}
		catch( Exception e ) {
			bailBecauseCommunicationFailed( e );
			return;
		}
	}

}
