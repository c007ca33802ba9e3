/*
 * Label carrying a system id that can tell whether a point given in StatusPane coordinates falls
 * on it, so the pane can hit-test its widgets as the mouse moves.
 */
package com.selrenor.scc.scc_details.homestatus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class NavigableLabel extends JLabel implements NavigableComponent
{
	private String sysId;
	
	private StatusPane statusPane;
	
	public NavigableLabel(StatusPane statusPane, String text)
	{
		super(text);
		
		if (statusPane == null)
		{	
			throw new IllegalArgumentException("The StatusPane cannot be null");
		}
		
		this.statusPane = statusPane;
		
		// JLabel is not opaque by default; without this the white background would never be
		// painted.
		setOpaque(true);
		setBackground(Color.WHITE);
	}
	
	/* (non-Javadoc)
	 * @see com.selrenor.scc.scc_details.homestatus.NavigableComponent#getSystemId()
	 */
	public String getSystemId()
	{
		return sysId;
	}
	
	public void setSystemId(String str)
	{
		sysId = str;
	}


	public boolean containsPoint(Point pt)
	{
		Dimension size = getSize();
		
		// The label's location is relative to its parent, so it is converted into pane coordinates
		// before comparing. Both edges are inclusive: a 100x20 label at (10,40) accepts x 10..110
		// and y 40..60.
		Point absVerticalLocation = SwingUtilities.convertPoint(getParent(), this.getLocation(), this.statusPane);
		
		boolean isWithinAcceptableYBounds = (pt.y >= absVerticalLocation.y) && (pt.y <= absVerticalLocation.y + size.getHeight());

		if (!isWithinAcceptableYBounds)
		{
			return false;
		}
		
		return isWithinAcceptbaleXBounds(pt, absVerticalLocation);
	}
	
	private boolean isWithinAcceptbaleXBounds(Point pt, Point verticalLocation)
	{
		return (pt.x >= verticalLocation.x) && (pt.x <= verticalLocation.x + getSize().width);
	}
}
