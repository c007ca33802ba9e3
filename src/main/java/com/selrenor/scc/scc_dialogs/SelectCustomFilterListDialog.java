/*
 * Shows the names of the stored custom event filters in a one-column, multi-select table and
 * deletes the chosen ones after confirmation. On OK, the selected names are collected, listed in a
 * confirmation prompt, removed from the properties loaded through EventFilterPanel and saved back;
 * the dialog closes only when that save reports success. Cancel just closes. The two constructors
 * differ only in parent type; both build the fields, lay out the table and show the dialog.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.event.EventFilterPanel;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class SelectCustomFilterListDialog extends CancelOpOnClose_dialog {
	private static final long serialVersionUID = -1308098765070538218L;

	private LhnHelpBtn _btnUserHelp;
	private JLabel _lblDeleteInfo;
	private String[] _columnNames;
	private LHN_Table _filterTable;
	private LHN_ScrollPane _jScrollPane;
	private JButton _jButtonOK;
	private JButton _jButtonCancel;
	
	/**
	 * Names shown as table rows; a null list makes the for-each in jbInit throw, which the
	 * constructor's catch sends to SCC's handler, so the dialog is not shown.
	 */
	private ArrayList<String> _customFilterNames;

	/**
	 * Finds the window holding the given component and uses the Dialog or Frame constructor to
	 * match.
	 */
	public static SelectCustomFilterListDialog Create(final Component parent, final ArrayList<String> customFilterNames) {
		Window windowForComponent = new GUI_Utilities().getWindowForComponent(parent);
		if (windowForComponent instanceof Dialog) {
			return new SelectCustomFilterListDialog(((Dialog) windowForComponent), customFilterNames);
		}
		return new SelectCustomFilterListDialog((Frame) windowForComponent, customFilterNames);
	}
	
	private SelectCustomFilterListDialog(final Frame parent, final ArrayList<String> customFilterNames) {
		super(parent, ApplicationMessages.getString("SelectCustomFilterListDialog.titleListFilters"));
		_btnUserHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().DeleteFilterListDialog);
		_lblDeleteInfo = new JLabel();
		_columnNames = new String[] { ApplicationMessages.getString("SelectCustomFilterListDialog.customFilterColumnName") };
		_filterTable = new LHN_Table(_columnNames, true, null);
		_jScrollPane = new LHN_ScrollPane();
		_customFilterNames = new ArrayList<String>();
		try {
			_customFilterNames = customFilterNames;
			jbInit();
			pack();
			//Center dialog on screen
			CenterFrame.CenterThisComponent(this);
			//Display frame
			this.setVisible(true);
		} catch(Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	private SelectCustomFilterListDialog(final Dialog parent, final ArrayList<String> customFilterNames) {
		super(parent, ApplicationMessages.getString("SelectCustomFilterListDialog.titleListFilters"));
		_btnUserHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().DeleteFilterListDialog);
		_lblDeleteInfo = new JLabel();
		_columnNames = new String[] { ApplicationMessages.getString("SelectCustomFilterListDialog.customFilterColumnName") };
		_filterTable = new LHN_Table(_columnNames, true, null);
		_jScrollPane = new LHN_ScrollPane();
		_customFilterNames = new ArrayList<String>();
		try {
			_customFilterNames = customFilterNames;
			jbInit();
			pack();
			//Center dialog on screen
			CenterFrame.CenterThisComponent(this);
			//Display frame
			this.setVisible(true);
		} catch(Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		_lblDeleteInfo.setText(ApplicationMessages.getString("SelectCustomFilterListDialog.labelSelectFilter"));
		_filterTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_jScrollPane.setPreferredSize(new Dimension(240, 94));
		_jScrollPane.getViewport().add(_filterTable, null);
		// Adds one row per name, in list order, so row indices match positions in the list.
		for (String _customFilterName : _customFilterNames) {
			String[] filter = new String[] { _customFilterName };
			DefaultTableModel tableModel = (DefaultTableModel)_filterTable.getModel();
			tableModel.addRow(filter);
		}
		this.add(_lblDeleteInfo, new GridBagConstraints(0, 0, 1, 1, 1, 0, 	GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		this.add(_btnUserHelp, new GridBagConstraints(2, 0, 1, 1, 0, 0, 	GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		// The scroll pane spans all three columns and, with both weights at 1, takes the extra
		// space; OK sits at the left of the bottom row and Cancel at the right, with column 1 left
		// empty.
		this.add(_jScrollPane, new GridBagConstraints(0, 1, 3, 2, 1, 1, 	GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,5,0,5), 0, 0));
		this.add(_jButtonOK, new GridBagConstraints(0, 3, 1, 1, 0, 0, 		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		this.add(_jButtonCancel, new GridBagConstraints(2, 3, 1, 1, 0, 0, 	GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void childInitEnterAndEscBehavior() {
		// The OK and Cancel buttons are created here and then placed by jbInit, so this method
		// must run before jbInit.
		_jButtonOK = new JButton(ApplicationMessages.getString("CommonText.OK"));
		_jButtonCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
		_jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectedFilters = _filterTable.getSelectedRows();
				if (selectedFilters == null || selectedFilters.length == 0) {
					new GUI_ErrorDialog().ShowErrorDlg(SelectCustomFilterListDialog.this, ApplicationMessages.getString("SelectCustomFilterListDialog.selectFilterToDelete"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				ArrayList<String> filtersToDelete = new ArrayList<String>();
				for (int i = 0; i < selectedFilters.length; i++) {
					// Names are read from column 0 of each selected row, giving the same names
					// that were added in jbInit.
					filtersToDelete.add(_filterTable.getValueAt(selectedFilters[i], 0).toString());
				}	
				
				Object[] cancelDeleteOptions = { ApplicationMessages.getString("CommonText.Delete"), ApplicationMessages.getString("CommonText.Cancel") };				
				// The number of selected names is passed so the message can use the matching
				// singular or plural wording.
				String deleteMessage = new GUI_ErrorDialog().DisplayMessageWithBullets(PluralMessage.getString("SelectCustomFilterListDialog.confirmDeleteFilters", filtersToDelete.size()), 
						filtersToDelete, "", false, 60, false);
				
				int deleteConfirm = JOptionPane.showOptionDialog(
						new GUI_Utilities().getWindowForComponent(SelectCustomFilterListDialog.this), 
						deleteMessage, 
						ApplicationMessages.getString("SelectCustomFilterListDialog.confirmDeleteTitle"), 
						JOptionPane.OK_CANCEL_OPTION, 
						JOptionPane.WARNING_MESSAGE, 
						null, 
						cancelDeleteOptions, 
						cancelDeleteOptions[1]);
				
				// With a custom options array, showOptionDialog returns the index of the button
				// chosen, and index 0 is Delete, which equals YES_OPTION; Cancel returns 1 and
				// closing the prompt returns CLOSED_OPTION, so both leave the filters alone.
				if (deleteConfirm == JOptionPane.YES_OPTION) {
					// The filters are reloaded from storage rather than taken from the table, and
					// removing a name that is no longer stored has no effect.
					Properties customFilters = EventFilterPanel.loadCustomFilters(SelectCustomFilterListDialog.this);
					for (String filterToDelete : filtersToDelete) {
						customFilters.remove(filterToDelete);
					}
					
					// When saving fails the dialog stays open and the table still lists the names,
					// so the user can try again or cancel.
					if (EventFilterPanel.saveFilterProperties(customFilters, SelectCustomFilterListDialog.this)) {
						dispose();
					}
				}
			}
		});
		_jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		parentInitEnterAndEscBehavior(_jButtonOK, _jButtonCancel);
	}

}
