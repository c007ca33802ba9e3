/*
 * Holds one row of an assignment table: a fixed ID object plus a mutable assigned flag, permission
 * string, connection type, LUN and LUN-edited flag. The short constructor leaves the connection
 * type at ISCSI_CONNECT and the LUN at LUN_ISCSI (0), while the long one sets both through their
 * setters.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.scc_interface.unique_Id_Base;

final class TableInfo
{
  private final unique_Id_Base _base;
  private boolean _bAssigned;
  
  private byte _connectionType = ISCSI_CONNECT;
  private long _lun = LUN_ISCSI;
  private String _strPermission;
  /**
   * Starts false and changes only through setLunEdited, so callers flag manual LUN edits
   * themselves.
   */
  private boolean LunEdited = false;
  
  
  /**
   * Codes stored in the byte connection-type field; the setter accepts any byte without checking.
   */
  public static final byte ISCSI_CONNECT = 0;
  public static final byte FC_CONNECT = 1;
  public static final int LUN_ISCSI = 0;
  
  TableInfo( unique_Id_Base obtBase, boolean assigned, String permission )
  {
    _base = obtBase;
    _bAssigned = assigned;
    _strPermission = permission;
  }
  
  TableInfo( unique_Id_Base obtBase, boolean assigned, byte type, long lun, String permission )
  {
    _base = obtBase;
    _bAssigned = assigned;
    
    set_connectionType(type);
    set_lun( lun);
    
    _strPermission = permission;
  }

  unique_Id_Base getUniqueIdBase()
  {
    return _base;
  }
  
  boolean isAssigned()
  {
    return _bAssigned;
  }
  void setAssigned( boolean assigned)
  {
    _bAssigned = assigned;
  }
  
  String getPermission()
  {
    return _strPermission;
  }
  
  void setPermission(String perm)
  {
    _strPermission = perm;
  }

	public byte get_connectionType() {
		return _connectionType;
	}

	public void set_connectionType(byte _connectionType) {
		this._connectionType = _connectionType;
	}

	public long get_lun() {
		return _lun;
	}

	public void set_lun(long _lun) {
		this._lun = _lun;
	}

	public boolean isLunEdited() {
		return LunEdited;
	}

	public void setLunEdited(boolean edited) {
		LunEdited = edited;
	}
  
}
