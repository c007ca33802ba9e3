/*
 * Lets the user choose between allowing no hosts and allowing only the hosts listed by WWPN, and
 * edits that list as a two-column table of optional name and WWPN. setValues loads a Client_Auth
 * into the table and radio buttons. The Add, Edit and Delete buttons change table rows through
 * NameAndWWN_dialog, and disableAll locks every control. All list actions read and write the
 * table's DefaultTableModel, so that model holds the panel's current list.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.table.DefaultTableModel;

public class auth_grp_fc_panel extends JPanel implements LHN_Table_DoubleClickInterface {
	
	GridBagLayout gridBagLayout_fc_main = new GridBagLayout();
	
	JRadioButton jRadioButton_fc_authNone = new JRadioButton("No hosts");
	JRadioButton jRadioButton_fc_list = new JRadioButton("Hosts with the following WWPN");
	
	JPanel jPanel_fc_list = new JPanel();
	GridBagLayout gridBagLayout_fc_list = new GridBagLayout();
	JButton jButton_fc_add = new JButton();
	JButton jButton_fc_edit = new JButton();
	JButton jButton_fc_del = new JButton();

	/**
	 * Column 0 is the name and column 1 the WWPN; setValues, add and edit all build rows in this
	 * order.
	 */
	String[] columnNames_fc = new String[2]; 
	LHN_Table jTable_fc = null;
	LHN_ScrollPane jScrollPane_fc_list = new LHN_ScrollPane();
	
	/**
	 * Grouping the two radio buttons means selecting one deselects the other.
	 */
	ButtonGroup btnGrp_fc = new ButtonGroup();

	public auth_grp_fc_panel() {
		columnNames_fc[0] = "Name [Optional]";
		columnNames_fc[1] = "WWPN";

		// The table is given this panel as its LHN_Table_DoubleClickInterface; doDoubleAction is
		// also what the Edit button runs.
		jTable_fc = new LHN_Table(columnNames_fc, true, this);
		try {
			jbInit();

		} catch (Exception e) {
			// A layout failure goes to SCC.DisplayAndWriteException instead of being thrown, so
			// construction still completes, possibly with a partly built panel.
			SCC.DisplayAndWriteException(e);
		}
	}

	void jbInit() throws Exception {
		jScrollPane_fc_list.setPreferredSize(new Dimension(350, 75));

		jButton_fc_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_fc_add_actionPerformed(e);
			}
		});

		jButton_fc_edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doDoubleAction();
			}
		});

		jButton_fc_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_fc_del_actionPerformed(e);
			}
		});

		this.setLayout(gridBagLayout_fc_main);
		
		jButton_fc_add.setText("Add...");
		jButton_fc_edit.setText("Edit...");
		jButton_fc_del.setText("Delete");
		
		btnGrp_fc.add(jRadioButton_fc_list);
		btnGrp_fc.add(jRadioButton_fc_authNone);

		jPanel_fc_list.setBorder(BorderFactory.createLineBorder(Color.black));
		jPanel_fc_list.setLayout(gridBagLayout_fc_list);
		
		this.add(jRadioButton_fc_authNone,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 25, 5, 5), 0, 0));
		this.add(jRadioButton_fc_list,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 25, 5, 5), 0, 0));
		// The 25-pixel left inset on the radio buttons and 50 on the list panel put the list under
		// its radio button; only the list panel has weight 1.0, so it takes any extra space.
		this.add(jPanel_fc_list,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 50, 5, 5), 0, 0));
		
		jPanel_fc_list.add(jScrollPane_fc_list,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		// All three buttons share cell (0,1); the WEST, CENTER and EAST anchors spread them across
		// that one row instead of giving each its own column.
		jPanel_fc_list.add(jButton_fc_add, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jPanel_fc_list.add(jButton_fc_edit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jPanel_fc_list.add(jButton_fc_del, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		jScrollPane_fc_list.getViewport().add(jTable_fc, null);
	}
	
	public void setValues(Client_Auth in_clientAuth_fc){
		// With no Client_Auth, "No hosts" is selected and the table is left as it is.
		if(in_clientAuth_fc == null){
			jRadioButton_fc_list.setSelected(false);
			jRadioButton_fc_authNone.setSelected(true);
		}else{
			// Rows are appended; the model is not cleared first, so any rows already present stay.
			Client_Auth.NameWWNCombo[] wwnCombos_fc = in_clientAuth_fc.getNameWWNCombo_fc();
			for(int i=0; i<wwnCombos_fc.length; i++){
				String[] tmpRow = {wwnCombos_fc[i].getName().toString(), wwnCombos_fc[i].getWWN().toString()};
				((DefaultTableModel)(jTable_fc.getModel())).addRow(tmpRow);
			}
			// The list option is chosen only when isIpEnabled_fc is true; otherwise "No hosts" is
			// selected even if the list has entries.
			if(in_clientAuth_fc.isIpEnabled_fc()){
				jRadioButton_fc_list.setSelected(true);
				jRadioButton_fc_authNone.setSelected(false);
			}else{
				jRadioButton_fc_list.setSelected(false);
				jRadioButton_fc_authNone.setSelected(true);
			}
		}
	}
	
	public void disableAll(){
		this.setEnabled(false);
		
		jRadioButton_fc_authNone.setEnabled(false);
		jRadioButton_fc_list.setEnabled(false);
		jPanel_fc_list.setEnabled(false);
		jButton_fc_add.setEnabled(false);
		jButton_fc_edit.setEnabled(false);
		jButton_fc_del.setEnabled(false);
		jTable_fc.setEnabled(false);
		jScrollPane_fc_list.setEnabled(false);
	}

	void jButton_fc_add_actionPerformed(ActionEvent e) {
		StringBuffer in_Name = new StringBuffer();
		StringBuffer in_WWN = new StringBuffer();
		// Empty buffers go in, with true here and false in doDoubleAction; the new row is built
		// from the buffers afterwards, so the dialog is expected to write the entered values into
		// them.
		NameAndWWN_dialog wwnDlg = NameAndWWN_dialog.CreateDialog(this, true, in_Name, in_WWN);
		int ReturnVal = wwnDlg.GetReturnVal();
		// 0 means the dialog was confirmed
		if(ReturnVal == 0){
			String[] tmpRow = {in_Name.toString(), in_WWN.toString()};
			((DefaultTableModel)(jTable_fc.getModel())).addRow(tmpRow);
		}
	}
	
	public void doDoubleAction(){
		int[] selectedRows = jTable_fc.getSelectedRows();
		// Editing needs exactly one selected row; none or several shows the error.
		if( (selectedRows == null) || (selectedRows.length != 1) ){
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, "Select an entry.", 2);
		}else{
			// The buffers are prefilled with the row's current values.
			StringBuffer in_Name = new StringBuffer(jTable_fc.getValueAt(selectedRows[0], 0).toString());
			StringBuffer in_WWN = new StringBuffer(jTable_fc.getValueAt(selectedRows[0], 1).toString());
			NameAndWWN_dialog wwnDlg = NameAndWWN_dialog.CreateDialog(this, false, in_Name, in_WWN);
			int ReturnVal = wwnDlg.GetReturnVal();
			if(ReturnVal == 0){
				((DefaultTableModel)(jTable_fc.getModel())).removeRow(selectedRows[0]);
				String[] tmpRow = {in_Name.toString(), in_WWN.toString()};
				((DefaultTableModel)(jTable_fc.getModel())).insertRow(selectedRows[0], tmpRow);
			}
		}
	}

	void jButton_fc_del_actionPerformed(ActionEvent e) {
		int[] selectedRows = jTable_fc.getSelectedRows();
		// Unlike editing, any number of selected rows is accepted.
		if( (selectedRows == null) || (selectedRows.length < 1) ){
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, "Select one or more entries.", 2);
		}else{
			// Rows are removed from the highest index down because each removal shifts later rows
			// up: with rows 1 and 3 selected, removing 3 then 1 is correct, while removing 1 first
			// would move the old row 3 to index 2.
			for(int i= (selectedRows.length-1); i>=0; i--){
				((DefaultTableModel)(jTable_fc.getModel())).removeRow(selectedRows[i]);
			}
		}
	}

}
