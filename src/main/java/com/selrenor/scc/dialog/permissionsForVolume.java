/*
 * Holds the access level a volume stack grants (read, read-write or none) as three flags, along
 * with ids for the server or volume list it is granted to, a LUN, a transport type and boot
 * settings. Constructors either parse an ACL permission string or derive the level from a
 * VolumeStack's ACL for a volume list. Objects are kept as ids, and the getters that take a
 * systemIdDataModel look them up through its global model on each call. isPermissionLower compares
 * two instances by access level.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class permissionsForVolume
{
	/**
	 * The defaults and each permission branch keep exactly one of these flags true, and read-write
	 * is the default.
	 */
	public boolean read = false;
	public boolean readWrite = true;
	public boolean none = false;

	/**
	 * Related objects are held by Id and resolved on demand, and Id(0) remains when no object is
	 * supplied.
	 */
	private Id volStackId = new Id(0);

	private Id serverId = new Id(0);

	private Id volListId = new Id(0);
	private long lun = 0;
	private byte transport_type = 0;
	private boolean boot = false;
    private Id bootId = new Id(0);

	public Id getBootId()
	{
		return bootId;
	}
	public void setBootId(Id bootId)
	{
		this.bootId = bootId;
	}
	public VolumeStack getVolumeStack(final systemIdDataModel sidm)
	{
		Volume vol = sidm.getGlobal().getVolume(volStackId);
		// Returns null whenever the id resolves to something other than a VolumeStack, including
		// null, since instanceof is false for null.
		return (vol instanceof VolumeStack) ? (VolumeStack) vol : null;
	}
	public Client_Auth getServer(final systemIdDataModel sidm)
	{
		return sidm.getGlobal().getClientAuth(serverId);

	}
	public VolumeList getVolList(final systemIdDataModel sidm)
	{
		return sidm.getGlobal().getVolumeList(volListId);

	}
	
	/**
	 * Copies only the three flags and the volume stack id, so server, list, LUN, transport and
	 * boot settings keep their defaults.
	 */
	public permissionsForVolume(permissionsForVolume p)
	{
		this.read = p.read;
		this.readWrite = p.readWrite;
		this.none = p.none;
		volStackId = p.volStackId;
	}
	public permissionsForVolume(permissionsForVolume p, VolumeStack vs)
	{
		this.read = p.read;
		this.readWrite = p.readWrite;
		this.none = p.none;
		volStackId = vs.getId();
	}
	/**
	 * The constant is on the left of each equals, so a null or unrecognised string matches no
	 * branch and the read-write default stays. A null vol or server leaves its id at Id(0).
	 */
	public permissionsForVolume(final String aclPermissions, VolumeStack vol, final Client_Auth server)
	{
		if (VolumeAcl.PERMISSION_STRING_NONE.equals(aclPermissions))
		{
			read = false;
			readWrite = false;
			none = true;
		}
		else if (VolumeAcl.PERMISSION_STRING_READ.equals(aclPermissions))
		{
			read = true;
			readWrite = false;
			none = false;
		}
		else if (VolumeAcl.PERMISSION_STRING_READ_WRITE.equals(aclPermissions))
		{
			read = false;
			readWrite = true;
			none = false;
		}
		if (vol != null)
			volStackId = vol.getId();
		if (server != null)
			serverId = server.getId();

	}
	/**
	 * Parses permissions like the three-argument constructor, then records LUN, transport type and
	 * boot flag through the setters.
	 */
	public permissionsForVolume(final String aclPermissions, VolumeStack vol, final Client_Auth server, long lun, byte transport_type, boolean hasBoot)
	{
		if (VolumeAcl.PERMISSION_STRING_NONE.equals(aclPermissions))
		{
			read = false;
			readWrite = false;
			none = true;
		}
		else if (VolumeAcl.PERMISSION_STRING_READ.equals(aclPermissions))
		{
			read = true;
			readWrite = false;
			none = false;
		}
		else if (VolumeAcl.PERMISSION_STRING_READ_WRITE.equals(aclPermissions))
		{
			read = false;
			readWrite = true;
			none = false;
		}
			

		if (vol != null)
			volStackId = vol.getId();
		if (server != null)
			serverId = server.getId();
		setLun(lun);
		setTransport_type(transport_type);
		setBoot(hasBoot);


	}
	/**
	 * bootId is stored as given, even if it is null.
	 */
	public permissionsForVolume(final String aclPermissions, VolumeStack vol, final Client_Auth server, long lun, byte transport_type, boolean hasBoot, final Id bootId)
	{
		if (VolumeAcl.PERMISSION_STRING_NONE.equals(aclPermissions))
		{
			read = false;
			readWrite = false;
			none = true;
		}
		else if (VolumeAcl.PERMISSION_STRING_READ.equals(aclPermissions))
		{
			read = true;
			readWrite = false;
			none = false;
		}
		else if (VolumeAcl.PERMISSION_STRING_READ_WRITE.equals(aclPermissions))
		{
			read = false;
			readWrite = true;
			none = false;
		}
			

		if (vol != null)
			volStackId = vol.getId();
		if (server != null)
			serverId = server.getId();
		setLun(lun);
		setTransport_type(transport_type);
		setBoot(hasBoot);
		setBootId(bootId);

	}
	/**
	 * Takes no permission string, so the flags keep their read-write default.
	 */
	public permissionsForVolume(VolumeStack vol, final Client_Auth server, long lun, byte transport_type, boolean hasBoot)
	{
			

		if (vol != null)
			volStackId = vol.getId();
		if (server != null)
			serverId = server.getId();
		setLun(lun);
		setTransport_type(transport_type);
		setBoot(hasBoot);


	}
	public boolean isBoot()
	{
		return boot;
	}

	public void setBoot(boolean boot)
	{
		this.boot = boot;
	}
	/**
	 * Grants the permission to a volume list rather than a server, so serverId stays Id(0).
	 */
	public permissionsForVolume(final VolumeList vl, final String aclPermissions, VolumeStack vol)
	{
		if (VolumeAcl.PERMISSION_STRING_NONE.equals(aclPermissions))
		{
			read = false;
			readWrite = false;
			none = true;
		}
		else if (VolumeAcl.PERMISSION_STRING_READ.equals(aclPermissions))
		{
			read = true;
			readWrite = false;
			none = false;
		}
		else if (VolumeAcl.PERMISSION_STRING_READ_WRITE.equals(aclPermissions))
		{
			read = false;
			readWrite = true;
			none = false;
		}
			

		if (vol != null)
			volStackId = vol.getId();
		if (vl != null)
			volListId = vl.getId();

	}
	public permissionsForVolume(final VolumeList vl, final String aclPermissions, VolumeStack vol, long lun, byte transport_type, boolean hasBoot)
	{
		if (VolumeAcl.PERMISSION_STRING_NONE.equals(aclPermissions))
		{
			read = false;
			readWrite = false;
			none = true;
		}
		else if (VolumeAcl.PERMISSION_STRING_READ.equals(aclPermissions))
		{
			read = true;
			readWrite = false;
			none = false;
		}
		else if (VolumeAcl.PERMISSION_STRING_READ_WRITE.equals(aclPermissions))
		{
			read = false;
			readWrite = true;
			none = false;
		}
		if (vol != null)
			volStackId = vol.getId();
		if (vl != null)
			volListId = vl.getId();
		setLun(lun);
		setTransport_type(transport_type);
		setBoot(hasBoot);

	}
	/**
	 * vs must be non-null. With no list, or no ACL entry of vs for that list, the flags stay
	 * read-write.
	 */
	public permissionsForVolume(VolumeStack vs, final systemIdDataModel sidm, final VolumeList vl)
	{
		volStackId = vs.getId();
		if (vl != null)
		{
			final VolumeAcl vacl = vs.getVolumeAclForVolumeList(vl.getId());
			if (vacl != null)
			{
				// A stack that is not top, on a system where canDo61Stuff is false, can only be
				// read or none whatever write bit the ACL holds. For example, an ACL allowing both
				// read and write yields read here.
				if (!vs.volumeIsTop(sidm.getGlobal()) && !sidm.getGlobal().canDo61Stuff())
				{
					if (vacl.canReadFrom())
					{
						read = true;
						readWrite = false;
						none = false;
					}
					else
					{
						read = false;
						readWrite = false;
						none = true;
					}
				}
				else
				{
					if (vacl.canReadFrom() && vacl.canWriteTo())
					{
						read = false;
						readWrite = true;
						none = false;
					}
					else if (vacl.canReadFrom())
					{
						read = true;
						readWrite = false;
						none = false;
					}
					else
					{
						read = false;
						readWrite = false;
						none = true;
					}
				}
			}
		}
	}
	/**
	 * True only when mdv grants strictly less access than this: read-write against read or none,
	 * or read against none. For example, this read with mdv none gives true, this none gives false
	 * for any mdv, and a null mdv gives false.
	 */
	public boolean isPermissionLower(permissionsForVolume mdv)
	{
		if (mdv == null)
			return false;
		// readWrite is tested before read, so an instance with both flags set counts as
		// read-write.
		if (this.readWrite)
		{
			if (mdv.read || mdv.none)
				return true;
		}
		else if (this.read)
		{
			if (mdv.none)
				return true;
		}
		return false;
	}
	public long getLun()
	{
		return lun;
	}
	public void setLun(long lun)
	{
		this.lun = lun;
	}
	public byte getTransport_type()
	{
		return transport_type;
	}
	public void setTransport_type(byte transport_type)
	{
		this.transport_type = transport_type;
	}
	public Id getvolStackId()
	{
		return volStackId;
	}
	public Id getserverId()
	{
		return serverId;
	}
	public Id getvolListId()
	{
		return volListId;
	}

}
