/*
 * Combo box entry for an interface name: toString gives the plain name, or a localized "disabled"
 * text built around it.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;

public class SaniqComboItem {
	boolean		disabled	= false;
	String		interfaceName	= "";

	public SaniqComboItem(boolean newDisabled, String newInterfaceName) {
		disabled = newDisabled;
		interfaceName = newInterfaceName;
	}

	public String toString() {
		if (disabled)
			return ApplicationMessages.getFormattedString("SaniqComboItem.disabledText", new Object[] { interfaceName });
		return interfaceName;
	}
}
