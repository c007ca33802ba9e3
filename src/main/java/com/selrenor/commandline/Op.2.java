/*
 * Base for command-line operations: a subclass parses its trailing arguments into a timeout, and
 * its makeMessage builds a message that it also stores in operationMessage. Verify then polls
 * until that message reports OK. The lookup helpers wrap a string in a Name and query the given
 * Global.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

abstract class Op
	{
	private final String CVS_INFO_STR = "$Id: Op.java,v 1.10 2006/07/12 18:00:02 dev2 Exp $";	
	/*
		parses operation-specific args. 
		index - the index into argv that the operation
				specific args start from.
		
		returns:  a long with the timeout in seconds.
	*/
	public abstract long parseArgs(String As[], int index)
		throws Exception;

	public abstract DbdMessage makeMessage(systemIdDataModel sys_id)
		throws Exception;

	public VolumeStack getVolume(Global g, String volName)
		throws Exception
		{
		// The cast throws ClassCastException when the named volume is not a VolumeStack.
		return (VolumeStack)g.getVolume(new Name(volName));
		}

	public Client_Auth getAuthGroup(Global g, String nm)
		throws Exception
		{
		return g.getClientAuth(new Name(nm));
		}

	public VolumeList getVolumeList(Global g, String volListName)
		throws Exception
		{
		return g.getVolumeList(new Name(volListName));
		}

	/**
	 * Null until a subclass's makeMessage sets it, and verify dereferences it.
	 */
	DbdMessage operationMessage = null;

	public void
	verify (MessageListener response, systemIdDataModel sys_id)
	throws Exception	
		{
		// No limit here: each pass refreshes sys_id's Global from the listener and rechecks every
		// 2 seconds.
		while (true)
			{
			boolean ok = false;
			sys_id.setGlobal(response.getGlobal());
			ok = operationMessage.isOperationOK(null, sys_id);
			if(!ok)		Thread.sleep(2000);
			else		break;
			}
		}
	}
