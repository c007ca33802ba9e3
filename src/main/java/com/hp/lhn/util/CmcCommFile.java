package com.hp.lhn.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The console's communications log: every command sent to a storage node, its reply and the
 * errors met on the way, one line each, stamped with the time and the node's address.
 * There is one log per program, reached through get(). Nothing is written until a file is
 * opened (CommunicationsFile.OpenCommunicationsFile does it for the console); until then every
 * write is dropped and canWriteToFile() is false.
 */
public class CmcCommFile
{
	private static final CmcCommFile instance = new CmcCommFile();

	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private PrintWriter out = null;

	private CmcCommFile()
	{
	}

	public static CmcCommFile get()
	{
		return instance;
	}

	/**
	 * Opens the log file, emptying it unless append is true. A file already open is closed first.
	 */
	public synchronized void open(File file, boolean append) throws IOException
	{
		close();
		out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8"), true);
	}

	public synchronized void close()
	{
		if (out != null)
		{
			out.close();
			out = null;
		}
	}

	public synchronized boolean canWriteToFile()
	{
		return out != null;
	}

	/**
	 * Writes a blank line and a time-stamped header such as "Sending get to /10.0.0.5:13838",
	 * so that each command stands apart from the one before.
	 */
	public synchronized void writeHeaderBeforeCommand(String header, SocketAddress address)
	{
		if (out == null)
			return;
		out.println();
		out.println(timeFormat.format(new Date()) + " " + header + (address != null ? address.toString() : ""));
	}

	/**
	 * Writes one time-stamped line; the address of the node, when there is one, goes before the text.
	 */
	public synchronized void writeStringWithNewLine(String text, SocketAddress address)
	{
		if (out == null)
			return;
		out.println(timeFormat.format(new Date()) + " " + (address != null ? address + " " : "") + text);
	}

	public synchronized void writeThrowable(Throwable t)
	{
		if (out == null || t == null)
			return;
		out.println(timeFormat.format(new Date()) + " " + t);
		t.printStackTrace(out);
	}
}
