/*
 * Progress-bar pane that carries a system id and an optional NavigationModel, and hit-tests points
 * given in StatusPane coordinates. The bounds check converts the pane's own location from its
 * parent's coordinates into the status pane's, then compares y first and x only if y passes.
 */
package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.scc.scc_details.homestatus.model.NavigationModel;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class NavigableProgressBarPane extends ProgressBarPane implements NavigableComponent
{
	private String sysId;
	
	private StatusPane statusPane;
	
	/**
	 * Stays null until setNavigationModel is called; the getter returns whatever was last set.
	 */
	private NavigationModel navigationModel;
	
	public NavigableProgressBarPane(StatusPane statusPane, String header, Icon icon)
	{
		super(header, icon);
		
		if (statusPane == null)
		{	
			throw new IllegalArgumentException("The StatusPane acnnot be null");
		}
		
		this.statusPane = statusPane;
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
		
		// Example: if this pane sits at (5,30) in its parent and the parent at (0,100) in the
		// status pane, the result is (5,130); with size 200x40 it accepts y 130..170 and x 5..205,
		// edges included.
		Point absVerticalLocation = SwingUtilities.convertPoint(getParent(), this.getLocation(), this.statusPane);
		
		boolean isWithinAcceptableYBounds = (pt.y >= absVerticalLocation.y) && (pt.y <= absVerticalLocation.y + size.getHeight());

		if (!isWithinAcceptableYBounds)
		{
			return false;
		}
		
		return isWithinAcceptbaleXBounds(pt, absVerticalLocation, size);
	}
	
	private boolean isWithinAcceptbaleXBounds(Point pt, Point verticalLocation, Dimension size)
	{
		return (pt.x >= verticalLocation.x) && (pt.x <= verticalLocation.x + size.width);
	}
	
	public NavigationModel getNavigationModel()
	{
		return navigationModel;
	}
	
	public void setNavigationModel(NavigationModel model)
	{
		this.navigationModel = model;
	}
}
