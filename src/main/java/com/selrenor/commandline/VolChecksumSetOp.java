/*
 * Turns checksumming on or off for a named volume. parseArgs reads the volume name, a true/false
 * word and an optional timeout. makeMessage looks the volume up and builds the set-checksum
 * operation from its id.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class VolChecksumSetOp extends Op {
    private String volumeName;
    protected VolumeStack volume;
    private boolean checksum  = false;

	@Override
	public long parseArgs(String[] args, int nextIndex) throws Exception
	{
        long timeout = 0;
        
        int nargs = args.length - nextIndex;
        
        if(nargs != 2 && nargs != 3 )
        	throw new Exception("not enough args");
        
        volumeName = args[nextIndex++];
        // Case is ignored, so "TRUE" is accepted, and Boolean.parseBoolean also ignores case,
        // turning it into true. Any other word throws before the timeout is read.
        if (args[nextIndex].compareToIgnoreCase("true") == 0 || args[nextIndex].compareToIgnoreCase("false") == 0 ) {
            checksum = Boolean.parseBoolean(args[nextIndex++]);
        } else {           	
            throw new Exception("the checksum value must be the word \"true\" or \"false\"");
        }
        
        if(nargs == 3 )
        	timeout   = Long.parseLong(args[nextIndex++]);
        
		return timeout;
	}

	@Override
	public DbdMessage makeMessage(systemIdDataModel model) throws Exception
	{
		volume = getVolume(model.getGlobal(), volumeName);
		if (volume == null)
            throw new Exception("volume " + volumeName	+ " doesn't exist.");

	    operationMessage = Operation.volumeSetChecksum(
                volume.getId(),
	            checksum,
	            model, true);
		
		return operationMessage;
	}
	

}
