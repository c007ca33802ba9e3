/*
 * Sets the global database version to a number given on the command line, with an optional
 * timeout; makeMessage builds the request and stores it in operationMessage.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class GDBSetOp extends Op
{
   private long version = 0;

   @Override
   public long parseArgs(String[] args, int iStartingIndex) throws Exception
   {
      int iCnt = args.length - iStartingIndex;
      long lTimeout = 0;

      if ((iCnt != 1) && (iCnt != 2))
         throw new Exception("not enough args");

      // Grab the info
      version = Long.parseLong(args[iStartingIndex]);
      if (iCnt == 2)
         lTimeout = Long.parseLong(args[iStartingIndex + 1]);

      return lTimeout;
   }

   /**
    * Refuses one specific pair of current and requested versions, the move named in the exception
    * message, and builds no message in that case.
    */
   @Override
   public DbdMessage makeMessage(systemIdDataModel sysModel) throws Exception
   {
      // need to make sure we're not trying to upgrade 6.6 to 7.0
      if ((sysModel.getGlobal().getDataBaseVersionNumber() == 101056512L) && (version == 117440512L))
         throw new Exception("You must use the Centralized Management Console to upgrade from 6.6 to 7.0 because you must migrate the users and groups.");

      operationMessage = Operation.setGlobalVersionOP(version, sysModel, true);
      return operationMessage;
   }

}
