/*
 * Edits an existing volume through the VolumeBase_1 panel, including converting it between a
 * primary volume and a remote copy. The constructors record whether the volume is a remote copy,
 * then childInit sets focus, labels and control states and fills the fields. On OK the fields are
 * gathered into a dbFields_1. A type change is queued and submitted first, with the dialog kept
 * open, and the fields are rebuilt. Then a chain of update helpers compares each field with the
 * VolumeStack and queues an Operation message only for values that changed, in an order that
 * depends on the replica count. The static helpers take the dialog as a parameter, queuing
 * messages and reporting failures through it.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.NoInitialFocusJOptionPane;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class VolumeProperty_1 extends VolumeBase_1
{
   private static final long serialVersionUID = -7894725748225675862L;

   /**
    * Uses the Dialog constructor when the owning window is a Dialog, and the Frame constructor
    * otherwise.
    */
   static public VolumeProperty_1 Create(Component parent,
                                         DialogDone dialogDone,
                                         VolumeStack vol,
                                         boolean rmtVol)
   {

      Window window = (new GUI_Utilities()).getWindowForComponent(parent);

      if (window instanceof Dialog)
         return new VolumeProperty_1((Dialog) window,
                                     dialogDone,
                                     vol,
                                     rmtVol);
      return new VolumeProperty_1((Frame) window,
                                  dialogDone,
                                  vol,
                                  rmtVol);
   }

   private VolumeProperty_1(Frame parent,
                            DialogDone dialogDone,
                            VolumeStack inVol,
                            boolean rmtVol)
   {

      super(parent,
            dialogDone,
            inVol,
            ApplicationMessages.getString("VolumeProperty_1.title"));

      // isRemoteVolumeCopy tracks the mode being shown. origRmtCopy keeps the volume's type as
      // last confirmed, and volumeTypeChanged compares the radio buttons against it.
      isRemoteVolumeCopy = rmtVol;
      origRmtCopy = isRemoteVolumeCopy;
      // If the base construction recorded a failure, the dialog is not built any further.
      if (anyFaliures())
         return;

      // A null volume shows an error and cancels before childInit, which would dereference
      // stackObj.
      if (stackObj == null) {
         error(ApplicationMessages.getString("VolumeProperty_1.selectVolumeError"));
         b_cancel_actionPerformed(null);
         return;
      }
      childInit(); // calls build fields
   }

   /**
    * @wbp.parser.constructor
    */
   private VolumeProperty_1(Dialog parent,
                            DialogDone dialogDone,
                            VolumeStack inVol,
                            boolean rmtVol)
   {

      super(parent,
            dialogDone,
            inVol,
            ApplicationMessages.getString("VolumeProperty_1.title"));

      isRemoteVolumeCopy = rmtVol;
      origRmtCopy = isRemoteVolumeCopy;
      if (anyFaliures())
         return;

      if (stackObj == null) {
         error(ApplicationMessages.getString("VolumeProperty_1.selectVolumeError"));
         b_cancel_actionPerformed(null);
         return;
      }
      childInit(); // calls build fields

   }

   private void childInit()
   {
      // Focus goes to the description field only once the window is actually open.
      addWindowListener(new WindowAdapter() {
         @Override
         public void windowOpened(WindowEvent e)
         {
            volBasePanel.descriptionTextField.requestFocus();
         }
      });

      this.jButtonHelp.setHelpID("VolumeEdit");

      volBasePanel.nameLabel.setText(ApplicationMessages.getString("VolumeProperty_1.volumeLabelText"));

      // Passing false leaves the size fields alone; buildFields then fills every field from
      // stackObj.
      setUpRemoteVsPrimary(false, isRemoteVolumeCopy);
      buildFields(stackObj, null, true);

      addCenterComponent(volBasePanel);
      setPosition();
   }

   /**
    * Sets the title and the enabled state of each panel control for the given mode. Most controls
    * are disabled for a remote copy. Type-dependent controls are disabled while volumeTypeChanged
    * is true, and capability-gated controls also need a non-null global that reports canDo50Stuff
    * or canDo60Stuff. Size fields are refilled only when initializeSizeFields is true.
    */
   void setUpRemoteVsPrimary(boolean initializeSizeFields, boolean rmtBackup)
   {
      isRemoteVolumeCopy = rmtBackup;

      if (isRemoteVolumeCopy) {
         setTitle(ApplicationMessages.getString("VolumeProperty_1.titleRemote"));
      } else {
         setTitle(ApplicationMessages.getString("VolumeProperty_1.title"));
      }

      Global glb = ((systemIdDataModel) this.dialogDone).getGlobal();

      volBasePanel.enableAndDisableControls(false,
                                            true,
                                            !isRemoteVolumeCopy,
                                            !isRemoteVolumeCopy,
                                            !isRemoteVolumeCopy,
                                            !volumeTypeChanged,
                                            !isRemoteVolumeCopy,
                                            !isRemoteVolumeCopy,
                                            !isRemoteVolumeCopy,
                                            !volumeTypeChanged,
                                            (glb != null && glb.canDo50Stuff()) && !volumeTypeChanged,
                                            true,
                                            (glb != null && glb.canDo60Stuff()) && !volumeTypeChanged,
                                            (glb != null && glb.canDo50Stuff()) && !volumeTypeChanged
      );

      // The else binds to the inner if. With initializeSizeFields true, a volume that was a remote
      // copy and has not changed type gets null (sizes left unfilled); any other case is filled
      // from stackObj. With initializeSizeFields false, nothing is filled.
      if (initializeSizeFields)

         if (origRmtCopy && !volumeTypeChanged) {

            // dont populate sizes
            prefilSizeFields(null);
         }

         else
            prefilSizeFields(stackObj);

   }

  
   
   /////////////////////////////////////////////////////////////////////////     
   // THESE ARE THE ACTIONS PERFORMED BY OK , WHICH THE
   // USERS WANTS TO MAKE TO A VOLUME
   /////////////////////////////////////////////////////////////////////////  
   @Override
   protected void b_ok_actionPerformed(ActionEvent evt)
   {
     
      // Clears any earlier failure so that updateAvailData and updateAutoGrowData, which stop when
      // anyFaliures is true, can run on this attempt.
      resetAnyFailure(); // resetting failure
      dbFields_1 dbf = new dbFields_1();

      // get updated values from fields
      if (!getFields(dbf, true))
         return;

      // find out if user made any changes to the type of volume
      // and make the necessary changes by calling the methods below
      volumeTypeChanged = volumeTypeChanged();
      // changeVolumeType updates origRmtCopy on success, so the check below sees the new type.
      // Remote to primary leaves origRmtCopy false and continues with the ordinary updates.
      // Primary to remote leaves it true and returns, as does any failed conversion.
      if (volumeTypeChanged) {
         boolean done = changeVolumeType(dbf);
         if (!done || (done && origRmtCopy))
            return;
      }
      Global glb = ((systemIdDataModel) this.dialogDone).getGlobal();

      // get the reference to the cluster selected in the dialog
      Cluster cluster = null;
      // Without a global there is nothing to compare against, so a warning naming the system ID is
      // shown and nothing is queued.
      if (glb == null) {
         new GUI_ErrorDialog().ShowErrorDlg(this,
         ApplicationMessages.getFormattedString("VolumeProperty_1.logInError",
         new Object[]{((systemIdDataModel) dialogDone).getSystemID()}),
         
         JOptionPane.WARNING_MESSAGE);
         return;
      }
      // The cluster is looked up by the name from the fields; a null result is reported by
      // updateClusterData.
      cluster = glb.getCluster(new Name(dbf.clusterName));

      if (!updateDescriptionData(dbf, this.stackObj, this))
         return;

      // When the replica count is not increasing (for example 3 to 2, or unchanged), the order is
      // availability, replication, cluster, then a base OK call, then length and quota. When it
      // increases (2 to 3), the order is cluster, length and quota, replication, then
      // availability.
      if (dbf.nReplicaField <= this.stackObj.getNReplica(((systemIdDataModel) this.dialogDone).getGlobal())) {
         if (!updateAvailData(dbf, this.stackObj, this))
            return;

         if (!updateReplicationData(dbf))
            return;

         if (!updateClusterData(dbf, cluster))
            return;

         // The base OK handling is invoked here with a null event, mid-sequence, and then again at
         // the end after the length, quota and autogrow messages are queued.
         super.b_ok_actionPerformed(null);

         if (!updateLengthAndQuotaData(dbf, this.stackObj, this))
            return;
      } // end of if (dbf.nReplicaField <=
      else {
         if (!updateClusterData(dbf, cluster))
            return;

         if (!updateLengthAndQuotaData(dbf, this.stackObj, this))
            return;

         if (!updateReplicationData(dbf))
            return;

         if (!updateAvailData(dbf, this.stackObj, this))
            return;

      }

      // Autogrow is queued last on both paths.
      if (!updateAutoGrowData(dbf, this.stackObj, this))
         return;

      super.b_ok_actionPerformed(evt);
   }

   // /////////
   // called if it is determined that the user wants to change vol type
   // /////////
   private boolean changeVolumeType(dbFields_1 dbf)
   {

      // If neither radio button is selected, newRemoteCopy keeps the original type.
      boolean newRemoteCopy = origRmtCopy; // default is no change

      // Remote to primary queues a single conversion. Primary to remote goes through the backup
      // dialog and then also queues any autogrow change.
      if (this.volBasePanel.asPrimary_rb.isSelected()) // REMOTE TO PRIMARY

      {
         // handle conversion from remote to primary vol
         if (!convertRemoteToPrimaryVol(dbf))
            return false;

         newRemoteCopy = false;
      }

      else if (this.volBasePanel.asRemote_rb.isSelected()) { // PRIMARY TO
                                                            // REMOTE
         if (!convertPrimaryToRemoveVol())
            return false;

         // conversion to remote was successful, so now let the autogrow
         // be properly set
         if (!updateAutoGrowData(dbf, this.stackObj, this))
            return false;

         newRemoteCopy = true;
      }

      // keep the dialog open while the type change is submitted
      shouldClose = false;
      // Submits the queued conversion through the base OK handling while shouldClose is false. On
      // failure it returns false, leaving origRmtCopy and stackObj as they were.
      super.b_ok_actionPerformed(null);
      if (anyFaliures())
         return false;

      // Cleared so that setUpRemoteVsPrimary re-enables the controls that are disabled while a
      // type change is pending.
      volumeTypeChanged = false; // reset to false

      // update the reference to stackObject,
      // as conversion may invalidate old ref
      stackObj = (VolumeStack) ((systemIdDataModel) dialogDone).getGlobal()
                                                               .getVolume(stackObj.getId());
      // After this, volumeTypeChanged and the check in b_ok_actionPerformed compare against the
      // new type.
      origRmtCopy = newRemoteCopy;
      setUpRemoteVsPrimary(false, origRmtCopy);
      buildFields(stackObj, null, true);

      // Restored so that a later base OK call closes the dialog as usual.
      shouldClose = true;
      return true;
   }

   /**
    * only when it going from remote primary or vice versa
    */
   public boolean volumeTypeChanged()
   {

      if (origRmtCopy && this.volBasePanel.asPrimary_rb.isSelected())
         return true;
      else if (!origRmtCopy && this.volBasePanel.asRemote_rb.isSelected())
         return true;

      return false;
   }

   // ////////////////////////////////////////////////////////////////////////
   // / This will convert the current main vol (on primary
   // / cluster) to remote vol (on another cluster).. for backup
   // ////////////////////////////////////////////////////////////////////////
   private boolean convertPrimaryToRemoveVol()
   {

      // The checks run in order: model, global, volume, top-of-stack, not already remote. The
      // first check that fails shows a warning and returns false before anything is queued.
      if ((systemIdDataModel) this.dialogDone == null) {
         new GUI_ErrorDialog().ShowErrorDlg(this,
         ApplicationMessages.getFormattedString("VolumeProperty_1.missingManagementGroupError",
         	 new Object[]{((systemIdDataModel)dialogDone).getSystemID()}),
         	 
         JOptionPane.WARNING_MESSAGE);
         return false;
      }

      // if global is null, don't proceeed
      if (((systemIdDataModel) dialogDone).getGlobal() == null) {
         new GUI_ErrorDialog().ShowErrorDlg(this,
         ApplicationMessages.getFormattedString("VolumeProperty_1.logInError",
         new Object[]{((systemIdDataModel) dialogDone).getSystemID()}),
          
         JOptionPane.WARNING_MESSAGE);
         return false;

      }

      // if volume is null, don't proceed
      if (stackObj == null) {
         new GUI_ErrorDialog().ShowErrorDlg(this,
         ApplicationMessages.getString("VolumeProperty_1.missingVolumeError"),
         
         JOptionPane.WARNING_MESSAGE);
         return false;

      }
      if (!stackObj.volumeIsTop(((systemIdDataModel) dialogDone).getGlobal())) {
         new GUI_ErrorDialog().ShowErrorDlg(this,
         ApplicationMessages.getString("VolumeProperty_1.selectExistingError"),
         
         JOptionPane.WARNING_MESSAGE);
         return false;
      }

      // check whether primary volume
      if (stackObj.isRemoteBackup_RC()) {
         new GUI_ErrorDialog().ShowErrorDlg(this,
         ApplicationMessages.getString("VolumeProperty_1.alreadyRemoteError"),
         
         JOptionPane.WARNING_MESSAGE);
         return false;

      }

      // The backup dialog is created from this volume, and its collected DbdMessages become this
      // dialog's queued actions.
      MakeVolumeBackup_Dialog mvb = MakeVolumeBackup_Dialog.Create(this,
                                                                   (systemIdDataModel) dialogDone,
                                                                   stackObj,
                                                                   "",
                                                                   true,
                                                                   false);
      ArrayList messages = mvb.getMessages();

      if (messages.size() < 1)
         return false;
      // don't give progress msgs. if there is no work
      else {
         // Each backup message is queued in list order.
         for (int i = 0; i < messages.size(); i++)
            addActionToDo((DbdMessage) messages.get(i));

         return true;
      }
   }

   // ////////////////////////////////////////////////////////////////////////
   // / This will convert the current remote vol (on secondary
   // / cluster) to a primary volume (on primary cluster).
   // ///////////////////////////////////////////////////////////////////////
   private boolean convertRemoteToPrimaryVol(dbFields_1 dbf)
   {

      try {
         addActionToDo(Operation.changeSecondaryVolumeToPrimary(true,
                                                                stackObj.getId(),
                                                                dbf.quotaHard,
                                                                dbf.quotaSoft,
                                                                (systemIdDataModel) dialogDone,
         								false));

      }
      catch (Exception e) {
         bailBecauseCommunicationFailed(e);
         return false;
      }

      return true;
   }

   /**
    * Returns false without queuing when the cluster is missing, when the global is missing, or
    * when the user declines the move warning. A move is queued only when the selected cluster's id
    * differs from the volume's current cluster.
    */
   private boolean updateClusterData(dbFields_1 dbf,
                                     Cluster cluster)
   {
      if (cluster == null) {
         error(ApplicationMessages.getFormattedString("VolumeProperty_1.clusterDoesNotExistError",
            	 new Object[]{dbf.clusterName}));
         return false;
      }

      Global glb = ((systemIdDataModel) this.dialogDone).getGlobal();
      if (glb == null) {
         new GUI_ErrorDialog().ShowErrorDlg(this,
         ApplicationMessages.getFormattedString("VolumeProperty_1.logInError",
         	 new Object[]{((systemIdDataModel)dialogDone).getSystemID()}),
         	 
         JOptionPane.WARNING_MESSAGE);
         return false;
      }

      // check to see if the cluster selected in the dialog is different from
      // the cluster that the volume is currently in
      Id currentClustID = stackObj.getCluster(glb);
      // The confirm dialog uses OK_CANCEL_OPTION; OK returns the same value as YES_OPTION, so
      // Cancel or closing the window aborts the move.
      if (!cluster.getId().equals(currentClustID)) {
         // notify users, if the cluster is running VIP+iSCSI
         if (is_ClusterUsingVIP_and_VolIscsiEnabled(stackObj, currentClustID, glb))
            if (JOptionPane.showConfirmDialog((new GUI_Utilities()).getWindowForComponent(this),
                                              (new GUI_ErrorDialog()).BreakStringIntoArray(ApplicationMessages.getString("VolumeProperty_1.unmountBeforeMoveWarning")),
                                              Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                              JOptionPane.OK_CANCEL_OPTION,
                                              JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
               return false;
         try {
            DbdMessage msg = null;
            // A null msg would still be queued; only an exception stops it here.
            msg = Operation.volumeCluster(stackObj.getId(), cluster.getId(), (systemIdDataModel) this.dialogDone, false);

            addActionToDo(msg);
         }
         catch (Exception e) {
            bailBecauseCommunicationFailed(e);
            return false;

         }
      } // end of if(!cluster.getId().equals(currentClustID))

      return true;
   }

   //////////////////////////////////////////
   // queues a description change if the description was edited
   //////////////////////////////////////////
   protected static boolean updateDescriptionData(dbFields_1 dbf,
                                                  VolumeStack stackObj,
                                                  VolumeBase_1 base)
   {

      // Queues a description change only when the text differs from the volume's current
      // description. Any exception aborts through the dialog passed in as base.
      if (!dbf.description.equals(stackObj.getDescription().toString())) {
         try {

            DbdMessage msg = null;
            msg = Operation.volumeDescription(
            								  true, 
            								  stackObj.getId(), 
            								  dbf.description, 
            								  (systemIdDataModel) base.dialogDone,
            								  false);
            base.addActionToDo(msg);
         }
         catch (Exception e) {
            base.bailBecauseCommunicationFailed(e);
            return false;
         }
      }
      return true;
   }

   private boolean updateReplicationData(dbFields_1 dbf)
   {
      // update replication data
      if (dbf.nReplicaField != stackObj.getNReplica(((systemIdDataModel) dialogDone).getGlobal())) {
         try {
            DbdMessage msg = null;

            msg = Operation.volumeReplica(stackObj.getId(),
                                          dbf.nReplicaField,
                                          ((systemIdDataModel) this.dialogDone),
                                          false);
            addActionToDo(msg);
         }
         catch (Exception e) {
            bailBecauseCommunicationFailed(e);
            return false;
         }
      }
      return true;
   }

   /**
    * Queues a priority (availability) change if it was edited.
    */
   static public boolean updateAvailData(dbFields_1 dbf,
                                         VolumeStack stackObj,
                                         VolumeBase_1 base)
   {

      // Stops at once if an earlier step already failed. When stackObj is null, the volume is
      // found by dbf.volumeName instead and must be a VolumeStack.
      if (base.anyFaliures())
         return false;

      // found volume?
      if (stackObj == null) {
         Volume vol = ((systemIdDataModel) base.dialogDone).getGlobal()
                                                           .getVolume(new Name(dbf.volumeName));

         if (vol == null || !(vol instanceof VolumeStack)) {
            new GUI_ErrorDialog().ShowErrorDlg(base,
            ApplicationMessages.getString("VolumeProperty_1.volumeNotFoundForPriorityError"),
           
            JOptionPane.WARNING_MESSAGE);
            return false;
         }

         stackObj = (VolumeStack) vol;
      }

      Global glb = ((systemIdDataModel) base.dialogDone).getGlobal();

      // An availability change is queued only when the global reports canDo50Stuff and the value
      // differs.
      if (glb.canDo50Stuff() && dbf.nAvailField != stackObj.getNAvail(glb)) {
         try {
            DbdMessage msg = null;

            msg = Operation.volumeAvail(stackObj.getId(),
                                        dbf.nAvailField,
                                        (systemIdDataModel) base.dialogDone,
                                        false);

            base.addActionToDo(msg);
         }
         catch (Exception e) {
            base.bailBecauseCommunicationFailed(e);
            return false;
         }
      }
      return true;
   }

   /**
    * Same early exit and lookup by name as updateAvailData. The autogrow change carries stackObj's
    * logical time and is queued only under canDo50Stuff when the flag differs.
    */
   static protected boolean updateAutoGrowData(dbFields_1 dbf, VolumeStack stackObj, VolumeBase_1 base)
   {

      if (base.anyFaliures())
         return false;

      // if volume not found
      if (stackObj == null) {
         Volume vol = ((systemIdDataModel) base.dialogDone).getGlobal().getVolume(new Name(dbf.volumeName));

         if (vol == null || !(vol instanceof VolumeStack)) {
            new GUI_ErrorDialog().ShowErrorDlg(base,
            ApplicationMessages.getString("VolumeProperty_1.volumeNotFoundForAutoGrowError"),
            
            JOptionPane.WARNING_MESSAGE);
            return false;
         }

         stackObj = (VolumeStack) vol;
      }

      // if the gui supports autogrow
      Global glb = ((systemIdDataModel) base.dialogDone).getGlobal();
      if (glb.canDo50Stuff() && dbf.autoGrow != stackObj.getAutogrow(glb)) {
         try {
            DbdMessage msg = null;

            msg = Operation.setAutoGrow(dbf.autoGrow,
                                        stackObj.getId(),
                                        stackObj.getLogicalTime(),
                                        (systemIdDataModel) base.dialogDone,
                                        false);

            base.addActionToDo(msg);
         }
         catch (Exception e) {
            base.bailBecauseCommunicationFailed(e);
            return false;
         }
      }

      return true;
   }

   /**
    * Acts only when length, soft quota or hard quota differs. For example, shrinking the length
    * from 100 to 80 asks for confirmation first, while growing it to 120 or changing only a quota
    * goes straight to queuing.
    */
   protected static boolean updateLengthAndQuotaData(dbFields_1 dbf,
                                                     VolumeStack stackObj,
                                                     VolumeBase_1 base)
   {

      if (dbf.length != stackObj.getLen() || dbf.quotaSoft != stackObj.getQuotaSoft() ||
          dbf.quotaHard != stackObj.getQuota()) {

         // showOptionDialog returns the index of the chosen button, so OK (index 0) matches
         // YES_OPTION. Cancel (1) or closing the window (-1) returns false.
         if (dbf.length < stackObj.getLen())
            if (NoInitialFocusJOptionPane.showOptionDialog( (new GUI_Utilities())
                  .getWindowForComponent(base),
            (new GUI_ErrorDialog()).BreakStringIntoArray(ApplicationMessages.getString("VolumeProperty_1.volumeSizeSmallerThanDataWarning")),
            Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            new Object[] { ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel") },
            null) != JOptionPane.YES_OPTION)// user does not want this
                                            // volume size
                                            // return
               return false;

         // fetch the latest logical time of the volume
         VolumeStack lastMvlVol = (VolumeStack) ((systemIdDataModel) base.dialogDone).getGlobal()
                                                                                     .getVolume(stackObj.getId());

         try {
            DbdMessage msg = null;

            // The logical time sent is the one from the volume just looked up again by id, not the
            // one from the stackObj passed in.
            msg = Operation.volumeLenSet(stackObj.getId(),
                                         dbf.length,
                                         dbf.quotaHard,
                                         dbf.quotaSoft,
                                         lastMvlVol.getLogicalTime(),
                                         (systemIdDataModel) base.dialogDone,
                                         false);

            base.addActionToDo(msg);
         }
         catch (Exception e) {
            base.bailBecauseCommunicationFailed(e);
            return false;
         }
      } // end of if ( dbf.length != stackObj.getLen() || ...
      return true;
   }

}
