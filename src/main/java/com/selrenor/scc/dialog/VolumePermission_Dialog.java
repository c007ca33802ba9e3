/*
 * Lets the user add or edit the permissions that one volume list grants on a single volume. Create
 * picks the Frame or Dialog constructor from the owning window, and both constructors call init.
 * init checks the data model, looks up the volume list and the volume, sets the header text and
 * help ID, and loads a permissionsForVolume into the VolumeListPermissions_Panel. On OK, the
 * panel's permissions are read back and turned into a set message (editing) or an add message
 * (adding), which is queued before the base OK handling runs.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class VolumePermission_Dialog extends BaseDialog
{

   private static final long serialVersionUID = 9055426672123211817L;
   /**
    * Created at the start of init, before any validation, so it is non-null even when init bails
    * out early; OK reads the edited permissions back from it.
    */
   private VolumeListPermissions_Panel permissionsPanel = null;
   /**
    * Fixed at construction; it chooses the header text, the help ID and whether OK calls
    * setClientVolumeList or addClientVolumeList.
    */
   private boolean isEditing = false;

   /**
    * Resolved from volListID in init; its id names the target list in OK. It stays null if init
    * stops at the data-model check.
    */
   private VolumeList volList = null;

   /**
    * Resolves the window that owns parent and uses the Dialog constructor when that window is a
    * Dialog; any other window goes through the Frame cast.
    */
   static public VolumePermission_Dialog Create(Component parent,
                                               systemIdDataModel dialogIDmodel,
                                               String dialogTitle,
                                               Id volListID,
                                               String volID,
                                               boolean edi)
   {

      Window window = (new GUI_Utilities()).getWindowForComponent(parent);

      if (window instanceof Dialog)
         return new VolumePermission_Dialog((Dialog) window,
                                            dialogIDmodel,
                                            dialogTitle,
                                            volListID,
                                            volID,
                                            edi);
      return new VolumePermission_Dialog((Frame) window,
                                         dialogIDmodel,
                                         dialogTitle,
                                         volListID,
                                         volID,
                                         edi);
   }

   private VolumePermission_Dialog(Frame parent,
                                   systemIdDataModel idDataModel,
                                   String dialogTitle,
                                   Id volListID,
                                   String volID,
                                   boolean edi)
   {

      // The base class must be constructed first because init uses topTextJLabel, jButtonHelp and
      // addCenterComponent from it.
      super(parent, idDataModel, dialogTitle);

      init(idDataModel, volListID, volID, edi);
   }

   /**
    * @wbp.parser.constructor
    */
   private VolumePermission_Dialog(Dialog parent,
                                   systemIdDataModel idDataModel,
                                   String dialogTitle,
                                   Id volListID,
                                   String volID,
                                   boolean edi)
   {

      super(parent, idDataModel, dialogTitle);

      init(idDataModel, volListID, volID, edi);
   }

   private void init(systemIdDataModel idDataModel,
                     Id volListID,
                     String volID,
                     boolean edi)
   {

      this.permissionsPanel = new VolumeListPermissions_Panel(idDataModel, true);
      this.isEditing = edi;

      // A missing model or global shows an error and cancels; the return keeps the lookups below
      // from running on a null global.
      if (idDataModel == null || idDataModel.getGlobal() == null) {
         error(ApplicationMessages.getString("VolumePermission_Dialog.logInError"));
         b_cancel_actionPerformed(null);
         return;
      }
      volList = idDataModel.getGlobal().getVolumeList(volListID);
      if (volList == null) {
         error(ApplicationMessages.getString("VolumePermission_Dialog.missingVolumeListError"));
         b_cancel_actionPerformed(null);
         return;
      }
      Volume volume = null;
      // Any exception from building the Id from volID, or from the lookup, counts as a missing
      // volume and takes the same error-and-cancel path.
      try {
         volume = idDataModel.getGlobal().getVolume(new Id(volID));
      }
      catch (Exception e) {
         volume = null;
      }
      if (volume == null) {
         error(ApplicationMessages.getString("VolumePermission_Dialog.missingVolumeError"));
         b_cancel_actionPerformed(null);
         return;
      }
      // The header uses the named variant only when the list name is non-null and non-empty;
      // otherwise it uses the plain add or edit text.
      if (isEditing) {
         String txt = ApplicationMessages.getString("VolumePermission_Dialog.editHeader");

         // if user has set the name
         if (volList.getVolumeListName() != null && volList.getVolumeListName().toString().length() > 0) {
            txt = ApplicationMessages.getFormattedString("VolumePermission_Dialog.editHeaderWithName", new Object[] { volList.getVolumeListName().toString() });

         }
         // The header is wrapped into HTML by CreateHtmlBrokenString with a width argument of 40
         // before it is shown.
         this.topTextJLabel.setText((new GUI_ErrorDialog()).CreateHtmlBrokenString(txt, 40, false));

      } // end of if(isEditing)
      else {
         String txt = ApplicationMessages.getString("VolumePermission_Dialog.addHeader");
         if (volList.getVolumeListName() != null && volList.getVolumeListName().toString().length() > 0) {
            txt = ApplicationMessages.getFormattedString("VolumePermission_Dialog.addHeaderWithName", new Object[] { volList.getVolumeListName().toString() });

         }
         this.topTextJLabel.setText((new GUI_ErrorDialog()).CreateHtmlBrokenString(txt, 40, false));
      }
      topTextJLabel.setPreferredSize(new Dimension(250, 30));

      // The cast requires the looked-up volume to be a VolumeStack.
      permissionsForVolume pfv = new permissionsForVolume((VolumeStack) volume, idDataModel, volList);

      permissionsPanel.setVolPermissions(pfv);

      if (isEditing) {
         this.jButtonHelp.setHelpID("EditServer");
      } else {
         this.jButtonHelp.setHelpID("assigning_server_connections_volume_access");
      }

      // The panel is added only after it holds the permissions, and setPosition runs last, once
      // the content is in place.
      addCenterComponent(this.permissionsPanel);
      this.setPosition();
   }

   @Override
   protected void b_ok_actionPerformed(ActionEvent evt)
   {
      DbdMessage dbdMessage = null;

      permissionsForVolume pfv = null;
      // If reading the panel's permissions throws, its message is shown as a warning. Returning
      // before super.b_ok_actionPerformed keeps the dialog open for correction.
      try {
         pfv = permissionsPanel.getVolPermissions();
      }
      catch (Exception e) {
         new GUI_ErrorDialog().ShowErrorDlg(this, e.getMessage(), JOptionPane.WARNING_MESSAGE);
         return;
      }

      try {

         // dialogDone is cast to systemIdDataModel both to resolve the VolumeStack id and as the
         // model for the operation. The read, readWrite and none sets go through with an empty
         // long array.
         if (isEditing) {
            dbdMessage = Operation.setClientVolumeList(true,
                                                       this.volList.getId(),
                                                       pfv.getVolumeStack((systemIdDataModel) this.dialogDone)
                                                          .getId(),
                                                       pfv.read,
                                                       pfv.readWrite,
                                                       pfv.none,
                                                       new long[0],
                                                       (systemIdDataModel) this.dialogDone, false);
         } else {

            dbdMessage = Operation.addClientVolumeList(true,
                                                       this.volList.getId(),
                                                       pfv.getVolumeStack((systemIdDataModel) this.dialogDone)
                                                          .getId(),
                                                       pfv.read,
                                                       pfv.readWrite,
                                                       pfv.none,
                                                       new long[0],
                                                       (systemIdDataModel) this.dialogDone, false);
         }

         addActionToDo(dbdMessage);
      }
      catch (Exception e) {
         bailBecauseCommunicationFailed(e);
         return;
      }
      // The base OK handling runs only after the message has been queued.
      super.b_ok_actionPerformed(evt);
   }

}
