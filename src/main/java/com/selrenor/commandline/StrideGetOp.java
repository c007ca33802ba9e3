/*
 * Prints a volume's stride. makeMessage checks that the volume exists and sends a no-op. verify
 * runs the base check, then polls the listener's global data until the volume appears there, and
 * prints either "default" or the stride in blocks.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class StrideGetOp extends Op {
    private String volumeName;
    private VolumeStack volume;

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
        // Each pass records the current sequence number. If the volume is still missing, it waits
        // in checkTimeoutAndProblems_AndSleep until a newer number arrives before looking again.
        while (anyVolume == null) {
            long seqno = msgListener.getSeqno();
            // The volume is fetched fresh from the listener's global data on each pass rather than
            // reused from makeMessage.
            anyVolume = msgListener.getGlobal().getVolume(new Name(volumeName));
            if (anyVolume == null) {
                while (msgListener.getSeqno() <= seqno) {
                    msgListener.checkTimeoutAndProblems_AndSleep();
                }
            }
        }

    	// A stride equal to the group's default prints "default", so an explicit stride that
    	// matches the default is reported the same way.
    	long strideSizeInBlocks = ((VolumeStack) anyVolume).getStride(msgListener.getGlobal() );
    	if ( strideSizeInBlocks == msgListener.getGlobal().getDefaultStride() ) {
    		System.out.println("default");
    	} else {
    		System.out.println(strideSizeInBlocks);
    	}
	}

}
