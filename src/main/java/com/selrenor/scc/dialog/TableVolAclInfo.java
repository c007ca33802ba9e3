/*
 * Holds one access-control row for a volume: a fixed ID object plus a mutable permission,
 * connection-type string, sorted set of LUNs and LUN-edited flag.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.util.TreeSet;

public final class TableVolAclInfo
{
  private final unique_Id_Base _base;
  private String _strPermission;
  
  
  private String _strConnectionType;
  /**
   * Starts as an empty set for the short constructor; the long constructor and setLuns store the
   * caller's set itself, with no copy, so a null argument leaves this field null.
   */
  private TreeSet<Long> luns = new TreeSet<Long>();
  private boolean lunEditted = false;
  

  TableVolAclInfo( unique_Id_Base obtBase, String permission )
  {
    _base = obtBase;
    _strPermission = permission;
  }
  
  TableVolAclInfo( unique_Id_Base obtBase, String permission, String strConnectionType, TreeSet<Long> luns )
  {
    _base = obtBase;
    _strPermission = permission;
    
    set_strConnectionType( strConnectionType);
    this.luns = luns;
  }

  public unique_Id_Base getUniqueIdBase()
  {
    return _base;
  }
  public String getPermission()
  {
    return _strPermission;
  }
  
  void setPermission(String perm)
  {
    _strPermission = perm;
  }
 
  /**
   * Returns the stored set itself, so changes made through it alter this row's LUNs.
   */
  public TreeSet<Long> getLuns() {
		return luns;
	}

	public void setLuns(TreeSet<Long> luns) {
		this.luns = luns;
	}

	public String get_strConnectionType() {
		return _strConnectionType;
	}

	public void set_strConnectionType(String connectionType) {
		this._strConnectionType = connectionType;
	}

	public boolean isLunEditted() {
		return lunEditted;
	}

	public void setLunEditted(boolean lunEditted) {
		this.lunEditted = lunEditted;
	}

  
}
