package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Static password checks. Each check stops at the first offending character it finds and shows at
 * most one error dialog when asked to.
 */
public class LhnPasswordField {

    /**
     * Make sure the password field is not empty and does not contain a ".", or a "/", or a "\", a ";", or a ":", a ",", a single quote, or a space character
     * 
     * @param Component c - the component to use for the parent_component when displaying error messages (may not be null)
     * @param String password - the password to verify
     *         
     * @return Returns true if the password is valid; returns false otherwise.
     * 
     */
    public static boolean verify(Component c, String password) {
    	// This overload always shows an error dialog when the check fails.
    	return verify(c, password, true);
    }

    /**
     * Make sure the password field is not empty and does not contain a ".", or a "/", or a "\", a ";", or a ":", a ",", a single quote, or a space character
     * 
     * @param Component c - the component to use for the parent_component when displaying error messages (may not be null)
     * @param String password - the password to verify
     * @param boolean showErrorDialog - if true and the password is invalid
     *                                  an error dialog will be displayed; otherwise no error dialog is displayed
     *                                  
     * @return Returns true if the password is valid; returns false otherwise.
     * 
     */
    public static boolean verify(Component c, String password, boolean showErrorDialog) {
    	return verify(c, null, password, showErrorDialog);
    }

    /**
     * Make sure the password field is not empty and does not contain a ".", or a "/", or a "\", a ";", or a ":", a ",", a single quote, or a space character
     * 
     * @param Component c - the component to use for the parent_component when displaying error messages (may not be null)
     * @param String username - the username for the password
     * @param String password - the password to verify
     * @param boolean showErrorDialog - if true and the password is invalid
     *                                  an error dialog will be displayed; otherwise no error dialog is displayed
     *                                  
     * @return Returns true if the password is valid; returns false otherwise.
     * 
     */    
    public static boolean verify(Component c, String username, String password, boolean showErrorDialog) {
    	// make sure the password field is not empty
    	if (password == null || password.equals("")) {
            // This is the only null guard. verifyNoSlash and verifyNoSlashAdditionalChars call
            // indexOf directly, so passing them null throws NullPointerException. Only the exact
            // empty string fails here; "   " passes this check.
            if (showErrorDialog) {
        		// A non-null username selects the message that names the user; otherwise the
        		// generic message is used.
        		if (username != null)
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("LhnPasswordField.passwordForUserError", new Object [] { username }), JOptionPane.WARNING_MESSAGE);
        		else
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getString("LhnPasswordField.passwordError"), JOptionPane.WARNING_MESSAGE);
            }
        	return false;
    	}
    	
    	// The '/', ':' and '.' checks run before the other characters. A password containing both
    	// '.' and ';' is reported only for the '.'.
    	if (!verifyNoSlash(c, username, password, showErrorDialog)) {
    		return false;
    	}
    	
    	if (!verifyNoSlashAdditionalChars(c, username, password, showErrorDialog)) {
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Make sure the password field does not contain a ".", or a "/", or a ":" character
     * 
     * @param Component c - the component to use for the parent_component when displaying error messages (may not be null)
     * @param String password - the password to verify
     *         
     * @return Returns true if the password is valid; returns false otherwise.
     * 
     */
    public static boolean verifyNoSlash(Component c, String password) {
    	return verifyNoSlash(c, password, true);
    }

    /**
     * Make sure the password field does not contain a ".", or a "/", or a ":" character
     * 
     * @param Component c - the component to use for the parent_component when displaying error messages (may not be null)
     * @param String password - the password to verify
     * @param boolean showErrorDialog - if true and the password is invalid
     *                                  an error dialog will be displayed; otherwise no error dialog is displayed
     *                                  
     * @return Returns true if the password is valid; returns false otherwise.
     * 
     */
    public static boolean verifyNoSlash(Component c, String password, boolean showErrorDialog) {
    	// With a null username, failures always use the generic messages.
    	return verifyNoSlash(c, null, password, showErrorDialog);
    }

    /**
     * Make sure the password field does not contain a ".", or a "/", or a ":" character
     * 
     * @param Component c - the component to use for the parent_component when displaying error messages (may not be null)
     * @param String username - the username for the password
     * @param String password - the password to verify
     * @param boolean showErrorDialog - if true and the password is invalid
     *                                  an error dialog will be displayed; otherwise no error dialog is displayed
     *                                  
     * @return Returns true if the password is valid; returns false otherwise.
     * 
     */
    public static boolean verifyNoSlash(Component c, String username, String password, boolean showErrorDialog) {

    	// The characters are tested in the order '/', ':', '.'. For "a.b/c", only the slash is
    	// reported.
    	if (password.indexOf('/') >= 0) {
            if (showErrorDialog) {
        		if (username != null)
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("LhnPasswordField.slashInPasswordforUserError", new Object [] { username }), JOptionPane.WARNING_MESSAGE);
        		else
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getString("LhnPasswordField.slashInPasswordError"), JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
    	if (password.indexOf(':') >= 0) {
            if (showErrorDialog) {
        		if (username != null)
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("LhnPasswordField.colonInPasswordforUserError", new Object [] { username }), JOptionPane.WARNING_MESSAGE);
        		else
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getString("LhnPasswordField.colonInPasswordError"), JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
        if (password.indexOf('.') >= 0) {
            if (showErrorDialog) {
        		if (username != null)
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("LhnPasswordField.periodInPasswordforUserError", new Object [] { username }), JOptionPane.WARNING_MESSAGE);
        		else
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getString("LhnPasswordField.periodInPasswordError"), JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
        
        return true;
    }
    
    /**
     * Make sure the password field does not contain a "\", a ";", a ",", a single quote, or a space character
     * 
     * @param Component c - the component to use for the parent_component when displaying error messages (may not be null)
     * @param String username - the username for the password.
     * @param String password - the password to verify.
     * @param boolean showErrorDialog - if true and the password contains non-allowed characters,
     * 								an error dialog will be displayed; otherwise no error dialog is displayed.
     *                                  
     * @return Returns true if the password is valid; returns false otherwise.
     * 
     */
    public static boolean verifyNoSlashAdditionalChars(Component c, String username, String password, boolean showErrorDialog) {
    	// These characters are rejected by verify but accepted by verifyNSMUserLoginPassword.
    	if (password.indexOf('\\') >= 0) {
            if (showErrorDialog) {
        		if (username != null)
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("LhnPasswordField.backwardSlashInPasswordforUserError", new Object [] { username }), JOptionPane.WARNING_MESSAGE);
        		else
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getString("LhnPasswordField.backwardSlashInPasswordError"), JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
    	if (password.indexOf(';') >= 0) {
            if (showErrorDialog) {
        		if (username != null)
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("LhnPasswordField.semiColonInPasswordforUserError", new Object [] { username }), JOptionPane.WARNING_MESSAGE);
        		else
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getString("LhnPasswordField.semiColonInPasswordError"), JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
    	if (password.indexOf(',') >= 0) {
            if (showErrorDialog) {
        		if (username != null)
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("LhnPasswordField.commaInPasswordforUserError", new Object [] { username }), JOptionPane.WARNING_MESSAGE);
        		else
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getString("LhnPasswordField.commaInPasswordError"), JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
    	if (password.indexOf('\'') >= 0) {
            if (showErrorDialog) {
        		if (username != null)
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("LhnPasswordField.singleQuoteInPasswordforUserError", new Object [] { username }), JOptionPane.WARNING_MESSAGE);
        		else
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getString("LhnPasswordField.singleQuoteInPasswordError"), JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
    	// Only the plain space character is rejected; tabs and other whitespace pass.
    	if (password.indexOf(' ') >= 0) {
            if (showErrorDialog) {
        		if (username != null)
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("LhnPasswordField.spaceInPasswordforUserError", new Object [] { username }), JOptionPane.WARNING_MESSAGE);
        		else
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getString("LhnPasswordField.spaceInPasswordError"), JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
    	
        return true;
    }
    
    /**
     * Differs from verify() in that only the characters of verifyNoSlash are checked.
     * The password field is validated to check if it's not empty and does not contain a ".", a "/", or a ":".
     * 
     * @param Component c - the component to use for the parent_component when displaying error messages (may not be null)
     * @param String passwordFieldValue - the password field value to verify
     *         
     * @return Returns true if the password field value is valid; returns false otherwise.
     * 
     */
    public static boolean verifyNSMUserLoginPassword(Component c, String passwordFieldValue) {
    	// Accepts backslash, ';', ',', single quote and space. For example, "a b;c" passes here
    	// but fails verify.
    	return verifyNSMUserLoginPassword(c, null, passwordFieldValue, true);
    }
    
    /**
     * Differs from verify() in that only the characters of verifyNoSlash are checked.
     * The password field is validated to check if it's not empty and does not contain a ".", a "/", or a ":".
     * 
     * @param Component c - the component to use for the parent_component when displaying error messages (may not be null)
     * @param String userName - userName
     * @param String passwordFieldValue - the password field value to verify  (password field)
     * @param boolean showDialog - if true and the password field value is invalid
     *                                  an error dialog will be displayed; otherwise no error dialog is displayed
     *                                  
     * @return Returns true if the password field value is valid; returns false otherwise.
     * 
     */
    public static boolean verifyNSMUserLoginPassword(Component c, String userName, String passwordFieldValue, boolean showDialog) {
    	// check for the non-empty value
    	if (passwordFieldValue == null || passwordFieldValue.equals("")) {
            if (showDialog) {
        		if (userName != null)
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getFormattedString("LhnPasswordField.passwordForUserError", new Object [] { userName }), JOptionPane.WARNING_MESSAGE);
        		else
        			new GUI_ErrorDialog().ShowErrorDlg(c, ApplicationMessages.getString("LhnPasswordField.passwordError"),  JOptionPane.WARNING_MESSAGE);
            }
        	return false;
    	}
    	
    	// check for special characters ('/', ':', and '.') that are not allowed
    	if (!verifyNoSlash(c, userName, passwordFieldValue, showDialog)) {
    		// Unlike verify, no check for the additional characters follows, so "   " is accepted
    		// as a login password.
    		return false;
    	}
    	
    	return true;
    }
}
