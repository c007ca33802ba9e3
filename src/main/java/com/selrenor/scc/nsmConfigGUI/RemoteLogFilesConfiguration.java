/*
 * Loads a device's remote log file list and writes it back to the device in a
 * "source~host+source~host" form. loadConfiguration finds the device by serial number and keeps
 * the list returned by the report panel. saveConfiguration returns false until a load has stored a
 * list, then flattens that list and sends it through GUIDataSetter_ReportingPanel. Failures show a
 * warning dialog and return false, and failures while setting the list also call
 * MainForm.onIOExceptionClose.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_ReportingPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class RemoteLogFilesConfiguration extends GlobalConfiguration
{
	/**
	 * Flat list of alternating source file and destination host entries, filled only by
	 * loadConfiguration.
	 */
	private ArrayList<String>	_remoteLogFilesList;
	private String	nasSn;
	private Component	frame;

	/**
	 * Leaves nasSn and frame null, so loadConfiguration returns false unless the device lookup
	 * throws first.
	 */
	public RemoteLogFilesConfiguration()
	{
	}

	public RemoteLogFilesConfiguration(String passedNASsn, Component passedFrame)
	{
		this.nasSn = passedNASsn;
		this.frame = passedFrame;
	}

	public boolean loadConfiguration()
	{
		try
		{
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(this.nasSn);

			// Null means not there
			if (null == device || null == this.frame)
				return false;
			
			// Query remote log files
			ArrayList<String> remoteLogList = device.getHDR_ReportPanel_logMain(this.frame).getRemoteLogList();
			
			// A null list leaves any earlier list in place and reports failure.
			if (null == remoteLogList)
			{
				return false;
			}
			_remoteLogFilesList = remoteLogList;
			
		}
		catch (Exception ex)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this.frame,
				ApplicationMessages.getFormattedString(
					"RemoteLogFilesConfiguration.remoteLogNotLoadedError",
					new Object[]
					{
						ex.getMessage()
					}),
				JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * Uses the device that is passed in, not a lookup by nasSn, so the caller decides which device
	 * receives the list.
	 */
	public boolean saveConfiguration(CNUSDevice device)
	{
		try
		{			
			// Without a successful load there is nothing to send, so nothing is written to the
			// device.
			if (null == _remoteLogFilesList)
			{
				return false;
			}
			
			String remoteLogFilesList = createRemoteLogFileList();
			
			// Set remote log list
			try
			{
				(new GUIDataSetter_ReportingPanel(device)).setRemoteLogList(this.frame, remoteLogFilesList);
			}
			catch (Throwable tt)
			{
				new GUI_ErrorDialog().ShowErrorDlg(this.frame,
					ApplicationMessages.getFormattedString(
						"RemoteLogFilesConfiguration.remoteLogDestNotAddedError",
						new Object[]
						{
							tt.getMessage()
						}),
					JOptionPane.WARNING_MESSAGE);
				// Only failures from the setter call reach this step; errors while building the
				// string go to the outer catch instead.
				MainForm.onIOExceptionClose (tt, frame, device.getSerialNumber());
				return false;
			}
		}
		catch (Exception ex)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this.frame,
				ApplicationMessages.getFormattedString(
					"RemoteLogFilesConfiguration.remoteLogNotSavedError",
					new Object[]
					{
						ex.getMessage()
					}),
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Joins the list entries in pairs as "first~second", separated by "+".
	 * Returns "~" when the list is empty.
	 */
	private String createRemoteLogFileList()
	{
		int i = 0;
		StringBuffer remoteLogFileList = new StringBuffer(256);
		String sourceFile;
		String destHost;

		if (null == _remoteLogFilesList || 0 == _remoteLogFilesList.size())
		{
			return "~";
		}

		remoteLogFileList.append("");
		// Each pass consumes two entries, so an odd-sized list makes the second get throw
		// IndexOutOfBoundsException, which the outer catch in saveConfiguration reports as a save
		// error.
		while (i < _remoteLogFilesList.size())
		{
			sourceFile = _remoteLogFilesList.get (i++);
			destHost = _remoteLogFilesList.get (i++);
			remoteLogFileList.append(sourceFile);
			remoteLogFileList.append("~");
			remoteLogFileList.append(destHost);
			// Adds "+" only while at least two entries remain. For example, ["a","h1","b","h2"]:
			// after the first pair i=2 and 2<3, so "+" is added; after the second pair i=4 and 4<3
			// is false, giving "a~h1+b~h2".
			if (i < _remoteLogFilesList.size() - 1)
			{
				remoteLogFileList.append("+");
			}
		}
		return remoteLogFileList.toString();
	}

}
