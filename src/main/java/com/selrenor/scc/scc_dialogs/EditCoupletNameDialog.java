/*
 * Dialog for renaming the couplet that an NSM, given by serial number, belongs to, reusing the
 * storage-system-name dialog's fields and layout. create picks the constructor by the owning
 * window kind. Each constructor clears the device fields and calls init, which first makes sure
 * the couplet is logged in, then looks up the device, its couplet and the other device. init then
 * builds the inherited layout, fills the text field with the current couplet name and shows the
 * dialog. apply validates the entered name, checks it against other couplet names, asks for
 * confirmation and writes it through the device's module panel, disposing the dialog once the name
 * is stored or was unchanged.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * This class encapsulates the Dialog to edit the NSMs couple name.
 * 
 */
public class EditCoupletNameDialog extends EditStorageSystemNameDialog
{
    private static final long serialVersionUID = -8001551174011541229L;
    private Couplet devCouplet; // Null if not in a Couplet.
    private CNUSDevice dev; // The selected NSM
    /**
     * The other device of the couplet; it stays null if the device has no couplet or no partner.
     */
    private CNUSDevice pairedDev;
    
    public static EditCoupletNameDialog create( Component uiComponent, String nsmSN )
    {
        Window w = ( new GUI_Utilities() ).getWindowForComponent( uiComponent );//frame dialog

        if (  w instanceof Dialog ) {
          return new EditCoupletNameDialog( (Dialog)w, nsmSN );
        } else {
          return new EditCoupletNameDialog( (Frame)w, nsmSN );
        }
    }
    
    private EditCoupletNameDialog( Frame parent, String nsmSN )
    {
        super( parent, ApplicationMessages.getString("EditCoupletNameDialog.editCoupletNameTitle"),"ModuleEditCoupletName");

        this.devCouplet = null;
        this.pairedDev = null;
        this.dev = null;
        init(nsmSN);

    }

    private EditCoupletNameDialog( Dialog parent, String nsmSN )
    {
        super( parent, ApplicationMessages.getString("EditCoupletNameDialog.editCoupletNameTitle"),"ModuleEditCoupletName" );
        

        this.devCouplet = null;
        this.pairedDev = null;
        this.dev = null;
        init(nsmSN);

    }
    
  private void init( final String nsmSN ) {
    
    _strNasSN = nsmSN;
    
    // If the couplet cannot be logged in, init returns before building or showing anything, so
    // create hands back an unbuilt, hidden dialog.
    if ( !dataBaseActions.getdataBaseActions().ensureCoupletLoggedIn( _strNasSN, this ) )
        return;

    this.dev = HydraDataModel.getOurDataModel().GetDeviceBySN( _strNasSN );
    if( this.dev != null )
    {
        this.devCouplet = this.dev.getCouplet();
        if( (this.devCouplet != null) && (this.devCouplet.getOtherDevice( dev) != null) )
        {
            this.pairedDev = this.devCouplet.getOtherDevice( dev );
        }
    }

    // jbInit builds the inherited components, so the name field and label can only be configured
    // after it.
    jbInit();
    // The name field is given the serial numbers of both devices in the pair.
    txtStorageSystemName.setNsmSerialNumbers( _strNasSN, pairedDev.getSerialNumber());
    lblStorageSystemName.setText(
            ApplicationMessages.getString("EditCoupletNameDialog.enterCoupletNameLabelText"));
    
    // Pre-filled with the trimmed current couplet name, or left empty without a couplet.
    txtStorageSystemName.setText( (this.devCouplet != null) 
            ? this.devCouplet.getCoupletName().trim() : "");
    
    CenterFrame.CenterThisComponent(this);
    setVisible(true);
  }
    /**
     * Overrides the super class apply() method to get the name from the text field
     * and, after confirmation, set it as the couplet name.
     */
    protected void apply()
    {
        String strTemp = txtStorageSystemName.getText().trim();

        // Each failed check returns with the dialog still open, so the user can correct the name
        // and apply again.
        if( ! checkNameValidity(this, strTemp,
                          ApplicationMessages.getString("EditCoupletNameDialog.enterName"),
                          ApplicationMessages.getString("EditCoupletNameDialog.hyphenError") ) ) {
            return;
        }
        
        if( ! ConfigureCoupletDialog.checkDuplicateCoupletName( this,
                                                            strTemp,
                                                            this.devCouplet ) ) {
            return;
        }
        
        // An unchanged name skips the confirmation and the write and just closes the dialog.
        if( ! strTemp.equals( this.devCouplet.getCoupletName() ) )
        {
            Multi_Use_Strings_Res mst = Multi_Use_Strings_Res.getMulti_Use_Strings_Res();
            GUI_ErrorDialog smao = new GUI_ErrorDialog();	
            
            // Any answer but Yes, including closing the prompt, returns and leaves the dialog
            // open.
            if( JOptionPane.showConfirmDialog(
                new GUI_Utilities().getWindowForComponent(this),
                smao.BreakStringIntoArray(
                        ApplicationMessages.getString(
                                                "EditCoupletNameDialog.changeCoupletNameConfirm")),
                mst.gui_name, JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE ) != JOptionPane.YES_OPTION )
            {
                return;
            }

            // Writes the name through this device's module panel, then reads it back through the
            // same device; the value read back is not used here.
            try
            {
                (new GUIDataSetter_ModulePanel(dev)).setCoupletName(this, strTemp );
                this.pairedDev.resetCoupletName(); // force paired system to refetch the couplet name
                this.dev.getHDR_ModulePanel( this ).getCoupletName();
            }
            catch( Throwable t )
            {
                (new GUI_ErrorDialog()).ShowErrorDlg(this,
                    ApplicationMessages.getFormattedString(
                    	"EditCoupletNameDialog.setCoupletNameError" , 
                    	new Object[]{t.getMessage()}), JOptionPane.WARNING_MESSAGE );
              
                // After the error message, onIOExceptionClose receives the failure together with
                // the serial number, and apply returns without disposing.
                MainForm.onIOExceptionClose( t, this, _strNasSN );
                return;
            }
        }

        dispose();
    }
}
