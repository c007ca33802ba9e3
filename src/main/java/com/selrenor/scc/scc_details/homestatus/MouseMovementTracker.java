/*
 * Listens to AWT mouse events and turns them into highlight and exit calls on one StatusPane. On
 * MOUSE_ENTERED, if the source lies inside the status pane or inside one of the given popup window
 * types, it walks up the parent chain to the nearest ancestor of the highlight widget type and
 * asks the pane to highlight it; any other entry tells the pane the mouse has left. MOUSE_MOVED
 * inside the pane is converted to pane coordinates and passed to highlightWidgetAtPoint.
 * MOUSE_EXITED in a stand-alone frame only counts as leaving when the screen point falls outside
 * the pane's screen bounds.
 */
package com.selrenor.scc.scc_details.homestatus;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class MouseMovementTracker implements AWTEventListener
{
	private StatusPane statusPane;
	private Class<?>[] popupWindowClasses;
	private Class<?> highlightWidgetClazz;
	
	public MouseMovementTracker(StatusPane statusPane, Class<?>[] popupWindowClasses, Class<?> highlightWidgetClazz)
	{	
		if (statusPane == null)
		{	
			throw new IllegalArgumentException("The StatusPane cannot be null");
		}

		if ((popupWindowClasses == null) || (popupWindowClasses.length == 0))
		{	
			throw new IllegalArgumentException("At least one popup window type is required");
		}
		
		if (highlightWidgetClazz == null)
		{	
			throw new IllegalArgumentException("The highlightWidgetType cannot be null");
		}
		
		this.statusPane = statusPane;
		this.popupWindowClasses = popupWindowClasses;
		this.highlightWidgetClazz = highlightWidgetClazz;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.AWTEventListener#eventDispatched(java.awt.AWTEvent)
	 */
	@Override
	public void eventDispatched(AWTEvent event)
	{
		if (!(event instanceof MouseEvent))
		{
			return;
		}
		
		MouseEvent me = (MouseEvent)event;
		
		// The test uses the pane's runtime class, so a component nested in any instance of that
		// class counts, not only in this pane.
		boolean isSourceDescendentOfStatusPane = isSourceDescendentOf(me.getSource(), statusPane.getClass());
		
		if (me.getID() == MouseEvent.MOUSE_ENTERED)
		{
			boolean isPopupWindowRecentlyEnteredComponent = isPopupWindowRecentlyEnteredComponent(me.getSource());
			
			if (isSourceDescendentOfStatusPane || isPopupWindowRecentlyEnteredComponent)
			{
				// The first test is an exact class match; the second also accepts subclasses and
				// components nested inside one, because isSourceDescendentOf checks the source
				// itself before its parents.
				if ((me.getSource().getClass() == highlightWidgetClazz) || isSourceDescendentOf(me.getSource(), highlightWidgetClazz))
				{	
					Component highlightComp = getParentAncestorOf(me.getSource(), highlightWidgetClazz);
					
					if (highlightComp != null)
					{
						statusPane.highlightWidget(highlightComp);
					}
				}
			}
			else
			{
				statusPane.mouseExitedPane();
			}
		}
		else if (isSourceDescendentOfStatusPane && (me.getID() == MouseEvent.MOUSE_MOVED))
		{
			// getPoint is relative to the source component; converting it to pane coordinates lets
			// the widgets' containsPoint tests compare it with their own pane-relative bounds.
			Point eventPoint = SwingUtilities.convertPoint((Component)me.getSource(), me.getPoint(), statusPane);
			
			statusPane.highlightWidgetAtPoint(eventPoint);
		}
		else if ((me.getID() == MouseEvent.MOUSE_EXITED) && isSourceDescendentOfStatusPane && statusPane.isInStandAloneFrame())
		{
			//test for exit events for which a subsequent popup window corresponds.
			//when a popup window item is triggered it generates a MOUSE_EXITED on the status pane which masks
			//a corresponding exit from the window. 
			//To detect if the mouse was actually exited we confirm that the MouseEvent location lies within
			//the boundaries of the panel.
			
			Point p = statusPane.getLocationOnScreen();
			Dimension d = statusPane.getSize();
			
			Rectangle bounds = new Rectangle(p.x, p.y, d.width, d.height);

			// Rectangle.contains excludes the right and bottom edges: for a pane at (100,50) sized
			// 200x80, exits at x 100..299 and y 50..129 are ignored as masked exits, anything else
			// reports a real exit.
			if (!bounds.contains(me.getLocationOnScreen()))
			{	
				statusPane.mouseExitedPane();
			}
		}
	}
	
	private boolean isPopupWindowRecentlyEnteredComponent(Object src)
	{
		for (Class<?> clazz : this.popupWindowClasses)
		{
			if (isSourceDescendentOf(src, clazz))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks the component itself first, then its parents; the walk ends with false once getParent
	 * yields null, since null is not a Component.
	 */
	private boolean isSourceDescendentOf(Object component, Class<?> clazz)
	{
		if (!(component instanceof Component))
		{	
			return false;
		}
		
		if (clazz.isAssignableFrom(component.getClass()))
		{
			return true;
		}
		
		else
		{
			return isSourceDescendentOf(((Component)component).getParent(), clazz);
		}
	}

	/**
	 * Same walk as isSourceDescendentOf, but returns the nearest matching component, possibly the
	 * source itself, or null when none matches.
	 */
	private Component getParentAncestorOf(Object component, Class<?> clazz)
	{
		if (!(component instanceof Component))
		{	
			return null;
		}
		
		if (clazz.isAssignableFrom(component.getClass()))
		{
			return (Component)component;
		}
		
		else
		{
			return getParentAncestorOf(((Component)component).getParent(), clazz);
		}
	}
	
}
