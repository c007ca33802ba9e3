package com.selrenor.scc.dbd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StoreVolumeAvail2 implements Serializable
 {
    private static final long serialVersionUID = -6161796885100640295L;
    private final Id store_id;
    private final byte status;
    /**
     * Left null when the status is not OK, unlike StoreVolumeAvail, whose array starts empty.
     */
    private VolumeReason vreasons[];
    private byte MESG_OK = 0;


/**
 * The Class VolumeReason.
 */
public class VolumeReason implements Serializable
{
    
    /** The volume id. */
    public Id volumeId;
    
    /** The lst reasons. */
    public List<Byte> lstReasons;
    
    /** The lst additional info. */
    public List<Id> lstAdditionalInfo;
}

    /**
     * Instantiates a new store volume avail2.
     *
     * @param msg the dbd message
     * @throws Exception the exception
     */
    public StoreVolumeAvail2(DbdMessage msg)
                            throws Exception
    {
        store_id = new Id(msg);
        status = msg.pop();

        if (!isStatusOk())
	    {
            return;
        }
        
        // Entries that repeat a volume id are merged into one VolumeReason, and their reasons are
        // appended to the same lists.
        Map<Id, VolumeReason> mapVolumeReason = new HashMap<Id, VolumeReason>();

        // The unsigned count is cast to int. A value above Integer.MAX_VALUE becomes negative, and
        // the loop then reads nothing.
        int vreasons_cnt = (int) msg.pop_uint32();
        for (int i = 0; i < vreasons_cnt; i++)
	    {
	        Id volumeId = new Id(msg);
	        VolumeReason volumeReason = mapVolumeReason.get(volumeId);
	        if(volumeReason == null)
	        {
	            volumeReason = new VolumeReason();
	            volumeReason.volumeId = volumeId;
	            mapVolumeReason.put(volumeId, volumeReason);
	            
	            volumeReason.lstReasons = new ArrayList<Byte>();
	            volumeReason.lstAdditionalInfo = new ArrayList<Id>();
	        }

            // Each entry carries its own reason count, followed by that many reason bytes.
            int nSources = (int) msg.pop_uint32();
            for(int nn=0; nn<nSources; nn++)
            {
                byte reason = msg.pop();
                volumeReason.lstReasons.add(reason);
                
                // These reasons carry an additional Id in the message
                switch(reason)
                {
                    // These reason codes are followed by an Id in the message. Adding or removing
                    // a code here changes how the rest of the message is read.
                    case 4:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 16:
                    {
                        Id id = new Id(msg);
                        volumeReason.lstAdditionalInfo.add(id);
                        break;
                    }
                    default:
                    {
                        // One entry is added per reason, so lstAdditionalInfo stays index-aligned
                        // with lstReasons. Id.none() fills the slot for reasons that have no Id.
                        volumeReason.lstAdditionalInfo.add(Id.none());
                        break;
                    }
                }
            }
        }
        
        setVolumeReasons(mapVolumeReason);
    }

    /**
     * Sets the volume reasons.
     *
     * @param mapVolumeReason the map volume reason
     */
    private void setVolumeReasons(Map<Id, VolumeReason> mapVolumeReason)
    {
        List<VolumeReason> lst = new ArrayList<VolumeReason>();
        Set<Id> set = mapVolumeReason.keySet();
        for(Iterator<Id> iter = set.iterator(); iter.hasNext();)
        {
            Id key = iter.next();
            VolumeReason volumereason = mapVolumeReason.get(key);
            lst.add(volumereason);
        }
        
        // Array order follows HashMap iteration, not the order of volumes in the message.
        vreasons = lst.toArray(new VolumeReason[0]);
    }

    /**
     * Checks if is status ok.
     *
     * @return true, if is status ok
     */
    public boolean isStatusOk()
    {
        return (status == MESG_OK);
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public byte getStatus()
    {
        return status;
    }

    /**
     * Gets the store id.
     *
     * @return the store id
     */
    public Id getStoreId()
    {
        return store_id;
    }

    /**
     * Gets the volume reasons.
     *
     * @return the volume reasons
     */
    public VolumeReason[] getVolumeReasons()
    {
        return vreasons;
    }
}
