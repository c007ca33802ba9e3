/*
 * Runs the recover quorum command after asking the user to confirm at the console. parseArgs takes
 * an optional timeout, defaulting to 10, and aborts unless the answer is "y". makeMessage builds
 * the raw message itself rather than through Operation. verify only checks that the response
 * carries the same token this object sent.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RecoverQuorumOp extends Op
{
   /**
    * Token sent with the request and expected back in the response; it is taken from the clock, in
    * milliseconds, at construction.
    */
   private final long _lRandomNumber;
   
   public RecoverQuorumOp()
   {
      super();
      _lRandomNumber = System.currentTimeMillis();
   }

   public long parseArgs(String[] args, int iStartingIndex) throws Exception
   {
      int iCnt = args.length - iStartingIndex;
      long lTimeout = 10;

      if (0 != iCnt && 1 != iCnt)
         throw new Exception("Invalid number of arguments");

      if (1 == iCnt)
         lTimeout = Long.parseLong(args[iStartingIndex]);
      
      String confirmationMessage = "WARNING: Once you have chosen to proceed with the recover quorum operation, there is no way to undo the effects.\n"
                  + "If possible, it is highly recommended that you attempt to recover quorum instead by bringing up any offline \n"
                  + "managers that might still be accessible.\n\n"
                  + "As part of the recover quorum operation, all configured managers that are offline will be deleted from the management group and\n"
                  + "all storage servers that are offline will be ejected from the management group and cluster(s).\n\n"
                  + "Are you sure you would like to execute this operation? (y/n)";
      
      System.out.println(confirmationMessage);
      BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
      try
      {
         // A null answer, from end of input, or anything other than "y" or "Y" throws, so
         // parseArgs returns no timeout.
         String response = reader.readLine();
         if (null == response || !response.equalsIgnoreCase("y"))
            throw new Exception("This application will terminate without performing the requested operation.");
      }
      catch (IOException e)
      {
         throw new Exception("Unable to read your response. This application will terminate without performing the requested operation.");
      }
      
      return lTimeout;
   }

   public DbdMessage makeMessage(systemIdDataModel sysModel) throws Exception
   {
      final byte VOLUME_COMMAND_RECOVER_QUORUM = 9;
      final int NODE_CMD_VALID_NUMBER = 1;
      DbdMessage m = new DbdMessage();
      // Fields go in this order: current global sequence number, the NODE_CMD_VALID_NUMBER byte,
      // the token, then the command code; verify depends on the token coming back.
      m.push_uint64(sysModel.getGlobal().getSeqno());
      m.push((byte) NODE_CMD_VALID_NUMBER);
      m.push_uint64(_lRandomNumber);
      m.push(VOLUME_COMMAND_RECOVER_QUORUM);
      return m;
   }

   /**
    * Unlike the base verify, this does not poll: it checks the response once and prints the
    * response's error string.
    */
   public void verify(MessageListener listener, systemIdDataModel sysModel) throws Exception
   {
      if(null == listener.getResponse())
         throw new Exception("The 'Response' was undefined.");
      
      if (_lRandomNumber != listener.getResponse().getRandomNumber())
         throw new Exception("Unable to confirm the success of this operation.");
      
      System.out.println(listener.getResponseString());
   }

}
