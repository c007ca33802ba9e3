/*
 * Adds a storage node to an existing cluster, or removes one from its cluster, without showing an
 * editing form. The static factory checks that the management group is known and logged in, then
 * builds the dialog on the caller's window. The constructor runs the whole edit in init. For
 * multi-site clusters, init asks for confirmation and hands the edit to
 * dataBaseActions.editCluster. Otherwise it rebuilds the cluster's member list, queues a
 * cluster-set or cluster-delete operation and commits it through the base OK handler, then may
 * open a health wait dialog and selects the node in the tree view.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.MixBladesInClusterException;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.PairedBladesMissingException;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_dialogs.WaitFor;
import com.selrenor.scc.scc_dialogs.WaitForMGHealth_Dialog;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class ClusterEdit_Invis extends BaseDialog
{
  private static final long serialVersionUID = -8961305169045689360L;

  /**
   * Returns null, after a warning dialog, when the system id has no data model or the model has no
   * Global; otherwise it returns the dialog, whose constructor has already carried out the edit.
   * The parent constructor is chosen by whether the component's window is a Dialog; any other
   * window is cast to Frame.
   */
  public static ClusterEdit_Invis EditCluster(Component component, String clusterName, Id clusterId, String systemId)
  {
    systemIdDataModel modelToUse = HydraDataModel.getOurDataModel().getSystemIdModel(systemId);

    if(modelToUse == null)
    {
      new GUI_ErrorDialog().ShowErrorDlg(component, ApplicationMessages.getFormattedString("ClusterEdit_Invis.managementGroupNotFoundError", new Object[] { systemId }), JOptionPane.WARNING_MESSAGE);
      return null;
    }

    if(modelToUse.getGlobal() == null)
    {
      new GUI_ErrorDialog().ShowErrorDlg(component, ApplicationMessages.getFormattedString("ClusterEdit_Invis.notLoggedInError", new Object[] { systemId }), JOptionPane.WARNING_MESSAGE);

      return null;
    }

    Window window = new GUI_Utilities().getWindowForComponent(component);

    if((window instanceof Dialog))
      return new ClusterEdit_Invis((Dialog)window, clusterName, clusterId, modelToUse);

    return new ClusterEdit_Invis((Frame)window, clusterName, clusterId, modelToUse);
  }

  /**
   * Both constructors call init at once, so every prompt and the edit itself happen while the
   * dialog is being constructed.
   */
  private ClusterEdit_Invis(Frame parentFrame, String clusterName, Id clusterId, systemIdDataModel model)
  {
    super(parentFrame, model, "");

    init(clusterName, clusterId);
  }

  private ClusterEdit_Invis(Dialog parentDialog, String clusterName, Id clusterId, systemIdDataModel model) {

    super(parentDialog, model, "");

    init(clusterName, clusterId);
  }

  /**
   * nsmSerialNum names the node being moved. Failures end with an error dialog and, on most paths,
   * b_cancel_actionPerformed; the non-multi-site path ends in super.b_ok_actionPerformed.
   */
  private void init(String nsmSerialNum, Id clusterId)
  {
    if (anyFaliures()) {
      return;
    }
    Store store = null;
    Cluster cluster = null;
    List<String> buildClusterList = new ArrayList();
    boolean addingNew = false;

    // A cluster id means the storage node is being added to that cluster; otherwise it is removed from its cluster
    if (clusterId != null)
    {
      addingNew = true;
      try
      {
        // A failed lookup is treated like an unknown cluster id, so the null check further down
        // reports it.
        cluster = ((systemIdDataModel)this.dialogDone).getGlobal().getCluster(clusterId);
      } catch (Exception e) {
        cluster = null;
      }

      // Multi-site clusters are not rebuilt here: after confirmation, the edit is delegated to
      // editCluster with this dialog, and init returns.
      boolean isMultiSiteCluster = (cluster != null) && (((systemIdDataModel)this.dialogDone).getGlobal().isMultiSiteSANCluster(cluster));
      if (isMultiSiteCluster)
      {
        String[] msg = getWarningMessage((systemIdDataModel)this.dialogDone, cluster, nsmSerialNum, addingNew);
        String[] buttonText = { ApplicationMessages.getString("ClusterEdit_Invis.continueButtonText"), ApplicationMessages.getString("CommonText.Cancel") };

        String title = ApplicationMessages.getString("ClusterEdit_Invis.addNodeConfirmationDialogTitle");

        int retValue = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), msg, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, buttonText, buttonText[1]);

        // Index 0 is the Continue button; Cancel, closing the prompt (-1) or any other value
        // aborts with no change.
        if (retValue != 0) {
          return;
        }

        dataBaseActions.getdataBaseActions().editCluster(((systemIdDataModel)this.dialogDone).getSystemID(), cluster.getId().getIdAsString(), this);

        return;
      }
    }
    else {
      // For removal, the node must exist in the Global; its current cluster comes from
      // isStoreConnectedToCluster, which gives null when it belongs to none.
      store = ((systemIdDataModel)this.dialogDone).getGlobal().getStoreBySn(nsmSerialNum);

      if (store == null)
      {
        new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ClusterEdit_Invis.storeNotFoundError"), JOptionPane.WARNING_MESSAGE);

        return;
      }

      cluster = ((systemIdDataModel)this.dialogDone).getGlobal().isStoreConnectedToCluster(store.getId());
      boolean isMultiSiteCluster = (cluster != null) && (((systemIdDataModel)this.dialogDone).getGlobal().isMultiSiteSANCluster(cluster));
      if (isMultiSiteCluster)
      {
        String[] msg = getWarningMessage((systemIdDataModel)this.dialogDone, cluster, nsmSerialNum, addingNew);
        String[] buttonText = { ApplicationMessages.getString("ClusterEdit_Invis.continueButtonText"), ApplicationMessages.getString("CommonText.Cancel") };

        String title = ApplicationMessages.getString("ClusterEdit_Invis.removeNodeConfirmationDialogTitle");

        int retValue = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), msg, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, buttonText, buttonText[1]);

        if (retValue != 0) {
          return;
        }

        // Unlike the add call, this one also passes the node's serial number.
        dataBaseActions.getdataBaseActions().editCluster(((systemIdDataModel)this.dialogDone).getSystemID(), cluster.getId().getIdAsString(), this, nsmSerialNum);

        return;
      }

    }

    // Reached for a non-multi-site cluster, or when the add-path lookup left cluster null.
    if (cluster == null)
    {
      new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ClusterEdit_Invis.accessClusterFailedError"), JOptionPane.WARNING_MESSAGE);

      return;
    }

    Cluster.Store[] stores = new Cluster.Store[0];
    stores = cluster.getStores();

    // Collects the serial numbers of the current members except the node itself, so removal drops
    // it and adding does not list it twice. Example: members A, B, C and node B give [A, C] on
    // removal; adding D to A, B, C gives [A, B, C, D].
    for (int i = 0; i < stores.length; i++)
    {
      String thisSerialNum = ((systemIdDataModel)this.dialogDone).getGlobal().getStore(stores[i].getStore()).getNsmSN().toString();
      if (thisSerialNum.equals(nsmSerialNum))
      {
        continue;
      }

      buildClusterList.add(thisSerialNum);
    }

    if (addingNew)
    {
      buildClusterList.add(nsmSerialNum);
    }

    this.close_even_on_error = true;
    String clusterName = cluster.getClusterName().toString();
    String description = cluster.getDescription().toString();

    try
    {
      Id model = null;

      // The arrays are parallel: index i holds a member's store id and the id of that store's
      // first device group.
      Id[] storeIDs = new Id[buildClusterList.size()];
      Id[] devGroupIDs = new Id[buildClusterList.size()];

      DbdMessage newCluster = null;

      for (int i = 0; i < buildClusterList.size(); i++)
      {
        Store newStore = ((systemIdDataModel)this.dialogDone).getGlobal().getStoreBySn(buildClusterList.get(i));

        if (newStore == null)
        {
          String errorMessage = ApplicationMessages.getFormattedString("ClusterEdit_Invis.accessStoreFailedError", new Object[] { clusterName });

          throw new StoreException(errorMessage);
        }
        storeIDs[i] = newStore.getId();
        devGroupIDs[i] = newStore.getDeviceGroups()[0].getId();

        // A store that is in no cluster and whose status is Warning or worse needs confirmation; a
        // true result from ClusterEditWithWarningConfirm abandons the edit with nothing queued.
        if ((((systemIdDataModel)this.dialogDone).getGlobal().isStoreConnectedToCluster(storeIDs[i]) == null) && (((systemIdDataModel)this.dialogDone).buildStoreStatusString(storeIDs[i].getIdAsString(), true).getStatus().compareTo(ItemStatus.Warning) >= 0))
        {
          boolean cancelOperation = ClusterEdit.ClusterEditWithWarningConfirm(this);

          if (cancelOperation) {
            return;
          }

        }

      }

      // An empty list means the last node was removed. The cluster is deleted only if it has no
      // volume stacks; otherwise the edit is refused, naming the host of the cluster's first
      // listed store. Example: removing the sole node of a cluster with volumes shows the in-use
      // error.
      if (storeIDs.length > 0)
      {
        newCluster = Operation.clusterSetOp(cluster.getId(), model, storeIDs, devGroupIDs, description, (systemIdDataModel)this.dialogDone, false);
      }
      else
      {
        VolumeStack[] vs = cluster.getVolumeStacks(((systemIdDataModel)this.dialogDone).getGlobal(), false);

        if ((vs == null) || (vs.length <= 0))
        {
          newCluster = Operation.clusterDelete(cluster.getId(), (systemIdDataModel)this.dialogDone, false);
        }
        else
        {
          Cluster.Store selectedStore = stores[0];

          String storeSerialNum = ((systemIdDataModel)this.dialogDone).getGlobal().getStore(selectedStore.getStore()).getNsmSN().toString();

          String siteName = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(storeSerialNum, selectedStore.getStore().getIdAsString(), ((systemIdDataModel)this.dialogDone).getSystemID());

          new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("ClusterEdit_Invis.clusterInUseError", new Object[] { siteName }), JOptionPane.WARNING_MESSAGE);

          b_cancel_actionPerformed(null);

          return;
        }
      }

      // Only queues the operation; it is committed by the b_ok_actionPerformed call after the try
      // block.
      addActionToDo(newCluster);
    }
    catch (StoreException e) {
      error(e.getMessage());
      b_cancel_actionPerformed(null);

      return;
    }
    catch (MixBladesInClusterException e)
    {
      // Unlike the other failures, a mixed-blades error shows its message without calling
      // b_cancel_actionPerformed.
      new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getString("new_cluster_step.mixBladesInClusterError"), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);

      return;
    }
    catch (PairedBladesMissingException e)
    {
      new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(), e.getMessage(), JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.Newline);

      b_cancel_actionPerformed(null);

      return;
    }
    catch (Exception e) {
      error(ApplicationMessages.getFormattedString("ClusterEdit_Invis.editClusterFailedError", new Object[] { clusterName }));
      b_cancel_actionPerformed(null);

      return;
    }

    // Commits the queued operation. anyFaliures is checked again afterwards, so the follow-up
    // steps run only if nothing failed.
    super.b_ok_actionPerformed(null);

    if (!anyFaliures())
    {
      if (addingNew)
      {
        String clusterID = cluster.getId().getIdAsString();
        // After a node is added to a cluster for which clusterContains85SP1 holds, a health wait
        // dialog is started for that cluster's id.
        if (cluster.clusterContains85SP1(((systemIdDataModel)this.dialogDone).getGlobal())) {
          WaitFor waitForMGHealthData = new WaitFor(this, ((systemIdDataModel)this.dialogDone).getSystemID(), 0, 0, false, false, false, 0L, false, false, null, null, false, false, true, false, false, clusterID);

          WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(waitForMGHealthData);
        }
      }
      // Selects the moved node in the tree after both adding and removing.
      TreeViewPanel tvp = MasterComponent.getMasterComponent().getTreeView();
      tvp.selectTreeNode(tvp.getNsmNode(nsmSerialNum), false);
    }
  }

  /**
   * Builds the confirmation text as an array of lines: the warning lines, a "\n" entry, the
   * continue lines, a "\n" entry, then the cancel lines. If any argument is null, only the
   * load-failure message is returned. The removal warning names the node's host; the add warning
   * names the cluster and uses the add cancel text.
   */
  public String[] getWarningMessage(systemIdDataModel dataModel, Cluster cluster, String nsmSerialNumber, boolean addingNew)
  {
    String[] msg;
    if ((dataModel == null) || (cluster == null) || (nsmSerialNumber == null))
    {
      GUI_ErrorDialog rc = new GUI_ErrorDialog();
      msg = rc.BreakStringIntoArray(ApplicationMessages.getString("ClusterEdit_Invis.loadStorageNodeInfoFailedError"));

      return msg;
    }

    String hostname = getStoreHostname(dataModel.getGlobal(), nsmSerialNumber, dataModel);
    String warning = ApplicationMessages.getFormattedString("ClusterEdit_Invis.multiSiteWarning", new Object[] { hostname, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site });

    String continueMessage = ApplicationMessages.getString("ClusterEdit_Invis.continueMessage");
    String cancelMessage = ApplicationMessages.getString("ClusterEdit_Invis.cancelRemoveMessage");

    if (addingNew)
    {
      warning = ApplicationMessages.getFormattedString("ClusterEdit_Invis.multiSiteWarningCluster", new Object[] { cluster.getClusterName().toString(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site });

      cancelMessage = ApplicationMessages.getString("ClusterEdit_Invis.cancelAddMessage");
    }

    GUI_ErrorDialog rc = new GUI_ErrorDialog();
    String[] warningStr = rc.BreakStringIntoArray(warning);
    String[] continueStr = rc.BreakStringIntoArray(continueMessage);
    String[] cancelStr = rc.BreakStringIntoArray(cancelMessage);

    // Size example: 2 warning lines, 1 continue line and 1 cancel line give 2 + 1 + 1 + 1 + 1 = 6
    // slots.
    msg = new String[warningStr.length + 1 + continueStr.length + 1 + cancelStr.length];

    int start = 0;
    System.arraycopy(warningStr, 0, msg, start, warningStr.length);

    // Each separator goes right after the block before it, and start then moves past it: with 2
    // warning lines, "\n" is at index 2 and the continue lines start at 3.
    msg[(start + warningStr.length)] = "\n";
    start += warningStr.length + 1;

    System.arraycopy(continueStr, 0, msg, start, continueStr.length);

    msg[(start + continueStr.length)] = "\n";
    start += continueStr.length + 1;

    System.arraycopy(cancelStr, 0, msg, start, cancelStr.length);

    return msg;
  }

  /**
   * Falls back to the not-applicable text when the serial number is unknown or the store id string
   * is null; otherwise the host name comes from HydraDataModel for this system id.
   */
  private String getStoreHostname(Global g, String nsmsn, systemIdDataModel dataModel)
  {
    Store s = g.getStoreBySn(nsmsn);
    if (s == null)
    {
      return ApplicationMessages.getString("CommonText.notApplicable");
    }
    String storeId = s.getId().getIdAsString();
    if (storeId == null)
    {
      return ApplicationMessages.getString("CommonText.notApplicable");
    }

    return HydraDataModel.getOurDataModel().getNsmOrStoreHostName(nsmsn, storeId, dataModel.getSystemID());
  }

  /**
   * Carries a localized message when a member store cannot be found; init catches it and shows the
   * message through error.
   */
  class StoreException extends Exception
  {
    private static final long serialVersionUID = -2179530367738225255L;

    public StoreException(String message)
    {
      super(message);
    }
  }
}
