package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.AuthGroupPopupMenu;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Snapshot settings panel of the 7.0+ snapshot dialogs: source volume, snapshot name, description,
 * the application-managed (VSS) choice and a button that opens the server assignment dialog. The
 * dialogs relabel the name and volume rows and choose which controls are shown and enabled.
 */
public class SnapshotBase_Panel_2 extends JPanel
{
	private static final long serialVersionUID = 6211563604310255387L;

	public JLabel lblVolume = new LHN_Label_Highlight(ApplicationMessages.getString("SnapshotBase_Panel_2.sourceVolumeLabelText"));
	public JLabel lblVolumeValue = new JLabel();
	public JLabel nameLabel = new LHN_Label_Highlight(ApplicationMessages.getString("SnapshotBase_Panel_2.snapshotNameLabelText"));
	public JTextField snapNameTextField = new LhnTextField(" ;", 127);
	private LHN_Label_Highlight descriptionLabel = new LHN_Label_Highlight(ApplicationMessages.getString("SnapshotBase_Panel_2.descriptionLabelText"));
	public JTextField descriptionTextField = new LhnTextField("", 127);
	private LHN_Label_Highlight lblUseVss = new LHN_Label_Highlight(ApplicationMessages.getString("SnapshotBase_Panel_2.managedSnapshotLabelText"));
	private JCheckBox chkUseVss = new LHN_CheckBox();
	private HyperLink_JButton lblMore = new HyperLink_JButton();
	private LHN_Label_Highlight lblServers = new LHN_Label_Highlight(ApplicationMessages.getString("SnapshotBase_Panel_2.serversLabelText"));
	private JButton btnServers = new JButton(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[]{AssignServersToVolume_Dialog.titleText}));

	private AssignServersToVolume_Dialog _dlgAssignServersToVolume = null;

	private SnapshotBase_2 currBase;
	// the volume to snapshot, or the snapshot being edited or rolled back
	private VolumeStack _volumeStack;

	/**
	 * A failure while building the layout is reported through SCC and not rethrown, so the panel
	 * can come up only partly built.
	 */
	public SnapshotBase_Panel_2(SnapshotBase_2 currBase, VolumeStack stack)
	{
		this.currBase = currBase;
		_volumeStack = stack;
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
		snapNameTextField.setName(nameLabel.getText());
		descriptionTextField.setName(descriptionLabel.getText());
		chkUseVss.setName(lblUseVss.getText());
		((LhnTextField)snapNameTextField).setSystemIds(((systemIdDataModel)currBase.dialogDone).getSystemID());

		add(lblVolume, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(lblVolumeValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(snapNameTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(descriptionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(descriptionTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		Box boxUseVss = Box.createHorizontalBox();
		boxUseVss.add(chkUseVss);
		boxUseVss.add(Box.createHorizontalStrut(5));
		boxUseVss.add(lblMore);
		boxUseVss.add(Box.createHorizontalGlue());
		add(lblUseVss, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(boxUseVss, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 5), 0, 0));
		lblMore.setText(ApplicationMessages.getString("SnapshotBase_Panel_2.moreLabelText"));
		lblMore.addActionListener(new ApplicationManagedMoreButtonActionListener(this));

		add(lblServers, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(btnServers, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 4), 0, 0));
		btnServers.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnServers_actionPerformed(e);
			}
		});

		// An existing snapshot shows whether it is application-managed; a new snapshot starts
		// without VSS.
		Global global = ((systemIdDataModel)currBase.dialogDone).getGlobal();
		chkUseVss.setSelected(_volumeStack != null && global != null && !_volumeStack.volumeIsTop(global) && _volumeStack.isQuiesced());
	}

	/**
	 * @param nameEnabled whether the snapshot name can be edited
	 * @param descriptionEnabled whether the description can be edited
	 */
	public void enableAndDisableControls(boolean nameEnabled, boolean descriptionEnabled)
	{
		snapNameTextField.setEnabled(nameEnabled);
		descriptionTextField.setEnabled(descriptionEnabled);
	}

	public AssignServersToVolume_Dialog getAssignServersToVolume_Dialog()
	{
		return _dlgAssignServersToVolume;
	}

	public String getDescription()
	{
		return descriptionTextField.getText();
	}

	public boolean isUseVss()
	{
		return chkUseVss.isSelected();
	}

	/**
	 * Rebuilds the server dialog from its own previous rows so earlier selections survive.
	 */
	public void refresh()
	{
		if (_dlgAssignServersToVolume != null)
		{
			_dlgAssignServersToVolume.refresh(_dlgAssignServersToVolume.getPreviousRows());
		}
	}

	public void setAssignUnassignServersButtonVisible(boolean isVisible)
	{
		lblServers.setVisible(isVisible);
		btnServers.setVisible(isVisible);
	}

	public void setUseVssVisible(boolean isVisible)
	{
		lblUseVss.setVisible(isVisible);
		chkUseVss.setVisible(isVisible);
		lblMore.setVisible(isVisible);
	}

	public void setVssCheckboxEnabled(boolean isEnabled)
	{
		chkUseVss.setEnabled(isEnabled);
	}

	/**
	 * Clicks the VSS checkbox, so its listeners run as for a user click.
	 */
	public void toggleUseVssCheckbox()
	{
		chkUseVss.doClick();
	}

	private void btnServers_actionPerformed(ActionEvent e)
	{
		systemIdDataModel model = (systemIdDataModel)currBase.dialogDone;
		boolean newSnapshot = currBase instanceof SnapshotAdd_2;
		// an existing snapshot may be a boot volume, which cannot be assigned to servers here
		if (newSnapshot || _volumeStack == null || !_volumeStack.isBootVolume(model.getGlobal()))
		{
			// Without the server-assignment permission the button does nothing. The previous rows
			// are passed back so reopening keeps earlier choices. A new snapshot has no id yet and
			// is placed in its volume's cluster.
			if (AuthGroupPopupMenu.canDoVolumeServerAssignment(model.getSystemID()))
			{
				Cluster cluster = null;
				if (_volumeStack != null)
				{
					Id clusterId = _volumeStack.getCluster(model.getGlobal());
					if (clusterId != null)
					{
						cluster = model.getGlobal().getCluster(clusterId);
					}
				}
				_dlgAssignServersToVolume = AssignServersToVolume_Dialog.Create(this, model
						, cluster
						, (newSnapshot || _volumeStack == null) ? null : _volumeStack.getId()
						, newSnapshot ? AssignServersToVolume_Dialog.Type.NEW_SNAPSHOT : AssignServersToVolume_Dialog.Type.EXISTING_VOLUME_OR_SNAPSHOT_NO_AUTO_COMMIT
						, ((_dlgAssignServersToVolume != null) ? _dlgAssignServersToVolume.getPreviousRows() : null));
			}
		}
		else
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeBase_Panel_2.assignBootVolumeInstruction"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Shows what application-managed snapshots are, in a message box over the parent's window.
	 */
	public static class ApplicationManagedMoreButtonActionListener implements ActionListener
	{
		private final Component _parent;

		public ApplicationManagedMoreButtonActionListener(Component parent)
		{
			_parent = parent;
		}

		public void actionPerformed(ActionEvent e)
		{
			JOptionPane.showMessageDialog(
				(new GUI_Utilities()).getWindowForComponent(_parent),
				SnapshotAdd_2_AssociatedVolumesPanel.getMoreMessage(),
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
