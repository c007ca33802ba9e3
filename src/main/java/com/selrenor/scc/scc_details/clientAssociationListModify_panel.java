/*
 * Shows the access-control entries of one volume stack in a three-column table and offers a Tasks
 * menu to create, edit or delete client associations. setAllValuesInThisPanel rebuilds the rows
 * from the data model found through the panel's system id and id string, and keeps the user's
 * selection. Each row holds the same VolumeAcl in every cell, and the nested renderer turns it
 * into a client name, permission text or LUN, depending on the column. Edit and delete read the
 * selected ACL's auth id and hand it to dataBaseActions, passing this panel along.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.LHN_Task_Menu;
import com.selrenor.scc.scc_interface.Master_String_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class clientAssociationListModify_panel  extends uniqueId_panel implements updatePanel_interface, LHN_Table_DoubleClickInterface  {

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	/**
	 * The column order matters: the renderer picks the text for a cell by column index 0, 1 or 2,
	 * in the order of these names.
	 */
	String[] columnNames = {"Name",
			"Access Rights",
			"Fibre Channel LUN"
	};

	/**
	 * The table is given this panel as its LHN_Table_DoubleClickInterface, whose method is
	 * doDoubleAction.
	 */
	LHN_Table jTable1 = new LHN_Table(columnNames, true, this);
	LhnHelpBtn jButtonHelp= null;



	/**
	 * The help button's topic depends on isVolumePanel, and the button must exist before jbInit
	 * adds it to the layout; an exception during setup is only reported through SCC.
	 */
	public clientAssociationListModify_panel(unique_Id_Base base, boolean isVolumePanel) {
		super(base.getIdString(), base.systemID, base.serialNum);
		try {
			
			if( isVolumePanel == true) {
				jButtonHelp= new LhnHelpBtn("VolumeTabView");
			}else {
				jButtonHelp= new LhnHelpBtn("SnapshotTabView");
			}
			jbInit();
		}
		catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}
	void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);


		// The help button sits top-right at column 1, beside the scroll pane in column 0, which
		// takes all spare space through its 1.0 weights.
		this.add(jButtonHelp,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.add(jScrollPane1,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		jScrollPane1.getViewport().add(jTable1, null);

		// Every cell holds a VolumeAcl, so each column gets a renderer that turns that object into
		// the column's text.
		for( int i = 0; i < jTable1.getColumnCount(); ++i ) {
			jTable1.getColumnModel().getColumn(i).setCellRenderer(new VolumeAssociationTableRenderer());
		}
		// The menu bar goes in row 2 and spans both columns, below the table and the help button.
		doMenu(this, 0, 2, 2);
	}

	private void doMenu(final JPanel panel, int gridx, int gridy, int gridwidth) {

		final JMenuBar jMenuBar1 = new JMenuBar();
		LHN_Task_Menu jMenu_Tasks2 = new LHN_Task_Menu("Tasks");
		jMenuBar1.add(jMenu_Tasks2);

		final JMenuItem jMenuItem_deleteClientAssoc = new JMenuItem(Master_String_Res.getMaster_String_Res().lhn_str_3271);
		JMenuItem jMenuItem_createClientAssoc = new JMenuItem(Master_String_Res.getMaster_String_Res().lhn_str_3272);
		JMenuItem jMenuItem_editClientAssoc = new JMenuItem("Edit Permissions...");
		jMenu_Tasks2.add(jMenuItem_createClientAssoc);
		jMenu_Tasks2.add(jMenuItem_editClientAssoc);
		jMenu_Tasks2.add(jMenuItem_deleteClientAssoc);

		jMenuItem_deleteClientAssoc.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_delete_actionPerformed(e);
			}
		});		
		jMenuItem_createClientAssoc.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Creation goes through dataBaseActions with the panel's id string and system id;
				// the panel itself is passed as well.
				dataBaseActions.getdataBaseActions().createAssociationForClient(ubase.getIdString(), ubase.systemID,  clientAssociationListModify_panel.this);
			}
		});

		jMenuItem_editClientAssoc.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doDoubleAction();
			}
		});

		panel.add(jMenuBar1, 
				new GridBagConstraints(gridx, gridy, gridwidth, 1, 0.0, 0.0
						,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE, new Insets(0, 5,5,5), 0, 0));
	}

	/**
	 * Captures the selection before clearing every row, and restores it on each exit path,
	 * including the early returns for a missing model, missing global data, or a volume that is
	 * absent or not a VolumeStack.
	 */
	public void setAllValuesInThisPanel() {
		RememberListSelection rls = new RememberListSelection(jTable1);
		((DefaultTableModel)jTable1.getModel()).setRowCount(0);

		systemIdDataModel sIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if(sIdModel == null || sIdModel.getGlobal() == null ) {
			rls.reselectRows(jTable1);
			return;
		}
		VolumeStack cVolume = null;
		Volume vol = null;
		// A lookup that throws is treated like a missing volume, so the table stays empty.
		try{
			vol = sIdModel.getGlobal().getVolume(new Id(ubase.getIdString()));
		}catch (Exception e) {
			vol = null;
		}	
		if( vol == null || !( vol instanceof VolumeStack)){
			rls.reselectRows(jTable1);
			return;
		}else{
			cVolume = (VolumeStack)vol;
		}

		VolumeAcl [] acls = cVolume.getAclArray();

		for( int i = 0; i < acls.length; ++i ) {
			VolumeAcl acl = acls[i];
			// The same ACL fills all three cells; the renderer derives each column's text, and
			// edit and delete cast column 0 back to VolumeAcl.
			Object[] obj = new Object[3];
			obj[0] = acl;
			obj[1] = acl;
			obj[2] = acl;
			((DefaultTableModel)jTable1.getModel()).addRow(obj);	
		}
		rls.reselectRows(jTable1);

	}

	public void doDoubleAction() {

		int[] rowListToEdit = jTable1.getSelectedRows();

		// Editing needs exactly one selected row; selecting zero rows, or for example rows 2 and
		// 5, shows a warning instead.
		if( rowListToEdit.length != 1) {
			new GUI_ErrorDialog().ShowErrorDlg(this, "Select an association to edit.", JOptionPane.WARNING_MESSAGE);
			return;
		}

		VolumeAcl acl = (VolumeAcl)jTable1.getValueAt(rowListToEdit[0], 0);

		dataBaseActions.getdataBaseActions().editAssociationForClient(ubase.getIdString(), acl.getAuthId().getIdAsString(), ubase.systemID, this);
	}

	void jButton_delete_actionPerformed(ActionEvent e) {

		int[] rowListToDelete = jTable1.getSelectedRows();

		if( rowListToDelete.length < 1) {
			new GUI_ErrorDialog().ShowErrorDlg(this, "Select one or more associations to delete.", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Rows are processed from the last selected to the first, so a selection of {1, 4} handles
		// row 4 and then row 1.
		for( int i = rowListToDelete.length-1; i >= 0; --i ) {
			VolumeAcl acl = (VolumeAcl)jTable1.getValueAt(rowListToDelete[i], 0);
			dataBaseActions.getdataBaseActions().deleteAssociationForClient(ubase.getIdString(), acl.getAuthId().getIdAsString(), ubase.systemID, this);
		}

	}
	class VolumeAssociationTableRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			// Reuses the default label so selection colours and the focus border still apply; only
			// the text is replaced, and it stays "N/A" when a lookup yields nothing.
			JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			String s = "N/A";
			VolumeAcl acls = (VolumeAcl)value;

			systemIdDataModel sIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
			if(sIdModel == null || sIdModel.getGlobal() == null ) {
				c.setText(s);
				return c;
			}

			if( column == 0 ) {
				try {
					// Any failure while resolving the client's auth name leaves "N/A".
					s = sIdModel.getGlobal().getClientAuth(acls.getAuthId()).getClient_AuthName().toString();
				}catch (Exception e) {	}

			}else if( column == 1 ) {

				// Scans the ACL array of every VolumeStack for this exact ACL object, compared
				// with ==. The flag passed is whether that volume is not the top one. The break
				// leaves only the inner loop, so later volumes are still scanned.
				Volume[] volList = sIdModel.getGlobal().getVolumes();
				for( int i = 0; i < volList.length; ++i ) {
					if( !(volList[i] instanceof VolumeStack)) {
						continue;
					}
					VolumeAcl [] lunList = ((VolumeStack)volList[i]).getAclArray();
					for( int j = 0; j < lunList.length; ++j ) {
						if( acls == lunList[j]) {
							s = acls.getPermissionAsString(sIdModel.getGlobal(), 
									!volList[i].volumeIsTop(sIdModel.getGlobal()));
							break;
						}
					}
				}
			}else if( column == 2 ) {
				// LUNs are comma-joined, e.g. {0, 3, 7} gives "0, 3, 7". An ACL holds a
				// single LUN.
				if( acls != null ) {
					// A null ACL keeps "N/A"; a single LUN such as 5 yields "5" with no separator.
					s = "";
					long[] luns = { acls.getLUN() };
					for( int i = 0; i < luns.length; ++i ) {
						s += luns[i];
						if( i < luns.length-1) {
							s += ", ";
						}
					}
				}

			}

			c.setText(s);

			return c;
		}
	}
}
