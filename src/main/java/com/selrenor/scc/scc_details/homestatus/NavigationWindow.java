/*
 * Base for small borderless windows whose whole content is a single navigation label. The
 * constructor rejects null arguments and fixes the size at 12x12; setVisibleRelativeTo then places
 * and shows the window against a component.
 */
package com.selrenor.scc.scc_details.homestatus;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public abstract class NavigationWindow extends JWindow
{
	protected final JLabel navLabel;
	
	protected final StatusPane statusPane;
	
	public NavigationWindow(StatusPane statusPane, JLabel navigationLabel)
	{
		if (statusPane == null)
		{	
			throw new IllegalArgumentException("The StatusPane cannot be null");
		}
		
		if (navigationLabel == null)
		{	
			throw new IllegalArgumentException("The navigation label (wdiget) cannot be null");
		}

		this.statusPane = statusPane;
		this.navLabel = navigationLabel;
		
		setContentPane(this.navLabel);
		
		setSize(12, 12);
	}

	public void setVisibleRelativeTo(JComponent comp, int offsetX)
	{
		assert comp != null;

		Dimension compSize = comp.getSize();
		Point compPt = new Point((int)compSize.getWidth(), (int)compSize.getHeight() / 2);
		SwingUtilities.convertPointToScreen(compPt, comp);

		int y = compPt.y - (getSize().height / 2);
		// The right edge minus the width gives the component's left edge on screen, plus offsetX.
		// Example: a 150x40 component at screen (200,100) yields (350,120), so the window goes to
		// x 200+offsetX, y 114.
		setLocation(compPt.x - comp.getSize().width + offsetX, y);
		
		setVisible(true);
	}
}
