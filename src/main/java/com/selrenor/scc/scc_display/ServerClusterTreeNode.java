/*
 * Tree node for one server cluster, identified by the system id and volume-list id held in ubase.
 * Each method looks the volume list up again in HydraDataModel, so the label, server count,
 * tooltip, status and menu follow the current model. When the list can no longer be found, most
 * methods return null, zero or an empty status, while toString falls back to the last name it
 * computed.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

public class ServerClusterTreeNode extends BaseTreeNode {
   
   private static final long serialVersionUID = 2357874851400577745L;

   public ServerClusterTreeNode(String systemID, String volList) {
     super();
     this.ubase.systemID = systemID;
     this.ubase.setId(volList);
   }
   
   /**
    * Stores each name it computes in nodeName, so the last known label is still shown after the
    * cluster disappears from the model.
    */
   public String toString(){
      String displayName = getServerClusterName();
      if(displayName != null){
         nodeName = displayName;
         return displayName;
      }
      
      return nodeName;
   }

   /**
    * Formats the volume-list name together with its server count. This returns null when the list
    * is missing. sysModel is not null here because getAssociatedVolumeList only returns a list
    * when the model and its global data exist.
    */
   public String getServerClusterName(){
      VolumeList volList = getAssociatedVolumeList();
      if(volList != null){
         final systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID); 
         String str = ApplicationMessages.getFormattedString("ServerclusterTreeNode.serverClusterNodeString", 
               new Object[]{volList.getVolumeListName(), volList.getListOfUsers(sysModel.getGlobal()).size()});
         return str;
      }
      
      return null;
   }
   
   /**
    * Returns null when the system model, its global data or a volume list with this node's id is
    * missing.
    */
   private VolumeList getAssociatedVolumeList(){
      final systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      if(sm != null && sm.getGlobal() != null){
         return sm.getGlobal().getVolumeList(ubase.getId());
      }

      return null;
   }

   /**
    * Returns 0 when the volume list cannot be found; otherwise it returns the size of its user
    * list, so a cluster with three servers gives 3.
    */
   public int getTotalServers(){
      int totServers = 0;
      VolumeList volList = getAssociatedVolumeList();
      
      if(volList != null){
         final systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID); 
         totServers = volList.getListOfUsers(sysModel.getGlobal()).size();
      }
      
      return totServers ;
   }

   @Override
   public JMenu doRightClickAction(MouseEvent me,Component inComp) {
      // No table is passed. Ids are set only when the system model, its global data and the volume list exist;
      // otherwise the menu is shown with the id-based items disabled.
      final ServerClusterPopupMenu aVolListMenu = new ServerClusterPopupMenu(ServerClusterPopupMenu.SERVER_TITLE,null);
      final systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      if(sysModel != null && sysModel.getGlobal() != null && sysModel.getGlobal().getVolumeList(ubase.getId()) != null){
         // The id comes from the volume list itself, and the menu is given ids only in this
         // branch.
         Id localId = sysModel.getGlobal().getVolumeList(ubase.getId()).getId() ;
         aVolListMenu.setSystemVolListId(ubase.systemID,localId);
         
      }
      aVolListMenu.displayThis(me, inComp, ubase);
      return aVolListMenu;
   }

   @Override
   public String getToolTipText() {
      final VolumeList volList = getAssociatedVolumeList();
      // No tooltip is shown while the volume list is missing.
      if(volList == null){
         return null;
      }
      final systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

      return volList.getToolTipText(sysModel);
   }

   @Override
   public ItemStatus getStatus(TreeViewPanel treePanel) {
      List<ItemStatus> statusList = new ArrayList<ItemStatus>();
      final systemIdDataModel dataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
      if(dataModel == null || dataModel.getGlobal() == null){
         return ItemStatus.getHighestSeverity(statusList);
      }
      
      final VolumeList volList = dataModel.getGlobal().getVolumeList(ubase.getId());
      if(volList != null){
         final Client_Auth[] clientAuths = dataModel.getGlobal().getClientAuth();
         for(int i = 0; i < clientAuths.length;i++){
            if(volList != null && clientAuths[i].getVolumeListId().equals(volList.getId())){
               AlarmDataModel.FibreChannelServerAlarmItem item = new AlarmDataModel.FibreChannelServerAlarmItem(clientAuths[i].getId(), ubase.systemID);
               statusList.add(ItemStatus.getItemStatus(item, ubase.systemID));
            }
         }
      }
           
      return ItemStatus.getHighestSeverity(statusList);
   }
}
