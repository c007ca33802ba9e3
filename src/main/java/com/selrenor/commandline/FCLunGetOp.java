package com.selrenor.commandline;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

/**
 *   Fibre Channel GET LUN Class
 */

class FCLunGetOp extends Op {

    /** CVS id string */
    private final String CVS_INFO_STR = "$Id: FCLunGetOp.java,v 1.6 2005/08/23 15:11:02 devuser Exp $";
    /** the volume */
    protected VolumeStack volume;
    /** the volume name */
    private String volumeName;
    /** the auth group */
    protected Client_Auth authGrp;
    /** the auth group name */
    private String authGrpName;

    /**
     * Parse the command line args
     *
     * @param args    the command line args
     * @param i       index to current arg
     * @return the timeout value, 0 if none given.
     * @exception  Exception thrown if incorrect
     */
    public long parseArgs(String args[], int i) throws Exception {
        long timeout = 0;
        int argCount = args.length - i;
        // Takes 2 or 3 arguments: volume, auth group and an optional timeout. The message says
        // "not enough args" for too many as well.
        if (argCount != 2 && argCount != 3) {
            throw new Exception("not enough args");
        }

        volumeName = args[i++];
        authGrpName = args[i++];
        if (argCount == 3)
            timeout = Long.parseLong(args[i++]);


        return timeout;
    }


    /**
     * make the actual message to send.
       *
     * @param sysIdDataModel the systemidDataModel to use in building the message
     * @return the Message to send
     * @exception Exception thrown if any errors
     */

    public DbdMessage makeMessage(systemIdDataModel sysIdDataModel)
        throws Exception {


        volume = getVolume(sysIdDataModel.getGlobal(), volumeName);
        if (volume == null) {
            throw new Exception("volume " + volumeName +
                " doesn't exist.");
        }

        // The auth group is resolved here so verify can match ACL entries against its id.
        authGrp = getAuthGroup(sysIdDataModel.getGlobal(), authGrpName);
        if (authGrp == null)
            throw new Exception("auth group " + authGrpName +
                " doesn't exist.");


        // The request itself is a Nop. The LUN is read from the global model in verify, not from
        // this message's response.
        operationMessage = Operation.Nop(sysIdDataModel,
            true);

        return operationMessage;
    }

    /**
     * Override of Op::verify to print the LUN set for the auth group
	 * @param lsnr the MessageListener object that knows which volumes are on
	 *             the system
     * @param currentSysIdDataModel the current systemIdDataModel
     * @exception Exception thrown if any errors
     */
    public void verify(MessageListener lsnr, systemIdDataModel currentSysIdDataModel)
        throws Exception {

      //Check for non-OK message response and throw exception if response is not
      //okay.
      super.verify(lsnr, currentSysIdDataModel);

         systemIdDataModel sysIdDataModel = null;

         // The only exits are the return below or an exception. If no matching ACL ever appears,
         // this runs until the process is stopped from elsewhere.
         while (true) {
            //-------------------------------------------------------------------
            // we have to sleep until the global model has the volume's changes in it.
            //-------------------------------------------------------------------
            long seqno = lsnr.getSeqno();

            // Looked up by name on every pass, because the model may not yet hold the volume.
            Volume vol = lsnr.getGlobal().getVolume(new Name(volumeName));
            if (vol != null) {
               while (true) {
                  //leave once the acl for the auth group shows up
                  seqno = lsnr.getSeqno();
                  // ACL entries are matched by auth group id, and the first match wins.
                  for (int idx=0; idx < ((VolumeStack)vol).getAclArray().length; idx++) {
		    long [] lunArray;
                    if (((VolumeStack)vol).getAclArray()[idx].getAuthId().equals(authGrp.getId())) {
			lunArray = new long[] { ((VolumeStack)vol).getAclArray()[idx].getLUN() }; 
                        // Only the first LUN is printed. An empty LUN array prints "No LUN set"
                        // instead.
                        if( lunArray.length > 0)
                            System.out.println(lunArray[0]);
                        else System.out.println("No LUN set");
                        return;
                    }
                  }
                  // Rescans only after a newer record has arrived, rather than spinning on
                  // unchanged data.
                  while (lsnr.getSeqno() <= seqno) {
                     // no acl found yet and the global listener records have not come in yet
                     Thread.sleep(CommandLine.SLEEP_INT);
                  }
               }
            }

            while (lsnr.getSeqno() <= seqno) {
               // no volume found yet and the global listener records have not come in yet
               Thread.sleep(CommandLine.SLEEP_INT);
            }
         }
    }
}
