package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

public class VManAddDelete extends BaseDialog
{
   private final String CVS_INFO_STR = "$Id: VManAddDelete.java,v 1.21 2006/06/21 20:37:51 jdoe Exp $";

   private Manager vManager = null;

   /**
    * Chooses the constructor by the type of window that holds parent. Any owner that is not a
    * Dialog is cast to Frame.
    */
   public static VManAddDelete Create(Component parent, DialogDone doneTarget)
   {
      Window owner = (new GUI_Utilities()).getWindowForComponent(parent);

      if (owner instanceof Dialog)
         return new VManAddDelete((Dialog)owner, doneTarget);
      return new VManAddDelete((Frame)owner, doneTarget);
   }

   private VManAddDelete(Frame owner, DialogDone doneTarget)
   {
      super(owner, doneTarget, "Add or Delete Virtual Manager");
      init();
   }

   private VManAddDelete(Dialog owner, DialogDone doneTarget)
   {
      super(owner, doneTarget, "Add or Delete Virtual Manager");
      init();
   }

   private void init()
   {
      // don't continue if some error had occured
      if (anyFaliures())
         return;

      // dialogDone must be a systemIdDataModel. A null global means no login to the group, so the
      // dialog cancels itself before anything else is set up.
      if (((systemIdDataModel)dialogDone).getGlobal() == null)
      {
         error("You must be logged in to the management group to add or delete the virtual manager.");
         b_cancel_actionPerformed(null);
         return;
      }

      if (!((systemIdDataModel)dialogDone).getGlobal().canDo41Stuff())
      {
         error("Management group "+((systemIdDataModel)dialogDone).getSystemID()+
               " is running software which does not provide the virtual manager. " +
               "To use a virtual manager, upgrade all the "+
               "Storage Module"+"s in " +
               "this management group to "+Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName+
               " version 4.1 or higher, upgrade the management group version to 4.1 or higher, " +
               "and then register the virtual manager.");
         b_cancel_actionPerformed(null);
         return;
      }

      // vManager decides the mode for the whole dialog: null means add, non-null means delete.
      // b_ok_actionPerformed repeats the same test.
      vManager = ((systemIdDataModel)dialogDone).getGlobal().getVirtualManager();

      if (vManager == null)  // there is no vMgr in our group so tell the user he can add one
      {
         jButtonHelp.setHelpID("MgtGroupAddVirtMan");
         topTextJLabel.setText("Add virtual manager?");
         setTitle("Add virtual manager?");

         // look to see if there is an even number of regular managers....
         // if not then tell user he can't add a vManager until he balances the
         // manager in his mgmt group to have an even number of managers

         if( ((( systemIdDataModel)dialogDone).getGlobal().getManagerArray().length % 2) != 0)
         {

            error("You can only add the virtual manager if you have an even number of regular managers in the management group.");
            b_cancel_actionPerformed(null);
            return;
         }
      }

      else   // we have a virtual manager so tell the user he can delete one
      {
         jButtonHelp.setHelpID("MgtGroupDelVirtMan");
         topTextJLabel.setText("Delete virtual manager?");
         setTitle("Delete virtual manager?");

         // lets check the manager state
         if (vManager.isVirtualAndRunning())
         {
            error("The virtual manager is currently running. You must stop the virtual manager, and then you can delete it from the management group.");
            b_cancel_actionPerformed(null);
            return;
         }
         else
         {	// see if some storage module thinks it is running
            // isVirtualAndRunning can be false while a module is still starting the manager, so
            // every device is checked as well. Only non-null devices whose DB manager id equals
            // this group's system ID are considered.
            for (int i=0;i<HydraDataModel.getOurDataModel().GetNumberOfDevices();i++)
            {
               CNUSDevice dev = HydraDataModel.getOurDataModel().GetDevice(i);
               if (dev != null && dev.getDBManagerId().equals(
                     ((systemIdDataModel) dialogDone).getSystemID()))
               {
                  if (HydraDataModel.getOurDataModel().isVirtualManager(dev.getSerialNumber()))
                  {
                     error("Storage module "+dev.getHostname()+" is starting a virtual manager. You cannot delete the virtual manager while the virtual manager is starting or running. You must stop the virtual manager before you can delete it.");
                     b_cancel_actionPerformed(null);
                     return;
                  }
               }

            }
         }
      }

      // Reached only when every check above passed. Each failing check cancels and returns first.
      close_even_on_error = true;
      setPosition();
   }

   // If the user hit ok, do it
   protected void b_ok_actionPerformed(ActionEvent e)
   {
      try
      {
         DbdMessage msgs []=null;

         if (vManager == null)    // we are adding a vMgr
            msgs = Operation.virtualManagerAdd((systemIdDataModel)dialogDone, false);

         else // we are deleteting
            msgs = Operation.managerDelete(vManager.getId(), true, (systemIdDataModel)dialogDone, false);

         // Every message from the operation is queued before the base OK handling runs.
         for (int i = 0; i < msgs.length; i++)
         {
            addActionToDo(msgs[i]);
         }
      }
      catch (Exception ex)
      {
         // On failure nothing reaches the base OK handling, because of the return.
         bailBecauseCommunicationFailed(ex);
         return;
      }

      super.b_ok_actionPerformed(e);
   }
}
