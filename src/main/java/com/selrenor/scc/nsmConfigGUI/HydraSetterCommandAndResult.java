/*
 * Holds a command string; instances compare by that text.
 */
package com.selrenor.scc.nsmConfigGUI;

public class HydraSetterCommandAndResult {
	
	String command = new String("");
	
	public HydraSetterCommandAndResult(String commandArg) {
		this.command = commandArg;
	}
	
	public boolean equals(HydraSetterCommandAndResult setterObject) {
		// A null argument gives false; otherwise the command strings must match exactly.
		if ((setterObject != null) && this.command.equals(setterObject.command)) {
			return(true);
		} else {
			return(false);
		}
	}
}
