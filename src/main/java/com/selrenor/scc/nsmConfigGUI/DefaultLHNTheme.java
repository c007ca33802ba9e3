package com.selrenor.scc.nsmConfigGUI;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The Metal theme the console starts with, and its colour constants. There is one instance, from
 * getDefaultLHNTheme().
 */
public class DefaultLHNTheme extends DefaultMetalTheme
{		
	/* --- color scheme constants --- */
	
	public static final Color TOOL_BAR_BACKGROUND_COLOR = new Color(204, 204, 204);		// =CCCCCC

	public static final Color NsmBlue1 = new Color(0, 51, 102);			// =003366
	public static final Color NsmBlue2 = new Color(51, 92, 133);		// =335C85 	middle blue
	public static final Color NsmBlue3 = new Color(83, 145, 205);		// =5391CD
	


	
	
	private static DefaultLHNTheme ourDefaultLHNTheme = null;

	/**
	 * Only getDefaultLHNTheme creates the instance.
	 */
	private DefaultLHNTheme() 
	{
		return;
	}

	public static synchronized DefaultLHNTheme getDefaultLHNTheme()
	{
		if (ourDefaultLHNTheme == null)
			ourDefaultLHNTheme = new DefaultLHNTheme();
		return ourDefaultLHNTheme;
	}

	/** Public, so components can draw in the theme's colours. */
	public ColorUIResource getPrimary2()
	{
		return super.getPrimary2();
	}

	/*
	 * The standard fonts of LhnLookAndFeel. Until that look and feel is installed (at start, and
	 * when the font size preference changes) they are made from this theme's control font.
	 */

	public FontUIResource getPlain_9()
	{
		return (LhnLookAndFeel.getPlain_9() != null) ? LhnLookAndFeel.getPlain_9() : themeFont(Font.PLAIN, 9);
	}

	public FontUIResource getBold_14()
	{
		return (LhnLookAndFeel.getBold_14() != null) ? LhnLookAndFeel.getBold_14() : themeFont(Font.BOLD, 14);
	}

	public FontUIResource getBold_16()
	{
		return (LhnLookAndFeel.getBold_16() != null) ? LhnLookAndFeel.getBold_16() : themeFont(Font.BOLD, 16);
	}

	private FontUIResource themeFont(int style, int size)
	{
		return new FontUIResource(getControlTextFont().getName(), style, size + LhnLookAndFeel.getFontSizeDiff());
	}
}
