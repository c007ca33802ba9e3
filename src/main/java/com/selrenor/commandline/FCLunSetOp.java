package com.selrenor.commandline;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

/**
 * Fibre Channel SET LUN Class
 */

class FCLunSetOp extends Op {


    /** CVS Info */
    private final String CVS_INFO_STR = "$Id: FCLunSetOp.java,v 1.5 2005/05/04 17:41:46 devuser Exp $";

   /** the volume */
    protected VolumeStack volume;
   /** the volume name */
    private String volumeName;
   /** the auth group */
    protected Client_Auth authGrp;
   /** the auth group name */
    private String authGrpName;

   /** the lun value to use */
    private long lunVal = 0;


    /**
     * Parse the command line args
     * @param args    the command line args
     * @param i       index to current arg
     * @return the timeout value, 0 if none given.
     * @exception  Exception thrown if incorrect
     */
    public long parseArgs(String args[], int i) throws Exception{
        long timeout = 0;
        int argCount = args.length-i;
        // Takes 3 or 4 arguments: volume, auth group, LUN and an optional timeout. The message
        // says "not enough args" for too many as well.
        if (  argCount !=3 && argCount !=4)
            throw new Exception("not enough args");

        volumeName = args[i++];
        authGrpName = args[i++];
        // The LUN must parse as a long; otherwise a NumberFormatException goes to main, which
        // prints usage.
        lunVal = Long.parseLong(args[i++]);
        if (argCount == 4)
            timeout = Long.parseLong(args[i++]);


        return timeout;
    }


    /*
    * make the actual message to send.
    *
	* @param sysIdDataModel the systemidDataModel to use in building the message
	* @return the Message to send
	* @exception Exception thrown if any errors
	*/

   public DbdMessage makeMessage(systemIdDataModel sysIdDataModel)
      throws Exception
   {


	   volume = getVolume(sysIdDataModel.getGlobal(), volumeName);
	   if (volume == null)
		   throw new Exception("volume " + volumeName +
	    		 " doesn't exist.");

	   // Both the volume and the auth group must exist before a message is built. Either one
	   // missing fails before sending.
	   authGrp = getAuthGroup(sysIdDataModel.getGlobal(), authGrpName);
	   if (authGrp == null)
		   throw new Exception("auth group " + authGrpName +
				 " doesn't exist.");

	   // A one-element array, so exactly the given LUN is sent for this auth group and volume
	   // pair.
	   long i[] = new long[1];
           i[0] = lunVal;
	   operationMessage = Operation.setClientAssocLun(authGrp.getId(),
							 volume.getId(), i,
							 sysIdDataModel, true );

	   return operationMessage;
   }

}
