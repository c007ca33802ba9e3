/*
 * Turns automatic rebalancing on or off for one cluster: the constructor keeps the cluster and
 * model, and updateClusterLoadBalancing queues the operation, passes it to the base OK handler and
 * reports failure.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dialog;

public class ClusterEdit_AutoRebalancer extends BaseDialog {

	private static final long serialVersionUID = 1L;

	private systemIdDataModel sysModel_;
	private Cluster cluster_;

	public ClusterEdit_AutoRebalancer(Dialog parent, Cluster cluster, systemIdDataModel sysId) {
		super(parent, sysId, "");

		sysModel_ = sysId;
		cluster_ = cluster;
	}

	/**
	 * Return true if the update ran without failures
	 * 
	 * @param enabled
	 *            true to turn automatic rebalancing on
	 */
	public boolean updateClusterLoadBalancing(boolean enabled) {
		try {
			addActionToDo(Operation.setClusterAutoRebalancer(cluster_.getId(), enabled, sysModel_, false));

			// The queued operation is handed to the base OK handler first, so anyFaliures below
			// can see failures recorded there.
			super.b_ok_actionPerformed(null);

			if (anyFaliures()) {
				return false;
			}

		} catch (Exception e) {
			// Any exception from building or sending the operation also returns false.
			bailBecauseCommunicationFailed(e);
			return false;
		}

		return true;
	}

}
