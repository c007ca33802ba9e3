/*
 * Validates a request to swap a hot spare into a cluster and, if every check passes, opens a
 * confirmation dialog whose OK queues the cluster update. Create finds the device by serial number
 * and checks several things in turn. The device must be in a management group the user is logged
 * into, and that group must report canDo50Stuff(). The device must be up and listed as a spare in
 * some cluster, and a non-spare member of that cluster must be down. Each failed check shows an
 * error and returns null. The chosen cluster and down store go to the private constructors, and
 * b_ok_actionPerformed rebuilds the cluster's store list into the queued operation.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.Master_String_Res;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Swaps a hot spare in for a storage node in its cluster that is down.
 */
public class Force_HS_NSM_Dialog extends BaseDialog {
    private final String CVS_INFO_STR = "$Id: Force_HS_NSM_Dialog.java,v 1.18 2006/01/03 23:51:49 jsmith Exp $";



    /**
     * Set by init from what Create found: newSpare holds the down store chosen for replacement,
     * not the spare itself. Both stay null if init returned early.
     */
    private Store newSpare = null;
    private Cluster newCluster = null;


    private Force_HS_NSM_Dialog(Frame frame, DialogDone dialogDone,
    		Cluster newCluster, Store newSpare,
			String controllerName) {
        super(frame, dialogDone, "Swap in Hot Spare");
        init(newCluster, newSpare, controllerName);
    }

    private Force_HS_NSM_Dialog(Dialog dialog, DialogDone dialogDone,
    		Cluster newCluster, Store newSpare,
			String controllerName) {
        super(dialog, dialogDone, "Swap in Hot Spare");
        init(newCluster, newSpare, controllerName);
    }

    /**
     * When anyFaliures() reports earlier failures it returns at once, leaving both fields null and
     * the prompt text unset.
     */
    private void init(Cluster newCluster, Store newSpare,
			String controllerName) {
        // do not allow this to fail if there were failures before
        if (anyFaliures( ))
            return;

        this.newSpare = newSpare;
        this.newCluster = newCluster;
        jButtonHelp.setHelpID("ForceHotSpareConfirm");
        topTextJLabel.setText("Do you want to swap in the hot spare "+controllerName+"?");

        close_even_on_error = true;
        setPosition();
    }

    /**
     * Copies each cluster member's store id and device group id into two arrays at matching
     * indexes, then queues one cluster-set operation with the cluster id, the down store's id and
     * those arrays. dialogDone is the systemIdDataModel that Create passed in, hence the cast. Any
     * exception goes to bailBecauseCommunicationFailed and returns without the superclass OK
     * handling.
     */
    protected void b_ok_actionPerformed(ActionEvent e) {
        try {
        	Cluster.Store [] st = newCluster.getStores();
        	Id [] storeIds = new Id [st.length];
        	Id [] devGroupIds = new Id [st.length];

        	for (int i = 0; i < st.length; i++) {
        		storeIds [i] = st [i].getStore();
        		devGroupIds [i] = st[i].getDeviceGroup();
        	}
			addActionToDo(Operation.clusterSetOp(newCluster.getId(),
					newSpare.getId(),
					storeIds,
					devGroupIds,
					newCluster.getDescription().toString(),
					(systemIdDataModel)dialogDone, false));
		} catch (Exception e1) {
			bailBecauseCommunicationFailed(e1);
			return;
		}

        super.b_ok_actionPerformed(e);
    }

  /**
   * Returns null after showing an error dialog for the first check that fails. Otherwise it
   * returns a dialog owned by parrent's window.
   */
  public static Force_HS_NSM_Dialog Create(Component parrent, String sn,
		  String managementGroup, String snmpHost) {
      systemIdDataModel sysToUse = null;
      // Host name and address are looked up with sn as passed, before an empty sn is filled in
      // below; they are used only in messages and the prompt.
      String hostOrController = HydraDataModel.getOurDataModel()
	  							.getNsmOrStoreHostName(sn, snmpHost, managementGroup);
      String HostNameOrAddress = HydraDataModel.getOurDataModel()
	  							.getNsmOrStoreConnectionAddress(sn, snmpHost, managementGroup);

      // An empty sn is resolved from snmpHost and managementGroup.
      if (sn.equals(""))
      	sn = HydraDataModel.getOurDataModel().GetDeviceSnBySystemAndID(
      			snmpHost, managementGroup);

      CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
      if (null == nsm) {
          GUI_ErrorDialog ed = new GUI_ErrorDialog( );
          ed.ShowErrorDlg(parrent, Master_String_Res.getMaster_String_Res().lhn_str_1297, 2);
          return null;
      }

      // make sure it is in a management group
      if(managementGroup.equals(""))
  		managementGroup = nsm.getDBManagerId();

      // Checked by serial number, so this test does not depend on whether managementGroup came
      // from the caller or from the device.
      if (false == HydraDataModel.getOurDataModel().isInManagementGroup(sn)) {
          GUI_ErrorDialog ed = new GUI_ErrorDialog( );
          ed.ShowErrorDlg(parrent,Multi_Use_Strings_Res.getMulti_Use_Strings_Res().hardwareName+" "+hostOrController+"/"+HostNameOrAddress+" is not in a management group.",2);
          return null;
      }

      // do I have a login for this management group
      sysToUse = HydraDataModel.getOurDataModel().getSystemIdModel(managementGroup);

      // am I logged into this management group?
      if (null == sysToUse || null == sysToUse.getGlobal()) {
          GUI_ErrorDialog ed = new GUI_ErrorDialog( );
          ed.ShowErrorDlg(parrent,"You must log in to the management group "+managementGroup+" to swap in a hot spare.",2);
          return null;
      }

      // Only management groups whose global data report canDo50Stuff() may do the swap.
      if (false == sysToUse.getGlobal().canDo50Stuff()) {
          GUI_ErrorDialog ed = new GUI_ErrorDialog( );
          ed.ShowErrorDlg(parrent, "You must upgrade your management group to version 5.0 or higher to swap in a hot spare.",2);

          return null;
      }

      // is this NSM in the management group we logged into?
      Store foundSt = sysToUse.getGlobal().getStoreBySn(sn);
      if (null == foundSt) {
          GUI_ErrorDialog ed = new GUI_ErrorDialog( );
          ed.ShowErrorDlg(
		  parrent,
		  hostOrController+"/"+HostNameOrAddress+" does not seem to be in the management group.",
		  2);
          return null;
      }

      // The device being swapped in must not itself show a red status.
      if (foundSt.buildStatusString(sysToUse.getGlobal()).isRed) {
          GUI_ErrorDialog ed = new GUI_ErrorDialog( );
          ed.ShowErrorDlg(
		  parrent,
		  "Could not swap in the hot spare because the hot spare is down.",
		  2);
          return null;
      }

      Cluster foundCl = null;
      {

          // find the cluster that contains the hot spare
	   Cluster [] clArr = sysToUse.getGlobal().getClusters();

	   // The break leaves only the inner loop, so the scan goes on over later clusters and the
	   // last cluster that lists the store is kept.
	   for (int i = 0; i < clArr.length; i++) {
		Cluster.Store [] slArr = clArr[i].getStores();
		int j = 0;
		for (j = 0; j < slArr.length; j++) {
		    if (slArr[j].getStore().equals(foundSt.getId())) {
			foundCl = clArr[i];
			break;
		    }
		}
	   }
      }

      if (null == foundCl) {
          GUI_ErrorDialog ed = new GUI_ErrorDialog( );
          ed.ShowErrorDlg(
		  parrent,
		  "Could not find the cluster that contains this hot spare "+Multi_Use_Strings_Res.getMulti_Use_Strings_Res().hardwareName+".",
		  2);
          return null;
      }

      Cluster.Store [] StoresInCluster = foundCl.getStores();
      {
          // The store must be flagged as a spare in its cluster entry; a matching entry with
          // isSpare() false aborts.
          for (int i = 0; i < StoresInCluster.length; i++) {
              if ( true == StoresInCluster[i].getStore().equals(foundSt.getId()) &&
                      false == StoresInCluster[i].isSpare()) {
                  GUI_ErrorDialog ed = new GUI_ErrorDialog( );
                  ed.ShowErrorDlg(
		  		parrent,
		  		hostOrController+" is not a hot spare.",
		  		2);
                  return null;
	      }

          }
      }

      Store foundStoreToReplace = null;
      {

          // Picks the first non-spare member whose store resolves and whose status is red. The
          // break skips the reset below, while every other pass, spare or not, clears the
          // candidate. The loop therefore ends with null unless a down member was found. Example:
          // members A (spare), B (up), C (down) leave C.
          for (int i = 0; i < StoresInCluster.length; i++) {
            if (false == StoresInCluster[i].isSpare())  {
              foundStoreToReplace = sysToUse.getGlobal().getStore(StoresInCluster[i].getStore());

              if (null != foundStoreToReplace && foundStoreToReplace.buildStatusString(sysToUse.getGlobal()).isRed)
                  break;
            }
              foundStoreToReplace = null;
          }

      }

      if (null == foundStoreToReplace) {
          GUI_ErrorDialog ed = new GUI_ErrorDialog( );
          ed.ShowErrorDlg(parrent,"There are no "+Multi_Use_Strings_Res.getMulti_Use_Strings_Res().hardwareName+"s that are down to swap with the hot spare.",2);
          return null;
      }

      GUI_Utilities utils = new GUI_Utilities();
      Window win = utils.getWindowForComponent(parrent);
      // The owner window picks the constructor; any window that is not a Dialog is cast to Frame.
      if (win instanceof Dialog)
      	return new Force_HS_NSM_Dialog((Dialog)win, sysToUse,
	  		foundCl,
			foundStoreToReplace,
	  		hostOrController
			);

      return new Force_HS_NSM_Dialog((Frame)win, sysToUse,
	  		foundCl,
			foundStoreToReplace,
	  		hostOrController
			);
  }
}
