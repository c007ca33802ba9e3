package com.selrenor.scc.dbd;

import java.io.Serializable;

/**
 * Class to represent VolumeCreateSize object, will be used when user creates a volume in system
 */
public class VolumeCreateSize implements Serializable{

	private static final long serialVersionUID = -8730760927798196954L;

	/** Maximum size of the volume to be created */
	private long [] maxSize = new long[4];		// max_size
	
	/** Stride size of the volume to be created */
	private int [] stride = new int[4];

	/** status of Cluster needed to create volume */
	private byte status;						// status
	
	/** Id of cluster to be assigned to volume */
	private Id cluster_id;                      // cluster id

	/** Success message for volume creation */
	private byte MESG_OK = 0;
	
	/**
	 * Constructor for VolumeCreateSize
	 * @param msg DBD message received from system
	 */	
	public VolumeCreateSize(DbdMessage msg) throws Exception {
		// The mask is read first but checked only after the cluster id and status are consumed; it
		// selects the slot this message fills.
		int mask = (int)msg.pop_uint32();
		int lmStride = (int)msg.pop_uint32();
		cluster_id = new Id(msg);
		status = msg.pop();
		// -1 marks a slot unset; combine() copies only slots above -1.
		for ( int i = 0; i < maxSize.length; i++) {
			maxSize[i] = -1;
			stride[i] = -1;
		}
		// Masks 1 to 4 map to slots 0 to 3: mask 3 fills maxSize[2] and stride[2].
		if (mask < 1 || mask > maxSize.length) {
			throw new Exception("Invalid mask value (mask = " + mask + ")");
		}
		// each message fills a single slot; combine() merges the others in
		maxSize[mask-1] = msg.pop_uint64();					// max_size
		stride[mask-1] = lmStride;
	}

	// copies the slots that are set in the given object
	public void combine(VolumeCreateSize vca) {
		// Status and cluster id stay this object's own; only the size and stride slots merge.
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
	 * Checks whether status of VolumeCreateSize is OK
	 * @return  true if Status of VolumeCreateSize is OK
	 */
	public boolean isStatusOk(){
		return status == MESG_OK;
	}
	
	/**
	 * To obtain status of VolumeCreateSize
	 * @return status of VolumeCreateSize
	 */
	public byte getStatus(){
		return status;
	}
	
	/**
	 * Obtain Cluster Id of VolumeCreateSize
	 * @return Id of Cluster Id
	 */
	public Id getClusterId() {
		return cluster_id;
	}
	
	/**
	 * Obtain Max size of VolumeCreateSize
	 * @return Max size of VolumeCreateSize
	 */
	public long getMaxSize(int mask) {
		// The mask is 1-based like the constructor's. An unset slot returns -1, and a mask outside
		// 1 to 4 throws ArrayIndexOutOfBoundsException.
		return maxSize[mask-1];
	}

}
