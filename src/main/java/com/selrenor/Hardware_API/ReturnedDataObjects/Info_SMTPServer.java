package com.selrenor.Hardware_API.ReturnedDataObjects;

/**
 * The mail server a node sends its alerts through. A node that names no server gives "", and
 * one that names no port keeps the SMTP port 25.
 */
public class Info_SMTPServer
{
	private String sServer	= "";
	private int iPort		= 25;

	public String getServer()			{ return sServer; }
	public int getPort()				{ return iPort; }

	public void setServer(String server)	{ sServer = server; }
	public void setPort(int port)			{ iPort = port; }

	public Info_SMTPServer() {}
}
