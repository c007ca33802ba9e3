/*
 * Shows an SnmpTrapsConfiguration read-only. The constructor builds a grid layout in init and then
 * fills it through setAllValues, which in turn fills the recipient table through
 * setAllTrapRecipients. The severity checkboxes are disabled, so they only display which
 * severities are selected. A status label with an alarm hint appears only when the SNMP trap
 * status reported for the configuration's system is not OK. setAllValues can be called again to
 * show another configuration, and the recipient rows are then replaced rather than appended.
 */
package com.selrenor.scc.event;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.SystemEvent.SeverityLevel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_display.EventsSnmpTreeNode;
import com.selrenor.scc.scc_display.ItemStatus;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/* 
 * JPanel 
 * base: JPanel 
 * data structure: jTableIPs 
 * method: 'setAllValues' to setup panel with data
 * method: 'setAllTrapRecipients' to add rows for jtable data structure
 */
public class SnmpTrapsPanel extends JPanel {
	private static final long serialVersionUID = 684456890064865501L;

	/* instance */
	private LHN_Label_Highlight trapCommunityLabel = new LHN_Label_Highlight();
	private JLabel trapCommunityValue = new JLabel();
	private LHN_Label_Highlight trapsLabel = new LHN_Label_Highlight();
	/**
	 * Column 0 holds the IP address or host name and column 1 the version, matching the order of
	 * each row array built in setAllTrapRecipients. This field must stay declared before
	 * jTableIPs, because instance fields are initialised in textual order and the table is
	 * constructed from this array.
	 */
	private String[] columnNames = {
			ApplicationMessages.getString("EditSNMPTraps_Dialog.ipHostnameColumn"), // 0
			ApplicationMessages.getString("EditSNMPTraps_Dialog.versionColumn"), }; // 1

	// data structure
	private LHN_Table jTableIPs = new LHN_Table(columnNames, true, null);
	/**
	 * Wraps the recipient table, which init places in its viewport.
	 */
	private LHN_ScrollPane IPsScrollPane1 = new LHN_ScrollPane();
	private LHN_Label_Highlight trapsSeveritiesLabel = new LHN_Label_Highlight();
	private LHN_CheckBox criticalCheckbox = new LHN_CheckBox();
	private JLabel criticalLabel = new JLabel();
	private LHN_CheckBox warningCheckbox = new LHN_CheckBox();
	private JLabel warningLabel = new JLabel();
	private LHN_CheckBox informationalCheckbox = new LHN_CheckBox();
	private JLabel informationalLabel = new JLabel();
	private LHN_Label_Highlight messageLengthLabel = new LHN_Label_Highlight();
	private JLabel messageLengthValue = new JLabel();
	private JLabel alarmLabel = new JLabel();
	private LHN_Label_Highlight statusLabel = new LHN_Label_Highlight(
			ApplicationMessages.getString("AlarmViewPanel.statusLabelText"));

	/* constructor */
	public SnmpTrapsPanel(SnmpTrapsConfiguration snmpTrapsConfiguration) {
		// init must run first, because setAllValues writes into the components that init has laid
		// out and named.
		init();
		setAllValues(snmpTrapsConfiguration);
	}

	/* init panel data */
	private void init() {
		this.setLayout(new GridBagLayout());

		TitledBorder titledBorderPanel = new TitledBorder(ApplicationMessages.getString("SnmpTrapsPanel.titledBorder"));
		this.setBorder(titledBorderPanel);
		this.setName(titledBorderPanel.getTitle());

		trapCommunityLabel.setText(ApplicationMessages.getString("SnmpTrapsPanel.trapCommunityLabel"));
		trapsLabel.setText(ApplicationMessages.getString("SnmpTrapsPanel.trapsRecipientsLabel"));
		IPsScrollPane1.getViewport().add(jTableIPs, null);
		trapsSeveritiesLabel.setText(ApplicationMessages.getString("SnmpTrapsPanel.trapOnlyTheseSeverities"));
		criticalLabel.setText(ApplicationMessages.getString("SystemEvent.severityCritical"));
		criticalLabel.setIcon(IconNames.getIconNames().critical15Icon);
		warningLabel.setText(ApplicationMessages.getString("SystemEvent.severityWarning"));
		warningLabel.setIcon(IconNames.getIconNames().minor15Icon);
		informationalLabel.setText(ApplicationMessages.getString("SystemEvent.severityInformational"));
		informationalLabel.setIcon(IconNames.getIconNames().info15Icon);
		messageLengthLabel.setText(ApplicationMessages.getString("SnmpTrapsPanel.messageLengthLabel"));

		// Disabled because the panel only displays the configuration; nothing here feeds a
		// checkbox change back into the configuration.
		criticalCheckbox.setEnabled(false);
		warningCheckbox.setEnabled(false);
		informationalCheckbox.setEnabled(false);
		alarmLabel.setText(ApplicationMessages.getString("Cluster.seeAlarms"));
		alarmLabel.setIcon(IconNames.getIconNames().minor15Icon);

		// Grid rows are: 0 status and alarm, 1 community string, 3 recipients heading, 4 to 5 the
		// table, 6 severities heading, 7 to 9 one checkbox and label pair per severity, 10 message
		// length. Headings take columns 0 to 1 and values take columns 2 to 3.
		this.add(statusLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.add(alarmLabel, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		this.add(trapCommunityLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.add(trapCommunityValue, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// Leave grid row 2 empty.
		this.add(trapsLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// This is the only component with weight in both directions and BOTH fill, so the table
		// absorbs any extra width and height when the panel is resized; it spans four columns and
		// two rows.
		this.add(IPsScrollPane1, new GridBagConstraints(0, 4, 4, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		this.add(trapsSeveritiesLabel, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// The left inset of 20, against 5 elsewhere, indents each checkbox beneath the severities
		// heading.
		this.add(criticalCheckbox, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));

		// Horizontal weight 1.0 gives spare width to the severity labels, so the checkboxes stay
		// at the left edge.
		this.add(criticalLabel, new GridBagConstraints(1, 7, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		this.add(warningCheckbox, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));

		this.add(warningLabel, new GridBagConstraints(1, 8, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		this.add(informationalCheckbox, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));

		this.add(informationalLabel, new GridBagConstraints(1, 9, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		this.add(messageLengthLabel, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.add(messageLengthValue, new GridBagConstraints(2, 10, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// give all objects names.
		this.trapCommunityValue.setName(trapCommunityLabel.getText());
		// Component names are copied from label texts, so these calls must come after the setText
		// calls above; otherwise the components would be named before their labels have text.
		this.IPsScrollPane1.setName(trapsLabel.getText());
		this.jTableIPs.setName(trapsLabel.getText());
		this.criticalCheckbox.setName(criticalLabel.getText());
		this.warningCheckbox.setName(warningLabel.getText());
		this.informationalCheckbox.setName(informationalLabel.getText());
		this.messageLengthValue.setName(messageLengthLabel.getText());
	}

	/* load the configuration data into the panel */
	public void setAllValues(SnmpTrapsConfiguration cfg) {
		// A null configuration leaves the panel as init built it: empty value labels, unchecked
		// boxes, no rows, and the status and alarm visibility unchanged.
		if (cfg == null)
			return;
		
		// Both labels are hidden when the status is OK and shown for any other value, including
		// null.
		ItemStatus snmpTrapRecipientStatus = EventsSnmpTreeNode.getSNMPConfiguredStatus(cfg.getSystemID(), "SNMP Trap");
		alarmLabel.setVisible(snmpTrapRecipientStatus != ItemStatus.OK);
		statusLabel.setVisible(snmpTrapRecipientStatus != ItemStatus.OK);
		
		// set the community string into its label
		trapCommunityValue.setText(cfg.getTrapsCommunityString());

		// set the severities options only as FYI which trap would be sent
		criticalCheckbox.setSelected(cfg.hasSeverity(SeverityLevel.CRITICAL));
		warningCheckbox.setSelected(cfg.hasSeverity(SeverityLevel.WARNING));
		informationalCheckbox.setSelected(cfg.hasSeverity(SeverityLevel.INFORMATIONAL));

		// set the message type
		String messageTypeStr = ApplicationMessages.getString("CommonText.notApplicable");
		// When no message type is set, the localised not-applicable text is shown instead of the
		// enum's toString.
		if (cfg.getMessageType() != null)
			messageTypeStr = cfg.getMessageType().toString();
		messageLengthValue.setText(messageTypeStr);

		// set the table of different trap recipients
		setAllTrapRecipients(cfg);
	}

	/* used in setAllValues() to fill the recipients table */
	private void setAllTrapRecipients(SnmpTrapsConfiguration cfg) {
		// Each recipient becomes one two-cell row, in the order of the configuration's list.
		ArrayList<SnmpTrapRecipient> trapRecipients = cfg.getTrapRecipients();
		// A null list returns before the table is cleared, so rows from an earlier call stay in
		// place; an empty list clears the table. Clearing first makes a repeated call replace the
		// rows, and the casts require the table's model to be a DefaultTableModel.
		if (trapRecipients == null)
			return;
		((DefaultTableModel) jTableIPs.getModel()).setRowCount(0);
		
		// add out string into rows for jtable
		for (SnmpTrapRecipient trapRecipient : trapRecipients) {
			String[] trapRecipientS = { trapRecipient.getIpHostAddress(), trapRecipient.getVersionS() };
			((DefaultTableModel) jTableIPs.getModel()).addRow(trapRecipientS);
		}
	}
}
