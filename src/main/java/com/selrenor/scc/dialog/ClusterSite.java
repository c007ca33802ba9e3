/*
 * Wraps a public list of module ids; the constructor replaces the initial empty list.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Id;

import java.util.ArrayList;

public class ClusterSite {
	public ArrayList<Id> moduleIds = new ArrayList<Id>();
	public ClusterSite(ArrayList<Id> moduleIds) {
		this.moduleIds = moduleIds;
	}
}
