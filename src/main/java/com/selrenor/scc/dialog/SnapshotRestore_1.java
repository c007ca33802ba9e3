/*
 * Restores a snapshot into a new volume, using the volume panel of VolumeBase_1. init checks
 * login, clusters and the snapshot before childInit sets up the panel. childInit also prefills the
 * hard and soft quotas from the parent volume and removes the volume type controls. On OK the
 * fields are read and the user confirms the rollback. When the snapshot reports getUio() the user
 * confirms a second time. The new volume name is then kept for getVolumeName, and a
 * snapshotRestore operation with the entered quotas is queued before the base OK handler runs.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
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


public class SnapshotRestore_1 extends VolumeBase_1 {
    private static final long serialVersionUID = 1391621024863233546L;








    /**
     * Factory method. Use it to create and show Dialog.
     */
    public static SnapshotRestore_1 Create( Component parent, DialogDone dialogDone, VolumeStack snapShotObj, VolumeStack parentVol )
    {
        GUI_Utilities layout = new GUI_Utilities();
        Window windowForComponent = layout.getWindowForComponent( parent );

        if ( windowForComponent instanceof Dialog )
        {
            return new SnapshotRestore_1( (Dialog) windowForComponent, dialogDone, snapShotObj, parentVol );
        }
        else
            return new SnapshotRestore_1( (Frame) windowForComponent, dialogDone, snapShotObj, parentVol );
    }

   /**
    * Returns null until an OK click gets past both confirmations, and the entered name after that.
    */
   public String getVolumeName()
   {
      return volumeName;
   }
    private SnapshotRestore_1( Frame parent, DialogDone dialogDone, VolumeStack snapShotObj, VolumeStack parentVol )
    {
        super( parent, dialogDone, snapShotObj,    ApplicationMessages.getString("SnapshotRestore_1.title") );
        init( snapShotObj, parentVol );
    }

    private SnapshotRestore_1( Dialog parent, DialogDone dialogDone, VolumeStack snapShotObj, VolumeStack parentVol )
    {
        super( parent, dialogDone, snapShotObj, ApplicationMessages.getString("SnapshotRestore_1.title") );
        init( snapShotObj, parentVol );
    }

    private void init( VolumeStack snapShotObj, VolumeStack parentVol )
    {
        // The checks run in order: failed base, no login (null global), no clusters, no snapshot.
        // Each one shows its error and cancels the dialog.
        if( anyFaliures() ) return;
        
        Global global = ((systemIdDataModel)dialogDone).getGlobal();

        if ( global == null )
        {
            error(ApplicationMessages.getString("SnapshotRestore_1.logInError"));
            b_cancel_actionPerformed( null );
            return;
        }
        if(global.getClusters().length  == 0)
        {
            error(ApplicationMessages.getString("SnapshotRestore_1.clusterRequiredError"));
            b_cancel_actionPerformed( null );
            return;
        }
        if ( snapShotObj == null )
        {
            error(ApplicationMessages.getString("SnapshotRestore_1.selectSnapshotError"));
            b_cancel_actionPerformed( null );
            return;
        }

        // The parent volume must be non-null from here on, because childInit passes it to both
        // prefill methods, which dereference it.
        this.parentVol = parentVol;

        childInit();
    }

    private void childInit() 
    {
        addWindowListener( new WindowAdapter() 
        {
            public void windowOpened(WindowEvent e) 
            {
                volBasePanel.snapVolNameTextField.requestFocus(); 
            }
        } );

        this.jButtonHelp.setHelpID("SnapshotRollback");
        
        volBasePanel.nameLabel.setText( ApplicationMessages.getString("SnapshotRestore_1.newVolumeNameLabelText") );

        Global global = ((systemIdDataModel)dialogDone).getGlobal();
        // The two feature-dependent flags are false when global is null or the matching
        // canDo50Stuff/canDo60Stuff check fails.
        volBasePanel.enableAndDisableControls( true, true, false, true, true, false, false, true, true, false,
                global != null && global.canDo50Stuff(), false,
                global != null && global.canDo60Stuff(), false );
        
        buildFields( stackObj, null, true );
        
		prefillHardQuotaField( parentVol );
		prefillSoftQuotaField( parentVol );
        
        // The new volume name starts empty rather than showing the snapshot's name.
        setSnapVolumeName("");
        
        // The type label and the primary/remote radio buttons are removed before the panel is
        // added, so no volume type can be chosen.
        volBasePanel.remove(volBasePanel.typeLabel);
        volBasePanel.remove(volBasePanel.asPrimary_rb);
        volBasePanel.remove(volBasePanel.asRemote_rb);

        addCenterComponent( volBasePanel );

        setPosition();

    }

   
	
	public void prefillHardQuotaField( VolumeStack parentVol ) 
	{
		// The quota is in pages. fromPagesToLargestUnits turns it into a value and unit for the
		// text field and unit combo, and String.valueOf of the double always shows a decimal part,
		// such as "2.0".
		long prefillHardQuota = parentVol.getQuota();
		
		// convert prefillHardQuota to an appropriate units and set the combo/text field accordingly
		UnitConversion uc = new UnitConversion();
		LengthUnitCombo volQuota = uc.fromPagesToLargestUnits( prefillHardQuota );
		setFieldData( volBasePanel.hardQuotaTextField, volBasePanel.hardQuotaUnitsComboBox, String.valueOf( volQuota.getValueDouble() ), volQuota.getUnit() );
	}
	
	public void prefillSoftQuotaField( VolumeStack parentVol ) 
	{
		long prefillSoftQuota = parentVol.getQuotaSoft();
		
		// convert prefillSoftQuota to an appropriate units and set the combo/text field accordingly
		UnitConversion uc = new UnitConversion();
		LengthUnitCombo volQuota = uc.fromPagesToLargestUnits( prefillSoftQuota );
		setFieldData( volBasePanel.softQuotaTextField, volBasePanel.softQuotaUnitsComboBox, String.valueOf( volQuota.getValueDouble() ), volQuota.getUnit() );
	}
	
	protected void b_ok_actionPerformed(ActionEvent e)
	{

		// Display confirmation dialog. If it's not an OK, abort the operation
		dbFields_1 fields = new dbFields_1();
		// Invalid fields leave the dialog open without any prompt.
		if( !getFields(fields, true) )
			return ;
		
		GUI_ErrorDialog edForBreakString = new GUI_ErrorDialog();
		// Any answer but OK, including closing the prompt, aborts without queuing anything.
		if( JOptionPane.showConfirmDialog(
                (new GUI_Utilities()).getWindowForComponent(this), 
				edForBreakString.BreakStringIntoArray(ApplicationMessages.getString("SnapshotRestore_1.rollbackWarning")),
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE
				) != JOptionPane.OK_OPTION )
			return ;

		// Snapshots whose getUio() is true need a second, separate confirmation.
		if( stackObj.getUio() )
		{
			if( JOptionPane.showConfirmDialog(
                    (new GUI_Utilities()).getWindowForComponent(this), 
						new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("SnapshotRestore_1.unrecoverableIOErrorWarning")),
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE
			) != JOptionPane.OK_OPTION )
			return ;
		}

        // The name is stored before the operation is built, so it is kept even if the build then
        // fails.
        volumeName= fields.volumeName;
		
		try
		{
			// The hard and soft quotas come from the edited fields, not from the prefilled parent
			// values.
			addActionToDo( Operation.snapshotRestore( stackObj.getId(),
					fields.volumeName,
	                fields.description,
	                fields.quotaHard,
	                fields.quotaSoft,
					(systemIdDataModel)dialogDone, false
					) );
		
		}
		catch (Exception e2)
		{
			// A failure while building the operation skips the base OK handler.
			bailBecauseCommunicationFailed( e2 );
			return;
		}
		
		super.b_ok_actionPerformed(e);

	}
    
    private String volumeName;
    private VolumeStack parentVol = null;

}
