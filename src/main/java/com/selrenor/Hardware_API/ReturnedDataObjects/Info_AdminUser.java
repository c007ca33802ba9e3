package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.Hardware_API.Utilities.ArrayUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is used in the display of Admin User Information on the forms.
 */
public class Info_AdminUser
{
	/**
	 * This is the name of the Admin User.
	 */
	public static final String NAME_HEADER = "admin-user";

	private String adminUserName = "";
	private String description = "";

	private ArrayList<String> adminGroupList = new ArrayList<String>();

	private String password = "";
	private String confirmedPassword = "";

	private long id = 0, lTime = 0;

	private UserType _userType = UserType.LOCAL;

	/**
	 * This is the type of user
	 */
	public enum UserType
	{
		/**
		 * The user is from a local account;
		 */
		LOCAL,
		/**
		 * The user is from the LDAP source
		 */
		LDAP;
	}

	/**
	 * This is the copy constructor
	 * 
	 * @param adminUserInfo
	 *            is the Info_AdminUser object to be copied
	 */
	public Info_AdminUser(Info_AdminUser adminUserInfo)
	{
		adminUserName = new String(adminUserInfo.adminUserName);
		description = new String(adminUserInfo.description);
		for (int i = 0; i < adminUserInfo.adminGroupList.size(); i++)
		{
			adminGroupList.add(new String(adminUserInfo.adminGroupList.get(i)));
		}
		password = new String(adminUserInfo.password);
		confirmedPassword = new String(adminUserInfo.confirmedPassword);
		id = adminUserInfo.id;
		lTime = adminUserInfo.lTime;
		_userType = adminUserInfo._userType;
	}

	/**
	 * This is the default constructor.
	 */
	public Info_AdminUser()
	{
	}

	/**
	 * This is the constructor.
	 * 
	 * @param sLine
	 *            is the line from the file that's to be parsed.
	 * @param id
	 *            is the object id
	 * @param lTime
	 *            is the time it was received
	 */
	public Info_AdminUser(String sLine, long id, long lTime)
	{
		this.id = id;
		this.lTime = lTime;

		StringTokenizer rows = new StringTokenizer(sLine, ":");
		if (rows.hasMoreTokens())
		{
			String adminUserName = rows.nextToken();
			setAdminUserName(adminUserName.trim());
			if (rows.hasMoreTokens())
			{
				String password = rows.nextToken().trim();
				setPassword(password, true);
				if (rows.hasMoreTokens())
				{
					String groupList = rows.nextToken().trim();
					parseGroups(groupList);
					if (rows.hasMoreTokens())
					{
						String description = rows.nextToken("").substring(1);
						setDescription(description.trim());
					}
				}
			}
		}
	}

	/**
	 * This is the private method that parses the groups into a list (for adminGroupList).
	 * 
	 * @param sGroupList
	 *            is the string list of groups
	 */
	private void parseGroups(String sGroupList)
	{
		StringTokenizer rows = new StringTokenizer(sGroupList, ",");
		while (rows.hasMoreTokens())
		{
			String adminGroupName = rows.nextToken();
			getAdminGroupList().add(adminGroupName.trim());
		}
	}

	/**
	 * This method is what we use to pass the property name, label, required value, and tool tip to the appropriate input
	 * table weSend multiple login users in a property change.
	 * 
	 * @return the name
	 */
	public static String getPropertyName()
	{
		return NAME_HEADER;
	}

	/**
	 * This method returns the property value for an admin user. Four fields are concatenated together, separated by
	 * colons: the admin user name, the admin user's password (encrypted or not), the list of the user's groups and the
	 * admin user's description.
	 * 
	 * @param sAdminUserName
	 *            is the admin user name
	 * @param sEncryptedPassword
	 *            is the user's password
	 * @param encryption
	 *            is true if the password is to be encrypted.
	 * @param sAdminGroupList
	 *            is the list of admin user groups this admin user is a member of
	 * @param sDescription
	 *            is the admin user description
	 * @return the property value
	 * @throws Exception
	 *             if an encryption issue
	 */
	public static String getPropertyValue(String sAdminUserName, String sEncryptedPassword, boolean encryption,
			ArrayList<String> sAdminGroupList, String sDescription) throws Exception
	{
		ArrayUtils au = new ArrayUtils();
		String sGroupList = au.ConvertToStr(sAdminGroupList, ",");
		if (sGroupList.length() <= 0)
		{
			sGroupList = " ";
		}
		String sValue = encryption ? encryptPassword(sEncryptedPassword) : sEncryptedPassword;
		return sAdminUserName + ":" + sValue + ":" + sGroupList + ":" + sDescription;
	}

	/**
	 * This method does the password encryption.
	 * 
	 * @param sPassword
	 *            is the password to encrypt
	 * @return the encrypted password
	 * @throws Exception
	 *             if an encryption issue
	 */
	private static String encryptPassword(String sPassword) throws Exception
	{
		StringBuffer ecnryptedHex = new StringBuffer();

		Cipher encryptCipherEncrypt = Cipher.getInstance("RC4");
		// placeholder key
		byte[] encryptionKey =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		encryptCipherEncrypt.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptionKey, "RC4"));
		byte[] encrypt = encryptCipherEncrypt.update(sPassword.getBytes("UTF-8"));
		Integer unsignedByte = null;
		for (int i = 0; i < encrypt.length; i++)
		{
			unsignedByte = encrypt[i] & 0xFF;
			ecnryptedHex.append(String.format("%02x", (unsignedByte)));
		}

		encrypt = encryptCipherEncrypt.doFinal();

		for (int i = 0; i < encrypt.length; i++)
		{
			unsignedByte = encrypt[i] & 0xFF;
			ecnryptedHex.append(String.format("%02x", (unsignedByte)));
		}
		return ecnryptedHex.toString();
	}

	/**
	 * This method does the password decryption.
	 * 
	 * @param encryptedPassword
	 *            is the password that's stored in encrypted format
	 * @return the decrypted password
	 * @throws Exception
	 *             if an encryption issue
	 */
	private String decryptPassword(String encryptedPassword) throws Exception
	{
		int ciphetTextLength = encryptedPassword.length() / 2;
		byte[] cipherText = new byte[ciphetTextLength];
		String hexPair = "";
		for (int i = 0; i < ciphetTextLength; i++)
		{
			hexPair = encryptedPassword.substring(0, 2);
			encryptedPassword = encryptedPassword.substring(2);
			cipherText[i] = (byte) Integer.parseInt(hexPair, 16);
		}
		Cipher decryptCipherDecrypt = Cipher.getInstance("RC4");
		// placeholder key
		byte[] encryptionKey =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		decryptCipherDecrypt.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptionKey, "RC4"));

		byte[] retByte = decryptCipherDecrypt.update(cipherText);
		String s = new String(retByte, "UTF-8");

		decryptCipherDecrypt.doFinal();
		return s;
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
	 * This method returns the password.
	 * 
	 * @return String
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * This method returns the confirmedPassword.
	 * 
	 * @return String
	 */
	public String getConfirmedPassword()
	{
		return confirmedPassword;
	}

	/**
	 * This method returns the description.
	 * 
	 * @return String
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * This method returns the adminUserName.
	 * 
	 * @return String
	 */
	public String getAdminUserName()
	{
		return adminUserName;
	}

	/**
	 * This method returns the adminGroupList.
	 * 
	 * @return the list of admin group names
	 */
	public ArrayList<String> getAdminGroupList()
	{
		return adminGroupList;
	}

	/**
	 * This method sets the type of user.
	 * 
	 * @param uType
	 *            is the type of user this is
	 */
	public void setUserType(UserType uType)
	{
		_userType = uType;
	}

	/**
	 * This method gets the type of user.
	 * 
	 * @return the type of user
	 */
	public UserType getUserType()
	{
		return _userType;
	}

	/**
	 * This method sets the password.
	 * 
	 * @param encryptedPassword
	 *            is the admin user's password
	 * @param encryption
	 *            is true if the password is already encrypted.
	 */
	public void setPassword(String encryptedPassword, boolean encryption)
	{
		if (encryption)
		{
			try
			{
				encryptedPassword = decryptPassword(encryptedPassword);
			}
			catch (Exception uglyException)
			{
				uglyException.printStackTrace();
			}
		}
		this.password = encryptedPassword;
	}

	/**
	 * This method sets the confirmed password.
	 * 
	 * @param sConfirmedPassword
	 *            is the confirmed password
	 */
	public void setConfirmedPassword(String sConfirmedPassword)
	{
		this.confirmedPassword = sConfirmedPassword;
	}

	/**
	 * This method sets the description.
	 * 
	 * @param sDescription
	 *            is the description
	 */
	public void setDescription(String sDescription)
	{
		this.description = sDescription;
	}

	/**
	 * This method sets the admin user name.
	 * 
	 * @param sAdminUserName
	 *            is the admin user name
	 */
	public void setAdminUserName(String sAdminUserName)
	{
		this.adminUserName = sAdminUserName;
	}

	/**
	 * This method sets the admin group list.
	 * 
	 * @param alAdminGroupList
	 *            is the list of admin group names
	 */
	public void setAdminGroupList(ArrayList<String> alAdminGroupList)
	{
		this.adminGroupList = alAdminGroupList;
	}
}
