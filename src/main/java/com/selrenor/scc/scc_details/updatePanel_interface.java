package com.selrenor.scc.scc_details;

/**
 * Classes that implement this interface are sent an update GUI Panel request when they are 
 * constructed and somebody is asking them to setAllValuesInThisPanel()
 */
public interface updatePanel_interface {
	
	/**
	 * Refreshes every displayed value in the panel from the current data model.
	 */
	public void setAllValuesInThisPanel();
}
