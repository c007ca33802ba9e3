package com.selrenor.scc.scc_dialogs;

import com.selrenor.scc.framework.FileUtils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter of the management group configuration backup: shows directories and the
 * files with one extension, such as "bin" or "txt".
 */
public class MG_Config_File_Filter extends FileFilter
{
	private final String extension;
	private final String description;

	/**
	 * @param extension the extension without the dot, such as "bin"
	 * @param description the text the chooser shows for this filter
	 */
	public MG_Config_File_Filter(String extension, String description)
	{
		this.extension = extension.toLowerCase();
		this.description = description;
	}

	public boolean accept(File f)
	{
		return f.isDirectory() || extension.equals(getExtension(f));
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * @return the extension of this filter, without the dot
	 */
	public String getExtension()
	{
		return extension;
	}

	/**
	 * @return the lower-case extension of the file's name, without the dot, or "" when the name
	 *         has none
	 */
	public String getExtension(File f)
	{
		return FileUtils.getExtension(f).substring(1);
	}
}
