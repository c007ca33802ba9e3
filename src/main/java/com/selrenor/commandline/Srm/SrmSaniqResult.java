/*
 * Holds the outcome of one command-line run: an exit type, a message, the command name and the
 * open MessageListener session. It can also carry the system model and an optional captured
 * exception. getExitString and printExitString share the same wording rules: an optional rewrite
 * of the script-permission message and either a command-name or "ERROR: " prefix. Callers use
 * getMsgListener to log out the session and getSys to read the array data.
 */
package com.selrenor.commandline.Srm;

import com.selrenor.commandline.MessageListener;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class SrmSaniqResult {

	private EXIT_TYPES exitType;
	private MessageListener msgListener;
	private systemIdDataModel sys;
	private String exitString;
	private String commandName;
	
	private Throwable throwable = null;
	
	
	public SrmSaniqResult (EXIT_TYPES inType, String commandName, String inExitString, MessageListener msgListener, 
			systemIdDataModel sys, Throwable throwable ){
		
		this.exitType = inType;
		this.commandName = commandName;
		this.exitString = inExitString;
		this.msgListener = msgListener;
		this.sys = sys;
		this.throwable = throwable;
	}

	public SrmSaniqResult (EXIT_TYPES inType, String commandName, String inExitString, MessageListener msgListener, 
			systemIdDataModel sys ){
		this(inType, commandName, inExitString, msgListener, sys, null);
	}

	
	
	
	public EXIT_TYPES getExitType() {
		return exitType;
	}

	/**
	 * When massage is true, the exact script-permission text is replaced by a licensing
	 * explanation. The result is prefixed with the command name or with "ERROR: ".
	 */
	public String getExitString(boolean prependCommandName, boolean massage){
	
		String errorString = exitString;
		
		if (massage){
			if (errorString.equals("scripts are not allowed to perform this operation")){
				errorString = "Failover operation not allowed because managed snapshots are not licensed, license key needed";
			}
		}
		
		if (prependCommandName){
		
			return commandName+" "+errorString;
			
		}else{
			return "ERROR: "+errorString;
		}
	}
	
	public void printExitString(boolean prependCommandName, boolean massage){
		
		String errorString = exitString;
		
		if (massage){
			if (errorString.equals("scripts are not allowed to perform this operation")){
				errorString = "Failover operation not allowed because managed snapshots are not licensed, license key needed";
			}
		}
		
		if (prependCommandName){
			System.out.println(this.commandName+" "+errorString);
		}else{
			// The exception detail is printed only in the "ERROR: " form and only when a throwable
			// was captured. The command name line appears only when it is non-null.
			System.out.println("ERROR: "+errorString);
		
			//print more detail when an exception was captured
			if (throwable != null){
			
				if (commandName == null) ;
				else System.out.println("Command name: " + this.commandName);
				System.out.println("ExitType: " + this.exitType.toString() );
					
				throwable.printStackTrace(System.out);
				
			}
		}
	}

	public MessageListener getMsgListener() {
		return msgListener;
	}

	public systemIdDataModel getSys() {
		return sys;
	}

	
	/**
	 * SrmFailoverResult writes ordinal() as the Response return code, so reordering or inserting
	 * values changes the numbers callers see. For example, SUCCESS is 0 and OP_FAILED is 4.
	 */
	public enum EXIT_TYPES{
		SUCCESS,
		COMMAND_NOT_FOUND,
		ADDRESS_NOT_REACHABLE,
		AUTHENTICATION_FAILED,		
		OP_FAILED,
		JVM_VERSION,
		PARSE,
		USAGE,
		UNKNOWN_COMMAND
	}
	
}
