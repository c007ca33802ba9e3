package com.selrenor.scc.dbd;

import java.util.ArrayList;

/**
 * Parses an info reply into four lists. Only items whose status is ok are kept.
 */
public class InfoResponse {

    // List of StoreVolumeAvailabilitys returned
    private ArrayList<StoreVolumeAvail> storeVolumeAvails = new ArrayList<StoreVolumeAvail>();
    
    // List of VolumeCreateSizes for each type of cluster
    private ArrayList<VolumeCreateSize> volumeCreateAvails = new ArrayList<VolumeCreateSize>();
    
    // List of VolumeExtendSizes for each type of cluster specific to their volume
    private ArrayList<VolumeExtendSize> volumeExtendAvails = new ArrayList<VolumeExtendSize>();
 
    // List of StoreVolumeAvail2s returned
    private ArrayList<StoreVolumeAvail2> storeVolumeAvails2 = new ArrayList<StoreVolumeAvail2>();


    /**
     * The layout is two 64-bit header values, a 32-bit item count, then that many items, each a
     * type byte followed by its body. Only types 0 to 3 are parsed. Any other type byte reads no
     * body before the next item.
     */
    public InfoResponse (DbdMessage msg) throws Exception
    {
        // Skip the two 64 bit header values
        msg.pop_uint64();
        msg.pop_uint64();
        
        // Number of items
        int numOfItems = (int)msg.pop_uint32();
        // A count of zero leaves all four lists empty.
        for (int i=0;i<numOfItems;i++)
        {
            byte itemsType = msg.pop();
            // If StoreVolumeAvail is returned
            if (itemsType == Info.STORE_VOLUME_AVAILABILITY)
            {
                // The item is always constructed, even when it is then dropped, because
                // construction is what reads its bytes. Skipping it would misalign every later
                // item.
                StoreVolumeAvail sva = new StoreVolumeAvail(msg);
                if (sva.isStatusOk()) storeVolumeAvails.add(sva);
            }
            
            // If StoreVolumeAvail2 is returned
            else if (itemsType == Info.STORE_VOLUME_AVAILABILITY_2)
            {
                StoreVolumeAvail2 sva2 = new StoreVolumeAvail2(msg);
                if (sva2.isStatusOk()) storeVolumeAvails2.add(sva2);
            }
            
            // If VolumeCreateSize is returned
            else if (itemsType == Info.VOLUME_CREATE_SIZE)
            {
                VolumeCreateSize vcs = new VolumeCreateSize(msg);

                if (vcs.isStatusOk())
                {
                    // Create sizes that share a cluster id are merged into the first entry for
                    // that cluster. The list therefore holds at most one entry per cluster, in
                    // order of first arrival.
                    boolean found = false;
                    
                    // Compare clusters
                    for (int j = 0;j < volumeCreateAvails.size();j++)
                    {
                        if ((volumeCreateAvails.get(j)).getClusterId().equals(vcs.getClusterId()))
                        {
                            (volumeCreateAvails.get(j)).combine(vcs);
                            found = true;
                            break;
                        }
                    }
                    
                    // If item not found, add
                    if (!found)
                    {
                        volumeCreateAvails.add(vcs);
                    }
                }
            }
            
            // If VolumeExtendSize is returned
            else if (itemsType == Info.VOLUME_EXTEND_SIZE)
            {
                VolumeExtendSize ves = new VolumeExtendSize(msg);
                
                if (ves.isStatusOk())
                {
                    // Extend sizes are merged the same way, but keyed on volume id, so there is at
                    // most one entry per volume.
                    boolean found = false;
                    
                    // Compare volumes
                    for (int j = 0;j < volumeExtendAvails.size();j++)
                    {
                        if ((volumeExtendAvails.get(j)).getVolumeId().equals(ves.getVolumeId()))
                        {
                            (volumeExtendAvails.get(j)).combine(ves);
                            found = true;
                            break;
                        }
                    }
                    
                    // If item not found, add
                    if (!found)
                    {
                        volumeExtendAvails.add(ves);
                    }
                }
            }
        }
    }


    // List of StoreVolumeAvailabilitys returned
    public ArrayList<StoreVolumeAvail> getStoreVolumeAvails()
    {
        // This is the live list, not a copy, so changes made by the caller show up in this
        // response.
        return storeVolumeAvails;
    }

    // List of VolumeCreateSizes for each type of cluster
    public ArrayList<VolumeCreateSize> getVolumeCreates()
    {
        return volumeCreateAvails;
    }

    // List of VolumeExtendSizes for each type of cluster specific to their volume
    public ArrayList<VolumeExtendSize> getVolumeExtends()
    {
        return volumeExtendAvails;
    }
    
    // List of StoreVolumeAvail2s returned
    public ArrayList<StoreVolumeAvail2> getStoreVolumeAvails2()
    {
        return storeVolumeAvails2;
    }
}
