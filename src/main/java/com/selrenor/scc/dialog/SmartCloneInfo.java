/*
 * Holds the editable state of one smart clone row: a name, three maps from an option label to
 * whether it is selected, a connection type, a LUN and a LUN-edited flag. The table's combo-box
 * editors read a map to fill their list. When an edit is committed they write back into the same
 * map so that only the chosen label maps to true. The server editor also stores an automatically
 * chosen LUN here through setLun.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.VolumeAcl;

import java.util.Map;

final class SmartCloneInfo
{
	private String _strSmartCloneName;
	
	private Map<String, Boolean> _mapProvisioningOptionToSelected;
	
	private Map<String, Boolean> _mapServerOptionToSelected;
	
	private Map<String, Boolean> _mapPermissionOptionToSelected;
	
	/**
	 * Defaults to the iSCSI constant, and the four-argument constructor leaves it at that value.
	 */
	private String connType = VolumeAcl.ISCSI_CONNECT;
	
	/**
	 * Stays 0 unless set. The server editor's firstAvaiLun only ever returns values from 1 to 254.
	 */
	private long lun = 0;
	private boolean lunEdited = false;
	
	public boolean isLunEdited() {
		return lunEdited;
	}

	public void setLunEdited(boolean lunEdited) {
		this.lunEdited = lunEdited;
	}

	/**
	 * Leaves connType at its iSCSI default and lun at 0.
	 */
	public SmartCloneInfo(String strSmartCloneName,
			Map<String, Boolean> mapProvisioningOptionToSelected,
			Map<String, Boolean> mapServerOptionToSelected,
			Map<String, Boolean> mapPermissionOptionToSelected)
	{
		super();
		
		this.setSmartCloneName(strSmartCloneName);		
		this.setProvisionedOptionToSelected(mapProvisioningOptionToSelected);
		this.setServerOptionToSelected(mapServerOptionToSelected);
		this.setPermissionOptionToSelected(mapPermissionOptionToSelected);
	}
	
	/**
	 * Assigns every field through its setter, so anything added to a setter also applies at
	 * construction.
	 */
	public SmartCloneInfo(String strSmartCloneName,
			Map<String, Boolean> mapProvisioningOptionToSelected,
			Map<String, Boolean> mapServerOptionToSelected,
			Map<String, Boolean> mapPermissionOptionToSelected,
			String connType,
			long lun
			)
	{
		super();
		
		this.setSmartCloneName(strSmartCloneName);		
		this.setProvisionedOptionToSelected(mapProvisioningOptionToSelected);
		this.setServerOptionToSelected(mapServerOptionToSelected);
		this.setPermissionOptionToSelected(mapPermissionOptionToSelected);
		this.setConnType(connType);
		this.setLun(lun);
	}
	
	public void setSmartCloneName(String strSmartCloneName)
	{
		this._strSmartCloneName = strSmartCloneName;
	}
	
	public String getSmartCloneName()
	{
		return this._strSmartCloneName;
	}
	
	public void setProvisionedOptionToSelected(
			Map<String, Boolean> mapProvisioningOptionToSelected)
	{
		// Keeps the caller's map reference rather than a copy, so an editor's put calls change
		// that same map.
		this._mapProvisioningOptionToSelected = mapProvisioningOptionToSelected;
	}
	
	public Map<String, Boolean> getProvisionedOptionToSelected()
	{
		return this._mapProvisioningOptionToSelected;
	}
	
	public void setServerOptionToSelected(
			Map<String, Boolean> mapServerOptionToSelected)
	{
		this._mapServerOptionToSelected = mapServerOptionToSelected;
	}
	
	public Map<String, Boolean> getServerOptionToSelected()
	{
		return this._mapServerOptionToSelected;
	}
	
	public void setPermissionOptionToSelected(
			Map<String, Boolean> mapPermissionOptionToSelected)
	{
		this._mapPermissionOptionToSelected = mapPermissionOptionToSelected;
	}
	
	public Map<String, Boolean> getPermissionOptionToSelected()
	{
		return this._mapPermissionOptionToSelected;
	}

	public String getConnType() {
		return connType;
	}

	public void setConnType(String connType) {
		this.connType = connType;
	}

	public long getLun() {
		return lun;
	}

	public void setLun(long lun) {
		this.lun = lun;
	}
}
