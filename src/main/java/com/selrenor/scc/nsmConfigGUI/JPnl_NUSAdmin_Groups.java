/*
 * Shows the admin groups of one device or management system in a four-column table, and lets the
 * user edit or delete groups by double-click or through a context menu. setAllValuesInThisPanel
 * rebuilds the rows from group and user lists. Those lists come from the system-id data model when
 * one exists for ubase.systemID, and otherwise from the device found by ubase.serialNum. Each row
 * puts the same Info_AdminGroup in columns 0, 2 and 3, and a shared renderer picks name,
 * description or external group by column index; column 1 holds the group's user names. Edits and
 * unmanaged deletes then call fireNsmChanged, while managed deletes are handed to PropertyDelete.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_AdminPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dialog.PropertyDelete;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JPnl_NUSAdmin_Groups extends uniqueId_panel implements
		LHN_Table_DoubleClickInterface, updatePanel_interface {

	private static final long serialVersionUID = 6274228965659590937L;

	/**
	 * Header order fixes the column indices that jbInit, the row layout in setAllValuesInThisPanel
	 * and GroupTableIconRenderer all rely on: 0 name, 1 users, 2 description, 3 external group.
	 */
	private String columnNames1[] = {
			ApplicationMessages
					.getString("JPnl_NUSAdmin_Groups.groupColumn"), //$NON-NLS-1$
			ApplicationMessages
					.getString("JPnl_NUSAdmin_Groups.usersColumn"), //$NON-NLS-1$
			ApplicationMessages
					.getString("JPnl_NUSAdmin_Groups.descriptionColumn"), //$NON-NLS-1$
			ApplicationMessages
					.getString("JPnl_NUSAdmin_Groups.associatedGroups") }; //$NON-NLS-1$
	/**
	 * The panel passes itself, which implements LHN_Table_DoubleClickInterface and so supplies
	 * doDoubleAction.
	 */
	private LHN_Table jTable_NUSAdministration_Groups_Table = new LHN_Table(
			columnNames1, true, this);

	private LHN_ScrollPane jScrollPane_NUSAdministration_Groups = new LHN_ScrollPane();
	/**
	 * The text set here is replaced by a text that includes the row count on every successful
	 * refresh.
	 */
	private JLabel tableLabel = new JLabel(
			ApplicationMessages
					.getString("JPnl_NUSAdmin_Groups.groupTableLabelText")); //$NON-NLS-1$

	/**
	 * Create the panel
	 */
	public JPnl_NUSAdmin_Groups(unique_Id_Base rD) {
		// ubase, which the methods below read for systemID and serialNum, is inherited rather than
		// declared in this class.
		super(rD.getIdString(), rD.systemID, rD.serialNum);
		// A failure in layout setup is reported, but the constructor still returns a panel that
		// may be only partly built.
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		jScrollPane_NUSAdministration_Groups
				.getViewport()
				.add(jTable_NUSAdministration_Groups_Table, null);
		// A zero preferred size leaves sizing to the GridBag weights, so the scroll pane fills
		// whatever space is left below the label.
		jScrollPane_NUSAdministration_Groups.setPreferredSize(new Dimension(0,
				0));

		tableLabel.setIcon(IconNames.getIconNames().AdminUsersGroups_Node_11);
		// Zero weights keep the label row at its natural height, so extra space goes to the table
		// in row 1.
		add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		add(jScrollPane_NUSAdministration_Groups, new GridBagConstraints(0, 1,
				2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

		// Columns 0, 2 and 3 each get their own GroupTableIconRenderer, because each of these
		// cells holds the whole Info_AdminGroup and the renderer picks the field by column.
		jTable_NUSAdministration_Groups_Table
				.getColumnModel()
				.getColumn(0)
				.setCellRenderer(
						new GroupTableIconRenderer());
		// Column 1 holds the list of user names, so it gets a multi-line renderer instead.
		jTable_NUSAdministration_Groups_Table
				.getColumnModel()
				.getColumn(1)
				.setCellRenderer(
						new MultiLineCellRenderer(200));
		jTable_NUSAdministration_Groups_Table
		.getColumnModel()
		.getColumn(2)
		.setCellRenderer(
				new GroupTableIconRenderer());
		jTable_NUSAdministration_Groups_Table
		.getColumnModel()
		.getColumn(3)
		.setCellRenderer(
				new GroupTableIconRenderer()); 
		
		// The context menu offers edit, delete and help for the rows in this table.
		jTable_NUSAdministration_Groups_Table.setBaseMenu(new NSMAdminMenu());
	}

	/**
	 * Edit the selected group on double click
	 */
	public void doDoubleAction() {
		// Opens the edit form, which needs exactly one selected row; otherwise a warning is shown.
		createAdminGroup(false);
	}

	/**
	 * @return value for number of rows selected in table
	 */
	public int numberOfRowsSelected() {
		return jTable_NUSAdministration_Groups_Table.getSelectedRows().length;
	}

	/**
	 * Open the dialog to add a new admin group or edit the selected one
	 * 
	 * @param newNode true to add a new group
	 */
	protected void createAdminGroup(boolean newNode) {
		// For a new group, the dialog receives this empty object. For an edit, it is replaced by
		// the group stored in column 0 of the single selected row.
		Info_AdminGroup currentUser = new Info_AdminGroup();
		if (!newNode) {
			int[] rows = jTable_NUSAdministration_Groups_Table
					.getSelectedRows();
			if (rows.length != 1) {
				new GUI_ErrorDialog()
						.ShowErrorDlg(
								this,
								ApplicationMessages
										.getString("JPnl_NUSAdmin_Groups.selectOneError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				return;
			}

			currentUser = (Info_AdminGroup) jTable_NUSAdministration_Groups_Table
					.getValueAt(rows[0], 0);
		}

		// fireNsmChanged runs whenever Create returns, whether or not the dialog changed anything.
		JPnl_AddAdminGroup.Create(this, newNode, currentUser, ubase.serialNum,
				HydraDataModel.getOurDataModel().getSystemIdModel(
						ubase.systemID));
		HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
	}

	/**
	 * Set All Values in This Panel
	 */
	public void setAllValuesInThisPanel() {
		// The selection is captured before the rows are cleared and restored by reselectRows after
		// the rebuild, so a refresh keeps the user's selected rows where they still match.
		RememberListSelection jRememberListSelection_Subnets = new RememberListSelection(
				jTable_NUSAdministration_Groups_Table, false);
		/* Clear the table */
		((DefaultTableModel) jTable_NUSAdministration_Groups_Table.getModel())
				.setRowCount(0);

		// If either list is unavailable, the method returns with the table already empty, and the
		// label keeps its previous text and count.
		ArrayList<Info_AdminGroup> distinctGroups = getAdminGroupsArray();
		if (distinctGroups == null)
			return;

		// getAdminUsersArray queries the data model afresh each time, and the loop below calls it
		// once per group.
		if (getAdminUsersArray() == null)
			return;

		// Now display each group
		for (int i = 0; i < distinctGroups.size(); i++) {
			// Get the list of users in the current group
			ProcessAdminGroups PAG = new ProcessAdminGroups();
			// Users are matched to a group by its name; with three groups, three rows are added,
			// each pairing a group with its own user-name list.
			ArrayList<String> currentUsers = PAG
					.getAllUsersForAdminGroupName(distinctGroups
							.get(i).getAdminGroupName(), getAdminUsersArray());

			// Finally, add this group's row
			Object[] newRow = { distinctGroups.get(i),
					currentUsers, distinctGroups.get(i),distinctGroups.get(i)};
			((DefaultTableModel) jTable_NUSAdministration_Groups_Table
					.getModel()).addRow(newRow);
		}

		/* Fixup row heights */
		MultiLineCellRenderer.setAllRowHeights(jTable_NUSAdministration_Groups_Table);

		// Reselect lines
		jRememberListSelection_Subnets
				.reselectRows(jTable_NUSAdministration_Groups_Table);

		// The label shows the final row count; for example, three groups give a count of 3.
		tableLabel
				.setText(ApplicationMessages
						.getFormattedString(
								"JPnl_NUSAdmin_Groups.groupTableLabelWithNumberText", new Object[]{jTable_NUSAdministration_Groups_Table.getRowCount()})); //$NON-NLS-1$

	}

	
	/**
	 * The system-id model is preferred. If it exists but has no global data, null is returned
	 * without falling back to the device. Only when there is no model is the device looked up by
	 * serial number, and if none is found the result is null.
	 */
	private ArrayList<Info_AdminUser> getAdminUsersArray() {
		// Get the users and groups array
		systemIdDataModel dm = HydraDataModel.getOurDataModel()
				.getSystemIdModel(ubase.systemID);
		if (dm != null) {
			if (dm.getGlobal() == null)
				return null;
			return dm.getGlobal().getAdminUsers();
		} else {
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(
					ubase.serialNum);
			if (dev == null)
				return null;
			return dev.getHDR_AdminUsersAndGroupsPanel(this, true).getAdminUsers();
		}
	}
	/**
	 * Uses the same source choice and the same null rules as getAdminUsersArray, but returns the
	 * group list.
	 */
	private ArrayList<Info_AdminGroup> getAdminGroupsArray() {
		// Get the users and groups array
		systemIdDataModel dm = HydraDataModel.getOurDataModel()
				.getSystemIdModel(ubase.systemID);
		if (dm != null) {
			if (dm.getGlobal() == null)
				return null;
			return dm.getGlobal().getAdminGroups();
		}
		else {
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(
					ubase.serialNum);
			if (dev == null)
				return null;
			return dev.getHDR_AdminUsersAndGroupsPanel(this, true).getAdminGroups();
		}
	}
	/**
	 * Handle delete button action
	 * 
	 * @param event
	 */
	protected void jButton_NUSAdministration_Group_Delete_actionPerformed(
			ActionEvent event) {
		// With no rows selected, a warning is shown and nothing else happens.
		int rows[] = jTable_NUSAdministration_Groups_Table.getSelectedRows();
		if (rows.length < 1) {
			new GUI_ErrorDialog()
					.ShowErrorDlg(
							this,
							ApplicationMessages
									.getString("JPnl_NUSAdmin_Groups.makeSelectionError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return;
		}
		systemIdDataModel dm = HydraDataModel.getOurDataModel()
				.getSystemIdModel(ubase.systemID);
		if (dm != null) {
			if (dm.getGlobal() == null)
				return;

			// Run the list of possible groups to delete
			ArrayList<Info_AdminGroup> agArray = new ArrayList<Info_AdminGroup>();
			ArrayList<Id> groupIds = new ArrayList<Id>();
			ArrayList<String> groupNames = new ArrayList<String>();
			// Rows are checked from the last selected to the first. One full_administrator group
			// or one group that still has users stops the whole deletion before anything is
			// removed.
			for (int i = rows.length - 1; i >= 0; i--) {
				Info_AdminGroup ag = (Info_AdminGroup) jTable_NUSAdministration_Groups_Table.getValueAt(rows[i],0);

				/* Don't delete the full_administrator group */
				if (ag.getAdminGroupName().
						equals("full_administrator")) { //$NON-NLS-1$
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									this,
									ApplicationMessages
											.getFormattedString(
													"JPnl_NUSAdmin_Groups.fullAdminGroupDeleteError", new Object[]{"full_administrator"}), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				}

				// Don't delete a group that still has users
				ProcessAdminGroups PAG = new ProcessAdminGroups(); 
				// The member check uses the managed model's global user list.
				ArrayList<String> users = PAG.getAllUsersForAdminGroupName(ag.getAdminGroupName(), dm.getGlobal().getAdminUsers());
				if (users.size() > 0) {
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									this,
									ApplicationMessages
											.getString("JPnl_NUSAdmin_Groups.removeUsersError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
					return;
				}

				agArray.add(ag);
				groupIds.add(new Id(ag.getId()));
				groupNames.add(ag.getAdminGroupName());
			}

			/* if any other groups remain after deletion that have users associated with them */
			ArrayList<Info_AdminGroup> adminGroupArray =  getAdminGroupsArray();
			ArrayList<Info_AdminUser> adminUserArray =  getAdminUsersArray();
			ProcessAdminGroups PAG = new ProcessAdminGroups(); 
			
			if (PAG.anyOtherGroupsWithFullPermissionAndUsers(agArray, adminGroupArray, adminUserArray) == false) {
				new GUI_ErrorDialog()
				.ShowErrorDlg(
						this,
						ApplicationMessages
								.getString("JPnl_NUSAdmin_Groups.lastGroupError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		   return;
			}
			
			// The message is chosen by the count of groups. Because the loop ran in reverse,
			// groupNames.get(0) is the last selected row: with rows 2 and 5 selected, it names the
			// group in row 5.
			String yesNo = PluralMessage
					.getString(
							"JPnl_NUSAdmin_Groups.deleteGroupDialogText", groupIds.size()); //$NON-NLS-1$
			// PropertyDelete receives the group ids and a confirmation text wrapped at width 55.
			// This branch calls no fireNsmChanged itself.
			PropertyDelete.Create(
					this,
					dm,
					groupIds,
					new GUI_ErrorDialog()
							.CreateHtmlBrokenString(
									UserLocaleMessageFormat
											.format(yesNo,
													new Object[]{groupNames
															.get(0)}), 55, false),
					PluralMessage
							.getString(
									"JPnl_NUSAdmin_Groups.deleteGroupDialogTitle", groupIds.size()), PropertyDelete.PropertyType.Group); //$NON-NLS-1$
			return;
		} else {
			/* Not managed, do it now */
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(
					this.ubase.serialNum);
			if (dev == null)
				return;

			Component parent = new GUI_Utilities().getWindowForComponent(this);
			String yesNo = PluralMessage
					.getString(
							"JPnl_NUSAdmin_Groups.deleteItemsConfirmDialogText", rows.length); //$NON-NLS-1$
			// The dialog is parented to the panel's enclosing window, and its message is the
			// plural text split into lines.
			int answer = JOptionPane.showConfirmDialog(parent, new GUI_ErrorDialog()
					.BreakStringIntoArray(yesNo),
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			/* Only proceed with active session if Yes */
			if (answer == JOptionPane.YES_OPTION) {
				ArrayList<String> groupNames = new ArrayList<String>();
				for (int i = rows.length - 1; i >= 0; i--) {
					Info_AdminGroup ag = (Info_AdminGroup) jTable_NUSAdministration_Groups_Table.getValueAt(rows[i],0);
					String selectedAdminUser = ag.getAdminGroupName();
					groupNames.add(selectedAdminUser);
				}
				// Any Throwable from the device call is shown to the user and then passed to
				// onIOExceptionClose, which decides whether it counts as a communications failure
				// for this serial number.
				try {
					// Call and update display
					GUIDataSetter_AdminPanel guiDataSetter = new GUIDataSetter_AdminPanel(
							dev);
					guiDataSetter.delAdminGroup(this, groupNames);
				} catch (Throwable e1) {
					new GUI_ErrorDialog()
							.ShowErrorDlg(
									this,
									UserLocaleMessageFormat
											.format(ApplicationMessages
													.getString("JPnl_NUSAdmin_Groups.deleteFailedError"), new Object[]{e1.getMessage()}), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
					
					// consider this a communications error if of this type
					MainForm.onIOExceptionClose(e1, this,dev.getSerialNumber());
				}
				// Runs after every confirmed attempt, even when the delete threw.
				HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
			}
		}
	}

	/**
	 * Builds the table's context menu, and its items call back into the enclosing panel's edit,
	 * delete and help actions.
	 */
	private class NSMAdminMenu extends BaseMenu {

		private static final long serialVersionUID = -223574030350398878L;

		public NSMAdminMenu() {
			this(null, false);
		}

		/**
		 * @param parentTable
		 * @param allowTree
		 */
		public NSMAdminMenu(JTable parentTable, boolean allowTree) {
			super("", parentTable, allowTree); //$NON-NLS-1$
		}

		/**
		 * Build the context menu for the groups table
		 */
		protected void createThis(Component c, List<Object> userData) {
			// The menu is rebuilt on each call, so its old items are removed first, or they would
			// pile up.
			this.removeAll();
			JMenuItem miMgrEdit = new JMenuItem(ApplicationMessages.getString("NSMAdminMenu.editGroupMenuText"));		//$NON-NLS-1$
			// The delete label is pluralised by the current selection count.
			JMenuItem miMgrDelete = new JMenuItem(PluralMessage.getString(
					"NSMAdminMenu.deleteGroupMenuText", jTable_NUSAdministration_Groups_Table.getSelectedRowCount())); //$NON-NLS-1$
			JMenuItem miMgrHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$
			// Editing needs exactly one selected group
			miMgrEdit.setEnabled(jTable_NUSAdministration_Groups_Table.getSelectedRowCount() == 1);

			this.add(miMgrEdit);
			this.add(miMgrDelete);
			this.addSeparator();
			this.add(miMgrHelp);

			miMgrEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doDoubleAction();
				}
			});
			miMgrDelete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButton_NUSAdministration_Group_Delete_actionPerformed(e);
				}
			});
			miMgrHelp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ExternalHelp_Utils
							.getExternalHelp_Utils()
							.showSpecificHelp(
									"ManageAdmGroups", //$NON-NLS-1$
									JPnl_NUSAdmin_Groups.this);
				}
			});

			/* items that depend on the management group's permissions */
			List<Object> disabledMenuItems = new ArrayList<Object>();
			// Only edit and delete are listed here, so help stays available whatever the group's
			// permissions.
			disabledMenuItems.add(miMgrEdit);
			disabledMenuItems.add(miMgrDelete);

			/* set the enable state of the menu items */
			this.setManagementGroupId(JPnl_NUSAdmin_Groups.this.ubase.systemID);
			// The management group id is set before the list that BaseMenu uses to set the items'
			// enabled state.
			this.setDisabledMenuItems(disabledMenuItems);

		}
	}

	/**
	 * Renders a cell holding an Info_AdminGroup as text taken from the field that matches its
	 * column.
	 */
	private class GroupTableIconRenderer extends
			DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = -5624294323772307576L;

		public GroupTableIconRenderer() {
			super();

		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel b = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			// An empty cell keeps the base rendering, and the cast below is skipped.
			if (value == null)
				return b;
			// The not-applicable text stays for any column other than 0, 2 and 3.
			String cmdStr = ApplicationMessages.getString("CommonText.notApplicable"); //$NON-NLS-1$
			Info_AdminGroup thisGroup = (Info_AdminGroup) value;
			if (column == 0) {
				/* Group name */
				cmdStr = thisGroup.getAdminGroupName();
				// Only column 0 sets an icon; since each column has its own renderer instance, the
				// icon never appears in columns 2 or 3.
				b.setIcon(IconNames.getIconNames().Group_Users_24);
			} 
			else 
				if (column == 2) {
				/* Description */
				cmdStr = thisGroup.getDescription();
			} else if (column == 3) {
				/* Associated external group */
				cmdStr = thisGroup.getExternalGroup();
				
			}

			// Alignment is applied before the text so the label matches the multi-line rows in the
			// same table.
			MultiLineCellRenderer.setAlignment(table, row, b);
			b.setText(cmdStr);
			return b;
		}
	}
}
