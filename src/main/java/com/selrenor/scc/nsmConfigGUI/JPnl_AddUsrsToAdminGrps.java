/*
 * Offers the administrator user names that are not yet in the owning group dialog's table and lets
 * the user add a selection of them. jbInit builds the list by asking ProcessAdminGroups for every
 * name in adminUsers and skipping any that parentG reports as already present. The Add button
 * calls doDoubleAction, which appends each selected name as a row in parentG and closes the
 * dialog; Cancel just closes it.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * AddUsersToAdminGroups Dialog
 */
public class JPnl_AddUsrsToAdminGrps extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface {
	private static final long serialVersionUID = -4573642885877622869L;
	private DefaultListModel list_usrs = new DefaultListModel();
	/**
	 * The list is given this dialog, which implements the double-click interface through
	 * doDoubleAction.
	 */
	private LHN_List jList_Available_Users = new LHN_List(list_usrs, this);
	private LHN_ScrollPane jScrollPane_users = new LHN_ScrollPane(jList_Available_Users);
	private JPnl_AddAdminGroup parentG;
	private ArrayList<Info_AdminUser> adminUsers = null;

	/**
	 * parentG and adminUsers are stored before jbInit because jbInit reads both; pack comes after
	 * jbInit, so it sizes the window using the fixed list height set there.
	 */
	public JPnl_AddUsrsToAdminGrps(final JPnl_AddAdminGroup parentG, final ArrayList<Info_AdminUser> adminUsers) {
		super(parentG, ApplicationMessages.getString("JPnl_AddUsrsToAdminGrps.addUsersToGroup"));
		try {
			this.parentG = parentG;
			this.adminUsers = adminUsers;
			jbInit();
			this.pack();
			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		} catch (final Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}
	/**
	 * Created in childInitEnterAndEscBehavior rather than here, so it has no initializer that
	 * could reset that value.
	 */
	private JButton jButton_Add;

	@Override
	public void childInitEnterAndEscBehavior() {
		jButton_Add = new JButton();
		jButton_Cancel = new JButton();
		parentInitEnterAndEscBehavior(jButton_Add, jButton_Cancel);
	}
	private JButton jButton_Cancel;

	private void jbInit() throws Exception {
		jButton_Add.setText(ApplicationMessages.getString("JPnl_AddUsrsToAdminGrps.add"));
		jButton_Cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		this.setLayout(new GridBagLayout());
		this.add(jScrollPane_users, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		this.add(jButton_Add, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		this.add(jButton_Cancel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		// Keeps the scroll pane's preferred width but fixes its height at 200 pixels, so pack does
		// not shrink or stretch the list to the number of names.
		Dimension dim = jScrollPane_users.getPreferredSize();
		jScrollPane_users.setPreferredSize(new Dimension((int) dim.getWidth(), 200));
		final ProcessAdminGroups groupProcessor = new ProcessAdminGroups();
		// The returned list is raw; its elements are cast to String when checked against the
		// table.
		final ArrayList userNameList = groupProcessor.getAllAdminUserNames(adminUsers);

		// offer only users not yet in the group table
		for (int k = 0; k < userNameList.size(); k++)
			if (!parentG.isAlreadyInTheTable((String) userNameList.get(k)))list_usrs.addElement(userNameList.get(k));

		jButton_Add.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				doDoubleAction();
			}
		});
		jButton_Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});

	}

	/**
	 * Called by the Add button. With nothing selected it shows a warning and keeps the dialog
	 * open.
	 */
	public void doDoubleAction() {
		final int[] selectedIndices = jList_Available_Users.getSelectedIndices();
		if (selectedIndices.length < 1) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddUsrsToAdminGrps.makeSelectionError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// getSelectedIndices returns indices in increasing order, so selecting entries 2 and 0
		// adds the name at 0 first and then the one at 2.
		for (int i = 0; i < selectedIndices.length; i++)
			parentG.addTableRow(list_usrs.getElementAt(selectedIndices[i]).toString());

		dispose();
	}
}
