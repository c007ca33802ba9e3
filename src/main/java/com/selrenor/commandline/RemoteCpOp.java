/*
 * Parses the arguments for copying a source volume into a remote volume, then builds a
 * secondary-snapshot operation message. parseArgs must run before makeMessage, because makeMessage
 * reads the fields it fills. When login arguments are present, makeMessage connects to the source
 * group through a MessageListener and looks the source volume up there. It then takes that group's
 * id from the local group's remote-group record, keyed by the source group's MD5. Without login
 * arguments, the source volume is looked up locally and an id of 0 is used.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class RemoteCpOp extends Op
{
	private String volumeName;
	protected VolumeStack volume;
    private String srcVolumeName;
    private Volume srcVolume;
    private Name backupSnapName;
    private Name description;
    private Id primaryMGId;
    /* the primary login is set only when the source volume
     * lives in another management group
     */
    private String primaryUsername = null;
    private String primaryPassword = null;
    private String primaryIP = null;
    private long timeout = 0;
    
    @Override
	public long parseArgs(String[] args, int nextIndex) throws Exception 
	{
		// The accepted counts are 4 or 5 without a login and 7 or 8 with one. The short form is
		// volume, snapshot name, description, source volume and an optional timeout. The long form
		// puts username, password and IP before the source volume. Any other count throws an
		// exception with no message.
		int nargs = args.length - nextIndex;

	    if (nargs != 4 && nargs != 5 && nargs != 7 && nargs != 8)
	    	throw new Exception();
	    
	    volumeName = args[nextIndex++];
	
	    backupSnapName = new Name(args[nextIndex++]);
	    description    = new Name(args[nextIndex++]);
	    
	    // Counts above 6 select the login form; with 8 args, the three login values, the source
	    // volume and then the timeout are read.
	    if (nargs > 6)		
		{
	        primaryUsername = args[nextIndex++];
	        primaryPassword = args[nextIndex++];
	        primaryIP       = args[nextIndex++];
	        srcVolumeName   = args[nextIndex++];
	        
	        if(nargs == 8 )
	        	timeout = Long.parseLong(args[nextIndex++]);
		} 
	    else 	
		{
	        srcVolumeName    = args[nextIndex++];
	    
	        if(nargs == 5 )
	        	timeout = Long.parseLong(args[nextIndex++]);

		}
	    
	    // The timeout stays 0 when no timeout argument is given.
	    return timeout;
	}
	
	@Override
	public DbdMessage makeMessage(systemIdDataModel model) throws Exception 
	{
	    volume = getVolume (model.getGlobal(), volumeName);
	    if (volume == null)
			throw new Exception ("remote volume " + volumeName + " doesn't exist.");
	    
	    if (primaryUsername != null) 
		{
	    	MessageListener msgListener = new MessageListener( timeout );
			// Any failure while fetching the source group's data model is rethrown as a plain
			// Exception that carries only the original message.
			try {
				msgListener.getSysIdDataModel(primaryIP, primaryUsername, primaryPassword);
			} catch (Throwable e) {
				throw new Exception(e.getMessage());
			}
	    
			srcVolume = getVolume (msgListener.getGlobal(), srcVolumeName);
	
			if (srcVolume == null)
				throw new Exception ("primary volume " + srcVolumeName + " doesn't exist.");
	
			// The local group must already hold a record for the source group; when none is found,
			// the copy is refused with an error naming both system ids.
			RemoteManagementGroup remoterMG = 
				model.getGlobal().getRemoteMGInfo(msgListener.getGlobal().getMD5());
			if (remoterMG == null)
				throw new Exception ("management group " + msgListener.getGlobal().getSystemId()
						+ " isn't associated with management group " 
						+ model.getGlobal().getSystemId());
	
			primaryMGId = remoterMG.getId();
	    } else {
			srcVolume = getVolume (model.getGlobal(), srcVolumeName);
			if (srcVolume == null)
				throw new Exception ("primary volume " + srcVolumeName + " doesn't exist.");

			// An id of 0 is passed when the source volume is found in the local group.
			primaryMGId = new Id( 0L );
	    }
	    
	    operationMessage = Operation.createSecondarySnapshot (model, volume, 
			primaryMGId, srcVolume, backupSnapName, description, true);
	    return operationMessage;
	}
}
