package com.selrenor.scc.util;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * This class is suppose to ease the pain of showing popup menus from the keyboard.
 * 
 * A KeyListener is attached to the component of interest and the popup trigger key
 * (F10) is watched for.  Classes that use this may want to use a 
 * JPopupMenu or may want to use something different, so their behavior when the trigger
 * key is pressed can be different.  To handle more than one pattern, if a customInvocation
 * exists, then that will be called instead of the use of the assigned popupMenu in the event that
 * the trigger key is pressed
 */
public class KeystrokePopupAdapter extends KeyAdapter {

	/**
	 * Fields are read on every key press, so the setters take effect from the next F10.
	 */
	public final static int KEYSTROKE_POP_TRIGGER = KeyEvent.VK_F10;
	
	protected JComponent invoker;
	protected JPopupMenu popupMenu;
	protected Runnable customInvocation;
	
	/**
	 * Constructor that looks for any key pressed and POPS
	 * up the specified popup menu is the pressed key is the
	 * popup trigger key.  
	 * @param invoker the component to interrogate for key events, "invoker" of the popup menu.
	 * @param popupMenu the popup menu to show. 
	 */
	public KeystrokePopupAdapter(final JComponent invoker, final JPopupMenu popupMenu) {
		this(invoker, popupMenu, null);
	}
	
	/**
	 * Constructor that looks for any key pressed and INVOKES
	 * the runnable in the event that the pressed key is the
	 * popup trigger key
	 * @param invoker the component to interrogate for key events, "invoker" of the popup menu.
	 * @param customInvocation if not null, when the trigger key is pressed the popup menu is ignored and the
	 * 			specified action is run
	 */
	public KeystrokePopupAdapter(final JComponent invoker, final Runnable customInvocation) {
		this(invoker, null,customInvocation);
	}
	
	/**
	 * Constructor so when a key is pressed and that key is recognized as the
	 * popup trigger key, the specified action is invoked.  If the
	 * action is null, then the popup menu is shown, if the popup menu is null
	 * it is ignored
	 * @param invoker the component to interrogate for key events, "invoker" of the popup menu.
	 * @param popupMenu the popup menu to show
	 * @param customInvocation if not null, when the trigger key is pressed the popup menu is ignored and the
	 * 			specified action is run
	 */
	public KeystrokePopupAdapter(final JComponent invoker, 
			final JPopupMenu popupMenu,
			final Runnable customInvocation) {
		super();
		if (invoker == null) {
			throw new IllegalArgumentException("Component cannot be null");
		}
		
		this.invoker = invoker;
		this.popupMenu = popupMenu;
		this.customInvocation = customInvocation;
		
		// The adapter registers itself as soon as it is constructed. Building a second adapter on
		// the same invoker adds a second listener, and nothing here removes either one.
		this.invoker.addKeyListener(this);
		
	}
	
	/**
	 * Allows customization of the customInvocation behavior
	 * @param customInvocation the action to run when the trigger key is pressed
	 */
	public void setCustomInvocation(final Runnable customInvocation) {
		this.customInvocation = customInvocation;
	}
	
	/**
	 * Allows customization of the popupMenu
	 * @param popupMenu the popup menu to show when the trigger key is pressed
	 */
	public void setPopupMenu(final JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}
	
	@Override
	public void keyPressed(final KeyEvent e) {
		
		if(e.getKeyCode() == KEYSTROKE_POP_TRIGGER) {  // popup trigger key was pressed.
			
			// This flag keeps the event from further processing so when the graphics
			// is happening in a seperate thread the rest of the way (for the event)
			// that we just need to wrap up and go away....
			e.consume(); 
			
			// A custom invocation takes priority over the menu. If both are null, F10 is still
			// consumed but nothing happens.
			if (customInvocation != null) {
				// Simply run the 'custom invocation' code
				customInvocation.run();
			} else if (popupMenu != null) {
				
				// The listener is needed to support keyboard navigation within the menu 
				popupMenu.removeKeyListener(PopupMenuKeyAdapter.get());
				// Removing first keeps repeated F10 presses from attaching the listener more than
				// once when get() returns the same instance. Removing an unregistered listener
				// does nothing.
				popupMenu.addKeyListener(PopupMenuKeyAdapter.get());
				// Captured now and offset 10 pixels into the visible area, so the menu opens on
				// screen even when the invoker is scrolled. For example, a visible rect at (0,200)
				// places the menu at (10,210).
				final Rectangle visibleRect = invoker.getVisibleRect();
				// Deferred so the current key event finishes first. Focus is requested after show
				// because a menu that isn't showing cannot take focus.
				SwingUtilities.invokeLater(new Runnable(){
	
					public void run() {
						popupMenu.show(invoker, visibleRect.x+10, visibleRect.y+10);
						popupMenu.requestFocusInWindow();
					}
				});
			}
		}
	}
	
}
