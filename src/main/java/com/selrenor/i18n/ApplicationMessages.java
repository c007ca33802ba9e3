package com.selrenor.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static lookups against the Messages bundle. Every lookup goes through a cache that follows the
 * application's current locale. A missing key yields a visible marker instead of null.
 */
public class ApplicationMessages
{
    private static final String bundleName = "com.selrenor.i18n.Messages";

    /**
     * Cached bundle. It is replaced whenever the current locale no longer matches, so it is not
     * fixed after the first load.
     */
    private static ResourceBundle resourceBundle;

    private ApplicationMessages()
    {
    }

    /**
     * This returns the resource string from the locale specific resource bundle.
     * In both cases of success or exception, this function never returns null or empty string.
     *
     * @param key - Key for a resource message
     */
    public static String getString(String key)
    {
        // This must run before the lookup, so a locale set through UserLocale.setCurrentLocale
        // takes effect on the next call.
        validateResourceBundle();

        try
        {
            return resourceBundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            // The doubled quotes print as one literal quote in MessageFormat. A bare quote would
            // instead start a quoted section and swallow the {0}.
            System.err.println(UserLocaleMessageFormat.format("Resource key ''{0}'' not found!", key));
        }

        // The marker keeps missing keys visible in the UI. For example, key "A.B" shows as
        // "!A.B!".
        return "!" + key + "!";
    }

    /**
     * Get a string from the resource bundle, escaped so that it can be used as a MessageFormat pattern.
     *
     * <p>It will replace single quotes with two single quotes to escape them.</p>
     * <p>It will replace \{ and \} with '{' and '}' respectively.</p>
     *
     * @param key
     * @return
     */
    public static String getStringForFormat (String key)
    {
        return escapeStringForFormat (getString (key));
    }

    /**
     * This applies the string formatting on top of getString().
     *
     * @param key
     * @param args
     */
    public static String getFormattedString(String key, Object... args)
    {
        validateResourceBundle();

        // Escaping comes first so apostrophes in the resource text print as written and \{ \}
        // print as braces. Only real {n} placeholders take args.
        return UserLocaleMessageFormat.format(escapeStringForFormat(getString(key)), args);
    }

    /**
     * Get a string from the resource bundle, converted to HTML ready for display in a tooltip or
     * something.  This will enclose the message in an HTML block, and convert newlines to breaks.
     *
     * @param key
     * @return
     */
    public static String getHtmlString (String key)
    {
        return convertToHtml (getString (key), true);
    }

    /**
     * Get a string from the resource bundle, converted to HTML but without tags ready for display
     * in a tooltip or something where a block is already provided.
     *
     * @param key
     * @return
     */
    public static String getHtmlStringWithoutTags (String key)
    {
        return convertToHtml (getString (key), false);
    }

    /**
     * Get a string with formatting applied, converted to HTML ready for display in a tooltip or something.
     * This will enclose the message in HTML block and convert newlines to breaks.
     *
     * @param key
     * @param args
     * @return
     */
    public static String getFormattedHtmlString (String key, Object... args)
    {
        return convertToHtml (getFormattedString (key, args), true);
    }

    /**
     * Get a string, converted to HTML without an enclosing block, but newlines converted to breaks
     * @param key
     * @param args
     * @return
     */
    public static String getFormattedHtmlStringWithoutTags (String key, Object... args)
    {
        return convertToHtml (getFormattedString (key, args), false);
    }

    /**
     * This returns the resource string from the specified locale specific resource bundle.
     * In both cases of success or exception, this function never returns null or empty string.
     *
     * @param key - Key for a resource message
     * @param locale
     */
    public static String getString(String key, Locale locale)
    {
        // This neither reads nor updates the cached bundle. If no bundle exists at all, getBundle
        // throws MissingResourceException here, outside the try.
        ResourceBundle localeSpecificResourceBundle = ResourceBundle.getBundle(bundleName, locale);;

        try
        {
            return localeSpecificResourceBundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            System.err.println(UserLocaleMessageFormat.format("Resource key ''{0}'' not found!", key));
        }

        return "!" + key + "!";
    }

    /**
     * This is a convenience method to validate the the message bundle has not changed due
     * to a change in locale. If the locale has changes reload the resources.
     */
    private static void validateResourceBundle()
    {
        Locale currentLocale = UserLocale.getInstance().getCurrentLocale();

        // getLocale() is the locale of the bundle actually found. When only a fallback exists
        // (fr_CA asked, fr found), the two differ and getBundle runs on every call.
        if (resourceBundle == null || (!currentLocale.equals(resourceBundle.getLocale())))
            resourceBundle = ResourceBundle.getBundle(bundleName, currentLocale);

    }

    /**
     * This escapes all single quotes in the source string with two single quotes. This makes
     * the resource string safe to use as a MessageFormat pattern.
     *
     * It also converts \{ and \} to quoted curly braces, which MessageFormat treats as literals.
     *
     * @param source
     * @return
     */
    static String escapeStringForFormat(String source)
    {
        // Quotes must be doubled first. Otherwise the quotes added around the braces would be
        // doubled too. Example: It's \{x\} becomes It''s '{'x'}', which formats to It's {x}.
        return source.replace("'", "''")
                .replace("\\{", "'{'")
                .replace("\\}", "'}'");
    }

    /**
     * @param str - The string to translate.
     * @param isEntireString - Whether to enclose the result in an HTML block.
     * @return Returns the given string converted into HTML.
     */
    public static String convertToHtml(String str, boolean isEntireString)
    {
        // str goes in as an argument, not as pattern text, so its braces and quotes are not
        // interpreted. For example, "a\nb" becomes "<html>a<br>b</html>".
        if (isEntireString)
            return UserLocaleMessageFormat.format("<html>{0}</html>", str).replace("\n", "<br>");
        return str.replace("\n", "<br>");
    }
}
