/*
 * Decodes a store's volume availability reply from a DbdMessage in a fixed order: store Id, status
 * byte, then, only if the status is zero, a 32-bit count and that many volume Id and reason string
 * pairs. On a nonzero status the reason array stays empty.
 */
package com.selrenor.scc.dbd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreVolumeAvail implements Serializable
 {
    private static final long serialVersionUID = -6151796885100640295L;
    private Id store_id;
    private byte status;
    /**
     * Empty by default, so getVolumeReasons never returns null, even when the constructor returns
     * early.
     */
    private VolumeReason vreasons[] = { };

    private byte MESG_OK = 0;


public class VolumeReason implements Serializable
{
    public Id volumeId;
    public DbString reason;
}

    public StoreVolumeAvail(DbdMessage msg)
                            throws Exception
         {
        store_id = new Id(msg);
        status = msg.pop();

        if (!isStatusOk())
	    {
            return;
        }

        long vreasons_cnt = msg.pop_uint32();
        // The count is unsigned 32-bit, so values above Integer.MAX_VALUE are rejected before any
        // entry is read.
        if (vreasons_cnt < 0 || vreasons_cnt > Integer.MAX_VALUE)
	    {
            throw new Exception("Invalid volume reason count: " + vreasons_cnt);
        }
        List<VolumeReason> lst = new ArrayList<VolumeReason>();

        for (long i = 0; i < vreasons_cnt; i++)
	    {
            VolumeReason vreason = new VolumeReason();
            vreason.volumeId = new Id(msg);
            vreason.reason = new DbString(msg);
            lst.add(vreason);
        }
        vreasons = lst.toArray(new VolumeReason[0]);
    }

    public boolean isStatusOk()
         {
        return (status == MESG_OK);
    }

    public byte getStatus()
         {
        return status;
    }

    public Id getStoreId()
         {
        return store_id;
    }

    public VolumeReason[] getVolumeReasons()
         {
        return vreasons;
    }
    

}
