/*
 * Holds name, status and state strings that stay null until set; isOk reads only the status, and
 * toString shows only the name.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

import com.selrenor.i18n.ApplicationMessages;

public class Info_BBU
{
	private String bbuName_;
	private String bbuStatus_;
	private String bbuState_;

	/**
	 * True only for a non-null status of pass or unconfigured in any letter case; the state is
	 * never consulted.
	 */
	public boolean isOk()
	{
		return (bbuStatus_ != null && (bbuStatus_.equalsIgnoreCase("pass") || bbuStatus_.equalsIgnoreCase("unconfigured")));
	}

	public String getBbuName()
	{
		return bbuName_;
	}

	public void setBbuName(String bbuName_)
	{
		this.bbuName_ = bbuName_;
	}

	public String getBbuStatus()
	{
		return bbuStatus_;
	}

	public void setBbuStatus(String bbuStatus_)
	{
		this.bbuStatus_ = bbuStatus_;
	}

	public String getBbuState()
	{
		return bbuState_;
	}

	public void setBbuState(String bbuState_)
	{
		this.bbuState_ = bbuState_;
	}

	@Override
	public String toString()
	{
		Object[] messageArguments =
		{ bbuName_ };
		return ApplicationMessages.getFormattedString("InfoBBU.displayString", messageArguments);
	}

}
