/*
 * Consumes one session-statistics record and keeps none of its values. It does this either by
 * popping its nineteen fields off a DbdMessage or by reading columns 0 to 18 of one Table row. The
 * message constructor's effect is to advance the caller's message cursor past the record. The pop
 * sequence and each field's width must therefore match the sender's layout exactly.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

import java.io.Serializable;

public class IserverSessionStats implements Serializable
{
    private static final long serialVersionUID = 9006089677567089932L;

    // Reads past the session statistics fields without keeping them
    public IserverSessionStats(DbdMessage msg, Version version) throws Exception
    {
        // Pops run strictly in wire order. Reordering any line, or changing a width such as the
        // 32-bit pops for mbytesRead and clientCacheMisses among the 64-bit ones, shifts every
        // later read in the message.
        new Id(msg);        // sessionId          [0]
        msg.pop_uint64();    // sessionPid         [1]
        new DbString(msg); // hostName           [2]
        msg.pop_uint16();  // addressType        [3]
        new DbString(msg); // address            [4]
        new Id(msg);    // volumeId           [5]
        new Id(msg);  // snapshotId         [6]
        new Id(msg);        // sessionDuration    [7]
        msg.pop_uint64();      // readOps            [8]
        msg.pop_uint64();      // writeOps           [9]
        msg.pop_uint32();      // mbytesRead         [10]
        msg.pop_uint64();      // mbytesWritten      [11]
        msg.pop_uint64() ;      // clientDiskReads    [12]
        msg.pop_uint64() ;      // clientDiskWrites   [13]
        msg.pop_uint64()  ;      // clientDiskReadsMB  [14]
        msg.pop_uint64()  ;       // clientDiskWritesMB [15]
        msg.pop_uint32()  ;    // clientCacheWarmupPct[16]
        msg.pop_uint64()  ;       // clientCacheHits    [17]
        msg.pop_uint32() ;      // clientCacheMisses  [18]

    }

    /**
     * Throws a localized exception for a null table or a Version that cannot get table session
     * statistics, before touching the row. It then reads columns 0 to 18 of the given row by index
     * with typed getters and discards each result.
     */
    public IserverSessionStats(Table table, Version version, int row) throws Exception {
        if ( table == null )
            throw new Exception( ApplicationMessages.getString( "IserverSessionStats.tableNullError" ) );
        if ( !version.canGetTableSessionStatistics() )
        throw new Exception( ApplicationMessages.getString( "IserverSessionStats.badVersionError" ) );

        table.getId(row, 0);      // sessionId
        table.getLong(row,1);     // sessionPid
        table.getString(row, 2);  // hostName
        table.getInt(row, 3);     // addressType
        table.getString(row, 4);  // address
        table.getId(row, 5);      // volumeId
        table.getId(row, 6);      // snapshotId
        table.getId(row, 7);      // sessionDuration
        table.getLong(row, 8);    // readOps
        table.getLong(row, 9);    // writeOps
        table.getLong(row, 10);   // mbytesRead
        table.getLong(row,11);    // mbytesWritten
        table.getLong(row, 12);   // clientDiskReads
        table.getLong(row, 13);   // clientDiskWrites
        table.getLong(row, 14);   // clientDiskReadsMB
        table.getLong(row, 15);   // clientDiskWritesMB
        table.getLong(row, 16);   // clientCacheWarmupPct
        table.getLong(row, 17);   // clientCacheHits
        table.getLong(row, 18);   // clientCacheMisses

    }

}
