package com.selrenor.scc.dialog;

import com.selrenor.scc.scc_interface.unique_Id_Base;

 /**
  * Per-row state of the boot volume table: the row's id, connection type, LUN, permission and boot
  * flag. The edited flags record which of these fields the user changed in the table.
  */
 final class BSCTableInfo
{
	/**
	 * Connection type codes. A new row starts as iSCSI.
	 */
	public static final byte ISCSI_CONNECT = 0;
	public static final byte FC_CONNECT = 1;

	/**
	 * The default LUN, 0.
	 */
	public static final int LUN_ISCSI = 0; // Volume LUN

	/**
	 * The row's id never changes after construction.
	 */
	private final unique_Id_Base _base;

	private byte _connectionType = ISCSI_CONNECT;
	private long _lun = LUN_ISCSI;
	private String _strPermission;
	private boolean boot = false;

	private boolean LunEdited = false;
	/**
	 * The name starts as an empty string, never null.
	 */
	private String bootServerName = "";
	private boolean bootServerNameEdited = false;

	/**
	 * The values are stored without validation. Both edited flags start false.
	 */
	BSCTableInfo(unique_Id_Base base, boolean bBoot, byte connectionType,
			long lun, String strPermission)
	{
		_base = base;
		this.boot = bBoot;
		set_connectionType(connectionType);
		set_lun(lun);
		_strPermission = strPermission;

	}

	public String getBootServerName()
	{
		return bootServerName;
	}

	public void setBootServerName(String bootServerName)
	{
		this.bootServerName = bootServerName;
	}

	unique_Id_Base getUniqueIdBase()
	{
		return _base;
	}

	String getPermission()
	{
		return _strPermission;
	}

	void setPermission(String strPermission)
	{
		_strPermission = strPermission;
	}

	/**
	 * @return the _connectionType
	 */
	public byte get_connectionType()
	{
		return _connectionType;
	}

	/**
	 * @param _connectionType
	 *            the _connectionType to set
	 */
	public void set_connectionType(byte _connectionType)
	{
		this._connectionType = _connectionType;
	}

	/**
	 * @return the _lun
	 */
	public long get_lun()
	{
		return _lun;
	}

	/**
	 * @param _lun
	 *            the _lun to set
	 */
	public void set_lun(long _lun)
	{
		this._lun = _lun;
	}

	/**
	 * @return the lunEdited
	 */
	public boolean isLunEdited()
	{
		return LunEdited;
	}

	/**
	 * @param lunEdited
	 *            the lunEdited to set
	 */
	public void setLunEdited(boolean lunEdited)
	{
		LunEdited = lunEdited;
	}

	/**
	 * @return the boot
	 */
	public boolean isBoot()
	{
		return boot;
	}

	/**
	 * @param boot
	 *            the boot to set
	 */
	public void setBoot(boolean boot)
	{
		this.boot = boot;
	}

	/**
	 * @return the bootServerNameEdited
	 */
	public boolean isBootServerNameEdited()
	{
		return bootServerNameEdited;
	}

	/**
	 * @param bootServerNameEdited
	 *            the bootServerNameEdited to set
	 */
	public void setBootServerNameEdited(boolean bootServerNameEdited)
	{
		this.bootServerNameEdited = bootServerNameEdited;
	}

}
