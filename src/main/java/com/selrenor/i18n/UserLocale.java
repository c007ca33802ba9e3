package com.selrenor.i18n;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidParameterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class UserLocale
{
	private static final String i18nJarName = "UI_lib" + File.separatorChar + "i18n.jar";
	private static final String propertiesFileSuffix = ".properties";
	private static final String bundleNamePrefix = "Messages_";
	
	/**
	 * Created on the first getInstance call.
	 */
	private static UserLocale instance;

	private Locale startupLocale;
	private Locale localeOverride;

	private UserLocale()
	{
	}

	public static UserLocale getInstance()
	{
		if (instance == null)
		{
			instance = new UserLocale();
		}
		return instance;
	}

	/**
	 * Returns the current application locale.  This may not necessarily be the default captured
	 * from Locale.getDefault() if we're overriding it.
	 *
	 * @return
	 */
	public Locale getCurrentLocale()
	{
		// A null override means follow the JVM default, so later changes to Locale.getDefault are
		// picked up.
		return localeOverride != null ? localeOverride : Locale.getDefault();
	}

	/**
	 * Overrides the current application locale and updates the Swing default locale and the
	 * localized texts of the standard option pane and file chooser buttons.
	 *
	 * @param locale The locale to use; Chinese (Singapore) is replaced by Chinese (China).
	 */
	public void setCurrentLocale(Locale locale)
	{
		/*
		 * The user might have selected Chinese (Simplified, Singapore).  Use Chinese (Simplified, China)
		 * instead, keeping the variant.
		 */
		if (locale != null && "zh".equals(locale.getLanguage()) && "SG".equals(locale.getCountry()))
		{
			if (locale.getVariant() != null)
				locale = new Locale("zh", "CN", locale.getVariant());
			else
				locale = new Locale("zh", "CN");
		}

		// A null locale clears the override, so getCurrentLocale returns to the JVM default.
		localeOverride = locale;
		
		JComponent.setDefaultLocale(localeOverride);
		// These lookups must come after localeOverride is set. ApplicationMessages then reloads
		// the bundle for the new locale, and the button texts are translated into it.
		UIManager.put("OptionPane.cancelButtonText", ApplicationMessages.getString("CommonText.Cancel"));
		UIManager.put("OptionPane.noButtonText", ApplicationMessages.getString("CommonText.No"));
		UIManager.put("OptionPane.okButtonText", ApplicationMessages.getString("CommonText.OK"));
		UIManager.put("OptionPane.yesButtonText", ApplicationMessages.getString("CommonText.Yes"));
		UIManager.put("FileChooser.cancelButtonText", ApplicationMessages.getString("CommonText.Cancel"));
	}

	/**
	 * Gets the locale that was set via setStartupLocale(), or the default locale if
	 * none was set.
	 *
	 * @return
	 */
	public Locale getStartupLocale()
	{
		return startupLocale != null ? startupLocale : Locale.getDefault();
	}

	/**
	 * Indicates if the startup locale was set.
	 * @return
	 */
	public boolean isStartupLocaleSet()
	{
		return startupLocale != null;
	}

	/**
	 * Sets the locale that represents the locale prior to applying any overrides.
	 *
	 * @param locale
	 */
	public void setStartupLocale(Locale locale)
	{
		this.startupLocale = locale;
	}
	
	/**
	 * Parse given locale LANG[_COUNTRY[_VARIANT]] and returns Locale equivalent for given value. 
	 *
	 * @param locale the locale in format LANG[_COUNTRY[_VARIANT]]. 
	 * @return Locale. Never null.

	 * @throws InvalidParameterException if <code>locale</code> is not in the given format.
	 */
	public static Locale parseLocale(String locale) 
	{
		// split drops trailing empty parts, so "en_" parses as "en". Four or more parts throw. A
		// null string throws NullPointerException.
		String[] s = locale.split("_");
		
		if (s.length == 1) {
			return new Locale(s[0]);
		} else if (s.length == 2) {
			return new Locale(s[0], s[1]);
		} else if (s.length == 3) {
			return new Locale(s[0], s[1], s[2]);
		} else {
			throw new InvalidParameterException("Given locale must be in the format \"LANG[_COUNTRY[_VARIANT]]\".");
		}
	}
    
    /**
	 * This returns a list of the available locales found in the resource bundles provided.
	 *
	 * @return A list of available locales, possibly empty. Never null.
	 */
	public ArrayList<Locale> getAvailableLocales() 
	{
		ArrayList<Locale> locales = new ArrayList<Locale>();
		
		// Only file system locations (directories and jars) are supported. Classes loaded from a jar
		// have no root resource, so nothing is listed for them.
		URL current = UserLocale.class.getResource("/");
		if (current == null)
			return locales;
		String rootPathStr;
		// A jar URL path looks like "file:/x/app.jar!/". Cutting at '!' leaves "file:/x/app.jar".
		if ("jar".equals(current.getProtocol())) {
			rootPathStr = current.getPath();
			int i = rootPathStr.indexOf('!');
			if (i >= 0) rootPathStr = rootPathStr.substring(0, i);
		} else {
			rootPathStr = current.toString();
		}
		String rootPathname = null;
		try {
			// Going through URI decodes escapes such as %20 into a real file path. On failure
			// rootPathname stays null and the list comes back empty.
			rootPathname = new File(new URL(rootPathStr).toURI()).getPath();
		} catch (URISyntaxException ex) {
			ex.printStackTrace();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		}
		
		// Scan the i18n.jar for the Messages_*.properties file names.
		if (rootPathname != null) {
			StringBuilder pathBuilder = new StringBuilder(rootPathname);
			pathBuilder.append(File.separatorChar);
			pathBuilder.append(i18nJarName);
			JarFile i18nJar = null;
			try {
				i18nJar = new JarFile(pathBuilder.toString());
				Enumeration<JarEntry> jarEntries = i18nJar.entries();
				while (jarEntries.hasMoreElements()) {
					JarEntry jarEntry = jarEntries.nextElement();
					String jarEntryName = jarEntry.getName();
					if (jarEntryName != null) {
						Locale l = getLocaleByBundleFileName(jarEntryName);
						if (l != null) {
							locales.add(l);
						}
					}
				}
			} catch (IOException ex) {
			} finally {
				if (i18nJar != null) {
					try {
						i18nJar.close();
					} catch (IOException ex) {}
				}
			}
			
			// Finally, scan the package directory for the Messages_*.properties file names.
			String packageDirPath = UserLocale.class.getPackage().getName();
			// This runs even when the jar was missing or unreadable. Locales found in both places
			// are added twice; the list is not de-duplicated.
			pathBuilder = new StringBuilder(rootPathname);
			pathBuilder.append(File.separatorChar);
			pathBuilder.append(packageDirPath.replace('.', File.separatorChar));
			// list() returns null when the path is not a directory or cannot be read.
			String[] propFileNames = (new File(pathBuilder.toString())).list();
			if (propFileNames != null) {
				for (String propFileName : propFileNames) {
					Locale l = getLocaleByBundleFileName(propFileName);
					if (l != null) {
						locales.add(l);
					}
				}
			}
		}
		
		return locales;
	}

	/**
	 * Returns the back-end locale string with a UTF-8 suffix, or null if the locale is null
	 * or has no back-end locale prefix.
	 *
	 * @return locale, in the format zh_CN.UTF-8
	 */
	public static String toSaniqLocale(Locale locale)
	{
		String localePrefix;

		if (locale != null)
		{
			localePrefix = getBackEndLocalePrefix(locale);

			if (localePrefix != null)
				return MessageFormat.format("{0}.UTF-8", localePrefix);
		}

		return null;
	}

	/**
	 * Returns the back-end locale string with a utf8 suffix, or null if the locale is null
	 * or has no back-end locale prefix.
	 *
	 * @return zh_CN.utf8, en_US.utf8, etc.
	 */
	public static String toHydraLocale (Locale locale)
	{
		String localePrefix;

		if (locale != null)
		{
			localePrefix = getBackEndLocalePrefix(locale);

			if (localePrefix != null)
				return MessageFormat.format("{0}.utf8", localePrefix);
		}

		return null;
	}

	/**
	 * Maps a locale to the back-end prefix. Only zh with country CN gets "zh_CN", so zh_TW falls
	 * through to "zh_TW". Any ja, ko or es locale gets a fixed country, so es_MX becomes "es_ES".
	 * Otherwise it is language[_country], such as "fr_CA" or "de". An empty language gives null.
	 */
	public static String getBackEndLocalePrefix(Locale locale)
	{
		String localePrefix = null;
		if ("zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry()))
			localePrefix = "zh_CN";
		else if ("ja".equals(locale.getLanguage()))
			localePrefix = "ja_JP";
		else if ("ko".equals(locale.getLanguage()))
			localePrefix = "ko_KR";
		else if ("es".equals(locale.getLanguage()))
			localePrefix = "es_ES";
		else if (locale.getLanguage() != null && !locale.getLanguage().isEmpty())
		{
			if (locale.getCountry() != null && !locale.getCountry().isEmpty())
				localePrefix = MessageFormat.format("{0}_{1}", locale.getLanguage(), locale.getCountry());
			else
				localePrefix = locale.getLanguage();
		}

		return localePrefix;
	}

	Locale getLocaleByBundleFileName(String filename)
	{
		Locale locale = null;
		int bundlePrefixIndex = filename.lastIndexOf(bundleNamePrefix);
		if (bundlePrefixIndex >= 0 && filename.endsWith(propertiesFileSuffix)) {
			// Example: ".../Messages_zh_CN.properties" yields "zh_CN". The base
			// "Messages.properties" has no "Messages_" and is skipped. Names that do not parse
			// return null.
			String locale_str = filename.substring(bundlePrefixIndex + bundleNamePrefix.length(), filename.length() - propertiesFileSuffix.length());
			try {
				locale = UserLocale.parseLocale(locale_str);
			} catch (InvalidParameterException ipex) {}
		}
		return locale;
	}
}
