/*
 * Represents one NTP server entry with a server, a status and a prefer flag. The id and time are
 * set only by the parsing constructor. That constructor reads "server[:prefer]:status" from the
 * right. getPropertyValue writes an entry back as "server:prefer:Waiting to connect" for the
 * "ntp-server" property.
 */
package com.selrenor.Hardware_API.ReturnedDataObjects;

public class Info_NTP
{
	private String sServer	= "";	//address of the server
	private String sStatus	= "";	//reachable indicator 
	/**
	 * Defaults to true, so a parsed entry with no prefer field counts as preferred.
	 */
	private boolean sPrefer	= true;	//Prefer 'false' is "regular" (don't prefer)
	private long id		= 0;
	private long lTime		= 0;

	public String getStatus()			{ return sStatus; }
	public String getServer()			{ return sServer; }

	public boolean getPrefer()			{ return sPrefer; }

	public void setStatus(String status)	{ sStatus = status; }
	public void setServer(String server)	{ sServer = server; }

	public void setPrefer(boolean flag)		{ sPrefer = flag; }

	public long	getlTime()		{ return lTime; }
	public long	getId()		{ return id; }
	
	public Info_NTP() {}
	
	// description
	// Creates an object of type Info_NTP with the given attributes.
	public Info_NTP(String server, boolean prefer)
	{
		this.setServer(server);
		this.setPrefer(prefer);
	}
	
	// Parses "server[:prefer]:status"
	public Info_NTP(String NTPdata, long id, long time) 
	{
		this.id = id;
		this.lTime = time;
		// Splitting starts at the last colon, so "host:true:ok" gives status "ok", prefer true and
		// server "host". Input with no colon throws a RuntimeException.
		int index = NTPdata.lastIndexOf(":");
		if (index == -1)
			throw new RuntimeException("Invalid NTP data");
		String status = NTPdata.substring(index + ":".length());	
		this.setStatus(status);
		String tmp = NTPdata.substring(0, index);
		String prefer;
		index = tmp.lastIndexOf(":");
		if (index != -1)
		{
			String value = tmp.substring(index + ":".length());	
			// Only "true" or "false", in any case, is taken as the prefer field. For "host:x:ok",
			// the server stays "host:x".
			if (Boolean.TRUE.toString().equalsIgnoreCase(value) || Boolean.FALSE.toString().equalsIgnoreCase(value)) {
				prefer = value;
				this.setPrefer(new Boolean(prefer));
				tmp = tmp.substring(0, index);
			}
		}
		String server = tmp;
		this.setServer(server);
		
	}
	
	public static String getPropertyName()
	{
		return NAME_HEADER;
	}
	
	public static String getPropertyValue(Info_NTP newSetting) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		sb.append(newSetting.getServer());
		sb.append(":");
		sb.append(newSetting.getPrefer());
		sb.append(":");
		// The status is always this literal, whatever the stored status. The output parses back
		// through the constructor with that status.
		sb.append("Waiting to connect");
		return sb.toString();
	}

	public static	final String	NAME_HEADER	= "ntp-server";
}
