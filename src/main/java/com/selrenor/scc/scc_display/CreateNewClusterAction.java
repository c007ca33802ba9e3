/*
 * Opens the create-volume wizard set up to define a new cluster inside one management group. The
 * constructor stores the group name. Each action event builds a fresh wizard and clears the
 * model's cluster-mode flags. It then fills the model's nsmsInMg list with the serial numbers of
 * stores that are free to join a cluster, using the group's global data. Finally it marks the
 * cluster-type panel as a new cluster, refreshes that panel and shows the wizard over the master
 * component.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.CoupletStores;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.create_volume.SelectClusterType_Panel;
import com.selrenor.scc.lhn_wizard.create_volume.create_volume_model;
import com.selrenor.scc.lhn_wizard.create_volume.create_volume_wizard;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CreateNewClusterAction extends AbstractAction
{
   private String managementGroupName;

   public CreateNewClusterAction(String managementGroupName)
   {
      // Null or empty names are rejected here, so actionPerformed can use the name to look up the
      // group's system ID model without checking it again.
      if (StringUtils.isEmpty(managementGroupName))
      {
         throw new IllegalArgumentException("The management group name cannot be empty or null");
      }
      this.managementGroupName = managementGroupName;
   }

   /**
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed(ActionEvent e)
   {
      create_volume_wizard wizard = new create_volume_wizard(false, false, managementGroupName, true, null);
      SelectClusterType_Panel clusterTypePanel = wizard.getClusterTypePanel();
      create_volume_model model = (create_volume_model) wizard.getModel();
      // All four mode flags are cleared, so the model carries no preset cluster mode when the
      // cluster-type panel is set up.
      model.newStandardCluster = false;
      model.newMultiSiteSANCluster = false;
      model.addVolumeToExistingCluster = false;
      model.convertToMultiSiteSANCluster = false;
      systemIdDataModel ourSystemIdDataModel = 
          HydraDataModel.getOurDataModel().getSystemIdModel(managementGroupName);
      Global global = ourSystemIdDataModel.getGlobal();
      assert global != null;
      model.setCoupletMG(ourSystemIdDataModel.isCoupletMG());
      Store[] stores = global.getStores();
      // In a couplet group, the list of primary stores by name replaces the full store list.
      if (global.isCoupletMG())
         stores = global.getAllPrimaryStoresByName();
      for (Store store: stores)
      {
         // A plain-group store qualifies only when no cluster holds it. A couplet store must also
         // belong to a couplet with both devices present, and its couplet-store record must be
         // absent or not in failover.
         if (!global.isCoupletMG())
         {
            if (global.isStoreConnectedToCluster(store.getId()) == null)
            {
               model.nsmsInMg.add(store.getNsmSN().toString());
            }
         }
         else
         {
            Couplet couplet = HydraDataModel.getOurDataModel().getCoupletBySN(store.getNsmSN().toString());
            if (couplet != null && couplet.getDeviceA() != null && couplet.getDeviceB() != null)
            {
               CoupletStores coupletStore = global.getCoupletStoreBySn(store.getNsmSN().toString());
               if (coupletStore == null || !coupletStore.isInFailover())
               {
                  if (global.isStoreConnectedToCluster(store.getId()) == null)
                  {
                     model.nsmsInMg.add(store.getNsmSN().toString());
                  }
               }
            }
         }
      }

      // These panel calls run after nsmsInMg and the coupled flag are filled in, and before the
      // wizard is shown.
      clusterTypePanel.setNewCluster(true);
      clusterTypePanel.setDynamicValues();
      clusterTypePanel.determineIfComplete();

      wizard.showInWindow(MasterComponent.getMasterComponent(), 
          ApplicationMessages.getString("CreateNewClusterAction.wizardTitle"));
   }

}
