/*
 * Replaces the event log aging policy on a CIM server with one new instance holding the configured
 * AgingMonths, and runs that work behind a progress dialog. execute checks the system's permission
 * in a GUI_Interface callback, then calls setEventLogPolicy and records the outcome in _exception
 * for getException, getExceptionMessage and getCommLogDetailMessage. A 30-minute timer started by
 * execute interrupts the thread and closes the client if the work hangs, and it is cancelled once
 * the dialog returns. The client is closed at the end of every run.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.EventLogPolicyConfiguration;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.sblim.wbem.cim.CIMClass;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;

/**
  Sets the Event Log Policy
*/

public class CIM_SetEventLogPolicy extends GUI_Thread implements CIMOperation_Interface
{
   private static final String   strNAMESPACE         = "/root/cimv2";
   /**
    * CIM class of the policy; every stored instance is deleted before a single new one is created.
    */
   private static final String   strEVENT_LOG_POLICY  = "LHN_AlertAndEventPolicy";
   private static final String   strAGING_MONTHS      = "AgingMonths";
   /**
    * Source of the AgingMonths value; a null policy fails the run before any server change.
    */
   private EventLogPolicyConfiguration _eventLogPolicy;
   private String _systemID;
   /**
    * Outcome of the last execute: null on success, otherwise the caught failure or a cancel
    * notice.
    */
   private Exception   _exception;
   private Timer   _timeoutTimer;
   private TimeoutTimerTask   _timeoutTimerTask;

   /**
   * Creates the operation for the given policy and system
   */
   public CIM_SetEventLogPolicy(EventLogPolicyConfiguration eventLogPolicyConfig, String systemID)
   {
      // Stores the inputs without checks; a null policy is only reported when setEventLogPolicy
      // runs.
      setName("HP CIM_SetEventLogPolicy");
      _eventLogPolicy      = eventLogPolicyConfig;
      _systemID         = systemID;
   }

   /**
   * Standard execute method
   */
   public boolean execute(final Component parent, final CIMClient cimClient)
   {
      // The watchdog starts before the dialog, so a hung CIM call is cut off after 1,800,000 ms
      // (30 minutes).
      startTimeoutTimer(cimClient);
      _exception  = null;
      al          = new GUI_Interface()
      {
         public boolean actionPerformed()
         {
            try
            {
               systemIdDataModel modelRef =
                  HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);

               // With no data model for this system, or without the permission checked by
               // havePermissionFor(2), the run fails before any CIM call.
               if (modelRef == null || !modelRef.havePermissionFor(2))
               {
                  String message = ApplicationMessages.getString("CIM_SetEventLogPolicy.permissionsWarning");
                  throw new Exception(message);
               }

               updateState(ApplicationMessages.getString("CIM_SetEventLogPolicy.stateSettingPolicy"));
               setEventLogPolicy(cimClient);
            }
            catch (CIMException cimEx)
            {
               // CIM errors also go to the comm log, and the CIMException is kept so that its
               // description reaches getExceptionMessage.
               CmcCommFile.get().writeThrowable(cimEx);
               _exception = cimEx; 
               updateError(ApplicationMessages.getString("CIM_SetEventLogPolicy.errorFailedCIM"), cimEx);
               return false;
            }
            catch (Exception e)
            {
               _exception = e;
               updateError(ApplicationMessages.getString("CIM_SetEventLogPolicy.errorFailedException"), e);
               return false;
            }
            catch (Throwable e)
            {
               // Wraps other throwables so that _exception stays an Exception, keeping only the
               // message.
               _exception = new Exception(e.getMessage());
               updateError(ApplicationMessages.getString("CIM_SetEventLogPolicy.errorFailedException"), e);
               return false;
            }
            finally
            {
                // Runs on every path, so the client cannot be reused after this run.
                closeCimClient(cimClient);
            }

            updateState(ApplicationMessages.getString("CIM_SetEventLogPolicy.stateCompletedSet"));

            return true;
         }
      };

      // A true result is treated as a cancel and overwrites any outcome the callback recorded.
      if (GUIProgressDialog.Create(parent, this, false, false))
      {
         _exception = new Exception(ApplicationMessages.getString("CIM_SetEventLogPolicy.cancelledException"));
      }

      // Stops the watchdog so it cannot interrupt the thread or close the client after the run.
      cancelTimer();

      return _exception == null;

   }

   /**
    * Swallows close failures of type Exception so cleanup does not replace the real outcome; also
    * used by the timeout task.
    */
   private void closeCimClient(CIMClient client)
   {
       try
       {
           if (client != null)
           {
               client.close();
           }
       }
       catch (Exception e)
       {
       }
   }

   //////////////////////////////////////////////////////////////////////
   //    For communicating with netCIM
   //////////////////////////////////////////////////////////////////////
   public void setEventLogPolicy(CIMClient cimClient)
      throws Exception
   {
      if (_eventLogPolicy == null)
      {
         throw new Exception(ApplicationMessages.getString("CIM_SetEventLogPolicy.nullObjectException"));
      }

      String className = strEVENT_LOG_POLICY;
      CIMObjectPath cop = new CIMObjectPath(className, strNAMESPACE);

      // Every stored policy instance is deleted first, so once the create below succeeds the new
      // instance is the only one left.
      Enumeration policyEnum = cimClient.enumerateInstanceNames(cop);
      if (policyEnum != null)
      {
          while (policyEnum.hasMoreElements())
          {
              cimClient.deleteInstance((CIMObjectPath)policyEnum.nextElement());
          }
      }

      // always create a new one.
      Vector eventLogPolicyProp = new Vector();
      eventLogPolicyProp.add(new CIMProperty(strAGING_MONTHS,
                             new CIMValue(Integer.valueOf(_eventLogPolicy.getAgingMonths()),
                                          new CIMDataType(2))));
      // cop still names the policy class, so its definition supplies the new instance.
      CIMClass eventLogPolicyClass = cimClient.getClass(cop, true, true, true, null);
      CIMInstance eventLogPolicyInstance = eventLogPolicyClass.newInstance();
      eventLogPolicyInstance.setProperties(eventLogPolicyProp);
      cimClient.createInstance(new CIMObjectPath(), eventLogPolicyInstance);
   }

   /**
   * Gets the description of the operation, what is the operation
   * displayed as on the screen - used for messages relating to
   * the operation, such as in the GUI_ErrorDialog.
   *
   * @return     Description of this operation
   */
   public String getCIMOperationDescription()
   {
        return "CIM SET REMOTE LOG CONFIGURATION";
   }

   /**
   * Returns the exception resulting from running this thread, or
   * null if it did not run or did run but terminated successfully.
   *
   * @return     The Exception
   */
   public Exception getException()
   {
       return _exception;
   }

   /**
    * 1800 * 1000 ms is 30 minutes; each call replaces the timer references.
    */
   private void startTimeoutTimer(CIMClient cimClient)
   {
       int delayTime = 1800 * 1000; // milliseconds
       _timeoutTimerTask = new TimeoutTimerTask(cimClient);
       _timeoutTimer = new Timer("HP CIM_SetEventLogPolicy Timer");
       _timeoutTimer.schedule(_timeoutTimerTask, delayTime);
   }

   private void cancelTimer()
   {
       if (_timeoutTimer != null)
       {
           _timeoutTimer.cancel();
           _timeoutTimer = null;
       }
   }

   /** get the exception error message */
   public String getExceptionMessage()
   {
       String retVal = "";
       if (_exception != null)
       {
           if (_exception instanceof CIMException)
           {
               CIMException cimEx = (CIMException)_exception;
               // A null description becomes an empty string, so the substring logic and concat
               // below have a value to work with.
               String description = (cimEx.getDescription() == null) ? "" : cimEx.getDescription();
               // For CIM_ERR_INVALID_PARAMETER only the text between the first and last double
               // quote is shown when the first quote is past index 0; for example, value "13" out
               // of range yields 13, and otherwise the whole description is shown.
               if (_exception.getMessage().equalsIgnoreCase("CIM_ERR_INVALID_PARAMETER"))
               {
                   // String in a String:  throw this description out
                   retVal = description;
                   if (description.indexOf('"') > 0 && description.lastIndexOf('"') > description.indexOf('"'))
                   {
                       retVal = description.substring(description.indexOf('"') + 1, description.lastIndexOf('"'));
                   }
               }
               else
               {
                   // Show the message returned by the gateway
                   retVal = ApplicationMessages.getString("CIM_EventLogPolicy.failureCimGateway").concat(description);
               }
           }
           else
           {
               // Non-CIM failures get the failure text followed by the raw message, or by nothing
               // when the message is null.
               retVal = ApplicationMessages.getString("CIM_EventLogPolicy.failure").concat((_exception.getMessage() == null) ? "" : _exception.getMessage());
           }
       }
       return retVal;
   }

   /**
    * Raw text for the comm log: for CIM errors the message, a space and the description; for
    * others, the plain message.
    */
   public String getCommLogDetailMessage()
   {
       String retVal = "";
       if (_exception != null)
       {
           if (_exception instanceof CIMException)
           {
               CIMException cimEx = (CIMException)_exception;
               String exception = _exception.getMessage();
               String description = cimEx.getDescription();
               retVal = exception + " " + ((description == null) ? "" : description);
           }
           else
           {
               retVal = _exception.getMessage();
           }
       }
       return retVal;
   }

   // Timeout Timer class
   class TimeoutTimerTask extends TimerTask
   {
       CIMClient   _cimClient;
       public TimeoutTimerTask(CIMClient cimClient)
       {
           _cimClient   = cimClient;
       }
       public void run()
       {
           interrupt();
           closeCimClient(_cimClient);
           return;
       }
   }
}
