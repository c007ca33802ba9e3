/*
 * Holds the outcome of an operation, either built locally as a success or decoded from one of two
 * reply layouts. The three-argument decoder reads the operation number, database version, type and
 * error text, plus a sequence number when the peer version allows. The one-argument decoder reads
 * a random number, type, error text and a trailing byte. Both decoders throw if bytes remain
 * afterwards.
 */
package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

public class OperationResponse {

    //###########################################################################
    // data declarations
    //###########################################################################
    private static final int OK_MSG = 0;
    /**
     * Together with OK_MSG, these form the five type codes 0 to 4 that the decoders accept and
     * getResponseTypeAsString names.
     */
    private static final int PENDING_MSG = 1;
    private static final int FAILED_MSG = 2;
    private static final int INVALID_MSG = 3;
    private static final int LIC_VIO_MSG = 4;
    private DbString errorStr = new DbString("");
    private int type = FAILED_MSG;
    private long operationNum = -1L;
    /**
     * Sentinel kept when the reply carries no sequence number, as with the local and one-argument
     * constructors.
     */
    private long seqno = Long.MAX_VALUE;
    private long saniq_gdb_version;
    private long cmc_gdb_version;
    /**
     * Likewise left at Long.MAX_VALUE unless the one-argument decoder reads it.
     */
    private long _lRandomNumber = Long.MAX_VALUE;

    public OperationResponse(long operationNum) {
        this.operationNum = operationNum;
        type = OK_MSG;
    }

    public OperationResponse(DbdMessage buf, Global global, Version saniqVersion) throws Exception {
        operationNum = buf.pop_uint64();
        saniq_gdb_version = buf.pop_uint32();

        // the local data base version, compared against the one in the response
        if (global != null) {
            cmc_gdb_version = global.getDataBaseVersionNumber();
        }

        type = buf.pop();

        // Rejects any code outside the five known values.
        if (type < 0 || type > 4) {
            throw new Exception(ApplicationMessages.getFormattedString("OperationResponse.badTypeError", new Object[] {type}));
        }

        errorStr = new DbString(buf);

        // The sequence number is present only for peers whose version reports canAlwaysGetResonse;
        // otherwise seqno keeps its sentinel.
        if (saniqVersion != null && saniqVersion.canAlwaysGetResonse()) {
            seqno = buf.pop_uint64();
        }

        if (buf.sizeof() > 0) {
            throw new Exception(ApplicationMessages.getFormattedString("OperationResponse.extraBytesError", new Object[] {buf.sizeof()}));
        }
    }

    public OperationResponse(DbdMessage buf) throws Exception {
        _lRandomNumber = buf.pop_uint64();

        type = buf.pop();

        // This layout allows only success or failure. Pending, invalid and license codes are
        // errors.
        if (type != OK_MSG && type != FAILED_MSG) {
            throw new Exception(ApplicationMessages.getFormattedString("OperationResponse.badTypeError", new Object[] {type}));
        }
        errorStr = new DbString(buf);

        // Consumed so that the leftover-byte check below sees an empty message.
        buf.pop(); // unused byte

        if (buf.sizeof() > 0) {
            throw new Exception(ApplicationMessages.getFormattedString("OperationResponse.extraBytesError", new Object[] {buf.sizeof()}));
        }
    }

    //===========================================================================
    public long getRandomNumber() {
        return _lRandomNumber;
    }

    public long getSeqno() {
        return seqno;
    }

    public boolean isOperationOK() {
        return type == OK_MSG ? true : false;
    }

    public boolean isOperationFAILED() {
        return type == FAILED_MSG ? true : false;
    }

    public boolean isOperationGDBMISMATCH() {
        // When no Global was given, cmc_gdb_version stays 0, so any nonzero version in the reply
        // reports a mismatch. Locally built and one-argument responses have both versions at 0 and
        // report none.
        return cmc_gdb_version != saniq_gdb_version ? true : false;
    }
    public boolean isOperationLIC_VIO() {
        return type == LIC_VIO_MSG ? true : false;
    }

    public int getResponseType() {
        return type;
    }
    
    public String getResponseErrorString() {
        return errorStr.toString();
    }

    public long getGlobalVersionOfResponce() {
        return saniq_gdb_version;
    }

    public long getOperationNum() {
        return operationNum;
    }

    public String getResponseTypeAsString() {
          if (type == OK_MSG) {
            return "OK";
        }
        
        if (type == PENDING_MSG) {
            return "PENDING";
        }
        
        if (type == FAILED_MSG) {
            return "FAILED";  
        }
        if (type == INVALID_MSG) {
            return "INVALID";                           
        }
        if (type == LIC_VIO_MSG) {
            return "LICENSE_VIOLATION";                           
        }
          return "Unknown"; 
    }    
}
