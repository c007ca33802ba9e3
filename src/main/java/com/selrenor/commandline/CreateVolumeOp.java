/*
 * Turns command-line arguments into a request to add a volume to a named cluster. parseArgs fills
 * the name, cluster, size, quota, provisioning and description fields and returns the timeout.
 * makeMessage must run afterwards: it looks the cluster up in the current global state, picks the
 * replication level and default quotas, and stores the built message in operationMessage for the
 * base class to verify.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class CreateVolumeOp extends Op
{
   private String _strVolumeName;
   private String _strClusterName;
   private long _lSize;
   /**
    * -1 marks that no initial quota was given; makeMessage then replaces it with the size.
    */
   private long _lInitialQuota = -1;
   private boolean _bThinProvisioning = false;
   private String _strDescription = "";
   
   public static final String FULL_PROVISIONING = "Full";
   public static final String THIN_PROVISIONING = "Thin";

   public long parseArgs (String[] args, int iStartingIndex)
            throws Exception
   {
      // Accepted counts are 3 (name, cluster, size), 4 (plus timeout), 6 (plus initial quota,
      // provisioning type, description) and 7 (plus timeout); 5 is rejected.
      int iCnt = args.length - iStartingIndex;
      long lTimeout = 0;

      // Make sure we have a supported number of arguments
      if ((3 != iCnt) && (4 != iCnt) && (6 != iCnt) && (7 != iCnt))
         throw new Exception("unsupported number of arguments.");

      // Grab the basic volume info
      _strVolumeName = args[iStartingIndex];
      _strClusterName = args[iStartingIndex + 1];
      // The size argument is scaled by four, so "100" is stored as 400; the initial quota is
      // scaled the same way.
      _lSize = Long.parseLong(args[iStartingIndex + 2]) * 4L;

      // Grab the additional info, if present
      if (4 == iCnt)
            lTimeout = Long.parseLong(args[iStartingIndex + 3]);
      if (6 <= iCnt)
      {
         _lInitialQuota = Long.parseLong(args[iStartingIndex + 3]) * 4L;
         String strType = args[iStartingIndex + 4];
         // Matching trims and ignores case, so " thin " selects thin provisioning and "FULL" full;
         // any other word fails.
         if (null == strType || !strType.trim().equalsIgnoreCase(FULL_PROVISIONING)
                  && !strType.trim().equalsIgnoreCase(THIN_PROVISIONING))
            throw new Exception("invalid provisioning type.");
         else
            _bThinProvisioning = strType.trim().equalsIgnoreCase(THIN_PROVISIONING);

         _strDescription = args[iStartingIndex + 5];
         if (null == _strDescription)
            _strDescription = "";
      }

      if (7 == iCnt)
            lTimeout = Long.parseLong(args[iStartingIndex + 6]);

      return lTimeout;
   }

   public DbdMessage makeMessage (systemIdDataModel sysModel)
            throws Exception
   {
      Cluster cluster = sysModel.getGlobal().getCluster(new Name(_strClusterName));

      if (null == cluster)
         throw new Exception("cluster " + _strClusterName + " doesn't exist.");

      // determine the replication level
      int iRepLevel = 2;
      // For example, a three-store cluster gets level 2 and a single-store cluster gets level 1.
      if (cluster.getStores().length < 2)
         iRepLevel = 1;

      if (-1 == _lInitialQuota)
         _lInitialQuota = _lSize;

      operationMessage = Operation.VolumeAdd_2(true, _strVolumeName,
               cluster.getId(), iRepLevel, 1, // min_replication
               sysModel.getGlobal().getDefaultStride(), _lSize, sysModel.getGlobal().getDefaultInitialQuota(_lInitialQuota),
               sysModel.getGlobal().getDefaultReserveQuota(_lSize), sysModel.getGlobal().getDefaultAutoGrow(_lSize),
               sysModel.getGlobal().getDefaultScratchQuota(_lSize), false, _bThinProvisioning, new Name(_strDescription), sysModel, true);

      return operationMessage;
   } // end makeMessage()

}
