/*
 * Holds the remote syslog destination and the severities to forward, and checks them in two
 * stages. isValid checks the address format and that address and severities are given together.
 * isPingable pings the destination from the connected device and lets the user edit or keep an
 * unreachable address. Both methods reset the stored error string, and isValid then sets it to the
 * localised message for the failure it finds, which getErrorString returns. equals compares the
 * address and severity membership, and isDestIPAddrOnly supplies the dotted-quad format check that
 * isValid relies on.
 */
package com.selrenor.scc.event;

import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.SystemEvent.SeverityLevel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * SyslogPolicy
 *
 * Defines target IP address/host name where system error log events will be
 * sent as well as the severity levels that should be sent
 */

public class SyslogPolicy
{
    private String _destinationAddress    = null;
    /**
     * Starts as an empty list, so toggleSeverity works at once; setSeverities can replace it with
     * null, after which toggling does nothing and hasSeverity is always false.
     */
    private ArrayList<SeverityLevel> _severities = new ArrayList<SeverityLevel>();

    /**
     * Holds the message for the last failure found by isValid; it is null after a passing isValid
     * and after any isPingable call.
     */
    private String _errorString = null;

    /* Constructor */
    public SyslogPolicy()
    {

    }

    public String getDestinationAddress()
    {
        return _destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress)
    {
        _destinationAddress = destinationAddress;
    }

    public ArrayList<SeverityLevel> getSeverities()
    {
        return _severities;
    }

    public void setSeverities(ArrayList<SeverityLevel> severities)
    {
        _severities = severities;
    }

    public boolean hasSeverity(SeverityLevel severity)
    {
        if (_severities != null && _severities.contains(severity))
            return true;
        return false;
    }

    /**
     * Adds the level when it is absent and removes it when it is present, so two calls with the
     * same level cancel out.
     */
    public void toggleSeverity(SeverityLevel severity)
    {
        if (_severities != null) {
            if (_severities.contains(severity))
                _severities.remove(severity);
            else
                _severities.add(severity);
        }
    }

    public boolean isValid()
    {
        return isValid(null);
    }

    public boolean isValid(Component parent)
    {
        // Cleared first so that getErrorString never reports a failure left over from an earlier
        // call.
        _errorString = null;
        if (_destinationAddress != null
                    && _destinationAddress.trim().length() > 0
                    && !isDestIPAddrOnly()) {
            _errorString = ApplicationMessages.getString("RemoteLogConfiguration.warnInvalidDestination1");
            if (parent != null)
                (new GUI_ErrorDialog()).ShowErrorDlg(parent, ApplicationMessages.getString("RemoteLogConfiguration.warnInvalidDestination1"),
                                                     JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // Destination address provided but no severities selected.
        if (_destinationAddress != null
                    && _destinationAddress.trim().length() > 0
                    && (_severities == null || _severities.size() == 0)) {
            // Reached only when the address is a valid dotted quad, since any other non-blank
            // address returned false above.
            _errorString = ApplicationMessages.getString("RemoteLogConfiguration.warnInvalidSeverities");
            if (parent != null)
                (new GUI_ErrorDialog()).ShowErrorDlg(parent, ApplicationMessages.getString("RemoteLogConfiguration.warnInvalidSeverities"),
                                                     JOptionPane.INFORMATION_MESSAGE);

            return false;
        }

        // No destination address provided but one or more severities have been selected.
        if ((_destinationAddress == null || _destinationAddress.trim().length() == 0)
                    && (_severities != null && _severities.size() > 0)) {
            // When both the address and the severities are empty, all three checks pass, so an
            // unconfigured policy is valid.
            _errorString = ApplicationMessages.getString("RemoteLogConfiguration.warnInvalidDestination1");
            if (parent != null)
                (new GUI_ErrorDialog()).ShowErrorDlg(parent, ApplicationMessages.getString("RemoteLogConfiguration.warnInvalidDestination1"),
                                                     JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * A null data model skips the ping entirely and returns true.
     */
    public boolean isPingable(systemIdDataModel sysIdDataModel)
    {
        _errorString = null;
        if (sysIdDataModel != null) {
            String nodeIPAddress = sysIdDataModel.getConnectedAddress();
            //A device needs to be in the current storage tree in order
            //to execute Ping command.
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByIP(nodeIPAddress);
            // The device is found by the address the client is connected through; without a match
            // a warning is shown and false is returned without pinging.
            if (device == null) {
                (new GUI_ErrorDialog()).ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getFormattedString("Ping_dialog.snNodeNotFoundError", new Object [] {nodeIPAddress}),
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }
            try {
                GUIDataRetriever_Misc obj_GUIDataRetriever_Misc = new GUIDataRetriever_Misc(device);
                StringBuffer result = new StringBuffer();
                obj_GUIDataRetriever_Misc.getPingResult(MasterComponent.getMasterComponent(), nodeIPAddress, _destinationAddress, 64, 5, result, false);
                // The reply is lowercased before the four failure phrases are searched; an empty
                // reply, or one without any of them, counts as reachable and falls through to
                // return true.
                String resultStr = result.toString().toLowerCase();
                if ((result.length() > 0) && (
                        (resultStr.indexOf("host unreachable") > 0) ||
                        (resultStr.indexOf("request timed out") > 0) ||
                        (resultStr.indexOf("100% packet loss") > 0) ||
                        (resultStr.indexOf("100% loss") > 0))) {
                    // prompt user. Either to 'Edit' performing Destination IP Address or to 'Continue' applying the IP.
                    String editBtnTxt = ApplicationMessages.getString("RemoteLogDestinationDialog.IPUnreachalbeEditBtnText");
                    String continueBtnTxt = ApplicationMessages.getString("RemoteLogDestinationDialog.IPUnreachalbeContinueBtnText");
                    StringBuffer msg = new StringBuffer();
                    msg.append(ApplicationMessages.getString("RemoteLogDestinationDialog.IPUnreachalbeHeader"));
                    msg.append("<br><br>").append(ApplicationMessages.getFormattedString("RemoteLogDestinationDialog.IPUnreachalbeBody", new Object[] {_destinationAddress}));
                    msg.append("<br><br>").append(ApplicationMessages.getFormattedString("RemoteLogDestinationDialog.IPUnreachalbeEdit", new Object[] {editBtnTxt}));
                    msg.append("<br><br>").append(ApplicationMessages.getFormattedString("RemoteLogDestinationDialog.IPUnreachalbeContinue", new Object[] {continueBtnTxt}));
                    String message = (new GUI_ErrorDialog()).CreateHtmlBrokenString(msg.toString(), 90, false);
                    Object[] options = {editBtnTxt, continueBtnTxt};
                    int choice = JOptionPane.showOptionDialog(MasterComponent.getMasterComponent(),
                                                              message,
                                                              Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                                              JOptionPane.YES_NO_OPTION,
                                                              JOptionPane.WARNING_MESSAGE,
                                                              null, //do not use a custom Icon
                                                              options, //the titles of buttons
                                                              options[0]); //default button title
                    // Index 0 is the Edit button; choosing Continue, or closing the dialog (which
                    // JOptionPane reports as -1), returns true and keeps the address.
                    if (choice == 0) { // edit IP Addr
                        return false;
                    } else {
                        return true;
                    }
                }
            }  catch (Throwable t) {
                // Any Throwable raised during the ping, not only I/O errors, is passed to
                // onIOExceptionClose with the device's serial number, and the method returns
                // false.
                MainForm.onIOExceptionClose(t, MasterComponent.getMasterComponent(), device.getSerialNumber());
                return false;
            }
        }
        return true;
    }

    public String getErrorString()
    {
        return _errorString;
    }

    @Override
    public boolean equals(Object object)
    {
        // Also returns false for null, since instanceof is false for a null reference.
        if (!(object instanceof SyslogPolicy))
            return false;
        // The addresses must be both null or equal strings; the comparison is exact, so "Host" and
        // "host" differ.
        if ((_destinationAddress == null && ((SyslogPolicy)object)._destinationAddress != null)
                    || (_destinationAddress != null && ((SyslogPolicy)object)._destinationAddress == null)
                    || (_destinationAddress != null && ((SyslogPolicy)object)._destinationAddress != null
                        && !_destinationAddress.equals(((SyslogPolicy)object)._destinationAddress)))
            return false;
        // The severity lists must be both null, or both non-null with the same size and agreement
        // on each of the three levels. Order is ignored, so [CRITICAL, WARNING] equals [WARNING,
        // CRITICAL], while [CRITICAL, CRITICAL] differs from [CRITICAL, WARNING] on WARNING.
        if ((_severities == null && ((SyslogPolicy)object)._severities != null)
                    || (_severities != null && ((SyslogPolicy)object)._severities == null)
                    || (_severities != null && ((SyslogPolicy)object)._severities != null
                        && _severities.size() != ((SyslogPolicy)object)._severities.size())
                    || (hasSeverity(SeverityLevel.CRITICAL) != ((SyslogPolicy)object).hasSeverity(SeverityLevel.CRITICAL))
                    || (hasSeverity(SeverityLevel.WARNING) != ((SyslogPolicy)object).hasSeverity(SeverityLevel.WARNING))
                    || (hasSeverity(SeverityLevel.INFORMATIONAL) != ((SyslogPolicy)object).hasSeverity(SeverityLevel.INFORMATIONAL)))
            return false;
        return true;
    }

    /*
     * This method has two goals:
     *   1. check the first four octets range; each should be between 0 and 255, inclusive
     *   2. ensure there are no additional octets
     * if '_destinationAddress' is of the format "1.2.3.4", return true; else, return false.
     */
    public boolean isDestIPAddrOnly()
    {
        // A null or empty address is rejected before the pattern test.
        if (_destinationAddress != null && _destinationAddress.length() > 0) {
            if (_destinationAddress.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                StringTokenizer sTok = new StringTokenizer(_destinationAddress, ".");
                while (sTok.hasMoreTokens()) {
                    String aIPOctet = sTok.nextToken();
                    try {
                        Integer otetInt = Integer.parseInt(aIPOctet);
                        if ( !(otetInt >= 0 && otetInt <= 255) ) {
                            return false;
                        }
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
