/*
 * Shows a confirmation dialog before deleting one or more volumes or snapshots, each named by a
 * unique_Id_Base, and carries out the deletion when the user confirms. The static factory builds
 * the dialog on the anchor component's window, the constructor lays it out and shows it, and the
 * factory then returns retVal, which the Delete and Cancel handlers set. Delete stays disabled
 * until the confirmation checkbox is ticked. On Delete, top volumes are deleted one by one through
 * dataBaseActions, while the other entries are gathered, filtered and deleted as one snapshot
 * batch. Three static helpers classify a selection using the same data-model lookups.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteVolumesConfirm_Dialog extends  CancelOpOnClose_dialog 
{

	private static final long serialVersionUID = 7572454053357894564L;
	/**
	 * Starts true; the Delete handler sets it true and Cancel sets it false, and the factory reads
	 * it once construction returns.
	 */
	private boolean retVal = true;
	
	private JPanel 		    panel1 = new JPanel();
	private JLabel 			lblAreYouSure		= new JLabel();
	private JLabel 			lblWarningAllDataLost= new JLabel();
	private JLabel 			lblForConfirmation = new JLabel();
	private LHN_CheckBox 	cboxDeleteConfirm = new LHN_CheckBox();
	private JLabel 			lblWarningDeleteVolumes = new JLabel();
	private JLabel 			lblDoYouWantTo		= new JLabel();
	private JLabel 			lblDoYouWantTo2		= new JLabel();
	
	private JButton 		jButton_cancel; 
	private JButton 		jButton_ok;
	
	/**
	 * Holds the caller's list itself, not a copy, so the sort done on Delete also reorders the
	 * caller's list.
	 */
	private ArrayList<unique_Id_Base> volumesSnapsIDArray;
	
	/**
	 * Picks a Dialog owner when the anchor's window is a Dialog and otherwise casts it to Frame.
	 * The constructor shows the dialog inside initAll, so retVal is read only after
	 * setVisible(true) has returned.
	 */
	public static boolean createDeleteVolumesConfirm_Dialog(Component AnchorComponent, ArrayList<unique_Id_Base> volsOrSnapIDs) {
		Window w = new GUI_Utilities().getWindowForComponent(AnchorComponent);
		DeleteVolumesConfirm_Dialog dialog;
		if (w instanceof Dialog) {
			dialog = new DeleteVolumesConfirm_Dialog((java.awt.Dialog) w, volsOrSnapIDs);
		}
		else {
			dialog = new DeleteVolumesConfirm_Dialog((java.awt.Frame) w, volsOrSnapIDs);
		}
    	return dialog.retVal;
	}

	
	private DeleteVolumesConfirm_Dialog(java.awt.Dialog owner, ArrayList<unique_Id_Base> volsOrSnapIDs) {
		super(owner, ApplicationMessages.getString("DeleteVolumesConfirm_Dialog.deleteVolumeAndSnapshots"));
        initAll(volsOrSnapIDs);
	}

	private DeleteVolumesConfirm_Dialog(java.awt.Frame owner, ArrayList<unique_Id_Base> volsOrSnapIDs) {
		super(owner, ApplicationMessages.getString("DeleteVolumesConfirm_Dialog.deleteVolumeAndSnapshots"));
        initAll(volsOrSnapIDs);
	}

	
   /*****************************************************************************************
    * Child version of the Enter and Escape actions - must be implemented in every child
    *****************************************************************************************/
   @Override
   public void childInitEnterAndEscBehavior() {
	   // These buttons have no field initializers and are created only here; jbInit sets their
	   // text and listeners, so this method must have run before initAll.
	   jButton_cancel = new JButton();
	   jButton_ok = new JButton();
      parentInitEnterAndEscBehavior(null, jButton_cancel);
   }

   
	private void initAll(ArrayList<unique_Id_Base> volsOrSnapIDs) {
        try {
        	volumesSnapsIDArray = volsOrSnapIDs;
            jbInit();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        } catch(Exception e) {
            // Any exception from building or showing the dialog is reported and not rethrown, so
            // the factory still returns whatever retVal then holds.
            SCC.DisplayAndWriteException( e );
        }
	}
    
    
    private void jbInit() throws Exception {
    	LhnLookAndFeel.setSizeBasedOnFont(this, 400, 250, 650, 400);
    	
    	panel1.setLayout(new GridBagLayout() );
    	jButton_ok.setText(ApplicationMessages.getString("DeleteVolumesConfirm_Dialog.Delete"));
    	jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));

    	// With exactly one ID, the prompt names the volume if the ID resolves in its system's
    	// Global; an unknown system, a missing Global or a missing volume falls back to the
    	// unnamed text. Any other count, including zero, uses the multi-item prompt.
    	if (volumesSnapsIDArray.size() == 1) {
    		boolean foundNameReplacement = false;
    		unique_Id_Base snapID = volumesSnapsIDArray.get(0);
	    	systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(snapID.systemID);
	    	if (sysId != null && sysId.getGlobal() != null) {
	    		Volume replacedToo = sysId.getGlobal().getVolume(new Id(snapID.getIdString()));
	    		if (replacedToo != null) {
		    		foundNameReplacement = true;
		    		lblAreYouSure.setText(ApplicationMessages.getFormattedHtmlString("DeleteVolumesConfirm_Dialog.deleteNamedVolumeConfirm", new Object[] {replacedToo.getVolumeName().toString()}));
	    		}
	    	}
	    	if (!foundNameReplacement) {
	    		lblAreYouSure.setText(ApplicationMessages.getHtmlString("DeleteVolumesConfirm_Dialog.deleteVolumeConfirm"));
	    	}
    	}
    	else {
    		lblAreYouSure.setText(ApplicationMessages.getHtmlString("DeleteVolumesConfirm_Dialog.deleteVolumeSnapshotsConfirm"));
    	}
    	
    	String dataWarningText = ApplicationMessages.getHtmlString("DeleteVolumesConfirm_Dialog.dataDestroyingWarning1");
    	Font boldFont = getFont().deriveFont(Font.BOLD);
    	lblWarningAllDataLost.setText(dataWarningText);
    	lblWarningAllDataLost.setFont(boldFont);
    	
    	lblForConfirmation.setText(ApplicationMessages.getHtmlString("DeleteVolumesConfirm_Dialog.confirmationLabelText"));
    	
		cboxDeleteConfirm.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox_actionPerformed();
			}
		});
		
    	// The ID count is passed so the warning text can vary with the number of items.
    	String deleteWarningText = PluralMessage.getHtmlString("DeleteVolumesConfirm_Dialog.deleteVolumeSnapshotWarning1", volumesSnapsIDArray.size());
		lblWarningDeleteVolumes.setText(deleteWarningText);
    	lblWarningDeleteVolumes.setFont(boldFont);
    	
    	lblDoYouWantTo.setText(PluralMessage.getHtmlString("DeleteVolumesConfirm_Dialog.clickDeleteLabelText", volumesSnapsIDArray.size()));
    	lblDoYouWantTo2.setText(ApplicationMessages.getHtmlString("DeleteVolumesConfirm_Dialog.clickCancelLabelText"));
    	

    	getContentPane().add(panel1);

    	// The layout uses three columns. Rows 0 to 7 hold the texts: the data warning spans rows 1
    	// and 2, and the delete warning sits beside the checkbox in columns 1 and 2 over rows 4
    	// and 5. Row 8 is a spacer, and row 9 puts Delete on the left and Cancel on the right.
    	panel1.add(	lblAreYouSure, 
				new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    	panel1.add(	lblWarningAllDataLost, 
				new GridBagConstraints(0, 1, 3, 2, 1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    	panel1.add(	lblForConfirmation, 
				new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    	panel1.add(	cboxDeleteConfirm, 
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    	panel1.add(	lblWarningDeleteVolumes, 
				new GridBagConstraints(1, 4, 2, 2, 1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(lblDoYouWantTo, 
				new GridBagConstraints(0, 6, 3, 1, 1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
  	    panel1.add(lblDoYouWantTo2, 
			new GridBagConstraints(0, 7, 3, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        UIUtilities.addSpacerComponent(panel1, 0, 8, 3, 1);
    
        panel1.add(	jButton_ok, 
                       new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
    
        panel1.add(	jButton_cancel, 
                       new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0,
                       GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
    
        jButton_cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	b_cancel_actionPerformed(e);
            }});
        
        // Delete starts disabled; only ticking the checkbox enables it, through
        // jCheckBox_actionPerformed.
        jButton_ok.setEnabled(false);
        jButton_ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_OK_actionPerformed(e);
            }});
	 }
	
	
	/**
	 * True only when the list holds exactly one ID, its system and Global resolve, that Global
	 * reports canDo80Stuff() as false, the ID resolves to a VolumeStack, and Volume.getSnapshotIds
	 * returns at least one ID. A failed lookup gives false rather than an error.
	 */
	static public boolean isVolumeWithAtLeastOneSnapshotPre80(ArrayList<unique_Id_Base> volsOrSnapIDs) {
		if (volsOrSnapIDs.size() != 1) return false;
		
    	systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(volsOrSnapIDs.get(0).systemID);
    	if (sysId == null || sysId.getGlobal() == null) return false;
    	
    	if (sysId.getGlobal().canDo80Stuff()) return false;
    		
		Volume replacedToo = sysId.getGlobal().getVolume(new Id(volsOrSnapIDs.get(0).getIdString()));
		if (! (replacedToo instanceof VolumeStack)) return false;
		
		ArrayList<Id> snapIDs = Volume.getSnapshotIds(volsOrSnapIDs.get(0).getIdString(), volsOrSnapIDs.get(0).systemID);
		if (snapIDs != null && snapIDs.size() > 0) return true;
		
		return false;
	}
	
	/**
	 * True only for a single ID that resolves to a volume that volumeIsTop reports as top and
	 * whose snapshot list is null or empty. Every other case, including an empty list or a failed
	 * lookup, gives false.
	 */
	static public boolean isVolumeNoSnapshots(ArrayList<unique_Id_Base> volsOrSnapIDs) {
		if (volsOrSnapIDs.size() == 1) {
	    	systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(volsOrSnapIDs.get(0).systemID);
	    	if (sysId != null && sysId.getGlobal() != null) {
	    		Volume vol = sysId.getGlobal().getVolume(new Id(volsOrSnapIDs.get(0).getIdString()));
	    		if (vol != null) {
	    			if (vol.volumeIsTop(sysId.getGlobal())) {
	    				ArrayList<Id> snapIDs = Volume.getSnapshotIds(volsOrSnapIDs.get(0).getIdString(), volsOrSnapIDs.get(0).systemID);
	    				if (snapIDs == null || snapIDs.size() == 0) return true;
	    			}
	    		}
	    	}
		}
		return false;
	}
	
	/**
	 * Returns false on the first ID that resolves to a top volume. IDs whose system, Global or
	 * volume cannot be found do not count against the result, so an empty list, or a list of IDs
	 * that cannot be resolved, gives true.
	 */
	static public boolean areAllSnapshots(ArrayList<unique_Id_Base> IDs) {
		for (int i = 0; i < IDs.size(); i++) {
			unique_Id_Base id = IDs.get(i);
			
	    	systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(id.systemID);
	    	if (sysId != null && sysId.getGlobal() != null) {
	    		Volume vol = sysId.getGlobal().getVolume(new Id(id.getIdString()));
	    		if (vol != null) {
	    			if (vol.volumeIsTop(sysId.getGlobal())) {
	    				return false;
	    			}
	    		}
	    	}
		}
		return true;
	}
	
	
	/*****************************************************************************************
	 * Event Handlers
	 ***************************************************************************************** */
    private void jCheckBox_actionPerformed() {
    	// Keeps Delete's enabled state equal to the checkbox, so unticking the checkbox disables
    	// Delete again.
    	jButton_ok.setEnabled(cboxDeleteConfirm.isSelected());
    }
    
	/**
	 * Orders an ID that is not top before one that is top, but only when both resolve to
	 * VolumeStack; every other pair compares equal. Collections.sort is stable, so pairs that
	 * compare equal keep their list order. Example: [volA(top), snap1] sorts to [snap1, volA].
	 */
	private static final java.util.Comparator<unique_Id_Base>_idComparator = new java.util.Comparator<unique_Id_Base>() {
		public int compare(unique_Id_Base i1, unique_Id_Base i2) {
	    	final int r = 0;
	    	
	    	systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(i1.systemID);
	    	systemIdDataModel sysId2 = HydraDataModel.getOurDataModel().getSystemIdModel(i2.systemID);
	    	if (sysId != null && sysId.getGlobal() != null && sysId2 != null && sysId2.getGlobal() != null) {
	    		Volume v1 = sysId.getGlobal().getVolume(new Id(i1.getIdString()));
	    		Volume v2 = sysId2.getGlobal().getVolume(new Id(i2.getIdString()));
	    		if (v1 instanceof VolumeStack && v2 instanceof VolumeStack) {
	    			if (! v1.volumeIsTop(sysId.getGlobal()) && v2.volumeIsTop(sysId2.getGlobal())) return -1;  // Sorts the "top" ones to the bottom
	    			if (v1.volumeIsTop(sysId.getGlobal()) && ! v2.volumeIsTop(sysId2.getGlobal())) return 1;  // Sorts the "top" ones to the bottom
	    		}
	    	}
	    	return r;
		}
	};
    
    private void jButton_OK_actionPerformed(ActionEvent e) {  
    	Collections.sort(volumesSnapsIDArray, _idComparator);  // Note that top volumes will be last
    	List<unique_Id_Base> snapIDs = new ArrayList<unique_Id_Base>();
    	// Top volumes are deleted one call at a time as they are reached; other VolumeStack
    	// entries are only collected. IDs whose system, Global or volume cannot be found, or that
    	// are not a VolumeStack, are skipped and never deleted.
    	for (int i = 0; i < volumesSnapsIDArray.size(); i++) {
    		unique_Id_Base id = volumesSnapsIDArray.get(i);
	    	systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(id.systemID);
	    	if (sysId != null && sysId.getGlobal() != null) {
	    		Volume vol = sysId.getGlobal().getVolume(new Id(id.getIdString()));
	    		if (vol instanceof VolumeStack) {		// Volume means volumeorsnapshot in this context
	    			if (vol.volumeIsTop(sysId.getGlobal())) {
	    				dataBaseActions.getdataBaseActions().deleteVolume(id.systemID, id.getIdString(), true, this);
	    			}
	    			else {
	    				// For snapshots, put them in a separate list and delete them after the volumes.
	    				snapIDs.add(id);
	    			}
	    		}
	    	}
    	}
    	
    	if (snapIDs.size() > 0) {
    		// If a volume is gone, IS a clonePoint, or is already being deleted, remove it from the list to delete.
    		Iterator<unique_Id_Base> deletions = snapIDs.iterator();
    		// Each collected ID is looked up again here, after the volume deletions above.
    		// Example: with [snap1, snap2] where snap2 is a clone point, only [snap1] is left for
    		// the batch call.
    		while (deletions.hasNext()) {
    			unique_Id_Base id = deletions.next();
    			systemIdDataModel snapSysId = HydraDataModel.getOurDataModel().getSystemIdModel(id.systemID);
    			Global global = (snapSysId != null) ? snapSysId.getGlobal() : null;
    			Volume vol = (global != null) ? global.getVolume(new Id(id.getIdString())) : null;
    			if (vol == null) deletions.remove();
    			else if (vol instanceof VolumeStack) {
    				if (((VolumeStack)vol).isClonePoint() || vol.isDeleting()) {
    					deletions.remove();
    				}
    			}
    		}
    		
    		// All remaining snapshots go in one call. The list can be empty here if every entry
    		// was filtered out, because the size check ran before filtering.
    		dataBaseActions.getdataBaseActions().deleteSnapshot(snapIDs, this, false);
    	}
    	// Set before dispose so that the factory sees true once the dialog is gone.
    	retVal = true;
        dispose();
    }
    
    public void b_cancel_actionPerformed(ActionEvent e) {
    	// Cancel deletes nothing; false tells the factory that the user declined.
    	retVal = false;
        dispose();
    }
   
}
