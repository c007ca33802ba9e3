package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the permission level of an administration group for each access right (network, RAID,
 * system information, password change, administration of groups and users), one row each, with
 * the levels none, read only, read-modify and full. A new panel shows the read-only levels of a
 * new group.
 */
public class GroupPermissionPanel extends JPanel
{
	private static final long serialVersionUID = -6281735497802136467L;

	private static final String[] ACCESS_KEYS = {
		"GroupPermissionPanel.networkAccess",		// Info_AdminGroup.NETWORK_ACCESS
		"GroupPermissionPanel.raidAccess",			// Info_AdminGroup.RAID_ACCESS
		"GroupPermissionPanel.systemInfoAccess",	// Info_AdminGroup.SYSTEMINFO_ACCESS
		"GroupPermissionPanel.changePasswordAccess",	// Info_AdminGroup.CHANGEPWD_ACCESS
		"GroupPermissionPanel.adminUserGroupAccess"	// Info_AdminGroup.ADMIN_USERGROUP_ACCESS
	};

	private static final String[] LEVEL_KEYS = {
		"GroupPermissionPanel.noneLevel",			// Info_AdminGroup.NONE_MODE
		"GroupPermissionPanel.readOnlyLevel",		// Info_AdminGroup.READONLY_MODE
		"GroupPermissionPanel.readModifyLevel",		// Info_AdminGroup.READWRITE_MODE
		"GroupPermissionPanel.fullLevel"			// Info_AdminGroup.ALL_MODE
	};

	/** The combo box of each access right; the selected index is the level. */
	private final JComboBox<String>[] levelBoxes;

	@SuppressWarnings("unchecked")
	public GroupPermissionPanel()
	{
		super(new GridBagLayout());
		levelBoxes = new JComboBox[Info_AdminGroup.ADMINMAX1];
		for (int access = 0; access < Info_AdminGroup.ADMINMAX1; access++)
		{
			levelBoxes[access] = new JComboBox<String>();
			for (int level = Info_AdminGroup.NONE_MODE; level <= Info_AdminGroup.ALL_MODE; level++)
				levelBoxes[access].addItem(ApplicationMessages.getString(LEVEL_KEYS[level]));
			JLabel label = new JLabel(ApplicationMessages.getString(ACCESS_KEYS[access]));
			label.setLabelFor(levelBoxes[access]);
			add(label, new GridBagConstraints(0, access, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(2, 0, 2, 10), 0, 0));
			add(levelBoxes[access], new GridBagConstraints(1, access, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
		}
		setAccess(new Info_AdminGroup(false).getAccess());
	}

	/** Returns a new array with the level chosen for each access right. */
	public int[] getAccess()
	{
		int[] access = new int[Info_AdminGroup.ADMINMAX1];
		for (int i = 0; i < access.length; i++)
			access[i] = levelBoxes[i].getSelectedIndex();
		return access;
	}

	/** Shows the level of each access right in the array. */
	public void setAccess(int[] access)
	{
		for (int i = 0; i < levelBoxes.length && i < access.length; i++)
			levelBoxes[i].setSelectedIndex(access[i]);
	}
}
