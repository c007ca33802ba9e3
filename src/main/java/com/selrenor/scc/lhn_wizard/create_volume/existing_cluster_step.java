/*
 * Wizard step that pairs with existing_cluster_panel: prepare refreshes the panel, and applyState
 * checks the chosen cluster and copies its details into the create_volume_model. Each failed check
 * shows a warning dialog and then throws InvalidStateException, so the state is not applied. On
 * success the model gets the cluster name and Id, the NSM serial numbers of its stores, the
 * selected FOM, the sites holding its modules and its virtual IP settings.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.pietschy.wizard.InvalidStateException;

public class existing_cluster_step extends LHNWizardStep {
    /**
     * When true, applyState ends by calling setNextFinished().
     */
    boolean _setNextFinished = false;

    public existing_cluster_step(String id, String summaryKey, LhnWizardPanel panel) {
        super(id, summaryKey, panel);
    }

    public void setNextFinished(boolean setNextFinished) {
        _setNextFinished = setNextFinished;
    }
    
    /* (non-Javadoc)
     * @see org.pietschy.wizard.WizardStep#applyState()
     */
    @Override
    public void applyState() throws InvalidStateException {
        existing_cluster_panel panel1 = (existing_cluster_panel)panel;
        // This expects a selected row; the panel reports itself complete only when one exists.
        int [] rows = panel1.jTable1.getSelectedRows();
        Id clusterId=(Id)panel1.jTable1.getValueAt(rows[0], 0);
        systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(((create_volume_model)model).managementGroupName);
        if (systemIdModel == null) {
                // raise an error dialog here because the model had a bad management group name in it
                GUI_ErrorDialog errormsg = new GUI_ErrorDialog();
                errormsg.ShowErrorDlg(panel,
                        ApplicationMessages.getFormattedString("existing_cluster_step.missingManagementGroupError", 
                                new Object[]{ ((create_volume_model) model).managementGroupName }),
                        JOptionPane.WARNING_MESSAGE);
                throw new InvalidStateException("", false);
        }
        if (systemIdModel.getGlobal() == null) {
            // raise an error dialog here because the management group has no global data (not logged in)
            GUI_ErrorDialog errormsg = new GUI_ErrorDialog();
            errormsg.ShowErrorDlg(panel,
                    ApplicationMessages.getFormattedString("existing_cluster_step.logInError", 
                            new Object[]{((create_volume_model) model).managementGroupName }),
                    JOptionPane.WARNING_MESSAGE);
                    throw new InvalidStateException("", false);
        }
        Cluster cluster = systemIdModel.getGlobal().getCluster(clusterId);
        if (cluster == null) {
            // raise an error dialog here because the selected cluster was not found
            GUI_ErrorDialog errormsg = new GUI_ErrorDialog();
            errormsg.ShowErrorDlg(panel,
                    ApplicationMessages.getFormattedString("existing_cluster_step.missingClusterError", 
                            new Object[]{((create_volume_model) model).clusterName }),
                    JOptionPane.WARNING_MESSAGE);
                    throw new InvalidStateException("", false);
        }
       
        Long numPages = All.clusterPagesAvailableForHQ(cluster, systemIdModel, 1L /* levelOfRedundancy */);
                
        // The cluster must have at least 4 available pages at redundancy 1; for example 3 pages
        // shows the insufficient-space warning and throws.
        Long pagesRequired = 4L;
        if (numPages < pagesRequired) {
            // raise an error dialog here because the selected cluster has too little space
            GUI_ErrorDialog errormsg = new GUI_ErrorDialog();
            errormsg.ShowErrorDlg(panel,
                    ApplicationMessages.getFormattedString("existing_cluster_step.insufficientSpaceError", 
                            new Object[]{cluster.getClusterName().toString()}),
                            JOptionPane.WARNING_MESSAGE);
                            throw new InvalidStateException("", false);
        }                        
        
        ((create_volume_model)model).clusterName = cluster.getClusterName().toString();
        ((create_volume_model)model).clusterId = cluster.getId();
        // get a list of the SN's of the NSM's in this cluster
        ((create_volume_model)model).nsmsInCluster.clear();
        // Several stores on one NSM add its serial number only once, so the list holds distinct
        // serials in store order.
        for (int j=0; j < cluster.getStores().length; j++) {
          String str = systemIdModel.getGlobal().getStore(cluster.getStores()[j].getStore()).getNsmSN().toString(); 
          if (!((create_volume_model)model).nsmsInCluster.contains(str))
              ((create_volume_model)model).nsmsInCluster.add(str);
        }
        ((create_volume_model)model).FOMsInCluster.clear();
        List selectedFoms = panel1.getFomSelectionPanel().getSelectedFomSns();
        // The assert is checked only when assertions are enabled; otherwise the code below still
        // copies only a lone selected FOM.
        assert(selectedFoms.size() < 2);
        if (selectedFoms.size() == 1) {
            ((ArrayList) ((create_volume_model)model).FOMsInCluster).add(selectedFoms.get(0));
        }
      
        // add site references
        ((create_volume_model)model)._sites.clear();
        // A site is added if it holds at least one module of the chosen cluster; the contains
        // check prevents duplicates.
        if (systemIdModel.getGlobal().getSites() != null)
            for (int  i = 0; i < systemIdModel.getGlobal().getSites().length; i++) {
                Site site = systemIdModel.getGlobal().getSites()[i];
                if (site.getModuleIdsInCluster(cluster).size() > 0)
                    if (!((create_volume_model)model)._sites.contains(site))
                        ((create_volume_model)model)._sites.add(site);
            }
        // add the VIP info
        if (((create_volume_model) model).canDo70) {
            ((create_volume_model)model).dontUseVip = cluster.getDisableVIP();
            // The arrays are copied element by element into new arrays; if either source is null,
            // the model's earlier VIP and mask arrays stay unchanged.
            if (cluster.getVirtualIPs()!= null && cluster.getSubnetMasks()!=null)
            {
                ((create_volume_model)model).System_Inet_VIPs = new System_Inet[cluster.getVirtualIPs().length];
                for (int i=0;i<cluster.getVirtualIPs().length;i++)
                    ((create_volume_model)model).System_Inet_VIPs[i]=cluster.getVirtualIPs()[i];
                ((create_volume_model)model).System_Inet_Vmasks = new System_Inet[cluster.getSubnetMasks().length];
                for (int i=0;i<cluster.getSubnetMasks().length;i++)
                    ((create_volume_model)model).System_Inet_Vmasks[i]=cluster.getSubnetMasks()[i];
            }
        } else {
            ((create_volume_model)model).System_Inet_VIP = cluster.get_VIP();
            ((create_volume_model)model).System_Inet_Vmask = cluster.get_Vmask();
            ((create_volume_model)model).System_Inet_Vgate = cluster.get_Vgate();
        }
        if (_setNextFinished)
            setNextFinished();
    }
    @Override
    public void prepare() {
        existing_cluster_panel panel1 = (existing_cluster_panel)panel;
        // The listener is reset only on a fresh entry; on a repeat or after a cluster was already
        // chosen, it is kept so the restored selection is not disturbed.
        if (!((create_volume_model) model).repeatSmarter&&!((create_volume_model) model).existingClusterUpdated)  
            panel1.reset();
        // The panel is refilled before the superclass prepare runs.
        panel1.setDynamicValues();
        super.prepare();
    }
}
