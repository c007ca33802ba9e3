/*
 * Lets a user remove several storage nodes from their management groups in one action, with all
 * per-node data held as parallel lists that share one index per node. The static factory Create
 * screens every selected node, reports or confirms each problem group, drops the rejected nodes
 * from every list together, and then reorders the survivors by management group before building
 * the dialog. When OK is pressed, each node in turn gets its group-manager store delete (the
 * "Saniq" steps) and its stop-store command (the "Hydra" steps). After that the couplet
 * split-brain process is restarted in groups left with one duet. The small static helpers keep the
 * parallel lists aligned and turn groups of serial numbers into display strings and counts.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.stopManager;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Every list field below is indexed the same way, so entry i of each describes the same node; the
 * lists must only grow or shrink together, through insertBySN and removeIndexElements.
 */
public class nsmMultipleLeaveSystem_dialog extends BaseDialog
{
   private static final long         serialVersionUID = -2884330334140076050L;

   /**
    * Per node, whether the group-manager database steps (doTheSaniqStuff) run for it; cleared when
    * the node has no reachable manager or no store.
    */
   private List<Boolean>             runCommandSaniqs = new ArrayList<Boolean>();

   /**
    * Per node, whether a stop-store command is queued for it and login is required; cleared when
    * the device isn't visible or login fails.
    */
   private List<Boolean>             runCommandHydras = new ArrayList<Boolean>();

   /**
    * Serial numbers of the nodes, in dialog order; the key that every other list is looked up by.
    */
   private List<String>              NsmSns           = new ArrayList<String>();

   /**
    * Management group id of each node, read back when the group-manager steps run and when
    * split-brain is restarted.
    */
   private List<String>              sysIds           = new ArrayList<String>();

   private List<String>              storeIds         = new ArrayList<String>();

   private List<String>              hostNames        = new ArrayList<String>();

   private List<String>              connAddrs        = new ArrayList<String>();

   /**
    * Group id of each node that reached the end of the OK loop, in processing order; ids repeat
    * when several nodes share a group.
    */
   private List<String>              removedMgs       = new ArrayList<String>();

   /**
    * Serial numbers of the nodes that reached the end of the OK loop.
    */
   private List<String>              removedNSMs      = new ArrayList<String>();


   // There are these steps in the removal process, so we better check the list and not send a NSM
   // to one step only to have other steps fail.
   public static nsmMultipleLeaveSystem_dialog Create(Component comp, List<String> sns, List<String> sysIds, List<String> storeIds)
   {
      // Local copies start with every flag true and are narrowed while screening; the dialog
      // receives the reordered versions built below.
      List<Boolean> runCommandSaniqs = new ArrayList<Boolean>();
      List<Boolean> runCommandHydras = new ArrayList<Boolean>();
      List<String> hostNames = new ArrayList<String>();
      List<String> connAddrs = new ArrayList<String>();
      // Gets one entry for each node that passes the management-group check, so it is not
      // index-aligned with sns; only its first entry is used, as the model of the dialog.
      List<systemIdDataModel> sysIdModels = new ArrayList<systemIdDataModel>();
      
      // Each list below collects the serial numbers that failed one screening rule, so that a node
      // is reported once for the first rule it fails.
      ArrayList<String> notInGroup = new ArrayList<String>();
      ArrayList<String> loginNodes = new ArrayList<String>();
      ArrayList<String> noNodes= new ArrayList<String>();
      ArrayList<String> cancelled= new ArrayList<String>();
      ArrayList<String> virtual= new ArrayList<String>();
      ArrayList<String> failover= new ArrayList<String>();
      ArrayList<String> loginSys= new ArrayList<String>();
      ArrayList<String> noStore= new ArrayList<String>();
      ArrayList<String> cluster= new ArrayList<String>();
      
      // Group id to the non-failover nodes selected in that group, filled after screening.
      Map<String, List<String> > mgmtGroups = new HashMap<String, List<String> >();
      // Group id to the serial number of a selected failover manager in that group, or an empty
      // string when none was selected.
      Map<String, String> failoverForMgmtGroup = new HashMap<String, String>();

      for (int i = 0; i < sns.size(); ++i)
      {
         runCommandSaniqs.add(true);
         runCommandHydras.add(true);
         String sn = sns.get(i);
         String sysId = sysIds.get(i);
         String storeId = storeIds.get(i);
         // Host name and address are looked up before an empty serial number is filled in, so they
         // come from the store and system ids given by the caller.
         hostNames.add(HydraDataModel.getOurDataModel().getNsmOrStoreHostName(sn, storeId, sysId));
         connAddrs.add(HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(sn, storeId, sysId));
         // An empty serial number means the caller knew the node only by store and group; the
         // serial found is written back into the caller's list so later lookups by serial work.
         if (sn.equals(""))
         {
            sn = HydraDataModel.getOurDataModel().GetDeviceSnBySystemAndID(storeId, sysId);
            sns.set(i, sn);
         }
         
         CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
         // No visible device: a ghost store is removed without asking, any other unseen node needs
         // the user's confirmation first.
         if (cnusDevice == null)
         {
           boolean isGhost = false;
            
            // Need to check if it is a ghost in which case we should allow them to remove it.
            systemIdDataModel sysIddm = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
            if (sysIddm != null && sysIddm.getGlobal() != null)
            {
              Store store = sysIddm.getGlobal().getStore(new Id(storeId));
              // Falls back to looking the store up by serial number when the given store id finds
              // nothing.
              if (store == null)
               {
                 // If the store Id from DBClient info is invalid 
                 //find it using the serial number of the node
                 store = sysIddm.getGlobal().getStoreBySn(sn);
               }

              if (store != null) isGhost = store.isAGhost();
            }
            
            if (!isGhost)
            {
              // A couplet management group gets its own wording for the same confirmation.
              String s = ApplicationMessages.getString("nsmLeaveSystem_dialog.removeNodeConfirm");
              if (sysIddm != null && sysIddm.isCoupletMG())
              {
                 s = ApplicationMessages.getString("nsmLeaveSystem_dialog.removeCoupletNodeConfirm");
              }
              int r = JOptionPane.showConfirmDialog((new GUI_Utilities()).getWindowForComponent(comp), new GUI_ErrorDialog()
                    .BreakStringIntoArray(s), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
               // Anything other than OK skips the remaining checks for this node.
               if (r != JOptionPane.OK_OPTION)
               {
                  continue;
               }
            }
            // the nsm isn't visible, so no hydra command is run for it
            runCommandHydras.set(i, false);
         }
         else
         {
            cnusDevice.testNetworkConnectionAndLogoutIfInvalid(comp);
            // An empty group id is filled from the device's database manager id and written back
            // to the caller's list.
            if (sysId.equals(""))
            {
               sysId = cnusDevice.getDBManagerId();
               sysIds.set(i, sysId);
            }
         }
         // Nodes outside any management group are reported together after the loop and dropped
         // from every list.
         if (!HydraDataModel.getOurDataModel().isInManagementGroup(sn))
         {
            notInGroup.add(sn);
            continue;
         }
         systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
         sysIdModels.add(sysIdModel);
         // No data for the group means the user isn't logged in to it; the node is then rejected
         // only if some manager could be logged in to.
         if (sysIdModel == null || sysIdModel.getGlobal() == null)
         {
            if ((HydraDataModel.getOurDataModel().getManagerListForSystemId(sysId).size() >= 1))
            {
               loginNodes.add(sn);
            }
            else
            {
            //if there are no manager, we can't to the saniq logout or saniqDelete, 
            //but we still need to remove the unknown NSM from mgmt group
            noNodes.add(sn);
            runCommandSaniqs.set(i, false);
            }
         }
         else //we are logged in
         {

            // If this is a non-vmgr then it must be stopped to be taken out of the group.
            // this is put here so that as much is known about a system up front.
            if (!(HydraDataModel.getOurDataModel().isFailoverManager(sn)))
            {
               // A running non-virtual manager that isn't a failover manager has to be stopped
               // before it can leave, so the stop dialog is shown now, naming the node by host and
               // address; cancelling it removes the node silently later.
               if (HydraDataModel.getOurDataModel().isNonVManager(sn))
               {
                  stopManager stopDialog = stopManager.CreateStopManager(comp, new StringBuffer(sn), new StringBuffer(sysId),
                        new StringBuffer(storeId), ApplicationMessages.getFormattedString(
                              "nsmLeaveSystem_dialog.stopManagerFirst", new Object[] { GuiClient.formatStorageModuleAndAddress(
                                    hostNames.get(i), connAddrs.get(i)) }));
                  if (stopDialog == null || stopDialog.wasCancelled())
                  {
                     cancelled.add(sn);
                     continue;
                  }
               }
            }
            // Virtual managers are always rejected, with a message asking to stop the virtual
            // manager first.
            if (HydraDataModel.getOurDataModel().isVirtualManager(sn))
            {
               virtual.add(sn);
               continue;
            }
            // Login is only tried while the node still has its hydra steps; on failure the node
            // keeps its saniq steps, and the user is asked below whether to go on.
            if (runCommandHydras.get(i) && !dataBaseActions.getdataBaseActions().ensureLoggedIn(sn, comp))
            {
               loginSys.add(sn);
               runCommandHydras.set(i, false);
            }
            else if (runCommandSaniqs.get(i) && !HydraDataModel.getOurDataModel().isFailoverManager(sn))
            {
               // If it cannot be delete from the database then issue a runCommand reject
               // if they agree on the dialog.
               Store s = sysIdModel.getGlobal().getStoreBySn(sn);
               if (s == null)
               {
                  noStore.add(sn);
                  runCommandSaniqs.set(i, false);
               }
               else
               {
                  if (runCommandSaniqs.get(i))
                  {
                     // A non-null result means the store is still attached to a cluster, and such
                     // nodes are rejected below.
                     if (sysIdModel.getGlobal().isStoreConnectedToCluster(s.getId()) != null)
                     {
                        cluster.add(sn);
                     }
                  }
               }
            }
         } // end else for logged in
      } // end for for each node

      // Each block reports one group, then drops those nodes; the message is built before the
      // removal because the list helpers look nodes up in the current lists.
      if ((notInGroup.size()>0))
      {
         new GUI_ErrorDialog()
               .ShowErrorDlg(comp, PluralMessage.getFormattedString(
                     "nsmMultipleLeaveSystem_dialog.nodeNotInManagementGroupError", notInGroup.size(), new Object[] { getStorageModuleListStr(
                           notInGroup, sns, hostNames, connAddrs) }), JOptionPane.WARNING_MESSAGE);
         // Passes all eight parallel lists with sns first, because removeIndexElements finds each
         // index in the first list.
         removeIndexElements(notInGroup, sns, sysIds, storeIds, hostNames, connAddrs, runCommandSaniqs, runCommandHydras);
      }
      if ((loginNodes.size()>0))
      {
         new GUI_ErrorDialog().ShowErrorDlg(comp, PluralMessage.getFormattedString(
               "nsmMultipleLeaveSystem_dialog.loginRequiredError", loginNodes.size(), new Object[] { getSystemListStr(loginNodes, sns, sysIds) }),
               JOptionPane.WARNING_MESSAGE);
         removeIndexElements(loginNodes, sns, sysIds, storeIds, hostNames, connAddrs, runCommandSaniqs, runCommandHydras);
      }
      
      // Nodes in a group with no managers stay selected only if the user confirms; they then go
      // through with their saniq steps already turned off.
      if ((noNodes.size()>0))
      {
         // If there are no nodes in the management group, there is no way to do a logout
         // or delete the saniq information. In this case, ask if they want to remove
         // from the management group anyway?
         if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog((new GUI_Utilities())
               .getWindowForComponent(comp), new GUI_ErrorDialog().BreakStringIntoArray(PluralMessage.getFormattedString(
               "nsmMultipleLeaveSystem_dialog.noNodesRemoveConfirm", noNodes.size(), new Object[] { getSystemListStr(
                     noNodes, sns, sysIds) })), Multi_Use_Strings_Res
               .getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE))
         {
            removeIndexElements(noNodes, sns, sysIds, storeIds, hostNames, connAddrs, runCommandSaniqs, runCommandHydras);
         }
      }
      // Nodes whose manager-stop dialog was cancelled are dropped without another message.
      if (cancelled.size()>0)
      {
         removeIndexElements(cancelled, sns, sysIds, storeIds, hostNames, connAddrs, runCommandSaniqs, runCommandHydras);
      }
      
      if (virtual.size()>0)
      {
         new GUI_ErrorDialog().ShowErrorDlg(comp, PluralMessage.getFormattedString(
               "nsmMultipleLeaveSystem_dialog.stopVirtualMgrRequiredError", virtual.size(), new Object[] { getStorageModuleListStr(
                     virtual, sns, hostNames, connAddrs) }), JOptionPane.WARNING_MESSAGE);
         removeIndexElements(virtual, sns, sysIds, storeIds, hostNames, connAddrs, runCommandSaniqs, runCommandHydras);
      }

      if (loginSys.size()>0)
      {
         // The message counts both the nodes and the distinct groups (getMGTotal), so it can use a
         // separate plural form for each.
         if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog((new GUI_Utilities())
               .getWindowForComponent(comp), new GUI_ErrorDialog().BreakStringIntoArray(
               PluralMessage
                     .getFormattedStringTwoPlurals(
                           "nsmMultipleLeaveSystem_dialog.removeNodeFromGroupConnectConfirm",
                           loginSys.size(),
                           getMGTotal(loginSys, sns, sysIds),
                           new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, getStorageModuleListStr(loginSys, sns, hostNames, connAddrs),
                                 getSystemListStr(loginSys, sns, sysIds) })),
               Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE))
         {
            removeIndexElements(loginSys, sns, sysIds, storeIds, hostNames, connAddrs, runCommandSaniqs, runCommandHydras);
         }
      }
      // Nodes with no store in their group stay selected only if the user confirms, with their
      // saniq steps already turned off.
      if (noStore.size()>0)
      {
         if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog((new GUI_Utilities())
               .getWindowForComponent(comp), new GUI_ErrorDialog().BreakStringIntoArray(
               PluralMessage.getFormattedStringTwoPlurals(
                     "nsmMultipleLeaveSystem_dialog.removeDeviceConfirm", 
                     noStore.size(), 
                     getMGTotal(noStore, sns, sysIds),
                     new Object[] {
                           getStorageModuleListStr(noStore, sns, hostNames, connAddrs),
                           getSystemListStr(noStore, sns, sysIds) })),
                     Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                     JOptionPane.OK_CANCEL_OPTION,
                     JOptionPane.WARNING_MESSAGE))
         {
            removeIndexElements(noStore, sns, sysIds, storeIds, hostNames, connAddrs, runCommandSaniqs, runCommandHydras);
         }
      }

      if (cluster.size()>0)
      {
         // The cluster message is parented to the master component rather than to comp.
         new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), PluralMessage.getFormattedString(
               "nsmMultipleLeaveSystem_dialog.removeFromClusterRequired", cluster.size(), new Object[] { getStorageModuleListStr(
                     cluster, sns, hostNames, connAddrs) }), JOptionPane.WARNING_MESSAGE);
         removeIndexElements(cluster, sns, sysIds, storeIds, hostNames, connAddrs, runCommandSaniqs, runCommandHydras);
      }
      

      // Groups the surviving nodes by management group; nodes without a visible device are not
      // added to either map, so they do not reach the dialog's lists.
      for (int i = 0; i < sns.size(); i++)
      {
         String sn = sns.get(i);
         String sysId = sysIds.get(i);
         CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
         if (cnusDevice!=null)
          {
            if (!cnusDevice.isFailoverManager())
            {
               if (mgmtGroups.get(sysId) == null)
               {
                  ArrayList<String> mgmtGroup = new ArrayList<String>();
                  mgmtGroup.add(sn);
                  mgmtGroups.put(sysId, mgmtGroup);
               }
               else
               {
                  mgmtGroups.get(sysId).add(sn);
               }
               // The empty string marks a group with no failover manager selected, unless a
               // failover manager found later replaces it.
               if (failoverForMgmtGroup.get(sysId) == null)
               {
                  failoverForMgmtGroup.put(sysId, "");
               }
            }
            else
            {
               failoverForMgmtGroup.put(sysId, sn);
            }
          }
      }
      // lists for the dialog, with each group's failover manager ahead of its other nodes
      List<String> sortedNsmSns = new ArrayList<String>();
      List<String> sortedSysIds = new ArrayList<String>();
      List<String> sortedStoreIds = new ArrayList<String>();
      List<Boolean> sortedRunCommandSaniqs = new ArrayList<Boolean>();
      List<Boolean> sortedRunCommandHydras = new ArrayList<Boolean>();
      List<String> sortedHostNames = new ArrayList<String>();
      List<String> sortedConnAddrs = new ArrayList<String>();
      //now the stores that will actually be removed
      for(String sysId : failoverForMgmtGroup.keySet())
      {
         String sn = failoverForMgmtGroup.get(sysId);
         if( failoverForMgmtGroup.get(sysId).length() > 0 )
         {
            insertBySN( sn, sns, sysIds, storeIds, runCommandSaniqs, runCommandHydras, hostNames, connAddrs, sortedNsmSns, sortedSysIds, sortedStoreIds, sortedRunCommandSaniqs, sortedRunCommandHydras, sortedHostNames, sortedConnAddrs );
            
            if (mgmtGroups.get(sysId) != null)
            {
               for (String addingSn : mgmtGroups.get(sysId) )
               {
                  insertBySN( addingSn, sns, sysIds, storeIds, runCommandSaniqs, runCommandHydras, hostNames, connAddrs, sortedNsmSns, sortedSysIds, sortedStoreIds, sortedRunCommandSaniqs, sortedRunCommandHydras, sortedHostNames, sortedConnAddrs );
               }
            }
         }                    
      }
      // In groups without a selected failover manager, the nodes are admitted only when the group
      // data is loaded and the rule below holds; otherwise they are left out of the sorted lists.
      for(String sysId : failoverForMgmtGroup.keySet())
      {
         if ( failoverForMgmtGroup.get(sysId).length() == 0 )
         {
            if (mgmtGroups.get(sysId)!=null)
            {
               List <String> mgmtGroupForSysId = mgmtGroups.get(sysId);
               systemIdDataModel sysIdDM = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
               if (sysIdDM!=null && sysIdDM.getGlobal()!=null)
                {
                  // with a failover manager in the group, fewer than 2 stores may not remain
                  // after the removal
                  if ((sysIdDM.getGlobal().getFailoverManager() != null)
                        && (((sysIdDM.getGlobal().getStores().length) - mgmtGroupForSysId.size()) < 2))
                  {
                     failover.addAll(mgmtGroupForSysId);
                  }
                  else
                  {
                     for (String addingSn : mgmtGroupForSysId)
                     {
                     insertBySN( addingSn, sns, sysIds, storeIds, runCommandSaniqs, runCommandHydras, hostNames, connAddrs, sortedNsmSns, sortedSysIds, sortedStoreIds, sortedRunCommandSaniqs, sortedRunCommandHydras, sortedHostNames, sortedConnAddrs );
                     }
                  }
                }
            }
         }
      }

      // Removal applies only to the unsorted lists, because the rejected nodes were never copied
      // into the sorted ones.
      if (failover.size()>0)
      {
         new GUI_ErrorDialog().ShowErrorDlg(comp, PluralMessage.getFormattedStringTwoPlurals(
               "nsmMultipleLeaveSystem_dialog.removeFailoverMgrRequired", failover.size(), getMGTotal(failover, sns, sysIds),
               new Object[] { getStorageModuleListStr(failover, sns, hostNames, connAddrs), getSystemListStr(failover, sns, sysIds) }), JOptionPane.WARNING_MESSAGE);
         removeIndexElements(failover, sns, sysIds, storeIds, hostNames, connAddrs, runCommandSaniqs, runCommandHydras);
      }
      
      // Empty sorted lists mean no node passed screening, so no dialog is built.
      if (sns.size() != 0 && sortedNsmSns.size() != 0)
      {
         Window win = (new GUI_Utilities()).getWindowForComponent(comp);
         // The dialog is owned by the window of comp, which this branch treats as a Frame when it
         // isn't a Dialog.
         if (win instanceof Dialog)
         {
            return new nsmMultipleLeaveSystem_dialog(((Dialog) win), sysIdModels, sortedNsmSns, sortedSysIds, sortedStoreIds, sortedRunCommandSaniqs, sortedRunCommandHydras, sortedHostNames, sortedConnAddrs);
         }
         else
         {
            return new nsmMultipleLeaveSystem_dialog(((Frame) win), sysIdModels, sortedNsmSns, sortedSysIds, sortedStoreIds, sortedRunCommandSaniqs, sortedRunCommandHydras, sortedHostNames, sortedConnAddrs);
         }
      }
      else
      {
         // The user either has choosen not to remove any nodes or no nodes
         // survive screening.
         return null;
      }
   }

   private nsmMultipleLeaveSystem_dialog(Frame frame, List<systemIdDataModel> systemIDDataModel, List<String> sns, List<String> sysIds,
         List<String> storeIds, List<Boolean> runCommandSaniqs, List<Boolean> runCommandHydras, List<String> hostNames,
         List<String> connAddrs)
   {
      // The first screened group model is handed to the base dialog; Create only calls this when
      // that list has at least one entry.
      super(frame, systemIDDataModel.get(0), ApplicationMessages.getString("nsmLeaveSystem_dialog.removeNodeTitle"));
      init(systemIDDataModel, sns, sysIds, storeIds, runCommandSaniqs, runCommandHydras, hostNames, connAddrs);
   }

   private nsmMultipleLeaveSystem_dialog(Dialog dialog, List<systemIdDataModel> systemIdModelList, List<String> sns,
         List<String> sysIds, List<String> storeIds, List<Boolean> runCommandSaniqs, List<Boolean> runCommandHydras, List<String> hostNames,
         List<String> connAddrs)
   {
      super(dialog, systemIdModelList.get(0), ApplicationMessages.getString("nsmLeaveSystem_dialog.removeNodeTitle"));
      init(systemIdModelList, sns, sysIds, storeIds, runCommandSaniqs, runCommandHydras, hostNames, connAddrs);
   }

   private void init(List<systemIdDataModel> systemIdModelList, List<String> sns, List<String> sysIds, List<String> storeIds,
         List<Boolean> runCommandSaniqs, List<Boolean> runCommandHydras, List<String> hostNames, List<String> connAddrs)
   {
      this.NsmSns = sns;
      this.sysIds = sysIds;
      this.storeIds = storeIds;
      this.runCommandSaniqs = runCommandSaniqs;
      this.runCommandHydras = runCommandHydras;
      this.hostNames = hostNames;
      this.connAddrs = connAddrs;
      jButtonHelp.setHelpID("MgtGroupNSMLeave");
      // The list passed as both the ids and the master list names every node in the dialog, each
      // by host and address; 100 is the width at which the text is broken into HTML lines.
      String explainationstring = new GUI_ErrorDialog().CreateHtmlBrokenString(PluralMessage.getFormattedString(
            "nsmMultipleLeaveSystem_dialog.removeNodeFromGroupConfirm", NsmSns.size(),
            new Object[] { getStorageModuleListStr(NsmSns, NsmSns, hostNames, connAddrs) }), 100, false);

      topTextJLabel.setText(explainationstring);
      close_even_on_error = true;
      setPosition();
   }

   @Override
   @SuppressWarnings("unchecked")
   protected void b_ok_actionPerformed(ActionEvent evt)
   {

      // Need this list to make sure we have not done the duet operation more than once.
      List<String> serialNumbers = new ArrayList<String>();

      // Each node runs its steps in a fixed order: login, failover-manager stop, store delete,
      // stop-store command, then a second database pass. A skipped step ends the node's turn
      // without adding it to the removed lists.
      for (int i = 0; i < NsmSns.size(); i++)
      {
         String sn = NsmSns.get(i);

         // Login is needed only when a stop-store command will be sent to the node.
         if (runCommandHydras.get(i)
               && !(dataBaseActions.getdataBaseActions().ensureLoggedIn(sn, this)))
         {
            continue;
         }

         // A selected failover manager is stopped here rather than during screening; cancelling
         // the stop skips this node.
         if (HydraDataModel.getOurDataModel().isFailoverManager(sn))
         {
            stopManager stopDialog = stopManager.CreateStopManager(this, new StringBuffer(sn), new StringBuffer(sysIds.get(i)),
                  new StringBuffer(storeIds.get(i)), null);
            if (stopDialog == null || stopDialog.wasCancelled())
            {
               continue;
            }
         }

         // Stays 0 when the saniq steps are off, so no split-brain stop is made for such a node
         // below.
         int currentNumberDuets = 0;

         // Before we do the hydra stuff, lets make sure that the delete in the database will not be rejected.
         if (runCommandSaniqs.get(i))
         {
            systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysIds.get(i));
            if (sysIdModel != null && sysIdModel.getGlobal() != null)
            {
               // Store count and duet count are read before the delete, so the health wait gets
               // the group's earlier store count and the split-brain test sees the earlier duet
               // count.
               int origStoreNum = sysIdModel.getGlobal().getStores().length;
               currentNumberDuets = sysIdModel.getNumDuetSystems();
               // The first pass shows its error dialogs and runs the store delete; when it fails,
               // the node gets no stop-store command.
               if (doTheSaniqStuff(false, evt, sn, sysIds.get(i)))
               {
                  CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);

                  // Waits for group health only while the device still counts as in a management
                  // group and a stop-store command will follow.
                  if ((runCommandHydras.get(i) == true && device != null && device.isInManagementGroup()))
                  {
                     WaitFor waitfor = new WaitFor(this, false, sysIdModel.getSystemID(), origStoreNum, 0, true, false, false, 0L, false,
                           false, null, null, false, false, true, false, false);
                     //wait for health on the stores in this mgmt group, without waiting for the stores status
                     waitfor.waitForStoresStatus = false ;
                     String RecoveryErrorMsg = WaitForMGHealth_Dialog
                           .Create_WaitForMGHealth_Dialog(waitfor).errorString;

                     if (RecoveryErrorMsg != null)
                     {

                     }
                  }

               }
               else
               {
                  continue;
               }
            }
            else
            {
               // The group's data isn't loaded, so the user must log in to that group before this
               // node can be removed.
               new GUI_ErrorDialog()
                     .ShowErrorDlg(this, ApplicationMessages.getFormattedString(
                           "nsmLeaveSystem_dialog.mustLoginToRemove", new Object[] { sysIds.get(i) }),
                           JOptionPane.WARNING_MESSAGE);
               continue;
            }
         }

         // serialNumbers collects couplet partners of nodes already handled, so the second node of
         // a couplet is sent its stop-store command as split sensitive.
         if (runCommandHydras.get(i))
         {
            // A node that isn't visible, or whose couplet partner was already handled,
            // is split sensitive.
            boolean splitSensitive = false;
            CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
            // An unseen device or a recorded partner makes the stop-store command split sensitive,
            // and no split-brain stop is made for it.
            if (serialNumbers.contains(sn) || device == null)
            {
               splitSensitive = true;
            }
            else
            {
               // Remember the couplet partner of this node.
               if (device.isInCouplet())
               {
                  Couplet cou = device.getCouplet();

                  if (cou != null)
                  {
                     CNUSDevice otherNode = cou
                           .getOtherDevice(device);
                     if (otherNode != null)
                     {
                        if (!(serialNumbers.contains(otherNode
                              .getSerialNumber())))
                        {
                           String primaryNodeSn = otherNode
                                 .getSerialNumber();

                           serialNumbers.add(primaryNodeSn);
                        }
                     }
                  }
               }
            }
            try
            {
               if  (splitSensitive == false)
               {
                  // Example: a group with exactly one duet system, removing the first node of its
                  // couplet, stops the split-brain process before the command is queued; with two
                  // duets, nothing is stopped.
                  if (currentNumberDuets == 1)
                  {
                     // Only options for splitting duets is for last duet in
                     // cluster.
                     new GUIDataSetter_ModulePanel(device).stopSplitbrainProcess(null);
                  }
               }

            } catch (Throwable e)
            {
               e.printStackTrace();
            }
            // Queues the stop-store command with the message to show if the node can't leave; the
            // base class OK handling below takes the queued work.
            addHydraCommand(new stopStoreHydraCommand(sn, hostNames.get(i) , connAddrs.get(i), ApplicationMessages.getString("nsmLeaveSystem_dialog.nodeCannotLeaveGroup"), splitSensitive));

         }

         super.b_ok_actionPerformed(evt);
         // The second database pass runs only when the base OK handling found no failures, and
         // with wasDialogSuccessful true, so it shows no error dialogs.
         if (!anyFaliures())
         {
            if (runCommandSaniqs.get(i))
            {
               if (doTheSaniqStuff(true, evt, sn, sysIds.get(i)))
               {

               }
            }

         }
         removedNSMs.add(sn);
         removedMgs.add(sysIds.get(i));
         CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
         // A node still visible and logged in, or not visible at all, is selected in the tree; a
         // visible node that is no longer logged in is removed from the data model and listeners
         // are notified.
         if (cnusDevice == null || cnusDevice.moduleIsLogedIn())
         {
            TreeViewPanel trv = MasterComponent.getMasterComponent().getTreeView();
            trv.selectTreeNode(trv.getNsmNode(sn), false);
         }
         else
         // the device is no longer logged in, so remove it from the data model now
         {
            ArrayList re = new ArrayList();
            HydraDataModel.getOurDataModel().RemoveDevice(cnusDevice, true, this, re);
            HydraDataModel.getOurDataModel().fireNsmRemoved(re);
         }
      }
      // Walks the group id of every node, so a group with several removed nodes is visited once
      // per node.
      for (int i = 0; i < sysIds.size(); i++)
      {
         systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysIds.get(i));
         int currentNumberDuets = 0;
         if (sysIdModel != null && sysIdModel.getGlobal() != null)
         {
           currentNumberDuets = sysIdModel.getNumDuetSystems();
         }
         // Only a group now holding exactly one duet system gets split-brain restarted; a count of
         // 1 also means the model lookup above succeeded.
         if (currentNumberDuets == 1)
         {
            // Start the split-brain process again for the couplets of this group.
           ArrayList deviceIds  = HydraDataModel.getOurDataModel().getDeviceListForSystemId(sysIdModel.getSystemID());
           for (int iter = 0 ; iter < deviceIds.size() ; iter++)
            {
              CNUSDevice duetConnector  = HydraDataModel.getOurDataModel().GetDeviceBySN((String) deviceIds.get(iter));
           if (duetConnector!=null)
            {
              CNUSDevice foundNodeSN = null;
              // Restart is called for each device whose couplet partner is found, so a couplet is
              // visited once from each side; a failure is printed and the loop goes on.
              if (duetConnector.isInCouplet())
               {
                 Couplet foundCoupletSN = duetConnector.getCouplet();
                   if (foundCoupletSN!=null)
                    {
                       foundNodeSN  = foundCoupletSN.getOtherDevice(duetConnector);
                         if (foundNodeSN != null)
                         {
                            try
                            {
                               new GUIDataSetter_ModulePanel(duetConnector).startSplitbrainProcess(null,
                                     duetConnector.getSerialNumber(), duetConnector.getHostname(),
                                     foundNodeSN.getSerialNumber(), foundNodeSN.getHostname());
                            } catch (Throwable e)
                             {
                                  e.printStackTrace();
                             }
                          }
                       }
                     }
                  }
               }
            }
         }
      }

      /**
      * This method is called by b_ok_actionPerformed in order to do the portion
      * of the method that does the Saniq to remove the nodes from the
      * management group.
      * @param wasDialogSuccessful - true when called after the hydra commands have run;
      * the error dialogs are then not shown.
      * @param evt The Action Event.
      * @param sn Serial Number of the nsm we are removing.
      * @param sysId Id of the management group of the nsm.
      * @return True if the nsm's store was deleted from the group manager database
      * without failures, or if the nsm is a failover manager.
      */
      private boolean doTheSaniqStuff(boolean wasDialogSuccessful, ActionEvent evt, String sn, String sysId)
      {

         systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
         // Without group data nothing can be deleted; the login warning is shown only on the first
         // pass.
         if (sysIdModel == null || sysIdModel.getGlobal() == null)
         {
            if (!wasDialogSuccessful)
            {
               new GUI_ErrorDialog()
                     .ShowErrorDlg(this, ApplicationMessages.getFormattedString(
                     "nsmLeaveSystem_dialog.mustLoginToRemove", new Object[] { sysId }), JOptionPane.WARNING_MESSAGE);
            }
            return false;
         }
         if (HydraDataModel.getOurDataModel().isFailoverManager(sn))
         {
            // a failover manager has no store to delete
            return true;
         }
         Store store = null;

         // In a couplet group the store is found by the primary serial number first; a node found
         // only as a backup store returns false without a delete.
         if (sysIdModel.getGlobal().isCoupletMG())
         {
            store = sysIdModel.getGlobal().getPrimaryStoreBySn(sn);
            if (store == null)
            {
               store = sysIdModel.getGlobal().getBackupStoreBySn(sn);
               if (store != null)
               {
                  //only the primary store of a couplet is deleted
                  return false;
               }
            }
         }
         else
         {
            store = sysIdModel.getGlobal().getStoreBySn(sn);
         }
         // No store for the node: the not-in-group warning is shown on the first pass only, and
         // the result is false.
         if (store == null)
         {
            if (!wasDialogSuccessful)
            {
               new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
                     .getString("nsmLeaveSystem_dialog.notInMgmtGroupError"), JOptionPane.WARNING_MESSAGE);
            }
            return false;
         }
         else
         {
            try
            {
               // Queues a store delete for the group of this dialog and runs the base OK handling
               // at once, so the delete goes out before the node's stop-store command is queued.
               addActionToDo(Operation.storeDelete(store.getId(), (systemIdDataModel) dialogDone, false));
               super.b_ok_actionPerformed(evt);
            } catch (Exception e)
            {
               // A communication error is handed to the base dialog and counts as a failed delete.
               bailBecauseCommunicationFailed(e);
               return false;
            }

            // Success depends on the base dialog's failure state after running the queued delete.
            if (!anyFaliures())
            {
               return true;
            }
            return false;
         }
      }

      /**
       * Group ids of the processed nodes, in processing order; filled only once OK has run.
       */
      public List<String> getRemovedFromManagementGroup()
      {
         return removedMgs;
      }

      /**
       * Serial numbers of the processed nodes; filled only once OK has run.
       */
      public List<String> getRemovedNSMs()
      {
         return removedNSMs;
      }

      /**
       * Removes, for each serial number in indexesToRemove, the element at that
       * serial number's index in the first list from every one of the lists.
       * @param indexesToRemove serial numbers whose entries are removed.
       * @param simObject lists whose elements correspond to each other by index;
       * the first one holds the serial numbers.
       */
      private static void removeIndexElements(ArrayList <String> indexesToRemove, List... simObject )
      {
         for(int i=0;i<indexesToRemove.size();i++)
         {
            // Each index is looked up again because earlier removals shift the lists. Example: sns
            // A, B, C with B and C to remove: B is at 1 and removed, then C is at 1 and removed.
            int index = simObject[0].indexOf(indexesToRemove.get(i));
               for (int lists =0;lists<simObject.length;lists++)
                  { simObject[lists].remove(index); }
         }            
      }
      
      // The first half of the lists are the sources, the second half the targets.
      private static void insertBySN(String sn, List ... simObject )
      {
    	  // The sources and targets are paired by position: with 7 sources and 7 targets, source i
    	  // is copied into list i + 7.
    	  assert simObject.length %2==0;
       int halfIndex = simObject.length/2;
       // The node's position is found by its serial number in the first source list; for a
       // repeated serial, the first match is used.
       int index = simObject[0].indexOf(sn);
       for (int i =0;i<halfIndex;i++)
       { simObject[i+halfIndex].add(simObject[i].get(index)); }
      }
      
      /**
       * idsToRemove must not be empty. The entries are joined with ", " in their given order, each
       * formatted from the host name and address at the serial's place in masterList.
       */
      private static String getStorageModuleListStr(List<String> idsToRemove, List<String> masterList, List<String> hostNames, List<String> connAddrs)
      {   
         int index= masterList.indexOf(idsToRemove.get(0));
         StringBuffer sb = new StringBuffer(GuiClient.formatStorageModuleAndAddress(hostNames.get(index), connAddrs
               .get(index)));
         if (idsToRemove.size() < 2)
         {
            return sb.toString();
         }
         
         for(int i=1;i<idsToRemove.size();i++)
         {
            index = masterList.indexOf(idsToRemove.get(i));
            sb.append(", ").append(GuiClient.formatStorageModuleAndAddress(hostNames.get(index), connAddrs.get(index)));
         }
         return sb.toString();
      }
      
      /**
       * idsToRemove must not be empty. The group id of each entry is read from sysIds at the entry's
       * place in masterList. Repeated group ids are listed once, in first-seen order; for example,
       * entries a, b, a give "a, b".
       */
      private static String getSystemListStr(List<String> idsToRemove, List<String> masterList, List<String> sysIds)
      {
         int index = masterList.indexOf(idsToRemove.get(0));
         List<String> outputted = new ArrayList<String>();
         StringBuffer sb = new StringBuffer(sysIds.get(index));
         outputted.add(sysIds.get(index));
         if (idsToRemove.size() < 2)
         {
            return sb.toString();
         }
         
         for(int i=1;i<idsToRemove.size();i++)
         {
            index = masterList.indexOf(idsToRemove.get(i));
            // Skips a group id already written, so each group appears once.
            if(!outputted.contains(sysIds.get(index))){
               sb.append(", ").append(sysIds.get(index));
               outputted.add(sysIds.get(index));
            }
         }
         return sb.toString();
      }
      
      /**
       * Counts distinct group ids over the given serials, using the same lookup as
       * getSystemListStr; for example serials in groups g1, g2, g1 give 2. idsToRemove must not be
       * empty.
       */
      private static int getMGTotal(List<String> idsToRemove, List<String> masterList, List<String> sysIds){
         int index = masterList.indexOf(idsToRemove.get(0));
         List<String> outputted = new ArrayList<String>();
         outputted.add(sysIds.get(index));
         if (idsToRemove.size() < 2)
         {
            return outputted.size();
         }
         
         for(int i=1;i<idsToRemove.size();i++)
         {
            index = masterList.indexOf(idsToRemove.get(i));
            if(! outputted.contains( sysIds.get(index))) {
               outputted.add(sysIds.get(index));
            }
         }
         return outputted.size();
      }
      
}
