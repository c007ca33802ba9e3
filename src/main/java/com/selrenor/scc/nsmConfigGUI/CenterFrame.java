package com.selrenor.scc.nsmConfigGUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Places windows: a dialog over the middle of the window that owns it, or a frame in the middle
 * of the screen. The place is worked out from the component's current size, so callers size it
 * (pack) first.
 */
public class CenterFrame
{
	private CenterFrame()
	{
	}

	/**
	 * Centres the component over its owner window, or over the screen when it has no showing
	 * owner, and keeps it on the screen.
	 */
	public static void CenterThisComponent(Component comp)
	{
		Window owner = null;
		if (comp instanceof Window)
			owner = ((Window) comp).getOwner();
		else if (comp != null)
			owner = SwingUtilities.getWindowAncestor(comp);

		if (owner == null || !owner.isShowing())
		{
			CenterThisComponentIgnoreParent(comp);
			return;
		}
		placeOnScreen(comp, centre(new Rectangle(owner.getLocationOnScreen(), owner.getSize()), comp.getSize()),
				getScreenBounds(owner));
	}

	/** Centres the component on the screen, whatever its owner. */
	public static void CenterThisComponentIgnoreParent(Component comp)
	{
		if (comp == null)
			return;
		placeOnScreen(comp, centre(getScreenBounds(), comp.getSize()));
	}

	private static Point centre(Rectangle area, Dimension size)
	{
		return new Point(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
	}

	/** Moves the point so the whole component, as far as it fits, lies on the screen. */
	private static void placeOnScreen(Component comp, Point p)
	{
		placeOnScreen(comp, p, getScreenBounds());
	}

	/** Moves the point so the whole component, as far as it fits, lies within the given screen area. */
	private static void placeOnScreen(Component comp, Point p, Rectangle screen)
	{
		Dimension size = comp.getSize();
		p.x = Math.max(screen.x, Math.min(p.x, screen.x + screen.width - size.width));
		p.y = Math.max(screen.y, Math.min(p.y, screen.y + screen.height - size.height));
		comp.setLocation(p);
	}

	/** The usable area of the main screen, without task bars. */
	private static Rectangle getScreenBounds()
	{
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
	}

	/** The usable area of the screen the window is on, without task bars. */
	private static Rectangle getScreenBounds(Window owner)
	{
		GraphicsConfiguration gc = owner.getGraphicsConfiguration();
		if (gc == null)
			return getScreenBounds();
		Rectangle b = gc.getBounds();
		Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		return new Rectangle(b.x + in.left, b.y + in.top, b.width - in.left - in.right, b.height - in.top - in.bottom);
	}
}
