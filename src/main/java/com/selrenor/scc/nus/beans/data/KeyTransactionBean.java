/*
 * Holds at most one KeyTransactionListener and forwards events to it; other objects map to one
 * shared empty instance, so callers can fire events without a type check.
 */
package com.selrenor.scc.nus.beans.data;

public class KeyTransactionBean
{
    private static KeyTransactionBean EMPTY = new KeyTransactionBean();
    private KeyTransactionListener _listener = null;

    /**
     * Replaces any earlier listener rather than adding a second.
     */
    public void addKeyTransactionListener(KeyTransactionListener aListener)
    {
        _listener = aListener;
    }

    /**
     * Clears the slot whatever listener is passed.
     */
    public void removeKeyTransactionListener(KeyTransactionListener aListener)
    {
        _listener = null;
    }

    public void fireKeyTransaction(KeyTransactionEvent event)
    {
        if (_listener != null)
        {
            _listener.keyTransactionOccurred(event);
        }
    }

    public KeyTransactionListener getKeyTransactionListener()
    {
        return(_listener);
    }

    public static KeyTransactionBean beanToKeyTransactionBean(Object obj)
    {
        if (obj instanceof KeyTransactionBean)
            return((KeyTransactionBean)obj);
        else
            return(EMPTY);
    }

}
