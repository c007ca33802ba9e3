/*
 * Queries for choosing which storage modules and failover managers can join a site: membership by
 * Id or serial number, name clashes, the primary site and Ids still available.
 */
package com.selrenor.scc.dbd;

import java.util.ArrayList;

public interface SiteModule_Interface {
	public boolean isModuleInSite(Id id);

	public boolean siteNameExists(String name);

	public Site getPrimarySite();

	public ArrayList<Id> getAvailableModuleIds();

	public boolean isNewMgmtGroup();

	public ArrayList<String> getNewModuleSNs();

	public ArrayList<String> getNewFOMsSNs();

	public boolean isNewModuleInSite(String SN);

	public boolean isNewFOMInSite(String SN);

	public ArrayList<Id> getAvailableFOMIds();
}
