/*
 * Puts a RemoteScheduleAssociatedVolumesPanel, built from a primary and a backup system model and
 * a list of primary-remote volume relationships, into a base dialog whose OK button is relabelled
 * to create a schedule. A click on OK sets a flag that callers read through shouldCreateSchedule.
 * The relationships come back from the panel through getPrimaryRemoteVolumeRelations.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class RemoteScheduleAssociatedVolumesDialog extends BaseDialog {

	/**
	 * Looked up once when the class loads and shared by every instance.
	 */
	private static final String strTITLE = ApplicationMessages.getString("RemoteScheduleAssociatedVolumesDialog.title");
	private RemoteScheduleAssociatedVolumesPanel pnlRemoteCopyAssociatedVolumes;
	private boolean createSchedule = false;

	/**
	 * Chooses the owner type from the window that encloses compToCenterOn. primarySystemsModel and
	 * backupsystemsModel become the constructors' source and destination models.
	 */
	public static RemoteScheduleAssociatedVolumesDialog create(	Component compToCenterOn, final DialogDone dialogDone,
            													final systemIdDataModel primarySystemsModel,
            													final systemIdDataModel backupsystemsModel, 
            													final List<RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship> primaryRemoteVolumeRelationships)
	{
        Component comp = (new GUI_Utilities()).getWindowForComponent(compToCenterOn);
        if (comp instanceof Dialog) {
            return new RemoteScheduleAssociatedVolumesDialog((Dialog) comp, dialogDone, primarySystemsModel, backupsystemsModel, primaryRemoteVolumeRelationships);
        }
        return new RemoteScheduleAssociatedVolumesDialog(((Frame) comp), dialogDone, primarySystemsModel, backupsystemsModel, primaryRemoteVolumeRelationships);
    }
	
    public RemoteScheduleAssociatedVolumesDialog(	Frame owner, DialogDone execOnOk, 
    												systemIdDataModel source_systemIdModel, 
    												systemIdDataModel dest_systemIdModel,
    												List<RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship> primaryRemoteVolumeRelationships)
    {
        super(owner, execOnOk, strTITLE);
        jbInit(source_systemIdModel, dest_systemIdModel, primaryRemoteVolumeRelationships);
    }
	
    public RemoteScheduleAssociatedVolumesDialog(	Dialog owner, DialogDone execOnOk, 
    												systemIdDataModel source_systemIdModel, 
    												systemIdDataModel dest_systemIdModel,
    												List<RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship> primaryRemoteVolumeRelationships)
    {
        super(owner, execOnOk, strTITLE);
        jbInit(source_systemIdModel, dest_systemIdModel, primaryRemoteVolumeRelationships);
    }
	
	private void jbInit(final systemIdDataModel primarySystemsModel,
						final systemIdDataModel backupsystemsModel,
						final List<RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship> primaryRemoteVolumeRelationships)
	{
		jButtonHelp.setHelpID("RemoteScheduleSnapshotAssociatedVolumes");
		
		b_ok.setText(ApplicationMessages.getString("RemoteScheduleAssociatedVolumesDialog.createScheduleButtonText"));
		// OK starts disabled, and no code in this class enables it again; the panel built below
		// receives this dialog as its last argument.
		b_ok.setEnabled(false);
		b_ok.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Only records the choice; if the dialog is closed any other way, the flag stays
				// false.
				createSchedule = true;
			}
		});
		
		pnlRemoteCopyAssociatedVolumes = new RemoteScheduleAssociatedVolumesPanel(	primarySystemsModel, 
																					backupsystemsModel, 
																					primaryRemoteVolumeRelationships,
																					this);
		
		addCenterComponent(pnlRemoteCopyAssociatedVolumes);
	}
	
	/**
	 * Delegates to the panel, so the result is the panel's state when this is called. The panel is
	 * created in jbInit during construction.
	 */
	public List<RemoteScheduleAssociatedVolumesPanel.PrimaryRemoteVolumeRelationship> getPrimaryRemoteVolumeRelations() {
		return pnlRemoteCopyAssociatedVolumes.getPrimaryRemoteVolumeRelations();
	}
	
	public boolean shouldCreateSchedule() {
		return createSchedule;
	}

}
