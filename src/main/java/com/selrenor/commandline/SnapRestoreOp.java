/*
 * Restores a snapshot onto a volume. parseArgs reads the snapshot name, then the volume name, then
 * either a timeout, or soft quota, hard quota, description and an optional timeout. makeMessage
 * looks up the snapshot and builds the restore operation.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class SnapRestoreOp extends Op {
    private String name;
    private String volumeName;
    protected VolumeStack snapshot;
    private String description = new String();
    private long hquota = 0;
    private long squota = 0;

	@Override
	public long parseArgs(String[] args, int nextIndex) throws Exception
	{
		long timeout=0;
		
        int nargs = args.length - nextIndex;
        if (nargs != 2 && nargs != 3 && nargs != 5 && nargs != 6)
			throw new Exception("not enough args");
		name       = args[nextIndex++];
        volumeName = args[nextIndex++];
        if (nargs == 3)
        	timeout   = Long.parseLong(args[nextIndex++]);
        if (nargs >= 5) {
            // Quotas are multiplied by 4 as entered, so 5 becomes 20; a value of 0 is later
            // replaced by the snapshot's own quota.
            squota      = Long.parseLong(args[nextIndex++]) * 4L;
            hquota      = Long.parseLong(args[nextIndex++]) * 4L;
            description = args[nextIndex++];
        }
        if (nargs == 6)
        	timeout = Long.parseLong(args[nextIndex++]);
		return timeout;
	}

	@Override
	public DbdMessage makeMessage(systemIdDataModel model) throws Exception {
		// Only the snapshot is looked up; the volume name is passed to the operation as text.
		snapshot = getVolume( model.getGlobal(), name );
		if( snapshot == null )
			throw new Exception("snapshot " + name + " doesn't exist.");
		
	    if (squota == 0)
	        squota = snapshot.getQuotaSoft();
	    if (hquota == 0)
	        hquota = snapshot.getQuota(model.getGlobal());
	    if (description.length() == 0)
	        description = snapshot.getDescription().toString();
	    
	    operationMessage = Operation.snapshotRestore (snapshot.getId(), 
	    	volumeName, description, hquota, squota, model, true);
		
		return operationMessage;
	}
}
