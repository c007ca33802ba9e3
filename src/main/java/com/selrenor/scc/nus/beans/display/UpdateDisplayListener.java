package com.selrenor.scc.nus.beans.display;

import java.util.EventListener;

/**
 * The listener interface for receiving UpdateDisplay events on objects
 * that are displaying properties data bean.
 */

public interface UpdateDisplayListener extends EventListener
{
	/**
	 * CVS Info.
	 */
	public static final String CVS_INFO_STR = "$Id: UpdateDisplayListener.java,v 1.3 2004/01/13 23:27:38 devuser Exp $";


	/**
	 * Invoked when a UpdateDisplay occurs.
	 */
	public void updateDisplayRequested(UpdateDisplayEvent evt);


}
