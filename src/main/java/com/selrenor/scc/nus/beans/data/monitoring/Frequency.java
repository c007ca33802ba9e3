package com.selrenor.scc.nus.beans.data.monitoring;

/**
 * Base type whose subclasses each decide equality for their own settings.
 */
public abstract class Frequency {
    
    public abstract boolean equals(Frequency f);
}
