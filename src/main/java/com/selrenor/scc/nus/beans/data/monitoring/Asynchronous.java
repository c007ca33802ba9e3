package com.selrenor.scc.nus.beans.data.monitoring;

/**
 * Frequency carrying no data, so any two Asynchronous instances compare equal.
 */
public class Asynchronous extends Frequency {

    public boolean equals(Frequency f) {
        if (f instanceof Asynchronous) {
            return true;
        }
        return false;
    }
}
