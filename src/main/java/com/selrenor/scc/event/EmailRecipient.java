/*
 * Holds the settings of one email notification recipient (address, which severity levels to
 * receive, message type, locale and language) and checks them before use. The three severity flags
 * can be set one by one, toggled, or read and written as a list, and getSeverityText turns them
 * into one display string. isValid checks address, severity, message type and locale in that order
 * and stops at the first failure. It stores that failure's message for getErrorText and, when
 * given a parent component, also shows it in an error dialog. acceptIncomplete is a separate
 * static prompt that asks the user whether to keep editing a recipient or accept it as it is.
 */
package com.selrenor.scc.event;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.SystemEvent.MessageType;
import com.selrenor.scc.event.SystemEvent.SeverityLevel;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JOptionPane;

public class EmailRecipient {
	/**
	 * Not checked when set; only isValidEmailAddress and isValid test it.
	 */
	private String _address;

	/**
	 * One flag per severity level; a recipient passes isValid only when at least one of the three
	 * is set.
	 */
	private boolean _criticalSeverity;
	private boolean _warningSeverity;
	private boolean _informationalSeverity;

	private MessageType _messageType = MessageType.STANDARD;

	private Locale _locale;
	private String _language;
	
	/**
	 * Same critical, warning, informational order that getSeverityText and getSeverityList use.
	 */
	public static final SeverityLevel[] SEVERITY_LIST = { 
		SeverityLevel.CRITICAL,
		SeverityLevel.WARNING,
		SeverityLevel.INFORMATIONAL
		};

	/**
	 * Message from the last failed check; isValid sets it to null first, so after a passing
	 * isValid call it is null.
	 */
	private String _errorText;

	public EmailRecipient() {
	}

	public String getAddress() {
		return _address;
	}

	public void setAddress(String address) {
		_address = address;
	}

	
	/**
	 * Joins the selected levels in critical, warning, informational order by nesting the
	 * EmailRecipient.severityFormat pattern: with all three set the result is
	 * format(format(critical, warning), informational). With none set it is the empty string.
	 */
	public String getSeverityText() {
		String severityLevelText = "";
		
		if (_criticalSeverity)
			severityLevelText = SeverityLevel.CRITICAL.getText();
		
		if (_warningSeverity) {
			String severityText = SeverityLevel.WARNING.getText();
			if (severityLevelText.isEmpty())
				severityLevelText = severityText;
			else
				severityLevelText = ApplicationMessages.getFormattedString("EmailRecipient.severityFormat", 
						new Object[] { severityLevelText,
						severityText });
		}
		
		if (_informationalSeverity) {
			String severityText = SeverityLevel.INFORMATIONAL.getText();
			if (severityLevelText.isEmpty())
				severityLevelText = severityText;
			else
				severityLevelText = ApplicationMessages.getFormattedString("EmailRecipient.severityFormat", 
						new Object[] { severityLevelText,
						severityText });
		}
		
		return severityLevelText;
	}
	
	/**
	 * Flips only the flag for the given level; any other level changes nothing, and a null
	 * argument throws NullPointerException from equals.
	 */
	public void toggleSeverity(SeverityLevel severity) {
		if (severity.equals(SeverityLevel.CRITICAL)) {
			setCriticalSeverity(!getCriticalSeverity());
		} else if (severity.equals(SeverityLevel.WARNING)) {
			setWarningSeverity(!getWarningSeverity());
		} else if (severity.equals(SeverityLevel.INFORMATIONAL)) {
			setInformationalSeverity(!getInformationalSeverity());
		}
	}
	
	/**
	 * Returns false for any level other than the three handled here.
	 */
	public boolean isSeveritySelected(SeverityLevel severity) {
		if (severity.equals(SeverityLevel.CRITICAL)) {
			return _criticalSeverity;
		} else if (severity.equals(SeverityLevel.WARNING)) {
			return _warningSeverity;
		} else if (severity.equals(SeverityLevel.INFORMATIONAL)) {
			return _informationalSeverity;
		}
		
		return false;
	}
	
	// Get a list version of the severity level.
	public ArrayList<SeverityLevel> getSeverityList() {
		ArrayList<SeverityLevel> severityList = new ArrayList<SeverityLevel>();

		if (_criticalSeverity)
			severityList.add(SeverityLevel.CRITICAL);

		if (_warningSeverity)
			severityList.add(SeverityLevel.WARNING);

		if (_informationalSeverity)
			severityList.add(SeverityLevel.INFORMATIONAL);

		return severityList;
	}

	// Set the severity level(s) from a list.
	public void setSeverityList(ArrayList<SeverityLevel> severityLevel) {
		// Overwrites all three flags, so a level absent from the list is cleared; a list holding
		// only WARNING leaves just the warning flag set.
		_criticalSeverity = severityLevel.contains(SeverityLevel.CRITICAL);
		_warningSeverity = severityLevel.contains(SeverityLevel.WARNING);
		_informationalSeverity = severityLevel.contains(SeverityLevel.INFORMATIONAL);
	}

	public boolean getCriticalSeverity() {
		return _criticalSeverity;
	}

	public void setCriticalSeverity(boolean criticalSeverity) {
		_criticalSeverity = criticalSeverity;
	}

	public boolean getWarningSeverity() {
		return _warningSeverity;
	}

	public void setWarningSeverity(boolean warningSeverity) {
		_warningSeverity = warningSeverity;
	}

	public boolean getInformationalSeverity() {
		return _informationalSeverity;
	}

	public void setInformationalSeverity(boolean informationalSeverity) {
		_informationalSeverity = informationalSeverity;
	}
	
	public MessageType getMessageType() {
		return _messageType;
	}

	public void setMessageType(MessageType messageType) {
		_messageType = messageType;
	}

	public Locale getLocale() {
		return _locale;
	}

	public void setLocale(Locale locale) {
		_locale = locale;
	}

	public String getLanguage() {
		return _language;
	}

	public void setLanguage(String language) {
		_language = language;
	}


	public String getErrorText() {
		return _errorText;
	}

	/**
	 * Full check with no parent, so a failure only sets the error text and no dialog appears.
	 */
	public boolean isValid() {
		return isValid(null);
	}

	/**
	 * On failure sets the address error text and, given a parent, shows a dialog; on success
	 * _errorText is left as it was.
	 */
	public boolean isValidEmailAddress(Component parent) {
		if (!GuiClient.isValidEmailAddress(_address)) {
			_errorText = ApplicationMessages.getString("EmailRecipient.emailAddressError2");
			
			if (parent != null) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, 
						ApplicationMessages.getString("EmailRecipient.emailAddressError2"), 
						JOptionPane.INFORMATION_MESSAGE);
			}
			
			return false;
		}
		
		return true;
	}
	
	public boolean isValid(Component parent) {
		// Cleared first so a passing call leaves no message from an earlier one.
		_errorText = null;

		// isValidEmailAddress already shows the error dialog
		if (!isValidEmailAddress(parent)) {
			_errorText = ApplicationMessages.getString("EmailRecipient.emailAddressError2");
			
			return false;
		}
		
		// No severity selected fails even with a good address.
		if (!_criticalSeverity && !_warningSeverity && !_informationalSeverity) {
			_errorText = ApplicationMessages.getString("EmailRecipient.severityError");
			
			if (parent != null) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, 
						ApplicationMessages.getString("EmailRecipient.severityError"), 
						JOptionPane.INFORMATION_MESSAGE);
			}
			
			return false;
		}

		if (_messageType == null) {
			_errorText = ApplicationMessages.getString("EmailRecipient.messageTypeError");
			
			if (parent != null) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, 
						ApplicationMessages.getString("EmailRecipient.messageTypeError"),
						JOptionPane.INFORMATION_MESSAGE);
			}
			return false;
		}

		// Only the locale is required here; _language is not checked.
		if (_locale == null) {
			_errorText = ApplicationMessages.getString("EmailRecipient.languageError");
			
			if (parent != null) {
				new GUI_ErrorDialog().ShowErrorDlg(parent, 
						ApplicationMessages.getString("EmailRecipient.languageError"),
						JOptionPane.INFORMATION_MESSAGE);
			}
			return false;
		}

		return true;
	}

	/**
	 * Returns false when the user picks the first option (edit the recipient), and true for the
	 * second option or when the dialog is closed.
	 */
	public static boolean acceptIncomplete(String emailAddress, Component parent) {
		String okString = ApplicationMessages.getString("EmailRecipient.editRecipient");
		String cancelString = ApplicationMessages.getString("EmailRecipient.acceptIncomplete");
		
		String errorText = ApplicationMessages.getFormattedString("EmailRecipient.acceptRecipientConfig2", 
				new Object[] { emailAddress,
				okString,
				cancelString });

		errorText = new GUI_ErrorDialog().BreakStringIntoStrings(errorText, 
				false, 
				70, 
				GUI_ErrorDialog.HardBreakType.Newline);

		Object[] options = {okString, cancelString };

		int answer = JOptionPane.showOptionDialog(parent, errorText,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
				options, options[0]);

		// showOptionDialog returns the chosen option's index, and YES_OPTION equals index 0, the
		// edit option; closing the window returns CLOSED_OPTION and so counts as accepting.
		if (answer == JOptionPane.YES_OPTION) {
			return false;
		} else {
			return true;
		}
	}
}
