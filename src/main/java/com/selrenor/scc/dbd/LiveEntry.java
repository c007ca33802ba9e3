package com.selrenor.scc.dbd;

import java.io.Serializable;

public class LiveEntry implements Serializable {

    private static final long serialVersionUID = 4717543746907721117L;
    private Id      id;
    private SystemAddress address;

    /**
     * Decodes an entry from the message; only the id and the address are kept,
     * the other fields are read and discarded.
     */
    public LiveEntry(DbdMessage buf, Global global) throws Exception
    {
        // Fields are decoded in wire order; each discarded read still advances the message, so the
        // address is read from the right offset.
        id   = new Id(buf);
        new MD5(buf);
        new Name(buf, global);
        address = new SystemAddress(buf);
        new Name(buf, global);

    }

    public Id getId() { return id; }

    public String getAddress() { return address.getSystemInet().fromLongToString(); }

}
