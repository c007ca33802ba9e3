/*
 * Prints whether checksumming is on for a volume, as "true" or "false". makeMessage checks that
 * the volume exists and sends a no-op. verify runs the base check, then reads the volume from the
 * listener's global data, waiting for newer sequence numbers while it is absent.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class VolChecksumGetOp extends Op {
    private String volumeName;
    protected VolumeStack volume;

    @Override
	public
	long parseArgs(String[] args, int nextIndex) throws Exception 
	{
        long timeout = 0;
        
        int nargs = args.length - nextIndex;
        
        if(nargs != 1 && nargs != 2 )
        	throw new Exception("not enough args");
        
        volumeName = args[nextIndex++];
        
        if(nargs == 2 )
        	timeout = Long.parseLong(args[nextIndex++]);
		
        return timeout;
	}

	@Override
	public
	DbdMessage makeMessage(systemIdDataModel model) throws Exception 
	{
		volume = getVolume(model.getGlobal(), volumeName );
		if( volume == null ) throw new Exception("volume " + volumeName + " doesn't exist.");

		operationMessage = Operation.Nop( model, true);
		
		return operationMessage;
	}
		
	@Override
	public
	void verify(MessageListener msgListener, systemIdDataModel model) throws Exception 
	{
		Volume anyVolume;
		
        super.verify(msgListener, model);
        anyVolume = null;
        // While the volume is missing, each pass sleeps through checkTimeoutAndProblems_AndSleep
        // until the sequence number passes the one recorded, then looks again.
        while (anyVolume == null) {
            long seqno = msgListener.getSeqno();
            anyVolume = msgListener.getGlobal().getVolume(new Name(volumeName));
            if (anyVolume == null) {
                while (msgListener.getSeqno() <= seqno) {
                    msgListener.checkTimeoutAndProblems_AndSleep();
                }
            }
        }

    	// The lookup returns a Volume, so it is cast to VolumeStack to read the checksum setting.
    	if (((VolumeStack) anyVolume).getDo_checksum(msgListener.getGlobal())) {
    		System.out.println("true");
    	} else {
    		System.out.println("false");
    	}
	}

}
