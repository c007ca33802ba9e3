/*
 * Holds one device's monitor entry collection, with the device identified by serial number, so it
 * can be read from that device and written back to a device. loadConfiguration replaces the held
 * collection with the entries from the device's reporting panel. saveConfiguration sends the held
 * collection through a reporting-panel setter. Both return a boolean and show a warning dialog
 * when an exception is thrown.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.beans.MonitorEntryCollectionBean;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ReportingPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * ActiveMonitoringConfiguration is class that will load/save the active
 * monitoring configuration.
 * 
 * @see com.selrenor.scc.nsmConfigGUI.GlobalConfiguration
 */
public class ActiveMonitoringConfiguration extends GlobalConfiguration
{
	/**
	 * Starts as an empty collection, so saving before a successful load sends an empty collection.
	 */
	private MonitorEntryCollectionBean _monCollectionBean = null;
	private String nasSn = null;
	private Component frame;

	/**
	 * Default constructor.
	 */
	public ActiveMonitoringConfiguration()
	{
		// With no frame, loadConfiguration cannot succeed; unless an exception is thrown, it
		// returns false.
		nasSn = null;
		frame = null;
		_monCollectionBean = new MonitorEntryCollectionBean();
	}

	public ActiveMonitoringConfiguration(String nasSn, Component frame)
	{
		this.nasSn = nasSn;
		this.frame = frame;

		_monCollectionBean = new MonitorEntryCollectionBean();
	}

	/**
	 * Loads up the existing monitoring configurations from the device and
	 * stores them in the internal
	 * <code>_monCollectionBean</code>.
	 */
	public boolean loadConfiguration()
	{
		try
		{
			CNUSDevice nas = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
			// Both the device and a frame are required; otherwise the held collection is kept and
			// false is returned.
			if ((nas != null) && (frame != null))
			{
				_monCollectionBean = nas.getHDR_ReportPanel_logMain(frame).getMonitorEntries();
				return true;
			}
		}
		catch (Exception e)
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
				    "ActiveMonitoringConfiguration.loadMonitoringConfigurationFailedError",
				    new Object[] { e.getMessage() }), JOptionPane.WARNING_MESSAGE);
		}
		return false;
	}

	/**
	 * Writes to the device passed in, not to one looked up by nasSn. Catching Throwable turns
	 * errors as well as exceptions into a warning dialog and a false result.
	 */
	public boolean saveConfiguration(final CNUSDevice nas)
	{
		try
		{
			// A null collection returns false without showing any dialog.
			if (_monCollectionBean == null)
				return false;

			GUIDataSetter_ReportingPanel setter = new GUIDataSetter_ReportingPanel(nas);
			setter.setMonitorEntries(frame, _monCollectionBean);
			return true;
		}
		catch (Throwable e)
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(frame, ApplicationMessages.getFormattedString(
				    "ActiveMonitoringConfiguration.saveMonitoringConfigurationFailedError",
				    new Object[] { e.getMessage() }), JOptionPane.WARNING_MESSAGE);
		}

		return false;
	}
}
