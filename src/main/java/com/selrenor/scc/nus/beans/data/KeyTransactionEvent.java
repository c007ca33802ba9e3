package com.selrenor.scc.nus.beans.data;

import java.util.EventObject;

/**
 * This event provides information about an operation on a bean that set key objects as property values.
 *
 */
public class KeyTransactionEvent extends EventObject
{
    /**
     * EventObject throws IllegalArgumentException when source is null.
     */
    public KeyTransactionEvent(Object source)
    {
        super(source);
    }
}
