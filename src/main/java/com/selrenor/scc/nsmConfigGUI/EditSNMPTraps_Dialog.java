/*
 * Edits SNMP trap settings in a dialog: a community string, a table of recipient hosts with their
 * trap version and, in one mode, severity filters and message length. The mode depends on whether
 * a SnmpTrapsConfiguration is passed in. Without one, values are read from and written to the
 * device found by serial number in the hardware data model. With one, the dialog edits that
 * configuration, and on OK it builds a new one, compares it with the old one and sends any changes
 * through a CIM call that uses the event manager's gateway and credentials. The recipient table's
 * model is the state that Add, Edit, Delete, the nested AddEditTrapDialog and both apply paths
 * read or change, and callers read getOkPressed and getSnmpTrapsConfiguration once the dialog is
 * gone.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.DataRetriever;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SNMPTrap;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_SnmpPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIM_SetSnmpTrapsConfiguration;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.SnmpTrapRecipient;
import com.selrenor.scc.event.SnmpTrapsConfiguration;
import com.selrenor.scc.event.SystemEvent;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog for SNMP trap recipients that also serves as the table's double-click target. It runs in
 * device mode when _snmpTrapsConfiguration is null and in configuration mode otherwise. The mode
 * decides which help ID is used, whether the severity and message panel exists, where values load
 * from and what OK does.
 */
public class EditSNMPTraps_Dialog extends CancelOpOnClose_dialog
		implements LHN_Table_DoubleClickInterface {
	private static final long serialVersionUID = -5155228027918513830L;

	/**
	 * Serial number used to look up the device in HydraDataModel, both here and in the nested
	 * add/edit dialog when it decides whether v1 is allowed.
	 */
	private String nasSn;

	/**
	 * Null while adding and set to the edited row while editing. AddEditTrapDialog reads it to
	 * pre-fill the host, to pick the version button and to skip its duplicate check.
	 */
	private Info_SNMPTrap currentTrapInfo = null;

	private LhnHelpBtn jButtonUserHelp;

	private LHN_Label_Highlight trapCommunityLabel;

	private LhnTextField communityTextField;

	private LHN_Label_Highlight trapsLabel;

	private String[] columnNames;

	private LHN_Table jTableIPs;

	private LHN_ScrollPane IPsScrollPane1;

	private LHN_Label_Highlight severitiesLabel;

	private LHN_CheckBox criticalCheckbox;

	private JLabel criticalLabel;

	private LHN_CheckBox warningCheckbox;

	private JLabel warningLabel;

	private LHN_CheckBox informationalCheckbox;

	private JLabel informationalLabel;

	private LHN_Label_Highlight messageLengthLabel;

	private JRadioButton briefMessageRadioBtn;

	private JRadioButton standardMessageRadioBtn;

	private JRadioButton verboseMessageRadioBtn;

	private ButtonGroup messageTypeGroup;

	private JButton jButtonAdd;

	private JButton jButtonEdit;

	private JButton jButtonDelete;

	/**
	 * Initial size applied by both constructors right after jbInit.
	 */
	private Dimension dialogSize = new Dimension(480, 400);

	/**
	 * Null selects device mode. In configuration mode it holds the configuration being edited, and
	 * a successful OK with changes replaces it with the newly built configuration.
	 */
	private SnmpTrapsConfiguration _snmpTrapsConfiguration;

	/**
	 * Becomes true only on an OK that applies something, so callers can tell an applied dialog
	 * from a cancelled or unchanged one.
	 */
	private boolean _okPressed = false;

	/**
	 * Created in childInitEnterAndEscBehavior rather than here, and jbInit adds it to the layout,
	 * so that method must already have run by then.
	 */
	private JButton okButton;

	private JButton cancelButton;

	public static EditSNMPTraps_Dialog createEditSNMPTrapsDialog(
			Component parent, String nasSn) {
		return createEditSNMPTrapsDialog(parent, nasSn, null);
	}

	/**
	 * Picks the constructor by the type of the window that holds parent. Any owner that is not a
	 * Dialog is cast to Frame, so the parent's window must be one or the other.
	 */
	public static EditSNMPTraps_Dialog createEditSNMPTrapsDialog(
			Component parent, String nasSn,
			SnmpTrapsConfiguration snmpTrapsConfiguration) {
		Window owner = new GUI_Utilities().getWindowForComponent(parent);

		if (owner instanceof Dialog) {
			return new EditSNMPTraps_Dialog((Dialog) owner, nasSn,
					snmpTrapsConfiguration);
		}

		return new EditSNMPTraps_Dialog((Frame) owner, nasSn,
				snmpTrapsConfiguration);
	}

	/**
	 * Builds every component before calling jbInit, because jbInit lays them out and fills them.
	 * It then sizes, centres and shows the dialog. Any exception from that setup is passed to
	 * SCC.DisplayAndWriteException and is not rethrown to the caller.
	 */
	private EditSNMPTraps_Dialog(Frame frame, String nasSn,
			SnmpTrapsConfiguration snmpTrapsConfiguration) throws HeadlessException {
		super(frame,
				ApplicationMessages.getString("EditSNMPTrapsDialog.title"));

		LhnJavaHelpStrings.getLhnJavaHelpStrings();

		this.jButtonUserHelp = new LhnHelpBtn("EnableSNMPTraps");

		this.trapCommunityLabel = new LHN_Label_Highlight();

		this.communityTextField = new LhnTextField(
				"/\n\t\r", "-_~`!@$%^&*():;=+[]{}|,.<>?", 80,
				LhnTextField.LengthType.Characters,
				EnumSet.of(LhnTextField.AllowedInputs.Letters,
						LhnTextField.AllowedInputs.Numbers));

		this.trapsLabel = new LHN_Label_Highlight();

		this.columnNames = new String[] {
				ApplicationMessages
						.getString("EditSNMPTraps_Dialog.ipHostnameColumn"),
				ApplicationMessages
						.getString("EditSNMPTraps_Dialog.versionColumn") };

		this.jTableIPs = new LHN_Table(this.columnNames, true, this);
		this.IPsScrollPane1 = new LHN_ScrollPane();

		this.severitiesLabel = new LHN_Label_Highlight();
		this.criticalCheckbox = new LHN_CheckBox();
		this.criticalLabel = new JLabel();
		this.warningCheckbox = new LHN_CheckBox();
		this.warningLabel = new JLabel();
		this.informationalCheckbox = new LHN_CheckBox();
		this.informationalLabel = new JLabel();

		this.messageLengthLabel = new LHN_Label_Highlight();
		this.briefMessageRadioBtn = new JRadioButton(
				ApplicationMessages.getString("SystemEvent.messageBrief"));
		this.standardMessageRadioBtn = new JRadioButton(
				ApplicationMessages.getString("SystemEvent.messageStandard"));
		this.verboseMessageRadioBtn = new JRadioButton(
				ApplicationMessages.getString("SystemEvent.messageVerbose"));
		this.messageTypeGroup = new ButtonGroup();
		this.jButtonAdd = new JButton();
		this.jButtonEdit = new JButton();
		this.jButtonDelete = new JButton();

		this.nasSn = nasSn;
		this._snmpTrapsConfiguration = snmpTrapsConfiguration;
		try {
			jbInit();
			setSize(this.dialogSize);
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}

	/**
	 * Same setup as the Frame constructor, for a dialog owned by another Dialog. A change to
	 * either constructor has to be copied to the other.
	 */
	private EditSNMPTraps_Dialog(Dialog owner, String nasSn,
			SnmpTrapsConfiguration snmpTrapsConfiguration)
			throws HeadlessException {
		super(owner,
				ApplicationMessages.getString("EditSNMPTrapsDialog.title"));

		LhnJavaHelpStrings.getLhnJavaHelpStrings();

		this.jButtonUserHelp = new LhnHelpBtn("EnableSNMPTraps");

		this.trapCommunityLabel = new LHN_Label_Highlight();

		this.communityTextField = new LhnTextField(
				"/\n\t\r", "-_~`!@$%^&*():;=+[]{}|,.<>?", 80,
				LhnTextField.LengthType.Characters,
				EnumSet.of(LhnTextField.AllowedInputs.Letters,
						LhnTextField.AllowedInputs.Numbers));

		this.trapsLabel = new LHN_Label_Highlight();

		this.columnNames = new String[] {
				ApplicationMessages
						.getString("EditSNMPTraps_Dialog.ipHostnameColumn"),
				ApplicationMessages
						.getString("EditSNMPTraps_Dialog.versionColumn") };

		this.jTableIPs = new LHN_Table(this.columnNames, true, this);
		this.IPsScrollPane1 = new LHN_ScrollPane();

		this.severitiesLabel = new LHN_Label_Highlight();
		this.criticalCheckbox = new LHN_CheckBox();
		this.criticalLabel = new JLabel();
		this.warningCheckbox = new LHN_CheckBox();
		this.warningLabel = new JLabel();
		this.informationalCheckbox = new LHN_CheckBox();
		this.informationalLabel = new JLabel();

		this.messageLengthLabel = new LHN_Label_Highlight();
		this.briefMessageRadioBtn = new JRadioButton(
				ApplicationMessages.getString("SystemEvent.messageBrief"));
		this.standardMessageRadioBtn = new JRadioButton(
				ApplicationMessages.getString("SystemEvent.messageStandard"));
		this.verboseMessageRadioBtn = new JRadioButton(
				ApplicationMessages.getString("SystemEvent.messageVerbose"));
		this.messageTypeGroup = new ButtonGroup();
		this.jButtonAdd = new JButton();
		this.jButtonEdit = new JButton();
		this.jButtonDelete = new JButton();

		this.nasSn = nasSn;
		this._snmpTrapsConfiguration = snmpTrapsConfiguration;
		try {
			jbInit();
			setSize(this.dialogSize);
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}

	/**
	 * In configuration mode this returns the configuration passed in, or the newly built one after
	 * an OK that found changes.
	 */
	public SnmpTrapsConfiguration getSnmpTrapsConfiguration() {
		return this._snmpTrapsConfiguration;
	}

	public boolean getOkPressed() {
		return this._okPressed;
	}

	/**
	 * Edits the selected recipient and is also wired to the Edit button. It copies the row into
	 * currentTrapInfo first, so the add/edit dialog opens pre-filled and skips its duplicate-host
	 * check.
	 */
	public void doDoubleAction() {
		int selectedRow = this.jTableIPs.getSelectedRow();

		if (selectedRow < 0) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							this,
							ApplicationMessages
									.getString("EditSNMPTraps_Dialog.makeSelectionError"),
							JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Both columns are read with toString(), so row cells must not be null.
		this.currentTrapInfo = new Info_SNMPTrap(this.jTableIPs.getValueAt(
				selectedRow, 0).toString(), this.jTableIPs.getValueAt(
				selectedRow, 1).toString());

		AddEditTrapDialog dlg = new AddEditTrapDialog(
				ApplicationMessages
						.getString("EditSNMPTraps_Dialog.editIPorHostname"));

		// Cancelling returns before the table is touched. Otherwise the old row is removed and the
		// edited one is inserted at the same index, so the entry keeps its place in the list.
		if (dlg.isCancelled()) {
			return;
		}

		((DefaultTableModel) this.jTableIPs.getModel())
				.removeRow(selectedRow);

		String ip = dlg.getValue();
		String[] str = { ip, dlg.getVersion() };

		((DefaultTableModel) this.jTableIPs.getModel()).insertRow(
				selectedRow, str);
	}

	/**
	 * Sets the help ID and the serial-number and system-ID context of the community field, then
	 * lays out the trap panel, the optional attributes panel and OK/Cancel. It wires the listeners
	 * and finally loads values, so the loaded values land in components that already exist.
	 */
	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());

		// Device mode uses the "EnableSNMPTraps" help topic and configuration mode uses
		// "AddSNMPTraps".
		if (this._snmpTrapsConfiguration == null) {
			LhnJavaHelpStrings.getLhnJavaHelpStrings();
			this.jButtonUserHelp.setHelpID("EnableSNMPTraps");
		} else {
			LhnJavaHelpStrings.getLhnJavaHelpStrings();
			this.jButtonUserHelp.setHelpID("AddSNMPTraps");
		}
		this.communityTextField.setNsmSerialNumbers(this.nasSn);
		// System IDs only exist in configuration mode, so the community field gets them only then.
		if(this._snmpTrapsConfiguration != null) {
			this.communityTextField.setSystemIds(this._snmpTrapsConfiguration.getSystemID());
		}
		
		JPanel snmpTrapPanel = new JPanel();
		snmpTrapPanel.setLayout(new GridBagLayout());
		snmpTrapPanel.setPreferredSize(new Dimension(420, 300));
		snmpTrapPanel.setMinimumSize(new Dimension(420, 300));
		snmpTrapPanel
				.setBorder(new TitledBorder(
						ApplicationMessages
								.getString("EditSNMPTrapsDialog.titledBorder")));

		this.trapCommunityLabel
				.setText(ApplicationMessages
						.getString("EditSNMPTrapsDialog.trapCommunityLabel"));

		this.trapsLabel
				.setText(ApplicationMessages
						.getString("EditSNMPTrapsDialog.trapsLabel"));

		this.jButtonAdd
				.setText(ApplicationMessages
						.getString("EditSNMPTrapsDialog.buttonAdd"));
		this.jButtonEdit
				.setText(ApplicationMessages
						.getString("EditSNMPTrapsDialog.buttonEdit"));

		this.jButtonDelete
				.setText(ApplicationMessages
						.getString("EditSNMPTrapsDialog.buttonRemove"));

		this.IPsScrollPane1.getViewport().add(this.jTableIPs, null);

		// The anchor arguments are GridBagConstraints constants: 12 is NORTHEAST, 17 WEST, 13
		// EAST, 18 NORTHWEST and 10 CENTER. A fill of 0 is NONE.
		add(this.jButtonUserHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				12, 0, new Insets(5, 5, 0, 5), 0, 0));

		snmpTrapPanel.add(this.trapCommunityLabel, new GridBagConstraints(0,
				1, 1, 1, 0.0, 0.0, 17, 0, new Insets(5, 5, 5, 5), 0, 0));
		snmpTrapPanel.add(this.communityTextField, new GridBagConstraints(1, 1,
				1, 1, 0.0, 0.0, 13, GridBagConstraints.HORIZONTAL, new Insets(
						5, 5, 5, 5), 150, 0));

		snmpTrapPanel.add(this.trapsLabel, new GridBagConstraints(0, 2, 1, 1,
				0.0, 0.0, 18, 0, new Insets(5, 5, 5, 5), 0, 0));

		// The table's scroll pane is the only component in this panel with weight 1.0 on both axes
		// and BOTH fill, so it takes all extra space when the dialog is resized.
		snmpTrapPanel.add(this.IPsScrollPane1, new GridBagConstraints(1, 2, 1,
				1, 1.0D, 1.0D, 13, GridBagConstraints.BOTH, new Insets(5, 5, 0,
						5), 0, 0));

		// Add, Edit and Delete share grid cell (1,3) and are separated only by their WEST, CENTER
		// and EAST anchors. Giving them separate cells would change the row layout.
		snmpTrapPanel.add(this.jButtonAdd, new GridBagConstraints(1, 3, 1, 1,
				0.0, 0.0, 17, 0, new Insets(5, 4, 5, 5), 0, 0));
		snmpTrapPanel.add(this.jButtonEdit, new GridBagConstraints(1, 3, 1, 1,
				0.0, 0.0, 10, 0, new Insets(5, 5, 5, 5), 0, 0));
		snmpTrapPanel.add(this.jButtonDelete, new GridBagConstraints(1, 3, 1,
				1, 0.0, 0.0, 13, 0, new Insets(5, 5, 5, 4), 0, 0));

		add(snmpTrapPanel, new GridBagConstraints(0, 1, 3, 3, 1.0D, 1.0D, 12,
				GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0));

		// The severity checkboxes and message-length radio buttons are laid out only in
		// configuration mode. In device mode they still exist but are never shown or read.
		if (this._snmpTrapsConfiguration != null) {
			JPanel sevPanel = new JPanel();
			sevPanel.setLayout(new GridBagLayout());
			sevPanel.setBorder(new TitledBorder(
					ApplicationMessages
							.getString("EditSNMPTrapsDialog.titledBorderAttributes")));

			this.severitiesLabel
					.setText(ApplicationMessages
							.getString("EditSNMPTrapsDialog.trapOnlyTheseSeverties"));

			this.criticalLabel
					.setText(ApplicationMessages
							.getString("SystemEvent.severityCritical"));
			this.criticalLabel
					.setIcon(com.selrenor.scc.nsmConfigGUI.IconNames
							.getIconNames().critical15Icon);

			this.warningLabel
					.setText(ApplicationMessages
							.getString("SystemEvent.severityWarning"));
			this.warningLabel
					.setIcon(com.selrenor.scc.nsmConfigGUI.IconNames
							.getIconNames().minor15Icon);

			this.informationalLabel.setText(ApplicationMessages
					.getString("SystemEvent.severityInformational"));
			this.informationalLabel
					.setIcon(com.selrenor.scc.nsmConfigGUI.IconNames
							.getIconNames().info15Icon);

			this.messageLengthLabel
					.setText(ApplicationMessages
							.getString("EditSNMPTrapsDialog.messageLengthLabel"));

			// Grouping the three radio buttons makes at most one message length selectable. Until
			// setAllValuesInThis selects one, none is selected.
			this.messageTypeGroup.add(this.briefMessageRadioBtn);
			this.messageTypeGroup.add(this.standardMessageRadioBtn);
			this.messageTypeGroup.add(this.verboseMessageRadioBtn);

			sevPanel.add(this.severitiesLabel, new GridBagConstraints(0, 0, 2,
					1, 0.0, 0.0, 18, 0, new Insets(5, 5, 5, 5), 0, 0));

			sevPanel.add(this.criticalCheckbox, new GridBagConstraints(0, 1, 1,
					1, 0.0, 0.0, 18, 0, new Insets(5, 20, 0, 5), 0, 0));
			sevPanel.add(this.criticalLabel, new GridBagConstraints(1, 1, 1, 1,
					1.0D, 0.0D, 18, GridBagConstraints.HORIZONTAL, new Insets(
							5, 5, 0, 5), 0, 0));

			sevPanel.add(this.warningCheckbox, new GridBagConstraints(0, 2, 1,
					1, 0.0, 0.0, 18, 0, new Insets(5, 20, 0, 5), 0, 0));
			sevPanel.add(this.warningLabel, new GridBagConstraints(1, 2, 1, 1,
					1.0D, 0.0D, 18, GridBagConstraints.HORIZONTAL, new Insets(
							5, 5, 0, 5), 0, 0));

			sevPanel.add(this.informationalCheckbox, new GridBagConstraints(0,
					3, 1, 1, 0.0, 0.0, 18, 0, new Insets(5, 20, 0, 5), 0, 0));
			sevPanel.add(this.informationalLabel, new GridBagConstraints(1, 3,
					1, 1, 1.0D, 0.0D, 18, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 0, 5), 0, 0));

			sevPanel.add(this.messageLengthLabel, new GridBagConstraints(2, 0,
					2, 1, 0.0, 0.0, 18, 0, new Insets(5, 5, 5, 5), 0, 0));

			sevPanel.add(this.briefMessageRadioBtn, new GridBagConstraints(2, 1,
					2, 1, 1.0D, 0.0D, 18, GridBagConstraints.HORIZONTAL,
					new Insets(5, 20, 0, 5), 0, 0));
			sevPanel.add(this.standardMessageRadioBtn, new GridBagConstraints(2,
					2, 2, 1, 1.0D, 0.0D, 18, GridBagConstraints.HORIZONTAL,
					new Insets(5, 20, 0, 5), 0, 0));
			sevPanel.add(this.verboseMessageRadioBtn, new GridBagConstraints(2,
					3, 2, 1, 1.0D, 0.0D, 18, GridBagConstraints.HORIZONTAL,
					new Insets(5, 20, 0, 5), 0, 0));

			add(sevPanel, new GridBagConstraints(0, 4, 3, 2, 1.0D, 0.0D, 12,
					GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 3), 0, 0));
		}
		// The OK and Cancel fields are used here and must not be null. They come from
		// childInitEnterAndEscBehavior, not from the constructors.
		add(this.okButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, 18, 0,
				new Insets(5, 4, 5, 5), 0, 0));
		add(this.cancelButton, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, 12,
				0, new Insets(5, 5, 5, 4), 0, 0));

		// Each input gets its visible caption as its component name. The label texts are set
		// above, so this must stay after them.
		this.communityTextField.setName(this.trapCommunityLabel.getText());
		this.IPsScrollPane1.setName(this.trapsLabel.getText());
		this.jTableIPs.setName(this.trapsLabel.getText());
		this.criticalCheckbox.setName(this.criticalLabel.getText());
		this.warningCheckbox.setName(this.warningLabel.getText());
		this.informationalCheckbox.setName(this.informationalLabel.getText());

		// Listeners are attached before values load, so the componentShown focus handler is in
		// place when the constructor shows the dialog.
		setupListeners();

		setAllValuesInThis();
	}

	/**
	 * Wires Add, Edit and Delete to the table model, focuses the community field on show, and
	 * binds OK to the apply path for the current mode and Cancel to dispose.
	 */
	private void setupListeners() {
		this.jButtonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing currentTrapInfo makes the add dialog open with a blank host, choose its
				// default version, and check for duplicate hosts.
				EditSNMPTraps_Dialog.this.currentTrapInfo = null;

				EditSNMPTraps_Dialog.AddEditTrapDialog dlg = new EditSNMPTraps_Dialog.AddEditTrapDialog(
						ApplicationMessages
								.getString("EditSNMPTraps_Dialog.addIPorHostname"));

				if (dlg.isCancelled()) {
					return;
				}

				String ip = dlg.getValue();
				String[] str = { ip, dlg.getVersion() };

				((DefaultTableModel) EditSNMPTraps_Dialog.this.jTableIPs
						.getModel()).addRow(str);
			}
		});
		this.jButtonEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditSNMPTraps_Dialog.this.doDoubleAction();
			}
		});
		this.jButtonDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] rows = EditSNMPTraps_Dialog.this.jTableIPs
						.getSelectedRows();
				if (rows.length <= 0) {
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									EditSNMPTraps_Dialog.this,
									ApplicationMessages
											.getString("EditSNMPTraps_Dialog.makeSelectionError"),
									JOptionPane.WARNING_MESSAGE);
					return;
				}

				// Rows are removed from the highest index down, since each removal shifts later
				// rows up. With selection [1, 3], removing row 3 then row 1 is correct, whereas
				// going upward would remove row 1 and then the row that was at index 4.
				for (int i = rows.length - 1; i >= 0; i--){
					((DefaultTableModel) EditSNMPTraps_Dialog.this.jTableIPs.getModel())
							.removeRow(rows[i]);
				}
			}
		});
		// Each time the dialog is shown, focus is moved to the community field.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				EditSNMPTraps_Dialog.this.communityRequestFocus();
			}
		});
		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Configuration mode builds a fresh configuration for the same system ID from the
				// widgets. Device mode writes straight to the device through
				// applyBtnActionPerformed.
				if (EditSNMPTraps_Dialog.this._snmpTrapsConfiguration != null) {
					SnmpTrapsConfiguration snmpTrapsConfiguration = new SnmpTrapsConfiguration(
							EditSNMPTraps_Dialog.this._snmpTrapsConfiguration
									.getSystemID());

					snmpTrapsConfiguration
							.setTrapsCommunityString(EditSNMPTraps_Dialog.this.communityTextField
									.getText());

					ArrayList<SnmpTrapRecipient> trapRecipients = new ArrayList<SnmpTrapRecipient>();
					// One recipient per table row, in table order. Column 0 is the host and column
					// 1 the version string ("v1" or "v2c" from the add/edit dialog).
					for (int i = 0; i < EditSNMPTraps_Dialog.this.jTableIPs
							.getRowCount(); i++) {
						SnmpTrapRecipient trapRecipient = new SnmpTrapRecipient();
						trapRecipient
								.setIpHostAddress((String) EditSNMPTraps_Dialog.this.jTableIPs
										.getValueAt(i, 0));
						trapRecipient
								.setVersionS((String) EditSNMPTraps_Dialog.this.jTableIPs
										.getValueAt(i, 1));
						trapRecipients.add(trapRecipient);
					}
					snmpTrapsConfiguration.setTrapRecipients(trapRecipients);

					// Severities are always collected in the fixed order CRITICAL, WARNING,
					// INFORMATIONAL. isTrapNotificationChanged compares them by position.
					ArrayList<SystemEvent.SeverityLevel> severities = new ArrayList<SystemEvent.SeverityLevel>();
					if (EditSNMPTraps_Dialog.this.criticalCheckbox.isSelected()) {
						severities.add(SystemEvent.SeverityLevel.CRITICAL);
					}
					if (EditSNMPTraps_Dialog.this.warningCheckbox.isSelected()) {
						severities.add(SystemEvent.SeverityLevel.WARNING);
					}
					if (EditSNMPTraps_Dialog.this.informationalCheckbox
							.isSelected()) {
						severities.add(SystemEvent.SeverityLevel.INFORMATIONAL);
					}

					snmpTrapsConfiguration.setSeverities(severities);
					// If no radio button is selected, no message type is set on the new
					// configuration.
					if (EditSNMPTraps_Dialog.this.briefMessageRadioBtn
							.isSelected()) {
						snmpTrapsConfiguration
								.setMessageType(SystemEvent.MessageType.BRIEF);
					} else if (EditSNMPTraps_Dialog.this.standardMessageRadioBtn
							.isSelected()) {
						snmpTrapsConfiguration
								.setMessageType(SystemEvent.MessageType.STANDARD);
					} else if (EditSNMPTraps_Dialog.this.verboseMessageRadioBtn
							.isSelected()) {
						snmpTrapsConfiguration
								.setMessageType(SystemEvent.MessageType.VERBOSE);
					}
					// If both the new and old configurations are empty, the dialog just closes. If
					// the new one is empty but the old one was not, validation is skipped so the
					// clearing can be sent. Otherwise isValid decides, and when it fails nothing
					// happens and the dialog stays open.
					boolean snmpTrapsConfigurationEmpty = snmpTrapsConfiguration
							.isEmpty();
					if ((snmpTrapsConfigurationEmpty)
							&& (EditSNMPTraps_Dialog.this._snmpTrapsConfiguration
									.isEmpty())) {
						EditSNMPTraps_Dialog.this.dispose();
					} else if ((snmpTrapsConfigurationEmpty)

							|| (snmpTrapsConfiguration
									.isValid(EditSNMPTraps_Dialog.this))) {
						// Both change flags are stored on the new configuration before it is sent,
						// so the sender can see which group of settings differs.
						snmpTrapsConfiguration
								.setTrapTargetChanged(EditSNMPTraps_Dialog.this
										.isTrapTargetChanged(snmpTrapsConfiguration));
						snmpTrapsConfiguration
								.setTrapNotificationChanged(EditSNMPTraps_Dialog.this
										.isTrapNotificationChanged(snmpTrapsConfiguration));
						// If neither recipients and community nor severities and message type
						// differ, nothing is sent and the dialog closes.
						if ((!snmpTrapsConfiguration.isTrapTargetChanged())
								&& (!snmpTrapsConfiguration
										.isTrapNotificationChanged())) {
							EditSNMPTraps_Dialog.this.dispose();
						} else {
							// The flag and the stored configuration are updated before the CIM
							// call, which then reads the configuration from the field.
							EditSNMPTraps_Dialog.this._okPressed=true;
							EditSNMPTraps_Dialog.this._snmpTrapsConfiguration = snmpTrapsConfiguration;
							// The CIM send is queued on the event thread to run after this click
							// handler returns.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									String systemID = EditSNMPTraps_Dialog.this._snmpTrapsConfiguration
											.getSystemID();
									ArrayList<String> gatewayAddresses = CIMEventManager
											.getGatewayAddresses(systemID);
									// Only the first gateway address is used. With no gateway, or
									// no stored credentials for the system, nothing is sent and
									// the dialog falls through to dispose.
									if (gatewayAddresses.size() > 0) {
										String gatewayAddress = gatewayAddresses
												.get(0);
										CIMCredentials cimCredentials = CIMCredentials
												.getCIMCredentials(systemID);
										if (cimCredentials != null) {
											CIMEventManager cimEventManager = new CIMEventManager(
													systemID,
													gatewayAddress,
													cimCredentials.getUsername(),
													cimCredentials.getPassword());
											if (cimEventManager != null) {
												CIM_SetSnmpTrapsConfiguration cimSetSnmpTrapsConfiguration = new CIM_SetSnmpTrapsConfiguration(
														EditSNMPTraps_Dialog.this._snmpTrapsConfiguration);
												cimSetSnmpTrapsConfiguration
														.execute(
																EditSNMPTraps_Dialog.this,
																cimEventManager
																		.getCIMConnection()
																		.getCIMClient());
												// On a CIM failure the details go to the comm log
												// and a warning is shown. The return below skips
												// dispose, so the dialog stays open for another try.
												if (cimSetSnmpTrapsConfiguration
														.getException() != null) {

													SCC.commFile
															.writeStringWithNewLine(
																	"CIM_applySNMPTrapsConfiguration, system ID: = "
																			+ systemID
																			+ ", Gateway: "
																			+ gatewayAddress
																			+ ", "
																			+ ApplicationMessages
																					.getString("CIM_SetSNMPTrapsConfiguration.applySNMPTrapsConfiguration")
																			+ " "
																			+ cimSetSnmpTrapsConfiguration
																					.getCommLogDetailMessage(),
																	null);
													new GUI_ErrorDialog()
															.ShowErrorDlg(
																	EditSNMPTraps_Dialog.this,
																	cimSetSnmpTrapsConfiguration
																			.getExceptionMessage(),
																	JOptionPane.WARNING_MESSAGE);
													return;
												}
											}
										}
									}

									EditSNMPTraps_Dialog.this
											.dispose();
								}
							});
						}
					}
				}

				else if (EditSNMPTraps_Dialog.this.applyBtnActionPerformed(e)) {
					// Device mode closes and reports OK only when applyBtnActionPerformed returns
					// true. On false the dialog stays open with its error shown.
					EditSNMPTraps_Dialog.this._okPressed=true;
					EditSNMPTraps_Dialog.this.dispose();
				}
			}

		});
		this.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EditSNMPTraps_Dialog.this.dispose();
			}
		});
	}

	/**
	 * Writes the community string and trap list to the device, then reloads the widgets from the
	 * device. It returns false only when the device is missing, the community is empty while
	 * recipients exist, or the device's current trap list is null. An exception from either setter
	 * is shown, passed to MainForm.onIOExceptionClose, and then execution continues.
	 */
	private boolean applyBtnActionPerformed(ActionEvent e) {
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(
				this.nasSn);

		if (device == null) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							this,
							ApplicationMessages
									.getString("EditSNMPTraps_Dialog.couldNotFindDeviceError"),
							JOptionPane.WARNING_MESSAGE);

			return false;
		}

		// An empty community is allowed only when the table has no recipients. One row with a
		// blank community is rejected.
		if ((this.jTableIPs.getRowCount() != 0)
				&& (this.communityTextField.getText().length() == 0)) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							this,
							ApplicationMessages
									.getString("EditSNMPTraps_Dialog.communityStringEmptyError"),
							JOptionPane.WARNING_MESSAGE);

			return false;
		}

		try {
			new GUIDataSetter_SnmpPanel(device).setCommunityTrap(this,
					this.communityTextField.getText());
		} catch (Throwable io) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							this,
							ApplicationMessages.getFormattedString(
									"EditSNMPTraps_Dialog.settingCommunityError",
									new Object[] { io.getMessage() }), JOptionPane.WARNING_MESSAGE);

			MainForm.onIOExceptionClose(io, this, device.getSerialNumber());

			setAllValuesInThis();
		}

		// The new trap list is taken from the table before any reload, because setAllValuesInThis
		// clears and refills the table.
		List<Info_SNMPTrap> updatedTrapHosts = new ArrayList<Info_SNMPTrap>();
		for (int row = 0; row < this.jTableIPs.getRowCount(); row++) {
			updatedTrapHosts.add(new Info_SNMPTrap(this.jTableIPs.getValueAt(
					row, 0).toString(), this.jTableIPs.getValueAt(row, 1)
					.toString()));
		}

		// The device's current list is passed with the new one to setSNMPTraps. A null current
		// list is treated as an error and ends the apply.
		List<Info_SNMPTrap> currentTrapHosts = device.getHDR_SnmpPanel(this)
				.getSNMPTraps();

		if (currentTrapHosts == null) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							this,
							ApplicationMessages
									.getString("EditSNMPTraps_Dialog.setSNMPTrapError"),
							JOptionPane.WARNING_MESSAGE);

			setAllValuesInThis();

			return false;
		}
		try {
			new GUIDataSetter_SnmpPanel(device).setSNMPTraps(this,
					updatedTrapHosts, currentTrapHosts);
		} catch (Throwable io) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							this,
							ApplicationMessages.getFormattedString(
									"EditSNMPTraps_Dialog.setTrapFailedError",
									new Object[] { io.getMessage() }), JOptionPane.WARNING_MESSAGE);

			MainForm.onIOExceptionClose(io, this, device.getSerialNumber());

			setAllValuesInThis();
		}

		// Reloads from the device so the table and field show what was actually stored.
		setAllValuesInThis();

		// This check only warns. The traps were already written, and the method still returns
		// true.
		if ((device.getHDR_SnmpPanel(this).getSnmpEnabled() == DataRetriever.SNMP_STATE.Disabled)
				&& (updatedTrapHosts.size() > 0)) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							this,
							ApplicationMessages
									.getString("EditSNMPTraps_Dialog.cannotReceiveTraps"),
							JOptionPane.WARNING_MESSAGE);
		}

		return true;
	}

	/**
	 * Clears the table and refills the widgets from the device in device mode, or from
	 * _snmpTrapsConfiguration in configuration mode. In device mode it returns false and leaves
	 * the table empty, or the community unchanged, when the device, its trap list or its community
	 * is unavailable. Focus is queued for the community field on each of those paths.
	 */
	private boolean setAllValuesInThis() {
		((DefaultTableModel) this.jTableIPs.getModel()).setRowCount(0);

		if (this._snmpTrapsConfiguration == null) {
			CNUSDevice device = HydraDataModel.getOurDataModel()
					.GetDeviceBySN(this.nasSn);

			if (device == null) {
				communityRequestFocus();

				return false;
			}

			List<Info_SNMPTrap> iPAndversion = device.getHDR_SnmpPanel(this)
					.getSNMPTraps();
			if (iPAndversion == null) {
				communityRequestFocus();

				return false;
			}
			// Each entry becomes one row of host and version, in the order the device returns
			// them.
			for (Info_SNMPTrap iap : iPAndversion) {
				String[] str = { iap.getIpAddressOrHost(), iap.getVersion() };
				((DefaultTableModel) this.jTableIPs.getModel()).addRow(str);
			}

			String communityTrap = device.getHDR_SnmpPanel(this)
					.getCommunityTrap();
			if (communityTrap == null) {
				communityRequestFocus();

				return false;
			}
			this.communityTextField.setText(communityTrap);
		} else {
			// In configuration mode a null community leaves the field's current text as it is.
			String communityString = this._snmpTrapsConfiguration
					.getTrapsCommunityString();
			if (communityString == null) {
				communityRequestFocus();
			} else {
				this.communityTextField.setText(communityString);
			}
			ArrayList<SnmpTrapRecipient> snmpTrapRecipients = this._snmpTrapsConfiguration
					.getTrapRecipients();
			if (snmpTrapRecipients == null) {
				communityRequestFocus();
			}
			// The recipient list is iterated without a null guard, so configuration mode relies on
			// getTrapRecipients returning a list.
			for (SnmpTrapRecipient snmpTrapRecipient : snmpTrapRecipients) {
				String[] str = { snmpTrapRecipient.getIpHostAddress(),
						snmpTrapRecipient.getVersionS() };
				((DefaultTableModel) this.jTableIPs.getModel()).addRow(str);
			}

			// Each checkbox mirrors hasSeverity, so a severity missing from the configuration is
			// shown unchecked.
			this.criticalCheckbox
					.setSelected(this._snmpTrapsConfiguration
							.hasSeverity(SystemEvent.SeverityLevel.CRITICAL));
			this.warningCheckbox
					.setSelected(this._snmpTrapsConfiguration
							.hasSeverity(SystemEvent.SeverityLevel.WARNING));
			this.informationalCheckbox
					.setSelected(this._snmpTrapsConfiguration
							.hasSeverity(SystemEvent.SeverityLevel.INFORMATIONAL));

			// A null message type, or one that matches none of the three, leaves the radio
			// selection unchanged.
			if (this._snmpTrapsConfiguration.getMessageType() != null) {
				if (this._snmpTrapsConfiguration.getMessageType().equals(
						SystemEvent.MessageType.BRIEF)) {
					this.briefMessageRadioBtn.setSelected(true);
				} else if (this._snmpTrapsConfiguration.getMessageType()
						.equals(SystemEvent.MessageType.STANDARD)) {
					this.standardMessageRadioBtn.setSelected(true);
				} else if (this._snmpTrapsConfiguration.getMessageType()
						.equals(SystemEvent.MessageType.VERBOSE)) {
					this.verboseMessageRadioBtn.setSelected(true);
				}
			}

			communityRequestFocus();
		}

		return true;
	}

	/**
	 * The focus request is deferred with invokeLater so it runs after pending events such as the
	 * dialog becoming visible.
	 */
	private void communityRequestFocus() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				EditSNMPTraps_Dialog.this.communityTextField.requestFocus();
			}
		});
	}

	/**
	 * Creates the OK and Cancel buttons and passes them to parentInitEnterAndEscBehavior. jbInit
	 * later adds and wires these same objects, so they must exist before jbInit runs.
	 */
	public void childInitEnterAndEscBehavior() {
		this.okButton = new JButton(ApplicationMessages
				.getString("CommonText.OK"));
		this.cancelButton = new JButton(
				ApplicationMessages.getString("CommonText.Cancel"));
		parentInitEnterAndEscBehavior(this.okButton, this.cancelButton);
	}

	/**
	 * Reports a change when the community strings differ (null-safe), when the recipient counts
	 * differ, or when any old host-plus-version key is missing from the new keys. Both recipient
	 * lists must be non-null.
	 */
	private boolean isTrapTargetChanged(
			SnmpTrapsConfiguration newSnmpTrapsConfiguration) {
		if (!areStringsEqual(
				this._snmpTrapsConfiguration.getTrapsCommunityString(),
				newSnmpTrapsConfiguration.getTrapsCommunityString())) {
			return true;
		}

		ArrayList<SnmpTrapRecipient> oldTrapRecipients = this._snmpTrapsConfiguration
				.getTrapRecipients();
		ArrayList<SnmpTrapRecipient> newTrapRecipients = newSnmpTrapsConfiguration
				.getTrapRecipients();
		if (oldTrapRecipients.size() != newTrapRecipients.size()) {
			return true;
		}
		ArrayList<String> oldTrapRecipientsCompare = new ArrayList<String>();
		ArrayList<String> newTrapRecipientsCompare = new ArrayList<String>();
		int i = 0;
		// Index i walks the old list in step with the new one. This works because the sizes were
		// already found equal.
		for (SnmpTrapRecipient newTrapRecipient : newTrapRecipients) {
			oldTrapRecipientsCompare.add(oldTrapRecipients
					.get(i).getIpHostAddress()
					+ oldTrapRecipients.get(i)
							.getVersion());
			newTrapRecipientsCompare.add(newTrapRecipient.getIpHostAddress()
					+ newTrapRecipient.getVersion());
			i++;
		}
		// Order of recipients is ignored. Old keys [A1, B2] against new [B2, A1] leave nothing
		// after removeAll, so there is no change. Old [A1, B2] against new [A1, C2] leave B2, so
		// there is a change.
		oldTrapRecipientsCompare.removeAll(newTrapRecipientsCompare);
		if (oldTrapRecipientsCompare.size() != 0) {
			return true;
		}

		return false;
	}

	/**
	 * Compares severity lists by position and then the message type. Old [WARNING, CRITICAL]
	 * against new [CRITICAL, WARNING] counts as a change even though the members match.
	 */
	private boolean isTrapNotificationChanged(
			SnmpTrapsConfiguration newSnmpTrapsConfiguration) {
		ArrayList<SystemEvent.SeverityLevel> oldSeverities = this._snmpTrapsConfiguration
				.getSeverities();
		ArrayList<SystemEvent.SeverityLevel> newSeverities = newSnmpTrapsConfiguration
				.getSeverities();

		// A null old list counts as changed only when the new list is non-null and has at least
		// one severity.
		if (((oldSeverities == null)
				&& (newSnmpTrapsConfiguration.getSeverities() != null) && (newSeverities
				.size() > 0))) {
			return true;
		}

		if ((oldSeverities != null) && (newSeverities != null)) {
			if (oldSeverities.size() != newSeverities.size()) {
				return true;
			}

			int i = 0;
			for (SystemEvent.SeverityLevel newSeverity : newSeverities) {
				if (!newSeverity.equals(oldSeverities.get(i))) {
					return true;
				}
				i++;
			}
		}
		// The message type is compared only when the old one is set. An old null type never counts
		// as a change here.
		if (this._snmpTrapsConfiguration.getMessageType() != null) {
			if (!this._snmpTrapsConfiguration.getMessageType().equals(
					newSnmpTrapsConfiguration.getMessageType())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Null-safe equality: (null, null) is true, (null, "x") and ("x", null) are false, and
	 * otherwise String.equals decides.
	 */
	public boolean areStringsEqual(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/**
	 * Input dialog for one recipient: a host or IP text field plus a v1/v2c choice. It reads the
	 * outer dialog's currentTrapInfo, nasSn, configuration and table.
	 */
	private class AddEditTrapDialog extends LhnInputDialog {
		private static final long serialVersionUID = -6437915939856817291L;

		private JRadioButton version1Button;

		private JRadioButton version2cButton;

		/**
		 * The text field starts with the edited row's host, or blank when adding.
		 */
		private AddEditTrapDialog(String title) {
			super(
					EditSNMPTraps_Dialog.this,
					ApplicationMessages
							.getString("AddEditTrapDialog.ipOrHostnameLabelText"),
					title,
					EditSNMPTraps_Dialog.this.currentTrapInfo == null ? ""
							: EditSNMPTraps_Dialog.this.currentTrapInfo
									.getIpAddressOrHost(), false,
					null,
					null);
		}

		/**
		 * Lays out the OK/Cancel buttons, host field, version radios and an HTML note. It decides
		 * whether v1 is allowed and which version starts selected.
		 */
		protected void layoutContentPane(JPanel contentPane) {
			contentPane.add(getOKButton(), new GridBagConstraints(0, 4, 1, 1,
					0.0, 1.0, 16, 0, new Insets(5, 4, 5, 5), 0, 0));
			contentPane.add(getCancelButton(), new GridBagConstraints(1, 4, 1,
					1, 0.0, 1.0, 14, 0, new Insets(5, 5, 5, 4), 0, 0));

			contentPane.add(getMessageLabel(), new GridBagConstraints(0, 0, 1,
					1, 0.0, 0.0, 17, 0, new Insets(15, 5, 5, 5), 0, 0));
			JTextField tf = getTextField();
			tf.setColumns(25);
			contentPane.add(tf, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					17, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5, 5),
					0, 0));
			tf.setName(getMessageLabel().getText());

			contentPane
					.add(new LHN_Label_Highlight(
							ApplicationMessages
									.getString("AddEditTrapDialog.trapVersionLabelText")),
							new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 18, 0,
									new Insets(5, 5, 5, 5), 0, 0));

			this.version2cButton = new JRadioButton("v2c");
			this.version1Button = new JRadioButton("v1");
			Box buttonBox = Box.createHorizontalBox();
			buttonBox.add(this.version2cButton);
			buttonBox.add(Box.createHorizontalStrut(10));
			buttonBox.add(this.version1Button);
			buttonBox.add(Box.createHorizontalGlue());
			contentPane.add(buttonBox, new GridBagConstraints(1, 1, 1, 1, 1.0,
					0.0, 17, 2, new Insets(5, 5, 0, 5), 0, 0));

			String html = ApplicationMessages
					.getHtmlString("AddEditTrapDialog.insightRemoteSupportMessage");

			contentPane.add(new JLabel(html),
					new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 17,
							GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5,
									5), 0, 0));

			CNUSDevice device = HydraDataModel.getOurDataModel()
					.GetDeviceBySN(EditSNMPTraps_Dialog.this.nasSn);
			// v1 is disabled when the device cannot be found or HardwareVersion rejects its NSM
			// software version via isHardwareVersion85Capable.
			boolean disableV1 = (device == null)
					|| (!new HardwareVersion()
							.isHardwareVersion85Capable(device
									.getNsmSoftwareVersion()));
			// Configuration mode always allows v1, whatever the device check found.
			if (EditSNMPTraps_Dialog.this._snmpTrapsConfiguration != null) {
				disableV1 = false;
			}
			if (disableV1) {
				this.version1Button.setEnabled(false);
			}

			// When adding, the default is v1 unless v1 is disabled, in which case it is v2c.
			if (EditSNMPTraps_Dialog.this.currentTrapInfo == null) {
				if (disableV1) {
					this.version2cButton.setSelected(true);
				} else {
					this.version1Button.setSelected(true);
				}
			} else {
				String version = EditSNMPTraps_Dialog.this.currentTrapInfo
						.getVersion();
				// Only "v1" and "v2c" are expected. These asserts run only when assertions are
				// enabled. Any other value leaves both buttons unselected, and getVersion then
				// returns "v2c".
				assert (version != null);

				if (version.equals("v1")) {
					this.version1Button.setSelected(true);
				} else if (version.equals("v2c")) {
					this.version2cButton.setSelected(true);
				} else {
					assert (false) : ApplicationMessages.getFormattedString(
							"AddEditTrapDialog.invalidTrapVersion",
							new Object[] { version });
				}
			}

			// The group is formed after the initial selection and makes the two versions mutually
			// exclusive from then on.
			ButtonGroup bg = new ButtonGroup();
			bg.add(this.version1Button);
			bg.add(this.version2cButton);
		}

		/**
		 * Any state other than v1 selected maps to "v2c", including when neither button is
		 * selected.
		 */
		private String getVersion() {
			assert (this.version1Button != null);
			return this.version1Button.isSelected() ? "v1" : "v2c";
		}

		/**
		 * Rejects a trimmed host that is empty or fails EmailConfiguration.isValidHostnameOrIP.
		 * When adding, it also rejects a host already in column 0 of the table.
		 */
		protected boolean isValidData() {
			String ipOrHost = getTextField().getText().trim();

			if ((ipOrHost.length() <= 0)
					|| (!com.selrenor.scc.event.EmailConfiguration.isValidHostnameOrIP(ipOrHost))) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								this,
								ApplicationMessages
										.getString("AddEditTrapDialog.invalidIPorHostname"),
								JOptionPane.WARNING_MESSAGE);

				return false;
			}

			for (int i = 0; i < EditSNMPTraps_Dialog.this.jTableIPs
					.getRowCount(); i++) {
				String currentS = (String) EditSNMPTraps_Dialog.this.jTableIPs
						.getValueAt(i, 0);
				// Rows that do not match are skipped, and edit mode skips every row. Only an exact
				// match while adding shows the duplicate error and keeps the dialog open.
				if ((!currentS.equals(ipOrHost))
						|| (EditSNMPTraps_Dialog.this.currentTrapInfo != null))
					continue;
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								this,
								ApplicationMessages
										.getString("SNMPHostDialog.entryExistsError"),
								JOptionPane.WARNING_MESSAGE);

				return false;
			}

			return true;
		}
	}
}
