/*
 * Fetches, when needed, the preset triggers and supported monitoring variables for a monitoring
 * dialog, and exposes what `dr` has cached. The two-argument constructor does the fetching behind
 * a progress dialog. It returns early if the socket is not connected or no login has happened, and
 * it skips the dialog if neither item needs fetching. The getters never fetch; they only read
 * `dr`'s cached values.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.beans.VariableConfigurationCollectionBean;
import com.selrenor.Hardware_API.beans.VariablePresetCollection;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;

public class GUIDataRetriever_MonitoringDialog extends GUIDataRetriever
{
    /**
     *
     * @param aDSetter GUIDataSetter
     */
    public GUIDataRetriever_MonitoringDialog(GUIDataSetter aDSetter)
    {
        super(aDSetter);
    }


    /**
     *
     * @param aDSetter GUIDataSetter
     * @param parent Component the progress dialog is shown over
     */
    public GUIDataRetriever_MonitoringDialog(GUIDataSetter aDSetter, Component parent)
    {
        super(aDSetter);
        //if its closed, just return so you don't get exeptions
        if (!dr.isSocketConnected() || !dr.isLoggedIn())
            return;
        //if there are no triggers or monitoring variables needed to be fetched, there isn't anything to do
        if (dr.getPresetTriggers_GetNeeded() || dr.getMonitoringVariablesSupported_GetNeeded())
        {
            //Set up the interface that GUIProgressDialog will call
            al = new GUI_Interface()
            {
                public boolean actionPerformed()
                {
                    try
                    {
                        updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_MonitoringDialog.getTriggersState",new Object[]{dSetter.getLocation()}));
                        // Triggers are fetched first. If they fail, the worker returns false
                        // before the variables fetch is tried.
                        dr.getPresetTriggers();
                    }
                    catch (Throwable t)
                    {
                        updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_MonitoringDialog.getTriggersError1",new Object[]{dSetter.getLocation()}),t);
                        return false;
                    }
                    try
                    {
                        updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_MonitoringDialog.getVariablesState",new Object[]{dSetter.getLocation()}));
                        // Reached only after the trigger fetch succeeded. A failure here is
                        // reported with the variables error key.
                        dr.getMonitoringVariablesSupported();
                    }
                    catch (Throwable t)
                    {
                        updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_MonitoringDialog.getVariablesError1",new Object[]{dSetter.getLocation()}),t);
                        return false;
                    }
                    updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_MonitoringDialog.finishedGetState",new Object[]{dSetter.getLocation()}));
                    return true;
                }
            };
            GUIProgressDialog.Create(parent, this, true);
        }
    }


    /**
     * return VariablePresetCollection
     * @return VariablePresetCollection
     */
    public VariablePresetCollection getPresetTriggers()
    {
        // Reads `dr`'s cached presets without a request. This is the data that the constructor's
        // trigger fetch brings in when one is needed.
        return dr.getPresetTriggers_Cached();
    }


    /**
     *
     * @return VariableConfigurationCollectionBean
     */
    public VariableConfigurationCollectionBean getMonitoringVariablesSupported()
    {
       // Reads `dr`'s cached variable configuration without a request, filled by the constructor's
       // second fetch step.
       return dr.getMonitoringVariablesSupported_Cached();
    }


}
