package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dialog.permissionsForVolume;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.Serializable;

/**
 * Class to represent Volume Acl Entry (enabling volume access for a client with given id
 * and permissions)
 *
 */
public class VolumeAcl implements Serializable{

	private static final long serialVersionUID = 5197154004031867038L;
	/** Permission string assigned to the given VolumeAcl */
	public static final String PERMISSION_STRING_NONE = ApplicationMessages.getString("VolumeAcl.permissionNone");

	/** Permission string assigned to the given VolumeAcl */
	public static final String PERMISSION_STRING_READ = ApplicationMessages.getString("VolumeAcl.permissionRead");

	/** Permission string assigned to the given VolumeAcl */
	public static final String PERMISSION_STRING_READ_WRITE = ApplicationMessages.getString("VolumeAcl.permissionReadWrite");
	
	/** Connection string assigned to the given VolumeAcl */
	public static final String FIBRE_CHANNEL_CONNECT = ApplicationMessages.getString("VolumeAcl.FibreChannel");
	
	/** Connection string assigned to the given VolumeAcl */
	public static final String ISCSI_CONNECT = ApplicationMessages.getString("VolumeAcl.iSCSI");

	/** Denotes whether the VolumeAcl can read from the volume */
	private boolean read =false;
	/** Denotes whether the VolumeAcl can write to the volume */
	private boolean write=false;

	/** Id of client or volume authorization */
	private Id AuthId;
	
	private long lun;

	/**
	 * Constructor for VolumeAcl
	 * @param read denotes whether the VolumeAcl can read from the volume
	 * @param write denotes whether the VolumeAcl can write to the volume
	 */
	public VolumeAcl(boolean read, boolean write) {
		// These two constructors leave AuthId null, and equals() dereferences AuthId, so such an
		// instance cannot be the receiver of equals().
		this.read = read;
		this.write = write;
	}
	
	/**
	 * Constructor for VolumeAcl
	 * @param read denotes whether the VolumeAcl can read from the volume
	 * @param write denotes whether the VolumeAcl can write to the volume
	 * @param lun desired LUN number
	 */
	public VolumeAcl(boolean read, boolean write, Long lun) {
		this.read = read;
		this.write = write;
		// Auto-unboxing the Long throws NullPointerException when lun is null.
		this.lun = lun;
	}

	/**
	 * Constructor for VolumeAcl, can be accessed only within Cmc
	 * @param msg   DBD message that was received from system
	 * @param global Global object
	 */
	VolumeAcl(DbdMessage msg, Global global) throws Exception{
		// The message is read strictly in sequence, so the pops below must keep this order and
		// these capability checks; one wrong pop shifts every later field.
		if (global.canDo100Stuff()) { //gross subtle version hack
			lun = msg.pop_uint64();
		} else {
			// A zero count reads no LUN and leaves lun at 0.
			int seq_cnt = (int)msg.pop_uint32();
			for(int ii =0 ; ii < seq_cnt; ++ii) { // only the last LUN is kept
				lun = msg.pop_uint64();
			}
		}


		read = msg.pop_bool();
		write = msg.pop_bool();
		// The admin flag is popped only to advance past it; it is not stored.
		msg.pop_bool(); // admin
		// The authorization Id comes last in the record and reads its bytes from the same message.
		AuthId = new Id(msg) ;
	}
	
	public long getLUN() {
		return lun;
	}
	
	/**
	 * returns whether or not the two VolumeAcl objects share the same authId and nothing besides. 
	 */
	@Override
	public boolean equals(Object other) {
		// Equality depends on AuthId alone, so ACLs that differ only in LUN or permissions compare
		// equal.
		if (other == null)
			return false;

		if (!(other instanceof VolumeAcl)){
			// The type mismatch is printed only when the debug preference is on; the result is
			// false either way.
			if(PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY)) {
				System.out.println("equals method in VolumeAcl - tried to compare non VolumeAcl class!");
			}
			return false;
		}
		VolumeAcl o = (VolumeAcl) other;
		return AuthId.equals(o.AuthId);
	}
	
  
	/**
	 * Obtain the Authorization Id of the Volume Acl
	 * @return Authorisation Id
	 */
	public Id getAuthId() {
		return AuthId;
	}

	/**
	 * checks if VolumeAcl has read permission
	 * @return  true if has read permission
	 */
	public boolean canReadFrom() {
		return read;
	}

	/**
	 * checks if VolumeAcl has write permission
	 * @return  true if has write permission
	 */
	public boolean canWriteTo() {
		return write;
	}

	/**
	 * obtain the permission of the Volume Acl as a String
	 * @return permission as a String; permission strings are defined in this file
	 */
	public static String getPermissionAsString(systemIdDataModel systemIdDataModel, permissionsForVolume volume) {
		String permissionString;
		boolean read = false, rw = false;
		// Read-write implies read, whatever volume.read holds.
		if(volume.readWrite) {
			rw = true;
			read = true;
		}else {
			read = volume.read;
		}
		
		Global global = systemIdDataModel.getGlobal();
		// The target counts as a momma when its volume is not at the top of its stack.
		permissionString = getPermissionAsString(global, !volume.getVolumeStack(systemIdDataModel).volumeIsTop(global), read, rw);
		
		return permissionString;
	}
	public String getPermissionAsString(Global global, boolean targetIsMomma) {
		String permissionString;
		permissionString = getPermissionAsString(global, targetIsMomma, canReadFrom(), canWriteTo());
		return permissionString;
	}
	
	private static String getPermissionAsString(Global global, boolean targetIsMomma, boolean read, boolean rw) {
		String permissionString;
		// For a momma target without canDo61Stuff the write flag is ignored: read=true, rw=true
		// yields the read-only string.
		if (targetIsMomma && !global.canDo61Stuff()) {
			if (read) {
				permissionString = VolumeAcl.PERMISSION_STRING_READ;	
			} else {
				permissionString = VolumeAcl.PERMISSION_STRING_NONE;
			}
		} else {
			// Write without read yields the none string: read=false, rw=true gives
			// PERMISSION_STRING_NONE.
			if (read && rw) {
				permissionString = VolumeAcl.PERMISSION_STRING_READ_WRITE;
			} else if(read) {
				permissionString = VolumeAcl.PERMISSION_STRING_READ;
			} else {
				permissionString = VolumeAcl.PERMISSION_STRING_NONE;			
			}
		}
		return permissionString;
	}

	/**
	 * obtain VolumeAcl details where each value is on a new line.
	 * @param global reference
	 * @return the string with VolumeAcl details
	 */
	public String toString(Global global, int tabLevels, boolean targetIsMomma) {
		StringBuffer buf = new StringBuffer();
		// With canDo61Stuff the AuthId names a volume list, otherwise a client authorization. A
		// missing volume list shows the not-applicable text, while a missing client authorization
		// omits the name line.
		if (global.canDo61Stuff()) {
			VolumeList vl = global.getVolumeList(getAuthId());
			String volumeListName = ApplicationMessages.getString("CommonText.notApplicable");
			if (vl != null) {
				volumeListName = vl.getVolumeListName().toString();
			}
			buf.append(Global.createXSpaces(tabLevels) + ApplicationMessages.getFormattedString("VolumeAcl.volumeListNameFormat", new Object[] {volumeListName})+"\n");
			if (global.canDo100Stuff()) {
				// The LUN line appears only for peers with canDo100Stuff, one level deeper than
				// the name.
				buf.append(Global.createXSpaces(tabLevels+1) + ApplicationMessages.getString("VolumeAcl.lun") + this.getLUN() + "\n");
			}
		} else {
			Client_Auth ca = global.getClientAuth(getAuthId());
			if(ca != null) {
				buf.append(Global.createXSpaces(tabLevels) + ApplicationMessages.getFormattedString("VolumeAcl.serverNameFormat", new Object[] {ca.getClient_AuthName().toString()})+"\n");
			}
		}
		// The permission line is always written, even when no name line was.
		buf.append(Global.createXSpaces(tabLevels+1) + ApplicationMessages.getFormattedString("VolumeAcl.permissionFormat", new Object[] {getPermissionAsString(global, targetIsMomma)})+"\n");
		return buf.toString();
	}


}
