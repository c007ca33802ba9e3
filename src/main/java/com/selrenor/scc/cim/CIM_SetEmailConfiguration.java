/*
 * Pushes an email notification setup, one SMTP server setting plus a set of recipients, to a CIM
 * server and runs that work behind a progress dialog. execute builds a GUI_Interface callback that
 * checks the system's permission, calls setEmailConfiguration and, if asked, shows a wait notice.
 * The outcome is kept in _exception, which getException, getExceptionMessage and
 * getCommLogDetailMessage read afterwards. A timer started by execute interrupts the thread and
 * closes the client after 30 minutes, and it is cancelled once the dialog returns. The client is
 * closed at the end of every run, so each execute call needs a fresh CIMClient.
 */
package com.selrenor.scc.cim;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.event.EmailConfiguration;
import com.selrenor.scc.event.EmailRecipient;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.sblim.wbem.cim.CIMClass;
import org.sblim.wbem.cim.CIMDataType;
import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.cim.CIMProperty;
import org.sblim.wbem.cim.CIMValue;
import org.sblim.wbem.cim.UnsignedInt16;
import org.sblim.wbem.cim.UnsignedInt32;
import org.sblim.wbem.client.CIMClient;

/**
  Sets the configuration for email configuration
*/
public class CIM_SetEmailConfiguration extends GUI_Thread implements  CIMOperation_Interface
{
   /**
    * Namespace used when enumerating instances and fetching class definitions below.
    */
   private static final String   strNAMESPACE              = "/root/cimv2";
   /**
    * CIM class holding the SMTP server setting; only the first enumerated instance is used or
    * replaced.
    */
   private static final String   strEMAIL_SERVER_SETTING   = "LHN_EmailServerSetting";
   /**
    * CIM class whose instances each hold one email recipient, matched in this code by their
    * EmailAddress property.
    */
   private static final String   strEMAIL_NOTIFICATION_RECIPIENT = "LHN_EmailNotificationPolicy";
   /**
    * Property names: this one and the next two are written on the server setting, the rest on each
    * recipient instance.
    */
   private static final String   strIPADDRESS_OR_HOSTNAME  = "IPAddressOrHostname";
   private static final String   strPORT_NUMBER            = "PortNumber";
   private static final String   strSENDER_ADDRESS         = "SenderAddress";
   private static final String   strEMAIL_ADDRESS          = "EmailAddress";
   private static final String   strSEVERITIES             = "Severities";
   private static final String   strVERBOSITY              = "Verbosity";
   private static final String   strLOCALE                 = "Locale";

   /**
    * Desired state to write; when isEmpty() is true, the server setting and every stored recipient
    * are deleted instead.
    */
   private EmailConfiguration _emailConfig;
   private String _systemID;
   private String _gatewayAddress;
   /**
    * Outcome of the last execute: null on success, otherwise the caught failure or a cancel
    * notice; read by the getters below.
    */
   private Exception   _exception;
   /**
    * Watchdog timer created for each execute and cancelled when the progress dialog returns.
    */
   private Timer   _timeoutTimer;
   private TimeoutTimerTask   _timeoutTimerTask;

   private final static String   strEmailSettings = ApplicationMessages.getString("CIM_SetEmailConfiguration.emailSettings");
   private final static String   updateTimeWarning = ApplicationMessages.getString("CIM_SetEmailConfiguration.emailWaitInfoMessage");
   /**
    * The wait notice is split into an array so that JOptionPane shows each element on its own
    * line; built once when the class loads.
    */
   private final static String[] str_INFO_MSG = new GUI_ErrorDialog().BreakStringIntoArray(updateTimeWarning);

   /**
    * When true, a successful run shows the wait notice, and getExceptionMessage leaves out the
    * extra action text for gateway failures.
    */
   private boolean   showWaitWarning = true;

   /**
   * Creates the operation with the wait warning shown
   */
   public CIM_SetEmailConfiguration(EmailConfiguration emailConfig, String systemID, String gatewayAddress)
   {
      this(emailConfig, systemID, gatewayAddress, true);
   }

   /**
    * Stores the inputs without checks; a null emailConfig is only reported later, inside
    * setEmailConfiguration.
    */
   public CIM_SetEmailConfiguration(EmailConfiguration emailConfig, String systemID, String gatewayAddress,
                                    boolean showWarning)
   {
      setName("HP CIM_SetEmailConfiguration");
      _emailConfig      = emailConfig;
      _systemID         = systemID;
      _gatewayAddress   = gatewayAddress;
      showWaitWarning   = showWarning;
   }

   /**
   * Standard execute method
   */
   public boolean execute(final Component parent, final CIMClient cimClient)
   {
      // The watchdog starts before the dialog, so a hung CIM call is cut off after 1800 * 1000 =
      // 1,800,000 ms, or 30 minutes.
      startTimeoutTimer(cimClient);
      // Cleared so that a failure from an earlier run does not leak into this result.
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
               // havePermissionFor(2), the run fails before any CIM call, and the Exception
               // handler records the message.
               if (modelRef == null || !modelRef.havePermissionFor(2))
               {
                  String message = ApplicationMessages.getString("CIM_SetEmailConfiguration.permissionsWarning");
                  throw new Exception(message);
               }

               updateState(ApplicationMessages.getString("CIM_SetEmailConfiguration.stateGettingConfig"));
               setEmailConfiguration(cimClient);

               // Reached only when setEmailConfiguration returned without throwing; the single OK
               // entry in oButtons replaces the YES_NO buttons.
               if (showWaitWarning)
               {
                  Object[] oButtons =
                  {
                     ApplicationMessages.getString("CommonText.OK")
                  };
                  JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(parent),
                                               str_INFO_MSG, strEmailSettings,
                                               JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                                               null, oButtons, oButtons[0]);
               }

            }
            catch (CIMException cimEx)
            {
               // CIM errors are also written to the comm log, and the CIMException itself is kept
               // so getExceptionMessage can read its description.
               CmcCommFile.get().writeThrowable(cimEx);
               _exception =cimEx; 
               updateError(ApplicationMessages.getString("CIM_SetEmailConfiguration.errorFailedCIM"), cimEx);
               return false;
            }
            catch (Exception e)
            {
               _exception = e;
               updateError(ApplicationMessages.getString("CIM_SetEmailConfiguration.errorFailedException"), e);
               return false;
            }
            catch (Throwable e)
            {
               // Other throwables are wrapped so that _exception stays an Exception, keeping only
               // the message.
               _exception = new Exception(e.getMessage());
               updateError(ApplicationMessages.getString("CIM_SetEmailConfiguration.errorFailedException"), e);
               return false;
            }
            finally
            {
                // Runs on every path, so the client is closed even after a failure and cannot be
                // reused after this run.
                closeCimClient(cimClient);
            }

            updateState(ApplicationMessages.getString("CIM_SetEmailConfiguration.stateCompleted"));

            return true;
         }
      };

      // A true result from Create is treated as a cancel and overwrites any outcome already
      // recorded by the callback.
      if (GUIProgressDialog.Create(parent, this, false, false))
      {
         _exception = new Exception(ApplicationMessages.getString("CIM_SetEmailConfiguration.cancelledException"));
      }

      // Cancelling here stops the watchdog from interrupting the thread or closing the client
      // after the run has ended.
      cancelTimer();

      return _exception == null;

   }

   /**
    * Swallows close failures of type Exception so cleanup does not replace the real outcome; used
    * by the finally block and by the timeout task.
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
   public void setEmailConfiguration(CIMClient cimClient)
       throws Exception
   {
       // Fails before any server call, so nothing is deleted for a missing configuration.
       if (_emailConfig == null)
       {
           throw new Exception(ApplicationMessages.getString("CIM_SetEmailConfiguration.nullConfig"));
       }

       // Delete email server setting or save email server setting.
       CIMObjectPath serverSettingPath = null;
       String className = strEMAIL_SERVER_SETTING;
       CIMObjectPath cop = new CIMObjectPath(className,
                                             strNAMESPACE);
       Enumeration serverSettingEnum = cimClient.enumerateInstanceNames(cop);
       // Only the first server-setting path is kept: an empty config deletes it, and otherwise it
       // is compared and possibly overwritten further down.
       if (serverSettingEnum != null && serverSettingEnum.hasMoreElements())
       {
           serverSettingPath = (CIMObjectPath)serverSettingEnum.nextElement();
           if (_emailConfig.isEmpty())
           {
               // Delete the currently-defined SMTP server
               cimClient.deleteInstance(serverSettingPath);
           }
       }

       // Delete all email recipients or find the recipient that is
       // still relevant and update his properties. Creates an array
       // list of relevant paths.
       ArrayList relevantRecipientPaths = new ArrayList();

       className = strEMAIL_NOTIFICATION_RECIPIENT;
       cop = new CIMObjectPath(className,
                               strNAMESPACE);
       Enumeration recipientEnum = cimClient.enumerateInstanceNames(cop);
       if (recipientEnum != null)
       {
           while (recipientEnum.hasMoreElements())
           {
               CIMObjectPath recipientPath = (CIMObjectPath)recipientEnum.nextElement();

               // With an empty config each stored recipient is deleted at once; otherwise the
               // paths are only collected and matched against the config after the server setting
               // is written.
               if (_emailConfig.isEmpty())
               {
                   cimClient.deleteInstance(recipientPath);
               }
               else if (recipientPath != null)
               {
                   // Collect all relevant paths before updating the recipients
                   relevantRecipientPaths.add(recipientPath);
               }
           }
       }

       if (_emailConfig.isEmpty())
       {
           // The configuration is empty: the server setting and
           // all recipients have been deleted, so we are done.
           return;
       }

       // Start saving/overriding SMTP server setting. Only one
       // email server setting is stored.
       Vector serverSettingProp = new Vector();
       serverSettingProp.add(new CIMProperty(strIPADDRESS_OR_HOSTNAME,
                             new CIMValue(_emailConfig.getServerAddress(),
                                          new CIMDataType(8))));
       // Ports outside 0..UnsignedInt32.MAX_VALUE are stored as 0 because UnsignedInt32 cannot
       // hold them; for example -1 is sent as 0 and 25 as 25.
       if (_emailConfig.getServerPort() < 0 || _emailConfig.getServerPort() > UnsignedInt32.MAX_VALUE)
       {
           serverSettingProp.add(new CIMProperty(strPORT_NUMBER,
                                 new CIMValue(new UnsignedInt32(0),
                                              new CIMDataType(4))));
       }
       else
       {
           serverSettingProp.add(new CIMProperty(strPORT_NUMBER,
                                 new CIMValue(new UnsignedInt32(_emailConfig.getServerPort()),
                                              new CIMDataType(4))));
       }
       serverSettingProp.add(new CIMProperty(strSENDER_ADDRESS,
                             new CIMValue(_emailConfig.getSenderAddress(),
                                          new CIMDataType(8))));

       // Null only when the enumeration found no server setting.
       if (serverSettingPath == null)
       {
           // When an SMTP server has never been defined, create one.
           className = strEMAIL_SERVER_SETTING;
           cop = new CIMObjectPath(className,
                                   strNAMESPACE);

           CIMClass serverSettingClass = cimClient.getClass(cop, true, true, true, null);
           CIMInstance serverSettingInstance = serverSettingClass.newInstance();
           serverSettingInstance.setProperties(serverSettingProp);
           cimClient.createInstance(new CIMObjectPath(), serverSettingInstance);
       }
       else
       {
           // Overwrite SMTP server setting when it has different values.
           CIMInstance serverSettingInstance = cimClient.getInstance(serverSettingPath);
           // The write is skipped when address, sender and port already match the stored instance.
           if (!isSameEmailServerSettings(serverSettingInstance))
           {
               serverSettingInstance.setProperties(serverSettingProp);
               cimClient.setInstance(serverSettingPath, serverSettingInstance);
           }
       }

       // Update the stored recipients that are still in _emailConfig and
       // delete those that are not. Updated recipients are removed from
       // the local list.
       ArrayList emaiRecipients = _emailConfig.getEmailRecipients();
       Iterator iter = relevantRecipientPaths.iterator();
       while (iter.hasNext())
       {
           CIMObjectPath recipientPath = (CIMObjectPath)iter.next();
           CIMInstance recipientInstance = cimClient.getInstance(recipientPath);


           // A path whose instance or EmailAddress property is missing is neither updated nor
           // deleted.
           if (recipientInstance != null)
           {
               CIMProperty recipientProperty = recipientInstance.getProperty((strEMAIL_ADDRESS));
               if (recipientProperty != null)
               {
                   String emailAddress = recipientProperty.getValue().getValue().toString();
                   // Example: with a@x and b@x stored and b@x and c@x configured, a@x is deleted,
                   // b@x gets the config's severities, verbosity and locale, and c@x is created
                   // below.
                   EmailRecipient recipient = _emailConfig.getEmailRecipient(emailAddress);
                   if (recipient != null)
                   {
                       // Found the recipient and update
                       // the properties
                       recipientInstance.setProperties(getRecipientProperties(recipient));
                       cimClient.setInstance(recipientPath, recipientInstance);
                       emaiRecipients.remove(recipient);
                   }
                   else
                   {
                       // The path doesn't have an EmailAddress in email recipient list.
                       // It means the recipient has been removed from our recipient list,
                       // so delete it.
                       cimClient.deleteInstance(recipientPath);
                   }
               }
           }
       }

       // Now, the rest email recipients in the list deems to be new.
       Iterator recipientIter = emaiRecipients.iterator();
       while (recipientIter.hasNext())
       {
           EmailRecipient recipient = (EmailRecipient)recipientIter.next();

           Vector recipientProperty = getRecipientProperties(recipient);
           className = strEMAIL_NOTIFICATION_RECIPIENT;
           cop = new CIMObjectPath(className,
                                   strNAMESPACE);

           // The class definition is fetched again for each new recipient to get a fresh instance,
           // whose properties are then replaced by the recipient's.
           CIMClass recipientClass = cimClient.getClass(cop, true, true, true, null);
           CIMInstance recipientInstance = recipientClass.newInstance();
           recipientInstance.setProperties(recipientProperty);
           cimClient.createInstance(new CIMObjectPath(), recipientInstance);
       }
   }

   // Returns true when the stored server setting has the same
   // server address, sender address and port as _emailConfig.
   private boolean isSameEmailServerSettings(CIMInstance serverSettingInstance)
   {
       // Any missing property counts as a difference, which forces the caller to rewrite the
       // setting.
       CIMProperty serverSettingProperty = serverSettingInstance.getProperty(strIPADDRESS_OR_HOSTNAME);
       if (serverSettingProperty != null)
       {
           String ipOrHostName = serverSettingProperty.getValue().getValue().toString();
           if (!isEqualValue(_emailConfig.getServerAddress(), ipOrHostName))
           {
               return false;
           }
       }
       else
       {
           return false;
       }

       serverSettingProperty = serverSettingInstance.getProperty(strSENDER_ADDRESS);
       if (serverSettingProperty != null)
       {
           String senderIP = serverSettingProperty.getValue().getValue().toString();
           if (!isEqualValue(_emailConfig.getSenderAddress(), senderIP))
           {
               return false;
           }
       }
       else
       {
           return false;
       }

       serverSettingProperty = serverSettingInstance.getProperty(strPORT_NUMBER);
       if (serverSettingProperty != null)
       {
           // Compared through intValue; a null port value counts as a difference.
           UnsignedInt32 port = (UnsignedInt32)serverSettingProperty.getValue().getValue();
           if (port == null || (_emailConfig.getServerPort() != port.intValue()))
           {
               return false;
           }
       }
       else
       {
           return false;
       }
       return true;
   }

   /**
    * Null-aware equality: two nulls are equal, while null and a string are not.
    */
   private boolean isEqualValue(String value1, String value2)
   {
       if (value1 == null)
       {
           return value2 == null;
       }

       return value1.equals(value2);
   }

   /**
    * Builds the property set written for one recipient, used both when updating a stored instance
    * and when creating a new one.
    */
   private Vector<CIMProperty> getRecipientProperties(EmailRecipient recipient)
   {
       Vector recipientProperty = new Vector();

       Vector severities = new Vector();
       // One UnsignedInt16 per severity level, in list order; an empty severity list gives an
       // empty array value.
       for (SystemEvent.SeverityLevel severityLevel : recipient.getSeverityList())
       {
           severities.add(new UnsignedInt16(severityLevel.getValue()));
       }

       recipientProperty.add(new CIMProperty(strEMAIL_ADDRESS,
                             new CIMValue(recipient.getAddress(),
                                          new CIMDataType(8))));
       recipientProperty.add(new CIMProperty(strSEVERITIES,
                             new CIMValue(severities,
                                          new CIMDataType(18))));

       recipientProperty.add(new CIMProperty(strVERBOSITY,
                             new CIMValue(Integer.valueOf(recipient.getMessageType().getValue()),
                                          new CIMDataType(2))));
       // A recipient without a locale gets no Locale property, so an update leaves whatever Locale
       // the stored instance already has.
       Locale locale = recipient.getLocale();
       if (locale != null)
       {
           recipientProperty.add(new CIMProperty(strLOCALE,
                                 new CIMValue(UserLocale.getBackEndLocalePrefix(locale),
                                              new CIMDataType(8))));
       }
       return recipientProperty;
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
    * 1800 * 1000 ms is 30 minutes; each call makes a new Timer and replaces the references to the
    * old one.
    */
   private void startTimeoutTimer(CIMClient cimClient)
   {
       int delayTime = 1800 * 1000; // milliseconds
       _timeoutTimerTask = new TimeoutTimerTask(cimClient);
       _timeoutTimer = new Timer("HP CIM_SetEmailConfiguration Timer");
       _timeoutTimer.schedule(_timeoutTimerTask, delayTime);
   }

   private void cancelTimer()
   {
       // The null check makes a second call harmless; Timer.cancel also drops the task if it has
       // not run yet.
       if (_timeoutTimer != null)
       {
           _timeoutTimer.cancel();
           _timeoutTimer = null;
       }
   }

   /**
    * Builds the user-facing error text from _exception; returns an empty string after a successful
    * run.
    */
   public String getExceptionMessage()
   {
       String retVal = "";
       if (_exception != null)
       {
           if (_exception instanceof CIMException)
           {
               CIMException cimEx = (CIMException)_exception;
               String exception = _exception.getMessage();
               String description = (cimEx.getDescription() == null) ? "" : cimEx.getDescription();
               // For CIM_ERR_INVALID_PARAMETER only the description is shown, cut to the text
               // between its first and last double quote when the first quote is past index 0; for
               // example, bad value "smtp host" given yields smtp host.
               if (exception.equalsIgnoreCase("CIM_ERR_INVALID_PARAMETER"))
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
                   // Other CIM errors get a fixed gateway-failure text, with the action text
                   // appended only when showWaitWarning is false.
                   if (showWaitWarning)
                   {
                       retVal = ApplicationMessages.getString("EmailConfigurationDialog.failureCimGateway");
                   }
                   else
                   {
                       retVal = (ApplicationMessages.getString("EmailConfigurationDialog.failureCimGateway"))
                                  .concat(ApplicationMessages.getString("CIM_NewMGErrorMessageActionText"));
                   }
               }
           }
           else
           {
               // Non-CIM failures get the failure text followed by the raw message, or by nothing
               // when the message is null.
               retVal = (ApplicationMessages.getString("CIM_EmailConfiguration.failure"))
                          .concat(_exception.getMessage() == null ? "" : _exception.getMessage());
           }
       }
       return retVal;
   }

   /**
    * Raw text for the comm log: for CIM errors the message, a space and the description (a null
    * description leaves a trailing space); for others, the plain message.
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
