/*
 * Checks the global time settings held in create_volume_model when the wizard leaves the step, and
 * reloads SetTime_Panel from the model on entry.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.DatePickerDialog;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.pietschy.wizard.InvalidStateException;

public class SetTime_Step extends LHNWizardStep {

    public SetTime_Step(String name, String description, LhnWizardPanel panel)
    {
        super(name, description, panel);
    }

    public void applyState() throws InvalidStateException
    {
    	// Checking runs only for a new management group with canDo70 set; in NTP mode there is
    	// nothing to check.
    	if (!((create_volume_model)model).newManagementGroup || !((create_volume_model)model).canDo70) {
    		return; // ignore the global time settings
    	}
    	else if (((create_volume_model)model).doNtp) {
    		return;
    	}
    	else {
            ArrayList tzArray = DatePickerDialog.getTimeZoneIDArray(panel, ((create_volume_model)getModel()).nsmsInMg);
            // In manual mode, the calendar's time zone ID must be in the list fetched for
            // nsmsInMg. A null list also fails, and after the warning the exception keeps the
            // wizard on this step.
            if (tzArray == null || !tzArray.contains(((create_volume_model)model).calendar.getTimeZone().getID())) {
                new GUI_ErrorDialog().ShowErrorDlg(panel, ApplicationMessages.getString("SetTime_Step.unsupportedTimeZoneError"), JOptionPane.WARNING_MESSAGE);
                throw new InvalidStateException("", false);
            }
    	}
    }

    /**
     * setDynamicValues runs first because setControlStates reads the radio selection, which
     * setDynamicValues sets from the model.
     */
    public void prepare()
    {
        ((SetTime_Panel)panel).setDynamicValues();
        ((SetTime_Panel)panel).setControlStates();
        super.prepare();
    }
}
