/*
 * Builds the contents of the CV tab: a read-only tree of license warnings drawn from the shared
 * Global state and the two violation counts given to the constructor. The constructor stores those
 * inputs and then calls jbInit, which lays out a scroll pane holding the tree and fills a hidden
 * root with nodes. Evaluation-period warnings appear only at the 60 capability level. Virtual
 * Manager and secondary snapshot rows appear at the lower levels when their counts are above zero.
 * At the 60 level there is one node per storage module that has at least one feature violation.
 * The tree model is then reloaded and every row expanded.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.LicenseData;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.LicNode;
import com.selrenor.scc.scc_details.LicNodeRenderer;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.Master_String_Res;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class is the contents of the CV tab
 *
 */
public class License_CV_Panel extends JPanel {
   private final String CVS_INFO_STR = "$Id: License_CV_Panel.java,v 1.41 2006/06/15 16:29:33 jdoe Exp $";
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
   private JTree jTree1 = new JTree();
   /**
    * Violation counts supplied by the caller; jbInit only checks whether each is above zero and
    * shows its value.
    */
   private int secSnapSchViolations = 0;
   private int virtManViolations = 0;
   private Global global = null;

   /**
    * constructor
    */
   public License_CV_Panel(int secSnapSchViolations, int virtManViolations, Global global) {
      // These fields must be set before jbInit runs, because jbInit reads all three.
      this.secSnapSchViolations = secSnapSchViolations;
      this.virtManViolations = virtManViolations;
      this.global = global;
      try {
         jbInit();
      } catch (Exception v_e) {
         // Any exception from jbInit is reported here, including a null global dereferenced there,
         // and the panel is left as far as it got.
         SCC.DisplayAndWriteException(v_e);
      }
   }

   /**
    * set up layout and add stuff
    * @throws Exception
    */
   void jbInit() throws Exception {
      this.setLayout(gridBagLayout1);
      jScrollPane1.setPreferredSize(new Dimension(540, 200));
      jScrollPane1.getViewport().add(jTree1, null);
      jTree1.setShowsRootHandles(true);
      jTree1.setAutoscrolls(true);
      jTree1.setRootVisible(false);
      // With a null selection model, tree rows cannot be selected, so the tree only displays.
      jTree1.setSelectionModel(null);
      jTree1.setCellRenderer(new LicNodeRenderer());

      // Grid cell (0,2) spanning two columns, with weights of 1.0 and BOTH fill, so the scroll
      // pane takes all the free space.
      this.add(jScrollPane1, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
              , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
      // The root is hidden by setRootVisible(false), so its children show as the top-level rows.
      DefaultMutableTreeNode m_nRoot = new DefaultMutableTreeNode();
      jTree1.setModel(new DefaultTreeModel(m_nRoot));

      // Expiry is tested first, so the countdown message shows only while the evaluation is
      // running and not yet expired.
      if (global.canDo60Stuff()) {
         if (global.isTimeBombExpired()) {
            GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
            String txt = errDlg.CreateHtmlBrokenString(
                  "You are using unlicensed features and you have exceeded your evaluation period. Volumes and snapshots attached to clusters containing license violations are unavailable until you stop using unlicensed features (remove the components that are causing the violations) or purchase these features."
                  , 75, false, "#FF0000");
            LicNode tempNode = new LicNode(txt, ItemStatus.Warning, null);
            m_nRoot.add(tempNode);
         } else if (global.isTimeBombRunning()) {
            GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
            String txt = errDlg.CreateHtmlBrokenString(
                  "You have " + global.TimeLeftOnBomb() + " left in your evaluation period. After the evaluation period volumes and snapshots attached to clusters containing license violations will become unavailable."
                  , 75, false, "#FF0000");
            LicNode tempNode = new LicNode(txt, ItemStatus.Warning, null);
            m_nRoot.add(tempNode);
         }
      }

      // Runs only for the 41 level without the 60 level; at the 60 level the per-module section
      // below is used instead.
      if (global.canDo41Stuff() && (!global.canDo60Stuff())) {
         String VirtManString = "";
         // The Yes/No text is always built, but the node is added only when violations exist.
         if (global.licData.Lic_VM(global)) {
            VirtManString = "Yes" + " " + "Virtual Manager";
         } else {
            VirtManString = "No" + " " + "Virtual Manager";
         }
         // For example, three violations and a licensed VM give "Yes Virtual Manager (in violation
         // by 3 Storage Modules)".
         if (virtManViolations > 0) {
            VirtManString += " (in violation by " + virtManViolations + " " + "Storage Module" + "s)";
         }
         if (virtManViolations > 0) {
            LicNode virtManNode = new LicNode(VirtManString, ItemStatus.Warning, IconNames.getIconNames().feature_not_licensed_is_used);
            m_nRoot.add(virtManNode);
         }
      }

      // Same pattern as the Virtual Manager block: the label is built, but a node is added only
      // when secSnapSchViolations is above zero.
      if (global.canDo50Stuff() && (!global.canDo60Stuff())) {
   
         String secondarySnapsString = global.licData.Lic_SecondarySnaps(global) + " " + "Storage Module" + Master_String_Res.getMaster_String_Res().lhn_str_2890;
         if ((secSnapSchViolations) > 0) {
            secondarySnapsString += " (in violation by " + (secSnapSchViolations) + " " + "Storage Module" + "s)";
         }
         if ((secSnapSchViolations) > 0) {
            LicNode secondarySnapNode = new LicNode(secondarySnapsString, ItemStatus.Warning, IconNames.getIconNames().feature_not_licensed_is_used);
            m_nRoot.add(secondarySnapNode);
         }
      }
      if (global.canDo60Stuff()) {
         ArrayList arr = new ArrayList();
         // Collects the distinct serial numbers of devices whose DB manager id matches this
         // system; the contains check drops duplicate serials.
         for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++) {
            CNUSDevice dev = HydraDataModel.getOurDataModel().GetDevice(i);
            if (null != dev && dev.getDBManagerId().equals(global.getSystemId()) && !arr.contains(dev.getSerialNumber())) {
               arr.add(dev.getSerialNumber());
            }
         }
         for (int i = 0; i < (arr.size()); i++) {
            // This default label stays when no device is found for the serial; otherwise it is
            // replaced with the hostname.
            DefaultMutableTreeNode nsm = new DefaultMutableTreeNode("Storage Module" + " not found on the network.");
            CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN((String) arr.get(i));
            if (null != dev) {
               nsm = new DefaultMutableTreeNode("Storage Module" + " " + dev.getHostname());
            }
            boolean containsViolators = false; //must have at least one violation to show up
            // When no store is found for the serial, no children are added and containsViolators
            // stays false, so the module is not shown.
            Store st = this.global.getStoreBySn((String) arr.get(i));
            if (st != null) {
               ArrayList localAL = new ArrayList();

               // No clustering license
               if (!st.isRegisteredForClustering()) {

                  // Node string variable
                  String violationMessage = "Not licensed for " + Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering;

                  // Check for non-violator
                  Cluster potentialViolator = global.licData.isNSMViolatingClusteringFeature(global, st.getNsmSN().toString());
                  // A non-null cluster means the module is in violation; its name is used in the
                  // message.
                  if (null != potentialViolator) {

                     // Mark found
                     containsViolators = true;

                     // Special Case: Virtual Manager NSM
                     if (potentialViolator.getClusterName().toString().equals(Cluster.VM_NAME)) {
                        // A cluster named Cluster.VM_NAME gets "because of" wording instead of "in
                        // cluster".
                        violationMessage += " (in violation because of " + potentialViolator.getClusterName() + ")";

                        // Normal Case
                     } else {
                        violationMessage += " (in violation in cluster " + potentialViolator.getClusterName() + ")";
                     }

                     // Update the local array list
                     LicNode managedSnapNode = new LicNode(violationMessage, ItemStatus.Warning, IconNames.getIconNames().feature_not_licensed_is_used);
                     localAL.add(managedSnapNode);
                  }
               }

               // No Managed Snapshots license
               if (!st.isRegisteredForManagedSnap()) {

                  // Node string variable
                  String violationMessage = "Not licensed for " + Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot;

                  // Check for non-violator
                  Object potentialViolator = global.licData.isNSMViolatingManSnapFeature(global, st.getNsmSN().toString());
                  // Each of the three feature checks works the same way: a non-null violator from
                  // LicenseData adds one warning child and marks the module.
                  if (null != potentialViolator) {

                     // Mark found
                     containsViolators = true;

                     // Update the local array list
                     violationMessage = UserLocaleMessageFormat.format(LicenseData.getManagedSnapshotViolationFormat(potentialViolator), new Object[] {violationMessage});
                     // The "Not licensed for ..." text is passed as the only argument to the
                     // format that LicenseData picks for this violator.
                     LicNode managedSnapNode = new LicNode(violationMessage, ItemStatus.Warning, IconNames.getIconNames().feature_not_licensed_is_used);
                     localAL.add(managedSnapNode);
                  }
               }

               // No Remote Copy license
               if (!st.isRegisteredForRmtCP()) {

                  // Node string variable
                  String violationMessage = "Not licensed for " + Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy;

                  // Check for non-violator
                  Object potentialViolator = global.licData.isNSMViolatingRmtCPFeature(global, st.getNsmSN().toString());
                  // Remote copy follows the managed snapshot pattern, with its own format chosen
                  // from the violator.
                  if (null != potentialViolator) {

                     // Mark found
                     containsViolators = true;

                     // Update the local array list
                     violationMessage = UserLocaleMessageFormat.format(LicenseData.getRmtCpyViolationFormat(potentialViolator), new Object[] {violationMessage});
                     LicNode managedSnapNode = new LicNode(violationMessage, ItemStatus.Warning, IconNames.getIconNames().feature_not_licensed_is_used);
                     localAL.add(managedSnapNode);
                  }
               }

               // The children are sorted by their text, ignoring case. Since every message starts
               // with "Not licensed for ", the order follows the feature name.
               LicNode[] arr2 = (LicNode[]) localAL.toArray(new LicNode[localAL.size()]);
               Arrays.sort(arr2, new Comparator<LicNode>() {
                  public int compare(LicNode o1, LicNode o2) {
                     return o1.toString().compareToIgnoreCase(o2.toString());
                  }
               });
               for (int j = 0; j < arr2.length; j++) {
                  nsm.add(arr2[j]);
               }

            }
            // Modules with no violation are left out entirely, even when the device lookup
            // succeeded.
            if (containsViolators) {
               m_nRoot.add(nsm);
            }
         }
      }

      ((DefaultTreeModel) jTree1.getModel()).reload();
      // getRowCount is re-read on every pass. Expanding row i inserts its children just after it,
      // so later passes also expand the module nodes.
      for (int i = 0; i < jTree1.getRowCount(); i++) {
         jTree1.expandRow(i);
      }


   }
}
