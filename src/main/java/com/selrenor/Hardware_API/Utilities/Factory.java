/*
 * Generic interface whose one method, create, yields a value of type T.
 */
package com.selrenor.Hardware_API.Utilities;

/**
 * Factory interface.
 */

public interface Factory<T> {

    /**
     * The interface sets no rule on fresh instances or null results.
     */
    public T create ();
}
