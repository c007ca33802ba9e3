/*
 * Shows one volume's or snapshot's details (identity, status, space figures and target names) in
 * three titled boxes and refreshes them from the group's data model. The constructor builds the
 * rows once through jbInit, and setAllValuesInThisPanel must then be called to fill them; it first
 * resets every value, so nothing from an earlier call is left behind. Subclasses steer the content
 * through isSnapshot, getAssociatedSnapshotText and getAlarmStatus. The provisioned label is a
 * link that opens a dialog built by getProvisionMessage. That method is static and takes the stack
 * and Global as arguments, so it needs no panel state.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Details tab shared by volumes and snapshots. Grid rows 0 to 3 hold the volume, space and target
 * boxes and a filler; subclasses put their menu bar in row 4. The hooks let a snapshot change the
 * title, the associated-volumes row and the alarm status.
 */
public abstract class VolSnapDetailsBase extends uniqueId_panel implements updatePanel_interface
{
	private static final long serialVersionUID = 2948861535023349011L;

	protected LhnHelpBtn jButtonHelp = new LhnHelpBtn("VolumeDetailsTab");
	protected TitledBorder volumeBorder = new TitledBorder(ApplicationMessages.getString("VolSnapDetailsBase.volumeTitle"));

	private JPanel volumePanel = new JPanel();
	private JPanel spacePanel = new JPanel();
	private JPanel targetPanel = new JPanel();

	private JLabel name_v = new ToolTipLabel();
	private JLabel desc_v = new ToolTipLabel();
	private ToolTipLabel status_v = new ToolTipLabel();
	private JLabel cluster_v = new ToolTipLabel();
	private JLabel type_v = new ToolTipLabel();
	private JLabel dataProtection_v = new ToolTipLabel();
	private JLabel created_v = new ToolTipLabel();
	private JLabel createdBy_v = new ToolTipLabel();
	private JLabel servers_v = new ToolTipLabel();
	private JLabel connectionType_v = new ToolTipLabel();
	/**
	 * The associated label is a field so that jbInit can give it its own text before addRow.
	 * Unlike the labels addRow builds from resource keys, it is added only for snapshots.
	 */
	private LHN_Label_Highlight associated_l = new LHN_Label_Highlight();
	private ToolTipLabel associated_v = new ToolTipLabel();

	private JLabel size_v = new ToolTipLabel();
	/**
	 * A link button stands in for the provisioned label; clicking it opens the provisioning
	 * explanation.
	 */
	private HyperLink_JButton provisioned_l = new HyperLink_JButton();
	private JLabel provisioned_v = new ToolTipLabel();
	private JLabel consumed_v = new ToolTipLabel();
	private JLabel saved_v = new ToolTipLabel();

	private LHN_BaseTextField iscsiName_v = new LHN_BaseTextField();
	/**
	 * Kept as a field so setAllValuesInThisPanel can hide the WWN label and show it again along
	 * with its value.
	 */
	private LHN_Label_Highlight wwn_l = new LHN_Label_Highlight();
	private LHN_BaseTextField wwn_v = new LHN_BaseTextField();

	public VolSnapDetailsBase(unique_Id_Base baseInfo)
	{
		super(baseInfo.getIdString(), baseInfo.systemID, baseInfo.serialNum);
		// Errors are shown and logged, so the panel may be only partly built.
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

		volumePanel.setLayout(new GridBagLayout());
		volumePanel.setBorder(volumeBorder);
		// The ten fixed rows take indices 0 to 9, so a snapshot's associated row lands at index
		// 10.
		int row = 0;
		addRow(volumePanel, row++, "VolSnapDetailsBase.nameLabelText", name_v);
		addRow(volumePanel, row++, "VolSnapDetailsBase.descriptionLabelText", desc_v);
		addRow(volumePanel, row++, "VolSnapDetailsBase.statusLabelText", status_v);
		addRow(volumePanel, row++, "VolSnapDetailsBase.clusterLabelText", cluster_v);
		addRow(volumePanel, row++, "VolSnapDetailsBase.typeLabelText", type_v);
		addRow(volumePanel, row++, "VolSnapDetailsBase.dataProtectionLabelText", dataProtection_v);
		addRow(volumePanel, row++, "VolSnapDetailsBase.createdLabelText", created_v);
		addRow(volumePanel, row++, "VolSnapDetailsBase.createdByLabelText", createdBy_v);
		addRow(volumePanel, row++, "VolSnapDetailsBase.serversLabelText", servers_v);
		addRow(volumePanel, row++, "VolSnapDetailsBase.connectionTypeLabelText", connectionType_v);
		// Only snapshots show the associated row; a volume has no snapshot set of its own.
		if (isSnapshot())
		{
			associated_l.setText(ApplicationMessages.getString("VolSnapDetailsBase.associatedLabelText"));
			associated_v.setWrapText(true);
			addRow(volumePanel, row++, associated_l, associated_v);
		}
		status_v.setWrapText(true);

		spacePanel.setLayout(new GridBagLayout());
		spacePanel.setBorder(new TitledBorder(ApplicationMessages.getString("VolSnapDetailsBase.spaceTitle")));
		addRow(spacePanel, 0, "VolSnapDetailsBase.sizeLabelText", size_v);
		provisioned_l.setText(ApplicationMessages.getString("VolSnapDetailsBase.provisionedLabelText"));
		addRow(spacePanel, 1, provisioned_l, provisioned_v);
		addRow(spacePanel, 2, "VolSnapDetailsBase.consumedLabelText", consumed_v);
		addRow(spacePanel, 3, "VolSnapDetailsBase.savedLabelText", saved_v);
		provisioned_l.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showProvisionMessage();
			}
		});

		targetPanel.setLayout(new GridBagLayout());
		targetPanel.setBorder(new TitledBorder(ApplicationMessages.getString("VolSnapDetailsBase.targetTitle")));
		// The names are selectable text so they can be copied into a server's initiator.
		iscsiName_v.setEditable(false);
		// One column keeps the field's preferred width small, so the HORIZONTAL fill sets its
		// width and a long name does not widen the panel.
		iscsiName_v.setColumns(1);
		wwn_v.setEditable(false);
		wwn_v.setColumns(1);
		addRow(targetPanel, 0, "VolSnapDetailsBase.iSCSINameLabelText", iscsiName_v);
		wwn_l.setText(ApplicationMessages.getString("VolSnapDetailsBase.wwnLabelText"));
		addRow(targetPanel, 1, wwn_l, wwn_v);

		add(volumePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 0), 0, 0));
		add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(spacePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 0), 0, 0));
		add(targetPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 0), 0, 0));
		// The filler takes the spare height, which keeps the boxes at the top.
		add(new JLabel(" "), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Wraps the label text from a resource key in a highlight label, then places it like any other
	 * row.
	 */
	private static void addRow(JPanel panel, int row, String labelKey, Component value)
	{
		LHN_Label_Highlight label = new LHN_Label_Highlight();
		label.setText(ApplicationMessages.getString(labelKey));
		addRow(panel, row, label, value);
	}

	/**
	 * The label column gets no extra width (weightx 0) and the value column gets all of it
	 * (weightx 1.0), so values stretch and labels stay aligned.
	 */
	private static void addRow(JPanel panel, int row, Component label, Component value)
	{
		panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(value, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}

	/** True for the snapshot tab. */
	protected boolean isSnapshot()
	{
		// jbInit reads this inside the constructor, before a subclass's own fields are set. An
		// override must therefore not rely on its instance fields.
		return false;
	}

	/** Text of the associated row, which only snapshots show. */
	protected String getAssociatedSnapshotText(VolumeStack vs, systemIdDataModel dataModel)
	{
		// The default suits volumes; for them the row is never added, and setAllValuesInThisPanel
		// only asks for this text when isSnapshot is true.
		return ApplicationMessages.getString("CommonText.notApplicable");
	}

	/** Status of the alarms raised for this volume or snapshot. */
	protected abstract ItemStatus getAlarmStatus();

	/**
	 * Lines that explain how much space the stack has provisioned and why: the amount with its
	 * provisioning type, the size and data protection level it is worked out from, the space thin
	 * provisioning saves or could save, and for thin stacks the best practice.
	 */
	public static String[] getProvisionMessage(VolumeStack vs, Global glbl)
	{
		UnitConversion conv = new UnitConversion();
		List<String> lines = new ArrayList<String>();
		// The first line gives the name, the total provisioned pages converted to the largest
		// unit, and the provisioning type text.
		lines.add(ApplicationMessages.getFormattedString("VolSnapDetailsBase.provisionedSpaceFormat",
				new Object[] { vs.getVolumeName().toString(),
						conv.fromPagesToLargestUnits(vs.getTotalProvisionedLong(glbl)).toString(),
						vs.getThinProvisonedString(glbl) }));
		// The second line gives the basis: the stack's length, its data protection level, and what
		// it would provision without thin provisioning.
		lines.add(ApplicationMessages.getFormattedString("VolSnapDetailsBase.provisionedSpaceBasisFormat",
				new Object[] { conv.fromPagesToLargestUnits(vs.getLen()).toString(),
						vs.getNetworkRaidText(glbl),
						conv.fromPagesToLargestUnits(vs.getTotalProvisionedWithoutThinProvisioning(glbl)).toString() }));
		// The saved-space line is added only when it is non-empty, and the best-practice line only
		// for thin stacks, so the result has two to four lines.
		String saved = vs.getSavedSpace(glbl);
		if (!StringUtils.isEmpty(saved))
			lines.add(saved);
		if (vs.isThinProvisoned(glbl))
			lines.add(ApplicationMessages.getString("VolSnapDetailsBase.thinBestPractice"));
		return lines.toArray(new String[lines.size()]);
	}

	private void showProvisionMessage()
	{
		// Does nothing when the system is not logged in or the stack can no longer be found, so a
		// click after logout shows no dialog.
		systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (sm == null || sm.getGlobal() == null)
			return;
		VolumeStack vs = VolumeStack.getVolumeStack(sm.getGlobal(), ubase);
		// The lines are shown together in one information dialog.
		if (vs != null)
			new GUI_ErrorDialog().ShowErrorDlg(this, getProvisionMessage(vs, sm.getGlobal()),
					JOptionPane.INFORMATION_MESSAGE, true);
	}

	/**
	 * Resets every value to "not applicable", then fills them from the group's data model when the
	 * id names a volume stack there. The tab status is the worse of the alarms and the stack's own
	 * status.
	 */
	public void setAllValuesInThisPanel()
	{
		String na = ApplicationMessages.getString("CommonText.notApplicable");
		JLabel[] values = { name_v, desc_v, status_v, cluster_v, type_v, dataProtection_v, created_v,
				createdBy_v, servers_v, connectionType_v, associated_v, size_v, provisioned_v,
				consumed_v, saved_v };
		// Everything is reset first, so a lookup that fails below leaves "not applicable" rather
		// than the previous stack's values.
		for (JLabel value : values)
			value.setText(na);
		name_v.setIcon(null);
		iscsiName_v.setText(na);
		wwn_v.setText(na);
		// The WWN row starts hidden and is shown again below only for Fibre Channel stacks.
		wwn_l.setVisible(false);
		wwn_v.setVisible(false);

		// stat stays null when no stack is found or it has no status string; only the alarm status
		// then has a value.
		ItemStatus stat = null;
		systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// A missing system model and a missing Global both reach getVolumeStack as a null glbl;
		// the values are filled only when it returns a stack.
		Global glbl = (sm != null) ? sm.getGlobal() : null;
		VolumeStack vs = VolumeStack.getVolumeStack(glbl, ubase);
		if (vs != null)
		{
			UnitConversion conv = new UnitConversion();
			name_v.setText(vs.getVolumeName().toString());
			name_v.setIcon(vs.getIcon(glbl, VolumeStack.IconContext.Details));
			desc_v.setText(vs.getDescription().toString());
			StringAndColor sc = vs.getStatusString();
			if (sc != null)
			{
				stat = sc.getStatus();
				// The severity is taken even when the status text is empty; in that case the label
				// keeps "not applicable".
				if (!StringUtils.isEmpty(sc.getStr()))
					status_v.setText(sc.getStr());
			}
			// A stack whose cluster id does not resolve keeps "not applicable" in the cluster row.
			Cluster cluster = glbl.getCluster(vs.getCluster(glbl));
			if (cluster != null)
				cluster_v.setText(cluster.getClusterName().toString());
			type_v.setText(vs.getTypeString(glbl));
			dataProtection_v.setText(vs.getNetworkRaidText(glbl));
			created_v.setText(vs.getCreateTime().toString(sm.getConnectedAddress(), this));
			createdBy_v.setText(vs.getCreatedBy(glbl));
			servers_v.setText(vs.getServersAsString(glbl));
			connectionType_v.setText(vs.getConnectionTypeAsString(glbl));
			// For volumes the associated label keeps the reset text, but that row was never added
			// to the layout.
			if (isSnapshot())
				associated_v.setText(getAssociatedSnapshotText(vs, sm));

			size_v.setText(conv.fromPagesToLargestUnits(vs.getLen()).toString());
			provisioned_v.setText(ApplicationMessages.getFormattedString("VolSnapDetailsBase.provisionedValueFormat",
					new Object[] { conv.fromPagesToLargestUnits(vs.getTotalProvisionedLong(glbl)).toString(),
							vs.getThinProvisonedString(glbl) }));
			String consumed = vs.getConsumedSpace();
			if (!StringUtils.isEmpty(consumed))
				consumed_v.setText(consumed);
			String saved = vs.getSavedSpace(glbl);
			if (!StringUtils.isEmpty(saved))
				saved_v.setText(saved);

			// The iSCSI name is set whatever the transport; only the WWN depends on Fibre Channel.
			iscsiName_v.setText(vs.get_iSCSU_iqn_name(sm));
			// The WWN row shows only for Fibre Channel volumes.
			if (vs.isTransportFibreChannel())
			{
				wwn_v.setText(vs.getWWN());
				wwn_l.setVisible(true);
				wwn_v.setVisible(true);
			}
		}
		// The tab shows the more severe of the alarm status and the stack's own status.
		setTabStatus(ItemStatus.getHighestSeverity(getAlarmStatus(), stat));
		// The layout is revalidated because the WWN row may have been shown or hidden above.
		revalidate();
		repaint();
	}
}
