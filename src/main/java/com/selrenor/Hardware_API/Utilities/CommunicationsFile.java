package com.selrenor.Hardware_API.Utilities;

import com.hp.lhn.util.CmcCommFile;

import java.io.File;
import java.io.IOException;
import java.net.SocketAddress;

/**
 * The console's handle on the communications log. It writes into the one log that the hardware
 * API writes through CmcCommFile.get(), so that commands, replies and the console's own notes
 * stand in one file in the order they happened.
 */
public class CommunicationsFile
{
	/**
	 * Opens the log file; with append false an older log of the same name is emptied.
	 */
	public void OpenCommunicationsFile(File file, boolean append) throws IOException
	{
		CmcCommFile.get().open(file, append);
	}

	public void writeStringWithNewLine(String text, SocketAddress address)
	{
		CmcCommFile.get().writeStringWithNewLine(text, address);
	}

	/** A line of the console's own, about no node. */
	public void writeStringWithNewLine(String text)
	{
		writeStringWithNewLine(text, null);
	}

	public void writeThrowable(Throwable t)
	{
		CmcCommFile.get().writeThrowable(t);
	}

	public void close()
	{
		CmcCommFile.get().close();
	}
}
