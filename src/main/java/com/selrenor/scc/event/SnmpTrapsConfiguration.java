/*
 * Holds one system's SNMP trap settings (community string, recipient list, selected severities and
 * message type) plus two change flags that callers set and read. Severities are switched with
 * toggleSeverity and tested with hasSeverity. isEmpty reports whether nothing was entered, while
 * isValid requires all three settings and stops at the first missing one, showing a warning dialog
 * only when it is given a parent component. The list getters return the stored lists themselves,
 * so edits made through them change this object.
 */
package com.selrenor.scc.event;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.SystemEvent.MessageType;
import com.selrenor.scc.event.SystemEvent.SeverityLevel;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/* 
 * This class is used for Configuration for SNMP Traps
 */

public class SnmpTrapsConfiguration {
	private String _systemID = null;
	private String _trapsCommunityString = null;
	/**
	 * Null until setTrapRecipients is called; isEmpty and isValid treat null the same as an empty
	 * list.
	 */
	private ArrayList<SnmpTrapRecipient> _trapRecipients = null;
	/**
	 * Stays null unless setSeverities supplies a list, and while it is null toggleSeverity does
	 * nothing, so a list must be set before any severity can be switched on.
	 */
	private ArrayList<SeverityLevel> _severities = null;
	private MessageType _messageType = MessageType.STANDARD;

	// These 2 flags are used as flags for detecting user having made changes related
	// to that panel, box or table
	private boolean _trapTargetChanged = false;
	/**
	 * No other method here reads or changes either flag; they are kept only for callers to set and
	 * query.
	 */
	private boolean _trapNotificationChanged = false;

	/* default constructor */
	public SnmpTrapsConfiguration() {
	}

	/* constructor */
	public SnmpTrapsConfiguration(String systemID) {
		_systemID = systemID;
	}

	/* getters, setters */
	public String getSystemID() {
		return _systemID;
	}

	public void setSystemID(String systemID) {
		_systemID = systemID;
	}

	public String getTrapsCommunityString() {
		return _trapsCommunityString;
	}

	public void setTrapsCommunityString(String trapsCommunityString) {
		_trapsCommunityString = trapsCommunityString;
	}

	public ArrayList<SnmpTrapRecipient> getTrapRecipients() {
		return _trapRecipients;
	}

	public void setTrapRecipients(ArrayList<SnmpTrapRecipient> trapRecipients) {
		_trapRecipients = trapRecipients;
	}

	public ArrayList<SeverityLevel> getSeverities() {
		return _severities;
	}

	public void setSeverities(ArrayList<SeverityLevel> severities) {
		_severities = severities;
	}

	/* whether a severity is selected; toggle a severity on or off */
	public boolean hasSeverity(SeverityLevel severity) {
		if (_severities != null && _severities.contains(severity))
			return true;
		return false;
	}

	/**
	 * Calling it twice with the same level restores the list; if the list holds a level twice,
	 * each removal drops only one copy.
	 */
	public void toggleSeverity(SeverityLevel severity) {
		if (_severities != null) {
			if (_severities.contains(severity))
				_severities.remove(severity);
			else
				_severities.add(severity);
		}
	}

	public MessageType getMessageType() {
		return _messageType;
	}

	public void setMessageType(MessageType messageType) {
		_messageType = messageType;
	}

	/* if community string, trap recipients and severities are all empty */
	public boolean isEmpty() {
		// A community string of only spaces counts as empty because it is trimmed first; all three
		// parts must be empty for true, so a single recipient makes the result false.
		if ((_trapsCommunityString == null || _trapsCommunityString.trim().length() == 0)
				&& (_trapRecipients == null || _trapRecipients.size() == 0)
				&& (_severities == null || _severities.size() == 0))
			return true;
		return false;
	}

	/* if this object is valid */
	public boolean isValid() {
		return isValid(null);
	}

	/* determine the object is valid. */
	public boolean isValid(Component parent) {
		// The checks run in a fixed order (community string, recipients, severities) and only the
		// first failure is reported, so a configuration missing all three shows just the
		// community-string warning.
		boolean isCommunityStringValid = _trapsCommunityString != null && _trapsCommunityString.trim().length() > 0 ? true
				: false;
		boolean isRecipientsSelected = _trapRecipients != null && _trapRecipients.size() > 0 ? true : false;
		boolean isSeveritiesSelected = _severities != null && _severities.size() > 0 ? true : false;
		// With a null parent, as passed by isValid(), no dialog appears and only the boolean
		// result reports the problem.
		boolean isParentValid = parent != null ? true : false;

		if (isCommunityStringValid == false) {
			if (isParentValid)
				(new GUI_ErrorDialog()).ShowErrorDlg(parent,
						ApplicationMessages.getString("SnmpTrapsConfiguration.validSNMPTrapMsg"),
						JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (isRecipientsSelected == false) {
			if (isParentValid)
				(new GUI_ErrorDialog()).ShowErrorDlg(parent,
						ApplicationMessages.getString("SnmpTrapsConfiguration.oneTrapRecipientRequiredMsg"),
						JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (isSeveritiesSelected == false) {
			if (isParentValid)
				(new GUI_ErrorDialog()).ShowErrorDlg(parent,
						ApplicationMessages.getString("SnmpTrapsConfiguration.oneTrapSeverityRequiredMsg"),
						JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;
	}

	public boolean isTrapTargetChanged() {
		return _trapTargetChanged;
	}

	public void setTrapTargetChanged(boolean flag) {
		_trapTargetChanged = flag;
	}

	public boolean isTrapNotificationChanged() {
		return _trapNotificationChanged;
	}

	public void setTrapNotificationChanged(boolean flag) {
		_trapNotificationChanged = flag;
	}

}
