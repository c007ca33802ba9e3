/*
 * Checks a new cluster's name, its chosen storage nodes and, for groups without 7.0 capability,
 * its virtual IP when the wizard leaves this step, writing the results into create_volume_model.
 * applyState checks in this order: name length, name uniqueness in an existing group, and that
 * each selected node exists and is logged in. It then rebuilds the node and FOM lists, removes
 * unchosen modules from each site, runs the VIP checks, and finally stores the cluster name. Each
 * failed check shows a warning and throws InvalidStateException, which keeps the wizard on this
 * step. prepare resets the panel unless the cluster or node list was already edited, and restores
 * the VIP fields when returning.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.dialog.ClusterEdit_VIP_Panel;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.pietschy.wizard.InvalidStateException;

public class new_cluster_step extends LHNWizardStep {

    public new_cluster_step(String name, String summary, LhnWizardPanel panel) {
        super(name, summary, panel);
    }

    /** This method is executed every time when the wizard is moved to the next
     * step
     */
    @Override

    public void applyState() throws InvalidStateException {

        new_cluster_panel  cluster_panel = (new_cluster_panel) this.panel;
        create_volume_model   vol_model = (create_volume_model)this.model;

        // Set the NEW cluster name
        String cluster = cluster_panel.jTextField_Name.getText();
        // A name that fails the length check is rejected before anything else is looked at.
        if (!StringUtils.safeLengthString(cluster)) {
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            err.ShowErrorDlg(this.panel, ApplicationMessages.getString("new_cluster_step.clusterNameTooLongError"), JOptionPane.WARNING_MESSAGE);
            throw new InvalidStateException( "", false );
        }
        systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(vol_model.managementGroupName);
        // For an existing group, a missing data model or missing global data is reported the same
        // way as a name already in use. New groups skip this check.
        if (!vol_model.newManagementGroup && (dm == null || dm.getGlobal() == null || dm.getGlobal().containsCluster(new Name(cluster)))) {
            GUI_ErrorDialog err = new GUI_ErrorDialog();
            err.ShowErrorDlg(this.panel, ApplicationMessages.getString("new_cluster_step.clusterNameInUseError"), JOptionPane.WARNING_MESSAGE);
            throw new InvalidStateException( "", false );
        }

        


        // Check if any of the nsms listed were removed, thus causing the need to login again
        int [] selectedNsmRows = cluster_panel.jTable1.getSelectedRows();
        ArrayList<CNUSDevice> updatedDevices = new ArrayList<CNUSDevice>();
        // Every selected node must exist in the data model and be logged in; the first one that
        // fails stops the step. These checks run before the model's lists are touched.
        for (int i = 0; i < selectedNsmRows.length; i++) {
            String serial = (String) cluster_panel.jTable1.getValueAt(selectedNsmRows[i], 0);
            CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(serial);
            if (dev == null) {
                GUI_ErrorDialog err = new GUI_ErrorDialog();
                err.ShowErrorDlg(this.panel, ApplicationMessages.getFormattedString("new_cluster_step.missingStorageNodeError",
                        new Object[]{HydraDataModel.getOurDataModel().getNsmOrStoreHostName(serial, "", "")}), JOptionPane.WARNING_MESSAGE);
                throw new InvalidStateException( "", false );
            }
            boolean devIsLoggedIn = dataBaseActions.getdataBaseActions().ensureLoggedIn(dev.getSerialNumber(), panel);
            if (!devIsLoggedIn) {
                GUI_ErrorDialog err = new GUI_ErrorDialog();
                err.ShowErrorDlg(this.panel,
                        ApplicationMessages.getFormattedString("new_cluster_step.loginFailedError",
                        new Object[]{HydraDataModel.getOurDataModel().getNsmOrStoreHostName(serial, "", "")}), JOptionPane.WARNING_MESSAGE);
                throw new InvalidStateException( "", false );
            }

            updatedDevices.add(dev);
            
        }
        // The list is rebuilt on every pass; the contains check keeps each serial only once.
        vol_model.nsmsInCluster.clear();
        
        for (int i = 0; i < selectedNsmRows.length; i++) {
            String serial = (String) cluster_panel.jTable1.getValueAt(selectedNsmRows[i], 0);
            if (!vol_model.nsmsInCluster.contains(serial))
                vol_model.nsmsInCluster.add(serial);
        }

        // in addition to the nsms we have to push the fom modules in as well.  Since we have a new storage type
        // and a new dbd type we need to account for these new items separate from what was returned in the nsm list
        if (vol_model.newMultiSiteSANCluster) {
            // FOMs are cleared only for multi-site clusters, and read only while their selection
            // panel is visible.
            vol_model.FOMsInCluster.clear();
            if (cluster_panel.getFomSelectionPanel().isVisible()) {
                int [] selectedFomRows = cluster_panel.jTableFOM.getSelectedRows();
                for (int i = 0; i < selectedFomRows.length; i++) {
                    String serial = (String) cluster_panel.jTableFOM.getValueAt(selectedFomRows[i], 0);
                    vol_model.FOMsInCluster.add(serial);
                }
            }
        }

        // For each site, modules that are neither chosen nodes nor chosen FOMs are removed.
        // Example: site modules A, B, C with only A chosen: C and B are removed and A stays.
        for (int cnt = 0; cnt < vol_model._sites.size(); cnt++) {
            Site site = vol_model._sites.get(cnt);
            ArrayList moduleSNs = null;
            // A new group treats every module in the site as new; an existing group takes the
            // module serials that belong to it.
            if (vol_model.newManagementGroup) {
                // all modules in the site are part of the new MG, so we should treat them as such
                moduleSNs = site.getNewModuleSNs();
            }
            else {
                moduleSNs = site.getModuleSNs(vol_model.managementGroupName, true);
            }

            if (moduleSNs.size() >  0) {    // skip if there are no SNs in site
                // Walks from the end, so removals that shorten this list do not shift the indices
                // still to be visited.
                for (int i = moduleSNs.size()-1; i>= 0; i--) {
                    String currentNSM = (String) moduleSNs.get(i);
                    if (!vol_model.nsmsInCluster.contains(currentNSM) && !vol_model.FOMsInCluster.contains(currentNSM)) {
                        if (vol_model.newManagementGroup) {
                            // New groups remove modules by serial number; existing groups first
                            // map the serial to its store id within the group.
                            site.removeModuleSN(currentNSM);
                        }
                        else {
                            // we need to remove the nsm with the
                            // module string id of the nsm that was not checked
                            site.removeModuleId(Site.getStoreIdBySN(currentNSM, vol_model.managementGroupName));
                        }
                    }
                }
            }
        }


        // VIP checks apply only when the group lacks 7.0 capability or has no data.
        if (dm == null || dm.getGlobal() == null || !dm.getGlobal().canDo70Stuff()) {
            // Opting out of a VIP stores empty address, mask and gateway objects.
            if (vol_model.dontUseVip) {
                vol_model.System_Inet_VIP = new System_Inet();
                vol_model.System_Inet_Vmask = new System_Inet();
                vol_model.System_Inet_Vgate = new System_Inet();
            } else {
                if (!ClusterEdit_VIP_Panel.checkVip(panel, vol_model.System_Inet_VIP, vol_model.managementGroupName, vol_model.clusterName, vol_model.nsmsInCluster)) {
                    throw new InvalidStateException( "", false );
                }
                // Compares the VIP's subnet with each node's iSCSI interfaces. On a mismatch the
                // user is warned and must choose to go on.
                ArrayList arrayOfIscsiInetsPerNodeInCluster = ClusterVIPSubnet_Step.getNodeIscsiInterfaceInets(vol_model.nsmsInCluster, this.panel);
                if (!ClusterVIPSubnet_Step.checkAVipVsNodesSubnets(((create_volume_model)this.model).System_Inet_VIP, vol_model.System_Inet_Vmask,
                        arrayOfIscsiInetsPerNodeInCluster))
                {
                    ArrayList<String> vipsToBeChecked = new ArrayList<String>();
                    vipsToBeChecked.add(vol_model.System_Inet_VIP.fromLongToString());
                    String message = ClusterVIPSubnet_Step.getVipsVsNodesSubnetsWarning(vipsToBeChecked);


                    final String options[] = {ApplicationMessages.getString("CommonText.OK"),
                            ApplicationMessages.getString("CommonText.Cancel")};
                    // Cancel is the default button. showOptionDialog returns the index of the
                    // chosen option, so OK is 0, which equals YES_OPTION. Cancel (1) or closing
                    // the dialog (-1) stops the step.
                    int response = JOptionPane.showOptionDialog(panel, message,
                            Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                    if (response != JOptionPane.YES_OPTION)
                        throw new InvalidStateException( "", false );
                }
            }
        }

        // The name is stored only after every check has passed.
        vol_model.clusterName = cluster;

        // finish here for those that don't do 7.0
        if (!vol_model.canDo70)
            setNextFinished();


    }

    /** This method is executed every time when the wizard is moved to this step
     * */
    @Override

    public void prepare() {

        create_volume_model model = (create_volume_model) getModel();
        new_cluster_panel panel = (new_cluster_panel) this.panel;

        // Both flags false means a fresh visit, so the panel starts from its defaults.
        if (model != null && (!model.clusterUpdated && !model.clusterNsmListUpdated))
            panel.reset();
        // When returning or repeating, the VIP fields are refilled from the model, but only for
        // groups without 7.0 capability, the same condition under which applyState checks them.
        if (model != null && (model.clusterUpdated || model.repeatSmarter)) {
            // Setup the vip panel
            systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(model.managementGroupName);
            
            if (dm != null && dm.getGlobal() != null && !dm.getGlobal().canDo70Stuff())
                panel.vip_panel.setValues(model.dontUseVip, model.System_Inet_VIP, model.System_Inet_Vmask, model.System_Inet_Vgate);
        }

        // The panel is refreshed on every visit, before the base class prepare runs.
        panel.setDynamicValues();
        super.prepare();
    }

}
