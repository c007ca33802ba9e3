/*
 * Lets a tree-table node report the Site it belongs to.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.dbd.Site;

public interface SitesTreeTableNode {
	public Site getSite();
}
