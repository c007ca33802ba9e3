/*
 * Deletes the temporary space attached to a volume. parseArgs takes the volume name and an
 * optional timeout. makeMessage, called afterwards, finds the volume in the current global state,
 * gets its scratch stacks and builds a delete request of type TempSpace for the first one, keeping
 * it in operationMessage.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;

class DelScratchSpace extends Op
{
   protected VolumeStack snapshot;
   protected String volumeName;
   protected VolumeStack scratchSpace;

   public DelScratchSpace()
   {
      super();
   }

   public long parseArgs(String[] args, int iStartingIndex) throws Exception
   {
      int iCnt = args.length - iStartingIndex;
      long lTimeout = 0;
      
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
      snapshot = getVolume(sysModel.getGlobal(), volumeName);

      if (snapshot == null)
         throw new Exception("volume " + volumeName + " doesn't exist.");
      
      ArrayList scratchSpaceList = sysModel.getGlobal().getEachScratchVolumeStack(snapshot);
      // Only the first scratch stack found is deleted; a volume without any fails here before a
      // message is built.
      if (scratchSpaceList.isEmpty())
         throw new Exception("volume " + volumeName + " has no temp space.");
      
      scratchSpace = (VolumeStack) scratchSpaceList.get(0);

      operationMessage = Operation.volumeDelete(true, scratchSpace.getId(), Operation.VolumeDeleteObjectType.TempSpace, sysModel, true);
      return operationMessage;
   }

}
