/*
 * Holds version, name, driver, firmware, model and serial number strings, all null until their
 * setters run; isOk is fixed at false and toString shows only the name.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_BootController
{

	private String version_;
	private String name_;
	private String driver_;
	private String firmware_;
	private String model_;
	private String serialNumber_;

	/**
	 * Always false whatever the fields hold, so callers never see this entry as passing.
	 */
	public boolean isOk()
	{
		return false; // never okay
	}

	public String getVersion()
	{
		return version_;
	}

	public void setVersion(String version_)
	{
		this.version_ = version_;
	}

	public String getName()
	{
		return name_;
	}

	public void setName(String name_)
	{
		this.name_ = name_;
	}

	public String getDriver()
	{
		return driver_;
	}

	public void setDriver(String driver_)
	{
		this.driver_ = driver_;
	}

	public String getFirmware()
	{
		return firmware_;
	}

	public void setFirmware(String firmware_)
	{
		this.firmware_ = firmware_;
	}

	public String getModel()
	{
		return model_;
	}

	public void setModel(String model_)
	{
		this.model_ = model_;
	}

	public String getSerialNumber()
	{
		return serialNumber_;
	}

	public void setSerialNumber(String serialNumber_)
	{
		this.serialNumber_ = serialNumber_;
	}

	/**
	 * Returns null when setName was never called, since name_ has no default.
	 */
	@Override
	public String toString()
	{
		return name_;
	}

}
