/*
 * Checked exception carrying the error text from a failed Hydra reply, thrown by sendHydraCmd and
 * by ReturnedData on colon-less replies.
 */
package com.selrenor.Hardware_API;

public class CommandFailedException extends Exception
{
    private static final long serialVersionUID = 218580526252173481L;


    /**
     * Constructor
     * 
     * @param errorMsg
     *              Error Message
     */
    public CommandFailedException (final String errorMsg)
    {
        super (errorMsg);
    }
    
}
