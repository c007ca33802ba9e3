package com.selrenor.scc.dialog;

import com.selrenor.scc.scc_interface.unique_Id_Base;

/**
 * Per-row state of the server cluster boot volume table: the server's id, connection type, LUN,
 * permission, boot flag and chosen boot volume. The edited flags record which of these the user
 * changed in the table, so the table shows them instead of the stored values.
 */
final class BSCCTableInfo
{
	/**
	 * The row's id never changes after construction.
	 */
	private final unique_Id_Base _base;

	private byte _connectionType;
	private long _lun;
	private boolean boot;
	private boolean bootEdited = false;
	private boolean LunEdited = false;
	private String bootVolumeName;
	private boolean bootVolumeNameEdited = false;

	/**
	 * The values are stored without validation. All edited flags start false. The permission is
	 * not kept: a boot volume is always assigned read-write, which the table model shows.
	 */
	BSCCTableInfo(unique_Id_Base base, byte connectionType, long lun, String strPermission,
			boolean bBoot, String bootVolumeName)
	{
		_base = base;
		set_connectionType(connectionType);
		set_lun(lun);
		this.boot = bBoot;
		this.bootVolumeName = bootVolumeName;
	}

	unique_Id_Base getUniqueIdBase()
	{
		return _base;
	}

	public byte get_connectionType()
	{
		return _connectionType;
	}

	public void set_connectionType(byte _connectionType)
	{
		this._connectionType = _connectionType;
	}

	public long get_lun()
	{
		return _lun;
	}

	public void set_lun(long _lun)
	{
		this._lun = _lun;
	}

	public boolean isLunEdited()
	{
		return LunEdited;
	}

	public void setLunEdited(boolean lunEdited)
	{
		LunEdited = lunEdited;
	}

	public boolean isBoot()
	{
		return boot;
	}

	public void setBoot(boolean boot)
	{
		this.boot = boot;
	}

	public boolean isBootEdited()
	{
		return bootEdited;
	}

	public void setBootEdited(boolean bootEdited)
	{
		this.bootEdited = bootEdited;
	}

	public String getBootVolumeName()
	{
		return bootVolumeName;
	}

	public void setBootVolumeName(String bootVolumeName)
	{
		this.bootVolumeName = bootVolumeName;
	}

	public boolean isBootVolumeNameEdited()
	{
		return bootVolumeNameEdited;
	}

	public void setBootVolumeNameEdited(boolean bootVolumeNameEdited)
	{
		this.bootVolumeNameEdited = bootVolumeNameEdited;
	}
}
