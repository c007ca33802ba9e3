/*
 * Reads the login for another management group and fetches that group's data model through a
 * MessageListener. It then builds an operation that adds the fetched global information to the
 * local group. parseArgs fills the login fields and timeout that makeMessage needs.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_interface.systemIdDataModel;

class RemoteMgAdd extends Op
{
	/* login for the primary management group
     */
    private String primaryUsername = null;
    private String primaryPassword = null;
    private String primaryIP = null;
    private long timeout = 0;
    
    private systemIdDataModel primaryDataModel;
    
    @Override
	public long parseArgs(String[] args, int nextIndex) throws Exception 
	{
		int nargs = args.length - nextIndex;
	    // Three args are username, password and IP; a fourth is the timeout, parsed as a long.
	    if (nargs != 3 && nargs != 4)
	    	throw new Exception();	
	    
        primaryUsername = args[nextIndex++];
        primaryPassword = args[nextIndex++];
        primaryIP       = args[nextIndex++];
        
        if(nargs == 4 )
        	timeout = Long.parseLong(args[nextIndex++]);
	    
	    return timeout;
	}
	
	@Override
	public DbdMessage makeMessage(systemIdDataModel model) throws Exception 
	{
    	MessageListener msgListener = new MessageListener( timeout );
		// Any failure while fetching the model is rethrown as a plain Exception that carries only
		// the original message.
		try 
		{
			primaryDataModel = msgListener.getSysIdDataModel(primaryIP, primaryUsername, primaryPassword);
		} 
		catch (Throwable e) 
		{
			throw new Exception(e.getMessage());
		}

		operationMessage = Operation.remoteCopyMGInfoAdd (model, primaryDataModel.getGlobal(), true);
	    
	    return operationMessage;
	}
}
