package com.selrenor.scc.nsmConfigGUI;

import com.hp.acm.swing.plaf.ACMLookAndFeel;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.prefs.CmcLocalePreference;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

//! LhnLookAndFeel extends (base class is) ACMLookAndFeel.
/**
   Replaces the fonts of the UI defaults with a font that can display the current locale,
   enlarged by the configured font size difference.
   <p>
   Standard fonts:
   <ul> 
   <li>The overall look of all controls - use getPlain_11() or equivalent for such items
   <li>highlighted headings are bold but no larger - use getBold_11() or equivalent for such items
   <li>page titles are larger and bold - use getBold_14() or equivalent for such items
   </ul> 
 */
public class LhnLookAndFeel extends ACMLookAndFeel {
	private static final long serialVersionUID = -2663899835686303863L;

	
	private static LhnLookAndFeel ourLhnLookAndFeel = null;

	private static int fontSizeDiff = 0;

	static final String DEFAULT_FONT = "Dialog";
	static final String DEFAULT_LANG = "en";
	private static String supportFontName = DEFAULT_FONT;

    static private FontUIResource fuir_plain_9 = null;
    static private FontUIResource fuir_plain_11 = null;
    static private FontUIResource fuir_bold_11 = null;
    static private FontUIResource fuir_bold_14 = null;
    static private FontUIResource fuir_bold_16 = null;
	
	private LhnLookAndFeel() {
		// use the basic progress bar UI
		UIManager.put("ProgressBarUI", "javax.swing.plaf.basic.BasicProgressBarUI");

		// support mode can be activated through Preferences
		boolean isSupportMode = PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY);
		if (isSupportMode) {
			UIManager.put("Panel.background", Color.yellow);			
			UIManager.put("Tree.background", Color.yellow);			
			UIManager.put("Tree.textBackground", Color.yellow);			
			UIManager.put("Label.background", Color.yellow);			
			UIManager.put("List.background", Color.yellow);			
			UIManager.put("TabbedPane.contentAreaColor", Color.yellow);			
		}

	}

	public static int getFontSizeDiff()
	{
		return fontSizeDiff;
	}

	public static void setFontSizeDiff(String fontDiffValue) {
		int fontDiffInt = 0;
		try {
			// Null or non-numeric input leaves the difference at 0.
			fontDiffInt = Integer.parseInt(fontDiffValue);
		}
		catch (Exception e) {
		}
		// bounds-limit the allowed values
		if (fontDiffInt > 5) {
			// The difference is kept within 0..5 inclusive, so "8" becomes 5 and "-3" becomes 0.
			fontDiffInt = 5;
		}
		if (fontDiffInt < 0) {
			fontDiffInt = 0;
		}
		
		fontSizeDiff = fontDiffInt;
		// Every change reinstalls the look and feel and refreshes all open windows.
		installLhnLookAndFeel();
	}

	/**
	 * Treats 9 as the base size, so a requested size of 12 gives a difference of 3. Unlike
	 * setFontSizeDiff, this applies no 0..5 bound.
	 */
	public static void changeFontSize(int fontSize) {
		// assume default font size is 9
		fontSizeDiff = fontSize - 9;
		installLhnLookAndFeel();
	}

	@Override
	protected void initClassDefaults(UIDefaults table) {
		super.initClassDefaults(table);
		table.putDefaults(new Object[] {
			"TableUI", "com.selrenor.scc.nsmConfigGUI.LHN_ACMTableUI",
			"TableHeaderUI", "com.selrenor.scc.nsmConfigGUI.LHN_ACMTableHeaderUI"}
		);
	}

	@Override
	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);

		// This must run before the loop below, because replaceFont reads supportFontName.
		supportFontName = determineOSSupportFont(table);

		// replace the font of every font-valued default
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			Object entry = keys.nextElement();
			if (entry instanceof String) {
				String key = (String)entry;
				replaceFont(key, table);
			}
		}
	}

	private String determineOSSupportFont(UIDefaults table) {
		String fontName = DEFAULT_FONT;
		 
		String persistedPreferenceValue = PreferenceService.get().getPreferenceValue(CmcLocalePreference.LOCALE_KEY);
		Locale englishLocale = new Locale(DEFAULT_LANG);
		Locale currentLocale = null;
		// A non-empty persisted locale preference takes precedence over the user's current locale.
		if (persistedPreferenceValue != null && !persistedPreferenceValue.isEmpty()) {
			currentLocale = UserLocale.parseLocale(persistedPreferenceValue);
		} else {
			currentLocale = UserLocale.getInstance().getCurrentLocale();
		}

		// check if current locale is English

		if (!currentLocale.getLanguage().equals(
				new Locale(DEFAULT_LANG, "", "").getLanguage())) {
			boolean isSupported = false;
			Object widgetFont = table.get("Label.font");
			// A translated title serves as sample text. A font qualifies only if canDisplayUpTo
			// returns -1, meaning it can render every character.
			String testMessage = ApplicationMessages.getString("DeviceIPList_Dialog.title", currentLocale);

			// we first test if default font can display locale text
			Font uiFont = (Font) widgetFont;
			if (uiFont.canDisplayUpTo(testMessage) == -1) {
				isSupported = true;
			}

			// if not, we query all available fonts
			if (!isSupported) {
				// Takes the first font, in the order returned, that can display the sample; its
				// family becomes the support font.
				Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
	           			.getAllFonts();
				int index = 0;
				while (!isSupported && index < fonts.length) {
					if (fonts[index].canDisplayUpTo(testMessage) == -1) {
						isSupported = true;
						fontName = fonts[index].getFamily();
					}
					index++;
				}

				// When no installed font can render the locale, English becomes the default locale
				// and the font stays at the default.
				if (!isSupported) {
					// no font supports selected language so English is used
					CmcLocalePreference.setOverwriteLocalebyDefault(true);
					Locale.setDefault(englishLocale);
				}
			}
		}

		return fontName;
	}

	private void replaceFont(String key, UIDefaults table) {
		Object widgetFont = table.get(key);
		if (widgetFont instanceof Font) {
			Font uiFont = (Font) widgetFont;
			String fontName = uiFont.getFamily();
			if ("Arial".equals(fontName)) {
				fontName = DEFAULT_FONT;
			}
			int fontStyle = uiFont.getStyle();
			// For example, an 11-point default with a difference of 2 becomes 13 points.
			int fontSize = uiFont.getSize() + fontSizeDiff;
			if ("TabbedPane.font".equals(key)) {
				// Tab labels are capped at 12 points whatever the difference is.
				fontSize = Math.min(fontSize, 12);
			}
			// Every font-valued default ends up in the support font family; only the style and the
			// adjusted size are kept.
			if (!supportFontName.equalsIgnoreCase(fontName)) {
				fontName = supportFontName;
			}
			FontUIResource testFont = new FontUIResource(fontName, fontStyle,
					fontSize);
			table.putDefaults(new Object[] { key, testFont });
		}
	}

	public static void installLhnLookAndFeel() {
		try {
			ourLhnLookAndFeel = new LhnLookAndFeel();
			// setLookAndFeel loads the component defaults, which sets supportFontName. The
			// standard fonts below must therefore be built after this call.
			UIManager.setLookAndFeel(ourLhnLookAndFeel);

			// always recreate the standard font sizes after installing the look and feel
	        fuir_plain_9 = new FontUIResource(new Font(supportFontName, Font.PLAIN, 9+fontSizeDiff));
	        fuir_plain_11 = new FontUIResource(new Font(supportFontName, Font.PLAIN, 11+fontSizeDiff));
	        fuir_bold_11 = new FontUIResource(new Font(supportFontName, Font.BOLD, 11+fontSizeDiff));
	        fuir_bold_14 = new FontUIResource(new Font(supportFontName, Font.BOLD, 14+fontSizeDiff));
	        fuir_bold_16 = new FontUIResource(new Font(supportFontName, Font.BOLD, 16+fontSizeDiff));

			SCC.commFile.writeStringWithNewLine("", null);
			SCC.commFile.writeStringWithNewLine("Plain font used is " + fuir_plain_11.getFamily(), null);
			SCC.commFile.writeStringWithNewLine("Bold font used is " + fuir_bold_11.getFamily(), null);

			// Windows that are already open keep their old UI until their component trees are
			// updated here.
			List windowList = SCC.getWindowList();
			for (int i=0; i<windowList.size(); i++) {
				SwingUtilities.updateComponentTreeUI((Component) windowList.get(i));
			}

			// update the components of all tabs in the current panel
			if (MasterComponent.getMasterComponent() != null) {
				MasterComponent.getMasterComponent().updateUiOnAllPanels();
			}
		} catch (Exception e) {
			// something went wrong while updating the LAF
			SCC.commFile.writeStringWithNewLine("installLhnLookAndFeel exception!", null);
		}
	}

	// returns the current metal theme
	public static MetalTheme getTheme() {
		return ACMLookAndFeel.getCurrentTheme();
	}

	// use this FontUIResource for small PLAIN fonts
    static public FontUIResource getPlain_9()
    {
		// These getters return null until installLhnLookAndFeel has run successfully at least
		// once.
		return fuir_plain_9;
    }

	// use this FontUIResource for PLAIN, standard desktop-size font
    static public FontUIResource getPlain_11()
    {
		return fuir_plain_11;
    }

    // use this FontUIResource for default BOLD fonts
    // eg.: headers and labels
    static public FontUIResource getBold_11()
    {
		return fuir_bold_11;
    }

    // use this FontUIResource for larger, BOLD fonts
    // eg.: tab headings
    static public FontUIResource getBold_14()
    {
		return fuir_bold_14;
    }

	
    // use this FontUIResource for the largest BOLD fonts
    static public FontUIResource getBold_16()
    {
		return fuir_bold_16;
    }

    // interpolates between the default and maximum size based on the font size difference
    static public void setSizeBasedOnFont(Component component, int defaultWidth, int defaultHeight, int maxWidth, int maxHeight) {
    	int theWidth = defaultWidth;
    	int theHeight = defaultHeight;
    	// The ratio is (difference+2)/7, so even a difference of 0 moves away from the default
    	// size. With default 700, max 1050 and difference 0, the width is 700*5/7 + 1050*2/7 =
    	// 800. A difference of 5 gives exactly the maximum.
    	float theDiff = (fontSizeDiff + 2) / 7f;
    	if (theDiff > 0.0f) {
    		theWidth = (int)((defaultWidth * (1 - theDiff)) + (maxWidth * theDiff));
    		theHeight = (int)((defaultHeight * (1 - theDiff)) + (maxHeight * theDiff));
    	}
		component.setSize(theWidth, theHeight);
	}
}
