/*
 * Mutable pair of a transport type byte and a flag saying whether a LUN conflict exists, set
 * through the constructor or the setters.
 */
package com.selrenor.scc.dialog;

class LunConflict {
    
    private byte transportType;
    private boolean lunConflict;
    
    LunConflict(byte ct, boolean lc) {
        transportType=ct;
        lunConflict=lc;
    }
    
    public byte getTransportType() {
        return transportType;
    }
    public void setTransportType(byte ct) {
        this.transportType = ct;
    }
    
    public boolean isLunConflict() {
        return lunConflict;
    }
    public void setLunConflict(boolean lc) {
        this.lunConflict = lc;
    }    
    
    

}
