package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/** handles the mouse onClick events to create popup window
 * when user clicks on text.
 */

public class DiskUsageDetailsTableHeader extends JTableHeader
{
	private static final long serialVersionUID = 907717230628061025L;
	
	public static final String strHtmlBasic = "<html><nobr><div style=\"color:black;text-align:center;\">{0}</div></nobr></html>";
	public static final String strHtml = "<html><nobr><div style=\"color:blue;text-align:center;\"><u>{0}</u></div></nobr></html>";
	private int[] colorColumns;

	public DiskUsageDetailsTableHeader(TableColumnModel tcm, int[] inColorColumns)
	{
		super(tcm);
		colorColumns = inColorColumns;
	}
	
	
	private void resetColumnHeaderColors() 
	{
		String oldTitleString, newTitleString;
		for (int i = 0; i < colorColumns.length; i++) 
		{
			int viewColumn = getTable().convertColumnIndexToView(colorColumns[i]);
			oldTitleString = getColumnModel().getColumn(viewColumn).getHeaderValue().toString();
			// Reset colors back to normal.
			newTitleString = updateColumnNameColor(oldTitleString, "blue");
			getColumnModel().getColumn(viewColumn).setHeaderValue(newTitleString);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Forces the header to repaint with the changed header values.
		updateUI();
	}
	
	public void processEvent(AWTEvent e)
	{
		if (e instanceof MouseEvent)
		{
			if (e.getID() == MouseEvent.MOUSE_CLICKED)
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						handleMouseClicked((MouseEvent) e);
					}
				});
			else
			{
				
				Point p = ((MouseEvent) e).getPoint();
				int index = -1;
				boolean match = false;
				final int i = columnModel.getColumnIndexAtX(p.x);
				if (i != -1)
					index = columnModel.getColumn(i).getModelIndex();
				for (int j = 0; j < colorColumns.length; j++) 
				{
					if (colorColumns[j] == index) 
					{
						match = true;
					}
				}		
				// Any move over a non-link column or past the columns restores every link header
				// to blue.
				if (index == -1 || ! match) 
				{
					resetColumnHeaderColors();
				}
				
				if (match) 
				{		
					if (e.getID() == MouseEvent.MOUSE_MOVED) 
					{
						// First we need to reset any color change from previous column.
						resetColumnHeaderColors();
						String currentColumnValue, newColumnValue;
						currentColumnValue = getColumnModel().getColumn(i).getHeaderValue().toString();
						newColumnValue  = updateColumnNameColor(currentColumnValue, "red");
						getColumnModel().getColumn(i).setHeaderValue(newColumnValue);						
						setCursor(SCC.CURSOR_LEFT_HAND);
						updateUI();						
					}
					if (e.getID() == MouseEvent.MOUSE_EXITED) 
					{
						// Reset colors back to normal & clear cursor.
						String currentColumnValue, newColumnValue;
						currentColumnValue = getColumnModel().getColumn(i).getHeaderValue().toString();
						newColumnValue  = updateColumnNameColor(currentColumnValue, "blue");
						getColumnModel().getColumn(i).setHeaderValue(newColumnValue);						
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						updateUI();
					}
				}
			}		
		}
		
		super.processEvent(e);
	}
	
	private void handleMouseClicked(MouseEvent e)
	{		
		String header = getDefinition(e);
		if (header == null)
			return;
		final String errorMessages[] = new String[]{header};
		GUI_ErrorDialog ErrDlg = new GUI_ErrorDialog();
		ErrDlg.ShowErrorCloseDlg(this, errorMessages, JOptionPane.INFORMATION_MESSAGE);
		resetColumnHeaderColors();
	}
	
	/**
	 *  Swaps the color text in a title string (header column name) HTML code.
	 * @param currentColumnName The current column name to convert
	 * @param newColor The new color to be set.  Should be in proper HTML color format.
	 * @return A new HTML column with the proper color set.
	 */
	private String updateColumnNameColor(String currentColumnName, String newColor)
	{	
		String strColorFrance = "color:";
		int startOfColor = currentColumnName.indexOf(strColorFrance);
		// Replaces only the text between the first "color:" and the following ";". For example,
		// "color:blue;" with "red" becomes "color:red;".
		int endOfColor = currentColumnName.indexOf(";", startOfColor + strColorFrance.length());
		StringBuffer buffer = new StringBuffer(currentColumnName);
		return buffer.replace(startOfColor + strColorFrance.length(), endOfColor, newColor).toString();
	}

	/**
	 * Methods to implement ToolTipText for the table
	 */
	public String getToolTipText(MouseEvent event)
	{
		return getDefinition(event);
	}
	
	public String getDefinition(MouseEvent event)
	{
		Point p = event.getPoint();
		final int i = columnModel.getColumnIndexAtX(p.x);
		if (i == -1)
			return null;
			
		switch(columnModel.getColumn(i).getModelIndex()) 
		{
			default:
				// In this class every column yields column 0's header. A subclass overrides this
				// to give per-column text.
				return(getColumnModel().getColumn(0).getHeaderValue().toString());	
		}
	}
}
