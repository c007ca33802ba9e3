/*
 * Edits iSCSI initiator access as a choice among the None, list and all radio buttons, plus a
 * table of initiator name and optional secret. setValues loads a Client_Auth into the table and
 * buttons. Add and Edit open HostAndInitiatorSecret_dialog with the parent
 * clientCreateModify_dialog as its first argument, Delete removes selected rows, and disableAll
 * locks each control. The DefaultTableModel keeps secrets as plain text; secretRenderer only masks
 * column 1 when it is drawn.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.Master_String_Res;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class auth_grp_iscsi_panel extends JPanel implements LHN_Table_DoubleClickInterface {
	
	GridBagLayout gridBagLayout_iscsi_main = new GridBagLayout();
	
	JRadioButton jRadioButton_iSCSI_None = new JRadioButton(Master_String_Res.getMaster_String_Res().lhn_str_1682);
	JRadioButton jRadioButton_iSCSI_list = new JRadioButton(Master_String_Res.getMaster_String_Res().lhn_str_1683);
	JRadioButton jRadioButton_iSCSI_all = new JRadioButton(Master_String_Res.getMaster_String_Res().lhn_str_1684);
	
	JPanel jPanel_iscsi_list = new JPanel();
	GridBagLayout gridBagLayout_iscsi_list = new GridBagLayout();
	JButton jButton_iscsi_add = new JButton();
	JButton jButton_iscsi_edit = new JButton();
	JButton jButton_iscsi_del = new JButton();

	/**
	 * Column 0 is the initiator name and column 1 the secret; secretRenderer masks column 1, so
	 * the order matters.
	 */
	String[] columnNames_iscsi = new String[2]; 
	LHN_Table jTable_iscsi = null;
	LHN_ScrollPane jScrollPane_iscsi_list = new LHN_ScrollPane();
	
	/**
	 * Holds all three radio buttons, so exactly one of None, list and all can be selected at a
	 * time.
	 */
	ButtonGroup btnGrp_iscsi = new ButtonGroup();
	
	/**
	 * Set once from the constructor argument and passed as the first argument to every
	 * HostAndInitiatorSecret_dialog this panel opens.
	 */
	clientCreateModify_dialog parentDlg = null;

	public auth_grp_iscsi_panel(clientCreateModify_dialog in_parentDlg) {
		columnNames_iscsi[0] = "Initiator Name";
		columnNames_iscsi[1] = "Initiator Secret [Optional]";
		jTable_iscsi = new LHN_Table(columnNames_iscsi, true, this);
		parentDlg = in_parentDlg;
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	void jbInit() throws Exception {
		jScrollPane_iscsi_list.setPreferredSize(new Dimension(350, 75));

		jButton_iscsi_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_iscsi_add_actionPerformed(e);
			}
		});

		jButton_iscsi_edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doDoubleAction();
			}
		});

		jButton_iscsi_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_iscsi_del_actionPerformed(e);
			}
		});

		this.setLayout(gridBagLayout_iscsi_main);

		jButton_iscsi_add.setText("Add...");
		jButton_iscsi_edit.setText("Edit...");
		jButton_iscsi_del.setText("Delete");
		
		btnGrp_iscsi.add(jRadioButton_iSCSI_list);
		btnGrp_iscsi.add(jRadioButton_iSCSI_all);
		btnGrp_iscsi.add(jRadioButton_iSCSI_None);

		jPanel_iscsi_list.setBorder(BorderFactory.createLineBorder(Color.black));
		jPanel_iscsi_list.setLayout(gridBagLayout_iscsi_list);
		
		this.add(jRadioButton_iSCSI_None,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 25, 5, 5), 0, 0));
		this.add(jRadioButton_iSCSI_list,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 25, 5, 5), 0, 0));
		this.add(jPanel_iscsi_list,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 50, 5, 5), 0, 0));
		// The all option sits in row 3, below the list panel, so the list stays directly under the
		// list radio button it belongs to.
		this.add(jRadioButton_iSCSI_all,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 25, 5, 5), 0, 0));
		


		jPanel_iscsi_list.add(jScrollPane_iscsi_list,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		// The three buttons share cell (0,1) and are spread by their WEST, CENTER and EAST
		// anchors.
		jPanel_iscsi_list.add(jButton_iscsi_add, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jPanel_iscsi_list.add(jButton_iscsi_edit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jPanel_iscsi_list.add(jButton_iscsi_del, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		jScrollPane_iscsi_list.getViewport().add(jTable_iscsi, null);
		
		// Only the display of column 1 changes; getValueAt and the model still return the real
		// secret.
		jTable_iscsi.getColumnModel().getColumn(1).setCellRenderer(new secretRenderer());

	}
	
	public void setValues(Client_Auth in_clientAuth_iscsi){
		// With no Client_Auth, None is selected and the table is left unchanged.
		if(in_clientAuth_iscsi== null){
			jRadioButton_iSCSI_list.setSelected(false);
			jRadioButton_iSCSI_all.setSelected(false);
			jRadioButton_iSCSI_None.setSelected(true);
		}else{
			// Rows are appended without clearing the model, so existing rows are kept.
			Client_Auth.HostSecretCombo[] hostSecretCombos_iscsi = in_clientAuth_iscsi.getHostSecretCombo_iscsi();
			for(int i=0; i<hostSecretCombos_iscsi.length; i++){
				String[] tmpRow = {hostSecretCombos_iscsi[i].getHost().toString(), hostSecretCombos_iscsi[i].getSecret().toString()};
				((DefaultTableModel)(jTable_iscsi.getModel())).addRow(tmpRow);
			}
			// isAllEnabled_iscsi is checked first and wins: if it and isIpEnabled_iscsi are both
			// true, all is selected; if neither is, None is selected.
			if(in_clientAuth_iscsi.isAllEnabled_iscsi()){
				jRadioButton_iSCSI_list.setSelected(false);
				jRadioButton_iSCSI_all.setSelected(true);
				jRadioButton_iSCSI_None.setSelected(false);
			}else if (in_clientAuth_iscsi.isIpEnabled_iscsi()){
				jRadioButton_iSCSI_list.setSelected(true);
				jRadioButton_iSCSI_all.setSelected(false);
				jRadioButton_iSCSI_None.setSelected(false);
			}else{
				jRadioButton_iSCSI_list.setSelected(false);
				jRadioButton_iSCSI_all.setSelected(false);
				jRadioButton_iSCSI_None.setSelected(true);
			}
		}
	}
	
	public void disableAll(){
		this.setEnabled(false);
		
		jRadioButton_iSCSI_None.setEnabled(false);
		jRadioButton_iSCSI_list.setEnabled(false);
		jRadioButton_iSCSI_all.setEnabled(false);
		jPanel_iscsi_list.setEnabled(false);
		jButton_iscsi_add.setEnabled(false);
		jButton_iscsi_edit.setEnabled(false);
		jButton_iscsi_del.setEnabled(false);
		jTable_iscsi.setEnabled(false);
		jScrollPane_iscsi_list.setEnabled(false);

	}
	
	void jButton_iscsi_add_actionPerformed(ActionEvent e) {
		StringBuffer in_Name = new StringBuffer();
		StringBuffer in_Secret = new StringBuffer();
		// The dialog is built with parentDlg rather than this panel; the buffers start empty and
		// are read back afterwards, so the dialog is expected to write the entered name and secret
		// into them.
		HostAndInitiatorSecret_dialog hostSecrDlg = new HostAndInitiatorSecret_dialog(parentDlg, true, in_Name, in_Secret);
		int ReturnVal = hostSecrDlg.GetReturnVal();
		// 0 means the dialog was confirmed
		if(ReturnVal == 0){
			String[] tmpRow = {in_Name.toString(), in_Secret.toString()};
			((DefaultTableModel)(this.jTable_iscsi.getModel())).addRow(tmpRow);
		}
	}
	
	public void doDoubleAction(){
		int[] selectedRows = jTable_iscsi.getSelectedRows();
		// Editing needs exactly one selected row; none or several shows the error.
		if( (selectedRows == null) || (selectedRows.length != 1) ){
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, "Select an entry.", 2);
		}else{			
			StringBuffer in_Name = new StringBuffer(jTable_iscsi.getValueAt(selectedRows[0], 0).toString());
			// getValueAt reads the model, so the dialog is prefilled with the real secret, not the
			// asterisks shown in the table.
			StringBuffer in_Secret = new StringBuffer(jTable_iscsi.getValueAt(selectedRows[0], 1).toString());
			HostAndInitiatorSecret_dialog hostSecrDlg = new HostAndInitiatorSecret_dialog(parentDlg, false, in_Name, in_Secret);
			int ReturnVal = hostSecrDlg.GetReturnVal();
			if(ReturnVal == 0){
				((DefaultTableModel)(jTable_iscsi.getModel())).removeRow(selectedRows[0]);
				String[] tmpRow = {in_Name.toString(), in_Secret.toString()};
				((DefaultTableModel)(jTable_iscsi.getModel())).insertRow(selectedRows[0], tmpRow);
			}
		}
	}

	void jButton_iscsi_del_actionPerformed(ActionEvent e) {
		int[] selectedRows = jTable_iscsi.getSelectedRows();
		// Any number of selected rows, one or more, may be deleted at once.
		if( (selectedRows == null) || (selectedRows.length < 1) ){
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, "Select one or more entries.", 2);
		}else{
			// Deleting from the highest index down keeps the remaining selected indices valid,
			// because each removal shifts only the rows after it.
			for(int i= (selectedRows.length-1); i>=0; i--){
				((DefaultTableModel)(jTable_iscsi.getModel())).removeRow(selectedRows[i]);
			}
		}
	}
	
	// Masks the secret column with one '*' per character
	class secretRenderer extends DefaultTableCellRenderer {

		/**
		 * The superclass call sets the label's colours and selection look for the cell, then only
		 * its text is replaced. In column 1 each character becomes one '*', so "abc" shows as
		 * "***" and an empty secret shows nothing; any other column shows the value as it is.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int col) {
			JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			// Cell values are cast to String; add, edit and setValues only ever insert strings,
			// which keeps this cast valid.
			String myValue = (String)value;
			String secretLine = "";
			if(col == 1){
				int secretLen = myValue.length();
				for(int i=0; i<secretLen;i++){
					secretLine += "*";
				}
				lbl.setText(secretLine);
			}else{
				lbl.setText(myValue);
			}
			return lbl;
		}
	}

}
