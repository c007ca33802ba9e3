package com.selrenor.scc.nsmConfigGUI;

/*-------------------------------------------------------------------------
 * Base class for saving and loading configuration data.
 * -------------------------------------------------------------------------
 */

public abstract class GlobalConfiguration {
	
	/*--------------------------------------------------------------------------------------------
	 * Global Configuration - Save
	 * --------------------------------------------------------------------------------------------*/
	public boolean saveConfiguration(CNUSDevice parent) {
		// Assume we did not save the configuration.
		return(false);
	}		
	
	/*--------------------------------------------------------------------------------------------
	 * Global Configuration - Load
	 * --------------------------------------------------------------------------------------------*/
	public boolean loadConfiguration() {
		// Assume we did not load the configuration.
		return(false);
	}	
	
}
