package com.selrenor.scc.dbd;

import java.util.ArrayList;

public class Info {

    // item type for requesting the available StoreVolumeAvails in the response,
    // or indicating there is a storeVolumeAvail in the response
    public static final int STORE_VOLUME_AVAILABILITY = 0;

    // item type for requesting the available VolumeCreateSizes in the response,
    // or indicating there is a volumeCreateSize in the response
    public static final int VOLUME_CREATE_SIZE      = 1;

    // item type for requesting the available VolumeExtendSizes in the response,
    // or indicating there is a volumeExtendSize in the response
    public static final int VOLUME_EXTEND_SIZE      = 2;

    // item type for requesting/receiving StoreVolumeAvail2s
    public static final int STORE_VOLUME_AVAILABILITY_2 = 3;

    // Construct the info message request for store volume availabilities of
    // the given clusters and volume create sizes of the given volumes.
    public DbdMessage constructVolAvailAnVolCreateSizeMsg(long cmd, ArrayList<Id> clusters, ArrayList<Id> volumes,
                                                            int numReplicas, boolean useFlexMirror) throws Exception
    {
        // Each item is pushed with its body first and its type byte after it. The count, the
        // command and the 7 are pushed only after all items are in place.
        DbdMessage msg = new DbdMessage();

        // Volume create sizes for each raid level
        for ( int vol_idx=0; vol_idx < volumes.size();vol_idx++){
            // There is one item per raid level from 1 to 4, so each volume adds 4 items to the
            // count.
            for( int raid = 1; raid <= 4; raid++) {
                msg.push_uint32(raid);
                msg.push_uint32(numReplicas);
                (volumes.get(vol_idx)).push(msg);
                msg.push((byte) VOLUME_CREATE_SIZE);
            }
        }
        // Store volume availabilities for each cluster
        for ( int i=0; i < clusters.size();i++){
            (clusters.get(i)).push(msg);
            // When useFlexMirror is set, every cluster gets type 3 instead of type 0. InfoResponse
            // then fills storeVolumeAvails2 rather than storeVolumeAvails.
            msg.push( (useFlexMirror) ? (byte) STORE_VOLUME_AVAILABILITY_2
                                      : (byte) STORE_VOLUME_AVAILABILITY);
        }
        // This must equal the number of items pushed above. For example, 3 clusters and 2 volumes
        // give 3 + 2*4 = 11.
        msg.push_uint32(clusters.size() + volumes.size()*4);
        msg.push_uint64(cmd);
        msg.push((byte) 7);

        return msg;
    }


    /**
     * Builds the extend-size request for one volume, with four items for raid levels 1 to 4.
     */
    public DbdMessage constructVolExtendSizeMsg( long cmd, Id volume, int numReplicas) throws Exception
    {

        DbdMessage msg = new DbdMessage();
        // Volume extend sizes for each raid level
        for( int raid = 1; raid <= 4; raid++) {
            msg.push_uint32(raid);
            msg.push_uint32(numReplicas);
            (volume).push(msg);
            msg.push((byte) VOLUME_EXTEND_SIZE);
        }

        // This fixed 4 matches the four raid-level items pushed in the loop above.
        msg.push_uint32(4L);
        msg.push_uint64(cmd);
        msg.push((byte) 7);

        return msg;
    }

}
