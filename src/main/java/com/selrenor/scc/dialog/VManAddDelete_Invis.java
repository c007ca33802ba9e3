package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * class VManAddDelete Invis
 * Invisible dialog that adds a virtual manager, or deletes the existing one.
 *
 *
 */
public class VManAddDelete_Invis extends BaseDialog
{
	private static final long serialVersionUID = 767529042444656466L;

/**
    *Manager
    */
   private Manager     vManager  = null;

   /**
    * Factory for the Dailog
    * 
    * @param c
    * @param created_from
    *
    * @return VManAddDelete_Invis object
    */
   public static VManAddDelete_Invis Create(Component c, DialogDone created_from)
   {
      // Any owner window that is not a Dialog is cast to Frame, so c must sit inside a Dialog or a
      // Frame.
      Window lw = new GUI_Utilities().getWindowForComponent(c);

      if (lw instanceof Dialog)
      {
         return (new VManAddDelete_Invis((Dialog) lw, created_from));
      }
      else
      {
         return (new VManAddDelete_Invis((Frame) lw, created_from));
      }
   }

   /**
    * Constructor
    * 
    * @param frame
    * @param created_from
    *
    */
   private VManAddDelete_Invis(Frame frame, DialogDone created_from)
   {
      super(frame, created_from, "");//$NON-NLS-1$
      init();
   }

   /**
    * Constructor
    * 
    * @param dialog
    * @param created_from
    *
    */
   private VManAddDelete_Invis(Dialog dialog, DialogDone created_from)
   {
      super(dialog, created_from, "");//$NON-NLS-1$
      init();
   }

   private void init()
   {

      // The checks below run in order. Each failure shows an error, cancels and returns before
      // anything is queued.
      if (anyFaliures())
      {
         return;
      }

      // dialogDone is cast to systemIdDataModel throughout, so the DialogDone passed to Create
      // must be one.
      if (((systemIdDataModel)dialogDone).getGlobal() == null)
      {
         error(ApplicationMessages.getString("VManAddDelete.logInError"));
         this.b_cancel_actionPerformed(null);

         return;
      }

      if (!((systemIdDataModel) dialogDone).getGlobal().canDo41Stuff())
      {
         error(ApplicationMessages.getFormattedString("VManAddDelete.versionError",
            new Object[]{((systemIdDataModel) dialogDone).getSystemID(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName}));
         this.b_cancel_actionPerformed(null);
         return;
      }

  
      // A null virtual manager means add, and an existing one means delete. VMAddDelete() makes
      // the same test.
      vManager = ((systemIdDataModel)dialogDone).getGlobal().getVirtualManager();
      if(vManager == null)
      {
    	  if(((systemIdDataModel)dialogDone).getGlobal().getFailoverManager() != null)
    	  {
    		  // We can't add a manager if a failover manager exists;
    		  error(ApplicationMessages.getString("VManAddDelete.failoverManagerPresentError"));
		      this.b_cancel_actionPerformed(null);
		      return;
    	  }
    	  else if(((systemIdDataModel)dialogDone).getGlobal().getManagerArray().length >= 5 && !PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY)) 
    	  {
    		  // We can't add a manager if we have the maximum number of managers already;
    		  error(ApplicationMessages.getFormattedString("dataBaseActions.tooManyManagers",
      		               new Object[]{((systemIdDataModel)dialogDone).getSystemID()}));
		      this.b_cancel_actionPerformed(null);
		      return;
    	  }
    	  else if(((systemIdDataModel)dialogDone).getStatus().willVirtualManagerAddBreakQuorum(((systemIdDataModel)dialogDone).getGlobal())) 
    	  {
    		  // We can't add a manager if we won't have 'quorum' with the new manager added;
    		  error(ApplicationMessages.getString("VManAddDelete.quorumLossError"));
		      this.b_cancel_actionPerformed(null);
		      return;
    	  }
      }
      else
      {
    	  if(vManager.isVirtualAndRunning())
    	  {
    		  // We can't delete the virtual manager while it is running;
    		  error(ApplicationMessages.getString("VManAddDelete.virtualManagerRunningError"));
		      this.b_cancel_actionPerformed(null);
		      return;
    	  }
    	  else
    	  {
    		  // The virtual manager is not running, but it could be starting, in which case we also cant
    		  // do adds/deletes
    		  for(int j=0; j < HydraDataModel.getOurDataModel().GetNumberOfDevices(); j++)
    		  {
    			  CNUSDevice cn = HydraDataModel.getOurDataModel().GetDevice(j);
    			  if(cn != null && cn.getDBManagerId().equals(((systemIdDataModel)dialogDone).getSystemID()))
    			  {
    				  if(HydraDataModel.getOurDataModel().isVirtualManager(cn.getSerialNumber()))
    				  {
    					  error(ApplicationMessages.getFormattedString("VManAddDelete.virtualManagerStartingError", new Object[]{cn.getHostname()}));
    				      this.b_cancel_actionPerformed(null);
    				      return;
    				  }
    			  }
    		  }
    	  }
      }

      // This is set only after every check has passed, just before queuing.
      close_even_on_error = true;
      
      VMAddDelete();
   }

   /**
    * method for Creating the vman
    * This function returns before the operation is done. It only queues
    * the add or delete request.
    *
    */
   private void VMAddDelete()
   {
      try
      {
      	 DbdMessage[] messages = null;
      	
         if (vManager == null)
         {        
        	// No virtual manager yet, so add one
        	messages = Operation.virtualManagerAdd((systemIdDataModel) dialogDone, false);
         }
         else
         {
            messages = Operation.managerDelete(vManager.getId(), true, (systemIdDataModel) dialogDone, false);
         }
            
         // A null array throws here and takes the same failure path as a communication error.
         for(int i = 0; i < messages.length; i++)
         {
             this.addActionToDo(messages[i]);
         }
      }
      catch (Exception e)
      {
         // This returns without running any actions queued before the failure.
         this.bailBecauseCommunicationFailed(e);
          return;
      }
      
      // This calls the parent's implementation to run the queued actions
      super.b_ok_actionPerformed(null);
   }
}
