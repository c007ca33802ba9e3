package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_BIOS
{
	private String version_;

	public boolean isOk()
	{
		return false; // this is never an okay thing really
	}

	public String getVersion()
	{
		return version_;
	}

	public void setVersion(String version_)
	{
		this.version_ = version_;
	}

	@Override
	public String toString()
	{
		return version_;
	}

}
