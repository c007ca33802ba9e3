package com.selrenor.scc.nus.beans;

/**
 * This interface is provided to all objects which can be
 * loaded with a string value. If a bean has a property which
 * is of class StringLoadable then generic methods can be invoked
 * passing them the string representation of the object.
 *
 */
public interface StringLoadable
{
    // ------------------------------------------------------------
    // CVS Info
    // ------------------------------------------------------------

    public static final String CVS_INFO_STR = "$Id: StringLoadable.java,v 1.3 2004/01/13 23:27:38 devuser Exp $";

    /**
     * Populate this object based on the incoming string.
     * Throw an exception if unable to populate the object.
     */
    public void loadString(String loadString) throws Exception;


}
