package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Not a window itself. Each call shows at most one JOptionPane and returns the user's choice.
 */
public class NsmQuorumLossConfirmation_dialog
{

    // Action is reboot or power off
    public enum ACTION
    {
        /**
         * This only selects which message keys are used.
         */
        REBOOT, POWER_OFF
    }

    // If OK, then do an operation.
    // If CANCEL, do not perform operation
    public enum RETURN_VALUES
    {
        /**
         * NOT_DISPLAYED is returned when the device is in no management group, or when status data
         * exists and the device is neither manager nor failover manager.
         */
        OK, CANCEL, NOT_DISPLAYED
    }

    /*
     * Makes sure we have management group data for the device (logging in if needed) and, if the device is a manager
     * or failover manager, asks the user to confirm the operation. Returns NOT_DISPLAYED if no confirmation is needed.
     */

    public static RETURN_VALUES create(Component owner, CNUSDevice dev, ACTION action)
    {

        // check to see if this device is in a management group. If it isn't, we dont really care.
        if (dev.isInManagementGroup() == false)
            return RETURN_VALUES.NOT_DISPLAYED;

        // If we don't have SystemStatus Data, log in so we can find out more
        systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(dev.getDBManagerId());
        // This only gates the health check after a login attempt; sysIdModel is not fetched again
        // afterwards.
        boolean loginTestWasOk = false;
        if (sysIdModel != null && sysIdModel.getGlobal() != null)
        {
            // Check health. Any resulting error is ignored.
            WaitForMGHealth_Dialog wf = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(owner, sysIdModel
                    .getSystemID(), 0, 0, false, true, false, 0L, false, false, null, null, false, false, true, false,
                    false));
            if (wf.errorString != null)
                ;
        }
        else
        {
            // Tell the user they need to log in to the Mgmt Group

            GUI_ErrorDialog GuiErrDiag = new GUI_ErrorDialog();
            GuiErrDiag.ShowErrorDlg(owner, ApplicationMessages.getFormattedString(
            		"NsmQuorumLossConfirmation_dialog.loginRequiredError", new Object[] { dev.getDBManagerId() }), 
            		JOptionPane.WARNING_MESSAGE);

            dataBaseActions db = dataBaseActions.getdataBaseActions();
            // Log in to the system
            loginTestWasOk = db.loginToSystem(dev.getDBManagerId(), owner);
            if (loginTestWasOk && sysIdModel != null)
            {
                // Check health. Ignore resulting error if no health found. Wait for a good login before health, so we
                // have the best chance of getting health for this check.
                WaitForMGHealth_Dialog wf = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(new WaitFor(owner, sysIdModel
                        .getSystemID(), 0, 0, false, true, false, 0L, false, false, null, null, false, false, true,
                        false, false));
                if (wf.errorString != null)
                    ;
            }
        }
        // If we have management group data
        if (sysIdModel != null && sysIdModel.getGlobal() != null)
        {
            // Now we know that we can handle calls to get status.
            if (sysIdModel != null && sysIdModel.getStatus() != null)
            {
                // Only managers and failover managers can affect quorum, so only they get a warning.
                if (dev.isManager() || dev.isFailoverManager())
                {
                    // A failover manager gets the group-offline wording, while a manager gets the
                    // restart wording. Both are prefixed with the bold WARNING text.
                    String theMessage;
                    if (dev.isFailoverManager()) {
                    	String tempString;
                    	if (action == ACTION.REBOOT) {
                    		tempString = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    				"NsmQuorumLossConfirmation_dialog.mgmtGroupOfflineConfirmReboot", 
                    				new Object[] {dev.getDBManagerId()});
                    	}
                    	else {
                    		tempString = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    				"NsmQuorumLossConfirmation_dialog.mgmtGroupOfflineConfirmPowerOff",
                    				new Object[] {dev.getDBManagerId()});
                    	}
                    	theMessage = UserLocaleMessageFormat.format("<html><b>{0}</b>{1}</html>",
                                new Object[] { ApplicationMessages.getString("NsmQuorumLossConfirmation_dialog.WARNING"),
                                		       tempString });
                    }
                    else
                    {
                    	String tempString;
                    	if (action == ACTION.REBOOT) {
                    		tempString = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    				"NsmQuorumLossConfirmation_dialog.offlineRestartConfirmReboot", 
                    				new Object[] {dev.getDBManagerId()});
                    	}
                    	else {
                    		tempString = ApplicationMessages.getFormattedHtmlStringWithoutTags(
                    				"NsmQuorumLossConfirmation_dialog.offlineRestartConfirmPowerOff", 
                    				new Object[] {dev.getDBManagerId()});
                    	}
                        
                        theMessage = UserLocaleMessageFormat.format("<html><b>{0}</b>{1}</html>",
                                new Object[] { ApplicationMessages.getString("NsmQuorumLossConfirmation_dialog.WARNING"),
                        		               tempString });
                    }

                    GUI_ErrorDialog brokenTextErrDiag = new GUI_ErrorDialog();
                    String dispTxt = brokenTextErrDiag.CreateHtmlBrokenString(theMessage, 90, false);

                    // Closing this dialog returns CLOSED_OPTION, which is not YES_OPTION and so
                    // maps to CANCEL.
                    int dispChoice = JOptionPane.showConfirmDialog(new GUI_Utilities()
                            .getWindowForComponent(owner), dispTxt, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                    if (dispChoice == JOptionPane.YES_OPTION)
                    { // yes, do it.
                        return RETURN_VALUES.OK;
                    } else
                        return RETURN_VALUES.CANCEL;
                } else
                {
                    // With status data present and the device neither manager nor failover
                    // manager, no prompt is shown.
                    return RETURN_VALUES.NOT_DISPLAYED; // Evidently we are not needed! go on
                }
            }
            // No status data is available, so ask the user to confirm the operation.

            String theMsg;
            // Without status data the role cannot be judged, so every device in a group is asked,
            // manager or not.
            if (action == ACTION.REBOOT)
                theMsg = ApplicationMessages.getFormattedString(
                "NsmQuorumLossConfirmation_dialog.noStatusInfoActionConfirmReboot", new Object[] {dev.getDBManagerId()});
            else
                theMsg = ApplicationMessages.getFormattedString(
                "NsmQuorumLossConfirmation_dialog.noStatusInfoActionConfirmPowerOff", new Object[] {dev.getDBManagerId()});

            GUI_ErrorDialog GuiErrDiag = new GUI_ErrorDialog();
            Object dispTxt = GuiErrDiag.BreakStringIntoArray(theMsg);

            int dispChoice = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(owner),
            		dispTxt, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
            		JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            // Only OK proceeds. Cancel and closing the window both give CANCEL.
            if (dispChoice == JOptionPane.OK_OPTION)
            { // yes, do it.
                return RETURN_VALUES.OK;
            } else
                return RETURN_VALUES.CANCEL;
        }
        else	// else we weren't logged in, and we should ask the user if they really want to go ahead & mod the device
        {
            // We only get here if we could not get management group data, even after trying to log in
            final String theMsg;
            // Even without group data the user may still proceed by choosing OK.
            if (action == ACTION.REBOOT)
                theMsg = ApplicationMessages.getFormattedString(
                "NsmQuorumLossConfirmation_dialog.notLoggedInContinueConfirmReboot", new Object[] { dev.getDBManagerId() });
            else
                theMsg = ApplicationMessages.getFormattedString(
                "NsmQuorumLossConfirmation_dialog.notLoggedInContinueConfirmPowerOff", new Object[] { dev.getDBManagerId() });

            GUI_ErrorDialog GuiErrDiag = new GUI_ErrorDialog();
            Object dispTxt = GuiErrDiag.BreakStringIntoArray(theMsg);

            int dispChoice = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(owner),
                    dispTxt, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);

            if (dispChoice == JOptionPane.OK_OPTION)
            { // yes, do it.
                return RETURN_VALUES.OK;
            } else
                return RETURN_VALUES.CANCEL;
        }
    }

}// end DEFINITION class NsmQuorumLossConfirmation_dialog
