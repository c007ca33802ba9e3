/*
 * Lays out a form of labelled rows 0 to 10 in a GridBagLayout, with labels in column 0 and values
 * in columns 1 and 2, and pairs the radio buttons into two exclusive groups.
 * enableAndDisableControls sets each control group's enabled state and stores the avail flag in
 * availEnabled. enableAvailLevelControlsByRepLevelSetting then uses that flag together with the
 * chosen replication level. If it runs before any enableAndDisableControls call, availEnabled
 * still holds its default of true.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.DecTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Volume and snapshot settings panel of the dialogs for management groups older than 7.0: name,
 * description, type, cluster, replication level and priority, size, hard and soft thresholds and
 * auto grow. The dialogs fill and read the fields directly and remove the rows they do not show.
 */
public class VolumeBase_Panel_1 extends JPanel
{
	private static final long serialVersionUID = -1459306470738411286L;

	public JLabel nameLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_1.volumeNameLabelText"));
	public JTextField snapVolNameTextField = new LhnTextField(" ;", 127);
	private LHN_Label_Highlight descriptionLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_1.descriptionLabelText"));
	public JTextField descriptionTextField = new LhnTextField("", 127);

	public JLabel typeLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_1.typeLabelText"));
	public JRadioButton asPrimary_rb = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_1.typePrimary"));
	public JRadioButton asRemote_rb = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_1.typeRemote"));

	private LHN_Label_Highlight clusterLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_1.clusterLabelText"));
	public JComboBox clusterComboBox = new LHN_ComboBox();
	private LHN_Label_Highlight replicaLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_1.replicationLevelLabelText"));
	// replication levels as strings, read back with Integer.parseInt
	public JComboBox nreplicaComboBox = new LHN_ComboBox(new String[] {"1", "2", "3", "4"});
	private LHN_Label_Highlight priorityLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_1.replicationPriorityLabelText"));
	public JRadioButton availability_rb = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_1.replicationPriorityAvailability"));
	public JRadioButton redundancy_rb = new JRadioButton(ApplicationMessages.getString("VolumeBase_Panel_1.replicationPriorityRedundancy"));

	private LHN_Label_Highlight availSpaceLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_1.clusterAvailableSpace"));
	public JLabel _availSpaceLabel_Value = new JLabel();
	private LHN_Label_Highlight lengthLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_1.sizeLabelText"));
	public DecTextField lengthTextField = new DecTextField(10, 6);
	public JComboBox lengthUnitsComboBox = new LHN_ComboBox(BaseDialog.units);
	private LHN_Label_Highlight hardQuotaLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_1.hardThresholdLabelText"));
	public DecTextField hardQuotaTextField = new DecTextField(10, 6);
	public JComboBox hardQuotaUnitsComboBox = new LHN_ComboBox(BaseDialog.units);
	private LHN_Label_Highlight softQuotaLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_1.softThresholdLabelText"));
	public DecTextField softQuotaTextField = new DecTextField(10, 6);
	public JComboBox softQuotaUnitsComboBox = new LHN_ComboBox(BaseDialog.units);

	private LHN_Label_Highlight autoGrowLabel = new LHN_Label_Highlight(ApplicationMessages.getString("VolumeBase_Panel_1.autoGrowLabelText"));
	/**
	 * Stays null until jbInit reaches its construction. If jbInit throws earlier, the constructor
	 * swallows the exception and the field is left null.
	 */
	public VolumeBase_AutoGrow_Panel AutoGrow_Panel;

	/**
	 * Read only in jbInit. Its dialogDone is cast to systemIdDataModel without a check.
	 */
	private VolumeBase_1 currBase;
	// whether the dialog allows the replication priority to be changed at all
	private boolean availEnabled = true;

	/**
	 * A failure while building the layout is reported through SCC and not rethrown, so the panel
	 * can come up only partly built.
	 */
	public VolumeBase_Panel_1(VolumeBase_1 currBase)
	{
		this.currBase = currBase;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception
	{
		setLayout(new GridBagLayout());
		snapVolNameTextField.setName(nameLabel.getText());
		descriptionTextField.setName(descriptionLabel.getText());
		lengthTextField.setName(lengthLabel.getText());
		hardQuotaTextField.setName(hardQuotaLabel.getText());
		softQuotaTextField.setName(softQuotaLabel.getText());
		((LhnTextField)snapVolNameTextField).setSystemIds(((systemIdDataModel)currBase.dialogDone).getSystemID());

		addRow(0, nameLabel, snapVolNameTextField, null);
		addRow(1, descriptionLabel, descriptionTextField, null);
		addRow(2, typeLabel, asPrimary_rb, asRemote_rb);
		addRow(3, clusterLabel, clusterComboBox, null);
		addRow(4, replicaLabel, nreplicaComboBox, null);
		addRow(5, priorityLabel, availability_rb, redundancy_rb);
		addRow(6, availSpaceLabel, _availSpaceLabel_Value, null);
		addRow(7, lengthLabel, lengthTextField, lengthUnitsComboBox);
		addRow(8, hardQuotaLabel, hardQuotaTextField, hardQuotaUnitsComboBox);
		addRow(9, softQuotaLabel, softQuotaTextField, softQuotaUnitsComboBox);
		// Row 10 differs from the other rows: only the label is added here. The constraints for
		// columns 1 and 2 of that row, each one column wide, are passed with this panel to
		// VolumeBase_AutoGrow_Panel.
		add(autoGrowLabel, labelConstraints(10));
		AutoGrow_Panel = new VolumeBase_AutoGrow_Panel(this, valueConstraints(10, 1, 1), valueConstraints(10, 2, 1));

		// Grouping makes selecting one button of a pair clear the other. Priority starts with
		// neither button selected until enableAvailLevelControlsByRepLevelSetting forces
		// availability.
		ButtonGroup typeGroup = new ButtonGroup();
		typeGroup.add(asPrimary_rb);
		typeGroup.add(asRemote_rb);
		ButtonGroup priorityGroup = new ButtonGroup();
		priorityGroup.add(availability_rb);
		priorityGroup.add(redundancy_rb);
	}

	/**
	 * Puts a label in column 0 and one value across columns 1 and 2, or two values side by side.
	 */
	private void addRow(int row, JLabel label, Component value, Component second)
	{
		add(label, labelConstraints(row));
		// For example, row 0 gives the name field columns 1 to 2, while row 7 puts the size field
		// in column 1 and its units box in column 2.
		if (second == null)
		{
			add(value, valueConstraints(row, 1, 2));
		}
		else
		{
			add(value, valueConstraints(row, 1, 1));
			add(second, valueConstraints(row, 2, 1));
		}
	}

	private static GridBagConstraints labelConstraints(int row)
	{
		// A label weightx of 0.0 against 1.0 for the values makes any extra width go to the value
		// columns. With fill NONE, labels keep their preferred size.
		return new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	}

	private static GridBagConstraints valueConstraints(int row, int column, int width)
	{
		// HORIZONTAL fill stretches each value to its cell width. A width of 2 lets single-value
		// rows line up with the right edge of two-value rows.
		return new GridBagConstraints(column, row, width, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
	}

	/**
	 * Enables or disables each group of controls. The folder, volume-set server, volume-set
	 * availability and iSCSI settings have no control in this panel, so their flags change
	 * nothing.
	 */
	public void enableAndDisableControls(boolean name, boolean description, boolean type, boolean folder,
			boolean size, boolean replica, boolean cluster, boolean vsServer, boolean vsAvail, boolean avail,
			boolean autoGrow, boolean fullnessThreshold, boolean snapshotThreshold, boolean iscsi)
	{
		snapVolNameTextField.setEnabled(name);
		descriptionTextField.setEnabled(description);
		asPrimary_rb.setEnabled(type);
		asRemote_rb.setEnabled(type);
		lengthTextField.setEnabled(size);
		lengthUnitsComboBox.setEnabled(size);
		nreplicaComboBox.setEnabled(replica);
		clusterComboBox.setEnabled(cluster);
		// The flag is stored before the recompute on the next line, so the priority buttons
		// reflect both this dialog's permission and the current replication level.
		availEnabled = avail;
		enableAvailLevelControlsByRepLevelSetting();
		AutoGrow_Panel.setEnabledStates(autoGrow);
		hardQuotaTextField.setEnabled(fullnessThreshold);
		hardQuotaUnitsComboBox.setEnabled(fullnessThreshold);
		softQuotaTextField.setEnabled(snapshotThreshold);
		softQuotaUnitsComboBox.setEnabled(snapshotThreshold);
	}

	/**
	 * Redundancy needs at least two replicas, so with one-way replication only availability can
	 * be chosen and the priority buttons are disabled.
	 */
	public void enableAvailLevelControlsByRepLevelSetting()
	{
		Object level = nreplicaComboBox.getSelectedItem();
		// A null selection counts as a single replica. A non-numeric item would throw
		// NumberFormatException, but the shown items are "1" to "4".
		boolean multipleReplicas = level != null && Integer.parseInt(level.toString()) > 1;
		// Example: with "1" selected, availability is forced on and both priority buttons are
		// disabled. With "3" selected and availEnabled true, both buttons are enabled and the
		// current choice is kept.
		if (!multipleReplicas)
		{
			// Forced before the buttons are disabled, so a disabled group never shows redundancy
			// as the chosen priority.
			availability_rb.setSelected(true);
		}
		availability_rb.setEnabled(availEnabled && multipleReplicas);
		redundancy_rb.setEnabled(availEnabled && multipleReplicas);
	}
}
