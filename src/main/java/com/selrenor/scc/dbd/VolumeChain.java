package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.SystemProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Volume with chain layout, built from a DBD message
 */
public class VolumeChain extends Volume implements Serializable {
	
	private static final long serialVersionUID = -7621418299893161674L;
	/** Number of failure units to spread over */
	private long nreplica; 		
	/**
	 * Peers without canDo50Stuff send no nAvail; it is then set to 1.
	 */
	private int nAvail;
	/**
	 * Read only for PBNR chains; it stays 0 otherwise.
	 */
	private long _lPbnrK;
	private Store[] chainStores;
	/** Length of the chain */
	private long len;				
	/** Maximum size of the volume */
	private long quota_hard;	
	
	/** Stride Size */
	private int stride = 0;
	
	/**
	 * Stays 0 when canDo85Stuff is false, which getRedundancyType() reports as MR.
	 */
	private byte _bRedundancyType;
    
	public enum RedundancyType {
		MR_REDUNDANCY_TYPE, PBNR_REDUNDANCY_TYPE, UNKNOWN_REDUNDANCY_TYPE
	}
	
    private boolean anchor = false;
    
    /**
     * didChainMatch is true when any chain store was found among the given stores, even if none
     * had stats and pages stayed 0.
     */
    public class StorePagesForChain {
		long pages = 0;
		boolean didChainMatch = false;
	}

	/**
	 * VolumeChain constructor, uses VolumeRoot parameters as well, can be accessed only within Cmc
	 * @param id Id of the VolumeChain
	 * @param created Time of creation of VolumeChain
	 * @param thin_size size of the object when it was unused/empty
	 * @param msg Dbd Message that was received from system
	 * @param global global object
	 */
	VolumeChain(Id id, Time created, long thin_size, Id authparent, boolean banaccess, boolean multiwriter, VolumeLockInfo lockInfo, Global global, DbdMessage msg, boolean use_shared_iscsi_password, boolean is_checksum_enabled) throws Exception{
		super(id, created, thin_size, authparent, banaccess, multiwriter, lockInfo, use_shared_iscsi_password, is_checksum_enabled);

		// Every pop in this constructor must keep its order and capability check, since the
		// message is read sequentially and one wrong pop shifts all later fields.
		if(global.canDo85Stuff()) {
			anchor = msg.pop_bool();
		}

		if (global.canDo80Stuff()) {
			msg.pop_bool(); //authoritative_access
		}
		// Both windows are parsed only to advance past them.
		new Window(msg);			// w_window
		new Window(msg);			// r_window

		if(global.canDo85Stuff()) {
			_bRedundancyType = msg.pop();
		}
		nreplica  = msg.pop_uint32();			// nreplica

		// The K value is present only when the redundancy byte just read is 1, that is PBNR.
		if(global.canDo85Stuff() && _bRedundancyType == 1) {
			_lPbnrK = msg.pop_uint32();
		}

		if (global.canDo110Stuff()) {
			msg.pop_bool(); //force deletion
		}
		if (global.canDo50Stuff()) {
			nAvail = (int)msg.pop_uint32();		// nAvail
		} else {
			nAvail = 1;
		}
		if (global.canDo70Stuff()) {
			stride = (int)msg.pop_uint32();
			msg.pop_uint32(); //nleaves
		}
		if (global.canDo41Stuff()) {
			msg.pop_uint64(); //unknown
		}
		len = msg.pop_uint64();						// len
		quota_hard = msg.pop_uint64();				// max_size
		// A count of zero gives an empty store array, never null.
		long nstores = msg.pop_uint32();		// nstores	
		ArrayList<Store> storeList = new ArrayList<Store>();
		for  (long i = 0; i < nstores; i++){
			storeList.add(new Store(msg, global));
		}	
		chainStores = storeList.toArray(new Store[storeList.size()]);
	}

	public RedundancyType getRedundancyType() {
		// Only bytes 0 and 1 are known; any other byte maps to UNKNOWN rather than throwing.
		switch (_bRedundancyType) {
			case 0: return RedundancyType.MR_REDUNDANCY_TYPE;
			case 1: return RedundancyType.PBNR_REDUNDANCY_TYPE;
			default: return RedundancyType.UNKNOWN_REDUNDANCY_TYPE;
		}
	}
	
	/**
	 * return VolumeChain's stride size 
	 * @return stride size
	 */
	public int getStride(){
		return stride ;
	}
	/**
	 * obtain VolumeChain's based Stores
	 * @return Stores of VolumeChain
	 */
	public Store[] getChainStores() {
		return chainStores;
	}
	/**
	 * Obtain VolumeChain's N replica value
	 * @return NReplica value
	 */
	public long getChainNReplica() {
		return nreplica;
	}

	public long getChainNAvail() {
		return nAvail;
	}
	
	public long getPbnrK() {
		return _lPbnrK;
	}

	/**
	 * Obtain VolumeChain's length
	 * @return VolumeChain's length
	 */
	public long getChainLength(){
		return len;
	}
	/**
	 * Obtain VolumeChain's hard quota value
	 * @return Hard Quota value
	 */
	public long getChainQuotaHard(){
		return quota_hard;
	}

	public StorePagesForChain getChainNPagesInStores(Hashtable<IdPair, StoreVolumeStats> storeVolStats, com.selrenor.scc.dbd.Store[] stores, Global global){
		StorePagesForChain result = new StorePagesForChain();
		// number of matched stores that had stats
		long nsv_seen = 0;
		// number of chain stores found among the given stores
		long mismatched = 0;
		for(int cIndex =0; cIndex<chainStores.length ; cIndex++){
			boolean foundMatch = false;
			for(int gIndex = 0 ; gIndex < stores.length ; gIndex++){
				// The scan continues after a match; a duplicated store id still counts the chain
				// store once.
				if(stores[gIndex] != null && stores[gIndex].getId().equals(chainStores[cIndex].getId())){
					foundMatch  =true;

				}
			}
			if(foundMatch){
				result.didChainMatch = true;
				mismatched++;
				// Stats are keyed by the chain store id paired with this volume's id.
				StoreVolumeStats sv = storeVolStats.get(new IdPair(chainStores[cIndex].getId(), getId()));

				if (sv != null){
					nsv_seen++;
					result.pages += sv.getTotalPages();
				} 
			} 
		}
		// With no stats, pages stays 0 and the scaling below is skipped, so nsv_seen is never used
		// as a zero divisor.
		if (nsv_seen == 0) {
			return result;
		}
		// PBNR scales the page count by the parity overhead K / nreplica
		if(getRedundancyType() == RedundancyType.PBNR_REDUNDANCY_TYPE) {
			if(_lPbnrK == 1) {
				// The extrapolation from stores with stats to all matched stores is integer
				// division, done before the float step. Example: 3 matched stores, 2 with stats
				// totalling 1000 pages, nreplica 2: 1000*3/2 = 1500, then 1500 / (1/2 + 1) = 1000.
				result.pages = (long) ((result.pages*mismatched/nsv_seen) / (1.0f/getChainNReplica() + 1.0f));
			} else if(_lPbnrK == 2) {
				result.pages = (long) ((result.pages*mismatched/nsv_seen) / (2.0f/getChainNReplica() + 1.0f));
			} else {
				// Any K other than 1 or 2 throws for a PBNR chain.
				throw new IllegalArgumentException("Invalid PBNR K value (K = "+_lPbnrK+")");
			}
		} else {
			// Example: 1000 pages from 2 of 3 matched stores with nreplica 2 gives 1500 / 2 = 750.
			// An nreplica of 0 throws ArithmeticException.
			result.pages =  (result.pages*mismatched/nsv_seen) / nreplica;
		}
		return result;
	}

	/**
	 * Returns the serial numbers of chain stores that are syncing while their global store is up
	 * with condition 2 or 3; stores judged down are skipped.
	 */
	public ArrayList<String> anyStoresNotAuthoritativeAndUp(Global global) {
		ArrayList<String> prethaw = new ArrayList<String>();
		for(int ii=0 ; ii<chainStores.length ; ii++){
			Store mystore  = chainStores[ii];
			com.selrenor.scc.dbd.Store mg = global.getStore(mystore.store_id);

			boolean sync_up = false;
			if (mg.isUp() && (mg.getCondiction(global) == 3 || mg.getCondiction(global) == 2)) {
				sync_up = true;
			}

			// The down check comes first; a RECOVERABLE store with sync_up is not down, so it is
			// reported as syncing.
			if (mystore.isDown(global, mg)) {
				continue;
			}
			if(mystore.isSyncing(global, mg)) {
				if(sync_up){
					prethaw.add(mg.getNsmSN().toString());
				}
			} else if (mystore.isUp(global) && sync_up) {
				// authoritative and up, nothing to report
			}
		}
		return prethaw;
	}

	public boolean isAnchor() {
		return anchor;
	}
	
	/**
	 * Class to Represent Store as a part of Volume Chain
	 */
	public static class Store implements Serializable {
		
		private static final long serialVersionUID = -5178389962695436309L;

		/** This store does not authoritatively own any segments */
		private static final byte NONE = 0;
		
		/** The store is syncing */
		private static final byte SYNCING = 1;
		
		/** The store's segments are recoverable */
		private static final byte RECOVERABLE = 2;
		
		/** The store is weakly authoritative */
		private static final byte WEAK = 3;
		
		/** The store is strongly authoritative */
		private static final byte STRONG = 4;
		
	
		private Status status;
		private Id[]  devices;
		private Id store_id;
		/**
		 * Peers without canDo70Stuff send no auth byte, so authEnum stays NONE and status drives
		 * the state checks.
		 */
		private byte authEnum = NONE;
		private boolean _bEmpty;

		/**
		 * Store constructor, will be called only from VolumeChain
		 * @param msg received DBD message
		 * @param global global object
		 */
		public Store(DbdMessage msg, Global global) throws Exception {
			if (global.canDo70Stuff()) {
				msg.pop_uint64(); //store ordinal
			}
			store_id = new Id(msg);
			// status is set only for peers without canDo70Stuff. The state checks read it only
			// under the same condition, so it is never read while null.
			if (!global.canDo70Stuff()) {
				status = Status.createStatus(msg);
			}
			if (global.canDo70Stuff()) {
				authEnum = msg.pop();
				// The byte is signed, so wire values of 128 and above read as negative and are
				// rejected, like values above 4.
				if(authEnum < NONE || authEnum > STRONG ) {
					throw new Exception(ApplicationMessages.getFormattedString("VolumeChain.authEnumOutOfRangeError", new Object[]{Global.missMatch, Byte.valueOf(authEnum)}));
				}
				_bEmpty = msg.pop_bool();
			}
			long ndevices = msg.pop_uint32();	// ndevices
			ArrayList<Id> deviceList = new ArrayList<Id>();
			for  (long i = 0; i < ndevices; i++){
				deviceList.add(new Id(msg));
			}
			devices = deviceList.toArray(new Id[deviceList.size()]);
		}

		public boolean isEmpty() {
			return _bEmpty;
		}

		public boolean isStronglyAuthoritative() {
			return authEnum == STRONG;
		}

		/**
		 * Obtain the id of a store
		 * @return Id of a store
		 */
		public Id getId() {
			return store_id;
		}

		/**
		 * Check if store is up or not
		 * @param the global reference
		 * @return true if store is up otherwise false
		 * 
		 */

		public boolean isUp(Global global) {
			if( global.canDo70Stuff()) {
				// Only WEAK and STRONG count as up.
				return (authEnum == WEAK || authEnum == STRONG);
			}
			return status.isUp();
		}
		/**
		 * Check if store is down or not
		 * @param the global reference
		 * @param The store in question
		 *@return true if store is down otherwise false
		 */
		public boolean isDown(Global global, com.selrenor.scc.dbd.Store store) {
			if( global.canDo70Stuff()) {
				boolean sync_up = false;
				if (store.isUp() && (store.getCondiction(global) == 3 || store.getCondiction(global) == 2)) {
					sync_up = true;
				}
				return ((authEnum == NONE || authEnum == RECOVERABLE) && !sync_up);
			}
			return status.isDown();
		}
		/**
		 * Check if store is currently being synced or not
		 * @param the global
		 * @param the store in question
		 * @return true if the store is being synced
		 */
		public boolean isSyncing(Global global, com.selrenor.scc.dbd.Store store) {
			if( global.canDo70Stuff()) {
				boolean sync_up = false;
				if (store.isUp() && (store.getCondiction(global) == 3 || store.getCondiction(global) == 2)) {
					sync_up = true;
				}
				// A RECOVERABLE store is syncing when sync_up holds and down otherwise, so isDown
				// and isSyncing never both return true for the same store.
				return (authEnum == SYNCING || (authEnum == RECOVERABLE && sync_up));
			}
			return status.isSyncing();
		}
		/**
		 * Obtain the Devices of the VolumeChain's Stores
		 * @return Device Ids of the stores
		 */
		public Id[] getDevices() {
			return devices;
		}

	}

	/**
	 * Class to represent Status of the volumes that will be used in the DBD Messages of the system
	 */
	private static class Status extends SystemProperty implements Serializable {
		
		private static final long serialVersionUID = -7518486081133322290L;
		
		/** Down status of a chain */
		private static final Status DOWN = new Status("offline",0);
		
		/** Syncing status of a chain */
		private static final Status SYNCING = new Status("sync",1);
		
		/** Up status of a chain */
		private static final Status UP = new Status("online",2);
		
		/**
		 * Constructor of Status
		 * @param name Status Name
		 * @param value Status value
		 */
		private Status(String name,int value){
			super(name,value);
		}
		
		/**
		 * static factory class to prevent duplicate status ends up constructed 
		 * @param msg DBD message that was received from system
		 * @return local static constants depending on the status received in msg
		 */
		private static Status createStatus(DbdMessage msg) throws Exception{
			// Returns the shared constants, because isUp, isDown and isSyncing compare by
			// identity; any byte outside 0 to 2 throws.
			byte s = msg.pop();
			switch(s){
				case 0: return DOWN;
				case 1: return SYNCING;
				case 2: return UP;
				default: throw new Exception(ApplicationMessages.getFormattedString("VolumeChain.statusOutOfRangeError", new Object[]{Global.missMatch, Byte.valueOf(s)}));
			}
		}

		/**
		 * checks whethere status is up
		 * @return  true if status is up
		 */
		private boolean isUp(){
			return this == UP;
		}
		
		/**
		 * checks whether status is down
		 * @return true if status is down
		 */
		private boolean isDown(){
			return this == DOWN;
		}
		
		/**
		 * checks whether status is being synced
		 * @return true if status is synced
		 */
		private boolean isSyncing(){
			return this == SYNCING;
		}
	}
}
