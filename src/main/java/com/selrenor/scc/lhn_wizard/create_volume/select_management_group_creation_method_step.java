/*
 * Wizard step for the management group choice. Before calling the base preparation, prepare resets
 * the panel (unless the model is repeating) and then fills it from the model. applyState copies
 * the choice into the model's newManagementGroup flag. If a new group is chosen while no systems
 * are available, the user is first offered discovery; declining, or still having no systems
 * afterwards, throws InvalidStateException before the flag is written.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.nsmConfigGUI.DeviceIPList_Dialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;

import javax.swing.JOptionPane;

import org.pietschy.wizard.InvalidStateException;

public class select_management_group_creation_method_step extends LHNWizardStep
{


    public select_management_group_creation_method_step(String name, String summary, LhnWizardPanel lhnWizardPanel)
    {
        super(name, summary, lhnWizardPanel);
    }


    public void applyState() throws InvalidStateException
    {
    	// Reads the panel's package-visible button directly, so the panel passed to the
    	// constructor must be a select_management_group_creation_method_panel.
    	if (((select_management_group_creation_method_panel)panel).jRadioButton_new.isSelected()){
    		//Check to see if we have any systems available
    		//If not notify the user why they cannot create a new management group
    		if (HydraDataModel.getOurDataModel().getAvailableNodeList().isEmpty()){
    			String stringToLocalize = ApplicationMessages.getFormattedHtmlStringWithoutTags("LaunchPad.noNodesFoundError",
    					new Object[] {create_volume_wizard.title, DeviceIPList_Dialog.title});
    			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
    			String htmlMessage = errorDialog.CreateHtmlBrokenStringUseHardBreak(
        				stringToLocalize, 90, false, GUI_ErrorDialog.HardBreakType.Html);
    			int val = JOptionPane.showConfirmDialog(
    	        		new GUI_Utilities().getWindowForComponent(panel),
    					htmlMessage, 
    					ApplicationMessages.getString("LaunchPad.noNodesFoundDialogTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    			
        		//Return to Wizard if user declines
        		if (val != JOptionPane.YES_OPTION) {
                    // Thrown with no message and before the model is touched, so declining leaves
                    // newManagementGroup as it was.
                    throw new InvalidStateException();
            	}
        		
        		//Otherwise open discover dialog if user accepts
        		LaunchPad.launchDiscovery(new GUI_Utilities().getWindowForComponent(panel).getParent());
        		
        		//If we still don't have any systems available let the user know this is a problem
        		if (HydraDataModel.getOurDataModel().getAvailableNodeList().isEmpty()){
        			throw new InvalidStateException(ApplicationMessages.getString("select_management_group_creation_method_step.noSystemsAdded"));
        		}
        			
    		}
    			
    	}
        ((create_volume_model)model).newManagementGroup = ((select_management_group_creation_method_panel)panel).jRadioButton_new.isSelected();
    }

    public void prepare()
    {
        // Repeat runs skip the reset so the earlier choice can survive; setDynamicValues runs in
        // both cases and may still change the selection.
        if (!((create_volume_model)model).repeatSmarter) {
            ((select_management_group_creation_method_panel)panel).reset();
        }
        ((select_management_group_creation_method_panel)panel).setDynamicValues();
        super.prepare();
    }
}
