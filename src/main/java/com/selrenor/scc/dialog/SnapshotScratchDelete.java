/*
 * Deletes the temporary (scratch) space attached to a snapshot volume stack by queuing a
 * volume-delete message through the BaseDialog action mechanism. Create picks a Dialog or Frame
 * owner. initChild checks the volume and the Global, then calls b_ok_actionPerformed directly, so
 * the user never has to press OK. That method may ask for confirmation, looks up the first scratch
 * stack, builds the delete message and marks it forced when requested. Static helpers find the
 * scratch stack for a volume, filter a list of volumes down to those that have one, and ask a
 * single confirmation before deleting several.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.NoInitialFocusJOptionPane;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SnapshotScratchDelete extends BaseDialog
{
	private static final long serialVersionUID = 865848191443469023L;
	
	/**
	 * Holds the VolumeStack given to Create; it is set in initChild and read by
	 * b_ok_actionPerformed and askConfirm.
	 */
	private Volume _volume = null;
	/**
	 * When true, the confirmation prompt is skipped and the delete message is reset to forced.
	 */
	private boolean _bForce = false;
	private final String strDeleteTemporarySpace = ApplicationMessages.getString( "SnapshotScratchDelete.deleteTempSpaceButtonText" );				

	//use the factory
	public static SnapshotScratchDelete Create( Component parent, DialogDone dialogDone, VolumeStack volume, boolean bForce )
	{
		Window w = ( new GUI_Utilities() ).getWindowForComponent( parent );
		if( w instanceof Dialog )
		{
			return new SnapshotScratchDelete( ( Dialog ) w, dialogDone, volume, bForce );
		}
		else
		{
			return new SnapshotScratchDelete( ( Frame ) w, dialogDone, volume, bForce );
		}
	}

	private SnapshotScratchDelete(Frame f, DialogDone dialogDone, VolumeStack stack, boolean bForce )
	{
		super(f, dialogDone, ApplicationMessages.getString("SnapshotScratchDelete.title") );
		initChild(f, stack, bForce );
	}

	private SnapshotScratchDelete(Dialog d, DialogDone dialogDone, VolumeStack stack, boolean bForce )
	{
		super(d, dialogDone, ApplicationMessages.getString("SnapshotScratchDelete.title") );
		initChild(d, stack, bForce );
	}
		
	private void initChild( Component parent, VolumeStack stack, boolean bForce )
	{
		// When anyFaliures reports true, the dialog cancels before any field is set.
		if( anyFaliures() )
		{
			b_cancel_actionPerformed( null );
			return;
		}
		_volume = stack;
		_bForce = bForce;
		if (_volume == null) {
			error(ApplicationMessages.getString("SnapshotScratchDelete.selectSnapshotError"));
			b_cancel_actionPerformed(null);
			return;
		}
		Global global = null;
		// dialogDone is cast to systemIdDataModel, so callers must pass one; a null dialogDone
		// leaves global null and ends in the log-in error.
		if( null != dialogDone )
		{
			global = ( ( systemIdDataModel ) dialogDone ).getGlobal();
		}
		if (global == null) {
			error(ApplicationMessages.getString("SnapshotScratchDelete.logInError"));
			b_cancel_actionPerformed(null);
			return;
		}
		LhnJavaHelpStrings.getLhnJavaHelpStrings();
		jButtonHelp.setHelpID("SnapshotScratchDelete");

		// Set before b_ok_actionPerformed is called with a null event, so the delete starts
		// without any button press.
		close_even_on_error = true;
		b_ok_actionPerformed(null);
	}
	
	protected void b_ok_actionPerformed(ActionEvent e)
	{
		// Confirmation is asked only when not forced and canDo80Stuff returns false; if the user
		// declines, the method returns without cancelling or queuing anything.
		if (!_bForce) {
			if (!((systemIdDataModel)dialogDone).getGlobal().canDo80Stuff()) {
				if (!askConfirm() ) {
					return;
				}
			}
		}
		
		VolumeStack temporarySpace = getTemporarySpace( ( ( systemIdDataModel ) dialogDone ).getGlobal(), _volume);
		// With no scratch stack found, the user gets a warning naming the volume and the dialog
		// cancels instead of sending a delete.
		if (temporarySpace == null) {
			GUI_ErrorDialog eDlg = new GUI_ErrorDialog();
			eDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("SnapshotScratchDelete.noTempSpaceError", new Object[] { _volume.getVolumeName() }), JOptionPane.WARNING_MESSAGE);
			b_cancel_actionPerformed(null);
			return;
		}
		
		DbdMessage message = null;
		
		try {
			message = Operation.volumeDelete(true, temporarySpace.getId(), Operation.VolumeDeleteObjectType.TempSpace,
							(systemIdDataModel)dialogDone, false);
			// Forcing rewrites the message that was already built, so it must come after
			// volumeDelete returns and before the message is queued.
			if( _bForce )
			{
				Operation.ResetMessageToForcedAndRollReqNum( message, ( systemIdDataModel ) dialogDone );
			}
		}
		catch (Exception ex)
		{
			// Any failure while building the message skips both addActionToDo and the base OK
			// handling.
			bailBecauseCommunicationFailed(ex);
			return;
		}

		addActionToDo(message);
		
		super.b_ok_actionPerformed(e);
	}
	
	/**
	 * Returns the first scratch stack the Global reports for the volume, or null when volume is
	 * null or the list is null or empty; the volume is cast to VolumeStack, so any other Volume
	 * type throws ClassCastException.
	 */
	public static VolumeStack getTemporarySpace(Global global, Volume volume) {
		if (volume == null)
			return null;
		ArrayList scratchVolumes = global.getEachScratchVolumeStack((VolumeStack) volume);
		return (scratchVolumes == null || scratchVolumes.size() <= 0) ? null : (VolumeStack) scratchVolumes.get(0);
	}

	public Object[] getOptions()
	{
		return new String[] {strDeleteTemporarySpace,
                             strCancel };
	}	
	
	public Object getInitialValue()
	{
		return null;
	}
	
	public boolean getEmphasizeBackendMessage()
	{
		return true;
	}
	
	/**
	 * Six lines, of which only the third, naming the delete button, and the fifth, the inherited
	 * cancel text, carry content; the blank strings space them apart.
	 */
	public String[] getFrontEndMessages()
	{
		return new String[] {
			"",
			"",
			ApplicationMessages.getFormattedString("SnapshotScratchDelete.deleteTempSpaceMessage", 
					new Object[] { strDeleteTemporarySpace }),
			"",
			strCancelMessage,	
			""
		};
	}	
	
	/**
	 * Keeps, in their original order, the stacks that have a scratch stack: for [A, B, C] where
	 * only B has one, the result is [B]. A null or empty input returns null rather than an empty
	 * list, while a non-empty input with no matches returns an empty list.
	 */
	public static ArrayList<VolumeStack> getSnapshotsWithTemporarySpace(Global global, ArrayList<VolumeStack> volumes) {

		if( null == volumes || 0 == volumes.size() )
		{
			return null;
		}

		ArrayList<VolumeStack> ret = new ArrayList<VolumeStack>();

		for( int i = 0; i < volumes.size(); i++ )
		{
			VolumeStack volStack = volumes.get( i );
			VolumeStack tempStack = getTemporarySpace( global, volStack );
			if( null != tempStack )
			{
				ret.add( volStack );
			}
		}

		return ret;
	}
	
	public static boolean confirmDeleteOfMultipleScratchSpaces(Component parent) {
		String strDelete = ApplicationMessages.getString( "SnapshotScratchDelete.deleteMultipleButtonText" );
		String strCancel = ApplicationMessages.getString( "CommonText.Cancel" );
		String warningHTML = ApplicationMessages.getHtmlStringWithoutTags( "SnapshotScratchDelete.deleteMultipleWarning" );
		warningHTML = warningHTML + "<br><br>";
		
		// The warning and the instructions are each split into lines of width 90 with HTML-aware
		// breaks. Each line becomes its own JLabel, with the warning lines in bold, and the
		// appended <br><br> leaves a gap before the instructions.
		String[] warningMultiLine = new GUI_ErrorDialog().BreakStringIntoArray(warningHTML, 90, GUI_ErrorDialog.HardBreakType.Html);
		String instructionsHTML = ApplicationMessages.getFormattedHtmlStringWithoutTags(
				"SnapshotScratchDelete.deleteMultipleButtonInstructions", new Object[] { strDelete, strCancel });
		String[] instructionsMultiLine = new GUI_ErrorDialog().BreakStringIntoArray(instructionsHTML, 90,
				GUI_ErrorDialog.HardBreakType.Html);
		Object[] dialogContent = new Object[warningMultiLine.length + instructionsMultiLine.length];
		int i = 0;
		JLabel label;
		for (int j = 0; j < warningMultiLine.length; j++) {
			label = new JLabel(warningMultiLine[j]);
			label.setFont(label.getFont().deriveFont(Font.BOLD));
			dialogContent[i++] = label;
		}
		for (int j = 0; j < instructionsMultiLine.length; j++) {
			dialogContent[i++] = new JLabel(instructionsMultiLine[j]);
		}
		int status = NoInitialFocusJOptionPane.showOptionDialog((new GUI_Utilities()).getWindowForComponent(parent),
				dialogContent, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] {strDelete,strCancel}, null);
		// Index 0 is the Delete option; choosing Cancel (1) or closing the window
		// (JOptionPane.CLOSED_OPTION, -1) returns false.
		if (status != 0)
			return false;
		return true;
	}
	
	/**
	 * Builds the same layout as confirmDeleteOfMultipleScratchSpaces but names this dialog's
	 * volume and uses this dialog's window as parent; returns true only when the delete button,
	 * index 0, is chosen.
	 */
	private boolean askConfirm() {
		String strDelete = ApplicationMessages.getString( "SnapshotScratchDelete.deleteTempSpaceButtonText" );
		String strCancel = ApplicationMessages.getString( "CommonText.Cancel" );
		String warningMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("SnapshotScratchDelete.deleteWarning",
				new Object[]  { _volume.getVolumeName().toString() });
		warningMessage = warningMessage + "<br><br>";
		
		String[] warningLine = new GUI_ErrorDialog().BreakStringIntoArray(warningMessage, 90, GUI_ErrorDialog.HardBreakType.Html);
		String instructionsMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags(
				"SnapshotScratchDelete.deleteButtonInstructions", new Object[] { strDelete, strCancel });
		String[] instructionsLine = new GUI_ErrorDialog().BreakStringIntoArray(instructionsMessage, 90,
				GUI_ErrorDialog.HardBreakType.Html);
		Object[] askOverwriteContent = new Object[warningLine.length + instructionsLine.length];
		int i = 0;
		JLabel label;
		for (int j = 0; j < warningLine.length; j++) {
			label = new JLabel(warningLine[j]);
			label.setFont(label.getFont().deriveFont(Font.BOLD));
			askOverwriteContent[i++] = label;
		}
		for (int j = 0; j < instructionsLine.length; j++) {
			askOverwriteContent[i++] = new JLabel(instructionsLine[j]);
		}
		int status = NoInitialFocusJOptionPane.showOptionDialog((new GUI_Utilities()).getWindowForComponent(this),
				askOverwriteContent, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] {strDelete,strCancel}, null);
		if (status != 0)
			return false;
		return true;
	}
}
