/*
 * Builds a request that turns a secondary volume into a primary with soft and hard quotas.
 * parseArgs reads the volume name, optional quotas and an optional timeout. makeMessage resolves
 * the volume and, when no soft quota was given, copies both quotas from the next child stack or,
 * lacking one, from the volume itself.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class FailoverOp extends Op
{
   protected VolumeStack volume;
   private String volumeName;
   private long hquota = 0;
   private long squota = 0;

   public long parseArgs(String[] args, int iStartingIndex) throws Exception
   {
      int iCnt = args.length - iStartingIndex;
      long lTimeout = 0;

      // With two arguments the second is the timeout; with three or four the second and third are
      // the soft and hard quotas, and the fourth, if present, is the timeout.
      if ((iCnt != 1) && (iCnt != 2) && (iCnt != 3) && (iCnt != 4))
         throw new Exception();

      // Grab the info
      volumeName = args[iStartingIndex];
      if (iCnt == 2)
         lTimeout = Long.parseLong(args[iStartingIndex + 1]);
      if (iCnt >= 3)
      {
         // Quotas are scaled by four: "5 10" gives a soft quota of 20 and a hard quota of 40.
         squota = Long.parseLong(args[iStartingIndex + 1]) * 4L;
         hquota = Long.parseLong(args[iStartingIndex + 2]) * 4L;
      }
      if (iCnt == 4)
         lTimeout = Long.parseLong(args[iStartingIndex + 3]);

      return lTimeout;
   }

   public DbdMessage makeMessage(systemIdDataModel sysModel) throws Exception
   {
      volume = getVolume(sysModel.getGlobal(), volumeName);

      if (volume == null)
         throw new Exception("volume " + volumeName + " doesn't exist.");

      // A zero soft quota, whether given or left at its default, takes both quotas from existing
      // stacks and replaces any hard quota that was passed in.
      if (squota == 0)
      {
         VolumeStack vs = volume.getNextChildStack(sysModel.getGlobal());
         if (vs != null)
         {
            squota = vs.getQuotaSoft();
            hquota = vs.getQuota(sysModel.getGlobal());
         }
         else
         {
            squota = volume.getQuotaSoft();
            hquota = volume.getQuota(sysModel.getGlobal());
         }
      }

      operationMessage = Operation.changeSecondaryVolumeToPrimary(true, volume.getId(), hquota, squota, sysModel, true);
      return operationMessage;
   }
}
