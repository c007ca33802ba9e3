/*
 * Edits an existing snapshot's properties through the shared volume panel. The factory picks a
 * Dialog or Frame owner, and each constructor stops if the base class recorded a failure or no
 * stack was given. Otherwise childInit sets up focus, help, labels and the controls that can be
 * enabled, fills the fields, and removes the type controls. On OK, the fields are read and
 * description changes, then length and quota changes, are applied through VolumeProperty_1. The
 * first step that fails leaves the dialog open.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SnapshotProperty_1 extends VolumeBase_1 {
	private static final long serialVersionUID = 111411032028239529L;

	public static SnapshotProperty_1 Create( Component parent,
			DialogDone dialogDone, VolumeStack stack, String strPrefix ) {
		GUI_Utilities util = new GUI_Utilities();
		Window window = util.getWindowForComponent( parent );
		if( window instanceof Dialog )
			return new SnapshotProperty_1( (Dialog)window, dialogDone, stack, strPrefix );
		else {
			return new SnapshotProperty_1( (Frame)window, dialogDone, stack, strPrefix );
			
		}
	}
	
	private SnapshotProperty_1( Frame frame, DialogDone dialogDone, VolumeStack stack, String strPrefix )
	{
		super( frame, dialogDone, stack, ApplicationMessages.getString("SnapshotProperty_1.title") );
		// Stops if the base constructor already reported a failure.
		if( anyFaliures() )
			return;
		
		// No stack means there is nothing to edit, so the dialog reports an error and cancels
		// itself.
		if( stackObj == null ) {
			error( ApplicationMessages.getString("SnapshotProperty_1.selectSnapshotError"));
			b_cancel_actionPerformed( null );
			return;
		}
		
		childInit();
	}
	private SnapshotProperty_1( Dialog dlg, DialogDone dialogDone, VolumeStack stack, String strPrefix )
	{
		super( dlg, dialogDone, stack, ApplicationMessages.getString("SnapshotProperty_1.title") );
		if( anyFaliures() )
			return;

		if( stackObj == null ) {
			error( ApplicationMessages.getString("SnapshotProperty_1.selectSnapshotError"));
			b_cancel_actionPerformed( null );
			return;
		}
		
		childInit();
	}
	
	private void childInit()
	{
		
		// Give the description field the focus when the dialog opens.
		this.addWindowListener( new WindowAdapter() {
			public void windowOpened( WindowEvent e ) {
				volBasePanel.descriptionTextField.requestFocus();
			}
		} );
		
		jButtonHelp.setHelpID
		(LhnJavaHelpStrings.getLhnJavaHelpStrings().SnapshotEdit);
		
		volBasePanel.nameLabel.setText
			( ApplicationMessages.getString("SnapshotProperty_1.snapshotNameLabelText") );
		
		Global global = ((systemIdDataModel)dialogDone).getGlobal(); 
		
		// Both thin-pool options stay disabled when the global model is null or lacks the
		// capability.
		volBasePanel.enableAndDisableControls
			( false, // newVolume
					true, // name
					false, // type
					true, // description
					true, // length
					false, // replication
					false, // quota
					true, // unshareAllowed
					true, // diskType
					false, // protectedVolume
					global != null && global.canDo50Stuff(), // fixedThinPool
					false, // isNSM
					global != null && global.canDo60Stuff(), // dynamicThinPool
			                   false ); // clone
			
		// Fields are filled before the type label and radio buttons are removed from the panel.
		buildFields( stackObj, null, false );

		volBasePanel.remove( volBasePanel.typeLabel );
		volBasePanel.remove( volBasePanel.asPrimary_rb );
		volBasePanel.remove( volBasePanel.asRemote_rb );
		
		addCenterComponent( volBasePanel );
		
		setPosition();
	}
	
	protected void b_ok_actionPerformed( ActionEvent event ) 
	{
		// Clears earlier failures so a retry after a rejected OK starts fresh.
		resetAnyFailure();
		VolumeBase_1.dbFields_1 fields = new VolumeBase_1.dbFields_1();
		
		// Any failed step returns early, leaving the dialog open without calling the base OK
		// handler.
		if( ! getFields( fields, false) )
			return;
		
		if( ! VolumeProperty_1.updateDescriptionData( fields, stackObj, this ) )
			return;
			
		if( ! VolumeProperty_1.updateLengthAndQuotaData( fields, stackObj, this ) )
			return;
		
		super.b_ok_actionPerformed(event);
	}	
}
