/*
 * Deletes a volume by name. parseArgs reads the name and an optional timeout in seconds, and
 * makeMessage resolves the name against the current global state and builds a delete request of
 * type Volume, which it stores in operationMessage.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class DeleteOp extends Op
{
   protected VolumeStack volume;
   protected String volumeName;

   public DeleteOp()
   {
      super();
   }

   public long parseArgs(String[] args, int iStartingIndex) throws Exception
   {
      int iCnt = args.length - iStartingIndex;
      long lTimeout = 0;
      
      // Exactly one or two arguments are accepted; the second, if present, is the timeout.
      if ((1 != iCnt) && (2 != iCnt))
         throw new Exception();
      
      // Grab the info
      volumeName = args[iStartingIndex];
      if (2 == iCnt)
         lTimeout = Long.parseLong(args[iStartingIndex+1]);
      
      return lTimeout;
   }
   
   public DbdMessage makeMessage(systemIdDataModel sysModel) throws Exception
   {
         volume = getVolume(sysModel.getGlobal(), volumeName);

      if (volume == null)
         throw new Exception("volume " + volumeName + " doesn't exist.");
      
      operationMessage = Operation.volumeDelete(true, volume.getId(), Operation.VolumeDeleteObjectType.Volume, sysModel, true);
      return operationMessage;
   }

}
