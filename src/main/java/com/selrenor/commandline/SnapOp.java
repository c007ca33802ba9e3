/*
 * Creates a snapshot of a named volume. parseArgs takes the volume and snapshot names, then either
 * a timeout, or soft quota, hard quota, description and an optional timeout. makeMessage looks the
 * volume up and fills any quota left at 0, or an empty description, from the volume before
 * building the snapshot operation. The constructor's flag decides whether the snapshot inherits
 * the volume's ACL.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class SnapOp extends Op {
    private String volumeName;
    protected VolumeStack volume;
    private String name;
    /**
     * An empty description tells makeMessage to copy the volume's own description.
     */
    private String description = new String();
    private long hquota = 0;
    private long squota = 0;
    private boolean inheritAcl = true;
    
    public SnapOp( boolean inheritAcl )
    {
    	this.inheritAcl = inheritAcl;
    }

	@Override
	public long parseArgs(String[] args, int nextIndex) throws Exception 
	{
        long timeout = 0;
        
        int nargs = args.length - nextIndex;
        
        // The accepted counts are 2, 3, 5 and 6; with 3 the third arg is the timeout, and with 6
        // the sixth is.
        if(nargs != 2 && nargs != 3 && nargs != 5 && nargs != 6)
        	throw new Exception("not enough args");
        
        volumeName = args[nextIndex++];
        
        name       = args[nextIndex++];
        
        if(nargs == 3 )
        	timeout   = Long.parseLong(args[nextIndex++]);
        
        if(nargs >= 5 ) 
        {
            squota      = Long.parseLong(args[nextIndex++]);
            // Quotas given on the command line are multiplied by 4 before use, so an entry of 10
            // becomes 40.
            squota = (squota * 4L);

            hquota      = Long.parseLong(args[nextIndex++]);
            hquota = (hquota * 4L);
            
            description = args[nextIndex++];
        }
        
        if(nargs == 6 )
        	timeout = Long.parseLong(args[nextIndex++]);
        
		return timeout;
	}

	@Override
	public DbdMessage makeMessage(systemIdDataModel model) throws Exception
	{
	    volume = getVolume(model.getGlobal(), volumeName);
	    if (volume == null)
	        throw new Exception("volume " + volumeName	+ " doesn't exist.");
	    
	    // A snapshot that does not inherit the ACL is refused when the global database reports it
	    // lacks the needed support.
	    if (!inheritAcl && !model.getGlobal().canDo66Stuff() ) {
	            throw new Exception("Creating a snapshot which does not inherit the volume's ACL can only be done with "+
	                                "management groups using 6.6 or higher of the global database. " +
	                                "Upgrade your nodes in the management group and try again.");
	    }

	    // A quota of 0, whether omitted or entered, means the volume's own value is used instead.
	    if (squota == 0) {
	        squota = volume.getQuotaSoft();
	    }
	    if (hquota == 0) {
	        hquota = volume.getQuota(model.getGlobal());
	    }
	    if (description.length() == 0) {
	        description = volume.getDescription().toString();
	    }
	    
	    operationMessage = Operation.volumeSnapshot(true, name, volume.getId(),
	        description, hquota, squota, inheritAcl, model, true);

		return operationMessage;
	}
	

}
