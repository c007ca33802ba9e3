/*
 * Menu that can take keyboard focus, opens on the space key and draws a colored rectangle inside
 * itself while focused. It is its own focus, menu and action listener: space fires
 * actionPerformed, which clicks the menu; selecting the menu pulls focus to it; each focus change
 * repaints so paintComponent adds or removes the rectangle.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.scc.util.PopupMenuKeyAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class LHN_Task_Menu extends JMenu implements FocusListener, MenuListener, ActionListener
{
	private static final long serialVersionUID = 4998732070880638696L;

	public LHN_Task_Menu( String name )
	{
		super( name );
		setHorizontalTextPosition( JMenu.LEADING );
		
		// make the menu focusable and open it with the space key
		setFocusable( true );
		addFocusListener( this );
		addMenuListener( this );
		// WHEN_FOCUSED makes space act only while this menu holds focus.
		registerKeyboardAction( this, KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, 0 ), JComponent.WHEN_FOCUSED );
		
		// allow the button to be a little smaller than it's default
		Dimension currentSize = getPreferredSize();
		// A zero minimum width lets layouts shrink the menu horizontally while keeping its
		// preferred height.
		currentSize.width = 0;
		setMinimumSize( currentSize );
	}
	
	public void actionPerformed( ActionEvent e ) {
		doClick();
	}
	
	public void menuCanceled( MenuEvent e ) {}
	
	public void menuDeselected( MenuEvent e ) {}
	
	public void menuSelected( MenuEvent e ) {
		grabFocus();
	}
	
	public void focusGained( FocusEvent e )
	{
		repaint();
	}
	
	public void focusLost( FocusEvent e )
	{
		repaint();
	}
	
	public static final Color focusColor = new Color( 163, 184, 204 );
	protected void paintComponent(Graphics g ) {
		super.paintComponent( g );
		
		if ( hasFocus() ) {
			Rectangle r = getBounds();
			// draw the focus rectangle
			g.setColor( focusColor );
			// Only the width and height of the bounds are used, insetting the outline 2 pixels; a
			// 100x20 menu draws x 2..97 and y 2..17.
			g.drawRect( 2, 2, r.width-5, r.height-5 );
		}
	}
	
	@Override
	public JPopupMenu getPopupMenu() {
		JPopupMenu popupMenu = super.getPopupMenu();
		if ( null != popupMenu ) {
			// Removing first means repeated calls never register the same listener object twice on
			// the popup.
			popupMenu.removeKeyListener( PopupMenuKeyAdapter.get());
			popupMenu.addKeyListener( PopupMenuKeyAdapter.get());
		}
		
		return popupMenu;
	}
	
}
