package com.selrenor.scc.nus.beans.data;

/**
 * This is a listener which allows for notification of new key information getting stored
 * in remember key data in beans.
 *
 */
public interface KeyTransactionListener
{
    // ------------------------------------------------------------
    // CVS Info
    // ------------------------------------------------------------

    public static final String CVS_INFO_STR = "$Id: KeyTransactionListener.java,v 1.3 2004/01/13 23:27:38 devuser Exp $";
    
	/**
	 * Called synchronously by KeyTransactionBean.fireKeyTransaction on its single registered
	 * listener.
	 */
	public void keyTransactionOccurred(KeyTransactionEvent event);
}
