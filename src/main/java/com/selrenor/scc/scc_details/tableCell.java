/*
 * Holds the data for one row of a volume or connection table: each constructor fills only the
 * fields for its kind of row and leaves the rest at their defaults (null references, empty sysId,
 * zero paths, boot LUN 0).
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dbd.iSCSIConnection;

public class tableCell
{
	public VolumeStack vol=null;
	public iSCSIConnection conn=null;
	public String sysId="";
	public VolumeAcl vacl=null;
	/**   0 - iscsi session,1-fibre chan session*/
	byte connectionType;
	public Id authId=null;
	public int activePaths = 0;
	/**
	 * Boot LUN assigned to this ACL.
	 */
	public Long bootLun = 0L;
	
	/**
	 * An iSCSI session row, so connectionType is fixed to 0.
	 */
	public tableCell(VolumeStack v,iSCSIConnection con,String s)
	{
		vol=v;
		conn=con;
		sysId = s;
		connectionType = 0;
	}
	
	/**
	 * Leaves vol, conn and sysId at their defaults; the type is stored as given, 0 for iSCSI or 1
	 * for fibre channel per the field's comment.
	 */
	public tableCell(Id a,VolumeAcl v, int activePaths, byte type)
	{
		authId=a;
		vacl=v;		
		connectionType=type;
		this.activePaths = activePaths;
	}
	
	public tableCell(VolumeStack vol, Id a,VolumeAcl v, int activePaths, byte type)
	{
		this.vol = vol;		
		authId=a;
		vacl = v;
		connectionType=type;
		this.activePaths = activePaths;
	}
	
	public tableCell(Id a, Long bootLun, int activePaths, byte type)
	{
		authId = a;
		this.bootLun = bootLun;
		connectionType = type;
		this.activePaths = activePaths;
	}
	
	public tableCell(VolumeStack vol, Id a, Long bootLun, int activePaths, byte type)
	{
		this.vol = vol;
		authId = a;
		this.bootLun = bootLun;
		connectionType = type;
		this.activePaths = activePaths;
	}
	
	/**
	 * Same as the constructor above except that the type is always 1.
	 */
	public tableCell(VolumeStack vol, Id a, Long bootLun, int activePaths)
	{
		this.vol = vol;
		authId = a;
		this.bootLun = bootLun;
		connectionType = 1;	// Disk mapping == 1
		this.activePaths = activePaths;
	}
}
