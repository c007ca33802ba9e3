package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.i18n.ApplicationMessages;

/**
 * This is the Info_BootDevices object returned from the Boot Devices node
 */
public class Info_BootDevices
{
	private String deviceName = "";
	private String deviceStatus = "";
	private String deviceState = "";

	/**
	 * This method returns the device name
	 * 
	 * @return the device name
	 */
	public String getDeviceName()
	{
		return deviceName;
	}

	/**
	 * This method returns the device status
	 * 
	 * @return the device status
	 */
	public String getDeviceStatus()
	{
		return deviceStatus;
	}

	/**
	 * This method returns the device state.
	 * 
	 * @return the device state
	 */
	public String getDeviceState()
	{
		return deviceState;
	}

	/**
	 * This method sets the value of the device name.
	 * 
	 * @param deviceName
	 *            is the value to set the device name to
	 */
	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	/**
	 * This method sets the value of the device status.
	 * 
	 * @param deviceStatus
	 *            is the value to set the device status to
	 */
	public void setDeviceStatus(String deviceStatus)
	{
		this.deviceStatus = deviceStatus;
	}

	/**
	 * This method sets the value of the device state.
	 * 
	 * @param deviceState
	 *            is the value to set the device state to
	 */
	public void setDeviceState(String deviceState)
	{
		this.deviceState = deviceState;
	}

	/**
	 * This method returns whether the status value is okay.
	 * 
	 * @return true is the status value is considered to be okay overall and false otherwise
	 */
	public boolean isOk()
	{
		return (deviceStatus != null && (deviceStatus.equalsIgnoreCase("pass") || deviceStatus.equalsIgnoreCase("active")));
	}

	/**
	 * This method returns the display string for the device.
	 */
	@Override
	public String toString()
	{
		Object[] messageArguments =
		{ deviceName };
		return ApplicationMessages.getFormattedString("InfoBootDevices.displayString", messageArguments);
	}
}
