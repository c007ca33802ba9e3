/*
 * Switches unmap on or off for the device found by serial number in the shared data model,
 * returning true only when the setter call completes without throwing.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.MainForm;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Sets Unmap to be enabled/disabled.
 * 
 */
public class SetUnmapEnabledHydraCommand
implements HydraCommand_Interface
{
    private String nsmSerialNumber = null;
    
    private boolean unmapEnabled = false;
    
	public SetUnmapEnabledHydraCommand(String nsmSerialNumber, boolean enabled)
	{
	    this.nsmSerialNumber = nsmSerialNumber;
	    this.unmapEnabled = enabled;
	}

	public boolean doHydraCommand(Component callingComponent)
	{
	    CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSerialNumber);
	    // An unknown serial number fails without any message.
	    if (device == null)
	        return false;
	    
		try
		{
	        GUIDataSetter_ModulePanel setterModule = new GUIDataSetter_ModulePanel(device);
	        setterModule.setUnmapEnabled(callingComponent, unmapEnabled);
		}
		catch (java.lang.Throwable t)
		{
			// The throwable's localized message serves as the format pattern, filled with the
			// device's host name and the raw message. The device serial is then passed on for
			// IO-exception handling before false is returned.
			new GUI_ErrorDialog().ShowErrorDlg(callingComponent, 
					UserLocaleMessageFormat.format(t.getLocalizedMessage(), 
							new Object[] { device.getHostname(), t.getMessage() }), JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(t, callingComponent, device.getSerialNumber());
			return false;
		}

		return true;
	}
}
