package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

/**
 * Sends a Nop and, once it has executed, prints the name of the volume's next child snapshot.
 */
class SnapGetNameOp extends Op 
{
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
		if( volume == null) throw new Exception("volume " + volumeName + " doesn't exist.");

		operationMessage = Operation.Nop(model, true);
		
		return operationMessage;
	}
		
	@Override
	public
	void verify(MessageListener msgListener, systemIdDataModel model) throws Exception 
	{
		Volume anyVolume;
		Volume snap;
        
        super.verify(msgListener, model);
        
        // It's a nop, so it executed if the expected sequence number
        // has arrived.  Now, we need to look for a snapshot (that is,
        // a child volume)
        anyVolume = null;
        // Only the volume appearing ends this loop; otherwise checkTimeoutAndProblems_AndSleep is
        // the one way out.
        while (anyVolume == null) {
            // The sequence number is read before the lookup, so an update arriving in between
            // still ends the inner wait and causes a retry.
            long seqno = msgListener.getSeqno();
            // It might be a different object, so we have to get it again:
            anyVolume = msgListener.getGlobal().getVolume(new Name(volumeName));
            if (anyVolume == null) {
                // The volume is not here yet, so wait for the next
                // sequence number to arrive:
                while (msgListener.getSeqno() <= seqno) {
                    msgListener.checkTimeoutAndProblems_AndSleep();
                }
            }
        }

        snap = anyVolume.getNextChildStack(msgListener.getGlobal());

        if (snap != null) {
        	System.out.println(snap.getVolumeName());
        } else {
        	// A volume with no child stack is an error rather than printing nothing.
        	throw new Exception("volume " + volumeName + " has no snapshots.");
        }
	}

}
