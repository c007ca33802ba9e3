package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders cell text that starts with <html> so it fits the cell width: it wraps to at most a given
 * number of lines by inserting <br> tags, and it clips the last line with the localized ellipsis.
 * Other text passes through unchanged.
 */
public class DefaultHtmlTableCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = -8735192953149957438L;
    private JTable _table = null;
    private int _iRow;
    private int _iColumn;
    private boolean _bStandardBehavior = false;

    /**
     * The fields are set before the superclass call because that call sets the text through
     * setText, which needs the table, row and column to measure the cell.
     */
    public Component getTableCellRendererComponent
    (
        JTable		table, 
        Object		value, 
        boolean		isSelected,
        boolean		hasFocus,
        int    		row,
        int    		column
    )
    {
        _table = table;
        _iRow = row;
        _iColumn = column;
        return (super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column));
    }
    
    /**
     * When true, setText skips all formatting.
     */
    public void setStandardBehavior(boolean bStandardBehavior)
    {
    	_bStandardBehavior = bStandardBehavior;
    }
    
    @Override
	public void setText (String string)
    {
        // _table stays null until the renderer has been used by a table, so there is no cell to
        // measure until then.
        if (_table == null || string == null || _bStandardBehavior == true)
            super.setText(string);
        else
        {
        	// A table cell gets a single line, so only clipping applies.
        	string = formatText (this, string, this._table, _iRow, _iColumn, 1);
            // A blank result clears any tooltip left over from an earlier cell.
            if (string == null || string.trim().length() == 0)
                setToolTipText(null);
            super.setText(string);
        }
    }
    
    /**
     * The usable width is the cell width minus 10 pixels. For example, a 110-pixel cell leaves 100
     * pixels for text.
     */
    static String formatText (DefaultTableCellRenderer renderer, String string, JTable table, int iRow, int iColumn, int iMaxLines)
    {
    	Rectangle rectangle = table.getCellRect (iRow, iColumn, false);

    	int iWidthPadding = 10;
    	
    	return formatText(string, (rectangle.width - iWidthPadding), iMaxLines, renderer);
    }

	/**
	 * string must not be null. Only text whose trimmed start is <html>, in any case, is changed.
	 * Wrapping and clipping are measured on the tag-free text, and the results are mapped back
	 * into the HTML through endIndexOf.
	 */
	public static String formatText(String string, int maxWidth, int maxLines, JComponent component)
	{
		if (string.trim().toUpperCase().startsWith(kstrHtmlBegin.toUpperCase()))
        {
			String strOriginalString = GUI_ErrorDialog.removeHtmlFormatting(string);
            String strNewString = string;
            String strEllipses = ApplicationMessages.getString("DefaultHtmlTableCellRenderer.ellipsis"); //$NON-NLS-1$
            FontMetrics metrics;
            // Any <b> tag makes the whole text be measured in bold, so the width of bold parts is
            // not understated.
            if (string.indexOf("<b>") != -1)
            {
            	Font font = component.getFont();
                metrics = component.getFontMetrics (new Font(font.getName(), Font.BOLD, font.getSize()));
            }
            else
            	metrics = component.getFontMetrics(component.getFont());
            List<String> lstLines = wrapStringIfNecessary (metrics, strOriginalString, maxWidth, maxLines);
            // Every line except the last gets a <br> after it. Each position is looked up in the
            // HTML that already contains the earlier <br> tags.
            for (int i=0; i<(lstLines.size()-1); i++)
            {
            	String strLine = lstLines.get(i);
            	int iLineEnd = endIndexOf (strNewString, strLine);
            	String strBeginningOfString = strNewString.substring(0, iLineEnd);
            	String strEndOfString = strNewString.substring(iLineEnd);
            	strNewString = strBeginningOfString + kstrBrTag + strEndOfString;
            }

            String strLastLine = lstLines.get(lstLines.size()-1);
            int iAdditionalPadding = 0;
            if (string.indexOf("<img") != -1)
            	iAdditionalPadding += 11;	// Account for width of some spaces before leaving room to draw the little image.
            String strClippedString = clipStringIfNecessary (metrics, strLastLine, maxWidth, strEllipses, iAdditionalPadding);			// Last Line because that's all we have room for.

            // Now that we have finally clipped the string to its max (or not clipped anything) go back through the previous code to put 
        	// it back in the html string.
        	if (strClippedString.length() > strEllipses.length() && (strClippedString.substring(strClippedString.length() - strEllipses.length()).equals(strEllipses)))
        	{
        		// This is the number of characters of the last line that were kept before the
        		// ellipsis.
        		int iEndOfClippedStringIndex = strClippedString.length() - strEllipses.length();
        		// If the dropped tail is wider than the ellipsis, the ellipsis replaces that tail.
        		// Otherwise the whole last line is kept.
        		if (metrics.stringWidth(strLastLine.substring(iEndOfClippedStringIndex)) > metrics.stringWidth(strEllipses))
        		{
        			// Clipped String is already too long. Just add Embedded.ellipsis to original string
        			int iStringIndex = endIndexOf (strNewString, strLastLine.substring(0, iEndOfClippedStringIndex));
        			String strBeginningOfString = strNewString.substring(0, iStringIndex);
                	String strEndOfString = strNewString.substring(iStringIndex);
                	// The dropped text runs up to the next tag, if there is one.
                	int iTagIndex = strEndOfString.indexOf("<");
                	strEndOfString = (iTagIndex == -1) ? "" : strEndOfString.substring(iTagIndex);			// Leave trailing tag
                	strNewString = strBeginningOfString + strEllipses + strEndOfString;
        		}
        		else
        		{
        			// There is room to add more. Add to original string
        			int iStringIndex = endIndexOf (strNewString, strLastLine.substring(0, iEndOfClippedStringIndex + strLastLine.substring(iEndOfClippedStringIndex).length()));
        			String strBeginningOfString = strNewString.substring(0, iStringIndex);
                	String strEndOfString = strNewString.substring(iStringIndex);
                	if (strEndOfString.trim().length() == 0)
                		strNewString = strBeginningOfString;
                	else
                	{
                		// There are trailing tags
                    	strNewString = strBeginningOfString + " " + "&nbsp&nbsp&nbsp&nbsp&nbsp" + strEndOfString;
                	}
        		}
        	}
        	else
        	{
        		if (strLastLine.length() > 0 && (strClippedString.length() == 0 || allEqualToCharacter(strClippedString, '.')))
    			{
            		// Not enough room for even one character. Will add Embedded.ellipsis where original string was.
    				strNewString = replaceHtmlStringContent (strNewString, strEllipses);
    			}
        	}
            string = strNewString;
        }
    
        return (string);
	}

	/**
	 * Replaces the first text run after the leading tags, keeping the tags on both sides. For
	 * example, "<html><b>abc</b></html>" with "X" gives "<html><b>X</b></html>".
	 */
	private static String replaceHtmlStringContent (String strHtml, String strSubstitution)
	{
		// Determine string between last ">" and next "<"
		boolean bContent = false;
		int iStartSubstitution = 0;
		for (int i=0; i<strHtml.length(); i++)
		{
			if (strHtml.charAt(i) == '<')
			{
				bContent = true;
				continue;
			}
			if (strHtml.charAt(i) == '>')
			{
				iStartSubstitution = i+1;
				bContent = false;
				continue;
			}
			if (bContent == false)
				break;
		}
		int iEndSubstitution = strHtml.indexOf('<', iStartSubstitution);
		String strFirstTag = "";
		String strEndTag = "";
		// With no leading tag, nothing is kept before the substitution. With no later '<', nothing
		// is kept after it.
		if (iStartSubstitution > 0)
			strFirstTag = strHtml.substring(0, iStartSubstitution);
		if (iEndSubstitution > 0)
			strEndTag = strHtml.substring(iEndSubstitution);
		return strFirstTag + strSubstitution + strEndTag;
	}
	
	/*
	 * Wrap the provided string into at most the number of lines specified.
	 * A null or empty string yields a single empty line.
	 */
	private static List<String> wrapStringIfNecessary (FontMetrics metrics, String string, int maxWidth, int maxLines)
	{
        String strWrappedString;
        
        if (string == null || string.isEmpty())
        	strWrappedString = "";
        else if (maxLines == 1)
        	strWrappedString = string;
        else if (metrics.stringWidth(string) <= maxWidth)
        	strWrappedString = string;
        else 
        	return wrapString (metrics, string, maxWidth, maxLines);     
    
        return Arrays.asList(strWrappedString);
	}

	/*
	 * Attempts to break the string into localized string boundaries.
	 */
	private static List<String> wrapString (FontMetrics metrics, String strClipped,
			int maxWidth, int maxLines)
	{
		ArrayList<String> lstStrings = new ArrayList<String>();
		String strTemp = strClipped;
		String strBeginningOfLine = "";
		int iPosition = 0;
		// At most maxLines-1 lines are broken off. The remainder always becomes the last line,
		// however wide, and is clipped later.
		for (int i=0; i<(maxLines-1) && strTemp.length() > 0; i++)
		{
			String strSubString = getSubString(metrics, strTemp, maxWidth);
			if (strSubString.length() == 0)
				break;
        	Locale locale = UserLocale.getInstance().getCurrentLocale();
			BreakIterator wb = BreakIterator.getLineInstance(locale);
			wb.setText(strTemp);

			// The line breaks at the last line boundary before the first character that does not
			// fit. A boundary at 0 means no break is possible.
			int iBreak = wb.preceding(strSubString.length());
			if (iBreak == -1 || iBreak <= 0)
			{
				// No line boundary before the width limit; the rest stays on one line.
				break;
			}
			else
			{
				strBeginningOfLine = strSubString.substring(0, iBreak);
			}
			lstStrings.add(strBeginningOfLine);

			iPosition += strBeginningOfLine.length();
			// Each line is a prefix of the remainder, so the running position indexes the original
			// string.
			strTemp = strClipped.substring(iPosition);
		}
		if (strTemp.length() > 0)
		{
			lstStrings.add(strTemp);
		}
		return lstStrings;
	}

	/**
	 * Null or empty input returns false.
	 */
	private static boolean allEqualToCharacter (String string, char ch)
	{
		if (string == null || string.length() == 0)
			return false;
		for (int i=0; i<string.length(); i++)
		{
			if (string.charAt(i) != ch)
				return false;
		}
		return true;
	}

	/*
	 * Clip the string if it (plus the additional padding) does not fit within
	 * the max width. The clipped result ends with the ellipsis.
	 */
	private static String clipStringIfNecessary (FontMetrics metrics, String strClipped, int iMaxWidth, String strEllipses, int iAdditionalPadding)
	{
		String strNewString;
		if (strClipped == null || strClipped.equals(""))
			strNewString = "";
		else if (metrics.stringWidth(strClipped)+iAdditionalPadding > iMaxWidth)
			strNewString = clipString (metrics, strEllipses + strClipped, iMaxWidth, strEllipses).substring(strEllipses.length());
		else
			strNewString = strClipped;
		return strNewString;
	}
	
	/*
	 * Clip the provided string to fit within the provided max width and append
	 * ellipsis. Does not fail if no space is available to clip the string
	 * at all, just ends up with the ellipsis visible. The calling logic must
	 * detect this condition and deal with it.
	 */
	private static String clipString (FontMetrics metrics, String strClipped, int iMaxWidth, String strEllipses)
	{
		String strNewString;
		// If the ellipsis alone is wider than iMaxWidth, nothing fits and only the ellipsis is
		// returned.
		String strTemp = getSubString(metrics, strClipped, iMaxWidth - metrics.stringWidth(strEllipses));

		strNewString = strTemp + strEllipses;
		
		return strNewString;
	}

	/**
	 * Returns the longest prefix whose summed character widths fit. For example, with 6-pixel
	 * characters and a 20-pixel limit, 3 characters (18 pixels) fit. A limit of zero or less
	 * returns "".
	 */
	private static String getSubString (FontMetrics metrics, String strClipped, int iMaxWidth)
	{
		int cellWidth = 0;
		int lastPosition = 0;
		int iLastPosition = strClipped.length();
		for (int i=0; i<iLastPosition; i++)
		{
			char currentChar = strClipped.charAt(i);
			int currentCharWidth = metrics.charWidth(currentChar);
			cellWidth += currentCharWidth;
			if (cellWidth > iMaxWidth)
				break;
			lastPosition = i + 1;
		}
		return strClipped.substring(0, lastPosition);
	}
	
	/**
	 * The offset and length of one tag within the HTML string.
	 */
	private static class Wrapper
	{
		private int _iOffset;
		private int _iLength;
		
		public Wrapper (int iOffset, int iLength)
		{
			_iOffset = iOffset;
			_iLength = iLength;
		}
		public int getOffset()
		{
			return (_iOffset);
		}
		public int getLength()
		{
			return (_iLength);
		}
	}
	
	/**
	 * Collects each '<' ... '>' pair in order, searching past the previous '>' each time.
	 */
	private static List<Wrapper> getWrappers (String html)
	{
		List<Wrapper> lstWrappers = new ArrayList<Wrapper>();
		
		int iStartWrapperIndex = html.indexOf("<");
		int iEndWrapperIndex = html.indexOf(">");
		while (iStartWrapperIndex < iEndWrapperIndex)
		{
			Wrapper wrapper = new Wrapper(iStartWrapperIndex, (iEndWrapperIndex + kstrTagEnd.length()) - iStartWrapperIndex);
			lstWrappers.add(wrapper);
			iStartWrapperIndex = html.indexOf("<", iEndWrapperIndex + kstrTagEnd.length());
			iEndWrapperIndex = html.indexOf(">", iEndWrapperIndex + kstrTagEnd.length());
		}
		return lstWrappers;
	}
	
	/**
	 * Maps the end of text found in the tag-free string to an index in the HTML by adding each tag
	 * at or before that point. For example, "<b>ab</b>cd" with "ab" gives 9, just after "</b>".
	 * Returns -1 if the text is not found.
	 */
	private static int endIndexOf (String html, String textInWrappedString)
	{
		String strOriginal = GUI_ErrorDialog.removeHtmlFormatting(html);
		int iIndex = strOriginal.indexOf(textInWrappedString);
		if (iIndex == -1)
			return -1;
		int iEndIndex = iIndex + textInWrappedString.length();
		List<Wrapper> lstWrappers = getWrappers(html);
		for (int i=0; i<lstWrappers.size(); i++)
		{
			Wrapper wrapper = lstWrappers.get(i);
			// A tag that starts exactly at the end is counted, so the index falls after any
			// closing tag that immediately follows the text.
			if (wrapper.getOffset() > iEndIndex)
				break;
			iEndIndex += wrapper.getLength();
		}
		return iEndIndex;
	}
	
	private final static String kstrHtmlBegin = "<html>";
	private final static String kstrTagEnd = ">";

	private final static String kstrBrTag = "<br>";
}
