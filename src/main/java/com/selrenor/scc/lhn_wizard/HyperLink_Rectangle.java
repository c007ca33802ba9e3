package com.selrenor.scc.lhn_wizard;

import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * The hover state comes from the given rectangle, but clicks use the text width. An RCOLOR
 * placeholder in the text becomes blue normally and red while hovering.
 */
public class HyperLink_Rectangle extends HyperLink_Base implements KeyListener, MouseMotionListener
{

	private static final long serialVersionUID = -2474072375190640566L;
	public final static String str_REPLACE_COLOR = "RCOLOR";
	private ActionListener actLis = null;
	private Rectangle _rectangle;
	/**
	 * Keeps the placeholder. The base class stores the text with the color already substituted.
	 */
	private String _text;
	private boolean _mouseOver = false;
	private String _normalColor = "blue";
	private String _hoverColor = "red";

	public HyperLink_Rectangle()
	{
		// Listeners are added below instead, so hover is handled by this class's rectangle logic.
		super( false, false );
		// Without an underline, hovering shows only as the color substitution.
		_underline = false;
		setForeground( Color.BLACK );
		
		addKeyListener( this );
		addMouseListener( this );
		addMouseMotionListener( this );
		setDrawFocusBorder( false );
		// Ensures that leaving the rectangle restores the default cursor.
		origCursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );		
	}

	public HyperLink_Rectangle( String text, Rectangle rectangle, ActionListener actionListener )
	{
		this();
		_text = text;
		_rectangle = rectangle;
		addActionListener( actionListener );
		updateText();
	}

	public void setRectangle( Rectangle rectangle )
	{
		_rectangle = rectangle;
	}

	public void setText( String text )
	{
		_text = text;
		updateText();
	}

	public void updateText()
	{
		String color = _normalColor;
		if ( _mouseOver )
			color = _hoverColor;
		super.setText( replaceColor( _text, color ) );
	}
	
	public String getText()
	{
		String color = _normalColor;
		if ( _mouseOver )
			color = _hoverColor;
		// Replaces a placeholder still left in the text returned by the base class, using the
		// current hover color.
		return replaceColor( super.getText(), color );
	}

	/**
	 * Overrides: 
	 * setEnabled in class HyperLink_Base
	 * 
	 */
	public void setEnabled( boolean enabled )
	{
		// Skips the base class's link colors; an enabled label stays black.
		superSetEnabled( enabled );

		if ( enabled )
			setForeground( Color.BLACK );
		else
			setForeground( LhnLookAndFeel.getTheme().getControlDisabled() );
	}
	
	public String replaceColor( String str, String alertColor )
	{
		// Only the first occurrence is replaced. For example, "<font color=RCOLOR>Go</font>" with
		// "red" gives "<font color=red>Go</font>".
		int replaceIndex = str.indexOf( str_REPLACE_COLOR );
		if ( replaceIndex == -1 )
			return str;//nothing to replace

		StringBuffer response = new StringBuffer( str );
		response.replace( replaceIndex, replaceIndex + str_REPLACE_COLOR.length(), alertColor );
		
		return response.toString();
	}

	/**
	 * Overrides: 
	 * mouseEntered in interface MouseListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void mouseEntered( MouseEvent event ){ }

	/*
	 * Overrides: 
	 * mouseExited in interface MouseListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void mouseExited( MouseEvent event )
	{
		_mouseOver = false;
		updateText();
	}

	/*
	 * This method overrides mouseMoved in MouseMotionListener.  
	 * Overrides: 
	 * mouseMoved in interface MouseMotionListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void mouseMoved( MouseEvent event )
	{
		// The previous state is kept so the text is rebuilt only when the hover state changes.
		boolean mouseOver = _mouseOver;
		
		if ( isEnabled() ) {
			// With no rectangle set, the label is never hovered.
			if ( _rectangle != null && _rectangle.contains( event.getX(), event.getY() ) ) {
				_mouseOver = true;
				setCursor( SCC.CURSOR_LEFT_HAND );
			}
			else {
				_mouseOver = false;
				if ( origCursor != null )
					setCursor( origCursor );
			}
			if ( mouseOver != _mouseOver )
				updateText();
		}
		
	}

	/*
	 * Overrides: 
	 * mouseDragged in interface MouseMotionListener
	 * Parameters: 
	 * event - the event to be processed
	 */
	public void mouseDragged( MouseEvent event ) { }

	/**
	 * This method adds an <code>ActionListener</code> that will
     * be notified each time thebutton is pressed.
	 * @param actLis
	 */
	public void addActionListener( ActionListener actLis )
	{
		this.actLis = actLis;
	}

	/**
	 * Overrides: keyTyped in interface KeyListener
	 * Parameters: event - The event to be processed
	 */
	public void keyTyped( KeyEvent event )
	{

	}

	/**
	 * This method listens to when space is pressed which signifies that something
	 * is to happen.
	 * Overrides: keyPressed in interface KeyListener
	 * Parameters: event - The event to be processed
	 */
	public void keyPressed( KeyEvent event )
	{
		//When space is pressed, fire the action.
		if ( event.getKeyCode() == KeyEvent.VK_SPACE ) {
			event.consume();
			fireActionPerformed();
		}
	}

	/**
	 * Overrides: keyReleased in interface KeyListener
	 * Parameters: event - The event to be processed
	 */
	public void keyReleased( KeyEvent event ) { }

	/**
	 * This is the method that gets called when a JLabel is clicked.
	 * Overrides: mouseClicked in interface MouseListener
	 * Parameters: event - the event to be processed
	 */
	public void mouseClicked( MouseEvent event )
	{
		if ( isEnabled() ) {
			int width = getTextShownWidth( getText() );
			int eventX = event.getX();
			// Clicks count left of the text width, not inside the rectangle.
			if ( eventX < width )
				fireActionPerformed();
		}
	}

	/**
	 * This methodd fires an ActionEvent to whomever is listening for it.
	 */
	private void fireActionPerformed()
	{
		if ( actLis != null ) {
			// The listener gets a null event. Afterwards the hover state is cleared and the text
			// returns to the normal color.
			actLis.actionPerformed( null );
			_mouseOver = false;
			updateText();
		}
	}

}
