package com.hp.lhn.ou.model;

/**
 * One file of the upgrade catalogue that the console downloads: its name on the download place,
 * its size in bytes and its MD5 in hex. Payloads are equal when their file names are.
 */
public class Payload
{
	private String fileName;
	private int fileSize = -1;
	private String md5;

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * The size in bytes, or -1 when the catalogue gives none.
	 */
	public int getFileSize()
	{
		return fileSize;
	}

	public void setFileSize(int fileSize)
	{
		this.fileSize = fileSize;
	}

	public String getMd5()
	{
		return md5;
	}

	public void setMd5(String md5)
	{
		this.md5 = md5;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof Payload))
			return false;
		String otherName = ((Payload) other).fileName;
		return (fileName == null) ? otherName == null : fileName.equals(otherName);
	}

	public int hashCode()
	{
		return (fileName == null) ? 0 : fileName.hashCode();
	}

	public String toString()
	{
		return fileName;
	}
}
