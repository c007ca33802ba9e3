package com.selrenor.scc.dbd;

/**
 * Reads a PGR record from a message; all fields are discarded.
 */
public class PGR {

    public PGR(DbdMessage buf, Global global) throws Exception {
        // Popped only when canDo90Stuff is true; every value is read just to advance past the
        // record.
        if (global.canDo90Stuff()) {
            buf.pop_uint64();
            buf.pop();
        }
        buf.pop_bool();
        buf.pop_uint64();
        new DbString(buf);
        new DbString(buf);
    }
} // PGR ====================================================================================
