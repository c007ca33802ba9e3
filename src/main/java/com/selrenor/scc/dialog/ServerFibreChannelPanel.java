/*
 * Builds a Swing panel for choosing which Fibre Channel initiators a server uses, shown as two
 * tables. The unassigned table is filled from the systemIdDataModel and the assigned table from
 * the Client_Auth, and buttons, a context menu and double-clicks move rows between them or add,
 * edit and delete manual initiators, which are rows whose formatted WWNN is empty. Each row stores
 * one TransportNexus in all three cells, and the shared renderer picks the WWNN, WWPN or status to
 * show by column index. The two tables' selection listeners clear each other, so a selection lives
 * in one table at a time. Edit and delete decide which table to act on from whichever of the
 * assign or unassign buttons is enabled. Callers read the outcome through getFCInitiators and
 * isFibreChannelEnabled.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcFibreChannelPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ServerFibreChannelPanel extends JPanel implements
		LHN_Table_DoubleClickInterface
{
	private static final long serialVersionUID = 4145138672372850676L;

	/**
	 * Localized warning converted to HTML once per panel; jbInit shows it only when the model is
	 * null or cannot do Fibre Channel server.
	 */
	private final String warningTwoFcSystemsRequired = new GUI_ErrorDialog()
			.CreateHtmlBrokenString(ApplicationMessages
					.getString("ServerFibreChannelPanel.twoFcEnabledSystems"),
					80, false);
	private JLabel twoFcSystemsRequired = new JLabel(
			warningTwoFcSystemsRequired);

	/**
	 * Its selection state is exactly what isFibreChannelEnabled returns.
	 */
	private LHN_CheckBox jCheckBox_FibreChannel_Enabled = new LHN_CheckBox(
			ApplicationMessages
					.getString("ServerFibreChannelPanel.allowAccessFC"));

	private LHN_Label_Highlight lblUnassignedInitiatorWWPNs = new LHN_Label_Highlight(
			ApplicationMessages
					.getString("ServerFibreChannelPanel.unassignedWWPN"));

	/**
	 * Clicking it opens the help dialog built by WhichInitiatorActionListener.
	 */
	private HyperLink_JButton linkWhichInitiator = new HyperLink_JButton();

	/**
	 * Placeholder only; jbInit replaces it with a scroll pane that wraps the unassigned table.
	 */
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	private String[] columnNames1 = new String[] {
			ApplicationMessages
					.getString("ServerFibreChannelPanel.Initiator_WWNN"),
			ApplicationMessages
					.getString("ServerFibreChannelPanel.Initiator_WWPN"),
			ApplicationMessages.getString("ServerFibreChannelPanel.Status") };
	/**
	 * The panel passes itself as the LHN_Table_DoubleClickInterface, so double-click handling goes
	 * to doDoubleAction.
	 */
	private LHN_Table jTableUnassignedInitiators = new LHN_Table(columnNames1,
			true, this);
	/**
	 * Column indices shared by both tables and the renderer; every cell in a row holds the same
	 * TransportNexus, so any column index reads back the whole initiator.
	 */
	private static final int TABLE_INIT_WWNN_COLUMN = 0,
			TABLE_INIT_WWPN_COLUMN = 1,
			TABLE_STATUS_COLUMN = 2;

	private JButton btnAssignInitiator = new JButton(
			ApplicationMessages
					.getString("ServerFibreChannelPanel.addButtonText"));
	private JButton btnUnassignInitiator = new JButton(
			ApplicationMessages
					.getString("ServerFibreChannelPanel.removeButtonText"));
	private JButton btnManualInitiator = new JButton(
			ApplicationMessages
					.getString("ServerFibreChannelPanel.manualAddButtonText"));
	private JButton btnDeleteInitiator = new JButton(
			ApplicationMessages
					.getString("ServerFibreChannelPanel.deleteButtonText"));

	private LHN_Label_Highlight lblAssignedInitiatorWWPNs = new LHN_Label_Highlight(
			ApplicationMessages
					.getString("ServerFibreChannelPanel.labelAssignedWWPN"));

	private LHN_ScrollPane jScrollPane2 = new LHN_ScrollPane();
	private String[] columnNames2 = new String[] {
			ApplicationMessages
					.getString("ServerFibreChannelPanel.Initiator_WWNN"),
			ApplicationMessages
					.getString("ServerFibreChannelPanel.Initiator_WWPN"),
			ApplicationMessages.getString("ServerFibreChannelPanel.Status") };
	private LHN_Table jTableAssignedInitiators = new LHN_Table(columnNames2,
			true, this);

	/**
	 * May be null; when it is, the unassigned table stays empty and the FC controls are disabled
	 * unless the debug preference is set.
	 */
	private systemIdDataModel _systemIdDataModel;
	/**
	 * May be null; when it is, the assigned table stays empty.
	 */
	private Client_Auth _server;

	/**
	 * Read once when the panel is created; when true, initEnableFC enables the controls whatever
	 * the model says.
	 */
	private boolean fibreChannelDebug = PreferenceService.get()
			.getPreferenceValueAsBoolean(
					CmcFibreChannelPreference.DEBUG_KEY);

	
	private boolean _isEditingTable = false; // keeps the two tables' selection
	// listeners from clearing each other in turn

	private boolean editEnabled = true;

	/**
	 * Orders initiators with a blank WWNN (null or whitespace only) before all others, then by
	 * WWNN ignoring case, with ties broken by WWPN. For example, (WWNN "aa", WWPN "x") against
	 * ("AA", "y") finds equal WWNNs, then compares "X" with "Y" and returns a negative value.
	 */
	private static final Comparator<TransportNexus> FC_NEXUS_COMPARATOR = new Comparator<TransportNexus>()
	{
		public int compare(TransportNexus fcNexus1, TransportNexus fcNexus2)
		{
			String wwnn1 = fcNexus1.getWWNN();
			String wwpn1 = fcNexus1.getWWPN();
			String wwnn2 = fcNexus2.getWWNN();
			String wwpn2 = fcNexus2.getWWPN();

			if ((wwnn1 == null || wwnn1.trim().length() == 0)
					&& (wwnn2 == null || wwnn2.trim().length() == 0))
			{
				// When both WWNNs are blank, as for two manual initiators, only the WWPNs decide
				// the order.
				return compareWWPN(wwpn1, wwpn2);
			} else if (wwnn1 == null || wwnn1.trim().length() == 0)
			{
				return -1;
			} else if (wwnn2 == null || wwnn2.trim().length() == 0)
			{
				return 1;
			} else
			{
				int wwnncompare = wwnn1.toUpperCase().compareTo(
						wwnn2.toUpperCase());
				return (wwnncompare != 0) ? wwnncompare : compareWWPN(wwpn1,
						wwpn2);
			}
		}

		// Uses the same blank-first, case-insensitive rule as the WWNN comparison. Two blank WWPNs
		// count as equal and return 0.
		private int compareWWPN(String wwpn1, String wwpn2)
		{
			if ((wwpn1 == null || wwpn1.trim().length() == 0)
					&& (wwpn2 == null || wwpn2.trim().length() == 0))
			{
				return 0;
			} else if (wwpn1 == null || wwpn1.trim().length() == 0)
			{
				return -1;
			} else if (wwpn2 == null || wwpn2.trim().length() == 0)
			{
				return 1;
			} else
			{
				return wwpn1.toUpperCase().compareTo(wwpn2.toUpperCase());
			}
		}
	};

	public ServerFibreChannelPanel(systemIdDataModel model, Client_Auth server)
	{
		// model and server may be null here
		try
		{
			// setValues fills the tables before jbInit has configured them. jbInit then reloads
			// both tables and recomputes the enable state once the layout exists.
			setValues(model, server);

			jbInit();
		} catch (Exception ex)
		{
			// Exceptions are reported instead of thrown, so a failure in jbInit can leave a panel
			// that is only partly laid out.
			SCC.DisplayAndWriteException(ex);
		}
	}

	/**
	 * Returns the Initiators in the assigned list
	 */
	public ArrayList<TransportNexus> getFCInitiators()
	{
		// Collects the initiators in the assigned table's row order. That order is the sorted load
		// order, followed by rows appended by assign or manual add.
		ArrayList<TransportNexus> fcInitiators = new ArrayList<TransportNexus>();

		for (int i = 0; i < jTableAssignedInitiators.getRowCount(); i++)
		{
			fcInitiators.add((TransportNexus) jTableAssignedInitiators
					.getModel().getValueAt(i, 0));
		}

		return fcInitiators;
	}

	/**
	 * Selects the unassigned table row with the given wwpn
	 */
	public void selectFCInitiator(String wwpn)
	{
		// A null WWPN selects nothing. Otherwise the first unassigned row whose formatted WWPN
		// equals it exactly (case-sensitive) replaces the current selection. The assigned table is
		// not searched.
		if (wwpn == null)
			return;

		for (int i = 0; i < jTableUnassignedInitiators.getRowCount(); i++)
		{
			TransportNexus tn = (TransportNexus) jTableUnassignedInitiators
					.getValueAt(i, 0);

			if (tn != null)
			{
				if (wwpn.equals(tn.getWWPNFormatted()))
				{
					jTableUnassignedInitiators.getSelectionModel()
							.setSelectionInterval(i, i);
					break;
				}
			}
		}
	}

	public boolean isFibreChannelEnabled()
	{
		return jCheckBox_FibreChannel_Enabled.isSelected();
	}

	public void setValues(systemIdDataModel systemIdDataModel, Client_Auth server)
	{
		// Stores the model and server, clears and reloads both tables, and reapplies the enable
		// rules, so any previous selection and manual rows are lost.
		_systemIdDataModel = systemIdDataModel;
		_server = server;
		
		this.initUnassignedInitiators();
		this.initAssignedInitiators();
		this.initEnableFC();
	}
	
	public void selectFibreChannelPanel()
	{
	}
	
	private void jbInit() throws Exception
	{
		setLayout(new GridBagLayout());
	
		linkWhichInitiator
				.setText(ApplicationMessages
						.getHtmlString("ServerFibreChannelPanel.whatInitiatorUseHyperlink"));
		linkWhichInitiator.setUnderline(true);
		linkWhichInitiator.setHorizontalAlignment(SwingConstants.LEFT);
		linkWhichInitiator.setVerticalAlignment(SwingConstants.TOP);
		linkWhichInitiator
				.addActionListener(new WhichInitiatorActionListener());
	
		// Multiple selection lets assign and unassign move several rows in one action.
		jTableUnassignedInitiators.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jTableUnassignedInitiators.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_INIT_WWNN_COLUMN).setPreferredWidth(150);
		jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_INIT_WWPN_COLUMN).setPreferredWidth(150);
		jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_STATUS_COLUMN).setPreferredWidth(100);
		jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_INIT_WWNN_COLUMN).setCellRenderer(new FCServerInitiatorTableRenderer());
		jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_INIT_WWPN_COLUMN).setCellRenderer(new FCServerInitiatorTableRenderer());
		jTableUnassignedInitiators.getColumnModel().getColumn(TABLE_STATUS_COLUMN).setCellRenderer(new FCServerInitiatorTableRenderer());
		// Selecting in the unassigned table clears the assigned table's selection. The flag makes
		// the event that this clearing fires in the other listener skip its own clearing, so the
		// two listeners do not wipe each other's selection in turn.
		jTableUnassignedInitiators.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (!_isEditingTable)
				{
					_isEditingTable = true;
	
					// De-select all (rows on the assigned list)
					ListSelectionModel lsm = jTableAssignedInitiators
							.getSelectionModel();
					int rowcount = jTableAssignedInitiators.getRowCount();
	
					// Skipped for an empty table, where the range would be 0 to -1.
					if (rowcount > 0)
						lsm.removeSelectionInterval(0, rowcount - 1);
	
					_isEditingTable = false;
				}
	
				// Runs outside the flag check, so nested events also refresh the buttons and the
				// button state follows both tables.
				enableAddRemoveButtons();
			}
	
		});
		// Each table gets its own context menu, which acts only on that table.
		jTableUnassignedInitiators.setBaseMenu(new FibreChannelInitiatorMenu(jTableUnassignedInitiators));
		// The table must be fully configured before it is wrapped here.
		jScrollPane1 = new LHN_ScrollPane(jTableUnassignedInitiators);
	
		// Size the scroll pane to show two rows
		Dimension minimumSize = jScrollPane1.getPreferredSize();
		// Height of two rows plus 2 pixels. Using it as both minimum and preferred size keeps two
		// rows visible, while the weighty of 1.0 given at add time lets the pane grow.
		minimumSize.height = jTableUnassignedInitiators.getRequiredTableHeightForNumRows(2) + 2;
		jScrollPane1.setMinimumSize(minimumSize);
		jScrollPane1.setPreferredSize(minimumSize);
	
		// assigned list table
		jTableAssignedInitiators.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jTableAssignedInitiators.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTableAssignedInitiators.getColumnModel().getColumn(TABLE_INIT_WWNN_COLUMN).setPreferredWidth(150);
		jTableAssignedInitiators.getColumnModel().getColumn(TABLE_INIT_WWPN_COLUMN).setPreferredWidth(150);
		jTableAssignedInitiators.getColumnModel().getColumn(TABLE_STATUS_COLUMN).setPreferredWidth(100);
		jTableAssignedInitiators.getColumnModel().getColumn(TABLE_INIT_WWNN_COLUMN).setCellRenderer(new FCServerInitiatorTableRenderer());
		jTableAssignedInitiators.getColumnModel().getColumn(TABLE_INIT_WWPN_COLUMN).setCellRenderer(new FCServerInitiatorTableRenderer());
		jTableAssignedInitiators.getColumnModel().getColumn(TABLE_STATUS_COLUMN).setCellRenderer(new FCServerInitiatorTableRenderer());
		// Mirror of the unassigned listener: selecting here clears the unassigned selection, under
		// the same re-entry flag.
		jTableAssignedInitiators.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (!_isEditingTable)
				{
					_isEditingTable = true;
	
					// De-select all (rows on the unassigned list)
					ListSelectionModel lsm = jTableUnassignedInitiators
							.getSelectionModel();
					int rowcount = jTableUnassignedInitiators.getRowCount();
	
					if (rowcount > 0)
						lsm.removeSelectionInterval(0, rowcount - 1);
	
					_isEditingTable = false;
				}
	
				enableAddRemoveButtons();
			}
	
		});
		jTableAssignedInitiators.setBaseMenu(new FibreChannelInitiatorMenu(jTableAssignedInitiators));
		jScrollPane2 = new LHN_ScrollPane(jTableAssignedInitiators);
	
		// Size the scroll pane to show two rows
		minimumSize = jScrollPane2.getPreferredSize();
		minimumSize.height = jTableAssignedInitiators.getRequiredTableHeightForNumRows(2) + 2;
		jScrollPane2.setMinimumSize(minimumSize);
		jScrollPane2.setPreferredSize(minimumSize);
	
		// Same test as initEnableFC but without the debug override, so the warning can appear even
		// when debug has enabled the controls.
		boolean multifc = _systemIdDataModel != null
				&& _systemIdDataModel.canDoFibreChannelServer();
		if (!multifc)
		{
			twoFcSystemsRequired.setIcon(IconNames.getIconNames().info15Icon);
			twoFcSystemsRequired.setVerticalAlignment(SwingConstants.TOP);
			// Warning occupies grid row 0 across all four columns; the rows below it keep fixed
			// grid indices whether or not it is added.
			this.add(twoFcSystemsRequired, new GridBagConstraints(0, 0, 4, 1,
					1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
	
		this.add(lblUnassignedInitiatorWWPNs, new GridBagConstraints(0, 1, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	
		this.add(linkWhichInitiator, new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 15, 5, 0), 0, 0));
	
		// Unassigned table spans grid rows 2–3 across four columns and takes both spare width and
		// height.
		this.add(jScrollPane1, new GridBagConstraints(0, 2, 4, 2, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						0, 5, 0, 5), 0, 0));
	
		// Assign, unassign, delete and manual buttons sit in grid row 6, one per column, between
		// the two tables.
		this.add(btnAssignInitiator, new GridBagConstraints(0, 6, 1, 1, 0.0,
			0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 4, 5, 5), 0, 0));
	
		this.add(btnUnassignInitiator, new GridBagConstraints(1, 6, 1, 1, 0.0,
			0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));
	
		this.add(btnDeleteInitiator, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 4), 0, 0));
	
		this.add(btnManualInitiator, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 4), 0, 0));
	
		this.add(lblAssignedInitiatorWWPNs, new GridBagConstraints(0, 7, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	
		// Assigned table spans grid rows 8–9 and shares the spare height equally with the
		// unassigned table.
		this.add(jScrollPane2, new GridBagConstraints(0, 8, 4, 2, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						0, 5, 5, 5), 0, 0));
	
		// Add button listener that moves the selected Initiators to the
		// assigned list
		btnAssignInitiator.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				assignInitiator();
			}
		});
	
		// Remove button listener that moves the selected Initiators back to
		// the unassigned list
		btnUnassignInitiator.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				unassignInitiator();
			}
		});
	
		// Delete button listener that handles removing the selected manual
		// Initiator completely
		btnDeleteInitiator.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				deleteInitiator();
			}
		});
	
		// Manual Initiator button listener
		btnManualInitiator.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				editDeleteManualInitiator();
			}
		});
	
		// Reload after the layout and listeners exist. The selections are empty after reload, so
		// while editing is enabled the assign, unassign and delete buttons start disabled.
		initUnassignedInitiators();
		initAssignedInitiators();
	
		enableAddRemoveButtons();
	
		// Called last so that disabling FC overrides the button states set just above.
		initEnableFC();
	}
	
	/**
	 * Called on Add button - Moves selected value from the Unassigned
	 * Initiator WWPN list to the Assigned list
	 */
	private void assignInitiator()
	{
		// Walks the selected rows from last to first so that removing a row does not shift the
		// indices still to be processed. With rows [1, 3] selected, row 3 is removed first and row
		// 1 stays valid; walking forward would make index 3 point at what was row 4. Moved rows
		// are appended to the assigned table in that reverse order and are not re-sorted.
		int[] rows = jTableUnassignedInitiators.getSelectedRows();
	
		for (int index = rows.length - 1; index >= 0; index--)
		{
			int row = rows[index];
	
			// get selected value
			TransportNexus selectedValue = (TransportNexus) jTableUnassignedInitiators
					.getModel().getValueAt(row, 0);
	
			// add selected value to the assigned list
			Object[] rowData = new Object[3];
			// All three cells get the same object, as the renderer expects.
			rowData[TABLE_INIT_WWNN_COLUMN] = selectedValue;
			rowData[TABLE_INIT_WWPN_COLUMN] = selectedValue;
			rowData[TABLE_STATUS_COLUMN] = selectedValue;
			((DefaultTableModel) jTableAssignedInitiators.getModel())
					.addRow(rowData);
	
			// remove selected value from the unassigned list
			((DefaultTableModel) jTableUnassignedInitiators.getModel()).removeRow(row);
		}
	}
	
	/**
	 * Called on Remove button - Moves selected value from the Assigned
	 * Initiator WWPN list to the Unassigned list
	 */
	private void unassignInitiator()
	{
		// Same reverse-order removal as assignInitiator, moving rows back to the end of the
		// unassigned table without re-sorting.
		int[] rows = jTableAssignedInitiators.getSelectedRows();
	
		for (int index = rows.length - 1; index >= 0; index--)
		{
			int row = rows[index];
	
			// get selected value
			TransportNexus selectedValue = (TransportNexus) jTableAssignedInitiators
					.getModel().getValueAt(row, 0);
	
			// add selected value to the unassigned list
			Object[] rowData = new Object[3];
			rowData[TABLE_INIT_WWNN_COLUMN] = selectedValue;
			rowData[TABLE_INIT_WWPN_COLUMN] = selectedValue;
			rowData[TABLE_STATUS_COLUMN] = selectedValue;
			((DefaultTableModel) jTableUnassignedInitiators.getModel())
					.addRow(rowData);
	
			// remove selected value from the assigned list
			((DefaultTableModel) jTableAssignedInitiators.getModel()).removeRow(row);
		}
	}
	
	/**
	 * Called on Delete button - Deletes currently selected fake Initiator from
	 * the list
	 */
	private void deleteInitiator()
	{
		// Acts on only the first selected row, and only when that row is a manual initiator; other
		// rows are left alone without any message.
		String selectedInitiator = "";
		JTable table = null; // For currently active list
		int selectedRow = -1;
	
		// The enabled button identifies the table that holds the selection. If neither is enabled,
		// for example while editing is off, nothing is deleted.
		if (btnAssignInitiator.isEnabled())
		{
			table = jTableUnassignedInitiators;
		} else if (btnUnassignInitiator.isEnabled())
		{
			table = jTableAssignedInitiators;
		}
	
		if (table != null)
		{
			// Get the first selected row - if any are selected
			// Then get the Initiator - if it's a fake we'll use it
			int[] selections = table.getSelectedRows();
	
			if (selections.length > 0)
			{
				selectedRow = selections[0];
				TransportNexus nexus = (TransportNexus) table.getValueAt(
						selectedRow, 0);
	
				// If WWPN is fake
				if (nexus.getWWNNFormatted().equals(""))
				{
					selectedInitiator = nexus.getWWPNFormatted();
				}
			}
		}
	
		// Never null here; an empty string means no manual initiator was found in the selection.
		if (selectedInitiator != null && selectedInitiator.length() > 0)
		{
			String msg = ApplicationMessages
					.getFormattedString(
							"FibreChannelInitiatorMenu.deleteInitiatorConfirmation",
							new Object[] { selectedInitiator });
	
			// The row is removed only when the user picks OK in the warning dialog; cancelling or
			// closing the dialog keeps it.
			if (JOptionPane
					.showConfirmDialog(
							new GUI_Utilities()
									.getWindowForComponent(this),
							new GUI_ErrorDialog().BreakStringIntoArray(msg),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION)
			{
				// Remove the selected Initiator
				if (table != null)
				{
					((DefaultTableModel) table.getModel()).removeRow(selectedRow);
				}
			}
		}
	}
	
	/**
	 * Determines if the selected row contains a manual Initiator
	 * 
	 * @return boolean
	 */
	private boolean isManualIniatorWWPNSelected()
	{
		// Uses the same table choice and first-row test as deleteInitiator. It returns true only
		// when the first selected row has an empty formatted WWNN and a non-empty formatted WWPN,
		// and enableAddRemoveButtons uses the result to enable Delete.
		String selectedInitiator = "";
		JTable table = null; // For currently active list
		int selectedRow = -1;
	
		if (btnAssignInitiator.isEnabled())
		{
			table = jTableUnassignedInitiators;
		} else if (btnUnassignInitiator.isEnabled())
		{
			table = jTableAssignedInitiators;
		}
	
		if (table != null)
		{
			// Get the first selected row - if any are selected
			// Then get the Initiator - if it's a fake we'll use it
			int[] selections = table.getSelectedRows();
	
			if (selections.length > 0)
			{
				selectedRow = selections[0];
				TransportNexus nexus = (TransportNexus) table.getValueAt(
						selectedRow, 0);
	
				// If WWPN is manual
				if (nexus.getWWNNFormatted().equals(""))
				{
					selectedInitiator = nexus.getWWPNFormatted();
				}
			}
		}
	
		if (selectedInitiator != null && selectedInitiator.length() > 0)
		{
			return true;
		}
	
		return false;
	}
	
	/**
	 * Opens the manual Initiator dialog to add, edit or delete a manual
	 * Initiator
	 */
	private void editDeleteManualInitiator()
	{
		// An empty selectedInitiator makes the dialog add a new manual initiator; a manual WWPN
		// makes it edit that one. The result flags are read as soon as create returns.
		String selectedInitiator = "";
		JTable table = null; // For currently active list
		int selectedRow = -1;
	
		if (btnAssignInitiator.isEnabled())
		{
			table = jTableUnassignedInitiators;
		} else if (btnUnassignInitiator.isEnabled())
		{
			table = jTableAssignedInitiators;
		}
	
		if (table != null)
		{
			// Get the first selected row - if any are selected
			// Then get the Initiator - if it's a fake we'll use it
			int[] selections = table.getSelectedRows();
	
			if (selections.length > 0)
			{
				selectedRow = selections[0];
				TransportNexus nexus = (TransportNexus) table.getValueAt(
						selectedRow, 0);
	
				// If WWPN is fake
				if (nexus.getWWNNFormatted().equals(""))
				{
					selectedInitiator = nexus.getWWPNFormatted();
				}
			}
		}
	
		ManualAddFCInitiatorDialog dlg = ManualAddFCInitiatorDialog.create(this,
				selectedInitiator);
	
		if (dlg.isDeleted())
		{
			// Remove the selected Initiator
			if (table != null)
			{
				((DefaultTableModel) table.getModel()).removeRow(selectedRow);
			}
		} else if (dlg.isSaved())
		{
			String initiator = dlg.getInitiator();
	
			if (initiator != null)
			{
				// The new row is built from the single initiator string that the dialog returns.
				TransportNexus selectedValue = new TransportNexus(initiator);
	
				// add selected value to the list
				Object[] rowData = new Object[3];
				rowData[TABLE_INIT_WWNN_COLUMN] = selectedValue;
				rowData[TABLE_INIT_WWPN_COLUMN] = selectedValue;
				rowData[TABLE_STATUS_COLUMN] = selectedValue;
	
				// If neither table holds a selection, a new manual initiator goes to the
				// unassigned table.
				if (table == null)
				{
					table = jTableUnassignedInitiators;
				}
	
				// A new initiator is appended; an edited one replaces its old row at the same
				// index, so its position is kept.
				if (selectedInitiator.equals(""))
				{
					((DefaultTableModel) table.getModel()).addRow(rowData);
				} else
				{
					((DefaultTableModel) table.getModel()).removeRow(selectedRow);
					((DefaultTableModel) table.getModel()).insertRow(selectedRow,
							rowData);
				}
			}
		}
	}
	
	@Override
	public void doDoubleAction()
	{
		// Double-clicking either table opens the manual initiator dialog for the current
		// selection.
		this.editDeleteManualInitiator();
	}

	public boolean isInitiatorInMG(String wwpn)
	{
		// Searches the model's unique Fibre Channel nexus list by exact formatted-WWPN match. The
		// result is false when there is no model.
		if (_systemIdDataModel != null)
		{
			for (TransportNexus tn : _systemIdDataModel
					.getUniqueFibreChannelNexus())
			{
				if (tn.getWWPNFormatted().equals(wwpn))
				{
					return true;
				}
			}
		}

		return false;
	}

	public boolean isInitiatorInDialog(String wwpn)
	{
		// Checks the rows currently in both tables, so manual rows and rows moved but not yet
		// saved are included.
		for (int i = 0; i < jTableUnassignedInitiators.getRowCount(); i++)
		{
			TransportNexus tn = (TransportNexus) jTableUnassignedInitiators
					.getValueAt(i, 0);

			if (tn.getWWPNFormatted().equals(wwpn))
				return true;
		}

		for (int i = 0; i < jTableAssignedInitiators.getRowCount(); i++)
		{
			TransportNexus tn = (TransportNexus) jTableAssignedInitiators
					.getValueAt(i, 0);

			if (tn.getWWPNFormatted().equals(wwpn))
				return true;
		}

		return false;
	}

	private void fcEnabledToggle(boolean enable)
	{
		// With FC on and editing allowed, the tables, link and manual button are enabled and the
		// other buttons follow the selection. With FC on but editing off, only the manual button
		// is disabled and the other controls keep their state. With FC off, everything except the
		// delete button is disabled; this method never changes the delete button.
		if (enable)
		{
			if (editEnabled)
			{
				linkWhichInitiator.setEnabled(true);
				jTableUnassignedInitiators.setEnabled(true);
				jTableAssignedInitiators.setEnabled(true);

				btnManualInitiator.setEnabled(true);

				enableAddRemoveButtons();
			} else
			{
				btnManualInitiator.setEnabled(false);
			}
		} else
		{
			linkWhichInitiator.setEnabled(false);
			jTableUnassignedInitiators.setEnabled(false);
			jTableAssignedInitiators.setEnabled(false);

			btnAssignInitiator.setEnabled(false);
			btnUnassignInitiator.setEnabled(false);

			btnManualInitiator.setEnabled(false);
		}
	}

	public void initEnableFC()
	{
		// FC counts as usable when a model is present and reports canDoFibreChannelServer, or when
		// the debug preference forces it.
		boolean enabled = _systemIdDataModel != null
				&& _systemIdDataModel.canDoFibreChannelServer();

		if (this.fibreChannelDebug)
		{
			enabled = true;
		}

		fcEnabledToggle(enabled);
	}

	private void initUnassignedInitiators()
	{
		((DefaultTableModel) jTableUnassignedInitiators.getModel()).setRowCount(0);

		if (_systemIdDataModel != null)
		{
			// update unassigned table
			ArrayList<TransportNexus> unassignedWWPNs = _systemIdDataModel
					.getFibreChannelUnassignedNexus();

			// Sorts the list object returned by the model itself before adding one row per
			// initiator.
			Collections.sort(unassignedWWPNs, FC_NEXUS_COMPARATOR);

			for (TransportNexus tn : unassignedWWPNs)
			{
				Object[] rowData = new Object[3];
				rowData[TABLE_INIT_WWNN_COLUMN] = tn;
				rowData[TABLE_INIT_WWPN_COLUMN] = tn;
				rowData[TABLE_STATUS_COLUMN] = tn;
				((DefaultTableModel) jTableUnassignedInitiators.getModel())
						.addRow(rowData);
			}
		}
	}

	private void initAssignedInitiators()
	{
		((DefaultTableModel) jTableAssignedInitiators.getModel()).setRowCount(0);

		if (_server != null)
		{
			// update assigned table
			ArrayList<TransportNexus> assignedWWPNs = _server
					.getNexus(_systemIdDataModel);

			Collections.sort(assignedWWPNs, FC_NEXUS_COMPARATOR);

			for (TransportNexus tn : assignedWWPNs)
			{
				Object[] rowData = new Object[3];
				rowData[TABLE_INIT_WWNN_COLUMN] = tn;
				rowData[TABLE_INIT_WWPN_COLUMN] = tn;
				rowData[TABLE_STATUS_COLUMN] = tn;
				((DefaultTableModel) jTableAssignedInitiators.getModel())
						.addRow(rowData);
			}
		}
	}

	/**
	 * Enables or disables the assign, unassign and delete buttons according
	 * to the table selections
	 */
	private void enableAddRemoveButtons()
	{
		// While editing is disabled, all three buttons keep whatever state they had.
		if (editEnabled)
		{
			// assign button
			int selectionCount = this.jTableUnassignedInitiators
					.getSelectedRows().length;
			// Assign needs at least one unassigned row selected, and unassign needs at least one
			// assigned row selected.
			btnAssignInitiator.setEnabled(selectionCount > 0);

			// unassign button
			selectionCount = this.jTableAssignedInitiators.getSelectedRows().length;
			btnUnassignInitiator.setEnabled(selectionCount > 0);

			// Remove manual Initiator button
			btnDeleteInitiator.setEnabled(isManualIniatorWWPNSelected());
		}
	}

	public void setEditEnabled(boolean bEdit)
	{
		// Only stores the flag; it takes effect on the next call to enableAddRemoveButtons or
		// fcEnabledToggle, for example through initEnableFC.
		this.editEnabled = bEdit;
	}

	/**
	 * Context menu attached to one table, whose items are rebuilt from that table's current
	 * selection each time createThis runs.
	 */
	private class FibreChannelInitiatorMenu extends BaseMenu
	{
		private static final long serialVersionUID = 7984130578483926107L;

		public FibreChannelInitiatorMenu(JTable table)
		{
			super("", table, false);
		}

		@Override
		protected void createThis(Component parent,
				List<Object> listSelectedObjects)
		{
			// Clears the items from the previous opening so they do not pile up.
			removeAll();

			JMenuItem miAssignInitiator = new JMenuItem(
					ApplicationMessages
							.getString("ServerFibreChannelPanel.addButtonText"));
			JMenuItem miUnassignInitiator = new JMenuItem(
					ApplicationMessages
							.getString("ServerFibreChannelPanel.removeButtonText"));
			JMenuItem miEditInitiator = new JMenuItem(
					ApplicationMessages
							.getString("FibreChannelInitiatorMenu.editInitiator"));
			JMenuItem miDeleteInitiator = new JMenuItem(
					ApplicationMessages
							.getString("FibreChannelInitiatorMenu.deleteInitiator"));

			miAssignInitiator.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					assignInitiator();
				}
			});

			miUnassignInitiator.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					unassignInitiator();
				}
			});

			miEditInitiator.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					editDeleteManualInitiator();
				}
			});

			// Unlike deleteInitiator, this reads the first selected row of the menu's own table
			// directly instead of inferring the table from the button states.
			miDeleteInitiator.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					int[] selections = _tblTarget.getSelectedRows();

					if (selections.length > 0)
					{
						int selectedRow = selections[0];
						TransportNexus nexus = (TransportNexus) _tblTarget
								.getValueAt(selectedRow, 0);

						// If WWPN is manual
						if (nexus.getWWNNFormatted().equals(""))
						{
							String selectedInitiator = nexus.getWWPNFormatted();
							String msg = ApplicationMessages
									.getFormattedString(
											"FibreChannelInitiatorMenu.deleteInitiatorConfirmation",
											new Object[] { selectedInitiator });

							if (JOptionPane
									.showConfirmDialog(
											new GUI_Utilities()
													.getWindowForComponent(ServerFibreChannelPanel.this),
											new GUI_ErrorDialog()
													.BreakStringIntoArray(msg),
											Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
											JOptionPane.OK_CANCEL_OPTION,
											JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION)
							{
								// Remove the selected Initiator
								((DefaultTableModel) _tblTarget.getModel()).removeRow(selectedRow);
							}
						}
					}
				}
			});

			// Assign is offered only on the unassigned table and unassign only on the assigned
			// table.
			if (_tblTarget
					.equals(ServerFibreChannelPanel.this.jTableUnassignedInitiators))
			{
				add(miAssignInitiator);
			}
			if (_tblTarget
					.equals(ServerFibreChannelPanel.this.jTableAssignedInitiators))
			{
				add(miUnassignInitiator);
			}

			// See if we've right-clicked on a manual Initiator
			int[] selections = _tblTarget.getSelectedRows();

			// Edit and delete are offered only when the first selected row is a manual initiator
			// with an empty WWNN.
			if (selections.length > 0)
			{
				int row = selections[0];
				TransportNexus nexus = (TransportNexus) _tblTarget.getValueAt(row, 0);

				// If WWPN is manual
				if (nexus.getWWNNFormatted().equals(""))
				{
					add(miEditInitiator);
					add(miDeleteInitiator);
				}
			}
		}

		@Override
		public String getMenuBorderString()
		{
			return ApplicationMessages
					.getString("AuthGroupDetails_Panel.FibreChannel");
		}

		@Override
		public Icon getMenuBorderIcon()
		{
			return IconNames.getIconNames().fibreChannelActivePath;
		}
	}

	/**
	 * Each cell's value is the whole TransportNexus; the column index chooses whether its WWNN,
	 * WWPN or status string is displayed.
	 */
	private class FCServerInitiatorTableRenderer extends
			DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = -1772683483231353326L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			JLabel jLabel = (JLabel) super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);

			// Empty cells keep the default label from the superclass.
			if (value == null)
				return jLabel;

			String initiatorValue = "";
			TransportNexus initiator = (TransportNexus) value;

			if (column == TABLE_INIT_WWNN_COLUMN)
			{
				initiatorValue = initiator.getWWNNFormatted();
			} else if (column == TABLE_INIT_WWPN_COLUMN)
			{
				initiatorValue = initiator.getWWPNFormatted();
			} else if (column == TABLE_STATUS_COLUMN)
			{
				initiatorValue = initiator.getStatusString();
			}

			// Blankness is judged after HTML is stripped, but a non-blank value is displayed with
			// its HTML intact.
			String strippedValue = GUI_ErrorDialog
					.removeHtmlFormatting(initiatorValue != null ? initiatorValue
							: "");

			// If the value to be displayed is blank, set the value to null so
			// the table cell may display its grid
			if (strippedValue.trim().length() == 0)
				jLabel.setText(null);
			else
				jLabel.setText(initiatorValue);

			MultiLineCellRenderer.setAlignment(table, row, jLabel);

			return jLabel;
		}
	}

	/**
	 * Shows the help text about which Initiator to use.
	 */
	private class WhichInitiatorActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{

			GUI_ErrorDialog error = new GUI_ErrorDialog();
			// Two localized paragraphs shown in an information dialog over this panel.
			String[] message = new String[2];
			message[0] = ApplicationMessages
					.getString("WhichInitiatorActionListener.initiatorHyperlinkText1");
			message[1] = ApplicationMessages
					.getString("WhichInitiatorActionListener.initiatorHyperlinkText2");
			error.ShowErrorDlg(ServerFibreChannelPanel.this, message,
					JOptionPane.INFORMATION_MESSAGE, false);
		}
	}
}
