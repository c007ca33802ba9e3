package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_AdminPanel;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_SnmpPanel;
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
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * 
 * This is the main administration panel for users. Handles all details of displaying, adding, delete, modify the users.
 * 
 * Users <<--- Administration panel, then this is the Users panel
 * 
 */

public class JPnl_NUSAdmin_Users extends uniqueId_panel implements
		LHN_Table_DoubleClickInterface, updatePanel_interface {
	private static final long serialVersionUID = -413333315864945672L;
	private String[] columnNames = { ApplicationMessages.getString("JPnl_NUSAdmin_Users.userColumn"),
			ApplicationMessages.getString("JPnl_NUSAdmin_Users.groupsColumn"),
			ApplicationMessages.getString("JPnl_NUSAdmin_Users.descriptionColumn") };
	private LHN_Table jTable_NUSAdministration_Users_Table = new LHN_Table(columnNames, true, this);
	private LHN_ScrollPane jScrollPane_NUSAdministration_Users = new LHN_ScrollPane();
	private LhnHelpBtn jButtonUHelp;
	private JLabel tableLabel;

	public JPnl_NUSAdmin_Users(unique_Id_Base parentsUbase) {
		super(parentsUbase.getIdString(), parentsUbase.systemID, parentsUbase.serialNum);
		jButtonUHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().AdmUserGroupOverview);
		tableLabel = new JLabel(ApplicationMessages.getString("JPnl_NUSAdmin_Users.userTableLabelText"));
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		jScrollPane_NUSAdministration_Users.getViewport().add(jTable_NUSAdministration_Users_Table, null);
		// A zero preferred size lets the GridBag weights size the scroll pane instead of the
		// table's own row count.
		jScrollPane_NUSAdministration_Users.setPreferredSize(new Dimension(0, 0));

		tableLabel.setIcon(IconNames.getIconNames().AdminUsersGroups_Node_11);
		this.add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		this.add(jButtonUHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(jScrollPane_NUSAdministration_Users, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5,
				6, 5), 0, 0));

		//	set the default column renderer - this forces user to use our user object to display the table
		jTable_NUSAdministration_Users_Table.getColumnModel().getColumn(0).setCellRenderer(new UserTableIconRenderer());
		// 200 is passed to MultiLineCellRenderer for the group column, which holds a list and not
		// a user.
		jTable_NUSAdministration_Users_Table.getColumnModel().getColumn(1).setCellRenderer(new MultiLineCellRenderer(200));
		jTable_NUSAdministration_Users_Table.getColumnModel().getColumn(2).setCellRenderer(new UserTableIconRenderer());

		jTable_NUSAdministration_Users_Table.setBaseMenu(new NSMAdminMenu());
	}

	private class UserTableIconRenderer extends DefaultHtmlTableCellRenderer {
		private static final long serialVersionUID = -2725477248278357953L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel ret = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (value == null)
				return ret;

			// Any column other than 0 or 2 that reaches this renderer shows the not applicable
			// text.
			String displayString = ApplicationMessages.getString("CommonText.notApplicable");
			// The cast holds only for columns 0 and 2, which always get an Info_AdminUser from
			// setAllValuesInThisPanel.
			Info_AdminUser myGroup = (Info_AdminUser) value;

			switch (column) {

			case 0:
				displayString = myGroup.getAdminUserName();
				ret.setIcon(IconNames.getIconNames().Single_User_23);
				break;
			case 2:
				displayString = myGroup.getDescription();
				break;
			}

			MultiLineCellRenderer.setAlignment(table, row, ret);

			ret.setText(displayString);
			return ret;
		}
	}

	/**
	 * The LHN_Table_DoubleClickInterface implementation.
	 * The action taken when a row is double clicked.
	 */
	public void doDoubleAction() {
		// A double click edits the selected user, with the same one-row rule as the menu.
		createAdminUser(false);
	}

	public int numberOfRowsSelected() {

		return jTable_NUSAdministration_Users_Table.getSelectedRows().length;
	}

	/**
	 * Opens the dialog to create a new admin user or edit the selected one,
	 * then signals that the NSM data has changed.
	 */
	protected void createAdminUser(boolean isNew) {
		// This empty user is used only when isNew is true; editing replaces it with the selected
		// row's object.
		Info_AdminUser user = new Info_AdminUser(); // this is for creating a new user

		if (!isNew) {
			int[] rows = jTable_NUSAdministration_Users_Table.getSelectedRows();

			// we can only edit one - make sure its just one
			if (rows.length != 1) {
				// Editing needs exactly one row; zero or several selected rows both end here.
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_NUSAdmin_Users.selectOneError"), JOptionPane.WARNING_MESSAGE);
				return;
			}

			user = (Info_AdminUser) jTable_NUSAdministration_Users_Table.getValueAt(rows[0], 0);
		}

		JPnl_AddAdminUser.Create(this, isNew, user, ubase.serialNum, HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID), false);
		// The change is fired every time Create returns, whether or not anything was saved.
		HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);

		return;
	}

	public void setAllValuesInThisPanel() {

		//	we need to remember which rows were selected before we zap the table
		RememberListSelection rememberList = new RememberListSelection(jTable_NUSAdministration_Users_Table, false);
		((DefaultTableModel) jTable_NUSAdministration_Users_Table.getModel()).setRowCount(0);

		ArrayList<?> userList = getAdminUsersArray();
		// On null the table stays empty and the label keeps its old text.
		if (userList == null)
			return;

		//		now we load all the entries back
		for (int i = 0; i < userList.size(); i++) {
			ArrayList<?> groups = ((Info_AdminUser) userList.get(i)).getAdminGroupList();

			// the user object goes in both the user and the description column
			Object[] objArray = new Object[] { userList.get(i), groups, userList.get(i) };
			((DefaultTableModel) jTable_NUSAdministration_Users_Table.getModel()).addRow(objArray);
		}

		// Row heights must be set after all rows are in, because the group column can span a
		// different number of lines per row.
		MultiLineCellRenderer.setAllRowHeights(jTable_NUSAdministration_Users_Table);
		//	reset the rows back to where they belong
		rememberList.reselectRows(jTable_NUSAdministration_Users_Table);
		
		tableLabel.setText(ApplicationMessages.getFormattedString("JPnl_NUSAdmin_Users.userTableLabelWithNumberText", new Object[] { jTable_NUSAdministration_Users_Table.getRowCount() }));
		
		return;
	}

	/**
	 * Users come from the management group's global data when there is one, otherwise from the
	 * device with this serial; null means there is nothing to show.
	 */
	private ArrayList<Info_AdminUser> getAdminUsersArray() {
		systemIdDataModel sidModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (sidModel != null) {
			// non-null sidModel means there's a management group
			if (sidModel.getGlobal() == null) {
				// a SID, but no global data - do nothing
				return null;
			} else
				return sidModel.getGlobal().getAdminUsers();
		} else {
			CNUSDevice nus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
			if (nus == null) {
				//	refreshing this panel when the serial is freshly deleted - ignore this
				return null;
			} else
				return nus.getHDR_AdminUsersAndGroupsPanel(this, true).getAdminUsers();
		}
	}

	private ArrayList<Info_AdminGroup> getAdminGroupsArray() {
		systemIdDataModel sidModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (sidModel != null) {
			// non-null sidModel means there's a management group
			if (sidModel.getGlobal() == null) {
				// a SID, but no global data - do nothing
				return null;
			} else
				return sidModel.getGlobal().getAdminGroups();
		} else {
			CNUSDevice nus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
			if (nus == null) {
				//	refreshing this panel when the serial is freshly deleted - ignore this
				return null;
			} else
				return nus.getHDR_AdminUsersAndGroupsPanel(this, true).getAdminGroups();
		}
	}

	protected void jButton_NUSAdministration_Users_Delete_actionPerformed(ActionEvent evt) {
		int[] rows = jTable_NUSAdministration_Users_Table.getSelectedRows();

		ArrayList<String> userNames;
		int len = rows.length;
		// An empty selection shows an error instead of opening an empty delete dialog.
		if (len < 1) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_NUSAdmin_Users.makeSelectionError"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		systemIdDataModel sidModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// A management group deletes through PropertyDelete by user id; a single device deletes by
		// user name.
		if (sidModel != null) {
			// non-null sidModel means there's a management group
			if (sidModel.getGlobal() == null) {
				// a SID, but no global data - do nothing
				return;
			}

			// collect the selected users, their ids and their names
			ArrayList<Info_AdminUser> selInfoUsers = new ArrayList<Info_AdminUser>();
			ArrayList<Id> selInfoUserIds = new ArrayList<Id>();
			userNames = new ArrayList<String>();

			// Rows are walked from last to first, so every list built here is in reverse selection
			// order and index 0 holds the last selected row.
			for (int i = len - 1; i >= 0; i--) {
				Info_AdminUser info = (Info_AdminUser) jTable_NUSAdministration_Users_Table.getValueAt(rows[i], 0);

				selInfoUsers.add(info);
				selInfoUserIds.add(new Id(info.getId()));
				userNames.add(info.getAdminUserName());
			}
			
			// At least one Full Permission Group must have one user. 
			ArrayList<Info_AdminGroup> fullPermGroups = getAdminGroupsArray();
			ArrayList<Info_AdminUser> availableAdminUsers = getAdminUsersArray();

			// Runs before any confirmation is shown: if removing the selection would leave no full
			// permission group with a user, the delete stops here and nothing is sent.
			boolean isAnyOtherUsers = new ProcessAdminGroups().anyOtherUsersInFullPermissionGroups(selInfoUsers, availableAdminUsers, fullPermGroups);
			if (!isAnyOtherUsers) {
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getString("JPnl_NUSAdmin_Users.lastUserError"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			/*
			 * When the user is deleting the current login,
			 * tell them they will be logged out and they
			 * need to login again.
			 */
			boolean isDeleteCurrent = false;
			// The match is by exact name against the logged-in user, so deleting the current login
			// is caught before the delete dialog opens.
			for (int i=0; i<userNames.size(); i++) {
				if (sidModel.getLoggedInUserName().equals(userNames.get(i))) {
					isDeleteCurrent = true;
					break;
				}
			}
			if (isDeleteCurrent) {
				String msg = ApplicationMessages.getFormattedString("JPnl_NUSAdmin_Users.deleteCurrentUserDialogText", new Object[] { sidModel.getLoggedInUserName(), sidModel.getSystemID() });
				String msgAry[] = new GUI_ErrorDialog().BreakStringIntoArray(msg);
				Object[] options = { ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel")};
				int n = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
						msgAry,
						ApplicationMessages.getString("JPnl_NUSAdmin_Users.deleteCurrentUserDialogTitle"),
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[1]);
				
	            // The custom options make showOptionDialog return an index: 0 for OK, which equals
	            // YES_OPTION, 1 for Cancel, and -1 if the dialog is closed, so only OK goes on.
	            if (n != JOptionPane.YES_OPTION) return; // cancel
			}

			String message = PluralMessage.getString("JPnl_NUSAdmin_Users.deleteUserDialogText", selInfoUserIds.size());
			// Only one name is put into the message, the one from the last selected row;
			// PluralMessage has already picked the wording from the count, so with three users
			// selected it names one of them.
			message = UserLocaleMessageFormat.format(message, new Object[] { userNames.get(0) });
			String htmlFormattedMsg = new GUI_ErrorDialog().CreateHtmlBrokenString(message, 40, false);

			PropertyDelete deleteDlg = PropertyDelete.Create(this, 
					sidModel, 
					selInfoUserIds, 
					htmlFormattedMsg,
					ApplicationMessages.getString("JPnl_NUSAdmin_Users.deleteUserDialogTitle"),
					PropertyDelete.PropertyType.User);

	        // log out when the current user was deleted
	        if (isDeleteCurrent && deleteDlg.okClicked && !deleteDlg.anyFaliures()) {
	        	dataBaseActions.getdataBaseActions().logoutOfManagemetGroupAndNsms(sidModel);
	        }
		} else {
			CNUSDevice nus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
			if (nus == null) {
				//	refreshing this panel when the serial is freshly deleted - ignore this
				return;
			} else {
				// Without a management group the delete goes straight to the device by user name,
				// after a yes/no confirmation worded by the selection count.
				int response = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
									new GUI_ErrorDialog().BreakStringIntoArray(PluralMessage.getString("JPnl_NUSAdmin_Users.deleteItemsConfirmDialogText", len)), 
									Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
									JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE );

		        if(response != JOptionPane.YES_OPTION) return;  // cancel

		        userNames = new ArrayList<String>();

				// Same reverse order as the management group path.
				for (int i = len - 1; i >= 0; i--)
					userNames.add(((Info_AdminUser) jTable_NUSAdministration_Users_Table.getValueAt(rows[i], 0)).getAdminUserName());

				// A failure is reported, but the SNMP check and the change notice below still run
				// for the same names.
				try {
					new GUIDataSetter_AdminPanel(nus).delAdminUser(this, userNames);
				} catch (Throwable t) {
					String errorMessage = UserLocaleMessageFormat.format(ApplicationMessages.getString("JPnl_NUSAdmin_Users.deleteAdminFailedError"), new Object[] { t.getMessage() });
					new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE);
					MainForm.onIOExceptionClose(t, this, nus.getSerialNumber());
				}

				// Now that the user has been deleted, remove the stored SNMP user if the user being deleted is the SNMP user
				if(isSnmpUser(ubase.serialNum, userNames)) {
					try	{
						new GUIDataSetter_SnmpPanel(nus).deleteSNMPUser(this);
					} catch (Throwable t) {
						String errorMessage = UserLocaleMessageFormat.format(ApplicationMessages.getString("JPnl_NUSAdmin_Users.deleteSnmpUserFailedError"), new Object[] { t.getMessage() });
						new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE);
						MainForm.onIOExceptionClose(t, this, nus.getSerialNumber());
					}
				}
				HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
			}
		}
	}

	/**
	 * Is the user being deleted currently configured for SNMP access?
	 * 
	 * @param serial Serial number of nsm currently being configured.
	 * @param userNames Names of users being deleted.
	 * @return true if the user being deleted is the snmp user
	 */
	private boolean isSnmpUser(String serial, ArrayList<String> userNames) {
		// False when the device is gone or has no SNMP user name, so nothing SNMP-related is
		// attempted then.
		CNUSDevice nus = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);

		if (nus == null) {
			return false;
		}

		String snmpUserName = nus.getHDR_SnmpPanel(this).getSnmpUserName();
		if (snmpUserName == null) {
			return false;
		}

		for (int i = 0; i < userNames.size(); i++) {
			if (userNames.get(i).equals(snmpUserName)) {
				return true;
			}
		}

		return false;
	}

	// Popup menu for the users table

	private class NSMAdminMenu extends BaseMenu {
		private static final long serialVersionUID = -1934136168598224666L;

		public NSMAdminMenu() {
			// Built without a table and without auto init; the users table attaches it through
			// setBaseMenu.
			this(null, false);
		}

		public NSMAdminMenu(JTable table, boolean autoInit) {
			super("", table, autoInit);
		}

		protected void createThis(Component invoker, List<Object> itemList) {
			removeAll();
			JMenuItem edit = new JMenuItem(ApplicationMessages.getString("NSMAdminMenu.editUserMenuText"));
			// The delete label is worded by the selected count, while edit is enabled only when
			// exactly one row is selected.
			JMenuItem delete = new JMenuItem(PluralMessage.getString("NSMAdminMenu.deleteUserMenuText", jTable_NUSAdministration_Users_Table.getSelectedRowCount()));
			JMenuItem help = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

			edit.setEnabled(jTable_NUSAdministration_Users_Table.getSelectedRowCount() == 1);

			add(edit);
			add(delete);
			addSeparator();
			add(help);

			edit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doDoubleAction();
				}
			});

			delete.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jButton_NUSAdministration_Users_Delete_actionPerformed(evt);
				}
			});

			help.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().AdmUserGroupOverview, JPnl_NUSAdmin_Users.this);
				}
			});

			// Edit and delete go into this list and help does not, so help never depends on the
			// management group set below.
			List<Object> disabledList = new ArrayList<Object>();
			disabledList.add(edit);
			disabledList.add(delete);
			setManagementGroupId(ubase.systemID);
			setDisabledMenuItems(disabledList);
		}
	}
}
