/*
 * Holds an SNMP community name, address and mask, each starting as an empty string, with value
 * equality and a validity check. equals compares the three fields null-safely and hashCode hashes
 * the same three fields, so equal objects have equal hashes. isValid requires a non-blank
 * community and a non-null mask and does not check the address. When given a parent component,
 * isValid shows a dialog explaining why the check failed.
 */
package com.selrenor.scc.event;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JOptionPane;

public class SnmpCommunity {
	private String _community = "";
	private String _address = "";
	private String _mask = "";

	public String getCommunity() {
		return _community;
	}

	public void setCommunity(String community) {
		_community = community;
	}

	public String getAddress() {
		return _address;
	}

	public void setAddress(String address) {
		_address = address;
	}

	public String getMask() {
		return _mask;
	}

	public void setMask(String mask) {
		_mask = mask;
	}

	public boolean equals(final Object o) {
		// instanceof is false for null, so equals(null) returns false here.
		if (!(o instanceof SnmpCommunity))
			return false;

		// Test object attributes for equality to NOT get null pointer
		// exceptions.
		if (_community == null && ((SnmpCommunity) o)._community != null)
			return false;
		if (_community != null && ((SnmpCommunity) o)._community == null)
			return false;
		if (_community != null && ((SnmpCommunity) o)._community != null
				&& !_community.equals(((SnmpCommunity) o)._community)) {
			return false;
		}
		if (_address == null && ((SnmpCommunity) o)._address != null)
			return false;
		if (_address != null && ((SnmpCommunity) o)._address == null)
			return false;
		if (_address != null && ((SnmpCommunity) o)._address != null && !_address.equals(((SnmpCommunity) o)._address)) {
			return false;
		}
		if (_mask == null && ((SnmpCommunity) o)._mask != null)
			return false;
		if (_mask != null && ((SnmpCommunity) o)._mask == null)
			return false;
		if (_mask != null && ((SnmpCommunity) o)._mask != null && !_mask.equals(((SnmpCommunity) o)._mask)) {
			return false;
		}

		return true;
	} // end equals()

	public int hashCode() {
		// Objects.hash accepts null fields, matching the null-safe comparisons in equals.
		return Objects.hash(_community, _address, _mask);
	}

	public boolean isValid() {
		return isValid(null);
	}

	public boolean isValid(final Component parent) {
		if (_community == null || _community.trim().length() == 0) {
			// A dialog is shown only when a parent is given; isValid() passes null for a silent
			// check. Example: a community of "  " trims to length 0 and fails.
			if (parent != null) {
				GUI_ErrorDialog ed = new GUI_ErrorDialog();
				ed.ShowErrorDlg(parent, ApplicationMessages.getString("SnmpCommunity.emptyAccessControl"), JOptionPane.INFORMATION_MESSAGE);
			}
			return false;
		}
		// _address may be blank
		if (_mask == null) {
			if (parent != null) {
				GUI_ErrorDialog ed = new GUI_ErrorDialog();
				ed.ShowErrorDlg(parent, ApplicationMessages.getString("SnmpCommunity.emptyControlMask"), JOptionPane.INFORMATION_MESSAGE);
			}
			return false;
		}
		// Reached with a non-blank community and any non-null mask, including an empty one.
		return true;
	}
}
