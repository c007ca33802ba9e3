/*
 * Edits a cluster's virtual IPs and subnet masks through a ClusterEdit_VipSubnet_Panel. The
 * constructor wraps the cluster in ClusterEditData, builds the panel in jbInit, loads the
 * cluster's VIPs and masks with setValues, and sets the panel's use-VIP state from the cluster's
 * disable flag. On OK the panel validates its entries against the getNsmSN strings of the
 * cluster's stores. A clusterVIPSet operation carrying the new VIPs and masks is then queued.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.MixBladesInClusterException;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.PairedBladesMissingException;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.ClusterEditData;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class EditIscsiDialog extends BaseDialog {

	private ClusterEdit_VipSubnet_Panel vipSubnets_panel = null;

	private final ClusterEditData clusterEditData;

	public EditIscsiDialog(Frame owner, systemIdDataModel sdm, Cluster c) {
		super(owner, sdm, ApplicationMessages.getString("EditIscsiDialog.title"));
		clusterEditData = new ClusterEditData(sdm, c);
		// Setup failures are reported through SCC.DisplayAndWriteException and construction still
		// finishes; the getters and the OK handler all use vipSubnets_panel, which jbInit assigns.
		try {
			jbInit(c, sdm.getGlobal());
			setValues(c);
			// Disable VIPs if the flag is set
		    boolean disableVIPs = c.getDisableVIP();
		    // Example: getDisableVIP true gives setUseVIP(false) and setUseVIPenable(true); false
		    // gives the reverse.
		    vipSubnets_panel.setUseVIP(!disableVIPs);
		    vipSubnets_panel.setUseVIPenable(disableVIPs);

		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit(Cluster info, Global global) throws Exception {
		this.jButtonHelp.setHelpID("ClusterVIP");

		vipSubnets_panel = new ClusterEdit_VipSubnet_Panel(global.getSystemId(), info.getId().getIdAsString(), true);

		setPreferredSize(new Dimension(400, 400));
		setMinimumSize(new Dimension(400,400));

		super.addCenterComponent(vipSubnets_panel, new Insets(0, 2, 0, 1));
	}

	public boolean getUseVIP() {
		return vipSubnets_panel.getUseVIP();
	}

	public System_Inet[] getVirtualIPs() {
		return vipSubnets_panel.getVirtualIPs();
	}

	public System_Inet[] getSubnets() {
		return vipSubnets_panel.getSubnets();
	}

	public void setValues(Cluster info) {
	    assert info != null;

		boolean disableVIP = info.getDisableVIP();
		vipSubnets_panel.setUseVIP(!disableVIP);

		vipSubnets_panel.setVIPsSubnets(info.getVirtualIPs(), info.getSubnetMasks());
	}

	protected void b_ok_actionPerformed(ActionEvent e) {

		ArrayList<String> nsmSNs = new ArrayList<String>();
		// One getNsmSN string per store of the edited cluster, found by looking the store up in
		// the global model; if the panel rejects the entries, the handler returns before anything
		// is queued.
		for (Cluster.Store store : clusterEditData.getCluster().getStores()) {
			nsmSNs.add(clusterEditData.model.getGlobal().getStore(store.getStore()).getNsmSN().toString());
		}
		if (! vipSubnets_panel.validateVIPsSubnets(this, null, nsmSNs)) {
			return;
		}

		try {
			System_Inet[] vips = vipSubnets_panel.getVirtualIPs();
			System_Inet[] subnetMasks = vipSubnets_panel.getSubnets();
			
			// Name, description, stores and getDgroups values are resent unchanged from
			// clusterEditData; only the VIPs and masks come from the panel.
			this.addActionToDo(Operation.clusterVIPSet(clusterEditData.getCluster().getId(),
					clusterEditData.getCluster().getClusterName().toString(),null,
					clusterEditData.getStores(),
					clusterEditData.getDgroups(),
					clusterEditData.getCluster().getDescription().toString(), false,
					vips, subnetMasks, (systemIdDataModel) dialogDone, false));
			// Inside the try, so an exception from the base OK handling is caught below as well;
			// the blade exceptions show warnings over the master component.
			super.b_ok_actionPerformed(e);
		} catch (MixBladesInClusterException ex) {
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(),
					ApplicationMessages.getString("new_cluster_step.mixBladesInClusterError"), JOptionPane.WARNING_MESSAGE,
					true, GUI_ErrorDialog.HardBreakType.Newline);
			return;

		} catch (PairedBladesMissingException ex) {
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), ex.getMessage(),
					JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);
			return;
		} catch (Exception ex) {
			this.bailBecauseCommunicationFailed(ex);
			return;
		}
	}

}
