package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.pietschy.wizard.InvalidStateException;

/**
 * Wizard step for naming a new volume list. applyState runs when the user leaves the step and
 * vetoes the move by throwing InvalidStateException.
 */
public class NewVolumeListStep extends LHNWizardStep
{
    public NewVolumeListStep(String name, String description, LhnWizardPanel panel)
    {
        super(name, description, panel);
    }

    /**
     * Make sure the new volume list name has a safe length and is not already in use.
     *
     * @throws InvalidStateException
     */
    public void applyState() throws InvalidStateException
    {
        String newVolList = ((NewVolumeListPanel)panel).getVolumeList();

        // The length check runs before the uniqueness lookup, so an over-long name is reported
        // first.
        if(!StringUtils.safeLengthString(newVolList))
        {
            GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
            errDlg.ShowErrorDlg(panel,
                                "The volume list name must be less than 128 characters. Enter a new name.",
                                JOptionPane.WARNING_MESSAGE);
            // Throwing keeps the wizard on this step; the dialog has already told the user why.
            throw new InvalidStateException("", false);
        }

        //Here we will check to make sure the new volume list name is unique
        //against the data already cached in the data model
        systemIdDataModel sysDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(((ConnectVolumeModel)model).getManagementGroupName());
        //fail if the system id data model or its global data is unavailable
        if(sysDataModel!=null && sysDataModel.getGlobal()!=null) {
        	// The name is stored in the model only after this check passes.
        	if(sysDataModel.getGlobal().containsVolumeList(new Name(newVolList))) {
        		
        		 GUI_ErrorDialog errDlg2 = new GUI_ErrorDialog();
                 errDlg2.ShowErrorDlg(panel,
                                     "That volume list name is already in use. Enter a new name.",
                                     JOptionPane.WARNING_MESSAGE);
                 throw new InvalidStateException("", false);
        	}
        	else
            {
                ((ConnectVolumeModel)model).setVolListName(newVolList);
            }
        }
        else {
        	 GUI_ErrorDialog errDlg2 = new GUI_ErrorDialog();
             errDlg2.ShowErrorDlg(panel,
                                 "That volume list name is already in use. Enter a new name.",
                                 JOptionPane.WARNING_MESSAGE);
             throw new InvalidStateException("", false);
        }
    }

    /**
     * Set the dynamic label values and clear out old value if new
     * volume was chosen.  (i.e. the repeat smarter flag was set)
     */
    public void prepare()
    {
        super.prepare();
        // The field is cleared only when the repeat flag is unset and no name was saved. If either
        // is set, the earlier text stays, and setDynamicValues may reload the saved name.
        if(!((ConnectVolumeModel)model).getRepeatSmarter() && !((ConnectVolumeModel)model).getVolListUpdated())
        {
            ((NewVolumeListPanel)panel).reset();
        }
        ((NewVolumeListPanel)panel).setDynamicValues();
        // Focus is deferred to the event queue, so it is requested after the current step change
        // has finished.
        SwingUtilities.invokeLater(new Runnable()
                                   {
                                       public void run()
                {
                      ((NewVolumeListPanel)panel).volumeListValue.requestFocus();
                   }
            });
    }
}
