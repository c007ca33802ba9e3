package com.selrenor.scc.nsmConfigGUI;

import java.awt.Color;

/**
 * Holds colour constants only; the private constructor prevents instances.
 */
public class DefaultLHNTheme
{		
	/* --- color scheme constants --- */
	
	public static final Color TOOL_BAR_BACKGROUND_COLOR = new Color(204, 204, 204);		// =CCCCCC

	public static final Color NsmBlue1 = new Color(0, 51, 102);			// =003366
	public static final Color NsmBlue2 = new Color(51, 92, 133);		// =335C85 	middle blue
	public static final Color NsmBlue3 = new Color(83, 145, 205);		// =5391CD
	


	
	
	/**
	 * Uninstantiatable utility class. We can't have instances of DefaultLHNTheme.
	 */
	private DefaultLHNTheme() 
	{
		return;
	}
}
