/*
 * Shows a cluster's virtual IP addresses and their subnet masks in a table. Users add, edit and
 * delete entries through NewEditVIPSubnetDialog, and validateVIPsSubnets checks the whole set
 * before it is accepted. The showButtons constructor flag picks the mode. With buttons, the table
 * has two columns and accepted dialogs change only the table rows and, when a create_volume_model
 * is attached, its VIP arrays. Without buttons, a third column shows which storage node holds each
 * VIP lock, and deletes go to the cluster through ClusterVIPSet_Invis unless a wizard model has
 * been set. Most lookups fetch the system model from HydraDataModel by _systemId, so the ids must
 * be set before those calls.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.lhn_wizard.create_volume.ClusterVIPSubnet_Panel;
import com.selrenor.scc.lhn_wizard.create_volume.ClusterVIPSubnet_Step;
import com.selrenor.scc.lhn_wizard.create_volume.create_volume_model;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_dialogs.NewEditVIPSubnetDialog;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Implements LHN_Table_DoubleClickInterface so that a double-click in the table reaches
 * doDoubleAction, which opens the edit dialog.
 */
public class ClusterEdit_VipSubnet_Panel extends JPanel implements LHN_Table_DoubleClickInterface
{
	private static final long serialVersionUID = 7469824330074913407L;

	// ///////////////////////
	// Member Variables
	private JPanel _vipSubnetPanel = new JPanel();

	private TitledBorder titledBorder;

	private JLabel _vipInfo = new JLabel();

	private LHN_CheckBox _useVipCheckbox = new LHN_CheckBox();

	/**
	 * Headers for the button mode, where each row holds only an address and its mask.
	 */
	private String[] _columnNames = { ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.virtualIPColumn"), ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.subnetMaskColumn") };
	/**
	 * Headers for the mode without buttons; the storage node column shows text computed by
	 * getClusterVIP, not the value stored in the cell.
	 */
	private String[] _columnNames2 = { ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.virtualIPColumn"), ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.subnetMaskColumn"), ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.storageNodeColumn") };

	/**
	 * Starts as the two-column table; jbInit swaps in a three-column table when buttons are
	 * hidden.
	 */
	private LHN_Table _vipSubnetsTable = new LHN_Table(_columnNames, true, this);

	private LHN_ScrollPane _scrollPane1 = new LHN_ScrollPane();

	private JButton addVipSubnet_Button = new JButton();

	private JButton editVipSubnet_Button = new JButton();

	private JButton deleteVipSubnet_Button = new JButton();

	private String _systemId;
	private String _clusterId;
	private create_volume_model _wizardModel;
	private boolean _showButtons = true;
	/**
	 * True means an accepted add, edit or delete changes the table rows here; the constructor sets
	 * it in button mode and setModel sets it in either mode.
	 */
	private boolean _updateTable = false;
	/**
	 * True only in the mode without buttons; it is passed to the dialogs and, on delete, turns on
	 * the rule that at least one VIP must remain when canDo80Stuff holds.
	 */
	private boolean _applyChanges = false;
	/**
	 * Read only by getClusterVIP; while it is null, every storage node cell shows the lock-failed
	 * text.
	 */
	private Cluster _cluster;
	/**
	 * Set by setSystemDataModel or fetched on first use by editVIPSubnet; getClusterVIP needs it
	 * to resolve stores to host names.
	 */
	private systemIdDataModel _tempSysIdModel;

	private ClusterVIPSubnet_Panel _wizardVIPPanel; // needed so we can call the determineIfComplete functions on add/edit/delete
	// maximum number of VIPs; the add button is disabled once this many rows exist
	private final int INT_MAX_VIP_SIZE = 3;

	// /////////////////
	// Properties
	public JButton getAddVipSubnetButton()
	{
		return addVipSubnet_Button;
	}

	public LHN_Table getVipSubnetsTable()
	{
		return _vipSubnetsTable;
	}

	/**
	 * Passing false hides the checkbox as well as disabling it, so the user cannot turn VIP use on
	 * or off.
	 */
	public void setUseVIPenable(boolean enable)
	{
		_useVipCheckbox.setEnabled(enable);
		_useVipCheckbox.setVisible(enable);
	}

	/**
	 * Also enables or disables the table and buttons to match, but unlike a user click it does not
	 * call updateModel, so an attached wizard model is not updated.
	 */
	public void setUseVIP(boolean newUseVIP)
	{
		_useVipCheckbox.setSelected(newUseVIP);
		setEnableControls(newUseVIP);
	}

	public boolean getUseVIP()
	{
		return _useVipCheckbox.isSelected();
	}

	/**
	 * Once a model is attached, accepted dialogs edit the table even in the mode without buttons,
	 * and updateModel starts copying rows into the model.
	 */
	public void setModel(create_volume_model model)
	{
		_wizardModel = model;
		_updateTable = true;
	}

	/**
	 * Rebuilds all rows from the two arrays, which are read pairwise by index, so subnetMasks must
	 * have at least as many entries as virtualIPs. If either array is null, the table is left
	 * empty.
	 */
	public void setVIPsSubnets(System_Inet[] virtualIPs, System_Inet[] subnetMasks)
	{
		// Keep track of which row is/are selected and then restore the selection to it after adds.
		RememberListSelection listSelectionKeeper = new RememberListSelection(_vipSubnetsTable);

		((DefaultTableModel) _vipSubnetsTable.getModel()).setRowCount(0);

		if (virtualIPs != null && subnetMasks != null)
		{
			System_Inet virtualIP_inet;
			System_Inet subnetMask_inet;

			for (int i = 0; i < virtualIPs.length; i++)
			{
				virtualIP_inet = virtualIPs[i];
				subnetMask_inet = subnetMasks[i];

				// Zero addresses get no row, so rows need not line up with array positions: arrays
				// holding zero then A give a single row A at row 0.
				if (virtualIPs[i].isNonZero())
				{

					if (_showButtons)
					{
						String[] htmlRow_dataArray = new String[2];
						htmlRow_dataArray[0] = virtualIP_inet.fromLongToString();
						htmlRow_dataArray[1] = subnetMask_inet.fromLongToString();
						((DefaultTableModel) _vipSubnetsTable.getModel()).addRow(htmlRow_dataArray);
						
					}
					else
					{
						String[] htmlRow_dataArray = new String[3];
						htmlRow_dataArray[0] = virtualIP_inet.fromLongToString();
						htmlRow_dataArray[1] = subnetMask_inet.fromLongToString();
						// Non-null blank placeholder: the renderer returns early only on null, so
						// this cell still gets the storage node text.
						htmlRow_dataArray[2] = "";
						((DefaultTableModel) _vipSubnetsTable.getModel()).addRow(htmlRow_dataArray);
						
					}
				}
			}
		}
		// The row count may now equal the maximum, which must disable the add button.
		enableButtons();
		listSelectionKeeper.reselectRows(_vipSubnetsTable);
	}

	public void setCluster(Cluster cluster)
	{
		_cluster = cluster;
	}

	public void setSystemDataModel(systemIdDataModel _systemModel)
	{
		_tempSysIdModel = _systemModel;
	}

	/**
	 * Counts every row; no row is tested for a zero address.
	 */
	public int getNumberVirtualIPs()
	{
		int numberVIPs = 0;
		int size = _vipSubnetsTable.getRowCount();
		numberVIPs = size;
		return numberVIPs;
	}

	/**
	 * Parses column 0 in row order, so entry i pairs with entry i of getSubnets.
	 */
	public System_Inet[] getVirtualIPs()
	{
		int size = _vipSubnetsTable.getRowCount();
		String vip;
		System_Inet[] vip_inet = new System_Inet[size];

		for (int i = 0; i < size; i++)
		{
			vip = (String) _vipSubnetsTable.getValueAt(i, 0);
			vip_inet[i] = new System_Inet(vip);
		}
		return vip_inet;
	}

	/**
	 * Runs its checks in a fixed order and returns false at the first failure: checkbox state, an
	 * empty table, blank cells, duplicates, per-VIP checks against storesList, shared subnet, then
	 * two confirm dialogs. It returns true only after every check passes or the user confirms
	 * every warning.
	 */
	public boolean validateVIPsSubnets(Component comp, ClusterEdit_Panel clusterEdit_Panel, ArrayList<String> storesList)
	{
		// With the checkbox cleared, the result is true unless the system reports canDo80Stuff, in
		// which case a VIP is required and the user is told to tick the box.
		if (!_useVipCheckbox.isSelected())
		{
			systemIdDataModel tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
			// check if we can use VIP GUI, if we can prompt user
			// to use virtual IP else just return true
			Boolean useKemeVipsGUI = false;
			if (tempSysIdModel != null)
			{
				if (tempSysIdModel.getGlobal() != null)
				{
					if (tempSysIdModel.getGlobal().canDo80Stuff())
					{
						useKemeVipsGUI = true;
					}
				}
			}
			if (!useKemeVipsGUI)
			{
				return true;
			}
			else
			{
				if (clusterEdit_Panel != null)
					clusterEdit_Panel.showIscsiPanel();

				String message = ApplicationMessages.getHtmlStringWithoutTags("ClusterEdit_VipSubnet_Panel.vipRequiredSelectCheckBoxError");

				new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(comp, message, JOptionPane.WARNING_MESSAGE, GUI_ErrorDialog.HardBreakType.Html);

				return false;
			}
		}

		// The box is ticked, so an empty table always fails; only the warning wording depends on
		// canDo80Stuff.
		int numberOfRows = _vipSubnetsTable.getRowCount();

		if (numberOfRows == 0)
		{
			if (clusterEdit_Panel != null)
				clusterEdit_Panel.showIscsiPanel();

			systemIdDataModel tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);

			Boolean useKemeVipsGUI = false;
			if (tempSysIdModel != null)
			{
				if (tempSysIdModel.getGlobal() != null)
				{
					if (tempSysIdModel.getGlobal().canDo80Stuff())
					{
						useKemeVipsGUI = true;
					}
				}
			}
			if (useKemeVipsGUI)
			{
				// could clear the existing VIPs and subnets in the model
				// here but we won't until they confirm the delete in the
				// "Deleting a Virtual IP" dialog

				// with the 8.0 version of SAN... user must enter a Virtual IP
				String message = ApplicationMessages.getHtmlStringWithoutTags("ClusterEdit_VipSubnet_Panel.vipRequiredClickAddError");

				new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(comp, message, JOptionPane.WARNING_MESSAGE, GUI_ErrorDialog.HardBreakType.Html);
			}
			else
			{
				// old version does NOT use the additional HTML break style error dlg
				new GUI_ErrorDialog().ShowErrorDlg(comp, ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.useVipCheckedError"), JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}

		// Any row with an empty address or mask fails. The warning appears only when
		// clusterEdit_Panel is non-null, but false is returned either way.
		for (int i = 0; i < numberOfRows; i++)
		{
			String vip = (String) _vipSubnetsTable.getValueAt(i, 0);
			String netmask = (String) _vipSubnetsTable.getValueAt(i, 1);

			if (vip == null || vip.length() < 1)
			{
				if (clusterEdit_Panel != null)
				{
					clusterEdit_Panel.showIscsiPanel();
					new GUI_ErrorDialog().ShowErrorDlg(comp, ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.invalidVipError"), JOptionPane.WARNING_MESSAGE);
				}
				return false;
			}
			else
			{
				if (netmask == null || netmask.length() < 1)
				{
					if (clusterEdit_Panel != null)
					{
						clusterEdit_Panel.showIscsiPanel();
						new GUI_ErrorDialog().ShowErrorDlg(comp, ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.invalidVipError"), JOptionPane.WARNING_MESSAGE);
					}
					return false;
				}
			}
		}

		// Parsed only after blank cells are ruled out, so every string given to System_Inet here
		// is non-empty.
		System_Inet[] virtualIPs = new System_Inet[numberOfRows];
		System_Inet[] subnetMasks = new System_Inet[numberOfRows];

		for (int i = 0; i < numberOfRows; i++)
		{
			String vipContents = (String) _vipSubnetsTable.getValueAt(i, 0);
			String vmaskContents = (String) _vipSubnetsTable.getValueAt(i, 1);

			virtualIPs[i] = new System_Inet(vipContents);
			subnetMasks[i] = new System_Inet(vmaskContents);
		}

		// check that we don't have any duplicate IPs

		for (int i = 0; i < virtualIPs.length; i++)
		{
			// Compares every ordered pair and stops at the first match: if rows 0 and 2 hold the
			// same address, it stops at i=0, j=2 and names that address.
			for (int j = 0; j < virtualIPs.length; j++)
			{
				if (i != j)
				{
					if (virtualIPs[i].equals(virtualIPs[j]))
					{
						String error = ApplicationMessages.getFormattedString("ClusterEdit_VipSubnet_Panel.ipAddressInUseError", new Object[] { virtualIPs[i].fromLongToString() });
						new GUI_ErrorDialog().ShowErrorDlg(comp, error, JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
			}
		}

		// the next check is to
		// make sure that a hosted volume VIP can not be added as a VIP or subnet
		// for the existing storage nodes

		for (int i = 0; i < virtualIPs.length; i++)
		{
			// Each VIP is checked against the stores in storesList and the cluster name, which
			// getClusterName returns as null when it cannot be found.
			if (!ClusterEdit_VIP_Panel.checkVip(comp, virtualIPs[i], _systemId, getClusterName(), storesList))
			{
				return false;
			}
		}

		// now check the consistency of the selected VIPs and subnets

		if (virtualIPs.length > 1)
		{
			// Run only for two or more VIPs, because one address cannot disagree with another.
			if (!ClusterVIPSubnet_Step.checkSameSubnets(comp, virtualIPs, subnetMasks))
			{
				return false;
			}
		}

		// Now warn the user if there are VIPs whose subnet does not match any of the nodes' subnets

		boolean vipWarningShown = false; // used for suppressing the later node warning if one is shown now
		// Finds VIPs whose subnet matches none of the stores' subnets; this panel is passed along,
		// presumably as a dialog parent.
		ArrayList smNodeListIn = ClusterVIPSubnet_Step.getBadVipsVsNodesSubnets(virtualIPs, subnetMasks, storesList, this);
		if (smNodeListIn.size() > 0)
		{
			vipWarningShown = true;
			String message = ClusterVIPSubnet_Step.getVipsVsNodesSubnetsWarning(smNodeListIn);
			GUI_Utilities gui = new GUI_Utilities();

			Object[] options =
			{ ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel")

			};

			// Cancel is the default button, and any answer other than OK, including closing the
			// dialog, makes validation fail.
			int i =
					JOptionPane.showOptionDialog(gui.getWindowForComponent(comp), message, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			if (i != JOptionPane.OK_OPTION)
			{
				return false;
			}
		}

		// Now warn the user if there are nodes with a subnet that does not match any of the VIPs/subnets

		ArrayList nodeNicListIn = ClusterVIPSubnet_Step.getNodeIscsiInterfaceInets(storesList, this);
		// Finds stores whose iSCSI interface lies in none of the VIP subnets.
		ArrayList badNodesList = ClusterVIPSubnet_Step.getBadNodesVsVipsSubnets(nodeNicListIn, virtualIPs, subnetMasks);
		// Skipped when the first warning was already shown, so the user sees at most one of the
		// two warnings.
		if (badNodesList.size() > 0 && !vipWarningShown)
		{
			boolean moreThanOneVip = virtualIPs.length > 1;
			String message = ClusterVIPSubnet_Step.getNodesNotInVipsSubnetsWarning(moreThanOneVip, badNodesList);
			GUI_Utilities gui = new GUI_Utilities();

			Object[] options =
			{ ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel")

			};

			int i =
					JOptionPane.showOptionDialog(gui.getWindowForComponent(comp), message, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			if (i != JOptionPane.OK_OPTION)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns null when the system model, its global data, the cluster or its name is missing.
	 */
	private String getClusterName()
	{
		systemIdDataModel tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
		if (tempSysIdModel != null)
		{
			if (tempSysIdModel.getGlobal() != null)
			{
				Cluster tmpCluster = tempSysIdModel.getGlobal().getCluster(new Id(_clusterId));
				if (tmpCluster != null && tmpCluster.getClusterName() != null)
				{
					return tmpCluster.getClusterName().toString();
				}
			}
		}
		return null;
	}

	/**
	 * Parses column 1 in row order, matching getVirtualIPs index for index.
	 */
	public System_Inet[] getSubnets()
	{
		int size = _vipSubnetsTable.getRowCount();
		String mask;
		System_Inet[] mask_inet = new System_Inet[size];

		for (int i = 0; i < size; i++)
		{
			mask = (String) _vipSubnetsTable.getValueAt(i, 1);
			mask_inet[i] = new System_Inet(mask);
		}
		return mask_inet;
	}

	// /////////////////
	// Constructors
	public ClusterEdit_VipSubnet_Panel(String systemId, String clusterId, boolean showButtons)
	{
		// Button mode makes the table update itself locally; the other mode sets _applyChanges for
		// the dialogs and deletes.
		_systemId = systemId;
		_clusterId = clusterId;
		_showButtons = showButtons;
		_updateTable = showButtons;
		_applyChanges = !showButtons;
		try
		{
			// Any exception from building the panel is only printed, which can leave the panel
			// partly built.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// ///////////////////////////////////////////////////////////
	// Private Methods
	private void jbInit() throws Exception
	{

		_vipSubnetPanel.setLayout(new GridBagLayout());
		titledBorder = new TitledBorder(ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.virtualIPBorderText"));
		_vipSubnetPanel.setBorder(titledBorder);
		_vipInfo.setText(ApplicationMessages.getHtmlString("ClusterEdit_VipSubnet_Panel.virtualIPDescriptionLabelText"));

		_useVipCheckbox.setText(ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.useVipCheckBoxText"));

		addVipSubnet_Button.setText(ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.addButtonText"));

		editVipSubnet_Button.setText(ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.editButtonText"));

		deleteVipSubnet_Button.setText(ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.deleteButtonText"));

		// The swap must come before the table is placed in the scroll pane and before renderers
		// and listeners are attached; otherwise these would go to a table that is never shown.
		if (!_showButtons)
			_vipSubnetsTable = new LHN_Table(_columnNames2, true, this);
		_scrollPane1.getViewport().add(_vipSubnetsTable);
		_vipSubnetsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Every column gets the custom renderer, which is what fills the third column from lock
		// data.
		for (int i = 0; i < _vipSubnetsTable.getColumnCount(); i++)
		{
			_vipSubnetsTable.getColumnModel().getColumn(i).setCellRenderer(new VipSubnetTableCellRenderer());
		}

		_vipSubnetPanel.add(_vipInfo, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 6), 0, 0));
		_vipSubnetPanel.add(_useVipCheckbox, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 6), 0, 0));
		// The table spans two grid rows and takes all extra height, because it is the only
		// component with weighty 1.0.
		_vipSubnetPanel.add(_scrollPane1, new GridBagConstraints(0, 2, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		// Without buttons, the panel offers no add, edit or delete controls; only a double-click
		// can still open the edit dialog.
		if (_showButtons)
		{
			_vipSubnetPanel.add(addVipSubnet_Button, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 5, 5), 0, 0));
			_vipSubnetPanel.add(editVipSubnet_Button, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
			_vipSubnetPanel.add(deleteVipSubnet_Button, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 4), 0, 0));
		}
		this.setLayout(new GridBagLayout());
		this.add(_vipSubnetPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 1, 3, 2), 0, 0));

		// Listeners are attached last so that they bind to the final table.
		setupListeners();
	}

	public void setWizardVIPPanel(ClusterVIPSubnet_Panel wizardVIPPanel)
	{
		_wizardVIPPanel = wizardVIPPanel;
	}

	private void setupListeners()
	{

		// Each button handler does its action, refreshes the button states, and then lets an
		// attached wizard page recompute whether it is complete.
		addVipSubnet_Button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addVIPSubnet();
				enableButtons();

				// let the wizard page re-evaluate whether it is complete
				if (_wizardVIPPanel != null)
				{
					_wizardVIPPanel.determineIfComplete();
				}
			}
		});

		editVipSubnet_Button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editVIPSubnet();
				enableButtons();

				// let the wizard page re-evaluate whether it is complete
				if (_wizardVIPPanel != null)
				{
					_wizardVIPPanel.determineIfComplete();
				}
			}

		});

		deleteVipSubnet_Button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteVIPSubnet();
				enableButtons();

				// let the wizard page re-evaluate whether it is complete
				if (_wizardVIPPanel != null)
				{
					_wizardVIPPanel.determineIfComplete();
				}
			}
		});

		// A user toggle also copies the new state into the wizard model through updateModel as
		// dontUseVip.
		_useVipCheckbox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_vipSubnetsTable.setEnabled(_useVipCheckbox.isSelected());
				enableButtons();
				updateModel();

				// let the wizard page re-evaluate whether it is complete
				if (_wizardVIPPanel != null)
				{
					_wizardVIPPanel.determineIfComplete();
				}
			}
		});

		// Edit and delete depend on a selection, so every selection change refreshes the buttons.
		_vipSubnetsTable.getSelectionModel().addListSelectionListener(new SelectionListener());
	}

	/**
	 * Changes only the ids used by later lookups; the table is not reloaded.
	 */
	public void setSystemClusterIds(String systemId, String clusterId)
	{
		_systemId = systemId;
		_clusterId = clusterId;
	}

	/**
	 * Resends the cluster's current VIPs and masks to every store in the cluster, changing only
	 * the disable flag, which is set to the opposite of enable. It does nothing if the system
	 * model, its global data or the cluster is missing.
	 */
	public void enableVIP(boolean enable)
	{
		systemIdDataModel ourSysIDModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
		if (ourSysIDModel != null)
		{
			if (ourSysIDModel.getGlobal() != null)
			{
				Cluster ourCluster = null;
				try
				{
					ourCluster = ourSysIDModel.getGlobal().getCluster(new Id(_clusterId));
				}
				catch (Exception e)
				{
					// A failing cluster lookup ends the call quietly, with no message.
					return;
				}
				if (ourCluster != null)
				{

					// Get ALL the stores in this cluster from the Cluster object
					ArrayList storesList = new ArrayList();
					// The list holds every store of the cluster, so each one receives the VIP
					// settings.
					Cluster.Store[] storeArray = ourCluster.getStores();
					for (int i = 0; i < storeArray.length; i++)
					{
						storesList.add(storeArray[i].getStore());
					}
					// Set vip info for stores now in cluster
					ClusterVIPSet_Invis vip_faliures =
							ClusterVIPSet_Invis.setClusterVIPSubnet(this, ourSysIDModel, storesList, ourCluster.getId(), ourCluster.getClusterName().toString(), !enable, ourCluster
									.getVirtualIPs(), ourCluster.getSubnetMasks());
					if (vip_faliures.anyFaliures())
					{

					}
				}
			}
		}
	}

	/**
	 * Asks only when the row about to be added would reach the maximum: with 2 rows, 2 + 1 == 3,
	 * so it prompts; with 0 or 1 rows it passes silently. Cancel returns false.
	 */
	private boolean validateVIPsMaxSize()
	{
		// ask for confirmation before the row that reaches the maximum is added
		if (getNumberVirtualIPs() + 1 == INT_MAX_VIP_SIZE)
		{
			String message = ApplicationMessages.getFormattedString("ClusterEdit_VipSubnet_Panel.thirdVIPAdditionError", new Object[] {});
			Object[] options =
			{ ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel")

			};

			int i =
					JOptionPane.showOptionDialog(getVipSubnetsTable(), message, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			if (i != JOptionPane.OK_OPTION)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * When _updateTable is set, a row is added only if the user confirms the maximum-size prompt
	 * and presses OK in the dialog.
	 */
	public void addVIPSubnet()
	{
		Id clusterId = null;
		// A null cluster id stays null and is passed on to the dialog.
		if (_clusterId != null)
		{
			clusterId = new Id(_clusterId);
		}

		if (!validateVIPsMaxSize())
			return;

		// Open dlg for user to enter new vip subnet
		NewEditVIPSubnetDialog vipSubnetDlg = NewEditVIPSubnetDialog.createNewVipSubnet(this, _systemId, clusterId, _wizardModel, _applyChanges);
		// Add data to the table
		if (vipSubnetDlg.getOkPressed())
		{
			// When _updateTable is false, the table is left unchanged here.
			if (_updateTable)
			{

				System_Inet vipInet = vipSubnetDlg.getVirtualIP();
				System_Inet netmaskInet = vipSubnetDlg.getSubnetMask();

				String[] htmlRow_dataArray = null;

				if (_showButtons)
				{
					String vipString = vipInet.fromLongToString();
					String vmaskString = netmaskInet.fromLongToString();
					htmlRow_dataArray = new String[2];
					htmlRow_dataArray[0] = vipString;
					htmlRow_dataArray[1] = vmaskString;
				}
				else
				{
					// need to pass on a three element table if not showing groupwise buttons
					// third item is blank
					htmlRow_dataArray = new String[3];

					String vipString = vipInet.fromLongToString();
					String vmaskString = netmaskInet.fromLongToString();
					htmlRow_dataArray[0] = vipString;
					htmlRow_dataArray[1] = vmaskString;

					// table can't be blank, put in place holder
					htmlRow_dataArray[2] = "";
				}

				((DefaultTableModel) _vipSubnetsTable.getModel()).addRow(htmlRow_dataArray);

				// Keeps an attached wizard model in step with the new row.
				updateModel();
			}
		}
	}

	/**
	 * Edits exactly one selected row. The permission check runs only when a system model can be
	 * found; without one, editing goes ahead.
	 */
	public void editVIPSubnet()
	{
		if (_tempSysIdModel == null)
		{
			_tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
		}
		if (_tempSysIdModel != null)
		{
			if (!(_tempSysIdModel.havePermissionFor(2)))
			{
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ClusterVIPSet_Invis.editVIPsAndSubnetsPermissionError"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		// enableButtons enables Edit for a selection of any size, so choosing several rows is
		// rejected here.
		int[] searchIDs = _vipSubnetsTable.getSelectedRows();
		if (searchIDs.length != 1)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.selectOneForEditError"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		Id clusterId = null;
		if (_clusterId != null)
		{
			clusterId = new Id(_clusterId);
		}
		NewEditVIPSubnetDialog editSubnetDlg = null;

		// open dlg for user to edit the vip subnet
		String tempVip = (String) _vipSubnetsTable.getValueAt(searchIDs[0], 0);
		String tempMask = (String) _vipSubnetsTable.getValueAt(searchIDs[0], 1);

		// The current cell strings and the row index are passed so the dialog can prefill its
		// fields and identify the entry.
		editSubnetDlg = NewEditVIPSubnetDialog.createEditVipSubnet(this, _systemId, clusterId, _wizardModel, tempVip, tempMask, searchIDs[0], _applyChanges);

		// add data to the table
		if (editSubnetDlg.getOkPressed())
		{
			if (_updateTable)
			{

				System_Inet vipInet = editSubnetDlg.getVirtualIP();
				String vipString = vipInet.fromLongToString();

				System_Inet netmaskInet = editSubnetDlg.getSubnetMask();
				String vmaskString = netmaskInet.fromLongToString();

				// Only the address and mask cells are overwritten; in the three-column table the
				// storage node cell is recomputed by the renderer.
				_vipSubnetsTable.setValueAt(vipString, searchIDs[0], 0);
				_vipSubnetsTable.setValueAt(vmaskString, searchIDs[0], 1);

				updateModel();

			}
		}
	}

	/**
	 * Deletes each selected row after its own yes/no confirmation, either from the table or
	 * through deleteOp on the cluster, and updates the model once if anything was removed.
	 */
	public void deleteVIPSubnet()
	{
		int[] searchIDs = _vipSubnetsTable.getSelectedRows();

		if (searchIDs.length <= 0)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.selectOneForDeleteError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		else
		{

			// The keep-at-least-one rule applies only in the mode without buttons and when
			// canDo80Stuff holds; it rejects the whole request if every row is selected.
			if (_applyChanges)
			{
				systemIdDataModel kemeModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
				Boolean using80VipGUI = false;
				if (kemeModel != null)
				{
					if (kemeModel.getGlobal() != null)
					{
						if (kemeModel.getGlobal().canDo80Stuff())
						{
							using80VipGUI = true;
						}
					}
				}
				// must check we are not trying to delete ALL vips
				// if so reject it here...
				if (using80VipGUI && searchIDs.length == _vipSubnetsTable.getRowCount())
				{
					// must have at least one VIP when using 8.0 version of SAN software
					new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(this, ApplicationMessages.getHtmlStringWithoutTags("ClusterEdit_VipSubnet_Panel.cannotRemovedVipError"), JOptionPane.WARNING_MESSAGE,
							GUI_ErrorDialog.HardBreakType.Html);
					return;
				}
			}
			boolean makeChange = false;
			String currentVip = "";
			String message = "";
			GUI_Utilities gui = new GUI_Utilities();
			// Goes from the highest selected index down, so removing a row does not shift rows
			// still to be handled: with rows 0 and 2 selected, row 2 goes first and row 0 keeps
			// its index.
			for (int i = searchIDs.length - 1; i >= 0; i--)
			{
				currentVip = (String) _vipSubnetsTable.getValueAt(searchIDs[i], 0);
				message = ApplicationMessages.getFormattedString("ClusterEdit_VipSubnet_Panel.deleteConfirmationDialogText", new Object[] { currentVip });
				Object[] options =
				{ ApplicationMessages.getString("CommonText.Yes"), ApplicationMessages.getString("CommonText.No")

				};

				// put confirm check here because we don't allow editing in place
				int opt =
						JOptionPane.showOptionDialog(gui.getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(message),
								ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.deleteConfirmationDialogTitle"), JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE, null, options, options[1]);

				// No is the default; declining a row skips it and moves on to the next.
				if (opt == JOptionPane.YES_OPTION)
				{
					makeChange = true;
					// remove row
					if (_updateTable)
					{
						((DefaultTableModel) _vipSubnetsTable.getModel()).removeRow(searchIDs[i]);

						// If this was the last row, reset the checkbox:
						// 8.0 requires a VIP so the checkbox stays ticked,
						// older versions clear it
						if (((DefaultTableModel) _vipSubnetsTable.getModel()).getRowCount() == 0)
						{
							// VIPs count as required if either the system model or the wizard
							// model's canDo80 flag says so.
							boolean using80Stuff = false;
							systemIdDataModel tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
							if (tempSysIdModel != null && tempSysIdModel.getGlobal() != null && tempSysIdModel.getGlobal().canDo80Stuff())
							{
								using80Stuff = true;
							}
							
							else if(_wizardModel !=null && _wizardModel.canDo80)
							{
								using80Stuff = true;
							}
								
							// An emptied table leaves the box ticked when a VIP is required and
							// clears it otherwise, which also disables the table and buttons.
							if (using80Stuff)
							{
								setUseVIP(true);
							}
							else
							{
								setUseVIP(false);
							}
						}
					}
					else
					{
						// The row index is used as the position in the cluster's own VIP array,
						// and the table itself is not changed here.
						deleteOp(searchIDs[i]); // actually perform it!
					}
				}
			}
			// One model update covers all rows removed in this call.
			if (makeChange)
			{
				updateModel();
			}
		}
	}

	// perform a actual delete operation
	private boolean deleteOp(int ident)
	{
		// Rebuilds the cluster's VIP and mask arrays without entry ident and resends them to every
		// store. It returns false if the cluster lookup throws or the send reports failures, and
		// true in every other case, including a missing system model or cluster.
		systemIdDataModel ourSysIDModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemId);
		if (ourSysIDModel != null)
		{
			if (ourSysIDModel.getGlobal() != null)
			{
				Cluster ourCluster = null;
				try
				{
					ourCluster = ourSysIDModel.getGlobal().getCluster(new Id(_clusterId));
				}
				catch (Exception e)
				{
					return false;
				}
				if (ourCluster != null)
				{

					// Get ALL the stores in this cluster from the Cluster object
					ArrayList storesList = new ArrayList();
					Cluster.Store[] storeArray = ourCluster.getStores();
					for (int i = 0; i < storeArray.length; i++)
					{
						storesList.add(storeArray[i].getStore());
					}

					// we use length - 1 because we are going to "delete"
					System_Inet[] vips = new System_Inet[0];
					System_Inet[] masks = new System_Inet[0];
					if (ourCluster.getVirtualIPs() != null && ourCluster.getSubnetMasks() != null)
					{
						// ident must be a valid index into the cluster's arrays: with 3 VIPs and
						// ident 1, entries 0 and 2 land at positions 0 and 1 of the two-entry
						// arrays.
						vips = new System_Inet[ourCluster.getVirtualIPs().length - 1];
						masks = new System_Inet[ourCluster.getVirtualIPs().length - 1];

						int pos = 0;
						for (int i = 0; i < ourCluster.getVirtualIPs().length; i++)
						{
							// delete this one
							if (i == ident)
							{
								continue;
							}
							vips[pos] = ourCluster.getVirtualIPs()[i];
							masks[pos] = ourCluster.getSubnetMasks()[i];
							pos++;
						}
					}
					// we work out whether to disable VIP
					boolean tempUseVIP = ourCluster.getDisableVIP();
					if (vips.length == 0)
					{
						// disable VIP
						tempUseVIP = true;
					}

					// Set vip info for stores now in cluster
					ClusterVIPSet_Invis vip_faliures = ClusterVIPSet_Invis.setClusterVIPSubnet(this, ourSysIDModel, storesList, ourCluster.getId(), ourCluster.getClusterName()
							.toString(), tempUseVIP, vips, masks);
					if (vip_faliures.anyFaliures())
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * The table's enabled state and the buttons are set together so that they stay in step with
	 * the checkbox.
	 */
	private void setEnableControls(boolean enabled)
	{

		_vipSubnetsTable.setEnabled(enabled);
		enableButtons();
	}

	/**
	 * With the checkbox ticked, Add is enabled until the table holds the maximum of 3 rows, and
	 * Edit and Delete are enabled whenever at least one row is selected. With it cleared, all
	 * three are disabled.
	 */
	private void enableButtons()
	{
		if (_useVipCheckbox.isSelected())
		{
			// Row count...
			boolean maxSizeReached = false;
			if (((DefaultTableModel) _vipSubnetsTable.getModel()).getRowCount() == INT_MAX_VIP_SIZE)
			{
				maxSizeReached = true;
			}

			addVipSubnet_Button.setEnabled(maxSizeReached == false);

			int[] searchIDs = _vipSubnetsTable.getSelectedRows();
			if (searchIDs.length > 0)
			{
				editVipSubnet_Button.setEnabled(true);
				deleteVipSubnet_Button.setEnabled(true);
			}
			else
			{
				editVipSubnet_Button.setEnabled(false);
				deleteVipSubnet_Button.setEnabled(false);
			}
		}
		else
		{
			addVipSubnet_Button.setEnabled(false);
			editVipSubnet_Button.setEnabled(false);
			deleteVipSubnet_Button.setEnabled(false);
		}
	}

	/**
	 * Double-click edits only while the table is enabled, that is while VIP use is ticked.
	 */
	public void doDoubleAction()
	{
		if (_vipSubnetsTable.isEnabled())
		{
			editVIPSubnet();
		}
	}

	/**
	 * Replaces the wizard model's VIP and mask arrays with fresh arrays built from every table
	 * row, and sets dontUseVip to the opposite of the checkbox. It does nothing without a model.
	 */
	public void updateModel()
	{
		if (_wizardModel != null)
		{
			_wizardModel.dontUseVip = !_useVipCheckbox.isSelected();
			int vipRows = _vipSubnetsTable.getRowCount();
			_wizardModel.System_Inet_VIPs = new System_Inet[vipRows];
			_wizardModel.System_Inet_Vmasks = new System_Inet[vipRows];

			String vip = "";
			String netmask = "";
			for (int i = 0; i < vipRows; i++)
			{
				vip = (String) _vipSubnetsTable.getValueAt(i, 0);
				netmask = (String) _vipSubnetsTable.getValueAt(i, 1);
				_wizardModel.System_Inet_VIPs[i] = new System_Inet(vip);
				_wizardModel.System_Inet_Vmasks[i] = new System_Inet(netmask);
			}
		}
	}

	// ///////////////////////////////////////////////////////////
	// Private Classes
	private class SelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			enableButtons();
		}
	}

	/**
	 * Builds the storage node cell text for a row: the not-set text for a zero address, the host
	 * name of the first store whose address matches that row's VIP lock, or the lock-failed text
	 * when none matches.
	 */
	private String getClusterVIP(int row)
	{
		String stat = ApplicationMessages.getString("CommonText.notApplicable");
		String vip = (String) _vipSubnetsTable.getValueAt(row, 0);
		System_Inet vip_inet = new System_Inet(vip);
		if (!vip_inet.isNonZero())
		{
			stat = ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.vipStatusNotSet");
		}
		else
		{
			// show the host name of the storage node holding the VIP lock
			boolean locked = false;
			// locked is still false at this point, so the lookup always runs for a non-zero
			// address.
			if (!locked)
			{
				if (_cluster != null)
				{
					if (_tempSysIdModel != null)
					{
						if (_tempSysIdModel.getGlobal() != null)
						{
							// The stores listed by the cluster are resolved through the global
							// model, and the ones it cannot find are skipped.
							for (int j = 0; j < _cluster.getStores().length; j++)
							{
								Store tempStore = _tempSysIdModel.getGlobal().getStore(_cluster.getStores()[j].getStore());

								if (tempStore != null)
								{
									if (_cluster.DoesIpMatchMultiVipLocks(tempStore.getAddress(), row))
									{
										String ip = tempStore.getHostName(_tempSysIdModel.getGlobal().getSystemId());
										locked = true;
										stat = ip;
										break;
									}
								}
							}
						}
					}
				}
			}
			// Missing _cluster or _tempSysIdModel also ends here, because no lock could be
			// matched.
			if (!locked)
			{
				// failed to match any lock give admin a little info...
				return ApplicationMessages.getString("ClusterEdit_VipSubnet_Panel.vipStatusLockFailed");
			}
		}
		return stat;
	}

	/**
	 * Shows the address and mask cells as stored, computes the storage node column, and leaves any
	 * other column empty.
	 */
	private class VipSubnetTableCellRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = 7039256046401802267L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Selection colours and focus come from the base renderer before the text is replaced.
			JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// nothing to fill in for empty cells
			if (value == null)
				return l;

			String s = "";
			// Any non-null value in column 2, including the blank placeholder, is ignored in
			// favour of getClusterVIP.
			if (column == 0)
				s = (String) value;
			else if (column == 1)
				s = (String) value;
			else if (column == 2)
			{
				s = getClusterVIP(row);
			}

			l.setText(s);
			return l;
		}

	}
}
