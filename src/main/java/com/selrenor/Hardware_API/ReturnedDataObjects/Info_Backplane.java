/*
 * Holds name, status and state strings that stay null until set; isOk reads only the status, and
 * toString formats only the name through a localized message.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.i18n.ApplicationMessages;

public class Info_Backplane
{

	private String backplaneName_;
	private String backplaneStatus_;
	private String backplaneState_;

	/**
	 * Only a status equal to pass, ignoring case, counts as healthy; a null status, as before any
	 * set, gives false.
	 */
	public boolean isOk()
	{
		return (backplaneStatus_ != null && backplaneStatus_.equalsIgnoreCase("pass"));
	}

	public String getBackplaneName()
	{
		return backplaneName_;
	}

	public void setBackplaneName(String backplaneName_)
	{
		this.backplaneName_ = backplaneName_;
	}

	public String getBackplaneStatus()
	{
		return backplaneStatus_;
	}

	public void setBackplaneStatus(String backplaneStatus_)
	{
		this.backplaneStatus_ = backplaneStatus_;
	}

	public String getBackplaneState()
	{
		return backplaneState_;
	}

	public void setBackplaneState(String backplaneState_)
	{
		this.backplaneState_ = backplaneState_;
	}

	@Override
	public String toString()
	{
		Object[] messageArguments =
		{ backplaneName_ };
		return ApplicationMessages.getFormattedString("InfoBackplane.displayString", messageArguments);
	}

}
