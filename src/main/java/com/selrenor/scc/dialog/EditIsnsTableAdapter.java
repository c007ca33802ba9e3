/*
 * Provides the add, edit and delete actions for the iSNS list of an IsnsButtonContainer, changing
 * the list's DefaultListModel in place. The constructor only stores the container. initialize then
 * fetches the list and panel and attaches listeners to each of the add, delete and edit buttons
 * that is non-null, so it must run after the container has built them. Adding and editing both use
 * IPAddEditDialog, ignore null or empty results, and reject an address already in the list. Adding
 * also stops at three entries.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.IPAddEditDialog;
import com.selrenor.scc.nsmConfigGUI.LHN_List;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class EditIsnsTableAdapter implements LHN_Table_DoubleClickInterface {

	/** Maximum number of iSNS servers. */
	private static final int MAX_SERVER_COUNT  = 3;
	
	private LHN_List isnsList;
	/**
	 * Serves as the parent for confirmation prompts and error dialogs.
	 */
	private JComponent component;
	
	private final IsnsButtonContainer container;
	
	public EditIsnsTableAdapter(IsnsButtonContainer container) {
		// Rejected at once because every later lookup goes through the container.
		if ( container == null ) throw new IllegalArgumentException("Contgainer cannot be null");
		this.container = container;
	}

	/**
	 * Must be called only after container has initialized its components.
	 */
	public void initialize() {
		this.isnsList = container.getIsnsList();
		
		// Checked only when assertions are enabled.
		assert isnsList != null;
		
		this.component = container.getComponent();
		
		if ( container.getAddButton() != null ) {
			container.getAddButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addServer(e);
				}
			});
		}
		
		if ( container.getDeleteButton() != null ) {
			container.getDeleteButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteServer(e);
				}
			});
		}

		// The Edit button runs the same method that the double-click interface requires.
		if ( container.getEditButton() != null ) {
			container.getEditButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doDoubleAction();
				}
			});
		}
	}
	
	void deleteServer(ActionEvent e) {
		int[] selectedRows = isnsList.getSelectedIndices();
		
		// With assertions disabled, an empty selection still shows the prompt and then removes
		// nothing.
		assert ((selectedRows != null) && (selectedRows.length > 0));
				
		String promptString = ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.deleteConfirmation");
		Object prompt = (new GUI_ErrorDialog()).BreakStringIntoArray(promptString);	
		// Cancel or closing the prompt returns without removing anything.
		int OK = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(component), prompt, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

		if ( OK != JOptionPane.OK_OPTION )
			return;	
		/*
		 * Remove from the end so the remaining selected indices stay valid.
		 */
		for(int i=selectedRows.length-1; i>=0; i--)
			((DefaultListModel)isnsList.getModel()).removeElementAt(selectedRows[i]);
	}
	
	void addServer(ActionEvent e) {
		// The limit is checked before any input dialog: with three entries already present, only a
		// warning naming the limit is shown.
		if ( isnsList.getModel().getSize() >= MAX_SERVER_COUNT ) {
			(new GUI_ErrorDialog()).ShowErrorDlg(component, ApplicationMessages.getFormattedString("ClusterEdit_iSCSI_Panel.serverNumberLimit", new Object[] { MAX_SERVER_COUNT }), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		String newName = IPAddEditDialog.ShowIPAddEditDialog(component, ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.addServerDialogTitle"), "");
		
		// A null or empty result adds nothing.
		if (newName == null || newName.equals("") ) return;
					
		if (isDuplicateIP(newName)) {
			(new GUI_ErrorDialog()).ShowErrorDlg(component,ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.addressExistsError"),JOptionPane.WARNING_MESSAGE);
			return;
		}
			
		((DefaultListModel)isnsList.getModel()).addElement(newName.toString());
	}
	
	private boolean isDuplicateIP(String address) {
		for(int i=0; i<isnsList.getModel().getSize(); i++){
			if(isnsList.getModel().getElementAt(i).toString().equals(address)) {
				return true;
			}
		}
		return false;
	}
	
	public void doDoubleAction() {
		int[] chosenValue = isnsList.getSelectedIndices();

		// Exactly one row must be selected; both no selection and several rows give the same
		// error.
		if ((chosenValue == null) || (chosenValue.length != 1)) {
			(new GUI_ErrorDialog()).ShowErrorDlg(component,ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.selectOneForEditError"),JOptionPane.WARNING_MESSAGE);
		}
		else {
			String oldName = isnsList.getModel().getElementAt(chosenValue[0]).toString();
			String newName = IPAddEditDialog.ShowIPAddEditDialog(component, ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.editServerDialogTitle"), oldName);
			if (newName == null || newName.equals("") ) return;
			// Keeping the old value is not treated as a duplicate, since the only match would be
			// the row itself; when accepted, the row is replaced at the same index.
			if (!newName.equals(oldName) && isDuplicateIP(newName)) {
				(new GUI_ErrorDialog()).ShowErrorDlg(component,ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.addressExistsError"),JOptionPane.WARNING_MESSAGE);
				return;
			}
			((DefaultListModel)isnsList.getModel()).removeElementAt(chosenValue[0]);
			((DefaultListModel)isnsList.getModel()).insertElementAt(newName.toString(), chosenValue[0]);
		}
	}

}
