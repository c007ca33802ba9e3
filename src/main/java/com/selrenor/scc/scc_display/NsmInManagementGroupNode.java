/*
 * Tree node for a device inside a management group. Its status merges alarm, device and group
 * checks into one ItemStatus by keeping the highest severity. getStatus builds two running
 * results: retVal from alarms, and simStatus from the device status string, quorum, manager
 * status, store status and VIP mask. The base constructor builds the children.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_details.unconfiguredNsmPanel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class NsmInManagementGroupNode extends NsmBaseNode {

	private static final long serialVersionUID = -2113003107886188599L;
	
	public NsmInManagementGroupNode(String serialNum, String systemID, String id, TreeViewPanel tvp) {
		super(serialNum, systemID, id, tvp);
	}
	
	@Override
	public ItemStatus getStatus(TreeViewPanel tvp) {
		CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		systemIdDataModel sim = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		// Both results start as null and are raised only by the checks that apply, so a missing
		// device or group model skips its checks.
		ItemStatus retVal = null, simStatus = null;

		AlarmDataModel.FailoverManagerAlarmItem fmai = null;
		if (cnus != null) {
			if (cnus.isFailoverManager()) {
				fmai = new AlarmDataModel.FailoverManagerAlarmItem(ubase.systemID);
				retVal = ItemStatus.getItemStatus(fmai, ubase.systemID);
				// Example: a failover manager in a group with multiple managers rises to at least
				// Warning, and to at least Error if the device does not see the manager in the
				// group.
				if (sim != null) {
					// check that we only have 1 FM
					if (sim.hasMultipleFailoverManagers()) {
						retVal = ItemStatus.getHighestSeverity(retVal, ItemStatus.Warning);
					}
					if (!cnus.saniqThinksManagerInMG()) {
						retVal = ItemStatus.getHighestSeverity(retVal, ItemStatus.Error);
					}
				}
			} else {
				retVal = ItemStatus.getItemStatus(new AlarmDataModel.StorageNodeAlarmItem(cnus.getSerialNumber()), ubase.systemID);
			}
		}
		// Look at the status of the device.
		if (cnus != null) {
			StringAndColor sac = cnus.buildStatusString();
			simStatus = ItemStatus.getHighestSeverity(simStatus, sac.getStatus());
		}

		if (sim != null && sim.getGlobal() != null) {
			// Check to see if we have quorum
			StringAndColor sac = sim.noQuorum();
			simStatus = ItemStatus.getHighestSeverity(simStatus,  sac.getStatus());
			
			// Check the manager status
			sac = sim.buildManagerStatusString(ubase.serialNum);
			simStatus = ItemStatus.getHighestSeverity(simStatus, sac.getStatus());
			
			// Check the store status
			if (!sim.getGlobal().isFailoverManagerBySn(ubase.serialNum) && ubase.getIdString() != null && ubase.getIdString().trim().length() > 0) {
				sac = sim.buildStoreStatusString(ubase.getIdString(), true);
				simStatus = ItemStatus.getHighestSeverity(simStatus, sac.getStatus());	
			}

			// Check NSM VIP mask
			sac = unconfiguredNsmPanel.getNsmVipMaskStatus(sim, unconfiguredNsmPanel.getIscsiInterfaceAddress(cnus, tvp), sim.getGlobal().getStore(new Id(ubase.getIdString())));
			simStatus = ItemStatus.getHighestSeverity(simStatus, sac.getStatus());
		}

		// The result is the highest severity among the base status, the alarm result and the group
		// result.
		return(ItemStatus.getHighestSeverity(super.getStatus(tvp), retVal, simStatus));
	}
}
