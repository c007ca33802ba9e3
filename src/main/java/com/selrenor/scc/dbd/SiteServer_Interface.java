/*
 * Checks whether a server Id is in a site and lists server Ids still available.
 */
package com.selrenor.scc.dbd;

import java.util.ArrayList;

public interface SiteServer_Interface {
	public boolean isServerInSite(Id serverId);
	
	public ArrayList<Id> getAvailableServerIds();
}
