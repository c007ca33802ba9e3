package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;

/**
 * Volume class to make factory methods to call constructor of required Volumes 
 *
 */
public class VolumeFactory implements Serializable{

	private static final long serialVersionUID = -4543989422200805045L;
	
	/**
	 * Factory method to call volume construtor from a DBD message
	 * @param msg DBD message which contains the volume
	 * @param global Global object
	 * @return Volume object built from the DBD message
	 */
	static Volume createVolume(DbdMessage msg, Global global) throws Exception {
		// The common header fields are read in this fixed order before the layout byte; each
		// capability check must match what the peer sends.
		Id id = new Id(msg); 						// id
		Id authparent = new Id(msg);				   // authparent
		Time created = new Time(msg);				// created
		if (global.canDo61Stuff()) {
			// Both times are parsed only to advance past them.
			new Time(msg);	// last access
			new Time(msg);	// access cks
			if (global.canDo90Stuff()) {
				msg.pop_uint32(); // access offset
			}
		}
		long thin_size = msg.pop_uint64();				// thin_size
		VolumeLockInfo lockInfo = new VolumeLockInfo(msg, global);
		
		if (global.canDo120Stuff()) {
			// Three uint32 values are skipped for peers with canDo120Stuff.
			msg.pop_uint32();	
			msg.pop_uint32();	
			msg.pop_uint32();	
		}
		
		boolean multiwriter = msg.pop_bool(); // MultiWriter
		boolean banaccess = msg.pop_bool(); // ban_access
		boolean use_shared_iscsi_password = false;
		if (global.canDo61Stuff()) {
			use_shared_iscsi_password = msg.pop_bool();
		}
		boolean is_checksum_enabled = false;
		// The checksum flag is sent only when canDo90Stuff holds and the internal version is at
		// least 20091119; otherwise it stays false.
		if (global.canDo90Stuff() && (global.getInternalVersion() >= 20091119)) {
			is_checksum_enabled = msg.pop_bool();
		}
		VolumeLayout layout = new VolumeLayout(msg);
		//Both stacks and chains have the same following datamembers
		if(layout.equals(VolumeLayout.Vtype.CHAIN)){ // chain
			// VolumeChain takes global before msg and VolumeStack takes msg before global; these
			// constructors read the rest of the message.
			return new VolumeChain(id, created, thin_size, authparent, banaccess, multiwriter, lockInfo, global, msg, use_shared_iscsi_password, is_checksum_enabled);
		}else{ // Stack
			return new VolumeStack(id, created, thin_size, authparent, banaccess, multiwriter, lockInfo, msg, global, use_shared_iscsi_password, is_checksum_enabled);
		}
	}                  
	
	/**
	 * Volume layout which can have two types, chain and stack
	 */
	static class VolumeLayout implements Serializable{
		
		private static final long serialVersionUID = -3012696928015936728L;
		
		/** Layout of volume */
		private Vtype type;
		
		/**
		 * Constructor of VolumeLayout
		 * @param msg DBD message which contains VolumeLayout
		 */
		VolumeLayout(DbdMessage msg) throws Exception{
			// Bytes other than 0 and 1 throw, so UNKNOWN is never produced here.
			byte ty = msg.pop();
			switch(ty){
				case 0: type = Vtype.CHAIN; break;
				case 1: type = Vtype.STACK; break;
				default: throw new Exception(ApplicationMessages.getFormattedString("VolumeFactory.volumeLayoutOutOfRangeError", new Object[]{Global.missMatch, Byte.valueOf(ty)}));
			}
		}
		
		/**
		 * checks whether two volume layouts are equal 
		 * @param type volume layout
		 * @return  true if layouts are equal and false otherwise
		 */
		boolean equals(Vtype type){
			return type.equals(this.type);
		}
		
		/**
		 * Class to represent volume layout types
		 */
		static class Vtype implements Serializable{
			
			private static final long serialVersionUID = 5164947285341592950L;
			
			/** Chain layout of volume */
			public static final Vtype CHAIN = new Vtype(0);
			
			/** Stack layout of volume */
			public static final Vtype STACK = new Vtype(1);
			
			/** Unknown layout of volume */
			public static final Vtype UNKNOWN = new Vtype(2);
			
			/** Numbering of layout types */
			private int type;
			
			/**
			 * Constructor of Vtype to initialize it with different types
			 * @param type Layout type of volume
			 */
			private Vtype(int type){
				this.type = type;
			}
			
			/**
			 * Comparator to check whether two volume layouts type are equal
			 * @param vtype Volume Type
			 * @return true if both volume types are same
			 */
			public boolean equals(Vtype vtype){
				// This overloads rather than overrides Object.equals, so it runs only where the
				// argument is statically a Vtype; elsewhere comparison is by identity.
				return vtype.type == this.type;
			}
		}
	}
}
