/*
 * Receives callbacks from the management client and keeps the latest global state, sequence
 * number, version and operation result for the command-line thread that polls them.
 * getSysIdDataModel first opens a short connection to read the manager port, system id and the
 * user's admin access. It then starts a GuiClient with this object as its handler and waits until
 * a global state arrives. Fields set by callbacks are read under the object's lock, and
 * checkTimeoutAndProblems_AndSleep turns a reported problem or an expired timeout into an
 * exception.
 */
package com.selrenor.commandline;

import com.selrenor.Hardware_API.DataRetrieverAndSetter;
import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.DbdMessageHandler;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.InfoResponse;
import com.selrenor.scc.dbd.OperationResponse;
import com.selrenor.scc.dbd.SequenceNumber;
import com.selrenor.scc.dbd.Status;
import com.selrenor.scc.dbd.Version;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;

public class MessageListener implements DbdMessageHandler
{

   /**
    * deliverProblem sets this outside the lock and the polling thread reads it, hence volatile.
    */
   private volatile boolean hadProblem = false;
   /**
    * Timeout in seconds; zero or less means wait without limit.
    */
   private final long _lTimeToWait;
   /**
    * The timeout counts from when this listener was built, not from when waiting begins.
    */
   private long startTime = System.currentTimeMillis();

   private Global global = null;
   private long seqno = -1L;

   private OperationResponse response = null;

   private GuiClient client = null;

   private Version versionNum = null;

   public MessageListener(long timeToWait)
   {
      _lTimeToWait = timeToWait;
   }

   public void deliverProblem(String msg)
   {
      hadProblem = true;
      System.out.println(msg);
   }

   public synchronized void deliverGlobal(Global global)
   {
      try
      {
         this.global = global;
         // The sequence number is copied at delivery, so getSeqno reports that of the last stored
         // global; if reading it throws, the global is still kept.
         seqno = this.global.getSeqno();
      }
      catch (Exception e)
      {
         System.out.println(e.toString());
      }
   }

   public Version getVersion()
   {
      return versionNum;
   }

   public void deliverStatus(Status s)
   {
   }

   public synchronized void deliverSeqno(SequenceNumber sq)
   {
      // Echoes the received sequence number back through the client. It runs only once the client
      // is set (see getSysIdDataModel). Any failure is reported as a problem.
      try
      {
         DbdMessage subMessage = new DbdMessage();
         subMessage.push_uint64(sq.getNumber());
         subMessage.push((byte) 2);
         client.sendMessage(subMessage, true);
      }
      catch (Exception e)
      {
         deliverProblem(e.getMessage());
      }
   }

   public synchronized void deliverOpResult(OperationResponse response)
   {
      try
      {
         this.response = response;
      }
      catch (Exception e)
      {
         deliverProblem(e.getMessage());
      }
   }

   public void deliverStatistics(All stats)
   {
   }

   public void deliverInfo(InfoResponse infoResp)
   {
   }

   /**
    * Stores the version only if it reports OK, then replies with the highest version this side
    * speaks; a failure while building or sending the reply is ignored. Returns whether an OK
    * version has been stored, including one from an earlier call.
    */
   public synchronized boolean deliverVersion(Version version)
   {
      try
      {
         Version ver = version;
         if (ver.isOK())
         {
            versionNum = ver;
         }
         DbdMessage subMessage = new DbdMessage();
         subMessage.push_uint32(ver.calcMaxVersionWeSpeak());
         subMessage.push((byte) 0);
         client.sendMessage(subMessage, false);
      }
      catch (Exception e)
      {

      }
      if (versionNum == null)
      {
         return false;
      }
      return versionNum.isOK();
   }

   GuiClient getClient()
   {
      return client;
   }

   public synchronized Global getGlobal()
   {
      return global;
   }

   synchronized long getSeqno()
   {
      return seqno;
   }

   synchronized boolean haveGlobal()
   {
      return (global != null);
   }

   synchronized boolean haveResponse()
   {
      return (response != null);
   }

   synchronized OperationResponse getResponse()
   {
      return response;
   }

   /**
    * With no response yet, the operation counts as failed.
    */
   synchronized boolean isOperationFAILED()
   {
      if (response != null)
         return response.isOperationFAILED();
      return true;
   }

   /**
    * Returns the empty string until a response arrives.
    */
   synchronized String getResponseString()
   {
      if (response != null)
         return response.getResponseErrorString();
      return "";
   }

   public void logout()
   {
      // The client is cleared after it is stopped, so a second logout does nothing.
      if (client != null)
      {
         client.killDbdManager();
         client = null;
      }
   }

   public systemIdDataModel getSysIdDataModel(String host, String username, String password) throws Throwable
   {
      systemIdDataModel model = null;
      DataRetrieverAndSetter drasSet = new DataRetrieverAndSetter(false);
      drasSet.connect(username, password, host, 13838, 13845,
               2000, null, false);

      Integer port_DBD;
      String systemID;
      int raidAccessPerms;
      try
      {
         port_DBD = drasSet.getManagerPort();
         // A port of -1 means no manager runs on the host; the finally block still closes the
         // connection.
         if (port_DBD.intValue() == -1)
         {
            throw new Exception("a manager isn't running on " + host + ".");
         }
         systemID = drasSet.getSystemID();
         raidAccessPerms = getRaidAccessPerms(username, drasSet);
      }
      finally
      {
         drasSet.disconnect();
      }

      // The client's thread starts in its constructor and may deliver the version or a sequence
      // number at once; both wait for this lock, so they see the client set.
      synchronized (this)
      {
         client = new GuiClient(this, host, port_DBD, true, username, password);
      }

      // Polls until deliverGlobal has stored a state; this throws once a problem has been reported
      // or the timeout has passed.
      while (!haveGlobal())
      {
         checkTimeoutAndProblems_AndSleep();
      }

      model = new systemIdDataModel(systemID, getGlobal(), raidAccessPerms, getVersion());
      return model;

   }

   public void checkTimeoutAndProblems_AndSleep() throws Exception
   {
      if (hadProblem)
         throw new Exception("of the problem stated above so we are bailing out.");

      // Example: with a 30-second wait, this throws once 30 whole seconds have passed since
      // construction; the division truncates, so 29.9 seconds still passes.
      if ((_lTimeToWait > 0) && (_lTimeToWait <= ((System.currentTimeMillis() - startTime) / 1000)))
         throw new Exception("command timed out (waited " + _lTimeToWait + " seconds).");

      Thread.sleep(CommandLine.SLEEP_INT);
   }

   /**
    * Returns the highest value at index 1 of the access arrays of the admin groups the user
    * belongs to. The result is 0 when a list is missing, the user has no groups or no value is
    * positive, and groups with no access entry are skipped. Example: memberships with values 1 and
    * 3 give 3.
    */
   private int getRaidAccessPerms(String username, DataRetrieverAndSetter drasSet) throws Throwable
   {
      final int ADMIN_ACCESS = 1;

      ArrayList adminGroupList = drasSet.getAdminGroups();
      ArrayList adminUserList = drasSet.getAdminUsers();

      if (adminUserList == null || adminGroupList == null)
         return 0; // nothing defined

      // get the list of groups that this user is a member of
      ProcessAdminGroups p_adminGroup = new ProcessAdminGroups();
      ArrayList myGroups = p_adminGroup.getAdminUserListOfGroups(username, adminUserList);

      // No group memberships, so no access
      if (myGroups == null || myGroups.size() <= 0)
         return 0;

      // get the maximum level of access from all membership groups
      int currentAccess = 0;

      for (int i = 0; i < myGroups.size(); i++)
      {
         int[] access = p_adminGroup.getAdminGroupAccess((String) myGroups.get(i), adminGroupList);
         if (access == null)
            continue;
         if (access[ADMIN_ACCESS] > currentAccess)
            currentAccess = access[ADMIN_ACCESS];
      }
      return (currentAccess);
   }

}
