package com.selrenor.scc.lhn_wizard;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

/**
 * This is a simple widget to be used when bullets are needed instead of a 
 * hyper link in appropriate places. 
 */
public class HyperLink_Bullet extends HyperLink_Base implements KeyListener
{
	private static final long serialVersionUID = -7055236098921123803L;
	/**
	 * Holds a single listener; adding another replaces it.
	 */
	private ActionListener actLis = null;
	
	/**
	 * Constructor.
	 */
	public HyperLink_Bullet() 
	{
		super();
		addKeyListener( this );
		setDrawFocusBorder( false );
	}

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
	public void keyTyped ( KeyEvent event )
	{
	
	}
	
	/**
	 * This method listens to when space is pressed which signifies that something
	 * is to happen.
	 * Overrides: keyPressed in interface KeyListener
	 * Parameters: event - The event to be processed
	 */
	public void keyPressed (KeyEvent event)
	{
		//When space is pressed, fire the action.
		if ( event.getKeyCode() == KeyEvent.VK_SPACE ) {
			// Consumed so the space key is not handled any further.
			event.consume();
			fireActionPerformed();
		}
	}
	
	/**
	 * Overrides: keyReleased in interface KeyListener
	 * Parameters: event - The event to be processed
	 */
	public void keyReleased (KeyEvent event)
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

			int eventX = event.getX();
			// Only clicks left of the shown text width count. Alignment and link activity are not
			// checked here.
			if ( eventX < width ) {
				fireActionPerformed();
			}
		}
	}
	
	/**
	 * This methodd fires an ActionEvent to whomever is listening for it.
	 */
	private void fireActionPerformed()
	{
		if ( actLis != null )
			actLis.actionPerformed( null );
	}

}
