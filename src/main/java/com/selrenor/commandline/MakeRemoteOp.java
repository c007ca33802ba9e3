/*
 * Builds a request that turns a primary volume into a secondary, passing a backup snapshot name
 * and description. parseArgs reads the volume name, snapshot name, description and an optional
 * timeout. makeMessage checks both names against the current global state and stores the request
 * in operationMessage.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class MakeRemoteOp extends Op
{
   protected VolumeStack volume;
   private String volumeName;
   private Name backupSnapName;
   private Name backupSnapDesc;

   public long parseArgs(String[] args, int iStartingIndex) throws Exception
   {
      int iCnt = args.length - iStartingIndex;
      long lTimeout = 0;

      if ((iCnt != 3) && (iCnt != 4))
         throw new Exception();

      // Grab the info
      volumeName = args[iStartingIndex];
      backupSnapName = new Name(args[iStartingIndex + 1]);
      backupSnapDesc = new Name(args[iStartingIndex + 2]);
      if (iCnt == 4)
         lTimeout = Long.parseLong(args[iStartingIndex + 3]);

      return lTimeout;
   }

   public DbdMessage makeMessage(systemIdDataModel sysModel) throws Exception
   {
      volume = getVolume(sysModel.getGlobal(), volumeName);

      if (volume == null)
         throw new Exception("volume " + volumeName + " doesn't exist.");

      // The snapshot name is checked with the same volume lookup, so a name already used by any
      // volume is refused.
      if (getVolume(sysModel.getGlobal(), backupSnapName.toString()) != null)
         throw new Exception("volume " + backupSnapName.toString() + " already exists.");

      operationMessage = Operation.changePrimaryVolumeToSecondary(true, sysModel, volume, backupSnapName, backupSnapDesc, true);
      return operationMessage;
   }
}
