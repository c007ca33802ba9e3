package com.selrenor.scc.lhn_wizard;

import com.selrenor.scc.scc_details.LoginListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;

/**
 * This is a hyperlink that acts like a button but looks like a hyper link.
 */
public class HyperLink_JButton extends HyperLink_Base implements KeyListener
{
	private static final long serialVersionUID = -1900453500884518870L;
	/**
	 * Holds a single listener; adding another replaces it.
	 */
	private ActionListener actLis = null;
	
	/**
	 * Constructs a none bolded hyperlink label with an empty string for text.
	 */
	public HyperLink_JButton()
	{
		super();
		addKeyListener( this );
	}

	/**
	 * Constructs a bolded/none bolded hyperlink label with an empty string for text.
	 * @param isBold True if this label is bolded, else false.
	 */
	public HyperLink_JButton( boolean isBold )
	{
		super( isBold );
		addKeyListener( this );
	}

	/**
	 * This method adds an <code>ActionListener</code> that will
	 * be notified each time thebutton is pressed.
	 * @param actLis The <code>ActionListener</code> that will be
	 * 		  called when thie button is pressed.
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
	public void keyReleased( KeyEvent event )
	{
	
	}

	/**
	 * This is the method that gets called when a JLabel is clicked.
	 * Overrides: mouseClicked in interface MouseListener
	 * Parameters: event - the event to be processed
	 */
	public void mouseClicked( MouseEvent event )
	{
		if ( isEnabled() ) {
			int width = getTextShownWidth( getText() );
			int alighment = getHorizontalAlignment();

			int eventX = event.getX();
			// When right-aligned, only the rightmost text-width pixels count as a click.
			if ( alighment == SwingConstants.RIGHT ) {
				if ( eventX >= getWidth() - width ) {
					fireActionPerformed();
					// Clears the hover color and restores the saved cursor after the action.
					mouseExited( event );
				}
			}
			else {
				if ( eventX < width ) {
					fireActionPerformed();
					mouseExited( event );
				}
			}
		}
	}

	/**
	 * This methodd fires an ActionEvent to whomever is listening for it.
	 */
	private void fireActionPerformed()
	{
		// An inactive link fires nothing, whether from a click or the space key.
		if ( actLis != null && _hyperlinkActive ) {
			// Sent with id 0 and a null command string.
			actLis.actionPerformed( new ActionEvent( this, 0, null ) );
			if ( actLis instanceof LoginListener ) {
				LoginListener listener = ( LoginListener ) actLis;
				// After the action, a LoginListener deactivates the link when logged in and
				// reactivates it when not.
				setHyperlinkActivity( !listener.isLoggedIn() );
			}
		}
	}

}
