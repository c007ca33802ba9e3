/*
 * Builds the right-click menu for a server cluster (a volume list and the servers that use it),
 * with items for new, edit, delete, assign volumes, assign boot volume and help. Callers store a
 * system id and volume-list id with setSystemVolListId before the menu is shown. create, reached
 * through createThis, then rebuilds the items, enables them from the system's current data model,
 * and attaches listeners that capture those ids. The edit, delete and assign actions check again
 * through testCapability when clicked, because the model may have changed after the menu was
 * built.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dialog.AssignBootVolumeToServerCluster_Dialog;
import com.selrenor.scc.dialog.AssignVolumesToServerCluster_Dialog;
import com.selrenor.scc.dialog.AssignVolumesToServer_Dialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.tableCell;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ServerClusterPopupMenu  extends BaseMenu {
   
   private static final long serialVersionUID = -5399001004701938319L;
   
   /**
    * ServerClusterTreeNode passes this as the menu title, and a non-blank title is one of the
    * conditions for adding the New item.
    */
   public static final String SERVER_TITLE = ApplicationMessages.getString("AuthGroupPopupMenu.serverTitle");
   
   /**
    * While this stays null, create disables edit, delete and both assign items.
    */
   private Id volListId = null;
   /**
    * An empty id leaves the New item's enabled state unchanged and makes its listener take system
    * ids from lstBases instead.
    */
   private String systemId  = "";
   
   public static final boolean SERVER_CLUSTER_FLAG = true ;
   
   public ServerClusterPopupMenu(String title, JTable callingTable){
      super(title, callingTable, true);
   }
   
   /**
    * Must be called before the menu is built, because create reads both fields once and its
    * listeners keep those values.
    */
   public void setSystemVolListId(String systemId, Id volListId){
      this.volListId = volListId;
      this.systemId = systemId;
   }
   
   @Override
   protected void createThis(final Component inComp, final List<Object> lstBases){
      create(this, inComp, lstBases, SERVER_CLUSTER_FLAG);
   }
   
   /**
    * Any BaseMenu can be filled, but only a ServerClusterPopupMenu supplies ids; for other menus
    * both ids are null, so every id-based item is disabled. removeAll comes first so that showing
    * the menu again does not add the items twice. The boolean parameter hides the class constant
    * of the same name.
    */
   public static void create(final BaseMenu theMenu, final Component inComp, final List<Object> lstBases, boolean SERVER_CLUSTER_FLAG){
      theMenu.removeAll();
      
      final JMenuItem menuiNew = new JMenuItem(ApplicationMessages.getString("ServerClusterPopupMenu.newServerClusterMenuText"));
      final JMenuItem menuiEdit = new JMenuItem(ApplicationMessages.getString("ServerClusterPopupMenu.editServerClusterMenuText"));
      final JMenuItem menuiDelete = new JMenuItem(ApplicationMessages.getString("ServerClusterPopupMenu.deleteServerClusterMenuText"));
      final JMenuItem menuiAssignVolumes = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[]{AssignVolumesToServer_Dialog.titleText}));
      final JMenuItem menuiAssignBootVolume = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[]{AssignBootVolumeToServerCluster_Dialog.titleText}));
      final JMenuItem menuiHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
      
      // New is added only when the menu has a non-blank title and the flag is true.
      if(theMenu.getText() != null && theMenu.getText().trim().length() > 0 && SERVER_CLUSTER_FLAG){
         theMenu.add(menuiNew);
      }
      theMenu.add(menuiEdit);
      theMenu.add(menuiDelete);
      theMenu.addSeparator();
      theMenu.add(menuiAssignVolumes);
      theMenu.add(menuiAssignBootVolume);
      theMenu.addSeparator();
      theMenu.add(menuiHelp);
      
      // The ids are copied into final locals so the anonymous listeners below can capture them.
      final String inSystemId ;
      final Id inVolListId;
      
      String processSystemId = null;
      Id processVolListId = null;
      
      if(theMenu instanceof ServerClusterPopupMenu){
         final ServerClusterPopupMenu servMenu = (ServerClusterPopupMenu)theMenu;
         processSystemId = servMenu.systemId;
         processVolListId = servMenu.volListId;
      }
      
      inSystemId = processSystemId ;
      inVolListId = processVolListId;
      
      if(inSystemId != null && inSystemId.trim().length() > 0){
         final systemIdDataModel newModel = HydraDataModel.getOurDataModel().getSystemIdModel(inSystemId);
         // A missing model or missing global data counts as 0 servers. New is enabled only when
         // more than one single server is available: 1 leaves it disabled, 2 enables it.
         int servers = (newModel != null && newModel.getGlobal() != null) ? newModel.getGlobal().getSingleServerAvailable() : 0;
         menuiNew.setEnabled(servers > 1);
      }
      
      if(inVolListId != null){
         menuiEdit.setEnabled(true);
         menuiDelete.setEnabled(true);
         menuiAssignVolumes.setEnabled(true);
         
         final systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(inSystemId);
         if(sysModel != null && sysModel.getGlobal() != null && sysModel.getGlobal().getVolumeList(inVolListId) != null){
            final List<Client_Auth> usersList = sysModel.getGlobal().getVolumeList(inVolListId).getListOfUsers(sysModel.getGlobal());
            // The boot-volume item is enabled only if every server in the cluster can boot. Each
            // server needs Fibre Channel enabled with at least one WWPN, or iSCSI enabled while
            // the system has IET enabled. The flag starts true, so a cluster with no servers
            // enables the item. For example, with one FC server that has two WWPNs and one iSCSI
            // server on a system with IET off, the result is false.
            boolean fcLOK = true;
            for(Iterator<Client_Auth> it = usersList.iterator(); it.hasNext();){
               Client_Auth clientAuth = it.next();
               fcLOK = fcLOK & (clientAuth.isFibreChannelEnabled() && clientAuth.getWWPNs().size()>0 || clientAuth.is_iSCSI_Enabled() && sysModel.isIETEnabled());
            }
            menuiAssignBootVolume.setEnabled(fcLOK);
         }else{
            menuiAssignBootVolume.setEnabled(false);
         }
      }else{
         menuiEdit.setEnabled(false);
         menuiDelete.setEnabled(false);
         menuiAssignVolumes.setEnabled(false);
         menuiAssignBootVolume.setEnabled(false);
      }
      
      // When a system id is known, New creates one cluster there. Otherwise it walks lstBases from
      // last to first and requests one cluster per tableCell (using sysId) or unique_Id_Base
      // (using systemID), so several selected entries cause several creates; any other objects are
      // skipped.
      menuiNew.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            if(inSystemId != null && inSystemId.trim().length() > 0){
               dataBaseActions.getdataBaseActions().createServerCluster(inSystemId, inComp);
            }else{
               Object objBase;
               for(int i = lstBases.size() - 1; i >= 0; i--){
                  objBase = lstBases.get(i);
                  if(objBase instanceof tableCell){
                     final tableCell unique_Id_Bases = (tableCell) lstBases.get(i);
                     dataBaseActions.getdataBaseActions().createServerCluster(unique_Id_Bases.sysId, inComp);
                  }else if(objBase instanceof unique_Id_Base){
                     final unique_Id_Base unique_Id_Bases = (unique_Id_Base) lstBases.get(i);
                     dataBaseActions.getdataBaseActions().createServerCluster(unique_Id_Bases.systemID, inComp);
                  }
               }
            }
         }
      });
      
      menuiEdit.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            // Because the id was captured when the menu was built, testCapability confirms that
            // the cluster still exists before the edit starts.
            if(inVolListId != null && testCapability(inComp, inSystemId, inVolListId.getIdAsString())){
               dataBaseActions.getdataBaseActions().editServerCluster(inSystemId, inVolListId, inComp);
            }
         }
      });
      
      
      menuiDelete.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            if(inVolListId != null && testCapability(inComp, inSystemId, inVolListId.getIdAsString())){
               dataBaseActions.getdataBaseActions().deleteServerCluster(inSystemId, inVolListId,inComp);
            }
         }
      });
      
      menuiAssignVolumes.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            // Volume assignment also needs AuthGroupPopupMenu.canDoVolumeServerAssignment to pass
            // for the system.
            if(inVolListId != null && testCapability(inComp, inSystemId, inVolListId.getIdAsString()) && AuthGroupPopupMenu.canDoVolumeServerAssignment(inSystemId)){
               AssignVolumesToServerCluster_Dialog.Create(inComp, HydraDataModel.getOurDataModel().getSystemIdModel(inSystemId), inVolListId);
            }
         }
      });
      
      menuiAssignBootVolume.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            // The boot-volume action uses the same three checks as volume assignment.
            if(inVolListId != null && testCapability(inComp, inSystemId, inVolListId.getIdAsString()) && AuthGroupPopupMenu.canDoVolumeServerAssignment(inSystemId)){
               AssignBootVolumeToServerCluster_Dialog.Create(inComp, HydraDataModel.getOurDataModel().getSystemIdModel(inSystemId), inVolListId);
            }
         }
      });
      
      menuiHelp.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            ExternalHelp_Utils helpUtils = ExternalHelp_Utils.getExternalHelp_Utils();
            // Its return value is unused; the call is only made before the help topic is shown.
            LhnJavaHelpStrings.getLhnJavaHelpStrings();
            helpUtils.showSpecificHelp("ServerClusterDetailsTab", inComp);
         }
      });
      
      // Every item except Help goes into this list, which is given to BaseMenu together with the
      // system id.
      List<JMenuItem> disabled = new ArrayList<JMenuItem>();
      disabled.add(menuiNew);
      disabled.add(menuiEdit);
      disabled.add(menuiDelete);
      disabled.add(menuiAssignVolumes);
      disabled.add(menuiAssignBootVolume);
      theMenu.setManagementGroupId(inSystemId);
      theMenu.setDisabledMenuItems(disabled);
   }
   
   /**
    * Returns true only when the system model and its global data exist, the system passes
    * canDo80Stuff, and a volume list with this id still exists. These checks run in that order,
    * and each failure shows its own warning and returns false, so a system without a model reports
    * the login error before any other problem.
    */
   private static boolean testCapability(final Component comp, final String systemId, final String volListId){
      final systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);
      if(sysIdModel == null || sysIdModel.getGlobal() == null){
         new GUI_ErrorDialog().ShowErrorDlg(comp, ApplicationMessages.getString("ServerClusterPopupMenu.logInError"), JOptionPane.WARNING_MESSAGE);
         return false;
      }else if(!sysIdModel.getGlobal().canDo80Stuff()){ //     check capability
         new GUI_ErrorDialog().ShowErrorDlg(comp, ApplicationMessages.getString("ServerClusterPopupMenu.upgradeError"), JOptionPane.WARNING_MESSAGE);
         return false;
      } else if(sysIdModel.getGlobal().getVolumeList(new Id(volListId)) == null){
         new GUI_ErrorDialog().ShowErrorDlg(comp, ApplicationMessages.getFormattedString("ServerClusterPopupMenu.notExistError", new Object[]{volListId}), JOptionPane.WARNING_MESSAGE);
         return false;
      }
     
      return true;
   }
}
