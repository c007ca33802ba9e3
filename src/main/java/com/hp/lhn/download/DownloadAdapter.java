package com.hp.lhn.download;

/**
 * Receives the events of the downloads DownloadUpdates runs. Every method does nothing here;
 * listeners override the ones they need. Events arrive on the thread that downloads.
 */
public class DownloadAdapter
{
	/**
	 * A download run begins; totalBytes is the size of all the files it will fetch.
	 */
	public void downloadStarted(long totalBytes)
	{
	}

	/**
	 * bytesRead of totalBytes have arrived so far in this run.
	 */
	public void byteDownloaded(long totalBytes, long bytesRead)
	{
	}

	public void downloadCompleted()
	{
	}

	/**
	 * The run ended early because stopDownloading was called.
	 */
	public void downloadStopped()
	{
	}

	/**
	 * A file arrived but its size or MD5 does not match the catalogue; it was not kept.
	 */
	public void corruptFileDownloaded(String path)
	{
	}

	/**
	 * The download place does not hold a file the catalogue names.
	 */
	public void missingFile(String path)
	{
	}

	/**
	 * A new upgrade catalogue was fetched by downloadUpgradesXMLFile.
	 */
	public void newManifestAvailable()
	{
	}

	/**
	 * The run failed, e.g. the download place could not be reached or the disk is full.
	 */
	public void newException(Exception exception)
	{
	}
}
