package com.selrenor.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * This class takes care of plural forms of the string
 *
 * "PluralForms" should contain a value from the MessageProvider and be an expression that can be parsed by ExprParser,
 * with "n" standing for the number. The expression evaluates to the plural form index.<br/>
 * "message key_PL0" <- The resource string for plural form index 0.<br/>
 * "message key_PL1" ... <- The resource strings for the other plural form indexes.<br/>
 * For two numerals the keys are "message key_PL{i}_{j}".
 */
public class PluralMessage {
	/**
	 * Base key; the plural suffix is appended to it.
	 */
	String messageKey;
	String pluralForms; // contain a value from the MessageProvider and be an expression that can be parsed by ExprParser.

    /**
     * Every lookup, including PluralForms, goes through this provider.
     */
    MessageProvider messageProvider = new MessageProvider();    // supplies the message strings

	/**
	 * Leaves messageKey and pluralForms null.
	 */
	PluralMessage() { }
    
	/**
	 * Constructor that is to be used.
	 */
	public PluralMessage(String messageKey)
	{
		this.messageKey = messageKey;
		// Read once with the locale current at construction time. If the key is missing, this
		// holds "!PluralForms!" rather than null.
		this.pluralForms = messageProvider.getString("PluralForms");
	}
	
	public static String getString(String key, long n)
	{
		return new PluralMessage(key).toString(n);
	}
	
    /**
     * For numerals that looks like this "41, 52 Lun(s)"
     *
     * @param key
     * @param n1 - The first numeral
     * @param n2 - The second numeral
     */
    public static String getStringTwoPlurals(String key, long n1, long n2)
    {
        return new PluralMessage(key).toString(n1, n2);
    }

	public static String getFormattedString(String key, long n)
	{
		return new PluralMessage(key).toFormattedString(n);
	}
	
	/**
	 * Get a string and format it with additional arguments.
	 * @param key
	 * @param n - plural argument
	 * @param args - arguments for message formatting
	 * @return
	 */
	public static String getFormattedString(String key, long n, Object... args)
	{
		return new PluralMessage(key).toFormattedString(n, args);
	}

	public static String getFormattedStringTwoPlurals (String key, long n1, long n2, Object... args)
	{
		return new PluralMessage(key).toFormattedStringTwoPlurals(n1, n2, args);
	}

	public static String getFormattedHtmlString (String key, long n, Object... args)
	{
		return ApplicationMessages.convertToHtml (new PluralMessage(key).toFormattedString(n, args), true);
	}

	/**
	 * Get a formatted string converted to HTML but without the <html></html> tag pair block.
	 * @param key
	 * @param n
	 * @param args
	 * @return
	 */
	public static String getFormattedHtmlStringWithoutTags (String key, long n, Object... args)
	{
		return ApplicationMessages.convertToHtml (new PluralMessage(key).toFormattedString(n, args), false);
	}

    public static String getHtmlString (String key, long n)
    {
        return new PluralMessage (key).toHtmlString(n);
    }

    public static String getHtmlStringWithoutTags (String key, long n)
    {
        return new PluralMessage (key).toHtmlStringWithoutTags(n);
    }

	public static String getFormattedHtmlStringTwoPlurals (String key, long n1, long n2, Object... args)
	{
		return ApplicationMessages.convertToHtml (new PluralMessage(key).toFormattedStringTwoPlurals(n1, n2, args), true);
	}

	/**
	 * Get a formatted string converted to HTML but without the <html></html> tag pair block.
	 * @param key
	 * @param n1
	 * @param n2
	 * @param args
	 * @return
	 */
	public static String getFormattedHtmlStringWithoutTagsTwoPlurals (String key, long n1, long n2, Object... args)
	{
		return ApplicationMessages.convertToHtml (new PluralMessage(key).toFormattedStringTwoPlurals(n1, n2, args), false);
	}

	public static String getHtmlStringTwoPlurals (String key, long n1, long n2)
	{
		return new PluralMessage (key).toHtmlString(n1, n2);
	}

	public static String getHtmlStringWithoutTagsTwoPlurals (String key, long n1, long n2)
	{
		return new PluralMessage (key).toHtmlStringWithoutTags(n1, n2);
	}

    /**
	 * Get a string which should contain a placeholder for a numeric format, in plural form that
	 * is appropriate for the localized resource string. <br />
     *
	 * If the string key is 'message key' then the localized resource holds '_PL0' through '_PLn'
	 * variants of it, and the one selected by the plural forms expression is returned. If that
	 * one is missing, '_PL0' is tried; if nothing is found an empty string is returned.
	 * 
	 * @param n - This is the number that we are formatting
	 */
	public String toString(long n)
	{
		String value= "";
		int formatNumberIndex = getPluralFormIndex(n);
		try {
			// The default provider does not throw for a missing key; it returns "!key_PLi!". That
			// marker is treated as missing here, so the _PL0 fallback below runs for it too.
			value= getPluralString(formatNumberIndex);
			String pluralKey = getPluralStringKey(formatNumberIndex);
			if (("!" + pluralKey + "!").equals(value)) {
				throw new MissingResourceException(value, PluralMessage.class.getName(), pluralKey);
			}
		} catch (MissingResourceException e) {
			e.printStackTrace();
			// Try the first one and hope we get something.
			if (formatNumberIndex > 0) {
				try {
					// Retried only for a nonzero index, because for index 0 it would be the same
					// key.
					value= getPluralString(0);
				}catch (MissingResourceException e1){
					e1.printStackTrace();
				}
			}
		}
		// Stays "" when both lookups throw.
		return value;
	}

    /**
     * Convenience method: Get a string which should contain a placeholder for a numeric format,
     * in plural form that is appropriate for the localized resource string<br />
     *
     * For a numeral that looks like this "41, 51 Luns" or "1 Lun, 2 Luns", the message returned
     * varies depending on two "n" values being passed in, according to the current locale's plural
     * logic.
     *
     * @param n1 The first numeral
     * @param n2 The second numeral, evaluated for pluralization as well.
     */
    public String toString(long n1, long n2)
    {
        String value= "";
        // Each numeral picks its own form independently. Together they select a key such as
        // "key_PL0_1".
        int formatNumberIndex = getPluralFormIndex(n1);
        int formatNumberIndex2 = getPluralFormIndex(n2);
        try {
            value = getPluralString(formatNumberIndex, formatNumberIndex2);
            String pluralKey = getPluralStringKey(formatNumberIndex, formatNumberIndex2);
            if (("!" + pluralKey + "!").equals(value)) {
                throw new MissingResourceException(value, PluralMessage.class.getName(), pluralKey);
            }
        } catch (MissingResourceException e) {
            e.printStackTrace();
            // Try the first one and hope we get something.
            if (formatNumberIndex > 0 || formatNumberIndex2 > 0) {
                try {
                    value= getPluralString(0, 0);
                }catch (MissingResourceException e1){
                    e1.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Get a formatted string expecting just one plural placeholder
     * @param n
     * @return
     */
    public String toFormattedString (long n)
    {
        String resourceString = toString(n);
        // n is the only format argument, so it fills {0} using the current locale's number format.
        // Example: "{0} Luns" with n=1234 in English gives "1,234 Luns".
        return UserLocaleMessageFormat.format(ApplicationMessages.escapeStringForFormat(resourceString), n);
    }

	/**
	 * Get a string formatted like toString(), but with the given arguments for the format string.
	 * @param n
	 * @param args - The arguments that will be formatted in to the string.  They will be
	 * 		passed to format() along with the string.
	 * @return
	 */
	public String toFormattedString (long n, Object... args)
	{
		String resourceString = toString(n);
		// Here n only selects the plural form. It appears in the text only if the caller also
		// passes it in args.
		return UserLocaleMessageFormat.format(ApplicationMessages.escapeStringForFormat(resourceString), args);
	}

    public String toFormattedStringTwoPlurals (long n1, long n2, Object... args)
    {
        // n1 and n2 only select the key; the values shown come from args.
        String resourceString = toString (n1, n2);
        return UserLocaleMessageFormat.format (
            ApplicationMessages.escapeStringForFormat (resourceString), args);
    }

    /**
     * Get this properly pluralized string converted into an HTML string.  This wraps it
     * in an HTML block.
     *
     * @param n1
     * @return
     */
    public String toHtmlString (long n1)
    {
        return ApplicationMessages.convertToHtml (toString(n1), true);
    }

    /**
     * Get this properly pluralized string converted into an HTML string without an HTML block tag.
     * This can be useful for adding newlines to text to put into a tool tip that is already being
     * wrapped in an HTML block.
     * @param n1
     * @return
     */
    public String toHtmlStringWithoutTags (long n1)
    {
        return ApplicationMessages.convertToHtml (toString(n1), false);
    }

    /**
     * Get this properly pluralized string with two plural forms into an HTML string.  This will
     * wrap it in <html></html> block tags.
     *
     * @param n1
     * @param n2
     * @return
     */
    public String toHtmlString (long n1, long n2)
    {
        return ApplicationMessages.convertToHtml (toString(n1, n2), true);
    }

    /**
     * Get this properly pluralized string  with two plural forms converted
     * into an HTML string without adding HTML block tags (<html></html>).  This is for when a tool
     * tip of other display area has already been set as HTML and we just need to convert a newline
     * into a break.
     * @param n1
     * @param n2
     * @return
     */
    public String toHtmlStringWithoutTags (long n1, long n2)
    {
        return ApplicationMessages.convertToHtml (toString(n1, n2), false);
    }

	/**
	 * Get the plural form index for the given number. If the expression fails to evaluate, 0 is returned.
	 * @param n
	 * @return Plural form index used to build the resource key of the plural string.
	 */
	int getPluralFormIndex(long n)
	{
		int formatedNumberIndex = 0;
		try {
			// Every lowercase letter n in the expression is replaced, not just a variable token.
			// Example: "n != 1" with n=5 becomes "5 != 1", and n=-2 becomes "-2 != 1".
			String bool_expr = pluralForms.replaceAll("n", Long.toString(n));
			formatedNumberIndex = ExprParser.parseExpression(bool_expr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formatedNumberIndex;
	}

	private String getPluralString(int formatedNumberIndex)
	{
		return messageProvider.getString(getPluralStringKey(formatedNumberIndex));
	}
    
    private String getPluralString(int formatedNumberIndex, int formatedNumberIndex2)
    {
        return messageProvider.getString(getPluralStringKey(formatedNumberIndex, formatedNumberIndex2));
    }

	String getPluralStringKey(int formatedNumberIndex)
	{
		// Example: key "Disks" with index 1 gives "Disks_PL1". The index goes through
		// MessageFormat's number formatting.
		return  MessageFormat.format("{0}_PL{1}", messageKey, formatedNumberIndex);
	}

    String getPluralStringKey(int formatedNumberIndex, int formatedNumberIndex2)
    {
        // Example: key "Disks" with indexes 1 and 0 gives "Disks_PL1_0".
        return  MessageFormat.format("{0}_PL{1}_{2}", messageKey, formatedNumberIndex, formatedNumberIndex2);
    }

	static class MessageProvider
	{
		public String getString(String key)
		{
			return ApplicationMessages.getString(key);

		}
	}
}
