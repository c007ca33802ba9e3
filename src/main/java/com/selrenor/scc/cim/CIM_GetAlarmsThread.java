/*
 * Fetches alarm records from a CIM gateway on a background thread and publishes them to the
 * per-system alarm data model, optionally refreshing the alarm views. run opens a client through
 * getCimClient, arms a 30-minute timeout and pages through the LHN_AlertAndEventLog GetRecords /
 * GetNextRecords methods in getAlarms. It then closes the client and cancels the timer. Results
 * collect in _alarms and failures in _exception on the worker thread; a Runnable posted to the
 * Swing event thread copies both into the AlarmDataModel keyed by system ID, or by serial number
 * when no system ID was given. A Thread can be started only once, so each instance yields one
 * fetch.
 */
package com.selrenor.scc.cim;

import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcAlarmEventPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.AlarmAlertsPanel;
import com.selrenor.scc.scc_interface.AlarmViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.sblim.wbem.cim.CIMArgument;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.client.CIMClient;

public class CIM_GetAlarmsThread extends Thread
{

 private static final String strNAMESPACE = "/root/cimv2";
 private static final String strMETHOD_GET_RECORDS = "GetRecords";
 private static final String strMETHOD_GET_NEXT_RECORDS = "GetNextRecords";
 private static final String strREQ_TYPE = "Type=";
 private static final String strREQ_TYPE_ALL_ALARMS = strREQ_TYPE + "AllAlerts";
 private static final String strREQ_FORMAT = "Format=";
 private static final String strREQ_FORMAT_CLIENT = strREQ_FORMAT + "Client";
 private static final String strREQ_VERBOSITY = "Verbosity=";
 private static final String strREQ_VERBOSITY_STANDARD = strREQ_VERBOSITY + "Standard";
 private static final String strLOCALE_LANGUAGE = "Language=";
 private static final String strNSM_IP_ADDRESSES = "NsmIpAddresses="; 
 private static final String strGMT = "GMT";
 
 /**
  * Target addressed by management-group ID; when set it takes precedence over _serialNumber in
  * every branch of this class.
  */
 private String                           _systemID;
 /**
  * Passed to SystemEvent.parseEvent for every record and stored on the system-ID data model; the
  * serial-number constructor fixes it to "GMT".
  */
 private String                           _timezone;
 /**
  * When true, the event-thread Runnable also refreshes the alarm view panel and the tree after
  * updating the model.
  */
 private boolean                          _refreshPanel;
 private String                           _serialNumber;
 private CIMClient                        _cimClient;
 /**
  * Address the client was opened against; written to the data model as the error address when the
  * fetch fails.
  */
 private String                           _cimClientGatewayAddress;
 /**
  * Filled only by getAlarms, across all pages, and handed to the data model as it is.
  */
 private Vector<SystemEvent>              _alarms = new Vector<SystemEvent> ();
 /**
  * Null after a fetch with no error; otherwise holds the caught exception, with any non-Exception
  * Throwable wrapped using only its message.
  */
 private Exception                        _exception;
 private Timer                            _timeoutTimer;
 private TimeoutTimerTask                 _timeoutTimerTask;
 /**
  * Read once, when the class is initialised, from the alarm-event debug preference.
  */
 private static boolean                   ENABLE_DEBUG
   = PreferenceService.get().getPreferenceValueAsBoolean (CmcAlarmEventPreference.DEBUG_KEY);
 
 /**
  * Serial-number variant, for a device reached directly at its own connection address; event times
  * are parsed as GMT.
  */
 public CIM_GetAlarmsThread (String serialNumber, boolean refreshPanel)
 {
   super ();
   setName ("HP CIM_GetAlarmsThread");
   _serialNumber      = serialNumber;
   _timezone          = strGMT;
   _refreshPanel      = refreshPanel;
 }
 
 public CIM_GetAlarmsThread (String systemID, String timezone, boolean refreshPanel)
 {
   super ();
   setName ("HP CIM_GetAlarmsThread");
   _systemID          = systemID;
   _timezone          = timezone;
   _refreshPanel      = refreshPanel;
 }   

 public String getSystemID ()
 {
 	return _systemID;
 }
 
 public void run ()
 {
   // A null client is allowed here: getAlarms then returns at once, and the models are updated
   // with no alarms and no error.
   _cimClient = getCimClient ();
   startTimeoutTimer (_cimClient);
   
   _exception = null;
   try
   {
       if ( _systemID != null || _serialNumber != null) {            
       }
       
     getAlarms (_cimClient);
   }
   catch (CIMException e)
   {
       if ( _systemID != null || _serialNumber != null) {            
       }
       SCC.commFile.writeThrowable(e);
       _exception = ((Exception)e);
   }
   catch (Exception e)
   {
       if ( _systemID != null || _serialNumber != null) {            
       }
       SCC.commFile.writeThrowable(e);
       _exception = e;
   }
   catch (Throwable t)
   {
       if ( _systemID != null || _serialNumber != null) {            
       }
       SCC.commFile.writeThrowable(t);
       _exception = new Exception (t.getMessage());
   }
   finally
   {
     // Closes the client whether the fetch succeeded or failed; closeCimClient swallows any close
     // error, so the model update below still runs.
     closeCimClient ();
   }
   
   // Stops the 30-minute timeout once the fetch is over, so its task cannot interrupt the thread
   // or close the client afterwards.
   cancelTimer ();
   
   // Model and panel updates are posted to the Swing event thread; they read _alarms and
   // _exception, which are no longer written by this point.
   SwingUtilities.invokeLater(new Runnable() {
      public void run ()
       {
           if ( _systemID != null || _serialNumber != null) {            
           }
           
           if (_systemID != null)
           {
               // Update the shared data model with the discovered alarms
               AlarmDataModel alarmDataModel = AlarmDataModel.getAlarmDataModel (_systemID);
               // Creates and registers a model on first use for this system ID; it is registered
               // again after the setters below.
               if (alarmDataModel == null)
               {
                 alarmDataModel = new AlarmDataModel (_systemID);
                 AlarmDataModel.setAlarmDataModel (_systemID, alarmDataModel);
               }
               
               alarmDataModel.setAlarms (_alarms);
               alarmDataModel.setHasGetAlarmsError ( (_exception != null) ? true : false);
               
               // An empty address on success clears any earlier error address; on failure the
               // gateway address records which gateway failed.
               if (_exception == null)
               {
                   alarmDataModel.setAlarmErrorNsmAddress ("");
               }
               else
               {
                   alarmDataModel.setAlarmErrorNsmAddress (_cimClientGatewayAddress);
               }
               
               alarmDataModel.setTimeZone (_timezone);
               
               AlarmDataModel.setAlarmDataModel (_systemID, alarmDataModel);
           }
           else
           if (_serialNumber != null)
           {
               // Update the shared data model with the discovered alarms
               AlarmDataModel alarmDataModel = AlarmDataModel.getAlarmDataModel (_serialNumber);
               // Serial-number models are created with the two-argument constructor, passing true.
               if (alarmDataModel == null)
               {
                   alarmDataModel = new AlarmDataModel (_serialNumber, true);
                   AlarmDataModel.setAlarmDataModel (_serialNumber, alarmDataModel);
               }
               
               alarmDataModel.setAlarms (_alarms);
               
               if (_exception == null)
               {
                   alarmDataModel.setAlarmErrorNsmAddress ("");
               }
               else
               {
                   alarmDataModel.setAlarmErrorNsmAddress (_cimClientGatewayAddress);
               }
               
               alarmDataModel.setHasGetAlarmsError ( (_exception != null) ? true : false);
               
               AlarmDataModel.setAlarmDataModel (_serialNumber, alarmDataModel);
           }       
           
           // If the refresh flag is set, tell the master component to 
           // refresh the alarms window and alarms panel
           if (_refreshPanel)
           {
               // Each step of the view lookup may be null, and missing pieces are skipped; the
               // tree refresh still runs whenever the master component exists.
               MasterComponent masterComponent = MasterComponent.getMasterComponent ();
               if (masterComponent != null)
               {
                   AlarmAlertsPanel alarmAlertsPanel = masterComponent.getAlarmAlertsPanel ();
                   if (alarmAlertsPanel != null)
                   {
                       AlarmViewPanel alarmViewPanel = alarmAlertsPanel.getAlarmViewPanel ();
                       if (alarmViewPanel != null)
                       {
                           alarmViewPanel.setAllValuesInThisPanel ();
                           alarmViewPanel.refreshAlarmsWindow ();
                           
                       }
                   }
                   
                   // Refresh the tree with the new status                    
                   masterComponent.getTreeView ().beginRefreshTree ();
               }
           }
       }
   });
   
 }
 
 /**
  * Called both from run's finally block and from the timeout task, so it tolerates a null client
  * and ignores close failures.
  */
 private void closeCimClient ()
 {
   try
   {
     if (_cimClient != null)
     {
       _cimClient.close ();
     }
   }
   catch (Exception e)
   {   
   }
 }
 
 /**
  * Returns null when any precondition is missing, which makes run finish with an empty, error-free
  * alarm list. The system-ID path needs a system reporting canDo90Stuff, at least one gateway
  * address (the first is used) and stored credentials. The serial path needs a known device with a
  * connection address and credentials from getCIMCredentialsAvailNSM.
  */
 private CIMClient getCimClient ()
 {
   CIMClient client = null;
   
   if (_systemID != null)
   {
 	  systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
       // CIM_Ops from SCC are only allowed from 9.0+ systems.
 	    if (systemIdModel != null && 
               systemIdModel.getGlobal() != null && 
               systemIdModel.getGlobal().canDo90Stuff())
       {
           // Try to get gateway address from CIMEventManager 
           ArrayList gatewayAddressList = CIMEventManager.getGatewayAddresses (_systemID, true);
           if (gatewayAddressList.size () > 0)
           {
           	   String gatewayAddress = (String) gatewayAddressList.get (0);
           	   // The gateway address is recorded before the credential check, so it is kept even
           	   // when no client is built.
           	   _cimClientGatewayAddress = gatewayAddress;
             // Try to get user name and password from CIMCredentials
             CIMCredentials cimCredentials = CIMCredentials.getCIMCredentials (_systemID);
             if (cimCredentials != null)
             {
               CIMEventManager cimManager
                 = new CIMEventManager (_systemID, gatewayAddress,
                                        cimCredentials.getUsername (), cimCredentials.getPassword ());
               CIMConnection cimConnection = cimManager.getCIMConnection ();
               client = cimConnection.getCIMClient ();
             } // end if
           } // end if
       }
   }
   else
   if (_serialNumber != null)
   {
       // The serial-number path connects straight to the device's own address instead of going
       // through CIMEventManager.
       CNUSDevice device = HydraDataModel.getOurDataModel ().GetDeviceBySN (_serialNumber);
       if (device != null)
       {
           String nsmAddress = device.getConnectionAddress ();
           // Try to get user name and password from CIMCredentials
           CIMCredentials cimCredentials = CIMCredentials.getCIMCredentialsAvailNSM ();
       
           if (nsmAddress != null && cimCredentials != null)
           {
               _cimClientGatewayAddress = nsmAddress;
               CIMConnection cimConnection
                 = new CIMConnection (nsmAddress,
                                      cimCredentials.getUsername (), cimCredentials.getPassword ());
               client = cimConnection.getCIMClient ();
           } // end if
       }
   }
   
   return client;
 }
 
 private String getNsmAddress (String serialNumber)
 {
     String address = "";
     
     CNUSDevice device = HydraDataModel.getOurDataModel ().GetDeviceBySN (_serialNumber);
     if (device != null)
     {
         address = device.getConnectionAddress ();
     }
     
     return address;
 }
 
 /**
  * Pages through the alert log: the first call is GetRecords, and while the method returns "1" the
  * next call is GetNextRecords carrying the IterationIdentifier from the second output argument.
  * Example: return values 1, 1, then 0 give three calls, GetRecords followed by GetNextRecords
  * twice. Records from every page are appended to _alarms.
  */
 private void getAlarms (CIMClient client) throws Exception
 {
   // A null client means no connection could be set up; nothing is fetched and no exception is
   // recorded.
   if (client == null)
   {
     return;
   }
   CIMValue iterationIdentifier = null;
   String nextCIMMethod = strMETHOD_GET_RECORDS;
   boolean keepGetting = true;
   while (keepGetting)
   {
     // The option list is rebuilt for each page, so the Language option follows the user's current
     // locale at each call.
     Vector options = new Vector ();
     options.add (strREQ_TYPE_ALL_ALARMS);
     options.add (strREQ_FORMAT_CLIENT);
     options.add (strREQ_VERBOSITY_STANDARD);
     Locale locale = UserLocale.getInstance().getCurrentLocale();
     options.add (strLOCALE_LANGUAGE + UserLocale.getBackEndLocalePrefix(locale));
     if ( _systemID != null || _serialNumber != null) {            
     }
     // System-ID requests include NsmIpAddresses only when CIMEventManager returns a value;
     // serial-number requests always include it, using the device's address.
     if (_systemID != null)
     {
         String ipAddresses = CIMEventManager.getNsmIpAddresses (_systemID);
         if (ipAddresses != null)
         {
            options.add (strNSM_IP_ADDRESSES + ipAddresses);
         }
     }
     else
     if (_serialNumber != null)
     {
         options.add (strNSM_IP_ADDRESSES + getNsmAddress (_serialNumber));
     }
     
     Vector inProps = new Vector ();
     inProps.add (new CIMArgument ("OptionArray", new CIMValue (options.toArray (),
                                   new CIMDataType (24))));
     if (nextCIMMethod.equals (strMETHOD_GET_NEXT_RECORDS))
     {
       inProps.add (new CIMArgument ("IterationIdentifier", iterationIdentifier));
     }
     
     Vector outProps = new Vector ();
     CIMValue retValue
       = invokeMethodOnFirstInstance (client, "LHN_AlertAndEventLog", nextCIMMethod, inProps, outProps);
     // The first output argument carries this page's records as a Vector; the string form of each
     // non-null element is parsed as one event.
     CIMArgument response = (CIMArgument) outProps.get (0);
     Vector alerts = ((Vector) response.getValue ().getValue ());
     if ( _systemID != null || _serialNumber != null) {            
     }
       
     for (int i = 0; i < alerts.size (); ++i)
     {
       Object alert = alerts.get (i);
       if (alert != null)
       {
           String strAlert = alert.toString ();
           if (ENABLE_DEBUG && _systemID == null && _serialNumber != null)
           {
           }
           // Null events, invalid-ID events and informational events are dropped; the rest are
           // tagged with the system ID as management group and added.
           SystemEvent evt = SystemEvent.parseEvent (strAlert, _timezone, _systemID);
           // If it is valid and is not information level severity (the same as unknown level severity),
           // add it to the list of alerts to display in the alert panel
           if ((evt != null) && (evt.isValidEventID ()) 
         && (evt.getSeverityLevel() != SystemEvent.SeverityLevel.INFORMATIONAL))
           {
               evt.setManagementGroup(_systemID);
               evt.updateCluster();
   
               _alarms.add (evt);
           }
       }
     }
     
     // Any return value other than "1" ends the loop.
     if (retValue.getValue ().toString ().equals ("1"))
     {
       nextCIMMethod = strMETHOD_GET_NEXT_RECORDS;
       iterationIdentifier = ((CIMArgument) outProps.get (1)).getValue ();
     }
     else
     {
       keepGetting = false;
     }
   }
 }
 
 /**
  * Invokes the method on whichever instance name the enumeration lists first; a null or empty
  * enumeration raises an exception, which run records as the fetch error. The client locale is set
  * to the user's current locale before each call.
  */
 private CIMValue invokeMethodOnFirstInstance (CIMClient client, String className, String methodName,
                                               Vector<CIMArgument> inparams, Vector<CIMArgument> outparams)
   throws Exception
 {
   client.setLocale(UserLocale.getInstance().getCurrentLocale());
   Enumeration instances = client.enumerateInstanceNames (new CIMObjectPath (className, strNAMESPACE));
   if (instances == null || !instances.hasMoreElements ())
   {
     throw new Exception ("No object found to invoke method");
   }
   return client.invokeMethod ((CIMObjectPath) instances.nextElement (), methodName, inparams, outparams);
 }
 
 public String getCIMOperationDescription()
 {
   return "CIM GET ALARMS THREAD";
 }
 
 public Exception getException()
 {
 	 return _exception;
 }
 /**
  * 1800 * 1000 ms = 30 minutes; when the timer fires, the task interrupts this thread and closes
  * the client.
  */
 private void startTimeoutTimer (CIMClient client)
 {
    _timeoutTimerTask = new TimeoutTimerTask (client);
    _timeoutTimer = new Timer ("HP CIM_GetAlarmsThread Timer");
    _timeoutTimer.schedule (_timeoutTimerTask, (1800 * 1000));
 }
 
 private void cancelTimer ()
 {
   if (_timeoutTimer != null)
   {
     _timeoutTimer.cancel();
     _timeoutTimer = null;
   }
 }
 
 class TimeoutTimerTask extends TimerTask
 {
   CIMClient _cimClient;
   
   public TimeoutTimerTask (CIMClient client)
   {
     _cimClient = client;
   }
  
   /**
    * Closes through the outer closeCimClient, so it acts on the thread's _cimClient field.
    */
   public void run ()
   {
 	   if ( _systemID != null || _serialNumber != null) {            
 	   }
 	   interrupt ();
     closeCimClient ();
   }
 }
}
