package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Diag;
import com.selrenor.Hardware_API.beans.MonitorEntryCollectionBean;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;

/**
 * This class follows the same pattern as GUIDataSetter_NetworkPanel, but completion uses
 * GUIDataSetter_ReportingPanel.finishedSetState. Every error text here is a fixed string with no
 * arguments.
 */
public class GUIDataSetter_ReportingPanel extends GUIDataRetriever 
{
	/**
	 * Constructor for GUIDataSetter_ReportingPanel object
	 * 
	 * @param setter The GUIDataSetter object this object is part of
	 */
	public GUIDataSetter_ReportingPanel (GUIDataSetter setter)
	{
		super (setter);
	}
	
	/**
	 * Prompt to set monitoring entries. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param monCol a collection that represents the newly set monitor entries
	 * 
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setMonitorEntries (Component inParent, final MonitorEntryCollectionBean monCol) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.setMonitorEntriesState", new Object [] {dSetter.getLocation()}));
					// monCol is passed by reference. Edits to the bean before the action runs are
					// what dr receives.
					dr.setMonitorEntries (monCol);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_ReportingPanel.setMonitorEntriesError"), e);
					return false;
				}
				// This sits outside the try, so a Throwable from the finished message is not
				// reported through updateError.
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		// al is assigned above, and Create receives this object rather than the action, so keep
		// the assignment first.
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}
	
	/**
	 * Prompt to set SMTP server. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param server name / address of SMTP server / relay that should be used 
	 * @param port port number at the given address 
	 * 
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setSMTPServer (Component inParent, final String server, final int port) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.setSmtpServerState", new Object [] {dSetter.getLocation()}));
					// port is forwarded without a range check here. A value such as 0 or 70000
					// reaches dr unchanged.
					dr.setSMTPServer (server, port);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_ReportingPanel.setSmtpServerError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}
	
	/**
	 * Prompt to set SMTP sender. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param sender email address of SMTP sender (source for each email)
	 * 
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setSMTPSender (Component inParent, final String sender) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.setSmtpSenderState", new Object [] {dSetter.getLocation()}));
					dr.setSMTPSender (sender);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_ReportingPanel.setSmtpSenderError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}
	
	/**
	 * Requests a test email to be sent to the given addresses. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param inEmail email addresses to send the test email to
	 * 
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void sendTestEmail (Component inParent, final String inEmail) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.sendTestEmailState", new Object [] {dSetter.getLocation()}));
					// inEmail is a single String even when it carries several addresses. It is
					// forwarded without splitting or validation.
					dr.sendTestEmail (inEmail);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_ReportingPanel.sendTestEmailError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}
	
	/**
	 * Prompt to set the remote log list. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param inRemoteList the hosts to send remote logs to
	 * 
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setRemoteLogList (Component inParent, final String inRemoteList) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.setRemoteLogDestinationsState", new Object [] {dSetter.getLocation()}));
					// As with inEmail, the whole list travels as one String with no parsing here.
					dr.setRemoteLogList (inRemoteList);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_ReportingPanel.setRemoteLogDestinationsError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}
	
	/**
	 * Prompt to save which diagnostic tests are enabled. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param diagList the diagnostic tests with their settings
	 * @param LHN_SUPPORT_DIAG whether or not to receive support diagnostics 
	 * 
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setDiagnosticTestEnabled (Component inParent, final ArrayList<Info_Diag> diagList, final boolean LHN_SUPPORT_DIAG) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.saveDiagnosticsSettingsState", new Object [] {dSetter.getLocation()}));
					// diagList is the caller's list, not a copy. LHN_SUPPORT_DIAG is forwarded as
					// given.
					dr.setDiagnosticTestEnabled (diagList, LHN_SUPPORT_DIAG);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_ReportingPanel.saveDiagnosticsSettingsError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_ReportingPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}
	
} // End of class GUIDataSetter_ReportingPanel
