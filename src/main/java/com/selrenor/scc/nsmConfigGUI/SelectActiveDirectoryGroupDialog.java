/*
 * Dialog that lists Active Directory group names in a one-column, sortable table and lets the user
 * pick one. Create chooses the Dialog or Frame constructor from the window that holds the parent
 * component. Both constructors call init, which lays out the table and buttons, fills in the rows
 * and shows the dialog. OK or a double-click stores the selected name and disposes the dialog.
 * Afterwards getSelectedAdGroup returns that name, or null if the dialog was cancelled or nothing
 * was selected.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class SelectActiveDirectoryGroupDialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface {
	/**
	 * Any window that is not a Dialog is cast to Frame.
	 */
	public static SelectActiveDirectoryGroupDialog Create(Component parent, List<String> adGroups) {
		GUI_Utilities guiUtils = new GUI_Utilities();
		Window window = guiUtils.getWindowForComponent(parent);
		if (window instanceof Dialog)
			return new SelectActiveDirectoryGroupDialog((Dialog) window, adGroups);
		else
			return new SelectActiveDirectoryGroupDialog((Frame) window, adGroups);
	}

	private SelectActiveDirectoryGroupDialog(Dialog parent, List<String> adGroups) {
		super(parent, ApplicationMessages.getString("SelectActiveDirectoryGroupDialog.selectAdGroup"));
		init(parent, adGroups);
	}

	private SelectActiveDirectoryGroupDialog(Frame parent, List<String> adGroups) {
		super(parent, ApplicationMessages.getString("SelectActiveDirectoryGroupDialog.selectAdGroup"));
		init(parent, adGroups);
	}

	private void init(Component parent, List<String> adGroups) {
		// Fixed 550×400 size, used as both minimum and preferred size before pack.
		this.setMinimumSize(new Dimension(550, 400));
		this.setPreferredSize(new Dimension(550, 400));
		this.setLayout(new GridBagLayout());
		this.add(new LHN_Label_Highlight(ApplicationMessages.getString("SelectActiveDirectoryGroupDialog.selectAnAdGroup")), new GridBagConstraints(0,
				0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		jScrollPane1.getViewport().add(jTable1, null);
		jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Group names in column 0 sort without regard to case.
		jTable1.setSortingComparator(0, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		jTable1.getColumnModel().getColumn(0).setCellRenderer(new AdGroupsTableRenderer());
		// Keeps OK enabled only while a row is selected.
		jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				btnOK.setEnabled(jTable1.getSelectedRowCount() > 0);
			}
		});
		this.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0,
				0));
		this.add(btnOK, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 4, 5, 5), 0, 0));
		this.add(btnCancel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 4), 0, 0));
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnOK_actionPerformed();
			}
		});
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				dispose();
			}
		});

		// Rows appear in list order; duplicate names become separate rows.
		for (int i = 0; i < adGroups.size(); i++) {
			String name = adGroups.get(i);
			Object[] rowItem = new Object[] { name };
			((DefaultTableModel) jTable1.getModel()).addRow(rowItem);
		}

		// Starts disabled because no row is selected yet.
		btnOK.setEnabled(false);
		this.pack();
		this.setLocationRelativeTo(parent);
		// The dialog shows itself during construction, so callers do not call setVisible.
		this.setVisible(true);
	}

	/**
	 * Must be declared before jTable1, because field initializers run in text order and the table
	 * is built from these names.
	 */
	private String[]	columnNames	= new String[] { ApplicationMessages.getString("SelectActiveDirectoryGroupDialog.activeDirectoryGroups") };

	/**
	 * Passing this as the handler routes table double-clicks to doDoubleAction.
	 */
	private LHN_Table	jTable1		= new LHN_Table(columnNames, true, this);
	private LHN_ScrollPane	jScrollPane1	= new LHN_ScrollPane();
	/**
	 * The buttons have no initializers, so values set by childInitEnterAndEscBehavior are not
	 * overwritten; init uses them.
	 */
	private JButton		btnOK;
	private JButton		btnCancel;

	// Shows each group name as plain text.
	private class AdGroupsTableRenderer extends DefaultHtmlTableCellRenderer {
		private static final long	serialVersionUID	= -3574573555301437888L;

		/**
		 * Replaces whatever text the HTML renderer set with the raw value, which must be a String.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			label.setText((String) value);
			return label;
		}
	}

	/**
	 * A double-click does the same as pressing OK.
	 */
	public void doDoubleAction() {
		btnOK_actionPerformed();
	}

	public void childInitEnterAndEscBehavior() {
		btnOK = new JButton(ApplicationMessages.getString("CommonText.OK"));
		btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
		super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
	}

	/**
	 * With no selected row the stored name keeps its previous value, and the dialog still closes.
	 */
	private void btnOK_actionPerformed() {
		int row = jTable1.getSelectedRow();
		if (row != -1) {
			_strSelectedAdGroup = (String) jTable1.getModel().getValueAt(row, 0);
		}
		this.dispose();
	}

	public String getSelectedAdGroup() {
		return _strSelectedAdGroup;
	}

	/**
	 * Stays null until OK is pressed, or a row is double-clicked, while a row is selected.
	 */
	private String			_strSelectedAdGroup;
}
