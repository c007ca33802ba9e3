/*
 * Holds a cluster for editing, together with its virtual IPs, its subnet masks and the store and
 * device-group Ids of its stores, plus a required systemIdDataModel. The constructor rejects a
 * null model, seeds every array as empty and then loads the cluster through setCluster.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.scc_interface.systemIdDataModel;

/** Stores all data needed for editing a cluster.
 */
public class ClusterEditData
{
	private Cluster inCluster;
	private System_Inet[] vips, masks;
	private Id[] stores, dgroups;
	public final systemIdDataModel model;
	
	/**
	 * The arrays start empty, so when inCluster is null the getters return zero-length arrays
	 * rather than null.
	 */
	public ClusterEditData(systemIdDataModel model, Cluster inCluster)
	{
		this.inCluster = null;
		vips = new System_Inet[0];
		masks = new System_Inet[0];
		stores = new Id[0];
		dgroups = new Id[0];
		if (model == null)
		{
			throw new IllegalArgumentException("The model cannot be null");
		}
		this.model = model;
		setCluster(inCluster);
	}
	
	/**
	 * A null argument is ignored and the previous cluster and arrays remain; stores and dgroups
	 * are parallel, entry i of each coming from the cluster's i-th Store.
	 */
	public void setCluster(Cluster inCluster)
	{
		if (inCluster != null)
		{
			this.inCluster = inCluster;
			vips = this.inCluster.getVirtualIPs();
			masks = this.inCluster.getSubnetMasks();
			Cluster.Store[] stores = this.inCluster.getStores();
			assert stores != null;
			this.stores = new Id[stores.length];
			dgroups = new Id[stores.length];
			for(int i=0;i<stores.length;i++) {
				Cluster.Store s = stores[i];
				this.stores[i] = s.getStore();
				this.dgroups[i] = s.getDeviceGroup();
			}
		}
	}

	public Cluster getCluster()
	{
		return inCluster;
	}
	
	public System_Inet[] getVips()
	{
		return vips;
	}

	public System_Inet[] getMasks()
	{
		return masks;
	}

	public Id[] getStores()
	{
		return stores;
	}

	public Id[] getDgroups()
	{
    	return dgroups;
    }
}
