/*
 * A Swing panel that shows the volumes and snapshots of one volume list in a two-column table, one
 * column for the name and one for the permission, and lets the user add, edit or remove rows. The
 * constructor checks the data model, stores the list id and the parent panel, then calls jbInit,
 * which builds the layout and, if an id was given, loads rows from the stored volume list. Add and
 * edit open VolumeListPermissionsDialog with the parent's current name text, then append or
 * replace rows from what the dialog returns. Each row holds the same permissionsForVolume object
 * in both cells, and the renderer picks which text to show by column index.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;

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
import javax.swing.table.DefaultTableModel;

public class VolumeListPanel_VolumesPanel extends JPanel implements LHN_Table_DoubleClickInterface {

	private static final long serialVersionUID = -4015202962051335913L;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JButton jButton_add = new JButton();
	private JButton jButton_edit = new JButton();
	private JButton jButton_remove = new JButton();
	/**
	 * Its model is cast to DefaultTableModel throughout; every row keeps one permissionsForVolume
	 * object in both columns.
	 */
	public LHN_Table jTable_vols = null;
	private LHN_ScrollPane jScrollPane_vols = new LHN_ScrollPane();
	
	
	/**
	 * Also read by the cell renderer, which falls back to the not-applicable text when this or its
	 * global part is null.
	 */
	private systemIdDataModel tempSysIdModel = null;
	/**
	 * Null means no stored list: no rows are loaded, and add and edit pass a null existing list to
	 * the dialog.
	 */
	private Id volListId = null;
	/**
	 * Its jTextField_name is read each time a dialog opens, so the dialog gets the name as
	 * currently typed rather than as saved.
	 */
	private VolumeListPanel parentVolumeListPanel = null;

	/**
	 * Exceptions are only printed, never rethrown. If the model or its global part is null, jbInit
	 * never runs and jTable_vols stays null. If the stored list is missing, the layout is already
	 * built and the panel shows with no rows.
	 */
	public VolumeListPanel_VolumesPanel(systemIdDataModel sysModel, Id id, VolumeListPanel pp) {
		try {
			tempSysIdModel = sysModel;
			// validate passed data
			if ((tempSysIdModel== null) || (tempSysIdModel.getGlobal() == null))
				throw new Exception(ApplicationMessages.getString("VolumeListPanel_VolumesPanel.displayListFailedError"));					
			volListId = id;
			parentVolumeListPanel = pp;
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		String [] columnNames;

		// list columns
		columnNames = new String [] {ApplicationMessages.getString("VolumeListPanel_VolumesPanel.volumeOrSnapshotColumn"), 
				ApplicationMessages.getString("VolumeListPanel_VolumesPanel.permissionColumn") };

		// Passing this as the double-click handler makes a double-click on a row call
		// doDoubleAction.
		this.jTable_vols = new LHN_Table(columnNames, true, this);
		
		this.setLayout(gridBagLayout1);

		jButton_add.setText(ApplicationMessages.getString("VolumeListPanel_VolumesPanel.addVolumeOrSnapshotButtonText")); 
		jButton_add.addActionListener(new VolumeListPanel_VolumesPanel_jButton_add_actionAdapter(this));

		jButton_edit.setText(ApplicationMessages.getString("VolumeListPanel_VolumesPanel.editPermissionButtonText")); 
		jButton_edit.addActionListener(new VolumeListPanel_VolumesPanel_jButton_edit_actionAdapter(this));
		jButton_remove.setText(ApplicationMessages.getString("VolumeListPanel_VolumesPanel.removeVolumeOrSnapshotButtonText")); 
		jButton_remove.addActionListener(new VolumeListPanel_VolumesPanel_jButton_remove_actionAdapter(this));

		this.add(this.jScrollPane_vols, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 5), 0, 0));

		// All three buttons share grid cell (0,1); the WEST, CENTER and EAST anchors spread them
		// along that one row. The row has zero weight, so the table takes all extra space.
		this.add(jButton_add, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		this.add(jButton_edit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		this.add(jButton_remove, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		jScrollPane_vols.getViewport().add(jTable_vols, null);
		
		// Renderers are set after the table exists, so every column draws from the shared row
		// object.
		for (int i = 0; i < jTable_vols.getColumnCount(); i++) {
			jTable_vols.getColumnModel().getColumn(i).setCellRenderer(new VolsTableRenderer());
		}
		
		// initialize list members
		if (volListId != null) {
			// A null result throws, and the constructor's catch turns that into a stack trace.
			VolumeList volList = tempSysIdModel.getGlobal()
					.getVolumeList(volListId);
			if (volList == null)
				throw new Exception(ApplicationMessages.getString("VolumeListPanel_VolumesPanel.missingVolumeListError"));	
			

			// The raw list is assumed to hold VolumeStack items, and each one is wrapped with the
			// list so the row can look up its permission.
			ArrayList listOfVolumes = volList
					.getListOfVolumes(tempSysIdModel.getGlobal());

			for (int i = 0; i < listOfVolumes.size(); i++) {
				permissionsForVolume vol = new permissionsForVolume(
						(VolumeStack) listOfVolumes.get(i), tempSysIdModel,
						volList);
				permissionsForVolume[] rowData = new permissionsForVolume[] { vol,
						vol };
				((DefaultTableModel) jTable_vols.getModel()).addRow(rowData);
			}
		}
	}

	/**
	 * Collects the column-0 object from every row, so the dialog sees what is already listed, then
	 * appends each object the dialog returns as a new row. No duplicate check is made here.
	 */
	void jButton_add_actionPerformed(ActionEvent e) {
		VolumeList volListIfEdit = null;

		if (volListId != null)
			volListIfEdit = tempSysIdModel.getGlobal().getVolumeList(volListId);
		
		ArrayList volumesInList = new ArrayList();
	
		for (int i = 0; i < jTable_vols.getRowCount(); i++) {
			Object displayVal = ((DefaultTableModel) jTable_vols.getModel()).getValueAt(i, 0);
			volumesInList.add((permissionsForVolume) displayVal);
		}	
		
		// get volume list name from parent
		String volListName = this.parentVolumeListPanel.jTextField_name.getText();
		
		// Bring up permissions dialog
		VolumeListPermissionsDialog dlg = VolumeListPermissionsDialog.Create_VolumeListPermissionsDialog(this, tempSysIdModel, volumesInList, ApplicationMessages.getString("VolumeListPanel_VolumesPanel.addVolumesAndSnapshotsDialogTitle"), volListName, false, volListIfEdit); 
		
		// A null result leaves the table unchanged.
		if (dlg.permissionVols != null) {
			for (int i = 0; i < dlg.permissionVols.size(); i++) {	
				permissionsForVolume[] rowData = new permissionsForVolume[] { dlg.permissionVols.get(i),
						dlg.permissionVols.get(i) };
				
				((DefaultTableModel) jTable_vols.getModel()).addRow(rowData);
			}
		}
	}

	/**
	 * Needs exactly one selected row. Zero rows or two or more show a warning and return. The edit
	 * button also routes here, so double-click and edit behave the same.
	 */
	public void doDoubleAction() {
		// get selected row
		int[] selRows = jTable_vols.getSelectedRows();
		permissionsForVolume selVol = null;
		if ((selRows != null) && (selRows.length == 1)) {
		    selVol = (permissionsForVolume)jTable_vols.getValueAt(selRows[0], 0);
		}
		else {
			GUI_ErrorDialog dlg = new GUI_ErrorDialog();
			dlg.ShowErrorDlg(this, ApplicationMessages.getString("VolumeListPanel_VolumesPanel.selectOneForEditError"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		VolumeList volListIfEdit = null;
		if (volListId != null)
			volListIfEdit = tempSysIdModel.getGlobal().getVolumeList(volListId);
		
		ArrayList selectedVolumes = new ArrayList();
		// This is the same object as selVol, which is kept for the lowered-permission check below.
		selectedVolumes.add((permissionsForVolume)jTable_vols.getValueAt(selRows[0], 0));
		
		// get volume list name from parent
		String volListName = this.parentVolumeListPanel.jTextField_name.getText();
		
		// Bring up permissions dialog
		VolumeListPermissionsDialog dlg = VolumeListPermissionsDialog.Create_VolumeListPermissionsDialog(this, tempSysIdModel, selectedVolumes, ApplicationMessages.getString("VolumeListPanel_VolumesPanel.editVolumeOrSnapshotDialogTitle"), volListName, true, volListIfEdit);

		// The warning is informational only; the new permission is still written into the row
		// afterward.
		if (dlg.permissionVol != null) {
			// Update permission for volume; warn if the permission was lowered
			if (selVol.isPermissionLower(dlg.permissionVol)) {
				String volName = dlg.permissionVol.getVolumeStack(tempSysIdModel).getVolumeName().toString();
				String msgHeader = ApplicationMessages.getFormattedString("VolumeListPanel_VolumesPanel.permissionMessageHeader", new Object[] {volName});
				String msgFooter = ApplicationMessages.getString("VolumeListPanel_VolumesPanel.permissionMessageFooter");
				ArrayList bullets = new ArrayList();
				bullets.add(ApplicationMessages.getString("VolumeListPanel_VolumesPanel.permissionMessageBullet1"));
				bullets.add(ApplicationMessages.getString("VolumeListPanel_VolumesPanel.permissionMessageBullet2"));		
				GUI_ErrorDialog dlg2 = new GUI_ErrorDialog();
				dlg2.ShowErrorDlg(this, new GUI_ErrorDialog().DisplayMessageWithBullets(msgHeader, bullets, msgFooter, false, 60, false), JOptionPane.WARNING_MESSAGE, false);
			}

			// Both cells are replaced so that each column keeps holding the same object.
			for (int i = 0; i < jTable_vols.getColumnCount(); i++)
				((DefaultTableModel) jTable_vols.getModel()).setValueAt(
					dlg.permissionVol, selRows[0], i);
		}
	}

	/**
	 * JTable returns selected indices in ascending order, so rows are deleted from the last index
	 * back. For example, with rows 1 and 3 selected, deleting 3 and then 1 works. Deleting 1 first
	 * would shift the old row 3 to index 2, so the wrong row would go.
	 */
	void jButton_remove_actionPerformed(ActionEvent e) {
		// get selected row
		int[] selRows = jTable_vols.getSelectedRows();

		if ((selRows == null) || (selRows.length < 1)) {
			GUI_ErrorDialog dlg = new GUI_ErrorDialog();
			dlg.ShowErrorDlg(this, ApplicationMessages.getString("VolumeListPanel_VolumesPanel.selectOneToRemoveError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
					
		// remove each row
		for (int i = selRows.length-1; i >= 0 ; i--) {
			((DefaultTableModel) jTable_vols.getModel()).removeRow(selRows[i]);
		}
	}

	/**
	 * Each adapter only forwards the click to its panel method.
	 */
	private class VolumeListPanel_VolumesPanel_jButton_add_actionAdapter
			implements ActionListener {
		VolumeListPanel_VolumesPanel adaptee;

		VolumeListPanel_VolumesPanel_jButton_add_actionAdapter(
				VolumeListPanel_VolumesPanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jButton_add_actionPerformed(e);
		}
	}

	/**
	 * Routes to the same handler as a double-click rather than a separate edit method.
	 */
	private class VolumeListPanel_VolumesPanel_jButton_edit_actionAdapter
			implements ActionListener {
		VolumeListPanel_VolumesPanel adaptee;

		VolumeListPanel_VolumesPanel_jButton_edit_actionAdapter(
				VolumeListPanel_VolumesPanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.doDoubleAction();
		}
	}

	private class VolumeListPanel_VolumesPanel_jButton_remove_actionAdapter
			implements ActionListener {
		VolumeListPanel_VolumesPanel adaptee;

		VolumeListPanel_VolumesPanel_jButton_remove_actionAdapter(
				VolumeListPanel_VolumesPanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.jButton_remove_actionPerformed(e);
		}
	}
	
	// Cell renderer 
	private class VolsTableRenderer extends DefaultHtmlTableCellRenderer
		{

		    private static final long serialVersionUID = -5752802467115060806L;

		    public VolsTableRenderer() 
			{
				super();
			}

		    /**
		     * Lets the superclass set up the label, then removes its border and replaces the text.
		     * Column 0 shows the volume name and column 1 shows the permission string. Any other
		     * column, or a missing model, keeps the not-applicable text.
		     */
		    public java.awt.Component getTableCellRendererComponent(
			JTable inTable, 
					Object value, 
					boolean inIsSelected, 
					boolean inHasFocus, 
					int inRow, 
					int inColumn) 
			{
			JLabel comp = (JLabel) super.getTableCellRendererComponent(
												   inTable, 
												   value,
												   inIsSelected,
												   inHasFocus,
												   inRow,
												   inColumn
												  );
		
			comp.setBorder(null);

			// Empty cells keep whatever the superclass produced, with only the border removed.
			if (value == null)
			    return comp;

			// Assume text for Display
			String strVal = ApplicationMessages.getString("CommonText.notApplicable");

			// Get Object at the current location
			permissionsForVolume colObject = (permissionsForVolume) value; 
			
			
			if ((tempSysIdModel != null) && (tempSysIdModel.getGlobal() != null))
			{ 
			    if (inColumn == 0) 
			    {
				strVal = colObject.getVolumeStack(tempSysIdModel)
					    .getVolumeName().toString();
			    } 
			    else if (inColumn == 1)
			    {
			    	strVal = VolumeAcl.getPermissionAsString(tempSysIdModel, colObject);
			    }
			}

			comp.setText(strVal);

			return comp;
    
		    }
    }
    
    
}
