package com.selrenor.Hardware_API.ReturnedDataObjects;

/**
 * This class is used in the display of diagnostic command information on the forms
 */
public class Info_Diag
{
	private String cmd_name = "";
	private String cmd_display = "";
	private boolean cmd_selected = true;
	private String cmd_result = "";

	/**
	 * This is the constructor
	 * 
	 * @param strName
	 *            is the String name of this command
	 * @param strDisplay
	 *            is the String for display of this command
	 * @param blnSelected
	 *            is true if this command in the current selection
	 * @param strResult
	 *            is the String command result
	 */
	public Info_Diag(String strName, String strDisplay, boolean blnSelected, String strResult)
	{
		cmd_name = new String(strName);
		cmd_display = new String(strDisplay);
		cmd_selected = blnSelected;
		cmd_result = new String(strResult);
	}

	/**
	 * This is the copy constructor
	 * 
	 * @param diagInfo
	 *            is the Diagnostic Info to be copied
	 */
	public Info_Diag(Info_Diag diagInfo)
	{
		this(diagInfo.cmd_name, diagInfo.cmd_display, diagInfo.cmd_selected, diagInfo.cmd_result);
	}

	/**
	 * This method returns the name.
	 * 
	 * @return String is the diagnostic command's name
	 */
	public String getName()
	{
		return new String(cmd_name);
	}

	/**
	 * This method returns the display.
	 * 
	 * @return the diagnostic display
	 */
	public String getDisplay()
	{
		return new String(cmd_display);
	}

	/**
	 * This method returns whether a command is selected
	 * 
	 * @return true if this command is selected
	 */
	public boolean getSelected()
	{
		return cmd_selected;
	}

	/**
	 * This method returns the result.
	 * 
	 * @return the value that results from this command ren as a diagnostic command.
	 */
	public String getResult()
	{
		return new String(cmd_result);
	}

	/**
	 * This method sets the name.
	 * 
	 * @param cmd_name
	 *            is the diagnostic command's name
	 */
	public void setName(String cmd_name)
	{
		this.cmd_name = new String(cmd_name);
	}

	/**
	 * This method sets the display.
	 * 
	 * @param cmd_display
	 *            is the diagnostic command's display representation
	 */
	public void setDisplay(String cmd_display)
	{
		this.cmd_display = new String(cmd_display);
	}

	/**
	 * This method sets whether a diagnostic command is selected.
	 * 
	 * @param field
	 *            is true if the diagnostic command is selected
	 */
	public void setSelected(boolean field)
	{
		this.cmd_selected = field;
	}

	/**
	 * This method sets the result.
	 * 
	 * @param cmd_result
	 *            is the result when displaying the diagnostic command
	 */
	public void setResult(String cmd_result)
	{
		this.cmd_result = new String(cmd_result);
	}

}
