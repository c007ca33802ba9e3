/*
 * Base for command-line operations with a fixed call order: parseArgs returns a timeout,
 * makeMessage builds the request and stores it in operationMessage, and verify then polls the
 * listener until the outcome shows up in the global state. The lookup helpers wrap a plain name in
 * Name.
 */
package com.selrenor.commandline;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public abstract class Op {
	
	/**
	 * Set by makeMessage and read by verify, so makeMessage must run first.
	 */
	public DbdMessage operationMessage = null;
	
	/**
	 * Parse UI-supplied arguments from a String[], ex: args[0].
	 */
	public abstract long parseArgs (String[] args, int firstArgIndex) throws Exception;
	
	public abstract DbdMessage makeMessage(systemIdDataModel sysModel) throws Exception ;
		
	public VolumeStack getVolume (Global global, String volumeName) throws Exception {
		return (VolumeStack) global.getVolume(new Name(volumeName));
	}
	
	public Client_Auth getAuthGroup (Global global, String authGroupName) throws Exception {
		return global.getClientAuth(new Name(authGroupName));
	}
	
	public VolumeList getVolumeList (Global global, String volumeListName) throws Exception {
		return global.getVolumeList(new Name(volumeListName));
	}
	
	public void verify(MessageListener listener, systemIdDataModel sysModel) throws Exception {
		// Keep checking until we have the correct info in the global.
		long seqno = Long.MAX_VALUE;
		
		// seqno stays at Long.MAX_VALUE, so no global can meet the exit test, until the response
		// passes isOperationOK; after that the loop waits for a global whose sequence number has
		// reached the response's.
		while (true) {
			sysModel.setGlobal(listener.getGlobal());
			if (operationMessage.isOperationOK(listener.getResponse(), sysModel)) {					
				seqno = listener.getResponse().getSeqno();
			}
			
			if (sysModel.getGlobal().getSeqno() >= seqno) {
				break;
			} else {
				listener.checkTimeoutAndProblems_AndSleep();
			}
		}
	}
}
