/*
 * Action listener that makes sure the application is logged in to a storage node found by serial
 * number in HydraDataModel. It shows a warning dialog when that fails and records the outcome for
 * LoginListener callers.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class LogInToViewNSMListener implements ActionListener, LoginListener
{
	private String serialNum;
	private final Component parent;
	private boolean loggedIn = false;
	
	public LogInToViewNSMListener(String serialNum, Component parent)
	{
		this.serialNum = serialNum;
		this.parent = parent;
	}
	
	/**
	 * Retargets the listener; loggedIn keeps its previous value until the next action.
	 */
	public void setSerialNum(String serialNum)
	{
		this.serialNum = serialNum;
	}
	
    public void actionPerformed(ActionEvent event) 
    {
		CNUSDevice	hnode = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNum);
		// An unknown serial number and a failed first ensureLoggedIn call both lead to the generic
		// node warning below.
		if ((hnode != null) && (dataBaseActions.getdataBaseActions().ensureLoggedIn(serialNum, parent)))
		{
			// ensureLoggedIn is asked a second time, and only a failure here shows the warning
			// that names the node's hostname.
			if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(serialNum, parent))
			{
				new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getFormattedString("LogInToViewNSMListener.unableToLoginToHostError", new Object[] { hnode.getHostname() }), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				loggedIn = false;
			}
			else
			{
				loggedIn = true;
			}
		}
		else
		{
			new GUI_ErrorDialog().ShowErrorDlg(parent, ApplicationMessages.getString("LogInToViewNSMListener.unableToLoginToNodeError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			loggedIn = false;
		}
    }
	
	public boolean isLoggedIn()
	{
		return loggedIn;
	}
	
}
