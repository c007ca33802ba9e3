package com.selrenor.scc.lhn_wizard;

import com.selrenor.scc.nsmConfigGUI.DefaultLHNTheme;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * An HTML label that behaves as a hyperlink. The raw text is wrapped in a div that sets the font
 * weight, plus nobr and u tags as needed. The wrapped string is cached. Colors: hover uses
 * _hoverOverColor, otherwise _noHoverColor, and an inactive link uses _inactiveColor.
 */
public abstract class HyperLink_Base extends HtmlLabel_Base implements MouseListener, MouseMotionListener, FocusListener
{
    private static final long serialVersionUID = 7890327278896386823L;
    protected Cursor origCursor = null;
	protected boolean isBold = false;
	protected boolean _drawFocusBorder = false;
	protected boolean _underline = true;
	protected Color _hoverOverColor = Color.RED;
	protected Color _noHoverColor = Color.BLUE;
	protected Color _inactiveColor = Color.BLACK;
	protected boolean _hyperlinkActive = true;
	protected boolean _hoverOver = false;
	/**
	 * This value is used only while _isTextCacheValid is true. Any change to the text, wrapping,
	 * HTML mode, underline or link activity must clear that flag.
	 */
	private String _textCache = null;
	private boolean _isTextCacheValid = false;
	/**
	 * Guards repaint against re-entry while the component paints into the offscreen image.
	 */
	private boolean _paintingToBuffer = false;
	/**
	 * Constructs a none bolded hyperlink label with an empty string for text.
	 */
	public HyperLink_Base()
	{
		this( false );
	}

	/**
	 * Constructs a bolded/none bolded hyperlink label with an empty string for text.
	 * @param isBold True if this label is bolded, else false.
	 */
	public HyperLink_Base( boolean isBold )
	{
		this( isBold, true );
	}

	/**
	 * Constructs a bolded/none bolded hyperlink label with an empty string for text.
	 * @param isBold True if this label is bolded, else false.
	 * @param addListeners True if you want MouseListeners added to this component,
	 * 		  else false if you do not.
	 */
	public HyperLink_Base( boolean isBold, boolean addListeners )
	{
		super();
		this.isBold = isBold;
		setForeground( _hyperlinkActive, _hoverOver );

		// When false, a subclass registers its own listeners; HyperLink_Rectangle does this.
		if ( addListeners ) {
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
		}
		// Focusable so the link can be reached by keyboard, which lets the space key and the focus
		// border work.
		setFocusable( true );
		addFocusListener( this );
		
		addComponentListener(
			new ComponentAdapter()
			{
				/* 
				 * Overrides: 
				 * componentResized in interface ComponentListener
				 */
				public void componentResized( ComponentEvent event )
				{
					if ( !getWrapText() && isHTML() ) {
						// The view is rendered again at the new width, and getText formats to the
						// current width.
						_isTextCacheValid = false;
						BasicHTML.updateRenderer( HyperLink_Base.this, getText() );
					}
				}
				
			}
		);
		
	}
	
	/**
	 * Unprotects the setEnabled method.
	 * @param enabled Whether this component is enabled or not.
	 */
	public void superSetEnabled( boolean enabled )
	{
		// Calls the inherited setEnabled without this class's color change. Subclasses use it when
		// they set their own foreground.
		super.setEnabled( enabled );
	}
	
	/**
	 * Overrides: 
	 * setEnabled in class JComponent
	 */
	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );

		if ( enabled )
			setForeground( _hyperlinkActive, _hoverOver );
		else
			setForeground( LhnLookAndFeel.getTheme().getControlDisabled() );
	}
	
	/**
	 * Overrides the method in HtmlLabel_Base to invalidate the
	 * text cache.
	 * @param isHTML
	 */
	public void setIsHTML( boolean isHTML )
	{
		// Only a real change clears the cache and renders again. Setting the same value keeps the
		// cached string.
		if( isHTML != isHTML() ) {
			_isTextCacheValid = false;
			super.setIsHTML( isHTML );
		}
	}

	/**
	 * Overrides the method in HtmlLabel_Base to invalidate the
	 * text cache.
	 * @param wrap Whether this label will wrap text or not.
	 */
	public void setWrapText( boolean wrap )
	{
		if ( wrap != getWrapText() ) {
			_isTextCacheValid = false;
			super.setWrapText( wrap );
		}
	}
	
	/**
	 * This method is used to make the text of this hyper link underlined or not.
	 * @param underline True if the text is to be drawn underlined, else false.
	 */
	public void setUnderline( boolean underline )
	{
		_underline = underline;
		// updateUI installs the UI delegate again, so the label renders from the rebuilt text.
		invalidateTextCache();
	}
	
	/**
	 * Sets whether this object will draw a focus border or not.
	 * @param drawFocusBorder 
	 */
	public void setDrawFocusBorder( boolean drawFocusBorder ) {
		_drawFocusBorder = drawFocusBorder;
	}

	/**
	 * This method sets the color of the text when the cursor moves over the
	 * hyperlink.
	 * @param color The color of the text when the cursor moves over the hyperlink.
	 */
	public void setHoverOverColor( Color color )
	{
		_hoverOverColor = color;
	}
	
	/**
	 * This method sets the color of the text when the cursor moves away from the
	 * hyperlink.
	 * @param color The color of the text when the cursor moves away the hyperlink.
	 */
	public void setNoHoverOverColor( Color color )
	{
		_noHoverColor = color;
	}
	
	/*
	 * This method is overriden to deal with paiting and figuring out areas where clicks
	 * will work and show the hand cursor.
	 * Overrides: 
	 * mouseEntered in interface MouseListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void mouseEntered( MouseEvent event )
	{
		if ( isEnabled() && _hyperlinkActive ) {
			// The clickable zone is only the width of the visible text. It starts at the left
			// edge, or ends at the right edge when right-aligned. For example, with a label 200
			// wide and text 80 wide, right-aligned, the zone is x >= 120.
			int width = getTextShownWidth( getText() );
			int aligment = getHorizontalAlignment();

			int eventX = event.getX();
			if ( aligment == SwingConstants.RIGHT ) {
				if( eventX >= getWidth() - width ) {
					_hoverOver = true;
					setForeground( _hyperlinkActive, _hoverOver );
					repaint();
					// The current cursor is saved before switching to the hand, so that leaving
					// the zone can restore it.
					origCursor = getCursor();
					setCursor( SCC.CURSOR_LEFT_HAND );
				}
				else {
					_hoverOver = false;
					setForeground( _hyperlinkActive, _hoverOver );
					repaint();
					if ( origCursor != null )
						setCursor( origCursor );
				}

			}
			else if( eventX < width ) {
				_hoverOver = true;
				setForeground( _hyperlinkActive, _hoverOver );
				repaint();
				origCursor = getCursor();
				setCursor( SCC.CURSOR_LEFT_HAND );
			}
			else {
				_hoverOver = false;
				setForeground( _hyperlinkActive, _hoverOver );
				repaint();
				if ( origCursor != null)
					setCursor( origCursor );
			}
			
		}
		else if ( isEnabled() ) {
			// An inactive link always shows the default cursor.
			setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR) );
		}
	}
	
	/*
	 * This method overrides the mouseExited method in MouseListener.
	 * Overrides: 
	 * mouseExited in interface MouseListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void mouseExited( MouseEvent event )
	{
		if ( isEnabled() ) {
			_hoverOver = false;
			setForeground( _hyperlinkActive, _hoverOver );
			repaint();
			if ( origCursor != null )
				setCursor( origCursor );
		}
	}
	
	/**
	 * This method sets the foreground color if the hyperlink if this object
	 * is active or inactive.
	 * @param active If this object is active or not.
	 */
	private void setForeground( boolean active, boolean hover )
	{
		// An inactive link uses _inactiveColor whether or not the mouse is over it.
		if ( active ) {
			if ( hover )
				setForeground( _hoverOverColor );
			else
				setForeground( _noHoverColor );
		}
		else
			setForeground( _inactiveColor );
	}
	
	/**
	 * This method simply invalidates the text cache and forces a 
	 * repaint of this button.
	 */
	private void invalidateTextCache() {
		_isTextCacheValid = false;
		updateUI();
	}
	
	/**
	 * Overrides:
	 * setText in class JLabel
	 * @param text The text to be displayed by the label.
	 */
	public void setText( String text )
	{
		//invalidate the cache if the text has changed
		if ( _isTextCacheValid ) {
			// Compared against the raw text. Null versus non-null counts as a change, and equal
			// text keeps the cache.
			String currentText = super.getText();
			if (  ( currentText == null && text != null )
					|| ( currentText != null && text == null )
					|| ( currentText != null && !currentText.equals( text ) ) )
				_isTextCacheValid = false;
		}

		super.setText( text );
	}

	/**
	 * Overrides:
	 * getText in class JLabel
	 * @return
	 */
	public String getText()
	{
		String toReturn = null;

		// Only the HTML wrapper is cached. formatText is still applied afterwards because it
		// depends on the current width.
		if ( _isTextCacheValid ) {
			toReturn = _textCache;
		}
		else if ( isHTML() ) {
			// For example, a bold, active, underlined, non-wrapping link "Next" becomes <html><div
			// style="font-weight:bold"><nobr><u>Next</u></nobr></div></html>.
			String bolded = "normal";
			if ( isBold )
				bolded="bold";
			StringBuffer buff = new StringBuffer();
			buff.append( "<html><div style=\"font-weight:" );
			buff.append( bolded );
			buff.append( "\">" );
			if ( !getWrapText() )
				buff.append( "<nobr>" );
			if ( _underline && _hyperlinkActive  )
				buff.append( "<u>" );
			buff.append( super.getText() );
			if ( _underline && _hyperlinkActive )
				buff.append( "</u>" );
			if ( !getWrapText() )
				buff.append( "</nobr>" );
			buff.append( "</div></html>" );

			//cache the string buffer
			toReturn = buff.toString();
			_textCache = toReturn;
			_isTextCacheValid = true;
		}
		else {
			toReturn = super.getText();
		}

		if ( getWrapText() || !isHTML() )
			return toReturn;

		return formatText( toReturn );
	}
	
	/**
	 * Overrides: 
	 * repaint in interface Component
	 */
	public void repaint()
	{
		// When wrapping HTML, the label is painted once onto a 1x1 offscreen image before the
		// normal repaint is scheduled. The flag keeps nested repaint calls from starting another
		// offscreen paint.
		if ( !_paintingToBuffer && getWrapText() && isHTML() ) {
			_paintingToBuffer = true;
			BufferedImage toPaintOn = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB );
			Graphics g = toPaintOn.getGraphics();
			paint( g );
			_paintingToBuffer = false;
		}
		
		super.repaint();
	}
	
	/**
	 * This is the method that gets called when this hyperlink is clicked.
	 * Overrides: 
	 * mouseClicked in interface MouseListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public abstract void mouseClicked( MouseEvent event );
		
	/*
	 * Overrides: 
	 * mouseReleased in interface MouseListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void mouseReleased( MouseEvent event ) { }
		
	/*
	 * Overrides: 
	 * mousePressed in interface MouseListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void mousePressed( MouseEvent event ) { }
		
	/*
	 * Overrides: 
	 * mouseDragged in interface MouseMotionListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void mouseDragged( MouseEvent event ) { }

	/*
	 * This method overrides mouseMoved in MouseMotionListener.  
	 * Overrides: 
	 * mouseMoved in interface MouseMotionListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void mouseMoved( MouseEvent event )
	{
		if ( isEnabled() && _hyperlinkActive ) {
			int width = getTextShownWidth( getText() );
			int alighment = getHorizontalAlignment();

			int eventX = event.getX();
			if ( alighment == SwingConstants.RIGHT ) {
				if ( eventX >= getWidth()-width ) {
					_hoverOver = true;
					setForeground( _hyperlinkActive, _hoverOver );
					repaint();
					
					if ( getCursor() != SCC.CURSOR_LEFT_HAND )
						origCursor = getCursor();
					setCursor( SCC.CURSOR_LEFT_HAND );
				}
				else {
					_hoverOver = false;
					setForeground( _hyperlinkActive, _hoverOver );
					repaint();

					// Outside the zone this shows the default cursor, not origCursor as
					// mouseEntered does.
					setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR) );
				}

			}
			else if ( eventX < width ) {
				_hoverOver = true;
				setForeground( _hyperlinkActive, _hoverOver );
				repaint();

				if ( getCursor() != SCC.CURSOR_LEFT_HAND )
					origCursor = getCursor();
				setCursor( SCC.CURSOR_LEFT_HAND );
			}
			else {
				_hoverOver = false;
				setForeground( _hyperlinkActive, _hoverOver );
				repaint();
				setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR) );
			}
		}
		else if ( isEnabled() ) {
			setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR) );
		}

	}
	
	/**
	 * This method overrides focusGained in FocusListener.
	 * Overrides: 
	 * focusGained in interface FocusListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void focusGained( FocusEvent event ) 
	{
		repaint();
	}
	
	/**
	 * This method overrides focusLost in FocusListener.
	 * Overrides: 
	 * focusLost in interface FocusListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void focusLost( FocusEvent event ) 
	{
		repaint();
	}
	
	/**
	 * This method is used to make this hyperlink active or inactive.
	 * @param active Is this hyperlink active or not.
	 */
	public void setHyperlinkActivity( boolean active )
	{
		// Acts only on a change. The cache is cleared because the underline tag depends on
		// activity.
		if ( _hyperlinkActive != active ) {
			_hyperlinkActive = active;
			invalidateTextCache();
			setForeground( _hyperlinkActive, _hoverOver );
			repaint();
		}
	}
	
	/**
	 * This method deals with painting the component for the one clicked.
	 * Overrides: 
	 * paintComponent in class JComponent
	 * Parameters: 
	 * graphics - 
	 */
	protected void paintComponent( Graphics graphics )
	{
		super.paintComponent( graphics );
		
		// The border is drawn only when the label has focus, setDrawFocusBorder(true) was called,
		// and the link is active.
		if ( hasFocus() && _drawFocusBorder && _hyperlinkActive ) {
			graphics.setColor( DefaultLHNTheme.NsmBlue2 );

			Rectangle rect = getBounds();
			int width = rect.width - 1;
			int height = rect.height -1;
			// Drawn from 0,0 in the component's own coordinates, one pixel smaller so the right
			// and bottom edges stay visible.
			int x = 0;
			int y = 0;

			graphics.drawRect( x, y, width, height );
		}
		
    }
	
	/**
	 * This method returns the width of the text shown by this label.
	 * @return the width of the shown text.
	 */
	protected int getTextShownWidth( String text )
	{
        // A one-element array so that the anonymous callback can store its result.
        final String[] txtShown = new String[1];
		if ( isHTML() ) {
            
            HTMLEditorKit.ParserCallback parseCB = new HTMLEditorKit.ParserCallback() 
            {
                public void handleText(char[] data, int pos) 
                {
                	// Each text run overwrites the last, so only the last run of parsed text is
                	// measured.
                	txtShown[0] = new String( data );
                }
            };
            StringReader sreader = new StringReader( text );
            ParserDelegator parser = new ParserDelegator();
            
            try 
            {
                    parser.parse( sreader, parseCB, false );
            } catch (IOException ix)
            {
                    ix.printStackTrace();
            }
        }
        else
            txtShown[0] = text;

        int length = getFontMetrics( getFont() ).stringWidth( txtShown[0] );
        // When bold, the width from the bold font replaces the plain measurement.
        if ( isBold ) {
	  		length = getFontMetrics(
	  				new Font(
	  						getFont().getFontName(),
	  						Font.BOLD,
	  						getFont().getSize() )
	  				).stringWidth( txtShown[0] );
        }
		return length;
	}
	
}
