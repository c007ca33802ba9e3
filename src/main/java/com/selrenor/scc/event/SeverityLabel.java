/*
 * Builds a panel that shows which severities an email recipient receives, as one label with joined
 * text and a row of icons. The levels are checked in the order critical, warning, informational.
 * The first selected level sets the text, and each later one is joined to it through the
 * SeverityLabel.severityFormat pattern. Example: warning and informational give format(WARNING
 * text, INFORMATIONAL text) with the minor and info icons. The same text becomes the tooltip; with
 * no level selected, the text is empty and there are no icons.
 */
package com.selrenor.scc.event;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.util.CompoundIcon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SeverityLabel extends JPanel {
	private static final long serialVersionUID = -3158384424152890145L;
	private EmailRecipient _recipient;

	public SeverityLabel(final EmailRecipient recipient) {
		_recipient = recipient;
		layoutSeverities();
	}

	private void layoutSeverities() {
		setLayout(new GridBagLayout());
		List<Icon> icons = new ArrayList<Icon>();
		String severityText = "";
		if (_recipient.getCriticalSeverity()) {
			severityText = SystemEvent.SeverityLevel.CRITICAL.getText();
			icons.add(IconNames.getIconNames().critical15Icon);
		}
		if (_recipient.getWarningSeverity()) {
			// Non-empty text means an earlier level was added, so join; otherwise this level
			// starts the text.
			if (severityText != null && !severityText.isEmpty()) {
				severityText = ApplicationMessages.getFormattedString("SeverityLabel.severityFormat",
						new Object[] { severityText, SystemEvent.SeverityLevel.WARNING.getText() });
			} else
				severityText = SystemEvent.SeverityLevel.WARNING.getText();
			icons.add(IconNames.getIconNames().minor15Icon);
		}
		if (_recipient.getInformationalSeverity()) {
			if (severityText != null && !severityText.isEmpty()) {
				severityText = ApplicationMessages.getFormattedString("SeverityLabel.severityFormat",
						new Object[] { severityText, SystemEvent.SeverityLevel.INFORMATIONAL.getText() });
			} else
				severityText = SystemEvent.SeverityLevel.INFORMATIONAL.getText();
			icons.add(IconNames.getIconNames().info15Icon);
		}
		JLabel iconLabel = new JLabel(severityText, null, SwingConstants.CENTER);
		add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 0), 0, 0));
		// Lays the icons side by side along the X axis, in the same order as the levels in the
		// text.
		iconLabel.setIcon(new CompoundIcon(CompoundIcon.Axis.X_AXIS, 0, 1.0f, 0.0f, icons.toArray(new Icon[] {})));
		setToolTipText(severityText);
	} // end layoutSeverities()
}
