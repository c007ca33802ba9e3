/*
 * Turns the one temporary space attached to a snapshot into a new volume. parseArgs stores the
 * snapshot name, the new volume name, an optional description and an optional timeout. makeMessage
 * then finds the snapshot in the fetched global data, rejects a top volume or a non-stack, and
 * builds the convert request from that space's id.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.List;

class ConvertTemporarySpace extends Op
{
   private String _strSnapshotName;   
   private String _strVolumeName;
   private String _strVolumeDescription = "";
   
   public ConvertTemporarySpace()
   {
      super();
   }
   
   public long parseArgs(String[] args, int iStartingIndex) throws Exception
   {
      int iCnt = args.length - iStartingIndex;
      long lTimeout = 0;
      
      // Two to four arguments are accepted. For example, three gives a description and a timeout
      // of 0, which the listener treats as no timeout.
      if ((2 != iCnt) && (3 != iCnt) && (4 != iCnt))
         throw new Exception();
      
      // Grab the info
      _strSnapshotName = args[iStartingIndex];
      _strVolumeName = args[iStartingIndex+1];
      if (3 <= iCnt)
         _strVolumeDescription = args[iStartingIndex+2];
      if (4 == iCnt)
         lTimeout = Long.parseLong(args[iStartingIndex+3]);
      
      return lTimeout;
   }
   
   public DbdMessage makeMessage(systemIdDataModel sysModel) throws Exception
   {
      if ((null == sysModel) || (null == sysModel.getGlobal()))
         throw new Exception();

      // The lookup goes by the snapshot's name, so a null result means no volume of that name
      // exists.
      Volume volume = sysModel.getGlobal().getVolume(new Name(_strSnapshotName));
      if (null == volume)
         throw new Exception("volume " + _strSnapshotName + " doesn't exist.");
      
      // Make sure we have a snapshot, not the top volume
      if (volume.volumeIsTop(sysModel.getGlobal()))
         throw new Exception();
      
      if (!(volume instanceof VolumeStack))
         throw new Exception();
      
      VolumeStack volumeTop = (VolumeStack) volume;
      
      // Exactly one temporary space is expected for the snapshot
      List scratchStacks = sysModel.getGlobal().getEachScratchVolumeStack(volumeTop);
      
      // Zero or several temporary spaces both fail, so the request never picks one at random.
      if ((null == scratchStacks) || (scratchStacks.size() != 1))
         throw new Exception();
      
      VolumeStack scratchVolume = (VolumeStack) scratchStacks.get(0);
      
      // The request carries the temporary space's id, not the snapshot's, and is also kept in the
      // inherited operationMessage field.
      operationMessage = Operation.convertTemporarySpace(sysModel, scratchVolume.getId(), _strVolumeName, _strVolumeDescription);
      return operationMessage;
   }

}
