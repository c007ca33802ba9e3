/*
 * Provides an abstract base for dialogs that wrap a SnapshotBase_Panel_2 built for a volume stack,
 * and forwards checkbox, button and VSS queries to that panel. Subclasses fill the name and
 * description fields with buildFields and later read and validate them through getFields.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.Dialog;
import java.awt.Frame;

public abstract class SnapshotBase_2 extends BaseDialog
{
	//
	//	Class Data
	//
	protected SnapshotBase_Panel_2		snapBasePanel;
	protected VolumeStack		stackObj = null;
	//
	//	Public Constructor
	//
	public SnapshotBase_2(
						Frame parent_frame, 
						DialogDone done, 
						VolumeStack stack, 
						String help_topic)
	{
		super( parent_frame, done, help_topic);
		// If BaseDialog reports a failure, construction stops here and both stackObj and
		// snapBasePanel stay null.
		if( anyFaliures())
			return;
		stackObj = stack;
		snapBasePanel = new SnapshotBase_Panel_2( this, stackObj);
	}
	public SnapshotBase_2(
						Dialog parent_dialog, 
						DialogDone done, 
						VolumeStack stack, 
						String help_topic)
	{
		super( parent_dialog, done, help_topic);
		if( anyFaliures())
			return;
		stackObj = stack;
		snapBasePanel = new SnapshotBase_Panel_2( this, stackObj);
	}
	
	public void setAssignUnassignServersButtonVisible(boolean isvisible)
	{
		snapBasePanel.setAssignUnassignServersButtonVisible(isvisible);
	}

	public void toggleVssCheckbox()
	{
		snapBasePanel.toggleUseVssCheckbox();
	}

	public SnapshotBase_Panel_2 getSnapshotBasePanel()
	{
		return snapBasePanel;
	}
	protected boolean isUseVss()
	{
		return snapBasePanel.isUseVss();
	}
	//
	//	Volume specific utility functions
	//
	protected class snapFields_2
	{
		protected String volumeName;
		protected String description;
	}

	/**
	 * Refreshes the panel, then reads and checks the name before the description. The first failed
	 * check returns false, and any field after it is left unread.
	 */
	protected boolean getFields( snapFields_2 snap_data )
	{
		snapBasePanel.refresh();
		snap_data.volumeName	=	snapBasePanel.snapNameTextField.getText();
		if(!testSnapName( snap_data.volumeName, this ))
			return false;

		snap_data.description = snapBasePanel.descriptionTextField.getText();
		if(!testSnapDesc( snap_data.description, this ))
			return false;
		return true;
	}
	
	private void setVolumeName() 
	{
		// The name field gets the volume prefix value stored in the naming preferences.
		snapBasePanel.snapNameTextField.setText(PreferenceService.get().getPreferenceValue(CmcNamingPreference.VOLUME_PREFIX_NAMING_KEY));
	}

	protected void buildFields( VolumeStack stack, boolean use_volume_name , boolean auto_name, boolean useStackDescription)
	{
		if (stack == null)	//	Nothing to pre-fill without a stack
			return;
		// A name taken from the stack wins. The preference-based name is used only when
		// use_volume_name is false and auto_name is true. The description is filled independently
		// of both.
		if (use_volume_name)
		{
			snapBasePanel.snapNameTextField.setText( stack.getVolumeName().toString());
		} 
		else if (auto_name)	
		{
			setVolumeName();
		}
		if (useStackDescription)
		{
			snapBasePanel.descriptionTextField.setText(stack.getDescription().toString());
		}	
	}
}
