/*
 * Fetches the remote data that the reporting panel needs, shows progress in a dialog, and hands
 * back cached results. The full constructor returns early unless dr reports both a connected
 * socket and a login. If any relevant _GetNeeded flag is set, it stores a fixed sequence of fetch
 * steps in al and then calls GUIProgressDialog.Create with this retriever. Each step posts a state
 * message naming dSetter.getLocation(). The first Throwable posts an error and ends the sequence
 * with false.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Diag;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_FileList;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SMTPServer;
import com.selrenor.Hardware_API.beans.MonitorEntryCollectionBean;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;

public class GUIDataRetriever_ReportingPanel extends GUIDataRetriever
{
	/**
	 * Stays false unless a constructor assigns it. When true, the SMTP sender, SMTP server and
	 * monitor entry steps are left out of both the trigger check and the fetch sequence.
	 */
	private boolean _canDo90 = false;

	/**
	 * Records the flag only: it checks no connection state and opens no dialog.
	 */
	public GUIDataRetriever_ReportingPanel(GUIDataSetter setter, boolean canDo90)
	{
		super(setter);
		_canDo90 = canDo90;
	}

	public GUIDataRetriever_ReportingPanel(GUIDataSetter setter, Component parent, boolean doSafe, boolean canDo90)
	{
		super(setter);
		// On this early return, _canDo90 is never assigned, so it keeps false and al is not set
		// here.
		if (!dr.isSocketConnected() || !dr.isLoggedIn())
			return;
		_canDo90 = canDo90;
		// These flags only decide whether the dialog opens at all. Once it does, every enabled
		// step below makes its call, not just the ones whose flag was set. With _canDo90 true, the
		// last three flags are masked: if only the SMTP server is pending, no dialog is created.
		if (dr.getDiagList_GetNeeded() ||
			dr.getRemoteLogList_GetNeeded()  ||
			dr.getRemoteTypeList_GetNeeded() ||
			dr.getFileList_GetNeeded() ||
			(dr.getSMTPSender_GetNeeded()   && !_canDo90) ||
			(dr.getSMTPServer_GetNeeded()   && !_canDo90) ||
			(dr.getMonitorEntries_GetNeeded() && !_canDo90))
		{
			al = new GUI_Interface() {
				public boolean actionPerformed()
				{
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getDiagnosticsListState", new Object[] {dSetter.getLocation()}));
						// doSafe reaches only this first call. It must be effectively final
						// because the anonymous class reads it.
						dr.getDiagList(doSafe);
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getDiagnosticsListError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					// Steps run in this fixed order, and a failure returns false at once. An error
					// here leaves the type list, the file list and every later item unfetched in
					// this run.
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getRemoteLogListState", new Object[] {dSetter.getLocation()}));
						dr.getRemoteLogList();
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getRemoteLogListError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getRemoteTypeListState", new Object[] {dSetter.getLocation()}));
						dr.getRemoteTypeList();
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getRemoteTypeListError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					try {
						updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getLogFileListState", new Object[] {dSetter.getLocation()}));
						dr.getFileList();
					}
					catch (Throwable t) {
						updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getLogFileListError1", new Object[] {dSetter.getLocation()}), t);
						return false;
					}
					// These three guards mirror the masking in the trigger condition, so both
					// places must change together.
					if (!_canDo90) {
						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getSmtpSenderState", new Object[] {dSetter.getLocation()}));
							dr.getSMTPSender();
						}
						catch (Throwable t) {
							updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getSmtpSenderError1", new Object[] {dSetter.getLocation()}), t);
							return false;
						}
					}
					if (!_canDo90) {
						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getSmtpServerState", new Object[] {dSetter.getLocation()}));
							dr.getSMTPServer();
						}
						catch (Throwable t) {
							updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getSmtpServerError1", new Object[] {dSetter.getLocation()}), t);
							return false;
						}
					}
					if (!_canDo90) {
						try {
							updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getMonitorEntriesState", new Object[] {dSetter.getLocation()}));
							dr.getMonitorEntries();
						}
						catch (Throwable t) {
							updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.getMonitorEntriesError1", new Object[] {dSetter.getLocation()}), t);
							return false;
						}
					}
					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ReportingPanel.finishedGetState", new Object[] {dSetter.getLocation()}));
					return true;
				}
			};
			// Called only after al holds the step sequence; the dialog is given this retriever,
			// not the sequence itself.
			GUIProgressDialog.Create(parent, this, true);
		}
	}

	/**
	 * Like each getter below, this calls only the matching _Cached accessor and starts no fetch.
	 */
	public ArrayList<Info_Diag> getDiagList()
	{
		return dr.getDiagList_Cached();
	}

	public ArrayList<String> getRemoteLogList()
	{
		return dr.getRemoteLogList_Cached();
	}

	public ArrayList<String> getRemoteTypeList()
	{
		return dr.getRemoteTypeList_Cached();
	}

	public Info_FileList getFileList()
	{
		return dr.getFileList_Cached();
	}
	/**
	 * This instance fetches the SMTP sender only when _canDo90 is false.
	 */
	public String getSMTPSender()
	{
		return dr.getSMTPSender_Cached();
	}

	public Info_SMTPServer getSMTPServer()
	{
		return dr.getSMTPServer_Cached();
	}

	public MonitorEntryCollectionBean getMonitorEntries()
	{
		return dr.getMonitorEntries_Cached();
	}
}
