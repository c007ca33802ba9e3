/*
 * Holds mail server settings (host, port, sender address and recipient list) for a system ID and
 * checks them before use. isValid runs its checks in a fixed order: server address, port range,
 * sender address, then at least one recipient. The first failure stops the run, stores a localized
 * message in the error text and, when a parent component is given, also shows it in a dialog. Port
 * text is parsed with the user's locale, and any unusable value becomes -1 so the later range
 * check rejects it. acceptIncomplete is a separate static prompt that asks whether to keep an
 * unfinished setup.
 */
package com.selrenor.scc.event;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.IPJTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class EmailConfiguration {

    private String _serverAddress;
    /**
     * Zero means the port is not set, and both isEmpty and isValid treat any value of zero or
     * below as missing.
     */
    private int _serverPort = 0;
    private String _senderAddress;
    private ArrayList<EmailRecipient> _emailRecipients = new ArrayList<EmailRecipient>();
    private String _systemID;
    public final static int I_DEFAULT_PORT = 25;
    /**
     * Written by each failing check; isValid clears it first so that it only describes the latest
     * run.
     */
    private String _errorText;

    public EmailConfiguration() {
    }

    public EmailConfiguration(String systemID) {
        _systemID = systemID;
    }

    public String getSystemID(){
        return _systemID;
    }

    public void setSystemID(String s){
        _systemID = s;
    }

    public String getServerAddress() {
        return _serverAddress;
    }

    public void setServerAddress(String newServer) {
        _serverAddress = newServer;
    }

    public int getServerPort(){
        return _serverPort;
    }

    public void setServerPort(int newPort) {
        _serverPort = newPort;
    }

    public String getServerPortS(){
        return _serverPort + "";
    }

    public void setServerPortS(String s){
        // Example: "587" is stored as 587. "70000" is above 65535 and is stored as -1. "abc" makes
        // parseInt return -1, which is stored as is. isValid reports both -1 cases as a port
        // error.
        int port = parseInt(s);
        if(port < 0 || port > 0x0000ffff){
            _serverPort = -1;
        } else {
            _serverPort = port;
        }
    }

    public String getSenderAddress() {
        return _senderAddress;
    }

    public void setSenderAddress(String newAddress) {
        _senderAddress = newAddress;
    }

    /**
     * Returns the list this object holds, so changes the caller makes to it change this
     * configuration.
     */
    public ArrayList<EmailRecipient> getEmailRecipients() {
        return _emailRecipients;
    }

    public void setEmailRecipients(ArrayList<EmailRecipient> newRecipients) {
        _emailRecipients = newRecipients;
    }

    /**
     * Exact, case-sensitive match; the first matching recipient wins, and null means no recipient
     * has that address.
     */
    public EmailRecipient getEmailRecipient(String emailAddress) {
        for (Iterator<EmailRecipient> iter = _emailRecipients.iterator(); iter.hasNext(); ) {
            EmailRecipient recipient = iter.next();
            if (recipient.getAddress().equals(emailAddress)) {
                return recipient;
            }
        }
        return null;
    }

    /**
     * True only when every field is blank, and strings that hold only whitespace count as blank;
     * one set field, such as port 25 alone, makes the configuration non-empty.
     */
    public boolean isEmpty(){
        if (
           ((_serverAddress == null) || (_serverAddress.trim().length() == 0)) &&
           (_serverPort <= 0) &&
           ((_senderAddress == null) || (_senderAddress.trim().length() == 0)) &&
           (_emailRecipients.size() == 0)) {
            return true;
        } else {
            return false;
        }
    }

    public String getErrorText(){
        return _errorText;
    }

    public static boolean isValidHostnameOrIP(String candidate){
        return isValidHostname(candidate) || isValidIP(candidate);
    }

    public static boolean isValidHostname(String candidate){
        try {
            // An exception here, such as the NullPointerException that Pattern.matcher throws for
            // a null candidate, is logged and then falls through to false.
            return hostPattern.matcher(candidate).matches();
        } catch(Exception e){
            SCC.commFile.writeThrowable(e);
        }
        SCC.commFile.writeStringWithNewLine("Invalid hostname " + candidate, null);
        return false;
    }

    //delegate to IP text field validation method
    public static boolean isValidIP(String candidate){
        if(IPJTextField.isValidIP(candidate)){
            return true;
        }
        SCC.commFile.writeStringWithNewLine("Invalid IP " + candidate, null);
        return false;
    }

    public boolean isValidServerAddress(Component parentComp){
        // The blank check comes first, so a null address never reaches trim or the pattern.
        if ((_serverAddress == null) || (_serverAddress.trim().length() == 0) || ! isValidHostnameOrIP(_serverAddress)){
            _errorText = ApplicationMessages.getString("EmailConfiguration.emailServerAddressError");
            if (parentComp != null){
                new GUI_ErrorDialog().ShowErrorDlg(
                        parentComp,
                        ApplicationMessages.getString( "EmailConfiguration.emailServerAddressError"),
                        JOptionPane.INFORMATION_MESSAGE
                );
            }
            return false;
        }
        return true;
    }

    public boolean isValidSenderAddress(Component parentComp){
        // Same structure as the server check, but the address format is judged by
        // GuiClient.isValidEmailAddress.
        if ((_senderAddress == null) || (_senderAddress.trim().length() == 0) || ! GuiClient.isValidEmailAddress(_senderAddress)){
              _errorText = ApplicationMessages.getString("SMTP_Dialog.emailAddressError");
              if(parentComp != null){
                  new GUI_ErrorDialog().ShowErrorDlg(parentComp, ApplicationMessages.getString("SMTP_Dialog.emailAddressError"), JOptionPane.INFORMATION_MESSAGE);
              }
              return false;
        }
        return true;
    }

    public boolean isValid(){
        return isValid((Component) null);
    }

    public boolean isValid(Component parentComp){
        _errorText = null;
        if (isValidServerAddress(parentComp) == false){
            return false;
        }

        // Accepts 1 to 65535; 0x00010000 is 65536, and the -1 set for bad text is caught by the
        // lower bound.
        if ((_serverPort <= 0) || (_serverPort >=  0x00010000)){
              _errorText = ApplicationMessages.getString("SMTP_Dialog.portRequiredError");
              if(parentComp != null){
                  new GUI_ErrorDialog().ShowErrorDlg(parentComp, ApplicationMessages.getString("SMTP_Dialog.portRequiredError"), JOptionPane.INFORMATION_MESSAGE);
              }
              return false;
        }

        if(isValidSenderAddress(parentComp) == false){
            return false;
        }

        //at least one recipient:
        if (_emailRecipients.size() == 0){
            _errorText = ApplicationMessages.getString("EmailConfiguration.zeroEmailRecipientsError");
            if(parentComp != null){
                new GUI_ErrorDialog().ShowErrorDlg(parentComp, ApplicationMessages.getString("EmailConfiguration.zeroEmailRecipientsError"), JOptionPane.INFORMATION_MESSAGE);
            }
            return false;
        }

        return true;
    }

    //called to confirm with user - return true if they choose to accept
    public static boolean acceptIncomplete(String senderAddress, Component parentComp){

        String string2 = ApplicationMessages.getString("EmailConfiguration.editEmail");
        String string3 = ApplicationMessages.getString("EmailConfiguration.acceptIncomplete");

        // Both button labels are also put into the message so that the text can refer to them by
        // name.
        String string = ApplicationMessages.getFormattedString("EmailConfiguration.acceptEmailConfig2", new Object[]{ senderAddress, string2, string3 });

        // Wraps the message at 70 characters for the dialog.
        String id = new GUI_ErrorDialog().BreakStringIntoStrings(string, false, 70, GUI_ErrorDialog.HardBreakType.Newline);

        Object[] options = { string2, string3 };

        int option = JOptionPane.showOptionDialog(parentComp, id, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

        // showOptionDialog returns the index of the chosen button, so the first (edit) button
        // returns 0, which equals YES_OPTION, and closing the window returns CLOSED_OPTION; only
        // the second button accepts.
        if(option == JOptionPane.YES_OPTION || option == JOptionPane.CLOSED_OPTION){
            return false;
        }

        return true;
    }


    private int parseInt(String text) {
        try {
            // NumberFormat.parse reads only the leading number, so "25abc" gives 25. In a locale
            // that uses commas for grouping, "1,025" gives 1025. Text with no leading number
            // throws and yields -1.
            return NumberFormat.getIntegerInstance(UserLocale.getInstance().getCurrentLocale()).parse(text).intValue();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Dot-separated labels that each start with a letter and end with a letter or digit, with
     * hyphens allowed only inside a label; "mail.example.com" matches, while "-a.com" and "a..com"
     * do not.
     */
    private static final Pattern hostPattern = Pattern.compile("^(([a-zA-Z]|[a-zA-Z][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z]|[A-Za-z][A-Za-z0-9\\-]*[A-Za-z0-9])$", Pattern.CASE_INSENSITIVE);
}
