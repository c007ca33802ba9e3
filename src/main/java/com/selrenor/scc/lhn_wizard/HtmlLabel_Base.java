package com.selrenor.scc.lhn_wizard;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;

/**
 * A JLabel that shows HTML text. Unless wrapping is turned on, the
 * text is formatted to fit the current width of the label.
 */
public abstract class HtmlLabel_Base extends JLabel
{
	private static final long serialVersionUID = 1L;
	private boolean _wrapText = false;
	private boolean _isHTML = true;
	/**
	 * Set once the label has had a positive width; after that, formatText formats even when the
	 * width drops back to zero.
	 */
	private boolean _hasWidthBeenNonZero = false;
	
	/**
	 * Constructs an empty HTML label.
	 */
	public HtmlLabel_Base()
	{
		this( "" );
	}
	
	/**
	 * Contructs a HTML label with the given text.
	 * @param text The text for this HTML label.
	 */
	public HtmlLabel_Base( String text )
	{
		super( text );
		
		addComponentListener(
			new ComponentAdapter()
			{
				/* 
				 * Overrides: 
				 * componentResized in interface ComponentListener
				 */
				public void componentResized( ComponentEvent event )
				{
					// The formatted text depends on the width, so it is rendered again on each
					// resize. This is skipped when wrapping or when HTML is off, because getText
					// then returns the text unchanged.
					if ( !_wrapText && _isHTML )
						BasicHTML.updateRenderer( HtmlLabel_Base.this, getText() );
				}
				
			}
		);
		
	}
	
	/**
	 * @return If this label will parse HTML or not.
	 */
	public boolean isHTML()
	{
		return _isHTML;
	}
	
	/**
	 * Call this to set that this label will parse html or not.
	 * @param isHTML If this label will parse html or not.
	 */
	public void setIsHTML( boolean isHTML )
	{
		_isHTML = isHTML;
		BasicHTML.updateRenderer( this, getText() );
	}

	/**
	 * @return if this label will wrap text or not.
	 */
	public boolean getWrapText()
	{
		return _wrapText;
	}
	
	/**
	 * Call to set if this label will wrap text or not.
	 * @param wrap Whether this label will wrap text or not.
	 */
	public void setWrapText( boolean wrap )
	{
		_wrapText = wrap;
		BasicHTML.updateRenderer( this, getText() );
	}
	
	/**
	 * Overrides: 
	 * getPreferredSize in class JComponent
	 */
	public Dimension getPreferredSize( )
	{
		//Force the JLabel to use its size.
		if ( isPreferredSizeSet() )
			return super.getPreferredSize();

		if ( getWrapText() || !isHTML() ) 
			return super.getPreferredSize();
		
		// This is the unformatted text from JLabel, so the measured width does not depend on the
		// label's current width.
		String text = super.getText();

		if ( text == null )
			return super.getPreferredSize();
		
		int move = 0;
		if ( text.indexOf("<img") != -1)
			move = 11;
		
		FontMetrics fm;
		
		// If "<b>" appears anywhere in the text, the whole string is measured in the bold font.
		if (text.indexOf("<b>") != -1)
		{
			Font font = getFont();
		
			Font boldFont = new Font(font.getName(), Font.BOLD, font.getSize());

			fm = getFontMetrics(boldFont);
		}
		else
		{
			fm = getFontMetrics(getFont());
		}
		
		int width = fm.stringWidth( GUI_ErrorDialog.removeHtmlFormatting( text ) );
		
		Dimension pref = super.getPreferredSize();
		
		// For example, if the stripped text is 120 pixels wide and contains an "<img" tag, the
		// result is 120 + 11 + 10 = 141. The height is always the JLabel's own preferred height.
		return new Dimension( width + move + 10, pref.height );
	}
	
	/**
	 * Overrides: getText in class JLabel
	 */
	public String getText()
	{
		String toReturn = super.getText();
		if ( getWrapText() || !isHTML() ) 
			return toReturn;

		return formatText( toReturn );
	}
	
	/**
	 * This method formats the text for wrapping and no-wrapping.
	 * @param text the text to be formatted
	 * @return formatted text
	 */
	protected String formatText( String text )
	{
		int width = getWidth();
		// Before the first layout the width is 0, so the text is returned as it is rather than
		// formatted to zero width.
		if ( width <= 0 && !_hasWidthBeenNonZero )
			return text;

		_hasWidthBeenNonZero = true;

		return DefaultHtmlTableCellRenderer.formatText( text, width, 1, this );
	}

}
