/*
 * Wizard step that checks the new auth group name before the wizard moves on. applyState rejects
 * an empty name, a name failing StringUtils.safeLengthString, or one already present in the
 * management group's client auth data, each time showing a warning and throwing
 * InvalidStateException; only a name passing all checks is stored, trimmed, into
 * ConnectVolumeModel. prepare optionally resets the panel, refills it and requests focus on the
 * name field.
 */
package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.pietschy.wizard.InvalidStateException;

public class NewAuthGroupStep extends LHNWizardStep {



    public NewAuthGroupStep(String name, String summary, LhnWizardPanel panel) {
        super(name, summary, panel);
    }

    public void applyState() throws InvalidStateException {
        final String authGroupName = 
            ((NewAuthGroupPanel)panel).getAuthGroupValue();
        if((authGroupName == null) || (authGroupName.length() == 0)) {
            ((NewAuthGroupPanel)panel).determineIfComplete();
            final GUI_ErrorDialog ge = new GUI_ErrorDialog();
            ge.ShowErrorDlg(panel,
                    ApplicationMessages.getString("NewAuthGroupStep.serverNameEmptyError"),
                    JOptionPane.WARNING_MESSAGE);
            throw new InvalidStateException( "", false );
        }

        else // auth group name bigger than 0
        {
            if ( !StringUtils.safeLengthString(authGroupName)  )  
            {
                final GUI_ErrorDialog err = new GUI_ErrorDialog();
                final String replaceVal = ApplicationMessages.getString("NewAuthGroupStep.serverNameTooLongError");
                err.ShowErrorDlg(panel, replaceVal,JOptionPane.WARNING_MESSAGE); 
                throw new  InvalidStateException("", false);
            }
            else 
            {
                // check if name is in use
                final systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel()
                    .getSystemIdModel( ((ConnectVolumeModel)model).getManagementGroupName() );
                // A missing system model or missing global data is handled like a name in use, so
                // the step cannot be left without data to check against.
                if(systemIdModel == null || systemIdModel.getGlobal() == null ||
                        systemIdModel.getGlobal().containsClientAuth( new Name(authGroupName) )) 
                {
                    final GUI_ErrorDialog ge = new GUI_ErrorDialog();
                    ge.ShowErrorDlg(panel,
                            ApplicationMessages.getString("NewAuthGroupStep.nameInUseError"),
                            JOptionPane.WARNING_MESSAGE);
                    throw new InvalidStateException( "", false );
                }
                ((ConnectVolumeModel)model).setAuthGroupName( authGroupName );
            }
        }
    }
    
    
    
    public void prepare() 
    {
        final ConnectVolumeModel drivesModel = (ConnectVolumeModel)model;
        // The panel is kept as it is when either this is a repeat run or a name was typed on an
        // earlier visit.
        if(!drivesModel.getRepeatSmarter() && !drivesModel.getNewAuthGroupNameUpdated()) 
        {
            ((NewAuthGroupPanel)panel).reset();
        }
        ((NewAuthGroupPanel)panel).setDynamicValues();
        super.prepare();
		// Queued after the panel's own focus request from setDynamicValues, so this one runs later
		// and uses requestFocus.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() 
			{
				((NewAuthGroupPanel)panel).authGroupValue.requestFocus();
			}
		});
    }
    
}
