/*
 * Prints the snapshots under a volume. makeMessage checks that the volume exists and sends only a
 * no-op request. verify waits for that request through the base class, then walks the volume's
 * child stacks in the latest global state, printing each one's name and creation time.
 */
package com.selrenor.commandline;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class PrintSnapshotList extends Op
{
   private VolumeStack volume;
   private String volumeName;

   public long parseArgs(String[] args, int iStartingIndex) throws Exception
   {
      int iCnt = args.length - iStartingIndex;
      long waitFor = 0;

      if ((iCnt != 1) && (iCnt != 2))
            throw new Exception("not enough args");

      volumeName = args[iStartingIndex];
      if (iCnt == 2)
            waitFor = Long.parseLong(args[iStartingIndex + 1]);

      return waitFor;
   }

   public DbdMessage makeMessage(systemIdDataModel sysModel) throws Exception
   {
      volume = getVolume(sysModel.getGlobal(), volumeName);

      if (volume == null)
         throw new Exception("volume " + volumeName + " doesn't exist.");

      operationMessage = Operation.Nop(sysModel, true);
      return operationMessage;
   }

   /**
    * Waiting for the no-op first means the walk uses a global state at least as new as the no-op's
    * reply.
    */
   public void verify(MessageListener listener, systemIdDataModel sysModel) throws Exception
   {
	   super.verify(listener, sysModel);
	   VolumeStack vs = volume.getNextChildStack(listener.getGlobal());
		while (vs != null) {
			System.out.println(vs.getVolumeName() + "    " + FormattedCalendar.fromCalendar(vs.getCreateTime().getAsGregCal()).toLocaleIndependentString());
			vs = vs.getNextChildStack(listener.getGlobal());
		}
   }
}
