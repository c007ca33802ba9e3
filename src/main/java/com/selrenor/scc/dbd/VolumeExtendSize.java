package com.selrenor.scc.dbd;

import java.io.Serializable;

/**
 * Class to represent VolumeExtendSize object, will be used when user extends a volume in system
 */
public class VolumeExtendSize implements Serializable{

	private static final long serialVersionUID = -5922853773288876143L;

	/** Maximum size of the volume */
	private long [] maxSize = new long[4];		// max_size
	
	/** Stridesize of the volume */
	private int [] stride = new int[4];
	/** status of the request */
	private byte status;						// status
	
	/** Id of the volume to be extended */
	private Id volume_id;                      // volume id

	/** Status value for success */
	private byte MESG_OK = 0;
	
	/**
	 * Constructor for VolumeExtendSize
	 * @param msg DBD message received from system
	 */	
	public VolumeExtendSize(DbdMessage msg) throws Exception {
		// The mask is read first but checked only after the volume id and status are consumed; it
		// selects the slot this message fills.
		int mask = (int)msg.pop_uint32();
		int lmStride = (int)msg.pop_uint32();
		volume_id = new Id(msg);
		status = msg.pop();
		// -1 marks a slot unset; combine() copies only slots above -1.
		for ( int i = 0; i < maxSize.length; i++) {
			maxSize[i] = -1;
			stride[i] = -1;
		}
		// Masks 1 to 4 map to slots 0 to 3: mask 2 fills maxSize[1] and stride[1].
		if (mask < 1 || mask > maxSize.length) {
			throw new Exception("Invalid mask value (mask = " + mask + ")");
		}
		// each message fills a single slot; combine() merges the others in
		maxSize[mask-1] = msg.pop_uint64();					// max_size
		stride[mask-1] = lmStride;
	}

	// copies the slots that are set in the given object
	public void combine(VolumeExtendSize vca) {
		// Status and volume id stay this object's own; only the size and stride slots merge.
		for ( int i = 0; i < 4; i++) {
			if (vca.maxSize[i] > -1) {
				maxSize[i] = vca.maxSize[i];
			}
			if (vca.stride[i] > -1) {
				stride[i] = vca.stride[i];
			}
		}
	}
	
	/**
	 * Checks whether status of VolumeExtendSize is OK
	 * @return  true if Status of VolumeExtendSize is OK
	 */
	public boolean isStatusOk(){
		return status == MESG_OK;
	}
	
	/**
	 * To obtain status of VolumeExtendSize
	 * @return status of VolumeExtendSize
	 */
	public byte getStatus(){
		return status;
	}
	
	/**
	 * Obtain Volume Id of VolumeExtendSize
	 * @return Id of the volume
	 */
	public Id getVolumeId() {
		return volume_id;
	}
	
	/**
	 * Obtain Max size of VolumeExtendSize
	 * @return Max size of VolumeExtendSize
	 */
	public long getMaxSize(int mask) {
		// The mask is 1-based like the constructor's. An unset slot returns -1, and a mask outside
		// 1 to 4 throws ArrayIndexOutOfBoundsException.
		return maxSize[mask-1];
	}

}
