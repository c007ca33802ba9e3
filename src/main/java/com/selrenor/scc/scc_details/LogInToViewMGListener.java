/*
 * Action listener that runs a login to a management group system when fired and remembers whether
 * it succeeded, exposing the result through LoginListener.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LogInToViewMGListener implements ActionListener, LoginListener
{
	private String systemID;
	private final Component parent;
	/**
	 * False until the first action, then the result of the latest attempt.
	 */
	private boolean loggedIn = false;
	
	public LogInToViewMGListener(String systemID, Component parent)
	{
		this.systemID = systemID;
		this.parent = parent;
	}
	
	/**
	 * Changing the system does not reset loggedIn, which keeps the earlier result until the next
	 * action.
	 */
	public void setSystemID(String systemID)
	{
		this.systemID = systemID;
	}
	
    public void actionPerformed(ActionEvent event) 
    {
		if (dataBaseActions.getdataBaseActions().loginToSystem(systemID, parent))
			loggedIn = true;
		else
			loggedIn = false;
    } 
	
	public boolean isLoggedIn()
	{
		return loggedIn;
	}
}
