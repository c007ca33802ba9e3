/*
 * Sets a volume's stride to 1 block or to the group's default. parseArgs accepts only the words
 * "1" or "default" plus an optional timeout. makeMessage refuses when the global database lacks
 * the needed support, resolves the stride, and builds a VolumeSet_2 operation that passes every
 * other attribute with the volume's current value.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class StrideSetOp extends Op {
    private String volumeName;
    protected VolumeStack volume;
    private String stride = "";

	@Override
	public long parseArgs(String[] args, int nextIndex) throws Exception
	{
        long timeout = 0;
        
        int nargs = args.length - nextIndex;
        
        if(nargs != 2 && nargs != 3 )
        	throw new Exception("not enough args");
        
        volumeName = args[nextIndex++];
        stride     = args[nextIndex++];
        
        // The comparison is exact and case-sensitive, so "Default" or "01" is rejected.
        if(!stride.equals("1") && !stride.equals("default") )
        	throw new Exception("the stride value must be \"1\" or \"default\"");
        
        if(nargs == 3 )
        	timeout   = Long.parseLong(args[nextIndex++]);
        
		return timeout;
	}

	@Override
	public DbdMessage makeMessage(systemIdDataModel model) throws Exception
	{
		/*
		 * We have to make sure the system is running 7.0 or higher before 
		 * even permitting this command
		 */
		if( !model.getGlobal().canDo70Stuff() ) {
	        throw new Exception("You must upgrade to 7.0 before you can set the stride value on a volume.");
		}

	    volume = getVolume(model.getGlobal(), volumeName);
	    if (volume == null)
	        throw new Exception("volume " + volumeName	+ " doesn't exist.");
	    // "1" keeps the starting value of 1, while "default" reads the group's default stride.
	    int strideSizeInBlocks = 1;
	    if( stride.equals("default") ){
	    	strideSizeInBlocks = model.getGlobal().getDefaultStride();
	    }
	    
	    // Each argument other than the stride is read back from the current volume, so only the
	    // stride differs from what the volume already holds.
	    operationMessage = Operation.VolumeSet_2(true, volume.getId(),
	        volume.getAttributeLTime(),
	        volume.getCluster(model.getGlobal()),
	        volume.getNReplica(model.getGlobal()),
	        volume.getNAvail(model.getGlobal()),
	        strideSizeInBlocks,
	        volume.getLen(),
	        volume.getInitialQuota(),
	        volume.getReserveQuota(),
	        volume.getAutogrow(model.getGlobal()),
	        volume.getScratchQuota(),
	        volume.getDo_checksum(model.getGlobal()),
	        volume.isThinProvisoned(model.getGlobal()),
	        volume.getDescription(),
	        model, true);

		return operationMessage;
	}
	

}
