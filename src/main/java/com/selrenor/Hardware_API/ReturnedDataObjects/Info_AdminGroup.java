package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class is used in the display of Admin Group Information on the forms.
 */
public class Info_AdminGroup
{
	/**
	 * This is the name of the Admin Group.
	 */
	public static final String NAME_HEADER = "admin-group";

	/**
	 * The Index within the Permissions for the network Access right
	 */
	public static final int NETWORK_ACCESS = 0;
	/**
	 * The Index within the Permissions for the RAID Access right
	 */
	public static final int RAID_ACCESS = 1;
	/**
	 * The Index within the Permissions for the Sytem Info Access right
	 */
	public static final int SYSTEMINFO_ACCESS = 2;
	/**
	 * The Index within the Permissions for the Change Password Access right
	 */
	public static final int CHANGEPWD_ACCESS = 3;
	/**
	 * The Index within the Permissions for the Administer Groups and Users Access right
	 */
	public static final int ADMIN_USERGROUP_ACCESS = 4;
	/**
	 * The maximum possible index for the Access types
	 */
	public static final int ADMINMAX1 = 5;

	/**
	 * The Index for no permissions for this Access right
	 */
	public static final int NONE_MODE = 0;
	/**
	 * The Index for read-only permissions for this Access right
	 */
	public static final int READONLY_MODE = 1;
	/**
	 * The Index for read-write permissions for this Access right
	 */
	public static final int READWRITE_MODE = 2;
	/**
	 * The Index for all permissions for this Access right
	 */
	public static final int ALL_MODE = 3;

	private String sAdminGroupName = "";
	private String sDescription = "";
	private String _strExternalGroup = "";

	private int iAccess[] = new int[ADMINMAX1];

	private long id = 0, lTime = 0;
	public boolean wasFixed = false;

	/**
	 * This is the copy constructor
	 * 
	 * @param adminGroupInfo
	 *            is the Info_AdminGroup object to be copied
	 */
	public Info_AdminGroup(Info_AdminGroup adminGroupInfo)
	{
		// Deep copy, must handle all Strings explicitly
		sAdminGroupName = new String(adminGroupInfo.sAdminGroupName);
		sDescription = new String(adminGroupInfo.sDescription);
		_strExternalGroup = new String(adminGroupInfo._strExternalGroup);

		for (int i = 0; i < adminGroupInfo.iAccess.length; i++)
		{
			iAccess[i] = adminGroupInfo.iAccess[i];
		}
		id = adminGroupInfo.id;
		lTime = adminGroupInfo.lTime;
	}

	/**
	 * This is a constructor
	 * 
	 * @param fullPermissions
	 *            is whether to initialize full permissions (true), or read-only (false).
	 */
	public Info_AdminGroup(boolean fullPermissions)
	{
		if (fullPermissions)
		{
			iAccess[NETWORK_ACCESS] = Info_AdminGroup.ALL_MODE; // ADGS
			iAccess[RAID_ACCESS] = Info_AdminGroup.ALL_MODE; // ADGS
			iAccess[SYSTEMINFO_ACCESS] = Info_AdminGroup.READONLY_MODE; // No S, so 'G' only
			iAccess[CHANGEPWD_ACCESS] = Info_AdminGroup.ALL_MODE; // ADGS
			iAccess[ADMIN_USERGROUP_ACCESS] = Info_AdminGroup.ALL_MODE; // ADGS
		}
		else
		{
			// Assign default permissions
			for (int i = 0; i < ADMINMAX1; i++)
			{
				iAccess[i] = Info_AdminGroup.READONLY_MODE;
			}
		}
	}

	/**
	 * This is a constructor, with read-only permissions.
	 */
	public Info_AdminGroup()
	{
		this(false);
	}

	/**
	 * This is a constructor
	 * 
	 * @param sLine
	 *            is the attributes from the file
	 * @param id
	 *            is this object's ID
	 * @param lTime
	 *            is the time stamp of when created
	 */
	public Info_AdminGroup(String sLine, long id, long lTime)
	{
		this.id = id;
		this.lTime = lTime;
		// break into the name and access
		String args[] = sLine.split("\\:", -1);
		// must have at least the name...
		if (args.length > 0)
		{
			setAdminGroupName(args[0].trim());
			if (args.length > 1)
			{
				parseAccess(args[1].trim());
				if (args.length > 2)
				{
					setDescription(args[2].trim());
					if (args.length>3)
					{
						setExternalGroup(args[3].trim());
					}
				}
			}
		}
	}

	private void parseAccess(String sAccess)
	{
		// need to determine which access string
		// First split it into its parts:( seperated by ';' )
		// <cmd>,<access>;<cmd>,<access>
		// Split into the two parts
		ArrayList<String> cmdStrings = new ArrayList<String>();
		ArrayList<String> accessStrings = new ArrayList<String>();

		StringTokenizer row = new StringTokenizer(sAccess, ";");
		while (row.hasMoreTokens())
		{
			String components = row.nextToken();
			StringTokenizer cmdPart = new StringTokenizer(components, ",");

			if (cmdPart.hasMoreTokens())
			{
				String cmdString = cmdPart.nextToken().toString();
				cmdStrings.add(cmdString.trim());
				if (cmdPart.hasMoreTokens())
				{
					String accessString = cmdPart.nextToken().toString();
					accessStrings.add(accessString.trim());
				}
				else
				{
					accessStrings.add("");
				}
			}
		}
		ProcessAdminGroups processAdminAccess = new ProcessAdminGroups();
		processAdminAccess.determineAccessRight(this, NETWORK_ACCESS, cmdStrings, accessStrings);
		processAdminAccess.determineAccessRight(this, RAID_ACCESS, cmdStrings, accessStrings);
		processAdminAccess.determineAccessRight(this, SYSTEMINFO_ACCESS, cmdStrings, accessStrings);
		processAdminAccess.determineAccessRight(this, CHANGEPWD_ACCESS, cmdStrings, accessStrings);
		processAdminAccess.determineAccessRight(this, ADMIN_USERGROUP_ACCESS, cmdStrings, accessStrings);
	}

	/**
	 * This method is what we use to pass the property name, label, required value, and tool tip to the appropriate
	 * input table weSend multiple login users in a property change.
	 * 
	 * @return the name
	 */
	public static String getPropertyName()
	{
		return NAME_HEADER;
	}

	/**
	 * This method returns the property value for an admin group. The fields are concatenated together, separated by
	 * colons: the group name, its access string, its description and, if given, its external group.
	 * 
	 * @param sAdminGroupName
	 *            is the name of the group
	 * @param iAccess
	 *            is its permissions
	 * @param sDescription
	 *            is its description
	 * @param extGroup
	 *            is its external group mapping, or null to leave it out
	 * @return the property value
	 */
	public static String getPropertyValue(String sAdminGroupName, int iAccess[], String sDescription, String extGroup)
	{
		String access = "";
		for (int i = 0; i < Info_AdminGroup.ADMINMAX1; i++)
		{
			String mode = getMode(iAccess[i]);
			// Make up the string for the access for the group
			ProcessAdminGroups processAdminAccess = new ProcessAdminGroups();
			String cmds[] = processAdminAccess.getKeys(i);

			for (int j = 0; j < cmds.length; j++)
			{
				access += cmds[j] + "," + mode;
				if (j < cmds.length - 1)
				{
					access += ";";
				}
			}
			if (i < Info_AdminGroup.ADMINMAX1 - 1)
			{
				access += ";";
			}
		}

		return sAdminGroupName + ":" + access + ":" + sDescription + ((extGroup != null) ? ":" + extGroup : "");
	}

	/**
	 * This method determines if the access rights supplied represent full or read only permission.
	 * 
	 * @param iAccess
	 *            is the permissions parameter
	 * @return true if it is fully permissioned, and otherwise false
	 */
	public static boolean isFullyPermissioned(final int iAccess[])
	{
		if (iAccess[Info_AdminGroup.NETWORK_ACCESS] == Info_AdminGroup.ALL_MODE &&
				iAccess[Info_AdminGroup.RAID_ACCESS] == Info_AdminGroup.ALL_MODE &&
				// No ability to change SystemInfo !!!
				iAccess[Info_AdminGroup.SYSTEMINFO_ACCESS] == Info_AdminGroup.READONLY_MODE &
				iAccess[Info_AdminGroup.ADMIN_USERGROUP_ACCESS] == Info_AdminGroup.ALL_MODE)
		{
			return true;
		}
		return false;
	}

	/**
	 * This method helps to determine if the new permissions are at least as high as the current object's (true), or if
	 * no change (false).
	 * 
	 * @param iNewAccess
	 *            is the new access rights
	 * @return true if this new access involves a change, and false otherwise.
	 */
	public boolean isNewAccessGreater(int iNewAccess[])
	{
		if (iNewAccess[Info_AdminGroup.NETWORK_ACCESS] > iAccess[Info_AdminGroup.NETWORK_ACCESS] ||
				iNewAccess[Info_AdminGroup.RAID_ACCESS] > iAccess[Info_AdminGroup.RAID_ACCESS] ||
				iNewAccess[Info_AdminGroup.SYSTEMINFO_ACCESS] > iAccess[Info_AdminGroup.SYSTEMINFO_ACCESS] ||
				iNewAccess[Info_AdminGroup.ADMIN_USERGROUP_ACCESS] > iAccess[Info_AdminGroup.ADMIN_USERGROUP_ACCESS])
		{
			return true;
		}
		return false;
	}

	/**
	 * This method will bump up the permissions of this object if that object's permissions are higher than those of this
	 * object's. It should only be used on new (access) objects. Be aware that it does not handle CHANGEPWD permissions.
	 * 
	 * @param objToCheck
	 *            is the object to check for higher permissions
	 */
	public void bumpPermissions(Info_AdminGroup objToCheck)
	{
		if (objToCheck.iAccess[NETWORK_ACCESS] > iAccess[NETWORK_ACCESS])
		{
			iAccess[NETWORK_ACCESS] = objToCheck.iAccess[NETWORK_ACCESS];
		}
		if (objToCheck.iAccess[RAID_ACCESS] > iAccess[RAID_ACCESS])
		{
			iAccess[RAID_ACCESS] = objToCheck.iAccess[RAID_ACCESS];
		}
		if (objToCheck.iAccess[SYSTEMINFO_ACCESS] > iAccess[SYSTEMINFO_ACCESS])
		{
			iAccess[SYSTEMINFO_ACCESS] = objToCheck.iAccess[SYSTEMINFO_ACCESS];
		}
		if (objToCheck.iAccess[ADMIN_USERGROUP_ACCESS] > iAccess[ADMIN_USERGROUP_ACCESS])
		{
			iAccess[ADMIN_USERGROUP_ACCESS] = objToCheck.iAccess[ADMIN_USERGROUP_ACCESS];
		}
	}

	/**
	 * This method returns a string representing the permissions, as known by Motif-type sNMP access.
	 * 
	 * @param mode
	 *            is the integer that describes the mode.
	 * @return the applicable mode as a String.
	 */
	public static String getMode(int mode)
	{
		String sMode = "";
		switch (mode)
		{
		case Info_AdminGroup.NONE_MODE:
			sMode = "";
			break;
		case Info_AdminGroup.READONLY_MODE:
			sMode = "g";
			break;
		case Info_AdminGroup.READWRITE_MODE:
			sMode = "gs";
			break;
		case Info_AdminGroup.ALL_MODE:
			sMode = "adgs";
			break;
		}
		return sMode;
	}

	/**
	 * This method returns the lTime of the service.
	 * 
	 * @return Returns the lTime.
	 */
	public long getlTime()
	{
		return lTime;
	}

	/**
	 * This method returns the id of the service.
	 * 
	 * @return Returns the id.
	 */
	public long getId()
	{
		return id;
	}

	/**
	 * This method returns the access.
	 * 
	 * @return int[]
	 */
	public int[] getAccess()
	{
		return iAccess;
	}

	/**
	 * This method returns the adminGroupName.
	 * 
	 * @return String
	 */
	public String getAdminGroupName()
	{
		return sAdminGroupName;
	}

	/**
	 * This method returns the description.
	 * 
	 * @return String
	 */
	public String getDescription()
	{
		return sDescription;
	}

	/**
	 * This method returns the external group. If this method returns a zero-length string, it is possible that it has
	 * not been previously set.
	 * 
	 * @return the external group
	 */
	public String getExternalGroup()
	{
		return _strExternalGroup;
	}

	/**
	 * This method sets the access rights.
	 * 
	 * @param sAccess
	 *            is the access rights.
	 */
	public void setAccess(int[] sAccess)
	{
		this.iAccess = sAccess;
	}

	/**
	 * This method sets the admin group name.
	 * 
	 * @param sAdminGroupName
	 *            is the admin group name.
	 */
	public void setAdminGroupName(String sAdminGroupName)
	{
		this.sAdminGroupName = sAdminGroupName;
	}

	/**
	 * This method sets the description.
	 * 
	 * @param sDescription
	 *            is the description.
	 */
	public void setDescription(String sDescription)
	{
		this.sDescription = sDescription;
	}

	/**
	 * This method sets the external group.
	 * 
	 * @param strGroup
	 *            is the external group.
	 */
	public void setExternalGroup(String strGroup)
	{
		_strExternalGroup = strGroup;
	}
}
