/*
 * Abstract Swing dialog base for choosing which device admin account acts as the SNMP user on the
 * device whose serial number is nasSn. Both constructors wire OK to the subclass's
 * okBtnActionPerformed and Cancel to dispose, and either one then tells the data model that this
 * device changed. The helper methods each look the device up again by nasSn. They read users,
 * groups or the SNMP user through retriever objects and write changes through setter objects. On
 * failure most helpers show a warning dialog, pass the throwable to MainForm.onIOExceptionClose
 * and return false.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_AdminPanel;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_SnmpPanel;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_AdminPanel;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_SnmpPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public abstract class SNMPUserDialog extends CancelOpOnClose_dialog {
	/**
	 * Group name used both to create the read group and to test or grant membership, so every
	 * helper agrees on one spelling.
	 */
	protected static final String	SNMP_READ_GROUP	= "snmpread";

	public SNMPUserDialog(java.awt.Frame parent, String DevicesToAffectText, String nasSn) {
		super(parent, DevicesToAffectText);
		this.nasSn = nasSn;
		// The change event fires after the subclass handler returns, whether or not that handler
		// saved anything.
		okBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okBtnActionPerformed(evt);
				HydraDataModel.getOurDataModel().fireNsmChanged(SNMPUserDialog.this.nasSn);
			}
		});

		// Cancel also fires the change event, so listeners refresh even when nothing was written.
		cancelBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
				HydraDataModel.getOurDataModel().fireNsmChanged(SNMPUserDialog.this.nasSn);
			}
		});
	}

	public SNMPUserDialog(java.awt.Dialog parent, String DevicesToAffectText, String nasSn) {
		super(parent, DevicesToAffectText);
		this.nasSn = nasSn;
		okBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okBtnActionPerformed(evt);
				HydraDataModel.getOurDataModel().fireNsmChanged(SNMPUserDialog.this.nasSn);
			}
		});

		cancelBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
				HydraDataModel.getOurDataModel().fireNsmChanged(SNMPUserDialog.this.nasSn);
			}
		});
	}

	/**
	 * okBtn and cancelBtn have no initializers and are used right after super(...) returns, so
	 * they must already be non-null by then; adding an initializer would overwrite values assigned
	 * during the super constructor.
	 */
	protected JButton	okBtn;
	protected JButton	cancelBtn;
	/**
	 * Serial number that keys every device lookup; the "" initializer runs before the constructor
	 * body assigns the real value.
	 */
	protected String	nasSn				= "";
	protected LHN_ComboBox	usernameComboBox		= new LHN_ComboBox();
	/**
	 * _username and _password are only read here, through getUsername and getPassword.
	 */
	protected String	_username			= null;
	protected String	_password			= null;
	/**
	 * When _deleteUser is true, _oldUsername must be non-null, because cleanupOldUser calls equals
	 * on it.
	 */
	protected String	_oldUsername			= null;
	protected boolean	_deleteUser			= false;
	protected boolean	_changed			= false;

	/**
	 * Creates the OK and Cancel buttons and hands them to the parent dialog, which binds them to
	 * Enter and Esc.
	 */
	public void childInitEnterAndEscBehavior() {
		okBtn = new JButton(ApplicationMessages.getString("CommonText.OK"));
		cancelBtn = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
		parentInitEnterAndEscBehavior(okBtn, cancelBtn);
	}

	/**
	 * Package-private, so only subclasses in this package can implement it.
	 */
	abstract void okBtnActionPerformed(java.awt.event.ActionEvent evt);

	public String getUsername() {
		return _username;
	}

	public String getPassword() {
		return _password;
	}

	/**
	 * Set up the username combo box with the device's admin users and select
	 * the current SNMP user.
	 */
	protected void setupUsernames() {
		// If the device, its user list or its SNMP user name is missing, the method returns before
		// adding any items. Names are appended to whatever the box already holds.
		CNUSDevice nsd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (nsd == null)
			return;

		GUIDataRetriever_AdminPanel panel = nsd.getHDR_AdminUsersAndGroupsPanel(this, true);
		ArrayList users = panel.getAdminUsers();
		if (users == null)
			return;

		GUIDataRetriever_SnmpPanel hydra = nsd.getHDR_SnmpPanel(this);
		String snmpUserName = hydra.getSnmpUserName();
		if (snmpUserName == null)
			return;

		for (int i = 0; i < users.size(); i++) {
			Info_AdminUser au = (Info_AdminUser) users.get(i);
			usernameComboBox.addItem(au.getAdminUserName());
		}
		usernameComboBox.setSelectedItem(snmpUserName);
	}

	/**
	 * Search the list for the specific user
	 */
	protected boolean findUser(String newUser) {
		// Despite the variable name groups, this list holds admin users; names are compared
		// exactly and case-sensitively.
		CNUSDevice nsd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (nsd == null)
			return false;

		GUIDataRetriever_AdminPanel panel = nsd.getHDR_AdminUsersAndGroupsPanel(this, true);
		ArrayList groups = panel.getAdminUsers();
		if (groups == null)
			return false;

		ArrayList answer = new ProcessAdminGroups().getAllAdminUserNames(groups);
		for (int i = 0; i < answer.size(); i++)
			if (((String) answer.get(i)).equals(newUser))
				return true;
		return false;
	}

	/**
	 * Remove the previous user from the device if it was marked for deletion
	 * and is no longer the configured SNMP user.
	 */
	protected void cleanupOldUser() {
		CNUSDevice nsd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (nsd == null)
			return;
		GUIDataRetriever_SnmpPanel hydra = nsd.getHDR_SnmpPanel(this);
		String snmpUserName = hydra.getSnmpUserName();
		if (snmpUserName == null)
			return;

		// Deletes only when a deletion was requested and the old account is not the current SNMP
		// user. For example, old "snmp1" with current "snmp2" deletes snmp1, while old "snmp2"
		// keeps it.
		if (_deleteUser && !_oldUsername.equals(snmpUserName)) {
			ArrayList userList = new ArrayList();
			userList.add(_oldUsername);

			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
			if (dev == null)
				return;

			try {
				new GUIDataSetter_AdminPanel(dev).delAdminUser(this, userList);
			} catch (Throwable e) {
				// A failed delete is passed to onIOExceptionClose without a warning dialog of its
				// own.
				MainForm.onIOExceptionClose(e, this, dev.getSerialNumber());
			}
		}
	}

	/**
	 * An empty name counts as absent; otherwise the whole list is scanned for an exact,
	 * case-sensitive match.
	 */
	protected boolean isUserExisting(ArrayList<Info_AdminUser> users, String txt) {
		if (txt.length() == 0)
			return false;

		boolean userExists = false;
		int size = users.size();
		for (int i = 0; i < size; i++)
			if (txt.equals(users.get(i).getAdminUserName()))
				userExists = true;
		return userExists;
	}

	/**
	 * Returns true if newUser was already in the read group or was just added; returns false if
	 * the device or user list is missing, the user is not found, or the add fails.
	 */
	protected boolean verifySNMPUserGroup(String newUser) {
		CNUSDevice nsd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (nsd == null)
			return false;

		// Verify that the user is in the SNMP read group, adding it if needed.
		GUIDataRetriever_AdminPanel panel = nsd.getHDR_AdminUsersAndGroupsPanel(this, true);
		ArrayList adminUserList = panel.getAdminUsers();
		if (adminUserList == null)
			return false;

		boolean alreadyInSnmpGroup = false;
		for (int i = 0, size = adminUserList.size(); i < size; i++) {
			Info_AdminUser adminUser = (Info_AdminUser) adminUserList.get(i);

			if (!adminUser.getAdminUserName().equals(newUser))
				continue;

			ArrayList al = adminUser.getAdminGroupList();
			for (int j = 0, s2 = al.size(); j < s2; j++)
				if (((String) al.get(j)).equals(SNMP_READ_GROUP))
					alreadyInSnmpGroup = true;
			if (!alreadyInSnmpGroup) {
				// Add the user to the SNMP read group.
				ArrayList list = new ProcessAdminGroups().getAllUsersForAdminGroupName(SNMP_READ_GROUP, adminUserList);

				ArrayList summary = new ArrayList();
				summary.add(newUser);

				try {
					new GUIDataSetter_AdminPanel(nsd).adminGroup_ModifyUsers(this, SNMP_READ_GROUP, summary, list);
					return true;
				} catch (Throwable e) {
					String message = ApplicationMessages.getFormattedString("SNMPUserDialog.cannotAddUserToGroupError",
							new Object[] { SNMP_READ_GROUP, e.getMessage() });
					new GUI_ErrorDialog().ShowErrorDlg(this, message, JOptionPane.WARNING_MESSAGE);
					MainForm.onIOExceptionClose(e, this, nsd.getSerialNumber());
					return false;
				}
			}
			// Only the first account matching newUser is examined.
			break;
		}
		// Still false here when no account matched newUser.
		return alreadyInSnmpGroup;
	}

	/**
	 * Make sure the SNMP read group exists and has its access set.
	 */
	protected boolean ensureReadGroup() {
		// Creates the read group, with a localized description and no users, if it is absent. In
		// both cases it sets the group's access to that of a new Info_AdminGroup. Returns true
		// only when every call succeeds, and each step reports failure under its own message key.
		CNUSDevice nsd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (nsd == null)
			return false;
		// Add the group if necessary.
		GUIDataRetriever_AdminPanel hydra = nsd.getHDR_AdminUsersAndGroupsPanel(this, true);
		ArrayList groupList = hydra.getAdminGroups();
		if (groupList == null)
			return false;

		ArrayList list = new ProcessAdminGroups().getAllAdminGroupNames(groupList);
		boolean groupFound = false;
		for (int i = 0; i < list.size(); i++)
			if ((SNMP_READ_GROUP).equals(list.get(i))) {
				groupFound = true;
				break;
			}

		if (!groupFound) {
			try {
				new GUIDataSetter_AdminPanel(nsd).addAdminGroup(this, SNMP_READ_GROUP, ApplicationMessages.getString("SNMPUserDialog.SNMPReadGroup"), new ArrayList());
			} catch (Throwable e) {
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("SNMPUserDialog.addSNMPGroupError", new Object[] { e.getMessage() }),
						JOptionPane.WARNING_MESSAGE);
				MainForm.onIOExceptionClose(e, this, nsd.getSerialNumber());
				return false;
			}

			try {
				new GUIDataSetter_AdminPanel(nsd).adminGroup_ModifyAccess(this, SNMP_READ_GROUP, new Info_AdminGroup().getAccess(), null);
			} catch (Throwable e) {
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("SNMPUserConfiguration.addGroupPermissionError", new Object[] { e.getMessage() }),
						JOptionPane.WARNING_MESSAGE);
				MainForm.onIOExceptionClose(e, this, nsd.getSerialNumber());
				return false;
			}
		} else {
			try {
				new GUIDataSetter_AdminPanel(nsd).adminGroup_ModifyAccess(this, SNMP_READ_GROUP, new Info_AdminGroup().getAccess(), null);
			} catch (Throwable e) {
				new GUI_ErrorDialog().ShowErrorDlg(this,
						ApplicationMessages.getFormattedString("SNMPUserDialog.addPermissionsToGroupError", new Object[] { e.getMessage() }),
						JOptionPane.WARNING_MESSAGE);
				MainForm.onIOExceptionClose(e, this, nsd.getSerialNumber());
				return false;
			}
		}
		return true;
	}

	/**
	 * changingPassword only chooses which error text is shown.
	 */
	protected boolean updateSNMPPassword(String user, String oldPassword, String password, boolean changingPassword) {
		CNUSDevice nsd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (nsd == null)
			return false;

		try {
			new GUIDataSetter_AdminPanel(nsd).modifyAdminUserPassword(this, user, oldPassword, password);
			return true;
		} catch (Throwable e) {
			String msg = "";
			if (changingPassword)
				msg = ApplicationMessages.getString("SNMPUserDialog.snmpPasswordNotChangedError");
			else
				msg = ApplicationMessages.getString("SNMPUserDialog.snmpUserNotSetError");

			// The device's error text is passed through removeOldPassword before it is shown.
			new GUI_ErrorDialog().ShowErrorDlg(this, msg + removeOldPassword(e.getMessage()), JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, this, nsd.getSerialNumber());
			return false;
		}
	}

	/**
	 * Removes the first "old" and the character after it, and turns null into "". Example: "bad
	 * old password" gives index 4, so the result is "bad " + "password" = "bad password". For "too
	 * old", Math.min caps the cut at length 7, giving "too ".
	 */
	private String removeOldPassword(String msg) {
		if (msg == null)
			return "";
		int index = msg.indexOf("old");
		if (index == -1)
			return msg;
		return (msg.substring(0, index) + msg.substring(Math.min(index + 4, msg.length()), msg.length()));
	}

	/**
	 * Sets the device's SNMP user name and password through the SNMP panel setter, not an
	 * admin-account setter.
	 */
	protected boolean updateAdminUser(String newUser, String password) {
		CNUSDevice nsd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (nsd == null)
			return false;

		try {
			new GUIDataSetter_SnmpPanel(nsd).setSNMPUser(this, newUser, password);
			return true;
		} catch (Throwable e) {
			String msg = ApplicationMessages.getFormattedString("SNMPUserDialog.userNotSetError", new Object[] { e.getMessage() });
			new GUI_ErrorDialog().ShowErrorDlg(this, msg, JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, this, nsd.getSerialNumber());
			return false;
		}
	}

	/**
	 * Creates an admin account with a localized description and the given password, belonging only
	 * to the SNMP read group.
	 */
	public boolean addNewUser(String newUser, String password) {
		ArrayList groups = new ArrayList();
		groups.add(SNMP_READ_GROUP);

		CNUSDevice nsd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (nsd == null)
			return false;

		try {
			new GUIDataSetter_AdminPanel(nsd).addAdminUser(this, newUser, ApplicationMessages.getString("SNMPUserDialog.SNMPUser"), password, groups);
			return true;
		} catch (Throwable e) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getFormattedString("SNMPUserDialog.createUserError", new Object[] { e.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(e, this, nsd.getSerialNumber());
			return false;
		}
	}
}
