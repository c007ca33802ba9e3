/*
 * Collects the settings for a new volume, either a primary volume or a remote copy, and submits
 * the create request for the chosen cluster. Create picks a constructor from the owner window
 * type, init rejects a group with no clusters, and childInit wires listeners and lays out the
 * shared panel. Until the user touches a threshold, each change to the size or its units is
 * mirrored into the hard and soft quota fields. On OK the fields are validated, the create message
 * is queued, the name is appended to the caller's buffer, availability and auto-grow data are
 * updated, and the new volume is selected in the tree view.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.scc_dialogs.LicenseContinue_Dialog;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_display.VolumeTreeNode;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class VolumeAdd extends VolumeBase
{
   private final String CVS_INFO_STR = "$Id: VolumeAdd.java,v 1.38 2006/06/26 19:56:30 asmith Exp $";

   private String clusterName = null;
   private StringBuffer volName = null;
   /**
    * Keeps the mode given at creation, because setUpRemoteVsPrimary can later change
    * isRemoteVolumeCopy while one of its enable flags still depends on the original mode.
    */
   private boolean origRmtCopy = false;
   /**
    * Set once the user edits a quota field or its units; from then on, size changes no longer
    * overwrite the thresholds for the rest of this dialog's life.
    */
   private boolean _thresholdValuesChanged = false;

   /**
    * volName acts as an output: on a successful OK the new volume's name is appended to it, so the
    * caller can read it back.
    */
   public static VolumeAdd Create(Component parent,
                DialogDone doneTarget, String clusterName, Global global,
                boolean remoteCopy, StringBuffer volName)
   {
      Window owner = (new GUI_Utilities()).getWindowForComponent(parent);

      if (owner instanceof Dialog)
         return new VolumeAdd((Dialog)owner, doneTarget, clusterName, global,
                        remoteCopy, volName);
      return new VolumeAdd((Frame)owner, doneTarget, clusterName, global, remoteCopy, volName);
   }

   private VolumeAdd(Frame owner, DialogDone doneTarget, String clusterName, Global global,
             boolean  remoteCopy, StringBuffer volName )
   {
      super(owner, doneTarget, null, global, "New "+"Volume"); // lets use only the title for an add dialog
      init(clusterName, global, remoteCopy, volName);
   }

   private VolumeAdd(Dialog owner, DialogDone doneTarget, String clusterName, Global global,
             boolean remoteCopy, StringBuffer volName)
   {
      super(owner, doneTarget, null, global, "New "+"Volume"); // lets use only the title for an add dialog
      init(clusterName, global, remoteCopy, volName);
   }

   private void init(String clusterName, Global global, boolean remoteCopy, StringBuffer volName)
   {
      // The mode is stored before the failure check, so both fields hold the requested mode even
      // when init returns early.
      isRemoteVolumeCopy = remoteCopy;
      origRmtCopy = isRemoteVolumeCopy;
      this.volName = volName;

      // don't continue if some error had occured
      if (anyFaliures())
         return;

      // With zero clusters the dialog is cancelled before childInit, so the panel is never built
      // or added.
      if (global.getClusters().length == 0)
      {  // tell the user that he must create a cluster first...
         error(" There must be at least one cluster in the management group to create a volume. First create a cluster and then create a volume.");
         b_cancel_actionPerformed(null);
         return;
      }

      this.clusterName = clusterName;
      childInit();

   }

   private void childInit()
   {
      addWindowListener(
         new WindowAdapter() {
         public void windowOpened(WindowEvent we) {
            // Focus is requested only once the window has opened, when the request can take
            // effect.
            volBasePanel.snapVolNameTextField.requestFocusInWindow();
         }
      });

      jButtonHelp.setHelpID("VolumeNew");
      volBasePanel.nameLabel.setText("Volume"+" Name:");

      // false here means the size fields are not prefilled.
      setUpRemoteVsPrimary(false, isRemoteVolumeCopy);

      buildFields(null, clusterName, true);

      setUpCopyListeners();

      addCenterComponent(volBasePanel);

      setPosition();
   }

   private void setUpCopyListeners()
   {
      //listent to the volume size fields
      volBasePanel.lengthTextField.getDocument().addDocumentListener(new SizeListener());
      // Every key event marks the thresholds as changed, including keys that leave the text
      // unchanged, such as arrow keys.
      volBasePanel.softQuotaTextField.addKeyListener(new ThresholdListener());
      volBasePanel.hardQuotaTextField.addKeyListener(new ThresholdListener());

      // listen for changes on the combo boxes;
      volBasePanel.lengthUnitsComboBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            copySizeUnits();
         }
      });

      // setFieldData can fire action events on these combos while sizes are being copied; the flag
      // check ignores those, so only a user's unit choice stops the mirroring.
      volBasePanel.hardQuotaUnitsComboBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            if (!_copyingSizeUnitsToThresholds)
               _thresholdValuesChanged = true;
         }
      });

      volBasePanel.softQuotaUnitsComboBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            if (!_copyingSizeUnitsToThresholds)
               _thresholdValuesChanged = true;
         }
      });
   }

   /**
    * Example: the user types 10 in the length field with GB selected and has not touched any
    * threshold; both quota fields then become 10 with GB.
    */
   private void copySizeUnits()
   {
      if (!_thresholdValuesChanged)
      {
         String size = volBasePanel.lengthTextField.getText();
         String units = (String)volBasePanel.lengthUnitsComboBox.getSelectedItem();

         // The flag brackets the two programmatic updates so that the combo listeners treat them
         // as copies and not as user edits.
         _copyingSizeUnitsToThresholds = true;

         setFieldData(volBasePanel.hardQuotaTextField, volBasePanel.hardQuotaUnitsComboBox, size, units);
         setFieldData(volBasePanel.softQuotaTextField, volBasePanel.softQuotaUnitsComboBox, size, units);

         _copyingSizeUnitsToThresholds = false;
      }
   }

   /**
    * Fires on every insert and removal, so each keystroke in the length field copies the size
    * again.
    */
   class SizeListener implements javax.swing.event.DocumentListener
   {
      public void changedUpdate(javax.swing.event.DocumentEvent documentEvent) {
         copySizeUnits();
      }
      public void insertUpdate(javax.swing.event.DocumentEvent documentEvent) {
         copySizeUnits();
      }
      public void removeUpdate(javax.swing.event.DocumentEvent documentEvent) {
         copySizeUnits();
      }
    }

    class ThresholdListener implements java.awt.event.KeyListener
    {
      public void keyPressed(KeyEvent keyEvent)
      {
         _thresholdValuesChanged = true;
      }
      public void keyReleased(KeyEvent keyEvent)
      {
         _thresholdValuesChanged = true;
      }
      public void keyTyped(KeyEvent keyEvent)
      {
         _thresholdValuesChanged = true;
      }
    }

    void setUpRemoteVsPrimary(boolean prefillSize, boolean remoteVolumes)
    {
       isRemoteVolumeCopy = remoteVolumes;

       if (isRemoteVolumeCopy)
       {
          setTitle("New Remote Volume");
          topTextJLabel.setText("New Remote Volume");
       }
       else
       {
          setTitle("New "+"Volume");
          topTextJLabel.setText("New "+"Volume");
       }

       // Several enable flags are the inverse of remote mode; the others depend on the original
       // mode and on whether the management group supports the 5.0 or 6.0 features.
       volBasePanel.enableAndDisableControls(true, true, !isRemoteVolumeCopy,
                     !isRemoteVolumeCopy, !isRemoteVolumeCopy, true,
                     !isRemoteVolumeCopy,!isRemoteVolumeCopy,!isRemoteVolumeCopy,
                     true,        global.canDo50Stuff(), !origRmtCopy,
                      global.canDo60Stuff(), global.canDo50Stuff());

       if (prefillSize)
          prefilSizeFields(null);
    }

   // If the user hit ok, do it
   protected void b_ok_actionPerformed(ActionEvent e)
   {
      dbFields dbfs = new dbFields();

      // getFields fills dbfs; a false return leaves the dialog open without sending anything.
      if (!getFields(dbfs, true))
         return;

      // The cluster is looked up again by name at submit time; if no cluster has that name, an
      // error is shown and the dialog stays open.
      Cluster clst = global.getCluster(new Name(dbfs.clusterName));
      if (clst == null)
      {
         error("A cluster named '"+dbfs.clusterName+"' does not exist.");
         return;
      }

      try
      {
         DbdMessage msg = null;

         if (isRemoteVolumeCopy)
         {
            // A remote copy first needs the user to confirm the licensing dialog; declining
            // returns without building a request.
            if (!LicenseContinue_Dialog.GetContinueFlagFromUserDialog(
               5,
               this,((systemIdDataModel)dialogDone).getGlobal(), clst.getId(),
               null, null))
               return;

            // Only a primary volume sends length and quotas; a remote copy is created without
            // them.
            msg = Operation.createSecondaryVolume(dbfs.volumeName,
                                                  clst.getId(),
                                                  dbfs.nReplicaField,
                                                  false,
                                                  dbfs.description,
                                                  (systemIdDataModel)dialogDone,
                                                  false);
         }
         else
         {
            msg = Operation.volumeAdd(dbfs.volumeName,
                                      clst.getId(),
                                      dbfs.nReplicaField,
                                      dbfs.length,
                                      dbfs.quotaHard,
                                      dbfs.quotaSoft,
                                      false,
                                      dbfs.description,
                                      (systemIdDataModel)dialogDone,
                                      false);
         }

         // The name is appended only after the message has been built, and it is later used to
         // find the new volume for tree selection.
         volName.append(dbfs.volumeName);
         addActionToDo(msg);
      }
      catch (Exception ex)
      {
         // Any exception while building the request abandons OK through the communication-failure
         // path.
         bailBecauseCommunicationFailed(ex);
         return;
      }

      super.b_ok_actionPerformed(e);


    // Both updates receive the new fields with no existing volume; a false return skips the second
    // super call and the tree selection.
    if (!VolumeProperty.updateAvailData(dbfs, null, this))
        return;

    if (!VolumeProperty.updateAutoGrowData(dbfs, null, this))
        return;

    super.b_ok_actionPerformed(e);



    // Here is the code that highlights the newly created icon.

    TreeViewPanel tvp = MasterComponent.getMasterComponent().getTreeView();

    // If the model does not yet contain a volume with this name, nothing is selected.
    Volume vol = ((systemIdDataModel)dialogDone).getGlobal().getVolume( new Name(volName.toString()));

    if (vol != null)
    {
        // The tree node is found by the volume id string; if there is no node yet, the selection
        // is skipped.
        VolumeTreeNode nv = tvp.getVolumeNode( vol.getId().getIdAsString());

        if(nv != null) {
            tvp.selectTreeNode(nv);
        }
    }


   }
}
